package com.torsanor.cmx.server.datalayer.hierarchy;

import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;

/**
 * The slice of a requested page that one display package supplies: the first record within the
 * package (numbered from 1) and the number of records.
 */
public class PackagePageInfo
{
	private final ReposPackage displayMrmPackage;
	private final int firstRecord;
	private final int numRecords;

	public PackagePageInfo(ReposPackage displayMrmPackage, int firstRecord, int numRecords)
	{
		this.displayMrmPackage = displayMrmPackage;
		this.firstRecord = firstRecord;
		this.numRecords = numRecords;
	}

	public ReposPackage getDisplyMrmPackage()
	{
		return displayMrmPackage;
	}

	public int getFirstRecord()
	{
		return firstRecord;
	}

	public int getNumRecords()
	{
		return numRecords;
	}

	public String toString()
	{
		return "Package Page Info: Package=" + displayMrmPackage.getPhysicalName()
			+ ", First Record=" + firstRecord + ", Records=" + numRecords;
	}
}
