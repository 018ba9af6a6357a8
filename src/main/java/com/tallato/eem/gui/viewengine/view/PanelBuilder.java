/*
 * Turns a view-model object into a Swing panel, recursing into nested panels, tabbed panels, split
 * panels and sections through their own builders. buildPanel(ViewObject) makes a borderless JPanel
 * and hands it to the two-argument form. That form checks visibility and the object's condition,
 * and lets a custom widget take over if one is present. Otherwise it lays out a title and a center
 * panel on a GridBag, keeps only the children whose condition passes, and puts each one in its own
 * row using the field, text, table and button helpers from ViewBuilder. ViewBuilder's static
 * data-retrieval error flag can stop the loop early; in that case the flag is cleared and null is
 * returned. On success the built panel is stored on the view object.
 */
package com.tallato.eem.gui.viewengine.view;

import com.tallato.eem.gui.viewengine.custom.CouldNotEvaluateConditionException;
import com.tallato.eem.gui.viewengine.custom.CustomWidget;
import com.tallato.eem.gui.viewengine.custom.ModelViewObject;
import com.tallato.eem.gui.viewengine.model.ButtonObject;
import com.tallato.eem.gui.viewengine.model.DialogObject;
import com.tallato.eem.gui.viewengine.model.FieldObject;
import com.tallato.eem.gui.viewengine.model.PanelObject;
import com.tallato.eem.gui.viewengine.model.SectionObject;
import com.tallato.eem.gui.viewengine.model.SplitPanelObject;
import com.tallato.eem.gui.viewengine.model.TabbedPanelObject;
import com.tallato.eem.gui.viewengine.model.TableObject;
import com.tallato.eem.gui.viewengine.model.TextObject;
import com.tallato.eem.gui.viewengine.model.ViewObject;

import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.border.EmptyBorder;

/**
 * Takes a panel ViewObject and builds the UI Widget for that ViewObject. A
 * panel is built by mapping its children onto a GridBag, one component per row.
 */
public class PanelBuilder extends ViewBuilder implements ActionListener
{
    /**
     * Main method that takes a panel ViewObject and builds the UI
     * Widget for that ViewObject.
     * 
     * @param po the panel ViewObject
     * @return the panel
     */
    public JPanel buildPanel(ViewObject po)
    {
        // The fresh root panel has zero-width empty borders, so it adds no spacing of its own
        // around the content.
        JPanel panel = new JPanel();
        panel.setBorder(new EmptyBorder(0, 0, 0, 0));
        // The result can be null when the condition fails or data retrieval failed, so callers in
        // this file check it before adding it.
        JPanel answer = buildPanel(po, panel);
        return answer;
    }

