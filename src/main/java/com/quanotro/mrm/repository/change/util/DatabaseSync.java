/*
 * Brings the physical database schema in line with the repository metadata for a set of tables.
 * Callers register tables with toBeModified before the repository changes, which snapshots their
 * current form, and with toBeAdded for new ones, then call sync once the repository has been
 * updated. sync builds an after image the same way as the snapshot, as maps keyed by object kind
 * and name, and diffs it against the before image into DELETE, MODIFY and ADD actions. The actions
 * are sorted so dependents are dropped first and created last, turned into DDL through the
 * builders, and run through the execution context. New tables, views and sequences then get
 * grants. In ZDT mode, table and column drops are recorded as virtual schema change rows instead
 * of being run.
 */
package com.quanotro.mrm.repository.change.util;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.ReposKeyConstraintColumnDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposVirtualSchemaChangeDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposVirtualSchemaChangeDataObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposExternalMatchInputTable;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.database.ConstraintType;
import com.torsanor.util.database.DataType;
import com.torsanor.util.database.DatabaseType;
import com.torsanor.util.database.EnforcementType;
import com.torsanor.util.database.ddl.AddConstraintBuilder;
import com.torsanor.util.database.ddl.AlterTableColumnBuilder;
import com.torsanor.util.database.ddl.AlterTableColumnDefaultBuilder;
import com.torsanor.util.database.ddl.ColumnDdl;
import com.torsanor.util.database.ddl.CreateSequenceBuilder;
import com.torsanor.util.database.ddl.CreateTableBuilder;
import com.torsanor.util.database.ddl.CreateViewBuilder;
import com.torsanor.util.database.ddl.DropConstraintBuilder;
import com.torsanor.util.database.ddl.DropSequenceBuilder;
import com.torsanor.util.database.ddl.DropTableBuilder;
import com.torsanor.util.database.ddl.DropViewBuilder;
import com.torsanor.util.database.ddl.OracleGrantBuilder;
import com.torsanor.util.database.ddl.OracleGrantSequenceBuilder;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.jdbcmd.beans.ColumnMetaData;
import com.quanotro.mrm.jdbcmd.beans.ForeignKeyMetaData;
import com.quanotro.mrm.jdbcmd.beans.IndexColumnMetaData;
import com.quanotro.mrm.jdbcmd.beans.IndexMetaData;
import com.quanotro.mrm.jdbcmd.beans.SequenceMetaData;
import com.quanotro.mrm.jdbcmd.beans.TableMetaData;
import com.quanotro.mrm.jdbcmd.beans.UniqueKeyMetaData;
import com.quanotro.mrm.jdbcmd.beans.ViewMetaData;
import com.quanotro.mrm.repository.beans.changes.ChangeError;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmForeignKey;
import com.quanotro.mrm.repository.beans.schema.MrmIndex;
import com.quanotro.mrm.repository.beans.schema.MrmKeyConstraint;
import com.quanotro.mrm.repository.beans.schema.MrmPrimaryKey;
import com.quanotro.mrm.repository.beans.schema.MrmQuery;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSequence;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.beans.schema.MrmUniqueKey;
import com.quanotro.mrm.repository.internal.validation.Differ;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;
import com.quanotro.mrm.repository.util.UberUtil;
import com.quanotro.sql.beans.SelectStatement;
import com.quanotro.sql.builder.QueryBuilder;
import com.quanotro.sql.parser.ParseException;
import com.quanotro.sql.parser.SqlParser;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * this class will alter the database to sync with the metadata
 */
public class DatabaseSync {

    
    
    

	
	/**
	 * A registration made through add; sync reads m_object and reloads it from the repository when
	 * it is an MrmTable, ignoring other object types.
	 */
	static class Item {
		
		/**
		 * True when add cloned the object before storing it.
		 */
		boolean m_isModify;

		
		/**
		 * The registered object, or its clone when m_isModify is true.
		 */
		Object m_object;

	}

	
	/**
	 * One schema change found by the before/after diff; getDdl picks the DDL helper by the runtime
	 * class of m_obj and the helper branches on m_type.
	 */
	static class Action {
		
		/**
		 * The execution order of these kinds comes from TYPE_SEQ in the comparator in sync, not
		 * from the declaration order here.
		 */
		enum  TYPE {
			
