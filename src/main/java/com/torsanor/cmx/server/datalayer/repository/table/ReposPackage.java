package com.torsanor.cmx.server.datalayer.repository.table;

import com.torsanor.cmx.server.ServerCache;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.ReposTableDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.query.QueryCriteriaQueryRowId;
import com.torsanor.cmx.server.datalayer.access.queries.table.QueryCriteriaExactMatchPackages;
import com.torsanor.cmx.server.datalayer.access.queries.table.QueryCriteriaMtips;
import com.torsanor.cmx.server.datalayer.access.queries.table.QueryCriteriaPackagesUsingQuery;
import com.torsanor.cmx.server.datalayer.access.queries.table.QueryCriteriaRootMtip;
import com.torsanor.cmx.server.datalayer.access.queries.table.QueryCriteriaTableByRowId;
import com.torsanor.cmx.server.datalayer.access.queries.table.QueryCriteriaTableByType;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposObject;
import com.torsanor.cmx.server.datalayer.repository.ReposRuntimeException;
import com.torsanor.cmx.server.datalayer.repository.ReposUtil;
import com.torsanor.cmx.server.datalayer.repository.match.ReposMatchColumn;
import com.torsanor.cmx.server.datalayer.repository.query.QueryColumnDescriptor;
import com.torsanor.cmx.server.datalayer.repository.query.ReposQuery;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.ObjectUtil;
import com.torsanor.util.database.DataType;
import com.torsanor.util.database.DatabaseType;
import com.torsanor.util.database.ddl.CreateViewBuilder;
import com.torsanor.util.database.ddl.DropViewBuilder;
import com.torsanor.util.database.sql.Column;
import com.torsanor.util.database.sql.SimpleColumn;
import com.quanotro.common.SipRuntimeException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Category;

/**
 * Repos table package. Packages are a logical view (implemented as database view) over
 * repos_table objects (along with their columns, queries and query columns).
 * 
 */
public class ReposPackage extends ReposTableWithParentAdapter implements ReposTableWithPackages {
   /**
    * Null until set or loaded by loadQueriesIntoPackages; most column methods require it to be
    * set.
    */
   public ReposQuery queryForPackage = null;
   /**
    * Cache for getHubStateColumn; it is only ever set, never cleared.
    */
   private ReposColumn hubStateIndColumn = null;
   /**
    * Cached answer of hasHubStateColumn; null means not yet computed.
    */
   private Boolean hasHubStateInd = null;

   private static Category log = Category.getInstance(ReposPackage.class);

   /**
    * Holds this package's related-package list; its getType and duplicate return null and are not
    * used by this class.
    */
   private ReposTableWithPackagesAdapter tableWithPackagesAdapter = 
      new ReposTableWithPackagesAdapter() {

         private static final long serialVersionUID = 1L;

         public TableType getType()
         {
            return null;
         }

         public ReposObject duplicate()
         {
            return null;
         }
   };

   private static final long serialVersionUID = 1L;

   
   /**
    * Default constructor
    */
   public ReposPackage()
   {
   }
   
   /**
    * Creates a package
    * @param tableDataObject the data object containing the package meta-data
    * @param connectionData necessary for the parent table
    * @param parentTable the parent table associated to this package
    * @throws ReposException
    */
   public ReposPackage(ReposTableDataObject tableDataObject, ConnectionData connectionData,
         ReposTable parentTable) throws ReposException
   {
      super(tableDataObject, connectionData, parentTable);
   }


   /**
    * Creates a package
    * @param tableDataObject the data object containing the package meta-data
    */
   public ReposPackage(ReposTableDataObject tableDataObject)
   {
      super(tableDataObject);
   }
   
  /**
    * Cleans out any existing columns and adds new columns to the package.
    * The new columns are derived off the select list of the package's query.
    * @param databaseType the database type used to create the columns
    * @throws ReposException
    */
   private void addColumnsToPackage(DatabaseType databaseType) throws ReposException {
      // The copy is taken before deleteAllColumns so that the lookup further down can still read
      // the previous columns' display names and read-only flags by physical name; taken after, it
      // would find nothing to carry over.
      ReposPackage oldPackage = (ReposPackage) duplicate();

      this.deleteAllColumns();
      
      log.debug("addColumnsToPackage 2 " + this.queryForPackage + " " 
         + this.queryForPackage.getColumnsInSelectListForPackage());
      Iterator<QueryColumnDescriptor> i = 
         this.queryForPackage.getColumnsInSelectListForPackage().iterator();
      while (i.hasNext()){
         QueryColumnDescriptor qc = i.next();

         ReposColumn selectListReposColumn = qc.getReposColumn();
         String physicalName = qc.getPhysicalName();
         ReposColumn pkgReposColumn = ReposColumn.createColumn(this , 
            physicalName, qc.getDisplayName(), qc.getDataType(), databaseType);
         pkgReposColumn.getMetaData().setDataLength(new Integer(qc.getLength()));
         pkgReposColumn.getMetaData().setDataScale(new Integer(qc.getScale()));
         pkgReposColumn.getMetaData().setDataPrecision(new Integer(qc.getPrecision()));

         if (selectListReposColumn != null) {
            pkgReposColumn.setParentColumn(selectListReposColumn);

            if (qc.isDirectMapping()) {
               // Base column metadata on the parent column, not the result set
               pkgReposColumn.getMetaData()
                  .setDataDefault(selectListReposColumn.getDataDefault());
               pkgReposColumn.getMetaData().setValidationIndicator(
                     BooleanUtil.asInteger(selectListReposColumn.isValidationEnabled()));
               pkgReposColumn.getMetaData().setIsNullable(
                     BooleanUtil.asInteger(selectListReposColumn.isNullable()));
               // Primary key is only valid for PUT
               boolean isColumnPrimaryKey =
                  queryForPackage.isPutSupported() && selectListReposColumn.isPrimaryKey();
               pkgReposColumn.getMetaData().setPrimaryKeyIndicator(BooleanUtil.asInteger(isColumnPrimaryKey));
               pkgReposColumn.getMetaData().setTrustIndicator(
                     BooleanUtil.asInteger(selectListReposColumn.isTrustEnabled()));
               pkgReposColumn.getMetaData().setMultipleValuesIndicator(
                     selectListReposColumn.getMetaData().getMultipleValuesIndicator());
               pkgReposColumn.getMetaData().setSystemIndicator(
                     BooleanUtil.asInteger(selectListReposColumn.isSystemColumn()));
               // retain the Client Facing ID checkbox in the Package's column
               pkgReposColumn.getMetaData().setExternalUidIndicator(
                  selectListReposColumn.getMetaData().getExternalUidIndicator());
               //retain the Displayable checkbox in the Package's column
               pkgReposColumn.getMetaData().setDisplayIndicator(
                  selectListReposColumn.getMetaData().getDisplayIndicator());
               //retain the Display Length in the Package's column
               pkgReposColumn.getMetaData().setDisplayLength(
                  selectListReposColumn.getMetaData().getDisplayLength());
            }
         }

         // This uses the override in this class, so when no old column has this physical name it
         // falls back to an old column whose parent column has that name, matched
         // case-insensitively.
         ReposColumn oldPkgCol = oldPackage.getColumnByPhysicalName(physicalName);
         if (oldPkgCol != null) {
            // Only the display name and the read-only flag survive a rebuild; every other
            // attribute comes from the query's select list.
            pkgReposColumn.getMetaData().setDisplayName(oldPkgCol.getDisplayName());
            pkgReposColumn.getMetaData().setReadOnlyIndicator(BooleanUtil.asInteger(oldPkgCol.isReadOnly()));
         }

         this.addColumnInSequence(pkgReposColumn);
      }
   }

