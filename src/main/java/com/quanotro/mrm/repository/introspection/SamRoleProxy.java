/*
 * Wraps a SAM role so that its member roles appear as a "roles" property holding a comma-separated
 * list of role names. All other properties are passed to the descriptor and applied to the role's
 * data object. Members are stored as role-group link objects, each pairing a member role's id with
 * this role's id. getProperty turns each link back into a name by id, and setProperty rebuilds the
 * links from names.
 */
package com.quanotro.mrm.repository.introspection;

import com.torsanor.cmx.server.datalayer.access.ReposSamRoleDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposSamRoleGroupDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposSamRoleGroupDataObject;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSamRole;

import java.io.Serializable;
import java.util.Iterator;

public class SamRoleProxy implements MrmPropertyAccess, Serializable {

    MrmSamRole m_role;

    public SamRoleProxy(MrmSamRole role) {
        m_role = role;
    }

    public SamRoleProxy() {
        m_role = new MrmSamRole();
        m_role.setDataObject(new ReposSamRoleDataAccessObject());
    }

    public Object getProperty(MrmPropertyDescriptor propDef, MrmRepository repos) {
        if (propDef.getName().equals("roles")) {
            StringBuffer buf = new StringBuffer();
            // Names come out in the order of the member collection, unsorted, and an empty
            // collection gives "".
            Iterator i = m_role.getMemberRoles().iterator();

            while (i.hasNext()) {
                ReposSamRoleGroupDataObject ii = (ReposSamRoleGroupDataObject)i.next();
                // The link holds only the member role's row id, so the name is found by looking
                // the role up by id.
                MrmSamRole role = repos.findSamRoleById(ii.getSamRoleRowId());
                buf.append(role.getDataObject().getName());

                if (i.hasNext()) {
                    buf.append(',');
                }
            }

            String text = buf.toString();

            return text;
        }

        return propDef.get(m_role.getDataObject(), repos);
    }

    public void setProperty(MrmPropertyDescriptor propDef, Object val, MrmRepository repos) throws MrmIntrospectionException {
        if (propDef.getName().equals("roles")) {
            // clean out all member roles
            m_role.getMemberRoles().clear();

            if (val == null) {
                // actually, null is a valid value, since roles do not have to contain any
                // other roles.
                return;
            }

            if ((val instanceof String) == false) {
                throw new IllegalArgumentException("String is required for property 'roles'");
            }

            String text = (String)val;
            text = text.trim();

            if (text.length() == 0) {
                return;
            }

            String[] roleNames = text.split(",");

            for (int i = 0; i < roleNames.length; i++) {
                // Names are not trimmed, so in "a, b" the second lookup is for " b".
                String roleName = roleNames[i];
                MrmSamRole role = repos.findSamRoleByName(roleName);

                if (role == null) {
                    throw new IllegalArgumentException("Role '" + roleName + "' is not found");
                }

                // Each link records this role as the group and the named role as the member.
                ReposSamRoleGroupDataObject roleGroupObj = new ReposSamRoleGroupDataAccessObject();
                roleGroupObj.setSamRoleRowId(role.getId());
                roleGroupObj.setSamRoleGroupRowId(m_role.getId());
                m_role.getMemberRoles().add(roleGroupObj);
            }
        } else {
            propDef.set(m_role.getDataObject(), val, repos);
        }
    }

    public MrmSamRole getWrappedObject() {
        return m_role;
    }
}
