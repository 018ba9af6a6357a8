/*
 * Foreground counterpart of NCSBackgroundProcess. It wraps an already resolved ShellCommand and
 * its argument Vector, and run executes it through a ShellCommandLocal bean found by JNDI. Before
 * that call, run puts two things into OperationContext: the user context, read at construction
 * from the environment's "user_context" attribute, and a progress reporter on the shell output
 * stream.
 */
package com.tallato.ncs.shell;

import com.tallato.eem.service.shell.command.ejb.ShellCommandLocal;
import com.tallato.eem.service.shell.command.ejb.ShellCommandLocalHome;
import com.tallato.eem.util.NsLog;
import com.tallato.eem.util.OperationContext;
import com.tallato.eem.util.UserContext;
import com.tallato.shell.ShellCommand;
import com.tallato.shell.interpreter.BourneShellEnv;
import com.tallato.shell.interpreter.ForegroundProcess;

import java.util.Vector;

import javax.naming.InitialContext;

public class NCSForegroundProcess extends ForegroundProcess {

  private int _transactID;
  private UserContext _userContext;

  public NCSForegroundProcess(BourneShellEnv env, ShellCommand command,
                              Vector commandArgs) {
    super(env, command, commandArgs);
    _transactID = 1;
    _userContext = (UserContext) env.getAttribute("user_context");
  }

  public void run() {
    try {
      InitialContext context = new InitialContext();
      ShellCommandLocalHome home = (ShellCommandLocalHome)
          context.lookup("ShellCommandLocal");
      ShellCommandLocal com = home.create();
      OperationContext.setUserContext(_userContext);
      OperationContext.setProgress(new NCSShellProgress(this.getEnv().getOutStream(), false));
      com.execute(this);
    } catch(Exception e) {
      NsLog.error(e.getMessage());
    }
  }

  private void preprocess() {

  }

  private void postProcess() {

  }

}
