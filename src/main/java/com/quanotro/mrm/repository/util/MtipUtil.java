/*
 * Builds dialect-specific SQL SELECT text that lists base-object records eligible for matching,
 * together with their match-column values, and compares two such SQL strings. getRootMtipSql
 * covers only the root path component, while getMtipSql first walks parent links up from a given
 * path component to the root and then the private overload adds one join per deeper component.
 * Both build a SelectStatement bean, add the same hub-state, consolidation and exclude-from-match
 * restrictions, turn each path-component filter into an IN or NOT IN condition, and render the
 * result with a QueryBuilder whose adapter is chosen by the repository's database type. Match
 * columns are rendered by getMatchColumnForQuery, which returns null for a column whose data type
 * cannot be resolved; both builders then return null for the whole query.
 */
package com.quanotro.mrm.repository.util;

import com.torsanor.cmx.server.datalayer.access.ReposKeyConstraintColumnDataAccessObject;
import com.torsanor.cmx.server.datalayer.repository.match.ValueUtil;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.database.DatabaseType;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmForeignKey;
import com.quanotro.mrm.repository.beans.schema.MrmMatchColumn;
import com.quanotro.mrm.repository.beans.schema.MrmMatchColumnSourceColumn;
import com.quanotro.mrm.repository.beans.schema.MrmMatchPathComponent;
import com.quanotro.mrm.repository.beans.schema.MrmMatchPathComponentFilter;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.internal.validation.MrmDataType;
import com.quanotro.sql.beans.BooleanCondition;
import com.quanotro.sql.beans.CastFunction;
import com.quanotro.sql.beans.ColumnReference;
import com.quanotro.sql.beans.Comparison;
import com.quanotro.sql.beans.ConcatenatedString;
import com.quanotro.sql.beans.ConcatenatedStringItem;
import com.quanotro.sql.beans.Condition;
import com.quanotro.sql.beans.Function;
import com.quanotro.sql.beans.FunctionParameter;
import com.quanotro.sql.beans.GroupedCondition;
import com.quanotro.sql.beans.InList;
import com.quanotro.sql.beans.Join;
import com.quanotro.sql.beans.Literal;
import com.quanotro.sql.beans.SelectColumn;
import com.quanotro.sql.beans.SelectStatement;
import com.quanotro.sql.beans.Table;
import com.quanotro.sql.beans.Value;
import com.quanotro.sql.builder.Db2QueryBuilderAdapter;
import com.quanotro.sql.builder.DefaultQueryBuilderAdapter;
import com.quanotro.sql.builder.OracleQueryBuilderAdapter;
import com.quanotro.sql.builder.QueryBuilder;
import com.quanotro.sql.builder.QueryBuilderAdapter;
import com.quanotro.sql.builder.QueryBuilderTextOutput;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

/**
 * Holds only static methods; the nested comparators are the only parts that keep state, and they
 * give match columns, source columns and filter conditions a fixed order.
 */
public class MtipUtil {
	
