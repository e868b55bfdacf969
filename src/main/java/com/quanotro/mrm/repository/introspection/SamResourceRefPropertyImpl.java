/*
 * Maps a bean property that stores a SAM resource id to and from the resource UID that callers
 * use. get reads the id through the wrapped descriptor's read method and returns the matching
 * resource's UID. set resolves a UID to a resource id and writes it through the write method.
 * check only tests that a UID names a known resource.
 */
package com.quanotro.mrm.repository.introspection;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSamResource;
import com.quanotro.mrm.repository.util.UberUtil;

import java.beans.PropertyDescriptor;

public class SamResourceRefPropertyImpl extends CustomProperty {

    /**
     * The bean property that stores the resource id; get and set call its read and write methods
     * by reflection.
     */
    PropertyDescriptor m_prop;

    public SamResourceRefPropertyImpl(String name, PropertyDescriptor prop) {
        super(UberUtil.toLowerCamelCase(name));
        m_prop = prop;
    }

    public Object get(Object obj, MrmRepository repos) {
        try {
            String resourceId = (String)m_prop.getReadMethod().invoke(obj);

            if (resourceId == null) {
                return null;
            }

            // If no resource has this id, the dereference below throws and the catch turns that
            // into null.
            MrmSamResource resource = repos.findSamResourceById(resourceId);

            return resource.getDataObject().getUid();
        } catch (Exception x) {
            // unreadable or unknown resources are reported as null
        }

        return null;
    }

    @Override
    public Class getPropertyType() {
        return String.class;
    }

    public void set(Object obj, Object val, MrmRepository repos) throws MrmIntrospectionException {
        String resourceId = null;

        if (val != null) {
            if ((val instanceof String) == false) {
                throw new TypeUnexpectedException("String", m_name);
            }

            String resourceName = (String)val;

            // Names ending in ".*" skip the object existence check; any other name must match an
            // existing repository object before it is checked for a SAM resource.
            if (resourceName.endsWith(".*") == false) {
                // not generated resource

                if (repos.findObjectByQuanotroObjectUid(resourceName) == null) {
                    MrmIntrospectionException x =
                        new MrmIntrospectionException("sam.objectNotFound", new String[] { resourceName });

                    throw x;
                }
            }

            // An object that exists but has no SAM resource is rejected with
            // sam.objectIsNotSecured.
            MrmSamResource resource = repos.findSamResourceByUid(resourceName);

            if (resource == null) {
                MrmIntrospectionException x =
                    new MrmIntrospectionException("sam.objectIsNotSecured", new String[] { resourceName });

                throw x;
            }

            resourceId = resource.getId();
        }

        // A null value writes a null id, which clears the reference.
        try {
            m_prop.getWriteMethod().invoke(obj, resourceId);
        } catch (Exception x) {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Unlike set, this skips the object lookup, and it accepts null.
     */
    public boolean check(Object val, MrmRepository repos) {
        if (val != null) {
            if ((val instanceof String) == false) {
                return false;
            }

            String resourceName = (String)val;
            MrmSamResource resource = repos.findSamResourceByUid(resourceName);

            if (resource == null) {
                return false;
            }
        }

        return true;
    }
}
