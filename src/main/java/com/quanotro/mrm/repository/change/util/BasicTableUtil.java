/*
 * Builds plain snapshot objects (Crap, TableCrap, ColumnCrap, ConstraintCrap, SequenceCrap) that
 * describe a repository table's columns, primary key, indexes, foreign keys and sequence. A
 * snapshot comes either from stored repository beans (the createFrom methods) or from a
 * TableAdapter's definitions (createTableCrap). updateSupportTable then compares a target snapshot
 * ("blue") with a snapshot of what the repository holds ("red"). It writes the differences into
 * the in-memory MrmTable and MrmRepository objects, and commits them through the context's
 * DataAccessManager when the context says to apply to the database. The remaining static methods
 * create constraint, column and unique-key beans that this reconciliation and other callers use.
 */
package com.quanotro.mrm.repository.change.util;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataStatus;
import com.torsanor.cmx.server.datalayer.access.ReposColumnDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposColumnDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposKeyConstraintColumnDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposKeyConstraintColumnDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposKeyConstraintDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposKeyConstraintDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSequenceDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposTableDataObject;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.database.ConstraintType;
import com.torsanor.util.database.DataType;
import com.torsanor.util.database.DatabaseType;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmForeignKey;
import com.quanotro.mrm.repository.beans.schema.MrmIndex;
import com.quanotro.mrm.repository.beans.schema.MrmKeyConstraint;
import com.quanotro.mrm.repository.beans.schema.MrmPrimaryKey;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSequence;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.beans.schema.MrmUniqueKey;
import com.quanotro.mrm.repository.internal.validation.Differ;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;
import com.quanotro.mrm.repository.runtime.changes.tableadapters.ColumnDefinition;
import com.quanotro.mrm.repository.runtime.changes.tableadapters.ForeignKeyDefinition;
import com.quanotro.mrm.repository.runtime.changes.tableadapters.IndexDefinition;
import com.quanotro.mrm.repository.runtime.changes.tableadapters.TableAdapter;
import com.quanotro.mrm.repository.runtime.changes.tableadapters.TableAdapterUtil;
import com.quanotro.mrm.repository.util.UberUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * Holds no state of its own; every method works on the snapshot objects, MrmRepository and
 * ExecutionContext it is given.
 */
public class BasicTableUtil {
    
    /**
     * A list of table snapshots kept in the order they were added.
     */
    public static class Crap {
        public ArrayList<TableCrap> m_tables = new ArrayList<TableCrap>();
        
        public Crap() {
        }
        
        /**
         * Linear, case-sensitive scan that returns the first table whose name matches exactly, or
         * null when none does.
         */
        public TableCrap findTable(String name) {
            for(TableCrap i : m_tables) {
                if(i.m_name.equals(name)) return i;
            }
            return null;
        }
        
        /**
         * Builds one TableCrap per MrmTable in list order through TableCrap.createFrom, so repos
         * must be able to resolve every parent table and constraint column those tables refer to.
         */
        public static Crap createFrom(MrmRepository repos, List<MrmTable> tables) {
            Crap crap = new Crap();
            for (MrmTable i : tables) {
                TableCrap tableCrap = TableCrap.createFrom(repos, i);
                crap.m_tables.add(tableCrap);
            }
            return crap;
        }
    }
    
    /**
     * Snapshot of one table; its fields are public and are read directly by updateSupportTable and
     * the column and constraint diffs.
     */
    public static class TableCrap {
        public String m_name;
        public String m_displayName;
        public int m_type;
        public String m_description;
        public String m_parent;
        public List<ColumnCrap> m_columns = new ArrayList<ColumnCrap>();
        public List<ConstraintCrap> m_fks = new ArrayList<ConstraintCrap>();
        public List<ConstraintCrap> m_indexes = new ArrayList<ConstraintCrap>();
        /**
         * Usually set through setPrimaryKey so that the columns' m_isKey flags match; createFrom
         * assigns it directly instead.
         */
        public ConstraintCrap m_pk = null;
        public SequenceCrap m_sequence = null;
        /**
         * May be null; it is compared with safeEqual and handed as is to setCompleteStripRatio.
         */
        public Integer m_strip_ratio;
        
        /**
         * m_name must be non-null, because the display name is derived from it at once by
         * splitting on underscores.
         */
        public TableCrap(String name, int type) {
            m_name = name;
            m_type = type;
            setDefaultDisplayName();
        }
        
        /**
         * The table name is boname followed by the type's table suffix, and the display name is
         * boDisplayName, a space, and the type name. Columns and constraints start empty;
         * createTableCrap fills them.
         */
        public TableCrap(String boname, TableType type, String boDisplayName) {
            m_name = boname + type.getTableSuffix();
            m_type = type.getId();
            m_displayName = boDisplayName + " " + type.getTypeName();
        }
        
        /**
         * Recomputes m_isKey only for the columns already in m_columns, so columns must be added
         * before this call, as createTableCrap does; a column added later keeps its old flag.
         * Passing null clears the flag on every column.
         */
        public void setPrimaryKey(ConstraintCrap pk) {
            m_pk = pk;
            HashSet<String> keyColumns = new HashSet<String>();
            if (pk != null) keyColumns.addAll(pk.m_keyColumns);
            for (ColumnCrap i : m_columns) {
                i.m_isKey = keyColumns.contains(i.m_name);
            }
        }
        
        public ConstraintCrap getPrimaryKey() {
            return m_pk;
        }
        
        /**
         * Capitalises each underscore-separated word and joins the words with single spaces, e.g.
         * "CUST_ADDR" gives "Cust Addr".
         */
        public void setDefaultDisplayName() {
            String[] words = m_name.split("_");

            StringBuffer buf = new StringBuffer();
            for (int i = 0; i < words.length; i++) {
                String ii = words[i];
                // The guard is needed because split keeps empty inner words ("A__B" gives "A", "",
                // "B"), and charAt(0) would throw on them; such a name becomes "A  B" with two
                // spaces.
                if (ii.length() > 0) {
                    ii = Character.toUpperCase(ii.charAt(0)) +
                        ii.toLowerCase().substring(1);
                }
                if (i > 0) {
                    buf.append(' ');
                }
                buf.append(ii);
            }
            String displayName = buf.toString();
            this.m_displayName = displayName;
        }

        public ColumnCrap findColumn(String name) {
            for(ColumnCrap i : m_columns) {
                if(i.m_name.equals(name)) return i;
            }
            return null;
        }
        
        /**
         * Only the first column with the name is removed. The break straight after remove stops
         * the for-each from touching its iterator again, which would throw
         * ConcurrentModificationException.
         */
        public void removeColumn(String name) {
            for(ColumnCrap i : m_columns) {
                if(i.m_name.equals(name)) {
                    m_columns.remove(i);
                    break;
                }
            }
        }

        /**
         * Copies the table-level fields onto the repository row and also uses m_name as the alias;
         * columns and constraints are written separately by updateSupportTable.
         */
        public void updateReposObject(ReposTableDataObject tableObj) {
            tableObj.setType(m_type);
            tableObj.setDescription(m_description);
            tableObj.setTableName(m_name);
            tableObj.setDisplayName(m_displayName);
            tableObj.setAlias(m_name);
            tableObj.setCompleteStripRatio(m_strip_ratio);
        }
        
