/*
 * Creates the beans described by the MBeanPropertySets passed to init, sets their string
 * attributes by reflection and starts them once their dependencies have started. Each started
 * bean's name is struck from the pending sets' dependencies, which can free further beans; sets
 * left at the end are logged. The static quit works on the most recently constructed server and
 * stops its beans in reverse start order. getBean, queryNames and invoke give access to registered
 * beans, and the optional debug console is handed this server.
 */
package com.tallato.eem.framework.server;

import com.tallato.eem.framework.mbeans.InstanceAlreadyExistsException;
import com.tallato.eem.framework.mbeans.InstanceNotFoundException;
import com.tallato.eem.framework.mbeans.ObjectName;
import com.tallato.eem.service.logging.EEMLoggerI;
import com.tallato.eem.service.logging.LogService;
import com.tallato.eem.util.locale.MessageCatalog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.InetAddress;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedHashSet;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

/**
 * A small MBean server: it creates the beans named in the service file, sets
 * their attributes, starts them in the order of their dependencies and stops
 * them in the reverse order.
 */
public class SimpleMBeanServer
{
    /** System property naming the port of the debug web console (off when unset) */
    public static final String DEBUG_PORT_PROPERTY = "lambda.debug.web.port";

    /**
     * quit clears this, so a second quit returns at once.
     */
    private static SimpleMBeanServer theServer = null;

    private EEMLoggerI log = null;
    /**
     * Only the values are used; their order follows Hashtable iteration, so beans with no
     * dependency between them start in no fixed order.
     */
    private Properties beanSets = new Properties();
    /**
     * Name to instance; startOrder keeps the same names in registration order for queryNames and
     * for stopping in reverse.
     */
    private Hashtable beans = new Hashtable();
    private Vector startOrder = new Vector();
    private DebugWebServer debugServer = null;

    public SimpleMBeanServer()
    {
        log = LogService.getCurrentService().getEEMLogger(getClass().getName());
        theServer = this;
    }

    /**
     * @param props bean name -> MBeanPropertySet
     */
    public void init(Properties props)
    {
        if (props != null)
        {
            // A null argument keeps the current table, empty unless set before.
            beanSets = props;
        }
    }

    /**
     * Creates and starts every bean whose dependencies are started, until none is left.
     */
    public void start()
    {
        Vector pending = new Vector(beanSets.values());
        boolean progress = true;
        // The loop ends once a full pass finds no set free of dependencies, which leaves cycles
        // and references to absent or failed beans pending.
        while (progress && pending.size() > 0)
        {
            progress = false;
            for (int i = 0; i < pending.size(); i++)
            {
                MBeanPropertySet set = (MBeanPropertySet) pending.elementAt(i);
                if (!set.hasDependencies())
                {
                    // Removing at i and then breaking restarts the scan from index 0, so shifted
                    // indexes never skip a set. Example: A needs nothing, B needs A, C needs B:
                    // the passes start A, then B, then C.
                    pending.removeElementAt(i);
                    progress = true;
                    // A failed start returns null, so its dependents keep that dependency and are
                    // reported as unresolved; progress is still true, so the loop goes on.
                    ObjectName name = startBean(set);
                    for (int j = 0; name != null && j < pending.size(); j++)
                    {
                        ((MBeanPropertySet) pending.elementAt(j)).removeDependency(name);
                    }
                    break;
                }
            }
        }
        for (int i = 0; i < pending.size(); i++)
        {
            MBeanPropertySet set = (MBeanPropertySet) pending.elementAt(i);
            // Each leftover set is logged with its remaining dependencies.
            log.error(MessageCatalog.getCurrent().resolve("FRM_srv_unresolvedDependency",
                    set.getName(), set.getDependencies().toString()));
        }
        // The console starts after the beans, even when some of them failed.
        startDebugWebServer();
    }

