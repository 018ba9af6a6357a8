/*
 * Stand-in for javax.wbem.provider.CIMInstanceProvider of the Sun WBEM Services API: the
 * type of the instance provider that DataEngineCache is handed (its CimomObjectManager).
 */
package javax.wbem.provider;

public interface CIMInstanceProvider {
}