        /**
         * Compares only the table-level fields that updateReposObject writes. m_parent, columns,
         * constraints and sequence are left out because updateSupportTable diffs them on its own;
         * another must not be null.
         */
        public boolean shallowEqual(TableCrap another) {
            if (m_type != another.m_type) return false;
            if (!UberUtil.safeEqual(m_name, another.m_name)) return false;
            if (!UberUtil.safeEqual(m_displayName, another.m_displayName)) return false;
            if (!UberUtil.safeEqual(m_description, another.m_description)) return false;
            if (!UberUtil.safeEqual(m_strip_ratio, another.m_strip_ratio)) return false;
            return true;
        }
        
        /**
         * Renumbers columns 1..n in list order, e.g. three columns get 1, 2 and 3. Because
         * ColumnCrap.equals compares m_seq, moving a column changes the sequence of every column
         * it passes, and each of those then counts as changed.
         */
        public void setSequence() {
            for (int i = 0; i < m_columns.size(); i++) {
                m_columns.get(i).m_seq = i + 1;
            }
        }
        
        /**
         * Reads a stored table into a snapshot: table fields, parent table name, columns, indexes,
         * foreign keys, primary key and sequence. Constraints keep their rowid in m_name so that
         * updateSupportTable can find the stored objects again.
         */
        public static TableCrap createFrom(MrmRepository repos, MrmTable table) {
            TableCrap tableCrap = new TableCrap(table.getName(), table.getTableType());
            tableCrap.m_displayName = table.getDisplayName();
            tableCrap.m_description = table.getTable().getDescription();
            tableCrap.m_strip_ratio = table.getTable().getCompleteStripRatio();
            // The parent table must exist in repos, otherwise getName is called on null.
            if (table.getParentId() != null) {
                MrmTable parentTable = repos.findTableById(table.getParentId());
                tableCrap.m_parent = parentTable.getName();
            }
            for (MrmColumn i: table.getColumns()) {
                ColumnCrap columnCrap = ColumnCrap.createFrom(repos, i);
                tableCrap.m_columns.add(columnCrap);
            }
            for (MrmIndex i: (List<MrmIndex>) table.getIndexes()) {
                ConstraintCrap constraintCrap = ConstraintCrap.createFrom(repos, i);
                tableCrap.m_indexes.add(constraintCrap);
            }
            // Foreign keys are found at repository level by the table's id rather than read from
            // the table bean, matching how updateSupportTable adds and deletes them through repos.
            for (MrmForeignKey i: repos.findForeignKeyByTableId(table.getId())) {
                ConstraintCrap constraintCrap = ConstraintCrap.createFrom(repos, i);
                tableCrap.m_fks.add(constraintCrap);
            }
            // m_pk is assigned without setPrimaryKey, so each column's m_isKey stays as read from
            // its stored primary-key indicator.
            MrmPrimaryKey pk = table.getPrimaryKey();
            if (pk != null) {
                ConstraintCrap constraintCrap = ConstraintCrap.createFrom(repos, pk);
                tableCrap.m_pk = constraintCrap;
            }
            // The sequence is matched through the table's base36 key, and only sequences with a
            // key type above 1 are kept. updateSupportTable uses the same key-type filter when it
            // drops a sequence, and writes a new sequence's key type into the base36 key.
            MrmSequence sequence = repos.findSequenceByNumber(table.getTable().getBase36Key());
            if (sequence != null && sequence.getKeyType() > 1) {
                tableCrap.m_sequence = SequenceCrap.createFrom(sequence);
            }
            return tableCrap;
        }
    }
    
    /**
     * Snapshot of one column; equals, clone and updateReposObject must all cover the same fields.
     */
    public static class ColumnCrap {
         
        public String m_name;
        public String m_description;
        public DataType m_type;
        public int m_length;
        public int m_precision;
        public int m_scale;
        public boolean m_isNullable;
        /**
         * A column counts as a system column unless a factory or caller says otherwise, and its
         * display name is empty until one is set.
         */
        public boolean m_isSystem = true;
        public String m_parent;
        public String m_default;
        public String m_displayName = "";
        public boolean m_validationInd = false;
        public int m_seq;
        public boolean m_isKey = false;
        
        public ColumnCrap() {
        }
        
        /**
         * Precision is left at 0 and the display name is derived from the name, which must be
         * non-null.
         */
        public ColumnCrap(String name, DataType type, int len, int scale, boolean nullable) {
            m_name = name;
            m_type = type;
            m_length = len;
            m_scale = scale;
            m_isNullable = nullable;
            setDefaultDisplayName();
        }
        
        /**
         * obj must be a ColumnCrap; any other type throws ClassCastException. Every field is
         * compared, including m_seq and m_isKey, and updateSupportTable rewrites a stored column
         * only when this returns false.
         */
        public boolean equals(Object obj) {
            ColumnCrap another = (ColumnCrap) obj;
            if (m_seq != another.m_seq) return false;
            if (m_length != another.m_length) return false;
            if (m_precision != another.m_precision) return false;
            if (m_scale != another.m_scale) return false;
            if (m_isNullable != another.m_isNullable) return false;
            if (m_isSystem != another.m_isSystem) return false;
            if (m_isKey != another.m_isKey) return false;
            if (!UberUtil.safeEqual(m_name, another.m_name)) return false;
            if (!UberUtil.safeEqual(m_description, another.m_description)) return false;
            if (!UberUtil.safeEqual(m_type, another.m_type)) return false;
            if (!UberUtil.safeEqual(m_parent, another.m_parent)) return false;
            if (!UberUtil.safeEqual(m_default, another.m_default)) return false;
            if (!UberUtil.safeEqual(m_displayName, another.m_displayName)) return false;
            if (m_validationInd != another.m_validationInd) return false;
            
            return true;
        }
        
        /**
         * Writes every field onto the repository row; booleans become integer indicators through
         * BooleanUtil. m_type must be non-null, and its name is taken in the form used by the
         * repository's database type.
         */
        public void updateReposObject(MrmRepository repos, ReposColumnDataObject columnObj) {
            columnObj.setColumnName(m_name);
            columnObj.setDisplayName(m_displayName);
            columnObj.setDescription(m_description);
            columnObj.setDataDefault(m_default);
          
            columnObj.setDataType(m_type.getDataTypeNameForDatabase(repos.getDatabaseType()));
            
            columnObj.setDataLength(m_length);
            columnObj.setDataPrecision(m_precision);
            columnObj.setDataScale(m_scale);
            columnObj.setIsNullable(BooleanUtil.asInteger(m_isNullable));
            columnObj.setSystemIndicator(BooleanUtil.asInteger(m_isSystem));
            columnObj.setSequence(m_seq);
            columnObj.setPrimaryKeyIndicator(BooleanUtil.asInteger(m_isKey));
            columnObj.setValidationIndicator(BooleanUtil.asInteger(m_validationInd));
            // m_parent holds the full name produced by MrmColumn.getFullName in createFrom; it
            // must resolve through findColumnByFullName, or getRowid is called on null.
            if (m_parent == null) {
                columnObj.setParentColumnRowId(null);
            } else {
                columnObj.setParentColumnRowId(repos.findColumnByFullName(m_parent).getRowid());
            }
        }

