/*
 * Shows a modal dialog holding a BeanInputPanel and a Submit button, and passes every getter
 * straight through to that panel. Because the dialog is modal and made visible at the end of the
 * constructor, construction blocks until the dialog is disposed. When the constructor returns,
 * submitClicked tells whether Submit was pressed. Closing the window any other way leaves it
 * false.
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

public class BeanCreateDialog extends JDialog implements ActionListener
{
	/**
	 * Starts false and is set only by the Submit button's handler.
	 */
	private boolean				_submitClicked;

	private JButton				_submitButton;

	private BeanInputPanel		_beanInputPanel;

	/**
	 * Uses a fresh JFrame as the owner, so callers need no frame of their own.
	 */
	public BeanCreateDialog()
	{
		this( new JFrame() );
	}

	public BeanCreateDialog( Frame owner )
	{
		super( owner, "Enterprise Java Bean Creation Dialog" );
		setModal( true );

		JPanel dialogPanel = new JPanel();
		dialogPanel.setLayout( new GridBagLayout() );
		GridBagConstraints gbc = new GridBagConstraints();
		// REMAINDER puts the input panel and the button on separate rows. The button then drops
		// its stretch and gains a 20-pixel margin on every side.
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;

		_beanInputPanel = new BeanInputPanel();
		dialogPanel.add( _beanInputPanel, gbc );

		gbc.fill = GridBagConstraints.NONE;
		gbc.weightx = 0.0;
		gbc.insets = new Insets( 20, 20, 20, 20 );
		_submitButton = new JButton( "Submit" );
		_submitButton.addActionListener( this );
		dialogPanel.add( _submitButton, gbc );

		getContentPane().add( new JScrollPane( dialogPanel ) );
		setSize( 500, 250 );
		// This must come last. For a modal dialog, setVisible blocks here until dispose, so
		// nothing after it would run while the user is typing.
		setVisible( true );
	}

	public String getBeanName()
	{
		return _beanInputPanel.getBeanName();
	}

	public String getPackageName()
	{
		return _beanInputPanel.getPackageName();
	}

	public String getDirectoryName()
	{
		return _beanInputPanel.getDirectoryName();
	}

	public boolean isStateful()
	{
		return _beanInputPanel.isStateful();
	}

	public boolean isStateless()
	{
		return _beanInputPanel.isStateless();
	}

	public boolean hasLocalInterface()
	{
		return _beanInputPanel.hasLocalInterface();
	}

	public boolean hasRemoteInterface()
	{
		return _beanInputPanel.hasRemoteInterface();
	}

	public boolean hasWebService()
	{
		return _beanInputPanel.hasWebService();
	}

	public boolean submitClicked()
	{
		return _submitClicked;
	}

	public void actionPerformed( ActionEvent event )
	{
		// Submit is the only component registered with this listener, but the source check keeps
		// other events from counting as a submit.
		if( event.getSource().equals( _submitButton ) )
		{
			_submitClicked = true;
			this.dispose();
		}
	}
}
