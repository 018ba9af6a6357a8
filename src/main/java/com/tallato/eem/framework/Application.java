/*
 * Starts the server. run shows a splash screen, sets up logging from the command-line arguments,
 * and passes unrecognized arguments to the plugins. It then reads an XML service file into one
 * property set per mbean, and initialises and starts a SimpleMBeanServer with them before hiding
 * the splash screen. The service file is home/server/default/deploy/user-service.xml unless a
 * beanFile argument names another one. setArgs must be called before run, and the static
 * setLogLevel reaches the logger through the instance last built, so it depends on run having
 * assigned that logger.
 */
package com.tallato.eem.framework;

import com.tallato.eem.build.LambdaVersionReader;
import com.tallato.eem.framework.mbeans.MalformedObjectNameException;
import com.tallato.eem.framework.mbeans.ObjectName;
import com.tallato.eem.framework.server.MBeanClassPath;
import com.tallato.eem.framework.server.MBeanPropertySet;
import com.tallato.eem.framework.server.SimpleMBeanServer;
import com.tallato.eem.framework.util.CommandLineArguments;
import com.tallato.eem.framework.util.LambdaEntityResolver;
import com.tallato.eem.service.logging.EEMLoggerI;
import com.tallato.eem.service.logging.LogService;
import com.tallato.eem.util.LambdaVersion;
import com.tallato.eem.util.locale.MessageCatalog;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.apache.log4j.Appender;
import org.apache.log4j.FileAppender;
import org.apache.log4j.Level;
import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Main class for the Lambda application.
 * 
 *          
 *
 */

public class Application implements ApplicationI
{
    /**
     * Built lazily by getDefaultProperties and cached; run writes a beanFile override into this
     * same object, so the later lookup of beanFile sees the override.
     */
    private Properties defaultProperties = null;
    /**
     * Null until run assigns it, so setLogLevel and the parsing helpers, which all log, depend on
     * run having reached that point.
     */
    private EEMLoggerI log = null;

    /**
     * These names serve both as command-line argument names and as keys in defaultProperties.
     */
    private static final String beanFile = "beanFile";
    private static final String logLevel = "logLevel";
    private static final String logLocation = "logLocation";

    /**
     * Holds the most recently constructed Application; the static setLogLevel reaches the logger
     * through it.
     */
    private static Application theInstance = null;

    /**
     * Created, initialised with the parsed mbean properties and started near the end of run.
     */
    private SimpleMBeanServer theServer = null;
    private String[] args = null;

    /**
     * Public constructor
     */
    public Application ()
    {
        // Constructing a second Application replaces the instance that setLogLevel acts on.
        theInstance = this;
    }

    /**
     * Must be called before run, which hands these arguments to CommandLineArguments.
     */
    public void setArgs (String[] clArgs)
    {
        args = clArgs;
    }

