/*
 * Computes, for a dependent object, the sets of global uid strings of repository items that depend
 * on it and of items that support it. getDependents merges seven private scans: packages whose
 * parent id is the object's rowid (plus what the context's dependence analyzer returns for each),
 * non-system queries whose parsed SQL names the object, mappings whose target table is owned by
 * the object, its columns, its staging tables, job groups with an item on the object, and
 * non-system non-unique indexes. getSupporters reuses the column and staging-table scans and adds
 * the parent table. Because results are string sets, an item found by two scans appears only once.
 */
package com.quanotro.mrm.repository.analyzer;

import com.torsanor.cmx.server.datalayer.access.ReposJobGroupItemDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposTableObjectDataObject;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.database.ConstraintType;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmDependentObject;
import com.quanotro.mrm.repository.beans.schema.MrmIndex;
import com.quanotro.mrm.repository.beans.schema.MrmJobGroup;
import com.quanotro.mrm.repository.beans.schema.MrmMapping;
import com.quanotro.mrm.repository.beans.schema.MrmPackage;
import com.quanotro.mrm.repository.beans.schema.MrmQuery;
import com.quanotro.mrm.repository.beans.schema.MrmQueryGroup;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.util.GlobalUidUtil;
import com.quanotro.sql.beans.SelectStatement;
import com.quanotro.sql.parser.ParseException;
import com.quanotro.sql.parser.SqlParser;
import com.quanotro.sql.util.QueryUtil;

import java.io.StringReader;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Analizer resolve dependancies for mrmDependentObject.
 * Dependents are:
 *     1. Package.
 *     2. Query.
 *     3. Mapping whose target table belongs to this dependent object.
 *     4. Child column(non system) for this dependent object.
 *     5. Staging table that target object is this Dependent object.
 *     6. Job group.
 *     7. Non unique, non system index.
 */
public class DependentObjectDependenceAnalayzer implements Analyzer {

    /**
     * The object must be an MrmDependentObject or the cast throws ClassCastException; the scans
     * run in any order because their results are only unioned.
     */
    @Override
    public Set getDependents(AnalyzerContext context, Object object) {
        final MrmRepository repository=context.getRepository();

        Set<String> objectDependents=new HashSet<String>();

        MrmDependentObject dependentObject=(MrmDependentObject)object;

        // The package scan takes the whole context, not just the repository, because it also calls
        // the context's dependence analyzer for each matching package.
        objectDependents.addAll(getPackagesForDependentObject(context,dependentObject));
        objectDependents.addAll(getQueryForDependentObject(repository,dependentObject));
        objectDependents.addAll(getMappingForDependentObject(repository,dependentObject));
        objectDependents.addAll(getChildrens(repository, dependentObject));
        objectDependents.addAll(getStagingTableForDependentObject(repository,dependentObject));
        objectDependents.addAll(getJobGroupsForDependentObject(repository, dependentObject));
        // Passing the dependent object where an MrmTable is expected compiles only because
        // MrmDependentObject is a kind of MrmTable.
        objectDependents.addAll(getIndexesForTable(repository, dependentObject));
        return objectDependents;
    }

