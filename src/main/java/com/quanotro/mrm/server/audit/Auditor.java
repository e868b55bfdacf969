/*
 * Writes audit records and decides whether auditing, and XML capture, is on for an API request, an
 * MQ queue or a component/action pair. A caller sets the ConnectionData, calls one init method to
 * fill the shared AuditEnabled state, checks isEnabled, then calls insert or insertTX. Each insert
 * links the new row to the row id returned by the previous insert. Enablement lookups go through
 * the one-minute ServerCacheTimedOut cache and query the repository on a miss. Lookup failures are
 * logged and treated as disabled, so they never fail the caller.
 */
package com.quanotro.mrm.server.audit;

import com.torsanor.cmx.server.ServerCache;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteria;
import com.torsanor.cmx.server.datalayer.access.ReposAuditApiRequestDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposAuditDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposAuditMQDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposAuditPropDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.simple.QueryCriteriaCompound;
import com.torsanor.cmx.server.datalayer.access.queries.simple.QueryCriteriaSimple;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.system.ReposSystem;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.quanotro.common.SipException;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.xml.out.XMLObjectOutputStream;

import javax.ejb.CreateException;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

import org.apache.log4j.Logger;

/**
 * Instances keep state across calls: the default component, the connection, a lazily built data
 * manager, the enablement flags, the audit bean with its connection, and the last inserted row id.
 */
public class Auditor {

    private static final Logger log = Logger.getLogger(Auditor.class);

    public static final String DEBUG = "debug";
    public static final String INFO = "info";
    public static final String WARN = "warn";
    public static final String ERROR = "error";
    public static final String FATAL = "fatal";

    /**
     * Cache component names that keep the three kinds of enablement lookup apart in the shared
     * cache, so equal keys of different kinds never collide.
     */
    private static final String AUDIT_MRM_MQ = "audit.mrm.mq";
    private static final String AUDIT_API_REQUEST = "audit.api.request";
    private static final String AUDIT_PROP = "audit.prop";

    /**
     * This component and its Errors action name the audit_prop row that initApiRequestAndSystem
     * reads to decide whether errors are audited.
     */
    public static final String COMPONENT_SIF_API = "sif.api";
    public static final String ACTION_ERRORS_FOR_ANY_API = "Errors";
    public static final String COMPONENT_MRM_VERB = "mrm.verb";
    public static final String ACTION_ERRORS_FOR_ANY_VERB = "Errors";

    /**
     * Stamped onto any audit record that arrives without a component of its own.
     */
    private final String component;

    protected ConnectionData conn;
    private DataAccessManager dam;

    /**
     * Stays null until an init method runs, and every isEnabled variant returns false while it is
     * null.
     */
    private AuditEnabled enabled;

    /**
     * The bean and its connection are set together on the first insert and then reused. Whichever
     * of insert or insertTX runs first fixes the bean for this instance.
     */
    private Audit auditBean;
    private ConnectionData auditBeanConn;

    /**
     * Id returned by the most recent insert; it is copied into the next record so that successive
     * rows form a chain.
     */
    private String rowidAuditPrevious;

    public Auditor(String component) {
        super();
        this.component = component;
    }

    public void setConnectionData(ConnectionData conn) {
        this.conn = conn;
    }

    public ConnectionData getConnectionData() {
        return conn;
    }

    public void setDam(DataAccessManager dam) {
        this.dam = dam;
    }

    /**
     * A manager passed to setDam is used as is; otherwise one is built from conn on first use. A
     * null conn throws even when a manager was already set.
     */
    protected DataAccessManager dam() {
        if (conn == null) {
            throw new IllegalStateException("ConnectionData is null");
        }
        if (dam == null) {
            // called once on the first use.
            dam = new DataAccessManager(conn);
        }
        return dam;
    }

    /**
     * Writes through a plain AuditBean on the current connection. Any failure is rethrown as a
     * runtime exception carrying the record's XML as context.
     */
    public void insert(ReposAuditDataObject audit) {
        try {
            if (auditBean == null) {
                auditBean = new AuditBean();
                auditBeanConn = conn;
            }
            insert2(audit);
        } catch (Exception e) {
            throw SipRuntimeException.appendContext(Auditor.toString(audit), e);
        }
    }

    /**
     * Like insert, but the bean comes from the AuditLocal EJB lookup. If conn is null,
     * auditBeanConn stays null and insert2 then throws.
     */
    public void insertTX(ReposAuditDataObject audit) {
        try {
            if (auditBean == null) {
                auditBean = lookupAuditBean();
                // If we're running with DB transactions, audit through a
                // duplicate connection that has DB transactions turned off.
                if (conn != null && conn.isUseDBTx()) {
                    auditBeanConn = conn.duplicate();
                    auditBeanConn.setUseDBTx(false);
                } else {
                    auditBeanConn = conn;
                }
            }
            insert2(audit);
        } catch (Exception e) {
            throw SipRuntimeException.appendContext(Auditor.toString(audit), e);
        }
    }

