/*
 * Builds the Swing component for an application view model inside a panel the caller supplies, and
 * later rebuilds or refreshes it. buildApplication first picks the top-level children to show,
 * then chooses a builder by their count and type, and adds the result to the main panel through a
 * GridBagLayout that fills all the space. refreshData reuses the selection held in _mainUIObjects,
 * so buildApplication must run before it. A refresh either rebuilds the component and swaps it in,
 * or hands the work to the tree browser builder kept from the build. cleanup waits for the threads
 * in ViewBuilder's table before removing listeners from the built hierarchy.
 */
package com.tallato.eem.gui.viewengine.view;

import com.tallato.eem.events.RefreshViewLambdaEvent;
import com.tallato.eem.gui.viewengine.model.ApplicationObject;
import com.tallato.eem.gui.viewengine.model.PanelObject;
import com.tallato.eem.gui.viewengine.model.SplitPanelObject;
import com.tallato.eem.gui.viewengine.model.TabbedPanelObject;
import com.tallato.eem.gui.viewengine.model.TreeBrowserObject;
import com.tallato.eem.gui.viewengine.model.ViewObject;
import com.tallato.eem.service.logging.EEMLoggerI;
import com.tallato.eem.service.logging.LogService;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Vector;

import javax.swing.JComponent;

/**
 * ApplicationBuilder
 */
public class ApplicationBuilder {

    /**
     * Model passed to buildApplication; it also receives the rendered widget and, on refresh, the
     * current refresh ID.
     */
    private ApplicationObject _applicationObject = null;
    private JComponent _mainPanel = null;
    /**
     * Top-level children chosen for display: either a single tabbed, split or plain panel, or any
     * number of tree browsers. It is filled by findMainObjectsToDisplay and read by both build and
     * refresh.
     */
    private Vector _mainUIObjects = new Vector();
    /**
     * Component currently added to _mainPanel; refreshData compares it with its earlier value to
     * decide whether to swap components.
     */
    private JComponent _appUIComponent = null;
    /**
     * Created only when tree browsers are built; refreshData relies on it for the tree browser
     * paths.
     */
    private TreeBrowserBuilder _treeBrowserBuilder = null;

    /**
     * Shared by all instances and created by the first constructor call that finds it null.
     */
    private static EEMLoggerI log = null;

    /**
     * ApplicationBuilder
     */
    public ApplicationBuilder() {
        initializeLogging();
    }

    private void initializeLogging() {

        if (log == null) {
            log = LogService.getCurrentService().getEEMLogger(
                    this.getClass().getName());
        }

    }

    /**
     * buildApplication
     * 
     * @param mainPanel
     *            JComponent
     * @param appObject
     *            ApplicationObject
     */
    public void buildApplication(JComponent mainPanel, ApplicationObject appObject) {

        // Null inputs return without storing anything or touching the panel.
        if ((mainPanel == null) || (appObject == null)) {
            return;
        }
        _applicationObject = appObject;
        _mainPanel = mainPanel;

        findMainObjectsToDisplay();
        int uiObjectCount = _mainUIObjects.size();
        // Zero objects builds nothing, and one object uses the builder for its type. Two or more
        // can only be tree browsers, because finding a panel in findMainObjectsToDisplay replaces
        // the whole list, so they are built together.
        switch (uiObjectCount) {
          case 0:
            break;
          case 1:
            ViewObject child = (ViewObject) _mainUIObjects.elementAt(0);
            if (child instanceof TabbedPanelObject) {
                _appUIComponent = new TabbedPanelBuilder()
                        .buildTabPanels((TabbedPanelObject) child);
            } else if (child instanceof SplitPanelObject) {
                _appUIComponent = new SplitPanelBuilder()
                        .buildSplitPanels((SplitPanelObject) child);
            } else if (child instanceof PanelObject) {
                _appUIComponent = new PanelBuilder()
                        .buildPanel((PanelObject) child);
            } else if (child instanceof TreeBrowserObject) {
                _treeBrowserBuilder = new TreeBrowserBuilder();
                // A lone tree browser still goes through the list-based builder, which also takes
                // the model.
                _appUIComponent = _treeBrowserBuilder.buildTreeBrowsers(
                        _mainUIObjects, _applicationObject);
            }
            break;
          default:
            _treeBrowserBuilder = new TreeBrowserBuilder();
            _appUIComponent = _treeBrowserBuilder.buildTreeBrowsers(
                    _mainUIObjects, _applicationObject);
        }
        _mainPanel.setLayout(new GridBagLayout());
        // Passing null means nothing is removed first; the new component, if any, is added and
        // recorded on the model.
        replaceAppUIComponent(null);

    }

