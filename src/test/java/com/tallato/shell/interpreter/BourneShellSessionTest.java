/*
 * Runs shell scripts through a BourneShellSession on a BourneShellEnv, with input from a string
 * and output and errors written to string writers, then compares what was printed. Each run gets a
 * new temporary directory as its current directory. The tests cover the constructs in SCRIPTS, a
 * comment at the end of input with no newline, recovery from syntax errors, the exit status, and
 * the tokenizer's own main.
 */
package com.tallato.shell.interpreter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.Test;

public class BourneShellSessionTest
{
    // script -> the lines it prints
    private static final String[][] SCRIPTS = {
        { "X=42\necho \"x is $X\" ${X:-none} ${Y:-none}\n", "x is 42 42 none\n" },
        { "for i in a b c; do if [ $i = b ]; then continue; fi; echo item $i; done\necho after\n", "item a\nitem c\nafter\n" },
        { "f() { echo in-f $*; return 3; }\nf one two; echo status $?\n", "in-f one two\nstatus 3\n" },
        { "echo piped | tr a-z A-Z\n", "PIPED\n" },
        { "echo one > t.txt; echo two >> t.txt; cat < t.txt\n", "one\ntwo\n" },
        { "false && echo no || echo or-branch\n", "or-branch\n" },
        { "case zz in a) echo a;; zz) echo zz-matched;; esac\n", "zz-matched\n" },
        { "n=0; while [ $n -lt 2 ]; do echo n=$n; n=`expr $n + 1`; done\n", "n=0\nn=1\n" },
        { "ls /nonexistent 2>/dev/null || echo ls-failed\n", "ls-failed\n" },
        { "set x y z; echo $# $2\n", "3 y\n" },
        { "Y=hello; echo ${#Y} ${Y%lo} ${Y#he}\n", "5 hel llo\n" },
        { "if false\nthen echo a\nelif true; then echo elif\nelse echo b\nfi\n", "elif\n" },
        { "if false; then echo no; elif ! false; then echo yes; fi\n", "yes\n" },
        { "set -f p q; echo $# $1\n", "2 p\n" },
        { "X=1; Y=yy; echo ${X:?m} ${Z:-${Y}}! a${X:+yes}b\n", "1 yy! ayesb\n" },
        { "for w in x\\ y z; do echo \"<$w>\"; done\n", "<x y>\n<z>\n" },
    };

    /**
     * Returns the script's standard output and hands back the env through the one-element array so
     * tests can read its exit state. The directory is removed only when t.txt was the script's
     * sole file, since File.delete fails on a directory that is not empty.
     */
    private String run(String script, StringWriter err, BourneShellEnv[] envOut) throws Exception
    {
        File dir = Files.createTempDirectory("sh").toFile();
        StringWriter out = new StringWriter();
        BourneShellEnv env = BourneShellEnv.getNewInstance(new StringReader(script),
                new PrintWriter(out), new PrintWriter(err), false, false);
        // Relative paths such as t.txt in the redirection script resolve against the temporary
        // directory.
        env.setCurrentDirectory(dir.getPath());
        new BourneShellSession(new Vector(), env).run();
        new File(dir, "t.txt").delete();
        dir.delete();
        envOut[0] = env;
        return out.toString();
    }

    @Test
    public void runsEachConstructOfTheShell() throws Exception
    {
        BourneShellEnv[] env = new BourneShellEnv[1];
        for (int i = 0; i < SCRIPTS.length; i++) {
            StringWriter err = new StringWriter();
            // The script is the assertion message, so a failure names it, and nothing may be
            // written to errors.
            assertEquals(SCRIPTS[i][0], SCRIPTS[i][1], run(SCRIPTS[i][0], err, env));
            assertEquals(SCRIPTS[i][0], "", err.toString());
        }
    }

    /**
     * The timeout turns a hang at a comment that ends the input into a failure.
     */
    @Test(timeout = 10000)
    public void endsAtACommentWithoutANewline() throws Exception
    {
        StringWriter err = new StringWriter();
        assertEquals("hi\n", run("echo hi # note", err, new BourneShellEnv[1]));
        assertEquals("", err.toString());
    }

    @Test
    public void recoversFromASyntaxErrorAndStopsAtExit() throws Exception
    {
        BourneShellEnv[] env = new BourneShellEnv[1];
        StringWriter err = new StringWriter();
        // The errors come at then and at done. The line with done is dropped whole, so echo a
        // never runs, and exit 7 stops the script before echo never.
        String out = run("if then\necho recovered\necho a; done\nexit 7\necho never\n", err, env);
        assertEquals("recovered\n", out);
        assertEquals("sh: syntax error near unexpected token `then'\n"
                + "sh: syntax error near unexpected token `done'\n", err.toString());
        assertTrue(env[0].getExitReceived());
        assertEquals(7, env[0].getExitStatus());
    }

    @Test
    public void tokenizerPrintsTheTokensOfItsArgument()
    {
        PrintStream old = System.err;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        System.setErr(new PrintStream(bytes, true));
        try {
            // The tokenizer prints each token's code to standard error: 257 for a word, and the
            // character code 62 for >.
            BourneTokenizer.main(new String[] { "echo hi >x" });
        } finally {
            System.setErr(old);
        }
        assertEquals("token: 257   value: echo\ntoken: 257   value: hi\n"
                + "token: 62   value: >\ntoken: 257   value: x\n", bytes.toString());
    }
}
