/*
 * Drives the data engine through DataEngineDataSourceLocal connected to the BCMDriver cartridge.
 * It reads tables, records and field metadata; makes writes that a second connection sees; tests
 * the cache, new records, associations and a method call; then checks each refusal and the layer
 * it names. The third test builds a runtime home in a temp folder and starts this class's main in
 * a child JVM with bin as its working directory. There, program() starts a SimpleMBeanServer and
 * queries the cartridge, then writes answers.properties one level up for the parent to read. The
 * static block picks the event monitor class when the class is initialized, which happens in both
 * JVMs.
 */
package com.tallato.eem.service.dataengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ixrolio.optivity.configurator.ConfiguratorDriverContext;
import com.ixrolio.optivity.ncs.NCS;
import com.ixrolio.optivity.ncs.events.EventListener;
import com.ixrolio.optivity.ncs.events.ListenerResult;
import com.tallato.eem.events.DeviceAddressChangeLambdaEvent;
import com.tallato.eem.events.LambdaEvent;
import com.tallato.eem.events.LambdaEventListener;
import com.tallato.eem.framework.ejb.SessionBeanContainer;
import com.tallato.eem.framework.server.MBeanPropertySet;
import com.tallato.eem.framework.server.SimpleMBeanServer;
import com.tallato.eem.gui.datasource.DataFieldInfo;
import com.tallato.eem.gui.datasource.DataSourceException;
import com.tallato.eem.gui.datasource.RecordHandle;
import com.tallato.eem.service.cartridge.mbean.CartridgeManager;
import com.tallato.eem.service.dataengine.gui.DataEngineDataSource;
import com.tallato.eem.service.dataengine.gui.DataEngineDataSourceLocal;
import com.tallato.eem.service.dataengine.impl.DataEngineException;
import com.tallato.eem.service.dataengine.impl.DataEngineImpl;
import com.tallato.lps.bcm.BCMCartridge;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The data engine as StandalonePlugin joins it: DataEngineDataSourceLocal with the BCM cartridge
 * preloaded, over the BCM device stand-in (one in-memory device for all connections).
 */
public class DataEngineTest
{
    private static final String LAN = "BCM_LANEndpoint";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    static
    {
        // Set during class initialization, so it is already in place before NCS.getEventMonitor is
        // first called, both here and in the child JVM.
        System.setProperty("event.monitor.class", "com.tallato.eem.config.events.EventMonitorImpl");
    }

    /**
     * The order is: preload the cartridge class, take the driver's default connection properties,
     * set the data source ID, override ip, then connect. Each call builds a new data source, so
     * two calls give separate connections to the same device.
     */
    static DataEngineDataSourceLocal connect(String address) throws DataSourceException
    {
        DataEngineDataSourceLocal ds = new DataEngineDataSourceLocal(address);
        ds.setpreLoadCartridge("com.tallato.lps.bcm.BCMCartridge");
        Properties props = ds.getConnectionProperties("BCMDriver");
        ds.setDataSourceID(address);
        props.setProperty("ip", address);
        ds.connect("BCMDriver", props);
        return ds;
    }

    private static Object value(DataEngineDataSourceLocal ds, RecordHandle rh, String field) throws DataSourceException
    {
        // Reads a single field and returns the value of its only DataFieldInfo.
        return ds.getFieldValue(rh, new String[] { field }, 0)[0].getDataValue();
    }

    /** An attempt the data engine must refuse */
    abstract static class Refused
    {
        /**
         * The call that should be refused; it is implemented in an anonymous subclass.
         */
        abstract void attempt() throws Throwable;

        /**
         * Returns the DataSourceException that attempt throws. Any other Throwable propagates, and
         * a normal return raises AssertionError, so each use both proves a refusal and returns it
         * for inspection.
         */
        DataSourceException refusal() throws Throwable
        {
            try
            {
                attempt();
            }
            catch (DataSourceException e)
            {
                return e;
            }
            throw new AssertionError("not refused");
        }
    }

