// Stand-in for urn.cbddo.eyazisma.schema.xsd.tipler.CTId (e-Yazışma API schema type), with the members the zenrovel.eyp callers use.
package urn.cbddo.eyazisma.schema.xsd.tipler;

public class CTId {
    protected String value;

    public String getValue() {
        return value;
    }
}
