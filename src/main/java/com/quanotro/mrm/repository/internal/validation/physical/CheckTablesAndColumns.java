package com.quanotro.mrm.repository.internal.validation.physical;

import com.torsanor.cmx.server.datalayer.access.ReposVirtualSchemaChangeDataObject;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.ObjectUtil;
import com.torsanor.util.database.DatabaseType;
import com.quanotro.common.util.StringUtil;
import com.quanotro.mrm.jdbcmd.beans.ColumnMetaData;
import com.quanotro.mrm.jdbcmd.beans.SchemaMetaData;
import com.quanotro.mrm.jdbcmd.beans.TableMetaData;
import com.quanotro.mrm.repository.api.validation.PhysicalChecklet;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.beans.validation.ValidationError;
import com.quanotro.mrm.repository.internal.validation.Differ;
import com.quanotro.mrm.repository.internal.validation.MrmDataType;
import com.quanotro.mrm.repository.internal.validation.ValidationUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Checklet to perform validation on tables and columns.
 *
 */
public class CheckTablesAndColumns extends PhysicalChecklet {

    public static String CHECKLET_ID = "TABLES_AND_COLUMNS"; //$NON-NLS-1$

    /**
     * Database tables whose names match any of these patterns are not reported as undefined. Each
     * pattern must match the whole name as the driver reports it, case-sensitive. For example,
     * C_PARTY_CL and X_GM are skipped, but C_CLX is not.
     */
    private static String[] IGNORE_TABLE_PATERNS = {
            "\\AC_REPAR_.*", //$NON-NLS-1$
            "\\AC_.*_CL\\z", //$NON-NLS-1$
            ".*_GM\\z", //$NON-NLS-1$
            "\\AC_REPDYN_.*", //$NON-NLS-1$
            "\\AC_REPOS_EXT_HARD_DEL_DETECT", //$NON-NLS-1$    
    };

    /**
     * These are checked only for Oracle repositories. The dollar signs are escaped so they match
     * literally.
     */
    private static String[] ORACLE_IGNORE_TABLE_PATERNS = {
            "\\ACREATE\\$JAVA.*", //$NON-NLS-1$
            "\\AJAVA\\$CLASS.*", //$NON-NLS-1$
            "\\APLAN_TABLE.*", //$NON-NLS-1$
            "\\ABIN\\$.*" }; //$NON-NLS-1$

    // not needed for db2
    private static String[] DB2_IGNORE_TABLE_PATERNS = {};

    /**
     * Compiled once when the class loads and only read afterwards.
     */
    private static List<Pattern> ignoreTablePatterns = new ArrayList<Pattern>();
    private static List<Pattern> oracleIgnoreTablePatterns = new ArrayList<Pattern>();
    private static List<Pattern> db2IgnoreTablePatterns = new ArrayList<Pattern>();
    
    static {
        for (int i = 0; i < IGNORE_TABLE_PATERNS.length; i++) {
            ignoreTablePatterns.add(Pattern.compile(IGNORE_TABLE_PATERNS[i]));
        }
        for (int i = 0; i < ORACLE_IGNORE_TABLE_PATERNS.length; i++) {
            oracleIgnoreTablePatterns.add(Pattern.compile(ORACLE_IGNORE_TABLE_PATERNS[i]));
        }
        for (int i = 0; i < DB2_IGNORE_TABLE_PATERNS.length; i++) {
            db2IgnoreTablePatterns.add(Pattern.compile(DB2_IGNORE_TABLE_PATERNS[i]));
        }
    }
    
