/*
 * Maps one row of C_REPOS_MATCH_PATH_COMP_FILTER onto a data object that can be loaded from a JDBC
 * ResultSet, filled from XML attributes, serialized through Externalizable and written back by
 * commit. A row is identified by the match path component row id plus the filter column row id.
 * The first also serves as the base class primary key, and setPrimaryKey keeps the two in step.
 * Setters mark the object CHANGED only when the value differs. commit then picks an INSERT, DELETE
 * or UPDATE from the data status and moves the status on to EXISTING or NULL. Empty strings become
 * null after reads and before writes, and null fields are left out of INSERT and UPDATE column
 * lists.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConvertableDataObject;
import com.torsanor.util.StringUtil;
import com.torsanor.util.database.sql.DeleteStatementBuilder;
import com.torsanor.util.database.sql.InsertStatementBuilder;
import com.torsanor.util.database.sql.UpdateStatementBuilder;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Holds one filter row. The status kept by DataAccessObject (NEW, CHANGED, DELETED, EXISTING,
 * NULL) decides what commit sends to the database.
 */
public class ReposMatchPathComponentFilterDataAccessObject extends DataAccessObject 
implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable, ReposMatchPathComponentFilterDataObject
{
    private static Logger log = Logger.getLogger(ReposMatchPathComponentFilterDataAccessObject.class);
    
    /* Column Attributes */
    private String      mMatchPathComponentRowId =null;
    private Timestamp   mCreateDate   =null;              
    private String      mCreator      =null;              
    private Timestamp   mLastUpdateDate=null;             
    private String      mUpdatedBy    =null;              
    /**
     * Second half of the row key, stored in ROWID_FILTER_COLUMN. DELETE and UPDATE match on it
     * together with the component row id.
     */
    private String      mColumnRowId   =null;              
    private String      mValue        =null;              
    /**
     * Stored as an int in NOT_IN_IND, where true is written as 1 and false as 0. A null value
     * means the column is left out of INSERT and UPDATE.
     */
    private Boolean     mNotInIndicator =null;             
    
    /* Following are a list of constants that correspond to each column name. */
    public static final String ROWID_MATCH_PATH_COMPONENT   ="ROWID_MATCH_PATH_COMPONENT";
    public static final String CREATE_DATE    ="CREATE_DATE";
    public static final String CREATOR   ="CREATOR";
    public static final String LAST_UPDATE_DATE ="LAST_UPDATE_DATE";
    public static final String UPDATED_BY    ="UPDATED_BY";
    public static final String ROWID_FILTER_COLUMN    ="ROWID_FILTER_COLUMN";
    public static final String FILTER_VALUE         ="FILTER_VALUE";
    public static final String NOT_IN_IND ="NOT_IN_IND";
    
    /* Table name */
    public static final String C_REPOS_MATCH_PATH_COMP_FILTER="C_REPOS_MATCH_PATH_COMP_FILTER";
    
    /**
     * Every column starts as null except the creator, which starts as "CMX".
     */
    public ReposMatchPathComponentFilterDataAccessObject(DataObjectType dataObjectFactory)
    {
        super(dataObjectFactory);
        
        mMatchPathComponentRowId =null;      
	      mCreateDate=null;         
	      mCreator         ="CMX";
	      mLastUpdateDate  = null;
	      mUpdatedBy   = null;
	      mColumnRowId =null;
	      mValue      =null;
	      mNotInIndicator      =null;
    }
    

    public ReposMatchPathComponentFilterDataAccessObject(DataObjectType data, String rowId)
    {
        this(data);
        // setPrimaryKey also copies the key into mMatchPathComponentRowId.
        setPrimaryKey(rowId);
    }
    
    public ReposMatchPathComponentFilterDataAccessObject()
    {
        this(DataObjectType.MATCH_PATH_COMPONENT_FILTER);
    }

