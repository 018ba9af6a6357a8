package com.tallato.eem.service.help.impl;

/**
 * The HelpDisplay class displays solution information on the client desktop
 *  within an active frame context. It makes use of the
 * JavaHelp facility to render content in conjunction
 * with a customized navigation and 'look' environment.
 *
 */
public class HelpDisplay {

    public HelpDisplay() {

    }
     
    /**
     * Displays the requested solution help topic using the indicated 
     * HelpCommand object.
     *
     */
    public static void open(HelpCommand command) {
        JavaHelp.setPort(command.getPort());
        JavaHelp.setAddress(command.getAddress());
        JavaHelp.open(command.getHelpSet() , command.getHelpId());
    }
}