    private ObjectName startBean(MBeanPropertySet set)
    {
        try
        {
            // A malformed name throws here and lands in the Throwable branch.
            ObjectName name = new ObjectName(set.getName());
            // A second set with a name already registered is refused before any instance is made.
            if (beans.containsKey(name))
            {
                throw new InstanceAlreadyExistsException(name.toString());
            }
            ClassLoader loader = getClass().getClassLoader();
            if (set.getClasspathObject() != null)
            {
                // MBeanClassPath's loader asks this application's loader first, so classes it
                // already has stay the same.
                loader = set.getClasspathObject().getClassLoader();
            }
            Class beanClass = Class.forName(set.getClassName(), true, loader);
            Object bean = createBean(beanClass);
            Hashtable attributes = set.getAttributes();
            if (attributes != null)
            {
                Enumeration keys = attributes.keys();
                while (keys.hasMoreElements())
                {
                    String attribute = (String) keys.nextElement();
                    String value = (String) attributes.get(attribute);
                    // Attribute "port" calls setPort; a null value is passed as "", and the value
                    // is trimmed. A missing or unconvertible setter throws NoSuchMethodException,
                    // so the bean is not registered.
                    invokeWithStrings(bean, "set" + attribute.substring(0, 1).toUpperCase()
                            + attribute.substring(1), new Object[] { value == null ? "" : value.trim() });
                }
            }
            // Registration comes before start, so a bean whose start throws stays in beans and
            // startOrder and is still given stop by quit.
            beans.put(name, bean);
            startOrder.addElement(name);
            try
            {
                // A bean without a public no-argument start() still counts as started.
                invokeWithStrings(bean, "start", new Object[0]);
            }
            catch (NoSuchMethodException e)
            {
                // a bean without a life cycle
            }
            log.info(MessageCatalog.getCurrent().resolve("FRM_srv_beanStarted", name.toString()));
            return name;
        }
        catch (InstanceAlreadyExistsException e)
        {
            log.error(MessageCatalog.getCurrent().resolve("FRM_srv_duplicateBean", set.getName()), e);
        }
        catch (Throwable t)
        {
            if (t instanceof InvocationTargetException)
            {
                // Reflective failures are unwrapped so the log shows the bean's own exception.
                t = ((InvocationTargetException) t).getTargetException();
            }
            log.error(MessageCatalog.getCurrent().resolve("FRM_srv_beanFailed", set.getName(),
                    t.getClass().getName() + ": " + t.getMessage()), t);
        }
        return null;
    }

    /**
     * Takes the instance from a public static getCurrent() where the class has
     * one and it gives one, else constructs it.
     */
    private Object createBean(Class beanClass) throws Exception
    {
        try
        {
            Method getCurrent = beanClass.getMethod("getCurrent", new Class[0]);
            // Used only when the method is static and returns the bean class or a subclass; a null
            // result falls back to construction.
            if (Modifier.isStatic(getCurrent.getModifiers())
                    && beanClass.isAssignableFrom(getCurrent.getReturnType()))
            {
                // a getCurrent() that gives null until the bean is made (FrameContext)
                Object bean = getCurrent.invoke(null, new Object[0]);
                if (bean != null)
                {
                    return bean;
                }
            }
        }
        catch (NoSuchMethodException e)
        {
            // no singleton accessor
        }
        // Needs an accessible no-argument constructor; any failure propagates to startBean.
        return beanClass.newInstance();
    }

    /**
     * Calls a public method of the bean by name; String arguments are
     * converted to the int, long or boolean parameters of the method.
     */
    private Object invokeWithStrings(Object bean, String operation, Object[] params) throws Exception
    {
        // getMethods includes inherited public methods in no specified order, so when two
        // overloads both fit, which one runs is not fixed.
        Method[] methods = bean.getClass().getMethods();
        for (int i = 0; i < methods.length; i++)
        {
            Class[] types = methods[i].getParameterTypes();
            if (methods[i].getName().equals(operation) && types.length == params.length)
            {
                Object[] args = new Object[params.length];
                boolean fits = true;
                for (int p = 0; fits && p < params.length; p++)
                {
                    args[p] = convert(params[p], types[p]);
                    // A null argument fits any parameter; a non-null one that converts to null
                    // means this method does not fit.
                    fits = args[p] != null || params[p] == null;
                }
                if (fits)
                {
                    return methods[i].invoke(bean, args);
                }
            }
        }
        // Also thrown when methods of that name and arity exist but no argument conversion
        // succeeds.
        throw new NoSuchMethodException(bean.getClass().getName() + "." + operation);
    }