			DELETE,

			
			MODIFY,

			
			ADD	
		}

		
		/**
		 * Decides whether the helper builds a create, drop or alter statement.
		 */
		TYPE m_type;

		
		/**
		 * The metadata object the DDL is built for: the after state for ADD, the before state for
		 * DELETE, and the after state for table and column MODIFY actions.
		 */
		Object m_obj;

		
		/**
		 * Previous state, set only for table and column MODIFY actions; getTableDdl and
		 * getColumnDdl compare it with m_obj to see whether logging or nullability changed.
		 */
		Object m_objBefore;

		
		Action(TYPE type, Object obj) {
			m_type = type;
			m_obj = obj;
		}

	}

	
	/**
	 * Logs the info messages written when a column is reused or when a statement marked with "!"
	 * fails.
	 */
	Logger g_logger = Logger.getLogger(UberUtil.getThisClass());

	
	/**
	 * Supplies the repository, connection data, data access manager, new row ids, error creation
	 * and DDL execution; isApplyToDatabase decides whether DDL and commits actually run.
	 */
	com.quanotro.mrm.repository.runtime.changes.ExecutionContext m_context;

	
	/**
	 * Objects registered through toBeAdded and toBeModified, in registration order; sync builds
	 * the after image from them.
	 */
	ArrayList<Item> m_items = new ArrayList<Item>();

	
	Map<String, List<MrmForeignKey>> m_fks = new HashMap<String, List<MrmForeignKey>>();

	
	/**
	 * Before image mapping getKey keys to metadata as it stood when toBeModified was called; keys
	 * found only here become DELETE actions and keys found only in the after image become ADD
	 * actions.
	 */
	HashMap<String, Object> m_before = new HashMap<String, Object>();

	
	public DatabaseSync(com.quanotro.mrm.repository.runtime.changes.ExecutionContext context) {
		m_context = context;
	}

	
    /**
     * When isModify is true the object is cloned through UberUtil.clone, so later edits to the
     * original do not reach the stored copy. Both public callers pass false, so the caller's own
     * instance is stored.
     */
    private void add(boolean isModify, Object obj) {

		if (isModify) {
			obj = UberUtil.clone(obj);
		}

		Item item = new Item();
		item.m_isModify = isModify;
		item.m_object = obj;

		m_items.add(item);
	}

	
	/**
	 * Merges this table's image into m_before. The existing entries are put last, so they win: if
	 * a table is registered twice, the snapshot from the first call stays. For example,
	 * toBeModified(A), then a change to A, then toBeModified(A) again keeps the first image of A.
	 */
	private void backup(MrmTable table) {
		HashMap<String, Object> map = createImage(table);
		map.putAll(m_before);
		m_before = map;
	}

	
	/**
	 * Images the table and, recursively, all of its child tables into one map; a child entry
	 * overwrites any earlier entry that has the same key.
	 */
	private HashMap<String, Object> createImage(MrmTable table) {
		HashMap<String, Object> map = toDatabaseObjects(table);

		for (Object childTable : table.getChildTables()) {
			HashMap<String, Object> childMap = createImage((MrmTable) childTable);
			map.putAll(childMap);
		}

		return map;
	}

	
	/**
	 * For numeric types the size is the precision and the decimal digits are the scale, so a
	 * numeric column of precision 10 and scale 2 gets size 10 and 2 digits. For every other type
	 * the size is the data length, and the character byte length is set to the same value.
	 */
	private void assignNativeType(MrmColumn col, ColumnMetaData dbcolumn) {

		DataType dataType = DataType.mapFromDataTypeName(col.getColumn().getDataType());
		if (dataType.isNumeric()) {
			dbcolumn.setSize(col.getColumn().getDataPrecision());
			dbcolumn.setDecimalDigits(col.getColumn().getDataScale());
		} else {
			dbcolumn.setSize(col.getColumn().getDataLength());

			dbcolumn.setCharBytesLength(dbcolumn.getSize());
		}
		dbcolumn.setTypeName(col.getColumn().getDataType());
	}

	
	/**
	 * Converts one repository table into the physical objects it maps to. Remote packages map to
	 * nothing. Packages map to a view built from their query SQL. Any other table maps to a
	 * TableMetaData that nests its columns, primary key, enforced unique keys and enforced
	 * indexes. Each database-enforced foreign key and the table's sequence get separate top-level
	 * entries, so sync diffs them on their own, while nested members are diffed inside
	 * createModifyActions.
	 */
	private HashMap<String, Object> toDatabaseObjects(MrmTable table) {

		MrmRepository repos = m_context.getRepository();
		HashMap<String, Object> map = new HashMap<String, Object>();

		if (table.getTableType() == MrmTable.REMOTE_PACKAGE) {
			return map;
		} else if (table.getTableType() != MrmTable.PACKAGE) {

			
			TableMetaData dbtable = new TableMetaData();

			
			dbtable.setName(table.getName());
			map.put(getKey(dbtable), dbtable);

			
			dbtable.setType("TABLE");

			dbtable.setDataSpace(table.getTable().getDataSpaceName());
			dbtable.setIndexSpace(table.getTable().getIndexSpaceName());
			dbtable.setParallelDegree(table.getTable().getParallelDegree());
			dbtable.setNoLogging(BooleanUtil.isTrue(table.getTable().getNoLoggingIndicator()));

			// A table whose name ends in "_STRP" is marked index-organized, and getTableDdl passes
			// this to CREATE TABLE.
			if (table.getName().endsWith("_STRP")) {
				dbtable.setOrganizationIndex(true);
			}

			
			for (Iterator columnIterator = table.getColumns().iterator(); columnIterator.hasNext();) {
				MrmColumn column = (MrmColumn) columnIterator.next();

				ColumnMetaData dbcolumn = new ColumnMetaData();
				dbtable.getColumns().add(dbcolumn);

				dbcolumn.setTableName(table.getName());
				dbcolumn.setName(column.getName());
				dbcolumn.setDefaultValue(column.getColumn().getDataDefault());
				dbcolumn.setNullable(column.isNullable());

				assignNativeType(column, dbcolumn);
			}

			// Primary key columns are resolved from constraint column row ids to column names, in
			// the order getKeyConstraintColumns returns them.
			if (table.getPrimaryKey() != null) {
				MrmPrimaryKey pk = table.getPrimaryKey();
				dbtable.setPrimaryKeyName(pk.getName());

				for (Iterator pkIterator = pk.getKeyConstraintColumns().iterator(); pkIterator.hasNext();) {
					ReposKeyConstraintColumnDataObject keyColumn = (ReposKeyConstraintColumnDataObject) pkIterator
							.next();
					MrmColumn col = table.findColumnById(keyColumn.getConstraintColumnRowId());
					dbtable.getPrimaryKeys().add(col.getName());
				}
			}

			
			// Only enforced unique keys are imaged, each with the single column that getKeyColumn
			// gives; getUniqueKeyDdl also uses only the first column name.
			for (Object obj : table.getUniqueKeys()) {
				MrmUniqueKey uk = (MrmUniqueKey) obj;
				if (BooleanUtil.isFalse(uk.getKeyConstraint().getEnforcedIndicator())) {
					continue;
				}

				MrmColumn col = table.findColumnById(uk.getKeyColumn().getConstraintColumnRowId());

				UniqueKeyMetaData dbUk = new UniqueKeyMetaData();
				dbtable.getConstraints().add(dbUk);
				dbUk.setTableName(table.getName());
				dbUk.setName(uk.getName());

				ArrayList colNames = new ArrayList();
				colNames.add(col.getName());
				dbUk.setColumnNames(colNames);
			}

			List<MrmKeyConstraint> indexes = new ArrayList<MrmKeyConstraint>();
			indexes.addAll(table.getIndexes());

			// An index whose constraint is not enforced is left out of the image, so switching
			// enforcement off shows up as a dropped index and switching it on as a new one.
			for (Iterator indexIterator = indexes.iterator(); indexIterator.hasNext();) {
				MrmKeyConstraint index = (MrmKeyConstraint) indexIterator.next();
				if (BooleanUtil.isFalse(index.getKeyConstraint().getEnforcedIndicator())) {
					continue;
				}

				IndexMetaData dbindex = new IndexMetaData();
				dbtable.getIndexes().add(dbindex);

				dbindex.setTableName(table.getName());
				dbindex.setName(index.getName());

				// The index tablespace is the owning table's index space name.
				dbindex.setTableSpaceName(table.getTable().getIndexSpaceName());
				dbindex.setUnique(((MrmIndex) index).isUnique());

				for (Object j : index.getColumns(table, false)) {
					MrmColumn indexColumn = (MrmColumn) j;
					IndexColumnMetaData dbIndexColumn = new IndexColumnMetaData();
					dbindex.getColumns().add(dbIndexColumn);
					dbIndexColumn.setName(indexColumn.getName());
				}
			}

			// Foreign keys are found by key table id. A key that is not enforced, or whose
			// enforced method is "CODE", gets no database constraint and no map entry.
			for (Iterator fkIterator = repos.findForeignKeyByTableId(table.getId()).iterator(); fkIterator.hasNext();) {
				MrmForeignKey fk = (MrmForeignKey) fkIterator.next();
				if (BooleanUtil.isFalse(fk.getKeyConstraint().getEnforcedIndicator())) {
					continue;
				} else if (fk.getKeyConstraint().getEnforcedMethod().equals("CODE")) {
					continue;
				}

				ForeignKeyMetaData dbfk = new ForeignKeyMetaData();
				dbfk.setName(fk.getName());
				map.put(getKey(dbfk), dbfk);

				dbfk.setKeyTableName(table.getName());
				MrmTable parentTable = repos.findTableById(fk.getParentTableRowId());
				dbfk.setParentTableName(parentTable.getName());

				// rule 0 = cascade, 1 = no cascade
				if (fk.getEnforcementType().equals(EnforcementType.CASCADE_UPDATE_AND_DELETE)) {
					dbfk.setUpdateRule(0);
					dbfk.setDeleteRule(0);
				} else if (fk.getEnforcementType().equals(EnforcementType.CASCADE_UPDATE)) {
					dbfk.setUpdateRule(0);
					dbfk.setDeleteRule(1);
				} else if (fk.getEnforcementType().equals(EnforcementType.CASCADE_DELETE)) {
					dbfk.setUpdateRule(1);
					dbfk.setDeleteRule(0);
				} else {
					// Any other enforcement type is imaged as no cascade on both rules, which
					// getForeignKeyDdl turns back into RESTRICT.
					dbfk.setDeleteRule(1);
					dbfk.setUpdateRule(1);
				}

				// Key columns come from the child table and parent columns from the parent table;
				// getForeignKeyDdl pairs the two lists by position.
				for (Object j : fk.getColumns(table, false)) {
					MrmColumn col = (MrmColumn) j;
					dbfk.getKeyColumnNames().add(col.getName());
				}

				for (Object j : fk.getColumns(parentTable, true)) {
					MrmColumn col = (MrmColumn) j;
					dbfk.getParentColumnNames().add(col.getName());
				}

			}

			// When the table has a Base36Key, its sequence is imaged only if the sequence's key
			// type is above 1. Only the name is set, so the name is all the diff can see changing.
			if (table.getTable().getBase36Key() != null) {

				MrmSequence sequence = repos.findSequenceByNumber(table.getTable().getBase36Key());
				if (sequence.getKeyType() > 1) {

					SequenceMetaData dbsequence = new SequenceMetaData();
					dbsequence.setName(sequence.getName());

					map.put(getKey(dbsequence), dbsequence);
				}
			}
		} else {
			// The view keeps the stored query text; getViewDdl rewrites it for the target database
			// only when the view is created.
			MrmQuery query = repos.findQueryById(table.getTable().getPackageQueryRowId());
			ViewMetaData dbview = new ViewMetaData();
			dbview.setName(table.getName());
			map.put(getKey(dbview), dbview);

			dbview.setSql(query.getSqlString());
		}

		return map;
	}

	
	/**
	 * Nothing is added to m_before, so every object that sync later finds for this table is
	 * created.
	 */
	public void toBeAdded(Object obj) {
		add(false, obj);
	}

	
	/**
	 * Snapshots the table and its child tables into m_before, then registers the table so sync
	 * images it again afterwards. It has to be called before the repository changes for the diff
	 * to see anything. Any object that is not an MrmTable raises an Error.
	 */
	public void toBeModified(Object obj) {
		if (obj instanceof MrmTable) {
			backup((MrmTable) obj);
			add(false, obj);
		} else {
			throw new Error("not supported");
		}
	}

	
	/**
	 * Each registered table is reloaded by id and imaged as it now stands. A table that no longer
	 * exists adds nothing to the after image, so all of its top-level objects come out as DELETE
	 * actions.
	 */
	public void sync() throws com.torsanor.cmx.server.datalayer.access.DataAccessException {

		HashMap<String, Object> after = new HashMap<String, Object>();
		for (Item i : m_items) {
			Object object = i.m_object;
			if (object instanceof MrmTable) {

				MrmTable table = (MrmTable) object;

				table = m_context.getRepository().findTableById(table.getId());
				if (table != null) {
					after.putAll(createImage(table));
				}
			}
		}

		ArrayList<Action> actions = new ArrayList<Action>();

		// As used here, flag 0 means the key is in both images, flag 1 only in the after image,
		// and flag 2 only in the before image.
		Differ differ = new Differ(m_before, after);

		while (differ.next()) {
			if (differ.flag == 0) {
				if (!differ.base.equals(differ.compare)) {
					createModifyActions(actions, differ.base, differ.compare);
				}
			} else if (differ.flag == 1) {
				Action action = new Action(Action.TYPE.ADD, differ.compare);
				actions.add(action);
				// CREATE TABLE covers only the columns and the primary key, so the indexes and
				// unique keys of a new table get their own ADD actions, which the sort places
				// after the table.
				if (differ.compare instanceof TableMetaData) {

					TableMetaData table = (TableMetaData) differ.compare;

					for (IndexMetaData i : (List<IndexMetaData>) table.getIndexes()) {
						action = new Action(Action.TYPE.ADD, i);
						actions.add(action);
					}

					
					for (UniqueKeyMetaData i : table.getConstraints()) {
						action = new Action(Action.TYPE.ADD, i);
						actions.add(action);
					}
				}
			} else if (differ.flag == 2) {
				// A dropped table's nested columns, indexes and unique keys get no actions of
				// their own; only its foreign keys and sequence, being separate entries, are
				// dropped separately.
				Action action = new Action(Action.TYPE.DELETE, differ.base);

				actions.add(action);
			}
		}

		Collections.sort(actions, new Comparator<Action>() {
			private final List<Action.TYPE> TYPE_SEQ = Arrays.asList(
					new Action.TYPE[] { Action.TYPE.DELETE, Action.TYPE.MODIFY, Action.TYPE.ADD });
			private final List<Class> CLASS_SEQ = Arrays.asList(new Class[] { ViewMetaData.class,
					ForeignKeyMetaData.class, UniqueKeyMetaData.class, IndexMetaData.class, ColumnMetaData.class,
					TableMetaData.class, SequenceMetaData.class });

			@Override
			public int compare(Action o1, Action o2) {
				if (o1.m_type != o2.m_type) {
					int idx1 = TYPE_SEQ.indexOf(o1.m_type);
					int idx2 = TYPE_SEQ.indexOf(o2.m_type);
					return idx1 - idx2;
				}

				// MODIFY actions compare equal, and Collections.sort is stable, so they keep the
				// order in which the diff produced them.
				if (o1.m_type == Action.TYPE.MODIFY) { 
					return 0; 
				}

				int idx1 = CLASS_SEQ.indexOf(o1.m_obj.getClass());
				int idx2 = CLASS_SEQ.indexOf(o2.m_obj.getClass());
				int result = idx1 - idx2;

				if (o1.m_type == Action.TYPE.DELETE) {
					return result;
				}

				return -result;
			}
		});

		MrmRepository repos = m_context.getRepository();

		for (Action i : actions) {

			// The DDL is built before the ZDT checks because a deferred drop stores it in its
			// virtual schema change row.
			Object ddl = getDdl(i);

			// In ZDT mode, a new table or column whose name still has a decoupled record is
			// reported through an error. The error does not stop the action, and its DDL still
			// runs unless the column can be reused.
			if (repos.isZdt() && i.m_type == Action.TYPE.ADD
					&& ((i.m_obj instanceof TableMetaData) || (i.m_obj instanceof ColumnMetaData))) {

				if (i.m_obj instanceof TableMetaData) {
					TableMetaData tableMeta = (TableMetaData) i.m_obj;
					if (repos.findDecoupledTable(tableMeta.getName()) != null) {
						ChangeError error = m_context.createError("zdt.decoupledTableFound");
						error.getParameters().add(tableMeta.getName());
					}
				}

				if (i.m_obj instanceof ColumnMetaData) {
					ColumnMetaData columnMeta = (ColumnMetaData) i.m_obj;
					if (repos.findDecoupledColumn(columnMeta.getTableName(), columnMeta.getName()) != null) {
						// A reused column skips its DDL, grants and addNewNames, because the
						// decoupled column was never dropped from the database.
						if (reuseColumn(columnMeta)) {
							String columnFullName = columnMeta.getTableName() + "." + columnMeta.getName();
							g_logger.info("reusing column for zdt:" + columnFullName);
							continue; 
						}

						ChangeError error = m_context.createError("zdt.decoupledColumnFound");
						error.getParameters().add(columnMeta.getTableName());
						error.getParameters().add(columnMeta.getName());
					}
				}
			}

			// In ZDT mode, dropping a table or column is deferred. Its DDL, flattened by toSqls,
			// goes into a virtual schema change row with cleanup flag 0. The row is added to the
			// repository's decoupled list and is committed only when applying to the database.
			if (repos.isZdt() && i.m_type == Action.TYPE.DELETE
					&& ((i.m_obj instanceof TableMetaData) || (i.m_obj instanceof ColumnMetaData))) {

				AbstractConnectionData connd = m_context.getConnectionData();

				ReposVirtualSchemaChangeDataObject
				deleteRecord = new ReposVirtualSchemaChangeDataAccessObject();
				deleteRecord.setPrimaryKey(m_context.getNewRowid());
				deleteRecord.setCleanupInd(0);
				deleteRecord.setRowidMetExecItem(m_context.getExecutionItemId());
				deleteRecord.setPostponedDdl(toSqls(ddl));

				if (i.m_obj instanceof TableMetaData) {
					TableMetaData table = (TableMetaData) i.m_obj;
					deleteRecord.setObjectType("T");
					deleteRecord.setTableName(table.getName());
				} else {
					ColumnMetaData column = (ColumnMetaData) i.m_obj;
					deleteRecord.setObjectType("C");
					deleteRecord.setTableName(column.getTableName());
					deleteRecord.setColumnName(column.getName());
				}

				repos.getDecoupled().add(deleteRecord);

				if (m_context.isApplyToDatabase()) {
					com.torsanor.cmx.server.datalayer.access.DataAccessManager dam = new com.torsanor.cmx.server.datalayer.access.DataAccessManager(
							connd);
					dam.commit(deleteRecord);
				}
			} else {
				executeDdl(ddl);
			}

			// Grants follow each new table, sequence and view; these builders are always rendered
			// for Oracle, whatever the connection's database type.
			if ((i.m_obj instanceof TableMetaData) && i.m_type == Action.TYPE.ADD) {
				TableMetaData table = (TableMetaData) i.m_obj;
				OracleGrantBuilder grantBuilder = new OracleGrantBuilder(table.getName());
				grantBuilder.setSelect(true);
				grantBuilder.setInsert(true);
				grantBuilder.setUpdate(true);
				grantBuilder.setDelete(true);
				executeDdl(grantBuilder.getDdlText(DatabaseType.ORACLE));
			} else if ((i.m_obj instanceof SequenceMetaData) && i.m_type == Action.TYPE.ADD) {
				SequenceMetaData sequence = (SequenceMetaData) i.m_obj;
				OracleGrantSequenceBuilder grantBuilder = new OracleGrantSequenceBuilder(sequence.getName());
				grantBuilder.setSelect(true);
				grantBuilder.setAlter(true);
				executeDdl(grantBuilder.getDdlText(DatabaseType.ORACLE));
			} else if ((i.m_obj instanceof ViewMetaData) && i.m_type == Action.TYPE.ADD) {
				ViewMetaData view = (ViewMetaData) i.m_obj;
				OracleGrantBuilder grantBuilder = new OracleGrantBuilder(view.getName());
				grantBuilder.setSelect(true);
				grantBuilder.setInsert(true);
				grantBuilder.setUpdate(true);
				grantBuilder.setDelete(true);
				executeDdl(grantBuilder.getDdlText(DatabaseType.ORACLE));
			}

			// Created names are recorded even when the context does not apply to the database and
			// executeDdl ran nothing.
			addNewNames(i);
		}
	}

