/*
 * Wraps one real Connection in a dynamic proxy so that several pieces of code can share a single
 * transaction. On the proxy, close, commit, rollback and auto-commit calls only record intent, and
 * all other calls go to the real connection. The owner later calls commitTransaction, which
 * commits or rolls back according to those flags and then closes the real connection. The
 * constructor turns auto-commit off on the real connection so that nothing commits before then.
 */
package com.torsanor.cmx.server.datalayer;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class SingleTransactionConnectionHandler implements InvocationHandler
{
    private static final Logger log = Logger.getLogger( SingleTransactionConnectionHandler.class );

    private Connection wrappedConnection;
    private boolean autoCommit = true;
    private boolean commit = false;
    private boolean rollback = false;

    public Connection newProxyInstance()
    {
        // Uses the thread's context class loader to define the proxy class.
        return (Connection) Proxy.newProxyInstance( Thread.currentThread().getContextClassLoader(), new Class[] { Connection.class }, this );
    }

    public SingleTransactionConnectionHandler( Connection wrappedConnection )
        throws SQLException
    {
        this.wrappedConnection = wrappedConnection;
        this.wrappedConnection.setAutoCommit( false );
    }

    /**
     * Methods are matched by name only, so every overload, such as rollback with a Savepoint, just
     * sets the flag. isClosed answers false even after commitTransaction has closed the real
     * connection.
     */
    public Object invoke( Object proxy, Method method, Object[] args ) throws Throwable
    {
        String name = method.getName();
        if( name.equals( "close" ) )
        {
            return null;
        }
        if( name.equals( "getAutoCommit" ) )
        {
            return new Boolean( autoCommit );
        }
        if( name.equals( "setAutoCommit" ) )
        {
            autoCommit = ( (Boolean) args[0] ).booleanValue();
            return null;
        }
        if( name.equals( "commit" ) )
        {
            commit = true;
            return null;
        }
        if( name.equals( "rollback" ) )
        {
            rollback = true;
            return null;
        }
        if( name.equals( "isClosed" ) )
        {
            return new Boolean( false );
        }
        try
        {
            return method.invoke( wrappedConnection, args );
        }
        catch( InvocationTargetException e )
        {
            // Unwraps the reflection wrapper so callers see the original SQLException or other
            // exception.
            throw e.getTargetException();
        }
    }

    /**
     * For example, setAutoCommit(false) with no later commit means a rollback; any rollback call
     * wins regardless of commits.
     */
    public boolean isSetToRollback()
    {
        return rollback || (!commit && !autoCommit);
    }

    /**
     * Decides in order: a recorded rollback rolls back; otherwise a commit or auto-commit still on
     * commits; anything else rolls back. If that step fails, a rollback is tried and the original
     * exception rethrown, and the real connection is closed in every case.
     */
    public void commitTransaction()
        throws SQLException
    {
        try
        {
            if( rollback )
            {
                wrappedConnection.rollback();
            }
            else if( commit || autoCommit )
            {
                wrappedConnection.commit();
            }
            else
            {
                wrappedConnection.rollback();
            }
        }
        catch ( SQLException e )
        {
            try
            {
                wrappedConnection.rollback();
            }
            catch ( SQLException exc )
            {
                // Nothing we can really do here.
                log.warn( "Exception when rolling back connection:" + exc.getMessage() );
            }
            throw e;
        }
        finally
        {
            try
            {
                wrappedConnection.close();
            }
            catch( Exception exc )
            {
                // Nothing we can really do here.
                log.warn( "Exception when closing connection:" + exc.getMessage() );
            }
        }
    }

    public Connection getWrappedConnection()
    {
        return wrappedConnection;
    }
}
