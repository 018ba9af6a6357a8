/*
 * Launches the real server as a child Java process and stands in for it until it ends. The command
 * line is built from JAVA_OPTS in run.conf, a classpath gathered from the archives under ../lib
 * and ../server/default/conf, a fixed main class and this launcher's own arguments. A shutdown
 * hook destroys the child, two stream handlers are started on its error and output streams, and
 * the launcher exits with the child's exit code.
 */
package com.tallato.eem.framework;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Lambda process launcher
 */
public class LambdaLauncher {

    public static void main(String args[]) {
        String command = "java";
        try {
            // run.conf is opened relative to the working directory; if it is missing, the
            // resulting IOException is caught below and no child is started.
            command += " " + getVMArgs();
            command += " " + "-classpath " + getClasspath();
            command += " " + getMainClass();
            // the arguments are passed whole: one may hold spaces ("Business Communications Manager")
            Vector cmdArray = new Vector(Collections.list(new StringTokenizer(command)));
            // The earlier parts were split on whitespace, so a JAVA_OPTS value or classpath entry
            // containing a space becomes several tokens. Only the string copy of the launcher
            // arguments is kept for the error message.
            for (int i = 0; args != null && i < args.length; i++) {
                command += (" " + args[i]);
                cmdArray.addElement(args[i]);
            }
            // The array form runs the program directly without a shell, so no quoting or expansion
            // is applied.
            Process proc = Runtime.getRuntime().exec((String[]) cmdArray.toArray(new String[0]));
            SubProcessKiller killer = new SubProcessKiller(proc);
            // SubProcessKiller overrides start(), and the JVM calls start() on each hook at
            // shutdown, so destroy() runs then.
            Runtime.getRuntime().addShutdownHook(killer);
            ProcessStreamHandler errorHandler =
                    new ProcessStreamHandler(proc.getErrorStream());
            ProcessStreamHandler outputHandler =
                    new ProcessStreamHandler(proc.getInputStream());
            // Both handlers are started before waitFor() so they run while the child runs.
            errorHandler.start();
            outputHandler.start();
            // An interrupted wait leaves this at 0, so the launcher then exits successfully.
            int exitCode = 0;
            try {
                exitCode = proc.waitFor();
            } catch (InterruptedException ie) {
                // just fall through and exit
            }
            // System.exit also runs the shutdown hook, which calls destroy() on the already
            // finished child.
            System.exit(exitCode);
        } catch (IOException ioe) {
            System.err.println("Error executing command line:\n" + command);
            System.err.println(ioe.getClass().getName() + ": " + ioe.getMessage());
            ioe.printStackTrace(System.err);
        }
    }

    private static String getMainClass() {
        return "com.tallato.eem.framework.Main";
    }

    private static String getVMArgs()
            throws IOException {
        // When JAVA_OPTS is absent this returns "", and the extra space it leaves is dropped by
        // the whitespace tokenizer.
        Properties props = getProperties("run.conf");
        String vmArgs = props.getProperty("JAVA_OPTS");
        if (vmArgs == null) {
            return "";
        }
        return vmArgs;
    }

    private static String getClasspath() {
        // Paths are relative to the working directory, and the lib entries come before the conf
        // entries. For example, lib/a.jar plus a conf directory holding only log4j.xml gives
        // "../lib/a.jar:../server/default/conf" on Unix.
        Vector classpath = getClasspathFromDir(".."
                +File.separator+
                "lib");
        classpath.addAll(getClasspathFromDir(".."
                +File.separator+
                "server"
                +File.separator+
                "default"
                +File.separator+
                "conf"));
        String answer = "";
        for (int i = 0; i < classpath.size(); i++) {
            if (i > 0) {
                answer += File.pathSeparator;
            }
            answer += ((String)classpath.elementAt(i));
        }
        return answer;
    }

    private static Vector getClasspathFromDir(String dirName) {
        Vector path = new Vector();
        boolean addDirName = false;
        File dir = new File(dirName);
        // list() returns null for a missing or unreadable directory, which yields an empty result.
        // The order of names is not defined.
        String[] fileNames = dir.list();
        for (int i = 0; fileNames != null && i < fileNames.length; i++) {
            File file = new File(dirName, fileNames[i]);
            if (file.isDirectory()) {
                // Subdirectories are walked recursively. A subdirectory is added to the path by
                // name only if it holds loose, non-archive files.
                path.addAll(getClasspathFromDir(dirName
                        +File.separator+
                        fileNames[i]));
            } else if (fileNames[i].endsWith(".jar") ||
                    fileNames[i].endsWith(".zip")) {
                path.addElement(dirName
                        +File.separator+
                        fileNames[i]);
            } else {
                // Any plain file that is not an archive makes the directory itself a classpath
                // entry, added once after its archives.
                addDirName = true;
            }
        }
        if (addDirName) {
            path.addElement(dirName);
        }
        return path;
    }

    private static Properties getProperties(String filename)
            throws IOException {
        byte[] buf = new byte[1024];
        FileInputStream fis = new FileInputStream(filename);
        String contents = "";
        int bytesRead = fis.read(buf, 0, buf.length);
        while (bytesRead >= 0) {
            // The whole file is read into one string before parsing.
            contents+=(new String(buf, 0, bytesRead));
            bytesRead = fis.read(buf, 0, buf.length);
        }
        fis.close();
        Properties props = new Properties();
        // The file is split on '\n'; the trim() below also removes a trailing '\r'.
        StringTokenizer tok = new StringTokenizer(contents, "\n");
        while (tok.hasMoreTokens()) {
            String line = tok.nextToken().trim();
            if (line.startsWith("#")) {
                continue;
            }
            String key = null;
            String value = null;
            // Runs of '=' count as one separator, and the key keeps any spaces before '='. For
            // example, "JAVA_OPTS=-Dx=1" gives key JAVA_OPTS and value "-Dx=1".
            StringTokenizer tok2 = new StringTokenizer(line, "=");
            if (tok2.hasMoreTokens()) {
                key = tok2.nextToken();
            }
            while (tok2.hasMoreTokens()) {
                if (value != null) {
                    value+="=";
                    value+=tok2.nextToken();
                } else {
                    value = tok2.nextToken();
                }
            }
            // Lines with no '=' or with an empty value are skipped.
            if (key != null && value != null) {
                props.setProperty(key, value);
            }
        }
        return props;
    }

}
