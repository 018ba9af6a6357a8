/*
 * Shows a single shared JavaHelp window for a named help set, which is fetched over HTTP from a
 * configurable host and port or, failing that, from the address of the current session. open()
 * maps the requested id to a navigator, then calls loadID, setNavigator and showFrame in that
 * order. loadID builds and caches the JHelp viewer in static state, and showFrame builds the
 * window around it once. Changing the port or address hides the window and clears both caches, so
 * the next open() rebuilds them from the new location.
 */
package com.tallato.eem.service.help.impl;

import com.tallato.eem.client.plugin.Connectable;
import com.tallato.eem.gui.preferences.AppWindowRegistry;
import com.tallato.eem.gui.util.Center;
import com.tallato.eem.service.client.impl.FrameContext;
import com.tallato.eem.service.client.plugin.GenericContext;
import com.tallato.eem.service.logging.EEMLoggerI;
import com.tallato.eem.util.branding.BrandingLoader;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.net.URL;
import java.util.Enumeration;

import javax.help.BadIDException;
import javax.help.HelpSet;
import javax.help.HelpSetException;
import javax.help.JHelp;
import javax.help.JHelpIndexNavigator;
import javax.help.JHelpNavigator;
import javax.help.JHelpSearchNavigator;
import javax.help.JHelpTOCNavigator;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JSplitPane;

/**
 * Provides JavaHelp helper methods.
 *
 */
public class JavaHelp {

    /**
     * Created once by showFrame and reused; cleared together with _jhelp whenever the help
     * location changes.
     */
    static JFrame _frame;
    static JHelp _jhelp;
    
    /**
     * Records whether the cached viewer came from the session's server (true) or from
     * _address/_port (false).
     */
    static boolean remote = false;
    static int _port = 80;
    static String _address = "127.0.0.1";
    
    private static EEMLoggerI log = null;
   
    
    /**
     * Only a different port clears the cache, so calling again with the current port keeps the
     * open window.
     */
    public static void setPort(int port) {
    	if (port != _port) {
    		if (_frame != null) {
    			_frame.setVisible(false);
    		}
    		_frame = null;
    		_jhelp = null;
    		_port = port;
    	}
    }
    
    /**
     * A null address still hides the window and clears the cache, but keeps the previous address.
     */
    public static void setAddress(String address) {
    	if ((_address != null) && (!_address.equals(address))) {
    		if (_frame != null) {
    			_frame.setVisible(false);
    		}
    		_frame = null;
    		_jhelp = null;
    		if (address != null) {
    			_address = address;
    		}
    	}
    }
    
    /**
     * Returns null unless the current context is Connectable.
     */
    private static String getConnectionAddress() {
    	String address = null;
        GenericContext context = FrameContext.getCurrent().getCurrentContext();
    	if (context instanceof Connectable) {
    		address = ((Connectable)context).getSelectedSessionAddress();
    	}
    	return address;
    }
    
    /**
     * Returns null when the help set cannot be loaded; non-HelpSetException failures also show the
     * error dialog and clear showFrame.
     */
    private static HelpSet loadHelpSet(String hsName, boolean remote) {
        HelpSet mainHS = null;
        URL url = null;
        showFrame = true;
        if (!remote) {
	        try {
	            ClassLoader cl = JavaHelp.class.getClassLoader();
	            url = new URL("http", _address, _port, hsName);
	            if (url != null ) {
	            	mainHS = new HelpSet(cl,url);
	            }
	        }
	        catch (HelpSetException hse) {
	            // Quiet failure, so loadID can go on to try the remote server.
	            return null;
	        }
	        catch (Exception ee) {
	        	showFrame = false;
	            JavaHelp.helpSetError();
	        }
        } else {
	        try {
	            ClassLoader cl = HelpSet.class.getClassLoader();
	            String fileName = "/" + hsName;
	            url = new URL("http",getConnectionAddress(),fileName);
	            if (fileName != null ) {
	            	mainHS = new HelpSet(cl,url);
	            }
	        }
	        catch (HelpSetException hse) {
	            return null;
	        }
	        catch (Exception ee) {
	        	showFrame = false;
	            JavaHelp.helpSetError();
	        }
        }
        return mainHS;
    }

    private static JHelp getJHelp(String hsName, boolean remote){
        HelpSet hs = loadHelpSet(hsName, remote);
        if (hs == null) {
            return null;
        }
        
        // create JHelp application
        JHelp jHelp = new JHelp(hs);

        return jHelp;
    }
    
