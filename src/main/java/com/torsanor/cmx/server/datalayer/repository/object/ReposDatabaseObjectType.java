package com.torsanor.cmx.server.datalayer.repository.object;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConvertableDataObject;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposObjectFunctionTypeDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposObjectTypeDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.QueryCriteriaOrderBySequence;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposObject;
import com.torsanor.cmx.server.datalayer.repository.ReposObjectControlAdapter;
import com.torsanor.util.collection.OrderedHashMap;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.log4j.Category;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The repository object that defines the object type and function codes where a function is available in multiple object types.
 */
public class ReposDatabaseObjectType extends ReposObjectControlAdapter implements ReposObject, Serializable, ConvertableDataObject {
    private ReposObjectTypeDataObject objectTypeDataObject;
    private static Category log = Category.getInstance(ReposDatabaseObjectType.class);
    /**
     * Shared cache keyed by type code followed by function type code. It is null until the first
     * load and again after markDatabaseObjectTypesForReload. It is read and written only while
     * holding objectTypesLock.
     */
    private static Map databaseObjects = null;
    /**
     * Many threads may hold the read lock at once to fetch the cached reference. The write lock is
     * held while the reference is reset or a new map is built.
     */
    private static ReadWriteLock objectTypesLock = new ReentrantReadWriteLock();

    private static final long serialVersionUID = 1L;


    /**
     * Creates an empty database type object.
     */
    public ReposDatabaseObjectType() {
        // void method
    }


    /**
     * Creates a repository database type object from the input object type data object.
     *
     * @param objectTypeDataObject The object type data object to create the repository database object from.
     */
    public ReposDatabaseObjectType(ReposObjectTypeDataObject objectTypeDataObject) {
        this.objectTypeDataObject = objectTypeDataObject;
    }


    /**
     * Acquires a read lock for the object type data that is stored by the batch object type cache.
     * 
     * @return The aquired read lock. 
     */
    private static Lock aquireObjectTypesReadLock() throws InterruptedException {
        Lock sync = objectTypesLock.readLock();
        // Lock.lock() waits without responding to interrupts, so this method does not itself raise
        // InterruptedException; the callers catch the declared type.
        sync.lock();
        
        return sync;
    }
    
    
    /**
     * Acquires a write lock for the object types data that is stored by the batch object type cache.
     * 
     * @return The aquired lock.
     */
    private static Lock aquireObjectsTypesWriteLock() throws InterruptedException {
        Lock sync = objectTypesLock.writeLock();
        // Blocks until no reader or other writer holds the lock. The caller must unlock in a
        // finally block.
        sync.lock();
        
        return sync;
    }
    

    /**
     * Gets the primary key for the database object.
     */
    public String getPrimaryKey() {
        return objectTypeDataObject.getPrimaryKey().trim();
    }


    /**
     * Duplicates the object type object.
     *
     * @return A duplicated object representing a unique reference to the current object.
     */
    public ReposObject duplicate() {
        return new ReposDatabaseObjectType((ReposObjectTypeDataObject)objectTypeDataObject.duplicate());
    }


    /**
     * Commiting is not supported.
     *
     * @param connectionData The ignored connection data.
     *
     * @throws UnsupportedOperationException Thrown if this method is ever called because it is not allowed.
     */
    public void commit(ConnectionData connectionData) throws ReposException {
        throw new UnsupportedOperationException("This object cannot be committed.");
    }


    /**
     * Delete is not supported.
     *
     * @param connectionData The ignored connection data.
     *
     * @throws UnsupportedOperationException Thrown if this method is ever called because it is not allowed.
     */
    public void delete(ConnectionData connectionData) throws ReposException {
        throw new UnsupportedOperationException("This object cannot be committed.");
    }


    /**
     * This method is not implemented.
     *
     * @param targetDocument The ignored XML document.
     *
     * @return Always null.
     */
    public Element toXml(Document targetDocument) {
        return null;
    }


    /**
     * This method is also not implemented.
     *
     * @param xmlElement The ignored XML element used to build the object.
     */
    public void fromXml(Element xmlElement) {
        // void method
    }


    /**
     * Gets the object type identification.
     *
     * @return The object type identification.
     */
    public String getObjectTypeCode() {
        return objectTypeDataObject.getTypeCode().trim();
    }


    /**
     * Gets the object type description.
     *
     * @return The object type description.
     */
    public String getObjectTypeDescription() {
        return objectTypeDataObject.getDescription();
    }


    /**
     * Gets the function type identification.
     *
     * @return The function type identification.
     */
    public String getObjectFunctionTypeCode() {
        // The cast assumes every loaded object type data object is a
        // ReposObjectFunctionTypeDataObject; any other class throws ClassCastException.
        return ((ReposObjectFunctionTypeDataObject)objectTypeDataObject).getFunctionTypeCode().trim();
    }


