package com.torsanor.util.connectionpool;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

/**
 * A pool of JDBC connections to one database. The connections it hands out are proxies: closing
 * one returns it to the pool. A background task takes back the connections that have been leased
 * for longer than the lease timeout and are no longer valid.
 */
public class ConnectionPool
{
    /** how often the reaper looks at the leases (ms) */
    private static final long REAP_INTERVAL = 5 * 60 * 1000;
    /** how long a connection may be leased before the reaper checks it (ms) */
    private static final long LEASE_TIMEOUT = 60 * 60 * 1000;

    private final String url;
    private final String user;
    private final String password;
    private final Properties properties;

    /** the handlers of the pooled connections */
    private final List handlers = new ArrayList();
    /** the proxy of each handler, by the same index */
    private final List proxies = new ArrayList();
    private Timer reaper;

    public ConnectionPool(String url)
    {
        this(url, null, null, null);
    }

    public ConnectionPool(String url, String user, String password)
    {
        this(url, user, password, null);
    }

    public ConnectionPool(String url, Properties properties)
    {
        this(url, null, null, properties);
    }

    public ConnectionPool(String url, String user, String password, Properties properties)
    {
        this.url = url;
        this.user = user;
        this.password = password;
        this.properties = properties;
        startReaper();
    }

    /** starts the background task that reaps the stale leases */
    private void startReaper()
    {
        reaper = new Timer("ConnectionPool reaper", true);
        reaper.schedule(new TimerTask()
        {
            public void run()
            {
                reapConnections();
            }
        }, REAP_INTERVAL, REAP_INTERVAL);
    }

    /**
     * Leases a free, valid connection of the pool, or opens a new one.
     */
    public synchronized Connection getConnection() throws SQLException
    {
        if (reaper == null)
        {
            startReaper();
        }
        for (int i = 0; i < handlers.size(); i++)
        {
            ConnectionInvocationHandler handler = (ConnectionInvocationHandler) handlers.get(i);
            if (handler.lease())
            {
                if (handler.validate())
                {
                    return (Connection) proxies.get(i);
                }
                removeConnection(i--);
            }
        }
        ConnectionInvocationHandler handler = new ConnectionInvocationHandler(openConnection(), this);
        handler.lease();
        Connection proxy = (Connection) Proxy.newProxyInstance(ConnectionPool.class.getClassLoader(),
            new Class[] { Connection.class }, handler);
        handlers.add(handler);
        proxies.add(proxy);
        return proxy;
    }

    private Connection openConnection() throws SQLException
    {
        Properties info = new Properties();
        if (properties != null)
        {
            info.putAll(properties);
        }
        if (user != null)
        {
            info.setProperty("user", user);
        }
        if (password != null)
        {
            info.setProperty("password", password);
        }
        return DriverManager.getConnection(url, info);
    }

    /**
     * Takes back a connection (the proxy that the pool handed out).
     */
    public synchronized void returnConnection(Connection connection)
    {
        // compared by identity: equals on a proxy goes to the wrapped connection
        for (int i = 0; i < proxies.size(); i++)
        {
            if (proxies.get(i) == connection)
            {
                ((ConnectionInvocationHandler) handlers.get(i)).clearLease();
                return;
            }
        }
    }

    /**
     * Closes all the connections of the pool and empties it.
     */
    public synchronized void closeAllPooledConnections()
    {
        while (!handlers.isEmpty())
        {
            removeConnection(0);
        }
        if (reaper != null)
        {
            reaper.cancel();
            reaper = null;
        }
    }

    /** closes and drops the connection at the index */
    private void removeConnection(int index)
    {
        ConnectionInvocationHandler handler = (ConnectionInvocationHandler) handlers.remove(index);
        proxies.remove(index);
        try
        {
            handler.closeConnection();
        }
        catch (IllegalStateException e)
        {
            // already unusable; it is dropped all the same
        }
    }

    /** drops the connections leased too long that are no longer valid */
    private synchronized void reapConnections()
    {
        long now = System.currentTimeMillis();
        Iterator iter = new ArrayList(handlers).iterator();
        while (iter.hasNext())
        {
            ConnectionInvocationHandler handler = (ConnectionInvocationHandler) iter.next();
            if (handler.isInUse() && now - handler.getLastUse() > LEASE_TIMEOUT && !handler.validate())
            {
                removeConnection(handlers.indexOf(handler));
            }
        }
    }
}
