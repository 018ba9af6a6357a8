package com.tallato.eem.service.client.impl;

import java.beans.beancontext.BeanContext;

/**
 * Joins a plugin context and the contexts it holds to their parents, with the
 * plugin's class loader as the thread's context class loader while they join,
 * so that their membership handlers find the plugin's classes and resources.
 */
public class ContextBuilder {

	private ClassLoader loader = null;

	public ContextBuilder(ClassLoader loader) {
		this.loader = loader;
	}

	/**
	 * Makes the child a member of the parent and each context the child holds a
	 * member of the child, down the whole tree.
	 */
	public void setContextRecursive(BeanContext parent, BeanContext child) {
		Thread thread = Thread.currentThread();
		ClassLoader previous = thread.getContextClassLoader();
		thread.setContextClassLoader(loader);
		try {
			parent.add(child);
			Object[] members = child.toArray();
			for (int i = 0; i < members.length; i++) {
				if (members[i] instanceof BeanContext) {
					setContextRecursive(child, (BeanContext) members[i]);
				}
			}
		} finally {
			thread.setContextClassLoader(previous);
		}
	}
}
