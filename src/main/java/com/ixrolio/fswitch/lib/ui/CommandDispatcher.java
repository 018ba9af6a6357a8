package com.ixrolio.fswitch.lib.ui;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JToggleButton;

/**
 * Calls the target's method of an action code: the resources' "CODE.action" is
 * "method" or "method argument" (a String argument); a check box item or toggle
 * button passes its state (boolean) instead. What the method throws is shown.
 */
public class CommandDispatcher implements ActionListener {

	Object _target;
	Properties _resources;

	public CommandDispatcher(Object target, Properties resources) {
		_target = target;
		_resources = resources;
	}

	public void actionPerformed(ActionEvent e) {
		String action = _resources.getProperty(e.getActionCommand() + ".action");
		if (action == null) {
			System.err.println("No action for " + e.getActionCommand());
			return;
		}
		int pos = action.indexOf(' ');
		String name = pos < 0 ? action : action.substring(0, pos);
		Component c = _target instanceof Component ? (Component) _target : null;
		try {
			Object source = e.getSource();
			if (source instanceof JCheckBoxMenuItem || source instanceof JToggleButton) {
				Method m = _target.getClass().getMethod(name, new Class[] { boolean.class });
				m.invoke(_target, new Object[] { Boolean.valueOf(((AbstractButton) source).isSelected()) });
			}
			else if (pos >= 0) {
				Method m = _target.getClass().getMethod(name, new Class[] { String.class });
				m.invoke(_target, new Object[] { action.substring(pos + 1).trim() });
			}
			else {
				_target.getClass().getMethod(name, new Class[0]).invoke(_target, new Object[0]);
			}
		}
		catch (InvocationTargetException ex) {
			ex.getTargetException().printStackTrace();
			Util.errorMessage(c, ex.getTargetException());
		}
		catch (Exception ex) {
			ex.printStackTrace();
			Util.errorMessage(c, ex);
		}
	}
}
