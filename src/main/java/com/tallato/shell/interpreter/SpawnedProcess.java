package com.tallato.shell.interpreter;

import com.tallato.shell.ShellCommand;
import com.tallato.shell.ShellEnv;
import com.tallato.shell.ShellProcessManager;
import com.tallato.shell.ShellUserID;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.Vector;

/**
 * The ShellProcess for spawned commands that must run as separate threads.
 */
public class SpawnedProcess extends BourneProcessAdapter {
	// The exit status of this process.
	private int _exitValue = -1;

	// The shell environment for this command.
	private BourneShellEnv _env = null;

	// The implementation of this process.
	private ShellCommand _command;
	private Vector _commandArgs;

	// The piped streams for communicating results.
	private WaitingPipedWriter _outWriter = null;
	private WaitingPipedReader _outReader = null;
	private WaitingPipedWriter _errWriter = null;
	private WaitingPipedReader _errReader = null;
	private WaitingPipedWriter _inWriter = null;
	private WaitingPipedReader _inReader = null;

	// The reader stream to get output and error messages.
	private Reader _outStream = null;
	private Reader _errStream = null;
	
	// The writer stream to pass input to the process.
	private Writer _inStream = null;
	
	/**
	 * Create new BourneProcessAdapter implementation.
	 */
	public SpawnedProcess(ShellUserID userID, BourneShellEnv env, ShellCommand command, Vector commandArgs)
	throws CloneNotSupportedException, IOException {
		super(userID);
		// Cloned so the pipes set below replace streams only for this process, not for the
		// caller's environment.
		_env = (BourneShellEnv) env.clone();
		_command = command;
		_commandArgs = commandArgs;
		
		// Output and error flow from the command to the caller through the readers. Input flows
		// the other way: the caller writes _inStream and the command reads _inReader.
		_outReader = new WaitingPipedReader();
		_outWriter = new WaitingPipedWriter(_outReader);
		_env.setOutStream(new PrintWriter(_outWriter));
		_outStream = _outReader;
		_errReader = new WaitingPipedReader();
		_errWriter = new WaitingPipedWriter(_errReader);
		_env.setErrStream(new PrintWriter(_errWriter));
		_errStream = _errReader;
		_inReader = new WaitingPipedReader();
		_inWriter = new WaitingPipedWriter(_inReader);
		_env.setInStream(_inReader);
		_inStream = _inWriter;

		_command.setEnvironment(_env);
		// Must follow the field setup, because the name is built from _command and _commandArgs.
		setName(getProcessName());
	}

	/**
	 * Get the environment for this process.
	 * @return the BourneShellEnv for this process.
	 */
	public ShellEnv getEnv() {
		return _env;
	}

	/**
	 * Get the name of this command.
	 */
	public String getProcessName() {
		// For example, command "ls" with args "-l" and "/tmp" gives "ls -l /tmp". Every arg must
		// be non-null.
		StringBuffer buf = new StringBuffer();
		buf.append(_command.getName());
		for (int i = 0; i < _commandArgs.size(); i++) 
			buf.append(" " + _commandArgs.elementAt(i).toString());
		return buf.toString();
	}

	/**
	 * Get the exit value for this command.
	 * @return the exit value of this command.
	 */
	public int getExitValue() {
		// Stays -1 until the command returns, and also when it throws.
		return _exitValue;
	}

	/**
	 * Interrupt this ShellProcess.
	 */
	public void interrupt() {
		super.interrupt();
		try {
			// Close errors are ignored so the interrupted flag below is still set.
			_inStream.close();
		}
		catch (Exception e) { }
		_env.setInterrupted(true);
	}
	
	/**
	 * Get the Reader stream that contains the output for this command.
	 * @return the Reader stream of output from this command.
	 */
	public Reader getOutputStream() {
		return _outStream;
	}
	
	/**
	 * Get the Reader stream that contains the error messages for this command.
	 * @return the Reader stream of error messages from this command.
	 */
	public Reader getErrorStream() {
		return _errStream;
	}

	/**
	 * Get the Writer stream that contains the input for this command.
	 * @return the Writer stream with input for this command.
	 */
	public Writer getInputStream() {
		return _inStream;
	}

	/**
	 * Execute this shell process.
	 */
	public void execute() {
		try {
			_exitValue = _command.execute(_commandArgs);
		}
		catch (Exception e) {
			// Goes to the error pipe, which is still open until the finally block.
			_env.getErrStream().println(e.getMessage());
		}
		finally {
			// Runs even when the command throws, so readers of the pipes see them closed and the
			// process is always removed from the manager.
			if (_outWriter != null)
				_outWriter.close();
			if (_errWriter != null)
				_errWriter.close();
			if (_inWriter != null)
				_inWriter.close();
			ShellProcessManager.removeProcess(this);
		}
	}

	/**
	 * Implement the required run method.
	 */
	public void run() {
		execute();
	}

	/**
	 * Overridden to indicate this process is spawned.
	 * @return true.
	 */
	public boolean isSpawned() {
		return true;
	}

	/**
	 * Allow a forking thread access to its ShellCommand.
	 */
	protected ShellCommand getCommand() {
		return _command;
	}
	
	
}
