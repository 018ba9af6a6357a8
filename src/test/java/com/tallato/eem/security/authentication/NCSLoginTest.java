/*
 * Tests login through NCSLogin against a freshly seeded store. deploy() resets the home, sets the
 * naming factory, packs the shipped ejb-jar.xml into a temporary jar, starts a SimpleMBeanServer
 * holding one SessionBeanContainer and has it load that jar. The single test then checks a direct
 * login, two refused pairs and a JAAS LoginContext round trip through EISLoginModule, and quit()
 * ends the server once after it.
 */
package com.tallato.eem.security.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ixrolio.optivity.ncs.NCS;
import com.tallato.eem.data.DataServiceTest;
import com.tallato.eem.framework.ejb.SessionBeanContainer;
import com.tallato.eem.framework.mbeans.ObjectName;
import com.tallato.eem.framework.server.MBeanPropertySet;
import com.tallato.eem.framework.server.SimpleMBeanServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Properties;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import javax.security.auth.Subject;
import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.Configuration;
import javax.security.auth.login.FailedLoginException;
import javax.security.auth.login.LoginContext;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/*
 * Login against the User entries of a fresh store, found as the program finds them: NCS ->
 * SystemServices -> the DirectoryEntryServiceLocal bean of the shipped ejb-jar.xml. SystemServices
 * waits for com.tallato.eem.net.NetworkServices ([netlibs]); until it is built these tests are skipped.
 */
public class NCSLoginTest
{
    @BeforeClass
    public static void deploy() throws Exception
    {
        // freshHome runs before the server starts, so the beans open a store that holds only its
        // seeded entries.
        DataServiceTest.freshHome();
        // InitialContext reads this system property when it is built, so every JNDI lookup made
        // after this point uses that factory.
        System.setProperty("java.naming.factory.initial", "com.tallato.eem.framework.naming.LambdaInitialContextFactory");
        File jar = File.createTempFile("deploy", ".jar");
        jar.deleteOnExit();
        // The container loads beans from a jar path, so the descriptor is copied under
        // META-INF/ejb-jar.xml into a temporary jar that deleteOnExit removes when the JVM ends.
        JarOutputStream out = new JarOutputStream(new FileOutputStream(jar));
        out.putNextEntry(new ZipEntry("META-INF/ejb-jar.xml"));
        FileInputStream in = new FileInputStream("src/main/ejb/META-INF/ejb-jar.xml");
        out.write(in.readAllBytes());
        in.close();
        out.close();
        // The set's name is both its key in props and, turned into an ObjectName, the target of
        // the invoke call below.
        MBeanPropertySet set = new MBeanPropertySet();
        set.setName("lambda:service=SessionBeanContainer");
        set.setClassName(SessionBeanContainer.class.getName());
        Properties props = new Properties();
        props.put(set.getName(), set);
        SimpleMBeanServer server = new SimpleMBeanServer();
        server.init(props);
        server.start();
        // loadEjb is found by name and by this one-String signature, so the signature array must
        // match that method's parameter types.
        server.invoke(new ObjectName(set.getName()), "loadEjb", new Object[] { jar.getPath() }, new String[] { String.class.getName() });
    }

    @AfterClass
    public static void quit()
    {
        // Runs once, after every test of the class has finished.
        SimpleMBeanServer.quit();
    }

    @Test
    public void theSeededUserLogsInWithThePasswordOfTheSettingOnly() throws Exception
    {
        try
        {
            // Loading the class only checks that it is present; a ClassNotFoundException makes
            // Assume mark the test as skipped, not failed.
            Class.forName("com.tallato.eem.service.ncs.SystemServices");
        }
        catch (ClassNotFoundException e)
        {
            Assume.assumeNoException(e);
        }
        // NCS must reach the store before any login is tried; the folder's name shows that it did.
        assertEquals("FileManagement", NCS.getFileManagementFolder().getName());
        NCSLogin login = new NCSLogin("Administrator", "secret");
        assertTrue(login.login());
        // The session ID must begin with the user name, and the ID itself is the failure message.
        assertTrue(login.getSessionID(), login.getSessionID().startsWith("Administrator"));
        assertEquals("Administrator", login.getUserID().getUserName());
        // Each pair differs from the good one in one part: the right user with a wrong password,
        // and an unknown user with the right password. fail() is reached only if login returns
        // instead of throwing FailedLoginException.
        String[][] refused = { { "Administrator", "wrong" }, { "nobody", "secret" } };
        for (int i = 0; i < refused.length; i++)
        {
            try
            {
                new NCSLogin(refused[i][0], refused[i][1]).login();
                fail(refused[i][0] + " logged in with " + refused[i][1]);
            }
            catch (FailedLoginException e)
            {
            }
        }

        Subject subject = new Subject();
        // Whatever name is asked for, the Configuration answers with one REQUIRED EISLoginModule
        // entry, so that module alone decides, with the NCSLogin acting as the CallbackHandler
        // that supplies the credentials.
        LoginContext context = new LoginContext("Lambda", subject, new NCSLogin("Administrator", "secret"), new Configuration()
        {
            public AppConfigurationEntry[] getAppConfigurationEntry(String name)
            {
                return new AppConfigurationEntry[] { new AppConfigurationEntry(EISLoginModule.class.getName(),
                    AppConfigurationEntry.LoginModuleControlFlag.REQUIRED, new HashMap()) };
            }
        });
        context.login();
        // After login the subject must hold a LambdaIdentity; next() throws if the module added
        // none.
        LambdaIdentity identity = (LambdaIdentity) subject.getPrincipals(LambdaIdentity.class).iterator().next();
        assertEquals("Administrator", identity.getName());
        context.logout();
        // Logout must leave the subject with no principals of any type.
        assertTrue(subject.getPrincipals().isEmpty());
    }
}
