package com.tallato.shell;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ShellDiskFileSystem implements ShellFileSystem {

    private String _root = "";
    private String _mountName = "";

    private String _dirSeparator = "/";
    private char _dirSeparatorChar = '/';

    /**
     * Turns the environment's separator into "/" before the existence check, so roots given in
     * either style are accepted.
     */
    public ShellDiskFileSystem(ShellEnv env, String root) throws IOException {

        // path name must be in the in the format defined by the env
        // we will convert it into a unix style path name
        char delimiterChar = env.getDirectorySeparatorChar();

        // The root must already exist as a directory. Nothing here creates it.
        root = root.replace(delimiterChar, _dirSeparatorChar);

        File file = new File(root);

        if (!file.exists() || !file.isDirectory()) {
            throw new IOException("Invalid directory for root of file system: "
                    + root);
        }

        // The root is stored in canonical form, with links and ".." resolved, so that isWithinRoot
        // compares against the real directory.
        root = file.getCanonicalPath();

        // Dropping a trailing separator keeps root + "/a" from producing "//a". For the filesystem
        // root "/", this leaves an empty root.
        if (root.endsWith(_dirSeparator)) {
            root = root.substring(0, root.length() - 1);
        }

        _root = root;

    }

    public void setMountName(ShellEnv env, String mountName)
            throws IOException {
        // The mount name is used verbatim in every prefix check and in resolvePath's offset. An
        // empty name makes "//" the file prefix.
        _mountName = mountName;
    }

    public String getMountName(ShellEnv env) {
        return _mountName;
    }

    /**
     * Opens only files that already exist. Any other outcome is reported as the same "could not
     * open file" IOException.
     */
    public Reader getReader(ShellEnv env, String name) throws IOException {

        FileReader result = null;

        // path name must be in the in the format defined by the env
        // we will convert it into a unix style path name
        char delimiterChar = env.getDirectorySeparatorChar();

        name = name.replace(delimiterChar, _dirSeparatorChar);

        // File operations need "/mount/" with a trailing separator, so the bare mount name never
        // names a file. Paths without this prefix are never passed to resolvePath, whose substring
        // assumes it.
        if (name.startsWith(_dirSeparator + _mountName + _dirSeparator)) {

            String filename = resolvePath(name);

            File file = filename != null ? new File(filename) : null;

            if (file != null && file.exists()) {
                result = new FileReader(filename);
            }

        }

        if (result == null) {
            throw new IOException("could not open file: " + name);
        }

        return result;

    }

    /**
     * The target does not have to exist. FileWriter creates it, or truncates an existing file.
     */
    public Writer getWriter(ShellEnv env, String name) throws IOException {

        FileWriter result = null;

        // path name must be in the in the format defined by the env
        // we will conver it into a unix style path name
        char delimiterChar = env.getDirectorySeparatorChar();

        name = name.replace(delimiterChar, _dirSeparatorChar);

        if (name.startsWith(_dirSeparator + _mountName + _dirSeparator)) {

            String filename = resolvePath(name);

            if (filename != null) {
                result = new FileWriter(filename);
            }
        }

        if (result == null) {
            throw new IOException("could not open file: " + name);
        }

        return result;

    }

    /**
     * The mode string goes unchanged to RandomAccessFile, which decides whether a missing file is
     * created.
     */
    public RandomAccessFile getRandomAccessFile(ShellEnv env, String name,
            String mode) throws IOException {

        RandomAccessFile result = null;

        // path name must be in the in the format defined by the env
        // we will conver it into a unix style path name
        char delimiterChar = env.getDirectorySeparatorChar();

        name = name.replace(delimiterChar, _dirSeparatorChar);

        if (name.startsWith(_dirSeparator + _mountName + _dirSeparator)) {

            String filename = resolvePath(name);

            if (filename != null) {
                result = new RandomAccessFile(filename, mode);
            }
        }

        if (result == null) {
            throw new IOException("could not open file: " + name);
        }

        return result;

    }

    /**
     * Unlike exists, this requires the "/mount/" form and returns false for the bare mount path.
     */
    public boolean fileExists(ShellEnv env, String name) throws IOException {

        boolean result = false;

        // path name must be in the in the format defined by the env
        // we will conver it into a unix style path name
        char delimiterChar = env.getDirectorySeparatorChar();

        name = name.replace(delimiterChar, _dirSeparatorChar);

        if (name.startsWith(_dirSeparator + _mountName + _dirSeparator)) {

            String filename = resolvePath(name);

            File file = filename != null ? new File(filename) : null;

            if (file != null && file.exists()) {
                result = true;
            }

        }

        return result;

    }

    public boolean canRead(ShellEnv env, String name) {
        boolean result = false;

        // path name must be in the in the format defined by the env
        // we will conver it into a unix style path name
        char delimiterChar = env.getDirectorySeparatorChar();

        name = name.replace(delimiterChar, _dirSeparatorChar);

        if (name.startsWith(_dirSeparator + _mountName + _dirSeparator)) {

            String filename = resolvePath(name);

            File file = filename != null ? new File(filename) : null;

            if (file != null && file.exists()) {
                result = file.canRead();
            }

        }

        return result;

    }

    public boolean canWrite(ShellEnv env, String name) {
        boolean result = false;

        // path name must be in the in the format defined by the env
        // we will conver it into a unix style path name
        char delimiterChar = env.getDirectorySeparatorChar();

        name = name.replace(delimiterChar, _dirSeparatorChar);

        if (name.startsWith(_dirSeparator + _mountName + _dirSeparator)) {

            String filename = resolvePath(name);

            File file = filename != null ? new File(filename) : null;

            if (file != null && file.exists()) {
                result = file.canWrite();
            }

        }

        return result;

    }

    public boolean isRegularFile(ShellEnv env, String name) {
        boolean result = false;

        // path name must be in the in the format defined by the env
        // we will conver it into a unix style path name
        char delimiterChar = env.getDirectorySeparatorChar();

        name = name.replace(delimiterChar, _dirSeparatorChar);

        if (name.startsWith(_dirSeparator + _mountName + _dirSeparator)) {

            String filename = resolvePath(name);

            File file = filename != null ? new File(filename) : null;

            // Anything that exists and is not a directory counts as a regular file.
            if (file != null && file.exists()) {
                result = !file.isDirectory();
            }

        }

        return result;

    }

    public void changeDirectory(ShellEnv env, String dirName)
            throws IOException {

        // FIXME: this really doesn't make much sense for a network file
        // system.
    }

    public void listDirectory(ShellEnv env, String dirName, PrintWriter output,
            String[] flags) throws IOException {

        boolean verbose = false;

        // path name must be in the in the format defined by the env
        // we will conver it into a unix style path name
        char delimiterChar = env.getDirectorySeparatorChar();

        dirName = dirName.replace(delimiterChar, _dirSeparatorChar);

        // Only "-l" is recognised. Other flags are ignored.
        for (int i = 0; i < flags.length; i++) {
            if (flags[i].equals("-l")) {
                verbose = true;
            }
        }

        // This accepts the bare mount path "/m", which resolves to the root itself. The second
        // test is already covered by the first. A name like "/mx" also passes, but it resolves to
        // a sibling of the root, which isWithinRoot rejects.
        if (dirName.startsWith(_dirSeparator + _mountName)
                || dirName.startsWith(_dirSeparator + _mountName
                        + _dirSeparator)) {

            String name = resolvePath(dirName);

            File file = name != null ? new File(name) : null;

            if (file != null && file.exists() && file.isDirectory()) {

                String[] files = file.list();

                for (int i = 0; i < files.length; i++) {
                    if (verbose) {

                        File theFile = new File(file, files[i]);

                        // A link shows up as a difference between the absolute and canonical
                        // paths. Such entries are marked "s" and followed by " -> " and their
                        // target.
                        boolean isRealFile = theFile.getAbsolutePath().equals(
                                theFile.getCanonicalPath());

                        String text = "";

                        // The columns are type (d, - or s), read and write flags, size in bytes,
                        // last-modified time, and name.
                        text += isRealFile ? (theFile.isDirectory() ? "d"
                                : "-") : "s";

                        text += theFile.canRead() ? "r" : "-";
                        text += theFile.canWrite() ? "w" : "-";

                        text += "\t" + theFile.length();

                        SimpleDateFormat df = new SimpleDateFormat(
                                "MMM d, yyyy hh:mm");

                        Date last = new Date(theFile.lastModified());

                        text += "\t" + df.format(last);

                        text += "\t" + files[i];

                        if (!isRealFile) {
                            text += " -> " + theFile.getCanonicalPath();
                        }

                        output.println(text);

                    } else {

                        output.println(files[i]);
                    }
                }

                return;
            }

        }

        throw new IOException("Directory object does not exist: "
                + dirName);
    }

    public String[] getDirectoryElementNames(ShellEnv env, String directoryName)
            throws IOException {

        // path name must be in the in the format defined by the env
        // we will conver it into a unix style path name
        char delimiterChar = env.getDirectorySeparatorChar();

        directoryName = directoryName.replace(delimiterChar,
                _dirSeparatorChar);

        // The empty array is never returned. Every failure path throws instead.
        String[] listing = new String[0];

        if (directoryName.startsWith(_dirSeparator + _mountName)
                || directoryName.startsWith(_dirSeparator + _mountName
                        + _dirSeparator)) {

            String name = resolvePath(directoryName);

            File file = name != null ? new File(name) : null;

            if (file != null && file.exists() && file.isDirectory()) {

                listing = file.list();
                return listing;

            }

        }

        throw new IOException("Directory object does not exist: "
                + directoryName);
    }

    public boolean isDirectory(ShellEnv env, String directoryName) {

        boolean result = false;

        // path name must be in the in the format defined by the env
        // we will convert it into a unix style path name
        char delimiterChar = env.getDirectorySeparatorChar();

        directoryName = directoryName.replace(delimiterChar,
                _dirSeparatorChar);

        if (directoryName.startsWith(_dirSeparator + _mountName)
                || directoryName.startsWith(_dirSeparator + _mountName
                        + _dirSeparator)) {

            String name = resolvePath(directoryName);

            File file = name != null ? new File(name) : null;

            // No separate existence check is needed, since isDirectory is false for a missing
            // path.
            if (file != null && file.isDirectory()) {
                result = true;
            }

        }

        return result;

    }

    // added for compatibility with ftp file sytems.
    public boolean isFolder(ShellEnv env, String directoryName) {

        return isDirectory(env, directoryName);

    }

    public boolean exists(ShellEnv env, String fileName) {
        boolean result = false;

        // path name must be in the in the format defined by the env
        // we will conver it into a unix style path name
        char delimiterChar = env.getDirectorySeparatorChar();

        fileName = fileName.replace(delimiterChar, _dirSeparatorChar);

        if (fileName.startsWith(_dirSeparator + _mountName)
                || fileName.startsWith(_dirSeparator + _mountName
                        + _dirSeparator)) {

            String name = resolvePath(fileName);

            File file = name != null ? new File(name) : null;

            if (file != null && file.exists()) {
                result = true;
            }

        }

        return result;
    }

    public void makeDirectory(ShellEnv env, String dirName)
            throws IOException {

        // path name must be in the in the format defined by the env
        // we will conver it into a unix style path name
        char delimiterChar = env.getDirectorySeparatorChar();

        dirName = dirName.replace(delimiterChar, _dirSeparatorChar);

        String name = null;

        if (dirName.startsWith(_dirSeparator + _mountName)
                || dirName.startsWith(_dirSeparator + _mountName
                        + _dirSeparator)) {

            name = resolvePath(dirName);

            if (name == null) {
                throw new IOException("Directory object does not exist: "
                        + dirName);
            }

            File file = new File(name);

            if (!file.exists()) {

                // The parent is taken from the resolved disk name, so it is always inside the
                // root. On Windows the canonical root may use "\", which is why that separator is
                // tried as well.
                int index = name.lastIndexOf(_dirSeparator);

                if (index < 0) {
                    index = name.lastIndexOf("\\");
                }

                String parentDirName = name.substring(0, index);

                File parentDir = new File(parentDirName);

                // mkdir creates a single level only, so the parent must already exist.
                if (parentDir.exists() && parentDir.isDirectory()) {

                    if (!file.mkdir()) {
                        throw new IOException("Could not create directory: "
                                + name);
                    }

                    return;

                } else {
                    throw new IOException(
                            "parent directory does not exist for: "
                                    + dirName);
                }

            } else {

                if (file.isDirectory()) {
                    throw new IOException("Directory already exists: "
                            + dirName);
                } else {
                    throw new IOException("File already exists: "
                            + dirName);
                }
            }

        }

        throw new IOException("Directory object does not exist: "
                + dirName);
    }

    public void cat(ShellEnv env, String filename, PrintWriter out)
            throws IOException {

        // path name must be in the in the format defined by the env
        // we will convert it into a unix style path name
        char delimiterChar = env.getDirectorySeparatorChar();

        filename = filename.replace(delimiterChar, _dirSeparatorChar);

        if (filename.startsWith(_dirSeparator + _mountName + _dirSeparator)) {

            String name = resolvePath(filename);

            if (name == null) {
                throw new IOException("file not found: " + filename);
            }

            File file = new File(name);

            // For a directory, cat prints entry names one per line, like the short form of
            // listDirectory.
            if (file.isDirectory()) {

                // must be a directory, run a dir
                String[] files = file.list();

                for (int i = 0; i < files.length; i++) {
                    out.println(files[i]);
                }

            } else {

                // Text is read with the platform default charset and printed line by line. The
                // original line endings are replaced by the writer's own.
                BufferedReader reader = new BufferedReader(new FileReader(
                        name));

                String line = reader.readLine();

                while (line != null) {
                    out.println(line);
                    line = reader.readLine();
                }

                reader.close();

            }

            return;

        }

        throw new IOException("file not found: " + filename);
    }

    public void move(ShellEnv env, String sourceFile, String destFile)
            throws IOException {

        try {

            ShellFilePatternMatcher fpm = (ShellFilePatternMatcher) env
                    .getService(ShellEnv.FILE_PATTERN_MATCHER);

            String destParent = fpm.getParent(env, destFile);
            String sourceParent = fpm.getParent(env, sourceFile);

            if (!sourceFile.equals(destFile)) {

                // if it is just a rename, then rename, otherwise move
                if (sourceParent.equals(destParent)) {
                    rename(env, sourceFile, fpm.getLabel(env, destFile));
                } else {
                    // move the file by copying then deleting;
                    copy(env, sourceFile, destFile);
                    remove(env, sourceFile, true);
                }

            }

        } catch (Exception e) {
            throw new IOException(e.getMessage());
        }
    }

    public void copy(ShellEnv env, String sourceFileName, String destFileName)
            throws IOException {

        // path name must be in the in the format defined by the env
        // we will conver it into a unix style path name
        char delimiterChar = env.getDirectorySeparatorChar();

        sourceFileName = sourceFileName.replace(delimiterChar,
                _dirSeparatorChar);

        destFileName = destFileName.replace(delimiterChar, _dirSeparatorChar);

        // first get the files to be copied
        String srcName = null;
        String destName = null;

        String destDir = null;

        if (sourceFileName.startsWith(_dirSeparator + _mountName
                + _dirSeparator)) {

            srcName = resolvePath(sourceFileName);

            if (srcName == null) {
                throw new IOException("file not found: " + sourceFileName);
            }

            if (destFileName.startsWith(_dirSeparator + _mountName
                    + _dirSeparator)) {

                // dest file/dir may not exist, so we can't do a canonical path
                destName = resolvePath(destFileName);

                if (destName == null) {
                    throw new IOException("destination directory not found: " + destFileName);
                }

                File source = new File(srcName);

                if (source.exists()) {

                    File dest = new File(destName);

                    if (source.isDirectory()) {

                        if (dest.exists()) {

                            if (dest.isDirectory()) {

                                // Unix shells add the directory to the dest
                                String newDestName = makeFileName(destFileName, getLabel(srcName));

                                // FIXME need to pass up exceptions
                                makeDirectory(env, newDestName);

                                // we need to copy all the files and
                                // subdirectories
                                String[] children = source.list();

                                // copy all files to dest
                                for (int i = 0; i < children.length; i++) {
                                    // The recursion passes shell-style names rather than disk
                                    // names, so each child goes through the prefix check and
                                    // resolvePath again.
                                    copy(env, makeFileName(sourceFileName, children[i]),
                                            makeFileName(newDestName, children[i]));
                                }

                            } else {
                                // A directory can never be copied onto an existing file.
                                throw new IOException(
                                        "Destination must be a directory: "
                                                + destFileName);
                            }

                        } else {

                            // FIXME need to pass up exceptions
                            makeDirectory(env, destFileName);

                            // we need to copy all the files and subdirectories
                            String[] children = source.list();

                            // copy all files to dest
                            for (int i = 0; i < children.length; i++) {
                                copy(env, makeFileName(sourceFileName, children[i]),
                                        makeFileName(destFileName, children[i]));
                            }
                        }

                    } else {

                        // we are copying a file
                        if (dest.exists()) {

                            // A file copied onto an existing directory keeps its own name inside
                            // that directory. Any other existing destination is overwritten.
                            if (dest.isDirectory()) {

                                // Unix shells add the file name to the dest
                                String label = getLabel(srcName);
                                fileCopy(srcName, makeFileName(destName, label));

                            } else {

                                // overwrite the file if it exists
                                fileCopy(srcName, destName);
                            }

                        } else {

                            // destination file doesn't exist, just copy it
                            fileCopy(srcName, destName);
                        }
                    }

                    return;

                } else {
                    throw new IOException("file not found: " + sourceFileName);
                }

            } else {
                throw new IOException("destination directory not found: " + destFileName);
            }
        }

        throw new IOException("file not found: " + sourceFileName);

    }

    /**
     * The destination is opened first, with append set to false. It is created or truncated before
     * the source is read.
     */
    private void fileCopy(String sourceFileName, String destFileName)
            throws IOException {

        FileOutputStream fw = new FileOutputStream(destFileName, false);
        FileInputStream fr = new FileInputStream(sourceFileName);

        // read returns -1 at end of stream, which ends the loop. A return of 0 writes nothing and
        // reads again.
        byte[] buf = new byte[8092];
        int bytesRead = fr.read(buf, 0, buf.length);

        while (bytesRead >= 0) {
            fw.write(buf, 0, bytesRead);
            bytesRead = fr.read(buf, 0, buf.length);
        }

        fr.close();
        fw.flush();
        fw.close();
    }

    /**
     * Always joins with "/", whatever the environment's separator is.
     */
    private String makeFileName(String path, String label) {
        return path + _dirSeparator + label;
    }

    /**
     * Maps a shell path to a disk path by dropping the leading separator and mount name and
     * prepending the root. For example, with root "/data" and mount "m", "/m/a/b" becomes "/data"
     * + "/a/b" = "/data/a/b". Returns null when the result falls outside the root, and every
     * caller treats null as not found or not allowed.
     */
    private String resolvePath(String path) {
        String filename = _root + path.substring(_mountName.length() + 1);
        return isWithinRoot(new File(filename)) ? filename : null;
    }

    /**
     * Normalizing removes "." and ".." segments, so "/data/../etc" is checked as "/etc" and
     * rejected. Path.startsWith compares whole name elements, so "/datax" is not inside "/data".
     * Normalizing does not follow symbolic links.
     */
    private boolean isWithinRoot(File file) {
        try {
            // An empty root can only come from the constructor stripping the single "/" of a
            // canonical filesystem root. In that case the whole tree counts as inside.
            Path base = Paths.get(_root.length() == 0 ? _dirSeparator : _root);
            return file.toPath().normalize().startsWith(base);
        } catch (InvalidPathException e) {
            return false;
        }
    }

    /**
     * Returns the text after the last "/", or the whole string if it contains none. For example,
     * "/data/a/b.txt" gives "b.txt".
     */
    private String getLabel(String path) {
        int pos = path.lastIndexOf(_dirSeparator);

        if (pos >= 0) {
            return path.substring(pos + 1);
        }

        return path;
    }

    public void remove(ShellEnv env, String filename, boolean recurse)
            throws IOException {

        String name = null;

        // path name must be in the in the format defined by the env
        // we will convert it into a unix style path name
        char delimiterChar = env.getDirectorySeparatorChar();

        filename = filename.replace(delimiterChar, _dirSeparatorChar);

        if (filename.startsWith(_dirSeparator + _mountName + _dirSeparator)) {

            name = resolvePath(filename);

            if (name == null) {
                throw new IOException("file not found: " + filename);
            }

            File file = new File(name);

            if (file.exists()) {

                if (file.isDirectory()) {

                    // deleting a directory, so make sure it is empty
                    String[] children = file.list();

                    // A null listing is treated like an empty directory, so only a plain delete is
                    // attempted.
                    if (children == null || children.length == 0) {
                        // directory is empty, just delete it
                        file.delete();


                    } else {

                        // Without recurse, a non-empty directory is refused rather than partly
                        // deleted.
                        if (recurse) {
                            // recursively delete the contents, then the directory
                            deleteTree(name);

                        } else {
                            throw new IOException("directory is not empty: " + filename);
                        }

                    }

                } else {

                    // just delete the file
                    file.delete();

                }

                return;

            }

            throw new IOException("file not found: " + filename);

        }

        throw new IOException("file not found: " + filename);

    }

    /**
     * Deletes depth-first: children first, then the directory itself. It stops at the first failed
     * delete, and a directory is only removed if all of its children were. Returns false on any
     * failure.
     */
    private boolean deleteTree(String name) {
        File file = new File(name);

        boolean success = true;

        if (file.isDirectory()) {

            // recursively delete the contents
            String[] children = file.list();

            String childName;

            for (int i = 0; success && i < children.length; i++) {

                childName = name + _dirSeparator + children[i];
                success = deleteTree(childName);

            }

        }

        if (success) {
            success = file.delete();
        }

        return success;

    }

    public void rename(ShellEnv env, String fullyQualifiedName, String newLabel)
            throws IOException {

        String name = null;

        // path name must be in the in the format defined by the env
        // we will conver it into a unix style path name
        char delimiterChar = env.getDirectorySeparatorChar();

        fullyQualifiedName = fullyQualifiedName.replace(delimiterChar,
                _dirSeparatorChar);

        // The new label is resolved against the current parent, so a label holding separators or
        // ".." can point elsewhere. The root check below limits it to the mounted tree.
        newLabel = newLabel.replace(delimiterChar, _dirSeparatorChar);

        if (fullyQualifiedName.startsWith(_dirSeparator + _mountName
                + _dirSeparator)) {

            name = resolvePath(fullyQualifiedName);

            if (name == null) {
                throw new IOException("file not found: " + fullyQualifiedName);
            }

            File file = new File(name);

            if (file.exists()) {

                File parent = file.getParentFile();

                File renamed = new File(parent, newLabel);

                if (!isWithinRoot(renamed)) {
                    throw new IOException("invalid name: " + newLabel);
                }

                // The result of renameTo is not checked, so a failed rename still returns
                // normally.
                file.renameTo(renamed);

                return;

            } else {
                throw new IOException("file not found: " + fullyQualifiedName);
            }

        } else {
            throw new IOException("file not found: " + fullyQualifiedName);
        }

    }

    public void chmod(ShellEnv env, String fullyQualifiedName,
            String newPermissions, boolean recursive) throws IOException {

        // Always throws. Permissions cannot be changed through this file system.
        throw new IOException(
                "chmod must be implemented in: " + getClass().toString());

    }

    /**
     * Always throws, so the return value is never produced.
     */
    public int chown(ShellEnv env, String newOwner, String fileName,
            boolean recursive) throws IOException {
        // FIXME: need to implement chown
        throw new IOException("chown not implemented on this file system");
    }

    public String toString() {
        return "Disk File System at: " + _root;
    }
}
