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
import java.sql.Types;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A single row of C_REPOS_EXT_AUTH_OPTION, identified by its row id together with its option name.
 * Setters and loaders move the data status, and commit uses that status to choose between insert,
 * update, delete or no query at all.
 */
public class ReposExtAuthOptionDataAccessObject extends DataAccessObject implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable, ReposExtAuthOptionDataObject  {

	private static Logger log = Logger.getLogger(ReposExtAuthOptionDataAccessObject.class);

    // attributes of this table
	private String  mExtAuthRowid ;
	private String  mName ;
	private Timestamp  mCreateDate ;
	private String  mCreator ;
	private Timestamp  mLastUpdateDate ;
	private String  mUpdatedBy ;
	private String  mValue ;
	private String  mDescription ;
	// option name of the stored row, used to match the row on update
	private transient String  mStoredName ;
    

	// variables to store the column name of each column in the database
	public static final String ROWID_EXT_AUTH              = "ROWID_EXT_AUTH";
	public static final String OPTION_NAME                 = "OPTION_NAME";
	public static final String CREATE_DATE                 = "CREATE_DATE";
	public static final String CREATOR                     = "CREATOR";
	public static final String LAST_UPDATE_DATE            = "LAST_UPDATE_DATE";
	public static final String UPDATED_BY                  = "UPDATED_BY";
	public static final String OPTION_VALUE                = "OPTION_VALUE";
	public static final String EXT_AUTH_OPTION_DESC        = "EXT_AUTH_OPTION_DESC";

    public static final String C_REPOS_EXT_AUTH_OPTION     = "C_REPOS_EXT_AUTH_OPTION";

 	/**
	 * Constructor.  Sets all attributes to their initial values; the creator
	 * defaults to "CMX".
	 */
	public   ReposExtAuthOptionDataAccessObject ( DataObjectType aDataObjectType ) {
		super ( aDataObjectType ) ;

		mExtAuthRowid            = null;
		mName                    = null;
		mCreateDate              = null;
		// The creator starts as "CMX". fromXml falls back to the same value when the CREATOR
		// attribute is empty, and commit replaces it with the modifying user on insert.
		mCreator                 = "CMX";
		mLastUpdateDate          = null;
		mUpdatedBy               = null;
		mValue                   = null;
		mDescription             = null;
 	}





	/**
	 * Constructor that also sets the primary key.
	 */
	public   ReposExtAuthOptionDataAccessObject ( DataObjectType aDataObjectType, String aRowId) { 
		this ( aDataObjectType ) ;

		// Goes through this class's setPrimaryKey so the row id field and the superclass key hold
		// the same value.
		this.setPrimaryKey(aRowId);
 	}





   /**
	 * Constructor that uses default DataObjectType value.
	 */
	public   ReposExtAuthOptionDataAccessObject () { 
		this (DataObjectType.EXT_AUTH_OPTION) ;
	}





	/**
	 * Constructor that uses default DataObjectType value
	 */
	public   ReposExtAuthOptionDataAccessObject (String aRowId) { 
		this (DataObjectType.EXT_AUTH_OPTION, aRowId) ;
	}






    /**
     * Compares this object to the specified object.  Uses <code>getFullPrimaryKey</code>
     * if possible.  The result is <code>true</code>
     * if and only if the object are of the same type and contain the same primary key, or,
     * when one or more of the objects have null for the primary key field, the same
     * instance of the object.
     * <P>
     * Note: the <code>super.equals</code> method is not called.
     *
     * @param   obj   the object to compare this object against.
     * @return   <code>true</code> if the objects are the same;  <code>false</code> otherwise.
     */
	public boolean equals(Object obj) {
		if (obj instanceof ReposExtAuthOptionDataAccessObject) {
			ReposExtAuthOptionDataAccessObject dataObject = (ReposExtAuthOptionDataAccessObject)obj;

			// Without a key on either side only identity counts, so two unsaved objects are never
			// equal even when all their fields match.
			if ((dataObject.getPrimaryKey() == null)
					|| (this.getPrimaryKey() == null)) {
				// if we don't have a primary key, then we're the same instance of the
				// object if and only if it is this object
				return (dataObject == this);
			}

			// Compares row id plus option name, so objects with the same row id but different
			// option names stand for different rows.
			return dataObject.getFullPrimaryKey().equals(this.getFullPrimaryKey());
		} else {
			return false;
		}
	}