	/**
	 * Produces the query for the root level only: the base object aliased as BO, its match columns
	 * that belong to no path component, and the root component's filters, with no joins. Returns
	 * null as soon as one match column cannot be rendered.
	 */
	public static String getRootMtipSql(MrmRepository repos, MrmBaseObject bo) {
		DatabaseType databaseType = repos.getDatabaseType();
		
		SelectStatement statement=new SelectStatement();
		
		Table queryTable=new Table(bo.getName());
		queryTable.setAlias("BO");
		statement.getTables().add(queryTable);
		
		// Result column order is ROWID_OBJECT, CONSOLIDATION_IND, then the match columns by
		// sequence, the same leading order the full path query uses.
		statement.getColumns().add(new SelectColumn(new ColumnReference("BO","ROWID_OBJECT")));
		
		// add consolidation indicator
		statement.getColumns().add(new SelectColumn(new ColumnReference("BO","CONSOLIDATION_IND")));
		
		// Works on a copy so sorting by match-column sequence does not reorder the list held by
		// the base object.
		List matchColumns = new ArrayList(bo.getMatchColumns());
		Collections.sort(matchColumns,new MatchColumnComparator());
		for (Iterator it = matchColumns.iterator(); it.hasNext();) {
			MrmMatchColumn matchColumn = (MrmMatchColumn)it.next();
			// Match columns tied to a path component belong to joined tables and are left out
			// here.
			if (matchColumn.getPathComponentId() == null) {
				SelectColumn sc=getMatchColumnForQuery(repos, matchColumn, bo, "BO");
				if (sc==null) return null;
				statement.getColumns().add(sc);
			}
		}
		
		
		// restrict by hub state indicator
		if (BooleanUtil.isTrue(bo.getTable().getMatchPendingIndicator())) {
			// when the match pending indicator is on, hub state 0 is accepted as well as 1
			ArrayList statusList=new ArrayList();
			// Both literals go into a single IN list, so the condition reads as HUB_STATE_IND IN
			// (1, 0).
			statusList.add(new Literal(1L));
			statusList.add(new Literal(0L));
			InList statusInList=new InList(statusList);
			statusInList.setValue(new Value(new ColumnReference("BO","HUB_STATE_IND")));
			
			statement.setCondition(statusInList);
		} else {
			statement.setCondition((new Comparison(new Value(new ColumnReference("BO","HUB_STATE_IND")), new Value(new Literal(1L)),Comparison.EQUAL_OPERATOR)));
		}
		
		// skip records with a consolidation indicator of 9
		Comparison consolidationIndexComparison = new Comparison(new Value(new ColumnReference("BO","CONSOLIDATION_IND")), new Value(new Literal(9L)),Comparison.NOT_EQUAL_OPERATOR);
		// Each added restriction wraps the current condition as the left operand, building a
		// left-nested chain such as ((hub AND consolidation) AND exclude).
		BooleanCondition andConsolidation = new BooleanCondition(BooleanCondition.AND_OPERATOR,statement.getCondition(),consolidationIndexComparison);
		statement.setCondition(andConsolidation);
		
		// The exclude restriction is added only when the base object actually has an
		// EXCLUDE_FROM_MATCH column, so the SQL never references a missing column.
		MrmColumn excludeColumn = bo.findColumnByName("EXCLUDE_FROM_MATCH");
		if (excludeColumn != null) {
			Comparison excludeColumnComparison = new Comparison(new Value(new ColumnReference("BO","EXCLUDE_FROM_MATCH")), new Value(new Literal(0L)), Comparison.EQUAL_OPERATOR);
    		BooleanCondition andExclude = new BooleanCondition(BooleanCondition.AND_OPERATOR,statement.getCondition(),excludeColumnComparison);
    		statement.setCondition(andExclude);
		}
		
		// The root is the component without a parent; if several have none, the last one seen
		// wins, and with none no filters are applied.
		MrmMatchPathComponent rootPathComponent = null;
		for (Iterator it = bo.getMatchPathComponents().iterator(); it.hasNext();) {
			MrmMatchPathComponent pathComponent = (MrmMatchPathComponent)it.next();
			if (pathComponent.getParentPathComponentId() == null)
				rootPathComponent = pathComponent;
		}
		
		// The set orders filter conditions by their rendered SQL text, so equal filter sets give
		// identical SQL whatever order they are stored in, and two filters rendering the same text
		// collapse into one.
		TreeSet filterConditionsSet = new TreeSet(new FilterComparator(databaseType));
		if (rootPathComponent != null) {
			List filters = rootPathComponent.getFilters();
            Condition condition;
            
			for (int j = 0; j<filters.size(); j++) {
				MrmMatchPathComponentFilter filter = (MrmMatchPathComponentFilter)filters.get(j);
				MrmColumn column = repos.findColumnById(filter.getColumnId());
				// Every parsed value becomes a string literal, so a filter with values A and B
				// yields COLUMN IN ('A', 'B').
				String[] values = ValueUtil.parseValue(filter.getValue());
				List list = new ArrayList();
				for (int k=0; k<values.length;k++) {
					list.add(new Literal(values[k]));
				}
				InList inList = new InList(list);
				inList.setValue(new Value(new ColumnReference("BO",column.getName())));
				inList.setNotIn(filter.isNotIn());
				
				// SQL NOT IN is never true for a NULL column value, so an OR ... IS NULL is added
				// and grouped in parentheses so the OR does not bind loosely with the surrounding
				// ANDs.
				if (filter.isNotIn()) {
					// let null values pass the NOT IN filter as well
					Comparison nullComparison = new Comparison(new Value(new ColumnReference("BO",column.getName())), new Value(new Literal()), Comparison.IS_OPERATOR);
					BooleanCondition orCondition = new BooleanCondition(BooleanCondition.OR_OPERATOR, inList, nullComparison);

                    condition = new GroupedCondition(orCondition);
				} else {
				    condition = inList;
                }
                
                filterConditionsSet.add(condition);
			}
		}
		
        // Filters are ANDed onto the WHERE condition in the set's sorted order, after the fixed
        // restrictions.
        for (Iterator it = filterConditionsSet.iterator(); it.hasNext();) {
            Condition filterCondition = (Condition) it.next();
            BooleanCondition and = new BooleanCondition(BooleanCondition.AND_OPERATOR, statement.getCondition(), filterCondition);
            statement.setCondition(and);
        }
		
		// The adapter chosen here must match the one FilterComparator uses, or filter ordering
		// would follow a different rendering from the final SQL.
		QueryBuilderAdapter adapter = null;
		if (databaseType.isSameDatabase(DatabaseType.ORACLE)) {
			adapter = new OracleQueryBuilderAdapter();
		} else if (databaseType.isSameDatabase(DatabaseType.DB2)) {
			adapter = new Db2QueryBuilderAdapter();
		}
		else {
			adapter = new DefaultQueryBuilderAdapter();
		}
		
		QueryBuilder builder = new QueryBuilder(adapter);
		
		return builder.buildQuery(statement);
	}
	
	
	/**
	 * Builds the path from the given component up to the root and delegates to the private
	 * overload with all of the base object's match columns.
	 */
	public static String getMtipSql(MrmRepository repos, MrmBaseObject bo, MrmMatchPathComponent pathComponent) {
		// get the path list
		ArrayList path = new ArrayList();
		MrmMatchPathComponent currentComponent=pathComponent;
		// Follows parent ids until a component has none, so the list ends with the root; for a
		// chain root, address and phone, starting at phone gives phone, address, root.
		while (true) {
			path.add(currentComponent);
			String parentId=currentComponent.getParentPathComponentId();
			if (parentId==null) break; 
			
			currentComponent = repos.findMatchPathComponentById(parentId);			
		}
		
		// After reversal the root is at index 0 and each later entry's parent is the entry before
		// it, which the join loop below relies on.
		Collections.reverse(path);
		
		// default mtip
		String sql = getMtipSql(repos, bo, bo.getMatchColumns(),path);
		
		return sql;
	}
	
