/*
 * Compares the foreign keys defined in the repository with the database's foreign key metadata.
 * validate first turns the repository keys into ForeignKeyMetaData with convertForeignKeyList.
 * That step reports keys that have no parent table and drops keys not enforced by the database. It
 * then runs a Differ, with this class as the comparator, which matches keys by constraint name.
 * Database-only keys are reported unless their name is on a skip list, and repository-only keys
 * are always reported. Matched pairs are checked for parent table, delete rule, key and parent
 * columns, and deferrability on user tables. All errors, including those from conversion, go into
 * one list that is returned at the end.
 */
package com.quanotro.mrm.repository.internal.validation.physical;

import com.torsanor.cmx.server.datalayer.access.ReposKeyConstraintColumnDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposKeyConstraintDataObject;
import com.torsanor.util.BooleanUtil;
import com.quanotro.mrm.jdbcmd.beans.ForeignKeyMetaData;
import com.quanotro.mrm.jdbcmd.beans.SchemaMetaData;
import com.quanotro.mrm.repository.api.validation.PhysicalChecklet;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmForeignKey;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.beans.validation.ValidationError;
import com.quanotro.mrm.repository.internal.validation.Differ;
import com.quanotro.mrm.repository.internal.validation.ValidationUtil;

import java.sql.DatabaseMetaData;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * This checklet verifies that all foreign keys defined in the repository are
 * also defined in the database. It also verifies that no foreign keys exist in
 * the database that are not defined in the repository.
 */
