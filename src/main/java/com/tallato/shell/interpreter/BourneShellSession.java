/*
 * Runs a Bourne shell interpreter loop as a process registered with ShellProcessManager for the
 * length of the run. Before the loop, an InputReader thread replaces the environment's input with
 * a pipe and copies characters from the original reader into it, turning Ctrl-C into an interrupt
 * instead of forwarding it. The loop prints a prompt in interactive mode and calls interpret until
 * it returns false. Afterwards the original reader is restored, the process is unregistered and
 * interactive streams may be closed.
 */
package com.tallato.shell.interpreter;

import com.tallato.shell.ShellProcessManager;
import com.tallato.shell.ShellSession;

import java.io.IOException;
import java.io.PipedReader;
import java.io.PipedWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.Vector;

/**
 * This implements a Shell session, executing whatever Reader you pass in.
 *
 * ShellSession is a runnable implementation.
 */
public class BourneShellSession extends BourneProcessAdapter implements
  ShellSession {
  private BourneShellEnv shellEnvironment;
  private boolean shouldRun = true;
  private Vector _args = new Vector();
  private InputReader _readerThread = null;

  public BourneShellSession(Vector args, BourneShellEnv anEnvironment) {
    super(anEnvironment.getUserID());
    _args = args;

    shellEnvironment = anEnvironment;
  }

  public void setShellEnvironment(BourneShellEnv anEnvironment) {
    shellEnvironment = anEnvironment;
  }

  /**
   * Pipes the environment's input through to the interpreter, turning
   * Ctrl-C (character 3) into an interrupt of the foreground process.
   */
  private class InputReader extends Thread {
    BourneShellEnv _env;
    boolean _done = false;
    Reader _oldReader = null;
    PipedWriter _writer = null;
    PipedReader _reader = null;

    /**
     * The environment's input is switched to the pipe here, before the thread starts, so readers
     * of getInStream see only the forwarded characters.
     */
    public InputReader(BourneShellEnv env) {
      try {
        _env = env;
        _oldReader = env.getInStream();
        _writer = new PipedWriter();
        _reader = new PipedReader(_writer);
        env.setInStream(_reader);
      } catch (IOException e) {
        env.getErrStream().println("Input Reader Initialization: " + e.toString());
      }
    }

    /**
     * Puts the original reader back before interrupting, so later users of the environment read
     * from it directly.
     */
    public void done() {
      _env.setInStream(_oldReader);
      interrupt();
    }

    public void close() {
      try {
        _writer.flush();
        _writer.close();
      } catch (IOException e) {
      }
    }

    public void run() {
      try {
        // The loop ends at end of input or on an I/O error; either way close() shuts the pipe so
        // its reading side sees end of stream.
        for (int in = _oldReader.read(); in > -1; in = _oldReader.read()) {
          // Character 3 sets the interrupted flag and interrupts the foreground thread; it is
          // never written to the pipe.
          if (in == 3) {
            _env.setInterrupted(true);
            _env.interruptForegroundProcess();
          } else {
            _writer.write((char) in);
            _writer.flush();
          }
        }
      } catch (IOException e) {
      } finally {
        close();
      }
    }
  }

  public String getProcessName() {
    return "Bourne Shell";
  }

  public Writer getInputStream() {
    return null;
  }

  public Reader getOutputStream() {
    return null;
  }

  public Reader getErrorStream() {
    return null;
  }

  /**
   * This is the main driver for running a Reader.
   */
  public void run() {
    BourneInterpreter interpreter = new BourneInterpreter(_args, shellEnvironment);
    shouldRun = true;

    try {
      // Register ourselves
      ShellProcessManager.addProcess(this);
      shellEnvironment.setProcessID(getPID());

      _readerThread = new InputReader(shellEnvironment);
      _readerThread.start();

      while (shouldRun) {
        if (shellEnvironment.getIsInteractive()) {
          shellEnvironment.getPrompt();
          shellEnvironment.promptMessage();
        }

        try {
          // interpret returns false once the session should end.
          shouldRun = interpreter.interpret();
        } catch (StackOverflowError e) {
          // A stack overflow ends the session only when frames beyond the global one are on the
          // stack; at the global level the loop continues, as it does after any other reported
          // throwable.
          if (shellEnvironment.getStackFrameLevel() > 1) {
            shouldRun = false;
          }
          shellEnvironment.getErrStream().println("Stack overflow error, probably due to executing recursive shell command");
          shellEnvironment.getErrStream().flush();
        } catch (Throwable e) {
          shellEnvironment.getErrStream().println(e.toString());
          shellEnvironment.getErrStream().flush();
        }
      }
      _readerThread.done();
      
    } catch (Exception anException) {
      shouldRun = false;

      anException.printStackTrace();

      shellEnvironment.promptMessage("The ShellSession encountered a problem while running. " +
        "See last exception for details.");
      shellEnvironment.getErrStream().println(anException.toString());
    } finally {
      shouldRun = false;
      ShellProcessManager.removeProcess(this);
      try {
        close();
      } catch (IOException anException) {
        shellEnvironment.getErrStream().println(anException.toString());
      }
    }
  }

  public void close() throws IOException {
    // Streams are closed only for interactive sessions whose environment allows it, after a blank
    // line is printed; the error stream is left open.
    if (shellEnvironment.getIsInteractive() && shellEnvironment.closeStreamsOnExit()) {
      shellEnvironment.getOutStream().println("");
      shellEnvironment.getOutStream().flush();
      shellEnvironment.getInStream().close();
      shellEnvironment.getOutStream().close();
    }
  }

  public void interrupt() {
    shellEnvironment.setInterrupted(true);
    if (_readerThread != null) {
      _readerThread.interrupt();
    }
    super.interrupt();
  }
}
