// Stand-in for org.eclipse.swt.ole.win32.OleClientSite (Windows-only SWT OLE): on Linux shows the file's text in a read-only StyledText; other files are handed to the desktop's registered program on doVerb.
package org.eclipse.swt.ole.win32;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.rtf.RTFEditorKit;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Composite;

public class OleClientSite extends Composite {

    private final File dosya;
    private final boolean metin;

    public OleClientSite(Composite parent, int style, File file) {
        super(parent, style);
        this.dosya = file;
        setLayout(new FillLayout());
        String icerik;
        boolean metinMi;
        // Unlike SWT's OleClientSite, which embeds the file through its OLE server, this shows
        // only text: RTF is stripped of formatting, binary files get a name-and-size line, and
        // read failures become SWTException ERROR_IO.
        try {
            byte[] veri = Files.readAllBytes(file.toPath());
            if (file.getName().toLowerCase().endsWith(".rtf")) {
                DefaultStyledDocument belge = new DefaultStyledDocument();
                new RTFEditorKit().read(new ByteArrayInputStream(veri), belge, 0);
                icerik = belge.getText(0, belge.getLength());
                metinMi = true;
            } else if (ikiliMi(veri)) {
                icerik = file.getName() + " (" + veri.length + " bayt)";
                metinMi = false;
            } else {
                icerik = new String(veri, StandardCharsets.UTF_8);
                metinMi = true;
            }
        } catch (Exception e) {
            throw new SWTException(SWT.ERROR_IO, e.getMessage());
        }
        this.metin = metinMi;
        StyledText gosterim = new StyledText(this, SWT.MULTI | SWT.READ_ONLY | SWT.H_SCROLL | SWT.V_SCROLL | SWT.WRAP);
        gosterim.setText(icerik);
    }

    private static boolean ikiliMi(byte[] veri) {
        for (int i = 0; i < Math.min(veri.length, 8192); i++) {
            if (veri[i] == 0) return true;
        }
        return veri.length > 1 && veri[0] == 'P' && veri[1] == 'K';
    }

    /**
     * The verb is ignored and 0 is always returned; binary files open in the desktop's program
     * instead of in place.
     */
    public int doVerb(int verb) {
        setVisible(true);
        if (!metin) {
            Program.launch(dosya.getAbsolutePath());
        }
        return 0;
    }
}
