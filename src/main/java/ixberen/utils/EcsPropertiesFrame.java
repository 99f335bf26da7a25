/*
 * Shows a set of properties as a two-column table in a window and writes the table's values to a
 * properties file when the button is pressed. The constructor copies each key and value into
 * EcsProperties rows, wraps them in EcsPropertiesTableModel, and places the table above the
 * button. The save handler reads rows back from that same model, so values edited in the table are
 * the ones written. After writing it calls OpenApplet.getProperties(). The passed-in Properties
 * sits in a static field shared by every instance.
 */
package ixberen.utils;

import ixberen.OpenApplet;

import java.awt.BorderLayout;
import java.awt.Image;
import java.io.File;
import java.io.FileWriter;
import java.net.URL;
import java.security.CodeSource;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import javax.swing.ImageIcon;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * EcsPropertiesFrame JFrame class
 */
public class EcsPropertiesFrame extends javax.swing.JFrame {

    /**
     * Static, so each new frame replaces the reference seen by all instances; here only the
     * constructor reads it.
     */
    private static Properties tmpProperties;
    private EcsPropertiesTableModel model;

    public EcsPropertiesFrame(Properties prop) {
        tmpProperties = prop;
        List<EcsProperties> ecsPropertiesList = new ArrayList<EcsProperties>();

        // Row order follows the key set's iteration order, not the order in the file. Keys are
        // cast to String, so a non-String key throws ClassCastException.
        Set<Object> keys = tmpProperties.keySet();
        for (Object k : keys) {
            String key = (String) k;
            String keyValue = tmpProperties.getProperty(key);
            EcsProperties row1 = new EcsProperties(key, keyValue);
            ecsPropertiesList.add(row1);
        }

        model = new EcsPropertiesTableModel(ecsPropertiesList);
        JTable table = new JTable(model);
        this.setLayout(new BorderLayout());
        this.getContentPane().add(new JScrollPane(table), BorderLayout.NORTH);

        javax.swing.JButton btnKaydet = new javax.swing.JButton();
        btnKaydet.setText("Kaydet");
        btnKaydet.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                try {
                    Properties newProperties = new Properties();
                    // Builds a fresh Properties from the model rather than from the field, so
                    // edits made through the table are what gets saved.
                    for (int i = 0; i < model.getRowCount(); i++) {
                        String key = (String) model.getValueAt(i, 0);
                        String keyValue = (String) model.getValueAt(i, 1);

                        newProperties.put(key, keyValue);
                    }

                    // The working directory with its first slash removed is kept only if the
                    // code-source lookup below throws.
                    String path = System.getProperty("user.dir").replaceFirst("/", "");
                    try {
                        ProtectionDomain protectionDomain = OpenApplet.class.getProtectionDomain();
                        CodeSource codeSource = protectionDomain.getCodeSource();
                        URL jarUrl = codeSource.getLocation();
                        // getPath gives the URL path of the jar or classes location. Removing the
                        // jar file name leaves its folder with a trailing slash, so
                        // "/app/EgaClientSigner.jar" becomes "/app/".
                        path = jarUrl.getPath();

                        path = path.replace("EgaClientSigner.jar", "");
                    } catch (Exception e) {
                        System.out.println("HATAAAAA " + e.getMessage());
                        e.printStackTrace();
                    }
                    // A path inside the Windows system directory is swapped for a folder under the
                    // user's home; this value also ends with a separator, so the file name is
                    // appended directly.
                    if (path.contains("ystem32")) {
                        path = System.getProperty("user.home") + "\\EgaClientSigner\\";
                    }
                    File configFile = new File(path + "EcsSettings.properties");
                    // The file's existing contents are replaced. store writes the "host settings"
                    // comment and a timestamp line before the entries.
                    FileWriter writer = new FileWriter(configFile);
                    newProperties.store(writer, "host settings");

                    // Reached only when the write above did not throw.
                    OpenApplet.getProperties();
                } catch (Exception e) {
                    // Any failure is only printed. The frame stays open and the user sees no
                    // message.
                    System.out.println(e.getMessage());
                }
            }
        });
        this.getContentPane().add(btnKaydet, BorderLayout.SOUTH);


        this.setTitle("Ega Client Signer Ayarlar");
        // Closing disposes only this window and leaves the application running.
        this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        String img = "/ixberen/Ega32.png";
        // The absolute resource path is looked up from OpenApplet's class; a null URL makes the
        // ImageIcon constructor throw.
        java.net.URL in = OpenApplet.class.getResource(img);
        Image iconImage = new ImageIcon(in).getImage();
        this.setIconImage(iconImage);
        this.setAlwaysOnTop(true);
        // pack sizes the frame to the table and button. Centring and showing happen inside the
        // constructor, so creating a frame is enough to display it.
        this.pack();
        this.setLocationRelativeTo(null);
        this.setVisible(true);

    }

}