    public ReposMatchPathComponentFilterDataAccessObject(String rowId)
    {
        this(DataObjectType.MATCH_PATH_COMPONENT_FILTER,rowId);
    }

    
    /**
     * Two objects are equal when both have a primary key and their full keys match; otherwise only
     * the same instance is equal. For example, component "R1" with column "C1" gives "R1C1" on
     * both sides.
     */
    public boolean equals(Object o)
    {
        if (o instanceof ReposMatchPathComponentFilterDataAccessObject)
        {
            ReposMatchPathComponentFilterDataAccessObject that = (ReposMatchPathComponentFilterDataAccessObject)o;
            
            // Note that this is one of the few times that it is acceptable to compare super-keys.  Examine your need carefully before using
            // this elsewhere in your code.
            if (that.getPrimaryKey() != null && this.getPrimaryKey() != null)
                return that.getFullPrimaryKey().equals(this.getFullPrimaryKey());
            else
                return that == this;
        }
        else
            return false;        
    }
    
    public void setToInitialValues()
    {
        if (mMatchPathComponentRowId == null) mMatchPathComponentRowId = null;
	if (mCreateDate == null) mCreateDate = null;
	if (mCreator == null) mCreator = null;
	if (mLastUpdateDate == null) mLastUpdateDate = null;
	if (mUpdatedBy == null) mUpdatedBy = null;
	if (mColumnRowId == null) mColumnRowId = null;
	if (mValue == null) mValue = null;
	if (mNotInIndicator == null) mNotInIndicator = null;
    }
    
    /**
     * Forces this DAO to this EXISTING state.
     */
    public void forceExisting()
    {
        // After the base class sets the status, the creator is cleared. A later UPDATE also forces
        // it to null, so CREATOR stays out of the SET list.
        super.forceExisting();
        mCreator = null;
    }

    /**
     * Returns the full primary key.
     */
    public String getFullPrimaryKey()
    {
        // Joins the base key and the filter column row id by string concatenation. Key "R1" with
        // column "C1" gives "R1C1", while a null column gives "R1null".
        String ret = getPrimaryKey();
        ret += mColumnRowId;
        return ret;
    }
    
    /**
     * Converts this object into an xml representation
     * note that this function is not yet implemented
     */    
    public Element toXml(Document targetDocument)
    {
        return null;
    }
    
    public void fromXml(Element xmlElement)
    {
        // DOM getAttribute returns an empty string for a missing attribute, so each empty result
        // is stored as null. CREATOR is the exception and falls back to "CMX", as in the
        // constructor.
        String temp;
        temp = xmlElement.getAttribute(ROWID_MATCH_PATH_COMPONENT);
        if (temp.length() > 0)
	{
            mMatchPathComponentRowId = temp;
	}
        else
	{
            mMatchPathComponentRowId = null;
	}

        temp = xmlElement.getAttribute(CREATE_DATE);
        if (temp.length() > 0)
	{
            mCreateDate = null;
	}
        else
	{
            mCreateDate = null;
	}

        temp = xmlElement.getAttribute(CREATOR);
        if (temp.length() > 0)
	{
            mCreator = temp;
	}
        else
	{
            mCreator = "CMX";
	}

        temp = xmlElement.getAttribute(LAST_UPDATE_DATE);
        if (temp.length() > 0)
	{
            mLastUpdateDate = null;
	}
        else
	{
            mLastUpdateDate = null;
	}

        temp = xmlElement.getAttribute(UPDATED_BY);
        if (temp.length() > 0)
	{
            mUpdatedBy = temp;
	}
        else
	{
            mUpdatedBy = null;
	}

        temp = xmlElement.getAttribute(ROWID_FILTER_COLUMN);
        if (temp.length() > 0)
	{
            mColumnRowId = temp;
	}
        else
	{
            mColumnRowId = null;
	}

        temp = xmlElement.getAttribute(FILTER_VALUE);
        if (temp.length() > 0)
	{
            mValue = temp;
	}
        else
	{
            mValue = null;
	}

        temp = xmlElement.getAttribute(NOT_IN_IND);
        if (temp.length() > 0)
	{
            mNotInIndicator = null;
	}
        else
	{
            mNotInIndicator = null;
	}

        // The component row id becomes the primary key, and the object is marked EXISTING. A
        // commit straight afterwards therefore writes nothing until a setter changes a value.
        super.setPrimaryKey(mMatchPathComponentRowId.toString());
        markAsExisting();

    }
    