    @Test
    public void recordsFieldsWritesMethodsAndAssociationsReachTheDevice() throws Throwable
    {
        DataEngineDataSourceLocal ds = connect("127.0.0.1");
        // A null parent lists every instance of the class; the field array names the fields to
        // read with it.
        RecordHandle[] lans = ds.getTable(null, LAN, new String[] { LAN + ".IPAddress" }, 0);
        assertEquals(2, lans.length);
        assertEquals("LAN 1", lans[0].getInstanceName());
        DataFieldInfo ip = ds.getFieldValue(lans[0], new String[] { LAN + ".IPAddress" }, 0)[0];
        assertEquals("127.0.0.1", ip.getDataValue());
        assertEquals(15, ip.getMaxLen());
        assertFalse(ip.isReadOnly());
        // hasSideEffect answers "instance" for the IP address field.
        assertEquals("instance", ds.hasSideEffect(LAN + ".IPAddress"));

        RecordHandle system = ds.getRecord(null, "BCM_System", 0);
        DataFieldInfo upTime = ds.getFieldValue(system, new String[] { "BCM_System.SysUpTime" }, 0)[0];
        assertEquals(new Long(86400), upTime.getDataValue());
        // The maximum reported for up time is the largest unsigned 32-bit value.
        assertEquals(4294967295L, upTime.getMaxValue());
        assertTrue(upTime.isReadOnly());

        // a write reaches the device, which a second connection reads; an IP address write tells the listeners
        final Vector events = new Vector();
        // Registered on the NCS event monitor, whose class the static block chose; every event is
        // collected into events.
        NCS.getEventMonitor().addListener(new LambdaEventListener() {
            public ListenerResult handleLambdaEvent(LambdaEvent event)
            {
                events.addElement(event);
                return EventListener.OK;
            }
        });
        ds.setFieldValue(system, new String[] { "BCM_System.Contact" }, new Object[] { "Operations" }, 0);
        // A second, separate connection, so its read of Contact shows that the first write reached
        // the device.
        DataEngineDataSourceLocal other = connect("127.0.0.1");
        RecordHandle otherSystem = other.getRecord(null, "BCM_System", 0);
        assertEquals("Operations", value(other, otherSystem, "BCM_System.Contact"));
        // Writing a LAN endpoint's IP address is what should produce the
        // DeviceAddressChangeLambdaEvent checked next.
        ds.setFieldValue(lans[1], new String[] { LAN + ".IPAddress" }, new Object[] { "192.168.2.2" }, 0);
        assertTrue(events.elementAt(0) instanceof DeviceAddressChangeLambdaEvent);

        // the cache serves a second read until the record is discarded
        other.setFieldValue(otherSystem, new String[] { "BCM_System.Location" }, new Object[] { "Lab 2" }, 0);
        // ds still answers from its cache after the other connection's write, and only after
        // discardInstanceFromCache does it read the device again.
        assertEquals("Lab 1", value(ds, system, "BCM_System.Location"));
        ds.discardInstanceFromCache(system, 0);
        assertEquals("Lab 2", value(ds, system, "BCM_System.Location"));

        // a new record is the device's once committed
        RecordHandle lan3 = ds.createNewRecord(LAN, 0);
        ds.setFieldValue(lan3, new String[] { LAN + ".DeviceID", LAN + ".ElementName", LAN + ".IPAddress" },
                new Object[] { "LAN3", "LAN 3", "192.168.3.1" }, 0);
        DataFieldInfo mask = ds.getFieldValue(lan3, new String[] { LAN + ".SubnetMask" }, 0)[0];
        assertEquals("", mask.getDataValue());
        assertFalse(mask.isReadOnly());
        // After the commit both connections list three endpoints, and the other connection's third
        // row holds the new IP address.
        assertTrue(ds.commitNewRecord(lan3, 0));
        assertEquals(3, ds.getTable(null, LAN, null, 0).length);
        assertEquals("192.168.3.1", value(other, other.getTable(null, LAN, null, 0)[2], LAN + ".IPAddress"));
        // deleteInstance removes the committed record from the device, so the table is back to
        // two.
        ds.deleteInstance(lan3, 0);
        assertEquals(2, ds.getTable(null, LAN, null, 0).length);

        // An association path written as the association class, then the role of the given record
        // in parentheses, then the other role; here it lists the system's LAN endpoints.
        RecordHandle[] parts = ds.getTable(system, "BCM_SystemLANEndpoint(GroupComponent).PartComponent",
                new String[] { LAN + ".DeviceID" }, 0);
        assertEquals(2, parts.length);
        assertEquals("LAN2", value(ds, parts[1], LAN + ".DeviceID"));

        // Reboot answers 0 and touches the whole system (SideEffect "instance"): its up time is read again
        DataFieldInfo[] reboot = ds.getMethodParameters(system, "Reboot");
        // The parameter array comes from getMethodParameters and is filled before invoking;
        // element 1 of the result carries the answer 0.
        reboot[0].setDataValue(new Long(5));
        assertEquals(new Long(0), ds.invokeMethod(system, "Reboot", reboot, 0)[1].getDataValue());
        // The cached up time of 86400 is replaced by the device's new 0, because the Reboot side
        // effect makes the engine read the system again.
        assertEquals(new Long(0), value(ds, system, "BCM_System.SysUpTime"));

    }

