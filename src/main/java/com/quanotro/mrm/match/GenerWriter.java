/*
 * Drains arrays of SSAData records that worker threads put on a bounded queue, and writes one
 * strip-table row for each SSA key of each data piece. Rows go either to a delimited loader file
 * for a later bulk load, or out as batched JDBC inserts. realRun picks the path. The loader path
 * also writes optional key frequency files, tracks record size statistics and hands each consumed
 * array back to the producer's return queue; finalizeWriting must be called afterwards to run the
 * bulk load from that file. Each worker signals its end with a one-element array, and writing
 * stops once numofthreads of those have arrived.
 */
package com.quanotro.mrm.match;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.util.database.DatabaseType;
import com.quanotro.common.SipException;
import com.quanotro.mrm.match.tokenize.TokenizeProducer;
import com.quanotro.mrm.util.OutputFile;
import com.quanotro.mrm.util.threads.MatchThread;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import org.apache.log4j.Logger;

public class GenerWriter extends MatchThread
{
  /**
   * Bounded by MatchProperties.getQueueLength(), so workers block on put while this writer falls
   * behind.
   */
  private BlockingQueue<SSAData[]> outq;
  /**
   * Consumed arrays are put back here in the loader path so the producer can refill them.
   */
  private BlockingQueue<SSAData[]> returnToProducer;
  /**
   * Number of one-element shutdown arrays to wait for before writing stops.
   */
  private int numofthreads;
  private int total_received = 0;
  private int totalKeys = 0;
  private int totalTableRows = 0;
  private int directLoadInd = 1;

  private ConnectionData connectionData;
  private Connection conn = null;
  private boolean useSqlLoader;
  private char FLD_SEP;
  /**
   * LoadColumns and LoaderData are chosen in runSqlLoad from the database type and later used by
   * finalizeWriting.
   */
  private String[] LoadColumns;
  private String LoaderData;
  private String stripTable;
  private String tableNameToLoad;
  /**
   * Created only in runSqlLoad, so a non-null value tells finalizeWriting that a loader file was
   * written.
   */
  private DatabaseLoader DbL = null;
  private boolean truncateFlag;
  private String baseLoaderFilename;
  private boolean writeKeyData = MatchProperties.writeKeyFile();
  /**
   * Size statistics are gathered only in the loader path; averageRecordSize is set only once all
   * workers have shut down.
   */
  private long totalRecordSize = 0;
  private int averageRecordSize = 0;
  private int largestRecordSize = 0;
  private String largestRecordRowId = null;
  private PreparedStatement insertPS = null;

  protected static final Logger log = Logger.getLogger(GenerWriter.class);

  private int currentState = 0;

  // 'Uninitialised', 'Processing', 'Processing Complete', 'DB load Running',
  // 'DB load Complete'

  public GenerWriter(String filenm, String name, int directLoadInd, Connection connection, ConnectionData cd, String stripTableName, boolean truncateInd, boolean stripLite,
      int threadCount, TokenizeProducer myProducer)
  {
    numofthreads = threadCount;
    outq = new ArrayBlockingQueue<SSAData[]>(MatchProperties.getQueueLength());
    setName(name);
    connectionData = cd;
    conn = connection;
    stripTable = stripTableName;
    truncateFlag = truncateInd;
    baseLoaderFilename = filenm;
    returnToProducer = myProducer.getReturnQueue();
    // The loader-file path is used unless stripLite is set, in which case rows are inserted
    // directly over JDBC.
    if (stripLite) {
      useSqlLoader = false;
    }
    else {
      useSqlLoader = true;
    }
    this.directLoadInd = directLoadInd;
  }

  /**
   * Sets only the connection and table name, leaving the queue and loader settings empty, so this
   * form suits insertSingle rather than realRun.
   */
  public GenerWriter(Connection conn, String sName)
  {
    this.conn = conn;
    this.stripTable = sName;
  }

