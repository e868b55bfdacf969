/*
 * Maps one row of C_REPOS_TASK_DATA onto six string fields and writes it back through commit,
 * which chooses insert, update or delete from the data status kept by DataAccessObject. Setters
 * mark the object changed only when a value really differs. populate and fromXml load a row or XML
 * attributes and mark the object existing, and setPrimaryKey keeps the superclass key and mRowId
 * equal. commit builds a statement naming only non-null fields, binds them in the same order, and
 * then moves the status to existing or null. All six fields also travel through Externalizable in
 * a fixed order.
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

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This is the object used to access the C_REPOS_TASK_DATA table.
 */
public class ReposTaskDataDataAccessObject extends DataAccessObject implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable, ReposTaskDataDataObject {

   /**
    * Used for debug tracing of commit and values, and passed to the DataAccessException
    * constructors so failures are logged here.
    */
   private static Logger log = Logger.getLogger(ReposTaskDataDataAccessObject.class);

   // - database columns
   private String mRowId = null;
   private String mRowidTask = null;
   private String mRowidTable = null;
   private String mRowidObject = null;
   private String mRowidSystem = null;
   private String mPkeySrcObject = null;

   /**
    * These names serve both as SQL column identifiers in commit and as XML attribute names in
    * fromXml. ROWID_TASK_DATA is the key column, and its value lives in mRowId.
    */
   public static final String ROWID_TASK_DATA = "ROWID_TASK_DATA";
   public static final String ROWID_TASK = "ROWID_TASK";
   public static final String ROWID_TABLE = "ROWID_TABLE";
   public static final String ROWID_OBJECT = "ROWID_OBJECT";
   public static final String ROWID_SYSTEM = "ROWID_SYSTEM";
   public static final String PKEY_SRC_OBJECT = "PKEY_SRC_OBJECT";

   /**
    * The table name is used for insert, update and delete, and as the prefix of the debug line
    * from logObjectValues.
    */
   public static final String C_REPOS_TASK_DATA = "C_REPOS_TASK_DATA";
   

   // Constructors
   
   public ReposTaskDataDataAccessObject(DataObjectType builtFromType) {
      super(builtFromType);
   
      // reset all values, even if they
      // have already been initialized
      mRowId = null;
      mRowidTask = null;
      mRowidTable = null;
      mRowidObject = null;
      mRowidSystem = null;
      mPkeySrcObject = null;

   }

   public ReposTaskDataDataAccessObject(DataObjectType builtFromType, String primaryKey) {
      // Calling the overridden setPrimaryKey fills mRowId as well as the superclass key, so a
      // keyed object binds that key on insert.
      this(builtFromType);
      this.setPrimaryKey(primaryKey);
   }


   /**
    *  Create a new empty ReposTaskDataDataAccessObject.
    */
   public ReposTaskDataDataAccessObject() {
      // Objects built without a type are tagged TASK_DATA.
      this(DataObjectType.TASK_DATA);
   }

   /**
    *  Create a ReposTaskData from a pre-existing Id.
    */
   public ReposTaskDataDataAccessObject(String primaryKey) {
      this(DataObjectType.TASK_DATA, primaryKey);
   }

   /**
    *  Compares this Object with other Object, and returns
    * true if they the Objects are the same.
    */
   public boolean equals(Object o) {

      // Are the same object type?
      if (!(o instanceof ReposTaskDataDataAccessObject)) {
         return false;
      }

      // Compare their primary key data
      ReposTaskDataDataAccessObject otherDao = (ReposTaskDataDataAccessObject) o;

      // if either primary key is not set, then they are only equal
      // if they are the same object reference
      if (otherDao.getPrimaryKey() == null || this.getPrimaryKey() == null) {
         return (otherDao == this);
      }

      // decide equality based on full primary keys
      return (otherDao.getFullPrimaryKey().equals(this.getFullPrimaryKey()));
   }

