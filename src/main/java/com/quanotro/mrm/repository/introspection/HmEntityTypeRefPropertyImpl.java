/*
 * Plugs entity type lookups into NameRefProperty: get maps the stored rowid to a name through
 * toName, and set and check map a name to a rowid through toRowid.
 */
package com.quanotro.mrm.repository.introspection;

import com.quanotro.mrm.repository.beans.schema.HmEntityType;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;

import java.beans.PropertyDescriptor;

/**
 * Entity type reference: the bean stores the entity type rowid, the property shows its name.
 */
public class HmEntityTypeRefPropertyImpl extends NameRefProperty
{
    public HmEntityTypeRefPropertyImpl(String name, PropertyDescriptor prop)
    {
        super(name, prop);
    }

    String toName(String rowid, MrmRepository repos)
    {
        HmEntityType type = repos.findHmEntityTypeById(rowid);
        return (type == null) ? null : type.getName();
    }

    String toRowid(String name, MrmRepository repos)
    {
        // No match gives null, which makes set throw the not-found error below and check return
        // false.
        HmEntityType type = repos.findHmEntityTypeByName(name);
        return (type == null) ? null : type.getRowid();
    }

    String getNotFoundErrorId()
    {
        return "hmEntityTypeRef.entityTypeNotFound";
    }
}
