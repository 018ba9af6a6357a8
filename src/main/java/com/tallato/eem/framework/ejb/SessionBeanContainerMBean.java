/*
 * Declares the management operations of the session bean container: starting and stopping it,
 * naming it, describing it, listing its bean types and loading a bean archive.
 */
package com.tallato.eem.framework.ejb;

/**
 * Management interface of the session bean container.
 */
public interface SessionBeanContainerMBean
{
    public void start();

    public void stop();

    public String getName();

    public void setName(String newName);

    public String getDescription();

    public String[] getEjbTypes();

    public boolean loadEjb(String fullyQualifiedBeanArchiveName);
}
