package com.ixrolio.optivity.ncs.events;

import java.io.Serializable;

/**
 * The answer of an EventListener to an event: EventListener.OK lets the
 * operation go on, EventListener.VETO stops it.
 */
public final class ListenerResult implements java.io.Serializable {
private String result;

ListenerResult(String result) {
  this.result = result;
}

public boolean equals(Object other) {
  return (other instanceof ListenerResult) && result.equals(((ListenerResult) other).result);
}

public int hashCode() {
  return result.hashCode();
}

public String toString() {
  return result;
}
}
