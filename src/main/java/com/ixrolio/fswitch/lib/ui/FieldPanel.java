package com.ixrolio.fswitch.lib.ui;

import com.tallato.eem.util.locale.MessageCatalog;

import java.awt.FlowLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A text field with something after it (a hint, the units), and for numbers the range allowed.
 */
public class FieldPanel extends JPanel {

	JTextField _field;
	boolean _range;
	int _min;
	int _max;

	public FieldPanel(int cols, JComponent suffix) {
		super(new FlowLayout(FlowLayout.LEFT, 0, 0));
		_field = new JTextField(cols);
		add(_field);
		if (suffix != null) {
			add(suffix);
		}
	}

	/**
	 * A field for a number from min to max.
	 */
	public FieldPanel(int cols, int min, int max, String units) {
		this(cols, units == null ? null : new JLabel(" " + units));
		_range = true;
		_min = min;
		_max = max;
	}

	public JTextField getField() {
		return _field;
	}

	public void setText(String text) {
		_field.setText(text);
	}

	public String getText() {
		return _field.getText();
	}

	/**
	 * @throws Exception when the text is no number, or one out of the range
	 */
	public int getInt() throws Exception {
		String text = getText().trim();
		int value;
		try {
			value = Integer.parseInt(text);
		}
		catch (NumberFormatException ex) {
			throw new Exception(" " + MessageCatalog.getCurrent().resolve("OSM_field_notNumber", text));
		}
		if (_range && (value < _min || value > _max)) {
			String[] args = { text, String.valueOf(_min), String.valueOf(_max) };
			throw new Exception(" " + MessageCatalog.getCurrent().resolve("OSM_field_outOfRange", args));
		}
		return value;
	}
}
