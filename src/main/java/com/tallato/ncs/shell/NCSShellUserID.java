/*
 * Wraps a UserContext as a shell user identity and takes the user name from that context.
 */
package com.tallato.ncs.shell;

import com.tallato.eem.util.UserContext;
import com.tallato.shell.ShellUserID;

public class NCSShellUserID implements ShellUserID {
  private UserContext _userContext;

  public NCSShellUserID(UserContext userContext) {
    _userContext = userContext;
  }

  /**
   * Method isSuper.
   * @return boolean
   */
  public boolean isSuper() {
    // Every user is reported as a superuser.
    return true;
  }

  /**
   * Method getUserName.
   * @return String
   */
  public String getUserName() {
    return _userContext.getUserName();
  }

  /**
   * Method equals.
   * @param id
   * @return boolean
   */
  public boolean equals(Object id) {

    boolean result = false;

    // Two NCSShellUserID objects are equal when their contexts' user names are equal. Any other
    // object falls back to Object's identity comparison.
    if (id instanceof NCSShellUserID) {

      result = _userContext.getUserName().equals(
        ((NCSShellUserID) id).getUserContext().getUserName());
    }

    else {

      result = super.equals(id);
    }

    return result;
  }

  public UserContext getUserContext()
  {
    return _userContext;
  }    
}
