/*
 * Validates repository metadata against templates and provides the helpers for it.
 * populateFakeExecutionContext rebuilds the real repository's systems, base objects, dependent
 * objects, staging tables and landing tables from their own properties into a separate execution
 * context. The diff and validate methods then compare each real table with its rebuilt counterpart
 * and append ValidationError objects to a list the caller supplies. createMetadataError and
 * createPhysicalError add each error to that list and return it so the caller can attach message
 * parameters. The populate step must run before the diff methods, because these look up template
 * parents and foreign keys in the fake context's repository; all other state lives in the
 * arguments.
 */
package com.quanotro.mrm.repository.internal.validation;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.ReposColumnDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposKeyConstraintColumnDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposKeyConstraintColumnDataObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposExternalMatchInputTable;
import com.torsanor.util.BooleanUtil;
import com.quanotro.mrm.jdbcmd.beans.IndexColumnMetaData;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmDependentObject;
import com.quanotro.mrm.repository.beans.schema.MrmForeignKey;
import com.quanotro.mrm.repository.beans.schema.MrmIndex;
import com.quanotro.mrm.repository.beans.schema.MrmKeyConstraint;
import com.quanotro.mrm.repository.beans.schema.MrmMapping;
import com.quanotro.mrm.repository.beans.schema.MrmMatchColumn;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSystem;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.beans.validation.ValidationError;
import com.quanotro.mrm.repository.change.bo.AddBaseObject;
import com.quanotro.mrm.repository.change.bo.AddBaseObjectColumn;
import com.quanotro.mrm.repository.change.bo.BaseObjectUtil;
import com.quanotro.mrm.repository.change.dependentobject.AddDependentObject;
import com.quanotro.mrm.repository.change.dependentobject.AddDependentObjectColumn;
import com.quanotro.mrm.repository.change.hm.HmUtil;
import com.quanotro.mrm.repository.change.landing.AddLandingTable;
import com.quanotro.mrm.repository.change.landing.AddLandingTableColumn;
import com.quanotro.mrm.repository.change.mapping.AddMappingExecution;
import com.quanotro.mrm.repository.change.staging.AddStagingTable;
import com.quanotro.mrm.repository.change.staging.AddStagingTableColumn;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.introspection.MrmPropertyDescriptor;
import com.quanotro.mrm.repository.introspection.Property;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.runtime.changes.CreateFromTemplateUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;
import com.quanotro.mrm.repository.util.GlobalUidUtil;
import com.quanotro.mrm.repository.util.UberUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

import org.apache.log4j.Logger;

/**
 * Holds only static methods and a logger that is used for debug tracing; there is no instance
 * state.
 */
public class ValidationUtil  {

    private static final Logger log = Logger.getLogger(ValidationUtil.class);


    /**
     * Equality that tolerates null: the same reference, including two nulls, is true, exactly one
     * null is false, and otherwise the first argument's equals decides. It is used for data types,
     * defaults, column lists and parent names.
     */
    public static boolean safeEqual(Object a, Object b) {
        if (a == b)
            return true;
        if (a == null || b == null)
            return false;
        return a.equals(b);
    }

    /**
     * Maps each element through getName, so columns, tables, constraints and index metadata become
     * their names, any other object becomes its toString, and a null element stays null. The
     * result keeps the input order and size.
     */
    public static List toStringList(List columns) {
        ArrayList stringList = new ArrayList();
        for(Iterator i = columns.iterator(); i.hasNext(); ) {
            Object ii = i.next();
            stringList.add(getName(ii));
        }
        return stringList;
    }

    /**
     * Resolves key-constraint column entries to column names in the given table. Elements that are
     * not constraint column data objects are cast to MrmColumn, so a list holding anything else
     * fails with ClassCastException.
     */
    public static List toStringList(MrmTable table, List keycols) {
        ArrayList columnList = new ArrayList();
        for(Iterator i = keycols.iterator(); i.hasNext(); ) {
            Object obj = i.next();
            if (obj instanceof ReposKeyConstraintColumnDataObject) {
                ReposKeyConstraintColumnDataObject ii = (ReposKeyConstraintColumnDataObject)obj;
                MrmColumn col = table.findColumnById(ii.getConstraintColumnRowId());
                if (col == null) {
                    // An id that is not found in the table adds null instead of being skipped. The
                    // list therefore keeps one slot per key column, and a positional comparison
                    // fails on the gap rather than shifting the later names.
                    columnList.add(null);
                } else {
                    columnList.add(col.getColumn().getColumnName());
                }
            } else {
                MrmColumn col = (MrmColumn)obj;
                columnList.add(col.getColumn().getColumnName());
            }
        }
        return columnList;
    }

    /**
     * Same as the two-argument form with packages left out.
     */
    public static ArrayList getMrmTables(MrmRepository repository)
    {
        return getMrmTables(repository, false);
    }

    /**
     * @param includePackages - if false exclude packages
     */
    public static ArrayList getMrmTables(MrmRepository repository, boolean includePackages)
    {
        // Collects the top-level tables of each category followed by their descendants. The order
        // is base objects, landing tables, system tables, orphaned tables and, only when asked,
        // packages; each table appears before its children.
        ArrayList list = new ArrayList();
        fetchMrmTables(list, repository.getBaseObjects());
        fetchMrmTables(list, repository.getLandingTables());
        fetchMrmTables(list, repository.getSystemTables());
        fetchMrmTables(list, repository.getOrphanedTables());
        if(includePackages)
            fetchMrmTables(list, repository.getPackages());
        return list;
    }

    /**
     * Filters the full list, packages included, by exact table type, so the result is empty when
     * no table has that type. The order follows the traversal of the two-argument overload.
     */
    public static List<MrmTable> getMrmTables(MrmRepository repository, int tableType) {
        List<MrmTable> result = new ArrayList<MrmTable>();

        Iterator tabIt =  getMrmTables(repository, true).iterator();
        while (tabIt.hasNext()) {
            MrmTable table = (MrmTable)tabIt.next();
            if(table.getTableType() == tableType)
                result.add(table);
        }

       return result;
    }




    /**
     * Walks each top-level table of a collection; every element must be an MrmTable or the cast
     * fails.
     */
    private static void fetchMrmTables(List list, Collection tables)
    {
        Iterator tablesIt = tables.iterator();
        while(tablesIt.hasNext()) {
            MrmTable table = (MrmTable)tablesIt.next();
            fetchMrmTables(list, table);
        }
    }

