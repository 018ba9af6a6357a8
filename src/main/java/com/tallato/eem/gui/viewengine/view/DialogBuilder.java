/*
 * Builds a modal dialog from a DialogObject. It may first refresh the children's data, then builds
 * the body with PanelBuilder and wires the close, Escape and focus listeners. It then packs and
 * centers the dialog. Showing is deferred to DrawDialogThread on the event thread, which disposes
 * any earlier child dialog, registers the new one with the ApplicationObject and shows it; the
 * close listener later unregisters it. The DialogObject's child-dialog slot connects these steps,
 * and the dialog is stored there before showing is scheduled.
 */
package com.tallato.eem.gui.viewengine.view;

import com.tallato.eem.gui.datasource.DataSourceException;
import com.tallato.eem.gui.util.Center;
import com.tallato.eem.gui.viewengine.model.ApplicationObject;
import com.tallato.eem.gui.viewengine.model.ButtonObject;
import com.tallato.eem.gui.viewengine.model.DialogObject;
import com.tallato.eem.gui.viewengine.model.ViewObject;
import com.tallato.eem.service.client.impl.FrameContext;
import com.tallato.gui.widgets.dialog.MultiMessageDialog;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * DialogBuilder
 */
public class DialogBuilder extends ViewBuilder {

    /**
     * Set on each build; the windowClosed listener reads this field when it fires, so it sees the
     * value from the latest build on this builder.
     */
    private DialogObject myDialogObject = null;