    /**
     * Helper function that builds a panel; locks on "this".
     * 
     * @param po the panel ViewObject
     * @param panel the JPanel
     * @return the JPanel
     */
    public synchronized JPanel buildPanel(ViewObject po, JPanel panel)
    {
        // only construct components for PanelObject that are in visible
        // hierarchy
        if (!po.isInVisibleHierarchy())
            return panel;

        // This clears components left from an earlier build, so rebuilding into the same JPanel
        // does not duplicate rows. It runs before the condition check, so a build that returns
        // null still leaves the passed panel empty.
        panel.removeAll();

        ModelViewObject parent = po.getParent();

        // "hide" the panel if its condition is not valid
        boolean conditionEvaluatedAndIsValid = false;
        try
        {
            // A condition that cannot be evaluated counts as invalid for the panel itself, which
            // drops it. The children loop below does the opposite and keeps such a child.
            conditionEvaluatedAndIsValid = po.isConditionValid();
        }
        catch (CouldNotEvaluateConditionException e)
        {
            conditionEvaluatedAndIsValid = false;
        }
        if (!conditionEvaluatedAndIsValid)
        {
            return null;
        }

        JPanel centerPanel = null;

        if (po instanceof PanelObject)
        {

            // A custom widget replaces the whole default layout. Its panel is recorded as the
            // rendered widget and returned, and no children are built here.
            CustomWidget customObject = po.loadCustomClass();
            if (customObject != null)
            {
                // using custom class to build the panel
                panel = customObject.buildPanel(po);
                po.setRenderedUIWidget(panel);
                return panel;
            }

            ((PanelObject) po).addChildProperty();

            // When the parent is a tabbed panel, the children go straight into the given panel,
            // without the title label and wrapper built below.
            if (parent instanceof TabbedPanelObject)
            {
                centerPanel = panel;
            }
            else
            {
                // The outer grid has two rows: the bold title at gridy 0 with no stretch, and the
                // center panel at gridy 1, which takes all extra space (weights 1.0, fill BOTH).
                GridBagLayout gbl = new GridBagLayout();
                GridBagConstraints gbc = new GridBagConstraints();
                panel.setLayout(gbl);

                String title = null;

                title = po.getDisplayTitle();

                JLabel titleLabel = new JLabel(title);
                Font font = titleLabel.getFont();
                titleLabel.setFont(font.deriveFont(java.awt.Font.BOLD));

                gbc.anchor = GridBagConstraints.NORTHWEST;
                gbc.weightx = 0.0;
                gbc.weighty = 0.0;
                gbc.gridx = 0;
                gbc.gridy = 0;
                gbc.fill = GridBagConstraints.NONE;
                gbc.insets = getPanelLabelInsets();
                gbl.setConstraints(titleLabel, gbc);
                panel.add(titleLabel);

                // Create a new center panel to hold all children
                centerPanel = new JPanel();
                centerPanel.setBorder(new EmptyBorder(0, 0, 0, 0));
                gbc.gridy = 1;
                gbc.weightx = 1.0;
                gbc.weighty = 1.0;
                gbc.fill = GridBagConstraints.BOTH;
                // REMAINDER makes the center panel the last cell in its row, so it spans the full
                // width under the title.
                gbc.gridwidth = GridBagConstraints.REMAINDER;
                gbl.setConstraints(centerPanel, gbc);
                panel.add(centerPanel);

            }
        }
        else
        {
            // Objects that are not PanelObject skip the custom-widget and title steps, and their
            // children are laid out directly in the given panel.
            centerPanel = panel;
        }

        // Both branches meet here. Every child constraint uses gridwidth REMAINDER, so each child
        // takes a full row of the center panel's grid.
        GridBagLayout gblCP = new GridBagLayout();
        centerPanel.setLayout(gblCP);

        Vector children = po.getChildren();
        boolean buttonsRendered = false;

        // The same constraints object is reused and its fill is changed per child.
        // GridBagLayout.setConstraints stores a copy, so later changes do not alter components
        // already added.
        GridBagConstraints gbcObj = new GridBagConstraints();
        gbcObj.insets = getFieldInsets();
        gbcObj.weightx = 1.0;
        gbcObj.weighty = 0;
        gbcObj.anchor = GridBagConstraints.NORTHWEST;
        gbcObj.gridwidth = GridBagConstraints.REMAINDER;

        // filter out valid condition first
        Vector validChildren = new Vector();
        // Filtering happens first so that the first and last flags refer to the children actually
        // shown. For children A, B (invalid) and C, C is at index 1 of validChildren and so counts
        // as last.
        for (int i = 0; i < children.size(); i++)
        {
            ViewObject comp = (ViewObject) children.elementAt(i);
            boolean compValid = true;
            try
            {
                compValid = comp.isConditionValid();
            }
            catch (CouldNotEvaluateConditionException e)
            {
                // a condition that cannot be evaluated keeps the child
            }
            if (compValid)
            {
                validChildren.add(comp);
            }
        }

        // The loop ends early once any build, including a nested one, sets the static
        // data-retrieval error flag.
        for (int i = 0; i < validChildren.size() && !ViewBuilder.didDataRetrievalErrorHappened(); i++)
        {
            ViewObject to = (ViewObject) validChildren.elementAt(i);
            boolean firstComponent = false;
            boolean lastComponent = false;

            if (i == 0)
            {
                firstComponent = true;
            }
            if (i == validChildren.size() - 1)
            {
                lastComponent = true;
            }

            if (to instanceof FieldObject)
            {
                buildField(centerPanel, gblCP, (FieldObject) to);

                // set focus to the first FieldViewObject added to the panel
                // only do this if we're building a dialog
                if (po instanceof DialogObject)
                {
                    DialogObject diagObj = (DialogObject) po;
                    if (firstComponent)
                    {
                        // Focus is only set when the first valid child is a field. If the first
                        // child is text, for example, no first component is set.
                        FieldObject fo = (FieldObject) to;
                        JComponent comp = fo.getRenderedUIWidget();
                        if (comp != null)
                            diagObj.setFirstComponent(comp);
                    }
                }
            }
            else if (to instanceof TextObject)
            {
                buildText(centerPanel, gblCP, (TextObject) to);
            }
            else if (to instanceof TabbedPanelObject)
            {
                // Only the last nested container gets vertical fill and can stretch in its cell;
                // earlier ones keep their preferred size.
                if (lastComponent)
                {
                    gbcObj.fill = GridBagConstraints.VERTICAL;
                }
                else
                {
                    gbcObj.fill = GridBagConstraints.NONE;
                }
                // A null result means nothing was built for this child, so no row is added.
                JPanel tabPanel = new TabbedPanelBuilder().buildTabPanels((TabbedPanelObject) to);
                if (tabPanel != null)
                {
                    gblCP.setConstraints(tabPanel, gbcObj);
                    centerPanel.add(tabPanel);
                }

            }
            else if (to instanceof SplitPanelObject)
            {
                if (lastComponent)
                {
                    gbcObj.fill = GridBagConstraints.VERTICAL;
                }
                else
                {
                    gbcObj.fill = GridBagConstraints.NONE;
                }
                JSplitPane splitPanel = new SplitPanelBuilder().buildSplitPanels((SplitPanelObject) to);
                if (splitPanel != null)
                {
                    gblCP.setConstraints(splitPanel, gbcObj);
                    centerPanel.add(splitPanel);
                }

            }
            else if (to instanceof PanelObject)
            {
                if (lastComponent)
                {
                    gbcObj.fill = GridBagConstraints.VERTICAL;
                }
                else
                {
                    gbcObj.fill = GridBagConstraints.NONE;
                }
                // The recursion uses a new PanelBuilder, so the synchronized lock of this instance
                // does not cover the nested build.
                JPanel panelObj = new PanelBuilder().buildPanel(to);
                if (panelObj != null)
                {
                    gblCP.setConstraints(panelObj, gbcObj);
                    centerPanel.add(panelObj);
                }
            }
            else if (to instanceof TableObject)
            {
                buildTable(centerPanel, gblCP, (TableObject) to, lastComponent);

            }
            else if (to instanceof SectionObject)
            {
                if (lastComponent)
                {
                    gbcObj.fill = GridBagConstraints.VERTICAL;
                }
                else
                {
                    gbcObj.fill = GridBagConstraints.NONE;
                }

                // The section builder gets the same field insets used for rows here.
                JPanel sectionPanel = new SectionBuilder(gbcObj.insets).buildSection((SectionObject) to);
                if (sectionPanel != null)
                {
                    gblCP.setConstraints(sectionPanel, gbcObj);
                    centerPanel.add(sectionPanel);
                }
            }
            else if (to instanceof ButtonObject && !buttonsRendered)
            {
                // all buttons of the panel are rendered together, once
                Vector buttons = po.getAllButtonObjects();
                // All buttons are placed at the row of the first valid button child. The list
                // comes from po rather than from validChildren, and later ButtonObject children
                // are skipped because of the flag.
                buildButtons(centerPanel, gblCP, buttons);

                buttonsRendered = true;
            }

        }

        if (ViewBuilder.didDataRetrievalErrorHappened())
        {
            // The shared flag is cleared so the next build starts fresh. Returning null before
            // setRenderedUIWidget means the partial panel is never recorded.
            ViewBuilder.setDataRetrievalErrorHappened(false);
            return null;
        }

        // The outer panel is recorded even when the children went into a separate center panel.
        po.setRenderedUIWidget(panel);

        // filler panel that takes up the remaining space below the children
        GridBagConstraints gbcBlank = new GridBagConstraints();
        gbcBlank.weighty = 1.0;
        gbcBlank.weightx = 1.0;
        gbcBlank.fill = GridBagConstraints.BOTH;
        gbcBlank.gridwidth = GridBagConstraints.REMAINDER;

        // Children all have weighty 0. This filler has weighty 1.0 and spans the remaining rows,
        // so it takes up the spare vertical space and keeps the children packed at the top.
        gbcBlank.gridheight = GridBagConstraints.REMAINDER;

        JPanel blankPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        gblCP.setConstraints(blankPanel, gbcBlank);
        centerPanel.add(blankPanel);

        // Lays out the center panel now that all rows and the filler are added.
        centerPanel.validate();

        panel.setFocusable(true);

        return panel;
    }


}
