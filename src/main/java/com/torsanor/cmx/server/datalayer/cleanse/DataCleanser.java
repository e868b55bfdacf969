/*
 * Runs one cleanse job for a staging table. The constructor loads the mapping, the landing,
 * staging and reject tables with their columns, and the mapping's cleanse function from the
 * repository. cleanData then records a job control row, checks the mapping, starts delta
 * maintenance and cleanses the rows. It cleanses either locally, with producer, worker and writer
 * threads, or spread over several servers through DistCleanse. It then bulk-loads the cleaned and
 * rejected rows with the database's own loader tool, checks the counts and records the job status
 * and metrics. cleanDataDist runs one slice of a distributed job under the parent job's table
 * names and job id, and reports its counts back through the parameter map.
 */
package com.torsanor.cmx.server.datalayer.cleanse;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectDisableConstraints;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectEndDeltaMaintenance;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectGenerateConstraints;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectStartDeltaMaintenance;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposDatabaseVersionDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposJobControlDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposJobMetricDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.batch.QueryCriteriaJobRowId;
import com.torsanor.cmx.server.datalayer.access.queries.data.QueryCriteriaQueryTable;
import com.torsanor.cmx.server.datalayer.cleanse.distributed.DistCleanse;
import com.torsanor.cmx.server.datalayer.cleanse.distributed.DistCleanseParams;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposUtil;
import com.torsanor.cmx.server.datalayer.repository.batch.JobRunStatus;
import com.torsanor.cmx.server.datalayer.repository.object.ReposTableObject;
import com.torsanor.cmx.server.datalayer.repository.system.ReposSystem;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposLandingTable;
import com.torsanor.cmx.server.datalayer.repository.table.ReposRejectTable;
import com.torsanor.cmx.server.datalayer.repository.table.ReposStagingTable;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.cmx.server.interact.CleanseServlet;
import com.torsanor.util.AppProperties;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.DateUtil;
import com.torsanor.util.database.BcpExecutor;
import com.torsanor.util.database.BcpFormatFile;
import com.torsanor.util.database.DataType;
import com.torsanor.util.database.DatabaseType;
import com.torsanor.util.database.Db2LoaderExecutor;
import com.torsanor.util.database.Db2TruncateExecutor;
import com.torsanor.util.database.SqlLoaderControlFile;
import com.torsanor.util.database.SqlLoaderExecutor;
import com.torsanor.util.database.ddl.TruncateTableBuilder;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.security.Blowfish;
import com.quanotro.common.SipException;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.db.DBUtil;
import com.quanotro.common.io.IOUtil;
import com.quanotro.mrm.cleanse.api.CleanseException;
import com.quanotro.mrm.cleanse.api.CleanseLibrary;
import com.quanotro.mrm.cleanse.beans.Function;
import com.quanotro.mrm.cleanse.beans.FunctionLibrary;
import com.quanotro.mrm.cleanse.beans.Mapping;
import com.quanotro.mrm.cleanse.beans.graph.DataGraph;
import com.quanotro.mrm.cleanse.beans.graph.GraphComponent;
import com.quanotro.mrm.cleanse.dbadapters.LibraryAdapter;
import com.quanotro.mrm.cleanse.dbadapters.MappingAdapter;
import com.quanotro.mrm.cleanse.util.GraphUtil;
import com.quanotro.mrm.util.threads.ThreadMonitor;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Writer;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Holds all the state of one job in fields that the steps fill in order: setColumns, then
 * cleanseDataByInternal, then insertDataIntoDatabase. The cleaned and rejected counters are added
 * to and never reset, so the totals cover everything run through this instance.
 */
public class DataCleanser
{
	private static final Logger log = Logger.getLogger(DataCleanser.class);
	/**
	 * Performance lines have the form tag, elapsed milliseconds, mapping name and, for most tags,
	 * a row count, for example "cleanseloadstg 5200 MyMap 90".
	 */
	private static final Logger perfLog =
		Logger.getLogger("quanotro.performance.cleanse");

	/**
	 * This column is handled apart from the rest. It is typed INTEGER on DB2 and STRING elsewhere,
	 * it is left out of the reject column list, and validateMapping does not require it to be
	 * mapped.
	 */
	private static final String SRC_ROWID = "SRC_ROWID";
	/**
	 * A column with this name is read from the delta table but is not copied into the reject
	 * column list.
	 */
	private static final String DB2_ROWID = "ROWID";

	/**
	 * Passed in by the caller. startDeltaMaintenance sends the loaded staging table's own key
	 * instead, while completeDeltaMaintenance and the job control row use this value.
	 */
	private String stagingTableRowId;
	private String tableObjectRowId;

	/**
	 * Handed unchanged to every worker thread.
	 */
	private Map<String, CleanseLibrary> globalLibraries;

	/**
	 * Both group ids are written into the job control row at start and again on every later status
	 * update, so they are never lost when the row is committed.
	 */
	private String jobGroupControlRowId;
	private String jobGroupItemRowId;

	private ReposTableObject tableObject;
	private ConnectionData connectionData;

	/**
	 * Set by startDeltaMaintenance in a whole job, or taken from the parameters in cleanDataDist.
	 * setColumns and the producer read the delta table. The cleanse table is the load target on
	 * Oracle and DB2 and the table whose rows gatherCountOfDataIntoDatabase counts as staged.
	 */
	private String deltaTableName;
	private String cleanseTableName;

	private Mapping mapping;
	private Function mappingFunction;

	private ReposLandingTable landingTable;
	private ReposStagingTable stagingTable;
	private ReposRejectTable rejectTable;

	/**
	 * Created only in indicateJobStarting, so it stays null in a distributed slice.
	 * insertCleanedDataIntoDatabaseForSqlServer uses that null to skip truncating the staging
	 * table.
	 */
	private ReposJobControlDataObject jobControlItem;
	/**
	 * The committed job control key. It is passed to the workers and to each slice, and it selects
	 * this job's rows in the reject table.
	 */
	private String jobControlItemName;

	/**
	 * Prefix for every working file. Each file's name is this path plus a suffix, for example
	 * P-cleaned.txt or P-rejected.log.
	 */
	private File cleansingBaseFile;

	// input columns in order of select statement
	private String[] inputColumnNames;

	/**
	 * Coarse input type used when the producer and workers format column values.
	 */
	public enum ColumnType {STRING, INTEGER, FLOAT, DATE} ;

	// input column type in order of select statement
	private ColumnType[] inputColumnTypes;

	/**
	 * Allocated with one slot per input column and filled from index 2. For the inputs SRC_ROWID,
	 * CL_SEQ, A, B it becomes ERROR_DESCRIPTION, ROWID_JOB, A, B.
	 */
	private String[] rejectColumns = null;

	// output columns in order of cleanDataFormattingFile
	private String[] outputColumnNames;
	/**
	 * Same index order as outputColumnNames. The three arrays describe the staging table's columns
	 * in repository order.
	 */
	private int[] outputColumnLengths;
	private DataType[] outputColumnTypes;

	private File fileWithCleanData;
	private File fileWithRejectedData;

	private File cleanDataFormattingFile;
	private File rejectedDataFormattingFile;

	private File sqlLoaderLogFile;
	private File sqlLoaderBadFile;

	private File db2EmptyFile;
	private File db2TruncateScriptFile;

	/**
	 * Taken from the producer locally, or from the DistCleanse totals when the job is distributed.
	 */
	private int totalRowCountExported;
	/**
	 * Reset to 0 before cleansing. While it is 0, verifyStagedData skips the check that uses it.
	 */
	private int totalRowCountProcessed;
	/**
	 * Cleaned and rejected counts are summed from every worker, or copied from the distributed
	 * totals. Their sum must equal the exported count.
	 */
	private int cleanedRowCount;
	private int rejectedRowCount = 0;
	/**
	 * Read from the database by gatherCountOfDataIntoDatabase, then replaced by verifyStagedData.
	 * These are the figures the job metrics and the reject status use.
	 */
	private int countInStaging;
	private int countInReject;

	/**
	 * Views over the staging and reject tables through which SQL Server's bcp loads only the
	 * minimal columns.
	 */
	private MinimalView rejectView;
	private MinimalView targetView;

	/**
	 * Set in setColumns: NUL on SQL Server and U+001E on the other databases. The workers and
	 * every loader are given the same character.
	 */
	private char fieldTerminator = '\0';
	public static final String lineTerminator = "|~~|";
	/**
	 * The char array is the four characters of lineTerminator followed by a newline, which is why
	 * the length is 5.
	 */
	public static final int lineTerminatorLength = 5;
	public static final char[] lineTerminatorCharArray =
		new char[]{'|', '~', '~', '|', '\n'};

	/**
	 * Read when the producer is built, so changing it during a run has no effect.
	 */
	private int cleanedLinesOutputInterval = 100000;

	/**
	 * Cleared only when the working_files property is exactly "KEEP". The working files then stay
	 * on disk for inspection.
	 */
	private boolean deleteWorkingFiles = true;
	/**
	 * Set by checkForExternal when the mapping description carries the batch API flag. Its
	 * presence changes the select, the formatting files and the reject control file.
	 */
	private ExternalCleanser externalCleanser = null;

	/**
	 * Assigned in the constructor as soon as the mapping is found, and used in the performance
	 * lines.
	 */
	private final String mappingName ;	// used for abbreviated logging
	private final DataAccessManager dataAccessManager;

	/**
	 * Set once from the database type. insertDataIntoDatabase works out its own local copies with
	 * the same values.
	 */
	private boolean isOracle = false;
	private boolean isDb2 = false;

	/**
	 * Stays null except on DB2 with a non-blank template in the database version row. The value is
	 * handed as is to each DB2 loader.
	 */
	private String loadTemplate = null;
	// used for character data length on sql loader.  COL LEN SEMANTICS
	private boolean lengthInBytes;

	// used for DistCleanse callback method to give it the root of the JAVA server
	private String serverURL;

	/**
	 * Limited to the range 1 to 100 by the constructor. It sets how many worker threads run on
	 * this server.
	 */
	private int threadCount = 1; // even in non-threaded, we start at least as a thread