  /**
   * Same as the first constructor but also keeps tableNameToLoad, which finalizeWriting passes to
   * the loader as an extra table argument when it is non-null.
   */
  public GenerWriter(String filenm, String name, int directLoadInd, Connection connection, ConnectionData cd, String tableNameToLoad, String stripTableName,
      boolean truncateInd, boolean stripLite, int threadCount, TokenizeProducer myProducer)
  {
    numofthreads = threadCount;
    outq = new ArrayBlockingQueue<SSAData[]>(MatchProperties.getQueueLength());
    setName(name);
    connectionData = cd;
    conn = connection;
    stripTable = stripTableName;
    this.tableNameToLoad = tableNameToLoad;
    truncateFlag = truncateInd;
    baseLoaderFilename = filenm;
    if (stripLite) {
      useSqlLoader = false;
    }
    else {
      useSqlLoader = true;
    }
    this.directLoadInd = directLoadInd;
    returnToProducer = myProducer.getReturnQueue();
  }

  public String toString()
  {
    switch (currentState) {
    case 0:
      return "Uninitialized";
    case 1:
      return "Processing, Received records " + total_received + " Total Keys " + totalKeys + " Total rows to be written " + totalTableRows;
    case 2:
      return "Processing Complete waiting to start load, Received records " + total_received + " Total Keys " + totalKeys + " Total rows to be written "
          + totalTableRows;
    case 3:
      return "DB load running, Received records " + total_received + " Total Keys " + totalKeys + " Total rows to be written " + totalTableRows;
    case 4:
      return "DB load complete, Received records " + total_received + " Total Keys " + totalKeys + " Total rows to be written " + totalTableRows;

    }
    return "Unknown Status";
  }

  /**
   * Binding order follows the column list in prepareInsertStatement: DATA_COUNT gets
   * numberOfPieces and DATA_ROW gets the 1-based piece. The row is only queued in the batch;
   * performInsert executes it.
   */
  private void sqlInsert(String ssaKey, String RowId, int piece, int numberOfPieces, String Data, int preferred_ind) throws SipException
  {
    try {
      insertPS.setString(1, ssaKey);
      insertPS.setString(2, RowId);
      insertPS.setInt(3, numberOfPieces);
      insertPS.setString(4, Data);
      insertPS.setInt(5, piece);
      insertPS.setInt(6, preferred_ind);
      insertPS.addBatch();
    }
    catch (SQLException e) {
      int errorCode = e.getErrorCode();
      // Error code 1 is Oracle's unique-constraint violation and -803 is DB2's, so both are
      // reported as a duplicate row.
      if (errorCode == 1 || errorCode == -803)
        throw new SipException("SIP-16125", stripTable, null, null); // Duplicate
      // row
      // error
      else {
        String[] err = { e.getLocalizedMessage(), stripTable, RowId };
        throw new SipException("SIP-16148", err, null, e); // SSA insert error
      }
    }
  }

  private void prepareInsertStatement()
    throws SipException
  {
    String insertStmt = null;
    try
    {
      // The table name is concatenated into the SQL, so stripTable must be a plain table
      // identifier.
      insertStmt = ("INSERT into " + stripTable) 
          + " (SSA_KEY, ROWID_OBJECT, DATA_COUNT , SSA_DATA, DATA_ROW, PREFERRED_KEY_IND)"
          + " values (?,?,?,?,?,?)";
      insertPS = conn.prepareStatement(insertStmt);
    }
    catch (SQLException e) {
      String[] err = { insertStmt, e.getMessage() };
      throw new SipException("SIP-16266", err, null, e);
    }
  }

