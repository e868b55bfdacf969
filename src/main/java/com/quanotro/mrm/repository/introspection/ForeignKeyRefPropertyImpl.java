/*
 * Plugs foreign key lookups into NameRefProperty: its get turns the stored rowid into a name
 * through toName, while set and check turn a name back into a rowid through toRowid.
 */
package com.quanotro.mrm.repository.introspection;

import com.quanotro.mrm.repository.beans.schema.MrmForeignKey;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;

import java.beans.PropertyDescriptor;

/**
 * Foreign key reference: the bean stores the key rowid, the property shows the relationship name.
 */
public class ForeignKeyRefPropertyImpl extends NameRefProperty
{
    public ForeignKeyRefPropertyImpl(String name, PropertyDescriptor prop)
    {
        super(name, prop);
    }

    String toName(String rowid, MrmRepository repos)
    {
        MrmForeignKey fk = repos.findForeignKeyById(rowid);
        return (fk == null) ? null : fk.getQuanotroObjectName(repos);
    }

    String toRowid(String name, MrmRepository repos)
    {
        // Looks up by object name, the form toName returns; a null result makes set throw the
        // not-found error below and check return false.
        MrmForeignKey fk = repos.findForeignKeyByQuanotroObjectName(name);
        return (fk == null) ? null : fk.getRowid();
    }

    String getNotFoundErrorId()
    {
        return "foreignKeyRef.foreignKeyNotFound";
    }
}
