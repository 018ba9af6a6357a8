/*
 * One test runs the tree jobs on the Swing event thread through invokeAndWait, carries any
 * exception they throw back to the test thread through the failure field, and rethrows it there.
 * Only after the jobs finish does it stop the frame. It then checks three results of that stop:
 * the registry file read as plain properties, the same tree read back through
 * LocalFileSystemArchive, and the saved client state.
 */
package com.tallato.eem.service.client.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.tallato.eem.data.storage.LocalFileSystemArchive;
import com.tallato.eem.service.access.ejb.AccessPointSession;
import com.tallato.eem.service.access.ejb.AccessPointSessionHome;
import com.tallato.eem.service.access.impl.AccessPoint;
import com.tallato.eem.service.access.impl.AccessPointFolder;
import com.tallato.eem.tree.BaseTreeController;
import com.tallato.eem.tree.PluginTree;
import com.tallato.eem.tree.PluginTreeModel;
import com.tallato.eem.tree.TreeNodeCellEditor;
import com.tallato.eem.util.locale.MessageCatalog;
import com.tallato.lps.bcm.BCMPluginContext;

import java.awt.event.ActionEvent;
import java.io.FileInputStream;
import java.util.Properties;

import javax.naming.InitialContext;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.Test;

/**
 * The network-element tree's jobs through the tree controller and the access-point bean:
 * a new folder, its rename, a device cut and pasted into it; stopping the frame writes the
 * tree with its expansion, which the next start reads back; a login field sets what detection uses.
 */
public class NetworkElementTreeTest
{
    /**
     * Written by the Runnable on the event thread and read after invokeAndWait returns. An
     * assertion failure is an Error, so it skips this catch and reaches the test as the
     * InvocationTargetException that invokeAndWait throws.
     */
    private Exception failure;

    @Test
    public void foldersAndMovesAreWrittenAndStopKeepsTheExpansion() throws Exception
    {
        // The configuration loads the bcm plugin with BCMPluginContext as its context. That is why
        // jobs can cast the frame's current context to that class.
        final FrameContext frame = FrameContextTest.start("plugins=bcm\nbcm.context=" + BCMPluginContext.class.getName() + "\n");
        // Tree, model and editor are Swing objects, so they are touched on the event thread.
        // invokeAndWait blocks until jobs has returned.
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                try
                {
                    jobs(frame);
                }
                catch (Exception e)
                {
                    failure = e;
                }
            }
        });
        // The failure is rethrown before stop, so a broken run writes nothing that the checks
        // below could read.
        if (failure != null)
            throw failure;
        frame.stop();

        Properties file = new Properties();
        // The file is read as raw properties, so the keys the writer used can be checked directly.
        file.load(new FileInputStream(System.getProperty("lambda.home.dir") + "/registry/accesspoints.properties"));
        // The folder was renamed in jobs, so the new name is written. It is written as selected
        // because jobs ends by selecting it again.
        assertEquals("Lab 2", file.getProperty("folder.1.name"));
        assertEquals("true", file.getProperty("folder.1.expanded"));
        assertEquals("true", file.getProperty("folder.1.selected"));
        // The device's folder reference equals the folder's id, which shows the cut and paste
        // reached the file.
        assertEquals(file.getProperty("folder.1.id"), file.getProperty("accesspoint.0.folder"));
        // Reading back through the archive checks that the written file parses into the same
        // shape: the folder is the root's first child, holding the device.
        AccessPointFolder root = LocalFileSystemArchive.getCurrent().readAccessPoints();
        AccessPointFolder lab = (AccessPointFolder) root.getChildFolders().elementAt(0);
        assertEquals("127.0.0.9", ((AccessPoint) lab.getAccessPoints().elementAt(0)).getAddress());
        // The expansion state is read back along with the tree.
        assertTrue(LocalFileSystemArchive.getInitialExpandedNodes().contains(lab));
        assertTrue(ClientState.getCurrent().get("dividerLocation").length() > 0);
    }

    private void jobs(FrameContext frame) throws Exception
    {
        MessageCatalog mc = MessageCatalog.getCurrent();
        BaseTreeController controller = BaseTreeController.getTreeControllerInstance();
        PluginTree tree = (PluginTree) ((BCMPluginContext) frame.getCurrentContext()).getTree();
        PluginTreeModel model = (PluginTreeModel) tree.getModel();
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) model.getRoot();
        AccessPointFolder rootFolder = (AccessPointFolder) root.getUserObject();

        // doAddFolder selects the folder it creates; the next line relies on this. The root had no
        // folders before, so the new folder is element 0.
        tree.doAddFolder(new TreePath(root), rootFolder, "Lab");
        TreePath labPath = tree.getSelectionPath();
        AccessPointFolder lab = (AccessPointFolder) ((DefaultMutableTreeNode) labPath.getLastPathComponent()).getUserObject();
        assertSame(lab, rootFolder.getChildFolders().elementAt(0));
        // Editing starts on the folder's path, so stopCellEditing answering true means the rename
        // was accepted and applied.
        tree.startEditingAtPath(labPath);
        TreeNodeCellEditor editor = (TreeNodeCellEditor) tree.getCellEditor();
        editor.setText("Lab 2");
        assertTrue(editor.stopCellEditing());

        // The home interface is found under its JNDI name, and create gives a session that shares
        // the folders the tree shows.
        AccessPointSession session = ((AccessPointSessionHome) new InitialContext().lookup("AccessPointSession")).create();
        assertTrue(session.getDetectionPlugins().contains(BCMPluginContext.DETECTOR_ID));
        Properties params = new Properties();
        params.setProperty("DEVICE_ACCESS_IP_ADDRESS", "127.0.0.9");
        // The access point is created under the root folder through the session. The model is told
        // of it separately, and the returned path is selected so that Cut acts on it.
        AccessPoint ap = session.createAccessPoint(BCMPluginContext.DETECTOR_ID, session.getRootFolder(), params);
        tree.setSelectionPath(model.addAccessPoint(ap, root));
        // The controller dispatches on the action command, which is resolved through the message
        // catalog so it matches the localized menu text.
        controller.actionPerformed(new ActionEvent(tree, 0, mc.resolve("GUI_menu_Cut")));
        tree.setSelectionPath(labPath);
        controller.actionPerformed(new ActionEvent(tree, 0, mc.resolve("GUI_menu_Paste")));
        assertSame(lab, ap.getParent());
        // The rows run root, folder, then the pasted device inside the expanded folder, so row 2's
        // parent must be the folder's node.
        assertSame(labPath.getLastPathComponent(), ((DefaultMutableTreeNode) tree.getPathForRow(2).getLastPathComponent()).getParent());

        // what is typed in the login panel is what the detector is asked with
        tree.setSelectionPath(tree.getPathForRow(2));
        // The field's name is the detection property key that setFieldValue stores the typed text
        // under.
        JPasswordField password = new JPasswordField("typed");
        password.setName("DEVICE_ACCESS_PASSWORD");
        ((BCMPluginContext) frame.getCurrentContext()).setFieldValue(password);
        assertEquals("typed", ap.getDetectionProperty("DEVICE_ACCESS_PASSWORD"));
        // The folder is selected again so that stop records it as the selected node.
        tree.setSelectionPath(labPath);
    }
}
