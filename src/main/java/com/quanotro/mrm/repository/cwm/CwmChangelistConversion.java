/*
 * Converts relational metadata between CWM XMI text and the repository's change-list and schema
 * models, in both directions. On import, parseCWM has parseCwm load the XMI into an MDR extent,
 * then extPckgToRepository walks each schema twice to build lightweight Schema, Table, Column,
 * View, ForeignKey and Index beans. buildChangelist then turns the selected beans into
 * add-changes, emitting tables before the indexes and foreign keys that refer to them. On export,
 * populatePackage reads an MrmRepository and writes tables, views, keys, indexes and foreign keys
 * into an ExtRelationalPackage. It defines the SQL simple types first, because findTypeByName can
 * only resolve types that already exist in the extent.
 */
package com.quanotro.mrm.repository.cwm;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.database.ConstraintType;
import com.quanotro.mrm.repository.beans.changes.ChangeList;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmForeignKey;
import com.quanotro.mrm.repository.beans.schema.MrmIndex;
import com.quanotro.mrm.repository.beans.schema.MrmKeyConstraint;
import com.quanotro.mrm.repository.beans.schema.MrmPackage;
import com.quanotro.mrm.repository.beans.schema.MrmPrimaryKey;
import com.quanotro.mrm.repository.beans.schema.MrmQuery;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.beans.schema.MrmUniqueKey;
import com.quanotro.mrm.repository.change.ChangeWithProperties;
import com.quanotro.mrm.repository.change.bo.AddBaseObject;
import com.quanotro.mrm.repository.change.bo.AddBaseObjectColumn;
import com.quanotro.mrm.repository.change.bo.fk.AddForeignKey;
import com.quanotro.mrm.repository.change.bo.index.AddIndex;
import com.quanotro.mrm.repository.change.landing.AddLandingTable;
import com.quanotro.mrm.repository.change.landing.AddLandingTableColumn;
import com.quanotro.mrm.repository.change.mrmpackage.AddPackage;
import com.quanotro.mrm.repository.change.query.AddQuery;
import com.quanotro.mrm.repository.change.queryGroup.AddQueryGroup;
import com.quanotro.mrm.repository.cwm.ligthweightbeans.Column;
import com.quanotro.mrm.repository.cwm.ligthweightbeans.ForeignKey;
import com.quanotro.mrm.repository.cwm.ligthweightbeans.Index;
import com.quanotro.mrm.repository.cwm.ligthweightbeans.Repository;
import com.quanotro.mrm.repository.cwm.ligthweightbeans.Schema;
import com.quanotro.mrm.repository.cwm.ligthweightbeans.Table;
import com.quanotro.mrm.repository.cwm.ligthweightbeans.View;
import com.quanotro.mrm.repository.introspection.ColumnDataType;
import com.quanotro.mrm.repository.introspection.Property;
import com.quanotro.mrm.repository.introspection.PropertyUtil;
import com.quanotro.mrm.repository.loader.RepositoryLoader;
import com.quanotro.sif.message.QuanotroObjectType;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.jmi.reflect.RefPackage;

import org.apache.log4j.Logger;
import org.netbeans.jmi.cwm.extrelational.ExtRelationalPackage;
import org.omg.cwm.foundation.datatypes.QueryExpression;
import org.omg.cwm.objectmodel.core.Expression;
import org.omg.cwm.objectmodel.core.ExpressionClass;
import org.omg.cwm.resource.relational.ForeignKeyClass;
import org.omg.cwm.resource.relational.PrimaryKey;
import org.omg.cwm.resource.relational.PrimaryKeyClass;
import org.omg.cwm.resource.relational.RelationalPackage;
import org.omg.cwm.resource.relational.SchemaClass;
import org.omg.cwm.resource.relational.Sqlindex;
import org.omg.cwm.resource.relational.SqlindexClass;
import org.omg.cwm.resource.relational.SqlindexColumn;
import org.omg.cwm.resource.relational.SqlsimpleType;
import org.omg.cwm.resource.relational.UniqueConstraint;
import org.omg.cwm.resource.relational.UniqueConstraintClass;
import org.omg.cwm.resource.relational.enumerations.NullableTypeEnum;
import org.omg.cwm.resource.relational.enumerations.ReferentialRuleTypeEnum;

/**
 * Holds only static methods; the logger is the only shared state, so the conversions carry nothing
 * from one call to the next.
 */
public class CwmChangelistConversion {
	/**
	 * Used only by parseCwm, to record a parse failure before it is rethrown.
	 */
	private static Logger log = Logger.getLogger(CwmChangelistConversion.class);