	/**
	 * Loads and links every repository object the job needs. It fails with a CleanseException
	 * naming the missing table object, mapping, landing table, staging table or function, and
	 * wraps repository and data access errors as SIP-11077.
	 */
	public DataCleanser(
		ConnectionData connectionData,
		File baseTempFile,
		String stagingTableRowId,
		String tableObjectRowId,
		Map<String, CleanseLibrary> globalLibraries,
		String jobGroupControlRowId,
		String jobGroupItemRowId,
		String serverURL,
		int serverThreadCount)
		throws CleanseException
	{
		this.cleansingBaseFile = baseTempFile;
		this.serverURL = serverURL;

		String cleanseWorkingFilesProperty =
			AppProperties.getInstance().getProperty(
				"cmx.server.datalayer.cleanse.working_files");
		// The comparison is exact and case-sensitive, so "keep" or a missing property both leave
		// deletion on.
		if (cleanseWorkingFilesProperty != null
			&& cleanseWorkingFilesProperty.equals("KEEP"))
		{
			this.deleteWorkingFiles = false;
		}

		isOracle =
			connectionData.getDatabaseType().isSameDatabase(DatabaseType.ORACLE);
		isDb2 = connectionData.getDatabaseType().isSameDatabase(DatabaseType.DB2);

		threadCount = serverThreadCount;

		// Values outside the range fall back to one thread. For example 0 or 150 become 1, while 8
		// stays 8.
		if (threadCount < 1 || threadCount > 100)
		{
			log.info(
				"Problem Cleanse number of threads: '"
					+ threadCount
					+ "' <1 or >100 setting to 1");
			threadCount = 1;
		}

		log.info("Setting thread count to " + threadCount);

		try
		{
			// The field holds a duplicate. The data access manager and the repository lookups
			// below use the argument as passed.
			this.connectionData = connectionData.duplicate();

			this.dataAccessManager = new DataAccessManager(connectionData);

			ReposDatabaseVersionDataObject databaseVersionDataObject =
				(ReposDatabaseVersionDataObject) dataAccessManager.loadDataObject(
					DataObjectType.DATABASE_VERSION);

			// DB2 needs the LOADTEMPLATE for the bulk loader
			if (isDb2)
			{
				String template = databaseVersionDataObject.getLoadTemplate();
				// A blank or whitespace-only template is ignored, so the DB2 loader is given null.
				if (template != null && template.trim().length() > 0)
				{
					loadTemplate = template;
				}
			}
			lengthInBytes =
				BooleanUtil.isTrue(
					databaseVersionDataObject.getColumnLengthInBytesIndicator());

			this.rejectView = new MinimalView(this.connectionData);
			this.targetView = new MinimalView(this.connectionData);

			this.stagingTableRowId = stagingTableRowId;
			this.tableObjectRowId = tableObjectRowId;
			this.globalLibraries = globalLibraries;

			this.jobGroupControlRowId = jobGroupControlRowId;
			this.jobGroupItemRowId = jobGroupItemRowId;

			// The passed id is trimmed before the lookup, both here and in the error message.
			Map tableObjects =
				ReposUtil.convertReposObjectListToMap(
					ReposTableObject.getPublicTableObjects(connectionData));
			tableObject =
				(ReposTableObject) tableObjects.get(tableObjectRowId.trim());

			// A missing table object stops construction, because logging, toString and the job
			// control row all need it.
			if (tableObject == null)
			{
				throw new CleanseException(
					"SIP-11072",
					tableObjectRowId.trim(),
					"There is no table object with ROWID "
						+ tableObjectRowId.trim(),
					null);
			}

			MappingAdapter mappingAdapter = new MappingAdapter();
			LibraryAdapter libraryAdapter = new LibraryAdapter();

			// The mapping supplies the row ids of the landing table, the staging table and the
			// function, so every later lookup depends on it.
			mapping =
				mappingAdapter.getMappingForStagingTable(
					connectionData,
					stagingTableRowId);

			if (mapping == null)
			{
				throw new CleanseException(
					"SIP-11073",
					stagingTableRowId,
					"Couldn't find mapping for staging table '"
						+ stagingTableRowId
						+ "'",
					null);
			}
			this.mappingName = mapping.getName();

			landingTable =
				(ReposLandingTable) ReposTable.getTableByRowId(
					connectionData,
					mapping.getSourceTableRowid());

			if (landingTable == null)
			{
				throw new CleanseException(
					"SIP-11074",
					new Object[] {
						mapping.getSourceTableRowid(),
						mapping.getName()},
					"Couldn't find landing table '"
						+ mapping.getSourceTableRowid()
						+ "' for mapping '"
						+ mapping.getName()
						+ "'",
					null);
			}

			stagingTable =
				(ReposStagingTable) ReposTable.getTableByRowId(
					connectionData,
					mapping.getTargetTableRowid());

			if (stagingTable == null)
			{
				throw new CleanseException(
					"SIP-11075",
					new Object[] {
						mapping.getSourceTableRowid(),
						mapping.getName()},
					"Couldn't find staging table '"
						+ mapping.getSourceTableRowid()
						+ "' for mapping '"
						+ mapping.getName()
						+ "'",
					null);
			}

			// The reject table is taken from the staging table, not from the mapping.
			rejectTable = stagingTable.getRejectTable(connectionData);

			List list = new ArrayList();
			list.add(landingTable);
			list.add(stagingTable);
			list.add(rejectTable);
			// Columns are loaded for all three tables in one call. getColumns and
			// getColumnByPhysicalName depend on this in the code below and in setColumns.
			ReposTable.loadColumnsIntoTables(list, connectionData);

			// Scans every function of every library without stopping early. If more than one
			// function has the mapping's row id, the last one found wins.
			List libraries = libraryAdapter.loadLibraries(connectionData);
			for (Iterator iterator = libraries.iterator(); iterator.hasNext();)
			{
				FunctionLibrary library = (FunctionLibrary) iterator.next();
				for (Iterator iterator2 =
					library.getFunctions().iterator();
					iterator2.hasNext();
					)
				{
					Function function = (Function) iterator2.next();
					if (function.getRowid().equals(mapping.getFunctionRowid()))
					{
						mappingFunction = function;
					}
				}
			}

			if (mappingFunction == null)
			{
				throw new CleanseException(
					"SIP-11076",
					new Object[] {
						mapping.getFunctionRowid(),
						mapping.getName()},
					"Couldn't find mapping function '"
						+ mapping.getFunctionRowid()
						+ "' for mapping '"
						+ mapping.getName()
						+ "'",
					null);
			}

			// The reject view's table name is the staging physical name plus the reject suffix,
			// the same name the reject counts query.
			targetView.setTable(getStagingTable().getPhysicalName());
			rejectView.setTable(
				getStagingTable().getPhysicalName()
					+ TableType.REJECT.getTableSuffix());
			// The reject view gets its columns later in setColumns, so it can only be created
			// after setColumns has run.
			rejectView.setAllowDuplicateActualColumns(false);

			// The output arrays follow the staging table's column order. That order sets the
			// Oracle control file columns and the DB2 loader column list.
			List columns = stagingTable.getColumns();
			outputColumnNames = new String[columns.size()];
			outputColumnTypes = new DataType[columns.size()];
			outputColumnLengths = new int[columns.size()];
			for (int i = 0; i < outputColumnNames.length; i++)
			{
				ReposColumn column = (ReposColumn) columns.get(i);
				outputColumnNames[i] = column.getPhysicalName();
				outputColumnTypes[i] = column.getDataType();
				outputColumnLengths[i] = column.getDataLength();
			}
			// The target view's columns are the staging columns. The reject view's columns come
			// from the input columns instead.
			targetView.addColumns(outputColumnNames);

			// Runs last because it needs the mapping, the function and the base file already set.
			checkForExternal();
		}
		catch (DataAccessException exception)
		{
			throw new CleanseException(
				"SIP-11077",
				exception.getMessage(),
				"Error when loading mappings",
				exception);
		}
		catch (ReposException exception)
		{
			throw new CleanseException(
				"SIP-11077",
				exception.getMessage(),
				"Error when loading mappings",
				exception);
		}
	}

	/**
	 * Looks for the flag as a case-sensitive substring anywhere in the description. "x
	 * mrm.cleanse.batchAPI=true y" matches, but "batchAPI=TRUE" does not.
	 */
	private void checkForExternal()
	{
		// test for special batch API
		if (mapping.getDescription() != null
			&& mapping.getDescription().indexOf("mrm.cleanse.batchAPI=true")
				!= -1)
		{
			externalCleanser =
				new ExternalCleanser(
					mapping.getName(),
					cleansingBaseFile,
					mappingFunction);
			log.debug("using cleanse function with batchAPI: " + externalCleanser);
		}
		else
		{
			log.debug("not batchAPI: " + mapping.getName() + " " + mapping.getDescription());
		}
	}

	/**
	 * Depends on tableObject, which the constructor guarantees is not null.
	 */
	private void logDebug(String logMessage)
	{
		log.debug(logMessage + " (table=" + tableObject.getPrimaryKey() + ")");
	}

	@Override
	public String toString()
	{
		return super.toString()
			+ " (table="
			+ (tableObject == null ? null : tableObject.getPrimaryKey())
			+ ")";
	}

	private String getLandingTableRowId()
	{
		return landingTable.getPrimaryKey();
	}

	ReposStagingTable getStagingTable()
	{
		return stagingTable;
	}

	private String getStagingTableRowId()
	{
		return stagingTable.getPrimaryKey();
	}

	Mapping getMapping()
	{
		return this.mapping;
	}

	Function getMappingFunction()
	{
		return this.mappingFunction;
	}

	/**
	 * Returns a new formatter on each call, so the producer and each worker get their own
	 * instance; SimpleDateFormat is not safe to share between threads. Only DB2 adds milliseconds.
	 */
	private SimpleDateFormat getDateFormatter()
	{
		if (this.isOracle)
		{
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		}
		else if (this.isDb2)
		{
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
		}
		else
		{
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		}
	}

