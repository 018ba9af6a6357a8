package com.tallato.eem.service.client.impl;

import java.util.Hashtable;

/**
 * Maps the plugin wrappers to the application representations the frame built
 * for them.
 */
public class ContextMapper {

	private Hashtable reps = new Hashtable();

	/**
	 * @return whether the application of the wrapper was built
	 */
	public boolean appBuilt(BeanContextWrapper wrapper) {
		return reps.containsKey(wrapper);
	}

	public ApplicationRepresentation getAppRep(BeanContextWrapper wrapper) {
		return (ApplicationRepresentation) reps.get(wrapper);
	}

	public void addAppRep(BeanContextWrapper wrapper, ApplicationRepresentation rep) {
		reps.put(wrapper, rep);
	}
}
