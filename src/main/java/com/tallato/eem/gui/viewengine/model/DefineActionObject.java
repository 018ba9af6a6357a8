/*
 * A view-model node built from XML attributes that holds an action name, the view object that
 * called it, and a cached list of default record handles that is built on first request and
 * dropped when the default handle changes.
 */
package com.tallato.eem.gui.viewengine.model;

import com.tallato.eem.gui.datasource.DataSourceException;
import com.tallato.eem.gui.datasource.RecordHandle;

import java.util.Vector;

import org.xml.sax.Attributes;

public class DefineActionObject extends ViewObject {

  static String _actionText = "action";
  
  
  private String _actionName = null; 
  private Vector _defaultRecHandles = null;
 
  private ViewObject _callingObject = null;
  
  
  public DefineActionObject() {
  }
   
  public DefineActionObject(Attributes att) {
    super(att);
    // The superclass constructor processes the attributes first, so the "action" tag value is read
    // from them here.
    _actionName = getTagValue(_actionText);
  }

  public String getActionName() {
    return _actionName;
  }
  
  public boolean needsRefresh(){
  	return getBooleanTagValue("needs-refresh", true);
  }
  
  public ViewObject getCallingObject() {
    return _callingObject;
  }
  public void setCallingObject(ViewObject _callingObject) {
    this._callingObject = _callingObject;
  }
  
  public Vector getDefaultRecordHandles() {
  	//take only one record handle, take the first one.
  	// otherwise, it is undetermined
  	//the following logic cannot support _defaultRecHandles being multiple ones
  	if (_defaultRecHandles == null) {
  		try {
	  		// The vector is stored before the lookup, so if the lookup throws, an empty vector
	  		// stays cached and later calls return it without retrying until a setter or a new
	  		// default handle resets it.
	  		_defaultRecHandles = new Vector();
	  		RecordHandle rHandle = getDefaultRecordHandle();
	  		_defaultRecHandles.addElement(rHandle);
  		}
  		catch (DataSourceException dex) {
  		}
  	}
  	return _defaultRecHandles;
  }
  
  public void setDefaultRecordHandles(Vector recHandles) {
  	_defaultRecHandles = recHandles;
  }
  
  /* Overriding the ViewObject's dump() for debugging purpose */
  @Override
  public String dump(boolean recurse) {
    String str = "Object is of type " + getClass().getName() + "\n";
    str += "   Action=" + this._actionName + "\n";
    str += super.dump(recurse);
    return str;
  }
  
  @Override
  public void refreshData(boolean refreshDataSource) {
  	super.refreshData(refreshDataSource);
  }
  
  @Override
  public synchronized void setDefaultRecordHandleToUse(RecordHandle rh, boolean refreshRecursively, boolean setChildHandles) {
  	super.setDefaultRecordHandleToUse(rh, refreshRecursively, setChildHandles);
	// Clearing the cache after the superclass stores the new handle makes the next
	// getDefaultRecordHandles call rebuild its list from that handle.
	_defaultRecHandles = null;
  }
  
}