	/**
	 * Format the selected objects of a parsed CWM repository in ChangeList format
	 * 
	 * @param repository
	 * @return
	 * @throws Exception
	 */
	public static ChangeList buildChangelist(Repository repository) throws Exception {
		ChangeList changeList = new ChangeList();
		// The list is typed as a comparison list and named after the CWM source, so the
		// description reads "Conversion from CWM file: " plus that name.
		changeList.setListType("comparison");
		changeList.setCreationDate(new Date());
		changeList.setName(repository.getCwmName());
		changeList.setDescription("Conversion from CWM file: " + repository.getCwmName());
		// Each schema adds four groups to the list in a fixed order: tables with their columns,
		// then indexes, then foreign keys, then query groups with queries and packages. Every
		// table is therefore present before any index or relationship that names it.
		for (Schema schema : repository.getSchemas()) {
			for (Table table : schema.getTables().values()) {
				// Unselected tables are skipped entirely; a selected table emits all of its
				// columns, since columns are not filtered by selection.
				if(table.isSelected()) {
					if(table.isBo()) {
						AddBaseObject addBo = new AddBaseObject();
						setDefaultProperties(addBo, "BaseObject");
						// Table names are uppercased and prefixed with "C_", so "customer" becomes
						// "C_CUSTOMER"; the index and foreign-key passes repeat this derivation so
						// their table references match these IDs.
						String tableName = "C_" + table.getName().toUpperCase();
						addBo.setId(QuanotroObjectType.BASE_OBJECT.makeUid(tableName));
						addBo.setProperty("tableName", tableName);
						addBo.setProperty("alias", tableName);
						addBo.setProperty("displayName", table.getName());
						// Base object columns are added as separate list entries straight after
						// their base object, whereas landing table columns are nested inside the
						// landing table change.
						changeList.getChanges().add(addBo);
						for (Column column : table.getColumns().values()) {
							AddBaseObjectColumn addBoColumn = new AddBaseObjectColumn();
							setDefaultProperties(addBoColumn, "boColumn");
							String columnName = column.getName().toUpperCase();
							// The column ID combines the prefixed table name and the uppercased
							// column name, e.g. C_CUSTOMER with NAME.
							addBoColumn.setId(QuanotroObjectType.COLUMN.makeUid(tableName, columnName));
							addBoColumn.setProperty("columnName", columnName);
							addBoColumn.setProperty("displayName", column.getName());
							// Boolean flags are stored as integers through BooleanUtil, not as
							// Boolean values.
							addBoColumn.setProperty("isNullable", BooleanUtil.asInteger(column.isNullable()));
							addBoColumn.setProperty("dataDefault", column.getDefaultValue());
							// The indicator is the inverse of uniqueness: a column marked unique
							// by a unique constraint during parsing gets asInteger(false), and any
							// other column gets asInteger(true).
							addBoColumn.setProperty("multipleValuesIndicator", BooleanUtil.asInteger(!column.isUnique()));
							// Type name, length, precision and scale are copied as-is from the
							// bean; parsing sets length, precision and scale only when the CWM
							// column had them.
							ColumnDataType dataType = new ColumnDataType();
							dataType.setTypeName(column.getType());
							dataType.setLength(column.getLength());
							dataType.setPrecision(column.getPrecision());
							dataType.setScale(column.getScale());
							addBoColumn.setProperty("columnType", dataType);
							changeList.getChanges().add(addBoColumn);
						}
					} else {
						// A selected table that is not a base object becomes a landing table,
						// using the same "C_" naming.
						AddLandingTable addLandingTable = new AddLandingTable();
						setDefaultProperties(addLandingTable, "LandingTale");
						String tableName = "C_" + table.getName().toUpperCase();
						addLandingTable.setId(QuanotroObjectType.LANDING_TABLE.makeUid(tableName));
						addLandingTable.setProperty("tableName", tableName);
						addLandingTable.setProperty("alias", tableName);
						addLandingTable.setProperty("displayName", table.getName());
						changeList.getChanges().add(addLandingTable);
						// The array is sized to the column count before filling, and index walks
						// its slots in the order the column map iterates; these columns are not
						// added to the change list themselves.
						addLandingTable.setColumns(new AddLandingTableColumn[table.getColumns().size()]);
						int index = 0;
						for (Column column : table.getColumns().values()) {
							AddLandingTableColumn addLandingTableColumn = new AddLandingTableColumn();
							setDefaultProperties(addLandingTableColumn, "ltColumn");
							String columnName = column.getName().toUpperCase();
							addLandingTableColumn.setId(QuanotroObjectType.COLUMN.makeUid(tableName, columnName));
							addLandingTableColumn.setProperty("columnName", columnName);
							addLandingTableColumn.setProperty("displayName", column.getName());
							addLandingTableColumn.setProperty("isNullable", BooleanUtil.asInteger(column.isNullable()));
							addLandingTableColumn.setProperty("dataDefault", column.getDefaultValue());
							addLandingTableColumn.setProperty("multipleValuesIndicator", BooleanUtil.asInteger(!column.isUnique()));
							ColumnDataType dataType = new ColumnDataType();
							dataType.setTypeName(column.getType());
							dataType.setLength(column.getLength());
							dataType.setPrecision(column.getPrecision());
							dataType.setScale(column.getScale());
							addLandingTableColumn.setProperty("columnType", dataType);
							addLandingTable.getColumns()[index] = addLandingTableColumn;
							index ++;
						}
						
					}
				}
			}
			// This second pass over the same tables runs after every table change has been added,
			// and only base object tables contribute indexes.
			for (Table table : schema.getTables().values()) {
				if(table.isSelected()) {
					if(table.isBo()) {
						for (Index index : table.getIndexes()) {
							// Only indexes flagged as selected produce a change.
							if(index.isSelected()) {
								AddIndex addIndex = new AddIndex();
								setDefaultProperties(addIndex, "IndexProxy");
								// The comma-joined string feeds the indexColumns property and the
								// description, while the list of uppercased names feeds the
								// generated index name.
								String indexColumns = CwmChangelistConversion.columnNamesToString(index.getColumns());
								List columnNames = columnsToColumnNames(index.getColumns());
								String tableName = "C_" + table.getName().toUpperCase();
								// Every index is typed as a non-unique index here; the ID is built
								// from that constraint code, the prefixed table name and the
								// uppercased column names.
								addIndex.setId(QuanotroObjectType.INDEX.makeUid(QuanotroObjectType.makeIndexName(
										ConstraintType.NON_UNIQUE_INDEX.getCode(),
										tableName, columnNames)));
								addIndex.setProperty("constraintTableRowId", tableName);
								
								// The ID just built is parsed back, and its second component
								// becomes the keyConstraintName, so that name always matches the
								// ID.
								Object[] idParse = QuanotroObjectType.parseIndexName(addIndex.getId());
								addIndex.setProperty("keyConstraintName", (String) idParse[1]);
								addIndex.setProperty("constraintType", ConstraintType.NON_UNIQUE_INDEX.getCode());
								addIndex.setProperty("indexColumns", indexColumns);
								
								
								
								// For table "customer" with columns id and name, the text is the
								// non-unique index display name followed by on
								// "customer(ID,NAME)"; the table keeps its original case while the
								// columns are uppercased.
								addIndex.setProperty("description", ConstraintType.NON_UNIQUE_INDEX.getDisplayName() + " on \"" + 
								
 table.getName() + "(" + indexColumns.toString() + ")\"");
								changeList.getChanges().add(addIndex);
							}
						}						
					}
				}
			}
			 
			for (ForeignKey foreignKey : schema.getForeignKeys()) {
 
				// A relationship is emitted only when the key and both of its tables are selected
				// and both tables are base objects, so it only links base objects this same list
				// adds.
				if (foreignKey.isSelected() &&
					foreignKey.getOwnerTable().isSelected() &&
					foreignKey.getOwnerTable().isBo() && 
					foreignKey.getReferencedTable().isBo() &&
					foreignKey.getReferencedTable().isSelected()
					) {
					AddForeignKey addFk = new AddForeignKey();
					setDefaultProperties(addFk, "ForeignKey");

					String ownerTableName = "C_" + foreignKey.getOwnerTable().getName().toUpperCase();
					String referencedTableName = "C_" + foreignKey.getReferencedTable().getName().toUpperCase();
					List<String> ownerColumnNames = columnsToColumnNames(foreignKey.getConstrainedColumns());
					List<String> referencedColumnNames = columnsToColumnNames(foreignKey.getReferencedColumns());
					// The relationship name depends on both tables and both column lists in order;
					// its UID becomes the change ID.
					String relationshipName = QuanotroObjectType.makeRelationshipName(ownerTableName, ownerColumnNames, referencedTableName, referencedColumnNames);
					String relationshipID = QuanotroObjectType.RELATIONSHIP.makeUid(relationshipName);
					addFk.setId(relationshipID);
					// The lookup display name uses the referenced table and only its first
					// referenced column; get(0) throws if the key has no referenced columns.
					addFk.setProperty("lookupDisplayName", QuanotroObjectType.makeQuanotroObjectName(
							referencedTableName,  
							foreignKey.getReferencedColumns().get(0).getName().toUpperCase()));
										   
					// E.g. the foreign-key display name, then from "C_ORDER(CUSTOMER_ID)" to
					// "C_CUSTOMER(ID)"; unlike the index description, both table names here carry
					// the prefix.
					addFk.setProperty("description", ConstraintType.FOREIGN_KEY.getDisplayName() + " from \"" + ownerTableName + "(" + columnNamesToString(foreignKey.getConstrainedColumns()) + ")\" to \"" + referencedTableName + "(" + columnNamesToString(foreignKey.getReferencedColumns()) + ")\"");
					
					
					changeList.getChanges().add(addFk);
				}
			}
			// A query group is created only when the schema has views, and views are not filtered
			// by selection, so each view of the schema is converted.
			if(!schema.getViews().isEmpty()) {
				AddQueryGroup addQueryGroup = new AddQueryGroup();
				setDefaultProperties(addQueryGroup, "QueryGroup");
				// Schema "sales" yields group name "QG_SALES", which also serves as the queries'
				// queryGroupRowId.
				String queryGroupName = "QG_" + schema.getName().toUpperCase();
				addQueryGroup.setId(QuanotroObjectType.QUERY_GROUP.makeUid(queryGroupName));
				addQueryGroup.setProperty("groupName", queryGroupName);
				changeList.getChanges().add(addQueryGroup);
				for (View view : schema.getViews().values()) {
						AddQuery addQuery = new AddQuery();
						setDefaultProperties(addQuery, "Query");
						// View "orders_v" yields query "Q_ORDERS_V", identified by the group name
						// together with the query name.
						String queryName = "Q_"+ view.getName().toUpperCase();
						addQuery.setId(QuanotroObjectType.QUERY.makeUid(queryGroupName, queryName));
						addQuery.setProperty("queryGroupRowId", queryGroupName);
						addQuery.setProperty("name", queryName);
						// Queries converted from views are marked custom and keep the view's SQL
						// text unchanged.
						addQuery.setProperty("customIndicator", Boolean.TRUE);
						addQuery.setProperty("sql", view.getSql());
						changeList.getChanges().add(addQuery);
						
						// Each view also yields a package named by its uppercased name without
						// prefix, tied to its query through packageQueryRowId, with put disabled.
						AddPackage addPackage = new AddPackage();
						String packageName = view.getName().toUpperCase();
						setDefaultProperties(addPackage, "Package");
						addPackage.setId(QuanotroObjectType.PACKAGE.makeUid(packageName));
						addPackage.setProperty("tableName", packageName);
						addPackage.setProperty("displayName", packageName);
						addPackage.setProperty("packageQueryRowId", queryName);
						addPackage.setProperty("putEnabledIndicator", BooleanUtil.asInteger(false));
						changeList.getChanges().add(addPackage);
				}
				
			}
		}
		return changeList;
	}
	