	/**
	 * Runs the select with a fetch size of 1 only to read the result metadata, then derives the
	 * input column types and the reject column list. A startRange of -1 selects the whole source.
	 * Any other value keeps only the rows whose MOD(CL_SEQ,1000) lies between startRange and
	 * endRange.
	 */
	private void setColumns(int startRange, int endRange) throws DataAccessException
	{
		long startTime = System.currentTimeMillis();
		// record separator is the column delimiter except on SQL Server
		if (connectionData.getDatabaseType().isSameDatabase(
			DatabaseType.SQLSERVER))
		{
			// On SQL Server the NUL character separates fields, matching the NUL terminator the
			// bcp format files declare.
			this.fieldTerminator = (char) 0; // use null for SQL SERVER
		}
		else
		{
			this.fieldTerminator = '\u001e';
		}

		String sql = null;
		// An external cleanser can replace the default select of all columns from the delta table.
		// If it returns null, the default is used.
		if (externalCleanser != null)
			sql = externalCleanser.getExternalSql(connectionData);

		SelectStatementBuilder selectStatement =
			connectionData.createSelectStatementBuilder();

		if (sql == null)
		{
			selectStatement.addToFromList(deltaTableName);
			selectStatement.addToSelectList(new SimpleColumn("*"));
		}
		else
		{
			selectStatement.setSqlStatement(sql);
		}

		// Only a distributed slice passes a real range. The local path passes -1.
		if (startRange != -1)
		{
			selectStatement.getWhereClause().addBetweenComparison(
				new SimpleColumn("MOD(CL_SEQ,1000)"),
				startRange,
				endRange);
		}

		// Get the metadata from the resultset
		Connection connection =
			((AbstractConnectionData) connectionData).getDatabaseConnection();
		Statement stmt = null;
		try
		{
			stmt = connection.createStatement();
			// No rows are read, only the column list, so fetching a single row is enough.
			stmt.setFetchSize(1);
			ResultSet rs = stmt.executeQuery(selectStatement.getSqlStatement());
			ResultSetMetaData metadata = rs.getMetaData();

			int colCount = metadata.getColumnCount();
			inputColumnNames = new String[colCount];
			for (int i = 1; i <= colCount; i++)
			{
				inputColumnNames[i - 1] = metadata.getColumnName(i);
			}
			log.debug("before cleanup");
			// On success the result set, the statement and the connection are all closed here. On
			// SQLException the statement and the connection are closed and the error is wrapped.
			rs.close();
			stmt.close();
			log.debug("before calling closeQuietly");
			DBUtil.closeQuietly(connection);
		}
		catch (SQLException e)
		{
			// The SQL error text goes into the DataAccessException message, so the caller sees the
			// cause.
			e.printStackTrace();
			DBUtil.closeQuietly(stmt);
			DBUtil.closeQuietly(connection);
			throw new DataAccessException("SQL Exception " + e);
		}

		// The types are filled by position and stay in step with inputColumnNames.
		inputColumnTypes = new ColumnType[inputColumnNames.length];
		rejectColumns = new String[inputColumnNames.length];
		// the reject table starts with the error description and the job rowid
		rejectColumns[0] = "ERROR_DESCRIPTION";
		rejectColumns[1] = "ROWID_JOB";
		int j = 2;
		for (int i = 0; i < inputColumnNames.length; i++)
		{
			String name = inputColumnNames[i];
			// SRC_ROWID gets its type and is skipped at once, so it is neither looked up in the
			// landing table nor copied to the reject columns.
			if (name.equals(SRC_ROWID))
			{

				// DB2 rowid is typed as INTEGER
				if (isDb2)
				{
					inputColumnTypes[i] = ColumnType.INTEGER;
				}
				else
				{
					inputColumnTypes[i] = ColumnType.STRING;
				}
				continue;
			}
			// the real DB2 ROWID and CL_SEQ are not copied to the reject table
			if (!name.equals(DB2_ROWID) && !name.equals("CL_SEQ"))
			{
				rejectColumns[j] = name;
				j++;
			}
			ReposColumn column = landingTable.getColumnByPhysicalName(name);
			// A column missing from the landing table is read as STRING. A landing column that
			// matches none of the four type checks keeps a null type.
			if (column == null)
			{
				inputColumnTypes[i] = ColumnType.STRING;
			}
			else if (column.isStringType())
			{
				inputColumnTypes[i] = ColumnType.STRING;
			}
			else if (column.isIntegerType())
			{
				inputColumnTypes[i] = ColumnType.INTEGER;
			}
			else if (column.isNumericType())
			{
				inputColumnTypes[i] = ColumnType.FLOAT;
			}
			else if (column.isDateType())
			{
				inputColumnTypes[i] = ColumnType.DATE;
			}
		}
		// Reject view columns are set here and not in the constructor, because they depend on the
		// select's actual columns.
		rejectView.addColumns(rejectColumns);
		perfLog.debug(
			"cleansexpland "
				+ (System.currentTimeMillis() - startTime)
				+ " "
				+ mappingName);
	}

	/**
	 * Takes the reject table's constraints off before the bulk loads append to it. It asks for all
	 * key types with abort and foreign key flags off. The counts and return code are only logged,
	 * so a failure here does not stop the job.
	 */
	private void disableConstraintsFromRejectTable() throws DataAccessException
	{
		ExecutionObjectDisableConstraints disableConstraints =
			(ExecutionObjectDisableConstraints)
				dataAccessManager.createExecutionObject(
					ExecutionObjectType.DISABLE_CONSTRAINTS);
		disableConstraints.setTableName(rejectTable.getPhysicalName());
		disableConstraints.setAbortOnFailInd(0);
		disableConstraints.setKeyType("ALL");
		disableConstraints.setSetFKInd(0);

		dataAccessManager.execute(disableConstraints);
		int constrainstDisabled = disableConstraints.getDisableCount();
		int failedCount = disableConstraints.getFailedCount();
		int rc = disableConstraints.getRC();
		String errmsg = disableConstraints.getErrorMessage();

		log.info(
			"Disable constrainsts cDisabled:"
				+ constrainstDisabled
				+ " cFailed:"
				+ failedCount
				+ " RC:"
				+ rc
				+ " errmsg:"
				+ errmsg);

	}

	/**
	 * Puts back the reject table constraints after loading, with the same flags as the disable
	 * step. The outcome is only logged.
	 */
	private void generateConstraintsForRejectTable() throws DataAccessException
	{
		ExecutionObjectGenerateConstraints generateConstraints =
			(ExecutionObjectGenerateConstraints)
				dataAccessManager.createExecutionObject(
					ExecutionObjectType.GENERATE_CONSTRAINTS);
		generateConstraints.setTableName(rejectTable.getPhysicalName());
		generateConstraints.setAbortOnFailInd(0);
		generateConstraints.setKeyType("ALL");
		generateConstraints.setSetFKInd(0);

		dataAccessManager.execute(generateConstraints);
		int constrainstGenerated = generateConstraints.getCreateCount();
		int failedCount = generateConstraints.getFailedCount();
		int rc = generateConstraints.getRC();
		String errmsg = generateConstraints.getErrorMessage();

		log.info(
			"Generate constraints cDisabled:"
				+ constrainstGenerated
				+ " cGenerated:"
				+ failedCount
				+ " RC:"
				+ rc
				+ " errmsg:"
				+ errmsg);

	}

	/**
	 * Needs jobControlItem, so it runs after indicateJobStarting. The delta and cleanse table
	 * names it returns drive setColumns, the producer and the loads.
	 */
	private void startDeltaMaintenance() throws DataAccessException
	{
		ExecutionObjectStartDeltaMaintenance startDeltaMaintenance =
			(ExecutionObjectStartDeltaMaintenance)
				dataAccessManager.createExecutionObject(
					ExecutionObjectType.START_DELTA_MAINTENANCE);
		startDeltaMaintenance.setJobRowId(jobControlItem.getPrimaryKey());
		startDeltaMaintenance.setLandingTableRowId(getLandingTableRowId());
		startDeltaMaintenance.setStagingTableRowId(getStagingTableRowId());

		dataAccessManager.execute(startDeltaMaintenance);

		this.deltaTableName = startDeltaMaintenance.getDeltaTableName();
		this.cleanseTableName = startDeltaMaintenance.getCleanseTableName();
	}

	/**
	 * Passes the stored delta table name back, so it must run after startDeltaMaintenance in the
	 * same instance.
	 */
	private void completeDeltaMaintenance() throws DataAccessException
	{
		logDebug("Completing delta maintenance");
		ExecutionObjectEndDeltaMaintenance endDeltaMaintenance =
			(ExecutionObjectEndDeltaMaintenance)
				this.dataAccessManager.createExecutionObject(
					ExecutionObjectType.END_DELTA_MAINTENANCE);

		endDeltaMaintenance.setJobRowId(this.jobControlItem.getPrimaryKey());
		endDeltaMaintenance.setStagingTableRowId(stagingTableRowId);
		endDeltaMaintenance.setLandingTableRowId(getLandingTableRowId());
		endDeltaMaintenance.setDeltaTableName(deltaTableName);

		this.dataAccessManager.execute(endDeltaMaintenance);
	}

