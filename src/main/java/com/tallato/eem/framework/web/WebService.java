package com.tallato.eem.framework.web;

import com.tallato.eem.net.web.WebServerThread;
import com.tallato.eem.service.logging.EEMLoggerI;
import com.tallato.eem.service.logging.LogService;
import com.tallato.eem.util.locale.MessageCatalog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.NoSuchElementException;

/**
 * Serves up web pages, reports and so on.
 */

public class WebService {

    private static WebService theInstance = null;
    private WebServerThread httpd;
    private String workingDirectory;
    private String rootDirectory;
    private String reportsDirectory;
    
    /**
     * Relative path
     */
    private String relativePath;
    /**
     * The directory the served files are written to
     */
    private String clientDirectory;
    /**
     * The URL, resolves to clientDirectory
     */
    private String codeBase;
    private int port = 80;
    private InetAddress bindToAddress = null;
    private static EEMLoggerI log = null;
    private String reportDirName = "reports";
    
    private static final String serverPortID = "lambda.web.server.port";
    private static final String docRootID = "lambda.web.server.docroot";
    private static final String startServerID = "lambda.web.server.start";
    private static final String serverAddressID = "lambda.web.server.address";
    
    private WebService()
    {
        initializeLogging();
        init();
    }

    private void initializeLogging()
    {
        if (log == null)
        {
            log = LogService.getCurrentService().getEEMLogger(getClass().getName());
        }
    }

    /**
     * Check to see if server is running; if not, attempt to start it.  Only does real work if the 
     * 'lambda.web.server.start' option is true.
     */
    public void checkStartServer()
    {
        if (httpd != null && httpd.isRunning())
        {
            return;
        }
        if (startServerIsAllowed())
        {
            startServer();
        }
    }
    
    /**
     * Returns true if property for lambda.web.server.start allows running the web server
     * (ie. is not set to false)
     */
    private boolean startServerIsAllowed()
    {
        String runStr = System.getProperty(startServerID, "true");
        boolean allowedToRun = Boolean.valueOf(runStr).booleanValue();
        return allowedToRun;
    }

    private void init() {
        theInstance = this;
        workingDirectory = "";
        rootDirectory = "";
        try {
            rootDirectory = System.getProperty(docRootID, ".");
            setBindAddress();
            workingDirectory = new File(".").getCanonicalPath();
            String portStr = System.getProperty(serverPortID, "9195");
            port = Integer.parseInt( portStr );
            normalizeParameters();
            if (startServerIsAllowed())
            {
                startServer();
            }
        } catch (NoSuchElementException e) {
            throw new RuntimeException(MessageCatalog.getCurrent().resolve("FRM_web_noServerFound"));
        } catch (UnknownHostException e) {
            log.error(MessageCatalog.getCurrent().resolve("FRM_web_cantGetLocalHost"), e);
            log.error(MessageCatalog.getCurrent().resolve("FRM_web_disabled"));
            return;
        } catch (IOException e) {
            log.error(MessageCatalog.getCurrent().resolve("FRM_web_cantGetCurDir"), e);
        }
        File testDocRoot = new File(rootDirectory);
        if (! testDocRoot.exists())
        {
            log.info(MessageCatalog.getCurrent().resolve("FRM_web_noDocRoot"));
            rootDirectory = ".";
        }
    }

    private void setBindAddress() throws java.net.UnknownHostException
    {
        try
        {
            String storedAddress = System.getProperty(serverAddressID);
            if (storedAddress != null && storedAddress.length() > 0)
            {
                bindToAddress = InetAddress.getByName(storedAddress);
            }
        }
        catch (UnknownHostException uhe) {}
        if (bindToAddress == null)
        {
            bindToAddress = InetAddress.getLocalHost();
        }
    }
    
    public String getDescription() { return MessageCatalog.getCurrent().resolve("FRM_web_descr"); }
    
    
    public static WebService getCurrent() {
        if (theInstance == null) {
            theInstance = new WebService();
        }
        return theInstance;
    }

    public void normalizeParameters() {
        // Calculate the codeBase, which is the base URL, and the
        // relative path below the document root.
        calculateCodeBase();

        // Normalize the client directory.
        clientDirectory = removeTrailingSlash(rootDirectory + File.separator + relativePath);
        reportsDirectory = removeTrailingSlash(clientDirectory + File.separator + reportDirName);

        File f = new File(clientDirectory);
        if (!f.exists()) {
            f.mkdirs();
        }
    }
    
    /**
     * Removes the file.separator character at the end of the path.<br>
     * For example:
     * <pre>
     * 	Input:  "/tmp/"<br>
     * 	Returns  "/tmp"<br>
     * 	</pre>
     */
    private String removeTrailingSlash(String path) {
        if (path.endsWith(File.separator)) {
            path = path.substring(0, path.length() - File.separator.length());
        }
        return path;
    }

    private void startServer() {
        if (httpd != null) {
            if (httpd.isRunning()) {
                return;
            }
            log.warn(MessageCatalog.getCurrent().resolve("FRM_web_alreadyRunning"));
            stopServer();
        }
        try {
            setBindAddress();
        } catch (UnknownHostException e) {
            log.warn(MessageCatalog.getCurrent().resolve("FRM_web_cantBind"));
            stopServer();
        }
        httpd = new WebServerThread(bindToAddress, port, rootDirectory, System.err);
        httpd.start();
        // Now see if it started up.
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
        }