    public void commit(ConnectionData conData, Connection conn)
    throws SQLException, DataAccessException
    {
        log.debug("Executing commit (current status = " + getDataStatus() + ") on "+getDataAccessObjectDescription());
        // Unchanged rows skip the database entirely.
        if (getDataStatus().equals(DataStatus.EXISTING))
        {
            log.debug("Hasn't changed, so doesn't need committing.");
            return;
        }
        else if (getDataStatus().equals(DataStatus.NULL))
        {
            throw new DataAccessException("This data object has no valid data.  It cannot be commited: "+getDataAccessObjectDescription(),log);
        }
        else if (getDataStatus().equals(DataStatus.NEW) && 
	   (mMatchPathComponentRowId			==null  || 
	     keyType==1 && mMatchPathComponentRowId.toString().equals("")
	   ))
        {
            // A NEW row with no component row id gets a generated one. This also applies when
            // keyType is 1 and the id is empty. The id goes through setPrimaryKey, so both the
            // base key and the field hold it before the INSERT is built.
            setPrimaryKey(generateNewRowId(conData, conn));
        }
        PreparedStatement pStatement=null;
        String query=null;
        try 
            {
            // The timestamp is set before the status branch, so both INSERT and UPDATE carry
            // LAST_UPDATE_DATE; DELETE does not use it.
            mLastUpdateDate = new Timestamp((new Date()).getTime());
            if (getDataStatus().equals(DataStatus.NEW))
            {
                // On insert, the creator and the updater are both the modifying user, overwriting
                // any creator set earlier.
                mCreator = getModifyingUser();
                mUpdatedBy = getModifyingUser();
                InsertStatementBuilder insertStatement=getBuilderFactory().createInsertStatementBuilder();
                insertStatement.setTableToInsertInto(C_REPOS_MATCH_PATH_COMP_FILTER);

                // Empty strings are turned into null here so that the presence tests below drop
                // those columns from the statement.
                if (mMatchPathComponentRowId!=null && mMatchPathComponentRowId.equals("")) mMatchPathComponentRowId=null;
                if (mCreator!=null && mCreator.equals("")) mCreator=null;
                if (mUpdatedBy!=null && mUpdatedBy.equals("")) mUpdatedBy=null;
                if (mColumnRowId!=null && mColumnRowId.equals("")) mColumnRowId=null;
                if (mValue!=null && mValue.equals("")) mValue=null;
         
                // The column list and the parameter bindings below must use the same order and the
                // same null tests. Otherwise values would bind to the wrong columns. CREATE_DATE
                // is never sent on insert.
                if (mMatchPathComponentRowId != null) insertStatement.addToColumnList(ROWID_MATCH_PATH_COMPONENT);
                if (mCreator != null) insertStatement.addToColumnList(CREATOR);
                if (mLastUpdateDate != null) insertStatement.addToColumnList(LAST_UPDATE_DATE);
                if (mUpdatedBy != null) insertStatement.addToColumnList(UPDATED_BY);
                if (mColumnRowId != null) insertStatement.addToColumnList(ROWID_FILTER_COLUMN);
                if (mValue != null) insertStatement.addToColumnList(FILTER_VALUE);
                if (mNotInIndicator != null) insertStatement.addToColumnList(NOT_IN_IND);
                pStatement = insertStatement.getPreparedStatement(conn);
                query=insertStatement.getPreparedStatementQuery();
                int columnCounter=1;
                logObjectValues();
                // JDBC parameters count from 1. For example, with value null and the other six
                // set, NOT_IN_IND binds at index 6.
                if (mMatchPathComponentRowId != null) pStatement.setString(columnCounter++,mMatchPathComponentRowId);
                if (mCreator != null) pStatement.setString(columnCounter++,mCreator);
                if (mLastUpdateDate != null) pStatement.setTimestamp(columnCounter++,mLastUpdateDate);
                if (mUpdatedBy != null) pStatement.setString(columnCounter++,mUpdatedBy);
                if (mColumnRowId != null) pStatement.setString(columnCounter++,mColumnRowId);
                if (mValue != null) pStatement.setString(columnCounter++,mValue);
                if (mNotInIndicator != null) pStatement.setInt(columnCounter++,(mNotInIndicator.booleanValue()?1:0));

                int count=pStatement.executeUpdate();
                if (count <= 0)
                {
                    // An INSERT that touches no row is treated as a failure.
                    throw new DataAccessException("dataObject insert failed: count = "+count,log);
                }

                
                // The row id used, given or generated, becomes the primary key, and the row is now
                // EXISTING.
                super.setPrimaryKey(mMatchPathComponentRowId.toString());
                markAsExisting();
            }
            else if (getDataStatus().equals(DataStatus.DELETED))
            {
                DeleteStatementBuilder deleteStatement = getBuilderFactory().createDeleteStatementBuilder();
                deleteStatement.setTableToDeleteFrom(C_REPOS_MATCH_PATH_COMP_FILTER);
                
                // The row is matched on both key columns, with each value padded by padString to
                // StringUtil.ROWID_LENGTH.
                StringBuffer query1 = new StringBuffer("ROWID_MATCH_PATH_COMPONENT = ?");
                
                query1.append(" AND ROWID_FILTER_COLUMN = ?");
                
                deleteStatement.getWhereClause().setClause(query1.toString());
                pStatement = deleteStatement.getPreparedStatement(conn);
                query=deleteStatement.getPreparedStatementQuery();
                int columnCounter=1;

                logObjectValues();
                pStatement.setString(columnCounter++,
                        	padString(mMatchPathComponentRowId,StringUtil.ROWID_LENGTH)   );

                pStatement.setString(columnCounter++,
                        	padString(mColumnRowId,StringUtil.ROWID_LENGTH)   );

                int count=pStatement.executeUpdate();
                // Unlike insert and update, a DELETE that removes no row is only logged. The
                // object still goes to NULL.
                if (count <= 0)
                {
                    log.error("dataObject delete failed: count = "+count);
                }

                

                // After deletion the object holds no valid data, so a further commit throws.
                markAsNull();
            }
            else if (getDataStatus().equals(DataStatus.CHANGED))
            {

                if (mMatchPathComponentRowId !=null && mMatchPathComponentRowId.equals("")) mMatchPathComponentRowId =null;
                if (mCreator !=null && mCreator.equals("")) mCreator =null;
                if (mUpdatedBy !=null && mUpdatedBy.equals("")) mUpdatedBy =null;
                if (mColumnRowId !=null && mColumnRowId.equals("")) mColumnRowId =null;
                if (mValue !=null && mValue.equals("")) mValue =null;
         
                // Clearing the creator keeps CREATOR out of the SET list, leaving the stored
                // creator untouched. The updater becomes the modifying user.
                mCreator        =   null;
                mUpdatedBy      =   getModifyingUser();
                
                UpdateStatementBuilder updateStatement = getBuilderFactory().createUpdateStatementBuilder();
                updateStatement.setTableToUpdate(C_REPOS_MATCH_PATH_COMP_FILTER);
                StringBuffer query1 = new StringBuffer("ROWID_MATCH_PATH_COMPONENT = ?");
                query1.append(" AND ROWID_FILTER_COLUMN = ?");
                updateStatement.getWhereClause().setClause(query1.toString());

                // The SET list also includes the two key columns when they are non-null, with the
                // same ordering rule as the insert.
                if (mMatchPathComponentRowId != null) updateStatement.addColumn(ROWID_MATCH_PATH_COMPONENT);
                if (mCreator != null) updateStatement.addColumn(CREATOR);
                if (mLastUpdateDate != null) updateStatement.addColumn(LAST_UPDATE_DATE);
                if (mUpdatedBy != null) updateStatement.addColumn(UPDATED_BY);
                if (mColumnRowId != null) updateStatement.addColumn(ROWID_FILTER_COLUMN);
                if (mValue != null) updateStatement.addColumn(FILTER_VALUE);
                if (mNotInIndicator != null) updateStatement.addColumn(NOT_IN_IND);
                
                pStatement = updateStatement.getPreparedStatement(conn);
                query=updateStatement.getPreparedStatementQuery();
                int columnCounter=1;

                logObjectValues();
                if (mMatchPathComponentRowId != null) pStatement.setString(columnCounter++,mMatchPathComponentRowId);
                if (mCreator != null) pStatement.setString(columnCounter++,mCreator);
                if (mLastUpdateDate != null) pStatement.setTimestamp(columnCounter++,mLastUpdateDate);
                if (mUpdatedBy != null) pStatement.setString(columnCounter++,mUpdatedBy);
                if (mColumnRowId != null) pStatement.setString(columnCounter++,mColumnRowId);
                if (mValue != null) pStatement.setString(columnCounter++,mValue);
                if (mNotInIndicator != null) pStatement.setInt(columnCounter++,(mNotInIndicator.booleanValue()?1:0));

                // The WHERE parameters follow the SET parameters. For example, with five SET
                // columns the key values bind at 6 and 7. The first WHERE value comes from
                // getPrimaryKey rather than the field.
                pStatement.setString(columnCounter++,
                        	padString(getPrimaryKey(),StringUtil.ROWID_LENGTH)   );

                pStatement.setString(columnCounter++,
                        	padString(mColumnRowId,StringUtil.ROWID_LENGTH)   );

                int count=pStatement.executeUpdate();
                if (count <= 0)
                {
                    throw new DataAccessException("dataObject update failed: count = "+count,log);
                }
                
                markAsExisting();
            }
    		} 
        catch (SQLException ex)
        {
            // SQL errors are wrapped with the query text. That text is null if the failure came
            // before a statement builder produced it.
            throw new DataAccessException("SIP-05001",null,query,ex);
    		} 
        finally 
    		{
            try 
            {
                // The statement is closed on every path. A failure to close is only logged, so it
                // does not replace an exception already being thrown.
                if (pStatement != null) pStatement.close();
    		    } 
            catch (SQLException sqlEx) 
	{
                log.warn("Failure when trying to close statement during commit",sqlEx);
            }
    		}
    }

