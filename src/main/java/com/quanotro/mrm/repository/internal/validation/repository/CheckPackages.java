/*
 * Reports every package column that is still writable when the package's table has its put-enabled
 * indicator false, raising one SIP-MV-12603 error for each such column with the package display
 * name and the column name as parameters. Only user packages are scanned, and a package whose
 * table flag is not false is skipped.
 */
package com.quanotro.mrm.repository.internal.validation.repository;

import com.torsanor.util.BooleanUtil;
import com.quanotro.mrm.repository.api.validation.RepositoryChecklet;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmPackage;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.validation.ValidationError;
import com.quanotro.sif.message.ValidationCheck;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Verify whether tables with colum_put_enbld_ind == false have packages column_put_enabled_ind set to false also
 */
public class CheckPackages extends RepositoryChecklet {

    /**
     * Recorded as the checklet id on each error.
     */
    private static final String CHECKLET_ID = "CheckPackages";
    
    @Override
    public List validate(MrmRepository repository) {
        List errors = new ArrayList();
        MrmPackage mrmPackage;
        MrmColumn mrmColumn;
        for (Iterator tabIt = repository.getUserPackages().iterator(); tabIt.hasNext();) {     
            mrmPackage = (MrmPackage)tabIt.next();
            // Table level put_enbld_ind=0: every package column must be read-only
            if ( BooleanUtil.isFalse(mrmPackage.getTable().getPutEnabledIndicator()) ) { 
                for (Iterator colIt = mrmPackage.getColumns().iterator(); colIt.hasNext();) {     
                    mrmColumn = (MrmColumn)colIt.next();
                    if ( BooleanUtil.isFalse(mrmColumn.getColumn().getReadOnlyIndicator()) ) {
                        // For example, a package on a non-put table with three columns, one of
                        // them not marked read-only, yields a single error for that one column.
                        new ValidationError("SIP-MV-12603", CHECKLET_ID, new Object[] {mrmPackage.getDisplayName(), mrmColumn.getName()}, errors);
                    }
                }
            }
        }      
        return errors;
    }


	/**
	 * Files this checklet with the repository schema checks.
	 */
	public ValidationCheck getCheckSubType() {
		return ValidationCheck.REPOSITORY_SCHEMA_CHECKLETS;
	}
}
