/*
 * Compares the tables in a decree schema with a physical schema and reports SIP-PV-101xx errors.
 * validate pairs the tables by name with Differ, reports tables found on only one side, and sends
 * each matched pair to validateTable. validateTable then diffs the indexes (with validateIndex for
 * matched ones), then the columns, then the primary keys. The one compare method orders all four
 * metadata kinds by name for every Differ, and createError appends to the single list threaded
 * through all of these calls.
 */
package com.quanotro.mrm.repository.internal.validation.system;

import com.quanotro.mrm.jdbcmd.beans.ColumnMetaData;
import com.quanotro.mrm.jdbcmd.beans.IndexColumnMetaData;
import com.quanotro.mrm.jdbcmd.beans.IndexMetaData;
import com.quanotro.mrm.jdbcmd.beans.SchemaMetaData;
import com.quanotro.mrm.jdbcmd.beans.TableMetaData;
import com.quanotro.mrm.repository.api.validation.SystemChecklet;
import com.quanotro.mrm.repository.beans.validation.ValidationError;
import com.quanotro.mrm.repository.internal.validation.Differ;
import com.quanotro.mrm.repository.internal.validation.ValidationUtil;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CheckSystemTablesAndColumns extends SystemChecklet implements Comparator {
    public static final String CHECKLET_ID = CheckSystemTablesAndColumns.class.getName();

    static Log g_log = LogFactory.getLog(CheckSystemTablesAndColumns.class);

    /**
     * Dispatches on the runtime type of left and casts right to that same type, so the two
     * arguments must always be of one kind. When either name is null it returns 1, whichever
     * argument holds the null.
     */
    public int compare(Object left, Object right) {
        if (left instanceof TableMetaData) {
            TableMetaData leftOne = (TableMetaData) left;
            TableMetaData rightOne = (TableMetaData)right;
            if (leftOne.getName() != null && rightOne.getName() != null)
            {
                return leftOne.getName().compareTo(rightOne.getName());
            } else {
                return 1;
            }
        } else if (left instanceof ColumnMetaData) {
            ColumnMetaData leftOne = (ColumnMetaData) left;
            ColumnMetaData rightOne = (ColumnMetaData)right;
            if (leftOne.getName() != null && rightOne.getName() != null) {
                return leftOne.getName().compareTo(rightOne.getName());
            } else {
                return 1;
            }
        } else if (left instanceof IndexMetaData) {
            IndexMetaData leftOne = (IndexMetaData) left;
            IndexMetaData rightOne = (IndexMetaData)right;
            if (leftOne.getName() != null && rightOne.getName() != null) {
                return leftOne.getName().compareTo(rightOne.getName());
            } else {
                return 1;
            }
        } else if (left instanceof IndexColumnMetaData) {
            IndexColumnMetaData leftOne = (IndexColumnMetaData) left;
            IndexColumnMetaData rightOne = (IndexColumnMetaData)right;
            if (leftOne.getName() != null && rightOne.getName() != null) {
                return leftOne.getName().compareTo(rightOne.getName());
            } else {
                return 1;
            }
        }

        // Any other type is logged with a stack trace and treated as equal by returning 0.
        g_log.error("alarm, bug bites!", new Exception());
        
        return 0;
    }
    
    /* (non-Javadoc)
	 * @see com.quanotro.mrm.repository.api.validation.SystemChecklet#validate(
	 *   com.quanotro.mrm.jdbcmd.beans.SchemaMetaData, com.quanotro.mrm.jdbcmd.beans.SchemaMetaData)
	 */
	public List validate(SchemaMetaData decree, SchemaMetaData physical) {
		ArrayList errors = new ArrayList();
		
		// Tables are paired by name through compare; the flag decides whether a table is only in
		// the database (1), only in the schema (2), or on both sides.
		Differ differ = new Differ(decree.getTables(), physical.getTables(), this);
		while (differ.next()) {
			TableMetaData dbTable = (TableMetaData)differ.compare;
			TableMetaData xmlTable = (TableMetaData)differ.base;
			
			if (differ.flag == 1) {
				/*
				 * [error][SIP-PV-10101] Quanotro table [{0}] is not mapped in the schema.
				 */
				String tablename = dbTable.getName();
				// C_REPOS_MIGRATION and C_REPOS_EXT_HARD_DEL_DETECT are exempt, and tables failing
				// the Quanotro-name test are never reported.
				if (!(tablename.equals("C_REPOS_MIGRATION") || tablename.equals("C_REPOS_EXT_HARD_DEL_DETECT")) &&
						ValidationUtil.isQuanotroTable(tablename)) {
					ValidationError e = createError(errors, 10101);
					e.getParameters().add(dbTable.getName());
				}
			}
			else if (differ.flag == 2) {
				/*
				 * [error][SIP-PV-10102] Table [{0}] declared in the schema is not found in the database.
				 */
				if ("PLAN_TABLE".equals(xmlTable.getName())) {
					continue;
				}
				ValidationError e = createError(errors, 10102);
				e.getParameters().add(xmlTable.getName());
			} 
			else  {
				// Only tables present on both sides reach the index, column and primary-key
				// checks.
				validateTable(xmlTable, dbTable, errors); 
			}
		}

		return errors;
		
	}

	/**
	 * Runs three checks in order (indexes, columns, primary keys), all appending to the same
	 * errors list. A column error does not stop the primary-key check.
	 */
	private void validateTable(TableMetaData xmlTable, TableMetaData dbTable, ArrayList errors) {
		// 1. Validate indexes.
		Differ i = new Differ(xmlTable.getIndexes(), dbTable.getIndexes(), this);
		while (i.next()) {
			if (i.flag == 0) {
				IndexMetaData xmlIndex = (IndexMetaData)i.base;
				IndexMetaData dbIndex = (IndexMetaData)i.compare;
				
				validateIndex(xmlIndex, dbIndex, errors);
			}
			else if (i.flag == 1) {
				/*
				 * [error][SIP-PV-10103] Undeclared index [{0}] in the database.
				 */
				IndexMetaData physicalIndex = (IndexMetaData)i.compare;
				// Extra database indexes on C_REPOS_HM_PKG are not reported; the name match
				// ignores case.
				if (physicalIndex.getTableName().equalsIgnoreCase("C_REPOS_HM_PKG")) {
					continue;
				}
				ValidationError e = createError(errors, 10103);
				e.getParameters().add(physicalIndex.getName());
			}
			else if (i.flag == 2){
				/*
				 * [error][SIP-PV-10104] Index [{0}] declared in the schema is not found in the database.
				 */
				IndexMetaData index = (IndexMetaData)i.base;
				ValidationError e = createError(errors, 10104);
				e.getParameters().add(index.getName());
			}
		}//~ while (i.next())
				
		// 2. Validate columns.
		i = new Differ(xmlTable.getColumns(), dbTable.getColumns(), this);
		while (i.next()) {
			if (i.flag == 0) {
				ColumnMetaData xmlColumn = (ColumnMetaData)i.base;
				ColumnMetaData dbColumn = (ColumnMetaData)i.compare;
				
				/*
				 * [error][SIP-PV-10105] DB type for column [{0}] does not match the schema. in table [{1}]: expected [{2}], found [{3}].
				 */
				if (!isTypeCompliant(xmlColumn.getDataType(), dbColumn.getDataType())) {
					ValidationError e = createError(errors, 10105);
					e.getParameters().add(xmlColumn.getName());
					e.getParameters().add(dbTable.getName());
					e.getParameters().add(xmlColumn.getTypeName());
					e.getParameters().add(dbColumn.getTypeName());
					continue;
				}
				
				/*
				 * [error][SIP-PV-10106] Size/precision for column [{0}] does not match the schema. in table [{1}].
				 */
				if (xmlColumn.getDataType() == Types.VARCHAR || xmlColumn.getDataType() == Types.CHAR) {
					if (xmlColumn.getSize() != dbColumn.getSize()) {
						ValidationError e = createError(errors, 10106);
						e.getParameters().add(xmlColumn.getName());
						e.getParameters().add(dbTable.getName());
						continue;
					}
				}
				else if (xmlColumn.getDataType() == Types.DECIMAL || xmlColumn.getDataType() == Types.NUMERIC) {
						// When both sides are de-facto integers, scale and size are not compared.
						// Example: schema NUMERIC(38,0) against database DECIMAL(22,0) passes the
						// type check and raises no error. Schema NUMERIC(10,0) against database
						// NUMERIC(38,0) fails the de-facto test on the schema side, so the size
						// difference gives 10106.
						if (!(isDefactoInteger(xmlColumn) && isDefactoInteger(dbColumn))) {
						if (xmlColumn.getDecimalDigits() != dbColumn.getDecimalDigits() ||
								xmlColumn.getSize() != dbColumn.getSize()) {
							ValidationError e = createError(errors, 10106);
							e.getParameters().add(xmlColumn.getName());
							e.getParameters().add(dbTable.getName());
							continue;
						}
					}
				}
			}
			else if (i.flag == 1) {
				/*
				 * [error][SIP-PV-10107] Undeclared column [{0}] found in the database in table [{1}].
				 */
				ColumnMetaData physicalCol = (ColumnMetaData)i.compare;
				ValidationError e = createError(errors, 10107);
				e.getParameters().add(physicalCol.getName());
				e.getParameters().add(dbTable.getName());
			}
			else if (i.flag == 2) {
				/*
				 * [error][SIP-PV-10108] Column [{0}] declared in the schema not found in the database. in table [{1}].
				 */
				ColumnMetaData col = (ColumnMetaData)i.base;
				ValidationError e = createError(errors, 10108);
				e.getParameters().add(col.getName());
				e.getParameters().add(dbTable.getName());
			}
		}//~while
		
		// 3. Check primary keys.
		/*
		 * [error][SIP-PV-10109] Invalid primary key for table [{0}]. expected: [{1}], found: [{2}].
		 */
		if (!xmlTable.getPrimaryKeys().equals(dbTable.getPrimaryKeys())) {
			ValidationError e = createError(errors, 10109);
			e.getParameters().add(xmlTable.getName());
			e.getParameters().add(ValidationUtil.toString(xmlTable.getPrimaryKeys(), ','));
			e.getParameters().add(ValidationUtil.toString(dbTable.getPrimaryKeys(), ','));
		}
	}
	
	// de-facto integer: DECIMAL/NUMERIC with zero scale and precision 22 or 38
	private boolean isDefactoInteger(ColumnMetaData column) {
		int type = column.getDataType();
		int precision = column.getSize();
		int scale = column.getDecimalDigits();
		
		// Examples: NUMERIC(22,0) and DECIMAL(38,0) qualify; NUMERIC(20,0) and NUMERIC(38,2) do
		// not.
		if ( (type == Types.DECIMAL || type == Types.NUMERIC) && scale == 0 && (precision == 22 || precision == 38) ) {
			return true;
		}
		return false;
	}
	
	private void validateIndex(IndexMetaData xmlIndex, IndexMetaData dbIndex, ArrayList errors)
	{
		/*
		 * [error][SIP-PV-10110] Index [{0}] uniqueness does not match the schema.
		 */
		if (xmlIndex.isUnique() != dbIndex.isUnique()) 
		{
			// A uniqueness mismatch is reported, but the index's columns are still compared after
			// it.
			ValidationError e = createError(errors, 10110);
			e.getParameters().add(xmlIndex.getName());
		}
		
		// 1. Validate indexColumns.
		/*
		 * [error][SIP-PV-10112] Undeclared column [{0}] in index [{1}].
		 * [error][SIP-PV-10113] Column [{0}] declared for index [{1}] is not found in db.
		 * [error][SIP-PV-10114] Direction is invalid for index column [{0}] in index [{1}]. Expected [{2}].
		 */
		Differ i = new Differ(xmlIndex.getColumns(), dbIndex.getColumns(), this);
		// Index columns are paired by name through compare, so this diff matches columns by name
		// rather than by their position in the index.
		while (i.next()) {
			IndexColumnMetaData xmlCol = (IndexColumnMetaData)i.base;
			IndexColumnMetaData dbCol = (IndexColumnMetaData)i.compare;
			
			if (i.flag == 0) {
				// Both column objects are non-null only on flag 0, which is the only branch that
				// reads both.
				if (xmlCol.getDirection() != dbCol.getDirection()) {
					ValidationError e = createError(errors, 10114);
					e.getParameters().add(dbCol.getName());
					e.getParameters().add(dbIndex.getName());
					// The message shows only the expected direction: "ASC" when the schema
					// direction is 1, otherwise "DESC".
					e.getParameters().add(xmlCol.getDirection() == 1 ? "ASC" : "DESC");
				}
			}
			else if (i.flag == 1) {
				ValidationError e = createError(errors, 10112);
				e.getParameters().add(dbCol.getName());
				e.getParameters().add(dbIndex.getName());
			}
			else if (i.flag == 2) {
				ValidationError e = createError(errors, 10113);
				e.getParameters().add(xmlCol.getName());
				e.getParameters().add(xmlIndex.getName());
			}
		}		
	}
	
	/**
	 * Appends before returning, so every caller only adds parameters, and their order fills the
	 * message slots.
	 */
	private ValidationError createError(ArrayList errors, int code) {
		ValidationError e = new ValidationError();
		e.setCheckletId(CHECKLET_ID);
		e.setErrorId("SIP-PV-" + code);
		errors.add(e);
		return e;
	}
	
	/**
	 * The equivalence is one-way for dates: schema DATE matches database TIMESTAMP, but schema
	 * TIMESTAMP does not match database DATE. NUMERIC and DECIMAL match in both directions.
	 */
	private boolean isTypeCompliant(int type1, int type2) {
		if (type1 == type2) {
			return true;
		}
		if (type1 == Types.DATE && type2 == Types.TIMESTAMP) {
			return true;
		}
		if (type1 == Types.NUMERIC && type2 == Types.DECIMAL) {
			return true;
		}
		if (type1 == Types.DECIMAL && type2 == Types.NUMERIC) {
			return true;
		}
		
		return false;
	}
}
