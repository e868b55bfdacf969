package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.DeleteStatementBuilder;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.UpdateStatementBuilder;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Date;

import org.apache.log4j.Category;

/**
 * A <code>DataAccessExecutionObject</code> implementation that marks
 * the specified base object records as eligible for AUTOMERGE in a future
 * Base Object Merge job.
 */
public class ExecutionObjectFlagForAutoMergeImpl
    extends DataAccessExecutionObjectAdapter
    implements DataAccessExecutionObjectControl, ExecutionObjectFlagForAutoMerge
{
    /** Variable for the base object. */
    private ReposBaseObject baseObject;

    /** Variable for the first ROWID_OBJECT. */
    private String unmergedRecordRowid;

    /** Variable for the second ROWID_OBJECT. */
    private String matchedRecordRowid;

    /** Variable for the ROWID of the match rule that generated the automerge match. */
    private String matchRuleRowId;

    /** Variable for the name of the user that that set the record to be automerged. */
    private String userName;

    /** The Apache Log4j logger. */
    private static Category log = Category.getInstance(ExecutionObjectFlagForAutoMergeImpl.class);

    /** Default Constructor. */
    public ExecutionObjectFlagForAutoMergeImpl()
    {
        super();
        setType(ExecutionObjectType.FLAG_FOR_AUTOMERGE);
    }

    /**
     * To execute the data access action (assembly, call a stored procedure, etc.)
     *
     * @param conn the database connection to be used if needed
     *
     * @throws Exception if an error occurred while processing
     */
    protected void performExecution(Connection conn)
        throws Exception
    {
        // The statement serves the assignment delete, the flag update and the task query. It is
        // created before the try block, so a failure here leaves nothing to close.
        Statement statement = conn.createStatement();

        try
        {
            // prepare the delete of the assignment for the merged record
            DeleteStatementBuilder deleteUserMergeAssignments = getSqlBuilderFactory().createDeleteStatementBuilder();
            // Only the unmerged record's assignment for this base object is removed, with
            // ROWID_TABLE compared against the base object's primary key. Any assignment row for
            // the matched record is left in place.
            deleteUserMergeAssignments.setTableToDeleteFrom("C_REPOS_USER_MERGE_ASSIGNMENTS");
            deleteUserMergeAssignments.getWhereClause().addStringPrimaryKeyComparison(new SimpleColumn("ROWID_OBJECT"), ComparisonOperator.EQUALS, unmergedRecordRowid);
            deleteUserMergeAssignments.getWhereClause().addLogicalOperator(LogicalOperator.AND);
            deleteUserMergeAssignments.getWhereClause().addStringPrimaryKeyComparison(new SimpleColumn("ROWID_TABLE"), ComparisonOperator.EQUALS, baseObject.getPrimaryKey());

            // and execute it
            log.debug("Executing SQL to delete merge assignment: " + deleteUserMergeAssignments.getSqlStatement());
            statement.executeUpdate(deleteUserMergeAssignments.getSqlStatement());

            // now set the AUTOMERGE_IND in the BO record
            UpdateStatementBuilder matchRecordUpdate = getSqlBuilderFactory().createUpdateStatementBuilder();
            // The match table is the base object's table name plus the MATCHED suffix. The
            // ROWID_TASK query below reads the same table.
            matchRecordUpdate.setTableToUpdate(baseObject.getMetaData().getTableName() + TableType.MATCHED.getTableSuffix());
            matchRecordUpdate.addValueToSet("AUTOMERGE_IND", 1);
            matchRecordUpdate.addValueToSetToToday("LAST_UPDATE_DATE");
            // The two bracketed groups accept the pair stored in either order. Rows holding
            // (unmerged, matched) and (matched, unmerged) both get AUTOMERGE_IND = 1. The brackets
            // keep each AND pair together around the OR.
            matchRecordUpdate.getWhereClause().addOpenBracket();
            matchRecordUpdate.getWhereClause().addStringPrimaryKeyComparison(new SimpleColumn("ROWID_OBJECT"), ComparisonOperator.EQUALS, unmergedRecordRowid);
            matchRecordUpdate.getWhereClause().addLogicalOperator(LogicalOperator.AND);
            matchRecordUpdate.getWhereClause().addStringPrimaryKeyComparison(new SimpleColumn("ROWID_OBJECT_MATCHED"), ComparisonOperator.EQUALS, matchedRecordRowid);
            matchRecordUpdate.getWhereClause().addCloseBracket();
            matchRecordUpdate.getWhereClause().addLogicalOperator(LogicalOperator.OR);
            matchRecordUpdate.getWhereClause().addOpenBracket();
            matchRecordUpdate.getWhereClause().addStringPrimaryKeyComparison(new SimpleColumn("ROWID_OBJECT_MATCHED"), ComparisonOperator.EQUALS, unmergedRecordRowid);
            matchRecordUpdate.getWhereClause().addLogicalOperator(LogicalOperator.AND);
            matchRecordUpdate.getWhereClause().addStringPrimaryKeyComparison(new SimpleColumn("ROWID_OBJECT"), ComparisonOperator.EQUALS, matchedRecordRowid);
            matchRecordUpdate.getWhereClause().addCloseBracket();
            specifyUpdatedBy(matchRecordUpdate);

            log.debug("Executing SQL for AUTOMERGE_IND update on base object: " + matchRecordUpdate.getSqlStatement());
            statement.executeUpdate(matchRecordUpdate.getSqlStatement());

            // A null audit indicator in the metadata counts as false, so no audit row is written.
            boolean audit = false;
            // check to see whether we're auditing this information
            Boolean auditIndicator = this.baseObject.getMetaData().getMatchFlagAuditIndicator();
            if ( auditIndicator != null ) {
                audit = auditIndicator.booleanValue();
            }

            // One Date feeds both audit timestamps, so CREATE_DATE and LAST_UPDATE_DATE in the
            // audit row are equal. They come from this JVM's clock, apart from the
            // LAST_UPDATE_DATE set on the match rows above.
            Date now = new Date();

            if ( audit ) {
                // The audit table name is built from the physical name, while the match table uses
                // the metadata table name. The row always records the pair as (unmerged, matched)
                // with AUTOMERGE_IND 1, and the user as both CREATOR and UPDATED_BY.
                PreparedStatement auditStatement = conn.prepareStatement("INSERT INTO " + this.baseObject.getPhysicalName() + TableType.MATCH_FLAG_AUDIT.getTableSuffix() + " (ROWID_OBJECT, ROWID_OBJECT_MATCHED, AUTOMERGE_IND, ROWID_MATCH_RULE, CREATOR, CREATE_DATE, UPDATED_BY, LAST_UPDATE_DATE) VALUES (?, ?, ?, ?, ?, ?, ?, ?)");
                try
                {
                    auditStatement.setString(1, this.unmergedRecordRowid);
                    auditStatement.setString(2, this.matchedRecordRowid);
                    auditStatement.setInt(3, 1);
                    auditStatement.setString(4, this.matchRuleRowId);
                    auditStatement.setString(5, this.userName);
                    auditStatement.setTimestamp(6, new Timestamp(now.getTime()));
                    auditStatement.setString(7, this.userName);
                    auditStatement.setTimestamp(8, new Timestamp(now.getTime()));
                    auditStatement.executeUpdate();
                }
                finally
                {
                    auditStatement.close();
                }
            }
            

            // then get the task rowid for the merge assignments

            // first get the task rowid from the matched record
            SelectStatementBuilder matchRecordSelect = getSqlBuilderFactory().createSelectStatementBuilder();
            matchRecordSelect.addToFromList(baseObject.getMetaData().getTableName() + TableType.MATCHED.getTableSuffix());
            matchRecordSelect.addToSelectList("ROWID_TASK");
            // Same either-order condition as the update, so the task is found whichever way the
            // pair is stored.
            matchRecordSelect.getWhereClause().addOpenBracket();
            matchRecordSelect.getWhereClause().addStringPrimaryKeyComparison(new SimpleColumn("ROWID_OBJECT"), ComparisonOperator.EQUALS, unmergedRecordRowid);
            matchRecordSelect.getWhereClause().addLogicalOperator(LogicalOperator.AND);
            matchRecordSelect.getWhereClause().addStringPrimaryKeyComparison(new SimpleColumn("ROWID_OBJECT_MATCHED"), ComparisonOperator.EQUALS, matchedRecordRowid);
            matchRecordSelect.getWhereClause().addCloseBracket();
            matchRecordSelect.getWhereClause().addLogicalOperator(LogicalOperator.OR);
            matchRecordSelect.getWhereClause().addOpenBracket();
            matchRecordSelect.getWhereClause().addStringPrimaryKeyComparison(new SimpleColumn("ROWID_OBJECT_MATCHED"), ComparisonOperator.EQUALS, unmergedRecordRowid);
            matchRecordSelect.getWhereClause().addLogicalOperator(LogicalOperator.AND);
            matchRecordSelect.getWhereClause().addStringPrimaryKeyComparison(new SimpleColumn("ROWID_OBJECT"), ComparisonOperator.EQUALS, matchedRecordRowid);
            matchRecordSelect.getWhereClause().addCloseBracket();
            log.debug("Executing SQL to get ROWID_TASK from [BO]_MTCH: " + matchRecordSelect.getSqlStatement());
            // This runs after the update on the same connection, so it reads the rows just
            // flagged.
            ResultSet rs = statement.executeQuery(matchRecordSelect.getSqlStatement());
            // Only the first returned row's ROWID_TASK is used. If the pair is stored in both
            // orientations, which row comes first is left to the database, since the query has no
            // ORDER BY.
            rs.next();
            String taskRowid = rs.getString(1);

            // Task deletion goes through a new DataAccessManager built from this object's
            // connection data, not through conn.
            DataAccessManager dam = new DataAccessManager(getConnectionData());

            // now delete the task
            SipTaskUtility.deleteTask(dam, taskRowid);
        }
        finally
        {
            try
            {
                // Closing the statement also closes the ResultSet from the task query.
                statement.close();
            }
            catch (SQLException sqle)
            {
                // A close failure is only logged, so it cannot replace an exception thrown from
                // the try block.
                log.warn("Unable to close statement for FlagForAutoMerge during cleanup.", sqle);
            }
        }
    }

    // ********************************** implementation of ExecutionObjectFlagForAutoMerge ***********************************

    /**
     * Set the base object records for which the AUTOMERGE_IND needs to be updated.
     *
     * @param baseObject the base object instance.
     */
    public void setBaseObject(ReposBaseObject baseObject)
    {
        this.baseObject = baseObject;
    }

    /**
     * Set the rowid of the first record in the potential match record.
     *
     * @param unmergedRecordRowid the rowid of the first unmerged record.
     */
    public void setUnmergedRecordRowid(String unmergedRecordRowid)
    {
        this.unmergedRecordRowid = unmergedRecordRowid;
    }

    /**
     * Set the rowid of the second record in the potential match record.
     *
     * @param matchedRecordRowid the rowid of the second unmerged record.
     */
    public void setMatchedRecordRowid(String matchedRecordRowid)
    {
        this.matchedRecordRowid = matchedRecordRowid;
    }

    /**
     * Sets the ROWID of the Match Rule that generated the AutoMerge match
     *
     * @param matchRuleRowId the ROWID of the Match Rule that generated the AutoMerge match  
     */
    public void setMatchRuleRowId (String matchRuleRowId)
    {
        this.matchRuleRowId = matchRuleRowId;
    }

    /**
     * Sets the name of the user that set the record to be automerged
     *
     * @param userName name of the user that set the record to be automerged
     */
    public void setUserName (String userName)
    {
        this.userName = userName;
    }
    
}
