package com.jalrilor.tools.dev;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

/**
 * This class provides support for "munging" a javadoc directory tree after the javadoc has
 * been generated, in order to transform the generated output in some way. This is typically
 * done to modify the generated javadoc documentation to filter out classes, fields, and methods
 * which are tagged in some way as implementation-specific, or to otherwise transform or tweak
 * the generated javadoc in a post-processing stage.
 */
public class JavadocMunger implements Runnable {

	private File root = null;

	private String hideTag = "-!-!-hide-!-!-";
	private String detailBlockStart = "<A NAME=";
	private String detailBlockEnd = "<HR>";
	private String summaryBlockStart = "<TR";
	private String summaryBlockEnd = "</TR>";
	private String detailSectionStart = "<!-- ============ FIELD DETAIL =========== -->";

	/**
	 * Any failure, including a missing root, is printed rather than rethrown.
	 */
	public static void main(String[] args) {

		try {

			JavadocMunger munger = new JavadocMunger(args);
			munger.run();
		}
		catch (Throwable t) {

			t.printStackTrace();
		}
	}
	
	/**
	 * Prints usage parameters for JavadocMunger
	 */
	public void usage() {
		
		System.out.println("java com.netstaion.tools.dev.JavadocMunger -rootDir the_dir_of_api");
	}

	/**
	 * Construct a JavadocMunger which refers to a given root filename.
	 * The root filename must be a directory containing previously-generated
	 * javadoc.
	 */
	public JavadocMunger(String[] rawArgs) throws IOException {

		// Missing arguments end the JVM here instead of throwing.
		if (rawArgs.length < 2) {
			usage();
			System.exit(1);
		}
		
		// The flag is matched case-insensitively and must come first.
		if (rawArgs[0].compareToIgnoreCase("-rootDir") != 0) {
			usage();
			System.exit(1);
		}
		
		// A blank or all-space argument falls back to the current directory.
		if (rawArgs[1].length() > 0) {
			String dirName = rawArgs[1].trim();
			if (dirName == null || dirName.equals("")) {
				dirName = ".";
			}			
			root = new File(dirName);
		}
		else {
			root = new File(".");
		}
		
		if (!root.exists()) {
			throw new IOException("Source file or directory not found: " + root.getAbsolutePath());
		}
	}

	public void run() {

		recursiveMunge(root);
	}

	private void recursiveMunge(File file) {

		if (file.isDirectory()) {

			// recurse through subdirectories
			File[] children = file.listFiles();
			for (int i = 0; i < children.length; i++) {

				recursiveMunge(children[i]);
			}
		}
		else {

			File newFile = file;

			// handle files

			try {

				// handle postprocessing directive

				if (containsTag(newFile, hideTag)) {

					System.out.println("Handling postprocessing directive '" + 
									   hideTag + "' in file " + newFile.getAbsolutePath());

					newFile = mungeFile(newFile, hideTag);
				}
			}
			catch (IOException ioe) {

				System.err.println("IOException caught in JavadocMunger::recursiveMunge() on file " + newFile.getAbsolutePath());
				ioe.printStackTrace(System.err);
			}
			catch (StringIndexOutOfBoundsException e) {

				// Missing delimiters give -1 positions, and substring then throws. The file is
				// reported and left as it was, and the walk continues.
				System.err.println("StringIndexOutOfBoundsException caught in JavadocMunger::recursiveMunge() on file " + newFile.getAbsolutePath());
				e.printStackTrace(System.err);
			}
		}
	}

	/**
	 * Returns true if the given filename contains the given tag.
	 */
	private boolean containsTag(File htmlFile, String tag) throws IOException {

		// The whole file is read into memory just for this test. mungeFile then reads it again.
		String contents = getFileContents(htmlFile);
		return ( contents.indexOf(tag) >= 0 );
	}

