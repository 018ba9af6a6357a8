/*
 * Builds a Swing split pane from a SplitPanelObject model. It picks the orientation from the
 * model's orientation string and builds each of the two PanelObject children through PanelBuilder.
 * Each built panel is wrapped in a scroll pane, and the finished pane is stored back on the model
 * as its rendered widget.
 */
package com.tallato.eem.gui.viewengine.view;

import com.tallato.eem.gui.viewengine.model.PanelObject;
import com.tallato.eem.gui.viewengine.model.SplitPanelObject;
import com.tallato.eem.gui.viewengine.model.ViewObject;

import java.awt.Dimension;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

public class SplitPanelBuilder extends ViewBuilder {

  public SplitPanelBuilder() {
  }

  public JSplitPane buildSplitPanels(SplitPanelObject splitPanelObj) {
    JSplitPane splitPanel = new JSplitPane(getSplitOrientation(splitPanelObj));

    JComponent firstComponent = null;
    JComponent secondComponent = null;

    splitPanelObj.addChildProperty();

    Vector children = splitPanelObj.getChildren();
    int childCount = children.size();

    // There must be two panels!

    if (childCount == 2) {
      // With any other child count, or a child that is not a PanelObject, that side stays null and
      // is never set on the split pane below.
      ViewObject firstObj = (ViewObject) children.elementAt(0);

      if (firstObj instanceof PanelObject) {
        PanelObject po = (PanelObject) firstObj;
        firstComponent = (new PanelBuilder()).buildPanel(po);
      }

      ViewObject secondObj = (ViewObject) children.elementAt(1);

      if (secondObj instanceof PanelObject) {
        PanelObject po = (PanelObject) secondObj;
        secondComponent = (new PanelBuilder()).buildPanel(po);
      }
    }

    // One shared zero-size Dimension means neither inner panel asks for any minimum width or
    // height.
    Dimension minimumSize = new Dimension(0, 0);

    if (firstComponent != null) {
      firstComponent.setMinimumSize(minimumSize);

      splitPanel.setTopComponent(new JScrollPane(firstComponent));
    }

    if (secondComponent != null) {
      secondComponent.setMinimumSize(minimumSize);

      splitPanel.setBottomComponent(new JScrollPane(secondComponent));
    }

    splitPanel.setResizeWeight(.5);
    splitPanel.setOneTouchExpandable(true);
    splitPanel.setContinuousLayout(true);
    // The proportional location is computed from the pane's current size, while resize weight 0.5
    // shares later growth evenly.
    splitPanel.setDividerLocation(.5);

    splitPanelObj.setRenderedUIWidget(splitPanel);

    return splitPanel;
  }

  private int getSplitOrientation(SplitPanelObject splitPanelObj) {
    String orientation = splitPanelObj.getOrientation();

    // Only "VERTICAL", in any case, stacks the panels top and bottom; any other value gives side
    // by side, and a null orientation throws here.
    if (orientation.equalsIgnoreCase("VERTICAL")) {
      return JSplitPane.VERTICAL_SPLIT;
    } else {
      return JSplitPane.HORIZONTAL_SPLIT;
    }
  } // End of getSplitOrientation()
} // End of class
