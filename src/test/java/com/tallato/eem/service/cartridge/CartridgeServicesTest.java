/*
 * Builds a throwaway runtime home, then runs this class's main in a child JVM whose working
 * directory is that home's bin folder. The test writes the deploy jar, the core models jar, a
 * widget type that ntg generates, and two cartridge zips. main starts four MBeans in dependency
 * order, queries the palette, cartridge, configurator, catalog and detection services, and stores
 * each result as a property in answers.properties one folder up. The test reads that file back,
 * compares the values, then checks what reading the types did to the cartridge zips.
 */
package com.tallato.eem.service.cartridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixrolio.optivity.configurator.ConfiguratorDriverContext;
import com.ixrolio.optivity.configurator.Type;
import com.ixrolio.optivity.configurator.typegenerator.ntg;
import com.ixrolio.optivity.ncs.DirectoryEntry;
import com.ixrolio.optivity.ncs.PaletteEntry;
import com.ixrolio.optivity.ncs.Support;
import com.ixrolio.optivity.ncs.Version;
import com.tallato.eem.cartridge.DeviceCartridge;
import com.tallato.eem.data.DataService;
import com.tallato.eem.data.nml.NmlModelFactory;
import com.tallato.eem.framework.ejb.SessionBeanContainer;
import com.tallato.eem.framework.mbeans.ObjectName;
import com.tallato.eem.framework.server.MBeanPropertySet;
import com.tallato.eem.framework.server.SimpleMBeanServer;
import com.tallato.eem.service.cartridge.ejb.CartridgeManagerSession;
import com.tallato.eem.service.cartridge.ejb.CartridgeManagerSessionHome;
import com.tallato.eem.service.cartridge.mbean.CartridgeManager;
import com.tallato.eem.service.detection.ejb.DetectionSession;
import com.tallato.eem.service.detection.ejb.DetectionSessionHome;
import com.tallato.eem.service.detection.mbean.DetectionService;
import com.tallato.eem.service.detection.plugin.Detector;
import com.tallato.eem.service.palette.mbean.PaletteService;
import com.tallato.eem.service.palette.mbean.PaletteServiceTest;
import com.tallato.eem.util.locale.BaseMessageCatalog;
import com.tallato.eem.util.locale.MessageCatalog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.naming.InitialContext;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The cartridge services as the program joins them: the MBean server starts DetectionService,
 * CartridgeManager and PaletteService, SessionBeanContainer deploys the shipped ejb-jar.xml, and
 * the beans answer through JNDI. main() runs in a second JVM from the bin folder of a runtime home
 * made here, since the program finds its cartridges, core models and deploy jars from there.
 */
