package com.tallato.eem.gui.controller;

/**
 * Controller for views.
 */

public interface ViewController {
	public void setMainPanelTitle(String title);
	public boolean isOperationCancelled();
	
	//Turns autorefresh on or off for the given refreshable object.
	public void enableAutoRefresh(boolean status, Object refreshableObject);
	
	/**
	 * Returns a plain Object, so callers must cast it to use it.
	 */
	public Object getAutoRefreshObject();
	public void doManualRefresh();
	
	
}