   /**
    * Refreshes the columns list from a new list built off the query (does
    * not erase existing columns - keeps the same ones if they have the same
    * name, and deletes the ones that are not found to be still used in the
    * new list).
    * @param databaseType the database type used to create new columns
    * @return true if the columns were modified
    * @throws ReposException
    */
   private boolean refreshColumnsInPackage(DatabaseType databaseType) throws ReposException {
      boolean somethingWasUpdated = false;

      Set<ReposColumn> displayedReposColums = new HashSet<ReposColumn>();
      
      Iterator<QueryColumnDescriptor> i = 
         this.queryForPackage.getColumnsInSelectListForPackage().iterator();
      int seq = 1;
      while(i.hasNext()){
         QueryColumnDescriptor qc = i.next();
         String physicalName = qc.getPhysicalName();

         // The strict lookup ignores parent column names, so a column is reused only when its own
         // physical name matches the select list entry.
         ReposColumn pkgReposColumn = this.getColumnByStrictPhysicalName(physicalName);
         ReposColumn selectListReposColumn = qc.getReposColumn();
   
         if (pkgReposColumn != null) {

            //update length, precision, scale
            if (pkgReposColumn.getDataLength() != qc.getLength()) {
               pkgReposColumn.setDataLength(qc.getLength());
               somethingWasUpdated = true;
            }
            if (pkgReposColumn.getDataPrecision() != qc.getPrecision()) {
               pkgReposColumn.setDataPrecision(qc.getPrecision());
               somethingWasUpdated = true;
            }
            if (pkgReposColumn.getDataScale() != qc.getScale()) {
               pkgReposColumn.setDataScale(qc.getScale());
               somethingWasUpdated = true;
            }

            // For custom queries only length, precision, scale and display sequence are synced;
            // the parent link and the inherited flags are left as they are.
            if (selectListReposColumn != null && !this.queryForPackage.isCustom()) {
               // make sure the package column keeps the select list column as parent
               if (!pkgReposColumn.hasParentColumn() || 
                  !pkgReposColumn.getParentColumn().equals(selectListReposColumn))
                  {
                  pkgReposColumn.setParentColumn(selectListReposColumn);
               }

               if (qc.isDirectMapping()) {
                  boolean isColumnPrimaryKey;

                  if (pkgReposColumn.isValidationEnabled() != selectListReposColumn.isValidationEnabled()) {
                     pkgReposColumn.setValidationEnabled(selectListReposColumn.isValidationEnabled());
                     somethingWasUpdated = true;
                  }
                  if (pkgReposColumn.isNullable() != selectListReposColumn.isNullable()) { 
                     pkgReposColumn.setIsNullable(selectListReposColumn.isNullable());
                     somethingWasUpdated = true;
                  }
                   // Handle a difference between the two null values
                   if (!ObjectUtil.equalOrBothNull(pkgReposColumn.getDataDefault(),
                         selectListReposColumn.getDataDefault())) {
                      pkgReposColumn.setDataDefault(selectListReposColumn.getDataDefault());
                      somethingWasUpdated = true;
                   }
                  // Primary key is only valid for PUT
                  isColumnPrimaryKey = queryForPackage.isPutSupported() 
                     && selectListReposColumn.isPrimaryKey();
                  if (pkgReposColumn.isPrimaryKey() != isColumnPrimaryKey) {
                     pkgReposColumn.setPrimaryKey(isColumnPrimaryKey);
                     somethingWasUpdated = true;
                  }
                  if (pkgReposColumn.isTrustEnabled() != selectListReposColumn.isTrustEnabled()) {
                     pkgReposColumn.getMetaData()
                        .setTrustIndicator(BooleanUtil.asInteger(selectListReposColumn.isTrustEnabled()));
                     somethingWasUpdated = true;
                  }
                  if (pkgReposColumn.isUnique() != selectListReposColumn.isUnique()) {
                     pkgReposColumn.getMetaData().setMultipleValuesIndicator(
                        selectListReposColumn.getMetaData().getMultipleValuesIndicator());
                     somethingWasUpdated = true;
                  }
                  if (pkgReposColumn.isSystemColumn() != selectListReposColumn.isSystemColumn()) {
                     pkgReposColumn.getMetaData()
                        .setSystemIndicator(BooleanUtil.asInteger(selectListReposColumn.isSystemColumn()));
                     somethingWasUpdated = true;
                  }
                  // The client facing ID checkbox
                  if (pkgReposColumn.isExternalUid() != selectListReposColumn.isExternalUid()) {
                     pkgReposColumn.getMetaData().setExternalUidIndicator(
                        selectListReposColumn.getMetaData().getExternalUidIndicator());
                     somethingWasUpdated = true;
                  }
                  //The displayable checkbox
                  if (pkgReposColumn.isDisplayableColumn() != selectListReposColumn.isDisplayableColumn()) {
                     pkgReposColumn.getMetaData().setDisplayIndicator(
                        selectListReposColumn.getMetaData().getDisplayIndicator());
                     somethingWasUpdated = true;
                  }
                  // The Display Length
                  Integer pkgDispLen = pkgReposColumn.getMetaData().getDisplayLength();
                  Integer selConDispLen = selectListReposColumn.getMetaData().getDisplayLength();
                  // Display length rules: both null leaves it alone; a null package value takes
                  // the parent's; a package value with a null parent value is set to null; two
                  // values are compared by intValue, because != on two Integer objects compares
                  // references.
                  if ( (pkgDispLen != null) || (selConDispLen != null) ) {
                     if (pkgDispLen == null) {
                        pkgReposColumn.getMetaData().setDisplayLength(selConDispLen);
                        somethingWasUpdated = true;
                     } else {
                        if (selConDispLen == null || pkgDispLen.intValue() != selConDispLen.intValue()) {
                           pkgReposColumn.getMetaData().setDisplayLength(selConDispLen);
                           somethingWasUpdated = true;
                        }
                     }
                  }

               }
            }
            //update display sequence
            if (pkgReposColumn.getDisplaySequence() != seq) {
               pkgReposColumn.setDisplaySequence(seq);
               somethingWasUpdated = true;
            }
         } else {
            // Add new column to the package.
            pkgReposColumn = ReposColumn.createColumn(this, 
               physicalName, qc.getDisplayName(), qc.getDataType(), databaseType);
            // not a system column unless taken over from a directly mapped parent column
            pkgReposColumn.getMetaData().setSystemIndicator(BooleanUtil.I_FALSE);
            pkgReposColumn.getMetaData().setDataLength(new Integer(qc.getLength()));
            pkgReposColumn.getMetaData().setDataScale(new Integer(qc.getScale()));
            pkgReposColumn.getMetaData().setDataPrecision(new Integer(qc.getPrecision()));

            if (selectListReposColumn != null) {
               // New columns record only the parent column's rowid, whereas addColumnsToPackage
               // links the parent column object.
               pkgReposColumn.getMetaData().setParentColumnRowId(selectListReposColumn.getPrimaryKey());

               if (qc.isDirectMapping()) {
                  pkgReposColumn.getMetaData().setSystemIndicator(
                     BooleanUtil.asInteger(selectListReposColumn.isSystemColumn()));
                  pkgReposColumn.getMetaData().setDataDefault(
                     selectListReposColumn.getDataDefault());
                  pkgReposColumn.getMetaData().setValidationIndicator(
                     BooleanUtil.asInteger(selectListReposColumn.isValidationEnabled()));
                  pkgReposColumn.getMetaData().setIsNullable(
                     BooleanUtil.asInteger(selectListReposColumn.isNullable()));
                  // Primary key is only valid for PUT
                  boolean isColumnPrimaryKey = queryForPackage.isPutSupported() && selectListReposColumn.isPrimaryKey();
                  pkgReposColumn.getMetaData().setPrimaryKeyIndicator(BooleanUtil.asInteger(isColumnPrimaryKey));
               }
            }

            // seq is the 1-based position in the select list, so the third select list entry gets
            // sequence 3, and a reused column is renumbered to match.
            pkgReposColumn.getMetaData().setSequence(new Integer(seq));
            // New columns are writable only if the package is put enabled
            if(this.isPutEnabled()) {
               pkgReposColumn.setReadOnly(false);
            } else {
               pkgReposColumn.setReadOnly(true);
            }

            this.columns.add(pkgReposColumn);

            somethingWasUpdated = true;
         }

         // Every column produced by this refresh, whether reused or new, goes in this set;
         // membership uses ReposColumn's equals and hashCode.
         displayedReposColums.add(pkgReposColumn);
         seq++;
      }//end while loop

      // sort the columns in display sequence
      this.sortColumnsByDisplaySequence();

      // Check for deleted columns - they are no longer displayed 
      // but must be deleted from the package
      Iterator<ReposColumn> originalColumns = this.getColumns().iterator();
      while (originalColumns.hasNext()){
         ReposColumn col = originalColumns.next();
         
         if (!displayedReposColums.contains(col)) {
            this.deleteColumnFromPackage(col);
            somethingWasUpdated = true;
         }
      }
      
      // True when any attribute changed or a column was added or removed;
      // updatePackagesBasedOnQuery commits only in that case.
      return somethingWasUpdated;
   }
   
   
   private void markAllColumnsAsReadOnly()
   {
      Iterator<ReposColumn> i = this.getColumns().iterator();
      while (i.hasNext()){
         ReposColumn col = i.next();
         col.setReadOnly(true);
      }
   }
   private String[] getColumnRowidArray(){
      String [] columnRowids = new String[this.getColumns().size()];
      int i = 0;
      while(i < this.getColumns().size()){
         columnRowids[i] = this.getColumns().get(i).getPrimaryKey();
         i++;
      }
      return columnRowids;
   }
   
   
   private void deleteRelatedMatchColumns(ConnectionData connectionData) throws ReposException
   {
      ReposMatchColumn.deleteParentInterTableMatchColumns(
         connectionData, this, this.getColumnRowidArray());
   }
   
