package com.tallato.eem.util;

import java.io.Serializable;
import java.util.GregorianCalendar;
import java.util.Vector;

/**
 * The User context maintains user related information that may be needed
 * the lower levels during operations (kernel, DMN, etc.).  By instantiating
 * a UserContext and setting it as the UserContext for an operation
 * (see OperationContext), a user can control some aspects of an operation
 * by setting other UserID or OperationContext data.
*/
public class UserContext implements java.io.Serializable
{
    private UserID _userID;
    private String _sessionId;
    private String[] groups;
    private Vector _events = new Vector();
    protected boolean enabled = true;
    
    private GregorianCalendar _lastAccess = new GregorianCalendar();
    
    /**
     * Shared instances built once in the static block. The getters return the same object every
     * time, so setters such as setSessionId or addEvent called on one affect every caller holding
     * it.
     */
    private static final UserContext KERNEL_USER = new UserContext();
    private static final UserContext SUPER_USER  = new UserContext();
    private static final UserContext SCHEDULE_USER  = new UserContext();
    static
    {
        KERNEL_USER.setUserID (UserID.KERNEL);
        KERNEL_USER.setLanguage (1);
        KERNEL_USER.close();

        SUPER_USER.setUserID (UserID.SUPER);
        SUPER_USER.setLanguage (1); 
        SUPER_USER.close();

        SCHEDULE_USER.setUserID (UserID.SCHEDULER);
        SCHEDULE_USER.setLanguage (1); 
        SCHEDULE_USER.close();
    }
 
    /**
     * Used only for the shared instances; the UserID stays null until set.
     */
    private UserContext()     { }

    public UserContext (UserID user, String sessionId)
    {
        _userID = user;
        _sessionId = sessionId;
    }
    
    /**
     * Keep the UserContext from timing out
     */
    public synchronized void keepAlive() 
    {
        // Replaces the calendar rather than changing it, so an object already returned by
        // getLastAccess is not altered by later calls.
        _lastAccess = new GregorianCalendar();
    }

    /**
     * Used by session managers to find the last access time to this UserContext
     * @return GregorianCalendar
     */
    public synchronized GregorianCalendar getLastAccess()
    {
        // Returns the stored calendar itself, not a copy; changing it changes this context's
        // recorded access time.
        return _lastAccess;
    }

    /**
     * Return the current user session ID.
     * We do a keep alive when this method is called, since it is 
     * usually called at the beginning of an operation
     * @return String
     */
    public String getSessionId()
    {
        keepAlive();
        return _sessionId;
    }

    /**
     * Set the current user session ID.
     * Don't do a keep alive to avoid potential deadlocks
     * @param sessionId String
     */
    public void setSessionId(String sessionId)
    {
        _sessionId = sessionId;
    }

    /**
     * Get type of events are targeted for this context.
     * We do a keepAlive, since this method is generally
     * called by a GUI client at regular intervals
     * @return Vector
     */
    public Vector getEvents()
    {
        // keepAlive takes the lock and releases it before the swap block, so the monitor is never
        // held twice at once.
        keepAlive();
        Vector result;
        synchronized (this)
        {
            // Swaps under the lock: the caller gets all events gathered so far and an empty Vector
            // replaces them, so each event goes to at most one caller.
            result = _events;
            _events = new Vector();
        }
        return result;
    }

    /**
     * Add an event to the event cache
     * We do a keepAlive since this method is usually called
     * at the beginning of an operation
     * @param event Object
     */
    public void addEvent(Object event)
    {
        keepAlive();
        synchronized (this)
        {
            _events.addElement (event);
        }
    }

    /**
     * Set this user's language preference.
     * @param languageID int
     */
    public void setLanguage (int languageID)
    {
        language = languageID;
    }
    private int language;

    /**
     * Return the user's language preference.
     * @return int
     */
    public int getLanguage() {return language;}

    /**
     * Return the name of the associated UserID
     * @return String
     */
    public String getUserName()
    {
        // Throws NullPointerException if no UserID has been set.
        return _userID.getUserName();
    }

    /**
     * Should be invoked when the context is no longer required.
     */
    public synchronized void close() {}

    /**
     * Show a status message for this user.
     * We do a keepAlive since this method is usually called
     * at the beginning of an operation
     * @param message String
     */
    public void showStatus(String message)
    {
        keepAlive();
        UserID id = getUserID();
        // Falls back to an empty name when there is no UserID or its id is null.
        String user = "";
        if (id != null) {
            Serializable userid = id.uniqueId();
            if (userid != null) {
                user = userid.toString();
            }
        }
        // Only the kernel and scheduler contexts log, and only when they hold the shared constants
        // themselves: an equal UserID built separately does not log. Messages for any other user
        // are dropped.
        if ((_userID == UserID.KERNEL) || (_userID == UserID.SCHEDULER)) 
          NsLog.inform (user + ": " + message);
    }

    /**
     * Show an error message for this user (currently does nothing).
     * @param message String
     */
    public void showError(String message)
    {
    }
    
    /**
     * Set the UserID associated with this UserContext.
     * @param userId UserID
     */
    public void setUserID (UserID userId) 
    {
        _userID = userId;
    }
    
    /**
     * Return the UserID associated with this UserContext.
     * @return UserID
     */
    public UserID getUserID() {return _userID;}
    
    public final static UserContext getKernelUserContext()
    {
        return KERNEL_USER;
    }
    
    public final static UserContext getScheduleUserContext()
    {
        return SCHEDULE_USER;
    }

    public final static UserContext getSuperUserContext()
    {
        return SUPER_USER;
    }

    public void inGroups(String[] group)
    {
        // Keeps the caller's array itself, so later changes to it change group membership.
        groups = group;
    }
    
    public boolean isInGroup(String group)
    {
        // With no groups set, the context belongs to none.
        if (groups == null)
        {
            return false;
        }
        for (int i=0; i< groups.length; i++)
        {
            // Exact, case-sensitive match. A null group throws NullPointerException once groups
            // are set.
            if(group.equals(groups[i]))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * EEM functional permission
     * @param theFunction
     * @return always true
     */
    public boolean hasFunctionalPermission(String theFunction)
    {
      boolean permitted = false;

      //TODO: Stub
      permitted = true;

      return permitted;
    }

// This method is called to determine if the UserContext is enabled.
	public boolean isEnabled()
	{
	  //TODO: Stub
	  return true;
	}

}
