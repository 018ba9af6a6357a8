/*
 * Runs an Actionable's performAction against a ModelViewObject as an Operation, reporting the
 * outcome through the inherited completion and failure events. Both objects are stored at
 * construction and used when execute is called. Progress is enabled only when the Actionable also
 * implements RequiresProgress.
 */
package com.tallato.eem.gui.viewengine.custom;

import com.jalnovel.common.model.Operation;
import com.jalnovel.common.model.OperationError;
import com.tallato.eem.gui.datasource.DataSourceException;

/**
 * This class represents an operation to perform an action using the Actionable
 * object. 
 */
public class ActionOperation extends Operation {

    //-----------------------------------------------------------
    // CLASS data members
    
    private Actionable op;
    private ModelViewObject vObj;

    //-----------------------------------------------------------
    // CONSTRUCTORS
    
    public ActionOperation(Actionable o, ModelViewObject v) {
        op = o;
        vObj = v;
    }
    
    //-----------------------------------------------------------
    // PUBLIC methods
    
    public void cancel()
    {
    }

    public void execute()
    {
        try 
        {
            op.performAction(vObj);
            // Fired only if performAction returns normally; a DataSourceException skips this and
            // goes to the failure path, and other exceptions propagate with neither event.
            fireOperationCompleted(null);
        }
        catch (DataSourceException e)
        {
            // The exception's description fills both text arguments, and the exception itself is
            // attached.
            fireOperationFailed(
                new OperationError(e.getDescription(),
                                    e.getDescription(), e),
                null);
        }
    }

    public void undo()
    {
    }
    
    public boolean isProgressEnabled() 
	{
    	if (op instanceof RequiresProgress) {
    		return true;
    	}
    	
    	return false;
    }

    public String toString() 
    {
        return "";
    }

}
