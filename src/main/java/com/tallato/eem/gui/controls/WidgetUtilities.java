package com.tallato.eem.gui.controls;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.EventListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JWindow;
import javax.swing.text.JTextComponent;

public class WidgetUtilities
{

	private static HashMap methodCacheMap = new HashMap(100);

	private static Icon titleIcon;
	private static String titleManagementSystem;

	private WidgetUtilities()
	{
	}

	/**
	 * Removal methods are cached by class name, so the reflective scan runs once per class. The
	 * cache holds every public method named remove...Listener, whatever its parameter count.
	 */
	private static java.util.List getRemoveableMethods(Component compToClean)
	{
		String componentClassName = compToClean.getClass().getName();
		if (methodCacheMap.containsKey(componentClassName))
		{
			return (ArrayList) methodCacheMap.get(componentClassName);
		}
		// getMethods returns inherited public methods too, so superclass listener removers are
		// included.
		Method[] methods = compToClean.getClass().getMethods();
		ArrayList methodsToRemove = new ArrayList(10);
		for (int i = 0; i < methods.length; i++)
		{
			Method method = methods[i];
			String name = method.getName();
			if (name.startsWith("remove") && name.endsWith("Listener"))
			{
				methodsToRemove.add(method);
			}
		}
		methodCacheMap.put(componentClassName, methodsToRemove);
		return methodsToRemove;
	}

	/**
	 *  centers a window on the screen (horizontally centered, one third down)
	 *
	 * @param  window  the window
	 */
	public static void center(Window window)
	{
		Dimension screen = window.getToolkit().getScreenSize();
		Dimension windowSize = window.getSize();
		// The result is horizontally centred and one third down. For an 800x600 window on a
		// 1920x1080 screen this gives (560, 160); a window larger than the screen is pinned to 0.
		int centeredX = (screen.width - windowSize.width) / 2;
		int centeredY = (screen.height - windowSize.height) / 3;

		if (centeredX < 0)
			centeredX = 0;
		if (centeredY < 0)
			centeredY = 0;
		window.setLocation(centeredX, centeredY);

	}

	/**
	 *  centers a child window over another window
	 *
	 * @param  source  the 'centering' window
	 * @param  target  the child window
	 */
	public static void center(Window source, Window target)
	{
		if (source == null)
		{
			center(target);
			return;
		}
		Dimension background = source.getSize();
		Dimension size = target.getSize();
		// The offsets are relative to the source's origin and are clamped to 0, so the target
		// never starts above or left of the source.
		int centeredX = (background.width - size.width) / 2;
		int centeredY = (background.height - size.height) / 3;
		if (centeredX < 0)
			centeredX = 0;
		if (centeredY < 0)
			centeredY = 0;
		Point origin = source.getLocation();
		target.setLocation(origin.x + centeredX, origin.y + centeredY);
	}

	/**
	 *  adjusts the width of the bracket components. if one of the components'
	 *  is greater than minWidth then this component's width is used to adjust
	 *  all the other components in the bracket
	 *
	 * @param  components  array of buttons
	 * @param  minWidth    minimum width for buttons
	 * @param  height      desired height
	 */
	public static void matchBothWidth(Component[] components, int minWidth, int height)
	{
		int width = minWidth;
		// Compute max width.
		for (int i = 0; i < components.length; i++)
		{
			((JComponent) components[i]).setPreferredSize(null);
			int currentWidth = components[i].getPreferredSize().width;

			if (currentWidth > width)
			{
				width = currentWidth;
			}
		}

		// Set the final with
		Dimension preferredSize = new Dimension(width, height);
		// With minWidth 80 and preferred widths 60 and 95, every component gets width 95 and the
		// given height.
		for (int i = 0; i < components.length; i++)
		{
			((JComponent) components[i]).setPreferredSize(preferredSize);
			((JComponent) components[i]).setMinimumSize(preferredSize);
		}
	}

	/**
	 *  adjusts the width of the bracket components. if one of the components'
	 *  is greater than minWidth then this component's width is used to adjust
	 *  all the other components in the bracket
	 *
	 * @param  components  array of buttons
	 * @param  minWidth    minimum width for buttons
	 * @param  height      desired height
	 */
	public static void matchWidth(Component[] components, int minWidth, int height)
	{
		int width = minWidth;

		// Compute max width.
		for (int i = 0; i < components.length; i++)
		{
			((JComponent) components[i]).setPreferredSize(null);
			int currentWidth = components[i].getPreferredSize().width;

			if (currentWidth > width)
			{
				width = currentWidth;
			}
		}

		// Set the final with
		Dimension preferredSize = new Dimension(width, height);
		for (int i = 0; i < components.length; i++)
		{
			((JComponent) components[i]).setPreferredSize(preferredSize);
		}
	}

