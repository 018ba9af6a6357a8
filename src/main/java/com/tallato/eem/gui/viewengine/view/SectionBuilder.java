/*
 * Builds the Swing panel for one section of a view, or returns null when the section's condition
 * fails or a data-retrieval error is flagged. Valid children are collected first, then laid out in
 * a GridBagLayout with a fixed number of columns, and each one is handed to the matching
 * ViewBuilder method. Nested sections recurse through a new builder with deeper left indentation.
 * The shared static error flag in ViewBuilder is read during the loop and cleared before returning
 * null.
 */
package com.tallato.eem.gui.viewengine.view;

import com.tallato.eem.gui.viewengine.custom.CouldNotEvaluateConditionException;
import com.tallato.eem.gui.viewengine.model.ButtonObject;
import com.tallato.eem.gui.viewengine.model.FieldObject;
import com.tallato.eem.gui.viewengine.model.SectionObject;
import com.tallato.eem.gui.viewengine.model.TableObject;
import com.tallato.eem.gui.viewengine.model.TextObject;
import com.tallato.eem.gui.viewengine.model.ViewObject;
import com.tallato.eem.service.logging.EEMLoggerI;
import com.tallato.eem.service.logging.LogService;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * This builder is responsible for building a section panel 
 */

public class SectionBuilder extends ViewBuilder{
	/**
	 * Parent section insets
	 */
	private Insets _parentInsets = null;
 	/**
 	 * Logging
 	 */
	private static EEMLoggerI log = null;

	/**
	 * The given insets are used only as the base for the insets of nested sections.
	 */
	public SectionBuilder(Insets parentInsets){
		SectionBuilder.initializeLogging();	
		this._parentInsets = parentInsets;		
	}
	 
	/**
	 * initializes logging
	 */
	private static void initializeLogging() {
		// The logger is static, so it is created once and shared by every builder instance.
		if (log == null) {
			log = LogService.getCurrentService().getEEMLogger(SectionBuilder.class.getName());
		}
	}
	 
	/**
	 * This builds a section panel object
	 * @param so SectionObject
	 * @return a Section panel
	 */
	public JPanel buildSection(SectionObject so){
		boolean conditionEvaluatedAndIsValid = false;			
		try {
			conditionEvaluatedAndIsValid = so.isConditionValid();
		} catch(CouldNotEvaluateConditionException e) {
			 // A section whose condition cannot be evaluated is treated as hidden, unlike its
			 // children below.
			 conditionEvaluatedAndIsValid = false;
		} 
	    if (!conditionEvaluatedAndIsValid) {
	    	return null;
	    }		
				
		int minWidth = -1;
		JTextField throwAway = null;

		JPanel centerPanel = new JPanel();
		if (so.isBorder()) {
			 String title = so.getDisplayTitle();
			 centerPanel.setBorder(BorderFactory.createTitledBorder(title));
			 throwAway = new JTextField(title);
			 // The title's text-field width plus 30 sets a floor on the panel width, e.g. a
			 // 120-pixel title gives a minimum of 150.
			 minWidth = throwAway.getPreferredSize().width + 30;
		}
		GridBagLayout gblCP = new GridBagLayout();
		centerPanel.setLayout(gblCP);
		Vector children = so.getChildren();
                Vector validChildren = new Vector();
                
                // Go through and see of which children are valid.  Then the valid children vector can be iterated upon.
                // Otherwise the height of the section will be too big naively.
                for (int i = 0; i < children.size(); i++) {
                    ViewObject comp = (ViewObject)children.elementAt(i);
                    boolean compValid = true;
                    
                    try {
                        // If evaluation throws, compValid keeps its true value, so the child is
                        // still shown.
                        compValid = comp.isConditionValid();
                    }
                    catch(CouldNotEvaluateConditionException e) {
                        // We don't need to handle the exception.
                    }                    

                    if (compValid) {
                        validChildren.add(comp);
                    }
                }
                
		// columns holds the highest column index, so a value of 3 lets count run 0, 1, 2 and every
		// third child ends its row; 0 or less makes every child end its row.
		int columns = so.getColumns() - 1;
		if (columns < 0){
			columns = 0;
		}
		int childCount = validChildren.size();
		int count = 0;
                boolean buttonsRendered = false;

		for (int i = 0; i < childCount && !ViewBuilder.didDataRetrievalErrorHappened(); i++ ) {
			ViewObject to = (ViewObject) validChildren.elementAt(i);
			 boolean lastColumn = false;
			 // count advances for every valid child, including skipped buttons and nested sections
			 // that return null.
			 if (count == columns){
				lastColumn = true;
				count = 0;
			 }else
			  	 count++;
 
		 	 boolean lastComponent = false;
		 	 if (i == childCount-1)
		    	lastComponent = true;

			if (to instanceof FieldObject) {
					buildField(centerPanel, gblCP, (FieldObject) to, lastColumn);
			}
			else if (to instanceof TextObject ) {
					buildText(centerPanel, gblCP, (TextObject) to, lastColumn);
			}
			else if (to instanceof TableObject) {
					// Only tables are told whether they are the last child.
					buildTable(centerPanel, gblCP, (TableObject)to, lastComponent, lastColumn) ;
			}
			else if (to instanceof SectionObject) {
				// deal with nested section
				GridBagConstraints gbcSection = new GridBagConstraints();
				gbcSection.weightx = 1;
				gbcSection.weighty = 1;
				gbcSection.anchor = GridBagConstraints.NORTHWEST;
				// Cloning keeps the extra indentation from changing this builder's own insets, so
				// each nesting level adds 10 pixels more.
				Insets sectionInset = (Insets) this._parentInsets.clone();

				if (lastColumn)
					gbcSection.gridwidth = GridBagConstraints.REMAINDER;

				gbcSection.fill = GridBagConstraints.BOTH;
				// set the indentation
				sectionInset.left += 10; 

				gbcSection.insets = sectionInset;
				JPanel sectionPanel;

			SectionBuilder sectionBuilder = new SectionBuilder(sectionInset);
				sectionPanel = sectionBuilder.buildSection((SectionObject)to);

				// A nested section that hit the error has already cleared the flag and returned
				// null, so this loop continues.
				if (sectionPanel != null){
					gblCP.setConstraints(sectionPanel, gbcSection);
					centerPanel.add(sectionPanel);
				}
			} 
                        else if (to instanceof ButtonObject) {
                            // if we hit a button object and haven't rendered these yet:
                            if (buttonsRendered == false) {
                                // pull all of the buttons out and render all available ones:
                                Vector buttons = so.getAllButtonObjects();
                                // All of the section's buttons are built together at the position
                                // of the first button child; later button children add nothing.
                                buildButtons(centerPanel, gblCP, buttons);
                                buttonsRendered = true;
                            }
                        }
		}
		

		if (ViewBuilder.didDataRetrievalErrorHappened()==true) {
			// The flag is cleared so the next build starts clean.
			ViewBuilder.setDataRetrievalErrorHappened(false);
			return null;
		} 
		if (minWidth > 0) {
			Dimension prefSize = centerPanel.getPreferredSize();
			if (prefSize.width < minWidth) {
				// Only widening is applied; a panel already wider than the title keeps its size.
				prefSize.width = minWidth;
				centerPanel.setPreferredSize(prefSize);
			 }
		} 
		centerPanel.validate();

		getSplitPanel();
		JPanel retPanel = new JPanel(new BorderLayout());
		// In the North slot the section keeps its preferred height instead of stretching to fill
		// the container.
		retPanel.add("North", centerPanel);

		return retPanel;
	}

}
