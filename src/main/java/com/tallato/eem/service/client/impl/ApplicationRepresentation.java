package com.tallato.eem.service.client.impl;

import com.tallato.eem.service.client.plugin.GenericContext;
import com.tallato.eem.service.help.impl.HelpAdapter;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * What the frame shows of a plugin: the panel holding the main panel of its
 * context, on which F1 opens the context's help.
 */
public class ApplicationRepresentation {

	private BeanContextWrapper wrapper = null;
	private GenericContext context = null;
	private JPanel panel = null;
	private HelpAdapter helpAdapter = null;

	public ApplicationRepresentation(BeanContextWrapper wrapper, GenericContext context) {
		this.wrapper = wrapper;
		panel = new JPanel(new BorderLayout());
		setAppRepContext(context);
	}

	/**
	 * Sets the context shown; F1 on the panel asks it for help.
	 */
	public void setAppRepContext(GenericContext context) {
		if (context != this.context) {
			this.context = context;
			helpAdapter = new HelpAdapter(panel, context, FrameContext.getCurrent());
		}
	}

	public GenericContext getAppRepContext() {
		return context;
	}

	public BeanContextWrapper getWrapper() {
		return wrapper;
	}

	public JPanel getPanel() {
		return panel;
	}

	public HelpAdapter getHelpAdapter() {
		return helpAdapter;
	}
}
