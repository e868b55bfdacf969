package com.torsanor.cmx.server.datalayer.merge;

import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.trust.OverrideTrustSettings;
import com.torsanor.cmx.server.datalayer.repository.trust.ReposSystemColumnTrust;

import java.io.Serializable;

import org.apache.log4j.Category;

/**
 * This class holds data for a cell's attribute merging ie it records if a 
 * duplicate cell is accepted etc.
 */
public class MergeCellInfo implements Serializable
{
	private MergeInfo parentMergeInfo;
	private float cellTrust;
	private ReposColumn packageColumn;
	private ReposSystemColumnTrust columnTrustSettings;
	
	private boolean originallyAcceptedCell;
	private boolean acceptedCell;
	private Object cellData;

	private ReposSystemColumnTrust currentTrustSettings;
	private OverrideTrustSettings overrideTrustSettings = new OverrideTrustSettings();
	private boolean overrideTrustSettingsChanged = false;
	
	private static Category log = Category.getInstance(MergeCellInfo.class);

	
	/**
	 * Constructor.
	 */
	public MergeCellInfo
	(
		MergeInfo parentMergeInfo,
		float cellTrust,
		ReposColumn packageColumn,
		ReposSystemColumnTrust columnTrustSettings,
		boolean acceptedCell,
		Object cellData
	)
	{
		// Initialise instance members
		this.parentMergeInfo = parentMergeInfo;
		this.cellTrust = cellTrust;
		this.packageColumn = packageColumn;
		this.columnTrustSettings = columnTrustSettings;

		this.acceptedCell = acceptedCell;
		// Both flags start equal, so isOverridden stays false until markAsAccepted changes the
		// accepted flag or override settings are set.
		this.originallyAcceptedCell = acceptedCell;
		
		this.cellData = cellData;
	}
	

	/**
	 * Returns a description of this cell.
	 */
	@Override
	public String toString()
	{
		String description = getClass().getName() +
			": " + packageColumn.getPhysicalName() + ", accepted=" + acceptedCell;
			
		// The data part is left out when cellData is null.
		if (this.cellData != null)
			description += ", data=" + this.cellData;
		
		return description;
	}
	

	/**
	 * This method indicates which is the accepted cell among all the other
	 * cells.
	 * Param: this method should be run on every cell in one column with
	 * the this cell info as the start point.
	 */
	void indicateAcceptedCell(MergeCellInfo[] mergeCellInfoList)
	{
		log.debug("Determining accepted cell");
		
		// Set intial accepted flags
		this.originallyAcceptedCell = false;
		this.acceptedCell = false;
		
		// Set initial accepted cell
		MergeCellInfo winningCellInfo = this;
		// This cell is the starting winner, so an empty array accepts this cell. The >= test lets
		// a later cell win a tie, so an element with equal trust beats this cell. A NaN trust
		// never replaces the current winner, and a NaN trust on this cell keeps every other cell
		// from winning.
		for (int loop = 0; loop < mergeCellInfoList.length; loop++)
		{
			// Reset the accepted flags
			MergeCellInfo sourceCellInfo = mergeCellInfoList[loop];
			// Flags are cleared before the column check. A mismatch therefore throws after this
			// cell and the earlier cells were already unaccepted, leaving no cell accepted.
			sourceCellInfo.originallyAcceptedCell = false;
			sourceCellInfo.acceptedCell = false;

			// Validate
			if (!sourceCellInfo.getPackageColumn().equals(this.getPackageColumn()))
				throw new IllegalArgumentException
				(
					"Unable to determine accepted cell as they don't all belong to the same column: " +
					sourceCellInfo.getPackageColumn().getPrimaryKey() + 
					", " + this.getPackageColumn()
				);

			// Determine if the current object cell has the higher trust value. If
			// the cell trusts are equal the later cell wins.
			if (sourceCellInfo.getCellTrust() >= winningCellInfo.getCellTrust())
				winningCellInfo = sourceCellInfo;
		}
		
		// Mark the accepted cell
		winningCellInfo.originallyAcceptedCell = true;
		// Both flags are set so the winner does not report itself as overridden.
		winningCellInfo.acceptedCell = true;
	}
	
	
	/**
	 * Returns the parent merge info.
	 */
	public MergeInfo getParentMergeInfo()
	{
		return parentMergeInfo;
	}
	
	
	/**
	 * Returns the cell trust.
	 */
	public float getCellTrust()
	{
		return cellTrust;
	}


	/**
	 * Gets the package column.
	 */
	public ReposColumn getPackageColumn()
	{
		return packageColumn;
	}

	
	/**
	 * Returns accepted cell designation.
	 */
	public boolean isAccepted()
	{
		return acceptedCell;
	}
	
	
	/**
	 * This method marks this cell as the accepted cell.	
	 * @param accepted - accepted indicator
	 */
	public void markAsAccepted(boolean accepted)
	{
		this.acceptedCell = accepted;
	}
	
	
	/**
	 * Returns the cell data.
	 */
	public Object getCellData()
	{
		return cellData;
	}


	/**
	 * Returns the overridden indicator which determines if this cell was
	 * overridden in some sort away.
	 * 
	 * @return - overridden indicator
	 */
	public boolean isOverridden()
	{
		// True only for a cell that is accepted now and either had override settings set or was
		// not the trust winner.
		return canOverride() &&
			// Only an accepted cell can be overridden
			acceptedCell &&
			(
				// were the overriding trust values changed
				overrideTrustSettingsChanged ||
				// was it previously un-accepted
				!originallyAcceptedCell
			);
	}
	
	
	/**
	 * This method returns the capability to override a cell.
	 * If the column is a system column then trust values cannot be
	 * overridden.
	 * 
	 * @return - overrideable indicator
	 */
	public boolean canOverride()
	{
		try
		{
			// A ReposException while reading the parent column makes the cell not overrideable.
			return
				!this.packageColumn.getParentColumn().isSystemColumn();
		}
		catch (ReposException ex)
		{
			return false;
		}
	}
	
	
	/**
	 * Returns trust settings.
	 */
	public ReposSystemColumnTrust getCellTrustSettings()
	{
		return columnTrustSettings;
	}


	/**
	 * This method returns the trust override settings.
	 * @return - trust override settings. May be null
	 */
	public OverrideTrustSettings getOverrideTrustSettings()
	{
		return this.overrideTrustSettings;
	}
	
	
	/**
	 * This method sets the trust override settings.
	 * 
	 * @param overrideTrustSettings - trust settings to set
	 */
	public void setOverrideTrustSettings(OverrideTrustSettings overrideTrustSettings)
	{
		this.overrideTrustSettings = overrideTrustSettings;
		// Marked as changed on every call, even with equal settings or null. The settings are null
		// only if null was passed here.
		this.overrideTrustSettingsChanged = true;
	}
}
