/*
 * Declares start and stop operations, exposed for a session manager through this management
 * interface.
 */
package com.tallato.eem.service.session.mbean;

public interface SessionManagerMBean {
  void start();
  void stop();
}
