package com.tallato.eem.gui.controls.entry;

import com.tallato.eem.gui.controls.WidgetConstantsI;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.Format;

import javax.swing.ComboBoxEditor;
import javax.swing.JFormattedTextField;
import javax.swing.UIManager;

public class JMarginTextField
	extends JFormattedTextField
	implements ComboBoxEditor

{
	// Private members
	private boolean							enableDefaultToolTip = false;

	/**
	 * The key listener
	 */
 	private KeyListener 					myKeyListener;

	/**
	 * The coponent listener
	 */
	private ComponentListener 					myComponentListener;

	/**
	 * Default Constructor
	 */
	public JMarginTextField()
	{
		super();
		init();
	}

	/**
	 * Constructor with an initial integer value
	 */
	public JMarginTextField(int iCols)
	{
		super(Integer.valueOf(iCols));
		init();
	}

	/**
	 * Constructor with an initial text value
	 */
	public JMarginTextField(String sText)
	{
		super(sText);
		init();
	}

	/**
	 * Constructor with a formatter
	 */
	public JMarginTextField(JFormattedTextField.AbstractFormatter formatter)
	{
		super(formatter);
		init();
	}

	/**
	 * Constructor with a format
	 */
	public JMarginTextField(Format format)
	{
		super(format);
		init();
	}
   	/**
     * Transfers the currently selected range in the associated
	 * text model to the system clipboard, removing the contents from the
	 * model. If the component is not editable the selection is only
	 * copied.
	 *
	 * <p>
	 * @see #copy
	 */
	public void cut()
	{
		if ( !isEditable() )
		{
			copy();
		}
		else
		{
			super.cut();
		}
	}

	/**
	 * Pastes only when the component is editable
	 */
	public void paste()
	{
		if ( !isEditable() )
		{
			return;
		}
		super.paste();
	}

	/**
	 * Method to indicate whether to enable the default tool tip functionality.
	 * Default tool tip functionality is to display the current content of the 
	 * component when the content exceeds the size of the component on key released
	 * action
	 *
	 * @param b
	 */
	public void enableDefaultToolTip(boolean b)
	{	
		enableDefaultToolTip=b;
		if(enableDefaultToolTip)
		{
			setToolTipText(null);
		}
	}

	/**
	 * Initialise the object
	 */
	private void init()
	{
    	setMargin( WidgetConstantsI.MARGIN_INSET );
		myKeyListener = new KeyListener();
		myComponentListener = new ComponentListener();
	}

	/**
	 * Called when the component is added to some container
	 */
	public void addNotify()
	{
		addKeyListener(myKeyListener);
		addComponentListener(myComponentListener);
		super.addNotify();
	}

	/**
	 * Called when the component is removed from some container
	 */
	public void removeNotify()
	{
		removeKeyListener(myKeyListener);
		removeComponentListener(myComponentListener);
		super.removeNotify();
	}

	/**
    * Sets the specified boolean to indicate whether or not this
    * <code>JTextComponent</code> should be editable, and updates the
    * background colour accordingly.
    *
	 * @see #isEditable
	 */
	public void setEditable(boolean bEditable)
	{
		super.setEditable(bEditable);
		if (bEditable)
		{
			setBackground(WidgetConstantsI.EDIT_COLOUR);
		}
		else
		{
			setBackground( UIManager.getColor( "Label.background" ) );
        }
		repaint();
	}

	/**
	 * Sets the text of this component to the specified content;
	 * <code>null</code> is treated as an empty string. The caret is
	 * moved to the start.
	 *
	 * @see #getText
	 */
	public void setText( String newText )
	{
		if (newText==null)
		{
			newText="";
		}
			
		super.setText(newText);
		setCaretPosition(0);

		if(enableDefaultToolTip)
		{
			setToolTipText(null);
		}
	}

	/**
	 * Sets the tooltip text. A non-null text disables the default tooltip.
	 * With a <code>null</code> argument and the default tooltip enabled,
	 * the content is shown as tooltip when it does not fit; otherwise the
	 * tooltip is cleared.
	 */
	public void setToolTipText(String sText)
	{
		Dimension mySize = getSize();

		if ( sText != null )
    		{
			enableDefaultToolTip( false );
			super.setToolTipText( sText );
		}
		else if ( enableDefaultToolTip )
    		{
	    		FontMetrics myFontMetrics = getFontMetrics(getFont());
			int stringWidth = myFontMetrics.stringWidth(getText());

			if (stringWidth >= mySize.width - getMargin().left - getMargin().right)
			{
				super.setToolTipText(getText());
			}
			else
			{
				super.setToolTipText(null);
			}
		}
		else
    		{
			super.setToolTipText(null);
		}
	}

	/**
	 * @param key    the key event
	 */
	protected void handleKeyReleased( KeyEvent key )
	{
		if ( enableDefaultToolTip )
    		{
			setToolTipText( null );
		}
	}

/**
	 * Private class to provide the component listener to determine any 
	 * change in size of the component in order to update the tooltip
	 * when using the default implementation 
 	 * @see #enableDefaultToolTip(boolean)
	 */
	private class ComponentListener
		extends ComponentAdapter
	{
		/**
		 * @param e The component event
		 */
		public void componentResized( ComponentEvent e )
		{
			enableDefaultToolTip( enableDefaultToolTip );
		}
	}

	/**
	 * Private class to provide the key listeners
	 */
	private class KeyListener
		extends KeyAdapter
	{
		/**
		 * @param e The key event
		 */
		public void keyReleased( KeyEvent e )
		{
			handleKeyReleased(e);
		}
	}

	/**
	 * used by combobox implementation
	 */
	public Component getEditorComponent()
	{
		return this;
	}

	/**
	 * used by combobox implementation
	 */
	public Object getItem()
	{
		return getText();
	}

	/**
	 * used by combobox implementation
	 */
	public void setItem( Object item )
	{
		if ( item == null )
    	{
			setText( "" );
		}
		else
		{
			setText( item.toString() );
		}
	}

}
