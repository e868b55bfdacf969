/*
 * Maps one row of the C_REPOS_MATCH_PATH_COMPONENT table onto a Java object. The object is filled
 * from a JDBC ResultSet or a DOM element, written back through commit, and carried across
 * processes through Java externalization. The inherited data status decides what commit does: NEW
 * inserts, CHANGED updates, DELETED deletes, EXISTING does nothing and NULL is refused. Setters
 * mark the object changed only when the value really differs, while populate, fromXml and a
 * successful insert or update mark it existing. Insert and update build their column lists and
 * bind their parameters from the same ordered null tests, so each pair of sequences must stay in
 * the same field order.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.util.StringUtil;
import com.torsanor.util.database.sql.DeleteStatementBuilder;
import com.torsanor.util.database.sql.InsertStatementBuilder;
import com.torsanor.util.database.sql.UpdateStatementBuilder;

import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

import org.apache.log4j.Logger;

/**
 * Externalizable requires a public no-argument constructor for readExternal to work, which the
 * constructor taking nothing supplies; the statement builders come from the inherited
 * getBuilderFactory.
 */
public class ReposMatchPathComponentDataAccessObject
   extends DataAccessObject
   implements java.io.Externalizable,
      DataAccessObjectForDatabase,
      com.torsanor.cmx.server.datalayer.ConvertableDataObject, Cloneable,
      ReposMatchPathComponentDataObject
{
/**
 * Shared by every instance, used both for the debug dumps and handed to DataAccessException so
 * failures are logged where they are raised.
 */
private static Logger log = Logger.getLogger(ReposMatchPathComponentDataAccessObject.class);

   /**
    * Mirrors the inherited primary key, because the setPrimaryKey override overwrites this field
    * whenever the key is set.
    */
   private String mMatchPathComponentRowId; // (ROWID_MATCH_PATH_COMPONENT)
   /**
    * Filled only by populate and readExternal: no setter exists and commit adds no CREATE_DATE
    * column to either the insert or the update.
    */
   private Timestamp mCreateDate; // (CREATE_DATE)
   private String mCreator; // (CREATOR)
   private Timestamp mLastUpdateDate; // (LAST_UPDATE_DATE) - assigned on commit
   private String mUpdatedBy; // (UPDATED_BY) - assigned on commit
   private String mOwningTableRowId; // (MATCH_FOR_ROWID_TABLE)
   private String mParentComponentRowId; // (ROWID_PARENT_COMPONENT)
   private String mName; // (MATCH_PATH_COMPONENT_NAME)
   private String mDisplayName; // (DISPLAY_NAME)
   private String mParentTableRowId; // (PARENT_ROWID_TABLE)
   private String mChildTableRowId; // (CHILD_ROWID_TABLE)
   private String mForeignKeyConstraintRowId; // (INTERTAB_ROWID_KEY_CONSTRAINT)
   /**
    * Nullable. A null value leaves CHECK_MISSING_CHILD_IND out of both insert and update, and
    * setToInitialValues turns null into 0.
    */
   private Integer mCheckForMissingChildrenIndicator; // (CHECK_MISSING_CHILD_IND)
   private String mMtipRowId; // (ROWID_MTIP)

   /**
    * These column names serve three roles: the ResultSet labels read by populate, the XML
    * attribute names read by fromXml, and the column names given to the statement builders.
    */
   public static final String ROWID_MATCH_PATH_COMPONENT = "ROWID_MATCH_PATH_COMPONENT";
   public static final String CREATE_DATE = "CREATE_DATE";
   public static final String CREATOR = "CREATOR";
   public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
   public static final String UPDATED_BY = "UPDATED_BY";
   public static final String MATCH_FOR_ROWID_TABLE = "MATCH_FOR_ROWID_TABLE";
   public static final String ROWID_PARENT_COMPONENT = "ROWID_PARENT_COMPONENT";
   public static final String MATCH_PATH_COMPONENT_NAME = "MATCH_PATH_COMPONENT_NAME";
   public static final String DISPLAY_NAME = "DISPLAY_NAME";
   public static final String PARENT_ROWID_TABLE = "PARENT_ROWID_TABLE";
   public static final String CHILD_ROWID_TABLE = "CHILD_ROWID_TABLE";
   public static final String INTERTAB_ROWID_KEY_CONSTRAINT = "INTERTAB_ROWID_KEY_CONSTRAINT";
   public static final String CHECK_MISSING_CHILD_IND = "CHECK_MISSING_CHILD_IND";
   public static final String ROWID_MTIP = "ROWID_MTIP";

   /**
    * The single table targeted by the insert, update and delete builders, and the prefix of the
    * debug dump.
    */
   public final static String C_REPOS_MATCH_PATH_COMPONENT = "C_REPOS_MATCH_PATH_COMPONENT";

   /**
    * Starts every field at null except the creator, which gets a literal default. The initial data
    * status is left to the superclass constructor.
    */
   public ReposMatchPathComponentDataAccessObject(DataObjectType pDataObjectType)
   {
      super(pDataObjectType);

      /** Initialize values to their defaults */
      mMatchPathComponentRowId = null;
      mCreateDate = null;
      // This default is replaced by the modifying user on insert and dropped by forceExisting and
      // by an update commit.
      mCreator = "CMX";
      mLastUpdateDate = null;
      mUpdatedBy = null;
      mOwningTableRowId = null;
      mParentComponentRowId = null;
      mName = null;
      mDisplayName = null;
      mParentTableRowId = null;
      mChildTableRowId = null;
      mForeignKeyConstraintRowId = null;
      mCheckForMissingChildrenIndicator = null;
      mMtipRowId = null;
   }

   /**
    * Goes through the setPrimaryKey override, so the row id field ends up holding the same key as
    * the superclass.
    */
   public ReposMatchPathComponentDataAccessObject(DataObjectType pDataObjectType, String pPrimaryKey)
   {
      this(pDataObjectType);

      /** Set the primary key on the data object */
      setPrimaryKey(pPrimaryKey);
   }

   /**
    * Uses the MATCH_PATH_COMPONENT data object type; readExternal fills in the fields after this
    * constructor runs.
    */
   public ReposMatchPathComponentDataAccessObject()
   {
      this(DataObjectType.MATCH_PATH_COMPONENT);

   }

   public ReposMatchPathComponentDataAccessObject(String pPrimaryKey)
   {
      this(DataObjectType.MATCH_PATH_COMPONENT, pPrimaryKey);
   }

   /**
    * Objects compare by key only when both have a primary key. If either key is null, only the
    * same instance counts as equal. Example: two instances loaded with key "A" are equal, but a
    * fresh object with no key equals only itself.
    */
   public boolean equals(Object pObject)
   {
      if (pObject instanceof ReposMatchPathComponentDataAccessObject)
      {
         ReposMatchPathComponentDataAccessObject obj = (ReposMatchPathComponentDataAccessObject) pObject;

         if ((obj.getPrimaryKey() == null) || (getPrimaryKey() == null))
         {
            return (obj == this);
         }
         else
         {
            // Compares getFullPrimaryKey values, which for this table are just the single primary
            // key.
            return obj.getFullPrimaryKey().equals(getFullPrimaryKey());
         }
      }
      else
      {
         return false;
      }
   }

   /**
    * Of these checks only the indicator one changes state: a null indicator becomes 0, so a later
    * insert includes CHECK_MISSING_CHILD_IND bound to 0. The data status is not touched here.
    */
   public void setToInitialValues()
   {
      if (mMatchPathComponentRowId == null)
      {
         mMatchPathComponentRowId = null;
      }
      if (mCreateDate == null)
      {
         mCreateDate = null;
      }
      if (mCreator == null)
      {
         mCreator = null;
      }
      if (mLastUpdateDate == null)
      {
         mLastUpdateDate = null;
      }
      if (mUpdatedBy == null)
      {
         mUpdatedBy = null;
      }
      if (mOwningTableRowId == null)
      {
         mOwningTableRowId = null;
      }
      if (mParentComponentRowId == null)
      {
         mParentComponentRowId = null;
      }
      if (mName == null)
      {
         mName = null;
      }
      if (mDisplayName == null)
      {
         mDisplayName = null;
      }
      if (mParentTableRowId == null)
      {
         mParentTableRowId = null;
      }
      if (mChildTableRowId == null)
      {
         mChildTableRowId = null;
      }
      if (mForeignKeyConstraintRowId == null)
      {
         mForeignKeyConstraintRowId = null;
      }
      if (mCheckForMissingChildrenIndicator == null)
      {
         // Parses the string "0" to the integer 0.
         mCheckForMissingChildrenIndicator = new Integer("0");
      }
      if (mMtipRowId == null)
      {
         mMtipRowId = null;
      }
   }

   /**
    * After the inherited status change, the creator is cleared, so the object no longer carries
    * the constructor's default creator.
    */
   public void forceExisting()
   {
      super.forceExisting();
      mCreator = null;
   }

   /**
    * The table has a single-column key, so the full key is the primary key itself; equals relies
    * on this.
    */
   public String getFullPrimaryKey()
   {
      return getPrimaryKey();
   }

   public org.w3c.dom.Element toXml(org.w3c.dom.Document pDocument)
   {
      return null;
   }

   /**
    * Reads each column from the attribute of the same name. A missing or blank attribute maps to
    * null, except the creator, which falls back to the constructor default. The row id attribute
    * must be non-empty, because the key is set from it at the end.
    */
   public void fromXml(org.w3c.dom.Element pRootElement)
   {
      String strRead;

      // DOM getAttribute returns an empty string for an absent attribute, so the length test
      // treats missing and blank the same way.
      strRead = pRootElement.getAttribute(ROWID_MATCH_PATH_COMPONENT);
      if (strRead.length() > 0)
         mMatchPathComponentRowId = strRead;
      else
         mMatchPathComponentRowId = null;

      strRead = pRootElement.getAttribute(CREATE_DATE);
      if (strRead.length() > 0)
         mCreateDate = null;
      else
         mCreateDate = null;

      // A missing creator restores the same default literal the constructor assigns.
      strRead = pRootElement.getAttribute(CREATOR);
      if (strRead.length() > 0)
         mCreator = strRead;
      else
         mCreator = "CMX";

      strRead = pRootElement.getAttribute(LAST_UPDATE_DATE);
      if (strRead.length() > 0)
         mLastUpdateDate = null;
      else
         mLastUpdateDate = null;

      strRead = pRootElement.getAttribute(UPDATED_BY);
      if (strRead.length() > 0)
         mUpdatedBy = strRead;
      else
         mUpdatedBy = null;

      strRead = pRootElement.getAttribute(MATCH_FOR_ROWID_TABLE);
      if (strRead.length() > 0)
         mOwningTableRowId = strRead;
      else
         mOwningTableRowId = null;

      strRead = pRootElement.getAttribute(ROWID_PARENT_COMPONENT);
      if (strRead.length() > 0)
         mParentComponentRowId = strRead;
      else
         mParentComponentRowId = null;

      strRead = pRootElement.getAttribute(MATCH_PATH_COMPONENT_NAME);
      if (strRead.length() > 0)
         mName = strRead;
      else
         mName = null;

      strRead = pRootElement.getAttribute(DISPLAY_NAME);
      if (strRead.length() > 0)
         mDisplayName = strRead;
      else
         mDisplayName = null;

      strRead = pRootElement.getAttribute(PARENT_ROWID_TABLE);
      if (strRead.length() > 0)
         mParentTableRowId = strRead;
      else
         mParentTableRowId = null;

      strRead = pRootElement.getAttribute(CHILD_ROWID_TABLE);
      if (strRead.length() > 0)
         mChildTableRowId = strRead;
      else
         mChildTableRowId = null;

      strRead = pRootElement.getAttribute(INTERTAB_ROWID_KEY_CONSTRAINT);
      if (strRead.length() > 0)
         mForeignKeyConstraintRowId = strRead;
      else
         mForeignKeyConstraintRowId = null;

      strRead = pRootElement.getAttribute(CHECK_MISSING_CHILD_IND);
      if (strRead.length() > 0)
         mCheckForMissingChildrenIndicator = null;
      else
         mCheckForMissingChildrenIndicator = null;

      strRead = pRootElement.getAttribute(ROWID_MTIP);
      if (strRead.length() > 0)
         mMtipRowId = strRead;
      else
         mMtipRowId = null;

      // Throws NullPointerException if the row id attribute was blank. The superclass setter is
      // called directly because the field already holds the same value.
      super.setPrimaryKey(mMatchPathComponentRowId.toString());
      // A loaded object starts as EXISTING, so commit does nothing until a setter reports a real
      // change.
      markAsExisting();
   }

   /**
    * Dispatches on the data status. EXISTING returns at once and NULL throws. NEW gets a generated
    * key when needed and is inserted. DELETED deletes by row id. CHANGED updates by primary key.
    * The statement is always closed in finally.
    */
   public void commit(ConnectionData pConnectionData, Connection pCon) throws SQLException, DataAccessException
   {
      log.debug("Executing commit (current status = " + getDataStatus() + ") on " + getDataAccessObjectDescription());

      // An unchanged object skips the database entirely; no statement is built and the timestamp
      // is not refreshed.
      if (getDataStatus().equals(DataStatus.EXISTING))
      {
         log.debug("Hasn't changed, so doesn't need committing.");
         return;
      }
      else if (getDataStatus().equals(DataStatus.NULL))
      {
         // A NULL status is what a finished delete leaves behind, so committing the same object
         // again after its delete fails here.
         throw new DataAccessException("This data object has no valid data.  It cannot be commited: " +
                                       getDataAccessObjectDescription(), log);
      }

      // A key is generated for a new object when its row id is null, or, when keyType is 1, when
      // the row id is an empty string. With any other keyType an empty row id is kept as it is at
      // this point.
      if (getDataStatus().equals(DataStatus.NEW) &&
          ((mMatchPathComponentRowId == null) ||
           ((keyType == 1) &&
            (mMatchPathComponentRowId.toString().equals("")))))
      {
         // The setPrimaryKey override also copies the generated key into the row id field, so the
         // row id is then included in the insert's column list.
         setPrimaryKey(generateNewRowId(pConnectionData, pCon));
      }

      // Declared outside the try so that finally can close whichever statement was created.
      PreparedStatement pstmt = null;
      // Carried into the SIP-05001 DataAccessException; it stays null if the failure happens
      // before any statement is built.
      String preparedStatementQuery = null;

      try
      {
         // Stamped for every status that reaches this point, including DELETED, where it is not
         // written. Because it is never null here, LAST_UPDATE_DATE is always part of an insert
         // and an update.
         mLastUpdateDate = new Timestamp(new java.util.Date().getTime());

         if (getDataStatus().equals(DataStatus.NEW))
         {
            // On insert, both audit columns take the modifying user, replacing the creator default
            // or any value set through setCreator.
            mCreator = getModifyingUser();
            mUpdatedBy = getModifyingUser();
            InsertStatementBuilder insertBuilder =
               getBuilderFactory().createInsertStatementBuilder();

            insertBuilder.setTableToInsertInto(C_REPOS_MATCH_PATH_COMPONENT);

            // Change empty strings to null for prepared statement
            if ((mMatchPathComponentRowId != null) &&
                (mMatchPathComponentRowId.equals("")))
            {
               // Normalizing here means a blank field is left out of the column list instead of
               // being bound as an empty string. The field itself keeps the null after commit.
               mMatchPathComponentRowId = null;
            }
            if ((mCreator != null) &&
                (mCreator.equals("")))
            {
               mCreator = null;
            }
            if ((mUpdatedBy != null) &&
                (mUpdatedBy.equals("")))
            {
               mUpdatedBy = null;
            }
            if ((mOwningTableRowId != null) &&
                (mOwningTableRowId.equals("")))
            {
               mOwningTableRowId = null;
            }
            if ((mParentComponentRowId != null) &&
                (mParentComponentRowId.equals("")))
            {
               mParentComponentRowId = null;
            }
            if ((mName != null) &&
                (mName.equals("")))
            {
               mName = null;
            }
            if ((mDisplayName != null) &&
                (mDisplayName.equals("")))
            {
               mDisplayName = null;
            }
            if ((mParentTableRowId != null) &&
                (mParentTableRowId.equals("")))
            {
               mParentTableRowId = null;
            }
            if ((mChildTableRowId != null) &&
                (mChildTableRowId.equals("")))
            {
               mChildTableRowId = null;
            }
            if ((mForeignKeyConstraintRowId != null) &&
                (mForeignKeyConstraintRowId.equals("")))
            {
               mForeignKeyConstraintRowId = null;
            }
            if ((mMtipRowId != null) &&
                (mMtipRowId.equals("")))
            {
               mMtipRowId = null;
            }
            /**
             * Determine the table's columns to insert by testing for non null
             * values.
             */
            if (mMatchPathComponentRowId != null)
            {
               // Each non-null field adds one column here and binds one parameter below, in the
               // same order. Example: with row id, creator, date, updater and name set, five
               // columns are listed and colCount ends at 6.
               insertBuilder.addToColumnList(ROWID_MATCH_PATH_COMPONENT);
            }

            if (mCreator != null)
            {
               insertBuilder.addToColumnList(CREATOR);
            }

            if (mLastUpdateDate != null)
            {
               insertBuilder.addToColumnList(LAST_UPDATE_DATE);
            }

            if (mUpdatedBy != null)
            {
               insertBuilder.addToColumnList(UPDATED_BY);
            }

            if (mOwningTableRowId != null)
            {
               insertBuilder.addToColumnList(MATCH_FOR_ROWID_TABLE);
            }

            if (mParentComponentRowId != null)
            {
               insertBuilder.addToColumnList(ROWID_PARENT_COMPONENT);
            }

            if (mName != null)
            {
               insertBuilder.addToColumnList(MATCH_PATH_COMPONENT_NAME);
            }

            if (mDisplayName != null)
            {
               insertBuilder.addToColumnList(DISPLAY_NAME);
            }

            if (mParentTableRowId != null)
            {
               insertBuilder.addToColumnList(PARENT_ROWID_TABLE);
            }

            if (mChildTableRowId != null)
            {
               insertBuilder.addToColumnList(CHILD_ROWID_TABLE);
            }

            if (mForeignKeyConstraintRowId != null)
            {
               insertBuilder.addToColumnList(INTERTAB_ROWID_KEY_CONSTRAINT);
            }

            // A null indicator is left out, so the inserted row gets whatever the database
            // supplies for that column.
            if (mCheckForMissingChildrenIndicator != null)
            {
               insertBuilder.addToColumnList(CHECK_MISSING_CHILD_IND);
            }

            if (mMtipRowId != null)
            {
               insertBuilder.addToColumnList(ROWID_MTIP);
            }

            // The statement must be built only after every addToColumnList call, since its
            // placeholders come from that list.
            pstmt = insertBuilder.getPreparedStatement(pCon);

            preparedStatementQuery = insertBuilder.getPreparedStatementQuery();

            // JDBC parameter indices start at 1.
            int colCount = 1;

            // Logged after normalization, so the dump shows exactly the values about to be bound.
            logObjectValues();

            /**
             * Set the column values based on whether or not the related data
             * values are non null. Please note the colCount increments 1 value
             * each time. This is so that the ? of the prepared statement can be
             * associated to a column value.
             */
            if (mMatchPathComponentRowId != null)
            {
               // The if chain below must mirror the column-list chain above. Skipping or
               // reordering a field would shift every later value into the wrong column.
               pstmt.setString(colCount++, mMatchPathComponentRowId);
            }

            if (mCreator != null)
            {
               pstmt.setString(colCount++, mCreator);
            }

            if (mLastUpdateDate != null)
            {
               pstmt.setTimestamp(colCount++, mLastUpdateDate);
            }

            if (mUpdatedBy != null)
            {
               pstmt.setString(colCount++, mUpdatedBy);
            }

            if (mOwningTableRowId != null)
            {
               pstmt.setString(colCount++, mOwningTableRowId);
            }

            if (mParentComponentRowId != null)
            {
               pstmt.setString(colCount++, mParentComponentRowId);
            }

            if (mName != null)
            {
               pstmt.setString(colCount++, mName);
            }

            if (mDisplayName != null)
            {
               pstmt.setString(colCount++, mDisplayName);
            }

            if (mParentTableRowId != null)
            {
               pstmt.setString(colCount++, mParentTableRowId);
            }

            if (mChildTableRowId != null)
            {
               pstmt.setString(colCount++, mChildTableRowId);
            }

            if (mForeignKeyConstraintRowId != null)
            {
               pstmt.setString(colCount++, mForeignKeyConstraintRowId);
            }

            if (mCheckForMissingChildrenIndicator != null)
            {
               // Unboxed here; the null check above guarantees the Integer is present.
               pstmt.setInt(colCount++, mCheckForMissingChildrenIndicator.intValue());
            }

            if (mMtipRowId != null)
            {
               pstmt.setString(colCount++, mMtipRowId);
            }

            // Zero rows inserted is treated as a failure and thrown, so the status stays NEW.
            int count = pstmt.executeUpdate();
            if (count <= 0)
            {
               throw new DataAccessException("dataObject insert failed: count = " + count, log);
            }

            // Last, but not least, we will want to mark the data object as existing.
            super.setPrimaryKey(mMatchPathComponentRowId.toString());
            // Once EXISTING, a repeated commit is a no-op until the next real change.
            markAsExisting();

         }
         else if (getDataStatus().equals(DataStatus.DELETED))
         {
            // Deletes by row id alone; the other fields play no part.
            DeleteStatementBuilder deleteBuilder =
               getBuilderFactory().createDeleteStatementBuilder();

            deleteBuilder.setTableToDeleteFrom(C_REPOS_MATCH_PATH_COMPONENT);

            StringBuffer buf = new StringBuffer();
            // A single placeholder, bound below to the padded row id.
            buf.append(ROWID_MATCH_PATH_COMPONENT).append(" = ?");
            deleteBuilder.getWhereClause().setClause(buf.toString());

            pstmt = deleteBuilder.getPreparedStatement(pCon);

            preparedStatementQuery = deleteBuilder.getPreparedStatementQuery();

            int colCount = 1;

            logObjectValues();

            // populate trims the row id it reads, and here it is padded back to
            // StringUtil.ROWID_LENGTH before being compared in the WHERE clause.
            pstmt.setString(colCount++, padString(mMatchPathComponentRowId, StringUtil.ROWID_LENGTH));

            int count = pstmt.executeUpdate();
            // Unlike insert and update, a delete that hits no row is only logged, and the object
            // still moves to NULL status.
            if (count <= 0)
            {
               log.error("dataObject delete failed: count = " + count);
            }

            // Last, but not least, we will want to mark the data object as null.
            markAsNull();
         }
         else if (getDataStatus().equals(DataStatus.CHANGED))
         {
            // Change empty strings to null for prepared statement
            if ((mMatchPathComponentRowId != null) &&
                (mMatchPathComponentRowId.equals("")))
            {
               // Same blank-to-null normalization as the insert branch, so blank fields drop out
               // of the SET list.
               mMatchPathComponentRowId = null;
            }
            if ((mCreator != null) &&
                (mCreator.equals("")))
            {
               mCreator = null;
            }
            if ((mUpdatedBy != null) &&
                (mUpdatedBy.equals("")))
            {
               mUpdatedBy = null;
            }
            if ((mOwningTableRowId != null) &&
                (mOwningTableRowId.equals("")))
            {
               mOwningTableRowId = null;
            }
            if ((mParentComponentRowId != null) &&
                (mParentComponentRowId.equals("")))
            {
               mParentComponentRowId = null;
            }
            if ((mName != null) &&
                (mName.equals("")))
            {
               mName = null;
            }
            if ((mDisplayName != null) &&
                (mDisplayName.equals("")))
            {
               mDisplayName = null;
            }
            if ((mParentTableRowId != null) &&
                (mParentTableRowId.equals("")))
            {
               mParentTableRowId = null;
            }
            if ((mChildTableRowId != null) &&
                (mChildTableRowId.equals("")))
            {
               mChildTableRowId = null;
            }
            if ((mForeignKeyConstraintRowId != null) &&
                (mForeignKeyConstraintRowId.equals("")))
            {
               mForeignKeyConstraintRowId = null;
            }
            if ((mMtipRowId != null) &&
                (mMtipRowId.equals("")))
            {
               mMtipRowId = null;
            }

            // The creator is cleared before the update, so an update never writes CREATOR, and the
            // field is null once the commit finishes.
            mCreator = null;
            mUpdatedBy = getModifyingUser();
            UpdateStatementBuilder updateBuilder =
               getBuilderFactory().createUpdateStatementBuilder();

            updateBuilder.setTableToUpdate(C_REPOS_MATCH_PATH_COMPONENT);

            // Populate the where clause by table primary key(s).
            StringBuffer buf = new StringBuffer();
            // This WHERE placeholder is bound last, after every SET value, using getPrimaryKey
            // rather than the row id field.
            buf.append(ROWID_MATCH_PATH_COMPONENT).append(" = ?");
            updateBuilder.getWhereClause().setClause(buf.toString());

            /**
             * Determine the table's columns to update by testing for non null
             * values based on state of object's properties.
             */
            if (mMatchPathComponentRowId != null)
            {
               // Because the WHERE value comes from getPrimaryKey, a row id changed through
               // setMatchPathComponentRowId is written as the new ROWID_MATCH_PATH_COMPONENT of
               // the row found under the old key.
               updateBuilder.addColumn(ROWID_MATCH_PATH_COMPONENT);
            }
            if (mCreator != null)
            {
               updateBuilder.addColumn(CREATOR);
            }
            // Stamp the last modified date/time into the row being changed.
            if (mLastUpdateDate != null)
            {
               updateBuilder.addColumn(LAST_UPDATE_DATE);
            }
            // Put the name of the user doing the update in the UPDATED_BY field
            if (mUpdatedBy != null)
            {
               updateBuilder.addColumn(UPDATED_BY);
            }

            if (mOwningTableRowId != null)
            {
               updateBuilder.addColumn(MATCH_FOR_ROWID_TABLE);
            }

            // Always included so that the column can be cleared to NULL.
            if (mParentComponentRowId != null)
            {
               updateBuilder.addColumn(ROWID_PARENT_COMPONENT);
            }
            else
            {
               updateBuilder.addColumn(ROWID_PARENT_COMPONENT);
            }

            if (mName != null)
            {
               updateBuilder.addColumn(MATCH_PATH_COMPONENT_NAME);
            }

            if (mDisplayName != null)
            {
               updateBuilder.addColumn(DISPLAY_NAME);
            }

            if (mParentTableRowId != null)
            {
               updateBuilder.addColumn(PARENT_ROWID_TABLE);
            }

            if (mChildTableRowId != null)
            {
               updateBuilder.addColumn(CHILD_ROWID_TABLE);
            }

            if (mForeignKeyConstraintRowId != null)
            {
               updateBuilder.addColumn(INTERTAB_ROWID_KEY_CONSTRAINT);
            }

            if (mCheckForMissingChildrenIndicator != null)
            {
               updateBuilder.addColumn(CHECK_MISSING_CHILD_IND);
            }

            if (mMtipRowId != null)
            {
               updateBuilder.addColumn(ROWID_MTIP);
            }

            // Placeholder order is the SET columns in the order they were added, followed by the
            // WHERE key.
            pstmt = updateBuilder.getPreparedStatement(pCon);

            preparedStatementQuery = updateBuilder.getPreparedStatementQuery();

            // The binding chain below must follow the addColumn chain above field for field,
            // including the parent component, which always takes a slot.
            int colCount = 1;

            logObjectValues();

            if (mMatchPathComponentRowId != null)
            {
               pstmt.setString(colCount++, mMatchPathComponentRowId);
            }

            if (mCreator != null)
            {
               pstmt.setString(colCount++, mCreator);
            }

            if (mLastUpdateDate != null)
            {
               pstmt.setTimestamp(colCount++, mLastUpdateDate);
            }

            if (mUpdatedBy != null)
            {
               pstmt.setString(colCount++, mUpdatedBy);
            }

            if (mOwningTableRowId != null)
            {
               pstmt.setString(colCount++, mOwningTableRowId);
            }

            // A null parent component clears the column in the database.
            if (mParentComponentRowId != null)
            {
               pstmt.setString(colCount++, mParentComponentRowId);
            }
            else
            {
               pstmt.setNull(colCount++, Types.VARCHAR);
            }

            if (mName != null)
            {
               pstmt.setString(colCount++, mName);
            }

            if (mDisplayName != null)
            {
               pstmt.setString(colCount++, mDisplayName);
            }

            if (mParentTableRowId != null)
            {
               pstmt.setString(colCount++, mParentTableRowId);
            }

            if (mChildTableRowId != null)
            {
               pstmt.setString(colCount++, mChildTableRowId);
            }

            if (mForeignKeyConstraintRowId != null)
            {
               pstmt.setString(colCount++, mForeignKeyConstraintRowId);
            }

            if (mCheckForMissingChildrenIndicator != null)
            {
               pstmt.setInt(colCount++, mCheckForMissingChildrenIndicator.intValue());
            }

            if (mMtipRowId != null)
            {
               pstmt.setString(colCount++, mMtipRowId);
            }

            // The key goes into the slot after the last SET value. Example: with row id, date,
            // updater, parent and name set, the SET list takes indices 1 to 5 and the key is bound
            // at 6.
            pstmt.setString(colCount++, padString(getPrimaryKey(), StringUtil.ROWID_LENGTH));

            int count = pstmt.executeUpdate();
            // Zero rows updated throws, leaving the status CHANGED so the object can be committed
            // again.
            if (count <= 0)
            {
               throw new DataAccessException("dataObject update failed: count = " + count, log);
            }

            // Last, but not least, we will want to mark the data object as existing.
            markAsExisting();
         }
      }
      catch (SQLException pEx)
      {

         // Only SQLExceptions are wrapped, together with the query text. The DataAccessExceptions
         // thrown inside the try are not SQLExceptions and pass through unchanged.
         throw new DataAccessException("SIP-05001", null, preparedStatementQuery, pEx);
      }
      finally
      {
         // A failure to close is only logged, so it cannot replace an exception already leaving
         // the try block.
         try
         {
            if (pstmt != null)
            {
               pstmt.close();
            }
         }
         catch (SQLException e)
         {
            log.warn("Failure when trying to close statement during commit", e);
         }
      }
   }

   /**
    * Reads every column by label, so the query feeding this ResultSet must select all fourteen
    * columns. Blank strings become null, and the key is set from the row id.
    */
   public void populate(ResultSet pRs) throws SQLException, DataAccessException
   {
      // ROWID_MATCH_PATH_COMPONENT must be non-null in the row, because trim runs on the value
      // before wasNull is checked and the key is set from it at the end.
      mMatchPathComponentRowId = pRs.getString(ROWID_MATCH_PATH_COMPONENT).trim();
      if (pRs.wasNull())
      {
         mMatchPathComponentRowId = null;
      }
      mCreateDate = pRs.getTimestamp(CREATE_DATE);
      if (pRs.wasNull())
      {
         mCreateDate = null;
      }
      mCreator = pRs.getString(CREATOR);
      if (pRs.wasNull())
      {
         mCreator = null;
      }
      mLastUpdateDate = pRs.getTimestamp(LAST_UPDATE_DATE);
      if (pRs.wasNull())
      {
         mLastUpdateDate = null;
      }
      mUpdatedBy = pRs.getString(UPDATED_BY);
      if (pRs.wasNull())
      {
         mUpdatedBy = null;
      }
      mOwningTableRowId = pRs.getString(MATCH_FOR_ROWID_TABLE);
      if (pRs.wasNull())
      {
         mOwningTableRowId = null;
      }
      mParentComponentRowId = pRs.getString(ROWID_PARENT_COMPONENT);
      if (pRs.wasNull())
      {
         mParentComponentRowId = null;
      }
      mName = pRs.getString(MATCH_PATH_COMPONENT_NAME);
      if (pRs.wasNull())
      {
         mName = null;
      }
      mDisplayName = pRs.getString(DISPLAY_NAME);
      if (pRs.wasNull())
      {
         mDisplayName = null;
      }
      mParentTableRowId = pRs.getString(PARENT_ROWID_TABLE);
      if (pRs.wasNull())
      {
         mParentTableRowId = null;
      }
      mChildTableRowId = pRs.getString(CHILD_ROWID_TABLE);
      if (pRs.wasNull())
      {
         mChildTableRowId = null;
      }
      mForeignKeyConstraintRowId = pRs.getString(INTERTAB_ROWID_KEY_CONSTRAINT);
      if (pRs.wasNull())
      {
         mForeignKeyConstraintRowId = null;
      }
      // getInt returns 0 for SQL NULL, so the wasNull check is what tells a stored 0 apart from
      // NULL.
      mCheckForMissingChildrenIndicator = new Integer(pRs.getInt(CHECK_MISSING_CHILD_IND));
      if (pRs.wasNull())
      {
         mCheckForMissingChildrenIndicator = null;
      }
      mMtipRowId = pRs.getString(ROWID_MTIP);
      if (pRs.wasNull())
      {
         mMtipRowId = null;
      }

      // Change empty strings to null for blank CHAR and VARCHAR2 fields
      if ((mMatchPathComponentRowId != null) &&
          (mMatchPathComponentRowId.equals("")))
      {
         mMatchPathComponentRowId = null;
      }
      if ((mCreator != null) &&
          (mCreator.equals("")))
      {
         mCreator = null;
      }
      if ((mUpdatedBy != null) &&
          (mUpdatedBy.equals("")))
      {
         mUpdatedBy = null;
      }
      if ((mOwningTableRowId != null) &&
          (mOwningTableRowId.equals("")))
      {
         mOwningTableRowId = null;
      }
      if ((mParentComponentRowId != null) &&
          (mParentComponentRowId.equals("")))
      {
         mParentComponentRowId = null;
      }
      if ((mName != null) &&
          (mName.equals("")))
      {
         mName = null;
      }
      if ((mDisplayName != null) &&
          (mDisplayName.equals("")))
      {
         mDisplayName = null;
      }
      if ((mParentTableRowId != null) &&
          (mParentTableRowId.equals("")))
      {
         mParentTableRowId = null;
      }
      if ((mChildTableRowId != null) &&
          (mChildTableRowId.equals("")))
      {
         mChildTableRowId = null;
      }
      if ((mForeignKeyConstraintRowId != null) &&
          (mForeignKeyConstraintRowId.equals("")))
      {
         mForeignKeyConstraintRowId = null;
      }
      if ((mMtipRowId != null) &&
          (mMtipRowId.equals("")))
      {
         mMtipRowId = null;
      }

      // Setting the key through the override keeps the row id and the key in step. The freshly
      // loaded object becomes EXISTING so commit skips it.
      setPrimaryKey(mMatchPathComponentRowId.toString());
      markAsExisting();
      clearOldStatus();

   }

   /**
    * Reads the whole blob as bytes, starting at position 1 because JDBC blob positions are
    * 1-based. A null blob gives null.
    */
   private byte[] byteArray(Blob pBlob) throws SQLException
   {
      if (pBlob == null)
      {
         return null;
      }
      else
      {
         return pBlob.getBytes(1L, (int) pBlob.length());
      }
   }

   /**
    * Called by the keyed constructors, key generation in commit, and populate. Unlike
    * setMatchPathComponentRowId, it does not mark the object as changed.
    */
   public void setPrimaryKey(String pPrimaryKey)
   {
      super.setPrimaryKey(pPrimaryKey);
      // Keep the row id field in sync with the primary key.
      mMatchPathComponentRowId = pPrimaryKey;
   }

   /**
  	 * Serialization methods
  	 */
   public void writeExternal(java.io.ObjectOutput pObjectOutput) throws java.io.IOException
   {
      // Superclass state goes first, then the fields in a fixed order that readExternal must read
      // back exactly. Any field added or moved has to change both methods together.
      super.writeExternal(pObjectOutput);
      pObjectOutput.writeObject(mMatchPathComponentRowId);
      pObjectOutput.writeObject(mCreateDate);
      pObjectOutput.writeObject(mCreator);
      pObjectOutput.writeObject(mLastUpdateDate);
      pObjectOutput.writeObject(mUpdatedBy);
      pObjectOutput.writeObject(mOwningTableRowId);
      pObjectOutput.writeObject(mParentComponentRowId);
      pObjectOutput.writeObject(mName);
      pObjectOutput.writeObject(mDisplayName);
      pObjectOutput.writeObject(mParentTableRowId);
      pObjectOutput.writeObject(mChildTableRowId);
      pObjectOutput.writeObject(mForeignKeyConstraintRowId);
      // The nullable Integer is written as a flag byte followed by the value only when present.
      // Example: an indicator of 1 writes byte 1 then int 1, while null writes a single byte 0.
      if (mCheckForMissingChildrenIndicator == null)
      {
         pObjectOutput.writeByte(0);
      }
      else
      {
         pObjectOutput.writeByte(1);
         pObjectOutput.writeInt(mCheckForMissingChildrenIndicator.intValue());
      }

      pObjectOutput.writeObject(mMtipRowId);
   }

   public void readExternal(java.io.ObjectInput pObjectInput)
      throws java.io.IOException, ClassNotFoundException
   {
      // Reads in the same order writeExternal wrote, starting with the superclass state.
      super.readExternal(pObjectInput);
      mMatchPathComponentRowId = (String) pObjectInput.readObject();
      mCreateDate = (Timestamp) pObjectInput.readObject();
      mCreator = (String) pObjectInput.readObject();
      mLastUpdateDate = (Timestamp) pObjectInput.readObject();
      mUpdatedBy = (String) pObjectInput.readObject();
      mOwningTableRowId = (String) pObjectInput.readObject();
      mParentComponentRowId = (String) pObjectInput.readObject();
      mName = (String) pObjectInput.readObject();
      mDisplayName = (String) pObjectInput.readObject();
      mParentTableRowId = (String) pObjectInput.readObject();
      mChildTableRowId = (String) pObjectInput.readObject();
      mForeignKeyConstraintRowId = (String) pObjectInput.readObject();
      // Only a flag of 1 reads the following int; any other flag yields null and consumes no int.
      byte isNotNull = pObjectInput.readByte();
      mCheckForMissingChildrenIndicator = (isNotNull == 1)
         ? new Integer(pObjectInput.readInt())
         : null;

      mMtipRowId = (String) pObjectInput.readObject();

   }

   /**
  	 * Generic Get and Set methods
   */
   public String getMatchPathComponentRowId()
   {
      return mMatchPathComponentRowId;
   }

   /**
    * The reference check covers the same object or both null, and equals covers equal strings;
    * only a real change assigns and marks the object changed. Example: setting "A" over "A" does
    * nothing, while setting null over "A" marks it. The inherited primary key is left untouched.
    */
   public void setMatchPathComponentRowId(String pMatchPathComponentRowId)
   {
      if ((pMatchPathComponentRowId != mMatchPathComponentRowId) &&
          ((pMatchPathComponentRowId == null) ||
           (!pMatchPathComponentRowId.equals(mMatchPathComponentRowId))))
      {
         mMatchPathComponentRowId = pMatchPathComponentRowId;
         markAsChanged();
      }
   }

   /**
    * Read-only, filled from the database or the serialized stream.
    */
   public Timestamp getCreateDate()
   {
      return mCreateDate;
   }

   public String getCreator()
   {
      return mCreator;
   }

   /**
    * Marks the object changed, but commit overwrites the creator: an insert stores the modifying
    * user, and an update clears it before building the SET list.
    */
   public void setCreator(String pCreator)
   {
      if ((pCreator != mCreator) &&
          ((pCreator == null) ||
           (!pCreator.equals(mCreator))))
      {
         mCreator = pCreator;
         markAsChanged();
      }
   }

   /**
    * Set by commit to the moment commit ran, or read from the database by populate.
    */
   public java.sql.Timestamp getLastUpdateDate()
   {
      return mLastUpdateDate;
   }

   /**
    * Set from getModifyingUser by an insert or update commit.
    */
   public String getUpdatedBy()
   {
      return mUpdatedBy;
   }

   public String getOwningTableRowId()
   {
      return mOwningTableRowId;
   }

   public void setOwningTableRowId(String pOwningTableRowId)
   {
      if ((pOwningTableRowId != mOwningTableRowId) &&
          ((pOwningTableRowId == null) ||
           (!pOwningTableRowId.equals(mOwningTableRowId))))
      {
         mOwningTableRowId = pOwningTableRowId;
         markAsChanged();
      }
   }

   public String getParentComponentRowId()
   {
      return mParentComponentRowId;
   }

   /**
    * Setting null here and then committing a CHANGED object clears the column, because the update
    * always binds this field and binds SQL NULL when it is null.
    */
   public void setParentComponentRowId(String pParentComponentRowId)
   {
      if ((pParentComponentRowId != mParentComponentRowId) &&
          ((pParentComponentRowId == null) ||
           (!pParentComponentRowId.equals(mParentComponentRowId))))
      {
         mParentComponentRowId = pParentComponentRowId;
         markAsChanged();
      }
   }

   public String getName()
   {
      return mName;
   }

   public void setName(String pName)
   {
      if ((pName != mName) &&
          ((pName == null) ||
           (!pName.equals(mName))))
      {
         mName = pName;
         markAsChanged();
      }
   }

   public String getDisplayName()
   {
      return mDisplayName;
   }

   public void setDisplayName(String pDisplayName)
   {
      if ((pDisplayName != mDisplayName) &&
          ((pDisplayName == null) ||
           (!pDisplayName.equals(mDisplayName))))
      {
         mDisplayName = pDisplayName;
         markAsChanged();
      }
   }

   public String getParentTableRowId()
   {
      return mParentTableRowId;
   }

   public void setParentTableRowId(String pParentTableRowId)
   {
      if ((pParentTableRowId != mParentTableRowId) &&
          ((pParentTableRowId == null) ||
           (!pParentTableRowId.equals(mParentTableRowId))))
      {
         mParentTableRowId = pParentTableRowId;
         markAsChanged();
      }
   }

   public String getChildTableRowId()
   {
      return mChildTableRowId;
   }

   public void setChildTableRowId(String pChildTableRowId)
   {
      if ((pChildTableRowId != mChildTableRowId) &&
          ((pChildTableRowId == null) ||
           (!pChildTableRowId.equals(mChildTableRowId))))
      {
         mChildTableRowId = pChildTableRowId;
         markAsChanged();
      }
   }

   public String getForeignKeyConstraintRowId()
   {
      return mForeignKeyConstraintRowId;
   }

   public void setForeignKeyConstraintRowId(String pForeignKeyConstraintRowId)
   {
      if ((pForeignKeyConstraintRowId != mForeignKeyConstraintRowId) &&
          ((pForeignKeyConstraintRowId == null) ||
           (!pForeignKeyConstraintRowId.equals(mForeignKeyConstraintRowId))))
      {
         mForeignKeyConstraintRowId = pForeignKeyConstraintRowId;
         markAsChanged();
      }
   }

   public Integer getCheckForMissingChildrenIndicator()
   {
      return mCheckForMissingChildrenIndicator;
   }

   /**
    * Integer.equals compares values, so setting an equal Integer held in a different instance does
    * not mark a change.
    */
   public void setCheckForMissingChildrenIndicator(Integer pCheckForMissingChildrenIndicator)
   {
      if ((pCheckForMissingChildrenIndicator != mCheckForMissingChildrenIndicator) &&
          ((pCheckForMissingChildrenIndicator == null) ||
           (!pCheckForMissingChildrenIndicator.equals(mCheckForMissingChildrenIndicator))))
      {
         mCheckForMissingChildrenIndicator = pCheckForMissingChildrenIndicator;
         markAsChanged();
      }
   }

   public String getMtipRowId()
   {
      return mMtipRowId;
   }

   public void setMtipRowId(String pMtipRowId)
   {
      if ((pMtipRowId != mMtipRowId) &&
          ((pMtipRowId == null) ||
           (!pMtipRowId.equals(mMtipRowId))))
      {
         mMtipRowId = pMtipRowId;
         markAsChanged();
      }
   }

   /**
    * Builds its text only when debug logging is on, so the string work costs nothing otherwise.
    * The output has the form "C_REPOS_MATCH_PATH_COMPONENT[ COLUMN=value ... ]", with "null"
    * printed for unset fields. CREATE_DATE is not included in the dump.
    */
   private void logObjectValues()
   {
      if (log.isDebugEnabled())
      {
         StringBuffer buf = new StringBuffer();

         buf.append(C_REPOS_MATCH_PATH_COMPONENT);
         buf.append("[ ");
         buf.append(ROWID_MATCH_PATH_COMPONENT).append('=');
         if (mMatchPathComponentRowId == null)
         {
            buf.append("null");
         }
         else
         {
            buf.append(mMatchPathComponentRowId.toString());
         }
         buf.append(' ');
         buf.append(CREATOR).append('=');
         if (mCreator == null)
         {
            buf.append("null");
         }
         else
         {
            buf.append(mCreator.toString());
         }
         buf.append(' ');
         buf.append(LAST_UPDATE_DATE).append('=');
         if (mLastUpdateDate == null)
         {
            buf.append("null");
         }
         else
         {
            buf.append(mLastUpdateDate.toString());
         }
         buf.append(' ');
         buf.append(UPDATED_BY).append('=');
         if (mUpdatedBy == null)
         {
            buf.append("null");
         }
         else
         {
            buf.append(mUpdatedBy.toString());
         }
         buf.append(' ');
         buf.append(MATCH_FOR_ROWID_TABLE).append('=');
         if (mOwningTableRowId == null)
         {
            buf.append("null");
         }
         else
         {
            buf.append(mOwningTableRowId.toString());
         }
         buf.append(' ');
         buf.append(ROWID_PARENT_COMPONENT).append('=');
         if (mParentComponentRowId == null)
         {
            buf.append("null");
         }
         else
         {
            buf.append(mParentComponentRowId.toString());
         }
         buf.append(' ');
         buf.append(MATCH_PATH_COMPONENT_NAME).append('=');
         if (mName == null)
         {
            buf.append("null");
         }
         else
         {
            buf.append(mName.toString());
         }
         buf.append(' ');
         buf.append(DISPLAY_NAME).append('=');
         if (mDisplayName == null)
         {
            buf.append("null");
         }
         else
         {
            buf.append(mDisplayName.toString());
         }
         buf.append(' ');
         buf.append(PARENT_ROWID_TABLE).append('=');
         if (mParentTableRowId == null)
         {
            buf.append("null");
         }
         else
         {
            buf.append(mParentTableRowId.toString());
         }
         buf.append(' ');
         buf.append(CHILD_ROWID_TABLE).append('=');
         if (mChildTableRowId == null)
         {
            buf.append("null");
         }
         else
         {
            buf.append(mChildTableRowId.toString());
         }
         buf.append(' ');
         buf.append(INTERTAB_ROWID_KEY_CONSTRAINT).append('=');
         if (mForeignKeyConstraintRowId == null)
         {
            buf.append("null");
         }
         else
         {
            buf.append(mForeignKeyConstraintRowId.toString());
         }
         buf.append(' ');
         buf.append(CHECK_MISSING_CHILD_IND).append('=');
         if (mCheckForMissingChildrenIndicator == null)
         {
            buf.append("null");
         }
         else
         {
            buf.append(mCheckForMissingChildrenIndicator.toString());
         }
         buf.append(' ');
         buf.append(ROWID_MTIP).append('=');
         if (mMtipRowId == null)
         {
            buf.append("null");
         }
         else
         {
            buf.append(mMtipRowId.toString());
         }
         buf.append(' ');
         // Each field appends a trailing space, so the closing bracket follows a space: for
         // example "...ROWID_MTIP=null ]".
         buf.append("]");
         log.debug(buf.toString());
      }
   }

}
