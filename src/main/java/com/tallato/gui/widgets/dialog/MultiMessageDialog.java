package com.tallato.gui.widgets.dialog;

import com.tallato.eem.util.locale.MessageCatalog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

/**
 * The MultiMessageDialog provides the functionality of the normal JOptionPane
 * message dialog, except that repeat occurrences of the same message don't
 * result in multiple dialogs being shown to the end user. Instead subsequent
 * messages result in text being appeneded to an internal list of message
 * strings. See the <code>showMessage</code> methods on this class for more
 * information on how to invoke this form of message dialog.
 */
public class MultiMessageDialog extends ApplicationDialog implements ClipboardOwner {

	/**
	 * Filled in only by getApplicationPane, and initialize uses it right after the superclass
	 * constructor returns, so it must be set during that constructor. It has no initializer on
	 * purpose: a "= null" here would run after the superclass constructor and wipe the panel.
	 */
	protected JPanel mainPane;

	private Vector list = null;
	private JList listPanel = null;
	/**
	 * One dialog per key, created on first use. An entry leaves the table only when its dialog is
	 * closed through OK or OK to all, and a later call with that key then opens a new dialog.
	 */
	private static Hashtable instances = null;
	private Object instanceKey = null;

	private static String okText = null;
	private static String okToAllText = null;
	private static String copyText = null;

	/**
	 * A simple showMessage method which provides an automatic title and no
	 * parent component; the message type defaults to a plain message.
	 * 
	 * @param key
	 *            the unique value used to key into the message list. If this
	 *            messages is already displayed, then its message list has
	 *            <code>msg</code> inserted into; otherwise it is displayed
	 *            and its message list is then updated/created
	 * @param msg
	 *            the message that is to be added to the message's list
	 * @return the returned dialog object
	 */
	public static MultiMessageDialog showMessage(Object key, String msg) {

		return showMessage(key, msg, null);
	}

	/**
	 * A simple showMessage method which provides an automatic title and uses
	 * the parent component that is passed in as the parent of the displayed
	 * <code>JDialog</code> (null is allowed for the parent) and the message
	 * type defaults to a plain message.
	 * 
	 * @param key
	 *            the unique value used to key into the message list. If this
	 *            messages is already displayed, then its message list has
	 *            <code>msg</code> inserted into; otherwise it is displayed
	 *            and its message list is then updated/created
	 * @param msg
	 *            the message that is to be added to the message's list
	 * @param parent
	 *            the component that is used to determine the location of
	 *            the dialog.
	 * @return the returned dialog object
	 */
	public static MultiMessageDialog showMessage(Object key, String msg, Component parent) {

		String title = MessageCatalog.getCurrent().resolve("GUI_msgDlg_title");

		return showMessage(key, msg, parent, title, false, JOptionPane.PLAIN_MESSAGE);
	}

	/**
	 * A simple showMessage method which takes a paticular title string and
	 * uses the parent component passed as the parent of the displayed
	 * <code>JDialog</code>; the message type defaults to a plain message.
	 * 
	 * @param key
	 *            the unique value used to key into the message list. If this
	 *            message is already displayed, then its message list has
	 *            <code>msg</code> inserted into; otherwise it is displayed
	 *            and its message list is then updated/created
	 * @param msg
	 *            the message that is to be added to the message's list
	 * @param parent
	 *            the component that is used to determine the location of
	 *            the dialog.
	 * @param title
	 *            the title string to use for the message. It is shown as a
	 *            prefix of the message in the list, so it can be different to
	 *            the actual title of the dialog
	 * @return the returned dialog object
	 */
	public static MultiMessageDialog showMessage(Object key, String msg, Component parent, String title) {

		return showMessage(key, msg, parent, title, false, JOptionPane.PLAIN_MESSAGE);
	}

