/*
 * Creates a new subject area from an add change and appends it to the repository's subject area
 * list. The data object is built from the change, wrapped in a DSSubjectArea, and given a newly
 * generated row id before it joins the list. The in-memory object therefore already carries its
 * primary key. The row is committed only in apply-to-database mode.
 */
package com.quanotro.mrm.repository.change.ds;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.ReposSubjectAreaDataObject;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.DSSubjectArea;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.ChangeExecution;
import com.quanotro.mrm.repository.change.ExecutionUtil;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Adds the subject area to the in-memory repository on every run, and writes it to the database
 * only in apply-to-database mode.
 */
public class AddSubjectAreaExecution extends ChangeExecution {

    @Override
    public boolean apply(ExecutionContext context, Change change) throws Exception {
        AddSubjectArea c = (AddSubjectArea) change;
        MrmRepository repos = context.getRepository();
        AbstractConnectionData connd = context.getConnectionData();

        ReposSubjectAreaDataObject subjectAreaObject = (ReposSubjectAreaDataObject) ExecutionUtil.createObjectForChange(repos, c);
        DSSubjectArea subjectArea = new DSSubjectArea();
        subjectArea.setDataObject(subjectAreaObject);
        // A new row id is drawn from the connection on every run, including runs that write
        // nothing to the database.
        subjectAreaObject.setPrimaryKey(ChangeUtil.generateNewRowId(connd, 1));
        repos.getSubjectAreas().add(subjectArea);

        if (context.isApplyToDatabase()) {
            context.getDam().commit(subjectAreaObject);
        }
        return true;
    }
}
