/*
 * Start and stop operations exposed for managing event propagation.
 */
package com.tallato.eem.service.events.mbean;

public interface EventPropagationServiceMBean
{
    void start();
    void stop();
}
