// Stand-in for urn.cbddo.eyazisma.schema.xsd.koddagitimturu.STKodDagitimTuru (e-Yazışma API schema type), with the members the zenrovel.eyp callers use.
package urn.cbddo.eyazisma.schema.xsd.koddagitimturu;

public enum STKodDagitimTuru {
    GRG, BLG;

    public String value() {
        return name();
    }
}
