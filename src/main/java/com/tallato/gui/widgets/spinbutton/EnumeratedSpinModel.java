package com.tallato.gui.widgets.spinbutton;

import java.util.Vector;

/**
 * Spins through a list of values, shown by their text. With rollover on,
 * spinning past one end continues at the other; with it off, it stops.
 */

public class EnumeratedSpinModel extends SpinModel {

	protected Vector values;
	protected int index = 0;

	public EnumeratedSpinModel(Vector values, boolean rollover, boolean allowBlank) {
		super(rollover, allowBlank);
		this.values = values;
	}

	public EnumeratedSpinModel(Object initialValue, Vector values, boolean rollover, boolean allowBlank) {
		this(values, rollover, allowBlank);
		setIndex(values.indexOf(initialValue));
	}

	private void setIndex(int newIndex) {
		if (newIndex < 0 || newIndex >= values.size()) {
			throw new IllegalArgumentException("not one of " + values);
		}
		index = newIndex;
		isBlank = false;
		fireAction();
	}

	public Object getObjectValue() {
		return isBlank ? null : values.elementAt(index);
	}

	/**
	 * Selects the value with the given text; an empty text blanks the
	 * value when blanks are allowed.
	 */
	public void setValue(String text) {
		if (text.length() == 0 && blankAllowed) {
			setBlank();
			fireAction();
			return;
		}
		for (int i = 0; i < values.size(); i++) {
			if (values.elementAt(i).toString().equals(text)) {
				setIndex(i);
				return;
			}
		}
		setIndex(-1);
	}

	public String getValue() {
		return isBlank ? "" : values.elementAt(index).toString();
	}

	public int getMaxDisplayCharacters() {
		int max = 0;
		for (int i = 0; i < values.size(); i++) {
			max = Math.max(max, values.elementAt(i).toString().length());
		}
		return max;
	}

	public void spinUp() {
		if (isBlank) {
			setIndex(0);
		} else if (index < values.size() - 1) {
			setIndex(index + 1);
		} else if (rolloverEnabled) {
			setIndex(0);
		}
	}

	public void spinDown() {
		if (isBlank) {
			setIndex(values.size() - 1);
		} else if (index > 0) {
			setIndex(index - 1);
		} else if (rolloverEnabled) {
			setIndex(values.size() - 1);
		}
	}

	public void pageUp() {
		setIndex(values.size() - 1);
	}

	public void pageDown() {
		setIndex(0);
	}
}
