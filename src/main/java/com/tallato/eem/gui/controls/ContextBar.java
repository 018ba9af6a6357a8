/*
 * Builds a vertical navigation bar of icons sorted into named groups. Callers register icons with
 * addIcon, which puts each one in a table keyed by label and in its group's list, then call
 * drawContextView. That method places the selected group's icons in a scrolled, manually laid out
 * panel, with buttons for the other groups above and below it. Pressing an icon selects it, fires
 * the listener registered under its context name and asks FrameContext to switch context. The
 * arrow buttons scroll the viewport, and topOffset, the height of the placed icons, decides when
 * they show.
 */
package com.tallato.eem.gui.controls;

import com.tallato.eem.gui.layout.FractionalLayout;
import com.tallato.eem.gui.layout.FrameConstraint;
import com.tallato.eem.gui.layout.OriginConstraint;
import com.tallato.eem.gui.util.ImageLoader;
import com.tallato.eem.service.client.impl.ActionAdapter;
import com.tallato.eem.service.client.impl.FrameContext;
import com.tallato.eem.service.logging.EEMLoggerI;
import com.tallato.eem.service.logging.LogService;

import java.awt.AlphaComposite;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageProducer;
import java.awt.image.RGBImageFilter;
import java.beans.beancontext.BeanContext;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import mlsoft.mct.MlIconMaker;

@SuppressWarnings({"rawtypes", "unchecked"})
public class ContextBar extends JPanel implements ContextView {
	JScrollPane scrollPane = null;
	JPanel iconPanel = null;
	JPanel iconMasterPanel = null;
	JPanel transparentPanel = null;
	JPanel topGroupPanel = null;
	JPanel bottomGroupPanel = null;
	// Next free y position in iconPanel; after drawContextView it equals 6 plus 80 per placed icon
	// and serves as the content height for arrow visibility, scrolling and the panel's preferred
	// size.
	private int topOffset = 6;
	private String selectedLabel = null;
	private IconCanvas selectedIcon = null;
	private Hashtable hashAllIcons = null;
	private ArrowPanel upArrow = null;
	private ArrowPanel downArrow = null;
	private Hashtable listeners = null;
	private FractionalLayout layout = null;
	private FractionalLayout transparentLayout = null;
	private Image backgroundImage = null;
	private IconCanvas iconHover = null;
	private ArrowPanel arrowHover = null;
	private final int arrowDelay = 500;
	private final int iconDelay = 1500;
	private Timer timerHover = null;

	private static EEMLoggerI log = null;

	public ContextBar() {
		super();

		initializeLogging();

		// Tiled down the viewport by IconListViewport behind the non-opaque icon panel.
		backgroundImage = ImageLoader.getImage(ContextBar.class, "IconListBg.gif");

		layout = new FractionalLayout();
		this.setLayout(layout);

		/*
		 * A panel to hold the scrollable pane and arrows */
		iconMasterPanel = new JPanel();
		iconMasterPanel.setLayout(new BorderLayout());

		/*
		 * The area containing the icons */

		iconPanel = new IconListPanel();
		// drawContextView gives each canvas explicit bounds, so no layout manager may move them.
		iconPanel.setLayout(null); // We will place the icons manually
		iconPanel.setOpaque(false);

		scrollPane = new JScrollPane();
		// The custom viewport is set before the view so that its tiled background is painted
		// behind the transparent iconPanel.
		scrollPane.setViewport(new IconListViewport());
		scrollPane.setViewportView(iconPanel);

		// With both scroll bars off, the arrow buttons are the only way to move the view.
		scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);

		/*
		 * A mini layout manager within our scroll panel. Containing the scrollable
		 * panel and arrows */
		transparentPanel = new JPanel();
		transparentLayout = new FractionalLayout();
		transparentPanel.setLayout(transparentLayout);

		/*
		 * The scroll pane fills the layout entirely */
		OriginConstraint constraint = new FrameConstraint(0.0, 0, 0.0, 0, 1.0, 0, 1.0, 0);
		transparentLayout.setConstraint(scrollPane, constraint);
		transparentPanel.add(scrollPane);
		// The same whole-area constraint is reused for the master panel in this bar's own layout;
		// transparentPanel is added to the master panel by drawContextView on each redraw.
		layout.setConstraint(iconMasterPanel, constraint);
		this.add(iconMasterPanel);

