package com.ixrolio.optivity.ncs;

import java.io.Serializable;

/**
 * Serializable information as to the purpose of an
 * external system's participation in some system-administration
 * action.  An instance will be created by the external system and given as
 * a parameter to the corresponding administration action.
 */
public final class Justification implements java.io.Serializable {
private Requester requester;
private String reason;

public String toString() {
  return getReason() + " (requester: " + requester + ")";
}

/**
 * 
 * Creates a new Justification
 * @param requester the entity who is asserting that he should create, delete or modify part of the NCS database
 * @param reason a String describing the purpose of creating, deleting or modifying part of the NCS database
 */
public Justification(Requester requester, String reason) {
  this.requester = requester;
  this.reason = reason;
}

public Requester getRequester() {
  return requester;
}

public String getReason() {
  return reason;
}

}
