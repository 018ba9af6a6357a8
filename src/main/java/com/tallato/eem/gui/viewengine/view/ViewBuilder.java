/*
 * Builds Swing widgets from view-model objects (text labels, button rows, typed input fields, and
 * tables with optional master-detail split panes) and places them in a caller's GridBagLayout
 * panel. The same instance then acts as the listener for those widgets and writes edited values
 * back. buildField stores the FieldObject on its widget under the "fieldObject" client property.
 * Action, focus and key events read that property, and setProperty(JComponent) validates the text
 * before setProperty(FieldObject, Object) commits it, either inline inside a dialog or on a new
 * thread behind a progress dialog. Static state is shared by every instance: a queue that runs
 * threads one at a time, an error flag, a set-in-progress counter and a busy-cursor counter.
 */
package com.tallato.eem.gui.viewengine.view;

import com.ixrolio.optivity.ncs.NCS;
import com.tallato.eem.events.DeviceConnectionLostLambdaEvent;
import com.tallato.eem.gui.controls.WidgetConstantsI;
import com.tallato.eem.gui.controls.entry.JMarginTextField;
import com.tallato.eem.gui.controls.table.DefaultComparator;
import com.tallato.eem.gui.controls.table.LambdaTable;
import com.tallato.eem.gui.custom.template.ModelTreeTable;
import com.tallato.eem.gui.datasource.DataFieldInfo;
import com.tallato.eem.gui.datasource.DataSourceException;
import com.tallato.eem.gui.datasource.RecordHandle;
import com.tallato.eem.gui.util.DocumentSizeFilter;
import com.tallato.eem.gui.util.ImageLoader;
import com.tallato.eem.gui.viewengine.Engine;
import com.tallato.eem.gui.viewengine.custom.CouldNotEvaluateConditionException;
import com.tallato.eem.gui.viewengine.custom.CustomWidget;
import com.tallato.eem.gui.viewengine.custom.ModelViewObject;
import com.tallato.eem.gui.viewengine.custom.tree.JTreeTable;
import com.tallato.eem.gui.viewengine.custom.tree.TreeTableModelAdapter;
import com.tallato.eem.gui.viewengine.model.ApplicationObject;
import com.tallato.eem.gui.viewengine.model.ButtonObject;
import com.tallato.eem.gui.viewengine.model.ColumnGroupObject;
import com.tallato.eem.gui.viewengine.model.ColumnObject;
import com.tallato.eem.gui.viewengine.model.DefineActionObject;
import com.tallato.eem.gui.viewengine.model.DetailsObject;
import com.tallato.eem.gui.viewengine.model.DialogObject;
import com.tallato.eem.gui.viewengine.model.FieldObject;
import com.tallato.eem.gui.viewengine.model.PanelObject;
import com.tallato.eem.gui.viewengine.model.SplitPanelObject;
import com.tallato.eem.gui.viewengine.model.TabbedPanelObject;
import com.tallato.eem.gui.viewengine.model.TableObject;
import com.tallato.eem.gui.viewengine.model.TableObjectModel;
import com.tallato.eem.gui.viewengine.model.TextObject;
import com.tallato.eem.gui.viewengine.model.TreeBrowserObject;
import com.tallato.eem.gui.viewengine.model.TreeNodeObject;
import com.tallato.eem.gui.viewengine.model.ViewObject;
import com.tallato.eem.service.client.impl.FrameContext;
import com.tallato.eem.service.logging.EEMLoggerI;
import com.tallato.eem.service.logging.LogService;
import com.tallato.gui.widgets.calendar.CalendarComboBox;
import com.tallato.gui.widgets.dialog.MultiMessageDialog;
import com.tallato.gui.widgets.dialog.PasswordConfirmationDialogField;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.KeyEventDispatcher;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.InputStream;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.SpinnerDateModel;
import javax.swing.SpinnerModel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;
import javax.swing.text.DefaultFormatter;
import javax.swing.text.DocumentFilter;
import javax.swing.text.JTextComponent;
import javax.swing.text.NumberFormatter;
import javax.swing.text.PlainDocument;

/**
 * This is the basic widgets builder It will build text label, buttons, fields
 * and tables
 * 
 */
