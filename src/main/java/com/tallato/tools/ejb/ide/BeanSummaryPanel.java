/*
 * Lays out a read-only summary as a heading followed by label and value rows in a GridBagLayout.
 * The strings are shown as given. Each boolean is turned into one of two words: stateless or
 * stateful for the bean type, and yes or no for each interface and the web service.
 */
package com.tallato.tools.ejb.ide;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class BeanSummaryPanel extends JPanel
{
	public BeanSummaryPanel( String name, String packageName, String directoryName, boolean stateless, boolean local,
			boolean remote, boolean webService )
	{
		setLayout( new GridBagLayout() );
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.insets = new Insets( 2, 5, 2, 5 );

		gbc.weightx = 0.0;
		// REMAINDER with no fill puts the heading alone on the first row, aligned top-left.
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.fill = GridBagConstraints.NONE;
		add( new JLabel( "Bean Summary" ), gbc );

		// Each row gives the caption RELATIVE width and the value REMAINDER, so the value ends the
		// row and the next caption starts a new one.
		gbc.gridwidth = GridBagConstraints.RELATIVE;
		add( new JLabel( "        Bean Name:" ), gbc );
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		add( new JLabel( name ), gbc );

		gbc.gridwidth = GridBagConstraints.RELATIVE;
		add( new JLabel( "        Package Name:" ), gbc );
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		add( new JLabel( packageName ), gbc );

		gbc.gridwidth = GridBagConstraints.RELATIVE;
		add( new JLabel( "        Root Directory:" ), gbc );
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		add( new JLabel( directoryName ), gbc );

		gbc.gridwidth = GridBagConstraints.RELATIVE;
		add( new JLabel( "        Bean Type:" ), gbc );
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		// A false stateless flag is shown as stateful, because the bean type has only these two
		// values.
		if( stateless )
			add( new JLabel( "stateless" ), gbc );
		else
			add( new JLabel( "stateful" ), gbc );

		gbc.gridwidth = GridBagConstraints.RELATIVE;
		add( new JLabel( "        Create Local Interface:" ), gbc );
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		// This row and the two below all use the same yes or no mapping, shown in the value
		// column.
		if( local )
			add( new JLabel( "yes" ), gbc );
		else
			add( new JLabel( "no" ), gbc );

		gbc.gridwidth = GridBagConstraints.RELATIVE;
		add( new JLabel( "        Create Remote Interface:" ), gbc );
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		if( remote )
			add( new JLabel( "yes" ), gbc );
		else
			add( new JLabel( "no" ), gbc );

		gbc.gridwidth = GridBagConstraints.RELATIVE;
		add( new JLabel( "        Create Web Service:" ), gbc );
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		if( webService )
			add( new JLabel( "yes" ), gbc );
		else
			add( new JLabel( "no" ), gbc );
	}
}
