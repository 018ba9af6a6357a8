/*
 * Models a button node, reading its icon and function attributes from the parsed element. The icon
 * is loaded through the resource loader, and the button counts as a cancel button when its title
 * or function says so. A click goes through actionPerformed to doActions. setUntraversedFields
 * walks fields and sections recursively: in one mode it checks changed field values and either
 * records their side-effect flag or writes them to the data source; in the other it only closes
 * open calendar popups.
 */
package com.tallato.eem.gui.viewengine.model;

import com.tallato.eem.gui.datasource.DataFieldInfo;
import com.tallato.eem.gui.datasource.DataSourceException;
import com.tallato.eem.gui.datasource.ResourceLoader;
import com.tallato.eem.gui.viewengine.custom.CouldNotEvaluateConditionException;
import com.tallato.gui.widgets.calendar.CalendarComboBox;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.InputStream;
import java.util.Vector;

import javax.swing.JButton;

import org.xml.sax.Attributes;

public class ButtonObject extends ViewObject implements ActionListener {
	private String icon = "";
	private String function = null;
	private JButton _uiButton = null;

	public ButtonObject() {
	}
	
    private static Cursor _busy_cursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
    private static Cursor _done_cursor = Cursor.getDefaultCursor();


	public ButtonObject(Attributes att) {
		super(att);
		icon = getTagValue("icon");
		function = getTagValue("function");
	}

	public String dump(boolean recurse) {

		String str = "Object is of type " + this.getClass().getName() + "\n";
		str += "   Icon = " + icon + "\n";
		// action is inherited from ViewObject and is not the function attribute read above.
		str += "   Action = " + action + "\n";
		str += super.dump(recurse);
		return str;

	}

	public String getIcon() {
		return icon;
	}
	
	public String getFunction() {
		return function;
	}
	
	/**
	 * Case-insensitive match on either the title or the function.
	 */
	public boolean isCancelButton() {
		if (getTitle()!=null && getTitle().equalsIgnoreCase("cancel"))
			return true;
		if (function!=null && function.equalsIgnoreCase("cancel"))
			return true;
		return false;
	}

	public JButton getUIButton() {
		return _uiButton;
	}
	
    public void setUIButton(JButton _uiButton) {
        this._uiButton = _uiButton;
    }
	
	/**
	 * Returns null when there is no loader or the icon attribute came back null.
	 */
	public InputStream getIconStream() {
		ResourceLoader loader = getResourceLoader();
		if (loader != null && icon!=null) {
			return loader.getResource(icon);
		}
		return null;
	}
	
	private ButtonObject getThis() {
		return this;
	}


	public void actionPerformed(ActionEvent e) {

		doActions();

	}
	
	/**
	 * Returns true if any field visited, directly or inside sections, has a changed value whose
	 * DataFieldInfo reports a side effect.
	 */
	private boolean setUntraversedFields(ViewObject obj, boolean updateAllFields) throws DataSourceException {

		boolean hasSideEffect = false;
	
		if (obj instanceof FieldObject) {
			FieldObject fo = (FieldObject)obj;
			if (fo == null) return false;
			String fieldRef = fo.getFieldRef();
			if (fieldRef == null) return false;
			// These two field references are always left alone, in both modes.
			if ("BCM_BackupScheduleEntry.TransferAgent".equals(fieldRef) || "BCM_BackupLogScheduleEntry.TransferAgent".equals(fieldRef))	return false;
			// Only fields whose rendered widget exists and is enabled are handled.
			if (fo.getRenderedUIWidget()!=null && fo.getRenderedUIWidget().isEnabled()) {
			
				try {
					try {
						// If applicability cannot be determined, the exception is swallowed and
						// the field is treated as applicable.
						if (!fo.isFieldApplicable()) return false;
					} catch (DataSourceException dex) {}
					
					if (updateAllFields) {
						Object value = fo.getDataFieldValue();
						if (value == null) return false;
						if (fo.isFieldReadOnly()) return false;
						DataFieldInfo dfi = fo.getDataFieldInfo();
						// With field info present, tokens are validated only for a changed value,
						// unchanged values return false, and nothing is written to the data source
						// here.
						if (dfi!=null) {  // allows field to catch changes 
							if (!value.equals(dfi.getDataValue())) fo.validateTokens(value);
							if (value.equals(dfi.getDataValue())) return false;		
							hasSideEffect = dfi.hasSideEffect();
						} else {
							// With no field info, the value is written straight to the data source
							// using the field's record handle and this object's task ID.
							getDataSource().setFieldValue(fo.getRecordHandle(fo.getRefContext()), fieldRef, value, getTaskID());
						}
					} else {
						// In the non-update mode the only effect is closing any open calendar
						// popup.
						Component comp = fo.getRenderedUIWidget();
						if (comp!=null && comp  instanceof CalendarComboBox) {
							CalendarComboBox ccb = (CalendarComboBox) comp;
							ccb.hidePopup();	
						}
					}
				} catch (NullPointerException npe) {}
			}
		} else if (obj instanceof SectionObject) {
			SectionObject so = (SectionObject)obj;
			try {
				// A section whose condition is false or cannot be evaluated is skipped along with
				// all of its children.
				if (!so.isConditionValid())
					return false;

			} catch (CouldNotEvaluateConditionException cne) {
				return false;
			}

			Vector kiddies = so.getChildren();
			for (int i=0; i<kiddies.size(); i++) {
				ViewObject viewObject = (ViewObject)kiddies.elementAt(i);
				// The results are combined with OR, so a single child with a side effect makes the
				// whole result true.
				hasSideEffect |= setUntraversedFields(viewObject,updateAllFields);
			}
		}		
		
		return hasSideEffect;
	}


}