        /**
         * Copies the fields one by one into a new instance without calling Object.clone; a field
         * added to the class must also be added here.
         */
        public Object clone() {
            ColumnCrap col = new ColumnCrap();
            col.m_default = m_default;
            col.m_description = m_description;
            col.m_displayName = m_displayName;
            col.m_isNullable = m_isNullable;
            col.m_isSystem = m_isSystem;
            col.m_length = m_length;
            col.m_name = m_name;
            col.m_parent = m_parent;
            col.m_precision = m_precision;
            col.m_scale = m_scale;
            col.m_type = m_type;
            col.m_seq = m_seq;
            col.m_isKey = m_isKey;
            col.m_validationInd = m_validationInd;
            return col;
        }
        
        
        /**
         * StringUtils.left and substring return "" for an empty word, so no length guard is needed
         * here. "ROW_ID" gives "Row Id", and "A__B" gives "A  B".
         */
        public void setDefaultDisplayName() {
            String[] words = m_name.split("_");
    
            StringBuffer buf = new StringBuffer();
            for (int i = 0; i < words.length; i++) {
                String ii = words[i];
                ii = StringUtils.left(ii, 1).toUpperCase() + StringUtils.substring(ii, 1).toLowerCase();
                if (i > 0) {
                    buf.append(' ');
                }
                buf.append(ii);
            }
            String displayName = buf.toString();
            this.m_displayName = displayName;
        }
        
        /**
         * Builds a column from an adapter definition: the definition's display name wins when
         * present, otherwise one is derived from the name. m_seq stays 0 and m_isKey false until
         * setSequence and setPrimaryKey run.
         */
        public static ColumnCrap createFrom(ColumnDefinition col) {
            ColumnCrap columnCrap = new ColumnCrap();
            columnCrap.m_name = col.getColumnName();
            if(col.getDisplayName() != null){
                columnCrap.m_displayName = col.getDisplayName();
            }else{
                columnCrap.setDefaultDisplayName();
            }
            columnCrap.m_isNullable = col.isNullable();
            columnCrap.m_type = col.getDataType();
            columnCrap.m_length = col.getLength();
            columnCrap.m_precision = col.getPrecision();
            columnCrap.m_scale = col.getScale();
            columnCrap.m_default = col.getDefaultValue();
            columnCrap.m_isSystem = true;
            return columnCrap;
        }
        
        /**
         * Reads a stored column. Nullable length, precision, scale and sequence values stay at 0
         * when null, and the indicator integers become booleans through BooleanUtil.isTrue.
         */
        public static ColumnCrap createFrom(MrmRepository repos, MrmColumn col) {
            ColumnCrap columnCrap = new ColumnCrap();
            columnCrap.m_name = col.getName();
            if (col.getColumn().getSequence() != null) {
                columnCrap.m_seq = col.getColumn().getSequence();
            }
            columnCrap.m_displayName = col.getColumn().getDisplayName();
            columnCrap.m_description = col.getColumn().getDescription();
            columnCrap.m_isNullable = col.isNullable();
            columnCrap.m_isSystem = BooleanUtil.isTrue(col.getColumn().getSystemIndicator());
            columnCrap.m_type = DataType.mapFromDataTypeName(col.getColumn().getDataType());
            if (col.getColumn().getDataLength() != null) {
                columnCrap.m_length = col.getColumn().getDataLength();
            }
            if (col.getColumn().getDataPrecision() != null) {
                columnCrap.m_precision = col.getColumn().getDataPrecision();
            }
            if (col.getColumn().getDataScale() != null) {
                columnCrap.m_scale = col.getColumn().getDataScale();
            }
            columnCrap.m_default = col.getColumn().getDataDefault();
            columnCrap.m_isKey = BooleanUtil.isTrue(col.getColumn().getPrimaryKeyIndicator());
            columnCrap.m_validationInd = BooleanUtil.isTrue(col.getColumn().getValidationIndicator());
            // If the parent column id no longer resolves, m_parent stays null, and a later
            // updateReposObject will then clear the parent link.
            if (col.getParentColumnId() != null) {
                MrmColumn parentCol = repos.findColumnById(col.getParentColumnId());
                if (parentCol != null) {
                    columnCrap.m_parent = parentCol.getFullName(repos);
                }
            }
            return columnCrap;
        }
    }
    
    /**
     * Snapshot of a key constraint (primary key, index or foreign key), matched between blue and
     * red through getMagicId.
     */
    public static class ConstraintCrap {
        /**
         * Holds the stored constraint's rowid when built by createFrom and stays null for
         * factory-made instances; updateSupportTable looks up existing indexes and foreign keys by
         * red's m_name.
         */
        public String m_name;
        public String m_type;
        public String m_parentTable;
        public String m_description;
        public boolean m_isEnforced;
        /**
         * When true on either side, updateConstraint copies the single key column's parent column
         * id into that column's lookup column row id.
         */
        public boolean m_setLuRowid = false;
        public boolean m_indexOnFk = true;
        public List<String> m_keyColumns = new ArrayList<String>();
        public List<String> m_parentColumns = new ArrayList<String>();
        
        
        /**
         * Compares only the fields whose change calls for updateReposObject; the column lists are
         * reconciled separately by updateConstraint, and description and m_indexOnFk are not
         * compared.
         */
        public boolean shallowEqual(ConstraintCrap another) {
            if (m_isEnforced != another.m_isEnforced) return false;
            if (!UberUtil.safeEqual(m_type, another.m_type)) return false;
            if (!UberUtil.safeEqual(m_parentTable, another.m_parentTable)) return false;
            return true;
        }
        
        /**
         * Builds a matching key from type, key columns in order, and parent table with its
         * columns. For type T, keys A,B, parent P with X,Y the id is "T:(A,B) P(X,Y)". The name
         * (rowid) is not part of it, so a stored and a generated constraint with the same shape
         * match.
         */
        public String getMagicId() {
            StringBuffer buf = new StringBuffer();
            buf.append(m_type);
            buf.append(":(");
            for (int i = 0; i < m_keyColumns.size(); i++) {
                if (i > 0) buf.append(',');
                buf.append(m_keyColumns.get(i));
            }
            buf.append(")");
            if (m_parentTable != null) {
                buf.append(" ");
                buf.append(m_parentTable);
                buf.append("(");
                for (int i = 0; i < m_parentColumns.size(); i++) {
                    if (i > 0) buf.append(',');
                    buf.append(m_parentColumns.get(i));
                }
            }
            buf.append(")");
            return buf.toString();
        }
        
        /**
         * obj must be a ConstraintCrap. The ordered column lists are compared as well as type and
         * parent table; name, description, enforcement and m_indexOnFk are not.
         */
        public boolean equals(Object obj) {
            ConstraintCrap another = (ConstraintCrap) obj;
            if (!UberUtil.safeEqual(m_type, another.m_type)) return false;
            if (!UberUtil.safeEqual(m_parentTable, another.m_parentTable)) return false;
            if (!UberUtil.safeEqual(m_keyColumns, another.m_keyColumns)) return false;
            if (!UberUtil.safeEqual(m_parentColumns, another.m_parentColumns)) return false;
            return true;
        }
        
        /**
         * An enforced constraint gets method DB and null cascade flags, except that an enforced
         * foreign key gets method CODE, cascade delete true and cascade update false. A
         * non-enforced constraint of any type gets CODE with both cascades false.
         */
        public void updateReposObject(MrmRepository repos, ReposKeyConstraintDataObject constraint) {
            constraint.setConstraintType(m_type);
            constraint.setDescription(m_description);
            constraint.setEnforcedIndicator(BooleanUtil.asInteger(m_isEnforced));
            constraint.setIndexOnFkIndicator(BooleanUtil.asInteger(m_indexOnFk));
            if (m_isEnforced) {
                constraint.setEnforcedMethod("DB");
                if (ConstraintType.FOREIGN_KEY.getCode().equals(m_type)) {
                    constraint.setEnforcedMethod("CODE");
                    constraint.setCascadeDeleteIndicator(BooleanUtil.I_TRUE);
                    constraint.setCascadeUpdateIndicator(BooleanUtil.I_FALSE);
                } else {
                    constraint.setCascadeDeleteIndicator(null);
                    constraint.setCascadeUpdateIndicator(null);
                }
            } else {
                constraint.setEnforcedMethod("CODE");
                constraint.setCascadeDeleteIndicator(BooleanUtil.I_FALSE);
                constraint.setCascadeUpdateIndicator(BooleanUtil.I_FALSE);
            }
            // m_parentTable must name a table repos can find, or getId is called on null.
            if (m_parentTable != null) {
                constraint.setParentTableRowId(repos.findTableByName(m_parentTable).getId());
            } else {
                constraint.setParentTableRowId(null);
            }
        }

