/*
 * Runs StandaloneEngine and StandalonePlugin with no display, writing their getConfig XML into
 * byte buffers. Two text helpers check that XML: data pulls the type and value of a field, and
 * count counts occurrences of a fragment. The plugin test also swaps System.out for a buffer,
 * because a failed connect is reported there rather than thrown.
 */
package com.tallato.eem.gui.viewengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tallato.eem.gui.datasource.ResourceLoader;
import com.tallato.eem.gui.viewengine.test.TestDataSource;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * The view engine without a screen: StandaloneEngine over ViewEngineTest's BCM40.vml and
 * TestDataSource, and StandalonePlugin over the BCM cartridge stand-in.
 */
public class StandaloneEngineTest
{
    /** The type and value of the first Data element of a field-ref */
    static String data(String xml, String fieldRef)
    {
        // fieldRef is put into the pattern unquoted, so its dots match any character, and \s*
        // allows a line break before Data. The result is "type:value", or null when there is no
        // match, which makes a failing assertEquals show null.
        Matcher m = Pattern.compile("field-ref=\"" + fieldRef + "\">\\s*<Data dataType=\"(\\w+)\" dataValue=\"([^\"]*)\"").matcher(xml);
        return m.find() ? m.group(1) + ":" + m.group(2) : null;
    }

    static int count(String text, String part)
    {
        // The limit of -1 keeps trailing empty pieces, so the count is right even when the text
        // ends with part. For example, "a<Row b<Row " splits into three pieces, which gives 2.
        return text.split(Pattern.quote(part), -1).length - 1;
    }

    @Test
    public void getConfigWritesEachFieldWithItsValue() throws Exception
    {
        StandaloneEngine engine = new StandaloneEngine(new TestDataSource());
        // Resource names are resolved against TestDataSource's package, and loadCustomClass
        // returns null, so the view spec gets no custom classes.
        engine.parseViewSpec(new ResourceLoader() {
            public InputStream getResource(String name)
            {
                return TestDataSource.class.getResourceAsStream(name);
            }

            public Object loadCustomClass(String className)
            {
                return null;
            }
        }, TestDataSource.class.getResourceAsStream("BCM40.vml"));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        engine.getConfig(out);
        String xml = out.toString();
        assertEquals("String:scalar String", data(xml, "TestRecord.NameSTRING"));
        assertEquals("Long:27703", data(xml, "TestRecord.CountLONG"));
        assertEquals("Double:17.56", data(xml, "TestRecord.RateDOUBLE"));
        assertEquals("Boolean:true", data(xml, "TestRecord.EnabledBOOLEAN"));
        assertEquals("String:Value2", data(xml, "TestRecord.ChoiceCOMBOSTRING"));
        assertTrue(xml.contains("maxLen=\"15\"") && xml.contains("<Value value=\"Value3\"/>"));
        assertEquals(20, count(xml, "<Row "));
        assertEquals("Date:2004-04-07 00:00:00", data(xml, "TestRow.CreatedDATE"));
        assertTrue(xml.contains("<TreeNode id=\"fields\" title=\"Fields\">"));
    }

    @Test
    public void standalonePluginDumpsTheBcmAndReportsAFailedConnect() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The plugin takes an address, a user, a password and a fourth string; its first getConfig
        // argument is null here.
        new StandalonePlugin("127.0.0.1", "admin", "bcm-pass", "public").getConfig(null, out);
        String xml = out.toString();
        assertEquals("String:BCM400", data(xml, "BCM_System.Name"));
        assertEquals(2, count(xml, "<Row recordHandle=\"Record Handle: classname=BCM_LANEndpoint "));
        assertTrue(xml.contains("dataValue=\"LAN1\"") && xml.contains("dataValue=\"192.168.2.1\""));

        PrintStream stdout = System.out;
        ByteArrayOutputStream said = new ByteArrayOutputStream();
        // System.out is restored in finally even if getConfig throws.
        System.setOut(new PrintStream(said, true));
        try
        {
            new StandalonePlugin("127.0.0.2", "admin", "bcm-pass", "public").getConfig(null, out);
        }
        finally
        {
            System.setOut(stdout);
        }
        assertTrue(said.toString(), said.toString().contains("#DEVICE#BCM#BCMDataAdaptor#Could not connect"));
    }
}
