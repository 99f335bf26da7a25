// Stand-in for org.eclipse.swt.ole.win32.OleAutomation (Windows-only SWT OLE): Linux has no OLE automation, so no name resolves.
package org.eclipse.swt.ole.win32;

public class OleAutomation {

    public OleAutomation(OleClientSite clientSite) {
    }

    public int[] getIDsOfNames(String[] names) {
        return null;
    }

    public Variant getProperty(int dispIdMember) {
        return null;
    }

    public boolean setProperty(int dispIdMember, Variant rgvarg) {
        return false;
    }

    public void dispose() {
    }
}
