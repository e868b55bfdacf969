/*
 * Keeps the link between a task and the records it covers in two stores: the matched table of a
 * base object, whose rows pair a ROWID_OBJECT with a ROWID_OBJECT_MATCHED and carry a ROWID_TASK,
 * and the task data repository rows. Subclasses fill taskData, dam and taskId before calling
 * changeInMatchTable, createTaskDataRecords or clearTaskDataRecords. changeInMatchTable sets the
 * private table name and rowid fields that insertMatchTable and updateMatchTable then read. In the
 * other direction, convertTaskDOToTask and convertTaskDOToTaskForMerge rebuild a TaskMetaData or
 * TaskData from a stored task assignment. Static helpers validate incoming task metadata, resolve
 * subject areas and copy due date, priority and status into assignment and history objects.
 */
package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ObjectDataObject;
import com.torsanor.cmx.server.datalayer.access.QueryCriteria;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.cmx.server.datalayer.access.ReposMatchRuleDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSubjectAreaDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSystemDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposTableDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposTaskAssignmentDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposTaskAssignmentHistDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposTaskDataDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposTaskDataDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposUserInDatabaseDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.consolidation.QueryCriteriaMatchRecord;
import com.torsanor.cmx.server.datalayer.access.queries.consolidation.QueryCriteriaMatchRecordByTaskRowid;
import com.torsanor.cmx.server.datalayer.access.queries.simple.QueryCriteriaDecorator;
import com.torsanor.cmx.server.datalayer.access.queries.simple.QueryCriteriaOrderByConvert;
import com.torsanor.cmx.server.datalayer.access.queries.simple.QueryCriteriaSimple;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.security.ReposSamResource;
import com.torsanor.cmx.server.datalayer.repository.system.ReposSystem;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.InsertStatementBuilder;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.SqlBuilderFactory;
import com.torsanor.util.database.sql.SqlStatementBuilderHelper;
import com.torsanor.util.database.sql.SystemColumn;
import com.torsanor.util.database.sql.UpdateStatementBuilder;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.db.DBUtil;
import com.quanotro.common.util.StringUtil;
import com.quanotro.mrm.workflow.TaskStatusEnum;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.TaskData;
import com.quanotro.sif.message.TaskMetaData;
import com.quanotro.sif.message.TaskRecord;
import com.quanotro.sif.server.ReposFactory;
import com.quanotro.sif.server.RequestProcessorAdaptor;
import com.quanotro.sif.server.SifTable;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Adaptor for task processor requests.
 */

public abstract class TaskProcessorAdaptor extends RequestProcessorAdaptor {

    /**
     * Constants associated with this class.
     */
    private static final Logger log = Logger.getLogger(TaskProcessorAdaptor.class);

    /**
     * The incoming task. changeInMatchTable and createTaskDataRecords read its task records, and
     * changeInMatchTable treats the record at index 0 as the target.
     */
    protected TaskData taskData = null;
    /**
     * Serves every repository load and commit here, and also the connections that the raw SQL
     * methods open themselves.
     */
    protected DataAccessManager dam = null;
    /**
     * Rowid of the current task. It is written into ROWID_TASK of match rows and task data rows,
     * and setWorkflowProcessId uses it as its lookup key.
     */
    protected String taskId = null;
    /**
     * Filled only by setWorkflowProcessId, from the active task assignment or else from its
     * history row.
     */
    protected String workflowProcessId = null;
    
    /**
     * Set by changeInMatchTable before its loops. insertMatchTable reads it, so that method is
     * only valid after changeInMatchTable has resolved the current target.
     */
    private String targetRecordRowid = null;
    /**
     * Reassigned on each pass of the source loop in changeInMatchTable, so insertMatchTable always
     * pairs the target with the source being processed.
     */
    private String sourceRecordRowid = null;
    /**
     * Name of the target's base object table. The matched table name is this value plus the
     * MATCHED suffix from TableType.
     */
    private String baseTableName = null;

    /**
     * Value written to ROWID_MATCH_RULE when the source task record carries no match rule uid.
     */
    private static final String ROWID_MATCH_RULE_VALUE = "PUT";

