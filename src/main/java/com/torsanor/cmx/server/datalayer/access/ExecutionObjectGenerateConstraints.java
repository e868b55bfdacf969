package com.torsanor.cmx.server.datalayer.access;

/**
 * Interface for a method object that calls database function generateConstraints.
 */
public interface ExecutionObjectGenerateConstraints extends DataAccessExecutionObject
{
    /**
     * Parameter TableName is a table name to generate constraints that link
     * table to possible parent.  For example BON_BASEOBJECT produces 
     * BON_XREF.FK_BON_ONE_FROM_BON_BASEOBJECT
     * @param parameterTableName
     */
    void setTableName( String parameterTableName );
    
    /**
     * Parameter KeyType specifies what type of ROWID constraint to be generated.
     * Valid values are:
     *   ALL = set physical FK constraints. In addition is shadow tables have
     *         associated triggers defined they are also created.
     *   ADOS = set logical FK constraint only for ADORA table
     *   PHYS = set physical FK constraint only for ADORA table
     *   TRIG = set trigger for associated table which is used by procedure
     *          when ancestor key is recalculated.
     *
     * @param parameterKeyType
     */
    void setKeyType( String parameterKeyType );

    /**
     * Parameter AbortOnFail if set to a nonzero value will cause the stored
     * procedure to exit immediately if the routine is unable to generate
     * a constraint otherwise the procedure continues on to other tables.
     * @param parameterAbortOnFailInd
     */
    void setAbortOnFailInd( int parameterAbortOnFailInd );

    /**
     * CreateCount is the number of objects created.
     * @return
     */
    int getCreateCount();

    /**
     * FailedCount is the number of objects that could not be created.
     * @return
     */
    int getFailedCount();

    /**
     * ErrorMessage is an error message if RC is nonzero.
     * @return
     */
    String getErrorMessage();

    /**
     * RC is the return code for which any nonzero value should be
     * checked with the ErrorMessage.
     * @return
     */
    int getRC();
    
    /**
     * SetFK if true will set the foreign constraint
     * @param setFKInd
     */
    void setSetFKInd(int setFKInd);
}