	/**
	 * Returns uppercased names in list order; an empty input gives an empty list. The order
	 * matters because index and relationship names are built from it.
	 */
	private static List<String> columnsToColumnNames(List<Column> columns) {
		List columnNames = new ArrayList<String>();
		for (Column column : columns) {
			columnNames.add(column.getName().toUpperCase()); 
		}
		return columnNames;
	}
	
	/**
	 * Concatination of names of column, separated by ","
	 * 
	 * @param columns
	 * @return
	 */
	public static String columnNamesToString(List<Column> columns) {
		StringBuilder sb = new StringBuilder();
		for (Column column : columns) {
			if (sb.length() > 0) {
				sb.append(",");
			}
			sb.append(column.getName().toUpperCase());
		}
		return sb.toString();
	}

	/**
	 * Replaces the change's whole property array with the defaults PropertyUtil builds for
	 * objectType from an empty array; callers invoke it right after construction, before they set
	 * the ID or any specific property.
	 */
	private static void setDefaultProperties(ChangeWithProperties change, String objectType) {
		Property[] props = PropertyUtil.setDefault(objectType, new Property[0]);
		change.setProperties(props);
	}

	/**
	 * Parse CWM and format results in Repository object.
	 * 
	 * @param cwm
	 * @param cwmName
	 * @return
	 * @throws ReposException
	 */
	public static Repository parseCWM(String cwm, String cwmName) throws ReposException {
		// Parsing happens before the Repository is created, so a parse failure surfaces as a
		// ReposException and no repository is returned. The raw CWM text and its name are kept on
		// the result.
		ExtRelationalPackage extPckg = parseCwm(cwm);
		Repository repository = new Repository();
		repository.setCwm(cwm);
		repository.setCwmName(cwmName);
		extPckgToRepository(repository, extPckg);
		return repository;
	}

