/*
 * Holds one row of C_REPOS_SITE_SETTING, keyed by the setting code, and writes pending changes
 * back through commit. An object is filled from a JDBC row by populate, from DOM attributes by
 * fromXml, or through the setters, which mark it changed only when the new value differs. The
 * status returned by getDataStatus decides what commit does: NEW inserts, CHANGED updates, DELETED
 * deletes, EXISTING does nothing and NULL is rejected. setPrimaryKey keeps the inherited key and
 * mSettingCode equal. writeExternal and readExternal carry the same seven fields in one fixed
 * order.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConvertableDataObject;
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
 *  Configuration settings for the CMX itself.
 */
public class ReposSiteSettingDataAccessObject extends DataAccessObject implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, java.lang.Cloneable, ReposSiteSettingDataObject
   {
       
   /**
    * Shared by all instances; commit, logObjectValues and the DataAccessException constructors
    * write to it.
    */
   private static Logger log = Logger.getLogger(ReposSiteSettingDataAccessObject.class);

    // Field definitions
   private String mSettingCode=null;            // Natural key for the table
   private Timestamp mCreateDate=null;          // Date the row was inserted
   private String mCreator=null;                // User who inserted the row
   private Timestamp mLastUpdateDate=null;      // Date the row was last updated
   private String mUpdatedBy=null;              // User who updated the row most recently
   private String mValue=null;                  // Value of the site setting
   private String mDescription=null;            // Description of the site setting
   
   // Column and table names
   public static final String SITE_SETTING_CODE = "SITE_SETTING_CODE";
   /**
    * These names serve three roles: ResultSet column labels in populate, attribute names in
    * fromXml, and column names given to the SQL builders in commit, so renaming one affects all
    * three.
    */
   public static final String CREATE_DATE = "CREATE_DATE";
   public static final String CREATOR = "CREATOR";
   public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
   public static final String UPDATED_BY = "UPDATED_BY";
   public static final String SITE_SETTING_VALUE = "SITE_SETTING_VALUE";
   public static final String SITE_SETTING_DESC = "SITE_SETTING_DESC";
   public final static String C_REPOS_SITE_SETTING = "C_REPOS_SITE_SETTING";

    /**
     * Every field starts null except mCreator, which defaults to "CMX"; fromXml uses the same
     * default when the CREATOR attribute is empty.
     */
    public ReposSiteSettingDataAccessObject(DataObjectType type) {
        super(type);
  
      mSettingCode=null;
      mCreateDate=null;
      mCreator="CMX";

      mLastUpdateDate=null;
      mUpdatedBy=null;
      mValue=null;
      mDescription=null;
      
    }

    /**
     * The row id goes through the overridden setPrimaryKey, so it also becomes mSettingCode.
     */
    public ReposSiteSettingDataAccessObject(DataObjectType type, String rowId)
    {
      this(type);
      setPrimaryKey( rowId );
    }

    /**
     * Public no-argument form, which Externalizable needs to rebuild the object before
     * readExternal; the type is fixed to SITE_SETTING.
     */
    public ReposSiteSettingDataAccessObject() {
      this( DataObjectType.SITE_SETTING );
     }
    
    public ReposSiteSettingDataAccessObject( String rowId )
    {
      this( DataObjectType.SITE_SETTING, rowId );        
    }
    
    
    /**
     * Objects are compared by key only when both have a non-null primary key; otherwise only
     * identity counts, so an unkeyed object equals only itself.
     */
    public boolean equals(Object obj)
    {
      if (obj instanceof ReposSiteSettingDataAccessObject) {
          ReposSiteSettingDataAccessObject dataObject = (ReposSiteSettingDataAccessObject) obj;
                           if (dataObject.getPrimaryKey() != null && getPrimaryKey()!=null) {
                               return dataObject.getFullPrimaryKey().equals(getFullPrimaryKey());
                           } else {
                               return dataObject == this;
                           }
                       } else {
                           return false;
       }
    }

    
    public void setToInitialValues() {
      
      if (mSettingCode==null)
        mSettingCode = null;
      if (mCreateDate==null)
        mCreateDate = null;
      if (mCreator==null)
        mCreator = null;
      if (mLastUpdateDate==null)
        mLastUpdateDate = null;
      if (mUpdatedBy==null)
        mUpdatedBy = null;
      if (mValue==null)
        mValue = null;
      if (mDescription==null)
        mDescription = null;
      
    }

    /**
     * forces this object to be of the type 'EXISTING'. Be careful with this method or you
     * could cause your data to be lost. Additionally, a subclass must implement this method .
     */
    
    public void forceExisting() {
        super.forceExisting();
        // ISSUE: Make sure that mCreator makes sense to clear out here.
        mCreator = null;
    }
    
    /**
     * The key is the single setting code column, so the full key is just the plain primary key,
     * and equals compares it.
     */
    public String getFullPrimaryKey()
    {
        return getPrimaryKey();
    }
    
    public Element toXml(Document targetDocument) {
        return null;
    }
    
    /**
     * DOM getAttribute returns an empty string for a missing attribute, so absent and empty
     * attributes are handled the same way: null, or "CMX" for CREATOR. The object ends marked
     * existing with the setting code as its key, so a later commit does nothing until a setter
     * marks it changed.
     */
    public void fromXml(Element xmlElement) {
       String columnData;
       
       columnData = xmlElement.getAttribute(SITE_SETTING_CODE);
       if (columnData.length()>0)
           mSettingCode = columnData;
       else
           mSettingCode = null;
           
        columnData = xmlElement.getAttribute(CREATE_DATE);
        if (columnData.length()>0)
            mCreateDate = null;
        else
            mCreateDate = null;
            
        columnData = xmlElement.getAttribute(CREATOR);
        if (columnData.length()>0)
            mCreator = columnData;
        else
            mCreator = "CMX";

        columnData = xmlElement.getAttribute(LAST_UPDATE_DATE);
        if (columnData.length()>0)
            mLastUpdateDate = null;
        else
            mLastUpdateDate = null;
            
        columnData = xmlElement.getAttribute(UPDATED_BY);
        if (columnData.length()>0)
            mUpdatedBy = columnData;
        else
            mUpdatedBy = null;
        
        columnData = xmlElement.getAttribute(SITE_SETTING_VALUE);
        if (columnData.length()>0)
            mValue = columnData;
        else
            mValue = null;
            
        columnData = xmlElement.getAttribute(SITE_SETTING_DESC);
        if (columnData.length()>0)
            mDescription = columnData;
        else
            mDescription = null;
       
       // Calls the inherited setter directly; the override would only assign mSettingCode back to
       // itself.
       super.setPrimaryKey(mSettingCode);
       markAsExisting();
    }

    
    /**
     * Moves the status on after a write: NEW becomes EXISTING after an insert, CHANGED becomes
     * EXISTING after an update, and DELETED becomes NULL after a delete. Any SQLException inside
     * the try is rethrown as DataAccessException with code SIP-05001 and the prepared query text.
     * That text is still null if the failure came before a statement was built.
     */
    public void commit(ConnectionData connectionData, java.sql.Connection connection) throws SQLException, DataAccessException {

    	log.debug("Executing commit (current status = " + getDataStatus() + ") on " + getDataAccessObjectDescription());
        
    	if (getDataStatus().equals(DataStatus.EXISTING)) {
            log.debug("Hasn't changed, so doesn't need committing.");
           return;
        }
        else if (getDataStatus().equals(DataStatus.NULL)) {
            throw new DataAccessException("This data object has no valid data.  It cannot be commited: " + getDataAccessObjectDescription(), log);
        }
        
        // get a primary key value from the database.
        if ( ( getDataStatus().equals(DataStatus.NEW) ) && ( (mSettingCode==null) || ( (keyType==1) && (mSettingCode.toString().equals("")) ) ) )
        {
            // A NEW object gets a generated key when its code is null, or when keyType equals 1
            // and the code is empty. setPrimaryKey copies the key into mSettingCode, so the insert
            // below includes it.
            setPrimaryKey( generateNewRowId(connectionData, connection) );
        }
        
        // now the object State has changed so perform the matching database function
        Statement statement = null;
        String query = null;
        
        try {
           // Set before the branches, so the insert and the update both write the current time,
           // and LAST_UPDATE_DATE is always among their columns.
           mLastUpdateDate=new Timestamp(new java.util.Date().getTime());
        
        if (getDataStatus().equals(DataStatus.NEW)) {
        	
               // Default values
               
               mCreator = getModifyingUser();
               mUpdatedBy = getModifyingUser();
             
              
                                    
                // On insert, the lines above make both creator and updater the modifying user,
                // replacing the "CMX" default or any value set through setCreator.
                com.torsanor.util.database.sql.InsertStatementBuilder insertStatement = getBuilderFactory().createInsertStatementBuilder();
                insertStatement.setTableToInsertInto(ReposSiteSettingDataAccessObject.C_REPOS_SITE_SETTING);
                
                // Handle Strings that are zero-length
                
                if (mSettingCode!=null && mSettingCode.equals("")) 
                    mSettingCode = null;
                  
                // An empty string becomes null so that its column is left out of the insert
                // instead of being written as an empty value.
                if (mCreator!=null && mCreator.equals("")) 
                    mCreator = null;
                  
                if (mUpdatedBy!=null && mUpdatedBy.equals("")) 
                    mUpdatedBy = null;
                  
                if (mValue!=null && mValue.equals("")) 
                    mValue = null;
                  
                if (mDescription!=null && mDescription.equals("")) 
                    mDescription = null;
                  // Add objects to the insert statement for the fields that are not null
                  
                  if (mSettingCode != null) // String column
                        insertStatement.addToColumnList(SITE_SETTING_CODE);
                     // The column list and the parameter binding below must use the same null
                     // tests in the same order, since the Nth column takes the Nth parameter. For
                     // example, with mValue null and everything else set, the columns are code,
                     // creator, last update date, updater and description, so the description
                     // binds at index 5. CREATE_DATE is never listed.
                     if (mCreator != null) // String column
                        insertStatement.addToColumnList(CREATOR);
                     if (mLastUpdateDate != null) // Timestamp column
                        insertStatement.addToColumnList(LAST_UPDATE_DATE);
                     if (mUpdatedBy != null) // String column
                        insertStatement.addToColumnList(UPDATED_BY);
                     if (mValue != null) // String column
                        insertStatement.addToColumnList(SITE_SETTING_VALUE);
                     if (mDescription != null) // String column
                        insertStatement.addToColumnList(SITE_SETTING_DESC);
                        
                
                PreparedStatement ps = insertStatement.getPreparedStatement(connection);
                query = insertStatement.getPreparedStatementQuery();
                statement = ps;
                // JDBC parameter indexes start at 1, and columnIndex advances only for fields that
                // are actually bound.
                int columnIndex = 1;
                // Logged after the statement is prepared and before binding, so the output shows
                // the values about to be sent.
                logObjectValues();
                
                // Fill in the parameters being careful to increment the column index.  This works based on the sequential assumption.
                // Updates and Insert can use this pattern
                
                  if (mSettingCode != null)
                     ps.setString(columnIndex++, mSettingCode);
                     
                  if (mCreator != null)
                     ps.setString(columnIndex++, mCreator);
                     
                  if (mLastUpdateDate != null)
                     ps.setTimestamp(columnIndex++, mLastUpdateDate);
                     
                  if (mUpdatedBy != null)
                     ps.setString(columnIndex++, mUpdatedBy);
                     
                  if (mValue != null)
                     ps.setString(columnIndex++, mValue);
                     
                  if (mDescription != null)
                     ps.setString(columnIndex++, mDescription);
                      
               int rowCount = ps.executeUpdate();
            
            // An insert that reports no rows throws before markAsExisting, so the object stays NEW
            // and can be committed again.
            if ( rowCount <= 0 )
            {
                throw new DataAccessException("dataObject insert failed: count = " + rowCount, log);
            }
        
            // Puts the inserted code back into the inherited key before the status becomes
            // EXISTING.
            super.setPrimaryKey(mSettingCode.toString());
            markAsExisting();
        } 
        else if (getDataStatus().equals(DataStatus.DELETED)) {
        	
        
            com.torsanor.util.database.sql.DeleteStatementBuilder deleteStatement = getBuilderFactory().createDeleteStatementBuilder();
            deleteStatement.setTableToDeleteFrom(ReposSiteSettingDataAccessObject.C_REPOS_SITE_SETTING);
            StringBuffer whereClause = new StringBuffer();
            whereClause.append(SITE_SETTING_CODE + " = ?");
            
            deleteStatement.getWhereClause().setClause(whereClause.toString());
            
            PreparedStatement ps = deleteStatement.getPreparedStatement(connection);
            query = deleteStatement.getPreparedStatementQuery();
            statement = ps;
            
            int columnIndex = 1;
            logObjectValues();
            // The only parameter is the key passed through padString with width 14, the same form
            // the update uses in its WHERE clause.
            ps.setString(columnIndex++, padString(mSettingCode, 14));
            
            int rowCount = ps.executeUpdate();
            // A delete that matches no rows is only logged, not thrown, and the object still moves
            // to the NULL status.
            if (rowCount <= 0) {
                log.error("dataObject delete failed: count = " + rowCount);
            }
            
            markAsNull();
        } 
        else if (getDataStatus().equals(DataStatus.CHANGED)) {
        	
        
            // Handle Strings that are zero-length
                if (mSettingCode!=null && mSettingCode.equals("")) 
                    mSettingCode = null;
                  
                // Same empty-to-null rule as on insert; a field that becomes null here is left out
                // of the SET list, so its stored value is kept.
                if (mCreator!=null && mCreator.equals("")) 
                    mCreator = null;
                  
                if (mUpdatedBy!=null && mUpdatedBy.equals("")) 
                    mUpdatedBy = null;
                  
                if (mValue!=null && mValue.equals("")) 
                    mValue = null;
                  
                if (mDescription!=null && mDescription.equals("")) 
                    mDescription = null;
                  
              
              
              // Clearing mCreator keeps CREATOR out of the update, so an update never overwrites
              // the stored creator; as a side effect, the value held in memory is lost.
              mCreator = null;
              mUpdatedBy = getModifyingUser();
                          
                com.torsanor.util.database.sql.UpdateStatementBuilder updateStatement = getBuilderFactory().createUpdateStatementBuilder();
                updateStatement.setTableToUpdate(ReposSiteSettingDataAccessObject.C_REPOS_SITE_SETTING);
                
                StringBuffer whereClause = new StringBuffer();
                whereClause.append(SITE_SETTING_CODE+ " = ?");
                
                updateStatement.getWhereClause().setClause(whereClause.toString());
                
                // Add objects to the update statement for the fields that are not null
                
                 if (mSettingCode != null)
                     updateStatement.addColumn(SITE_SETTING_CODE);
                     
                 if (mCreator != null)
                     updateStatement.addColumn(CREATOR);
                     
                 if (mLastUpdateDate != null)
                     updateStatement.addColumn(LAST_UPDATE_DATE);
                     
                 if (mUpdatedBy != null)
                     updateStatement.addColumn(UPDATED_BY);
                     
                 if (mValue != null)
                     updateStatement.addColumn(SITE_SETTING_VALUE);
                     
                 // The description is the only column always in the SET list. When it is null it
                 // is bound as SQL NULL below, so clearing it erases the stored text, while other
                 // null fields keep their stored values.
                 if (mDescription != null)
                     updateStatement.addColumn(SITE_SETTING_DESC);
                  else
                    updateStatement.addColumn(SITE_SETTING_DESC);
                    
                
                PreparedStatement ps = updateStatement.getPreparedStatement(connection);
                query = updateStatement.getPreparedStatementQuery();
                statement = ps;
                int columnIndex = 1;
                logObjectValues();
                
                // Fill in the parameters being careful to increment the column index.  This works based on the sequential assumption.
                // Updates and Insert can use this pattern
                
                 if (mSettingCode != null)
                     ps.setString(columnIndex++, mSettingCode);
                     
                 if (mCreator != null)
                     ps.setString(columnIndex++, mCreator);
                     
                 if (mLastUpdateDate != null)
                     ps.setTimestamp(columnIndex++, mLastUpdateDate);
                     
                 if (mUpdatedBy != null)
                     ps.setString(columnIndex++, mUpdatedBy);
                     
                 if (mValue != null)
                     ps.setString(columnIndex++, mValue);
                     
                 if (mDescription != null)
                     ps.setString(columnIndex++, mDescription);
                  else
                     ps.setNull(columnIndex++,java.sql.Types.VARCHAR);
                             
                // The WHERE parameter is bound last, after all SET values, and uses the inherited
                // key padded by padString. setSettingCode changes only mSettingCode, so an update
                // can rename a row: SET gets the new code and WHERE matches the old key.
                ps.setString(columnIndex++, padString(getPrimaryKey(), 14));
                int rowCount = ps.executeUpdate();

                // An update that matches no rows throws before markAsExisting, so the status stays
                // CHANGED.
                if (rowCount <= 0) {
                    throw new DataAccessException("dataObject update failed: count = " + rowCount, log);
                }
                markAsExisting();
            } 
        }
        catch (SQLException e) {
            throw new DataAccessException("SIP-05001", null, query, e);
        }
        finally {
            // Closing in finally releases the prepared statement on every path. A failure to close
            // is only logged, so it cannot replace the exception already being thrown.
            try {
                if (statement != null)
                    statement.close();
            }
            catch (SQLException ex) {
                log.warn("Failure when trying to close statement during commit", ex);
            }
        }
    }

    
    // The populate method that right now typically handles a primary key.

    public void populate(ResultSet data) throws SQLException, DataAccessException {
      
         // Fills every field from the current row by column label, maps zero-length strings to
         // null as commit does, then sets the key and marks the object existing. The setting code
         // is trimmed before it becomes the key.
         mSettingCode=data.getString(SITE_SETTING_CODE);
         mSettingCode=mSettingCode.trim();
       if (data.wasNull())
         mSettingCode=null;
      
         mCreateDate=data.getTimestamp(CREATE_DATE);
       if (data.wasNull())
         mCreateDate=null;
      
         mCreator=data.getString(CREATOR);
       if (data.wasNull())
         mCreator=null;
      
         mLastUpdateDate=data.getTimestamp(LAST_UPDATE_DATE);
       if (data.wasNull())
         mLastUpdateDate=null;
      
         mUpdatedBy=data.getString(UPDATED_BY);
       if (data.wasNull())
         mUpdatedBy=null;
      
         mValue=data.getString(SITE_SETTING_VALUE);
       if (data.wasNull())
         mValue=null;
      
         mDescription=data.getString(SITE_SETTING_DESC);
       if (data.wasNull())
         mDescription=null;
      
       // Handle Strings that are zero-length
       
       if (mSettingCode!=null && mSettingCode.equals("")) 
           mSettingCode = null;
       
       // With the same empty-to-null rule as commit, an empty stored string reads back as null,
       // and the getters never return "".
       if (mCreator!=null && mCreator.equals("")) 
           mCreator = null;
       
       if (mUpdatedBy!=null && mUpdatedBy.equals("")) 
           mUpdatedBy = null;
       
       if (mValue!=null && mValue.equals("")) 
           mValue = null;
       
       if (mDescription!=null && mDescription.equals("")) 
           mDescription = null;
       
      // Prepare the PrimaryKey
      
      
        setPrimaryKey(mSettingCode.toString());
        // Marks the loaded row as matching the database, so commit skips it until a setter changes
        // a field.
        markAsExisting();
        clearOldStatus();
        
        
    }
    
    /**
     * Returns the whole blob as a byte array, or null for a null blob. Blob positions start at 1,
     * and the int cast limits the result to at most Integer.MAX_VALUE bytes.
     */
    private byte[] byteArray(Blob blob) throws SQLException
    {
        if( blob == null )
        {
            return null;
        }
        
        return blob.getBytes( 1, (int)blob.length() );
    }

    
    /**
     * Overrides the inherited setter so that the key and mSettingCode always move together through
     * this path.
     */
    public void setPrimaryKey(String primaryKey) {
       super.setPrimaryKey(primaryKey);
       mSettingCode = primaryKey;
    }
    
   /**
    * Writes the inherited state first and then the seven fields; readExternal must read them back
    * in this order and with these types.
    */
   public void writeExternal(ObjectOutput out) throws IOException {
      super.writeExternal(out);
      out.writeObject(mSettingCode);
      out.writeObject(mCreateDate);
      out.writeObject(mCreator);
      out.writeObject(mLastUpdateDate);
      out.writeObject(mUpdatedBy);
      out.writeObject(mValue);
      out.writeObject(mDescription);
      }
    
   /**
    * Mirrors writeExternal field by field; changing one without the other breaks reading of
    * streams written earlier.
    */
   public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
      super.readExternal(in);
      mSettingCode =(String)in.readObject();
      mCreateDate =(Timestamp)in.readObject();
      mCreator =(String)in.readObject();
      mLastUpdateDate =(Timestamp)in.readObject();
      mUpdatedBy =(String)in.readObject();
      mValue =(String)in.readObject();
      mDescription =(String)in.readObject();
   }

     
  // Implement getters and setters for the values.  These are needed to support the data object in
  // the rest of the system.
  
   
   public String getSettingCode() {
      return ( mSettingCode );
   }
   
   /**
    * The same reference or an equal string counts as no change, so markAsChanged is skipped.
    * Example: "A" over "A" changes nothing; null over "A" passes through value==null; "B" over
    * null passes because "B".equals(null) is false. Only mSettingCode changes; the inherited key
    * is untouched.
    */
   public void setSettingCode(String value) {
       // Test for differences.
       if (value!= mSettingCode && (value==null || !value.equals(mSettingCode)) ) {
              mSettingCode=value;
              markAsChanged();
       } // end if there was a change
      }  
    
      
   /**
    * Only populate and readExternal can make this non-null; commit never writes or refreshes it.
    */
   public Timestamp getCreateDate() {
      return ( mCreateDate );
   }

      
   public String getCreator() {
      return ( mCreator );
   }
   
   /**
    * Same change test as setSettingCode. On an existing row the value is dropped, because commit
    * clears mCreator before the update; on insert it is replaced by the modifying user.
    */
   public void setCreator(String value) {
       // Test for differences.
       if (value!= mCreator && (value==null || !value.equals(mCreator)) ) {
              mCreator=value;
              markAsChanged();
       } // end if there was a change
      }  
    
      
   /**
    * commit sets this to the current local time before every write, including a delete.
    */
   public Timestamp getLastUpdateDate() {
      return ( mLastUpdateDate );
   }

      
   /**
    * commit sets this to getModifyingUser on both insert and update.
    */
   public String getUpdatedBy() {
      return ( mUpdatedBy );
   }

      
   public String getValue() {
      return ( mValue );
   }
   
   /**
    * Same change test. Setting "" or null on an existing row marks it changed, but commit turns ""
    * into null and leaves SITE_SETTING_VALUE out of the update, so the stored value stays.
    */
   public void setValue(String value) {
       // Test for differences.
       if (value!= mValue && (value==null || !value.equals(mValue)) ) {
              mValue=value;
              markAsChanged();
       } // end if there was a change
      }  
    
      
   public String getDescription() {
      return ( mDescription );
   }
   
   /**
    * Unlike the other fields, a null or empty description is written as SQL NULL by an update.
    */
   public void setDescription(String value) {
       // Test for differences.
       if (value!= mDescription && (value==null || !value.equals(mDescription)) ) {
              mDescription=value;
              markAsChanged();
       } // end if there was a change
      }  
    
       /**
        * The dump is built only when debug logging is on, so the string work is skipped otherwise.
        * It leaves out CREATE_DATE and looks like C_REPOS_SITE_SETTING[ SITE_SETTING_CODE=X
        * CREATOR=null ... ].
        */
       private void logObjectValues() {
       
       if (log.isDebugEnabled()) {
            StringBuffer sb = new StringBuffer();
            sb.append(ReposSiteSettingDataAccessObject.C_REPOS_SITE_SETTING);
            sb.append("[ ");
            sb.append(SITE_SETTING_CODE);
            sb.append('=');
            if (mSettingCode== null){
                    sb.append("null");
            } else {
                sb.append(mSettingCode.toString());
            }
            
            sb.append(' ');
            sb.append(CREATOR);
            sb.append('=');
            if (mCreator== null){
                    sb.append("null");
            } else {
                sb.append(mCreator.toString());
            }
            
            sb.append(' ');
            sb.append(LAST_UPDATE_DATE);
            sb.append('=');
            if (mLastUpdateDate== null){
                    sb.append("null");
            } else {
                sb.append(mLastUpdateDate.toString());
            }
            
            sb.append(' ');
            sb.append(UPDATED_BY);
            sb.append('=');
            if (mUpdatedBy== null){
                    sb.append("null");
            } else {
                sb.append(mUpdatedBy.toString());
            }
            
            sb.append(' ');
            sb.append(SITE_SETTING_VALUE);
            sb.append('=');
            if (mValue== null){
                    sb.append("null");
            } else {
                sb.append(mValue.toString());
            }
            
            sb.append(' ');
            sb.append(SITE_SETTING_DESC);
            sb.append('=');
            if (mDescription== null){
                    sb.append("null");
            } else {
                sb.append(mDescription.toString());
            }
            
            sb.append(' ');
            sb.append("]");
            log.debug(sb.toString());
       }

    }

   
} // end class