		/*
		 * The up arrow */
		upArrow = new ArrowPanel(ArrowPanel.UP_ARROW); // 0 = up, 1 = down
		upArrow.setOpaque(false);

		constraint = new FrameConstraint(1.0, -17 + -2, 0.0, 25, 1.0, -4, 0.0, 40);
		transparentLayout.setConstraint(upArrow, constraint);
		// Index 0 puts the arrow ahead of the scroll pane in child order, so Swing paints it on
		// top of the icons.
		transparentPanel.add(upArrow, 0);

		/*
		 * The down arrow */
		downArrow = new ArrowPanel(ArrowPanel.DOWN_ARROW); // 0 = up, 1 = down
		downArrow.setOpaque(false);

		constraint = new FrameConstraint(1.0, -17 + -2, 1.0, -12 + -8, 1.0, -4, 1.0, -5);
		transparentLayout.setConstraint(downArrow, constraint);
		transparentPanel.add(downArrow, 0);

		hashAllIcons = new Hashtable();

		/*
		 * Used for hover-over nav */
		timerHover = new Timer(iconDelay, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (iconHover != null)
					iconHover.select();
				else if (arrowHover != null)
					arrowHover.scroll();
			}
		});
	}

	private void initializeLogging() {
		// The logger is static, so only the first ContextBar created looks it up and all later
		// instances share it.
		if (log == null)
			log = LogService.getCurrentService().getEEMLogger(this.getClass().getName());
	}

	private Hashtable groups = null;
	private Vector orderedGroupNames = null;
	private String selectedGroup = null;

	public void blank() {
		// Only the grouping is reset: the next addToGroup starts new tables and makes its group
		// the selected one, while hashAllIcons and listeners keep their entries.
		groups = null;
		orderedGroupNames = null;
		selectedGroup = null;
	}

	private void addToGroup(String group, IconCanvas canvas) {
		// Icons added with no group fall into "Plugins".
		if (group == null)
			group = "Plugins";

		if (groups == null) {
			groups = new Hashtable();

			// The first group added since construction or blank becomes the selected group.
			selectedGroup = group;
		}

		if (orderedGroupNames == null) {
			orderedGroupNames = new Vector();
		}

		Vector canvasses = (Vector) groups.get(group);
		if (canvasses == null) {
			canvasses = new Vector();
			groups.put(group, canvasses);

			// Groups keep the order of their first icon; for example adding A/x, B/y, A/z gives
			// order [A, B], A holding [x, z], with A selected.
			orderedGroupNames.addElement(group);
		}

		canvasses.addElement(canvas);
	}

	private JButton createGroupButton(String group) {
		JButton groupButton = new JButton(group);
		// The group name doubles as the action command, so the listener reads the group to show
		// from the event.
		groupButton.setActionCommand(group);
		groupButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				selectedGroup = e.getActionCommand();

				Runnable r = new Runnable() {
					public void run() {
						scrollPane.getViewport().setViewPosition(new Point(0, 0));
						drawContextView();
					}
				};

				// The scroll reset and redraw are deferred, so they run after this button's own
				// event handling has finished.
				SwingUtilities.invokeLater(r);
			}
		});
		return groupButton;
	}

	public void drawContextView() {
		// Needs at least one addIcon since construction or blank, because orderedGroupNames and
		// groups are created only there.
		iconMasterPanel.removeAll();

		Vector topGroups = new Vector();

		for (int i = 0; i < orderedGroupNames.size(); i++) {
			String groupName = (String) orderedGroupNames.elementAt(i);
			topGroups.addElement(groupName);

			// Top groups run from the first up to and including the selected one; with order [A,
			// B, C] and B selected, the top holds A and B and the bottom holds C.
			if (groupName.equals(selectedGroup))
				break;
		}

		topGroupPanel = new JPanel();
		topGroupPanel.setLayout(new GridLayout(topGroups.size(), 1));

		for (int i = 0; i < topGroups.size(); i++) {
			String groupName = (String) topGroups.elementAt(i);

			JButton button = createGroupButton(groupName);
			if (groupName.equals(selectedGroup))
				button.setEnabled(false);

			topGroupPanel.add(button);
		}

		/*
		 * Place the icons of the selected group */

		Vector selectedCanvasses = (Vector) groups.get(selectedGroup);
		iconPanel.removeAll();

		// Reset so that icons of a previously shown group do not add to the height.
		topOffset = 6;

		for (int i = 0; i < selectedCanvasses.size(); i++) {
			IconCanvas canvas = (IconCanvas) selectedCanvasses.elementAt(i);

			// The panel is resized to reach the bottom of the icon being placed; icons land at y
			// 6, 86, 166 and so on, 80 pixels apart.
			iconPanel.setSize(76, topOffset + 80);
			iconPanel.add(canvas);
			canvas.setBounds(4, topOffset, 72, 80);
			topOffset += 80;
		}

		Vector bottomGroups = new Vector();
		boolean foundSelected = false;

		for (int i = 0; i < orderedGroupNames.size(); i++) {
			String groupName = (String) orderedGroupNames.elementAt(i);

			if (foundSelected)
				bottomGroups.addElement(groupName);
			else if (groupName.equals(selectedGroup))
				foundSelected = true;
		}

		bottomGroupPanel = new JPanel();
		bottomGroupPanel.setLayout(new GridLayout(bottomGroups.size(), 1));

		for (int i = 0; i < bottomGroups.size(); i++) {
			String groupName = (String) bottomGroups.elementAt(i);

			JButton button = createGroupButton(groupName);

			bottomGroupPanel.add(button);
		}

		// With a single group no group buttons are shown, only the icon list.
		if (orderedGroupNames.size() > 1) {
			iconMasterPanel.add(topGroupPanel, java.awt.BorderLayout.NORTH);
			iconMasterPanel.add(bottomGroupPanel, java.awt.BorderLayout.SOUTH);
		}

		iconMasterPanel.add(transparentPanel, java.awt.BorderLayout.CENTER);

		// Children were removed and re-added, so the layout must be redone before the repaint.
		iconMasterPanel.validate();
		iconMasterPanel.repaint();
	}

	/**
	 * Add an icon to a group.
	 * 
	 * @param oIcon
	 *            java.awt.Image
	 * @param szText
	 *            java.lang.String
	 */
	public void addIcon(String group, Image oIcon, String szText, String pluginName) {
		IconCanvas canvas = new IconCanvas(oIcon, szText, pluginName);
		canvas.setFont(this.getFont());

		// A second icon with the same label replaces the first in this table, but both stay in
		// their groups.
		hashAllIcons.put(szText, canvas); // keyed by label
		addToGroup(group, canvas);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.tallato.eem.gui.controls.ContextView#setSelected(java.lang.String
	 * ) receives a label or context name */
	public void setSelected(String label) {
		// Repainting the old selection lets it drop its highlight, since canvases compare their
		// label with selectedLabel when they paint.
		if (selectedIcon != null)
			selectedIcon.repaint();

		IconCanvas canvas = (IconCanvas) hashAllIcons.get(label);

		// When no icon has this label, the argument is matched against context names; if several
		// match, the last one iterated wins, and if none match the selection is unchanged.
		if (canvas == null) // Assume this is a context name
		{
			Collection col = hashAllIcons.values();
			for (Iterator iter = col.iterator(); iter.hasNext();) {
				IconCanvas ic = (IconCanvas) iter.next();

				if (ic.contextName.equals(label)) {
					selectedLabel = ic.label;
					selectedIcon = (IconCanvas) hashAllIcons.get(selectedLabel);
					selectedIcon.repaint();
				}
			}
		} else {
			selectedLabel = label;
			selectedIcon = (IconCanvas) hashAllIcons.get(label);
			selectedIcon.repaint();
		}
	}

	public void addPanel(String name, String id, BeanContext beanContext) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.tallato.eem.gui.controls.ContextView#getBasePanel() */
	public Component getBasePanel() {
		return this;
	}

	/**
	 * Override
	 */
	public void setFont(Font font) {
		super.setFont(font);

		// The null checks matter because the superclass constructor can install a font before
		// iconPanel and hashAllIcons exist.
		if (iconPanel != null)
			iconPanel.setFont(font);

		if (hashAllIcons != null) {
			Collection col = hashAllIcons.values();
			for (Iterator iter = col.iterator(); iter.hasNext();) {
				Component comp = (Component) iter.next();
				comp.setFont(font);
			}
		}
	}

	public Dimension getMinimumSize() {
		// 86 pixels matches the width IconListPanel reports as preferred.
		return new Dimension(86, 86);
	}

	public Dimension getPreferredSize() {
		return new Dimension(86, 86);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.tallato.eem.gui.controls.ContextView#addActionListener(java.
	 * lang.String, com.tallato.eem.service.client.impl.ActionAdapter) */
	public void addActionListener(String id, ActionAdapter aa) {
		// The cast requires the adapter to implement ActionListener; registration then follows the
		// keyed path below.
		addActionListener(id, (ActionListener) aa);
	}

	/**
	 * For events.
	 */
	public void addActionListener(String key, ActionListener al) {
		if (listeners == null)
			listeners = new Hashtable();

		// One listener per key: registering again under the same key replaces the earlier
		// listener.
		listeners.put(key, al);
	}

	public void removeActionListener(ActionListener al) {
		if (listeners == null)
			return;

		for (Enumeration en = listeners.keys(); en.hasMoreElements();) {
			String key = (String) en.nextElement();
			Object val = listeners.get(key);

			// Only the first key found mapped to this listener is removed; registrations under
			// other keys remain.
			if (al.equals(val)) {
				listeners.remove(key);
				return;
			}
		}
	}

	/**
	 * Passes the event to the listener registered under its action command.
	 * 
	 * @param event
	 *            java.awt.event.ActionEvent
	 */
	private void fireActionEvent(ActionEvent event) {
		if (listeners == null)
			return;

		// select sets the action command to the icon's context name, so this picks the listener
		// registered under that name.
		ActionListener al = (ActionListener) listeners.get(event.getActionCommand());

		if (al != null)
			al.actionPerformed(event);
	}

	/*
	 * Arrow button that scrolls the icon list */
	class ArrowPanel extends JButton implements ActionListener {
		Image image = null;
		int direction = 0;

		public final static int UP_ARROW = 0;
		public final static int DOWN_ARROW = 1;

		public ArrowPanel(int dir) {
			setBackground(new Color(210, 225, 234));

			MlIconMaker maker = new MlIconMaker();

			maker.clear();
			maker.setDimensions(11, 5);
			direction = dir;
			if (direction == UP_ARROW) {
				maker.setPixels("     K     ");
				maker.setPixels("    KKK    ");
				maker.setPixels("   KKKKK   ");
				maker.setPixels("  KKKKKKK  ");
				maker.setPixels(" KKKKKKKKK ");
			} else {
				maker.setPixels(" KKKKKKKKK ");
				maker.setPixels("  KKKKKKK  ");
				maker.setPixels("   KKKKK   ");
				maker.setPixels("    KKK    ");
				maker.setPixels("     K     ");
			}

			image = maker.createImage(this);

			addActionListener(this);
			setBorder(null);
			setBorderPainted(false);
			setRolloverEnabled(false);
			setIcon(new ImageIcon(image));
			setFocusable(false);
		}

		/**
		 * scroll the panel
		 */
		public void actionPerformed(ActionEvent event) {
			scroll();
		}

		/**
		 * Moves the view 20 pixels per call: upward clamped at 0, downward only while the
		 * viewport's bottom edge (height + y) is above topOffset. For example, with a height of
		 * 300 and a topOffset of 486, y goes 0, 20, and so on up to 200, then stops because 500 is
		 * not below 486.
		 */
		private void scroll() {
			Point p = scrollPane.getViewport().getViewPosition();

			if (direction == UP_ARROW) {
				p.y -= 20;

				if (p.y < 0)
					p.y = 0;
			} else {
				if (scrollPane.getViewport().getHeight() + p.y < topOffset)
					p.y += 20;
			}

			scrollPane.getViewport().setViewPosition(p);
			scrollPane.repaint();

			upArrow.repaint();
			downArrow.repaint();
		}
	}

	class IconListViewport extends JViewport {
		public void paintComponent(Graphics g) {
			super.paintComponent(g);

			if (backgroundImage != null) {
				// Tiles the image downward in steps of its own height from the top of the
				// viewport.
				for (int y = 0; y < getHeight(); y += backgroundImage.getHeight(this))
					g.drawImage(backgroundImage, 0, y, this);
			}
		}
	}

	class IconListPanel extends JPanel {
		@Override
		public Dimension getPreferredSize() {
			// At least 400 pixels tall, or taller when the placed icons need it.
			return new Dimension(86, Math.max(400, topOffset));
		}

		@Override
		protected void paintComponent(Graphics g) {
			super.paintComponent(g);

			// Arrow visibility is recomputed on every paint: up shows only when scrolled away from
			// the top, and down uses the same bottom-edge test as scroll.
			Point p = scrollPane.getViewport().getViewPosition();

			if (p.y == 0)
				upArrow.setVisible(false);
			else {
				upArrow.setVisible(true);
				upArrow.repaint();
			}

			if (scrollPane.getViewport().getHeight() + p.y < topOffset) {
				downArrow.setVisible(true);
				downArrow.repaint();
			} else
				downArrow.setVisible(false);
		}
	}

	// One clickable icon with its label; highlightedIcon is a lightened copy made once through
	// HighlightFilter.
	class IconCanvas extends JPanel implements MouseListener, MouseMotionListener
	{
		Image icon = null;
		Image highlightedIcon = null;
		String label = null;
		String contextName = null;

		/**
		 * @param oIcon
		 *            java.awt.Image
		 * @param szText
		 *            java.lang.String
		 * 
		 */
		public IconCanvas(Image oIcon, String szText, String pluginName) {
			super();

			icon = oIcon;

			HighlightFilter oFilter = new HighlightFilter();
			ImageProducer prod = new FilteredImageSource(icon.getSource(), oFilter);
			highlightedIcon = Toolkit.getDefaultToolkit().createImage(prod);

			label = szText;
			contextName = pluginName;
			setOpaque(false);

			addMouseListener(this);
			addMouseMotionListener(this);
		}

		public void paintComponent(Graphics g) {
			super.paintComponent(g);

			if (null == g) {
				return;
			}

			Graphics2D g2d = (Graphics2D) g;

			int width = getSize().width;

			// The selected icon gets a 20%-opaque orange rounded rectangle behind it, and the
			// composite and antialias settings are restored afterwards.
			if (label.equals(selectedLabel)) {
				// Draw background circle (color)
				Composite oldComposite = g2d.getComposite();

				AlphaComposite ac = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.2f);

				g2d.setComposite(ac);
				g2d.setColor(SystemColor.orange);
				g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
				g2d.fill(new RoundRectangle2D.Double(13.0, 0, 48.0, 44.0, 16.0, 16.0));

				g2d.setComposite(oldComposite);
				g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_DEFAULT);
			}

			if (icon != null) {
				int iImageWidth = icon.getWidth(this);

				if (label.equals(selectedLabel)) {
					g2d.drawImage(highlightedIcon, (width - iImageWidth) / 2, 6, this);
				} else {
					g2d.drawImage(icon, (width - iImageWidth) / 2, 6, this);
				}
			}

			/*
			 * for the label */

			String szLabel = label;
			FontMetrics fm = getFontMetrics(getFont());
			int textWidth = fm.stringWidth(szLabel);

			g2d.setColor(SystemColor.black);

			// Labels wider than 64 pixels are split at a space. The loop moves spacePos forward to
			// each next space while the text up to the following space stays under 56 pixels. For
			// example, if "Alpha Beta" measures 55 and "Alpha Beta Gamma" measures 85, it breaks
			// after "Beta".
			if (textWidth > 64) {
				// iterate through the string finding the last blank
				int spacePos = -1;
				int testSpacePos = szLabel.indexOf(' ');
				int testTextWidth = -1;

				if (testSpacePos >= 0)
					testTextWidth = fm.stringWidth(szLabel.substring(0, testSpacePos));

				boolean firstTime = true;
				while (firstTime || testTextWidth < 56 && testSpacePos > -1) {
					firstTime = false;
					spacePos = testSpacePos;
					testSpacePos = szLabel.indexOf(' ', spacePos + 1);

					if (testSpacePos >= 0)
						testTextWidth = fm.stringWidth(szLabel.substring(0, testSpacePos));
				}

				// With no space the label is drawn on one line at its full width; otherwise the
				// remainder, starting with the space, is drawn at y 70 and is not checked against
				// the width again.
				if (spacePos >= 0) {
					String label2 = szLabel.substring(spacePos);
					szLabel = szLabel.substring(0, spacePos);

					textWidth = fm.stringWidth(szLabel);

					int textWidth2 = fm.stringWidth(label2);

					g2d.drawString(label2, (width - textWidth2) / 2, 70);
				}
			}

			g2d.drawString(szLabel, (width - textWidth) / 2, 56);
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent) */
		public void mousePressed(MouseEvent event) {
			// Pressing an icon that is already selected runs select again, so its listener and the
			// context switch fire a second time.
			select();
		}

		/**
		 * Sets the selection first and then repaints both the old and the new icon, fires the
		 * listener keyed by contextName, logs, and switches FrameContext to that context.
		 */
		private void select() {
			selectedLabel = label;
			repaint();

			if (selectedIcon != null)
				selectedIcon.repaint();

			selectedIcon = this;

			ActionEvent oEvent = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, contextName);

			fireActionEvent(oEvent);

			log.info("ContextBar button selected: '" + label + "'");

			FrameContext fc = FrameContext.getCurrent();
			fc.switchContextTo(contextName);

			upArrow.repaint();
			downArrow.repaint();
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent) */
		public void mouseReleased(MouseEvent event) {
		}

		public void mouseClicked(MouseEvent event) {
		}

		public void mouseEntered(MouseEvent event) {
			highlightIcon();
		}

		private void highlightIcon() {
			// Draws the highlighted image straight onto the screen outside the paint cycle; the
			// next full repaint draws over it.
			Graphics g = getGraphics();

			// getGraphics returns null while the component is not displayable.
			if (null == g) {
				return;
			}

			int iWidth = getSize().width;

			int iImageWidth = icon.getWidth(this);

			g.drawImage(highlightedIcon, (iWidth - iImageWidth) / 2, 6, this);
		}

		public void mouseExited(MouseEvent event) {
			unhighlightIcon();
		}

		private void unhighlightIcon() {
			Graphics g = getGraphics();

			if (null == g) {
				return;
			}

			int iWidth = getSize().width;

			int iImageWidth = icon.getWidth(this);

			// On exit the selected icon keeps its highlighted image and the others get the plain
			// one back.
			if (label.equals(selectedLabel))
				g.drawImage(highlightedIcon, (iWidth - iImageWidth) / 2, 6, this);
			else
				g.drawImage(icon, (iWidth - iImageWidth) / 2, 6, this);

		}

		public void mouseMoved(MouseEvent oEvent) {
		}

		class HighlightFilter extends RGBImageFilter {
			public HighlightFilter() {
				// Lets the filter work on the color table of indexed images instead of on every
				// pixel.
				canFilterIndexColorModel = true;
			}

			/*
			 * Lightens each color channel halfway toward white, keeping alpha. */
			public int filterRGB(int x, int y, int rgb) {
				int r = (rgb & 0x00FF0000) >> 16;
				int g = (rgb & 0x0000FF00) >> 8;
				int b = rgb & 0x000000FF;

				// Each channel moves halfway toward white, (c + 256) / 2; for example 0 becomes
				// 128, 100 becomes 178 and 255 stays 255.
				r = (r + 256) / 2;
				if (r > 255)
					r = 255;

				g = (g + 256) / 2;
				if (g > 255)
					g = 255;

				b = (b + 256) / 2;
				if (b < 0)
					b = 0;

				// The shifted channels don't overlap the alpha byte, so adding them is the same as
				// combining their bits, and the original alpha is kept.
				return (rgb & 0xFF000000) + (r << 16) + (g << 8) + b;
			}
		}

		public void mouseDragged(MouseEvent oEvent) {
		}

		public JFrame getParentFrame() {
			Container con = this.getParent();
			// Climbs the parent chain to the nearest enclosing JFrame and returns null when there
			// is none.
			while (con != null && !(con instanceof JFrame)) {
				con = con.getParent();
			}

			return (JFrame) con;
		}

	}
}
