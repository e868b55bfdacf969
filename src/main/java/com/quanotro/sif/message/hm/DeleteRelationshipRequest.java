/*
 * Adds no fields to RelationshipRequestBase, so the type alone marks a delete.
 */
package com.quanotro.sif.message.hm;

public class DeleteRelationshipRequest extends RelationshipRequestBase {

    private static final long serialVersionUID = 1L;

}
