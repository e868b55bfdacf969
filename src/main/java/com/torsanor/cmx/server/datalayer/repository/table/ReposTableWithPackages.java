package com.torsanor.cmx.server.datalayer.repository.table;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.ReposException;

import java.util.List;

/**
 * A table that packages are defined on.
 */
public interface ReposTableWithPackages
{
    /**
     * Returns true once the related packages have been loaded or added.
     */
    boolean hasRelatedPackageInfo();

    /**
     * Returns the packages defined on the table.
     */
    List getRelatedPackages();

    void loadRelatedPackages(ConnectionData ds) throws ReposException;

    void addRelatedPackage(ReposPackage pkg);
}
