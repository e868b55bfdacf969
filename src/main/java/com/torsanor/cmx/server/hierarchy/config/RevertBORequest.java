/*
 * Reverts hierarchy objects added through addHmObject, all inside one single transaction opened by
 * process. For each object it collects the key constraints to delete, collects the entity
 * foreign-key constraints to keep, clears the table's HM indicator where needed, and deletes the
 * object. After that loop, the collected constraints are deleted or committed, and the collected
 * tables are committed. If any step throws, the transaction is rolled back and pending DDL bulk
 * execution is cancelled. The transaction is ended in every case.
 */
package com.torsanor.cmx.server.hierarchy.config;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.SipRequest;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.repository.constraint.ReposKeyConstraint;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmForeignKey;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmObject;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposNodeObject;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposRelationshipObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.quanotro.common.SipException;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RevertBORequest extends SipRequest {
    /**
     * Collects objects in the order they are added; process reads the whole list and never clears
     * it.
     */
    private List hmObjects = new ArrayList();

    /**
     * Add a specific hm object to revert the datatables of.
     *
     * @param hmObject The hm object to add.
     */
    public void addHmObject(ReposHmObject hmObject) {
        hmObjects.add(hmObject);
    }

    /**
     * Returns the list of hm objects to revert the datatables of.
     *
     * @return A List of all the hm objects to revert.
     */
    public List getHmObjects() {
        // Returns the list itself, so changes a caller makes to it are seen by process.
        return hmObjects;
    }

    public void process(AbstractConnectionData connectionData) throws RemoteException, SipException {
        // Set only after every step has finished; the finally block checks it to decide whether to
        // roll back.
        boolean success = false;
        DataAccessManager dataAccessManager = new DataAccessManager(connectionData);

        try {
            // Called inside the try, so if the start itself throws, the finally block still rolls
            // back and ends the transaction.
            connectionData.startSingleTransaction();

            // We need to delete the HmObject, any relevant ReposKeyConstraints,
            // and the HM_IND on the tables.
            List constraints = new ArrayList();
            List entityConstraints = new ArrayList();
            List tables = new ArrayList();

            Iterator it = getHmObjects().iterator();
            while(it.hasNext()) {
                ReposHmObject hmObject = (ReposHmObject)it.next();

                boolean clearHmInd = true;
                if (hmObject instanceof ReposNodeObject) {
                    ReposNodeObject nodeObject = (ReposNodeObject)hmObject;
                    constraints.add(nodeObject.getNodeTypeConstraint());
                }
                else {
                    // Any object that is not a node object is cast as a relationship object.
                    ReposRelationshipObject relObject = (ReposRelationshipObject)hmObject;
                    constraints.add(relObject.getHierarchyConstraint());
                    constraints.add(relObject.getRelTypeConstraint());

                    // Foreign-key constraints go into a separate list because they are kept and
                    // committed, not deleted.
                    List foreignKeys = relObject.getForeignKeys();
                    Iterator iter = foreignKeys.iterator();
                    while (iter.hasNext()) {
                        ReposHmForeignKey hmForeignKey = (ReposHmForeignKey)iter.next();
                        entityConstraints.add(hmForeignKey.getKeyConstraint());
                    }

                    // For example, a relationship whose FK rel indicator is true gives clearHmInd
                    // false, so its table keeps its HM indicator and is not committed here.
                    clearHmInd = !relObject.getReposHmRelationshipObjectDataObject().getFkRelIndicator();
                }

                if (clearHmInd) {
                    hmObject.getTable().setHmIndicator(false);
                    tables.add(hmObject.getTable());
                }
                // Each constraint reference was collected before this delete, so it can still be
                // handled after the object is gone.
                hmObject.delete(connectionData);
            }

            Iterator itConstraints = constraints.iterator();
            while(itConstraints.hasNext()) {
                ReposKeyConstraint constraint = (ReposKeyConstraint)itConstraints.next();
                // Null entries in the list are skipped.
                if(constraint != null){
                    constraint.delete(connectionData);
                }
            }

            Iterator itConstraints1 = entityConstraints.iterator();
            while(itConstraints1.hasNext()) {
                ReposKeyConstraint constraint = (ReposKeyConstraint)itConstraints1.next();
                if (constraint != null) {
                    // These constraints stay in place but are no longer marked as system
                    // constraints.
                    constraint.setAsSystemConstraint(false);
                    constraint.commit(connectionData);
                }
            }

            Iterator tabIt = tables.iterator();
            while(tabIt.hasNext()) {
                ReposTable table = (ReposTable)tabIt.next();
                // Baseobjects will have the constraint relationships added to them.
                if (table instanceof ReposBaseObject)
                    table.populateTableRelationships(connectionData);
                // This commit saves the cleared HM indicator; base objects first have their
                // constraint relationships repopulated.
                table.commit(connectionData);
            }

            // mark this request as successful
            success = true;
        }
        finally {
            try {
                // if this request is a failure, attempt to rollback this request
                if(!success) {
                    // Roll back the data changes first, then cancel any DDL still queued for bulk
                    // execution.
                    connectionData.rollbackSingleTransaction();
                    dataAccessManager.cancelDdlBulkExecution();
                }
            }
            finally {
                // this transaction has ended
                connectionData.endSingleTransaction();
            }
        }
    }
}
