package com.quanotro.sif.message.hm;

import java.io.Serializable;

/**
 * EntityInfo provides additional information for an entity in the hierarchy graph.
 */
public class EntityInfo implements Serializable {

	private static final long serialVersionUID = 1L;

    /**
     * Null until set.
     */
    private QuanotroObjectRecordKey quanotroObjectRecordKey;
    /**
     * The count is supplied by the caller and is not derived from anything here. It defaults to 0.
     */
    private int relationshipCount;
    /**
     * traversed and listNode both default to false and change only through their setters.
     */
    private boolean traversed;
    private boolean listNode;

	/**
	 * @return the quanotroObjectRecordKey
	 */
	public QuanotroObjectRecordKey getQuanotroObjectRecordKey() {
		return quanotroObjectRecordKey;
	}
	/**
	 * @param quanotroObjectRecordKey the quanotroObjectRecordKey to set
	 */
	public void setQuanotroObjectRecordKey(QuanotroObjectRecordKey quanotroObjectRecordKey) {
		this.quanotroObjectRecordKey = quanotroObjectRecordKey;
	}

	/**
	 * @return Whether or not the node is a list node
	 */
	public boolean isListNode() {
		return listNode;
	}
	/**
	 * @param listNode Set whether or not the node is a list node
	 */
	public void setListNode(boolean listNode) {
		this.listNode = listNode;
	}

	/**
	 * @return the relationship count
	 */
	public int getRelationshipCount() {
		return relationshipCount;
	}

	/**
	 * @param relationshipCount the relationship count to set
	 */
	public void setRelationshipCount(int relationshipCount) {
		this.relationshipCount = relationshipCount;
	}
    /**
     * Indicates if the node was traversed (expanded) or not
     *
     * @return true if the node is traversed.
     */
	public boolean isTraversed() {
		return traversed;
	}
	/**
	 * @param traversed the traversed to set
	 */
	public void setTraversed(boolean traversed) {
		this.traversed = traversed;
	}
}