	/**
	 * Parse CWM.
	 * 
	 * @param cwm
	 * @return
	 * @throws ReposException
	 */
	public static ExtRelationalPackage parseCwm(String cwm) throws ReposException {
		// Declared outside the try so the finally block can tell whether construction succeeded;
		// if the constructor throws, mdrUtil stays null and no transaction is ended.
		MdrUtil mdrUtil = null;
		try {
			mdrUtil = new MdrUtil();
			mdrUtil.beginTransaction();
			// The XMI is loaded into a freshly created extent named "userCwm", and that extent is
			// returned cast to the extended relational package.
			String extentName = "userCwm";
			mdrUtil.createCWMExtent(extentName);
			ExtRelationalPackage extPckg;
			// getBytes with no argument encodes the text in the platform default charset before
			// MDR reads it as a stream.
			mdrUtil.loadXMI(new ByteArrayInputStream(cwm.getBytes()), extentName);
			RefPackage refPackage = mdrUtil.getExtent(extentName);
			extPckg = (ExtRelationalPackage) refPackage;
			return extPckg;
		} catch (Exception e) {

			log.error("Error parsing CWM", e);
			// Any failure, including the cast, is logged and wrapped, so callers see only
			// ReposException.
			throw new ReposException(e, "Error parsing CWM");
		} finally {
			if (mdrUtil != null) {
				// Runs on both success and failure, so each transaction begun here is ended before
				// the method exits.
				mdrUtil.endTransaction();
			}
		}
	}

