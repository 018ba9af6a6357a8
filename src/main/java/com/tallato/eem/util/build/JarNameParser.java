package com.tallato.eem.util.build;

/**
 * Splits the file part of a jar URL ("file:/dir/x.jar!/entry") into the jar name and the entry name.
 */
public class JarNameParser
{
    private static final String SEPARATOR = "!/";
    private static final String FILE_PREFIX = "file:";

    public static String getJarName(String url)
    {
        String name = url;
        int sep = name.indexOf(SEPARATOR);
        if (sep >= 0)
            name = name.substring(0, sep);
        if (name.startsWith(FILE_PREFIX))
            name = name.substring(FILE_PREFIX.length());
        return name.replaceAll("%20", " ");
    }

    public static String getFileName(String url)
    {
        int sep = url.indexOf(SEPARATOR);
        if (sep >= 0)
            return url.substring(sep + SEPARATOR.length());
        return url.substring(url.lastIndexOf('/') + 1);
    }
}
