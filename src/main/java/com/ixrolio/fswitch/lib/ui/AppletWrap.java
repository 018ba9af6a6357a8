package com.ixrolio.fswitch.lib.ui;

import com.tallato.eem.util.locale.MessageCatalog;

import java.applet.Applet;
import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;

/**
 * What differs between running in a browser (an applet) and as an application:
 * the document base and how a document is shown.
 */
public class AppletWrap {

	static Applet _Applet;

	public static void setApplet(Applet applet) {
		_Applet = applet;
	}

	public static boolean isApplet() {
		return _Applet != null;
	}

	/**
	 * @return the applet's document base, else the working folder
	 */
	public static URL getDocumentBase() throws MalformedURLException {
		if (_Applet != null) {
			return _Applet.getDocumentBase();
		}
		return new File(System.getProperty("user.dir")).toURI().toURL();
	}

	/**
	 * Shows a help page (a file relative to the document base).
	 */
	public static void showHelp(String file) throws IOException {
		showDocument(new URL(getDocumentBase(), file), "help");
	}

	/**
	 * Shows a document in the browser: the applet's, else the desktop's.
	 */
	public static void showDocument(URL url, String target) throws IOException {
		if (_Applet != null) {
			if (target == null) {
				_Applet.getAppletContext().showDocument(url);
			}
			else {
				_Applet.getAppletContext().showDocument(url, target);
			}
			return;
		}
		if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
			throw new IOException(MessageCatalog.getCurrent().resolve("OSM_error_noBrowser", url.toString()));
		}
		try {
			Desktop.getDesktop().browse(url.toURI());
		}
		catch (URISyntaxException ex) {
			throw new IOException(ex.getMessage());
		}
	}
}
