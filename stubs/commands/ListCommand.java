/*
 * Stand-in for the NCS shell's plugin command ls (outside code that the NCSCommandManager loads
 * from plugins/commands/bin by its mapmanifest): lists the folders named, or the current one,
 * through the env's file service; -l shows each entry's access bits and owner.
 */
package commands;

import com.tallato.ncs.shell.NCSShellCommand;
import com.tallato.shell.ShellCommandException;
import com.tallato.shell.ShellEnv;
import com.tallato.shell.ShellFileService;

import java.util.Vector;

public class ListCommand extends NCSShellCommand
{
    public int execute(String[] args, int transactID) throws ShellCommandException
    {
        ShellEnv env = getEnvironment();
        Vector flags = new Vector();
        Vector names = new Vector();
        for (int i = 0; i < args.length; i++)
        {
            if (args[i].startsWith("-"))
                flags.addElement(args[i]);
            else
                names.addElement(args[i]);
        }
        if (names.size() == 0)
            names.addElement(env.getCurrentDirectory());
        int status = 0;
        try
        {
            ShellFileService files = (ShellFileService) env.getService("file_service");
            for (int i = 0; i < names.size(); i++)
            {
                try
                {
                    String path = files.getCanonicalPath(env, (String) names.elementAt(i));
                    files.listDirectory(env, path, env.getOutStream(), (String[]) flags.toArray(new String[flags.size()]));
                }
                catch (Exception e)
                {
                    env.getErrStream().println("ls: " + e.getMessage());
                    status = 1;
                }
            }
        }
        catch (Exception e)
        {
            throw new ShellCommandException(e.getMessage());
        }
        env.getOutStream().flush();
        env.getErrStream().flush();
        return status;
    }

    public String getUsage()
    {
        return "ls [-l] [folder ...]";
    }
}
