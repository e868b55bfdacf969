/*
 * Builds and sends one outbound queue message for a group of data-change rows that all describe
 * the same change. The constructor resolves the queue rule and its queue, the base table and the
 * source and target systems, then loads the package rows to send. Rule and table lookups go
 * through caches held on the messenger and keyed by the source database key plus the row id.
 * sendMessage later turns this state into either a legacy SIP_EVENT DOM or a schema-generated
 * event bean, audits it, sends it, and writes a sent state back to every row in the group. The
 * first row supplies the shared change fields, each row adds one target cross-reference, and any
 * row may add a merged rowid.
 */
package com.torsanor.cmx.server.messaging;

import com.torsanor.cmx.server.LicenseManager;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.ConvertableDataObject;
import com.torsanor.cmx.server.datalayer.SentStateId;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ObjectDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ObjectDataObject;
import com.torsanor.cmx.server.datalayer.access.QueryCriteria;
import com.torsanor.cmx.server.datalayer.access.ReposAuditDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposAuditDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMessageQueueDataChangeDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSifOrsConfigDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.data.QueryCriteriaSelectStatement;
import com.torsanor.cmx.server.datalayer.access.queries.table.QueryCriteriaTableByRowId;
import com.torsanor.cmx.server.datalayer.data.Data;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposUtil;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.cmx.server.datalayer.repository.messaging.ReposMessageQueue;
import com.torsanor.cmx.server.datalayer.repository.messaging.ReposMessageQueueRule;
import com.torsanor.cmx.server.datalayer.repository.system.ReposSystem;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposCrossReferenceTable;
import com.torsanor.cmx.server.datalayer.repository.table.ReposDependentObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;
import com.torsanor.cmx.server.datalayer.repository.table.ReposRemotePackage;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTableWithParentAdapter;
import com.torsanor.util.XmlUtil;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;
import com.torsanor.util.messaging.MessageSender;
import com.torsanor.util.messaging.MessagingException;
import com.quanotro.common.SipException;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.db.DBUtil;
import com.quanotro.common.xml.dom.DOMUtil;
import com.quanotro.mrm.server.audit.Auditor;
import com.quanotro.sif.autogen.JmsEventSchemaGenerator;
import com.quanotro.sif.message.CastorUtil;
import com.quanotro.sif.message.Record;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.XrefKey;
import com.quanotro.sif.message.event.EventBase;
import com.quanotro.sif.message.event.EventMetadata;
import com.quanotro.sif.message.event.QuanotroEvent;
import com.quanotro.sif.server.RequestProcessorAdaptor;
import com.quanotro.sif.server.ejb.AdminSifBean;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.xml.transform.TransformerException;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This class represents a Data Change
 */
class DataChangeInfo
{
    /**
     * Read once, when the class is initialized, from the license manager. It gates both reading
     * remote packages and treating the AM rules queue as a legacy-XML queue.
     */
    private static boolean amEnabled = false;
    static {
        amEnabled = LicenseManager.getInstance().isFeatureEnabled(
            "quanotro.activity_manager");
    }
    private static final Logger log = Logger.getLogger(DataChangeInfo.class);
    /**
     * Owns the rule and table caches and the system, queue and change-type lookups. Instances
     * built with the same messenger read and fill the same caches.
     */
    private final DataChangeMessenger messenger;

    // Database details
    private ConnectionData connectionData;

    /**
     * The first row of dataChangeDataObjects. It supplies the change type, object rowid, dates,
     * interaction id and source keys used for the whole message.
     */
    private ReposMessageQueueDataChangeDataObject dataChangeDataObject;
    /**
     * One row per cross-reference of the same change. Its size drives the xref arrays, and every
     * row in it receives the sent-state update.
     */
    private List dataChangeDataObjects;
    private ReposMessageQueueRule queueRule;
    private ReposMessageQueue messageQueue;
    private ReposDatabase sourceDatabase;
    private ReposTable table;
    /**
     * Kept parallel by index to pkeys and to dataChangeDataObjects. An entry stays null when that
     * row has no target system or its system is not among the source database's systems, and null
     * entries are skipped when cross-references are written.
     */
    private ReposSystem[] outputSystems = null;
    private String[] pkeys = null;
    /**
     * Holds the distinct merge-source rowids across all rows. It stays null when no row carries
     * one, which getMergeRowidObjectCount reports as zero.
     */
    private HashSet<String> mergedRowidObjects = null;
    /**
     * Array snapshot of mergedRowidObjects, taken on the first count, so the later indexed reads
     * all see one fixed order.
     */
    private Object[] mergedRowidObjectsArray = null;

    /**
     * Looked up from the first row's originating system. Both message builders call getName on it,
     * so that system must be among the source database's systems.
     */
    private ReposSystem sourceSystem;
    /**
     * Rows fetched from the message package. Null when the rule has no local or remote package;
     * otherwise it may hold a single ERROR row in place of data.
     */
    private ObjectDataObject[] dataToSend;

    /**
     * Parameters in order are the sent state id, a nullable status message, updated_by, the update
     * time and the row id of one data-change row. The statement is executed once per row.
     */
    private static final String DEFAULT_UPDATE_STATUS_SQL =
        "UPDATE C_REPOS_MQ_DATA_CHANGE set sent_state_id=?, status_message=?, updated_by=?, " +
        "last_update_date=? where rowid_mq_data_change=?";

