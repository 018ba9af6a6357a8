/*
 * Runs the file transfer service end to end. A class setup starts two BcmDevice web servers on
 * loopback addresses, writes two template files locally, then boots a SimpleMBeanServer whose
 * SessionBeanContainer loads a jar built from the deployment descriptor. Each test pushes the
 * files to one device with putMultipleFile, pulls them back into a folder named after the host
 * with getMultipleFile and compares bytes, while a wrong password or user must return false. Tests
 * depend on the system properties set in the setup and share the device folder; the teardown
 * closes the devices and stops the server.
 */
package com.tallato.eem.service.filetransfer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.tallato.eem.framework.ejb.SessionBeanContainer;
import com.tallato.eem.framework.mbeans.ObjectName;
import com.tallato.eem.framework.server.MBeanPropertySet;
import com.tallato.eem.framework.server.SimpleMBeanServer;
import com.tallato.eem.service.filetransfer.ejb.FileTransferSession;
import com.tallato.eem.service.filetransfer.ejb.FileTransferSessionHome;
import com.tallato.eem.service.filetransfer.mbean.FileTransferService;

import devices.BcmDevice;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;
import java.util.Random;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import javax.naming.InitialContext;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/*
 * Template files to and from the BCM device stand-in's web server (HTTPS 443, basic
 * authentication) through FileTransferService and, as TransferTemplate reaches it, through the
 * FileTransferSession bean in JNDI. Each test has a device of its own: a JVM keeps the
 * credentials a server took and offers them again.
 */
public class FileTransferTest
{
    /**
     * Root the devices serve from, set through BcmDevice.FOLDER_PROPERTY; each of PATHS resolves
     * beneath it.
     */
    private static File folder;
    /**
     * Holds the source files and, per host, the folder that files are copied back into.
     */
    private static File local;
    private static File[] files;
    /**
     * PATHS[i] is the device path for files[i]; the second name has a space in it, so the transfer
     * is checked with one.
     */
    private static final String[] PATHS = { "/oam/settemplate/Sales.tpl", "/oam/settemplate/Night shift.tpl" };
    /**
     * Index 0 is the device at .41 for the service test, index 1 the one at .42 for the session
     * bean test.
     */
    private static BcmDevice[] devices = new BcmDevice[2];

    @BeforeClass
    public static void start() throws Exception
    {
        // Everything lives under one temp directory, which also becomes lambda.home.dir.
        File tmp = Files.createTempDirectory("transfer").toFile();
        folder = new File(tmp, "device");
        local = new File(tmp, "local");
        local.mkdirs();
        System.setProperty(BcmDevice.FOLDER_PROPERTY, folder.getPath());
        System.setProperty("lambda.home.dir", tmp.getPath());
        // Set before the session test builds its InitialContext, so the lookup goes through this
        // factory.
        System.setProperty("java.naming.factory.initial", "com.tallato.eem.framework.naming.LambdaInitialContextFactory");
        // The fixed seed gives the same 100000 random bytes on each run, so one file is binary;
        // the other is UTF-8 text with non-ASCII letters.
        byte[] binary = new byte[100000];
        new Random(7).nextBytes(binary);
        files = new File[] { new File(local, "Sales.tpl"), new File(local, "Night shift.tpl") };
        Files.write(files[0].toPath(), binary);
        Files.write(files[1].toPath(), "BCM_Set_Template|Name=Night|Description=\u00e9t\u00e9\n".getBytes("UTF-8"));
        try
        {
            devices[0] = new BcmDevice("127.0.0.41", new File("stubs/devices/data/bcm/bcm50.txt"), null);
            devices[1] = new BcmDevice("127.0.0.42", new File("stubs/devices/data/bcm/bcm50.txt"), null);
        }
        catch (java.net.SocketException e)
        {
            // Assume turns the failure into a skipped class; stop still runs and closes only
            // devices that were created.
            Assume.assumeNoException("the device's web server port 443 needs root", e);
        }

        // the beans as the program deploys them: the shipped ejb-jar.xml, FileTransferService an MBean
        File jar = new File(tmp, "lambda-ejb.jar");
        // The jar holds only META-INF/ejb-jar.xml, the file loadEjb reads the bean definitions
        // from.
        JarOutputStream out = new JarOutputStream(new FileOutputStream(jar));
        out.putNextEntry(new ZipEntry("META-INF/ejb-jar.xml"));
        out.write(Files.readAllBytes(Paths.get("src/main/ejb/META-INF/ejb-jar.xml")));
        out.close();
        Properties beans = new Properties();
        // Each service is named lambda:service plus its simple name, the name invoke uses below.
        Class[] services = { SessionBeanContainer.class, FileTransferService.class };
        for (int i = 0; i < services.length; i++)
        {
            MBeanPropertySet set = new MBeanPropertySet();
            set.setName("lambda:service=" + services[i].getSimpleName());
            set.setClassName(services[i].getName());
            beans.put(set.getName(), set);
        }
        SimpleMBeanServer server = new SimpleMBeanServer();
        server.init(beans);
        server.start();
        // loadEjb returns TRUE on success, and the session test's JNDI lookup relies on it.
        assertEquals(Boolean.TRUE, server.invoke(new ObjectName("lambda:service=SessionBeanContainer"), "loadEjb",
                new Object[] { jar.getPath() }, new String[] { String.class.getName() }));
    }

