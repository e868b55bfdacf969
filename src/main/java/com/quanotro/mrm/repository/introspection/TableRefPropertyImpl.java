/*
 * Plugs table lookups into NameRefProperty, which calls toName on the bean's stored rowid when
 * reading and toRowid on a name when setting or checking.
 */
package com.quanotro.mrm.repository.introspection;

import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;

import java.beans.PropertyDescriptor;

/**
 * Table reference: the bean stores the table rowid, the property shows the table name.
 */
public class TableRefPropertyImpl extends NameRefProperty
{
    public TableRefPropertyImpl(String name, PropertyDescriptor prop)
    {
        super(name, prop);
    }

    String toName(String rowid, MrmRepository repos)
    {
        MrmTable table = repos.findTableById(rowid);
        return (table == null) ? null : table.getName();
    }

    String toRowid(String name, MrmRepository repos)
    {
        // A missing table gives null, which makes set throw the not-found error with the name.
        MrmTable table = repos.findTableByName(name);
        return (table == null) ? null : table.getRowid();
    }

    String getNotFoundErrorId()
    {
        return "tableRef.tableNotFound";
    }
}
