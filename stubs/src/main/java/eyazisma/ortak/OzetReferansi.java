// Stand-in helper for the e-Yazışma API (cbddo/dpt): one digest reference (part URI, digest mode, digest values) of PaketOzeti/NihaiOzet.
package eyazisma.ortak;

public class OzetReferansi {
    public String URI;
    public String ozetModu;
    public byte[] ozetDegeri;
    public byte[] ozetDegeriSha512;
}