    public void run ()
    {
        // first display splashscreen
        displaySplashScreen();
        // The logger is fetched after the splash screen is scheduled and before argument handling,
        // because the appender and level setup below act on it.
        log = LogService.getCurrentService().getEEMLogger("com"); // global
                                                                  // EEMLogger
        // ok, now parse the command line arguments
        CommandLineArguments cli = new CommandLineArguments(args);
        Properties commandLine = getDefaultProperties();
        try
        {
            // When logLocation is given, every FileAppender of this logger is pointed at that path
            // in append mode with buffered IO of 2048 bytes; activateOptions makes the changed
            // settings take effect.
            if (cli.assertValue(logLocation))
            {
                Enumeration en = log.getAllAppenders();
                while (en.hasMoreElements())
                {
                    Appender appender = (Appender) en.nextElement();
                    if (appender instanceof FileAppender)
                    {
                        FileAppender fa = (FileAppender) appender;
                        fa.setFile(cli.getStringValue(logLocation));
                        fa.setAppend(true);
                        fa.setBufferedIO(true);
                        fa.setBufferSize(2048);
                        fa.activateOptions();
                    }
                }
            }
            // Logged after any log relocation, so the start message goes to the new file.
            log
                    .info(MessageCatalog.getCurrent().resolve(
                            "FRM_srv_starting"));
            // The override is stored into the cached default properties and read back from there
            // after argument parsing.
            if (cli.assertValue(beanFile))
            {
                commandLine.setProperty(beanFile, cli.getStringValue(beanFile));
            }
            if (cli.assertValue(logLevel))
            {
                // Levels 0 to 6 map from OFF up to ALL; for example 3 gives WARN, 9 falls to the
                // default and gives ALL, and -1 gives OFF.
                int level = cli.getIntValue(logLevel);
                switch (level)
                {
                    case 0:
                        log.setLevel(Level.OFF);
                        break;
                    case 1:
                        log.setLevel(Level.FATAL);
                        break;
                    case 2:
                        log.setLevel(Level.ERROR);
                        break;
                    case 3:
                        log.setLevel(Level.WARN);
                        break;
                    case 4:
                        log.setLevel(Level.INFO);
                        break;
                    case 5:
                        log.setLevel(Level.DEBUG);
                        break;
                    case 6:
                        log.setLevel(Level.ALL);
                        break;
                    default:
                        if (level >= 0)
                        {
                            log.setLevel(Level.ALL);
                        }
                        else
                        {
                            log.setLevel(Level.OFF);
                        }
                        break;
                }
            }

            // Each leftover key's value is looked up and handed to PluginArgumentContainer; a
            // failure for one argument is logged and the loop moves on to the next.
            String[] unknownArgs = cli.getRemainingArgs();
            for (int i = 0; unknownArgs != null && i < unknownArgs.length; i++)
            {
                String key = unknownArgs[i];
                String value = cli.getStringValue(key);
                // hand the remaining arguments over to the plugins
                log.info("found arg: '" + key + "', value: '" + value + "'");
                try
                {
                    PluginArgumentContainer.getCurrent().addArgument(key, value);
                }
                catch (Exception e)
                {
                    log.error(e.getClass().getName() + ": " + e.getMessage(), e);
                }
            }
        }
        catch (CommandLineArguments.BadArgumentException e)
        {
            // A bad argument skips every later step in the try block, such as the leftover
            // arguments, but startup continues with what was already set.
            log.warn(e.getClass().getName()
                    + " caught in Main constructor: " + e.getMessage(), e);
        }
        // The service file is the command-line beanFile if one was given, otherwise the default
        // path.
        String propFile = (String) commandLine.get(beanFile);
        Properties props = getProperties(propFile);
        // The server receives the bean property sets keyed by bean name; the splash screen is
        // removed only after start returns.
        theServer = new SimpleMBeanServer();
        theServer.init(props);
        theServer.start();
        removeSplashScreen();
        log.info(MessageCatalog.getCurrent().resolve("FRM_srv_ready"));
    }

/**
 * Shared between displaySplashScreen, which creates it, and removeSplashScreen, which hides it and
 * clears it.
 */
private JFrame splashFrame = null;
    
    /**
     * Display a non-modal splashscreen
     *
     */
    
