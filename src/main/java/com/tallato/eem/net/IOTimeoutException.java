/*
 * An IOException subtype whose only constructor takes a message.
 */
package com.tallato.eem.net;

import java.io.IOException;

public class IOTimeoutException extends IOException {
	public IOTimeoutException(String s) {
		super(s);
	}
}
