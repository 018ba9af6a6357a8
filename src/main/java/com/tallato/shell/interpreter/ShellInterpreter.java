package com.tallato.shell.interpreter;

import com.tallato.shell.ShellEnv;
import com.tallato.shell.interpreter.util.InterpreterLog;

import java.io.IOException;
import java.io.PipedReader;
import java.io.PipedWriter;
import java.io.Reader;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

/**
 * Thread that drives one interpreter adapter until input ends or a message stops it. As an
 * Observer it handles "exit", "clear", "debug" and "system_error" and ignores any other message.
 */
public class ShellInterpreter extends java.lang.Thread implements Observer {
	// InputReaderThread reads from the terminal and copies from piped writer to
	// reader.  The InterpreterAdapter.processInput() reads from the piped reader,
	// not from the terminal stream.  When the terminal input ends, close our
	// piped writer.
	private class InputReader extends Thread {
		ShellEnv _env;
		boolean _done = false;
		Reader _oldReader = null;
		PipedWriter _writer = null;
		PipedReader _reader = null;

		public InputReader(ShellEnv env) {
			try {
				_env = env;
				_oldReader = env.getInStream();
				_writer = new PipedWriter();
				_reader = new PipedReader(_writer);
				// From here on the environment's input is the pipe, so Ctrl-C can be removed
				// before the interpreter reads it.
				env.setInStream(_reader); // the Interpreter's input is the output of Ctrl-C checker
			} catch ( IOException e) {
				env.getErrStream().println("Input Reader Initialization: " + e.toString());
			}

		}

		public void done() {
			_env.setInStream(_oldReader); // restore our input;
		}

		public void close() { // input ended: close our pipe
			try {
				_writer.flush();
				_writer.close();
			}
			catch ( IOException e) {}
		}

		public void run() {
			int in;

			try {
				for (in = _oldReader.read(); in > -1; in = _oldReader.read()) {
					// Code 3 is Ctrl-C. It only sets the interrupted flag and is never copied into
					// the pipe.
					if (in == 3) { // ^C
						_env.setInterrupted(true);
					}
					else {
						_writer.write((char) in); // write the input into our pipe
						// Flushing after each character lets a waiting reader get typed input at
						// once.
						_writer.flush(); // make sure the input stream gets data
					}
				}
			}
			catch ( IOException e) {
				_env.getErrStream().println("Input Reader: " + e.toString());
			}
			finally {
				// Runs even after a read error. Closing the writer gives the pipe's reader end of
				// stream, so interpreter input ends too.
				close();
			}
		}
	}

	private String name;
	private InterpreterAdapter iAdapter;
	private ShellEnv shellEnvironment;
    /**
     * Volatile because update() and the run loop may use it on different threads.
     */
    private volatile boolean shouldRun = true;
    private Vector _args = new Vector();

    public ShellInterpreter(String aName, Vector args) {
    	super(aName);
    	name = aName;
    	_args = args;   	
    }

    public ShellInterpreter(String aThreadName, Vector args, ShellEnv anEnvironment) {
    	this(aThreadName, args);
    	shellEnvironment = anEnvironment;

    	// Set up Out and Err message streams
    	InterpreterLog.setErrorOut(anEnvironment.getErrStream());
    	InterpreterLog.setStandardOut(anEnvironment.getOutStream());
    	// Set the log threshold according to default
    	InterpreterLog.setLogLevel("verbose");
    }

    public void setShellEnvironment(ShellEnv anEnvironment) {
    	shellEnvironment = anEnvironment;
    }

	public void run() {
		iAdapter = InterpreterAdapterFactory.getAdapterInstance(_args, null, shellEnvironment);
        shouldRun = true;
		try {
            InputReader readerThread = new InputReader(shellEnvironment);
            readerThread.start();

            while (shouldRun) {
                // The prompt check below still runs once on the pass that ends the loop.
                if (!iAdapter.processInput()) {
                    shouldRun = false;
                }
                if( shellEnvironment.getIsInteractive() ) {
                    String promptString = shellEnvironment.getPrompt();
                    // The prompt is shown only while the current prompt equals the end prompt.
                    if (promptString.equals(shellEnvironment.getEndPrompt())) {
                        shellEnvironment.promptMessage();
                    }
                }
            } // End of While

            readerThread.done(); // restore the original input
            iAdapter.close();
            // There is no need to do anything else, just let the interpreter die
		} catch (Exception anException) {
			shouldRun = false;
	        anException.printStackTrace();
			shellEnvironment.promptMessage("The ShellSession encountered a problem while running. See last exception for details.");
			shellEnvironment.getErrStream().println(anException.toString());
		}finally {
			// On a normal exit the adapter is closed here a second time, so close must allow
			// repeated calls.
			shouldRun = false;
			try {
				iAdapter.close();
			} catch (IOException anException) {
				shellEnvironment.getErrStream().println(anException.toString());
			}
		}
	}

	public void update(Observable anObservable, Object aMessage) {
			// aMessage must not be null.
			String messageString = aMessage.toString();
			if(messageString.equals("exit")) {
	        	shouldRun = false;
				try {
					// Expects run() to have already created the adapter.
					iAdapter.close();
				} catch (IOException anException) {
					shellEnvironment.getErrStream().println(anException.toString());
				}
	        }else if(messageString.equals("clear")){
	        		// do nothing: let the adapter clean up
			}else if(messageString.equals("debug")){
				shellEnvironment.promptMessage("Debug is now: " + String.valueOf(shellEnvironment.getIsInDebugMode()));
			}else if(messageString.equals("system_error")){
				shouldRun = false;
			}
	}

	public void destroy(){
		try {
			iAdapter.close();
		} catch (IOException anException) {
			shellEnvironment.getErrStream().println(anException.toString());
		}
		// The adapter is closed before the thread is interrupted.
		interrupt();
	}

	protected void finalize() throws Throwable {
		iAdapter.close();
		super.finalize();
	}
}
