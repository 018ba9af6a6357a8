/*
 * Serves every call on a session bean's home proxy and, for each create call, builds an object
 * proxy whose own handler is tied to one bean instance. The home side takes a bean from the pool,
 * gives it the pool's shared context, runs the matching ejbCreate method and wraps the bean; the
 * object side forwards business calls to that bean until remove() hands it back to the pool.
 */
package com.tallato.eem.framework.ejb;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.ejb.RemoveException;
import javax.ejb.SessionBean;

/**
 * Handles the calls of a session bean's home proxy: create...(args) takes a
 * bean from the pool, calls its ejbCreate...(args) and answers a proxy of the
 * bean's remote (or local) interface whose methods call the bean's methods of
 * the same name; remove() on that proxy calls ejbRemove and gives the bean back.
 */
public class SessionHomeInvocationHandler implements InvocationHandler
{
    private SessionBeanPool pool = null;
    private String objectKey = null;

    /**
     * @param objectKey the environment entry naming the bean's object interface: "remote" or "local"
     */
    public SessionHomeInvocationHandler(SessionBeanPool pool, String objectKey)
    {
        this.pool = pool;
        this.objectKey = objectKey;
    }

    /**
     * Checks run in a fixed order: Object methods first, then any name starting with "create",
     * then remove, and every other home method is refused.
     */
    public Object invoke(final Object home, Method method, Object[] args) throws Throwable
    {
        String name = method.getName();
        if (method.getDeclaringClass() == Object.class)
        {
            return invokeObjectMethod(home, method, args);
        }
        if (name.startsWith("create"))
        {
            // A stateless pool may hand back an instance that served an earlier caller; a stateful
            // pool always makes a new one.
            final SessionBean bean = pool.getBean(this);
            // The context must be set before ejbCreate runs so that the bean can already use it
            // while being created.
            bean.setSessionContext(pool.getContext());
            // Example: createAccount(String) maps to ejbCreateAccount(String) and plain create()
            // to ejbCreate(); a bean lacking that exact public method makes getMethod throw
            // NoSuchMethodException.
            Method ejbCreate = bean.getClass().getMethod("ejbC" + name.substring(1), method.getParameterTypes());
            invokeBean(bean, ejbCreate, args);
            Class objectInterface = pool.getInterface(objectKey);
            return Proxy.newProxyInstance(objectInterface.getClassLoader(), new Class[] { objectInterface },
                    new InvocationHandler()
                    {
                        public Object invoke(Object object, Method method, Object[] args) throws Throwable
                        {
                            String name = method.getName();
                            if (method.getDeclaringClass() == Object.class)
                            {
                                return invokeObjectMethod(object, method, args);
                            }
                            // Only the no-argument remove() ends the bean: ejbRemove runs first,
                            // then the pool either keeps the instance as free or drops it.
                            if (name.equals("remove") && method.getParameterTypes().length == 0)
                            {
                                bean.ejbRemove();
                                pool.releaseBean(bean);
                                return null;
                            }
                            if (name.equals("getEJBHome") || name.equals("getEJBLocalHome"))
                            {
                                // home is the home proxy this handler serves, kept as a final
                                // parameter for the inner handler.
                                return home;
                            }
                            if (name.equals("isIdentical"))
                            {
                                // Compares proxy identity, so objects from two separate create
                                // calls are never identical.
                                return Boolean.valueOf(object == args[0]);
                            }
                            return invokeBean(bean, bean.getClass().getMethod(name, method.getParameterTypes()), args);
                        }
                    });
        }
        // A home remove with a handle or key cannot succeed here.
        if (name.equals("remove"))
        {
            throw new RemoveException("a session bean has no primary key");
        }
        throw new UnsupportedOperationException(name);
    }

    private static Object invokeBean(SessionBean bean, Method method, Object[] args) throws Throwable
    {
        try
        {
            return method.invoke(bean, args);
        }
        catch (InvocationTargetException e)
        {
            // Unwrapping lets the bean's own exception, such as a CreateException, reach the
            // caller instead of the reflection wrapper.
            throw e.getTargetException();
        }
    }

    private static Object invokeObjectMethod(Object proxy, Method method, Object[] args)
    {
        String name = method.getName();
        if (name.equals("equals"))
        {
            return Boolean.valueOf(proxy == args[0]);
        }
        if (name.equals("hashCode"))
        {
            return Integer.valueOf(System.identityHashCode(proxy));
        }
        // Any other Object method is treated as toString: the first interface's name, '@' and the
        // identity hash in hex.
        return proxy.getClass().getInterfaces()[0].getName() + "@" + Integer.toHexString(System.identityHashCode(proxy));
    }
}
