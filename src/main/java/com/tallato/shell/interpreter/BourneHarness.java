/*
 * Command-line entry point for a Bourne-style shell. It splits the arguments into an optional "-d"
 * directory and shell arguments. It then builds an environment with a default user and the JVM's
 * working directory. It looks up a session factory service and runs one session to completion on
 * the calling thread.
 */
package com.tallato.shell.interpreter;

import com.tallato.shell.ShellServiceNotFoundException;
import com.tallato.shell.ShellSession;
import com.tallato.shell.ShellSessionFactory;

import java.util.Vector;

public class BourneHarness {

	private static BourneHarness starterApp = null;
	private BourneTokenizer testingTokenizer = null;
	private BourneShellEnv harnessEnvironment;
	private boolean shouldRun;
	private String _commandDirectory = null;
	private Vector _shellArgs = new Vector();

	public void readArgs(String[] args) {
		for (int i = 0; i < args.length; i++) {

			// "-d" takes the next argument as its value only when one follows; {"-d","dir","a"}
			// sets the directory to "dir" and leaves shell args ["a"], while a trailing lone "-d"
			// becomes a shell argument.
			if (args[i].equals("-d") && i < args.length - 1)
				_commandDirectory = new String(args[++i]);

			else
				_shellArgs.addElement(args[i]);
		}
	}

	public static void main(String[] args) {
		starterApp = new BourneHarness(args);
	}

	public BourneHarness(String[] args) {
		readArgs(args);
		shouldRun = true;

		try {
			BourneShellEnv env = new BourneShellEnv();
			env.setUserID(new DefaultUserID());
			env.setCurrentDirectory(System.getProperty("user.dir"));
			ShellSessionFactory factory = (ShellSessionFactory) env
					.getService("shell_session_factory_service");

			if (factory != null) {
				// The session runs synchronously, so control reaches the exit below only after the
				// session ends.
				ShellSession session = factory.newSession("#!/bin/sh",
						_shellArgs, env);
				session.run();
			} else
				System.err.println("could not make a shell session");
		}

		catch (ShellServiceNotFoundException e) {
			System.err.println(e.getMessage());
		}

		// Exits with status 0 whether the session ran, no factory was found or the service lookup
		// failed.
		System.exit(0);

	}
}
