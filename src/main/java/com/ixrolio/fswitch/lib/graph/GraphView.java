/*
 * Draws a GraphModelIf's links and nodes on a Swing component, lets the mouse select and move
 * nodes, and writes the same drawing to an image, an SVG file or a printer. Selection is kept on
 * the nodes themselves, not in the view, so nodeAt, getSelectedNodes and the band selection all
 * walk the model, and each change made through the mouse or clearSelection ends with fireSelection
 * and a repaint. paintGraph is the one drawing routine for the screen, image export and printing;
 * it draws the links first and the nodes after, so nodes cover the line ends. Highlighting is read
 * from the model on every paint: once any node or link is highlighted, the rest are drawn gray or,
 * with the static setting at 1, left out.
 */
package com.ixrolio.fswitch.lib.graph;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.JComponent;
import javax.swing.event.MouseInputAdapter;

/**
 * Draws a graph: its links as lines (with their labels), its nodes as their renderers
 * draw them. A click selects a node (shift or control adds to the selection), a drag on
 * the background selects the nodes in its rectangle, a drag on a selected node moves
 * the selection, a right click opens the node's menu. While some nodes or links are
 * highlighted, the others are dimmed or left out (setNonHighLight).
 */
public class GraphView extends JComponent {

	/**
	 * The file types export() takes; any other value makes it throw.
	 */
	public static final int SVG = 1, JPEG = 2, PNG = 3;

	/**
	 * Static, so the setting holds for every GraphView at once; only the value 1 is tested, any
	 * other value dims.
	 */
	static int _NonHighLight; // 0: non-highlighted are dimmed, 1: invisible

	GraphModelIf _model;
	/**
	 * setScale multiplies this for the preferred size but never changes it, so scaling back to 1
	 * gives the first size again.
	 */
	Dimension _size; // at scale 1
	double _scale = 1.0;
	boolean _showNodeLabels = true;
	boolean _showLinkLabels = true;
	/**
	 * Used for link labels only; paintGraph switches back to the component font before painting
	 * the nodes.
	 */
	Font _linkFont = new Font("Dialog", Font.PLAIN, 9);
	/**
	 * Listeners are called in the order they were added; there is no way to remove one.
	 */
	Vector _listeners = new Vector();
	/**
	 * A move is the difference from this point, so it is updated after each drag step, or the
	 * nodes would run away from the mouse.
	 */
	Point _last; // the mouse at the last press or drag
	/**
	 * The corner a background drag started from; the band is rebuilt from it on every drag so it
	 * can grow in any direction.
	 */
	Point _pressed;
	/**
	 * Null when no band drag is under way; paintComponent draws it, and mouseReleased selects
	 * inside it.
	 */
	Rectangle _band; // the selecting rectangle of a drag on the background
	/**
	 * True from a press on a node until the release; while true, drags move the selection instead
	 * of drawing a band.
	 */
	boolean _moving;

