package com.tallato.eem.service.filetransfer.mbean;

public interface FileTransferServiceMBean {
	/**
	 * This method deploys the service.
	 * @throws Exception
	 */
	public void start () throws Exception;
	
	/**
	 * This method stops the service.
	 * @throws Exception
	 */
	public void stop () throws Exception;
}
