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
 * Data access object for table C_REPOS_VALID_RULE_COL.
 */
public class ReposValidationRuleColumnDataAccessObject extends DataAccessObject implements
   Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable, ReposValidationRuleColumnDataObject
{

   //<editor-fold defaultstate="collapsed" desc="Member Variables">
   /** The logging object for this class. */
   private static Logger log = Logger.getLogger(ReposValidationRuleColumnDataAccessObject.class);

   /** Member variable for table column ValidationRuleRowId. */
   private String mValidationRuleRowId;
   /** Member variable for table column CreateDate. */
   private Timestamp mCreateDate;
   /** Member variable for table column Creator. */
   private String mCreator;
   /** Member variable for table column LastUpdateDate. */
   private Timestamp mLastUpdateDate;
   /** Member variable for table column UpdatedBy. */
   private String mUpdatedBy;
   /** Member variable for table column ColumnRowId. */
   private String mColumnRowId;
   /** Member variable for table column DowngradePercentage. */
   private Integer mDowngradePercentage;
   /** Member variable for table column ReserveMinimumTrust. */
   private Integer mReserveMinimumTrust;

   /** Constant that refers to column ROWID_VALID_RULE. */
   public static final String ROWID_VALID_RULE = "ROWID_VALID_RULE";
   /** Constant that refers to column CREATE_DATE. */
   public static final String CREATE_DATE = "CREATE_DATE";
   /** Constant that refers to column CREATOR. */
   public static final String CREATOR = "CREATOR";
   /** Constant that refers to column LAST_UPDATE_DATE. */
   public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
   /** Constant that refers to column UPDATED_BY. */
   public static final String UPDATED_BY = "UPDATED_BY";
   /** Constant that refers to column ROWID_COLUMN. */
   public static final String ROWID_COLUMN = "ROWID_COLUMN";
   /** Constant that refers to column DOWNGRADE_IMPACT_PCT. */
   public static final String DOWNGRADE_IMPACT_PCT = "DOWNGRADE_IMPACT_PCT";
   /** Constant that refers to column RESERVE_MIN_TRUST_IND. */
   public static final String RESERVE_MIN_TRUST_IND = "RESERVE_MIN_TRUST_IND";
   
   /** Constant that refers to table C_REPOS_VALID_RULE_COL. */
   public static final String C_REPOS_VALID_RULE_COL = "C_REPOS_VALID_RULE_COL";
   //</editor-fold>

   //<editor-fold defaultstate="collapsed" desc="Constructors">
   /** 
    * Constructor for <b>ReposValidationRuleColumnDataAccessObject</b> deserializer.
    */
   public ReposValidationRuleColumnDataAccessObject()
   {
      this(DataObjectType.VALIDATION_RULE_COLUMN);
   }

   /**
    * Constructor for <b>ReposValidationRuleColumnDataAccessObject</b>
    * @param primaryKey the primary key of this data object.
    */
   public ReposValidationRuleColumnDataAccessObject(String primaryKey)
   {
      this(DataObjectType.VALIDATION_RULE_COLUMN, primaryKey);
   }
   /**
    * Constructor for <b>ReposValidationRuleColumnDataAccessObject</b>
    * 
    * @param objectType The type of this object.  See DataObjectType for a 
 *     structured enum listing for these objects.
    */
   
      public ReposValidationRuleColumnDataAccessObject(DataObjectType objectType)
   {
      super(objectType);

      mValidationRuleRowId = null;
      mCreateDate = null;
      // New objects start with "CMX" as the creator. A NEW commit replaces it with the modifying
      // user.
      mCreator = "CMX";
      mLastUpdateDate = null;
      mUpdatedBy = null;
      mColumnRowId = null;
      mDowngradePercentage = null;
      mReserveMinimumTrust = null;
            }
  
      public ReposValidationRuleColumnDataAccessObject(DataObjectType objectType, String primaryKey)
   {
      this(objectType);
      this.setPrimaryKey(primaryKey);
   }

   //</editor-fold>

   //<editor-fold defaultstate="collapsed" desc="Public Methods">
   /**
    * Overridden to provide data object specific functionality.
    * 
    * @param comparisonObject the object to compare to.
    * @return a boolean describing the equality of the two objects.
    */
   public boolean equals(Object comparisonObject)
   {
      // Two objects that both have a key are equal when their full keys match. If either has no
      // key, only the same instance is equal.
      if (comparisonObject instanceof ReposValidationRuleColumnDataAccessObject)
      {
         ReposValidationRuleColumnDataAccessObject dataObject = (ReposValidationRuleColumnDataAccessObject) comparisonObject;
         if ((dataObject.getPrimaryKey() != null)&&(this.getPrimaryKey() != null))
         {
            return dataObject.getFullPrimaryKey().equals(this.getFullPrimaryKey());
         }
         else
         {
            return (dataObject == this);
         }
      }
      else
      {
         return false;
      }
   }

      /**
    * Sets default values for this object.
    */
   public void setToInitialValues ()
   {
      // Only the two integer columns receive a non-null default (0). The other fields keep
      // whatever they already hold.
      if (mValidationRuleRowId == null) mValidationRuleRowId = null;
      if (mCreateDate == null) mCreateDate = null;
      if (mCreator == null) mCreator = null;
      if (mLastUpdateDate == null) mLastUpdateDate = null;
      if (mUpdatedBy == null) mUpdatedBy = null;
      if (mColumnRowId == null) mColumnRowId = null;
      if (mDowngradePercentage == null) mDowngradePercentage = new Integer(0);
      if (mReserveMinimumTrust == null) mReserveMinimumTrust = new Integer(0);
   }

   /**
    * Overridden to provide additional functionality.
    */
   public void forceExisting()
   {
      super.forceExisting();
      // Clears the constructor's "CMX" default, so an object forced to existing does not report
      // CMX as its creator.
      mCreator = null;    
   }
   
   /**
    * Returns the full primary key of this object.
    * 
    * @return the full primary key.
    */
   public String getFullPrimaryKey()
   {
      // The table has a single-column key, so the full key is the plain primary key.
      return getPrimaryKey();
   }
   


   /** 
    * Generates an <b>org.w3c.dom.Element</b> representation of this 
    * <b>DataObject</b>.
    * 
    * @param targetDocument the <b>org.w3c.dom.Document</b> used to generate the 
    *        element.
    * @return <b>org.w3c.dom.Element</b> representation of this 
    *         <b>DataObject</b>.
    */
   public Element toXml(Document targetDocument)
   {
      return null;
   }

   /** 
    * Extracts relavent information necessary to instantiate a 
    * <b>DataAccessObjectForDatabase</b> from the xml element.
    * 
    * @param xmlElement the <b>org.w3c.dom.Element</b> input.
    */
   public void fromXml(Element xmlElement)
   {
      String columnData;

      // getAttribute returns an empty string for a missing attribute, so both missing and empty
      // map to null (CREATOR falls back to "CMX").
      columnData = xmlElement.getAttribute(ROWID_VALID_RULE);
      if (columnData.length() > 0)
      {
         mValidationRuleRowId = columnData;
      }
      else
      {
         mValidationRuleRowId = null;
      }

      // Whatever the date and integer attributes hold, these fields are set to null.
      columnData = xmlElement.getAttribute(CREATE_DATE);
      if (columnData.length() > 0)
      {
         mCreateDate = null;
      }
      else
      {
         mCreateDate = null;
      }

      columnData = xmlElement.getAttribute(CREATOR);
      if (columnData.length() > 0)
      {
         mCreator = columnData;
      }
      else
      {
         mCreator = "CMX";
      }

      columnData = xmlElement.getAttribute(LAST_UPDATE_DATE);
      if (columnData.length() > 0)
      {
         mLastUpdateDate = null;
      }
      else
      {
         mLastUpdateDate = null;
      }

      columnData = xmlElement.getAttribute(UPDATED_BY);
      if (columnData.length() > 0)
      {
         mUpdatedBy = columnData;
      }
      else
      {
         mUpdatedBy = null;
      }

      columnData = xmlElement.getAttribute(ROWID_COLUMN);
      if (columnData.length() > 0)
      {
         mColumnRowId = columnData;
      }
      else
      {
         mColumnRowId = null;
      }

      columnData = xmlElement.getAttribute(DOWNGRADE_IMPACT_PCT);
      if (columnData.length() > 0)
      {
         mDowngradePercentage = null;
      }
      else
      {
         mDowngradePercentage = null;
      }

      columnData = xmlElement.getAttribute(RESERVE_MIN_TRUST_IND);
      if (columnData.length() > 0)
      {
         mReserveMinimumTrust = null;
      }
      else
      {
         mReserveMinimumTrust = null;
      }

      // Needs a non-empty ROWID_VALID_RULE attribute. Without one the row id is null and
      // toString() throws NullPointerException.
      super.setPrimaryKey(mValidationRuleRowId.toString());

      // An object read from XML is treated as already stored, so commit does nothing until a
      // setter marks it changed.
      this.markAsExisting();
   }
   
   public void commit(ConnectionData connectionData, Connection dbConnection) throws SQLException, DataAccessException
   {
      log.debug("Executing commit (current status = " + getDataStatus() + ") on " + getDataAccessObjectDescription());

      // EXISTING means nothing changed since the last load or commit, so no SQL is run. A NULL
      // object has no data and is refused.
      if (this.getDataStatus().equals(DataStatus.EXISTING))
      {
         log.debug("Hasn't changed, so doesn't need committing.");
         return;
      }
      else if (this.getDataStatus().equals(DataStatus.NULL))
      {
         throw new DataAccessException("This data object has no valid data.  It cannot be commited: " + getDataAccessObjectDescription(), log);
      }

      // Only a NEW object with no key gets a generated row id. With keyType 1 an empty string also
      // counts as no key. setPrimaryKey stores the id in mValidationRuleRowId too, so the insert
      // below includes it.
      if ((this.getDataStatus().equals(DataStatus.NEW)) && ((mValidationRuleRowId == null) || (keyType == 1 && mValidationRuleRowId.toString().equals(""))))
      {
         //Generate a row id when no key has been assigned.
         this.setPrimaryKey(generateNewRowId(connectionData, dbConnection));
      }

      PreparedStatement preparedStatement = null;
      String preparedStatementQuery = null;

      try
      {
         // Set before the status branch, so NEW and CHANGED commits always write LAST_UPDATE_DATE.
         mLastUpdateDate = new Timestamp(new Date().getTime());
         if (this.getDataStatus().equals(DataStatus.NEW))
         {
            mCreator = getModifyingUser();
            mUpdatedBy = getModifyingUser();

            InsertStatementBuilder insertStatement = getBuilderFactory().createInsertStatementBuilder();
            insertStatement.setTableToInsertInto(C_REPOS_VALID_RULE_COL);
            // Empty strings are turned into null so they drop out of the insert instead of being
            // written as empty values.
            if (mValidationRuleRowId != null && (mValidationRuleRowId.equals(""))) mValidationRuleRowId = null;
            if (mCreator != null && (mCreator.equals(""))) mCreator = null;
            if (mUpdatedBy != null && (mUpdatedBy.equals(""))) mUpdatedBy = null;
            if (mColumnRowId != null && (mColumnRowId.equals(""))) mColumnRowId = null;

            // The column list and the bind calls below must use the same fields in the same order.
            // A field that is null after the empty-string step is left out of both, so the
            // database default applies to that column.
            if (mValidationRuleRowId != null) insertStatement.addToColumnList(ROWID_VALID_RULE);
            if (mCreator != null) insertStatement.addToColumnList(CREATOR);
            if (mLastUpdateDate != null) insertStatement.addToColumnList(LAST_UPDATE_DATE);
            if (mUpdatedBy != null) insertStatement.addToColumnList(UPDATED_BY);
            if (mColumnRowId != null) insertStatement.addToColumnList(ROWID_COLUMN);
            if (mDowngradePercentage != null) insertStatement.addToColumnList(DOWNGRADE_IMPACT_PCT);
            if (mReserveMinimumTrust != null) insertStatement.addToColumnList(RESERVE_MIN_TRUST_IND);

            preparedStatement = insertStatement.getPreparedStatement(dbConnection);
            preparedStatementQuery = insertStatement.getPreparedStatementQuery();

            // fieldPosition counts only the columns that were added. Example: with row id, last
            // update date, updated by and both integers present, they take placeholders 1 to 5,
            // and CREATOR and ROWID_COLUMN take none.
            int fieldPosition = 1;
            logObjectValues();
            if (mValidationRuleRowId != null) preparedStatement.setString(fieldPosition++, mValidationRuleRowId);
            if (mCreator != null) preparedStatement.setString(fieldPosition++, mCreator);
            if (mLastUpdateDate != null) preparedStatement.setTimestamp(fieldPosition++, mLastUpdateDate);
            if (mUpdatedBy != null) preparedStatement.setString(fieldPosition++, mUpdatedBy);
            if (mColumnRowId != null) preparedStatement.setString(fieldPosition++, mColumnRowId);
            if (mDowngradePercentage != null) preparedStatement.setInt(fieldPosition++, mDowngradePercentage.intValue());
            if (mReserveMinimumTrust != null) preparedStatement.setInt(fieldPosition++, mReserveMinimumTrust.intValue());

            int count = preparedStatement.executeUpdate();
            if (count <= 0)
            {
               throw new DataAccessException("dataObject insert failed: count = " + count, log);
            }


            // Keeps the base primary key in step with the row id after a successful insert.
            super.setPrimaryKey(mValidationRuleRowId.toString()); 

            this.markAsExisting();
         }
         else if (this.getDataStatus().equals(DataStatus.DELETED))
         {
            DeleteStatementBuilder deleteStatement = getBuilderFactory().createDeleteStatementBuilder();
            deleteStatement.setTableToDeleteFrom(C_REPOS_VALID_RULE_COL);

            StringBuffer whereClause = new StringBuffer("");

            whereClause.append(ROWID_VALID_RULE).append(" = ?");

            deleteStatement.getWhereClause().setClause(whereClause.toString());

         preparedStatement = deleteStatement.getPreparedStatement(dbConnection);
            preparedStatementQuery = deleteStatement.getPreparedStatementQuery();

            int fieldPosition = 1;
            logObjectValues();
            // The key is bound through padString with width 14 before it is compared with
            // ROWID_VALID_RULE.
            preparedStatement.setString(fieldPosition++, padString(mValidationRuleRowId, StringUtil.ROWID_LENGTH));

            int count = preparedStatement.executeUpdate();
            if (count <= 0)
            {
               // A delete that matches no row is only logged. The object is still marked null.
               log.error("dataObject delete failed: count = " + count);
            }

            markAsNull();
         } //[end DELETED]
         else if (this.getDataStatus().equals(DataStatus.CHANGED))
         {
            if (mValidationRuleRowId != null && (mValidationRuleRowId.equals(""))) mValidationRuleRowId = null;
            if (mCreator != null && (mCreator.equals(""))) mCreator = null;
            if (mUpdatedBy != null && (mUpdatedBy.equals(""))) mUpdatedBy = null;
            if (mColumnRowId != null && (mColumnRowId.equals(""))) mColumnRowId = null;

            //The creator column is not updated.
            mCreator = null;
            mUpdatedBy = getModifyingUser();

            UpdateStatementBuilder updateStatement = getBuilderFactory().createUpdateStatementBuilder();
            updateStatement.setTableToUpdate(C_REPOS_VALID_RULE_COL);

            StringBuffer whereClause = new StringBuffer("");

            whereClause.append(ROWID_VALID_RULE).append(" = ?");

            updateStatement.getWhereClause().setClause(whereClause.toString());

            if (mValidationRuleRowId != null) updateStatement.addColumn(ROWID_VALID_RULE);
            if (mCreator != null) updateStatement.addColumn(CREATOR);
            if (mLastUpdateDate != null) updateStatement.addColumn(LAST_UPDATE_DATE);
            if (mUpdatedBy != null) updateStatement.addColumn(UPDATED_BY);
            if (mColumnRowId != null) updateStatement.addColumn(ROWID_COLUMN);
            if (mDowngradePercentage != null) updateStatement.addColumn(DOWNGRADE_IMPACT_PCT);
            if (mReserveMinimumTrust != null) updateStatement.addColumn(RESERVE_MIN_TRUST_IND);

         preparedStatement = updateStatement.getPreparedStatement(dbConnection);
            preparedStatementQuery = updateStatement.getPreparedStatementQuery();

            int fieldPosition = 1;
            logObjectValues();
            if (mValidationRuleRowId != null) preparedStatement.setString(fieldPosition++, mValidationRuleRowId);
            if (mCreator != null) preparedStatement.setString(fieldPosition++, mCreator);
            if (mLastUpdateDate != null) preparedStatement.setTimestamp(fieldPosition++, mLastUpdateDate);
            if (mUpdatedBy != null) preparedStatement.setString(fieldPosition++, mUpdatedBy);
            if (mColumnRowId != null) preparedStatement.setString(fieldPosition++, mColumnRowId);
            if (mDowngradePercentage != null) preparedStatement.setInt(fieldPosition++, mDowngradePercentage.intValue());
            if (mReserveMinimumTrust != null) preparedStatement.setInt(fieldPosition++, mReserveMinimumTrust.intValue());

            // The last placeholder is the WHERE key, bound after all SET values. It comes from
            // getPrimaryKey(), not mValidationRuleRowId. setValidationRuleRowId changes only the
            // field, so the row found by the old key receives the new id.
            preparedStatement.setString(fieldPosition++, padString(this.getPrimaryKey(), StringUtil.ROWID_LENGTH));

            int count = preparedStatement.executeUpdate();
            if (count <= 0)
            {
               throw new DataAccessException("dataObject update failed: count = " + count, log);
            }

            this.markAsExisting();
         } //[end CHANGED]
         
      } catch (SQLException sqle)
      {
         // Any SQL failure is rethrown with the query text, so the failing statement can be seen.
         throw new DataAccessException("SIP-05001", null, preparedStatementQuery, sqle);
      } finally
      {
         try
         {
            // Runs on every path, including a failed bind or execute. A failure to close is only
            // logged, so it does not hide the original exception.
            if (preparedStatement != null) preparedStatement.close();
         } catch (SQLException sqle)
         {
            log.warn("Failure when trying to close statement during commit", sqle);
         }
      }
   }
   
   /** 
    * Populates the <b>ReposValidationRuleColumnDataAccessObject</b> from the database 
    * <b>ResultSet</b>.
    * 
    * @param data the database <b>java.sql.ResultSet</b> input.
    * @throws SQLException if a database error occurs.
    * @throws DataAccessException if an error occurs.
    */
   public void populate(ResultSet data) throws SQLException, DataAccessException
   {
      // Trimmed so the in-memory key holds no padding; commit pads it again when binding the WHERE
      // key. trim() runs before wasNull(), so this column must not be NULL in the row.
      mValidationRuleRowId = data.getString(ROWID_VALID_RULE).trim();
      if (data.wasNull()) mValidationRuleRowId = null;
      
      mCreateDate = data.getTimestamp(CREATE_DATE);
      if (data.wasNull()) mCreateDate = null;
      
      mCreator = data.getString(CREATOR);
      if (data.wasNull()) mCreator = null;
      
      mLastUpdateDate = data.getTimestamp(LAST_UPDATE_DATE);
      if (data.wasNull()) mLastUpdateDate = null;
      
      mUpdatedBy = data.getString(UPDATED_BY);
      if (data.wasNull()) mUpdatedBy = null;
      
      mColumnRowId = data.getString(ROWID_COLUMN);
      if (data.wasNull()) mColumnRowId = null;
      
      // getInt returns 0 for SQL NULL. Without the wasNull check a stored NULL would read back as
      // 0.
      mDowngradePercentage = new Integer(data.getInt(DOWNGRADE_IMPACT_PCT));
      if (data.wasNull()) mDowngradePercentage = null;
      
      mReserveMinimumTrust = new Integer(data.getInt(RESERVE_MIN_TRUST_IND));
      if (data.wasNull()) mReserveMinimumTrust = null;
      
      //Treat empty strings as null.
      if (mValidationRuleRowId != null && mValidationRuleRowId.equals("")) { mValidationRuleRowId = null; }
      if (mCreator != null && mCreator.equals("")) { mCreator = null; }
      if (mUpdatedBy != null && mUpdatedBy.equals("")) { mUpdatedBy = null; }
      if (mColumnRowId != null && mColumnRowId.equals("")) { mColumnRowId = null; }

      //Set appropriate status fields.
      this.setPrimaryKey(mValidationRuleRowId.toString());
      this.markAsExisting();
      clearOldStatus();
      
   }

   /**
    * Converts a <b>java.sql.Blob</b> object to an array of primitive bytes.
    * 
    * @param value the Blob to convert.
    */
   private byte[] byteArray(Blob value) throws SQLException
   {
      if (value == null) return null;
      return value.getBytes(1L, (int) value.length() );
   }
   //</editor-fold>
   
   
   //<editor-fold defaultstate="collapsed" desc="Accesor Methods">
   /**
    * Sets the primary key field.
    * 
    * @param value the assigned primary key.
    */
   public void setPrimaryKey(String value)
   {
      super.setPrimaryKey(value);

      // Keeps the row id field equal to the base primary key whenever the key is set.
      mValidationRuleRowId = value;
   }
   //</editor-fold>

   //<editor-fold defaultstate="collapsed" desc="Externalizable Methods">
   /**
    * Method writes this <b>DataObject</b> out to a 
    * <b>java.io.ObjectOutput</b> OutSteam.  
    * 
    * This is required for the <b>Externalizable</b> class implementation.
    * 
    * @param out where this object will be written.
    * @throws IOException  thrown if there is a serialization exception.
    */
   public void writeExternal(ObjectOutput out) throws IOException
   {
      // The write order here must match readExternal field for field. Changing one without the
      // other corrupts the stream.
      super.writeExternal(out);
      
      out.writeObject(mValidationRuleRowId);
      
      out.writeObject(mCreateDate);
      
      out.writeObject(mCreator);
      
      out.writeObject(mLastUpdateDate);
      
      out.writeObject(mUpdatedBy);
      
      out.writeObject(mColumnRowId);
      
      // Integers are written as a presence byte and then the value. A null takes 1 byte; 25 takes
      // 5 (byte 1, then the int).
      if (mDowngradePercentage == null)
      {
         out.writeByte(0);
      }
      else
      {
         out.writeByte(1);
         out.writeInt(mDowngradePercentage.intValue());
      }
      
      if (mReserveMinimumTrust == null)
      {
         out.writeByte(0);
      }
      else
      {
         out.writeByte(1);
         out.writeInt(mReserveMinimumTrust.intValue());
      }
      
   }
   
   /**
    * Method reads this <b>DataObject</b> in from a <b>java.io.ObjectInput</b> 
    * InStream.
    * 
    * This is required for the <b>Externalizable</b> class implementation.
    * 
    * @param in where this object will be read from.
    * @throws IOException  thrown if there is a serialization exception.
    * @throws ClassNotFoundException  thrown if a read class cannot be found.
    */
   public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
   {
      super.readExternal(in);
      
      mValidationRuleRowId = (String) in.readObject();
      
      mCreateDate = (Timestamp) in.readObject();
      
      mCreator = (String) in.readObject();
      
      mLastUpdateDate = (Timestamp) in.readObject();
      
      mUpdatedBy = (String) in.readObject();
      
      mColumnRowId = (String) in.readObject();
      
      byte isNotNull;
      isNotNull = in.readByte();
      // Any flag other than 1 is read as null, and then no int is consumed.
      mDowngradePercentage = (isNotNull == 1 ? new Integer(in.readInt()) : null); 
      
      isNotNull = in.readByte();
      mReserveMinimumTrust = (isNotNull == 1 ? new Integer(in.readInt()) : null); 
      
   }
   //</editor-fold>

   //<editor-fold defaultstate="collapsed" desc="Data Accessors">
   /** Accessor method for getValidationRuleRowId. */
   public String getValidationRuleRowId()
   {
      return mValidationRuleRowId;
   }
   
   /** Accessor method for setValidationRuleRowId. */
   public void setValidationRuleRowId(String value)
   {
      // Marks the object changed only when the value really differs. The reference test covers two
      // nulls, and equals covers equal strings in different instances.
      if (value != mValidationRuleRowId && (value == null || ! value.equals(mValidationRuleRowId)))
      {
         mValidationRuleRowId = value;
         this.markAsChanged();
      }
   }
   
   /** Accessor method for getCreateDate. */
   public Timestamp getCreateDate()
   {
      return mCreateDate;
   }
   
   /** Accessor method for getCreator. */
   public String getCreator()
   {
      return mCreator;
   }
   
   /** Accessor method for setCreator. */
   public void setCreator(String value)
   {
      if (value != mCreator && (value == null || ! value.equals(mCreator)))
      {
         mCreator = value;
         this.markAsChanged();
      }
   }
   
   /** Accessor method for getLastUpdateDate. */
   public Timestamp getLastUpdateDate()
   {
      return mLastUpdateDate;
   }
   
   /** Accessor method for getUpdatedBy. */
   public String getUpdatedBy()
   {
      return mUpdatedBy;
   }
   
   /** Accessor method for getColumnRowId. */
   public String getColumnRowId()
   {
      return mColumnRowId;
   }
   
   /** Accessor method for setColumnRowId. */
   public void setColumnRowId(String value)
   {
      if (value != mColumnRowId && (value == null || ! value.equals(mColumnRowId)))
      {
         mColumnRowId = value;
         this.markAsChanged();
      }
   }
   
   /** Accessor method for getDowngradePercentage. */
   public Integer getDowngradePercentage()
   {
      return mDowngradePercentage;
   }
   
   /** Accessor method for setDowngradePercentage. */
   public void setDowngradePercentage(Integer value)
   {
      // An equal Integer in another instance (new Integer(5) against 5) does not mark the object
      // changed.
      if (value != mDowngradePercentage && (value == null || ! value.equals(mDowngradePercentage)))
      {
         mDowngradePercentage = value;
         this.markAsChanged();
      }
   }
   
   /** Accessor method for getReserveMinimumTrust. */
   public Integer getReserveMinimumTrust()
   {
      return mReserveMinimumTrust;
   }
   
   /** Accessor method for setReserveMinimumTrust. */
   public void setReserveMinimumTrust(Integer value)
   {
      if (value != mReserveMinimumTrust && (value == null || ! value.equals(mReserveMinimumTrust)))
      {
         mReserveMinimumTrust = value;
         this.markAsChanged();
      }
   }
   //</editor-fold>

   //<editor-fold defaultstate="collapsed" desc="Support Methods">
   /**
    * Logs the object's values.
    */
   private void logObjectValues()
   {
      // The string is built only when debug logging is on. CREATE_DATE is not included.
      if (log.isDebugEnabled())
      {
         StringBuffer sb = new StringBuffer();
         sb.append(C_REPOS_VALID_RULE_COL).append("[ ");
         
         sb.append(ROWID_VALID_RULE).append('=');
         if (mValidationRuleRowId == null)
            sb.append("null");
         else
            sb.append(mValidationRuleRowId.toString());
         sb.append(' ');
         sb.append(CREATOR).append('=');
         if (mCreator == null)
            sb.append("null");
         else
            sb.append(mCreator.toString());
         sb.append(' ');
         sb.append(LAST_UPDATE_DATE).append('=');
         if (mLastUpdateDate == null)
            sb.append("null");
         else
            sb.append(mLastUpdateDate.toString());
         sb.append(' ');
         sb.append(UPDATED_BY).append('=');
         if (mUpdatedBy == null)
            sb.append("null");
         else
            sb.append(mUpdatedBy.toString());
         sb.append(' ');
         sb.append(ROWID_COLUMN).append('=');
         if (mColumnRowId == null)
            sb.append("null");
         else
            sb.append(mColumnRowId.toString());
         sb.append(' ');
         sb.append(DOWNGRADE_IMPACT_PCT).append('=');
         if (mDowngradePercentage == null)
            sb.append("null");
         else
            sb.append(mDowngradePercentage.toString());
         sb.append(' ');
         sb.append(RESERVE_MIN_TRUST_IND).append('=');
         if (mReserveMinimumTrust == null)
            sb.append("null");
         else
            sb.append(mReserveMinimumTrust.toString());
         sb.append(' ');
         
         sb.append("]");
         log.debug(sb.toString());
      }
   }
   //</editor-fold>
   
}
