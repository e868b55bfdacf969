/*
 * A tree node for merge history: each node holds a rowid, a merge date and an ordered list of
 * child nodes that can be appended to or read by index.
 */
package com.quanotro.sif.message;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public class MergeHistoryNode implements Serializable {
    private static final long serialVersionUID = 1L;

    private String rowid = null;
    private Date mergeDate = null;
    private ArrayList childNodes = new ArrayList();

    public Date getMergeDate() {
        return mergeDate;
    }

    public void setMergeDate(Date mergeDate) {
        this.mergeDate = mergeDate;
    }

    public String getRowid() {
        return rowid;
    }

    public void setRowid(String rowid) {
        this.rowid = rowid;
    }

    /**
     * Returns the node's own list, so changes made through it alter this node.
     */
    public ArrayList getChildNodes() {
        return childNodes;
    }

    public void setChildNodes(ArrayList childNodes) {
        this.childNodes = childNodes;
    }
    
    public void addChildNode(MergeHistoryNode node) {
        childNodes.add(node);
    }
    
    /**
     * Valid indexes run from 0 to size minus one; with 3 children, index 3 throws
     * IllegalArgumentException with a message saying "between 0 and 3".
     */
    public MergeHistoryNode getChildNode(int index) {
        if (index < 0 || index >= childNodes.size()) {
            throw new IllegalArgumentException(new StringBuffer("Index out of bounds, ").append(
                "must be between 0 and ").append(String.valueOf(childNodes.size())).toString());
        }
        return (MergeHistoryNode) childNodes.get(index);
    }
}
