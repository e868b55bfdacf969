package com.quanotro.mrm.match;

import com.quanotro.common.SipException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class StripTableReader
{
    // Logger
    private static final Logger log = Logger.getLogger(StripTableReader.class);

    // Lock object to prevent multiple outputs at an inopportune time
    private static String lockObject = "outputLock";

    /**
     * The caller supplies the connection. close() releases the statements but never the
     * connection.
     */
    private Connection conn;
    private String stripTableName;
    private int thresholdToSkip;

    // Map of Prepared statements for reading, keyed by range count
    private HashMap<Integer, PreparedStatement> MapOfStripReadPs = new HashMap<Integer, PreparedStatement>();

    // Prepared statement counting the strip table rows in a range
    private PreparedStatement stripTableCountPS = null;

    // Loop counters
    private int tempi;
    /**
     * The loop counters are fields, so one reader must not be used by two threads at once.
     */
    private int tempj;


    //
    // statistics on the largest ranges skipped
    //
    private int statSize = 10;
    /**
     * The sizes and ranges of the largest skipped ranges, kept in descending order and logged by
     * close().
     */
    private int [] maxRange = new int [statSize];
    private String [] maxText = new String [statSize];

    /*************************************************
     * Constructor
     *
     * @param stripTableName
     * @param connection
     * @param thresholdToSkip
     * @throws SipException
     *************************************************/
    public StripTableReader(String stripTableName, Connection connection, int thresholdToSkip)
    throws SipException
    {
        this.conn = connection;
        this.stripTableName = stripTableName;
        this.thresholdToSkip = thresholdToSkip;
        // A threshold of zero or less turns off range checking and these statistics.
        if (this.thresholdToSkip > 0)
        {
            for (int i=0; i<statSize; i++)
            {
                maxRange[i] = 0;
                maxText[i]= "";
            }
        }
        openDB();
    }

    /**************************
     * Override the toString printing
     **************************/
   @Override
    public String toString()
    {
        return "yep";
    }

    /**
     * Returns false and blanks the range when at least thresholdToSkip strip rows fall inside it.
     * Each range is 16 characters: the low key in 0–8 and the high key in 8–16.
     */
    private boolean checkAndResetRange(String [] rangeArray, int item)
    throws SipException

    {
        int cntThisRange=0;
        try
        {
            // check on the blocking distribution
            stripTableCountPS.setString(1, rangeArray[item].substring(0,8));
            stripTableCountPS.setString(2, rangeArray[item].substring(8,16));
            ResultSet fetchCountRS = stripTableCountPS.executeQuery();
            // The count query yields a single row.
            while (fetchCountRS.next())
                cntThisRange = fetchCountRS.getInt(1);
            fetchCountRS.close();

            if (cntThisRange >= this.thresholdToSkip )
            {
                for (int i=0; i<statSize; i++)
                {
                    // Using >= places a new entry ahead of equal ones. For example, [50, 30, 0, …]
                    // with count 40 becomes [50, 40, 30, …], and the last entry drops off.
                    if (cntThisRange >= maxRange[i] )
                    {
                        for (int j=statSize-1; j>i; j--)
                        {
                            maxRange[j] = maxRange[j-1];
                            maxText[j] = maxText[j-1];
                        }
                        maxRange[i] = cntThisRange;
                        maxText[i] = rangeArray[item];
                        break;
                    }
                }
                // The blanked range is still bound below, because the statement has a fixed number
                // of placeholders for this range count.
                rangeArray[item] = "0000000000000000";
                return false;
            }  // end if too big
            else
            {
                return true;
            }
        } // end try stripTableCountPS
        catch (SQLException e)
        {
            log.error(" SQL Exception in get Range Count processing ",e);
            throw new SipException("SIP-16076", e.getLocalizedMessage(), null, e);
        }
    }


    /*************************************************
     * readRange - Reads from the strip table and produces a result set that contains all of the
     *   strip table records for the key ranges found for the record that is current being tested
     *
     * @param rowidObject
     * @param Data
     * @param ssaobj
     * @param mmeta
     * @param rangeCount
     * @return
     * @throws SipException
     *************************************************/
    public ResultSet readRange(long rowidObject, String Data, SsaBase ssaobj, SSAMeta mmeta, int rangeCount[])
    throws SipException
    {
        // get the fileRanges needed to do the file matches for this record
        String rangeArray[] = new String[ssaobj.getMaxKeys()];

        // Get an SSA object for this data
        SsaBase ssaTempObj = mmeta.getSsaBase(Data, mmeta.getSearchLevel(), ssaobj);

        // Call range process
        rangeCount[0] = ssaTempObj.get_ranges(rowidObject, Data, rangeArray, mmeta);

        // Release SSA resource back to the pool
        mmeta.returnSsaBase(ssaTempObj, ssaobj);
        ResultSet stripResult = null;
        PreparedStatement tempStat = null;

        // Statements are cached per range count because each range adds two placeholders to the
        // SQL.
        tempStat = MapOfStripReadPs.get(new Integer(rangeCount[0]));
        if (tempStat == null)
        {
            tempStat = getStatement(rangeCount[0]);
            this.MapOfStripReadPs.put(new Integer(rangeCount[0]),tempStat);
        }
        try
        {
            int goodRanges=0;
            // Range i binds parameters 2i+1 and 2i+2. For example, 3 ranges fill parameters 1
            // through 6.
            for (tempi = 0; tempi < rangeCount[0]; tempi++)
            {
                if (this.thresholdToSkip > 0)
                {
                    if (checkAndResetRange(rangeArray, tempi)) // check range size
                        goodRanges++;  // count number of good ranges
                }
                tempStat.setString(tempi * 2 + 1, rangeArray[tempi].substring(0, 8));
                tempStat.setString(tempi * 2 + 2, rangeArray[tempi].substring(8, 16));
            } // end loop over ranges
            if (this.thresholdToSkip > 0) // only track if ranges are checked
            {
                if (goodRanges == 0)
                    log.warn("All ranges reset to blank, no search done for this record:" + rowidObject);
            }
            // The statement is cached and reused, so executing it again for the same range count
            // closes this ResultSet. The caller must finish reading it before that happens.
            stripResult = tempStat.executeQuery();
        } // end try
        // sql catch
        catch (SQLException e)
        {
            log.error(" Error reading from stripTable ",e);
            throw new SipException("SIP-16103", e.getLocalizedMessage(), null, e);

        } // end sql catch
        return stripResult;
    }


    private void getProbeQuery(String rowidObject, String Data, SsaBase ssaobj, SSAMeta mmeta)
    throws SipException
    {
    }

    private PreparedStatement getStatement(int rangeCount)
    throws SipException
    {
        StringBuffer keyText = new StringBuffer(500);
        // Builds one BETWEEN clause per range, joined with OR.
        for (tempj = 0; tempj < rangeCount; tempj++)
        {
            if (tempj > 0)
                keyText.append("OR ");
            keyText.append("SSA_KEY BETWEEN ? AND ? ");
        }

        // One BETWEEN clause per range
        String sqlStatement = "SELECT "
            +" DISTINCT ROWID_OBJECT, DATA_COUNT, SSA_DATA , DATA_ROW "
            +" FROM "
            + this.stripTableName
            + " WHERE ( "
            + keyText.toString()
            + " ) AND INVALID_IND = 0 "
            + " ORDER BY "
            + " ROWID_OBJECT, DATA_ROW ";

        // The ORDER BY keeps all DATA_ROW rows of one ROWID_OBJECT adjacent and in order.
        PreparedStatement tempStat = null;
        try
        {
            tempStat = conn.prepareStatement(sqlStatement);
            tempStat.setFetchSize(MatchProperties.getDBfetchSize());
        } // end sql try
        // sql catch
        catch (SQLException e)
        {
            log.error(" SQL Exception trying to open DB ",e);
            throw new SipException("SIP-16103", e.getLocalizedMessage(), null, e);
        } // end sql catch

        return tempStat;
    }

    private void openDB()
    throws SipException
    {
        try
        {
            // Prepared once per reader and reused for every range check.
            stripTableCountPS = conn.prepareStatement("SELECT count(0) from " + this.stripTableName
                    + " where ssa_key between ? AND ?" + " AND INVALID_IND = 0");
            stripTableCountPS.setFetchSize(1);
        } // end sql try
        // sql catch
        catch (SQLException e)
        {
            log.error(" SQL Exception trying to open DB ",e);
            throw new SipException("SIP-16103", e.getLocalizedMessage(), null, e);
        } // end sql catch
    } // end method openDB

    public void close()
    throws SipException
    {
        if (this.thresholdToSkip > 0)
        {
            synchronized (lockObject)
            {
                for (tempi=0; tempi<statSize; tempi++)
                    // entries never filled hold an empty string
                    if (maxText[tempi].length() >= 16)
                        log.info(" Max Range " + tempi + "          = " + maxRange[tempi]
                                + " Between "
                                + "'" + maxText[tempi].substring(0, 8) + "'"
                                + " AND "
                                + "'" + maxText[tempi].substring(8, 16) + "'");
            }
        }
        try
        {
            if (stripTableCountPS != null)
            stripTableCountPS.close();

            // Closes every cached read statement, one per range count seen.
            Set entries = MapOfStripReadPs.entrySet();
            Iterator it = entries.iterator();
            while (it.hasNext())
            {
                Map.Entry entry = (Map.Entry)it.next();
                PreparedStatement current = (PreparedStatement) entry.getValue();
                current.close();
            } // end while it.hasNext
        }
        catch (SQLException e)
        {
            log.error(" SQL Exception while trying to close DB ",e);
            throw new SipException("SIP-16104", e.getLocalizedMessage(), null, e);
        }
    }
}
