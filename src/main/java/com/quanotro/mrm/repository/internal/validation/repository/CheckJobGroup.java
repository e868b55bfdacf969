/*
 * Reports job-group items whose table-object rowid does not resolve in the repository. Unlike the
 * hierarchy checklets, validate builds a new list on each call, so results from separate calls are
 * independent. Every item of every job group is looked up with findTableObject, and each
 * unresolved item yields one SIP-MV-12412 error.
 */
package com.quanotro.mrm.repository.internal.validation.repository;

import com.torsanor.cmx.server.datalayer.access.ReposJobGroupItemDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposTableObjectDataObject;
import com.quanotro.mrm.repository.api.validation.RepositoryChecklet;
import com.quanotro.mrm.repository.beans.schema.MrmJobGroup;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.validation.ValidationError;
import com.quanotro.sif.message.ValidationCheck;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CheckJobGroup
        extends RepositoryChecklet {

    public static final String CHECKLET_ID = "CheckJobGroups";

    @SuppressWarnings("unchecked")
    @Override
    public List validate(MrmRepository repository) {
        // Local list, so concurrent or repeated calls do not share results.
        List errors = new ArrayList();

        for (Iterator jobGroupIterator = repository.getJobGroups().iterator(); jobGroupIterator.hasNext();) {
            final MrmJobGroup jobGroup = (MrmJobGroup) jobGroupIterator.next();
            final java.util.Collection<ReposJobGroupItemDataObject> items = jobGroup.getJobGroupItems();

            for (ReposJobGroupItemDataObject j : items) {
                ReposTableObjectDataObject tableObject = repository.findTableObject(j.getRowidTableObject());
                if (tableObject == null) {
                    // Parameters are added in a fixed order: item level as a string, item rowid,
                    // job group name, then the unresolved table-object rowid.
                    ValidationError error = createError(errors, 12412);
                    error.getParameters().add(String.valueOf(j.getLevel()));
                    error.getParameters().add(j.getRowid());
                    error.getParameters().add(jobGroup.getName());
                    error.getParameters().add(j.getRowidTableObject());
                }
            }
        }
        return errors;
    }

    public ValidationCheck getCheckSubType() {
        return ValidationCheck.REPOSITORY_MISCELLANEOUS;
    }

    @SuppressWarnings({
            "unchecked", "rawtypes"
    })
    private ValidationError createError(final List errors, final int id) {
        // Appends to the list passed in rather than to a field, and returns the error so the
        // caller can add parameters.
        ValidationError e = new ValidationError();
        e.setErrorId("SIP-MV-" + id);
        e.setCheckletId(CHECKLET_ID);
        errors.add(e);

        return e;
    }

}
