package com.pelravex;

import com.pelravex.stubserver.StubServer;

import java.net.ServerSocket;

import org.junit.runner.Description;
import org.junit.runner.Result;
import org.junit.runner.notification.RunListener;

/**
 * Named in surefire's configuration: starts the stand-in backend on two free ports before the first test and points
 * the app at it through the system properties Api reads (pelravex.base_url, pelravex.socket_url); stops it after the
 * last test.
 */
public class ServerListener extends RunListener {

    private StubServer server;

    @Override
    public void testRunStarted(Description description) throws Exception {
        int rest, socket;
        try (ServerSocket a = new ServerSocket(0); ServerSocket b = new ServerSocket(0)) { // two different free ports
            rest = a.getLocalPort();
            socket = b.getLocalPort();
        }
        server = StubServer.start(rest, socket);
        System.setProperty("pelravex.base_url", "http://localhost:" + server.restPort + "/");
        System.setProperty("pelravex.socket_url", "http://localhost:" + server.socketPort);
    }

    @Override
    public void testRunFinished(Result result) {
        if (server != null) server.stop();
    }
}
