/*
 * Declares the getters and setters for one row of the C_REPOS_DATABASE table, which the Database
 * director selects in full and sorts by DATABASE_DESC. The row id, create date, last update date
 * and updated-by values have getters only, so callers working through this interface can read them
 * but not change them.
 */
package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * This interface represents a data object of the type "Database" that is eqivalent to the
 * C_REPOS_DATABASE table.  It gives access to the information about a row of that table and
 * allows modification of that data.
 */
public interface ReposDatabaseDataObject extends DataObject
{

    /**
     * Declared here so that code holding only this interface type can still assign the row's key.
     */
    public void setPrimaryKey ( String key );

    /**
     * There is no setter for the row id in this interface.
     */
    public String getRowId ( );

    public Timestamp getCreateDate ( );

    public String getCreator ( );

    public void setCreator ( String creator );

    public Timestamp getLastUpdateDate ( );

    public String getUpdatedBy ( );

    public String getDatabaseHost ( );

    public void setDatabaseHost ( String databaseHost );

    public String getDatabaseName ( );

    public void setDatabaseName ( String databaseName );

    public String getDatabaseServer ( );

    public void setDatabaseServer ( String databaseServer );

    public String getDisplayName ( );

    public void setDisplayName ( String displayName );

    public String getStatus ( );

    public void setStatus ( String status );

    /**
     * The Integer values are boxed and may be null, so check before unboxing to int, or a
     * NullPointerException is thrown.
     */
    public Integer getMasterDatabaseIndicator ( );

    public void setMasterDatabaseIndicator ( Integer masterDatabaseIndicatorObject );

    public String getVersionType ( );

    public void setVersionType ( String versionType );

    public String getDatabaseType ( );

    public void setDatabaseType ( String databaseType );

    public String getMachineId ( );

    public void setMachineId ( String machineId );

    public Integer getSessionTimeout ( );

    public void setSessionTimeout ( Integer sessionTimeoutObject );

    public String getViewPrefix ( );

    public void setViewPrefix ( String viewPrefix );

    public Integer getGetListLimit ( );

    public void setGetListLimit ( Integer getListLimitObject );

    public Integer getLookupLimit ( );

    public void setLookupLimit ( Integer lookupLimitObject );

    public String getNullDisplay ( );

    public void setNullDisplay ( String nullDisplay );

    public Integer getDefaultPageSize ( );

    public void setDefaultPageSize ( Integer defaultPageSizeObject );

    /**
     * The connection URL, connection properties, user name and password are plain strings, and
     * nothing in this interface parses or checks them.
     */
    public String getConnectUrl ( );

    public void setConnectUrl ( String connectUrl );

    public String getConnectProperties ( );

    public void setConnectProperties ( String connectProperties );

    public String getUserName ( );

    public void setUserName ( String userName );

    public Integer getGenerateNumericKeysIndicator ( );

    public void setGenerateNumericKeysIndicator ( Integer generateNumericKeysIndicatorObject );

    public String getPassword ( );

    public void setPassword ( String password );

    public String getDatabaseId ( );

    public void setDatabaseId ( String databaseId );

    public String getConnectionType ( );

    /**
     * Like the other setters, this declares only a signature; any change tracking depends on the
     * implementing class.
     */
    public void setConnectionType ( String connectionType );


}
