package com.tallato.eem.service.shell.command.ejb;

import com.tallato.shell.ShellProcess;

import javax.ejb.EJBLocalObject;

/**
 * Runs the command of an NCS shell process (foreground, background or spawned) in the container.
 */
public interface ShellCommandLocal extends EJBLocalObject {
	void execute(ShellProcess process);
}
