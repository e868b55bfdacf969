/*
 * Exposes a Boolean "secured" property on objects that implement QuanotroObjectProvider; it reads
 * true when a SAM resource exists under the object's UID. Setting it to true creates such a
 * resource, if none exists, from the object's name, UID and type, then marks it SECURE. Setting it
 * to false removes the resource from the repository's list and marks its data object deleted.
 * Changed data objects go into a list that the caller supplies, and the three-argument set drops
 * them.
 */
package com.quanotro.mrm.repository.introspection;

import com.torsanor.cmx.server.datalayer.access.ReposSamResourceDataAccessObject;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSamResource;
import com.quanotro.mrm.repository.beans.schema.QuanotroObjectProvider;
import com.quanotro.sif.message.QuanotroObjectType;

import java.util.ArrayList;
import java.util.List;

public class SecuredPropertyImpl extends CustomProperty {

    public SecuredPropertyImpl() {
        super("secured");
    }

    /**
     * Only a Boolean passes, so null fails here as it does in set.
     */
    public boolean check(Object val, MrmRepository repos) {
        if ((val instanceof Boolean) == false) {
            return false;
        }

        return true;
    }

    public Object get(Object obj, MrmRepository repos) {
        String sid = getQuanotroId(obj, repos);
        MrmSamResource samres = repos.findSamResourceByUid(sid);

        if (samres == null) {
            return Boolean.FALSE;
        } else {
            return Boolean.TRUE;
        }
    }

    @Override
    public Class getPropertyType() {
        return Boolean.class;
    }

    /**
     * Changes are collected into a throwaway list, so callers that need them must use the
     * four-argument form.
     */
    public void set(Object obj, Object val, MrmRepository repos) {
        set(obj, val, repos, new ArrayList());
    }

    public void set(Object obj, Object val, MrmRepository repos, List changedObjects) {
        if (val == null) {
            throw new IllegalArgumentException("secured property cannot be null");
        }

        if ((val instanceof Boolean) == false) {
            throw new IllegalArgumentException("secured property expects Boolean");
        }

        boolean isEnabled = ((Boolean)val).booleanValue();

        String sid = getQuanotroId(obj, repos);
        MrmSamResource samres = repos.findSamResourceByUid(sid);

        // An existing resource also takes this path; it is marked SECURE again and reported as
        // changed.
        if (isEnabled) {
            if (samres == null) {
                String name = ((QuanotroObjectProvider)obj).getQuanotroObjectName(repos);
                QuanotroObjectType type = ((QuanotroObjectProvider)obj).getQuanotroObjectType(repos);

                // The new resource is not added to the repository's resource list here; it is only
                // reported through changedObjects.
                samres = new MrmSamResource();
                samres.setDataObject(new ReposSamResourceDataAccessObject());
                samres.getDataObject().setName(name);
                samres.getDataObject().setUid(sid);
                samres.getDataObject().setType(type.getTypeName());
                // Created as a single resource, not a group.
                samres.getDataObject().setGroupInd(false);
            }

            samres.getDataObject().setStatus("SECURE");
            changedObjects.add(samres.getDataObject());
        } else {
            // Turning the property off for an object that is not secured does nothing and reports
            // no change.
            if (samres != null) {
                // remove resource
                repos.getSamResources().remove(samres);
                samres.getDataObject().markAsDeleted();
                changedObjects.add(samres.getDataObject());
            }
        }
    }

    /**
     * Both get and set require a QuanotroObjectProvider with a non-null UID.
     */
    private String getQuanotroId(Object obj, MrmRepository repos) {
        if ((obj instanceof QuanotroObjectProvider) == false) {
            throw new IllegalArgumentException("object doesnt implement QuanotroObjectProvider");
        }

        String sid = ((QuanotroObjectProvider)obj).getQuanotroObjectUid(repos);

        if (sid == null) {
            throw new IllegalArgumentException("SID cannot be null");
        }

        return sid;
    }
}
