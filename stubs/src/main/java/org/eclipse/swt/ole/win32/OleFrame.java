// Stand-in for org.eclipse.swt.ole.win32.OleFrame (Windows-only SWT OLE): on Linux a plain Composite that holds the client site.
package org.eclipse.swt.ole.win32;

import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;

public class OleFrame extends Composite {

    public OleFrame(Composite parent, int style) {
        super(parent, style);
        setLayout(new FillLayout());
    }
}
