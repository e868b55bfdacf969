/*
 * Supplies the generated history tables' system column definitions, index definitions and sequence
 * naming, each chosen by branching on the inherited tableType, while databaseType supplies the SQL
 * text used as a current-timestamp default. The three sequence methods agree: MERGE_HISTORY,
 * MERGE_HISTORY_CONTROL and GUID_HISTORY are the only types that report a sequence, a non-null
 * extension and a non-null sequence name, and every other type gets false and null. Primary key
 * and foreign key lists are always empty. tableType must be set and non-null before any call,
 * since every method starts with tableType.equals.
 */
package com.quanotro.mrm.repository.runtime.changes.tableadapters;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.util.database.DataType;
import com.torsanor.util.database.sql.SqlBuilderFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Describes the system columns, sequences and indexes of the history tables we generate,
 * depending on the concrete history table type.
 */
public class HistoryTableAdapter extends AbstractTableAdapter {
    /**
     * Builds a fresh list on each call, adding definitions in a fixed order for the matching type.
     * Each definition carries a name, a description (null for several), a data type, a length, two
     * further numbers, two flags and a default. A type matched by none of the branches, such as an
     * unrecognised value, gets an empty list.
     */
    public List<ColumnDefinition> getSystemColumnsDef() {
        List<ColumnDefinition> retVal = new ArrayList<>();
        ColumnDefinition columnDef;
        if(tableType.equals(TableType.MERGE_HISTORY)){
            // The default is the text the SQL helper gives for the current timestamp under
            // databaseType, so the expression differs by database. The column is typed DATE while
            // the expression is requested for TIMESTAMP.
            columnDef = new ColumnDefinition("HIST_CREATE_DATE", null,
                    DataType.DATE, 0, 0, 0, false, false,SqlBuilderFactory.getSqlStatementBuilderHelper(databaseType).getTodayRepresentation(DataType.TIMESTAMP));
            retVal.add(columnDef);

            // Object rowids are CHAR(14), the width used by all CHAR rowid columns in this file;
            // the xref rowids are INT instead.
            columnDef = new ColumnDefinition("SRC_ROWID_OBJECT", "Source Rowid Object",
                    DataType.CHAR, 14, 0, 0, false, false, null);
            retVal.add(columnDef);

            columnDef = new ColumnDefinition("TGT_ROWID_OBJECT", "Target Rowid Object",
                    DataType.CHAR, 14, 0, 0, false, false, null);
            retVal.add(columnDef);

            columnDef = new ColumnDefinition("AUTOMERGE_IND", "Automerge Indicator",
                    DataType.INT, 0, 0, 0, true, false, null);
            retVal.add(columnDef);
            
            columnDef = new ColumnDefinition("ROWID_MATCH_RULE", "Match Rule Rowid Object",
                    DataType.CHAR, 14, 0, 0, false, false, null);
            retVal.add(columnDef);

            // CREATOR defaults to the literal CMX in every type that declares it here.
            columnDef = new ColumnDefinition("CREATOR", null,
                    DataType.VARCHAR, 50, 0, 0, true, false, "CMX");
            retVal.add(columnDef);
            
            columnDef = new ColumnDefinition("LAST_UPDATE_DATE", "Last Update Date",
                   DataType.DATE, 0, 0, 0, true, false, null);
            retVal.add(columnDef);

            columnDef = new ColumnDefinition("UPDATED_BY", null,
                    DataType.VARCHAR, 50, 0, 0, true, false, null);
            retVal.add(columnDef);
                        
            // MERGE_DATE takes the same database-specific current-timestamp default as
            // HIST_CREATE_DATE, while UNMERGE_DATE below has no default.
            columnDef = new ColumnDefinition("MERGE_DATE","Merge Date", 
                    DataType.DATE, 0, 0, 0, false, false,  SqlBuilderFactory.getSqlStatementBuilderHelper(databaseType).getTodayRepresentation(DataType.TIMESTAMP));
            retVal.add(columnDef);

            columnDef = new ColumnDefinition("UNMERGE_DATE","Unmrge Date",
                    DataType.DATE, 0, 0, 0, true, false, null);
            retVal.add(columnDef);
            
         
            columnDef = new ColumnDefinition("MERGE_OPERATION_ID", "Merge Operation Id",
                    DataType.INT, 0, 0, 0, false, false, null);
            retVal.add(columnDef);

            columnDef = new ColumnDefinition("UNMERGE_OPERATION_ID", "Unmerge Operation Id",
                    DataType.INT, 0, 0, 0, true, false, null);
            retVal.add(columnDef);
            
            columnDef = new ColumnDefinition("TREE_UNMERGE_IND", "Tree Unmerge Ind",
                    DataType.INT, 0, 0, 0, true, false, null);
            retVal.add(columnDef);   
            
            // MERGE_VIA_UNMERGE_IND is the only MERGE_HISTORY indicator with a default; it is
            // passed as the string "0", not as a number.
            columnDef = new ColumnDefinition("MERGE_VIA_UNMERGE_IND", "Merge Via Unmerge Ind",
                    DataType.INT, 0, 0, 0, true, false, "0");
            retVal.add(columnDef);          

        }else if (tableType.equals(TableType.MERGE_HISTORY_CONTROL)){
            // MERGE_HISTORY_CONTROL repeats the first three MERGE_HISTORY columns and adds
            // ORIG_TGT_ROWID_OBJECT, which getIndexesDef indexes for this type.
            columnDef = new ColumnDefinition("HIST_CREATE_DATE", null,
                    DataType.DATE, 0, 0, 0, false, false,SqlBuilderFactory.getSqlStatementBuilderHelper(databaseType).getTodayRepresentation(DataType.TIMESTAMP));
            retVal.add(columnDef);

            columnDef = new ColumnDefinition("SRC_ROWID_OBJECT", "Source Rowid Object",
                    DataType.CHAR, 14, 0, 0, false, false, null);
            retVal.add(columnDef);

            columnDef = new ColumnDefinition("TGT_ROWID_OBJECT", "Target Rowid Object",
                    DataType.CHAR, 14, 0, 0, false, false, null);
            retVal.add(columnDef);

            columnDef = new ColumnDefinition("ORIG_TGT_ROWID_OBJECT", null,
                    DataType.CHAR, 14, 0, 0, false, false, null);
            retVal.add(columnDef);


            // SRC_ROWID_XREF is INT, not CHAR(14) like the object rowids, and it gets its own
            // index in getIndexesDef.
            columnDef = new ColumnDefinition("SRC_ROWID_XREF", "Source Rowid Xref",
                    DataType.INT, 0, 0, 0, true, false, null);
            retVal.add(columnDef);

            columnDef = new ColumnDefinition("UNMERGE_IND", "Unmerge Indicator",
                    DataType.INT, 0, 0, 0, true, false, null);
            retVal.add(columnDef);

            columnDef = new ColumnDefinition("SEQ", "Unmerge Indicator",
                    DataType.INT, 0, 0, 0, true, false, null);
            retVal.add(columnDef);

            columnDef = new ColumnDefinition("REPOINTED_IND", "Repointed Indicator",
                    DataType.INT, 0, 0, 0, true, false, null);
            retVal.add(columnDef);

            columnDef = new ColumnDefinition("CREATOR", null,
                    DataType.VARCHAR, 50, 0, 0, true, false, "CMX");
            retVal.add(columnDef);
            
            columnDef = new ColumnDefinition("LAST_UPDATE_DATE", "Last Update Date",
                   DataType.DATE, 0, 0, 0, true, false, null);
            retVal.add(columnDef);

            columnDef = new ColumnDefinition("UPDATED_BY", null,
                    DataType.VARCHAR, 50, 0, 0, true, false, null);
            retVal.add(columnDef);

           }else if (tableType.equals(TableType.MERGE_FOREIGN_KEY_HISTORY)){
            // MERGE_FOREIGN_KEY_HISTORY has no sequence. Its HIST_UPDATE_DATE, declared next, is
            // paired with UNMERGE_IND in the second index from getIndexesDef.
            columnDef = new ColumnDefinition("HIST_CREATE_DATE", null,
                    DataType.DATE, 0, 0, 0, true, false, SqlBuilderFactory.getSqlStatementBuilderHelper(databaseType).getTodayRepresentation(DataType.TIMESTAMP));
            retVal.add(columnDef);

            columnDef = new ColumnDefinition("HIST_UPDATE_DATE", null,
                    DataType.DATE, 0, 0, 0, true, false, null);
            retVal.add(columnDef);

            columnDef = new ColumnDefinition("MRG_SRC_ROWID_OBJECT", "Merge Source Rowid Object",
                    DataType.CHAR, 14, 0, 0, true, false, null);
            retVal.add(columnDef);

            columnDef = new ColumnDefinition("MRG_TGT_ROWID_OBJECT", "Merge Target Rowid Object",
                    DataType.CHAR, 14, 0, 0, true, false, null);
            retVal.add(columnDef);

            columnDef = new ColumnDefinition("AFFECTED_ROWID_COLUMN", "Affected Rowid Column",
                    DataType.CHAR, 14, 0, 0, true, false, null);
            retVal.add(columnDef);

            columnDef = new ColumnDefinition("ROWID_KEY_CONSTRAINT", null,
                    DataType.CHAR, 14, 0, 0, true, false, null);
            retVal.add(columnDef);

            columnDef = new ColumnDefinition("AFFECTED_ROWID_OBJECT", "Affected Rowid Object",
                    DataType.CHAR, 14, 0, 0, true, false, null);
            retVal.add(columnDef);

            // Affected source and target values are VARCHAR(255), far wider than the rowid
            // columns, so they can hold values that are not rowids.
            columnDef = new ColumnDefinition("AFFECTED_SRC_VALUE", "Affected Source Value",
                    DataType.VARCHAR, 255, 0, 0, true, false, null);
            retVal.add(columnDef);

            columnDef = new ColumnDefinition("AFFECTED_TGT_VALUE", "Affected Target Value",
                    DataType.VARCHAR, 255, 0, 0, true, false, null);
            retVal.add(columnDef);

            // AFFECTED_LEVEL_CODE is a single character defaulting to B. It is the third column of
            // the four-column index in getIndexesDef.
            columnDef = new ColumnDefinition("AFFECTED_LEVEL_CODE", "Affected Level Code",
                    DataType.CHAR, 1, 0, 0, false, false, "B");
            retVal.add(columnDef);

            columnDef = new ColumnDefinition("AFFECTED_ROWID_XREF", "Affected Rowid Xref",
                    DataType.INT, 0, 0, 0, true, false, null);
            retVal.add(columnDef);



            // UNMERGE_IND defaults to "0" only in this type; MERGE_HISTORY_CONTROL and
            // GUID_HISTORY declare it with no default.
            columnDef = new ColumnDefinition("UNMERGE_IND", "Unmerge Indicator",
                    DataType.INT, 0, 0, 0, false, false, "0");
            retVal.add(columnDef);

            columnDef = new ColumnDefinition("CREATOR", null,
                    DataType.VARCHAR, 50, 0, 0, true, false, "CMX");
            retVal.add(columnDef);

            columnDef = new ColumnDefinition("UPDATED_BY", null,
                    DataType.VARCHAR, 50, 0, 0, true, false, null);
            retVal.add(columnDef);

        } else if (tableType.equals(TableType.HISTORY)) {
            // HISTORY's creation date has no default, unlike XREF_HISTORY and CONTROL_HISTORY,
            // whose creation dates default to the SQL helper's timestamp.
            columnDef = new ColumnDefinition("HIST_CREATE_DATE", null,
                    DataType.DATE, 0, 0, 0, true, false, null);
            retVal.add(columnDef);

            columnDef = new ColumnDefinition("CM_DIRTY_IND", "Content metadata dirty Ind",
                    DataType.INT, 0, 0, 0, true, false, null);
            retVal.add(columnDef);
        } else if (tableType.equals(TableType.XREF_HISTORY)) {
            columnDef = new ColumnDefinition("HIST_CREATE_DATE", null, DataType.DATE, 0, 0, 0, true, false, SqlBuilderFactory.getSqlStatementBuilderHelper(databaseType).getTodayRepresentation(DataType.TIMESTAMP));
            retVal.add(columnDef);
        } else if (tableType.equals(TableType.VALIDATION_XREF_HISTORY)) {
            // VALIDATION_XREF_HISTORY adds only the creation date, with no default. That column
            // leads the single two-column index built for this type.
            columnDef = new ColumnDefinition("HIST_CREATE_DATE", null, DataType.DATE, 0, 0, 0, false, false, null);
            retVal.add(columnDef);
        } else if (tableType.equals(TableType.CONTROL_HISTORY)) {
        	columnDef = new ColumnDefinition("HIST_CREATE_DATE", null, DataType.DATE, 0, 0, 0, true, false, SqlBuilderFactory.getSqlStatementBuilderHelper(databaseType).getTodayRepresentation(DataType.TIMESTAMP));
            retVal.add(columnDef);
		}else if(tableType.equals(TableType.GUID_HISTORY)) {	
				// GUID_HISTORY is the only type whose HIST_CREATE_DATE is typed TIMESTAMP rather
				// than DATE, and its creation date has no default.
				columnDef = new ColumnDefinition("HIST_CREATE_DATE", "History Create Date",
						DataType.TIMESTAMP, 0, 0, 0, false, false, null);
				retVal.add(columnDef);

				columnDef = new ColumnDefinition("SRC_ROWID_XREF", "Source Rowid Cross Reference",
						DataType.INT, 0, 0, 0, false, false, null);
				retVal.add(columnDef);
				
				columnDef = new ColumnDefinition("UNMERGE_IND", "Unmerge Indicator",
						DataType.INT, 0, 0, 0, false, false, null);
				retVal.add(columnDef);		
				
				// SEQ here is the only definition in this file built with its second flag set.
				columnDef = new ColumnDefinition("SEQ", "Sequence",
						DataType.INT, 0, 0, 0, false, true, null);
				retVal.add(columnDef);	
									
				columnDef = new ColumnDefinition("CREATOR", null,
		                DataType.VARCHAR, 50, 0, 0, true, false, "CMX");
		        retVal.add(columnDef);
		        
		        columnDef = new ColumnDefinition("LAST_UPDATE_DATE", "Last Update Date",
		               DataType.DATE, 0, 0, 0, true, false, null);
		        retVal.add(columnDef);

		        // UPDATED_BY defaults to CMX only in this type; the other types that declare it
		        // give no default.
		        columnDef = new ColumnDefinition("UPDATED_BY", null,
		                DataType.VARCHAR, 50, 0, 0, true, false, "CMX");
		        retVal.add(columnDef);

			} else {
			// Unmatched types reach this branch with nothing added, so the caller receives the
			// empty list.
			return retVal;
		}
        return retVal;
    }

