package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.Field;
import com.quanotro.sif.message.MatchType;
import com.quanotro.sif.message.Record;

import java.util.ArrayList;

/**
 * Search by example using match rules
 * 
 */
public class SearchMatchRequest 
extends SearchRequestBase 
{
    /**
     * Serialization key
     */
    private static final long serialVersionUID = 1L;

    /**
     * Match type
     */
    private MatchType matchType;
    
    /**
     * Records to match against
     */
    private ArrayList recordsToMatch = new ArrayList();
    
    /**
     * Match rule set used for search
     */
    private String matchRuleSetUid = null;
    
    /**
     * Match column UIDs used for search
     */
    private ArrayList matchColumnUids = new ArrayList();
    
    /**
     * Match column fields
     */
    private ArrayList matchColumnFields = new ArrayList();
    
    /**
     * If true, no paging/filtering (execute query such that all results are
     * returned in one page)
     */
    private boolean disablePaging = false;

    /**
     * If true, then include pending records 
     */
	private boolean includePending = false;
    

    
    /**
     * All lists start empty and the match type and rule set UID start null, so a fresh request
     * carries no criteria until it is populated.
     */
    public SearchMatchRequest()
    {
    }
    
    /**
     * @return the disablePaging
     * @see #setDisablePaging
     */
    public boolean isDisablePaging() {
        return this.disablePaging;
    }

    /**
     * @param disablePaging if true, no paging/filtering (execute query such that all results are returned in one page)
     * @see #setRecordsToReturn
     */
    public void setDisablePaging(boolean disablePaging) {
        this.disablePaging = disablePaging;
    }
    
    public MatchType getMatchType()
    {
        return this.matchType;
    }
    
    public void setMatchType(MatchType matchType)
    {
        this.matchType = matchType;
    }
    
    /**
     * Returns the live list, so changes made by the caller alter this request.
     */
    public ArrayList getRecordsToMatch()
    {
        return this.recordsToMatch;
    }
    
    /**
     * Appends to the current list, so this throws NullPointerException after
     * setRecordsToMatch(null).
     */
    public void addRecordToMatch(Record recordToMatch)
    {
        this.recordsToMatch.add(recordToMatch);
    }
    
    /**
     * @param recordsToMatch the records to match to set.
     */
    public void setRecordsToMatch(ArrayList recordsToMatch) {
        // Stores the given list by reference rather than copying it.
        this.recordsToMatch = recordsToMatch;
    }

    /**
     * @return the matchColumnFields.
     */
    public ArrayList getMatchColumnFields() {
        return this.matchColumnFields;
    }

    /**
     * Adds to the list returned by getMatchColumnFields, which is kept apart from the list of
     * column UIDs.
     */
    public void addMatchColumnField(Field matchColumnField)
    {
    	this.matchColumnFields.add(matchColumnField);
    }

    /**
     * @param matchColumnFields the matchColumnFields to set.
     */
    public void setMatchColumnFields(ArrayList matchColumnFields) {
        this.matchColumnFields = matchColumnFields;
    }
    
    public String getMatchRuleSetUid()
    {
        return this.matchRuleSetUid;
    }
    
    public void setMatchRuleSetUid(String matchRuleSetUid)
    {
        this.matchRuleSetUid = matchRuleSetUid;
    }
    
    
    public ArrayList getMatchColumnUids() {
		return matchColumnUids;
	}

	public void setMatchColumnUids(ArrayList matchColumnUids) {
		this.matchColumnUids = matchColumnUids;
	}

	/**
	 * Duplicates are kept, since the backing list is an ArrayList.
	 */
	public void addMatchColumnUid(String matchColumnUid) {
		matchColumnUids.add(matchColumnUid);
	}

	/**
	 * Same as {@link #addMatchColumnUid}
	 * @param matchColumnUid
	 */
	public void addMatchColumn(String matchColumnUid) {
		// Alias for addMatchColumnUid; both append to the same list.
		addMatchColumnUid(matchColumnUid);
	}
		 
    public boolean isIncludePending() {
		return includePending;
	}

	public void setIncludePending(boolean includePending) {
		this.includePending = includePending;
	}

	
    
}
