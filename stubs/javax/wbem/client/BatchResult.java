/*
 * Stand-in for javax.wbem.client.BatchResult of the Sun WBEM Services API: only the type,
 * named in the signatures of the data engine's CIMOM handles.
 */
package javax.wbem.client;

public class BatchResult {
}
