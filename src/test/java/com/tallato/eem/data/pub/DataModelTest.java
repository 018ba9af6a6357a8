/*
 * Builds MofClass schema objects from DataModelBean subclasses and checks what they report: keys,
 * qualifiers, Java types and ranges, CIM forms, value conversion, DMTF date-times and key strings.
 * build() gives each bean a proxy factory handle before asking for its class, so the bean's create
 * calls run against that handle. The first test reads one class from the data-entry side and from
 * its CIMClass. It then does the same for an association subclass. The other tests use
 * DataEntryValue, DataEntryDateTime and DataEntryKey directly, with no bean.
 */
package com.tallato.eem.data.pub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.tallato.eem.data.mof.MofClass;
import com.tallato.eem.gui.datasource.DataSourceException;
import com.tallato.eem.gui.datasource.RecordHandle;
import com.tallato.eem.service.dataengine.cimom.DataModelBean;
import com.tallato.eem.service.dataengine.impl.DataEntryObjectFactoryHandle;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import java.util.Date;
import java.util.Vector;

import javax.wbem.cim.CIMClass;
import javax.wbem.cim.CIMDataType;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.cim.CIMProperty;

import org.junit.Test;

public class DataModelTest
{
    /**
     * Shared qualifier and parameter types, also used by the anonymous association bean in the
     * first test.
     */
    private static final DataEntryDataType BOOL = new DataEntryDataType(CIMDataType.BOOLEAN);
    private static final DataEntryDataType UINT32 = new DataEntryDataType(CIMDataType.UINT32);

    // A schema bean as a cartridge writes one: BCM_System with a key, a ValueMap property and a method
    static class SystemBean extends DataModelBean
    {
        public String[] getSubClassNames()
        {
            // An empty array, so the bean reports no subclasses.
            return new String[0];
        }

        public MofClass getDataEntryClass()
        {
            try
            {
                // The IN qualifier set to true is what makes the test's isInParameter check on
                // Delay pass.
                DataEntryParameter delay = createParameter("Delay", 0, UINT32, new DataEntryQualifier[] { createQualifier("IN", Boolean.TRUE, BOOL) });
                // The arguments are class name, superclass, class qualifiers (none here),
                // properties and methods. Name's Key qualifier has a null value, yet the test
                // finds Name as the only key, so the qualifier's presence is enough.
                return new MofClass("BCM_System", "BCM_ManagedElement", null, new DataEntryProperty[] {
                        createProperty("Name", (Object) null, DataEntryDataType.STRING_TYPE, new DataEntryQualifier[] {
                                createQualifier("Key", (Object) null, BOOL), createQualifier("MaxLen", new Long(32), UINT32) }),
                        createProperty("Speed", (Object) null, new DataEntryDataType(CIMDataType.UINT16), new DataEntryQualifier[] {
                                createQualifier("ValueMap", new Object[] { "10", "100" }, DataEntryDataType.STRING_TYPE),
                                createQualifier("Write", Boolean.FALSE, BOOL) }) },
                        new DataEntryMethod[] { createMethod("Reboot", null, null, 0, UINT32, new DataEntryParameter[] { delay }, null) });
            }
            catch (DataEntryException e)
            {
                // The create calls declare DataEntryException, and getDataEntryClass declares
                // none, so the checked exception is wrapped in an unchecked one.
                throw new IllegalStateException(e);
            }
        }
    }

    // The class of a bean that the data engine's factory hands a default type for every qualifier
    private static MofClass build(DataModelBean bean)
    {
        // Every call on the proxy, whatever its method, answers a DataEntryQualifierType named by
        // its first argument. So each call must pass the qualifier name first, as a String. The
        // handle is set before getDataEntryClass is called, because the bean's create calls run
        // inside that method.
        bean.setDataEngineHandle((DataEntryObjectFactoryHandle) Proxy.newProxyInstance(DataModelTest.class.getClassLoader(),
                new Class[] { DataEntryObjectFactoryHandle.class }, new InvocationHandler() {
                    public Object invoke(Object proxy, Method m, Object[] args)
                    {
                        return new DataEntryQualifierType((String) args[0], null);
                    }
                }));
        return bean.getDataEntryClass();
    }