   /**
    * Every branch assigns null only to a field that is already null, so each field keeps its
    * current value after this call.
    */
   public void setToInitialValues() {
      if (mRowId == null) {
         mRowId = null;
      }
      if (mRowidTask == null) {
         mRowidTask = null;
      }
      if (mRowidTable == null) {
         mRowidTable = null;
      }
      if (mRowidObject == null) {
         mRowidObject = null;
      }
      if (mRowidSystem == null) {
         mRowidSystem = null;
      }
      if (mPkeySrcObject == null) {
         mPkeySrcObject = null;
      }
   }

   /**
    * The key has a single part, so the full key compared by equals is the plain primary key.
    */
   public String getFullPrimaryKey() {

      //- build the "full" primary key from this objects portion of the key
      return this.getPrimaryKey();
   }

   /**
    *  Not implemented; always returns null.
    */
   public Element toXml(Document document) {
      return null;
   }

   /**
    * DOM getAttribute returns an empty string for a missing attribute, and that case is stored as
    * null for each column. The key is then taken from mRowId, so ROWID_TASK_DATA decides the
    * primary key.
    */
   public void fromXml(Element element) {
      String temp;

      // if we are here then we should assume we are being set to the
      // EXISTING state
      temp = element.getAttribute(ReposTaskDataDataAccessObject.ROWID_TASK_DATA);
      if (temp.length() > 0) {
         mRowId = temp;
      } else {
         mRowId = null;
      }

      temp = element.getAttribute(ReposTaskDataDataAccessObject.ROWID_TASK);
      if (temp.length() > 0) {
         mRowidTask = temp;
      } else {
         mRowidTask = null;
      }

      temp = element.getAttribute(ReposTaskDataDataAccessObject.ROWID_TABLE);
      if (temp.length() > 0) {
         mRowidTable = temp;
      } else {
         mRowidTable = null;
      }

      temp = element.getAttribute(ReposTaskDataDataAccessObject.ROWID_OBJECT);
      if (temp.length() > 0) {
         mRowidObject = temp;
      } else {
         mRowidObject = null;
      }

      temp = element.getAttribute(ReposTaskDataDataAccessObject.ROWID_SYSTEM);
      if (temp.length() > 0) {
         mRowidSystem = temp;
      } else {
         mRowidSystem = null;
      }

      temp = element.getAttribute(ReposTaskDataDataAccessObject.PKEY_SRC_OBJECT);
      if (temp.length() > 0) {
         mPkeySrcObject = temp;
      } else {
         mPkeySrcObject = null;
      }

      // set primary key, and we're now existing
      super.setPrimaryKey(mRowId.toString());
      markAsExisting();
   }

