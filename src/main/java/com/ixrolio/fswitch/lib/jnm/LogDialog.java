/*
 * Shows a LogWriter's text in a read-only text area and keeps it current: the dialog registers as
 * the log's change listener, loads the whole text each time it is shown, and reloads it on every
 * change while visible. Clear empties both the log and the area; the other button hides the
 * dialog.
 */
package com.ixrolio.fswitch.lib.jnm;

import com.ixrolio.fswitch.lib.ui.DialogKeyListener;
import com.ixrolio.fswitch.lib.ui.DialogUtil;
import com.tallato.eem.util.locale.MessageCatalog;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Shows a LogWriter's text, following it as it grows.
 */
public class LogDialog extends JDialog implements ActionListener, ChangeListener {

	LogWriter _log;
	JTextArea _text;

	public LogDialog(Frame owner, LogWriter log) {
		super(owner);
		_log = log;
		MessageCatalog mc = MessageCatalog.getCurrent();
		_text = new JTextArea();
		_text.setEditable(false);
		_text.setFont(new Font("Monospaced", Font.PLAIN, 12));
		JScrollPane sp = new JScrollPane(_text);
		sp.setPreferredSize(new Dimension(600, 400));
		String[] buttons = { mc.resolve("OSM_log_clear"), mc.resolve("OSM_find_close") };
		DialogUtil.buildDialog(this, owner, sp, DialogUtil.buildButtons(buttons, this));
		new DialogKeyListener(this);
		// setChangeListener replaces any listener set before, so only the latest dialog made for a
		// log is told of changes.
		_log.setChangeListener(this);
	}

	public void setVisible(boolean visible) {
		if (visible) {
			show(_log.getText());
		}
		super.setVisible(visible);
	}

	void show(String text) {
		_text.setText(text);
		// Moving the caret to the end scrolls the area to the newest lines.
		_text.setCaretPosition(text.length());
	}

	public void stateChanged(ChangeEvent e) {
		// The log calls this on whatever thread wrote to it, so the update is passed to the event
		// thread; a hidden dialog skips it and reloads when shown.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				if (isVisible()) {
					show(_log.getText());
				}
			}
		});
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getActionCommand().equals(MessageCatalog.getCurrent().resolve("OSM_log_clear"))) {
			_log.clear();
			show("");
		}
		else {
			setVisible(false);
		}
	}
}