    /**
     * The lookups run in a required order. The table and systems need sourceDatabase, and
     * getChangedData needs the rule's loaded package and, for remote packages, the table. Any
     * exception from a lookup propagates, so no partly built instance escapes.
     */
    public DataChangeInfo(DataChangeMessenger messenger, ConnectionData connectionData,
            List dataChangeDataObjects) throws ReposException, DataAccessException
    {
        this.messenger = messenger;

        // An empty group is rejected first, because the first element is used as the
        // representative row.
        if (dataChangeDataObjects.isEmpty()) {
            throw new IllegalArgumentException("dataChangeDataObjects list must not be empty");
        }
        this.connectionData = connectionData;
        this.dataChangeDataObjects = dataChangeDataObjects;
        this.dataChangeDataObject = (ReposMessageQueueDataChangeDataObject)
            dataChangeDataObjects.get(0);
        // connectionData must also implement ConnectionDataDetails. The database it resolves
        // provides the key prefix for every cache entry and the key for the systems lookup.
        this.sourceDatabase = ((ConnectionDataDetails) connectionData).getConnectedDatabaseInfo();

        getMessagingObjects(); // Gets messageQueueRule and messageQueue
        getTableObject(); // Gets the table
        getSystemObjects(); //Get the systems
        getChangedData(); // Get the changed data from specified package.
    }

    /**
     * Attempts to retrieve the messaging objects query the messageQueueRule from the database
     * if necessary.
     * @throws ReposException
     */
    private void getMessagingObjects() throws ReposException
    {
        // The rule id is trimmed before it is used, so a padded id maps to the same cache key and
        // query value as an unpadded one.
        String queueRuleRowId = dataChangeDataObject.getMessageQueueRuleRowId().trim();

        // The database the datachange is from maybe different to the target of this messaging object
        String queueDbUniqueRowId = this.sourceDatabase.getPrimaryKey() + queueRuleRowId;
        // The cache key is the database key followed by the rule row id; for example, database key
        // DB1 and rule R7 give DB1R7. This keeps rules with the same row id in different databases
        // apart.
        this.queueRule = messenger.queueRuleCache.get(queueDbUniqueRowId);

        if (this.queueRule == null) { // Query the queueRule and packages

            // On a cache miss the rule is loaded, then its package and the package's parent table.
            // getChangedData and getColumnByParentName can then read package columns and the
            // parent table without further queries.
            this.queueRule = ReposMessageQueueRule.getMessageQueueRule(connectionData,
                queueRuleRowId);
            if (this.queueRule == null) {
                // An unknown rule id fails construction with an unchecked exception that carries
                // the data-change row id and the rule id.
                throw SipRuntimeException.createNotExternalized("No MQ rule found",
                    "dataChangeDataObject=" + dataChangeDataObject.getRowId() +
                        "; queueRuleRowId=" + queueRuleRowId, null);
            }
            this.queueRule.loadPackage(connectionData);
            // The queueRule can have no package entry; in that case the parent table
            // is not loaded.
            if (queueRule.getMessagePackage() != null)
            {
                this.queueRule.getMessagePackage().loadParentTable(connectionData);
            }
            // TODO: add messageQueue to cache
            messenger.queueRuleCache.put(queueDbUniqueRowId, this.queueRule);
        }

        // A rule without a queue leaves messageQueue null. sendMessage then skips sending and only
        // marks the rows as SUCCESSFUL.
        if(queueRule.getMessageQueueRowId() != null) {
            this.messageQueue = messenger.getMessageQueue(queueRule.getMessageQueueRowId());
        }
        else {
            this.messageQueue = null;
        }
    }

    private void getTableObject() throws ReposException
    {
        // The table id is trimmed and cached the same way as the rule, under the database key plus
        // the table row id.
        String tableRowId = dataChangeDataObject.getTableRowId().trim();

        // The database the datachange is from maybe different to the target of this messaging object
        String tableDbUniqueRowId = this.sourceDatabase.getPrimaryKey() + tableRowId;
        this.table = messenger.tableCache.get(tableDbUniqueRowId);

        if (this.table == null) { // Query the table and packages
            // Takes the first result of the row-id query. An empty result makes get(0) throw,
            // which fails construction.
            this.table = (ReposTable) ReposTable.getTables(connectionData,
               new QueryCriteriaTableByRowId(tableRowId)).get(0);
            messenger.tableCache.put(tableDbUniqueRowId, this.table);
        }
    }

    private void getSystemObjects()
    {
        // Systems are fetched per source database through the messenger, then indexed by primary
        // key, so each system row id below needs only one map lookup.
        List allSystems = messenger.getSystems(this.sourceDatabase.getPrimaryKey());

        // A list of all ReposSystem objects indexed by primary key
        Map allSystemsMap = ReposUtil.convertReposObjectListToMap(allSystems);

        //First get the system in the datachange
        this.sourceSystem = (ReposSystem) allSystemsMap.get(
            dataChangeDataObject.getOriginatingSystemRowId().trim());

        // Both arrays are sized to the row count, so index i stays aligned with row i of
        // dataChangeDataObjects.
        this.outputSystems = new ReposSystem[getXrefCount()];
        this.pkeys = new String[getXrefCount()];

        //Now get the xref systems in each datachangexref
        for (int i=0; i<getXrefCount(); i++) {
            // Every row, the first included, is read here for its target system, its source key
            // and its merged rowid.
            ReposMessageQueueDataChangeDataObject mqdcdo =
                (ReposMessageQueueDataChangeDataObject) dataChangeDataObjects.get(i);
            // A row without a target system leaves both outputSystems[i] and pkeys[i] null.
            if (mqdcdo.getTargetSystemRowId() != null) {
               this.outputSystems[i] = (ReposSystem)
                  allSystemsMap.get(mqdcdo.getTargetSystemRowId().trim());
               // The key is taken untrimmed from the row's originating source object primary key
               // and is later written as that system's PKEY_SRC_OBJECT or source key.
               this.pkeys[i] = mqdcdo.getOriginatingSourceObjectPrimaryKey();
            }
            //get list of merged rowids.
            String mergedRowidObject = mqdcdo.getMergeSourceRowIdObject();
            if (mergedRowidObject != null) {
                if (mergedRowidObjects == null) { //lazy initialize
                    // Created only when the first merged rowid appears. Being a set, it drops
                    // duplicates, so two rows that name the same merged object yield one entry.
                    mergedRowidObjects = new HashSet<>(getXrefCount());
                }
                mergedRowidObjects.add(mergedRowidObject);
            }
        }
    }

