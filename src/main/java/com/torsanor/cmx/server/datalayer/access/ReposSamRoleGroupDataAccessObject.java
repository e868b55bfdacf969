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
 * Data access object for a record of the C_REPOS_SAM_ROLE_GROUP table.
 */
public class ReposSamRoleGroupDataAccessObject extends DataAccessObject
		implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable,
				   ReposSamRoleGroupDataObject {
	/** a Log4j logging object */
	private static Logger log = Logger.getLogger(ReposSamRoleGroupDataAccessObject.class);
	
	/**
	 * Fields map to columns: mSamRoleGroupRowId is ROWID_SAM_ROLE_PARENT and the primary key;
	 * mSamRoleRowId is ROWID_SAM_ROLE.
	 */
	private String mSamRoleGroupRowId;
	/**
	 * CREATE_DATE has no setter, and LAST_UPDATE_DATE and UPDATED_BY have none either; commit sets
	 * the last two itself.
	 */
	private Timestamp mCreateDate;
	private String mCreator;
	private Timestamp mLastUpdateDate;
	private String mUpdatedBy;
	private String mSamRoleRowId;

	// column names
	public static final String ROWID_SAM_ROLE_PARENT = "ROWID_SAM_ROLE_PARENT";
	public static final String CREATE_DATE = "CREATE_DATE";
	public static final String CREATOR = "CREATOR";
	public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
	public static final String UPDATED_BY = "UPDATED_BY";
	public static final String ROWID_SAM_ROLE = "ROWID_SAM_ROLE";

	public static final String C_REPOS_SAM_ROLE_GROUP = "C_REPOS_SAM_ROLE_GROUP";

	/**
	 * Constructs a NULL data object.
	 */
	public ReposSamRoleGroupDataAccessObject(DataObjectType dot){
		super(dot);

		// set the default values of all the data fields
		mSamRoleGroupRowId =  null;
		mCreateDate = null;
		// A fresh object's creator is "CMX"; on insert, commit replaces it with the modifying
		// user.
		mCreator = "CMX";
		mLastUpdateDate = null;
		mUpdatedBy =  null;
		mSamRoleRowId =  null;

	}

	/**
	 * Constructs a data object with the given rowId/primaryKey.
	 */
	public ReposSamRoleGroupDataAccessObject(DataObjectType dot, String rowId) {
		this(dot);
		// The overridden setPrimaryKey below also copies the row id into mSamRoleGroupRowId, so
		// the key and the field start out equal.
		setPrimaryKey(rowId);
	}

    /**
     * Constructs a NULL data object.
     */
    public ReposSamRoleGroupDataAccessObject() {
        // Externalizable needs a public no-argument constructor to rebuild the object before
        // readExternal runs.
        this(DataObjectType.SAM_ROLE_GROUP);
    }

    /**
     * Constructs a data object with the given rowId/primaryKey.
     */
    public ReposSamRoleGroupDataAccessObject(String rowId) {
        this(DataObjectType.SAM_ROLE_GROUP, rowId);
    }

	/**
	 * Method used to check the equality of two SAM role group data objects.
	 *
	 * @implement This method does not perform the deep compare. It uses the
	 *            primary key to do the equality comparison; without primary
	 *            keys only the same instance is equal.
	 * @param obj The object being compared.
	 * @return For equal objects this method returns true, otherwise false.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof ReposSamRoleGroupDataAccessObject) {
			ReposSamRoleGroupDataAccessObject dataObject = (ReposSamRoleGroupDataAccessObject)obj;
			// When both objects have a key they compare by key; if either key is null, only the
			// same instance is equal.
			return ( (dataObject.getPrimaryKey() != null && getPrimaryKey() != null)   ? (dataObject.getFullPrimaryKey().equals(getFullPrimaryKey())): dataObject == this );
		} else {
			return false;
		}
	}
	/**
     * Sets the data object's fields to their initial values.
     */
	public void setToInitialValues() {
		// set the default values of all the data fields

		if (mSamRoleGroupRowId == null) {
						mSamRoleGroupRowId =  null;
		}

		if (mCreateDate == null) {
						mCreateDate = null;
		}

		if (mCreator == null) {
						mCreator =  null;
		}

		if (mLastUpdateDate == null) {
						mLastUpdateDate = null;
		}

		if (mUpdatedBy == null) {
						mUpdatedBy =  null;
		}

		if (mSamRoleRowId == null) {
						mSamRoleRowId =  null;
		}

	}


	/**
	 * Forces this data object out of NEW status and into EXISTING status. NEW status is used to indicate that
	 * the data object has not yet been committed to the database and therefore it must be inserted. The
	 * creator is cleared as well.
	 */
	public void forceExisting(){
		// Creator is cleared after the status change; an update also clears it, so CREATOR is
		// never written for an existing row.
		super.forceExisting();
		//force null
		mCreator = null;

	}
	public String getFullPrimaryKey(){
		// The key is a single column, so the full key is the primary key itself.
		return getPrimaryKey();
	}
	public Element toXml(Document targetDocument) {
	  return null;

	}

    public void fromXml(Element xmlElement) {
	    String columnData;

	    // getAttribute gives an empty string for a missing attribute, and that empty string is
	    // mapped to null. ROWID_SAM_ROLE_PARENT must be present, because the key is taken from it
	    // at the end.
	    columnData = xmlElement.getAttribute("ROWID_SAM_ROLE_PARENT");
	    if (columnData.length() > 0) {
		    mSamRoleGroupRowId = (columnData);
	    } else {
		    mSamRoleGroupRowId =  null;
	    }

	    columnData = xmlElement.getAttribute("CREATE_DATE");
	    if (columnData.length() > 0) {
		    mCreateDate =  null;
	    } else {
		    mCreateDate =  null;
	    }

	    columnData = xmlElement.getAttribute("CREATOR");
	    if (columnData.length() > 0) {
		    mCreator = (columnData);
	    } else {
		    // A missing CREATOR attribute falls back to "CMX", the same default the constructor
		    // uses.
		    mCreator = "CMX";
	    }

	    columnData = xmlElement.getAttribute("LAST_UPDATE_DATE");
	    if (columnData.length() > 0) {
		    mLastUpdateDate =  null;
	    } else {
		    mLastUpdateDate =  null;
	    }

	    columnData = xmlElement.getAttribute("UPDATED_BY");
	    if (columnData.length() > 0) {
		    mUpdatedBy = (columnData);
	    } else {
		    mUpdatedBy =  null;
	    }

	    columnData = xmlElement.getAttribute("ROWID_SAM_ROLE");
	    if (columnData.length() > 0) {
		    mSamRoleRowId = (columnData);
	    } else {
		    mSamRoleRowId =  null;
	    }

	    // mark the status as EXISTING
	    super.setPrimaryKey(mSamRoleGroupRowId.toString());
        // An object read from XML counts as already stored, so commit sends nothing until a setter
        // marks it changed.
        markAsExisting();
	}


    /**
	 * This method is used to save the modifications made to this data object. The status of this data
	 * object determines how it is committed:
	 * <ul>
	 * <li>EXISTING - Do Nothing.
	 * <li>NULL - A DataAccessException is thrown.
	 * <li>DELETED - The data object will be deleted from the database.
	 * <li>CHANGED - The data object will be updated in the database.
	 * <li>NEW - The data object will be inserted into the database.
	 * </ul>
	 *
	 * @param connectionData The connection data used when generating a new row id.
	 * @param conn The connection to use for the commit.
	 */
	public void commit(ConnectionData connectionData, Connection conn) throws SQLException, DataAccessException {

        // generate debug logging information for this commit
        log.debug("Executing commit (current status = " + getDataStatus() + ") on " + getDataAccessObjectDescription());

        // if the data object has not changed then do not attempt to commit any change
        if (getDataStatus().equals(DataStatus.EXISTING)) {
            // EXISTING means no change since the last load or commit, so no SQL is sent.
            log.debug("Hasn't changed, so doesn't need committing.");
            return;
        }

        // if the data object is in NULL status, this is a result of some sort of error so the data object cannot be committed
        if (getDataStatus().equals(DataStatus.NULL)) {
            // NULL status also follows a committed delete, so committing a deleted object a second
            // time throws here.
            throw new DataAccessException("This data object has no valid data.  It cannot be commited: " + getDataAccessObjectDescription(), log);
        }

        // if this data object is a new entry, generate a new unique key
     	if (getDataStatus().equals(DataStatus.NEW) && 
				(mSamRoleGroupRowId == null || 
				(keyType==1 && mSamRoleGroupRowId.toString().equals("")))) {
    		// A key is generated only for a NEW object with no key; when keyType is 1, an empty
    		// string also counts as no key.
    		setPrimaryKey(generateNewRowId(connectionData, conn));
     	}

        // Both start as null: the finally block closes only a statement that was actually
        // prepared, and a failure before preparing reports a null query.
        PreparedStatement stmt = null;
        String preparedStatementQuery = null;
		// Any SQLException below is rethrown as a DataAccessException carrying the prepared query
		// text.
		try {
			// The time is stamped before the status branches, so both insert and update write it;
			// it stays in the field even if the SQL fails.
			mLastUpdateDate =  (new Timestamp(new Date().getTime()));

            // if this data object is new, insert data into the database
            if (getDataStatus().equals(DataStatus.NEW)) {
              // set CREATOR pre-update
				mCreator = getModifyingUser();

              // set UPDATED_BY pre-update
				mUpdatedBy = getModifyingUser();

                // create a new InsertStatementBuilder that will construct the insert statement
                InsertStatementBuilder insertStatement = (getBuilderFactory()).createInsertStatementBuilder();
                insertStatement.setTableToInsertInto("C_REPOS_SAM_ROLE_GROUP");


				// Empty strings become null so the column is left out of the statement instead of
				// storing an empty value.
				if(mSamRoleGroupRowId != null && mSamRoleGroupRowId.equals("")) {
					mSamRoleGroupRowId =  null;
					}
				if(mCreator != null && mCreator.equals("")) {
					mCreator =  null;
					}
				if(mUpdatedBy != null && mUpdatedBy.equals("")) {
					mUpdatedBy =  null;
					}
				if(mSamRoleRowId != null && mSamRoleRowId.equals("")) {
					mSamRoleRowId =  null;
					}

                // specify columns and setup the prepared statement
                if ((mSamRoleGroupRowId != null) )  insertStatement.addToColumnList( "ROWID_SAM_ROLE_PARENT");
                if ((mCreator != null) )  insertStatement.addToColumnList( "CREATOR");
                if ((mLastUpdateDate != null) )  insertStatement.addToColumnList( "LAST_UPDATE_DATE");
                if ((mUpdatedBy != null) )  insertStatement.addToColumnList( "UPDATED_BY");
                if ((mSamRoleRowId != null) )  insertStatement.addToColumnList( "ROWID_SAM_ROLE");

                // prepare the statement for execution
                stmt = insertStatement.getPreparedStatement(conn);
                preparedStatementQuery = insertStatement.getPreparedStatementQuery();
                // Placeholders are bound by position, so the order and null tests of the binding
                // below must match the column list above exactly.
                int col = 1;

    			logObjectValues();
				if(mSamRoleGroupRowId != null) {
                    stmt.setString(col++,  mSamRoleGroupRowId );
				}

                if(mCreator != null) {
                    stmt.setString(col++,  mCreator );
				}

				if(mLastUpdateDate != null) {
                    stmt.setTimestamp(col++,  mLastUpdateDate );
				}

				if(mUpdatedBy != null) {
                    stmt.setString(col++,  mUpdatedBy );
				}

				if(mSamRoleRowId != null) {
                    stmt.setString(col++,  mSamRoleRowId );
				}

                // execute the insert
                int count = stmt.executeUpdate();
                // A zero count throws and leaves the status NEW, but the creator and updater
                // fields have already been overwritten.
                if (count > 0) {
                    // mark the status as EXISTING since this data object has been persisted to the database
    				super.setPrimaryKey(mSamRoleGroupRowId.toString());
            		// After the insert the object becomes EXISTING, so a repeated commit is a
            		// no-op.
            		markAsExisting();
                } else {
                    throw new DataAccessException("dataObject insert failed: count = " + count, log);
                }
            }
            // if this data object was deleted, delete it from the database
            else if (getDataStatus().equals(DataStatus.DELETED)) {
                // create a new DeleteStatementBuilder that will construct the delete statement
                DeleteStatementBuilder deleteStatement = (getBuilderFactory()).createDeleteStatementBuilder();
                deleteStatement.setTableToDeleteFrom("C_REPOS_SAM_ROLE_GROUP");

                // construct where clause using primary key # column
                StringBuffer whereClause = new StringBuffer("ROWID_SAM_ROLE_PARENT = ?");
                deleteStatement.getWhereClause().setClause(whereClause.toString());

                // prepare the statement for execution
                stmt = deleteStatement.getPreparedStatement(conn);
                preparedStatementQuery = deleteStatement.getPreparedStatementQuery();
                int col = 1;

    			logObjectValues();
				// The key goes through padString with width 14, matching the WHERE binding used by
				// update.
				stmt.setString(col++,  padString( getPrimaryKey(), StringUtil.ROWID_LENGTH ));

                // execute the delete
                int count = stmt.executeUpdate();
                // A delete that matched no row is only logged, not thrown.
                if (count <= 0) {
                    // signifies an attempt to delete a dataObject that is not in the db
                    log.error("dataObject delete failed: count = " + count);
                }
				// The object becomes NULL whether or not a row was deleted, so any later commit of
				// it throws.
				markAsNull();
            }
            // if this data object has been changed, update the database
            else if (getDataStatus().equals(DataStatus.CHANGED)) {
				// Empty strings are turned to null as on insert, which leaves those columns out of
				// the SET list.
				if(mSamRoleGroupRowId != null && mSamRoleGroupRowId.equals("")) {
					mSamRoleGroupRowId =  null;
					}
				if(mCreator != null && mCreator.equals("")) {
					mCreator =  null;
					}
				if(mUpdatedBy != null && mUpdatedBy.equals("")) {
					mUpdatedBy =  null;
					}

				if(mSamRoleRowId != null && mSamRoleRowId.equals("")) {
					mSamRoleRowId =  null;
					}

		        // Clearing the creator keeps CREATOR out of the SET list, so the stored creator is
		        // never overwritten.
		        mCreator = null;
		        
		        // set UPDATED_BY pre-update
				mUpdatedBy = getModifyingUser();

                // create a new UpdateStatementBuilder that will construct the update statement
                UpdateStatementBuilder updateStatement = (getBuilderFactory()).createUpdateStatementBuilder();
                updateStatement.setTableToUpdate("C_REPOS_SAM_ROLE_GROUP");

                // construct where clause using primary key # column
                StringBuffer whereClause = new StringBuffer("ROWID_SAM_ROLE_PARENT = ?");
                updateStatement.getWhereClause().setClause(whereClause.toString());


                // specify columns and setup the prepared statement
                if ((mSamRoleGroupRowId != null) )  updateStatement.addColumn("ROWID_SAM_ROLE_PARENT");
                if ((mCreator != null) )  updateStatement.addColumn("CREATOR");
                if ((mLastUpdateDate != null) )  updateStatement.addColumn("LAST_UPDATE_DATE");
                if ((mUpdatedBy != null) )  updateStatement.addColumn("UPDATED_BY");
                if ((mSamRoleRowId != null) )  updateStatement.addColumn("ROWID_SAM_ROLE");

                // prepare the statement for execution
                stmt = updateStatement.getPreparedStatement(conn);
                preparedStatementQuery = updateStatement.getPreparedStatementQuery();
                int col = 1;

    			logObjectValues();
				if(mSamRoleGroupRowId != null) {
                    stmt.setString(col++,  mSamRoleGroupRowId );
				}

				if(mCreator != null) {
                    stmt.setString(col++,  mCreator );
				}

				if(mLastUpdateDate != null) {
                    stmt.setTimestamp(col++,  mLastUpdateDate );
				}

				if(mUpdatedBy != null) {
                    stmt.setString(col++,  mUpdatedBy );
				}

				if(mSamRoleRowId != null) {
                    stmt.setString(col++,  mSamRoleRowId );
				}

				// The WHERE placeholder comes after all SET placeholders in the statement, so it
				// is bound last.
				stmt.setString(col++,  padString( getPrimaryKey(), StringUtil.ROWID_LENGTH ));
                // execute the update
                int count = stmt.executeUpdate();
                // A zero count throws and leaves the status CHANGED.
                if (count > 0) {
                    // mark the status as EXISTING since this data object has been persisted to the database
            		markAsExisting();
                } else {
                    throw new DataAccessException("dataObject update failed: count = " + count, log);
                }
            }

        } catch (SQLException e) {
            // if an exception occurs, throw a new DataAccessException with information about the PreparedStatement
            throw new DataAccessException("SIP-05001", null, preparedStatementQuery, e);
        } finally {
            // make sure that we close the PreparedStatement
            try {
            	// A close failure is only logged, so it never replaces an exception thrown by the
            	// commit.
            	if (stmt != null) stmt.close();
            } catch (SQLException e) {
                log.warn("Failure when trying to close statement during commit", e);
            }
        }

	}


	/**
	 * Loads this data object from a record in the C_REPOS_SAM_ROLE_GROUP table in the database.
	 *
	 * @param data The resultSet that contains data from a record in the C_REPOS_SAM_ROLE_GROUP table.
	 * @exception SQLException Thrown if an unexpected SQLException occurs.
     * @throws DataAccessException thrown while populating the data object.
	 */
	public void populate(ResultSet data) throws SQLException, DataAccessException {
		// Only the key column is trimmed, so padded keys load without trailing spaces. trim runs
		// before the wasNull test, so this column must not be NULL.
		mSamRoleGroupRowId =  data.getString("ROWID_SAM_ROLE_PARENT").trim();
		if (data.wasNull()) {
		mSamRoleGroupRowId =  null;
		}

		mCreateDate =  data.getTimestamp("CREATE_DATE");
		if (data.wasNull()) {
		mCreateDate =  null;
		}

		mCreator = data.getString("CREATOR");
		if (data.wasNull()) {
		mCreator =  null;
		}

		mLastUpdateDate =  data.getTimestamp("LAST_UPDATE_DATE");
		if (data.wasNull()) {
		mLastUpdateDate =  null;
		}

		mUpdatedBy = data.getString("UPDATED_BY");
		if (data.wasNull()) {
		mUpdatedBy =  null;
		}

		mSamRoleRowId =  data.getString("ROWID_SAM_ROLE");
		if (data.wasNull()) {
		mSamRoleRowId =  null;
		}

		// Empty strings are read as null, the same rule commit applies before writing.
		if(mSamRoleGroupRowId != null && mSamRoleGroupRowId.equals("")) {
			mSamRoleGroupRowId =  null;
			}
		if(mCreator != null && mCreator.equals("")) {
			mCreator =  null;
			}
		if(mUpdatedBy != null && mUpdatedBy.equals("")) {
			mUpdatedBy =  null;
			}
		if(mSamRoleRowId != null && mSamRoleRowId.equals("")) {
			mSamRoleRowId =  null;
			}

		// set primary key, mark existing
		setPrimaryKey(mSamRoleGroupRowId.toString());
		// A loaded row counts as EXISTING; the old status is cleared afterwards so an update does
		// not use it.
		markAsExisting();

        // clear the internal record of the old status (so it matches the current data and isn't used to perform update)
        clearOldStatus();
	}


	/**
	 * Convert blob into byte array
	 */
	private byte[] byteArray(Blob blob) throws SQLException {
		if (blob == null) {
			return null;
		} else {
			return blob.getBytes(1, (int)blob.length());
		}
	}

	/**
	 * Sets the primary key of this data object.
	 * @param primaryKey a string representing the primary key of this data object.
	 */
	public void setPrimaryKey(String primaryKey) {
  		// Keeps mSamRoleGroupRowId equal to the key; passing null clears both.
  		super.setPrimaryKey(primaryKey);
  		// update the SamRoleGroupRowId member variable since it was passed
  		mSamRoleGroupRowId = primaryKey;

  	}

	/**
	 * Provides an interface for the object to write itself in serialized form to the stream.
	 * @param out The ObjectOutput stream.
	 * @exception IOException Thrown during input/output operations.
	 */

	public void writeExternal(ObjectOutput out) throws IOException {
		// The superclass state is written first, then the fields; readExternal must read them in
		// exactly this order.
		super.writeExternal(out);
		out.writeObject( mSamRoleGroupRowId);
		out.writeObject( mCreateDate);
		out.writeObject( mCreator);
		out.writeObject( mLastUpdateDate);
		out.writeObject( mUpdatedBy);
		out.writeObject( mSamRoleRowId);
	}

	/**
	 * Provides an interface for the object to read its data from the stream.
	 * @param in The ObjectInput stream.
	 * @exception IOException Thrown during input/output operations.
	 * @exception ClassNotFoundException Thrown if the class of the object
	 * is not found.
	 */
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		// The read order must match writeExternal field for field, or the values land in the wrong
		// fields.
		super.readExternal(in);

		mSamRoleGroupRowId = (String)in.readObject();
		mCreateDate = (Timestamp)in.readObject();
		mCreator = (String)in.readObject();
		mLastUpdateDate = (Timestamp)in.readObject();
		mUpdatedBy = (String)in.readObject();
		mSamRoleRowId = (String)in.readObject();
	}

	// *** GETTERS AND SETTERS FOR THE DATA FIELDS ***

	/**
	 * <div class=DA>
	 * <strong>This is the getter method for the SamRoleGroupRowId data field.</strong><br>
	 * <strong>Comment:</strong> 
	 * <dl>
	 * <dd>&nbsp;&nbsp;&nbsp;&nbsp;Foreign Key to Parent Role
	 * <dd>&nbsp;&nbsp;&nbsp;&nbsp;
	 * </dl>
	 * </div>
	 */
	public  String getSamRoleGroupRowId () {
	return mSamRoleGroupRowId ;
	}


	/**
	 * <div class=DA>
	 * <strong>This is the setter method for the SamRoleGroupRowId data field.</strong><br>
	 * <strong>Comment:</strong> 
	 * <dl>
	 * <dd>&nbsp;&nbsp;&nbsp;&nbsp;Foreign Key to Parent Role
	 * <dd>&nbsp;&nbsp;&nbsp;&nbsp;
	 * </dl>
	 * </div>
	 * @param var = the new value (String)
	 */
	public void setSamRoleGroupRowId ( String var ) {
		// Only a real change marks the object changed. Setting "A" over "A", or null over null,
		// leaves the status as it is.
		if (var != mSamRoleGroupRowId  && (var == null || !var.equals(mSamRoleGroupRowId ))) {
			mSamRoleGroupRowId  = var;
			markAsChanged();
		}
	}


	/**
	 * <div class=DA>
	 * <strong>This is the getter method for the CreateDate data field.</strong><br>
	 * <strong>Comment:</strong> 
	 * <dl>
	 * <dd>&nbsp;&nbsp;&nbsp;&nbsp;creation date
	 * <dd>&nbsp;&nbsp;&nbsp;&nbsp;
	 * </dl>
	 * </div>
	 */
	public  Timestamp getCreateDate () {
	return mCreateDate ;
	}


	/**
	 * <div class=DA>
	 * <strong>This is the getter method for the Creator data field.</strong><br>
	 * <strong>Comment:</strong> 
	 * <dl>
	 * <dd>&nbsp;&nbsp;&nbsp;&nbsp;user who created this record
	 * <dd>&nbsp;&nbsp;&nbsp;&nbsp;
	 * </dl>
	 * </div>
	 */
	public  String getCreator () {
	return mCreator ;
	}


	/**
	 * <div class=DA>
	 * <strong>This is the setter method for the Creator data field.</strong><br>
	 * <strong>Comment:</strong> 
	 * <dl>
	 * <dd>&nbsp;&nbsp;&nbsp;&nbsp;user who created this record
	 * <dd>&nbsp;&nbsp;&nbsp;&nbsp;
	 * </dl>
	 * </div>
	 * @param var = the new value (String)
	 */
	public void setCreator ( String var ) {
		if (var != mCreator  && (var == null || !var.equals(mCreator ))) {
			mCreator  = var;
			markAsChanged();
		}
	}


	/**
	 * <div class=DA>
	 * <strong>This is the getter method for the LastUpdateDate data field.</strong><br>
	 * <strong>Comment:</strong> 
	 * <dl>
	 * <dd>&nbsp;&nbsp;&nbsp;&nbsp;update date
	 * <dd>&nbsp;&nbsp;&nbsp;&nbsp;
	 * </dl>
	 * </div>
	 */
	public  Timestamp getLastUpdateDate () {
	return mLastUpdateDate ;
	}


	/**
	 * <div class=DA>
	 * <strong>This is the getter method for the UpdatedBy data field.</strong><br>
	 * <strong>Comment:</strong> 
	 * <dl>
	 * <dd>&nbsp;&nbsp;&nbsp;&nbsp;user who last updated this record
	 * <dd>&nbsp;&nbsp;&nbsp;&nbsp;
	 * </dl>
	 * </div>
	 */
	public  String getUpdatedBy () {
	return mUpdatedBy ;
	}


	/**
	 * <div class=DA>
	 * <strong>This is the getter method for the SamRoleRowId data field.</strong><br>
	 * <strong>Comment:</strong> 
	 * <dl>
	 * <dd>&nbsp;&nbsp;&nbsp;&nbsp;Foreign Key to Role
	 * <dd>&nbsp;&nbsp;&nbsp;&nbsp;
	 * </dl>
	 * </div>
	 */
	public  String getSamRoleRowId () {
	return mSamRoleRowId ;
	}


	/**
	 * <div class=DA>
	 * <strong>This is the setter method for the SamRoleRowId data field.</strong><br>
	 * <strong>Comment:</strong> 
	 * <dl>
	 * <dd>&nbsp;&nbsp;&nbsp;&nbsp;Foreign Key to Role
	 * <dd>&nbsp;&nbsp;&nbsp;&nbsp;
	 * </dl>
	 * </div>
	 * @param var = the new value (String)
	 */
	public void setSamRoleRowId ( String var ) {
		if (var != mSamRoleRowId  && (var == null || !var.equals(mSamRoleRowId ))) {
			mSamRoleRowId  = var;
			markAsChanged();
		}
	}

	/**
	 * Logs the values of the fields that map to database columns if the log category is set to DEBUG.
	 */
	private void logObjectValues() {
    	// The string is built only when DEBUG is on. CREATE_DATE is not listed, since commit never
    	// writes it.
    	if(log.isDebugEnabled()){
    		StringBuffer sb = new StringBuffer();
    		sb.append(C_REPOS_SAM_ROLE_GROUP);
    		sb.append("[ ");
    		sb.append(ROWID_SAM_ROLE_PARENT);
    		sb.append("=");
    		if(mSamRoleGroupRowId == null){
    			sb.append("null");
    		} else {
    			sb.append(mSamRoleGroupRowId.toString());
    		}
    		sb.append(' ');
      		sb.append(CREATOR);
    		sb.append("=");
    		if(mCreator == null){
    			sb.append("null");
    		} else {
    			sb.append(mCreator.toString());
    		}
    		sb.append(' ');
      		sb.append(LAST_UPDATE_DATE);
    		sb.append("=");
    		if(mLastUpdateDate == null){
    			sb.append("null");
    		} else {
    			sb.append(mLastUpdateDate.toString());
    		}
    		sb.append(' ');
      		sb.append(UPDATED_BY);
    		sb.append("=");
    		if(mUpdatedBy == null){
    			sb.append("null");
    		} else {
    			sb.append(mUpdatedBy.toString());
    		}
    		sb.append(' ');
      		sb.append(ROWID_SAM_ROLE);
    		sb.append("=");
    		if(mSamRoleRowId == null){
    			sb.append("null");
    		} else {
    			sb.append(mSamRoleRowId.toString());
    		}
    		sb.append(' ');
    		sb.append("]");
    		log.debug(sb.toString());
    	}
  }

}