	/**
	 * Performs tag substitution on the given file which contains the given tag.
	 * If tag processing yields an empty file, it will be deleted.
	 */
	private File mungeFile(File htmlFile, String tag) throws IOException {

		String contents = getFileContents(htmlFile);

		contents = mungeString(contents, tag);

		if (contents.equals("")) {

			System.out.println("removing file " + htmlFile.getAbsolutePath());
			// Links are cleaned up before the delete, while the name and parent directory are
			// still in use.
			handleFileDeletion(htmlFile);
			htmlFile.delete();
			return null;
		}
		else {

			String fileName = htmlFile.getAbsolutePath();

			replaceFile(contents, htmlFile);

			return new File(fileName);
		}
	}

	/**
	 * Reads the contents of a given file into a string.
	 */
	private String getFileContents(File file) throws IOException {

		FileInputStream fis = new FileInputStream(file);
		String contents = "";

		byte[] buf = new byte[8192];

		int byteCount = fis.read(buf);

		while (byteCount >= 0) {

			// Bytes are decoded with the platform default charset, one buffer at a time, until
			// read returns -1.
			contents = contents + new String(buf, 0, byteCount);
			byteCount = fis.read(buf);
		}

		fis.close();

		return contents;
	}

	/**
	 * Writes the given string as the contents of the given file
	 */
	private void replaceFile(String contents, File file) throws IOException {

		FileOutputStream fos = new FileOutputStream(file, false);
		PrintStream ps = new PrintStream(fos, true);

		// println appends a line separator, so each rewrite adds one to the end of the file.
		ps.println(contents);

		ps.close();
	}

	/**
	 * Determines if an HTML file exists which refers to a given file.
	 * Because javadoc generates so many redundant files in the overview-*
	 * and allclasses-*.html files, we must search the directory tree
	 * higher and higher in order to find an allclasses-*.html file which
	 * has a reference to the deleted file. This allows us to remove links
	 * in these places which point to deleted javadoc files.
	 */
	private void handleFileDeletion(File file) {

		String fileName = file.getName();

		File parentDir = file.getParentFile();

		File[] children = parentDir.listFiles();

		for (int i = 0; i < children.length; i++) {

			if (children[i].getName().equals("package-frame.html")) {

				removeFromFile(new File(parentDir, "package-frame.html"), fileName, "<A HREF=", "</A>");
			}
			else if (children[i].getName().equals("package-summary.html")) {

				removeFromFile(new File(parentDir, "package-summary.html"), fileName, "<TR", "</TR>");
			}
			else if (children[i].getName().equals("package-tree.html")) {

				removeFromFile(new File(parentDir, "package-tree.html"), fileName, "<LI TYPE=\"circle\">", "</UL>");
			}
		}

		File testDir = file;
		boolean removedNoFrameReference = false;
		boolean removedFrameReference = false;
		boolean removedIndexReference = false;
		boolean removedOverviewReference = false;

		// The climb stops when any one of the four indexes has had a reference removed, or when
		// root is reached.
		while (!removedNoFrameReference
			&& !removedFrameReference
			&& !removedIndexReference
			&& !removedOverviewReference
			&& !testDir.equals(root)) {

			// The parent is taken before listing, so the first directory searched is the deleted
			// file's own directory.
			testDir = testDir.getParentFile();

			children = testDir.listFiles();

			for (int i = 0; i < children.length; i++) {

				if (children[i].getName().equals("allclasses-frame.html")) {

					removedFrameReference = removeFromFile(new File(testDir, "allclasses-frame.html"), fileName, "<A HREF=", "<BR>");
				}
				else if (children[i].getName().equals("allclasses-noframe.html")) {

					removedNoFrameReference = removeFromFile(new File(testDir, "allclasses-noframe.html"), fileName, "<A HREF=", "<BR>");
				}
				else if (children[i].getName().equals("index-all.html")) {

					removedIndexReference = removeFromFile(new File(testDir, "index-all.html"), fileName, "<DT><A HREF=", "<DD>&nbsp;");
				}
				else if (children[i].getName().equals("overview-tree.html")) {

					removedOverviewReference = removeFromFile(new File(testDir, "overview-tree.html"), fileName, "<LI TYPE=\"circle\">class", "</UL>");
				}
			}
		}
	}