	public GraphView(GraphModelIf model, int w, int h) {
		_model = model;
		_size = new Dimension(w, h);
		setPreferredSize(new Dimension(w, h));
		setBackground(Color.white);
		setOpaque(true);

		// One adapter is registered as both mouse and motion listener below, so press, drag and
		// release share the fields above.
		MouseInputAdapter mouse = new MouseInputAdapter() {
			public void mousePressed(MouseEvent e) {
				// Platforms differ on whether the press or the release is the popup trigger, so
				// both are checked.
				if (e.isPopupTrigger()) {
					popup(e);
					return;
				}
				_last = e.getPoint();
				GraphNodeIf n = nodeAt(e.getX(), e.getY());
				// Shift or control toggles the clicked node and keeps the rest; a plain click on
				// an unselected node makes it the only one selected; a plain click on a selected
				// node keeps the whole selection so it can be dragged together.
				boolean adding = e.isShiftDown() || e.isControlDown();
				if (n != null) {
					if (adding) {
						n.setSelected(!n.isSelected());
					}
					else if (!n.isSelected()) {
						select(false);
						n.setSelected(true);
					}
					// Set whichever branch ran, so a drag after a shift-click that unselected the
					// node still moves the rest of the selection.
					_moving = true;
				}
				else {
					if (!adding) {
						select(false);
					}
					// A press on the background starts a band of zero size at the press point;
					// without shift or control the selection is emptied first.
					_pressed = e.getPoint();
					_band = new Rectangle(_pressed);
				}
				// Listeners are told on every press, whether or not the selection changed.
				fireSelection();
				repaint();
			}

			public void mouseDragged(MouseEvent e) {
				if (_moving) {
					GraphNodeIf[] nodes = getSelectedNodes();
					for (int i = 0; i < nodes.length; i++) {
						// Each selected node moves by the mouse's motion since the last event:
						// last at (100, 50) and now at (104, 47) moves every one by (4, -3).
						nodes[i].setX(nodes[i].getX() + e.getX() - _last.x);
						nodes[i].setY(nodes[i].getY() + e.getY() - _last.y);
					}
					_last = e.getPoint();
					repaint();
				}
				else if (_band != null) {
					// Rebuilt from the press point each time: pressed at (50, 50) and dragged to
					// (20, 80) gives x 20, y 50, width 30, height 30.
					_band = new Rectangle(_pressed);
					_band.add(e.getPoint());
					repaint();
				}
			}

			public void mouseReleased(MouseEvent e) {
				if (e.isPopupTrigger()) {
					popup(e);
					return;
				}
				if (_band != null) {
					// A node is inside the band when its centre is, not its whole bounds; nodes
					// are only added, so a shift-drag extends the selection.
					for (int i = 0; i < _model.getNodeCount(); i++) {
						GraphNodeIf n = _model.getNodeAt(i);
						if (_band.contains(n.getX(), n.getY())) {
							n.setSelected(true);
						}
					}
					_band = null;
					fireSelection();
					repaint();
				}
				_moving = false;
			}
		};
		addMouseListener(mouse);
		addMouseMotionListener(mouse);
	}

	/**
	 * Static like the field: reads the one setting all views share.
	 */
	public static int getNonHighLight() {
		return _NonHighLight;
	}

	/**
	 * Does not repaint; views show the new setting at their next paint.
	 */
	public static void setNonHighLight(int nonHighLight) {
		_NonHighLight = nonHighLight;
	}

	public GraphModelIf getModel() {
		return _model;
	}

	public void addSelectionListener(GraphSelectionListenerIf l) {
		_listeners.addElement(l);
	}

	void fireSelection() {
		for (int i = 0; i < _listeners.size(); i++) {
			((GraphSelectionListenerIf) _listeners.elementAt(i)).graphSelectionChanged(this);
		}
	}

	/**
	 * Nodes without a menu ignore the right click; an unselected node becomes the only selection
	 * before its menu shows, so menu actions on the selection act on it.
	 */
	void popup(MouseEvent e) {
		GraphNodeIf n = nodeAt(e.getX(), e.getY());
		if (n == null || n.getMenu() == null) {
			return;
		}
		if (!n.isSelected()) {
			select(false);
			n.setSelected(true);
			fireSelection();
			repaint();
		}
		n.getMenu().show(this, e.getX(), e.getY());
	}

	/**
	 * @return the top node at (x, y), null when none
	 */
	GraphNodeIf nodeAt(int x, int y) {
		// Walks from the last node back because paintGraph paints in index order, so the node
		// drawn on top is the one found.
		for (int i = _model.getNodeCount() - 1; i >= 0; i--) {
			if (_model.getNodeAt(i).getBounds().contains(x, y)) {
				return _model.getNodeAt(i);
			}
		}
		return null;
	}

	void select(boolean selected) {
		for (int i = 0; i < _model.getNodeCount(); i++) {
			_model.getNodeAt(i).setSelected(selected);
		}
	}

	public void clearSelection() {
		select(false);
		fireSelection();
		repaint();
	}

	/**
	 * Builds the whole array of selected nodes just to test its length.
	 */
	public boolean isSelected() {
		return getSelectedNodes().length > 0;
	}

