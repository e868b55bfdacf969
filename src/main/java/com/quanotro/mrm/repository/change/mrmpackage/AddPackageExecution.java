/*
 * Applies an add-package change. It builds a package table whose parent and query come from a
 * named query, registers the table in the repository, derives its columns, adds a primary-key
 * constraint for a put-enabled package, and then creates the physical view. For a custom query,
 * columns are read from the SQL itself. Otherwise they come from query column descriptors, and
 * each descriptor may link to a parent column whose settings are copied. Each piece is committed
 * through the context's data access manager, and only when the context says to apply to the
 * database. A view failure for a custom query is logged and tolerated, while any other sync
 * failure propagates to the caller.
 */
package com.quanotro.mrm.repository.change.mrmpackage;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.ReposColumnDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposColumnDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposKeyConstraintColumnDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposKeyConstraintColumnDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposTableDataObject;
import com.torsanor.cmx.server.datalayer.repository.query.ReposCustomQuery;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.util.BooleanUtil;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmPackage;
import com.quanotro.mrm.repository.beans.schema.MrmPrimaryKey;
import com.quanotro.mrm.repository.beans.schema.MrmQuery;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.change.ChangeToAdd;
import com.quanotro.mrm.repository.change.ExecutionUtil;
import com.quanotro.mrm.repository.change.query.QueryColumnDescriptor;
import com.quanotro.mrm.repository.change.query.QueryUtil;
import com.quanotro.mrm.repository.change.util.BasicTableUtil;
import com.quanotro.mrm.repository.change.util.DatabaseSync;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;
import com.quanotro.mrm.repository.util.UberUtil;

import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Add case of the package executions; apply returns true on every path that does not throw.
 */
public class AddPackageExecution extends PackageExecution
{
    private static Logger g_logger = Logger.getLogger(AddPackageExecution.class);

