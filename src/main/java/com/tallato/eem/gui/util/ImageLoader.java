/*
 * Turns class resources and streams into images through the default toolkit and wraps them in
 * icons. Each icon method returns null where the matching image method does.
 */
package com.tallato.eem.gui.util;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.swing.ImageIcon;

/**
 * Loads images and icons from streams and from resources beside a class.
 * A missing image gives null.
 */
public class ImageLoader {

	public static Image getImage(Class klass, String name) {
		// The name is resolved by Class.getResource, so a name without a leading slash is relative
		// to the class's package.
		URL url = klass.getResource(name);
		if (url == null)
			return null;
		return Toolkit.getDefaultToolkit().createImage(url);
	}

	public static ImageIcon getIcon(Class klass, String name) {
		Image image = getImage(klass, name);
		if (image == null)
			return null;
		return new ImageIcon(image);
	}

	/**
	 * Reads the whole stream and closes it.
	 */
	public static Image getImage(InputStream in) {
		if (in == null)
			return null;
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int read;
			while ((read = in.read(buffer)) != -1)
				bytes.write(buffer, 0, read);
			in.close();
			// The toolkit decodes the bytes later, so unreadable image data still gives an image
			// rather than null.
			return Toolkit.getDefaultToolkit().createImage(bytes.toByteArray());
		} catch (IOException e) {
			return null;
		}
	}

	public static ImageIcon getIcon(InputStream in) {
		Image image = getImage(in);
		if (image == null)
			return null;
		return new ImageIcon(image);
	}
}