	/**
	 *  enable or disable all components in a container including the
	 *  container itself
	 *
	 * @param  root      the container
	 * @param  bEnabled  true to enable components, false to disable
	 */
	public static void setAllEnabled(Container root, boolean bEnabled)
	{
		int index;
		if (root == null)
			return;

		root.setEnabled(bEnabled);
		Component[] child = root.getComponents();

		if (child == null)
		{
			return;
		}

		for (index = 0; index < child.length; index++)
		{
			// Every JComponent is a Container, so Swing leaves are reached through this recursion
			// too.
			if (child[index] instanceof Container)
			{
				setAllEnabled((Container) child[index], bEnabled);
			}
		}
	}

	/**
	 *  Remove all listeners for a component, so that it can be garbage
	 *  collected.
	 *  <p>
	 *  We use introspection to discover all the remove listener methods, and
	 *  then call getListeners to identify the listeners. We then call the
	 *  correct removeListener method for each listener found. The list of
	 *  remove methods is cached per class, thus avoiding the relatively
	 *  expensive introspection phase.
	 *
	 * @param  comp  component to remove the listeners for.
	 */
	private static void removeListeners(Component comp)
	{
		java.util.List removeMethods = getRemoveableMethods(comp);

		Iterator i = removeMethods.iterator();
		while (i.hasNext())
		{
			Method method = (Method) i.next();
			String name = method.getName();

			Class[] params = method.getParameterTypes();
			// Only one-argument removers can be matched to the listener array that getListeners
			// returns.
			if (params.length == 1)
			{
				// getListeners fails when the parameter type is not an
				// EventListener; such methods are skipped.
				EventListener[] listeners = null;
				try
				{
					// Component.getListeners throws ClassCastException when the type does not
					// extend EventListener; listeners then stays null and the method is skipped.
					listeners = comp.getListeners(params[0]);
				}
				catch (Exception x)
				{
					System.out.println("WidgetUtilities.removeListeners: Listener " + params[0] + " does not extend EventListener");
				}
				if (listeners == null)
				{
					continue;
				}
				for (int j = 0; j < listeners.length; j++)
				{
					try
					{

						method.invoke(comp, new Object[]
						{ listeners[j] });

					}
					catch (Exception x)
					{
						System.out.println("Cannot invoke removeListener " + method.getName() + x);
					}
				}
			}
			else if (name.equals("removePropertyChangeListener") || name.equals("removePanelMouseListener"))
			{
				// overloads with other argument counts are skipped silently
			}
			else
			{
				System.out.println("WidgetUtilities.removeListeners: Wrong number of Args " + name);
			}
		}

	}

	/**
	 *  Disintegrate a component and kids they may have. This will make Java
	 *  forget about them, allowing Java to potentially figure out that no-one
	 *  cares them any (and therefore garbage collect them).
	 *  <p>
	 *  If you have a JFrame to disignate, and wish to be well behaved, invoke
	 *  with the content pane as the parameter to this method.
	 *
	 * @param  toZap  component to disintegrate.
	 */
	public static void disintegrate(Component toZap)
	{
		// nobody home
		if (toZap == null)
			return;

		// Listeners are removed before the children are detached, while this component is still
		// fully reachable.
		removeListeners(toZap);

		// Window types are handled through their content pane, so a frame's root and layered panes
		// are not walked child by child.
		if (toZap instanceof JWindow)
		{
			JWindow w = (JWindow) toZap;
			disintegrate(w.getContentPane());
			w.removeAll();
		}
		else
			if (toZap instanceof JDialog)
			{
				JDialog w = (JDialog) toZap;
				try
				{
					disintegrate(w.getContentPane());
					w.removeAll();
				}
				catch (NullPointerException x)
				{
				}
			}
			else
				if (toZap instanceof JFrame)
				{
					JFrame w = (JFrame) toZap;
					disintegrate(w.getContentPane());
					w.removeAll();
				}
				else
					if (toZap instanceof Container)
					{
						Container parent = (Container) toZap;

						// Children are cleared depth first, so every descendant loses its
						// listeners before its parent calls removeAll.
						Component myKids[] = parent.getComponents();
						if (myKids != null)
						{
							for (int count = 0; count < myKids.length; count++)
							{
								disintegrate(myKids[count]);
							}
						}
						parent.removeAll();
						parent.setLayout(null);
					}

		// Text is cleared last, after listeners are gone, so no document listener fires for the
		// change.
		if (toZap instanceof JTextComponent)
		{
			((JTextComponent) toZap).setText(null);
		}
		if (toZap instanceof JLabel)
		{
			((JLabel) toZap).setText(null);
		}
	}

