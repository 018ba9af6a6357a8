/*
 * Remote session-bean interface combining the data engine's remote operations with EJBObject.
 */
package com.tallato.eem.service.dataengine.ejb;

import javax.ejb.EJBObject;

public interface DataEngineSession extends DataEngineRemoteI, EJBObject
{
}
