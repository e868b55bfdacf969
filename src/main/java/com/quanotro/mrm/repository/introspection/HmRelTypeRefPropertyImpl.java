/*
 * Plugs relationship type lookups into NameRefProperty, which calls toName when reading the bean's
 * stored rowid and toRowid when a name is set or checked.
 */
package com.quanotro.mrm.repository.introspection;

import com.quanotro.mrm.repository.beans.schema.HmRelationshipType;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;

import java.beans.PropertyDescriptor;

/**
 * Relationship type reference: the bean stores the relationship type rowid, the property shows its name.
 */
public class HmRelTypeRefPropertyImpl extends NameRefProperty
{
    public HmRelTypeRefPropertyImpl(String name, PropertyDescriptor prop)
    {
        super(name, prop);
    }

    String toName(String rowid, MrmRepository repos)
    {
        // NameRefProperty has already trimmed the rowid; an unknown one gives null, so the
        // property reads as null.
        HmRelationshipType type = repos.findHmRelationshipTypeById(rowid);
        return (type == null) ? null : type.getName();
    }

    String toRowid(String name, MrmRepository repos)
    {
        HmRelationshipType type = repos.findHmRelationshipTypeByName(name);
        return (type == null) ? null : type.getRowid();
    }

    String getNotFoundErrorId()
    {
        return "hmRelTypeRef.relTypeNotFound";
    }
}