    /**
     * insert record to base object matched index table.
     * @param sourceTaskRecord
     * @throws DataAccessException
     */
    private void insertMatchTable(TaskRecord sourceTaskRecord) throws DataAccessException {
        
        // Writes directly through a plain JDBC Statement rather than through a dam commit, so the
        // insert does not wait for any repository commit.
        Connection conn = null;
        Statement statement = null;

        try{
            conn = dam.getConnectionData().getDatabaseConnection();
            statement = conn.createStatement();
            InsertStatementBuilder matchRecordInsert = ((ConnectionDataDetails) dam.getConnectionData()).getSqlBuilderFactory()
                .createInsertStatementBuilder();
            // The new row pairs the target as ROWID_OBJECT with the current source as
            // ROWID_OBJECT_MATCHED and tags it with the task id.
            matchRecordInsert.setTableToInsertInto(baseTableName + TableType.MATCHED.getTableSuffix());
            matchRecordInsert.addToColumnList("ROWID_OBJECT");
            matchRecordInsert.addToValueList(targetRecordRowid);
            matchRecordInsert.addToColumnList("ROWID_OBJECT_MATCHED");
            matchRecordInsert.addToValueList(sourceRecordRowid);
            matchRecordInsert.addToColumnList("ROWID_TASK");
            matchRecordInsert.addToValueList(taskId);
            
            matchRecordInsert.addToColumnList("ROWID_MATCH_RULE");
            //if it's PUT match, use static rowid match rule value
            if(sourceTaskRecord.getMatchRuleUid() != null){
                // Name segment 1 of the rule uid is the rule name and segment 2 is parsed as the
                // rule number. A non-numeric segment makes Integer.parseInt throw
                // NumberFormatException, which leaves this method unwrapped.
                String ruleName = QuanotroObjectType.getQuanotroObjectNameSegment(sourceTaskRecord.getMatchRuleUid(), 1);
                int ruleNumber = Integer.parseInt(QuanotroObjectType.getQuanotroObjectNameSegment(sourceTaskRecord.getMatchRuleUid(), 2));
                // The rule is looked up under the base table, so the stored ROWID_MATCH_RULE is
                // the rowid of that table's rule.
                ReposMatchRuleDataObject matchRuleSetDataObject = ReposFactory.getReposMatchRuleDataObject(connectionData,
                                baseTableName, ruleName, ruleNumber);
                matchRecordInsert.addToValueList(matchRuleSetDataObject.getMatchRuleRowId());
            }else{
                matchRecordInsert.addToValueList(ROWID_MATCH_RULE_VALUE);
            }
            log.debug("Executing SQL for ROWID_TASK insert on base object: " + matchRecordInsert.getSqlStatement());
            statement.executeUpdate(matchRecordInsert.getSqlStatement());
        }catch(SQLException e){
            // Any SQLException from the insert is reported as a SipRuntimeException whose only
            // argument is the current task id.
            throw new SipRuntimeException("SIP-14330", new String[]{this.taskId}, null, null );
        }finally{
            DBUtil.closeQuietly(conn);
            DBUtil.closeQuietly(statement);
        }
    }

    /**
     * update the base object matched index table, set ROWID_TASK using the task id
     * if task id is null, update the ROWID_TASK to null
     * 
     * @param matchRecord
     * @param taskId
     * @throws DataAccessException
     */
    private void updateMatchTable(ObjectDataObject matchRecord, String taskId) throws DataAccessException {
        
        // Like insertMatchTable, this writes directly with a JDBC Statement outside any dam
        // commit.
        Connection conn = null;
        Statement statement = null;

        try{
            conn = dam.getConnectionData().getDatabaseConnection();
            statement = conn.createStatement();
            
            UpdateStatementBuilder matchRecordUpdate = ((ConnectionDataDetails) dam.getConnectionData()).getSqlBuilderFactory()
                .createUpdateStatementBuilder();
            matchRecordUpdate.setTableToUpdate(baseTableName + TableType.MATCHED.getTableSuffix());
            // Passing null clears the task link. changeInMatchTable does this for every row it
            // previously linked before it relinks the requested pairs.
            matchRecordUpdate.addValueToSet("ROWID_TASK", taskId);//update task id, may be NULL
            //update last update date
            matchRecordUpdate.addValueToSetToToday("LAST_UPDATE_DATE");

            // The bracketed condition matches both rowid columns exactly as stored in the loaded
            // row, so only that pair in that direction is updated.
            matchRecordUpdate.getWhereClause().addOpenBracket();
            matchRecordUpdate.getWhereClause().addStringPrimaryKeyComparison(new SimpleColumn("ROWID_OBJECT"), ComparisonOperator.EQUALS, (String) matchRecord
                .getColumnObject("ROWID_OBJECT"));
            matchRecordUpdate.getWhereClause().addLogicalOperator(LogicalOperator.AND);
            matchRecordUpdate.getWhereClause().addStringPrimaryKeyComparison(new SimpleColumn("ROWID_OBJECT_MATCHED"), ComparisonOperator.EQUALS, (String) matchRecord
                .getColumnObject("ROWID_OBJECT_MATCHED"));
            matchRecordUpdate.getWhereClause().addCloseBracket();

            log.debug("Executing SQL for ROWID_TASK update on base object: " + matchRecordUpdate.getSqlStatement());
            statement.executeUpdate(matchRecordUpdate.getSqlStatement());
        }catch(SQLException e){
            // This uses the taskId parameter, so a failure while clearing a link reports null as
            // the task id.
            throw new SipRuntimeException("SIP-14325", new String[]{taskId}, null, null );
        }finally{
            DBUtil.closeQuietly(conn);
            DBUtil.closeQuietly(statement);
            
        }
    }

