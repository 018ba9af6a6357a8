/*
 * Lets the user pick a date and time with a month combo box, a year spinner, a day grid, hour,
 * minute, second and AM/PM spinners, and OK and Cancel buttons. Each control's event edits the
 * working Calendar selection. Nothing is fired until OK, which compares selection with
 * initialSelection and sends "changed" or "cancel" to the listeners. Cancel always sends "cancel".
 * The month and AM/PM labels are static, built once from the default DateFormatSymbols and shared
 * by all panels. displayWhat decides which groups of controls are laid out.
 */
package com.tallato.gui.widgets.calendar;

import com.tallato.eem.gui.controls.WidgetUtilities;
import com.tallato.gui.widgets.spinbutton.LongSpinModel;
import com.tallato.gui.widgets.spinbutton.SpinButton;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class CalendarPanel extends JPanel implements ActionListener
{
	private static final long serialVersionUID = 1L;
	private SpinButton yearSB, hourSB, minuteSB, secondSB, ampmSB;
	private JComboBox monthCB;

	/**
	 * Listeners are called in the order they were added; adding the same one twice means it is
	 * called twice.
	 */
	private Vector listeners = new Vector();
	/**
	 * Snapshot taken in the constructor and in setDate; OK compares the edited selection against
	 * it.
	 */
	private Calendar initialSelection;
	/**
	 * Working copy edited by every control event and handed out by getSelection.
	 */
	private Calendar selection = Calendar.getInstance();
	private DayOfMonthGrid grid;
	private static Vector monthLabels;
	private static Vector ampmLabels;
	private JButton cancelButton,okButton;

	public CalendarPanel(Date date,int minYear,int maxYear)
	{
		this(date,minYear,maxYear,0);
	}

	public CalendarPanel(Date date,int minYear,int maxYear,int displayWhat)
	{
		selection.setTime(date == null ? new Date() : date);
		// Cloned so that later edits to selection leave the snapshot unchanged.
		initialSelection = (Calendar)selection.clone();
		grid = new DayOfMonthGrid(date);
		grid.addActionListener(this);

		if (monthLabels == null)
			initializeSymbols();

		monthCB = new JComboBox(monthLabels);
		monthCB.setEditable(false);
		// The month index from Calendar matches the combo index, because initializeSymbols keeps
		// the 12 month names in calendar order.
		monthCB.setSelectedIndex(selection.get(Calendar.MONTH));
		monthCB.addActionListener(this);

		yearSB = new SpinButton(selection.get(Calendar.YEAR),minYear,maxYear,10,true,false,true);
		yearSB.setActionDelay(0);
		yearSB.addActionListener(this);

		// HOUR runs from 0 to 11, so 0 is shown as 12; midnight and noon both display 12 and are
		// told apart by the AM/PM spinner.
		int hour = selection.get(Calendar.HOUR);
		if (hour == 0) hour = 12;
		hourSB = new SpinButton(hour,1,12,10,true,false,true);
		hourSB.addActionListener(this);
		minuteSB = new SpinButton(selection.get(Calendar.MINUTE),0,59,10,true,false,true);
		minuteSB.addActionListener(this);
		secondSB = new SpinButton(selection.get(Calendar.SECOND),0,59,10,true,false,true);
		secondSB.addActionListener(this);

		// AM_PM is 0 for AM and 1 for PM, matching the order in which ampmLabels is filled.
		String ampmValue = (String)ampmLabels.elementAt(selection.get(Calendar.AM_PM));
		ampmSB = new SpinButton(ampmValue,ampmLabels,true,false,false);
		ampmSB.addActionListener(this);

		cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(this);
		okButton = new JButton("OK");
		okButton.addActionListener(this);

		Component[] temp = new Component[2];
		temp[0] = cancelButton;
		temp[1] = okButton;
		WidgetUtilities.matchBothWidth(temp,0,21);

		// -- Layout the panel --

		JPanel north = new JPanel();
		north.setLayout(new FlowLayout(FlowLayout.CENTER,10,5));
		north.add(monthCB);
		north.add(yearSB);

		JPanel timePanel = new JPanel(new FlowLayout(FlowLayout.LEFT,4,0));
		timePanel.setBorder(BorderFactory.createEmptyBorder(4,0,4,0));
		timePanel.add(new JLabel("Time:"));
		timePanel.add(hourSB);
		timePanel.add(minuteSB);
		timePanel.add(secondSB);
		timePanel.add(ampmSB);

		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER,4,4));
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);

		JPanel bottomPanel = new JPanel(new BorderLayout());

		setLayout(new BorderLayout());

		// DATE_ONLY leaves out the time row and TIME_ONLY leaves out the month, year and day grid;
		// any other value shows all three.
		if (displayWhat == CalendarComboBox.DISPLAY_DATE_ONLY)
		{
			add(north,BorderLayout.NORTH);
			add(grid,BorderLayout.CENTER);

			bottomPanel.add(BorderLayout.SOUTH,buttonPanel);
		}
		else if (displayWhat == CalendarComboBox.DISPLAY_TIME_ONLY)
		{
			bottomPanel.add(BorderLayout.NORTH,timePanel);
			bottomPanel.add(BorderLayout.SOUTH,buttonPanel);
		}
		else
		{
			add(north,BorderLayout.NORTH);
			add(grid,BorderLayout.CENTER);

			bottomPanel.add(BorderLayout.NORTH,timePanel);
			bottomPanel.add(BorderLayout.SOUTH,buttonPanel);
		}

		add(bottomPanel,BorderLayout.SOUTH);
	}

	private static void initializeSymbols()
	{
		DateFormatSymbols symbols = new DateFormatSymbols();

		// For the Gregorian calendar, getMonths returns 13 entries with an empty last one, which
		// the loop below drops.
		String months[] = symbols.getMonths();

		monthLabels = new Vector();

		for (int i = 0; i < months.length; i++)
		{
			if (months[i] != null && months[i].length() > 0)
				monthLabels.addElement(months[i]);
		}

		String[] ampm = symbols.getAmPmStrings();
		ampmLabels = new Vector();
		ampmLabels.addElement(ampm[0]);
		ampmLabels.addElement(ampm[1]);
	}

	public void setDate(Date d)
	{
		if (d == null) d = new Date();

		// Resetting both the snapshot and the working copy means pressing OK without edits
		// afterwards fires "cancel".
		initialSelection.setTime(d);
		selection.setTime(d);
		grid.setDate(d,false);
		monthCB.setSelectedIndex(selection.get(Calendar.MONTH));
		((LongSpinModel)yearSB.getModel()).setValue(selection.get(Calendar.YEAR));

		int hour = selection.get(Calendar.HOUR);
		if (hour == 0)
			hour = 12;

		((LongSpinModel)hourSB.getModel()).setValue(hour);
		((LongSpinModel)minuteSB.getModel()).setValue(selection.get(Calendar.MINUTE));
		((LongSpinModel)secondSB.getModel()).setValue(selection.get(Calendar.SECOND));

		String ampmValue = (String)ampmLabels.elementAt(selection.get(Calendar.AM_PM));
		ampmSB.getModel().setValue(ampmValue);
	}

	public void actionPerformed(ActionEvent e)
	{
		Object comp = e.getSource();

		if (comp == cancelButton)
		{
			fireActionEvent(new ActionEvent(this,ActionEvent.ACTION_PERFORMED,"cancel"));
		}
		else
		{
			Calendar oldSelection = (Calendar)selection.clone();

			if (comp == monthCB)
			{
				int monthNum = monthCB.getSelectedIndex();
				selection.set(Calendar.MONTH,monthCB.getSelectedIndex());
				//Calendar may roll over to the next month if the day is out of range
				int newMonthNum = selection.get(Calendar.MONTH);
				if (newMonthNum != monthNum)
				{
					// Calendar is lenient, so on January 31 choosing February gives February 31,
					// which rolls to March 3 in a common year. Subtracting the day of month (3)
					// steps back to February 28, the last day of the intended month.
					selection.add(Calendar.DATE,-selection.get(Calendar.DATE));
				}
				grid.setDate(selection.getTime(),false);
			}
			else if (comp == yearSB)
			{
				int monthNum = selection.get(Calendar.MONTH);
				selection.set(Calendar.YEAR,(int)yearSB.getLongValue());
				// The same step-back handles February 29 moved to a common year: it rolls to March
				// 1 and then returns to February 28.
				if (selection.get(Calendar.MONTH) != monthNum)
				{
					selection.add(Calendar.DATE,-selection.get(Calendar.DATE));
				}
				grid.setDate(selection.getTime(),false);
			}
			else if (comp == hourSB)
			{
				// getHours maps 12 to 0 and the AM/PM offset adds 0 or 12; for example, 3 PM gives
				// 15, 12 AM gives 0 and 12 PM gives 12.
				selection.set(Calendar.HOUR_OF_DAY,
						getHours() + getAMPMOffset());
			}
			else if (comp == minuteSB)
			{
				selection.set(Calendar.MINUTE,(int)minuteSB.getLongValue());
			}
			else if (comp == secondSB)
			{
				selection.set(Calendar.SECOND,(int)secondSB.getLongValue());
			}
			else if (comp == ampmSB)
			{
				selection.set(Calendar.HOUR_OF_DAY,
					getHours() + getAMPMOffset());
			}
			else if (comp == grid)
			{
				selection.set(Calendar.DATE,grid.getDay());
			}

			if (comp == okButton)
			{
				// Calendar.equals compares the time and the calendar settings, so any real edit
				// reports "changed".
				if (!selection.equals(initialSelection) )
				{
					fireActionEvent(new ActionEvent(this,ActionEvent.ACTION_PERFORMED,"changed"));
				}
				else
				{
					fireActionEvent(new ActionEvent(this,ActionEvent.ACTION_PERFORMED,"cancel"));
				}
			}
		}
	}

	private int getHours()
	{
		int hours = (int)hourSB.getLongValue();
		if (hours == 12)
			return 0;
		else
			return hours;
	}

	private  int getAMPMOffset()
	{
		// AM is the first label; any other spinner value counts as PM.
		boolean am = ampmSB.getValue().equals(ampmLabels.elementAt(0));
		return am ? 0 : 12;
	}

	public Calendar  getSelection()
	{
		// The live working Calendar is returned, not a copy.
		return selection;
	}

	public void  addActionListener(ActionListener listener)
	{
		listeners.addElement(listener);
	}

	public void  removeActionListener(ActionListener listener)
	{
		listeners.removeElement(listener);
	}

	private void  fireActionEvent(ActionEvent event)
	{
		for (int i = 0; i < listeners.size(); i++)
			((ActionListener)listeners.elementAt(i)).actionPerformed(event);
	}
}
