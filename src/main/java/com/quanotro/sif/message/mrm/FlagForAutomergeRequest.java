package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.QuanotroObjectRequest;

/**
 * Carries an unmerged record key, a matched record key and a match rule uid. All three start null,
 * and nothing in this class checks that they have been set.
 */
public class FlagForAutomergeRequest extends QuanotroObjectRequest {

	private static final long serialVersionUID = 1L;

	private RecordKey unmergedRecordKey;
	private RecordKey matchedRecordKey;
	private String matchRuleUid;
	

	/**
	 * @return Returns the unmergedRecordKey.
	 */
	public RecordKey getUnmergedRecordKey() {
		return unmergedRecordKey;
	}
	/**
	 * @param unmergedRecordKey The unmergedRecordKey to set.
	 */
	public void setUnmergedRecordKey(RecordKey unmergedRecordKey) {
		this.unmergedRecordKey = unmergedRecordKey;
	}
	/**
	 * @return Returns the matchedRecordKey.
	 */
	public RecordKey getMatchedRecordKey() {
		return matchedRecordKey;
	}
	/**
	 * @param matchedRecordKey The matchedRecordKey to set.
	 */
	public void setMatchedRecordKey(RecordKey matchedRecordKey) {
		this.matchedRecordKey = matchedRecordKey;
	}
	/**
	 * @return Returns the matchRuleUid.
	 */
	public String getMatchRuleUid() {
		return matchRuleUid;
	}
	/**
	 * @param matchRuleUid The matchRuleUid to set.
	 */
	public void setMatchRuleUid(String matchRuleUid) {
		this.matchRuleUid = matchRuleUid;
	}

}
