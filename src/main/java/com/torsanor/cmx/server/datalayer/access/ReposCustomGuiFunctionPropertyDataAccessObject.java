/*
 * Represents one row of C_REPOS_CUST_GUI_FUNC_PROP and saves it back: a function id, a property
 * name and a property value. Rows come in through populate from a ResultSet or fromXml from DOM
 * attributes, and both mark the object as existing. Setters mark it changed only when a value
 * really differs. commit then picks an insert, delete or update from the data status. The primary
 * key and mFunctionId are kept in step by the overridden setPrimaryKey. Deletes and updates find
 * the row by function id plus property name, and setName remembers the first loaded name so an
 * update can still find a renamed row.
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
import java.sql.Statement;
import java.sql.Types;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ReposCustomGuiFunctionPropertyDataAccessObject
    extends DataAccessObject
    implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable, ReposCustomGuiFunctionPropertyDataObject
{
    private static Logger log = Logger.getLogger(ReposCustomGuiFunctionPropertyDataAccessObject.class);

    /**
     * Holds the ROWID_CUST_FUNCTION column and also serves as the object's primary key, because
     * the overridden setPrimaryKey assigns it whenever the key is set.
     */
    private String mFunctionId = null;
    private String mName = null;
    private String mValue = null;
    /**
     * Holds the property name as it was before the first setName call. The update's WHERE clause
     * uses it so a renamed property still matches its stored row, and it is reset to null after a
     * successful insert or update.
     */
    private String mLoadedName = null;

    public static final String ROWID_CUST_FUNCTION = "ROWID_CUST_FUNCTION";
    public static final String PROPERTY_NAME = "PROPERTY_NAME";
    public static final String PROPERTY_VALUE = "PROPERTY_VALUE";

    public static final String C_REPOS_CUST_GUI_FUNC_PROP = "C_REPOS_CUST_GUI_FUNC_PROP";

    public ReposCustomGuiFunctionPropertyDataAccessObject(DataObjectType dot)
    {
        super(dot);

        mFunctionId = null;
        mName = null;
        mValue = null;
    }

    public ReposCustomGuiFunctionPropertyDataAccessObject(DataObjectType dot, String rowid)
    {
        this(dot);
        // This calls the overridden setPrimaryKey, so the rowid also becomes the function id.
        setPrimaryKey(rowid);
    }

    /** It is recommended that you use the "public DataObject createDataObject()"
     * method of the relevant DataAccessObjectDirector to create a data object, instead
     * of this constructor.  */
    public ReposCustomGuiFunctionPropertyDataAccessObject()
    {
        this(DataObjectType.CUSTOM_GUI_FUNCTION_PROPERTY);
    }

    /** It is recommended that you use the "public DataObject createDataObject(String guid)"
     * method of the relevant DataAccessObjectDirector to create a data object, instead
     * of this constructor.  */
    public ReposCustomGuiFunctionPropertyDataAccessObject(String guid)
    {
        this(DataObjectType.CUSTOM_GUI_FUNCTION_PROPERTY, guid);
    }

    /**
     * Objects that both have primary keys are equal when their key plus property name match, so
     * two properties of one function differ. If either key is null, only the same instance counts
     * as equal.
     */
    @Override
    public boolean equals(Object otherObject)
    {
        if (otherObject instanceof ReposCustomGuiFunctionPropertyDataAccessObject)
        {
            ReposCustomGuiFunctionPropertyDataAccessObject d = (ReposCustomGuiFunctionPropertyDataAccessObject) otherObject;

            if (d.getPrimaryKey() != null && getPrimaryKey() != null)
            {
                return d.getFullPrimaryKey().equals(getFullPrimaryKey());
            }
            else
            {
                return d == this;
            }
        }
        else
        {
            return false;
        }
    }

    public void setToInitialValues()
    {
        if (mFunctionId == null)
        {
            mFunctionId = null;
        }
        if (mName == null)
        {
            mName = null;
        }
        if (mValue == null)
        {
            mValue = null;
        }
    }
    /**
     * Returns the "full" primary key of the object, the primary key
     * followed by the property name, which is used to compare objects
     * of this type.
     */
    public String getFullPrimaryKey()
    {
    	// The name is appended by string concatenation, so primary key "R1" with name "color"
    	// gives "R1color", and a null name gives "R1null".
    	String key = getPrimaryKey();
	    key += mName;
    	return key;
    }

    public Element toXml(Document document)
    {
        return null;
    }

    public void fromXml(Element node)
    {
        // A DOM getAttribute call gives an empty string for an absent attribute, so each missing
        // or empty attribute leaves its field null.
        String value = node.getAttribute(ROWID_CUST_FUNCTION);
        if (value.length() > 0)
        {
            this.mFunctionId = value;
        }
        else
        {
            this.mFunctionId = null;
        }
        value = node.getAttribute(PROPERTY_NAME);
        if (value.length() > 0)
        {
            this.mName = value;
        }
        else
        {
            this.mName = null;
        }
        value = node.getAttribute(PROPERTY_VALUE);
        if (value.length() > 0)
        {
            this.mValue = value;
        }
        else
        {
            this.mValue = null;
        }
        // This calls the superclass directly because mFunctionId is already assigned, and the
        // override would only assign it again.
        super.setPrimaryKey(this.mFunctionId);

        // Marking the object as existing makes commit skip it until a setter changes something.
        markAsExisting();
    }
    /**
     * This method is responsible for saving any changes made to the object.
     * Depending on the data status, the row is inserted, deleted or updated.
     */
    public void commit (
            ConnectionData connectionData,
            Connection connection)
        throws SQLException, DataAccessException
    {
        // The steps run in a fixed order: an existing object returns at once, a NULL object is
        // rejected, a new object without an id gets one, and then exactly one DML branch runs for
        // the status.
        log.debug("Executing commit (current status = " + getDataStatus() + ") on " + getDataAccessObjectDescription());

        if(getDataStatus().equals(DataStatus.EXISTING)){
            log.debug("Hasn't changed, so doesn't need committing.");
            return;
        }

        if (getDataStatus().equals(DataStatus.NULL))
		{
			throw new DataAccessException(
					"This data object has no valid data.  It cannot be commited: "
							+ this.getDataAccessObjectDescription(), log);
		}
        // A new object with no function id gets a generated row id, and so does one with an empty
        // id when keyType is 1. Since setPrimaryKey is overridden, this also fills mFunctionId
        // before the insert binds it.
        if (getDataStatus().equals(DataStatus.NEW) &&
           (this.mFunctionId == null || (keyType == 1 && this.mFunctionId.toString().equals(""))))
        {
            setPrimaryKey(generateNewRowId(connectionData, connection));
        }
        Statement stmt = null;
        String dmlStmt = null;
        try
        {
            if (getDataStatus().equals(DataStatus.NEW))
            {
                InsertStatementBuilder qb = getBuilderFactory().createInsertStatementBuilder();
                qb.setTableToInsertInto(C_REPOS_CUST_GUI_FUNC_PROP);
                // Empty strings become null so they are left out of the column list. The column
                // list and the parameter binding below use the same null tests, so the
                // placeholders line up with the bound values in order.
                if(this.mFunctionId != null && this.mFunctionId.equals("")) this.mFunctionId = null;
                if(this.mName != null && this.mName.equals("")) this.mName = null;
                if(this.mValue != null && this.mValue.equals("")) this.mValue = null;
                if (this.mFunctionId != null) qb.addToColumnList(ROWID_CUST_FUNCTION);
                if (this.mName != null) qb.addToColumnList(PROPERTY_NAME);
                if (this.mValue != null) qb.addToColumnList(PROPERTY_VALUE);
                PreparedStatement ps = qb.getPreparedStatement(connection);
                // The SQL text is kept in dmlStmt so a failure can report it in the wrapping
                // DataAccessException.
                dmlStmt = qb.getPreparedStatementQuery();
                stmt = ps;
                int pos = 1;
    	        logObjectValues();

                if (this.mFunctionId != null) ps.setString(pos++, this.mFunctionId);
                if (this.mName != null) ps.setString(pos++, this.mName);
                if (this.mValue != null) ps.setString(pos++, this.mValue);

                int nRows = ps.executeUpdate();

                if (nRows <= 0)
                {
                    throw new DataAccessException("dataObject insert failed: count = " + nRows, log);
                }
                // The primary key is set again from the inserted id. mLoadedName is cleared so a
                // later rename is measured from the stored name.
                super.setPrimaryKey(this.mFunctionId.toString());
                mLoadedName = null;
                markAsExisting();
            }
            else if (getDataStatus().equals(DataStatus.DELETED))
            {
                DeleteStatementBuilder qb = getBuilderFactory().createDeleteStatementBuilder();
                qb.setTableToDeleteFrom(C_REPOS_CUST_GUI_FUNC_PROP);      
                // Like the update, the delete finds the row by function id and property name, not
                // by the function id alone.
                StringBuffer whereClause = new StringBuffer(ROWID_CUST_FUNCTION + " = ?");
                whereClause.append(" AND " + PROPERTY_NAME + " = ?");
                qb.getWhereClause().setClause(whereClause.toString());
                PreparedStatement ps = qb.getPreparedStatement(connection);
                dmlStmt = qb.getPreparedStatementQuery();
                stmt = ps;
                int pos = 1;
    	        logObjectValues();

                // Both WHERE values go through padString, using StringUtil.ROWID_LENGTH for the id
                // and 14 for the name. These are the same widths the update's WHERE parameters
                // use.
                ps.setString(pos++, padString(this.mFunctionId, StringUtil.ROWID_LENGTH));
                ps.setString(pos++, padString(this.mName, 14));

                // execute the delete statement
                int nRows = ps.executeUpdate();

                // A delete that matches no row is only logged, not thrown. The object still moves
                // to NULL status, so committing it again throws.
                if (nRows <= 0)
                {
                    log.error("dataObject delete failed: count = " + nRows);
                }
                markAsNull();
            }
            else if (getDataStatus().equals(DataStatus.CHANGED))
            {
                if(this.mFunctionId != null && this.mFunctionId.equals("")) this.mFunctionId = null;
                if(this.mName != null && this.mName.equals("")) this.mName = null;
                if(this.mValue != null && this.mValue.equals("")) this.mValue = null;
                UpdateStatementBuilder qb = getBuilderFactory().createUpdateStatementBuilder();
                qb.setTableToUpdate(C_REPOS_CUST_GUI_FUNC_PROP);
                StringBuffer whereClause = new StringBuffer(ROWID_CUST_FUNCTION + " = ?");
                whereClause.append(" AND " + PROPERTY_NAME + " = ?");
                qb.getWhereClause().setClause(whereClause.toString());
                // Function id and name go into the SET list only when non-null, but the value is
                // always included. A null value is therefore written with setNull, and the
                // bindings must follow this column order before the two WHERE parameters.
                if (this.mFunctionId != null) qb.addColumn(ROWID_CUST_FUNCTION);
                if (this.mName != null) qb.addColumn(PROPERTY_NAME);
                qb.addColumn(PROPERTY_VALUE);
                PreparedStatement ps = qb.getPreparedStatement(connection);
                dmlStmt = qb.getPreparedStatementQuery();
                stmt = ps;
                int pos = 1;
    	        logObjectValues();

                if (this.mFunctionId != null) ps.setString(pos++, this.mFunctionId);
                if (this.mName != null) ps.setString(pos++, this.mName);
                if (this.mValue != null) ps.setString(pos++, this.mValue);
                else ps.setNull(pos++, Types.VARCHAR);

                // The WHERE clause uses getPrimaryKey rather than mFunctionId. setFunctionId does
                // not change the primary key, so a changed id still finds the old row. The name
                // part prefers mLoadedName: after loading "color" and calling setName("colour"),
                // the statement sets "colour" where the name is the padded "color".
                ps.setString(pos++, padString(getPrimaryKey(), StringUtil.ROWID_LENGTH));
                ps.setString(pos++, padString(mLoadedName != null ? mLoadedName : this.mName, 14));

                // execute the update statement
                int nRows = ps.executeUpdate();

                // Unlike a delete, an update that matches no row throws. The object then stays
                // CHANGED and keeps mLoadedName.
                if (nRows <= 0)
                {
                    throw new DataAccessException("dataObject update failed: count = " + nRows, log);
                }
                mLoadedName = null;
                markAsExisting();
            }
        }
        catch (SQLException exception) 
        {
            // Any SQLException from preparing or running the statement is wrapped with the message
            // code and the statement text.
            throw new DataAccessException("SIP-05001", null, dmlStmt, exception);
        }
        finally 
        {
            // The statement is closed in finally on every path. A failure to close is only logged,
            // so it does not replace the outcome of the commit.
            try
            {
                if (stmt!=null) stmt.close();
            }
            catch(SQLException exception)
            {
                log.warn("Failure when trying to close statement during commit", exception);
            }
        }
    }

    public void populate(ResultSet resultSet)
    throws SQLException, DataAccessException
    {
        // The function id and name are trimmed, which strips any padding stored in the columns,
        // while the value is read as stored.
        mFunctionId = resultSet.getString(ROWID_CUST_FUNCTION).trim();
        if (resultSet.wasNull()) mFunctionId = null;
        mName = resultSet.getString(PROPERTY_NAME);
        if (resultSet.wasNull()) mName = null;
        else mName = mName.trim();
        mValue = resultSet.getString(PROPERTY_VALUE);
        if (resultSet.wasNull()) mValue = null;
        // Empty strings are turned into null here the same way commit does, so loaded and
        // committed objects hold the same representation.
        if(this.mFunctionId != null && this.mFunctionId.equals("")) this.mFunctionId = null;
        if(this.mName != null && this.mName.equals("")) this.mName = null;
        if(this.mValue != null && this.mValue.equals("")) this.mValue = null;
	    // The overridden setPrimaryKey assigns the same id back to mFunctionId.
	    setPrimaryKey(mFunctionId.toString());
        markAsExisting();
	    // clearOldStatus follows markAsExisting, so the freshly loaded object starts with no
	    // earlier status on record.
	    clearOldStatus();
    }

    /** Convert the given instance of the java.sql.Blob interface into
     * an array of bytes for proper manipulation.  Returns a null
     * if the blob parameter is also null.
     */
    private byte[] byteArray(Blob b) throws SQLException
    {
        if (b == null) return null;
        return b.getBytes(1, (int)b.length());
    }

    /* Object Persistence Methods */
    @Override
    public void setPrimaryKey(String primaryKey)
    {
        super.setPrimaryKey(primaryKey);
        mFunctionId = primaryKey;
    }
    @Override
    public void writeExternal(ObjectOutput out) throws IOException
    {
        // The fields are written after the superclass state in the order id, name, value, and
        // readExternal reads them back in that same order. mLoadedName is not written, so a
        // deserialized copy's update matches on its current name.
        super.writeExternal(out);
        out.writeObject(mFunctionId);
        out.writeObject(mName);
        out.writeObject(mValue);
    }

    @Override
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
    {
        super.readExternal(in);
        mFunctionId = (String)in.readObject();
        mName = (String)in.readObject();
        mValue = (String)in.readObject();
    }

    /* Getter and Setter Methods for the table columns */
    /**
     * Retrieves the column ROWID_CUST_FUNCTION.
     */
    public String getFunctionId()
    {
        return mFunctionId;
    }
    /**
     * Update the column ROWID_CUST_FUNCTION.
     */
    public void setFunctionId(String t)
    {
        // The id changes, and the object is marked changed, only when the new id differs by
        // reference and by equals, which also covers null on either side. For example,
        // setFunctionId("A") when the id is already "A" does nothing.
        if (t != mFunctionId && (t == null || !t.equals(mFunctionId))) {
            mFunctionId = t; markAsChanged();
        }
    }
    /**
     * Retrieves the column PROPERTY_NAME.
     */
    public String getName()
    {
        return mName;
    }
    /**
     * Update the column PROPERTY_NAME.
     */
    public void setName(String t)
    {
        if (t != mName && (t == null || !t.equals(mName))) {
            // Only the first rename records the previous name. After loading "a", calling
            // setName("b") and then setName("c") still keeps "a" for the WHERE clause.
            if (mLoadedName == null) mLoadedName = mName;
            mName = t; markAsChanged();
        }
    }
    /**
     * Retrieves the column PROPERTY_VALUE.
     */
    public String getValue()
    {
        return mValue;
    }
    /**
     * Update the column PROPERTY_VALUE.
     */
    public void setValue(String t)
    {
        // As with the other setters, assigning an equal value leaves the data status untouched.
        if (t != mValue && (t == null || !t.equals(mValue))) {
            mValue = t; markAsChanged();
        }
    }

	/**
     * Method for logging the attribute values for this object at DEBUG
     * level
     */
    private void logObjectValues(){
    	// The string is built only when DEBUG is enabled. It lists each column as name=value, with
    	// "null" for missing values.
    	if(log.isDebugEnabled()){

        	StringBuffer sb = new StringBuffer();
	        sb.append(C_REPOS_CUST_GUI_FUNC_PROP);
    	    sb.append("[ ");
	        sb.append(ROWID_CUST_FUNCTION);
    	    sb.append('=');
	        if(this.mFunctionId == null) {
    	    	sb.append("null");
		    }else{
    	    	sb.append(this.mFunctionId.toString());
		    }
	        sb.append(' ');
	        sb.append(PROPERTY_NAME);
    	    sb.append('=');
	        if(this.mName == null) {
    	    	sb.append("null");
		    }else{
    	    	sb.append(this.mName.toString());
		    }
	        sb.append(' ');
	        sb.append(PROPERTY_VALUE);
    	    sb.append('=');
	        if(this.mValue == null) {
    	    	sb.append("null");
		    }else{
    	    	sb.append(this.mValue.toString());
		    }
	        sb.append(' ');
    	    sb.append("]");

        	log.debug(sb.toString());

		}
    }
}
