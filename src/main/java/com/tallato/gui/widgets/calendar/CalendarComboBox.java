/*
 * Shows one formatted date in a combo box and pops up a CalendarPanel to edit it. The constructors
 * and setDate pick a formatter, using a long date-time format when none is given, and set it to
 * the default time zone. Through configureTime they then create or update the single reused panel
 * and store the date as the combo value. showPopup loads the current value into the panel and
 * starts listening to it. The panel's "changed" or "cancel" events return to actionPerformed,
 * which stores a changed value, notifies users and hides the popup; hiding also stops the
 * listening.
 */
package com.tallato.gui.widgets.calendar;

import com.tallato.gui.widgets.combobox.GenericComboBox;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import javax.swing.BorderFactory;
import javax.swing.SwingUtilities;

public class CalendarComboBox extends GenericComboBox implements ActionListener
{
	private static final long serialVersionUID = 1L;
	/**
	 * Display modes passed to CalendarPanel, which compares them to choose which controls it lays
	 * out.
	 */
	public static int DISPLAY_DATE_AND_TIME = 0;
	public static int DISPLAY_DATE_ONLY = 1;
	public static int DISPLAY_TIME_ONLY = 2;

	/**
	 * Built once, either by configureTime or lazily by getPopupComponent, and reused for every
	 * later date and popup.
	 */
	private CalendarPanel _calendarPanel;
	private DateFormat formatter;
	/**
	 * Read only when the panel is first built, so changing it afterwards does not change the
	 * layout of an existing panel.
	 */
	private int displayType = DISPLAY_DATE_AND_TIME;

	public CalendarComboBox(DateFormat format)
	{
		this(format,DISPLAY_DATE_AND_TIME);
	}

	public CalendarComboBox(DateFormat format,int displayOption)
	{
		displayType = displayOption;
		Calendar selection = Calendar.getInstance();
		selection.get(Calendar.YEAR);
		selection.setTime(new Date());
		selection.set(Calendar.SECOND,0);

		if (format != null)
		{
			formatter = format;
		}
		else
		{
			formatter = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG);
		}
		// setTimeZone changes the given DateFormat object itself, so a caller sharing that format
		// sees the default zone too.
		formatter.setTimeZone(TimeZone.getDefault());