	/**
	 * Picks the load path by database. Oracle loads the cleaned rows into the cleanse table. DB2
	 * truncates the staging table first and then loads the cleanse table. SQL Server loads the
	 * staging table through a view, after it is truncated once for the whole job. Reject rows are
	 * appended to the reject table in every case.
	 */
	private void insertDataIntoDatabase()
		throws IOException, DataAccessException, ReposException
	{
		long startTime = System.currentTimeMillis();
		this.logDebug("Inserting cleaned/rejected data back into database");

		// Returns early only when nothing was processed or rejected, no external cleanser is set
		// and outputColumnNames is null.
		if ((this.totalRowCountProcessed == 0)
			&& (this.outputColumnNames == null)
			&& (this.rejectedRowCount == 0)
			&& this.externalCleanser == null)
		{
			this.logDebug("There is no cleaned data to insert back into database");
			return;
		}

		// The stored connecting password is decrypted so it can be passed to the external loader
		// programs, with the key that getConnectingPassword encrypts it with (as DatabaseLoader does).
		Blowfish blowfish =
			new Blowfish("BLOWFISH_KEY_PLACEHOLDER");
		String connectionPassword =
			blowfish.decrypt(
				((ConnectionDataDetails) this.connectionData)
					.getConnectingPassword());

		// These locals repeat the constructor's check and give the same answer.
		boolean isOracle =
			this.connectionData.getDatabaseType().isSameDatabase(
				DatabaseType.ORACLE);
		boolean isDb2 =
			connectionData.getDatabaseType().isSameDatabase(DatabaseType.DB2);

		// The empty and truncate script files exist only for DB2. deleteWorkingFiles skips them
		// while they are null.
		if (isDb2)
		{
			db2EmptyFile = new File(cleansingBaseFile.getPath() + "-empty.txt");
			db2TruncateScriptFile =
				new File(cleansingBaseFile.getPath() + "-truncate.txt");
		}

		// An external cleanser's formatting file is used only if it can be read. A missing file
		// counts as unreadable and falls back to the generated name.
		if (externalCleanser != null)
		{
			this.cleanDataFormattingFile =
				externalCleanser.getCleanDataFormattingFile();
			if (!this.cleanDataFormattingFile.canRead())
			{
				this.cleanDataFormattingFile = null;
			}
		}
		// The generated names depend on the database. With base path P this gives P-clean.txt, or
		// P-clean.sql on DB2, and the same pattern with -reject for rejects.
		if (this.cleanDataFormattingFile == null)
		{
			if (!isDb2)
			this.cleanDataFormattingFile =
				new File(cleansingBaseFile.getPath() + "-clean.txt");
			else
				this.cleanDataFormattingFile =
					new File(cleansingBaseFile.getPath() + "-clean.sql");
		}
		if (externalCleanser != null)
		{
			this.rejectedDataFormattingFile =
				externalCleanser.getRejectDataFormattingFile();
			if (!this.rejectedDataFormattingFile.canRead())
			{
				this.rejectedDataFormattingFile = null;
			}
		}
		if (this.rejectedDataFormattingFile == null)
		{
			if (!isDb2)
			this.rejectedDataFormattingFile =
				new File(cleansingBaseFile.getPath() + "-reject.txt");
			else
				this.rejectedDataFormattingFile =
					new File(cleansingBaseFile.getPath() + "-reject.sql");
		}

		// Each phase points sqlLoaderLogFile and sqlLoaderBadFile at its own names before loading,
		// so the cleaned and rejected runs write separate logs.
		if (isOracle)
		{
			if (this.shouldInsertCleanedData())
			{
				this.sqlLoaderLogFile = new File(cleansingBaseFile.getPath() + "-cleaned.log");
				this.sqlLoaderBadFile = new File(cleansingBaseFile.getPath() + "-cleaned.bad");
				this.insertCleanedDataIntoDatabaseForOracle(connectionPassword);
				perfLog.debug(
					"cleanseloadstg "
						+ (System.currentTimeMillis() - startTime)
						+ " "
						+ mappingName
						+ " "
						+ this.countInStaging);
			}

			if (this.shouldInsertRejectData())
			{
				this.sqlLoaderLogFile = new File(cleansingBaseFile.getPath() + "-rejected.log");
				this.sqlLoaderBadFile = new File(cleansingBaseFile.getPath() + "-rejected.bad");
				this.insertRejectedDataIntoDatabaseForOracle(connectionPassword);
				perfLog.debug(
					"cleanseloadrej "
						+ (System.currentTimeMillis() - startTime)
						+ " "
						+ mappingName
						+ " "
						+ this.countInReject);
			}
		}
		else if (isDb2)
		{
			if (this.shouldInsertCleanedData())
			{
				this.sqlLoaderLogFile = new File(cleansingBaseFile.getPath() + "-cleaned.log");
				
				this.insertCleanedDataIntoDatabaseForDB2Server(connectionPassword);

				perfLog.debug(
					"cleanseloadstg "
						+ (System.currentTimeMillis() - startTime)
						+ " "
						+ mappingName
						+ " "
						+ this.cleanedRowCount);
			}

			if (this.shouldInsertRejectData())
			{
				this.sqlLoaderLogFile = new File(cleansingBaseFile.getPath() + "-rejected.log");

				this.insertRejectedDataIntoDatabaseForDB2Server(connectionPassword);

				perfLog.debug(
					"cleanseloadrej "
						+ (System.currentTimeMillis() - startTime)
						+ " "
						+ mappingName
						+ " "
						+ this.countInReject);
			}
		}
		else // it is SQL Server
		{
			if (this.shouldInsertCleanedData())
			{
				this.insertCleanedDataIntoDatabaseForSqlServer(
					connectionPassword);
				perfLog.debug(
					"cleanseloadstg "
						+ (System.currentTimeMillis() - startTime)
						+ " "
						+ mappingName
						+ " "
						+ this.cleanedRowCount);
			}

			if (this.shouldInsertRejectData())
			{
				this.insertRejectedDataIntoDatabaseForSqlServer(
					connectionPassword);
				perfLog.debug(
					"cleanseloadrej "
						+ (System.currentTimeMillis() - startTime)
						+ " "
						+ mappingName
						+ " "
						+ this.countInReject);
			}
		}
	}

	/**
	 * Counts the rows now in the cleanse table and the reject rows that carry this job's id.
	 * verifyStagedData later replaces both figures.
	 */
	private void gatherCountOfDataIntoDatabase()
		throws IOException, DataAccessException, ReposException
	{
		countInStaging =
			this.dataAccessManager.getRowCount(
				DataObjectType.OBJECT,
				new QueryCriteriaQueryTable(this.cleanseTableName));
		countInReject =
			this.dataAccessManager.getRowCount(
				DataObjectType.OBJECT,
				new QueryCriteriaJobRowId(
					this.jobControlItemName,
					getStagingTable().getPhysicalName()
						+ TableType.REJECT.getTableSuffix()));

		log.info(
			"In gather CountOfDataIntoDatabase InStage:"
				+ countInStaging
				+ " InReject:"
				+ countInReject);

	}

	/**
	 * The constructor always fills outputColumnNames, so this answers true for every constructed
	 * instance. The cleaned load therefore runs even when no rows were cleaned.
	 */
	private boolean shouldInsertCleanedData()
	{
		return (this.cleanedRowCount != 0)
			|| (this.outputColumnNames != null)
			|| (externalCleanser != null && this.fileWithCleanData.length() > 0);
	}

	/**
	 * The reject load runs only if a worker or slice rejected rows, or an external cleanser left a
	 * non-empty reject file.
	 */
	private boolean shouldInsertRejectData()
	{
		return (this.rejectedRowCount != 0)
			|| (externalCleanser != null && this.fileWithRejectedData.length() > 0);
	}

	/**
	 * Checks the run's counts against each other and against the database, stores the database
	 * counts, and throws SIP-11043 with all the figures if any check fails.
	 */
	private void verifyStagedData()
		throws CleanseException, DataAccessException
	{
		// determine if the insert process missed records

		int countStaged = cleanedRowCount + rejectedRowCount;

		boolean error = false;

		// Example: 100 exported, 90 cleaned and 10 rejected give 100 staged, which passes.
		if (countStaged != totalRowCountExported)
			error = true;
		// While totalRowCountProcessed is 0, as the local path leaves it, this check is skipped.
		if (totalRowCountProcessed != 0
			&& (countStaged != totalRowCountProcessed
				|| totalRowCountProcessed != totalRowCountExported))
			error = true;

		int countInStaging2 =
			this.dataAccessManager.getRowCount(
				DataObjectType.OBJECT,
				new QueryCriteriaQueryTable(getStagingTable().getPhysicalName()));
		int countInReject2 =
			this.dataAccessManager.getRowCount(
				DataObjectType.OBJECT,
				new QueryCriteriaJobRowId(
					this.jobControlItem.getPrimaryKey(),
					getStagingTable().getPhysicalName()
						+ TableType.REJECT.getTableSuffix()));

		// The database side counts the staging table itself plus this job's reject rows. In the
		// example these must also total 100.
		if (countInStaging2 + countInReject2 != countStaged)
			error = true;

		// The counts are stored before the throw, so the metrics and the reject status use the
		// database figures.
		countInStaging = countInStaging2;
		countInReject = countInReject2;
		if (error)
		{
			throw new CleanseException(
				"SIP-11043",
				new String[] {
					mappingName,
					String.valueOf(totalRowCountExported),
					String.valueOf(cleanedRowCount),
					String.valueOf(rejectedRowCount),
					String.valueOf(countInStaging),
					String.valueOf(countInReject)},
				null,
				null);
		}
	}

	/**
	 * Writes a SQL*Loader control file for the cleanse table, qualified by database name, in
	 * staging column order. It then runs the loader in parallel mode against the TnsName
	 * connection property.
	 */
	private void insertCleanedDataIntoDatabaseForOracle(String connectionPassword)
		throws IOException, ReposException
	{
		SqlLoaderControlFile controlFile = new SqlLoaderControlFile();
		controlFile.setTargetTable(
			this.connectionData.getDatabaseName()
				+ '.'
				+ this.cleanseTableName);
		controlFile.setInputFile(this.fileWithCleanData);
		// The load appends, because the control file is written with truncate off.
		controlFile.setTruncate(false);
		controlFile.setFieldTerminator(this.fieldTerminator);
		controlFile.setLineTerminator(lineTerminator);

		if (this.sqlLoaderBadFile != null)
		{
			controlFile.setBadFile(this.sqlLoaderBadFile);
		}

		controlFile.setLengthInBytes(lengthInBytes);

		for (int i = 0; i < this.outputColumnNames.length; i++)
		{
			String outputColumnName = this.outputColumnNames[i];
			controlFile.addColumn(
				outputColumnName,
				this.outputColumnTypes[i],
				this.outputColumnLengths[i]);
		}
		controlFile.write(this.cleanDataFormattingFile);

		SqlLoaderExecutor sqlLoaderExecutor = new SqlLoaderExecutor();
		sqlLoaderExecutor.setConnectingUserName(
			((AbstractConnectionData) this.connectionData)
				.getConnectingUserName());
		sqlLoaderExecutor.setConnectingPassword(connectionPassword);
		// The server name comes from the TnsName connection property, not from
		// getDatabaseServerName as on the other databases.
		sqlLoaderExecutor.setDatabaseServerName(
			this.connectionData.getConnectionProperties().getProperty(
				"TnsName"));
		sqlLoaderExecutor.setDataFile(this.fileWithCleanData);
		sqlLoaderExecutor.setControlFile(this.cleanDataFormattingFile);
		sqlLoaderExecutor.setParallelLoadTrue();
		sqlLoaderExecutor.setLogFile(sqlLoaderLogFile);

		this.logDebug(
			sqlLoaderExecutor.getExecutableName()
				+ " "
				+ sqlLoaderExecutor.getObfuscatedCommandLine());

		sqlLoaderExecutor.execute();
	}

