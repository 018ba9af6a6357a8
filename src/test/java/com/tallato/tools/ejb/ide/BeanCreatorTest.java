/*
 * Drives the BeanCreator wizard as a user would. makeBean runs on its own thread and shows
 * BeanCreateDialog; the test polls for that window, fills it in on the event thread and submits
 * it, then presses Cancel or Create on BeanSummaryDialog. Cancel must leave the folder empty.
 * Create must write six sources, which are compiled with the system Java compiler against the
 * classes of javax.ejb, and a descriptor. SessionBeanGenerator is then called directly for a
 * stateful bean with only a local view.
 */
package com.tallato.tools.ejb.ide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import javax.ejb.SessionBean;
import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.tools.ToolProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BeanCreatorTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void createWritesTheChosenSessionBeanSourcesAndCancelWritesNothing() throws Exception
    {
        File dir = tmp.newFolder("src");
        runWizard(dir, "Cancel");
        // Nothing is written when the summary is cancelled.
        assertEquals(0, dir.list().length);

        runWizard(dir, "Create");
        File pkg = new File(dir, "demo/ejb");
        // With both local and remote chosen, the bean, home, remote, local home, local and
        // endpoint sources are all written.
        String[] names = { "InventoryBean", "InventoryHome", "Inventory", "InventoryLocalHome", "InventoryLocal", "InventoryEndpoint" };
        String[] args = new String[names.length + 2];
        args[0] = "-cp";
        // The classpath is the jar or folder holding SessionBean, so the generated code compiles
        // against the EJB API.
        args[1] = new File(SessionBean.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
        for (int i = 0; i < names.length; i++)
            args[i + 2] = new File(pkg, names[i] + ".java").getPath();
        // A return of 0 means all six sources compiled; the null streams send compiler output to
        // the standard streams.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, args));
        String entry = new String(Files.readAllBytes(new File(pkg, "Inventory-ejb-jar.xml").toPath()));
        assertTrue(entry, entry.contains("<home>demo.ejb.InventoryHome</home>") && entry.contains("<session-type>Stateless</session-type>"));

        // stateful, local view only
        new SessionBeanGenerator("Cart", "demo.ejb", dir.getPath(), false, true, false, false).create();
        // Only the local home exists of the checked files, and the descriptor declares a stateful
        // bean with no home element.
        assertTrue(new File(pkg, "CartLocalHome.java").exists());
        assertFalse(new File(pkg, "CartHome.java").exists() || new File(pkg, "Cart.java").exists() || new File(pkg, "CartEndpoint.java").exists());
        entry = new String(Files.readAllBytes(new File(pkg, "Cart-ejb-jar.xml").toPath()));
        assertTrue(entry, entry.contains("<session-type>Stateful</session-type>") && !entry.contains("<home>"));
    }

    /** Does what a user does: fills the creation dialog, submits, then presses the given summary button. */
    private void runWizard(final File dir, final String summaryButton) throws Exception
    {
        // makeBean runs on its own thread so this thread can find and operate the dialogs while it
        // waits.
        Thread ide = new Thread()
        {
            public void run()
            {
                new BeanCreator().makeBean();
            }
        };
        ide.start();
        final Window create = waitFor(BeanCreateDialog.class);
        // The Swing components are changed on the event thread, and invokeAndWait returns only
        // after Submit has been clicked.
        EventQueue.invokeAndWait(new Runnable()
        {
            public void run()
            {
                // The fields are picked by position in find's order: bean name, package, then
                // output folder.
                Vector fields = find(create, JTextField.class, new Vector());
                ((JTextField) fields.elementAt(0)).setText("Inventory");
                ((JTextField) fields.elementAt(1)).setText("demo.ejb");
                ((JTextField) fields.elementAt(2)).setText(dir.getPath());
                ((JComboBox) find(create, JComboBox.class, new Vector()).elementAt(1)).setSelectedItem("Both Local and Remote");
                ((JCheckBox) find(create, JCheckBox.class, new Vector()).elementAt(0)).setSelected(true);
                button(create, "Submit").doClick();
            }
        });
        final Window summary = waitFor(BeanSummaryDialog.class);
        EventQueue.invokeAndWait(new Runnable()
        {
            public void run()
            {
                button(summary, summaryButton).doClick();
            }
        });
        // After the summary button, the wizard thread must finish within ten seconds.
        ide.join(10000);
        assertFalse(ide.isAlive());
    }

    /**
     * Polls up to 100 times, 100 ms apart, which is about ten seconds, for a showing window of the
     * type. If none appears it fails with an AssertionError.
     */
    private static Window waitFor(Class type) throws InterruptedException
    {
        for (int tries = 0; tries < 100; tries++)
        {
            Window[] windows = Window.getWindows();
            for (int i = 0; i < windows.length; i++)
                if (type.isInstance(windows[i]) && windows[i].isShowing())
                    return windows[i];
            Thread.sleep(100);
        }
        throw new AssertionError(type.getName() + " not shown");
    }

    /**
     * Depth first over the children only, not the container itself, adding matches to found and
     * returning it.
     */
    private static Vector find(Container container, Class type, Vector found)
    {
        Component[] children = container.getComponents();
        for (int i = 0; i < children.length; i++)
        {
            if (type.isInstance(children[i]))
                found.addElement(children[i]);
            if (children[i] instanceof Container)
                find((Container) children[i], type, found);
        }
        return found;
    }

    /**
     * Returns the first button whose text matches exactly, or fails with an AssertionError naming
     * the text.
     */
    private static AbstractButton button(Container container, String text)
    {
        Vector buttons = find(container, AbstractButton.class, new Vector());
        for (int i = 0; i < buttons.size(); i++)
            if (text.equals(((AbstractButton) buttons.elementAt(i)).getText()))
                return (AbstractButton) buttons.elementAt(i);
        throw new AssertionError(text);
    }
}