        /**
         * m_name becomes the stored rowid, and each constraint column row adds its column name,
         * plus the parent column name when the row has one. Key and parent lists line up position
         * by position only if every row has a parent column or none does.
         */
        public static ConstraintCrap createFrom(MrmRepository repos, MrmKeyConstraint c) {
            ConstraintCrap cCrap = new ConstraintCrap();
            cCrap.m_type = c.getKeyConstraint().getConstraintType();
            cCrap.m_name = c.getRowid();
            cCrap.m_description = c.getKeyConstraint().getDescription();
            cCrap.m_isEnforced = BooleanUtil.isTrue(c.getKeyConstraint().getEnforcedIndicator());
            cCrap.m_indexOnFk = BooleanUtil.isTrue(c.getKeyConstraint().getIndexOnFkIndicator());

            if (c.getKeyConstraint().getParentTableRowId() != null) {
                MrmTable parentTable = repos.findTableById(c.getKeyConstraint().getParentTableRowId());
                cCrap.m_parentTable = parentTable.getName();
            }
            for(Iterator iter = c.getKeyConstraintColumns().iterator(); iter.hasNext();) {
                ReposKeyConstraintColumnDataObject keyConstraintColumn = (ReposKeyConstraintColumnDataObject) iter.next();
                MrmColumn keycol = repos.findColumnById(keyConstraintColumn.getConstraintColumnRowId());
                cCrap.m_keyColumns.add(keycol.getName());
                if (keyConstraintColumn.getParentColumnRowId() != null) {
                    MrmColumn parentCol =  repos.findColumnById(keyConstraintColumn.getParentColumnRowId());
                    cCrap.m_parentColumns.add(parentCol.getName());
                }
            }
            return cCrap;
        }
        
        /**
         * Factory constraints are enforced and have no name. createTableCrap turns enforcement off
         * for foreign keys after building them.
         */
        public static ConstraintCrap createPrimaryKey(String[] columns) {
            ConstraintCrap cCrap = new ConstraintCrap();
            cCrap.m_type = MrmKeyConstraint.TYPE_PRIMARY_KEY;
            cCrap.m_keyColumns.addAll(Arrays.asList(columns));
            cCrap.m_isEnforced = true;
            return cCrap;
        }

        public static ConstraintCrap createIndex(boolean unique, String[] columns) {
            ConstraintCrap cCrap = new ConstraintCrap();
            cCrap.m_type = unique ? MrmKeyConstraint.TYPE_UNIQUE_INDEX : MrmKeyConstraint.TYPE_NONUNIQUE_INDEX;
            cCrap.m_keyColumns.addAll(Arrays.asList(columns));
            cCrap.m_isEnforced = true;
            return cCrap;
        }
        
        public static ConstraintCrap createForeignKey(String[] keyColumns, String parentTable, String[] parentColumns) {
            ConstraintCrap cCrap = new ConstraintCrap();
            cCrap.m_type = MrmKeyConstraint.TYPE_FOREIGN_KEY;
            cCrap.m_parentTable = parentTable;
            cCrap.m_keyColumns.addAll(Arrays.asList(keyColumns));
            cCrap.m_parentColumns.addAll(Arrays.asList(parentColumns));
            cCrap.m_isEnforced = true;
            return cCrap;
        }
        
    }
    
    /**
     * Snapshot of a table's sequence; only its name is kept and compared.
     */
    public static class SequenceCrap {
        public String m_name;
        
        public SequenceCrap(String name) {
            m_name = name;
        }
        
        public static SequenceCrap createFrom(MrmSequence sequence) {
            SequenceCrap sequenceCrap = new SequenceCrap(sequence.getName());
            return sequenceCrap;
        }
        
        /**
         * Replaces the last character of the table name with "Q", e.g. "ORDER_T" gives "ORDER_Q";
         * an empty name throws StringIndexOutOfBoundsException.
         */
        public static SequenceCrap createFromTableName(String tableName) {
            String seqName = tableName.substring(0, tableName.length() - 1) + "Q";
            SequenceCrap sequenceCrap = new SequenceCrap(seqName);
            return sequenceCrap;
        }
        
        public void updateReposObject(ReposSequenceDataObject seqObj) {
            seqObj.setSequenceName(m_name);
        }
        
        /**
         * obj must be a SequenceCrap; two sequences are equal when their names are equal,
         * including both null.
         */
        public boolean equals(Object obj) {
            SequenceCrap another = (SequenceCrap) obj;
            return UberUtil.safeEqual(m_name, another.m_name);
        }
    }
    
    /**
     * Orders constraints by the natural String order of their getMagicId keys; updateSupportTable
     * hands it to Differ for indexes and foreign keys.
     */
    public static class ConstraintComparator implements Comparator<ConstraintCrap> {
        public ConstraintComparator() {
        }
        
        public int compare(ConstraintCrap o1, ConstraintCrap o2) {
            String s1 = o1.getMagicId();
            String s2 = o2.getMagicId();
            return s1.compareTo(s2);
        }
    }
    
    /**
     * Orders columns by name in natural String order; a null name throws NullPointerException.
     */
    public static class ColumnComparator implements Comparator<ColumnCrap> {
        public ColumnComparator() {
        }
        
        public int compare(ColumnCrap o1, ColumnCrap o2) {
            String s1 = o1.m_name;
            String s2 = o2.m_name;
            return s1.compareTo(s2);
        }
    }
    
    public static class StringComparator implements Comparator<String> {
        public StringComparator() {
        }
        
        public int compare(String o1, String o2) {
            return o1.compareTo(o2);
        }
    }
    
    /**
     * Same as createTableColumn with the system indicator set.
     */
    public static MrmColumn createSystemTableColumn(ExecutionContext context, 
            MrmTable table, String columnName, String displayName, DataType dataType, 
            int length, int scale, int precision, String defaultValue, String parentRowid, boolean applyToDatabase) throws DataAccessException {
        return createTableColumn(context, table, columnName, displayName, 
                dataType, length, scale, precision, defaultValue, parentRowid, true, applyToDatabase);
    }
    
    /**
     * Builds the column bean with CreateTableUtil, sets the system indicator and parent column row
     * id, and attaches it to the table in memory. The physical column and the repository row are
     * created only when applyToDatabase is true.
     */
    public static MrmColumn createTableColumn(ExecutionContext context, 
            MrmTable table, String columnName, String displayName, DataType dataType, 
            int length, int scale, int precision, String defaultValue, String parentRowid, boolean system, boolean applyToDatabase) throws DataAccessException {
        DataAccessManager manager = context.getDam();
        MrmColumn column = CreateTableUtil.createMrmColumn(context, table, columnName, displayName, 
            dataType, length, scale, precision, true, false, defaultValue);
        column.getColumn().setSystemIndicator(BooleanUtil.asInteger(system));
        column.getColumn().setParentColumnRowId(parentRowid);
        CreateTableUtil.addColumnToTable(table, column);
        if (applyToDatabase) {
            // The physical column is created before the repository row is committed, so a failure
            // there leaves the row uncommitted.
            CreateTableUtil.createPhysicalColumn(context, table.getName(), column);
            manager.commit(column.getColumn());
        }
        return column;
    }
    