    public void populate(ResultSet data)
    throws SQLException, DataAccessException
    {
        // Key columns are trimmed. wasNull is checked after each read because the getters cannot
        // distinguish SQL NULL for every type.
        mMatchPathComponentRowId   = data.getString(ROWID_MATCH_PATH_COMPONENT).trim();
        if (data.wasNull()) mMatchPathComponentRowId = null;
        
        mCreateDate= data.getTimestamp(CREATE_DATE);
        if (data.wasNull()) mCreateDate = null;
        
        mCreator   = data.getString(CREATOR);
        if (data.wasNull()) mCreator  = null;
        
        mLastUpdateDate   = data.getTimestamp(LAST_UPDATE_DATE);
        if (data.wasNull()) mLastUpdateDate  = null;
        
        mUpdatedBy = data.getString(UPDATED_BY);
        if (data.wasNull()) mUpdatedBy = null;
        
        mColumnRowId  = data.getString(ROWID_FILTER_COLUMN).trim();
        if (data.wasNull()) mColumnRowId  = null;
        
        mValue= data.getString(FILTER_VALUE);
        if (data.wasNull()) mValue  = null;
        
        // Any nonzero NOT_IN_IND reads as true and 0 reads as false. SQL NULL is caught by the
        // wasNull check that follows.
        mNotInIndicator   = new Boolean((data.getInt(NOT_IN_IND)!=0)?true:false);
        if (data.wasNull()) mNotInIndicator  = null;
        
        
        // Empty strings are stored as null, the same normalization commit applies before writing.
        if (mMatchPathComponentRowId !=null && mMatchPathComponentRowId.equals("")) mMatchPathComponentRowId =null;
        if (mCreator !=null && mCreator.equals("")) mCreator =null;
        if (mUpdatedBy !=null && mUpdatedBy.equals("")) mUpdatedBy =null;
        if (mColumnRowId !=null && mColumnRowId.equals("")) mColumnRowId =null;
        if (mValue !=null && mValue.equals("")) mValue =null;
         
        // A loaded row becomes EXISTING with the component row id as its key, so commit leaves it
        // alone until a setter changes it.
        setPrimaryKey(mMatchPathComponentRowId.toString());
        markAsExisting();
        clearOldStatus();
    }
    
