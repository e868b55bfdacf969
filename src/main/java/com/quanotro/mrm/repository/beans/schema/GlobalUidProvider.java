package com.quanotro.mrm.repository.beans.schema;

/**
 * Implemented by repository objects that have a global UID: the path of names from the repository
 * root down to the object.
 */
public interface GlobalUidProvider {

    /**
     * @param repository the Repository
     * @return the global UID, or null when it cannot be built
     */
    public String[] getGlobalUid(MrmRepository repository);
}
