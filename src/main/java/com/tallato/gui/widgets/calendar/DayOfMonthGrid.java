/*
 * Draws one month as a seven-column grid: a row of weekday names, blank labels up to the month's
 * first weekday, then one toggle button per day. All state is the single Calendar; setDate and a
 * button press both change it, rebuild the whole grid from it and fire an event to the listeners.
 * The event's command is the selected day of the month, and getDay reads that same field.
 */
package com.tallato.gui.widgets.calendar;

import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;

/**
 * The days of one month as a grid of buttons under the names of the week
 * days. Pressing a day selects it and tells the action listeners.
 */
public class DayOfMonthGrid extends JComponent implements ActionListener
{
	private static final long serialVersionUID = 1L;

	private Calendar calendar = Calendar.getInstance();
	private Vector listeners = new Vector();

	public DayOfMonthGrid(Date date)
	{
		// Zero rows with seven columns lets the grid add as many rows as the labels and buttons
		// need.
		setLayout(new GridLayout(0, 7));
		setDate(date, false);
	}

	/**
	 * Shows the month of the date with its day selected; notify tells the
	 * listeners as a press would.
	 */
	public void setDate(Date date, boolean notify)
	{
		// A null date shows today.
		calendar.setTime(date == null ? new Date() : date);
		buildGrid();
		if (notify)
			fireActionEvent();
	}

	public int getDay()
	{
		return calendar.get(Calendar.DATE);
	}

	private void buildGrid()
	{
		removeAll();

		String[] dayNames = new DateFormatSymbols().getShortWeekdays();
		int firstDay = calendar.getFirstDayOfWeek();
		for (int i = 0; i < 7; i++)
		{
			// getShortWeekdays is indexed 1..7 with Sunday at 1. With a Monday start (firstDay 2),
			// i=0 gives (1+0)%7+1 = 2, Monday, and i=6 gives 7%7+1 = 1, Sunday.
			JLabel label = new JLabel(dayNames[(firstDay - 1 + i) % 7 + 1], SwingConstants.CENTER);
			add(label);
		}

		// A clone is used so that moving to day 1 leaves the selected date unchanged.
		Calendar first = (Calendar) calendar.clone();
		first.set(Calendar.DATE, 1);
		// Example: a month starting on Wednesday (4) with weeks starting Monday (2) gives
		// (4-2+7)%7 = 2 blank cells; adding 7 keeps the result non-negative.
		int blanks = (first.get(Calendar.DAY_OF_WEEK) - firstDay + 7) % 7;
		for (int i = 0; i < blanks; i++)
			add(new JLabel());

		// The ButtonGroup allows only one day button to be selected at a time.
		ButtonGroup group = new ButtonGroup();
		int days = calendar.getActualMaximum(Calendar.DATE);
		for (int day = 1; day <= days; day++)
		{
			JToggleButton button = new JToggleButton(Integer.toString(day));
			button.setMargin(new Insets(1, 1, 1, 1));
			button.setActionCommand(Integer.toString(day));
			button.setSelected(day == getDay());
			button.addActionListener(this);
			group.add(button);
			add(button);
		}

		revalidate();
		repaint();
	}

	public void actionPerformed(ActionEvent e)
	{
		calendar.set(Calendar.DATE, Integer.parseInt(e.getActionCommand()));
		buildGrid();
		fireActionEvent();
	}

	public void addActionListener(ActionListener listener)
	{
		listeners.addElement(listener);
	}

	public void removeActionListener(ActionListener listener)
	{
		listeners.removeElement(listener);
	}

	private void fireActionEvent()
	{
		ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, Integer.toString(getDay()));
		for (int i = 0; i < listeners.size(); i++)
			((ActionListener) listeners.elementAt(i)).actionPerformed(event);
	}
}
