package com.tallato.eem.framework.ejb;

import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/**
 * A stateful test bean that counts up from its start value.
 */
public class CounterBean implements SessionBean
{
    private int count;

    public void ejbCreate(int start)
    {
        count = start;
    }

    public int next()
    {
        // Returns the value before incrementing, so a bean created with 10 answers 10, then 11.
        return count++;
    }

    public void ejbActivate()
    {
    }

    public void ejbPassivate()
    {
    }

    public void ejbRemove()
    {
    }

    public void setSessionContext(SessionContext ctx)
    {
    }

    /** the same bean, deployed with a local home only */
    public static class Local extends CounterBean
    {
    }
}