    /**
     * History tables declare no primary key. The immutable shared empty list is returned, so
     * callers must not add to it.
     */
    public List<String> getPrimaryKeyColumnNames() {
        return Collections.emptyList();
    }

    /**
     * Returns true only for the three types whose getSequenceNameExtension and getSequenceName
     * results are non-null. The explicit false branches and the final fallback give the same
     * answer, so VALIDATION_XREF_HISTORY and unknown types also report false.
     */
    @Override
    public boolean hasSequence(){
        if (tableType.equals(TableType.MERGE_HISTORY))  {
            return true;
        } else if(tableType.equals(TableType.MERGE_HISTORY_CONTROL)) {
            return true;
        } else if(tableType.equals(TableType.MERGE_FOREIGN_KEY_HISTORY)) {
            return false;
        } else if(tableType.equals(TableType.HISTORY)){
            return false;
        } else if(tableType.equals(TableType.XREF_HISTORY)) {
        	return false;
        }else if(tableType.equals(TableType.CONTROL_HISTORY)){
            return false;
    	}else if (tableType.equals(TableType.GUID_HISTORY)) {
			return true;
		}

        return false;
    }

    /**
     * Returns the suffix that getSequenceName appends for the same type: MOQ, Q or null. It must
     * stay in step with hasSequence and getSequenceName.
     */
    @Override
    public String getSequenceNameExtension(){
        if (tableType.equals(TableType.MERGE_HISTORY)) {
            return "MOQ";
        } else if(tableType.equals(TableType.MERGE_HISTORY_CONTROL)) {
            return "Q";
        }else if(tableType.equals(TableType.MERGE_FOREIGN_KEY_HISTORY)) {
            return null;
        } else if(tableType.equals(TableType.HISTORY)){
        	return null;
        } else 	if(tableType.equals(TableType.XREF_HISTORY)) {
        	return null;
    }else if(tableType.equals(TableType.CONTROL_HISTORY)){
        return null;
		} else if (tableType.equals(TableType.GUID_HISTORY)) {
			return "Q";
		}

        return null;

    }