    /**
     * Links the task records of the current task data with the base object
     * match index table, inserting or updating the match records as needed.
     * 
     * @param clearTaskIdFromMatchTable only clear the task id from the match table
     * @throws DataAccessException
     */
    protected void changeInMatchTable(boolean clearTaskIdFromMatchTable) throws DataAccessException {
        // The precondition below requires one target record at index 0 and at least one source
        // record after it.
        List<TaskRecord> taskRecords = this.taskData.getTaskRecords();
        //Verify that you have at least one source record and one target record
        if (taskRecords.size()<2){
            // The error carries the actual number of records received, for example "1" for a
            // request that holds only a target.
            throw new SipRuntimeException("SIP-14326", new String[]{Integer.toString(taskRecords.size())}, null, null);
        }
        //The first records in the taskRecords list is target record
        TaskRecord targetTaskRecord = taskRecords.get(0);
        // The target's rowid is resolved from its record key through SifTable. Every matched-table
        // row written later uses this rowid.
        SifTable targetSifTable = SifTable.create(getConnectionData(), request, targetTaskRecord.getQuanotroObjectUid(), false);
        targetRecordRowid = targetSifTable.rowid(targetTaskRecord.getRecordKey());

        log.debug("Target Record: " + targetTaskRecord);

        // validateUid throws for a null or empty uid and otherwise returns the base object name
        // taken from it. That name is what the repository lookup below receives.
        String uid = validateUid(targetTaskRecord.getQuanotroObjectUid(), QuanotroObjectType.BASE_OBJECT);
        log.debug("validate uid - " + uid);
        ReposTableDataObject baseObject = ReposFactory.getReposTableDataObject(dam.getConnectionData(), uid);
        // The logging only covers fields that are set. A missing base object ends the call before
        // any matched-table row is touched.
        if (baseObject != null) {
            if (baseObject.getTableName() != null)
                log.debug("base object name - " + baseObject.getTableName());
            if (baseObject.getRowId() != null)
                log.debug("base object rowid - " + baseObject.getRowId());
            if (baseObject.getDisplayName() != null)
                log.debug("base object display name - " + baseObject.getDisplayName());
        } else {
            log.debug("base object is null.");
            throw SipRuntimeException.createNotExternalized("Base object not found for uid: " + targetTaskRecord.getQuanotroObjectUid(), "", null);
        }

        // This must be set before the loops, because updateMatchTable and insertMatchTable build
        // the matched table name from it.
        baseTableName = baseObject.getTableName();

        //clear taskId from match table first
        List<ObjectDataObject> matchRecords = this.dam.loadDataObjects(DataObjectType.OBJECT, new QueryCriteriaMatchRecordByTaskRowid(baseObject, taskId));
        if (matchRecords!=null && matchRecords.size()>0){
            //handle the matched record linked with this task currently; set its taskid to null
            log.debug("Found " + matchRecords.size() + " match records with taskid " + taskId);
            for (ObjectDataObject matchRecord : matchRecords) {
                this.updateMatchTable(matchRecord, null);
            }
        }
        // The loop starts at index 1 because index 0 is the target. Each source is paired with
        // that single target.
        for (int i=1; i<taskRecords.size(); i++) {
            TaskRecord sourceTaskRecord = taskRecords.get(i);
            //Source and destination record belongs to the same base object
            if ( !targetTaskRecord.getQuanotroObjectUid().equals(sourceTaskRecord.getQuanotroObjectUid())) {
                throw new SipRuntimeException("SIP-14327", null, null, null);
            }
            SifTable sourceSifTable = SifTable.create(getConnectionData(), request, sourceTaskRecord.getQuanotroObjectUid(), false);
            sourceRecordRowid = sourceSifTable.rowid(sourceTaskRecord.getRecordKey());
            
            log.debug("Source Record: " + sourceTaskRecord);

            //move to next loop
            if (clearTaskIdFromMatchTable){
                continue;
            }
            //Source and Target records are not the direction of how base object match index table stored (order of rowid_object and rowid_object_matched). we query both direction
            matchRecords = this.dam.loadDataObjects(DataObjectType.OBJECT, new QueryCriteriaMatchRecord(baseObject, targetRecordRowid, sourceRecordRowid));
            List<ObjectDataObject> matchRecordsReverse = this.dam.loadDataObjects(DataObjectType.OBJECT, new QueryCriteriaMatchRecord(baseObject, sourceRecordRowid, targetRecordRowid));
            //when not found even one match record, we will insert this record into the base object matched index table with the input parameters
            if ((matchRecords==null || matchRecords.size()==0) && (matchRecordsReverse==null || matchRecordsReverse.size()==0)){
                insertMatchTable(sourceTaskRecord);
            } else {
                checkAndUpdateMatchTable(matchRecords);
                checkAndUpdateMatchTable(matchRecordsReverse);
            }
        }
    }
    
    /**
     * A row with a null ROWID_TASK is claimed for the current task. A row with the same task id is
     * left alone, and any other task id throws with that id and the pair's rowids. Because this
     * task's own links were cleared first, a different id means another task already holds the
     * pair.
     */
    private void checkAndUpdateMatchTable(List<ObjectDataObject> matchRecords) throws DataAccessException{
        for (ObjectDataObject matchRecord : matchRecords) {
            String tid = (String) matchRecord.getColumnObject("ROWID_TASK");
            if(null == tid){
                updateMatchTable(matchRecord, taskId);
            } else{
                log.debug("tid - " + tid + ", taskId - " + taskId + ".");
                //if taskId of match record equals taskId we expect, do nothing; else throw an error
                if (!tid.trim().equals(taskId.trim())){
                    throw new SipRuntimeException("SIP-14329", new String[]{tid.toString(), matchRecord.getColumnObject("ROWID_OBJECT").toString(), matchRecord.getColumnObject("ROWID_OBJECT_MATCHED").toString()}, null, null);
                }
            }
        }        
    }
    
