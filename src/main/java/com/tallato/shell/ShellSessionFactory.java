package com.tallato.shell;

import java.util.Vector;

// Interface ShellSessionFactory. For use with ShellEnv.getService
public interface ShellSessionFactory {

	// create a new ShellSession running named shell with args parameter
	public ShellSession newSession(String shellName, Vector args, ShellEnv env);

}
