package com.tallato.eem.security.authentication;

import com.ixrolio.optivity.ncs.DirectoryEntry;
import com.ixrolio.optivity.ncs.DirectoryEntryEnumeration;
import com.ixrolio.optivity.ncs.NCS;
import com.ixrolio.optivity.ncs.drivers.core.model.AdministrativeFolder;
import com.ixrolio.optivity.ncs.drivers.core.model.User;
import com.ixrolio.optivity.ncs.drivers.core.model.UserFolder;
import com.ixrolio.optivity.ncs.drivers.core.model.UserGroup;
import com.tallato.eem.data.KeyedUserID;
import com.tallato.eem.util.UserID;

import java.util.Map;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.login.FailedLoginException;
import javax.security.auth.spi.LoginModule;

/**
 *  The <tt>EISLoginModule</tt> provides a JAAS compliant
 *  implementation of logging in EIS users.
 *
 */
public class EISLoginModule implements LoginModule {
	private Subject _subject;
	private CallbackHandler _callbackHandler;
	private DirectoryEntry _userObject;
	private LambdaIdentity _identity;
	
	public EISLoginModule() {
		//Needs an empty argument constructor (which is implicit in the defintion of this class)
	}

	public void initialize(Subject subject,
						   CallbackHandler callbackHandler,
						   Map sharedState,
						   Map options) {
        _subject = subject;
		_callbackHandler = callbackHandler;
    }
	
	public boolean abort() {
		return true;
	}
	
	public boolean logout() {
		// Removes only the principal this module added in commit; other principals on the subject
		// stay.
		if (_identity != null)
			_subject.getPrincipals().remove(_identity);
		return true;
	}
	
	/**
	 * Depth-first search from current for the first User whose user name equals name. Only
	 * administrative folders, user groups and user folders are descended into; any other entry
	 * type ends that branch with null.
	 */
	private DirectoryEntry findUser(DirectoryEntry current, String name) {
		if (current.isa(User.type)) {
			String thisName = current.getAttributeValue(User.USER_NAME__USER_NAME);
			if (thisName.equals(name)) {
				return current;
			}
		} else if (current.isa(AdministrativeFolder.type) ||
				   current.isa(UserGroup.type) ||
				   current.isa(UserFolder.type)) {
			DirectoryEntryEnumeration children = current.getChildren();
			while (children.hasMoreElements()) {
				DirectoryEntry result = findUser(children.nextElement(), name);
				if (result != null) {
					return result;
				}
			}
		} 
		
		return null;
	}

	/**
	 * Returns false without a callback handler or when there is no admin folder. Any failure,
	 * including an unknown user or a wrong password, leaves as a FailedLoginException carrying the
	 * underlying message.
	 */
	public boolean login() throws FailedLoginException {
		boolean result = false;
		try {
			if (_callbackHandler != null) {
				NameCallback nameCB = new NameCallback("Name");
				PasswordCallback passwordCB = new PasswordCallback("Password", false);
				Callback[] callbacks = {nameCB, passwordCB};
				_callbackHandler.handle(callbacks);
				String name = nameCB.getName();
				String password = new String(passwordCB.getPassword());
				
				DirectoryEntry adminFolder = NCS.getAdminFolder();
				if (adminFolder != null) {
					//Only works with administrators so looking for user will depend on the administrator
					//hierarchy. There is no nice or fast way to do this.
					DirectoryEntry user = findUser(adminFolder, name);
					if (user == null) {
						throw new FailedLoginException("unknown user: " + name);
					}
					
					//Check password
					String pw = user.getAttributeValue(User.PASSWORD__PASSWORD);
					if (!pw.equals(password)) {
						throw new FailedLoginException("incorrect login for: " + name);
					}
					
					// Set only after the password matched; commit treats a null value here as a
					// failed login.
					_userObject = user;
					result = true;
				}
			}
		} catch (Exception e) {
			throw new FailedLoginException(e.getMessage());
		}
		
		return result;
	}

	public UserID getUserID() {
		return new KeyedUserID(_userObject.getDirectoryEntryKey());
	}
	
	/** This method is called when both the LoginModules overall login context and
	 *  the module itself have succeeded.
	 *
	 * @return boolean true if this module's login succeeded, false otherwise
	 */
	public boolean commit() {
		// No user from login means no principal is added and the overall commit sees false from
		// this module.
		if (_userObject == null) {
			return false;
		}
		_identity = new LambdaIdentity(getUserID().getUserName(), false);
		_subject.getPrincipals().add(_identity);
		return true;
	}
}
