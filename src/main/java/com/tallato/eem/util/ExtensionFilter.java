package com.tallato.eem.util;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts the file names that end with the given extension.
 */
public class ExtensionFilter implements FilenameFilter
{
    private String extension = null;

    public ExtensionFilter(String ext)
    {
        extension = ext.toLowerCase();
    }

    public boolean accept(File dir, String name)
    {
        return name.toLowerCase().endsWith(extension);
    }
}