	/**
	 * Builds the full query for a root-first path: the same WHERE restrictions as the root query,
	 * then one join per non-root component with its own restrictions and filters in the join
	 * condition.
	 */
	private static String getMtipSql(MrmRepository repos, MrmBaseObject bo,List<MrmMatchColumn> matchColumns,List path) {
		// Copies the list before sorting so the caller's list is left unchanged.
		matchColumns = new ArrayList(matchColumns);
		Collections.sort(matchColumns,new MatchColumnComparator());
		
		DatabaseType databaseType = repos.getDatabaseType();
		
		// The root is searched for among the path entries; the join loop dereferences it, so a
		// path whose later entries have parents needs a root present.
		List components=path;
		MrmMatchPathComponent rootPathComponent = null;
		for (Iterator it = components.iterator(); it.hasNext();) {
			MrmMatchPathComponent pathComponent = (MrmMatchPathComponent)it.next();
			if (pathComponent.getParentPathComponentId() == null)
				rootPathComponent = pathComponent;
		}
		
		
		// first, build query
		SelectStatement statement=new SelectStatement();
		
		// table
		Table queryTable=new Table(bo.getName());
		queryTable.setAlias("BO");
		statement.getTables().add(queryTable);
		
		statement.getColumns().add(new SelectColumn(new ColumnReference("BO","ROWID_OBJECT")));
		
		// add consolidation indicator
		statement.getColumns().add(new SelectColumn(new ColumnReference("BO","CONSOLIDATION_IND")));
		
		
		// restrict by hub state indicator
		if (BooleanUtil.isTrue(bo.getTable().getMatchPendingIndicator())) {
			// when the match pending indicator is on, hub state 0 is accepted as well as 1
			ArrayList statusList=new ArrayList();
			statusList.add(new Literal(1L));
			statusList.add(new Literal(0L));
			InList statusInList=new InList(statusList);
			statusInList.setValue(new Value(new ColumnReference("BO","HUB_STATE_IND")));
			
			statement.setCondition(statusInList);
		} else {		
			statement.setCondition((new Comparison(new Value(new ColumnReference("BO","HUB_STATE_IND")), new Value(new Literal(1L)),Comparison.EQUAL_OPERATOR)));
		}
		
		// skip records with a consolidation indicator of 9
		Comparison consolidationIndexComparison = new Comparison(new Value(new ColumnReference("BO","CONSOLIDATION_IND")), new Value(new Literal(9L)),Comparison.NOT_EQUAL_OPERATOR);
		BooleanCondition andConsolidation = new BooleanCondition(BooleanCondition.AND_OPERATOR,statement.getCondition(),consolidationIndexComparison);
		statement.setCondition(andConsolidation);
		
		// Restrict by Exclude from match indicator
		MrmColumn excludeColumn = bo.findColumnByName("EXCLUDE_FROM_MATCH");
		if (excludeColumn != null) {
			Comparison excludeColumnComparison = new Comparison(new Value(new ColumnReference("BO","EXCLUDE_FROM_MATCH")), new Value(new Literal(0L)), Comparison.EQUAL_OPERATOR);
    		BooleanCondition andExclude = new BooleanCondition(BooleanCondition.AND_OPERATOR,statement.getCondition(),excludeColumnComparison);
    		statement.setCondition(andExclude);
		}
		
		// Filled with the root filters first; the set is cleared and reused for each joined
		// component further down.
		TreeSet filterConditionsSet = new TreeSet(new FilterComparator(databaseType));
		if (rootPathComponent != null) {
			List filters = rootPathComponent.getFilters();
			Condition condition;
			for (int j = 0; j<filters.size(); j++) {
				MrmMatchPathComponentFilter filter = (MrmMatchPathComponentFilter)filters.get(j);
				MrmColumn column = repos.findColumnById(filter.getColumnId());
				String[] values = ValueUtil.parseValue(filter.getValue());
				List list = new ArrayList();
				for (int k=0; k<values.length;k++) {
					list.add(new Literal(values[k]));
				}
				InList inList = new InList(list);
				inList.setValue(new Value(new ColumnReference("BO",column.getName())));
				inList.setNotIn(filter.isNotIn());
				
				if (filter.isNotIn()) {
					// let null values pass the NOT IN filter as well
					Comparison nullComparison = new Comparison(new Value(new ColumnReference("BO",column.getName())), new Value(new Literal()), Comparison.IS_OPERATOR);
					BooleanCondition orCondition = new BooleanCondition(BooleanCondition.OR_OPERATOR, inList, nullComparison);
					
					condition = new GroupedCondition(orCondition);
				} else {
                  condition = inList;
				}
				filterConditionsSet.add(condition);
			}
		}
		
        for (Iterator it = filterConditionsSet.iterator(); it.hasNext();) {
            Condition filterCondition = (Condition) it.next();
            BooleanCondition and = new BooleanCondition(BooleanCondition.AND_OPERATOR, statement.getCondition(), filterCondition);
            statement.setCondition(and);
        }
		
		// Root-level match columns come before any joined component's columns in the result.
		for (int j = 0; j<matchColumns.size(); j++) {
			MrmMatchColumn matchColumn=matchColumns.get(j);
			if (matchColumn.getPathComponentId() == null) {
				SelectColumn sc=getMatchColumnForQuery(repos,matchColumn,bo,"BO");
				if (sc==null) return null;
				statement.getColumns().add(sc);
			}
		}
		
		// Starts at 1 because index 0 is the root, which is the BO table itself and needs no join.
		for (int i = 1; i<components.size(); i++) {
			MrmMatchPathComponent component = (MrmMatchPathComponent)components.get(i);
			if (component.getParentPathComponentId() != null) {
				String componentName=component.getName();
				
				SelectColumn componentRowidObjectColumn = new SelectColumn(new ColumnReference(componentName,"ROWID_OBJECT"));
				// Takes the component name from its sixth character on, so a component named
				// ABCDEADDR yields the alias ROWID_ADDR; the name needs at least five characters.
				componentRowidObjectColumn.setAlias("ROWID_" + componentName.substring(5,componentName.length()));
				statement.getColumns().add(componentRowidObjectColumn);
				
				// look for keys
				MrmForeignKey fk = repos.findForeignKeyById(component.getForeignKeyId());
				// True when the foreign key's parent table is the component's parent table,
				// meaning the join walks from parent down to the child table that holds the
				// constraint.
				boolean isParentToChildJoin=fk.getParentTableRowId().equals(component.getParentTableId());
				
				MrmTable sourceTable = null;
				List parentColumns = null;
				List keyColumns = null;
				
				// Parent to child: the joined table is the constraint table, the previous alias
				// supplies the parent columns and the joined table supplies the constraint
				// columns.
				if (isParentToChildJoin) {
					sourceTable=repos.findTableById(fk.getConstraintTableRowId());
					parentColumns=getParentColumns(repos, fk);
					keyColumns = getKeyColumns(repos, fk);
				} else {
					// Child to parent: the roles swap, so the previous alias supplies the
					// constraint columns and the joined table is the foreign key's parent table.
					sourceTable=repos.findTableById(fk.getParentTableRowId());
					parentColumns=getKeyColumns(repos, fk);
					keyColumns = getParentColumns(repos, fk);
				}
				
				// add match columns
				for (int j = 0; j<matchColumns.size(); j++) {
					MrmMatchColumn matchColumn=matchColumns.get(j);
					String componentId = matchColumn.getPathComponentId();

					// The stored component id is trimmed before comparison, so trailing padding on
					// it still matches.
					if (componentId != null && componentId.trim().equals(component.getId())) {
						SelectColumn sc=getMatchColumnForQuery(repos, matchColumn, sourceTable, component.getName());
						if (sc==null) return null;
						statement.getColumns().add(sc);
					}
				}
	
				// generate join
				Join join = null;
				// With check-for-missing-children set, a left outer join keeps base-object rows
				// that have no matching row in this table, returning nulls for its columns.
				int type = Join.INNER_JOIN;
				if (component.isCheckForMissingChildren()) {
					type = Join.LEFT_OUTER_JOIN;
				}

				Table componentTable=new Table(sourceTable.getName());
				componentTable.setAlias(component.getName());
				
				join = new Join(componentTable,type);
				
				// Pairs columns by index; getParentColumns and getKeyColumns both follow the order
				// of fk.getKeyConstraintColumns(), which keeps each pair aligned.
				for (int j = 0; j<fk.getKeyConstraintColumns().size(); j++) {
					MrmColumn parentColumn = (MrmColumn)parentColumns.get(j);
					MrmColumn keyColumn = (MrmColumn)keyColumns.get(j);
	
					Comparison comparison = null;
					// Components directly under the root join to the BO alias; deeper ones join to
					// the previous path entry, which is their parent because the path is a single
					// chain.
					if (component.getParentPathComponentId().equals(rootPathComponent.getId())) {
						comparison = new Comparison(new Value(new ColumnReference("BO",parentColumn.getName())),new Value(new ColumnReference(component.getName(),keyColumn.getName())), Comparison.EQUAL_OPERATOR);
					} else {
						MrmMatchPathComponent previousComponent = (MrmMatchPathComponent)components.get(i-1);
						comparison = new Comparison(new Value(new ColumnReference(previousComponent.getName(),parentColumn.getName())),new Value(new ColumnReference(component.getName(),keyColumn.getName())), Comparison.EQUAL_OPERATOR);
					}
					
					// The first pair sets the join condition and later pairs are ANDed on, so a
					// two-column key gives (A = X) AND (B = Y).
					if (j==0) {
						join.setCondition(comparison);
					} else {
						BooleanCondition and = new BooleanCondition(BooleanCondition.AND_OPERATOR,join.getCondition(),comparison);
						join.setCondition(and);
					}
				}
	
				// add the hub state, consolidation indicator and exclude from match
				// conditions for the join table as well
				
				// restrict by hub state indicator
				if (BooleanUtil.isTrue(bo.getTable().getMatchPendingIndicator())) {
					// when the match pending indicator is on, hub state 0 is accepted as well as 1
					ArrayList statusList=new ArrayList();
					// Uses the base object's match-pending setting rather than the joined table's,
					// so both sides of the join accept the same hub states.
					statusList.add(new Literal(1L));
					statusList.add(new Literal(0L));
					InList statusInList=new InList(statusList);
					statusInList.setValue(new Value(new ColumnReference(component.getName(),"HUB_STATE_IND")));
					
					BooleanCondition and = new BooleanCondition(BooleanCondition.AND_OPERATOR, join.getCondition(),statusInList);
					
					join.setCondition(and);
				} else {		
					Comparison activeComparison = new Comparison(new Value(new ColumnReference(component.getName(),"HUB_STATE_IND")),new Value(new Literal(1L)),Comparison.EQUAL_OPERATOR);
					BooleanCondition and = new BooleanCondition(BooleanCondition.AND_OPERATOR,join.getCondition(),activeComparison);
					join.setCondition(and);
				}
				
				// The consolidation indicator is checked only when the joined table is a base
				// object; other table types get no CONSOLIDATION_IND condition.
				if (sourceTable.getTableType() == MrmTable.BASE_OBJECT) {
					// skip records with a consolidation indicator of 9
					Comparison joinConsolidationIndexComparison = new Comparison(new Value(new ColumnReference(component.getName(),"CONSOLIDATION_IND")), new Value(new Literal(9L)), Comparison.NOT_EQUAL_OPERATOR);
					BooleanCondition andJoinConsolidation = new BooleanCondition(BooleanCondition.AND_OPERATOR, join.getCondition(), joinConsolidationIndexComparison);
					join.setCondition(andJoinConsolidation);
					
				}
				// The exclude flag is looked up on the joined table, and the restriction is added
				// only if that table has the column.
				excludeColumn = sourceTable.findColumnByName("EXCLUDE_FROM_MATCH");
				if (excludeColumn != null) {
					Comparison comparison = new Comparison(new Value(new ColumnReference(component.getName(),"EXCLUDE_FROM_MATCH")), new Value(new Literal(0L)), Comparison.EQUAL_OPERATOR);
		    		BooleanCondition and = new BooleanCondition(BooleanCondition.AND_OPERATOR,join.getCondition(),comparison);
		    		join.setCondition(and);
				}
				
				List filters = component.getFilters();
				Condition condition;
				// Clearing drops the root filters already applied to the WHERE clause, so only
				// this component's filters reach this join.
				filterConditionsSet.clear();
				for (int j = 0; j<filters.size(); j++) {
					MrmMatchPathComponentFilter filter = (MrmMatchPathComponentFilter)filters.get(j);
					MrmColumn column = repos.findColumnById(filter.getColumnId());
					String[] values = ValueUtil.parseValue(filter.getValue());
					List list = new ArrayList();
					for (int k=0; k<values.length;k++) {
						list.add(new Literal(values[k]));
					}
					InList inList = new InList(list);
					// These filters go into the join condition, not the WHERE clause, so for a
					// left outer join they limit which child rows match instead of removing
					// base-object rows.
					inList.setValue(new Value(new ColumnReference(component.getName(),column.getName())));
					inList.setNotIn(filter.isNotIn());

					if (filter.isNotIn()) {
						// let null values pass the NOT IN filter as well
						Comparison nullComparison = new Comparison(new Value(new ColumnReference(component.getName(),column.getName())), new Value(new Literal()), Comparison.IS_OPERATOR);
						BooleanCondition orCondition = new BooleanCondition(BooleanCondition.OR_OPERATOR, inList, nullComparison);
						
						condition = new GroupedCondition(orCondition);
					} else {
                      condition = inList;
					}
					filterConditionsSet.add(condition);
				}
				
	            for (Iterator it = filterConditionsSet.iterator(); it.hasNext();) {
	                Condition filterCondition = (Condition) it.next();
	                BooleanCondition and = new BooleanCondition(BooleanCondition.AND_OPERATOR, join.getCondition(), filterCondition);
	                join.setCondition(and);
	            }
				// Joins are appended in path order, so each join refers only to aliases introduced
				// earlier.
				statement.getJoins().add(join);
				
			} // end if
			
		} // end for (int i = 1; i<components.size(); i++)
		

		// Same dialect selection as in getRootMtipSql and FilterComparator.
		QueryBuilderAdapter adapter = null;
		if (databaseType.isSameDatabase(DatabaseType.ORACLE)) {
			adapter = new OracleQueryBuilderAdapter();
		} else if (databaseType.isSameDatabase(DatabaseType.DB2)) {
			adapter = new Db2QueryBuilderAdapter();
		}
		else {
			adapter = new DefaultQueryBuilderAdapter();
		}
		
		QueryBuilder builder = new QueryBuilder(adapter);
		
		return builder.buildQuery(statement);
	}
	
	
    /*
     * Helper comparator class to ensure consistent ordering of filter clauses.
     * It compares the generated SQL text of the conditions and does no check
     * for semantical equality.
     */
    public static class FilterComparator implements Comparator<Condition>
    {
        /**
         * Created once per comparator and reused for every comparison, so all conditions are
         * rendered with the same dialect.
         */
        private QueryBuilder builder;
        