    private void displaySplashScreen ()
    {
        splashFrame = new JFrame();
        splashFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        splashFrame.setUndecorated(true);
        // The image path is taken from the lambda.home.dir system property, falling back to "..",
        // plus images/defaultIntro.jpg.
        String filename = System.getProperty("lambda.home.dir", "..") + File.separator + "images" + File.separator + "defaultIntro.jpg";
        ImageIcon image = new ImageIcon(filename);
        // If the image fails to load, the method returns before the frame is made visible;
        // splashFrame is still set, so removeSplashScreen can run as usual.
        if (image.getIconWidth() <= 0 || image.getIconHeight() <= 0)
        {
            return;
        }
        // Draw Version Info on bottom-right of splash screen image
		       
        BufferedImage img = new BufferedImage(image.getIconWidth(), image.getIconHeight(),BufferedImage.TYPE_INT_ARGB);

        Graphics2D g2d = (Graphics2D) img.getGraphics();
        g2d.drawImage(image.getImage(), 0, 0, null);
        // The version text is drawn onto a copy of the image so the original icon stays unchanged.
        String versionInfo = "Version: ";
        // deal with a null lambdaVersion object
        try
        {
          LambdaVersion version = (new LambdaVersionReader()).getVersionData();  
          versionInfo += version.getFullVersionString();
        }
        catch (NullPointerException ex)
        {
          // A NullPointerException from missing version data yields the text "Version: Unknown".
          versionInfo += "Unknown";
        }

        // Find out how big it is going to draw before draw it

        FontMetrics fm = g2d.getFontMetrics(g2d.getFont());
        Rectangle2D rect = fm.getStringBounds(versionInfo, g2d);
        
        int textHeight = (int)(rect.getHeight());
        int textWidth  = (int)(rect.getWidth());
        int imgHeight = img.getHeight();
        int imgWidth = img.getWidth();
        
        // The text is right-aligned 10 pixels from the edge: a 400x300 image with text 120 wide
        // gives x = 400 - 120 - 10 = 270, and y puts the baseline so descenders end 2 pixels above
        // the bottom.
        int x = imgWidth - textWidth - 10;
        int y = imgHeight - fm.getDescent() - 2;
        
        // Now actually write the TEXT
        
        g2d.drawString(versionInfo, x, y);
       
        JLabel canvas = new JLabel(new ImageIcon(img), JLabel.CENTER);
        splashFrame.setContentPane(canvas);
        int imageWidth = image.getIconWidth();
        int imageHeight = image.getIconHeight();
        // The frame is sized to the image and centred: on a 1280x1024 screen a 400x300 image is
        // placed at (440, 362).
        splashFrame.setSize(imageWidth, imageHeight);
        Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
        x = (d.width - imageWidth) / 2;
        y = (d.height - imageHeight) / 2;
        splashFrame.setLocation(x, y);
        splashFrame.setResizable(false);
        splashFrame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        // Showing the frame is posted to the Swing event thread with invokeLater, so run carries
        // on with startup without waiting for it.
        Runnable r = new Runnable()
        {
            public void run ()
            {
                splashFrame.setVisible(true);
                splashFrame.validate();
            }
        };
        SwingUtilities.invokeLater(r);
    }

    /**
     * Remove the splash screen window
     *
     */

    private void removeSplashScreen ()
    {
        // The frame is hidden and the wait cursor reset, but the frame is not disposed.
        splashFrame.setVisible(false);
        splashFrame.setCursor(Cursor.getDefaultCursor());
        splashFrame = null;
    }
    
    /**
     * Allow anybody to adjust the level of logging
     * 
     * @param newLevel
     */
    public static void setLogLevel ( Level newLevel )
    {
        // Acts on the logger of the last constructed Application and requires run to have set it.
        theInstance.log.setLevel( newLevel );
    }

    private Properties getDefaultProperties ()
    {
        // Built once; later calls return the same object, including any beanFile override that run
        // stored in it.
        if (defaultProperties != null) { return defaultProperties; }
        defaultProperties = new Properties();
        String homeDirName = Main.getHomeDir();
        // The default service file is home/server/default/deploy/user-service.xml.
        defaultProperties.setProperty(beanFile, homeDirName + File.separator
                + "server" + File.separator + "default" + File.separator
                + "deploy" + File.separator + "user-service.xml");
        defaultProperties.setProperty(logLocation, "log" + File.separator
                + "lambda-server.log");
        return defaultProperties;
    }

    /**
     * Reads the service file and, if its root element is server, returns one MBeanPropertySet per
     * mbean child, keyed by bean name; otherwise it logs a fatal message and returns null.
     */
    private Properties getProperties (String propFileName)
    {
        Properties props = new Properties();
        Document xmlDoc = getDocument(propFileName);
        Element docRoot = xmlDoc.getDocumentElement();
        String name = docRoot.getTagName();
        if (name.equals("server"))
        {
            boolean success = true;
            MBeanClassPath classpath = null;
            Vector beanSets = new Vector();
            NodeList nodeList = docRoot.getChildNodes();
            // Only element children count; text and comment nodes between elements are skipped.
            for (int i = 0; success && i < nodeList.getLength(); i++)
            {
                Node node = nodeList.item(i);
                if (node.getNodeType() == Node.ELEMENT_NODE)
                {
                    String nodeName = node.getNodeName();
                    log.debug("encountered node name " + nodeName);
                    if (nodeName.equals("classpath"))
                    {
                        // If several classpath elements appear, the last one parsed is the one
                        // given to every bean.
                        classpath = parseClasspath(propFileName, node);
                    }
                    else if (nodeName.equals("mbean"))
                    {
                        // the classpath may not be known yet, it is set below
                        MBeanPropertySet beanSet = parseBean(node);
                        beanSets.addElement(beanSet);
                    }
                }
            }
            // now, copy the classpath into the beanSet and set the beanSet
            // into the props
            for (int i = 0; i < beanSets.size(); i++)
            {
                MBeanPropertySet beanSet = (MBeanPropertySet) beanSets
                        .elementAt(i);
                beanSet.setClassPath(classpath);
                props.put(beanSet.getName(), beanSet);
            }
            return props;
        }
        log.fatal(MessageCatalog.getCurrent().resolve(
                "FRM_srv_couldntParseServiceFileRoot", name));
        return null;
    }

