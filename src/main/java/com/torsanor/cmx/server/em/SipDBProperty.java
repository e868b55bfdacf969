package com.torsanor.cmx.server.em;

/**
 * A property read from a database: it records the kind of database ("MASTER" or "ORS"), its id,
 * and the table, column and row the value was read from (null when it was not read from a row).
 */
public class SipDBProperty extends SipProperty
{
    static final long serialVersionUID = 1;

    private String databaseType;
    private String databaseId;
    private String tableName;
    private String columnName;
    private String rowid;

    public SipDBProperty(String propName, String propValue, String displayName, String databaseType,
                         String databaseId, String tableName, String columnName, String rowid)
    {
        super(propName, propValue, displayName);
        this.databaseType = databaseType;
        this.databaseId = databaseId;
        this.tableName = tableName;
        this.columnName = columnName;
        this.rowid = rowid;
    }

    public String getDatabaseType()
    {
        return databaseType;
    }

    public String getDatabaseId()
    {
        return databaseId;
    }

    public String getTableName()
    {
        return tableName;
    }

    public String getColumnName()
    {
        return columnName;
    }

    public String getRowid()
    {
        return rowid;
    }
}
