/*
 * Request for one record key, exposed through RecordKeyProvider. The request is narrowed by a set
 * of system names and a RecordTypes value, and it has flags asking for trust scores and lineage.
 * It reports SUPPORTS as its transaction attribute.
 */
package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.RecordKeyProvider;
import com.quanotro.sif.message.RecordTypes;
import com.quanotro.sif.message.QuanotroObjectRequest;
import com.quanotro.sif.message.TransactionAttributeType;

import java.util.HashSet;
import java.util.Set;

public class GetRequest extends QuanotroObjectRequest implements RecordKeyProvider {
  
	private static final long serialVersionUID = 1L;

	private RecordKey recordKey;
	/**
	 * System names build up in a HashSet, so adding the same name twice keeps only one copy. There
	 * is no setter; names can only be added through addSystemName.
	 */
	private HashSet systemNames = new HashSet();
	/**
	 * Starts as a new RecordTypes instance rather than null, so getRecordTypes returns a non-null
	 * value unless setRecordTypes(null) is called.
	 */
	private RecordTypes recordTypes = new RecordTypes();
	private boolean returnTrustScores = false;
	private boolean returnLineage = false;

	public TransactionAttributeType getTransactionAttributeType() {
		return TransactionAttributeType.SUPPORTS;
	}

	public RecordKey getRecordKey() {
		return this.recordKey;
	}

	public void setRecordKey(RecordKey recordKey) { this.recordKey = recordKey; }

	/**
	 * Returns the live set, so changes made through it also affect this request.
	 */
	public Set getSystemNames() { return this.systemNames; }
	public void addSystemName(String systemName) { this.systemNames.add(systemName); }
	
	public RecordTypes getRecordTypes() { return recordTypes; }
	public void setRecordTypes(RecordTypes recordTypes) { this.recordTypes = recordTypes; }

	public boolean isReturnTrustScores() { return returnTrustScores; }
    public void setReturnTrustScores(boolean returnTrustScores) { this.returnTrustScores = returnTrustScores; }

    public boolean isReturnLineage() { return returnLineage; }
    public void setReturnLineage(boolean returnLineage) { this.returnLineage = returnLineage; }
    
}