  /**
   * Queues numberOfPieces × numofkeys rows and sends them in one batch, so each record's rows go
   * out together; for example 3 keys and 2 pieces give 6 inserts, with only key index 0 flagged as
   * preferred.
   */
  private final void performInsert(SSAData ssaData) throws SipException
  {
    int numofkeys = ssaData.getNumberOfSSAKeys();
    int numberOfPieces = ssaData.getNumberOfPieces();

    for (int j = 1; j <= numberOfPieces; j++) {
      for (int i = 0; i < numofkeys; ++i) {
        sqlInsert(ssaData.getSSAKey(i), ssaData.getRowId(), j, numberOfPieces, ssaData.getDataPiece(j), getPreferredInd(i));
      }
    }
    try {
      insertPS.executeBatch();
    }
    catch (SQLException e) {
      int errorCode = e.getErrorCode();
      try {
        // Drops the failed record's queued rows before the error is rethrown.
        insertPS.clearBatch();
      }
      catch (SQLException e1) {
        e1.printStackTrace();
      }
      if (errorCode == 1 || errorCode == -803) {
        throw new SipException("SIP-16125", stripTable, null, null); // Duplicate
        // row
        // error
      }
      else {
        String[] err = { e.getLocalizedMessage(), stripTable, ssaData.getRowId() };
        throw new SipException("SIP-16148", err, null, e); // SSA insert error
      }
    }
  }

  /**
   * One-off insert that prepares, uses and closes its own statement, so it needs no queue and can
   * work with the two-argument constructor.
   */
  public void insertSingle(SSAData ssaData) throws SipException
  {
    prepareInsertStatement();
    try {
      performInsert(ssaData);
    }
    finally {
      closeInsertStatement();
    }
  }

  private void closeInsertStatement() throws SipException
  {
    try {
      insertPS.close();
    }
    catch (SQLException e) {
      String[] err = { e.getLocalizedMessage(), stripTable };
      throw new SipException("SIP-16124", err, null, e);
    }
  }

  /**
   * Direct-insert path: unlike runSqlLoad it does not return arrays to the producer, collects no
   * size statistics and leaves currentState unchanged.
   */
  public void runInsert() throws InterruptedException, SipException
  {
    int shutdowncount = 0;
    prepareInsertStatement();
    try
    {
      while (true) {
        SSAData newRecords[] = outq.take();
        // A one-element array is a worker's shutdown marker, not data.
        if (newRecords.length == 1) {
          shutdowncount++;
          log.debug("got shutdown, number closed:" + shutdowncount);
          if (shutdowncount == numofthreads) {
            log.debug("Total shutdown");
            break;
          }
        }
        else {
          for (int i = 0; i < newRecords.length; i++) {
            SSAData newRecord = newRecords[i];
            // Arrays are reused, so an end-of-data element marks where the filled part stops and
            // the rest is ignored.
            if (newRecord.isEndOfData()) {
              break;
            }
            total_received++;
            performInsert(newRecord);
          }
        }
      }
    }
    finally {
      closeInsertStatement();
    }
  }