    @Test
    public void schemaBeanClassAnswersKeysQualifiersTypesAndRanges() throws Exception
    {
        MofClass system = build(new SystemBean());
        DataEntryProperty[] keys = system.getKeyPropertys();
        assertEquals(1, keys.length);
        assertEquals("Name", keys[0].getName());
        // Lookups by name ignore case here: speed, maxlen, reboot and delay all find the
        // mixed-case members.
        assertFalse(system.getProperty("speed").isKey());
        // The MaxLen value goes through Number so the check does not depend on which boxed class
        // the CIM qualifier holds.
        assertEquals(32L, ((Number) keys[0].getQualifier("maxlen").getCIMQualifier().getValue().getValue()).longValue());
        DataEntryProperty speed = system.getProperty("Speed");
        // The same ValueMap qualifier gives a String[] from the data-entry value but a Vector in
        // its CIM form.
        String[] valueMap = (String[]) speed.getQualifier("ValueMap").getValue().getArrayValue();
        assertEquals("100", valueMap[1]);
        assertTrue(speed.getQualifier("ValueMap").getCIMQualifier().getValue().getValue() instanceof Vector);
        assertEquals(Boolean.FALSE, speed.getQualifier("Write").getValue().getValue());
        // uint16 maps to Integer, and its range ends at 65535, so 65536 is not valid.
        assertEquals(Integer.class, speed.getJavaType());
        assertEquals(65535L, speed.getType().getTypeMaxValue());
        assertFalse(speed.getType().isValid(new Long(65536)));
        assertEquals("uint16", speed.getType().getFriendlyType());
        assertTrue(system.getMethod("reboot").getParameter("delay").isInParameter());
        // A uint32 return type maps to Long, because uint32 values do not fit in an int.
        assertEquals(Long.class, system.getMethod("Reboot").getReturnType().getJavaType());
        // An unknown method name gives null, not an exception.
        assertNull(system.getMethod("Reset"));
        assertFalse(system.isAssociation());

        // The CIM form keeps the superclass name, and a new instance of it lists Name as its first
        // key property.
        CIMClass cc = system.getCIMClass();
        assertEquals("BCM_ManagedElement", cc.getSuperClass());
        Vector instanceKeys = cc.newInstance().getKeyValuePairs();
        assertEquals("Name", ((CIMProperty) instanceKeys.elementAt(0)).getName());

        // This anonymous subclass builds an association: the Association qualifier is true, and
        // GroupComponent has no data type but names BCM_System as its reference class.
        MofClass link = build(new SystemBean() {
            public MofClass getDataEntryClass()
            {
                try
                {
                    return new MofClass("BCM_SystemLANEndpoint", null, new DataEntryQualifier[] { createQualifier("Association", Boolean.TRUE, BOOL) },
                            new DataEntryProperty[] { createProperty("GroupComponent", (Object) null, null, "BCM_System",
                                    new DataEntryQualifier[] { createQualifier("Key", Boolean.TRUE, BOOL) }) }, null);
                }
                catch (DataEntryException e)
                {
                    throw new IllegalStateException(e);
                }
            }
        });
        assertTrue(link.isAssociation() && link.getCIMClass().isAssociation());
        assertTrue(link.getAllProperties()[0].isReference());
        // A reference property maps to RecordHandle, and its CIM type keeps the referenced class
        // name.
        assertEquals(RecordHandle.class, link.getAllProperties()[0].getJavaType());
        assertEquals("BCM_System", ((CIMProperty) link.getCIMClass().getProperties().elementAt(0)).getType().getRefClassName());
    }

