package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposCrossReferenceTable;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.UpdateStatementBuilder;
import com.quanotro.mrm.util.LockUtil;
import com.quanotro.sif.message.HubStateIndicator;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.log4j.Category;

/**
 * Implementation of method object to flag cross reference records for promotion.
 */
public class ExecutionObjectFlagForPromoteImpl
    extends DataAccessExecutionObjectAdapter
    implements DataAccessExecutionObjectControl, ExecutionObjectFlagForPromote
{
    /** Variable for the xref table. */
    private ReposCrossReferenceTable xrefTable;

    /** Variable for the rowid of the source system which provided the record to promote. */
    private String rowidSystem;

    /** Variable for the source key of the record you wish to promote. */
    private String pkeySrcObject;

    /** Variable for the name of the user that flags the record for promotion. */
    private String userName;

    /** Variable for the rowid of the xref record to promote. */
    private String rowidXref = null;

    /** The Apache Log4j logger. */
    private static Category log = Category.getInstance(ExecutionObjectFlagForPromoteImpl.class);

    /** Default Constructor. */
    public ExecutionObjectFlagForPromoteImpl()
    {
        super();
        setType(ExecutionObjectType.FLAG_FOR_PROMOTE);
    }

    /**
     * To execute the promotion of the specified cross reference record.   Depending on the promotion history
     * setting of the base object, also create a promotion history audit record.
     *
     * @param conn the database connection to be used if needed
     *
     * @throws Exception if an error occurred while processing
     */
    protected void performExecution(Connection conn)
        throws Exception
    {
        // var for keeping the lock group number created to lock queried records
        String lockGroup = null;

        // Created before the try block. The finally block closes it and releases any locks taken
        // below.
        Statement statement = conn.createStatement();

        try
        {
            // prepare the update to set the PROMOTE_IND
            UpdateStatementBuilder promoteIndUpdate = getSqlBuilderFactory().createUpdateStatementBuilder();
            promoteIndUpdate.setTableToUpdate(xrefTable.getPhysicalName());
            promoteIndUpdate.addValueToSet("PROMOTE_IND", 1);
            promoteIndUpdate.addValueToSetToToday("LAST_UPDATE_DATE");
            promoteIndUpdate.addValueToSet("UPDATED_BY", userName);
            // A non-null rowidXref takes precedence and selects the row by ROWID_XREF. Otherwise
            // rowidSystem and pkeySrcObject together select the rows, and the update can then
            // touch more than one row.
            if ( rowidXref == null ) {
                promoteIndUpdate.getWhereClause().addStringPrimaryKeyComparison(new SimpleColumn("ROWID_SYSTEM"), ComparisonOperator.EQUALS, rowidSystem);
                promoteIndUpdate.getWhereClause().addLogicalOperator(LogicalOperator.AND);
                promoteIndUpdate.getWhereClause().addStringPrimaryKeyComparison(new SimpleColumn("PKEY_SRC_OBJECT"), ComparisonOperator.EQUALS, pkeySrcObject);
            }
            else {
                promoteIndUpdate.getWhereClause().addStringPrimaryKeyComparison(new SimpleColumn("ROWID_XREF"), ComparisonOperator.EQUALS, rowidXref);
            }
            // Only PENDING rows are flagged. Rows in any other hub state are left alone, and if
            // none match, the update changes zero rows without an error.
            promoteIndUpdate.getWhereClause().addLogicalOperator(LogicalOperator.AND);
            promoteIndUpdate.getWhereClause().addNumericComparison(new SimpleColumn("HUB_STATE_IND"), ComparisonOperator.EQUALS, new Integer(HubStateIndicator.PENDING.getValue()));
            
            // apply lock if we are running under api batch mode
            if (LockUtil.getApiBatchIterop(getConnectionData(), conn))
            {
                // The lock query uses the update's where clause, so it locks the same rows the
                // update will change.
                SelectStatementBuilder lockQueryBuilder = getSqlBuilderFactory().createSelectStatementBuilder();
                lockQueryBuilder.addToFromList(xrefTable.getPhysicalName());
                lockQueryBuilder.setWhereClause(promoteIndUpdate.getWhereClause());
                                            
                // FOR UPDATE OF holds row locks on the selected xref rows until the transaction
                // ends.
                String lockStatement = lockQueryBuilder.getSqlStatement() +
                                   " FOR UPDATE OF " + xrefTable.getPhysicalName() + ".ROWID_OBJECT";
                try
                {
                    Object[] applyLock = LockUtil.applyLock(conn, xrefTable.getPrimaryKey(), BooleanUtil.I_FALSE.intValue(), "A", "FLAG XREF FOR PROMOTE", -1, lockStatement ,null,BooleanUtil.I_TRUE.intValue());
                    // The first element of the result is the lock group, kept for removeLocks in
                    // the finally block.
                    lockGroup = (String)applyLock[0];
                }
                catch (Exception ex)
                {
                    // A DataAccessException wrapped as the cause is rethrown unwrapped, so callers
                    // see the database error itself.
                    if (ex.getCause() instanceof DataAccessException)
                    {
                        throw (DataAccessException)ex.getCause();
                    }
                    throw ex;
                }
            }                  
            log.debug("Executing SQL for PROMOTE_IND update on xref table: " + promoteIndUpdate.getSqlStatement());
            statement.executeUpdate(promoteIndUpdate.getSqlStatement());

            //
            // If promotion history has been enabled, write an audit record.
            //
            ReposBaseObject baseObject = (ReposBaseObject)xrefTable.getParentTable();
            // The history record is written only after the update has run. It gets the same
            // rowidXref, system rowid and source key as the update, with rowidXref passed even
            // when null.
            if ( baseObject.isPromotionHistoryEnabled() ) {
                DataAccessManager dam = new DataAccessManager(getConnectionData());     
                // create the execution object
                ExecutionObjectInsertHXPR hxprExecutionObject =
                   (ExecutionObjectInsertHXPR)dam.createExecutionObject(ExecutionObjectType.INSERT_HXPR);
                hxprExecutionObject.setBaseObject(baseObject);
                hxprExecutionObject.setPkeySrcObject(pkeySrcObject);
                hxprExecutionObject.setSystemRowid(rowidSystem);
                hxprExecutionObject.setRowidXref(rowidXref);
                // execute it
                dam.execute(hxprExecutionObject);
            }
        }
        finally
        {
            try
            {
                // The batch-mode check is repeated here rather than stored. lockGroup is still
                // null if applyLock never returned a group.
                if (LockUtil.getApiBatchIterop(getConnectionData(), conn)) 
                {
                    LockUtil.removeLocks(conn, lockGroup, BooleanUtil.I_FALSE.intValue());
                }                  
                statement.close();
            }
            catch (SQLException sqle)
            {
                // Only logged, so a cleanup failure cannot replace an exception from the try
                // block.
                log.warn("Unable to close statement for FlagForPromote during cleanup.", sqle);
            }
        }
    }

    // ********************************** implementation of ExecutionObjectFlagForPromote ***********************************

    /* (non-Javadoc)
     * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectFlagForPromote#setXrefTable(com.torsanor.cmx.server.datalayer.repository.table.ReposCrossReferenceTable)
     */
    public void setXrefTable(ReposCrossReferenceTable xrefTable)
    {
        this.xrefTable = xrefTable;
    }

    /**
     * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectFlagForPromote#setSystemRowid(java.lang.String)
     */
    public void setSystemRowid(String rowidSystem)
    {
        this.rowidSystem = rowidSystem;
    }

    /**
     * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectFlagForPromote#setPkeySrcObject(java.lang.String)
     */
    public void setPkeySrcObject(String pkeySrcObject)
    {
        this.pkeySrcObject = pkeySrcObject;
    }

    /**
     * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectFlagForPromote#setRowidXref(java.lang.String)
     */
    public void setRowidXref(String rowidXref)
    {
        this.rowidXref = rowidXref;
    }
        
    /**
     * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectFlagForPromote#setUserName(java.lang.String)
     */
    public void setUserName(String userName)
    {
        this.userName = userName;
    }

}