  /**
   * Writes every row as one delimited line into baseLoaderFilename + "0.dat" and optionally writes
   * key data into frequency files. The bulk load itself happens later in finalizeWriting.
   */
  public void runSqlLoad() throws InterruptedException, SipException
  {
    int shutdowncount = 0;
    // pieceFields holds the part of the line shared by all keys of one piece, so it is built once
    // per piece and copied into each key's line.
    StringBuilder pieceFields = new StringBuilder(600);
    StringBuilder line = new StringBuilder(600);
    DbL = new DatabaseLoader(connectionData, directLoadInd);

    FLD_SEP = DbL.getFieldSeperator();

    // For DB2 the column list omits INVALID_IND and the trailing field is left empty; for other
    // databases the trailing field fills INVALID_IND with 0.
    if (connectionData.getDatabaseType().isSameDatabase(DatabaseType.DB2)) {
      String[] LoadColumnsHere = { "SSA_KEY", "ROWID_OBJECT", "DATA_ROW", "DATA_COUNT", "SSA_DATA", "PREFERRED_KEY_IND" };
      LoadColumns = LoadColumnsHere;
      LoaderData = "";
    }
    else {
      String[] LoadColumnsHere = { "SSA_KEY", "ROWID_OBJECT", "DATA_ROW", "DATA_COUNT", "SSA_DATA", "PREFERRED_KEY_IND", "INVALID_IND" };
      LoadColumns = LoadColumnsHere;
      LoaderData = "0";
    }

    OutputFile outfile = new OutputFile(baseLoaderFilename + "0.dat");

    OutputFile frqFile = null;
    HashMap<String, OutputFile> populationFreqFiles = null;
    boolean filesClosed = false;
    try {
    if (writeKeyData) {
      frqFile = new OutputFile(baseLoaderFilename + ".frq");
      populationFreqFiles = new HashMap<String, OutputFile>(5);
    }
    while (true) {
      SSAData newRecords[] = outq.take();
      if (newRecords.length == 1) {
        shutdowncount++;
        log.debug("got shutdown, number closed:" + shutdowncount);
        if (shutdowncount == numofthreads) {
          // Set before closing so the finally block does not close the same files again.
          filesClosed = true;
          outfile.closeOutfile();

          if (writeKeyData) {
            frqFile.closeOutfile();
            if (!populationFreqFiles.isEmpty()) {
              Iterator it = populationFreqFiles.entrySet().iterator();
              while (it.hasNext()) {
                try {
                  @SuppressWarnings("unchecked")
                  Map.Entry<String, OutputFile> entry = (Map.Entry<String, OutputFile>) it.next();
                  OutputFile tFile = entry.getValue();
                  tFile.closeOutfile();
                }
                catch (Exception e) {
                  log.error("Could not close frequency table file, error was " + e);
                }
              }
            }
          }

          // Integer division, guarded against zero records; for example 1000 bytes over 3 records
          // gives 333.
          if (total_received > 0)
            averageRecordSize = (int) (totalRecordSize / total_received);
          log.debug("Total shutdown");
          break;
        }
      }
      else {
        for (int k = 0; k < newRecords.length; k++) {
          SSAData newRecord = newRecords[k];
          if (newRecord.isEndOfData()) {
            break;
          }

          // Records with no SSA keys are skipped entirely: they are not counted, produce no rows
          // and add no frequency data.
          if (newRecord.getNumberOfSSAKeys() != 0) {
            total_received++;

            totalRecordSize += newRecord.getRecLen();
            // Strictly greater, so on a tie the row id of the first record seen is kept.
            if (newRecord.getRecLen() > largestRecordSize) {
              largestRecordSize = newRecord.getRecLen();
              largestRecordRowId = newRecord.getRowId();
            }
            if (writeKeyData) {
              String tKey = newRecord.getKeyFieldData();
              String popTemp = newRecord.getPopulation();
              if (tKey != null) {
                if (popTemp == null) {
                  // if no population just throw in one file
                  frqFile.writeToOutfile(tKey);
                }
                else {
                  // if have poulation then look up population in map
                  OutputFile popFile = populationFreqFiles.get(popTemp);
                  // One frequency file per distinct population, named baseLoaderFilename +
                  // population + ".frq", created on first use and reused through the map.
                  if (popFile == null) {
                    // if not found then create and add to map
                    popFile = new OutputFile(baseLoaderFilename + popTemp + ".frq");
                    populationFreqFiles.put(popTemp, popFile);
                  }
                  popFile.writeToOutfile(tKey);
                }
              }
            }
            int numofkeys = newRecord.getNumberOfSSAKeys();
            totalKeys += numofkeys;

            int numberOfPieces = newRecord.getNumberOfPieces();
            // For example 3 keys and 2 pieces add 6 rows.
            totalTableRows += numofkeys * numberOfPieces;

            // The line fields follow the LoadColumns order: SSA_KEY, ROWID_OBJECT, DATA_ROW (piece
            // j), DATA_COUNT, SSA_DATA, PREFERRED_KEY_IND, then the trailing field.
            for (int j = 1; j <= numberOfPieces; j++) {
              pieceFields.setLength(0);
              pieceFields.append(newRecord.getRowId().trim());
              pieceFields.append(FLD_SEP);
              pieceFields.append(j);
              pieceFields.append(FLD_SEP);
              pieceFields.append(numberOfPieces);
              pieceFields.append(FLD_SEP);
              pieceFields.append(newRecord.getDataPiece(j));
              for (int i = 0; i < numofkeys; ++i) {
                line.setLength(0);
                line.append(newRecord.getSSAKey(i));
                line.append(FLD_SEP);
                line.append(pieceFields);
                line.append(FLD_SEP);
                line.append(getPreferredInd(i));
                line.append(FLD_SEP);
                line.append(LoaderData);
                // Each line is terminated with this marker instead of a newline.
                line.append("|~~|");
                outfile.writeToOutfile(line.toString());
              }
            }
          }
        }
      }
      // Runs for data arrays and early shutdown markers; the final marker is not returned, because
      // the break leaves the loop before this line.
      returnToProducer.put(newRecords);
    }
    }
    finally {
      // Reached on an exception or an interrupt before total shutdown, so open files are still
      // closed.
      if (!filesClosed) {
        closeLoaderFiles(outfile, frqFile, populationFreqFiles);
      }
    }
  }

