/*
 * Renders table cells with right-aligned text and leaves everything else to the inherited
 * renderer.
 */
package com.tallato.eem.gui.viewengine.view;

import javax.swing.SwingConstants;

public class NumberRenderer extends LambdaCellRenderer {

    private static final long serialVersionUID = 1L;

    public NumberRenderer() {
        setHorizontalAlignment(SwingConstants.RIGHT);
    }
}
