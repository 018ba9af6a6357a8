package com.tallato.eem.framework.ejb;

import com.tallato.eem.framework.mbeans.LambdaMBean;
import com.tallato.eem.framework.naming.BeanContextIdentifier;
import com.tallato.eem.framework.util.LambdaEntityResolver;
import com.tallato.eem.util.locale.MessageCatalog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.Name;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NamingException;
import javax.naming.Reference;
import javax.naming.spi.ObjectFactory;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Session Bean container. Manages all interaction with session beans (stateless and stateful).
 *
 */
public class SessionBeanContainer extends LambdaMBean implements SessionBeanContainerMBean, ObjectFactory, Serializable {

    /**
     * MBean-compliant name
     */
    private String name = "SessionBeanContainer";

    /**
     * MBean-compliant description
     */
    private String description = "Session Bean Container for EJB types:\n";

    /**
     * 'Beans' are SessionBeanPool instances stored by bean class name of the form "org.company.your.beanClassName".
     */
    private Hashtable beans = null;

    /**
     * Whether the service has been started.
     */
    private boolean serviceStarted = false;

    /**
     * Our ejb-jar.xml deployment descriptor file name.
     */
    private String ejbDescriptorName = null;

    /**
     * Temporary property list.
     */
    private Properties props = null;

    /**
     * Default maximum pool size
     */
    private int defaultMaxPoolSize = 1;

    /**
     * Bean bindings
     */
    private Hashtable homeBindings = null;

    /**
     * Bean/pool instance for JNDI factory
     */
    private static SessionBeanContainer theInstance = null;

    /**
     * Constructor
     *
     * @param fileName deployment descriptor file name
     */
    public SessionBeanContainer(String fileName) {
        ejbDescriptorName = fileName;
        instantiateContainer();
    }

    /**
     * Constructor
     */
    public SessionBeanContainer() {
        ejbDescriptorName = "ejb-jar.xml";
        instantiateContainer();
    }

    /**
     * Constructor functionality
     */
    private void instantiateContainer() {
        // Only the first container constructed becomes the JNDI factory target; later instances
        // never replace it, so getObjectInstance on any of them resolves against the first one's
        // pools.
        if (theInstance == null) {
            theInstance = this;
        }

        beans = new Hashtable();
        props = new Properties();
        homeBindings = new Hashtable();

        log.debug(getDescription() + " constructor completed");
    }

    /**
     *
     * @return sbc name
     */
    public String getName() {
        return name;
    }

    /**
     * Sets container name
     *
     * @param newName new name
     */
    public void setName(String newName) {
        name = newName;
    }

    /**
     *
     * @return sbc description
     */
    public String getDescription() {
        String answer = description;

        // An empty table still prints only the header; "(none)" appears only when beans is null.
        if (beans != null) {
            Enumeration keys = beans.keys();
            while (keys.hasMoreElements()) {
                answer += "\t" + (String) keys.nextElement() + "\n";
            }
        } else {
            answer += "\t(none)";
        }

        return answer;
    }

    /**
     * MBean start
     */
    public void start() {
        createService();
    }

    /**
     * MBean stop
     */
    public void stop() {
        destroyService();
    }

    /**
     * Instantiates a session bean pool of the specified 'beanClassName'.
     *
     * @param beanClassName the fully-qualified bean class name to be instantiated
     * @param ejbName the ejb-name specified in ejb-jar.xml
     * @param maxPoolSize the maximum pool size of beans to maintain in the pool
     * @param stateful whether the pool should be stateful
     * @param baseContext context for metadata
     */
    public void instantiateSessionBean(String beanClassName, String ejbName, int maxPoolSize, boolean stateful, Context baseContext) {
        try {
            SessionBeanPool beanPool = (SessionBeanPool) beans.get(beanClassName);
            if (beanPool != null) {
                // A second registration of the same class is rejected and logged; the existing
                // pool is kept unchanged.
                String msg = MessageCatalog.getCurrent().resolve("FRM_ejb_poolPrevInit", new String[]{beanPool.getBeanClassName()});
                throw new InstantiationException(msg);
            } else {
                Class beanClass = Class.forName(beanClassName);
                log.info(MessageCatalog.getCurrent().resolve("FRM_ejb_beanLoaded", new String[]{beanClass.getName()}));
                beanPool = new SessionBeanPool(beanClass, maxPoolSize, stateful);
                beanPool.setNamingContext(baseContext);
                beans.put(beanClassName, beanPool);
            }

        } catch (ClassCastException e) {
            log.error(e.getClass().getName() + ": " + e.getMessage(), e);
        } catch (InstantiationException e) {
            log.error(e.getClass().getName() + ": " + e.getMessage(), e);
        } catch (IllegalAccessException e) {
            log.error(e.getClass().getName() + ": " + e.getMessage(), e);
        } catch (ClassNotFoundException e) {
            log.error(e.getClass().getName() + ": " + e.getMessage(), e);
        }
    }