	/**
	 * Decides whether a decoupled column can be taken back instead of being added again. That
	 * holds for columns of "_XREF" or "_HXRF" tables named "S_..." with type VARCHAR and size 255,
	 * and for VARCHAR columns of "_EMI" tables whose size equals the external match length for the
	 * repository's database type. When a column is reused and changes are applied to the database,
	 * its decoupled record is flagged for cleanup and committed. The caller has already confirmed
	 * that the record exists.
	 */
	private boolean reuseColumn(ColumnMetaData column) throws com.torsanor.cmx.server.datalayer.access.DataAccessException {
		MrmRepository repos = m_context.getRepository();

		boolean reuse = false;
		if (column.getTableName().endsWith("_XREF") || column.getTableName().endsWith("_HXRF")) {
			
			if (column.getName().startsWith("S_")) {
				if (column.getTypeName().equals("VARCHAR") && column.getSize() == 255) {
					reuse = true;
				}
			}
		} else if (column.getTableName().endsWith("_EMI")) {
			DatabaseType dbtype = repos.getDatabaseType();
			if (column.getTypeName().equals("VARCHAR")
					&& column.getSize() == ReposExternalMatchInputTable.getColumnLengthForExternalMatch(dbtype)) {
				reuse = true;
			}
		}

		if (reuse && m_context.isApplyToDatabase()) {
			ReposVirtualSchemaChangeDataObject
			item = repos.findDecoupledColumn(column.getTableName(), column.getName());
			item.setCleanupInd(BooleanUtil.I_TRUE);
			m_context.getDam().commit(item);
		}

		return reuse;
	}