    /**
     * The dialog is parented to the shared application frame.
     */
    protected static void helpSetError() {
        JOptionPane
        .showMessageDialog(
            AppWindowRegistry.getSharedFrame(),
            "An error occurred loading the help file.",
            "Help  Error",
            JOptionPane.ERROR_MESSAGE);
    }
  
    /**
     * Cleared after an error dialog so that showFrame() skips the empty window; open() and
     * loadHelpSet set it back.
     */
    static boolean showFrame = true;
    
    /**
     * Opens the help frame for the indicated help set, showing the
     * navigator and topic that match the indicated id.
     *
     * @param hsName name of the help set
     * @param id help id to display
     */
    public static void open(String hsName, String id) {
    	showFrame = true;
    	// These ids pick a navigator tab rather than a topic, so no id is passed to loadID.
    	if (("ClientContents".equals(id)) || ("MainWindow".equals(id)) ) {
			loadID(hsName,null); // just to setup _jhelp
			JavaHelp.setNavigator(JHelpTOCNavigator.class);
			showFrame();
    	} else if ("ClientIndex".equals(id)) {
			JavaHelp.loadID(hsName,null);
			JavaHelp.setNavigator(JHelpIndexNavigator.class);
			showFrame();
    	} else if ("ClientSearch".equals(id)) {
			JavaHelp.loadID(hsName,null);
			JavaHelp.setNavigator(JHelpSearchNavigator.class);
			showFrame();
    	} else {
			JavaHelp.loadID(hsName,id);
			JavaHelp.setNavigator(JHelpTOCNavigator.class);
			showFrame();
        }
    }
    
    /**
     * Does nothing if no viewer was loaded or no navigator matches.
     */
    private static void setNavigator(Class navClass) {
    	if (_jhelp == null) {
    		return;
    	}
        Enumeration e = _jhelp.getHelpNavigators();

        while (e.hasMoreElements()) {

            JHelpNavigator jhn =
                (JHelpNavigator)e.nextElement();
            // Exact class-name match, so a subclass of navClass would not be selected.
            if (jhn.getClass().getName().equals(navClass.getName())) {
                _jhelp.setCurrentNavigator(jhn);
            }
        }
    }
    
    /**
     * Builds the window only on first use; later calls just show it again.
     */
    private static void showFrame() {
    	if (showFrame) {
	    	if (_jhelp == null) {
	    		return;
	    	}
	    	JSplitPane split = null;
			if (_frame == null) {
				String title = BrandingLoader.getCurrent().getName();
				title += " Help System";
				_frame = new JFrame(title);
				_frame.getContentPane().setLayout(new
				  BorderLayout());
				_frame.getContentPane().add
				  ("Center", _jhelp);
				_frame.setSize
				  (new Dimension(640, 480));
				// Keeps the last JSplitPane among the viewer's direct children.
				Component[] comps = _jhelp.getComponents();
				for (int i=0; i<comps.length; i++) {
				  if (comps[i] instanceof JSplitPane) {
					split = (JSplitPane)comps[i];                    	
				  }
				}
				Center.centerOnScreen(_frame);
				_frame.setIconImage(AppWindowRegistry.getIconImage());
			}
			_frame.setVisible(true);
			// Runs after setVisible because a proportional divider location has no effect before
			// the split pane is on screen; split is only found on the first build.
			if (split != null) {
				split.setDividerLocation(.5);
			}       	     	
     	}   	
    }
    
    /**
     * An existing viewer is reused, so a new hsName is ignored until the port or address changes.
     */
    private static void loadID(String hsName, String id) {
		// try the local help server first, then the connected session's server
    	if (_jhelp == null) {
	    	remote = false;
	    	// Local lookup adds the "/help/" prefix; the remote attempt gets only the leading
	    	// slash.
	    	_jhelp = getJHelp("/help/"+hsName,remote);
	  	    if (_jhelp == null) {
	  	    	remote = true;
	  	    	_jhelp = getJHelp( hsName,remote);
	  	    }
    	}
    	// With a null id the viewer keeps its current topic.
    	if (id != null && _jhelp != null) {
	    	try {
	    		_jhelp.setCurrentID(id);
	    	} catch (BadIDException bie) {
	    		// An unknown id shows the error dialog and keeps the window hidden.
	    		showFrame = false;
	    		JavaHelp.helpSetError();
	    	}
    	}
    }
}
