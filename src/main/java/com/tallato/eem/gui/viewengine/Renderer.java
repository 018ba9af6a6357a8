package com.tallato.eem.gui.viewengine;

import com.tallato.eem.events.RefreshViewLambdaEvent;
import com.tallato.eem.gui.viewengine.custom.ModelViewObject;

import javax.swing.JComponent;

/**
 * This interface represents the minimum set of functionality a UIRenderer has to implement.
 */
public interface Renderer {

	/**
	 * Draws the user interface components on the passed main panel.
	 */
	public void render(JComponent mainPanel, ModelViewObject appObject);

	/**
	 * Cleans up the UI components
	 */
	public void cleanup();

	/**
	 * Refreshes the data from the infrastructure and displays the new data on the user interface components.
	 */
	public void refreshData (String panelID, boolean refreshDataSource);

	/**
	 * Refreshes the data from the infrastructure and displays the new data on the user interface components.
	 */
	public void refreshData (String panelID, RefreshViewLambdaEvent event, boolean refreshDataSource);
	
}