   /**
    * The data status picks the action: EXISTING returns at once, NULL throws, NEW inserts, DELETED
    * deletes and CHANGED updates. Any other status runs no statement.
    */
   public void commit(ConnectionData connectionData, Connection connection) throws SQLException, DataAccessException {
      log.debug("Executing commit (current status = " + getDataStatus() + ") on " + getDataAccessObjectDescription());

      // If this object hasn't changed, there's nothing to do
      if (getDataStatus().equals(DataStatus.EXISTING)) {
         log.debug("Hasn't changed, so doesn't need committing.");
         return;
      }

      // If the dao has no data, we can't work with it
      if (getDataStatus().equals(DataStatus.NULL)) {
         throw(new DataAccessException("This data object has no valid data.  It cannot be commited: " + getDataAccessObjectDescription(), log));
      }

      // Check and make sure we have a new primary key
      if (getDataStatus().equals(DataStatus.NEW)) {
         // A key is generated only when none is set, or when keyType is 1 and the key is empty. It
         // goes through setPrimaryKey, so mRowId carries it into the insert column list.
         if (mRowId == null || (keyType == 1 && mRowId.toString().equals(""))) {
            this.setPrimaryKey(this.generateNewRowId(connectionData, connection));
         }
      }

      // Declared before the try so finally can close the statement and the catch can report the
      // query text. query stays null if the failure happens before the builder yields it.
      PreparedStatement ps = null;
      String query = null;
      try {
         if (getDataStatus().equals(DataStatus.NEW)) {
            InsertStatementBuilder builder = getBuilderFactory().createInsertStatementBuilder();
            builder.setTableToInsertInto(C_REPOS_TASK_DATA);

            // Treat empty strings as null
            if ((mRowId != null) && (mRowId.equals(""))) {
               mRowId = null;
            }
            if ((mRowidTask != null) && (mRowidTask.equals(""))) {
               mRowidTask = null;
            }
            if ((mRowidTable != null) && (mRowidTable.equals(""))) {
               mRowidTable = null;
            }
            if ((mRowidObject != null) && (mRowidObject.equals(""))) {
               mRowidObject = null;
            }
            if ((mRowidSystem != null) && (mRowidSystem.equals(""))) {
               mRowidSystem = null;
            }
            if ((mPkeySrcObject != null) && (mPkeySrcObject.equals(""))) {
               mPkeySrcObject = null;
            }

            // Only non-null fields become insert columns. For example, with only mRowidTable null
            // the list is ROWID_TASK_DATA, ROWID_TASK, ROWID_OBJECT, ROWID_SYSTEM,
            // PKEY_SRC_OBJECT, five columns in all.
            if (mRowId != null) {
               builder.addToColumnList(ROWID_TASK_DATA);
            }
            if (mRowidTask != null) {
               builder.addToColumnList(ROWID_TASK);
            }
            if (mRowidTable != null) {
               builder.addToColumnList(ROWID_TABLE);
            }
            if (mRowidObject != null) {
               builder.addToColumnList(ROWID_OBJECT);
            }
            if (mRowidSystem != null) {
               builder.addToColumnList(ROWID_SYSTEM);
            }
            if (mPkeySrcObject != null) {
               builder.addToColumnList(PKEY_SRC_OBJECT);
            }

            ps = builder.getPreparedStatement(connection);
            query = builder.getPreparedStatementQuery();

            // Placeholders are numbered from 1 and bound with the same null tests in the same
            // field order as the column list, so placeholder n matches column n. In the example
            // above, mRowidObject is bound at index 3.
            int psIndex = 1;

            logObjectValues();

            if (mRowId != null) {
               ps.setString(psIndex++, mRowId);
            }
            if (mRowidTask != null) {
               ps.setString(psIndex++, mRowidTask);
            }
            if (mRowidTable != null) {
               ps.setString(psIndex++, mRowidTable);
            }
            if (mRowidObject != null) {
               ps.setString(psIndex++, mRowidObject);
            }
            if (mRowidSystem != null) {
               ps.setString(psIndex++, mRowidSystem);
            }
            if (mPkeySrcObject != null) {
               ps.setString(psIndex++, mPkeySrcObject);
            }

            int count = ps.executeUpdate();
            // If no row is inserted the call throws before the status changes, so the object stays
            // NEW.
            if (count <= 0) {
               throw(new DataAccessException("dataObject insert failed: count = " + count, log));
            }

            // set primary key, and we're now existing
            super.setPrimaryKey(mRowId.toString());
            markAsExisting();

         } else if (getDataStatus().equals(DataStatus.DELETED)) {
            // The delete matches on the key column alone.
            DeleteStatementBuilder builder = getBuilderFactory().createDeleteStatementBuilder();
            builder.setTableToDeleteFrom(C_REPOS_TASK_DATA);

            StringBuffer whereClause = new StringBuffer(100);
            whereClause.append(ROWID_TASK_DATA + " = ?");
            builder.getWhereClause().setClause(whereClause.toString());
            ps = builder.getPreparedStatement(connection);
            query = builder.getPreparedStatementQuery();

            int psIndex = 1;

            logObjectValues();

            // The where value is the stored primary key passed through padString with width 14;
            // the update binds its key the same way.
            ps.setString(psIndex++, padString(this.getPrimaryKey(), StringUtil.ROWID_LENGTH));

            int count = ps.executeUpdate();
            // A delete that removes no row is only logged, not thrown.
            if (count <= 0) {
               log.error("dataObject delete failed: count = " + count);
            }
            // The object becomes NULL whether or not a row was removed, so a second commit throws
            // from the NULL check.
            markAsNull();

         } else if (getDataStatus().equals(DataStatus.CHANGED)) {

            // Treat empty strings as null
            if ((mRowId != null) && (mRowId.equals(""))) {
               mRowId = null;
            }
            if ((mRowidTask != null) && (mRowidTask.equals(""))) {
               mRowidTask = null;
            }
            if ((mRowidTable != null) && (mRowidTable.equals(""))) {
               mRowidTable = null;
            }
            if ((mRowidObject != null) && (mRowidObject.equals(""))) {
               mRowidObject = null;
            }
            if ((mRowidSystem != null) && (mRowidSystem.equals(""))) {
               mRowidSystem = null;
            }
            if ((mPkeySrcObject != null) && (mPkeySrcObject.equals(""))) {
               mPkeySrcObject = null;
            }

            // Null fields are left out of the SET list. A field cleared to null or to an empty
            // string therefore keeps its old value in the row instead of becoming NULL.
            UpdateStatementBuilder builder = getBuilderFactory().createUpdateStatementBuilder();
            builder.setTableToUpdate(C_REPOS_TASK_DATA);

            StringBuffer whereClause = new StringBuffer(100);
            // Only the key column filters the update, so at most the row with this key is changed.
            whereClause.append(ROWID_TASK_DATA + " = ?");

            builder.getWhereClause().setClause(whereClause.toString());

            if (mRowId != null) {
               builder.addColumn(ROWID_TASK_DATA);
            }
            if (mRowidTask != null) {
               builder.addColumn(ROWID_TASK);
            }
            if (mRowidTable != null) {
               builder.addColumn(ROWID_TABLE);
            }
            if (mRowidObject != null) {
               builder.addColumn(ROWID_OBJECT);
            }
            if (mRowidSystem != null) {
               builder.addColumn(ROWID_SYSTEM);
            }
            if (mPkeySrcObject != null) {
               builder.addColumn(PKEY_SRC_OBJECT);
            }

            ps = builder.getPreparedStatement(connection);
            query = builder.getPreparedStatementQuery();
            // SET values are bound in column-list order with the same null tests, so each index
            // lines up with its column.
            int psIndex = 1;

            logObjectValues();

            if (mRowId != null) {
               ps.setString(psIndex++, mRowId);
            }
            if (mRowidTask != null) {
               ps.setString(psIndex++, mRowidTask);
            }
            if (mRowidTable != null) {
               ps.setString(psIndex++, mRowidTable);
            }
            if (mRowidObject != null) {
               ps.setString(psIndex++, mRowidObject);
            }
            if (mRowidSystem != null) {
               ps.setString(psIndex++, mRowidSystem);
            }
            if (mPkeySrcObject != null) {
               ps.setString(psIndex++, mPkeySrcObject);
            }

            // The key placeholder comes after every SET value, so its index is one past the bound
            // fields. With all six fields set it is 7; with only mRowidTask null it is 6.
            ps.setString(psIndex++, padString(this.getPrimaryKey(), StringUtil.ROWID_LENGTH));

            int count = ps.executeUpdate();
            if (count <= 0) {
               // An update that touches no row throws, and the status stays CHANGED, so a later
               // commit tries the update again.
               throw(new DataAccessException("dataObject update failed: count = " + count, log));
            }

            markAsExisting();
         }
      } catch (SQLException e) {
         // Any SQLException from building, binding or executing becomes a DataAccessException with
         // code SIP-05001 and the query text. A DataAccessException raised inside the try is not
         // caught here and passes through unchanged.
         throw(new DataAccessException("SIP-05001", (String) null, query, e));
      } finally {
         try {
            if (ps != null) {
               // A failure to close is only logged, so it never replaces an exception already
               // leaving the try block.
               ps.close();
            }
         } catch (SQLException ignore) {
            log.warn("Failure when trying to close statement during commit", ignore);
         }
      }
   }


