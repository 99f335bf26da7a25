// Stand-in for org.eclipse.swt.ole.win32.OLE (Windows-only SWT OLE, not in the gtk jar): the verb constant the callers use.
package org.eclipse.swt.ole.win32;

public class OLE {
    public static final int OLEIVERB_SHOW = -1;
}
