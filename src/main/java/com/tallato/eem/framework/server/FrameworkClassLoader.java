/*
 * Loads class bytes from zip or jar archives and defines classes from them. The archives are given
 * as paths, or as directories holding archives. The constructor opens the archives once and keeps
 * them open in _jars. findClass asks loadClassData for bytes, which scans those archives in order
 * and otherwise falls back to resources visible to the loader that loaded this class; readStream
 * turns a stream into a byte array. Defined classes are kept in _classes, so each name is defined
 * at most once per loader.
 */
package com.tallato.eem.framework.server;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class FrameworkClassLoader extends ClassLoader {
    /**
     * Open archives, searched in the order their paths were given.
     */
    private Vector _jars = new Vector();
    /**
     * Maps a class name to its defined Class; only findClass fills it.
     */
    private Hashtable _classes = new Hashtable();

    public FrameworkClassLoader() {
        super();
    }
    
    /**
     * Paths that do not exist are skipped silently. A directory contributes only its direct
     * entries, not subdirectories. Any file that cannot be opened as a zip prints its stack trace
     * and is left out.
     */
    public FrameworkClassLoader(String[] sources) {
        super();
        
        for (int i = 0; i < sources.length; i++) {
            File file = new File(sources[i]);
            if (file.exists()) {
                if (file.isDirectory()) {
                    File[] files = file.listFiles();
                    
                    for (int j = 0; j < files.length; j++) {
                        try {
                            ZipFile zfile = new ZipFile(files[j]);
                            _jars.addElement(zfile);
                        } catch (ZipException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    try {
                        ZipFile zfile = new ZipFile(file);
                        _jars.addElement(zfile);
                    } catch (ZipException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
    
    /**
     * Returning the cached Class matters because defining the same name twice in one loader throws
     * LinkageError.
     */
    public Class findClass(String name) throws ClassNotFoundException {        
        Class result = (Class)_classes.get(name);
        
        if (result == null) {
            byte[] b = loadClassData(name);
            if (b == null)
                throw new ClassNotFoundException(name);
            result = defineClass(name, b, 0, b.length);
            
            _classes.put(name, result);
        }
        
        return result;
    }
    
    /**
     * Reads in 4096-byte chunks until read returns -1. A null input gives null, which findClass
     * treats as not found.
     */
    public byte[] readStream(InputStream input) throws IOException {
        byte[] result = null;
        BufferedInputStream bis = new BufferedInputStream(input);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        
        if (input != null) {
            byte[] buf = new byte[4096];
            int count = bis.read(buf, 0, buf.length);
            
            while (count > -1) {
                baos.write(buf, 0, count);
                count = bis.read(buf, 0, buf.length);
            }
            
            baos.flush();
            result = baos.toByteArray();
        }
        
        return result;
    }
    
    public byte[] loadClassData(String name) {        
        byte[] result = null;

        try {
            for (int i = 0; i < _jars.size(); i++) {
                ZipFile zfile = (ZipFile)_jars.elementAt(i);
                Enumeration entries = zfile.entries();
                
                while (entries.hasMoreElements()) {
                    ZipEntry entry = (ZipEntry)entries.nextElement();
                    
                    // Zip entries use '/' as the package separator
                    if (entry.getName().equals(name.replace('.', '/') + ".class")) {
                        result = readStream(zfile.getInputStream(entry));
                        break;
                    }
                }
            }
            
            // If the resource is also absent, input is null and so is result. Any exception is
            // printed, and whatever result holds is returned.
            if (result == null) {
                ClassLoader loader = getClass().getClassLoader();
                name = name.replace('.', '/');
                InputStream input = loader.getResourceAsStream(name + ".class");
                result = readStream(input);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return result;
    }
}
