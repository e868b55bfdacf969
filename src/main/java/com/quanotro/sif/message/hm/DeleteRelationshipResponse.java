package com.quanotro.sif.message.hm;

import com.quanotro.sif.message.QuanotroResponse;

/**
 * Adds nothing to QuanotroResponse. The type alone marks the reply.
 */
public class DeleteRelationshipResponse extends QuanotroResponse {
    
    private static final long serialVersionUID = 1L;

}