   /**
    * Populate an object from the next result set record
    * forward only...
    */
   public void populate(ResultSet resultSet) throws SQLException, DataAccessException {

      // Only the key column is trimmed. The other columns keep any padding the database returns.
      mRowId = resultSet.getString("ROWID_TASK_DATA").trim();
      if( resultSet.wasNull() ) {
         mRowId = null;
      }
      mRowidTask = resultSet.getString("ROWID_TASK");
      if( resultSet.wasNull() ) {
         mRowidTask = null;
      }
      mRowidTable = resultSet.getString("ROWID_TABLE");
      if( resultSet.wasNull() ) {
         mRowidTable = null;
      }
      mRowidObject = resultSet.getString("ROWID_OBJECT");
      if( resultSet.wasNull() ) {
         mRowidObject = null;
      }
      mRowidSystem = resultSet.getString("ROWID_SYSTEM");
      if( resultSet.wasNull() ) {
         mRowidSystem = null;
      }
      mPkeySrcObject = resultSet.getString("PKEY_SRC_OBJECT");
      if( resultSet.wasNull() ) {
         mPkeySrcObject = null;
      }
      
      // - treat empty string values as null
      if ((mRowId != null) && (mRowId.equals(""))) {
         mRowId = null;
      }
      if ((mRowidTask != null) && (mRowidTask.equals(""))) {
         mRowidTask = null;
      }
      if ((mRowidTable != null) && (mRowidTable.equals(""))) {
         mRowidTable = null;
      }
      if ((mRowidObject != null) && (mRowidObject.equals(""))) {
         mRowidObject = null;
      }
      if ((mRowidSystem != null) && (mRowidSystem.equals(""))) {
         mRowidSystem = null;
      }
      if ((mPkeySrcObject != null) && (mPkeySrcObject.equals(""))) {
         mPkeySrcObject = null;
      }
      
      // Going through the override rewrites mRowId with the same value. After markAsExisting, a
      // later commit returns at once until a setter changes a value.
      setPrimaryKey(mRowId.toString());
      this.markAsExisting();
      this.clearOldStatus();
   }