    @Test
    public void valuesAreConvertedToTheirTypeAndOutOfRangeOnesRefused() throws Exception
    {
        // String input is parsed into the Java class of the CIM type, so "5" becomes a Long for
        // uint32.
        assertEquals(new Long(5), DataEntryValue.createDataEntryValue("5", CIMDataType.UINT32).getValue());
        assertEquals(Boolean.TRUE, DataEntryValue.createDataEntryValue("true", CIMDataType.BOOLEAN).getValue());
        // 4294967296 is one above the uint32 maximum, -1 is below zero and "five" is not a number.
        // All three get the same out-of-range message, with level ERROR_INVALID_ENTRY.
        String[] refused = { "4294967296", "-1", "five" };
        for (int i = 0; i < refused.length; i++)
        {
            try
            {
                DataEntryValue.createDataEntryValue(refused[i], CIMDataType.UINT32);
                fail(refused[i]);
            }
            catch (DataEntryException e)
            {
                assertEquals("The value " + refused[i] + " is out of range for uint32.", e.getMessage());
                assertEquals(DataSourceException.ERROR_INVALID_ENTRY, e.getLevel());
            }
        }
        // Mixed String and Integer elements are each converted to sint8, so element 1 (Integer 2)
        // comes back as Byte 2 inside a Vector.
        DataEntryValue array = new DataEntryValue(new Object[] { "1", new Integer(2) }, new DataEntryDataType(CIMDataType.SINT8));
        assertTrue(array.getType().isArrayType());
        assertEquals(new Byte((byte) 2), ((Vector) array.getValue()).elementAt(1));
        // The default value for sint64 is a Long of zero.
        assertEquals(new Long(0), new DataEntryDataType(CIMDataType.SINT64).getDefaultValue().getValue());
    }

    @Test
    public void dmtfDateTimeRoundTrips()
    {
        // A DMTF value is 14 digits of date and time, a dot, six fraction digits, a sign and a
        // three-digit offset in minutes. 1074623124999 is that instant in milliseconds since the
        // epoch.
        DataEntryDateTime dt = new DataEntryDateTime("20040120152524.999000-180");
        // 15:25:24.999 three hours behind UTC
        assertEquals(1074623124999L, dt.getDate().getTime());
        Date now = new Date(1700000000123L);
        // The 123 milliseconds survive because the six fraction digits hold microseconds. The
        // string is always the 25 characters counted above.
        String dmtf = new DataEntryDateTime(now).toString();
        assertEquals(25, dmtf.length());
        assertEquals(now, new DataEntryDateTime(dmtf).getDate());
        try
        {
            // A string that is not in DMTF form is refused with IllegalArgumentException.
            new DataEntryDateTime("2004-01-20");
            fail();
        }
        catch (IllegalArgumentException e)
        {
        }
    }

    @Test
    public void recordHandleOfAKeyGivesItsKeyValues()
    {
        // The key string holds name=value pairs separated by commas: a quoted string value and an
        // unquoted number.
        DataEntryKey key = new DataEntryKey("BCM_System", "Name=\"sys 1\",Index=2");
        RecordHandle rh = new RecordHandle(key, key.getClassName(), key.getElementnName());
        // getFirstKey gives the value of the first pair without its quotes.
        assertEquals("sys 1", rh.getFirstKey());
        // Handles built from two separately parsed but equal keys compare equal.
        assertEquals(new RecordHandle(new DataEntryKey("BCM_System", "Name=\"sys 1\",Index=2"), "BCM_System", ""), rh);
        // toString joins the class name and the key string with a dot.
        assertEquals("BCM_System.Name=\"sys 1\",Index=2", key.toString());
        // A key string with no name=value pair gives an empty first key.
        assertEquals("", new RecordHandle(new DataEntryKey("BCM_System", "Unknow device key"), "BCM_System", "").getFirstKey());

        // an association's key holds the keys it references
        String devKey = "GroupComponent=\"BCM_System.Name=\"s1\"\",PartComponent=\"BCM_LANEndpoint.DeviceID=\"e,1\"\"";
        // Each reference value is a quoted object path that carries its own quoted keys. The comma
        // inside "e,1" must not split the pairs when the string is parsed.
        CIMObjectPath path = new DataEntryKey("BCM_SystemLANEndpoint", devKey).getCIMObjectPath();
        // The second key's value is parsed into a nested CIMObjectPath, not left as a string.
        CIMObjectPath part = (CIMObjectPath) ((CIMProperty) path.getKeys().elementAt(1)).getValue().getValue();
        assertEquals("BCM_LANEndpoint", part.getObjectName());
        assertEquals("DeviceID=\"e,1\"", part.getDeviceKey());
        // getDeviceKey puts the key string back exactly as it was given.
        assertEquals(devKey, path.getDeviceKey());
        // The path also equals one parsed from the full form, which has host and namespace before
        // the class name.
        assertEquals(path, new CIMObjectPath("//127.0.0.1/root/cimv2:BCM_SystemLANEndpoint." + devKey));
    }
}
