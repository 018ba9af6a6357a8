/*
 * Keeps the state of the current operation per thread: the user, the transaction and its id, the
 * rollback flag, the synchronizer, the database connection, the event-handler and interactive
 * flags, the name and the progress object. Each value lives in a static ThreadLocal, so a setter
 * affects only the calling thread and other threads keep their own values. The int and boolean
 * getters return a default when nothing was set. Setting a new database connection closes the one
 * it replaces, and the progress getter creates a default object on first use.
 */
package com.tallato.eem.util;

import java.sql.Connection;

import javax.transaction.Transaction;

//**********************************************************
/** 
 * The OperationContext is used to pass additional data about an operation
 * from one layer to another.  The information stored includes:
 * <UL>
 *    <LI>UserContext of the operation</LI>
 *    <LI>Transaction associated with the operation (if applicable)</LI>
 *    <LI>Rollback state of the operation</LI>
 *    <LI>Progress object used to get status information about the 
 *        operation's progress</LI>
 * </UL>
*/
public class OperationContext
{
    /**
     * A value set on one thread reads as null, or as the getter's default, on any other thread
     * until that thread sets its own.
     */
    private static ThreadLocal _userContext = new ThreadLocal();
    private static ThreadLocal _transactionId = new ThreadLocal();
    private static ThreadLocal _transaction = new ThreadLocal();
    private static ThreadLocal _rollback = new ThreadLocal();
    private static ThreadLocal _synchronizer = new ThreadLocal();
    private static ThreadLocal _databaseConnection = new ThreadLocal();

    private static ThreadLocal _inEventHandler = new ThreadLocal();
    private static ThreadLocal _isInteractive = new ThreadLocal();
    private static ThreadLocal _operationType = new ThreadLocal();
    private static ThreadLocal _operationName = new ThreadLocal();
    private static ThreadLocal _operationProgress = new ThreadLocal();

    public static void setUserContext (UserContext userContext) {_userContext.set (userContext);}
    public static UserContext getUserContext() {return ((UserContext) _userContext.get());}

    public static void setSynchronizer (TransactionSynchronizer object) {_synchronizer.set (object);}
    public static TransactionSynchronizer getSynchronizer() {return ((TransactionSynchronizer) _synchronizer.get());}

    public static void setTransaction (Transaction transaction) {_transaction.set (transaction);}
    public static Transaction getTransaction() {return ((Transaction) _transaction.get());}

    public static void setTransactionId (int transactionId) {_transactionId.set (new Integer (transactionId));}
    /**
     * Returns -1 when no id has been set on this thread, so callers can tell that case apart from
     * a stored id.
     */
    public static int getTransactionId()
    {
        int result = -1; // Error is default
        Integer value = (Integer)_transactionId.get();
        if (value != null) 
        {
            result = value.intValue();
        }
        return result;
    }

    /**
     * Reads as false until setRollback is called on this thread.
     */
    public static boolean getRollback()
    {
        boolean result = false;
        Boolean b = (Boolean)_rollback.get();
        if (b != null)
        {
            result = b.booleanValue();
        }
        return result;
    }

    public static void setRollback (boolean state) {_rollback.set(new Boolean (state));}

    /**
     * If this thread already holds a different connection, it is closed before being replaced, and
     * any exception from close is ignored. Passing the same connection again keeps it open.
     * Passing null closes the old connection and clears the slot.
     */
    public static void setDatabaseConnection (Connection connection)
    {
        Connection con = getDatabaseConnection();
        if (con != null && con != connection)
        {
            try
            {
                con.close();
            }
            catch (Exception e) {}
        }
        _databaseConnection.set (connection);
    }
    public static Connection getDatabaseConnection()
    {
        return ((Connection)_databaseConnection.get());
    }

    public static void setInEventHandler (boolean value) {_inEventHandler.set (new Boolean(value));}
    /**
     * Reads as false when unset; isInteractive below follows the same rule.
     */
    public static boolean isInEventHandler()
    {
        boolean result = false;
        Boolean obj = (Boolean)_inEventHandler.get();
        if (obj != null)
        {
            result = obj.booleanValue();
        }
        return result;
    }     

    public static void setInteractive (boolean value) {_isInteractive.set (new Boolean(value));}
    public static boolean isInteractive()
    {
        boolean result = false;
        Boolean obj = (Boolean)_isInteractive.get();
        if (obj != null)
        {
            result = obj.booleanValue();
        }
        return result;
    }

    public static String getOperationName() {return ((String) _operationName.get());}
    public static void setOperationName (String name) {_operationName.set (name);}

    /**
     * On the first call on each thread, a DefaultProgress is created and stored, so callers get a
     * progress object even if none was set.
     */
    public static com.ixrolio.optivity.ncs.Progress getProgress()
    {
        if (_operationProgress.get() == null)
            setProgress (new DefaultProgress());
        return ((com.ixrolio.optivity.ncs.Progress) _operationProgress.get());
    }

    /**
     * Storing null here makes the next getProgress call create a fresh DefaultProgress.
     */
    public static void setProgress (com.ixrolio.optivity.ncs.Progress progress) {_operationProgress.set (progress);}
}