    @Override
	public List validate(MrmRepository repository, SchemaMetaData metaData) {
        // Chooses the DB2 type, length and scale rules used in validateColumn.
        boolean isDB2 = repository.getDatabaseType().isSameDatabase(DatabaseType.DB2);

        // build a map of name, table from jdbc
        List errors = new ArrayList();
        // Keyed by upper-cased name so the repository lookup ignores case. If two database tables
        // differ only in case, the later one replaces the earlier.
        Map jdbcTableMap = new HashMap();
        List tableMetaDataList = metaData.getTables();
        for (int i = 0; i < tableMetaDataList.size(); i++) {
            TableMetaData tableMetaData = (TableMetaData) tableMetaDataList.get(i);
            jdbcTableMap.put(tableMetaData.getName().toUpperCase(), tableMetaData);
        }

        // for each repos table
        // 1) if the jdbc table is missing, log an error
        // 2) otherwise, validate the table
        List tableList = getMrmTables(repository);
        for (int i = 0; i < tableList.size(); i++) {
            MrmTable mrmTable = (MrmTable) tableList.get(i);

            // if the table doesn't exist in the jdbc map, report an error
            TableMetaData jdbcTable = (TableMetaData) jdbcTableMap.remove(mrmTable.getTable().getTableName()
                    .toUpperCase());
            // The lookup removed the entry, so once this loop ends the map holds only database
            // tables the repository does not define. A table listed twice in the repository finds
            // nothing the second time and is reported missing.
            if (jdbcTable == null) {
            	// table type 24 is not reported as missing
            	if(mrmTable.getTableType() != MrmTable.REMOTE_PACKAGE){
	                ValidationError error = ValidationUtil.createPhysicalError(errors, 10201, CHECKLET_ID);
	                error.getParameters().add(mrmTable.getTable().getTableName());
	
	                // show 11203 error if the given table name is within the reserved table list.
	                String tableName = mrmTable.getTable().getTableName();
	                // The suffix test is case-sensitive on the repository name, and such a table
	                // gets both 10201 and 11203.
	                if (tableName.endsWith("PRL") || tableName.endsWith("OPL") || tableName.endsWith("RAW") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	                        || tableName.endsWith("REJ")) { //$NON-NLS-1$
	                    // Built by hand with the full id, unlike the errors created by the helper.
	                    ValidationError err = new ValidationError();
	                    err.setCheckletId(CHECKLET_ID);
	                    err.setErrorId("SIP-MV-11203"); //$NON-NLS-1$
	                    err.getParameters().add(tableName);
	                    errors.add(err);
	                }
            	}
            }

            // table exists in both lists, validate it
            else {
                // now validate the tables, create options
                // (must be done here so it happens in the correct order)
                if (!(mrmTable.getTable().getTableName().endsWith("EMO"))){ //$NON-NLS-1$
                	// Tables whose name ends in EMO are matched, but they get no DDL, privilege or
                	// column checks.
                	validateTable(repository, errors, mrmTable, jdbcTable, isDB2);
                }
            }
        }

        // any tables left in the JDBC map, are not defined in the repository
        // ignore dynamic repos tables
        for (Iterator iterator = jdbcTableMap.values().iterator(); iterator.hasNext();) {
            TableMetaData table = (TableMetaData) iterator.next();
            // Names here are as the driver reports them, not upper-cased. GGS_ tables are skipped
            // only when the repository is ZDT, and decoupled tables are skipped until their entry
            // is flagged as cleaned up.
            if (!table.getName().startsWith("C_REPDYN_") && !(repository.isZdt() && table.getName().startsWith("GGS_")) //$NON-NLS-1$ //$NON-NLS-2$
            && !ignoreTable(table.getName(), table.getType(), repository) && !isDecoupledTable(repository, table.getName())) {
                ValidationError error = ValidationUtil.createPhysicalError(errors, 10202, CHECKLET_ID);
                error.getParameters().add(table.getName());
            }
        }
        return errors;
    }

