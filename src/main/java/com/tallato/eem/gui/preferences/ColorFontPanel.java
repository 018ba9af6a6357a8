/*
 * Preferences panel that lets the user pick background, foreground and selection colors and a font
 * for groups of Swing UI defaults, then writes them into UIManager. The item combo box and the
 * _choices vector are kept aligned index for index, so the selected label picks the UISetting that
 * the color widgets and font choosers edit. Selecting an entry loads that setting's values, or the
 * UIManager default for any unset value, into the widgets. apply copies the widget values back
 * into the selected setting and pushes it, with its nested settings, to UIManager before asking
 * the LookAndFeelPanel singleton to apply. Settings can be stored per look-and-feel name and
 * installed when that look and feel is current, or merged in by background resource name.
 */
package com.tallato.eem.gui.preferences;

import com.tallato.eem.gui.controls.TextPanel;
import com.tallato.gui.widgets.dialog.ApplicationDialog;
import com.tallato.gui.widgets.dialog.ApplicationDialogObserver;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.FontUIResource;

/**
 * Built once and shared; callers reach it through getInstance, and it reaches LookAndFeelPanel the
 * same way to apply changes.
 */
public class ColorFontPanel extends JPanel implements ActionListener {
    /**
     * Set lazily by the first getInstance call; there is no synchronization, so creation relies on
     * callers staying on one thread.
     */
    static ColorFontPanel theInstance;

    JLabel _backgroundLabel;
    JLabel _foregroundLabel;
    JLabel _itemLabel;
    JLabel _selectionLabel;
    /**
     * Holds one label per entry of _choices, in the same order; the selected index picks the
     * UISetting being edited.
     */
    JComboBox _itemBox;
    ColorWidget _backButton;
    ColorWidget _foreButton;
    ColorWidget _selButton;
    JButton _resetLF;
    TextPanel _helpPanel;
    JPanel _fontPanel;
    JLabel _fontLabel;
    JLabel _fontSize;
    /**
     * Holds the toolkit's font names; setColorsOnButtons selects by name, so a name missing from
     * the list leaves the previous selection shown.
     */
    JComboBox _fontNameChoice;
    /**
     * Offers even sizes 8 to 26 as strings; a default size outside the list, such as 11, cannot be
     * selected and leaves the previous size shown.
     */
    JComboBox _fontSizeChoice;

    public static ColorFontPanel getInstance() {
        if (theInstance == null) theInstance = new ColorFontPanel();
        return theInstance;
    }

    private ColorFontPanel() {
        setBorder(new EmptyBorder(10, 10, 10, 10));
        setLayout(new BorderLayout());
        _helpPanel = new TextPanel();
        JPanel panel = new JPanel();
        panel.setLayout(new GridLayout(3, 2));
        // Labels, buttons, font choosers and the help panel must exist before
        // buildDefaultSelections fills _itemBox, because this panel already listens to it and
        // filling may select the first item and call actionPerformed.
        buildFontPanel();
        buildLabels();
        buildButtons();
        buildItems();
        buildDefaultSelections();

        _resetLF = new JButton("Reset Defaults");
        _resetLF.addActionListener(this);
        add("South", _resetLF);
        // Fills the widgets from the first choice, which is selected once the combo box holds
        // items.
        setColorsOnButtons();
        init();
        JPanel helpArea = new JPanel();
        helpArea.setLayout(new BorderLayout());
        helpArea.add("Center", _helpPanel);
        JPanel colorfontArea = new JPanel();
        colorfontArea.setLayout(new BorderLayout());

        JPanel grid = buildBigGrid();
        // Placed at the north of the center area so the rows keep their preferred height instead
        // of stretching.
        colorfontArea.add("North", grid);
        add("North", helpArea);
        add("Center", colorfontArea);
    }

