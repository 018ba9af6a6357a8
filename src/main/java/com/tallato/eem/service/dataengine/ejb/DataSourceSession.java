/*
 * Remote session-bean interface combining the data source's remote operations with EJBObject.
 */
package com.tallato.eem.service.dataengine.ejb;

import javax.ejb.EJBObject;

public interface DataSourceSession extends DataSourceRemoteI, EJBObject
{
}
