/*
 * Exposes a sandbox as named properties, presenting rowidParent as the parent sandbox's name
 * rather than its row id. Reading rowidParent looks up the stored id and returns the parent's
 * name, or null when no sandbox matches; writing it looks the name up and stores that sandbox's
 * row id. name is read from the wrapper and written to its data object, and every other name
 * passes to the data object.
 */
package com.quanotro.mrm.repository.introspection;

import com.torsanor.cmx.server.datalayer.access.ReposHmSandboxDataAccessObject;
import com.quanotro.mrm.repository.beans.schema.HmSandbox;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;

import java.io.Serializable;

/**
 * Proxy used to save sandbox properties
 */
public class HmSandboxProxy implements MrmPropertyAccess, Serializable {
    HmSandbox sandbox;

    public HmSandboxProxy() {
        sandbox = new HmSandbox();
        sandbox.setSandbox(new ReposHmSandboxDataAccessObject());
    }

    public HmSandboxProxy(HmSandbox sandbox) {
        this.sandbox = sandbox;
    }

    public Object getProperty(MrmPropertyDescriptor propDef,
                              MrmRepository repos) {
        if ("name".equals(propDef.getName())) {
            return sandbox.getName();
        } else if (propDef.getName().equals("rowidParent")) {
            Object value = propDef.get(sandbox.getSandbox(), repos);
            String id = (String) value;
            HmSandbox parent = repos.findHmSandboxById(id);
            return parent == null ? null : parent.getName();
        } else {
            return propDef.get(sandbox.getSandbox(), repos);
        }
    }

    public void setProperty(MrmPropertyDescriptor propDef, Object val,
                            MrmRepository repos) throws MrmIntrospectionException {
        if ("name".equals(propDef.getName())) {
            sandbox.getSandbox().setName((String) val);
        } else if (propDef.getName().equals("rowidParent")) {
            // null fails the instanceof check, so a parent cannot be removed through this
            // property; non-string values and unknown names throw IllegalArgumentException.
            if (!(val instanceof String)) {
                throw new IllegalArgumentException("String is required for property 'rowidParent'");
            }
            String name = (String) val;
            HmSandbox parent = repos.findHmSandboxByName(name);
            if (parent == null) {
                throw new IllegalArgumentException("Sanxbox '" + name + "' is not found");
            }
            sandbox.getSandbox().setRowidParent(parent.getRowid());
        } else {
            propDef.set(sandbox.getSandbox(), val, repos);
        }
    }

    public HmSandbox getWrappedObject() {
        return sandbox;
    }
}
