/*
 * Creates a query object from the change, gives it a new row id, and wraps it with its SQL
 * segments in an MrmQuery. That query is added to the group found by the query's group row id.
 * With applyToDatabase the query row is committed, then each SQL segment.
 */
package com.quanotro.mrm.repository.change.query;

import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.ReposQuery2DataObject;
import com.torsanor.cmx.server.datalayer.access.ReposQuerySqlDataObject;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmQuery;
import com.quanotro.mrm.repository.beans.schema.MrmQueryGroup;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.ChangeExecution;
import com.quanotro.mrm.repository.change.ExecutionUtil;
import com.quanotro.mrm.repository.introspection.QueryDataObjectProxy;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

import java.util.Iterator;

/**
 * Adds a query, with its SQL segments, to its query group.
 */
public class AddQueryExecution extends ChangeExecution {

	public boolean apply(ExecutionContext context, Change change, boolean applyToDatabase) throws Exception {
		AddQuery c = (AddQuery) change;
		MrmRepository repos = context.getRepository();
		DataAccessManager dam = context.getDam();

		QueryDataObjectProxy proxy = (QueryDataObjectProxy) ExecutionUtil.createObjectForChange(repos, c);
		ReposQuery2DataObject queryObject = proxy.getQuery();
		queryObject.setPrimaryKey(context.getNewRowid());

		MrmQuery query = new MrmQuery();
		query.setQuery(queryObject);
		query.getQuerySql().addAll(proxy.getQuerySqlSegments());
		// The group must exist; validation has checked the group reference.
		MrmQueryGroup group = repos.findQueryGroupById(queryObject.getQueryGroupRowId());
		// The query joins the group's list in memory whether or not anything is written to the
		// database.
		group.getQueries().add(query);

		if (applyToDatabase) {
			// The query row first, then each SQL segment carrying the query's row id.
			dam.commit(queryObject);
			for (Iterator i = query.getQuerySql().iterator(); i.hasNext();) {
				ReposQuerySqlDataObject sqlObject = (ReposQuerySqlDataObject) i.next();
				// Each segment is stamped with the query's row id only after the query row has
				// been committed, so every stored segment carries the committed query's id.
				sqlObject.setRowId(queryObject.getRowId());
				dam.commit(sqlObject);
			}
		}
		return true;
	}
}