    /**
     * Queries and stores the data to be included in the message.
     * @throws DataAccessException
     */
    private void getChangedData() throws DataAccessException
    {
        // Stays null when the rule's package is neither a local nor a remote package, including
        // when there is no package. dataToSend is then null too.
        List<ObjectDataAccessObject> data = null;

        // Set to false once a filter on the object rowid has been added. If it stays true, no
        // query runs and an ERROR row is sent instead.
        boolean noRowid = true;

        // For a local package, a select is built on the package's physical name and filtered by
        // the changed object's rowid through whichever package column maps to it.
        if (queueRule.getMessagePackage() instanceof ReposPackage)
        {
            SelectStatementBuilder selectStatement = connectionData.createSelectStatementBuilder();
            ReposPackage messagePackage = (ReposPackage) queueRule.getMessagePackage();

            selectStatement.addToFromList(messagePackage.getPhysicalName());

            WhereClause whereClause = selectStatement.getWhereClause();

            // When the parent is a cross-reference table, rows are matched through the package
            // column whose parent is ROWID_OBJECT and, if possible, narrowed to the rule's output
            // systems. Several cross-reference rows of one object can therefore come back.
            if (messagePackage.getParentTable() instanceof ReposCrossReferenceTable) {
                // Get the ROWID_OBJECT column
                ReposColumn objectColumn = this.getColumnByParentName(messagePackage,
                    "ROWID_OBJECT");

                if (objectColumn != null) {
                    noRowid = false;

                    whereClause.addStringPrimaryKeyComparison(new SimpleColumn(
                        objectColumn.getPhysicalName()), ComparisonOperator.EQUALS,
                        dataChangeDataObject.getObjectRowId().trim());

                    // Get all rows for the OUTPUT systems for this message queue rule - only if the
                    // package also specified a ROWID_SYSTEM column
                    ReposColumn systemColumn = this.getColumnByParentName(messagePackage,
                        "ROWID_SYSTEM");

                    if (systemColumn != null) {
                        whereClause.addLogicalOperator(LogicalOperator.AND);
                        // Adds AND ROWID_SYSTEM IN (the rule's output system ids); for example,
                        // output systems S1 and S2 restrict the rows to those two systems.
                        whereClause.addInComparison(new SimpleColumn(
                            systemColumn.getPhysicalName()),
                            (String[]) queueRule.getOutputSystems().toArray(new String[0]));
                    } else { // issue a warning
                        // Without that column, every cross-reference row of the object is fetched,
                        // whatever its system.
                        log.warn(MessageFormat.format("Package {0} does not include the " +
                            "ROWID_SYSTEM column - can't filter on systems.",
                            messagePackage.getPhysicalName()));
                    }
                }
            }
            else {
                ReposColumn pkeyColumn = null;

                // A package with a dependent object as parent table is matched on the column
                // mapped to ROWID_OBJECT; otherwise the package's primary key column is used.
                if (messagePackage.getParentTable() instanceof ReposDependentObject) {
                    pkeyColumn = getColumnByParentName(messagePackage, "ROWID_OBJECT");
                }
                else {
                    // A package without a physical primary key leaves pkeyColumn null. That leads
                    // to the ERROR row below rather than an exception.
                    try {
                        pkeyColumn = messagePackage.getPrimaryKeyColumn();
                    }
                    catch(ReposException e) {
                        // no physical primary key column on this package. OK.
                    }
                }

                if (pkeyColumn != null) {
                    noRowid = false;
                    whereClause.addStringPrimaryKeyComparison(new SimpleColumn(
                        pkeyColumn.getPhysicalName()), ComparisonOperator.EQUALS,
                        dataChangeDataObject.getObjectRowId().trim());
                }
            }

            // The error is stored as a one-row result with an ERROR column. The message is still
            // built and sent, carrying the reason in place of data.
            if (noRowid) {
                String errorMessage = MessageFormat.format("Package {0} does not include the " +
                    "ROWID_OBJECT column from the parent table - no data will be fetched.",
                    messagePackage.getPhysicalName());

                log.error(errorMessage);

                ObjectDataAccessObject obj = new ObjectDataAccessObject();
                obj.setColumnObject("ERROR", errorMessage);
                data = new ArrayList(1);
                data.add(obj);
            }
            else {
                // Runs the built select on the same connection data the change came from.
                data = Data.getData(connectionData, selectStatement, null).getDataList();
            }
        }
        else if (queueRule.getMessagePackage() instanceof ReposRemotePackage)
        {
            data = getChangedDataRemotePackage();
        }

        // Reset first, so a package of another kind leaves no rows. An empty result list becomes
        // an empty array, which generateXml treats like no data and so writes no DATAAREA.
        this.dataToSend = null;
        if (data != null) {
          ObjectDataObject[] array = new ObjectDataObject[data.size()];
          this.dataToSend = data.toArray(array);
        }
    }

