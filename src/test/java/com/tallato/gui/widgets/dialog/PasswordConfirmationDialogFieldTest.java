/*
 * Checks that closing a PasswordConfirmationDialogField through its window counts as cancel and
 * writes the old password back into the field it was given.
 */
package com.tallato.gui.widgets.dialog;

import static org.junit.Assert.assertEquals;

import java.awt.event.WindowEvent;

import javax.swing.JPasswordField;

import org.junit.Test;

public class PasswordConfirmationDialogFieldTest
{
    @Test
    public void closingTheWindowKeepsTheOldPassword()
    {
        JPasswordField field = new JPasswordField("new");
        PasswordConfirmationDialogField dialog = new PasswordConfirmationDialogField(null, field, "new", "old");
        // The event is dispatched directly, so the dialog never needs to be shown.
        dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
        assertEquals("old", new String(field.getPassword()));
        assertEquals(PasswordConfirmationDialogField.CANCEL_OPTION, dialog.getOption());
    }
}
