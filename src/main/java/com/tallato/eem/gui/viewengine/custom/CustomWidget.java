package com.tallato.eem.gui.viewengine.custom;

import com.tallato.eem.service.client.impl.FrameContext;
import com.tallato.gui.widgets.dialog.ApplicationDialog;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.MutableTreeNode;

/**
 * This class represents a superclass for a custom widget.  All binding information
 * is handled before any calls to this class by the binding library, allowing these
 * hooks to receive any variations in the application model behaviour for a field
 * without having to handle many different cases.  In addition, this class also
 * provides convenience methods that can be used in the implementations of
 * a custom widget.
 */
public abstract class CustomWidget {
	
	/**
	 * This sets up any state or logic that is the same across calls of the
	 * custom hooks.  This is called at the very beginning, before any calls
	 * are made to the hooks for any widget.
	 */
	public void init()
	{
	}
	
	/**
	 * This allows the widget to complete its processing once a transaction has
	 * been committed.  This is called in the final state of execution.
	 */
	public void completeProcessing()
	{
	}
	
	/**
	 * Builds the action defined in the custom widget. This call is done
	 * by the binder and tells it what operation to perform to invoke the
	 * action.
	 * 
	 * @param actionObject	The ModelViewObject representing this action.
	 * @return				The Actionable to perform this action.
	 */
	public Actionable getCustomAction(ModelViewObject actionObject)
	{
		return null;
	}
	
	/**
	 * This builds the condition defined in the custom widget. This call is 
	 * done by the binder and tells it what operation to perform to determine
	 * whether the custom widget is valid.  This is done once when the 
	 * screen generation is taking place, and it is the responsibility of 
	 * the custom widget to notify the binder when the state changes by
	 * invoking the fireDataUpdatedEvent method on the appropriate
	 * DataFieldModelView objects.
	 * 
	 * @param customObject	The CustomModelViewObject representing this custom widget.
	 * @return				The Condition to be used to determine the status
	 * 						of the widget.
	 */
	public Condition getCustomCondition(ModelViewObject customObject)
	{
		return null;
	}
	
	/**
	 * This makes a JPanel with any customizations that are necessary. 
	 * 
	 * @param panelObj	The ModelViewObject representing the panel of interest.
	 * @return			The JPanel customized for this panel object or null
	 * if no customizations are necessary.
	 */
	public JPanel buildPanel(ModelViewObject panelObj)
	{
		return null;
	}
	
	/**
	 * This makes a MutableTreeNode with any customizations that are necessary.
	 * 
	 * @param tree		The JTree containing the MutableTreeNode.
	 * @param treeNodeObj	The ModelViewObject representing the tree node of interest.
	 * @return			The MutableTreeNode customized for this tree node object or null
	 * if no customizations are necessary.
	 */
	public MutableTreeNode buildTreeNode(JTree tree, ModelViewObject treeNodeObj)
	{
		return null;
	}
	
	/**
	 * This builds a JComponent to represent the field passed in.  If this field
	 * is read/write, this component should auto-sync so that any user interaction
	 * causes the field to be updated.  Some example widgets follow which have this
	 * responsibility.
	 * 
	 * For a simple text field, the easiest way to implement this behaviour is
	 * to provide a DocumentListener for changes, and an InputVerifier to ensure
	 * that the text area has legal contents - if it does, then the field on the
	 * VO can be set, otherise the field should be marked as invalid.
	 * 
	 * For a date field, the easiest way to do this is to provide an action listener
	 * which ensures that the date is valid.  If it is, the value in the VO is updated,
	 * otherwise the field should be marked as invalid.
	 * 
	 * For a combo box for enumerated values, add an ItemListener for when the
	 * selection of the combo box changes, and then set the value of the field on
	 * the VO.
	 * 
	 * For a table, a ListSelectionListener should be used to tell when the selected
	 * rows in a table change. Selection based changes can then be made accordingly.
	 * 
	 * For a tree, ModelViewObjects will need to implement a registration method
	 * which will fire events when tree selections change.  Once a ModelViewObject
	 * is bound to a category custom widget, it will be responsible for implementing 
	 * the required UI code necessary for that category or tree selection. (e.g.
	 * changing the menubar and/or toolbars).  Other models can take advantage of
	 * those services by registering a new listener with the existing ModelViewObject.
	 * (e.g. constraints model for interface categories).
	 * When implementing auto-sync behaviour for any type of data field component
	 * which edits the data in the VO, remember that an exception will be thrown
	 * if editing is not allowed.  Therefore always check isFieldReadOnly() and
	 * isFieldApplicable() before doing any editing of data in the model.
	 * 
	 * @param fieldObj	The ModelViewObject representing a field (non-table) of interest.
	 * @return			The JComponent customized for this field object or null
	 * 					if no customization is necessary.
	 */
	public JComponent buildFieldComponent(ModelViewObject fieldObj)
	{
		return null;
	}
	