    /**
     * Pulls the data from the package for remote packages.
     */
    private List getChangedDataRemotePackage()
    {
        List<ObjectDataAccessObject> data = null;
        ReposRemotePackage remotePackage = (ReposRemotePackage) queueRule.getMessagePackage();
        // Remote packages can only be read when AM is enabled; otherwise an error row is returned.
        if (!amEnabled)
        {
            log.warn("Unable to get data from remote package " + remotePackage.getPhysicalName()
                    + " for trigger " + queueRule.getRuleName() + ". AM must be enabled to use remote packages.");
            // This same text is logged and also stored as the ERROR column of the single returned
            // row.
            String errorMessage = MessageFormat.format("Unable to get data from remote package "
                    + remotePackage.getPhysicalName()
                    + " for trigger " + queueRule.getRuleName()
                    + ". AM must be enabled to use remote packages.",
                    remotePackage.getPhysicalName());
            log.error(errorMessage);

            ObjectDataAccessObject obj = new ObjectDataAccessObject();
            obj.setColumnObject("ERROR", errorMessage);
            data = new ArrayList<ObjectDataAccessObject>(1);
            data.add(obj);
        }
        else
        {
            // Remote packages are read over a separate connection derived from the current one,
            // through a DataAccessManager, rather than with Data.getData.
            ConnectionData dqpConnectionData = ReposRemotePackage.getDqpConnectionData(connectionData);
            DataAccessManager dataAccessManager = new DataAccessManager(dqpConnectionData);
            QueryCriteria query = null;
            try
            {
                String qryPkgColumn = null;
                String qryColumnData = dataChangeDataObject.getObjectRowId().trim();
                // We have to figure out the according column in the remote package
                String primaryKeyColumnId = table.getPrimaryKeyColumn().getPrimaryKey().trim();

                Iterator it = remotePackage.getColumns().iterator();
                // Stops at the first remote column whose parent column id, once trimmed, equals
                // the table's primary key column id. That column's physical name becomes the
                // filter column.
                while (it.hasNext() && qryPkgColumn == null)
                {
                    ReposColumn column = (ReposColumn) it.next();
                    if (column.getParentColumnId() != null
                            && primaryKeyColumnId.equals(column.getParentColumnId().trim()))
                    {
                        qryPkgColumn = column.getPhysicalName();
                    }
                }

                SelectStatementBuilder selectStatement = dqpConnectionData
                        .createSelectStatementBuilder();
                selectStatement.addToFromList(remotePackage.getPhysicalName());

                selectStatement.getWhereClause().addStringPrimaryKeyComparison(new SimpleColumn(
                        qryPkgColumn), ComparisonOperator.EQUALS,
                        qryColumnData);

                log.debug("Built query: " + selectStatement.getSqlStatement());

                query = new QueryCriteriaSelectStatement(selectStatement);

                data = dataAccessManager.loadDataObjects(DataObjectType.OBJECT, query);

            }
            catch (Exception e)
            {
                // Every failure in this block, including the table primary key lookup and the
                // query itself, is rethrown unchecked with the package name, which fails the
                // constructor.
                throw SipRuntimeException.create("SIP-09141", remotePackage.getPhysicalName(), null, e);
            }
        }
        return data;
    }

    /**
     * Helper method to find the Column in a package which corresponds
     * to a column in the parent table with a specified physical name
     * @param messagePackage Message package to find the system column in
     * @param columnName     Column name to find
     * @return The Column object
     */
    private ReposColumn getColumnByParentName(ReposTableWithParentAdapter messagePackage,
            String columnName)
    {
        ReposColumn systemColumn = null;
        Iterator it = messagePackage.getColumns().iterator();

        while (it.hasNext()) {
            ReposColumn column = (ReposColumn) it.next();
            ReposColumn parentColumn = null;

            // A column whose parent cannot be resolved is skipped, and the search goes on with the
            // next column.
            try {
                parentColumn = column.getParentColumn();
            } catch (ReposException e) {
                // ignore this Exception, it just means this column has no parent
                // go to next column
                continue;
            }

            // An exact, case-sensitive match on the parent column's physical name. The first match
            // wins, and null is returned when no column matches.
            if (parentColumn.getPhysicalName().equals(columnName)) {
                systemColumn = column;
                break;
            }
        }

        return systemColumn;
    }

    private int getXrefCount()
    {
        return dataChangeDataObjects.size();
    }

    private String getChangeTypeString()
    {
        // Maps the first row's change type code to its name through the messenger. The name
        // becomes ACTION in legacy XML, and the event type and event class name in schema-based
        // output.
        return messenger.getChangeTypeString(connectionData, dataChangeDataObject.getChangeType());
    }

    private boolean hasOriginatingXref()
    {
        int changeType = dataChangeDataObject.getChangeType();
        // Only an update, an xref update and a no-action change carry an originating
        // cross-reference, which generateXml writes as SOURCE_XREF.
        return changeType == DataChangeMessenger.CHANGE_TYPE_UPDATE ||
            changeType == DataChangeMessenger.CHANGE_TYPE_UPDATE_XREF ||
            changeType == DataChangeMessenger.CHANGE_TYPE_NO_ACTION;
    }

    /**
     * Counting also creates the array snapshot, so callers must call this before indexing
     * mergedRowidObjectsArray. Both message builders do.
     */
    private int getMergeRowidObjectCount() {
        if (mergedRowidObjects == null) {
            return 0;
        }
        if (mergedRowidObjectsArray == null) {
            mergedRowidObjectsArray = mergedRowidObjects.toArray();
        }
        return mergedRowidObjectsArray.length;
    }