    private byte[] byteArray(Blob b)
    throws SQLException
    {
        // A null Blob gives null. Blob positions start at 1, and the length is cast to int.
        if (b==null) return null;
        
        return b.getBytes(1,(int)b.length());
    }
    
    /* different from the base class b/c of mMatchPathComponentRowId */
    public void setPrimaryKey(String primaryKey)
    {
        // The base key and the component row id field are kept identical.
        super.setPrimaryKey(primaryKey);
        mMatchPathComponentRowId=primaryKey;
    }

    public void writeExternal(ObjectOutput out)
    throws IOException
    {
        // Base state goes first, then the fields in a fixed order. readExternal must read them
        // back in exactly this order.
        super.writeExternal(out);
        out.writeObject(mMatchPathComponentRowId);
        out.writeObject(mCreateDate);
        out.writeObject(mCreator);
        out.writeObject(mLastUpdateDate);
        out.writeObject(mUpdatedBy);
        out.writeObject(mColumnRowId);
        out.writeObject(mValue);
        // The Boolean is written as a presence byte, followed by a value byte only when present.
        // null is written as 0, true as 1,1 and false as 1,0.
        if (mNotInIndicator==null) out.writeByte(0);
        else {
            out.writeByte(1);
            out.writeByte(mNotInIndicator.booleanValue()?1:0);
        }

        
    }

