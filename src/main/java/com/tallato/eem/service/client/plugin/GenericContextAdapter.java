package com.tallato.eem.service.client.plugin;

import com.tallato.eem.service.client.impl.FrameContext;

import java.awt.Component;
import java.beans.beancontext.BeanContextServicesSupport;

import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;

/**
 * The plugin context a plugin extends: the frame's services, and the menus and
 * tool bar of the context, which the frame shows while the context is shown.
 */
public class GenericContextAdapter extends BeanContextServicesSupport implements GenericContext {

	private boolean navigator = false;

	public GenericContextAdapter() {
		super();
	}

	public void init() {
	}

	public void activate() {
	}

	public void passivate() {
	}

	public String getHelpID() {
		return null;
	}

	/**
	 * @return the frame service the context is shown in
	 */
	public FrameContext frameService() {
		return FrameContext.getCurrent();
	}

	/**
	 * Tells the context that the Navigator shows it.
	 */
	public void useNavigator(boolean use) {
		navigator = use;
	}

	public boolean usesNavigator() {
		return navigator;
	}

	/**
	 * Adds a menu to the menu bar of the context, before its Help menu.
	 */
	public void addMenu(JMenu menu) {
		JMenuBar menuBar = frameService().getMenuBar(this);
		menuBar.add(menu, menuBar.getMenuCount() - 1);
		menuBar.revalidate();
	}

	public void addToolbarButton(JButton button) {
		frameService().getToolBar(this).add(button);
	}

	public void addToolbarComponent(Component component) {
		frameService().getToolBar(this).add(component);
	}
}