    /**
     * Pre-order recursion: the table is added before its child tables, which are visited depth
     * first. A base object at index n is therefore followed directly by its whole subtree.
     */
    private static void fetchMrmTables(List list, MrmTable table)
    {
        list.add(table);
        List childTables = table.getChildTables();
        for(int i = 0; i < childTables.size(); i++)
        {
            MrmTable childTable = (MrmTable)childTables.get(i);
            fetchMrmTables(list, childTable);
        }
    }

    /**
     * Gives the name used in messages and comparisons: the physical column, table or constraint
     * name for repository beans, the index metadata name, toString for any other object, and null
     * for null.
     */
    public static String getName(Object obj) {
        String name = null;
        if (obj instanceof MrmColumn) {
            name = ((MrmColumn)obj).getColumn().getColumnName();
        } else if (obj instanceof MrmTable) {
            name = ((MrmTable)obj).getTable().getTableName();
        } else if (obj instanceof MrmKeyConstraint) {
            name = ((MrmKeyConstraint)obj).getKeyConstraint().getKeyConstraintName();
        } else if (obj instanceof IndexColumnMetaData) {
            name = ((IndexColumnMetaData)obj).getName();
        } else if (obj != null) {
            name = obj.toString();
        }
        return name;
    }

    /**
     * Order-sensitive comparison of a name list with an array; both null is true and only one null
     * is false. Example: ["A","B"] against {"A","B"} is true but against {"B","A"} is false,
     * because List.equals compares position by position.
     */
    public static boolean compareColumnList(List columns, String[] colnames) {
        if (columns == null && colnames == null) {
            return true;
        }
        if (columns == null || colnames == null) {
            return false;
        }
        List targetColumns = Arrays.asList(colnames);
        return columns.equals(targetColumns);
    }

    /**
     * Same rules as the array overload, applied to two lists. Elements are compared with equals,
     * so a null slot from toStringList only matches another null.
     */
    public static boolean compareColumnList(List sourceColumns, List targetColumns) {
        if (sourceColumns == null && targetColumns == null) {
            return true;
        }
        if (sourceColumns == null || targetColumns == null) {
            return false;
        }
        return sourceColumns.equals(targetColumns);
    }

    /**
     * Case-sensitive prefix test, used to pick the system-table error id in createPhysicalError; a
     * null name throws NullPointerException.
     */
    public static boolean isQuanotroTable(String tablename) {
        return tablename.startsWith("C_REPOS_") || tablename.startsWith("C_REPAR_");
    }


    /**
     * Joins the string form of each item with the separator placed between items and none at the
     * end. An empty list gives "", and ["A","B"] with ',' gives "A,B".
     */
    public static String toString(List items, char separator) {
        StringBuffer buf = new StringBuffer();
        for (Iterator i = items.iterator(); i.hasNext(); ) {
            buf.append(i.next());
            if (i.hasNext())
                buf.append(separator);
        }
        return buf.toString();
    }

    /**
     * Verifies whether column fields are consistent with given data type
     */
    public static boolean verifyDataType(MrmColumn col, MrmDataType goodType) {
        // Builds the column's type through MrmDataType.create and compares it with safeEqual, so a
        // null result only matches a null expected type.
        MrmDataType colType = MrmDataType.create(col);
        return safeEqual(colType, goodType);
    }

    /**
     * Formats the column type as the type name followed by a bracketed list of the positive
     * length, precision and scale. Example: VARCHAR with length 50 gives "VARCHAR(50)"; NUMBER
     * with length 0, precision 10 and scale 2 gives "NUMBER(10,2)"; length 22 with the same
     * precision and scale gives "NUMBER(22,10,2)".
     */
    public static String getTypeString(MrmColumn col) {
        StringBuffer buf = new StringBuffer();
        if (col.getColumn().getDataType() != null)
            buf.append(col.getColumn().getDataType());
        boolean hasLen = false;
        if (col.getColumn().getDataLength() != null && col.getColumn().getDataLength().intValue() > 0) {
            hasLen = true;
            buf.append("(");
            buf.append(col.getColumn().getDataLength());
        }

        // Precision opens the bracket only when no length was written; otherwise it follows the
        // length after a comma.
        if (col.getColumn().getDataPrecision() != null && col.getColumn().getDataPrecision().intValue() > 0) {
            buf.append(hasLen ? "," : "(");
            hasLen = true;
            buf.append(col.getColumn().getDataPrecision());
        }

        // Scale is printed only inside a bracket that is already open. A column with a scale but
        // no positive length or precision therefore shows just the type name, and a null data type
        // with no sizes yields "".
        if (hasLen) {
            if (col.getColumn().getDataScale() != null && col.getColumn().getDataScale().intValue() > 0) {
                buf.append(",");
                buf.append(col.getColumn().getDataScale());
            }
            buf.append(")");
        }
        return buf.toString();
    }


    /**
     * Describes a foreign key as "rowid (from CHILD to PARENT)". An unknown child table leaves its
     * name empty, while a null or unknown parent id prints NULL.
     */
    public static String getForeignKeyInfo(MrmRepository repos, MrmForeignKey fk) {
        StringBuffer buf = new StringBuffer();
        buf.append(fk.getRowid());
        buf.append(" (from ");
        MrmTable table = repos.findTableById(fk.getConstraintTableRowId());
        if (table != null)
            buf.append(table.getName());
        buf.append(" to ");

        if (fk.getParentTableRowId() != null) {
            table = repos.findTableById(fk.getParentTableRowId());
            if (table != null)
                buf.append(table.getName());
            else
                buf.append("NULL");
        } else {
            buf.append("NULL");
        }
        buf.append(")");
        return buf.toString();
    }

    /**
     * Upper-cases the name before the prefix test, so lower-case names also match, unlike
     * isQuanotroTable.
     */
    public static boolean isHmTable(String tablename) {
        tablename = tablename.toUpperCase();
        return tablename.startsWith("C_RBO_");
    }