	/**
	 * The most complex version of the message dialog creator. If a visible
	 * application dialog exists, the new dialog is parented to it; otherwise
	 * the given parent component is used.
	 * 
	 * @param key
	 *            the unique value used to key into the message list. If this
	 *            message is already displayed, then its message list has
	 *            <code>msg</code> inserted into; otherwise it is displayed
	 *            and its message list is then updated/created.
	 * @param msg
	 *            the message that is to be added to the message's list
	 * @param parent
	 *            the component that is used to determine the location of
	 *            the dialog.
	 * @param title
	 *            the title string to use for the message. It is shown as a
	 *            prefix of the message in the list, so it can be different to
	 *            the actual title of the dialog.
	 * @param isModal
	 *            whether this dialog should be modal (appears to block all
	 *            user input in the application untill it is dismissed) or
	 *            not (allows users to still access other aspects of the
	 *            application, as well as messages being able to be added at
	 *            later times).
	 * @param messageType
	 *            the type of message that this dialog is meant to show,
	 *            e.g. JOptionPane.INFORMATION_MESSAGE
	 * @return the returned dialog object
	 */
	public static MultiMessageDialog showMessage(
		Object key,
		String msg,
		Component parent,
		String title,
		boolean isModal,
		int messageType) {

		MultiMessageDialog mmd = null;

		if (instances == null) {
			instances = new Hashtable();
		}

		// Hashtable rejects null keys, so key must be non-null.
		mmd = (MultiMessageDialog) instances.get(key);

		if (mmd == null) {

			//
			// if the message hasn't been displayed yet, figure out what
			// dialog to parent off (if there isn't one - then it will be
			// null on return from the method), and then try to create the dialog
			//
			Enumeration allDialogs = ApplicationDialog.getApplicationDialogs();

			Component frontDialog = null;

			while (allDialogs.hasMoreElements()) {
				
				JDialog nextDialog = (JDialog) allDialogs.nextElement();
				int nextWindowState = -1;

				if (nextDialog instanceof ApplicationDialog) {

					nextWindowState = ((ApplicationDialog) nextDialog).getWindowState();

					// 205 is the window state of a visible application dialog
					if (nextWindowState == 205) {

						frontDialog = nextDialog;
						break;
					}
				}
			}

			// no visible application dialog - fall back to the given parent
			if (frontDialog == null) {

				frontDialog = parent;
			}
			
			String genericTitle = MessageCatalog.getCurrent().resolve("GUI_msgDlg_title");

			// A dialog from the loop is always a JDialog, so the else branch is reached only when
			// frontDialog is the given parent. Passing parent there is the same component.
			if (frontDialog instanceof JDialog) {

				JDialog theDialog = (JDialog) frontDialog;

				// The caller's title only prefixes the list entry, and the window title is always
				// the generic one. For example, title "Save" and msg "Disk full" give the entry
				// "Save: Disk full". A null title gives "null: Disk full".
				mmd = new MultiMessageDialog(title + ": " + msg, genericTitle, isModal, messageType, theDialog);
			}
			else {
				mmd = new MultiMessageDialog(title + ": " + msg, parent, genericTitle, isModal, messageType);
			}

			// Registered and keyed before it is shown, so buttonPressed removes the right entry. A
			// repeat call for this key made while it is being shown appends to it instead of
			// opening a second dialog.
			instances.put(key, mmd);

			mmd.instanceKey = key;
			mmd.makeVisible();
			
			mmd.setFocusable(true);
		}
		else {

			//
			// append the message to the list for this dialog, etc, etc
			//
			mmd.list.addElement(title + ": " + msg);
			// Adding to the vector alone does not refresh the JList, so the list data is set
			// again.
			mmd.listPanel.setListData(mmd.list);
			// Selecting the new last entry puts it under OK and Copy by default. The scroll below
			// brings it into view.
			mmd.listPanel.setSelectedIndex(mmd.listPanel.getModel().getSize() - 1);

			// Scroll down to the newly added message
			Rectangle r = mmd.listPanel.getCellBounds(mmd.listPanel.getSelectedIndex(), mmd.listPanel.getSelectedIndex());
			mmd.listPanel.scrollRectToVisible(r);			
		}
		
		// Requested on both paths, so a repeated message also brings the existing dialog forward
		// for input.
		mmd.requestFocusInWindow();
		
		return mmd;
	}

	/**
	 * A special purpose constructor for the message dialog which is used if
	 * the parent component is another dialog.
	 * 
	 * @param msg
	 *            the message that is to be added to the message's list
	 * @param title
	 *            the title string of the dialog
	 * @param isModal
	 *            whether this dialog should be modal
	 * @param messageType
	 *            the type of message that this dialog is meant to show,
	 *            e.g. JOptionPane.INFORMATION_MESSAGE
	 * @param theDialog
	 *            the JDialog instance that is to be used as the parent
	 *            component of this dialog being created
	 */
	private MultiMessageDialog(String msg, String title, boolean isModal, int messageType, JDialog theDialog) {

		super(theDialog, null, title, isModal);
		initialize(msg, messageType);
	}

