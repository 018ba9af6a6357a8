package com.tallato.eem.gui.layout;

import java.awt.Dimension;
import java.awt.Rectangle;

/**
 * Places a component of FractionalLayout by its four edges: each edge is a
 * fraction of the container's width (left, right) or height (top, bottom)
 * plus an offset in pixels. (0.0, 0, 0.0, 0, 1.0, 0, 1.0, 0) fills the
 * container.
 */
public class FrameConstraint extends OriginConstraint {

	protected double rightFraction;
	protected int rightOffset;
	protected double bottomFraction;
	protected int bottomOffset;

	public FrameConstraint(double leftFraction, int leftOffset, double topFraction, int topOffset,
			double rightFraction, int rightOffset, double bottomFraction, int bottomOffset) {
		super(leftFraction, leftOffset, topFraction, topOffset);
		this.rightFraction = rightFraction;
		this.rightOffset = rightOffset;
		this.bottomFraction = bottomFraction;
		this.bottomOffset = bottomOffset;
	}

	public Rectangle getBounds(Dimension area, Dimension preferred) {
		int left = position(leftFraction, leftOffset, area.width);
		int top = position(topFraction, topOffset, area.height);
		int right = position(rightFraction, rightOffset, area.width);
		int bottom = position(bottomFraction, bottomOffset, area.height);
		return new Rectangle(left, top, Math.max(0, right - left), Math.max(0, bottom - top));
	}
}