        public FilterComparator(DatabaseType databaseType) {
            QueryBuilderAdapter adapter = null;
            if (databaseType.isSameDatabase(DatabaseType.ORACLE)) {
                adapter = new OracleQueryBuilderAdapter();
            } else if (databaseType.isSameDatabase(DatabaseType.DB2)) {
                adapter = new Db2QueryBuilderAdapter();
            }
            else {
                adapter = new DefaultQueryBuilderAdapter();
            }
            builder = new QueryBuilder(adapter);
        }
        
        /**
         * Renders both conditions to text and compares the strings lexicographically; conditions
         * that mean the same thing but render differently count as distinct.
         */
        public int compare(Condition c1, Condition c2) {
            QueryBuilderTextOutput outputC1 = new QueryBuilderTextOutput();
            builder.buildCondition(outputC1, c1);
            QueryBuilderTextOutput outputC2 = new QueryBuilderTextOutput();
            builder.buildCondition(outputC2, c2);
            
            return outputC1.getQuery().compareTo(outputC2.getQuery());
        }
    }

	/**
	 * Builds the select column for one match column against the given table alias, aliased to the
	 * upper-cased match-column name; returns null only when a single source column has no
	 * resolvable data type.
	 */
	private static SelectColumn getMatchColumnForQuery(MrmRepository repos, 
			MrmMatchColumn matchColumn, 
			MrmTable sourceTable, 
			String tableAlias) 
	{

		DatabaseType databaseType=repos.getDatabaseType();
		
		List sourceColumns = matchColumn.getMatchSourceColumns();
		// Orders source columns by sequence so concatenated values always come out in the same
		// order.
		Collections.sort(sourceColumns,new SourceColumnComparator());
		
		SelectColumn selectColumn=null;
		
		// A single source column is selected directly, converted to text only for DATE and INT
		// types.
		if (sourceColumns.size() == 1) {
			MrmMatchColumnSourceColumn sourceColumn = (MrmMatchColumnSourceColumn)sourceColumns.get(0);
			MrmColumn column = repos.findColumnById(sourceColumn.getColumnRowid());

			MrmDataType type = MrmDataType.create(column);
			
			// An unresolvable type makes the caller drop the whole query by returning null.
			if (type == null) return null;
			
			// cast date and int types to character format
			if ("DATE".equals(type.getTypeName())|| "INT".equals(type.getTypeName())) {
				// Oracle gets a plain cast to VARCHAR(33).
				if (databaseType.isSameDatabase(DatabaseType.ORACLE)) {
					CastFunction function = new CastFunction();
					function.setParameter(new FunctionParameter(new ColumnReference(tableAlias,column.getName())));
					function.setType("VARCHAR(33)");
					selectColumn=new SelectColumn(function);
				} else {
					// Other databases cast to CHAR(33), which is blank-padded, so TRIM removes the
					// padding, for example turning 42 into '42' rather than '42' plus 31 spaces.
					Function trimFunction = new Function();
					trimFunction.setName("TRIM");
					CastFunction castFunction = new CastFunction();
					castFunction.setParameter(new FunctionParameter(new ColumnReference(tableAlias,column.getName())));
					castFunction.setType("CHAR(33)");
					trimFunction.getParameters().add(new FunctionParameter(castFunction));
					selectColumn=new SelectColumn(trimFunction);
				}
				
			} else {
				selectColumn=new SelectColumn(new ColumnReference(tableAlias,column.getName()));
			}
			
			// Upper-casing the alias gives the result column the same name on every dialect.
			selectColumn.setAlias(matchColumn.getName().toUpperCase());

			return selectColumn;
		} else {
			// Several source columns become one string in which each non-null value is followed by
			// a space and null values add nothing.
			ConcatenatedString concatenatedString=new ConcatenatedString();
			if (databaseType.isSameDatabase(DatabaseType.ORACLE)) {
			
				for (int i = 0; i<sourceColumns.size(); i++) {
					MrmMatchColumnSourceColumn sourceColumn = (MrmMatchColumnSourceColumn)sourceColumns.get(i);
					MrmColumn column = repos.findColumnById(sourceColumn.getColumnRowid());
					
					ColumnReference columnReference=new ColumnReference(tableAlias,column.getName());
					
					// NVL2 returns column || ' ' when the column is not null and '' otherwise;
					// FIRST 'ANN', MIDDLE null and LAST 'LEE' give 'ANN LEE ' with a trailing
					// space.
					Function function = new Function();
					function.setName("NVL2");
					function.getParameters().add(new FunctionParameter(columnReference));
					
					ConcatenatedString itemString=new ConcatenatedString();
					itemString.getItems().add(new ConcatenatedStringItem(columnReference));
					itemString.getItems().add(new ConcatenatedStringItem(new Literal(" ")));
					
					function.getParameters().add(new FunctionParameter(itemString));
					function.getParameters().add(new FunctionParameter(new Literal("")));
					
					concatenatedString.getItems().add(new ConcatenatedStringItem(function));
				}
			} else {
				for (int i = 0; i<sourceColumns.size(); i++) {
					MrmMatchColumnSourceColumn sourceColumn = (MrmMatchColumnSourceColumn)sourceColumns.get(i);
					MrmColumn column = repos.findColumnById(sourceColumn.getColumnRowid());
					
					ColumnReference columnReference=new ColumnReference(tableAlias,column.getName());
					
					// Unlike the Oracle branch, the type is checked here so DATE and INT parts can
					// be converted to trimmed text before concatenation; an unknown type is
					// concatenated as is.
					MrmDataType type = MrmDataType.create(column);
					
					// In standard SQL, concatenating NULL yields NULL, so COALESCE replaces a null
					// column's part with '' and gives the same result as the Oracle NVL2 form.
					Function function = new Function();
					function.setName("COALESCE");
					
					ConcatenatedString itemString=new ConcatenatedString();
					// make sure timestamps and int are char format
					if (type != null && (type.getTypeName().equals("DATE") || type.getTypeName().equals("INT"))) {
						Function trimFunction = new Function();
						trimFunction.setName("TRIM");
						CastFunction castFunction = new CastFunction();
						castFunction.setParameter(new FunctionParameter(columnReference));
						castFunction.setType("CHAR(33)");
						trimFunction.getParameters().add(new FunctionParameter(castFunction));
						
						itemString.getItems().add(new ConcatenatedStringItem(trimFunction));
					} else {
						itemString.getItems().add(new ConcatenatedStringItem(columnReference));
					}
					
					itemString.getItems().add(new ConcatenatedStringItem(new Literal(" ")));
					
					function.getParameters().add(new FunctionParameter(itemString));
					function.getParameters().add(new FunctionParameter(new Literal("")));
					
					concatenatedString.getItems().add(new ConcatenatedStringItem(function));
				}
			}
			
			selectColumn=new SelectColumn(concatenatedString);
			selectColumn.setAlias(matchColumn.getName().toUpperCase());
			return selectColumn;
		}
	}

