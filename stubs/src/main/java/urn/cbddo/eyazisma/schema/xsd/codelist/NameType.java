// Stand-in for urn.cbddo.eyazisma.schema.xsd.codelist.NameType (e-Yazışma API schema type), with the members the zenrovel.eyp callers use.
package urn.cbddo.eyazisma.schema.xsd.codelist;

public class NameType {
    protected String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
