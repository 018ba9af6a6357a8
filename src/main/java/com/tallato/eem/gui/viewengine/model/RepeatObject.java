package com.tallato.eem.gui.viewengine.model;

import com.tallato.eem.gui.datasource.DataSourceException;
import com.tallato.eem.gui.datasource.RecordHandle;
import com.tallato.eem.gui.datasource.UserCancelException;
import com.tallato.eem.gui.viewengine.custom.Actionable;
import com.tallato.eem.gui.viewengine.custom.ModelViewObject;
import com.tallato.eem.gui.viewengine.custom.RequiresProgress;
import com.tallato.eem.service.client.impl.FrameContext;

import java.awt.EventQueue;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.xml.sax.Attributes;

/**
 * The Repeat element.  This repeats this RepeatObject's children
 * for each record in the context defined by this RepeatObject's
 * owning DefineActionObject.
 *
 */
public class RepeatObject extends ViewObject implements Actionable, RequiresProgress{
    /**
     * Default Constructor
     */
    public RepeatObject(){
        super();
    }

    /**
     * Constructor from specified Attributes.
     * @param att
     */
    public RepeatObject(Attributes att){
        super(att);
    }

    /**
     * Return string form of this Statement.  Used for logging and debugging.
     * Simple version
     * @return A string representation of this object.
     */
        public String dump(boolean recurse){
        String str = "Object is of type " + this.getClass().getName() + "\n";
        str+=super.dump(recurse);
        return str;
    }

    @Override
    public void performAction(final ModelViewObject object)
        throws DataSourceException
    {
        // Find the parent DefineAction Object to obtain the default recordHandle
        // and the original view
        ViewObject parent = (ViewObject) object.getParent();
        while (parent != null && !(parent instanceof DefineActionObject))
        {
            parent = (ViewObject) parent.getParent();
        }

        if (parent != null)
        {
            // This is not the best way to do this.
            // If the DefineAction contains more than one record (defines a list)
            // the RecordHandles should really be managed outside the RepeatObject
            //
            DefineActionObject dao = (DefineActionObject) parent;
            final Vector rHandles = dao.getDefaultRecordHandles();
            final ViewObject finalParent = parent;
            if (EventQueue.isDispatchThread()) {
                // Perform this action in a non-Swing thread
                Thread t = new Thread() {
                    public void run() {
                        try {
                            performActionInternal(rHandles, finalParent);
                            // Perform a refresh operation on all (any) sibling Refresh objects
                            ModelViewObject repeatParent = object.getParent();
                            Vector siblings = repeatParent.getChildren();
                            for (int i = 0; i < siblings.size(); i++) {
                                ModelViewObject sibling = (ModelViewObject) siblings.elementAt(i);
                                if (sibling instanceof RefreshObject) {
                                    ((RefreshObject) sibling).performAction(sibling);
                                }
                            }
                        }
                        catch (DataSourceException e) {
                            if (!RepeatObject.this.isStandAloneMode()) {
                                String str = e.getDescription();
                                str = ViewObject.wrapString(str);
                                String title = RepeatObject.this.getLocalizedString("VEG_Title_ERROR");
                                if (RepeatObject.this.getParent() instanceof DialogObject) {
                                    DialogObject diOb = (DialogObject) RepeatObject.this.getParent();
                                    JDialog dialog = diOb.getChildDialog();
                                    JOptionPane.showMessageDialog(dialog,str,title,JOptionPane.ERROR_MESSAGE);
                                } else {
                                    JOptionPane.showMessageDialog(
                                    FrameContext.getCurrent().getFrame(),
                                    str,title,JOptionPane.ERROR_MESSAGE);
                                }
                                RepeatObject.this.log.error("Unable to perform action.  Exception " + e);
                            }
                            RepeatObject.this.log.error(e.getClass().getName() + ": " + e.getMessage(),e);
                            return;
                        }
                    }
                };
                t.start();
            }
            else {
                performActionInternal(rHandles, finalParent);
            }
        }
    }


    private void performActionInternal(Vector rHandles,
            ViewObject  parent)
        throws DataSourceException
    {
        // save off the current view
        ViewObject theScreen = parent;

        try
        {
            for (int i = 0; i < rHandles.size(); i++)
            {
                // iterate thru each recordHandle defined in the Action
                // set-up this object so it refers to the current record
                RecordHandle recHandle = (RecordHandle) rHandles.elementAt(i);
                this.setDefaultRecordHandleToUse(recHandle, false);
                super.performAction();
            }
        }
        catch (UserCancelException e) {}
        return;
    }

}
