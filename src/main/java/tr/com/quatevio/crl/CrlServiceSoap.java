/*
 * Remote CRL lookup: findCrls takes certificate bytes, a date and a parent-search flag.
 */
package tr.com.quatevio.crl;

/**
 * CRL Service
 */
public interface CrlServiceSoap extends java.rmi.Remote {
    public byte[][] findCrls(byte[] certificate, java.util.Calendar date, boolean searchParents) throws java.rmi.RemoteException;
}