	/**
	 * This builds a JComponent to represent the table passed in.  If makes more 
	 * sense to do this customization at the column level, then the 
	 * buildFieldComponent can do that and null should be returned here.  Otherwise
	 * the table component can be customized by this method.  
	 * 
	 * @param tableObj	The ModelViewObject representing a table of interest.
	 * @return			The JComponent customized for this table object or null
	 * 					if no customization is necessary. 
	 */
	public JComponent buildTableComponent(ModelViewObject tableObj)
	{
		return null;
	}
	
	/**
	 * This returns a TableCellRenderer to be used for a particular column
	 * in a table.  This is useful for when you want to have a different renderer
	 * for a column under certain conditions.  Note: if the column is in any way
	 * user-editable, the rendered component must support editing. The actual
	 * data type can be obtained using getDataType on the ModelViewObject passed
	 * in.
	 * 
	 * @param colObj	The ModelViewObject representing the column of interest.
	 * @return			The TableCellRenderer used for the given column.
	 */
	public TableCellRenderer getTableColumnRenderer(ModelViewObject colObj)
	{
		return null;
	}
	
	/**
	 * This returns a TableCellEditor to be used for a particular column
	 * in a table.  This is useful for when you want to use a different 
	 * editor for a column at certain times.  The actual
	 * data type can be obtained using getDataType on the ModelViewObject passed
	 * in.
	 * 
	 * @param colObj	The ModelViewObject representing the column of interest.
	 * @return			The TableCellEditor used for the current column.
	 */
	public TableCellEditor getTableColumnEditor(ModelViewObject colObj)
	{
		return null;
	}
	
	//
	// The following are convenience methods which are useful for implementing a custom
	// widget for a particular category.  In addition, this class can be sub-classed
	// by a developer in order to add additional specific functionality.
	//
	
	/**
	 * Finds the local IP address to use. If the local host has several
	 * addresses, the user is asked to choose one of them; otherwise the only
	 * address is returned.
	 * 
	 * @return	The chosen local address, or null if none was found or chosen.
	 * @throws UnknownHostException	Thrown if the local host cannot be resolved.
	 */
	protected InetAddress findLocalAddress() throws UnknownHostException
	{
		Vector addrs = new Vector();
		String localHost = InetAddress.getLocalHost().getHostName();
		InetAddress [] allAddresses = InetAddress.getAllByName(localHost);
		
		switch (allAddresses.length)
		{
			case 0: 
				return null;
				
			case 1: 
				return allAddresses[0];
				
			default : 
				for (int i = 0; i < allAddresses.length; i++) {
					String nextAddress = allAddresses[i].getHostAddress();
					addrs.addElement(nextAddress);
				}

				AddressChooserDialog acd = 
					new AddressChooserDialog(addrs);
				acd.makeVisible();
				String address = acd.getAddress();
				acd.dispose();
				
				if (address != null)
				{
					for (int i = 0; i < allAddresses.length; i++) {
						String nextAddress = allAddresses[i].getHostAddress();
						if (nextAddress.equals(address))
						{
							return allAddresses[i];
						}
					}
				}

				return null;
		}		
	}

	private class AddressChooserDialog extends ApplicationDialog
	{
		private Vector addrs = null;
		private String info = "There are multiple local network adapters";
		private String query = "Please choose the address to use:";
		private JList listPanel;
		private JPanel mainPane;
		private String selectedAddr = null;
		
		public AddressChooserDialog(Vector addresses)
		{
			super(FrameContext.getCurrent().getFrame(), true);
			addrs = addresses;
			initialize();
		}
		
		private void initialize()
		{
			JPanel labelPanel = new JPanel(new BorderLayout());
			JLabel label = 
				new JLabel(info, 
						   UIManager.getIcon("OptionPane.questionIcon"),
						   JLabel.LEFT);
			labelPanel.add(label, BorderLayout.NORTH);
			label = new JLabel(query, JLabel.LEFT);
			labelPanel.add(label, BorderLayout.SOUTH);
			mainPane.add(labelPanel, BorderLayout.NORTH);
			
			listPanel = new JList(addrs);
			listPanel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			JScrollPane scrollPane = new JScrollPane(listPanel);
			scrollPane.setPreferredSize(new Dimension(200, 100));
			listPanel.setSelectedIndex(0);
			
			mainPane.add(scrollPane, BorderLayout.CENTER);
			pack();
		}
		
		/**
		 * @see ApplicationDialog#getApplicationPane()
		 */
		protected Container getApplicationPane()
		{
			mainPane = new JPanel();
			mainPane.setLayout(new BorderLayout(5, 5));
			mainPane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

			return mainPane;
		}

		/**
		 * @see ApplicationDialog#buttonPressed(String)
		 */		
		public void buttonPressed(String command)
		{					
			if (command.equals("OK"))
			{
				selectedAddr = (String)listPanel.getSelectedValue();
				
				if (selectedAddr == null)
				{
					return;
				}
			}

			setVisible(false);				
		}
		
		/**
		 * @see ApplicationDialog#getButtonLabels()
		 */
		protected String[] getButtonLabels()
		{
			return new String[] {"OK", "Cancel"};
		}
		
		public String getAddress()
		{
			return selectedAddr;
		}
	}
}
