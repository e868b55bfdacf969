/*
 * Maps one row of the C_REPOS_AUDIT_RT_MSG_CONFIG table to an in-memory object and writes it back.
 * Rows come in through populate from a result set, or through fromXml from element attributes.
 * Either path sets the primary key and marks the object existing. The setters mark it changed only
 * when a value really differs. commit chooses its SQL by the inherited data status: an insert for
 * NEW, an update keyed on the row id for CHANGED, a delete for DELETED, nothing for EXISTING and
 * an error for NULL. The setPrimaryKey override keeps the row id field equal to the primary key,
 * and writeExternal and readExternal carry the same fields in a fixed order.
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
import java.sql.Timestamp;
import java.util.Date;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Status bookkeeping comes from DataAccessObject through getDataStatus and the markAs methods, and
 * commit reads that status to decide what SQL to run.
 */
public class ReposAuditPropDataAccessObject
	extends DataAccessObject
	implements
		Externalizable,
		DataAccessObjectForDatabase,
		ConvertableDataObject,
		Cloneable,
		ReposAuditPropDataObject {

	private static Logger log = Logger.getLogger(ReposAuditPropDataAccessObject.class);

    /**
     * Each field mirrors one column. A null field is left out of the insert and update column
     * lists, so it is not written as NULL.
     */
    private String mRowidAudit = null;
    /**
     * CREATE_DATE is only ever read from the database. commit never adds it to any column list.
     */
    private Timestamp mCreateDate = null;
    private String mCreator = null;
    private Timestamp mLastUpdateDate = null;
    private String mUpdatedBy = null;
    private String mComponent = null;
    private String mAction = null;
    private String mStatus = null;
    /**
     * Stored as an int column: true is written as 1 and false as 0, and any nonzero value reads
     * back as true.
     */
    private Boolean mXmlIndicator = null;

    /**
     * These names are used as XML attribute names in fromXml. The SQL statements and populate
     * spell the same names out literally.
     */
    public static final String ROWID_AUDIT_RT_MSG_CONFIG = "ROWID_AUDIT_RT_MSG_CONFIG";
	public static final String CREATE_DATE = "CREATE_DATE";
	public static final String CREATOR = "CREATOR";
	public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
	public static final String UPDATED_BY = "UPDATED_BY";
    public static final String RT_MSG_COMPONENT_NAME = "RT_MSG_COMPONENT_NAME";
    public static final String AUDIT_ACTION = "AUDIT_ACTION";
    public static final String AUDIT_STATUS = "AUDIT_STATUS";
    public static final String AUDIT_IN_XML_IND = "AUDIT_IN_XML_IND";
    public static final String C_REPOS_AUDIT_RT_MSG_CONFIG = "C_REPOS_AUDIT_RT_MSG_CONFIG";


	public ReposAuditPropDataAccessObject(DataObjectType type) {
		super(type);

        mRowidAudit = null;
        mCreateDate = null;
        // New objects start with "CMX" as creator. commit replaces it with the modifying user on
        // insert.
        mCreator = "CMX";
        mLastUpdateDate = null;
        mUpdatedBy = null;
        mComponent = null;
        mAction = null;
        mStatus = null;
        mXmlIndicator = null;
    }


	/**
	 * The key goes through the setPrimaryKey override, so the row id field takes the same value.
	 */
	public ReposAuditPropDataAccessObject(DataObjectType type, String rowId) {
		this(type);
		setPrimaryKey(rowId);
	}


    /**
     * This no-argument form is what Externalizable needs to rebuild an object before readExternal
     * fills its fields.
     */
    public ReposAuditPropDataAccessObject() {
        this(DataObjectType.AUDIT_PROP);
    }

	public ReposAuditPropDataAccessObject(String rowId) {
		this(DataObjectType.AUDIT_PROP, rowId);
	}


	@Override
	public boolean equals(Object obj) {
		// When both objects have a key, they are equal if the keys match, whatever their other
		// fields hold. For example, two objects loaded for the same row id are equal. If either
		// key is null, only the same instance counts as equal.
		if (obj instanceof ReposAuditPropDataAccessObject) {
			ReposAuditPropDataAccessObject dataObject = (ReposAuditPropDataAccessObject) obj;

			if (dataObject.getPrimaryKey() != null && getPrimaryKey() != null) {
				return dataObject.getFullPrimaryKey().equals(getFullPrimaryKey());
			} else {
				return dataObject == this;
			}
		} else {
			return false;
		}
	}


    /**
     *  Sets the values to their initial values, leaving any value that
     *  is already set unchanged.
     */
    public void setToInitialValues() {
        if (mRowidAudit == null) {
            mRowidAudit = null;
        }
        if (mCreateDate == null) {
            mCreateDate = null;
        }
        if (mCreator == null) {
            mCreator = null;
        }
        if (mLastUpdateDate == null) {
            mLastUpdateDate = null;
        }
        if (mUpdatedBy == null) {
            mUpdatedBy = null;
        }
        if (mComponent == null) {
            mComponent = null;
        }
        if (mAction == null) {
            mAction = null;
        }
        if (mStatus == null) {
            mStatus = null;
        }
        if (mXmlIndicator == null) {
            mXmlIndicator = null;
        }
    }


	/**
	 * After the inherited switch to existing, the creator is cleared, so the constructor's "CMX"
	 * default does not remain on an object that stands for a stored row.
	 */
	@Override
	public void forceExisting() {
		super.forceExisting();
		mCreator = null;
	}


	/**
	 * The key is a single column, so the full key is just the primary key.
	 */
	public String getFullPrimaryKey() {
		String fullPrimaryKey;
		fullPrimaryKey = getPrimaryKey();
		return fullPrimaryKey;
	}


	public Element toXml(Document targetDocument) {
	    return null;
	}


	/**
	 * Reads each column from the attribute of the same name. DOM getAttribute returns an empty
	 * string for a missing attribute, and that is taken as null, except for CREATOR, which falls
	 * back to "CMX".
	 */
	public void fromXml(Element xmlElement) {
		String columnData;


		columnData = xmlElement.getAttribute(ROWID_AUDIT_RT_MSG_CONFIG);
		if (columnData.length() > 0) {
			mRowidAudit = columnData;
		} else {
			mRowidAudit = null;
		}
		columnData = xmlElement.getAttribute(CREATE_DATE);
		if (columnData.length() > 0) {
			mCreateDate = null;
		} else {
			mCreateDate = null;
		}
		columnData = xmlElement.getAttribute(CREATOR);
		if (columnData.length() > 0) {
			mCreator = columnData;
		} else {
			mCreator = "CMX";
		}
		columnData = xmlElement.getAttribute(LAST_UPDATE_DATE);
		if (columnData.length() > 0) {
			mLastUpdateDate = null;
		} else {
			mLastUpdateDate = null;
		}
		columnData = xmlElement.getAttribute(UPDATED_BY);
		if (columnData.length() > 0) {
			mUpdatedBy = columnData;
		} else {
			mUpdatedBy = null;
		}
		columnData = xmlElement.getAttribute(RT_MSG_COMPONENT_NAME);
		if (columnData.length() > 0) {
			mComponent = columnData;
		} else {
			mComponent = null;
		}
		columnData = xmlElement.getAttribute(AUDIT_ACTION);
		if (columnData.length() > 0) {
			mAction = columnData;
		} else {
			mAction = null;
		}
		columnData = xmlElement.getAttribute(AUDIT_STATUS);
		if (columnData.length() > 0) {
			mStatus = columnData;
		} else {
			mStatus = null;
		}
		columnData = xmlElement.getAttribute(AUDIT_IN_XML_IND);
		if (columnData.length() > 0) {
			mXmlIndicator = null;
		} else {
			mXmlIndicator = null;
		}
		// Needs a non-empty row id attribute, because its value becomes the primary key before the
		// object is marked existing.
		super.setPrimaryKey(mRowidAudit.toString());
		markAsExisting();
	}


	/**
	 * Writes the object's state to the table over the given connection and moves it to its next
	 * status: an insert or update leaves it EXISTING, and a delete leaves it NULL. SQL errors are
	 * rethrown as DataAccessException with the query text, and the statement is closed in every
	 * case.
	 */
	public void commit(ConnectionData connectionData, Connection connection) throws SQLException, DataAccessException {
		InsertStatementBuilder insertStatement;
		UpdateStatementBuilder updateStatement;
		DeleteStatementBuilder deleteStatement;
		PreparedStatement ps = null;
		Statement statement = null;
		String query = null;
		int columnIndex;
		int rowCount;


		log.debug("Executing commit (current status = " + getDataStatus() + ") on " + getDataAccessObjectDescription());

		if (getDataStatus().equals(DataStatus.EXISTING)) {
			// if it already exists, there is nothing to do
			log.debug("Hasn't changed, so doesn't need committing.");
			return;
		}
        if (getDataStatus().equals(DataStatus.NULL)) {
			throw new DataAccessException("This data object has no valid data.  It cannot be commited: " + getDataAccessObjectDescription(), log);
        }
        // A new row id is generated only for NEW objects whose key is null, or blank when keyType
        // is 1. A key the caller has already set is kept.
        if (getDataStatus().equals(DataStatus.NEW) && 
				( // with no input keys: 
				  mRowidAudit == null ||  
				  ( // with manual generation: 
					keyType == 1 &&  
						( // the key field( s ) are still blank: 
						  mRowidAudit.toString().equals("")
						)
				  )
				)
			) {
            // Only generate a new row ID on adds.  The rowid has already been set for updates and deletes.
            setPrimaryKey(generateNewRowId(connectionData, connection));
        }
		// The update date is stamped before branching, so inserts and updates both write the
		// current time. For deletes it changes only in memory.
		try {
            // update the lastModified values as these need to be consistent with the date and user
            mLastUpdateDate = new Timestamp(new Date().getTime());

            // An insert records the modifying user as both creator and updater, which overrides
            // the "CMX" default.
            if (getDataStatus().equals(DataStatus.NEW)) {
                mCreator = getModifyingUser();
                mUpdatedBy = getModifyingUser();

				// for inserts
				insertStatement = getBuilderFactory().createInsertStatementBuilder();
				insertStatement.setTableToInsertInto("C_REPOS_AUDIT_RT_MSG_CONFIG");


                 // make blank strings into null
                if (mRowidAudit != null && mRowidAudit.equals("")) {
                    mRowidAudit = null;			}
                if (mCreator != null && mCreator.equals("")) {
                    mCreator = null;			}
                if (mUpdatedBy != null && mUpdatedBy.equals("")) {
                    mUpdatedBy = null;			}
                if (mComponent != null && mComponent.equals("")) {
                    mComponent = null;			}
                if (mAction != null && mAction.equals("")) {
                    mAction = null;			}
                if (mStatus != null && mStatus.equals("")) {
                    mStatus = null;			}
				// setup the column list (allows for rows with partial column data)
                if (mRowidAudit != null) {
                    insertStatement.addToColumnList("ROWID_AUDIT_RT_MSG_CONFIG");
                }
                if (mCreator != null) {
                    insertStatement.addToColumnList("CREATOR");
                }
                // LAST_UPDATE_DATE was stamped just above, so it is always in the insert list.
                if (mLastUpdateDate != null) {
                    insertStatement.addToColumnList("LAST_UPDATE_DATE");
                }
                if (mUpdatedBy != null) {
                    insertStatement.addToColumnList("UPDATED_BY");
                }
                if (mComponent != null) {
                    insertStatement.addToColumnList("RT_MSG_COMPONENT_NAME");
                }
                if (mAction != null) {
                    insertStatement.addToColumnList("AUDIT_ACTION");
                }
                if (mStatus != null) {
                    insertStatement.addToColumnList("AUDIT_STATUS");
                }
                if (mXmlIndicator != null) {
                    insertStatement.addToColumnList("AUDIT_IN_XML_IND");
                }
				// prepare the statement
				ps = insertStatement.getPreparedStatement(connection);
				query = insertStatement.getPreparedStatementQuery();
				statement = ps;
				columnIndex = 1; // always start at 1

				logObjectValues();

				// set the insert values
                if (mRowidAudit != null) {
					// Values are bound under the same null tests and in the same order as the
					// column list, so the placeholder indexes line up. For example, with row id,
					// creator, update date, updater and component set, they take indexes 1 to 5.
					ps.setString(columnIndex++, mRowidAudit);
                }
                if (mCreator != null) {
					ps.setString(columnIndex++, mCreator);
                }
                if (mLastUpdateDate != null) {
					ps.setTimestamp(columnIndex++, mLastUpdateDate);
                }
                if (mUpdatedBy != null) {
					ps.setString(columnIndex++, mUpdatedBy);
                }
                if (mComponent != null) {
					ps.setString(columnIndex++, mComponent);
                }
                if (mAction != null) {
					ps.setString(columnIndex++, mAction);
                }
                if (mStatus != null) {
					ps.setString(columnIndex++, mStatus);
                }
                if (mXmlIndicator != null) {
					ps.setInt(columnIndex++, (mXmlIndicator.booleanValue()) ? 1 : 0);
                }
				// execute the statement
				rowCount = ps.executeUpdate();
				// Zero affected rows counts as failure. This DataAccessException is not an
				// SQLException, so it passes through the catch below unwrapped.
				if (rowCount <= 0) {
					throw new DataAccessException("dataObject insert failed: count = " + rowCount, log);
				}
				// Calls the parent setter directly, bypassing the override, so the row id field is
				// left as it is.
				super.setPrimaryKey(mRowidAudit.toString());
				markAsExisting();
			} else if (getDataStatus().equals(DataStatus.DELETED)) {

				// for deletes
				deleteStatement = getBuilderFactory().createDeleteStatementBuilder();
				deleteStatement.setTableToDeleteFrom("C_REPOS_AUDIT_RT_MSG_CONFIG");
				StringBuffer whereClause = new StringBuffer();
				whereClause.append("ROWID_AUDIT_RT_MSG_CONFIG = ?");
				deleteStatement.getWhereClause().setClause(whereClause.toString());
				

				ps = deleteStatement.getPreparedStatement(connection);
				query = deleteStatement.getPreparedStatementQuery();
				statement = ps;
				columnIndex = 1; // always start at 1

				logObjectValues();

				// set the where values
				ps.setString(columnIndex++, padString(mRowidAudit, StringUtil.ROWID_LENGTH));

				// execute the statement
				rowCount = ps.executeUpdate();
				if (rowCount <= 0) {
					// a failed delete is only logged, not thrown
					log.error("dataObject delete failed: count = " + rowCount);
				}
				// The object becomes NULL after a delete, so a further commit throws instead of
				// running again.
				markAsNull();

			} else if (getDataStatus().equals(DataStatus.CHANGED)) {

                 // make blank strings into null
                if (mRowidAudit != null && mRowidAudit.equals("")) {
                    mRowidAudit = null;			}
                if (mCreator != null && mCreator.equals("")) {
                    mCreator = null;			}
                if (mUpdatedBy != null && mUpdatedBy.equals("")) {
                    mUpdatedBy = null;			}
                if (mComponent != null && mComponent.equals("")) {
                    mComponent = null;			}
                if (mAction != null && mAction.equals("")) {
                    mAction = null;			}
                if (mStatus != null && mStatus.equals("")) {
                    mStatus = null;			}
                // this column shouldn't be updated.
                mCreator = null;
                // Nulling the creator keeps CREATOR out of the SET list, because that list takes
                // only non-null fields. The updater becomes the modifying user.
                mUpdatedBy = getModifyingUser();

				// for updates
				updateStatement = getBuilderFactory().createUpdateStatementBuilder();
				updateStatement.setTableToUpdate("C_REPOS_AUDIT_RT_MSG_CONFIG");
				StringBuffer whereClause = new StringBuffer();
				whereClause.append("ROWID_AUDIT_RT_MSG_CONFIG = ?");
				// The key value for this clause is bound last, after every SET value, because it
				// follows them in the statement.
				updateStatement.getWhereClause().setClause(whereClause.toString());
				

				// setup the column list
                if (mRowidAudit != null) {
                    // The row id can also appear in the SET list, where it is written with the
                    // field's current value.
                    updateStatement.addColumn("ROWID_AUDIT_RT_MSG_CONFIG");
                }
                if (mCreator != null) {
                    updateStatement.addColumn("CREATOR");
                }
                if (mLastUpdateDate != null) {
                    updateStatement.addColumn("LAST_UPDATE_DATE");
                }
                if (mUpdatedBy != null) {
                    updateStatement.addColumn("UPDATED_BY");
                }
                if (mComponent != null) {
                    updateStatement.addColumn("RT_MSG_COMPONENT_NAME");
                }
                if (mAction != null) {
                    updateStatement.addColumn("AUDIT_ACTION");
                }
                if (mStatus != null) {
                    updateStatement.addColumn("AUDIT_STATUS");
                }
                if (mXmlIndicator != null) {
                    updateStatement.addColumn("AUDIT_IN_XML_IND");
                }

				ps = updateStatement.getPreparedStatement(connection);
				query = updateStatement.getPreparedStatementQuery();
				statement = ps;
				columnIndex = 1; // always start at 1

				logObjectValues();

				// set the update values
                if (mRowidAudit != null) {
					ps.setString(columnIndex++, mRowidAudit);
                }
                if (mCreator != null) {
					ps.setString(columnIndex++, mCreator);
                }
                if (mLastUpdateDate != null) {
					ps.setTimestamp(columnIndex++, mLastUpdateDate);
                }
                if (mUpdatedBy != null) {
					ps.setString(columnIndex++, mUpdatedBy);
                }
                if (mComponent != null) {
					ps.setString(columnIndex++, mComponent);
                }
                if (mAction != null) {
					ps.setString(columnIndex++, mAction);
                }
                if (mStatus != null) {
					ps.setString(columnIndex++, mStatus);
                }
                if (mXmlIndicator != null) {
					ps.setInt(columnIndex++, (mXmlIndicator.booleanValue()) ? 1 : 0);
                }
				// set the where values
				ps.setString(columnIndex++, padString(getPrimaryKey(), StringUtil.ROWID_LENGTH));

				// execute the statement
				rowCount = ps.executeUpdate();
				if (rowCount <= 0) {
					throw new DataAccessException("dataObject update failed: count = " + rowCount, log);
				}

				markAsExisting();
			}
		} catch (SQLException e) {
			// Only SQLException is wrapped here, together with "SIP-05001" and the query text.
			// query is still null if the failure came before a statement was prepared.
			throw new DataAccessException("SIP-05001", null, query, e);
		} finally {
			// Closing runs whether or not the write succeeded. A failure to close is only logged,
			// so it cannot replace the exception that is already in flight.
			try {
				if (statement != null) {
					statement.close();
				}
			} catch (SQLException e) {
				log.warn("Failure when trying to close statement during commit", e);
			}
		}
	}


	/**
	 * Loads the row the result set currently points at, and the caller positions the cursor. Every
	 * read is followed by wasNull so that SQL NULL becomes a null field. This matters for
	 * AUDIT_IN_XML_IND, because getInt returns 0 for NULL, which would otherwise read as false.
	 */
	public void populate(ResultSet data) throws SQLException, DataAccessException {

		// The row id is trimmed of surrounding spaces before it becomes the key. commit pads it
		// again when it matches rows.
		mRowidAudit = (data.getString("ROWID_AUDIT_RT_MSG_CONFIG").trim());
		if (data.wasNull()) {
			mRowidAudit = null;
		}
		mCreateDate = data.getTimestamp("CREATE_DATE");
		if (data.wasNull()) {
			mCreateDate = null;
		}
		mCreator = (data.getString("CREATOR"));
		if (data.wasNull()) {
			mCreator = null;
		}
		mLastUpdateDate = data.getTimestamp("LAST_UPDATE_DATE");
		if (data.wasNull()) {
			mLastUpdateDate = null;
		}
		mUpdatedBy = (data.getString("UPDATED_BY"));
		if (data.wasNull()) {
			mUpdatedBy = null;
		}
		mComponent = (data.getString("RT_MSG_COMPONENT_NAME"));
		if (data.wasNull()) {
			mComponent = null;
		}
		mAction = (data.getString("AUDIT_ACTION"));
		if (data.wasNull()) {
			mAction = null;
		}
		mStatus = (data.getString("AUDIT_STATUS"));
		if (data.wasNull()) {
			mStatus = null;
		}
		mXmlIndicator = new Boolean(data.getInt("AUDIT_IN_XML_IND") != 0);
		if (data.wasNull()) {
			mXmlIndicator = null;
		}


                 // make blank strings into null
                if (mRowidAudit != null && mRowidAudit.equals("")) {
                    mRowidAudit = null;
                }
                if (mCreator != null && mCreator.equals("")) {
                    mCreator = null;
                }
                if (mUpdatedBy != null && mUpdatedBy.equals("")) {
                    mUpdatedBy = null;
                }
                if (mComponent != null && mComponent.equals("")) {
                    mComponent = null;
                }
                if (mAction != null && mAction.equals("")) {
                    mAction = null;
                }
                if (mStatus != null && mStatus.equals("")) {
                    mStatus = null;
                }
		// The override also sets the row id field to this same value.
		setPrimaryKey(mRowidAudit.toString());

		// Once loaded, the object is marked existing, and commit treats that status as nothing to
		// write.
		markAsExisting();

        clearOldStatus();
	}


    // Utility to convert a blob into a byte[].
    private byte[] byteArray(Blob blob) throws SQLException {
        if (blob == null) {
            return null;
        }

        return blob.getBytes(1L, (int) blob.length());
    }


	@Override
	public void setPrimaryKey(String primaryKey) {
		super.setPrimaryKey(primaryKey);
		// keep the key member in step with the primary key
		mRowidAudit = primaryKey;
	}


	/**
	 *  Custom externalization: the properties are written one by one,
	 *  with a null flag byte ahead of the boolean indicator.
	 */
	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		// Parent fields go first, and readExternal reads back in this exact order, so a new field
		// must be added at the same spot in both methods.
		super.writeExternal(out);
		// write properties
		out.writeObject(mRowidAudit);
		out.writeObject(mCreateDate);
		out.writeObject(mCreator);
		out.writeObject(mLastUpdateDate);
		out.writeObject(mUpdatedBy);
		out.writeObject(mComponent);
		out.writeObject(mAction);
		out.writeObject(mStatus);
        // For example, null writes the single byte 0, true writes 1 then 1, and false writes 1
        // then 0.
        if (mXmlIndicator == null) {
            out.writeByte(0);
        } else {
            out.writeByte(1);
            out.writeByte((mXmlIndicator.booleanValue()) ? 1 : 0);
        }
	}


	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		// get super members (they will have been written first, so read them first)
		super.readExternal(in);
		// get properties
		// these should be read in the same order they were written
		mRowidAudit = (String) in.readObject();
		mCreateDate = (Timestamp) in.readObject();
		mCreator = (String) in.readObject();
		mLastUpdateDate = (Timestamp) in.readObject();
		mUpdatedBy = (String) in.readObject();
		mComponent = (String) in.readObject();
		mAction = (String) in.readObject();
		mStatus = (String) in.readObject();
        byte isNotNull = in.readByte();
        // A flag of 1 means a value byte follows. Any other flag gives null without reading more.
        mXmlIndicator = (isNotNull == 1) ? new Boolean(in.readByte() != 0) : null;
	}



    public String getRowidAudit() {
        return mRowidAudit;
    }


    /**
     * Marks the object changed only on a real change. The reference test skips identical or
     * both-null values, and equals skips equal strings. For example, setting "A" over "A" leaves
     * the status alone, while setting null over "A" stores null and marks the object changed.
     */
    public void setRowidAudit(String value) {
        if ((value != mRowidAudit) && (value == null || !value.equals(mRowidAudit))) {
            mRowidAudit = value;
            markAsChanged();
        }
    }


    /**
     * There is no setter for either date or for the updater. commit and populate fill them.
     */
    public Timestamp getCreateDate() {
        return mCreateDate;
    }


    public String getCreator() {
        return mCreator;
    }


    public void setCreator(String value) {
        if ((value != mCreator) && (value == null || !value.equals(mCreator))) {
            mCreator = value;
            markAsChanged();
        }
    }


    public Timestamp getLastUpdateDate() {
        return mLastUpdateDate;
    }


    public String getUpdatedBy() {
        return mUpdatedBy;
    }


    public String getComponent() {
        return mComponent;
    }


    public void setComponent(String value) {
        if ((value != mComponent) && (value == null || !value.equals(mComponent))) {
            mComponent = value;
            markAsChanged();
        }
    }


    public String getAction() {
        return mAction;
    }


    public void setAction(String value) {
        if ((value != mAction) && (value == null || !value.equals(mAction))) {
            mAction = value;
            markAsChanged();
        }
    }


    public String getStatus() {
        return mStatus;
    }


    public void setStatus(String value) {
        if ((value != mStatus) && (value == null || !value.equals(mStatus))) {
            mStatus = value;
            markAsChanged();
        }
    }


    public Boolean getXmlIndicator() {
        return mXmlIndicator;
    }


    /**
     * Boolean values follow the same rule: Boolean.TRUE over TRUE changes nothing, while FALSE
     * over TRUE marks the object changed.
     */
    public void setXmlIndicator(Boolean value) {
        if ((value != mXmlIndicator) && (value == null || !value.equals(mXmlIndicator))) {
            mXmlIndicator = value;
            markAsChanged();
        }
    }


	/**
	 * Lists the fields in the same order as commit's column lists. CREATE_DATE is left out.
	 */
	private void logObjectValues() {

		StringBuffer sb;

		/*
			This can be a lengthly and time consuming operation, so let's
			only perform it if debug is enabled
		*/
		if (log.isDebugEnabled()) {
			// identifier being logged
			sb = new StringBuffer();
			sb.append("C_REPOS_AUDIT_RT_MSG_CONFIG");
			sb.append("[ ");
			sb.append("ROWID_AUDIT_RT_MSG_CONFIG=");
			if (mRowidAudit == null) {
				sb.append("null");
			} else {
				sb.append(mRowidAudit.toString());
			}
			sb.append(' ');
			sb.append("CREATOR=");
			if (mCreator == null) {
				sb.append("null");
			} else {
				sb.append(mCreator.toString());
			}
			sb.append(' ');
			sb.append("LAST_UPDATE_DATE=");
			if (mLastUpdateDate == null) {
				sb.append("null");
			} else {
				sb.append(mLastUpdateDate.toString());
			}
			sb.append(' ');
			sb.append("UPDATED_BY=");
			if (mUpdatedBy == null) {
				sb.append("null");
			} else {
				sb.append(mUpdatedBy.toString());
			}
			sb.append(' ');
			sb.append("RT_MSG_COMPONENT_NAME=");
			if (mComponent == null) {
				sb.append("null");
			} else {
				sb.append(mComponent.toString());
			}
			sb.append(' ');
			sb.append("AUDIT_ACTION=");
			if (mAction == null) {
				sb.append("null");
			} else {
				sb.append(mAction.toString());
			}
			sb.append(' ');
			sb.append("AUDIT_STATUS=");
			if (mStatus == null) {
				sb.append("null");
			} else {
				sb.append(mStatus.toString());
			}
			sb.append(' ');
			sb.append("AUDIT_IN_XML_IND=");
			if (mXmlIndicator == null) {
				sb.append("null");
			} else {
				sb.append(mXmlIndicator.toString());
			}
			sb.append(' ');
			sb.append("]");
			log.debug(sb.toString());
		}
	}


}