    /**
     * Compares whether there is a foreign key from "from" table to "to"
     * involving the provided columns.
     *
     * @return true if the relationship exists
     */
    public static boolean compareForeignKey(MrmRepository repos, String from, String to, String[] fromCols, String[] toCols) {
        // Keys whose parent table or constraint table cannot be resolved are skipped rather than
        // failing the search.
        for (Iterator i = repos.getForeignKeys().iterator(); i.hasNext(); ) {
            MrmForeignKey fk = (MrmForeignKey)i.next();

            MrmTable toTable = repos.findTableById(fk.getParentTableRowId());
            if (toTable == null)
                continue;
            MrmTable fromTable = repos.findTableById(fk.getConstraintTableRowId());
            if (fromTable == null)
                continue;
            if (fromTable.getName().equals(from) && toTable.getName().equals(to)) {
                // The referencing side uses the key's own columns, while the referenced side is
                // compared against the parent table's primary key columns. Both comparisons go by
                // position, so a key on (A,B) does not match fromCols {"B","A"}.
                List fromColumns = toStringList(fromTable, fk.getKeyConstraintColumns());
                List toColumns = toStringList(toTable, toTable.getPrimaryKeyColumns());
                if (Arrays.asList(fromCols).equals(fromColumns) &&
                    Arrays.asList(toCols).equals(toColumns))
                    return true;
            }
        }
        return false;
    }

    /**
     * Instantiate a new ValidationError by reflection
     *
     */
    public static ValidationError createPhysicalError(List errors, String tableName, int sysTableErrorId, int userTableErrorId, String checkletId) {
        // Picks the id by table name: names with a C_REPOS_ or C_REPAR_ prefix take the system id,
        // and all others take the user id.
        int id = isQuanotroTable(tableName) ? sysTableErrorId : userTableErrorId;
        return createPhysicalError(errors, id, checkletId);
    }

    /**
     * Looks up an error subclass by a name built from the id; for example, id 5 looks for
     * PV5ValidationError in the validation beans package. A missing class or a failed
     * instantiation falls back to a plain ValidationError, so an error is recorded in every case;
     * the id is prefixed with SIP-PV-, and the error is added to the list and returned.
     */
    public static ValidationError createPhysicalError(List errors, int id, String checkletId) {
        ValidationError e = null;

        try {
            Class clazz = Class.forName("com.quanotro.mrm.repository.beans.validation.PV"+id+"ValidationError");
            try {
                e = (ValidationError)clazz.newInstance();
            } catch (Exception ex) {
                e = new ValidationError();
            }
        } catch (ClassNotFoundException ex) {
            e = new ValidationError();
        }
        e.setErrorId("SIP-PV-"+id);
        e.setCheckletId(checkletId);
        errors.add(e);
        return e;
    }

    /**
     * Validate global uid in repository. There should not be any duplicated global uids of any object.
     */
    public static List<ValidationError>  validateGlobalUid (MrmRepository repos)
    {
        // Depth-first walk over the object tree, starting at the repository and using an explicit
        // stack.
        List <ValidationError>errors = new ArrayList <ValidationError>();
        HashSet <String>set = new HashSet <String>();
        Stack stack = new Stack();
        stack.add(repos);
        while(!stack.isEmpty())
        {
            Object obj = stack.pop();
            List children = GlobalUidUtil.getChildren(repos,obj);
            // The name set is cleared for each parent, so duplicates are detected only among
            // siblings; the same name under two different parents passes.
            set.clear();
            for(Object i:children)
            {

                String name = GlobalUidUtil.getName(i, repos);
                System.out.println(GlobalUidUtil.getUidString(repos,i));
                // A duplicate sibling is reported with its uid string and is not pushed, so its
                // own children are never checked. Example: children X, Y, X under one parent give
                // one error, and only the first X and Y are descended into.
                if(set.contains(name))
                {
                    String uid = GlobalUidUtil.getUidString(repos,i);
                    ValidationError error = new ValidationError();
                    error.setCheckletId("");
                    error.setErrorId("duplicate gid");
                    error.getParameters().add(uid);
                    errors.add(error);
                    continue;
                }
                set.add(name);
                stack.push(i);
            }

        }

        return errors;
    }

    /**
     * Pairs the template's columns with the table's columns by name through Differ, whose base
     * field is read as the template column and whose compare field is read as the actual column. A
     * flag of 0 leads to a full column comparison plus a parent-column check; the other two flags
     * report the column as extra or missing.
     */
    public static void diffColumns(List errors, MrmTable table, MrmTable templateTable,
        String checkletId, MrmRepository repos, ExecutionContext context) {
        // The comparator orders by name with compareTo, so both lists are matched on column names
        // alone, ignoring case-insensitive similarities and positions.
        Differ differ = new Differ(templateTable.getColumns(), table.getColumns(), new Comparator() {
            public int compare(Object a, Object b) {
                String name0 = getName(a);
                String name1 = getName(b);
                return name0.compareTo(name1);
            }
            String getName(Object obj) {
                return ((MrmColumn)obj).getName();
            }
        });
        while (differ.next()) {
            MrmColumn templateCol = (MrmColumn)differ.base;
            MrmColumn col = (MrmColumn)differ.compare;
            if (differ.flag == 0) {
                validateColumn(errors, table, col, templateCol, checkletId);
                // if col is fk, validate parent id ..
                // check if the parent columnns are also set
                boolean checkParentId = table.getTableType() != MrmTable.HISTORY_TABLE;
                // history tables skip the parent id check
                if(table.getName().endsWith("_HIST") || table.getName().endsWith("_HXRF"))
                    checkParentId = false;

                // Parent checks skip history tables, which are identified by type or by the _HIST
                // or _HXRF suffix. A mismatch is a parent set on one side only, or parents on both
                // sides with different names. Each parent is looked up in its own side's
                // repository and compared by name, because row ids differ between the real
                // repository and the template context.
                if (checkParentId && (col.getParentColumnId() != null || templateCol.getParentColumnId() != null)) {
                    if (col.getParentColumnId() != null && templateCol.getParentColumnId() != null) {
                        MrmColumn parentColumn = repos.findColumnById(col.getParentColumnId());
                        if (parentColumn != null) {
                            MrmColumn templateParentColumn = context.getRepository().
                                findColumnById(templateCol.getParentColumnId());
                            if (templateParentColumn != null &&
                                safeEqual(parentColumn.getName(), templateParentColumn.getName())) {
                                continue;
                            }
                        }
                    }
                    boolean isError = true;
                    // Cross-reference tables may carry system delete columns whose parent differs
                    // without this counting as an error.
                    if(table.getTableType() == MrmTable.CROSS_REFERENCE && ReposColumn.isOneOfSystemDeletedColumns(col.getName())) {
                        isError = false;
                    }
                    if(isError) {
                        // The parameters here are the table name followed by the column name.
                        ValidationError error = createMetadataError (errors, 10219, checkletId);
                        error.getParameters().add(table.getName());
                        error.getParameters().add(col.getName());
                    }
                }
            } else if (differ.flag == 1) {
                // column is not in the template
                ValidationError error = createMetadataError (errors, 10218, checkletId);
                error.getParameters().add(table.getName());
                error.getParameters().add(col.getName());
            } else if (differ.flag == 2) {
                // column is one of sys date columns added for base object
                String columnName = templateCol.getName();
                // A system delete column that the template lists for a base object is not reported
                // as missing when the table can find it by name.
                if (table instanceof MrmBaseObject &&
                    ReposColumn.isOneOfSystemDeletedColumns(columnName) && table.findColumnByName(columnName) != null) {
                    continue;
                }
                // column is missing
                ValidationError error = createMetadataError (errors, 10201, checkletId);
                // For 10201 the column name comes before the table name, the reverse of the other
                // column errors in this method, so keep this order in step with the message.
                error.getParameters().add(columnName);
                error.getParameters().add(table.getName());
            }
        }
    }

