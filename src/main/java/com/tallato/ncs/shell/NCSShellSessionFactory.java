/*
 * Creates NCS shell sessions for scripts whose header is a plain /bin/sh line.
 */
package com.tallato.ncs.shell;

import com.tallato.shell.ShellEnv;
import com.tallato.shell.ShellSession;
import com.tallato.shell.ShellSessionFactory;

import java.util.Vector;

public class NCSShellSessionFactory implements ShellSessionFactory {
    /**
     * Constructor for NCSShellSessionFactory.
     */
    public NCSShellSessionFactory() {
        super();
    }

    public ShellSession newSession(String header, Vector args, ShellEnv env) {
        // Only these two exact strings match, and any other header gets null. A null header
        // throws, and env must be an NCSShellEnv or the cast fails.
        if (!header.equals("#!/bin/sh") && !header.equals("#! /bin/sh")) {
            return null;
        } else {
            return new NCSShellSession(args, (NCSShellEnv) env);
        }
    }

}
