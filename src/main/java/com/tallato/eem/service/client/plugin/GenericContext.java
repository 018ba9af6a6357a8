package com.tallato.eem.service.client.plugin;

import java.beans.beancontext.BeanContext;

/**
 * A plugin context of the client. The frame initializes it once, before it is
 * first shown; it is activated each time it is shown and passivated when
 * another context is shown. Its child contexts follow it.
 */
public interface GenericContext extends BeanContext {

	public void init();

	public void activate();

	public void passivate();

	/**
	 * @return the help id of what the context shows, null when it has none
	 */
	public String getHelpID();
}
