package com.tallato.eem.util;

import java.text.DateFormat;
import java.util.Date;
import java.util.Hashtable;

/** LambdaVersion is a simple data structure based class for Lambda's version
 *  String and stamp needs. It encapsulates all of the information needed in
 *  a version stamp and makes it available via get functions. This class does
 *  no lookup itself, the set methods are available for use.
 */
public class LambdaVersion 
{
	/**
	 * Values are stored as plain Objects and cast by the getters. A value of the wrong type for
	 * its key shows up as a ClassCastException when it is read, not when it is set.
	 */
	private Hashtable  versionDataTable = new Hashtable();
	
	public static final String INTERNAL_LABEL    = "INT";
	public static final String RELEASE_LABEL     = "REL";
	public static final String REVISION_LABEL    = "REV"; 
	public static final String DEVELOPMENT_LABEL = "DEV";
	
	public static final String MAJOR_VERSION_KEY = "major_version";
	public static final String MINOR_VERSION_KEY = "minor_version";
	public static final String MAINT_VERSION_KEY = "maint_version";
	
	public static final String PROJECT_STRING_KEY = "project_string";
	public static final String FULL_LABEL_KEY     = "full_label";
	public static final String BUILD_NUMBER_KEY   = "build_number";
	public static final String BUILD_DATE_KEY     = "build_date";
	public static final String BUILD_LABEL_KEY    = "build_label";
	
	/** getFullLabel This method returns the Lambda version label, made of the
	 *  project string, the full version string, the build label and the
	 *  build date.
	 *  @return    Returns the full label 
	 *  @see   getProjectString, getFullVersionString, getBuildLabel, getBuildDateAsString
	 */
	public String getFullLabel() 
	{
	  // Missing string parts print as "null". For example, project "Eem", major "2", minor "1",
	  // label "REL" and a date give "Eem 2.1 REL " followed by the date's toString.
	  StringBuffer aBuffer = new StringBuffer();
	  
	  aBuffer.append(getProjectString());
	  aBuffer.append(" ");
	  aBuffer.append(getFullVersionString());
	  aBuffer.append(" ");
	  aBuffer.append(getBuildLabel());
	  aBuffer.append(" ");
	  aBuffer.append(getBuildDateAsString());
	  
	  return aBuffer.toString();
	} // getFullLabel

	/** The toString function over loading. This returns a multiline string 
	 *  representation of the Lambda version data.
	 */
	public String toString()
	{
	   StringBuffer answerBuffer = new StringBuffer();
	   Date   aBuildDate = getBuildDate();
	   String dateOut = null;
	   
	   if(null != aBuildDate)
	   {
		  // This uses the default locale's short date and time format, unlike
		  // getBuildDateAsString, which uses Date.toString.
		  dateOut = DateFormat.getInstance().format(aBuildDate);
	   } // if

	   display(answerBuffer,"PROJECT      : ",getProjectString());
	   display(answerBuffer,"TIMESTAMP    : ",dateOut);   // formated date
       display(answerBuffer,"FULL VERSION : ",getFullVersionString());
       display(answerBuffer,"MAJOR        : ",getMajorVersion());
	   display(answerBuffer,"MINOR        : ",getMinorVersion());
	   display(answerBuffer,"MAINTENANCE  : ",getMaintenanceVersion());
	   display(answerBuffer,"TYPE         : ",getBuildLabel());
	   display(answerBuffer,"NUMBER       : ",getBuildNumber());
       display(answerBuffer,"FULL LABEL   : ",getFullLabel());
	   
	   return answerBuffer.toString();
	} // toString
	
	/** A private helper for building a string to represent the Lambda version
	 *  data. Null values are written as a "not available" marker.
	 *  @param outBuffer     The StringBuffer to append onto.
	 *  @param prefixString  The string to write into the buffer.
	 *  @param dataObject    The object to paint the string representation of into the buffer.
	 *  @see   toString
	 */
	private void display(StringBuffer outBuffer, String prefixString, Object dataObject)
	{
	   outBuffer.append(prefixString);
	   if(null == dataObject)
	   {
		 outBuffer.append("---NOT AVAILABLE---");
	   }
	   else
	   {
		 outBuffer.append(dataObject.toString());
	   }
	   outBuffer.append("\n");
	} // display
	
	/** This function returns a string version of the build date, or an
	 *  error text if no build date is available.
	 *  @return    Returns a string representation of the build date. 
	 *  @see   getBuildDate
	 */
	public String getBuildDateAsString()
	{
	  // This text is returned whenever no date is stored. A non-Date value throws
	  // ClassCastException instead.
	  String returnString = "Date format in properties is a wrong format";
	  Date aBuildDate = getBuildDate();
	  if (aBuildDate != null)
	  {
		 returnString = aBuildDate.toString();
	  }  
	  return returnString;
	} // getBuildDateAsString

	/** This function returns a string version major.minor.
	 *  @return    Returns a string representation of the major and minor numbers.
	 *  @see   getMajorVersion, getMinorVersion
	 */
	public String getFullVersionString() 	
	{
	  StringBuffer outputBuffer = new StringBuffer();
      
      try
      {
        // A missing major version throws NullPointerException and a non-String one throws
        // ClassCastException; both are caught below. Minor is not trimmed, and a missing minor
        // appends "null" rather than failing. For example, major " 2 " and minor "1" give "2.1".
        // If minor is not a String, the result is "2.VERSION-STRING-INVALID-FORMAT", because "2."
        // was already appended.
        outputBuffer.append(getMajorVersion().trim());
		outputBuffer.append(".");
		outputBuffer.append(getStringValue(LambdaVersion.MINOR_VERSION_KEY));
      }
      catch(Exception e)
      {
        // Getting here means that the version values are missing
        // or are not strings
        outputBuffer.append("VERSION-STRING-INVALID-FORMAT");
      } // try/catch       
	  
	  return outputBuffer.toString();
	} // getFullVersionString	   