    /**
     * A decoupled table needs an entry of object type T, a cleanup indicator that is not true, and
     * an exact, case-sensitive name match.
     */
    boolean isDecoupledTable(MrmRepository repos, String tableName) {
        for (ReposVirtualSchemaChangeDataObject i : repos.getDecoupled()) {
            if (!BooleanUtil.isTrue(i.getCleanupInd()) && "T".equals(i.getObjectType())

            && tableName.equals(i.getTableName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same rule for columns with object type C. The database column name is passed untrimmed, as
     * the driver reports it.
     */
    boolean isDecoupledColumn(MrmRepository repos, String tableName, String columnName) {
        for (ReposVirtualSchemaChangeDataObject i : repos.getDecoupled()) {
            if (!BooleanUtil.isTrue(i.getCleanupInd()) && "C".equals(i.getObjectType())

            && tableName.equals(i.getTableName()) && columnName.equals(i.getColumnName())) {
                return true;
            }
        }
        return false;
    }

    // Validates the sequences of a table
    void validateSequence(List errors, MrmTable bo) {
        // Keyed by column sequence. The first repeated value reports 10211 once for the table and
        // stops, so sequences 1, 2, 2, 3, 3 give a single error.
        HashMap map = new HashMap();
        for (Iterator i = bo.getColumns().iterator(); i.hasNext();) {
            MrmColumn ii = (MrmColumn) i.next();
            if (map.get(ii.getColumn().getSequence()) != null) {
                ValidationError error = ValidationUtil.createPhysicalError(errors, 10211, CHECKLET_ID);
                error.getParameters().add(bo.getTable().getTableName());
                break;
            } else {
                map.put(ii.getColumn().getSequence(), ii);
            }
        }
    }

    // Validates a given table, on the following qualifiers:
    // - table DDL attributes, proxy user privileges and table space
    // - columns and their sequence
    private void validateTable(MrmRepository repos, List errors, MrmTable mrmTable, TableMetaData jdbcTable, boolean isDB2) {
        // Validate table DDL attributes against options
        if (BooleanUtil.isTrue(mrmTable.getTable().getNoLoggingIndicator()) != jdbcTable.isNoLogging()) {
            ValidationError error = ValidationUtil.createPhysicalError(errors, 10215, CHECKLET_ID);
            error.getParameters().add(mrmTable.getName());
            error.getParameters().add(Boolean.valueOf(jdbcTable.isNoLogging()));
            error.getParameters().add(Boolean.valueOf(BooleanUtil.isTrue(mrmTable.getTable().getNoLoggingIndicator())));
        }

        // Any parallel degree other than exactly 1, including 0, is reported.
        if (jdbcTable.getParallelDegree() != 1) {
            ValidationError error = ValidationUtil.createPhysicalError(errors, 10216, CHECKLET_ID);
            error.getParameters().add(mrmTable.getName());
            error.getParameters().add(Integer.valueOf(jdbcTable.getParallelDegree()));
        }

        // Validate proxy user table acl
        if (!jdbcTable.isProxyUserSelectPriv()) {
            ValidationError error = ValidationUtil.createPhysicalError(errors, 11101, CHECKLET_ID);
            error.getParameters().add(mrmTable.getName());
        }

        if (!jdbcTable.isProxyUserInsertPriv()) {
            ValidationError error = ValidationUtil.createPhysicalError(errors, 11102, CHECKLET_ID);
            error.getParameters().add(mrmTable.getName());
        }

        if (!jdbcTable.isProxyUserUpdatePriv()) {
            ValidationError error = ValidationUtil.createPhysicalError(errors, 11103, CHECKLET_ID);
            error.getParameters().add(mrmTable.getName());
        }

        if (!jdbcTable.isProxyUserDeletPriv()) {
            ValidationError error = ValidationUtil.createPhysicalError(errors, 11104, CHECKLET_ID);
            error.getParameters().add(mrmTable.getName());
        }

        // A null tablespace counts as empty and both sides are trimmed, so USERS and "USERS "
        // match. The comparison is case-sensitive.
        String dbTableSpace = (jdbcTable.getDataSpace() != null) ? jdbcTable.getDataSpace().trim() : ""; //$NON-NLS-1$
        String mrmTableSpace = (mrmTable.getTable().getDataSpaceName() != null) ? mrmTable.getTable().getDataSpaceName()
                .trim() : ""; //$NON-NLS-1$

        // skip the table space check for index-organized tables
        if (!mrmTableSpace.equals(dbTableSpace) && !jdbcTable.isOrganizationIndex()) {
            ValidationError error = ValidationUtil.createPhysicalError(errors, 10233, CHECKLET_ID);
            error.getParameters().add(mrmTable.getName());
            error.getParameters().add(dbTableSpace);
            error.getParameters().add(mrmTableSpace);
        }

        // Validate columns in the table
        validateColumns(repos, errors, mrmTable, jdbcTable, isDB2);
    }

    private void validateColumns(MrmRepository repos, List errors, MrmTable mrmTable, TableMetaData jdbcTable, boolean isDB2) {
        // Both maps use trimmed, upper-cased names, so "cust_id " and CUST_ID count as the same
        // column. Duplicate database names overwrite each other without an error.
        Map jdbcColumnByName = new HashMap();
        Map reposColumnByName = new HashMap();

        for (ColumnMetaData i : (List<ColumnMetaData>) jdbcTable.getColumns()) {
            String key = i.getName().trim().toUpperCase();
            jdbcColumnByName.put(key, i);
        }

        for (MrmColumn i : mrmTable.getColumns()) {
            String key = i.getName().trim().toUpperCase();
            // A repeated repository name reports 10213, and the later column replaces the earlier
            // one, so only the last one is compared.
            if (reposColumnByName.get(key) != null) {
                ValidationError error = ValidationUtil.createPhysicalError(errors, 10213, CHECKLET_ID);
                error.getParameters().add(mrmTable.getName());
                error.getParameters().add(i.getName());
            }
            reposColumnByName.put(key, i);
        }

        // flag 0: column on both sides, 2: only in the repository, 1: only in the database
        for (Differ differ = new Differ(reposColumnByName, jdbcColumnByName); differ.next();) {
            MrmColumn mrmcol = (MrmColumn) differ.base;
            ColumnMetaData dbcol = (ColumnMetaData) differ.compare;
            // validate the column only if it is present on both sides
            if (differ.flag == 0) {
                validateColumn(errors, mrmTable.getTable().getTableName(), mrmcol, dbcol, isDB2);
            } else if (differ.flag == 2) {
                ValidationError error = ValidationUtil.createPhysicalError(errors, 10203, CHECKLET_ID);
                error.getParameters().add(mrmcol.getColumn().getColumnName());
                error.getParameters().add(mrmTable.getTable().getTableName());
            } else if (differ.flag == 1) {
                // Database-only columns recorded as decoupled are not reported.
                if (!isDecoupledColumn(repos, mrmTable.getTable().getTableName(), dbcol.getName())) {
                    ValidationError error = ValidationUtil.createPhysicalError(errors, mrmTable
                            .getTable().getTableName(), 10204, 10224, CHECKLET_ID);
                    error.getParameters().add(dbcol.getName());
                    error.getParameters().add(mrmTable.getTable().getTableName());
                }
            }
        }

        // Validate the sequence of the table
        // (since its a cumulative validation, do it at the end)
        validateSequence(errors, mrmTable);
    }

    /**
     * Checklet ID: 10205 (dd), 10225 (nd) - Data Type Compliance between repos and the database column
     * <p>
     * Checklet ID: 10208 (dd), 10228 (nd) - Missing Column Data Type
     * <p>
     * Checklet ID: 10207 (dd), 10227 (nd) - Length mismatch (Fixed and variable length data type)
     * <p>
     * Checklet ID: 10206 (dd), 10226 (nd) - Scale mismatch for Number and decimal.
     * <p>
     * Checklet ID: 10209 (dd), 10229 (nd) - Column Nullability(Must be nullable)
     * <p>
     * Checklet ID: 10210 (dd), 10230 (nd) - (Column Nullability Must not be nullable)
     * <p>
     * Checklet ID: 10212 (dd), 10232 (nd) - Invalid parameter for Number and decimal.
     * <p>
     * Checklet ID: 10214 (dd), 10214 (nd) - Incompliant Default Value
     */
    private void validateColumn(List errors, String boName, MrmColumn mrmcol, ColumnMetaData col, boolean isDb2) {
        // Uses the database column name, for example C_PARTY.FIRST_NAME.
        String colQname = boName + "." + col.getName(); //$NON-NLS-1$

        // A type mismatch does not stop the checks below, so the column can also get length,
        // scale, nullability and default errors.
        if (!isTypeCompliant(mrmcol, col)) {
            ValidationError error = ValidationUtil.createPhysicalError(errors, boName, 10205, 10225, CHECKLET_ID);
            error.getParameters().add(col.getTypeName());
            error.getParameters().add(colQname);
            error.getParameters().add(boName);
            error.getParameters().add(mrmcol.getColumn().getDataType());
        }

        MrmDataType mrmtype = null;

        if (!isDb2) {
            // validate the type of the column
            mrmtype = MrmDataType.create(mrmcol);
        } else {
            // create type for DB2
            mrmtype = MrmDataType.createForDB2(mrmcol);
        }

        // all columns must have a type
        if (mrmtype == null) {
            // With no repository type nothing else can be compared, so the nullability and default
            // checks are skipped for this column.
            ValidationError error = ValidationUtil.createPhysicalError(errors, boName, 10208, 10228, CHECKLET_ID);
            error.getParameters().add(mrmcol.getColumn().getDataType());
            error.getParameters().add(mrmcol.getName());
            error.getParameters().add(boName);
            return;
        }

        // Length is checked only for variable-length types. A NUMBER length mismatch reports 10212
        // in place of 10207, with the qualified name, table, database size and repository length
        // as parameters.
        if (!isDb2) {

            // some columns require a length
            if (mrmtype.isVariableLength()) {

                // if the type length doesn't match the db column length, report a mismatch
                if (mrmtype.getLength() != col.getSize()) {
                    ValidationError error = null;

                    /*
                     * Checklet Id :10212 (dd), 10232 (nd) should be reported instead of 10207 (dd), 10227 (nd) for
                     * "Length mismatch" for 'Number' data type
                     */
                    if ("NUMBER".equals(mrmtype.getTypeName())) { //$NON-NLS-1$
                        error = ValidationUtil.createPhysicalError(errors, boName, 10212, 10232, CHECKLET_ID);
                    } else {
                        error = ValidationUtil.createPhysicalError(errors, boName, 10207, 10227, CHECKLET_ID);
                    }
                    error.getParameters().add(colQname);
                    error.getParameters().add(boName);
                    error.getParameters().add(String.valueOf(col.getSize()));
                    error.getParameters().add(String.valueOf(mrmtype.getLength()));
                }
            }
        } else if (mrmtype.isVariableLengthForDB2()) {
            // check that the length sizes match
            if (mrmtype.getLength() != col.getSize()) {
                ValidationError error = null;

                // special case: throw a 'bad decimal' instead of a 'bad length' when it comes to DECIMAL types
                if ("DECIMAL".equals(mrmtype.getTypeName())) { //$NON-NLS-1$
                    error = ValidationUtil.createPhysicalError(errors, boName, 10212, 10232, CHECKLET_ID);
                } else {
                    error = ValidationUtil.createPhysicalError(errors, boName, 10207, 10227, CHECKLET_ID);
                }
                error.getParameters().add(colQname);
                error.getParameters().add(boName);
                error.getParameters().add(String.valueOf(col.getSize()));
                error.getParameters().add(String.valueOf(mrmtype.getLength()));
            }
        }

        // special case with numeric (decimal type)
        if (!isDb2) {
            // The repository scale is compared with the database decimal digits only for NUMBER
            // outside DB2 and for DECIMAL on DB2.
            if ("NUMBER".equals(mrmtype.getTypeName())) { //$NON-NLS-1$
                if (mrmtype.getScale() != col.getDecimalDigits()) {
                    ValidationError error = ValidationUtil.createPhysicalError(errors, boName, 10206, 10226, CHECKLET_ID);
                    error.getParameters().add(colQname);
                    error.getParameters().add(boName);
                }
            }
        } else if ("DECIMAL".equals(mrmtype.getTypeName())) { //$NON-NLS-1$
            if (mrmtype.getScale() != col.getDecimalDigits()) {
                ValidationError error = ValidationUtil.createPhysicalError(errors, boName, 10206, 10226, CHECKLET_ID);
                error.getParameters().add(colQname);
                error.getParameters().add(boName);
            }
        }

        // check nullability
        if (col.isNullable() != mrmcol.isNullable()) {
            // A database column that is nullable while the repository's is not gives 10209; the
            // reverse gives 10210.
            ValidationError error = null;
            if (col.isNullable()) {
                error = ValidationUtil.createPhysicalError(errors, boName, 10209, 10229, CHECKLET_ID);
            } else {
                error = ValidationUtil.createPhysicalError(errors, boName, 10210, 10230, CHECKLET_ID);
            }
            error.getParameters().add(colQname);
            error.getParameters().add(boName);
        }

        // validate default values
        String dbDefault = col.getDefaultValue();
        String mrmDefault = mrmcol.getColumn().getDataDefault();

        // if values exist in both, we need to clean them up...
        if (dbDefault != null && mrmDefault != null) {
            // Both values are trimmed before the quote test, so a repository value 'Y' matches a
            // database value "'Y' ". The comparison is case-sensitive.
            dbDefault = dbDefault.trim();
            mrmDefault = mrmDefault.trim();

            // if the repos has apostrophe's at the beginning and end, then remove them
            if (mrmDefault.startsWith("'") && mrmDefault.endsWith("'")) { //$NON-NLS-1$ //$NON-NLS-2$
                mrmDefault = StringUtil.extract(mrmDefault, "'", "'"); //$NON-NLS-1$ //$NON-NLS-2$
            }

            // same for database
            if (dbDefault.startsWith("'") && dbDefault.endsWith("'")) { //$NON-NLS-1$ //$NON-NLS-2$
                dbDefault = StringUtil.extract(dbDefault, "'", "'"); //$NON-NLS-1$ //$NON-NLS-2$
            }

            if (!dbDefault.equals(mrmDefault)) {
                // Default mismatches use 10214 for both ids of the pair.
                ValidationError error = ValidationUtil.createPhysicalError(errors, boName, 10214, 10214, CHECKLET_ID);
                error.getParameters().add(colQname);
                error.getParameters().add(boName);
                error.getParameters().add(dbDefault);
                error.getParameters().add(mrmDefault);
            }

            // this case is just to make sure they match...
        } else if (!ObjectUtil.equalOrBothNull(dbDefault, mrmDefault)) {
            // Here at most one side has a default, and it is left untrimmed. Both null counts as a
            // match, but an empty database default against a null repository default is reported.
            ValidationError error = ValidationUtil.createPhysicalError(errors, boName, 10214, 10214, CHECKLET_ID);
            error.getParameters().add(colQname);
            error.getParameters().add(boName);
            error.getParameters().add(dbDefault);
            error.getParameters().add(mrmDefault);
        }
    }

    /**
     * Gather a list of all the tables in the repository
     */
    private List getMrmTables(MrmRepository repository) {
        // This order decides the order of missing-table errors: base objects, landing tables,
        // system tables, then orphaned tables, each followed by its child tables.
        List list = new ArrayList();

        fetchMrmTables(list, repository.getBaseObjects());
        fetchMrmTables(list, repository.getLandingTables());
        fetchMrmTables(list, repository.getSystemTables());
        fetchMrmTables(list, repository.getOrphanedTables());

        return list;
    }

    private void fetchMrmTables(List list, Collection tables) {
        for (Iterator tablesIt = tables.iterator(); tablesIt.hasNext();) {
            MrmTable table = (MrmTable) tablesIt.next();
            fetchMrmTables(list, table);
        }
    }

    private void fetchMrmTables(List list, MrmTable table) {
        // The parent is added before its children, depth first, so every nested child table is
        // validated as well.
        list.add(table);

        List childTables = table.getChildTables();
        for (int i = 0; i < childTables.size(); i++) {
            MrmTable childTable = (MrmTable) childTables.get(i);
            fetchMrmTables(list, childTable);
        }
    }

    private boolean ignoreTable(String name, String type, MrmRepository repository) {

        // The type must not be null. Synonyms are never reported.
        if (type.equals("SYNONYM")) { //$NON-NLS-1$
            return true;
        }

        // See if the table can be excluded
        if (repository.getDatabaseType().isSameDatabase(DatabaseType.ORACLE)) {
           if (ignoreTableByPattern(name, oracleIgnoreTablePatterns)) {
                return true;
            }
        } else if (repository.getDatabaseType().isSameDatabase(DatabaseType.DB2)) {
            // The DB2 list is empty, so this branch never excludes a table.
            if (ignoreTableByPattern(name, db2IgnoreTablePatterns)) {
                return true;
            }
        }

        if (ignoreTableByPattern(name, ignoreTablePatterns)) {
            return true;
        }

        // Table can be excluded if it is one of the tables that belong to the Init State
        // System tables that are part of the DB must be added to the IM REPOSITORY for them to be ignored
        if (repository.getImRepository().containsTable(name)) {
            return true;
        }

        return false;
    }

    /**
     * matches() requires the whole name to match, and the match is case-sensitive.
     */
    private boolean ignoreTableByPattern(String tableName, List<Pattern> patterns) {
        for (Pattern pattern : patterns) {
            if (pattern.matcher(tableName).matches()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Both type names must not be null. An exact match is tried first, then a few fixed
     * equivalents, all compared case-sensitively.
     */
    private boolean isTypeCompliant(MrmColumn mrmColumn, ColumnMetaData dbColumn) {
        String mrmColType = mrmColumn.getColumn().getDataType();
        String dbColType = dbColumn.getTypeName();
        
        if (mrmColType.equals(dbColType)) {
            return true;
        }

        // accept NUMBER(38) or NUMBER(22) without decimals as compatible with an INT column
        if ("INT".equals(mrmColType) && dbColType.equals("NUMBER") && dbColumn.getDecimalDigits() == 0 //$NON-NLS-1$ //$NON-NLS-2$
                && (dbColumn.getSize() == 22 || dbColumn.getSize() == 38)) {
            return true;
        }

        // VARCHAR and VARCHAR2 are interchangeable -- no need to complain
        if ("VARCHAR".equals(mrmColType) && "VARCHAR2".equals(dbColType)) { //$NON-NLS-1$ //$NON-NLS-2$
            // Only a repository VARCHAR against a database VARCHAR2 is accepted, not the reverse.
            return true;
        }

        // checking for tinyint and number(tinyint)
        if (mrmColType.equals("TINYINT") && dbColType.equals("NUMBER")) { //$NON-NLS-1$ //$NON-NLS-2$
            // TINYINT accepts only NUMBER of size 22 with no decimals, not size 38.
            if (dbColumn.getDecimalDigits() == 0 && dbColumn.getSize() == 22) {
                return true;
            }
        }

        return false;
    }
}