    /**
     * Draws the next value of C_REPOS_TASK_DATA_SEQ with a SELECT that the helper phrases for the
     * connection's database type, and returns it as a decimal string.
     */
    private String generateRowIdTaskData() throws DataAccessException {
        Connection conn = null;
        PreparedStatement statement = null;
        ResultSet resultset = null;
        try{
            conn = dam.getConnectionData().getDatabaseConnection();
            SelectStatementBuilder sqlStatement = ((ConnectionDataDetails)this.dam.getConnectionData()).getSqlBuilderFactory()
                    .createSelectStatementBuilder();
            SqlStatementBuilderHelper helper = SqlBuilderFactory.getSqlStatementBuilderHelper(this.dam.getConnectionData().getDatabaseType());
            sqlStatement.addToSelectList(new SystemColumn(helper.createSequenceNextValue("C_REPOS_TASK_DATA_SEQ")));
            statement = conn.prepareStatement(sqlStatement.getSqlStatement());
            log.debug("Executing SQL for getting ROWID_TASK_DATA : " + sqlStatement.getSqlStatement());
            resultset = statement.executeQuery();
            resultset.next();
            // The query yields a single row with one numeric column, which is read as a long.
            return Long.toString(resultset.getLong(1));
        }catch(SQLException e){
            // A SQL failure is reported with the sequence name as the only argument.
            throw new SipRuntimeException("SIP-14352", new String[]{"C_REPOS_TASK_DATA_SEQ"}, null, null );
        }finally {
            DBUtil.closeQuietly(conn, statement, resultset);
        }
    }
    
    /**
     * Builds one task data object per task record, in list order, and commits all of them in one
     * dam.commit after the loop. A record that fails validation throws before anything is
     * committed, although sequence values for earlier records have already been drawn.
     */
    protected void createTaskDataRecords() throws ReposException, DataAccessException {
        ArrayList<ReposTaskDataDataAccessObject> taskDAOSet = new ArrayList<ReposTaskDataDataAccessObject> ();
        if ( taskData.getTaskRecords()!=null ){
            for ( Iterator<TaskRecord> iter = taskData.getTaskRecords().iterator(); iter.hasNext(); ) {
                // Each record draws a fresh rowid from the sequence, which costs one database
                // round trip per record.
                ReposTaskDataDataAccessObject taskDAO = new ReposTaskDataDataAccessObject(generateRowIdTaskData());
                taskDAO.setToInitialValues();
                taskDAO.setRowidTask(taskId);
                
                TaskRecord record = iter.next();
                ReposTable table = ReposTable.getTableByName(getConnectionData(), QuanotroObjectType.getQuanotroObjectName(record.getQuanotroObjectUid()));
                // The uid must name an existing table that is a ReposBaseObject. Any other table,
                // or no table, throws with the record's uid.
                if (table == null || !(table instanceof ReposBaseObject)) {
                    throw new SipRuntimeException("SIP-14335", new String[]{record.getQuanotroObjectUid()}, null, null);
                }
                // ROWID_TABLE stores the base object's primary key, which getTableUid later turns
                // back into a uid.
                taskDAO.setRowidTable(table.getPrimaryKey());
                log.debug("taskDAO rowidTable="+taskDAO.getRowidTable());
                
                SifTable sifTable = SifTable.create(getConnectionData(), request, record.getQuanotroObjectUid(), false);
                // The object rowid is resolved from the whole record key, while the source key is
                // stored as given.
                taskDAO.setRowidObject(sifTable.rowid(record.getRecordKey()));
                taskDAO.setPkeySrcObject(record.getRecordKey().getSourceKey());
                // The system rowid is looked up only when the key names a system. getRowidSystem
                // throws if that system is unknown.
                if ( record.getRecordKey().getSystemName()!=null ){
                    taskDAO.setRowidSystem(getRowidSystem(record.getRecordKey().getSystemName()));
                }
                taskDAOSet.add(taskDAO);
            }
            // A record list that is present but empty skips the commit entirely.
            if ( !taskDAOSet.isEmpty() ){
                dam.commit(taskDAOSet);
            }
        }
    }
    
    /**
     * Loads every task data row whose ROWID_TASK equals taskRowid, marks each one deleted and
     * commits them together. When none are found, the method only logs and returns.
     */
    protected void clearTaskDataRecords(String taskRowid) throws DataAccessException {
        HashSet<ReposTaskDataDataAccessObject> taskDAOSet = new HashSet<ReposTaskDataDataAccessObject> ();
        List<ReposTaskDataDataAccessObject> taskDataDOList = this.dam.loadDataObjects(DataObjectType.TASK_DATA, new QueryCriteriaSimple("ROWID_TASK", ComparisonOperator.EQUALS, taskRowid));
        if(taskDataDOList==null || taskDataDOList.isEmpty()){
            log.debug("No task data found to delete for ROWID_TASK=" + taskRowid);
            return;
        }else{
            for( ReposTaskDataDataAccessObject taskDAO : taskDataDOList ){
                taskDAO.markAsDeleted();
                taskDAOSet.add(taskDAO);
            }
            if ( !taskDAOSet.isEmpty() ){
                dam.commit(taskDAOSet);
            }
        }
    }
    
    protected String getRowidSystem(String systemName) {
        // The system is found by a uid built from the plain system name. An unknown name throws
        // instead of returning null.
        ReposSystemDataObject dataObject = ReposFactory.getReposSystemDataObject(this.connectionData, QuanotroObjectType.SYSTEM.makeUid(systemName));
        if (dataObject == null) {
          throw SipRuntimeException.createNotExternalized("System data object not found for name: " + systemName, "", null);
        }
        return dataObject.getRowId();
    }
    
    protected static String getSubjectAreaRowid(ConnectionData connectionData, String subjectAreaUID) {
        // getSubjectArea never returns null; it throws instead, so the rowid can be read without a
        // check.
        return getSubjectArea(connectionData, subjectAreaUID).getRowId();
    }
    
