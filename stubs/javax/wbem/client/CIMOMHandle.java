/*
 * Stand-in for javax.wbem.client.CIMOMHandle of the Sun WBEM Services API: only the type
 * that the data engine's CIMOM handles (CimomHandle, DataEngineProxy) implement; nothing in
 * the program calls through it.
 */
package javax.wbem.client;

public interface CIMOMHandle {
}