    /**
     * Archive paths resolve against the service file's directory plus codebase, and lib is a
     * sibling of that directory. For /h/server/default/deploy/user-service.xml with codebase x and
     * archives "a.jar,b.jar", the result is deploy/x/a.jar, deploy/x/b.jar, then the contents of
     * /h/server/default/lib.
     */
    private MBeanClassPath parseClasspath (String propFileName, Node node)
    {
        // define vars to be filled
        File propFile = new File(propFileName);
        String propDirName = null;
        String libDirName = null;
        try
        {
            propDirName = propFile.getParentFile().getCanonicalPath();
            libDirName = propFile.getParentFile().getParentFile()
                    .getCanonicalPath()
                    + File.separator + "lib";
        }
        catch (IOException e)
        {
            log.error(e.getClass().getName() + ": " + e.getMessage(), e);
        }
        NamedNodeMap attrMap = node.getAttributes();
        // Both codebase and archives attributes are needed; getValue is called on them without a
        // check.
        Attr codebaseAttr = (Attr) attrMap.getNamedItem("codebase");
        String codebase = codebaseAttr.getValue();
        Attr archivesAttr = (Attr) attrMap.getNamedItem("archives");
        String archives = archivesAttr.getValue();
        log.debug("found classpath at " + codebase + " containing archives "
                + archives);
        MBeanClassPath cp = new MBeanClassPath();
        cp.setCodebase(codebase);
        // Archives are split on commas only, so spaces around names stay part of the file name.
        StringTokenizer tok = new StringTokenizer(archives, ",");
        while (tok.hasMoreTokens())
        {
            String archive = tok.nextToken();
            File archiveFile = new File(propDirName + File.separator + codebase
                    + File.separator + archive);
            try
            {
                cp.addArchive(archiveFile.getCanonicalPath());
            }
            catch (IOException e)
            {
                log.error(e.getClass().getName() + ": " + e.getMessage(), e);
            }
        }
        // now add all jars contained in libDir
        try
        {
            // Jars found under lib are added after the archives listed in the file.
            Vector libFiles = getClasspathFromDir(libDirName);
            for (int i = 0; i < libFiles.size(); i++)
            {
                cp.addArchive((String) libFiles.elementAt(i));
            }
        }
        catch (IOException e)
        {
            log.error(e.getClass().getName() + ": " + e.getMessage(), e);
        }
        return cp;
    }

    /**
     * Paths are relative to the working directory: everything from ../lib followed by everything
     * from ../server/default/conf.
     */
    private static Vector getClasspathVector () throws IOException
    {
        Vector classpath = getClasspathFromDir(".." + File.separator + "lib");
        classpath
                .addAll(getClasspathFromDir(".." + File.separator + "server"
                        + File.separator + "default" + File.separator + "conf"));
        return classpath;
    }

    /**
     * Recurses into subdirectories and collects the canonical path of each .jar or .zip file. If
     * any other file is present, the directory's own path is added last; a directory that does not
     * exist lists as null and yields an empty vector.
     */
    private static Vector getClasspathFromDir (String dirName)
            throws IOException
    {
        Vector path = new Vector();
        boolean addDirName = false;
        File dir = new File(dirName);
        String dirFullName = dir.getCanonicalPath();
        String[] fileNames = dir.list();
        for (int i = 0; fileNames != null && i < fileNames.length; i++)
        {
            // Entries are visited in the order File.list returns them, which the JDK does not
            // guarantee.
            File file = new File(dirName, fileNames[i]);
            if (file.isDirectory())
            {
                path.addAll(getClasspathFromDir(dirName + File.separator
                        + fileNames[i]));
            }
            else if (fileNames[i].endsWith(".jar")
                    || fileNames[i].endsWith(".zip"))
            {
                path.addElement(dirFullName + File.separator + fileNames[i]);
            }
            else
            {
                addDirName = true; // in this case, we should also configure
                // the directory path as source for files without
                // recognized endings
            }
        }
        if (addDirName)
        {
            path.addElement(dirFullName);
        }
        return path;
    }

