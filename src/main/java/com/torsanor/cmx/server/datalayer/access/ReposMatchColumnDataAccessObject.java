/*
 * Maps one row of the C_REPOS_MATCH_COLUMN table to an object and writes it back. An object is
 * filled from a JDBC ResultSet by populate or from a DOM element by fromXml, and either path marks
 * it existing. The setters mark it changed only when a value really differs. commit then reads the
 * data status kept by the superclass and runs an INSERT, UPDATE or DELETE built by the statement
 * builders. Afterwards the status is EXISTING again, or NULL after a delete. writeExternal and
 * readExternal carry the same fields through an object stream and must stay in step with each
 * other.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConvertableDataObject;
import com.torsanor.util.StringUtil;
import com.torsanor.util.database.sql.DeleteStatementBuilder;
import com.torsanor.util.database.sql.InsertStatementBuilder;
import com.torsanor.util.database.sql.UpdateStatementBuilder;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * One instance holds the column values of one match-column row plus the superclass's status and
 * primary key. mRowId and the superclass key are kept equal by setPrimaryKey, and commit, populate
 * and fromXml all rely on that.
 */
public class ReposMatchColumnDataAccessObject extends com.torsanor.cmx.server.datalayer.access.DataAccessObject implements java.io.Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable, ReposMatchColumnDataObject {

	/**
	 * Shared by every instance; commit and logObjectValues write debug output through it, and
	 * DataAccessException also receives it.
	 */
	private static org.apache.log4j.Logger log = org.apache.log4j.Logger.getLogger(ReposMatchColumnDataAccessObject.class);

//-----------------------------------------------------------------------
// Member Variables
//-----------------------------------------------------------------------
	private String 	        mRowId 		                        = null;
	/**
	 * Read from CREATE_DATE by populate; commit never binds it, so no INSERT or UPDATE built here
	 * writes that column.
	 */
	private java.sql.Timestamp 	mCreateDate 		            = null;
	private String 	        mCreator 		                    = null;
	/**
	 * Overwritten with the current time at the start of every commit that gets past the status
	 * checks, so it is always written.
	 */
	private java.sql.Timestamp mLastUpdateDate                  = null;
	private String 	        mUpdatedBy 		                    = null;
	private String 	        mName 		                        = null;
	private String 	        mOwningTableRowId 		            = null;
	/**
	 * The indicator fields are Integer rather than int so that null can mean "leave this column
	 * out of the statement" in commit.
	 */
	private Integer 	    mSequence 		                    = null;
	private Integer 	    mMatchKeyIndicator 		            = null;
	private String 	        mMatchKeyWidth 		                = null;
	private Integer 	    mFuzzyIndicator                     = null;
	private Integer 	    mInterTableIndicator                = null;
	/**
	 * Stored in the database as an integer column, where 1 means true and 0 means false; see
	 * commit and populate.
	 */
	private Boolean 	    mSubTypeColumnDefault               = null;
	private String 	        mMatchPathComponentId 		        = null;

//-----------------------------------------------------------------------
// Static Variables
//-----------------------------------------------------------------------
	/**
	 * equates to: C_REPOS_MATCH_COLUMN.ROWID_MATCH_COLUMN
	 */
	public static final String  ROWID_MATCH_COLUMN                      = "ROWID_MATCH_COLUMN";

	/**
	 * equates to: C_REPOS_MATCH_COLUMN.CREATE_DATE
	 */
	public static final String  CREATE_DATE                             = "CREATE_DATE";

	/**
	 * equates to: C_REPOS_MATCH_COLUMN.CREATOR
	 */
	public static final String  CREATOR                                 = "CREATOR";

	/**
	 * equates to: C_REPOS_MATCH_COLUMN.LAST_UPDATE_DATE
	 */
	public static final String  LAST_UPDATE_DATE                        = "LAST_UPDATE_DATE";

	/**
	 * equates to: C_REPOS_MATCH_COLUMN.UPDATED_BY
	 */
	public static final String  UPDATED_BY                              = "UPDATED_BY";

	/**
	 * equates to: C_REPOS_MATCH_COLUMN.MATCH_COLUMN_NAME
	 */
	public static final String  MATCH_COLUMN_NAME                       = "MATCH_COLUMN_NAME";

	/**
	 * equates to: C_REPOS_MATCH_COLUMN.MATCH_FOR_ROWID_TABLE
	 */
	public static final String  MATCH_FOR_ROWID_TABLE                   = "MATCH_FOR_ROWID_TABLE";

	/**
	 * equates to: C_REPOS_MATCH_COLUMN.SEQ
	 */
	public static final String  SEQ                                     = "SEQ";

	/**
	 * equates to: C_REPOS_MATCH_COLUMN.MATCH_KEY_IND
	 */
	public static final String  MATCH_KEY_IND                           = "MATCH_KEY_IND";

	/**
	 * equates to: C_REPOS_MATCH_COLUMN.MATCH_KEY_WIDTH_STR
	 */
	public static final String  MATCH_KEY_WIDTH_STR                     = "MATCH_KEY_WIDTH_STR";

	/**
	 * equates to: C_REPOS_MATCH_COLUMN.FUZZY_IND
	 */
	public static final String  FUZZY_IND                               = "FUZZY_IND";

	/**
	 * equates to: C_REPOS_MATCH_COLUMN.INTERTAB_MATCH_COL_IND
	 */
	public static final String  INTERTAB_MATCH_COL_IND                  = "INTERTAB_MATCH_COL_IND";

	/**
	 * equates to: C_REPOS_MATCH_COLUMN.SUBTYPE_COL_DEFAULT_IND
	 */
	public static final String  SUBTYPE_COL_DEFAULT_IND                 = "SUBTYPE_COL_DEFAULT_IND";

	/**
	 * equates to: C_REPOS_MATCH_COLUMN.ROWID_MATCH_PATH_COMPONENT
	 */
	public static final String  ROWID_MATCH_PATH_COMPONENT              = "ROWID_MATCH_PATH_COMPONENT";

