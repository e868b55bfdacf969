/*
 * Plugs query group lookups into NameRefProperty, which calls toName when reading the bean's
 * stored rowid and toRowid when a name is set or checked.
 */
package com.quanotro.mrm.repository.introspection;

import com.quanotro.mrm.repository.beans.schema.MrmQueryGroup;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;

import java.beans.PropertyDescriptor;

/**
 * Query group reference: the bean stores the group rowid, the property shows the group name.
 */
public class QueryGroupRefPropertyImpl extends NameRefProperty
{
    public QueryGroupRefPropertyImpl(String name, PropertyDescriptor prop)
    {
        super(name, prop);
    }

    String toName(String rowid, MrmRepository repos)
    {
        MrmQueryGroup group = repos.findQueryGroupById(rowid);
        return (group == null) ? null : group.getName();
    }

    String toRowid(String name, MrmRepository repos)
    {
        MrmQueryGroup group = repos.findQueryGroupByName(name);
        // The rowid written to the bean is the group data object's primary key with surrounding
        // spaces trimmed; a missing group gives null and a not-found error.
        return (group == null) ? null : group.getQueryGroup().getPrimaryKey().trim();
    }

    String getNotFoundErrorId()
    {
        return "queryGroupRef.queryGroupNotFound";
    }
}
