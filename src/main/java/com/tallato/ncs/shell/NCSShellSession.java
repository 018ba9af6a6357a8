/*
 * Runs a Bourne shell session, with empty preprocess and postProcess hooks around the inherited
 * run.
 */
package com.tallato.ncs.shell;

import com.tallato.shell.interpreter.BourneShellEnv;
import com.tallato.shell.interpreter.BourneShellSession;

import java.util.Vector;

public class NCSShellSession extends BourneShellSession {
	
    
	private int _transactID = 1;
  /**
   * Constructor for NCSShellSession.
   * 
   * @param commandArgs
   * @param env
   */
  public NCSShellSession(Vector commandArgs, BourneShellEnv env) {
    super(commandArgs, env);

  }

  
  public void run() {
    try {
      preprocess();
      if(_transactID >=0){
      	  super.run();
     }
    }
    finally {
      // Inside finally, so postProcess runs even when super.run throws.
      postProcess();
    }
  }

  private void preprocess() {
  }

  private void postProcess() {
  }
}