    /**
     * The subject area name from the uid must contain '|'. Segment 0 is then used as the DSI name
     * and segment 1 as the subject area name. The first subject area of that DSI whose name
     * matches exactly is returned.
     */
    protected static ReposSubjectAreaDataObject getSubjectArea(ConnectionData connectionData, String subjectAreaUID) {
        String subjectAreaName = QuanotroObjectType.getQuanotroObjectName(subjectAreaUID, QuanotroObjectType.SUBJECT_AREA);
        if (subjectAreaName.indexOf('|')==-1){
            throw new SipRuntimeException("SIP-14349", (Object) subjectAreaUID, (Object) null);
        }
        String dsiName = QuanotroObjectType.getQuanotroObjectNameSegment(subjectAreaUID, 0);
        subjectAreaName = QuanotroObjectType.getQuanotroObjectNameSegment(subjectAreaUID, 1);
        List<ReposSubjectAreaDataObject> saList = ReposFactory.getSubjectAreas(connectionData, dsiName);
        if ( saList!=null ){
            for (ReposSubjectAreaDataObject saDO : saList) {
                if (saDO.getName().equals(subjectAreaName)) {
                    return saDO;
                }
            }
            // The list exists but holds no subject area with that name, so the error names the
            // full uid.
            throw new SipRuntimeException("SIP-14350", (Object) subjectAreaUID, (Object) null);
        } else {
            // A null subject area list for the DSI is reported without any argument.
            throw new SipRuntimeException("SIP-14351", (Object) null, (Object) null);
        }
    }
    
    /**
     * A null due date stays null, and a set one becomes a Timestamp with the same milliseconds. A
     * null priority becomes 0 and a null status becomes OPEN.
     */
    protected static void setDefaultTaskDataValues(TaskMetaData taskData, ReposTaskAssignmentDataObject taskAssignmentDO) {
        // Set Default values for certain fields.
        if (taskData.getDueDate() == null) {
            taskAssignmentDO.setDueDate(null);
          } else {
            taskAssignmentDO.setDueDate(new Timestamp(taskData.getDueDate().getTime()));
          }
        
          if (taskData.getPriorityEnum() == null) {
            taskAssignmentDO.setPriority(0);
          } else {
            taskAssignmentDO.setPriority(taskData.getPriorityEnum().getValue());
          }
        
          if (taskData.getStatusEnum() == null) {
            taskAssignmentDO.setStatus(TaskStatusEnum.OPEN.name());
          } else {
            String status = taskData.getStatusEnum().name();
            // Only OPEN, CLOSED and OBSOLETE are accepted. Any other status throws with its name
            // before the assignment object is changed.
            if (!(status.equals(TaskStatusEnum.OPEN.name())
                || status.equals(TaskStatusEnum.CLOSED.name()) || status
                .equals(TaskStatusEnum.OBSOLETE.name()))) {
              throw new SipRuntimeException("SIP-14336", new String[] {taskData
                  .getStatusEnum().name()}, null, null);
            }
            taskAssignmentDO.setStatus(status);
          }
    }
    
    /**
     * Applies the same due date, priority and status rules as setDefaultTaskDataValues to a
     * history row. It also copies comment, task type and title and resolves the subject area
     * rowid.
     */
    protected static void setTaskHistoryDataValues(ConnectionData connectionData, TaskData taskData,
        ReposTaskAssignmentHistDataObject taskHistoryDO) {
        // Set the task history change fields
        if ( taskData.getDueDate()==null ) {
            taskHistoryDO.setDueDate(null);
        }
        else {
            taskHistoryDO.setDueDate(new Timestamp(taskData.getDueDate().getTime()));
        }
        
        if ( taskData.getPriorityEnum()==null ){
            taskHistoryDO.setPriority(0);
        }
        else {
            taskHistoryDO.setPriority(taskData.getPriorityEnum().getValue());
        }
        
        if ( taskData.getStatusEnum()==null ) {
            taskHistoryDO.setStatus(TaskStatusEnum.OPEN.name());
        }
        else {
            String status = taskData.getStatusEnum().name();
            if (!(status.equals(TaskStatusEnum.OPEN.name()) || status.equals(TaskStatusEnum.CLOSED.name()) || status.equals(TaskStatusEnum.OBSOLETE.name()))) {
                throw new SipRuntimeException("SIP-14336", new String[]{taskData.getStatusEnum().name()}, null, null);
            }
            taskHistoryDO.setStatus(status);
        }
        
        taskHistoryDO.setComment(taskData.getComment());
        // Resolving the subject area throws if its uid lacks '|' or names no known subject area,
        // leaving the history object partly filled.
        taskHistoryDO.setRowidSubjectArea(getSubjectAreaRowid(connectionData, taskData.getSubjectAreaUid()));
        taskHistoryDO.setTaskType(taskData.getTaskType());
        taskHistoryDO.setTitle(taskData.getTitle());
    }
    
    
    /**
     * Validate uid.
     * @param uid
     * @param quanotroObjectType
     * @return the object name of the uid
     */
    private static String validateUid(String uid, QuanotroObjectType quanotroObjectType) {
        // A null or empty uid is rejected here before any name parsing happens.
        if ( uid ==null || uid.length() == 0 ){
            throw new SipRuntimeException("SIP-14135", null, null, null);
        }
        return QuanotroObjectType.getQuanotroObjectName(uid, quanotroObjectType);
    }
    
    
    /**
     * Validates the task meta data and the task comment.
     * @param connectionData
     * @param taskData
     * @throws ReposException
     */
    protected static void basicValidation(ConnectionData connectionData, TaskData taskData) throws ReposException{
        // The comment is checked only after the metadata checks pass, so a request missing both
        // reports the metadata problem first.
        basicValidationForTaskMetaData(connectionData,taskData);
        if (StringUtil.isEmpty(taskData.getComment()))
            throw new SipRuntimeException("SIP-14331", "TaskData Comment", (Object) null);
    }
    