	/**
	 * Fill Repository with information from ExtRelationalPackage.
	 * 
	 * @param repository
	 * @param extPckg
	 */
	public static void extPckgToRepository(Repository repository, ExtRelationalPackage extPckg) {
		RelationalPackage relationalPackage = extPckg.getRelational();
		SchemaClass schemaClass = relationalPackage.getSchema();
		// Every CWM schema in the extent becomes one Schema bean appended to the repository, in
		// the order refAllOfClass returns them.
		for (Iterator schemaIt = schemaClass.refAllOfClass().iterator(); schemaIt.hasNext();) {
			org.omg.cwm.resource.relational.Schema schema = (org.omg.cwm.resource.relational.Schema) schemaIt.next();
			Schema schemaBean = new Schema();
			schemaBean.setName(schema.getName());
			repository.getSchemas().add(schemaBean);

			// First pass adding tables and views
			for (Iterator schemaObjectIt = schema.getOwnedElement().iterator(); schemaObjectIt.hasNext();) {
				Object schemaObject = schemaObjectIt.next();
				if (schemaObject instanceof org.omg.cwm.resource.relational.Table) {
					org.omg.cwm.resource.relational.Table table = (org.omg.cwm.resource.relational.Table) schemaObject;
					Table tableBean = new Table();
					tableBean.setName(table.getName());
					// Tables are keyed by name, so a second table with the same name replaces the
					// earlier bean.
					schemaBean.getTables().put(table.getName(), tableBean);
					for (Iterator featureIt = table.getFeature().iterator(); featureIt.hasNext();) {
						Object feature = featureIt.next();
						if (feature instanceof org.omg.cwm.resource.relational.Column) {
							org.omg.cwm.resource.relational.Column column = (org.omg.cwm.resource.relational.Column) feature;
							Column columnBean = new Column();
							columnBean.setName(column.getName());
							// E.g. a NUMBER column with precision 10 and scale 2 gives "type:
							// NUMBER, precision: 10, scale: 2, nullable: " followed by the
							// nullability enum's text; absent attributes are simply left out.
							StringBuilder columnInfo = new StringBuilder("type: " + column.getType().getName());
							if (column.getLength() != null) {
								columnInfo.append(", length: " + column.getLength());								
								columnBean.setLength(column.getLength());
							}
							if (column.getPrecision() != null) {
								columnInfo.append(", precision: " + column.getPrecision());								
								columnBean.setPrecision(column.getPrecision());
							}
							if (column.getScale() != null) {
								columnInfo.append(", scale: " + column.getScale());
								columnBean.setScale(column.getScale());
							}
							columnInfo.append(", nullable: " + column.getIsNullable().toString());
							columnBean.setInfo(columnInfo.toString());
							columnBean.setType(column.getType().getName());
							// Only COLUMN_NULLABLE counts as nullable; every other enum value sets
							// false.
							columnBean.setNullable(column.getIsNullable() == NullableTypeEnum.COLUMN_NULLABLE);
							tableBean.getColumns().put(column.getName(), columnBean);
						}
					}
					// Unique columns.
					for (Iterator ownedElemIt = table.getOwnedElement().iterator(); ownedElemIt.hasNext();) {
						// Every column referenced by any unique constraint is flagged unique
						// individually, even when the constraint spans several columns, and ",
						// unique" is appended to its info. The lookup assumes the column was
						// already added from the table's features.
						Object ownedElement = ownedElemIt.next();
						if (ownedElement instanceof UniqueConstraint) {
							UniqueConstraint uniqueConstraint = (UniqueConstraint) ownedElement;
							for (Iterator uniqueConstraintFeatureIt = uniqueConstraint.getFeature().iterator(); uniqueConstraintFeatureIt.hasNext();) {
								Object feature = uniqueConstraintFeatureIt.next();
								if (feature instanceof org.omg.cwm.resource.relational.Column) {
									org.omg.cwm.resource.relational.Column column = (org.omg.cwm.resource.relational.Column) feature;
									Column columnBean = tableBean.getColumns().get(column.getName());
									columnBean.setUnique(true);
									columnBean.setInfo(columnBean.getInfo().concat(", unique"));
								}
							}
						}
					}
				} else if (schemaObject instanceof org.omg.cwm.resource.relational.View) {
					// Views keep their SQL from the query expression body; their columns carry
					// only name and info text, not type, length or nullability fields.
					org.omg.cwm.resource.relational.View view = (org.omg.cwm.resource.relational.View) schemaObject;
					View viewBean = new View();
					viewBean.setName(view.getName());
					viewBean.setSql(view.getQueryExpression().getBody());
					schemaBean.getViews().put(view.getName(), viewBean);
					for (Iterator featureIt = view.getFeature().iterator(); featureIt.hasNext();) {
						Object feature = featureIt.next();
						if (feature instanceof org.omg.cwm.resource.relational.Column) {
							org.omg.cwm.resource.relational.Column column = (org.omg.cwm.resource.relational.Column) feature;
							StringBuilder columnInfo = new StringBuilder("type: " + column.getType().getName());
							if (column.getLength() != null) {
								columnInfo.append(", length: " + column.getLength());
							}
							if (column.getPrecision() != null) {
								columnInfo.append(", precision: " + column.getPrecision());
							}
							if (column.getScale() != null) {
								columnInfo.append(", scale: " + column.getScale());
							}
							columnInfo.append(", nullable: " + column.getIsNullable().toString());
							Column columnBean = new Column();
							columnBean.setName(column.getName());
							columnBean.setInfo(columnInfo.toString());
							viewBean.getColumns().add(columnBean);
						}
					}
				}
			}

			// Second pass links between tables (FK and indexes)
			for (Iterator linkIt = schema.getOwnedElement().iterator(); linkIt.hasNext();) {
				// The schema's owned elements are iterated again, now resolving foreign keys owned
				// by tables and indexes owned by the schema.
				Object schemaObject = linkIt.next();
				if (schemaObject instanceof org.omg.cwm.resource.relational.Table) {
					org.omg.cwm.resource.relational.Table table = (org.omg.cwm.resource.relational.Table) schemaObject;
					// Table beans are found by name in the map the first pass filled.
					Table tableBean = schemaBean.getTables().get(table.getName());
					for (Iterator ownedElemIt = table.getOwnedElement().iterator(); ownedElemIt.hasNext();) {
						Object ownedElement = ownedElemIt.next();
						if (ownedElement instanceof org.omg.cwm.resource.relational.ForeignKey) {
							org.omg.cwm.resource.relational.ForeignKey foreignKey = (org.omg.cwm.resource.relational.ForeignKey) ownedElement;
							ForeignKey foreignKeyBean = new ForeignKey();
							foreignKeyBean.setOwnerTable(tableBean);
							// The constrained side is resolved by name against the owning table's
							// columns, in feature order.
							for (Iterator foreignKeyFeatureIt = foreignKey.getFeature().iterator(); foreignKeyFeatureIt.hasNext();) {
								Object feature = foreignKeyFeatureIt.next();
								if (feature instanceof org.omg.cwm.resource.relational.Column) {
									org.omg.cwm.resource.relational.Column column = (org.omg.cwm.resource.relational.Column) feature;
									Column constraintColumn = tableBean.getColumns().get(column.getName());
									foreignKeyBean.getConstrainedColumns().add(constraintColumn);
								}
							}
							// The referenced table is taken from the owner of the first column of
							// the referenced unique key, and every referenced column is then
							// resolved in that table by name.
							for (Iterator foreignKeyUniqueKeyFeatureIt = foreignKey.getUniqueKey().getFeature().iterator(); foreignKeyUniqueKeyFeatureIt.hasNext();) {
								Object feature = foreignKeyUniqueKeyFeatureIt.next();
								if (feature instanceof org.omg.cwm.resource.relational.Column) {
									org.omg.cwm.resource.relational.Column column = (org.omg.cwm.resource.relational.Column) feature;
									if (foreignKeyBean.getReferencedTable() == null) {
										org.omg.cwm.resource.relational.Table referencedTable = (org.omg.cwm.resource.relational.Table) column.getOwner();
										foreignKeyBean.setReferencedTable(schemaBean.getTables().get(referencedTable.getName()));
									}
									Column referencedColumn = foreignKeyBean.getReferencedTable().getColumns().get(column.getName());
									foreignKeyBean.getReferencedColumns().add(referencedColumn);
								}
							}
							// Each key is registered in three places: on the owning table, on the
							// referenced table, and in the schema list that buildChangelist
							// iterates.
							foreignKeyBean.getOwnerTable().getFks().add(foreignKeyBean);
							foreignKeyBean.getReferencedTable().getRelatedFks().add(foreignKeyBean);
							schemaBean.getForeignKeys().add(foreignKeyBean);
						}
					}
				}
				// Indexes are found among the schema's owned elements; populatePackage writes them
				// there too, so exported packages read back the same way.
				if (schemaObject instanceof Sqlindex) {
					Sqlindex index = (Sqlindex) schemaObject;
					Index indexBean = new Index();
					org.omg.cwm.resource.relational.Table table = (org.omg.cwm.resource.relational.Table) index.getSpannedClass();
					Table tableBean = schemaBean.getTables().get(table.getName());
					// Index columns are collected in indexed-feature order; the index name and
					// uniqueness are not copied to the bean.
					for (Iterator indexfeatureIt = index.getIndexedFeature().iterator(); indexfeatureIt.hasNext();) {
						SqlindexColumn indexColumn = (SqlindexColumn) indexfeatureIt.next();
						org.omg.cwm.resource.relational.Column column = (org.omg.cwm.resource.relational.Column) indexColumn.getFeature();
						Column columnBean = tableBean.getColumns().get(column.getName());
						indexBean.getColumns().add(columnBean);
					}
					tableBean.getIndexes().add(indexBean);
				}
			}
		}
	}