    /**
     * Gets the list of EJB types currently deployed
     *
     * @return the list of EJB types currently deployed
     */
    public String[] getEjbTypes() {
        String result[] = null;

        if (beans != null) {
            // Hashtable enumeration order is unspecified, so the order of types is not stable.
            result = new String[beans.size()];
            int counter = 0;

            Enumeration keys = beans.keys();
            while (keys.hasMoreElements()) {
                result[counter++] = (String) keys.nextElement();
            }
        } else {
            result = new String[0];
        }

        return result;
    }

    /**
     * Load an EJB
     *
     * @param fullyQualifiedBeanArchiveName full path to the ejb jar file, i.e. c:/directory/isServer/ejbname.jar
     * @return true if successfully loaded
     */
    public boolean loadEjb(String fullyQualifiedBeanArchiveName) {
        // The same descriptor name configured for the container is looked up inside the given
        // archive.
        Document doc = getDocument(ejbDescriptorName, fullyQualifiedBeanArchiveName);
        if (doc == null) {
            return false;
        }
        boolean success = createSpecificService(doc);
        return success;
    }

    /**
     * Starts beans by reading from xml file
     */
    public void createService() {
        boolean success = true;
        Document[] xmlDocs = getDocuments(ejbDescriptorName);
        if (xmlDocs != null) {
            for (int i = 0; i < xmlDocs.length; i++) {
                // success is overwritten for each descriptor, so serviceStarted reflects only the
                // last one. With no deploy directory, xmlDocs is null and the service counts as
                // started.
                success = createSpecificService(xmlDocs[i]);
            }
        }
        serviceStarted = success;
    }

