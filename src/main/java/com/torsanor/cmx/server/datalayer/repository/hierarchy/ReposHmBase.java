package com.torsanor.cmx.server.datalayer.repository.hierarchy;

import com.torsanor.cmx.server.admin.reliability.AdminTrustImpl;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataObject;
import com.torsanor.cmx.server.datalayer.data.Data;
import com.torsanor.cmx.server.datalayer.repository.ReposObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;
import com.quanotro.common.SipException;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;

import org.apache.log4j.Logger;

/**
 * Base class for a Quanotro repository object.
 * 
 */
public abstract class ReposHmBase implements ReposObject, Serializable, Comparable
{
   private static final Logger log = Logger.getLogger( ReposHmBase.class );

   /**
    * This stays null until setReferences is called. Lookups and removal treat null as having no
    * references.
    */
   private SortedSet refInfoObjs = null;
   
   /**
    * Save the repository object to the database.
    * @param connData database connection
    * @return ReposHmBase loaded object from database
    * @throws SipException 
    * @throws RemoteException 
    */
   public abstract ReposHmBase commit( ConnectionData connData ) throws SipException, RemoteException;
   
   /**
    * Delete the object from the database.
    * @param connData database connection
    * @throws RemoteException 
    * @throws SipException 
    */
   public abstract void delete( ConnectionData connData ) throws SipException, RemoteException;

   /**
    * Save the SortedSet of ReferenceInfo objects.
    * @param referenceInfoObjs SortedSet of ReferenceInfo objects
    */
   public void setReferences( SortedSet referenceInfoObjs )
   {
      // The caller's set is stored as is. removeReference later changes that same set.
      this.refInfoObjs = referenceInfoObjs;
   }
   
   /**
    * Get the Set of reference objects.
    * @return Set of ReferenceInfo objects
    */
   public SortedSet getReferences()
   {
      return this.refInfoObjs;
   }
   
   /**
    * Build a filtered set of references for the reference type.
    * @param referenceType reference type enum
    * @return SortedSet of ReferenceInfo objects of that type
    */
   public SortedSet getReferences( ReferenceInfo.ReferenceType referenceType )
   {
      return ReferenceInfo.getRefOfType( this.refInfoObjs, referenceType );
   }
   
   /**
    * Remove the reference object from the list.
    * @param referenceType reference type enum
    * @param objectRowid rowid of the referenced object
    * @return true if the reference was removed
    */
   public boolean removeReference( ReferenceInfo.ReferenceType referenceType, String objectRowid )
   {
      if ( this.refInfoObjs == null ) return false;
      
      // See if we have the reference that we are looking for
      Iterator refIt = this.refInfoObjs.iterator();
      // Only the first entry matching both type and rowid is removed. Removing it through the
      // iterator avoids ConcurrentModificationException.
      while ( refIt.hasNext() ) 
      {
         ReferenceInfo curInfo = (ReferenceInfo) refIt.next();
         if ( curInfo.getReferenceType().equals( referenceType ) && curInfo.getRowidObject().equals( objectRowid ) )
         {
            refIt.remove();
            
            return true;
         }
      }
      
      return false;
   }
   
   /**
    * Set the display value for the reference object.
    * @param referenceType reference type enum
    * @param objectRowid rowid of the referenced object
    * @param displayVal display value for the reference
    * @return true if the display value was set, else false
    */
   public boolean setReferenceDisplayValue( ReferenceInfo.ReferenceType referenceType, String objectRowid, String displayVal )
   {
      ReferenceInfo refInfo = getReferenceInfo( referenceType, objectRowid );
      if ( refInfo != null )
      {
         refInfo.setDisplayValue( displayVal );
         return true;
      }
      else
         return false;
   }

   /**
    * Find the reference we want in the list.
    * @param referenceType reference type enum
    * @param objectRowid rowid of the referenced object
    * @return matching ReferenceInfo, or null if none
    */
   public ReferenceInfo getReferenceInfo( ReferenceInfo.ReferenceType referenceType, String objectRowid )
   {
      if ( this.refInfoObjs == null ) return null;
      
      // See if we have the reference that we are looking for
      Iterator refIt = this.refInfoObjs.iterator();
      while ( refIt.hasNext() ) 
      {
         ReferenceInfo curInfo = (ReferenceInfo) refIt.next();
         if ( curInfo.getReferenceType().equals( referenceType ) && curInfo.getRowidObject().equals( objectRowid ) )
            return curInfo;
      }
      
      return null;
   }

   /**
    * Pattern for inactivating objects.  
    * @return String delete prefix
    */
   protected String getDeletePrefix()
   {
      // Two calls in the same millisecond produce the same prefix.
      return "Deleted at " + System.currentTimeMillis() + "ms ";
   }
   
   /**
    * Commit an RBO and capture the localized error message (if any).
    * @param connData connection info
    * @param reposPackage for the object
    * @param dataObject object to commit
    * @param objectLog identifies the ReposObject
    * @param columnUpdates list of Object[ColumnMetaData, OldValue, NewValue]
    * @throws SipException 
    * @throws RemoteException 
    * @throws DataAccessException
    */
   protected static void commitRbo( ConnectionData connData, ReposPackage reposPackage, 
         DataObject dataObject, Object objectLog, List columnUpdates ) throws SipException, RemoteException
   {
      // Generate a row id if this is a new RBO
      String rowid = null;
      String keyType = null;
      
      // A new record gets a freshly generated rowid with key type "SOURCE". An existing record is
      // addressed by its own rowid with key type "ROWID".
      if ( dataObject.isNew() )
      {
         rowid = Data.generateNewRowId( connData );
         keyType = "SOURCE";
      }
      else
      {
         rowid = dataObject.getPrimaryKey();
         keyType = "ROWID";
      }
      // Any non-null result data is treated as the error message. The last change date is updated
      // only when there is no such message.
      Object result = 
         new AdminTrustImpl().putRecord(connData, reposPackage, rowid, columnUpdates, keyType).getResultData();
      
      // Result should be the error message
      if ( result != null )
         throw new DataAccessException( "Error commiting " + objectLog + ". Message = " + result );

      // Update the last change date for the repository
      updateLastChangeDate( connData );
   }
   
   /**
    * Get the master Sandbox object and update the last change date for the
    * repository through it.
    * @param connData
    * @throws DataAccessException
    */
   private static void updateLastChangeDate( ConnectionData connData ) throws DataAccessException
   {
      // Update the last change time for the repository through the master sandbox
      ReposHmSandbox sandbox = null;
      // A failure to reach the master sandbox is logged and swallowed, so the object's own commit
      // still stands.
      try
      {
         sandbox = ReposHmSandbox.getMasterSandbox( connData );
      }
      catch ( DataAccessException ex )
      {
         log.error( "Error getting Sandbox used to update LAST_CHANGE_DATE", ex );
         return;
      }
      
      if ( sandbox == null )
      {
         log.error( "Unable to get Sandbox used to update LAST_CHANGE_DATE." );
         return;
      }

      // Force a date change for the object and commit it
      sandbox.getReposHmSandboxDataObject().forceUpdate();
      // Unlike the lookup above, a failure in this commit propagates to the caller of commitRbo.
      sandbox.commit( connData );
   }
}