    private JPanel buildBigGrid() {
        JPanel panel = new JPanel();
        // Six rows by two columns, each label left of the control it names.
        panel.setLayout(new GridLayout(6, 2));
        panel.add(_itemLabel);
        panel.add(_itemBox);
        panel.add(_backgroundLabel);
        panel.add(_backButton);
        panel.add(_foregroundLabel);
        panel.add(_foreButton);
        panel.add(_selectionLabel);
        panel.add(_selButton);
        panel.add(_fontLabel);
        panel.add(_fontNameChoice);
        panel.add(_fontSize);
        panel.add(_fontSizeChoice);
        return panel;
    }

    private void buildFontPanel() {
        _fontPanel = new JPanel();
        _fontPanel.setBorder(new EmptyBorder(10, 10, 10, 10));
        _fontPanel.setLayout(new GridLayout());
        _fontLabel = new JLabel("Font Name: ", SwingConstants.RIGHT);
        _fontSize = new JLabel("Font Size: ", SwingConstants.RIGHT);
        _fontNameChoice = new JComboBox();
        // Only these family names can be chosen, so apply builds fonts from names the toolkit
        // reported.
        String[] fonts = Toolkit.getDefaultToolkit().getFontList();
        for (int i = 0; i < fonts.length; i++) _fontNameChoice.addItem(fonts[i]);
        _fontSizeChoice = new JComboBox();
        _fontSizeChoice.addItem("8");
        _fontSizeChoice.addItem("10");
        _fontSizeChoice.addItem("12");
        _fontSizeChoice.addItem("14");
        _fontSizeChoice.addItem("16");
        _fontSizeChoice.addItem("18");
        _fontSizeChoice.addItem("20");
        _fontSizeChoice.addItem("22");
        _fontSizeChoice.addItem("24");
        _fontSizeChoice.addItem("26");
    }

    /**
     * Maps a look-and-feel name to the Vector of UISetting stored for it by setUISettings(String,
     * Vector).
     */
    Hashtable _lfSettings = new Hashtable();

    /**
     * Loads the list of installed look and feels.
     */
    public void init() {
        infos = UIManager.getInstalledLookAndFeels();
    }

    /**
     * Replaces any vector stored under that name and installs it at once only if that look and
     * feel is the one UIManager currently uses; otherwise it waits for a later loadCurrent.
     */
    public void setUISettings(String lookAndFeelName, Vector uiSettingsVector) {
        _lfSettings.put(lookAndFeelName, uiSettingsVector);
        String current = UIManager.getLookAndFeel().getName();
        if (current.equals(lookAndFeelName)) loadCurrent();
    }

    public void loadCurrent() {
        String current = UIManager.getLookAndFeel().getName();
        // With nothing stored for the current look and feel's name, the current choices stay as
        // they are.
        Vector v = (Vector) _lfSettings.get(current);
        if (v != null) installSettings(v);
    }

    void buildItems() {
        _itemBox = new JComboBox();
        // The listener is registered before any item is added, so filling and clearing the combo
        // already raise events.
        _itemBox.addActionListener(this);
    }

    void buildLabels() {
        _backgroundLabel = new JLabel("Background: ", SwingConstants.RIGHT);
        _foregroundLabel = new JLabel("Foreground: ", SwingConstants.RIGHT);
        _itemLabel = new JLabel("Item: ", SwingConstants.RIGHT);
        _selectionLabel = new JLabel("Selection: ", SwingConstants.RIGHT);
    }

    void buildButtons() {
        _backButton = new ColorWidget();
        _foreButton = new ColorWidget();
        _selButton = new ColorWidget();
    }

    /**
     * Clears only the four values of each top-level choice; settings nested under a group keep
     * theirs. Afterwards setColorsOnButtons shows the UIManager defaults.
     */
    public void resetUISettings() {
        for (int i = 0; i < _choices.size(); i++) {
            UISetting us = (UISetting) _choices.elementAt(i);
            us.setBackgroundColor(null);
            us.setForegroundColor(null);
            us.setSelectionColor(null);
            us.setFont(null);
        }
    }

