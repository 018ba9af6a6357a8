package com.tallato.eem.net.web;

import java.io.InputStream;

/** A simple interface that allows the user to inject an object that */
/** searches for static resources.                                   */

public interface ResourceFactory {
	public InputStream getResourceAsStream(String resource);
}
