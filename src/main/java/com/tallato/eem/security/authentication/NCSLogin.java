package com.tallato.eem.security.authentication;

import com.tallato.eem.service.session.mbean.SessionManager;
import com.tallato.eem.util.UserID;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.login.FailedLoginException;

/**
 * The <tt>NCSLogin</tt> class implements a very specific case of a login module
 * to encapsulate the logging into NCS.
 * 
 */
public class NCSLogin implements CallbackHandler {
  private String _username;
  private String _password;
  private UserID _userID;
  private String _sessionID;
  
  public NCSLogin(String username, String password) {
    _username = username;
    _password = password;
  }

  public boolean login() throws FailedLoginException {
    boolean loginOk = false;
    
    EISLoginModule loginModule = new EISLoginModule();
    loginModule.initialize(new Subject(), this, null, null);
    loginOk = loginModule.login();
    if (loginOk) {
      _sessionID = SessionManager.getCurrent().newSessionId(_username);
      _userID = loginModule.getUserID();
    }
    
    return loginOk;
  }
  
  public UserID getUserID() {
    return _userID;
  }
  
  public String getSessionID() {
    return _sessionID;
  }
  
  /**
   * Fills every <code>NameCallback</code> with the stored user name and every
   * <code>PasswordCallback</code> with the stored password. Other callbacks
   * are ignored.
   * 
   * @param callbacks
   *          the callbacks to fill in
   * @see javax.security.auth.callback.PasswordCallback
   * @see javax.security.auth.callback.NameCallback
   */
  public void handle(Callback[] callbacks) {
    for (int i = 0; i < callbacks.length; i++) {
      if (callbacks[i] instanceof NameCallback) {
        ((NameCallback) callbacks[i]).setName(_username);
      } else if (callbacks[i] instanceof PasswordCallback) {
        ((PasswordCallback) callbacks[i]).setPassword(_password.toCharArray());
      }
    }
  }

}
