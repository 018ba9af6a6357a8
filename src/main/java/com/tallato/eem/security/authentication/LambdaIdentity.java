package com.tallato.eem.security.authentication;

import java.io.Serializable;
import java.security.Principal;

/**
 * The LambdaIdentity (JalnovelIdentity) is a Principal object which encapsulates
 * the ID by which a user has been identified in the Lambda enterprise
 * application system. It implements the Principal interface which allows it to
 * be used to represent a user within the j2ee framework. Its purpose is to add
 * an extra security identifer to a subject's credentials, so that the
 * application-specific data can be stored in association with the user.
 * 
 */
public class LambdaIdentity implements Principal, Serializable {
  private String id = null;
  private boolean isSessionID = false;

  /**
   * Constructor
   * 
   * @param userID
   *          the user id to be contained in the principal
   * @param isSession
   *          true if id is a sessionID
   */
  public LambdaIdentity(String userID, boolean isSession) {
    id = userID;
    isSessionID = isSession;
  } // LambdaIdentity

  /**
   * Method getName
   * 
   * @return String the contained id
   * 
   */
  public String getName() {
    return id;
  } // getName

  public boolean isSessionID() {
    return isSessionID;
  }

} // class LambdaIdentity
