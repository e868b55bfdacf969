package com.quanotro.mrm.repository.internal.validation.physical;

import com.quanotro.mrm.jdbcmd.beans.SchemaMetaData;
import com.quanotro.mrm.jdbcmd.beans.TableMetaData;
import com.quanotro.mrm.jdbcmd.beans.UniqueKeyMetaData;
import com.quanotro.mrm.repository.api.validation.PhysicalChecklet;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.beans.schema.MrmUniqueKey;
import com.quanotro.mrm.repository.beans.validation.ValidationError;
import com.quanotro.mrm.repository.internal.validation.Differ;
import com.quanotro.mrm.repository.internal.validation.ValidationUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Validates unique keys between the DB and Repository
 *
 */
public class CheckUniqueKeys extends PhysicalChecklet implements Comparator {
    /**
     * Unlike CheckTablesAndColumns, the id here is the fully qualified class name.
     */
    public static final String CHECKLET_ID = CheckUniqueKeys.class.getName();

    @Override
    public List validate(MrmRepository repository, SchemaMetaData metaData) {
        ArrayList errors = new ArrayList();
        
        List mrmtables = ValidationUtil.getMrmTables(repository);
        for (Iterator tableIt = mrmtables.iterator(); tableIt.hasNext();) {
            MrmTable table = (MrmTable) tableIt.next();
            TableMetaData dbtable = metaData.findTable(table.getTable().getTableName());

            // unlike all other validations, we will simply bail if we can't find the table
            // as the exception will have been raised earlier
            if (dbtable == null)
                continue;
            
            // only the unique key constraints of the database table are compared
            List mrmUniqueKeys = table.getUniqueKeys();
            List dbConstraints = dbtable.getConstraints();
            List dbUniqueKeys = new ArrayList();
            
            // Other constraint kinds are dropped, so only unique keys take part in the matching.
            for (Iterator constraintsIt = dbConstraints.iterator(); constraintsIt.hasNext();) {
				Object object = constraintsIt.next();
				if(object instanceof UniqueKeyMetaData){
					dbUniqueKeys.add(object);
				}
			}
            
            // flag 1: key only in the database, 2: key only in the repository
            Differ diff = new Differ(mrmUniqueKeys, dbUniqueKeys, this);
            // Keys are paired through compare(), that is by trimmed, upper-cased name, so uk_a and
            // UK_A are the same key.
            while (diff.next()) {
                if (1 == diff.flag) {
                    UniqueKeyMetaData uk = (UniqueKeyMetaData) diff.compare;
                    ValidationError error = ValidationUtil.createPhysicalError(errors, dbtable.getName(), 10307, 10317,
                            CHECKLET_ID);
                    error.getParameters().add(uk.getName());
                    error.getParameters().add(uk.getTableName());

                } else if (2 == diff.flag) {
                    MrmUniqueKey uk = (MrmUniqueKey) diff.base;
                    ValidationError error = ValidationUtil.createPhysicalError(errors, dbtable.getName(), 10308, 10318,
                            CHECKLET_ID);
                    error.getParameters().add(uk.getName());
                    error.getParameters().add(table.getTable().getTableName());

                } else {
                    // Both sides carry the same key name here, so only the key column is left to
                    // compare.
                    MrmUniqueKey mrmUk = (MrmUniqueKey) diff.base;
                    UniqueKeyMetaData dbUk = (UniqueKeyMetaData) diff.compare;

                    // Validate the key column

                    // find the repository column by id
                    MrmColumn mrmCol = table.findColumnById(mrmUk.getKeyColumn().getConstraintColumnRowId());

                    // compare the column names in upper case
                    String mrmColName = mrmCol.getColumn().getColumnName().toUpperCase().trim();
                    //TODO Should handle multiple columns,this is only checking for the first column
                    String dbColName = ((String) dbUk.getColumnNames().get(0)).toUpperCase().trim();
                    if (!mrmColName.equals(dbColName)) {
                        ValidationError error = ValidationUtil.createPhysicalError(errors, dbtable.getName(), 10309,
                                10319, CHECKLET_ID);
                        // The unique key name and table name are added, followed by the repository
                        // and database column names.
                        error.getParameters().add(mrmUk.getName());
                        error.getParameters().add(table.getTable().getTableName());
                        error.getParameters().add(mrmColName);
                        error.getParameters().add(dbColName);
                    }
                }
            }
        }

        return errors;
    }

    /**
     * Orders keys by trimmed, upper-cased name. An object of any other type compares as the empty
     * string, and key names must not be null.
     */
    public int compare(Object arg0, Object arg1) {
        return (getName(arg0)).compareTo(getName(arg1));
    }

    /**
     * Obtains the name of an object, whether a metadata unique key or a repository unique key
     * 
     * @param obj
     *            (UniqueKeyMetaData or MrmUniqueKey)
     * @return the uppercased, trimmed name
     */
    private String getName(Object obj) {
        // Objects of neither type get the empty name.
        String name = "";
        if (obj instanceof UniqueKeyMetaData) {
            name = ((UniqueKeyMetaData) obj).getName();
        } else if (obj instanceof MrmUniqueKey) {
            name = ((MrmUniqueKey) obj).getName();
        }
        return name.toUpperCase().trim();
    }

}
