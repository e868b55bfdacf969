package com.quanotro.mrm.repository.change.mrmpackage;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.util.BooleanUtil;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmPackage;
import com.quanotro.mrm.repository.beans.schema.MrmQuery;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.change.query.QueryUtil;
import com.quanotro.mrm.repository.change.util.CreateTable;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Helpers for packages.
 */
public class PackageUtil
{
    /**
     * Creates a package over the query: its parent is the query's primary table and its columns
     * come from the query's select list. With applyToDatabase the package rows are committed and
     * the view is created; otherwise only the in-memory repository changes.
     */
    public static MrmPackage createPackage(ExecutionContext context, String name, String displayName,
            String description, MrmQuery query, boolean putEnabled, boolean applyToDatabase)
        throws DataAccessException, ReposException
    {
        MrmRepository repos = context.getRepository();
        MrmTable parentTable = repos.findTableById(query.getPrimaryTableId());

        MrmPackage pack = (MrmPackage) CreateTable.createTable(context, 8, name, displayName, parentTable,
                description, QueryUtil.getQueryColumnDescriptors(context, query.getSqlString()), false);
        pack.getTable().setPackageQueryRowId(query.getQuery().getRowId());
        pack.getTable().setPutEnabledIndicator(BooleanUtil.asInteger(putEnabled));
        // Package columns are read-only unless the package is put-enabled.
        for (MrmColumn i : pack.getColumns())
        {
            i.getColumn().setReadOnlyIndicator(
                    BooleanUtil.asInteger(!putEnabled));
        }

        if (applyToDatabase)
        {
            context.getDam().commit(pack.getTable());
            for (MrmColumn i : pack.getColumns())
            {
                context.getDam().commit(i.getColumn());
            }
            CreateTable.createPhysicalView(context, pack);
        }
        return pack;
    }
}