 	/**
	 * Set the attributes that are can be set with the DataAccessObject superclass
	 * to the initial values.
	 */
	public void setToInitialValues() {
		if(mExtAuthRowid                   == null) { mExtAuthRowid                   = null ; }
		if(mName                           == null) { mName                           = null ; }
		if(mCreateDate                     == null) { mCreateDate                     = null ; }
		if(mCreator                        == null) { mCreator                        = null ; }
		if(mLastUpdateDate                 == null) { mLastUpdateDate                 = null ; }
		if(mUpdatedBy                      == null) { mUpdatedBy                      = null ; }
		if(mValue                          == null) { mValue                          = null ; }
		if(mDescription                    == null) { mDescription                    = null ; }
	}






	/**
	 * Marks the object as existing and clears the creator.
	 */
	public void forceExisting() {
		super.forceExisting();
		// A null creator keeps the CREATOR column out of a later update, since commit only writes
		// non-null columns.
		mCreator = null;
	}



   	/**
   	 * This is the key used by equals: the primary key followed by the option name with no
   	 * separator, e.g. key "R1" and name "mode" give "R1mode". Java string concatenation turns a
   	 * null name into the text "null".
   	 */
   	public  String getFullPrimaryKey ( )
	{
		String fullPrimaryKey = getPrimaryKey();
		fullPrimaryKey += mName;
		return fullPrimaryKey;
	}





	/**
	 * Format the output of the data object as XML.
	 */
	public Element toXml(Document targetDocument) {
		return null ;	// not implemented.
	}





	/**
	 * Reads the attributes of this data object from an XML element.
	 */
	public void fromXml(Element xmlElement) {

		// DOM getAttribute returns an empty string for a missing attribute, so each empty value is
		// stored as null below.
		String columnData ;

        columnData = xmlElement.getAttribute (ROWID_EXT_AUTH) ;
		if (columnData.length() > 0) {
			mExtAuthRowid = columnData;
		} else {
			mExtAuthRowid = null;
		}

        columnData = xmlElement.getAttribute (OPTION_NAME) ;
		if (columnData.length() > 0) {
			mName = columnData;
		} else {
			mName = null;
		}

        // CREATE_DATE and LAST_UPDATE_DATE are set to null in both branches, so the XML never
        // supplies either date.
        columnData = xmlElement.getAttribute (CREATE_DATE) ;
		if (columnData.length() > 0) {
			mCreateDate = null;
		} else {
			mCreateDate = null;
		}

        columnData = xmlElement.getAttribute (CREATOR) ;
		if (columnData.length() > 0) {
			mCreator = columnData;
		} else {
			mCreator = "CMX";
		}

        columnData = xmlElement.getAttribute (LAST_UPDATE_DATE) ;
		if (columnData.length() > 0) {
			mLastUpdateDate = null;
		} else {
			mLastUpdateDate = null;
		}

        columnData = xmlElement.getAttribute (UPDATED_BY) ;
		if (columnData.length() > 0) {
			mUpdatedBy = columnData;
		} else {
			mUpdatedBy = null;
		}

        columnData = xmlElement.getAttribute (OPTION_VALUE) ;
		if (columnData.length() > 0) {
			mValue = columnData;
		} else {
			mValue = null;
		}

        columnData = xmlElement.getAttribute (EXT_AUTH_OPTION_DESC) ;
		if (columnData.length() > 0) {
			mDescription = columnData;
		} else {
			mDescription = null;
		}

		// The element must carry a non-empty ROWID_EXT_AUTH attribute; otherwise the row id is
		// null and this call throws a NullPointerException. Once loaded, the object counts as
		// existing, so commit sends nothing until a setter changes it.
		super.setPrimaryKey(mExtAuthRowid.toString());
		mStoredName = mName;
		this.markAsExisting();
	}