   /**
    * Compares two packages. They are compared by rowids only.
    * @return true if both objects have the same rowid, false otherwise
    */
   public boolean equals(Object theOtherPackage)
   {
      // Two packages are equal when their primary keys are equal; other objects fall back to the
      // superclass comparison.
      if (theOtherPackage instanceof ReposPackage){
         return this.getPrimaryKey().equals(((ReposPackage)theOtherPackage).getPrimaryKey());
      }
      else {
         return super.equals(theOtherPackage);
      }
   }

   
    /**
    * Override of the addParentTable method to register this package on the parent
    * if the parent can accept packages as dependant objects
    * @see com.torsanor.cmx.server.datalayer.repository.table.ReposTableWithParentAdapter#addParentTable(com.torsanor.cmx.server.datalayer.repository.table.ReposTable)
    */
   protected void addParentTable(ReposTable parentTable) throws ReposException
   {
      super.addParentTable(parentTable);
      // A parent that cannot hold packages is only logged, not rejected.
      if (this.parentTable instanceof ReposTableWithPackages){
         ((ReposTableWithPackages)this.parentTable).addRelatedPackage(this);
      }
      else {
         log.warn("can't set the package on parent table which is instance "
            +"of "+this.parentTable.getClass().getName()
            +": this_pk="+this.getPrimaryKey()
            +" parent_pk="+parentTable.getPrimaryKey());
      }
   }
   
   /** 
    * @see com.torsanor.cmx.server.datalayer.repository.ReposObject#duplicate()
    */
   public ReposObject duplicate() {
      ReposPackage newdupObject = new ReposPackage( 
            (ReposTableDataObject) this.getMetaData().duplicate());
      duplicateControlAdapterState(this, newdupObject);
      
      if (this.parentTable != null) {
         newdupObject.parentTable = (ReposTable) this.parentTable.duplicate();
      }
      this.populateTo(newdupObject);
      // The query object is shared, not copied, between the original and the duplicate. The parent
      // table, however, is duplicated.
      newdupObject.queryForPackage = this.queryForPackage;
      
      return newdupObject;
   }
    
    
    /**
     * Commits the package through the parent implementation only, without
     * creating or replacing the package's view.
     * @param connectionData the connection data to the repository database
     * @throws ReposException
     */
   public void commitParent(ConnectionData connectionData) throws ReposException {
      // Commits only the repository metadata; unlike commit, it neither creates nor replaces the
      // database view.
      super.commit(connectionData);
   }

   /** 
    * @see com.torsanor.cmx.server.datalayer.repository.table.ReposTable#commit(com.torsanor.cmx.server.datalayer.ConnectionData)
    */
   public void commit(ConnectionData connectionData) throws ReposException {
      log.debug("Committing package: " + this.getMetaData().getTableName());
      try 
      {
         ((ConnectionDataDetails) connectionData).startSingleTransaction();
         try
         {
            commitParent(connectionData);
   
            // Commit update the underlying DB view
            String viewSql;
   
            viewSql = this.queryForPackage.getSqlForPackage(connectionData);
            
            // The view is created or replaced only when the query yields non-blank SQL; otherwise
            // only the metadata is committed.
            if ( (viewSql != null) && (viewSql.trim().length() > 0) ) {
               // wasNew tells the builder whether this package was new before this commit.
               CreateViewBuilder.createOrReplace(connectionData, this.getPhysicalName(),
                  this.getMetaData().wasNew(), viewSql);
            }
         }
         finally
         {
            ((ConnectionDataDetails) connectionData).endSingleTransaction();
         }
      } 
      catch (DataAccessException e) 
      {
         throw new ReposException(e,
            "Couldn't commit package due to data access exception.", log);
      }
   }
   