    /**
     * Derives the name by cutting the tail off objectName and appending the type's suffix. For
     * MERGE_HISTORY four characters are dropped, so XYZ_HMRG (8 characters) becomes XYZ_ plus MOQ,
     * giving XYZ_MOQ. For MERGE_HISTORY_CONTROL and GUID_HISTORY one character is dropped, so
     * XYZ_HMXR becomes XYZ_HMXQ. objectName must be non-null and at least four (or one) characters
     * long, or substring throws. Types without a sequence return null without reading objectName.
     */
    @Override
    public String getSequenceName(String objectName){
        if (tableType.equals(TableType.MERGE_HISTORY)) {
            return objectName.substring(0, objectName.length() - 4) + "MOQ";
        } else if(tableType.equals(TableType.MERGE_HISTORY_CONTROL)) {
            return objectName.substring(0, objectName.length() - 1) + "Q";
        }else if(tableType.equals(TableType.MERGE_FOREIGN_KEY_HISTORY)) {
            return null;
         } else if(tableType.equals(TableType.HISTORY)){
        	return null;
        }else 	if(tableType.equals(TableType.XREF_HISTORY)) {
        	return null;
        }else if(tableType.equals(TableType.CONTROL_HISTORY)){
            return null;
        }else if (tableType.equals(TableType.GUID_HISTORY)) {
			return objectName.substring(0, objectName.length() - 1) + "Q";
		}

        return null;
    }