    /**
     * Validates data types
     *
     */
    private static void validateColumn(List errors, MrmTable table, MrmColumn column, MrmColumn templateColumn, String checkletId) {
        // Checks run in a fixed order: system flag, type, nullability, then default. A type that
        // cannot be built, or that differs from the template, returns early, so nullability and
        // default are only compared for columns whose type matches.
        log.debug("Validate column: "+table.getName()+"."+column.getName());
        // check if system column was changed
        if (templateColumn.isSystemColumn(table) && !column.isSystemColumn(table)) {
            // A column that the template marks as system but the real table does not is an error.
            // The exceptions are system delete column names in base objects and in cross-reference
            // tables.
            boolean isError = true;
            // base objects may carry system delete columns, so they are ignored
            if (table instanceof MrmBaseObject && ReposColumn.isOneOfSystemDeletedColumns(column.getName())) {
                isError = false;
            }
            if(table.getTableType() == MrmTable.CROSS_REFERENCE && ReposColumn.isOneOfSystemDeletedColumns(column.getName())) {
                isError = false;
            }
             if(isError) {
                 ValidationError error = createMetadataError (errors, 10228, checkletId);
                 error.getParameters().add(column.getName());
                 error.getParameters().add(table.getTable().getTableName());
             }
        }

        // A null type means MrmDataType.create could not interpret the column's type fields; 10209
        // is raised with the raw data type, and nothing further is checked.
        MrmDataType coltype = MrmDataType.create(column);
        if (coltype == null) {
            ValidationError error = createMetadataError (errors, 10209, checkletId);
            error.getParameters().add(column.getColumn().getDataType());
            error.getParameters().add(column.getName());
            error.getParameters().add(table.getName());
            return;
        }
        MrmDataType expectType = MrmDataType.create(templateColumn);
        if (!safeEqual(coltype, expectType)) {
            // Type mismatches on non-system columns of cross-reference and history tables report
            // 10223. All other mismatches, including system columns of those tables, report 10202;
            // both errors carry the expected type string and then the actual one.
            if((table.getTableType() == MrmTable.CROSS_REFERENCE
                    || table.getTableType() == MrmTable.HISTORY_TABLE
                    || table.getTableType() == MrmTable.XREF_HISTORY_OBSOLETE)
                    && !column.isSystemColumn(table)) {
                ValidationError error = createMetadataError(errors, 10223, checkletId);
                error.getParameters().add(column.getName());
                error.getParameters().add(table.getTable().getTableName());
                error.getParameters().add(expectType.toString());
                error.getParameters().add(coltype.toString());
                return;
            }
            ValidationError error = createMetadataError (errors, 10202, checkletId);
            error.getParameters().add(column.getName());
            error.getParameters().add(table.getTable().getTableName());
            error.getParameters().add(expectType.toString());
            error.getParameters().add(coltype.toString());
            return;
        }

        // Tables with these history-style suffixes report a nullability difference in either
        // direction: 10236 when the column is mandatory but the template column is optional, and
        // 10237 in the opposite case.
        if(table.getName().endsWith("_HIST") ||
                table.getName().endsWith("_HMRG") ||
                table.getName().endsWith("_HMXR") ||
                table.getName().endsWith("_HFKM") ||
                table.getName().endsWith("_HXRF") ||
                table.getName().endsWith("_HVXR") ||
                table.getName().endsWith("_HCTL") ||
                table.getName().endsWith("_HUID") ||
                table.getName().endsWith("_HXPR")
                ) {
            if(!column.isNullable() && templateColumn.isNullable()){
                //mapping column can not be mandatory
                ValidationError error = createMetadataError (errors, 10236, checkletId);
                error.getParameters().add(table.getTable().getTableName());
                error.getParameters().add(column.getName());
            }
            if(column.isNullable() && !templateColumn.isNullable()){
                //mapping column cannot be optional
                ValidationError error = createMetadataError (errors, 10237, checkletId);
                error.getParameters().add(table.getTable().getTableName());
                error.getParameters().add(column.getName());
            }
        } else if (column.isNullable() || !templateColumn.isNullable()) {
            if (column.isNullable() && templateColumn.isNullable() == false) {
                //nullable property for column can not be optional
                ValidationError error = createMetadataError (errors, 10232, checkletId);
                error.getParameters().add(table.getTable().getTableName());
                error.getParameters().add(column.getName());
            } else if (column.isNullable() == false && templateColumn.isNullable()) {
                //nullable property for column can not be mandatory
                ValidationError error = createMetadataError (errors, 10231, checkletId);
                error.getParameters().add(table.getTable().getTableName());
                error.getParameters().add(column.getName());
            }
        }


        // Defaults are compared with safeEqual, so two null defaults match. Null against a value,
        // or two different values, is reported with the actual default followed by the template
        // default.
        if (!safeEqual(column.getColumn().getDataDefault(), templateColumn.getColumn().getDataDefault())) {
            // default value is different
            ValidationError error = createMetadataError (errors, 10235, checkletId);
            error.getParameters().add(table.getTable().getTableName());
            error.getParameters().add(column.getName());
            error.getParameters().add(column.getColumn().getDataDefault());
            error.getParameters().add(templateColumn.getColumn().getDataDefault());
        }
    }


