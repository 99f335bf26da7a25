// Stand-in for urn.dpt.eyazisma.schema.xsd.kodivedilik.STKodIvedilik (e-Yazışma API schema type), with the members the zenrovel.eyp callers use.
package urn.dpt.eyazisma.schema.xsd.kodivedilik;

public enum STKodIvedilik {
    NRM, GNL, IVD, CIV;

    public String value() {
        return name();
    }
}
