/*
 * Runs sanity tests against a DataSourceImpl, driven by plain-text control files found under the
 * directory named by the lambda.home.dir system property, and reports every result through log.
 * run is the entry point: if bin/dataSourceTest.txt is absent it falls back to testSchema;
 * otherwise it reads that file and runs the hard-coded method test for matching lines. testSchema
 * reads bin/test/DataSanityTest.txt, where each line is a comment, a CLASS_PREFIX=, PROVIDER= or
 * TESTMODIFY directive, or a class name, and sends it to test, testProvider or
 * DataSourceImpl.testClass. The testModify field carries the TESTMODIFY setting forward, so a
 * directive affects only the lines after it. testSchema flushes and closes the output stream when
 * it finishes.
 */
package com.tallato.eem.service.dataengine.impl;

import com.tallato.eem.data.pub.DataEntryKey;
import com.tallato.eem.gui.datasource.DataFieldInfo;
import com.tallato.eem.gui.datasource.RecordHandle;
import com.tallato.eem.util.StringUtilities;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.rmi.RemoteException;
import java.util.Vector;

public class DataSourceTester
{

    /**
     * Target of every test call; its isStopTest is polled inside test so a user can stop a run
     * between classes.
     */
    DataSourceImpl _dataSource = null;

    /**
     * Optional sink for results; log skips it when null, and testSchema closes it at the end.
     */
    OutputStream _testOut = null;
    /**
     * Set by TESTMODIFY lines in DataSanityTest.txt and kept for all later lines; testProvider
     * also starts from it and only overrides it with true.
     */
    boolean testModify = false;  //flag represents whether to test push and pull of a class.
    
    public DataSourceTester(DataSourceImpl source, OutputStream out)
    {
        _dataSource = source;
        _testOut = out;
    }
    