    /**
     * The checks run in a fixed order: null metadata, then subject area uid, task type and title.
     * After that the subject area must resolve and a matching custom resource must exist. The
     * first failure throws.
     */
    protected static void basicValidationForTaskMetaData(ConnectionData connectionData, TaskMetaData taskMetaData) throws ReposException{
        if (taskMetaData==null)
            throw new SipRuntimeException("SIP-14331", "TaskData", (Object) null);
        if (StringUtil.isEmpty(taskMetaData.getSubjectAreaUid()))
            throw new SipRuntimeException("SIP-14331", "TaskData SubjectAreaUid", (Object) null);
        //verify if it's the good task type
        if (StringUtil.isEmpty(taskMetaData.getTaskType()))
            throw new SipRuntimeException("SIP-14331", "TaskData TaskType", (Object) null);
        if (StringUtil.isEmpty(taskMetaData.getTitle())) 
            throw new SipRuntimeException("SIP-14331", "TaskData TaskTitle", (Object) null);
        
        // The returned rowid is only logged. The call matters because it throws when the subject
        // area cannot be found.
        String saRowid = getSubjectAreaRowid(connectionData, taskMetaData.getSubjectAreaUid());
        log.debug("Subject Area - " + taskMetaData.getSubjectAreaUid() + ", rowid - " + saRowid + ".");
        String dsiName = QuanotroObjectType.getQuanotroObjectNameSegment(taskMetaData.getSubjectAreaUid(), 0);
        String subjectAreaName = QuanotroObjectType.getQuanotroObjectNameSegment(taskMetaData.getSubjectAreaUid(), 1);

        // The pattern is a prefix match. Example: subject area Customer and task type Merge give
        // "TASK_TYPE/Customer:Merge%", which any resource whose name starts with that text
        // satisfies.
        List<ReposSamResource> customResources = ReposSamResource.getCustomResources(connectionData, dsiName, ComparisonOperator.LIKE, "TASK_TYPE/" + subjectAreaName + ":" + taskMetaData.getTaskType() + "%");
        
        if( 0 == customResources.size()){
            throw new SipRuntimeException("SIP-14348", (Object) new Object[]{taskMetaData.getTaskType(), subjectAreaName, dsiName}, (Object) null);
        }
    }
    
    /**
     * Query the current and related matched infomation from the base object
     * match index table, and built a TaskMetaData object.
     * 
     * @param taskDO
     * @param summaryOnly
     * @return TaskMetaData
     * @throws DataAccessException
     */
    protected TaskMetaData convertTaskDOToTaskForMerge(ReposTaskAssignmentDataObject taskDO, boolean summaryOnly) throws DataAccessException {
        // Both stay null in summary mode, where no task records are built.
        List<ObjectDataObject> matchInfoList = null;

        String rowidTable = null;
        log.debug("convertTaskDOToTaskForMerge(): Task Assignment Info: rowid - " + taskDO.getRowId()
                + ", interaction id - " + taskDO.getInteractionId()
                + ", rowid user - " + taskDO.getRowidUser()
                + ", subject area - " + taskDO.getRowidSubjectArea()
                + ", status - " + taskDO.getStatus()
                + ", title - " + taskDO.getTitle());
        if(!summaryOnly){
            // The stored subject area rowid is padded to StringUtil.ROWID_LENGTH so that it
            // compares equal to the repository column.
            QueryCriteria criteria = new QueryCriteriaSimple("ROWID_SUBJECT_AREA", ComparisonOperator.EQUALS, StringUtil.pad(taskDO.getRowidSubjectArea(), StringUtil.ROWID_LENGTH));
            ReposSubjectAreaDataObject subjectArea = (ReposSubjectAreaDataObject) this.dam.loadDataObject(DataObjectType.SUBJECT_AREA, criteria);
            rowidTable = subjectArea.getRowidTable();
            log.debug("Subject area rowid table - " + rowidTable);
            ReposTableDataObject baseObject = ReposFactory.getReposTableDataObjectByRowid(getConnectionData(), rowidTable);
            log.debug("Base Object tablename - " + baseObject.getTableName());
    
            //load the match records linked with this task
            criteria = new QueryCriteriaMatchRecordByTaskRowid(baseObject, taskDO.getRowId());
            matchInfoList = this.dam.loadDataObjects(DataObjectType.OBJECT, criteria);
            // An empty result is only logged. The task is still returned, with its comment but
            // without records.
            if ( matchInfoList==null || matchInfoList.isEmpty() ){
                log.debug("No task data found for ROWID_TASK=" + taskDO.getRowId());
            }
        }
        TaskMetaData task = getTaskMetaDataFromDataObject (taskDO, summaryOnly);
        setTaskDataInfoForMerge(taskDO.getComment(), task, matchInfoList, rowidTable);
        
        return task;
    }
    