	/**
	 * Fill ExtRelationalPackage with tables and views from repository.
	 * 
	 * @param connectionData
	 * @param tableIDs
	 * @param extPckg
	 * @throws ReposException
	 */
	public static void populatePackage(ConnectionData connectionData,
			List<String> tableIDs, ExtRelationalPackage extPckg)
			throws ReposException {
		RepositoryLoader repositoryLoader = new RepositoryLoader();
		// The whole repository is loaded once, and every lookup by table, package or query ID
		// below goes through it.
		MrmRepository mrmRepository = repositoryLoader.loadRepository(connectionData);
		RelationalPackage relPackage = extPckg.getRelational();
		// The types must exist before any column is created, because findTypeByName searches only
		// types already present in the extent.
		defineOracleSqlTypes(relPackage);
		org.omg.cwm.resource.relational.Schema schema = relPackage.getSchema().createSchema();
		schema.setName(connectionData.getDatabaseName());
		// tableMapping is keyed by the caller's table IDs, columnMapping by column rowid, and
		// keyConstraintMap by the MOF ID of each created key, pointing back to its source
		// constraint so foreign keys can later be matched to a parent unique constraint.
		HashMap<String, org.omg.cwm.resource.relational.Table> tableMapping = new HashMap<String, org.omg.cwm.resource.relational.Table>();
		HashMap<String, org.omg.cwm.resource.relational.Column> columnMapping = new HashMap<String, org.omg.cwm.resource.relational.Column>();
		HashMap<String, MrmKeyConstraint> keyConstraintMap = new HashMap<String, MrmKeyConstraint>();

		for (String tableID : tableIDs) {
			MrmTable mrmTable = mrmRepository.findTableById(tableID);
			// IDs that find no table, or find a package, are exported as views whose SQL comes
			// from the package's query.
			if (mrmTable == null || (mrmTable instanceof MrmPackage)) {
				MrmPackage mrmPackage = mrmRepository.findPackageById(tableID);
				org.omg.cwm.resource.relational.View view = relPackage.getView().createView();
				view.setName(mrmPackage.getName());
				MrmQuery mrmQuery = mrmRepository.findQueryById(mrmPackage.getQueryId());
				// The query expression is created with the package's SQL string and the language
				// "SQL".
				QueryExpression qe = relPackage.getDataTypes().getQueryExpression().createQueryExpression(mrmQuery.getSqlString(), "SQL");
				view.setQueryExpression(qe);
				schema.getOwnedElement().add(view);
			} else {
				org.omg.cwm.resource.relational.Table table = relPackage.getTable().createTable();
				table.setName(mrmTable.getName());
				for (MrmColumn mrmColumn : mrmTable.getColumns()) {
					org.omg.cwm.resource.relational.Column column = relPackage.getColumn().createColumn();
					column.setName(mrmColumn.getName());
					// Resolves the type by exact name; a data type name that is not among the
					// predefined types leaves the column with a null type.
					column.setType(findTypeByName(relPackage, mrmColumn.getColumn().getDataType()));
					if (mrmColumn.getColumn().getDataDefault() != null) {
						ExpressionClass expressionClass = relPackage.getCore().getExpression();
						Expression expression = expressionClass.createExpression();
						expression.setBody(mrmColumn.getColumn().getDataDefault());
						column.setInitialValue(expression);
					}
					column.setIsNullable(mrmColumn.isNullable() ? NullableTypeEnum.COLUMN_NULLABLE : NullableTypeEnum.COLUMN_NO_NULLS);
					column.setLength(mrmColumn.getColumn().getDataLength());
					column.setPrecision(mrmColumn.getColumn().getDataPrecision());
					column.setScale(mrmColumn.getColumn().getDataScale());
					// Columns are recorded by rowid so the key, index and foreign-key steps can
					// reuse the same CWM column objects.
					columnMapping.put(mrmColumn.getRowid(), column);
					table.getFeature().add(column);
				}
				MrmPrimaryKey mrmPrimaryKey = mrmTable.getPrimaryKey();
				if (mrmPrimaryKey != null) {
					PrimaryKeyClass primarykeyClass = relPackage.getPrimaryKey();
					PrimaryKey primaryKey = primarykeyClass.createPrimaryKey();
					primaryKey.setName(mrmPrimaryKey.getName());
					for (MrmColumn mrmConstraintColumn :mrmPrimaryKey .getColumns(mrmTable, false)) {
						org.omg.cwm.resource.relational.Column constraintColumn = columnMapping.get(mrmConstraintColumn.getRowid());
						primaryKey.getFeature().add(constraintColumn);
					}
					table.getOwnedElement().add(primaryKey);
					// Keys are recorded by MOF ID so the foreign-key pass can get from a CWM
					// constraint back to its source columns.
					keyConstraintMap.put(primaryKey.refMofId(), mrmPrimaryKey);
				}
				for (MrmUniqueKey mrmUniqueKey : (List<MrmUniqueKey>) mrmTable.getUniqueKeys()) {
					UniqueConstraintClass uniqueConstraintClass = relPackage.getUniqueConstraint();
					UniqueConstraint uniqueConstraint = uniqueConstraintClass.createUniqueConstraint();
					for (MrmColumn mrmConstraintColumn : mrmUniqueKey.getColumns(mrmTable, false)) {
						org.omg.cwm.resource.relational.Column constraintColumn = columnMapping.get(mrmConstraintColumn.getRowid());
						uniqueConstraint.getFeature().add(constraintColumn);
					}
					table.getOwnedElement().add(uniqueConstraint);
					keyConstraintMap.put(uniqueConstraint.refMofId(), mrmUniqueKey);
				}
				for (MrmIndex mrmIndex : (List<MrmIndex>) mrmTable.getIndexes()) {
					// System indexes are skipped; the rest are linked to the table through the
					// spanned class and to their columns through setIndex.
					if (!mrmIndex.isSystem()) {
						SqlindexClass sqlIndex = relPackage.getSqlindex();
						Sqlindex index = sqlIndex.createSqlindex();
						index.setName(mrmIndex.getName());
						index.setUnique(mrmIndex.isUnique());
						index.setSpannedClass(table);
						for (MrmColumn mrmColumn : mrmIndex.getColumns(mrmTable, false)) {
							SqlindexColumn indexColumn = relPackage.getSqlindexColumn().createSqlindexColumn();
							indexColumn.setFeature(columnMapping.get(mrmColumn.getRowid()));
							indexColumn.setIndex(index);
						}
						// The index is owned by the schema rather than the table, matching where
						// extPckgToRepository looks for indexes.
						schema.getOwnedElement().add(index);
					}
				}				
				schema.getOwnedElement().add(table);
				// The table is added to the schema only after its columns, keys and indexes are in
				// place, and is mapped under the caller's ID.
				tableMapping.put(tableID, table);
			}
		}
		// Foreign keys need a second loop because a parent table may appear later in tableIDs than
		// the child that refers to it.
		for (String tableID : tableIDs) {
			MrmTable constraintMrmTable = mrmRepository.findTableById(tableID);
			if (constraintMrmTable != null) {
				for (MrmForeignKey mrmForeignKey : mrmRepository.findUserForeignKeyByTableId(tableID)) {
					// Only keys whose parent table is also being exported are written, so every
					// referenced table exists in the package.
					if (tableIDs.contains(mrmForeignKey.getParentTableRowId())) {
						MrmTable parentMrmTable = mrmRepository.findTableById(mrmForeignKey.getParentTableRowId());
						ForeignKeyClass foreignKeyClass = relPackage.getForeignKey();
						org.omg.cwm.resource.relational.ForeignKey foreignkey = foreignKeyClass.createForeignKey();
						foreignkey.setName(mrmForeignKey.getName());
						// A true cascade indicator gives IMPORTED_KEY_CASCADE; anything else gives
						// IMPORTED_KEY_NO_ACTION, and update follows the same rule.
						foreignkey.setDeleteRule(BooleanUtil.isTrue(mrmForeignKey.getKeyConstraint().getCascadeDeleteIndicator()) ? ReferentialRuleTypeEnum.IMPORTED_KEY_CASCADE : ReferentialRuleTypeEnum.IMPORTED_KEY_NO_ACTION);
						foreignkey.setUpdateRule(BooleanUtil.isTrue(mrmForeignKey.getKeyConstraint().getCascadeUpdateIndicator()) ? ReferentialRuleTypeEnum.IMPORTED_KEY_CASCADE : ReferentialRuleTypeEnum.IMPORTED_KEY_NO_ACTION);
						org.omg.cwm.resource.relational.Table constraintTable = tableMapping.get(tableID);
						org.omg.cwm.resource.relational.Table parentTable = tableMapping.get(parentMrmTable.getRowid());
						// The parent's constraints are scanned for the first one whose columns
						// match the key's parent-side columns in the same order; if none match,
						// the unique key is left unset.
						for (Object element : parentTable.getOwnedElement()) {
							if (!(element instanceof UniqueConstraint)) {
								continue;
							}
							UniqueConstraint uniqueConstraint = (UniqueConstraint) element;
							List<MrmColumn> mrmConstraintColumnList = mrmForeignKey.getColumns(parentMrmTable, true);
							MrmKeyConstraint mrmKeyConstraint = keyConstraintMap.get(uniqueConstraint.refMofId());
							List<MrmColumn> constraintColumnList = mrmKeyConstraint.getColumns(parentMrmTable, false);
							if (compareColumnsLists(constraintColumnList, mrmConstraintColumnList)) {
								foreignkey.setUniqueKey(uniqueConstraint);
								break;
							}
						}
						// The constrained side uses the child table's columns, resolved through
						// columnMapping to the CWM columns created earlier.
						for (MrmColumn mrmColumn : mrmForeignKey.getColumns(constraintMrmTable, false)) {
							foreignkey.getFeature().add(columnMapping.get(mrmColumn.getRowid()));
						}
						constraintTable.getOwnedElement().add(foreignkey);
					}
				}
			}
		}
	}