    /**
     * Instantiates the container with the given file.
     *
     * @param doc Document representing the contents of the XML file. This method expects the XML file to be in the structure specified
     * in "ejb-jar.xml".
     * @return true if successful
     */
    private boolean createSpecificService(Document doc) {
        boolean success = true;
        Element docRoot = doc.getDocumentElement();
        String name = docRoot.getTagName();

        if (name.equals("ejb-jar")) {
            NodeList nodeList = docRoot.getChildNodes();

            for (int i = 0; i < nodeList.getLength(); i++) {
                Node node = nodeList.item(i);
                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    String nodeName = node.getNodeName();
                    log.debug("encountered node name " + nodeName);

                    // Each top-level child is handled in its own try block, so one failing section
                    // marks the load unsuccessful without stopping the remaining ones.
                    // Unrecognised elements are silently ignored.
                    try {
                        if (nodeName.equals("enterprise-beans")) {
                            loadBean(node);
                        } else if (nodeName.equals("description")) {
                            // props is shared by every loaded descriptor, so a later jar's values
                            // overwrite an earlier jar's.
                            props.setProperty(nodeName, getValue(node));
                        } else if (nodeName.equals("display-name")) {
                            props.setProperty(nodeName, getValue(node));
                        } else if (nodeName.equals("small-icon")) {
                            props.setProperty(nodeName, getValue(node));
                        } else if (nodeName.equals("large-icon")) {
                            props.setProperty(nodeName, getValue(node));
                        } else if (nodeName.equals("relationships")) {
                            // A relationships section always fails this descriptor's load result,
                            // though the sections before and after it are still processed.
                            throw new InstantiationException(MessageCatalog.getCurrent().resolve("FRM_ejb_noHandler", new String[]{nodeName}));
                        } else if (nodeName.equals("assembly-descriptor")) {
                            setAssemblyDescriptor(node);
                        } else if (nodeName.equals("ejb-client-jar")) {
                            props.setProperty(nodeName, getValue(node));
                        }
                    } catch (Exception e) {
                        log.error(e.getClass().getName() + ": " + e.getMessage(), e);
                        success = false;
                    }
                }
            }
        } else {
            log.error(MessageCatalog.getCurrent().resolve("FRM_ejb_parseBeanRoot", new String[]{name}));
            success = false;
        }
        return success;
    }

    /**
     *
     * @param assemblyDescriptorNode the XML node for the assembly descriptor
     * @throws InstantiationException if the assembly descriptor cannot be instantiated
     */
    private void setAssemblyDescriptor(Node assemblyDescriptorNode) throws InstantiationException {
        NodeList nodeList = assemblyDescriptorNode.getChildNodes();

        for (int i = 0; i < nodeList.getLength(); i++) {
            Node node = nodeList.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                String nodeName = node.getNodeName();

                log.debug("encountered node name " + nodeName);
                // The first of these elements aborts the whole assembly-descriptor section, and
                // any later children are not examined. Other children are ignored.
                if (nodeName.equals("security-role")) {
                    throw new InstantiationException(MessageCatalog.getCurrent().resolve("FRM_ejb_noHandler", new String[]{nodeName}));
                } else if (nodeName.equals("method-permission")) {
                    throw new InstantiationException(MessageCatalog.getCurrent().resolve("FRM_ejb_noHandler", new String[]{nodeName}));
                } else if (nodeName.equals("container-transaction")) {
                    throw new InstantiationException(MessageCatalog.getCurrent().resolve("FRM_ejb_noHandler", new String[]{nodeName}));
                } else if (nodeName.equals("exclude-list")) {
                    throw new InstantiationException(MessageCatalog.getCurrent().resolve("FRM_ejb_noHandler", new String[]{nodeName}));
                }
            }
        }
    }

    /**
     * Root method that loads the beans; only session beans are supported.
     *
     * @param root the xml 'enterprise-bean' tag from which to parse.
     */
    private void loadBean(Node root) {
        NodeList nodeList = root.getChildNodes();
        // search for session beans; other bean kinds are reported as unknown
        for (int i = 0; i < nodeList.getLength(); i++) {
            Node node = nodeList.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                String nodeName = node.getNodeName();
                log.debug("encountered node name " + nodeName);

                // Only session beans are deployed; entity and message-driven elements are logged
                // and skipped.
                if (nodeName.equals("session")) {
                    loadSessionBean(node);
                } else {
                    log.error(MessageCatalog.getCurrent().resolve("FRM_ejb_unknownNode", new String[]{nodeName}));
                }
            }
        }
    }

    /**
     * Obtain a bean's context relative to the JVM
     *
     * @param beanName the name of the bean
     * @return the context supplied to method
     */
    private Context getEnvContext(String beanName) {
        // Returns null whenever a naming call fails; the error is logged, not thrown.
        Context ctx = null;

        try {
            boolean needToBind = false;
            Context base = (Context) getInitialContext().lookup("java:comp");
            String prefix = "beanContext-";
            // The prefix is published as a system property so other code can rebuild the per-bean
            // context name.
            System.setProperty("eem.framework.ejb.SessionBeanContainer.beanPrefix", prefix);
            String beanContextName = prefix + beanName;
            try {
                ctx = (Context) base.lookup(beanContextName);
                // A failed lookup or a null result both lead to creating the subcontext. For
                // example, bean "Cart" gets "java:comp/beanContext-Cart".
                needToBind = (ctx == null);
            } catch (NamingException e) {
                needToBind = true;
            }
            if (needToBind) {
                ctx = base.createSubcontext(beanContextName);
            }
        } catch (NamingException e) {
            log.error(e.getClass().getName() + ": " + e.getMessage(), e);
        }

        return ctx;
    }

    /**
     * Cache the context for future uses
     */
    private transient InitialContext initialContext = null;

    /**
     * Obtain a JNDI context
     *
     * @return the JNDI context
     * @throws NamingException if there is a problem with JNDI
     */
    private InitialContext getInitialContext() throws NamingException {
        // The field is transient, so after deserialization it is null and gets recreated here on
        // first use.
        if (initialContext == null) {
            initialContext = new InitialContext();
        }

        return initialContext;
    }

    /**
     * Loads a session bean and binds all relevant properties.
     *
     * @param root the xml 'session' tag from which to parse.
     */
    private void loadSessionBean(Node root) {
        String sessionType = null;

        try {
            // members
            Properties localProps = new Properties();

            // handle the tag's children; just use strings for everything.
            NodeList nodeList = root.getChildNodes();
            boolean foundSessionType = false;
            boolean foundEjbName = false;
            boolean foundEjbClass = false;
            boolean foundTransactionType = false;

            for (int i = 0; i < nodeList.getLength(); i++) {
                Node node = nodeList.item(i);
                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    String nodeName = node.getNodeName();
                    log.debug("encountered node name " + nodeName);

                    if (nodeName.equals("description")) {
                        localProps.setProperty(nodeName, getValue(node));
                    } else if (nodeName.equals("display-name")) {
                        localProps.setProperty(nodeName, getValue(node));
                    } else if (nodeName.equals("small-icon")) {
                        localProps.setProperty(nodeName, getValue(node));
                    } else if (nodeName.equals("large-icon")) {
                        localProps.setProperty(nodeName, getValue(node));
                    } else if (nodeName.equals("ejb-name")) {
                        localProps.setProperty(nodeName, getValue(node));
                        foundEjbName = true;
                    } else if (nodeName.equals("home")) {
                        localProps.setProperty(nodeName, getValue(node));
                    } else if (nodeName.equals("remote")) {
                        localProps.setProperty(nodeName, getValue(node));
                    } else if (nodeName.equals("local-home")) {
                        localProps.setProperty(nodeName, getValue(node));
                    } else if (nodeName.equals("local")) {
                        localProps.setProperty(nodeName, getValue(node));
                    } else if (nodeName.equals("ejb-class")) {
                        localProps.setProperty(nodeName, getValue(node));
                        foundEjbClass = true;
                    } else if (nodeName.equals("session-type")) {
                        sessionType = getValue(node);
                        // The comparison is exact and case-sensitive, and the text is not trimmed,
                        // so " Stateless " is rejected.
                        if (sessionType.equals("Stateful") || sessionType.equals("Stateless")) {
                            localProps.setProperty(nodeName, getValue(node));
                            foundSessionType = true;
                        } else {
                            throw new InstantiationException(MessageCatalog.getCurrent().resolve("FRM_ejb_invalidSessionType", new String[]{sessionType}));
                        }
                    } else if (nodeName.equals("transaction-type")) {
                        String transactionType = getValue(node);
                        if (transactionType.equals("Container") || transactionType.equals("Bean")) {
                            localProps.setProperty(nodeName, getValue(node));
                            foundTransactionType = true;
                        } else {
                            throw new InstantiationException(MessageCatalog.getCurrent().resolve("FRM_ejb_invalidSessionType", new String[]{transactionType}));
                        }
                    } else if (nodeName.equals("env-entry") || nodeName.equals("ejb-ref") || nodeName.equals("ejb-local-ref") || nodeName.equals("security-role-ref") || nodeName.equals("security-identity") || nodeName.equals("resource-ref") || nodeName.equals("resource-env-ref")) {
                        throw new InstantiationException(MessageCatalog.getCurrent().resolve("FRM_ejb_noHandler", new String[]{nodeName}));
                    } else {
                        log.error(MessageCatalog.getCurrent().resolve("FRM_ejb_unknownNode", new String[]{nodeName}));
                    }
                }
            }

            // we now have all properties. Initiate the session bean pool.
            String beanClass = (String) localProps.getProperty("ejb-class");
            String beanName = (String) localProps.getProperty("ejb-name");
            Context baseContext = getEnvContext(beanName);
            Context envContext = null;

            // The env subcontext survives in JNDI across reloads, so an existing one is reused
            // rather than treated as an error.
            try {
                envContext = baseContext.createSubcontext("env");
            } catch (NameAlreadyBoundException e) {
                envContext = (Context) baseContext.lookup("env");
            }

            // do basic validation
            if (!foundEjbClass) {
                String msgBeanClass = (foundEjbName) ? beanName : "(unknown name)";
                throw new InstantiationException(MessageCatalog.getCurrent().resolve("FRM_ejb_noClassName", new String[]{msgBeanClass}));
            } else if (!foundEjbName) {
                // foundEjbClass is always true in this branch, so the class name is always the one
                // reported.
                String msgBeanName = (foundEjbClass) ? beanClass : "(unknown class)";
                throw new InstantiationException(MessageCatalog.getCurrent().resolve("FRM_ejb_noBeanName", new String[]{msgBeanName}));
            } else if (!foundSessionType) {
                throw new InstantiationException(MessageCatalog.getCurrent().resolve("FRM_ejb_noSessionType", new String[]{beanName}));
            } else if (!foundTransactionType) {
                throw new InstantiationException(MessageCatalog.getCurrent().resolve("FRM_ejb_noTxType", new String[]{beanName}));
            }

            // bind the properties to JNDI and create the env naming context for this session bean.
            instantiateSessionBean(beanClass, beanName, defaultMaxPoolSize, ("Stateful".equals(sessionType)), baseContext);
            SessionBeanPool pool = (SessionBeanPool) beans.get(beanClass);
            SessionBeanContext sessionContext = new SessionBeanContext(this, pool);
            pool.setContext(sessionContext);
            // One instance is taken from the pool to receive the session context and to be checked
            // for ejbCreate. It goes back to the pool only on the success path below.
            SessionBean bean = pool.getBean((InvocationHandler) null);
            bean.setSessionContext(sessionContext);

            // bind to JNDI so that we may access them from our session beans.
            String prop = (String) localProps.getProperty("description");
            if (prop != null) {
                log.debug("binding 'description' to '" + prop + "' in internal JNDI service");
                envContext.rebind("description", prop);
            }

            prop = (String) localProps.getProperty("display-name");
            if (prop != null) {
                log.debug("binding 'display-name' to '" + prop + "' in internal JNDI service");
                envContext.rebind("display-name", prop);
            }

            prop = (String) localProps.getProperty("small-icon");
            if (prop != null) {
                log.debug("binding 'small-icon' to '" + prop + "' in internal JNDI service");
                envContext.rebind("small-icon", prop);
            }

            prop = (String) localProps.getProperty("large-icon");
            if (prop != null) {
                log.debug("binding 'large-icon' to '" + prop + "' in internal JNDI service");
                envContext.rebind("large-icon", prop);
            }

            prop = (String) localProps.getProperty("home");
            if (prop != null) {
                log.debug("binding '" + beanName + "' to '" + prop + "' in internal JNDI service");
                validateHomeInterface(prop, beanName);
                // The Reference names this class as its factory, so looking up the bean name in
                // env goes through getObjectInstance. The BeanContextIdentifier at the root of the
                // initial context maps the bean name to its env context.
                Reference ref = new Reference(beanClass, getClass().getName(), null);
                envContext.rebind(beanName, ref);
                BeanContextIdentifier bci = new BeanContextIdentifier(beanName, envContext);
                getInitialContext().rebind(beanName, bci);
                ref = new Reference(prop);
                envContext.rebind("home", ref);
                sessionContext.setEjbHome(pool.getEJBHome());
            }

            prop = (String) localProps.getProperty("remote");
            if (prop != null) {
                log.debug("binding 'remote' to '" + prop + "' in internal JNDI service");
                validateRemoteInterface(prop, beanName);
                Reference ref = new Reference(prop);
                envContext.rebind("remote", ref);
            }

            prop = (String) localProps.getProperty("local-home");
            if (prop != null) {
                log.debug("binding 'local-home' to '" + prop + "' in internal JNDI service");
                Reference ref = new Reference(prop);
                envContext.rebind("local-home", ref);
                sessionContext.setEjbLocalHome(pool.getEJBLocalHome());
                // A bean with only a local home still needs these bindings under its bean name;
                // when a remote home exists they were already made above.
                if (localProps.getProperty("home") == null) {
                    ref = new Reference(beanClass, getClass().getName(), null);
                    envContext.rebind(beanName, ref);
                    getInitialContext().rebind(beanName, new BeanContextIdentifier(beanName, envContext));
                }
            }

            prop = (String) localProps.getProperty("local");
            if (prop != null) {
                log.debug("binding 'local' to '" + prop + "' in internal JNDI service");
                Reference ref = new Reference(prop);
                envContext.rebind("local", ref);
            }

            prop = (String) localProps.getProperty("session-type");
            if (prop != null) {
                log.debug("binding 'session-type' to '" + prop + "' in internal JNDI service");
                envContext.rebind("session-type", prop);
            }

            prop = (String) localProps.getProperty("transaction-type");
            if (prop != null) {
                log.debug("binding 'transaction-type' to '" + prop + "' in internal JNDI service");
                envContext.rebind("transaction-type", prop);
            }

            sessionContext.setEnv(localProps);

            // remove the properties from JNDI again if the bean has no ejbCreate method.
            Method createMethod = getBeanMethod(bean, "ejbCreate");
            if (createMethod == null) {
                log.error(MessageCatalog.getCurrent().resolve("FRM_ejb_noEjbCreate", new String[]{beanName}));
                // Context.unbind succeeds for names that were never bound, so every name is
                // removed regardless of which ones the descriptor supplied. The pool and the
                // borrowed bean stay as they are.
                envContext.unbind("description");
                envContext.unbind("display-name");
                envContext.unbind("small-icon");
                envContext.unbind("large-icon");
                envContext.unbind(beanName);
                envContext.unbind("home");
                envContext.unbind("remote");
                envContext.unbind("local-home");
                envContext.unbind("local");
                envContext.unbind("session-type");
                envContext.unbind("transaction-type");
                getInitialContext().unbind(beanName);
            } else {
                releaseBean(bean);
            }
        } catch (InstantiationException e) {
            log.error(e.getClass().getName() + ": " + e.getMessage(), e);
        } catch (NamingException e) {
            log.error(e.getClass().getName() + ": " + e.getMessage(), e);
        } catch (IllegalAccessException e) {
            log.error(e.getClass().getName() + ": " + e.getMessage(), e);
        } catch (RemoteException e) {
            log.error(e.getClass().getName() + ": " + e.getMessage(), e);
        } catch (ClassNotFoundException e) {
            log.error(e.getClass().getName() + ": " + e.getMessage(), e);
        }
    }

    /**
     * Validates the remote interface
     *
     * @param remoteName the remote interface name
     * @param beanName the bean name
     * @throws InstantiationException if the interface does not pass validation
     * @throws ClassNotFoundException if the interface class cannot be found
     */
    private void validateRemoteInterface(String remoteName, String beanName) throws InstantiationException, ClassNotFoundException {
        Class remoteInterface = Class.forName(remoteName);
        boolean badReturnType;
        String message;
        // getDeclaredMethods sees only methods declared directly on this interface, not inherited
        // ones, and every one of them must satisfy both checks below.
        Method methods[] = remoteInterface.getDeclaredMethods();
        for (int i = 0; i < methods.length; i++) {
            boolean foundRemoteException = false;
            Class excTypes[] = methods[i].getExceptionTypes();
            for (int j = 0; j < excTypes.length; j++) {
                // Only a throws clause naming exactly java.rmi.RemoteException counts. Declaring
                // only a supertype such as IOException or Exception fails the check.
                if (excTypes[j].getName().equals(java.rmi.RemoteException.class.getName())) {
                    foundRemoteException = true;
                    break;
                }
            }
            if (!foundRemoteException) {
                message = MessageCatalog.getCurrent().resolve("FRM_ejb_cantCreateRemoteRE", new String[]{remoteName, beanName, methods[i].getName()});
                throw new InstantiationException(message);
            }

            badReturnType = false;
            Class returnType = methods[i].getReturnType();
            if (returnType.isArray()) {
                // get the 'object path' of the class name
                String arrayTypeName = returnType.getName();
                // Strip every array dimension from the JVM type name. For example,
                // "[[Ljava.lang.String;" becomes "Ljava.lang.String;", and "[I" becomes "I".
                while (arrayTypeName.startsWith("[")) {
                    arrayTypeName = arrayTypeName.substring(1);
                }
                // either its a primitive type ...
                boolean isPrimitiveArray = false;
                switch (arrayTypeName.charAt(0)) {
                    case 'B':
                    case 'C':
                    case 'D':
                    case 'F':
                    case 'I':
                    case 'J':
                    case 'S':
                    case 'Z':
                    case 'V':
                        // A single remaining letter is a primitive descriptor, so "I" from int[]
                        // counts as primitive. A longer name falls through to the reference-type
                        // branch.
                        if (arrayTypeName.length() == 1) {
                            isPrimitiveArray = true;
                        }
                        break;
                    default:
                        isPrimitiveArray = false;
                        break;
                }
                // ... or a reference type
                if (!isPrimitiveArray) {
                    // get rid of leading 'L'
                    if (arrayTypeName.startsWith("L")) {
                        arrayTypeName = arrayTypeName.substring(1);
                    }
                    // get rid of trailing ';'
                    if (arrayTypeName.endsWith(";")) {
                        arrayTypeName = arrayTypeName.substring(0, arrayTypeName.length() - 1);
                    }
                    Class retClass = Class.forName(arrayTypeName);
                    if (!(Serializable.class.isAssignableFrom(retClass))) {
                        badReturnType = true;
                    }
                }
            } else if (!returnType.isPrimitive() && !returnType.isInterface() && !(Serializable.class.isAssignableFrom(returnType))) {
                badReturnType = true;
            }

            if (badReturnType) {
                message = MessageCatalog.getCurrent().resolve("FRM_ejb_cantCreateRemoteType", new String[]{remoteName, beanName, methods[i].getName()});
                throw new InstantiationException(message);
            }
        }
    }

    /**
     * Validates the home interface
     *
     * @param homeName the home interface name
     * @param beanName the bean name
     */
    private void validateHomeInterface(String homeName, String beanName) {
    }

    /**
     * Gets a 'bean's method corresponding to a method provided by the bean's interface.
     *
     * @param bean the bean
     * @param methodName the method name
     * @return null if the method is not found, else the Method object if the bean's corresponding method is found
     */
    private Method getBeanMethod(SessionBean bean, String methodName) {
        Method methods[] = bean.getClass().getMethods();
        for (int i = 0; i < methods.length; i++) {
            if (methods[i].getName().equals(methodName)) {
                return methods[i];
            }
        }

        return null;
    }

    /**
     * Attempts to return the 'bean' back to the container.
     *
     * @param instance the bean instance
     */
    protected void releaseBean(SessionBean instance) {
        try {
            // ejbRemove failures are logged and the instance is still returned to the pool.
            instance.ejbRemove();
        } catch (EJBException e) {
            log.error(e.getClass().getName() + ": " + e.getMessage(), e);
        } catch (RemoteException e) {
            log.error(e.getClass().getName() + ": " + e.getMessage(), e);
        }

        // Pools are keyed by ejb-class name, so the pool is found only when the instance's runtime
        // class is exactly that class.
        SessionBeanPool beanPool = (SessionBeanPool) beans.get(instance.getClass().getName());
        beanPool.releaseBean(instance);
    }

    /**
     * Returns the SessionBean instance associated with the given key. Returns null if not found.
     *
     * @param key the generated key
     * @return the SessionBean instance associated with the given key
     */
    public SessionBean getBean(SessionHomeInvocationHandler key) {
        return (SessionBean) homeBindings.get(key);
    }

    /**
     * Helper to return the value inside of an 'xml' tag
     *
     * @param node the node to analyze
     * @return the value inside the node
     */
    private String getValue(Node node) {
        String result = null;
        NodeList testChildNodes = node.getChildNodes();

        for (int j = 0; j < testChildNodes.getLength(); j++) {
            Node testChild = testChildNodes.item(j);
            if (testChild instanceof Text) {
                // Only the first Text child is used, and CDATA sections count as Text. A node with
                // no text yields null.
                result = testChild.getNodeValue();
                break;
            }
        }

        return result;
    }

    /**
     * Stops the container and releases all pooled beans.
     */
    public void stopService() {
        SessionBeanPool beanPool;

        Collection col = beans.values();
        Iterator iter = col.iterator();
        while (iter.hasNext()) {
            beanPool = (SessionBeanPool) iter.next();
            // Every pool is emptied, but the pools stay registered until destroyService replaces
            // the table.
            beanPool.releaseAll();
        }

        serviceStarted = false;
    }

    /**
     * Destroys the service
     */
    public void destroyService() {
        // Pools are released only if the service was marked started. The fresh tables drop every
        // pool either way, while JNDI bindings are left in place.
        if (serviceStarted) {
            stopService();
        }

        beans = new Hashtable();
        homeBindings = new Hashtable();
        props = new Properties();
    }

    /**
     * Returns the documents matching propFileName found in the jar archives of the deploy directory.
     *
     * @param propFileName property file name to find
     * @return the documents containing the XML data of the relevant 'jar' archives, or null on error
     */
    private Document[] getDocuments(String propFileName) {
        Document[] docs = null;
        Vector vDocs = new Vector();
        Document doc;

        try {
            // The deploy directory is resolved against the working directory as
            // ../server/default/deploy. File.list returns null when it is missing or not a
            // directory.
            File deployDir = new File(".." + File.separator + "server" + File.separator + "default" + File.separator + "deploy");
            String here = deployDir.getCanonicalPath();
            String[] fileNames = deployDir.list();
            if (fileNames == null) {
                throw new FileNotFoundException(here);
            }
            for (int fileIndex = 0; fileIndex < fileNames.length; fileIndex++) {
                // The match is case-sensitive, so "X.JAR" is skipped. An empty directory yields an
                // empty array rather than null.
                if (fileNames[fileIndex].endsWith(".jar")) {
                    doc = getDocument(propFileName, here + File.separator + fileNames[fileIndex]);
                    if (doc != null) {
                        vDocs.addElement(doc);
                    }
                }
            }
            docs = new Document[vDocs.size()];
            vDocs.copyInto(docs);
            return docs;
        } catch (FileNotFoundException e) {
            log.warn(MessageCatalog.getCurrent().resolve("FRM_ejb_noDescriptorFile", new String[]{propFileName}), e);
        } catch (IOException e) {
            log.error(e.getClass().getName() + ": " + e.getMessage(), e);
        }
        return null;
    }

    /**
     * Returns the document contained in the archive that matches propFileName passed in.
     *
     * @param propFileName property file name to find
     * @param archiveName the archive to be analyzed
     * @return the document containing the XML data of the relevant 'jar' archive
     */
    private Document getDocument(String propFileName, String archiveName) {
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(archiveName);
            Enumeration entries = zipFile.entries();
            ZipEntry entry = null;
            while (entries.hasMoreElements()) {
                entry = (ZipEntry) entries.nextElement();
                // Matching is by suffix, so "META-INF/ejb-jar.xml" is found, and the first
                // matching entry in archive order wins.
                if (entry.getName().endsWith(propFileName)) {
                    break;
                }
                // entry stays non-null only when the loop broke on a match.
                entry = null;
            }

            if (entry != null) {
                InputStream in = zipFile.getInputStream(entry);
                InputSource is = new InputSource(in);
                DOMParser domParser = new DOMParser();
                // The resolver reads referenced entities from the same archive. Parsing completes
                // before the finally block closes it, so the returned Document needs no open
                // archive.
                domParser.setEntityResolver(new LambdaEntityResolver(zipFile));
                domParser.parse(is);
                Document doc = domParser.getDocument();
                return doc;
            }

        } catch (FileNotFoundException e) {
            log.error(e.getClass().getName() + ": " + e.getMessage(), e);
        } catch (IOException e) {
            log.error(e.getClass().getName() + ": " + e.getMessage(), e);
        } catch (SAXException e) {
            log.error(e.getClass().getName() + ": " + e.getMessage(), e);
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                }
            }
        }
        return null;
    }

    /**
     * Returns the object instance that matches this reference
     *
     * @param obj the reference path
     * @param name of the object to create
     * @param nameCtx nameCtx context
     * @param environment context environment
     * @return the object instance that matches this reference, null if not found
     * @throws Exception if there is a problem
     */
    public Object getObjectInstance(Object obj, Name name, Context nameCtx, Hashtable environment) throws Exception {
        // JNDI builds a fresh factory through the no-argument constructor to resolve the
        // References bound below, and that instance has no pools of its own. Every call is
        // therefore forwarded to the first container ever constructed, which holds the registered
        // pools.
        if (theInstance != this) {
            return theInstance.getObjectInstance(obj, name, nameCtx, environment);
        }

        SessionBeanPool pool;
        String beanName;
        try {
            Reference ref = (Reference) obj;
            Collection col = beans.values();
            Iterator iter = col.iterator();
            while (iter.hasNext()) {
                pool = (SessionBeanPool) iter.next();
                beanName = (String) pool.getBeanClassName();
                if (ref.getClassName().equals(beanName)) {
                    // References bound by loadSessionBean carry the ejb-class name as their class
                    // name, which is matched here against each pool's bean class. The remote home
                    // is preferred; the local home is returned only when no remote home exists.
                    return (pool.getEJBHome() != null) ? pool.getEJBHome() : pool.getEJBLocalHome();
                }
            }
        } catch (ClassCastException e) {
            log.error(e.getClass().getName() + ": " + e.getMessage(), e);
        }

        return null;
    }
}
