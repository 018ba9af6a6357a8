/*
 * Listens for syslog datagrams and lists each one as a table row of receive time, sender address,
 * severity and message text. getInstance keeps one dialog for the application; its constructor
 * opens the socket and starts a daemon thread that receives for the rest of the run, while rows
 * are added on the event thread. If the port cannot be opened, the status line says so and no rows
 * ever arrive. Close only hides the dialog, so receiving goes on; Clear replaces the table's rows
 * with an empty list.
 */
package com.ixrolio.fswitch.lib.osm;

import com.ixrolio.fswitch.lib.ui.DialogKeyListener;
import com.ixrolio.fswitch.lib.ui.DialogUtil;
import com.ixrolio.fswitch.lib.ui.HeaderListener;
import com.ixrolio.fswitch.lib.ui.KTable;
import com.ixrolio.fswitch.lib.ui.KTableModel;
import com.ixrolio.fswitch.lib.util.Array;
import com.tallato.eem.util.locale.MessageCatalog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * The syslog messages the devices send (UDP, the port of the setting osm.syslog.port,
 * 514 by default), received from the first time the window is asked for.
 */
public class SysLogDialog extends JDialog implements ActionListener, Runnable {

	/**
	 * Severity names by code 0 to 7, indexed by PRI modulo 8.
	 */
	static final String[] _Severities = {
		"emerg", "alert", "crit", "err", "warning", "notice", "info", "debug" };

	static SysLogDialog _Instance;

	DatagramSocket _socket;
	KTableModel _model;
	KTable _table;
	JLabel _status;

	public static SysLogDialog getInstance(Frame owner) {
		// The owner counts only on the first call; later calls return the same dialog whatever
		// owner they pass.
		if (_Instance == null) {
			_Instance = new SysLogDialog(owner);
		}
		return _Instance;
	}

	SysLogDialog(Frame owner) {
		super(owner);
		MessageCatalog mc = MessageCatalog.getCurrent();
		setTitle(mc.resolve("OSM_syslog_title"));
		_model = new KTableModel();
		String[] headers = { mc.resolve("OSM_syslog_time"), mc.resolve("OSM_syslog_host"),
			mc.resolve("OSM_syslog_severity"), mc.resolve("OSM_syslog_message") };
		_model.setHeaders(headers);
		_model.setData(new Array(16));
		_table = new KTable(_model);
		_table.getTableHeader().addMouseListener(new HeaderListener());
		JScrollPane sp = new JScrollPane(_table);
		sp.setPreferredSize(new Dimension(640, 300));
		// Integer.getInteger reads the system property, falling back to 514 when it is unset or
		// not a number.
		int port = Integer.getInteger("osm.syslog.port", 514).intValue();
		_status = new JLabel(mc.resolve("OSM_syslog_listening", String.valueOf(port)));
		JPanel fields = new JPanel(new BorderLayout());
		fields.add("Center", sp);
		fields.add("South", _status);
		String[] buttons = { mc.resolve("OSM_log_clear"), mc.resolve("OSM_find_close") };
		DialogUtil.buildDialog(this, owner, fields, DialogUtil.buildButtons(buttons, this));
		new DialogKeyListener(this);

		try {
			// When this throws, no thread is started and the status line shows the port and the
			// reason.
			_socket = new DatagramSocket(port);
			Thread t = new Thread(this, "syslog");
			// A daemon thread, so the receiving loop does not keep the program running.
			t.setDaemon(true);
			t.start();
		}
		catch (Exception ex) {
			_status.setText(mc.resolve("OSM_syslog_noPort", String.valueOf(port), ex.getMessage()));
		}
	}

	/**
	 * Receives the messages: "<PRI>text", PRI = facility * 8 + severity.
	 */
	public void run() {
		// One buffer is reused for every packet; its text is copied out before the next receive,
		// and longer datagrams are cut to 2048 bytes.
		byte[] buf = new byte[2048];
		for (;;) {
			DatagramPacket p = new DatagramPacket(buf, buf.length);
			try {
				_socket.receive(p);
			}
			catch (Exception ex) {
				// Any receive error ends the thread for good; no later messages are shown.
				return;
			}
			String text = new String(p.getData(), 0, p.getLength()).trim();
			String severity = "";
			int end = text.indexOf('>');
			if (text.startsWith("<") && end > 0) {
				try {
					// "<34>su: failed" gives 34 % 8 = 2, "crit", and the text after the '>'; a PRI
					// that is not a number leaves the severity empty and the text whole.
					severity = _Severities[Integer.parseInt(text.substring(1, end)) % 8];
					text = text.substring(end + 1);
				}
				catch (NumberFormatException ex) {
				}
			}
			final Object[] row = {
				DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM).format(new Date()),
				p.getAddress().getHostAddress(), severity, text };
			// The row is built on the receiving thread but added on the event thread, since the
			// table model is Swing state.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					_model.getData().addElement(row);
					_model.fireTableRowsInserted(_model.getRowCount() - 1, _model.getRowCount() - 1);
				}
			});
		}
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getActionCommand().equals(MessageCatalog.getCurrent().resolve("OSM_log_clear"))) {
			// Clear swaps in a new empty list rather than emptying the old one.
			_model.setData(new Array(16));
		}
		else {
			setVisible(false);
		}
	}
}
