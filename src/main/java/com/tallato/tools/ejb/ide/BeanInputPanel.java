/*
 * Builds a form of labelled rows: bean name, package, base directory, bean type, interface choice
 * and a web-service checkbox. It lays them out in a GridBagLayout with labels on the left and
 * stretching inputs on the right. The getters read the widgets' current state on every call, so
 * they reflect whatever the user has entered up to that moment. The combo-box choices are derived
 * into booleans by comparing the selected item's text with the constants below.
 */
package com.tallato.tools.ejb.ide;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class BeanInputPanel extends JPanel
{
	private JTextField	_beanNameField;

	private JTextField	_packageNameField;

	private JTextField	_directoryNameField;

	private JComboBox	_beanTypeComboBox;

	private JCheckBox	_webServiceCheckBox;

	private JComboBox	_interfaceTypeComboBox;

	/**
	 * These strings are both the visible combo-box items and the values the getters compare
	 * against. Editing one changes the display and the matching logic together.
	 */
	private static final String LOCAL				= "Local Only";

	private static final String REMOTE				= "Remote Only";

	private static final String LOCAL_AND_REMOTE	= "Both Local and Remote";

	private static final String STATELESS			= "Stateless Session Bean";

	private static final String STATEFUL			= "Stateful Session Bean";

	public BeanInputPanel()
	{
		// build both creates the widgets and adds them. A second call would add another copy of
		// every row and point the fields at the new widgets.
		build();
	}

	public void build()
	{
		setLayout( new GridBagLayout() );
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.insets = new Insets( 2, 5, 2, 5 );

		// Bean Name Section
		_beanNameField = new JTextField();
		gbc.weightx = 0.0;
		// Each row follows the same pattern. The label takes RELATIVE width with no stretch. The
		// input then takes REMAINDER, which ends the row, and HORIZONTAL fill with weight 1, which
		// gives it all the spare width.
		gbc.gridwidth = GridBagConstraints.RELATIVE;
		gbc.fill = GridBagConstraints.NONE;
		add( new JLabel( "Bean Name" ), gbc );
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		add( _beanNameField, gbc );

		// Package Name Section
		_packageNameField = new JTextField();
		gbc.weightx = 0.0;
		gbc.gridwidth = GridBagConstraints.RELATIVE;
		gbc.fill = GridBagConstraints.NONE;
		add( new JLabel( "Package Name" ), gbc );
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add( _packageNameField, gbc );

		// Base Directory Section
		_directoryNameField = new JTextField();
		gbc.weightx = 0.0;
		gbc.gridwidth = GridBagConstraints.RELATIVE;
		gbc.fill = GridBagConstraints.NONE;
		add( new JLabel( "Base Directory" ), gbc );
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		add( _directoryNameField, gbc );

		// Session Bean Type Section
		gbc.gridwidth = GridBagConstraints.RELATIVE;
		gbc.fill = GridBagConstraints.NONE;
		gbc.weightx = 0.0;
		add( new JLabel( "Bean Type" ), gbc );
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;

		Vector beanTypes = new Vector();
		beanTypes.addElement( STATELESS );
		beanTypes.addElement( STATEFUL );

		// A JComboBox built from a non-empty list starts with its first item selected. The form
		// therefore defaults to a stateless bean with a local-only interface.
		_beanTypeComboBox = new JComboBox( beanTypes );
		add( _beanTypeComboBox, gbc );

		// Interface Type Section
		gbc.gridwidth = GridBagConstraints.RELATIVE;
		gbc.fill = GridBagConstraints.NONE;
		gbc.weightx = 0.0;
		add( new JLabel( "EJB Interfaces" ), gbc );
		Vector interfaceTypes = new Vector();
		interfaceTypes.addElement( LOCAL );
		interfaceTypes.addElement( REMOTE );
		interfaceTypes.addElement( LOCAL_AND_REMOTE );
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		_interfaceTypeComboBox = new JComboBox( interfaceTypes );
		add( _interfaceTypeComboBox, gbc );

		// Web Service Section
		gbc.gridwidth = GridBagConstraints.RELATIVE;
		gbc.fill = GridBagConstraints.NONE;
		gbc.weightx = 0.0;
		add( new JLabel( "Include Web Service Wrapper" ), gbc );

		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		_webServiceCheckBox = new JCheckBox();
		add( _webServiceCheckBox, gbc );
	}

	public boolean hasWebService()
	{
		return _webServiceCheckBox.isSelected();
	}

	public String getPackageName()
	{
		return _packageNameField.getText();
	}

	public String getBeanName()
	{
		return _beanNameField.getText();
	}

	public String getDirectoryName()
	{
		return _directoryNameField.getText();
	}

	/**
	 * The box holds only the two bean-type strings, so isStateful and isStateless return opposite
	 * values for either choice.
	 */
	public boolean isStateful()
	{
		boolean result = false;
		if( _beanTypeComboBox.getSelectedItem().toString().equals( STATEFUL ) )
			result = true;
		return result;
	}

	public boolean isStateless()
	{
		boolean result = false;
		if( _beanTypeComboBox.getSelectedItem().toString().equals( STATELESS ) )
			result = true;
		return result;
	}

	public boolean hasRemoteInterface()
	{
		boolean result = false;
		// "Remote Only" and "Both Local and Remote" give true here, and "Local Only" gives false.
		// With the three items present, at least one of hasRemoteInterface and hasLocalInterface
		// is always true.
		if( _interfaceTypeComboBox.getSelectedItem().toString().equals( REMOTE )
				|| _interfaceTypeComboBox.getSelectedItem().toString().equals( LOCAL_AND_REMOTE ) )
		{
			result = true;
		}
		return result;
	}

	public boolean hasLocalInterface()
	{
		boolean result = false;
		// "Local Only" and "Both Local and Remote" give true here. "Both Local and Remote" is the
		// one choice for which both interface getters are true.
		if( _interfaceTypeComboBox.getSelectedItem().toString().equals( LOCAL )
				|| _interfaceTypeComboBox.getSelectedItem().toString().equals( LOCAL_AND_REMOTE ) )
		{
			result = true;
		}
		return result;
	}
}
