// Stand-in for urn.cbddo.eyazisma.schema.xsd.kodivedilik.STKodIvedilik (e-Yazışma API schema type), with the members the zenrovel.eyp callers use.
package urn.cbddo.eyazisma.schema.xsd.kodivedilik;

public enum STKodIvedilik {
    NRM, GNL;

    public String value() {
        return name();
    }
}
