/*
 * Base class for commands whose work lives in the two-argument execute. The one-argument execute
 * forwards to it with transactID, which stays -1 unless a subclass sets it.
 */
package com.tallato.ncs.shell;

import com.tallato.shell.ShellCommand;
import com.tallato.shell.ShellCommandException;

public abstract class NCSShellCommand extends ShellCommand {

  protected int transactID;
  private boolean executeCommand;

  public NCSShellCommand() {
    transactID = -1;
    executeCommand = true;
  }

  public int execute(String[] args) throws ShellCommandException {
    int result = -1;
    try {
      if (executeCommand) {
        result = execute(args, transactID);
      }
    } catch(Exception e) {
      getEnvironment().getErrStream().println(e.getMessage());
    } catch(Throwable e) {
      getEnvironment().getErrStream().println(e.getMessage());
    }
    finally {
      if (executeCommand) {
      }
    }
    return result;
  }

  public abstract int execute(String[] args, int transactID)
    throws ShellCommandException;

  public int getTransactID() {
    return transactID;
  }

}
