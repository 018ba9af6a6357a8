/*
 * Runs a parsed command tree on its own thread, against a clone of the given Bourne environment.
 * run calls execute, which builds an interpreter, walks the tree with it, records the exit status,
 * may print a status line, then removes itself from ShellProcessManager.
 */
package com.tallato.shell.interpreter;

import com.tallato.shell.ShellEnv;
import com.tallato.shell.ShellProcessManager;
import com.tallato.shell.ShellUserID;
import com.tallato.shell.interpreter.node.ParseTreeNode;

import java.io.IOException;
import java.io.PipedReader;
import java.io.PipedWriter;
import java.io.Reader;
import java.io.Writer;

public class BackgroundProcess extends BourneProcessAdapter {

	/**
	 * Stays -1 until execute finishes and copies the environment's exit status.
	 */
	private int _exitValue = -1;
	private BourneShellEnv _env = null;
	private ParseTreeNode _command = null;
	private BourneTreeInterpreter _interpreter = null;
	private Reader _outStream = null;
	private Reader _errStream = null;
	private Writer _inStream = null;

	public BackgroundProcess(ShellUserID userID, BourneShellEnv env,
			ParseTreeNode command) throws CloneNotSupportedException,
			IOException {
		super(userID);
		// The command uses this clone, not the caller's environment object.
		_env = (BourneShellEnv) env.clone();
		_command = command;
		PipedReader inReader = new PipedReader();
		PipedWriter inWriter = new PipedWriter();
		_env.setInStream(inReader);
		_inStream = inWriter;

		// the input writer is not used, so close it
		_inStream.close();
		setName(getProcessName());
	}

	public ShellEnv getEnv() {
		return _env;
	}

	public String getProcessName() {
		// get the command string
		return _command.toString();
	}

	/**
	 * The interpreter exists only once execute has started, so before that only the thread itself
	 * is interrupted.
	 */
	public void interrupt() {
		super.interrupt();
		if (_interpreter != null)
			_interpreter.interrupt();
	}

	public int getExitValue() {
		return _exitValue;
	}

	public Reader getOutputStream() {
		return _outStream;
	}

	public Reader getErrorStream() {
		return _errStream;
	}

	public Writer getInputStream() {
		return _inStream;
	}

	public void execute() {

		try {
			_interpreter = new BourneTreeInterpreter(_env);
			_command.visit(_interpreter);
		}

		catch (Exception e) {
			_env.getErrStream().println(e.getMessage());
		} finally {
			// Inside finally, so a thrown error still records the status and deregisters the
			// process.
			_exitValue = _env.getCommandExitStatus();
			if (_env.notifyBackgroundFinished()) {
				// For PID 3 exiting 0 this prints "[3] status=0 " followed by the command text.
				_env.getOutStream().println(
						"[" + getPID() + "]" + " status="
								+ _env.getCommandExitStatus() + " "
								+ _command.toString());
				_env.getOutStream().flush();
			}
			ShellProcessManager.removeProcess(this);
		}
	}

	public void run() {
		execute();
	}

}
