/*
 * Lays out all of a container's components in one row, each given the largest preferred width and
 * height found among them, separated by a fixed gap and aligned left, right or centered.
 * preferredLayoutSize and layoutContainer both size the slots through findMaxDimension, so the
 * reported size matches where components land; the minimum size is the same as the preferred one.
 * Components are not tracked when added or removed: each call reads the container's current
 * children.
 */
package com.tallato.eem.gui.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/*
 * This class is used to display a row of buttons.
 */
public class BarLayout implements LayoutManager {
	public final static int LEFT = 1;
	public final static int RIGHT = 2;
	public final static int CENTER = 3;
	
	private int alignment;
	private int spacing;
	private int insetX;
	private int insetY;
	
	public BarLayout(int alignment) {
		this(alignment, 10, 10, 5);
	}
	
	public BarLayout(int alignment, int spacing, int insetX, int insetY) {
		this.alignment = alignment;
		this.spacing = spacing;
		this.insetX = insetX;
		this.insetY = insetY;
	}

	public BarLayout() {
		this(RIGHT, 10, 10, 5);	
	}

	public void addLayoutComponent(String name, Component comp) {}
	public void removeLayoutComponent(Component comp) {}
	
	public Dimension preferredLayoutSize(Container panel) {
		Insets insets = panel.getInsets();
		Component[] comps = panel.getComponents();
				
		if (comps.length > 0) {
			Dimension max = findMaxDimension(comps);

			// The gaps fall only between components, so n components need n-1 of them; three
			// buttons at most 80 wide with spacing 10 and no insets give 20 + 240 = 260.
			int w = spacing * (comps.length-1) + insets.left + insets.right;
			w = w + (comps.length * max.width);	
			
			return new Dimension(w, insets.top + insets.bottom + max.height);
		} else {
			return new Dimension(insets.left + insets.right, insets.top + insets.bottom);
		}
	}
	
	public Dimension minimumLayoutSize(Container panel) {
		return preferredLayoutSize(panel);	
	}
	
	public void layoutContainer(Container panel) {
		Insets insets = panel.getInsets();
		Component[] comps = panel.getComponents();
				
		if (comps.length > 0) {
			Dimension max = findMaxDimension(comps);

			int startX = insets.left;
			int compWidth = (comps.length * max.width) + (spacing * (comps.length-1));
						
			// Any alignment value other than CENTER or RIGHT keeps startX at the left inset.
			if (alignment == CENTER) {
				// The row is centered in the full panel width: a 400-wide panel and a 260-wide row
				// give startX 70.
				startX = (panel.getSize().width - compWidth) / 2;				
			} else if (alignment == RIGHT) {
				startX = panel.getSize().width - insets.right - compWidth;
			} 
			
			// Every component shares this top edge and gets the tallest preferred height.
			int y = insets.top;
	
			for (int i = 0;i < comps.length;i++) {
				comps[i].setBounds(startX, y, max.width, max.height);
				startX = startX + max.width + spacing;
			}
		}	
	}
	
	private Dimension findMaxDimension(Component[] comps) {
		int maxW = 0;
		int maxH = 0;

		for (int i=0; i < comps.length; i++) {
			Dimension dim = comps[i].getPreferredSize();	
			maxW = (maxW > dim.width ? maxW : dim.width);
			maxH = (maxH > dim.height ? maxH : dim.height);
		}

		return new Dimension(maxW, maxH);
	}
}
