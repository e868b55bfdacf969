/*
 * Wraps one repository table row (a ReposTableDataObject) with its primary key, ordered columns,
 * child tables, indexes, unique keys and extra primary keys, and answers lookups over them. Name,
 * type and indicators are read straight from the data object. The child lists are filled by
 * callers through the lists the getters return. All six lists are exposed together as one
 * CompositeCollection view for generic traversal, but only columns and child tables take part in
 * attach and detach with a repository. The delta detection property is computed from, and written
 * back to, the per-column delta indicators rather than the table row.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.ReposKeyConstraintColumnDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposTableDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposTableDataObject;
import com.torsanor.util.BooleanUtil;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmPropertyAccess;
import com.quanotro.mrm.repository.introspection.MrmPropertyDescriptor;
import com.quanotro.mrm.repository.util.UberUtil;
import com.quanotro.sif.message.QuanotroObjectType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.collections.collection.CompositeCollection;
import org.apache.commons.lang.StringUtils;

//table in the metadata
public class MrmTable extends HubObject implements MrmPropertyAccess {
    /**
     * Only m_allChildren is transient, so the six child lists and the table data object are part
     * of the serialized state.
     */
    static final long serialVersionUID = -704773007501749047L;

    //table types
    public final static int BASE_OBJECT = 1;
    public final static int CROSS_REFERENCE = 2;
    public final static int RELATIONSHIP = 3;
    public final static int DEPENDENT_OBJECT = 4;
    public final static int LOOKUP = 5;
    public final static int MEASURE = 6;
    public final static int DIMENSION = 7;
    public final static int PACKAGE = 8;
    public final static int REMOTE = 9;
    public final static int STAGING_TABLE = 10;
    public final static int RAW = 11;
    public final static int SYSTEM_TABLE = 12;
    public final static int DERIVED_DATA = 13;
    public final static int HISTORY_TABLE = 14;
    public final static int BO_SUB_TABLE = 15;
    public final static int REPORT = 16;
    public final static int LANDING_TABLE = 17;
    public final static int REJECT = 18;
    public final static int CLENSE_LIST_SOURCE = 19;
    public final static int OTHER = 20;
    public final static int XREF_HISTORY_OBSOLETE = 21;
    public final static int MERGE_HISTORY = 22;
    public final static int PREVIOUS_LANDING = 23;
    public final static int REMOTE_PACKAGE = 24;
    public final static int ONLINE_PREVIOUS_LANDING = 25;
    public final static int XO = 27;
    /**
     * PRL shares the value 23 with PREVIOUS_LANDING and OPL shares 25 with
     * ONLINE_PREVIOUS_LANDING, so a switch over these codes can carry only one case label for each
     * of those values.
     */
    public final static int PRL = 23;
    public final static int OPL = 25;
    public final static int EXTERNAL_MATCH = 28;
    public final static int SM = 29;
    public final static int HXPR = 30;
    
    /**
     * Property name that getProperty and setProperty handle themselves through the column delta
     * indicators instead of passing it to the descriptor.
     */
    public static final String DELTA_DETECTION_COLUMN = "deltaDetectionColumn";

    /**
     * Source of the name, row ids, type and indicators; the constructor starts it as an empty
     * ReposTableDataAccessObject until setTable replaces it.
     */
    private ReposTableDataObject table;
    //optional id column
    private ArrayList<MrmPrimaryKey> primaryKey = new ArrayList<MrmPrimaryKey>();
    //column (in order)
    private RepositoryList<MrmColumn> columns = new RepositoryList<MrmColumn>(this);
    //[MrmTable], list of child tables
    private RepositoryList<MrmTable> childTables = new RepositoryList<MrmTable>(this);
    //list of MrmIndex, indexes on the tables
    private List indexes = new ArrayList();
    //list of MrmUniqueKey
    private List uniqueKeys = new ArrayList();
    //[MrmPrimaryKey] extra primary keys that are not supported
    private List duplicatePrimaryKeys = new ArrayList();

    public MrmTable() {
        super();
        table = new ReposTableDataAccessObject();
        // Field initializers have already created the six lists by this point, and
        // CompositeCollection wraps them rather than copying, so later additions to any list show
        // through the view.
        m_allChildren = new CompositeCollection(new Collection[] {primaryKey, columns, childTables, indexes,
            uniqueKeys, duplicatePrimaryKeys});
    }

    @Override
    public Collection getChildObjects() {
        // The field is transient, so after deserialization it is null and the view is rebuilt here
        // on first call over the deserialized lists.
        if (m_allChildren == null) {
            m_allChildren = new CompositeCollection(new Collection[] {primaryKey, columns, childTables, indexes,
                uniqueKeys, duplicatePrimaryKeys});
        }
        return m_allChildren;
    }

    /**
     * getUniqueKeys.
     * @return List of mrm unique keys
     */
    public List getUniqueKeys() {
        return uniqueKeys;
    }

    @Override
    public String getRowid() {
        // StringUtils.trim returns null for a null row id, whereas getId calls trim on it
        // directly.
        return StringUtils.trim(getTable().getRowId());
    }

    public String getId() {
        return table.getRowId().trim();
    }

    public String getParentId() {
        String parentId = table.getParentRowId();

        // A table with no parent row id yields null rather than an empty string.
        if (parentId == null) {
            return null;
        } else {
            return parentId.trim();
        }
    }

    public ReposTableDataObject getTable() {
        return table;
    }

    public void setTable(ReposTableDataObject table) {
        this.table = table;
    }

    public MrmPrimaryKey getPrimaryKey() {
        // setPrimaryKey clears the list before adding, so it holds at most the key set last; an
        // empty list means no key has been set.
        if (primaryKey.size() != 0) {
            return (primaryKey.get(0));
        }
        return null;
    }

    public void setPrimaryKey(MrmPrimaryKey primaryKey) {
        this.primaryKey.clear();
        this.primaryKey.add(primaryKey);
    }

    public List<MrmColumn> getColumns() {
        return columns;
    }

    public List<String> getColumnNames() {
        List<String> result = new ArrayList<String>();
        // Sorting a copy leaves the columns list in its own order; only the returned names follow
        // sequence order, e.g. columns C(3), A(1), B(2) give [A, B, C].
        ArrayList<MrmColumn> cols = new ArrayList<MrmColumn>(columns);
        Collections.sort(cols, new Comparator() {
                    public int compare(Object obj1, Object obj2)
                    {
                        // A null element in the columns list makes the sort fail with this
                        // exception rather than a NullPointerException on the cast.
                        if ((obj1 == null) || (obj2 == null)) {
                            throw new IllegalArgumentException("MrmColumn cannot be null");
                        }

                        MrmColumn col1 = (MrmColumn) obj1;
                        MrmColumn col2 = (MrmColumn) obj2;
                        return col1.getColumn().getSequence().compareTo(col2.getColumn().getSequence());
                    }
                });

        for (Iterator colIt = cols.iterator(); colIt.hasNext();) {
            MrmColumn col = (MrmColumn) colIt.next();
            result.add(col.getName());
        }
        return result;
    }

    public List getChildTables() {
        return childTables;
    }

    /**
     * Retrieve Indexes for this table
     * @return List
     */
    public List getIndexes() {
        return indexes;
    }

    public String getQuanotroUid(MrmRepository repository) {
        return getQuanotroObjectType(repository).makeUid(getName());
    }

    public String getParentQuanotroObjectUid(MrmRepository repository) {
        // Null comes back both when there is no parent row id and when the repository has no table
        // under that id.
        if (table.getParentRowId() != null) {
            MrmTable parentTable = repository.findTableById(table.getParentRowId());
            if (parentTable != null) {
                return parentTable.getQuanotroUid(repository);
            }
        }
        return null;
    }

    public String[] getGlobalUid(MrmRepository repository) {
        TableType type = TableType.getTableType(getTableType());
        // Landing tables get a fixed two-part path, e.g. a table named CUST_LND gives {"Landing
        // Tables", "CUST_LND"}.
        if (TableType.LANDING.equals(type)) {
            final String[] names = {"Landing Tables", getName()};
            return names;
        }
        else if (TableType.STAGING.equals(type)) {
            // Staging tables nest under the path of the parent table found through getParentId,
            // with "Staging Tables" and this name passed to appendGlobalUid.
            String[] parentUid = getGlobalUid(repository, repository.findTableById(getParentId()));
            return appendGlobalUid(parentUid, "Staging Tables", getName());
        }

        // Every other table type gets an empty array, not null.
        return new String[0];
    }

    public String getName() {
        return getTable().getTableName();
    }

    @Override
    public QuanotroObjectType getQuanotroObjectType(MrmRepository repository) {
        // Only the landing and staging type ids map to specific object types; any other stored
        // type falls to OTHER_TABLE.
        if (getTableType() == TableType.LANDING.getId()) {
            return QuanotroObjectType.LANDING_TABLE;
        } else if (getTableType() == TableType.STAGING.getId()) {
            return QuanotroObjectType.STAGING_TABLE;
        } else {
            return QuanotroObjectType.OTHER_TABLE;
        }
    }

    public String getDisplayName() {
        return getTable().getDisplayName();
    }

    public boolean isHistoryEnabled() {
        // BooleanUtil.isTrue decides how the stored history indicator is read.
        return BooleanUtil.isTrue(getTable().getHistoryIndicator());
    }

    public boolean isAuditEnabled() {
        // A null audit indicator counts as disabled, so the Boolean is unboxed only when present.
        if (getTable().getMatchFlagAuditIndicator() == null) {
            return false;
        } else {
            return getTable().getMatchFlagAuditIndicator();
        }
    }

    public MrmColumn findColumnById(String key) {
        return columns.findById(key);
    }

    public MrmColumn findColumnByName(String name) {
        return columns.findByName(name);
    }

    public MrmColumn findColumnByDisplayName(String displayName) {
        for (int i = 0; i < columns.size(); ++i) {
            MrmColumn column = columns.get(i);

            // The match ignores case, and the first matching column in list order wins.
            if (column.getColumn().getDisplayName().equalsIgnoreCase(displayName)) {
                return column;
            }
        }

        return null;
    }

    public List findColumnsByParentColumnId(String key) {
        // Both the argument and each stored parent row id are trimmed before comparing, so padded
        // ids still match; columns with no parent row id are skipped.
        key = key.trim();

        List list = new ArrayList();
        for (int i = 0; i < columns.size(); ++i) {
            MrmColumn column = columns.get(i);

            String parentKey = column.getColumn().getParentColumnRowId();
            if ((parentKey != null) && parentKey.trim().equals(key)) {
                list.add(column);
            }
        }

        return list;
    }

    public List getPrimaryKeyColumns() {
        List list = new ArrayList();

        for (int i = 0; i < columns.size(); ++i) {
            MrmColumn column = columns.get(i);

            // Reads the per-column primary key flag, independently of the MrmPrimaryKey held in
            // primaryKey; the result keeps list order and may be empty.
            if (BooleanUtil.isTrue(column.getColumn().getPrimaryKeyIndicator())) {
                list.add(column);
            }
        }

        return list;
    }

    public boolean isFuzzyMatch() {
        // The table counts as fuzzy when its exact match indicator tests false under
        // BooleanUtil.isFalse.
        return BooleanUtil.isFalse(table.getExactMatchObjectIndicator());
    }

    public int getTableType() {
        return table.getType();
    }

    public boolean isSystemObject() {
        return BooleanUtil.isTrue(table.getSystemIndicator());
    }

    public boolean isHmTable() {
        return BooleanUtil.isTrue(table.getHmIndicator());
    }

    public List getNonSystemColumns() {
        List list = new ArrayList();

        for (int i = 0; i < columns.size(); ++i) {
            MrmColumn column = columns.get(i);

            // Each column decides its own system status with this table given as context.
            if (!column.isSystemColumn(this)) {
                list.add(column);
            }
        }

        return list;
    }

    public List getExtraPrimaryKeys() {
        return duplicatePrimaryKeys;
    }

    public Object getProperty(MrmPropertyDescriptor propDef, MrmRepository repos) {
        if (propDef.getName().equals(DELTA_DETECTION_COLUMN)) {
            // define this property based on what's set on the columns
            String val = null;
            for (MrmColumn i : getColumns()) {
                if (BooleanUtil.isTrue(i.getColumn().getDeltaIndicator())) {
                    // Names are joined with commas in column list order, and the result stays null
                    // when no column is flagged, e.g. flags on A and C but not B give "A,C".
                    val = val == null ? i.getName() : val.concat(",").concat(i.getName());
                }
            }
            return val;
        } else {
            return propDef.get(getTable(), repos);
        }
    }

    public void setProperty(MrmPropertyDescriptor propDef, Object val, MrmRepository repos)
        throws MrmIntrospectionException {
        if (propDef.getName().equals(DELTA_DETECTION_COLUMN)) {
            // define the data detection columns so all of them are turned off except those which are listed
            for (MrmColumn i : getColumns()) {
                // Every column is reset first, so a null value clears all flags and a listed set
                // replaces the previous one rather than adding to it.
                i.getColumn().setDeltaIndicator(BooleanUtil.I_FALSE);
            }
            if (val != null) {
                // StringUtils.split drops empty tokens between adjacent commas but does not trim,
                // so each name is looked up exactly as written; names with no matching column are
                // ignored.
                String[] names = StringUtils.split((String) val, ',');
                for (String name : names) {
                    MrmColumn col = findColumnByName(name);
                    if (col != null) {
                        col.getColumn().setDeltaIndicator(BooleanUtil.I_TRUE);
                    }
                }
            }
        } else {
            propDef.set(getTable(), val, repos);
        }
    }

    public MrmIndex findIndexByName(String name) {
        // The cast expects indexes to hold only MrmIndex entries; the first index whose name is
        // exactly equal is returned.
        for (MrmIndex i : (List<MrmIndex>)getIndexes()) {
            if (i.getName().equals(name)) {
                return i;
            }
        }
        return null;
    }

    /**
     * Find the index whose single constraint column matches the given column rowid.
     * @param rowidCol
     * @return MrmIndex with given column
     */
    public MrmIndex findIndexByColumnRowid(String rowidCol) {
        for (MrmIndex i : (List<MrmIndex>)getIndexes()) {
            // Multi-column indexes are skipped, so a column covered only by a composite index is
            // not found here.
            if (i.getKeyConstraintColumns().size() != 1) {
                continue;
            }
            ReposKeyConstraintColumnDataObject keyCol =
                i.getKeyConstraintColumns().get(0);
            // Only the stored column row id is trimmed; the argument is compared as given through
            // UberUtil.safeEqual.
            if (UberUtil.safeEqual(StringUtils.trim(keyCol.getConstraintColumnRowId()), rowidCol)) {
                return i;
            }
        }
        return null;
    }

    public MrmIndex findIndexById(String id) {
        for (MrmIndex i : (List<MrmIndex>)getIndexes()) {
            // Row ids are compared with equals and no trimming, unlike the column lookups above.
            if (i.getRowid().equals(id)) {
                return i;
            }
        }
        return null;
    }
    
    @Override
    void attach(MrmRepository repos) {
        // Only the RepositoryList members take part; indexes, unique keys and extra primary keys
        // are plain lists with no repository link.
        childTables.attach(repos);
        columns.attach(repos);
    }

    @Override
    void detach() {
        childTables.detach();
        columns.detach();
    }
    
    /**
     *  Method to be used to identify if column is indexed
     * 
     * @param col MrmColumn
     * @return true if column is indexed
     */
    public boolean isColumnIndexed(MrmColumn col) {

        // first, search through indexes
        for (MrmIndex i : (List<MrmIndex>)getIndexes()) {
            // A column counts as indexed only when it is the sole column of an index or, below, of
            // a unique key; e.g. an index on (A, B) marks neither A nor B.
            if (i.getKeyConstraintColumns().size() != 1) {
                continue;
            }
            ReposKeyConstraintColumnDataObject constraintColumn = i
            .getKeyConstraintColumns().get(0);
            
            // Both row ids go through StringUtils.trim, which tolerates null, before the
            // comparison.
            if (UberUtil.safeEqual(StringUtils.trim(col.getRowid()), StringUtils.trim(constraintColumn.getConstraintColumnRowId()))) {
                return true;
            }
        }

        // then, search for unique keys
        for (MrmUniqueKey i : (List<MrmUniqueKey>)getUniqueKeys()) {
            if (i.getKeyConstraintColumns().size() != 1) {
                continue;
            }
            ReposKeyConstraintColumnDataObject constraintColumn = i
            .getKeyConstraintColumns().get(0);
            
            if (UberUtil.safeEqual(StringUtils.trim(col.getRowid()), StringUtils.trim(constraintColumn.getConstraintColumnRowId()))) {
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * Find child table of a given type with the specified name.
     * @param type Table type.
     * @param tableName Table Name.
     * @return MrmTable
     */
    public MrmTable findChildTableByName(int type, String tableName) {
        for (Object i : getChildTables()) {
            MrmTable ii = (MrmTable)i;
            // Both the type and the exact, case-sensitive name must match; the first such child in
            // list order is returned.
            if (ii.getTableType() != type) {
                continue;
            }
            if (ii.getName().equals(tableName)) {
                return ii;
            }
        }
        return null;
    }
    /**
     * Transient and built in the constructor, or on first use after deserialization, so it is not
     * part of the serialized state.
     */
    private transient CompositeCollection m_allChildren;        
}
