/*
 * Runs an external program named by the command, passing the given arguments, and pumps data
 * between it and the shell environment's streams. execute builds the argument array, starts the
 * process, then starts threads that copy its standard output and error to the shell's writers and,
 * unless the shell input is a PipedReader, a thread that copies shell input to the process. It
 * waits for the process and both output threads before taking the exit value. Each copier stops at
 * end of stream, on an I/O error, on a thread interrupt, or when the environment reports
 * interruption, in which case it destroys the shared process.
 */
package com.tallato.shell.interpreter;

import com.tallato.shell.ShellCommand;
import com.tallato.shell.ShellCommandException;
import com.tallato.shell.ShellEnv;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PipedReader;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.Writer;

public class DefaultCommand extends ShellCommand {

    private String _commandName;
    /**
     * Set by execute and read by the copier threads so they can destroy the process; null until
     * execute starts one.
     */
    private Process _process = null;
    private boolean _processComplete = false;
    
    /**
     * Copies the shell's input to the process.
     */
    private class InController extends Thread {
        Writer _processIn;
        ShellEnv _env;
        
        public InController(ShellEnv env, Process process) {
            _env = env;
            _processIn = new OutputStreamWriter(process.getOutputStream());
        }
        
        public void run() {
            Reader in = _env.getInStream();
            char[] buffer = new char[1024];  // 1K char buffers
            int size = 0;
            while(1 == 1) {
                try {
                    // Blocks until shell input arrives; on -1 the process's input is closed so the
                    // program sees end of input.
                    size = in.read(buffer);
                    if( size > 0 ) {
                        _processIn.write(buffer, 0, size);
                        _processIn.flush();
                    } else if (size == -1) {
                        _processIn.close();
                        break;
                    }
                } catch (IOException e) {
                    break;
                } 
                // The interrupt flag is only tested after a read returns, so a thread blocked in
                // read keeps waiting until more input or end of input.
                if(interrupted())
                    break;
                // getEnvironment() is the enclosing command's environment, not _env; an
                // interrupted shell kills the process from whichever copier notices first.
                if(getEnvironment().isInterrupted()) {
                    _process.destroy();
                    break;
                }
            }
        }
    }

    /**
     * Copies the process output to the shell's output.
     */
    private class OutController extends Thread {
        Reader _processOut;
        ShellEnv _env;
        
        public OutController(ShellEnv env, Process process) {
            _env = env;
            _processOut = new InputStreamReader(process.getInputStream());
        }
        
        public void run() {
            PrintWriter out = _env.getOutStream();
            char[] buffer = new char[1024];  // 1K char buffers
            int size = 0;
            while(1 == 1) {
                try {
                    // Returns -1 once the process closes its output, which ends the loop normally.
                    size = _processOut.read(buffer);
                    if( size > 0 ) {
                        out.write(buffer, 0, size);
                        out.flush();
                    } else if (size == -1) {
                        break;
                    }
                } catch (IOException e) {
                    break;
                } 
                if(interrupted())
                    break;
                if(getEnvironment().isInterrupted()) {
                    _process.destroy();
                    break;
                }
            }
        }
    }

    /**
     * Copies the process error output to the shell's error stream.
     */
    private class ErrController extends Thread {
        Reader _processErr;
        ShellEnv _env;
        
        public ErrController(ShellEnv env, Process process) {
            _env = env;
            _processErr = new InputStreamReader(process.getErrorStream());
        }
        
        public void run() {
            PrintWriter err = _env.getErrStream();
            char[] buffer = new char[1024];  // 1K char buffers
            int size = 0;
            while(1 == 1) {
                try {
                    size = _processErr.read(buffer);
                    if( size > 0 ) {
                        err.write(buffer, 0, size);
                        err.flush();
                    } else if(size == -1) {
                        break;
                    }
                } catch (IOException e) {
                    break;
                } 
                if(interrupted())
                    break;
                if(getEnvironment().isInterrupted()) {
                    _process.destroy();
                    break;
                }
            }
        }
    }

    public DefaultCommand(String commandName, ShellEnv env) {
        super();
        _commandName = commandName;
        setEnvironment(env);
    }

    public String getUsage() {
        return "";
    }

    public int execute(String[] args) throws ShellCommandException{
        // Stays 1 if waiting for the process is interrupted, since that exception is swallowed.
        int result = 1;
        ShellEnv env = getEnvironment();
        
        // For example, a command "ls" with args {"-l", "/tmp"} yields {"ls", "-l", "/tmp"}; with
        // no args the array holds only the name.
        String[] command = new String[args.length+1];
        command[0] = _commandName;
        for(int i = 0; i < args.length; i++) {
            command[i + 1] = args[i];
        }
        
        OutController outC = null;
        ErrController errC = null;
        InController inC = null;
        
        try {
            // An IOException here, such as for a program that cannot be found, is rethrown as a
            // ShellCommandException.
            _process = Runtime.getRuntime().exec(command);
            
            outC = new OutController(getEnvironment(), _process);
            outC.start();

            errC = new ErrController(getEnvironment(), _process);
            errC.start();
            
            // With a PipedReader input, the process's stdin is closed at once, so it reads end of
            // input immediately.
            if (env.getInStream() instanceof PipedReader) {
                // the shell's own input (the session's pipe) is left to the shell
                _process.getOutputStream().close();
            } else {
                inC = new InController(getEnvironment(), _process);
                inC.start();
            }
            
            
            _process.waitFor();
            _processComplete = true;
            
            // the output is copied to its end before the stream is closed
            outC.join();
            errC.join();
            _process.getInputStream().close();
            // The input copier may still be waiting on shell input after the process ends; the
            // interrupt makes it stop after its next read.
            if (inC != null)
                inC.interrupt();
            
            result = _process.exitValue();
                    
        } catch (InterruptedException interruptedException) {
        } catch (IOException ioException) {
            throw new ShellCommandException(ioException.getMessage());
        } finally {
            // Interrupting again on every path, including errors, so no copier loops on after
            // execute returns; for threads already finished this has no effect.
            if(outC != null)
                outC.interrupt();
            if(errC != null)
                errC.interrupt();
            if(inC != null)
                inC.interrupt();
        }
            
        return result;
    }

}