    public static void diffSupportTables(List errors, MrmBaseObject bo, MrmBaseObject templateBo,
        String checkletId, MrmRepository repos, ExecutionContext fakeContext) {
        // Compares the support tables that BaseObjectUtil yields for each base object, matching
        // them by name.
        List supportTables = BaseObjectUtil.getSupportTables(bo);
        List templateSupportTables = BaseObjectUtil.getSupportTables(templateBo);
        diffTables(errors, supportTables, templateSupportTables, checkletId, repos, fakeContext);
    }


    public static void diffChildTables(List errors, MrmTable table, MrmTable templateTable,
        String checkletId, MrmRepository repos, ExecutionContext fakeContext) {
        // Compares only the direct child tables of the two tables, matched by name.
        List tables = table.getChildTables();
        List templateTables = templateTable.getChildTables();
        diffTables(errors, tables, templateTables, checkletId, repos, fakeContext);
    }

    private static void diffTables(List errors, List tables, List templateTables,
        String checkletId, MrmRepository repos, ExecutionContext fakeContext) {
        // The template list is the base side of Differ and the actual list is the compare side,
        // which matches the casts below.
        Differ differ = new Differ(templateTables, tables, new Comparator() {
            public int compare(Object a, Object b) {
                String name0 = getName(a);
                String name1 = getName(b);
                return name0.compareTo(name1);
            }
            String getName(Object obj) {
                return ((MrmTable)obj).getName();
            }
        });

        while (differ.next()) {
            MrmTable templateTable = (MrmTable)differ.base;
            MrmTable table = (MrmTable)differ.compare;
            if (differ.flag == 0) {
                // Matched tables ending in _EMO are not validated at all.
                if(templateTable.getName().endsWith("_EMO")) {
                    continue;
                }

                validateSupportingTable(errors, repos, table, templateTable, checkletId, fakeContext);
            } else if (differ.flag == 1) {
                // An extra table that is not in the template raises 10210 unless it is a remote
                // package.
                if (table.getTableType() != MrmTable.REMOTE_PACKAGE) {
                    ValidationError error = createMetadataError (errors, 10210, checkletId);
                    error.getParameters().add(table.getName());
                }
            } else if (differ.flag == 2) {

                // Missing _EMI or _EMO template tables are tolerated under HM base objects,
                // recognised by the C_RBO_ prefix or the HM indicator. The parent is looked up in
                // the fake context, where the template table's parent id belongs, and the cast
                // assumes that parent is a base object.
                if (templateTable.getName().endsWith("_EMI") || templateTable.getName().endsWith("_EMO")) {
                    MrmBaseObject bo = (MrmBaseObject)fakeContext.getRepository().
                        findTableById(templateTable.getParentId());
                    if (bo.getName().startsWith("C_RBO_") || BooleanUtil.isTrue(bo.getTable().getHmIndicator())) {
                        // skip in HM base obj
                        continue;
                    }
                }
                // Any other template table without a counterpart raises 10206 with the template
                // table's name.
                ValidationError error = createMetadataError (errors, 10206, checkletId);
                error.getParameters().add(templateTable.getName());
            }
        }
    }

    /**
     * Unlike createPhysicalError there is no class lookup: the error is a plain ValidationError
     * with SIP-MV- plus the number as its id. It is added to the list and returned, so the caller
     * can append parameters in the order that id expects.
     */
    public static ValidationError createMetadataError (List errors, int id, String checkletId) {
        ValidationError e = new ValidationError();

        e.setErrorId("SIP-MV-"+id);
        e.setCheckletId(checkletId);
        errors.add(e);
        return e;
    }

    /**
     * Validates consistency of columns metadata with a given table's metadata
     */
    private static void validateSupportingTable(List errors, MrmRepository repos, MrmTable table, MrmTable templateTable, String checkletId, ExecutionContext fakeContext) {
        // Checks columns, the primary key, foreign keys and indexes in that order. The primary key
        // is validated only when the template has one, so a real table with an extra key passes.
        log.debug("Validate supporting table: "+table.getName());
        diffColumns(errors, table, templateTable, checkletId, repos, fakeContext);
        if(templateTable.getPrimaryKey() != null) {
            validatePrimaryKey(errors, table, templateTable, checkletId);
        }
        validateForeignKeys(errors, repos, table, templateTable, checkletId, fakeContext);
        validateIndexes(errors, table, templateTable, checkletId);
    }


    private static void validateForeignKey(List errors, MrmRepository repos, MrmTable from, MrmTable to, List cols, String checkletId) {
        // Searches every repository key that runs from the table to the target, matching by row
        // ids. validateConstraint checks each candidate's column sequences even when that
        // candidate's columns do not match.
        List fks = repos.getForeignKeys();
        for (Iterator i = fks.iterator(); i.hasNext(); ) {
            MrmForeignKey fk = (MrmForeignKey)i.next();
            if (!(from.getRowid().equals(fk.getConstraintTableRowId()) &&
                to.getRowid().equals(fk.getParentTableRowId())))
                continue;
            log.debug("Validate FK: "+fk.getName());
            validateConstraint(errors, from, fk, checkletId);
            List fromCols = toStringList(from, fk.getKeyConstraintColumns());
            // The first key whose resolved column names equal the expected list in order ends the
            // search; reaching the end of the loop raises 10208. Example: with expected [A,B] and
            // keys on [B] and [A,B], the search returns at the second key; with only a key on
            // [B,A], it fails.
            if (safeEqual(fromCols, cols))
                return;
        }
        // cannot find FK in repos
        ValidationError error = createMetadataError (errors, 10208, checkletId);
        error.getParameters().add(from.getName());
        error.getParameters().add(to.getName());
    }


    public static void validateForeignKeys(List errors, MrmRepository repos, MrmTable from, MrmTable templateTable,
        String checkletId, ExecutionContext fakeContext) {
        // Only the fake context's keys that leave the template table are used, so the context must
        // already hold the templates. Keys that exist only on the real table are never reported by
        // this method.
        List fks = fakeContext.getRepository().getForeignKeys();
        for (Iterator i = fks.iterator(); i.hasNext(); ) {
            MrmForeignKey fk = (MrmForeignKey)i.next();
            // Template FKs are found in the fake context by the template table id. Their target is
            // resolved in repos by name, and a target missing from repos is reported as 10208.
            if (fk.getConstraintTableRowId().equals(templateTable.getId())) {
                MrmTable templateTo = fakeContext.getRepository().findTableById(fk.getParentTableRowId());
                MrmTable to = repos.findTableByName(templateTo.getName());
                if (to == null) {
                    ValidationError error = createMetadataError (errors, 10208, checkletId);
                    error.getParameters().add(from.getName());
                    error.getParameters().add(templateTo.getName());
                    continue;
                }
                validateForeignKey(errors, repos, from, to, toStringList(templateTable, fk.getKeyConstraintColumns()), checkletId);
            }
        }
    }

