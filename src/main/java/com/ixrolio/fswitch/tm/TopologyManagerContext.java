package com.ixrolio.fswitch.tm;

import com.tallato.eem.framework.PluginArgumentContainer;
import com.tallato.eem.service.client.plugin.GenericContextAdapter;

import java.util.Vector;

/**
 * The Topology Manager as a plugin of the client's main window: its menus, tool bar and
 * map go into the window when the plugin starts. The program's arguments seed, maxhops
 * and trace (-seed 127.0.0.1 ...) are handed on to it.
 */
public class TopologyManagerContext extends GenericContextAdapter {

	static final String[] _Arguments = { "seed", "maxhops", "trace" };

	TopologyManager _tm;

	public void init() {
		PluginArgumentContainer pac = PluginArgumentContainer.getCurrent();
		Vector argv = new Vector();
		for (int i = 0; i < _Arguments.length; i++) {
			if (pac.containsArgument(_Arguments[i])) {
				argv.addElement("-" + _Arguments[i]);
				argv.addElement(pac.getValue(_Arguments[i]));
			}
		}
		String[] args = new String[argv.size()];
		argv.copyInto(args);
		TopologyManager.init(args);
		_tm = new TopologyManager(this, null);
	}
}
