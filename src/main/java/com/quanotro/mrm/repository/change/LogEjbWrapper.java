/*
 * Records a change-list execution and each change inside it as rows written through a logging EJB,
 * timing each one. When no EJB is given every method returns at once, so callers can always call
 * them. Calls must follow a set order: logStartExecution first, since items reference its primary
 * key and logEndExecution updates the same object. For each change, logStartChangeExecution must
 * come before logEndChangeExecution, because both use the single changeLogObject field, which the
 * next start overwrites. All writes go through a duplicate of the context's connection data.
 */
package com.quanotro.mrm.repository.change;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.DataStatus;
import com.torsanor.cmx.server.datalayer.access.ReposMetChangeExecutionDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMetChangeExecutionItemDataObject;
import com.torsanor.util.StringUtil;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.ejbs.RepositoryLoggingEjb;
import com.quanotro.mrm.repository.message.MessageUtil;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;
import com.quanotro.mrm.repository.util.MetManagerXmlUtil;
import com.quanotro.mrm.repository.util.UberUtil;

import java.rmi.RemoteException;
import java.sql.Timestamp;

import org.apache.log4j.Logger;

/**
 * Logging utility class, encapsulating calls to
 * EJB related to logging execution
 */
class LogEjbWrapper {
    
    private static Logger g_log = Logger.getLogger(UberUtil.getThisClass());
    
    ExecutionContext m_context;
    
    ConnectionData m_connData;
    DataAccessManager m_manager;
    RepositoryLoggingEjb m_logEjb;
    ReposMetChangeExecutionDataObject m_logObject;
    String m_userName;    
    long m_start;
    ReposMetChangeExecutionItemDataObject changeLogObject;
    
    LogEjbWrapper(ExecutionContext context, RepositoryLoggingEjb logEjb, String userName) 
    {
        m_context = context;
        m_logEjb = logEjb;
        if (m_logEjb != null) {
            // The connection data, manager and user are set only when an EJB is present; with no
            // EJB they stay null and no method uses them.
            m_connData = m_context.getConnectionData().duplicate();
            m_manager = new DataAccessManager(m_connData);
            m_userName = userName;
        }
    }
    
    void logStartExecution() throws DataAccessException, RemoteException 
    {
        if (m_logEjb==null) 
            return;
        // The start time is kept for logEndExecution to work out the duration of the whole
        // execution.
        m_start = System.currentTimeMillis();
        
        m_logObject = (ReposMetChangeExecutionDataObject) m_manager.createDataObject(DataObjectType.MET_CHANGE_EXECUTION);
        m_logObject.setPrimaryKey(ChangeUtil.generateNewRowId((AbstractConnectionData) m_connData, 1));
        m_logObject.setCreateDate(new Timestamp(m_start));
        m_logObject.setCreator(m_userName);
        m_logEjb.commitChangeListLoggingObject(m_connData, m_logObject);
        
        // currently we may assume that changeListLogging will succeed
        if (m_logObject.getDataStatus().equals(DataStatus.NEW))
            m_logObject.forceExisting();
    }
    
    void logEndExecution() throws DataAccessException, RemoteException
    {
        if (m_logEjb==null) 
            return;
        long end = System.currentTimeMillis();
        // Success means the context collected no errors during the run; any error records
        // IN_MIGRATION instead of SUCCESSFUL_MIGRATION.
        boolean success = m_context.getErrors().size()==0;
        // The elapsed milliseconds are divided by 1000 with integer division, so 2500 ms is stored
        // as 2.
        m_logObject.setDuration(new Integer((int) (end-m_start)/1000));
        if (success) {
            m_logObject.setExecutionStatusCode(ExecutionContext.SUCCESSFUL_MIGRATION);
        } else {
            m_logObject.setExecutionStatusCode(ExecutionContext.IN_MIGRATION);            
        }
        m_logEjb.commitChangeListLoggingObject(m_connData, m_logObject);
    }

    String logStartChangeExecution(long startTime, int no, Change change)  throws Exception
    {
        if (m_logEjb==null) 
            return null;
        changeLogObject = 
            (ReposMetChangeExecutionItemDataObject) m_manager.createDataObject(DataObjectType.MET_CHANGE_EXECUTION_ITEM);
        changeLogObject.setPrimaryKey(ChangeUtil.generateNewRowId((AbstractConnectionData) m_connData, 1));
        changeLogObject.setRowidChange(m_logObject.getPrimaryKey());
        // The item sequence is one-based: the change at index 0 is stored with seq 1.
        changeLogObject.setSeq(new Integer(no+1));
        // A null change is still logged, with an empty change type and no XML.
        String changeId = ""; 
        if (change != null)
            changeId = change.getChangeId();
        changeLogObject.setChangeType(changeId);
        changeLogObject.setCreateDate(new Timestamp(startTime));
        changeLogObject.setCreator(m_logObject.getCreator());
        // The description is cut to at most 200 characters.
        changeLogObject.setChangeDescription(StringUtil.trimLength(
                MessageUtil.getChangeDescription(change),200));
        
        if (change != null) 
        {
            String xml = getChangeXml(change);
            changeLogObject.setChangeXml(xml);
        }
        
        m_logEjb.commitChangeListItemLoggingObject(m_connData, changeLogObject);
        // currently we may assume that changeListLogging will succeed
        if (changeLogObject.getDataStatus().equals(DataStatus.NEW))
            changeLogObject.forceExisting();
        return changeLogObject.getPrimaryKey();
    }
    
    void logEndChangeExecution(long end, boolean success) throws Exception
    {
        if (m_logEjb==null) 
            return;
        changeLogObject.setSuccess(success);
        // The duration is measured from the startTime stored as the create date, so end must come
        // from the same millisecond clock as startTime.
        changeLogObject.setDuration(new Integer((int) (end-changeLogObject.getCreateDate().getTime())/1000));
        m_logEjb.commitChangeListItemLoggingObject(m_connData, changeLogObject);
        // supposed that log has been successful
    }

    /**
     * If XML conversion throws anything, the failure is logged and the change header is stored
     * instead, so logging an item never fails at this step.
     */
    String getChangeXml(Change change) {
        try 
        {
            String xml = MetManagerXmlUtil.toXml(change);
            return xml;
        }
        catch (Throwable x) 
        {
            g_log.error("unable to convert change to xml", x);
            String changeHeader = ChangeUtil.getChangeHeader(change);
            return changeHeader;
        }
    }
    
}