	/**
	 * A more general constructor for the message dialog which is used in the
	 * case that the parent component is not a dialog
	 * 
	 * @param msg
	 *            the message that is to be added to the message's list
	 * @param parent
	 *            the component whose enclosing frame is the parent of this dialog
	 * @param title
	 *            the title string of the dialog
	 * @param isModal
	 *            whether this dialog should be modal
	 * @param messageType
	 *            the type of message that this dialog is meant to show,
	 *            e.g. JOptionPane.INFORMATION_MESSAGE
	 */
	private MultiMessageDialog(String msg, Component parent, String title, boolean isModal, int messageType) {

		// frameFor yields null when parent is null or has no Frame ancestor.
		super(frameFor(parent), title, isModal);
		initialize(msg, messageType);
	}

	/**
	 * A method that is used to perform the common dialog initialization,
	 * invoked from the constructors.
	 * 
	 * @param msg
	 *            the message that is to be added to the message's list
	 * @param messageType
	 *            the type of message that this dialog is meant to show - it
	 *            is converted into the icon and text label for the panel
	 */
	private void initialize(String msg, int messageType) {

		// The label and icon are looked up separately. PLAIN_MESSAGE gets the information label
		// but no icon.
		JLabel label = new JLabel(getLabelForType(messageType), getIconForType(messageType), SwingConstants.LEFT);
		mainPane.add(label, "North");

		list = new Vector();
		list.addElement(msg);

		listPanel = new JList(list);

		JScrollPane scrollPane = new JScrollPane(listPanel);

		// pack uses this preferred size, so the list area starts at 300x200 whatever the message
		// lengths are.
		scrollPane.setPreferredSize(new Dimension(300, 200));

		// The first message starts selected, so OK or Copy act on it without a click.
		listPanel.setSelectedIndex(0);
		mainPane.add(scrollPane, "Center");

		pack();
	}

	/**
	 * A method implementatioon of the one provided by
	 * <code>ApplicationDialog</code>. It establishes some basic variables
	 * for this panel, and just returns them.
	 * 
	 * @return the <code>JPanel</code> that we'll display the message
	 *         stuff in.
	 */
	protected Container getApplicationPane() {

		mainPane = new JPanel();

		mainPane.setLayout(new BorderLayout(5, 5));
		mainPane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		return mainPane;
	}

	/**
	 * A method implementatioon of the one provided by
	 * <code>ApplicationDialog</code>. It establishes some basic buttons, and
	 * just returns their labels.
	 * 
	 * @return the array of labels for the buttons
	 */
	protected String[] getButtonLabels() {

		// Labels are resolved again each time a dialog is built and stored statically, so
		// buttonPressed compares against the latest resolution.
		okText = MessageCatalog.getCurrent().resolve("GUI_button_OK");
		okToAllText = MessageCatalog.getCurrent().resolve("GUI_button_OKtoAll");
		copyText = MessageCatalog.getCurrent().resolve("GUI_button_Copy");

		String[] labels = { okText, okToAllText, copyText };

		return labels;
	}

	/**
	 * If a button is pressed, we look at the command passed in and then
	 * perform the appropriate action:
	 * 
	 * - OK removes the selected messages, closing the dialog when none
	 * remain (or when there was only one message)
	 * 
	 * - OK to all closes the dialog
	 * 
	 * - Copy puts the selected messages on the system clipboard
	 * 
	 * @param cmd
	 *            the command for the button that is pressed
	 */
	public void buttonPressed(String cmd) {

		// Commands are matched by label text against the static labels, which the most recently
		// built dialog resolved. cmd must not be null. If two labels resolve to the same text, the
		// earlier branch wins.
		if (cmd.equals(okText)) {

			// A single message closes the dialog whatever the selection is, even with nothing
			// selected.
			if (list.size() > 1) {

				// With several messages and nothing selected, nothing is removed and row 0 is
				// selected again. With [A, B, C, D] and {1, 2} selected, removal gives [A, D] and
				// row 1 (D) is selected. With {2, 3} selected it gives [A, B], and since 2 is past
				// the end the last row (B) is selected.
				int[] indices = listPanel.getSelectedIndices();

				int firstSelection = 0;

				if (indices.length > 0) {
					firstSelection = indices[0];
				}

				// remove from the end so the remaining indices stay valid
				for (int i = indices.length - 1; i >= 0; i--) {

					int index = indices[i];

					list.removeElementAt(index);
				}

				if (list.size() == 0) {

					// Removed from the table before disposal, so the next showMessage with this
					// key builds a new dialog rather than reusing this disposed one.
					list = null;
					instances.remove(instanceKey);
					setVisible(false);
					dispose();
				}
				else {

					listPanel.setListData(list);
					makeVisible();

					if (list.size() > firstSelection) {
						listPanel.setSelectedIndex(firstSelection);
					} else if (list.size() > 0) {
						listPanel.setSelectedIndex(list.size() - 1);
					}
				}
			}
			else {

				list = null;
				instances.remove(instanceKey);
				setVisible(false);
				dispose();
			}
		}
		else if (cmd.equals(okToAllText)) {

			list = null;
			instances.remove(instanceKey);
			setVisible(false);
			dispose();
		}
		else if (cmd.equals(copyText)) {
			Object[] selections = listPanel.getSelectedValues();

			if (selections == null || selections.length == 0) {
				return;
			}

			// Denied clipboard access makes Copy do nothing, with no message to the user.
			if (!hasCopyAccess()) {
				return;
			}

			String answer = "";

			for (int i = 0; i < selections.length; i++) {
				// Each message is followed by a blank line. ["a", "b"] becomes "a\n\nb\n\n".
				answer = answer + selections[i].toString() + "\n\n";
			}

			StringSelection selection = new StringSelection(answer);

			Clipboard clipboard = getToolkit().getSystemClipboard();

			// Passing this as owner means lostOwnership is called when another copy replaces this
			// content.
			clipboard.setContents(selection, this);
		}
	}