	/**
	 * Commits the data for this object to the database, if necessary.  Inserts the
	 * object in the database if this is a new object.  Update the current database
     * record if it is an object the has been changed.  Removes the object from the
     * database if it has been deleted.  All other cases will not run any query
     * against the database.
	 */
	public void commit(ConnectionData connectionData, Connection conn)
			throws SQLException, DataAccessException {

		log.debug("Executing commit (current status = " + getDataStatus()
					+ ") on " + getDataAccessObjectDescription());

		// Closed in the finally block whichever branch ran.
		PreparedStatement stmt = null;

		// kept so that a failing query can be reported with the exception
		String query = null;

		// EXISTING means the object matches its stored row, so no query is sent.
		if (this.getDataStatus().equals(DataStatus.EXISTING)) {
			// object has not changed, so nothing to do.
			log.debug("Hasn't changed, so doesn't need committing.");
		} else {
			// An object marked NULL has no row data to write, for example after a delete has been
			// committed.
			if ( (this.getDataStatus().equals(DataStatus.NULL)) ) {
				throw new DataAccessException(
						"This data object has no valid data.  It cannot be "
						+ "commited: " + getDataAccessObjectDescription(),
						log);
			}
			// a new object without a key (or with a blank key for key type 1) gets a new row id
			else if ( (this.getDataStatus().equals(DataStatus.NEW))
						&& ( (mExtAuthRowid == null)
								|| ( (keyType == 1)
										&& (mExtAuthRowid.toString().equals("")) )
							)
						)
			{
				// A new object gets a row id before the insert. An empty id counts as missing only
				// when keyType is 1. setPrimaryKey also copies the id into the field the insert
				// writes.
				this.setPrimaryKey(generateNewRowId(connectionData,conn));
			}
		// Any SQLException below is rethrown as a DataAccessException carrying the query text. The
		// text is still null if the failure came before a statement was built.
		try {

			// tag this commit with the current time
			mLastUpdateDate = new java.sql.Timestamp( (new java.util.Date()).getTime());

			// The last update date was just set. On insert, creator and updater both become the
			// modifying user, replacing the "CMX" default.
			if (this.getDataStatus().equals(DataStatus.NEW))
			{

				// since this is new, track the user who is modifying it
				mCreator = getModifyingUser();

				// record who made the last change
				mUpdatedBy = getModifyingUser();

				InsertStatementBuilder localInsertStatement = getBuilderFactory().createInsertStatementBuilder();
				localInsertStatement.setTableToInsertInto(C_REPOS_EXT_AUTH_OPTION);

				// values set to "" are treated as null and left out of the insert

				if((mExtAuthRowid != null) && (mExtAuthRowid.equals("")))           { mExtAuthRowid           = null ; }
				// Empty strings become absent columns, matching how populate reads empty values
				// back as null.
				if((mName != null) && (mName.equals("")))                           { mName                   = null ; }
				if((mCreator != null) && (mCreator.equals("")))                     { mCreator                = null ; }
				if((mUpdatedBy != null) && (mUpdatedBy.equals("")))                 { mUpdatedBy              = null ; }
				if((mValue != null) && (mValue.equals("")))                         { mValue                  = null ; }
				if((mDescription != null) && (mDescription.equals("")))             { mDescription            = null ; }

				// Only non-null fields become insert columns, so the table decides the value of
				// any column left out. CREATE_DATE is never in this list.
				if( mExtAuthRowid           != null) { localInsertStatement.addToColumnList ( ROWID_EXT_AUTH             ); }
				if( mName                   != null) { localInsertStatement.addToColumnList ( OPTION_NAME                ); }
				if( mCreator                != null) { localInsertStatement.addToColumnList ( CREATOR                    ); }
				if( mLastUpdateDate         != null) { localInsertStatement.addToColumnList ( LAST_UPDATE_DATE           ); }
				if( mUpdatedBy              != null) { localInsertStatement.addToColumnList ( UPDATED_BY                 ); }
				if( mValue                  != null) { localInsertStatement.addToColumnList ( OPTION_VALUE               ); }
				if( mDescription            != null) { localInsertStatement.addToColumnList ( EXT_AUTH_OPTION_DESC       ); }

				stmt = localInsertStatement.getPreparedStatement(conn);
				query = localInsertStatement.getPreparedStatementQuery();

				int parameterIndex = 1;
				logObjectValues();

				// set the parameters for the insert
				if( mExtAuthRowid != null) { stmt.setString(parameterIndex++, mExtAuthRowid); }
				// Parameters must follow exactly the same null checks and order as the column list
				// above, or values land in the wrong columns.
				if( mName != null) { stmt.setString(parameterIndex++, mName); }
				if( mCreator != null) { stmt.setString(parameterIndex++, mCreator); }
				if( mLastUpdateDate != null) { stmt.setTimestamp(parameterIndex++, mLastUpdateDate); }
				if( mUpdatedBy != null) { stmt.setString(parameterIndex++, mUpdatedBy); }
				if( mValue != null) { stmt.setString(parameterIndex++, mValue); }
				if( mDescription != null) { stmt.setString(parameterIndex++, mDescription); }

				// execute the insert to create the new row in the database
				int count = stmt.executeUpdate();
				// If no row was inserted, the exception leaves the status NEW, so a later commit
				// attempts the insert again.
				if (count <= 0) {
					throw new DataAccessException(
							"dataObject insert failed: count = " + count, log);
				}

				// Re-syncs the superclass key with the row id that was written before the object
				// is marked as stored.
				super.setPrimaryKey(mExtAuthRowid.toString());
				mStoredName = mName;
				markAsExisting();
			}
			else if( getDataStatus().equals(DataStatus.DELETED))
			{
				// delete row
				DeleteStatementBuilder localDeleteStatement = getBuilderFactory().createDeleteStatementBuilder();
				localDeleteStatement.setTableToDeleteFrom(C_REPOS_EXT_AUTH_OPTION);

				StringBuffer where2 = new StringBuffer();
				where2.append(ROWID_EXT_AUTH + " = ?");
				where2.append(" AND " + OPTION_NAME + " = ?");

				// The row is matched on both the row id and the option name.
				localDeleteStatement.getWhereClause().setClause(where2.toString());

				stmt = localDeleteStatement.getPreparedStatement(conn);
				query = localDeleteStatement.getPreparedStatementQuery();

				// Parameter order follows the WHERE clause: first the row id, passed through
				// padString with width 14 as in the update, then the option name.
				int parameterIndex = 1;

				logObjectValues();

				// set the parameters
				stmt.setString(parameterIndex++, padString(mExtAuthRowid,StringUtil.ROWID_LENGTH));
				stmt.setString(parameterIndex++, mName);

				// execute the delete, log any errors
				int count = stmt.executeUpdate();
				// A delete that matches no row is only logged. The object is marked NULL either
				// way.
				if (count <= 0) {
					log.error("dataObject delete failed: count = " + count);
				}

				this.markAsNull();
			} else if( this.getDataStatus().equals(DataStatus.CHANGED)) {

				// values set to "" are treated as null
				if((mExtAuthRowid != null) && (mExtAuthRowid.equals("")))           { mExtAuthRowid           = null ; }
				if((mName != null) && (mName.equals("")))                           { mName                   = null ; }
				if((mCreator != null) && (mCreator.equals("")))                     { mCreator                = null ; }
				if((mUpdatedBy != null) && (mUpdatedBy.equals("")))                 { mUpdatedBy              = null ; }
				if((mValue != null) && (mValue.equals("")))                         { mValue                  = null ; }
				if((mDescription != null) && (mDescription.equals("")))             { mDescription            = null ; }

      			// the creator is not changed by an update
				mCreator = null;

				// record who made the last change
				mUpdatedBy = getModifyingUser();

				// The creator was just set to null, so CREATOR is never among the updated columns
				// and the stored creator is kept.
				UpdateStatementBuilder localUpdateStatement = getBuilderFactory().createUpdateStatementBuilder();
				localUpdateStatement.setTableToUpdate(C_REPOS_EXT_AUTH_OPTION);

				StringBuffer where2 = new StringBuffer();
				where2.append(ROWID_EXT_AUTH + " = ?");
				where2.append(" AND " + OPTION_NAME + " = ?");

				localUpdateStatement.getWhereClause().setClause(where2.toString());

				// update a column unless its value is null; the description is always set
				if( mExtAuthRowid         != null) { localUpdateStatement.addColumn( ROWID_EXT_AUTH               ); }
				// Null fields are left out, so setting a field to null or "" leaves its stored
				// value unchanged. Only the description is always written, so clearing it stores
				// SQL NULL.
				if( mName                 != null) { localUpdateStatement.addColumn( OPTION_NAME                  ); }
				if( mCreator                != null) { localUpdateStatement.addColumn( CREATOR                    ); }
				if( mLastUpdateDate         != null) { localUpdateStatement.addColumn( LAST_UPDATE_DATE           ); }
				if( mUpdatedBy              != null) { localUpdateStatement.addColumn( UPDATED_BY                 ); }
				if( mValue                  != null) { localUpdateStatement.addColumn( OPTION_VALUE               ); }
				if( mDescription            != null) { localUpdateStatement.addColumn( EXT_AUTH_OPTION_DESC       ); }
				else                                 { localUpdateStatement.addColumn( EXT_AUTH_OPTION_DESC       ); }

				stmt = localUpdateStatement.getPreparedStatement(conn);
				query = localUpdateStatement.getPreparedStatementQuery();
				int parameterIndex = 1;

				logObjectValues();

				// set all of the parameters for the query
				if( mExtAuthRowid !=         null) { stmt.setString (parameterIndex++, mExtAuthRowid );  }
				if( mName !=                 null) { stmt.setString (parameterIndex++, mName );  }
				if( mCreator !=              null) { stmt.setString (parameterIndex++, mCreator );  }
				if( mLastUpdateDate !=       null) { stmt.setTimestamp (parameterIndex++, mLastUpdateDate ); }
				if( mUpdatedBy !=            null) { stmt.setString (parameterIndex++, mUpdatedBy );  }
				if( mValue !=                null) { stmt.setString (parameterIndex++, mValue);  }
				// The description column is always in the list, so a null value is bound as a
				// typed VARCHAR null to keep the parameter count right.
				if( mDescription !=          null) { stmt.setString (parameterIndex++, mDescription); } else { stmt.setNull(parameterIndex++, Types.VARCHAR); }

				// set the parameters for the where clause
				stmt.setString(parameterIndex++, padString(getPrimaryKey(),StringUtil.ROWID_LENGTH));
				// WHERE parameters follow all SET parameters. The row id comes from getPrimaryKey,
				// passed through padString with width 14, and the name is the one the row was
				// loaded or last stored with, or the current value of mName when that is unknown.
				stmt.setString(parameterIndex++, (mStoredName != null) ? mStoredName : mName);

				// run the update to set all of the new values
				int count = stmt.executeUpdate();
				// No updated row means no row matched this row id and name. The exception leaves
				// the status CHANGED.
				if (count <= 0) {
					throw new DataAccessException(
							"dataObject update failed: count = " + count, log);
				}
				if (mName != null) { mStoredName = mName; }
				this.markAsExisting();
			}
		} catch (SQLException e) {
			// throw this error as a data access exception
			throw new DataAccessException("SIP-05001", null, query, e);
		} finally {
            // A close failure is only logged, so it cannot replace an exception already thrown
            // from the try block.
            try {
                if (stmt != null) {
					stmt.close();
                }
			} catch (SQLException e1) {
				// only a warning is possible here
				log.warn("Failure when trying to close statement during "
							+ "commit",
						 e1);
			}
        }
		}



	}