public class CheckForeignKeys
        extends PhysicalChecklet
        implements Comparator {
    /**
     * This identifier is attached to every error created here.
     */
    public static final String CHECKLET_ID = CheckForeignKeys.class.getName();

    @Override
    public List validate(MrmRepository repos, SchemaMetaData meta) {
        ArrayList errors = new ArrayList();

        List mrmForeignKeys = repos.getForeignKeys();
        // Passing errors lets conversion problems land in the same list. The result keeps only
        // keys that have a parent table and are enforced by the database.
        mrmForeignKeys = convertForeignKeyList(errors, repos, mrmForeignKeys);

        //Get the list of foreign keys out of the schemadoc
        List dbForeignKeys = meta.getForeignKeys();

        //Now we do the differ thing...
        Differ d = new Differ(mrmForeignKeys, dbForeignKeys, this);
        while (d.next()) {
            //EXTRA
            if (Differ.EXTRA == d.flag) {
                ForeignKeyMetaData fk = (ForeignKeyMetaData) d.compare;
                // Database keys starting with C_REPDYN_, and the key FK_ROWID_TABLE_FOR_HDD, are
                // not reported as extra.
                if (fk.getName().startsWith("C_REPDYN_")|| (fk.getName().equals("FK_ROWID_TABLE_FOR_HDD"))) {
                    continue;
                } else {
                    // The parameters are the key's description and its table name.
                    ValidationError error = ValidationUtil.createPhysicalError(errors, fk.getKeyTableName(),
                            10501, 10511,
                            CHECKLET_ID);
                    error.getParameters().add(getForeignKeyInfo(fk));
                    error.getParameters().add(fk.getKeyTableName());
                }
            } else if (Differ.MISSING == d.flag) {
                // For a repository-only key, the base side holds the converted repository key.
                ForeignKeyMetaData fk = (ForeignKeyMetaData) d.base;
                ValidationError error = ValidationUtil.createPhysicalError(errors, fk.getKeyTableName(),
                        10502, 10512, CHECKLET_ID);
                error.getParameters().add(getForeignKeyInfo(fk));
            } else {
                // In the match branch the names are equal under compare. Each check below is
                // independent, so one pair can add several errors.
                ForeignKeyMetaData dbfk = (ForeignKeyMetaData) d.compare;
                ForeignKeyMetaData mrmfk = (ForeignKeyMetaData) d.base;

                // If the repository's parent table cannot be found, convert stores the row id
                // instead of a name, so this check reports a mismatch.
                if (!dbfk.getParentTableName().equals(mrmfk.getParentTableName()))  {
                    ValidationError error = ValidationUtil.createPhysicalError(errors, dbfk.getKeyTableName(),
                            10503, 10513, CHECKLET_ID);
                    error.getParameters().add(getForeignKeyInfo(dbfk));
                }
                
                if (!isDeleteRuleMatch(mrmfk.getDeleteRule(), dbfk.getDeleteRule())) {
                    ValidationError error = ValidationUtil.createPhysicalError(errors, dbfk.getKeyTableName(),
                            10504, 10514, CHECKLET_ID);
                    error.getParameters().add(getForeignKeyInfo(dbfk));
                }
                // The repository names come from convert, where a column that cannot be found adds
                // null, so the lists then differ.
                if (!mrmfk.getKeyColumnNames().equals(dbfk.getKeyColumnNames())) {
                    ValidationError error = ValidationUtil.createPhysicalError(errors, dbfk.getKeyTableName(),
                            10506, 10516, CHECKLET_ID);
                    error.getParameters().add(getForeignKeyInfo(dbfk));
                }
                if (!mrmfk.getParentColumnNames().equals(dbfk.getParentColumnNames())) {
                    ValidationError error = ValidationUtil.createPhysicalError(errors, dbfk.getKeyTableName(),
                            10507,
                            10517, CHECKLET_ID);
                    error.getParameters().add(getForeignKeyInfo(dbfk));
                }

                // user defined FK constraints
                // must be deferrable
                if (isUserGeneratedKey(dbfk)) {
                    if (!dbfk.isDeferrable()) {
                        // This error is keyed by the constraint name, while the other checks use
                        // the key table name.
                        ValidationError error = ValidationUtil.createPhysicalError(errors, dbfk.getName(),
                                10519, 10519, CHECKLET_ID);
                        error.getParameters().add(getForeignKeyInfo(dbfk));
                    }
                }
            }
        }

        return errors;
    }

    /**
     * For example, C_ORDER referencing C_CUSTOMER is user generated, but C_REPOS_X referencing
     * C_CUSTOMER is not. Both tables must start with C_, and neither may start with C_REPOS_.
     */
    boolean isUserGeneratedKey(ForeignKeyMetaData dbfk) {
        // user generated keys follow this pattern
        if (!dbfk.getKeyTableName().startsWith("C_")) { //NON-NLS-1$
            return false;
        }
        if (!dbfk.getParentTableName().startsWith("C_")) { //NON-NLS-1$
            return false;
        }

        if (dbfk.getKeyTableName().startsWith("C_REPOS_")) { //NON-NLS-1$
            return false;
        }
        if (dbfk.getParentTableName().startsWith("C_REPOS_")) { //NON-NLS-1$
            return false;
        }

        return true;
    }

    /**
     * Keys are ordered by exact, case-sensitive constraint name, so both sides pair up only when
     * their names are spelled identically.
     */
    @Override
    public int compare(Object o1, Object o2) {
        ForeignKeyMetaData fk0 = (ForeignKeyMetaData) o1;
        ForeignKeyMetaData fk1 = (ForeignKeyMetaData) o2;

        return fk0.getName().compareTo(fk1.getName());
    }

    /**
     * Equal rules match. Otherwise a mismatch is reported only when one side is 0
     * (importedKeyCascade). For example, repository no-action (3) against database restrict (1)
     * counts as a match, but repository cascade (0) against database no-action (3) does not.
     */
    boolean isDeleteRuleMatch(int rule1, int rule2) {
        if (rule1 == rule2) {
            return true;
        }

        if ((rule1 == 0) || (rule2 == 0)) {
           return false; 
        }

        return true;
    }

    /**
     * For example, the result reads "FK_A (from C_ORDER to C_CUSTOMER)".
     */
    String getForeignKeyInfo(ForeignKeyMetaData fk) {
        StringBuffer buf = new StringBuffer();
        buf.append(fk.getName());
        buf.append(" (from "); //NON-NLS-1$
        buf.append(fk.getKeyTableName());
        buf.append(" to "); //NON-NLS-1$
        buf.append(fk.getParentTableName());
        buf.append(")"); //NON-NLS-1$

        return buf.toString();
    }

    /**
     * Key and parent column names are added in pairs, so equal positions in the two lists belong
     * together. The update rule is set here but validate does not check it.
     */
    private ForeignKeyMetaData convert(MrmRepository repos, MrmForeignKey mrmfk) {
        ForeignKeyMetaData dbfk = new ForeignKeyMetaData();

        ReposKeyConstraintDataObject fkdo = mrmfk.getKeyConstraint();

        dbfk.setName(fkdo.getKeyConstraintName());
        dbfk.setParentTableName(getTableName(repos, fkdo.getParentTableRowId()));
        dbfk.setKeyTableName(getTableName(repos, fkdo.getConstraintTableRowId()));
        dbfk.setUpdateRule(convertRule(fkdo.getCascadeUpdateIndicator()));
        dbfk.setDeleteRule(convertRule(fkdo.getCascadeDeleteIndicator()));

        ArrayList keyColumns = new ArrayList();
        ArrayList parentColumns = new ArrayList();
        Iterator iterator = mrmfk.getKeyConstraintColumns().iterator();
        while (iterator.hasNext()) {
            ReposKeyConstraintColumnDataObject columnObject = (ReposKeyConstraintColumnDataObject) iterator.next();
            keyColumns.add(getColumnName(repos, columnObject.getConstraintColumnRowId()));
            parentColumns.add(getColumnName(repos, columnObject.getParentColumnRowId()));
        }
        dbfk.getKeyColumnNames().addAll(keyColumns);
        dbfk.getParentColumnNames().addAll(parentColumns);
        return dbfk;
    }

    /**
     * The cols list holds MrmForeignKey items. Keys that are not enforced with method DB are
     * neither compared nor reported, so a database key that matches one of them shows up as EXTRA.
     */
    private List convertForeignKeyList(List errors, MrmRepository repos,
            List cols) {
        ArrayList list = new ArrayList();
        Iterator iterator = cols.iterator();
        while (iterator.hasNext()) {
            MrmForeignKey foreignKey = (MrmForeignKey) iterator.next();
            
            // foreign keys without a parent table are reported and left out of the comparison
            if (foreignKey.getParentTableRowId() == null) {
                String tableName = getTableName(repos, foreignKey.getConstraintTableRowId());
                ValidationError error = ValidationUtil.createPhysicalError(errors, tableName,
                        10508,
                        10518, CHECKLET_ID);
                error.getParameters().add(foreignKey.getRowid());
                error.getParameters().add(tableName);
                continue;
            }

            //only if it is enforced by the database...
            if (foreignKey.getKeyConstraint().getEnforcedIndicator().intValue() == 1) {
                // The method is trimmed and uppercased, so for example " db " is accepted.
                if (foreignKey.getKeyConstraint().getEnforcedMethod().trim().toUpperCase().equals("DB")) {
                    list.add(convert(repos, foreignKey));
                }
            }
        }
        return list;
    }

    /**
     * A true indicator maps to importedKeyCascade and anything else to importedKeyNoAction. These
     * are the only two rules a repository key can carry into isDeleteRuleMatch.
     */
    private int convertRule(Integer indicator) {
        int rule = 0;
        if (BooleanUtil.isTrue(indicator)) {
            rule = DatabaseMetaData.importedKeyCascade;
        } else {
            rule = DatabaseMetaData.importedKeyNoAction;
        }
        return rule;
    }

    /**
     * Returns null when the column is not found, while getTableName falls back to the row id.
     */
    private static String getColumnName(MrmRepository repos, String id) {
        MrmColumn column = repos.findColumnById(id);
        return (column != null) ? column.getColumn().getColumnName() : null;
    }

    private static String getTableName(MrmRepository repos, String rowid) {
        MrmTable table = repos.findTableById(rowid);
        return (table != null) ? table.getTable().getTableName() : rowid;
    }

}