    public void readExternal(ObjectInput in) 
    throws IOException, ClassNotFoundException
    {
        super.readExternal(in);
        mMatchPathComponentRowId = (String)in.readObject();
        mCreateDate = (Timestamp)in.readObject();
        mCreator = (String)in.readObject();
        mLastUpdateDate = (Timestamp)in.readObject();
        mUpdatedBy = (String)in.readObject();
        mColumnRowId = (String)in.readObject();
        mValue = (String)in.readObject();
        // This mirrors writeExternal: a second byte is read only when the presence byte is 1.
        byte notNull=in.readByte();
        mNotInIndicator = (notNull==1)?new Boolean(in.readByte()!=0):null;

        
    }

    /**
     * Returns mMatchPathComponentRowId.
     */
    public String getMatchPathComponentRowId()
    {
        return mMatchPathComponentRowId;
    }

    /**
     * Sets mMatchPathComponentRowId.
     */
    public void setMatchPathComponentRowId(String value)
    {
        // The status changes only on a real change. Setting "X" over "X" does nothing, while
        // setting null over "X" marks the object CHANGED. Unlike setPrimaryKey, this leaves the
        // base key alone.
        if (value != mMatchPathComponentRowId && (value == null || !value.equals(mMatchPathComponentRowId)))
        {
            mMatchPathComponentRowId = value;
            markAsChanged();
        }
    }
    
    /**
     * Returns mCreateDate.
     */
    public java.sql.Timestamp getCreateDate()
    {
        return mCreateDate;
    }

