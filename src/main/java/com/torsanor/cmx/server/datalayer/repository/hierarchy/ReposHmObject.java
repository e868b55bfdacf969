package com.torsanor.cmx.server.datalayer.repository.hierarchy;

import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;

/**
 * Base class of the Hierarchy Manager objects that are backed by a base object table: node
 * objects (holding entities) and relationship objects (holding relationships).
 */
public abstract class ReposHmObject extends ReposHmBase
{
   private static final long serialVersionUID = 1L;

   /**
    * The base object that holds the records of this object. Null until the associated data is
    * loaded.
    */
   protected ReposBaseObject table = null;

   /**
    * The base object that holds the records of this object.
    * @return ReposBaseObject, or null if not loaded
    */
   public ReposBaseObject getTable()
   {
      return table;
   }

   /**
    * Can the package be used with this object? It must be defined on the table of this object,
    * and a package used for put must be put enabled. Subclasses add their own column checks.
    * @param pkg package to check
    * @param forPut true if the package is used to put records
    * @return true if the package can be used
    * @throws ReposException if the parent table of the package cannot be read
    */
   public boolean isValidPackage( ReposPackage pkg, boolean forPut ) throws ReposException
   {
      if ( pkg == null || this.table == null )
         return false;

      ReposTable parentTable = pkg.getParentTable();
      if ( parentTable == null || !parentTable.getPrimaryKey().trim().equals( this.table.getPrimaryKey().trim() ) )
         return false;

      if ( forPut && !pkg.isPutEnabled() )
         return false;

      return true;
   }
}
