/*
 * Runs a spawned shell command through a ShellCommandLocal bean found by JNDI lookup. Before
 * executing, it publishes the spawning user's context and a quiet progress writer on
 * OperationContext.
 */
package com.tallato.ncs.shell;

import com.tallato.eem.service.shell.command.ejb.ShellCommandLocal;
import com.tallato.eem.service.shell.command.ejb.ShellCommandLocalHome;
import com.tallato.eem.util.NsLog;
import com.tallato.eem.util.OperationContext;
import com.tallato.eem.util.UserContext;
import com.tallato.shell.ShellCommand;
import com.tallato.shell.ShellUserID;
import com.tallato.shell.interpreter.BourneShellEnv;
import com.tallato.shell.interpreter.SpawnedProcess;

import java.io.IOException;
import java.util.Vector;

import javax.naming.InitialContext;

public class NCSSpawnedProcess extends SpawnedProcess {
	private int _transactID = 1;
	private UserContext _userContext;

	public NCSSpawnedProcess(ShellUserID userID, BourneShellEnv env, ShellCommand command, Vector args) throws CloneNotSupportedException, IOException {
		super(userID, env, command, args);
		// Read from the env attribute "user_context". It is null if the attribute is unset, and a
		// value that is not a UserContext makes the cast throw.
		_userContext = (UserContext)env.getAttribute("user_context");
	}

	public void run() {
		try {
			InitialContext context = new InitialContext();
			ShellCommandLocalHome home = (ShellCommandLocalHome)(context.lookup("ShellCommandLocal"));
			ShellCommandLocal com1 = home.create();
			OperationContext.setUserContext(_userContext);
                        // Non-verbose, so setText prints nothing, while log calls still reach
                        // NsLog.
                        OperationContext.setProgress(new NCSShellProgress(getEnv().getOutStream(), false));
			com1.execute(this);
		} catch (Exception e) {
			NsLog.error(e.getMessage());
		}
	}

	private void preprocess() {
	}

	private void postProcess() {
	}
}
