package com.tallato.shell.interpreter.node;

import java.util.Observable;

/**
 * class representation of an ParseTreeNode object's
 * ObservableState.
 *
 */
public class NodeObservable extends Observable {

  /**
   * stores the most recent object that this observable
   * is connected to
   */
  private Object latestObject;

  /**
   * update the observable to notify all observer's that
   * the observable has changed
   */
  public void notifyObservers(Object anObject) {
    if(anObject != null) {
      super.notifyObservers(anObject);
    }
    latestObject = anObject;
  }

  /**
   * set the observable status to changed
   */
  public synchronized void setChanged() {
    super.setChanged();
  }

  /**
   * return the string representation of the latest object this
   * observable is connectetd to.
   * @return string representation of the connected object
   */
  public String toString() {
    String returnString = "Observable with no broadcast object.";
    if(latestObject != null)
      returnString = "Observable with: " + latestObject.toString();
    return returnString;
  }

}
