/*
 * Drives the client main window. start() makes a temporary home, points lambda.home.dir and the
 * naming factory at it, starts a SimpleMBeanServer with the bean container, AccessPointService and
 * DetectionService, loads the ejb jar, writes the plugin list and starts a FrameContext, then
 * waits for the event thread. One frame is built for the whole class and shared by every test, so
 * the tests that change the shown context or tool bar put back the BCM context and its stored tool
 * bar before ending, since other tests read the current context as the BCM one.
 */
package com.tallato.eem.service.client.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.tallato.eem.framework.ejb.SessionBeanContainer;
import com.tallato.eem.framework.mbeans.ObjectName;
import com.tallato.eem.framework.server.MBeanPropertySet;
import com.tallato.eem.framework.server.SimpleMBeanServer;
import com.tallato.eem.gui.preferences.AutoRefreshPanel;
import com.tallato.eem.service.access.mbean.AccessPointService;
import com.tallato.eem.service.client.plugin.GenericContextAdapter;
import com.tallato.eem.service.detection.mbean.DetectionService;
import com.tallato.eem.tree.ContextMainPanel;
import com.tallato.lps.bcm.BCMPluginContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;
import java.util.Vector;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JSpinner;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The main window under Xvfb, started as the MBean server starts it, with the access-point
 * bean deployed from the shipped ejb-jar.xml and a plugin list of the BCM device plugin, a
 * generic plugin and one that needs a licence.
 */
public class FrameContextTest
{
    /**
     * Made once in startFrame and disposed in quit.
     */
    private static FrameContext frame;

    /**
     * Adds a Maps menu, a Discover button and a label as its main panel, and counts the activate
     * and passivate calls the switching test checks.
     */
    public static class MapContext extends GenericContextAdapter
    {
        int activated, passivated;

        public void init()
        {
            addMenu(new javax.swing.JMenu("Maps"));
            addToolbarButton(new JButton("Discover"));
            frameService().setMainPanel(new JLabel("map"), this);
        }

        public void activate() { activated++; }
        public void passivate() { passivated++; }
    }

    public static class LicensedContext extends GenericContextAdapter
    {
        /**
         * Counts constructions; it must stay 0 while the plugin that needs a licence is kept out.
         */
        static int made;
        public LicensedContext() { made++; }
    }

    /** Starts the services and the frame in a fresh runtime home; the plugin list is its own. */
    public static FrameContext start(String plugins) throws Exception
    {
        File home = Files.createTempDirectory("home").toFile();
        // Later tests load registry files under this property, so it must name this same home.
        System.setProperty("lambda.home.dir", home.getPath());
        System.setProperty("java.naming.factory.initial", "com.tallato.eem.framework.naming.LambdaInitialContextFactory");
        File jar = new File(home, "deploy.jar");
        JarOutputStream out = new JarOutputStream(new FileOutputStream(jar));
        out.putNextEntry(new ZipEntry("META-INF/ejb-jar.xml"));
        out.write(Files.readAllBytes(Paths.get("src/main/ejb/META-INF/ejb-jar.xml")));
        out.close();
        Properties beans = new Properties();
        Class[] classes = { SessionBeanContainer.class, AccessPointService.class, DetectionService.class };
        for (int i = 0; i < classes.length; i++)
        {
            MBeanPropertySet set = new MBeanPropertySet();
            set.setName("lambda:service=" + classes[i].getSimpleName());
            set.setClassName(classes[i].getName());
            beans.put(set.getName(), set);
        }
        ((MBeanPropertySet) beans.get("lambda:service=DetectionService")).addAttribute("Detectors", "com.tallato.eem.bcm.detection.BCMDetector");
        SimpleMBeanServer server = new SimpleMBeanServer();
        server.init(beans);
        server.start();
        server.invoke(new ObjectName("lambda:service=SessionBeanContainer"), "loadEjb", new Object[] { jar.getPath() }, null);

        File list = new File(home, "plugins.properties");
        Files.write(list.toPath(), plugins.getBytes());
        FrameContext fc = new FrameContext();
        // The plugin list path is set before start.
        fc.setPluginList(list.getPath());
        fc.start();
        // start may queue work on the event thread; idle lets it run before the frame is returned.
        idle();
        return fc;
    }

    /** Waits until the event thread has run what was queued. */
    public static void idle() throws Exception
    {
        // Three empty rounds let tasks queued by earlier tasks run too; invokeAndWait throws if
        // called from the event thread itself.
        for (int i = 0; i < 3; i++)
            SwingUtilities.invokeAndWait(new Runnable() { public void run() { } });
    }

    /**
     * Joins the menu titles with single spaces, e.g. "File View Help".
     */
    private static String menus(JMenuBar bar)
    {
        String answer = "";
        for (int i = 0; i < bar.getMenuCount(); i++)
            answer += bar.getMenu(i).getText() + " ";
        return answer.trim();
    }

    @BeforeClass
    public static void startFrame() throws Exception
    {
        // plugins gives the order bcm, maps, lic; each ID has a name and a context class, maps
        // also a menu, and lic a licence flag.
        frame = start("plugins=bcm,maps,lic\nbcm.name=Network Elements\nbcm.context=" + BCMPluginContext.class.getName()
                + "\nmaps.name=Maps\nmaps.menu=Maps\nmaps.context=" + MapContext.class.getName()
                + "\nlic.name=Licensed\nlic.licence=true\nlic.context=" + LicensedContext.class.getName() + "\n");
    }

    @AfterClass
    public static void quit()
    {
        SimpleMBeanServer.quit();
        frame.getFrame().dispose();
    }

