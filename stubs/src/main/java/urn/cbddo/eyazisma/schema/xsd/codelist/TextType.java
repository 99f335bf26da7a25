// Stand-in for urn.cbddo.eyazisma.schema.xsd.codelist.TextType (e-Yazışma API schema type), with the members the zenrovel.eyp callers use.
package urn.cbddo.eyazisma.schema.xsd.codelist;

public class TextType {
    protected String value;

    public String getValue() {
        return value;
    }
}
