package com.quanotro.mrm.repository.change.query;

import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposQuerySqlBulkDelete;
import com.torsanor.cmx.server.datalayer.access.ReposQuerySqlDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.query.QueryCriteriaQueryRowId;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmQuery;
import com.quanotro.mrm.repository.beans.schema.MrmQueryGroup;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.ChangeExecution;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.introspection.Property;
import com.quanotro.mrm.repository.introspection.PropertyUtil;
import com.quanotro.mrm.repository.introspection.QueryDataObjectProxy;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

import java.util.Iterator;

/**
 * Applies the change's properties to a query. A new SQL text replaces all SQL segments, and the
 * packages built on the query are brought in line with it.
 */
public class ModifyQueryExecution extends ChangeExecution {

	public boolean apply(ExecutionContext context, Change change, boolean applyToDatabase) throws Exception {
		ModifyQuery c = (ModifyQuery) change;
		MrmRepository repos = context.getRepository();
		DataAccessManager dam = context.getDam();
		Property[] props = c.getProperties();

		MrmQuery query = repos.findQueryByName(c.getName());
		MrmQueryGroup oldGroup = repos.findQueryGroupById(query.getQuery().getQueryGroupRowId());
		// The proxy shares the query's segment list, so setting sql replaces the segments in place.
		QueryDataObjectProxy proxy = (QueryDataObjectProxy) MrmRepository.getDataObject(query);
		MrmIntrospector.setProperties("Query", proxy, props, repos);

		// A changed group moves the query to the new group's list.
		MrmQueryGroup newGroup = repos.findQueryGroupById(query.getQuery().getQueryGroupRowId());
		if (newGroup != oldGroup) {
			oldGroup.getQueries().remove(query);
			newGroup.getQueries().add(query);
		}

		if (applyToDatabase) {
			dam.commit(query.getQuery());
			if (PropertyUtil.findProperty(props, "sql") != null) {
				// The stored segments are deleted before the new ones are written.
				ReposQuerySqlBulkDelete bulkDelete = (ReposQuerySqlBulkDelete) dam.createDataObjectBulkDelete(
						DataObjectType.QUERY_SQL);
				bulkDelete.setQueryCriteria(new QueryCriteriaQueryRowId(new String[] { query.getRowid() }));
				dam.commitBulkProcess(bulkDelete);
				for (Iterator i = query.getQuerySql().iterator(); i.hasNext();) {
					ReposQuerySqlDataObject sqlObject = (ReposQuerySqlDataObject) i.next();
					sqlObject.setRowId(query.getQuery().getRowId());
					dam.commit(sqlObject);
				}
			}
		}

		QueryUtil.updatePackages(context, query, props);
		return true;
	}
}
