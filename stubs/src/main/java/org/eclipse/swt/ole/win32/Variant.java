// Stand-in for org.eclipse.swt.ole.win32.Variant (Windows-only SWT OLE): a boolean value; it never holds an automation object on Linux.
package org.eclipse.swt.ole.win32;

import org.eclipse.swt.SWTException;

public class Variant {

    private final boolean deger;

    public Variant(boolean val) {
        this.deger = val;
    }

    public OleAutomation getAutomation() {
        throw new SWTException("Variant bir otomasyon nesnesi tutmuyor: " + deger);
    }
}
