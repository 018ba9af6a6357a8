/*
 * Shows one checkbox for whether network element passwords are stored, backed by a remote
 * AccessPointSession bean looked up through JNDI under the name AccessPointSession. The
 * constructor and apply each create their own short-lived session, read or write the
 * storePasswords setting, and remove the session in a finally block. Every failure is logged
 * through the shared static logger and swallowed, so neither the constructor nor apply tells its
 * caller that the remote call failed. apply needs setCaller to have supplied the preferences
 * dialog beforehand, because it brings that dialog back to the front after asking for
 * confirmation.
 */
package com.tallato.eem.gui.preferences;

import com.tallato.eem.service.access.ejb.AccessPointSession;
import com.tallato.eem.service.access.ejb.AccessPointSessionHome;
import com.tallato.eem.service.client.impl.FrameContext;
import com.tallato.eem.service.logging.EEMLoggerI;
import com.tallato.eem.service.logging.LogService;
import com.tallato.eem.util.locale.MessageCatalog;

import java.awt.BorderLayout;
import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.RemoveException;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class NetworkElementsPanel extends JPanel
{
    private static NetworkElementsPanel theInstance = null;
    private JCheckBox cbStorePasswords = null;
    private final boolean defStorePasswords = false;
    /**
     * Static and set once by initializeLogging, so every instance logs through the same logger.
     */
    private static EEMLoggerI log = null;
    private PreferencesDialog dialog = null;
    
    public static NetworkElementsPanel getInstance()
    {
        if(theInstance == null) theInstance = new NetworkElementsPanel();
        return (theInstance);
    }
    
    private void initializeLogging()
    {
        if ( log == null )
            log = LogService.getCurrentService().getEEMLogger(getClass().getName());
    }

    private NetworkElementsPanel()
    {
        initializeLogging();
        this.setLayout( new BorderLayout() );
        setBorder( new EmptyBorder( 10, 10, 10, 10 ) );
        cbStorePasswords = new JCheckBox( "Store network element passwords" );
        add( BorderLayout.NORTH, cbStorePasswords );
        AccessPointSession apSession = null;
        try
        {
            InitialContext c = new InitialContext();
            // A fresh lookup and session are made on each construction, and the same is done again
            // in apply.
            AccessPointSessionHome apSessionHome = (AccessPointSessionHome) c.lookup( "AccessPointSession" );
            apSession = apSessionHome.create();
            // Show the setting currently held by the access point session.
            cbStorePasswords.setSelected( apSession.storePasswords() ); 
        }
        catch ( RemoteException e )
        {
            log.error( e.getClass().getName() + ": " + e.getMessage(), e );
        }
        catch ( CreateException e )
        {
            log.error( e.getClass().getName() + ": " + e.getMessage(), e );
        }
        catch ( NamingException e )
        {
            log.error( e.getClass().getName() + ": " + e.getMessage(), e );
        }
        catch ( Exception e )
        {
            log.error( e.getClass().getName() + ": " + e.getMessage(), e );
        }
        finally
        {
            try
            {
                // When the session could not be created, the checkbox falls back to
                // defStorePasswords, unticked; if creation worked but reading the setting failed,
                // the session is still removed and the box keeps its initial unticked state.
                if ( apSession != null ) apSession.remove();
                else cbStorePasswords.setSelected( defStorePasswords );
            }
            catch ( RemoteException e )
            {
                log.error( e.getClass().getName() + ": " + e.getMessage(), e );
            }
            catch ( RemoveException e )
            {
                log.error( e.getClass().getName() + ": " + e.getMessage(), e );
            }
        }
    }

    public void apply()
    {
        AccessPointSession apSession = null;
        try
        {
            InitialContext c = new InitialContext();
            AccessPointSessionHome apSessionHome = (AccessPointSessionHome) c.lookup( "AccessPointSession" );
            apSession = apSessionHome.create();
            // Turning the option off discards stored passwords, so ask first.
            if ( !cbStorePasswords.isSelected() && apSession.storePasswords() ) {
                String question = "This action will remove any passwords that are currently stored.  Continue?";
                int result = JOptionPane.showConfirmDialog( FrameContext.getCurrent().frameService().getFrame(), question, MessageCatalog.getCurrent().resolve("GUI_menu_confirmDlg"), JOptionPane.YES_NO_OPTION );
                
                dialog.toFront();   
                
                // Any answer other than Yes, including closing the dialog, ticks the box again and
                // returns before writing, so the stored passwords are kept; the finally block
                // still removes the session.
                if ( result != JOptionPane.YES_OPTION ) {
                    cbStorePasswords.setSelected(true);
                    return;
                }
            }
            // Reached when the box is ticked, when storing was already off, or after a Yes; the
            // box state becomes the new setting.
            apSession.storePasswords( cbStorePasswords.isSelected() );
        }
        catch ( RemoteException e )
        {
            log.error( e.getClass().getName() + ": " + e.getMessage(), e );
        }
        catch ( CreateException e )
        {
            log.error( e.getClass().getName() + ": " + e.getMessage(), e );
        }
        catch ( NamingException e )
        {
            log.error( e.getClass().getName() + ": " + e.getMessage(), e );
        }
        catch ( Exception e )
        {
            log.error( e.getClass().getName() + ": " + e.getMessage(), e );
        }
        finally
        {
            try
            {
                if ( apSession != null ) apSession.remove();
            }
            catch ( RemoteException e )
            {
                log.error( e.getClass().getName() + ": " + e.getMessage(), e );
            }
            catch ( RemoveException e )
            {
                log.error( e.getClass().getName() + ": " + e.getMessage(), e );
            }
        }
    }

    /**
     * Overrides Component.getName with a fixed label, whatever setName was given.
     */
    public String getName()
    {
        return("Network Elements");
    }
 
    public void setCaller(PreferencesDialog pd) {
        dialog = pd;
    }
}