    private Object convert(Object value, Class type)
    {
        // isInstance is false for primitive types, so an int parameter takes the string path:
        // "8080" becomes Integer 8080, which reflection unboxes.
        if (value == null || type.isInstance(value))
        {
            return value;
        }
        if (!(value instanceof String))
        {
            return null;
        }
        // Trimmed again, so " 42 " still parses as 42.
        String text = ((String) value).trim();
        try
        {
            if (type == Integer.TYPE || type == Integer.class)
            {
                return Integer.valueOf(text);
            }
            if (type == Long.TYPE || type == Long.class)
            {
                return Long.valueOf(text);
            }
        }
        catch (NumberFormatException e)
        {
            // A malformed number yields null, so the method does not fit.
            return null;
        }
        if (type == Boolean.TYPE || type == Boolean.class)
        {
            // Boolean.valueOf is true only for "true" in any case and false otherwise, so a
            // boolean parameter always fits.
            return Boolean.valueOf(text);
        }
        // Other types, double and float among them, are not converted.
        return null;
    }

    private void startDebugWebServer()
    {
        String port = System.getProperty(DEBUG_PORT_PROPERTY);
        // Unset or blank means no console.
        if (port != null && port.trim().length() > 0)
        {
            try
            {
                // Bound to the loopback address only; a non-numeric port throws
                // NumberFormatException, which is logged while the beans keep running.
                debugServer = new DebugWebServer(InetAddress.getByName("127.0.0.1"), Integer.parseInt(port.trim()), this);
                debugServer.start();
            }
            catch (Exception e)
            {
                log.error(e.getClass().getName() + ": " + e.getMessage(), e);
            }
        }
    }

    /**
     * Stops every started bean, the last started first.
     */
    public static void quit()
    {
        SimpleMBeanServer server = theServer;
        if (server == null)
        {
            return;
        }
        // Clearing before stopping makes a repeated or concurrent later quit return at once.
        theServer = null;
        if (server.debugServer != null)
        {
            // The console stops before any bean.
            server.debugServer.quit();
        }
        // Reverse order stops dependents before the beans they needed; a failing stop is logged
        // and the loop continues.
        for (int i = server.startOrder.size() - 1; i >= 0; i--)
        {
            ObjectName name = (ObjectName) server.startOrder.elementAt(i);
            try
            {
                server.invokeWithStrings(server.beans.get(name), "stop", new Object[0]);
                server.log.info(MessageCatalog.getCurrent().resolve("FRM_srv_beanStopped", name.toString()));
            }
            catch (NoSuchMethodException e)
            {
                // a bean without a life cycle
            }
            catch (Throwable t)
            {
                server.log.error(t.getClass().getName() + ": " + t.getMessage(), t);
            }
        }
    }

    public Object getBean(ObjectName name) throws InstanceNotFoundException
    {
        Object bean = beans.get(name);
        if (bean == null)
        {
            throw new InstanceNotFoundException(String.valueOf(name));
        }
        return bean;
    }

    /**
     * @param name a bean name, or null for all
     * @return the names of the registered beans, in the order they started
     */
    public Set queryNames(ObjectName name)
    {
        // LinkedHashSet keeps start order, and names are unique because duplicates are refused at
        // start.
        Set answer = new LinkedHashSet();
        for (int i = 0; i < startOrder.size(); i++)
        {
            // Plain canonical equality: a given name matches at most one bean, and JMX wildcard
            // patterns are not matched.
            if (name == null || name.equals(startOrder.elementAt(i)))
            {
                answer.add(startOrder.elementAt(i));
            }
        }
        return answer;
    }

    /**
     * Invokes an operation of a bean.
     */
    public Object invoke(ObjectName name, String operation, Object[] params, String[] signature)
            throws NoSuchMethodException, InstanceNotFoundException
    {
        Object bean = getBean(name);
        try
        {
            // signature is not consulted; the method is chosen by name, argument count and
            // conversion as in invokeWithStrings.
            return invokeWithStrings(bean, operation, params);
        }
        catch (NoSuchMethodException e)
        {
            throw e;
        }
        catch (InvocationTargetException e)
        {
            // Failures inside the operation are logged and give null, so a null result can also
            // mean a void or null-returning operation.
            log.error(e.getTargetException().getClass().getName() + ": " + e.getTargetException().getMessage(), e.getTargetException());
        }
        catch (Exception e)
        {
            log.error(e.getClass().getName() + ": " + e.getMessage(), e);
        }
        return null;
    }
}
