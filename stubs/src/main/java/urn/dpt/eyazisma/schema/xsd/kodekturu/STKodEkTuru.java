// Stand-in for urn.dpt.eyazisma.schema.xsd.kodekturu.STKodEkTuru (e-Yazışma API schema type), with the members the zenrovel.eyp callers use.
package urn.dpt.eyazisma.schema.xsd.kodekturu;

public enum STKodEkTuru {
    DED, HRF, FZK;

    public String value() {
        return name();
    }
}