	/**
	 * Puts the data from the result set into this object.  The record pointed to by
     * the result set should match the data object type.
	 */
	public void populate(ResultSet data) throws SQLException, DataAccessException {

		// Columns are read by name, so the query must return all eight, as the director's select
		// of every column does. The row id is trimmed of surrounding whitespace.
		mExtAuthRowid     = data. getString("ROWID_EXT_AUTH").trim();   if (data.wasNull()) { mExtAuthRowid = null; }
		mName             = data. getString("OPTION_NAME");       if (data.wasNull()) { mName = null; }
		mCreateDate       = data. getTimestamp("CREATE_DATE");       if (data.wasNull()) { mCreateDate = null; }
		mCreator          = data. getString("CREATOR");           if (data.wasNull()) { mCreator = null; }
		mLastUpdateDate   = data. getTimestamp("LAST_UPDATE_DATE");       if (data.wasNull()) { mLastUpdateDate = null; }
		mUpdatedBy        = data. getString("UPDATED_BY");        if (data.wasNull()) { mUpdatedBy = null; }
		mValue            = data. getString("OPTION_VALUE");      if (data.wasNull()) { mValue = null; }
		mDescription      = data. getString("EXT_AUTH_OPTION_DESC"); if (data.wasNull()) { mDescription = null; }

		// Empty strings become null, the same rule commit applies before writing.
		if( (mExtAuthRowid != null) && (mExtAuthRowid.equals("")))          { mExtAuthRowid           = null ; }
		if( (mName != null) && (mName.equals("")))                          { mName                   = null ; }
		if( (mCreator != null) && (mCreator.equals("")))                    { mCreator                = null ; }
		if( (mUpdatedBy != null) && (mUpdatedBy.equals("")))                { mUpdatedBy              = null ; }
		if( (mValue != null) && (mValue.equals("")))                        { mValue                  = null ; }
		if( (mDescription != null) && (mDescription.equals("")))            { mDescription            = null ; }

		// A row with a null or empty row id fails here with a NullPointerException. Loaded objects
		// end up EXISTING, so committing them unchanged sends no query.
		setPrimaryKey(mExtAuthRowid.toString());
		mStoredName = mName;
		markAsExisting();
		clearOldStatus();
	}






