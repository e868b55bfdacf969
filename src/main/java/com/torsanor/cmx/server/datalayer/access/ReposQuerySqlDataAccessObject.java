package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConvertableDataObject;
import com.torsanor.util.StringUtil;
import com.torsanor.util.database.sql.DeleteStatementBuilder;
import com.torsanor.util.database.sql.InsertStatementBuilder;
import com.torsanor.util.database.sql.UpdateStatementBuilder;

import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This is a data bean that represents a single rowset in the database.  It is should
 * be instantiated by a different DataAccessObjectDirector class.
 * 
 * This data access object will let you save, delete and update the records in the database
 * by first getting the current data object's status (i.e. whether it is "new", "existing"...) 
 * and by performing the logic based on that status.  For information on the status of data
 * access objects in this framework, search for the enum DataStatus and read its comments.
 */
public class ReposQuerySqlDataAccessObject extends DataAccessObject 
        implements java.io.Externalizable, DataAccessObjectForDatabase, ConvertableDataObject,
        	Cloneable, 
            ReposQuerySqlDataObject 
{

    /**
     * One logger serves every instance; it is also handed to DataAccessException so that failures
     * are logged where they are raised.
     */
    private static org.apache.log4j.Logger log = org.apache.log4j.Logger.getLogger(ReposQuerySqlDataAccessObject.class);
    

    // Variable definition for each column in the table.
	private String mRowId;
	/**
	 * A null field means the column is unset. commit leaves null columns out of the INSERT or
	 * UPDATE column list rather than writing SQL NULL, so the database keeps its default or
	 * current value.
	 */
	private String mSqlDetail;
	private Integer mSqlSeq;

    // Back end database constants.
    public static final String ROWID_QUERY = "ROWID_QUERY";
    public static final String SQL_DETAIL = "SQL_DETAIL";
    public static final String SQL_SEQ = "SQL_SEQ";
    public static final String C_REPOS_QUERY_SQL = "C_REPOS_QUERY_SQL";


    /**
     * Constructor: this creates a blank object that is to be searched for in the database, but it
     * does not load any data.
     */
    public ReposQuerySqlDataAccessObject(DataObjectType dataType) {

		// The base class is set up first; every field then starts null, which the setters and
		// commit treat as "never set".
		super(dataType);
		
		// NOTE: These are initiated to null/zero, so we can tell whether they have ever been
		// set, but these values should never be stored in the database.  Use the 
		// setToInitialValues method to set them to their default values.
		mRowId = null;
		mSqlDetail = null;
		mSqlSeq = null;

    }

    /**
     * Constructor: this creates an object and then loads the data.
     */
    public ReposQuerySqlDataAccessObject(DataObjectType dataType, String primaryKeyToLoad) {
        
        // This method is used by application classes to load data.
        this(dataType);
        
		// Set the primary key so that when we run get before doing anything else,
		// the object will be re-loaded from the database.  This is important because
        // a developer may create this object, set it up for a save, and then try
        // to do a get.  If we don't set the primary key, the object won't know
        // which primary key to save to.
		setPrimaryKey(primaryKeyToLoad);
        
    }

    /**
     * Constructor: this creates an object and then loads the data from the
     * default primary key: i.e. the default top level XML tag.
     */
    public ReposQuerySqlDataAccessObject() {
        // The no-argument form always uses the QUERY_SQL type and loads no key.
        this(DataObjectType.QUERY_SQL);
    }
    
    /**
     * Constructor: this creates an object and then loads the data from the
     * given primary key: i.e. the default top level XML tag.
     */
    public ReposQuerySqlDataAccessObject(String primaryKeyToLoad) {
        this(DataObjectType.QUERY_SQL, primaryKeyToLoad);
    }

    /**
     * This compares two data access objects to check whether they are the same or not.
     */
    public boolean equals(Object otherDataObject){
        
        // instanceof is false for null, so equals(null) returns false without touching the key.
        if( otherDataObject instanceof ReposQuerySqlDataAccessObject){
            
            ReposQuerySqlDataAccessObject blasterDataObject = (ReposQuerySqlDataAccessObject)otherDataObject;
            // An object with no primary key yet is equal only to itself, so two unsaved objects
            // with identical values are still different.
            if( blasterDataObject.getPrimaryKey() == null || this.getPrimaryKey() == null){
                
                // If either is new, then they can only be the same if they are the same object.
                return (blasterDataObject == this);
                
            }else{
                
                // If they both have primary keys, then if they are the same, they
                // are the same.
                return blasterDataObject.getFullPrimaryKey().equals(this.getFullPrimaryKey());
                
            }
                
        }else{
            
            return false;
        }
        
    }

    /**
     * This sets all the columns in this object to the values specified by the database
     * The idea is that this should be used by a user interface to create a new record in
     * the database.
     */
    public void setToInitialValues(){

		// Set the attributes of this object to their "null" values, 
		// or whatever values the database defaults to.
		if( mRowId == null ) mRowId = null;
		if( mSqlDetail == null ) mSqlDetail = null;
		// Only the sequence gets a non-null default (0). The row id and detail stay null, so
		// commit omits them unless a setter fills them.
		if( mSqlSeq == null ) mSqlSeq = new Integer(0);
	
    }
    
    /**
     * This will return a primary key that should be sufficient to retreive the database
     * entry that this object represents.
     */
    public String getFullPrimaryKey() {
		
        // The full key is the single row id key, with no extra parts.
        return getPrimaryKey();
		
    }

    
	/**
	 * Always returns null, so callers cannot round-trip this object through XML.
	 */
	public Element toXml(Document targetDocument) {
        // Conversion to XML is not supported.
		return null;
	}
	
	public void fromXml(Element xmlElement) {

        // Unpack and save the columns.
        String columnData;
	
        // getAttribute returns an empty string for a missing attribute, so missing and empty both
        // end up as null here.
        columnData = xmlElement.getAttribute(ROWID_QUERY);
        if(columnData.length() > 0 ){
            mRowId = columnData;
        }else{
            mRowId = null;
        }
        
        columnData = xmlElement.getAttribute(SQL_DETAIL);
        if(columnData.length() > 0 ){
            mSqlDetail = columnData;
        }else{
            mSqlDetail = null;
        }
        
        columnData = xmlElement.getAttribute(SQL_SEQ);
        if(columnData.length() > 0 ){
            mSqlSeq = new Integer(columnData);
        }else{
            mSqlSeq = null;
        }
		
        // Set the primary key, so if the system tries to read and auto key, it knows
        // what to use (and that there is one).
		super.setPrimaryKey(mRowId);
		// After loading from XML the object counts as already stored, so a commit does nothing
		// until a setter changes a field.
		markAsExisting();

	}


    /**
     * This stores the values of this object to the database.  Behaviour of this method depends on the
     * status of the object, see DataStatus and DataAccessException for details.
     * 
     * @param connectionData is needed if this object is new and a key has to be generated.
     */
    public void commit(ConnectionData connectionData, Connection commitConnection) 
			throws java.sql.SQLException, DataAccessException {

        // Dispatches on status: EXISTING does nothing, NULL throws, NEW inserts, DELETED deletes,
        // CHANGED updates.
        log.debug("Executing commit (current status = " + this.getDataStatus() + ") on " + this.getDataAccessObjectDescription() );

        // Set up the prepared statement variables to null, in case we have a problem and get into
        // the finally method before they are set.  This way, if we have a problem, we need only
        // check that they are not null.  Checking that they are new vs. update can be misleading.
        Statement sqlStatement = null;
        // Kept so the SQL text can go into the wrapped exception; it stays null if the failure
        // happens before a builder is made.
        String sqlStatementString = null;

        // Check if the status says that we do not need to save anything.  If so, we can just
        // return at this point, because there's nothing to do here.
        if( this.getDataStatus().equals(DataStatus.EXISTING)){
            // The return happens before the try block, so no statement is ever opened on this
            // path.
            log.debug("Hasn't changed, so doesn't need committing.");
            return;
        }
        
        // If the status is DataStatus.NULL, then this object has no valid data, so there's nothing to save.
        if( this.getDataStatus().equals(DataStatus.NULL)){

            // NULL is also the status left by a successful delete, so committing the same object
            // twice after deleting it throws here.
            throw new DataAccessException
				("This data object has no valid data.  It cannot be commited: " + this.getDataAccessObjectDescription(), log );
			
        }
        
        // Check if you have a new data object.  If so, then auto generate a key if you need to and save
        // it as the primary key.  If you have an existing data object, then you'll use do an update,
        // so you don't need a key.
        if( this.getDataStatus().equals( DataStatus.NEW )){

            // setPrimaryKey also writes mRowId, so the generated key is the value bound into the
            // INSERT below.
            if( mRowId == null ) {
				

                // We need a new key.
                setPrimaryKey(generateNewRowId(connectionData, commitConnection));
            
            }else if( super.keyType == 1){

                // For key type 1, an empty primary key also needs a generated key.
                if( mRowId.toString().equals("")){
                    // For key type 1, an empty row id is treated the same as a missing one and
                    // gets a generated key.
                    setPrimaryKey(generateNewRowId(connectionData, commitConnection));
                }
            }
        }
        
        // Now, insert or delete depending on the status of the data.
        try{ 
        
            // Any status other than the three handled below falls through and nothing is written.
            if( this.getDataStatus().equals( DataStatus.NEW ) ){
                
				// Build the query.
		        InsertStatementBuilder queryBuilder = this.getBuilderFactory().createInsertStatementBuilder();

				queryBuilder.setTableToInsertInto(C_REPOS_QUERY_SQL);
				
				// Empty string fields are stored as null.
				if( mRowId != null && mRowId.equals("")) mRowId = null;
				// Empty strings are turned into null before the column list is built, so an empty
				// value is never inserted; the column is omitted instead.
				if( mSqlDetail != null && mSqlDetail.equals("")) mSqlDetail = null;
				
				// Tell the query builder which columns will have the values that need to be set
				// when we insert the row.
				if( mRowId != null )queryBuilder.addToColumnList(ROWID_QUERY); 
				// Columns are added under the same null checks, and in the same order, as the
				// values bound below; the two lists must stay in step.
				if( mSqlDetail != null )queryBuilder.addToColumnList(SQL_DETAIL); 
				if( mSqlSeq != null )queryBuilder.addToColumnList(SQL_SEQ); 
				
				// Get a prepared statement object from the query builder.
                PreparedStatement insertStatement =
					queryBuilder.getPreparedStatement(commitConnection);
				// The statement is recorded before binding so that the finally block closes it
				// even if binding fails.
				sqlStatement = insertStatement;
				
				// Update the query string that will be used with this prepared statement, so that
				// we can use it in the exception handling to give someone a final sql query
				// that equivalent to the one that was used.
				sqlStatementString = queryBuilder.getPreparedStatementQuery();
				
				// JDBC parameters are 1-based, and the index only advances for non-null fields.
				// For example, with detail null, SQL_SEQ binds at index 2.
				int columnInQueryCount = 1;

				// Bind the values to the columns.  Make sure that first argument of the column
				// command is the one that is used in addColumnList above, so that field data
				// binds to correct column.
				logObjectValues();
				if( mRowId != null )insertStatement.setString(columnInQueryCount++, mRowId);
				if( mSqlDetail != null )insertStatement.setString(columnInQueryCount++, mSqlDetail);
				if( mSqlSeq != null )insertStatement.setInt(columnInQueryCount++, mSqlSeq.intValue());

				// Execute the query and save the status.
				int count = insertStatement.executeUpdate();
				
				// A zero row count throws, and the status stays NEW, so the next commit tries the
				// insert again.
				if(count <= 0 ) throw new DataAccessException("dataObject insert failed: count = " + count, log);
				
				// Set the primary key in the key bean (this is so if the system tries to fill
				// the key columns, it can check against the value in the key field to decide
				// what to do).
				super.setPrimaryKey(mRowId.toString());
				// After a successful insert the object is EXISTING, and further commits are no-ops
				// until a setter changes a field.
				this.markAsExisting();
                
            }else if( this.getDataStatus().equals( DataStatus.DELETED ) ){

				// Delete this record from the database.
		        DeleteStatementBuilder queryBuilder = this.getBuilderFactory().createDeleteStatementBuilder();

				queryBuilder.setTableToDeleteFrom(C_REPOS_QUERY_SQL);
				
				StringBuffer sqlWhereClause = new StringBuffer();
				// Rows are matched on the row id column alone.
				sqlWhereClause.append(ROWID_QUERY);
				sqlWhereClause.append(" = ?");
				
				queryBuilder.getWhereClause().setClause(sqlWhereClause.toString());
			
                PreparedStatement updateStatement = 
						queryBuilder.getPreparedStatement(commitConnection);
				sqlStatement = updateStatement;
				
				// Update the query string that will be used with this prepared statement, so that
				// we can use it in the exception handling to give someone a final sql query
				// that equivalent to the one that was used.
				sqlStatementString = queryBuilder.getPreparedStatementQuery();
				
				int columnInQueryCount = 1;

				// Bind the values to the columns.  Make sure that first argument of the column
				// command is the one that is used in addColumnList above, so that field data
				// binds to correct column.
				logObjectValues();
				// The row id goes through padString with width 14 before it is bound to the WHERE
				// parameter.
				updateStatement.setString(columnInQueryCount++, this.padString(mRowId ,StringUtil.ROWID_LENGTH));

				// Execute the query and save the status.
				int count = updateStatement.executeUpdate();

				// Log an error if no row was deleted.
				if(count <= 0 ) log.error("dataObject delete failed: count = " + count);
				// The object becomes NULL even when no row matched; unlike insert and update, a
				// delete of a missing row only logs and does not throw.
				this.markAsNull();
	
                
            }else if( this.getDataStatus().equals( DataStatus.CHANGED ) ){
                
				// Empty string fields are stored as null.
				if( mRowId != null && mRowId.equals("")) mRowId = null;
				if( mSqlDetail != null && mSqlDetail.equals("")) mSqlDetail = null;
				
				// Construct the query that will do this update, guaranteeing correct placement
				// of data in prepare statement.
		        UpdateStatementBuilder queryBuilder = this.getBuilderFactory().createUpdateStatementBuilder();

				queryBuilder.setTableToUpdate(C_REPOS_QUERY_SQL);
				
				StringBuffer sqlWhereClause = new StringBuffer();
				sqlWhereClause.append(ROWID_QUERY);
				sqlWhereClause.append(" = ?");
				
				queryBuilder.getWhereClause().setClause(sqlWhereClause.toString());
				
				// ROWID_QUERY can appear in the SET list with mRowId, while the WHERE clause binds
				// getPrimaryKey. A value given through setRowId therefore rewrites the stored key
				// of the row found by the old key.
				if( mRowId != null )queryBuilder.addColumn(ROWID_QUERY); 
				if( mSqlDetail != null )queryBuilder.addColumn(SQL_DETAIL); 
				if( mSqlSeq != null )queryBuilder.addColumn(SQL_SEQ); 
			
                PreparedStatement updateStatement = 
						queryBuilder.getPreparedStatement(commitConnection);
				sqlStatement = updateStatement;
				
				// Update the query string that will be used with this prepared statement, so that
				// we can use it in the exception handling to give someone a final sql query
				// that equivalent to the one that was used.
				sqlStatementString = queryBuilder.getPreparedStatementQuery();
				
				// SET values take the first indexes and the WHERE key is bound last. With all
				// three fields set, the key goes to index 4.
				int columnInQueryCount = 1;

				// Bind the values to the columns.  Make sure that first argument of the column
				// command is the one that is used in addColumnList above, so that field data
				// binds to correct column.
				logObjectValues();
				if( mRowId != null )updateStatement.setString(columnInQueryCount++, mRowId);
				if( mSqlDetail != null )updateStatement.setString(columnInQueryCount++, mSqlDetail);
				if( mSqlSeq != null )updateStatement.setInt(columnInQueryCount++, mSqlSeq.intValue());

				updateStatement.setString(columnInQueryCount++, this.padString(this.getPrimaryKey() ,StringUtil.ROWID_LENGTH));
				
				// Execute the query and save the status.
				int count = updateStatement.executeUpdate();
				
				// Error out if no row was updated.
				if(count <= 0 ) throw new DataAccessException("dataObject update failed: count = " + count, log);
	
				// Reached only when at least one row was updated, because zero rows throws just
				// above.
				this.markAsExisting();
				
            }

        } catch ( SQLException e) {

            // Every SQL failure is rethrown with the code "SIP-05001" and the prepared query text,
            // which may be null.
            throw new DataAccessException("SIP-05001", null, sqlStatementString, e );

        } finally {

            try {
            	// A failure to close is only logged, so it cannot replace an exception already
            	// thrown from the try block.
            	if( sqlStatement != null ) sqlStatement.close();
            } catch (SQLException e){
            	log.warn("Failure when trying to close statement during commit", e );
            }
			
        }
		
	}

	/**
	 * This takes the result set given and populates the values of this bean.  This
	 * method should only be used by the "get" method to supply the data.
	 *
	 * NOTE: this method will be damn cranky if someone uses the wrong column names.
	 */
	public void populate(ResultSet data) throws SQLException, DataAccessException{

        // Get the database values to set the primary keys.
		mRowId = data.getString(ROWID_QUERY).trim();
		// wasNull reports only on the column read last, so it must be checked right after each
		// get.
		if( data.wasNull() ) mRowId = null;
		
		// Get the database values to set other common columns.
		mSqlDetail = data.getString(SQL_DETAIL);
		if( data.wasNull() ) mSqlDetail = null;
		
		// getInt returns 0 for SQL NULL, so wasNull is what tells a stored null apart from 0.
		mSqlSeq = new Integer( data.getInt(SQL_SEQ));
		if( data.wasNull() ) mSqlSeq = null;
		
		// Empty string fields are stored as null.
		if( mRowId != null && mRowId.equals("")) mRowId = null;
		if( mSqlDetail != null && mSqlDetail.equals("")) mSqlDetail = null;
		
		// Now set the primary key.
		setPrimaryKey(mRowId.toString());
		// Loaded rows are EXISTING and the old status is cleared, so an immediate commit writes
		// nothing.
		this.markAsExisting();
		
		// Clear the old status so that we know that we have a copy of the values that
		// are in the database.
		this.clearOldStatus();
		
	}


	/**
	 * Takes a blob and returns a byte array.
	 */
	private byte[] byteArray(Blob theBlob) throws SQLException{

		if( theBlob == null ){

			return null;
			
		}else{

			// Blob positions start at 1, so this reads the whole content from the first byte.
			return theBlob.getBytes(1, (int) theBlob.length());
			
		}
		
	}
		
    /**
     * This sets the primary key and keeps the row id synchronized with it, as the primary key
     * is one of the data values.
     */
    public void setPrimaryKey(String newKeyValue)
    {
        // This changes the key and row id together but does not mark the object as changed.
        super.setPrimaryKey(newKeyValue);
		mRowId = newKeyValue;
    }
    
    /**
     * This writes out the object so that a copy can be sent elsewhere.
     */
    public void writeExternal(java.io.ObjectOutput out) throws java.io.IOException {

        // Superclass state is written first; readExternal must read fields in exactly this order.
        super.writeExternal(out);

        // Now the object identifier columns.
		out.writeObject(mRowId);

        // Now the rest of the data columns.
		out.writeObject(mSqlDetail);
		
		// The sequence is written as a flag byte, 0 for null or 1 for present, followed by the int
		// only when it is present.
		if( mSqlSeq == null ){
            out.writeByte(0);
        }else{
            out.writeByte(1);
            out.writeInt(mSqlSeq.intValue());
        }
		
    }

    /**
     * This reads in the object from remote object (uses same form as the write method, so look there
     * if you ever modify this class for more details).
     */
    public void readExternal(java.io.ObjectInput in) 
		throws java.io.IOException, ClassNotFoundException 
	{

        super.readExternal(in);

		// Now the object identifier columns.
		mRowId = (String)in.readObject();

        // Now the rest of the data columns.
		mSqlDetail = (String)in.readObject();
		
		// Any flag other than 1 is read as null, and in that case no int follows.
		byte isDataNullIndicator = in.readByte();
		
		if( isDataNullIndicator  == 1 ){
            mSqlSeq = new Integer(in.readInt());
        }else{
            mSqlSeq = null;
        }
			
    }		

    //=============================================================================
    //        Get and set methods for the unique primary key of this data bean.
    //=============================================================================

    /** Get the value for the column ROWID_QUERY is is a column of type C_REPOS_QUERY_SQL. */
    public String getRowId()
    {
        return mRowId;
    }

    /** Set the value for the column ROWID_QUERY is is a column of type C_REPOS_QUERY_SQL. */
    public void setRowId(String newRowId)
    {
        // The reference test covers two nulls and the same instance. Only a real change marks the
        // object, so setting the current value keeps its status. The primary key is left as it
        // was.
        if(newRowId != mRowId && (newRowId == null || !newRowId.equals(mRowId)) ){
            mRowId = newRowId;
            this.markAsChanged();
        }
    }

    //=============================================================================
    //        Get and set methods for the remaining object data bean columns.
    //=============================================================================

    /** Get the value for the column SQL_DETAIL is is a column of type C_REPOS_QUERY_SQL. */
    public String getSqlDetail()
    {
        return mSqlDetail;
    }

    /** Set the value for the column SQL_DETAIL is is a column of type C_REPOS_QUERY_SQL. */
    public void setSqlDetail(String newSqlDetail)
    {
        if(newSqlDetail != mSqlDetail && (newSqlDetail == null || !newSqlDetail.equals(mSqlDetail)) ){
            mSqlDetail = newSqlDetail;
            this.markAsChanged();
        }
    }

    /** Get the value for the column SQL_SEQ is is a column of type C_REPOS_QUERY_SQL. */
    public Integer getSqlSeq()
    {
        return mSqlSeq;
    }

    /** Set the value for the column SQL_SEQ is is a column of type C_REPOS_QUERY_SQL. */
    public void setSqlSeq(Integer newSqlSeq)
    {
        if(newSqlSeq != mSqlSeq && (newSqlSeq == null || !newSqlSeq.equals(mSqlSeq)) ){
            mSqlSeq = newSqlSeq;
            this.markAsChanged();
        }
    }

    /** This just logs the values of the object to the log with a "debug" priority.  */
    private void logObjectValues(){

        // The string is built only when debug logging is on, so the normal path pays nothing.
        if(log.isDebugEnabled()){
        
            StringBuffer logStringBuffer = new StringBuffer();
            logStringBuffer.append(C_REPOS_QUERY_SQL);
            logStringBuffer.append("[ ");
            logStringBuffer.append(ROWID_QUERY);
            logStringBuffer.append("=");
            if( mRowId == null ) {
                logStringBuffer.append("null");
            }else{

                logStringBuffer.append(mRowId.toString());
            }
            logStringBuffer.append(' ');
            logStringBuffer.append(SQL_DETAIL);
            logStringBuffer.append("=");
            if( mSqlDetail == null ) {
                logStringBuffer.append("null");
            }else{

                logStringBuffer.append(mSqlDetail.toString());
            }
            logStringBuffer.append(' ');
            logStringBuffer.append(SQL_SEQ);
            logStringBuffer.append("=");
            if( mSqlSeq == null ) {
                logStringBuffer.append("null");
            }else{

                logStringBuffer.append(mSqlSeq.toString());
            }
            logStringBuffer.append(' ');
            logStringBuffer.append("]");

            log.debug(logStringBuffer.toString());
            
        }
        
    }


} // end of class ReposQuerySqlDataAccessObject