	/**
	 * Table name used in debug output; commit spells the same name out as literals, so a rename
	 * must change both places.
	 */
	public static final String  C_REPOS_MATCH_COLUMN  = "C_REPOS_MATCH_COLUMN";

//-----------------------------------------------------------------------
// Constructors
//-----------------------------------------------------------------------
	/**
	 * Creates a data access object with default column values.
	 */
	public ReposMatchColumnDataAccessObject(DataObjectType datatype) {
		// The superclass receives the data type; the field defaults below are what a brand-new row
		// is inserted with unless setters change them.
		super(datatype);

		this.mRowId = null;
		this.mCreateDate = null;
		// Default creator for new objects; commit replaces it with the modifying user on insert,
		// and forceExisting clears it.
		this.mCreator = "CMX";
		this.mLastUpdateDate = null;
		this.mUpdatedBy = null;
		this.mName = null;
		this.mOwningTableRowId = null;
		this.mSequence = null;
		// Match-key, fuzzy and inter-table indicators start at 0 and the width at "TYPICAL", so a
		// new row gets those values in its INSERT. The sequence starts as null and is left out of
		// the INSERT.
		this.mMatchKeyIndicator = new Integer(0);
		this.mMatchKeyWidth = "TYPICAL";
		this.mFuzzyIndicator = new Integer(0);
		this.mInterTableIndicator = new Integer(0);
		this.mSubTypeColumnDefault = null;
		this.mMatchPathComponentId = null;
	}

	/**
	 * Goes through this class's setPrimaryKey, so mRowId ends up equal to the given key as well.
	 */
	public ReposMatchColumnDataAccessObject(DataObjectType datatype, String primaryKey) {
		this(datatype);
		this.setPrimaryKey(primaryKey);
	}


	/**
	 * Uses DataObjectType.MATCH_COLUMN as the data type; the String constructor below does the
	 * same and also sets the key.
	 */
	public ReposMatchColumnDataAccessObject() {
		this(DataObjectType.MATCH_COLUMN);
	}

	public ReposMatchColumnDataAccessObject(String rowId) {
		this(DataObjectType.MATCH_COLUMN, rowId);
	}

	/**
	 * Two objects are equal only when both have a key and their full keys match. If either key is
	 * null, only the same instance counts as equal, so two unsaved objects with identical fields
	 * are not equal.
	 */
	public boolean equals(Object o) {
		if (o instanceof ReposMatchColumnDataAccessObject) {
			ReposMatchColumnDataAccessObject comparedObject = (ReposMatchColumnDataAccessObject)o;
			// Checking for null first keeps getFullPrimaryKey().equals from being called on a null
			// key.
			if ((comparedObject.getPrimaryKey() == null) || (this.getPrimaryKey() == null)) {
				return comparedObject == this;
			} else {
				return (comparedObject.getFullPrimaryKey().equals(this.getFullPrimaryKey()));
			}
		}
		return false;
	}

    /**
     * Fills a null sequence, match-key, fuzzy or inter-table indicator with 0. Each of the other
     * fields keeps whatever value it already has.
     */
    public void setToInitialValues() {
        if (this.mRowId == null) {
            this.mRowId = null;
        }
        if (this.mCreateDate == null) {
            this.mCreateDate = null;
        }
        if (this.mCreator == null) {
            this.mCreator = null;
        }
        if (this.mLastUpdateDate == null) {
            this.mLastUpdateDate = null;
        }
        if (this.mUpdatedBy == null) {
            this.mUpdatedBy = null;
        }
        if (this.mName == null) {
            this.mName = null;
        }
        if (this.mOwningTableRowId == null) {
            this.mOwningTableRowId = null;
        }
        if (this.mSequence == null) {
            this.mSequence = new Integer(0);
        }
        if (this.mMatchKeyIndicator == null) {
            this.mMatchKeyIndicator = new Integer(0);
        }
        if (this.mMatchKeyWidth == null) {
            this.mMatchKeyWidth = null;
        }
        if (this.mFuzzyIndicator == null) {
            this.mFuzzyIndicator = new Integer(0);
        }
        if (this.mInterTableIndicator == null) {
            this.mInterTableIndicator = new Integer(0);
        }
        if (this.mSubTypeColumnDefault == null) {
            this.mSubTypeColumnDefault = null;
        }
        if (this.mMatchPathComponentId == null) {
            this.mMatchPathComponentId = null;
        }
    }

	/**
	 * After the superclass change, mCreator is cleared so the constructor's "CMX" default is not
	 * carried by an object treated as already stored.
	 */
	public void forceExisting() {
		super.forceExisting();
		this.mCreator = null;

	}

	/**
	 * This table has a single key column, so the full key is the same as the plain primary key.
	 */
	public String getFullPrimaryKey() {
		return this.getPrimaryKey();
	}

	public Element toXml(Document targetDocument) {
		return null;
	}