    @Test
    public void refusalsKeepTheLayerTheyComeFrom() throws Throwable
    {
        assertTrue(new Refused() {
            void attempt() throws Throwable
            {
                // An address where nothing answers; the description shows the refusal comes from
                // the device adaptor layer.
                connect("203.0.113.10");
            }
        }.refusal().getDescription().startsWith("#DEVICE#BCM#BCMDataAdaptor#Could not connect"));

        final DataEngineDataSourceLocal ds = connect("127.0.0.1");
        final RecordHandle system = ds.getRecord(null, "BCM_System", 0);
        DataSourceException readOnly = new Refused() {
            void attempt() throws Throwable
            {
                // Writing a read-only field is refused by the device adaptor, and the refusal
                // names its layer, provider and adaptor.
                ds.setFieldValue(system, new String[] { "BCM_System.SysUpTime" }, new Object[] { new Long(5) }, 0);
            }
        }.refusal();
        assertEquals("DEVICE|BCM|BCMDataAdaptor", readOnly.getLayerOnError() + "|" + readOnly.getProviderName() + "|" + readOnly.getAdaptorName());
        assertTrue(readOnly.getDescription().endsWith("SysUpTime is read-only"));

        // the device lets the associations be read only; an unknown class is the schema's error
        assertTrue(new Refused() {
            void attempt() throws Throwable
            {
                ds.createNewRecord("BCM_SystemLANEndpoint", 0);
            }
        }.refusal().getDescription().endsWith("The device does not let you change BCM_SystemLANEndpoint."));
        // Reading the association still works after the refused create.
        assertEquals(2, ds.getTable(system, "BCM_SystemLANEndpoint(GroupComponent)", null, 0).length);
        String unknown = new Refused() {
            void attempt() throws Throwable
            {
                ds.getTable(null, "BCM_Nothing", null, 0);
            }
        }.refusal().getDescription();
        // A class missing from the schema is refused by the Data Engine layer, not the device.
        assertTrue(unknown, unknown.startsWith("#Data Engine#") && unknown.endsWith("DataEntryException: The data schema has no class BCM_Nothing."));

        RecordHandle blank = ds.createNewRecord(LAN, 0);
        // Deleting a new record answers true once and false for a handle already deleted.
        assertTrue(ds.deleteNewRecord(blank, 0));
        assertFalse(ds.deleteNewRecord(blank, 0));
    }