	/**
	 * Compare two columns lists for equality.
	 * 
	 * @param l1
	 * @param l2
	 * @return
	 */
	private static boolean compareColumnsLists(List<MrmColumn> l1, List<MrmColumn> l2) {
		// Lists match only if the sizes are equal and each position holds the same rowid: [A,B]
		// against [A,B] is true, [A,B] against [B,A] is false, and two empty lists are true.
		boolean equal = l1.size() == l2.size();
		for (Iterator<MrmColumn> i1 = l1.iterator(), i2 = l2.iterator(); equal && i1.hasNext() && i2.hasNext();) {
			MrmColumn c1 = i1.next();
			MrmColumn c2 = i2.next();
			equal = c1.getRowid().equals(c2.getRowid());
		}
		return equal;
	}
	
	/**
	 * Return SqlsimpleType by name.
	 * 
	 * @param relPackage
	 * @param typeName
	 * @return
	 */
	private static SqlsimpleType findTypeByName(RelationalPackage relPackage, String typeName) {
		// Scans every simple type in the extent with a case-sensitive name comparison and returns
		// the first match, or null when none has that name.
		for (Iterator typeIt = relPackage.getSqlsimpleType().refAllOfClass().iterator(); typeIt.hasNext();) {
			SqlsimpleType sqlSimpleType = (SqlsimpleType) typeIt.next();
			if (sqlSimpleType.getName().equals(typeName)) {
				return sqlSimpleType;
			}
		}
		return null;
	}
	
