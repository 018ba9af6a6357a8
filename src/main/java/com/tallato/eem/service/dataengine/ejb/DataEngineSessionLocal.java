package com.tallato.eem.service.dataengine.ejb;

import javax.ejb.EJBLocalObject;

/**
 Defines the local EJB interface for the DataEngine allowing access
 to the DataEngineSessionBean methods from the local EJB container
 */
public interface DataEngineSessionLocal extends EJBLocalObject
{
}
