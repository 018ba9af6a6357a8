/*
 * Runs a small debug web server on its own thread and passes each accepted connection, along with
 * this server, to a DebugWebSession; sessions can reach the SimpleMBeanServer data source through
 * it. run binds to the given address, or to the loopback address when none is given, and loops on
 * accept while running is set. quit stops the loop by clearing running and then connecting to the
 * same address and port, which wakes the blocked accept. quit does nothing until run has set
 * running.
 */
package com.tallato.eem.framework.server;

import com.tallato.eem.service.logging.EEMLoggerI;
import com.tallato.eem.service.logging.LogService;

import java.awt.Toolkit;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;

public class DebugWebServer extends Thread {

    private int port = 80;
    private InetAddress addr = null;
    private ServerSocket serverSocket;
    private boolean running = false;
    /**
     * run holds this lock for the whole life of the server socket, from binding to closing.
     */
    private Object socketLock = new Object();
    private EEMLoggerI log = null;

    private SimpleMBeanServer  dataSource = null;

    public DebugWebServer(int port, SimpleMBeanServer source) {
        super("Debug Web Server");
        this.port = port;
        log = LogService.getCurrentService().getEEMLogger(getClass().getName());
        dataSource = source;
    }

    public DebugWebServer(InetAddress addr, int port, SimpleMBeanServer source) {
        super("Debug Web Server");
        this.addr = addr;
        this.port = port;
        log = LogService.getCurrentService().getEEMLogger(getClass().getName());
        dataSource = source;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getPort() {
        return port;
    }

    public String getAddress() {
        // A null address reports loopback because run binds to loopback in that case.
        if (addr == null) {
            return "127.0.0.1";
        }
        return addr.getHostAddress();
    }

    public SimpleMBeanServer getDataSource() {
        return dataSource;
    }

    public void run() {
        running = true;
        try {
            synchronized(socketLock) {
                if (addr == null) {
                    // The backlog of 50 limits how many connections may wait before accept takes
                    // them.
                    serverSocket = new ServerSocket(port, 50,
                            InetAddress.getByName("127.0.0.1"));
                } else {
                    serverSocket = new ServerSocket(port, 50, addr);
                }
                while (running) {
                    Socket client =
                            serverSocket.accept();
                    // After quit, the connection that arrives here is the wake-up connection from
                    // quit, so it is closed along with the server socket instead of being served.
                    if (running) {
                        (new DebugWebSession(client, this)).start();
                    } else {
                        client.close();
                        serverSocket.close();
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, including one from accept, ends the server, although the log message
            // always speaks of binding.
            running = false;
            Toolkit.getDefaultToolkit().beep();
            log.error("Web Server error: Unable to bind " +
                    "web server to port " + port + ".\n" +
                    e.getMessage(), e);
        }
    }

    public void quit() {
        if (!running) {
            return;
        }
        running = false;
        Socket closer = null;
        InetAddress local = null;
        try {
            try {
                if (addr == null) {
                    local = InetAddress.getByName("127.0.0.1");
                } else {
                    local = addr;
                }
            } catch (java.net.UnknownHostException ue) {
                // fall back to the loopback address
                local = InetAddress.getByName("127.0.0.1");
            }
            // Connecting to our own listening socket unblocks accept in run; it must use the same
            // address and port that run bound.
            closer = new Socket(local, port);
            OutputStream os = closer.getOutputStream();
            os.write(0);
            closer.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // control comes back to run() via its accept, where running
        // is tested and the server socket is closed
    }

    public boolean isRunning() {
        return running;
    }

}