    /**
     * Legacy DOM XML is used when the queue asks for it or is the AM rules queue; otherwise the
     * generated event schema is used. Only a MessagingException becomes a FAILED status.
     * SQLException, TransformerException and runtime exceptions propagate without any status being
     * written.
     */
    void sendMessage(Connection connection) throws SQLException, TransformerException
    {
        try {
            String messageToSend;
            if (messageQueue != null) {
                if (messageQueue.isUseLegacyXml() || (isAmRulesQueue())) {
                    messageToSend = XmlUtil.transformXmlToString(this.generateXml());
                } else {
                    messageToSend = generateSifXmlString();
                }
                log.debug("Sending message \"" + messageToSend + "\" to queue \"" +
                    messageQueue.getDisplayName() + "\"");

                // Auditing runs before the send, and its failures are only logged, so a broken
                // audit never blocks the message.
                auditDataChange(messageToSend);

                // The message properties carry a fixed message type and the rule name alongside
                // the text body.
                Properties msgProp = new Properties();
                msgProp.setProperty("MessageType", "SIP_EVENT");
                msgProp.setProperty("QuanotroRuleName", queueRule.getRuleName());
                MessageSender ms = messageQueue.getMessageSender();
                // The sender is closed in finally, so it is released whether or not the send
                // throws.
                try {
                    ms.sendMessagesAsText(messageQueue.getQueueName(), new String[]{messageToSend}, msgProp);
                } finally {
                    ms.close();
                }
            } else {
                log.debug("No message queue, mark as sent");
            }

            // Also reached when there is no queue, so the rows of a queueless rule are marked
            // SUCCESSFUL as well.
            this.setChangeMessagingStatus(connection, SentStateId.SUCCESSFUL, null);
        } catch (MessagingException e) {
            // A failure while generating the schema-based XML or sending stores FAILED and the
            // exception message on every row. A SQLException from that update propagates to the
            // caller.
            this.dataChangeMessagingFailed(connection, e);
        }
    }

    private void auditDataChange(String messageToSend)
    {
        try {
            // create audit record for datachange notification
            Auditor auditor = new Auditor("mrm.datachange");
            auditor.setConnectionData(connectionData);
            auditor.initMQ(messageQueue.getPrimaryKey());

            if (auditor.isEnabled()) {
                ReposAuditDataObject audit = new ReposAuditDataAccessObject();
                audit.setAction(messageQueue.getQueueName());
                audit.setStatus("info");
                audit.setRowidObject(dataChangeDataObject.getObjectRowId());
                // The from-system is the database's default system, not the originating system of
                // the change.
                audit.setFromSystem(ReposSystem.getDefaultSystem(connectionData).getName());

                if (queueRule.getMessagePackage() != null) {
                    audit.setTableName(queueRule.getMessagePackage().getPhysicalName());
                }

                if (dataChangeDataObject.getInteractionId() != null) {
                    audit.setInteractionId(new Long(dataChangeDataObject.getInteractionId().intValue()));
                }

                // The full message text is stored only when the auditor is enabled with XML.
                if (auditor.isEnabledWithXml()) {
                    audit.setDataXml(messageToSend);
                }

                auditor.insert(audit);
            }
        } catch (Exception e) {
            // Any exception is logged with the queue name and the whole message, then swallowed.
            log.warn("failed audit: " + messageQueue.getQueueName() + ": " + messageToSend, e);
        }
    }


    private void setChangeMessagingStatus(Connection connection, SentStateId sentStateId,
            String statusMsg) throws SQLException
    {
        PreparedStatement statement = null;
        try {
           String updateStatusSql = DEFAULT_UPDATE_STATUS_SQL;
           // One prepared statement serves the whole group. Parameters one to four are set once,
           // and parameter five changes for each row.
           statement = connection.prepareStatement(updateStatusSql);
           statement.setInt(1, sentStateId.getId());
           if (statusMsg == null) {
                // A null status, as on success, is stored as a SQL NULL of type CHAR.
                statement.setNull(2, Types.CHAR);
           } else {
                statement.setString(2, statusMsg);
           }
           statement.setString(3, "CMX");
           // One timestamp is shared by every row of the group.
           statement.setTimestamp(4, new Timestamp(System.currentTimeMillis()));

           Iterator it = dataChangeDataObjects.iterator();
           while (it.hasNext()) {
               //for data changes with multiple xrefs we need to loop and update each
               ReposMessageQueueDataChangeDataObject dcDO =
                   (ReposMessageQueueDataChangeDataObject) it.next();
               // Each row is updated by its own primary key. There is no commit here, so the
               // caller's connection controls the transaction. The first failing update stops the
               // loop and propagates.
               statement.setString(5, dcDO.getPrimaryKey());
               statement.executeUpdate();
           }
       } finally {
           // The statement is closed quietly whether or not an update failed.
           DBUtil.closeQuietly(statement);
       }
    }

    /**
     * Package-visible so a caller can also record a failure raised outside sendMessage. A
     * throwable with a null message stores a NULL status.
     */
    void dataChangeMessagingFailed(Connection connection, Throwable throwable) throws SQLException
    {
        log.error("Error occured while trying to send data change to queue", throwable);
        this.setChangeMessagingStatus(connection, SentStateId.FAILED,  throwable.getMessage());
    }