   	private byte[] byteArray (Blob blob) throws SQLException
	{
		if (blob == null)
			return null;

		return blob.getBytes(1, (int)blob.length());
	}




	/**
	 * Keeps the superclass key and the row id field in step. The constructors and the generated id
	 * in commit both set the key this way.
	 */
	public void setPrimaryKey(String aKey)
	{
		super.setPrimaryKey(aKey);
		mExtAuthRowid = aKey;
	}

   	/**
     * Save values as an object.
     */
	public void writeExternal(ObjectOutput out) throws IOException {
		// readExternal must read the fields back in exactly this order and with these types.
		super.writeExternal(out);

		out.writeObject(mExtAuthRowid);
		out.writeObject(mName);
		out.writeObject(mCreateDate);
		out.writeObject(mCreator);
		out.writeObject(mLastUpdateDate);
		out.writeObject(mUpdatedBy);
		out.writeObject(mValue);
		out.writeObject(mDescription);

	}

   	/**
     * Restore values from an object
     */
	public void readExternal(ObjectInput in)
		   	throws IOException, ClassNotFoundException {
		super.readExternal(in);
		mExtAuthRowid               = (String ) in.readObject();
		mName                       = (String ) in.readObject();
		mCreateDate                 = (Timestamp ) in.readObject();
		mCreator                    = (String ) in.readObject();
		mLastUpdateDate             = (Timestamp ) in.readObject();
		mUpdatedBy                  = (String ) in.readObject();
		mValue                      = (String ) in.readObject();
		mDescription                = (String ) in.readObject();

	}


