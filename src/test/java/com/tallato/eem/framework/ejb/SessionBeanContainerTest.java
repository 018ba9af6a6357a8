/*
 * Starts a SessionBeanContainer through a SimpleMBeanServer, as the server starts its beans. It
 * then deploys a generated ejb-jar through the container's loadEjb operation. That jar declares
 * one stateless help session and two stateful counters, one with remote and one with local
 * interfaces. The tests look up homes under their ejb-name through JNDI. They check the help URLs,
 * fetch the pages over HTTP from the web service, and check that each stateful instance keeps its
 * own count. Naming, home folder and web server settings are system properties, set before the
 * server starts. After all tests the MBean server and the web service are stopped.
 */
package com.tallato.eem.framework.ejb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.tallato.eem.framework.mbeans.ObjectName;
import com.tallato.eem.framework.server.MBeanPropertySet;
import com.tallato.eem.framework.server.SimpleMBeanServer;
import com.tallato.eem.framework.web.WebService;
import com.tallato.eem.service.help.ejb.HelpSession;
import com.tallato.eem.service.help.ejb.HelpSessionHome;
import com.tallato.eem.service.help.impl.HelpCommand;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.util.Properties;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import javax.naming.InitialContext;
import javax.naming.NameNotFoundException;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class SessionBeanContainerTest
{
    /**
     * Placeholders, in order: ejb-name, the home/remote or local-home/local elements, the bean
     * class and the session type.
     */
    private static final String SESSION = "<session><ejb-name>%s</ejb-name>%s<ejb-class>%s</ejb-class>"
            + "<session-type>%s</session-type><transaction-type>Container</transaction-type></session>\n";

    @BeforeClass
    public static void deploy() throws Exception
    {
        // Every new InitialContext in the tests uses this factory.
        System.setProperty("java.naming.factory.initial", "com.tallato.eem.framework.naming.LambdaInitialContextFactory");
        System.setProperty("lambda.home.dir", "src/main/home");
        // the web server serves a copy of the shipped help page from a scratch folder
        File docroot = java.nio.file.Files.createTempDirectory("docroot").toFile();
        // The copy keeps the relative path Docs/Help/default/overview.html, which is the URL path
        // the help session answers.
        File page = new File(docroot, "Docs/Help/default/overview.html");
        page.getParentFile().mkdirs();
        java.nio.file.Files.copy(new File("src/main/home/Docs/Help/default/overview.html").toPath(), page.toPath());
        System.setProperty("lambda.web.server.docroot", docroot.getPath());
        System.setProperty("lambda.web.server.address", "127.0.0.1");
        // Binding port 0 lets the system choose a free port. The socket is closed again so the web
        // server can bind that port itself.
        ServerSocket socket = new ServerSocket(0);
        System.setProperty("lambda.web.server.port", String.valueOf(socket.getLocalPort()));
        socket.close();

        String pkg = "com.tallato.eem.framework.ejb.";
        // The local-only counter names its class as CounterBean$Local, the binary name of the
        // nested class.
        String descriptor = "<ejb-jar><enterprise-beans>\n"
                + String.format(SESSION, "HelpSession", "<home>com.tallato.eem.service.help.ejb.HelpSessionHome</home>"
                        + "<remote>com.tallato.eem.service.help.ejb.HelpSession</remote>",
                        "com.tallato.eem.service.help.ejb.HelpSessionBean", "Stateless")
                + String.format(SESSION, "Counter", "<home>" + pkg + "CounterHome</home><remote>" + pkg + "Counter</remote>",
                        pkg + "CounterBean", "Stateful")
                + String.format(SESSION, "CounterLocal", "<local-home>" + pkg + "CounterLocalHome</local-home><local>" + pkg
                        + "CounterLocal</local>", pkg + "CounterBean$Local", "Stateful")
                + "</enterprise-beans></ejb-jar>\n";
        // The jar holds only META-INF/ejb-jar.xml; no classes are written into it.
        File jar = File.createTempFile("deploy", ".jar");
        jar.deleteOnExit();
        JarOutputStream out = new JarOutputStream(new FileOutputStream(jar));
        out.putNextEntry(new ZipEntry("META-INF/ejb-jar.xml"));
        out.write(descriptor.getBytes("UTF-8"));
        out.close();

        // start the container the way the MBean server starts it, then deploy the jar through its operation
        MBeanPropertySet set = new MBeanPropertySet();
        // init reads bean settings from Properties keyed by the bean's name, so the set is stored
        // under its own name.
        set.setName("lambda:service=SessionBeanContainer");
        set.setClassName(SessionBeanContainer.class.getName());
        Properties props = new Properties();
        props.put(set.getName(), set);
        SimpleMBeanServer server = new SimpleMBeanServer();
        server.init(props);
        server.start();
        // loadEjb is matched by its String signature, takes the jar path, and must answer
        // Boolean.TRUE.
        assertEquals(Boolean.TRUE, server.invoke(new ObjectName(set.getName()), "loadEjb",
                new Object[] { jar.getPath() }, new String[] { String.class.getName() }));
    }

    @AfterClass
    public static void quit()
    {
        SimpleMBeanServer.quit();
        WebService.getCurrent().stopServer();
    }

    @Test
    public void helpSessionGivesTheUrlOfAShippedPageThatTheWebServiceServes() throws Exception
    {
        // Homes are bound under their ejb-name from the descriptor.
        HelpSessionHome home = (HelpSessionHome) new InitialContext().lookup("HelpSession");
        HelpSession help = home.create();
        // The id lambda.overview maps to the copied page's path; an unknown id gives null.
        assertEquals("/Docs/Help/default/overview.html", help.getUrl("default", "lambda.overview"));
        assertNull(help.getUrl("default", "no.such.id"));

        // The HelpCommand form adds the web server's address and port, so the page can be fetched
        // over HTTP to prove the web service serves it.
        HelpCommand command = help.getUrl(new HelpCommand("default", "lambda.overview"));
        String page = read("http://" + command.getAddress() + ":" + command.getPort() + command.getURLString());
        assertTrue(page, page.indexOf("Lambda Element Manager") >= 0);
        // makeURL serves a page made from the given HTML and returns its URL.
        String made = read(WebService.getCurrent().makeURL("<html><body>made page</body></html>"));
        assertTrue(made, made.indexOf("made page") >= 0);
    }

    @Test
    public void statefulBeansKeepTheirStateAndLocalHomesAreFound() throws Exception
    {
        CounterHome home = (CounterHome) new InitialContext().lookup("Counter");
        // next returns the count and then increments it. So the first instance gives 10 and 11,
        // while the second, created at 20, is untouched by those calls.
        Counter first = home.create(10);
        Counter second = home.create(20);
        assertEquals(10, first.next());
        assertEquals(11, first.next());
        assertEquals(20, second.next());
        first.remove();

        CounterLocalHome localHome = (CounterLocalHome) new InitialContext().lookup("CounterLocal");
        // A local-only bean is found under its ejb-name just like a remote one.
        assertEquals(5, localHome.create(5).next());
        try
        {
            // A name no bean was deployed under raises NameNotFoundException.
            new InitialContext().lookup("NoSuchSession");
            fail();
        }
        catch (NameNotFoundException e)
        {
        }
    }

    private static String read(String url) throws Exception
    {
        InputStream in = new URL(url).openStream();
        // The whole response is read before the stream is closed and decoded as UTF-8.
        String answer = new String(in.readAllBytes(), "UTF-8");
        in.close();
        return answer;
    }
}
