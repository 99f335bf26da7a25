// Stand-in for urn.cbddo.eyazisma.schema.xsd.kodguvenlik.STKodGuvenlikKodu (e-Yazışma API schema type), with the members the zenrovel.eyp callers use.
package urn.cbddo.eyazisma.schema.xsd.kodguvenlik;

public enum STKodGuvenlikKodu {
    HZO, OZL, GZL, CGZ;

    public String value() {
        return name();
    }
}
