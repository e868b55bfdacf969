package com.torsanor.cmx.server.datalayer.access;

import java.sql.Clob;

/**
 * Execution Object for preview_bvt procedure
 */
public interface ExecutionObjectPreviewBvt extends DataAccessExecutionObject {

	/**
	 * @param rowIdTable
	 *            The rowIdTable to set.
	 */
	public void setRowIdTable(String rowIdTable);

	/**
	 * @param targetId
	 *            The targetId to set.
	 */
	public void setTargetId(String targetId);

	/**
	 * @param memberIdList
	 *            The memberIdList to set.
	 */
	public void setMemberIdList(String memberIdList);

	/**
	 * @param userName
	 *            The userName to set.
	 */
	public void setUserName(String userName);

	/**
	 * @param filterClause
	 *            The filterClause to set.
	 */
	public void setFilterClause(String filterClause);

	/**
	 * @param winningCellOverride
	 * 			  The winningCellOverride to set.
	 */
	public void setWinningCellOverride(String winningCellOverride);
	/**
	 * @return Returns the bvt.
	 */
	public Clob getBvt();

	/**
	 * @return Returns the lineage.
	 */
	public Clob getLineage();

	/**
	 * @return Returns the bvtCount.
	 */
	public int getBvtCount();

	/**
	 * @return Returns the outErrorMessage.
	 */
	public String getOutErrorMessage();

	/**
	 * @return Returns the rc.
	 */
	public int getRc();

}