    /**
     * Returns mCreator.
     */
    public String getCreator()
    {
        return mCreator;
    }

    /**
     * Sets mCreator.
     */
    public void setCreator(String cr)
    {
        // Same change test as the other setters. A later commit overrides the creator in both the
        // NEW and the CHANGED branch.
        if (cr != mCreator && (cr == null || !cr.equals(mCreator)))
        {
            mCreator = cr;
            markAsChanged();
        }
    }

    /**
     * Returns mLastUpdateDate.
     */
    public java.sql.Timestamp getLastUpdateDate()
    {
        return mLastUpdateDate;
    }

    /**
     * Returns mUpdatedBy.
     */
    public String getUpdatedBy()
    {
        return mUpdatedBy;
    }

    public String getColumnRowId()
    {
        return mColumnRowId;
    }

    /**
     * Sets mColumnRowId.
     */
    public void setColumnRowId(String value)
    {
        // Changing this alters the key used in the WHERE clause of the next DELETE or UPDATE.
        if (value != mColumnRowId && (value == null || !value.equals(mColumnRowId)))
        {
            mColumnRowId = value;
            markAsChanged();
        }
    }
    /**
     * Returns mValue.
     */
    public String getValue()
    {
        return mValue;
    }

    /**
     * Sets mValue.
     */
    public void setValue(String value)
    {
        if (value != mValue && (value == null || !value.equals(mValue)))
        {
            mValue = value;
            markAsChanged();
        }
    }
    public Boolean getNotInIndicator()
    {
        return mNotInIndicator;
    }

    /**
     * Sets mNotInIndicator.
     */
    public void setNotInIndicator(Boolean value)
    {
        // Boolean.equals compares values, so two different Boolean instances holding true count as
        // unchanged.
        if (value != mNotInIndicator && (value == null || !value.equals(mNotInIndicator)))
        {
            mNotInIndicator = value;
            markAsChanged();
        }
    }
    
    private void logObjectValues()
    {
        // The dump is built only when debug logging is on. It lists every column except
        // CREATE_DATE, printing null fields as "null".
        if (log.isDebugEnabled())
        {
            StringBuffer sb = new StringBuffer();
            sb.append(C_REPOS_MATCH_PATH_COMP_FILTER);
            sb.append("[ ");
            sb.append(ROWID_MATCH_PATH_COMPONENT);
            sb.append('=');
            if (mMatchPathComponentRowId == null ) 
                sb.append("null");
            else 
                sb.append(mMatchPathComponentRowId.toString());
            sb.append(' ');
            sb.append(CREATOR);
            sb.append('=');
            if (mCreator == null ) 
                sb.append("null");
            else 
                sb.append(mCreator.toString());
            sb.append(' ');
            sb.append(LAST_UPDATE_DATE);
            sb.append('=');
            if (mLastUpdateDate == null ) 
                sb.append("null");
            else 
                sb.append(mLastUpdateDate.toString());
            sb.append(' ');
            sb.append(UPDATED_BY);
            sb.append('=');
            if (mUpdatedBy == null ) 
                sb.append("null");
            else 
                sb.append(mUpdatedBy.toString());
            sb.append(' ');
            sb.append(ROWID_FILTER_COLUMN);
            sb.append('=');
            if (mColumnRowId == null ) 
                sb.append("null");
            else 
                sb.append(mColumnRowId.toString());
            sb.append(' ');
            sb.append(FILTER_VALUE);
            sb.append('=');
            if (mValue == null ) 
                sb.append("null");
            else 
                sb.append(mValue.toString());
            sb.append(' ');
            sb.append(NOT_IN_IND);
            sb.append('=');
            if (mNotInIndicator == null ) 
                sb.append("null");
            else 
                sb.append(mNotInIndicator.toString());
            sb.append(' ');
            sb.append("]");
            log.debug(sb.toString());
        }
    }
}
