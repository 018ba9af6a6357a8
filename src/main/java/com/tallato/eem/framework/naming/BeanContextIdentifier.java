package com.tallato.eem.framework.naming;

import javax.naming.Context;
import javax.naming.NamingException;

/**
 * Stands at the root of the naming tree for a session bean: a look-up that
 * meets it is answered from the bean's own environment context.
 */
public class BeanContextIdentifier
{
    private String beanName = null;
    private Context env = null;

    public BeanContextIdentifier(String beanName, Context env)
    {
        this.beanName = beanName;
        this.env = env;
    }

    /**
     * @return what the bean's environment holds under the bean's name (its home)
     */
    public Object resolve() throws NamingException
    {
        return env.lookup(beanName);
    }
}