	/**
	 * A String is returned as it is. A List is joined with a ";" after each statement, so [A, B]
	 * gives "A;B;". Anything else, null included, gives an empty string.
	 */
	private String toSqls(Object ddl) {
		if (ddl instanceof String) {
			return (String) ddl;
		} else if (ddl instanceof List) {
			StringBuffer buf = new StringBuffer();

			for (String sql : (List<String>) ddl) {
				buf.append(sql);
				buf.append(";");
			}

			return buf.toString();
		} else {
			return "";
		}
	}

	/**
	 * Runs a String, or each element of a List in order. Null or any other type does nothing, so
	 * actions without DDL, such as a table MODIFY with unchanged logging, pass through quietly.
	 */
	private void executeDdl(Object ddl) throws DataAccessException {
		if (!m_context.isApplyToDatabase()) {
			return;
		}

		if (ddl instanceof String) {
			executeDdl_((String) ddl);
		} else if (ddl instanceof List) {
			for (String sql : (List<String>) ddl) {
				executeDdl_(sql);
			}
		}

	}

	/**
	 * A leading "!" is stripped, and any exception from that statement is logged and dropped.
	 * Other statements pass DataAccessException up, which ends sync at the current action.
	 */
	private void executeDdl_(String ddl) throws DataAccessException {
		if (ddl.startsWith("!")) {
			ddl = ddl.substring(1);
			
			try {
				m_context.executeDdl(ddl);
			} catch (Exception x) {
				g_logger.info("error ignored for sql:" + ddl);
			}
		} else {
			m_context.executeDdl(ddl);
		}
	}

	
	/**
	 * Reports the names of created tables, sequences, views and indexes to the context; new
	 * columns, unique keys and foreign keys are not reported.
	 */
	private void addNewNames(Action action) {
		if (action.m_type == Action.TYPE.ADD) {
			Object obj = action.m_obj;

			if (obj instanceof TableMetaData) {
				TableMetaData dbtable = (TableMetaData) action.m_obj;
				m_context.addNewTableName(dbtable.getName());
			} else if (obj instanceof SequenceMetaData) {
				SequenceMetaData dbsequence = (SequenceMetaData) action.m_obj;
				m_context.addNewSeqName(dbsequence.getName());
			} else if (obj instanceof ViewMetaData) {
				ViewMetaData dbView = (ViewMetaData) action.m_obj;
				m_context.addNewViewName(dbView.getName());
			} else if (obj instanceof IndexMetaData) {
				IndexMetaData dbIndex = (IndexMetaData) action.m_obj;
				m_context.addNewIndexName(dbIndex.getName());
			}
		}
	}

	
	/**
	 * Removes from the table every index that includes the named column; it loops over a copy so
	 * that removing indexes does not disturb the iteration.
	 */
	private void removeAffectedIndexes(TableMetaData table, ColumnMetaData column) {

		for (Object obj : new ArrayList(table.getIndexes())) {
			IndexMetaData index = (IndexMetaData) obj;
			boolean affected = false;
			for (IndexColumnMetaData indexColumn : (List<IndexColumnMetaData>) index.getColumns()) {
				if (indexColumn.getName().equals(column.getName())) {
					affected = true;
				}
			}

			if (affected) {
				table.getIndexes().remove(index);
			}
		}
	}

	
	/**
	 * Returns true when two column images need no ALTER. Name, type name, default, table and
	 * nullability must match. Size must match for string types, and size and decimal digits for
	 * numeric types. The type of col1 decides which size rule applies, and for any other type a
	 * changed size alone does not count.
	 */
	private boolean compareColumn(ColumnMetaData col1, ColumnMetaData col2) {

		
		if (!UberUtil.safeEqual(col1.getName(), col2.getName())) {
			return false;
		}

		if (!UberUtil.safeEqual(col1.getTypeName(), col2.getTypeName())) {
			return false;
		}

		if (!UberUtil.safeEqual(col1.getDefaultValue(), col2.getDefaultValue())) {
			return false;
		}

		if (!UberUtil.safeEqual(col1.getTableName(), col2.getTableName())) {
			return false;
		}

		if (!UberUtil.safeEqual(col1.getDefaultValue(), col2.getDefaultValue())) {
			return false;
		}

		if (col1.isNullable() != col2.isNullable()) {
			return false;
		}

		DataType type = DataType.mapFromDataTypeName(col1.getTypeName());
		if (type.isString()) {
			if (col1.getSize() != col2.getSize()) {
				return false;
			}
		} else if (type.isNumeric()) {
			if (col1.getSize() != col2.getSize()) {
				return false;
			}
			if (col1.getDecimalDigits() != col2.getDecimalDigits()) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Turns one changed pair into actions. A table gives a MODIFY when its own attributes differ,
	 * and its columns, unique keys and indexes are paired by name and then recursed into, added or
	 * dropped. Foreign keys, sequences, indexes and unique keys are replaced by a DELETE of the
	 * old and an ADD of the new. A column gives a MODIFY that carries both states. Returns true
	 * for those kinds and false for tables, views and unknown types.
	 */
	private boolean createModifyActions(ArrayList<Action> actions, Object before, Object after) {

		if (before instanceof TableMetaData) {

			TableMetaData tableBefore = (TableMetaData) before;

			TableMetaData tableAfter = (TableMetaData) after;

			if (!tableBefore.equalsTableAttributes(tableAfter)) {
				Action action = new Action(Action.TYPE.MODIFY, tableAfter);
				action.m_objBefore = tableBefore;
				actions.add(action);
			}

			// Columns are matched by name only, so a renamed column shows up as one drop and one
			// add.
			Comparator c = new Comparator() {
				@Override
				public int compare(Object o1, Object o2) {
					ColumnMetaData c1 = (ColumnMetaData) o1;
					ColumnMetaData c2 = (ColumnMetaData) o2;

					return c1.getName().compareTo(c2.getName());
				}
			};

			Differ differ = new Differ(tableBefore.getColumns(), tableAfter.getColumns(), c);

			while (differ.next()) {

				ColumnMetaData colBefore = (ColumnMetaData) differ.base;
                ColumnMetaData colAfter = (ColumnMetaData) differ.compare;

				if (differ.flag == 0) {
					// compareColumn decides what counts as a change, so differences it ignores
					// produce no ALTER.
					if (!compareColumn(colBefore, colAfter)) {
						createModifyActions(actions, differ.base, differ.compare);
					}
				} else if (differ.flag == 1) {
					Action action = new Action(Action.TYPE.ADD, differ.compare);
					actions.add(action);
				} else if (differ.flag == 2) {
					Action action = new Action(Action.TYPE.DELETE, differ.base);
					actions.add(action);
				}
			}

			c = new Comparator() {
				@Override
				public int compare(Object o1, Object o2) {
					UniqueKeyMetaData c1 = (UniqueKeyMetaData) o1;
					UniqueKeyMetaData c2 = (UniqueKeyMetaData) o2;

					return c1.getName().compareTo(c2.getName());
				}
			};

			// Unique keys below, and indexes after them, are matched by name and compared with
			// full equals; any difference rebuilds them through a drop and an add.
			differ = new Differ(tableBefore.getConstraints(), tableAfter.getConstraints(), c);

			while (differ.next()) {

				@SuppressWarnings("unused")
                UniqueKeyMetaData ukBefore = (UniqueKeyMetaData) differ.base;

				if (differ.flag == 0) {
					if (!differ.base.equals(differ.compare)) {
						createModifyActions(actions, differ.base, differ.compare);
					}
				} else if (differ.flag == 1) {
					Action action = new Action(Action.TYPE.ADD, differ.compare);
					actions.add(action);
				} else if (differ.flag == 2) {
					Action action = new Action(Action.TYPE.DELETE, differ.base);
					actions.add(action);
				}
			}

			c = new Comparator() {

				@Override
				public int compare(Object o1, Object o2) {
					IndexMetaData c1 = (IndexMetaData) o1;
					IndexMetaData c2 = (IndexMetaData) o2;

					return c1.getName().compareTo(c2.getName());
				}
			};

			differ = new Differ(tableBefore.getIndexes(), tableAfter.getIndexes(), c);

			while (differ.next()) {

				if (differ.flag == 0) {
					if (!differ.base.equals(differ.compare)) {
						createModifyActions(actions, differ.base, differ.compare);
					}
				} else if (differ.flag == 1) {
					Action action = new Action(Action.TYPE.ADD, differ.compare);
					actions.add(action);
				} else if (differ.flag == 2) {
					Action action = new Action(Action.TYPE.DELETE, differ.base);
					actions.add(action);
				}
			}

		} else if (before instanceof ForeignKeyMetaData) {
			Action action = new Action(Action.TYPE.DELETE, before);
			actions.add(action);

			action = new Action(Action.TYPE.ADD, after);
			actions.add(action);

			return true;

		} else if (before instanceof ViewMetaData) {
			Action action = new Action(Action.TYPE.MODIFY, before);
			actions.add(action);

		} else if (before instanceof SequenceMetaData) {
			Action action = new Action(Action.TYPE.DELETE, before);
			actions.add(action);

			action = new Action(Action.TYPE.ADD, after);
			actions.add(action);

			return true;

		} else if (before instanceof IndexMetaData) {
			Action action = new Action(Action.TYPE.DELETE, before);
			actions.add(action);

			action = new Action(Action.TYPE.ADD, after);
			actions.add(action);

			return true;

		} else if (before instanceof ColumnMetaData) {
			Action action = new Action(Action.TYPE.MODIFY, after);
			action.m_objBefore = before;
			actions.add(action);

			return true;

		} else if (before instanceof UniqueKeyMetaData) {
			Action action = new Action(Action.TYPE.DELETE, before);
			actions.add(action);

			action = new Action(Action.TYPE.ADD, after);
			actions.add(action);

			return true;
		}

		return false;
	}

	
	/**
	 * The key is the short class name, a ":" and the object's name, so a table and a view both
	 * named CUSTOMER get different keys. Keys carry no table name, so equally named foreign keys
	 * on different tables share one entry and the later one overwrites the earlier. An unhandled
	 * type trips the assertion when assertions are enabled and otherwise gets a key with no name
	 * part.
	 */
	private String getKey(Object obj) {

		String key = UberUtil.getShortClassName(obj.getClass()) + ":";

		if (obj instanceof TableMetaData) {
			key += ((TableMetaData) obj).getName();
		} else if (obj instanceof SequenceMetaData) {
			key += ((SequenceMetaData) obj).getName();
		} else if (obj instanceof ForeignKeyMetaData) {
			key += ((ForeignKeyMetaData) obj).getName();
		} else if (obj instanceof ViewMetaData) {
			key += ((ViewMetaData) obj).getName();
		} else if (obj instanceof ColumnMetaData) {
			key += ((ColumnMetaData) obj).getName();
		} else if (obj instanceof IndexMetaData) {
			key += ((IndexMetaData) obj).getName();
		} else if (obj instanceof IndexColumnMetaData) {
			key += ((IndexColumnMetaData) obj).getName();
		} else {
			assert (false);
		}

		return key;
	}

	/**
	 * Each helper returns a String, a List of Strings, or null when the action needs no DDL;
	 * executeDdl and toSqls accept all three.
	 */
	private Object getDdl(Action action) {

		Object ddl = null;

		Object obj = action.m_obj;

		if (obj instanceof TableMetaData) {
			ddl = getTableDdl(action);
		} else if (obj instanceof SequenceMetaData) {
			ddl = getSequenceDdl(action);
		} else if (obj instanceof ForeignKeyMetaData) {
			ddl = getForeignKeyDdl(action);
		} else if (obj instanceof ViewMetaData) {
			ddl = getViewDdl(action);
		} else if (obj instanceof ColumnMetaData) {
			ddl = getColumnDdl(action);
		} else if (obj instanceof IndexMetaData) {
			ddl = getIndexDdl(action);
		} else if (obj instanceof UniqueKeyMetaData) {
			ddl = getUniqueKeyDdl(action);
		}

		return ddl;
	}

	
	/**
	 * ADD creates the sequence and any other type drops it; sequence changes arrive from
	 * createModifyActions as a DELETE followed by an ADD.
	 */
	private String getSequenceDdl(Action action) {
		String ddl = null;

		SequenceMetaData dbsequence = (SequenceMetaData) action.m_obj;

		if (action.m_type == Action.TYPE.ADD) {
			CreateSequenceBuilder builder = new CreateSequenceBuilder(dbsequence.getName());
			ddl = builder.getDdlText(m_context.getConnectionData().getDatabaseType());
		} else {
			DropSequenceBuilder builder = new DropSequenceBuilder(dbsequence.getName());
			ddl = builder.getDdlText(m_context.getConnectionData().getDatabaseType());
		}

		return ddl;
	}

	
	/**
	 * ADD creates a deferrable unique constraint on the first column name only. DELETE drops the
	 * constraint and then also drops a non-unique index of the same name, which may not exist.
	 */
	private ArrayList<String> getUniqueKeyDdl(Action action) {

		ArrayList<String> ddls = new ArrayList<String>();

		UniqueKeyMetaData dbtable = (UniqueKeyMetaData) action.m_obj;

		if (action.m_type == Action.TYPE.ADD) {

			String ddl = null;
			AddConstraintBuilder builder = new AddConstraintBuilder(dbtable.getTableName(), dbtable.getName(),
					ConstraintType.UNIQUE_KEY, (String) dbtable.getColumnNames().get(0));
			builder.setDeferrable();
			ddl = builder.getDdlText(m_context.getConnectionData().getDatabaseType());

			ddls.add(ddl);
		} else {
			String ddl = null;
			DropConstraintBuilder builder = new DropConstraintBuilder(dbtable.getTableName(), dbtable.getName(),
					ConstraintType.UNIQUE_KEY);
			ddl = builder.getDdlText(m_context.getConnectionData().getDatabaseType());
			ddls.add(ddl);

			// a leading "!" marks a statement whose failure is ignored
			builder = new DropConstraintBuilder(dbtable.getTableName(), dbtable.getName(),
					ConstraintType.NON_UNIQUE_INDEX);
			ddl = "!" + builder.getDdlText(m_context.getConnectionData().getDatabaseType());
			ddls.add(ddl);
		}

		return ddls;
	}

	
	/**
	 * ADD gives a full CREATE TABLE with the columns in image order, tablespaces on Oracle and DB2
	 * only, the logging option and, when there are primary key columns, a named primary key.
	 * DELETE gives DROP TABLE. MODIFY handles only the logging flag, and when that flag is
	 * unchanged the result is null and nothing runs.
	 */
	private String getTableDdl(Action action) {

		String ddl = null;

		TableMetaData dbtable = (TableMetaData) action.m_obj;

		if (action.m_type == Action.TYPE.ADD) {

			AbstractConnectionData connectionData = m_context.getConnectionData();

			CreateTableBuilder builder = new CreateTableBuilder(dbtable.getName());

			builder.setOrganizationIndex(dbtable.isOrganizationIndex());

			List columns = dbtable.getColumns();

			for (int i = 0; i < columns.size(); i++) {
				ColumnMetaData dbcolumn = (ColumnMetaData) columns.get(i);

				DataType typeObject = DataType.mapFromDataTypeNameWithoutConvert(connectionData.getDatabaseType(),
						dbcolumn.getTypeName(), dbcolumn.getSize(), dbcolumn.getDecimalDigits());

				ColumnDdl columnDdl = CreateTable.getColumnDdl(dbcolumn.getName(), typeObject, dbcolumn.getSize(),
						dbcolumn.isNullable(), dbcolumn.getSize(), dbcolumn.getDecimalDigits(),
						dbcolumn.getDefaultValue());

				builder.addColumn(columnDdl);
			}

			if (connectionData.getDatabaseType().isSameDatabase(DatabaseType.ORACLE)
					|| (connectionData.getDatabaseType().isSameDatabase(DatabaseType.DB2))) {
				builder.setTableSpace(dbtable.getDataSpace());
				builder.setIndexTableSpace(dbtable.getIndexSpace());
			}

			builder.setNoLogging(dbtable.isNoLogging());

			List primaryKeys = dbtable.getPrimaryKeys();

			if (primaryKeys.size() > 0) {
				builder.setCreatePrimaryKey(true);
				builder.setPrimaryKeyName(dbtable.getPrimaryKeyName());
				for (int i = 0; i < primaryKeys.size(); i++) {
					String column = (String) primaryKeys.get(i);
					builder.getPrimaryKeyColumnNames().add(column);
				}
			}
            ddl = builder.getDdlText(connectionData.getDatabaseType());
		} else if (action.m_type == Action.TYPE.DELETE) {
			DropTableBuilder tableBuilder = new DropTableBuilder(dbtable.getName());
			ddl = tableBuilder.getDdlText(m_context.getConnectionData().getDatabaseType());
		} else if (action.m_type == Action.TYPE.MODIFY) {
			TableMetaData before = (TableMetaData) action.m_objBefore;

			if (before.isNoLogging() != dbtable.isNoLogging()) {
				if (dbtable.isNoLogging()) {
					// These two statements are written as literal text instead of being built, so
					// the connection's database type has no effect on them.
					ddl = "ALTER TABLE " + dbtable.getName() + " NOLOGGING";
				} else {
					ddl = "ALTER TABLE " + dbtable.getName() + " LOGGING";
				}
			}

		}

		return ddl;
	}

	private String getPerformanceHint(ColumnMetaData col) {
		String hint = "";

		MrmRepository repos = m_context.getRepository();

		MrmTable table = repos.findTableByName(col.getTableName());

		if (table != null) {
			Integer pd = table.getTable().getParallelDegree();
			if (pd != null) {
				hint = "/*+ parallel(t," + pd + ") */";
			}
		}

		return hint;
	}

	
	/**
	 * Returns a List of statements for ADD and MODIFY, a single String for DELETE, and null for
	 * any other type.
	 */
	private Object getColumnDdl(Action action) {

		String ddl = null;

		ColumnMetaData dbcolumn = (ColumnMetaData) action.m_obj;

		// ADD runs in up to three steps. It adds the column as nullable with no default, then
		// fills NULLs with the default when there is one, then modifies the column to its final
		// default and nullability. For a NOT NULL column STATUS with default 'A', that gives ADD
		// STATUS as nullable, UPDATE ... SET STATUS='A' WHERE STATUS IS NULL, and then MODIFY
		// STATUS with NOT NULL and the default.
		if (action.m_type == Action.TYPE.ADD) {

			ArrayList<String> ddls = new ArrayList<String>();

			AlterTableColumnBuilder builder = new AlterTableColumnBuilder(dbcolumn.getTableName());
			DataType type = DataType.mapFromDataTypeName(dbcolumn.getTypeName());

			ColumnDdl columnDdl = CreateTable.getColumnDdl(dbcolumn.getName(), type, dbcolumn.getSize(), true, 
					dbcolumn.getSize(), dbcolumn.getDecimalDigits(), null);
			builder.addColumnToAdd(columnDdl);

			DatabaseType dbtype = m_context.getConnectionData().getDatabaseType();

			ddl = builder.getDdlText(dbtype);
			ddls.add(ddl);

			if (dbcolumn.getDefaultValue() != null) {
				columnDdl = CreateTable.getColumnDdl(dbcolumn.getName(), type, dbcolumn.getSize(),
						dbcolumn.isNullable(), dbcolumn.getSize(), dbcolumn.getDecimalDigits(),
						dbcolumn.getDefaultValue());

				StringBuffer buf = new StringBuffer();
				buf.append("UPDATE " + getPerformanceHint(dbcolumn) + " " + dbcolumn.getTableName() + " t");
				buf.append(" SET " + dbcolumn.getName() + "=" + columnDdl.getDefaultValueForDdl(dbtype));
				buf.append(" WHERE " + dbcolumn.getName() + " IS NULL");

				ddls.add(buf.toString());
			}

			if ((dbcolumn.getDefaultValue() != null) || !dbcolumn.isNullable()) {
				columnDdl = CreateTable.getColumnDdl(dbcolumn.getName(), type, dbcolumn.getSize(),
						dbcolumn.isNullable(), dbcolumn.getSize(), dbcolumn.getDecimalDigits(),
						dbcolumn.getDefaultValue());

				builder = new AlterTableColumnBuilder(dbcolumn.getTableName());
				builder.setToModifyColumns();
				builder.addColumnToModify(columnDdl);
				if (!dbcolumn.isNullable()) {
					columnDdl.setIsNullableChanged(true);
				}

				ddl = builder.getDdlText(dbtype);
				ddls.add(ddl);
			}

			return ddls;
		} else if (action.m_type == Action.TYPE.DELETE) {

			AlterTableColumnBuilder tableBuilder = new AlterTableColumnBuilder(dbcolumn.getTableName());
			tableBuilder.setToDropColumns();
			tableBuilder.addColumnToDrop(dbcolumn.getName());
			ddl = tableBuilder.getDdlText(m_context.getConnectionData().getDatabaseType());

		} else if (action.m_type == Action.TYPE.MODIFY) {

			ArrayList<String> ddls = new ArrayList<String>();

			// MODIFY restates the column's full new definition and flags a nullability change only
			// when it really differs. When the new default is null, a further statement clears the
			// column default in the database.
			ColumnMetaData columnBefore = (ColumnMetaData) action.m_objBefore;

			AlterTableColumnBuilder builder = new AlterTableColumnBuilder(dbcolumn.getTableName());
			DataType type = DataType.mapFromDataTypeName(dbcolumn.getTypeName());
			ColumnDdl columnDdl = CreateTable.getColumnDdl(dbcolumn.getName(), type, dbcolumn.getSize(),
					dbcolumn.isNullable(), dbcolumn.getSize(), dbcolumn.getDecimalDigits(), dbcolumn.getDefaultValue());

			builder.setToModifyColumns();
			builder.addColumnToModify(columnDdl);
			if (columnBefore.isNullable() != dbcolumn.isNullable()) {
				columnDdl.setIsNullableChanged(true);
			}

			ddl = builder.getDdlText(m_context.getConnectionData().getDatabaseType());
			ddls.add(ddl);
			if (dbcolumn.getDefaultValue() == null) {
				DataType columnType = DataType.mapFromDataTypeName(dbcolumn.getTypeName());
				AlterTableColumnDefaultBuilder alterDefault = new AlterTableColumnDefaultBuilder(dbcolumn.getTableName(),
						dbcolumn.getName(), columnType);
				alterDefault.setDefaultValue(null);
				ddl = alterDefault.getDdlText(m_context.getConnectionData().getDatabaseType());
				ddls.add(ddl);
			}

			return ddls;
		}

		return ddl;
	}

	
	/**
	 * Parses the stored SQL as a SELECT; a parse error becomes an unchecked SipRuntimeException
	 * that propagates out of sync.
	 */
	private SelectStatement getSelectStatement(String sql) {
		try {
			SqlParser parser = new SqlParser(new StringReader(sql));
			SelectStatement selectStatement = parser.parseSelectStatement();
			return selectStatement;
		} catch (ParseException exc) {
			throw SipRuntimeException.createNotExternalized("Invalid SQL query: " + exc.getMessage(), null, exc);
		}
	}

	
	/**
	 * Rebuilds the parsed SELECT through the connection's query builder adapter, producing SQL
	 * shaped for the target database; conn has to be an AbstractConnectionData for the cast to
	 * succeed.
	 */
	private String getSqlForPackage(ConnectionData conn, String sql) {
		SelectStatement selectStatement = getSelectStatement(sql);
		// build the sql string
		QueryBuilder builder = new QueryBuilder(((AbstractConnectionData) conn).getQueryBuilderAdapter());
		return builder.buildQuery(selectStatement);
	}

	/**
	 * ADD creates a forced view from the rewritten package SQL, DELETE drops the view, and any
	 * other type gives null.
	 */
	private String getViewDdl(Action action) {

		String ddl = null;

		ViewMetaData dbView = (ViewMetaData) action.m_obj;

		if (action.m_type == Action.TYPE.ADD) {
			String sql = dbView.getSql();
			String viewSql = getSqlForPackage(m_context.getConnectionData(),sql);
			
			CreateViewBuilder builder = new CreateViewBuilder(dbView.getName(), viewSql);
			builder.setForced(true);
			ddl = builder.getDdlText(m_context.getConnectionData().getDatabaseType());
		} else if (action.m_type == Action.TYPE.DELETE) {
			DropViewBuilder builder = new DropViewBuilder(dbView.getName());
			ddl = builder.getDdlText(m_context.getConnectionData().getDatabaseType());
		}

		return ddl;
	}

	
	/**
	 * The first column goes to the builder's constructor and the rest are appended in order, so an
	 * index needs at least one column. DELETE chooses unique or non-unique from the same flag, so
	 * the drop matches the way the index was created.
	 */
	private String getIndexDdl(Action action) {

		String ddl = null;
		IndexMetaData dbindex = (IndexMetaData) action.m_obj;

		if (action.m_type == Action.TYPE.ADD) {

			ConstraintType type = dbindex.isUnique() ? ConstraintType.UNIQUE_INDEX
					: ConstraintType.NON_UNIQUE_INDEX;
			IndexColumnMetaData indexColumn = (IndexColumnMetaData) dbindex.getColumns().get(0);
			String firstColumn = indexColumn.getName();
			AddConstraintBuilder builder = new AddConstraintBuilder(dbindex.getTableName(), dbindex.getName(), type,
					firstColumn);

			builder.setTableSpace(dbindex.getTableSpaceName());

			for (int i = 1; i < dbindex.getColumns().size(); i++) {
				IndexColumnMetaData ii = (IndexColumnMetaData) dbindex.getColumns().get(i);
				builder.addColumn(ii.getName());
			}

			ddl = builder.getDdlText(m_context.getConnectionData().getDatabaseType());
		} else if (action.m_type == Action.TYPE.DELETE) {

			ConstraintType type = dbindex.isUnique() ? ConstraintType.UNIQUE_INDEX
					: ConstraintType.NON_UNIQUE_INDEX;
			DropConstraintBuilder constraintBuilder = new DropConstraintBuilder(dbindex.getTableName(), dbindex.getName(),
					type);
			ddl = constraintBuilder.getDdlText(m_context.getConnectionData().getDatabaseType());
		}

		return ddl;
	}

	
	private String getForeignKeyDdl(Action action) {

		String ddl = null;

		ForeignKeyMetaData dbfk = (ForeignKeyMetaData) action.m_obj;

		if (action.m_type == Action.TYPE.ADD) {

			AbstractConnectionData connectionData = m_context.getConnectionData();

			String firstColumn = (String) dbfk.getKeyColumnNames().get(0);
			AddConstraintBuilder builder = new AddConstraintBuilder(dbfk.getKeyTableName(), dbfk.getName(),
					ConstraintType.FOREIGN_KEY, firstColumn);

			
			// Turns the 0/1 rules from toDatabaseObjects back into an enforcement type. Both at 0
			// gives cascade update and delete, only delete at 0 gives cascade delete, only update
			// at 0 gives cascade update, and both at 1 gives RESTRICT.
			if (dbfk.getDeleteRule() == 0) {

				if (dbfk.getUpdateRule() == 0) {
					builder.setEnforcementType(EnforcementType.CASCADE_UPDATE_AND_DELETE);
				} else {
					builder.setEnforcementType(EnforcementType.CASCADE_DELETE);
				}

			} else {

				if (dbfk.getUpdateRule() == 0) {
					builder.setEnforcementType(EnforcementType.CASCADE_UPDATE);
				} else {
					builder.setEnforcementType(EnforcementType.RESTRICT);
				}
			}

			builder.setParentTable(dbfk.getParentTableName());

			// Foreign keys are made deferrable only on Oracle.
			if (connectionData.getDatabaseType().isSameDatabase(DatabaseType.ORACLE)) {
				builder.setDeferrable();
			}

			String firstParentColumn = (String) dbfk.getParentColumnNames().get(0);
			builder.addParentColumn(firstParentColumn);

			// Key and parent columns are paired by position, so the parent list has to be at least
			// as long as the key list.
			for (int i = 1; i < dbfk.getKeyColumnNames().size(); i++) {
				builder.addColumn((String) dbfk.getKeyColumnNames().get(i));
				builder.addParentColumn((String) dbfk.getParentColumnNames().get(i));
			}

			ddl = builder.getDdlText(connectionData.getDatabaseType());

		} else if (action.m_type == Action.TYPE.DELETE) {
			DropConstraintBuilder constraintBuilder = new DropConstraintBuilder(dbfk.getKeyTableName(),
					dbfk.getName(), ConstraintType.FOREIGN_KEY);
			ddl = constraintBuilder.getDdlText(m_context.getConnectionData().getDatabaseType());
		}

		return ddl;
	}

}
