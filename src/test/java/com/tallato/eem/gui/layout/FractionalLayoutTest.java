/*
 * Lays out three buttons in a 200 by 100 panel and checks their bounds: one filling the panel, one
 * pinned near the lower right corner, and one placed by an origin at its preferred size.
 */
package com.tallato.eem.gui.layout;

import static org.junit.Assert.assertEquals;

import java.awt.Rectangle;

import javax.swing.JButton;
import javax.swing.JPanel;

import org.junit.Test;

public class FractionalLayoutTest
{
    @Test
    public void placesComponentsByTheirConstraints()
    {
        FractionalLayout layout = new FractionalLayout();
        JPanel panel = new JPanel(layout);
        JButton fill = new JButton("fill");
        JButton arrow = new JButton("^");
        JButton origin = new JButton("o");
        layout.setConstraint(fill, new FrameConstraint(0.0, 0, 0.0, 0, 1.0, 0, 1.0, 0));
        // Read as fraction and offset pairs for left, top, right and bottom, the asserted bounds
        // follow: 200-19=181, 100-20=80, width 196-181=15, height 95-80=15.
        layout.setConstraint(arrow, new FrameConstraint(1.0, -19, 1.0, -20, 1.0, -4, 1.0, -5));
        // Across 0.5*200+1=101 and down 0.0*100+2=2, as the third assert expects.
        layout.setConstraint(origin, new OriginConstraint(0.5, 1, 0.0, 2));
        panel.add(fill);
        panel.add(arrow);
        panel.add(origin);
        panel.setSize(200, 100);
        panel.doLayout();
        assertEquals(new Rectangle(0, 0, 200, 100), fill.getBounds());
        assertEquals(new Rectangle(181, 80, 15, 15), arrow.getBounds());
        assertEquals(new Rectangle(101, 2, origin.getPreferredSize().width, origin.getPreferredSize().height), origin.getBounds());
    }
}