   /** 
    * @see com.torsanor.cmx.server.datalayer.repository.table.ReposTable#delete(com.torsanor.cmx.server.datalayer.ConnectionData)
    */
   public void delete(ConnectionData connectionData) throws ReposException {
      log.debug("Deleting package: " + this.getMetaData().getTableName());
      try 
      {
         ((ConnectionDataDetails) connectionData).startSingleTransaction();
         try
         {
            // Match columns are deleted first, while the package still holds its columns, because
            // their rowids are read from the current column list.
            deleteRelatedMatchColumns(connectionData);
            super.delete(connectionData);
            
            DataAccessManager dam = new DataAccessManager(connectionData);
            try 
            {
               // The package metadata is already deleted at this point; a failed view drop is
               // logged and ignored because the view may never have been created.
               dam.executeDdl(new DropViewBuilder(this.getPhysicalName()));
            } 
            catch (DataAccessException e) 
            {
               // do nothing, just the view ddl exception
               log.warn("ignore DDL exception, the view might not have been there", e);
            }
         }
         finally
         {
            ((ConnectionDataDetails) connectionData).endSingleTransaction();
         }
      } 
      catch (DataAccessException e) 
      {
         throw new ReposException(e,
            "Couldn't delete package due to data access exception.", log);
      }
   }
   
   /**
    * @see com.torsanor.cmx.server.datalayer.repository.table.ReposTable#getType()
    */
   public TableType getType() {
      return TableType.PACKAGE;
   }
   
   /**
    * Gets the primary key column of the package.
    * It actually gets the package column which has the same parent as 
    * the primary key column of the package's parent table.
    * @return the package primary key column
    * @throws ReposException if we couldn't determine the primary key column
    */
   public ReposColumn getPrimaryKeyColumn() throws ReposException
   {
      // The key is the package column derived from the parent table's primary key column; the
      // parent must be present, or validateHasParent fails.
      this.validateHasParent();
      ReposColumn parentPKCol = this.parentTable.getPrimaryKeyColumn();
      
      Iterator<ReposColumn> i = this.getTableColumns().iterator();
      while (i.hasNext()){
         ReposColumn col = i.next();
         if(col.isChildOf(parentPKCol)){
            return col;
         }
      }
      throw new ReposException("Unable to determine the primary key column for the package.", log);
   }

   /**
    * Custom packages have no parent, so the key is the column flagged as primary key, and a
    * missing one is an error. Other packages defer to the parent-based lookup.
    */
   public ReposColumn getPrimaryKeyColumn(ConnectionData connectionData) throws ReposException
   {
      if(this.isCustomPackage(connectionData)){
         Iterator<ReposColumn> i = this.getTableColumns().iterator();
         while (i.hasNext()){
            ReposColumn col = i.next();
            if(col.isPrimaryKey()){
               return col;
            }
         }
         throw new ReposException("Unable to determine the primary key column for the package.", log);
      }
      else {
         return this.getPrimaryKeyColumn();
      }
   }
   
   /**
    * @see com.torsanor.cmx.server.datalayer.repository.table.ReposTable#hasPrimaryKeyColumn()
    */
   public boolean hasPrimaryKeyColumn() throws ReposException {
      this.validateHasParent();
      ReposColumn parentPKCol = this.parentTable.getPrimaryKeyColumn();
      
      Iterator<ReposColumn> i = this.getTableColumns().iterator();
      while (i.hasNext()){
         ReposColumn col = i.next();
         if(col.isChildOf(parentPKCol)){
            return true;
         }
      }
      return false;
   }

   /**
    * Verifies that the package has a parent and returns the package column whose
    * parent is the parent table's HUB_STATE_IND column.
    * @return the hub state indicator column of the package, or null if no package
    * column maps to the parent's hub state indicator column
    * @throws ReposException if the package does not have a parent, or if the
    * parent table has no hub state indicator column
    */
   public ReposColumn getHubStateColumn() throws ReposException {
      // Once found, the column is cached for the life of this object. A null result is not cached,
      // so it is looked up again on every call.
      if (this.hubStateIndColumn != null) {
         return this.hubStateIndColumn;
      }
      this.validateHasParent();
      // A parent without a HUB_STATE_IND column raises an exception here, while a parent whose
      // column has no matching package column returns null.
      ReposColumn parentHubStateCol = this.parentTable.getColumnByPhysicalName("HUB_STATE_IND");
      if(parentHubStateCol != null){
         this.hubStateIndColumn =  this.getColumnByParentRowId(parentHubStateCol.getPrimaryKey());
         return this.hubStateIndColumn;
      }
      throw new ReposException("Unable to determine the hub state column for the package.", log);
   }
   
   /** 
    * @see com.torsanor.cmx.server.datalayer.repository.table.ReposTable#getHubStateColumn(com.torsanor.cmx.server.datalayer.ConnectionData)
    */
   public ReposColumn getHubStateColumn(ConnectionData connectionData) throws ReposException
   {
      if (this.hubStateIndColumn != null) {
         return this.hubStateIndColumn;
      }
      if(this.isCustomPackage(connectionData)){
         Iterator<ReposColumn> i = this.getColumns().iterator();
         while (i.hasNext()){
            ReposColumn col = i.next();
            // Columns with no parent column are skipped. The parent name is compared exactly, so
            // the match is case-sensitive.
            if(col.getParentColumnId()==null){
               continue;
            }
            ReposColumn parent = col.getParentColumn(connectionData);
            if ("HUB_STATE_IND".equals(parent.getPhysicalName())) {
               this.hubStateIndColumn = col;
               break;
            }
         }
         // For a custom package with no matching column this returns null.
         return this.hubStateIndColumn;
      }
      else {
         return this.getHubStateColumn();
      }
   }
   
   /**
    * Verifies that the package has a hub state indicator column as a child of
    * a column in the parent table. 
    * @return true if the package contains a column that is a child of the 
    * parent's hub state indicator column, false otherwise
    * @throws ReposException if the package did not have a parent
    */
   public boolean hasHubStateColumn() throws ReposException {
      // Both answers are cached, including false, so later calls skip the parent lookup.
      if (this.hasHubStateInd != null){
         return this.hasHubStateInd.booleanValue();
      }
      this.validateHasParent();
      ReposColumn parentHubStateCol = this.parentTable.getColumnByPhysicalName("HUB_STATE_IND");
      if(parentHubStateCol == null){
         this.hasHubStateInd = new Boolean(false);
         return false;
      }
      
      Iterator<ReposColumn> i = this.getTableColumns().iterator();
      while (i.hasNext()){
         ReposColumn col = i.next();
         if(col.isChildOf(parentHubStateCol)){
            this.hasHubStateInd = new Boolean(true);
            return true;
         }
      }
      this.hasHubStateInd = new Boolean(false);
      return false;
   }
    
    
   /**
    * @see com.torsanor.cmx.server.datalayer.repository.table.ReposTable#addSystemColumns(com.torsanor.util.database.DatabaseType)
    */
   protected void addSystemColumns(DatabaseType databaseType) throws ReposException {
      // Package do not need system columns
   }

   /** 
    * @see com.torsanor.cmx.server.datalayer.repository.table.ReposTable#generateCreateTableDdl()
    */
   protected boolean generateCreateTableDdl() {
      // Package have no DDL
      return false;
   }

   /** 
    * @see com.torsanor.cmx.server.datalayer.repository.table.ReposTable#addColumnToTable(java.lang.String, java.lang.String, com.torsanor.util.database.DataType, com.torsanor.util.database.DatabaseType)
    */
   public ReposColumn addColumnToTable(String physicalName, String displayName, DataType dataType,
      DatabaseType databaseType) throws ReposException {
      // Package columns come only from the query's select list, so direct edits are refused.
      throw new ReposException("You cannot add columns to a package, only to a table.", log);
   }
   