	/** This method provides a mechanism to put information into the LambdaVersion
	 *  data structure. It is recomended that the LambdaVersion.***_KEY values
	 *  be used for lookup. Using the public KEYs inherintly means that each 
	 *  inserted value should be of the type defined in LambdaVersion. 
	 *  @param  aKey      The key of the data (a primary index).
	 *  @param  aValue    The data associated with this version data. 
	 */                                        
	public void setValue(String aKey, Object aValue)
	{
	  if(null == versionDataTable)
	  {
		versionDataTable = new Hashtable();
	  } // if
	  // Hashtable rejects a null key or value with NullPointerException, so an entry cannot be
	  // cleared by setting it to null.
	  versionDataTable.put(aKey, aValue);
	} // setValue
	
	/** This data retrieval function gets the major version number for this instance
	 *  of the Lambda version object.  
	 *  @return The Major numberic version.  
	 *  @see   setValue, LambdaVersion.MAJOR_VERSION_KEY
	 */
	public String getMajorVersion()
	{
	  return getTrimmedValue(LambdaVersion.MAJOR_VERSION_KEY);
	} // getMajorVersion

	/** This data retrieval function gets the minor version number for this instance
	 *  of the Lambda version object.  
	 *  @return The Minor numberic version.  
	 *  @see   setValue, LambdaVersion.MINOR_VERSION_KEY
	 */
	public String getMinorVersion() 
	{
	  return getTrimmedValue(LambdaVersion.MINOR_VERSION_KEY);
	} // getMinorVersion
	
	/** This data retrieval function gets the maintenance version number for this
	 *  instance of the Lambda version object.  
	 *  @return The Maintenance numberic version.  
	 *  @see   setValue, LambdaVersion.MAINT_VERSION_KEY
	 */
	public String getMaintenanceVersion() 
	{
	  return getTrimmedValue(LambdaVersion.MAINT_VERSION_KEY);
	} // getMaintenanceVersion
	
	/** This data retrieval function gets the project/proudct name for this
	 *  instance of the Lambda version object.  
	 *  @return The project/product string for this instance.  
	 *  @see   setValue, LambdaVersion.PROJECT_STRING_KEY
	 */
	public String getProjectString() 
	{
	  return getTrimmedValue(LambdaVersion.PROJECT_STRING_KEY);
	} // getProjectString
	
	/** This data retrieval function gets the build label text for this
	 *  instance of the Lambda version object.  
	 *  @return The build label for this instance.  
	 *  @see   setValue, LambdaVersion.BUILD_LABEL_KEY
	 */
	public String getBuildLabel() 
	{
	  return getTrimmedValue(LambdaVersion.BUILD_LABEL_KEY);
	} // getBuildLabel

	/** This data retrieval function gets the build number for this instance
	 *  of the Lambda version object.  
	 *  @return The build number for this instance.  
	 *  @see   setValue, LambdaVersion.BUILD_NUMBER_KEY
	 */
	public String getBuildNumber() 
	{
	  return getTrimmedValue(LambdaVersion.BUILD_NUMBER_KEY);
	} // getBuildNumber

	/** This data retrieval function gets the build date for this instance
	 *  of the Lambda version object.  
	 *  @return The build date for this instance.  
	 *  @see   setValue, LambdaVersion.BUILD_DATE_KEY
	 */	
	public java.util.Date getBuildDate() 
	{
	  return getDateValue(LambdaVersion.BUILD_DATE_KEY);
	} // getBuildDate
	
	/** This is an indirect private function for getting data out of the 
	 *  internal hashtable of a Lambda version stamp.
	 *  @param  aKey  The key of the data (a primary index).	   
	 *  @return A string object is this data.  
	 *  @throws ClassCastException if the stored value is not a String.
	 *  @see   getMajorVersion, getMinorVersion, getMaintenanceVersion,
	 *         getProjectString,getBuildLabel,getBuildNumber
	 */
	private String getStringValue(String aKey)
	     throws ClassCastException
	{
	  return (String)versionDataTable.get(aKey);
	} // getStringValue

	private String getTrimmedValue(String aKey)
	{
	  String aValue = getStringValue(aKey);
	  // Null stays null; otherwise surrounding blanks are removed, so " 3 " becomes "3".
	  return (null == aValue) ? null : aValue.trim();
	} // getTrimmedValue
	
	/** This is an indirect private function for getting data out of the 
	 *  internal hashtable of a Lambda version stamp.
	 *  @param  aKey  The key of the data (a primary index).	   
	 *  @return A Integer object is this data.
	 *  @throws ClassCastException if the stored value is not an Integer.
	 */
	private Integer getIntegerValue(String aKey)
	     throws ClassCastException
	{
	  return (Integer)versionDataTable.get(aKey);
	} // getIntegerValue

	/** This is an indirect private function for getting data out of the 
	 *  internal hashtable of a Lambda version stamp.
	 *  @param  aKey  The key of the data (a primary index).	   
	 *  @return A Date object is this data.  
	 *  @throws ClassCastException if the stored value is not a Date.
	 *  @see   getBuildDate	  	  
	 */
	private Date getDateValue(String aKey)
	     throws ClassCastException
	{
	  return (Date)versionDataTable.get(aKey);
	} // getDateValue
    
} // LambdaVersion
