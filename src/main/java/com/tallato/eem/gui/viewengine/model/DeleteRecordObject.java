/*
 * An action node that deletes a record through the data source, using either a named data context
 * found on the calling object's parent or, without a ref-context tag, the parent's default record
 * handle.
 */
package com.tallato.eem.gui.viewengine.model;

import com.tallato.eem.gui.datasource.DataSourceException;
import com.tallato.eem.gui.datasource.RecordHandle;
import com.tallato.eem.gui.viewengine.custom.Actionable;
import com.tallato.eem.gui.viewengine.custom.ModelViewObject;
import com.tallato.eem.gui.viewengine.custom.RequiresProgress;

import org.xml.sax.Attributes;

public class DeleteRecordObject extends ViewObject implements Actionable, RequiresProgress {
  
  static String _refContextText = "ref-context";
  
  private String _refContext = null;
    
  public DeleteRecordObject() {
  }
   
  public DeleteRecordObject(Attributes att) {
    super(att);
    _refContext = getTagValue(_refContextText);
  }
  
  @Override
  public String dump(boolean recurse) {
    String str = "Object is of type " + getClass().getName() + "\n";
    str += "   Ref Context=" + _refContext + "\n";
    str += super.dump(recurse);
    return str;
  }
  
  @Override
  public void performAction(ModelViewObject object) throws DataSourceException{
  	// The cast requires the acting object's parent to be a ViewObject, or a ClassCastException is
  	// thrown.
  	ViewObject parent = (ViewObject)object.getParent();
		if (_refContext != null) {
			// If no context with that name is found, nothing is deleted and no exception is
			// raised.
			final DataContext dataContext = parent.findDefinedContext(_refContext);
		
		 	if(dataContext != null){
		 		RecordHandle recHandle = dataContext.getRecordHandle();
		 		getDataSource().deleteInstance(recHandle, getTaskID());
		 		 
		 		if(_refContext != null){
		 			// The context is removed from the parent only after deleteInstance returns, so
		 			// a DataSourceException leaves it in place.
		 			parent.deleteDefinedContext(dataContext); 
		 		}
		 	}
		}
		else {
			RecordHandle recHandle = parent.getDefaultRecordHandle();
			getDataSource().deleteInstance(recHandle, getTaskID());
		}
  }
}
