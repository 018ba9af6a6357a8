package com.tallato.eem.gui.viewengine.view;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * The base of the view engine's cell renderers.
 */
public class LambdaCellRenderer extends DefaultTableCellRenderer {

	/**
	 * A fixed serial version, because the Swing renderer superclass is Serializable.
	 */
	private static final long serialVersionUID = 1L;
}
