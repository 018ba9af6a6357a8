package com.tallato.eem.config.events;

import com.ixrolio.optivity.ncs.Progress;
import com.ixrolio.optivity.ncs.events.NCSEvent;

/* Non-interactive NCS event carrying the path of an installed driver. */
public class DriverInstalledDataEvent implements NCSEvent {
	private String  driverName = null;
	
	public DriverInstalledDataEvent(String path) {
		this.driverName = path;
	}

	public Progress getProgress() {
		return null;
	}

	public boolean isInteractive() {
		return false;
	}
	


}
