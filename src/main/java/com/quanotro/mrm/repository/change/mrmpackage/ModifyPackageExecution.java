/*
 * Applies a modify-package change. It registers the package with a database sync, copies the
 * change's properties onto it and commits the table when asked. If the change carries a
 * packageQueryRowId property, every existing column is removed and a new column is built for each
 * entry returned for the package's query SQL, after which the sync runs. On every call, a
 * put-disabled package then has any writable column turned read-only. The sync runs only on the
 * query-change path.
 */
package com.quanotro.mrm.repository.change.mrmpackage;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.ReposColumnDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposColumnDataObject;
import com.torsanor.util.BooleanUtil;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmPackage;
import com.quanotro.mrm.repository.beans.schema.MrmQuery;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.query.QueryColumnDescriptor;
import com.quanotro.mrm.repository.change.query.QueryUtil;
import com.quanotro.mrm.repository.change.util.DatabaseSync;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

import java.util.Iterator;
import java.util.Map;

public class ModifyPackageExecution extends PackageExecution
{
    public boolean apply(ExecutionContext context, Change change, boolean applyToDatabase)
        throws Exception
    {
        ModifyPackage modifyChange = (ModifyPackage)change;
        MrmRepository repository = context.getRepository();
        AbstractConnectionData connectionData = context.getConnectionData();
        DataAccessManager manager = new DataAccessManager(connectionData);
        MrmPackage mrmPackage = repository.findPackageByName(modifyChange.getName());

        DatabaseSync sync = new DatabaseSync(context);
        // The package is registered with the sync before any property of it is changed.
        sync.toBeModified(mrmPackage);

        // Properties are applied before the rebuild below, which looks the query up from the
        // package afterwards.
        MrmIntrospector.setProperties("Package", mrmPackage, modifyChange.getProperties(), repository);

        if (applyToDatabase)
        {
            manager.commit(mrmPackage.getTable());
        }

        // Any non-null packageQueryRowId triggers the rebuild, even one equal to the current
        // query.
        if (modifyChange.getProperty("packageQueryRowId") != null)
        {
            // The package query changed.  Re-evaluate the columns.
            // Delete All Current Columns/Fetch The Query Results and Add
 
            Iterator delColIt = mrmPackage.getColumns().iterator();

            while (delColIt.hasNext())
            {
                MrmColumn column = (MrmColumn)delColIt.next();

                // Rows are marked deleted and committed only when applying, but the in-memory list
                // is emptied in either case.
                if (applyToDatabase)
                {
                    column.getColumn().markAsDeleted();
                    manager.commit(column.getColumn());
                }

                // Removing through the iterator empties the list without a
                // ConcurrentModificationException.
                delColIt.remove();
            }

            // Get the new query and generate the new columns from the table.

            MrmQuery query = repository.findQueryById(mrmPackage.getQueryId());
            // Columns come from a map keyed by column name, so the map's key order sets the column
            // sequence.
            Map newColumnsMap = QueryUtil.getQueryColumns(context, query.getSqlString());
            Iterator iter = newColumnsMap.keySet().iterator();

            while(iter.hasNext())
            {
                String columnName = (String)iter.next();
                ReposColumnDataObject colDao = new ReposColumnDataAccessObject();
                colDao.setToInitialValues();
                // Each new column gets its own row id from ChangeUtil.generateNewRowId.
                colDao.setPrimaryKey(ChangeUtil.generateNewRowId(connectionData, 1));

                MrmColumn column = new MrmColumn();
                column.setColumn(colDao);

                // The column is added before its fields are filled, and the sequence below depends
                // on that.
                mrmPackage.getColumns().add(column);

                QueryColumnDescriptor descriptor = (QueryColumnDescriptor)newColumnsMap.get(columnName);
                MrmColumn parentColumn = descriptor.getMrmColumn();

                if (parentColumn != null)
                {
                    colDao.setParentColumnRowId(parentColumn.getRowid());
                    
                }

                colDao.setOwningTableRowId(mrmPackage.getId());
                colDao.setOwningTableName(mrmPackage.getName());
                colDao.setDataType(descriptor.getDataType());
                colDao.setDataLength(new Integer(descriptor.getLength()));
                colDao.setDataScale(new Integer(descriptor.getScale()));
                colDao.setDataPrecision(new Integer(descriptor.getPrecision()));
                if (parentColumn != null)
                {
                    colDao.setIsNullable(descriptor.getMrmColumn().getColumn().getIsNullable());
                    colDao.setMultipleValuesIndicator(descriptor.getMrmColumn().getColumn().getMultipleValuesIndicator());
                }
                // The column name is taken from the map key, not from the descriptor.
                colDao.setColumnName(columnName);
                colDao.setDisplayName(descriptor.getDisplayName());
                // The size is read after the add above, so it already counts this column: the
                // first gets 1 and the third gets 3.
                colDao.setSequence(new Integer(mrmPackage.getColumns().size())); // 1 based
                // The read-only indicator is set based on the put-enabled indicator of the owning package object.
                // put-enabled is FALSE -> read-only indicator is TRUE.  put-enabled is TRUE -> read-only is FALSE
                boolean isReadonly = !BooleanUtil.isTrue(mrmPackage.getTable().getPutEnabledIndicator());
                colDao.setReadOnlyIndicator(BooleanUtil.asInteger(isReadonly));
                
                if (parentColumn != null)
                {
                    ReposColumnDataObject parentDao = parentColumn.getColumn();
                    colDao.setSystemIndicator(parentDao.getSystemIndicator());
                    colDao.setTrustIndicator(parentDao.getTrustIndicator());
                    colDao.setMultipleValuesIndicator(parentDao.getMultipleValuesIndicator());
                    // This replaces the system indicator copied two lines up with isSystemColumn
                    // checked against the repository.
                    colDao.setSystemIndicator(BooleanUtil.asInteger(parentColumn.isSystemColumn(repository)));
                    colDao.setExternalUidIndicator(parentDao.getExternalUidIndicator());
                    colDao.setDisplayIndicator(parentDao.getDisplayIndicator());
                    colDao.setDisplayLength(parentDao.getDisplayLength());
                    colDao.setValidationIndicator(parentDao.getValidationIndicator());
                }

				if (applyToDatabase)
                {
                    manager.commit(colDao);
                }
            }

            // The sync runs only after the columns have been rebuilt.
            sync.sync();
        }
        
        // If the package is put-disabled, make sure all columns are readonly.
        if (BooleanUtil.isFalse(mrmPackage.getTable().getPutEnabledIndicator())) {
        	for (MrmColumn col : mrmPackage.getColumns()) {
        		if (BooleanUtil.isFalse(col.getColumn().getReadOnlyIndicator())) {
        			col.getColumn().setReadOnlyIndicator(BooleanUtil.I_TRUE);
                    // This commit is gated on the context flag, while the commits above use the
                    // applyToDatabase argument.
                    if (context.isApplyToDatabase())
                    {
                        manager.commit(col.getColumn());
                    }
        		}
        	}
        }
        
        return true;

    }
}
