/*
 * A model action that delegates to custom code. When performed, it loads its custom widget class
 * and asks it for an action for this object. If one is supplied, it runs that action with the
 * triggering object.
 */
package com.tallato.eem.gui.viewengine.model;

import com.tallato.eem.gui.datasource.DataSourceException;
import com.tallato.eem.gui.viewengine.custom.Actionable;
import com.tallato.eem.gui.viewengine.custom.CustomWidget;
import com.tallato.eem.gui.viewengine.custom.ModelViewObject;

import org.xml.sax.Attributes;

public class CustomActionObject extends ViewObject implements Actionable {
	
	public CustomActionObject() {
		super();
	}
	
	public CustomActionObject(Attributes att) {
		super(att);
	}

	public void performAction(ModelViewObject mvObject) throws DataSourceException {
		CustomWidget newObject = loadCustomClass();
		
		// A null widget or a null action makes performAction return without doing anything.
		if (newObject != null) {
			Actionable cAction = newObject.getCustomAction(this);
			if (cAction != null) {
				cAction.performAction(mvObject);
			}
		}
	}
}