    /**
     * Appends the tracking column definitions obtained for DatabaseType.ORACLE, all marked as
     * system columns.
     */
    public static void addTrackingColumns(TableCrap tableCrap) {
        addColumnsToTableCrap(tableCrap, CreateTableUtil.getTrackingSystemColumnsDef(DatabaseType.ORACLE), true);
    }
    
    /**
     * Appends the deletion-tracking column definitions as system columns.
     */
    public static void addDeleteTrackingColumns(TableCrap tableCrap) {
        addColumnsToTableCrap(tableCrap, CreateTableUtil.getDeletionTrackingSystemColumnsDef(), true);
      }
    /**
     * Appends after any existing columns without checking for duplicate names, and overrides the
     * system flag that ColumnCrap.createFrom sets to true.
     */
    public static void addColumnsToTableCrap(TableCrap tableCrap, List<ColumnDefinition> colDefList, boolean isSystem) {
        for (ColumnDefinition colDef : colDefList) {
            ColumnCrap colCrap = ColumnCrap.createFrom(colDef);
            colCrap.m_isSystem = isSystem;
            tableCrap.m_columns.add(colCrap);
        }
    }
    
    /**
     * Builds a target snapshot for a new table from the Oracle TableAdapter of the given type.
     * Columns are added before setPrimaryKey so that their key flags are set, then indexes,
     * foreign keys and an optional sequence follow.
     */
    public static TableCrap createTableCrap(String boname, TableType type, String boDisplayName) {
        TableCrap tableCrap = new TableCrap(boname, type, boDisplayName);
        
        TableAdapter adapter = TableAdapterUtil.getTableAdapter(type, DatabaseType.ORACLE);

        addColumnsToTableCrap(tableCrap, adapter.getSystemColumnsDef(), true);

        List<String> pkColNames = adapter.getPrimaryKeyColumnNames();
        // An adapter with no primary key columns leaves m_pk null, so updateSupportTable will not
        // create a primary key.
        if (!pkColNames.isEmpty()) {
            tableCrap.setPrimaryKey(ConstraintCrap.createPrimaryKey(pkColNames.toArray(new String[] {})));
        }
        
        List<IndexDefinition> indexDefList = adapter.getIndexesDef();
        for (IndexDefinition indexDef : indexDefList) {
            ConstraintCrap index = ConstraintCrap.createIndex(indexDef.isUnique(), indexDef.getColumnsNames().toArray(new String[] {}));
            tableCrap.m_indexes.add(index);
        }
        
        List<ForeignKeyDefinition> fkDefList = adapter.getForeignKeysDef();
        for (ForeignKeyDefinition fkDef : fkDefList) {
            ConstraintCrap fk = ConstraintCrap.createForeignKey(fkDef.getColumnsNames().toArray(new String[] {}),
                fkDef.getParentTableName(),
                fkDef.getParentColumnsNames().toArray(new String[] {}));
            // Adapter foreign keys are stored as not enforced, so updateReposObject later writes
            // method CODE with both cascade flags false for them.
            fk.m_isEnforced = false;
            fk.m_indexOnFk = fkDef.isIndexOnFk();
            tableCrap.m_fks.add(fk);
        }
        
        if (adapter.hasSequence()) {
            tableCrap.m_sequence = new SequenceCrap(adapter.getSequenceName(tableCrap.m_name));
        }
        return tableCrap;
    }
    
    /**
     * Returns the column only when every check passes: table present, column name accepted, column
     * found and not a system column. It returns null at the first check that fails.
     */
    public static MrmColumn checkColumn(ExecutionContext context, String actionId, MrmTable table, String columnName) {
        // bail out if needed
        if (table == null) {
            return null;
        }

        if (!ChangeUtil.checkStringParameter(context, actionId, "columnName", columnName)) {
            return null;
        }

        MrmColumn column = ChangeUtil.checkColumn(context, actionId, table, columnName);

        if (column == null) {
            return null;
        }

        if (!ChangeUtil.checkNonSystemColumn(context, actionId, table, column)) {
            return null;
        }

        return column;
    }
    
    /**
     * Creates an unsaved key constraint row with a fresh rowid, enforced by DB by default; callers
     * set table, type and cascade flags afterwards.
     */
    private static ReposKeyConstraintDataObject createConstraintObject(ExecutionContext context) throws DataAccessException {
        ReposKeyConstraintDataObject constraint = new ReposKeyConstraintDataAccessObject();
        constraint.setToInitialValues();
        constraint.setRowId(context.getNewRowid());

        // create constraint name
        String name = constraint.getRowId().trim();
        name = name.replace('.', '_');
        constraint.setKeyConstraintName(name);

        constraint.setEnforcedIndicator(BooleanUtil.I_TRUE);
        constraint.setEnforcedMethod("DB");

        return constraint;

    }
    
    /**
     * The new index is added to the table's index list before its constraint row exists. It is a
     * non-unique index with null cascade flags until the caller changes them.
     */
    public static MrmIndex createIndex(ExecutionContext context, MrmTable table) throws DataAccessException {
        MrmIndex index = new MrmIndex();
        table.getIndexes().add(index);

        index.setKeyConstraint(createConstraintObject(context));
        index.getKeyConstraint().setConstraintTableRowId(table.getId());
        index.getKeyConstraint().setConstraintType(MrmKeyConstraint.TYPE_NONUNIQUE_INDEX);
        index.getKeyConstraint().setCascadeUpdateIndicator(null);
        index.getKeyConstraint().setCascadeDeleteIndicator(null);

        return index;
    }
    
    /**
     * Adds a unique key to the table with cascade update and delete off and no unmerge on parent;
     * the caller adds its column row.
     */
    public static MrmUniqueKey createUniqueKey(ExecutionContext context, MrmTable table) throws DataAccessException {
        MrmUniqueKey c = new MrmUniqueKey();
        table.getUniqueKeys().add(c);

        c.setKeyConstraint(createConstraintObject(context));
        c.getKeyConstraint().setConstraintTableRowId(table.getId());
        c.getKeyConstraint().setConstraintType(MrmKeyConstraint.TYPE_UNIQUE_KEY);
        c.getKeyConstraint().setCascadeUpdateIndicator(BooleanUtil.I_FALSE);
        c.getKeyConstraint().setCascadeDeleteIndicator(BooleanUtil.I_FALSE);
        c.getKeyConstraint().setCascadeUnmergeOnParentIndicator(false);

        return c;
    }
    
    /**
     * Unlike the other factories, the foreign key is not attached to the table; updateSupportTable
     * adds it to the repository's foreign key list itself.
     */
    private static MrmForeignKey createForeignKey(ExecutionContext context, MrmTable table) throws DataAccessException {
        MrmForeignKey c = new MrmForeignKey();

        c.setKeyConstraint(createConstraintObject(context));
        c.getKeyConstraint().setConstraintTableRowId(table.getId());
        c.getKeyConstraint().setConstraintType(MrmKeyConstraint.TYPE_FOREIGN_KEY);
        c.getKeyConstraint().setCascadeUpdateIndicator(BooleanUtil.I_FALSE);
        c.getKeyConstraint().setCascadeDeleteIndicator(BooleanUtil.I_TRUE);

        return c;
    }
    
