package com.quanotro.sif.server.mrm;

import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.server.RequestProcessorAdaptor;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the processors of requests about the records of a base object (merge history,
 * unmerged record counts and assignment, accepting as unique): the request names the base object
 * directly or through one of its packages.
 */
public abstract class RecordRequestProcessorAdaptor extends RequestProcessorAdaptor {

    private final static List<QuanotroObjectType> supportedQuanotroObjectTypeList;
    static {
        supportedQuanotroObjectTypeList = new ArrayList<QuanotroObjectType>();
        supportedQuanotroObjectTypeList.add(QuanotroObjectType.PACKAGE);
        supportedQuanotroObjectTypeList.add(QuanotroObjectType.BASE_OBJECT);
    }

    /**
     * @return the base object and package types
     */
    @Override
    protected List<QuanotroObjectType> getSupportedQuanotroObjectTypeForRequest() {
        return supportedQuanotroObjectTypeList;
    }
}
