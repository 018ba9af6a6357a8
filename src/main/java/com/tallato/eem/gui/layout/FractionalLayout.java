package com.tallato.eem.gui.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.awt.Rectangle;
import java.util.Hashtable;

/**
 * Lays out each component by its OriginConstraint: a position (or frame)
 * given as fractions of the container's size plus pixel offsets, so that
 * components may be pinned to any edge or overlap one another. A component
 * without a constraint is not moved.
 */
public class FractionalLayout implements LayoutManager2 {

	private Hashtable constraints = new Hashtable();

	public void setConstraint(Component comp, OriginConstraint constraint) {
		constraints.put(comp, constraint);
	}

	public void addLayoutComponent(Component comp, Object constraint) {
		if (constraint instanceof OriginConstraint)
			setConstraint(comp, (OriginConstraint) constraint);
	}

	public void addLayoutComponent(String name, Component comp) {}

	public void removeLayoutComponent(Component comp) {
		constraints.remove(comp);
	}

	public void layoutContainer(Container parent) {
		Insets insets = parent.getInsets();
		Dimension area = new Dimension(parent.getWidth() - insets.left - insets.right,
				parent.getHeight() - insets.top - insets.bottom);
		Component[] comps = parent.getComponents();

		for (int i = 0; i < comps.length; i++) {
			OriginConstraint constraint = (OriginConstraint) constraints.get(comps[i]);
			if (constraint != null) {
				Rectangle r = constraint.getBounds(area, comps[i].getPreferredSize());
				comps[i].setBounds(insets.left + r.x, insets.top + r.y, r.width, r.height);
			}
		}
	}

	/*
	 * The largest preferred size of the components.
	 */
	public Dimension preferredLayoutSize(Container parent) {
		Insets insets = parent.getInsets();
		Component[] comps = parent.getComponents();
		int w = 0;
		int h = 0;

		for (int i = 0; i < comps.length; i++) {
			Dimension dim = comps[i].getPreferredSize();
			w = Math.max(w, dim.width);
			h = Math.max(h, dim.height);
		}
		return new Dimension(w + insets.left + insets.right, h + insets.top + insets.bottom);
	}

	public Dimension minimumLayoutSize(Container parent) {
		Insets insets = parent.getInsets();
		return new Dimension(insets.left + insets.right, insets.top + insets.bottom);
	}

	public Dimension maximumLayoutSize(Container parent) {
		return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
	}

	public float getLayoutAlignmentX(Container parent) {
		return 0.5f;
	}

	public float getLayoutAlignmentY(Container parent) {
		return 0.5f;
	}

	public void invalidateLayout(Container parent) {}
}
