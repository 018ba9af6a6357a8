/*
 * Connects a Swing panel to an application model and then passes later requests on to a builder.
 * render casts the given object to an ApplicationObject, sends its display title to the engine,
 * and creates a new ApplicationBuilder that builds the UI into the panel. cleanup and both
 * refreshData methods pass straight through to that builder, so they depend on render having been
 * called first.
 */
package com.tallato.eem.gui.viewengine.view;

import com.tallato.eem.events.RefreshViewLambdaEvent;
import com.tallato.eem.gui.viewengine.Engine;
import com.tallato.eem.gui.viewengine.Renderer;
import com.tallato.eem.gui.viewengine.custom.ModelViewObject;
import com.tallato.eem.gui.viewengine.model.ApplicationObject;

import javax.swing.JComponent;

/**
 * Renders data to a swing UI.
 *
 */
public class UIRenderer implements Renderer{
  private Engine _viewEngine;
  private ApplicationObject _applicationObject;
  private JComponent _mainPanel;
  private ApplicationBuilder _applicationBuilder = null;

  public UIRenderer(Engine viewEngine){
    _viewEngine = viewEngine;
  }

  public void render(JComponent mainPanel, ModelViewObject object) {
    // The object must be an ApplicationObject, or this cast throws a ClassCastException.
    _applicationObject = (ApplicationObject)object;

    _mainPanel = mainPanel;

    String displayTitle = _applicationObject.getDisplayTitle();

    _viewEngine.setMainPanelTitle(displayTitle);

    // Each render call replaces the builder, so later refresh and cleanup calls reach only the
    // builder from the most recent render.
    _applicationBuilder = new ApplicationBuilder();
    _applicationBuilder.buildApplication(mainPanel, _applicationObject);
  }


  public synchronized void cleanup(){
    // The builder is cleaned up before the application object it was built from.
    _applicationBuilder.cleanup();
    _applicationObject.cleanup();
  }

  public synchronized void refreshData(String panelID, boolean refreshDataSource){
    _applicationBuilder.refreshData(panelID, refreshDataSource);
  }

  public synchronized void refreshData(String panelID, RefreshViewLambdaEvent event,
                                       boolean refreshDataSource){
    _applicationBuilder.refreshData(panelID, event, refreshDataSource);
  }

}
