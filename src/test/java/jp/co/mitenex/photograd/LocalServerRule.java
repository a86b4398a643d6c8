package jp.co.mitenex.photograd;

import localserver.LocalServer;

import org.junit.rules.ExternalResource;

/**
 * Starts the local server program on a free loopback port for each test and points the client's
 * setting (a system property) at it; stops it and clears the setting afterwards.
 */
public class LocalServerRule extends ExternalResource {
    private final String property;
    private LocalServer server;

    public LocalServerRule(String property) {
        this.property = property;
    }

    @Override
    protected void before() throws Throwable {
        server = LocalServer.start(0);
        System.setProperty(property, server.getUrl());
    }

    @Override
    protected void after() {
        server.stop();
        System.clearProperty(property);
    }

    public LocalServer server() {
        return server;
    }
}
