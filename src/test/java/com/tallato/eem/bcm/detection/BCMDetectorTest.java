/*
 * Tests BCMDetector only through the Detector interface, getting it by display name from a
 * DetectionService that was given its class name. Two BcmDevice instances on separate loopback
 * addresses answer its requests from data files. The detector, both devices and the temp cartridge
 * file are static and shared by all tests: they are made once in startDevices and released in
 * stopDevices. stopDevices also clears the transport-protocol property, so a test that fails
 * between setting and clearing it does not affect later classes.
 */
package com.tallato.eem.bcm.detection;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.tallato.eem.cartridge.DeviceDataAdaptorCouldNotConnectException;
import com.tallato.eem.service.access.impl.AccessPoint;
import com.tallato.eem.service.detection.mbean.DetectionService;
import com.tallato.eem.service.detection.plugin.Detector;

import devices.BcmDevice;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/*
 * BCMDetector as DetectionService loads it, against two BCM device stand-ins: a BCM 50
 * (127.0.0.2) and a BCM 450 without the cartridge version class (127.0.0.3). BCMDetector
 * stays out of the build until ProgressDialog compiles (it waits for the client's
 * FrameContext): until then DetectionService skips it and these tests are skipped.
 */
public class BCMDetectorTest
{
    /**
     * Null when DetectionService holds no detector under that display name; the assumption below
     * then stops the setup before any device starts.
     */
    private static Detector bcm;
    private static BcmDevice bcm50;
    private static BcmDevice bcm450;
    private static File cartridge;

    @BeforeClass
    public static void startDevices() throws Exception
    {
        DetectionService service = new DetectionService();
        // setDetectors takes class names, and start must run before getDetector can find one.
        service.setDetectors("com.tallato.eem.bcm.detection.BCMDetector");
        service.start();
        bcm = service.getDetector("Business Communications Manager");
        Assume.assumeTrue("BCMDetector is not built yet", bcm != null);
        cartridge = File.createTempFile("bcm", ".zip");
        // A small non-empty content, which the download test compares byte for byte.
        Files.write(cartridge.toPath(), new byte[] { 'P', 'K', 3, 4, 0, 7, 42 });
        try
        {
            // Each device takes its address, the data file it answers from, and an optional
            // cartridge file to serve; the BCM 450 is given none.
            bcm50 = new BcmDevice("127.0.0.2", new File("stubs/devices/data/bcm/bcm50.txt"), cartridge);
            bcm450 = new BcmDevice("127.0.0.3", new File("stubs/devices/data/bcm/bcm450.txt"), null);
        }
        catch (java.net.SocketException e)
        {
            Assume.assumeNoException("the device's web server port 443 needs root", e);
        }
    }

    @AfterClass
    public static void stopDevices()
    {
        // Each field may still be null, because the setup can stop at either assumption.
        if (bcm50 != null)
            bcm50.close();
        if (bcm450 != null)
            bcm450.close();
        if (cartridge != null)
            cartridge.delete();
        System.clearProperty("lambda.bcmdda.transport.protocol");
    }

    /**
     * Builds the three device-access properties the detector reads, with the user always admin.
     */
    private static Properties params(String address, String password)
    {
        Properties p = new Properties();
        p.setProperty("DEVICE_ACCESS_IP_ADDRESS", address);
        p.setProperty("DEVICE_ACCESS_USER", "admin");
        p.setProperty("DEVICE_ACCESS_PASSWORD", password);
        return p;
    }

    @Test
    public void findsTheBcmOverHttpsOrHttpAndNothingWhereNothingAnswers()
    {
        assertTrue(bcm.supportsDeviceType(params("127.0.0.2", "bcm-pass")));
        // The property switches the next call to http; it is cleared right after, so the following
        // calls use the default transport again.
        System.setProperty("lambda.bcmdda.transport.protocol", "http");
        assertTrue(bcm.supportsDeviceType(params("127.0.0.3", "bcm-pass")));
        System.clearProperty("lambda.bcmdda.transport.protocol");
        // An address where nothing answers and a wrong password both give false rather than an
        // exception.
        assertFalse(bcm.supportsDeviceType(params("127.0.0.9", "bcm-pass")));
        assertFalse(bcm.supportsDeviceType(params("127.0.0.2", "wrong")));
    }