    /**
     * Unlike the merge variant, this rebuilds records from the task data rows written by
     * createTaskDataRecords.
     */
    protected TaskMetaData convertTaskDOToTask(ReposTaskAssignmentDataObject taskDO, boolean summaryOnly) throws DataAccessException, ReposException {
        List<ReposTaskDataDataObject> taskDataDOList = this.dam.loadDataObjects(DataObjectType.TASK_DATA, new QueryCriteriaDecorator(new QueryCriteriaBuilderForDatabase[] {
                new QueryCriteriaSimple("ROWID_TASK", ComparisonOperator.EQUALS, taskDO.getRowId()),
                new QueryCriteriaOrderByConvert("ROWID_TASK_DATA", true, "to_number")}));
        if ( taskDataDOList==null || taskDataDOList.isEmpty() ){
            log.debug("No task data found for ROWID_TASK=" + taskDO.getRowId());
        }
        
        TaskMetaData task = getTaskMetaDataFromDataObject(taskDO, summaryOnly);
        setTaskDataInfo(taskDO.getComment(), task, taskDataDOList);
        return task;
    }
    
    /**
     * Records are added only when the task is a TaskData, that is when it was not built in summary
     * mode. The comment is set even when there are no match rows.
     */
    private void setTaskDataInfoForMerge(String taskDOComment, TaskMetaData task, List<ObjectDataObject> matchRecordList, String rowidTable) throws DataAccessException {
        if(task instanceof TaskData){
            TaskData taskData = (TaskData) task;
            
            taskData.setComment(taskDOComment);

            if ( matchRecordList==null || matchRecordList.isEmpty() ) {
                return;
            }
            //Collect the source rowids; a rowid seen twice is the target
            List<String> sources = new ArrayList<String>();
            //The first records in the taskRecords list is target record
            TaskRecord targetTaskRecord = new TaskRecord();
            RecordKey targetRecordKey = new RecordKey();
            targetTaskRecord.setRecordKey(targetRecordKey);
            // Target and sources all get the base object uid of the subject area's table, since
            // matched-table rows hold base object rowids only.
            targetTaskRecord.setQuanotroObjectUid(getTableUid(rowidTable, true));
            taskData.addTaskRecord(targetTaskRecord);

            if(matchRecordList.size()>1){
                for (ObjectDataObject matchInfo : matchRecordList){
                    String rowid = matchInfo.getColumnObject("ROWID_OBJECT").toString();
                    if(sources.contains(rowid)){
                        targetRecordKey.setRowid(rowid);
                    }else{
                        sources.add(rowid);
                    }
                    
                    rowid = matchInfo.getColumnObject("ROWID_OBJECT_MATCHED").toString();
                    if(sources.contains(rowid)){
                        targetRecordKey.setRowid(rowid);
                    }else{
                        sources.add(rowid);
                    }
                }
                sources.remove(targetRecordKey.getRowid());
            }else{
                // With a single row its direction decides the roles: ROWID_OBJECT becomes the
                // target and ROWID_OBJECT_MATCHED the only source.
                targetRecordKey.setRowid(matchRecordList.get(0).getColumnObject("ROWID_OBJECT").toString());
                sources.add(matchRecordList.get(0).getColumnObject("ROWID_OBJECT_MATCHED").toString());
            }
            
            for (String rowid : sources){
                TaskRecord sourceTaskRecord = new TaskRecord();
                // Source keys carry only a rowid and no system or source key.
                RecordKey sourceRecordKey = RecordKey.rowid(rowid);
                sourceTaskRecord.setRecordKey(sourceRecordKey);
                sourceTaskRecord.setQuanotroObjectUid(getTableUid(rowidTable, true));

                taskData.addTaskRecord(sourceTaskRecord);
            }
        }
    }
    
    /**
     * Builds one task record per task data row, in the order the rows were loaded.
     */
    private void setTaskDataInfo(String taskDOComment, TaskMetaData task, List<ReposTaskDataDataObject> taskDataDOList) throws DataAccessException, ReposException {
        if(task instanceof TaskData){
            TaskData taskData = (TaskData) task;
            
            taskData.setComment(taskDOComment);

            if ( taskDataDOList==null || taskDataDOList.isEmpty() ) {
                return;
            }
            
            for (ReposTaskDataDataObject taskDataDO : taskDataDOList){
                TaskRecord taskRecord = new TaskRecord();
                RecordKey recordKey = new RecordKey();
                recordKey.setRowid(taskDataDO.getRowidObject());
                // System name and source key are set only when the stored source key is non-empty,
                // and the system name comes from the stored system rowid.
                if ( !StringUtil.isEmpty(taskDataDO.getPkeySrcObject()) ){
                    recordKey.setSystemName(ReposSystem.getSystemViaRowId(getConnectionData(), taskDataDO.getRowidSystem()).getName());
                    recordKey.setSourceKey(taskDataDO.getPkeySrcObject());
                }
                // A null source key yields a base object uid and any other value yields an XREF
                // uid. An empty but non-null source key therefore gives an XREF uid with no source
                // key set.
                taskRecord.setQuanotroObjectUid(getTableUid(taskDataDO.getRowidTable(),(taskDataDO.getPkeySrcObject()==null)));
                taskRecord.setRecordKey(recordKey);
                taskData.addTaskRecord(taskRecord);
            }
        }
    }
    