	public GraphNodeIf[] getSelectedNodes() {
		Vector selected = new Vector();
		for (int i = 0; i < _model.getNodeCount(); i++) {
			if (_model.getNodeAt(i).isSelected()) {
				selected.addElement(_model.getNodeAt(i));
			}
		}
		GraphNodeIf[] nodes = new GraphNodeIf[selected.size()];
		selected.copyInto(nodes);
		return nodes;
	}

	public double getScale() {
		return _scale;
	}

	/**
	 * Spreads the nodes out (or in) to the scale, the view growing with it.
	 */
	public void setScale(double scale) {
		// The factor is relative to the current scale: going from 1 to 2 gives f = 2 and moves a
		// node at (30, 40) to (60, 80); going back gives f = 0.5 and (30, 40) again.
		double f = scale / _scale;
		for (int i = 0; i < _model.getNodeCount(); i++) {
			GraphNodeIf n = _model.getNodeAt(i);
			n.setX((int) Math.round(n.getX() * f));
			n.setY((int) Math.round(n.getY() * f));
		}
		_scale = scale;
		// revalidate lets an enclosing scroll pane take up the new preferred size.
		setPreferredSize(new Dimension((int) (_size.width * scale), (int) (_size.height * scale)));
		revalidate();
		repaint();
	}

	/**
	 * Takes effect at the next paint; nothing is repainted here.
	 */
	public void setShowNodeLabels(boolean show) {
		_showNodeLabels = show;
	}

	public void setShowLinkLabels(boolean show) {
		_showLinkLabels = show;
	}

	public FontMetrics getLinkFontMetrics() {
		return getFontMetrics(_linkFont);
	}

	/**
	 * The model changed: draw it again.
	 */
	public void update() {
		revalidate();
		repaint();
	}

	/**
	 * Takes back the highlighting of the model (resetAll: with its colours).
	 */
	public void reset(boolean resetAll) {
		// The model does the reset; the view only repaints to show it.
		_model.resetGraph(resetAll);
		repaint();
	}

