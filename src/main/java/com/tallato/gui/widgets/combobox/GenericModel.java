/*
 * Holds one value together with the value it replaced, and notifies registered ActionListeners
 * with a "value_changed" event when setValue changes it. GenericComboBox registers itself here to
 * learn of changes.
 */
package com.tallato.gui.widgets.combobox;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

public class GenericModel { 
   protected Object value;
   protected Object lastValue;
   protected Vector listeners = new Vector();

   public GenericModel() {
   }

   public void addActionListener(ActionListener l) {
      listeners.addElement(l);
   }

   public void removeActionListener(ActionListener l) {
      listeners.removeElement(l);
   }

   /**
    * Dispatches to a copy of the listener list, so listeners can unregister while being notified.
    */
   public synchronized void fireActionEvent() {
      if(listeners.size() > 0) {
         Vector v = (Vector) listeners.clone();
         ActionEvent event =
            new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "value_changed");
         for(int i=0; i<v.size(); i++) {
            ((ActionListener)v.elementAt(i)).actionPerformed(event);
         }
      }
   }

   /**
    * The previous value is always recorded, but an event fires only when both values are non-null
    * and unequal. Example: null to "a" stores silently, "a" to "a" stays silent, "a" to "b" fires.
    */
   public synchronized void setValue(Object value) {
      lastValue = this.value;
      this.value = value;

      if(value != null && lastValue != null && !value.equals(lastValue)) {
         fireActionEvent();
      }
   }

   public Object getValue() {
      return value;
   }

   public Object getPreviousValue() {
      return lastValue;
   }

}
