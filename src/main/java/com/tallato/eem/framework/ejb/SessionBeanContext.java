/*
 * Supplies beans with their home interfaces, deployment properties and JNDI lookups through
 * setters the container calls, while every caller, transaction, message and timer query either
 * throws IllegalStateException or reports no caller.
 */
package com.tallato.eem.framework.ejb;

import java.security.Identity;
import java.security.Principal;
import java.util.Properties;

import javax.ejb.EJBHome;
import javax.ejb.EJBLocalHome;
import javax.ejb.EJBLocalObject;
import javax.ejb.EJBObject;
import javax.ejb.TimerService;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.transaction.UserTransaction;
import javax.xml.rpc.handler.MessageContext;

/**
 * The session context the container hands to the beans of one pool: their
 * homes and their deployment properties. Transactions, security and timers
 * are not part of this container.
 */
public class SessionBeanContext implements javax.ejb.SessionContext
{
    private SessionBeanContainer container = null;
    private SessionBeanPool pool = null;
    private EJBHome ejbHome = null;
    private EJBLocalHome ejbLocalHome = null;
    /**
     * Starts as an empty Properties, so getEnvironment is non-null until setEnv is given null.
     */
    private Properties env = new Properties();

    public SessionBeanContext(SessionBeanContainer container, SessionBeanPool pool)
    {
        this.container = container;
        this.pool = pool;
    }

    public void setEjbHome(EJBHome home)
    {
        ejbHome = home;
    }

    public void setEjbLocalHome(EJBLocalHome home)
    {
        ejbLocalHome = home;
    }

    /**
     * Keeps the given object itself, so later changes to it show through getEnvironment.
     */
    public void setEnv(Properties props)
    {
        env = props;
    }

    /**
     * Null until setEjbHome is called; the same holds for the local home and its setter.
     */
    public EJBHome getEJBHome()
    {
        return ejbHome;
    }

    public EJBLocalHome getEJBLocalHome()
    {
        return ejbLocalHome;
    }

    public Properties getEnvironment()
    {
        return env;
    }

    /**
     * Each call builds a new InitialContext from the default JNDI environment; a NamingException
     * comes out as IllegalArgumentException with the name as message and the original as cause.
     */
    public Object lookup(String name)
    {
        try
        {
            return new InitialContext().lookup(name);
        }
        catch (NamingException e)
        {
            throw new IllegalArgumentException(name, e);
        }
    }

    /**
     * The message is the method's name, so a trace shows which unsupported call was made; the
     * other throwing methods follow the same pattern.
     */
    public EJBLocalObject getEJBLocalObject() throws IllegalStateException
    {
        throw new IllegalStateException("getEJBLocalObject");
    }

    public EJBObject getEJBObject() throws IllegalStateException
    {
        throw new IllegalStateException("getEJBObject");
    }

    public MessageContext getMessageContext() throws IllegalStateException
    {
        throw new IllegalStateException("getMessageContext");
    }

    public Object getBusinessObject(Class businessInterface) throws IllegalStateException
    {
        throw new IllegalStateException("getBusinessObject");
    }

    public Class getInvokedBusinessInterface() throws IllegalStateException
    {
        throw new IllegalStateException("getInvokedBusinessInterface");
    }

    /**
     * No caller is tracked: identity and principal are null and every role check is false.
     */
    public Identity getCallerIdentity()
    {
        return null;
    }

    public Principal getCallerPrincipal()
    {
        return null;
    }

    public boolean isCallerInRole(Identity role)
    {
        return false;
    }

    public boolean isCallerInRole(String roleName)
    {
        return false;
    }

    /**
     * Transaction and timer calls throw, so a bean that demands them fails at that call.
     */
    public UserTransaction getUserTransaction() throws IllegalStateException
    {
        throw new IllegalStateException("getUserTransaction");
    }

    public void setRollbackOnly() throws IllegalStateException
    {
        throw new IllegalStateException("setRollbackOnly");
    }

    public boolean getRollbackOnly() throws IllegalStateException
    {
        throw new IllegalStateException("getRollbackOnly");
    }

    public TimerService getTimerService() throws IllegalStateException
    {
        throw new IllegalStateException("getTimerService");
    }
}
