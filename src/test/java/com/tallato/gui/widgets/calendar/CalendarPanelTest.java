/*
 * Drives a CalendarPanel through the components it contains, found by a recursive walk. Clicking a
 * day toggle button sets the selection and pressing OK notifies the action listener. Choosing
 * February in the month combo box keeps the day within the shorter month.
 */
package com.tallato.gui.widgets.calendar;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JToggleButton;

import org.junit.Test;

public class CalendarPanelTest
{
    @Test
    public void picksADayOfTheGrid()
    {
        CalendarPanel panel = new CalendarPanel(new GregorianCalendar(2009, Calendar.FEBRUARY, 3).getTime(), 2000, 2020);
        final Vector commands = new Vector();
        panel.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e) { commands.add(e.getActionCommand()); }
        });
        Vector days = new Vector();
        find(panel, JToggleButton.class, days);
        // February 2009 has 28 days, so there are 28 day toggles; index 16 is the 17th day.
        assertEquals(28, days.size());
        ((AbstractButton) days.get(16)).doClick();
        assertEquals(17, panel.getSelection().get(Calendar.DATE));
        assertEquals(Calendar.FEBRUARY, panel.getSelection().get(Calendar.MONTH));

        Vector buttons = new Vector();
        find(panel, AbstractButton.class, buttons);
        for (int i = 0; i < buttons.size(); i++)
            if ("OK".equals(((AbstractButton) buttons.get(i)).getText()))
                ((AbstractButton) buttons.get(i)).doClick();
        // Only one command is recorded, so clicking a day fires no action and OK fires a single
        // one named changed.
        assertEquals("[changed]", commands.toString());
    }

    @Test
    public void aShorterMonthKeepsItsLastDay()
    {
        CalendarPanel panel = new CalendarPanel(new GregorianCalendar(2009, Calendar.JANUARY, 31).getTime(), 2000, 2020);
        Vector months = new Vector();
        find(panel, JComboBox.class, months);
        ((JComboBox) months.get(0)).setSelectedIndex(Calendar.FEBRUARY);
        assertEquals(Calendar.FEBRUARY, panel.getSelection().get(Calendar.MONTH));
        assertEquals(28, panel.getSelection().get(Calendar.DATE));
    }

    /**
     * Depth first, the component itself before its children, in container order; the tests rely on
     * this order when they pick by index.
     */
    private static void find(Component c, Class type, Vector found)
    {
        if (type.isInstance(c))
            found.add(c);
        if (c instanceof Container)
            for (int i = 0; i < ((Container) c).getComponentCount(); i++)
                find(((Container) c).getComponent(i), type, found);
    }
}
