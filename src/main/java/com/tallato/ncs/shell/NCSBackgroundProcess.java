/*
 * Runs a parsed shell command in the background by handing this process to a ShellCommandLocal
 * bean found through JNDI. The constructor captures the user context from the environment's
 * "user_context" attribute. Before calling the bean's execute, run puts that context and a
 * progress reporter writing to the shell output stream on OperationContext.
 */
package com.tallato.ncs.shell;

import com.tallato.eem.service.shell.command.ejb.ShellCommandLocal;
import com.tallato.eem.service.shell.command.ejb.ShellCommandLocalHome;
import com.tallato.eem.util.NsLog;
import com.tallato.eem.util.OperationContext;
import com.tallato.eem.util.UserContext;
import com.tallato.shell.ShellUserID;
import com.tallato.shell.interpreter.BackgroundProcess;
import com.tallato.shell.interpreter.BourneShellEnv;
import com.tallato.shell.interpreter.node.ParseTreeNode;

import java.io.IOException;

import javax.naming.InitialContext;

public class NCSBackgroundProcess extends BackgroundProcess {

  private int _transactID;
  private UserContext _userContext;

  public NCSBackgroundProcess(ShellUserID userID, BourneShellEnv env, ParseTreeNode command)
    throws CloneNotSupportedException, IOException {
    super(userID, env, command);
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
