/*
 * Stand-in for the NCS shell's plugin command cat (outside code that the NCSCommandManager loads
 * from plugins/commands/bin by its mapmanifest): prints the attributes of the entries named,
 * through the file system that the env's file service mounts at their path.
 */
package commands;

import com.tallato.ncs.shell.NCSShellCommand;
import com.tallato.shell.ShellCommandException;
import com.tallato.shell.ShellEnv;
import com.tallato.shell.ShellFileService;
import com.tallato.shell.ShellFileSystem;

public class CatCommand extends NCSShellCommand
{
    public int execute(String[] args, int transactID) throws ShellCommandException
    {
        ShellEnv env = getEnvironment();
        if (args.length == 0)
        {
            env.getErrStream().println("usage: " + getUsage());
            return 1;
        }
        int status = 0;
        try
        {
            ShellFileService files = (ShellFileService) env.getService("file_service");
            for (int i = 0; i < args.length; i++)
            {
                try
                {
                    String path = files.getCanonicalPath(env, args[i]);
                    ShellFileSystem fs = files.getFileSystem(env, path);
                    if (fs == null)
                        throw new Exception(args[i] + ": No such file or directory");
                    fs.cat(env, path, env.getOutStream());
                }
                catch (Exception e)
                {
                    env.getErrStream().println("cat: " + e.getMessage());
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
        return "cat file ...";
    }
}
