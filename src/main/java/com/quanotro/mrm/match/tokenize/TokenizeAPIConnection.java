package com.quanotro.mrm.match.tokenize;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.util.BooleanUtil;
import com.quanotro.common.SipException;
import com.quanotro.mrm.match.cmxma.StripBase;
import com.quanotro.mrm.match.searcher.indexsearch.IndexManager;
import com.quanotro.mrm.util.LockUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * Class that does online tokenizing
 * 
 */
public class TokenizeAPIConnection
{
	/**
	 * Logger object
	 */
	private static final Logger log = Logger.getLogger(TokenizeAPIConnection.class.getName());
    
	/**
	 * Tokenize Object that performs tokenize
	 */
    private Tokenize tokenize=null;
    
    /**
     * Delete statement for _STRP table
     */
    private String deleteStmt=null;
    
    /**
     * Update statement to reset dirty ind
     */
    private String updateStmt=null;
	/**
	 * Repository Base Object being tokenized
	 */
    private ReposBaseObject baseObject=null;
    
    /**
     * Server name
     */
    private String server=null;
    
    /**
     * Schema name
     */
    private String schema=null;
    
    /**
     * Base Object Name
     */
    private String boName=null;
    
	/**
	 * Constructor prepares the statements and the tokenize object.
	 * 
	 * @param cd
	 * @param baseObject
	 * @throws SipException 
	 */
	public TokenizeAPIConnection(ConnectionData cd, ReposBaseObject baseObject) throws SipException {
		
	    // This connection is used only during construction and is released at the end. All later
	    // calls use the caller's connection.
	    Connection conn = cd.getDatabaseConnection();
	    try {
	    /**
	     * Set repository base object and other objects
	     */
	    this.baseObject = baseObject;
	    server= cd.getDatabaseServerName();
	    schema = cd.getDatabaseName();
	    // The strip table name is the physical name plus "_STRP". Both statements below bind only
	    // the rowid.
	    boName = baseObject.getPhysicalName();
	    
	    /**
	     * Setup start up variables
	     * Normal delete stmt
	     */
        deleteStmt = new StringBuilder().append("delete  from ")
                .append(baseObject.getPhysicalName())
                .append("_STRP ").append(" where rowid_object = ?")
                .toString();
        
	     /**
	      * Dirty indicator reset statement
	      */
	     updateStmt = new StringBuilder().append("update ")
	            .append(baseObject.getPhysicalName()).append(" set dirty_ind = 0 ")
	            .append(" where  dirty_ind = 1 ")
	            .append(" and rowid_object = ?")
	            .toString();
	     
	     /**
	      * Create the tokenize object that does tokenizing
	      */
	     tokenize=new Tokenize(conn,cd,null);
	     // The producer is prepared once per pooled object and reused for every tokenize call on
	     // it.
	     tokenize.tokenizeAPIPrepare(baseObject.getPhysicalName()+"_STRP",baseObject.getPrimaryKey());

	     /**
	      * This is important as the connection will be in a pool
	      */
	    } finally {
		 cd.endDatabaseConnectionQuietly(conn);
	    }
	}
	