	/**
	 * Define Oracle data types.
	 * 
	 * @param relPackage
	 */
	private static void defineOracleSqlTypes(RelationalPackage relPackage) {
		// Creates ten named types, each with its type number; VARCHAR and VARCHAR2 share the
		// number 12. The objects are not kept in variables beyond this method, because
		// findTypeByName finds them through the extent.
		SqlsimpleType numericType = relPackage.getSqlsimpleType().createSqlsimpleType();
		numericType.setName("NUMBER");
		numericType.setTypeNumber(2);
		SqlsimpleType floatType = relPackage.getSqlsimpleType().createSqlsimpleType();
		floatType.setName("FLOAT");
		floatType.setTypeNumber(6);
		SqlsimpleType intType = relPackage.getSqlsimpleType().createSqlsimpleType();
		intType.setName("INT");
		intType.setTypeNumber(4);
		SqlsimpleType charType = relPackage.getSqlsimpleType().createSqlsimpleType();
		charType.setName("CHAR");
		charType.setTypeNumber(1);
		SqlsimpleType ncharType = relPackage.getSqlsimpleType().createSqlsimpleType();
		ncharType.setName("NCHAR");
		ncharType.setTypeNumber(-15);
		SqlsimpleType varcharType = relPackage.getSqlsimpleType().createSqlsimpleType();
		varcharType.setName("VARCHAR");
		varcharType.setTypeNumber(12);
		SqlsimpleType varchar2Type = relPackage.getSqlsimpleType().createSqlsimpleType();
		varchar2Type.setName("VARCHAR2");
		varchar2Type.setTypeNumber(12);
		SqlsimpleType dateType = relPackage.getSqlsimpleType().createSqlsimpleType();
		dateType.setName("DATE");
		dateType.setTypeNumber(91);
		SqlsimpleType clobType = relPackage.getSqlsimpleType().createSqlsimpleType();
		clobType.setName("CLOB");
		clobType.setTypeNumber(2005);
		SqlsimpleType blobType = relPackage.getSqlsimpleType().createSqlsimpleType();
		blobType.setName("BLOB");
		blobType.setTypeNumber(2004);
	}

}
