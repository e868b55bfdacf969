package com.quanotro.mrm.repository.introspection;

import com.quanotro.mrm.repository.beans.schema.MrmSystem;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;

import java.beans.PropertyDescriptor;

/**
 * System reference: the bean stores the system rowid, the property shows the system name.
 */
public class SystemRefPropertyImpl extends NameRefProperty
{
    public SystemRefPropertyImpl(String name, PropertyDescriptor prop)
    {
        super(name, prop);
    }

    String toName(String rowid, MrmRepository repos)
    {
        MrmSystem system = repos.findSystemById(rowid);
        return (system == null) ? null : system.getName();
    }

    String toRowid(String name, MrmRepository repos)
    {
        // toName gives the system's name as MrmSystem.getName has it, its row id; a SYSTEM_NAME is found as well.
        MrmSystem system = repos.findSystemById(name);
        if (system == null)
            system = repos.findSystemByName(name);
        return (system == null) ? null : system.getId();
    }

    String getNotFoundErrorId()
    {
        return "systemRef.systemNotFound";
    }
}