	/**
	 * Reads each column from an attribute named after it. DOM getAttribute returns "" for a
	 * missing attribute, so an empty or absent attribute falls back to the same default the
	 * constructor uses.
	 */
	public void fromXml(Element xmlElement) {
		String attrValue = null;
		attrValue = xmlElement.getAttribute("ROWID_MATCH_COLUMN");

		// An empty row-id attribute leaves mRowId null, and the setPrimaryKey call at the end then
		// throws a NullPointerException, so the element must carry ROWID_MATCH_COLUMN.
		if (attrValue.length() > 0) {
			this.mRowId = attrValue ;
		} else {
			this.mRowId = null;
		}

		attrValue = xmlElement.getAttribute("CREATE_DATE");

		if (attrValue.length() > 0) {
			this.mCreateDate = null ;
		} else {
			this.mCreateDate = null;
		}

		attrValue = xmlElement.getAttribute("CREATOR");

		if (attrValue.length() > 0) {
			this.mCreator = attrValue ;
		} else {
			this.mCreator = "CMX";
		}

		attrValue = xmlElement.getAttribute("LAST_UPDATE_DATE");

		if (attrValue.length() > 0) {
			this.mLastUpdateDate = null ;
		} else {
			this.mLastUpdateDate = null;
		}

		attrValue = xmlElement.getAttribute("UPDATED_BY");

		if (attrValue.length() > 0) {
			this.mUpdatedBy = attrValue ;
		} else {
			this.mUpdatedBy = null;
		}

		attrValue = xmlElement.getAttribute("MATCH_COLUMN_NAME");

		if (attrValue.length() > 0) {
			this.mName = attrValue ;
		} else {
			this.mName = null;
		}

		attrValue = xmlElement.getAttribute("MATCH_FOR_ROWID_TABLE");

		if (attrValue.length() > 0) {
			this.mOwningTableRowId = attrValue ;
		} else {
			this.mOwningTableRowId = null;
		}

		attrValue = xmlElement.getAttribute("SEQ");

		if (attrValue.length() > 0) {
			// Integer.valueOf throws NumberFormatException for non-numeric text, for example
			// SEQ="a". The same applies to the three indicator attributes below.
			this.mSequence = Integer.valueOf(attrValue) ;
		} else {
			this.mSequence = null;
		}

		attrValue = xmlElement.getAttribute("MATCH_KEY_IND");

		if (attrValue.length() > 0) {
			this.mMatchKeyIndicator = Integer.valueOf(attrValue) ;
		} else {
			this.mMatchKeyIndicator = new Integer(0);
		}

		attrValue = xmlElement.getAttribute("MATCH_KEY_WIDTH_STR");

		if (attrValue.length() > 0) {
			this.mMatchKeyWidth = attrValue ;
		} else {
			this.mMatchKeyWidth = "TYPICAL";
		}

		attrValue = xmlElement.getAttribute("FUZZY_IND");

		if (attrValue.length() > 0) {
			this.mFuzzyIndicator = Integer.valueOf(attrValue) ;
		} else {
			this.mFuzzyIndicator = new Integer(0);
		}

		attrValue = xmlElement.getAttribute("INTERTAB_MATCH_COL_IND");

		if (attrValue.length() > 0) {
			this.mInterTableIndicator = Integer.valueOf(attrValue) ;
		} else {
			this.mInterTableIndicator = new Integer(0);
		}

		attrValue = xmlElement.getAttribute("SUBTYPE_COL_DEFAULT_IND");

		if (attrValue.length() > 0) {
			// Boolean.valueOf gives true only for "true" in any letter case, so an attribute value
			// of "1" becomes false here.
			this.mSubTypeColumnDefault = Boolean.valueOf(attrValue) ;
		} else {
			this.mSubTypeColumnDefault = null;
		}

		attrValue = xmlElement.getAttribute("ROWID_MATCH_PATH_COMPONENT");

		if (attrValue.length() > 0) {
			this.mMatchPathComponentId = attrValue ;
		} else {
			this.mMatchPathComponentId = null;
		}

		// The key is set and the status marked existing only after all fields are read, so a later
		// setter call moves the object to CHANGED and commit issues an UPDATE.
		super.setPrimaryKey(this.mRowId.toString());
		markAsExisting();
	}