  /**
   * Returns repository columns for each key-constraint column's parent column id, trimmed before
   * lookup, in the foreign key's column order.
   */
  private static List getParentColumns(final MrmRepository repos, final MrmForeignKey fk) {
    List list = new ArrayList();
    for (Iterator it = fk.getKeyConstraintColumns().iterator(); it.hasNext();) {
      ReposKeyConstraintColumnDataAccessObject keyConstraintColumn =
        (ReposKeyConstraintColumnDataAccessObject) it.next();
      list.add(repos.findColumnById(keyConstraintColumn.getParentColumnRowId().trim()));
    }
    return list;
  }

  /**
   * Same as getParentColumns but for the constraint (child) side; matching indexes in the two
   * lists form one join pair.
   */
  private static List getKeyColumns(final MrmRepository repos, final MrmForeignKey fk) {
    List list = new ArrayList();
    for (Iterator it = fk.getKeyConstraintColumns().iterator(); it.hasNext();) {
      ReposKeyConstraintColumnDataAccessObject keyConstraintColumn =
        (ReposKeyConstraintColumnDataAccessObject) it.next();
      list.add(repos.findColumnById(keyConstraintColumn.getConstraintColumnRowId().trim()));
    }
    return list;
  }
  

	/**
	 * Sorts source columns ascending by their int sequence; ties keep their existing order because
	 * Collections.sort is stable.
	 */
	private static class SourceColumnComparator implements Comparator {
  	public int compare(Object arg0, Object arg1) {
  		MrmMatchColumnSourceColumn sourceColumn1 = (MrmMatchColumnSourceColumn)arg0;
  		MrmMatchColumnSourceColumn sourceColumn2 = (MrmMatchColumnSourceColumn)arg1;
  		int seq1 = sourceColumn1.getSequence();
  		int seq2 = sourceColumn2.getSequence();
  		if (seq1 < seq2) return -1;
  		if (seq1 > seq2) return 1;
  		return 0;
  	}
	}

