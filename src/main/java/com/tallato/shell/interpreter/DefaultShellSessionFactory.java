/*
 * Builds a Bourne shell session only when the header is exactly "#!/bin/sh" or "#! /bin/sh"; any
 * other header yields null.
 */
package com.tallato.shell.interpreter;

import com.tallato.shell.ShellEnv;
import com.tallato.shell.ShellSession;
import com.tallato.shell.ShellSessionFactory;

import java.util.Vector;

public class DefaultShellSessionFactory implements ShellSessionFactory {

    public ShellSession newSession(String header, Vector args, ShellEnv env) {
	
	if (header.equals("#!/bin/sh") || header.equals("#! /bin/sh")) {
	    // The cast fails with ClassCastException unless env is a BourneShellEnv.
	    return new BourneShellSession(args, (BourneShellEnv)env);
	}
	else {
	    return null;
	}
    }
}
