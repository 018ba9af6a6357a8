package com.tallato.gui.widgets.dialog;

import com.tallato.eem.gui.border.EtchedSegmentBorder;
import com.tallato.eem.gui.layout.BarLayout;
import com.tallato.eem.gui.util.Center;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.SwingConstants;

/**
 * A class to prompt the user to re-type a password for confirmation.
 */
public class PasswordConfirmationDialogField extends JDialog implements ActionListener {

	private JButton okButton = null;
	private JButton cancelButton = null;
	public static final int OK_OPTION = 1;
	public static final int CANCEL_OPTION = 2;
	private int option = 0;
	private String _password1;
	private String _oriValue;
	private JPasswordField field = null;
	private JPasswordField _mainPassField = null;
	private JFrame _frame = null;
	

	/**
	 * Constructor.
	 * 
	 * @param frame
	 *            the frame.
	 * @param comp
	 *            the password field that receives the confirmed value.
	 * @param passWord1
	 *            the password to be confirmed.
	 * @param oldValue
	 *            the value restored on cancel.
	 */
	public PasswordConfirmationDialogField(JFrame frame, JComponent comp, String passWord1, String oldValue) {
		super(frame, "Confirm Password", true);
		
		_password1 = passWord1;		
		_mainPassField = (JPasswordField) comp;
		_oriValue = oldValue;

		getContentPane().setLayout(new BorderLayout());
		JLabel label = new JLabel("Please type again to confirm the password:", SwingConstants.LEFT);

		field = new JPasswordField("");

		JPanel fieldPanel = new JPanel();
		fieldPanel.setLayout(new GridLayout(2, 2));
		fieldPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		fieldPanel.add(label);
		fieldPanel.add(field);

		getContentPane().add(fieldPanel, BorderLayout.NORTH);

		okButton = new JButton("OK");
		okButton.setActionCommand("OK");
		okButton.addActionListener(this);

		cancelButton = new JButton("Cancel");
		cancelButton.setActionCommand("Cancel");
		cancelButton.addActionListener(this);

		JPanel buttonPane = new JPanel();
		buttonPane.setLayout(new BarLayout(2));
		buttonPane.setBorder(BorderFactory.createCompoundBorder(EtchedSegmentBorder.getBorder(1, 1, null, null), BorderFactory
				.createEmptyBorder(10, 10, 10, 10)));

		buttonPane.add(okButton);
		buttonPane.add(cancelButton);

		getContentPane().add(buttonPane, BorderLayout.SOUTH);

		setSize(250, 150);
		setResizable(false);

		Center.centerOnScreen(this);

		// closing the window is a cancel: the unconfirmed password is not kept
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent event) {
				buttonPressed("Cancel");
			}
		});
	}

	/**
	 * An event handler for whenever one of this dialog's buttons is
	 * selected. It uses the <code>buttonPressed</code> helper to get the
	 * job done.
	 * 
	 * @param event
	 *            the <code>ActionEvent</code> to be processed.
	 */
	public void actionPerformed(ActionEvent event) {

		Object source = event.getSource();

		if (source instanceof JButton || source instanceof Button) {
			buttonPressed(event.getActionCommand());
		}
	}

	/**
	 * A help rotuine to process the events for a dialog's buttons.
	 * 
	 * @param command
	 *            the command that was received to process.
	 */
	public void buttonPressed(String command) {

		if (command.equals("OK")) {
			String passWord2 = new String(field.getPassword());

			if ((passWord2 == null) || (passWord2.length() <= 0) || (!_password1.equals(passWord2))) {
				Toolkit.getDefaultToolkit().beep();
				String message = "Confirmation failed.  Please try again";
				JOptionPane.showMessageDialog(_frame,  message, "Confirmation Failed", JOptionPane.WARNING_MESSAGE);
				field.setText("");
				field.requestFocus();
			}
			else {
				option = 1;
				_mainPassField.setText(_password1);
				dispose();
			}
		}
		else if (command.equals("Cancel")) {
			option = 2;
			_mainPassField.setText(_oriValue);
			dispose();
		}
	}
	
	public int getOption() {
		return option;
	}
}