	/**
	 * Removes a link to an HTML file from a given file, based on the presence
	 * of certain "delimiter" strings which we know should be in the anchor declaration itself
	 */
	private boolean removeFromFile(File file,
			String searchString,
			String start,
			String end) {

		boolean foundOne = false;

		try {

			String contents = getFileContents(file);

			int pos = indexOfFileName(contents, searchString);
			int startPos = -1;
			int endPos = -1;

			while (pos >= 0) {

				foundOne = true;
				startPos = contents.lastIndexOf(start, pos);
				endPos = contents.indexOf(end, pos + 1);

				// The file is rewritten after every removal. If a later match lacks a delimiter,
				// the method returns false, and removals already written stay in place.
				if (startPos >= 0 && endPos > 0) {

					contents = contents.substring(0, startPos) +
						contents.substring(endPos + end.length());

					replaceFile(contents, file);
				}
				else {

					return false;
				}

				pos = indexOfFileName(contents, searchString);
			}

			return foundOne;
		}
		catch (IOException ioe) {

			System.err.println("IOException caught in JavadocMunger::removeFromFile()");
			ioe.printStackTrace(System.err);
			return false;
		}
	}

	/**
	 * Finds the file name where it is not merely the tail of a longer file name.
	 */
	private int indexOfFileName(String contents, String fileName) {

		int pos = contents.indexOf(fileName);

		// A match counts only at position 0 or right after a quote or slash. For example,
		// "Foo.html" inside "MyFoo.html" is skipped and the search moves on.
		while (pos > 0 && contents.charAt(pos - 1) != '"' && contents.charAt(pos - 1) != '/') {

			pos = contents.indexOf(fileName, pos + 1);
		}

		return pos;
	}

	/** 
	 * Transforms a given string using a given tag.
	 */
	private String mungeString(String input, String tag) {

		String output = input;

		// Each pass removes the block around the first remaining tag, or returns "", so the loop
		// ends once no tag is left.
		while (output.indexOf(tag) >= 0) {

			if (tag.equals(hideTag)) {

				output = handleHideTag(output);
			}
		}

		return output;
	}

	private String handleHideTag(String input) {

		int tagPos = input.indexOf(hideTag);

		int detailBlockStartPos = input.lastIndexOf(detailBlockStart, tagPos);
		int detailBlockEndPos = input.indexOf(detailBlockEnd, tagPos);
		int detailSectionStartPos = input.indexOf(detailSectionStart, 0);

		// This falls back to any detail banner, such as method or constructor detail, when the
		// field detail banner is absent.
		if (detailSectionStartPos < 0) {

			detailSectionStartPos = input.indexOf(" DETAIL ===", 0);
		}

		// If no detail banner exists, or the tag sits before the detail section, the whole page is
		// treated as hidden. The empty result makes mungeFile delete the file.
		if (detailSectionStartPos < 0 || detailBlockStartPos < detailSectionStartPos) {

			return "";
		}

		// contained in the startPos should be "<A NAME=" followed by "read_only"
		// or "modifiable" or something else. We extract this and
		// do a string match in our "summary" section, removing
		// matching lines.

		int detailNameStart = input.indexOf("\"", detailBlockStartPos) + 1;
		// For `<A NAME="read_only">`, the name runs from just after the first quote to the next
		// quote, giving "read_only".
		int detailNameEnd = input.indexOf("\"", detailNameStart);

		String detailName = input.substring(detailNameStart, detailNameEnd);

		input =
			input.substring(0, detailBlockStartPos) +
			input.substring(detailBlockEndPos + detailBlockEnd.length());

		// the detail name is now removed. We now look for the summary and remove it

		int summaryNamePos = input.indexOf("#" + detailName + "\"");

		// we now move backwards to find the beginning of the TR containing this name,
		// and forwards to find the end of the TR.

		int summaryBlockStartPos = input.lastIndexOf(summaryBlockStart, summaryNamePos);
		// The summary row is the "<TR" ... "</TR>" span around the first "#name"" link. This runs
		// on the text after the detail block has already been removed.
		int summaryBlockEndPos = input.indexOf(summaryBlockEnd, summaryNamePos);

		input =
			input.substring(0, summaryBlockStartPos) +
			input.substring(summaryBlockEndPos + summaryBlockEnd.length());

		return input;
	}
}
