/*
 * Exposes DataSourceImpl as a session bean by adding the container lifecycle callbacks. Callbacks
 * that may run on a new or reactivated instance look up the logger again before using it. The
 * context the container supplies stays fixed once it is set.
 */
package com.tallato.eem.service.dataengine.ejb;

import com.tallato.eem.service.dataengine.impl.DataSourceImpl;
import com.tallato.eem.service.logging.EEMLoggerI;
import com.tallato.eem.service.logging.LogService;

import java.io.Serializable;
import java.rmi.RemoteException;

import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

public class DataSourceSessionBean extends DataSourceImpl implements SessionBean, Serializable
{
    private transient EEMLoggerI _log = null;
    private SessionContext sessionContext = null;


    public DataSourceSessionBean()
    {
        initializeLogging();
    }

    public void ejbCreate()
            throws EJBException, RemoteException
    {
        initializeLogging();
        _log.debug("DataEngineSessionBean is created");
    }

    /**
     * The transient logger is not restored with the instance after passivation, so it is looked up
     * again before logging.
     */
    public void ejbActivate()
            throws EJBException, RemoteException
    {
        initializeLogging();
        _log.debug("DataEngineSessionBean is called on ejbActivate()");
    }

    public void ejbPassivate()
            throws EJBException, RemoteException
    {
        _log.debug("DataEngineSessionBean is called on ejbPassivate()");
    }

    /**
     * Looks up a logger by the runtime class name, only while none is held.
     */
    private void initializeLogging()
    {
        if (_log == null)
            _log = LogService.getCurrentService().getEEMLogger(this.getClass().getName());
    }

    public void ejbRemove()
            throws EJBException, RemoteException
    {
        int i = 0;
        i += 1;
    }

    /**
     * Passing the stored context again is accepted. Once a context is stored, any different one,
     * null included, is rejected.
     */
    public void setSessionContext(SessionContext context)
            throws EJBException, RemoteException
    {
        if (sessionContext != null && sessionContext != context)
            throw new EJBException("Session context cannot be changed during a session.");
        sessionContext = context;
    }

}
