package com.torsanor.cmx.server.datalayer.cleanse;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.quanotro.common.SipException;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.cleanse.api.CleanseException;
import com.quanotro.mrm.cleanse.beans.Function;
import com.quanotro.mrm.cleanse.beans.Mapping;
import com.quanotro.mrm.cleanse.runtime.FunctionEvaluator;
import com.quanotro.mrm.util.threads.MatchThread;

import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;

import org.apache.log4j.Logger;

public class DataCleanserWorker extends MatchThread {

    /**
     * errorCount is reset by every successful evaluation, so the job fails only after more than
     * this many consecutive failures, i.e. on the 1001st.
     */
    private static final int MAX_ERROR_COUNT = 1000;

    private static final Logger log = Logger.getLogger(DataCleanserWorker.class);

    /** Used to copy the "SRC_ROWID" value of an input row into the row of cleansed data in the
     * {@link #cleanRows} and {@link #cleanRow} methods.
     */
    private static final String SRC_ROWID = "SRC_ROWID";

    /**
     * A string literal is interned, so every worker locks the same object around the shared reject
     * writer.
     */
    private static final String rejectFileLock = "reject";

    String jobControlItemPrimaryKey;

    private String lastRejectMessage = null;

    private ConnectionData connectionData;

    private DataCleanser dataCleanser;

    private Writer rejectedDataWriter;

    private ArrayBlockingQueue<ArrayList<Map<String, Object>>> cleanseWorkerQueue;
    private ArrayBlockingQueue<String> cleanseWriterQueue;

    private FunctionEvaluator functionEvaluator;

    private Map functionLoggers;

    private File cleansingBaseFile;

    /** these are the names of the columns in the file that we are writing to. */
    private String[] outputColumnNames;

    /** these are lengths of the columns in the file that we are writing to. */
    private int[] outputColumnLengths;

    private String[] rejectColumns = null;

    /** total number of rows processed successfully. */
    private int cleanedRowCount;

    /** total number of rows not processed. */
    private int rejectedRowCount = 0;

    /** number of consecutive errors (if it exceeds {@link #MAX_ERROR_COUNT}, the job fails). */
    private int errorCount = 0;

    private ExternalCleanser externalCleanser = null;

    /** Input rows are cleaned and one row at a time populated in this map. Allocated only once to avoid garbage collection. */
    private final Map<String, Object> rowOfCleanedData;

    /** per-row context passed to the mapping function. */
    private Map<String, Object> context;

    private DateFormat dateFormat;

    private char fieldTerminator;

    private boolean isMultiRecordIDQCleanse;

    public DataCleanserWorker(ConnectionData connectionData, DataCleanser dataCleanser, File baseTempFile, String stagingTableRowId, String tableObjectRowId, Map globalLibraries, DataCleanserWriter cleanseWriter, Writer rejectedDataWriter, DataCleanserProducer cleanseProducer, int threadno, String jobControlItemPrimaryKey, String[] outputColumnNames, int[] outputColumnLengths, String[] rejectColumns, DateFormat dateFormat, char fieldTerminator) throws CleanseException {

        setName("CleanseWorker" + threadno);
        // The context handed to the mapping gets this duplicate. FunctionEvaluator, at its
        // construction below, gets the caller's connectionData.
        this.connectionData = connectionData.duplicate();

        this.dataCleanser = dataCleanser;
        this.rejectedDataWriter = rejectedDataWriter;
        this.cleanseWorkerQueue = cleanseProducer.getQueue();
        this.cleanseWriterQueue = cleanseWriter.getQueue();
        this.outputColumnNames = outputColumnNames;
        this.outputColumnLengths = outputColumnLengths;
        this.rejectColumns = rejectColumns;
        this.cleansingBaseFile = baseTempFile;
        this.jobControlItemPrimaryKey = jobControlItemPrimaryKey;
        // DateFormat is not thread-safe, so each worker formats with its own clone.
        this.dateFormat = (DateFormat)dateFormat.clone();
        this.fieldTerminator = fieldTerminator;

        functionEvaluator = new FunctionEvaluator(connectionData, globalLibraries);

        rowOfCleanedData = new HashMap<String, Object>();
        context = new HashMap<String, Object>();

        checkForExternal();
    }

