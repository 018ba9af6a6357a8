/*
 * Managed bean interface of the telnet service: a port setting, start and stop.
 */
package com.tallato.eem.service.telnet.impl;

public interface TelnetServiceMBean
{
    int getPort();
    void setPort(int port);
    void start() throws Exception;
    void stop() throws Exception;
}
