/*
 * Callback contract that receives a pressed button's label and its originating ApplicationDialog.
 */
package com.tallato.gui.widgets.dialog;

public interface ApplicationDialogObserver{
  public void buttonPressed( String buttonLabel, ApplicationDialog source );
}