    private void checkForExternal() {
        Mapping mapping = dataCleanser.getMapping();
        Function mappingFunction = dataCleanser.getMappingFunction();
        // A mapping whose description contains this marker is given an ExternalCleanser.
        if (mapping.getDescription() != null && mapping.getDescription().indexOf("mrm.cleanse.batchAPI=true") != -1) {
            externalCleanser = new ExternalCleanser(mapping.getName(), cleansingBaseFile, mappingFunction);
            log.debug("using cleanse function with batchAPI: " + externalCleanser);
        } else {
            log.debug("not batchAPI: " + mapping.getName() + " " + mapping.getDescription());
        }
    }

    /** only called after thread has actually ended processing data. */
    public Map getFunctionLoggers() {
        return functionLoggers;
    }

    public int getRejectedRowCount() {
        return rejectedRowCount;
    }

    public int getCleanedRowCount() {
        return cleanedRowCount;
    }

    /** Returns a message describing the last row cleanse failure. */
    public String getLastRejectMessage() {
        return lastRejectMessage;
    }

    @Override
    public String toString() {
        return "Cleansing processed:" + cleanedRowCount + " RejectCount:" + rejectedRowCount;
    }

    /** Queue the passed in row of cleansed data for writing. Returns a reject message if a value is too long, otherwise null. */
    private String writeRowOfDataToFile(Map rowOfCleanedData) throws InterruptedException {

        StringBuilder buffer = new StringBuilder(500);
        // Fields are joined by fieldTerminator and the row ends with "|~~|\n". A null value leaves
        // its field empty.
        for (int i = 0; i < outputColumnNames.length; i++) {
            if (i != 0)
                buffer.append(fieldTerminator);
            Object cleanData = rowOfCleanedData.get(outputColumnNames[i]);
            if (cleanData != null) {
                if (cleanData instanceof Date) {
                    Date date = (Date)cleanData;
                    buffer.append(dateFormat.format(date));
                } else if (cleanData instanceof String) {
                    String string = (String)cleanData;
                    int length = string.length();
                    // Only String values are length-checked. One over-long value rejects the whole
                    // row and nothing is queued, e.g. 12 characters for a column of length 10
                    // gives "(12 > 10)".
                    if (length > outputColumnLengths[i]) {
                        return "Value '" + string + "' for column '" + outputColumnNames[i] + "' is longer than the size of the column (" + length + " > " + outputColumnLengths[i] + ")";
                    }
                    buffer.append(string);
                } else {
                    buffer.append(cleanData.toString());
                }
            }
        }

        buffer.append("|~~|");
        buffer.append("\n");
        // Blocks while the writer's queue is full.
        cleanseWriterQueue.put(buffer.toString());
        return null;
    }

    private void writeRowOfDataToRejectFile(Writer rejectedDataWriter, Map rowOfCleanedData) throws IOException {

        StringBuffer rejectData = new StringBuffer(500);
        for (int i = 0; i < rejectColumns.length; i++) {
            if (i != 0)
                rejectData.append(fieldTerminator);
            Object cleanData = rowOfCleanedData.get(rejectColumns[i]);
            if (cleanData != null) {
                if (cleanData instanceof Date) {
                    Date date = (Date)cleanData;
                    rejectData.append(dateFormat.format(date));
                } else {
                    rejectData.append(cleanData.toString());
                }
            }
        }

        rejectData.append("|~~|");
        rejectData.append("\n");
        // Flushing inside the lock keeps each reject line whole and written before another worker
        // writes.
        synchronized (rejectFileLock) {
            rejectedDataWriter.write(rejectData.toString());
            // flush immediately
            rejectedDataWriter.flush();
        }
    }

    private void writeRejectedRowToFile(Writer rejectedDataWriter, String rejectMessage, Map rejectedRow) throws IOException {
        // Adds these keys to the input row itself, so rejectColumns can name them.
        rejectedRow.put("ERROR_DESCRIPTION", rejectMessage);
        rejectedRow.put("ROWID_JOB", jobControlItemPrimaryKey);

        writeRowOfDataToRejectFile(rejectedDataWriter, rejectedRow);
    }

