package com.tallato.eem.service.help.impl;

import com.tallato.eem.service.client.impl.FrameContext;
import com.tallato.eem.service.client.plugin.GenericContext;
import com.tallato.eem.util.locale.MessageCatalog;
import com.tallato.gui.widgets.dialog.MessageDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.KeyStroke;

/**
 * A HelpAdapter is an interface that connects a help-aware component (such as
 * a menu or toolbar item) and the logic for utilizing the user's current
 * context to provide contextual help.
 * 
 */
public class HelpAdapter {

    private JComponent component = null;

    private GenericContext context = null;

    private String helpID = null;

    private String suffixID = null;

    private FrameContext frameContext = null;

    /**
     * Creates a HelpAdapter that provides help for the indicated component,
     * by getting help in the context of the indicated GenericContext (from the
     * indicated FrameContext). Once an  HelpAdapter has been created,
     * there is no (public) way to break the link for which it is adapted.
     *
     * @param comp is the component that will produce the help display.
     * @param gc is the context object that, when in effect, will
     * cause this adapter to take effect.
     * @param fc is the FrameContext in which the context object is running.
     * @see GenericContext
     */
    public HelpAdapter(JComponent comp, GenericContext gc, FrameContext fc) {
        frameContext = fc;
        context = gc;
        component = comp;

        ActionListener al = new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                if (context == frameContext.getCurrentContext()) getHelp();
            }
        };
        if (component != null) {
             component.registerKeyboardAction(al,
                 KeyStroke.getKeyStroke(KeyEvent.VK_F1,0),
                 JComponent.WHEN_IN_FOCUSED_WINDOW);
        }
    }

    public String getHelpId() {
        return helpID;
    }

    public JComponent getComponent() {
        return component;
    }

    /**
     * Tries to display associated help. If the current Generic Context does not
     * have help associated with it, a message dialog is displayed to inform
     * the user. If no help can be found, the Help Contents page is displayed.
     */
    public void getHelp() {
        // this gets the current component id know who to ask for.
        HelpCommand hc = null;
        helpID = context.getHelpID();

        if (helpID == null) {
            String msg = MessageCatalog.getCurrent().resolve("HLP_cs_notFound");
            String title = MessageCatalog.getCurrent().resolve("GUI_msgDlg_title");
            MessageDialog.showMessage(msg, frameContext.getFrame(), title, true, 
                    1);
            helpID = "ClientContents";

        }

        hc = HelpBroker.requestHelp(helpID) ;

        if (hc != null) {
            HelpDisplay.open(hc);
        }
    }

}