    /**
     * Looks for an index on the table with the same uniqueness and the same ordered column names.
     * validateConstraint runs on each index visited up to the match, so indexes after the match
     * are not checked. When no index matches, 10205 is raised with the columns joined by commas
     * and the physical table name.
     */
    public static void validateIndex (List errors, MrmTable table, List cols, boolean unique, String checkletId) {
        List indexes = table.getIndexes();
        for (Iterator i = indexes.iterator(); i.hasNext(); ) {
            MrmIndex index = (MrmIndex)i.next();
            log.debug("Validate index: "+index.getName());
            validateConstraint(errors, table, index, checkletId);

            if (index.isUnique() != unique)
                continue;
            log.debug("Validate index columns: "+index.getName());
            List indexColumns = toStringList(table, index.getKeyConstraintColumns());
            if (compareColumnList(indexColumns, cols))
                return;
        }
        // cannot find
        ValidationError error = createMetadataError (errors, 10205, checkletId);
        error.getParameters().add(toString(cols, ','));
        error.getParameters().add(table.getTable().getTableName());
    }


    public static void validateIndexes(List errors, MrmTable table, MrmTable templateTable, String checkletId) {
        // Each template index must have a counterpart on the real table; extra indexes on the real
        // table are not reported.
        List indexes = templateTable.getIndexes();
        // check all template indexes
        Iterator templateIndexisIt = indexes.iterator();
        while(templateIndexisIt.hasNext()) {
            MrmIndex templateIndex = (MrmIndex)templateIndexisIt.next();
            List templateIndexColumns = toStringList(templateTable, templateIndex.getKeyConstraintColumns());
            validateIndex(errors, table, templateIndexColumns, templateIndex.isUnique(), checkletId);
        }
    }

    /**
     * Validates consistency of columns metadata with a given table's metadata
     */
    public static void validatePrimaryKey(List errors, MrmTable table, MrmTable templateTable, String checkletId) {
        // A missing primary key reports 10217 and stops. Otherwise, duplicate column sequences are
        // checked first and then the column names.
        log.debug("Validate PK for table "+table.getName());
        if (table.getPrimaryKey() == null) {
            // Missing PK
            ValidationError error = createMetadataError (errors, 10217, checkletId);
            error.getParameters().add(table.getTable().getTableName());
            return;
        }
        validateConstraint(errors, table, table.getPrimaryKey(), checkletId);
        // compare primary keys

        List pkcols = table.getPrimaryKeyColumns();
        List templatePKcols = templateTable.getPrimaryKeyColumns();
        // The names are compared as comparePkColumns describes, ignoring order and checking only
        // that each actual column appears in the template. The error lists the template columns
        // and then the actual columns, each separated by commas.
        if(!comparePkColumns(pkcols, templatePKcols)) {
            // pkcols becomes a list of names here. Applying toStringList to it again below keeps
            // those names unchanged, because getName of a String is its toString.
            pkcols = toStringList(table.getPrimaryKeyColumns());
            // Mismatched columns
            ValidationError error = createMetadataError (errors, 10204, checkletId);
            error.getParameters().add(table.getTable().getTableName());
            error.getParameters().add(toString(toStringList(templatePKcols), ','));
            error.getParameters().add(toString(toStringList(pkcols), ','));
        }
    }


    /**
     *  This method checks if every column of the first pk column list
     *  is contained in the second pk column list
     */
    private static boolean comparePkColumns(List pkColumns1, List pkColumns2)
    {
        // Every name in the first list must appear somewhere in the second, ignoring order. The
        // second list may hold extra names, and an empty first list returns true. Example: [A,B]
        // against [B,A,C] is true, while [A,D] against [A,B] stops at D and returns false.
        boolean equals = true;

        Iterator it1 = pkColumns1.iterator();
        // The outer loop stops at the first unmatched column, and the inner loop stops at the
        // first match.
        while(it1.hasNext() && equals)
        {
            equals = false;
            MrmColumn pkColumn1 = (MrmColumn)it1.next();
            Iterator it2 = pkColumns2.iterator();
            while(it2.hasNext() && !equals)
            {
                MrmColumn pkColumn2 = (MrmColumn)it2.next();
                equals = pkColumn1.getName().equals(pkColumn2.getName());
            }
        }
        return equals;
    }

    private static void validateConstraint(List errors, MrmTable table, MrmKeyConstraint constraint ,String checkletId) {
        log.debug("Validate constraint: "+constraint.getName());
        // Maps each column sequence to its column, and a sequence already present raises 10212
        // once per repeat. Example: sequences 1, 2, 2, 2 produce two errors. The cast assumes the
        // constraint's columns are data access objects.
        HashMap map = new HashMap();
        List cols = constraint.getKeyConstraintColumns();
        for (Iterator i = cols.iterator(); i.hasNext(); ) {
            ReposKeyConstraintColumnDataAccessObject col = (ReposKeyConstraintColumnDataAccessObject)i.next();
            if (map.get(col.getColumnSequence()) != null) {
                // Invalid number of columns
                ValidationError error = createMetadataError (errors, 10212, checkletId);
                error.getParameters().add(table.getTable().getTableName());
                error.getParameters().add(constraint.getName());
            }
            map.put(col.getColumnSequence(), col);
        }
    }


