/*
 * A static registry that keeps separate lists of application windows, dialogs, Swing frames, Swing
 * dialogs and Swing components so they can be hidden, given an icon or switched to a new look and
 * feel together. The single instance listens to registered top-level windows, and on close drops
 * them from the lists and tells the other application windows through appWindowRegistryChanged.
 * Adds and removes of application windows send the same notification. updateLookAndFeel records
 * the previous and current look and feel, and LAFUpdater later reapplies the current one to a
 * component only when the two differ.
 */
package com.tallato.eem.gui.preferences;

import com.tallato.eem.gui.controls.CustomTree;
import com.tallato.eem.gui.controls.TreeNodeCellIconRenderer;
import com.tallato.gui.widgets.dialog.ApplicationDialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JToolBar;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class AppWindowRegistry extends WindowAdapter {
	/**
	 * The only instance, used both as the window listener attached to registered windows and as
	 * the lock in broadcastListChanged.
	 */
	private static AppWindowRegistry registry = new AppWindowRegistry();
	/**
	 * Holds IAppWindow entries; windowClosed also tries to remove the closed Window itself from
	 * it.
	 */
	private static Vector list = new Vector();

	/**
	 * Holds ApplicationDialog entries and windows added through addWindow; only the latter get the
	 * close listener, so only they are dropped automatically on close.
	 */
	private static Vector dialogs = new Vector();
	private static Vector jDialogs = new Vector();
	private static Vector jFrames = new Vector();
		    
	private static Image iconImage;

 	//Keep track of JComponents so we can change their UI's when needed
	private static Vector jComponents = new Vector();
	
	/**
	 * hideAllExceptMain skips this frame and setIconImage applies the icon to it; setSharedFrame
	 * replaces it with no other bookkeeping.
	 */
	private static Frame sharedFrame = new Frame();

	/**
	 * Both start as the same instance, so LAFUpdater does nothing until updateLookAndFeel installs
	 * a different look and feel.
	 */
	public static LookAndFeel currentLookAndFeel = UIManager.getLookAndFeel();
	public static LookAndFeel previousLookAndFeel = currentLookAndFeel;
	
	//Constructor is private since we don't want anyone creating an instance of this class
	private AppWindowRegistry() {}

	/**
	 * A repeated or null window is ignored; the listener is attached only when the top-level
	 * component is a Window, an already set icon is applied, and every other registered window is
	 * notified.
	 */
	public static void addRegisteredWindow(IAppWindow window) {
		if ((window != null) && (!list.contains(window))) {	
			Component comp = window.getTopLevelComponent();
		
			if (comp instanceof Window) {
				((Window)comp).addWindowListener(registry);
			}

			list.addElement(window);

			if (iconImage != null) {
				window.setIconImage(iconImage);
			}

			broadcastListChanged(window);
		}
	}

	public static void addRegisteredJFrame(JFrame jFrame) {
		if ((jFrame != null) && (!jFrames.contains(jFrame))) {
			jFrames.addElement(jFrame);
		}
	}
	/**
	 * Unlike hideAllExceptMain, registered JFrames stay visible here.
	 */
	public static void hideAll() {
		//Hide the registered dialogs
		for (int i = 0;i < dialogs.size();i++) {	
			Component comp = (Component)dialogs.elementAt(i);
			comp.setVisible(false);
		}
	
		for (int i = 0;i < list.size();i++) {
			Component comp = (Component)list.elementAt(i);	
			comp.setVisible(false);
		}
	}
	public static void hideAllExceptMain() {
		//Hide the registered dialogs
		for (int i = 0;i < dialogs.size();i++) {
			Component comp = (Component)dialogs.elementAt(i);
			comp.setVisible(false);
		}

		for (int i = 0;i < list.size();i++) {
			Component comp = (Component)list.elementAt(i);

			//Don't hide the shared main frame
			if (comp != sharedFrame) {
				comp.setVisible(false);
			}
		}
		for(int i=0; i< jFrames.size(); i++) {
			JFrame nextFrame = (JFrame)jFrames.elementAt(i);
			nextFrame.hide();
		}
	}
	
	/**
	 * The contains check keeps a second call from attaching the listener twice.
	 */
	public static void addWindow(Window window){  
		if (window == null)
			throw new NullPointerException();
		if(window!=null && !dialogs.contains(window)){
			dialogs.addElement(window);
			window.addWindowListener(registry);
		}
	}
	
	public static void addRegisteredDialog(ApplicationDialog dialog) {
		if ((dialog != null) && (!dialogs.contains(dialog))) {
			dialogs.addElement(dialog);
		}
	}

	public static void addRegisteredJDialog(JDialog dialog) {
		if ((dialog != null) && (!jDialogs.contains(dialog))) {
			jDialogs.addElement(dialog);
		}
	}
	
	/**
	 * Notification is sent even if the window was not registered.
	 */
	public static void removeRegisteredWindow(IAppWindow window) {
		if ((window != null)) {
			list.removeElement(window);

			Component comp = window.getTopLevelComponent();

			if (comp instanceof Window) {
				((Window)comp).removeWindowListener(registry);
			}

			broadcastListChanged(window);
		}	
	}
	
	public static void removeRegisteredJFrame(JFrame jFrame) {
		if (jFrame != null) {
			jFrames.removeElement(jFrame);
		}
	}
	
	public static void addRegisteredJComponent(JComponent comp) {
		if ((comp != null) && (!jComponents.contains(comp))) {
			jComponents.addElement(comp);
		}
	}
	
	public static void removeRegisteredJComponent(JComponent comp) {
		if (comp != null) {
			jComponents.removeElement(comp);
		}	
	}
	
	public static void removeRegisteredDialog(ApplicationDialog dialog) {
		if (dialog != null) {
			dialogs.removeElement(dialog);
		}
	}
	
	public static void removeRegisteredJDialog(JDialog dialog) {
		if ((dialog != null)) {
			jDialogs.removeElement(dialog);
		}	
	}
	
	/**
	 * The matching IAppWindow must be looked up before the list is changed, because iAppWindowFor
	 * scans that list; the broadcast happens only when a match was found.
	 */
	public synchronized void windowClosed(WindowEvent event) {
		Window window = event.getWindow();
		window.removeWindowListener(registry);
		IAppWindow appWindow = iAppWindowFor(window);
		list.removeElement(appWindow);
		list.removeElement(window);
		dialogs.removeElement(window);

		if (appWindow != null) {
			broadcastListChanged(appWindow);
		}	
	} 

	/**
	 * Matches by identity of the top-level component and returns the first match, or null if none.
	 */
	private static IAppWindow iAppWindowFor(Window window) {	
		for (int i = 0;i < list.size();i++) {
			IAppWindow appWindow = (IAppWindow)list.elementAt(i);

			Component comp = appWindow.getTopLevelComponent();

			if (comp == window) {
				return appWindow;
			}
		}

		return null;

	}

	public static Frame getSharedFrame() {
		return sharedFrame;	
	}

	public static void setSharedFrame(Frame f) {
		sharedFrame = f;	
	}
	
	public static Enumeration getRegisteredJFrames() {
		return jFrames.elements();
	}
	
	public static Enumeration getRegisteredJDialogs() {
		return jDialogs.elements();
	}
	
	public static Enumeration getRegisteredWindows() {
		return list.elements();
	}
	
	public static Enumeration getRegisteredDialogs() {
		return dialogs.elements();
	}
	
	public static Image getIconImage() {
		return iconImage;
	}

	/**
	 * Stored so windows registered later receive it too, then applied at once to the shared frame
	 * and every registered application window.
	 */
	public static void setIconImage(Image icon) {	
		iconImage = icon;
		sharedFrame.setIconImage(icon);
		
		Enumeration e = getRegisteredWindows();

		while (e.hasMoreElements()) {
			IAppWindow iappWindow = (IAppWindow)e.nextElement();
			iappWindow.setIconImage(icon);
		}	
	}

	/**
	 * The copy is taken under the registry lock so a callback that adds or removes windows cannot
	 * disturb this loop; the window that caused the change and null entries are skipped.
	 */
	private static void broadcastListChanged(IAppWindow window) {
		Vector v = null;

		synchronized (registry) {
			v = (Vector)list.clone();	
		}
		
		for (int i = 0;i < v.size();i++) {
			IAppWindow w = (IAppWindow)v.elementAt(i);

			if ((w != null) && (w != window)) {
				w.appWindowRegistryChanged();
			}	
		}
	}

    /**
     * A null class name leaves UIManager unchanged but still shifts previous to current. Any
     * failure is printed and stops the remaining updates, so later lists keep the old look.
     */
    public synchronized static void updateLookAndFeel(String lookAndFeelClassName) {
		Enumeration windowEnum = getRegisteredWindows();
		Enumeration dialogEnum = getRegisteredDialogs();
		Enumeration jFrameEnum = getRegisteredJFrames();
		Enumeration jDialogEnum = getRegisteredJDialogs();
		JFrame nextJFrame = null;
		JDialog nextJDialog = null;

		try {
			if (lookAndFeelClassName != null) {
 	 			UIManager.setLookAndFeel(lookAndFeelClassName);
			}

			// Must run before current is reassigned, otherwise both would hold the new look and
			// feel and LAFUpdater would never act.
			previousLookAndFeel = currentLookAndFeel;
			currentLookAndFeel = UIManager.getLookAndFeel();

			while (windowEnum.hasMoreElements()) {
 				IAppWindow appWindow = (IAppWindow)windowEnum.nextElement();
				
 				Component comp = appWindow.getTopLevelComponent();
 				SwingUtilities.updateComponentTreeUI(comp);
 				comp.validate();
			}

			while (dialogEnum.hasMoreElements()) {
				Window dialog = (Window)dialogEnum.nextElement();

				SwingUtilities.updateComponentTreeUI(dialog);
				dialog.validate();
			}

			while (jFrameEnum.hasMoreElements()) {
				nextJFrame = (JFrame)jFrameEnum.nextElement();

				SwingUtilities.updateComponentTreeUI(nextJFrame);
				nextJFrame.validate();

				// Only registered JFrames get this extra pass over their custom trees and
				// toolbars.
				updateLF(nextJFrame);
			}

			while (jDialogEnum.hasMoreElements()) {
				nextJDialog = (JDialog)jDialogEnum.nextElement();

 	 			SwingUtilities.updateComponentTreeUI(nextJDialog);
 	 			nextJDialog.validate();
			}

			for (int i = 0;i < jComponents.size();i++) {
				JComponent comp = (JComponent)jComponents.elementAt(i);
 	 			SwingUtilities.updateComponentTreeUI(comp);
 	 			comp.validate();
			}
		} 
		
		catch (Throwable t) {
			// Swallowed so a look-and-feel change cannot propagate an error to the caller.
			t.printStackTrace();
		}
   	}

	/**
	 * Reinstalls the stored instance rather than loading by class name.
	 */
	private static void updateUIManagerLAFToCurrent() {
		try {
			UIManager.setLookAndFeel(currentLookAndFeel);	
		} catch (UnsupportedLookAndFeelException ex) {
			ex.printStackTrace();
		}
	}

	private static void updateUIManagerLAFToPrevious() {
		try {
			UIManager.setLookAndFeel(previousLookAndFeel);	
		} catch (UnsupportedLookAndFeelException ex) {
			ex.printStackTrace();
		}
	}


	/**
	* This method is recursive and updates the look and feel of all toolbars buttons 
	* and custom trees in a given widget container.
	*/	
	private static void updateLF(Component c) {
		// Visits every descendant depth first; a tree gets a fresh renderer, toolbars just refresh
		// their UI, and the recursion continues into both.
		Component[] children = null;

		if (c instanceof Container) {
			children = ((Container)c).getComponents();
		}

		if (children != null) {
			for (int i = 0;i < children.length;i++) {
				if (children[i] instanceof CustomTree) {
					CustomTree tree = (CustomTree)children[i];
					SwingUtilities.updateComponentTreeUI(tree);

					//Since look and feel has changed repaint for new look and feel
					tree.setCellRenderer(new TreeNodeCellIconRenderer());
				} else if (children[i] instanceof JToolBar) {
					JToolBar toolBar = (JToolBar)children[i];
					toolBar.updateUI();
				}
				
				updateLF(children[i]);
			}		
		}
	}

	/**
	 * The returned task holds the component and decides when run whether any update is needed.
	 */
	public static Runnable getLAFUpdater(Component comp) {
		Runnable t = new LAFUpdater(comp);	
		return t;
	}
	
	private static class LAFUpdater implements Runnable {
		private Component comp;

		public LAFUpdater(Component comp) {
			this.comp = comp;	
		}

		public void run() {
			// Installs the current look and feel into UIManager before updating the tree, so the
			// refreshed UI delegates come from it.
			if (!currentLookAndFeel.equals(previousLookAndFeel)) {
				updateUIManagerLAFToCurrent();

				SwingUtilities.updateComponentTreeUI(comp);

				//Update the custom trees and toolbars
				updateLF(comp);
			}
		}
	}
}
