package com.tallato.eem.service.access.mbean;

/**
 *  The AccessPointServiceMBean interface.
 */
public interface AccessPointServiceMBean
{
    /**
     * Start method.
     * This gets called when the service is started.
     */
    public void start() throws Exception;

    /**
     * Stop method.
     * This gets called when the service is stopped.
     */
    public void stop() throws Exception;
}
