package com.torsanor.cmx.server.datalayer.access;

/**
 * 
 * Interface for a method object that calculates
 *         all the trust scores of a record.
 * 
 * 
 */
public interface ExecutionObjectGetAllTrustScore
    extends DataAccessExecutionObject
{
    /**
     * Set the string that indicates the columns listed in rowidList
     * @param rowIdColumnList
     */
    void setRowIdColumnList(String rowIdColumnList);
    
    /**
     * Set the list of base object ROWID_OBJECTS for which you want to retrieve
     * the calculated trust score.  This list must contain a ROWID_OBJECT for
     * every row in rowIdColumnList. If the row is not a ROWID_OBJECT set the entries
     * to the null character ''.  
     *
     * @param rowIdObjectList rowid for which we  need to retrieve the all trust score
     */
   
    void setRowIdObject(String rowIdObjectList);
    
    /**
     * Set the list of xref ROWID_OBJECTS for which you want to retrieve
     * the calculated trust score.  This list must contain a ROWID_OBJECT for
     * every row in rowIdColumnList. If the row is not a ROWID_XREF set the 
     * entries to the null character ''.
     *
     * @param rowIdXrefList rowid for which we  need to retrieve the all trust score.
     */
   
    void setRowIdXref(String rowIdXrefList);
    
    /**
     * The comma delimited list of trust values representing the trust at 
     * the base object level.
     */
   
    String getBaseObjectTrustList();
    
    /**
     * The comma delimited list of trust values representing the trust at 
     * the xref level.
     */
   
    String getXrefTrustList();
    
    /**
     * The error message if the procedure returned RC nonzero.
     */
   
    String getOutErrorMessage();
    
    /**
     * Returned with the trust scores.
     */
   
    int getRc();
}