    /**
     * Commits here are gated on context.isApplyToDatabase(). The table and every column each take
     * a fresh id from context.getNewRowid().
     */
    public boolean apply(ExecutionContext context, Change change, boolean applyToDatabase)
        throws Exception
    {
        AddPackage addChange = (AddPackage)change;

        AbstractConnectionData connd = context.getConnectionData();
        MrmRepository repos = context.getRepository();
        DataAccessManager dam = context.getDam();
        DatabaseSync sync = new DatabaseSync(context);

        // The query is looked up by the value of the packageQueryRowId property, which is passed
        // to findQueryByName.
        MrmQuery query = repos.findQueryByName((String)((ChangeToAdd)change).getProperty("packageQueryRowId"));

        // Create the actual package table object and set its attributes.

        MrmPackage pack = new MrmPackage();
        // Starts from the generic table object built for the change, then overrides the fields
        // below with the package's own settings.
        pack.setTable((ReposTableDataObject)ExecutionUtil.createObjectForChange(repos, addChange));
        pack.getTable().setPrimaryKey(context.getNewRowid());
        pack.getTable().setType(MrmTable.PACKAGE);
        // The package's parent is the query's primary table, and the query's own row id is kept on
        // the package.
        pack.getTable().setParentRowId(query.getPrimaryTableId());
        pack.getTable().setPackageQueryRowId(query.getQuery().getRowId());
        pack.getTable().setAlias(pack.getName());
        pack.getTable().setDisplayIndicator(BooleanUtil.I_TRUE);
        // The fixed tuning values below are set for every new package; none of them is taken from
        // the change.
        pack.getTable().setCompleteStripRatio(60);
        pack.getTable().setParallelDegree(1);
        pack.getTable().setRawDataRetentionLength(null);
        pack.getTable().setMaxElapsedMatchMinutes(20);
        pack.getTable().setDeltaType(null);
        pack.getTable().setMatchParallelDegree(1);
        pack.getTable().setStripCtasDeleteRatio(10);
        pack.getTable().setMatchLessThanIndicator(true);
        pack.getTable().setStripCtasDeleteUpperLimit(40000);
        pack.getTable().setApiLockWait(30);
        pack.getTable().setBatchLockWait(300);

        // The table is registered in the repository before any column is built.
        repos.addTableToRepository(pack);

        // Commit the new table.

        if (context.isApplyToDatabase())
        {
            // The table is committed ahead of the columns, which carry its id as their owning
            // table row id.
            dam.commit(pack.getTable());
        }

        // Create the columns from the query/sql.

        if (query.isCustom())
        {
            if (!UberUtil.safeEqual(connd.getProperty("simulationMode"), new Boolean(true)))
            {
                ReposCustomQuery reposQuery = new ReposCustomQuery();
                reposQuery.setSql(query.getSqlString());
                // The column list is derived from the query's SQL using the connection data.
                reposQuery.loadColumnsFromSQL(connd);

                // For each column, create a new column object, and add it to the package object.

                Iterator columnIterator = reposQuery.getColumns().iterator();

                while (columnIterator.hasNext())
                {
                    ReposColumn reposColumn = (ReposColumn)columnIterator.next();

                    MrmColumn column = new MrmColumn();
                    // Each package column reuses the metadata object from the loaded query column,
                    // then has its key, owner, read-only flag and sequence overwritten.
                    column.setColumn(reposColumn.getMetaData());
                    column.getColumn().setPrimaryKey(context.getNewRowid());
                    column.getColumn().setOwningTableRowId(pack.getId());
                    column.getColumn().setOwningTableName(pack.getName());
                    // Custom-query columns are always read-only, whatever the package's
                    // put-enabled flag says.
                    column.getColumn().setReadOnlyIndicator(1);
                    // The size is read before the add below, so an empty list gives 1 and a list
                    // of two gives 3.
                    column.getColumn().setSequence(new Integer(pack.getColumns().size() + 1)); // 1 based
                    pack.getColumns().add(column);

                    if (context.isApplyToDatabase())
                    {
                        dam.commit(column.getColumn());
                    }
                }
            }
        }
        else
        {
            // Create the column definitions from the query column list.

            List newColumns = QueryUtil.getQueryColumnDescriptors(context, query.getSqlString());
            Iterator iter = newColumns.iterator();

            while(iter.hasNext())
            {
                QueryColumnDescriptor descriptor = (QueryColumnDescriptor)iter.next();

                ReposColumnDataObject colDao = new ReposColumnDataAccessObject();

                // Initial values are set before any field, so the explicit setters below win over
                // them.
                colDao.setToInitialValues();
                colDao.setPrimaryKey(context.getNewRowid());

                MrmColumn column = new MrmColumn();
                column.setColumn(colDao);

                // Find the parent column if we have one, and set the hub column reference.

                MrmColumn parentColumn = descriptor.getMrmColumn();

                // A descriptor with no parent column leaves the parent link, nullability and the
                // copied indicators at their initial values.
                if (parentColumn != null)
                {
                    colDao.setParentColumnRowId(parentColumn.getRowid());
                    colDao.setIsNullable(parentColumn.getColumn().getIsNullable());
                    colDao.setMultipleValuesIndicator(parentColumn.getColumn().getMultipleValuesIndicator());
                    colDao.setValidationIndicator(parentColumn.getColumn().getValidationIndicator());
                    
                    if (BooleanUtil.isTrue(pack.getTable().getPutEnabledIndicator())) {

                    	colDao.setPrimaryKeyIndicator(parentColumn.getColumn().getPrimaryKeyIndicator());
                    }

                }

                colDao.setOwningTableRowId(pack.getId());
                colDao.setOwningTableName(pack.getName());
                colDao.setDataType(descriptor.getDataType());
                colDao.setDataLength(new Integer(descriptor.getLength()));
                colDao.setDataScale(new Integer(descriptor.getScale()));
                colDao.setDataPrecision(new Integer(descriptor.getPrecision()));
                colDao.setColumnName(descriptor.getPhysicalName());
                colDao.setDisplayName(descriptor.getDisplayName());
                // Read before the add below, so here the first column gets 1 and the third gets 3.
                colDao.setSequence(new Integer(pack.getColumns().size() + 1)); // 1 based
                // The read-only indicator is set based on the put-enabled indicator of the owning package object.
                // put-enabled is FALSE -> read-only indicator is TRUE.  put-enabled is TRUE -> read-only is FALSE
                boolean isReadonly = !BooleanUtil.isTrue(pack.getTable().getPutEnabledIndicator());
                // Unlike custom-query columns, these columns follow the package, so a put-enabled
                // package makes them writable.
                colDao.setReadOnlyIndicator(BooleanUtil.asInteger(isReadonly));
                
                if (parentColumn != null)
                {
                	ReposColumnDataObject parentDao = parentColumn.getColumn();
                	colDao.setSystemIndicator(parentDao.getSystemIndicator());
                	colDao.setTrustIndicator(parentDao.getTrustIndicator());
                	
                    colDao.setMultipleValuesIndicator(parentDao.getMultipleValuesIndicator());
                	// This replaces the system indicator copied two lines up with the result of
                	// isSystemColumn evaluated against this package.
                	colDao.setSystemIndicator(BooleanUtil.asInteger(parentColumn.isSystemColumn(pack)));
                	colDao.setExternalUidIndicator(parentDao.getExternalUidIndicator());
                	colDao.setDisplayIndicator(parentDao.getDisplayIndicator());
                	colDao.setDisplayLength(parentDao.getDisplayLength());

                	// Copy the primary key indicator from the parent column, defaulting to 0.
                	if (parentColumn.getColumn().getPrimaryKeyIndicator() == null) {
                	    colDao.setPrimaryKeyIndicator(new Integer(0));
                	} else {
                	    colDao.setPrimaryKeyIndicator(parentColumn.getColumn().getPrimaryKeyIndicator());
                	}
                }

                // The column is added after its sequence was read, so the next descriptor gets the
                // following number.
                pack.getColumns().add(column);

                if (context.isApplyToDatabase())
                {
                    dam.commit(colDao);
                }
            }
        }
		// ONLY create primary key for updateable base object.
        if (BooleanUtil.isTrue(pack.getTable().getPutEnabledIndicator())) {
        	// Create the primary_key constraint.
        	MrmPrimaryKey pk = BasicTableUtil.createPrimaryKey(context, pack);

        	// The constraint is flagged as a system constraint.
        	pk.getKeyConstraint().setSystemIndicator(1);

        	// Only key columns advance this counter. For example, if columns 2 and 4 of five are
        	// key columns, they get constraint sequences 1 and 2.
        	int columnSeq = 1; // 1 based

        	// Add the primary key columns to the constraint.
        	Iterator columnIterator = pack.getColumns().iterator();

        	while (columnIterator.hasNext())
        	{
        		MrmColumn mrmColumn = (MrmColumn)columnIterator.next();
        		// If it is a PK Column
        		if (BooleanUtil.isTrue(mrmColumn.getColumn().getPrimaryKeyIndicator()))
        		{
        			ReposKeyConstraintColumnDataObject keyColumn = new ReposKeyConstraintColumnDataAccessObject();

        			keyColumn.setColumnSequence(columnSeq++);
        			keyColumn.setConstraintColumnRowId(mrmColumn.getRowid());
        			// Every key column takes the constraint's row id rather than a new one.
        			keyColumn.setRowId(pk.getRowid());

        			pk.getKeyConstraintColumns().add(keyColumn);
        		}
        	}

        	// The description is set once all key columns have been collected.
        	BasicTableUtil.setConstraintDescription(pk, repos, pack);
        	if (context.isApplyToDatabase())
        	{
        		// The constraint row is committed before its column rows.
        		dam.commit(pk.getKeyConstraint());
        		dam.commit(pk.getKeyConstraintColumns());
        	}
        }
        
        // For a custom query, a failure to create the view is only logged.

        if (query.isCustom())
        {
            try
            {
                sync.toBeAdded(pack);
                sync.sync();
            }
            catch (Exception x)
            {
                // The exception is swallowed, so apply still returns true and the package stays
                // registered and committed.
                g_logger.warn("view for custom package " + pack.getName() + " cannot be created", x);
            }
        }
        else
        {
            // Now create the physical view.
            sync.toBeAdded(pack);
            // Here a failing sync throws out of apply after the table and columns have already
            // been committed.
            sync.sync();
        }

        return true;
    }
}
