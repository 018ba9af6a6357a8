/*
 * Keeps the state that every spin value model shares: rollover and blank flags plus a listener
 * list. Value storage, stepping and display width are left to subclasses, which can call
 * fireAction to notify listeners.
 */
package com.tallato.gui.widgets.spinbutton;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

/**
 * Abstract data model behind a SpinButton. Subclasses supply the values
 * and how they spin up and down.
 */

public abstract class SpinModel {

	protected Vector listeners = new Vector();
	protected boolean rolloverEnabled;
	protected boolean blankAllowed;
	protected boolean isBlank;

	public SpinModel(boolean rollover, boolean allowBlank) {
		rolloverEnabled = rollover;
		blankAllowed = allowBlank;
		// A blank-capable model starts out blank; otherwise it starts non-blank.
		isBlank = allowBlank;
	}
	
  public boolean isBlankAllowed() { return blankAllowed; }
  
  public boolean isBlank() { return isBlank; }
  
  public void setBlank()
  {
  	// Has no effect when blanks are disallowed, and nothing here ever clears isBlank.
  	if(blankAllowed)
  		isBlank = true;
  }
  
  public abstract int getMaxDisplayCharacters();


  public void addActionListener(ActionListener listener) {
	listeners.addElement(listener);
  }

  public void removeActionListener(ActionListener listener) {
	listeners.removeElement(listener);
  }

  protected void fireAction() {
	// Iterating a copy lets a listener add or remove listeners mid-notification without disturbing
	// the loop.
	Vector v = (Vector)listeners.clone();
	if(v.size() > 0) {
	  // All listeners receive this one event, with command "change".
	  ActionEvent e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "change");
	  for(int i=0; i<v.size(); i++) {
		((ActionListener)v.elementAt(i)).actionPerformed(e);
	  }
	}
  }

  public abstract void setValue(String value);
  public abstract String getValue();
  public void setRollover(boolean state) {
	rolloverEnabled = state;
  }
  public boolean isRolloverEnabled() {
	return(rolloverEnabled);
  }
  public abstract void spinUp();
  public abstract void spinDown();
  public abstract void pageUp();
  public abstract void pageDown();
}