   /** 
    * @see com.torsanor.cmx.server.datalayer.repository.table.ReposTable#addColumnToTable(int, java.lang.String, java.lang.String, com.torsanor.util.database.DataType, com.torsanor.util.database.DatabaseType)
    */
   public ReposColumn addColumnToTable(int displaySequence, String physicalName, String displayName,
      DataType dataType, DatabaseType databaseType) throws ReposException {
      throw new ReposException("You cannot add columns to a package, only a table.", log);
   }
   
   /** 
    * @see com.torsanor.cmx.server.datalayer.repository.table.ReposTable#deleteColumnFromTable(com.torsanor.cmx.server.datalayer.repository.table.ReposColumn)
    */
   public void deleteColumnFromTable(ReposColumn column) throws ReposException {
      throw new ReposException("You cannot delete columns from a package, only a table.", log);
   }

   /**
    * Deletes a column in a package.
    * This is only internal to the "refresh column method".
    * It is used to remove the column from the old column list.
    * @param column the column to be deleted
    * @throws ReposException
    */   protected void deleteColumnFromPackage(ReposColumn column) throws ReposException {
      // This bypasses this class's refusing override and calls the table implementation directly.
      super.deleteColumnFromTable(column);
    }
    
   /**
    * @see com.torsanor.cmx.server.datalayer.repository.ReposObject#getDependentObjects(com.torsanor.cmx.server.datalayer.ConnectionData)
    */
   public List<ReposObject> getDependentObjects(ConnectionData connectionData) throws ReposException {
      return ReposQuery.getQueriesUsingTable(connectionData, this);
   }
   
   /**
    * @see com.torsanor.cmx.server.datalayer.repository.table.ReposTable#getColumnByPhysicalName(java.lang.String)
    */
   public ReposColumn getColumnByPhysicalName(String columnPhysicalName)
   {
      ReposColumn col = super.getColumnByPhysicalName(columnPhysicalName);
      // The fallback applies only when a parent table is set. It returns the first column whose
      // parent's physical name matches.
      if(col==null&&parentTable!=null){
         //in this case, we look for column based on its parent column's name
         //we could have the syntax: select uid.ssn_val as ssn from VC_SBR_SSN_UID uid
         //then column uid.ssn_val as ssn was linked with parent column ID of SSN_VAL  
         try {
            Iterator<ReposColumn> itt = this.columns.iterator();
            while(itt.hasNext()){
               col = itt.next();
               if(col.hasParentColumn()){
                  ReposColumn pcol = col.getParentColumn();
                  if(pcol!=null&&pcol.getPhysicalName().equalsIgnoreCase(columnPhysicalName)){
                     return col;
                  }
               }
            }
         } catch (ReposException e) {
            //the parent column could not be read, so no column is returned
            log.warn("Unable to look up the parent column for column name " + columnPhysicalName, e);
            return null;
         }
         // No column matched by its own name or by its parent's name.
         return null;
      }
      return col;
   }
   
   /**
    * Gets a column by its own physical name only, without looking at parent columns.
    * @param columnPhysicalName the physical name of the column
    * @return the matching column, or null
    */
   public ReposColumn getColumnByStrictPhysicalName(String columnPhysicalName)
   {
      return super.getColumnByPhysicalName(columnPhysicalName);
   }

   /**
    * Retrieves a column matching the specified parent column id
    * @param recordId the id of the column in the package parent's table
    * @return  the column in the package that maps to the specified parent column id
    */
   public ReposColumn getColumnByParentRowId(String recordId)
   {
      Iterator<ReposColumn> i = columns.iterator();
      while(i.hasNext()){
         ReposColumn col = i.next();
         //the stored rowid may carry trailing spaces
         String pId = col.getMetaData().getParentColumnRowId();
         // The rowid stored on the column is trimmed before comparing. recordId must not be null.
         if(pId!=null)
            pId = pId.trim();
         if(recordId.equals(pId))
         return col;
      }
      return null;
   }
   
   /**
    * Builds a Column metadata array that can be used as a select list to select
    * all the columns in this package from any table, aliased as if they were
    * part of the package.
    * @return a column[] that can be used in the select list for a query to
    * simulate this package's column list
    */
   public Column[] buildPackageSimulatingSelectList()
   {
      return buildPackageSimulatingSelectList(null);
   }
   
   /**
    * Builds a Column metadata array that can be used as a select list to select
    * all the columns in this package from any table, aliased as if they were
    * part of the package.
    * @param targetTable the repos table on which the select list must be built;
    * if null the columns are not qualified by a table name
    * @return a column[] that can be used in the select list for a query to
    * simulate this package's column list
    */
   public Column[] buildPackageSimulatingSelectList(ReposTable targetTable)
   {
      try
      {
         // This sorts the package's own column list in place as a side effect.
         this.sortColumnsByDisplaySequence(); 
         List<SimpleColumn> selectListArray = new ArrayList<SimpleColumn>();
         
         Iterator<ReposColumn> i = this.getColumns().iterator();
         while (i.hasNext())
         {
            ReposColumn col = i.next();
            String parentColPhysicalName = null;
            if (col.hasParentColumn())
            {
               parentColPhysicalName = col.getParentColumn().getPhysicalName();
            }
            
            // Columns without a parent, or whose parent column is missing from targetTable, are
            // left out, so the array can be shorter than the column list.
            if ( (targetTable != null)
                  && (targetTable.getColumnByPhysicalName(parentColPhysicalName) == null) )
            {
               // The target table does not have the column
               parentColPhysicalName = null;
            }
            
            if (parentColPhysicalName != null)
            {
               SimpleColumn scol = new SimpleColumn(
                     (targetTable == null) ? "" : targetTable.getPhysicalName(),
                     parentColPhysicalName);
               // Each entry selects the parent column under the package column's name; for
               // example, parent SSN_VAL is aliased as SSN.
               scol.setAlias(col.getPhysicalName());
               
               selectListArray.add(scol);
            }
         }

         Column[] selectListColumnArray = selectListArray.toArray(new Column[0]);
         
         return selectListColumnArray;
      }
      catch (ReposException e)
      {
         // A failed parent-column lookup is rethrown unchecked, with the package and target table
         // keys as context.
         throw new ReposRuntimeException("Couldn't determine the parent column of this package's column, "
               + "so cannot build simulating SELECT list",
               this.getPrimaryKey()+" targetTable="+((targetTable == null) ? null : targetTable.getPrimaryKey()),e);
      }
   }
 
   /**
    * Gets the query for this package
    * @return the query for this package
    */
   public ReposQuery getQueryForPackage()
   {
      return this.queryForPackage;
   }

   /**
    * Sets a new query for this package, and rebuilds the package's columns
    * based off the query's select list.
    * This is used when the package is first created.
    * @param newQuery the "packages query" to be set as this package's "package query", which determines
    * the columns in this package
    * @throws ReposException
    */
   public void setQueryForPackage(ReposQuery newQuery, DatabaseType databaseType) throws ReposException
   {
      log.debug("Setting query \"" + newQuery.getName() + "\" in package \"" + this.getDisplayName() + "\"");
      
      // The query must be assigned before addColumnsToPackage, which reads the select list from
      // this field.
      this.queryForPackage = newQuery;
      this.getMetaData().setPackageQueryRowId(this.queryForPackage.getPrimaryKey());
      
      if (!this.queryForPackage.isCustom())
      {
         // a non-custom query gives the package its parent table
         this.setNewParentTable(newQuery.getPrimaryTable());
      }
      else 
      {
         // A custom query leaves the package without a parent table, so parent-based lookups such
         // as getPrimaryKeyColumn() cannot be used for it.
         this.getMetaData().setParentRowId(null);
      }
      
      this.addColumnsToPackage(databaseType);
      
      // This runs after the columns are rebuilt so that setPutEnabled(false) also marks the new
      // columns read only; run earlier, the new columns would keep their default flag.
      if (this.isPutEnabled() && !canQueryBeUsedWithPutEnabledPackage(this.queryForPackage))
      {
         this.setPutEnabled(false);
      }
   }
   