	public static Icon getTitleIcon()
	{
		return titleIcon;
	}

	public static String getTitleManagementSystem()
	{
		return titleManagementSystem;
	}

	public static void setTitleIcon(Icon newTitleIcon)
	{
		titleIcon = newTitleIcon;
	}

	public static void setTitleManagementSystem(String newTitleManagementSystem)
	{
		titleManagementSystem = newTitleManagementSystem;
	}

	/**
	 *  centers a dialog over its parent, falling back to the screen centre
	 *  when it would not fit on the screen
	 *
	 * @param  dlg  the dialog
	 */
	public static void centerWindowParent(JDialog dlg)
	{
		int nX = 0, nY = 0;
		Rectangle rctParent = dlg.getParent().getBounds();
		Rectangle rctThis = dlg.getBounds();
		Dimension dmScreen = Toolkit.getDefaultToolkit().getScreenSize();

		// A hidden parent is replaced by an 800x600 area at the origin. The dialog's parent must
		// not be null.
		if (!dlg.getParent().isVisible())
			rctParent = new Rectangle(0, 0, 800, 600);

		// Halving by shift: with a parent at (100,100) sized 800x600 and a dialog sized 400x300,
		// the result is (300, 250).
		nX = rctParent.x + ((rctParent.width - rctThis.width) >> 1);
		nY = rctParent.y + ((rctParent.height - rctThis.height) >> 1);

		// If any edge falls off the screen, the dialog is centred on the screen instead.
		if (nX < 0 || nY < 0 || nX + rctThis.width > dmScreen.width || nY + rctThis.height > dmScreen.height)
		{
			nX = (dmScreen.width - rctThis.width) >> 1;
			nY = (dmScreen.height - rctThis.height) >> 1;
		}

		dlg.setLocation(nX, nY);
	}

	/**
	 *  finds the Frame enclosing a component
	 *
	 *	@param		conChild call with component in question.
	 */
	static public Frame getFrame(Container conChild)
	{
		boolean bFound = false;

		Container conTemp = conChild;

		// The search starts at the parent, so conChild is never returned itself even when it is a
		// Frame. The result is null when no Frame ancestor exists.
		while ((!bFound) && ((conTemp = conTemp.getParent()) != null))
		{
			if (conTemp instanceof Frame)
				bFound = true;
		}
		return bFound ? (Frame) conTemp : null;
	}

	/**
	 * @return    what Window the user is typing at
	 */
	public static Window getActiveWindow()
	{
		// This returns null when no window in the caller's context has keyboard focus.
		return KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusedWindow();
	}

	public static ArrayList getVisibleComponents(Container container, Class classToLookFor)
	{
		ArrayList data = new ArrayList();
		getComponents(container, data, classToLookFor);
		return data;
	}

	/**
	 * <code>getComponents</code> recursively walks containers to get the visible components
	 *
	 * @param   component   the component to add to the array, or walk
	 * @param   data        the array which receives the components
	 * @param   classToLookFor the class to get
	 */
	private static void getComponents(Container component, ArrayList data, Class classToLookFor)
	{
		if (component == null)
		{
			return;
		}

		// A matching visible container is added whole and its children are not searched.
		if (classToLookFor.isInstance(component) && component.isVisible())
		{
			data.add(component);
			return;
		}

		if (component.getComponentCount() == 0)
		{
			return;
		}
		// Only visible children are visited. A JTabbedPane contributes only its selected tab, and
		// a null selection ends at the null check above.
		for (int i = 0; i < component.getComponentCount(); i++)
		{
			if (component.getComponent(i).isVisible())
			{
				if (component.getComponent(i) instanceof JTabbedPane)
				{//Just walk the selected component
					getComponents((Container) ((JTabbedPane) component.getComponent(i)).getSelectedComponent(), data, classToLookFor);
				}
				else if (component.getComponent(i) instanceof Container)
				{
					getComponents((Container) component.getComponent(i), data, classToLookFor);
				}
				else if (classToLookFor.isInstance(component.getComponent(i)))
				{
					data.add(component.getComponent(i));
				}
			}
		}
	}

}
