package com.torsanor.cmx.server.datalayer.repository.batch;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConvertableDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposJobControlMetricDataObject;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposObject;
import com.torsanor.cmx.server.datalayer.repository.ReposObjectControlAdapter;

import java.io.Serializable;

import org.apache.log4j.Category;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A read-only, cacheable and convertible (XML) repository object that represents 
 * a batch job history metric. Metrics are values that measure certain features of 
 * the operation performed by the object, related to the batch history item.
 */
public class ReposJobMetric extends ReposObjectControlAdapter implements ReposObject, Serializable, ConvertableDataObject {

	/**
	 * Read-only: commit and delete always throw UnsupportedOperationException.
	 */
	private ReposJobControlMetricDataObject jobMetricDataObject;
	private ReposJobMetricType jobMetricType;
	
	private static Category log = Category.getInstance(ReposJobMetric.class);

	public ReposJobMetric() {
		jobMetricType=null;
	}

	public ReposJobMetric(ReposJobControlMetricDataObject jobMetricDataObject) {
		this.jobMetricDataObject = jobMetricDataObject;
		if(this.jobMetricDataObject.getJobMetricTypeCode()!=null) {
			// Requires the metric type cache to be loaded, since the no-argument getMetricTypes
			// throws IllegalStateException otherwise. The type stays null when the code is null or
			// not in the cache.
			jobMetricType = (ReposJobMetricType)ReposJobMetricType.getMetricTypes().get(this.jobMetricDataObject.getJobMetricTypeCode().trim());
		}
	}
	
	/**
	 * @see ReposObject#getPrimaryKey()
	 */
	public String getPrimaryKey() {

		return jobMetricDataObject.getPrimaryKey().trim();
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
		
		return new ReposJobMetric((ReposJobControlMetricDataObject)jobMetricDataObject.duplicate());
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
	 * @return ReposJobMetricType
	 */
	public ReposJobMetricType getMetricType() {
		return jobMetricType;
	}
	/**
	 * @return Integer
	 */
	public Integer getMetricValue() {
		return jobMetricDataObject.getMetricValue();
	}
}
