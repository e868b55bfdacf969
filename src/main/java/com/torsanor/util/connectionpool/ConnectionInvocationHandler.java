package com.torsanor.util.connectionpool;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * This class is used for registration of the java.sql.Connection interface methods
 * during the dynamic proxy creation
 */

class ConnectionInvocationHandler implements InvocationHandler
{
    /** The instance of the ConnectionPool -- needed to return connection to the pool */
    private ConnectionPool pool;
    /** Wrapped connection */
    private Connection connection;
    /** if true the connection is currently used outside of the pool */
    private boolean inUse;
    /** timestamp of when the connection was acquired from the pool */
    private long leasedTimestamp;
    /** serves as closed flag for the connection if closeConnection is called */
    private boolean closed;

    /**
     * Creates an instance of the PooledConnection wrapping
     * the given JDBC connection with the given ConnectionPool
     *
     * @param connection  The connection to wrap
     * @param pool Database connection pool
     * @throws NullPointerException in case of a null connection
     */
    public ConnectionInvocationHandler(Connection connection,
            ConnectionPool pool)
    {
        if (connection == null)
        {
            throw new NullPointerException("connection is null");
        }

        this.connection = connection;
        this.pool = pool;
        this.inUse = false;
        this.leasedTimestamp = 0;
        this.closed = false;
    }


    /**
     * Dispatches method call to the connection pool if method is a close() invocation on the
     * connection object otherwise invokes the named method on the connection itself.
     *
     * @param proxy The proxy connection; returned to the pool on close().
     * @param method The method that is to be called on the connection.
     * @param args The method parameters.
     *
     * @return Object the return value from the method call. For close() the return object is null,
     * others are pass through the recevied value.
     *
     * @throws Throwable Generic exception will be propagated from the underlying method call.
     */
    public Object invoke(Object proxy, Method method, Object[] args)
    throws Throwable
    {
        Object result;

        // get the name of the method being called
        String name = method.getName();
        // if it's a close invocation, return the connection to the pool
        if (name.equals("close"))
        {
            // auto-commit is turned off before the connection goes back to the pool
            connection.setAutoCommit(false);
            // The proxy, not the raw connection, goes back to the pool, so later users still get
            // close() intercepted; the real connection stays open.
            pool.returnConnection((Connection)proxy);
            // close() returns void, so null is the only valid result.
            result = null;
        }
        else
        {
            // we're calling another method, so invoke that method
            try
            {
                // Every method other than close, isClosed included, goes straight to the wrapped
                // connection.
                result = method.invoke(connection, args);
            }
            catch (InvocationTargetException e)
            {
                // Rethrowing the cause lets callers catch the driver's own SQLException instead of
                // the reflection wrapper.
                throw e.getCause() != null ? e.getCause() : e;
            }
        }

        return result;
    }


    /**
     * marks the connection as not in use
     */
    synchronized void clearLease()
    {
        // The lease timestamp is left as it was, so getLastUse still reports the time of the last
        // lease.
        inUse = false;
    }


    /**
     * returns the real connection object
     */
    Connection getConnection()
    {
        return connection;
    }

    /** Closes connection.  Should only be called by the pool on shutdown. */
    void closeConnection()
    {
        if (connection != null)
        {
            try
            {
                connection.close();
                // The flag is set only when close succeeds; once set, validate returns false
                // without touching the database.
                closed = true;
            }
            catch (SQLException e)
            {
                throw new IllegalStateException("Couldn't close the pooled connection");
            }
        }
    }


    /**
     * Attempts to lease this database connection object.  If this is possible, true
     * is returned.  If this object is already leased, False is returned.
     *
     * @return bool this is true if leased was successful, and false otherwise.
     */
    public synchronized boolean lease()
    {
        // Synchronized, so two threads can never both lease the same handle.
        if (this.inUse)
        {
            return false;
        }
        else
        {
            this.inUse = true;
            this.leasedTimestamp = System.currentTimeMillis();
            return true;
        }
    }


    /** update lease in case of getConnection calls on the same handle */
    public synchronized void updateLease()
    {
        // A handle that is not leased keeps its old timestamp.
        if (!inUse)
            return;

        this.leasedTimestamp = System.currentTimeMillis();

    }


    /**
     * returns true if the database connection is good to use
     */
    public boolean validate()
    {
        // Checked first so no query is sent on a connection the pool has already closed.
        if (this.closed)
        {
            return false;
        }

        try
        {
            // A connection counts as good only if this query on c_repos_db_release succeeds; any
            // exception, including a missing table, marks it bad.
            Statement stmt = this.connection.createStatement();
            try
            {
                //execute something that won't change anything
                stmt.execute("select 1 from c_repos_db_release");
            }
            finally
            {
                stmt.close();
            }
            return true;
        }
        catch (Exception e)
        {
            //problem, this connection is not good
            System.out.println("Validate connection - connection is bad.");
            System.out.println("Connection error:" + e.getMessage());
            return false;
        }
    }


    /**
     * returns true if the connection is in use
     */
    public boolean isInUse()
    {
        return inUse;
    }

    /** returns the timestamp of the last lease */
    public long getLastUse()
    {
        return leasedTimestamp;
    }
}
