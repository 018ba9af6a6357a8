/*
 * A model action that copies one value between records, configured by four XML attributes. On
 * performAction it resolves the source and target record handles on the triggering object's
 * parent. It reads the named source field, or uses the source handle itself when no from-field-ref
 * is set. It then writes that value into the target field. Both the read and the write go through
 * the parent's data source under this object's task ID.
 */
package com.tallato.eem.gui.viewengine.model;

import com.tallato.eem.gui.datasource.DataFieldInfo;
import com.tallato.eem.gui.datasource.DataSourceException;
import com.tallato.eem.gui.datasource.RecordHandle;
import com.tallato.eem.gui.viewengine.custom.Actionable;
import com.tallato.eem.gui.viewengine.custom.ModelViewObject;

import org.xml.sax.Attributes;

public class CopyFieldObject extends ViewObject implements Actionable {

	public CopyFieldObject() {
		super();
	}
	
	public CopyFieldObject(Attributes att) {
		super(att);

		// Each attribute is read on its own; if _fromFieldRef ends up null, performAction copies
		// the source record handle instead of a field value.
		_fromRefContext = getTagValue(_fromRefContextText);
		_toRefContext = getTagValue(_toRefContextText);
		_fromFieldRef = getTagValue(_fromFieldRefText);
		_toFieldRef = getTagValue(_toFieldRefText);
	}
	
	public String dump(boolean recurse) {
		//Do the col specifc stuff for us
		String str = "Object is of type " + this.getClass().getName() + "\n";
		str += "   From Ref Context=" + _fromRefContext + "\n";
		str += "   To Ref Context=" + _toRefContext + "\n";
		str += "   From Field Ref=" + _fromFieldRef + "\n";
		str += "   To Field Ref=" + _toFieldRef + "\n";
		
		//Get the base class to do its thing
		str += super.dump(recurse);
		
		return str;
	}

	public void performAction(ModelViewObject object) throws DataSourceException {
		
		// Both contexts are resolved against the parent of the triggering object, not against this
		// object.
		ModelViewObject parent = object.getParent();
		RecordHandle fromRecHandle = parent.getRecordHandle(_fromRefContext);
		RecordHandle toRecHandle = parent.getRecordHandle(_toRefContext);
		Object fromValue = null;
		
		if (_fromFieldRef != null) {
			DataFieldInfo fromFieldInfo = parent.getDataSource().getFieldValue(fromRecHandle, _fromFieldRef, getTaskID());
			fromValue = fromFieldInfo.getDataValue();
		} else {
			// Copy from value is the record handle itself
			fromValue = fromRecHandle;
		} 
			   
		log.debug("Performing Copy Field operation on " + " " + toRecHandle + " for field ref " + _toFieldRef + "  with the value " + fromValue);	     
		// If the read above throws, this write is never reached, so the target is left untouched.
		parent.getDataSource().setFieldValue(toRecHandle, _toFieldRef, fromValue, getTaskID());
	}

	static String _fromRefContextText = "from-ref-context";
	private String _fromRefContext = null;

	static String _toRefContextText = "to-ref-context";
	private String _toRefContext = null;

	static String _fromFieldRefText = "from-field-ref";
	private String _fromFieldRef = null;
	
	static String _toFieldRefText = "to-field-ref";
	private String _toFieldRef = null;
	
}
