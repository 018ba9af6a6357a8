package com.tallato.eem.framework.server;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Vector;

/**
 * The class path of an MBean: a code base and the archives (jars, zips or
 * folders) its classes are loaded from.
 */
public class MBeanClassPath
{
    private String codebase = null;
    private Vector archives = new Vector();
    private ClassLoader loader = null;

    public String getCodebase()
    {
        return codebase;
    }

    public void setCodebase(String cb)
    {
        codebase = cb;
    }

    public void addArchive(String archive)
    {
        if (!archives.contains(archive))
        {
            archives.addElement(archive);
            loader = null;
        }
    }

    /**
     * @return the archives joined by the platform's path separator
     */
    public String getClasspath()
    {
        String answer = "";
        for (int i = 0; i < archives.size(); i++)
        {
            if (i > 0)
            {
                answer += File.pathSeparator;
            }
            answer += (String) archives.elementAt(i);
        }
        return answer;
    }

    /**
     * @return a class loader over the archives; it asks the application's
     *         class loader first, so classes already loaded stay the same
     */
    public ClassLoader getClassLoader()
    {
        if (loader == null)
        {
            Vector urls = new Vector();
            for (int i = 0; i < archives.size(); i++)
            {
                try
                {
                    urls.addElement(new File((String) archives.elementAt(i)).toURI().toURL());
                }
                catch (MalformedURLException e)
                {
                    // not a usable archive name: skip it
                }
            }
            URL[] urlArray = new URL[urls.size()];
            urls.copyInto(urlArray);
            loader = new URLClassLoader(urlArray, MBeanClassPath.class.getClassLoader());
        }
        return loader;
    }
}
