/*
 * Keeps a process-wide cache of batch metric types, each wrapping one metric type row, keyed by
 * trimmed row id and guarded by a static ReentrantReadWriteLock. loadMetricTypes queries the rows
 * in sequence order and replaces the map while holding the write lock.
 * getMetricTypes(ConnectionData) loads the map on first use or after markMetricTypesForReload has
 * cleared it. The no-argument getter only reads and throws if nothing is loaded. Instances are
 * read-only: commit and delete throw UnsupportedOperationException.
 */
package com.torsanor.cmx.server.datalayer.repository.batch;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConvertableDataObject;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposJobMetricTypeDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.QueryCriteriaOrderBySequence;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposObject;
import com.torsanor.cmx.server.datalayer.repository.ReposObjectControlAdapter;
import com.torsanor.util.collection.OrderedHashMap;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.log4j.Category;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A read-only, cacheable and convertible (XML) repository object that represents
 * a batch metric type (see ReposJobMetric for a description of
 * batch metrics). Batch metric types describe the batch metrics (what they are,
 * what to assign them against,...).
 */
public class ReposJobMetricType extends ReposObjectControlAdapter implements ReposObject, Serializable, ConvertableDataObject {

	private ReposJobMetricTypeDataObject metricTypeDataObject;

	private static Category log = Category.getInstance(ReposJobMetricType.class);

	/**
	 * Null means not yet loaded or marked for reload. The getters return this same map instance
	 * rather than a copy, so anyone holding an old map keeps it after a reload.
	 */
	private static Map metricTypes = null;
	/**
	 * Readers share the read lock, while loading and clearing take the write lock and so exclude
	 * readers and each other.
	 */
	private static ReadWriteLock metricTypesLock = new ReentrantReadWriteLock();

	public ReposJobMetricType() {
	}

	public ReposJobMetricType(ReposJobMetricTypeDataObject metricTypeDataObject) {
		this.metricTypeDataObject = metricTypeDataObject;
	}

	/**
	 * Aquires a non-exclusive read lock on the metric types cache.
	 * @return Lock
	 * @throws InterruptedException
	 */
	private static Lock aquireMetricTypesReadLock() throws InterruptedException {

		Lock sync = metricTypesLock.readLock();
		sync.lock();
		return sync;
	}

	/**
	 * Aquires an exclusive write lock on the metric types cache.
	 * @return Lock
	 * @throws InterruptedException
	 */
	private static Lock aquireMetricsTypesWriteLock() throws InterruptedException {

		Lock sync = metricTypesLock.writeLock();
		sync.lock();
		return sync;
	}

	/**
	 * @see ReposObject#getPrimaryKey()
	 */
	public String getPrimaryKey() {

		// The trimmed key matches the trimmed row ids used as cache keys.
		return metricTypeDataObject.getPrimaryKey().trim();
	}

	/**
	 * @see ReposObject#commit(ConnectionData)
	 */
	public void commit(ConnectionData connectionData) throws ReposException {

		throw new UnsupportedOperationException("This object cannot be committed.");
	}

	/**
	 * @see ReposObject#delete(ConnectionData)
	 */
	public void delete(ConnectionData connectionData) throws ReposException {

		throw new UnsupportedOperationException("This object cannot be deleted.");
	}

	/**
	 * @see ReposObject#duplicate()
	 */
	public ReposObject duplicate() {

		return new ReposJobMetricType((ReposJobMetricTypeDataObject)metricTypeDataObject.duplicate());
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

	/**
	 * @return String
	 */
	public String getMetricTypeDescription() {
		
		return metricTypeDataObject.getDescription();
	}

	/**
	 * @param connectionData ConnectionData
	 * @return Map containing elements of type ReposJobMetricType keyed by
	 * the row id of the metric type
	 * @throws ReposException
	 */
	public static Map getMetricTypes(ConnectionData connectionData) throws ReposException {

		boolean needToLoadMetricTypes = false;

		try {
			Lock sync = aquireMetricTypesReadLock();
			try {
				// Only the null check happens under the read lock; the lock is released before
				// loading because ReentrantReadWriteLock cannot upgrade a held read lock to the
				// write lock.
				needToLoadMetricTypes = metricTypes == null;
			} finally {
				sync.unlock();
			}
		} catch (InterruptedException e) {
			throw new IllegalStateException("Couldn't get batch metric types due to read-write lock problem.");
		}

		if (needToLoadMetricTypes) {
			// Two threads can both see null and both load; each load replaces the map wholesale,
			// so the later one wins.
			loadMetricTypes(connectionData);
		}

		try {
			Lock sync = aquireMetricTypesReadLock();
			try {
				// Read again under a fresh read lock; it can be null if markMetricTypesForReload
				// ran after the load.
				return metricTypes;
			} finally {
				sync.unlock();
			}
		} catch (InterruptedException e) {
			throw new IllegalStateException("Couldn't get batch metric types due to read-write lock problem.");
		}		
	}
	
	public static Map getMetricTypes() {

		try {
			Lock sync = aquireMetricTypesReadLock();
			try {
				// Does no loading, so ReposJobMetric construction depends on an earlier call to
				// getMetricTypes(ConnectionData) or loadMetricTypes.
				if (metricTypes == null) {
					throw new IllegalStateException("There are no loaded metric types in the cache.");
				}
				return metricTypes;
			} finally {
				sync.unlock();
			}
		} catch (InterruptedException e) {
			throw new IllegalStateException("Couldn't get batch metric types due to read-write lock problem.");
		}		
	}

	public static void markMetricTypesForReload() {
		try {
			Lock sync = aquireMetricsTypesWriteLock();
			try {
				// Only clears the reference: the next getMetricTypes(ConnectionData) reloads,
				// while getMetricTypes() throws IllegalStateException until then.
				metricTypes = null;
			} finally {
				sync.unlock();
			}
		} catch (InterruptedException e) {
			throw new IllegalStateException("Couldn't mark types for reload due to read-write lock problem.");
		}
	}
	
	/**
	 * Loads the batch metric types into the cache.
	 * @throws ReposException
	 */
	public static void loadMetricTypes(ConnectionData connectionData) throws ReposException {

		log.debug("Getting batch metric type information");

		try {
			Lock sync = aquireMetricsTypesWriteLock();
			try {
				DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
				// The local list shadows the static field, hence the qualified name below. The
				// query runs before the field is replaced, so a DataAccessException leaves the
				// previous cache in place.
				List metricTypes = dataAccessManager.loadDataObjects(DataObjectType.JOB_METRIC_TYPE, new QueryCriteriaOrderBySequence());
		
				ReposJobMetricType.metricTypes = new OrderedHashMap();
				Iterator metricTypesIterator = metricTypes.iterator();
				while (metricTypesIterator.hasNext()) {
					ReposJobMetricTypeDataObject JobMetricTypeDataObject = (ReposJobMetricTypeDataObject)metricTypesIterator.next();
					// A later row with the same trimmed id overwrites an earlier one.
					ReposJobMetricType.metricTypes.put(JobMetricTypeDataObject.getRowId().trim(), new ReposJobMetricType(JobMetricTypeDataObject));
				}
			} catch (DataAccessException e) {
				throw new ReposException(e, "Couldn't load the batch metric type information due to data access error.", log);
			} finally {
				// Released in finally so that a failed load does not leave readers blocked.
				sync.unlock();
			}
		} catch (InterruptedException e) {
			throw new ReposException(e, "Couldn't load the batch metric type information due to read-write lock error.", log);
		}
	}
}
