/*
 * A plain event carrying a data source id and a message, both fixed at construction, plus a
 * context that can be attached later through setContext. It reports no progress and is never
 * interactive. toString puts the class name and all three values on separate lines.
 */
package com.tallato.eem.events;

import com.ixrolio.optivity.ncs.Progress;

/**
 * Temporary event for the data source
 * 
 *          
 */

public class LambdaEventImpl implements LambdaEvent
{
    private String dataSourceID = null;
    /**
     * Stays null until setContext is called, because the constructor does not set it.
     */
    private Object context = null;
    private String msg = null;
    
    /**
     * Create an empty event, BUT SPECIFY THE CORRECT ID!
     *
     */

    public LambdaEventImpl (String dataSourceIdentifier, String message)
    {
        dataSourceID = dataSourceIdentifier;
        msg = message;
    }

    /**
     * @see com.tallato.eem.events.LambdaEvent#getDataSourceID()
     */

    public String getDataSourceID ()
    {
        return(dataSourceID);
    }

    /**
     * @see com.tallato.eem.events.LambdaEvent#getContext()
     */
    public Object getContext ()
    {
        return context;
    }

    /**
     * @see com.ixrolio.optivity.ncs.events.NCSEvent#getProgress()
     */
    
    public Progress getProgress ()
    {
        // No progress is tracked, so callers always get null.
        return(null);
    }

    public boolean isInteractive ()
    {
        return(false);
    }

    public void setContext ( Object aContext )
    {
        context = aContext;
    }
    
    public String getMessage ()
    {
        return ( msg );
    }
    
    @Override
    public String toString ()
    {
        String answer = getClass().getName()+":\n";
        answer += "Data source id: " + dataSourceID + "\n";
        answer += "Message:        " + msg + "\n";
        // No newline follows the context line, and a null context prints as the text null.
        answer += "Context:        " + context;
        
        return ( answer );
    }
}
