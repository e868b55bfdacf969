/*
 * Wraps one batch job-control row as a repository object and attaches the metric rows that share
 * its row id. The static loaders query job-control rows, fill the metric type and database object
 * type caches, then fold the rows into items: the first row for each trimmed row id builds a
 * ReposJobItem, and later rows with that id only add a ReposJobMetric. Instance methods read
 * through to the wrapped row, persist it through a DataAccessManager, and reload it with refresh.
 * They also resolve the owning table's reject table to count or page its rows.
 * markAsIncomplete(ConnectionData) refreshes the row, changes its status, commits it and removes
 * its locks in one transaction.
 */
package com.torsanor.cmx.server.datalayer.repository.batch;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.ConvertableDataObject;
import com.torsanor.cmx.server.datalayer.Paging;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteria;
import com.torsanor.cmx.server.datalayer.access.ReposJobControlBulkDelete;
import com.torsanor.cmx.server.datalayer.access.ReposJobControlDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposJobControlMetricDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.QueryCriteriaByDate;
import com.torsanor.cmx.server.datalayer.access.queries.batch.QueryCriteriaJobItem;
import com.torsanor.cmx.server.datalayer.access.queries.batch.QueryCriteriaTableObject;
import com.torsanor.cmx.server.datalayer.access.queries.data.QueryCriteriaRejectTable;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposObject;
import com.torsanor.cmx.server.datalayer.repository.ReposObjectControlAdapter;
import com.torsanor.cmx.server.datalayer.repository.ReposUtil;
import com.torsanor.cmx.server.datalayer.repository.object.ReposDatabaseObjectType;
import com.torsanor.cmx.server.datalayer.repository.object.ReposTableObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.util.collection.OrderedHashMap;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Category;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ReposJobItem extends ReposObjectControlAdapter implements ReposObject, Serializable, ConvertableDataObject {

	/**
	 * Backing row for every getter and for commit and delete; refresh swaps in the first reloaded
	 * row.
	 */
	private ReposJobControlDataObject jobItemDataObject;
	/**
	 * ReposJobMetric entries built from rows that carry a metric type code; getMetrics hands out
	 * copies, and refresh rebuilds the list from scratch.
	 */
	private List jobItemMetrics = new LinkedList();
	/**
	 * Resolved once in the constructor from the database object type cache; refresh does not
	 * update it, even if the reloaded row's type codes differ.
	 */
	private ReposDatabaseObjectType jobTableObjectType = null;
	
	private static Category log = Category.getInstance(ReposJobItem.class);

	public ReposJobItem() {
	}

	public ReposJobItem(ReposJobControlDataObject historyItemDataObject) {
		jobItemDataObject = historyItemDataObject;
		// Looks the type up with the concatenated codes and no connection, which is why
		// getJobItems loads the database object types before it builds any item.
		jobTableObjectType = (ReposDatabaseObjectType)ReposDatabaseObjectType.getDatabaseObjectTypes().get(getDatabaseObjectTypeId());

		// Each job-control row is cast to the metric subtype. A row with a metric type code is
		// both the item and its first metric; a row without one yields an item with no metrics.
		if (((ReposJobControlMetricDataObject)jobItemDataObject).getJobMetricTypeCode() != null) {
			addJobItemMetric((ReposJobControlMetricDataObject)jobItemDataObject);
		}
	}

	/**
	 * @see ReposObject#getPrimaryKey()
	 */
	public String getPrimaryKey() {
		// equals, refresh's query and the lock cleanup all use this trimmed form, while the
		// reject-table queries pass the untrimmed key.
		return jobItemDataObject.getPrimaryKey().trim();
	}

	/**
	 * @see ReposObject#commit(ConnectionData)
	 */
	public void commit(ConnectionData connectionData) throws ReposException {

		log.debug("Committing job item");
		try {
			DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
			dataAccessManager.commit(jobItemDataObject);
		} catch (DataAccessException e) {
			throw new ReposException(e, "Unable to commit job item due to data access error", log);
		}
	}

	/**
	 * @see ReposObject#delete(ConnectionData)
	 */
	public void delete(ConnectionData connectionData) throws ReposException {

		try {
			DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
			// The row is flagged first and then passed to the same DataAccessManager commit path
			// that commit() uses.
			jobItemDataObject.markAsDeleted();
			dataAccessManager.commit(jobItemDataObject);
		} catch (DataAccessException e) {
			throw new ReposException(e, "Couldn't delete job item due to data access error", log);
		}
	}

	/**
	 * @see ReposObject#duplicate()
	 */
	public ReposObject duplicate() {
		// Builds a fresh item from a duplicated row, so the copy re-derives its table object type
		// and at most one metric from that row instead of copying this item's metric list.
		return new ReposJobItem((ReposJobControlDataObject)jobItemDataObject.duplicate());
	}

	/**
	 * @see ReposObject#toXml(Document)
	 */
	public Element toXml(Document targetDocument) {
		return null;
	}

	/**
	 * @see ReposObject#fromXml(Element)
	 */
	public void fromXml(Element xmlElement) {
	}

	private void addJobItemMetric(ReposJobControlMetricDataObject jobItemMetricDataObject) {
		jobItemMetrics.add(new ReposJobMetric(jobItemMetricDataObject));
	}

	/**
	 * Equality rests only on the trimmed primary key, so two items wrapping different snapshots of
	 * the same row compare equal.
	 */
	public boolean equals(Object obj) {

		if (obj instanceof ReposJobItem) {
			return ((ReposJobItem)obj).getPrimaryKey().equals(getPrimaryKey());
		}

		return false;
	}

	/**
	 * @return List with elements of type ReposJobMetric
	 */
	public List getMetrics() {
		// Returns a new list on each call, so callers can modify it without changing this item's
		// metrics; the ReposJobMetric elements themselves are shared.
		return new LinkedList(jobItemMetrics);
	}

	/**
	 * @return String
	 */
	public String getSystemName() {
		return jobItemDataObject.getSystemName();
	}

	/**
	 * @return Integer
	 */
	public Integer getReturnCode() {
		return jobItemDataObject.getReturnCode();
	}

	public String getOwningTableDisplayName() {
		return jobItemDataObject.getOwningTableDisplayName();
	}

	public String getOwningTableRowId() {
		return jobItemDataObject.getOwningTableRowId();
	}

	public String getStatusMessage() {
		return jobItemDataObject.getStatusMessage();
	}

	public String getObjectDescription() {
		return jobItemDataObject.getObjectDescription();
	}

	public Date getStartRunDateTime() {
		return jobItemDataObject.getStartRunDateTime();
	}

	public Date getEndRunDateTime() {
		return jobItemDataObject.getEndRunDateTime();
	}

	public JobRunStatus getRunStatus() {
		return JobRunStatus.mapFromStatusId(jobItemDataObject.getRunStatus());
	}

	/**
	 * Changes only the in-memory row; nothing is written until commit.
	 */
	public void markAsIncomplete() {
		jobItemDataObject.setRunStatus(new Integer(JobRunStatus.INCOMPLETE.getId()));
		jobItemDataObject.setStatusMessage("Incomplete");
	}

	public void markAsIncomplete(ConnectionData connectionData) throws ReposException {
		// Returns without doing anything unless the status is PROCESSING, so items that already
		// finished or were already marked are left alone.
		if (!getRunStatus().equals(JobRunStatus.PROCESSING)) {
			return;
		}

		try {
			((ConnectionDataDetails)connectionData).startSingleTransaction();
			try {
				// Reloading first means the commit writes the current row with the new status
				// rather than stale fields.
				refresh(connectionData);
				markAsIncomplete();
				commit(connectionData);

				Connection connection = ((ConnectionDataDetails)connectionData).getDatabaseConnection();
				// Removes lock rows of job type 'B' whose lock group equals this item's trimmed
				// primary key, in the same transaction as the status commit.
				String sql = "DELETE FROM C_REPOS_APPLIED_LOCK WHERE (C_REPOS_APPLIED_LOCK.JOB_TYPE_STR = 'B') AND (C_REPOS_APPLIED_LOCK.LOCK_GROUP_STR = ?)";
				PreparedStatement statement = connection.prepareStatement(sql);
				try {
					statement.setString(1, getPrimaryKey());
					log.debug("Cleaning locks sql: " + statement + " parameter: " + getPrimaryKey());
					statement.executeUpdate();
				} finally {
					// Closed in finally, so the statement is released even when executeUpdate
					// fails.
					statement.close();
				}
			} catch (SQLException exc) {
				throw new ReposException(exc, "Unable to mark as incomplete due to sql error.", log);
			} finally {
				((ConnectionDataDetails)connectionData).endSingleTransaction();
			}

		} catch (DataAccessException e) {
			throw new ReposException(e, "Unable to mark as incomplete due to data access error.", log);
		}
	}

	public String getDatabaseObjectTypeId() {
		// Concatenates the trimmed object type code and function type code; for example, codes 'T
		// ' and 'L' give 'TL'. This is the key into the database object type cache.
		return jobItemDataObject.getObjectTypeCode().trim() + jobItemDataObject.getObjectFunctionTypeCode().trim();
	}

	public ReposDatabaseObjectType getTableObjectType() {
		return jobTableObjectType;
	}

	public String getTableObjectRowId() {
		// A null row id is passed through, so createJobItemMapKeyedByTableObject groups items
		// without a table object under a null key.
		if (jobItemDataObject.getTableObjectRowId() == null) {
			return null;
		}
		return jobItemDataObject.getTableObjectRowId().trim();
	}

	public void generateStandInTableObjectRowId() {
		// Only fills an empty row id, building it from a fixed prefix plus the type id; the change
		// is made to the in-memory row only.
		if (getTableObjectRowId() == null) {
			jobItemDataObject.setTableObjectRowId("STAND-IN-ROWID" + getDatabaseObjectTypeId());
		}
	}

	public String getTypeId() {

		// Computes the same value as getDatabaseObjectTypeId.
		return jobItemDataObject.getObjectTypeCode().trim() + jobItemDataObject.getObjectFunctionTypeCode().trim();
	}

	public int getNumberOfRejectRecords(ConnectionData connectionData) throws ReposException {

		log.debug("Determining number of reject records for job item from " + getObjectDescription());
		try {
			DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
			String rejectTableName = getRejectTableName(connectionData);
			// A missing owning table or a reject table that does not exist counts as zero rows
			// instead of raising an error.
			if (rejectTableName == null) {
				return 0;
			}

			// Counts the reject rows tied to this job item's untrimmed primary key.
			int numOfRejectRecords = dataAccessManager.getRowCount(DataObjectType.OBJECT,
				new QueryCriteriaRejectTable(rejectTableName, jobItemDataObject.getPrimaryKey()));
			log.debug("Number of reject records: " + numOfRejectRecords);
			return numOfRejectRecords;
		} catch (DataAccessException e) {
			throw new ReposException(e, "Unable to get the number of reject records for job item", log);
		}
	}

	public ReposTableObject identifyTableObject(List tableObjects) {
		return identifyTableObject(ReposUtil.convertReposObjectListToMap(tableObjects));
	}

	public ReposTableObject identifyTableObject(Map tableObjects) {
		// The row id must be non-null because it is trimmed before the lookup; an unmatched id
		// produces a new ReposTableObject built from this item rather than null.
		ReposTableObject tableObject = (ReposTableObject)tableObjects.get(jobItemDataObject.getTableObjectRowId().trim());
		if (tableObject == null) {
			return new ReposTableObject(this);
		} else {
			return tableObject;
		}
	}

	public List getRejectRecords(ConnectionData connectionData, Paging paging) throws ReposException {

		log.debug("Getting reject records for job item from " + getObjectDescription());
		try {
			DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
			String rejectTableName = getRejectTableName(connectionData);
			if (rejectTableName == null) {
				// Unlike getNumberOfRejectRecords, a missing reject table is an error here.
				throw new ReposException("There is no reject table for the job item for staging table \"" + getOwningTableDisplayName() + "\".", log);
			}
			QueryCriteriaRejectTable queryReject = new QueryCriteriaRejectTable(rejectTableName, jobItemDataObject.getPrimaryKey());

			// With null paging, every matching reject row is loaded.
			if (paging != null) {
				paging.setRangeInQueryCriteria(queryReject);
			}

			List rejectRecords = dataAccessManager.loadDataObjects(DataObjectType.OBJECT,
				queryReject);
			return rejectRecords;
		} catch (DataAccessException e) {
			throw new ReposException(e, "Unable to getting the reject records for job item", log);
		}
	}

	public void refresh(ConnectionData connectionData) throws ReposException {

		log.debug("Refreshing job item information");
		try {
			DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
			// The query must return at least one row: get(0) on an empty list throws
			// IndexOutOfBoundsException. The first row becomes the backing row.
			List jobItemData = dataAccessManager.loadDataObjects(DataObjectType.JOB_CONTROL, new QueryCriteriaJobItem(getPrimaryKey()));
			jobItemDataObject = (ReposJobControlDataObject)jobItemData.get(0);

			Iterator jobItemDataIterator = jobItemData.iterator();
			// The old metrics are discarded before the loop, so the list reflects only the
			// reloaded rows that carry a metric type code.
			this.jobItemMetrics = new LinkedList();
			while (jobItemDataIterator.hasNext()) {
				ReposJobControlMetricDataObject metricDataObject = (ReposJobControlMetricDataObject)jobItemDataIterator.next();
				if (metricDataObject.getJobMetricTypeCode() != null) {
					addJobItemMetric(metricDataObject);
				}
			}
		} catch (DataAccessException e) {
			throw new ReposException(e, "Unable to refresh job item due to data access error", log);
		}
	}

	public String getRejectTableName(ConnectionData connectionData) throws ReposException {

		String ownerTableId = null;
		// For function type code 'L', the owner id comes from the table object's parameter, taken
		// up to the first comma; for example, parameter 'R1,R2' yields 'R1'. Without a comma,
		// substring throws.
		if (jobItemDataObject.getObjectFunctionTypeCode().equals("L")) {
			String parameter = ReposTableObject.getPublicTableObject(connectionData, jobItemDataObject.getTableObjectRowId()).getParameter();
			ownerTableId = parameter.substring(0, parameter.indexOf(','));
		} else {
			ownerTableId = jobItemDataObject.getOwningTableRowId();
		}

		ReposTable owningTable = ReposTable.getTableByRowId(connectionData, ownerTableId);
		String rejectTableName = null;
		if (owningTable != null) {
			// The reject name is the owning table's physical name plus the reject suffix. It is
			// kept only if a table with that physical name exists, and a missing owner or reject
			// table gives null.
			rejectTableName = owningTable.getPhysicalName() + TableType.REJECT.getTableSuffix();
			if (!ReposTable.doesTableWithPhysicalNameExist(connectionData, rejectTableName)) {
				rejectTableName = null;
			}
		}

		return rejectTableName;
	}

	private static List getJobItems(ConnectionData connectionData, QueryCriteria queryCriteria) throws ReposException {

		log.debug("Getting job item information");
		try {

			DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
			// Rows are grouped below by row id, so several rows may describe one job item with
			// different metrics.
			List metricTypes = dataAccessManager.loadDataObjects(DataObjectType.JOB_CONTROL, queryCriteria);

			// this ensures type descriptions are loaded into cache
			ReposJobMetricType.getMetricTypes(connectionData);
			// Both caches must be loaded here because the ReposJobItem and ReposJobMetric
			// constructors read them without a connection.
			ReposDatabaseObjectType.getDatabaseObjectTypes(connectionData);

			Map historyItems = new OrderedHashMap();
			Iterator jobItemIterator = metricTypes.iterator();
			while (jobItemIterator.hasNext()) {
				ReposJobControlDataObject jobItemDataObject = (ReposJobControlDataObject)jobItemIterator.next();
				// The first row for a trimmed row id creates the item; later rows only add a
				// metric, without the constructor's null check on the type code. For example, rows
				// (r1,m1), (r1,m2) and (r2, no metric) give two items: r1 with m1 and m2, and r2
				// with none.
				ReposJobItem jobItem = (ReposJobItem)historyItems.get(jobItemDataObject.getRowId().trim());
				if (jobItem == null) {
					historyItems.put(jobItemDataObject.getRowId().trim(), new ReposJobItem(jobItemDataObject));
				} else {
					jobItem.addJobItemMetric((ReposJobControlMetricDataObject)jobItemDataObject);
				}
			}

			return new LinkedList(historyItems.values());
		} catch (DataAccessException e) {
			throw new ReposException(e, "Couldn't load the job item information due to data access error.", log);
		}
	}

	public static List getJobItems(ConnectionData connectionData) throws ReposException {

		QueryCriteriaTableObject tableObjectQuery = new QueryCriteriaTableObject();
		// Asks for rows sorted by job metric, which sets the order in which metrics are appended
		// within each item.
		tableObjectQuery.sortJobMetrics();
		return getJobItems(connectionData, tableObjectQuery);
	}

	public static List getJobItemsForTableObject(ConnectionData connectionData, ReposTableObject tableObject) throws ReposException {

		// Same loading path, restricted to rows for the given table object's primary key.
		QueryCriteriaTableObject tableObjectQuery = new QueryCriteriaTableObject(tableObject.getPrimaryKey());
		tableObjectQuery.sortJobMetrics();
		return getJobItems(connectionData, tableObjectQuery);
	}

	public static int numOfJobItems(ConnectionData connectionData) throws ReposException {

		log.debug("Getting job item count");
		try {
			DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
			return dataAccessManager.getRowCount(DataObjectType.JOB_CONTROL, 1);
		} catch (DataAccessException e) {
			throw new ReposException(e, "Couldn't get the job item count due to data access error.", log);
		}
	}

	public static void deleteJobItems(ConnectionData connectionData, Date dateOfJobItems) throws ReposException {

		try {
			DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
			ReposJobControlBulkDelete bulkDelete = (ReposJobControlBulkDelete)dataAccessManager.createDataObjectBulkDelete(
				DataObjectType.JOB_CONTROL, new QueryCriteriaByDate("START_RUN_DATE", dateOfJobItems));
			dataAccessManager.commitBulkProcess(bulkDelete);
		} catch (DataAccessException e) {
			throw new ReposException(e, "Couldn't delete job items on the date " + dateOfJobItems, log);
		}
	}

	public static void deleteJobItems(ConnectionData connectionData, ReposTableObject tableObject) throws ReposException {

		try {
			DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
			ReposJobControlBulkDelete bulkDelete = (ReposJobControlBulkDelete)dataAccessManager.createDataObjectBulkDelete(
				DataObjectType.JOB_CONTROL, new QueryCriteriaTableObject(tableObject.getPrimaryKey()));
			dataAccessManager.commitBulkProcess(bulkDelete);
		} catch (DataAccessException e) {
			throw new ReposException(e, "Couldn't delete job items for " + tableObject.getPrimaryKey(), log);
		}
	}

	/**
	 * @param jobItems List containing job items of type ReposJobItem
	 * @return Map containing elements of type List. Each of the List elements contain
	 * against the key, which is the table object id with which the job item is associated.
	 * The content of the List elements is the job items associated with the key table object id.
	 */
	public static Map createJobItemMapKeyedByTableObject(List jobItems) {
		// HashMap accepts the null key, so items without a table object row id share one list
		// under null, and each list keeps input order. For example, items A(r1), B(r2), C(r1) give
		// r1 to [A, C] and r2 to [B].
		Map jobItemsMap = new HashMap();
		List jobItemsList;

		Iterator jobItemsIterator = jobItems.iterator();
		while (jobItemsIterator.hasNext()) {
			ReposJobItem jobItem = (ReposJobItem)jobItemsIterator.next();
			jobItemsList = (List)jobItemsMap.get(jobItem.getTableObjectRowId());
			if (jobItemsList == null) {
				jobItemsList = new LinkedList();
				jobItemsMap.put(jobItem.getTableObjectRowId(), jobItemsList);
			}
			jobItemsList.add(jobItem);
		}

		return jobItemsMap;
	}
}