	/**
	 * The status decides the work. EXISTING returns at once, NULL throws, NEW inserts, DELETED
	 * deletes and CHANGED updates. A NEW object without a usable row id first gets one from
	 * generateNewRowId.
	 */
	public void commit(ConnectionData cmxConnection, Connection connection) throws SQLException, DataAccessException {
		log.debug("Executing commit (current status = " + this.getDataStatus() + ") on " + this.getDataAccessObjectDescription());
		if (this.getDataStatus().equals(DataStatus.EXISTING)) {
			log.debug("Hasn't changed, so doesn't need committing.");
			return;
		} else if (this.getDataStatus().equals(DataStatus.NULL)) {
			// NULL is the state markAsNull leaves behind after a delete, so committing a deleted
			// object twice ends here.
			throw new DataAccessException("This data object has no valid data.  It cannot be commited: " + this.getDataAccessObjectDescription(), log);
		} else if ((this.getDataStatus().equals(DataStatus.NEW)) && (this.mRowId == null || (this.keyType == 1 && this.mRowId.toString().equals("")))) {
			// setPrimaryKey also stores the generated id in mRowId, so the INSERT below always has
			// a ROWID_MATCH_COLUMN value. An empty id only counts as missing when keyType is 1.
			setPrimaryKey(generateNewRowId(cmxConnection, connection));
		}

		//
		// Build and run the statement that matches the current data status
		//
		java.sql.PreparedStatement preparedStatement = null;
		String preparedStatementQuery = null;
		try {
			// Taken before the branch, so insert and update both stamp the current time. A delete
			// also updates the field in memory, but the DELETE does not use it.
			this.mLastUpdateDate = new java.sql.Timestamp((new java.util.Date()).getTime());
			if (this.getDataStatus().equals(DataStatus.NEW)) {
				// For a new row, creator and updater are both the modifying user. This replaces
				// the constructor's "CMX" default.
				this.mCreator = this.getModifyingUser();
				this.mUpdatedBy = this.getModifyingUser();
				InsertStatementBuilder insertStatement = this.getBuilderFactory().createInsertStatementBuilder();
				insertStatement.setTableToInsertInto("C_REPOS_MATCH_COLUMN");

				// Empty strings become null so they fall under the null checks below and their
				// columns are left out of the statement.
				if ((this.mRowId != null) && (this.mRowId.equals(""))) {
					this.mRowId = null;
				}
				if ((this.mCreator != null) && (this.mCreator.equals(""))) {
					this.mCreator = null;
				}
				if ((this.mUpdatedBy != null) && (this.mUpdatedBy.equals(""))) {
					this.mUpdatedBy = null;
				}
				if ((this.mName != null) && (this.mName.equals(""))) {
					this.mName = null;
				}
				if ((this.mOwningTableRowId != null) && (this.mOwningTableRowId.equals(""))) {
					this.mOwningTableRowId = null;
				}
				if ((this.mMatchKeyWidth != null) && (this.mMatchKeyWidth.equals(""))) {
					this.mMatchKeyWidth = null;
				}
				if ((this.mMatchPathComponentId != null) && (this.mMatchPathComponentId.equals(""))) {
					this.mMatchPathComponentId = null;
				}

				// Only non-null fields become columns. The binding chain after the prepare must
				// test the same fields in the same order, because counter numbers parameters by
				// position. For example, with a null sequence, MATCH_KEY_IND becomes a
				// lower-numbered parameter.
				if (this.mRowId != null) {
					insertStatement.addToColumnList("ROWID_MATCH_COLUMN");
				}
				if (this.mCreator != null) {
					insertStatement.addToColumnList("CREATOR");
				}
				if (this.mLastUpdateDate != null) {
					insertStatement.addToColumnList("LAST_UPDATE_DATE");
				}
				if (this.mUpdatedBy != null) {
					insertStatement.addToColumnList("UPDATED_BY");
				}
				if (this.mName != null) {
					insertStatement.addToColumnList("MATCH_COLUMN_NAME");
				}
				if (this.mOwningTableRowId != null) {
					insertStatement.addToColumnList("MATCH_FOR_ROWID_TABLE");
				}
				if (this.mSequence != null) {
					insertStatement.addToColumnList("SEQ");
				}
				if (this.mMatchKeyIndicator != null) {
					insertStatement.addToColumnList("MATCH_KEY_IND");
				}
				if (this.mMatchKeyWidth != null) {
					insertStatement.addToColumnList("MATCH_KEY_WIDTH_STR");
				}
				if (this.mFuzzyIndicator != null) {
					insertStatement.addToColumnList("FUZZY_IND");
				}
				if (this.mInterTableIndicator != null) {
					insertStatement.addToColumnList("INTERTAB_MATCH_COL_IND");
				}
				if (this.mSubTypeColumnDefault != null) {
					insertStatement.addToColumnList("SUBTYPE_COL_DEFAULT_IND");
				}
				if (this.mMatchPathComponentId != null) {
					insertStatement.addToColumnList("ROWID_MATCH_PATH_COMPONENT");
				}

				// The statement is prepared only after the column list is complete. The query text
				// is kept so the catch block can report it.
				PreparedStatement ps = insertStatement.getPreparedStatement(connection);
				preparedStatementQuery = insertStatement.getPreparedStatementQuery();
				preparedStatement = ps;
				// JDBC parameter indexes start at 1, and each bound value increments counter.
				int counter = 1;
				logObjectValues();

				if (this.mRowId != null) {
					ps.setString(counter++, this.mRowId);
				}
				if (this.mCreator != null) {
					ps.setString(counter++, this.mCreator);
				}
				if (this.mLastUpdateDate != null) {
					ps.setTimestamp(counter++, this.mLastUpdateDate);
				}
				if (this.mUpdatedBy != null) {
					ps.setString(counter++, this.mUpdatedBy);
				}
				if (this.mName != null) {
					ps.setString(counter++, this.mName);
				}
				if (this.mOwningTableRowId != null) {
					ps.setString(counter++, this.mOwningTableRowId);
				}
				if (this.mSequence != null) {
					ps.setInt(counter++, this.mSequence.intValue());
				}
				if (this.mMatchKeyIndicator != null) {
					ps.setInt(counter++, this.mMatchKeyIndicator.intValue());
				}
				if (this.mMatchKeyWidth != null) {
					ps.setString(counter++, this.mMatchKeyWidth);
				}
				if (this.mFuzzyIndicator != null) {
					ps.setInt(counter++, this.mFuzzyIndicator.intValue());
				}
				if (this.mInterTableIndicator != null) {
					ps.setInt(counter++, this.mInterTableIndicator.intValue());
				}
				if (this.mSubTypeColumnDefault != null) {
					// The Boolean is written as 1 or 0, which matches how populate reads the
					// column back with getInt(...) != 0.
					ps.setInt(counter++, (this.mSubTypeColumnDefault.booleanValue() == true ? 1 : 0 ));
				}
				if (this.mMatchPathComponentId != null) {
					ps.setString(counter++, this.mMatchPathComponentId);
				}

				// Zero affected rows is treated as failure. The DataAccessException is not an
				// SQLException, so it passes through the catch below unchanged while finally still
				// closes the statement.
				int count = ps.executeUpdate();
				if (count <= 0) {
					throw new DataAccessException("dataObject insert failed: count = " + count, log);
				}
				// The key is taken again from mRowId, which by now was either supplied or
				// generated. Marking the object existing makes the next commit a no-op until a
				// setter changes it.
				super.setPrimaryKey(this.mRowId.toString());
				markAsExisting();
			} else if (this.getDataStatus().equals(DataStatus.DELETED)) {
				// The row is deleted by row id alone, using the single parameter in the WHERE
				// clause.
				DeleteStatementBuilder deleteStatement = this.getBuilderFactory().createDeleteStatementBuilder();
				deleteStatement.setTableToDeleteFrom("C_REPOS_MATCH_COLUMN");
				StringBuffer whereClause = new StringBuffer("ROWID_MATCH_COLUMN = ?");
				deleteStatement.getWhereClause().setClause(whereClause.toString());

				PreparedStatement ps = deleteStatement.getPreparedStatement(connection);
				preparedStatementQuery = deleteStatement.getPreparedStatementQuery();
				preparedStatement = ps;
				int counter = 1;
				logObjectValues();
				// The id is padded with padString to StringUtil.ROWID_LENGTH before binding. The
				// UPDATE's WHERE parameter is treated the same way.
				ps.setString(counter++, padString(this.mRowId,StringUtil.ROWID_LENGTH));

				int count = ps.executeUpdate();
				// Unlike insert and update, a delete that affects no rows is only logged, and the
				// object is still marked null.
				if (count <= 0) {
					log.error("dataObject delete failed: count = " + count);
				}
				markAsNull();
			} else if (this.getDataStatus().equals(DataStatus.CHANGED)) {

				if ((this.mRowId != null) && (this.mRowId.equals(""))) {
					this.mRowId = null;
				}
				if ((this.mCreator != null) && (this.mCreator.equals(""))) {
					this.mCreator = null;
				}
				if ((this.mUpdatedBy != null) && (this.mUpdatedBy.equals(""))) {
					this.mUpdatedBy = null;
				}
				if ((this.mName != null) && (this.mName.equals(""))) {
					this.mName = null;
				}
				if ((this.mOwningTableRowId != null) && (this.mOwningTableRowId.equals(""))) {
					this.mOwningTableRowId = null;
				}
				if ((this.mMatchKeyWidth != null) && (this.mMatchKeyWidth.equals(""))) {
					this.mMatchKeyWidth = null;
				}
				if ((this.mMatchPathComponentId != null) && (this.mMatchPathComponentId.equals(""))) {
					this.mMatchPathComponentId = null;
				}

				// The creator is cleared so CREATOR drops out of the SET list and the stored
				// creator is kept. The updater becomes the current modifying user.
				this.mCreator = null;
				this.mUpdatedBy = this.getModifyingUser();
				UpdateStatementBuilder updateStatement = this.getBuilderFactory().createUpdateStatementBuilder();
				updateStatement.setTableToUpdate("C_REPOS_MATCH_COLUMN");
				StringBuffer whereClause = new StringBuffer("ROWID_MATCH_COLUMN = ?");
				updateStatement.getWhereClause().setClause(whereClause.toString());

				if (this.mRowId != null) {
					updateStatement.addColumn("ROWID_MATCH_COLUMN");
				}
				if (this.mCreator != null) {
					updateStatement.addColumn("CREATOR");
				}
				if (this.mLastUpdateDate != null) {
					updateStatement.addColumn("LAST_UPDATE_DATE");
				}
				if (this.mUpdatedBy != null) {
					updateStatement.addColumn("UPDATED_BY");
				}
				if (this.mName != null) {
					updateStatement.addColumn("MATCH_COLUMN_NAME");
				}
				if (this.mOwningTableRowId != null) {
					updateStatement.addColumn("MATCH_FOR_ROWID_TABLE");
				}
				if (this.mSequence != null) {
					updateStatement.addColumn("SEQ");
				}
				if (this.mMatchKeyIndicator != null) {
					updateStatement.addColumn("MATCH_KEY_IND");
				}
				if (this.mMatchKeyWidth != null) {
					updateStatement.addColumn("MATCH_KEY_WIDTH_STR");
				}
				if (this.mFuzzyIndicator != null) {
					updateStatement.addColumn("FUZZY_IND");
				}
				// Both branches add the column, so INTERTAB_MATCH_COL_IND and
				// ROWID_MATCH_PATH_COMPONENT are always in the SET list. When their fields are
				// null, they are written as SQL NULL. Every other null field is left out and keeps
				// its stored value.
				if (this.mInterTableIndicator != null) {
					updateStatement.addColumn("INTERTAB_MATCH_COL_IND");
				} else {
					updateStatement.addColumn("INTERTAB_MATCH_COL_IND");
				}
				if (this.mSubTypeColumnDefault != null) {
					updateStatement.addColumn("SUBTYPE_COL_DEFAULT_IND");
				}
				if (this.mMatchPathComponentId != null) {
					updateStatement.addColumn("ROWID_MATCH_PATH_COMPONENT");
				} else {
					updateStatement.addColumn("ROWID_MATCH_PATH_COMPONENT");
				}

				PreparedStatement ps = updateStatement.getPreparedStatement(connection);
				preparedStatementQuery = updateStatement.getPreparedStatementQuery();
				preparedStatement = ps;
				int counter = 1;
				logObjectValues();

				if (this.mRowId != null) {
					ps.setString(counter++, this.mRowId);
				}
				if (this.mCreator != null) {
					ps.setString(counter++, this.mCreator);
				}
				if (this.mLastUpdateDate != null) {
					ps.setTimestamp(counter++, this.mLastUpdateDate);
				}
				if (this.mUpdatedBy != null) {
					ps.setString(counter++, this.mUpdatedBy);
				}
				if (this.mName != null) {
					ps.setString(counter++, this.mName);
				}
				if (this.mOwningTableRowId != null) {
					ps.setString(counter++, this.mOwningTableRowId);
				}
				if (this.mSequence != null) {
					ps.setInt(counter++, this.mSequence.intValue());
				}
				if (this.mMatchKeyIndicator != null) {
					ps.setInt(counter++, this.mMatchKeyIndicator.intValue());
				}
				if (this.mMatchKeyWidth != null) {
					ps.setString(counter++, this.mMatchKeyWidth);
				}
				if (this.mFuzzyIndicator != null) {
					ps.setInt(counter++, this.mFuzzyIndicator.intValue());
				}
				// Binds SQL NULL typed as INTEGER when the field is null, so the parameter count
				// always matches the SET list that was built above.
				if (this.mInterTableIndicator != null) {
					ps.setInt(counter++, this.mInterTableIndicator.intValue());
				} else {
					ps.setNull(counter++, java.sql.Types.INTEGER);
				}
				if (this.mSubTypeColumnDefault != null) {
					ps.setInt(counter++, (this.mSubTypeColumnDefault.booleanValue() == true ? 1 : 0 ));
				}
				if (this.mMatchPathComponentId != null) {
					ps.setString(counter++, this.mMatchPathComponentId);
				} else {
					ps.setNull(counter++, java.sql.Types.VARCHAR);
				}

				// The WHERE parameter is bound last and uses the superclass key, not mRowId. If
				// setRowId changed only mRowId, for example from A to B, the SET list writes B
				// into the row still found by the padded key A.
				ps.setString(counter++, padString(getPrimaryKey(), StringUtil.ROWID_LENGTH));

				int count = ps.executeUpdate();
				if (count <= 0) {
					throw new DataAccessException("dataObject update failed: count = " + count, log);
				}
				markAsExisting();
			}
		} catch (SQLException sqle) {
			// Any JDBC failure while building, binding or executing is wrapped with the code
			// "SIP-05001" and the query text, if one was prepared by then.
			throw new DataAccessException("SIP-05001", null, preparedStatementQuery, sqle);
		} finally {
			// The statement is always closed. A failure while closing is only logged, so it cannot
			// hide the exception that may already be propagating.
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
				}
			} catch (SQLException e) {
				log.warn("Failure when trying to close statement during commit", e);
			}
		}
	}


	/**
	 * The caller must position the ResultSet on a row that has every column named below. Each
	 * value is read and then checked with wasNull.
	 */
	public void populate(ResultSet result) throws SQLException, DataAccessException {
		// Trimmed so that blanks around the stored id are dropped. This call runs before the
		// wasNull check, so the row id column must not be NULL.
		this.mRowId = result.getString("ROWID_MATCH_COLUMN").trim();
		if (result.wasNull()) {
			this.mRowId = null;
		}

		this.mCreateDate = result.getTimestamp("CREATE_DATE");
		if (result.wasNull()) {
			this.mCreateDate = null;
		}

		this.mCreator = result.getString("CREATOR");
		if (result.wasNull()) {
			this.mCreator = null;
		}

		this.mLastUpdateDate = result.getTimestamp("LAST_UPDATE_DATE");
		if (result.wasNull()) {
			this.mLastUpdateDate = null;
		}

		this.mUpdatedBy = result.getString("UPDATED_BY");
		if (result.wasNull()) {
			this.mUpdatedBy = null;
		}

		this.mName = result.getString("MATCH_COLUMN_NAME");
		if (result.wasNull()) {
			this.mName = null;
		}

		this.mOwningTableRowId = result.getString("MATCH_FOR_ROWID_TABLE");
		if (result.wasNull()) {
			this.mOwningTableRowId = null;
		}

		// getInt returns 0 for SQL NULL, so only the following wasNull check tells a stored 0
		// apart from a missing value. The same holds for the other integer columns.
		this.mSequence = new Integer(result.getInt("SEQ"));
		if (result.wasNull()) {
			this.mSequence = null;
		}

		this.mMatchKeyIndicator = new Integer(result.getInt("MATCH_KEY_IND"));
		if (result.wasNull()) {
			this.mMatchKeyIndicator = null;
		}

		this.mMatchKeyWidth = result.getString("MATCH_KEY_WIDTH_STR");
		if (result.wasNull()) {
			this.mMatchKeyWidth = null;
		}

		this.mFuzzyIndicator = new Integer(result.getInt("FUZZY_IND"));
		if (result.wasNull()) {
			this.mFuzzyIndicator = null;
		}

		this.mInterTableIndicator = new Integer(result.getInt("INTERTAB_MATCH_COL_IND"));
		if (result.wasNull()) {
			this.mInterTableIndicator = null;
		}

		// Any non-zero value reads as true, for example 2 becomes true. SQL NULL yields null
		// through the wasNull check.
		this.mSubTypeColumnDefault = new Boolean((result.getInt("SUBTYPE_COL_DEFAULT_IND") != 0));
		if (result.wasNull()) {
			this.mSubTypeColumnDefault = null;
		}

		this.mMatchPathComponentId = result.getString("ROWID_MATCH_PATH_COMPONENT");
		if (result.wasNull()) {
			this.mMatchPathComponentId = null;
		}


		// As in commit, empty strings are turned into null, so an empty column and a NULL column
		// look the same to the rest of the class.
		if ((this.mRowId != null) && (this.mRowId.equals(""))) {
			this.mRowId = null;
		}
		if ((this.mCreator != null) && (this.mCreator.equals(""))) {
			this.mCreator = null;
		}
		if ((this.mUpdatedBy != null) && (this.mUpdatedBy.equals(""))) {
			this.mUpdatedBy = null;
		}
		if ((this.mName != null) && (this.mName.equals(""))) {
			this.mName = null;
		}
		if ((this.mOwningTableRowId != null) && (this.mOwningTableRowId.equals(""))) {
			this.mOwningTableRowId = null;
		}
		if ((this.mMatchKeyWidth != null) && (this.mMatchKeyWidth.equals(""))) {
			this.mMatchKeyWidth = null;
		}
		if ((this.mMatchPathComponentId != null) && (this.mMatchPathComponentId.equals(""))) {
			this.mMatchPathComponentId = null;
		}


		// The key is set only after all fields are read. The object is then marked existing, and
		// clearOldStatus runs last.
		setPrimaryKey(this.mRowId.toString());
		markAsExisting();
		clearOldStatus();
	}

	/**
	 * Convert the passed in <code>Blob</code> object to <code>byte[]</code>
	 *
	 * @param blob the <code>Blob</code> object
	 * @return <code>byte[]</code>
	 * @throws SQLException
	 */
	private byte[] byteArray(java.sql.Blob blob) throws java.sql.SQLException {
        // A null Blob gives null instead of an empty array.
        if (blob == null) {
            return null;
        }
        // Blob positions start at 1. The length is cast to int, so only blobs shorter than
        // Integer.MAX_VALUE bytes are read whole.
        return blob.getBytes(1, (int)blob.length());
    }