    @Test
    public void readsTheCartridgeIdOrFallsBackToTheBcmDriverAndRefusesAWrongPassword() throws Exception
    {
        // Even the BCM 50, which serves a cartridge, yields the BCMDriver ID here.
        assertEquals("BCMDriver", bcm.getCartridgeID(params("127.0.0.2", "bcm-pass")));
        // no BCM_ElementManagerCartridgeVersionInfo: CIM_ERR_INVALID_CLASS
        assertEquals("BCMDriver", bcm.getCartridgeID(params("127.0.0.3", "bcm-pass")));
        try
        {
            bcm.getCartridgeID(params("127.0.0.2", "wrong"));
            fail("a wrong password was taken");
        }
        catch (DeviceDataAdaptorCouldNotConnectException e)
        {
            // The exception carries the https URL built from the device address, which shows https
            // is the default transport.
            assertEquals("https://127.0.0.2", e.getAddress());
        }
    }

    @Test
    public void readsTheInventoryIntoPropertiesAndAccessPoints() throws Exception
    {
        Properties inventory = new Properties();
        assertTrue(bcm.getInventoryInfo(params("127.0.0.2", "bcm-pass"), inventory));
        // The four inventory properties are joined with "|" so one assertion shows all of them
        // when it fails.
        assertEquals("BCM50 Lab|Jane Doe, x4411|3.0.1.04|BCM50 Main Unit", inventory.getProperty("SysName") + "|"
                + inventory.getProperty("SysContact") + "|" + inventory.getProperty("sysSwVersion") + "|" + inventory.getProperty("SysDescription"));
        assertFalse(bcm.getInventoryInfo(params("127.0.0.2", "wrong"), new Properties()));

        // a BCM 450 has no BCM_M50Chassis: the model comes from its BCM_MainChassis
        AccessPoint ap = new AccessPoint(null, params("127.0.0.3", "bcm-pass"));
        // AccessPoint equality ignores the password: two access points that differ only in
        // password are equal, and none equals null.
        assertTrue(ap.equals(new AccessPoint(null, params("127.0.0.3", "wrong"))) && !ap.equals(null));
        // The flag is set false first, and the assertion below expects true, so updateAccessPoint
        // is the call that turns it on.
        ap.setWebPageItemEnabled(false);
        bcm.updateAccessPoint(ap);
        Properties p = ap.getInventoryParameters();
        assertEquals("BCM450 HQ|John Roe, x2200|1.0.2.11|BCM450 Main Unit|BCM450 Main Unit|true", p.getProperty("SysName") + "|"
                + p.getProperty("SysContact") + "|" + p.getProperty("sysSwVersion") + "|" + p.getProperty("SysDescription") + "|"
                + ap.getDeviceType() + "|" + ap.isWebPageItemEnabled());
        try
        {
            bcm.updateAccessPoint(new AccessPoint(null, params("127.0.0.3", "wrong")));
            fail("a wrong password was taken");
        }
        catch (Exception e)
        {
            // Any exception type is accepted; only the message prefix is checked.
            assertTrue(e.getMessage(), e.getMessage().startsWith("Failed to create a communication with the device."));
        }
    }

    @Test
    public void downloadsTheCartridgeTheDeviceServes() throws Exception
    {
        Properties p = params("127.0.0.2", "bcm-pass");
        // The on-box cartridge name is the temp file's name, which the BCM 50 device was given to
        // serve.
        p.setProperty("ON_BOX_CARTRIDGE_NAME", cartridge.getName());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Because && short-circuits, the download runs only when canDownloadCartridge answers
        // true.
        assertTrue(bcm.canDownloadCartridge() && bcm.downloadCartridge(out, p));
        assertArrayEquals(Files.readAllBytes(cartridge.toPath()), out.toByteArray());
    }
}
