package com.tallato.eem.gui.layout;

import java.awt.Dimension;
import java.awt.Rectangle;

/**
 * Places a component of FractionalLayout at its preferred size, with its
 * top left corner at a fraction of the container's width and height plus
 * an offset in pixels.
 */
public class OriginConstraint {

	protected double leftFraction;
	protected int leftOffset;
	protected double topFraction;
	protected int topOffset;

	public OriginConstraint(double leftFraction, int leftOffset, double topFraction, int topOffset) {
		this.leftFraction = leftFraction;
		this.leftOffset = leftOffset;
		this.topFraction = topFraction;
		this.topOffset = topOffset;
	}

	/**
	 * The bounds of a component of the given preferred size in an area of
	 * the given size.
	 */
	public Rectangle getBounds(Dimension area, Dimension preferred) {
		return new Rectangle(position(leftFraction, leftOffset, area.width),
				position(topFraction, topOffset, area.height), preferred.width, preferred.height);
	}

	protected static int position(double fraction, int offset, int length) {
		return (int) Math.round(fraction * length) + offset;
	}
}