    public static MrmColumn createColumn(MrmRepository repos, String name, String dataType, int length, int precision, int dataScale, boolean systemInd, String parentId, ExecutionContext fakeContext) {
        // Builds a new column bean initialised with default values, a fresh row id from the
        // context's connection and the given fields; the caller attaches it to a table. A data
        // access failure is printed and rethrown as RuntimeException.
        MrmColumn newColumn = new MrmColumn();
        ReposColumnDataAccessObject columnObj = new ReposColumnDataAccessObject();
        newColumn.setColumn(columnObj);
        newColumn.getColumn().setToInitialValues();
        try {
            newColumn.getColumn().setPrimaryKey(ChangeUtil.generateNewRowId(fakeContext.getConnectionData(), 1));
        } catch (DataAccessException ex) {
            ex.printStackTrace();
            throw new RuntimeException(ex);
        }

        columnObj.setColumnName(name);
        columnObj.setDisplayName(name);
        columnObj.setDataType(dataType);
        columnObj.setDataLength(length);
        columnObj.setDataPrecision(precision);
        columnObj.setDataScale(dataScale);
        // The system flag is stored as an integer, converted through BooleanUtil.
        columnObj.setSystemIndicator(BooleanUtil.asInteger(systemInd));
        columnObj.setParentColumnRowId(parentId);
        return newColumn;
    }


    public static void populateFakeExecutionContext(MrmRepository repos, ExecutionContext fakeContext) {
        // Fills the fake context's repository with rebuilt templates of the real repository's
        // objects. The loop order matters: later changes name their parents by uid, and mappings
        // find their tables by name, and both rely on objects that earlier loops have already
        // applied.
        log.debug("Populate the fake execution context");
        for (Iterator systemIt = repos.getSystems().iterator(); systemIt.hasNext(); ) {
            MrmSystem system = (MrmSystem)systemIt.next();
            // Systems whose id is already present are skipped, so repeated calls do not add a
            // second copy.
            if (fakeContext.getRepository().findSystemById(system.getId()) != null)
                continue;
            MrmSystem templateSystem = (MrmSystem)UberUtil.clone(system);
            fakeContext.getRepository().getSystems().add(templateSystem);
        }

        // first add base objects
        for (Iterator boIt = repos.getBaseObjects().iterator(); boIt.hasNext(); ) {
            MrmBaseObject bo = (MrmBaseObject)boIt.next();
            // HM system base objects get no template, and their dependent and staging tables are
            // still passed to the later loops.
            if (HmUtil.isHmSystemBo(bo.getName()))
                continue;
            createBaseObjectTemplate(fakeContext, repos, bo);
        }
        // after base objects the dependent objects
        for (Iterator boIt = repos.getBaseObjects().iterator(); boIt.hasNext(); ) {
            MrmBaseObject bo = (MrmBaseObject)boIt.next();
            for (Iterator dobIt = bo.getDependentObjects().iterator(); dobIt.hasNext(); ) {
                MrmDependentObject dob = (MrmDependentObject)dobIt.next();
                createDependentObjectTemplate(fakeContext, repos, dob);
            }
        }
        // staging tables of base objects
        for (Iterator boIt = repos.getBaseObjects().iterator(); boIt.hasNext(); ) {
            MrmBaseObject bo = (MrmBaseObject)boIt.next();
            List stagingTables = bo.getStagingTables();
            for (Iterator iterator = stagingTables.iterator(); iterator.hasNext();) {
                MrmTable stagingTable = (MrmTable)iterator.next();
                createStagingObjectTemplate(fakeContext, repos, stagingTable);
            }
        }

        // staging tables of dependent objects
        for (Iterator boIt = repos.getBaseObjects().iterator(); boIt.hasNext(); ) {
            MrmBaseObject bo = (MrmBaseObject)boIt.next();
            for (Iterator dobIt = bo.getDependentObjects().iterator(); dobIt.hasNext(); ) {
                MrmDependentObject dob = (MrmDependentObject)dobIt.next();
                List stagingTables = dob.getStagingTables();
                for (Iterator iterator = stagingTables.iterator(); iterator.hasNext();) {
                    MrmTable stagingTable = (MrmTable)iterator.next();
                    createStagingObjectTemplate(fakeContext, repos, stagingTable);
                }
            }
        }
        // add landing tables
        for (Iterator tableIt = repos.getLandingTables().iterator(); tableIt.hasNext(); ) {
            MrmTable table = (MrmTable)tableIt.next();
            createLandingTableTemplate(fakeContext, repos, table);

        }

        // Each mapping's source and target are found in the real repository by id, then in the
        // fake one by name. The four createTable calls pass fixed numbers together with the raw,
        // reject, online previous landing and previous landing types, and any failure is rethrown
        // as RuntimeException.
        for (Iterator mappIt = repos.getMappings().iterator(); mappIt.hasNext();) {
            MrmMapping mapping  = (MrmMapping)mappIt.next();
            MrmTable sourceTable = repos.findTableById(mapping.getSourceTableId());
            MrmTable templateSouceTable = fakeContext.getRepository().findTableByName(sourceTable.getName());
            MrmTable targetTable = repos.findTableById(mapping.getTargetTableId());
            MrmTable templateTargetTable = fakeContext.getRepository().findTableByName(targetTable.getName());
            try {
                AddMappingExecution.createTable(fakeContext, 11, TableType.RAW,
                    templateSouceTable, templateTargetTable, false);
                AddMappingExecution.createTable(fakeContext, 18, TableType.REJECT,
                    templateSouceTable, templateTargetTable, false);

                AddMappingExecution.createTable(fakeContext, 25, TableType.ONLINE_PREVIOUS_LANDING,
                    templateSouceTable, templateTargetTable, false);
                AddMappingExecution.createTable(fakeContext, 23, TableType.PREVIOUS_LANDING,
                    templateSouceTable, templateTargetTable, false);
            } catch (Exception ex) {
                ex.printStackTrace();
                throw new RuntimeException(ex);

            }

        }
        // Each template base object's first _EMI child receives one VARCHAR column per match
        // column of the real base object. The column name is the upper-cased match column name,
        // and its length is chosen by the database type; the break stops after that first _EMI
        // table.
        for (Iterator boIt = fakeContext.getRepository().getBaseObjects().iterator(); boIt.hasNext(); ) {
            MrmBaseObject templateBo = (MrmBaseObject)boIt.next();
            MrmBaseObject bo = (MrmBaseObject)repos.findTableByName(templateBo.getName());
            for(Iterator tableIt = templateBo.getChildTables().iterator(); tableIt.hasNext();) {
                MrmTable childTable = (MrmTable)tableIt.next();
                if(childTable.getName().endsWith("_EMI")) // external match table
                {
                    Iterator colIt = bo.getMatchColumns().iterator();
                    while (colIt.hasNext()) {
                        MrmMatchColumn matchCol = (MrmMatchColumn) colIt.next();
                        int columnLength = ReposExternalMatchInputTable.getColumnLengthForExternalMatch(
                                repos.getDatabaseType());
                        String columnName = matchCol.getName().toUpperCase();
                        MrmColumn newColumn = createColumn(fakeContext.getRepository(), columnName,
                                "VARCHAR", columnLength, 0, 0, false, null, fakeContext);
                        childTable.getColumns().add(newColumn);
                    }
                    break;
                }
            }
        }
    }


