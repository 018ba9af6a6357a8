/*
 * Runs a shell login server that listens only on the loopback address. start() opens the server
 * socket and a daemon thread that accepts connections until stop() closes the socket, and it gives
 * each accepted socket its own daemon Connection thread. A Connection asks for a user and a
 * password, with echo off while the password is typed. It then logs in through NCSLogin and
 * registers a UserContext with the SessionManager. Next it runs an NCSShellEnv session over the
 * socket, and when that ends it deregisters the session and closes the socket.
 */
package com.tallato.eem.service.telnet.impl;

import com.tallato.eem.security.authentication.NCSLogin;
import com.tallato.eem.service.logging.EEMLoggerI;
import com.tallato.eem.service.logging.LogService;
import com.tallato.eem.service.session.mbean.SessionManager;
import com.tallato.eem.util.UserContext;
import com.tallato.eem.util.locale.MessageCatalog;
import com.tallato.ncs.shell.NCSShellEnv;

import java.io.BufferedReader;
import java.io.FilterReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Reader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

import javax.security.auth.login.FailedLoginException;

/**
 * The telnet service: serves the NCS shell on 127.0.0.1. Each connection is
 * asked for a user and a password, logged in with NCSLogin, registered with
 * the SessionManager and given an NCSShellEnv session until it exits.
 */
public class TelnetService implements TelnetServiceMBean
{
    private static EEMLoggerI log = LogService.getCurrentService().getEEMLogger(TelnetService.class);

    /**
     * Default port; start() replaces it with the port actually bound.
     */
    private int port = 2323;
    private ServerSocket serverSocket = null;

    public int getPort()
    {
        return port;
    }

    /**
     * @param port the port to listen on; 0 takes a free one
     */
    public void setPort(int port)
    {
        this.port = port;
    }

    public void start() throws Exception
    {
        serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        // Reading back the bound port makes getPort() and the log line below report the real port
        // when 0 was set.
        port = serverSocket.getLocalPort();
        Thread listener = new Thread("Telnet Service")
        {
            public void run()
            {
                try
                {
                    while (true)
                    {
                        // Each client gets its own thread, so a slow login does not hold up
                        // accept(); the loop ends only when accept() throws.
                        new Connection(serverSocket.accept()).start();
                    }
                }
                catch (IOException e)
                {
                    // the service was stopped
                }
            }
        };
        // A daemon thread, so a listener that was never stopped does not keep the JVM running.
        listener.setDaemon(true);
        listener.start();
        log.info(MessageCatalog.getCurrent().resolve(MessageCatalog.SHL_telnet_listening, String.valueOf(port)));
    }

    public void stop() throws Exception
    {
        // Closing the socket makes the blocked accept() throw IOException, which ends the listener
        // loop; start() must have run first, since serverSocket is null until then.
        serverSocket.close();
    }

    private class Connection extends Thread
    {
        private Socket socket = null;

        public Connection(Socket socket)
        {
            // Named after the client's remote port, which tells connection threads apart.
            super("Telnet " + socket.getPort());
            this.socket = socket;
            setDaemon(true);
        }

        public void run()
        {
            UserContext userContext = null;
            MessageCatalog catalog = MessageCatalog.getCurrent();
            try
            {
                TelnetStreamWrapper wrapper = new TelnetStreamWrapper(socket.getInputStream(), socket.getOutputStream());
                BufferedReader in = new BufferedReader(new InputStreamReader(wrapper.getInputStream()));
                PrintWriter out = new PrintWriter(wrapper.getOutputStream(), true);

                out.print(catalog.resolve(MessageCatalog.SHL_telnet_login) + " ");
                out.flush();
                String user = in.readLine();
                // Echo is turned off before the password prompt and back on once the password is
                // read, so the typed password is not sent back.
                wrapper.echoInputToOutputStream(false);
                out.print(catalog.resolve(MessageCatalog.SHL_telnet_password) + " ");
                out.flush();
                String password = in.readLine();
                wrapper.echoInputToOutputStream(true);
                out.println();
                // A null line means the client closed its stream before answering; the connection
                // ends without a log entry.
                if (user == null || password == null)
                {
                    return;
                }

                // Only the user name is trimmed; the password is used exactly as typed.
                NCSLogin login = new NCSLogin(user.trim(), password);
                try
                {
                    if (!login.login())
                    {
                        // A false result is turned into the same exception as a rejected login, so
                        // both cases log and answer the client the same way.
                        throw new FailedLoginException(user);
                    }
                }
                catch (FailedLoginException e)
                {
                    log.info(catalog.resolve(MessageCatalog.SHL_telnet_refused, user, e.getMessage()));
                    out.println(catalog.resolve(MessageCatalog.SHL_telnet_loginIncorrect));
                    return;
                }

                userContext = new UserContext(login.getUserID(), login.getSessionID());
                SessionManager.getCurrent().registerSession(userContext);
                // closing the shell's input ends the connection at once, though its reader waits for a line
                Reader shellIn = new FilterReader(in)
                {
                    public void close() throws IOException
                    {
                        socket.close();
                    }
                };
                NCSShellEnv env = new NCSShellEnv(shellIn, out, out, false, true, userContext);
                env.setAttribute("TELNET_STREAM_WRAPPER", wrapper);
                // The shell runs in this connection's thread, so the finally block runs only after
                // the session returns.
                env.newShellSession("#!/bin/sh", new Vector()).run();
            }
            catch (Exception e)
            {
                log.error(e.getClass().getName() + ": " + e.getMessage(), e);
            }
            finally
            {
                // Non-null only once login has succeeded, so a refused or aborted login
                // deregisters nothing.
                if (userContext != null)
                {
                    SessionManager.getCurrent().deregisterSession(userContext.getSessionId());
                }
                try
                {
                    // Runs on every path, including the early returns; closing a socket that the
                    // shell has already closed has no effect.
                    socket.close();
                }
                catch (IOException e)
                {
                }
            }
        }
    }
}
