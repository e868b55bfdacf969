/*
 * Plugs query lookups into NameRefProperty: get resolves the stored rowid to a name through
 * toName, set and check resolve a name to a rowid through toRowid.
 */
package com.quanotro.mrm.repository.introspection;

import com.quanotro.mrm.repository.beans.schema.MrmQuery;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;

import java.beans.PropertyDescriptor;

/**
 * Query reference: the bean stores the query rowid, the property shows the query name.
 */
public class QueryRefPropertyImpl extends NameRefProperty
{
    public QueryRefPropertyImpl(String name, PropertyDescriptor prop)
    {
        super(name, prop);
    }

    String toName(String rowid, MrmRepository repos)
    {
        MrmQuery query = repos.findQueryById(rowid);
        return (query == null) ? null : query.getName();
    }

    String toRowid(String name, MrmRepository repos)
    {
        // An unknown name gives null, so set throws the not-found error below and check returns
        // false.
        MrmQuery query = repos.findQueryByName(name);
        return (query == null) ? null : query.getRowid();
    }

    String getNotFoundErrorId()
    {
        return "queryRef.queryNotFound";
    }
}
