package com.quanotro.mrm.repository.beans.schema;

import com.quanotro.sif.message.QuanotroObjectType;

/**
 * Implementing this interface means that the provider provides a Quanotro object
 * that has a globally unique id.
 */
public interface QuanotroObjectProvider {

    /**
     * Return the Quanotro object type provided by this object
     */
    public QuanotroObjectType getQuanotroObjectType(MrmRepository repos);

    /**
     * Return the Quanotro object's name
     */
    public String getQuanotroObjectName(MrmRepository repos);

    /**
     * Return the globally unique id of this object
     */
    public String getQuanotroObjectUid(MrmRepository repos);

}
