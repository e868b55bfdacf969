/*
 * Plugs package lookups into NameRefProperty, which calls toName on the bean's stored rowid when
 * reading and toRowid on the given name when setting or checking.
 */
package com.quanotro.mrm.repository.introspection;

import com.quanotro.mrm.repository.beans.schema.MrmPackage;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;

import java.beans.PropertyDescriptor;

/**
 * Package reference: the bean stores the package rowid, the property shows the package name.
 */
public class PackageRefPropertyImpl extends NameRefProperty
{
    public PackageRefPropertyImpl(String name, PropertyDescriptor prop)
    {
        super(name, prop);
    }

    String toName(String rowid, MrmRepository repos)
    {
        MrmPackage pkg = repos.findPackageById(rowid);
        return (pkg == null) ? null : pkg.getName();
    }

    String toRowid(String name, MrmRepository repos)
    {
        // A missing package gives null, which set turns into the not-found error below with the
        // name as its argument.
        MrmPackage pkg = repos.findPackageByName(name);
        return (pkg == null) ? null : pkg.getRowid();
    }

    String getNotFoundErrorId()
    {
        return "packageRef.packageNotFound";
    }
}
