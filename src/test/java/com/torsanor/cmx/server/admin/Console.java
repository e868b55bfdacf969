package com.torsanor.cmx.server.admin;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Map;

import com.torsanor.cmx.server.TestServer;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;
import com.torsanor.cmx.server.masterejb.MasterEjb;
import com.torsanor.cmx.server.masterejb.MasterEjbHome;
import com.torsanor.util.AppProperties;

/**
 * A console client behind the licence check: its ORS connection comes from the program's own API
 * (MasterEjb.validateIdentity, then loginToDatabase), and it reaches the console beans through their remote homes.
 */
public final class Console {

    private Console() {
    }

    /** The connection of a hub user to a database: the sample ORS "cmx_ors", or the master database "CMX_SYSTEM". */
    public static ConnectionData connection(String user, String password, String database) throws Exception {
        MasterEjb master = TestServer.home("MasterEjbRemoteHome", MasterEjbHome.class).create();
        return master.loginToDatabase(master.validateIdentity(user, password), database);
    }

    /** The administrator's connection to the sample ORS. */
    public static ConnectionData connection() throws Exception {
        return connection("admin", "admin", "cmx_ors");
    }

    /** The first column of the first row of a query on the ORS, as text (trimmed), or null. */
    public static String column(String sql, String arg) throws Exception {
        try (Connection c = DriverManager.getConnection("jdbc:h2:mem:cmx_ors;MODE=Oracle;SCHEMA=CMX_ORS", "cmx_ors", "cmx_ors");
                PreparedStatement ps = c.prepareStatement(sql)) {
            ps.setString(1, arg);
            try (ResultSet rs = ps.executeQuery()) {
                return rs.next() && rs.getString(1) != null ? rs.getString(1).trim() : null;
            }
        }
    }

    /** The remote home of a console bean, by the bean's name. */
    public static <T> T home(String bean, Class<T> homeClass) throws Exception {
        return TestServer.home(bean + "RemoteHome", homeClass);
    }

    /** A new hub user, made on the client and committed as the console does, with the sample ORS as his default database. */
    public static ReposUser commitUser(ConnectionData ors, String name, String password) throws Exception {
        loadRegistry();
        AdminLogin login = home("AdminLogin", AdminLoginHome.class).create();
        ReposUser user = ReposUser.createUser(name, password);
        user.setFullName(name, null, name);
        user.setDefaultDatabase(database(ors));
        return (ReposUser) login.commitUser(ors, user).getResultData();
    }

    /** The registered database that a connection reaches. */
    public static ReposDatabase database(ConnectionData connection) throws Exception {
        AdminLogin login = home("AdminLogin", AdminLoginHome.class).create();
        for (Object database : ((Map) login.getAllDatabases(connection).getResultData()).values()) {
            if (connection.getDatabaseId().equals(((ReposDatabase) database).getDatabaseId())) {
                return (ReposDatabase) database;
            }
        }
        return null;
    }

    /**
     * The data layer's registry, which the console loads to make new repository objects (as DataAccessManagerTest);
     * a server started in this JVM has loaded it already.
     */
    public static void loadRegistry() throws Exception {
        TestServer.home("MasterEjbRemoteHome", MasterEjbHome.class);
        try {
            AppProperties.createAppPropertiesSection("internal");
        } catch (IllegalArgumentException alreadyLoaded) {
            return;
        }
        AppProperties.getInstance("internal").setPropertiesResourceName("resources/cmxserver_internal.properties");
        AppProperties.getInstance("internal").load();
    }
}