    /**
     * Converts a real base object into an AddBaseObject change that carries its introspected
     * properties and uid, plus one column change per non-system column, and applies it to the
     * context. System columns are not passed, and any exception is wrapped in RuntimeException.
     */
    public static void createBaseObjectTemplate(ExecutionContext context, MrmRepository  repos, MrmBaseObject bo) {
        try {
            context.getRepository();
            AddBaseObject change = new AddBaseObject();
            change.setProperties(getProperties(repos, bo));
            change.setId(bo.getQuanotroUid(repos));
            List nonSystemColumns = bo.getNonSystemColumns();
            AddBaseObjectColumn[] columnsArray = new AddBaseObjectColumn[nonSystemColumns.size()];
            for (int colIndex = 0; colIndex < columnsArray.length; colIndex++) {
                MrmColumn inColumn = (MrmColumn)nonSystemColumns.get(colIndex);
                AddBaseObjectColumn columnChange = new AddBaseObjectColumn();
                columnChange.setProperties(getProperties(repos, inColumn));
                columnChange.setId(inColumn.getQuanotroObjectUid(repos));
                columnsArray[colIndex] = columnChange;
            }
            change.setColumns(columnsArray);
            CreateFromTemplateUtil.applyBaseObject(context, change);
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new RuntimeException(ex);
        }
    }


    /**
     * Works like the base object builder, but also adds the parent's uid, resolved from the real
     * repository by id. A missing parent fails inside the try and is wrapped like any other
     * exception.
     */
    public static void createDependentObjectTemplate(ExecutionContext context, MrmRepository  repos, MrmDependentObject dob) {
        try {
            context.getRepository();
            MrmTable parentTable = repos.findTableById(dob.getParentId());
            AddDependentObject change = new AddDependentObject();
            change.setProperties(getProperties(repos, dob));
            change.setId(dob.getQuanotroUid(repos));
            change.setParentId(parentTable.getQuanotroObjectUid(repos));
            List nonSystemColumns = dob.getNonSystemColumns();
            AddDependentObjectColumn[] columnsArray = new AddDependentObjectColumn[nonSystemColumns.size()];
            for (int colIndex = 0; colIndex < columnsArray.length; colIndex++) {
                MrmColumn inColumn = (MrmColumn)nonSystemColumns.get(colIndex);
                AddDependentObjectColumn columnChange = new AddDependentObjectColumn();
                columnChange.setProperties(getProperties(repos, inColumn));
                columnChange.setId(inColumn.getQuanotroObjectUid(repos));
                columnsArray[colIndex] = columnChange;
            }
            change.setColumns(columnsArray);
            CreateFromTemplateUtil.applyDependentObject(context, change);
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new RuntimeException(ex);
        }

    }


    /**
     * Staging-table variant: it carries the staging table's uid and properties, its parent's uid,
     * and one change per non-system column.
     */
    public static void createStagingObjectTemplate(ExecutionContext context, MrmRepository  repos, MrmTable stagingTable) {
        try {
            MrmTable parentTable = repos.findTableById(stagingTable.getParentId());
            AddStagingTable change = new AddStagingTable();
            change.setId(stagingTable.getQuanotroUid(repos));
            change.setProperties(getProperties(repos, stagingTable));
            change.setParentId(parentTable.getQuanotroObjectUid(repos));
            List nonSystemColumns = stagingTable.getNonSystemColumns();
            AddStagingTableColumn[] columnsArray = new AddStagingTableColumn[nonSystemColumns.size()];
            for (int colIndex = 0; colIndex < columnsArray.length; colIndex++) {
                MrmColumn inColumn = (MrmColumn)nonSystemColumns.get(colIndex);
                AddStagingTableColumn columnChange = new AddStagingTableColumn();
                columnChange.setProperties(getProperties(repos, inColumn));
                columnChange.setId(inColumn.getQuanotroObjectUid(repos));
                columnsArray[colIndex] = columnChange;
            }
            change.setColumns(columnsArray);
            CreateFromTemplateUtil.applyStagingTable(context, change);
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new RuntimeException(ex);
        }
    }


    /**
     * Unlike the other template builders, this passes every column of the landing table, system
     * columns included.
     */
    public static void createLandingTableTemplate(ExecutionContext context, MrmRepository repos, MrmTable table) {
        try {
            context.getRepository();
            AddLandingTable change = new AddLandingTable();
            change.setProperties(getProperties(repos, table));
            change.setId(table.getQuanotroUid(repos));
            AddLandingTableColumn[] columnsArray = new AddLandingTableColumn[table.getColumns().size()];
            for (int colIndex = 0; colIndex < columnsArray.length; colIndex++) {
                MrmColumn inColumn = table.getColumns().get(colIndex);
                AddLandingTableColumn columnChange = new AddLandingTableColumn();
                columnChange.setProperties(getProperties(repos, inColumn));
                columnChange.setId(inColumn.getQuanotroObjectUid(repos));
                columnsArray[colIndex] = columnChange;
            }
            change.setColumns(columnsArray);
            CreateFromTemplateUtil.applyLaningTable(context, change);
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new RuntimeException(ex);
        }

    }

    /**
     * Reads, for each property descriptor of the object's type, the value from the object's data
     * object. The array holds one Property per descriptor, in descriptor order, with matching name
     * and value.
     */
    private static Property[] getProperties( MrmRepository repos, Object obj)
    {
        String objectType = GlobalUidUtil.getObjectType(repos,obj);
        MrmPropertyDescriptor[]mProps = MrmIntrospector.getPropertieDescriptors(objectType);
        Property[] props = new Property[mProps.length];
        for(int i=0 ; i< mProps.length;i++)
        {
            MrmPropertyDescriptor    prop = mProps[i];
            String name = prop.getName();
            Object value = prop.get(MrmRepository.getDataObject(obj),repos);
            props[i] = new Property();
            props[i].setName(name);
            props[i].setValue(value);
        }
        return props;
    }
    }
