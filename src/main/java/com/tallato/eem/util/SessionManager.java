package com.tallato.eem.util;

/**
 * The SessionManager interface provide access to 
 * registered SessionManager objects.  These objects can be 
 * used to manage aspects of user interaction.
 * Examples would be HTTP and TL1 session management.
*/
public interface SessionManager
{
    /**
     * Create a new Session for the specified user
     * @param user String
     * @return String the unique session id
     */
    String newSessionId (String user);

}
