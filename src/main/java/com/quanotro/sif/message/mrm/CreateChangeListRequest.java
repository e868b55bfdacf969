package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroRequest;

/**
 * Creates the change list that turns the ORS of the request into a source repository, named by its id or given as XML.
 */
public class CreateChangeListRequest extends QuanotroRequest {
    private static final long serialVersionUID = 1L;

    private String sourceRepositoryId;
    private String sourceRepositoryXml;

    public CreateChangeListRequest() {

    }

    public String getSourceRepositoryId() {
        return sourceRepositoryId;
    }

    public void setSourceRepositoryId(String sourceRepositoryId) {
        this.sourceRepositoryId = sourceRepositoryId;
    }

    public String getSourceRepositoryXml() {
        return sourceRepositoryXml;
    }

    public void setSourceRepositoryXml(String sourceRepositoryXml) {
        this.sourceRepositoryXml = sourceRepositoryXml;
    }
}
