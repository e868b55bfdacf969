package com.quanotro.mrm.repository.introspection;

import com.quanotro.mrm.repository.beans.schema.DSSubjectArea;
import com.quanotro.mrm.repository.beans.schema.HubObject;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.util.UberUtil;
import com.quanotro.sif.message.QuanotroObjectType;

import java.beans.PropertyDescriptor;

/**
 * Subject area reference property: callers pass a subject area object name (DSI name and area
 * name), and the bean stores that area's row id.
 */
public class SubjectAreaRefPropertyImpl extends CustomProperty {

    PropertyDescriptor m_prop;

    public SubjectAreaRefPropertyImpl(String name, PropertyDescriptor prop) {
        super(UberUtil.toLowerCamelCase(name));
        m_prop = prop;
    }

    /**
     * Returns the object name (DSI name and area name) of the area found under the stored id, the
     * form set and check take; a null id stays null.
     */
    public Object get(Object obj, MrmRepository repos) {
        try {
            String subjectAreaId = (String)m_prop.getReadMethod().invoke(obj);

            if (subjectAreaId == null) {
                return null;
            }

            DSSubjectArea subjectArea = repos.findSubjectAreaById(subjectAreaId);

            return subjectArea.getQuanotroObjectName(repos);
        } catch (Exception x) {
            // unreadable or unknown subject areas are reported as null
        }

        return null;
    }

    @Override
    public Class getPropertyType() {
        return String.class;
    }

    public void set(Object obj, Object val, MrmRepository repos) throws MrmIntrospectionException {
        String subjectAreaId = null;

        if (val != null) {
            if ((val instanceof String) == false) {
                throw new TypeUnexpectedException("String", m_name);
            }

            String subjectAreaName = (String)val;

            // The name is turned into a subject area UID for the lookup.
            DSSubjectArea subjectArea =
                (DSSubjectArea) repos.findObjectByQuanotroObjectUid(QuanotroObjectType.SUBJECT_AREA
                    .makeUid(subjectAreaName));

            if (subjectArea == null) {
                MrmIntrospectionException x =
                    new MrmIntrospectionException("sam.objectNotFound", new String[] { subjectAreaName });

                throw x;
            }

            // A null value leaves the id null, which clears the reference.
            subjectAreaId = subjectArea.getRowid();
        }

        try {
            m_prop.getWriteMethod().invoke(obj, subjectAreaId);
        } catch (Exception x) {
            // Any reflection failure surfaces as an unchecked exception without detail.
            throw new IllegalArgumentException();
        }
    }

    /**
     * Runs the same lookup as set and reports the result as a boolean; null passes.
     */
    public boolean check(Object val, MrmRepository repos) {
        if (val != null) {
            if ((val instanceof String) == false) {
                return false;
            }

            String resourceName = (String)val;
            HubObject hubObject = repos.findObjectByQuanotroObjectUid(QuanotroObjectType.SUBJECT_AREA.makeUid(resourceName));

            if (hubObject == null) {
                return false;
            }
        }

        return true;
    }
}