   /**
    * JDBC blob positions start at 1, so this copies the whole blob; a null blob gives null.
    */
   private byte[] byteArray(Blob blob) throws SQLException {

      // no blob, no bytes
      if (blob == null) {
         return null;
      }

      return blob.getBytes(1, (int) blob.length());
   }

   /**
    * The superclass key and mRowId are written together, so getRowId and getPrimaryKey agree after
    * this call. setRowId alone changes only the field.
    */
   public void setPrimaryKey(String primaryKey) {
      super.setPrimaryKey(primaryKey);
      mRowId = primaryKey;
   }

   // - implements externalizable interface
   // ----------------------------------------------------------------------------
   public void writeExternal(ObjectOutput out) throws IOException {
      // Superclass state is written first and then the six fields. readExternal must read them
      // back in exactly this order.
      super.writeExternal(out);
      out.writeObject(mRowId);
      out.writeObject(mRowidTask);
      out.writeObject(mRowidTable);
      out.writeObject(mRowidObject);
      out.writeObject(mRowidSystem);
      out.writeObject(mPkeySrcObject);
   }

   public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
      super.readExternal(in);
      // The casts expect the String or null written by writeExternal at the matching position.
      mRowId = (String)in.readObject();
      mRowidTask = (String)in.readObject();
      mRowidTable = (String)in.readObject();
      mRowidObject = (String)in.readObject();
      mRowidSystem = (String)in.readObject();
      mPkeySrcObject = (String)in.readObject();
   }

   // - public getters/setters
   public String getRowId() {
      return mRowId;
   }

   /**
    * The reference test skips the same instance, including both values being null. Otherwise a
    * null input or an unequal string is stored and marks the object changed. For example, setting
    * "A" when an equal "A" is held as another instance changes nothing.
    */
   public void setRowId(String inRowId) {
      if (inRowId != mRowId) {
         if (inRowId == null) {
            mRowId = inRowId;
            markAsChanged();
         } else if (!inRowId.equals(mRowId)) {
            mRowId = inRowId;
            markAsChanged();
         }
      }
   }

   public String getRowidTask() {
      return mRowidTask;
   }

   /**
    * Same change test as setRowId, so only a real difference moves the status to CHANGED.
    */
   public void setRowidTask(String inRowidTask) {
      if (inRowidTask != mRowidTask) {
         if (inRowidTask == null) {
            mRowidTask = inRowidTask;
            markAsChanged();
         } else if (!inRowidTask.equals(mRowidTask)) {
            mRowidTask = inRowidTask;
            markAsChanged();
         }
      }
   }

   public String getRowidTable() {
      return mRowidTable;
   }

   /**
    * Same change test as setRowId.
    */
   public void setRowidTable(String inRowidTable) {
      if (inRowidTable != mRowidTable) {
         if (inRowidTable == null) {
            mRowidTable = inRowidTable;
            markAsChanged();
         } else if (!inRowidTable.equals(mRowidTable)) {
            mRowidTable = inRowidTable;
            markAsChanged();
         }
      }
   }

   public String getRowidObject() {
      return mRowidObject;
   }

   /**
    * Same change test as setRowId.
    */
   public void setRowidObject(String inRowidObject) {
      if (inRowidObject != mRowidObject) {
         if (inRowidObject == null) {
            mRowidObject = inRowidObject;
            markAsChanged();
         } else if (!inRowidObject.equals(mRowidObject)) {
            mRowidObject = inRowidObject;
            markAsChanged();
         }
      }
   }

   public String getRowidSystem() {
      return mRowidSystem;
   }

   /**
    * Same change test as setRowId.
    */
   public void setRowidSystem(String inRowidSystem) {
      if (inRowidSystem != mRowidSystem) {
         if (inRowidSystem == null) {
            mRowidSystem = inRowidSystem;
            markAsChanged();
         } else if (!inRowidSystem.equals(mRowidSystem)) {
            mRowidSystem = inRowidSystem;
            markAsChanged();
         }
      }
   }

   public String getPkeySrcObject() {
      return mPkeySrcObject;
   }

   /**
    * Same change test as setRowId.
    */
   public void setPkeySrcObject(String inPkeySrcObject) {
      if (inPkeySrcObject != mPkeySrcObject) {
         if (inPkeySrcObject == null) {
            mPkeySrcObject = inPkeySrcObject;
            markAsChanged();
         } else if (!inPkeySrcObject.equals(mPkeySrcObject)) {
            mPkeySrcObject = inPkeySrcObject;
            markAsChanged();
         }
      }
   }

   /**
    * The message is built only when debug is enabled, so commit pays nothing otherwise. Each field
    * appears as COLUMN=value, or the word null for an unset field, inside square brackets after
    * the table name.
    */
   private void logObjectValues() {
      if (log.isDebugEnabled()) {
         StringBuffer msg = new StringBuffer();
         msg.append(C_REPOS_TASK_DATA);
         msg.append("[ ");

         msg.append("ROWID_TASK_DATA=");

         if (mRowId == null) {
            msg.append("null");
         } else {
            msg.append(mRowId.toString());
         }
         msg.append(' ');

         msg.append("ROWID_TASK=");

         if (mRowidTask == null) {
            msg.append("null");
         } else {
            msg.append(mRowidTask.toString());
         }
         msg.append(' ');

         msg.append("ROWID_TABLE=");

         if (mRowidTable == null) {
            msg.append("null");
         } else {
            msg.append(mRowidTable.toString());
         }
         msg.append(' ');

         msg.append("ROWID_OBJECT=");

         if (mRowidObject == null) {
            msg.append("null");
         } else {
            msg.append(mRowidObject.toString());
         }
         msg.append(' ');

         msg.append("ROWID_SYSTEM=");

         if (mRowidSystem == null) {
            msg.append("null");
         } else {
            msg.append(mRowidSystem.toString());
         }
         msg.append(' ');

         msg.append("PKEY_SRC_OBJECT=");

         if (mPkeySrcObject == null) {
            msg.append("null");
         } else {
            msg.append(mPkeySrcObject.toString());
         }
         msg.append(' ');

         msg.append("]");
         log.debug(msg.toString());
      }
   }

}
