package com.ixrolio.optivity.ncs.events;

/**
 * Thrown when a listener of no known listener type is added to the EventMonitor
 */
public class InvalidListenerException extends RuntimeException {
}
