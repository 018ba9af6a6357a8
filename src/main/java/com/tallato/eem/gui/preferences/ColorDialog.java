/*
 * Shows an ownerless, modeless dialog titled "Color Chooser" that holds a Swing color chooser in a
 * scroll pane, with button labels read from static fields. getColor reads the chooser that
 * getApplicationPane creates, so it needs that method to have run first; before that, chooser is
 * null.
 */
package com.tallato.eem.gui.preferences;

import com.tallato.gui.widgets.dialog.ApplicationDialog;

import java.awt.Color;
import java.awt.Container;

import javax.swing.JColorChooser;
import javax.swing.JScrollPane;

public class ColorDialog extends ApplicationDialog { 
	JColorChooser chooser;
	
	public static String okText = "Done";
	public static String cancelText = "Cancel";
	
	public void buttonPressed(String whichButton) {
	}

	   public ColorDialog() {		
		   super(null, "Color Chooser", false);
	   }

	protected String[] getButtonLabels() {
		return new String[]{okText, cancelText};
	}
		
	public Container getApplicationPane() {
		chooser = new JColorChooser();
		return new JScrollPane(chooser);
	}

	public Color getColor() {
		return chooser.getColor();
	}
}
