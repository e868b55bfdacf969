/*
 * Streams rows from a database query to the cleanse worker threads through a bounded queue.
 * realRun picks the SQL, reads each row by column position and converts each value by its declared
 * column type. It stores the values in a map keyed by input column name and groups the maps into
 * lists of the batch size before queuing them. It can also echo each row to a '~'-delimited text
 * file. On every exit path, including failures, it queues one empty list per worker thread, and
 * each worker stops when it takes one.
 */
package com.torsanor.cmx.server.datalayer.cleanse;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.util.AppProperties;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.quanotro.common.SipException;
import com.quanotro.common.db.DBUtil;
import com.quanotro.mrm.match.MatchProperties;
import com.quanotro.mrm.util.OutputFile;
import com.quanotro.mrm.util.threads.MatchThread;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;

import org.apache.log4j.Logger;

public class DataCleanserProducer extends MatchThread {

	private static final Logger log = Logger.getLogger(DataCleanserProducer.class);
	private ConnectionData connectionData;
	/**
	 * The capacity is numOfThreads * 2 lists, so with 4 workers up to 8 batches can wait before
	 * put blocks the producer.
	 */
	private ArrayBlockingQueue<ArrayList<Map<String, Object>>> to_cleanse_worker_que;

	private String deltaTableName;

	private ExternalCleanser externalCleanser;

	/**
	 * Counts every row queued, including rows in the final partial batch.
	 */
	int totalRowCountProcessed;
	int numOfThreads;
	DataCleanserWorker[] cleanseWorker;

	int cleanedLinesOutputInterval;

	private int numberOfColumnsToRead;

	private DateFormat dateFormat = null;

	/**
	 * A value of -1 turns off the MOD(CL_SEQ,1000) range filter.
	 */
	private int startRange;

	/** which range of records to pull */
	private int endRange;

	/** data to clean is optionally written to this base file (with "-datatoclean.txt" suffix). */
	private File cleansingBaseFile;

	private String[] inputColumnNames;

	private DataCleanser.ColumnType[] inputColumnTypes;

	public DataCleanserProducer(ConnectionData connectionData, ExternalCleanser externalCleanser, int startRange, int endRange, String deltaTableName, File cleansingBaseFile, int numOfThreads, DataCleanserWorker[] cleanseWorker, int cleanedLinesOutputInterval, int numberOfColumnsToRead, DateFormat dateFormat, String[] inputColumnNames, DataCleanser.ColumnType[] inputColumnTypes) {
		this.connectionData = connectionData;
		this.externalCleanser = externalCleanser;
		this.deltaTableName = deltaTableName;
		this.cleansingBaseFile = cleansingBaseFile;
		to_cleanse_worker_que = new ArrayBlockingQueue<ArrayList<Map<String, Object>>>(numOfThreads * 2);
		this.cleanseWorker = cleanseWorker;
		this.numOfThreads = numOfThreads;
		this.cleanedLinesOutputInterval = cleanedLinesOutputInterval;
		setName("CleanseProducer");
		this.startRange = startRange;
		this.endRange = endRange;
		this.cleansingBaseFile = cleansingBaseFile;
		this.numberOfColumnsToRead = numberOfColumnsToRead;
		this.dateFormat = dateFormat;
		this.inputColumnNames = inputColumnNames;
		this.inputColumnTypes = inputColumnTypes;
	}

	public ArrayBlockingQueue<ArrayList<Map<String, Object>>> getQueue() {
		return to_cleanse_worker_que;
	}

	/** return the total number of rows passed to the cleanse workers. */
	public int getRowCountExported() {
		return totalRowCountProcessed;
	}

	@Override
	public String toString() {
		return "Passed " + totalRowCountProcessed + " Records to be cleansed";
	}