    /**
     * Creates the XML representation of the data change
     * @return XML document representing the data change
     */
    private Document generateXml()
    {
        // The layout is a SIP_EVENT root holding a CONTROLAREA with the change metadata,
        // cross-references, merged objects and related keys, plus a DATAAREA with one element per
        // fetched row when rows exist.
        Document dataChangeXmlDoc = DOMUtil.newDocument();
        Element dataChangeRoot = dataChangeXmlDoc.createElement("SIP_EVENT");
        dataChangeXmlDoc.appendChild(dataChangeRoot);

        Element controlArea = dataChangeXmlDoc.createElement("CONTROLAREA");
        dataChangeRoot.appendChild(controlArea);

        XmlUtil.appendChildElement(controlArea, "ACTION", getChangeTypeString());
        // MESSAGE_DATE uses the date's toString, so its text form follows the type returned by
        // getCreateDate.
        XmlUtil.appendChildElement(controlArea, "MESSAGE_DATE",
            dataChangeDataObject.getCreateDate().toString());
        XmlUtil.appendChildElement(controlArea, "TABLE_NAME", table.getPhysicalName());

        if (queueRule.getMessagePackage() != null) {
            XmlUtil.appendChildElement(controlArea, "PACKAGE", queueRule.getMessagePackage().getPhysicalName());
        }

        XmlUtil.appendChildElement(controlArea, "RULE_NAME", queueRule.getRuleName());
        XmlUtil.appendChildElement(controlArea, "RULE_ID", queueRule.getPrimaryKey());
        XmlUtil.appendChildElement(controlArea, "ROWID_OBJECT", dataChangeDataObject.getObjectRowId());
        XmlUtil.appendChildElement(controlArea, "DATABASE", this.connectionData.getDatabaseId());
        if (dataChangeDataObject.getInteractionId() != null) {
            XmlUtil.appendChildElement(controlArea, "INTERACTION_ID",
                    dataChangeDataObject.getInteractionId().toString());
        }
        // SOURCE_XREF names the originating system and source key only for the change types that
        // hasOriginatingXref accepts.
        if (this.hasOriginatingXref()) {
            Element srcXref = dataChangeXmlDoc.createElement("SOURCE_XREF");
            controlArea.appendChild(srcXref);

            XmlUtil.appendChildElement(srcXref, "SYSTEM", this.sourceSystem.getName());
            XmlUtil.appendChildElement(srcXref, "PKEY_SRC_OBJECT", dataChangeDataObject.
                getSourceObjectPrimaryKey());
        }
        // XREFS is always written, even empty when no row has a target system.
        Element xrefs = dataChangeXmlDoc.createElement("XREFS");
        controlArea.appendChild(xrefs);

        // For example, three rows where the second has no target system produce two XREF children,
        // for the first and third rows.
        for(int i=0; i<getXrefCount(); i++) {
            if (outputSystems[i] != null) {
                 Element xref  = dataChangeXmlDoc.createElement("XREF");
                 XmlUtil.appendChildElement(xref, "SYSTEM", this.outputSystems[i].getName());
                 XmlUtil.appendChildElement(xref, "PKEY_SRC_OBJECT", this.pkeys[i]);
                 xrefs.appendChild(xref);
            }
        }

        int mergeCount = getMergeRowidObjectCount();
        if (mergeCount > 0) {
            Element merged = dataChangeXmlDoc.createElement("MERGED_OBJECTS");
            controlArea.appendChild(merged);
            // The ROWID_OBJECT children follow the set's iteration order, not the order of the
            // rows.
            for(int i=0; i<mergeCount; i++) {
                 XmlUtil.appendChildElement(merged, "ROWID_OBJECT",
                    (String) this.mergedRowidObjectsArray[i]);
            }
        }

        // The related key is written as RELATED_PKEY_SRC_OBJECT, and the originating related key
        // below as SRC_RELATED_PKEY_SRC_OBJECT. Each is written only when present.
        if (dataChangeDataObject.getRelatedSourceObjectPrimaryKey() != null)
        {
            Element relatedSourcePrimaryKey =
                    dataChangeXmlDoc.createElement("RELATED_PKEY_SRC_OBJECT");
            XmlUtil.setTextForElement(relatedSourcePrimaryKey, dataChangeDataObject.getRelatedSourceObjectPrimaryKey());
            controlArea.appendChild(relatedSourcePrimaryKey);
        }

        if (dataChangeDataObject.getOriginatingRelatedSourceObjectPrimaryKey() != null)
        {
            Element relatedSourcePrimaryKey =
                    dataChangeXmlDoc.createElement("SRC_RELATED_PKEY_SRC_OBJECT");
            XmlUtil.setTextForElement(relatedSourcePrimaryKey, dataChangeDataObject.getOriginatingRelatedSourceObjectPrimaryKey());
            controlArea.appendChild(relatedSourcePrimaryKey);
        }

        // This covers the ERROR row case too: that single row becomes the DATAAREA content.
        if (dataToSend != null && dataToSend.length > 0) {
            Element dataArea = dataChangeXmlDoc.createElement("DATAAREA");
            dataChangeRoot.appendChild(dataArea);

            for (int i = 0; i < dataToSend.length; i++) {
                // Each row must be a ConvertableDataObject. It renders itself into this document,
                // then its null markers are normalized against the source database.
                Element dataXml = ((ConvertableDataObject) dataToSend[i]).toXml(dataChangeXmlDoc);

                //true --> output type of xml representation to be element based not attribute based
                dataXml = reformatDataObjectXml(sourceDatabase, dataXml, true);
                dataArea.appendChild(dataXml);
            }
        }

        return dataChangeXmlDoc;
    }