		configureTime(selection);
	}

	public CalendarComboBox()
	{
		this((DateFormat)null);
	}

	public CalendarComboBox(Date date,DateFormat format)
	{
		this(date,format,DISPLAY_DATE_AND_TIME);
	}

	public CalendarComboBox(Date date,DateFormat format,int displayOption)
	{
		displayType = displayOption;
		if (format != null)
		{
			formatter = format;
		}
		else
		{
			formatter = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG);
		}
		formatter.setTimeZone(TimeZone.getDefault());

		// No value is stored and no panel is built here; getPopupComponent builds one centred on
		// the current year when the popup is first shown.
		if (date == null)
		{
			return;
		}

		Calendar selection = Calendar.getInstance();
		selection.get(Calendar.YEAR);
		selection.setTime(date == null ? new Date() : date);

		configureTime(selection);
	}

	public CalendarComboBox(Date date,int displayOption)
	{
		this(date,null,displayOption);
	}

	public CalendarComboBox(Date date)
	{
		this(date,null,DISPLAY_DATE_AND_TIME);
	}

	public CalendarComboBox(Date date,int minYear,int maxYear,DateFormat format)
	{
		this(date,minYear,maxYear,format,DISPLAY_DATE_AND_TIME);
	}

	public CalendarComboBox(Date date,int minYear,int maxYear,DateFormat format,int displayOption)
	{
		displayType = displayOption;
		if (format != null)
		{
			formatter = format;
		}
		else
		{
			formatter = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG);
		}
		//Set  to current time zone
		formatter.setTimeZone(TimeZone.getDefault());

		//Nothing to be done if date is null
		if (date == null)
		{
			return;
		}

		Calendar selection = Calendar.getInstance();
		selection.get(Calendar.YEAR);
		selection.setTime(date == null ? new Date() : date);

		configureTime(selection,minYear,maxYear);
	}

	//showTime and showAMPM are ignored
	public CalendarComboBox(Date date,int minYear,int maxYear,boolean showTime,boolean showAMPM,DateFormat format)
	{
		this(date,minYear,maxYear,format);
	}

	public Date getDate()
	{
		return (Date)getValue();
	}

	public void showPopup()
	{
		Object value = getValue();
		getPopupComponent();
		if (value != null)
		{
			_calendarPanel.setDate((Date)value);
		}
		_calendarPanel.addActionListener(this);
		super.showPopup();
	}

	/*
	 * Keeps the current formatter and display type.
	 */
	public void setDate(Date date)
	{
		// Passing null keeps the current formatter, because the second setDate replaces the
		// formatter only when one is given or none exists yet.
		setDate(date,null,displayType);
	}

	public void setDate(Date date,DateFormat format,int displayOption)
	{
		displayType = displayOption;
		// The value is stored even when date is null; the early return below then leaves the panel
		// on its previous date.
		setValue(date);
		//Note: calendar is obtained using default TimeZone
		Calendar selection = Calendar.getInstance();
		selection.get(Calendar.YEAR);
		selection.setTime(date == null ? new Date() : date);

		if (format != null)
		{
			formatter = format;
		}
		else if (formatter == null)
		{
			formatter = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG);
		}

		//Explicitly set the formatter to the current time zone.
		formatter.setTimeZone(TimeZone.getDefault());

		if (date == null)
		{
			return;
		}

		configureTime(selection);
	}

	private Date getSelectionTime(Calendar selection)
	{
		Date date = null;
		try
		{
			// Any exception from getTime is caught, not only IllegalArgumentException, and the
			// current time is used instead.
			date = selection.getTime();
		}
		catch (Exception e) //IllegalArgumentException Exception
		{
			//Fall back to the current date.
			date = new Date();
		}
		return date;
	}

	/**
	 * minYear and maxYear only matter when the panel is first built; later calls only move its
	 * date, so the year spinner keeps its first range.
	 */
	private void configureTime(Calendar selection, int minYear, int maxYear)
	{
		//Get a date object from calendar.
		Date selDate = getSelectionTime(selection);

		//Reuse the CalendarPanel once created.
		if (_calendarPanel == null)
		{
			_calendarPanel = new CalendarPanel(selDate,minYear,maxYear,displayType);
		}
		else
		{
			_calendarPanel.setDate(selDate);
		}

		//set ComboBox model value.
		setValue(selDate);
	}



	private void configureTime(Calendar selection)
	{
		//get selected year
		int currentYear = selection.get(Calendar.YEAR);

        //if year is before 1975 use Pc date.
		if (currentYear < 1975)
		{
			GregorianCalendar pcDate = new GregorianCalendar();
			currentYear = pcDate.get(Calendar.YEAR);

		}

		// The year range is 50 years either side, so a selected year Y gives Y-50 to Y+50.
		configureTime(selection,currentYear-50,currentYear+50);
	}

	public void updateUI()
	{
		super.updateUI();
		if (_calendarPanel != null)
		{
			SwingUtilities.updateComponentTreeUI(_calendarPanel);
		}
	}

	/**
	 * Method to get GUI compound object for the popup in JPopup.
	 */
	protected Component  getPopupComponent()
	{
		//Late initialization of the calendar panel.
		if (_calendarPanel == null)
		{
			Date d = new Date();
			// Date.getYear counts from 1900, so adding 1900 gives the calendar year; the range is
			// then 50 years below to 50 above it.
			int minYear = d.getYear()+1900-50;
			int maxYear = minYear+100;
			_calendarPanel = new CalendarPanel(d,minYear,maxYear,displayType);
		}
		return _calendarPanel;
	}

	protected void createPopup()
	{
		super.createPopup();
		// popup is created by the superclass call, so the border can only be set after it.
		popup.setBorder(BorderFactory.createRaisedBevelBorder());
	}

	/**
	 * Method to initialize combo box with combo items.
	 *
	 */
	protected void prepareCombo()
	{
		combo.removeAllItems();
		Object value = getValue();
		if (value != null)
		{
			// Only the formatted stored value is listed, so the combo shows exactly one item.
			combo.addItem(formatter.format((Date)getValue()));
			combo.setSelectedIndex(0);
		}
		else
		{
			// With no value, a blank entry is selected first and a formatted current time is
			// offered as the second entry.
			combo.addItem("");
			combo.addItem(formatter.format(new Date()));
			combo.setSelectedIndex(0);
		}
	}

	//ActionListener
	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource() == _calendarPanel)
		{
			// "changed" stores the panel's selection and notifies users; any other command, such
			// as "cancel", only closes the popup.
			if (e.getActionCommand().compareTo("changed") == 0)
			{
				setValue(((CalendarPanel)e.getSource()).getSelection().getTime());
				fireUserActionEvent();
			}
			hidePopup();
		}
		else if (e.getSource() == getGenericModel())
		{
			Container parent = getParent();
			if (parent != null)
			{
				// Events from the model trigger a relayout of the parent, since the new text may
				// need a different width.
				invalidate();
				parent.validate();
			}

			repaint();
		}
	}

	public boolean isPopupShowing()
	{
		// False until createPopup has made the popup.
		boolean ispopup = false;
		if (popup != null)
		{
			ispopup = popup.isShowing();
		}
		return ispopup;
	}

	public void hidePopup()
	{
		if (popup != null && popup.isShowing())
		{
			// Stops listening only while the popup is showing, which undoes the registration made
			// in showPopup.
			_calendarPanel.removeActionListener(this);
			super.hidePopup();
		}
	}
}
