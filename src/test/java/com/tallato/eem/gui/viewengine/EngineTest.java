/*
 * Renders a view specification into Swing panels through Engine, with a ViewEngineTest host as
 * controller and resource loader. It checks what shows on screen, what the engine dumps, which
 * edits reach the data source and how refresh events reach the engine. render builds each engine
 * on the event dispatch thread, then waits through shown until a widget exists. The tests then
 * drive widgets with onScreen and poll the Recording data source or the handled list from the test
 * thread. setUp sets the system properties once, before any engine is built.
 */
package com.tallato.eem.gui.viewengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixrolio.optivity.ncs.NCS;
import com.ixrolio.optivity.ncs.events.ListenerResult;
import com.tallato.eem.events.LambdaEvent;
import com.tallato.eem.events.RefreshViewLambdaEvent;
import com.tallato.eem.gui.datasource.DataFieldInfo;
import com.tallato.eem.gui.datasource.DataSourceException;
import com.tallato.eem.gui.datasource.RecordHandle;
import com.tallato.eem.gui.viewengine.test.TestDataSource;
import com.tallato.eem.gui.viewengine.test.ViewEngineTest;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.util.Date;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The view engine on a screen: BCM40.vml rendered against TestDataSource as ViewEngineTest does,
 * its dumps, edits and refresh events.
 */
public class EngineTest
{
    /**
     * A class rule, so one folder lasts through every test and matches the static properties that
     * point into it.
     */
    @ClassRule
    public static TemporaryFolder home = new TemporaryFolder();

    @BeforeClass
    public static void setUp()
    {
        System.setProperty("event.monitor.class", "com.tallato.eem.config.events.EventMonitorImpl");
        // the parser's label translations and the cartridge folder of the message catalog go here
        System.setProperty("lambda.home.dir", home.getRoot().getPath());
        System.setProperty("cartridge.directory", home.getRoot().getPath() + "/cartridges");
    }

    /** TestDataSource that keeps the writes and counts the reads */
    static class Recording extends TestDataSource
    {
        /**
         * Each entry is "field=value Type" for the first field of a write, so a test can assert
         * both the value and its Java type.
         */
        Vector writes = new Vector();
        int reads = 0;

        public DataFieldInfo[] getFieldValue(RecordHandle r, String[] fields, int taskID) throws DataSourceException
        {
            // Counts calls rather than fields, so a refresh shows up as any increase in this
            // number.
            reads++;
            return super.getFieldValue(r, fields, taskID);
        }

        public boolean setFieldValue(RecordHandle r, String[] fields, Object[] values, int taskID) throws DataSourceException
        {
            // Only the first field and value are recorded. True is returned without calling super,
            // so the source's own values stay as they were.
            writes.addElement(fields[0] + "=" + values[0] + " " + values[0].getClass().getSimpleName());
            return true;
        }
    }

    /**
     * Created on the first render of this test instance and reused by later renders in it.
     */
    private ViewEngineTest host = null;

    /** the events the engine was given */
    private Vector handled = new Vector();

