// Stand-in for urn.un.unece.uncefact.codelist.specification.unqualifieddatatypesschemaModule._2.IdentifierType (e-Yazışma API schema type), with the members the zenrovel.eyp callers use.
package urn.un.unece.uncefact.codelist.specification.unqualifieddatatypesschemaModule._2;

public class IdentifierType {
    protected String value;

    public String getValue() {
        return value;
    }
}
