package com.torsanor.cmx.server.datalayer.hierarchy;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObject;
import com.torsanor.cmx.server.datalayer.repository.ReposObjectUtil;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmForeignKey;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmPackage;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmProfile;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmSandbox;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposRelationshipObject;
import com.torsanor.cmx.server.datalayer.repository.query.ReposQuery;
import com.torsanor.cmx.server.datalayer.repository.query.ReposQueryGroup;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.quanotro.common.SipException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Deletes a sandbox with everything that was made for it: its relationship objects and HM
 * packages, and the MRM packages, queries, query group and relationship tables named after it.
 * The impact analysis finds these objects (and the profiles using the sandbox); the delete
 * removes them. Failures are kept as messages in the response instead of being thrown.
 */
class SandboxDeleter {

    private static final Logger log = Logger.getLogger(SandboxDeleter.class);

    private ConnectionData connData = null;
    private HmSandboxDeleteRequest request = null;
    private HmSandboxDeleteResponse response = new HmSandboxDeleteResponse();

    SandboxDeleter(ConnectionData connData, HmSandboxDeleteRequest request) {
        this.connData = connData;
        this.request = request;
    }

    HmSandboxDeleteResponse getDeleteResponse() {
        return response;
    }

    /**
     * Finds the objects that a delete of the sandbox touches. The master sandbox cannot be
     * deleted; asking for it gives an error and nothing else.
     */
    void impactAnalysis() throws SipException {
        ReposHmSandbox sandbox = request.getHmSandbox();
        if (sandbox.isMaster()) {
            response.addError("The master sandbox " + sandbox.getName() + " cannot be deleted.");
            return;
        }

        response.addProfiles(ReposHmProfile.getHmProfiles(connData, sandbox));

        List packages = new ArrayList();
        for (Iterator it = ReposPackage.getPackages(connData).iterator(); it.hasNext(); ) {
            ReposPackage curPackage = (ReposPackage) it.next();
            if (curPackage.getPhysicalName().startsWith(sandbox.getPackageNamePrefix())) {
                packages.add(curPackage);
            }
        }
        response.addPackages(packages);

        for (Iterator it = ReposQuery.getQueries(connData).iterator(); it.hasNext(); ) {
            ReposQuery curQuery = (ReposQuery) it.next();
            if (curQuery.getName() != null && curQuery.getName().startsWith(sandbox.getQueryNamePrefix())) {
                response.addQuery(curQuery);
            }
        }

        ReposQueryGroup queryGroup = ReposQueryGroup.getQueryGroupByName(connData, sandbox.getQueryGroupName());
        if (queryGroup != null) {
            response.addQueryGroup(queryGroup);
        }

        for (Iterator it = ReposTable.getTablesOfType(connData, TableType.BASE_OBJECT).iterator(); it.hasNext(); ) {
            ReposTable curTable = (ReposTable) it.next();
            if (curTable.getPhysicalName().startsWith(sandbox.getRelTableNamePrefix())) {
                response.addHmRelTable(curTable);
            }
        }
        log.debug("Impact of deleting " + sandbox + ": " + response);
    }

    /**
     * Deletes the objects found by the impact analysis, the sandbox's relationship objects and
     * HM packages, and then the sandbox. Nothing is deleted when the analysis gave errors, and
     * the sandbox is kept when a delete fails.
     */
    void deleteObjects() {
        if (response.hasErrors()) {
            return;
        }
        ReposHmSandbox sandbox = request.getHmSandbox();

        try {
            // The relationship types are shared with the other sandboxes, so only this sandbox's
            // usage rows go with its relationship objects; ReposRelationshipObject.delete would
            // inactivate the types themselves.
            DataAccessManager manager = new DataAccessManager(connData);
            List usage = ReposRelationshipObject.loadHmRelationshipObjects(connData, sandbox.getPrimaryKey());
            for (Iterator it = usage.iterator(); it.hasNext(); ) {
                ((DataObject) it.next()).markAsDeleted();
            }
            if (!usage.isEmpty()) {
                manager.commit(usage);
            }
            Iterator relObjIt = ReposRelationshipObject.getRelationshipObjectsInSandbox(connData,
                sandbox.getPrimaryKey()).iterator();
            while (relObjIt.hasNext()) {
                ReposRelationshipObject relObject = (ReposRelationshipObject) relObjIt.next();
                for (Iterator fkIt = relObject.getForeignKeys().iterator(); fkIt.hasNext(); ) {
                    ((ReposHmForeignKey) fkIt.next()).delete(connData);
                }
                relObject.getReposHmRelationshipObjectDataObject().markAsDeleted();
                manager.commit(relObject.getReposHmRelationshipObjectDataObject());
            }
            ReposHmPackage.deleteHmPackageDataObjects(connData, ReposHmPackage.getHmPackageDataObjects(connData, sandbox));
        } catch (Exception ex) {
            addError("Error deleting the hierarchy objects of " + sandbox, ex);
        }

        for (Iterator it = response.getPackages().iterator(); it.hasNext(); ) {
            ReposPackage curPackage = (ReposPackage) it.next();
            try {
                curPackage.delete(connData);
            } catch (Exception ex) {
                addError("Error deleting package " + curPackage.getPhysicalName(), ex);
            }
        }
        for (Iterator it = response.getQueries().iterator(); it.hasNext(); ) {
            ReposQuery curQuery = (ReposQuery) it.next();
            try {
                curQuery.delete(connData);
            } catch (Exception ex) {
                addError("Error deleting query " + curQuery.getName(), ex);
            }
        }
        for (Iterator it = response.getQueryGroups().iterator(); it.hasNext(); ) {
            ReposQueryGroup curGroup = (ReposQueryGroup) it.next();
            try {
                curGroup.delete(connData);
            } catch (Exception ex) {
                addError("Error deleting query group " + sandbox.getQueryGroupName(), ex);
            }
        }
        for (Iterator it = response.getHmRelTables().iterator(); it.hasNext(); ) {
            ReposTable curTable = (ReposTable) it.next();
            try {
                ReposObjectUtil.deleteDependentObjects(connData, curTable);
                curTable.delete(connData);
            } catch (Exception ex) {
                addError("Error deleting table " + curTable.getPhysicalName(), ex);
            }
        }

        if (!response.hasErrors()) {
            try {
                sandbox.delete(connData);
            } catch (Exception ex) {
                addError("Error deleting " + sandbox, ex);
            }
        }
    }

    private void addError(String message, Exception ex) {
        log.error(message, ex);
        response.addError(message + ": " + ex.getMessage());
    }
}