	/**
	 * Both paintGraph and exportSvg call this once per drawing to choose between normal and dimmed
	 * items.
	 */
	boolean isHighLighting() {
		for (int i = 0; i < _model.getNodeCount(); i++) {
			if (_model.getNodeAt(i).isHighLighted()) {
				return true;
			}
		}
		for (int i = 0; i < _model.getLinkCount(); i++) {
			if (_model.getLinkAt(i).isHighLighted()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The background is filled here since the component is opaque; the band is drawn last so it
	 * lies on top of the graph.
	 */
	protected void paintComponent(Graphics g) {
		g.setColor(getBackground());
		g.fillRect(0, 0, getWidth(), getHeight());
		paintGraph(g);
		if (_band != null) {
			g.setColor(Color.black);
			g.drawRect(_band.x, _band.y, _band.width, _band.height);
		}
	}

	/**
	 * @return the point where a link bends: its middle, moved off the line by its offset
	 */
	static Point middle(GraphLinkIf l) {
		GraphNodeIf n0 = l.getNode0();
		GraphNodeIf n1 = l.getNode1();
		double dx = n1.getX() - n0.getX();
		double dy = n1.getY() - n0.getY();
		// Kept at least 1 so two nodes at the same point do not divide by zero; then dx and dy are
		// 0 and the middle is that point.
		double d = Math.max(Math.sqrt(dx * dx + dy * dy), 1);
		// The offset moves the middle along the perpendicular (-dy, dx) / d: nodes at (0, 0) and
		// (100, 0) with offset 10 give a bend at (50, 10).
		return new Point((int) ((n0.getX() + n1.getX()) / 2 - dy / d * l.getOffset()),
						 (int) ((n0.getY() + n1.getY()) / 2 + dx / d * l.getOffset()));
	}

	void paintGraph(Graphics g) {
		boolean highLighting = isHighLighting();
		g.setFont(_linkFont);
		FontMetrics fm = g.getFontMetrics();
		for (int i = 0; i < _model.getLinkCount(); i++) {
			GraphLinkIf l = _model.getLinkAt(i);
			boolean dim = highLighting && !l.isHighLighted();
			// With setting 1 a non-highlighted link is skipped entirely, labels included.
			if (dim && _NonHighLight == 1) {
				continue;
			}
			GraphNodeIf n0 = l.getNode0();
			GraphNodeIf n1 = l.getNode1();
			Point m = middle(l);
			// Dimming overrides all colours; otherwise the link's colour, else black, with each
			// half drawn in its own end colour when it has one.
			Color c = dim ? Color.gray : l.getColor() != null ? l.getColor() : Color.black;
			g.setColor(dim || l.getIf0Color() == null ? c : l.getIf0Color());
			g.drawLine(n0.getX(), n0.getY(), m.x, m.y);
			g.setColor(dim || l.getIf1Color() == null ? c : l.getIf1Color());
			g.drawLine(m.x, m.y, n1.getX(), n1.getY());
			// Labels are left off dimmed links; the middle label is centred 2 pixels above the
			// bend.
			if (_showLinkLabels && !dim) {
				g.setColor(Color.black);
				if (l.getLabel() != null) {
					g.drawString(l.getLabel(), m.x - fm.stringWidth(l.getLabel()) / 2, m.y - 2);
				}
				if (l.getLabel0() != null) {
					// End labels sit a quarter of the way from the node to the bend: node (0, 0),
					// bend (50, 10) puts label0 at (12, 2).
					g.drawString(l.getLabel0(), (3 * n0.getX() + m.x) / 4, (3 * n0.getY() + m.y) / 4);
				}
				if (l.getLabel1() != null) {
					g.drawString(l.getLabel1(), (3 * n1.getX() + m.x) / 4, (3 * n1.getY() + m.y) / 4);
				}
			}
		}
		g.setFont(getFont());
		for (int i = 0; i < _model.getNodeCount(); i++) {
			GraphNodeIf n = _model.getNodeAt(i);
			boolean dim = highLighting && !n.isHighLighted();
			// Nodes are painted after all links so they cover the line ends; dimmed ones get the
			// dim flag, or are skipped under setting 1.
			if (!dim || _NonHighLight != 1) {
				n.paint(g, _showNodeLabels, dim);
			}
		}
	}

	/**
	 * @return the size of the drawing: to the right and bottom of its last node
	 */
	Dimension getGraphSize() {
		// Starting from (0, 0, 1, 1) keeps the origin in the size, so an empty graph gives 11 by
		// 11; nodes reaching (200, 150) give 210 by 160.
		Rectangle r = new Rectangle(0, 0, 1, 1);
		for (int i = 0; i < _model.getNodeCount(); i++) {
			r.add(_model.getNodeAt(i).getBounds());
		}
		return new Dimension(r.x + r.width + 10, r.y + r.height + 10);
	}

	/**
	 * Writes the drawing to a file.
	 * @param type SVG, JPEG or PNG
	 */
	public void export(String file, int type) throws Exception {
		paintGraph(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics()); // measures the labels
		Dimension d = getGraphSize();
		if (type == SVG) {
			exportSvg(file, d);
			return;
		}
		// The SVG case has already returned, so only the two raster types get past here.
		if (type != JPEG && type != PNG) {
			throw new Exception("Unknown file type: " + file);
		}
		// The image is the size of the graph, not of the view, and has no alpha, so the background
		// is filled before painting.
		BufferedImage image = new BufferedImage(d.width, d.height, BufferedImage.TYPE_INT_RGB);
		Graphics g = image.createGraphics();
		g.setColor(getBackground());
		g.fillRect(0, 0, d.width, d.height);
		paintGraph(g);
		g.dispose();
		ImageIO.write(image, type == JPEG ? "jpeg" : "png", new File(file));
	}

	static String svgColor(Color c) {
		// OR-ing in 0x1000000 always gives seven hex digits, so dropping the first leaves six with
		// leading zeros: blue 0x0000ff becomes "10000ff", then "0000ff"; alpha is masked off.
		return "#" + Integer.toHexString(0x1000000 | (c.getRGB() & 0xffffff)).substring(1);
	}

	static String svgText(String s) {
		// The ampersand goes first, so the entities made by the later replacements are not escaped
		// again.
		return s.replaceAll("&", "&amp;").replaceAll("<", "&lt;").replaceAll(">", "&gt;");
	}

	void exportSvg(String file, Dimension d) throws Exception {
		// Written as UTF-8 to match the encoding the XML declaration names.
		PrintWriter out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"));
		out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		out.println("<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"" + d.width + "\" height=\"" + d.height + "\">");
		out.println("<rect width=\"100%\" height=\"100%\" fill=\"" + svgColor(getBackground()) + "\"/>");
		// Same dimming rules as paintGraph, but each link is one polyline in a single colour,
		// without the end colours or end labels.
		boolean highLighting = isHighLighting();
		for (int i = 0; i < _model.getLinkCount(); i++) {
			GraphLinkIf l = _model.getLinkAt(i);
			boolean dim = highLighting && !l.isHighLighted();
			if (dim && _NonHighLight == 1) {
				continue;
			}
			Point m = middle(l);
			Color c = dim ? Color.gray : l.getColor() != null ? l.getColor() : Color.black;
			out.println("<polyline points=\"" + l.getNode0().getX() + "," + l.getNode0().getY() + " " + m.x + "," + m.y + " "
						+ l.getNode1().getX() + "," + l.getNode1().getY() + "\" fill=\"none\" stroke=\"" + svgColor(c) + "\"/>");
			if (_showLinkLabels && !dim && l.getLabel() != null) {
				out.println("<text x=\"" + m.x + "\" y=\"" + (m.y - 2) + "\" font-size=\"9\" text-anchor=\"middle\">"
							+ svgText(l.getLabel()) + "</text>");
			}
		}
		for (int i = 0; i < _model.getNodeCount(); i++) {
			GraphNodeIf n = _model.getNodeAt(i);
			boolean dim = highLighting && !n.isHighLighted();
			if (dim && _NonHighLight == 1) {
				continue;
			}
			Rectangle r = n.getBounds();
			// Nodes are written as rectangles from their bounds rather than by their own paint; a
			// node whose device did not answer is filled gray.
			Color c = !n.isEnabled() ? Color.gray : n.getColor();
			out.println("<rect x=\"" + r.x + "\" y=\"" + r.y + "\" width=\"" + r.width + "\" height=\"" + (2 * (n.getY() - r.y))
						+ "\" fill=\"" + svgColor(c) + "\" stroke=\"" + (dim ? "gray" : "black") + "\""
						+ (dim ? " fill-opacity=\"0.25\"" : "") + "/>");
			if (_showNodeLabels) {
				// The label goes at the bottom of the node's bounds, centred on its x.
				out.println("<text x=\"" + n.getX() + "\" y=\"" + (r.y + r.height) + "\" font-size=\"10\" text-anchor=\"middle\">"
							+ svgText(n.getLabel()) + "</text>");
			}
		}
		out.println("</svg>");
		// Closing flushes the writer, so the file is complete only after this.
		out.close();
	}

	/**
	 * @return prints the drawing on one page, made smaller to fit it
	 */
	public Printable getPainter() {
		return new Printable() {
			public int print(Graphics g, PageFormat pf, int page) {
				// Everything goes on one page; the print system is told there is no second.
				if (page > 0) {
					return NO_SUCH_PAGE;
				}
				Dimension d = getGraphSize();
				Graphics2D g2 = (Graphics2D) g;
				// Moved to the printable area before scaling, so the page margin itself is not
				// scaled.
				g2.translate(pf.getImageableX(), pf.getImageableY());
				// Never above 1, so a small graph prints at its own size and a large one shrinks
				// with its shape kept: graph 1000 by 500 on a 500 by 700 area gives 0.5.
				double s = Math.min(1.0, Math.min(pf.getImageableWidth() / d.width,
												  pf.getImageableHeight() / d.height));
				g2.scale(s, s);
				paintGraph(g2);
				return PAGE_EXISTS;
			}
		};
	}
}
