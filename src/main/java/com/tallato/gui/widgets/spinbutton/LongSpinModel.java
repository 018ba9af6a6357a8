package com.tallato.gui.widgets.spinbutton;

/**
 * Spins a whole number between a minimum and a maximum, shown in the
 * given radix. With rollover on, spinning past one end continues at the
 * other; with it off, the value stops at the end.
 */

public class LongSpinModel extends SpinModel {

	private static final int PAGE = 10;

	protected long value;
	protected long min;
	protected long max;
	protected int radix;

	public LongSpinModel(long min, long max, int radix, boolean rollover, boolean allowBlank) {
		super(rollover, allowBlank);
		this.min = min;
		this.max = max;
		this.radix = radix;
		value = min;
	}

	public LongSpinModel(long initialValue, long min, long max, int radix, boolean rollover, boolean allowBlank) {
		this(min, max, radix, rollover, allowBlank);
		setValue(initialValue);
	}

	public void setRange(long min, long max, int radix) {
		this.min = min;
		this.max = max;
		this.radix = radix;
		if (value < min) {
			value = min;
		} else if (value > max) {
			value = max;
		}
		fireAction();
	}

	public long getLongValue() {
		return value;
	}

	public void setValue(long newValue) {
		if (newValue < min || newValue > max) {
			throw new IllegalArgumentException(newValue + " is not between " + min + " and " + max);
		}
		value = newValue;
		isBlank = false;
		fireAction();
	}

	/**
	 * Sets the value from its text in the model's radix; an empty text
	 * blanks the value when blanks are allowed.
	 */
	public void setValue(String text) {
		if (text.trim().length() == 0 && blankAllowed) {
			setBlank();
			fireAction();
			return;
		}
		setValue(Long.parseLong(text.trim(), radix));
	}

	public String getValue() {
		if (isBlank) {
			return "";
		}
		return Long.toString(value, radix);
	}

	public int getMaxDisplayCharacters() {
		return Math.max(Long.toString(min, radix).length(), Long.toString(max, radix).length());
	}

	public void spinUp() {
		if (isBlank) {
			setValue(min);
		} else if (value < max) {
			setValue(value + 1);
		} else if (rolloverEnabled) {
			setValue(min);
		}
	}

	public void spinDown() {
		if (isBlank) {
			setValue(max);
		} else if (value > min) {
			setValue(value - 1);
		} else if (rolloverEnabled) {
			setValue(max);
		}
	}

	public void pageUp() {
		setValue(isBlank || max - value < PAGE ? max : value + PAGE);
	}

	public void pageDown() {
		setValue(isBlank || value - min < PAGE ? min : value - PAGE);
	}
}