    /** ViewEngineTest's view of BCM40.vml, rendered in a panel; the host is the controller and loader */
    private Engine render(final TestDataSource dataSource) throws Exception
    {
        // A one-element array carries the engine out of the anonymous Runnable, which cannot
        // assign to a local variable.
        final Engine[] engine = new Engine[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run()
            {
                try
                {
                    if (host == null)
                        host = new ViewEngineTest("x", new JPanel());
                    // Records each event before handing it on, so the refresh test can count what
                    // arrived.
                    engine[0] = new Engine(host, dataSource) {
                        public ListenerResult handleLambdaEvent(LambdaEvent event)
                        {
                            handled.addElement(event);
                            return super.handleLambdaEvent(event);
                        }
                    };
                    engine[0].renderViewSpec(new JPanel(), host, host.getResource("BCM40.vml"));
                }
                catch (Exception e)
                {
                    // Runnable.run cannot throw checked exceptions, and invokeAndWait hands this
                    // one back to the caller wrapped in an InvocationTargetException.
                    throw new IllegalStateException(e);
                }
            }
        });
        // Waiting for one widget makes render return only once drawing has reached it, so tests do
        // not look up widgets before they exist.
        shown(engine[0], "fields.name");
        return engine[0];
    }

    /** The widget of a view object once the panel renderer has drawn it */
    private static JComponent shown(Engine engine, String id) throws InterruptedException
    {
        // Polls up to 100 times at 100 ms, about ten seconds, since the widget may be set after
        // renderViewSpec returns.
        for (int i = 0; i < 100; i++)
        {
            JComponent widget = engine.getApplicationObject().getViewObject(id).getRenderedUIWidget();
            if (widget != null)
                return widget;
            Thread.sleep(100);
        }
        throw new AssertionError(id + " is not shown");
    }

    /**
     * Collects the text of every text component below c, depth first, each followed by "|", so a
     * check such as "27703|" matches a whole field value rather than part of one.
     */
    private static String texts(Container c)
    {
        String texts = "";
        Component[] children = c.getComponents();
        for (int i = 0; i < children.length; i++)
        {
            if (children[i] instanceof JTextComponent)
                texts += ((JTextComponent) children[i]).getText() + "|";
            if (children[i] instanceof Container)
                texts += texts((Container) children[i]);
        }
        return texts;
    }

    /**
     * Swing components are touched only on the event dispatch thread, and this call blocks until
     * the work is done.
     */
    private static void onScreen(Runnable r) throws Exception
    {
        SwingUtilities.invokeAndWait(r);
    }

    @Test
    public void viewEngineTestShowsItsNodeAndEngineDumpsOnePanel() throws Exception
    {
        final JPanel frame = new JPanel();
        onScreen(new Runnable() {
            public void run()
            {
                new ViewEngineTest("x", frame);
            }
        });
        String shown = "";
        // The ViewEngineTest built above fills frame asynchronously, so the texts are re-read
        // until the count value appears or ten seconds pass.
        for (int i = 0; i < 100 && shown.indexOf("27703") < 0; i++)
        {
            Thread.sleep(100);
            shown = texts(frame);
        }
        assertTrue(shown, shown.contains("scalar String|") && shown.contains("27703|") && shown.contains("17.56|"));

        Engine engine = render(new TestDataSource());
        final JTable table = (JTable) shown(engine, "fields.table");
        assertEquals(20, table.getRowCount());
        assertEquals(Date.class, table.getColumnClass(2));
        assertEquals(Boolean.class, table.getColumnClass(3));
        onScreen(new Runnable() {
            public void run()
            {
                // A single click at (5, 5) lands in the header of column 0, and the next assert
                // expects "19 String" in the first row afterwards.
                table.getTableHeader().dispatchEvent(new MouseEvent(table.getTableHeader(), MouseEvent.MOUSE_CLICKED, 0,
                        MouseEvent.BUTTON1_DOWN_MASK, 5, 5, 1, false, MouseEvent.BUTTON1));
            }
        });
        assertEquals("19 String", table.getValueAt(0, 0));

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        engine.getConfig("fields.panel", out);
        String xml = out.toString();
        // Unlike StandaloneEngineTest's full dump, this panel dump has no TreeNode element. That
        // class's helpers read its Data values and Row count.
        assertTrue(xml, xml.startsWith("<?xml version='1.0'?>\n <Config createdOn=") && !xml.contains(" ip="));
        assertTrue(xml.contains("<Panel id=\"fields.panel\"") && !xml.contains("<TreeNode"));
        assertEquals("Long:27703", StandaloneEngineTest.data(xml, "TestRecord.CountLONG"));
        assertEquals("String:scalar String", StandaloneEngineTest.data(xml, "TestRecord.NameSTRING"));
        assertEquals(20, StandaloneEngineTest.count(xml, "<Row "));
    }

    @Test
    public void aFieldEditReachesTheDataSourceTypedAndTheFilterRefusesTooLongText() throws Exception
    {
        Recording dataSource = new Recording();
        Engine engine = render(dataSource);
        final JTextField count = (JTextField) shown(engine, "fields.count");
        final JTextField name = (JTextField) shown(engine, "fields.name");
        onScreen(new Runnable() {
            public void run()
            {
                // postActionEvent fires the field's action listeners as pressing Enter would, and
                // the asserted write shows count's text arriving as a Long.
                count.setText("123");
                count.postActionEvent();
                // setText replaces the whole text, and the filter refuses the replacement, so the
                // old text stays, as the next assert shows.
                name.setText("sixteen letters!"); // MaxLen 15
            }
        });
        assertEquals("scalar String", name.getText());
        onScreen(new Runnable() {
            public void run()
            {
                name.setText("fifteen letters");
                name.postActionEvent();
            }
        });
        // Writes can arrive after the action events return, so the test polls up to five seconds
        // for both.
        for (int i = 0; i < 50 && dataSource.writes.size() < 2; i++)
            Thread.sleep(100);
        assertEquals("[TestRecord.CountLONG=123 Long, TestRecord.NameSTRING=fifteen letters String]", dataSource.writes.toString());

        // a table cell's edit, outside the main window, closes its editor and is written
        final JTable table = (JTable) shown(engine, "fields.table");
        onScreen(new Runnable() {
            public void run()
            {
                // The editor component is fetched after editCellAt and cast to a text field.
                // stopCellEditing commits its text, which the test expects as a write to the row's
                // field.
                table.setRowSelectionInterval(0, 0);
                table.editCellAt(0, 0);
                ((JTextField) table.getEditorComponent()).setText("Edited");
                table.getCellEditor().stopCellEditing();
            }
        });
        for (int i = 0; i < 50 && dataSource.writes.size() < 3; i++)
            Thread.sleep(100);
        assertFalse(table.isEditing());
        assertEquals("TestRow.NameSTRING=Edited String", dataSource.writes.lastElement());
    }

    @Test
    public void aRefreshEventThroughTheMonitorRereadsTheViewUntilCleanup() throws Exception
    {
        Recording dataSource = new Recording();
        Engine engine = render(dataSource);
        // The half-second pause lets reads from the first render finish, so the baseline count is
        // stable.
        Thread.sleep(500);
        int reads = dataSource.reads;
        // The event goes through the NCS event monitor whose class setUp names, not straight to
        // the engine.
        NCS.getEventMonitor().sendEvent(new RefreshViewLambdaEvent("x", null, "instance", "refresh"));
        for (int i = 0; i < 100 && dataSource.reads == reads; i++)
            Thread.sleep(100);
        assertTrue(dataSource.reads > reads);

        // After cleanup, the test expects the same event to cause no reads within a second and
        // handled to keep only the first event. Cleanup must therefore detach the engine from the
        // monitor.
        engine.cleanup();
        Thread.sleep(500);
        reads = dataSource.reads;
        NCS.getEventMonitor().sendEvent(new RefreshViewLambdaEvent("x", null, "instance", "refresh"));
        Thread.sleep(1000);
        assertEquals(reads, dataSource.reads);
        assertEquals(1, handled.size());
    }
}
