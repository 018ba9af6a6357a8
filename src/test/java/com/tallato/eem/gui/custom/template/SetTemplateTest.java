/*
 * Connects a local data engine data source to the BCMDriver, with the BCM cartridge preloaded and
 * device files kept in a temporary folder. The tests create, read and delete BCM_Set_Template
 * records, and run their methods through getMethodParameters and invokeMethod.
 * ProgressPollerWidget polls file transfers until they finish, and it surfaces failures as
 * DataSourceException. Before a table is read again, its class is discarded from the temp cache,
 * since method calls change the rows. Both tests share the one connection and its device state, so
 * records made by one remain for the other.
 */
package com.tallato.eem.gui.custom.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.tallato.eem.gui.custom.util.ProgressPollerWidget;
import com.tallato.eem.gui.datasource.DataFieldInfo;
import com.tallato.eem.gui.datasource.DataSourceException;
import com.tallato.eem.gui.datasource.RecordHandle;
import com.tallato.eem.gui.viewengine.model.PanelObject;
import com.tallato.eem.service.dataengine.gui.DataEngineDataSourceLocal;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Properties;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/*
 * The set templates of the BCM cartridge stand-in as the template widgets work on them: through
 * the data engine (DataEngineDataSourceLocal over DataSourceImpl) and ProgressPollerWidget.
 */
public class SetTemplateTest
{
    /**
     * Prefix for the class's field and method names, such as T + ".Name" and T + ".transferFiles".
     */
    private static final String T = "BCM_Set_Template";
    private static File folder;
    private static DataEngineDataSourceLocal ds;
    /**
     * The poller performs its action on this panel, which is given the data source once connected.
     */
    private static PanelObject view = new PanelObject();

    @BeforeClass
    public static void connect() throws Throwable
    {
        // The event monitor class is set before the data source is made.
        System.setProperty("event.monitor.class", "com.tallato.eem.config.events.EventMonitorImpl");
        folder = Files.createTempDirectory("bcm").toFile();
        // The device's files go under this folder, and the test reads oam/settemplate and
        // usb/stick inside it.
        System.setProperty("bcm.device.folder", folder.getPath());
        ds = new DataEngineDataSourceLocal("127.0.0.1");
        ds.setpreLoadCartridge("com.tallato.lps.bcm.BCMCartridge");
        // Default connection properties come from the driver; only the ip is overridden before
        // connect.
        Properties props = ds.getConnectionProperties("BCMDriver");
        props.setProperty("ip", "127.0.0.1");
        ds.connect("BCMDriver", props);
        view.setDataSource(ds);
    }

    private static RecordHandle template(String name) throws Throwable
    {
        // Lists every template and matches on the first key, the template name; a name not found
        // gives null.
        RecordHandle[] templates = ds.getTable(null, T, null, 0);
        for (int i = 0; i < templates.length; i++)
            if (name.equals(templates[i].getFirstKey()))
                return templates[i];
        return null;
    }

    private static DataFieldInfo[] invoke(RecordHandle rh, String method, Object[] values) throws Throwable
    {
        // Parameters come back in declared order. Only non-null values are set, so a null keeps
        // the parameter as it came. invokeMethod returns the method's output fields.
        DataFieldInfo[] params = ds.getMethodParameters(rh, method);
        for (int i = 0; i < values.length; i++)
            if (values[i] != null)
                params[i].setDataValue(values[i]);
        return ds.invokeMethod(rh, method, params, 0);
    }

    // the names (the field of each row) of a table of the template
    private static String names(RecordHandle rh, String table, String field) throws Throwable
    {
        // The set shadow class is discarded from the temp cache before each read, since
        // assignments change between calls.
        ds.discardClassFromTempCache("BCM_CoreTelephony_Set_Shadow", true, 0);
        RecordHandle[] rows = ds.getTable(rh, table, null, 0);
        String names = "";
        // Rows for information only are skipped. Each name ends with ";", so a table with no rows
        // gives an empty string.
        for (int i = 0; i < rows.length; i++)
            if (!rows[i].isForInformationOnly())
                names += ds.getFieldValue(rows[i], new String[] { field }, 0)[0].getDataValue() + ";";
        return names;
    }

