/*
 * A combo-box-style color picker. The closed box shows the current color as a filled button.
 * Opening it shows a panel of fifteen preset swatches plus a button that opens a color chooser
 * dialog. Clicking a swatch or choosing a color stores it in the panel's selection and closes the
 * popup. Closing the popup then copies that selection into the widget's value when it differs.
 */
package com.tallato.eem.gui.preferences;

import com.tallato.gui.widgets.combobox.GenericComboBox;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;

public class ColorWidget extends GenericComboBox implements ActionListener, ListCellRenderer {
    private ColorPanel colorPanel;
    /**
     * One shared display component, returned by the renderer for every cell.
     */
    private ColorButton displayButton = new ColorButton();

    public final static Dimension bSize = new Dimension(18, 18);

    public ColorWidget() {
        this(Color.white);
    }

    public ColorWidget(Color color) {
        // Null falls back to white; hidePopup calls equals on the current color, so that color
        // must not be null.
        setValue(color == null ? Color.white : color);
        combo.setRenderer(this);
        displayButton.setPreferredSize(new Dimension(30, 16));
    }

    /**
     * The panel is built lazily and kept between openings, so its UI is refreshed explicitly to
     * follow look-and-feel changes.
     */
    public void updateUI() {
        super.updateUI();
        if (colorPanel != null) {
            SwingUtilities.updateComponentTreeUI(colorPanel);
            colorPanel.validate();
        }
    }

    public Color getColor() {
        return (Color) getValue();
    }

    public void setColor(Color color) {
        if (color != null) {
            // Keeping the panel in step means a later popup, and the chooser dialog it opens,
            // starts from this color.
            if (colorPanel != null) colorPanel.setColor(color);
            setValue(color);
        }
    }

    protected Component getPopupComponent() {
        // Built on first open from the current color, then reused for every later opening.
        if (colorPanel == null) colorPanel = new ColorPanel(getColor());
        return colorPanel;
    }

    protected void createPopup() {
        super.createPopup();
        popup.setBorder(BorderFactory.createRaisedBevelBorder());
    }

    public void hidePopup() {
        super.hidePopup();
        if (colorPanel != null) {
            Color oldColor = getColor();
            Color newColor = colorPanel.getColor();
            // Commits the panel's selection after a swatch click or the chooser; the equals check
            // skips setColor when nothing changed.
            if (!oldColor.equals(newColor)) setColor(newColor);
        }
    }

    /**
     * Ignores the value and index given: the button paints the widget's current color instead.
     */
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean hasFocus) {
        return displayButton;
    }

    class ColorButton extends JButton {
        public ColorButton() {
            setOpaque(true);
        }

        public void paint(Graphics g) {
            // The background is reset from the outer widget's color on each paint, so the display
            // follows setColor without any listener.
            Color c = getColor();
            setBackground(c);
            super.paint(g);
        }
    }

    class ColorPanel extends JPanel implements ActionListener {
        private Color[] colors = new Color[] {
                                 Color.black,
                                 Color.blue,
                                 Color.cyan,
                                 Color.darkGray,
                                 Color.green,
                                 Color.lightGray,
                                 Color.magenta,
                                 Color.orange,
                                 Color.pink,
                                 Color.red,
                                 Color.white,
                                 Color.yellow,
                                 new Color(0, 128, 0),
                                 new Color(0, 0, 128),
                                 new Color(128, 0, 128),
        };

        private Color selection;
        private JButton customButton = new JButton("...");

        public ColorPanel(Color selection) {
            this.selection = selection;
            // Fifteen presets plus the custom button fill the 4 by 4 grid exactly.
            setLayout(new GridLayout(4, 4, 5, 5));
            for (int i = 0; i < colors.length; i++) {
                addButton(colors[i]);
            }
            customButton.addActionListener(this);
            customButton.setActionCommand("...");
            add(customButton);
            setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        }

        private void addButton(Color color) {
            JButton b = new JButton(" ");
            b.addActionListener(this);
            b.setBackground(color);
            // The command carries the packed ARGB int, for example "-65536" for Color.red, which
            // actionPerformed parses back into the same color; no such number can equal "...".
            b.setActionCommand(Integer.toString(color.getRGB()));
            b.setRequestFocusEnabled(false);
            add(b);
        }

        public Color getColor() {
            return selection;
        }

        public void setColor(Color color) {
            if (color != null) selection = color;
        }

        public void actionPerformed(ActionEvent e) {
            String cmd = e.getActionCommand();
            if (cmd.equals("...")) {
                Color choose = JColorChooser.showDialog(this, "Color Chooser", selection);
                // Cancelling the dialog returns null, so the previous selection is kept.
                if (choose != null) selection = choose;
            }
            else {
                selection = new Color(Integer.parseInt(cmd));
            }
            // ColorPanel has no hidePopup of its own, so this calls the enclosing widget's, which
            // closes the popup and commits the selection.
            hidePopup();
        }
    }
}