    /**
     * Summary mode returns a plain TaskMetaData, which the record-building methods skip. Otherwise
     * it returns a TaskData that they fill. Subject area, owners and the remaining fields are
     * copied or resolved from the assignment row.
     */
    protected TaskMetaData getTaskMetaDataFromDataObject(ReposTaskAssignmentDataObject taskDO, boolean summaryOnly)throws DataAccessException{
        TaskMetaData task;
        if (summaryOnly){
            task = new TaskMetaData();
        }else{
            task = new TaskData();
        }
        
        if (taskDO.getRowidSubjectArea() != null) {
            QueryCriteria criteria = new QueryCriteriaSimple("ROWID_SUBJECT_AREA", ComparisonOperator.EQUALS, StringUtil.pad(taskDO.getRowidSubjectArea(), StringUtil.ROWID_LENGTH));
            ReposSubjectAreaDataObject subjectArea = (ReposSubjectAreaDataObject) this.dam.loadDataObject(DataObjectType.SUBJECT_AREA, criteria);
            // The subject area uid is rebuilt as DSI name, '|' and subject area name, the form
            // that getSubjectArea expects.
            String subjectAreaUid = QuanotroObjectType.SUBJECT_AREA.makeUid(subjectArea.getDSIName() + '|' + subjectArea.getName());
            task.setSubjectAreaUid(subjectAreaUid);
        }
        task.setTaskId(taskDO.getRowId());
        if ( taskDO.getInteractionId() != null ) {
            task.setInteractionId(String.valueOf(taskDO.getInteractionId()));
        }
        
        if ( taskDO.getRowidUser()==null ) {
            task.setOwnerUid(null);
        }
        else {
            // Owner rowids are turned back into user uids, and getUserUid throws if the user no
            // longer exists.
            task.setOwnerUid(getUserUid(taskDO.getRowidUser()));
        }

        if ( taskDO.getRowidPreviousUser()==null ) {
            task.setPreviousOwnerUid(null);
        }
        else {
            task.setPreviousOwnerUid(getUserUid(taskDO.getRowidPreviousUser()));
        }
        
        task.setDueDate(taskDO.getDueDate());
        task.setPriority(taskDO.getPriority());
        task.setStatus(taskDO.getStatus());
        task.setTaskType(taskDO.getTaskType());
        task.setTitle(taskDO.getTitle());
        task.setCreateDate(taskDO.getCreateDate());
        task.setCreator(taskDO.getCreator());

        task.setLastUpdateDate(taskDO.getLastUpdateDate());

        
        task.setLastUpdatedBy(taskDO.getUpdatedBy());
        task.setPreviousTaskId(taskDO.getRowidPreviousTask());
        task.setWorkflowProcessId(taskDO.getRowidWorkflowProcess());
        return task;
    }
    
    protected String getUserRowid(String userUid) {
        // The user is found by a uid built from userUid. An unknown user throws with that value
        // rather than returning null.
        ReposUserInDatabaseDataObject userDO = ReposFactory.getUser(this.connectionData, ReposFactory.makeUserUid(userUid));
        if (userDO != null) {
            return userDO.getRowId();
        }
        throw SipRuntimeException.createNotExternalized("UserDO not found for userUid: " + userUid, "", null);
    }
    
    private String getUserUid(String userRowid) {
        ReposUserInDatabaseDataObject userDO = ReposFactory.getUserByRowid(this.connectionData, userRowid);
        if (userDO==null)
            throw new SipRuntimeException("SIP-14345", (Object) userRowid, (Object) null);
        // The returned uid is built from the user's name, not from its rowid.
        return QuanotroObjectType.USER.makeUid(userDO.getUserName());
    }
    
    /**
     * Looks up the table by rowid and builds a uid from its name: a base object uid when
     * baseObject is true, otherwise an XREF uid. An unknown rowid throws with that rowid.
     */
    private String getTableUid(String rowidTable, boolean baseObject) {
        ReposTableDataObject tableDO = ReposFactory.getReposTableDataObjectByRowid(this.connectionData, rowidTable);
        if ( tableDO==null )
            throw new SipRuntimeException("SIP-14346", (Object) rowidTable, (Object) null);
        else{
            if (baseObject){
                return QuanotroObjectType.BASE_OBJECT.makeUid(tableDO.getTableName());
            }else{
                return QuanotroObjectType.XREF.makeUid(tableDO.getTableName());
            }
        }
    }
    
    /**
     * Requires a non-empty taskId. The active task assignment is checked first and its history row
     * only when no active row exists. The method throws if neither yields a non-empty workflow
     * process id.
     */
    protected void setWorkflowProcessId() throws DataAccessException {
        if(StringUtil.isEmpty(taskId)){
            throw new SipRuntimeException("SIP-14363", "null", (Object) null);
        }
        QueryCriteria criteria = new QueryCriteriaSimple("ROWID_TASK",
            ComparisonOperator.EQUALS, this.taskId);
        ReposTaskAssignmentDataObject taskDO = (ReposTaskAssignmentDataObject) this.dam.loadDataObject(
            DataObjectType.TASK_ASSIGNMENT, criteria);
        if (taskDO != null) {
            this.workflowProcessId = taskDO.getRowidWorkflowProcess();
        } else {
            ReposTaskAssignmentHistDataObject taskHistDO = (ReposTaskAssignmentHistDataObject) this.dam
                .loadDataObject(DataObjectType.TASK_ASSIGNMENT_HIST, criteria);
            if (taskHistDO != null) {
                this.workflowProcessId = taskHistDO.getRowidWorkflowProcess();
            }
        }
        
        if(StringUtil.isEmpty(this.workflowProcessId)){
            throw new SipRuntimeException("SIP-14364", (Object) this.workflowProcessId, (Object) null);
        }
    }
}