	private void insertRejectedDataIntoDatabaseForOracle(String connectionPassword)
		throws IOException, ReposException
	{
		// When an external cleanser is set, no control file is generated. The loader uses the
		// reject formatting file chosen in insertDataIntoDatabase.
		if (externalCleanser == null)
		{
			SqlLoaderControlFile controlFile = new SqlLoaderControlFile();
			controlFile.setTruncate(false);
			controlFile.setTargetTable(
				this.connectionData.getDatabaseName()
					+ '.'
					+ this.rejectTable.getPhysicalName());
			controlFile.setInputFile(this.fileWithRejectedData);
			controlFile.setFieldTerminator(fieldTerminator);
			controlFile.setLineTerminator(lineTerminator);

			if (this.sqlLoaderBadFile != null)
			{
				controlFile.setBadFile(this.sqlLoaderBadFile);
			}

			// Every reject column must exist in the reject table, because its type and length are
			// read from there. A missing one throws ReposException before the loader runs.
			for (int i = 0; i < this.rejectColumns.length; i++)
			{
				String rejectColumnName = this.rejectColumns[i];

				ReposColumn outputColumn =
					this.rejectTable.getColumnByPhysicalName(rejectColumnName);

				if (outputColumn == null)
				{
					throw new ReposException("Couldn't find column '"
						+ rejectColumnName
						+ "' in reject table");
				}

				controlFile.addColumn(
					rejectColumnName,
					outputColumn.getDataType(),
					outputColumn.getDataLength());
			}
			controlFile.write(rejectedDataFormattingFile);
		}

		// The loader set-up matches the cleaned load, but with the reject data, control file and
		// log.
		SqlLoaderExecutor sqlLoaderExecutor = new SqlLoaderExecutor();
		sqlLoaderExecutor.setConnectingUserName(
			((AbstractConnectionData) this.connectionData)
				.getConnectingUserName());
		sqlLoaderExecutor.setConnectingPassword(connectionPassword);
		sqlLoaderExecutor.setDatabaseServerName(
			this.connectionData.getConnectionProperties().getProperty(
				"TnsName"));
		sqlLoaderExecutor.setDataFile(this.fileWithRejectedData);
		sqlLoaderExecutor.setControlFile(this.rejectedDataFormattingFile);

		sqlLoaderExecutor.setLogFile(this.sqlLoaderLogFile);
		sqlLoaderExecutor.setParallelLoadTrue();

		this.logDebug(
			sqlLoaderExecutor.getExecutableName()
				+ " "
				+ sqlLoaderExecutor.getObfuscatedCommandLine());

		sqlLoaderExecutor.execute();
	}

	/**
	 * Loads through a temporary view over the staging table's minimal columns, so bcp sees only
	 * those columns in format-file order. A whole job empties the staging table before the load. A
	 * slice of a distributed job (cleanDataDist) has no job control item of its own and appends to
	 * it, because performCleanse emptied it once before the slices were handed out.
	 */
	private void insertCleanedDataIntoDatabaseForSqlServer(String connectionPassword)
		throws DataAccessException, IOException, ReposException
	{
		// The view is created first because its minimal columns define the format file's columns
		// and the table bcp loads.
		this.targetView.createView();

		BcpFormatFile bcpFormatFile = new BcpFormatFile();
		// The NUL field terminator here matches the NUL fieldTerminator that setColumns picks for
		// SQL Server.
		bcpFormatFile.useNullFieldTerminator();

		for (Iterator iter = targetView.getMinimalColumns().iterator();
			iter.hasNext();
			)
		{
			bcpFormatFile.addColumn((String) iter.next());
		}

		bcpFormatFile.write(this.cleanDataFormattingFile);

		if (this.jobControlItem != null)
		{
			this.dataAccessManager.executeDdl(
				new TruncateTableBuilder(getStagingTable().getPhysicalName()));
		}

		BcpExecutor bcpExecutor = new BcpExecutor();
		bcpExecutor.setToLoad();
		bcpExecutor.setDatabaseName(this.connectionData.getDatabaseName());
		bcpExecutor.setDatabaseServerName(
			this.connectionData.getDatabaseServerName());
		bcpExecutor.setTableName(this.targetView.getViewName());
		bcpExecutor.setConnectingUserName(
			((ConnectionDataDetails) this.connectionData)
				.getConnectingUserName());
		bcpExecutor.setConnectingPassword(connectionPassword);
		bcpExecutor.setDataFile(this.fileWithCleanData);
		bcpExecutor.setFormatFile(this.cleanDataFormattingFile);

		this.logDebug(
			bcpExecutor.getExecutableName()
				+ " "
				+ bcpExecutor.getObfuscatedCommandLine());

		bcpExecutor.execute();

		this.targetView.dropView();
	}

	/**
	 * Loads the reject rows through the reject view in the same way as the cleaned load, but never
	 * truncates, so reject rows from earlier jobs stay.
	 */
	private void insertRejectedDataIntoDatabaseForSqlServer(String connectionPassword)
		throws DataAccessException, IOException, ReposException
	{
		// This needs the columns that setColumns added to the reject view.
		this.rejectView.createView();

		BcpFormatFile bcpFormatFile = new BcpFormatFile();
		bcpFormatFile.useNullFieldTerminator();
		for (Iterator iter = rejectView.getMinimalColumns().iterator();
			iter.hasNext();
			)
		{
			bcpFormatFile.addColumn((String) iter.next());
		}
		bcpFormatFile.write(this.rejectedDataFormattingFile);

		BcpExecutor bcpExecutor = new BcpExecutor();
		bcpExecutor.setToLoad();
		bcpExecutor.setDatabaseName(this.connectionData.getDatabaseName());
		bcpExecutor.setDatabaseServerName(
			this.connectionData.getDatabaseServerName());
		bcpExecutor.setTableName(this.rejectView.getViewName());
		bcpExecutor.setConnectingUserName(
			((ConnectionDataDetails) this.connectionData)
				.getConnectingUserName());
		bcpExecutor.setConnectingPassword(connectionPassword);
		bcpExecutor.setDataFile(this.fileWithRejectedData);
		bcpExecutor.setFormatFile(this.rejectedDataFormattingFile);

		this.logDebug(
			bcpExecutor.getExecutableName()
				+ " "
				+ bcpExecutor.getObfuscatedCommandLine());

		bcpExecutor.execute();

		this.rejectView.dropView();
	}

	/**
	 * Drives the DB2 loader with the reject columns as its column list and appends to the reject
	 * table. Each column name must exist in the reject table or ReposException is thrown.
	 */
	private void insertRejectedDataIntoDatabaseForDB2Server(String connectionPassword)
		throws DataAccessException, IOException, ReposException
	{
		Db2LoaderExecutor executor = new Db2LoaderExecutor();
		executor.setLoadTemplate(loadTemplate);
		executor.setScriptFile(this.rejectedDataFormattingFile);

		executor.setTableName(
			this.connectionData.getDatabaseName()
				+ '.'
				+ this.rejectTable.getPhysicalName());
		executor.setDataFile(this.fileWithRejectedData);
		// The load appends to the reject table.
		executor.setTruncateTable(false);
	
		executor.setLogFile(this.sqlLoaderLogFile);
		
		if (this.sqlLoaderBadFile != null)
		{
		}
		for (int i = 0; i < this.rejectColumns.length; i++)
		{
			String rejectColumnName = this.rejectColumns[i];

			ReposColumn outputColumn =
				this.rejectTable.getColumnByPhysicalName(rejectColumnName);

			if (outputColumn == null)
			{
				throw new ReposException("Couldn't find column '"
					+ rejectColumnName
					+ "' in reject table");
			}

			// Only the names are passed. DB2 gets no types or lengths, unlike the Oracle control
			// file.
			executor.addColumnName(rejectColumnName);
		}
		executor.setConnectingUserName(
			((AbstractConnectionData) this.connectionData)
				.getConnectingUserName());
		executor.setConnectingPassword(connectionPassword);
		executor.setDatabaseServerName(
			this.connectionData.getDatabaseServerName());

		executor.setLogFile(this.sqlLoaderLogFile);
		executor.setFieldTerminator(this.fieldTerminator);

		this.logDebug(
			executor.getExecutableName()
				+ " "
				+ executor.getParameterCommandLine(true));

		executor.execute();
	}

	/**
	 * Empties the staging table with a separate truncate run, then loads the cleaned file into the
	 * cleanse table with the loader's own truncate off.
	 */
	private void insertCleanedDataIntoDatabaseForDB2Server(String connectionPassword)
		throws DataAccessException, IOException, ReposException
	{
		String dbUser =
			((AbstractConnectionData) this.connectionData).getConnectingUserName();

		// empty the target ahead of time
		Db2TruncateExecutor truncateExecutor = new Db2TruncateExecutor();
		// The truncate runs with the same credentials and server name as the load that follows.
		truncateExecutor.setConnectingUserName(dbUser);
		truncateExecutor.setConnectingPassword(connectionPassword);
		truncateExecutor.setDatabaseServerName(
			this.connectionData.getDatabaseServerName());
		truncateExecutor.setTableName(
			this.connectionData.getDatabaseName()
				+ '.'
				+ this.stagingTable.getPhysicalName());

		truncateExecutor.setEmptyFile(db2EmptyFile);
		truncateExecutor.setScriptFile(db2TruncateScriptFile);

		this.logDebug(
			truncateExecutor.getExecutableName()
				+ " "
				+ truncateExecutor.getParameterCommandLine(true));

		truncateExecutor.execute();

		// Now load the data

		Db2LoaderExecutor executor = new Db2LoaderExecutor();
		// set the LOAD template first
		executor.setLoadTemplate(loadTemplate);
		// The DB2 script is written to cleanDataFormattingFile, which on DB2 has the .sql suffix.
		executor.setScriptFile(this.cleanDataFormattingFile);
		executor.setTableName(
			this.connectionData.getDatabaseName()
				+ '.'
				+ this.cleanseTableName);
		executor.setDataFile(this.fileWithCleanData);
		executor.setTruncateTable(false); // we already did a TRUNCATE

		executor.setLogFile(this.sqlLoaderLogFile);
		executor.setEmptyFile(db2EmptyFile);
		if (this.sqlLoaderBadFile != null)
		{
		}
		for (int i = 0; i < this.outputColumnNames.length; i++)
		{
			String outputColumnName = this.outputColumnNames[i];
			executor.addColumnName(outputColumnName);
		}
		executor.setConnectingUserName(dbUser);
		executor.setConnectingPassword(connectionPassword);
		executor.setDatabaseServerName(
			this.connectionData.getDatabaseServerName());

		executor.setLogFile(this.sqlLoaderLogFile);
		executor.setFieldTerminator(this.fieldTerminator);

		this.logDebug(
			executor.getExecutableName()
				+ " "
				+ executor.getParameterCommandLine(true));

		executor.execute();
	}