    public void updateUI() {
        // may run from the superclass constructor before the fields are set up
        try {
            // Any exception is dropped, not only the one from unset fields, so a failure here
            // never interrupts a look-and-feel update.
            setColorsOnButtons();
        } catch(Exception e){}
    }

    public void setColorsOnButtons() {
        // Needs a selection: with index -1, elementAt throws, which actionPerformed guards
        // against.
        int index = _itemBox.getSelectedIndex();
        UISetting us = (UISetting) _choices.elementAt(index);
        // values not set on the setting fall back to the UIManager defaults
        Color bg = us.getBackgroundColor();
        if (bg == null) {
            // Example: with no background set on the Theme choice, the button shows the current
            // value of Panel.background.
            bg = (Color) get(us.getBackgroundResourceName());
        }
        _backButton.setColor(bg);
        Color fg = us.getForegroundColor();
        if (fg == null) {
            fg = (Color) get(us.getForegroundResourceName());
        }
        _foreButton.setColor(fg);
        Color sel = us.getSelectionColor();
        if (sel == null) {
            sel = (Color) get(us.getSelectionResourceName());
        }
        _selButton.setColor(sel);
        Font font = us.getFont();
        if (font == null) {
            font = (Font) get(us.getFontResourceName());
            // With neither a chosen nor a default font, the font choosers keep their previous
            // values, though the colors above are already updated.
            if (font == null) return;
        }
        String name = font.getName();
        int size = font.getSize();
        _fontNameChoice.setSelectedItem(name);
        // Sizes are matched as strings, so a size of 12 selects "12"; an unlisted size leaves the
        // chooser unchanged.
        _fontSizeChoice.setSelectedItem(Integer.toString(size));
    }

    public Object get(String name) {
        return UIManager.getDefaults().get(name);
    }

    public void apply() {
        // Passes false here, the opposite of what the reset button passes.
        LookAndFeelPanel.getInstance().useDefaults(false);
        int index = _itemBox.getSelectedIndex();
        UISetting us = (UISetting) _choices.elementAt(index);
        us.getExample();
        // All three colors are copied even if only one was changed, so after this the setting no
        // longer falls back to defaults for any of them.
        Color bg = _backButton.getColor();
        Color fg = _foreButton.getColor();
        Color sel = _selButton.getColor();

        us.setBackgroundColor(bg);
        us.setForegroundColor(fg);
        us.setSelectionColor(sel);

        String fontName = (String) _fontNameChoice.getSelectedItem();
        String fontSize = (String) _fontSizeChoice.getSelectedItem();
        // The size combo holds only numeric strings, so parsing succeeds while an item is
        // selected.
        int size = Integer.parseInt(fontSize);
        // Style is always plain here; fontPut takes the style from the existing default when that
        // default is a FontUIResource.
        Font font = new Font(fontName, Font.PLAIN, size);
        us.setFont(font);

        applyChangesToUIManager();
        // Re-reads the setting so the widgets show what was stored.
        setColorsOnButtons();
    }

    private void applyChangesToUIManager() {
        // Only the selected choice and the settings nested under it are pushed before the look and
        // feel panel applies them.
        int index = _itemBox.getSelectedIndex();
        UISetting us = (UISetting) _choices.elementAt(index);
        applyUISettingToUIManager(us);
        LookAndFeelPanel.getInstance().apply();
    }

    private void applyAllUISettings() {
        // Loops by the combo's item count but reads _choices, relying on both having the same
        // length and order.
        for (int i = 0; i < _itemBox.getItemCount(); i++) {
            UISetting us = (UISetting) _choices.elementAt(i);
            applyUISettingToUIManager(us);
        }
        LookAndFeelPanel.getInstance().apply();
    }

