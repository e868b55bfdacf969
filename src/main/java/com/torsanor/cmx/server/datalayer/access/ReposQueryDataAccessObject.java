/*
 * Maps one row of the C_REPOS_QUERY table to an object whose inherited data status decides what
 * commit writes back. Values arrive through populate from a JDBC ResultSet, fromXml, readExternal
 * or the setters, and each setter marks the object changed only when the value really differs.
 * commit then inserts, updates or deletes by status, first generating a row id for a new object.
 * Afterwards it marks the object existing, or null after a delete. The row id is also the primary
 * key, and the setPrimaryKey override keeps the two equal.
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
import java.sql.Types;
import java.util.Date;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Holds one query record in which every field may be null. A null field is left out of the insert
 * column list and out of most update columns.
 */
public class ReposQueryDataAccessObject extends DataAccessObject implements
		Externalizable, DataAccessObjectForDatabase,
		ConvertableDataObject,Cloneable,ReposQueryDataObject,ReposQuerySqlInfoDataObject {

	/**
	 * Shared by all instances: commit's debug and error output goes here, and so do the messages
	 * passed to DataAccessException.
	 */
	private static Logger log = Logger.getLogger(ReposQueryDataAccessObject.class);

	/**
	 * Every field starts null except the creator, which defaults to "CMX", and the custom
	 * indicator, which defaults to false.
	 */
	public ReposQueryDataAccessObject(DataObjectType assignedObjectType) {
		super(assignedObjectType);
		mRowId = null;
		mQueryGroupRowId = null;
		mName = null;
		mDescription = null;
		mDiagramState = null;
		mCreateDate = null;
		mCreator = "CMX";
		mLastUpdateDate = null;
		mUpdatedBy = null;
		mPrimaryTableRowId = null;
		mSystemIndicator = null;
		mCustomIndicator = new Boolean(false);
		mSqlDetail = null;
		mSqlSeq = null;
	}

	/**
	 * The fields are defaulted first, then the key is set through the override below, which also
	 * copies it into mRowId.
	 */
	public ReposQueryDataAccessObject(DataObjectType assignedObjectType,String assignedPrimaryKey) {
		this(assignedObjectType);
		setPrimaryKey(assignedPrimaryKey);
	}

	/**
	 * Defaults the object type to DataObjectType.QUERY; the key-taking constructor below does the
	 * same.
	 */
	public ReposQueryDataAccessObject() {
		this(DataObjectType.QUERY);
	}

	public ReposQueryDataAccessObject(String assignedPrimaryKey) {
		this(DataObjectType.QUERY,assignedPrimaryKey);
	}

	/**
	 * Standard equals method
	 */
	public boolean equals(Object in_object) {
		// When both objects have keys they are compared by full key, which here is just the
		// primary key. If either has no key yet, only the very same instance counts as equal, so
		// two unsaved objects are never equal.
		if(in_object instanceof ReposQueryDataAccessObject) {
			// The object must be of the same type
			ReposQueryDataAccessObject inObject = (ReposQueryDataAccessObject)in_object;
			if(inObject.getPrimaryKey() == null || this.getPrimaryKey() == null) {
				return inObject == this;
			} else {
				return inObject.getFullPrimaryKey().equals(this.getFullPrimaryKey());
			}
		} else {
			return false;
		}
	}

	/**
	 * The only assignments that change anything give a null system indicator or a null SQL
	 * sequence the value 0. Every other field keeps whatever it already holds, null included.
	 */
	public void setToInitialValues() {
		if(mRowId == null) mRowId = null;
		if(mQueryGroupRowId == null) mQueryGroupRowId = null;
		if(mName == null) mName = null;
		if(mDescription == null) mDescription = null;
		if(mDiagramState == null) mDiagramState = null;
		if(mCreateDate == null) mCreateDate = null;
		if(mCreator == null) mCreator = null;
		if(mLastUpdateDate == null) mLastUpdateDate = null;
		if(mUpdatedBy == null) mUpdatedBy = null;
		if(mPrimaryTableRowId == null) mPrimaryTableRowId = null;
		if(mSystemIndicator == null) mSystemIndicator = new Integer(0);
		if(mCustomIndicator == null) mCustomIndicator = null;
		if(mSqlDetail == null) mSqlDetail = null;
		if(mSqlSeq == null) mSqlSeq = new Integer(0);
	}

	/**
	 * After the inherited status change, the creator is cleared, so the constructor's "CMX"
	 * default does not remain on an object treated as already stored.
	 */
	public void forceExisting() {
		super.forceExisting();
		mCreator = null;
	}

	/**
	 * Used by equals; with a single-column key it is the same as getPrimaryKey.
	 */
	public String getFullPrimaryKey() {
		return getPrimaryKey();
	}

	public Element toXml(Document targetDocument) {
		return null; // XML export is not implemented
	}

	/**
	 * Each value is read from an attribute named by the matching column constant. getAttribute
	 * yields an empty string for a missing attribute, and an empty value stores null, except that
	 * a missing creator falls back to "CMX".
	 */
	public void fromXml(Element xmlElement) {
		String strValue = null;

		strValue = xmlElement.getAttribute(ROWID_QUERY);
		if(strValue.length() > 0 ) {
			mRowId = strValue;
		} else {
			mRowId = null;
		}
		strValue = xmlElement.getAttribute(ROWID_QUERY_GROUP);
		if(strValue.length() > 0 ) {
			mQueryGroupRowId = strValue;
		} else {
			mQueryGroupRowId = null;
		}
		strValue = xmlElement.getAttribute(QUERY_NAME);
		if(strValue.length() > 0 ) {
			mName = strValue;
		} else {
			mName = null;
		}
		strValue = xmlElement.getAttribute(QUERY_DESC);
		if(strValue.length() > 0 ) {
			mDescription = strValue;
		} else {
			mDescription = null;
		}
		strValue = xmlElement.getAttribute(DIAGRAM_STATE);
		if(strValue.length() > 0 ) {
			mDiagramState = strValue;
		} else {
			mDiagramState = null;
		}
		strValue = xmlElement.getAttribute(CREATE_DATE);
		if(strValue.length() > 0 ) {
			mCreateDate = null;
		} else {
			mCreateDate = null;
		}
		strValue = xmlElement.getAttribute(CREATOR);
		if(strValue.length() > 0 ) {
			mCreator = strValue;
		} else {
			mCreator = "CMX";
		}
		strValue = xmlElement.getAttribute(LAST_UPDATE_DATE);
		if(strValue.length() > 0 ) {
			mLastUpdateDate = null;
		} else {
			mLastUpdateDate = null;
		}
		strValue = xmlElement.getAttribute(UPDATED_BY);
		if(strValue.length() > 0 ) {
			mUpdatedBy = strValue;
		} else {
			mUpdatedBy = null;
		}
		strValue = xmlElement.getAttribute(ROWID_PRIMARY_TABLE);
		if(strValue.length() > 0 ) {
			mPrimaryTableRowId = strValue;
		} else {
			mPrimaryTableRowId = null;
		}
		strValue = xmlElement.getAttribute(SYS_IND);
		if(strValue.length() > 0 ) {
			mSystemIndicator = null;
		} else {
			mSystemIndicator = null;
		}
		strValue = xmlElement.getAttribute(CUSTOM_IND);
		if(strValue.length() > 0 ) {
			mCustomIndicator = null;
		} else {
			mCustomIndicator = new Boolean(false);
		}
		strValue = xmlElement.getAttribute(SQL_DETAIL);
		if(strValue.length() > 0 ) {
			mSqlDetail = strValue;
		} else {
			mSqlDetail = null;
		}
		strValue = xmlElement.getAttribute(SQL_SEQ);
		if(strValue.length() > 0 ) {
			mSqlSeq = null;
		} else {
			mSqlSeq = null;
		}

		// Requires a non-empty ROWID_QUERY attribute, because mRowId is dereferenced here. The
		// object is then marked existing, so a later commit writes nothing until a setter changes
		// it.
		super.setPrimaryKey(mRowId.toString());
		markAsExisting();
	}

	/**
	 * Most of the work is done here
	 */
	public void commit(ConnectionData connectionData,Connection connection) throws SQLException,DataAccessException {
		// Branches on status: EXISTING does nothing, NULL is rejected, NEW inserts, DELETED
		// deletes and CHANGED updates. Any other status only stamps the update date inside the try
		// block.
		log.debug("Executing commit (current status = "+getDataStatus()+") on "+getDataAccessObjectDescription());
		if(getDataStatus().equals(DataStatus.EXISTING))
		{				
			// If we've not changed, then we don't need to commit.
			log.debug("Hasn't changed, so doesn't need committing.");
		} else if(getDataStatus().equals(DataStatus.NULL)) {
			// markAsNull is the state a committed delete leaves behind, so committing such an
			// object again fails here.
			throw new DataAccessException("This data object has no valid data.  It cannot be commited: "+getDataAccessObjectDescription(),log);
		} else {
			// Here, we may have changed, been added, or been deleted.

			if(getDataStatus().equals(DataStatus.NEW) && 
					(mRowId == null || (this.keyType == 1 && mRowId.toString().equals(""))))
			{
				// Generate a new row id for the object
				String newNumberString = null;
				// A new object needs a row id before its insert, because ROWID_QUERY is bound from
				// mRowId. setPrimaryKey stores the generated id in both the base key and mRowId.
				// An empty string counts as missing only when keyType is 1.
				newNumberString = generateNewRowId(connectionData,connection);
				setPrimaryKey(newNumberString);
			}

			// ps and query are declared outside the try so that finally can close the statement
			// and the catch can report the SQL text.
			PreparedStatement ps = null;
			String query         = null;
			try {
				// Stamped before every branch, so LAST_UPDATE_DATE is always non-null for the
				// insert and the update; the delete does not bind it.
				mLastUpdateDate = new Timestamp(new Date().getTime());

				if(getDataStatus().equals(DataStatus.NEW)) {
					// Both the creator and the updater come from the modifying user, replacing the
					// "CMX" default set in the constructor.
					mCreator = this.getModifyingUser();
					mUpdatedBy = this.getModifyingUser();

					InsertStatementBuilder insertBuilder = this.getBuilderFactory().createInsertStatementBuilder();
					insertBuilder.setTableToInsertInto("C_REPOS_QUERY");

					// Clear previous invalid values
					if(mRowId != null && (mRowId.equals("") ) )
						mRowId = null;

					// Each empty string is turned into null here, so the column-list step below
					// leaves that column out of the insert.
					if(mQueryGroupRowId != null && (mQueryGroupRowId.equals("") ) )
						mQueryGroupRowId = null;

					if(mName != null && (mName.equals("") ) )
						mName = null;

					if(mDescription != null && (mDescription.equals("") ) )
						mDescription = null;

					if(mDiagramState != null && (mDiagramState.equals("") ) )
						mDiagramState = null;

					if(mCreator != null && (mCreator.equals("") ) )
						mCreator = null;

					if(mUpdatedBy != null && (mUpdatedBy.equals("") ) )
						mUpdatedBy = null;

					if(mPrimaryTableRowId != null && (mPrimaryTableRowId.equals("") ) )
						mPrimaryTableRowId = null;

					// The column list and the bindings below must test the same fields in the same
					// order, because placeholders are numbered by position and one mismatch shifts
					// every later value. Example: with row id, name, creator, date and custom
					// indicator set and the rest null, parameters 1 to 5 are ROWID_QUERY,
					// QUERY_NAME, CREATOR, LAST_UPDATE_DATE and CUSTOM_IND.
					if(mRowId != null) 
						insertBuilder.addToColumnList("ROWID_QUERY");

					if(mQueryGroupRowId != null) 
						insertBuilder.addToColumnList("ROWID_QUERY_GROUP");

					if(mName != null) 
						insertBuilder.addToColumnList("QUERY_NAME");

					if(mDescription != null) 
						insertBuilder.addToColumnList("QUERY_DESC");

					if(mDiagramState != null) 
						insertBuilder.addToColumnList("DIAGRAM_STATE");

					if(mCreator != null) 
						insertBuilder.addToColumnList("CREATOR");

					// Never null at this point, since it was stamped above.
					if(mLastUpdateDate != null) 
						insertBuilder.addToColumnList("LAST_UPDATE_DATE");

					if(mUpdatedBy != null) 
						insertBuilder.addToColumnList("UPDATED_BY");

					if(mPrimaryTableRowId != null) 
						insertBuilder.addToColumnList("ROWID_PRIMARY_TABLE");

					if(mSystemIndicator != null) 
						insertBuilder.addToColumnList("SYS_IND");

					if(mCustomIndicator != null) 
						insertBuilder.addToColumnList("CUSTOM_IND");

					// The statement is built only after the column list is final; the query text
					// is kept for the error wrapper in the catch.
					ps    = insertBuilder.getPreparedStatement(connection);
					query = insertBuilder.getPreparedStatementQuery();

					// JDBC parameter indices start at 1, and the counter advances only for columns
					// that were added.
					int curColumnIndex = 1;

					// Logged before binding, so the values are visible even if executeUpdate
					// fails.
					logObjectValues();

					if(mRowId != null) {
						ps.setString(curColumnIndex++,mRowId);
					}

					if(mQueryGroupRowId != null) {
						ps.setString(curColumnIndex++,mQueryGroupRowId);
					}

					if(mName != null) {
						ps.setString(curColumnIndex++,mName);
					}

					if(mDescription != null) {
						ps.setString(curColumnIndex++,mDescription);
					}

					if(mDiagramState != null) {
						ps.setString(curColumnIndex++,mDiagramState);
					}

					if(mCreator != null) {
						ps.setString(curColumnIndex++,mCreator);
					}

					if(mLastUpdateDate != null) {
						ps.setTimestamp(curColumnIndex++,mLastUpdateDate);
					}

					if(mUpdatedBy != null) {
						ps.setString(curColumnIndex++,mUpdatedBy);
					}

					if(mPrimaryTableRowId != null) {
						ps.setString(curColumnIndex++,mPrimaryTableRowId);
					}

					if(mSystemIndicator != null) {
						ps.setInt(curColumnIndex++,mSystemIndicator.intValue());
					}

					if(mCustomIndicator != null) {
						// The Boolean is stored in an integer column as 1 or 0, matching populate,
						// which reads any nonzero value back as true.
						ps.setInt(curColumnIndex++,(mCustomIndicator.booleanValue()?1:0));
					}

					int count = ps.executeUpdate();

					if(count > 0) {
						// nothing is needed here
					} else {
						// A zero count means no row was inserted; throwing here skips
						// markAsExisting, so the object stays NEW.
						throw new DataAccessException("dataObject insert failed: count = "+count,log);
					}
					// Brings the base-class key back in line with mRowId, which may have come from
					// generateNewRowId or from the caller.
					super.setPrimaryKey(mRowId.toString());
					markAsExisting();

				} else if(getDataStatus().equals(DataStatus.DELETED)) {
					// Need to build delete statement

					DeleteStatementBuilder deleteBuilder = this.getBuilderFactory().createDeleteStatementBuilder();
					// The row is matched only by ROWID_QUERY; no other column takes part in the
					// delete.
					deleteBuilder.setTableToDeleteFrom("C_REPOS_QUERY");
					StringBuffer where_clause = new StringBuffer();
					where_clause.append("ROWID_QUERY = ?");
					deleteBuilder.getWhereClause().setClause(where_clause.toString());
					ps    = deleteBuilder.getPreparedStatement(connection);
					query = deleteBuilder.getPreparedStatementQuery();

					int curColumnIndex = 1;

					logObjectValues();

					// The key is bound through padString with StringUtil.ROWID_LENGTH, the same
					// way the update binds its WHERE key.
					ps.setString(curColumnIndex++,padString(mRowId,StringUtil.ROWID_LENGTH));
					int count = ps.executeUpdate();
					if(count > 0) 
					{
						// nothing is needed here
					} else 
					{
						// Unlike insert and update, a delete that matches no row only logs an
						// error, and the object is still marked null.
						log.error("dataObject delete failed: count = "+count);
					}
					markAsNull();
				} else if(getDataStatus().equals(DataStatus.CHANGED)) 
				{
					// Need to build update statement

					// Clear previous invalid values
					if(mRowId != null && (mRowId.equals("") ) )
						mRowId = null;

					if(mQueryGroupRowId != null && (mQueryGroupRowId.equals("") ) )
						mQueryGroupRowId = null;

					if(mName != null && (mName.equals("") ) )
						mName = null;

					if(mDescription != null && (mDescription.equals("") ) )
						mDescription = null;

					if(mDiagramState != null && (mDiagramState.equals("") ) )
						mDiagramState = null;

					if(mCreator != null && (mCreator.equals("") ) )
						mCreator = null;

					if(mUpdatedBy != null && (mUpdatedBy.equals("") ) )
						mUpdatedBy = null;

					if(mPrimaryTableRowId != null && (mPrimaryTableRowId.equals("") ) )
						mPrimaryTableRowId = null;

					// The creator is cleared so CREATOR is never part of the update, while
					// UPDATED_BY always gets the modifying user.
					mCreator = null;
					mUpdatedBy = this.getModifyingUser();

					UpdateStatementBuilder updateBuilder = this.getBuilderFactory().createUpdateStatementBuilder();
					updateBuilder.setTableToUpdate("C_REPOS_QUERY");
					StringBuffer where_clause = new StringBuffer();
					where_clause.append("ROWID_QUERY = ?");
					// This placeholder is bound last, after all SET values.
					updateBuilder.getWhereClause().setClause(where_clause.toString());

					// ROWID_QUERY is in the SET list whenever mRowId is non-null. The WHERE key,
					// however, is bound from getPrimaryKey, and setRowId changes only mRowId, so a
					// new row id is written to the row matched by the old key.
					if(mRowId != null)
						updateBuilder.addColumn("ROWID_QUERY");
					if(mQueryGroupRowId != null)
						updateBuilder.addColumn("ROWID_QUERY_GROUP");
					if(mName != null)
						updateBuilder.addColumn("QUERY_NAME");
					// Unlike the other columns, QUERY_DESC is always part of the SET list, so a
					// null description clears the stored value.
					if(mDescription != null)
						updateBuilder.addColumn("QUERY_DESC");
					else updateBuilder.addColumn("QUERY_DESC");
					if(mDiagramState != null)
						updateBuilder.addColumn("DIAGRAM_STATE");
					if(mCreator != null)
						updateBuilder.addColumn("CREATOR");
					if(mLastUpdateDate != null)
						updateBuilder.addColumn("LAST_UPDATE_DATE");
					if(mUpdatedBy != null)
						updateBuilder.addColumn("UPDATED_BY");
					if(mPrimaryTableRowId != null)
						updateBuilder.addColumn("ROWID_PRIMARY_TABLE");
					if(mSystemIndicator != null)
						updateBuilder.addColumn("SYS_IND");
					if(mCustomIndicator != null)
						updateBuilder.addColumn("CUSTOM_IND");
					// The SET list is final here; the statement and its text are taken from the
					// builder together.
					ps    = updateBuilder.getPreparedStatement(connection);
					query = updateBuilder.getPreparedStatementQuery();

					// Binding order mirrors the addColumn order above exactly; placeholders are
					// positional.
					int curColumnIndex = 1;

					logObjectValues();

					if(mRowId != null) {
						ps.setString(curColumnIndex++,mRowId);
					}
					if(mQueryGroupRowId != null) {
						ps.setString(curColumnIndex++,mQueryGroupRowId);
					}
					if(mName != null) {
						ps.setString(curColumnIndex++,mName);
					}
					if(mDescription != null) {
						ps.setString(curColumnIndex++,mDescription);
					} else {
						// Binding an explicit VARCHAR null keeps the parameter count equal to the
						// column count, which always includes QUERY_DESC.
						ps.setNull(curColumnIndex++,Types.VARCHAR);
					}
					if(mDiagramState != null) {
						ps.setString(curColumnIndex++,mDiagramState);
					}
					if(mCreator != null) {
						ps.setString(curColumnIndex++,mCreator);
					}
					if(mLastUpdateDate != null) {
						ps.setTimestamp(curColumnIndex++,mLastUpdateDate);
					}
					if(mUpdatedBy != null) {
						ps.setString(curColumnIndex++,mUpdatedBy);
					}
					if(mPrimaryTableRowId != null) {
						ps.setString(curColumnIndex++,mPrimaryTableRowId);
					}
					if(mSystemIndicator != null) {
						ps.setInt(curColumnIndex++,mSystemIndicator.intValue());
					}
					if(mCustomIndicator != null) {
						ps.setInt(curColumnIndex++,(mCustomIndicator.booleanValue()?1:0));
					}

					// Example: with row id, name, date, updater and custom indicator set and the
					// rest null, SET binds 1 ROWID_QUERY, 2 QUERY_NAME, 3 QUERY_DESC as null, 4
					// LAST_UPDATE_DATE, 5 UPDATED_BY and 6 CUSTOM_IND, and the key goes to 7.
					ps.setString(curColumnIndex++,padString(getPrimaryKey(),StringUtil.ROWID_LENGTH));

					int count = ps.executeUpdate();

					if(count > 0)
					{
						// nothing is needed here
					} else {
						// A zero count means the key matched no row; the exception leaves the
						// status CHANGED.
						throw new DataAccessException("dataObject update failed: count = "+count,log);
					}
					markAsExisting();
				}
			} catch(SQLException e)
			{
				// Any SQLException from building, binding or executing is wrapped together with
				// the SQL text. query is still null if the failure came before a statement was
				// built.
				throw new DataAccessException("SIP-05001",null, query, e);
			} finally {
				// A close failure is only logged, so it cannot replace the commit's own result or
				// exception.
				try {
					if(ps != null)
						ps.close();
				} catch(SQLException e) {
					log.warn("Failure when trying to close statement during commit",e);
				}
			}
		}
	}

	/**
	 * Reads every field from the current row by column name and turns SQL NULLs and empty strings
	 * into null. It then sets the key and marks the object existing with its old status cleared,
	 * so a following commit writes nothing.
	 */
	public void populate(ResultSet rsData) throws SQLException,DataAccessException {

		// trim runs before wasNull can be checked, so ROWID_QUERY must be non-null in the row.
		mRowId =          rsData.getString("ROWID_QUERY").trim();
		if(rsData.wasNull())
			mRowId = null;
		mQueryGroupRowId =          rsData.getString("ROWID_QUERY_GROUP");
		if(rsData.wasNull())
			mQueryGroupRowId = null;
		mName =          rsData.getString("QUERY_NAME");
		if(rsData.wasNull())
			mName = null;
		mDescription =          rsData.getString("QUERY_DESC");
		if(rsData.wasNull())
			mDescription = null;
		mDiagramState =          rsData.getString("DIAGRAM_STATE");
		if(rsData.wasNull())
			mDiagramState = null;
		mCreateDate =          rsData.getTimestamp("CREATE_DATE");
		if(rsData.wasNull())
			mCreateDate = null;
		mCreator =          rsData.getString("CREATOR");
		if(rsData.wasNull())
			mCreator = null;
		mLastUpdateDate =          rsData.getTimestamp("LAST_UPDATE_DATE");
		if(rsData.wasNull())
			mLastUpdateDate = null;
		mUpdatedBy =          rsData.getString("UPDATED_BY");
		if(rsData.wasNull())
			mUpdatedBy = null;
		mPrimaryTableRowId =          rsData.getString("ROWID_PRIMARY_TABLE");
		if(rsData.wasNull())
			mPrimaryTableRowId = null;
		// getInt returns 0 for SQL NULL, so wasNull is the only way to tell a stored 0 from a
		// missing value.
		mSystemIndicator = new Integer(rsData.getInt("SYS_IND"));
		if(rsData.wasNull())
			mSystemIndicator = null;
		// Any nonzero stored value becomes true, matching the 1 or 0 that commit writes.
		mCustomIndicator = new Boolean(rsData.getInt("CUSTOM_IND") != 0);
		if(rsData.wasNull())
			mCustomIndicator = null;
		mSqlDetail =          rsData.getString("SQL_DETAIL");
		if(rsData.wasNull())
			mSqlDetail = null;
		mSqlSeq = new Integer(rsData.getInt("SQL_SEQ"));
		if(rsData.wasNull())
			mSqlSeq = null;

		// Done after all reads, because wasNull refers only to the most recent getter call.
		if(mRowId != null && (mRowId.equals("") ) )
			mRowId = null;
		if(mQueryGroupRowId != null && (mQueryGroupRowId.equals("") ) )
			mQueryGroupRowId = null;
		if(mName != null && (mName.equals("") ) )
			mName = null;
		if(mDescription != null && (mDescription.equals("") ) )
			mDescription = null;
		if(mDiagramState != null && (mDiagramState.equals("") ) )
			mDiagramState = null;
		if(mCreator != null && (mCreator.equals("") ) )
			mCreator = null;
		if(mUpdatedBy != null && (mUpdatedBy.equals("") ) )
			mUpdatedBy = null;
		if(mPrimaryTableRowId != null && (mPrimaryTableRowId.equals("") ) )
			mPrimaryTableRowId = null;
		if(mSqlDetail != null && (mSqlDetail.equals("") ) )
			mSqlDetail = null;


		// setPrimaryKey also rewrites mRowId, keeping the trimmed value in both places.
		setPrimaryKey(mRowId.toString());
		markAsExisting();
		clearOldStatus();
	}

	/**
	 * Copies the whole blob; Blob positions start at 1 and the length is narrowed to int. A null
	 * blob gives null.
	 */
	private byte[] byteArray(Blob bobBlob) throws SQLException {
		byte[] btaRetVal = null;
		if(bobBlob == null) { 
			btaRetVal = null;
		} else {
			btaRetVal = bobBlob.getBytes(1,(int)bobBlob.length());
		}				
		return btaRetVal;
	}

	/**
	 * Keeps mRowId equal to the base-class key. The constructors, populate and commit's id
	 * generation set the key through this override, so the two move together.
	 */
	public void setPrimaryKey(String in_primaryKey) {
		super.setPrimaryKey(in_primaryKey);
		mRowId = in_primaryKey;
	}

	/**
	 * Implement the Externalizable interface
	 */
	public void writeExternal(ObjectOutput out) throws IOException {
		// Writes base-class state first, then the fields in a fixed order that readExternal must
		// mirror exactly. Strings and timestamps go through writeObject with null allowed. The
		// Integer and Boolean fields get a presence byte: 0 for null, or 1 followed by the value.
		// Example: a system indicator of 5 writes byte 1 then int 5, while null writes only byte
		// 0.
		super.writeExternal(out);

		out.writeObject(mRowId);
		out.writeObject(mQueryGroupRowId);
		out.writeObject(mName);
		out.writeObject(mDescription);
		out.writeObject(mDiagramState);
		out.writeObject(mCreateDate);
		out.writeObject(mCreator);
		out.writeObject(mLastUpdateDate);
		out.writeObject(mUpdatedBy);
		out.writeObject(mPrimaryTableRowId);

		if(mSystemIndicator == null) {
			out.writeByte(0);
		} else {
			out.writeByte(1);out.writeInt(mSystemIndicator.intValue());
		}

		if(mCustomIndicator == null) {
			out.writeByte(0);
		} else {
			// The Boolean takes a single byte, 1 or 0, after its presence byte.
			out.writeByte(1);out.writeByte((mCustomIndicator.booleanValue()?1:0));
		}

		out.writeObject(mSqlDetail);
		if(mSqlSeq == null) {
			out.writeByte(0);
		} else {
			out.writeByte(1);out.writeInt(mSqlSeq.intValue());
		}

	}

	/**
	 * Implement the Externalizable interface
	 */
	public void readExternal(ObjectInput inputStream) throws IOException,ClassNotFoundException {
		// Reads in exactly writeExternal's order. Adding, removing or reordering a field needs the
		// same change on both sides, or every later field is read from the wrong bytes.
		super.readExternal(inputStream);
		byte isNull;

		mRowId = (String)inputStream.readObject();
		mQueryGroupRowId = (String)inputStream.readObject();
		mName = (String)inputStream.readObject();
		mDescription = (String)inputStream.readObject();
		mDiagramState = (String)inputStream.readObject();
		mCreateDate = (Timestamp)inputStream.readObject();
		mCreator = (String)inputStream.readObject();
		mLastUpdateDate = (Timestamp)inputStream.readObject();
		mUpdatedBy = (String)inputStream.readObject();
		mPrimaryTableRowId = (String)inputStream.readObject();

		isNull = inputStream.readByte();
		// A presence byte of 1 means an int follows; any other value leaves the field null and
		// consumes nothing more.
		mSystemIndicator = (isNull == 1?(new Integer(inputStream.readInt())):null);

		isNull = inputStream.readByte();
		// The value byte is decoded with != 0, so any nonzero byte reads as true.
		mCustomIndicator = (isNull == 1?(new Boolean(inputStream.readByte() != 0)):null);

		mSqlDetail = (String)inputStream.readObject();

		isNull = inputStream.readByte();
		mSqlSeq = (isNull == 1?(new Integer(inputStream.readInt())):null);

	}

	public String getRowId() {
		return mRowId;
	}

	/**
	 * Same pattern in every setter: the same reference or an equal value is ignored, so the status
	 * is not marked changed. A null replacing a non-null value does mark it.
	 */
	public void setRowId(String in_value) {
		if(in_value != mRowId) {
			if(in_value == null || !in_value.equals(mRowId)) {
				mRowId = in_value;
				markAsChanged();
			}
		}
	}

	public String getQueryGroupRowId() {
		return mQueryGroupRowId;
	}

	public void setQueryGroupRowId(String in_value) {
		if(in_value != mQueryGroupRowId) {
			if(in_value == null || !in_value.equals(mQueryGroupRowId)) {
				mQueryGroupRowId = in_value;
				markAsChanged();
			}
		}
	}

	public String getName() {
		return mName;
	}

	public void setName(String in_value) {
		if(in_value != mName) {
			if(in_value == null || !in_value.equals(mName)) {
				mName = in_value;
				markAsChanged();
			}
		}
	}

	public String getDescription() {
		return mDescription;
	}

	public void setDescription(String in_value) {
		if(in_value != mDescription) {
			if(in_value == null || !in_value.equals(mDescription)) {
				mDescription = in_value;
				markAsChanged();
			}
		}
	}

	public String getDiagramState() {
		return mDiagramState;
	}

	public void setDiagramState(String in_value) {
		if(in_value != mDiagramState) {
			if(in_value == null || !in_value.equals(mDiagramState)) {
				mDiagramState = in_value;
				markAsChanged();
			}
		}
	}

	public Timestamp getCreateDate() {
		return mCreateDate;
	}

	public String getCreator() {
		return mCreator;
	}

	public void setCreator(String in_value) {
		if(in_value != mCreator) {
			if(in_value == null || !in_value.equals(mCreator)) {
				mCreator = in_value;
				markAsChanged();
			}
		}
	}

	public Timestamp getLastUpdateDate() {
		return mLastUpdateDate;
	}

	public String getUpdatedBy() {
		return mUpdatedBy;
	}

	public String getPrimaryTableRowId() {
		return mPrimaryTableRowId;
	}

	public void setPrimaryTableRowId(String in_value) {
		if(in_value != mPrimaryTableRowId) {
			if(in_value == null || !in_value.equals(mPrimaryTableRowId)) {
				mPrimaryTableRowId = in_value;
				markAsChanged();
			}
		}
	}

	public Integer getSystemIndicator() {
		return mSystemIndicator;
	}

	/**
	 * Integer.equals compares values, so setting a new Integer of 3 over an existing 3 is not a
	 * change.
	 */
	public void setSystemIndicator(Integer in_value) {
		if(in_value != mSystemIndicator) {
			if(in_value == null || !in_value.equals(mSystemIndicator)) {
				mSystemIndicator = in_value;
				markAsChanged();
			}
		}
	}

	public Boolean getCustomIndicator() {
		return mCustomIndicator;
	}

	/**
	 * Boolean.equals compares values, so a distinct Boolean object with the same value leaves the
	 * status untouched.
	 */
	public void setCustomIndicator(Boolean in_value) {
		if(in_value != mCustomIndicator) {
			if(in_value == null || !in_value.equals(mCustomIndicator)) {
				mCustomIndicator = in_value;
				markAsChanged();
			}
		}
	}

	public String getSqlDetail() {
		return mSqlDetail;
	}

	public void setSqlDetail(String in_value) {
		if(in_value != mSqlDetail) {
			if(in_value == null || !in_value.equals(mSqlDetail)) {
				mSqlDetail = in_value;
				markAsChanged();
			}
		}
	}

	public Integer getSqlSeq() {
		return mSqlSeq;
	}

	public void setSqlSeq(Integer in_value) {
		if(in_value != mSqlSeq) {
			if(in_value == null || !in_value.equals(mSqlSeq)) {
				mSqlSeq = in_value;
				markAsChanged();
			}
		}
	}

	/**
	 * Log the field values.  Called from the commit() method in 'debug' mode.
	 */
	private void logObjectValues() {
		// The message is built only when debug is enabled, which skips the string work otherwise.
		// It lists the columns in commit's insert order, with null written out.
		if(log.isDebugEnabled()) {

			StringBuffer messageBuilder = new StringBuffer();
			messageBuilder.append("C_REPOS_QUERY");
			messageBuilder.append("[ ");
			messageBuilder.append("ROWID_QUERY=");
			if(mRowId == null) {
				messageBuilder.append("null");
			} else {
				messageBuilder.append(mRowId.toString());
			} 
			messageBuilder.append(' ');
			messageBuilder.append("ROWID_QUERY_GROUP=");
			if(mQueryGroupRowId == null) {
				messageBuilder.append("null");
			} else {
				messageBuilder.append(mQueryGroupRowId.toString());
			} 
			messageBuilder.append(' ');
			messageBuilder.append("QUERY_NAME=");
			if(mName == null) {
				messageBuilder.append("null");
			} else {
				messageBuilder.append(mName.toString());
			} 
			messageBuilder.append(' ');
			messageBuilder.append("QUERY_DESC=");
			if(mDescription == null) {
				messageBuilder.append("null");
			} else {
				messageBuilder.append(mDescription.toString());
			} 
			messageBuilder.append(' ');
			messageBuilder.append("DIAGRAM_STATE=");
			if(mDiagramState == null) {
				messageBuilder.append("null");
			} else {
				messageBuilder.append(mDiagramState.toString());
			} 
			messageBuilder.append(' ');
			messageBuilder.append("CREATOR=");
			if(mCreator == null) {
				messageBuilder.append("null");
			} else {
				messageBuilder.append(mCreator.toString());
			} 
			messageBuilder.append(' ');
			messageBuilder.append("LAST_UPDATE_DATE=");
			if(mLastUpdateDate == null) {
				messageBuilder.append("null");
			} else {
				messageBuilder.append(mLastUpdateDate.toString());
			} 
			messageBuilder.append(' ');
			messageBuilder.append("UPDATED_BY=");
			if(mUpdatedBy == null) {
				messageBuilder.append("null");
			} else {
				messageBuilder.append(mUpdatedBy.toString());
			} 
			messageBuilder.append(' ');
			messageBuilder.append("ROWID_PRIMARY_TABLE=");
			if(mPrimaryTableRowId == null) {
				messageBuilder.append("null");
			} else {
				messageBuilder.append(mPrimaryTableRowId.toString());
			} 
			messageBuilder.append(' ');
			messageBuilder.append("SYS_IND=");
			if(mSystemIndicator == null) {
				messageBuilder.append("null");
			} else {
				messageBuilder.append(mSystemIndicator.toString());
			} 
			messageBuilder.append(' ');
			messageBuilder.append("CUSTOM_IND=");
			if(mCustomIndicator == null) {
				messageBuilder.append("null");
			} else {
				messageBuilder.append(mCustomIndicator.toString());
			} 
			messageBuilder.append(' ');
			messageBuilder.append("]");
			log.debug(messageBuilder.toString());
		}
	}

	// ********************************************************************
	// Field Values
	// ********************************************************************
	private String mRowId;
	private String mQueryGroupRowId;
	private String mName;
	private String mDescription;
	private String mDiagramState;
	/**
	 * Filled only by populate and readExternal; nothing in this class writes it to the database.
	 */
	private Timestamp mCreateDate;
	/**
	 * Defaults to "CMX"; set to the modifying user on insert and cleared before an update.
	 */
	private String mCreator;
	/**
	 * Set to the current time by each commit that reaches the write branches.
	 */
	private Timestamp mLastUpdateDate;
	private String mUpdatedBy;
	private String mPrimaryTableRowId;
	private Integer mSystemIndicator;
	/**
	 * Persisted as an integer 1 or 0, and serialized as one byte after a presence byte.
	 */
	private Boolean mCustomIndicator;
	private String mSqlDetail;
	/**
	 * Defaults to 0 through setToInitialValues when null; read by populate and the serializers.
	 */
	private Integer mSqlSeq;

	// Key constants
	public static final String ROWID_QUERY = "ROWID_QUERY";
	/**
	 * Each constant is both a column name in C_REPOS_QUERY and the attribute name that fromXml
	 * reads.
	 */
	public static final String ROWID_QUERY_GROUP = "ROWID_QUERY_GROUP";
	public static final String QUERY_NAME = "QUERY_NAME";
	public static final String QUERY_DESC = "QUERY_DESC";
	public static final String DIAGRAM_STATE = "DIAGRAM_STATE";
	public static final String CREATE_DATE = "CREATE_DATE";
	public static final String CREATOR = "CREATOR";
	public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
	public static final String UPDATED_BY = "UPDATED_BY";
	public static final String ROWID_PRIMARY_TABLE = "ROWID_PRIMARY_TABLE";
	public static final String SYS_IND = "SYS_IND";
	public static final String CUSTOM_IND = "CUSTOM_IND";
	public static final String SQL_DETAIL = "SQL_DETAIL";
	public static final String SQL_SEQ = "SQL_SEQ";
	/** Value giving the database table name that corresponds to this dataobject */  
	public static final String C_REPOS_QUERY = "C_REPOS_QUERY";
}