	/**
	 * Creates and commits the job control row in PROCESSING state. The commit assigns the primary
	 * key kept in jobControlItemName.
	 */
	private void indicateJobStarting()
		throws DataAccessException, ReposException
	{
		logDebug("Inserting job control entry for start of execution");
		jobControlItem =
			(ReposJobControlDataObject) this.dataAccessManager.createDataObject(
				DataObjectType.JOB_CONTROL);
		jobControlItem.setRunStatus(
			new Integer(JobRunStatus.PROCESSING.getId()));
		jobControlItem.setOwningTableDisplayName(
			getStagingTable().getDisplayName());
		jobControlItem.setOwningTableRowId(stagingTableRowId);
		// Starts with the default system's name. Every final status update replaces it with the
		// staging table's source system.
		jobControlItem.setSystemName(
			ReposSystem.getDefaultSystem(connectionData).getName());
		jobControlItem.setStatusMessage(
			CleanseServlet.getURL() + ": Processing...");
		jobControlItem.setEndRunDateTime(null);
		jobControlItem.setTableObjectRowId(tableObject.getPrimaryKey());
		jobControlItem.setObjectDescription(tableObject.getDescription());
		jobControlItem.setObjectTypeCode(
			tableObject.getTableObjectType().getObjectTypeCode());
		jobControlItem.setObjectFunctionTypeCode(
			tableObject.getTableObjectType().getObjectFunctionTypeCode());

		jobControlItem.setRowidJobGroupControl(jobGroupControlRowId);
		jobControlItem.setRowidJobGroupItem(jobGroupItemRowId);

		// Committing here makes the key available before startDeltaMaintenance needs it.
		this.dataAccessManager.commit(jobControlItem);
		jobControlItemName = jobControlItem.getPrimaryKey();
	}

	/**
	 * Marks the job completed with return code 0, then writes the three metrics.
	 */
	private void indicateJobCompleted() throws DataAccessException
	{
		this.logDebug("Updating job control entry for end of execution");

		jobControlItem.setReturnCode(new Integer(0));
		jobControlItem.setSystemName(stagingTable.getSourceSystem().getName());
		jobControlItem.setRunStatus(
			new Integer(JobRunStatus.COMPLETED_SUCCESSFULLY.getId()));
		jobControlItem.setStatusMessage(
			CleanseServlet.getURL() + ": Completed");
		jobControlItem.setEndRunDateTime(
			this.dataAccessManager.getDatabaseTime());

		jobControlItem.setRowidJobGroupControl(jobGroupControlRowId);
		jobControlItem.setRowidJobGroupItem(jobGroupItemRowId);

		this.dataAccessManager.commit(jobControlItem);
		this.writeJobMetricsForJobItem();
	}

	/**
	 * Writes three metric rows with their own commits. Code 1 holds the total, 2 the staged count
	 * and 11 the rejects. For example, 90 staged and 10 rejected give 100, 90 and 10.
	 */
	private void writeJobMetricsForJobItem() throws DataAccessException
	{
		ReposJobMetricDataObject jobMetric;

		jobMetric =
			(ReposJobMetricDataObject) this.dataAccessManager.createDataObject(
				DataObjectType.JOB_METRIC,
				jobControlItem.getRowId());
		// Codes are passed as strings.
		jobMetric.setJobMetricTypeCode("1");
		jobMetric.setMetricValue(
			new Integer(countInReject + countInStaging));
		this.dataAccessManager.commit(jobMetric);

		jobMetric =
			(ReposJobMetricDataObject) this.dataAccessManager.createDataObject(
				DataObjectType.JOB_METRIC,
				jobControlItem.getRowId());
		jobMetric.setJobMetricTypeCode("2");
		jobMetric.setMetricValue(new Integer(countInStaging));
		this.dataAccessManager.commit(jobMetric);

		jobMetric =
			(ReposJobMetricDataObject) this.dataAccessManager.createDataObject(
				DataObjectType.JOB_METRIC,
				jobControlItem.getRowId());
		jobMetric.setJobMetricTypeCode("11");
		jobMetric.setMetricValue(new Integer(countInReject));
		this.dataAccessManager.commit(jobMetric);
	}

	/**
	 * Marks the job COMPLETED_WITH_ERRORS but keeps return code 0. The status message carries
	 * countInReject and any reject message.
	 */
	private void indicateJobCompletedWithRejects(String rejectMessage)
		throws DataAccessException
	{

		// A null message adds nothing. Otherwise "bad dates" becomes the suffix ": bad dates"
		// after "Completed with 10 rejected records".
		if (rejectMessage == null)
		{
			rejectMessage = "";
		}
		else
		{
			rejectMessage = ": " + rejectMessage;
		}

		jobControlItem.setReturnCode(new Integer(0));
		jobControlItem.setSystemName(stagingTable.getSourceSystem().getName());
		jobControlItem.setRunStatus(
			new Integer(JobRunStatus.COMPLETED_WITH_ERRORS.getId()));
		jobControlItem.setStatusMessage(
			CleanseServlet.getURL()
				+ ": Completed with "
				+ countInReject
				+ " rejected records"
				+ rejectMessage);
		log.warn(
			jobControlItem.getRunStatus()
				+ "; "
				+ jobControlItem.getStatusMessage()
				+ ";\t"
				+ this);

		jobControlItem.setEndRunDateTime(
			this.dataAccessManager.getDatabaseTime());
		jobControlItem.setRowidJobGroupControl(jobGroupControlRowId);
		jobControlItem.setRowidJobGroupItem(jobGroupItemRowId);

		this.dataAccessManager.commit(jobControlItem);
		this.writeJobMetricsForJobItem();
	}

	/**
	 * A slice has no job control row, so its failure is only logged. The caller learns of it
	 * through the ERROR entry that cleanDataDist writes.
	 */
	private void indicateDistJobFailed(String statusMessage)
	{
		log.error(
			"This portion of a distributed job has failed. "
				+ this
				+ ": "
				+ statusMessage);
	}

	/**
	 * Marks the job FAILED with return code -1 and the given message. It needs jobControlItem set
	 * by indicateJobStarting.
	 */
	private void indicateJobFailed(String statusMessage)
		throws DataAccessException
	{
		log.error(
			"Updating job control entry for failed execution. "
				+ this
				+ ": "
				+ statusMessage);

		// -1 sets a failure apart from the return code 0 that both completion paths use.
		jobControlItem.setReturnCode(new Integer(-1));
		jobControlItem.setSystemName(stagingTable.getSourceSystem().getName());
		jobControlItem.setRunStatus(new Integer(JobRunStatus.FAILED.getId()));
		jobControlItem.setStatusMessage(
			CleanseServlet.getURL() + ": " + statusMessage);
		jobControlItem.setEndRunDateTime(
			this.dataAccessManager.getDatabaseTime());

		jobControlItem.setRowidJobGroupControl(jobGroupControlRowId);
		jobControlItem.setRowidJobGroupItem(jobGroupItemRowId);

		this.dataAccessManager.commit(jobControlItem);
	}

