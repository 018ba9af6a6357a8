/*
 * Shows plugin panels in a navigation area: one panel directly, or a left-side tabbed pane once
 * two or more plugins are registered, with each tab showing its name as a tall bitmap icon instead
 * of a title. addPanel creates a tab per plugin, keyed by its tooltip text. setPanel later fills
 * in that tab's component or, while fewer than two tabs exist, the plain panel. getBasePanel picks
 * whichever container currently applies and installs it as the left side of the split pane given
 * to setSplitPane, which show and hide then open and collapse. Tab selection changes reach a
 * per-tab listener that activates the matching plugin through FrameContext and redraws the icons;
 * a shared flag silences those listeners while the pane is being rebuilt.
 */
package com.tallato.eem.gui.controls;

import com.tallato.eem.service.client.impl.ActionAdapter;
import com.tallato.eem.service.client.impl.FrameContext;
import com.tallato.eem.service.client.plugin.GenericContextAdapter;

import java.awt.Component;
import java.awt.Image;
import java.beans.beancontext.BeanContext;
import java.util.Hashtable;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import mlsoft.mct.MlIconMaker;

public class Navigator implements ContextView {

	/**
	 * Set while blank, addPanel and setPanel change tabView, so that change events fired by those
	 * changes are ignored by every NavigatorTabListener instead of activating a plugin; each
	 * mutator resets it right after its change.
	 */
	private boolean suspendTabActions = false;

	/**
	 * Holds the only plugin's panel while fewer than two tabs exist; addPanel moves it into tab 0
	 * when a second tab arrives, and every addPanel call replaces it with an empty panel.
	 */
	private JPanel plainView = null; // used when only one view is present
	/**
	 * Tabs have a null title and are identified only by their tooltip text, which holds the plugin
	 * name; setPanel, redrawTabs and the listeners all find tabs through that tooltip.
	 */
	private JTabbedPane tabView = null; // used when several plugins need tabs

	/**
	 * Both containers exist from construction, so setBorder and getBasePanel never work on a null
	 * container.
	 */
	public Navigator() {
		plainView = new JPanel();
		// Tabs sit on the left edge and scroll rather than wrap into extra runs, which fits the
		// tall, narrow name icons.
		tabView = new JTabbedPane(JTabbedPane.LEFT, JTabbedPane.SCROLL_TAB_LAYOUT);
	}

	/**
	 * Both containers receive the border so it stays the same whichever one getBasePanel returns.
	 */
	public void setBorder(Border border) {
		plainView.setBorder(border);
		tabView.setBorder(border);
	}

	/**
	 * Empties both containers without triggering plugin activation; blank, addPanel and setPanel
	 * are synchronized on this object, so they do not interleave with each other.
	 */
	public synchronized void blank() {
		suspendTabActions = true;
		plainView.removeAll();
		tabView.removeAll();
		suspendTabActions = false;
	}

	/**
	 * Only refreshes what is already shown: it validates the plain panel, or rebuilds the tab
	 * icons so the selected one is highlighted.
	 */
	public void drawContextView() {
		redrawTabs();
	}

	public void addIcon(final String group, final Image image, final String name, final String id) {
	}

	public void addActionListener(final String id, final ActionAdapter aa) {
	}

	public void setSelected(final String id) {
	}

	/**
	 * Registers one plugin as a tab; beanContext must be a GenericContextAdapter or the cast
	 * throws ClassCastException. Trace for plugins A then B: after A there is one tab holding an
	 * empty placeholder, and setPanel(A) then replaces plainView. Adding B moves A's panel from
	 * plainView into tab 0, adds B's tab and resets plainView. setPanel(B) then finds tab B by its
	 * tooltip.
	 */
	public synchronized void addPanel(String name, String id, BeanContext beanContext) {
		GenericContextAdapter gca = (GenericContextAdapter) beanContext;
		gca.useNavigator(true);
		Icon icon = makeIcon(name, false);
		suspendTabActions = true;
		// Only on the step from one tab to two does the single plugin's panel, kept so far in
		// plainView, become the content of tab 0.
		if (tabView.getTabCount() == 1)
			tabView.setComponentAt(0, plainView);
		// The tab gets a null title and the icon; the name goes in as the tooltip, which is the
		// key for every later lookup. If two tabs share a name, setPanel fills only the first of
		// them.
		tabView.addTab(null, icon, new JPanel(), name);
		// A fresh empty panel, so plainView no longer refers to the panel just moved into a tab.
		plainView = new JPanel();
		// Each tab gets its own listener on the shared pane; every listener hears every selection
		// change and acts only when the selected tab's tooltip equals its own name.
		tabView.addChangeListener(new NavigatorTabListener(name, id));
		suspendTabActions = false;
	}

