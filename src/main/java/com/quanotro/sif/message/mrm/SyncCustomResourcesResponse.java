/*
 * Sorts custom resource UIDs into three raw lists, added, deleted and unchanged, each starting
 * empty. The lists fill only through the store methods; there are no setters, so the lists cannot
 * be replaced, though the getters return them for direct changes.
 */
package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The UIDs of the custom resources of the set that were added, deleted, or left unchanged by the
 * synchronization.
 */
public class SyncCustomResourcesResponse extends QuanotroResponse {
    private static final long serialVersionUID = 1L;

    private List addedCustomResources = new ArrayList();
    private List deletedCustomResources = new ArrayList();
    private List unchangedCustomResources = new ArrayList();

    public SyncCustomResourcesResponse() {

    }

    public List getAddedCustomResources() {
        return addedCustomResources;
    }

    public List getDeletedCustomResources() {
        return deletedCustomResources;
    }

    public List getUnchangedCustomResources() {
        return unchangedCustomResources;
    }

    /**
     * Appends without checking for duplicates, so storing the same UID twice lists it twice.
     */
    public void storeAddedCustomResource(String uid) {
        addedCustomResources.add(uid);
    }

    public void storeDeletedCustomResource(String uid) {
        deletedCustomResources.add(uid);
    }

    public void storeUnchangedCustomResource(String uid) {
        unchangedCustomResources.add(uid);
    }
}
