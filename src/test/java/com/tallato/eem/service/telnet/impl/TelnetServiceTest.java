package com.tallato.eem.service.telnet.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tallato.eem.security.authentication.NCSLoginTest;
import com.tallato.eem.framework.server.SimpleMBeanServer;
import com.tallato.ncs.shell.NCSShellCommand;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.Socket;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/*
 * The NCS shell over telnet: TelnetService on a free port, the beans of the shipped ejb-jar.xml, a
 * fresh store, and a plugin jar made here in plugins/commands/bin (the stand-in ls and a probe).
 */
public class TelnetServiceTest
{
    /**
     * Shared by both tests. It is started once in start() and stopped in quit(), so every session
     * talks to the same server.
     */
    private static TelnetService service = new TelnetService();

    /** A plugin command that prints its class loader and whether it runs inside the ShellCommand bean. */
    public static class Probe extends NCSShellCommand
    {
        public int execute(String[] args, int transactID)
        {
            // The test expects CommandLoader here, so Probe must be loaded from the plugin jar and
            // not from the test class path.
            String where = getClass().getClassLoader().getClass().getSimpleName();
            // One word is added for each stack frame of ShellCommandBean. The test needs exactly
            // one such frame, because two would print "in the bean in the bean".
            StackTraceElement[] stack = new Throwable().getStackTrace();
            for (int i = 0; i < stack.length; i++)
                if (stack[i].getClassName().endsWith(".ShellCommandBean"))
                    where += " in the bean";
            stdOutPrintln(where);
            return 0;
        }

        public String getUsage()
        {
            return "probe";
        }
    }

    private static void add(JarOutputStream jar, String name, byte[] bytes) throws Exception
    {
        jar.putNextEntry(new ZipEntry(name));
        jar.write(bytes);
    }

    private static byte[] classBytes(String name) throws Exception
    {
        // The nested name keeps its '$' (TelnetServiceTest$Probe), which matches the name of its
        // .class file.
        InputStream in = TelnetServiceTest.class.getResourceAsStream("/" + name.replace('.', '/') + ".class");
        return in.readAllBytes();
    }

    @BeforeClass
    public static void start() throws Exception
    {
        NCSLoginTest.deploy();
        String home = System.getProperty("lambda.home.dir");
        // install.directory points at the same home that the plugin jar below is written under.
        System.setProperty("install.directory", home);
        File bin = new File(home, "plugins/commands/bin");
        bin.mkdirs();
        JarOutputStream jar = new JarOutputStream(new FileOutputStream(new File(bin, "test.jar")));
        // Each line of the manifest maps a command word to the class that runs it.
        add(jar, "mapmanifest", ("ls=commands.ListCommand\nprobe=" + Probe.class.getName() + "\n").getBytes());
        add(jar, "commands/ListCommand.class", classBytes("commands.ListCommand"));
        add(jar, Probe.class.getName().replace('.', '/') + ".class", classBytes(Probe.class.getName()));
        jar.close();
        // Port 0 lets the system pick a free port. session() reads the chosen one back from
        // getPort().
        service.setPort(0);
        service.start();
    }

    @AfterClass
    public static void quit() throws Exception
    {
        service.stop();
        SimpleMBeanServer.quit();
    }

    /** Sends the input on a new connection; answers all the server sends until it closes. */
    private static String session(String input) throws Exception
    {
        Socket socket = new Socket("127.0.0.1", service.getPort());
        // readAllBytes returns only when the server closes the connection. The timeout makes a
        // server that never closes fail the test instead of hanging it.
        socket.setSoTimeout(20000);
        // ISO-8859-1 turns each char such as \377 into exactly one byte. UTF-8 would turn it into
        // two.
        socket.getOutputStream().write(input.getBytes("ISO-8859-1"));
        String answer = new String(socket.getInputStream().readAllBytes(), "ISO-8859-1");
        socket.close();
        return answer;
    }

    @Test
    public void theSeededUserLogsInListsAFolderAndRunsAPluginCommandInTheBean() throws Exception
    {
        // the client offers to send its window size (refused), erases a typo and ends lines with CR NUL
        String answer = session("\377\373\037Administratorx\177\r\0secret\r\0ls -l /Admin/Users\r\nprobe\r\nexit\r\n");
        // Telnet IAC WILL ECHO, then IAC WILL SUPPRESS-GO-AHEAD, before anything else is sent.
        assertTrue(answer, answer.startsWith("\377\373\001\377\373\003"));
        // The name is echoed, DEL is echoed as "\b \b", the window-size offer gets IAC DONT, and
        // the password is not echoed.
        assertTrue(answer, answer.contains("login: \377\376\037Administratorx\b \b\r\nPassword: \r\n"));
        assertTrue(answer, answer.contains("rw-rw-r--\tSystem\tAdministrator\r\n"));
        assertTrue(answer, answer.contains("CommandLoader in the bean\r\n"));
    }

    @Test
    public void aWrongPasswordEndsTheSession() throws Exception
    {
        // Bare LF also ends a line.
        String answer = session("Administrator\nwrong\nls /Admin\n");
        assertTrue(answer, answer.endsWith("Password: \r\nLogin incorrect\r\n"));
        assertFalse(answer, answer.contains("wrong"));
        // The prompt never appears, so no command ran after the failed login.
        assertEquals(-1, answer.indexOf("$>"));
    }
}
