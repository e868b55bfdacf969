/*
 * Maps one row of the C_REPOS_SIF_ORS_CONFIG table onto eleven fields and keeps them in step with
 * the database, XML and Java serialization. Values arrive through populate from a ResultSet,
 * fromXml from element attributes, readExternal from a stream, or the setters, which mark the
 * object changed only when the value really differs. commit reads the inherited data status and
 * builds an insert, update or delete with the shared statement builders, then moves the status on
 * so that a repeat commit returns early or throws. The row id lives both in the base class key and
 * in mRowId, and setPrimaryKey keeps the two in step.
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
 * This is an object for data access.  
 * 
 */
 
public class ReposSifOrsConfigDataAccessObject extends DataAccessObject 
	implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable, 
	           ReposSifOrsConfigDataObject {

	/**
	 * Shared by every instance; commit and logObjectValues write debug lines, and a delete that
	 * touches no rows is logged as an error here instead of being thrown.
	 */
	private static Logger log = Logger.getLogger(ReposSifOrsConfigDataAccessObject.class);
	
			
	
	// Database Columns:
	private String 	  mRowId ;
	/**
	 * Filled only by populate, fromXml and readExternal; commit never writes CREATE_DATE, so the
	 * database keeps whatever value it already holds.
	 */
	private Timestamp	mCreateDate ;
	/**
	 * On insert commit replaces this with the modifying user; on update commit sets it to null, so
	 * CREATOR never appears in an UPDATE's SET list.
	 */
	private String 	  mCreator ;
	/**
	 * Stamped with the current time at the start of every insert, update or delete in commit, so
	 * it is never null when the column lists are built.
	 */
	private Timestamp	mLastUpdateDate ;
	private String 	  mUpdatedBy ;
	private String 	  mLogicalName ;
	private String 	  mJavaName ;
	private String 	  mPreviousJavaName ;
	private Timestamp	mGeneratedDate ;
	/**
	 * Stored in GENERATED_IND as an integer, 1 for true and 0 for false; null leaves the column
	 * out of insert and update statements.
	 */
	private Boolean   mGeneratedIndicator ;
	private String 	  mGeneratedObjectType ;

	/**
	 * string constants needed to convert to and from XML and for writing to a database
	 */
	public static final String ROWID_SIF_ORS_CONFIG = "ROWID_SIF_ORS_CONFIG" ;
	/**
	 * Each of these names is used three ways: as the SQL column name in the statement builders, as
	 * the attribute name read by fromXml, and as the label in logObjectValues.
	 */
	public static final String CREATE_DATE = "CREATE_DATE" ;
	public static final String CREATOR = "CREATOR" ;
	public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE" ;
	public static final String UPDATED_BY = "UPDATED_BY" ;
	public static final String LOGICAL_NAME = "LOGICAL_NAME" ;
	public static final String JAVA_NAME = "JAVA_NAME" ;
	public static final String PREVIOUS_JAVA_NAME = "PREVIOUS_JAVA_NAME" ;
	public static final String GENERATED_DATE = "GENERATED_DATE" ;
	public static final String GENERATED_IND = "GENERATED_IND" ;
	public static final String GENERATED_OBJECT_TYPE = "GENERATED_OBJECT_TYPE" ;

	/**
	 * Table name handed to all three statement builders and used as the prefix of the debug line
	 * in logObjectValues.
	 */
	public static final String C_REPOS_SIF_ORS_CONFIG = "C_REPOS_SIF_ORS_CONFIG" ; 	
	/**
	 * Constructors
	 *
	 */
 	
 	public ReposSifOrsConfigDataAccessObject(DataObjectType objectType) {
		// Starts with no primary key, a fixed default creator and a generated date equal to the
		// construction time; every other field is null until populated or set.
		super(objectType) ;
		mRowId  = null ;
		
		mCreateDate  = null ;
		
		mCreator  = "CMX" ;
		
		mLastUpdateDate  = null ;
		
		mUpdatedBy  = null ;
		
		mLogicalName  = null ;
		
		mJavaName  = null ;
		
		mPreviousJavaName  = null ;
		
		mGeneratedDate  = new Timestamp(new Date().getTime())  ;
		
		mGeneratedIndicator  = null ;
		
		mGeneratedObjectType  = null ;
	 } ;
 	
 	public ReposSifOrsConfigDataAccessObject(DataObjectType objectType, String rowId) {
		// setPrimaryKey stores the key both in the base class and in mRowId, so commit sees the
		// object as already keyed and will not generate a new row id.
		this(objectType) ;
		setPrimaryKey(rowId) ;
	} 
 	
	public ReposSifOrsConfigDataAccessObject() {
		// Uses the SIF_ORS_CONFIG object type for callers that only need this table.
		this(DataObjectType.SIF_ORS_CONFIG) ;
	}

 	public ReposSifOrsConfigDataAccessObject(String rowId) {
		this(DataObjectType.SIF_ORS_CONFIG, rowId) ;
	}


	/**
	 * Compare a data object against this one.
	 * @param obj an object.
	 * @see Object#equals(Object)
	 */
	public boolean equals(Object obj) {
		// Two instances are equal when both carry a primary key and their full keys match, even if
		// every other field differs; for example two objects keyed "A" are equal.
		boolean equal = false ;
		
		if (obj instanceof ReposSifOrsConfigDataAccessObject) {
			ReposSifOrsConfigDataAccessObject dataObject = (ReposSifOrsConfigDataAccessObject)obj ;
			// If either key is null, only the same instance is equal, so two unkeyed objects with
			// identical fields compare unequal.
			if (dataObject.getPrimaryKey() != null && getPrimaryKey() != null) {
				equal = dataObject.getFullPrimaryKey().equals(getFullPrimaryKey()) ;
			} else {
				equal = dataObject == this ;
			}
		}
		return equal ;
 	}
  	
	/**
	 * Fill with initial Values.
	 */
	public void setToInitialValues() {
		
		if (mRowId == null) {
			mRowId = null ; 
		}
		
		if (mCreateDate == null) {
			mCreateDate = null ; 
		}
		
		if (mCreator == null) {
			mCreator = null ; 
		}
		
		if (mLastUpdateDate == null) {
			mLastUpdateDate = null ; 
		}
		
		if (mUpdatedBy == null) {
			mUpdatedBy = null ; 
		}
		
		if (mLogicalName == null) {
			mLogicalName = null ; 
		}
		
		if (mJavaName == null) {
			mJavaName = null ; 
		}
		
		if (mPreviousJavaName == null) {
			mPreviousJavaName = null ; 
		}
		
		if (mGeneratedDate == null) {
			mGeneratedDate = null ; 
		}
		
		if (mGeneratedIndicator == null) {
			mGeneratedIndicator = null ; 
		}
		
		if (mGeneratedObjectType == null) {
			mGeneratedObjectType = null ; 
		}
		
	}

	/**
	 * Set all data values to the existing.
 	 * 
	 */
	public void forceExisting(){
		// The base class sets the status first; the creator is then cleared, so getCreator returns
		// null until the object is populated or the creator is set again.
		super.forceExisting() ;
		mCreator = null ; 
	}

	/**
	 * We return appropriate primary key(s) for the given
	 * object.
	 *
	 * @return primary key
	 */
	public String getFullPrimaryKey() {
		String primaryKeyString ;
		
		// The table has a single key column, so the full key is just the row id with nothing
		// joined to it.
		primaryKeyString = getPrimaryKey() ;

		return primaryKeyString ;
	}

	public Element toXml(Document targetDocument) {
		return null ;
	}

	/**
	 * Create the data object from the XML representation of it.
	 *
	 * @param xmlElement is the xml representation of the data object
	 */
	public void fromXml(org.w3c.dom.Element xmlElement) {
		String columnData ;
		
		
		// DOM getAttribute returns an empty string for a missing attribute, so the length check
		// treats absent and empty attributes alike.
		columnData = xmlElement.getAttribute(ROWID_SIF_ORS_CONFIG) ;
		if (columnData.length() > 0) {
		
			mRowId = columnData ;
		} else { 
			
			mRowId = null ;
		}
		
		
		columnData = xmlElement.getAttribute(CREATE_DATE) ;
		if (columnData.length() > 0) {
		
			// Timestamp.valueOf accepts only the JDBC escape form yyyy-mm-dd hh:mm:ss[.fffffffff];
			// any other text throws IllegalArgumentException out of fromXml, leaving the earlier
			// fields already assigned.
			mCreateDate = Timestamp.valueOf(columnData) ;
		} else { 
			
			mCreateDate = null ;
		}
		
		
		columnData = xmlElement.getAttribute(CREATOR) ;
		if (columnData.length() > 0) {
		
			mCreator = columnData ;
		} else { 
			
			// A missing creator falls back to the same default that the constructor uses.
			mCreator = "CMX" ;
		}
		
		
		columnData = xmlElement.getAttribute(LAST_UPDATE_DATE) ;
		if (columnData.length() > 0) {
		
			mLastUpdateDate = Timestamp.valueOf(columnData) ;
		} else { 
			
			mLastUpdateDate = null ;
		}
		
		
		columnData = xmlElement.getAttribute(UPDATED_BY) ;
		if (columnData.length() > 0) {
		
			mUpdatedBy = columnData ;
		} else { 
			
			mUpdatedBy = null ;
		}
		
		
		columnData = xmlElement.getAttribute(LOGICAL_NAME) ;
		if (columnData.length() > 0) {
		
			mLogicalName = columnData ;
		} else { 
			
			mLogicalName = null ;
		}
		
		
		columnData = xmlElement.getAttribute(JAVA_NAME) ;
		if (columnData.length() > 0) {
		
			mJavaName = columnData ;
		} else { 
			
			mJavaName = null ;
		}
		
		
		columnData = xmlElement.getAttribute(PREVIOUS_JAVA_NAME) ;
		if (columnData.length() > 0) {
		
			mPreviousJavaName = columnData ;
		} else { 
			
			mPreviousJavaName = null ;
		}
		
		
		columnData = xmlElement.getAttribute(GENERATED_DATE) ;
		if (columnData.length() > 0) {
		
			mGeneratedDate = Timestamp.valueOf(columnData) ;
		} else { 
			
			// A missing generated date becomes the current time, matching the constructor, so this
			// field is never null after fromXml.
			mGeneratedDate = new Timestamp(new Date().getTime())  ;
		}
		
		
		columnData = xmlElement.getAttribute(GENERATED_IND) ;
		if (columnData.length() > 0) {
		
			// new Boolean(String) is true only for "true" in any letter case; any other text, such
			// as "1", yields false.
			mGeneratedIndicator = new Boolean(columnData) ;
		} else { 
			
			mGeneratedIndicator = null ;
		}
		
		
		columnData = xmlElement.getAttribute(GENERATED_OBJECT_TYPE) ;
		if (columnData.length() > 0) {
		
			mGeneratedObjectType = columnData ;
		} else { 
			
			mGeneratedObjectType = null ;
		}
		
		
		// An absent or empty ROWID attribute leaves the key null. The object is then marked
		// EXISTING, so loaded values are not committed unless changed.
		super.setPrimaryKey(mRowId) ;
		markAsExisting() ;

	}
	



	/**
	 * Commit any data changes that were performed on this object. This includes
	 * inserts, updates, and deletes.
	 * <p/>
	 * This method raises a DataAccessException if an error occurs.
	 *
	 * @param connectionData 	is the connection data used when generating a new row id.
	 * @param connection 	is the database connection to use for this operation.
	 */
	public void commit(ConnectionData connectionData, Connection connection) throws SQLException, DataAccessException {

		
		// Declared outside the try so the finally block can close whichever prepared statement the
		// chosen branch created.
		Statement statement = null ;
		// Holds the SQL text for the wrapped exception; it stays null if the failure happens
		// before a statement is prepared.
		String query = null ;
		log.debug("Executing commit (current status = "+getDataStatus()+") on " + this.getDataAccessObjectDescription()) ;
		
		//If the object hasn't changed, then there is nothing to do.
		if (getDataStatus().equals(DataStatus.EXISTING)) {
			log.debug("Hasn't changed, so doesn't need committing.") ;
			return ;
		} else if ( getDataStatus().equals(DataStatus.NULL) ) { 
			// A deleted object ends in NULL status, so committing it a second time lands here and
			// throws.
			throw new DataAccessException("This data object has no valid data.  "+
										  "It cannot be commited: "+getDataAccessObjectDescription(), log) ;
		}
		
		boolean primaryKeyEmpty ;
		
		// A null row id always counts as empty; an empty string counts as empty only when the
		// inherited keyType is 1, otherwise it is kept as the key.
		if (mRowId == null) { 
			primaryKeyEmpty = true ; 
		} else if (keyType == 1 && 
				   mRowId.toString().equals("") ) { 
			primaryKeyEmpty = true ; 
		} else {
			primaryKeyEmpty = false ;
		}
		
		if (getDataStatus().equals(DataStatus.NEW) 
			&& primaryKeyEmpty) {
			// Only a NEW object without a key gets a generated row id; setPrimaryKey copies it
			// into mRowId, so the insert below includes the ROWID column.
			setPrimaryKey(generateNewRowId(connectionData, connection)) ;
		}

		try {
		
			// This is stamped before the status branches, so every insert and update includes
			// LAST_UPDATE_DATE. CREATE_DATE is never written by commit and only arrives through
			// populate or fromXml.
			mLastUpdateDate = new Timestamp(new Date().getTime()) ; 
			// Insert, delete or update depending on the object's status
			if (getDataStatus().equals(DataStatus.NEW)) {
			
				// Both audit columns take the modifying user on insert, overwriting anything set
				// through setCreator.
				mCreator =  getModifyingUser() ; 
				mUpdatedBy =  getModifyingUser() ; 

				InsertStatementBuilder insertStatement = getBuilderFactory().createInsertStatementBuilder() ;
				insertStatement.setTableToInsertInto(C_REPOS_SIF_ORS_CONFIG) ;
			
				
				// Convert empty objects to null.
				if (mRowId != null && mRowId.equals("")) {
					// Empty strings become null here so they drop out of both the column list and
					// the bound values, leaving the database default or NULL instead of an empty
					// string.
					mRowId = null ;
				}
				
				// Convert empty objects to null.
				if (mCreator != null && mCreator.equals("")) {
					mCreator = null ;
				}
				
				// Convert empty objects to null.
				if (mUpdatedBy != null && mUpdatedBy.equals("")) {
					mUpdatedBy = null ;
				}
				
				// Convert empty objects to null.
				if (mLogicalName != null && mLogicalName.equals("")) {
					mLogicalName = null ;
				}
				
				// Convert empty objects to null.
				if (mJavaName != null && mJavaName.equals("")) {
					mJavaName = null ;
				}
				
				// Convert empty objects to null.
				if (mPreviousJavaName != null && mPreviousJavaName.equals("")) {
					mPreviousJavaName = null ;
				}
				
				// Convert empty objects to null.
				if (mGeneratedObjectType != null && mGeneratedObjectType.equals("")) {
					mGeneratedObjectType = null ;
				}
				
				
				//	add each column that has a value
				if (mRowId != null) {
					// The column list and the parameter bindings below test the same fields in the
					// same order, so placeholders line up; for example, with mUpdatedBy and
					// mPreviousJavaName null, eight columns are listed and indices 1 to 8 are
					// bound.
					insertStatement.addToColumnList(ROWID_SIF_ORS_CONFIG) ;
				}
				
				if (mCreator != null) {
					insertStatement.addToColumnList(CREATOR) ;
				}
				
				if (mLastUpdateDate != null) {
					insertStatement.addToColumnList(LAST_UPDATE_DATE) ;
				}
				
				if (mUpdatedBy != null) {
					insertStatement.addToColumnList(UPDATED_BY) ;
				}
				
				if (mLogicalName != null) {
					insertStatement.addToColumnList(LOGICAL_NAME) ;
				}
				
				if (mJavaName != null) {
					insertStatement.addToColumnList(JAVA_NAME) ;
				}
				
				if (mPreviousJavaName != null) {
					insertStatement.addToColumnList(PREVIOUS_JAVA_NAME) ;
				}
				
				if (mGeneratedDate != null) {
					insertStatement.addToColumnList(GENERATED_DATE) ;
				}
				
				if (mGeneratedIndicator != null) {
					insertStatement.addToColumnList(GENERATED_IND) ;
				}
				
				if (mGeneratedObjectType != null) {
					insertStatement.addToColumnList(GENERATED_OBJECT_TYPE) ;
				}
				
			
				
				// The statement can only be prepared after every column has been added, because
				// the builder generates the placeholders from the column list.
				PreparedStatement ps = insertStatement.getPreparedStatement(connection) ;
				query = insertStatement.getPreparedStatementQuery() ;
				statement = ps ;
			
			
				// JDBC parameter indices start at 1 and increase only for fields that were added
				// to the column list.
				int columnIndex = 1 ;

				//	Log the object values
				logObjectValues() ;
				
				if (mRowId != null) {
					ps.setString(columnIndex++, mRowId) ;
				}
					
				if (mCreator != null) {
					ps.setString(columnIndex++, mCreator) ;
				}
					
				if (mLastUpdateDate != null) {
					ps.setTimestamp(columnIndex++, mLastUpdateDate) ;
				}
					
				if (mUpdatedBy != null) {
					ps.setString(columnIndex++, mUpdatedBy) ;
				}
					
				if (mLogicalName != null) {
					ps.setString(columnIndex++, mLogicalName) ;
				}
					
				if (mJavaName != null) {
					ps.setString(columnIndex++, mJavaName) ;
				}
					
				if (mPreviousJavaName != null) {
					ps.setString(columnIndex++, mPreviousJavaName) ;
				}
					
				if (mGeneratedDate != null) {
					ps.setTimestamp(columnIndex++, mGeneratedDate) ;
				}
					
				if (mGeneratedIndicator != null) {
					// The Boolean is bound as 1 or 0 to match how populate reads GENERATED_IND
					// back with getInt.
					ps.setInt(columnIndex++, mGeneratedIndicator.booleanValue() ? 1:0 ) ;
				}
					
				if (mGeneratedObjectType != null) {
					ps.setString(columnIndex++, mGeneratedObjectType) ;
				}
					
				
				
				
				// An insert that affects no rows is treated as a failure and raises
				// DataAccessException; the object then stays NEW.
				int rowCount = ps.executeUpdate() ;
				if (rowCount <= 0) {
					throw new DataAccessException("dataObject insert failed: "+ 
												   "count = "+rowCount, log) ;
				}
				
				// Stores the inserted row id as the base key and marks the object EXISTING, so a
				// repeat commit returns early.
				super.setPrimaryKey(mRowId.toString()) ;
				markAsExisting() ;

			} else if (getDataStatus().equals(DataStatus.DELETED)) {

			
			
				DeleteStatementBuilder deleteStatement = getBuilderFactory().createDeleteStatementBuilder() ;
				deleteStatement.setTableToDeleteFrom(C_REPOS_SIF_ORS_CONFIG) ;
			
				// Delete and update both target a single row through one placeholder on the row id
				// column.
				StringBuffer whereClause = new StringBuffer(ROWID_SIF_ORS_CONFIG+" = ?") ;
			
				deleteStatement.getWhereClause().setClause(whereClause.toString()) ;
			
				PreparedStatement ps = deleteStatement.getPreparedStatement(connection) ;
				query = deleteStatement.getPreparedStatementQuery() ;
				statement = ps ;
			
			
				int columnIndex = 1 ;
						
						
				//	Log the object values
				logObjectValues() ;
				// The row id is passed through padString with StringUtil.ROWID_LENGTH before
				// binding, the same treatment the update gives the key; populate trims it when
				// reading the row back.
				ps.setString(columnIndex++, padString(mRowId, StringUtil.ROWID_LENGTH)) ;
				
				
				// Unlike insert and update, deleting zero rows is only logged, and the status
				// still moves to NULL.
				int rowCount = ps.executeUpdate();
				if (rowCount <= 0) {
					log.error("dataObject delete failed: count = "+rowCount) ;
				}
				
				// After this, commit throws for this object until it is given data again.
				markAsNull() ;
			
			} else if (getDataStatus().equals(DataStatus.CHANGED)) {

				// Convert empty objects to null.
				if (mCreator != null && mCreator.equals("")) {
					mCreator = null ;
				}
				
				// Convert empty objects to null.
				if (mUpdatedBy != null && mUpdatedBy.equals("")) {
					mUpdatedBy = null ;
				}
				
				// Convert empty objects to null.
				if (mLogicalName != null && mLogicalName.equals("")) {
					mLogicalName = null ;
				}
				
				// Convert empty objects to null.
				if (mJavaName != null && mJavaName.equals("")) {
					mJavaName = null ;
				}
				
				// Convert empty objects to null.
				if (mPreviousJavaName != null && mPreviousJavaName.equals("")) {
					mPreviousJavaName = null ;
				}
				
				// Convert empty objects to null.
				if (mGeneratedObjectType != null && mGeneratedObjectType.equals("")) {
					mGeneratedObjectType = null ;
				}
				
				
				
				// Nulling the creator keeps CREATOR out of the SET list, so an update never
				// changes who created the row.
				mCreator = null; 
					
				mUpdatedBy =  getModifyingUser() ; 

				UpdateStatementBuilder updateStatement = getBuilderFactory().createUpdateStatementBuilder() ;
				updateStatement.setTableToUpdate(C_REPOS_SIF_ORS_CONFIG) ;
			
				StringBuffer whereClause = new StringBuffer(ROWID_SIF_ORS_CONFIG+" = ?") ;
			
				updateStatement.getWhereClause().setClause(whereClause.toString()) ;
			
				// Only non-null fields enter the SET list, so a field set to null or an empty
				// string leaves its current database value untouched instead of clearing it.
				if (mCreator != null) {
					updateStatement.addColumn(CREATOR) ;
				}
			
				if (mLastUpdateDate != null) {
					updateStatement.addColumn(LAST_UPDATE_DATE) ;
				}
			
				if (mUpdatedBy != null) {
					updateStatement.addColumn(UPDATED_BY) ;
				}
			
				if (mLogicalName != null) {
					updateStatement.addColumn(LOGICAL_NAME) ;
				}
			
				if (mJavaName != null) {
					updateStatement.addColumn(JAVA_NAME) ;
				}
			
				if (mPreviousJavaName != null) {
					updateStatement.addColumn(PREVIOUS_JAVA_NAME) ;
				}
			
				if (mGeneratedDate != null) {
					updateStatement.addColumn(GENERATED_DATE) ;
				}
			
				if (mGeneratedIndicator != null) {
					updateStatement.addColumn(GENERATED_IND) ;
				}
			
				if (mGeneratedObjectType != null) {
					updateStatement.addColumn(GENERATED_OBJECT_TYPE) ;
				}
			

				PreparedStatement ps = updateStatement.getPreparedStatement(connection) ;
				query = updateStatement.getPreparedStatementQuery() ;
				statement = ps ;
			
				// Bindings follow the same field order as the SET list above, and each null field
				// is skipped in both places.
				int columnIndex = 1 ;
			
				//	Log the object values
				logObjectValues() ;
			
				if (mCreator != null) {
					ps.setString(columnIndex++, mCreator) ;
				}
					
				if (mLastUpdateDate != null) {
					ps.setTimestamp(columnIndex++, mLastUpdateDate) ;
				}
					
				if (mUpdatedBy != null) {
					ps.setString(columnIndex++, mUpdatedBy) ;
				}
					
				if (mLogicalName != null) {
					ps.setString(columnIndex++, mLogicalName) ;
				}
					
				if (mJavaName != null) {
					ps.setString(columnIndex++, mJavaName) ;
				}
					
				if (mPreviousJavaName != null) {
					ps.setString(columnIndex++, mPreviousJavaName) ;
				}
					
				if (mGeneratedDate != null) {
					ps.setTimestamp(columnIndex++, mGeneratedDate) ;
				}
					
				if (mGeneratedIndicator != null) {
					ps.setInt(columnIndex++, mGeneratedIndicator.booleanValue() ? 1:0 ) ;
				}
					
				if (mGeneratedObjectType != null) {
					ps.setString(columnIndex++, mGeneratedObjectType) ;
				}
					

				// The key is always the last placeholder, after the SET values; for example, if
				// only LAST_UPDATE_DATE, UPDATED_BY and JAVA_NAME are set, the key is bound at
				// index 4.
				ps.setString(columnIndex++, padString(getPrimaryKey(), StringUtil.ROWID_LENGTH)) ;
			
			
				// Zero updated rows, for example when the row was deleted elsewhere, raises
				// DataAccessException and leaves the status CHANGED.
				int rowCount = ps.executeUpdate();
				if (rowCount <= 0) {
					throw new DataAccessException("dataObject update failed: "+ 
												   "count = "+rowCount, log) ;
				}
				markAsExisting() ;
			}
					
		} catch (SQLException e) {
			// Every SQLException from building or running the statement is wrapped together with
			// the captured query text.
			throw new DataAccessException("SIP-05001", null, query ,  e) ;
		} finally {
			try {
				// A failure to close is only warned about, so it cannot replace an exception
				// already thrown from the try block.
				if (statement != null) { statement.close() ; }
			} catch (SQLException e) {
				log.warn("Failure when trying to close statement during commit", e) ;
			}
		}
	}


 	
	/**
	 * Given a resultSet, fill in all of the object's fields from its columns.
	 * <b>Note:</b> After this method has been called, the data object has a status of EXISTING
	 * @param data is the prefilled resultSet.
	 * @throws SQLException
	 */
	public void populate(ResultSet data) throws SQLException, DataAccessException {
		// Only the row id is trimmed, which removes padding from the stored key; the other strings
		// are kept exactly as read.
		mRowId = data.getString("ROWID_SIF_ORS_CONFIG").trim() ;
		if (data.wasNull()) { 
			mRowId = null ; 
		}
		
		mCreateDate = data.getTimestamp("CREATE_DATE") ;
		if (data.wasNull()) { 
			mCreateDate = null ; 
		}
		
		mCreator = data.getString("CREATOR") ;
		if (data.wasNull()) { 
			mCreator = null ; 
		}
		
		mLastUpdateDate = data.getTimestamp("LAST_UPDATE_DATE") ;
		if (data.wasNull()) { 
			mLastUpdateDate = null ; 
		}
		
		mUpdatedBy = data.getString("UPDATED_BY") ;
		if (data.wasNull()) { 
			mUpdatedBy = null ; 
		}
		
		mLogicalName = data.getString("LOGICAL_NAME") ;
		if (data.wasNull()) { 
			mLogicalName = null ; 
		}
		
		mJavaName = data.getString("JAVA_NAME") ;
		if (data.wasNull()) { 
			mJavaName = null ; 
		}
		
		mPreviousJavaName = data.getString("PREVIOUS_JAVA_NAME") ;
		if (data.wasNull()) { 
			mPreviousJavaName = null ; 
		}
		
		mGeneratedDate = data.getTimestamp("GENERATED_DATE") ;
		if (data.wasNull()) { 
			mGeneratedDate = null ; 
		}
		
		// getInt returns 0 for SQL NULL, so the wasNull check that follows is what turns a NULL
		// column into null instead of false; any non-zero value gives true.
		mGeneratedIndicator = new Boolean(data.getInt("GENERATED_IND") != 0) ;
		if (data.wasNull()) { 
			mGeneratedIndicator = null ; 
		}
		
		mGeneratedObjectType = data.getString("GENERATED_OBJECT_TYPE") ;
		if (data.wasNull()) { 
			mGeneratedObjectType = null ; 
		}
		
		
		// Convert empty objects to null.
		if (mRowId != null && mRowId.equals("")) {
			// Blank strings become null, so an empty string column reads the same as NULL, just as
			// commit writes it.
			mRowId = null ;
		}
		
		// Convert empty objects to null.
		if (mCreator != null && mCreator.equals("")) {
			mCreator = null ;
		}
		
		// Convert empty objects to null.
		if (mUpdatedBy != null && mUpdatedBy.equals("")) {
			mUpdatedBy = null ;
		}
		
		// Convert empty objects to null.
		if (mLogicalName != null && mLogicalName.equals("")) {
			mLogicalName = null ;
		}
		
		// Convert empty objects to null.
		if (mJavaName != null && mJavaName.equals("")) {
			mJavaName = null ;
		}
		
		// Convert empty objects to null.
		if (mPreviousJavaName != null && mPreviousJavaName.equals("")) {
			mPreviousJavaName = null ;
		}
		
		// Convert empty objects to null.
		if (mGeneratedObjectType != null && mGeneratedObjectType.equals("")) {
			mGeneratedObjectType = null ;
		}
		
		
		// Sets the key, marks the object EXISTING and clears the old status, so a freshly loaded
		// object needs no commit.
		setPrimaryKey(mRowId.toString()) ;
		markAsExisting() ;
	
		clearOldStatus() ;
	}


	private byte[] byteArray(Blob blob) throws SQLException {
		byte[] byteArray ;
		if (blob == null) {
			byteArray = null ;
		} else {
			byteArray = blob.getBytes(1L,(int)blob.length()) ;
		}
		return byteArray ;
	}
	
	/**
	 * Set the current primary key.
	 */
	public void setPrimaryKey(String objectKey) {
		// Keeps the base key and mRowId in step; fromXml calls the base method directly because it
		// has already assigned mRowId itself.
		super.setPrimaryKey(objectKey) ;
		
		mRowId = objectKey ;
	}			
	
	/**
	 * Write this object's fields to the output stream.
	 *
	 * @param out is the ouput stream to write to.
	 */
	public void writeExternal(ObjectOutput out) throws IOException {
		// The base state is written first and the fields follow in a fixed order that readExternal
		// must mirror exactly; reordering either side corrupts every field after the change.
		super.writeExternal(out) ;
		out.writeObject(mRowId) ;
		out.writeObject(mCreateDate) ;
		out.writeObject(mCreator) ;
		out.writeObject(mLastUpdateDate) ;
		out.writeObject(mUpdatedBy) ;
		out.writeObject(mLogicalName) ;
		out.writeObject(mJavaName) ;
		out.writeObject(mPreviousJavaName) ;
		out.writeObject(mGeneratedDate) ;
		// A Boolean is written as a presence byte, plus a value byte when the presence byte is 1,
		// so null survives a round trip.
		if (mGeneratedIndicator == null) {
			out.writeByte((byte)0) ;
		} else {
			out.writeByte((byte)1) ;
			out.writeByte(mGeneratedIndicator.booleanValue() ? (byte)1 : 0 ) ;
		}
		out.writeObject(mGeneratedObjectType) ;
	}

	/**
	 * Read this object from the stream.
	 *
	 * @param in is the stream to read from.
	 */
	public void readExternal(ObjectInput in) throws IOException, java.lang.ClassNotFoundException {
		super.readExternal(in) ;
		mRowId = (String) in.readObject() ;
		mCreateDate = (Timestamp) in.readObject() ;
		mCreator = (String) in.readObject() ;
		mLastUpdateDate = (Timestamp) in.readObject() ;
		mUpdatedBy = (String) in.readObject() ;
		mLogicalName = (String) in.readObject() ;
		mJavaName = (String) in.readObject() ;
		mPreviousJavaName = (String) in.readObject() ;
		mGeneratedDate = (Timestamp) in.readObject() ;
		// A presence byte of 1 means a value byte follows; any other value yields null and reads
		// nothing more.
		byte isNotNull = in.readByte() ;
		mGeneratedIndicator = (isNotNull == 1) ? new Boolean(in.readByte() != 0) : null ;
		mGeneratedObjectType = (String) in.readObject() ;
	}


	public String getRowId() {
		return mRowId ;
	}
	
	public Timestamp getCreateDate() {
		return mCreateDate ;
	}
	
	public String getCreator() {
		return mCreator ;
	}
	
	public void setCreator(String value) {
		// The identity test skips the work when the reference is the same or both values are null;
		// otherwise a null or unequal value is stored and the object is marked changed, so setting
		// "A" over "A" leaves the status alone.
		if (value != mCreator && (value == null || !value.equals(mCreator))) {
			mCreator = value;
			markAsChanged() ;
		}
	}
	
	public Timestamp getLastUpdateDate() {
		return mLastUpdateDate ;
	}
	
	public String getUpdatedBy() {
		return mUpdatedBy ;
	}
	
	public String getLogicalName() {
		return mLogicalName ;
	}
	
	public void setLogicalName(String value) {
		if (value != mLogicalName && (value == null || !value.equals(mLogicalName))) {
			mLogicalName = value;
			markAsChanged() ;
		}
	}
	
	public String getJavaName() {
		return mJavaName ;
	}
	
	public void setJavaName(String value) {
		if (value != mJavaName && (value == null || !value.equals(mJavaName))) {
			mJavaName = value;
			markAsChanged() ;
		}
	}
	
	public String getPreviousJavaName() {
		return mPreviousJavaName ;
	}
	
	public void setPreviousJavaName(String value) {
		if (value != mPreviousJavaName && (value == null || !value.equals(mPreviousJavaName))) {
			mPreviousJavaName = value;
			markAsChanged() ;
		}
	}
	
	public Timestamp getGeneratedDate() {
		return mGeneratedDate ;
	}
	
	public void setGeneratedDate(Timestamp value) {
		// Timestamp.equals also compares nanoseconds, so two times that differ only below the
		// millisecond still count as a change.
		if (value != mGeneratedDate && (value == null || !value.equals(mGeneratedDate))) {
			mGeneratedDate = value;
			markAsChanged() ;
		}
	}
	
	public Boolean getGeneratedIndicator() {
		return mGeneratedIndicator ;
	}
	
	public void setGeneratedIndicator(Boolean value) {
		if (value != mGeneratedIndicator && (value == null || !value.equals(mGeneratedIndicator))) {
			mGeneratedIndicator = value;
			markAsChanged() ;
		}
	}
	
	public String getGeneratedObjectType() {
		return mGeneratedObjectType ;
	}
	
	public void setGeneratedObjectType(String value) {
		if (value != mGeneratedObjectType && (value == null || !value.equals(mGeneratedObjectType))) {
			mGeneratedObjectType = value;
			markAsChanged() ;
		}
	}
	

	/**
	 * Builds the text only when debug logging is enabled; it lists every column except
	 * CREATE_DATE, which commit never writes.
	 */
	private void logObjectValues() {
		if (log.isDebugEnabled()) {
			StringBuffer sb = new StringBuffer() ;
			sb.append(C_REPOS_SIF_ORS_CONFIG) ;
			sb.append("[ ") ;
			sb.append(ROWID_SIF_ORS_CONFIG).append('=');
			if (mRowId == null) { sb.append("null") ; } else { sb.append(mRowId.toString()) ;}
			sb.append(' ') ;
			sb.append(CREATOR).append('=');
			if (mCreator == null) { sb.append("null") ; } else { sb.append(mCreator.toString()) ;}
			sb.append(' ') ;
			sb.append(LAST_UPDATE_DATE).append('=');
			if (mLastUpdateDate == null) { sb.append("null") ; } else { sb.append(mLastUpdateDate.toString()) ;}
			sb.append(' ') ;
			sb.append(UPDATED_BY).append('=');
			if (mUpdatedBy == null) { sb.append("null") ; } else { sb.append(mUpdatedBy.toString()) ;}
			sb.append(' ') ;
			sb.append(LOGICAL_NAME).append('=');
			if (mLogicalName == null) { sb.append("null") ; } else { sb.append(mLogicalName.toString()) ;}
			sb.append(' ') ;
			sb.append(JAVA_NAME).append('=');
			if (mJavaName == null) { sb.append("null") ; } else { sb.append(mJavaName.toString()) ;}
			sb.append(' ') ;
			sb.append(PREVIOUS_JAVA_NAME).append('=');
			if (mPreviousJavaName == null) { sb.append("null") ; } else { sb.append(mPreviousJavaName.toString()) ;}
			sb.append(' ') ;
			sb.append(GENERATED_DATE).append('=');
			if (mGeneratedDate == null) { sb.append("null") ; } else { sb.append(mGeneratedDate.toString()) ;}
			sb.append(' ') ;
			sb.append(GENERATED_IND).append('=');
			if (mGeneratedIndicator == null) { sb.append("null") ; } else { sb.append(mGeneratedIndicator.toString()) ;}
			sb.append(' ') ;
			sb.append(GENERATED_OBJECT_TYPE).append('=');
			if (mGeneratedObjectType == null) { sb.append("null") ; } else { sb.append(mGeneratedObjectType.toString()) ;}
			sb.append(' ') ;
			// The closing bracket ends the single debug line that commit writes just before
			// binding its parameters.
			sb.append("]") ;
			log.debug(sb.toString()) ;
		}
	}

};
