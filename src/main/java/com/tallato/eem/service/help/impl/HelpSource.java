/*
 * Turns a help id into a HelpCommand. The command names a helpset file built from the branding
 * short name and version, and a session bean found through JNDI resolves it. open() installs an
 * instance as the HelpBroker source, so HelpBroker.requestHelp calls into requestHelp here. Lookup
 * and remote failures are logged and never thrown, so callers always receive a command.
 */
package com.tallato.eem.service.help.impl;

import com.tallato.eem.service.help.ejb.HelpSession;
import com.tallato.eem.service.help.ejb.HelpSessionHome;
import com.tallato.eem.service.logging.EEMLoggerI;
import com.tallato.eem.service.logging.LogService;
import com.tallato.eem.util.branding.BrandingLoader;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.RemoveException;
import javax.naming.InitialContext;
import javax.naming.NamingException;

public class HelpSource {
    private static EEMLoggerI log = null;
    static {
        if (log == null) {
            log = LogService.getCurrentService().getEEMLogger(HelpSource.class.getName());
        }
    }

    /**
     * Registers a new HelpSource as the help source of the HelpBroker.
     *
     */
 
    public static void open() {
        // Until this runs, HelpBroker has no source and its requestHelp returns null.
        HelpBroker.setHelpSource(new HelpSource());
    }

    /**
     * Connect to the HelpSession and obtain the URL associated
     * with the given help id.
     */
    public HelpCommand requestHelp(String id) {

        BrandingLoader bl = BrandingLoader.getCurrent();
        // The short name and version are joined with no separator, directly before the fixed
        // suffix.
        String helpset = bl.getShortName() + bl.getVersion() + "JavaHelp.hs";

        HelpCommand hc = new HelpCommand(helpset, id);

        HelpSession session = getSession();
        // A null session means the lookup failed and was already logged. The command still carries
        // the helpset and id, but its URL stays null.
        if (session == null) {
            return hc;
        }

        try {
            // If this throws, hc keeps the locally built command.
            hc  = session.getUrl(hc);
        }
        catch (RemoteException ree) {
            log.error(ree.getClass().getName() + ": " + ree.getMessage(), ree);
        }
        finally {
            try {
                // The session is removed whether or not getUrl succeeded. Failures to remove it
                // are ignored so the command is still returned.
                session.remove();
            }
            catch (RemoveException rme) {
            }
            catch (RemoteException re) {
            }
        }
        return hc;
    }

    /**
     * Obtain a reference to a AP HelpSession
     *
     */

    private HelpSession getSession() {
        HelpSession session = null;
        try {
            InitialContext context = new InitialContext();
            HelpSessionHome home =
                    (HelpSessionHome)context.lookup("HelpSession");
            session = home.create();        
        } catch (RemoteException e) {
            log.error(e.getClass().getName() + ": " + e.getMessage(), e);
        } catch (CreateException e) {
            log.error(e.getClass().getName() + ": " + e.getMessage(), e);
        } catch (NamingException e) {
            log.error(e.getClass().getName() + ": " + e.getMessage(), e);
        } catch (Exception e) {
            log.error(e.getClass().getName() + ": " + e.getMessage(), e);
        }

        return session;
    }
}
