/*
 * Keeps a process-wide registry of client sessions, holding remote ClientSession beans and
 * UserContext objects in two Hashtables keyed by session id. getCurrent builds the single instance
 * on first use, and start both publishes it and launches an idle monitor thread. registerSession
 * also announces the user to EventPropagationService, and deregisterSession by id withdraws it.
 * stop interrupts the monitor and removes every stored bean, logging any failure and carrying on.
 */
package com.tallato.eem.service.session.mbean;

import com.tallato.eem.service.events.mbean.EventPropagationService;
import com.tallato.eem.service.logging.EEMLoggerI;
import com.tallato.eem.service.logging.LogService;
import com.tallato.eem.service.session.ejb.ClientSession;
import com.tallato.eem.util.UserContext;

import java.math.BigInteger;
import java.rmi.RemoteException;
import java.security.SecureRandom;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.ejb.RemoveException;

public class SessionManager implements SessionManagerMBean, com.tallato.eem.util.SessionManager {
	private int _sessionId = 0;
	private final SecureRandom _random = new SecureRandom();
	private Hashtable _clientsTable = new Hashtable();
	private Hashtable _userContexts = new Hashtable();
	private SessionMonitorThread _monitor = null;
	private static SessionManager _current = null;

	private static EEMLoggerI log = null;

	/**
	 * The constructor alone leaves _current null; only start assigns it.
	 */
	public static SessionManager getCurrent() {
		if (_current == null) {
			SessionManager _sm = new SessionManager();
			_sm.start();
		}
		return _current;
	}
	
	private SessionManager() {
		initializeLogging();
	}

	private void initializeLogging() {
    if (log == null) {
    	LogService ls = LogService.getCurrentService();
    	log = ls.getEEMLogger(getClass().getName());
    }
  }
	
	/**
	 * Only the first call takes effect, so a later instance neither replaces _current nor gets a
	 * monitor.
	 */
	public void start() {
		if (_current == null) {
			_current = this;
			
			_monitor = new SessionMonitorThread();
			_monitor.start();
		}
	}
	
	public void stop() {
		_monitor.interrupt();
		
    Enumeration entries = _clientsTable.elements();
    while (entries.hasMoreElements()) {
      ClientSession session = (ClientSession) entries.nextElement();
      try {
        session.remove();
      } catch (RemoteException e) {
        log.error(e.getClass().getName() + ": " + e.getMessage(), e);
      } catch (RemoveException e) {
        log.error(((Object) e).getClass().getName() + ": " + e.getMessage(), e);
      }
    }
	}
	
	public String newSessionId(String userName) {
		// Joins the name, the pre-incremented counter and a 128-bit random number in hex; with
		// "ann" and a counter at 0 the id is "ann1" followed by up to 32 hex digits.
		return userName + ++_sessionId + new BigInteger(128, _random).toString(16);
	}
	
	public void addSession(ClientSession clientSession) {
		try {
			// If fetching the id throws RemoteException, the session is not stored.
			_clientsTable.put(clientSession.getSessionId(), clientSession);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	public UserContext getUserContext(String sessionID) {
		return (UserContext) _userContexts.get(sessionID);
	}
	
	public void registerSession(UserContext userContext) {
		_userContexts.put(userContext.getSessionId(), userContext);
		EventPropagationService.getCurrent().registerUser(userContext);
	}
	
	public void deregisterSession(String sessionID) {
		UserContext user = (UserContext) _userContexts.remove(sessionID);
		
		if (user != null)
			EventPropagationService.getCurrent().removeUser(user);
	}
	
	/**
	 * Removes only the first entry whose context equals user, and unlike the id overload does not
	 * call removeUser.
	 */
	public void deregisterSession(UserContext user) {
		Enumeration en = _userContexts.keys();
		
		while (en.hasMoreElements()) {
			String sessionID = (String) en.nextElement();
			
			UserContext uc = (UserContext) _userContexts.get(sessionID);
			
			if (uc.equals(user)) {
				_userContexts.remove(sessionID);
				break;
			}
		}
	}
	
	private class SessionMonitorThread extends Thread {
		public SessionMonitorThread() {
			super("Client Session Monitor");
		}
		
        public void run() { 
      	  try {
      		while(!isInterrupted()) { 
	            // idles until interrupted
	            try {
	                sleep(5000); 
	            } catch(Exception e) {
	                // sleep clears the interrupted flag when it throws, so interrupting again sets
	                // it and lets the loop end.
	                interrupt();
	            }
      		}
      	  }catch (Exception e){}
        }
	}
}