    @Test
    public void theProgramServesTheCartridgeThroughJndiAndTestsItsSchema() throws Exception
    {
        File home = tmp.getRoot();
        // The home layout the child program expects: bin/logs gets the schema test report,
        // bin/test holds the sanity test input, and the deploy jar carries only ejb-jar.xml.
        File bin = new File(home, "bin");
        new File(bin, "logs").mkdirs();
        new File(bin, "test").mkdirs();
        Files.copy(Paths.get("src/main/home/bin/test/DataSanityTest.txt"), new File(bin, "test/DataSanityTest.txt").toPath());
        new File(home, "server/default/deploy").mkdirs();
        ZipOutputStream ejb = new ZipOutputStream(new FileOutputStream(new File(home, "server/default/deploy/lambda-ejb.jar")));
        ejb.putNextEntry(new ZipEntry("META-INF/ejb-jar.xml"));
        ejb.write(Files.readAllBytes(Paths.get("src/main/ejb/META-INF/ejb-jar.xml")));
        ejb.close();
        // bcm.zip as mvn package packs it: the cartridge's classes, its root view model and manifest
        new File(home, "registry/cartridges").mkdirs();
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(home, "registry/cartridges/bcm.zip")));
        zip.putNextEntry(new ZipEntry("manifest"));
        zip.write(("driver=" + BCMCartridge.class.getName() + "\n").getBytes());
        // The folder the cartridge classes were loaded from. Every regular file under the
        // cartridge package is copied into the zip under its path relative to that folder.
        File classes = new File(BCMCartridge.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        Object[] files = Files.walk(new File(classes, "com/tallato/lps/bcm").toPath()).toArray();
        for (int i = 0; i < files.length; i++)
        {
            if (Files.isRegularFile((java.nio.file.Path) files[i]))
            {
                zip.putNextEntry(new ZipEntry(classes.toPath().relativize((java.nio.file.Path) files[i]).toString()));
                zip.write(Files.readAllBytes((java.nio.file.Path) files[i]));
            }
        }
        zip.putNextEntry(new ZipEntry("bcm40.vml"));
        // The root view model, read from the test class path.
        zip.write(getClass().getResourceAsStream("/bcm40.vml").readAllBytes());
        zip.close();

        // Runs this class's main in a new JVM with the same class path, a JNDI factory, and home
        // and cartridge paths given relative to bin, its working directory.
        Process program = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
                "-Djava.naming.factory.initial=com.tallato.eem.framework.naming.LambdaInitialContextFactory", "-Dlambda.home.dir=..",
                "-Dcartridge.directory=../registry/cartridges", getClass().getName()).directory(bin).redirectErrorStream(true).start();
        // Output and errors are merged and read to the end before waitFor, so the child cannot
        // block on a full pipe; the text becomes the assertion message.
        String out = new String(program.getInputStream().readAllBytes());
        assertEquals(out, 0, program.waitFor());
        Properties answers = new Properties();
        answers.load(new FileInputStream(new File(home, "answers.properties")));
        // Instance names are joined with a trailing "|", as program() builds them.
        assertEquals("LAN 1|LAN 2|", answers.getProperty("table"));
        // The driver's class loader shows that BCMDriver was loaded from bcm.zip rather than from
        // the test class path.
        assertEquals("com.ixrolio.optivity.configurator.CartridgeZipFileClassLoader", answers.getProperty("loader"));
        assertTrue(answers.getProperty("login"), answers.getProperty("login").contains("Could not connect"));
        // Takes the first file in logs as the schema test report, which assumes the run writes
        // only one file there.
        String report = new String(Files.readAllBytes(new File(bin, "logs").listFiles()[0].toPath()));
        assertTrue(report, report.contains("Test Succeed: Reference test passed on BCM_SystemLANEndpoint")
                && report.contains("Test Succeed: Property test passed on BCM_LANEndpoint") && !report.contains("Failed"));
    }

    /** In the bin folder of the runtime home: the MBean server with the session beans and cartridges. */
    public static void main(String[] args)
    {
        try
        {
            // Any Throwable prints its stack trace and exits with status 1, which fails the
            // parent's waitFor assertion with this output attached.
            program();
        }
        catch (Throwable e)
        {
            e.printStackTrace();
            System.exit(1);
        }
    }

    private static void program() throws Throwable
    {
        Properties beans = new Properties();
        // Each service's MBean name is "lambda:service=" followed by its simple class name, for
        // example lambda:service=CartridgeManager.
        Class[] services = { SessionBeanContainer.class, CartridgeManager.class };
        for (int i = 0; i < services.length; i++)
        {
            MBeanPropertySet set = new MBeanPropertySet();
            set.setName("lambda:service=" + services[i].getName().substring(services[i].getName().lastIndexOf('.') + 1));
            set.setClassName(services[i].getName());
            beans.put(set.getName(), set);
        }
        SimpleMBeanServer server = new SimpleMBeanServer();
        // init takes the property sets, keyed by MBean name, and must come before start.
        server.init(beans);
        server.start();

        // Unlike the Local class, this data source is used only after the server has started its
        // session beans and cartridges.
        DataEngineDataSource ds = new DataEngineDataSource();
        Properties props = ds.getConnectionProperties("BCMDriver");
        props.setProperty("ip", "127.0.0.1");
        ds.connect("BCMDriver", props);
        RecordHandle[] lans = ds.getTable(null, LAN, null, 0);
        String table = "";
        for (int i = 0; i < lans.length; i++)
            table += lans[i].getInstanceName() + "|";
        // Runs the schema test, whose report is checked in the logs folder.
        ds.startSchemaTest();
        Properties answers = new Properties();
        answers.setProperty("table", table);
        answers.setProperty("loader", ConfiguratorDriverContext.getCurrent().getDriver("BCMDriver").getClass().getClassLoader().getClass().getName());
        // the data engine's own login goes through the cartridge's device adaptors
        props.setProperty("ip", "127.0.0.2");
        try
        {
            new DataEngineImpl("BCMDriver").connect(props);
            answers.setProperty("login", "accepted");
        }
        catch (DataEngineException e)
        {
            answers.setProperty("login", e.getMessage());
        }
        // The parent reads this file from the home folder, one level above bin.
        answers.store(new FileOutputStream("../answers.properties"), null);
        SimpleMBeanServer.quit();
        // Exit status 0 is what the parent asserts.
        System.exit(0);
    }
}