    /**
     * History tables get no foreign keys; the immutable empty list must not be modified by
     * callers.
     */
    public List<ForeignKeyDefinition> getForeignKeysDef() {
        return Collections.emptyList();
    }

    /**
     * Builds the index definitions for the type. Every index passes true as the first flag and
     * null as the third argument. Only the VALIDATION_XREF_HISTORY index sets the second flag.
     * Within a multi-column index, the columns keep the order in which they are added.
     */
    public List<IndexDefinition> getIndexesDef() {
        List<IndexDefinition> retVal = new ArrayList<>();
        IndexDefinition indexDef;
        if(tableType.equals(TableType.MERGE_HISTORY)){
            // Each index gets a newly created list rather than a cleared one, because the earlier
            // IndexDefinition was handed that list object.
            List<String> list = new ArrayList<>();
            list.add("SRC_ROWID_OBJECT");
            indexDef = new IndexDefinition(true, false, null, list);
            retVal.add(indexDef);

            list = new ArrayList<>();
            list.add("TGT_ROWID_OBJECT");
            indexDef = new IndexDefinition(true, false, null, list);
            retVal.add(indexDef);
        }else if(tableType.equals(TableType.MERGE_HISTORY_CONTROL)){
            List<String> list = new ArrayList<>();
            list.add("SRC_ROWID_OBJECT");
            indexDef = new IndexDefinition(true, false, null, list);
            retVal.add(indexDef);

            list = new ArrayList<>();
            list.add("TGT_ROWID_OBJECT");
            indexDef = new IndexDefinition(true, false, null, list);
            retVal.add(indexDef);

            list = new ArrayList<>();
            list.add("SRC_ROWID_XREF");
            indexDef = new IndexDefinition(true, false, null, list);
            retVal.add(indexDef);

            list = new ArrayList<>();
            list.add("ORIG_TGT_ROWID_OBJECT");
            indexDef = new IndexDefinition(true, false, null, list);
            retVal.add(indexDef);
        }else if(tableType.equals(TableType.MERGE_FOREIGN_KEY_HISTORY)){
            // The four-column index runs affected object, affected column, level code, then
            // UNMERGE_IND, so its leading column is AFFECTED_ROWID_OBJECT.
            List<String> list = new ArrayList<>();
            list.add("AFFECTED_ROWID_OBJECT");
            list.add("AFFECTED_ROWID_COLUMN");
            list.add("AFFECTED_LEVEL_CODE");
            list.add("UNMERGE_IND");
            indexDef = new IndexDefinition(true, false, null, list);
            retVal.add(indexDef);

            list = new ArrayList<>();
            list.add("HIST_UPDATE_DATE");
            list.add("UNMERGE_IND");
            indexDef = new IndexDefinition(true, false, null, list);
            retVal.add(indexDef);

            list = new ArrayList<>();
            list.add("AFFECTED_ROWID_XREF");
            indexDef = new IndexDefinition(true, false, null, list);
            retVal.add(indexDef);

        } else if(tableType.equals(TableType.HISTORY)){
            // ROWID_OBJECT is not among HISTORY's system columns from getSystemColumnsDef, so this
            // index relies on the table getting that column elsewhere.
            List<String> list = new ArrayList<>();
            list.add("ROWID_OBJECT");
            indexDef = new IndexDefinition(true, false, null, list);
            retVal.add(indexDef);

            list = new ArrayList<>();
            list.add("HIST_CREATE_DATE");
            indexDef = new IndexDefinition(true, false, null, list);
            retVal.add(indexDef);

        }else if (tableType.equals(TableType.XREF_HISTORY)){
            // ROWID_XREF and ROWID_OBJECT are likewise absent from XREF_HISTORY's system columns;
            // only HIST_CREATE_DATE is added there.
            List<String> list = new ArrayList<>();
            list.add("ROWID_XREF");
            indexDef = new IndexDefinition(true, false, null, list);
            retVal.add(indexDef);

            list = new ArrayList<>();
            list.add("ROWID_OBJECT");
            indexDef = new IndexDefinition(true, false, null, list);
            retVal.add(indexDef);

            list = new ArrayList<>();
            list.add("HIST_CREATE_DATE");
            indexDef = new IndexDefinition(true, false, null, list);
            retVal.add(indexDef);

        }else if (tableType.equals(TableType.VALIDATION_XREF_HISTORY)) {
            List<String> list = new ArrayList<String>();

            list = new ArrayList<String>();
            list.add("HIST_CREATE_DATE");
            list.add("ROWID_XREF");
            // A single composite index on creation date, then ROWID_XREF. It is the only index
            // here built with the second flag set.
            indexDef = new IndexDefinition(true, true, null, list);
            retVal.add(indexDef);

        }else if (tableType.equals(TableType.CONTROL_HISTORY)){
            //do nothing . There are no indexes.
        }else if (tableType.equals(TableType.GUID_HISTORY)) {
		// GUID_HISTORY indexes SRC_ROWID_XREF, one of its own system columns, alone.
		List<String> list = new ArrayList<>();
		list.add("SRC_ROWID_XREF");
		indexDef = new IndexDefinition(true, false, null, list);
		retVal.add(indexDef);
        }

        // CONTROL_HISTORY and any unmatched type get the empty list.
        return retVal;
    }
}
