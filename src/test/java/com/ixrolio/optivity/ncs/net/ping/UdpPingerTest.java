/*
 * Runs a UDP echo responder on local port 7 in its own thread and checks that UdpPinger measures a
 * latency between 0 and 3000 ms.
 */
package com.ixrolio.optivity.ncs.net.ping;

import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.net.InetAddress;

import org.junit.Assume;
import org.junit.Test;

import devices.UdpEchoResponder;

public class UdpPingerTest
{
    @Test
    public void measuresTheLatencyToTheLocalEchoPort() throws Exception
    {
        UdpEchoResponder echo = null;
        try
        {
            echo = new UdpEchoResponder(7);
        }
        catch (IOException e)
        {
            // This marks the test as skipped rather than failed, so echo is never null below.
            Assume.assumeNoException("port 7 needs root", e);
        }
        new Thread(echo).start();
        UdpPinger ping = new UdpPinger(InetAddress.getByName("127.0.0.1"));
        long latency = ping.doPing();
        ping.stop();
        echo.close();
        assertTrue("latency " + latency, latency >= 0 && latency < 3000);
    }
}