    /**
     * Columns and staging tables are counted both as dependents and as supporters of the same
     * object.
     */
    @Override
    public Set getSupporters(AnalyzerContext context, Object object) {
        final MrmRepository repository=context.getRepository();

        Set<String> objectSupporters=new HashSet<String>();

        MrmDependentObject dependentObject=(MrmDependentObject)object;

        objectSupporters.addAll(getChildrens(repository, dependentObject));
        objectSupporters.addAll(getStagingTableForDependentObject(repository, dependentObject));
        // The supporting parent is found through the object's parent id, so the object must have a
        // parent table in the repository.
        MrmTable bo=repository.findTableById(dependentObject.getParentId());
		objectSupporters.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository,bo)));

		return objectSupporters;
    }

    /**
     * Matches packages to the object by parent id and, for each match, adds the package uid plus
     * everything the dependence analyzer reports for that package.
     */
    private Set<String> getPackagesForDependentObject(AnalyzerContext context,MrmDependentObject dependentObject){
        final MrmRepository repository=context.getRepository();

        Set<String> objectDependents=new HashSet<String>();
        Collection<MrmPackage> packages=repository.getPackages();
        for (Iterator<MrmPackage> iterator = packages.iterator(); iterator.hasNext();) {
            MrmPackage mPackage = iterator.next();

            // Packages whose own table carries the system indicator are skipped; each package must
            // have a table, or getTable() would yield null here.
            if(BooleanUtil.isTrue(mPackage.getTable().getSystemIndicator())){
                continue;
            }

            // 1. Find all package,that are depended to specified object and all his parents.
            // 2. Add all this packages and package queries to dependents.
            String parentId = mPackage.getParentId();
			// Packages without a parent id are skipped; only the parent id is trimmed, so a rowid
			// of "ABC" matches a parent id of "ABC  ", but the object's rowid itself must carry no
			// padding.
			if( parentId != null){
				// Parent ids may have leading / trailing blanks, so trim() them:
				if( dependentObject.getRowid().equals(parentId.trim())){
                    objectDependents.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, mPackage)));

                    //Add all package queries to dependents.
					Set<String> packageQueries=context.getDependenceAnalyzer().getDependences(mPackage);
                    // The package's queries are merged into the same result, so they count as
                    // dependents of this object too.
                    objectDependents.addAll(packageQueries);
				}
			}
        }
        return objectDependents;
    }

    /**
     * Parses the SQL of every non-system query in every non-system query group and keeps the
     * queries whose statement names this object's table.
     */
    private Set<String> getQueryForDependentObject(MrmRepository repository,MrmDependentObject dependentObject){
        Set<String> tableDependents=new HashSet<String>();

        try{
	        for(int i=0;i<repository.getQueryGroups().size();i++){
	            MrmQueryGroup queryGroup=repository.getQueryGroups().get(i);
	            //Skip system query groups.
	            if(queryGroup.isSystem()){
	                continue;
	            }
	            for(int j=0;j<queryGroup.getQueries().size();j++){
	                MrmQuery query=(MrmQuery)queryGroup.getQueries().get(j);
	                //Skip system queries.
	                if(BooleanUtil.isTrue(query.getQuery().getSystemIndicator())){
	                    continue;
	                }

	                // Each query's SQL is parsed again on every call; no parse result is cached.
	                SqlParser parser=new SqlParser(new StringReader(query.getSqlString()));
	                SelectStatement selectStatement=parser.parseSelectStatement();
					// Use the table name as given rather than uppercasing it.
	                if(QueryUtil.isTableInQuery(selectStatement, dependentObject.getName())){
	                    tableDependents.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, query)));                    
	                }
	            }
	        }
	    }
	    catch(ParseException e){
	        throw new RuntimeException("Query has invalid SQL", e);
	    }

        return tableDependents;
    }

    /**
     * Keeps a mapping when its target table has a parent table whose rowid equals the object's
     * rowid.
     */
    private Set<String> getMappingForDependentObject(MrmRepository repository,MrmDependentObject dependentObject){
        Set<String> tableDependents=new HashSet<String>();

        List<MrmMapping> mappings = repository.getMappings();
        for (Iterator iterator = mappings.iterator(); iterator.hasNext();)
        {
            MrmMapping mapping = (MrmMapping) iterator.next();
            String tableId = mapping.getTargetTableId();
            MrmTable table = repository.findTableById(tableId);
            // Only target tables owned by another table are considered; for example, a mapping to
            // a table whose parent is this object is added, while a mapping straight onto this
            // object is not.
            if (table.getParentId() != null)
            {
            	MrmTable bo = repository.findTableById(table.getParentId());
            	// Compare rowids with equals(), not ==
            	if (bo.getRowid().equals(dependentObject.getRowid()))
                    tableDependents.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, mapping)));
            }
        }


        return tableDependents;
    }


    /**
     * Collects the non-system columns and, for a system object, also its ROWID_OBJECT column,
     * returning one uid per column.
     */
    private Set<String> getChildrens(MrmRepository repository,MrmDependentObject dependentObject){
        Set<String> tableDependents=new HashSet<String>();

        List<MrmColumn> columns=dependentObject.getNonSystemColumns();
        if (dependentObject.isSystemObject()){
        	columns.add(dependentObject.findColumnByName("ROWID_OBJECT"));
        }

        for (Iterator<MrmColumn> iterator = columns.iterator(); iterator.hasNext();) {
            MrmColumn column = iterator.next();
            tableDependents.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, column)));
        }

        return tableDependents;
    }

    /**
     * Every staging table listed on the object becomes a dependent; the raw list is cast element
     * by element to MrmTable.
     */
    private Set<String> getStagingTableForDependentObject(MrmRepository repository,MrmDependentObject dependentObject){
        Set<String> tableDependents=new HashSet<String>();

        List tables=dependentObject.getStagingTables();
        for (Iterator iterator = tables.iterator(); iterator.hasNext();) {
            MrmTable stagingTable = (MrmTable) iterator.next();
            tableDependents.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, stagingTable)));
        }

        return tableDependents;
    }

    /**
     * Adds a job group once if any of its items refers to a table object whose owning table is
     * this object.
     */
    private Set<String> getJobGroupsForDependentObject(MrmRepository repository,MrmDependentObject dependentObject){
        Set<String> tableDependents=new HashSet<String>();

        // Scan through all the job groups for Dependent Objects
        for (Iterator it=repository.getJobGroups().iterator(); it.hasNext(); ) {
            MrmJobGroup jobGroup=(MrmJobGroup)it.next();
            for (Iterator items=jobGroup.getJobGroup().getJobGroupItems().iterator(); items.hasNext(); ) {
                ReposJobGroupItemDataObject item=(ReposJobGroupItemDataObject)items.next();
                // Items whose table object cannot be found are skipped; both rowids are trimmed
                // before they are compared.
                ReposTableObjectDataObject rtod=repository.findTableObject(item.getRowidTableObject());
                if (rtod != null) {
	                String tableRowId = rtod.getOwningTableRowId().trim();
	                if (dependentObject.getRowid().trim().equals(tableRowId)){
	                    tableDependents.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, jobGroup)));
	                }
                }
            }
        }
        return tableDependents;
    }

    /**
     * Only indexes whose constraint type is NON_UNIQUE_INDEX and that are not system indexes
     * count; unique and other constraint types are never returned.
     */
    private Set<String> getIndexesForTable(MrmRepository repository, MrmTable dependentObject){
        Set<String> indexDependents=new HashSet<String>();

    	List<MrmIndex> indexes=dependentObject.getIndexes();

    	for (MrmIndex mrmIndex : indexes) {
    		// getConstraintType() is the receiver of equals, so every index must have a constraint
    		// type.
    		if (mrmIndex.getConstraintType().equals(ConstraintType.NON_UNIQUE_INDEX)) {
                if(!mrmIndex.isSystem()){
                    indexDependents.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, mrmIndex)));
                }
    		}
    	}

        return indexDependents;
    }

}
