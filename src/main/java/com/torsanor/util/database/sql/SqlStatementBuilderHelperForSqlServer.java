package com.torsanor.util.database.sql;

import com.torsanor.util.StringUtil;
import com.torsanor.util.database.DatabaseType;

import java.io.Serializable;

/**
 * Creates the SQL Server specific parts of SQL statements.
 */
public class SqlStatementBuilderHelperForSqlServer extends
                                                   SqlStatementBuilderHelperForGenericDb implements
                                                                                        Serializable {

    private static final long serialVersionUID = 3717501270197439586L;


    /**
     * @implements SqlStatementBuilderHelper#getDatabaseType()
     */
    public DatabaseType getDatabaseType() {
        return DatabaseType.SQLSERVER;
    }

    /**
     * Prepares a queries "from list" for working through a database link. This would be different
     * if the query was executing locally or using a database link.
     */
    public SelectStatementBuilder createQueryForDatabaseLinkQuery( SelectStatementBuilder query ) {
        if ( query.getDatabaseLinkName() == null ) {
            return query;
        }

        // create new query, with difference in fromlist (OPENQUERY)
        SelectStatementBuilder newQuery = query.createNewInstance();

        // make a copy to remove database link name
        SelectStatementBuilder queryCopy = new SelectStatementBuilder( query );
        // Only the copy loses the link name. The original still supplies the name written into
        // OPENQUERY.
        queryCopy.setDatabaseLinkName( null );

        StringBuffer fromList = new StringBuffer();
        fromList.append( "OPENQUERY( \"" );
        fromList.append( query.getDatabaseLinkName() );
        fromList.append( "\", '" );
        // Single quotes in the inner statement are doubled because it sits inside a quoted
        // literal, e.g. 'x' becomes ''x''.
        fromList.append( StringUtil.replace( queryCopy.getSqlStatement(), "\'", "\'\'" ) );
        fromList.append( "' )" );
        newQuery.setFromList( fromList.toString() );

        return newQuery;
    }

}
