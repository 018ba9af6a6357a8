package com.tallato.eem.gui.util;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * Keeps the length of a text field's document within the field's bounds:
 * text past maxLen (-1: no maximum) is refused, and so is a deletion that
 * leaves fewer than minLen characters, unless blanks are allowed and the
 * field is emptied.
 */
public class DocumentSizeFilter extends DocumentFilter {

	private long maxLen;
	private long minLen;
	private boolean blankAllowed;

	public DocumentSizeFilter(long maxLen, long minLen, boolean blankAllowed) {
		this.maxLen = maxLen;
		this.minLen = minLen;
		this.blankAllowed = blankAllowed;
	}

	public void insertString(FilterBypass fb, int offset, String text, AttributeSet attr)
			throws BadLocationException {
		replace(fb, offset, 0, text, attr);
	}

	public void remove(FilterBypass fb, int offset, int length) throws BadLocationException {
		int newLen = fb.getDocument().getLength() - length;
		if (newLen < minLen && !(blankAllowed && newLen == 0)) {
			Toolkit.getDefaultToolkit().beep();
			return;
		}
		super.remove(fb, offset, length);
	}

	public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attr)
			throws BadLocationException {
		int newLen = fb.getDocument().getLength() - length + (text == null ? 0 : text.length());
		if (maxLen != -1 && newLen > maxLen) {
			Toolkit.getDefaultToolkit().beep();
			return;
		}
		super.replace(fb, offset, length, text, attr);
	}
}