	/**
	 * A method to determine if we have the right to access the system
	 * clipboard (if the security manager denies it a security exception is
	 * thrown, so we catch that and return false).
	 * 
	 * @return true <- we have access, false <- we don't
	 */
	public static boolean hasCopyAccess() {

		SecurityManager securityManager = System.getSecurityManager();

		// With no security manager installed there is nothing to deny, so access is granted.
		if (securityManager == null) {
			return true;
		}

		try {

			securityManager.checkPermission(new java.awt.AWTPermission("accessClipboard"));

			return true;
		}
		catch (SecurityException e) {
			return false;
		}
	}

	/**
	 * Utility method to locate the enclosing frame for this component. We need
	 * it to parent off the dialog that this class represents.
	 * 
	 * @param component
	 *            the component for which this information is required.
	 * @return frame, the parent frame that was found.
	 */
	private static Frame frameFor(Component component) {

		Component parent = component;

		// Walks up the containment chain and stops at the first Frame. It returns null if none is
		// found, and the cast of null below does not throw.
		while (parent != null) {

			if (parent instanceof Frame) {
				break;
			}

			parent = parent.getParent();
		}

		return (Frame) parent;
	}

	/**
	 * Given a JOptionPane message type, return the relevant icon.
	 * 
	 * @param messageType
	 *            the type of message, that the icon is to be returned for
	 * @return <code>Icon</code> instance which is the "default" for the given
	 *         message type.
	 */
	public Icon getIconForType(int messageType) {

		switch (messageType) {
			case JOptionPane.ERROR_MESSAGE:
				return UIManager.getIcon("OptionPane.errorIcon");

			case JOptionPane.INFORMATION_MESSAGE:
				return UIManager.getIcon("OptionPane.informationIcon");

			case JOptionPane.WARNING_MESSAGE:
				return UIManager.getIcon("OptionPane.warningIcon");

			case JOptionPane.QUESTION_MESSAGE:
				return UIManager.getIcon("OptionPane.questionIcon");

			// PLAIN_MESSAGE and any unknown type get no icon.
			default:
				return null;
		}
	}

	/**
	 * Method analagous to 'getIconForType' - but this one is used to return the
	 * relevant String that is to be used to describe what type a message is.
	 * 
	 * @param messageType
	 *            the type of message, that the label is to be returned for
	 * @return <code>String</code> instance which is the message for the given
	 *         type
	 */
	public String getLabelForType(int messageType) {

		switch (messageType) {
			case JOptionPane.ERROR_MESSAGE:
				return MessageCatalog.getCurrent().resolve("GUI_msgDlg_5555");

			case JOptionPane.WARNING_MESSAGE:
				return MessageCatalog.getCurrent().resolve("GUI_msgDlg_foo");

			case JOptionPane.QUESTION_MESSAGE:
				return MessageCatalog.getCurrent().resolve("GUI_msgDlg_questionMsg");

			// PLAIN_MESSAGE and unknown types share the information label.
			case JOptionPane.INFORMATION_MESSAGE:
			default:
				return MessageCatalog.getCurrent().resolve("GUI_msgDlg_infoMsg");
		}
	}

	/**
	 * @see java.awt.datatransfer.ClipboardOwner#lostOwnership(java.awt.datatransfer.Clipboard,
	 *      java.awt.datatransfer.Transferable)
	 */
	public void lostOwnership(Clipboard clipboard, Transferable t) {
		// something else has taken ownership of the system clipboard
	}
}
