/*
 * Compares only the system parts of two repositories: the tables and packages that HmUtil marks as
 * system objects, the RBO queries of the system query group, and the system cleanse libraries.
 * Each filtered pair of lists goes to the inherited compareObjects, which adds to one
 * RepositoryChanges. The system query group is trimmed in place for the comparison;
 * originalQueries keeps the full query lists, and restoreQueryGroups puts them back.
 * generateSystemTableChanges is separate and turns each system table of one repository into an
 * AddSystemTable change.
 */
package com.quanotro.mrm.repository.change;

import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmPackage;
import com.quanotro.mrm.repository.beans.schema.MrmQuery;
import com.quanotro.mrm.repository.beans.schema.MrmQueryGroup;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.change.hm.HmUtil;
import com.quanotro.mrm.repository.change.systemTable.AddSystemTable;
import com.quanotro.mrm.repository.change.systemTable.SystemTableColumn;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class ReposSystemComparator extends ReposComparator {

    /**
     * Groups are keyed by object identity, so each group instance is saved once, whatever
     * MrmQueryGroup.equals does.
     */
    private final Map<MrmQueryGroup, List<MrmQuery>> originalQueries =
            new IdentityHashMap<MrmQueryGroup, List<MrmQuery>>();

    /**
     * Compares the system objects (RBO tables, system query group, RBO packages and
     * system cleanse libraries) of the two repositories.
     */
    public RepositoryChanges compare(MrmRepository sourceRepository, MrmRepository targetRepository) {

        RepositoryChanges repositoryChanges = new RepositoryChanges();
        // The repositories are stored in the inherited fields before any comparison runs.
        this.sourceRepository = sourceRepository;
        this.targetRepository = targetRepository;
        filterSystemObjects = false;
        compareObjects(repositoryChanges, getRboTables(sourceRepository), getRboTables(targetRepository));
        // Both groups have already been trimmed when compareObjects runs, so restoring in finally
        // puts the full lists back even if the comparison throws.
        try {
            compareObjects(repositoryChanges, getRboQueryGroup(sourceRepository), getRboQueryGroup(targetRepository));
        } finally {
            restoreQueryGroups();
        }
        compareObjects(repositoryChanges, getRboPackages(sourceRepository), getRboPackages(targetRepository));
        compareObjects(repositoryChanges, sourceRepository.getSystemCleanseLibraries(),
                targetRepository.getSystemCleanseLibraries());
        return repositoryChanges;
    }

    private List getRboTables(MrmRepository repository) {

        List rbos = new ArrayList();
        Collection<MrmBaseObject> boList = repository.getBaseObjects();
        for (MrmBaseObject bo : boList) {
            if (HmUtil.isHmSystemObject(repository, bo)) {
                rbos.add(bo);
            }
        }
        return rbos;
    }

    private List getRboQueryGroup(MrmRepository repository) {

        List<MrmQueryGroup> boList = repository.getQueryGroups();
        MrmQueryGroup systemQueryGroup = null;
        for (MrmQueryGroup qg : boList) {
            // Only an exact, case-sensitive name match counts, and the first matching group is
            // used.
            if (qg.getName().equals("!!MRMQueryGroup")) {
                systemQueryGroup = qg;
                break;
            }
        }
        // A repository without the system query group contributes an empty list, and nothing of it
        // is trimmed.
        if (systemQueryGroup == null)
            return Collections.EMPTY_LIST;
        List<MrmQuery> queries = new ArrayList();
        for (MrmQuery q : (List<MrmQuery>) systemQueryGroup.getQueries()) {
            // The prefix test is case-sensitive.
            if (q.getName().startsWith("RBO")) { // NON-NLS
                queries.add(q);
            }
        }
        // This edits the repository's own query group in place, leaving it with only queries whose
        // names start with "RBO". The full list is saved and put back once the groups are compared.
        if (!originalQueries.containsKey(systemQueryGroup)) {
            originalQueries.put(systemQueryGroup, new ArrayList<MrmQuery>(systemQueryGroup.getQueries()));
        }
        systemQueryGroup.getQueries().clear();
        systemQueryGroup.getQueries().addAll(queries);
        return Collections.singletonList(systemQueryGroup);
    }

    private void restoreQueryGroups() {

        for (Map.Entry<MrmQueryGroup, List<MrmQuery>> entry : originalQueries.entrySet()) {
            entry.getKey().getQueries().clear();
            entry.getKey().getQueries().addAll(entry.getValue());
        }
        // The map is cleared so the next compare starts with no saved lists.
        originalQueries.clear();
    }

    private List getRboPackages(MrmRepository repository) {

        List packages = new ArrayList();
        Collection<MrmPackage> pkgList = repository.getPackages();
        for (MrmPackage pkg : pkgList) {
            if (HmUtil.isHmSystemObject(repository, pkg)) {
                packages.add(pkg);
            }
        }
        return packages;
    }

    /**
     * Generates an add system table change for each system table of the repository.
     * @param sourceRepository repository to read the system tables from
     * @return list of add system table changes
     */
    public List generateSystemTableChanges(MrmRepository sourceRepository) {

        Collection<MrmTable> systemTables = sourceRepository.getSystemTables();
        List changes = new ArrayList();
        for (MrmTable table : systemTables) {
            AddSystemTable add = new AddSystemTable();
            add.setTableName(table.getName());
            add.setDisplayName(table.getDisplayName());
            add.setTableType(table.getTableType());
            // The array is sized to the column count and filled in the table's column order.
            SystemTableColumn[] columns = new SystemTableColumn[table.getColumns().size()];
            int i = 0;
            for (MrmColumn col : table.getColumns()) {
                SystemTableColumn addCol = new SystemTableColumn();
                addCol.setColumnName(col.getName());
                // The column name comes from the table column itself, while the display name and
                // data type come from its underlying column object.
                addCol.setDisplayName(col.getColumn().getDisplayName());
                addCol.setDataType(col.getColumn().getDataType());
                addCol.setTableName(table.getName());
                columns[i] = addCol;
                i++;
            }
            add.setColumns(columns);
            changes.add(add);
        }
        return changes;
    }
}
