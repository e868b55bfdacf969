/*
 * Response holding a single MergeHistoryNode in its historyTree field. The field is null until
 * setHistoryTree is called, and the getter returns the node as stored.
 */
package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.MergeHistoryNode;
import com.quanotro.sif.message.QuanotroResponse;

public class GetMergeHistoryResponse extends QuanotroResponse {
    
    private static final long serialVersionUID = 1L;
    
    private MergeHistoryNode historyTree;
    
    public MergeHistoryNode getHistoryTree() {
        return historyTree;
    }
    
    public void setHistoryTree(MergeHistoryNode historyTree) {
        this.historyTree = historyTree;
    }
}