	/**
	 * Sorts match columns ascending by the sequence of their underlying match column definition,
	 * read as Integer and unboxed.
	 */
	private static class MatchColumnComparator implements Comparator {
  	public int compare(Object arg0, Object arg1) {
  		MrmMatchColumn column1 = (MrmMatchColumn)arg0;
  		MrmMatchColumn column2 = (MrmMatchColumn)arg1;
		if (column1.getMatchColumn().getSequence().intValue() < column2.getMatchColumn().getSequence().intValue()) return -1;
		if (column1.getMatchColumn().getSequence().intValue() > column2.getMatchColumn().getSequence().intValue()) return 1;
		return 0;
  	}
	}
  
  /**
   * Method to compare two MTIP SQL Strings after verifying if the two 
   * MTIP SQL Strings were generated for the same Path Component after ignoring the Filter conditions for the 
   * Path Component.  
   * 
   * @param sql1 First MTIP SQL String for comparison
   * @param sql2 Second MTIP SQL String for comparison
   * @param pathComp Path Component for which two MTIP SQL were generated that are now to be compared
   * @param repos Reference to MRM Repository
   * @return Returns true if the MTIP SQL Strings are for the same Path Component, ignoring the Filter conditions
   *      for this Path Component.  Else, returns false. 
   */
  public static boolean comparePathCompMtipSql(String sql1, String sql2, MrmMatchPathComponent pathComp, MrmRepository repos)
  {
         // For each filter of the component, finds and removes that filter's clause from both
         // strings, requires the two removed clauses to be equal, then compares what remains; all
         // comparisons trim and ignore case.
         boolean result = true;
         
         String s1 = new String(sql1);
         String s2 = new String(sql2);
         
         for (Iterator filterIt = pathComp.getFilters().iterator(); filterIt.hasNext(); ) {
                MrmMatchPathComponentFilter filter = (MrmMatchPathComponentFilter)filterIt.next();
                MrmColumn filterColumn = repos.findColumnById(filter.getColumnId());
                // Builds a prefix such as ADDR.COUNTRY IN (' from the upper-cased component name
                // and the column name as stored, so the search depends on the rendered SQL using
                // that exact spacing and quoting.
                String filterSqlStartStr = pathComp.getName().trim().toUpperCase() + "." + filterColumn.getName() + " IN ('";
                int index1 = s1.indexOf(filterSqlStartStr);
                // When the IN form is absent from the first string the NOT IN form is tried; if
                // neither is found the strings are reported as different.
                if (index1 == -1) {
                	filterSqlStartStr = pathComp.getName().trim().toUpperCase() + "." + filterColumn.getName() + " NOT IN ('";
                    index1 = s1.indexOf(filterSqlStartStr);
                    if (index1 == -1) {
                    	result = false;
                   		break;
                    }
                }
                // The clause is taken to end at the first closing parenthesis after its start,
                // which covers the value list.
                int index2 = s1.indexOf(")", index1) + 1;
                String f1 = s1.substring(index1, index2);
                // Cutting the clause out of the string means a later filter on the same column
                // finds the next occurrence rather than this one.
                s1 = s1.substring(0, index1) + s1.substring(index2);
                
                // The second string is searched with whichever form matched in the first, so an IN
                // clause in one and a NOT IN clause in the other count as different.
                index1 = s2.indexOf(filterSqlStartStr);
                if (index1 == -1) {
                   result = false;
                   break;
                }
                index2 = s2.indexOf(")", index1) + 1;
                String f2 = s2.substring(index1, index2);
                s2 = s2.substring(0, index1) + s2.substring(index2);
                
                // Filter clauses must match exactly apart from case and surrounding spaces, so a
                // different value list makes the result false.
                if (!f1.trim().toUpperCase().equals(f2.trim().toUpperCase())) {
                   result = false;
                   break;
                }
         }
         
         if (result)
         {
                // Reached only when every filter clause was found and matched in both strings; the
                // remaining SQL must then be equal, ignoring case and surrounding spaces.
                result = s1.trim().toUpperCase().equals(s2.trim().toUpperCase());   
         }
         
         return result;
  }  
  
}
