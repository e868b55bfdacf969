/*
 * Holds a database debug log setting that cannot change: an indicator plus the log file's path and
 * name, fixed at construction and exposed only through getters. The protected constructor limits
 * creation to this package and subclasses.
 */
package com.torsanor.cmx.server.datalayer.repository.database;

import java.io.Serializable;

public class ReposDatabaseDebugLogConfig implements Serializable
{

	private static final long serialVersionUID = 1070519061160110220L;

	private final Integer indicator;
	private final String filePath;
	private final String fileName;

	protected ReposDatabaseDebugLogConfig(Integer indicator, String filePath, String fileName)
	{
		this.indicator = indicator;
		this.filePath = filePath;
		this.fileName = fileName;
	}

	public Integer getIndicator()
	{
		return indicator;
	}

	public String getFilePath()
	{
		return filePath;
	}

	public String getFileName()
	{
		return fileName;
	}

}
