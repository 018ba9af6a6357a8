/*
 * Checks the UI kit against the menu and tool bar resources in tm_ui.properties, plus two helpers
 * tested on their own. In the first test the loaded resources go into a CommandDispatcher, Util
 * builds the menu bar and tool bar from them, and clicking the built items must land on the Target
 * object. The other tests check the range rules of a number field and block copy and paste in a
 * table. Each test builds its own objects.
 */
package com.ixrolio.fswitch.lib.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ixrolio.fswitch.lib.util.Array;

import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import org.junit.Test;

/*
 * The UI kit the Topology Manager is built on: its menus and tool bar from tm_ui.properties,
 * the dispatch of their action codes, number fields and table copy and paste.
 */
public class UiKitTest
{
    /** stands where TopologyManager does: the target of the action codes */
    public static class Target
    {
        /**
         * Each dispatched call is added to this string in order, so one comparison checks both
         * which methods ran and in what order.
         */
        public String calls = "";

        public void nodeAction(String action)
        {
            calls += "nodeAction(" + action + ")";
        }

        public void linkSpeedAction(boolean show)
        {
            calls += "linkSpeedAction(" + show + ")";
        }
    }

    @Test
    public void menusAndToolbarFromResourcesDispatchTheirCodes() throws Exception
    {
        Util.setClass(com.ixrolio.fswitch.tm.Node.class);  // icons beside the tm classes, as TopologyManager sets it
        Properties resources = new Properties();
        Util.load(resources, "/com/ixrolio/fswitch/tm/tm_ui.properties");
        Target target = new Target();
        CommandDispatcher dispatcher = new CommandDispatcher(target, resources);
        Hashtable items = new Hashtable(), buttons = new Hashtable();
        JMenuBar menubar = Util.buildMenubar(resources, items, dispatcher);
        // The menubar property holds the menu codes separated by spaces. Their count and order
        // must match the built menus, and each code's .label and .items keys give that menu's text
        // and its number of items.
        StringTokenizer menus = new StringTokenizer(resources.getProperty("menubar"));
        assertEquals(menus.countTokens(), menubar.getMenuCount());
        for (int i = 0; i < menubar.getMenuCount(); i++)
        {
            String code = menus.nextToken();
            assertEquals(resources.getProperty(code + ".label"), menubar.getMenu(i).getText());
            // The menu code is the assertion message, so a failure names the menu.
            assertEquals(code, new StringTokenizer(resources.getProperty(code + ".items")).countTokens(), menubar.getMenu(i).getItemCount());
        }
        // every code TopologyManager enables or reads
        String[] codes = { "AL", "AV", "AN", "AM", "AS", "AQ", "AI", "An", "FS", "FA", "VS", "VD", "VT", "VM", "EF",
            "Ad", "Ap", "AT", "AP", "At", "Ar", "VI", "Atf", "AD", "Ec" };
        // A code found in this string must have no menu item, and any other code must have one.
        // For example, AM is found, so items.get("AM") must be null, while AL is not found, so it
        // must have an item.
        String managers = "AV AM AS AQ AI";
        for (int i = 0; i < codes.length; i++)
            assertEquals(codes[i], managers.indexOf(codes[i]) < 0, items.get(codes[i]) != null);
        // The buttons table is filled here so the enableItem call below can pair the Ap menu item
        // with its button.
        Util.buildToolbar(resources, buttons, dispatcher);
        assertNotNull(((JButton) buttons.get("AD")).getIcon());
        assertNotNull(((JButton) buttons.get("AL")).getIcon());

        JMenuItem ping = (JMenuItem) items.get("Ap");
        // doClick fires no action on a disabled button, so the item and its button are enabled
        // first.
        Util.enableItem(ping, (JButton) buttons.get("Ap"), true);
        ping.doClick();
        JCheckBoxMenuItem speed = (JCheckBoxMenuItem) items.get("VS");
        speed.setEnabled(true);
        speed.doClick();
        // The result shows Ap dispatched as nodeAction with p, and the VS check box as
        // linkSpeedAction with its selected state, which is true after the click.
        assertEquals("nodeAction(p)linkSpeedAction(true)", target.calls);
    }

    @Test
    public void fieldRefusesNumbersOutOfItsRange() throws Exception
    {
        // The messages below show the bounds are 1 and 20. The leading space in " 20" is accepted,
        // so the text is trimmed before it is parsed.
        FieldPanel hops = new FieldPanel(3, 1, 20, null);
        hops.setText(" 20");
        assertEquals(20, hops.getInt());
        String[] bad = { "21", "0", "x" };
        // Each message matches the entry of bad with the same index, starting with a space and
        // quoting the text as it was entered.
        String[] why = { " 21 is not between 1 and 20.", " 0 is not between 1 and 20.", " x is not a number." };
        for (int i = 0; i < bad.length; i++)
        {
            hops.setText(bad[i]);
            try
            {
                // fail throws an AssertionError, which catch (Exception) does not take, so a text
                // that getInt accepts still fails the test.
                hops.getInt();
                fail(bad[i]);
            }
            catch (Exception e)
            {
                assertEquals(why[i], e.getMessage());
            }
        }
    }

    @Test
    public void tableCopiesAndPastesBlocks() throws Exception
    {
        Array data = new Array(3);
        for (int r = 0; r < 3; r++)
            data.addElement(new String[] { "r" + r + "a", "r" + r + "b", "r" + r + "c" });
        // Only columns 1 and 2 are editable, so a paste can change only those.
        KTableModel model = new KTableModel()
        {
            public boolean isCellEditable(int row, int col)
            {
                return col > 0;
            }
        };
        model.setData(data);
        model.setHeaders(new String[] { "A", "B", "C" });
        KTable table = new KTable(model);
        table.setCellSelectionEnabled(true);
        // The second call has the extend flag set, so it grows the selection to a 2 by 2 block
        // from (0,0) to (1,1). The copied block is r0a r0b over r1a r1b.
        table.changeSelection(0, 0, false, false);
        table.changeSelection(1, 1, false, true);
        table.copy();
        // Pasting at (1,1) puts the block on columns 1 and 2 of rows 1 and 2: row 1 becomes r1a
        // r0a r0b, and row 2 becomes r2a r1a r1b.
        table.changeSelection(1, 1, false, false);
        table.paste();
        assertEquals("r0a r0b r0c|r1a r0a r0b|r2a r1a r1b|", rows(model));
        // At (2,0), row 2 starts as r2a r1a r1b. The block's first column falls on column 0, which
        // refuses the edit, so r2a stays. Column 1 takes r0b and column 2 keeps r1b. The block's
        // second row would fall past the last row.
        table.changeSelection(2, 0, false, false);
        table.paste();  // column 0 is not editable
        assertEquals("r2a r0b r1b", rows(model).split("\\|")[2]);
        assertTrue(table.calcPreferredSize().width > 0);
    }

    /**
     * Joins the three cells of each row with spaces and ends each row with |, so splitting on |
     * gives one entry per row.
     */
    static String rows(KTableModel m)
    {
        String s = "";
        for (int r = 0; r < m.getRowCount(); r++)
            s += m.getValueAt(r, 0) + " " + m.getValueAt(r, 1) + " " + m.getValueAt(r, 2) + "|";
        return s;
    }
}
