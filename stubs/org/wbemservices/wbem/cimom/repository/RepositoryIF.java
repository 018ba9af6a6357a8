/*
 * Stand-in for org.wbemservices.wbem.cimom.repository.RepositoryIF of the WBEM Services
 * CIMOM: the type of a CIM repository, which DataEngineCache implements.
 */
package org.wbemservices.wbem.cimom.repository;

public interface RepositoryIF {
}