    /**
     * Writes the four values under the setting's resource names, then recurses into nested
     * settings, so a group entry carries all of its members.
     */
    private void applyUISettingToUIManager(UISetting us) {
        put(us.getBackgroundResourceName(), us.getBackgroundColor());
        // Tree settings also write the same background color to Tree.textBackground.
        if (us.getName().equals("Trees")) put("Tree.textBackground", us.getBackgroundColor());
        put(us.getForegroundResourceName(), us.getForegroundColor());
        put(us.getSelectionResourceName(), us.getSelectionColor());
        fontPut(us.getFontResourceName(), us.getFont());
        Vector v = us.getOtherUISettings();
        for (int i = 0; i < v.size(); i++)
            applyUISettingToUIManager((UISetting) v.elementAt(i));
    }

    /**
     * Keeps the style of the current default font and takes name and size from the chosen font;
     * e.g. a bold Dialog 12 default with Serif 14 chosen becomes bold Serif 14.
     */
    private void fontPut(String resourceName, FontUIResource aFont) {
        try {
            Object o = UIManager.get(resourceName);
            if (o instanceof FontUIResource) {
                FontUIResource originalFont = (FontUIResource) o;
                if (originalFont != null) {
                    Font tempFont = new Font(aFont.getName(), originalFont.getStyle(), aFont.getSize());
                    aFont = new FontUIResource(tempFont);
                }
            }
            // Any exception, such as a null aFont while a FontUIResource default exists, skips
            // this put and leaves the old font in place.
            put(resourceName, aFont);
        }
        catch (Exception e) {
        }
    }

    /**
     * UIManager.put with a null value removes the key, so a setting whose value is null drops that
     * key rather than storing null.
     */
    private void put(String resource, Object value) {
        UIManager.put(resource, value);
    }

    public void setColorsFromButtons() {
    }

    public void installSettings(Vector v) {
        // Keeps the caller's vector itself, so later edits change that vector and the one stored
        // in _lfSettings.
        _choices = v;
        // Clearing and refilling keeps the combo labels aligned index for index with _choices.
        _itemBox.removeAllItems();
        for (int i = 0; i < _choices.size(); i++) {
            UISetting s = (UISetting) _choices.elementAt(i);
            _itemBox.addItem(s._text);
        }
    }

    private void setHelpText() {
        int index = _itemBox.getSelectedIndex();
        UISetting us = (UISetting) _choices.elementAt(index);
        String help = us.getHelpText();
        _helpPanel.setText(help);
        _helpPanel.validate();
        _helpPanel.repaint();
    }

    public void actionPerformed(ActionEvent event) {
        if (event.getSource() == _resetLF) {
            // reset the look and feel to the default
            LookAndFeelPanel.getInstance().useDefaults(true);
            // Clears the table UIManager.getDefaults returns before the look and feel panel
            // applies, so setColorsOnButtons below reads what that apply has installed.
            UIManager.getDefaults().clear();
            LookAndFeelPanel.getInstance().apply();

            // Nulls the choices so the widgets show defaults instead of earlier picks.
            resetUISettings();
            setColorsOnButtons();
        }
        else if (event.getSource() == _itemBox && _itemBox.getSelectedIndex() >= 0)
            {
                // The index check above skips events with no selection, such as those raised by
                // removeAllItems in installSettings.
                setColorsOnButtons();
                setHelpText();
        }
    }

    /**
     * Button whose background is its color value; clicking opens a color chooser seeded with that
     * color.
     */
    public class ColorButton extends JButton implements ActionListener, ApplicationDialogObserver {
        public ColorButton(String text) {
            super(text);
            addActionListener(this);
        }

        public ColorButton() {
            this("");
        }

        public Color getColor() {
            return getBackground();
        }

        public void buttonPressed(String name, ApplicationDialog dialog) {
        }

        public void actionPerformed(ActionEvent event) {
            if (event.getSource() == this) {
                // showDialog returns null on cancel, so the color changes only when the user
                // confirms.
                Color choose = JColorChooser.showDialog(this, "Color Chooser", getColor());
                if (choose != null) {
                    setBackground(choose);
                    setColorsFromButtons();
                }
            }
        }
    }