public class CartridgeServicesTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The shelf cartridge packs this as shelfroot.vml, and it must come back unchanged from both
     * getRootViewModel and getResource.
     */
    private static final String ROOT_VML = "<application id=\"shelf\" title=\"Shelves\"><panel id=\"p\"/></application>";

    /**
     * Has no detection or connection keys or parameters; its two family names are what getDetector
     * is later asked for and what shows in the descriptions answer.
     */
    public static class TestDetector extends Detector
    {
        public Vector getOrderedDetectionKeys() { return new Vector(); }
        public Vector getOrderedConnectionKeys() { return new Vector(); }
        public String[] getDeviceFamilyName() { return new String[] { "Test Family", "Test Family II" }; }
        public Properties getDetectionParameterFields() { return new Properties(); }
        public Properties getConnectionParameterFields() { return new Properties(); }
        public Object openConnection(Properties params) { return null; }
        /**
         * The ID has two spaces between name and version, the form main passes to getRootViewModel
         * and resolve, while the driver names the test checks have one.
         */
        public String getCartridgeID(Properties params) { return "Shelf Cartridge  1.0.0"; }
    }

    /** The driver of the test zips: its name and root view model come from its zip's cartridge.properties. */
    public static class TestCartridge extends DeviceCartridge
    {
        /**
         * Read through the loader that defined this class, so which cartridge.properties is found
         * depends on where that loader takes its resources from.
         */
        private Properties props = new Properties();

        public TestCartridge() throws IOException
        {
            props.load(getClass().getClassLoader().getResourceAsStream("cartridge.properties"));
        }

        public String getName() { return props.getProperty("name"); }
        /**
         * Fixed at 1.0.0 for both cartridges, which is the version the test expects in the driver
         * names.
         */
        public Version getVersion() { return new Version(1, 0, 0); }
        public Support getSupport() { return new Support("Example", "", "", null); }
        public String getRootViewModel() { return props.getProperty("root"); }
        /**
         * Only the shelf zip's properties name a catalog; for the widget cartridge this returns
         * null.
         */
        public String getLocalizationResource() { return props.getProperty("catalog"); }
        public String getCartridgeUpdateSupport() { return null; }
    }

    /** The cartridge's message catalog, as MessageCatalogBuilder -drivername writes one. */
    public static class TestCatalog extends BaseMessageCatalog
    {
        public TestCatalog()
        {
            // One English message under the shelf cartridge's ID; main resolves it as the message
            // answer.
            addResource("Shelf Cartridge  1.0.0", "en", "SHELF_tags_title", "Shelf title");
        }
    }

    /**
     * Writes names[i] with contents[i], so both arrays must have the same length; parent folders
     * are made first because the paths lie deep inside the home.
     */
    private static void zip(File zip, String[] names, byte[][] contents) throws IOException
    {
        zip.getParentFile().mkdirs();
        ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zip));
        for (int i = 0; i < names.length; i++)
        {
            zos.putNextEntry(new ZipEntry(names[i]));
            zos.write(contents[i]);
        }
        zos.close();
    }

    private static byte[] classBytes(Class c) throws IOException
    {
        // Turns the class name into its resource path, e.g. a.b.C into /a/b/C.class, so the same
        // bytes can be copied into a zip.
        return c.getResourceAsStream("/" + c.getName().replace('.', '/') + ".class").readAllBytes();
    }

    /**
     * Each cartridge zip gets five entries: a manifest naming TestCartridge as its driver, the
     * class files of TestCartridge and TestCatalog under their package paths,
     * cartridge.properties, and one extra entry with its content.
     */
    private static void cartridge(File zip, String props, String entry, byte[] content) throws IOException
    {
        String driver = TestCartridge.class.getName();
        zip(zip, new String[] { "manifest", driver.replace('.', '/') + ".class", TestCatalog.class.getName().replace('.', '/') + ".class",
                "cartridge.properties", entry }, new byte[][] { ("driver=" + driver + "\n").getBytes(), classBytes(TestCartridge.class),
                classBytes(TestCatalog.class), props.getBytes(), content });
    }

    /** The archive of the core models, as mvn package packs it. */
    public static void coreModels(File jar) throws IOException
    {
        // Every .nml under src/main/resources is kept with its path relative to that folder as the
        // entry name, e.g. src/main/resources/x/Y.nml becomes x/Y.nml.
        Vector names = new Vector();
        Vector contents = new Vector();
        Iterator nmls = Files.walk(Paths.get("src/main/resources")).iterator();
        while (nmls.hasNext())
        {
            Path nml = (Path) nmls.next();
            if (nml.toString().endsWith(".nml"))
            {
                names.addElement(Paths.get("src/main/resources").relativize(nml).toString());
                contents.addElement(Files.readAllBytes(nml));
            }
        }
        // toArray with typed empty arrays yields the String[] and byte[][] that zip takes.
        zip(jar, (String[]) names.toArray(new String[0]), (byte[][]) contents.toArray(new byte[0][]));
    }

    @Test
    public void cartridgeDetectionAndPaletteServicesAnswerThroughTheMBeanServerAndJndi() throws Exception
    {
        File home = tmp.getRoot();
        File bin = new File(home, "bin");
        bin.mkdir();
        // The deploy jar and the core models go under server/default, where the child JVM finds
        // them relative to the home.
        zip(new File(home, "server/default/deploy/lambda-ejb.jar"), new String[] { "META-INF/ejb-jar.xml" },
                new byte[][] { Files.readAllBytes(Paths.get("src/main/ejb/META-INF/ejb-jar.xml")) });
        coreModels(new File(home, "server/default/lib/models.jar"));

        // two cartridges: one with the VML of its root view, one whose root is a generated type without one
        File model = new File(home, "Widget.model");
        // The palette name holds an ampersand, which later shows escaped as &amp; in the generated
        // view and plain in the type's text; the palette parent is the core AdministrativeFolder.
        Files.write(model.toPath(), ("typedef com.example.widget.Widget {\n palette_name \"Widget & Co\";\n icon widget.gif;\n"
                + " palette_parent com.ixrolio.optivity.ncs.drivers.core.model.AdministrativeFolder;\n}\n").getBytes());
        // With -c home, ntg writes its output under the home; the widget zip below reads
        // com/example/widget/Widget.nml from there, so this must succeed first.
        assertTrue(new ntg().run(new String[] { "-c", home.getPath(), model.getPath() }));
        File cartridges = new File(home, "registry/cartridges");
        cartridge(new File(cartridges, "shelf.zip"), "name=Shelf Cartridge\nroot=shelfroot\ncatalog=" + TestCatalog.class.getName() + "\n", "shelfroot.vml", ROOT_VML.getBytes());
        cartridge(new File(cartridges, "widget.zip"), "name=Widget Cartridge\nroot=com.example.widget.Widget\n",
                "com/example/widget/Widget.nml", Files.readAllBytes(new File(home, "com/example/widget/Widget.nml").toPath()));

        // The child JVM shares this classpath and naming factory, takes the cartridge folder
        // relative to bin, and runs this class's main with bin as its working directory.
        Process probe = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
                "-Djava.naming.factory.initial=com.tallato.eem.framework.naming.LambdaInitialContextFactory",
                "-Dcartridge.directory=../registry/cartridges", getClass().getName()).directory(bin).redirectErrorStream(true).start();
        // Stderr is merged and all output is read before waitFor, so the child cannot stall on a
        // full pipe and its output serves as the failure message.
        String out = new String(probe.getInputStream().readAllBytes());
        assertEquals(out, 0, probe.waitFor());
        assertTrue(out, out.contains("+ Widget Cartridge 1.0.0") && out.contains("+ Shelf Cartridge 1.0.0"));
        Properties answers = new Properties();
        answers.load(new FileInputStream(new File(home, "answers.properties")));

        // The users answer holds each accepted class's short name followed by a space, then
        // whether Users accepts Administrator, then the model for an unknown type, which is null.
        assertEquals("UserGroup User |true|null", answers.getProperty("users"));
        assertEquals(ROOT_VML, answers.getProperty("shelf"));
        assertEquals(ROOT_VML, answers.getProperty("resource"));
        assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<application id=\"com.example.widget.Widget\" title=\"Widget &amp; Co\">\n"
                + "    <panel id=\"com.example.widget.Widget.panel\" title=\"Widget &amp; Co\"/>\n</application>\n",
                answers.getProperty("widget"));
        // An unknown cartridge has no root view, so main stores String.valueOf(null), the text
        // "null".
        assertEquals("null", answers.getProperty("none"));
        String drivers = answers.getProperty("drivers");
        assertTrue(drivers, drivers.contains("Shelf Cartridge 1.0.0|") && drivers.contains("Widget Cartridge 1.0.0|"));
        // The type's text keeps the raw ampersand; the last field shows that the core User type is
        // known too.
        assertEquals("Widget & Co|widget.gif|true", answers.getProperty("type"));
        assertEquals("true", answers.getProperty("reinstalled"));
        // The widget's palette parent is AdministrativeFolder, whose text is Administration.
        assertEquals("Administration", answers.getProperty("paletteParent"));
        assertEquals("Shelf title", answers.getProperty("message"));
        // an unknown class is skipped: the test detector and the BCM detector stay
        assertEquals("  Test Family, Test Family II|  Business Communications Manager|", answers.getProperty("descriptions"));
        // A count of 2 shows the unknown class was dropped; each family name maps to its own
        // detector class.
        assertEquals("2 " + TestDetector.class.getName() + " com.tallato.eem.bcm.detection.BCMDetector", answers.getProperty("detectors"));
        // reading the types wrote each cartridge's schema into its zip, keeping the original as a backup
        ZipFile widget = new ZipFile(new File(cartridges, "widget.zip"));
        // Besides the new driver.schema4 entry, the zip still holds its manifest.
        assertTrue(widget.getEntry("driver.schema4") != null && widget.getEntry("manifest") != null);
        widget.close();
        assertTrue(new File(cartridges, "widget.zip.backup").exists() && new File(cartridges, "shelf.zip.backup").exists());
    }

    /**
     * Registers one property set named lambda:service plus the class's simple name, with an
     * optional dependency on another such name and an optional single attribute; e.g.
     * CartridgeManager depends on lambda:service=DetectionService.
     */
    private static void bean(Properties beans, Class beanClass, String dependency, String attribute, String value) throws Exception
    {
        MBeanPropertySet set = new MBeanPropertySet();
        set.setName("lambda:service=" + beanClass.getName().substring(beanClass.getName().lastIndexOf('.') + 1));
        set.setClassName(beanClass.getName());
        if (dependency != null)
            set.addDependency(new ObjectName("lambda:service=" + dependency));
        if (attribute != null)
            set.addAttribute(attribute, value);
        beans.put(set.getName(), set);
    }

    /** In the bin folder of the runtime home: starts the services, calls them, writes their answers. */
    public static void main(String[] args) throws Exception
    {
        Properties beans = new Properties();
        bean(beans, SessionBeanContainer.class, null, null, null);
        // The list is comma separated with spaces and a line break in it, and its last class does
        // not exist.
        bean(beans, DetectionService.class, null, "Detectors",
                TestDetector.class.getName() + ", com.tallato.eem.bcm.detection.BCMDetector,\n com.example.NoSuchDetector");
        // The dependencies chain DetectionService, then CartridgeManager, then PaletteService,
        // which sets the order the server starts them in.
        bean(beans, CartridgeManager.class, "DetectionService", null, null);
        bean(beans, PaletteService.class, "CartridgeManager", null, null);
        SimpleMBeanServer server = new SimpleMBeanServer();
        server.init(beans);
        server.start();

        // before any type look-up: a store entry's palette from its core model, found on a miss
        Properties answers = new Properties();
        // Finds the Admin root entry and then its Users child.
        DirectoryEntry users = PaletteServiceTest.find(PaletteServiceTest.find(DataService.getCurrent().getRootEntries(), "Admin").getChildren(), "Users");
        PaletteService palettes = PaletteService.getCurrent();
        // The palette is reset to its default before it is read, and each entry adds its short
        // class name and a space.
        palettes.setPaletteToDefault(users);
        String accepted = "";
        PaletteEntry[] entries = users.getPalette();
        for (int i = 0; i < entries.length; i++)
            accepted += entries[i].getClassName().substring(entries[i].getClassName().lastIndexOf('.') + 1) + " ";
        answers.setProperty("users", accepted + "|"
                + palettes.targetAcceptsObject(users, PaletteServiceTest.find(users.getChildren(), "Administrator"), false)
                + "|" + NmlModelFactory.getCurrent().getModel("com.example.NoSuchType"));
        InitialContext jndi = new InitialContext();
        CartridgeManagerSession session = ((CartridgeManagerSessionHome) jndi.lookup("CartridgeManagerSession")).create();
        answers.setProperty("shelf", session.getRootViewModel("Shelf Cartridge  1.0.0"));
        answers.setProperty("widget", session.getRootViewModel("Widget Cartridge  1.0.0"));
        // Properties rejects null values, so the missing root view is stored as text.
        answers.setProperty("none", String.valueOf(session.getRootViewModel("No Cartridge  1.0.0")));
        answers.setProperty("resource", new String(session.getResource("shelfroot.vml", true)));
        ConfiguratorDriverContext context = ConfiguratorDriverContext.getCurrent();
        answers.setProperty("drivers", context.getDriverNames("|"));
        Type type = context.getType("com.example.widget.Widget");
        answers.setProperty("type", type.getText() + "|" + type.getIcon() + "|" + (context.getType("com.ixrolio.optivity.ncs.drivers.core.model.User") != null));
        // installed again under its key, the core archive's types are read again
        context.installDriver("models.jar", "../server/default/lib/models.jar");
        answers.setProperty("reinstalled", String.valueOf(context.getType("com.ixrolio.optivity.ncs.drivers.core.model.User") != null));
        // the Lambda catalog finds the cartridge's own through the CartridgeManager
        answers.setProperty("message", MessageCatalog.getCurrent().resolve(true, "SHELF_tags_title", "Shelf Cartridge  1.0.0"));
        answers.setProperty("paletteParent", PaletteService.getCurrent().getPaletteParent("com.example.widget.Widget").getText());

        DetectionSession detection = ((DetectionSessionHome) jndi.lookup("DetectionSession")).create();
        answers.setProperty("descriptions", detection.getDetectorDescriptions("|").toString());
        DetectionService detectors = DetectionService.getCurrent();
        answers.setProperty("detectors", detectors.getDetectionPlugins().size() + " "
                + detectors.getDetector("Test Family II").getClass().getName() + " " + detectors.getDetector("Business Communications Manager").getClass().getName());
        // The path is relative to bin, so the file lands in the home where the test reads it.
        answers.store(new FileOutputStream("../answers.properties"), null);
        SimpleMBeanServer.quit();
        // The test asserts an exit status of 0.
        System.exit(0);
    }
}
