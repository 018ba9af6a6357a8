/*
 * An empty marker interface with no methods; implementing it only adds the type.
 */
package com.ixrolio.optivity.ncs;

public interface Requester {}
