/*
 * Represents a base object table in the schema repository and keeps the repository objects
 * attached to it: match columns, validation rules, inter-table links, match path components, match
 * rule sets, primary key match rules, distinct systems, a golden source system entry and message
 * queue rules. The constructor creates each of these lists once, and the getters return those
 * lists directly, so callers edit them in place. A single composite view joins the inherited
 * children with eight of these lists for getChildObjects. Lookups either use RepositoryList
 * indexes or scan a list. setProperty and getProperty add two virtual properties derived from
 * column flags and pass every other property through to the underlying table data object.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.access.ReposKeyMatchDataObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.util.BooleanUtil;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmPropertyDescriptor;
import com.quanotro.sif.message.QuanotroObjectType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.collections.collection.CompositeCollection;
import org.apache.commons.lang.StringUtils;

public class MrmBaseObject extends MrmTable implements Serializable {
    static final long serialVersionUID = 1L;

    /**
     * Lists typed as RepositoryList are built with this object as owner and answer findById and
     * findByName; the plain lists are searched by the linear scans in the find methods below.
     */
    private RepositoryList<MrmMatchColumn> matchColumns;
    private RepositoryList<MrmValidationRule> validationRules;
    private List interTableLinks;
    private RepositoryList<MrmMatchPathComponent> matchPathComponents;
    private List<MrmMatchRuleSet> matchRuleSets;
    private List primaryKeyMatchRules;
    private List distinctSystems;
    private ArrayList<MrmGoldenSourceSystem> goldenSourceSystem;    
    private RepositoryList<MrmMqRule> m_mqrules;
    /**
     * Transient, so it is null after deserialization and getChildObjects rebuilds it on first use.
     * It wraps the same list instances held in the fields, so those fields must not be reassigned,
     * or the view would keep showing the old lists.
     */
    private transient CompositeCollection m_allChildren;

    public MrmBaseObject() {
        this.matchColumns = new RepositoryList<MrmMatchColumn>(this);
        this.validationRules = new RepositoryList<MrmValidationRule>(this);
        this.interTableLinks = new ArrayList();
        this.matchPathComponents = new RepositoryList<MrmMatchPathComponent>(this);
        this.matchRuleSets = new ArrayList<MrmMatchRuleSet>();
        this.primaryKeyMatchRules = new ArrayList();
        this.distinctSystems = new ArrayList();
        this.goldenSourceSystem = new ArrayList<MrmGoldenSourceSystem>();
        this.goldenSourceSystem.add(new MrmGoldenSourceSystem(this, null));     // always start with an empty gss entry
        this.m_mqrules = new RepositoryList(this);

        // Built only after every list field is assigned, because the composite captures the list
        // references that exist at this moment.
        this.m_allChildren = newChildrenView();

        getTable().setType(new Integer(1));     // must be a base object
    }
    
    /**
     * Returns the live list, so changes made by callers alter this object's rules directly.
     */
    public List<MrmMqRule> getMessageQueueRules() {
        return m_mqrules;
    }

    /**
     * The view is live: an element added later to matchColumns or any other wrapped list shows up
     * here without rebuilding.
     */
    public Collection getChildObjects() {
        if (m_allChildren == null) {
            m_allChildren = newChildrenView();
        }
        return m_allChildren;
    }

    private CompositeCollection newChildrenView() {
        // The inherited children from MrmTable come first, so iteration yields whatever MrmTable
        // reports and then these lists in the order given.
        return new CompositeCollection(new Collection[]{
                super.getChildObjects(),
                matchColumns,
                validationRules,
                interTableLinks,
                matchPathComponents,
                matchRuleSets,
                primaryKeyMatchRules,
                distinctSystems,
                goldenSourceSystem
        });
    }

    /**
     * Every base object has this fixed type; HubObject.getQuanotroObjectUid combines it with the
     * object name.
     */
    public QuanotroObjectType getQuanotroObjectType(MrmRepository repository) {
        return QuanotroObjectType.BASE_OBJECT;
    }
    
    /**
     * Example: a base object named Customer yields {"Base Objects", "Customer"}, and
     * HubObject.appendGlobalUid can extend this path for objects nested beneath it.
     */
    public String[] getGlobalUid(MrmRepository repository) {
        return new String[] {"Base Objects", getName()};
    }

    public List<MrmMatchColumn> getMatchColumns() {
        return matchColumns;
    }

    public List getValidationRules() {
        return validationRules;
    }

    public List getInterTableLinks() {
        return interTableLinks;
    }

    public List<MrmMatchPathComponent> getMatchPathComponents() {
        return matchPathComponents;
    }

    /**
     * Flattens the component tree: each top-level component is followed by its descendants from
     * getAllChildComponents. With top-level A (holding A1) and B, the result is A, A1, B. A new
     * list is built on each call.
     */
    public List getAllMatchPathComponents() {
        List list = new ArrayList();
        for (int i=0; i<matchPathComponents.size(); i++) {
            MrmMatchPathComponent pathComponent = matchPathComponents.get(i);
            list.add(pathComponent);
            list.addAll(pathComponent.getAllChildComponents());
        }
        return list;
    }
    
    public List<MrmMatchRuleSet> getMatchRuleSets() {
        return matchRuleSets;
    }

    public List getPrimaryKeyMatchRules() {
        return primaryKeyMatchRules;
    }
    
    public List getDistinctSystems() {
        return distinctSystems;
    }
    
    /**
     * Returns the single held entry, or null when the list is empty.
     */
    public MrmGoldenSourceSystem getGoldenSourceSystem() {
        if (goldenSourceSystem.size() > 0) {
            return goldenSourceSystem.get(0);
        } else {
            return null;
        }
    }
    
    /**
     * When no entry is held, an empty entry owned by this object is added and the argument is not
     * stored. Otherwise the argument replaces the current entry only when its golden source
     * indicator is true, and a false indicator leaves the current entry in place. clear() keeps
     * the same list instance that the children view wraps.
     */
    public void setGoldenSourceSystem(MrmGoldenSourceSystem goldenSourceSystem) {
        if (getGoldenSourceSystem() == null) {
            this.goldenSourceSystem.add(new MrmGoldenSourceSystem(this, null));
        } else if (goldenSourceSystem.getGoldenSourceSystemDataObject().getGoldenSourceIndicator()) {
            this.goldenSourceSystem.clear();
            this.goldenSourceSystem.add(goldenSourceSystem);
        }
    }
    
    public MrmMatchPathComponent findMatchPathComponentById(String id) {
        // Trimming means a null id throws NullPointerException. Each top-level component searches
        // its own subtree, and the first hit in list order is returned.
        id = id.trim();
        for (Iterator iterator = getMatchPathComponents().iterator(); iterator.hasNext();) {
            MrmMatchPathComponent pathComponent = (MrmMatchPathComponent)iterator.next();
            MrmMatchPathComponent component = pathComponent.findMatchPathComponentById(id);
            if (component != null) {
                return component;
            }
        }
        return null;
    }
    
    public MrmMatchPathComponent findMatchPathComponentByName(String name) {
        for (Iterator iterator = getMatchPathComponents().iterator(); iterator.hasNext();) {
            MrmMatchPathComponent pathComponent = (MrmMatchPathComponent)iterator.next();
            MrmMatchPathComponent component = pathComponent.findMatchPathComponentByName(name);
            if (component != null) {
                return component;
            }
        }
        return null;
    }
    
    /**
     * Delegates to the RepositoryList index kept for match columns.
     */
    public MrmMatchColumn findMatchColumnById(String id) {
        return matchColumns.findById(id);
    }

    public MrmMatchColumn findMatchColumnByName(String name) {
        return matchColumns.findByName(name);
    }
    
    public MrmMatchRuleSet findMatchRuleSetById(String id) {
        for (Iterator iterator = getMatchRuleSets().iterator(); iterator.hasNext();) {
            MrmMatchRuleSet ruleSet = (MrmMatchRuleSet)iterator.next();
            // Exact, case-sensitive comparison against the stored rowid; unlike the path component
            // and distinct system lookups, the id is not trimmed.
            if (ruleSet.getRowid().equals(id)) {
                return ruleSet;
            }
        }
        return null;
    }    
    
    public MrmMatchRuleSet findMatchRuleSetByName(String name) {
        for (Iterator iterator = getMatchRuleSets().iterator(); iterator.hasNext();) {
            MrmMatchRuleSet ruleSet = (MrmMatchRuleSet)iterator.next();
            // Exact, case-sensitive comparison; if names repeat, the first rule set in list order
            // wins.
            if (ruleSet.getName().equals(name)) {
                return ruleSet;
            }
        }
        return null;
    }    
    
    /**
     * Return a List of all staging tables (table type 10) for a base object
     */
    public List getStagingTables() {
        List list = new ArrayList();
        // Returns a new list on each call, so adding to it or removing from it leaves the child
        // tables unchanged.
        for (int i=0; i<getChildTables().size(); i++) {
            MrmTable table = (MrmTable)getChildTables().get(i);
            if (table.getTableType() == MrmTable.STAGING_TABLE) {               
                list.add(table);
            }
        }
        return list;
    }
    
    /**
     * Return a List of all dependent tables (table type 4) for a base object
     */
    public List getDependentObjects() {
        List list = new ArrayList();
        for (int i=0; i<getChildTables().size(); i++) {
            MrmTable table = (MrmTable)getChildTables().get(i);
            if (table.getTableType() == MrmTable.DEPENDENT_OBJECT) {               
                list.add(table);
            }
        }
        return list;
    }
    
    /**
     * Return the XREF table (table type 2) for a base object
     */
    public MrmTable getXrefTable() {
        List list = new ArrayList();
        for (int i=0; i<getChildTables().size(); i++) {
            MrmTable table = (MrmTable)getChildTables().get(i);
            // Returns only the first cross-reference child, or null when the base object has none.
            if (table.getTableType() == MrmTable.CROSS_REFERENCE) {               
               return table;
            }
        }
        return null;
    }
    
    public MrmDistinctSystem findDistinctSystemBySystemId(String systemId) {
        // The argument and each stored system rowid are both trimmed before comparing, so padded
        // stored values still match.
        systemId = systemId.trim();
        for (int i=0; i<distinctSystems.size(); i++) {
            MrmDistinctSystem ds = (MrmDistinctSystem)distinctSystems.get(i);
            if (systemId.equals(ds.getDistinctSystem().getSystemRowId().trim())) {
                return ds;
            }
        }
        return null;
    }
    
    public MrmPrimaryKeyMatchRule findPrimaryKeyMatchRuleBySystemIds(String systemId1, String systemId2) {
        for (int i=0; i<primaryKeyMatchRules.size(); i++) {
            MrmPrimaryKeyMatchRule pkmr = (MrmPrimaryKeyMatchRule)primaryKeyMatchRules.get(i);
            ReposKeyMatchDataObject keyObject = pkmr.getPrimaryKeyMatchRule();
            // Only the stored ids are trimmed; the arguments are compared as given. Example: a
            // rule stored with system one S2 and system two S1 is found by a call with (S1, S2).
            String systemId1a = keyObject.getSystemOneRowId().trim();
            String systemId2a = keyObject.getSystemTwoRowId().trim();
            // the two systems may be stored in either order
            if ((systemId1a.equals(systemId1) && systemId2a.equals(systemId2)) ||
                    (systemId1a.equals(systemId2) && systemId2a.equals(systemId1))) {
                return pkmr;
            }
        }
        return null;
    }
    
    /**
     * Both validation rule lookups use the RepositoryList indexes of the validation rule list.
     */
    public MrmValidationRule findValidationRuleByName(String name) {
        return validationRules.findByName(name);
    }
    
    public MrmValidationRule findValidationRuleById(String rowid) {
        return validationRules.findById(rowid);
    }
    
    /**
     * True if any column in this base object is trust enabled
     */
    public boolean hasTrustColumns() {
        // Stops at the first trust-enabled column; a base object with no columns returns false.
        for (Iterator iterator = getColumns().iterator(); iterator.hasNext();) {
            MrmColumn column = (MrmColumn)iterator.next();
            if (column.isTrusEnabled()) {
                return true;
            }
        }
        return false;
   }    

    /**
     * True if any validation is enabled on a column in this base object
     */
    public boolean hasValidationColumns() {
        // Uses the same short-circuit scan as hasTrustColumns, but tests the validation flag.
        for (Iterator iterator = getColumns().iterator(); iterator.hasNext();) {
            MrmColumn column = (MrmColumn)iterator.next();
            if (column.isValidationEnabled()) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * True if any column has external UID enabled; false when there are no columns.
     */
    public boolean hasGbidColumns() {
        for (Iterator iterator = getColumns().iterator(); iterator.hasNext();) {
            MrmColumn column = (MrmColumn)iterator.next();
            if (column.isExternalUidEnabled()) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Both flags are read from the underlying table data object and interpreted by BooleanUtil.
     */
    public boolean isMatchLinkEnabled() {
        return BooleanUtil.isTrue(getTable().getMatchLinkEnabled());
    }

    public boolean isLMTEnabled() {
        return BooleanUtil.isTrue(getTable().getLinkManagementIndicator());
    }

    /**
     * Both message queue rule lookups use the RepositoryList indexes of the rule list.
     */
    public MrmMqRule findMessageQueueRuleById(String id) {
        return m_mqrules.findById(id);
    }

    public MrmMqRule findMessageQueueRuleByName(String name) {
        return m_mqrules.findByName(name);
    }

    // names of the virtual properties handled by setProperty/getProperty
    public static String PUTABLE_SYSTEM_COLS_LIST = "putableSystemColsList";
    public static String EXPOSED_SYSTEM_COLS_LIST = "exposedSystemColumns";    
    
    /**
     * Sets properties for virtual properties putableSystemColumns and exposedSystemColumns
     */
    @Override
    public void setProperty(MrmPropertyDescriptor propDef, Object val, MrmRepository repos) throws 
        MrmIntrospectionException {
        // Property names are compared exactly, so only these two names take the virtual paths;
        // every other descriptor goes to the table data object in the final branch.
        if (propDef.getName().equals(PUTABLE_SYSTEM_COLS_LIST)) {
            // uppercase ActionOnSystemColums setting for further comparisson
            HashSet <String> columnNamesSet = new HashSet<String>();
            if (val != null) {
                // Each entry is trimmed and uppercased; for example, " name,City " gives the set
                // {NAME, CITY}.
                String columnNames[] = ((String)val).split(",");
                for (int columnIndex = 0; columnIndex < columnNames.length; columnIndex++) {
                    String columnName = columnNames[columnIndex].trim().toUpperCase();
                    columnNamesSet.add(columnName);
                }
            }
            
            // set value of column.putSystemColumn: Y for columns listed above, N for others
            @SuppressWarnings("unchecked")
            Iterator colsIt = getColumns().iterator();
            // Every column is reset, not just the listed ones, so a null value leaves the set
            // empty and turns the flag off on all columns. Column names are compared as stored, so
            // only names stored in uppercase can match the uppercased set.
            while (colsIt.hasNext()) {
                MrmColumn column  = (MrmColumn) colsIt.next();
                if (columnNamesSet.contains(column.getColumn().getColumnName())) {
                    column.getColumn().setPutSystemColumnIndicator(true);
                } else {
                    column.getColumn().setPutSystemColumnIndicator(false);
                }
            }
        } else if (propDef.getName().equals(EXPOSED_SYSTEM_COLS_LIST)) {
                // processing exposedSystemColumns
                // mark all deleted-tracking columns of the Base Object as system columns
                for (ReposColumn.DeletedColsEnum i : ReposColumn.DeletedColsEnum.values()) {
                    // First resets each deleted-tracking column that the table has to a system
                    // column, so a column missing from the new list ends up hidden again; names
                    // the table lacks are skipped.
                    MrmColumn col = findColumnByName(i.name());
                    if (col != null) {
                        col.getColumn().setSystemIndicator(BooleanUtil.I_TRUE);
                    }
                }
                if (val != null) {
                    // set selected columns to exposed
                    String[] names = StringUtils.split((String)val, ',');
                    for (String name : names) {
                        MrmColumn col = findColumnByName(name);
                        if (col != null) {
                            col.getColumn().setSystemIndicator(BooleanUtil.I_FALSE);
                        }
                    }
                }
            
        } else {
            // Ordinary properties are written to the table data object, not to this wrapper.
            propDef.set(getTable(), val, repos);
        }
    }
    
    /**
     * Gets property for virtual properties putableSystemColumns and exposedSystemColumns
     */
    @Override
    public Object getProperty(MrmPropertyDescriptor propDef, MrmRepository repos) {
        if (propDef.getName().equals(PUTABLE_SYSTEM_COLS_LIST)) {
            // Stays null when no column has the flag, so an empty selection reads back as null
            // rather than as an empty string.
            String val = null;
            for (MrmColumn column : getColumns()) {
                if (BooleanUtil.isTrue(column.getColumn().getPutSystemColumnIndicator())) {
                    // Names are joined with a bare comma in column order; for example, flagged
                    // columns A and C give "A,C".
                    val = val == null ? column.getName() : val.concat(",").concat(column.getName());
                }
            }
            return val;
        } // end processing putableSystemColumns
        else if (propDef.getName().equals(EXPOSED_SYSTEM_COLS_LIST)) {
            // processings exposedSystemColumns
            String val = null;
            // Lists, in enum order, only the deleted-tracking columns whose system indicator is
            // false; the result is null when none qualify.
            for (ReposColumn.DeletedColsEnum i : ReposColumn.DeletedColsEnum.values()) {
                MrmColumn col = findColumnByName(i.name());
                if (col != null && BooleanUtil.isFalse(col.getColumn().getSystemIndicator())) {
                    val = val == null ? col.getName() : val.concat(",").concat(col.getName());
                }
            }
            return val;
        } // end processing exposedSystemColumns
        else {
            // Falls back to reading the property from the table data object.
            return propDef.get(getTable(), repos);
        }
    }
}
