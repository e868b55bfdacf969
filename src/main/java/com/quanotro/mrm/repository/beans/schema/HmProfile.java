/*
 * Wraps a hierarchy profile row, whose name becomes the third entry of the global UIDs built here
 * and by HmPackage and HmColumnPackage.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.access.ReposHmProfileDataObject;
import com.quanotro.sif.message.QuanotroObjectType;

/**
 * Represents a specific instance of the ReposHmProfile datalayer object.
 */
public class HmProfile extends HubObject {

    static final long serialVersionUID = 1;

    // datalayer
    private ReposHmProfileDataObject profile;

    public HmProfile() {
    }

    public ReposHmProfileDataObject getProfile() {
        return profile;
    }

    /**
     * Stores the argument in the profile field, the same as setProfile.
     */
    public void setEntityType(ReposHmProfileDataObject entityType) {
        this.profile = entityType;
    }

    /**
     * Trimmed rowid, or null when the row carries none.
     */
    @Override
    public String getRowid() {
        return (profile.getRowid() != null) ? profile.getRowid().trim() : profile.getRowid();
    }
    
    public void setProfile(ReposHmProfileDataObject profile) {
        this.profile = profile;
    }

    @Override
    public String getName() {
        return profile.getName();
    }

    /**
     * Three entries, for example profile P1 gives Hierarchies, Profiles, P1; HmPackage casts the
     * object at these first three entries of its own UID to HmProfile.
     */
    @Override
    public String[] getGlobalUid(MrmRepository repository) {
        return new String[] { "Hierarchies",
                "Profiles", getName() };
    }

    @Override
    public QuanotroObjectType getQuanotroObjectType(MrmRepository repository) {
        return QuanotroObjectType.HM_PROFILE;
    }

    @Override
    void attach(MrmRepository repos) {
        
    }

    void detach(MrmRepository repos) {
        
    }
}
