package com.tallato.gui.widgets.dialog;

import com.tallato.eem.gui.border.EtchedSegmentBorder;
import com.tallato.eem.gui.layout.BarLayout;
import com.tallato.eem.gui.util.Center;
import com.tallato.eem.gui.viewengine.view.PasswordEditor;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.SwingConstants;

/**
 * A class to prompt the user to enter a password twice.
 */
public class PasswordConfirmationDialog extends JDialog implements ActionListener {

	private PasswordEditor passwordEditor = null;

	private JPasswordField field1 = null;

	private JPasswordField field2 = null;

	private JButton okButton = null;

	private JButton cancelButton = null;

	/**
	 * Constructor.
	 * 
	 * @param frame
	 *            the frame.
	 * @param editor
	 *            the editor for the password.
	 */
	public PasswordConfirmationDialog(JFrame frame, PasswordEditor editor) {
		super(frame, "Confirm Password", true);

		passwordEditor = editor;

		getContentPane().setLayout(new BorderLayout());

		JLabel label1 = new JLabel("Password:", SwingConstants.RIGHT);
		JLabel label2 = new JLabel("Re-enter the password:", SwingConstants.RIGHT);

		field1 = new JPasswordField("");
		field2 = new JPasswordField("");

		JPanel fieldPanel = new JPanel();
		fieldPanel.setLayout(new GridLayout(2, 2));
		fieldPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		fieldPanel.add(label1);
		fieldPanel.add(field1);
		fieldPanel.add(label2);
		fieldPanel.add(field2);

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

		setSize(350, 150);
		setResizable(false);

		Center.centerOnScreen(this);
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

			String password1 = new String(field1.getPassword());
			String password2 = new String(field2.getPassword());

			if ((password1 == null) || (password1.length() <= 0) || (!password1.equals(password2))) {
				Toolkit.getDefaultToolkit().beep();
			}
			else {
				passwordEditor.setPassword(password1);
				dispose();
			}
		}
		else if (command.equals("Cancel")) {
			passwordEditor.abandonEdits();
			dispose();
		}
	}
}
