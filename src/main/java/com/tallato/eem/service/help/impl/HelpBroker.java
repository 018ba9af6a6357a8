package com.tallato.eem.service.help.impl;

/**
 * The HelpBroker manages the interaction between an interface element
 * (like a menu or tool) and the target HelpSource service.
 *
 */

public class HelpBroker {

    private static HelpSource helpSource = null;
    
    /**
     * Handles requests from client components to display add-on
     * solution help. An HelpCommand object is returned,
     * or null if no help source is set.
     *
     */
    public static HelpCommand requestHelp(String helpId) {
        if (helpSource != null) {
            return helpSource.requestHelp(helpId);
        }
        else {
            return null;
        }
    }

    /**
     * Sets the default source for add-on solution help. 
     *
     */
    public static void setHelpSource(HelpSource hs) {
        helpSource = hs;
    }    
}