public class ViewBuilder implements ActionListener, FocusListener,
		ChangeListener, KeyEventDispatcher {

	/**
	 * Static, so shared by every instance; buildField and its error paths set it to true, and only
	 * an explicit setDataRetrievalErrorHappened(false) clears it.
	 */
	private static boolean _dataRetrievalErrorHappened = false;
	/**
	 * Element 0 is the thread that is running and later elements wait their turn; addToThreadTable
	 * and removeFromThreadTable, both synchronized on the class, keep this order.
	 */
	private static Vector _threadTable = new Vector();
	private Cursor _busy_cursor = Cursor
			.getPredefinedCursor(Cursor.WAIT_CURSOR);
	private Cursor _done_cursor = Cursor.getDefaultCursor();
	/**
	 * Client-property key under which each input widget holds its FieldObject; setProperty, the
	 * ESC reset and dispatchKeyEvent read it, and cleanup clears it.
	 */
	private static final String FIELD_PROPERTY = "fieldObject";
	/**
	 * Client-property key for the ButtonObject on each built JButton; focusLost reads it to tell
	 * model buttons and cancel buttons from other buttons.
	 */
	private static final String BUTTON_PROPERTY = "buttonObject";
	/**
	 * Last panel given to buildField or buildTable; buildTable adds its component here, the detail
	 * thread passes it on, and setRecordHandleProperty uses it as the owner of its error dialog.
	 */
	private JComponent _parentPanel = null;
	private static EEMLoggerI log = null;
	/**
	 * Split pane made most recently by buildDetailsPanel, handed out by getSplitPanel.
	 */
	private JSplitPane _splitPanel = null;
	/**
	 * Field whose last value failed validation; while it is set, setProperty ignores every other
	 * field, so the user must correct this one or press ESC first.
	 */
	private com.tallato.eem.gui.viewengine.model.FieldObject setFailedForFieldObject = null;

	public ViewBuilder() {
		initializeLogging();
	}
	
	/**
	 * Created lazily and held statically so the static thread-queue methods can log before any
	 * ViewBuilder has been constructed.
	 */
	private static void initializeLogging() {
		if ( log == null )
			log = LogService.getCurrentService().getEEMLogger(ViewBuilder.class.getName());
	}

	/**
	 * adds a Thread to a Vector, if is the only Thread, it will start it, if
	 * not,it will just add to the Vector
	 * 
	 */
	public static synchronized void addToThreadTable(Thread t,
			boolean treeNodeChanged) {
		// With treeNodeChanged, every pending thread (index 1 and up) is dropped before t is
		// queued, so t replaces any queued work while the running head stays; e.g. [A,B,C] becomes
		// [A] and then [A,t].
		initializeLogging();
		if (treeNodeChanged) {
			while (_threadTable.size() > 1) {
				log.info("in addToThreadTable(), tossing thread: " + _threadTable.elementAt(1));
				_threadTable.remove(1);
			}
		}
		// An empty queue means nothing is running, so t starts at once; otherwise t only waits,
		// and is started later by removeFromThreadTable when it becomes the head.
		if (_threadTable.size() == 0) {
			_threadTable.addElement(t);
			log.info("in addToThreadTable(), starting immediately: " + t);
			t.start();
		} else {
			log.info("in addToThreadTable(), one thread running, " + (_threadTable.size() - 1) +
					" threads pending, waiting to start: " + t);
			_threadTable.addElement(t);
		}
	}

	/**
	 * remove the Thread from the Vector, and start the next thread
	 * 
	 */
	public static synchronized void removeFromThreadTable(Thread t) {
		log.info("in removeFromThreadTable(), removing: " + t);
		// A thread that is not queued, such as one dropped by addToThreadTable, changes nothing;
		// otherwise the new head, if any, is started.
		if (_threadTable.contains(t)) {
			_threadTable.removeElement(t);
			if (_threadTable.size() > 0) {
				Thread nextThread = (Thread)_threadTable.elementAt(0);
				log.info("in removeFromThreadTable(), starting pending thread: " + nextThread);
				nextThread.start();
			}
			else {
				// no more active or pending threads, clear currentRefreshID
				ApplicationObject.clearCurrentRefreshID();
			}
		}
	}

	/**
	 * return the Vector
	 * 
	 */
	public static Vector getThreadTable() {
		// Returns the shared Vector itself, so any change a caller makes to it also changes the
		// scheduling kept by the two methods above.
		return _threadTable;
	}

	public static boolean didDataRetrievalErrorHappened() {
		return _dataRetrievalErrorHappened;
	}

	/**
	 * Static setter for the shared error flag; buildField sets it to true whenever reading or
	 * building a field fails.
	 */
	public static void setDataRetrievalErrorHappened(
			boolean _dataRetrievalErrorHappened) {
		ViewBuilder._dataRetrievalErrorHappened = _dataRetrievalErrorHappened;
	}

	/**
	 * Walks the container tree depth-first and clears the FieldObject property on every
	 * JComponent, so later events, ESC resets and setProperty calls no longer find a model object
	 * there.
	 */
	public static void cleanup(Container container) {
		if (container == null)
			return;

		Component[] comps = container.getComponents();
		if (comps != null) {
			for (int i = 0; i < comps.length; i++) {

				if (comps[i] instanceof JComponent) {
					JComponent jcomp = (JComponent) comps[i];
					if (jcomp != null)
						jcomp.putClientProperty(FIELD_PROPERTY, null);

					jcomp = null;
				}

				if (comps[i] instanceof Container) {
					Container cont = (Container) comps[i];
					cleanup(cont);
				}

			}
		}
		container = null;
	}

	public void buildText(JComponent panel, GridBagLayout gblCP, TextObject to) {
		buildText(panel, gblCP, to, -1, -1, true);
	}

	public void buildText(JComponent panel, GridBagLayout gblCP,
			TextObject to, boolean lastColumn) {
		buildText(panel, gblCP, to, -1, -1, lastColumn);
	}

	public void buildText(JComponent panel, GridBagLayout gblCP,
			TextObject to, int gridx, int gridy, boolean lastColumn) {
		// A condition that throws is treated as false, so a text whose condition cannot be
		// evaluated is not shown at all.
		boolean conditionEvaluatedAndIsValid = false;
		try {
			conditionEvaluatedAndIsValid = to.isConditionValid();
		}
		catch(CouldNotEvaluateConditionException e2) {
			conditionEvaluatedAndIsValid = false;
		}
		if (conditionEvaluatedAndIsValid) {
			String labelText = to.getDisplayTitle();
			Icon icon = getIcon(to);
			int alignment = getAlignment(to);
			JLabel label = new JLabel(labelText, icon, alignment);
			// Style NONE keeps the default font and getIcon returns no icon for it; every other
			// style gets a bold font and an icon.
			Font font = label.getFont();
			// If style is NONE leave it as a normal default font, else we
			// bold the font
			if (!"NONE".equalsIgnoreCase(to.getStyle()))
				label.setFont(font.deriveFont(Font.BOLD));

			GridBagConstraints gbcField = new GridBagConstraints();
			// getFieldInsets returns a new Insets each call, so changing its sides here affects
			// only this label; only positive insets from the model replace the defaults (2, 4, 2,
			// 4).
			gbcField.insets = getFieldInsets();
			if ( to.getLeftInset() > 0 )
				gbcField.insets.left = to.getLeftInset();
			if ( to.getRightInset() > 0 )
				gbcField.insets.right = to.getRightInset();
			if ( to.getTopInset() > 0 )
				gbcField.insets.top = to.getTopInset();
			if ( to.getBottomInset() > 0 )
				gbcField.insets.bottom = to.getBottomInset();

			// Make the label expand to the remaining horizontal space
			gbcField.weightx = 1.0;
			gbcField.fill = GridBagConstraints.HORIZONTAL;
			// lastColumn ends the grid row after this label; otherwise the next component goes
			// into the same row.
			if (lastColumn)
				gbcField.gridwidth = GridBagConstraints.REMAINDER;
			gblCP.setConstraints(label, gbcField);
			panel.add(label);
		}
	}

	public void buildButtons(JComponent panel, GridBagLayout gblCP,
			Vector buttons) {
		buildButtons(panel, gblCP, buttons, -1, -1, false);
	}

	public void buildButtons(JComponent panel, GridBagLayout gblCP, Vector buttons, boolean ignoreVisibilityFlag) {
		buildButtons(panel, gblCP, buttons, -1, -1, ignoreVisibilityFlag);
	}

	public void buildButtons(JComponent panel, GridBagLayout gblCP, Vector buttons, int gridx, int gridy, boolean ignoreVisibilityFlag) {
		// An empty vector adds nothing; otherwise every visible button is placed in one FlowLayout
		// panel that fills the rest of the grid row.
		if (buttons.size() > 0) {
			ArrayList realButtons = new ArrayList();
			boolean onDialog = false;
			// Build individual buttons and package them in a panel
			for (int i = 0; i < buttons.size(); i++) {
				ButtonObject bo = (ButtonObject) buttons.elementAt(i);
				// With ignoreVisibilityFlag, every button is built whatever its condition; without
				// it, buttons whose condition is false or cannot be evaluated are skipped.
				if ( !ignoreVisibilityFlag ) {
					boolean conditionEvaluatedAndIsValid = false;
					try {
						conditionEvaluatedAndIsValid = bo.isConditionValid();
					}
					catch(CouldNotEvaluateConditionException e2) {
						conditionEvaluatedAndIsValid = false;
					}
					if ( !conditionEvaluatedAndIsValid )
						continue;
				}
				// Only the button at index 0 decides onDialog, and only when it was not skipped
				// above; onDialog right-aligns the whole row.
				if (i == 0) {
					ModelViewObject parent = bo.getParent();
					if (parent != null && parent instanceof DialogObject) {
						onDialog = true;
					}
				}// if
				String text = bo.getTitle();
				ImageIcon icon = null;
				InputStream iconStream = bo.getIconStream();
				if (iconStream != null) {
					icon = ImageLoader.getIcon(iconStream);
				}
				JButton button = new JButton(text, icon);
				String help = bo.getFieldLevelHelp();
				button.setToolTipText(help);
				// The ButtonObject handles the click itself; this builder only listens to focus,
				// so focusLost can commit a pending field edit before the button acts.
				button.addActionListener(bo);
				button.addFocusListener(this);
				bo.setUIButton(button);
				// Lets focusLost find the ButtonObject behind a focused button and skip committing
				// when it is a cancel button.
				button.putClientProperty(BUTTON_PROPERTY, bo);
				realButtons.add(button);
			}// for i
			// Returns null when every button was skipped, and then no panel is added to the
			// layout.
			JPanel buttonPanel = buildButtonPanel(realButtons, onDialog);
			if (buttonPanel != null) {
				GridBagConstraints gbcButtons = new GridBagConstraints();
				gbcButtons.fill = GridBagConstraints.HORIZONTAL;
				gbcButtons.weightx = 1.0;
				gbcButtons.weighty = 0.0;
				// The 11 px left inset is fixed for button rows and does not come from
				// getFieldInsets.
				gbcButtons.insets = new Insets(0, 11, 0, 0);
				gbcButtons.gridwidth = GridBagConstraints.REMAINDER;
				gbcButtons.anchor = GridBagConstraints.WEST;
				gblCP.setConstraints(buttonPanel, gbcButtons);
				panel.add(buttonPanel);
			}
		}
	}

	public void buildField(JComponent panel, GridBagLayout gblCP, FieldObject fo) {
		buildField(panel, gblCP, fo, -1, -1, true);
	}

	public void buildField(JComponent panel, GridBagLayout gblCP,
			FieldObject fo, boolean lastColumn) {
		buildField(panel, gblCP, fo, -1, -1, lastColumn);
	}

	public void buildField(JComponent panel, GridBagLayout gblCP,
			FieldObject fo, int gridx, int gridy, boolean lastColumn) {
		// Remembered so buildTable, the detail renderer and setRecordHandleProperty can use the
		// last panel as layout target or dialog owner.
		_parentPanel = panel;
		JComponent compField = null;

		Object dataFieldValue = null;
		try {
			// The value is read before the applicability test; a field with a field ref that does
			// not apply returns without adding anything, not even its caption.
			dataFieldValue = fo.getDataFieldValue();
			if (fo.getFieldRef() != null) {
				if (!fo.isFieldApplicable()) {
					return;
				}
			}

		} catch (DataSourceException e) {
			// A lost connection is reported by handleBuildException as an event instead of a
			// dialog; either way the shared error flag is set and nothing is added for this field.
			if (!handleBuildException(e)) {
				String str = e.getDescription();
				String title = fo.getLocalizedString("VEG_Title_ERROR");
				// Add the data source ID to the dialog box text to identify the
				// source of the problem
				MultiMessageDialog.showMessage(fo.getDataSource()
						.getDataSourceID(), str, panel, title);
			}
			setDataRetrievalErrorHappened(true);
			return;
		}

		// A custom class builds the widget by itself and skips the client property, tooltip and
		// ESC binding below, but still gets its caption and layout; a null widget adds nothing.
		CustomWidget customObject = fo.loadCustomClass();

		if (customObject != null) {
			compField = customObject.buildFieldComponent(fo);
			if (compField == null)
				return;
		} else {
			try {
				// Editable only when the field is not read-only and is an input type; each widget
				// branch below applies this flag in its own way.
				boolean isEditable = !fo.isReadOnly() && fo.isInputFieldType();
				Class clz = fo.getDataType();
				if (clz == Long.class) {
					int width = fo.getFieldWidth();

					Long longDataValue = null;
					if (dataFieldValue != null)
						longDataValue = (Long) dataFieldValue;

					NumberFormat format = NumberFormat.getNumberInstance();
					// Grouping is off so the text reads like 12345 rather than 12,345, which
					// Long.parseLong in setProperty can parse.
					format.setGroupingUsed(false);
					JMarginTextField longFormatField = new JMarginTextField(format);
					longFormatField.setEditable(isEditable);
					longFormatField.setValue(longDataValue);
					long maxValue = fo.getMaxValue();
					long minValue = fo.getMinValue();
					String strmaxValue = Long.toString(maxValue);
					String strminValue = Long.toString(minValue);

					// The width estimate uses a string of '5' characters as long as the longer of
					// min and max in decimal; e.g. min -100 (4 chars) and max 65535 (5 chars) give
					// "55555", measured in the field's font.
					String determinant = "";
					int detLen = 0;
					// The evaluation of width will be based on the length of 
					// maxlen or minlen 
					// as will take the one which has maximum length.
					if (strmaxValue.length() >= strminValue.length())
						detLen = strmaxValue.length();
					else
						detLen = strminValue.length();
					for (int i = 0; i<detLen; i++)
						determinant = determinant + "5";

					// get the width of the field
					int fieldWidth = longFormatField.getFontMetrics(longFormatField.getFont()).stringWidth(determinant);
					// set the field number of columns if the width required
					// by the maximum or minimum value is greater than the given width in the XML,
					// set the preferred size of the field else.
					if (detLen > width) {
						// When the range needs more characters than the width from the model, the
						// model's column count limits the field; otherwise the preferred width is
						// the measured string plus 8 px, e.g. detLen 5 with width 10.
						longFormatField.setColumns(width);
					}
					else {
						// Pad the width so the field will not be clipped
						// as the text gets closer to the inset border
						longFormatField.setPreferredSize(new Dimension(fieldWidth + 6 + 2, longFormatField.getPreferredSize().height));
					}				
					longFormatField.setHorizontalAlignment(JMarginTextField.TRAILING);

					// The cast expects the NumberFormatter that a formatted field installs for a
					// NumberFormat; its bounds make commitEdit in setProperty reject values
					// outside min..max.
					NumberFormatter numFormatter = (NumberFormatter) longFormatField.getFormatter();
					numFormatter.setMinimum(new Long(minValue));
					numFormatter.setMaximum(new Long(maxValue));
					longFormatField.addActionListener(this);
					longFormatField.addFocusListener(this);
					compField = longFormatField;
				} else if (clz == Double.class) {
					// Doubles show at least two fraction digits, e.g. 3 appears as 3.00; unlike
					// Long there are no bounds and no width sizing.
					Double longDataValue = null;
					if (dataFieldValue != null)
						longDataValue = (Double) dataFieldValue;

					NumberFormat format = NumberFormat.getNumberInstance();
					format.setGroupingUsed(false);
					format.setMinimumFractionDigits(2);
					JMarginTextField longFormatField = new JMarginTextField(format);
					longFormatField.setEditable(isEditable);
					longFormatField.setValue(longDataValue);
					longFormatField.setHorizontalAlignment(JMarginTextField.TRAILING);

					longFormatField.addActionListener(this);
					longFormatField.addFocusListener(this);
					compField = longFormatField;
				} else if (clz == Boolean.class) {
					// A null value shows as unchecked; the box listens only for actions, so each
					// click commits through actionPerformed.
					JCheckBox checkBox = new JCheckBox();
					checkBox.setBorder(BorderFactory.createEmptyBorder());
					checkBox.setEnabled(isEditable);
					boolean value = false;
					if (dataFieldValue != null)
						value = ((Boolean) dataFieldValue).booleanValue();

					checkBox.setSelected(value);
					checkBox.addActionListener(this);
					compField = checkBox;
				} else if (clz == Date.class) {
					// The widget type picks an interval spinner, an editable calendar combo or a
					// read-only text field for the date.
					String widgetToUse = fo.getWidgetType();
					if (widgetToUse.equalsIgnoreCase(FieldObject.INTERVAL_WIDGET)) {

						// The interval spinner shows days and a time of day; focus events arrive
						// on its editor's text field, so that field gets the FieldObject and the
						// focus listener, and the spinner itself gets the property further below.
						JSpinner spinner = new JSpinner(new SpinnerDateModel());
						spinner.setEnabled(isEditable);
						JSpinner.DateEditor editor = new JSpinner.DateEditor(
								spinner, "'Days:'d 'Time:'HH:mm:ss");
						spinner.setEditor(editor);

						// Because the editor for a JSpinner is a DateEditor,
						// which has a JTextField as a child,
						// the UI can be intercepted by a call to
						// getTextField()
						JTextField textField = editor.getTextField();
						textField.putClientProperty(FIELD_PROPERTY, fo);

						textField.addFocusListener(this);

						compField = spinner;
					} else {
						// DATE_TIME, DATE and TIME pick the pattern and calendar mode; any other
						// widget type leaves format null and displayOption 0.
						SimpleDateFormat format = null;
						int displayOption = 0;
						if (widgetToUse
								.equalsIgnoreCase(FieldObject.DATE_TIME_WIDGET)) {
							format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							displayOption = CalendarComboBox.DISPLAY_DATE_AND_TIME;
						} else if (widgetToUse
								.equalsIgnoreCase(FieldObject.DATE_WIDGET)) {
							format = new SimpleDateFormat("yyyy-MM-dd");
							displayOption = CalendarComboBox.DISPLAY_DATE_ONLY;
						} else if (widgetToUse
								.equalsIgnoreCase(FieldObject.TIME_WIDGET)) {
							format = new SimpleDateFormat("HH:mm:ss");
							displayOption = CalendarComboBox.DISPLAY_TIME_ONLY;
						}

						java.util.Date dt = null;
						dt = (java.util.Date) dataFieldValue;

						// Editable dates use the calendar combo, which commits on action or focus
						// loss; read-only dates show formatted text, or an empty 18-column field
						// when the value is null.
						if (isEditable) {
							CalendarComboBox calendarCombo = new CalendarComboBox(
									dt, format, displayOption);
							calendarCombo.setEnabled(isEditable);
							calendarCombo.addActionListener(this);
							calendarCombo.addFocusListener(this);
							compField = calendarCombo;
						} else {
							JMarginTextField dateField = new JMarginTextField(format);
							if (dt != null) {
								dateField.setText(format.format(dt));
							}
							else {
								dateField.setColumns(18);
							}
							dateField.setEditable(false);
							compField = dateField;
						}
					}
				} else if (fo.hasDefinedValueSet() && !fo.isFieldReadOnly()) {

					Object[] dataValues = null;
					// Record handles are listed by their display string (optional class name plus
					// instance name), so the combo holds strings and setRecordHandleProperty maps
					// the chosen string back to a handle.
					if (clz == RecordHandle.class) {
						Object[] rhValues = fo.getDefinedValueSet();
						dataValues = new String[rhValues.length];
						for (int i = 0; i < rhValues.length; i++) {
							dataValues[i] = getRecordHandleDisplayValue(fo,
									(RecordHandle) rhValues[i]);
						}
					} else {
						dataValues = fo.getDefinedValueSet();
					}
					

					DataFieldInfo dfi = fo.getDataFieldInfo();
					Object defVal = dfi.getDefaultDataValue();
					// With no value, a non-empty default is used; otherwise a blank entry is
					// appended and selected, e.g. {"A","B"} becomes {"A","B",""} with value "".
					// Either way the model is updated to match what is shown.
					if (dataFieldValue == null) {
						if ( defVal != null && !"".equals(defVal)  )
							dataFieldValue = defVal;
						else
						{
							// Add a blank item to the data value set
							dataFieldValue = new String("");
							Object[] newDataValues = new Object[dataValues.length + 1];
							for (int i = 0; i < dataValues.length; i++)
								newDataValues[i] = dataValues[i];
							newDataValues[dataValues.length] = new String("");
							dataValues = newDataValues;
						}
						fo.setDataFieldValue(dataFieldValue);
					}

					if (isEditable) {
						JComboBox jcombo = new JComboBox(dataValues);
						jcombo.putClientProperty(FIELD_PROPERTY, fo);
						// Sizes the combo to its longest item by toString length;
						// getLongestDataValue reads the first element, so the value set must not
						// be empty here.
						jcombo
								.setPrototypeDisplayValue(getLongestDataValue(dataValues));
						boolean isValueSetEditable = fo.isValueSetEditable();
						jcombo.setEditable(isValueSetEditable);
						// A non-editable combo ignores a value that is not in its list and keeps
						// its first item, so the model is rewritten to that item to stay in step
						// with the display.
						jcombo.setSelectedItem(dataFieldValue);
						Object selValue = jcombo.getSelectedItem();
						if ( !dataFieldValue.equals(selValue) )
							fo.setDataFieldValue(selValue);
						// An editable combo commits through its editor's text field on focus loss;
						// a non-editable one commits on every selection through actionPerformed
						// and also listens for focus.
						if ( isValueSetEditable ) {
							JTextField tf = (JTextField)jcombo.getEditor().getEditorComponent();
							tf.addFocusListener(this);
							tf.putClientProperty(FIELD_PROPERTY, fo);
						}
						else {
							jcombo.addActionListener(this);
							jcombo.addFocusListener(this);
						}
						compField = jcombo;
					} else {
						JMarginTextField defindedListField = new JMarginTextField();
						defindedListField.setText(dataFieldValue.toString());
						defindedListField.setEditable(false);
						compField = defindedListField;
					}
				} else {
					String value = "";
					// The prefered width and height of the field widget can be set by the
					// width, maxLen and member variables. We
					// should get all the constraints, and figure out the
					// appropriate prefered width and height.
					int width = fo.getFieldWidth();
					// maxLen -1 means no maximum and minLen 0 means no minimum; these two values
					// and isBlankAllowed drive the document filter here and the length checks in
					// setProperty.
					long maxlen = fo.getMaxLen();
					long minLen = fo.getMinLen();
					boolean isBlankAllowed = fo.isBlankAllowed();

					if (dataFieldValue != null) {
						if (clz == RecordHandle.class) {
							value = getRecordHandleDisplayValue(fo,
									(RecordHandle) dataFieldValue);
						} else {
							value = dataFieldValue.toString();
						}
					}

					// Secret fields use a password field; setProperty checks its length and may
					// ask for confirmation before committing.
					if ( fo.isSecret() ) {
						JTextField tf = new JPasswordField(value, width);
						tf.setEditable(isEditable);
						tf.setMargin(WidgetConstantsI.MARGIN_INSET);
						tf.setText(value);
						tf.addFocusListener(this);
						compField = tf;
					}
					else {
						int multiline = fo.getFieldMultiline();
						// More than one line gives a text area in a scroll pane; literal
						// backslash-n sequences in the value become line breaks, and the document
						// filter enforces the length limits while typing.
						if (multiline > 1) {
							PlainDocument doc = new PlainDocument();
							value = replaceNewLine(value);
							doc.setDocumentFilter(new DocumentSizeFilter(maxlen,
									minLen, isBlankAllowed));
							JTextArea textArea = new JTextArea(doc, value,
									multiline, width);
							if (fo.getFieldWrapText()) {
								textArea.setLineWrap(true);
								textArea.setWrapStyleWord(true);
							}
							JScrollPane areaScrollPane = new JScrollPane(textArea,
									JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
									JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
							// Setting the viewport minimum to the text area's preferred viewport
							// size keeps GridBagLayout from shrinking the area below its rows and
							// columns.
							areaScrollPane.getViewport().setMinimumSize(
									textArea.getPreferredScrollableViewportSize());

							textArea.putClientProperty(FIELD_PROPERTY, fo);
							textArea.addFocusListener(this);
							textArea.setEditable(isEditable);
							textArea.setFont(new Font("Monospaced", Font.PLAIN, 12));
							String help = fo.getFieldLevelHelp();
							textArea.setToolTipText(help);

							compField = areaScrollPane;
						} else if ( fo.isLabel() ) {
							// Label fields show the value plus a colon, have no listener, and are
							// laid out by the label branch at the end of this method.
							compField = new JLabel(value+':');
						} else {
							// FormattedTextComp installs the size filter on the field's document;
							// the width is maxlen when it is set and not wider than width, e.g.
							// maxlen 8 with width 20 gives 8 columns, while maxlen -1 gives 20.
							DocumentSizeFilter filter = new DocumentSizeFilter(maxlen, minLen, isBlankAllowed);
							FormattedTextComp textFormat = new FormattedTextComp(filter);
							JMarginTextField formattedTextField = new JMarginTextField(textFormat);
							formattedTextField.setValue(value);
							if ( maxlen != -1 && maxlen <= width )
								formattedTextField.setColumns((int)maxlen);
							else
								formattedTextField.setColumns(width);
							formattedTextField.setEditable(isEditable);
							formattedTextField.addActionListener(this);
							formattedTextField.addFocusListener(this);
							compField = (JComponent) formattedTextField;
						}
					}
				}
				// Common finishing for every built-in widget: this property lets events find the
				// model, the model keeps the widget for resets, and the preferred width grows by 4
				// px.
				compField.putClientProperty(FIELD_PROPERTY, fo);
				fo.setRenderedUIWidget(compField);
				String help = fo.getFieldLevelHelp();
				compField.setToolTipText(help);
				Dimension prefSize = compField.getPreferredSize();
				compField.setPreferredSize(new Dimension((int)prefSize.getWidth() + 4, (int)prefSize.getHeight()));
				
				// The ESC binding sits in the widget's focused input map and reloads the value
				// stored in the model into the widget, dropping unsaved edits.
				final JComponent jcomp = compField;
				// trap ESCAPE key and reset data value back to previous value
				compField.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "check");
				compField.getActionMap().put("check", new AbstractAction() {
					private static final long serialVersionUID = 1L;
					public void actionPerformed(ActionEvent e) {
						if ( jcomp != null && jcomp instanceof JComponent ) {
							// The FieldObject is looked up when ESC is pressed, so once cleanup
							// has cleared the property, ESC does nothing.
							FieldObject fo = (FieldObject)((JComponent)jcomp).getClientProperty(FIELD_PROPERTY);
							if ( fo != null ) {
								try {
									Object currentValue = fo.getDataFieldInfo().getDataValue();
									setDataInUIWidget(jcomp, currentValue);
								} catch (DataSourceException e1) {
									// failed to get current value, can't reset
								}
							}
						}
					}
				});
			} catch (DataSourceException e) {
				// Unlike the read failure above, errors while building the widget always show a
				// dialog, without the lost-connection check, and then set the shared error flag.
				String str = e.getDescription();
				String title = fo.getLocalizedString("VEG_Title_ERROR");
				// Add the data source ID to the dialog box text to identify
				// the source of the problem
				MultiMessageDialog.showMessage(fo.getDataSource()
						.getDataSourceID(), str, panel, title);
				setDataRetrievalErrorHappened(true);
				return;
			}
		}

		// Non-label fields get a caption cell anchored east, then the widget anchored west;
		// multi-line captions anchor to the top so they line up with the first text row.
		if (!fo.isLabel()) {
			GridBagConstraints gbcField = new GridBagConstraints();
			gbcField.insets = getFieldInsets();
			gbcField.insets.right = 0;
			gbcField.fill = GridBagConstraints.NONE;
			gbcField.gridwidth = 1;
			if (fo.getFieldMultiline() > 1)
				gbcField.anchor = GridBagConstraints.NORTHEAST;
			else
				gbcField.anchor = GridBagConstraints.EAST;
			String labelText = fo.getDisplayTitle();
			// A null or empty title adds no caption cell, so the widget moves one grid cell to the
			// left.
			if (labelText != null && labelText.length() > 0) {
				JLabel label = new JLabel(labelText + ':');
				gblCP.setConstraints(label, gbcField);
				panel.add(label);
			}

			// setConstraints stores a copy, so changing gbcField for the widget leaves the
			// caption's constraints untouched.
			gbcField.insets.right = getFieldInsets().right;
			gbcField.anchor = GridBagConstraints.WEST;
			gbcField.fill = GridBagConstraints.HORIZONTAL;
			
			// Make it span to the last column if it is a multiple.
			if (lastColumn && fo.getFieldMultiline() > 1)
				gbcField.gridwidth = GridBagConstraints.REMAINDER;
			else
				gbcField.gridwidth = 1;

			gblCP.setConstraints(compField, gbcField);
			panel.add(compField);
			// A single-line field in the last column is followed by an empty label that ends the
			// row; a multi-line field ends the row itself with REMAINDER.
			if (lastColumn && fo.getFieldMultiline() == 1) {
				JLabel alignLabel = new JLabel( "" );
				gbcField.gridwidth = GridBagConstraints.REMAINDER;
				gblCP.setConstraints(alignLabel, gbcField);
				panel.add(alignLabel);
			}

		} else {
			// Label fields take one cell anchored east with no extra weight and no caption.
			GridBagConstraints gbcField = new GridBagConstraints();
			gbcField.insets = getFieldInsets();
			gbcField.insets.right = 0;
			gbcField.fill = GridBagConstraints.NONE;
			gbcField.weightx = 0.0;
			gbcField.weighty = 0.0;
			gbcField.anchor = GridBagConstraints.EAST;

			gblCP.setConstraints(compField, gbcField);
			panel.add(compField);
		}
	}

	private boolean handleBuildException(DataSourceException e) {
		// On a lost connection, fire a DeviceConnectionLostLambdaEvent
		// instead of showing the error here
		if (e.getDescription().indexOf("lost connection") >= 0
				|| e.getDescription().indexOf(
				"Connection failure while attempting to communicate with device") >= 0
				|| e.getDescription().indexOf(
				"Connection was closed due to inactivity") >= 0){
			NCS.getEventMonitor().sendEvent(new DeviceConnectionLostLambdaEvent (
							"", e.getDescription()));
			
			return true;
		}
		return false;
	}

	public void buildTable(JComponent panel, GridBagLayout layout, TableObject tableObject, boolean lastComponent) {
		buildTable(panel, layout, tableObject, -1, -1, lastComponent, true);
	}

	public void buildTable(JComponent panel, GridBagLayout layout, TableObject tableObject, boolean lastComponent, boolean lastColumn) {
		buildTable(panel, layout, tableObject, -1, -1, lastComponent, lastColumn);
	}

	public synchronized void buildTable(JComponent panel, GridBagLayout layout, TableObject tableObject, int gridx, int gridy, boolean lastComponentOfPanel, boolean lastColumn) {
		// Tables outside the visible hierarchy are not built; the method is synchronized per
		// instance because it changes _parentPanel and _splitPanel.
		if ( !tableObject.isInVisibleHierarchy() )
			return;

		_parentPanel = panel;
		JComponent tableComponent = null;

		// True when any ancestor is a DetailsObject; this forces a six-row height below and
		// changes the fill used in the layout.
		boolean isDetailsTable = isDetailsTable(tableObject);
		CustomWidget customObject = tableObject.loadCustomClass();

		// A custom class builds the whole component, so sorting, button wiring, details, selection
		// tracking and the deferred reselection below are all skipped.
		if (customObject != null)
			tableComponent = customObject.buildTableComponent(tableObject);
		else {
			// The built-in table is a BorderLayout panel: title text at north, scrolling table in
			// the center, buttons at south.
			tableComponent = new JPanel();
			tableComponent.setBorder(new EmptyBorder(0, 4, 0, 4));
			tableComponent.setLayout(new BorderLayout());

			String tableTitle = tableObject.getDisplayTitle();
			if (tableTitle != null && !tableTitle.equals("")) {
				// The title is a read-only, borderless text field with the panel's background, so
				// it looks like a label.
				JMarginTextField tableTitleField = new JMarginTextField(tableTitle);
				tableTitleField.setEditable( false );
				tableTitleField.setName("BasicTableTextField");
				tableTitleField.setBackground( tableComponent.getBackground() );
				tableTitleField.setBorder( BorderFactory.createEmptyBorder() );
				tableComponent.add(tableTitleField, BorderLayout.NORTH);
			}

			// JTable
			TableObjectModel currentTableModel = null;
			JTable basicTable = null;
			// Tree tables cast their model to TableObjectModel, so the tree model must be one; the
			// root row stays hidden and only its children show.
			if (TableObject.TABLE_TREE.equals(tableObject.getTableType())) {
				ModelTreeTable m = new ModelTreeTable(tableObject);
				basicTable = new JTreeTable(m);
				currentTableModel = (TableObjectModel) basicTable.getModel();
				((JTreeTable)basicTable).setRootVisible(false);
			} else {
				currentTableModel = new TableObjectModel( tableObject );
				basicTable = new LambdaTable(currentTableModel);
			}
			basicTable.setShowGrid( false );
			// Columns are not rebuilt from the model, so the column model keeps the renderers,
			// editors and widths set just below.
			basicTable.setAutoCreateColumnsFromModel(false);
			basicTable.setRowSelectionAllowed(true);
			// This is needed for user to change the column width
			basicTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			setupRendererAndEditor(basicTable, currentTableModel);
			initColumnSizes(basicTable, currentTableModel);
			basicTable.setTableHeader(this.getToolTipTableHeader(basicTable));

			// ScrollPane
			JScrollPane scrollPane = new JScrollPane(basicTable, 
					JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, 
					JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			scrollPane.setName("BasicTableScrollPane");
			tableComponent.add(scrollPane, BorderLayout.CENTER);
			// Must come before buildTableActions, which reads the table back through
			// getRenderedUIWidget, and before the deferred reselection at the end.
			tableObject.setRenderedUIWidget(basicTable);
			
			// Sort functionality
			TableRowSorter<TableModel> sorter = new TableRowSorter<TableModel>(currentTableModel){
				// One DefaultComparator is returned for every column, so all columns compare with
				// the same rules.
				private DefaultComparator comparator = new DefaultComparator(); // comparator is class level member, created only once per table
				public Comparator<TableModel> getComparator(int column){
					return comparator;
				}
			};

			// Auto-sort sorts on column 0 only, ascending or descending as the model says; without
			// auto-sort the sorter is never installed on the table.
			if ( tableObject.autoSort() ) {
				basicTable.setRowSorter(sorter);
				Vector sortKeys = new Vector();

				if ( tableObject.getSortAscending() )
					sortKeys.addElement(new RowSorter.SortKey(0, SortOrder.ASCENDING));
				else
					sortKeys.addElement(new RowSorter.SortKey(0, SortOrder.DESCENDING));

				sorter.setSortKeys(sortKeys);
			}
			// Let the sorter re-sort on all table model changes.
			sorter.setSortsOnUpdates(true);

			
			// Height is the visible row count times the row height, or
			// NUM_OF_ROWS_TO_DOWNLOAD_IN_ONE_TIME rows; a table without details that sits in a
			// details view or is under six rows is set to exactly six, e.g. 3 rows at 16 px become
			// 96 px.
			Dimension tableSize = basicTable.getPreferredSize();
			int rowHeight = basicTable.getRowHeight();
			if (tableObject.getDefaultVisibleRowCount() > 0) {
				int rowCount = tableObject.getDefaultVisibleRowCount();
				tableSize.height = rowCount * rowHeight;
			} else {
				int rowCount = tableObject.NUM_OF_ROWS_TO_DOWNLOAD_IN_ONE_TIME;
				tableSize.height = rowCount * rowHeight;
			}
			if (!tableObject.hasDetails()
					&& (isDetailsTable || tableSize.height < (rowHeight * 6))) {
				tableSize.height = rowHeight * 6;
			}
			basicTable.setPreferredScrollableViewportSize(tableSize);

			// Make ENTER move to the next cell like TAB
			InputMap im = basicTable.getInputMap(JTable.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
			KeyStroke tab = KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0);
			KeyStroke enter = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
			// Binds ENTER to whatever action TAB has, so ENTER moves to the next cell.
			im.put(enter, im.get(tab));

			// Control around buttons and actions
			JPanel buttonPanel = buildTableButtons(tableObject);
			if (buttonPanel != null) {
				Vector buttons = tableObject.getAllButtonObjects();
				// Every button tied to a single-row or multi-row action starts disabled; the
				// listener added by buildTableActions enables them again when rows are selected.
				disableButtons(buttons, tableObject.getSingleRowActions());
				disableButtons(buttons, tableObject.getMultiRowActions());

				buildTableActions(tableObject, buttons);
				// add button panel to the component panel for table
				tableComponent.add(buttonPanel, BorderLayout.SOUTH);
			}

			// Control around detail view
			if (tableObject.hasDetails())
				tableComponent = buildDetailsPanel((JPanel) tableComponent,
						basicTable, tableObject, tableObject
								.getDefaultVisibleRowCount() <= 0);
			else {
				// Without details, only the selected model row is tracked: exactly one selected
				// row gives its model index, and an empty or multiple selection gives -1.
				final TableObject finalTableObject = tableObject;
				JTable finalBasicTable = basicTable;

				ListSelectionModel rowSm = finalBasicTable.getSelectionModel();
				rowSm.addListSelectionListener(
					new ListSelectionListener() {
						public void valueChanged(ListSelectionEvent e) {
							// Ignore extra events
							if (e.getValueIsAdjusting())
								return;

							// Selection changes made while the table object is being set or
							// updated are ignored, so filling the table programmatically does not
							// overwrite the stored row.
							if (finalTableObject.isSetinProgress()) {
								return;
							}
							if (finalTableObject.isUpdateTableInProgress()) {
								return;
							}

							int rowToDisplay = -1;
							ListSelectionModel lsm = (ListSelectionModel) e
									.getSource();
							if (!lsm.isSelectionEmpty()) {
								int maxSelectedRow = lsm
										.getMaxSelectionIndex();
								int minSelectedRow = lsm
										.getMinSelectionIndex();
								// Find out which Row is selected.
								if (minSelectedRow == maxSelectedRow) {
									// Single selection
									rowToDisplay = minSelectedRow;
								}
							}
							// Figure out the selected model row
							int selectedModelRow = -1;
							if (rowToDisplay != -1)
								selectedModelRow = finalBasicTable
										.convertRowIndexToModel(rowToDisplay);

							finalTableObject.setSelectedRow(selectedModelRow);
						}// valueChanged
					}// ListSelectionListener
				); // addListSelectionListener
			}// else hasDetails
		}//!customObject

		GridBagConstraints gbcComponentPanel = new GridBagConstraints();
		// The overloads pass -1, which equals GridBagConstraints.RELATIVE, so the component
		// follows the previous one in the grid.
		gbcComponentPanel.gridx = gridx;
		gbcComponentPanel.gridy = gridy;
		gbcComponentPanel.weightx = 1.0;
		gbcComponentPanel.weighty = 1.0;
		// Explicitly turn on the anchoring
		gbcComponentPanel.anchor = GridBagConstraints.NORTHWEST;

		gbcComponentPanel.fill = GridBagConstraints.BOTH;
		// Detail tables expand to the right and bottom when last in the panel; otherwise they end
		// the row when horizontal or end the column when vertical.
		if (tableObject.hasDetails()) {
			ColumnGroupObject cgo = tableObject.getCurrentColumnGroupObject();
			// if detail, first check if this detail table is the last control in a panel. 
			// If so, it should extend to the bottom. If not, it should extend to the right.
			DetailsObject details = (DetailsObject) cgo.getDetailsObject();
			String orientation = details.getOrientation();
			if (lastComponentOfPanel) {
				// set last in row to true 
				gbcComponentPanel.gridwidth = GridBagConstraints.REMAINDER;
				// set last in column to true
				gbcComponentPanel.gridheight = GridBagConstraints.REMAINDER; 
				gbcComponentPanel.fill = GridBagConstraints.BOTH;
			} else if (orientation.equalsIgnoreCase("Horizontal")) {
				// else, if detail, check if the orientation is horizontal
				// if so, it should extend to the right, only set the last in row to true 
				gbcComponentPanel.gridwidth = GridBagConstraints.REMAINDER;
				gbcComponentPanel.fill = GridBagConstraints.HORIZONTAL;
			} else {
				// else it is vertical, it should extend to bottom
				// only set last in column to true
				gbcComponentPanel.gridheight = GridBagConstraints.REMAINDER;
				gbcComponentPanel.fill = GridBagConstraints.VERTICAL;
			}
		} else {
			// Plain tables end the row when in the last column; as the last component they also
			// end the column and fill vertically, except details tables, which keep their
			// preferred size.
			if ( lastColumn )
				gbcComponentPanel.gridwidth = GridBagConstraints.REMAINDER;
			if ( lastComponentOfPanel) {
				gbcComponentPanel.gridheight = GridBagConstraints.REMAINDER;
				
				if ( isDetailsTable )
					gbcComponentPanel.fill = GridBagConstraints.NONE;
				else
					gbcComponentPanel.fill = GridBagConstraints.VERTICAL;
			}
			else
				gbcComponentPanel.fill = GridBagConstraints.HORIZONTAL;
		}

		// _parentPanel equals panel here, since it was set at the top of this method.
		_parentPanel.add(tableComponent, gbcComponentPanel);

		if (customObject == null) {
			// Deferred to the event queue so it runs after building, including the details panel,
			// has finished: a tree table restores its tree, then the stored model row is
			// reselected at its view index, which fires the selection listeners again.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					if (TableObject.TABLE_TREE.equals(tableObject.getTableType()))
						// reset the tree here after the details panel is built
						((TreeTableModelAdapter)((JTable)tableObject.getRenderedUIWidget()).getModel()).getTreeTableModel().restoreTree();
					// reset selected row too
					JComponent theTable = tableObject.getRenderedUIWidget();
					if (theTable instanceof JTable) {
						int selRow = tableObject.getSelectedRow();
						if (selRow != -1) {
							ListSelectionModel rowSm = ((JTable)theTable).getSelectionModel();
							int row = ((JTable)theTable).convertRowIndexToView(tableObject.getSelectedRow());
							rowSm.setSelectionInterval(row, row);
						}
					}
				}
			});
		}
	}

	private JTableHeader getToolTipTableHeader(JTable t){
		// The tooltip shows the column title only when the header renderer component's preferred
		// width is larger than the column width; otherwise none is shown.
		return new JTableHeader(t.getColumnModel()){
			private static final long serialVersionUID = 1L;
			public String getToolTipText(MouseEvent e){
				Point p = e.getPoint();
				int index = columnModel.getColumnIndexAtX(p.x);
				// -1 means the mouse is past the last column, so no tooltip is shown.
				if (index == -1) return null;
				TableColumn tc = columnModel.getColumn(index);
				if (((JComponent)this.getDefaultRenderer()).getPreferredSize().getWidth() > tc.getWidth())
					return tc.getHeaderValue().toString();
				return null;
			}
		};
	}
	
	// Add Buttons for the table
	private JPanel buildTableButtons(TableObject tableObject) {
		// Unlike buildButtons, no condition is checked: every table button is built, and the row
		// is left-aligned; null when there are no buttons.
		Vector buttons = tableObject.getAllButtonObjects();
		// If there is no buttons in a table, no need to add the button panel
		// for it
		if (buttons.size() == 0)
			return null;

		ArrayList realButtons = new ArrayList(buttons.size());
		// Build individual buttons and package them in a panel
		for (int i = 0; i < buttons.size(); i++) {

			ButtonObject bo = (ButtonObject) buttons.elementAt(i);
			String text = bo.getTitle();
			ImageIcon icon = null;
			InputStream iconStream = bo.getIconStream();
			if (iconStream != null)
				icon = ImageLoader.getIcon(iconStream);
			JButton button = new JButton(text, icon);
			String help = bo.getFieldLevelHelp();
			button.setToolTipText(help);
			button.addActionListener(bo);
			button.addFocusListener(this);
			bo.setUIButton(button);
			button.putClientProperty(BUTTON_PROPERTY, bo);
			realButtons.add(button);
		}// for i
		return buildButtonPanel(realButtons, false);
	}

	private JPanel buildButtonPanel(List buttons, boolean alignRight) {
		if (buttons.isEmpty())
			return null;

		// Dialog rows align right and all others left; every button gets the same width at 21 px
		// height and 4 px gaps.
		int flow = (alignRight) ? FlowLayout.RIGHT : FlowLayout.LEFT;
		JPanel panel = new JPanel(new FlowLayout(flow, 4, 4));
		matchBothWidth((Component[]) buttons
				.toArray(new Component[buttons.size()]), 0, 21);
		for (int i = 0; i < buttons.size(); i++) {
			panel.add((Component) buttons.get(i));
		}

		return panel;
	}

	/**
	 * This method is used to set the preferred and minimum size of a set of
	 * components to whatever is the maximum width of the set (height is
	 * specified as a parameter)
	 */
	public static void matchBothWidth(Component[] components, int min,
			int height) {
		// Preferred sizes are cleared first so sizes fixed by an earlier call do not count; e.g.
		// widths 60, 85 and 72 with min 0 all become 85 by the given height, both preferred and
		// minimum.
		int width = min;

		// Determine the maximum width required.
		for (int i = 0; i < components.length; i++) {
			((JComponent) components[i]).setPreferredSize(null);
			int currentWidth = components[i].getPreferredSize().width;
			if (currentWidth > width)
				width = currentWidth;
		}

		// Set each component to the maximum width
		Dimension preferredSize = new Dimension(width, height);
		for (int i = 0; i < components.length; i++) {
			((JComponent) components[i]).setPreferredSize(preferredSize);
			((JComponent) components[i]).setMinimumSize(preferredSize);
		}
	}

	// Disable buttons for actions when the table is built.
	// They will only be enabled when the selection
	// of the table is done.
	private void disableButtons(Vector buttonObjects, Vector actionList) {
		// A button is disabled when its action name matches a listed action, ignoring case;
		// ButtonObjects without a built JButton are skipped.
		for (int i = 0; i < actionList.size(); i++) {

			DefineActionObject dao = (DefineActionObject) actionList
					.elementAt(i);

			for (int j = 0; j < buttonObjects.size(); j++) {
				ButtonObject bo = (ButtonObject) buttonObjects.elementAt(j);
				JButton uiButton = (JButton) bo.getUIButton();
				if (uiButton != null)
					if (dao.getActionName().equalsIgnoreCase(bo.getAction()))
						uiButton.setEnabled(false);
			}// for j
		}// for i
	}

	/**
	 * Selection listener for tables with row actions: on each committed selection it disables
	 * every action button and clears every action's record handles, then gives the selected rows'
	 * record handles to the matching actions, buttons and children and enables the matching
	 * buttons whose condition holds.
	 */
	private class ViewBuilderListSelectionListener implements
			ListSelectionListener {
		private Vector singleRowActionList = null;
		private Vector multiRowActionList = null;
		private Vector buttonObjects = null;
		private JTable basicTable = null;
		private TableObject tableObject = null;

		public ViewBuilderListSelectionListener(Vector singleRowActions,
				Vector multirowActions, Vector buttonobjects, JTable basictable,
				TableObject tableobject) {
			// The Vectors are copied when the listener is made, so later changes to the table
			// object's lists do not change which actions it manages; the action objects themselves
			// are shared.
			singleRowActionList = (Vector) singleRowActions.clone();
			multiRowActionList = (Vector) multirowActions.clone();
			buttonObjects = (Vector) buttonobjects.clone();
			basicTable = basictable;
			tableObject = tableobject;
		}

		/**
		 * Disabling is unconditional, but enabling also requires the button's condition to
		 * evaluate true; a condition that throws counts as false.
		 */
		private void enableDisableButtons(Vector buttonObjects,
				Vector actionList, boolean enable) {

			for (int i = 0; i < actionList.size(); i++) {

				DefineActionObject dao = (DefineActionObject) actionList
						.elementAt(i);

				for (int j = 0; j < buttonObjects.size(); j++) {
					ButtonObject bo = (ButtonObject) buttonObjects.elementAt(j);
					JButton uiButton = (JButton) bo.getUIButton();
					if (uiButton != null)
						if (dao.getActionName().equalsIgnoreCase(bo.getAction())) {
							boolean reallyEnable = enable;
							if ( enable ) {
								boolean conditionEvaluatedAndIsValid = false;
								try {
									conditionEvaluatedAndIsValid = bo
											.isConditionValid();
								}
								catch(CouldNotEvaluateConditionException e2) {
									conditionEvaluatedAndIsValid = false;
								}
								reallyEnable = conditionEvaluatedAndIsValid;
							}
							uiButton.setEnabled(reallyEnable);
						}
				}// for j
			}// for i
		}

		// This method is called when a list cell is selected.
		public void valueChanged(ListSelectionEvent e) {
			// Ignore extra events
			if (e.getValueIsAdjusting())
				return;

			// Selection changes made while the table is being set or updated leave buttons and
			// record handles untouched.
			if(tableObject.isSetinProgress()){
				return;
			}

			if(tableObject.isUpdateTableInProgress()){
				return;
			}

			// Resets all action state first, so an empty selection leaves every action button
			// disabled with empty record handles.
			enableDisableButtons(buttonObjects, singleRowActionList, false);
			enableDisableButtons(buttonObjects, multiRowActionList, false);

			int index = 0;

			// Don't forget the actions
			for (index = 0; index < singleRowActionList.size(); index++) {
				DefineActionObject dao = (DefineActionObject) singleRowActionList
						.elementAt(index);
				dao.setDefaultRecordHandles(new Vector());
			}
			for (index = 0; index < multiRowActionList.size(); index++) {
				DefineActionObject dao = (DefineActionObject) multiRowActionList
						.elementAt(index);
				dao.setDefaultRecordHandles(new Vector());
			}
			// Reset the previous refresh Id that has been set previously
			// as the user has new selection
			ApplicationObject.clearCurrentRefreshID();
			ListSelectionModel lsm = (ListSelectionModel) e.getSource();
			if (!lsm.isSelectionEmpty()) {
				// Find out which indexes are selected.
				try {
					// Handles are indexed by model row, so each selected view index is converted;
					// e.g. rows 1 and 3 selected but not 2 yield two handles in view order.
					RecordHandle[] handles = tableObject.getTableRows();
					int maxSelectedRow = lsm.getMaxSelectionIndex();
					int minSelectedRow = lsm.getMinSelectionIndex();
					if (minSelectedRow != maxSelectedRow) {
						// If multiple rows are selected, enable multirowaction
						Vector recordHandles = new Vector();
						for (int j = minSelectedRow; j <= maxSelectedRow; j++) {
							if (lsm.isSelectedIndex(j)) {
								// get the record handle from the complete set of
								// table rows
								int selectedModelRow = basicTable
										.convertRowIndexToModel(j);
								RecordHandle defRecHandle = handles[selectedModelRow];
								recordHandles.addElement(defRecHandle);
							}
						}

						// table row selection does impact default
						// record handle used by buttons or actions
						for (int i = 0; i < multiRowActionList.size(); i++) {
							DefineActionObject dao = (DefineActionObject) multiRowActionList
									.elementAt(i);
							dao.setDefaultRecordHandles(recordHandles);
						}// for each multiRowAction

						// Returning here keeps single-row actions disabled while more than one row
						// is selected.
						enableDisableButtons(buttonObjects, multiRowActionList, true);
						return;
					} else {

						// Single selection
						int selectedModelRow = basicTable
								.convertRowIndexToModel(minSelectedRow);

						// A model row past the end of the handle array leaves every button
						// disabled and every handle cleared.
						if (selectedModelRow < handles.length) {
							// get the record handle from the complete set of
							// table rows
							RecordHandle defRecHandle = handles[selectedModelRow];

							// table row selection does impact default
							// record handle used by buttons or actions
							tableObject.setDefaultRecordHandleToUse(
									defRecHandle, false);

							// row selection also impacts the default record handle of the column
							// group object, but only for the MBMOD_SetPorts tables
							String tableID = tableObject.getID();
							// The ID match is a substring test, so any table ID containing that
							// text also updates its column group object.
							if(tableID != null && tableID.indexOf("MBMOD_SetPorts") > -1)
								tableObject.getCurrentColumnGroupObject().setDefaultRecordHandleToUse(defRecHandle, false);
							
							// set the record handle used by the buttons
							for (int j = 0; j < buttonObjects.size(); j++) {
								ButtonObject bo = (ButtonObject) buttonObjects.elementAt(j);
								bo.setDefaultRecordHandleToUse(defRecHandle, false, false);
							}

							// propagate the info to all actions within table
							Vector recordHandles = new Vector();
							recordHandles.addElement(defRecHandle);
							for (int i = 0; i < singleRowActionList.size(); i++) {
								DefineActionObject dao = (DefineActionObject) singleRowActionList
										.elementAt(i);
								dao.setDefaultRecordHandles(recordHandles);
							}// for each singleRowAction

							// propagate the info to children buttons and actions
							Vector children = (Vector) tableObject.getChildren();
							for (int i = 0; i < children.size(); i++) {
								ViewObject child = (ViewObject) children.elementAt(i);
								if (child instanceof DefineActionObject || child instanceof ButtonObject)
									child.setDefaultRecordHandleToUse(defRecHandle, false, true);
							}

							enableDisableButtons(buttonObjects, singleRowActionList, true);
						}// if
					}
				} catch (DataSourceException e1) {
					// On a read failure the stack trace is printed and the buttons stay disabled
					// from the reset above.
					e1.printStackTrace();
				}
			}// if List SelectionModel Not Empty
		}// valueChanged
	}

	// Build list selection and associate actions with the buttons
	private void buildTableActions(TableObject tableObject, Vector buttonObjects) {
		// If both lists have actions, multi-row selection wins because it is set second; if both
		// are empty, the table keeps its default selection mode.
		Vector singleRowActionList = (Vector)tableObject.getSingleRowActions();
		Vector multiRowActionList = (Vector)tableObject.getMultiRowActions();

		JTable basicTable = (JTable) tableObject.getRenderedUIWidget();
		// If singleRowActionList is not empty, enable single row
		// actions for the table after row selection
		if (singleRowActionList != null && singleRowActionList.size() > 0) {
			basicTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		}

		// If multiRowActionList is not empty, enable multi row actions
		// for the table after row selection
		if (multiRowActionList != null && multiRowActionList.size() > 0) {
			basicTable
					.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		}
		ListSelectionModel rowSm = basicTable.getSelectionModel();
		rowSm.addListSelectionListener(new ViewBuilderListSelectionListener(
				singleRowActionList, multiRowActionList, buttonObjects,
				basicTable, tableObject));
	}

	private boolean isDetailsTable(TableObject tableObject) {
		// Walks up the parents until a DetailsObject or the top of the tree is reached.
		ModelViewObject ancestor = tableObject.getParent();
		while (ancestor != null && !(ancestor instanceof DetailsObject)) {
			ancestor = ancestor.getParent();
		}
		if (ancestor != null && ancestor instanceof DetailsObject)
			return true;
		return false;
	}

	private int getViewAreaHeight(TableObject tableObject) {
		// Uses the height of the nearest TreeBrowserObject ancestor's widget; it is 0 when there
		// is no such ancestor or it has not been rendered.
		ModelViewObject ancestor = tableObject.getParent();

		while (ancestor != null && !(ancestor instanceof TreeBrowserObject))
			ancestor = ancestor.getParent();

		if (ancestor != null && ancestor instanceof TreeBrowserObject) {
			JComponent treeBrowserWidget = (JComponent) ((TreeBrowserObject) ancestor)
					.getRenderedUIWidget();

			if (treeBrowserWidget != null)
				return treeBrowserWidget.getHeight();
		}

		return 0;
	}
	private JComponent buildDetailsPanel(JPanel topComponentPanel,
			final JTable basicTable,
			final TableObject tableObject,
			boolean sizeIndeterminate) {
		ColumnGroupObject cgo = tableObject.getCurrentColumnGroupObject();
		DetailsObject details = (DetailsObject) cgo.getDetailsObject();
		// Master index -1 means no row is shown, so the first real selection never matches the
		// same-row shortcut in the listener.
		details.setMasterIndex(-1);

		final JSplitPane splitPanel = new JSplitPane();
		if (topComponentPanel != null)
			splitPanel.setTopComponent(topComponentPanel);
		splitPanel.setOneTouchExpandable(true);
		splitPanel.setContinuousLayout(true);
		_splitPanel = splitPanel;
		details.setRenderedUIWidget(splitPanel);

		final JPanel bottomComponentPanel = new JPanel();

		// Determine how much space is available in the complete
		// view area i.e. not the available height on screen
		// but how much height is available within the view area
		// currently displayed. This is necessary because
		// the treetable component is rendered inside a
		// scroll pane.
		Dimension tableSize = basicTable.getPreferredSize();
		// Horizontal: the details get width height/2 and a height of the smaller of table height
		// and view height minus 15, e.g. view 600 and table 400 give 300 by 400. Vertical: the
		// details get half the view height.
		int height = getViewAreaHeight(tableObject);
		String orientation = details.getOrientation();
		if ( orientation.equalsIgnoreCase("Horizontal") ) {
			// Stay 15 pixels smaller than the height of the viewable area
			// to avoid the vertical scroll bar.
			int minHeight = height - 15;
			if ( tableSize.height < minHeight )
				minHeight = tableSize.height;
			splitPanel.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
			bottomComponentPanel.setPreferredSize(new Dimension(height / 2, minHeight));
			// Resize weight 0 sends extra width to the details side; the vertical split below uses
			// 1.0, so extra height goes to the table.
			splitPanel.setResizeWeight(0.0);
		}
		else { // Default orientation Is Vertical
			splitPanel.setOrientation(JSplitPane.VERTICAL_SPLIT);
			splitPanel.setResizeWeight(1.0);
			// set the bottom component height to half the height of the view area
			bottomComponentPanel.setPreferredSize(new Dimension(0, height / 2));
		}
		// add an extra panel with CardLayout in between bottom component and actual details portion, 
		// we'll toggle the visibilty of bottom component and detail portion on selectionchanged
		final CardLayout cLayout = new CardLayout();
		// The "blank" card shows when no single row is selected and the "detail" card holds the
		// rendered details in a scroll pane.
		final JPanel bPanel = new JPanel(cLayout);
		final JScrollPane detailScrollPane = new JScrollPane();
		bPanel.add(bottomComponentPanel, "blank");
		bPanel.add(detailScrollPane, "detail");
		splitPanel.setBottomComponent(bPanel);

		// Add a row listener for this table
		ListSelectionModel rowSm = basicTable.getSelectionModel();
		// Only a single selected row is rendered; multiple rows are treated like no selection and
		// show the blank card.
		rowSm.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {

				// Ignore extra events
				if (e.getValueIsAdjusting())
					return;

				if(tableObject.isSetinProgress()){
					return;
				}

				if(tableObject.isUpdateTableInProgress()){
					return;
				}
				
				// Find out which Row is selected.
				int rowToDisplay = -1;
				ListSelectionModel lsm = (ListSelectionModel) e.getSource();

				if (!lsm.isSelectionEmpty()) {
					// Find out which indexes are selected.
					int maxSelectedRow = lsm.getMaxSelectionIndex();
					int minSelectedRow = lsm.getMinSelectionIndex();
					if (minSelectedRow == maxSelectedRow) {
						// Display Single selection
						rowToDisplay = minSelectedRow;
					} else {
						// Multiple selection
						// Ignore the multiple selection for now
					}
				}// list is not empty
				// Keep a copy of the selected row index
				final int row = rowToDisplay;

				// Figure out the selected model row
				int selectedModelRow = -1;
				if (row >= 0)
					selectedModelRow = basicTable.convertRowIndexToModel(row);

				ColumnGroupObject cgo = tableObject.getCurrentColumnGroupObject();
				DetailsObject detailsObj = (DetailsObject) cgo.getDetailsObject();

				// Selecting the row that is already shown only scrolls it into view and renders
				// nothing again.
				if ( detailsObj.getMasterIndex() == selectedModelRow ) {
					// Do not display the same row twice
					// Make sure that the row is visible
					Rectangle r = basicTable.getCellRect(row, 0, true);
					basicTable.scrollRectToVisible(r);
					return;
				}
				// Set All the UI Components to the busy cursor
				setCursoronAllComponent(tableObject, Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

				// Make sure the selectedRow doesn't change while we are doing the processing
				detailsObj.completeProcessing();
				detailsObj.setMasterIndex(selectedModelRow);
				tableObject.setSelectedRow(selectedModelRow);
				
				// -1 shows the blank card at once, with no thread started.
				if ( selectedModelRow == -1 ) {
					// Display a blank panel, i.e. no detail
					cLayout.show(bPanel, "blank");
					// Reset the cursor to the default one
					setCursoronAllComponent(tableObject, Cursor.getDefaultCursor());
				}
				else {
					// Render the details on a separate thread
					Thread t = new Thread(new Runnable() {
						public void run() {
							// Passes the view row; renderDetailsPanel converts it to a model row
							// itself.
							JPanel dPanel = renderDetailsPanel(tableObject, splitPanel, row, _parentPanel);

							if ( dPanel == null ) {
								// Display a blank panel, i.e. no detail
								cLayout.show(bPanel, "blank");
								// Reset the cursor to the default one
								setCursoronAllComponent(tableObject, Cursor.getDefaultCursor());
								return;
							}
							
							try {
								//this replaces dynamically the current Details JPanel by the new dPanel in JSplitPanel
								detailScrollPane.setViewportView(dPanel);
								detailScrollPane.getViewport().setPreferredSize(dPanel.getPreferredSize());
								// After the detail card is shown, auto-refresh is turned on for
								// these details when they allow it, and otherwise turned off with
								// no target.
								cLayout.show(bPanel, "detail");
								
								// Manage Auto refresh here 
								ColumnGroupObject cgo = tableObject.getCurrentColumnGroupObject();
								DetailsObject details = (DetailsObject)cgo.getDetailsObject();
								ApplicationObject appObj = (ApplicationObject)details.getApplicationObject();
								if ( details.canAutoRefresh() ) {
									appObj.getViewController().enableAutoRefresh(
											true, details);
								} else {
									appObj.getViewController().enableAutoRefresh(
											false, null);
								}
							}
							// Just to protect again the case when perhaps the Table doesn't have
							// any columns anymore i.e. all the columns are invisible
							catch(NullPointerException e) {}
							catch(IndexOutOfBoundsException e) {}// continue and do nothing...

							// Reset the cursor to the default one
							setCursoronAllComponent(tableObject, Cursor.getDefaultCursor());
						}
					}, "detail panel renderer-"+ViewBuilder.nextThreadNumber());
					t.start();
				}
			}// valueChanged
		});

		return splitPanel;
	}

	private JPanel renderDetailsPanel(TableObject tableObject,
			JSplitPane splitPanel, int selectedRow, JComponent parentComp) {
		// Start time, read only when Engine._profileViewEngine is set, to log how long rendering
		// took.
		long ps = System.currentTimeMillis();
		JPanel detailsPanel = new JPanel();
		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		detailsPanel.setLayout(gbl);
		JTable basicTable = (JTable) tableObject.getRenderedUIWidget();

		ColumnGroupObject cgo = tableObject.getCurrentColumnGroupObject();
		DetailsObject details = (DetailsObject) cgo.getDetailsObject();
		String orientation = details.getOrientation();
		// The horizontal orientation is set again on each render, so the split follows the current
		// column group's details.
		if ( orientation.equalsIgnoreCase("Horizontal") ) {
			splitPanel.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
		}

		JPanel detailsFieldsPanel = null;
		if (details != null && selectedRow != -1) {
			// Multiple selection is ignored here
			RecordHandle defRecHandle = null;
			try {
				// Ensure that the selected row is visible
				Rectangle r = basicTable.getCellRect(selectedRow, 0, true);
				basicTable.scrollRectToVisible(r);

				RecordHandle[] handles = tableObject.getTableRows();

				// The view index is checked against the handle count before conversion; past the
				// end, or with a null handle, there is no details panel.
				if(selectedRow >= handles.length)
					return null;

				int selectedModelRow = basicTable.convertRowIndexToModel(selectedRow);
				defRecHandle = handles[selectedModelRow];

				if (defRecHandle == null)
					return null;

				// Now propagate the changes to all of the embedded children
				// controls (parent, grandparent, etc... and self too)
				// -------------------------------------------------------
				// First to the columGroupObject that holds the
				// detailsObject
				cgo.setDefaultRecordHandleToUse(defRecHandle);

				// Now set it to children objects
				setDefaultRecordHandleToUse(details, defRecHandle);

				// Render the panel object
				ViewObject panelObject = (ViewObject) details.getPanelObject();

				// Plain, split and tabbed panels are built by their own builders, and a split pane
				// is wrapped in a JPanel; any other panel type leaves the content null, so null is
				// returned.
				if (panelObject instanceof PanelObject) {
					PanelObject po = (PanelObject) panelObject;
					PanelBuilder pb = new PanelBuilder();
					detailsFieldsPanel = pb.buildPanel(po);
				} else if (panelObject instanceof SplitPanelObject) {
					SplitPanelObject spo = (SplitPanelObject) panelObject;
					SplitPanelBuilder spb = new SplitPanelBuilder();
					JSplitPane splitter = spb.buildSplitPanels(spo);
					detailsFieldsPanel = new JPanel();
					detailsFieldsPanel.add(splitter);
				} else if (panelObject instanceof TabbedPanelObject) {
					TabbedPanelObject tpo = (TabbedPanelObject) panelObject;
					TabbedPanelBuilder tpb = new TabbedPanelBuilder();
					detailsFieldsPanel = tpb.buildTabPanels(tpo);
				}
			}catch(DataSourceException ex){
			}

			// Now build the actual return panel that has
			// the title and details fields inside it
			if (detailsFieldsPanel != null) {
				// The title is the details title plus ": " plus any suffix from addToDetailsTitle
				// for this handle, e.g. title D with suffix r1 gives "D: r1".
				String title = details.getDisplayTitle() + ": ";
				String appentToTitle = details
						.addToDetailsTitle(defRecHandle);
				if (appentToTitle != null)
					title += appentToTitle;

				JLabel detailTitle = new JLabel(title);
				gbc.anchor = GridBagConstraints.NORTHWEST;
				gbc.weightx = 0.0;
				gbc.weighty = 0.0;
				gbc.gridx = 0;
				gbc.gridy = 0;
				gbc.fill = GridBagConstraints.NONE;
				gbc.insets = getPanelLabelInsets();
				gbl.setConstraints(detailTitle, gbc);
				detailsPanel.add(detailTitle);

				gbc.gridy = 1;
				gbc.weightx = 1.0;
				gbc.weighty = 1.0;
				gbc.fill = GridBagConstraints.BOTH;
				gbc.gridwidth = GridBagConstraints.REMAINDER;
				gbc.gridheight = GridBagConstraints.REMAINDER;
				gbl.setConstraints(detailsFieldsPanel, gbc);
				detailsPanel.add(detailsFieldsPanel);
			} else
				detailsPanel = null;
		}

		if(Engine._profileViewEngine){
			long pe = System.currentTimeMillis();
			String id = tableObject.getID();
			if (id == null)
				id = "ID_NOT_DEFINED";
			String title = tableObject.getTitle();
			if (title == null)
				title = "TITLE_NOT_DEFINED";
			log.debug("ViewEngine Rendering of details Panel for row="
					+selectedRow +" for Table with ID="+id +
					" & title="+title+ " took time(in milliseconds)="+(pe - ps));
		}
		return detailsPanel;

	}
	
	// Setup Required renderer based on the column
	// type and editor as well
	public void setupRendererAndEditor(JTable table, TableObjectModel model) {

		// Setup Column Renderres
		table.setDefaultRenderer(Short.class, new NumberRenderer());
		// Defaults by column class come first; JTable uses a column's own renderer or editor
		// before these defaults, so the per-column setup below takes precedence.
		table.setDefaultRenderer(Byte.class, new NumberRenderer());
		table.setDefaultRenderer(Long.class, new NumberRenderer());
		table.setDefaultRenderer(Integer.class, new NumberRenderer());
		table.setDefaultRenderer(Double.class, new NumberRenderer());
		table.setDefaultRenderer(Date.class, new DateRenderer());
		table.setDefaultRenderer(String.class, new StringRenderer());
		table.setDefaultRenderer(Boolean.class, new CheckBoxRenderer());

		// Setup Column Editors
		table.setDefaultEditor(Integer.class, new NumberEditor());
		table.setDefaultEditor(Short.class, new NumberEditor());
		table.setDefaultEditor(Byte.class, new NumberEditor());
		table.setDefaultEditor(Long.class, new NumberEditor());
		table.setDefaultEditor(Double.class, new NumberEditor());

		DateEditor de = new DateEditor();
		// DateEditor is also registered as a focus listener on the table; custom date editors get
		// the same registration below.
		table.addFocusListener(de);
		table.setDefaultEditor(Date.class, de);

		table.setDefaultEditor(String.class, new StringEditor());

		// Render checkbox fo the boolean columns
		table.setDefaultEditor(Boolean.class, new CheckBoxEditor());

		// Without a model only the class defaults apply.
		if (model == null)
			return;

		// Now set up renderes at the column level individually
		TableColumn column = null;
		TableColumnModel colModel = table.getColumnModel();
		// Column i of the column model is paired with model column i, so the column model must
		// hold every model column in model order; secret columns always get password cells, and
		// custom renderers or editors are used only when non-null.
		for (int i = 0; i < model.getColumnCount(); i++) {
			column = colModel.getColumn(i);
			ColumnObject colObject = model.getColumnObject(i);
			CustomWidget newObject = model.getCustomClass(i);

			if (colObject.isSecret()) {
				column.setCellRenderer(new PasswordCellRenderer());
				column.setCellEditor(new PasswordCellEditor());
			}
			else if (newObject != null) {
				TableCellRenderer renderer = newObject.getTableColumnRenderer(colObject);
				TableCellEditor editor = newObject.getTableColumnEditor(colObject);
				if (renderer != null) {
					column.setCellRenderer(renderer);
				}
				if (editor != null) {
					column.setCellEditor(editor);
					// date editor need to listen focus gain and lost.
					if (editor instanceof DateEditor)
						table.addFocusListener((DateEditor) editor);
				}
			}
		}
	}

	private void initColumnSizes(JTable table, TableObjectModel model) {

		// We must do this setPreferredWidth for JTables with
		// setAutoResizeMode(AUTO_RESIZE_OFF) to allow user column
		// resizing
		TableColumn column = null;
		Component comp = null;
		int columnWidth = 0;
		JTableHeader header = table.getTableHeader();
		TableCellRenderer headerRenderer = header.getDefaultRenderer();
		int colCount = model.getColumnCount();
		TableColumnModel colModel = table.getColumnModel();
		for (int i = 0; i < colCount; i++) {
			// Get the reference to the column at index "i".
			column = colModel.getColumn(i);
			ColumnObject columnObj = (ColumnObject) model.getColumnObject(i);
			columnWidth = columnObj.getPreferredColumnWidth();
			// Widths below 5 fall back to twice the header's preferred width, e.g. a 40 px header
			// gives an 80 px column.
			if (columnWidth < 5) {
				// Fall back to twice the header width
				comp = headerRenderer.getTableCellRendererComponent(table,
						column.getHeaderValue(), false, false, 0, 0);
				columnWidth = comp.getPreferredSize().width * 2;
			}
			column.setPreferredWidth(columnWidth);
		}
	}

	/***************************************************
	 * Implementation of ActionListener interface
	 **************************************************/
	public void actionPerformed(ActionEvent e) {
		JComponent comp = (JComponent) e.getSource();

		// Read-only text fields never commit.
		if ((comp instanceof JTextComponent) && !((JTextComponent)comp).isEditable())
			return;

		if ( comp instanceof JComboBox ) {
			JComboBox cb = (JComboBox)comp;
			FieldObject fo = (FieldObject) comp.getClientProperty(FIELD_PROPERTY);
			try {
				DataFieldInfo dfi = fo.getDataFieldInfo();
				// Editable combos without a side effect commit on focus loss rather than on every
				// action; if the field info cannot be read, the error is logged and the commit
				// still happens.
				if ( !dfi.hasSideEffect() && cb.isEditable() )
					return;
			} catch (DataSourceException e1) {
				log.error(e1.getClass().getName()+": "+e1.getMessage(), e1);
			}
		}

		try {
			setProperty(comp);
		} catch (DataSourceException e1) {
			log.error(e1.getClass().getName()+": "+e1.getMessage(), e1);
		}
	}

	public boolean dispatchKeyEvent(KeyEvent e) {
		boolean result = false;
		// As a KeyEventDispatcher, returning true tells the focus manager the key was handled;
		// only ESC on a widget with a FieldObject is handled, by reloading the stored value.
		if ( e.getKeyCode() == KeyEvent.VK_ESCAPE ) {
			// trap ESCAPE key and reset data value back to previous value
			Component comp = e.getComponent();
			if ( comp != null && comp instanceof JComponent ) {
				JComponent jcomp = (JComponent)comp;
				FieldObject fo = (FieldObject)jcomp.getClientProperty(FIELD_PROPERTY);
				if ( fo != null ) {
					try {
						Object currentValue = fo.getDataFieldInfo().getDataValue();
						setDataInUIWidget(jcomp, currentValue);
						result = true;
					} catch (DataSourceException e1) {
						// failed to get current value, can't reset
						result = false;
					}
				}
			}
		}
		return result;
	}

	/***************************************************
	 * Implementation of FocusListener interface
	 **************************************************/
	public void focusGained(FocusEvent e) {
		JComponent comp = (JComponent) e.getSource();
		Component oppComp = e.getOppositeComponent();

		// When focus arrives from an editable combo or its editor field, that combo's value is
		// committed now, because editable combos do not commit on each action.
		if ( oppComp != null ) {
			if ( oppComp instanceof JComboBox || oppComp.getParent() instanceof JComboBox ) {
				JComboBox cb = null;
				// The opposite component is either the combo itself or its editor child, so the
				// failed cast falls back to the parent combo.
				try {
					cb = (JComboBox)oppComp;
				} catch (ClassCastException cce) {
					cb = (JComboBox)oppComp.getParent();
				}
				if ( cb.isEditable() ) {
					try {
						setProperty(cb);
					} catch (DataSourceException e1) {
						log.error(e1.getClass().getName()+": "+e1.getMessage(), e1);
					}
				}
			}
		}

		if (comp == null)
			return;

		// Focus on a button needs no selection or commit, so handling ends here.
		if ( comp instanceof JButton ) {
			JButton button = (JButton)comp;
			ButtonObject bo = (ButtonObject) button.getClientProperty(BUTTON_PROPERTY);
			return;
		}

		if (comp instanceof JFormattedTextField) {
			final JFormattedTextField formatField = (JFormattedTextField) comp;
			// Selecting all is queued so it runs after the current focus event; text areas are
			// selected at once.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					formatField.selectAll();
				}
			});
		} else if ( comp instanceof JPasswordField ) {
			final JPasswordField field = (JPasswordField)comp;
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					field.selectAll();
				}
			});
		}
		else if (comp instanceof JTextArea) {
			final JTextArea textArea = (JTextArea) comp;
			textArea.selectAll();
		}
	}//focusGained

	public void focusLost(FocusEvent e) {
		JComponent comp = (JComponent) e.getSource();

		// Read-only text and non-editable combos are skipped: the latter have already committed
		// through actionPerformed.
		if ((comp instanceof JTextComponent) && !((JTextComponent)comp).isEditable())
			return;

		if ( comp instanceof JComboBox ) {
			JComboBox cb = (JComboBox)comp;
			if ( !cb.isEditable() )
				return;
		}

		Component oppComp = e.getOppositeComponent();

		// A CalendarComboBox must not request the focus back, as this would
		// trigger another focus gained event
		if (oppComp == null && !(comp instanceof CalendarComboBox)) {
			comp.requestFocusInWindow();
			return;
		}

		// Do not call setProperty() when next component is a button without
		// a button object or the cancel button on a dialog.
		boolean doSetProperty = true;
		boolean nextCompisButton = false;
		// Moving to a button without a ButtonObject, or to a cancel button, skips the commit so
		// the edit is not applied.
		if (oppComp instanceof JButton) {
			JButton button = (JButton) oppComp;
			nextCompisButton = true;
			ButtonObject bo = (ButtonObject) button.getClientProperty(BUTTON_PROPERTY);
			if ( bo == null )
				doSetProperty = false;
			else if (bo.isCancelButton())
				doSetProperty = false;
		}

		if ( doSetProperty ) {
			try {
				FieldObject fo = (FieldObject) comp.getClientProperty(FIELD_PROPERTY);
				// When the next component is a model button, text fields and editable combos ask
				// for the parent to be refreshed in place after their value is set.
				if ( fo != null && nextCompisButton ) {
					if ( comp instanceof JTextComponent )
						fo.refreshParentInPlace = true;
					else if ( comp instanceof JComboBox ) { 
						JComboBox cb = (JComboBox)comp;
						if ( cb.isEditable() )
							fo.refreshParentInPlace = true;
					}
				}
				setProperty(comp);
			} catch (DataSourceException e1) {
				log.error(e1.getClass().getName()+": "+e1.getMessage(), e1);
			}
		} 
	}//focusLost

	public void stateChanged(ChangeEvent e) {
		// Commits the source widget's value the same way actionPerformed does, without its
		// read-only and combo checks.
		JComponent comp = (JComponent) e.getSource();
		try {
			setProperty(comp);
		} catch (DataSourceException e1) {
			log.error(e1.getClass().getName()+": "+e1.getMessage(), e1);
		}
	}

	/**
	 * Static count of setProperty calls in progress across all instances; grab and drop change it
	 * under the lock, and drop never lets it go below zero.
	 */
	private static int propertySetSemaphore = 0;
	/**
	 * This Integer serves only as the monitor for the counter; its value plays no part.
	 */
	private static Integer propertySetSemaphoreLock = new Integer(3);
		
	public static void grabPropertySetSemaphore() {
		synchronized (propertySetSemaphoreLock) {
			propertySetSemaphore++;
		}
	}

	public static void dropPropertySetSemaphore() {
		synchronized (propertySetSemaphoreLock) {
			propertySetSemaphore--;
			if ( propertySetSemaphore < 0 )
				propertySetSemaphore = 0;
		}
	}
	
	private void setProperty(JComponent comp) throws DataSourceException {
		// Widgets without a FieldObject, including cleaned-up ones, are ignored.
		FieldObject fo = (FieldObject) comp.getClientProperty(FIELD_PROPERTY);

		if ( fo == null )
			return;

		// if an invalid entry occurs in one field, entry in any other fields
		// will be ignored until it is corrected or ESCape is hit
		if ( setFailedForFieldObject != null && !setFailedForFieldObject.equals(fo)) {
			return;
		}

		boolean errorCase = false;
		boolean failedFormat = false;

		try {

			// The counter is raised before any work and lowered in the finally block, so every
			// return path below releases it.
			grabPropertySetSemaphore();

			long maxLen = fo.getMaxLen();
			long minLen = fo.getMinLen();
			boolean isBlankAllowed = fo.isBlankAllowed();
			// get the appropriate value from the data Info object
			// rather than from the local variable
			Object currentValue = fo.getDataFieldInfo().getDataValue();
			// Formatted fields are checked in order: token check, Long or Double parse, commitEdit
			// against the formatter bounds, then String length; e.g. "12a" in a Long field fails
			// the parse, and "150" with max 100 fails in commitEdit with the bounds shown.
			if (comp instanceof JFormattedTextField) {
				JFormattedTextField formatField = (JFormattedTextField) comp;

				String test = formatField.getText();
				String errorDetail = null;
				try {
					fo.validateTokens(test);
				}
				catch(DataSourceException e) {
					failedFormat = true;
					errorDetail = e.getDescription();
				}
				if ( !failedFormat ) {
					if ( fo.getDataType() == Long.class ) {
						try {
							Long.parseLong(test);
						}
						catch(NumberFormatException e) {
							failedFormat = true;
							errorDetail = "'"+test+"' contains characters that are not integers";
						}
					}
					else if ( fo.getDataType() == Double.class ) {
						try {
							Double.parseDouble(test);
						}
						catch(NumberFormatException e) {
							failedFormat = true;
							errorDetail = "'"+test+"' is not a numeric value";
						}
					}
				}
				if ( failedFormat ) {
					errorCase = true;
				}
				else {
					try {
						formatField.commitEdit();
					}
					catch(ParseException e) {
						errorCase = true;
						failedFormat = true;
						errorDetail = e.getMessage();
						try {
							NumberFormatter nf = (NumberFormatter)formatField.getFormatter();
							errorDetail = errorDetail+" (minimum: "+nf.getMinimum()+", maximum: "+nf.getMaximum()+")";
						}
						catch(ClassCastException e2) {
							// ignore
						}
					}
					// Length rules: over maxLen fails unless maxLen is -1, and under minLen fails
					// unless minLen is 0 or the text is empty with blanks allowed; e.g. maxLen 8
					// and 10 characters adds "Maximum length: 8".
					if ( fo.getDataType() == String.class ) {
						String value = (String)formatField.getValue();
						int strValueLen = value.length();
						if (maxLen != -1 && strValueLen > maxLen) {
							errorCase = true;
							if ( errorDetail == null )
								errorDetail = "";
							errorDetail += "  Maximum length: "+maxLen;
						}
						if (minLen != 0 && !(isBlankAllowed && strValueLen==0) && strValueLen < minLen) {
							errorCase = true;
							if ( errorDetail == null )
								errorDetail = "";
							errorDetail += "  Minimum length: "+minLen;
						}
					}
				}
				if (errorCase) {

					// Marks this field as failed, so setProperty ignores other fields until this
					// one passes.
					setFailedForFieldObject = fo;

					String strMaxLen = Long.toString(maxLen);
					String strMinLen = Long.toString(minLen);

					String str = null;
					// Format failures get one message with the detail appended; length failures
					// pick a localized message by which limits exist: minimum only, maximum only,
					// equal limits, or both.
					if ( failedFormat ) {
						str = "The value that was entered does not match the format of the field"+(errorDetail==null?"":": "+errorDetail);
					}
					else {
						if (maxLen == -1)
							str = fo.getLocalizedString(
									"VEG_Error_MinStrError", strMinLen);
						else if (minLen == 0)
							str = fo.getLocalizedString(
									"VEG_Error_MaxStrError", strMaxLen);
						else if (minLen == maxLen)
							str = fo.getLocalizedString(
									"VEG_Error_MinMaxEqualStrError",
									strMinLen);
						else
							str = fo.getLocalizedString(
									"VEG_Error_MinMaxStrError", strMinLen,
									strMaxLen);
					}

					String title = fo.getLocalizedString("VEG_Title_ERROR");
					// If an error dialog is already registered for this field, no second one is
					// shown; the field stays marked as failed.
					if ( isErrorWidgetVisible(fo, null) )
						return;
					// Registered before the modal dialog and removed a second after it closes, so
					// focus events queued while the dialog was open do not open a second dialog.
					registerErrorWidget(fo, str);
					JOptionPane.showMessageDialog(FrameContext.getCurrent()
							.getFrame(), str, title, JOptionPane.ERROR_MESSAGE);
					unregisterErrorWidget(fo, str);
					// After the error, focus goes back to the field and the stored value replaces
					// the rejected text.
					comp.requestFocus();
					// reset the original value to the field
					setDataInUIWidget(comp, currentValue);
					return;
				}
				// Record-handle fields turn the typed name back into a handle through
				// setRecordHandleProperty.
				if (fo.getDataType() != RecordHandle.class)
					setProperty(fo, formatField.getValue());
				else
					setRecordHandleProperty(fo,  (String) formatField.getValue());
			} else if ( comp instanceof JPasswordField ) {
				JPasswordField field = (JPasswordField) comp;
				char[] password = field.getPassword();
				String value = new String(password);
				// Password fields get only the length checks, with the same localized messages but
				// no duplicate-dialog guard.
				if (fo.getDataType() == String.class) {
					int strValueLen = value.length();
					if (maxLen != -1 && strValueLen > maxLen)
						errorCase = true;
					if (minLen != 0 && !(isBlankAllowed && strValueLen==0) && strValueLen < minLen)
						errorCase = true;
				}
				if (errorCase) {

					setFailedForFieldObject = fo;

					String strMaxLen = Long.toString(maxLen);
					String strMinLen = Long.toString(minLen);

					String str = null;
					if (maxLen == -1)
						str = fo.getLocalizedString(
								"VEG_Error_MinStrError", strMinLen);
					else if (minLen == 0)
						str = fo.getLocalizedString(
								"VEG_Error_MaxStrError", strMaxLen);
					else if (minLen == maxLen)
						str = fo.getLocalizedString(
								"VEG_Error_MinMaxEqualStrError",
								strMinLen);
					else
						str = fo.getLocalizedString(
								"VEG_Error_MinMaxStrError", strMinLen,
								strMaxLen);

					String title = fo.getLocalizedString("VEG_Title_ERROR");
					JOptionPane.showMessageDialog(FrameContext.getCurrent()
							.getFrame(), str, title, JOptionPane.ERROR_MESSAGE);
					comp.requestFocus();
					// reset the original value to the field
					setDataInUIWidget(comp, currentValue);
					return;
				}

				// if password differs, prompt for confirmation
				String oldValue = (String)fo.getDataFieldInfo().getDataValue();
				// A changed, non-blank password asks for confirmation when the field requires it;
				// the value committed is read again from the field after the dialog closes.
				if ( !value.equals(oldValue) ) {
					JFrame frame = FrameContext.getCurrent().getFrame();
					if ( value.trim().length() != 0 && fo.doConfirm() ) {
						PasswordConfirmationDialogField pcdf = new PasswordConfirmationDialogField(frame, comp, value, oldValue);
						pcdf.show();
					}
				}
				
				value = (String)field.getText();
				if (fo.getDataType() != RecordHandle.class)
					setProperty(fo, value);
				else
					setRecordHandleProperty(fo,  value);

			} else if (comp instanceof JTextArea) {
				JTextArea textArea = (JTextArea) comp;
				// Text areas get only the length checks, and only for String fields; other types
				// commit the raw text.
				if (fo.getDataType() == String.class) {
					String value = textArea.getText();
					int strValueLen = value.length();
					if (maxLen != -1 && strValueLen > maxLen)
						errorCase = true;
					if (minLen != 0 && !(isBlankAllowed && strValueLen==0) && strValueLen < minLen)
						errorCase = true;
				}
				if (!errorCase) {
					if (fo.getDataType() != RecordHandle.class)
						setProperty(fo, textArea.getText());
					else
						setRecordHandleProperty(fo, textArea.getText());
				} else {

					setFailedForFieldObject = fo;

					String strMaxLen = Long.toString(maxLen);
					String strMinLen = Long.toString(minLen);

					String str = null;
					if (maxLen == -1)
						str = fo.getLocalizedString(
								"VEG_Error_MinStrError", strMinLen);
					else if (minLen == 0)
						str = fo.getLocalizedString(
								"VEG_Error_MaxStrError", strMaxLen);
					else if (minLen == maxLen)
						str = fo.getLocalizedString(
								"VEG_Error_MinMaxEqualStrError",
								strMinLen);
					else
						str = fo.getLocalizedString(
								"VEG_Error_MinMaxStrError", strMinLen,
								strMaxLen);
					String title = fo.getLocalizedString("VEG_Title_ERROR");
					JOptionPane.showMessageDialog(FrameContext.getCurrent()
							.getFrame(), str, title, JOptionPane.ERROR_MESSAGE);
					comp.requestFocus();
					// reset the original value to the text area
					setDataInUIWidget(comp, currentValue);
				}
			} else if (comp instanceof JCheckBox) {
				JCheckBox box = (JCheckBox) comp;
				setProperty(fo, new Boolean(box.isSelected()));
			} else if (comp instanceof CalendarComboBox) {
				CalendarComboBox box = (CalendarComboBox) comp;
				setProperty(fo, box.getDate());
			} else if (comp instanceof JSpinner) {
				JSpinner spinner = (JSpinner) comp;
				SpinnerModel dateModel = spinner.getModel();
				// Only date spinners commit; a spinner with another model type is ignored.
				if (dateModel instanceof SpinnerDateModel) {

					SpinnerDateModel dModel = (SpinnerDateModel) dateModel;
					Date date = dModel.getDate();
					setProperty(fo, date);
				}
			} else if (comp instanceof JComboBox) {
				JComboBox box = (JComboBox) comp;
				if (fo.getDataType() != RecordHandle.class)
					setProperty(fo, box.getSelectedItem());
				else
					setRecordHandleProperty(fo,  (String) box.getSelectedItem());
			} else if (comp instanceof JTextField) {
				JTextField box = (JTextField) comp;
				if (fo.getDataType() != RecordHandle.class)
					setProperty(fo, box.getText());
				else
					setRecordHandleProperty(fo,  box.getText());
			}
		} catch (Throwable th) {
			log.error(th);
		} finally {
			if ( !errorCase )
				setFailedForFieldObject = null;
			dropPropertySetSemaphore();
		}
	}

	/**
	 * Maps each FieldObject to the Vector of error messages currently on screen for it; all access
	 * is synchronized on the table.
	 */
	private Hashtable errorWidgetRegistrants = new Hashtable();

	/**
	 * Used to indicate that an errorwidget is dismissed.  Waits a short time
	 * before unregistering the widget so that events queued while the error
	 * dialog was shown are still ignored.
	 * @param msg
	 */
	private void unregisterErrorWidget(final FieldObject fo, final String msg) {
		// Removal runs on a new thread after a 1000 ms sleep; when the field's last message goes,
		// its entry goes too, so isErrorWidgetVisible then returns false.
		Thread t = new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(1000);
				}catch(InterruptedException e){}
				synchronized(errorWidgetRegistrants) {
					Vector messages = (Vector)errorWidgetRegistrants.get(fo);
					if (messages == null)
						return;
					if (messages.contains(msg)) {
						messages.remove(msg);
					}
					if (messages.size() == 0) {
						errorWidgetRegistrants.remove(fo);
					}
				}
			}
		}, "error widget deregister-"+nextThreadNumber());
		t.start();
	}

	private void registerErrorWidget(FieldObject fo, String msg) {
		// The same message is stored only once per field.
		synchronized(errorWidgetRegistrants) {
			Vector messages = (Vector)errorWidgetRegistrants.get(fo);
			if ( messages == null ) {
				messages = new Vector();
				errorWidgetRegistrants.put(fo, messages);
			}
			if ( messages.contains(msg) )
				return;
			messages.addElement(msg);
		}
	}

	private boolean isErrorWidgetVisible(FieldObject fo, String msg) {
		synchronized(errorWidgetRegistrants) {
			if ( errorWidgetRegistrants.containsKey(fo) ) {
				// A null message asks whether any error dialog is showing for the field; otherwise
				// only that exact message counts.
				if ( msg == null )
					return true;
				else {
					Vector messages = (Vector)errorWidgetRegistrants.get(fo);
					if ( messages.contains(msg) )
						return true;
				}
			}
			return false;
		}
	}

	private void setProperty(final FieldObject fo, final Object value) {
		ViewObject vo = null;
		boolean isInDialog = false;

		// Do not do a setProperty if a setProperty or a refresh is in progress
		// for this field object.
		if (fo.isSetinProgress() || fo.isRefreshInProgress())
			return;

		try {
			if (!fo.isFieldApplicable())
				return;

			Object currentValue = fo.getDataFieldValue();

			// Values equal to the current one are not committed; a null current value always goes
			// on to the set.
			if (currentValue != null && currentValue.equals(value))
				return;

			// Check for impactcode if any and send up a message dialog
			String impactCode = fo.getDataFieldInfo().getImpactCode();
			// An impact code asks the user to confirm; anything but OK puts the stored value back
			// into the widget and commits nothing.
			if (impactCode != null) {
				String str = fo.getLocalizedString(impactCode);
				int option = JOptionPane.showConfirmDialog(FrameContext
						.getCurrent().getFrame(), str, "WARNING",
						JOptionPane.OK_CANCEL_OPTION,
						JOptionPane.WARNING_MESSAGE);
				// If user does not select OK then revert the default value
				// back and return with out doing setProperty
				if (option != JOptionPane.OK_OPTION) {
					Object foValue = fo.getDataFieldInfo().getDataValue();
					JComponent compField = (JComponent) fo.getRenderedUIWidget();
    				setDataInUIWidget(compField, foValue);
					return;
				}
			} // if impactCode != null

			// Finds the nearest TreeNodeObject, whose panel object gets the busy cursor, or
			// DialogObject, which also makes the set run on the calling thread.
			for (ViewObject parent = (ViewObject) fo.getParent(); parent != null; parent = (ViewObject) parent.getParent()) {
				if (parent instanceof TreeNodeObject) {
					TreeNodeObject to = (TreeNodeObject) parent;
					vo = to.getPanelObject();
					break;
				} else if (parent instanceof DialogObject) {
					vo = parent;
					isInDialog = true;
					break;
				}
			}

			if (vo != null)
				setCursoronAllComponent(vo, _busy_cursor);

		}

		catch (DataSourceException e) {
			if (!handleBuildException(e)) {
				String str = e.getDescription();
				// Proper wrapping of the string particularly for Win32
				// dialog boxes
				str = wrapString(str);
				String title = fo.getLocalizedString("VEG_Title_ERROR");
				JOptionPane.showMessageDialog(FrameContext.getCurrent()
						.getFrame(), str, title, JOptionPane.ERROR_MESSAGE);
			}

			// Set the field of fo to null so value is retrieved again
			fo.setDataFieldInfo(null);

			try {
				// restore previous value
				Object foValue = fo.getDataFieldValue();
				JComponent compField = (JComponent) fo.getRenderedUIWidget();
				setDataInUIWidget(compField, foValue);
			} catch (DataSourceException e1) {
				log.error("Unable to get value (after a failed set) for the field with field-ref"+
						fo.getFieldRef());
			}
			return;
		} catch (Throwable th) {
			log.error(th);
		}

		final FieldObject fieldObj = fo;
		final ViewObject viewObj = vo;
		// Set before the work starts so a second event for this field is dropped at the
		// in-progress check until internalProcessSetProperty clears the flag.
		fieldObj.setIsSetinProgress(true);

		// Inside a dialog the set runs on the calling thread with no progress dialog.
		if (isInDialog) {
			// do not spawn off a thread inside a dialog
			internalProcessSetProperty(fieldObj, viewObj, value, null);
		}
		else {
			Thread thread = new Thread(new Runnable() {
				public void run() {

					ProgressDialog pd = null;

					try {

						// Holding the field's monitor makes sets of the same field run one after
						// another; internalProcessSetProperty takes the same monitor again, which
						// Java allows for the same thread.
						synchronized (fieldObj) {
							if (!ViewObject.isStandAloneMode()) {
								pd = new ProgressDialog(true, false);
								pd.create(-1, 2000);
								pd
										.setLabel("Applying Configuration Changes... Please Wait.");
							}

							internalProcessSetProperty(fieldObj, viewObj, value, pd);
						}
					}
					finally {
						// The progress dialog is completed even if processing throws.
						if (pd != null)
							pd.complete();
					}

				}
			});

			thread.start();
		}
	}

	private void internalProcessSetProperty(FieldObject fieldObj, ViewObject viewObj, Object value, ProgressDialog pd) {
		try {
			synchronized (fieldObj) {
				boolean setValue = false;
				// A null value, or one equal to the stored value, is never written; the return
				// still runs the finally block, which restores the cursor and clears the
				// in-progress flag.
				if ( value != null ) {
					Object oldValue = fieldObj.getDataFieldInfo().getDataValue();
					if ( oldValue == null )
						setValue = true;
					else if ( !oldValue.equals(value) )
						setValue = true;
				}
				if ( !setValue ) {
					return;
				}
				fieldObj.setDataFieldValue(value);

				// If a field's dataSource has a side effect, then the field must
				// refresh its parent dialog if it's in a dialog, or refresh its containing view.
				if (fieldObj.getDataFieldInfo().hasSideEffect()) {
					DialogObject diag = fieldObj.isFieldInDialog();
					// if the field object is in a dialog box, and the dialog box wants
					// explicit update and send the data as explicit data, then
					// set the dialog box data field info and update it. This will
					// set the value of the children fields which have side effect.
					if (diag != null)
					{
						if ( diag.isUpdateExplicit() ) {
							diag.getExplicitData().put(fieldObj.getFieldRef(), fieldObj.getDataFieldInfo());
							diag.refreshParentInPlace = fieldObj.refreshParentInPlace;
							diag.refreshView(false);
						}
						else
							fieldObj.refreshView();
					} else
						fieldObj.refreshView();
				}
				else
					fieldObj.refreshParentInPlace = false;
			}
			// The field's action runs only after a value was actually written, and outside the
			// field's monitor.
			fieldObj.performAction();
		}

		catch (DataSourceException e) {
			// The progress dialog is completed before the error message is shown.
			if ( pd != null ) {
				pd.complete();
			}
			if (!handleBuildException(e)) {
				String str = e.getDescription();
				String id = e.getId();
				// Not-found errors get the field's title appended to the description.
				if (id != null && id.equals(DataSourceException.ERROR_OBJECT_NOT_FOUND))
					str = str + " " + fieldObj.getDisplayTitle();

				// Proper wrapping of the string particularly for Win32
				// dialog boxes
				str = wrapString(str);
				String title = fieldObj.getLocalizedString("VEG_Title_ERROR");

				JOptionPane.showMessageDialog(FrameContext.getCurrent()
						.getFrame(), str, title, JOptionPane.ERROR_MESSAGE);
			}

			// Set the field of fo to null so value is retrieved again
			fieldObj.setDataFieldInfo(null);
			try {
				// restore previous value
				Object foValue = fieldObj.getDataFieldValue();
				JComponent compField = (JComponent) fieldObj.getRenderedUIWidget();
				setDataInUIWidget(compField, foValue);
			} catch (DataSourceException e1) {
				log.error("Unable to get value (after a failed set) for the field with field-ref"+
						fieldObj.getFieldRef());
			}
		} catch (Throwable th) {
			log.error(th);
		} finally {
			if (viewObj != null)
				// Set all UI components to the default cursor
				setCursoronAllComponent(viewObj, _done_cursor);
			fieldObj.setIsSetinProgress(false);
		}
	}
	
	/**
	 * Static, so busy requests from every view and instance are counted together.
	 */
	private static int busyCursorCount = 0;
	
	void setCursoronAllComponent(ViewObject po, Cursor cursor) {
		// Wait cursors add one and default cursors take one away, never below zero; the default is
		// applied only when the count reaches zero, e.g. two detail renders give 2, the first
		// finish leaves the busy cursor, the second restores it.
		if(cursor.equals(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR)))
			busyCursorCount++;
		else if(cursor.equals(Cursor.getDefaultCursor())){
			busyCursorCount--;
			if(busyCursorCount < 0)
				busyCursorCount = 0;
			if(busyCursorCount > 0)
				return;
		}

		// Only the object's own widget and its direct children change cursor; deeper descendants
		// keep theirs.
		JComponent comp = (JComponent) po.getRenderedUIWidget();
		if (comp != null)
			comp.setCursor(cursor);

		Vector children = po.getChildren();

		for (int i = 0; i < children.size(); i++) {
			ViewObject vo = (ViewObject) children.elementAt(i);
			if (vo.getRenderedUIWidget() != null)
				((JComponent) vo.getRenderedUIWidget()).setCursor(cursor);
		}
	}

	private void setRecordHandleProperty(FieldObject fo, String instanceName)
			throws DataSourceException {
		try {
			// The class name comes from the currently stored handle, so the field must already
			// hold a RecordHandle; the typed text is looked up as an instance of that class.
			RecordHandle rHandleValue = (RecordHandle)fo.getDataFieldInfo().getDataValue();
			String className = rHandleValue.getClassName();
			log.debug("Calling FindRecordByName with className="+className+" and instanceName="+instanceName);
			RecordHandle rHandle = fo.FindRecordByName(className, instanceName);
			log.debug("FindRecordByName returned "+rHandle);
			setProperty(fo, rHandle);
		} catch (DataSourceException e) {
			if (!handleBuildException(e)) {
				String str = e.getDescription();
				String id = e.getId();
				if (id != null && id.equals(DataSourceException.ERROR_OBJECT_NOT_FOUND))
					str = str + " " + fo.getDisplayTitle();

				// Proper wrapping of the string particularly for Win32
				// dialog boxes
				str = wrapString(str);
				String title = fo.getLocalizedString("VEG_Title_ERROR");

				// Error dialogs are owned by the last built panel when there is one, otherwise by
				// the current frame.
				if ( _parentPanel == null )
					JOptionPane.showMessageDialog(FrameContext.getCurrent()
							.getFrame(), str, title, JOptionPane.ERROR_MESSAGE);
				else 
					JOptionPane.showMessageDialog(_parentPanel, str, title, JOptionPane.ERROR_MESSAGE);
			}

			// Set the field of fo to null so value is retrieved again
			fo.setDataFieldInfo(null);

			try {
				// restore previous value
				Object value = fo.getDataFieldValue();
				JComponent compField = (JComponent) fo.getRenderedUIWidget();
				setDataInUIWidget(compField, value);
			} catch (DataSourceException e1) {
				log.error("Unable to get value (after a failed set) for the field with field-ref"+
						fo.getFieldRef());
			}
		}
	}

	private String getRecordHandleDisplayValue(FieldObject fo,
			RecordHandle rhValue) {
		String value = "";
		// With showClassName, class C and instance i1 give "C i1"; without it just "i1".
		if (fo.showClassName()) {
			value = rhValue.getClassName() + " ";
		}
		value += rhValue.getInstanceName();
		return value;
	}

	private Object getLongestDataValue(Object[] data) {
		// Keeps the first of equally long values; the array must not be empty.
		Object bigObject = data[0];
		for (int j = 1; j < data.length; j++) {
			Object obj = data[j];
			if (bigObject.toString().length() < obj.toString().length()) {
				bigObject = obj;
			}
		}// for j

		return bigObject;

	}

	private Icon getIcon(TextObject to)
	{
		String style = to.getStyle();
		String iconFile = null;

		// ERROR and WARNING get their icons and NONE gets none; any other style, including unknown
		// ones, gets the info icon, loaded relative to this class.
		if (style.equalsIgnoreCase("ERROR"))
			iconFile = "text_critical.gif";
		else if (style.equalsIgnoreCase("WARNING"))
			iconFile = "text_warning.gif";
		else if (style.equalsIgnoreCase("NONE"))
			return null;
		else
			iconFile = "text_info.gif";

		return ImageLoader.getIcon(getClass(), iconFile);

	}

	private int getAlignment(TextObject to) {
		String align = to.getAlignment();

		// Unknown alignment names fall back to LEFT.
		if (align.equalsIgnoreCase("RIGHT"))
			return JLabel.RIGHT;
		else if (align.equalsIgnoreCase("CENTER"))
			return JLabel.CENTER;
		else if (align.equalsIgnoreCase("LEADING"))
			return JLabel.LEADING;
		else if (align.equalsIgnoreCase("TRAILING"))
			return JLabel.TRAILING;

		return JLabel.LEFT;

	}

	// Gives insets specifically for the Panel Label
	public static Insets getPanelLabelInsets() {
		// A new Insets per call, so callers may change it freely.
		return new Insets(14, 6, 0, 0);
	}

	// Gives insets specifically for the Field Label
	public static Insets getFieldInsets() {
		// A new Insets per call; buildText and buildField change sides of it without affecting
		// other widgets.
		return new Insets(2, 4, 2, 4);
	}

	protected JSplitPane getSplitPanel() {
		return _splitPanel;
	}
	
	public static void setDataInUIWidget(JComponent comp, Object setValue) {
		// Resets the widget and then requests focus for it.
		setDataInUIWidget(comp, setValue, true);
	}
	
	public static void setDataInUIWidget(JComponent comp, Object setValue, boolean doGrabFocus) {
		Object value = setValue;
		FieldObject fo = (FieldObject)comp.getClientProperty(FIELD_PROPERTY);

		try {
			// Record-handle values are shown by display string, as in getRecordHandleDisplayValue;
			// if the field info cannot be read, the value is used unchanged.
			if (fo != null && fo.getFieldRef() != null) {
				// If it is a record handle fill it with the
				// Instance Name
				if (fo.getDataFieldInfo().getDataType() == RecordHandle.class) {
					RecordHandle rhValue = (RecordHandle) setValue;
					String strvalue = "";
					if (fo.showClassName()) {
						strvalue = rhValue.getClassName() + " ";
					}
					strvalue += rhValue.getInstanceName();
					value = strvalue;
				}
			}
		} catch (DataSourceException e) {
			// Do Nothing;
		}

		if (comp instanceof JFormattedTextField) {
			final JFormattedTextField formatField = (JFormattedTextField) comp;
			formatField.setValue(value);
			formatField.selectAll();
		} else if ( comp instanceof JPasswordField ) {
			
			final JPasswordField field = (JPasswordField)comp;
			field.setText(value.toString());
			field.selectAll();
		} else if (comp instanceof JTextArea) {
			final JTextArea textArea = (JTextArea) comp;
			String str = value.toString();
			str = replaceNewLine(str);
			textArea.setText(str);
			textArea.selectAll();
		} else if (comp instanceof JCheckBox) {
			final JCheckBox box = (JCheckBox) comp;
			boolean boolvalue = ((Boolean) value).booleanValue();
			box.setSelected(boolvalue);
		} else if (comp instanceof CalendarComboBox) {
			final CalendarComboBox box = (CalendarComboBox) comp;
			Date dt = (Date) value;

			box.setDate(dt);
		} else if (comp instanceof JComboBox) {
			final JComboBox box = (JComboBox) comp;
			// The combo's selection changes only when it differs from the value.
			Object current = box.getSelectedItem();
			if ( !current.equals(value) )
				box.setSelectedItem(value);
		} else if (comp instanceof JScrollPane) {
			JScrollPane selectedComponent = (JScrollPane) comp;

			// Check if we have a text area object in the viewport
			JViewport viewPort = selectedComponent.getViewport();

			Component[] childComps = viewPort.getComponents();

			for (int i = 0; i < childComps.length; i++) {
				if (childComps[i] instanceof JTextArea) {
					final JTextArea textArea = (JTextArea) childComps[i];
					String str = value.toString();
					str = replaceNewLine(str); // this method just fix \n,
					// whereas wrapString fixs long
					// lines as well
					textArea.setText(str);
					if (doGrabFocus) {
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								comp.requestFocus();
							}
						});
						doGrabFocus = false; // only grab focus once
					}
					textArea.selectAll();
				}
			}// for i
			selectedComponent.validate();
		}
		// Focus is requested later on the event queue; the scroll-pane case has already done so
		// and cleared the flag.
		if (doGrabFocus) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					comp.requestFocus();
				}
			});
		}
	}//setDataInUIWidget

	public static String wrapString(String input) {
		// Wraps at about 50 characters.
		return wrapString(input, 50);
	}

	public static String wrapString(String input, int approximateWidth) {
		if ( input == null )
			return "";
		// Null gives an empty string, and input already within the width comes back trimmed and
		// unwrapped.
		input = input.trim();
		if ( input.length() <= approximateWidth )
			return input;

		StringBuffer buf = new StringBuffer(input.length());
		int start = 0;
		int end = 0;

		while (start >= 0) {
			// Each break is at the first space at or after approximateWidth characters from the
			// line start; e.g. width 10 turns "aaaa bbbb cccc dddd" into "aaaa bbbb cccc" and
			// "dddd".
			end = input.indexOf(' ', start + approximateWidth);

			if (end > 0) {
				buf.append(input.substring(start, end));
				buf.append("\n");
				start = end + 1;
			} else {
				buf.append(input.substring(start));
				// indexOf returned -1 here, so the rest is appended and start becomes -1, which
				// ends the loop.
				start = end;
			}
		} // while...

		return buf.toString();
	}

	private static String replaceNewLine(String str) {
		StringBuffer sb = new StringBuffer();
		String oldString = str;
		char backslash = '\\';

		char[] chars = oldString.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			if (chars[i] == backslash) {
				// The two characters backslash and n become CR LF, e.g. a\nb turns into a, line
				// break, b; any other backslash, including one at the end, is kept.
				if (i + 1 < chars.length && chars[i + 1] == 'n') {
					sb.append("\r\n");
					i++;
				} else
					sb.append(chars[i]);
			} else
				sb.append(chars[i]);
		}// for
		String newString = sb.toString();
		return newString;
	}

	/**
	 * Plain DefaultFormatter whose document filter is the given DocumentSizeFilter; a
	 * JFormattedTextField installs its formatter's filter on its document, so length limits apply
	 * while typing.
	 */
	protected final static class FormattedTextComp extends DefaultFormatter {

		private static final long serialVersionUID = 1L;
		private DocumentSizeFilter filter = null;

		protected FormattedTextComp(DocumentSizeFilter filter) {
			this.filter = filter;
		}

		protected DocumentFilter getDocumentFilter() {
			return filter;
		}
	}

	private void setDefaultRecordHandleToUse(ViewObject obj, RecordHandle rhandle) {
		if (obj == null)
			return;

		// Objects that have a default context but no local one stop the walk: neither they nor
		// their descendants receive the handle.
		if (obj.getDefaultContext() != null && obj.getDefaultContextLocal() == null){
			return;
		}
		else {
			// Sets the handle on this object and then on every child, depth-first.
			obj.setDefaultRecordHandleToUse(rhandle);

			Vector children = (Vector) obj.getChildren();
			for (int i = 0; i < children.size(); i++) {
				ViewObject child = (ViewObject) children.elementAt(i);
				setDefaultRecordHandleToUse(child, rhandle);
			}
		}
	}//setDefaultRecordHandleToUse

	private static int threadCounter = 0;
	
	public static synchronized int nextThreadNumber() {
		// Synchronized on the class, so every number is unique; it names the detail-renderer and
		// error-deregister threads.
		return ++threadCounter;
	}
	
	protected boolean isInDetailsPanel(ModelViewObject vo) {

		if (vo == null)
			return false;
		// Panel, tabbed and split panels return true when any ancestor is a TableObject; other
		// objects defer to their parent, so a field inside a panel anywhere below a table yields
		// true.
		if (vo instanceof PanelObject
				|| vo instanceof TabbedPanelObject
				|| vo instanceof SplitPanelObject) {
			ModelViewObject ancestor = vo.getParent();
			while (ancestor != null) {
				if (ancestor instanceof TableObject) {
					return true;
				}
				ancestor = ancestor.getParent();
			}
			return false;
		} else
			return isInDetailsPanel(vo.getParent());

	}
}//viewBuilder
