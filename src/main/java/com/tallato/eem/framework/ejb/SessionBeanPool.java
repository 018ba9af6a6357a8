package com.tallato.eem.framework.ejb;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.Vector;

import javax.ejb.EJBHome;
import javax.ejb.EJBLocalHome;
import javax.ejb.SessionBean;
import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.Reference;

/**
 * The instances of one session bean class. A stateless pool keeps up to its
 * maximum of free instances for reuse; a stateful pool gives each caller a new
 * instance. The homes are proxies of the interfaces named in the bean's
 * environment context.
 */
public class SessionBeanPool
{
    private Class beanClass = null;
    private int maxPoolSize = 1;
    private boolean stateful = false;
    private Vector freeBeans = new Vector();
    private Vector usedBeans = new Vector();
    private Context namingContext = null;
    private SessionBeanContext context = null;
    private EJBHome ejbHome = null;
    private EJBLocalHome ejbLocalHome = null;

    public SessionBeanPool(Class beanClass, int maxPoolSize, boolean stateful)
            throws InstantiationException, IllegalAccessException
    {
        if (!SessionBean.class.isAssignableFrom(beanClass))
        {
            throw new InstantiationException(beanClass.getName() + " is not a SessionBean");
        }
        this.beanClass = beanClass;
        this.maxPoolSize = maxPoolSize;
        this.stateful = stateful;
    }

    public String getBeanClassName()
    {
        return beanClass.getName();
    }

    public void setNamingContext(Context ctx)
    {
        namingContext = ctx;
    }

    public void setContext(SessionBeanContext ctx)
    {
        context = ctx;
    }

    public SessionBeanContext getContext()
    {
        return context;
    }

    /**
     * @param handler the home handler the bean is taken for (null for the container itself)
     * @return a free instance (stateless) or a new one
     */
    public synchronized SessionBean getBean(InvocationHandler handler)
            throws InstantiationException, IllegalAccessException
    {
        SessionBean bean = null;
        if (!stateful && freeBeans.size() > 0)
        {
            bean = (SessionBean) freeBeans.remove(0);
        }
        else
        {
            bean = (SessionBean) beanClass.newInstance();
        }
        usedBeans.addElement(bean);
        return bean;
    }

    public synchronized void releaseBean(SessionBean bean)
    {
        usedBeans.removeElement(bean);
        if (!stateful && freeBeans.size() < maxPoolSize)
        {
            freeBeans.addElement(bean);
        }
    }

    /**
     * Removes every instance, free or in use.
     */
    public synchronized void releaseAll()
    {
        Vector all = new Vector(usedBeans);
        all.addAll(freeBeans);
        for (int i = 0; i < all.size(); i++)
        {
            try
            {
                ((SessionBean) all.elementAt(i)).ejbRemove();
            }
            catch (Exception e)
            {
                // the bean is dropped anyway
            }
        }
        usedBeans.clear();
        freeBeans.clear();
    }

    public EJBHome getEJBHome()
    {
        if (ejbHome == null)
        {
            ejbHome = (EJBHome) createHome("home", "remote");
        }
        return ejbHome;
    }

    public EJBLocalHome getEJBLocalHome()
    {
        if (ejbLocalHome == null)
        {
            ejbLocalHome = (EJBLocalHome) createHome("local-home", "local");
        }
        return ejbLocalHome;
    }

    /**
     * @return a proxy of the home interface bound under homeKey in the bean's
     *         environment, or null when the bean declares none
     */
    private Object createHome(String homeKey, String objectKey)
    {
        Class homeInterface = getInterface(homeKey);
        if (homeInterface == null)
        {
            return null;
        }
        SessionHomeInvocationHandler handler = new SessionHomeInvocationHandler(this, objectKey);
        return Proxy.newProxyInstance(homeInterface.getClassLoader(), new Class[] { homeInterface }, handler);
    }

    /**
     * @return the interface bound under key in the bean's environment, or null
     */
    Class getInterface(String key)
    {
        try
        {
            Context env = (Context) namingContext.lookup("env");
            Reference ref = (Reference) env.lookup(key);
            return Class.forName(ref.getClassName(), true, beanClass.getClassLoader());
        }
        catch (NamingException e)
        {
            return null;
        }
        catch (ClassNotFoundException e)
        {
            return null;
        }
    }
}
