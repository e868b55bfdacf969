package com.torsanor.cmx.server.datalayer.access;

import java.io.Serializable;

/**
 * The DataObject interface represents a single row of data in the data store.
 * The interface is implemented by a large set of concrete classes representing
 * the data in individual tables. Think of it as a simple record in the data store.
 * Requirements to the DataObject implementations : <ul>
 *   <li> They should be derived from {@link DataObjectAdapter}
 *   <li> They must provide constructors supporting all data attributes.
 *        Constructors for a subset of these attributed can be simulated using
 *        setXXX data methods.
 *   <li> They must provide getPrimaryKey and getFullPrimaryKey methods allowing
 *        to fetch the primary key of a data object
 *   <li> They must be able to return a correct instance using the duplicate method
 *        (override method duplicate(Object))
 *   <li> They must be able to gracefully handle 'null' values like the method
 *        setToInitialValues()
 *   </ul>
 * <b>
 * The primary key used on the DataObject implementation is expected to be the
 * following (order is significant) : <ul>
 *   <li> The field designated as the row ID field in the mapping file
 *   <li> Any fields that are additional fields in the data relation table defining
 *        the type cast table structure
 *   <li> Any fields that are additional fields to the current table in the type
 *        cast table structure
 *   </b>
 * <p>
 * This interface is used for all dataObjects. In order to provide some management
 * on the status of a row (typically in/out of the database) this interface class
 * works with five logical data statuses. Each status is qualified by three
 * Boolean values giving access to a hasValue, no value or doubtValue. This will
 * help handling when attributes are not available :<ul>
 *  <li>NEW Row = {true|false}, NULL = false, CHANGED = false
 *  <li>NDX Row = {false}, NULL = true, CHANGED = false
 *  <li>CHG Row = {true|false}, NULL = false, CHANGED = true
 *  <li>OLD Row = {true}, NULL = false, CHANGED = false
 *  <li>DEL Row = {true}, NULL = ?, CHANGED = ?
 *  </ul>
 */
public interface DataObject extends Cloneable, Serializable{

	/**
	 * Method used to return the dataObjectType corresponding to the data object
	 * @return DataObjectType object
	 */
	DataObjectType getDataObjectType();
	
	/**
	 * Method used in order to mark a data object to be deleted from the persistent
	 * storage.
	 */
	void markAsDeleted();
	
	/**
	 * Method used to reset the deleted marking. It can only be used to UNDO a
	 * delete marking that was previously issued. Any changes to the data objects
	 * between the call to unmarkAsDeleted and the original markAsDeleted call
	 * will be persisted when the object is committed !!!
	 */
	void unmarkAsDeleted();
	
	/**
	 * Method to find out is the current datStatus is new
	 * @return    boolean - true if data object status is new, otherwise false
	 */
	boolean isNew();
	
	/**
	 * Method to find out if the last (expected) action has set the data object
	 * as new.
	 * BEWARE : this flag is reset whenever a method deleting this object gets
	 * called or if the status was 'original'
	 * @return true if the data object was marked as new before status was changed
	 */
	boolean wasNew();
	
	/**
	 * Method to find out is the data object is null
	 * @return    boolean - true if data object is null, otherwise false
	 */
	boolean isNull();
	
	/**
	 * Method to find out is the data object has changed
	 * @return    boolean - true if data object has changed, otherwise false
	 */
	boolean hasChanged();

	/**
	 * Method to force this data object to an inserted status
	 */
	void forceInsert();
	
	/**
	 * Method to force this data object to an updated status
	 */
	void forceUpdate();

	/**
	 * Method to force this data object to an existing status. This method can be
	 * used to set the current object between the 'inserted/updated' and the
	 * possible state 'loaded'.
	 */
	void forceExisting();

	/**
	 * Method to access the current dataStatus object. The current datastatus
	 * object is internal to the dataObject and should not manupulated directly.
	 * It contains a debug string with the tostring value of the dataobject as it
	 * was when the logical 'state' changed.
	 * @see DataStatus
	 * @return DataStatus object with the current status
	 */
	DataStatus getDataStatus();
	
	/**
	 * Method is used to get the primary key of the data object. If the object
	 * itself realizes the primary key of the record to which it belongs directly
	 * then the returned string can be identical to the full primary key. In
	 * other words, for a simple one table mapping, both getPrimaryKey and
	 * getFullPrimaryKey can/should return the same. In type cast situations the
	 * result might differ.
	 * <p>
	 * @return String with the primary key as is relevant for the object
	 */
	String getPrimaryKey();
	
	/**
	 * Method is used to get the full unique primary key of the data object. For
	 * simple data objects the result will be identical to that of getPrimaryKey()
	 * but for type cast relationships (and some one-to-many table definitions)
	 * the result will containt more information.
	 * @return String with the full 'dimensional' primary key for the object
	 */
	String getFullPrimaryKey();
	
	/**
	 * Method is used to duplicate the data object
	 * @return Object with the cloned/duplicated data object
	 */
	Object duplicate();

	/**
	 * Method used to create a new object as the duplicate of the current object.
	 * When this object is committed, the data object will not be persisted but
	 * instead inserted as a new instance.
	 * Proper implementation of this method requires that potential identifiers
	 * are set to 'null' or some acceptable null value and a new key generates on insert.
	 * @return The duplicate as type object.
	 */
	Object duplicateAsNew();

	/**
	 * Method used to set all data values to there initial values which typically
	 * depends on the underlying storage control. For elements set to 'null' this
	 * might return (false, 0.0, 'minimumDate'), for col marked null it will
	 * 'null'.
	 */
	void setToInitialValues();
}