	/**
	 * Returns plainView for zero or one tab and tabView from two tabs on. When a split pane has
	 * been set, the returned container is also swapped in as its left component.
	 */
	public Component getBasePanel() {
		Component baseComp = null;
		if (tabView.getTabCount() < 2)
			baseComp = plainView;
		else
			baseComp = tabView;

		if ((baseComp != null) && (splitter != null)) {
			// The divider location is saved and restored around setLeftComponent so that swapping
			// containers keeps the divider where it was; validate then lays out the new component.
			int loc = splitter.getDividerLocation();
			splitter.setLeftComponent(baseComp);
			splitter.setDividerLocation(loc);
			splitter.validate();
		}
		return baseComp;
	}

	/**
	 * Goes through makeIcon's caches, so repeated calls only draw new images for names not yet
	 * seen in the needed state. With three tabs and index 1 selected, tabs 0 and 2 get plain icons
	 * and tab 1 gets the highlighted one.
	 */
	private void redrawTabs() {
		int tabCount = tabView.getTabCount();
		// Fewer than two tabs means plainView is the displayed container and no tab icons are
		// visible.
		if (tabCount < 2)
			plainView.validate();
		else {
			for (int i = 0; i < tabCount; i++) {
				String tabName = tabView.getToolTipTextAt(i);
				tabView.setIconAt(i, makeIcon(tabName, ((i == tabView.getSelectedIndex()))));
			}
		}
	}

	/**
	 * Unselected-tab icons keyed by name. The map is created lazily in makeIcon and never cleared,
	 * so each name is drawn at most once in this state.
	 */
	private Hashtable iconCache = null;
	/**
	 * Same as iconCache but holds the highlighted icons used for the selected tab.
	 */
	private Hashtable selectedIconCache = null;

	// Renders the name as a vertical bitmap icon, drawn from the last character to the first.
	private Icon makeIcon(final String name, final boolean selectedTab) {
		// The selected flag picks which cache is read and later filled; a cache hit returns the
		// stored Icon without drawing anything.
		if (selectedTab) {
			if (selectedIconCache == null) {
				selectedIconCache = new Hashtable();
			}
			if (selectedIconCache.containsKey(name)) {
				return (Icon) selectedIconCache.get(name);
			}
		} else {
			if (iconCache == null) {
				iconCache = new Hashtable();
			}
			if (iconCache.containsKey(name)) {
				return (Icon) iconCache.get(name);
			}
		}

		// A new maker is created for each icon and cleared before any rows are written.
		MlIconMaker maker = new MlIconMaker();
		maker.clear();

		// get the height of all the characters
		int textHeight = 10; // buffer
		// textHeight is 10 plus, for each character, the row count getCharHeight reports for it.
		// For "Ab" that is 10 + 6 + 6 = 22 rows; the two leading spaces drawn below use 6 of the
		// 10 spare rows.
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			textHeight += getCharHeight(c);
		}
		// The width of 7 matches the glyph row strings, which are mostly seven characters wide;
		// the height is the row total computed above.
		maker.setDimensions(7, textHeight);
		// Two blank characters, three rows each, start the image before any glyph is drawn.
		makeChar(maker, ' ');
		makeChar(maker, ' ');

		// For "Ab" the rows for 'b' are written before those for 'A'; the selected and unselected
		// icons differ only in which glyph set draws them.
		for (int i = name.length() - 1; i >= 0; i--) {
			char c = name.charAt(i);
			if (selectedTab) {
				makeHighlightedChar(maker, c);
			} else {
				makeChar(maker, c);
			}
		}

		// createImage receives a JLabel created just for this call and not kept afterwards.
		JLabel temp = new JLabel();
		Image image = maker.createImage(temp);