    /**
     * Top-level settings in combo order; each may hold nested settings that are applied with it.
     */
    Vector _choices = new Vector();

    /**
     * Returns the live vector, not a copy.
     */
    public Vector getChoices() {
        return _choices;
    }

    /**
     * A setting whose background resource name matches an existing choice is merged into it; any
     * other is appended to both _choices and the combo to keep them aligned. E.g. a setting on
     * List.background merges into View Colors/Fonts.
     */
    public void setUISettings(Vector v) {
        for (int i = 0; i < v.size(); i++) {
            UISetting setting = (UISetting) v.elementAt(i);
            UISetting match = findBackgroundMatch(setting);
            if (match == null) {
                _choices.addElement(setting);
                _itemBox.addItem(setting._text);
            }
            else match.merge(setting);
        }
        // Loads the widgets for the selected choice and writes them back through apply, which also
        // fills its unset colors from the current defaults.
        setColorsOnButtons();
        apply();
        // Restyles this panel and the look and feel panel, then refreshes the widgets and pushes
        // every choice to UIManager.
        SwingUtilities.updateComponentTreeUI(this);
        SwingUtilities.updateComponentTreeUI(LookAndFeelPanel.getInstance());
        setColorsOnButtons();
        applyAllUISettings();
    }

    /**
     * Returns the first top-level choice with the same background resource name, or null; nested
     * settings are not searched.
     */
    private UISetting findBackgroundMatch(UISetting tempSetting) {
        String resourceName = tempSetting.getBackgroundResourceName();
        for (int i = 0; i < _choices.size(); i++) {
            UISetting setting = (UISetting) _choices.elementAt(i);
            String name = setting.getBackgroundResourceName();
            if (name.equals(resourceName)) return setting;
        }
        return null;
    }