	/**
	 * Every non-nullable staging column other than SRC_ROWID must map to a function output that
	 * has a link in the data graph. On the first one that does not, it marks the job failed and
	 * returns false.
	 */
	private boolean validateMapping() throws DataAccessException
	{
		this.logDebug(
			"Determining if there are columns that are not NULLABLE that aren't mapped");

		for (Iterator iter = stagingTable.getColumns().iterator();
			iter.hasNext();
			)
		{
			ReposColumn column = (ReposColumn) iter.next();
			// Nullable columns may stay unmapped, and SRC_ROWID is exempt.
			if (!column.isNullable()
				&& !column.getPhysicalName().equals(SRC_ROWID))
			{

				boolean columnMapped = false;
				// The column mapping is keyed by the trimmed column key and gives the output
				// parameter id.
				String outputParameterId =
					(String) this.mapping.getColumnMappings().get(
						column.getPrimaryKey().trim());

				if (outputParameterId != null)
				{
					DataGraph graph = this.mappingFunction.getDataGraph();
					if (GraphUtil.outputHasLink(graph, outputParameterId))
					{
						columnMapped = true;
					}
				}

				// The first unmapped column ends the check. Later columns are not reported.
				if (!columnMapped)
				{
					indicateJobFailed(
						"Column is not NULLABLE in the staging table but not mapped: "
							+ column.getPhysicalName());
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Answers true only for a graph with exactly one component whose library class name starts
	 * with "IDQ ", including the trailing space. A null or empty component list answers false.
	 */
	public boolean isMultiRecordWSDLMapping() throws DataAccessException
	{
		this.logDebug(
			"Determining if the mapping meets the criteria to be a MultiRecord WSDL call");

		DataGraph graph = this.mappingFunction.getDataGraph();
		List<GraphComponent> gComps = graph.getGraphComponents();
		if (gComps == null || gComps.isEmpty())
		{
			return false;
		}
		if (gComps.size() > 1)
		{
			log.debug(
				"Map has more than one graphComponent it cannot be a multirecord WSDL call");
			return false;
		}

		GraphComponent gComp = gComps.get(0);
		String libClassName =
			gComp.getFunction().getLibrary().getClassName();

		log.debug(
			"Library className is "
				+ libClassName
				+ " for function "
				+ gComp.getFunction().getName());
		// For example a class name "IDQ Parser" passes, while "IDQParser" fails.
		if (!libClassName.startsWith("IDQ "))
		{
			log.debug(
				"Map is not an IDQ function it cannot be a multirecord WSDL call");
			return false;
		}

		return true;
	}

	/**
	 * Runs one cleanse pass over the given range. setColumns must come first, because the cleanse
	 * threads need the input columns, types and reject columns it fills. The load follows. The
	 * working files are named from this instance's base path.
	 */
	private String doCleanse(DistCleanseParams dcParams)
		throws
			CleanseException,
			DataAccessException,
			TooManyErrorsException,
			IOException,
			ReposException
	{
		log.info(
			"In doCleanse with start of "
				+ dcParams.getServerModStart()
				+ " and end of "
				+ dcParams.getServerModEnd());
		String rejectMessage = null;
		// Fixed names under the base path. The workers write them, the loaders read them and
		// deleteWorkingFiles removes them.
		this.fileWithCleanData =
			new File(cleansingBaseFile.getPath() + "-cleaned.txt");
		this.fileWithRejectedData =
			new File(cleansingBaseFile.getPath() + "-rejected.txt");

		log.info("In doCleanse about to set columns");
		// A start of -1 reads the whole delta table. A slice reads only its CL_SEQ range.
		this.setColumns(
			dcParams.getServerModStart(),
			dcParams.getServerModEnd());

		log.info("In doCleanse about to cleanseDataByInternal");
		rejectMessage =
			cleanseDataByInternal(
				dcParams.getServerModStart(),
				dcParams.getServerModEnd());

		log.info("In doCleanse about to insertDataIntoDataBase");
		insertDataIntoDatabase();
		log.info("In doCleanse about to return");
		return rejectMessage;
	}

	/**
	 * DistCleanse reports how many servers take part. With more than one, the job is handed to
	 * them and their totals are copied back. Otherwise this server cleanses everything with
	 * threadCount threads.
	 */
	private String performCleanse()
		throws
			CleanseException,
			DataAccessException,
			TooManyErrorsException,
			IOException,
			ReposException
	{
		String rejectMessage = null;

		DistCleanse distCleanse = null;
		try
		{
			// A setup failure is rethrown as SIP-11066.
			distCleanse = new DistCleanse(this.connectionData, cleansingBaseFile,
				this.serverURL);
		} catch (SipException e)
		{
			throw new CleanseException("SIP-11066" ,"null","null",e);
		}

		log.info(
			"This cleanse will run on "
				+ distCleanse.getNumberOfServers()
				+ " servers");

		// With more than one server, none of the local cleanse or load steps run here. The slices
		// do that work, each through cleanDataDist.
		if (distCleanse.getNumberOfServers() > 1)
		{
			// On SQL Server every slice loads the shared staging table itself, so it is emptied
			// here once, before the slices are handed out.
			if (this.connectionData.getDatabaseType().isSameDatabase(
				DatabaseType.SQLSERVER))
			{
				this.dataAccessManager.executeDdl(
					new TruncateTableBuilder(getStagingTable().getPhysicalName()));
			}
			try
			{
				// The slices get the table names and job id from here, because they skip
				// startDeltaMaintenance and indicateJobStarting.
				DistCleanseParams dcParams = new DistCleanseParams();
				dcParams.setCleanseTableName(this.cleanseTableName);
				dcParams.setDeltaTableName(this.deltaTableName);
				dcParams.setGlobalJobId(this.jobControlItemName);
				dcParams.setStagingTableRowId(this.stagingTableRowId);
				dcParams.setTableObjectRowId(this.tableObjectRowId);
				rejectMessage =
					distCleanse.doDistCleanse(dcParams);
				// The copied totals are what verifyStagedData checks against the database.
				this.totalRowCountExported = distCleanse.getTotalExported();
				this.cleanedRowCount = distCleanse.getTotalCleansed();
				this.rejectedRowCount = distCleanse.getTotalRejected();
			}
			catch (SipException e)
			{
				throw new CleanseException("SIP-11066" ,"null","null",e);
			}
		}
		else
		{
			// Only threadCount and the start are set. With a start of -1 the end value is never
			// read.
			DistCleanseParams dcParams =
				new DistCleanseParams(this.threadCount);
			// -1 marks the whole source, with no CL_SEQ range.
			dcParams.setServerModStart(-1);
			rejectMessage = doCleanse(dcParams);
		}

		return rejectMessage;
	}

	/**
	 * Runs the whole job in a fixed order. Each step needs the one before it: the job row must
	 * exist before a failure can be recorded, the delta names before cleansing, the loads between
	 * the constraint steps, and the counts before verification and status.
	 */
	public void cleanData() throws CleanseException
	{
		long startTime = System.currentTimeMillis();
		try
		{
			try
			{
				Date cleansingStartDateTime = new Date();
				logDebug("Starting cleanse process");

				// Comes first so that indicateJobFailed has a row to update if any later step
				// fails.
				indicateJobStarting();

				// A failed check has already marked the job failed. Returning still runs the
				// finally block that deletes working files.
				if (!this.validateMapping())
				{
					return;
				}

				// Must come before performCleanse, which reads deltaTableName and
				// cleanseTableName.
				startDeltaMaintenance();

				// Taken off before the reject loads run and put back by
				// generateConstraintsForRejectTable afterward.
				disableConstraintsFromRejectTable();

				String rejectMessage = performCleanse();
				// pause before generating the reject table constraints
				try
				{
					Thread.sleep(10000); // 10 seconds
				}
				catch (InterruptedException e)
				{
					// An interrupt only shortens the pause, and the job goes on to regenerate the
					// constraints.
					log.debug(
						"DataCleanser 10 second pause was interrupted: "
							+ e.getLocalizedMessage());
				}
				// Runs after the loads have finished, so the constraints are built over the loaded
				// reject rows.
				generateConstraintsForRejectTable();

				// Reads the cleanse table before completeDeltaMaintenance runs.
				gatherCountOfDataIntoDatabase();

				completeDeltaMaintenance();

				// Throws SIP-11043 on a count mismatch, which the CleanseException handler below
				// turns into a failed job.
				verifyStagedData();

				// The database reject count decides the final status, not the rejected count the
				// workers reported.
				if (countInReject == 0)
				{
					indicateJobCompleted();
				}
				else
				{
					indicateJobCompletedWithRejects(rejectMessage);
				}

				Date cleansingEndDateTime = new Date();
				long minutesBetween =
					DateUtil.secondsBetween(
						cleansingEndDateTime,
						cleansingStartDateTime);

				logDebug(
					"Cleansing process done [elapse in seconds = "
						+ minutesBetween
						+ "]");
			}
			catch (CleanseException ce)
			{
				// Each handler marks the job failed and rethrows as SIP-11066. If marking the job
				// failed itself throws DataAccessException, the outer handler reports it as
				// SIP-11078.
				String msg = "CleanseException: " + ce.getLocalizedMessage();
				indicateJobFailed(msg);
				throw new CleanseException("SIP-11066" ,msg,msg,ce);
			}
			catch (DataAccessException de)
			{
				String msg = "DataAccessException: " + de.getLocalizedMessage();
				indicateJobFailed(msg);
				throw new CleanseException("SIP-11066" ,msg,msg,de);
			}
			catch (ReposException re)
			{
				String msg = "ReposException: " + re.getLocalizedMessage();
				indicateJobFailed(msg);
				throw new CleanseException("SIP-11066" ,msg,msg,re);
			}
			catch (IOException e)
			{
				String msg =
					"There was a file access error while trying to "
						+ "perform data cleansing.";
				indicateJobFailed(msg);
				throw new CleanseException("SIP-11066" ,msg,msg,e);
			}
			catch (SipRuntimeException re)
			{
				String msg = "SipRuntimeException: " + re.getLocalizedMessage();
				indicateJobFailed(msg);
				throw new CleanseException("SIP-11066" ,msg,msg,re);
			}
			catch (RuntimeException re)
			{
				// Unchecked exceptions are first wrapped as SIP-11065 so the message carries this
				// instance's table key.
				CleanseException ce =
					new CleanseException("SIP-11065", null,this, re);
				String msg = "CleanseException: " + ce.getLocalizedMessage();
				indicateJobFailed(msg);
				throw new CleanseException("SIP-11066" ,msg,msg,ce);
			}
			catch (Error e)
			{
				// Errors are recorded and rethrown wrapped as SIP-11066.
				CleanseException ce =
					new CleanseException("SIP-11066", null,this, e);
				indicateJobFailed(ce.getLocalizedMessage());
				throw ce;
			}
			catch (TooManyErrorsException exc)
			{
				// This case marks the job failed but throws nothing, so cleanData returns
				// normally.
				indicateJobFailed(
					"Cleansing aborted because there are too many errors");
			}
			finally
			{
				// Working files are deleted on every path, success or failure, unless the KEEP
				// property is set.
				deleteWorkingFiles();
			}
		}
		catch (DataAccessException e)
		{
			// Reached only when updating the job control row fails during a failure or completion
			// step.
			throw new CleanseException(
				"SIP-11078",
				e.getMessage(),
				"There was a data access error while writing cleansing failure.",
				e);
		}
		finally
		{
			// Always logs the total time, using whatever counts were reached.
			perfLog.debug(
				"cleansetotal "
					+ (System.currentTimeMillis() - startTime)
					+ " "
					+ mappingName
					+ " "
					+ (countInStaging + countInReject));
		}
	}

	/**
	 * Runs one slice of a distributed job and never throws a checked exception. Every failure
	 * becomes an ERROR entry, and the three totals are always written to the parameter map, even
	 * after a failure, when they may be partial.
	 */
	public void cleanDataDist(DistCleanseParams dcParams)
	{
		long startTime = System.currentTimeMillis();
		String msg = null;
		try
		{
			try
			{
				// A slice takes these names from the parent job, because it never runs
				// startDeltaMaintenance or indicateJobStarting.
				this.deltaTableName = dcParams.getDeltaTableName();
				this.cleanseTableName = dcParams.getCleanseTableName();
				this.jobControlItemName = dcParams.getGlobalJobId();
				String rejectMessage = doCleanse(dcParams);
				// doCleanse always returns null from the local path, so REJECT_MESSAGE is set only
				// if that changes.
				if (rejectMessage != null)
				{
					dcParams.setMap("REJECT_MESSAGE",rejectMessage);
				}
			}
			catch (CleanseException ce)
			{
				// Each handler keeps a message for the ERROR entry and logs the failure. No job
				// control row is touched.
				msg = "CleanseException: " + ce.getLocalizedMessage();
				indicateDistJobFailed(msg);
			}
			catch (DataAccessException de)
			{
				msg = "DataAccessException: " + de.getLocalizedMessage();
				indicateDistJobFailed(msg);
			}
			catch (ReposException re)
			{
				msg = "ReposException: " + re.getLocalizedMessage();
				indicateDistJobFailed(msg);
			}
			catch (IOException e)
			{
				msg =
					"There was a file access error while trying to "
						+ "perform data cleansing: "
						+ e.getLocalizedMessage();
				indicateDistJobFailed(msg);
			}
			catch (SipRuntimeException re)
			{
				msg = re.getLocalizedMessage();
				indicateDistJobFailed(msg);
			}
			catch (RuntimeException re)
			{
				msg = "Runtime Exception :" + re.getLocalizedMessage();
				indicateDistJobFailed(msg);
			}
			catch (Error e)
			{
				msg = "Error :" + e.getLocalizedMessage();
				indicateDistJobFailed(msg);
			}
			catch (TooManyErrorsException exc)
			{
				msg = "Cleansing aborted because there are too many errors";
				indicateDistJobFailed(msg);
			}
			finally
			{
				deleteWorkingFiles();
			}
		}
		finally
		{
			// ERROR is present only when a failure happened, so its absence means the slice
			// succeeded.
			if (msg != null)
			{
				dcParams.setMap("ERROR",msg);
			}
			// Counts are sent as strings. DistCleanse totals them into the parent's exported,
			// cleansed and rejected counts.
			dcParams.setMap("TOTAL_EXPORTED",String.valueOf(this.totalRowCountExported));
			dcParams.setMap("TOTAL_CLEANSED",String.valueOf(this.cleanedRowCount));
			dcParams.setMap("TOTAL_REJECTED",String.valueOf(this.rejectedRowCount));

			perfLog.debug(
				"cleansetotal "
					+ (System.currentTimeMillis() - startTime)
					+ " "
					+ mappingName
					+ " "
					+ (countInStaging + countInReject));
		}
	}

	/**
	 * Streams the rows through one producer, threadCount workers and one writer thread, all under
	 * a ThreadMonitor. It then sums the worker counts and closes every writer. It throws SIP-11104
	 * if the monitor saw a thread fail and SIP-11103 if interrupted, and it always returns null.
	 */
	private String cleanseDataByInternal(int startRange, int endRange)
		throws IOException, TooManyErrorsException, CleanseException
	{
		long startTime = System.currentTimeMillis();
		BufferedReader dataToCleanReader = null;
		Writer cleanedDataWriter = null;
		Writer rejectedDataWriter = null;

		log.info("Number of cleanse threads to run:" + threadCount);
		try
		{
			// Both files are written as UTF-8. Cleaned lines go through the DataCleanserWriter
			// thread, while every worker writes rejected lines straight to the shared reject
			// writer.
			cleanedDataWriter =
				new BufferedWriter(
					new OutputStreamWriter(
						new FileOutputStream(this.fileWithCleanData),
						"UTF-8"));
			rejectedDataWriter =
				new BufferedWriter(
					new OutputStreamWriter(
						new FileOutputStream(this.fileWithRejectedData),
						"UTF-8"));

			logDebug("Cleaning data");
			// Reset here and not changed again in this method, so verifyStagedData skips the
			// processed-count check.
			this.totalRowCountProcessed = 0;

			log.info("Create cleanse Worker threads");
			// The array is created empty and handed to the producer before the loop fills it, so
			// the producer and this method hold the same workers.
			DataCleanserWorker[] cleanseWorker =
				new DataCleanserWorker[threadCount];

			ThreadMonitor cleanseThreadMonitor =
				new ThreadMonitor("DataCleanserManger");
			// One writer thread serves all the workers for the cleaned file.
			DataCleanserWriter cleanseWriter =
				new DataCleanserWriter(cleanedDataWriter);
			DataCleanserProducer cleanseProducer =
				new DataCleanserProducer(
					connectionData,
					this.externalCleanser,
					startRange,
					endRange,
					this.deltaTableName,
					cleansingBaseFile,
					threadCount,
					cleanseWorker,
					cleanedLinesOutputInterval,
					inputColumnNames.length,
					this.getDateFormatter(),
					inputColumnNames,
					inputColumnTypes);

			// Each worker gets its own index, its own date formatter and references to the shared
			// producer, writer and reject writer.
			for (int i = 0; i < threadCount; i++)
			{
				cleanseWorker[i] =
					new DataCleanserWorker(
						connectionData,
						this,
						cleansingBaseFile,
						stagingTableRowId,
						tableObjectRowId,
						globalLibraries,
						cleanseWriter,
						rejectedDataWriter,
						cleanseProducer,
						i,
						this.jobControlItemName,
						outputColumnNames,
						outputColumnLengths,
						rejectColumns,
						getDateFormatter(),
						fieldTerminator);
				cleanseWorker[i].start();
				cleanseThreadMonitor.add(cleanseWorker[i]);
			}
			// The producer starts after all workers exist and are running.
			cleanseProducer.start();
			cleanseThreadMonitor.add(cleanseProducer);
			cleanseWriter.start();
			cleanseThreadMonitor.add(cleanseWriter);
			cleanseThreadMonitor.start();
			try
			{
				log.info("Waiting for workers to Join");
				// Workers are joined before the producer, and the writer is stopped only after
				// both have finished, so nothing is handed to it after shutdown.
				for (int i = 0; i < threadCount; i++)
				{
					cleanseWorker[i].join();
				}
				log.info("Waiting for Producer to Join");
				cleanseProducer.join();
				log.info("Shutting down cleanse writer");
				// The writer is joined after shutdown so its output is complete before the files
				// are closed in the finally block.
				cleanseWriter.shutdown();
				cleanseWriter.join();
				log.info("Shutting down cleanse thread monitor");
				// The monitor is interrupted to stop it and then joined, so its failure flag is
				// final before it is read.
				cleanseThreadMonitor.interrupt();
				log.info("Waiting to join to cleanse monitor thread");
				cleanseThreadMonitor.join();
				log.info("All threads closed down");
				// The function loggers are closed before throwing, because the normal close loop
				// below is skipped.
				if (cleanseThreadMonitor.getFailedInd())
				{
					closeFunctionLoggers(cleanseWorker);
					Exception problemException =
						cleanseThreadMonitor.getFailureException();

					// A recorded exception is reported before a recorded Error. If the flag is set
					// with neither recorded, the run continues as a success.
					if (problemException != null)
					{
						log.error(
							"At least one thread had an Exception and the job was shut down, check logs for further details");
						String[] err =
							{ "Cleanse Exception",problemException.getMessage()};
						throw new CleanseException("SIP-11104",err,null,null);
					}
					// An Error is reported with the same SIP-11104 code as an exception.
					Error problemError = cleanseThreadMonitor.getFailureError();
					if (problemError != null)
					{
						log.error(
							"At least one thread had an Error and the job was shut down, check logs for further details");
						String[] err =
							{ "Cleanse Error",problemError.getMessage()};
						throw new CleanseException("SIP-11104",err,null,null);
					}

				}
			}
			catch (InterruptedException e)
			{
				// Joining threads that are interrupted aborts the cleanse as SIP-11103.
				throw new CleanseException("SIP-11103",null,null,e);
			}

			// The exported count comes from the producer, the cleaned and rejected counts from the
			// workers. verifyStagedData checks that the three agree.
			this.totalRowCountExported = cleanseProducer.getRowCountExported();

			for (int i = 0; i < threadCount; i++)
			{
				// Added onto the existing totals, not assigned.
				this.rejectedRowCount += cleanseWorker[i].getRejectedRowCount();
				this.cleanedRowCount += cleanseWorker[i].getCleanedRowCount();
				// Each worker's function loggers are flushed and closed here after a successful
				// run.
				Map functionLoggers = cleanseWorker[i].getFunctionLoggers();
				for (Iterator it = functionLoggers.values().iterator();
					it.hasNext();
					)
				{
					PrintWriter writer = (PrintWriter) it.next();
					writer.flush();
					writer.close();
				}
			}
			logDebug(
				"Complete cleansing: Cleaned "
					+ this.totalRowCountProcessed
					+ " rows");
		}
		finally
		{
			// The writers are flushed and closed even on failure. A close failure throws
			// IOException from the finally block.
			IOUtil.closeQuietly(dataToCleanReader);
			close(cleanedDataWriter);
			close(rejectedDataWriter);

			perfLog.debug(
				"cleanseexecpipes "
					+ (System.currentTimeMillis() - startTime)
					+ " "
					+ mappingName
					+ " "
					+ this.totalRowCountProcessed);
		}
		// The local path never produces a reject message, so indicateJobCompletedWithRejects adds
		// no suffix after a local run.
		return null;
	}

	/**
	 * Null-safe flush and close. Unlike IOUtil.closeQuietly, it passes on any IOException.
	 */
	private static void close(Writer writer) throws IOException
	{
		if (writer != null)
		{
			writer.flush();
			writer.close();
		}
	}

	/**
	 * Flushes and closes every function logger of every worker. It is used on the failure path.
	 */
	private static void closeFunctionLoggers(DataCleanserWorker[] workers)
	{
		for (int i = 0; i < workers.length; i++)
		{
			for (Iterator it = workers[i].getFunctionLoggers().values().iterator();
				it.hasNext();
				)
			{
				PrintWriter writer = (PrintWriter) it.next();
				writer.flush();
				writer.close();
			}
		}
	}

	/**
	 * Deletes each working file that has been assigned and ignores the result of delete. Nothing
	 * is deleted when the KEEP property was set.
	 */
	private void deleteWorkingFiles()
	{
		if (this.deleteWorkingFiles)
		{
			if (this.fileWithCleanData != null)
				fileWithCleanData.delete();
			if (this.fileWithRejectedData != null)
				fileWithRejectedData.delete();

			if (this.cleanDataFormattingFile != null)
				this.cleanDataFormattingFile.delete();
			if (this.rejectedDataFormattingFile != null)
			    this.rejectedDataFormattingFile.delete();
			if (this.sqlLoaderLogFile != null)
			    this.sqlLoaderLogFile.delete();
			if (this.sqlLoaderBadFile != null)
			    this.sqlLoaderBadFile.delete();
			if (this.db2EmptyFile != null)
			    this.db2EmptyFile.delete();
			if (this.db2TruncateScriptFile != null)
			    this.db2TruncateScriptFile.delete();

		}
	}

	/**
	 * Starts a new thread for each call and returns at once. The caller gets no result, and any
	 * failure is only logged.
	 */
	public void cleanDataAsynchronously()
	{
		new ExecutionThread().start();
	}

	/**
	 * Must be called before cleanData, because the producer reads the interval when it is built.
	 */
	public void setCleanedLinesOutputInterval(int cleanedLinesOutputInterval)
	{
		this.cleanedLinesOutputInterval = cleanedLinesOutputInterval;
	}

	/**
	 * Runs cleanData and logs any Throwable instead of passing it on, so a failure never escapes
	 * the thread.
	 */
	private class ExecutionThread extends Thread
	{
		@Override
		public void run()
		{
			try
			{
				cleanData();
			}
			catch (Throwable e)
			{
				// swallow any error, but log it
				log.error("Failed cleansing execution (in thread)", e);
			}
		}
	}
	/**
	 * Checked exception type that cleanData and cleanDataDist catch to record that cleansing was
	 * aborted for too many errors.
	 */
	private class TooManyErrorsException extends Exception
	{
		private static final long serialVersionUID = 1L;}
}
