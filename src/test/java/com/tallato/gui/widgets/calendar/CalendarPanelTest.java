package com.tallato.gui.widgets.calendar;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Vector;

import javax.swing.AbstractButton;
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
        DayOfMonthGrid grid = (DayOfMonthGrid) find(panel, DayOfMonthGrid.class, null);
        assertEquals(28, grid.getComponentCount() - 7 - 0 - blanks(grid));
        ((AbstractButton) find(grid, JToggleButton.class, "17")).doClick();
        assertEquals(17, grid.getDay());
        assertEquals(17, panel.getSelection().get(Calendar.DATE));
        assertEquals(Calendar.FEBRUARY, panel.getSelection().get(Calendar.MONTH));
        ((AbstractButton) find(panel, AbstractButton.class, "OK")).doClick();
        assertEquals("[changed]", commands.toString());
    }

    private static int blanks(DayOfMonthGrid grid)
    {
        int n = 0;
        for (int i = 7; i < grid.getComponentCount(); i++)
            if (!(grid.getComponent(i) instanceof JToggleButton)) n++;
        return n;
    }

    private static Component find(Component c, Class type, String text)
    {
        if (type.isInstance(c) && (text == null || text.equals(((AbstractButton) c).getText())))
            return c;
        if (c instanceof java.awt.Container)
            for (int i = 0; i < ((java.awt.Container) c).getComponentCount(); i++) {
                Component found = find(((java.awt.Container) c).getComponent(i), type, text);
                if (found != null) return found;
            }
        return null;
    }
}
