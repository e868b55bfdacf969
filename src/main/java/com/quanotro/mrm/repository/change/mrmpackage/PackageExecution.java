/*
 * Validates package changes. When the change carries a String packageQueryRowId property,
 * QueryUtil.checkQuery must return non-null for the query it names; in every other case validation
 * passes.
 */
package com.quanotro.mrm.repository.change.mrmpackage;

import com.quanotro.mrm.repository.change.BasicChange;
import com.quanotro.mrm.repository.change.ChangeExecution;
import com.quanotro.mrm.repository.change.ChangeWithProperties;
import com.quanotro.mrm.repository.change.query.QueryUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Validation shared by the package changes: a package query named by the change must exist.
 */
public class PackageExecution extends ChangeExecution
{
    @Override
    public boolean validateObject(ExecutionContext context, BasicChange change, Object proxy) throws Exception
    {
        if (change instanceof ChangeWithProperties)
        {
            Object queryName = ((ChangeWithProperties)change).getProperty("packageQueryRowId");
            // A missing property, or a value of another type, skips the check and the change
            // validates as true.
            if (queryName instanceof String)
            {
                return QueryUtil.checkQuery(context, change.getChangeId(), (String)queryName) != null;
            }
        }
        return true;
    }
}
