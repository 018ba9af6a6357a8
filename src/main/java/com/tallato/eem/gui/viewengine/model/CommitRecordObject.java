/*
 * A model action that commits a new record. When performed, it looks up the record handle named by
 * its ref-context on the parent of the triggering object. It then hands that handle to this
 * object's own data source, together with the task ID.
 */
package com.tallato.eem.gui.viewengine.model;

import com.tallato.eem.gui.datasource.DataSourceException;
import com.tallato.eem.gui.datasource.RecordHandle;
import com.tallato.eem.gui.viewengine.custom.Actionable;
import com.tallato.eem.gui.viewengine.custom.ModelViewObject;
import com.tallato.eem.gui.viewengine.custom.RequiresProgress;

import org.xml.sax.Attributes;

public class CommitRecordObject extends ViewObject implements Actionable, RequiresProgress {

	public CommitRecordObject() {
		super();
	}
	
	public CommitRecordObject(Attributes att) {
		super(att);

		// The ref-context is read once here and is later used as the key for the parent's
		// record-handle lookup in performAction.
		_refContext = getTagValue(_refContextText);
	}
	
	public String dump(boolean recurse) {
		//Do the col specifc stuff for us
		String str = "Object is of type " + this.getClass().getName() + "\n";
		str += "   Ref Context=" + _refContext + "\n";
		
		//Get the base class to do its thing
		str += super.dump(recurse);
		
		return str;
	}

	public void performAction(ModelViewObject object) throws DataSourceException {
		// The cast requires the parent to be a ViewObject; any other ModelViewObject parent throws
		// ClassCastException here.
		ViewObject parent = (ViewObject) object.getParent();
		RecordHandle recHandle = parent.getRecordHandle(_refContext);

		// This uses this object's data source, not the parent's, and any DataSourceException from
		// the commit goes straight to the caller.
		getDataSource().commitNewRecord(recHandle, getTaskID());
	}

	static String _refContextText = "ref-context";

	private String _refContext = null;

}
