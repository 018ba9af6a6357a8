/*
 * Edits Boolean table cells with a centered check box and hands back its selected state when
 * editing stops.
 */
package com.tallato.eem.gui.viewengine.view;

import javax.swing.JCheckBox;
import javax.swing.SwingConstants;

/**
 * This class extends LambdaCellEditor to handle Boolean values better
 */
public class CheckBoxEditor extends LambdaCellEditor {

    private static final long serialVersionUID = 1L;

    /**
     * CheckBoxEditor
     */
    public CheckBoxEditor() {
        super(new JCheckBox());
        JCheckBox checkBox = (JCheckBox) getComponent();
        checkBox.setHorizontalAlignment(SwingConstants.CENTER);
    }

    @Override
    public boolean stopCellEditing() {
        // Ends focus editing first, then stores the box's selection as a Boolean in value before
        // the delegate finishes the stop.
        stopFocusEditing();
        value = new Boolean(((JCheckBox) editorComponent).isSelected());
        return delegate.stopCellEditing();
    }
}
