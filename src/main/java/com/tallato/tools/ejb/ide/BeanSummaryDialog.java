/*
 * Shows a modal confirmation dialog with a BeanSummaryPanel of the chosen settings and Create and
 * Cancel buttons. The dialog becomes visible at the end of the constructor, and because it is
 * modal, construction blocks until one of the buttons or the window close disposes it. The caller
 * then reads okClicked to learn whether Create was pressed.
 */
package com.tallato.tools.ejb.ide;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class BeanSummaryDialog extends JDialog implements ActionListener
{
	/**
	 * Set to true only by the Create button. Cancel or closing the window leaves it false.
	 */
	private boolean	_okClicked	= false;

	private JButton	_okButton;
	private JButton	_cancelButton;

	private JButton	_cancelListener;

	private JPanel	_summaryPanel;

	public BeanSummaryDialog( String name, String packageName, String directoryName, boolean stateless, boolean local,
			boolean remote, boolean webService )
	{
		// Uses a fresh JFrame as the owner, as BeanCreateDialog does.
		this( new JFrame(), name, packageName, directoryName, stateless, local, remote, webService );
	}

	public BeanSummaryDialog( Frame owner, String name, String packageName, String directoryName,
			boolean stateless, boolean local, boolean remote, boolean webService )
	{
		super( owner, "Enterprise Java Bean Creation Summary" );
		setModal( true );

		JPanel dialogPanel = new JPanel();
		dialogPanel.setLayout( new GridBagLayout() );
		GridBagConstraints gbc = new GridBagConstraints();
		// REMAINDER puts the summary panel on its own row, stretched across the width.
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;

		_summaryPanel = new BeanSummaryPanel( name, packageName, directoryName, stateless, local, remote, webService );
		dialogPanel.add( _summaryPanel, gbc );

		gbc.fill = GridBagConstraints.NONE;
		// RELATIVE on Create and REMAINDER on Cancel place both buttons side by side on one row,
		// each with a 20-pixel margin.
		gbc.gridwidth = GridBagConstraints.RELATIVE;
		gbc.weightx = 0.0;
		gbc.insets = new Insets( 20, 20, 20, 20 );
		_okButton = new JButton( "Create" );
		_okButton.addActionListener( this );
		dialogPanel.add( _okButton, gbc );

		_cancelButton = new JButton( "Cancel" );
		_cancelButton.addActionListener( this );
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		dialogPanel.add( _cancelButton, gbc );

		getContentPane().add( new JScrollPane( dialogPanel ) );
		setSize( 500, 250 );
		// This must come last. For a modal dialog, setVisible blocks here until dispose.
		setVisible( true );
	}

	public boolean okClicked()
	{
		return _okClicked;
	}

	public void actionPerformed( ActionEvent event )
	{
		// Both buttons dispose the dialog, which returns control to the blocked constructor. Only
		// Create also records the confirmation.
		if( event.getSource().equals( _okButton ) )
		{
			_okClicked = true;
			this.dispose();
		}
		else if( event.getSource().equals( _cancelButton ) )
		{
			this.dispose();
		}
	}
}