    /**
     * Creates the String representation of the data change
     * @return XML String representing the data change
     */
    private String generateSifXmlString() throws MessagingException {

        try {
            // The event is a QuanotroEvent holding metadata and an event bean. The bean's class is
            // chosen at runtime from the change type and filled through reflection, then the whole
            // event is marshalled to a string.
            QuanotroEvent sipEvent = new QuanotroEvent();
            EventMetadata eventMetadata = new EventMetadata();
            eventMetadata.setEventType(this.getChangeTypeString());
            eventMetadata.setBaseObjectUid(QuanotroObjectType.BASE_OBJECT.makeUid(
                table.getPhysicalName()));

            if (queueRule.getMessagePackage() != null) {
                eventMetadata.setPackageUid(QuanotroObjectType.PACKAGE.makeUid(
                    queueRule.getMessagePackage().getPhysicalName()));
            }

            eventMetadata.setOrsId(connectionData.getDatabaseId());
            eventMetadata.setTriggerUid(QuanotroObjectType.MESSAGE_QUEUE_RULE.makeUid(
                queueRule.getRuleName()));
            eventMetadata.setMessageId(dataChangeDataObject.getRowId());
            eventMetadata.setMessageDate(dataChangeDataObject.getCreateDate());
            if (dataChangeDataObject.getInteractionId() != null) {
                eventMetadata.setInteractionId(dataChangeDataObject.getInteractionId().toString());
            }
            sipEvent.setEventMetadata(eventMetadata);

            ReposSifOrsConfigDataObject orsConfig = getOrsConfig();

            // The class name is the ORS config's event package, then the Java name of the change
            // type, then Event. For example, a Java name of Update gives <package>.UpdateEvent.
            String messageClassName = getEventMessageClassName(orsConfig);

            Class eventSpecificMsgClass;
            Object eventSpecificMsg;
            try {
                // The class is loaded through the CastorUtil class loader, which must see the
                // generated classes. A missing class or a failed instantiation becomes SIP-09142
                // carrying the class name.
                eventSpecificMsgClass = Class.forName(messageClassName, true,
                    CastorUtil.getInstance().getClassLoader());
                eventSpecificMsg = eventSpecificMsgClass.newInstance();
            } catch (Exception e) {
                throw SipRuntimeException.create("SIP-09142", messageClassName, null, e);
            }

            // Merged rowids are added only for a merge, a merge update and an unmerge, and only when at
            // least one merged rowid exists. Each is passed through the generated
            // addMergedRowid(String) method.
            if (((dataChangeDataObject.getChangeType().intValue() == DataChangeMessenger.CHANGE_TYPE_MERGE) ||
                    (dataChangeDataObject.getChangeType().intValue() == DataChangeMessenger.CHANGE_TYPE_MERGE_UPDATE) ||
                    (dataChangeDataObject.getChangeType().intValue() == DataChangeMessenger.CHANGE_TYPE_UNMERGE))
                    && (this.getMergeRowidObjectCount() > 0)) {

                try {
                    // The event class must declare a public addMergedRowid(String). If it is
                    // missing or an invocation fails, the whole message fails with SIP-09143.
                    Method addMergedRowidMethod = eventSpecificMsgClass.getMethod("addMergedRowid",
                        new Class[]{String.class});
                    for (int i = 0; i < getMergeRowidObjectCount(); i++) {
                        addMergedRowidMethod.invoke(eventSpecificMsg, new Object[]
                           {new String((String) this.mergedRowidObjectsArray[i])});
                        log.debug("mergedRowid " + (String) this.mergedRowidObjectsArray[i]
                            + " added.");
                    }
                } catch (Exception e) {
                    throw SipRuntimeException.create("SIP-09143", null, null, e);
                }
            }

            // The dependent source key is set only for an insert and an update, and only when a
            // related source key exists.
            if (((dataChangeDataObject.getChangeType().intValue() == DataChangeMessenger.CHANGE_TYPE_INSERT) || (dataChangeDataObject.getChangeType().intValue() == DataChangeMessenger.CHANGE_TYPE_UPDATE))
            && (dataChangeDataObject.getRelatedSourceObjectPrimaryKey() != null))
            {

                try {
                    // The event class must declare a public setDependentSourceKey(String);
                    // otherwise the message fails with SIP-09144.
                    Method setDependentSourceKeyMethod = eventSpecificMsgClass.getMethod("setDependentSourceKey", new Class[]{String.class});
                    setDependentSourceKeyMethod.invoke(eventSpecificMsg, new Object[]{new String(dataChangeDataObject.getRelatedSourceObjectPrimaryKey())});
                    log.debug("dependentSourceKey " + dataChangeDataObject.getRelatedSourceObjectPrimaryKey() + " set.");
                } catch (Exception e) {
                    throw SipRuntimeException.create("SIP-09144", null, null, e);
                }
            }
            if (queueRule.getMessagePackage() != null) { // a package is specified
                String packageJavaName = JmsEventSchemaGenerator.makeJavaName(
                queueRule.getMessagePackage().getPhysicalName());

                // only put out the record when the data to send exists
                if (dataToSend != null){
                   try {
                   // Record classes live in a generated Java package that differs for remote and
                   // local packages, and the uid kind follows the same split.
                   String packageRecordClassName = JmsEventSchemaGenerator.getEventDataObjectJavaPackage(
                      orsConfig.getJavaName(), queueRule.getMessagePackage() instanceof ReposRemotePackage ?
                        QuanotroObjectType.REMOTE_PACKAGE : QuanotroObjectType.PACKAGE);
                     String packageUid = queueRule.getMessagePackage() instanceof ReposRemotePackage ?
                            QuanotroObjectType.REMOTE_PACKAGE.makeUid(queueRule.getMessagePackage().getPhysicalName()):
                            QuanotroObjectType.PACKAGE.makeUid(queueRule.getMessagePackage().getPhysicalName());

                    Class pkgClass = Class.forName(packageRecordClassName + "." + packageJavaName, true,
                        CastorUtil.getInstance().getClassLoader());

                    // Each generated record class is expected to have a public constructor taking
                    // a Record.
                    Constructor pkgCt = pkgClass.getConstructor(new Class[]{Record.class});
                       // One record is built per fetched row, and the setter set plus the package
                       // Java name is looked up by the record's runtime class and invoked for each
                       // row. Any failure here becomes SIP-09145 with the package Java name.
                       for (int i=0; dataToSend != null && i < dataToSend.length; i++) {
                            Record record = RequestProcessorAdaptor.objectDataObjectToRecord(dataToSend[i], packageUid);
                            Object pkgRecord = pkgCt.newInstance(new Object[] {record});
                            Method setPackageRecordMethod = eventSpecificMsgClass.getMethod(
                                "set" + packageJavaName, new Class[]{pkgRecord.getClass()});
                            setPackageRecordMethod.invoke(eventSpecificMsg, new Object[]{pkgRecord});
                        }
                   } catch (Exception e) {
                       throw SipRuntimeException.create("SIP-09145", packageJavaName, null, e);
                   }
                }
            }

            // The generated event class must extend EventBase, or this cast throws.
            EventBase eventBase = (EventBase) eventSpecificMsg;

            eventBase.setEventDate(dataChangeDataObject.getCreateDate());
            eventBase.setRowid(dataChangeDataObject.getObjectRowId());
            eventBase.setSourceKey(dataChangeDataObject.getSourceObjectPrimaryKey());
            eventBase.setSourceSystemName(this.sourceSystem.getName());

            // Target cross-references are added with the same skipping of null systems as in the
            // legacy XML.
            for (int i = 0; i < getXrefCount(); i++) {
                if (outputSystems[i] != null) {
                    XrefKey xrefKey = new XrefKey();
                    xrefKey.setSystemName(outputSystems[i].getName());
                    xrefKey.setSourceKey(pkeys[i]);
                    eventBase.addXrefKey(xrefKey);
                }
            }

            sipEvent.setEventBase(eventBase);
            String xmlString = CastorUtil.getInstance().beanToXmlString(sipEvent, true);
            log.debug("Returning xmlString=" + xmlString);

            return xmlString;
        } catch (SipException e) { //wrap it into MessagingException
            throw new MessagingException(e.getMessage());
        }

    }

