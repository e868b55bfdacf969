package com.torsanor.cmx.server.datalayer.repository.messaging;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConvertableDataObject;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposMessageQueueStatusDataObject;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposObject;
import com.torsanor.cmx.server.datalayer.repository.ReposObjectControlAdapter;

import java.io.Serializable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The repository message queue status object. The class is responsible for the interactions between the
 * repository data layer and the message queue status data object.
 */
public class ReposMessageQueueStatus extends ReposObjectControlAdapter implements ReposObject, Serializable, ConvertableDataObject {
    /**
     * Null after the no-argument constructor. Every accessor below reads it, so only instances
     * built from a data object can be read or committed.
     */
    private ReposMessageQueueStatusDataObject messageQueueStatusDataObject;

    /**
     * Creates a default message queue status object.
     */
    public ReposMessageQueueStatus() {
        // void method
    }


    /**
     * Creates a message queue status repository object from the input message queue status data object.
     *
     * @param messageQueueStatusDataObject The message queue status data object to create the repository object from.
     */
    public ReposMessageQueueStatus(ReposMessageQueueStatusDataObject messageQueueStatusDataObject) {
        // The data object is held by reference, not copied, so the setters below change the
        // caller's data object too.
        this.messageQueueStatusDataObject = messageQueueStatusDataObject;
    }


    /**
     * Gets the primary key for the message queue status object.
     *
     * @return The message queue status object primary key.
     */
    public String getPrimaryKey() {
        // Trimmed so that keys differing only in surrounding spaces compare equal in equals.
        return messageQueueStatusDataObject.getPrimaryKey().trim();
    }


    /**
     * Duplicates the message queue status object.
     *
     * @return A duplicated (at one level below the actual object) version of the message queue status object.
     */
    public ReposObject duplicate() {
        // The new wrapper holds the data object's duplicate rather than sharing this wrapper's
        // reference.
        return new ReposMessageQueueStatus((ReposMessageQueueStatusDataObject)messageQueueStatusDataObject.duplicate());
    }


    /**
     * Commits the saved message queue status data to the data store. The data is commited to the master databse.
     *
     * @param connectionData The ignored connection data; the master database connection is always used.
     *
     * @throws ReposException Thrown if any exception occurs when commiting the data. The input error trace is encapsulated by this exception.
     */
    public void commit(ConnectionData connectionData) throws ReposException {
        try {
            // The connection argument is ignored. The write always goes to the master database,
            // the same one getMessageQueueStatus reads from.
            DataAccessManager dataAccessManager = new DataAccessManager(ConnectionData.createMasterDatabaseConnection());
            dataAccessManager.commit(messageQueueStatusDataObject);
        }
        catch(DataAccessException deException) {
            // The cause is kept inside the ReposException, so callers only need to handle
            // ReposException.
            throw new ReposException(deException, "Failed to delete message queue status due to data access error");
        }
    }


    /**
     * Delete the message queue status object is not supported because the message queue information object cannot be deleted from the database.
     *
     * @param connectionData The ignored connection data object.
     *
     * @throws UnsupportedOperationException - Thrown if this method is ever called since it is not supported.
     */
    public void delete(ConnectionData connectionData) throws ReposException {
        // This is unchecked, so a caller that catches only the declared ReposException will not
        // intercept it.
        throw new UnsupportedOperationException("The message queue status information cannot be deleted!");
    }


    /**
     * This method is not implemented. It exists to satisfy the requirements of the convertable data object interface.
     *
     * @param targetDocument The ignored target document used to create objects.
     *
     * @return Always null.
     */
    public Element toXml(Document targetDocument) {
        // Callers going through ConvertableDataObject get null here and must handle it.
        return null;
    }


    /**
     * This method is not implemented. It exists to satisfy the requirements of the convertable data object interface.
     *
     * @param xmlElement The ignored XML element to build the object from.
     */
    public void fromXml(Element xmlElement) {
        // void method
    }


