/*
 * Implements AdminAuditMrm by creating a new DataAccessManager on the supplied connection for each
 * call. Select methods load data objects of one fixed type, optionally filtered by a single column
 * criterion, and save methods commit the given list as is. Every Throwable is passed to the
 * inherited handleException and the result is thrown. queryAudits also searches audit records by
 * building an AND of criteria from the non-null fields of an example object.
 */
package com.quanotro.mrm.server.audit;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteria;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.cmx.server.datalayer.access.ReposAuditDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.QueryCriteriaAllRows;
import com.torsanor.cmx.server.datalayer.access.queries.simple.QueryCriteriaCompound;
import com.torsanor.cmx.server.datalayer.access.queries.simple.QueryCriteriaIsNull;
import com.torsanor.cmx.server.datalayer.access.queries.simple.QueryCriteriaSimple;
import com.torsanor.cmx.server.datalayer.repository.system.ReposSystem;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.quanotro.common.SipException;
import com.quanotro.mrm.server.SipSessionBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * MRM Audit objects API implementation.
 */
public class AdminAuditMrmBean extends SipSessionBean implements AdminAuditMrm {

    private static final long serialVersionUID = 1L;

    public List selectAuditMQs(ConnectionData connectionData) throws SipException {
        try {
            DataAccessManager dam = new DataAccessManager(connectionData);
            return dam.loadDataObjects(DataObjectType.AUDIT_MQ);
        } catch (Throwable e) {
            throw handleException(e);
        }
    }

    public void saveAuditMQs(ConnectionData connectionData, List auditMQs) throws SipException {
        try {
            DataAccessManager dam = new DataAccessManager(connectionData);
            dam.commit(auditMQs);
        } catch (Throwable e) {
            throw handleException(e);
        }
    }

    public List selectAuditApiRequests(ConnectionData connectionData) throws SipException {
        try {
            DataAccessManager dam = new DataAccessManager(connectionData);
            return dam.loadDataObjects(DataObjectType.AUDIT_API_REQUEST);
        } catch (Throwable e) {
            throw handleException(e);
        }
    }

    public List selectAuditApiRequestsBySystem(ConnectionData connectionData, ReposSystem system) throws SipException {
        QueryCriteria query;
        // A null system does not mean all rows: it selects API requests whose ROWID_SYSTEM is
        // NULL.
        if (system != null) {
            // Matches on the system's primary key.
            query = new QueryCriteriaSimple("ROWID_SYSTEM", ComparisonOperator.EQUALS, system.getPrimaryKey());
        } else {
            query = new QueryCriteriaIsNull("ROWID_SYSTEM");
        }
        try {
            DataAccessManager dam = new DataAccessManager(connectionData);
            return dam.loadDataObjects(DataObjectType.AUDIT_API_REQUEST, query);
        } catch (Throwable e) {
            throw handleException(e);
        }
    }

    public void saveAuditApiRequests(ConnectionData connectionData, List auditApiRequests) throws SipException {
        try {
            DataAccessManager dam = new DataAccessManager(connectionData);
            dam.commit(auditApiRequests);
        } catch (Throwable e) {
            throw handleException(e);
        }
    }

    /**
     * A null component loads every audit property.
     */
    public List selectAuditProps(ConnectionData connectionData, String component) throws SipException {
        QueryCriteria query;
        // A non-null component matches RT_MSG_COMPONENT_NAME exactly, while null loads all rows.
        if (component != null) {
            query = new QueryCriteriaSimple("RT_MSG_COMPONENT_NAME", ComparisonOperator.EQUALS, component);
        } else {
            query = new QueryCriteriaAllRows();
        }
        try {
            DataAccessManager dam = new DataAccessManager(connectionData);
            return dam.loadDataObjects(DataObjectType.AUDIT_PROP, query);
        } catch (Throwable e) {
            throw handleException(e);
        }
    }

    public void saveAuditProps(ConnectionData connectionData, List auditProps) throws SipException {
        try {
            DataAccessManager dam = new DataAccessManager(connectionData);
            dam.commit(auditProps);
        } catch (Throwable e) {
            throw handleException(e);
        }
    }

    /**
     * Public entry point for example-based audit search; it wraps every failure through
     * handleException.
     */
    public List queryAudits(ConnectionData connectionData, ReposAuditDataObject query) throws SipException {
        try {
            DataAccessManager dam = new DataAccessManager(connectionData);
            return queryAudits(connectionData, dam, query);
        } catch (Throwable e) {
            throw handleException(e);
        }
    }

    /**
     * Uses rowidAudit as an exact match and component as a LIKE_ANYWHERE match, each only when
     * non-null. When both are null the list is empty, and null is passed on as the criteria.
     */
    private List queryAudits(ConnectionData cData, DataAccessManager dam, ReposAuditDataObject crit)
            throws SipException {
        List queryCrits = new ArrayList();
        addQueryCrit(crit, queryCrits, "ROWID_AUDIT", ComparisonOperator.EQUALS, crit.getRowidAudit());
        addQueryCrit(crit, queryCrits, "COMPONENT", ComparisonOperator.LIKE_ANYWHERE, crit.getComponent());
        return dam.loadDataObjects(DataObjectType.AUDIT, queryCriteriaCompound(queryCrits));
    }

    /**
     * Folds the list left to right, so [a, b, c] becomes AND(AND(a, b), c); the cast requires
     * every element to be a QueryCriteriaSimple.
     */
    private QueryCriteria queryCriteriaCompound(List queryCrits) {
        QueryCriteria query = null;
        if (queryCrits.isEmpty()) {
            return null;
        }
        for (Iterator iter = queryCrits.iterator(); iter.hasNext();) {
            QueryCriteriaSimple crit = (QueryCriteriaSimple) iter.next();
            if (query == null) {
                query = crit;
            } else {
                query = new QueryCriteriaCompound(LogicalOperator.AND, (QueryCriteriaBuilderForDatabase) query, crit);
            }
        }
        return query;
    }

    /**
     * Null values are left out, so fields that are not set on the example do not constrain the
     * search.
     */
    private void addQueryCrit(ReposAuditDataObject crit, List queryCrits, String columnName, ComparisonOperator op,
            String value) {
        if (value != null) {
            queryCrits.add(new QueryCriteriaSimple(columnName, op, value));
        }
    }

}