    private static void transfer(String direction, String type, Vector templates) throws Throwable
    {
        // Arguments are positional: direction, transfer type, "nas", two nulls left as they come,
        // "stick" and the template names. The transfer is started on Sales, and the poller then
        // reads getTransferProgress to the end.
        invoke(template("Sales"), T + ".transferFiles", new Object[] { direction, type, "nas", null, null, "stick", templates });
        new ProgressPollerWidget(T + ".getTransferProgress").performAction(view, template("Sales"));
    }

    @Test
    public void transferFilesStartsATransferWhoseProgressThePollerReadsToTheEnd() throws Throwable
    {
        // Exporting to MyComputer writes one .tpl file for each listed template into
        // oam/settemplate.
        transfer("export", "MyComputer", new Vector(Arrays.asList(new String[] { "Sales", "Front_Desk" })));
        File sales = new File(folder, "oam/settemplate/Sales.tpl");
        // Each line is one record: its class, then name=value pairs separated by "|". The template
        // comes first, then one line for each of its models.
        assertEquals("BCM_Set_Template|Name=Sales|Description=Sales desks\nBCM_Model_Set_Template|Name=Sales|Model=1140E/2004/2007/2050/221x\n"
                + "BCM_Model_Set_Template|Name=Sales|Model=T7316E\n", new String(Files.readAllBytes(sales.toPath()), "UTF-8"));
        assertTrue(new File(folder, "oam/settemplate/Front_Desk.tpl").exists());
        // clearExport deletes the exported files again.
        invoke(template("Sales"), T + ".clearExport", new Object[0]);
        assertFalse(sales.exists());

        // a template file of a new name becomes a template of that name; a USB stick is a folder of its own
        File usb = new File(folder, "usb/stick");
        usb.mkdirs();
        // The file is named Night while its records say Sales. The import takes the file name, so
        // a template Night appears with Description "After hours" and model M7324.
        Files.write(new File(usb, "Night.tpl").toPath(), ("BCM_Set_Template|Name=Sales|Description=After hours\n"
                + "BCM_Model_Set_Template|Name=Sales|Model=M7324\n").getBytes("UTF-8"));
        transfer("import", "USB", new Vector());
        // The template class is discarded from the temp cache so the next listing includes Night.
        ds.discardClassFromTempCache(T, true, 0);
        assertEquals("After hours", ds.getFieldValue(template("Night"), new String[] { T + ".Description" }, 0)[0].getDataValue());
        assertEquals("M7324;", names(template("Night"), "BCM_Model_Set_Template(Name)", "BCM_Model_Set_Template.Model"));

        // failures come through the poller with the device's reason
        String[] reasons = { "No new template files in " + usb, "The network folder nas/stick cannot be reached." };
        String[] types = { "USB", "Network" };
        // A second USB import finds no new file in the stick folder, and the Network type cannot
        // reach nas/stick. Each error reaches the test as a DataSourceException with the device's
        // reason as its description.
        for (int i = 0; i < types.length; i++)
        {
            try
            {
                transfer("import", types[i], new Vector());
                fail(types[i]);
            }
            catch (DataSourceException e)
            {
                assertEquals(reasons[i], e.getDescription());
            }
        }
    }