    /**
     * refreshData
     * 
     * @param panelID
     *            String
     * @param refreshDataSource
     *            boolean
     */
    public void refreshData(String panelID, boolean refreshDataSource) {
        // Refresh without an event, so the model's current refresh ID is left as it is.
        refreshData(panelID, null, refreshDataSource);
    }

    /**
     * refreshData
     * 
     * @param panelID
     *            String
     * @param event
     *            RefreshViewLambdaEvent
     * @param refreshDataSource
     *            boolean
     */
    public void refreshData(String panelID, RefreshViewLambdaEvent event, boolean refreshDataSource) {

        if (event != null) {
            // The event's string form becomes the model's current refresh ID before any rebuild or
            // refresh.
            _applicationObject.setCurrentRefreshID(event.toString());
        }
        int uiObjectCount = _mainUIObjects.size();
        switch (uiObjectCount) {
          case 0:
            break;
          case 1:
            // Kept so the old component can be removed from the panel once a new one replaces it.
            JComponent oldUIComponent = _appUIComponent;
            ViewObject child = (ViewObject) _mainUIObjects.elementAt(0);
            if (child instanceof TabbedPanelObject) {
                _appUIComponent = new TabbedPanelBuilder()
                        .buildTabPanels((TabbedPanelObject) child);
            } else if (child instanceof SplitPanelObject) {
                _appUIComponent = new SplitPanelBuilder()
                        .buildSplitPanels((SplitPanelObject) child);
            } else if (child instanceof PanelObject) {
                _appUIComponent = new PanelBuilder().buildPanel(child);
            } else if (child instanceof TreeBrowserObject) {
                // Tree browsers are refreshed in place, so _appUIComponent keeps its reference and
                // no swap happens below.
                _treeBrowserBuilder.refreshData(_mainUIObjects, panelID, refreshDataSource);
            }
            // Only the panel branches yield a new component; comparing references skips the
            // remove, re-add and relayout when nothing was rebuilt.
            if (_appUIComponent != oldUIComponent) {
                replaceAppUIComponent(oldUIComponent);
            }
            break;
          default:
            // Several objects are always tree browsers, refreshed through the builder kept from
            // buildApplication.
            _treeBrowserBuilder.refreshData(_mainUIObjects, panelID, refreshDataSource);
        }
    }

    /**
     * cleanup
     */
    public void cleanup() {

        // Waits for each thread in ViewBuilder's table to finish before listeners are removed. An
        // interrupt while waiting is ignored, and the loop moves on to the next thread.
        Vector threadTable = ViewBuilder.getThreadTable();
        for (int i = 0; i < threadTable.size(); i++) {
            Thread t = (Thread) threadTable.elementAt(i);
            try {
                t.join();
            } catch (InterruptedException e) {
            }
        }

        // Then remove all listeners we registered on JComponents in the view
        // hierarchy
        ViewBuilder.cleanup(_appUIComponent);
    }

    private void replaceAppUIComponent(JComponent oldUIComponent) {
        if (oldUIComponent != null) {
            _mainPanel.remove(oldUIComponent);
        }
        // These constraints make the component take all remaining cells and grow in both
        // directions, so it fills the main panel.
        GridBagConstraints gbcBlank = new GridBagConstraints();
        gbcBlank.weighty = 1;
        gbcBlank.weightx = 1;
        gbcBlank.fill = GridBagConstraints.BOTH;
        gbcBlank.gridwidth = GridBagConstraints.REMAINDER;
        gbcBlank.gridheight = GridBagConstraints.REMAINDER;
        if (_appUIComponent != null) {
            _mainPanel.add(_appUIComponent, gbcBlank);
        }
        // Set even when _appUIComponent is null, so the model also reflects the empty case.
        _applicationObject.setRenderedUIWidget(_appUIComponent);
        // Relayout and repaint are needed after adding or removing a child of a container that may
        // already be showing.
        _mainPanel.validate();
        _mainPanel.repaint();
    }

    /**
     * Scans the model's children in order. The first tabbed, split or plain panel replaces
     * anything gathered so far and ends the scan; tree browsers seen before it are collected, and
     * other types are skipped. Example: children [tree A, tree B, panel P, tree C] yield [P],
     * while [tree A, other, tree B] yield [A, B].
     */
    private void findMainObjectsToDisplay() {

        Vector children = _applicationObject.getChildren();
        int childrenCount = children.size();
        for (int i = 0; i < childrenCount; i++) {
            ViewObject child = (ViewObject) children.elementAt(i);
            if ((child instanceof TabbedPanelObject)
                    || (child instanceof PanelObject)
                    || (child instanceof SplitPanelObject)) {
                _mainUIObjects.removeAllElements();
                _mainUIObjects.addElement(child);
                break;
            } else if (child instanceof TreeBrowserObject) {
                _mainUIObjects.addElement(child);
            }

        }
    }
}