    /**
     * Builds two top-level groups, Theme and View, that the combo lists; the remaining settings
     * are nested in one of them and applied with it.
     */
    private void buildDefaultSelections() {
        // field
        UISetting us = new UISetting("Text Field", "TextField.background",
                "TextField.foreground",
                "TextField.selectionBackground",
                "TextField.font");

        // panel
        us = new UISetting("Theme Colors/Fonts", "Panel.background", "Panel.foreground", "Menu.selectionBackground", "Panel.font");
        us.setHelpText("Theme Colors/Fonts represent the color scheme and fonts for most panels and controls.");
        _choices.addElement(us);

        // everything else below is grouped under the theme setting
        UISetting usGroup = us;
        // label
        us = new UISetting("Label", "Label.background", "Label.foreground", "Label.selectionBackground", "Label.font");
        usGroup.addUISetting(us);
        // option pane
        us = new UISetting("OptionPane", "OptionPane.background", "OptionPane.foreground", "OptionPane.selectionBackground", "OptionPane.font");
        usGroup.addUISetting(us);
        // table header
        us = new UISetting("Table Header", "TableHeader.background", "TableHeader.foreground", "TableHeader.selectionBackground", "TableHeader.font");
        usGroup.addUISetting(us);
        // button
        us = new UISetting("Button", "Button.background", "Button.foreground", "Button.select", "Button.font");
        usGroup.addUISetting(us);
        // comboBox
        us = new UISetting("ComboBox", "ComboBox.background", "ComboBox.foreground", "ComboBox.select", "ComboBox.font");
        usGroup.addUISetting(us);
        // splitpane (background only)
        us = new UISetting("SplitPane", "SplitPane.background", "", "", "");
        usGroup.addUISetting(us);
        // Nested entries may share a label to cover two resource keys, since only top-level labels
        // appear in the combo.
        us = new UISetting("SplitPane", "SplitPane.shadow", "", "", "");
        usGroup.addUISetting(us);
        // checkBox
        us = new UISetting("CheckBox", "CheckBox.background", "CheckBox.foreground", "CheckBox.select", "CheckBox.font");
        usGroup.addUISetting(us);
        // tabbedPane
        us = new UISetting("TabbedPane", "TabbedPane.background", "TabbedPane.foreground", "TabbedPane.select", "TabbedPane.font");
        us.setDarker(true);
        usGroup.addUISetting(us);
        us = new UISetting("TabbedPane", "TabbedPane.selected", "TabbedPane.foreground", "TabbedPane.select", "TabbedPane.font");
        usGroup.addUISetting(us);
        // Menu
        us = new UISetting("Menu", "Menu.background", "Menu.foreground", "Menu.selectionBackground", "Menu.font");
        usGroup.addUISetting(us);
        // MenuBar
        us = new UISetting("MenuBar", "MenuBar.background", "MenuBar.foreground", "MenuBar.selectionBackground", "MenuBar.font");
        usGroup.addUISetting(us);
        // MenuAccel
        us = new UISetting("MenuAccelerator", "Menu.acceleratorBackground", "Menu.acceleratorForeground",
                           "Menu.acceleratorSelectionBackground", "Menu.acceleratorFont");
        usGroup.addUISetting(us);
        // MenuItemAccel
        us = new UISetting("MenuItemAccelerator", "MenuItem.acceleratorBackground", "MenuItem.acceleratorForeground",
                           "MenuItem.acceleratorSelectionBackground", "MenuItem.acceleratorFont");
        usGroup.addUISetting(us);
        // slider
        us = new UISetting("Slider", "Slider.background", "Slider.foreground", "Slider.highlight", "Slider.font");
        usGroup.addUISetting(us);
        // Separator
        us = new UISetting("Separator", "Separator.background", "Separator.foreground", "Separator.highlight", "Separator.font");
        usGroup.addUISetting(us);
        // MenuItem
        us = new UISetting("MenuItem", "MenuItem.background", "MenuItem.foreground", "MenuItem.selectionBackground", "MenuItem.font");
        usGroup.addUISetting(us);
        // ToolBar
        us = new UISetting("Tool bar", "ToolBar.background", "ToolBar.foreground", "ToolBar.select", "ToolBar.font");
        usGroup.addUISetting(us);
        us = new UISetting("Tool bar", "Toolbar.floatingBackground", "Toolbar.foreground", "Toolbar.select", "Toolbar.font");
        usGroup.addUISetting(us);
        // ProgressBar
        us = new UISetting("ProgressBar", "ProgressBar.background", "ProgressBar.foreground", "ProgressBar.select", "ProgressBar.font");
        usGroup.addUISetting(us);
        // Window
        us = new UISetting("window", "window", "", "", "");
        usGroup.addUISetting(us);
        // MenuBar
        us = new UISetting("MenuBar", "MenuBar.background", "MenuBar.foreground", "MenuBar.select", "MenuBar.font");
        usGroup.addUISetting(us);
        // RadioButton
        us = new UISetting("Radio Button", "RadioButton.background", "RadioButton.foreground", "RadioButton.select", "RadioButton.font");
        usGroup.addUISetting(us);
        // view group: lists, tables and trees
        us = new UISetting("View Colors/Fonts", "List.background", "List.foreground", "List.selectionBackground", "List.font");
        us.setHelpText("View Colors/Fonts represent the color scheme and fonts for trees and lists.");
        _choices.addElement(us);
        usGroup = us;

        us = new UISetting("Table", "Table.background", "Table.foreground", "Table.selectionBackground", "Table.font");
        usGroup.addUISetting(us);
        us = new UISetting("Trees", "Tree.background", "Tree.foreground", "Tree.selectionBackground", "Tree.font");
        usGroup.addUISetting(us);

        // The combo is filled only after _choices is complete, so combo index i matches _choices
        // entry i.
        for (int i = 0; i < _choices.size(); i++) {
            UISetting s = (UISetting) _choices.elementAt(i);
            _itemBox.addItem(s._text);
        }
    }

    /**
     * Installed look and feels, set by init.
     */
    private UIManager.LookAndFeelInfo[] infos;
}
