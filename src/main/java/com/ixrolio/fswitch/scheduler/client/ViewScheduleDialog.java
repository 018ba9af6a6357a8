/*
 * Shows the scheduler's task file as a three-column table. The file is read once when the dialog
 * is built and again on each Refresh press. load() splits each line at its first two tabs and
 * replaces the model's rows as a whole. Close only hides the dialog, so it can be shown again.
 */
package com.ixrolio.fswitch.scheduler.client;

import com.ixrolio.fswitch.lib.ui.DialogKeyListener;
import com.ixrolio.fswitch.lib.ui.DialogUtil;
import com.ixrolio.fswitch.lib.ui.HeaderListener;
import com.ixrolio.fswitch.lib.ui.KTable;
import com.ixrolio.fswitch.lib.ui.KTableModel;
import com.ixrolio.fswitch.lib.ui.Util;
import com.ixrolio.fswitch.lib.util.Array;
import com.tallato.eem.util.locale.MessageCatalog;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import javax.swing.JDialog;
import javax.swing.JScrollPane;

/**
 * The tasks the OSM scheduler program (SchedulerApp) keeps: its file ~/.osm/schedule.txt,
 * a task a line, "time TAB status TAB command".
 */
public class ViewScheduleDialog extends JDialog implements ActionListener {

	KTableModel _model;
	KTable _table;

	public ViewScheduleDialog(Frame owner) throws Exception {
		super(owner);
		MessageCatalog mc = MessageCatalog.getCurrent();
		setTitle(mc.resolve("OSM_schedule_title"));
		_model = new KTableModel();
		String[] headers = { mc.resolve("OSM_schedule_time"), mc.resolve("OSM_schedule_status"),
			mc.resolve("OSM_schedule_task") };
		_model.setHeaders(headers);
		load();
		_table = new KTable(_model);
		_table.getTableHeader().addMouseListener(new HeaderListener());
		JScrollPane sp = new JScrollPane(_table);
		sp.setPreferredSize(new Dimension(560, 240));
		String[] buttons = { mc.resolve("OSM_schedule_refresh"), mc.resolve("OSM_find_close") };
		DialogUtil.buildDialog(this, owner, sp, DialogUtil.buildButtons(buttons, this));
		new DialogKeyListener(this);
	}

	static File getFile() {
		// With user.home at /home/u, on a system whose separator is /, the file is
		// /home/u/.osm/schedule.txt.
		return new File(System.getProperty("user.home") + File.separator + ".osm", "schedule.txt");
	}

	/**
	 * Reads the scheduler's tasks (none while it has kept none).
	 */
	void load() throws IOException {
		Array data = new Array(16);
		File f = getFile();
		if (f.exists()) {
			BufferedReader in = new BufferedReader(new FileReader(f));
			String line;
			while ((line = in.readLine()) != null) {
				// The limit of 3 keeps any further tabs inside the command: "09:00\tdone\tcopy
				// a\tb" gives three cells, the last being "copy a\tb". Lines with fewer than two
				// tabs are dropped.
				String[] row = line.split("\t", 3);
				if (row.length == 3) {
					data.addElement(row);
				}
			}
			in.close();
		}
		_model.setData(data);
	}

	public void actionPerformed(ActionEvent e) {
		// Buttons are told apart by their localized text, so any action whose command is not
		// Close's label reloads the table.
		if (e.getActionCommand().equals(MessageCatalog.getCurrent().resolve("OSM_find_close"))) {
			setVisible(false);
			return;
		}
		try {
			load();
		}
		catch (IOException ex) {
			// On a read error the message is shown and the table keeps its previous rows, because
			// setData is reached only after the whole file has been read.
			Util.errorMessage(this, ex);
		}
	}
}