	public void realRun() throws InterruptedException, SipException {

		String sql = null;
		// Any SQL returned by the external cleanser replaces the whole statement, so the range
		// filter is not applied to it.
		if (externalCleanser != null) {
			sql = externalCleanser.getExternalSql(connectionData);
		}

		SelectStatementBuilder selectStatement = connectionData.createSelectStatementBuilder();
		if (sql == null) {
			selectStatement.addToFromList(deltaTableName);
			selectStatement.addToSelectList(new SimpleColumn("*"));
			if (startRange != -1) {
				// Splits the table across producers by sequence value; for example, 0 and 499
				// select rows whose CL_SEQ mod 1000 falls between those bounds.
				selectStatement.getWhereClause().addBetweenComparison(new SimpleColumn("MOD(CL_SEQ,1000)"), startRange, endRange);
			}
		} else {
			selectStatement.setSqlStatement(sql);
		}
		Connection connection = ((AbstractConnectionData)connectionData).getDatabaseConnection();

		OutputFile fileWithDataToClean = null;
		Statement stmt = null;
		try {
			stmt = connection.createStatement();
			stmt.setFetchSize(MatchProperties.getDBfetchSize());
			log.info("SQL for Cleanse Producer to process is " + selectStatement.getSqlStatement());
			ResultSet rs = stmt.executeQuery(selectStatement.getSqlStatement());
			// Building a string per row that contains data values, delimited by the '~' character.
			StringBuilder dataForCleanse = new StringBuilder(1000);
			// With an empty result set, no file is created and only the end markers are queued.
			if (rs.next()) {
				boolean writeToFile = AppProperties.getInstance().getBooleanProperty("cleanse.writeData", false);
				if (writeToFile) {
					fileWithDataToClean = new OutputFile(cleansingBaseFile.getPath() + "-datatoclean.txt");
				}
				// read and put data values
				final int BLOCK_SIZE = MatchProperties.getNumberOfRecsBatch();
				ArrayList<Map<String, Object>> rowsToWorker = new ArrayList<Map<String, Object>>(BLOCK_SIZE);

				do {
					Map<String, Object> rowOfDataToClean = new HashMap<String, Object>();
					dataForCleanse.setLength(0);
					// Columns are read by position 1..numberOfColumnsToRead, so inputColumnNames
					// and inputColumnTypes must list at least that many entries in select order.
					for (int i = 0; i < numberOfColumnsToRead; i++) {
						Object data;
						// a zero value is checked against the raw object to tell it apart from SQL NULL
						switch(inputColumnTypes[i]) {
							case INTEGER:
								// getLong returns 0 for SQL NULL, so a zero is checked again with
								// getObject to keep NULL as null.
								data = rs.getLong(i + 1);
								if (((Long)data).longValue() == 0) {
									Object value = rs.getObject(i + 1);
									if (value == null) {
										data = null;
									}
								}
	
								break;
							case FLOAT:
								data = rs.getFloat(i + 1);
								if (((Float)data).floatValue() == 0) {
									Object value = rs.getObject(i + 1);
									if (value == null) {
										data = null;
									}
								}
								
								break;
							case DATE:
								data = rs.getTimestamp(i + 1);
								try {
									if (data != null) {
										// The timestamp's text is parsed with dateFormat; if that
										// text does not match the format, the value is logged and
										// becomes null.
										data = dateFormat.parseObject(data.toString());
									}
								} catch (ParseException exc) {
									log.warn("date parse exception, input was " + data);
									data = null;
								}
								break;
							default:
								data = rs.getString(i + 1);
							}
	
						rowOfDataToClean.put(inputColumnNames[i], data);
	
						// Each value is followed by '~' and a null adds nothing, so values "a",
						// null, "c" give the line "a~~c~".
						if (writeToFile) {
							if (data != null) {
								if (data instanceof Date) {
									dataForCleanse.append(dateFormat.format((java.util.Date)data));
								} else if (data instanceof String){
									dataForCleanse.append(data);
								} else {
									dataForCleanse.append(data.toString());
								}
							}
							// adding delimiter between variables.
							dataForCleanse.append('~');
						}
					}
					// Appending the data into the file
					if (writeToFile) {
						fileWithDataToClean.writeToOutfile(dataForCleanse.toString());
					}

					// putting data on the queue
					rowsToWorker.add(rowOfDataToClean);
					// Full batches are queued at once; with a batch size of 100 and 250 rows, two
					// lists are queued here and the remaining 50 after the loop.
					if (rowsToWorker.size() == BLOCK_SIZE) {
						to_cleanse_worker_que.put(rowsToWorker);
						rowsToWorker = new ArrayList<Map<String, Object>>(BLOCK_SIZE);
					}
					totalRowCountProcessed++;
					// cleanedLinesOutputInterval must be nonzero, or the modulo throws
					// ArithmeticException. The reject total is read from the first numOfThreads
					// workers as they run.
					if ((totalRowCountProcessed % cleanedLinesOutputInterval) == 0) {
						int rejectedRowCount = 0;
						for (int i = 0; i < numOfThreads; i++) {
							rejectedRowCount += cleanseWorker[i].getRejectedRowCount();
						}
						log.debug("Progress... Cleansed " + totalRowCountProcessed + " rows (rejects = " + rejectedRowCount + ")");
					}
					// Get next row from result set
				} while (rs.next());
				// A final partial batch is always non-empty, so it cannot be mistaken for an end
				// marker.
				if (rowsToWorker.size() > 0) {
					to_cleanse_worker_que.put(rowsToWorker);
				}

				rs.close();
				stmt.close();
			}

			if (fileWithDataToClean != null) {
				fileWithDataToClean.closeOutfile();
				fileWithDataToClean = null;
			}

		} catch (SQLException e) {
			// On a query failure, the failure flag is set and the method returns; the finally
			// blocks still close resources and queue the end markers.
			setFailureFlag(true, e);
			e.printStackTrace();
			return;
		} catch (DataAccessException e) {
			setFailureFlag(true, e);
			e.printStackTrace();
			return;
		} finally {
			try {
				if (fileWithDataToClean != null) {
					try {
						fileWithDataToClean.closeOutfile();
					} catch (Exception e) {
						log.warn("could not close data to clean file", e);
					}
				}
				// closing the statement also closes its result set
				DBUtil.closeQuietly(stmt);
				if (connection != null) {
					try {
						((AbstractConnectionData)connectionData).endDatabaseConnection(connection);
					} catch (SQLException e) {
						// A failure to release the connection is rethrown as SIP-11118, but the
						// inner finally below still runs first.
						throw new SipException("SIP-11118", e.getLocalizedMessage(), null, e);
					}
				}
			} finally {
				// empty list signals end of processing...
				for (int i = 0; i < numOfThreads; i++) {
					// Queues one empty list per worker; put blocks while the queue is full, so
					// this waits until workers drain earlier batches.
					to_cleanse_worker_que.put(new ArrayList<Map<String, Object>>(1));
				}
			}
		}
	}
}