//-----------------------------------------------------------------------
// Serialization Methods
//-----------------------------------------------------------------------
	public void setPrimaryKey(String value) {
		// The superclass key and mRowId are both updated here, and every key change in this class
		// goes through this method. Unlike setRowId, it does not mark the object changed.
		super.setPrimaryKey(value);
		this.mRowId = value;
	}

	/**
	 * The superclass state is written first, then each field in a fixed order. readExternal must
	 * read the same sequence, so adding a field means changing both methods at the same position.
	 */
	public void writeExternal(ObjectOutput out) throws IOException {
		super.writeExternal(out);
		out.writeObject(mRowId);
		out.writeObject(mCreateDate);
		out.writeObject(mCreator);
		out.writeObject(mLastUpdateDate);
		out.writeObject(mUpdatedBy);
		out.writeObject(mName);
		out.writeObject(mOwningTableRowId);

		// A nullable Integer is written as a flag byte and then the value: 5 becomes bytes 1, 5,
		// and null becomes a single 0.
		if (mSequence == null) {
			out.writeByte(0);
		} else {
			out.writeByte(1);
			out.writeInt(mSequence.intValue());
		}

		if (mMatchKeyIndicator == null) {
			out.writeByte(0);
		} else {
			out.writeByte(1);
			out.writeInt(mMatchKeyIndicator.intValue());
		}

		out.writeObject(mMatchKeyWidth);

		if (mFuzzyIndicator == null) {
			out.writeByte(0);
		} else {
			out.writeByte(1);
			out.writeInt(mFuzzyIndicator.intValue());
		}

		if (mInterTableIndicator == null) {
			out.writeByte(0);
		} else {
			out.writeByte(1);
			out.writeInt(mInterTableIndicator.intValue());
		}

		if (mSubTypeColumnDefault == null) {
			out.writeByte(0);
		} else {
			out.writeByte(1);
			// The Boolean is written as a flag byte followed by 1 or 0, so true becomes 1, 1 and
			// null becomes 0.
			out.writeByte(mSubTypeColumnDefault.booleanValue() ? 1 : 0);
		}

		out.writeObject(mMatchPathComponentId);
	}

	/**
	 * Reads in exactly the order writeExternal wrote. Strings and timestamps come back as objects,
	 * and the wrapped numbers come back as flag-plus-value.
	 */
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		super.readExternal(in);
		mRowId = (String)in.readObject();
		mCreateDate = (java.sql.Timestamp)in.readObject();
		mCreator = (String)in.readObject();
		mLastUpdateDate = (java.sql.Timestamp)in.readObject();
		mUpdatedBy = (String)in.readObject();
		mName = (String)in.readObject();
		mOwningTableRowId = (String)in.readObject();


		// Only a flag of exactly 1 means a value follows. Any other flag byte gives null and reads
		// no int.
		byte isNotNull = in.readByte();
		mSequence = (isNotNull == 1 ? new Integer(in.readInt()) : null);

		isNotNull = in.readByte();
		mMatchKeyIndicator = (isNotNull == 1 ? new Integer(in.readInt()) : null);

		mMatchKeyWidth = (String)in.readObject();

		isNotNull = in.readByte();
		mFuzzyIndicator = (isNotNull == 1 ? new Integer(in.readInt()) : null);

		isNotNull = in.readByte();
		mInterTableIndicator = (isNotNull == 1 ? new Integer(in.readInt()) : null);

		isNotNull = in.readByte();
		// The inner byte is non-zero for true, matching the 1 or 0 written by writeExternal.
		mSubTypeColumnDefault = (isNotNull == 1 ? new Boolean(in.readByte() != 0) : null);

		mMatchPathComponentId = (String)in.readObject();

	}

