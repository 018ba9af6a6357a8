package com.tallato.eem.framework.naming;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.spi.InitialContextFactory;

/**
 * The initial context factory of Lambda's naming service: one in-memory
 * naming tree for the whole JVM, with java:comp present from the start.
 */
public class LambdaInitialContextFactory implements InitialContextFactory
{
    private static MemoryContext root = null;

    public Context getInitialContext(Hashtable environment) throws NamingException
    {
        synchronized (LambdaInitialContextFactory.class)
        {
            if (root == null)
            {
                root = new MemoryContext("", environment);
                root.createSubcontext("java:comp");
            }
        }
        return root;
    }
}
