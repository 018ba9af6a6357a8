/*
 * Sends one UDP ping to a host each time the dialog is shown or Ping is pressed, on a new thread
 * so the event thread is not blocked while waiting, and shows the result in a label. The Ping
 * button stays disabled from the start of a ping until its result, which is posted back to the
 * event thread, so pings do not overlap through it.
 */
package com.ixrolio.fswitch.lib.jnm;

import com.ixrolio.fswitch.lib.ui.DialogKeyListener;
import com.ixrolio.fswitch.lib.ui.DialogUtil;
import com.ixrolio.optivity.ncs.net.ping.UdpPinger;
import com.tallato.eem.util.locale.MessageCatalog;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.InetAddress;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Pings a host (UDP, see UdpPinger) each time it is shown or Ping is pressed, and shows
 * the latency.
 */
public class PingDialog extends JDialog implements ActionListener {

	String _host;
	JLabel _result;
	JButton _ping;

	public PingDialog(Frame owner, String host) {
		super(owner, MessageCatalog.getCurrent().resolve("OSM_ping_title", host));
		_host = host;
		MessageCatalog mc = MessageCatalog.getCurrent();
		_result = new JLabel(mc.resolve("OSM_ping_running", host));
		_result.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		String[] buttons = { mc.resolve("OSM_ping_ping"), mc.resolve("OSM_find_close") };
		JPanel buttonPanel = DialogUtil.buildButtons(buttons, this);
		// The first button of the panel is taken as Ping, matching the order of the array;
		// actionPerformed tells it from Close by this reference.
		_ping = (JButton) buttonPanel.getComponent(0);
		DialogUtil.buildDialog(this, owner, _result, buttonPanel);
		new DialogKeyListener(this);
	}

	public void setVisible(boolean visible) {
		if (visible) {
			ping();
		}
		super.setVisible(visible);
	}

	void ping() {
		_ping.setEnabled(false);
		_result.setText(MessageCatalog.getCurrent().resolve("OSM_ping_running", _host));
		new Thread() {
			public void run() {
				String text;
				try {
					UdpPinger pinger = new UdpPinger(InetAddress.getByName(_host));
					long time = pinger.doPing();
					pinger.stop();
					// A negative time from doPing is shown as a timeout; otherwise the latency
					// message gets the time.
					text = time < 0 ?
						MessageCatalog.getCurrent().resolve("OSM_ping_timedOut", _host) :
						MessageCatalog.getCurrent().resolve("OSM_ping_latency", _host, String.valueOf(time));
				}
				catch (Exception ex) {
					// Any failure, such as a host name that does not resolve, shows the
					// exception's text instead.
					text = ex.toString();
				}
				final String result = text;
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						_result.setText(result);
						_ping.setEnabled(true);
						// Resizes the dialog to fit the new text.
						pack();
					}
				});
			}
		}.start();
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == _ping) {
			ping();
		}
		else {
			setVisible(false);
		}
	}
}
