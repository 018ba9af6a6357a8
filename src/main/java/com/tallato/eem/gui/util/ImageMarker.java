package com.tallato.eem.gui.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

/**
 * Marks an icon image, e.g. with the small green dot that shows a
 * network element is connected.
 */
public class ImageMarker {

	private static final Color CONNECTED = new Color(0, 170, 0);

	/**
	 * Returns a copy of the (loaded) image with the connected mark in its
	 * lower right corner.
	 */
	public Image markImageConnected(Image image, Component observer) {
		int width = image.getWidth(observer);
		int height = image.getHeight(observer);
		BufferedImage marked = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = marked.createGraphics();
		g.drawImage(image, 0, 0, observer);

		int size = Math.max(5, Math.min(width, height) / 2);
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setColor(CONNECTED);
		g.fillOval(width - size, height - size, size - 1, size - 1);
		g.setColor(Color.black);
		g.drawOval(width - size, height - size, size - 1, size - 1);
		g.dispose();
		return marked;
	}
}