		Icon icon = new ImageIcon(image);
		// Stores into the same cache chosen at the start, which was created before the lookup and
		// so is not null here.
		if (selectedTab) {
			selectedIconCache.put(name, icon);
		} else {
			iconCache.put(name, icon);
		}
		return icon;
	}

	/**
	 * With two or more tabs, the panel replaces the content of the first tab whose tooltip equals
	 * name; if no tab matches, nothing changes. With fewer tabs the panel becomes plainView, which
	 * getBasePanel returns and addPanel later moves into tab 0.
	 */
	public synchronized void setPanel(String name, String id, JPanel panel) {
		if (tabView.getTabCount() >= 2) {
			for (int i = 0; i < tabView.getTabCount(); i++) {
				String tabTitle = tabView.getToolTipTextAt(i);
				if (tabTitle.equals(name)) {
					// Guarded so that any change event fired while the content is swapped does not
					// activate a plugin.
					suspendTabActions = true;
					tabView.setComponentAt(i, panel);
					suspendTabActions = false;
					return;
				}
			}
		} else {
			plainView = panel;
		}
	}

	/**
	 * Writes one blank separator row, then the glyph rows for c; getCharHeight returns exactly
	 * this total for each character. Only A–Z, a–z, 0–9, space and period have cases. Any other
	 * character writes just the separator row, although getCharHeight budgets 6 rows for it.
	 */
	private void makeChar(MlIconMaker maker, char c) {
		// Separator row between adjacent characters.
		maker.setPixels("       ");
		switch (c) {
		// 'A' writes five rows, which with the separator gives the 6 that getCharHeight returns by
		// default.
		case 'A':
			maker.setPixels(" KKKKKK");
			maker.setPixels("K   K  ");
			maker.setPixels("K   K  ");
			maker.setPixels("K   K  ");
			maker.setPixels(" KKKKKK");
			break;
		case 'B':
			maker.setPixels(" KK KK ");
			maker.setPixels("K  K  K");
			maker.setPixels("K  K  K");
			maker.setPixels("K  K  K");
			maker.setPixels("KKKKKKK");
			break;
		case 'C':
			maker.setPixels(" K   K ");
			maker.setPixels("K     K");
			maker.setPixels("K     K");
			maker.setPixels("K     K");
			maker.setPixels(" KKKKK ");
			break;
		case 'D':
			maker.setPixels(" KKKKK ");
			maker.setPixels("K     K");
			maker.setPixels("K     K");
			maker.setPixels("K     K");
			maker.setPixels("KKKKKKK");
			break;
		case 'E':
			maker.setPixels("K     K");
			maker.setPixels("K  K  K");
			maker.setPixels("K  K  K");
			maker.setPixels("K  K  K");
			maker.setPixels("KKKKKKK");
			break;
		case 'F':
			maker.setPixels("K      ");
			maker.setPixels("K  K   ");
			maker.setPixels("K  K   ");
			maker.setPixels("K  K   ");
			maker.setPixels("KKKKKKK");
			break;
		case 'G':
			maker.setPixels(" K KKKK");
			maker.setPixels("K  K  K");
			maker.setPixels("K  K  K");
			maker.setPixels("K     K");
			maker.setPixels(" KKKKK ");
			break;
		case 'H':
			maker.setPixels("KKKKKKK");
			maker.setPixels("   K   ");
			maker.setPixels("   K   ");
			maker.setPixels("   K   ");
			maker.setPixels("KKKKKKK");
			break;
		// 'I' writes three rows, so with the separator getCharHeight returns 4 for it, as it does
		// for '1'.
		case 'I':
			maker.setPixels("K     K");
			maker.setPixels("KKKKKKK");
			maker.setPixels("K     K");
			break;
		case 'J':
			maker.setPixels("KKKKKK ");
			maker.setPixels("      K");
			maker.setPixels("      K");
			maker.setPixels("      K");
			maker.setPixels("    KK ");
			break;
		case 'K':
			maker.setPixels("K     K");
			maker.setPixels(" K   K ");
			maker.setPixels("  K K  ");
			maker.setPixels("   K   ");
			maker.setPixels("KKKKKKK");
			break;
		case 'L':
			maker.setPixels("      K");
			maker.setPixels("      K");
			maker.setPixels("      K");
			maker.setPixels("      K");
			maker.setPixels("KKKKKKK");
			break;
		case 'M':
			maker.setPixels("KKKKKKK");
			maker.setPixels(" K     ");
			maker.setPixels("  K    ");
			maker.setPixels(" K     ");
			maker.setPixels("KKKKKKK");
			break;
		case 'N':
			maker.setPixels("KKKKKKK");
			maker.setPixels("   K   ");
			maker.setPixels("  K    ");
			maker.setPixels(" K     ");
			maker.setPixels("KKKKKKK");
			break;
		case 'O':
			maker.setPixels(" KKKKK ");
			maker.setPixels("K     K");
			maker.setPixels("K     K");
			maker.setPixels("K     K");
			maker.setPixels(" KKKKK ");
			break;
		case 'P':
			maker.setPixels(" KK    ");
			maker.setPixels("K  K   ");
			maker.setPixels("K  K   ");
			maker.setPixels("K  K   ");
			maker.setPixels("KKKKKKK");
			break;
		case 'Q':
			maker.setPixels(" KKKK K");
			maker.setPixels("K    K ");
			maker.setPixels("K   K K");
			maker.setPixels("K     K");
			maker.setPixels(" KKKKK ");
			break;
		case 'R':
			maker.setPixels(" KK  KK");
			maker.setPixels("K  KK  ");
			maker.setPixels("K  K   ");
			maker.setPixels("K  K   ");
			maker.setPixels("KKKKKKK");
			break;
		case 'S':
			maker.setPixels(" K  KK ");
			maker.setPixels("K  K  K");
			maker.setPixels("K  K  K");
			maker.setPixels("K  K  K");
			maker.setPixels(" KK  K ");
			break;
		case 'T':
			maker.setPixels("K      ");
			maker.setPixels("K      ");
			maker.setPixels("KKKKKKK");
			maker.setPixels("K      ");
			maker.setPixels("K      ");
			break;
		case 'U':
			maker.setPixels("KKKKKK ");
			maker.setPixels("      K");
			maker.setPixels("      K");
			maker.setPixels("      K");
			maker.setPixels("KKKKKK ");
			break;
		case 'V':
			maker.setPixels("KKKKK  ");
			maker.setPixels("     K ");
			maker.setPixels("      K");
			maker.setPixels("     K ");
			maker.setPixels("KKKKK  ");
			break;
		case 'W':
			maker.setPixels("KKKKKK ");
			maker.setPixels("      K");
			maker.setPixels("  KKKK ");
			maker.setPixels("      K");
			maker.setPixels("KKKKKK ");
			break;
		case 'X':
			maker.setPixels("KK   KK");
			maker.setPixels("  K K  ");
			maker.setPixels("   K   ");
			maker.setPixels("  K K  ");
			maker.setPixels("KK   KK");
			break;
		case 'Y':
			maker.setPixels("KKK    ");
			maker.setPixels("   K   ");
			maker.setPixels("    KKK");
			maker.setPixels("   K   ");
			maker.setPixels("KKK    ");
			break;
		// 'Z' writes four rows, so getCharHeight lists it among the characters counted as 5.
		case 'Z':
			maker.setPixels("KK    K");
			maker.setPixels("K K   K");
			maker.setPixels("K  K  K");
			maker.setPixels("K   KKK");
			break;
		case 'a':
			maker.setPixels("  KKKKK");
			maker.setPixels("  K K K");
			maker.setPixels("  K K K");
			maker.setPixels("  K K K");
			maker.setPixels("     K ");
			break;
		case 'b':
			maker.setPixels("   KKK ");
			maker.setPixels("  K   K");
			maker.setPixels("  K   K");
			maker.setPixels("  K   K");
			maker.setPixels("KKKKKKK");
			break;
		case 'c':
			maker.setPixels("   K K ");
			maker.setPixels("  K   K");
			maker.setPixels("  K   K");
			maker.setPixels("  K   K");
			maker.setPixels("   KKK ");
			break;
		case 'd':
			maker.setPixels("KKKKKKK");
			maker.setPixels("  K   K");
			maker.setPixels("  K   K");
			maker.setPixels("  K   K");
			maker.setPixels("   KKK ");
			break;
		case 'e':
			maker.setPixels("   K   ");
			maker.setPixels("  K K K");
			maker.setPixels("  K K K");
			maker.setPixels("  K K K");
			maker.setPixels("   KKK ");
			break;
		case 'f':
			maker.setPixels("K  K   ");
			maker.setPixels("K  K   ");
			maker.setPixels(" KKKKKK");
			maker.setPixels("   K   ");
			break;
		case 'g':
			maker.setPixels(" KKKKK ");
			maker.setPixels(" K  K K");
			maker.setPixels(" K  K K");
			maker.setPixels(" K  K K");
			maker.setPixels("  KK   ");
			break;
		case 'h':
			maker.setPixels("   KKKK");
			maker.setPixels("  K    ");
			maker.setPixels("  K    ");
			maker.setPixels("KKKKKKK");
			break;
		// 'i' and 'l' write two rows each, counted as 3 with the separator.
		case 'i':
			maker.setPixels("      K");
			maker.setPixels("K KKKKK");
			break;
		case 'j':
			maker.setPixels("K KKKK");
			maker.setPixels("  K   K");
			maker.setPixels("      K");
			maker.setPixels("     K ");
			break;
		case 'k':
			maker.setPixels("  K   K");
			maker.setPixels("   K K ");
			maker.setPixels("    K  ");
			maker.setPixels("KKKKKKK");
			break;
		case 'l':
			maker.setPixels("      K");
			maker.setPixels("KKKKKKK");
			break;
		case 'm':
			maker.setPixels("   KKKK");
			maker.setPixels("  K    ");
			maker.setPixels("   KK  ");
			maker.setPixels("  K    ");
			maker.setPixels("  KKKKK");
			break;
		case 'n':
			maker.setPixels("   KKKK");
			maker.setPixels("  K    ");
			maker.setPixels("  K    ");
			maker.setPixels("  KKKKK");
			break;
		case 'o':
			maker.setPixels("   KKK ");
			maker.setPixels("  K   K");
			maker.setPixels("  K   K");
			maker.setPixels("  K   K");
			maker.setPixels("   KKK ");
			break;
		case 'p':
			maker.setPixels("  KKK  ");
			maker.setPixels(" K   K ");
			maker.setPixels(" K   K ");
			maker.setPixels(" K   K ");
			maker.setPixels("  KKKKK");
			break;
		case 'q':
			maker.setPixels("  KKKKK");
			maker.setPixels(" K   K ");
			maker.setPixels(" K   K ");
			maker.setPixels(" K   K ");
			maker.setPixels("  KKK  ");
			break;
		case 'r':
			maker.setPixels("   K   ");
			maker.setPixels("  K    ");
			maker.setPixels("  K   K");
			maker.setPixels("   KKKK");
			maker.setPixels("  K   K");
			break;
		case 's':
			maker.setPixels("     K ");
			maker.setPixels("  K K K");
			maker.setPixels("  K K K");
			maker.setPixels("  K K K");
			maker.setPixels("   K   ");
			break;
		case 't':
			maker.setPixels("  K  K");
			maker.setPixels("  K   K");
			maker.setPixels(" KKKKK ");
			maker.setPixels("  K    ");
			break;
		case 'u':
			maker.setPixels("  KKKKK");
			maker.setPixels("     K ");
			maker.setPixels("      K");
			maker.setPixels("  KKKK ");
			break;
		case 'v':
			maker.setPixels("  KKK  ");
			maker.setPixels("     K ");
			maker.setPixels("      K");
			maker.setPixels("     K ");
			maker.setPixels("  KKK  ");
			break;
		case 'w':
			maker.setPixels("  KKK  ");
			maker.setPixels("     KK");
			maker.setPixels("    KK ");
			maker.setPixels("     KK");
			maker.setPixels("  KKK  ");
			break;
		case 'x':
			maker.setPixels("  KK KK");
			maker.setPixels("    K  ");
			maker.setPixels("    K  ");
			maker.setPixels("  KK KK");
			break;
		case 'y':
			maker.setPixels(" KKKK  ");
			maker.setPixels("    KK ");
			maker.setPixels("    K K");
			maker.setPixels(" KKK  K");
			break;
		case 'z':
			maker.setPixels("  KK  K");
			maker.setPixels("  K K K");
			maker.setPixels("  K K K");
			maker.setPixels("  K  KK");
			break;
		case '1':
			maker.setPixels("      K");
			maker.setPixels("KKKKKKK");
			maker.setPixels(" K    K");
			break;
		case '2':
			maker.setPixels(" KK   K");
			maker.setPixels("K  K  K");
			maker.setPixels("K  K  K");
			maker.setPixels("K   K K");
			maker.setPixels(" K   KK");
			break;
		case '3':
			maker.setPixels(" KK KK ");
			maker.setPixels("K  K  K");
			maker.setPixels("K  K  K");
			maker.setPixels("K  K  K");
			maker.setPixels(" K   K ");
			break;
		case '4':
			maker.setPixels("    K  ");
			maker.setPixels("KKKKKKK");
			maker.setPixels(" K  K  ");
			maker.setPixels("  K K  ");
			maker.setPixels("   KK  ");
			break;
		case '5':
			maker.setPixels("K   KK ");
			maker.setPixels("K  K  K");
			maker.setPixels("K  K  K");
			maker.setPixels("K  K  K");
			maker.setPixels("KKKK K ");
			break;
		case '6':
			maker.setPixels("    KK ");
			maker.setPixels("K  K  K");
			maker.setPixels("K  K  K");
			maker.setPixels(" K K  K");
			maker.setPixels("  KKKK ");
			break;
		case '7':
			maker.setPixels("KK     ");
			maker.setPixels("K K    ");
			maker.setPixels("K  K   ");
			maker.setPixels("K   KKK");
			maker.setPixels("K      ");
			break;
		case '8':
			maker.setPixels(" KK KK ");
			maker.setPixels("K  K  K");
			maker.setPixels("K  K  K");
			maker.setPixels("K  K  K");
			maker.setPixels(" KK KK ");
			break;
		case '9':
			maker.setPixels(" KK K ");
			maker.setPixels("K  K K ");
			maker.setPixels("K  K  K");
			maker.setPixels("K  K  K");
			maker.setPixels(" KK    ");
			break;
		case '0':
			maker.setPixels(" KKKKK ");
			maker.setPixels("K K   K");
			maker.setPixels("K  K  K");
			maker.setPixels("K   K K");
			maker.setPixels(" KKKKK ");
			break;
		// A space is two empty rows, 3 with the separator; makeIcon also uses it twice as leading
		// padding.
		case ' ':
			maker.setPixels("       ");
			maker.setPixels("       ");
			break;
		case '.':
			maker.setPixels("     KK");
			maker.setPixels("     KK");
			break;
		}
	}

	/**
	 * Draws the same glyph shapes as makeChar with pixel code B in place of K and the same row
	 * counts. getCharHeight therefore holds for both, and a name's selected icon has the same
	 * height as its unselected one.
	 */
	private void makeHighlightedChar(MlIconMaker maker, char c) {
		maker.setPixels("       ");
		switch (c) {
		case 'A':
			maker.setPixels(" BBBBBB");
			maker.setPixels("B   B  ");
			maker.setPixels("B   B  ");
			maker.setPixels("B   B  ");
			maker.setPixels(" BBBBBB");
			break;
		case 'B':
			maker.setPixels(" BB BB ");
			maker.setPixels("B  B  B");
			maker.setPixels("B  B  B");
			maker.setPixels("B  B  B");
			maker.setPixels("BBBBBBB");
			break;
		case 'C':
			maker.setPixels(" B   B ");
			maker.setPixels("B     B");
			maker.setPixels("B     B");
			maker.setPixels("B     B");
			maker.setPixels(" BBBBB ");
			break;
		case 'D':
			maker.setPixels(" BBBBB ");
			maker.setPixels("B     B");
			maker.setPixels("B     B");
			maker.setPixels("B     B");
			maker.setPixels("BBBBBBB");
			break;
		case 'E':
			maker.setPixels("B     B");
			maker.setPixels("B  B  B");
			maker.setPixels("B  B  B");
			maker.setPixels("B  B  B");
			maker.setPixels("BBBBBBB");
			break;
		case 'F':
			maker.setPixels("B      ");
			maker.setPixels("B  B   ");
			maker.setPixels("B  B   ");
			maker.setPixels("B  B   ");
			maker.setPixels("BBBBBBB");
			break;
		case 'G':
			maker.setPixels(" B BBBB");
			maker.setPixels("B  B  B");
			maker.setPixels("B  B  B");
			maker.setPixels("B     B");
			maker.setPixels(" BBBBB ");
			break;
		case 'H':
			maker.setPixels("BBBBBBB");
			maker.setPixels("   B   ");
			maker.setPixels("   B   ");
			maker.setPixels("   B   ");
			maker.setPixels("BBBBBBB");
			break;
		case 'I':
			maker.setPixels("B     B");
			maker.setPixels("BBBBBBB");
			maker.setPixels("B     B");
			break;
		case 'J':
			maker.setPixels("BBBBBB ");
			maker.setPixels("      B");
			maker.setPixels("      B");
			maker.setPixels("      B");
			maker.setPixels("    BB ");
			break;
		case 'K':
			maker.setPixels("B     B");
			maker.setPixels(" B   B ");
			maker.setPixels("  B B  ");
			maker.setPixels("   B   ");
			maker.setPixels("BBBBBBB");
			break;
		case 'L':
			maker.setPixels("      B");
			maker.setPixels("      B");
			maker.setPixels("      B");
			maker.setPixels("      B");
			maker.setPixels("BBBBBBB");
			break;
		case 'M':
			maker.setPixels("BBBBBBB");
			maker.setPixels(" B     ");
			maker.setPixels("  B    ");
			maker.setPixels(" B     ");
			maker.setPixels("BBBBBBB");
			break;
		case 'N':
			maker.setPixels("BBBBBBB");
			maker.setPixels("   B   ");
			maker.setPixels("  B    ");
			maker.setPixels(" B     ");
			maker.setPixels("BBBBBBB");
			break;
		case 'O':
			maker.setPixels(" BBBBB ");
			maker.setPixels("B     B");
			maker.setPixels("B     B");
			maker.setPixels("B     B");
			maker.setPixels(" BBBBB ");
			break;
		case 'P':
			maker.setPixels(" BB    ");
			maker.setPixels("B  B   ");
			maker.setPixels("B  B   ");
			maker.setPixels("B  B   ");
			maker.setPixels("BBBBBBB");
			break;
		case 'Q':
			maker.setPixels(" BBBB B");
			maker.setPixels("B    B ");
			maker.setPixels("B   B B");
			maker.setPixels("B     B");
			maker.setPixels(" BBBBB ");
			break;
		case 'R':
			maker.setPixels(" BB  BB");
			maker.setPixels("B  BB  ");
			maker.setPixels("B  B   ");
			maker.setPixels("B  B   ");
			maker.setPixels("BBBBBBB");
			break;
		case 'S':
			maker.setPixels(" B  BB ");
			maker.setPixels("B  B  B");
			maker.setPixels("B  B  B");
			maker.setPixels("B  B  B");
			maker.setPixels(" BB  B ");
			break;
		case 'T':
			maker.setPixels("B      ");
			maker.setPixels("B      ");
			maker.setPixels("BBBBBBB");
			maker.setPixels("B      ");
			maker.setPixels("B      ");
			break;
		case 'U':
			maker.setPixels("BBBBBB ");
			maker.setPixels("      B");
			maker.setPixels("      B");
			maker.setPixels("      B");
			maker.setPixels("BBBBBB ");
			break;
		case 'V':
			maker.setPixels("BBBBB  ");
			maker.setPixels("     B ");
			maker.setPixels("      B");
			maker.setPixels("     B ");
			maker.setPixels("BBBBB  ");
			break;
		case 'W':
			maker.setPixels("BBBBBB ");
			maker.setPixels("      B");
			maker.setPixels("  BBBB ");
			maker.setPixels("      B");
			maker.setPixels("BBBBBB ");
			break;
		case 'X':
			maker.setPixels("BB   BB");
			maker.setPixels("  B B  ");
			maker.setPixels("   B   ");
			maker.setPixels("  B B  ");
			maker.setPixels("BB   BB");
			break;
		case 'Y':
			maker.setPixels("BBB    ");
			maker.setPixels("   B   ");
			maker.setPixels("    BBB");
			maker.setPixels("   B   ");
			maker.setPixels("BBB    ");
			break;
		case 'Z':
			maker.setPixels("BB    B");
			maker.setPixels("B B   B");
			maker.setPixels("B  B  B");
			maker.setPixels("B   BBB");
			break;
		case 'a':
			maker.setPixels("  BBBBB");
			maker.setPixels("  B B B");
			maker.setPixels("  B B B");
			maker.setPixels("  B B B");
			maker.setPixels("     B ");
			break;
		case 'b':
			maker.setPixels("   BBB ");
			maker.setPixels("  B   B");
			maker.setPixels("  B   B");
			maker.setPixels("  B   B");
			maker.setPixels("BBBBBBB");
			break;
		case 'c':
			maker.setPixels("   B B ");
			maker.setPixels("  B   B");
			maker.setPixels("  B   B");
			maker.setPixels("  B   B");
			maker.setPixels("   BBB ");
			break;
		case 'd':
			maker.setPixels("BBBBBBB");
			maker.setPixels("  B   B");
			maker.setPixels("  B   B");
			maker.setPixels("  B   B");
			maker.setPixels("   BBB ");
			break;
		case 'e':
			maker.setPixels("   B   ");
			maker.setPixels("  B B B");
			maker.setPixels("  B B B");
			maker.setPixels("  B B B");
			maker.setPixels("   BBB ");
			break;
		case 'f':
			maker.setPixels("B  B   ");
			maker.setPixels("B  B   ");
			maker.setPixels(" BBBBBB");
			maker.setPixels("   B   ");
			break;
		case 'g':
			maker.setPixels(" BBBBB ");
			maker.setPixels(" B  B B");
			maker.setPixels(" B  B B");
			maker.setPixels(" B  B B");
			maker.setPixels("  BB   ");
			break;
		case 'h':
			maker.setPixels("   BBBB");
			maker.setPixels("  B    ");
			maker.setPixels("  B    ");
			maker.setPixels("BBBBBBB");
			break;
		case 'i':
			maker.setPixels("      B");
			maker.setPixels("B BBBBB");
			break;
		case 'j':
			maker.setPixels("B BBBB");
			maker.setPixels("  B   B");
			maker.setPixels("      B");
			maker.setPixels("     B ");
			break;
		case 'k':
			maker.setPixels("  B   B");
			maker.setPixels("   B B ");
			maker.setPixels("    B  ");
			maker.setPixels("BBBBBBB");
			break;
		case 'l':
			maker.setPixels("      B");
			maker.setPixels("BBBBBBB");
			break;
		case 'm':
			maker.setPixels("   BBBB");
			maker.setPixels("  B    ");
			maker.setPixels("   BB  ");
			maker.setPixels("  B    ");
			maker.setPixels("  BBBBB");
			break;
		case 'n':
			maker.setPixels("   BBBB");
			maker.setPixels("  B    ");
			maker.setPixels("  B    ");
			maker.setPixels("  BBBBB");
			break;
		case 'o':
			maker.setPixels("   BBB ");
			maker.setPixels("  B   B");
			maker.setPixels("  B   B");
			maker.setPixels("  B   B");
			maker.setPixels("   BBB ");
			break;
		case 'p':
			maker.setPixels("  BBB  ");
			maker.setPixels(" B   B ");
			maker.setPixels(" B   B ");
			maker.setPixels(" B   B ");
			maker.setPixels("  BBBBB");
			break;
		case 'q':
			maker.setPixels("  BBBBB");
			maker.setPixels(" B   B ");
			maker.setPixels(" B   B ");
			maker.setPixels(" B   B ");
			maker.setPixels("  BBB  ");
			break;
		case 'r':
			maker.setPixels("   B   ");
			maker.setPixels("  B    ");
			maker.setPixels("  B   B");
			maker.setPixels("   BBBB");
			maker.setPixels("  B   B");
			break;
		case 's':
			maker.setPixels("     B ");
			maker.setPixels("  B B B");
			maker.setPixels("  B B B");
			maker.setPixels("  B B B");
			maker.setPixels("   B   ");
			break;
		case 't':
			maker.setPixels("  B  B");
			maker.setPixels("  B   B");
			maker.setPixels(" BBBBB ");
			maker.setPixels("  B    ");
			break;
		case 'u':
			maker.setPixels("  BBBBB");
			maker.setPixels("     B ");
			maker.setPixels("      B");
			maker.setPixels("  BBBB ");
			break;
		case 'v':
			maker.setPixels("  BBB  ");
			maker.setPixels("     B ");
			maker.setPixels("      B");
			maker.setPixels("     B ");
			maker.setPixels("  BBB  ");
			break;
		case 'w':
			maker.setPixels("  BBB  ");
			maker.setPixels("     BB");
			maker.setPixels("    BB ");
			maker.setPixels("     BB");
			maker.setPixels("  BBB  ");
			break;
		case 'x':
			maker.setPixels("  BB BB");
			maker.setPixels("    B  ");
			maker.setPixels("    B  ");
			maker.setPixels("  BB BB");
			break;
		case 'y':
			maker.setPixels(" BBBB  ");
			maker.setPixels("    BB ");
			maker.setPixels("    B B");
			maker.setPixels(" BBB  B");
			break;
		case 'z':
			maker.setPixels("  BB  B");
			maker.setPixels("  B B B");
			maker.setPixels("  B B B");
			maker.setPixels("  B  BB");
			break;
		case '1':
			maker.setPixels("      B");
			maker.setPixels("BBBBBBB");
			maker.setPixels(" B    B");
			break;
		case '2':
			maker.setPixels(" BB   B");
			maker.setPixels("B  B  B");
			maker.setPixels("B  B  B");
			maker.setPixels("B   B B");
			maker.setPixels(" B   BB");
			break;
		case '3':
			maker.setPixels(" BB BB ");
			maker.setPixels("B  B  B");
			maker.setPixels("B  B  B");
			maker.setPixels("B  B  B");
			maker.setPixels(" B   B ");
			break;
		case '4':
			maker.setPixels("    B  ");
			maker.setPixels("BBBBBBB");
			maker.setPixels(" B  B  ");
			maker.setPixels("  B B  ");
			maker.setPixels("   BB  ");
			break;
		case '5':
			maker.setPixels("B   BB ");
			maker.setPixels("B  B  B");
			maker.setPixels("B  B  B");
			maker.setPixels("B  B  B");
			maker.setPixels("BBBB B ");
			break;
		case '6':
			maker.setPixels("    BB ");
			maker.setPixels("B  B  B");
			maker.setPixels("B  B  B");
			maker.setPixels(" B B  B");
			maker.setPixels("  BBBB ");
			break;
		case '7':
			maker.setPixels("BB     ");
			maker.setPixels("B B    ");
			maker.setPixels("B  B   ");
			maker.setPixels("B   BBB");
			maker.setPixels("B      ");
			break;
		case '8':
			maker.setPixels(" BB BB ");
			maker.setPixels("B  B  B");
			maker.setPixels("B  B  B");
			maker.setPixels("B  B  B");
			maker.setPixels(" BB BB ");
			break;
		case '9':
			maker.setPixels(" BB B ");
			maker.setPixels("B  B B ");
			maker.setPixels("B  B  B");
			maker.setPixels("B  B  B");
			maker.setPixels(" BB    ");
			break;
		case '0':
			maker.setPixels(" BBBBB ");
			maker.setPixels("B B   B");
			maker.setPixels("B  B  B");
			maker.setPixels("B   B B");
			maker.setPixels(" BBBBB ");
			break;
		case ' ':
			maker.setPixels("       ");
			maker.setPixels("       ");
			break;
		case '.':
			maker.setPixels("     BB");
			maker.setPixels("     BB");
			break;
		}
	}

	/**
	 * Returns 1 plus the number of glyph rows makeChar writes for c; makeIcon adds these up to
	 * size the image before drawing. Any character not listed, including those makeChar has no
	 * case for, counts as 6.
	 */
	private int getCharHeight(char c) {
		switch (c) {
		case 'I':
		case '1':
			return 4;
		case 'Z':
		case 'k':
		case 'n':
		case 'x':
		case 'y':
		case 'z':
		case 'h':
		case 't':
		case 'j':
		case 'u':
		case 'f':
			return 5;
		case 'i':
		case 'l':
			return 3;
		// Period and space write two rows each, like 'i' and 'l'.
		case '.':
		case ' ':
			return 3;
		default:
			return 6;
		}
	}

	/**
	 * Gives the inner listener the enclosing instance, the same object as Navigator.this.
	 */
	private Navigator getThis() {
		return this;
	}

	/**
	 * Bound to one tab's name and plugin id; every instance listens on the same tabView.
	 */
	private class NavigatorTabListener implements ChangeListener {
		private String id = null;
		private String name = null;

		public NavigatorTabListener(final String name, final String id) {
			this.name = name;
			this.id = id;
		}

		public void stateChanged(final ChangeEvent e) {

			// Events caused by blank, addPanel or setPanel are ignored.
			if (suspendTabActions)
				return;

			int index = getThis().tabView.getSelectedIndex();
			// getSelectedIndex returns -1 when no tab is selected, as after blank empties the
			// pane; this check keeps such an index away from getToolTipTextAt.
			if ((index < 0) || (index >= getThis().tabView.getTabCount()))
				return;

			String selectedTitle = getThis().tabView.getToolTipTextAt(index);
			// Only a listener whose name matches the selected tab acts, so each selection
			// activates the plugin of each listener bound to that name.
			if (selectedTitle.equals(name)) {
				// Activates the plugin wrapper by id through the current frame context, then
				// redraws the icons so the highlight moves to the newly selected tab.
				FrameContext.getCurrent().activatePluginWrapper(id);

				redrawTabs();

			}
		}
	}

	/**
	 * Null until setSplitPane is called. getBasePanel checks for that, but show and hide use it
	 * directly, so they need setSplitPane to have been called first.
	 */
	private JSplitPane splitter = null;

	public void setSplitPane(JSplitPane split) {
		splitter = split;
		// One-touch expandable adds arrow buttons to the divider for collapsing and expanding the
		// navigator side.
		splitter.setOneTouchExpandable(true);

	}

	/**
	 * Reopens a collapsed navigator: the divider moves back only when it sits below 5 pixels and
	 * its previous location was above 5. After hide moves the divider from 180 to 0,
	 * getLastDividerLocation reports 180 and show restores it. With a previous location of 3 the
	 * navigator stays collapsed.
	 */
	public void show() {
		int last = splitter.getLastDividerLocation();
		if ((splitter.getDividerLocation() < 5) && (last > 5))
			splitter.setDividerLocation(last);
	}

	/**
	 * Collapses the navigator by moving the divider to 0; JSplitPane records the old location as
	 * the last one, which show later restores.
	 */
	public void hide() {
		splitter.setDividerLocation(0);
	}
}