    private String getEventMessageClassName(ReposSifOrsConfigDataObject orsConfig) {
       String eventMessageJavaPackage =
            JmsEventSchemaGenerator.getEventMessageJavaPackage(orsConfig.getJavaName());
       String eventJavaName = JmsEventSchemaGenerator.makeJavaName(this.getChangeTypeString());
       return eventMessageJavaPackage + "." + eventJavaName + "Event";
    }

    private ReposSifOrsConfigDataObject getOrsConfig() throws SipException {
        // The JMS_EVENT ORS config is usable only once its schema has been generated. Otherwise
        // this throws SIP-09146 with the database id, unchecked.
        ReposSifOrsConfigDataObject orsConfig = new AdminSifBean().getOrsConfigData(connectionData,
           "JMS_EVENT");

        if (orsConfig != null && orsConfig.getGeneratedIndicator())
        {
            return orsConfig;
        }

        String errorMsg = "JMS event schema has not been generated.";
        Throwable cause = new Exception(errorMsg);
        throw SipRuntimeException.create("SIP-09146", connectionData.getDatabaseId(), null, cause);
    }

    /**
    * Will reformat the xml representation of a data Object from the database.
    *  - This involves possibly converting the parameter custom null representation to
    *    a standard null representation
    *  - The null attribute may be removed from an element value dom.
    *  @param sourceDatabase - the source Database
    *  @param dataXml      - xml representation of the data Object during a database round trip
    *  @param returnElementBasedData   - signifies that we want to return the data object based xml with element type tags
    *                               instead of attribute based xml
     *  @return Element with the node value
     *
     */
    public static Element reformatDataObjectXml(ReposDatabase sourceDatabase, Element dataXml,
        boolean returnElementBasedData)
    {
        // Without a source database, the null markers are left unchanged.
        if (sourceDatabase != null) {
            //replace the custom xml null represenation with the standard quanotro representation
            replaceNullAttr(dataXml, sourceDatabase.getXmlNullRepresentation());
        }

        // With element-based output the child elements are kept; otherwise they are converted into
        // attributes of dataXml.
        if (!returnElementBasedData) {
            //convert the element nodes to attributes
            dataXml = XmlUtil.convertChildElementsToAttributes(dataXml);
        }
        return dataXml;
    }

    /**
     *  - Search through the attributes of the direct child elements
     *  - If an attribute with the name null is set to "true" like <NODE null = "true">
     *  then the text of the node is replaced; the null attribute is removed.
      @param elem  Element whose children need to be processed.
             replaceWith Name of the string to replace the value of the element
     */
    private static void replaceNullAttr(Element elem, String replaceWith)
    {
        // Only the direct child elements are examined, not deeper descendants.
        Element[] children = DOMUtil.getChildren(elem);
        for (int i = 0; i < children.length; i++) {
            Element child = children[i];
            String isNull = child.getAttribute("null");
            // DOM getAttribute returns an empty string for a missing attribute, so this branch
            // runs for every child, and removing an absent attribute has no effect.
            if (isNull != null) {
                // For example, <NAME null="TRUE">x</NAME> gets its text replaced by the null
                // representation and loses the attribute, while <NAME null="false">Bob</NAME>
                // keeps Bob and only loses the attribute.
                if (isNull.equalsIgnoreCase("true")) {
                    XmlUtil.setTextForElement(child, replaceWith);
                }
                child.removeAttribute("null");
            }
        }
    }


    /**
     * Called only after sendMessage has checked messageQueue for null. The queue name is matched
     * by suffix, so any prefix before it qualifies.
     */
    private boolean isAmRulesQueue() {
        return amEnabled && messageQueue.getQueueName() != null &&
            messageQueue.getQueueName().endsWith("quanotro.am.rules.jms.queue");
    }
}