   /**
    * Updates the columns in a package based off the select list of the package's query.
    * The columns added to the package do not replace the existing columns in the
    * package.
    * This is used when the package is edited.
    * @param newQuery the "packages query" to be set as this package's "package query", which determines
    * the columns in this package
    * @return true if the package's data (including columns) have been modified
    * @throws ReposException
    */
   public boolean updateQueryForPackage(ReposQuery newQuery, DatabaseType databaseType) throws ReposException
   {
      // Refresh the package's columns when its query has changed, 
      // or its underlying table has changed.

      log.debug("Setting query \"" + newQuery.getName() + "\" in package \"" + this.getDisplayName() + "\"");
      
      boolean somethingRealWasUpdated = false;
      
      // This compares against the stored rowid before it is overwritten below; the stored rowid
      // must not be null here.
      if (!this.getMetaData().getPackageQueryRowId().equals(newQuery.getPrimaryKey())){
         somethingRealWasUpdated = true;
      }
      
      this.queryForPackage = newQuery;
      this.getMetaData().setPackageQueryRowId(this.queryForPackage.getPrimaryKey());

      // A package with no parent row id, as left by setQueryForPackage for custom queries, always
      // reports a change, so it is always committed by updatePackagesBasedOnQuery.
      if(this.getParentRowId()==null){
         somethingRealWasUpdated = true;
      }
      else if (!this.getParentRowId().equals(this.queryForPackage.getPrimaryTable().getPrimaryKey())){
         somethingRealWasUpdated = true;
      }

      if (!this.queryForPackage.isCustom())
      {
         // a non-custom query gives the package its parent table
         this.setNewParentTable(newQuery.getPrimaryTable());
       }
      // The refresh runs after the parent table is set, and any change to the columns makes the
      // package count as updated.
      if(this.refreshColumnsInPackage(databaseType)){
         somethingRealWasUpdated = true;
      }
      // If the package is put enabled but its query no longer supports put,
      // put is disabled on the package.
      if(this.isPutEnabled() && !canQueryBeUsedWithPutEnabledPackage(this.queryForPackage)) {
         this.setPutEnabled(false);
         somethingRealWasUpdated = true;
      }
      
      return somethingRealWasUpdated;
   }
   
   /**
    * Gets whether the package can be used for PUT
    * @return true if it can be used to put, false otherwise
    */
   public boolean isPutEnabled()
   {
      return BooleanUtil.isTrue(this.getMetaData().getPutEnabledIndicator());
   }

   /**
    * Sets whether the package can be used for PUT; when disabled, all columns
    * are marked read only
    * @param putEnabledIndicator true if it can be used to put, false otherwise
    */
   public void setPutEnabled(boolean putEnabledIndicator)
   {
      this.getMetaData().setPutEnabledIndicator(BooleanUtil.asInteger(putEnabledIndicator));
      
      // Disabling PUT marks every column read only; enabling it does not make any column writable
      // again.
      if (!this.isPutEnabled()){
         this.markAllColumnsAsReadOnly();
      }
   }
   
   /**
    * Gets whether the package is an exact match package (has exactly 
    * the same columns as the parent table)
    * @return true if it is an exact match package
    */
   public boolean isExactMatchPackage()
   {
      return this.getMetaData().getExactMatchPackageIndicator();
   }
   
   /**
    * Sets whether the package is an exact match package or not
    * (has exactly the same columns as the parent table)
    * @param exactMatchPackage true if it is an exact match package, 
    * false otherwise
    */
   public void setExactMatchPackage(boolean exactMatchPackage)
   {
      this.getMetaData().setExactMatchPackageIndicator(exactMatchPackage);
   }

   /**
    * @see com.torsanor.cmx.server.datalayer.repository.table.ReposTableWithPackages#hasRelatedPackageInfo()
    */
   public boolean hasRelatedPackageInfo()
   {
      return tableWithPackagesAdapter.hasRelatedPackageInfo();
   }


   /**
    * @see com.torsanor.cmx.server.datalayer.repository.table.ReposTableWithPackages#getRelatedPackages()
    */
   public List<ReposPackage> getRelatedPackages()
   {
      return tableWithPackagesAdapter.getRelatedPackages();
   }

   /**
    * @see com.torsanor.cmx.server.datalayer.repository.table.ReposTableWithPackages#loadRelatedPackages(com.torsanor.cmx.server.datalayer.ConnectionData)
    */
   public void loadRelatedPackages(ConnectionData connectionData) throws ReposException
   {
      tableWithPackagesAdapter.loadRelatedPackages(connectionData);
   }
   
   /**
    * @see com.torsanor.cmx.server.datalayer.repository.table.ReposTableWithPackages#addRelatedPackage(com.torsanor.cmx.server.datalayer.repository.table.ReposPackage)
    */
   public void addRelatedPackage(ReposPackage packageOnTable)
   {
      tableWithPackagesAdapter.addRelatedPackage(packageOnTable);
   }
   
   /**
    * Gets a package by name
    * @param connectionData the connection data to the database
    * @param packageName the name of the package to be retrieved
    * @return the repository package
    * @throws ReposException
    */
   public static ReposPackage getPackage(ConnectionData connectionData, String packageName)
         throws ReposException
   {
      ReposTable p = getTableByName(connectionData, packageName);
      if (p instanceof ReposPackage) {
         return (ReposPackage) p;
      } else {
         return null;
      }
   }

   /**
    * Gets a package by rowid
    * @param connectionData the connection data to the database
    * @param packageRowId the rowid of the package to be retrieved
    * @return the repository package
    * @throws ReposException
    */
   public static ReposPackage getPackageByRowId(ConnectionData connectionData, String packageRowId)
         throws ReposException
   {
      ReposTable p = getTableByRowId(connectionData, packageRowId);
      if (p instanceof ReposPackage) {
         return (ReposPackage) p;
      } else {
         return null;
      }
   }
   
