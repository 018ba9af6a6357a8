/*
 * Resolves help IDs to URLs and manages help content on disk beneath a help directory under the
 * lambda.home.dir system property. The constructor loads map files into per-file Properties, then
 * replays any archive help queued before the singleton existed. addCartridgeHelpImpl copies
 * entries under a path prefix out of a zip archive into a subdirectory named after the archive and
 * loads any extracted .map file into the same table. URL lookups go through a lazily built
 * HelpMapBuilder, while port and address come from the shared WebService.
 */
package com.tallato.eem.service.help.mbean;

import com.tallato.eem.framework.web.WebService;
import com.tallato.eem.service.help.impl.HelpCommand;
import com.tallato.eem.service.logging.EEMLoggerI;
import com.tallato.eem.service.logging.LogService;
import com.tallato.eem.util.ExtensionFilter;
import com.tallato.tools.help.HelpMapBuilder;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class HelpService
    implements HelpServiceMBean
{
    /**
     * Static and assigned once, so every instance shares the first logger obtained.
     */
    private static EEMLoggerI log = null;
    
    private static HelpService theInstance = null;
    
    private String helpDirName = "help";
    /**
     * Maps a map file's base name to a Properties table of help ID to URL text.
     */
    private Hashtable maps = new Hashtable();
    
    /**
     * Archive path to help path prefix, collected while no instance exists; a repeated archive
     * path replaces the earlier prefix.
     */
    private static Hashtable driversToLoad = null;
    
    private HelpMapBuilder helpMapBuilder = null;

    /**
     * Logging must come first because both loading steps write trace and error entries through the
     * static logger.
     */
    public HelpService()
    {
        initializeLogging();
        loadMapFiles();
        loadDriverHelp();
    }

    /**
     * Creates the instance on first call; the constructor's loading work runs only then.
     */
    public static HelpService getCurrent()
        throws
            Exception
    {
        if(theInstance == null)
        {
            theInstance = new HelpService();
        }
        return theInstance;
    }
    
    private void initializeLogging()
    {
        if(log == null)
        {
            log = LogService.getCurrentService().getEEMLogger(this.getClass().getName());
        }
    }
    
    public void start()
        throws
            Exception
    {
    }
    
    /**
     * Stops the web server only when one exists, whereas getPort and getAddress ask WebService for
     * its current instance without that check.
     */
    public void stop()
        throws
            Exception
    {
        if(WebService.exists())
        {
            WebService.getCurrent().stopServer();
        }
    }
    
    public int getPort()
    {
        return WebService.getCurrent().getPort();
    }
    
    public String getAddress()
    {
        return WebService.getCurrent().getAddress();
    }
    
    /**
     * Before the singleton exists the request is only queued and is extracted later by the
     * constructor; afterwards it is extracted immediately.
     */
    public static void addCartridgeHelp(String driverPackageName, String helpPath)
        throws
            Exception
    {
        if(theInstance == null)
        {
            if(driversToLoad == null)
            {
                driversToLoad = new Hashtable();
            }
            driversToLoad.put(driverPackageName, helpPath);
        }
        else
        {
            theInstance.addCartridgeHelpImpl(driverPackageName, helpPath);
        }
    }
    
    public String getURL(String helpMapIdentifier, String helpID)
        throws
            Exception
    {
        // A null ID short-circuits before the map builder is created.
        if(helpID == null) return null;
        
        try
        {
            // If the builder could not be built, this call is made on null and the resulting
            // exception is caught below, so the caller gets null.
            return getHelpMapBuilder().getURL(helpMapIdentifier, helpID);
        }
        catch (NullPointerException e)
        {
            log.error(e.getClass().getName() + ": " + e.getMessage(), e);
            return null;
        }        
    }

    /**
     * Built once on first use; on an IOException the error is logged, null is returned, and the
     * next call tries again.
     */
    private HelpMapBuilder getHelpMapBuilder()
    {
        if(helpMapBuilder == null)
        {
            try
            {
                helpMapBuilder = new HelpMapBuilder();
            }
            catch (IOException e)
            {
                log.error(e.getClass().getName() + ": " + e.getMessage(), e);
            }
        }
        return helpMapBuilder;
    }

    public HelpCommand getURL(HelpCommand command)
        throws
            Exception
    {
        String helpID = command.getHelpId();
        if(helpID != null)
        {
            // Commands always use the map identifier "default"; port and address are filled in
            // only when there is an ID to resolve.
            command.setURL(getURL("default", helpID));
            command.setPort(getPort());
            command.setAddress(getAddress());
        }
        else
        {
            command.setURL(null);
        }
        return command;
    }

    public String findHelpSetPath(String hsName) {

        // getHelpDir creates the base directory if missing, so this call can touch the file
        // system.
        String helpDir = getHelpDir() + File.separator + hsName;
        
        return helpDir;

    }

    private String webHome = "";

    private boolean webHomeChanged()
    {
        String value = WebService.getCurrent().getHomeDirectory();
        
        if ((value != null) && (webHome != null)) {

            if (value.equals(webHome) == false) {

                webHome = value;
                return true;

            } else {
                return false;
            }

        } else if (value == null) {

            return false;

        } else { // webHome == null

            webHome = value;
            return true;
        }
    }

    private void loadDriverHelp()
    {
        if(driversToLoad != null)
        {
            Enumeration packages = driversToLoad.keys();
            while(packages.hasMoreElements())
            {
                String packageName = (String)packages.nextElement();
                String path = (String)driversToLoad.get(packageName);
                addCartridgeHelpImpl(packageName, path);
            }
        }
    }

    private void loadMapFiles()
    {
        log.trace("HelpService: loading map files");

        // The .jhm filter means only .jhm files here are loaded at startup; .map files come from
        // archive extraction.
        File helpDir = getHelpDir();
        
        String [] list = helpDir.list(new ExtensionFilter(".jhm"));
        // File.list returns null when the path is not a readable directory, so null and empty are
        // treated the same.
        if(list == null || list.length == 0)
        {
            log.trace("HelpService: no map files found in directory " + helpDir.getAbsolutePath());
            return;
        }
        
        for(int i = 0; i < list.length; ++i)
        {
            File mapFile = new File(helpDir, list[i]);
            Object o = maps.get(baseName(mapFile));
            // A base name already in the table is not reloaded.
            if(o == null)
            {
                loadMapFile(mapFile);
            }
        }
        log.trace("HelpService: finished loading map files");
    }

    private void loadMapFile(File mapFile)
    {
        try
        {
            Properties properties = new Properties();
    
            LineNumberReader reader = new LineNumberReader(new BufferedReader(new FileReader(mapFile)));
            
            String line = null;
            // Lines are parsed by fixed positions rather than as XML: for a line such as <mapID
            // target="intro" url="intro.html" />, the 15-character prefix ends at the opening
            // quote of the target value, "url" is at 22, so the ID is characters 15 to 20,
            // "intro", and the value runs from 27 to the next quote, "intro.html".
            while((line = reader.readLine()) != null)
            {
                line = line.trim();
                if(line.startsWith("#")) continue;
                int index = line.indexOf("url");
                // A '#' anywhere on the line ends the value first, so url="a.html#top" yields
                // "a.html".
                int pound = line.indexOf("#");
                if(pound == -1) pound = line.indexOf("\"", index + 5);
                if(pound == -1) pound = line.length();
                if(index > -1 && index < line.length())
                {
                    String id = line.substring(15, index - 2);
                    String value = line.substring(index + 5, pound);
                    properties.put(id, value);
                }
            }
            reader.close();
    
            // Replaces any table already stored under the same base name.
            maps.put(baseName(mapFile), properties);
        }
        catch(Exception e)
        {
            log.error(e);
        }
    }

    /**
     * Drops the last four characters, meant for a dot plus three-letter extension: "main.jhm"
     * gives "main"; names of four characters or fewer are kept whole.
     */
    private String baseName(File file)
    {
        String full = file.getName();
        if(full.length() > 4)
        {
            return full.substring(0, full.length() - 4);
        }
        return full;
    }
    
    private void addCartridgeHelpImpl(String driverPackageName, String helpPath)
    {
        boolean checkDirectory = true;
        File helpDir = null;
        
        // strip off a trailing separator from the helpPath
        if ((helpPath.endsWith("/")) || (helpPath.endsWith("\\")))
            if (helpPath.length() > 1)
                helpPath = helpPath.substring(0, helpPath.length() - 1);
        
        try
        {
            // Any exception, including one on a single entry, is logged and ends processing of the
            // rest of the archive.
            ZipFile zipFile = new ZipFile(driverPackageName);
            
            Enumeration entries = zipFile.entries();
    
            byte [] buf = null;
            
            ZipEntry entry;
            while(entries.hasMoreElements())
            {
                entry = (ZipEntry) entries.nextElement();
                String name = entry.getName().replace('\\', '/');
                // Entry names are normalized to forward slashes before the prefix test, so
                // helpPath should use '/' too.
                if(name.startsWith(helpPath))
                {
                    if(checkDirectory)
                    {
                        checkDirectory = false;
                        // The target directory is created only once an entry actually matches, so
                        // archives with no help leave nothing behind.
                        helpDir = ensureDirectory(driverPackageName);
                    }
                    name = name.substring(helpPath.length(), name.length());
                    File file = null;
                    if(name.endsWith(".map"))
                    {
                        // A .map entry is written beside the help directory as <directory>.map, so
                        // loadMapFile stores it under the directory's own name.
                        file = new File(helpDir.getAbsolutePath() + File.separator + ".." + File.separator + helpDir.getName() + ".map");
                    }
                    else
                    {
                        file = new File(helpDir, name);
                        // skip entries that would be written outside the help directory
                        if(! file.getCanonicalPath().startsWith(helpDir.getCanonicalPath() + File.separator))
                        {
                            continue;
                        }
                        if(entry.isDirectory())
                        {
                            file.mkdirs();
                            continue;
                        }
                        file.getParentFile().mkdirs();
                    }
                    // Existing files are never overwritten, so a changed archive does not refresh
                    // files already extracted.
                    if(! file.exists())
                    {
                        BufferedInputStream bis = new BufferedInputStream(zipFile.getInputStream(entry));
                        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
                        
                        // One 2048-byte buffer is allocated lazily and reused for every entry
                        // copied.
                        if(buf == null)
                        {
                            buf = new byte[2048];
                        }
                        
                        int count;
                        while((count = bis.read(buf)) > -1)
                        {
                            bos.write(buf, 0, count);
                        }
                        bos.close();
                        bis.close();
                    }
                    if(file.getName().endsWith(".map"))
                    {
                        loadMapFile(file);
                    }
                }
            }
            zipFile.close();
        }
        catch(Exception e)
        {
            log.error(e);
        }
    }
    
    private File ensureDirectory(String zipName)
    {
        // For "lib/foo.zip" with '/' as separator this yields the directory name "foo", dropping
        // the four-character extension.
        int index = zipName.lastIndexOf(File.separator);
        if(index == -1)
        {
            index = 0;
        }
        
        String name = zipName.substring(index + 1, zipName.length() - 4);
        File helpDir = new File(getHelpDir(), name);
        if(! helpDir.exists())
        {
            helpDir.mkdirs();
            log.trace("HelpService: created help directory " + helpDir.getAbsolutePath());
        }
        return helpDir;
    }

    private File getHelpDir()
    {
        // Defaults to the parent of the working directory when the property is unset; the
        // directory is checked and created on every call.
        String base = System.getProperty("lambda.home.dir", "..");
        File file = new File(base + File.separator + helpDirName);
        if(! file.exists())
        {
            file.mkdirs();
            log.trace("HelpService: created base help directory " + file.getAbsolutePath());
        }
        return file;
    }
}
