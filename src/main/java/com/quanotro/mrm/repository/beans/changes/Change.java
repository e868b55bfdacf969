package com.quanotro.mrm.repository.beans.changes;

import java.io.Serializable;

/**
 * A single action of a ChangeList. The change id names the kind of change and picks the
 * ChangeExecution that applies it; the id names the repository object the change is made to.
 */
public interface Change extends Serializable
{
    /**
     * @return The kind of change, e.g. "addBaseObject"
     */
    public String getChangeId();

    /**
     * @return The uid of the object the change is made to
     */
    public String getId();

    public void setId(String id);

    /**
     * @return The uid of the parent of the object the change is made to
     */
    public String getParentId();

    public void setParentId(String parentId);

    /**
     * @return The parameters filled into the description message of the change
     */
    public String[] getDescriptionParameters();
}