   /**
    * Gets a repository package by package name, with parent packages eagerly loaded and cached.
    * @param connectionData the connection data to the repository
    * @param packageName the name of the package
    * @return the matching package (all parent packages are loaded recursively)
    * @throws SipRuntimeException if a matching package isn't found
    */
   public static ReposPackage getPackageByNameParentLoaded(ConnectionData connectionData, String packageName) {
      // Cached per connection and package name; a hit skips the lookup and the parent loading.
      ReposPackage result = (ReposPackage) 
         ServerCache.getServerCache().get("ReposPackage.getPackageByNameParentLoaded", connectionData, packageName);
      if (result != null) {
         return result;
      }
      
      // not in the cache, lookup
      try {
         ReposTable resultTable = ReposPackage.getTableByName(connectionData, packageName);
         if (resultTable == null) {
            // The error code differs for "not found", for "found but not a package" and, below,
            // for a repository failure.
            throw new SipRuntimeException("SIP-10062", (Object) packageName, (Object) null);
         } else if (false == resultTable instanceof ReposPackage) {
            throw new SipRuntimeException("SIP-10310", new String[]{connectionData.getDatabaseId(),
               packageName, resultTable.getClass().getName()},resultTable, null);
         }
         result= (ReposPackage) resultTable;
         // Parents are loaded before the package is cached, so a cached package always carries its
         // loaded parent chain.
         result.loadPackageParents(connectionData);
         // loaded, then cache
         result= (ReposPackage) ServerCache.getServerCache().put(
            "ReposPackage.getPackageByNameParentLoaded", 
            connectionData, result.getMetaData().getTableName(), result);
      } catch (ReposException e) {
         throw new SipRuntimeException("SIP-10061", packageName, null, e);
      }
      
      return result;
   }
   
   /**
    * Loads the package's parent packages (the package's parent table, and parent
    * tables of those parents recursively) if this package is not a custom package.
    * @param connectionData
    * @throws ReposException
    */
   public void loadPackageParents(ConnectionData connectionData) throws ReposException {

      // Recursion stops at a custom package, which has no parent, or at a parent that is not
      // itself a package.
      if (this.isCustomPackage(connectionData)) {
         // stop the loop if the package is custom
         return;
      }

      // this package is not custom, continue to get the parent
      this.loadParentTable(connectionData);
      ReposTable table = this.getParentTable();
      if (table != null && table instanceof ReposPackage) 
      {
         ((ReposPackage)table).loadPackageParents(connectionData);
      }
   }

   /**
    * Creates a package based off a query's select list
    * @param connectionData the connection data to the database
    * @param displayName database display name of the package
    * @param physicalName database physical name of the package
    * @param query the query used by the package
    * @param putEnabled false to mark all the package's columns as read only
    * @return the created package
    * @throws ReposException
    */
   public static ReposPackage createPackageFromQuery(ConnectionData connectionData, String displayName,
         String physicalName, ReposQuery query, boolean putEnabled) throws ReposException
   {
      ReposPackage reposPackage = (ReposPackage) ReposTable.createTable(
         TableType.PACKAGE, physicalName, displayName, connectionData.getDatabaseType());
      reposPackage.setQueryForPackage(query, connectionData.getDatabaseType());
      // Only the column flags reflect putEnabled here; this method does not set the package's own
      // put-enabled indicator.
      if(!putEnabled)
         reposPackage.markAllColumnsAsReadOnly();
      return reposPackage;
   }
   
   /**
    * For each package, loads its query
    * @param connectionData the connection data to the database
    * @param packages the list of packages
    */
   public static void loadQueriesIntoPackages(ConnectionData connectionData, List<ReposPackage> packages)
         throws ReposException
   {
      log.debug("Loading queries into packages");
      
      // Returning early avoids running the query lookup with an empty rowid list.
      if (packages.isEmpty()) {
         return;
      }
      
      // Get the list of query RowIds
      Set<String> queryRowIds = new HashSet<String>();
      Iterator<ReposPackage> i = packages.iterator();
      while (i.hasNext())
      {
         ReposPackage rp = i.next();
         if ( (rp != null) && (rp.getMetaData() != null) ) 
         {
            String packageQueryRowid = rp.getMetaData().getPackageQueryRowId();
            if ( packageQueryRowid != null )
            {
               // Rowids are trimmed, and the set means packages sharing a query cause only one
               // lookup for it.
               queryRowIds.add(packageQueryRowid.trim());
            }
         }
      }

      // get queries
      List<ReposQuery> queries = ReposQuery.getQueriesWithTables(connectionData, 
         new QueryCriteriaQueryRowId(queryRowIds.toArray(new String[0])));
      
      // Map the queries by rowid
      Map<String, ReposQuery> queriesMap = ReposUtil.convertReposObjectListToMap(queries);
      
      // Now associate the appropriate query with each package            
      i = packages.iterator();
      while (i.hasNext())
      {
         ReposPackage rp = i.next();
         // Unlike the first loop, this assumes every package and its query rowid are non-null. A
         // package whose query is not found gets a null query.
         String packageQueryRowid = rp.getMetaData().getPackageQueryRowId().trim();
         rp.queryForPackage = queriesMap.get(packageQueryRowid);
      }
   }
   
      /**
    * For each package, loads its repos_table (parent)
    * @param connectionData the connection data to the database
    * @param packages the list of packages
    */
   public static void loadParentTablesIntoPackages(ConnectionData connectionData, List<ReposPackage> packages)
         throws ReposException
   {
      log.debug("Loading parent tables into packages");
      
      if (packages.isEmpty()) {
         return;
      }
      
      // Get the list of parent table RowIds
      Set<String> tableRowIds = new HashSet<String>();
      Iterator<ReposPackage> i;
      ReposPackage rp;
      
      for(i = packages.iterator();i.hasNext();){
         rp = i.next();
         if (rp.getMetaData().getParentRowId()!= null)
            tableRowIds.add(rp.getMetaData().getParentRowId().trim());
      }
      
      // get parent tables
      if (tableRowIds.isEmpty()) {
         return;
      }
      List<ReposTable> tables = (List<ReposTable>) ReposTable.getTables(connectionData, 
         new QueryCriteriaTableByRowId(tableRowIds.toArray(new String[0])));
      
      // Map the parent tables by rowid
      Map<String, ReposTable> tablesMap = ReposUtil.convertReposObjectListToMap(tables);
      
      // Now associate the appropriate table with each package            
      for(i = packages.iterator();i.hasNext();){
         rp = i.next();
         if (rp.getMetaData().getParentRowId() != null) {
            ReposTable parent = tablesMap.get(rp.getMetaData().getParentRowId().trim());
            if ( parent == null ) { 
               // There is no parent table anymore
               // - that may happen if the parent table is dropped
               // but its packages have not been deleted;
               // delete this package.
               // Delete needs to be done before removing from the packages collection
               rp.delete(connectionData);
               // The package is also removed from the caller's list, so the list can shrink.
               i.remove();
            } else {
               rp.setParentTable(parent);
            }
         }
      }
   }

   /**
    * Gets all packages
    * @param connectionData the connection data to the list
    * @return the list of packages
    */
   public static List<ReposPackage> getPackages(ConnectionData connectionData) throws ReposException
   {
      log.debug("Getting packages");
      
      List<ReposPackage> packages = (List<ReposPackage>) ReposTable.getTables(connectionData, 
            new QueryCriteriaTableByType(TableType.PACKAGE));
      
      // remove packages that has no query (we do not consider them as real packages)
      for ( Iterator<ReposPackage> i = packages.iterator(); i.hasNext(); ) 
      {
         ReposPackage thePackage = i.next();
         // Packages whose query rowid is null are dropped here; getPackagesWithQueries also drops
         // empty rowids.
         if (thePackage.getMetaData().getPackageQueryRowId() == null) {
            // a package without a query is not a real package.
            i.remove();
         }
      }
         
      return packages;
   }