    public void cleanseWorker(ArrayList<Map<String, Object>> rowData, Writer rejectedDataWriter) throws SipException, TooManyErrorsException, InterruptedException {

        try {
            cleanseDataByInternalNoThread(rowData, rejectedDataWriter);
        } catch (IOException e) {
            throw new CleanseException("SIP-11107", e.getLocalizedMessage(), null, e);
        }
    }

    private void cleanseDataByInternalNoThread(ArrayList<Map<String, Object>> rowData, Writer rejectedDataWriter) throws IOException, TooManyErrorsException, InterruptedException {

        // In multi-record mode the whole block goes through one evaluation instead of one per row.
        if (isMultiRecordIDQCleanse) {
            cleanRows(rowData, rejectedDataWriter);
        } else {
            for (Map<String, Object> row : rowData) {
                cleanRow(row, rejectedDataWriter);
            }
        }
    }

    private void cleanRows(ArrayList<Map<String, Object>> rowsOfData, Writer rejectedDataWriter) throws IOException, InterruptedException, TooManyErrorsException {

        rowOfCleanedData.clear();
        Map<String, Object> allRows = new HashMap<String, Object>();
        // The block is passed under "EVERYTHING". The results are read from "EVERYTHING_BACK" and
        // matched to input rows by position.
        allRows.put("EVERYTHING", rowsOfData);
        int errorCountBefore = errorCount;
        String rejectMessage = cleanRow(allRows, rowOfCleanedData);
        if (rejectMessage != null) {
            // something bad happened
            rejectedRowCount += rowsOfData.size();
            if (errorCount > errorCountBefore)
                errorCount += rowsOfData.size() - 1;

            for (Map<String, Object> row : rowsOfData) {
                writeRejectedRowToFile(rejectedDataWriter, rejectMessage, row);
            }

            lastRejectMessage = rejectMessage;
            if (errorCount > MAX_ERROR_COUNT)
                throw new TooManyErrorsException();
        } else {
            ArrayList<Map<String, Object>> rowsOfReturnData = (ArrayList<Map<String, Object>>)rowOfCleanedData.get("EVERYTHING_BACK");

            // Iterates over the returned rows, so rowsOfData must hold at least as many entries.
            for (int i = 0; i < rowsOfReturnData.size(); i++) {
                Map<String, Object> inputRow = rowsOfData.get(i);
                Map<String, Object> returnRow = rowsOfReturnData.get(i);
                rejectMessage = (String)returnRow.get("REJECT_MESSAGE");
                if (rejectMessage != null) {
                    rejectedRowCount++;
                    errorCount++;
                    writeRejectedRowToFile(rejectedDataWriter, rejectMessage, inputRow);
                    lastRejectMessage = rejectMessage;
                    if (errorCount > MAX_ERROR_COUNT)
                        throw new TooManyErrorsException();
                } else {
                    // Getting the SRC_ROWID from inputRow and add to outputRow for CM_Cleanse_Match job.
                    Object srcRowId = inputRow.get(SRC_ROWID);
                    returnRow.put(SRC_ROWID, srcRowId);
                    log.debug("Record Before Map :" + inputRow);
                    log.debug("Record After Map :" + returnRow);

                    // try to write it to the cleansed interim file.
                    rejectMessage = writeRowOfDataToFile(returnRow);
                    if (rejectMessage != null) {
                        rejectedRowCount++;
                        writeRejectedRowToFile(rejectedDataWriter, rejectMessage, inputRow);
                        lastRejectMessage = rejectMessage;
                        if (errorCount > MAX_ERROR_COUNT)
                            throw new TooManyErrorsException();
                    } else {
                        cleanedRowCount++;
                    }
                }
            }
        }
    }