    /**
     * Fills in defaults without overwriting values the caller set. For example, if the first
     * insert returns "A1", a second record with no previous id gets "A1", and the id returned for
     * it replaces "A1".
     */
    private void insert2(ReposAuditDataObject audit) throws SipException {
        if (audit.getComponent() == null) {
            audit.setComponent(component);
        }
        if (rowidAuditPrevious != null && audit.getRowidAuditPrevious() == null) {
            audit.setRowidAuditPrevious(rowidAuditPrevious);
        }
        if (auditBeanConn == null) {
            throw SipRuntimeException.createNotExternalized("Internal error. Unable to audit.", "connection is null", null);
        }

        rowidAuditPrevious = auditBean.insert(auditBeanConn, audit);
    }

    /***
     * For logging.
     */
    public static String toString(ReposAuditDataObject audit) {
        // Serializes the record under the root element AUDIT for use in log and exception text.
        return XMLObjectOutputStream.toXml("AUDIT", audit);
    }

    /***
     * Only valid after insert was called.
     */
    public String getRowidPreviousAudit() {
        return rowidAuditPrevious;
    }

    /**
     * Narrows the JNDI result to the local home and creates a bean from it; naming and creation
     * errors become runtime exceptions.
     */
    protected Audit lookupAuditBean() {
        try {
            InitialContext icx = new InitialContext();
            AuditLocalHome home = (AuditLocalHome) PortableRemoteObject.narrow(icx.lookup("java:comp/env/ejb/AuditLocal"),
                    AuditLocalHome.class);
            return home.create();
        } catch (NamingException e) {
            throw SipRuntimeException.createNotExternalized("JNDI error looking up Audit EJB", null, e);
        } catch (CreateException e) {
            throw SipRuntimeException.createNotExternalized("Failed creating Audit EJB", null, e);
        }
    }

    public boolean isEnabled() {
        return enabled != null && enabled.enabled;
    }

    public boolean isEnabledWithXml() {
        return enabled != null && enabled.enabledWithXml;
    }

    /**
     * With error true, an error-only setting also counts. Given enabled false and errorEnabled
     * true, this returns true for errors and false otherwise.
     */
    public boolean isEnabled(boolean error) {
        return enabled != null && (enabled.enabled || (error && enabled.errorEnabled));
    }

    public boolean isEnabledWithXml(boolean error) {
        return enabled != null && (enabled.enabledWithXml || (error && enabled.errorEnabledWithXml));
    }

    /**
     * Sets the flags directly and skips the cache; the error flags are left false.
     */
    public void initEnabled(boolean enabled, boolean enabledWithXml) {
        this.enabled = new AuditEnabled(enabled, enabledWithXml);
    }

    /***
     * Call isEnabled after this call succeeds and before attempting to audit the transaction.
     */
    public void initApiRequestAndSystem(String apiRequest, String rowidFromSystem) {
        // The key joins the API name and the trimmed system id, so "Get" with "S1" gives "GetS1".
        // With a null system the key is the API name alone, and the query leaves out the system
        // criterion.
        try {
            String cacheKey;
            if (rowidFromSystem == null) {
                cacheKey = apiRequest;
            } else {
                rowidFromSystem = rowidFromSystem.trim();
                cacheKey = apiRequest + rowidFromSystem;
            }
            ServerCache cache = ServerCacheTimedOut.getServerCacheTimedOut();
            // A missing or timed-out entry comes back as null, which forces a reload from the
            // repository.
            enabled = (AuditEnabled) cache.get(AUDIT_API_REQUEST, conn, cacheKey);
            if (enabled == null) {
                ReposAuditApiRequestDataObject config = loadAuditApiRequest(apiRequest, rowidFromSystem);
                if (config == null) {
                    enabled = new AuditEnabled(false, false);
                } else {
                    enabled = new AuditEnabled(true, config.getXmlIndicator());
                }
                // The error flags come from the audit_prop row for sif.api/Errors and are stored
                // on the same object before it is cached.
                AuditEnabled error = initAuditProp(COMPONENT_SIF_API, ACTION_ERRORS_FOR_ANY_API);
                enabled.errorEnabled = error.enabled;
                enabled.errorEnabledWithXml = error.enabledWithXml;

                // From here on, the instance uses the value that put hands back for this key.
                enabled = (AuditEnabled) cache.put(AUDIT_API_REQUEST, conn, cacheKey, enabled);
            }
        } catch (Exception e) {
            log.warn("Error initializing audit, SIF API=" + apiRequest + "; system=" + rowidFromSystem, e);
            // ignore and use the defaults - don't fail the tx
        }
    }