//-----------------------------------------------------------------------
// Getters and Setters
//-----------------------------------------------------------------------
	public String getRowId() {
		return this.mRowId;
	}

	/**
	 * Each setter assigns a value and calls markAsChanged only when it differs from the current
	 * one. The reference test skips the same instance and null-to-null, and the equals test skips
	 * equal values. For example, setName("a") when the name is already "a" changes nothing.
	 */
	public void setRowId(String value) {
		if ((value != this.mRowId) && !(value != null && value.equals(this.mRowId))) {
			this.mRowId = value ;
			markAsChanged();
		}
	}

	/**
	 * There is no setter for the date fields. They come only from populate, readExternal or
	 * commit.
	 */
	public java.sql.Timestamp getCreateDate() {
		return this.mCreateDate;
	}

	public String getCreator() {
		return this.mCreator;
	}

	/**
	 * Note that a CHANGED commit clears the creator, so a value set here is never written by an
	 * UPDATE.
	 */
	public void setCreator(String value) {
		if ((value != this.mCreator) && !(value != null && value.equals(this.mCreator))) {
			this.mCreator = value ;
			markAsChanged();
		}
	}

	/**
	 * This value is refreshed to the current time by each commit that builds a statement.
	 */
	public java.sql.Timestamp getLastUpdateDate() {
		return this.mLastUpdateDate;
	}

	public String getUpdatedBy() {
		return this.mUpdatedBy;
	}

	public String getName() {
		return this.mName;
	}

	public void setName(String value) {
		if ((value != this.mName) && !(value != null && value.equals(this.mName))) {
			this.mName = value ;
			markAsChanged();
		}
	}

	public String getOwningTableRowId() {
		return this.mOwningTableRowId;
	}

	public void setOwningTableRowId(String value) {
		if ((value != this.mOwningTableRowId) && !(value != null && value.equals(this.mOwningTableRowId))) {
			this.mOwningTableRowId = value ;
			markAsChanged();
		}
	}

	public Integer getSequence() {
		return this.mSequence;
	}

	/**
	 * Setting null here makes commit leave SEQ out of both the INSERT and UPDATE column lists.
	 */
	public void setSequence(Integer value) {
		if ((value != this.mSequence) && !(value != null && value.equals(this.mSequence))) {
			this.mSequence = value ;
			markAsChanged();
		}
	}

	public Integer getMatchKeyIndicator() {
		return this.mMatchKeyIndicator;
	}

	public void setMatchKeyIndicator(Integer value) {
		if ((value != this.mMatchKeyIndicator) && !(value != null && value.equals(this.mMatchKeyIndicator))) {
			this.mMatchKeyIndicator = value ;
			markAsChanged();
		}
	}

	public String getMatchKeyWidth() {
		return this.mMatchKeyWidth;
	}

	public void setMatchKeyWidth(String value) {
		if ((value != this.mMatchKeyWidth) && !(value != null && value.equals(this.mMatchKeyWidth))) {
			this.mMatchKeyWidth = value ;
			markAsChanged();
		}
	}

	public Integer getFuzzyIndicator() {
		return this.mFuzzyIndicator;
	}

	public void setFuzzyIndicator(Integer value) {
		if ((value != this.mFuzzyIndicator) && !(value != null && value.equals(this.mFuzzyIndicator))) {
			this.mFuzzyIndicator = value ;
			markAsChanged();
		}
	}

	public Integer getInterTableIndicator() {
		return this.mInterTableIndicator;
	}

	public void setInterTableIndicator(Integer value) {
		if ((value != this.mInterTableIndicator) && !(value != null && value.equals(this.mInterTableIndicator))) {
			this.mInterTableIndicator = value ;
			markAsChanged();
		}
	}

	public Boolean getSubTypeColumnDefault() {
		return this.mSubTypeColumnDefault;
	}

	/**
	 * Setting null leaves SUBTYPE_COL_DEFAULT_IND out of commit's statements. true or false is
	 * stored as 1 or 0.
	 */
	public void setSubTypeColumnDefault(Boolean value) {
		if ((value != this.mSubTypeColumnDefault) && !(value != null && value.equals(this.mSubTypeColumnDefault))) {
			this.mSubTypeColumnDefault = value ;
			markAsChanged();
		}
	}

	public String getMatchPathComponentId() {
		return this.mMatchPathComponentId;
	}

	public void setMatchPathComponentId(String value) {
		if ((value != this.mMatchPathComponentId) && !(value != null && value.equals(this.mMatchPathComponentId))) {
			this.mMatchPathComponentId = value ;
			markAsChanged();
		}
	}