    /**
     * Gets the object function type description.
     *
     * @return The function type description.
     */
    public String getObjectFunctionTypeDescription() {
        return ((ReposObjectFunctionTypeDataObject)objectTypeDataObject).getFunctionTypeDescription();
    }

    
    /**
     * Gets all the repository database objects that represent the underlying data object types, loading them from
     * the database if they are not cached.
     * 
     * @param connectionData The connection data used if the object types have to be loaded.
     * 
     * @return The map of batch object types. 
     * 
     * @throws ReposException Thrown if the object type information cannot be loaded.
     */
    public static Map getDatabaseObjectTypes(ConnectionData connectionData) throws ReposException {
        Map databaseObjectTypes = null;
        
        try {
            Lock sync = aquireObjectTypesReadLock();
            
            try {
                // Only the reference is taken under the lock. A map, once built, is not changed
                // afterwards, so callers can iterate it after the lock is released.
                databaseObjectTypes = databaseObjects;
            }
            finally {
                sync.unlock();
            }
        }
        catch(InterruptedException ioException) {
            throw new IllegalStateException("Couldn't get batch object types due to read-write lock problem.");
        }
        
        if(databaseObjectTypes != null) {
            return databaseObjectTypes;
        }
        else {
            // Several threads that see null may each reload. The write lock makes them run one at
            // a time, and the last load becomes the cached map.
            return loadDatabaseObjectTypes(connectionData);
        }
    }
    
    
    /**
     * Gets a reference to the cached map of repository database objects that represent the underlying data object types. 
     * 
     * @return The map of batch object types. 
     * 
     * @throws IllegalStateException Thrown if no object types have been loaded into the cache.
     */
    public static Map getDatabaseObjectTypes() {
        // This overload never loads. Use it only after the overload taking ConnectionData has
        // filled the cache.
        try {
            Lock sync = aquireObjectTypesReadLock();
        
            try {
                if(databaseObjects == null) {
                    throw new IllegalStateException("There are no loaded object types in the cache.");
                }
                
                return databaseObjects;
            }
            finally {
                sync.unlock();
            }
        }
        catch(InterruptedException ioException) {
            throw new IllegalStateException("Couldn't get batch object types due to read-write lock problem.");
        }
    }
    
    
    /**
     * Marks all of the database object types for reload. This allows another thread to determine when it needs to load 
     * these fields again from the database.
     */
    public static void markDatabaseObjectTypesForReload() {
        log.debug("Marking database object types for reload");

        try {
            Lock sync = aquireObjectsTypesWriteLock();
            
            try {
                // Only the reference is dropped, so maps already handed out stay usable. The next
                // call to getDatabaseObjectTypes(ConnectionData) rebuilds the cache.
                databaseObjects = null;
            }
            finally {
                sync.unlock();
            }
        }
        catch(InterruptedException ioException) {
            throw new IllegalStateException("Couldn't mark types for reload due to read-write lock problem.");
        }
    }

    
    /**
     * Gets a list of the database object types that have the input object type code.
     * 
     * @param connectionData The connection data used if the object types have to be loaded.
     * 
     * @param objectTypeCode The object type code.
     * 
     * @return The list contains the batch object types for the input type code. If all are needed then use {@link #getDatabaseObjectTypes()}. If there are none then an empty list is returned. The 
     *         objects are sorted in batch sequence order.
     *         
     * @throws ReposException Throw if there is a problem with the reading of data from the repository.  
     */
    public static List getDatabaseObjectTypesOfType(ConnectionData connectionData, String objectTypeCode) throws ReposException {
        List batchProcedures = new LinkedList();

        // This may trigger a full load of the object types if the cache is empty.
        Iterator databaseObjectsIterator = getDatabaseObjectTypes(connectionData).values().iterator();
        while(databaseObjectsIterator.hasNext()) {
            ReposDatabaseObjectType databaseObject = (ReposDatabaseObjectType)databaseObjectsIterator.next();
            
            // The match is exact and case-sensitive against the trimmed type code, so an argument
            // such as "AB " matches nothing.
            if(databaseObject.getObjectTypeCode().equals(objectTypeCode)) {
                batchProcedures.add(databaseObject);
            }
        }
        
        // Entries keep the order of the cached map's values, which were inserted in sequence
        // order.
        return batchProcedures;
    }
    
    
    /**
     * Loads all the object type data objects from the database and caches them in a map keyed by type and function type code. 
     * 
     * @param connectionData The connection data used to load the object types.
     * 
     * @return The map of cached object types. 
     * 
     * @throws ReposException Thrown if there is a problem with the extraction.
     */
    private static Map loadDatabaseObjectTypes(ConnectionData connectionData) throws ReposException {
        try {
            Lock sync = aquireObjectsTypesWriteLock();
            
            try {
                DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
                // Rows come back in sequence order and are inserted in that order.
                // getDatabaseObjectTypesOfType promises sorted results based on this.
                List objectTypes = dataAccessManager.loadDataObjects(DataObjectType.OBJECT_TYPE, new QueryCriteriaOrderBySequence());
                // The new map is assigned only after the query succeeds, so a DataAccessException
                // leaves the previous cache value unchanged. Readers cannot see the map half
                // filled because the read lock waits for this write lock.
                databaseObjects = new OrderedHashMap();
                
                Iterator objectTypesIterator = objectTypes.iterator();
                while(objectTypesIterator.hasNext()) {
                    ReposObjectTypeDataObject batchobjectTypeDataObject = (ReposObjectTypeDataObject)objectTypesIterator.next();
                    
                    // Both codes are trimmed and joined with no separator, e.g. type "AB" and
                    // function "C" give key "ABC".
                    String objectId = batchobjectTypeDataObject.getTypeCode().trim() + ((ReposObjectFunctionTypeDataObject)batchobjectTypeDataObject).getFunctionTypeCode().trim(); 
                    databaseObjects.put(objectId, new ReposDatabaseObjectType(batchobjectTypeDataObject));
                }
                
                return databaseObjects;
            }
            catch(DataAccessException deException) {
                throw new ReposException(deException, "Couldn't load the batch object type information due to data access error.", log);
            }
            finally {
                // Unlocking in finally keeps a failed load from leaving the write lock held, which
                // would block every reader.
                sync.unlock();
            }
        }
        catch(InterruptedException ioException) {
            throw new ReposException(ioException, "Couldn't load the batch object type information due to read-write lock error.", log);
        }
    }
}