    @AfterClass
    public static void stop()
    {
        // An entry stays null when device creation failed before it was assigned.
        for (int i = 0; i < devices.length; i++)
            if (devices[i] != null)
                devices[i].close();
        SimpleMBeanServer.quit();
    }

    /**
     * Checks both directions: each device file equals its source, and so does each copy under
     * local/host.
     */
    private static void assertMoved(String host) throws Exception
    {
        for (int i = 0; i < files.length; i++)
            assertArrayEquals(Files.readAllBytes(files[i].toPath()), Files.readAllBytes(new File(folder, PATHS[i]).toPath()));
        File back = new File(local, host);
        for (int i = 0; i < files.length; i++)
            assertArrayEquals(Files.readAllBytes(files[i].toPath()), Files.readAllBytes(new File(back, files[i].getName()).toPath()));
    }

    @Test
    public void theServicePutsAndGetsFilesByteForByteAndFailsOnAWrongPassword() throws Exception
    {
        FileTransferService service = FileTransferService.getCurrent();
        File back = new File(local, "127.0.0.41");
        // A wrong password returns false and leaves nothing on the device.
        assertFalse(service.putMultipleFile(null, "127.0.0.41", PATHS, files, "admin", "wrong"));
        assertFalse(new File(folder, PATHS[0]).exists());
        // Kept.tpl is put into the device folder directly, so the failed get below is about
        // authentication, not a missing file.
        new File(folder, "oam/settemplate").mkdirs();
        Files.write(new File(folder, "oam/settemplate/Kept.tpl").toPath(), new byte[] { 1, 2, 3 });
        assertFalse(service.getMultipleFile(null, "127.0.0.41", new String[] { "/oam/settemplate/Kept.tpl" }, back.getPath(), "admin", "wrong"));

        assertTrue(service.putMultipleFile(null, "127.0.0.41", PATHS, files, "admin", "bcm-pass"));
        assertTrue(service.getMultipleFile(null, "127.0.0.41", PATHS, back.getPath(), "admin", "bcm-pass"));
        assertMoved("127.0.0.41");
        // a file the device does not have
        assertFalse(service.getMultipleFile(null, "127.0.0.41", new String[] { "/oam/settemplate/None.tpl" }, back.getPath(), "admin", "bcm-pass"));
    }

    @Test
    public void serverFileListsStayUnderTheFileRoot() throws Exception
    {
        FileTransferService service = FileTransferService.getCurrent();
        String root = service.getRootDirectory().getPath();
        // The file root lists two entries, and its logs folder none.
        assertEquals(2, service.getFileList("").length);
        assertEquals(0, service.getFileList("logs").length);
        // Three ways out: the root's parent, two levels up from logs, and an absolute path
        // elsewhere; each must throw an IOException ending in "not found".
        String[] outside = { root + File.separator + "..", "logs" + File.separator + ".." + File.separator + "..", local.getPath() };
        for (int i = 0; i < outside.length; i++)
        {
            try
            {
                service.getFileList(outside[i]);
                fail(outside[i]);
            }
            catch (java.io.IOException e)
            {
                assertTrue(e.getMessage().endsWith("not found"));
            }
        }
    }

    @Test
    public void theSessionBeanInJndiDoesTheSame() throws Exception
    {
        // The home interface exists in JNDI only after start has loaded the jar.
        FileTransferSession session = ((FileTransferSessionHome) new InitialContext().lookup("FileTransferSession")).create();
        File back = new File(local, "127.0.0.42");
        // The put gives the host with port 443 and the get a bare host; both reach the same
        // device. The second call fails on a wrong user name.
        assertFalse(session.putMultipleFile(null, "127.0.0.42:443", PATHS, files, "admin", "wrong"));
        assertFalse(session.getMultipleFile(null, "127.0.0.42", PATHS, back.getPath(), "nobody", "bcm-pass"));
        assertTrue(session.putMultipleFile(null, "127.0.0.42:443", PATHS, files, "admin", "bcm-pass"));
        assertTrue(session.getMultipleFile(null, "127.0.0.42", PATHS, back.getPath(), "admin", "bcm-pass"));
        assertMoved("127.0.0.42");
    }
}
