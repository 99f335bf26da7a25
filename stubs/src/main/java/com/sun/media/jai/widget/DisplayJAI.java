// Stand-in for com.sun.media.jai.widget.DisplayJAI (JAI, not served): a Swing panel showing a RenderedImage.
package com.sun.media.jai.widget;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;

import javax.media.jai.PlanarImage;
import javax.swing.JPanel;

public class DisplayJAI extends JPanel {

    private final BufferedImage goruntu;

    public DisplayJAI(RenderedImage image) {
        this.goruntu = PlanarImage.bufferedImage(image);
        setPreferredSize(new Dimension(goruntu.getWidth(), goruntu.getHeight()));
    }

    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        g.drawImage(goruntu, 0, 0, null);
    }
}