    /**
    * Returns the external authentication row id
    */
    public  String  getExtAuthRowid() 
    {
		return mExtAuthRowid;
    }
	



    /**
    * Sets the external authentication row id
    */
    public  void  setExtAuthRowid(String p_ExtAuthRowid) 
    {
    	// The reference check covers two nulls. Only a real change marks the object as changed.
    	// Unlike setPrimaryKey, this leaves the superclass key alone, so an update matches the row
    	// by the old key and writes this value into ROWID_EXT_AUTH.
    	if ( p_ExtAuthRowid == mExtAuthRowid || (p_ExtAuthRowid != null && p_ExtAuthRowid.equals(mExtAuthRowid)) ) return;
        mExtAuthRowid = p_ExtAuthRowid;
        
        this.markAsChanged();
    }
	


    /**
    * Returns the option name
    */
    public  String  getName() 
    {
		return mName;
    }
	



    /**
    * Sets the option name
    */
    public  void  setName(String p_Name) 
    {
    	// Same rule: assigning an equal value does not mark the object as changed.
    	if ( p_Name == mName || (p_Name != null && p_Name.equals(mName)) ) return;
        mName = p_Name;
        
        this.markAsChanged();
    }
	


    /**
    * Returns the CREATE date
    */
    public  Timestamp  getCreateDate() 
    {
		return mCreateDate;
    }
	



    /**
    * Returns the CREATOR id
    */
    public  String  getCreator() 
    {
		return mCreator;
    }
	