  /**
   * Each close is tried separately and failures are only logged, so one bad file does not stop the
   * others from closing.
   */
  private void closeLoaderFiles(OutputFile outfile, OutputFile frqFile, Map<String, OutputFile> popFiles)
  {
    try {
      outfile.closeOutfile();
    }
    catch (Exception e) {
      log.error("Could not close loader file, error was " + e);
    }
    if (frqFile != null) {
      try {
        frqFile.closeOutfile();
      }
      catch (Exception e) {
        log.error("Could not close frequency table file, error was " + e);
      }
    }
    if (popFiles != null) {
      for (OutputFile tFile : popFiles.values()) {
        try {
          tFile.closeOutfile();
        }
        catch (Exception e) {
          log.error("Could not close frequency table file, error was " + e);
        }
      }
    }
  }

  private final int getPreferredInd(int indx)
  {
    // the key at index 0 is the preferred key
    if (indx == 0)
      return 1;
    else
      return 0;
  }

  public BlockingQueue<SSAData[]> getQueue()
  {
    return outq;
  }

  /**
   * Runs the bulk load only if runSqlLoad created the loader, so it must follow realRun. In insert
   * mode it just moves the state to 4.
   */
  public void finalizeWriting(boolean isNoLogging) throws SipException
  {

    currentState = 3;
    if (DbL != null) {
      long timer = System.currentTimeMillis();
      if (tableNameToLoad == null) {
        DbL.LoadIntoDatabase(stripTable, LoadColumns, truncateFlag, baseLoaderFilename, 1, directLoadInd, isNoLogging, true);
      }
      else
        DbL.LoadIntoDatabase(tableNameToLoad, stripTable, LoadColumns, truncateFlag, baseLoaderFilename, 1, directLoadInd, isNoLogging, true);
      timer = System.currentTimeMillis() - timer;
      log.debug("Total time to load " + timer + "ms");
    }
    currentState = 4;

  }

  public int getLargestRecordSize()
  {
    return largestRecordSize;
  }

  public int getAverageRecordSize()
  {
    return averageRecordSize;
  }

  public String getLargestRecordRowId()
  {
    return largestRecordRowId;
  }

  /**
   * Loader mode moves currentState from 1 to 2 around the file writing; insert mode leaves it at
   * 0.
   */
  public void realRun() throws InterruptedException, SipException
  {
    log.debug("Start gathering output from Gener worker threads");
    if (useSqlLoader) {
      currentState = 1;
      runSqlLoad();
      currentState = 2;
    }
    else
      runInsert();

  }
}
