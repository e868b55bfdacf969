/*
 * Represents a match pair of row ids with a rule and an auto-merge flag, as a sortable record that
 * converts to and from a separator-delimited line. The separator and timestamp are static, so each
 * constructor that takes a separator changes it for every instance.
 */
package com.quanotro.mrm.match;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Logger;

/**
 * Simple class to hold the two values by which we are sorting
 * Carries a third flag that doesn't affect equals or compare
 *
 **/

public class MatchRow extends SortBaseObj implements Comparable, SortBaseInterface {
    private long rowId;
    private long rowIdMatched;
    private String rowIdMatchRule;

    /**
     * Set once, by the first five-argument constructor call, to the current time as yyyy-MM-dd
     * HH:mm:ss.
     */
    private static String today = null;
    private boolean autoMerge;
    private static char FLD_SEP;
    private boolean shutdown = false;
    private boolean rematch = false;

    private static final Logger log = Logger.getLogger(MatchRow.class.getName());

    public MatchRow(long rowId, long rowIdMatched, String rowIdMatchRule, boolean autoMerge, char fieldSep) {
        this.rowId = rowId;
        this.rowIdMatched = rowIdMatched;
        this.rowIdMatchRule = rowIdMatchRule.trim();
        this.autoMerge = autoMerge;
        FLD_SEP = fieldSep;

        if (MatchRow.today == null) {
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date now = new Date();
            MatchRow.today = df.format(now);
        }
    }

    /**
     * Builds a rematch row: toString omits the auto-merge field and parsing does not read it.
     */
    public MatchRow(int rowId, int rowIdMatched, String rowIdMatchRule, char fieldSep) {
        this.rowId = rowId;
        this.rowIdMatched = rowIdMatched;
        this.rowIdMatchRule = rowIdMatchRule.trim();
        this.autoMerge = true;
        FLD_SEP = fieldSep;
        rematch = true;
    }

    public MatchRow() {
        shutdown = true;
    }

    @Override
    public String toString() {
        // With separator '|', ids 12 and 34 and rule R1, the output is 12|34|R1 for a rematch row,
        // and 12|34|R1|1 or 12|34|R1|0 otherwise.
        if (rematch) {
            return rowId + "" + FLD_SEP + "" + rowIdMatched + FLD_SEP + rowIdMatchRule;
        } else if (autoMerge) {
            return rowId + "" + FLD_SEP + "" + rowIdMatched + FLD_SEP + rowIdMatchRule + FLD_SEP + 1;
        } else {
            return rowId + "" + FLD_SEP + "" + rowIdMatched + FLD_SEP + rowIdMatchRule + FLD_SEP + 0;
        }
    }

    @Override
    public boolean equals(Object mr) {
        if (mr == null)
            return false;
        // The argument is cast without a type check, so an object of another class throws
        // ClassCastException.
        if (rowId == ((MatchRow) mr).getrowId() && rowIdMatched == ((MatchRow) mr).getrowIdMatched()) {
            return true;
        } else {
            return false;
        }
    }

    public int compareTo(Object mrObject) {
        MatchRow mr = (MatchRow) mrObject;
        // Rows whose getDead is true sort after live rows and compare equal to each other. Live
        // rows order by rowId, then rowIdMatched.
        if (mr.getDead() && this.getDead())
            return 0;
        if (mr.getDead())
            return -1;
        if (this.getDead())
            return 1;

        if (rowId > mr.getrowId())
            return 1;
        if (rowId < mr.getrowId())
            return -1;
        if (rowIdMatched > mr.getrowIdMatched())
            return 1;
        if (rowIdMatched < mr.getrowIdMatched())
            return -1;
        return 0;
    }

    public long getrowId() {
        return rowId;
    }

    public long getrowIdMatched() {
        return rowIdMatched;
    }

    public boolean isAuto() {
        return autoMerge;
    }

    public boolean shutdown() {
        return shutdown;
    }

    /**
     * Index 0 counts every removed duplicate and index 1 counts only the auto-merge ones.
     */
    public void dupRemoved(long[] dupMetrics) {
        dupMetrics[0]++;
        if (autoMerge)
            dupMetrics[1]++;
    }
    
    /**
     * "12|34|R1|1" gives 12, 34 and, unless this is a rematch row, true from the character after
     * the last separator. Ids are parsed as int, so larger values throw NumberFormatException.
     */
    private void populateFromString (String indata) {
    	int offset = indata.indexOf(FLD_SEP);
        rowId = Integer.parseInt(indata.substring(0, offset));
        offset++;
        rowIdMatched = Integer.parseInt(indata.substring(offset, indata.indexOf(FLD_SEP, offset)));
        if (!rematch) {
            offset = indata.lastIndexOf(FLD_SEP);

            if (indata.charAt(offset + 1) == '1') {
                autoMerge = true;
            } else {
                autoMerge = false;
            }
        }
    }

    public void set(String indata, int infile) {
    	populateFromString(indata);
        super.setfile(infile);

        super.setdata(indata);
    }
    
    public void set(String indata) {
    	populateFromString(indata);
        super.setdata(indata);
    }

    public SortBaseInterface createEmpty() {
        return new MatchRow(-1L, -1L, "", false, FLD_SEP);
    }
}
