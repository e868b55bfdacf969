/*
 * Validates and applies a change to a single package column. validate checks that the package
 * exists and that the column exists, unless the package's query is custom. It then tries the new
 * properties on a clone, or on a fresh column from createColumn, so the stored column is left
 * alone. apply sets the properties on the existing column, or, when no column has that name,
 * builds a new one with a new row id and the next sequence and appends it. createColumn supplies
 * the starting fields for both methods.
 */
package com.quanotro.mrm.repository.change.mrmpackage;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.ReposColumnDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposColumnDataObject;
import com.torsanor.util.BooleanUtil;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.changes.ChangeError;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmPackage;
import com.quanotro.mrm.repository.beans.schema.MrmQuery;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.ChangeExecution;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;
import com.quanotro.mrm.repository.util.UberUtil;

public class ModifyPackageColumnExecution extends ChangeExecution
{
    public boolean apply(ExecutionContext context, Change change, boolean applyToDatabase)
        throws Exception
    {
        ModifyPackageColumn modifyChange = (ModifyPackageColumn)change;
        MrmRepository repository = context.getRepository();
        AbstractConnectionData connd = context.getConnectionData();
        DataAccessManager manager = new DataAccessManager(connd);
        // apply relies on validate having found the package; it does not check for null again
        // here.
        MrmPackage mrmPackage = repository.findPackageByName(modifyChange.getPackageName());

        MrmColumn column = mrmPackage.findColumnByName(modifyChange.getColumnName());

        if (column != null)
        {
            MrmIntrospector.setProperties("packageColumn", column, modifyChange.getProperties(),
                                          repository);
        }
        else
        {
            // Create a new column and set its properties.

            ReposColumnDataObject columnObj = createColumn(mrmPackage, modifyChange);

            column = new MrmColumn();
            column.setColumn(columnObj);

            MrmIntrospector.setProperties("packageColumn", column, modifyChange.getProperties(),
                                          repository);
            // Row id and sequence are set after setProperties, so no property in the change can
            // override them.
            column.getColumn().setPrimaryKey(ChangeUtil.generateNewRowId(connd, 1));
            // The size is read before the add below, so a package with three columns gives the new
            // column sequence 4.
            column.getColumn().setSequence(mrmPackage.getColumns().size() + 1); // 1 based
            
            // The display name falls back to the column's name when the change gave none.
            if (column.getColumn().getDisplayName() == null)
            {
            	// set display name the same as physical name
            	column.getColumn().setDisplayName(column.getName());
            }
			
            mrmPackage.getColumns().add(column);
        }

        if (applyToDatabase)
        {
            // Only this one column is committed; the package table itself is not.
            manager.commit(column.getColumn());
        }

        return true;
    }

    /**
     * Returns false for a missing package or column, recording a level 3 error for each. It also
     * returns false when a custom-query column would become writable.
     */
    public boolean validate(ExecutionContext context, Change change)
        throws Exception
    {
        ModifyPackageColumn modifyChange = (ModifyPackageColumn)change;
        MrmRepository repository = context.getRepository();
        MrmPackage mrmPackage = repository.findPackageByName(modifyChange.getPackageName());

        // Make sure the package exists.

        if (mrmPackage == null)
        {
            ChangeError error = new ChangeError();
            error.setErrorId("modifyPackage.packageNotFound");
            error.setLevel(3);
            error.getParameters().add(modifyChange.getPackageName());
            context.getErrors().add(error);

            return false;
        }

        // For a custom-query package the column need not exist; a new one is built for validation.
        // Otherwise we're going to look for its existence to modify it.

        ReposColumnDataObject clonedColumnObj = null;

        // The query is found through the package's query id. A custom query drops the rule that
        // the column must already exist.
        MrmQuery query = repository.findQueryById(mrmPackage.getQueryId());
        boolean requireColumnExistence = true;

        if (query.isCustom())
        {
            requireColumnExistence = false;
        }

        if (requireColumnExistence)
        {
            // Make sure the column already exists.

            MrmColumn col = mrmPackage.findColumnByName(modifyChange.getColumnName());

            if (col == null)
            {
                ChangeError error = new ChangeError();
                error.setErrorId("modifyPackageColumn.columnNotFound");
                error.setLevel(3);
                error.getParameters().add(modifyChange.getColumnName());
                context.getErrors().add(error);

                return false;
            }

            // Clone the column and set the properties of it.

            clonedColumnObj = (ReposColumnDataObject)UberUtil.clone(col.getColumn());
        }
        else
        {
            // In the custom case a fresh column from createColumn is always used, read-only by
            // default, even when a column of that name exists.
            clonedColumnObj = createColumn(mrmPackage, modifyChange);
        }

        // Set the properties into the cloned column object so that the column in memory does not get modified.

        MrmIntrospector.setProperties("packageColumn", clonedColumnObj, modifyChange.getProperties(),
                                      repository);

		// if query is custom, read only indicator should not be modified.
        if (query.isCustom() && !BooleanUtil.isTrue(clonedColumnObj.getReadOnlyIndicator()))
        {
            // This error comes from context.createError with level 2, unlike the level 3 errors
            // above.
            ChangeError error = context.createError("modifyPackageColumn.columnCantBeMutable");
            error.setLevel(2);
            error.getParameters().add(modifyChange.getColumnName());
            return false;
        }
        
        return true;
    }

    /**
     * Builds an unsaved column owned by the package, with the change's column name, type CHAR,
     * length -1 and read-only set. It has no row id or sequence; apply assigns those.
     */
    ReposColumnDataObject createColumn(MrmPackage pkg, ModifyPackageColumn mpc)
        throws DataAccessException
    {
        ReposColumnDataObject columnObj;
        columnObj = new ReposColumnDataAccessObject();
        columnObj.setColumnName(mpc.getColumnName());
        columnObj.setOwningTableRowId(pkg.getId());
        columnObj.setOwningTableName(pkg.getName());
        columnObj.setDataType("CHAR");
        columnObj.setDataLength(-1);
        columnObj.setReadOnlyIndicator(1);
        return columnObj;
    }
}