//-----------------------------------------------------------------------
// Logger Method
//-----------------------------------------------------------------------
	private void logObjectValues() {
		// Checked first so the string is built only when debug output is enabled. commit calls
		// this method just before binding values.
		if (log.isDebugEnabled()) {
			StringBuffer sb = new StringBuffer();
			// Output looks like "C_REPOS_MATCH_COLUMN[ ROWID_MATCH_COLUMN=x CREATOR=null ... ]".
			// CREATE_DATE is not included.
			sb.append(C_REPOS_MATCH_COLUMN);
			sb.append("[ ");


			sb.append(ROWID_MATCH_COLUMN);
			sb.append("=");
			if (this.mRowId == null) {
				sb.append("null");
			} else {
				sb.append(this.mRowId.toString());
			}
			sb.append(' ');

			sb.append(CREATOR);
			sb.append("=");
			if (this.mCreator == null) {
				sb.append("null");
			} else {
				sb.append(this.mCreator.toString());
			}
			sb.append(' ');

			sb.append(LAST_UPDATE_DATE);
			sb.append("=");
			if (this.mLastUpdateDate == null) {
				sb.append("null");
			} else {
				sb.append(this.mLastUpdateDate.toString());
			}
			sb.append(' ');

			sb.append(UPDATED_BY);
			sb.append("=");
			if (this.mUpdatedBy == null) {
				sb.append("null");
			} else {
				sb.append(this.mUpdatedBy.toString());
			}
			sb.append(' ');

			sb.append(MATCH_COLUMN_NAME);
			sb.append("=");
			if (this.mName == null) {
				sb.append("null");
			} else {
				sb.append(this.mName.toString());
			}
			sb.append(' ');

			sb.append(MATCH_FOR_ROWID_TABLE);
			sb.append("=");
			if (this.mOwningTableRowId == null) {
				sb.append("null");
			} else {
				sb.append(this.mOwningTableRowId.toString());
			}
			sb.append(' ');

			sb.append(SEQ);
			sb.append("=");
			if (this.mSequence == null) {
				sb.append("null");
			} else {
				sb.append(this.mSequence.toString());
			}
			sb.append(' ');

			sb.append(MATCH_KEY_IND);
			sb.append("=");
			if (this.mMatchKeyIndicator == null) {
				sb.append("null");
			} else {
				sb.append(this.mMatchKeyIndicator.toString());
			}
			sb.append(' ');

			sb.append(MATCH_KEY_WIDTH_STR);
			sb.append("=");
			if (this.mMatchKeyWidth == null) {
				sb.append("null");
			} else {
				sb.append(this.mMatchKeyWidth.toString());
			}
			sb.append(' ');

			sb.append(FUZZY_IND);
			sb.append("=");
			if (this.mFuzzyIndicator == null) {
				sb.append("null");
			} else {
				sb.append(this.mFuzzyIndicator.toString());
			}
			sb.append(' ');

			sb.append(INTERTAB_MATCH_COL_IND);
			sb.append("=");
			if (this.mInterTableIndicator == null) {
				sb.append("null");
			} else {
				sb.append(this.mInterTableIndicator.toString());
			}
			sb.append(' ');

			// The Boolean prints as "true" or "false", even though the database holds 1 or 0.
			sb.append(SUBTYPE_COL_DEFAULT_IND);
			sb.append("=");
			if (this.mSubTypeColumnDefault == null) {
				sb.append("null");
			} else {
				sb.append(this.mSubTypeColumnDefault.toString());
			}
			sb.append(' ');

			sb.append(ROWID_MATCH_PATH_COMPONENT);
			sb.append("=");
			if (this.mMatchPathComponentId == null) {
				sb.append("null");
			} else {
				sb.append(this.mMatchPathComponentId.toString());
			}
			sb.append(' ');


			sb.append("]");
			log.debug(sb.toString());
		}
	}

}
