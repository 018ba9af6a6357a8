/*
 * Declares the start and stop lifecycle operations a management bean exposes.
 */
package com.tallato.eem.service.help.mbean;

public interface HelpServiceMBean
{
    void start() throws Exception;
    void stop() throws Exception;
}
