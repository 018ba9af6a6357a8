package com.tallato.eem.gui.viewengine.model;

import com.tallato.eem.gui.datasource.DataSourceException;
import com.tallato.eem.gui.datasource.RecordHandle;
import com.tallato.eem.gui.viewengine.custom.Actionable;
import com.tallato.eem.gui.viewengine.custom.ModelViewObject;

import org.xml.sax.Attributes;

public class CreateRecordObject extends ViewObject implements Actionable {

	public CreateRecordObject() {
		super();
	}
	
	public CreateRecordObject(Attributes att) {
		super(att);

		_name = getTagValue(_nameText);
		_recordRef = getTagValue(_recordRefText);
	}
	
	public String dump(boolean recurse) {
		//Do the col specifc stuff for us
		String str = "Object is of type " + this.getClass().getName() + "\n";
		str += "   Name=" + _name + "\n";
		str += "   Record Ref=" + _recordRef + "\n";
		
		//Get the base class to do its thing
		str += super.dump(recurse);
		
		return str;
	}

	public void performAction(ModelViewObject object) throws DataSourceException {
		ViewObject parent = (ViewObject) object.getParent();

		// Create the new record in the datasource
		RecordHandle rHandle = getDataSource().createNewRecord(_recordRef, getTaskID());
		DataContext dtx = new DataContext(rHandle, getDataSource());
		dtx.setName(_name);

		// Add the new record to the defined contexts of the parent
		parent.addDefinedContext(dtx);
	}

	static String _nameText = "name";
	private String _name = null;

	static String _recordRefText = "record-ref";
	private String _recordRef = null;

}