        if (httpd.isRunning()) {
            calculateCodeBase();
            log.info(MessageCatalog.getCurrent().resolve("FRM_web_started", new String[]{
                                                                                          String.valueOf(port),
                                                                                          rootDirectory,
                                                                                          codeBase}));
        } else {
            httpd = null;
            log.critical(MessageCatalog.getCurrent().resolve("FRM_web_disabledFuture"));
        }
    }

    public void stopServer() {
        if (httpd != null) {
            httpd.quit();
            log.info(MessageCatalog.getCurrent().resolve("FRM_web_stopped"));
            httpd = null;
        }
    }

    public String getReportsDirectory() {
        return reportsDirectory;
    }
    
    public boolean clientDirectoryInitialized()
    {
        if (clientDirectory == null)
        {
            return false;
        }
        if (clientDirectory.trim().equals(""))
        {
            return false;
        }
        return true;
    }
    
    public String getHomeDirectory()
    {
        if (! clientDirectoryInitialized())
        {
            normalizeParameters();
        }
        return clientDirectory;
    }

    public String getCodeBase() {
        return codeBase;
    }

    public int getPort() {
        return port;
    }

    public String getAddress() {
        String address = "";

        byte[] rawAddr = this.bindToAddress.getAddress();
        for (int i = 0; i < rawAddr.length; i++) {
            int b = rawAddr[i];
            if (b < 0) {
                b+=256;
            }
            if (address.length() > 0) {
                address += ".";
            }
            address += String.valueOf(b);
        }

        return address;
    }

    public String buildURLFor(File file) {
        String answer = "";
        String path = null;
        try {
            path = file.getCanonicalPath();
            File root = new File( rootDirectory );
            String rootPath = root.getCanonicalPath();
            String relative = path.substring( rootPath.length() + 1 );
            answer = this.codeBase + relative.replace(File.separatorChar, '/');
        } catch (IOException e) {
            log.error(MessageCatalog.getCurrent().resolve("FRM_web_cantBuildUrlPath", path));
        }

        return answer;
    }

    private void calculateCodeBase()
    {
        if (this.workingDirectory.regionMatches(true,0,this.rootDirectory,0,this.rootDirectory.length()) &&
            this.rootDirectory.length() > this.workingDirectory.length())
        {
            this.relativePath = this.workingDirectory.substring(this.rootDirectory.length() + 1);
            if (this.relativePath.startsWith(File.separator))
            {
                this.relativePath = this.relativePath.substring(this.relativePath.length() - File.separator.length());
            }
        } else {
            this.relativePath = "";
        }
        // Drop the first directory of the relative path.
        int i = this.relativePath.indexOf(File.separator);
        if (i >= 0)
        {
            this.relativePath = this.relativePath.substring(i + File.separator.length());
        }

        String path = this.relativePath;

        // Replace the platform separator with a forward slash.
        path = path.replace(File.separatorChar, '/');
        if (path.endsWith("/") || path.length() < 1) {
            // Do nothing.
        } else {
            path = path + "/";
        }

        codeBase = "http://" + this.bindToAddress.getHostAddress();
        if (port != 80) {
            codeBase += ":" + Integer.toString(port);
        }
        codeBase += "/" + path;
    }

    long lastCleanTime = new Date().getTime();

    public String makeURL(String html) {
        try {
            String tmpDir = removeTrailingSlash(clientDirectory + File.separator + "tmp");

            // tmp directory must exists before we create a file on it.
            File tmpDirFile = new File(tmpDir);
            tmpDirFile.mkdirs();

            // before saving the html file in the "tmp" directory, clean up "tmp" if necessary.
            cleanup(tmpDir);

            File file = File.createTempFile("tmp", ".html", tmpDirFile);
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(html.getBytes());
            fos.close();
            // if write to the file fails, exception will be thrown and execution will be transferred to the "catch" block.
            // so there are no such things as: trying to find out how many bytes are written to the file...
            String urlString = buildURLFor(file);
            return urlString;
        } catch (Exception e) {
            return null;
        }
    }

    // five minutes
    long fiveMin = 5 * 60 * 1000;
    boolean firstClean = true;
    private void cleanup(String directory) {
        long now = new Date().getTime();
        if (!firstClean) {
            if (now - lastCleanTime < fiveMin) {
                // cleaned up recently, not yet again.
                return;
            }
        }
        firstClean = false;

        File file = new File(directory);
        if (!file.exists()) return;
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (int i=0;i<files.length;i++) {
                long fileTime = files[i].lastModified();
                if (now - fileTime > fiveMin) {
                    files[i].delete();
                }
            }
        }
        // record the time that we clean up.
        lastCleanTime = new Date().getTime();
    }

    public String saveURL(String fileNamePrefix, String html)
    {
        String fileURLName = "";

        try
        {
            String repDir = removeTrailingSlash(clientDirectory + File.separator + "reports");

            // reports directory must exists before we create a file on it.
            File reportsDirFile = new File(repDir);
            reportsDirFile.mkdirs();

            if (fileNamePrefix.length() < 3) fileNamePrefix = "rep";
            File file = File.createTempFile(fileNamePrefix, ".html", reportsDirFile);
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(html.getBytes());
            fos.close();
            // if write to the file fails, exception will be thrown and execution will be transferred to the "catch" block.
            // so there are no such things as: trying to find out how many bytes are written to the file...
            fileURLName = this.buildURLFor(file);
        }
        catch (Exception e)
        {
            fileURLName = "";
        }

        return fileURLName;
    }
    
    public static boolean exists() {
        return theInstance != null;
    }
}