    /***
     * Call isEnabled after this call succeeds and before attempting to audit the transaction.
     */
    public void initMQ(String rowidQueue) {
        try {
            // A null queue id makes trim throw. The catch below logs it and leaves enabled
            // unchanged.
            rowidQueue = rowidQueue.trim();
            ServerCache cache = ServerCacheTimedOut.getServerCacheTimedOut();
            enabled = (AuditEnabled) cache.get(AUDIT_MRM_MQ, conn, rowidQueue);
            if (enabled == null) {
                ReposAuditMQDataObject config = loadAuditMQ(rowidQueue);
                if (config == null) {
                    enabled = new AuditEnabled(false, false);
                } else {
                    enabled = new AuditEnabled(true, config.getXmlIndicator());
                }

                // No error flags are set on this path, so after it, isEnabled(true) gives the same
                // answer as isEnabled().
                enabled = (AuditEnabled) cache.put(AUDIT_MRM_MQ, conn, rowidQueue, enabled);
            }
        } catch (Exception e) {
            log.warn("Error initializing audit, rowidQueue=" + rowidQueue, e);
            // ignore and use the defaults - don't fail the tx
        }
    }

    /***
     * Looks up (and caches) whether auditing is enabled for the given component and action.
     */
    public AuditEnabled initAuditProp(String component, String action) {
        try {
            // The key is the component followed by the action, so "sif.api" and "Errors" give
            // "sif.apiErrors".
            String cacheKey = component + action;
            ServerCache cache = ServerCacheTimedOut.getServerCacheTimedOut();
            AuditEnabled enabled = (AuditEnabled) cache.get(AUDIT_PROP, conn, cacheKey);

            if (enabled == null) {
                ReposAuditPropDataObject config = loadAuditProp(component, action);
                if (config == null) {
                    enabled = new AuditEnabled(false, false);
                } else {
                    enabled = new AuditEnabled(true, config.getXmlIndicator());
                }
                enabled = (AuditEnabled) cache.put(AUDIT_PROP, conn, cacheKey, enabled);
            }
            return enabled;
        } catch (Exception e) {
            // The method always returns an AuditEnabled, never null, so callers such as
            // initApiRequestAndSystem can read its fields directly.
            log.warn("Error initializing audit_prop, component=" + component + "; action=" + action, e);
            // ignore and use the defaults - don't fail the tx
            return new AuditEnabled(false, false);
        }
    }

    /**
     * Matches on API_NAME, and also on ROWID_SYSTEM when a system is given. A null result means no
     * configuration row, which callers treat as auditing off.
     */
    ReposAuditApiRequestDataObject loadAuditApiRequest(String apiRequest, String rowidFromSystem) throws DataAccessException {

        QueryCriteriaSimple critVerb = new QueryCriteriaSimple("API_NAME", ComparisonOperator.EQUALS,
                apiRequest);
        QueryCriteria crit = critVerb;
        if (rowidFromSystem != null) {
            crit = new QueryCriteriaCompound(LogicalOperator.AND,
                    new QueryCriteriaSimple("ROWID_SYSTEM", ComparisonOperator.EQUALS, rowidFromSystem),
                    critVerb);
        }
        ReposAuditApiRequestDataObject config = (ReposAuditApiRequestDataObject) dam().loadDataObject(
                DataObjectType.AUDIT_API_REQUEST, crit);
        return config;
    }

    /**
     * Matches the single ROWID_MQ_QUEUE column; a null result means auditing is off for the queue.
     */
    ReposAuditMQDataObject loadAuditMQ(String rowidQueue) throws DataAccessException {
        QueryCriteriaSimple crit = new QueryCriteriaSimple("ROWID_MQ_QUEUE", ComparisonOperator.EQUALS,
                rowidQueue);
        return (ReposAuditMQDataObject) dam().loadDataObject(DataObjectType.AUDIT_MQ, crit);
    }

    /**
     * A row matches only when both the component name and the audit action are equal to the
     * arguments.
     */
    ReposAuditPropDataObject loadAuditProp(String component, String action) throws DataAccessException {
        QueryCriteriaSimple critVerb = new QueryCriteriaSimple("RT_MSG_COMPONENT_NAME", ComparisonOperator.EQUALS,
                component);
        QueryCriteria crit = new QueryCriteriaCompound(LogicalOperator.AND, new QueryCriteriaSimple(
                "AUDIT_ACTION", ComparisonOperator.EQUALS, action), critVerb);
        ReposAuditPropDataObject config = (ReposAuditPropDataObject) dam().loadDataObject(DataObjectType.AUDIT_PROP, crit);
        return config;
    }

    /**
     * enabled and enabledWithXml are fixed at construction. The error flags can be changed and are
     * filled in afterwards, and only initApiRequestAndSystem sets them.
     */
    public static final class AuditEnabled {

        public final boolean enabled;
        public final boolean enabledWithXml;

        public boolean errorEnabled;
        public boolean errorEnabledWithXml;

        public AuditEnabled(boolean enabled, boolean enabledWithXml) {
            super();
            this.enabled = enabled;
            this.enabledWithXml = enabledWithXml;
        }
    }

    /**
     * Turns a system name into its primary key, wrapping repository errors with the name as
     * context.
     */
    public String systemRowidFromName(String systemName) {
        try {
            return ReposSystem.getSystem(conn, systemName).getPrimaryKey();
        } catch (ReposException e) {
            throw SipRuntimeException.appendContext(systemName, e);
        }
    }

}
