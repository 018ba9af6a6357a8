package com.tallato.eem.util;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

//**********************************************************
/**
 * UserID is intended as a key to a User object obtainable from
 * the UserRepositoryProvider for a given UserRepository.
 * Equality implies that 2 UserIDs reference the same
 * User in a given UserRepositoryProvider.
*/
public class UserID implements Serializable
{
    private Serializable _uniqueId;
    private Vector _groups;
    /** Constant for the root (super user) */
    public static UserID SUPER = new UserID ("Administrator");
    /** Constant for the kernel/system user */
    public static UserID KERNEL = new UserID ("System");
    /**
     * Provides a user constant that can indicate no user (i.e., for impersonation).
     */
    public static UserID NONE = new UserID ("None");
    public static UserID SCHEDULER = new UserID ("Scheduler");

    private static final String GROUPTAG = "grp";
    private static final String USERTAG = "userName";

    /**
     * Create SUPER UserID
     */
    public UserID ()
    {
        // Shares SUPER's id, so new UserID() equals SUPER and isSuper() is true.
        this (SUPER.uniqueId());
    }
    
    /**
     * @return boolean
     */
    public boolean isSuper()
    {
        // Compares id values, not identity, so any UserID whose id equals SUPER's id counts as
        // super.
        return _uniqueId.equals (SUPER.uniqueId());
    }
    
    /**
     * Create new UserID that is either a named user or a named group
     * depending on the given Serializable.
     * @param uniqueId Serializable
     */
    public UserID (Serializable uniqueId)
    {
        this (uniqueId, null);
    }
    
    /**
     * When in doubt, call this variant with a null groups Enumeration!
     * @param uniqueId Serializable
     * @param groups Enumeration
     */
    public UserID (Serializable uniqueId, Enumeration groups)
    {
        // A null id becomes SUPER's id, so UserID(null) is a super user. SUPER is declared first
        // among the constants; building one with a null id before SUPER is assigned would fail
        // here.
        if (uniqueId == null) uniqueId = SUPER.uniqueId();
        _uniqueId = uniqueId;
        _groups = new Vector();
        // Groups are copied in, so later changes to the source do not affect this UserID.
        if (groups != null)
        {
            while (groups.hasMoreElements())
            {
                Object group = groups.nextElement();
                _groups.addElement (group);
            }
        }
    }
    
    /**
     * Determine if this userID is within the specified group
     * @param group Serializable
     * @return boolean
     */
    public boolean inGroup (Serializable group)
    {
        return _groups.contains (group);
    }
    
    /**
     * Return a descriptive string for this UserID.
     * @return String
     */
    public String toString()
    {
        String groups = " [";
        int gsize = _groups.size();
        for (int g = 0 ; g < gsize ; g++)
        {
            // e.g. groups a and b give " [a, b]"; no groups gives " []".
            groups += _groups.elementAt (g) + (g < gsize - 1 ? ", " :"");
        }
        groups += "]";
        return _uniqueId + (isSuper() ? " super user " : "") + groups;
    }

    /**
     * Return the user name or group name associated with this UserID.
     * @return String
     */
    public String getUserName()
    {
        return _uniqueId.toString();
    }

    /**
     * Return the underlying uniqueId object.
     * @return Serializable
     */
    public Serializable uniqueId() 
    {
        return _uniqueId;
    }
    
    /**
     * Implement equals() such that this.equals(UserID id) will return 
     * true if &quot;id&quot; is the same as  &quot;this&quot;.
     * Two super users are always equal.
     * @param u UserID
     * @return boolean
     */
    public boolean equals (UserID u)
    {
        // When u's class is the same as this class or a superclass of it, the ids are compared
        // here. Otherwise the check is handed to u's equals, so the more specific subclass
        // decides. A null u throws NullPointerException.
        if (u.getClass().isAssignableFrom(getClass()))
        {
            return _uniqueId.equals (u.uniqueId())
                   || isSuper() && u.isSuper();
        }
        else
        {
            return u.equals (this);
        }
    }

    /**
     * Compare with any object; only another UserID can be equal.
     * @param o Object
     * @return boolean
     */
    public boolean equals (Object o)
    {
        return o instanceof UserID && equals ((UserID) o);
    }

    /**
     * Hash code consistent with equals().
     * @return int
     */
    public int hashCode()
    {
        // Hashes only the id; equals ignores groups too, so equal UserIDs always hash alike.
        return _uniqueId.hashCode();
    }

}
