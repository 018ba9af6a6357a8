/*
 * ServerSecurity subtype whose constructor only calls the parent constructor.
 */
package com.tallato.eem.service.dataengine.impl;

import org.wbemservices.wbem.cimom.ServerSecurity;

public class DataEngineSecurity extends ServerSecurity{

	public DataEngineSecurity() throws Exception {
		super();
	}

}