    /**
     * Attaches the new primary key to the table at once, replacing any existing one in memory.
     */
    public static MrmPrimaryKey createPrimaryKey(ExecutionContext context, MrmTable table) throws DataAccessException {
        MrmPrimaryKey c = new MrmPrimaryKey();
        table.setPrimaryKey(c);

        c.setKeyConstraint(createConstraintObject(context));
        c.getKeyConstraint().setConstraintTableRowId(table.getId());
        c.getKeyConstraint().setConstraintType(MrmKeyConstraint.TYPE_PRIMARY_KEY);

        return c;
    }
    
    /**
     * Resolves the column by name and leaves the deletion, and any database change, to
     * ChangeUtil.deleteColumn.
     */
    public static void deleteTableColumn(ExecutionContext context, DataAccessManager manager, MrmTable table,
            String columnName, boolean applyToDatabase) throws DataAccessException {
        MrmColumn column = table.findColumnByName(columnName);
        ChangeUtil.deleteColumn(context, manager, table, column, applyToDatabase);
    }
    
    /**
     * Returns the column of table whose parent link points at the named column of table's parent
     * table. It returns null when there is no parent, the parent or its column is missing, or no
     * column links to it.
     */
    public static MrmColumn getColumnViaParent(MrmRepository repository, MrmTable table, String parentColumnPhysicalName) {
        String parentId = table.getParentId();
        if (parentId == null) {
            return null;
        }
        MrmTable parent = repository.findTableById(parentId);
        if (parent == null) {
            return null;
        }
        
        MrmColumn parentColumn = parent.findColumnByName(parentColumnPhysicalName);
        if (parentColumn == null) {
            return null;
        }
        
        for(Iterator iter = table.getColumns().iterator(); iter.hasNext();) {
            MrmColumn column = (MrmColumn) iter.next();
            // The stored parent id is trimmed before comparing, while the parent column's rowid is
            // used as is.
            if(column.getColumn().getParentColumnRowId() != null && column.getColumn().getParentColumnRowId().trim().equals(parentColumn.getRowid())) {
                return column;
            }
        }
        return null;
    }
    
    /**
     * Creates a copy in table for each system column of parentTable, marked as system and linked
     * back to the parent column. The copies are neither added to table nor committed. Length,
     * scale and precision must be non-null on the parent columns, since intValue is called on
     * them.
     */
    public static List getParentSystemColumns(ExecutionContext context, MrmTable table, MrmTable parentTable) throws DataAccessException {
        List columns = parentTable.getColumns();
        List systemColumns = new ArrayList();
        for(Iterator iter = columns.iterator(); iter.hasNext();) {
            MrmColumn testedColumn= (MrmColumn) iter.next();
            if(testedColumn.isSystemColumn(parentTable)) {
                MrmColumn column = CreateTableUtil.createMrmColumn(context, table, 
                        testedColumn.getName(), 
                        testedColumn.getColumn().getDisplayName(),
                        DataType.mapFromDataTypeName(testedColumn.getColumn().getDataType()),
                        testedColumn.getColumn().getDataLength().intValue(),
                        testedColumn.getColumn().getDataScale().intValue(),
                        testedColumn.getColumn().getDataPrecision().intValue(),
                        true, 
                        true, 
                        testedColumn.getColumn().getDataDefault());
                column.getColumn().setSystemIndicator(BooleanUtil.I_TRUE);
                column.getColumn().setParentColumnRowId(testedColumn.getRowid());
                systemColumns.add(column);
            }
        }
        return systemColumns;
    }

    /**
     * Replaces the constraint's description with the text ChangeUtil generates from its table and
     * columns, so call it after the columns are in place.
     */
    public static void setConstraintDescription(MrmKeyConstraint c, MrmRepository repos, MrmTable table) throws ReposException {
        String text = ChangeUtil.getConstraintGeneratedDescription(repos, table, c);
        c.getKeyConstraint().setDescription(text);
    }
    
    /**
     * Brings the constraint's column rows in line with blue, position by position, using red as
     * the current state. Example: blue keys A,B and red keys A,C,D skip position 0, rewrite
     * position 1 to B, then delete the surplus row for D. Passing an empty ConstraintCrap as red
     * rewrites every position.
     */
    public static void updateConstraint(ExecutionContext context, 
            MrmKeyConstraint constraint, ConstraintCrap blue, ConstraintCrap red) throws DataAccessException {
        MrmRepository repos = context.getRepository();
        // The parent table comes from the stored constraint, so for a new constraint
        // updateReposObject must have set the parent table row id before this call.
        MrmTable table = repos.findTableById(constraint.getConstraintTableRowId());
        MrmTable parentTable = null;
        if (constraint.getKeyConstraint().getParentTableRowId() != null) {
            parentTable = repos.findTableById(constraint.getKeyConstraint().getParentTableRowId());
        }
        for (int i = 0; i < blue.m_keyColumns.size(); i++) {

            String keyColumnBlue = blue.m_keyColumns.get(i);
            String parentColumnBlue = null;
            // When blue has a parent table, its parent column list must be at least as long as its
            // key list, or get throws IndexOutOfBoundsException.
            if (blue.m_parentTable != null) {
                parentColumnBlue = blue.m_parentColumns.get(i);
            }

            String keyColumnRed = null;
            if (i < red.m_keyColumns.size()) {
                keyColumnRed = red.m_keyColumns.get(i);
            }
            String parentColumnRed = null;
            if (i < red.m_parentColumns.size()) {
                parentColumnRed = red.m_parentColumns.get(i);
            }
            
            // A position whose key and parent column match red keeps its stored row untouched.
            if (UberUtil.safeEqual(keyColumnBlue, keyColumnRed) &&
                UberUtil.safeEqual(parentColumnBlue, parentColumnRed)){
                continue;
            }
       
            ReposKeyConstraintColumnDataObject obj = null;
            if (i < constraint.getKeyConstraintColumns().size()) {
                obj = constraint.getKeyConstraintColumns().get(i);
            }

            // Positions beyond the stored rows get a new row numbered i + 1 that carries the
            // constraint's rowid.
            if (obj == null) {
                obj = new ReposKeyConstraintColumnDataAccessObject();
                obj.setColumnSequence(i + 1);
                obj.setRowId(constraint.getRowid());
                constraint.getKeyConstraintColumns().add(obj);
            }

            // Every blue key column must exist in the table by name, and every blue parent column
            // in the parent table.
            obj.setConstraintColumnRowId(table.findColumnByName(keyColumnBlue).getRowid());

            if (parentColumnBlue != null) {
                obj.setParentColumnRowId(parentTable.findColumnByName(parentColumnBlue).getRowid());
            } else {
                obj.setParentColumnRowId(null);
            }

            if (context.isApplyToDatabase()) {
                context.getDam().commit(obj);
            }
        }

        // Runs once per surplus red column, e.g. blue 2 and red 3 removes one row; it assumes the
        // stored rows match red's count.
        for (int i = blue.m_keyColumns.size(); i < red.m_keyColumns.size(); i++) {
            ReposKeyConstraintColumnDataObject obj = null;
            // each removal shifts the remaining surplus columns down to this index
            obj = constraint.getKeyConstraintColumns().get(blue.m_keyColumns.size());
            constraint.getKeyConstraintColumns().remove(obj);
            if (context.isApplyToDatabase()) {
                obj.markAsDeleted();
                context.getDam().commit(obj);
            }
        }
        
        // Only a single-column constraint updates the lookup link, and it uses the row already
        // written above.
        if ((red.m_setLuRowid || blue.m_setLuRowid) && constraint.getKeyConstraintColumns().size() == 1) {
            ReposKeyConstraintColumnDataObject keyConstraintColumn = constraint.getKeyConstraintColumns().get(0);
            MrmColumn constraintColumn = table.findColumnById(keyConstraintColumn.getConstraintColumnRowId());
            constraintColumn.getColumn().setLookupColumnRowId(keyConstraintColumn.getParentColumnRowId());
            if (context.isApplyToDatabase()) {
                context.getDam().commit(constraintColumn.getColumn());
            }
        }
    }
    