    @Test
    public void newTemplatesTakeTheirSourceAndSetsMoveBetweenTemplates() throws Throwable
    {
        // Each row is a template name, the field holding its source, and the source. Copy comes
        // from template Sales, FromSet from the set with DN 224, and Bad from DN 999, which no set
        // has.
        String[][] sources = { { "Copy", "sourceTemplate", "Sales" }, { "FromSet", "sourceDN", "224" }, { "Bad", "sourceDN", "999" } };
        for (int i = 0; i < sources.length; i++)
        {
            // A new record is created, filled and then committed. Only the commit of Bad fails,
            // and assertTrue(i < 2) catches a commit that should have failed but did not.
            RecordHandle rh = ds.createNewRecord(T, 0);
            ds.setFieldValue(rh, new String[] { T + ".Name", T + "." + sources[i][1] }, new Object[] { sources[i][0], sources[i][2] }, 0);
            try
            {
                ds.commitNewRecord(rh, 0);
                assertTrue(i < 2);
            }
            catch (DataSourceException e)
            {
                assertTrue(e.getDescription(), i == 2 && e.getDescription().endsWith("No set has the DN 999"));
            }
        }
        String models = "BCM_Model_Set_Template(Name)";
        // Copy takes both of Sales's models, and FromSet takes the one model of set 224.
        assertEquals("1140E/2004/2007/2050/221x;T7316E;", names(template("Copy"), models, "BCM_Model_Set_Template.Model"));
        assertEquals("T7316E;", names(template("FromSet"), models, "BCM_Model_Set_Template.Model"));

        // a set assigned to a template leaves the one it had
        String sets = "BCM_SetTemplate_Association(theTemplate).AssociatedSet";
        RecordHandle fromSet = template("FromSet");
        // updateAssignments takes the sets to add, then the sets to remove. Here 221 and 224 are
        // added.
        invoke(fromSet, T + ".updateAssignments", new Object[] { new Vector(Arrays.asList(new String[] { "221", "224" })), new Vector() });
        // The second output field of getProgress holds the message; here it counts the two sets.
        assertEquals("Template FromSet sent to 2 sets.", invoke(fromSet, T + ".getProgress", new Object[] { "FromSet" })[1].getDataValue());
        // Front_Desk now lists no sets, because they moved to FromSet.
        assertEquals("", names(template("Front_Desk"), sets, "BCM_CoreTelephony_Set_Shadow.setName"));
        // Removing 224 leaves set 221, whose setName is Reception.
        invoke(fromSet, T + ".updateAssignments", new Object[] { new Vector(), new Vector(Arrays.asList(new String[] { "224" })) });
        assertEquals("Reception;", names(fromSet, sets, "BCM_CoreTelephony_Set_Shadow.setName"));
        invoke(fromSet, T + ".createUnassignedList", new Object[0]);
        // Each entry is a set name and its current template: Sales 1 is on Sales, and the other
        // three are on none.
        assertEquals("Sales 1=Sales;Sales 2=;Warehouse=;Lobby=;", unassigned(fromSet));

        // a deleted template takes its models and assignments along
        ds.deleteInstance(fromSet, 0);
        ds.discardClassFromTempCache("BCM_Model_Set_Template", true, 0);
        RecordHandle[] all = ds.getTable(null, "BCM_Model_Set_Template", null, 0);
        for (int i = 0; i < all.length; i++)
            assertFalse(all[i].getFirstKey().equals("FromSet"));
        invoke(template("Sales"), T + ".createUnassignedList", new Object[0]);
        // Reception, freed when FromSet was deleted, now heads the unassigned list with no current
        // template.
        assertTrue(unassigned(template("Sales")).startsWith("Reception=;"));
    }

    // the unassigned sets of the template's list: name=current template;...
    private static String unassigned(RecordHandle rh) throws Throwable
    {
        ds.discardClassFromTempCache("BCM_Unassigned_Set", true, 0);
        // The association path leads from the template to its unassigned sets. Name and
        // currentTemplate are read for each row.
        RecordHandle[] rows = ds.getTable(rh, "BCM_Set_Template_Unassigned_Set_Association(Template).Set", null, 0);
        String names = "";
        for (int i = 0; i < rows.length; i++)
            names += ds.getFieldValue(rows[i], new String[] { "BCM_Unassigned_Set.Name" }, 0)[0].getDataValue() + "="
                    + ds.getFieldValue(rows[i], new String[] { "BCM_Unassigned_Set.currentTemplate" }, 0)[0].getDataValue() + ";";
        return names;
    }
}