    /**
    * Sets the CREATOR id
    */
    public  void  setCreator(String p_Creator) 
    {
    	// A non-null creator set here is written by an insert. An update always clears it first.
    	if ( p_Creator == mCreator || (p_Creator != null && p_Creator.equals(mCreator)) ) return;
        mCreator = p_Creator;
        
        this.markAsChanged();
    }
	



    /**
    * Returns the last update date
    */
    public  Timestamp  getLastUpdateDate() 
    {
		return mLastUpdateDate;
    }
	



    /**
    * Returns the name of the user who last modified this DataAccessObject
    */
    public  String  getUpdatedBy() 
    {
		return mUpdatedBy;
    }
	



    /**
    * Returns the option value
    */
    public  String  getValue() 
    {
		return mValue;
    }
	



    /**
    * Sets the option value
    */
    public  void  setValue(String p_Value) 
    {
    	// Same rule: assigning an equal value does not mark the object as changed.
    	if ( p_Value == mValue || (p_Value != null && p_Value.equals(mValue)) ) return;
        mValue = p_Value;
        
        this.markAsChanged();
    }
	


    /**
    * Returns the option description
    */
    public  String  getDescription() 
    {
		return mDescription;
    }
	



    /**
    * Sets the option description
    */
    public  void  setDescription(String p_Description) 
    {
    	// Same rule. A description cleared to null is written as SQL NULL on update.
    	if ( p_Description == mDescription || (p_Description != null && p_Description.equals(mDescription)) ) return;
        mDescription = p_Description;
        
        this.markAsChanged();
    }
	


    /**
     * Builds the debug line only when debug logging is on, e.g. "C_REPOS_EXT_AUTH_OPTION[
     * ROWID_EXT_AUTH=... ]". CREATE_DATE is not included.
     */
    private void logObjectValues() {
    	if(log.isDebugEnabled()) {
	        StringBuffer localStringBuffer = new StringBuffer();
			localStringBuffer.append(C_REPOS_EXT_AUTH_OPTION);
	        localStringBuffer.append("[ ");
	
	        localStringBuffer.append(ROWID_EXT_AUTH);
	        localStringBuffer.append("=");
	        if (mExtAuthRowid == null) {
	            localStringBuffer.append("null");
	        } else {
	        	localStringBuffer.append(mExtAuthRowid.toString());
	        }
	        localStringBuffer.append(" ");
	
	        localStringBuffer.append(OPTION_NAME);
	        localStringBuffer.append("=");
	        if (mName == null) {
	            localStringBuffer.append("null");
	        } else {
	        	localStringBuffer.append(mName.toString());
	        }
	        localStringBuffer.append(" ");
	
	        localStringBuffer.append(CREATOR);
	        localStringBuffer.append("=");
	        if (mCreator == null) {
	            localStringBuffer.append("null");
	        } else {
	        	localStringBuffer.append(mCreator.toString());
	        }
	        localStringBuffer.append(" ");
	
	        localStringBuffer.append(LAST_UPDATE_DATE);
	        localStringBuffer.append("=");
	        if (mLastUpdateDate == null) {
	            localStringBuffer.append("null");
	        } else {
	        	localStringBuffer.append(mLastUpdateDate.toString());
	        }
	        localStringBuffer.append(" ");
	
	        localStringBuffer.append(UPDATED_BY);
	        localStringBuffer.append("=");
	        if (mUpdatedBy == null) {
	            localStringBuffer.append("null");
	        } else {
	        	localStringBuffer.append(mUpdatedBy.toString());
	        }
	        localStringBuffer.append(" ");
	
	        localStringBuffer.append(OPTION_VALUE);
	        localStringBuffer.append("=");
	        if (mValue == null) {
	            localStringBuffer.append("null");
	        } else {
	        	localStringBuffer.append(mValue.toString());
	        }
	        localStringBuffer.append(" ");
	
	        localStringBuffer.append(EXT_AUTH_OPTION_DESC);
	        localStringBuffer.append("=");
	        if (mDescription == null) {
	            localStringBuffer.append("null");
	        } else {
	        	localStringBuffer.append(mDescription.toString());
	        }
	        localStringBuffer.append(" ");
	
			localStringBuffer.append("]");
			log.debug(localStringBuffer.toString());
    	}
    }
};
