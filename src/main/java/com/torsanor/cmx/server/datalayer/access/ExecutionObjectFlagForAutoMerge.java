package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;

/**
 * The parameters and results of the FlagForAutoMerge execution object (see ExecutionObjectFlagForAutoMergeImpl).
 */
public interface ExecutionObjectFlagForAutoMerge extends DataAccessExecutionObject
{
    void setBaseObject(ReposBaseObject baseObject);
    void setUnmergedRecordRowid(String unmergedRecordRowid);
    void setMatchedRecordRowid(String matchedRecordRowid);
    void setMatchRuleRowId(String matchRuleRowId);
    void setUserName(String userName);
}
