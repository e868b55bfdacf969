/*
 * Plugs match path component lookups into NameRefProperty: reads map the stored rowid to a name
 * via toName, writes and checks map a name to a rowid via toRowid.
 */
package com.quanotro.mrm.repository.introspection;

import com.quanotro.mrm.repository.beans.schema.MrmMatchPathComponent;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;

import java.beans.PropertyDescriptor;

/**
 * Match path component reference: the bean stores the component rowid, the property shows its name.
 */
public class PathComponentRefPropertyImpl extends NameRefProperty
{
    public PathComponentRefPropertyImpl(String name, PropertyDescriptor prop)
    {
        super(name, prop);
    }

    String toName(String rowid, MrmRepository repos)
    {
        MrmMatchPathComponent comp = repos.findMatchPathComponentById(rowid);
        return (comp == null) ? null : comp.getName();
    }

    String toRowid(String name, MrmRepository repos)
    {
        MrmMatchPathComponent comp = repos.findMatchPathComponentByName(name);
        // getId is what set writes to the bean and what toName later passes to
        // findMatchPathComponentById; no component gives null and the not-found error.
        return (comp == null) ? null : comp.getId();
    }

    String getNotFoundErrorId()
    {
        return "pathComponentRef.pathComponentNotFound";
    }
}
