/*
 * Gives a repository table definition a cache of related packages on top of ReposTable. The list
 * stays null until loadRelatedPackages replaces it with query results or addRelatedPackage creates
 * it. hasRelatedPackageInfo therefore reports whether either has happened, and getRelatedPackages
 * hands out a copy so callers cannot change the cache.
 */
package com.torsanor.cmx.server.datalayer.repository.table;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.ReposTableDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.table.QueryCriteriaPackages;
import com.torsanor.cmx.server.datalayer.repository.ReposException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class ReposTableWithPackagesAdapter extends ReposTable implements ReposTableWithPackages
{

    /**
     * List of related packages, cached for this table definition once loaded or added.
     */
    private List /*of ReposPackage*/ relatedPackages;

    public ReposTableWithPackagesAdapter()
    {
        super();
    }

    public ReposTableWithPackagesAdapter(ReposTableDataObject tableData, ConnectionData ds) throws ReposException
    {
        super(tableData, ds);
    }

    public ReposTableWithPackagesAdapter(ReposTableDataObject tableData)
    {
        super(tableData);
    }

    public boolean hasRelatedPackageInfo()
    {
        return relatedPackages != null;
    }

    public List getRelatedPackages()
    {
        if (relatedPackages == null) {return null;}

        return new ArrayList(relatedPackages);  //we don't want to return the original list in case someone messes with it.
    }

    public void loadRelatedPackages(ConnectionData ds) throws ReposException
    {
        // Replaces any packages added earlier with whatever getTables returns for the packages
        // query built from this table's metadata.
        relatedPackages = getTables(ds, new QueryCriteriaPackages(getMetaData()), this);
    }

    public void addRelatedPackage(ReposPackage pkg)
    {
        if (relatedPackages == null)
        { relatedPackages = new ArrayList();}

        // Packages are matched by physical name, so a package whose name is already cached is
        // ignored and the earlier entry is kept.
        for (Iterator iter = relatedPackages.iterator(); iter.hasNext();)
        {
            ReposPackage relatedPackage = (ReposPackage)iter.next();
            if (relatedPackage.getPhysicalName().equals(pkg.getPhysicalName()))
            { return; }
        }

        relatedPackages.add(pkg);
    }

}
