/*
 * Exercises the SNMP, FTP and TFTP clients handed out by NetworkServices against local servers on
 * the loopback address. Each test starts its own server on a free port and reads the port back. It
 * then drives the client through success and failure cases and closes the server in finally. Data
 * files and served files live in a TemporaryFolder made fresh for each test.
 */
package com.tallato.eem.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ixrolio.optivity.ncs.net.ftp.FTPSession;
import com.ixrolio.optivity.ncs.net.snmp.ObjectIdentifier;
import com.ixrolio.optivity.ncs.net.snmp.SNMPException;
import com.ixrolio.optivity.ncs.net.snmp.SNMPSession;
import com.ixrolio.optivity.ncs.net.snmp.SNMPSessionFactory;
import com.ixrolio.optivity.ncs.net.snmp.SNMPType;
import com.ixrolio.optivity.ncs.net.snmp.VariableBinding;
import com.ixrolio.optivity.ncs.net.tftp.TFTPStreamFactory;

import devices.SnmpDeviceAgent;
import devices.TftpFolderServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.Collections;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/*
 * The sessions and streams NCS drivers get from NetworkServices, against the device
 * stand-ins (SNMP agent, TFTP server) and Apache FtpServer, all on 127.0.0.1.
 */
public class NetworkServicesTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Every client and the silent socket use loopback, so nothing leaves the machine.
     */
    private static final InetAddress LOCAL = InetAddress.getLoopbackAddress();

    private static ObjectIdentifier oid(String name, SNMPType type)
    {
        return ObjectIdentifier.createObjectIdentifier(name, type);
    }

    @Test
    public void snmpGetWalkSetAndTimeout() throws Exception
    {
        // One binding per line as OID, type and value, with # lines as comments. The ifDescr rows
        // are listed with 10 before 2, and the walk below expects them back in numeric OID order.
        File data = tmp.newFile("switch.txt");
        Files.write(data.toPath(), ("# system\n1.3.6.1.2.1.1.2.0 OID 1.3.6.1.4.1.45.3\n"
            + "1.3.6.1.2.1.1.5.0 STRING switch-1\n1.3.6.1.2.1.1.6.0 STRING lab\n"
            + "1.3.6.1.2.1.2.2.1.2.1 STRING port 1\n1.3.6.1.2.1.2.2.1.2.10 STRING port 10\n"
            + "1.3.6.1.2.1.2.2.1.2.2 STRING port 2\n1.3.6.1.2.1.2.2.1.5.1 GAUGE 100000000\n").getBytes());
        // Port 0 lets the agent bind any free port, which getPort reads back.
        SnmpDeviceAgent agent = new SnmpDeviceAgent("127.0.0.1", 0, data);
        try
        {
            SNMPSessionFactory factory = NetworkServices.getNetworkServices().getSNMPSessionFactory();
            SNMPSession session = factory.createSNMPSession(LOCAL, "public", SNMPSessionFactory.V2C, agent.getPort(), 2, 0);
            // Each get names the expected SNMP type alongside the OID.
            assertEquals("switch-1", session.get(oid("1.3.6.1.2.1.1.5.0", SNMPType.DisplayString)));
            assertEquals("1.3.6.1.4.1.45.3", session.get(oid("1.3.6.1.2.1.1.2.0", SNMPType.ObjectID)));

            // get-next walk of ifDescr, in OID order, then past the column's end
            String walked = "";
            ObjectIdentifier next = oid("1.3.6.1.2.1.2.2.1.2", SNMPType.DisplayString);
            VariableBinding[] bound;
            // Each get-next starts from the last OID returned, and the loop ends on the first
            // binding outside the column. The trailing dot keeps a sibling such as column 20 from
            // counting as part of column 2.
            while ((bound = session.getNext(new ObjectIdentifier[] { next }))[0].getOid().getName().startsWith("1.3.6.1.2.1.2.2.1.2."))
            {
                next = bound[0].getOid();
                walked += next.getName() + "=" + bound[0].getValue() + ";";
            }
            assertEquals("1.3.6.1.2.1.2.2.1.2.1=port 1;1.3.6.1.2.1.2.2.1.2.2=port 2;1.3.6.1.2.1.2.2.1.2.10=port 10;", walked);
            // After the loop, bound holds that first binding past the column, the ifSpeed row,
            // read as a Gauge32.
            assertEquals("1.3.6.1.2.1.2.2.1.5.1", bound[0].getOid().getName());
            assertEquals(SNMPType.Gauge32, bound[0].getOid().getType());
            assertEquals("100000000", bound[0].getValue());

            session.set(oid("1.3.6.1.2.1.1.6.0", SNMPType.DisplayString), "rack 7");
            assertEquals("rack 7", session.get(oid("1.3.6.1.2.1.1.6.0", SNMPType.DisplayString)));
            try
            {
                // A set whose type doesn't match the stored value must throw and leave the earlier
                // value in place.
                session.set(oid("1.3.6.1.2.1.1.6.0", SNMPType.Integer), "7");
                fail("wrong type set");
            }
            catch (SNMPException e)
            {
                assertEquals("rack 7", session.get(oid("1.3.6.1.2.1.1.6.0", SNMPType.DisplayString)));
            }
            // SNMPv1 has no end-of-MIB marker, so a get-next past the last OID is answered with a
            // noSuchName error, which this session raises as an exception.
            SNMPSession v1 = factory.createSNMPSession(LOCAL, "public", SNMPSessionFactory.V1, agent.getPort(), 2, 0);
            try
            {
                v1.getNext(new ObjectIdentifier[] { bound[0].getOid() });
                fail("walked past the end");
            }
            catch (SNMPException e)
            {
                assertTrue(e.getMessage(), e.getMessage().contains("No such name"));
            }
        }
        finally
        {
            agent.close();
        }

        // A bound UDP socket that never answers, so the request can only time out. Holding the
        // port keeps anything else from replying there.
        DatagramSocket silent = new DatagramSocket(0, LOCAL);
        try
        {
            SNMPSession session = NetworkServices.getNetworkServices().getSNMPSessionFactory()
                .createSNMPSession(LOCAL, "public", SNMPSessionFactory.V1, silent.getLocalPort(), 1, 0);
            session.get(oid("1.3.6.1.2.1.1.5.0", SNMPType.DisplayString));
            fail("no timeout");
        }
        catch (SNMPException e)
        {
            assertTrue(e.getMessage(), e.getMessage().contains("timed out"));
        }
        finally
        {
            silent.close();
        }
    }

    @Test
    public void ftpSessionTransfersFiles() throws Exception
    {
        // The listener asks for port 0, and the port actually bound is read from the listener
        // after start.
        FtpServerFactory serverFactory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        listener.setPort(0);
        serverFactory.addListener("default", listener.createListener());
        UserManager users = new PropertiesUserManagerFactory().createUserManager();
        BaseUser user = new BaseUser();
        user.setName("admin");
        user.setPassword("secret");
        user.setHomeDirectory(tmp.getRoot().getPath());
        // The write authority is what allows makeDirectory, storeFile, rename and delete below,
        // and the user's home is the temporary folder.
        user.setAuthorities(Collections.singletonList((Authority) new WritePermission()));
        users.save(user);
        serverFactory.setUserManager(users);
        FtpServer server = serverFactory.createServer();
        server.start();
        try
        {
            int port = serverFactory.getListener("default").getPort();
            FTPSession session = NetworkServices.getNetworkServices().getFTPSessionFactory().createFTPSession("127.0.0.1", port);
            session.connect("127.0.0.1", port);
            // A bad password returns false with reply 530, the FTP code for not logged in, and the
            // session can still log in afterwards.
            assertFalse(session.login("admin", "wrong"));
            assertEquals(530, session.getReplyCode());
            assertTrue(session.login("admin", "secret"));
            session.setFileType(FTPSession.BINARY);
            assertTrue(session.makeDirectory("configs"));
            // Binary mode keeps the bytes as sent. Because 7 is odd, (byte)(i * 7) takes every
            // byte value in each run of 256 indexes, including line-end bytes an ASCII transfer
            // could rewrite.
            byte[] bytes = new byte[1500];
            for (int i = 0; i < bytes.length; i++)
                bytes[i] = (byte) (i * 7);
            assertTrue(session.storeFile("configs/switch.cfg", new ByteArrayInputStream(bytes)));
            // Listing the root gives the directory with a trailing slash, while listing inside it
            // gives bare file names.
            assertArrayEquals(new String[] { "configs/" }, session.listFiles("/"));
            assertArrayEquals(new String[] { "switch.cfg" }, session.listFiles("/configs"));
            ByteArrayOutputStream got = new ByteArrayOutputStream();
            assertTrue(session.retrieveFile("configs/switch.cfg", got));
            assertArrayEquals(bytes, got.toByteArray());
            assertTrue(session.rename("configs/switch.cfg", "configs/old.cfg"));
            assertArrayEquals(new String[] { "old.cfg" }, session.listFiles("/configs"));
            assertTrue(session.deleteFile("configs/old.cfg"));
            // Deleting a file that is already gone reports false rather than throwing.
            assertFalse(session.deleteFile("configs/old.cfg"));
            assertEquals(0, session.listFiles("/configs").length);
            // logout also drops the connection, as isConnected shows.
            assertTrue(session.logout());
            assertFalse(session.isConnected());
        }
        finally
        {
            server.stop();
        }
    }

    @Test
    public void tftpStreamsWriteAndReadBack() throws Exception
    {
        // The server serves files from the temporary folder on a free port and runs on its own
        // thread until closed.
        TftpFolderServer server = new TftpFolderServer(tmp.getRoot(), 0);
        new Thread(server).start();
        try
        {
            TFTPStreamFactory factory = NetworkServices.getNetworkServices().getTFTPStreamFactory();
            // A TFTP transfer ends on a data block shorter than 512 bytes, so an exact multiple
            // needs the extra empty block.
            byte[] bytes = new byte[1024]; // two full blocks, then an empty one
            for (int i = 0; i < bytes.length; i++)
                bytes[i] = (byte) (i * 13);
            OutputStream out = factory.openTFTPOutputStream(LOCAL, server.getPort(), "boot.img");
            out.write(bytes);
            out.close();
            assertArrayEquals(bytes, factory.openTFTPInputStream(LOCAL, server.getPort(), "boot.img").readAllBytes());
            try
            {
                // Opening a name the server lacks fails at once, with the server's File not found
                // error in the message.
                factory.openTFTPInputStream(LOCAL, server.getPort(), "missing.img");
                fail("missing file read");
            }
            catch (IOException e)
            {
                assertTrue(e.getMessage(), e.getMessage().contains("File not found"));
            }

            // the local TFTP server's folder is a setting
            System.setProperty("tftp.directory", tmp.getRoot().getPath());
            // Without a host, the stream goes to the local folder named by tftp.directory, and
            // reading it back through the server on that folder shows where it landed. 700 bytes
            // is one full 512-byte block and a 188-byte last one.
            out = factory.openTFTPOutputStream("local.cfg");
            out.write(bytes, 0, 700);
            out.close();
            assertEquals(700, factory.openTFTPInputStream(LOCAL, server.getPort(), "local.cfg").readAllBytes().length);
        }
        finally
        {
            // Cleared in finally so the setting doesn't leak into later tests in the same JVM.
            System.clearProperty("tftp.directory");
            server.close();
        }
    }
}