   /**
    * Gets only packages that have queries associated to them.
    * @param connectionData the connection data to the list
    * @return the list of packages WITH queries attached
    */
   public static List<ReposPackage> getPackagesWithQueries(ConnectionData connectionData) throws ReposException
   {
      log.debug("Getting packages with queries");
      
      List<ReposPackage> packages = getPackages(connectionData);
      List<ReposPackage> packagesWithQuery = new ArrayList<ReposPackage>();
      for (Iterator<ReposPackage> i = packages.iterator(); i.hasNext(); ) 
      {
         ReposPackage thePackage = i.next();
         String queryRowid =  thePackage.getMetaData().getPackageQueryRowId();
         if ( (queryRowid != null) && (queryRowid.length() > 0) )  
         {
            packagesWithQuery.add(thePackage);
         }
      } 
      loadQueriesIntoPackages(connectionData, packagesWithQuery);
   
      return packagesWithQuery;
   }
   
   /**
    * Gets all packages based on the given query
    * @param connectionData the connection data to the list
    * @param query the query for which the packages are returned
    * @return the list of packages
    */
   public static List<ReposPackage> getPackagesBasedOnQuery(ConnectionData connectionData, ReposQuery query) throws ReposException
   {
      // These packages come back without their query loaded.
      List<ReposPackage> packages = (List<ReposPackage>) ReposTable.getTables(connectionData, 
            new QueryCriteriaPackagesUsingQuery(query.getPrimaryKey()));
      return packages;
   }

   /**
    * Gets all exact-match packages based on the given table
    * @param connectionData the connection data to the list
    * @param baseObject the base object for which the packages are returned
    * @return the list of packages
    */
   public static List<ReposPackage> getExactMatchPackages(ConnectionData connectionData, ReposTopObject baseObject) throws ReposException
   {
      List<ReposPackage> packages = (List<ReposPackage>) ReposTable.getTables(connectionData, 
            new QueryCriteriaExactMatchPackages(baseObject.getPrimaryKey()));
      loadQueriesIntoPackages(connectionData, packages);
      return packages;
   }
   /**
    * Lookups the packages which PUT enabled for the given table. 
    * @param connectionData
    * @param baseObject
    * @return the list of packages
    * @throws ReposException
    */
   public static List<ReposPackage> getMtips(ConnectionData connectionData, ReposTopObject baseObject) throws ReposException
   {
      List<ReposPackage> packages = (List<ReposPackage>) ReposTable.getTables(connectionData, 
            new QueryCriteriaMtips(baseObject.getPrimaryKey()));
      loadQueriesIntoPackages(connectionData, packages);
      return packages;
   }
   /**
    * Lookups the top level MDM input table package for a given base object.
    * @param connectionData
    * @param baseObject
    * @return the first matching package, or null if there is none
    * @throws ReposException
    */
   public static ReposPackage getRootMtip(ConnectionData connectionData, ReposTopObject baseObject) throws ReposException
   {
      List<ReposPackage> packages = (List<ReposPackage>) ReposTable.getTables(connectionData, 
            new QueryCriteriaRootMtip(baseObject.getPrimaryKey()));
      loadQueriesIntoPackages(connectionData, packages);
      if(packages.size()==0){
         return null;
      }
      else {
         // The first package in the order returned by the query criteria.
         return packages.get(0);
      }
   }   
   
   /**
    * Updates all packages based on the given query, refreshing the package's 
    * columns based off the select list of the package's query
    * @param connectionData the connection data to the list
    * @param updatedQuery the query on which all packages using it will be updated
    * @throws ReposException
    */
   public static void updatePackagesBasedOnQuery(
      ConnectionData connectionData, ReposQuery updatedQuery) throws ReposException
   {
      log.debug("Attempting to update any packages using the query \"" + updatedQuery.getName() + "\"");
      
      Iterator<ReposPackage> i = getPackagesBasedOnQuery(connectionData, updatedQuery).iterator();
   
      while (i.hasNext())
      {
         ReposPackage pkg = i.next();
         // package is only committed if it has been modified
         if (pkg.updateQueryForPackage(updatedQuery, connectionData.getDatabaseType())) {
            pkg.commit(connectionData);
         }
      }   
   }
   
   /**
    * Refreshes all packages based on the given query, refreshing the package's
    * columns based off the select list of the package's query and always
    * committing the package.
    * @param connectionData the connection data to the list
    * @param updatedQuery the query on which all packages using it will be updated
    * @throws ReposException
    */
   public static void refreshPackagesBasedOnQuery(
      ConnectionData connectionData, ReposQuery updatedQuery) throws ReposException
   {
      log.debug("Attempting to update any packages using the query \"" + updatedQuery.getName() + "\"");
      
      Iterator<ReposPackage> i = getPackagesBasedOnQuery(connectionData, updatedQuery).iterator();
   
      while (i.hasNext())
      {
         ReposPackage pkg = i.next();
         // package is committed whether or not it has been modified
         pkg.updateQueryForPackage(updatedQuery, connectionData.getDatabaseType());
         // The commit always runs, so the view is recreated even when nothing changed.
         pkg.commit(connectionData);
      }   
   }
   
   /**
    * Tells whether the specified query CAN be used with a package on which PUT 
    * is enabled.
    * @param queryToBeUsed the query to be used with a package on which PUT is enabled.
    * @return true if the specified query supports PUT, false otherwise
    * @throws ReposException
    */
   public static boolean 
   canQueryBeUsedWithPutEnabledPackage(ReposQuery queryToBeUsed) throws ReposException
   {
      // PUT is allowed exactly when the query supports it.
      return queryToBeUsed.isPutSupported();
   }
   
   /**
    * Determines if the package is a "Custom" package, loading its query first
    * if needed.
    * @return true if it is a custom query, false otherwise
    */
   public boolean isCustomPackage(ConnectionData conData) throws ReposException
   {
      // Only this package's query is loaded, and only when none is set yet.
      if(this.queryForPackage==null){
         ArrayList<ReposPackage> aList = new ArrayList<ReposPackage>();
         aList.add(this);
         loadQueriesIntoPackages(conData, aList);
      }
      return queryForPackage.isCustom();
   }
   
   /**
    * Determines if the package is a "Custom" package.
    * @return true if it is a custom query, false otherwise (also when no query is loaded)
    */
   public boolean isCustomPackage()
   {
      // Never loads anything: without a loaded query this reports false.
      return this.queryForPackage!=null&&this.queryForPackage.isCustom();
   }
   
   /**
    * Gets the topmost parent table, walking up the chain of parent tables and
    * loading each one's parent.
    * @param connectionData
    * @return the first table in the chain that is not itself a child table,
    * null if the package has no parent
    */
   public ReposTable getUltimateParentTable(ConnectionData connectionData)
   {
      ReposTable parentTable = null;
      ReposTableWithParentAdapter child = this;
      // The walk starts from this package's current parent without loading it. Each parent that
      // can itself have a parent is loaded before its own parent is read.
      while (true)
      {
         parentTable = child.getParentTable();
         if (parentTable instanceof ReposTableWithParentAdapter)
         {
            child = (ReposTableWithParentAdapter) parentTable;
            try
            {
               child.loadParentTable(connectionData);
            }
            catch (ReposException e)
            {
               // Load failures become unchecked, naming the table whose parent could not be
               // loaded.
               throw new SipRuntimeException("SIP-14283", child.getPhysicalName(), null, e);
            }
         }
         else
         {
            break;
         }
      }
      // This is the first parent that cannot have a parent of its own, or null if the chain ends
      // without one.
      return parentTable;
   }
}