    @Test
    public void theDeviceContextIsShownThenAGenericOneAndAgainTheDeviceOneWithItsMenuBar() throws Exception
    {
        // bcm comes first in the list and is the current context after start.
        final BCMPluginContext bcm = (BCMPluginContext) frame.getCurrentContext();
        assertSame(frame.getMenuBar(bcm), frame.getFrame().getJMenuBar());
        assertEquals("File View Tools Edit Device Help", menus(frame.getFrame().getJMenuBar()));
        assertTrue(frame.getMainPanel(bcm) instanceof ContextMainPanel && frame.getMainPanel(bcm).isShowing());
        assertTrue(bcm.getTree().isShowing());
        // The first item the broker gives for the Tools menu belongs to the maps plugin.
        Vector tools = PluginMenuItemBroker.getCurrent().getMenuItems();
        assertEquals("Maps", ((JMenuItem) tools.elementAt(0)).getText());

        // the Tools item switches to the generic plugin: built once, shown with its own menu and tool bar
        SwingUtilities.invokeAndWait(new Runnable() { public void run() { ((JMenuItem) PluginMenuItemBroker.getCurrent().getMenuItems().elementAt(0)).doClick(); } });
        MapContext maps = (MapContext) frame.getCurrentContext();
        assertEquals(1, maps.activated);
        assertEquals("File View Tools Maps Help", menus(frame.getFrame().getJMenuBar()));
        assertTrue(frame.getMainPanel(maps).isShowing() && frame.getToolBar(maps).isShowing());
        assertFalse(bcm.getTree().isShowing());

        // Switching back by plugin ID passivates the maps context once and puts the BCM menu bar
        // back.
        SwingUtilities.invokeAndWait(new Runnable() { public void run() { frame.activatePluginWrapper("bcm"); } });
        assertSame(bcm, frame.getCurrentContext());
        assertEquals(1, maps.passivated);
        assertSame(frame.getMenuBar(bcm), frame.getFrame().getJMenuBar());
        assertTrue(bcm.getTree().isShowing() && !frame.getMainPanel(maps).isShowing());
    }

    @Test
    public void licenceKeysAreRefusedAndAPluginThatNeedsOneStaysOut() throws Exception
    {
        PluginLicenseValidator validator = PluginLicenseValidator.getCurrent();
        // Before any update the validator knows lic by its name and holds an empty licence for it.
        assertEquals("Licensed", validator.getNames().get("lic"));
        assertEquals("", validator.getLicenses().get("lic"));
        assertFalse(validator.isValid("Licensed", "lic", "AAAA-BBBB-CCCC"));
        Vector ids = new Vector();
        ids.add("lic");
        Vector names = new Vector();
        names.add("Licensed");
        Vector keys = new Vector();
        keys.add("AAAA-BBBB-CCCC");
        // The key is not valid, so after the update and the frame's re-check the licence stays
        // empty and the licences file holds nothing.
        validator.updateLicenses(ids, names, keys);
        frame.updateLicensedApps();
        assertEquals("", validator.getLicenses().get("lic"));
        Properties stored = new Properties();
        stored.load(new FileInputStream(System.getProperty("lambda.home.dir") + "/registry/licenses.properties"));
        assertTrue(stored.isEmpty());
        // Without a valid licence the context class is never constructed and no wrapper is
        // registered for it.
        assertEquals(0, LicensedContext.made);
        assertNull(frame.getContextWrapper(LicensedContext.class.getName(), false));
    }

    @Test
    public void toolBarsAndStatusComponentsAreKeptPerContextAndShownWhenAsked() throws Exception
    {
        BCMPluginContext bcm = (BCMPluginContext) frame.getCurrentContext();
        JToolBar stored = frame.getToolBar(bcm);
        JToolBar other = new JToolBar();
        // The one-argument form shows a tool bar without replacing the one stored for the context;
        // the two-argument form replaces the stored one. The last two calls put back the original.
        frame.setToolBar(other);
        assertTrue(other.isShowing() && !stored.isShowing());
        assertSame(stored, frame.getToolBar(bcm));
        frame.setToolBar(other, bcm);
        assertSame(other, frame.getToolBar(bcm));
        frame.setToolBar(stored, bcm);
        frame.setToolBar(stored);

        JLabel progress = new JLabel("50%");
        frame.addStatusComponent(progress);
        // A status component shows while it is added and stops showing once removed.
        assertTrue(progress.isShowing());
        frame.removeStatusComponent(progress);
        assertFalse(progress.isShowing());
    }

    @Test
    public void clientStateRoundTripsAndFeedsTheAutoRefreshPanel() throws Exception
    {
        ClientState state = ClientState.getCurrent();
        // An unknown key gives an empty string, not null.
        assertEquals("", state.get("no.such.key"));
        // Set before the panel is fetched, so its first spinner reads 12; the second shows 300.
        state.set("refreshInterval", "12");
        AutoRefreshPanel panel = AutoRefreshPanel.getInstance();
        Vector spinners = new Vector();
        for (int i = 0; i < panel.getComponentCount(); i++)
            if (panel.getComponent(i) instanceof JSpinner)
                spinners.add(panel.getComponent(i));
        assertEquals(12, ((JSpinner) spinners.get(0)).getValue());
        assertEquals(300, ((JSpinner) spinners.get(1)).getValue());
        ((JSpinner) spinners.get(0)).setValue(20);
        // apply writes the spinner value to the per-user client state file, which also records the
        // user's ID.
        panel.apply();
        Properties file = new Properties();
        file.load(new FileInputStream(System.getProperty("lambda.home.dir") + "/registry/clientstate." + System.getProperty("user.name") + ".properties"));
        assertEquals("20", file.getProperty("refreshInterval"));
        assertEquals(System.getProperty("user.name"), file.getProperty("userID"));
    }
}