	/**
	 * Close this connection.
	 */
	public void close()
	{

	}

	
	/**
	 * Deletes from strip table and from the lucene index
	 * 
	 * @param connection        user's connection to the database used for inserts and updates
	 * @param rowidObject
	 * @throws SipException
	 */
	public void delete(Connection connection,String rowidObject) throws SipException {
	    int deletedRows=0;
		PreparedStatement deletePS=null;
	    try {
		    log.debug(deleteStmt);
	     deletePS= connection.prepareStatement(deleteStmt);
         
         /*
          * Set the id to delete
          */
          deletePS.setString(1,rowidObject);     

          /*
          * The record will be in _STRP table
          */
	      deletedRows=deletePS.executeUpdate();
		    
	     } catch (SQLException e) {
		    e.printStackTrace();
		    // SQL failures are wrapped as SIP-16263, and the index is then left untouched.
		    throw new SipException("SIP-16263",e,null,e);
	    } finally {
	        if (deletePS != null) {
	            try { deletePS.close(); } catch (SQLException e) { e.printStackTrace(); }
	        }
	    }
	    log.debug("Number of rows deleted is "+ deletedRows);
	    
  	    /**
  	     * Only remove if index is enabled. remove record by record
  	     */
	    IndexManager indexManager = IndexManager.getIndexManager(server, schema,boName);
  	    // The Lucene delete happens only when the index is enabled, and is committed right away.
  	    // The strip-table delete is not committed here; the commit in updateDirty covers it.
  	    if (indexManager.isIndexEnabled()) {
  	    	log.debug("Starting to delete records from lucene index");
  	    	String[] rowidArray=new String [1];
  	    	int index=0;
  	    	rowidArray[0]=rowidObject;
  	    	// The count 1 matches the single-entry array.
  	    	indexManager.deleteDocuments(rowidArray,1);
  	    	log.debug("About to commit write to index");
  	    	indexManager.commitIndex();
  	    	log.debug("Finished deleting from lucene index");
  	    }
  	}

	/**
	 * Performs the tokenize
	 * 
	 * @param connection    user's connection to the database used for inserts and updates
	 * @param rowidObject
	 * @return strip count
	 * @throws SipException
	 */
	public int tokenize(Connection connection,String rowidObject) throws SipException {
		
		int stripCount=0;
		
		// Uses the same _STRP name as the constructor.
		stripCount=tokenize.doAPITokenize(connection, rowidObject,baseObject.getPhysicalName()+"_STRP");
		log.debug("Finished launch of external strip with strip count "+stripCount);
		return stripCount;
	}

	
	/**
	 * Updates dirty indicator
	 * 
	 * @param connection        user's connection to the database used for inserts and updates
	 * @param connectiondata    connectiondata object
	 * @param rowidObject
	 * @param rowidJobCtrl
	 * @param interactionId
	 * @throws SipException
	 */
	public void updateDirty(Connection connection,ConnectionData connectiondata,String rowidObject, String rowidJobCtrl, int interactionId) throws SipException
	{
		boolean apiBatchInterop = LockUtil.getApiBatchIterop( connectiondata, connection );
		// The lock is taken before the dirty reset. It is removed below only when batch interop is
		// on.
		String lockGroup = StripBase.applyLock(apiBatchInterop,connection,baseObject,false,"A",rowidJobCtrl,interactionId,
                StripBase.lockQuerySql(apiBatchInterop,connection,baseObject,rowidObject,false,true) );
		int updatedRows=0;
		PreparedStatement updatePS=null;

		try
		{
			/*
			 * Clear the dirty flag for this rowid
			 */			
			log.debug(updateStmt);
			updatePS= connection.prepareStatement(updateStmt);
	         
	         /*
	          * Set the id to update
	          */
	          updatePS.setString(1,rowidObject);

		      // Matches only rows with dirty_ind = 1, so an already-clean row updates 0 rows. SQL
		      // errors are printed and not rethrown, so lock removal and the commit still run.
		      updatedRows=updatePS.executeUpdate();
		      
		} catch (SQLException e)
		{
		    e.printStackTrace();
		} finally
		{
			if (updatePS != null) {
				try { updatePS.close(); } catch (SQLException e) { e.printStackTrace(); }
			}
		}
		log.debug("Number of rows updated is "+ updatedRows);
	    if (apiBatchInterop) {
	        LockUtil.removeLocks(connection, lockGroup,BooleanUtil.I_TRUE.intValue());
	      }	    
		try
		{
			// Commits all pending work on this connection, including the earlier strip delete. A
			// commit failure is wrapped as SIP-16263, like the strip delete's.
			connection.commit();
		} catch (SQLException e)
		{
			e.printStackTrace();
			throw new SipException("SIP-16263",e,null,e);
		}
		
	}
}
