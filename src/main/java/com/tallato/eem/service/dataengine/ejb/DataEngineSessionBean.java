package com.tallato.eem.service.dataengine.ejb;

import com.tallato.eem.service.dataengine.impl.DataEngineImpl;
import com.tallato.eem.service.logging.EEMLoggerI;
import com.tallato.eem.service.logging.LogService;

import java.rmi.RemoteException;
import java.util.Properties;

import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/**
 The implementation of the DataEngine as a session bean.
 */
public class DataEngineSessionBean extends DataEngineImpl implements SessionBean
{
    private transient EEMLoggerI _log = null;
    private SessionContext sessionContext = null;

    public DataEngineSessionBean()
    {
        super("");
        initializeLogging();
    }

    public void ejbCreate()
            throws EJBException, RemoteException
    {
        initializeLogging();
        _log.debug("DataEngineSessionBean is created");
    }

    public void ejbActivate()
            throws EJBException, RemoteException
    {
        initializeLogging();
        _log.debug("DataEngineSessionBean is called on ejbActivate()");
    }


    private void initializeLogging()
    {
        if (_log == null)
            _log = LogService.getCurrentService().getEEMLogger(this.getClass().getName());
    }

    public void ejbPassivate()
            throws EJBException, RemoteException
    {
        _log.debug("DataEngineSessionBean is called on ejbPassivate()");
    }

    public void ejbRemove()
            throws EJBException, RemoteException
    {
        cleanup();
    }

    public void setSessionContext(SessionContext context)
            throws EJBException, RemoteException
    {
        if (sessionContext != null && sessionContext != context)
            throw new EJBException("Session context cannot be changed during a session.");
        sessionContext = context;
    }

    /**
     * Authenticate must be called before the Data Engine can be used
     *
     * @param properties properties that the Data Engine uses for login
     * @return authentication status
     * @exception RemoteException If an error occurs in the EJB call
     */
    @Override
    public boolean authenticate(Properties properties) throws RemoteException
    {
        initDataEngine();

        boolean result = super.authenticate(properties);

        return result;
    }

}
