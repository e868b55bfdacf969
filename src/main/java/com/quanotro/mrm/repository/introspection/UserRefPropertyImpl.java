/*
 * Plugs user lookups into NameRefProperty: reading maps the stored rowid to a user name through
 * toName, and setting or checking maps a name to a rowid through toRowid.
 */
package com.quanotro.mrm.repository.introspection;

import com.quanotro.mrm.repository.beans.schema.MrmUser;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;

import java.beans.PropertyDescriptor;

/**
 * User reference: the bean stores the user rowid, the property shows the user name.
 */
public class UserRefPropertyImpl extends NameRefProperty
{
    public UserRefPropertyImpl(String name, PropertyDescriptor prop)
    {
        super(name, prop);
    }

    String toName(String rowid, MrmRepository repos)
    {
        MrmUser user = repos.findUserById(rowid);
        return (user == null) ? null : user.getName();
    }

    String toRowid(String name, MrmRepository repos)
    {
        MrmUser user = repos.findUserByName(name);
        // The rowid written is the user info's row id with spaces trimmed; no user gives null and
        // the not-found error.
        return (user == null) ? null : user.getUserInfo().getRowId().trim();
    }

    String getNotFoundErrorId()
    {
        return "userRef.userNotFound";
    }
}
