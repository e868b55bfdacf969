package com.torsanor.cmx.server.datalayer.repository.hierarchy;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposHmRelObjectFksDataObject;
import com.torsanor.cmx.server.datalayer.hierarchy.QueryCriteriaHmFksOrderBySequence;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.constraint.ReposKeyConstraint;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Encapsulates a foreign key column that will get resolved itself into the related node object.
 * The foreignKey holds a reference to the ReposHmRelObjectFksDataObject.
 */
public class ReposHmForeignKey implements Comparable, Serializable {

    public static final long serialVersionUID = 1L;
    
	/** The foreignKeyDataObject stores the loaded ReposHmRelObjectFksDataObject. */
	private ReposHmRelObjectFksDataObject foreignKeyDataObject = null;
	
	private ReposKeyConstraint keyConstraint = null;

	/**
	 * Creates a new foreign key for the given data object.
	 */
	public ReposHmForeignKey(ReposHmRelObjectFksDataObject dataObject) {
		this.foreignKeyDataObject = dataObject;
	}
	
	/**
	 * Creates a new foreign key for the given data object and loads its key constraint.
	 */
	public ReposHmForeignKey(ConnectionData connData, 
			                 ReposHmRelObjectFksDataObject dataObject)
	               throws ReposException {
		// Keys built with the one-argument constructor have no key constraint, so getRelTable and
		// getChildNodeColumn fail on them.
		this(dataObject);
		
		// Load the key constraint which represents the foreign key:
		this.keyConstraint = ReposKeyConstraint.getConstraint(connData, dataObject.getRowidKeyConstraint());
		// Runs at construction, so a failing constraint lookup or table load stops the key from
		// being created at all.
		this.keyConstraint.loadTablesIntoConstraint(connData);
	}
	
	public int compareTo(Object that) {
		ReposHmForeignKey obj = (ReposHmForeignKey)that;
		// Orders keys by node sequence, matching the order getForeignKeysForRelationshipObject
		// loads them in. A non-ReposHmForeignKey argument throws ClassCastException, and a null
		// sequence on this key throws NullPointerException.
		return this.getNodeSeq().compareTo(obj.getNodeSeq());
	}
	
	/**
	 * Returns the foreignKeyDataObject which holds the information about this foreignKey (FK).
	 * @return Returns the foreignKeyDataObject which holds the information about this foreignKey (FK).
	 */
	public ReposHmRelObjectFksDataObject getForeignKeyDataObject() {
		return foreignKeyDataObject;
	}

	/**
	 * Returns the constraint which represents the foreign key relation.
	 * @return Returns the keyConstraint.
	 */
	public ReposKeyConstraint getKeyConstraint() {
		return keyConstraint;
	}
	
	/*
	 * Helping methods:
	 */
	
	public void commit(ConnectionData connData)
		   throws DataAccessException {
		DataAccessManager dam = new DataAccessManager(connData);
		dam.commit(this.foreignKeyDataObject);
	}
	
	public void delete(ConnectionData connData)
	       throws DataAccessException {
		// Marking alone is not stored; the commit below writes the deletion through a new
		// DataAccessManager.
		this.foreignKeyDataObject.markAsDeleted();
		this.commit(connData);
	}

	/**
	 * Returns the node sequence of the entry that has this foreign key.
	 * @return The sequence of the node that holds the foreignKeyDataObject.
	 */
	public Integer getNodeSeq() {
		return this.getForeignKeyDataObject().getSeq();
	}

	/**
	 * Returns the related (foreign) table that gets resolved using the foreign key.
	 * @return The related (foreign) table that gets resolved using the foreign key.
	 */
	public ReposTable getRelTable() {
		return this.getKeyConstraint().getConstraintTable();
	}

	/**
	 * Returns the first column of the foreign key that holds the node Id of the relation entry.
	 * @return The first column of the foreign key that holds the node Id of the relation entry.
	 */
	public ReposColumn getChildNodeColumn() {
		// The node Id column is taken to be the first constraint column; a constraint without
		// columns throws IndexOutOfBoundsException.
		return this.getKeyConstraint().getConstraintColumns().get(0);
	}

	/*
	 * Static methods:
	 */
	
	/**
	 * Loads all foreign keys for the given relationshipObject in ascending sequence order
	 * and creates for each foreignKeyDataObject the metadata object ReposHmForeignKey.
	 * Returns a List of all foreign keys in the correct foreignKey sequence.
	 */
	public static List getForeignKeysForRelationshipObject(ConnectionData connData, String rowid) 
           throws DataAccessException, ReposException {
		DataAccessManager dam = new DataAccessManager(connData);
		
		List resultList = new ArrayList();
		
		List fkList = dam.loadDataObjects(DataObjectType.HM_REL_OBJECT_FKS, 
				                          new QueryCriteriaHmFksOrderBySequence(rowid));
		// The list keeps the query's ascending sequence order. Each key loads its own constraint,
		// so a single failure aborts the whole call. No rows give an empty list.
		for (int i=0; i<fkList.size(); i++) {
			resultList.add(new ReposHmForeignKey(connData, (ReposHmRelObjectFksDataObject)fkList.get(i)));
		}
		
		return resultList;
	}
	
}
