/*
 * Drives LongSpinModel, EnumeratedSpinModel and SpinButton through spins, typed values and page
 * keys, checking wrapping at the range ends, empty values and hexadecimal input.
 */
package com.tallato.gui.widgets.spinbutton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.awt.event.KeyEvent;
import java.util.Vector;

import org.junit.Test;

public class SpinModelTest
{
    @Test
    public void longModelRollsOverOnlyWhenAsked()
    {
        // Value 0 in the range 0 to 255 with wrapping on: down from the minimum goes to 255, and
        // up from 255 back to 0.
        LongSpinModel roll = new LongSpinModel(0, 0, 255, 10, true, false);
        roll.spinDown();
        assertEquals(255, roll.getLongValue());
        roll.spinUp();
        assertEquals("0", roll.getValue());

        // No start value is given, so the model starts empty; with no wrapping, the spins stop at
        // the minimum and end at 0.
        LongSpinModel stop = new LongSpinModel(0, 255, 16, false, true);
        assertEquals("", stop.getValue());
        stop.spinUp();
        stop.spinDown();
        stop.spinDown();
        assertEquals(0, stop.getLongValue());
        // Input is read in base 16: ff is 255, two characters wide, and 100 is 256, past the
        // maximum.
        stop.setValue("ff");
        assertEquals(255, stop.getLongValue());
        assertEquals(2, stop.getMaxDisplayCharacters());
        try {
            stop.setValue("100");
            fail("past the maximum");
        } catch (IllegalArgumentException expected) {
        }
        // An empty value is accepted and read back as empty.
        stop.setValue("");
        assertEquals("", stop.getValue());

        // a page key in the editor moves one page
        SpinButton button = new SpinButton(20, 0, 255, 10, false, false, true);
        // The page step is 10, so 20 goes to 30 and back to 20.
        button.keyPressed(new KeyEvent(button, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_PAGE_UP, KeyEvent.CHAR_UNDEFINED));
        assertEquals("30", button.getValue());
        button.keyPressed(new KeyEvent(button, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_PAGE_DOWN, KeyEvent.CHAR_UNDEFINED));
        assertEquals("20", button.getValue());
    }

    @Test
    public void enumeratedModelWalksItsValues()
    {
        Vector values = new Vector();
        values.add("AM");
        values.add("PM");
        // Starts at PM, the last value, without wrapping: up stays at PM and the downs stop at AM.
        EnumeratedSpinModel model = new EnumeratedSpinModel("PM", values, false, true);
        model.spinUp();
        assertEquals("PM", model.getObjectValue());
        model.spinDown();
        assertEquals("AM", model.getValue());
        model.spinDown();
        assertEquals("AM", model.getValue());
        // An empty value clears the selection to null, and spinning up from there gives the first
        // value, AM.
        model.setValue("");
        assertNull(model.getObjectValue());
        model.spinUp();
        assertEquals("AM", model.getObjectValue());

        SpinButton button = new SpinButton(values, true, false, false);
        // spinDown here yields PM, the last of the values.
        button.getModel().spinDown();
        assertEquals("PM", button.getObjectValue());
    }
}
