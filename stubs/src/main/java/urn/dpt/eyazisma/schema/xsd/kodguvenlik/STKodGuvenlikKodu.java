// Stand-in for urn.dpt.eyazisma.schema.xsd.kodguvenlik.STKodGuvenlikKodu (e-Yazışma API schema type), with the members the zenrovel.eyp callers use.
package urn.dpt.eyazisma.schema.xsd.kodguvenlik;

public enum STKodGuvenlikKodu {
    TSD, HZO, OZL, GZL, CGZ, KSO;

    public String value() {
        return name();
    }
}
