/*
 * Carries connection, credential and file details for a transfer request that identifies itself
 * with a fixed user agent.
 */
package com.tallato.eem.service.filetransfer.mbean;

import java.io.File;

public class BcmRequestParameters
extends RequestParameters
{
	/**
	 * Assigns only the inherited host and port after the implicit no-argument parent constructor
	 * runs.
	 */
	public BcmRequestParameters(String hostAddr, int hostPort)
	{
		this.host = hostAddr;
		this.port = hostPort;
	}

	public BcmRequestParameters(String hostAddr, int hostPort, String username, String pswd, String destFilename,
			String destFilePath, String srcFile) throws Exception
	{
		super(hostAddr, hostPort, username, pswd, destFilename, destFilePath, srcFile);
	}

	public BcmRequestParameters(String hostAddr, int hostPort, String username, String pswd, String destFilename,
			String destFilePath, File srcFile) throws Exception
	{
		super(hostAddr, hostPort, username, pswd, destFilename, destFilePath, srcFile);
	}

	@Override
	public String getUserAgent()
	{
		// Constant string, the same for every instance whichever constructor built it.
		return "BCM 1.0";
	}
}