    /**
     * Writes the message as given, with no newline added, so callers embed their own "\n"; bytes
     * use the platform default charset. Write errors are printed, not thrown, so logging never
     * stops a test.
     */
    private void log(String message)
    {
         // Read on every call, so console echo follows the property's current value; any value
         // other than exactly "true" disables it.
         String console = System.getProperty("lambda.dataengine.test.console");
        if (console != null && console.equals("true"))
        {
            System.out.println(message);
        }
        if (_testOut != null)
        {
            try
            {
                _testOut.write(message.getBytes());
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        
    }
    
    
    /**
     * Processes DataSanityTest.txt one line at a time in file order; errors on one entry are
     * logged and the loop moves to the next line. Without the file it only logs a message and
     * writes the closing banner.
     */
    public void testSchema() throws RemoteException
    {
       
        log("\n//////////////////////////////////\n");
        log("Data Schema Sanity Test Started.\n");
        log("//////////////////////////////////\n");
        String classTestResult;
        String homeDirName = System.getProperty("lambda.home.dir");
        
        //Check whether DataSanityTest.txt exists.  If yes, test all the classes in this configuration
        //file.
        File MOFfile = new File(homeDirName + File.separator + "bin" + File.separator + "test" + File.separator + "DataSanityTest.txt");
        if ( MOFfile.exists() ) //load all the MOFs in the configuration file
        {
           BufferedReader d = null;
            try
            {
                d = new BufferedReader(new InputStreamReader(new FileInputStream(MOFfile)));
            }
            catch (FileNotFoundException e)
            {
                log("Error happens during reading dataSourceTest.txt.  Test can not start.");
            }
           
            String mofclassname = null;
            try
            {
                mofclassname = d.readLine();
            }
            catch (IOException e)
            {
                log("Error happens during reading dataSourceTest.txt.  Test failed.");
            }
            while (mofclassname != null)
            {
                // Empty lines and lines starting with "//" are skipped as comments.
                if( mofclassname.length() > 0 && !mofclassname.startsWith("//"))
                {
                    if (mofclassname.startsWith("CLASS_PREFIX="))
                    {
                        // 13 is the length of "CLASS_PREFIX=", so "CLASS_PREFIX=Line" gives the
                        // prefix "Line".
                        String prefix = new String(mofclassname.substring(13));
                        if( prefix != null)
                        {
                            try{
                                // Top-level call with no indent; test rethrows a lost connection
                                // as IOException, which is logged here before moving on to the
                                // next line.
                                test("", prefix, testModify);
                            }
                            catch(IOException e)
                            {
                                log("Test Failed.  Connection to device is lost!  Test on Class_PREFIX of " + prefix + " con not continue.");
                            }
                           
                        }
                    }
                    else if (mofclassname.startsWith("PROVIDER="))
                    {
                        // 9 is the length of "PROVIDER=", so "PROVIDER=abc" names the file
                        // bin/test/abc.txt.
                        String provider = new String(mofclassname.substring(9));
                        if( provider != null)
                        { 
                            try{
                                testProvider(provider, "");
                              }
                            catch(IOException e)
                            {
                                log("Test Failed.  Connection to device is lost!  Test on the provider of " + provider + " can not continue.");
                            }
                            
                        }
                    }
                    else if (mofclassname.startsWith("TESTMODIFY"))
                    {
                        // The "TESTMODIFY" prefix must match case exactly, but the suffix check is
                        // case-insensitive: "TESTMODIFY=TRUE" turns it on, "TESTMODIFY=False" off,
                        // and any other ending leaves the flag as it was.
                        if(StringUtilities.toEnglishLowerCase(mofclassname).endsWith("=true"))
                        {
                            testModify = true;
                        }
                        else if(StringUtilities.toEnglishLowerCase(mofclassname).endsWith("=false"))
                        {
                            testModify = false;
                        }
                    }
                    else
                    {
                        // Any other line is taken as a class name and passed verbatim to testClass
                        // at depth 0 with no indent.
                        classTestResult = null;
                        try{
                            classTestResult = _dataSource.testClass(mofclassname, "", testModify, 0);
                        }
                        catch(IOException e)
                        {
                            // The exact message "Connection Lost" marks a dropped connection; any
                            // other IOException becomes a failure text carrying the exception, and
                            // the loop continues either way.
                            if ("Connection Lost".equals(e.getMessage()))
                            {
                                classTestResult ="Test Failed.  Connection to device is lost! Test on the class of " +
                                    mofclassname + " can not continue.";
                                log(classTestResult);
                            }
                            else
                            {
                                classTestResult = "Test Failed.  Test on the class of " + mofclassname + " failed: " + e.toString();
                            }
                          
                        }
                        log(classTestResult);
                    }
                }
                try
                {
                    // A read error ends the loop but keeps results already logged; the reader is
                    // still closed below.
                    mofclassname = d.readLine();
                }
                catch (IOException e1)
                {
                    e1.printStackTrace();
                    break;
                }
            }   
            try
            {
                d.close();
            }
            catch (IOException e2)
            {
                e2.printStackTrace();
            }
        }
        else
        {
            log("DataSanityTest.txt can not be found.  Test the whole schema.");
        }
        
        log("\n//////////////////////////////////\n");
        log("Data Schema Sanity Test Finished.\n");
        log("//////////////////////////////////\n");
        // Closing here ends the stream's use; further log calls would only hit the caught
        // IOException path.
        try
        {
            _testOut.flush();
            _testOut.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Reads <home>/bin/test/<providerName>.txt using the same line syntax as DataSanityTest.txt,
     * so PROVIDER= lines recurse into further provider files. Unlike testSchema, an IOException
     * from test, a nested provider or testClass is not handled per line: it propagates, ending
     * this provider and any enclosing ones up to testSchema's handler.
     */
    private void testProvider(String providerName, String indent) throws IOException
    {
        // Local to this call: TESTMODIFY lines in a provider file affect only that file's later
        // lines, never the shared field or nested providers.
        boolean providerTestModify = false;
        log("\nTest Provider:" + providerName + "\n");
        String classTestResult = null;
        // An empty name, as from a bare "PROVIDER=" line, logs the header and does nothing else.
        if( providerName.length() > 0)
        {
            String homeDirName = System.getProperty("lambda.home.dir");
            File providerConf = new File(homeDirName + File.separator + "bin" + File.separator + "test" + File.separator + providerName +".txt");
            if ( providerConf.exists()  ) //load all the MOFs in the configuration file
            {
                BufferedReader d = null;
                try
                {
                    d = new BufferedReader(new InputStreamReader(new FileInputStream(providerConf)));
                }
                catch (FileNotFoundException e)
                {
                    log("Error happens during reading" + homeDirName + File.separator + "bin" + File.separator + "test"+ File.separator + providerName +".txt. Test can not start.");
                }
               
                String mofclassname = null;
                try
                {
                    mofclassname = d.readLine();
                }
                catch (IOException e)
                {
                    log("Error happens during reading" + homeDirName + File.separator + "bin" + File.separator + "test"+ File.separator + providerName + ".txt. Test failed.");
                }
                while (mofclassname != null)
                {
                    if( mofclassname.length() > 0 && !mofclassname.startsWith("//"))
                    {
                        if (mofclassname.startsWith("CLASS_PREFIX="))
                        {
                            // Effective flag is true if either the field or the local flag is
                            // true; e.g. field false with local true gives true, and field true
                            // with local false stays true.
                            boolean toModify = testModify;
                            if(providerTestModify)
                            {
                                toModify = providerTestModify;
                            }
                            String prefix = new String(mofclassname.substring(13));
                            if( prefix != null)
                            {
                                test("", prefix, toModify);
                            }
                        }
                        else if (mofclassname.startsWith("PROVIDER="))
                        {
                            String provider = new String(mofclassname.substring(9));
                            if( provider != null)
                            { 
                                // Each nested provider starts with its own local flag set to
                                // false.
                                testProvider(provider, "");
                            }
                        }
                        else if (mofclassname.startsWith("TESTMODIFY"))
                        {
                            if(StringUtilities.toEnglishLowerCase(mofclassname).endsWith("=true"))
                            {
                                providerTestModify = true;
                            }
                            else if(StringUtilities.toEnglishLowerCase(mofclassname).endsWith("=false"))
                            {
                                providerTestModify = false;
                            }
                        }
                        else
                        {
                            classTestResult = null;
                            boolean toModify = testModify;
                            if(providerTestModify)
                            {
                                toModify = providerTestModify;
                            }
                            try
                            {
                                classTestResult = _dataSource.testClass(mofclassname, "", toModify, 0);
                            }
                            catch(IOException e)
                            {
                                // Logs the cause and the class being tested, then rethrows so the
                                // whole provider stops rather than trying later classes.
                                log(e.getMessage() + "\n");
                                log("Connection was lost when tests " + mofclassname);
                                throw e;
                            }
                          
                            log(classTestResult);
                        }
                    }
                    try
                    {
                        mofclassname = d.readLine();
                    }
                    catch (IOException e1)
                    {
                        e1.printStackTrace();
                        break;
                    }
                }   
                try
                {
                    d.close();
                }
                catch (IOException e2)
                {
                    e2.printStackTrace();
                }
            }
            else
            {
                // A missing provider file is logged and skipped; the caller continues with its
                // next line.
                log(homeDirName + File.separator + "bin" + File.separator + "test"+ File.separator + providerName +".txt can not be found.  Skip testing the provider.");
            }
        }
    }
    
    /**
     * First collects every class from enumerateClassNames("") whose lower-cased name contains the
     * lower-cased prefix anywhere, not only at the start, then tests each in enumeration order.
     * For prefix "line", "BCM_CoreTelephony_Line" matches. A user stop is checked after each class
     * in both loops and ends the method quietly.
     */
    private void test(String ind, String prefix, boolean toTestModify) throws IOException
    {
        String indent = new String(ind);
        // An empty prefix matches every class, since indexOf("") is 0 for any name.
        prefix = StringUtilities.toEnglishLowerCase(prefix);
        DataEntryKey[] classKeys = _dataSource.enumerateClassNames("");
        Vector subClassV = new Vector();
        String[] domainClasses = null;

        for (int i = 0; i < classKeys.length; i++)
        {
            
            DataEntryKey subclassKey = classKeys[i];
            String name = subclassKey.getClassName();
            if (StringUtilities.toEnglishLowerCase(name).indexOf(prefix) > -1)
            {
                subClassV.add(name);
            }
            if (_dataSource.isStopTest())//stop test by user
            {
                log(indent +  "Data Schema Sanity Test is stoped by user.");
                return;
            }
        }
        domainClasses = new String[subClassV.size()];
        subClassV.copyInto(domainClasses);
       
        for (int i = 0; i < domainClasses.length; i++)
        {
            
            String classResult = null;
            try{
                classResult = _dataSource.testClass(domainClasses[i], ind, toTestModify, 0);
            }
            catch (IOException e)
            {
                if ("Connection Lost".equals(e.getMessage()))
                {
                    // Rethrown with the same marker message so callers can recognise a lost
                    // connection; other failures become a result line and the loop goes on.
                    throw new IOException("Connection Lost");
                }
                classResult = indent + "Test Failed.  Test on the class of " + domainClasses[i] + " failed: " + e.toString();
            }
            log(classResult);
            if (_dataSource.isStopTest())//stop test by user
            {
                log(indent + "Data Schema Sanity Test is stoped by user.");
                return;
            }   
        }
    }
    
    /**
     * test method with user defined test
     */
     public void run()
     {
         // Any Throwable raised below, including a read error inside the loop, is caught at the
         // end, logged, and ends the run.
         try
         {
         
             String homeDirName = System.getProperty("lambda.home.dir");
             // Unlike DataSanityTest.txt, this file sits directly in bin, not bin/test.
             File MOFfile = new File(homeDirName + File.separator + "bin" + File.separator + "dataSourceTest.txt");
             if ( !MOFfile.exists()  ) //load regular test
            {
                log("dataSourceTest.txt can not be found.  Test the whole schema.");
                testSchema();
            }
             else
             {
                 //load dataSourceTest.txt
                 BufferedReader d = null;
                 try
                 {
                     d = new BufferedReader(new InputStreamReader(new FileInputStream(MOFfile)));
                 }
                 catch (FileNotFoundException e)
                 {
                     log("Error happens during reading dataSourceTest.txt.  Test can not start.");
                 }
                
                 String mofclassname = null;
                 try
                 {
                     mofclassname = d.readLine();
                 }
                 catch (IOException e)
                 {
                     log("Error happens during reading dataSourceTest.txt.  Test failed.");
                 }
                 
                 //read user defined test which are test on specific classes/methods rather than whole schema
                 while (mofclassname != null)
                 {
                     // Comment lines are not skipped here; only a line equal to "EX_SFLProvider"
                     // runs TestMethod, and every other non-empty line is logged with a null
                     // result.
                     if( mofclassname.length() > 0 )
                     {
                         String classTestResult = null;
                        if (mofclassname.equals("EX_SFLProvider"))
                        {
                            //test method.
                            classTestResult = TestMethod("\t");
                        }
                         log("Test Result for " + mofclassname + "\n" + classTestResult + "");
                     }
                     mofclassname = d.readLine();
                 }
             }
         }
         catch (Throwable e)
         {
             log("Error happens during reading Data Engine test.  Test failed." + e.toString());
         }
     }
     
     /**
      * Reads the "lost" field from the first EX_SFLProvider instance and logs its MaxValue, so at
      * least one instance must exist.
      */
     private void TestDynamicQualfier() throws RemoteException{
         RecordHandle[] instances = _dataSource.getInstances("EX_SFLProvider", null ,0);
         String [] names = {"lost"};
         DataFieldInfo [] dataFields = TestGetFieldsValue(instances[0], names);
         log("\nTestDynamicQualfier gets EX_SFLProvider instance lost property MaxValue quafier is" + dataFields[0].getMaxValue()+".\n");
     }
     
     /**
      * Fetches a table of BCM_CoreTelephony_Line with six fields, then uses the first row as
      * context for two further getTable calls whose names are passed as written; each step logs
      * the count and details of the first row, so every result must be non-empty.
      */
     private void TestEnumerateInstances()
     {
         String [] p =  {"TrunkMode", "LineLossPackage", "LineImpedence", "LineSignalling", "LineGain" , "LineAnswerMode"};
         RecordHandle[] lines = TestGetTableRecord(null, "BCM_CoreTelephony_Line", p);
         
         log("\nTestEnumerateInstances gets " + lines.length + " of " + lines[0].getClassName());
         
         String [] p1 =  {"SetDN"};
         RecordHandle[] sets = TestGetTableRecord(lines[0], "BCM_CoreTelephony_SetLineAssign(SecondaryLine).PrimarySet", p1);
         log("\nTestEnumerateInstances gets " + sets.length + " of " + sets[0].getClassName()+ " element name is" + sets[0].getInstanceName() );
         
         String [] p2 =  {"ParentModelPath"};
         RecordHandle[] mods = TestGetTableRecord(lines[0], "BCM_CoreTelephony_LineLocalModeRestriction(PrimaryLine).SecondaryMode", p2);
         log("\nTestEnumerateInstances gets " + mods.length + " of " + mods[0].getClassName()+ " element name is" + mods[0].getInstanceName());
         
         log("\nTestEnumerateInstances finished \n");
         
     }

    
    /**
     * Looks up the first EX_SFLProvider row, fetches the parameters of its setScore method, sets
     * the first two to the strings "66" and "77", invokes the method at depth 0, and formats each
     * returned field as an index, name and value line. RemoteExceptions are printed and execution
     * continues with the previous value.
     */
    private String TestMethod(String indent)
     {
         String result = "";
         RecordHandle[] EX_SFLProvider = null;
         try
         {
             EX_SFLProvider = _dataSource.getTable(null, "EX_SFLProvider", null, 0);
         }
         catch (RemoteException e)
         {
             e.printStackTrace();
         }
         
         String methodName = "setScore";
         // The empty-array default is what later steps see if the parameter lookup throws.
         DataFieldInfo[] parameters = new DataFieldInfo[0];
        try {
            parameters = _dataSource.getMethodParameters(EX_SFLProvider[0], methodName);
         } catch (RemoteException e) {
            e.printStackTrace();
         }
         
         parameters[0].setDataValue(new String("66"));
         parameters[1].setDataValue(new String("77"));
         
         DataFieldInfo[] methodReturns = new DataFieldInfo[0];
         try
         {
             methodReturns = _dataSource.invokeMethod(EX_SFLProvider[0], methodName, parameters, 0);
         }
         catch (RemoteException e)
         {
             e.printStackTrace();
         }
         
         result += new String("\nTestMethod got the return value of method " + methodName + " \n");
         for(int i = 0; i < methodReturns.length; i++)
         {
             // Each returned field must have a non-null data value, since toString is called on
             // it.
             result += new String("parameter [" + i + "] - name:" + methodReturns[i].getName() + " Value: " + methodReturns[i].getDataValue().toString()+ "\n");
         }
         
        return result;
    }
    
    

    
    /**
     * Fetches the named fields of the record and logs each one beside names[i], which relies on
     * results coming back in the same order as the names. Returns null if the call throws.
     */
    private DataFieldInfo[] TestGetFieldsValue(RecordHandle rHandle, String[] names)
    {
        DataFieldInfo [] fieldDefinitions = null;
        try{
            fieldDefinitions = _dataSource.getFieldValue(rHandle, names, 0);
            for(int i = 0; i < fieldDefinitions.length; i ++)
            {
                log("\nTestGetFieldsValue got the Value of " + names[i] + " " + fieldDefinitions[i].toString() +"\n");
            }
        }
        catch (RemoteException e)
        {
             e.printStackTrace();
        }
        return fieldDefinitions;
            
    }
    
    /**
     * Same pattern as TestGetFieldsValue but for field definitions; the result is logged beside
     * names[i] in the same order and is null on a RemoteException.
     */
    private DataFieldInfo[] TestGetFieldsDefinition(RecordHandle rHandle, String[] names)
    {
        DataFieldInfo [] fieldDefinitions = null;
        try{
            fieldDefinitions = _dataSource.getFieldDefinition(rHandle, names, 0);
            for(int i = 0; i < fieldDefinitions.length; i ++)
            {
                log("\nTestGetFieldsDefinition got the FieldsDefinition of " + names[i] + " " + fieldDefinitions[i].toString() +"\n");
            }
        }
        catch (RemoteException e)
        {
             e.printStackTrace();
        }
        return fieldDefinitions;
            
    }
    
    /**
     * Uses the data source passed in rather than the _dataSource field; the log line calls
     * toString on the result, so a failed lookup leaves it null there.
     */
    private RecordHandle TestGetClassRecord(DataSourceImpl dataSource, RecordHandle contest, String classname)
    {
        RecordHandle classkey = null;
        try{
            classkey = dataSource.getRecord(contest, classname, 0);
        }
        catch (RemoteException e)
        {
             e.printStackTrace();
        }
        log("\nTestGetClassRecord got the RecordHandle of " + classname + " " + classkey.toString()+ "\n");
        return classkey;
            
    }
    
    /**
     * Fetches the table of a class under an optional context record, requesting only the listed
     * fields, and logs every returned handle on its own line before returning the array.
     */
    private RecordHandle[] TestGetTableRecord(RecordHandle contest, String classname, String[] proeprtyList)
    {
        RecordHandle[] keys = null;
        try
        {
            keys = _dataSource.getTable(contest, classname, proeprtyList, 0);
        }
        catch (RemoteException e)
        {
             e.printStackTrace();
        }
        log("\nTestGetTableRecord got the RecordHandle of " + classname);
        for(int i = 0; i < keys.length; i ++)
        {
            log("\n  " + keys[i].toString());
        }
        return keys;
            
    }
    
}
