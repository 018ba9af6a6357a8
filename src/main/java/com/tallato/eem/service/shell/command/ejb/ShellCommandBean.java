package com.tallato.eem.service.shell.command.ejb;

import com.tallato.shell.ShellProcess;

import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/**
 * The ShellCommandLocal bean: runs an NCS shell process in the caller's thread.
 */
public class ShellCommandBean implements SessionBean
{
    public void ejbCreate()
    {
    }

    public void execute(ShellProcess process)
    {
        process.execute();
    }

    public void ejbActivate()
    {
    }

    public void ejbPassivate()
    {
    }

    public void ejbRemove()
    {
    }

    public void setSessionContext(SessionContext ctx)
    {
    }
}
