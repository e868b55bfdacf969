/*
 * Builds repository metadata for a table of type LINK tied to a parent table. It takes system
 * columns, indexes and foreign keys from a table adapter fetched once for that type and held
 * statically for all instances. Constructors that receive connection data update the adapter's
 * database type. When a parent is supplied it must pass the parent check. Deletion runs the
 * superclass delete inside one transaction, which is closed even when deletion throws.
 */
package com.torsanor.cmx.server.datalayer.repository.table;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.repository.ReposObject;
import com.torsanor.cmx.server.datalayer.repository.constraint.ReposKeyConstraint;

public class ReposLinkTable
  extends ReposTableWithParentAdapter
{
  private static org.apache.log4j.Category log = org.apache.log4j.Category.getInstance(ReposLinkTable.class);
  /**
   * Static, shared across instances; its database type is whatever the most recent constructor
   * with connection data set.
   */
  private static com.quanotro.mrm.repository.runtime.changes.tableadapters.TableAdapter tableAdapter = com.quanotro.mrm.repository.runtime.changes.tableadapters.TableAdapterUtil.getTableAdapter(com.torsanor.cmx.server.datalayer.TableType.LINK);
  
  private static final long serialVersionUID = 1L;
  
  public ReposLinkTable() {}
  
  public ReposLinkTable(com.torsanor.cmx.server.datalayer.access.ReposTableDataObject tableData, ConnectionData connectionData, ReposTable parentTableMeta)
    throws com.torsanor.cmx.server.datalayer.repository.ReposException
  {
    super(tableData, connectionData, parentTableMeta);
    if (connectionData != null)
    {
      tableAdapter.setDatabaseType(connectionData.getDatabaseType());
    }
    // Checks the inherited parentTable field, not the argument itself; a null parent is skipped.
    validateIsParentBaseObject(parentTable);
  }
  
  /**
   * This path performs no parent validation, and neither does setParentTable.
   */
  public ReposLinkTable(com.torsanor.cmx.server.datalayer.access.ReposTableDataObject tableData, ConnectionData connectionData)
    throws com.torsanor.cmx.server.datalayer.repository.ReposException
  {
    super(tableData, connectionData);
    if (connectionData != null)
    {
      tableAdapter.setDatabaseType(connectionData.getDatabaseType());
    }
  }
  
  /**
   * Leaves the adapter's database type unchanged; it is the constructor duplicate relies on.
   */
  public ReposLinkTable(com.torsanor.cmx.server.datalayer.access.ReposTableDataObject tableData)
  {
    super(tableData);
  }
  


  /**
   * Throws a ReposException when isParentTable refuses a non-null table; the message names the
   * parent's display name and this table's physical name.
   */
  private void validateIsParentBaseObject(ReposTable basetable)
    throws com.torsanor.cmx.server.datalayer.repository.ReposException
  {
    if (basetable == null)
    {
      return;
    }
    if (!isParentTable(basetable)) {
      throw new com.torsanor.cmx.server.datalayer.repository.ReposException("The base object \"" + parentTable.getDisplayName() + "\" isn't the parent of the staging table \"" + getPhysicalName() + '"', log);
    }
  }
  



  /**
   * The copy receives duplicated metadata, copied control adapter state and the fields from
   * populateTo. It shares the original's parent object without checking it again.
   */
  public ReposObject duplicate()
  {
    ReposLinkTable newMetaData = new ReposLinkTable((com.torsanor.cmx.server.datalayer.access.ReposTableDataObject)getMetaData().duplicate());
    

    duplicateControlAdapterState(this, newMetaData);
    populateTo(newMetaData);
    

    newMetaData.parentTable = parentTable;
    return newMetaData;
  }
  



  public com.torsanor.cmx.server.datalayer.TableType getType()
  {
    return com.torsanor.cmx.server.datalayer.TableType.LINK;
  }
  



  public void setParentTable(ReposTable parentTableMeta)
    throws com.torsanor.cmx.server.datalayer.repository.ReposException
  {
    super.setParentTable(parentTableMeta);
  }
  




  /**
   * No sequence is created for this type, only the adapter's system columns.
   */
  protected void addSystemColumns(com.torsanor.util.database.DatabaseType dbType)
    throws com.torsanor.cmx.server.datalayer.repository.ReposException
  {
    addSystemColumnFromTableAdapter(tableAdapter, dbType);
  }
  





  /**
   * Index commits all come before foreign key commits; a throwing commit leaves the later
   * constraints uncommitted.
   */
  protected void commitConstraints(ConnectionData connectionData)
    throws com.torsanor.cmx.server.datalayer.repository.ReposException
  {
    ReposKeyConstraint[] indexDefinitions = createIndexesFromAdapter(tableAdapter).toArray(new ReposKeyConstraint[0]);
    for (ReposKeyConstraint databaseIndex : indexDefinitions) {
      databaseIndex.commit(connectionData);
    }
    ReposKeyConstraint[] foreignKeyDefinitions = createForeignKeyConstraintsFromAdapter(tableAdapter, connectionData).toArray(new ReposKeyConstraint[0]);
    
    for (ReposKeyConstraint databaseForeignKey : foreignKeyDefinitions) {
      databaseForeignKey.commit(connectionData);
    }
  }
  






  /**
   * Casting requires a ConnectionDataDetails. The finally ends the transaction even if
   * super.delete throws, and a DataAccessException from start, delete or end is rethrown as a
   * ReposException.
   */
  public void delete(ConnectionData connectionData)
    throws com.torsanor.cmx.server.datalayer.repository.ReposException
  {
    try
    {
      ((ConnectionDataDetails)connectionData).startSingleTransaction();
      try
      {
        super.delete(connectionData);
      } finally {
        ((ConnectionDataDetails)connectionData).endSingleTransaction();
      }
    } catch (com.torsanor.cmx.server.datalayer.access.DataAccessException ae) {
      throw new com.torsanor.cmx.server.datalayer.repository.ReposException(ae, "Could not delete matched table due to a data access error.", log);
    }
  }
}