    /**
     * buildDialog
     * 
     * @param diagObj
     *            DialogObject
     * @return JDialog
     */
    public synchronized JDialog buildDialog(DialogObject diagObj) {

        // Refreshes unless updates are explicit, and always when the cache must be cleared;
        // explicit updates with no cache clear skip the refresh.
        if (!diagObj.isUpdateExplicit() || diagObj.shouldClearCache()) {
            // Refresh any open datasource before to build its view
            Vector children = diagObj.getChildren();
            for (int i = 0; i < children.size(); i++) {
                ViewObject obj = (ViewObject) children.elementAt(i);
                obj.refreshData(diagObj.shouldClearCache());
            }
        }
        myDialogObject = diagObj;
        String title = diagObj.getDisplayTitle();
        JFrame frame = FrameContext.getCurrent().getFrame();
        // Modal with the current frame as owner, so input to the frame is blocked while the dialog
        // is open.
        final JDialog dialog = new JDialog(frame, title, true);
        dialog.setGlassPane(diagObj.getGlassBusyPanel());
        // check if this dialog has a child dialog. The child dialog
        // needs to be disposed before this new dialog can be shown
        final JDialog oldDialog = diagObj.getOwnChildDialog();
        // Captured so the close listener can unregister the dialog.
        final ApplicationObject ao = (ApplicationObject) myDialogObject.getApplicationObject();

        JPanel centerPanel = new PanelBuilder().buildPanel(diagObj);

        // A null panel means the build failed; callers get null back and must handle it.
        if (centerPanel == null) {
            // With an old child dialog, closing it is the only response; the message is shown only
            // when there is no old dialog to close.
            if (oldDialog != null) {
                // close the old dialog so as not to leave the screen blank
                oldDialog.setVisible(false);
                oldDialog.dispose();
            }
            else {
                MultiMessageDialog.showMessage(diagObj.getDataSource().getDataSourceID(),
                        "Could not build dialog.");
            }
            return null;
        }

        dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        dialog.addWindowListener(new WindowAdapter()
        {

            @Override
            public void windowClosed(WindowEvent e) {
                // Pairs with registerOpenDialog in DrawDialogThread, so every dialog shown through
                // it is unregistered when disposed.
                myDialogObject.refreshParentInPlace = false;
                ao.unregisterOpenDialog(dialog);
            }
        });

        // Create a borderlayout contentPane for the dialog
        JPanel contentPane = new JPanel(new BorderLayout());
        contentPane.add(centerPanel, BorderLayout.CENTER);
        contentPane.setOpaque(true);
        dialog.setContentPane(contentPane);

        // Must happen before the invokeLater below, because DrawDialogThread finds the dialog to
        // show through getChildDialog.
        diagObj.setChildDialog(dialog);

        // Give focus to the first component when the dialog is shown
        final DialogObject finalDialogObject = diagObj;
        dialog.addComponentListener(new ComponentAdapter()
        {

            public void componentShown(ComponentEvent e) {
                // Runs on each show, so focus goes to the dialog object's first component rather
                // than wherever Swing would place it.
                JComponent comp = finalDialogObject.getFirstComponent();
                if (comp != null) {
                    comp.requestFocus();
                }
            }
        });

        // Get a cancel button if there is one
        final ButtonObject cancelButton = getCancelButton(diagObj);

        // Add listeners for cancel button
        if (cancelButton != null) {
            // The close button and Escape both run the cancel action; with DISPOSE_ON_CLOSE the
            // dialog is still disposed after windowClosing, even if the action fails.
            dialog.addWindowListener(new WindowAdapter()
            {

                public void windowClosing(WindowEvent e) {
                    try {
                        cancelButton.performAction();
                    } catch (DataSourceException e1) {
                        MultiMessageDialog.showMessage(cancelButton.getDataSource()
                                .getDataSourceID(), "Could not cancel dialog.");
                    }
                }

            });

            // WHEN_IN_FOCUSED_WINDOW makes Escape work whichever component inside the dialog has
            // focus.
            centerPanel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
                    KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false), "esc");
            centerPanel.getActionMap().put("esc", new AbstractAction()
            {

                public void actionPerformed(ActionEvent e) {
                    try {
                        cancelButton.performAction();
                    } catch (DataSourceException e1) {
                        MultiMessageDialog.showMessage(cancelButton.getDataSource()
                                .getDataSourceID(), "Could not cancel dialog.");
                    }
                }
            });
        }

        // Packing first gives the dialog its final size, which the centering step needs.
        dialog.pack();

        Center.centerOnScreen(dialog);
        dialog.setResizable(false);

        DrawDialogThread drawDialog = new DrawDialogThread(myDialogObject, oldDialog);

        // setVisible on a modal dialog blocks until it closes, so deferring it lets buildDialog
        // return the dialog first.
        SwingUtilities.invokeLater(drawDialog);

        return dialog;
    }

    /**
     * Depth-first search that returns the first cancel button in child order, or null; a
     * ButtonObject that is not a cancel button ends its branch without its children being
     * searched.
     */
    private ButtonObject getCancelButton(ViewObject vo) {

        if (vo instanceof ButtonObject) {
            ButtonObject bo = (ButtonObject) vo;
            if (bo.isCancelButton()) {
                return bo;
            }
        } else {
            Vector children = vo.getChildren();
            for (int i = 0; i < children.size(); i++) {
                ViewObject child = (ViewObject) children.elementAt(i);
                ButtonObject bo = getCancelButton(child);
                if (bo != null) {
                    return bo;
                }
            }
        }

        return null;
    }

    /**
     * Although it extends Thread, it is only passed to invokeLater, so run executes on the Swing
     * event thread.
     */
    class DrawDialogThread extends Thread {

        DialogObject _dialog = null;
        JDialog oldDialog;

        /**
         * DrawDialogThread
         * 
         * @param dialog
         *            DialogObject
         * @param old
         *            JDialog
         */
        public DrawDialogThread(DialogObject dialog, JDialog old) {
            _dialog = dialog;
            oldDialog = old;

        }

        public void run() {
            // The previous child dialog is hidden and disposed before the new one appears, so only
            // one is open at a time.
            if (oldDialog != null) {
                oldDialog.setVisible(false);
                oldDialog.dispose();
            }

            JDialog dia = _dialog.getChildDialog();
            if (dia != null) {
                ((ApplicationObject) _dialog.getApplicationObject())
                        .registerOpenDialog(dia);
                dia.setVisible(true);
            }
        }
    }
}
