package com.torsanor.cmx.server;

import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.rmi.PortableRemoteObject;

import org.apache.tomee.embedded.Container;

/** The server, started once per test run as the start command starts it; tests reach it as a remote client. */
public final class TestServer {

    private static String providerUrl;

    private TestServer() {
    }

    private static synchronized void start() throws Exception {
        if (providerUrl == null) {
            Container container = ServerLauncher.start(0);
            providerUrl = "http://localhost:" + ServerLauncher.httpPort + "/cmx/ejb";
            Runtime.getRuntime().addShutdownHook(new Thread(container::close));
        }
    }

    /** The home of a bean, looked up by its global name as a remote client does. */
    public static <T> T home(String jndiName, Class<T> homeClass) throws Exception {
        start();
        Properties p = new Properties();
        p.put(Context.INITIAL_CONTEXT_FACTORY, "org.apache.openejb.client.RemoteInitialContextFactory");
        p.put(Context.PROVIDER_URL, providerUrl);
        return homeClass.cast(PortableRemoteObject.narrow(new InitialContext(p).lookup(jndiName), homeClass));
    }
}