    // don't yet really set the codebase!
    private MBeanPropertySet parseBean (Node node)
    {
        // The bean's classpath is not set here; getProperties attaches it after every element has
        // been read.
        MBeanPropertySet set = new MBeanPropertySet();
        NamedNodeMap attrMap = node.getAttributes();
        Attr codeAttr = (Attr) attrMap.getNamedItem("code");
        // Both code and name attributes must be present; their values are read without a null
        // check.
        String code = codeAttr.getValue();
        set.setClassName(code);
        Attr nameAttr = (Attr) attrMap.getNamedItem("name");
        String name = nameAttr.getValue();
        set.setName(name);
        log.debug("found mbean named " + name + " at " + code);
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++)
        {
            Node child = children.item(i);
            if (child.getNodeName().equals("attribute"))
            {
                NamedNodeMap childMap = child.getAttributes();
                // An element's node value is null in DOM, so the value is taken from Text
                // children; the last one wins, so "a<!--c-->b" gives "b".
                String attrVal = child.getNodeValue();
                if (attrVal == null)
                {
                    NodeList testChildAttrs = child.getChildNodes();
                    for (int k = 0; k < testChildAttrs.getLength(); k++)
                    {
                        Node testChild = testChildAttrs.item(k);
                        if (testChild instanceof Text)
                        {
                            attrVal = testChild.getNodeValue();
                        }
                    }
                }

                Attr attrNameAttr = (Attr) childMap.getNamedItem("name");
                String attrName = attrNameAttr.getValue();
                log.debug("   found attribute " + attrName + ", value "
                        + attrVal);
                set.addAttribute(attrName, attrVal);
            }
            else if (child.getNodeName().equals("depends"))
            {
                NamedNodeMap childMap = child.getAttributes();
                String depVal = child.getNodeValue();
                if (depVal == null)
                {
                    NodeList testChildAttrs = child.getChildNodes();
                    for (int k = 0; k < testChildAttrs.getLength(); k++)
                    {
                        Node testChild = testChildAttrs.item(k);
                        if (testChild instanceof Text)
                        {
                            depVal = testChild.getNodeValue();
                        }
                    }
                }
                // optional-attribute-name is only logged; the dependency is added the same way
                // whether it is present or not.
                Attr attrNameAttr = (Attr) childMap
                        .getNamedItem("optional-attribute-name");
                if (attrNameAttr != null)
                {
                    String attrName = attrNameAttr.getValue();
                    log.debug("   found dependency " + attrName + ", value "
                            + depVal);
                }
                else
                {
                    log.debug("   found dependency value " + depVal);
                }
                try
                {
                    // A malformed dependency name is logged and skipped, and parsing of the bean
                    // continues.
                    set.addDependency(new ObjectName(depVal));
                }
                catch (MalformedObjectNameException e)
                {
                    log.error(e.getClass().getName()
                            + " caught in Main::parseBean() " + e.getMessage(),
                            e);
                }
            }
        }
        return set;
    }

    /**
     * Parses the file with Xerces using LambdaEntityResolver for external entities, and returns
     * null after logging when the file is missing or parsing fails.
     */
    private Document getDocument (String propFileName)
    {
        try
        {
            FileInputStream fis = new FileInputStream(propFileName);
            InputSource is = new InputSource(fis);
            DOMParser domParser = new DOMParser();
            domParser.setEntityResolver(new LambdaEntityResolver(null));
            domParser.parse(is);
            return domParser.getDocument();
        }
        catch (FileNotFoundException e)
        {
            log.warn(MessageCatalog.getCurrent().resolve(
                    "FRM_srv_couldntFindPropFile", propFileName), e);
        }
        catch (SAXException e)
        {
            log.error(e.getClass().getName() + ": " + e.getMessage(), e);
        }
        catch (IOException e)
        {
            log.error(e.getClass().getName() + ": " + e.getMessage(), e);
        }
        return null;
    }

    public void quit ()
    {
        // Delegates to the static SimpleMBeanServer.quit rather than to the theServer instance.
        SimpleMBeanServer.quit();
    }
}
