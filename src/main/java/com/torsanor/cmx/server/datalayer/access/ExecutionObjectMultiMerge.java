package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.cmx.server.masterejb.OrsAccessEjb;

/**
 * Execution Object for multi_merge procedure
 */
public interface ExecutionObjectMultiMerge extends DataAccessExecutionObject {

	/**
	 * @param orsAccess EJB used to register the returned temp tables for cleanup.
	 */
    public void setOrsAccessEjb(OrsAccessEjb orsAccess);
    /**
	 * @param parameterRowidTable The parameterRowidTable to set.
	 */
    public void setRowidTable(String parameterRowidTable);

	/**
	 * @param parameterSurvivingRowid The parameterSurvivingRowid to set.
	 */
	public void setSurvivingRowid(String parameterSurvivingRowid);

	/**
	 * @param parameterMemberRowIdList The parameterMemberRowIdList to set.
	 */
	public void setMemberRowIdList(String parameterMemberRowIdList);

	/**
	 * @param parameterMatchRule The parameterMatchRule to set.
	 */
	public void setMatchRule(String parameterMatchRule);

	/**
	 * @param parameterColList The parameterColList to set.
	 */
	public void setColList(String parameterColList);

	/**
	 * @param parameterValList The parameterValList to set.
	 */
	public void setValList(String parameterValList);

	/**
	 * @param parameterInteractionId The parameterInteractionId to set.
	 */
	public void setInteractionId(Long parameterInteractionId);

	/**
	 * @param parameterUsername The parameterUsername to set.
	 */
	public void setUsername(String parameterUsername);

    /**
	 * @return Returns the parameterErrorMessage.
	 */
    public String getErrorMessage();

	/**
	 * @return Returns the parameterReturnCode.
	 */
    public int getReturnCode();
}
