/*
 * Shows one preferences checkbox that controls whether logon credentials are passed to external
 * tools, backed by a remote AccessPointSession bean looked up through JNDI. The single shared
 * instance reads the stored setting through a new session when it is built. apply() writes the
 * checkbox state back through another new session. Any session that was created is removed in a
 * finally block, and failures are logged rather than thrown.
 */
package com.tallato.eem.gui.preferences;

import com.tallato.eem.service.access.ejb.AccessPointSession;
import com.tallato.eem.service.access.ejb.AccessPointSessionHome;
import com.tallato.eem.service.logging.EEMLoggerI;
import com.tallato.eem.service.logging.LogService;

import java.awt.BorderLayout;
import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.RemoveException;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class ToolsLaunchPanel extends JPanel {
  /**
   * Created on the first getInstance call and reused afterwards, so the checkbox keeps its state
   * between uses of the panel.
   */
  private static ToolsLaunchPanel theInstance = null;
  private JCheckBox cbPassPasswords = null;
  /**
   * Holds the last value written by apply, and is the checkbox fallback when no session exists;
   * during construction it is still false.
   */
  private boolean defPassPasswords = false;
  /**
   * Static, so every instance shares one logger, which initializeLogging sets only once.
   */
  private static EEMLoggerI log = null;

  private PreferencesDialog dialog = null;

  public static ToolsLaunchPanel getInstance() {
    if (theInstance == null) {
      theInstance = new ToolsLaunchPanel();
    }

    return theInstance;
  }

  private void initializeLogging() {
    if (log == null)
      log = LogService.getCurrentService().getEEMLogger(this.getClass().getName());
  }

  private ToolsLaunchPanel() {
    
    // Must run before the lookup below, because every catch block logs through the logger.
    initializeLogging();
    
    BorderLayout bl = new BorderLayout();
    this.setLayout(bl);
    this.setBorder(new EmptyBorder( 10, 10, 10, 10 ));

    cbPassPasswords = new JCheckBox("Pass logon credentials when launching external tools");
    this.add(BorderLayout.NORTH, cbPassPasswords);
    this.add(new JLabel("    NOTE: Usernames and Password may be passed in plain text"));
    
    AccessPointSession apSession = null;
    
    try {
      // do the lookup
      InitialContext initialcontext = new InitialContext();
      AccessPointSessionHome home = (AccessPointSessionHome) initialcontext
          .lookup("AccessPointSession");
      apSession = home.create();

      cbPassPasswords.setSelected(apSession.passPasswords());
      
      
    } catch (RemoteException e) {
      log.error(e.getClass().getName() + ": " + e.getMessage(), e);
    } catch (CreateException e) {
      log.error(e.getClass().getName() + ": " + e.getMessage(), e);
    } catch (NamingException e) {
      log.error(e.getClass().getName() + ": " + e.getMessage(), e);
    }
    catch (Exception e) {
      log.error(e.getClass().getName() + ": " + e.getMessage(), e);
    } finally {
      try {
        // A null session means the lookup or create failed, so the box is left unchecked; if only
        // passPasswords() failed, the box keeps its default and the session is still removed.
        if(apSession == null)
          cbPassPasswords.setSelected(defPassPasswords);
        else
          apSession.remove();
      } catch (RemoteException e) {
        log.error(e.getClass().getName() + ": " + e.getMessage(), e);
      } catch (RemoveException e) {
        log.error(e.getClass().getName() + ": " + e.getMessage(), e);
      }
    }

  }

  public void apply() {
    AccessPointSession apSession =null;
    try {
      // do the lookup
      InitialContext initialcontext = new InitialContext();
      AccessPointSessionHome home = (AccessPointSessionHome) initialcontext
          .lookup("AccessPointSession");
      apSession = home.create();

      // Saved before the remote write, so the fallback keeps the user's choice even if the write
      // fails.
      defPassPasswords = cbPassPasswords.isSelected();
      apSession.passPasswords(defPassPasswords);
         
    } catch (RemoteException e) {
      log.error(e.getClass().getName() + ": " + e.getMessage(), e);
    } catch (CreateException e) {
      log.error(e.getClass().getName() + ": " + e.getMessage(), e);
    } catch (NamingException e) {
      log.error(e.getClass().getName() + ": " + e.getMessage(), e);
    }
    catch (Exception e) {
      log.error(e.getClass().getName() + ": " + e.getMessage(), e);
    } finally {
      try {
        if(apSession != null)
          apSession.remove();
      } catch (RemoteException e) {
        log.error(e.getClass().getName() + ": " + e.getMessage(), e);
      } catch (RemoveException e) {
        log.error(e.getClass().getName() + ": " + e.getMessage(), e);
      }
    }

  }

  /**
   * Overrides Component.getName with a fixed title, so any name set through setName is ignored.
   */
  public String getName() {
    return "Tool Launch Details";
  }
  
  public void setCaller(PreferencesDialog pd) {
    dialog = pd;
  }
  
}
