package com.tallato.eem.service.client.impl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Switches the frame to a plugin context when its menu item or icon is chosen.
 */
public class ActionAdapter implements ActionListener {

	private String id = null;

	/**
	 * @param id the id of the plugin in the plugin list
	 */
	public ActionAdapter(String id) {
		this.id = id;
	}

	public void actionPerformed(ActionEvent e) {
		FrameContext.getCurrent().switchContextTo(id);
	}
}