    private void cleanRow(Map<String, Object> rowOfDataToClean, Writer rejectedDataWriter) throws IOException, InterruptedException, TooManyErrorsException {

        // The map is reused for every row, so the previous row's values must be cleared first.
        rowOfCleanedData.clear();

        // run the mappings on the data
        String rejectMessage = cleanRow(rowOfDataToClean, rowOfCleanedData);
        // Getting the SRC_ROWID from rowOfDataToClean and add to rowOfCleanedData for CM_Cleanse_Match job.
        Object srcRowId = rowOfDataToClean.get(SRC_ROWID);
        // Copied even when the row is rejected. The reject file, however, is written from the
        // input row.
        rowOfCleanedData.put(SRC_ROWID, srcRowId);

        if (rejectMessage == null) {
            // try to write it to the cleansed interim file.
            rejectMessage = writeRowOfDataToFile(rowOfCleanedData);
        }
        if (rejectMessage != null) {
            rejectedRowCount++;
            writeRejectedRowToFile(rejectedDataWriter, rejectMessage, rowOfDataToClean);
            lastRejectMessage = rejectMessage;
            // errorCount is raised inside the evaluating cleanRow, not here.
            if (errorCount > MAX_ERROR_COUNT)
                throw new TooManyErrorsException();
        } else {
            cleanedRowCount++;
        }
    }

    /** This cleans a row by evaluating the mapping function. Warning, rowOfCleanedData is specific to each thread,
     * and will be overwritten on each call. Returns a reject message, or null on success.
     *
     * @param rowOfCleanedData an empty map of data sent in to be populated by the FunctionEvaluator.
     */
    private String cleanRow(Map<String, Object> rowOfDataToClean, Map<String, Object> rowOfCleanedData) {

        Function mappingFunction = dataCleanser.getMappingFunction();
        // Resets the context so values from a previous row never reach this one.
        initContext();
        try {
            // Running the Function Evaluator
            functionEvaluator.evaluate(mappingFunction, context, rowOfDataToClean, rowOfCleanedData);
        } catch (CleanseException exc) {
        	errorCount ++;
            log.error("rowOfDataToClean: " + rowOfDataToClean, exc);
            return exc.getLocalizedMessage();
        } catch (Exception exc) {
        	// check to see if it is a SIP exception
        	if (exc.getClass() == SipRuntimeException.class) {
        		SipRuntimeException sipException = (SipRuntimeException)exc;
        		// errors with the code SIP-11115 are rejected without counting towards the error limit
				if (sipException.getErrorCode().equals("SIP-11115")) {
					return sipException.getLocalizedMessage();
				}
        	}
        	// general case
            errorCount ++;

        	CleanseException exc2 = new CleanseException("SIP-11071", exc.getLocalizedMessage(), "rowOfDataToClean: " + rowOfDataToClean, exc);
            return exc2.getLocalizedMessage();
        }
        // first successful cleanse resets
        errorCount = 0;
        return null;
    }

    /** This clears the cleanse context map, so that per row information can be passed to the mapping.
     * Does not cleanse any data.
     */
    private void initContext() {
        // The loggers map survives the clear, so function loggers gather over the whole run.
        Map functionLoggers = (Map)context.get("functionLoggers");
        context.clear();
        context.put("functionLoggers", functionLoggers);
        context.put("loggingPath", cleansingBaseFile.getPath());
        context.put("connectionData", connectionData);
    }

    public void realRun() throws InterruptedException, SipException {

        // Must be placed before the first initContext, which carries this map forward.
        functionLoggers = new HashMap();
        context.put("functionLoggers", functionLoggers);
        cleanedRowCount = 0;
        rejectedRowCount = 0;
        isMultiRecordIDQCleanse = dataCleanser.isMultiRecordWSDLMapping();

        while (true) {
            // Blocks until the producer queues a block or an end marker.
            ArrayList<Map<String, Object>> rowData = cleanseWorkerQueue.take();
            // empty data signals to stop processing.
            if (rowData.size() == 0)
                break;

            // we should only hit this once because the first time will throw a CleanseException
            try {
                cleanseWorker(rowData, rejectedDataWriter);
            } catch (TooManyErrorsException e) {
                // Ends this worker's loop. Remaining queued blocks are left for other workers.
                throw new CleanseException("SIP-11108", null, null, e);
            }
        }
    }

    /** exception to stop processing at the cleanseWorker thread. */
    private class TooManyErrorsException extends Exception {
    }
}
