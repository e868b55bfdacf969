/*
 * Wraps a SAM resource group so that its properties can be read and written through one interface.
 * The "resources" property is turned into and from a comma-separated list of member UIDs. Every
 * other property is passed to the descriptor and applied to the wrapped resource's data object.
 * getProperty sorts the member UIDs before joining them. setProperty resolves each name through
 * the repository and replaces the member set only after every name has been checked.
 */
package com.quanotro.mrm.repository.introspection;

import com.torsanor.cmx.server.datalayer.access.ReposSamResourceDataAccessObject;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSamResource;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.sif.message.QuanotroObjectType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class SamResourceGroupProxy implements MrmPropertyAccess, Serializable {

    /**
     * The wrapped group, which both property methods read and change in place and which
     * getWrappedObject hands out.
     */
    MrmSamResource m_res;

    public SamResourceGroupProxy(MrmSamResource res) {
        m_res = res;
    }

    /**
     * Starts with an empty resource backed by a fresh data access object, so that delegated
     * setters have a target.
     */
    public SamResourceGroupProxy() {
        m_res = new MrmSamResource();
        m_res.setDataObject(new ReposSamResourceDataAccessObject());
    }

    public Object getProperty(MrmPropertyDescriptor propDef, MrmRepository repos) {
        if (propDef.getName().equals("resources")) {
            ArrayList<String> uidList = new ArrayList<String>();

            Iterator<MrmSamResource> i = m_res.getContainedResources().iterator();

            while (i.hasNext()) {
                MrmSamResource ii = i.next();
                uidList.add(ii.getDataObject().getUid());
            }

            // Sorting makes the text independent of member order; for example, members "b" and "a"
            // yield "a,b".
            Collections.sort(uidList);
            StringBuffer buf = new StringBuffer();
            Iterator<String> i1 = uidList.iterator();

            while (i1.hasNext()) {
                String ii = i1.next();
                buf.append(ii);

                // A comma goes only between entries, so there is no trailing separator, and an
                // empty group yields "".
                if (i1.hasNext()) {
                    buf.append(',');
                }
            }

            String text = buf.toString();

            return text;
        }

        return propDef.get(m_res.getDataObject(), repos);
    }

    public void setProperty(MrmPropertyDescriptor propDef, Object val, MrmRepository repos) throws MrmIntrospectionException {
        if (propDef.getName().equals("resources")) {
            if (val == null) {
                // actually, null is a valid value, since groups do not have to contain any
                // resources.
                m_res.clearResources();

                return;
            }

            if ((val instanceof String) == false) {
                throw new IllegalArgumentException("String is required for property 'Resources'");
            }

            String text = (String)val;
            text = text.trim();

            if (text.length() == 0) {
                m_res.clearResources();
                return;
            }

            // Each piece is trimmed before lookup, so "a, b" resolves "a" and "b".
            String[] resourceNames = text.split(",");
            List<MrmSamResource> list = new ArrayList<MrmSamResource>();

            for (int i = 0; i < resourceNames.length; i++) {
                String resName = resourceNames[i].trim();
                MrmSamResource res = repos.findSamResourceByUid(resName);

                if (res == null) {
                    // an unsecured package is still accepted if its table exists

                    boolean error = true;
                    // A name with no SAM resource is still accepted if it parses as a package type
                    // whose table exists under that object name; such a name adds nothing to the
                    // list.
                    QuanotroObjectType type = QuanotroObjectType.getQuanotroObjectType(resName);

                    if (type.equals(QuanotroObjectType.PACKAGE)) {
                        MrmTable table = repos.findTableByName(QuanotroObjectType.getQuanotroObjectName(resName));

                        error = (table == null);
                    }

                    if (error) {
                        throw new MrmIntrospectionException("sam.resourceNotFound", new String[] { resName });
                    }
                }

                if (res != null) {
                    list.add(res);
                }
            }

            // Clearing happens after the loop, so a name that fails throws before the current
            // members change.
            m_res.clearResources();
            m_res.addAllResources(list);
        } else {
            propDef.set(m_res.getDataObject(), val, repos);
        }
    }

    public MrmSamResource getWrappedObject() {
        return m_res;
    }
}