    /**
     * Keyed by column name and kept in list order; if two columns share a name, the later one
     * replaces the earlier.
     */
    private static Map<String, ColumnCrap> toColumnMapByName(List columns) {
        LinkedHashMap<String, ColumnCrap> columnByName = new LinkedHashMap<String, ColumnCrap>();
        for(ColumnCrap i : (List<ColumnCrap>)columns) {
            columnByName.put(i.m_name, i);
        }
        return columnByName;
    }
    
    /**
     * Reconciles the stored table named blue.m_name with blue, in this order: table fields,
     * columns, primary key, sequence, indexes, foreign keys. Columns go first because constraint
     * column rows look columns up by name. In-memory beans always change; commits happen only when
     * the context applies to the database, apart from the column batch and the XREF table update.
     */
    public static void updateSupportTable(ExecutionContext context, TableCrap blue, TableCrap red) throws ReposException, DataAccessException {
        MrmRepository repos = context.getRepository();
        context.getConnectionData();
        DataAccessManager dam = context.getDam();
        
        // The table must already exist under blue's name; renaming is not handled by looking up
        // red's name.
        MrmTable table = repos.findTableByName(blue.m_name);
       
        if (!blue.shallowEqual(red)) {
            blue.updateReposObject(table.getTable());
            if (context.isApplyToDatabase()) {
                dam.commit(table.getTable());
            }
        }
        
        // Collects changed column rows so that they are committed together after the loop.
        HashSet<ReposColumnDataObject> toBeCommited = new HashSet<ReposColumnDataObject>();
        // Renumbers blue before the diff so that m_seq reflects the target order when
        // ColumnCrap.equals runs.
        blue.setSequence();
        Differ differ = new Differ(toColumnMapByName(blue.m_columns), toColumnMapByName(red.m_columns));
        for (; differ.next();) {
            ColumnCrap columnBlue = (ColumnCrap) differ.base;
            ColumnCrap columnRed = (ColumnCrap) differ.compare;
            if (differ.flag == 0) {
                if (!columnBlue.equals(columnRed)) {
                    MrmColumn column = table.findColumnByName(columnBlue.m_name);
                    columnBlue.updateReposObject(repos, column.getColumn());
                    if (context.isApplyToDatabase()) {
                        toBeCommited.add(column.getColumn());
                    }
                }
            } else if (differ.flag == 2) {
                // Flag 2 marks a column present only in blue; a new row with a fresh rowid is
                // built, filled from blue and attached to the table.
                MrmColumn column = new MrmColumn();
                column.setColumn(new ReposColumnDataAccessObject());
                column.getColumn().setToInitialValues();
                column.getColumn().setPrimaryKey(context.getNewRowid());
                column.getColumn().setOwningTableName(table.getName());
                column.getColumn().setOwningTableRowId(table.getId());
                columnBlue.updateReposObject(repos, column.getColumn());
                table.getColumns().add(column);
                if(context.isApplyToDatabase()){
                    toBeCommited.add(column.getColumn());
                }
            } else if (differ.flag == 1) {
                // Flag 1 marks a column present only in red; it is detached from the table and,
                // when applying, its row is marked deleted for the batch commit.
                MrmColumn column = table.findColumnByName(columnRed.m_name);
                table.getColumns().remove(column);
                if(context.isApplyToDatabase()){
                    column.getColumn().markAsDeleted();
                    toBeCommited.add(column.getColumn());
                }
            }
        }
        // For tables ending in "_XREF", each changed, non-deleted column with a null or 0
        // null-indicator sequence gets the next number past the table's maximum. E.g. maximum 4
        // and two such columns give 5 and 6, with maximum 6. Which column gets which number
        // follows HashSet order, not column order.
        if (table.getName().endsWith("_XREF")) {
            int lastSeq = table.getTable().getMaxNullIndicatorSeq();
            boolean sequenceChanged = false;
            for (ReposColumnDataObject i : toBeCommited) {
                if (i.getDataStatus() == DataStatus.DELETED) {
                    continue;
                }
                boolean isAssigned = true;
                if (i.getNullIndicatorSeq() == null) {
                    isAssigned = false;
                } else if (i.getNullIndicatorSeq().intValue() == 0) {
                    isAssigned = false;
                }
                if (isAssigned) {
                    continue;
                }
                lastSeq++;
                table.getTable().setMaxNullIndicatorSeq(lastSeq);
                i.setNullIndicatorSeq(lastSeq);
                sequenceChanged = true;
            }
            // The table row is committed before the columns that now carry the new numbers.
            if (sequenceChanged) {
                dam.commit(table.getTable());
            }
        }
        // Commits the whole batch, which holds only rows gathered when applying to the database.
        dam.commit(toBeCommited);
        
        // Both sides have a primary key: update its fields only if they differ, then reconcile its
        // columns.
        if (blue.m_pk != null && red.m_pk != null) {
            MrmPrimaryKey pk = table.getPrimaryKey();
            if(!blue.m_pk.shallowEqual(red.m_pk)){
                blue.m_pk.updateReposObject(repos, pk.getKeyConstraint());
                setConstraintDescription(pk, repos, table);
                if(context.isApplyToDatabase()){
                    dam.commit(pk.getKeyConstraint());
                }
            }
            updateConstraint(context, pk, blue.m_pk, red.m_pk);
        } else if (blue.m_pk != null) {
            // Only blue has one: create it as a system constraint, commit it, add its columns,
            // then generate the description and commit again so that the description reflects
            // those columns.
            MrmPrimaryKey pk = BasicTableUtil.createPrimaryKey(context, table);
            pk.getKeyConstraint().setSystemIndicator(BooleanUtil.I_TRUE);
            table.setPrimaryKey(pk);
            blue.m_pk.updateReposObject(repos, pk.getKeyConstraint());
            if(context.isApplyToDatabase()){
                dam.commit(pk.getKeyConstraint());
            }
            updateConstraint(context, pk, blue.m_pk, new ConstraintCrap());
            setConstraintDescription(pk, repos, table);
            if(context.isApplyToDatabase()){
                dam.commit(pk.getKeyConstraint());
            }
        } else if (red.m_pk != null) {
            // Only red has one: detach it from the table and delete its row.
            MrmPrimaryKey pk = table.getPrimaryKey();
            table.setPrimaryKey(null);
            
            if(context.isApplyToDatabase()){
                pk.getKeyConstraint().markAsDeleted();
                dam.commit(pk.getKeyConstraint());
            }
        }
        
        // Both sides have a sequence but with different names: rename the stored sequence found
        // under red's name.
        if (blue.m_sequence != null && red.m_sequence != null) {
            if(!blue.m_sequence.equals(red.m_sequence)){
                MrmSequence seq = repos.findSequenceByName(red.m_sequence.m_name);
                blue.m_sequence.updateReposObject(seq.getSequence());
                if(context.isApplyToDatabase()){
                    dam.commit(seq.getSequence());
                }
            }
        } else if (blue.m_sequence != null) {
            // Only blue has one: create it and store its key type in the table's base36 key, the
            // link TableCrap.createFrom follows to find it again.
            MrmSequence seq = CreateTable.createSequence(dam, repos, blue.m_sequence.m_name);
            table.getTable().setBase36Key(seq.getKeyType());
            if(context.isApplyToDatabase()){
                dam.commit(seq.getSequence());
                dam.commit(table.getTable());
            }
        } else if (red.m_sequence != null) {
            // Only red has one: it is dropped only when its key type is above 1, the same filter
            // createFrom uses.
            MrmSequence seq = repos.findSequenceByName(red.m_sequence.m_name);
            if (seq.getKeyType() > 1) {
                repos.getSequences().remove(seq);
                if(context.isApplyToDatabase()){
                    seq.getSequence().markAsDeleted();
                    dam.commit(seq.getSequence());
                }
            }
        }

        // Indexes are paired by getMagicId through ConstraintComparator, so a change in type or
        // columns shows up as one index removed and one created.
        differ = new Differ(blue.m_indexes, red.m_indexes, new ConstraintComparator());
        for (; differ.next();) {
            ConstraintCrap indexBlue = (ConstraintCrap) differ.base;
            ConstraintCrap indexRed = (ConstraintCrap) differ.compare;
            if (differ.flag == 0) {
                // A matched index is looked up in the table by red's m_name, the stored rowid.
                MrmIndex index = table.findIndexById(indexRed.m_name);
                if(!indexBlue.shallowEqual(indexRed)){
                    indexBlue.updateReposObject(repos, index.getKeyConstraint());
                    if(context.isApplyToDatabase()){
                        dam.commit(index.getKeyConstraint());
                    }
                }
                updateConstraint(context, index, indexBlue, indexRed);
            } else if (differ.flag == 2) {
                // A new index is marked as system, committed before its columns are written, then
                // committed again after its description is generated.
                MrmIndex index = BasicTableUtil.createIndex(context, table);
                index.getKeyConstraint().setSystemIndicator(BooleanUtil.I_TRUE);
                indexBlue.updateReposObject(repos, index.getKeyConstraint());
                if(context.isApplyToDatabase()){
                    dam.commit(index.getKeyConstraint());
                }
                updateConstraint(context, index, indexBlue, new ConstraintCrap());
                setConstraintDescription(index, repos, table);
                if(context.isApplyToDatabase()){
                    dam.commit(index.getKeyConstraint());
                }
            } else if (differ.flag == 1) {
                // The index is detached from the table and, when applying, its row is marked
                // deleted.
                MrmIndex index = table.findIndexById(indexRed.m_name);

                table.getIndexes().remove(index);

                if (context.isApplyToDatabase()) {
                    index.getKeyConstraint().markAsDeleted();
                    dam.commit(index.getKeyConstraint());
                }
            }
        }
        
        // foreign keys
        differ = new Differ(blue.m_fks, red.m_fks, new ConstraintComparator());
        for (; differ.next();) {
            ConstraintCrap fkBlue = (ConstraintCrap) differ.base;
            ConstraintCrap fkRed = (ConstraintCrap) differ.compare;
            if (differ.flag == 0) {
                // Foreign keys are held by the repository, so a matched key is found there by
                // red's stored rowid rather than on the table.
                MrmForeignKey fk = repos.findForeignKeyById(fkRed.m_name);
                if(!fkBlue.shallowEqual(fkRed)){
                    fkBlue.updateReposObject(repos, fk.getKeyConstraint());
                    if(context.isApplyToDatabase()){
                        dam.commit(fk.getKeyConstraint());
                    }
                }
                updateConstraint(context, fk, fkBlue, fkRed);
            } else if (differ.flag == 2) {
                // The new foreign key is built, committed, given columns and a description like a
                // new index, and then added to the repository's foreign key list.
                MrmForeignKey fk = BasicTableUtil.createForeignKey(context, table);
                fk.getKeyConstraint().setSystemIndicator(BooleanUtil.I_TRUE);
                fk.getKeyConstraint().setCascadeDeleteIndicator(BooleanUtil.I_TRUE);
                fk.getKeyConstraint().setCascadeUpdateIndicator(BooleanUtil.I_FALSE);
                fk.getKeyConstraint().setEnforcedIndicator(BooleanUtil.I_TRUE);
                fk.getKeyConstraint().setIndexOnFkIndicator(BooleanUtil.asInteger(fkBlue.m_indexOnFk));
                fkBlue.updateReposObject(repos, fk.getKeyConstraint());
                if(context.isApplyToDatabase()){
                    dam.commit(fk.getKeyConstraint());
                }
                updateConstraint(context, fk, fkBlue, new ConstraintCrap());
                setConstraintDescription(fk, repos, table);
                if(context.isApplyToDatabase()){
                    dam.commit(fk.getKeyConstraint());
                }
                
                context.getRepository().getForeignKeys().add(fk);
            } else  if (differ.flag == 1) {
                // The key is removed from the repository by its rowid and, when applying, its row
                // is deleted.
                MrmForeignKey fk = repos.findForeignKeyById(fkRed.m_name);
     
                repos.deleteForeignKeyById(fk.getRowid());
                if(context.isApplyToDatabase()){
                    fk.getKeyConstraint().markAsDeleted();
                    dam.commit(fk.getKeyConstraint());
                }
            }
        }
    }
 