    /**
     * Determines if the input object is the same as this one. The equals uses the message queue status object primary
     * key to determine equality. The key is trimmed to compensate for spacing differences.
     *
     * @param obj The object to compare with.
     *
     * @return True/false depending on the equality of the objects with the two primary keys.
     *
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object obj) {
        // instanceof is false for null, so equals(null) returns false without reading any key.
        if(obj instanceof ReposMessageQueueStatus) {
            ReposMessageQueueStatus queueStatus = (ReposMessageQueueStatus)obj;

            // Both sides are trimmed, so keys "Q1 " and "Q1" are equal.
            return (queueStatus.getPrimaryKey().equals(getPrimaryKey()));
        }

        return false;
    }


    /**
     * Determines if data changes monitoring is enabled for the message queue status object.
     *
     * @return True if data changes monitoring is enabled, otherwise false.
     */
    public boolean isDataChangesMonitoringEnabled() {
        // Only the value 1 reads as enabled; 0 or any other number reads as disabled. A null
        // indicator throws NullPointerException on intValue.
        return (messageQueueStatusDataObject.getDataChangesMonitorIndicator().intValue() == 1);
    }


    /**
     * Sets if data changes monitoring monitoring is enabled or disabled.
     *
     * @param enabled True to enable monitoring, otherwise false to disable it.
     */
    public void enableDataChangesMonitoringEnabled(boolean enabled) {
        // Only 1 or 0 is ever written from here.
        messageQueueStatusDataObject.setDataChangesMonitorIndicator((enabled) ? new Integer(1) : new Integer(0));
    }


    /**
     * Gets the message receive timeout.
     *
     * @return The message receive timeout.
     */
    public int getMessageReceiveTimeout() {
        return messageQueueStatusDataObject.getMessageReceiveTimeout();
    }


    /**
     * Sets the message receive timeout.
     *
     * @param receiveTimeout The message receive timeout.
     */
    public void setMessageReceiveTimeout(int receiveTimeout) {
        messageQueueStatusDataObject.setMessageReceiveTimeout(new Integer(receiveTimeout));
    }


    /**
     * Gets the message receive batch size.
     *
     * @return The message receive batch size.
     */
    public int getMessageReceiveBatchSize() {
        return messageQueueStatusDataObject.getMessageReceiveBatchSize();
    }


    /**
     * Sets the message receive batch size.
     *
     * @param receiveBatchSize The message receive batch size.
     */
    public void setMessageReceiveBatchSize(int receiveBatchSize) {
        messageQueueStatusDataObject.setMessageReceiveBatchSize(new Integer(receiveBatchSize));
    }


    /**
     * Gets the message queue check interval.
     *
     * @return The message queue check interval.
     */
    public int getMessageCheckInterval() {
        return messageQueueStatusDataObject.getMessageCheckInterval();
    }


    /**
     * Sets the message check interval to the input value.
     *
     * @param messageCheckInterval The message check interval.
     */
    public void setMessageCheckInterval(int messageCheckInterval) {
        messageQueueStatusDataObject.setMessageCheckInterval(new Integer(messageCheckInterval));
    }


    /**
     * Gets the out of sync check monitoring interval.
     *
     * @return The interval used by the status monitor to determine if rules and procedure graphs are out of sync.
     */
    public int getOutOfSyncCheckInterval() {
        return messageQueueStatusDataObject.getOutOfSyncCheckInterval();
    }


    /**
     * Sets the out of sync check monitoring interval to the input value.
     *
     * @param checkInterval The new out of sync check interval.
     */
    public void setOutOfSyncCheckInterval(int checkInterval) {
        messageQueueStatusDataObject.setOutOfSyncCheckInterval(new Integer(checkInterval));
    }


    /**
     * Gets the message queue status information from the master database.
     *
     * @return The message queue status object.
     *
     * @throws ReposException Thrown if the message queue status object cannot be extracted from the database. Most likely caused by a DB error.
     */
    public static ReposMessageQueueStatus getMessageQueueStatus() throws ReposException {
        try {
            // The status record is always loaded from the master database, whatever connection
            // other code uses.
            DataAccessManager dataAccessManager = new DataAccessManager(ConnectionData.createMasterDatabaseConnection());
            // The record is loaded by object type alone, with no key or criteria. The cast assumes
            // the access layer returns this data object class for MESSAGE_QUEUE_STATUS.
            ReposMessageQueueStatusDataObject messageQueueStatusDataObject = (ReposMessageQueueStatusDataObject)dataAccessManager.loadDataObject(DataObjectType.MESSAGE_QUEUE_STATUS);

            return new ReposMessageQueueStatus(messageQueueStatusDataObject);
        }
        catch(DataAccessException deException) {
            throw new ReposException(deException, "Couldn't load the message queue status information due to data access error.");
        }
    }
}
