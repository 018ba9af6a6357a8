/*
 * Shows one radio button per label in a left-aligned row with no gaps. A shared ButtonGroup keeps
 * at most one button selected, and callers set and read the choice by index.
 */
package com.ixrolio.fswitch.lib.ui;

import java.awt.FlowLayout;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * A row of radio buttons, one of which is selected.
 */
public class RadioButtonPanel extends JPanel {

	JRadioButton[] _buttons;

	public RadioButtonPanel(String[] labels) {
		super(new FlowLayout(FlowLayout.LEFT, 0, 0));
		ButtonGroup group = new ButtonGroup();
		_buttons = new JRadioButton[labels.length];
		for (int i = 0; i < labels.length; i++) {
			// Only the first button starts selected, so getSelected gives 0 until another button
			// is picked.
			_buttons[i] = new JRadioButton(labels[i], i == 0);
			group.add(_buttons[i]);
			add(_buttons[i]);
		}
	}

	public JRadioButton getButton(int i) {
		return _buttons[i];
	}

	public void setSelected(int i) {
		_buttons[i].setSelected(true);
	}

	/**
	 * @return the index of the selected button
	 */
	public int getSelected() {
		for (int i = 0; i < _buttons.length; i++) {
			if (_buttons[i].isSelected()) {
				return i;
			}
		}
		// Reached with no labels, where -1 means nothing is selected.
		return -1;
	}
}
