package com.tallato.eem.build;

import com.tallato.eem.util.LambdaVersion;
import com.tallato.eem.util.VersionDataReader;
import com.tallato.eem.util.build.DateStringReader;
import com.tallato.eem.util.build.JarFilePropFileExtractor;
import com.tallato.eem.util.build.JarNameParser;
import com.tallato.eem.util.locale.MessageCatalog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.util.Date;
import java.util.Properties;
import java.util.StringTokenizer;

public class LambdaVersionReader implements VersionDataReader {

	public static final String VERSION_FILE = "LambdaVersion.properties";

	/**
	 * Get version data out of the properties file
	 */
	public LambdaVersion getVersionData() {

		LambdaVersion returnVersion = getVersionDataFromFile();
		return (returnVersion);
	}

	/**
	 * Open the version file and read in the properties values
	 */
	public LambdaVersion getVersionDataFromFile() {
		return (getVersionDataFromFile(VERSION_FILE));
	}

	protected LambdaVersion getVersionDataFromFile(String fileName) {
		LambdaVersion returnVersion = null;

		Properties dataProperties = getPropertiesFromFile(fileName);

		if (dataProperties != null) {
			returnVersion = applyPropertiesToVersionObject(dataProperties);
		}

		return (returnVersion);
	}

	/**
	 * Put the version info into the LambdaVersion object and return it.
	 */
	LambdaVersion applyPropertiesToVersionObject(Properties props) {

		LambdaVersion version = new LambdaVersion();

		if (props != null) {
			try {
				Date buildDate = mungeDateFromString(props.get("buildDate").toString());

				version.setValue("build_date", buildDate);
				version.setValue("build_number", props.get("buildNumber").toString());
				version.setValue("major_version", props.get("majorVersion").toString());
				version.setValue("minor_version", props.get("minorVersion").toString());
				version.setValue("maint_version", props.get("maintenanceVersion").toString());
				version.setValue("project_string", props.get("projectString").toString());
				version.setValue("build_label", props.get("buildLabel").toString());

			} catch (Exception anException) {
				System.err.println(
						"         Failure while building product version object");
				System.err.println(anException.toString());
				version = new LambdaVersion();
			}
		} else {
			version = new LambdaVersion();
		}
		return (version);
	}

	/**
	 * Turn a date string from the properties file into a date.
	 */
	private Date mungeDateFromString(String aString) {
		Date returnDate = DateStringReader.getDateFromString(aString);
		return (returnDate);
	}

	/**
	 * build a file path based on the package name of the given class.
	 */
	String classPackageAsPath(Class aClass) {
		StringBuffer aBuffer = new StringBuffer();
		String nameString = aClass.getPackage().getName();
		StringTokenizer aTokenizer = new StringTokenizer(nameString, ".");
		while (aTokenizer.hasMoreTokens()) {
			String nextToken = aTokenizer.nextElement().toString();
			aBuffer.append(nextToken);
			aBuffer.append(File.separatorChar);
		}
		return (aBuffer.toString());

	} //classPackageAsPath

	/**
	 * Open the fileName file and stick the properties into a Properties object
	 * and return the properties. If we can't find the file try getting it out
	 * of the jar that this class came from.
	 *
	 */
	Properties getPropertiesFromFile(String fileName) {

		Properties versionProperties = new Properties();
		String jarName = null;
		ByteArrayInputStream anInputStream;

		try {
			FileInputStream aFileInStream = new FileInputStream(fileName);
			versionProperties.load(aFileInStream);
			aFileInStream.close();
		} catch (FileNotFoundException anFNFE) {

			URL jarAndFileURL = null;
			try {

				// look the file up on the class path
				jarAndFileURL = getClass().getClassLoader().getResource(fileName);

				if (jarAndFileURL != null) {
					jarName = JarNameParser.getJarName(jarAndFileURL.getFile());
					String propFileName = JarNameParser.getFileName(jarAndFileURL.getFile());

					String propFileText = JarFilePropFileExtractor.getTextFromJarFile(jarName, propFileName);
					anInputStream = new ByteArrayInputStream(propFileText.getBytes());

					versionProperties.load(anInputStream);
				} else {
					System.out.println(MessageCatalog.getCurrent().resolve("LAMBDA_msgDlg_URLerror",
							new String[] { fileName }));
					return null;
				}
			} catch (IOException anException) {

				// retry with a leading slash on the jar path
				try {
					if (jarName != null) {
						jarName = "/" + jarName;

						String propFileName = JarNameParser.getFileName(jarAndFileURL.getFile());
						String propFileText = JarFilePropFileExtractor.getTextFromJarFile(jarName, propFileName);
						anInputStream = new ByteArrayInputStream(propFileText.getBytes());

						versionProperties.load(anInputStream);
					} else
						return null;

				} catch (IOException anIOE2) {
					System.out.println(MessageCatalog.getCurrent().resolve("LAMBDA_msgDlg_readVerFromJarExc",
							new String[] { anException.toString() }));
				}

			}
		} catch (IOException anIOE) {
			System.out.println(MessageCatalog.getCurrent().resolve("LAMBDA_msgDlg_propertyFileExc",
					new String[] { fileName, anIOE.toString() }));
			return null;
		}
		return (versionProperties);
	}

}