    /**
     * Keeps one single-column unique key for each column that reports isUnique. Keys on missing or
     * no-longer-unique columns are deleted, then keys are created for unique columns that lack
     * one.
     */
    public static void updateUniqueKey(ExecutionContext context, MrmTable bo) 
          throws DataAccessException, ReposException {
      DataAccessManager dam = context.getDam();
      HashMap<String, MrmUniqueKey> keyByRowid = new HashMap<String, MrmUniqueKey>();
      // Iterates over a copy so that keys can be removed from bo's list inside the loop.
      for (MrmUniqueKey i : new ArrayList<MrmUniqueKey>(bo.getUniqueKeys())) {
          MrmColumn column = bo.findColumnById(i.getKeyColumnId().trim());
          
          if (column == null || !column.isUnique()) {
              bo.getUniqueKeys().remove(i);
              if(context.isApplyToDatabase()){
                  i.getKeyConstraint().markAsDeleted();
                  context.getDam().commit(i.getKeyConstraint());
              }
              
          } else {
              // Remaining keys are indexed by their trimmed key column id, and the second loop
              // looks them up by column rowid.
              keyByRowid.put(i.getKeyColumnId().trim(), i);
          }
      }
      
      for (MrmColumn i : bo.getColumns()) {
          if (!i.isUnique()) {
              continue;
          }
          MrmUniqueKey key = keyByRowid.get(i.getRowid());
          if (key != null) {
              continue;
          }
          
          key = BasicTableUtil.createUniqueKey(context, bo);
          key.getKeyConstraint().setSystemIndicator(BooleanUtil.I_TRUE);
          // The single column row gets sequence 1 and the key's own rowid, and the description is
          // generated only after the column is set so that the text can use it.
          key.getKeyConstraintColumns().add(new ReposKeyConstraintColumnDataAccessObject());
          key.getKeyColumn().setColumnSequence(new Integer(1));
          key.getKeyColumn().setConstraintColumnRowId(i.getRowid());
          key.getKeyColumn().setRowId(key.getRowid());
          setConstraintDescription(key, context.getRepository(), bo);
          if(context.isApplyToDatabase()){
              dam.commit(key.getKeyConstraint());
              dam.commit(key.getKeyColumn());
          }
      }
  }
}
