package com.torsanor.cmx.server;

import java.io.File;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.rmi.PortableRemoteObject;

import org.apache.tomee.embedded.Configuration;
import org.apache.tomee.embedded.Container;

/**
 * Starts the server once per test run, as the start command does: the web module of src/main/webapp
 * deployed in an embedded TomEE under /cmx, with the master and ORS databases on H2. Tests reach the
 * beans as a remote client does.
 */
public final class TestServer {

    private static Container container;
    private static String providerUrl;

    private TestServer() {
    }

    private static synchronized void start() throws Exception {
        if (container == null) {
            Configuration configuration = new Configuration().randomHttpPort();
            container = new Container(configuration);
            container.deploy("cmx", new File("src/main/webapp"), true);
            providerUrl = "http://localhost:" + configuration.getHttpPort() + "/cmx/ejb";
            Runtime.getRuntime().addShutdownHook(new Thread(() -> {
                try {
                    container.close();
                } catch (Exception e) {
                    // the JVM is ending
                }
            }));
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
