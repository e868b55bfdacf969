/*
 * Returns the described metadata as a concrete ArrayList; unlike the list fields that start empty
 * elsewhere in this package it starts null, so readers must handle a response whose setter was
 * never called.
 */
package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroResponse;

import java.util.ArrayList;

/**
 * The metadata of the objects described.
 */
public class DescribeQuanotroObjectResponse extends QuanotroResponse {
    private static final long serialVersionUID = 1L;

    private ArrayList metaDataObjectList;

    public DescribeQuanotroObjectResponse() {

    }

    public ArrayList getMetaDataObjectList() {
        return metaDataObjectList;
    }

    public void setMetaDataObjectList(ArrayList metaDataObjectList) {
        this.metaDataObjectList = metaDataObjectList;
    }
}
