package com.torsanor.cmx.server;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.Properties;
import java.util.stream.Stream;

import javax.naming.Context;

import org.apache.catalina.core.StandardServer;
import org.apache.naming.factory.ResourceLinkFactory;
import org.apache.openejb.loader.SystemInstance;
import org.apache.openejb.spi.ContainerSystem;
import org.apache.tomee.embedded.Configuration;
import org.apache.tomee.embedded.Container;

/**
 * Starts the server in an embedded TomEE: the container's data sources and JMS factories of src/main/tomee,
 * then the web module of src/main/webapp under /cmx with the session beans, the message-driven bean and the
 * servlets, and the cleanse/match server's module of src/main/cleanse under /cleanse.
 * The beans' classes are initialized while the module is deployed (AdminLoginImpl starts the server then),
 * so the data sources are reachable by that time through the container's global naming context.
 */
public final class ServerLauncher {

    /** The system property that holds the HTTP port of the started server. */
    public static final String PORT_PROPERTY = "cmx.http.port";

    /** The HTTP port of the started server. */
    public static int httpPort;

    private ServerLauncher() {
    }

    /** Starts the server on the given HTTP port (0: a free one). */
    public static Container start(int port) throws Exception {
        // The container's own checks would load the bean classes outside the module.
        System.setProperty("openejb.validation.skip", "true");
        // The broker deserializes the object messages of asynchronous requests (the request and response classes).
        System.setProperty("org.apache.activemq.SERIALIZABLE_PACKAGES",
                "java.lang,java.util,java.math,javax.security,org.apache.activemq,org.fusesource.hawtbuf,com.quanotro,com.torsanor");
        // The cleanse and match jobs' working files (cmx.server.datalayer.cleanse.working_files.location).
        new File("target/cleanse-work").mkdirs();
        // The search index of the match keys (cmx.server.match.lucene_directory) begins afresh, as the databases do.
        if (new File("target/lucene-index").isDirectory()) {
            try (Stream<Path> index = Files.walk(Paths.get("target/lucene-index"))) {
                index.sorted(Comparator.reverseOrder()).forEach(file -> file.toFile().delete());
            }
        }
        Configuration configuration = new Configuration();
        if (port == 0) {
            configuration.randomHttpPort();
        } else {
            configuration.setHttpPort(port);
        }
        // The port the server serves, for the seed rows that name this server's address (cleanse/match server).
        System.setProperty(PORT_PROPERTY, String.valueOf(configuration.getHttpPort()));
        // The databases' listener, where the programs of the database's host (the SQL*Loader stand-in,
        // stubs/bin/sqlldr) reach them, as //localhost:<cmx.db.port>/<database id> (cmx.db.port 0: a free port).
        org.h2.tools.Server listener = org.h2.tools.Server.createTcpServer("-tcpPort",
                System.getProperty("cmx.db.port", "0"), "-ifExists").start();
        System.setProperty("cmx.db.port", String.valueOf(listener.getPort()));
        System.out.println("Quanotro MRM Server databases listening on //localhost:" + listener.getPort() + "/<database id>");
        for (String file : new String[] {"datasources.properties", "jms.properties"}) {
            Properties resources = new Properties();
            try (InputStream in = new FileInputStream("src/main/tomee/" + file)) {
                resources.load(in);
            }
            for (String name : resources.stringPropertyNames()) {
                configuration.property(name, resources.getProperty(name));
            }
        }
        Container container = new Container(configuration);
        Context global = (Context) SystemInstance.get().getComponent(ContainerSystem.class).getJNDIContext()
                .lookup("openejb/Resource");
        ((StandardServer) container.getTomcat().getServer()).setGlobalNamingContext(global);
        ResourceLinkFactory.setGlobalContext(global);
        container.deploy("cmx", new File("src/main/webapp"), true);
        container.deploy("cleanse", new File("src/main/cleanse"), true);
        httpPort = configuration.getHttpPort();
        return container;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Container container = start(port);
        System.out.println("Quanotro MRM Server listening on http://localhost:" + httpPort + "/cmx");
        container.await();
    }
}
