package com.quanotro.mrm.repository.ejbs;

import com.torsanor.cmx.server.admin.AdminLock;
import com.torsanor.cmx.server.admin.AdminLockHome;
import com.torsanor.cmx.server.admin.AdminLockImpl;
import com.torsanor.cmx.server.admin.LockInformation;
import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObject;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ObjectDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposDatabaseDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMetValidMsgDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposMetValidMsgDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMetValidResultDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposMetValidResultDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.newcleanse.QueryCriteriaByRowId;
import com.torsanor.cmx.server.datalayer.access.queries.security.QueryCriteriaForResource;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.util.AppProperties;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.StopWatch;
import com.quanotro.common.db.DBUtil;
import com.quanotro.mrm.jdbcmd.beans.SchemaMetaData;
import com.quanotro.mrm.jdbcmd.dbadapter.MetaDataLoader;
import com.quanotro.mrm.jdbcmd.dbadapter.ProgressStatus;
import com.quanotro.mrm.repository.analyzer.DependenceAnalyzer;
import com.quanotro.mrm.repository.beans.changes.ChangeError;
import com.quanotro.mrm.repository.beans.changes.ChangeList;
import com.quanotro.mrm.repository.beans.schema.MrmForeignKey;
import com.quanotro.mrm.repository.beans.schema.MrmMapping;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.validation.ValidationError;
import com.quanotro.mrm.repository.change.ChangeListGenerator;
import com.quanotro.mrm.repository.change.ChangeListRunner;
import com.quanotro.mrm.repository.change.CwmExecutionResult;
import com.quanotro.mrm.repository.change.ExecutionResult;
import com.quanotro.mrm.repository.cwm.CwmChangelistConversion;
import com.quanotro.mrm.repository.cwm.MdrUtil;
import com.quanotro.mrm.repository.cwm.ligthweightbeans.Repository;
import com.quanotro.mrm.repository.h2.DatabaseSnapshot;
import com.quanotro.mrm.repository.h2.H2Util;
import com.quanotro.mrm.repository.internal.validation.ValidationUtil;
import com.quanotro.mrm.repository.internal.validation.physical.CheckForeignKeys;
import com.quanotro.mrm.repository.internal.validation.physical.CheckImRepository;
import com.quanotro.mrm.repository.internal.validation.physical.CheckPackage;
import com.quanotro.mrm.repository.internal.validation.physical.CheckPrimaryKeys;
import com.quanotro.mrm.repository.internal.validation.physical.CheckSequence;
import com.quanotro.mrm.repository.internal.validation.physical.CheckTableIndexes;
import com.quanotro.mrm.repository.internal.validation.physical.CheckTablesAndColumns;
import com.quanotro.mrm.repository.internal.validation.physical.CheckUniqueKeys;
import com.quanotro.mrm.repository.internal.validation.repository.CheckAm;
import com.quanotro.mrm.repository.internal.validation.repository.CheckBaseObject;
import com.quanotro.mrm.repository.internal.validation.repository.CheckCascadeUnmerge;
import com.quanotro.mrm.repository.internal.validation.repository.CheckCleanseFunction;
import com.quanotro.mrm.repository.internal.validation.repository.CheckCustomGuiFunc;
import com.quanotro.mrm.repository.internal.validation.repository.CheckHmEntityObject;
import com.quanotro.mrm.repository.internal.validation.repository.CheckHmHierarchy;
import com.quanotro.mrm.repository.internal.validation.repository.CheckHmProfile;
import com.quanotro.mrm.repository.internal.validation.repository.CheckHmRelationshipObject;
import com.quanotro.mrm.repository.internal.validation.repository.CheckHmTables;
import com.quanotro.mrm.repository.internal.validation.repository.CheckJobGroup;
import com.quanotro.mrm.repository.internal.validation.repository.CheckLookup;
import com.quanotro.mrm.repository.internal.validation.repository.CheckMapping;
import com.quanotro.mrm.repository.internal.validation.repository.CheckMatchColumn;
import com.quanotro.mrm.repository.internal.validation.repository.CheckMatchPathComponent;
import com.quanotro.mrm.repository.internal.validation.repository.CheckMatchRule;
import com.quanotro.mrm.repository.internal.validation.repository.CheckMqRule;
import com.quanotro.mrm.repository.internal.validation.repository.CheckOrsSif;
import com.quanotro.mrm.repository.internal.validation.repository.CheckPackages;
import com.quanotro.mrm.repository.internal.validation.repository.CheckQuery;
import com.quanotro.mrm.repository.internal.validation.repository.CheckSam;
import com.quanotro.mrm.repository.internal.validation.repository.CheckStagingTable;
import com.quanotro.mrm.repository.internal.validation.repository.CheckSystem;
import com.quanotro.mrm.repository.internal.validation.repository.CheckTables;
import com.quanotro.mrm.repository.internal.validation.repository.CheckTrust;
import com.quanotro.mrm.repository.internal.validation.repository.CheckValidationRule;
import com.quanotro.mrm.repository.internal.validation.repository.CheckedOrphanedTables;
import com.quanotro.mrm.repository.internal.validation.system.CheckSystemForeignKey;
import com.quanotro.mrm.repository.internal.validation.system.CheckSystemSequence;
import com.quanotro.mrm.repository.internal.validation.system.CheckSystemTablesAndColumns;
import com.quanotro.mrm.repository.internal.validation.system.CheckSystemTrigger;
import com.quanotro.mrm.repository.loader.RepositoryLoader;
import com.quanotro.mrm.repository.message.MessageUtil;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.runtime.validation.ValidationExecution;
import com.quanotro.mrm.repository.util.GlobalId;
import com.quanotro.mrm.repository.util.GlobalUidUtil;
import com.quanotro.mrm.repository.util.MetCache;
import com.quanotro.mrm.repository.util.MetManagerXmlUtil;
import com.quanotro.mrm.util.MrmObjectHandler;
import com.quanotro.sif.message.ValidationCheck;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StringWriter;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionContext;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.log4j.Logger;
import org.netbeans.jmi.cwm.extrelational.ExtRelationalPackage;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Implementation class for the metadata manager administration stateless session bean.
 * 
 */
public class AdminRepositoryImpl implements AdminRepository {
    
    private static Logger log = Logger.getLogger(AdminRepositoryImpl.class);
    public static final String SCHEMA_LOC = "/com/quanotro/mrm/repository/sipmeta.xml";
    public static final String  RBO_SCHEMA_LOC = "/com/quanotro/mrm/repository/rbometa.xml";
    
    // Global progress reporting variable.
    private static Hashtable progressMap = new Hashtable();
    
    // Session context.
    private SessionContext context;
    private RepositoryLoader repositoryLoader;
    private MetaDataLoader metaDataLoader;
    private ValidationExecution validationExecution;
    private int MAX_SEND_SIZE = 9000000;
    private int maxSendSize;
    
    public AdminRepositoryImpl() {
    	repositoryLoader = new RepositoryLoader();
    	metaDataLoader = new MetaDataLoader();
    	validationExecution = new ValidationExecution();
    	
        // Add repository validation checklets.
        validationExecution.addRepositoryChecklet(new CheckSystem());

        // Add system validation checklets.
        validationExecution.addSystemChecklet(new CheckSystemTablesAndColumns());
        validationExecution.addSystemChecklet(new CheckSystemTrigger());
        validationExecution.addSystemChecklet(new CheckSystemForeignKey());
        validationExecution.addSystemChecklet(new CheckSystemSequence());
        
        // Add physical validation checklets.
        validationExecution.addPhysicalChecklet(new CheckTablesAndColumns());
        validationExecution.addPhysicalChecklet(new CheckTableIndexes());
        validationExecution.addPhysicalChecklet(new CheckUniqueKeys());
        validationExecution.addPhysicalChecklet(new CheckPrimaryKeys());
        validationExecution.addPhysicalChecklet(new CheckForeignKeys());
        validationExecution.addPhysicalChecklet(new CheckPackage());
        validationExecution.addPhysicalChecklet(new CheckSequence());
        
        // Add repository validation checklets.
        validationExecution.addRepositoryChecklet(new CheckTables());
        validationExecution.addRepositoryChecklet(new CheckedOrphanedTables());
        validationExecution.addRepositoryChecklet(new CheckBaseObject());
        validationExecution.addRepositoryChecklet(new CheckTrust());
        validationExecution.addRepositoryChecklet(new CheckLookup());
        validationExecution.addRepositoryChecklet(new CheckMatchRule());
        validationExecution.addRepositoryChecklet(new CheckMatchColumn());
        validationExecution.addRepositoryChecklet(new CheckValidationRule());
        validationExecution.addRepositoryChecklet(new CheckQuery());
        validationExecution.addRepositoryChecklet(new CheckMapping());
        validationExecution.addRepositoryChecklet(new CheckCleanseFunction());
        validationExecution.addRepositoryChecklet(new CheckStagingTable());
        validationExecution.addRepositoryChecklet(new CheckCascadeUnmerge());
        validationExecution.addRepositoryChecklet(new CheckMatchPathComponent());
        validationExecution.addRepositoryChecklet(new CheckMqRule());
        validationExecution.addRepositoryChecklet(new CheckSam());
        validationExecution.addRepositoryChecklet(new CheckCustomGuiFunc());
        validationExecution.addRepositoryChecklet(new CheckJobGroup());
        validationExecution.addRepositoryChecklet(new CheckPackages());
        validationExecution.addRepositoryChecklet(new CheckOrsSif());
        validationExecution.addRepositoryChecklet(new CheckAm());
        validationExecution.addRepositoryChecklet(new CheckImRepository());
        validationExecution.addRepositoryChecklet(new CheckHmTables());
        validationExecution.addRepositoryChecklet(new CheckHmEntityObject());
        validationExecution.addRepositoryChecklet(new CheckHmRelationshipObject());
        validationExecution.addRepositoryChecklet(new CheckHmHierarchy());
        validationExecution.addRepositoryChecklet(new CheckHmProfile());
        
        maxSendSize = AppProperties.getInstance().getIntProperty("cmx.server.met.max_send_size", MAX_SEND_SIZE);
        log.info("MET message chunk size is "+maxSendSize);
    }

    /**
     * Returns a list of checklet ids.
     * <p>
     * @return List of checklet ids.
     */
    public List getChecklets() {
        return validationExecution.getChecklets();
    }
    
    /**
     * Returns a list of repositories.
     * <p>
     * @param connectionData Master database connection.
     * @return List of repositories.
     */
    public List getRepositories(ConnectionData connectionData) throws DataAccessException, ReposException, RemoteException {
        try {
            StopWatch timer = new StopWatch();
            
            // Load repositories from the master database.
            DataAccessManager manager = new DataAccessManager(connectionData);
            List list = manager.loadDataObjects(DataObjectType.DATABASE);
            List repositories = new ArrayList();
            for (int i = 0; i < list.size(); i++) {
                ReposDatabaseDataObject databaseObject = (ReposDatabaseDataObject)list.get(i);
                if (!BooleanUtil.isTrue(databaseObject.getMasterDatabaseIndicator())) {
                    repositories.add(databaseObject);
                }
            }

            return repositories;
        }
        catch (DataAccessException exc) {
            log.error("", exc);
            throw exc;
        }
        catch (RuntimeException e) {
            log.error("", e);
            throw new ReposException(e, "Couldn't get repositories due to unknown error.");
        }
    }

    /**
     * Get repository connection instance.
     * <p>
     * @param masterConnectionData Master database connection data.
     * @param repositoryId Repository id.
     * @return Connection data for given repository id.
     */
    public ConnectionData getRepositoryConnection(ConnectionData masterConnectionData, String repositoryId) throws ReposException, RemoteException {
        try {
            ReposDatabase database = ReposDatabase.getDatabase(repositoryId);
            return database.getConnection();
        }
        catch (ReposException exc) {
            log.error("", exc);
            throw exc;
        }
        catch (RuntimeException exc) {
            log.error("", exc);
            throw new ReposException(exc, "Couldn't get repository connection due to unknown error.");
        }
    }

    /**
     * Load the repository for the given connection data.
     * <p>
     * @param connectionData Repository database connection data.
     * @return Loaded repository.
     */
    public MrmRepository getRepository(ConnectionData connectionData) throws ReposException, RemoteException {
        try {
            return repositoryLoader.loadRepository(connectionData);
        }
        catch (ReposException exc) {
            log.error("failed to load repository", exc);
            throw exc;
        }
        catch (RuntimeException exc) {
            log.error("failed to load repository", exc);
            throw new ReposException(exc, "Couldn't get repository due to unknown error.");
        }
    }

    @SuppressWarnings("unchecked")
	private Long putSerializedObjectInMap(ConnectionData cd, Object input) throws ReposException {
    	if (input==null) {
    		return null;
    	}
    	// Check if Met Cache is enabled for this database.
        // If it is not enabled, throw an exception.
        if(!MetCache.getMetCache().isCacheEnabled(cd)){
            log.error("Cache is NOT enabled for database "+cd.getDatabaseName()+" please release all write locks");
            throw new ReposException("Cache is NOT enabled for database "+cd.getDatabaseName()+" please release all write locks on this DB"); 
        }

		ConcurrentHashMap<Long, byte[]> serializedByteMap = (ConcurrentHashMap<Long, byte[]>) MetCache.getMetCache().get(AdminRepositoryImpl.class.getSimpleName(), cd, "LabelHashMap");
		if(serializedByteMap == null) {
			serializedByteMap = new ConcurrentHashMap<Long, byte[]>(10);
			MetCache.getMetCache().put(AdminRepositoryImpl.class.getSimpleName(), cd, "LabelHashMap", serializedByteMap);
		}

		
		// First convert to a byte array to store in hash map.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		
		try {
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			
			oos.writeObject(input);
			
			oos.flush();
		} catch (IOException e) {
			log.error("Error trying to convert Object to a byte buffer", e);
			throw new ReposException(e, "Error trying to convert Object to a byte buffer.");
		}
		byte[] serializedBytes = baos.toByteArray();
		
	    // Put it in the hashmap so the UI can poll for it.
		Long label = System.nanoTime();
		serializedByteMap.put(label, serializedBytes);
		return label;
    }
    
    
    /**
     * Load the repository for the given connection data and store it under a label.
     * <p>
     * @param connectionData Repository database connection data.
     * @return Label of the stored repository.
     */
    public Long getRepositoryLabel(ConnectionData connectionData) throws ReposException, RemoteException {
        try {
        	MrmRepository tmp = repositoryLoader.loadRepository(connectionData);
        	return putSerializedObjectInMap(connectionData, tmp);
        }
        catch (ReposException exc) {
            log.error("failed to load repository", exc);
            throw exc;
        }
        catch (RuntimeException exc) {
            log.error("failed to load repository", exc);
            throw new ReposException(exc, "Couldn't get repository due to unknown error.");
        }
    }
    
    /**
     * Load the repository for the given connection data and return it to a byte array.
     * Note that the byte array will be no larger than maxSendSize so care must be taken
     * when retrieving; the parts have to be requested one after another and concatenated.
     * <p>
     * @param connectionData Repository database connection data.
     * @param part Index of the chunk to return.
     * @return Loaded repository serialized to a byte buffer.
     */
    public byte[] getRepositoryArray(ConnectionData connectionData, int part) throws ReposException, RemoteException {
        try {
            long memoryUse1=getMemoryUse();
        	MrmRepository tmp = repositoryLoader.loadRepository(connectionData);
        	long memoryUse2=getMemoryUse();
        	
    		ByteArrayOutputStream baos = new ByteArrayOutputStream();
            
    		try {
    			ObjectOutputStream oos = new ObjectOutputStream(baos);
    			
    			oos.writeObject(tmp);
    			
    			oos.flush();
    		} catch (IOException e) {
    			log.error("Error trying to convert MrmRepository to a byte buffer");
    			throw new ReposException(e, "Error trying to convert MrmRepository to a byte buffer.");
    		}

        	byte[] serializedBytes=baos.toByteArray();
    		int bufferSize = serializedBytes.length;
        	int pointer = part * maxSendSize;
        	if (pointer > bufferSize) {
        		return null;
        	}
        	int remaining = bufferSize - part * maxSendSize;
        	if (remaining >= maxSendSize) {
        		remaining=maxSendSize;
        	}
        	byte[] sendArray = new byte[remaining];
        	System.arraycopy(serializedBytes, pointer, sendArray, 0, remaining); 
        	return sendArray;
        }
        catch (ReposException exc) {
            log.error("failed to load repository", exc);
            throw exc;
        }
        catch (RuntimeException exc) {
            log.error("failed to load repository", exc);
            throw new ReposException(exc, "Couldn't get repository due to unknown error.");
        }
    }

    
    /**
     * Stores a chunk of byte array back in a hash map so it can be reassembled on the server.
     * 
     * @param connectionData
     * @param label - the key to the array we're adding to
     * @param serializedBytes - the chunk of byte array data being sent
     * @param chunkId - the chunk we're adding
     * @return
     * @throws ReposException
     * @throws RemoteException
     */
    @SuppressWarnings("unchecked")
	public boolean storeObjectChunk(ConnectionData connectionData, String label, byte[] serializedBytes, int chunkId) throws ReposException, RemoteException {
        try {
    		if (serializedBytes==null || serializedBytes.length<=0) {
    			return true;
    		}
    		
    	    // Check if Met Cache is enabled for this database.
            // If it is not enabled, throw an exception.
            if(!MetCache.getMetCache().isCacheEnabled(connectionData)){
                log.error("Cache is NOT enabled for database "+connectionData.getDatabaseName()+" please release all write locks");
                throw new ReposException("Cache is NOT enabled for database "+connectionData.getDatabaseName()+" please release all write locks on this DB"); 
            }

    		ConcurrentHashMap<String, byte[]> serializedByteMap = (ConcurrentHashMap<String, byte[]>) MetCache.getMetCache().get(AdminRepositoryImpl.class.getSimpleName(), connectionData, "ObjectChunks");
    		if(serializedByteMap == null) {
    			serializedByteMap = new ConcurrentHashMap<String, byte[]>(10);
    			MetCache.getMetCache().put(AdminRepositoryImpl.class.getSimpleName(), connectionData, "ObjectChunks", serializedByteMap);
    		}
    		
    		byte[] storedBytes = serializedByteMap.get(label);
    		byte[] newStoredBytes = null;
    		
    		if (storedBytes!=null) {
    			// If this key exists then it is not the first chunk. 
    			// we must make a bigger array and copy to it
    			newStoredBytes = new byte[storedBytes.length+serializedBytes.length];
                System.arraycopy(storedBytes, 0, newStoredBytes, 0, storedBytes.length); 
                System.arraycopy(serializedBytes, 0, newStoredBytes, storedBytes.length, serializedBytes.length);
                // Put the combined array back in the hashmap.
	    		serializedByteMap.put(label, newStoredBytes);
                return true;
    		} else {
    			if (chunkId==0) {
    				// This is the first chunk so just put the new chunk in as is.
    	    		serializedByteMap.put(label, serializedBytes);
    	    		return true;
    			}
    		}
    		return false;
        }
        catch (RuntimeException exc) {
            log.error("failed to store object chunk", exc);
            throw new ReposException(exc, "Couldn't store a transmitted object chunk in map due to unknown error.");
        }
    	
    }
    
    
    /**
     * Returns a chunk of an object stored under the given label.
     * <p>
     * @param cd Repository database connection data.
     * @param label Label of the stored object.
     * @param part Index of the chunk to return.
     * @return Loaded object serialized to a byte buffer.
     */
    @SuppressWarnings("unchecked")
	public AdminRepositoryDataTransfer getObjectArray(ConnectionData cd, Long label, int part) throws ReposException, RemoteException {
        log.debug("Label "+label+" part "+part);
        AdminRepositoryDataTransfer dataTransfer = new AdminRepositoryDataTransfer();
    	
    	try {
    		// Check if Met Cache is enabled for this database.
            // If it is not enabled, throw an exception.
            if(!MetCache.getMetCache().isCacheEnabled(cd)){
                log.error("Cache is NOT enabled for database "+cd.getDatabaseName()+" please release all write locks");
                throw new ReposException("Cache is NOT enabled for database "+cd.getDatabaseName()+" please release all write locks on this DB"); 
            }
		
            ConcurrentHashMap<Long, byte[]> serializedByteMap = (ConcurrentHashMap<Long, byte[]>) MetCache.getMetCache().get(AdminRepositoryImpl.class.getSimpleName(), cd, "LabelHashMap");

            dataTransfer.setFound(true);
            if(serializedByteMap == null) {
                log.debug("Nothing found in serializedByteMap");
                dataTransfer.setFound(false);
                return dataTransfer;
            }
            byte[] serializedBytes = serializedByteMap.get(label);
            if (serializedBytes==null) {
                log.debug("Nothing found in serializedByteMap");
                dataTransfer.setFound(false);
                return dataTransfer;
    		}
        	int bufferSize = serializedBytes.length;
        	int pointer = part * maxSendSize;
        	if (pointer > bufferSize) {
                log.debug("End of data found null returned");
                // Removing it once we know we have it all.
                serializedByteMap.remove(label);
                dataTransfer.setFound(true);
                return dataTransfer;
        	}
        	int remaining = bufferSize - part * maxSendSize;
        	if (remaining >= maxSendSize) {
        		remaining=maxSendSize;
        	}
        	byte[] sendArray = new byte[remaining];
        	System.arraycopy(serializedBytes, pointer, sendArray, 0, remaining);
        	// The entry is not removed here; it is removed once the client has asked
        	// for all of it, so the client can tell whether everything has been sent.
        	dataTransfer.setData(sendArray);
            log.debug("Returned a chunk of data");
        	return dataTransfer;
        }
        catch (RuntimeException exc) {
            log.error("failed to load repository", exc);
            throw new ReposException(exc, "Couldn't get repository due to unknown error.");
        }
    }

    private static int fSAMPLE_SIZE = 100;

    private static long fSLEEP_INTERVAL = 100;
    
    /**
     * Returns an estimate of the number of bytes of memory the JVM is using
     * right now.
     */
    private static long getMemoryUse(){
      putOutTheGarbage();
      long totalMemory = Runtime.getRuntime().totalMemory();

      putOutTheGarbage();
      long freeMemory = Runtime.getRuntime().freeMemory();

      return (totalMemory - freeMemory);
    }

    private static void putOutTheGarbage(){
      collectGarbage();
      collectGarbage();
    }

    private static void collectGarbage() {
        try {
            System.gc();
            Thread.currentThread().sleep(fSLEEP_INTERVAL);
            System.runFinalization();
            Thread.currentThread().sleep(fSLEEP_INTERVAL);
        }
        catch (InterruptedException ex){
            ex.printStackTrace();
        }
      }

    /**
     * Loads the decree for the metadata validation system.
     * <p>
     * @return the decree.
     */
    public static SchemaMetaData loadSchemaDecree(boolean loadRBOs) throws ReposException {
        InputStream schemaStream = AdminRepositoryImpl.class.getResourceAsStream(SCHEMA_LOC);
        InputStream externalRboSipmetaStream = AdminRepositoryImpl.class.getResourceAsStream(RBO_SCHEMA_LOC);

        // Check to see if there's an external file.
        String homedir = AppProperties.getInstance().getProperty("cmx.home");
        File externalSipmetaFile = new File(homedir, "resources/sipmeta.xml");
        if (externalSipmetaFile.exists() && externalSipmetaFile.isFile()) {
            InputStream externalSipmetaStream = null;
            try {
                externalSipmetaStream = new FileInputStream(externalSipmetaFile);
            } catch (FileNotFoundException ignored) {
            }
            
            //compare the external file's time stamp to the one in the jar
            Timestamp tmExternal = null;
            Timestamp tmInternal = null;
            if (externalSipmetaStream != null) {
                tmExternal = getSipmetaTimestamp(externalSipmetaStream);
            }
            
            if (tmExternal != null) {
                tmInternal = getSipmetaTimestamp(AdminRepositoryImpl.class.getResourceAsStream(SCHEMA_LOC));
            }

            if ( tmInternal != null && tmExternal != null && tmExternal.after(tmInternal)) {
                // The stream used for the timestamp has already been read, so open the file again.
                try {
                    InputStream externalSchemaStream = new FileInputStream(externalSipmetaFile);
                    closeQuietly(schemaStream);
                    schemaStream = externalSchemaStream;
                } catch (FileNotFoundException ignored) {
                }
            }
        }
        
        if (loadRBOs) {
            // Check to see if there's an external file for rbo.
             File externalRboSipmetaFile = new File(homedir, "resources/RBOmeta.xml");
             if (externalRboSipmetaFile.exists() && externalRboSipmetaFile.isFile()) {
                 try {
                     InputStream externalRboFileStream = new FileInputStream(externalRboSipmetaFile);
                     closeQuietly(externalRboSipmetaStream);
                     externalRboSipmetaStream = externalRboFileStream;
                 } catch (FileNotFoundException ignored) {
                 }            
            }
        }else{
            closeQuietly(externalRboSipmetaStream);
            externalRboSipmetaStream = null;    
        }
        
        // Load the schema.
        try {
        	SchemaMetaData decree = null;

        	decree = MetaDataLoader.loadFromXml(schemaStream);
        	
        	if (externalRboSipmetaStream!=null) {
        		SchemaMetaData rboDecree = null;
        		rboDecree =MetaDataLoader.loadFromXml(externalRboSipmetaStream); 
        		decree.add(rboDecree);
        	}
        	
            return decree;
        }
        catch (Exception x) {
            log.error("Unable to load sipmeta.xml", x);
            throw new ReposException("Unable to load sipmeta.xml due to: " + x.getMessage());
        }
    }

    private static void closeQuietly(InputStream stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException ignored) {
            }
        }
    }

    //check if the file is an sipmeta schema, if yes, return the timestamp, else return null;
    static Timestamp getSipmetaTimestamp(InputStream stream) {
        final Timestamp[] rets = new Timestamp[1];
        try {
            SAXParserFactory spf = SAXParserFactory.newInstance();
            spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            SAXParser parser = spf.newSAXParser();
            parser.parse( new InputSource(stream), new DefaultHandler(){
                public void startElement( String uri, String localName, String name, Attributes attributes) throws SAXException {
                    if ( !"schema".equals(name) ) { //$NON-NLS-1$
                        throw new NullPointerException(); //cause a bogus exception
                    }
                    rets[0] = Timestamp.valueOf(attributes.getValue("timestamp")); //$NON-NLS-1$
                    throw new NullPointerException(); //cause a bogus exception
                }
            });
        }
        catch (Exception x) {
            //nothing - will return null
        }
        return rets[0]; 
    }

    /**
     * Gets the schema meta data for specified database.
     * <p>
     * @param connectionData Repository to get connection data.
     * @return Meta data for the repository.
     */
    public SchemaMetaData getSchemaMetaData(ConnectionData connectionData) throws DataAccessException, ReposException, RemoteException {
        try {
            return getSchemaMetaData(connectionData, null);
        }
        catch (RuntimeException ex) {
            log.error("", ex);
            throw new ReposException(ex, "Couldn't get schema metadata due to unknown error.");
        }
    }

    /**
     * Gets the schema meta data for specified database.
     * <p>
     * @param connectionData Repository to get connection data.
     * @param progressStatus Progress status for the repository.
     * @return Meta data for the repository.
     */
    SchemaMetaData getSchemaMetaData(ConnectionData connectionData, ProgressStatus progressStatus) throws DataAccessException, ReposException, RemoteException {
        AbstractConnectionData abstractConnectionData = (AbstractConnectionData)connectionData;
        Connection connection = null;
        try {
            connection = abstractConnectionData.getDatabaseConnection();
            return metaDataLoader.getSchemaMetaData(connection, abstractConnectionData.getDatabaseName(), progressStatus);
        }
        catch (SQLException exc) {
            log.error("Database exception loading jdbc metadata: " + exc.getMessage(), exc);
            throw new DataAccessException("Database exception loading jdbc metadata: " + exc.getMessage());
        }
        catch (RuntimeException ex) {
            log.error("", ex);
            throw new ReposException(ex, "Couldn't get schema metadata due to unknown error.");
        }
        finally {
            try {
                abstractConnectionData.endDatabaseConnection(connection);
            }
            catch (Exception exc) {
                // Ignore.
            }
        }
    }

    /**
     * Validates the schema meta data for database.
     * <p>
     * @param connectionData Repository to get connection data.
     * @param checks Set of checks to validate against.
     * @param requestId The progress id.
     * @return List of validation errors.
     */
    public List validateMetaData(ConnectionData connectionData, Set checks, String requestId) throws ReposException, DataAccessException, RemoteException {
        // Setup progress status object.
        ProgressStatus progressStatus = null;
        if (requestId != null) {
            progressStatus = new ProgressStatus();
            progressStatus.setProgressPercentage(new Integer(0));
            progressStatus.setMessageKey("met_load_database_schema");
            progressMap.put(requestId, progressStatus);
        }

        try {
            // Errors found.
            List errors = new ArrayList();
            
            // Get meta data for the database.
            // 0% - 50%
            SchemaMetaData metaData = getSchemaMetaData(connectionData, progressStatus);
            if (progressStatus != null) {
                progressStatus.setProgressPercentage(new Integer(50));
                progressStatus.setMessageKey("met_load_xml_schema");
            }

            // Load the schema metadata decree.
            // 50% - 60%
            SchemaMetaData decree = loadSchemaDecree(false);
            if (progressStatus != null) {
                progressStatus.setProgressPercentage(new Integer(60));
                progressStatus.setMessageKey("met_load_validating_system");
            }

            // Basic validation - tables, columns, indexes, unique keys, primary keys, and foreign keys.
            // 60% - 70%
            errors.addAll(validationExecution.validateSystem(decree, metaData, checks));
            if (progressStatus != null) {
                progressStatus.setProgressPercentage(new Integer(70));
                progressStatus.setMessageKey("met_load_repository");
            }

            // Need to load the repository in order to get the packages.            
            MrmRepository repository = null;
            try {
                repository = getRepository(connectionData);
                if (progressStatus != null) {
                    progressStatus.setProgressPercentage(new Integer(80));
                    progressStatus.setMessageKey("met_load_validate_repository");
                }
            }
            catch (Exception x) {
                ValidationError error = new ValidationError();
                error.setCheckletId("");
                error.setErrorId("SIP-PV-10000");
                errors.add(error);
            }

            // Only validate other things if the repository was loaded
            // If there was a problem loading the repository it probably won't validate.
            if (repository != null) {
                List result = validationExecution.validateRepository(repository, metaData, checks);
                errors.addAll(result);    
            }
         
            ValidationError.sortByLevel(errors);

            if (progressStatus != null) {
                progressStatus.setProgressPercentage(new Integer(100));
                progressStatus.setMessageKey("met_load_validation_complete");
            }

            return errors;
        }
        catch (RuntimeException ex) {
            log.error("", ex);
            throw new ReposException(ex, "Couldn't validate metadata due to unknown error.");
        }
        finally {
            // Always remove the progress status from map when done.
            if (requestId != null) {
                progressMap.remove(requestId);
            }
        }
    }

    /**
     * Compares two repositories
     * 
     * @param sourceConnectionData Source repository to compare with the target.
     * @param targetConnectionData Target repository to compare with the source.     
     * @param requestId The progress id.
     * @return A changelist to make the target look like the source.
     */
    public ChangeList compareRepositories(ConnectionData sourceConnectionData, ConnectionData targetConnectionData,
                                          String requestId) throws ReposException, RemoteException {
        try {
            // Load the source repository (typically the master metadata database).
            MrmRepository sourceRepository = getRepository(sourceConnectionData);

            // Load the target repository (typically a slave metadata database).
            MrmRepository targetRepository = getRepository(targetConnectionData);

            ChangeList cl;
            // Generate a change list based on the difference between the source and target.
            ChangeListGenerator comparator = new ChangeListGenerator();
            if (requestId != null) {
                progressMap.put(requestId, comparator);
            }
            cl=comparator.generateChangeList(sourceRepository, targetRepository);
            return cl;
        }
        catch (RuntimeException ex) {
            log.error("", ex);
            throw new ReposException(ex, "Couldn't compare repositories due to unknown error.");
        } finally {
            if (requestId != null) {
                progressMap.remove(requestId);
            }
        }
    }
    
    /** Compares two repositories and returns the label of the resulting changelist,
     * which can be retrieved with getObjectArray.
     * 
     * @param sourceConnectionData Source repository to compare with the target.
     * @param targetConnectionData Target repository to compare with the source.     
     * @param requestId The progress id.
     * @return The label of the changelist to make the target look like the source.
     */
    public Long getCompareRepositoriesLabel(ConnectionData sourceConnectionData, ConnectionData targetConnectionData,
                                          String requestId) throws ReposException, RemoteException {
        try {
            // Load the source repository (typically the master metadata database).
            MrmRepository sourceRepository = getRepository(sourceConnectionData);

            // Load the target repository (typically a slave metadata database).
            MrmRepository targetRepository = getRepository(targetConnectionData);

            // Generate a change list based on the difference between the source and target.
            ChangeListGenerator comparator = new ChangeListGenerator();
            if (requestId != null) {
                progressMap.put(requestId, comparator);
            }
            ChangeList cl = comparator.generateChangeList(sourceRepository, targetRepository);
            Long label = putSerializedObjectInMap(sourceConnectionData, cl);
            return label;
        }
        catch (RuntimeException ex) {
            log.error("", ex);
            throw new ReposException(ex, "Couldn't compare repositories due to unknown error.");
        } finally {
            if (requestId != null) {
                progressMap.remove(requestId);
            }
        }
    }

    /**
     * Validates the changelist.
     * <p>
     * @param connectionData Connection to apply the change list.
     * @param changeList Change list to execute.
     * @param validateDataIntegrity Indicates whether to validate data integrity before executing changelist.
     * @param requestId The progress id.
     * @return The result of the validation execution.
     */
    public ExecutionResult validateChangeList(ConnectionData connectionData, ChangeList changeList,
                                              boolean validateDataIntegrity, String requestId)
    throws ReposException, RemoteException {
        try {
            // Load the target repository.
            MrmRepository repository = getRepository(connectionData);

            // Validate the change list.
            ChangeListRunner runner = new ChangeListRunner();
            if (requestId != null) {
                progressMap.put(requestId, runner);
            }
            return runner.validateChangeList((AbstractConnectionData) connectionData, repository, changeList.getChanges(), validateDataIntegrity);
        }
        catch (RuntimeException ex) {
            log.error("", ex);
            throw new ReposException(ex, "Couldn't execute compare repositories due to unknown error.");
        } finally {
            if (requestId != null) {
                progressMap.remove(requestId);
            }
        }
    }
    
    /**
     * Validates the stored changelist.
     * <p>
     * @param connectionData Connection to apply the change list.
     * @param label Label of the stored change list.
     * @param validateDataIntegrity Indicates whether to validate data integrity before executing changelist.
     * @param requestId The progress id.
     * @return The result of the validation execution.
     */
    public ExecutionResult validateStoredChangeList(ConnectionData connectionData, String label,
                                              boolean validateDataIntegrity, String requestId)
    throws ReposException, RemoteException {
        try {
            ChangeList changeList = (ChangeList)getObject(connectionData, label);
            if (changeList==null) {
                return null;
            }

            // Load the target repository.
            MrmRepository repository = getRepository(connectionData);

            // Validate the change list.
            ChangeListRunner runner = new ChangeListRunner();
            if (requestId != null) {
                progressMap.put(requestId, runner);
            }
            return runner.validateChangeList((AbstractConnectionData) connectionData, repository, changeList.getChanges(), validateDataIntegrity);
        }
        catch (RuntimeException ex) {
            log.error("", ex);
            throw new ReposException(ex, "Couldn't execute compare repositories due to unknown error.");
        } finally {
            if (requestId != null) {
                progressMap.remove(requestId);
            }
        }
    }
    
    
    /**
     * Executes the changelist.
     * <p>
     * @param connectionData Connection to apply the change list.
     * @param changeList Change list to execute.
     * @param rollbackStrategy The roll back strategy.
     * @param validateDataIntegrity Indicates whether to validate data integrity before executing changelist.
     * @param requestId The progress id.
     * @return The result of the execution.
     */
    public ExecutionResult applyChangeList(String username, ConnectionData connectionData, ChangeList changeList,
                                           String rollbackStrategy, boolean validateDataIntegrity, String requestId)
    throws ReposException, RemoteException {
        try {
            // Ensure that the database status supports changes to be made
            int state = getDatabaseState(connectionData);
            if (!changeList.m_debug && state != 0 && state != 1) {
                ChangeError error = new ChangeError();
                error.setErrorId("general.invalid_database");
                ExecutionResult result = new ExecutionResult();
                result.getErrors().add(error);
                return result;
            }

            // Ensure that a write lock can be obtained.
            // If acquiring the lock fails, another user holds the write lock.
            AdminLock lock = null;
            String clientIp = "127.0.0.1";
            String consoleId = String.valueOf(System.currentTimeMillis());
            if (changeList.isLockRequired()) {
                ReposDatabase database = ReposDatabase.getDatabaseById(connectionData.getDatabaseId());
                if (database.getProductionModeIndicator() && !database.getInTransitionMode()) {
                	ChangeError error = new ChangeError();
                    error.setActionId("general");
                    error.setErrorId("inProduction");
                    error.setSourceActionId(null);
                    error.setSourceActionIndex(-1);
                    ExecutionResult result = new ExecutionResult();
                    result.getErrors().add(error);
                    return result;
                }
                
                lock = new AdminLockImpl();
                LockInformation information = lock.acquireLock(connectionData, clientIp, consoleId, 1000 * 60 * 60 * 24, true);
                if (information != null) {
                	ChangeError error = new ChangeError();
                    error.setActionId("general");
                    error.setErrorId("noWriteLock");
                    error.setSourceActionId(null);
                    error.setSourceActionIndex(-1);
                    error.getParameters().add(information.getUser().getFullName());
                    error.getParameters().add(information.getClientIp());
                    ExecutionResult result = new ExecutionResult();
                    result.getErrors().add(error);
                    return result;
                }
            }

            try {
                // Load the target repository.
                MrmRepository repository = getRepository(connectionData);

                // First validate the change list.
                // This validates whether the change list will be successfully executed.
                ChangeListRunner runner = new ChangeListRunner();
                if (requestId != null) {
                    progressMap.put(requestId, runner);
                }

                ExecutionResult result = runner.validateChangeList((AbstractConnectionData)connectionData, repository, changeList.getChanges(), validateDataIntegrity);
                if (!result.isSuccess()) {
                    return result;
                }

                // Then execute the change list.
                repository = getRepository(connectionData);
                result = runner.execute(username, (AbstractConnectionData) connectionData, repository, changeList.getChanges(), rollbackStrategy, getLogginEjb(), true);

                return result;
            }
            finally {
                // Release write lock.
                if (lock != null) {
                    lock.releaseLock(connectionData, clientIp,  consoleId);
                }
                
                if (requestId != null) {
                    progressMap.remove(requestId);
                }
            }
            
        }
        catch (RuntimeException e) {
            log.error("", e);
            throw new ReposException(e, "Couldn't execute apply changelist due to unknown error.");
        }
    }
    
    /**
     * Executes the stored changelist.
     * <p>
     * @param connectionData Connection to apply the change list.
     * @param label Label of the stored change list.
     * @param rollbackStrategy The roll back strategy.
     * @param validateDataIntegrity Indicates whether to validate data integrity before executing changelist.
     * @param requestId The progress id.
     * @return The result of the execution.
     */
    public ExecutionResult applyStoredChangeList(String username, ConnectionData connectionData, String label, String rollbackStrategy, boolean validateDataIntegrity, String requestId)
    throws ReposException, RemoteException {
        try {
            ChangeList changeList = (ChangeList)getObject(connectionData, label);
            if (changeList==null) {
                return null;
            }

            return applyChangeList(username, connectionData, changeList, rollbackStrategy, validateDataIntegrity, requestId);
        }
        catch (RuntimeException e) {
            log.error("", e);
            throw new ReposException(e, "Couldn't execute apply changelist due to unknown error.");
        }
    }

    

    /**
     * Load an object from a hash map keyed on the label and remove it from the map.
     * 
     * @param label Label of the stored object.
     * @return the object, or null if nothing is stored under the label
     * @throws RemoteException
     * @throws ReposException
     */
    @SuppressWarnings("unchecked")
	private Object getObject(ConnectionData cd, String label) throws RemoteException, ReposException {
        ConcurrentHashMap<String, byte[]> serializedByteMap = (ConcurrentHashMap<String, byte[]>) MetCache.getMetCache().get(AdminRepositoryImpl.class.getSimpleName(), cd, "ObjectChunks");
        if(serializedByteMap == null) {
            return null;
        }
        byte[] serializedBytes = serializedByteMap.get(label);
        if (serializedBytes == null){
            return null;
        }
        ByteArrayInputStream bais = new ByteArrayInputStream(serializedBytes);
        ObjectInputStream ois = null;
        Object newObj = null;
        try {
            ois = new ObjectInputStream(bais);
            // a change list holds the program's own objects, with the JDK's wrappers, collections and dates
            ois.setObjectInputFilter(ObjectInputFilter.Config.createFilter(
                    "com.quanotro.**;com.torsanor.**;java.lang.*;java.util.*;java.sql.Timestamp;!*"));
            newObj = ois.readObject();  // read the new object from the byte buffer 
            
        } catch (IOException e) {
            log.error("Cound not create object buffer: ioexception",e);
            throw new ReposException(e, "Cound not create object buffer");
            
        } catch (ClassNotFoundException e){
            log.error("Class not found: this should not happen",e);
            throw new ReposException(e,"Class not found: this should not happen");
        }
        // clean up and return
        serializedByteMap.remove(label);
        return newObj;
    }
    
    
    /**
     * Returns the version of the SIP schema.  
     * <p>
     * @param conndata
     * @return The schema version
     */
    public String getSchemaVersion(ConnectionData conndata) throws RemoteException, ReposException, DataAccessException {
    	AbstractConnectionData abstractConnectionData = (AbstractConnectionData) conndata;
        Connection connection = null;
        try {
        	connection = abstractConnectionData.getDatabaseConnection();
        	String version = MetaDataLoader.getSchemaVersion(connection);
            return version;
        }
        catch (SQLException exc) {
            log.error("Database exception loading jdbc metadata: " + exc.getMessage(), exc);
            throw new DataAccessException("Database exception loading jdbc metadata: " + exc.getMessage());
        }
        catch (RuntimeException e) {
            log.error("", e);
            throw new ReposException(e, "Couldn't get all tables due to unknown error.");
        }
        finally {
            try {
            	abstractConnectionData.endDatabaseConnection(connection);
            }
            catch (Exception ignored) {
            }
        }
    }

    /**
     * Get the progress status for the given request id.
     * <p>
     * @param requestId Request id to get progress status for.
     * @return Progress status for the given request id. (or null if not in progress)
     */
    public ProgressStatus getValidationProgress(String requestId) throws RemoteException {
        if (requestId != null) {
        	Object progressObject = progressMap.get(requestId);
        	if (progressObject instanceof ProgressStatus) {
        	    ProgressStatus progressStatus = (ProgressStatus)progressMap.get(requestId);
        		return progressStatus;
        	} else {
        		return null;
        	}
        }
        else {
            return null;
        }
    }
    
    /**
     * Gets a list of saved validation results.
     * <p>
     * @param conndata Connection data for master database.
     * @return List of saved validation results. (ReposMetValidResultDataObject objects)
     */
    public ReposMetValidResultDataObject[] getValidationHistory(ConnectionData conndata) throws RemoteException, ReposException, DataAccessException {
        try {
            // Get all validation result summary records.
            DataAccessManager dam = new DataAccessManager(conndata);
            List list = dam.loadDataObjects(DataObjectType.MET_VALID_RESULT);

            // Create the array of records.
            ReposMetValidResultDataObject [] results = new ReposMetValidResultDataAccessObject [list.size()];
            list.toArray(results);
            
            // Sort the array by date.
            Arrays.sort(results,
                        new Comparator() {
                            public int compare(Object arg0, Object arg1) {
                                ReposMetValidResultDataObject obj0 = (ReposMetValidResultDataObject) arg0;
                                ReposMetValidResultDataObject obj1 = (ReposMetValidResultDataObject) arg1;
                                return -obj0.getCreateDate().compareTo(obj1.getCreateDate());
                            }
                        });

            return results;
        }
        catch (RuntimeException e) {
            log.error("", e);
            throw new ReposException(e, "Couldn't get validation history due to unknown error.");
        }
        catch (DataAccessException e) {
            log.error("", e);
            throw e;
        }
    }

    /**
     * Gets all of the validation messages records associated with a scan result ID. Converts them to an object
     * array of ValidationError objects before returning them.
     * <p>
     * @param conndata Connection data for master database.
     * @param resultId Scan result ID to get messages for.
     * @return List of saved validation messages. (ValidationError objects)
     */
    public ValidationError[] getValidationMessages(ConnectionData conndata, String resultId) throws RemoteException, ReposException, DataAccessException {
    	PreparedStatement stmt = null;
    	ResultSet rs = null;
    	Connection connection = null;
        try {

            DataAccessManager dam = new DataAccessManager(conndata);
            List list = new ArrayList();
            
            String sql = "SELECT * FROM C_REPOS_MET_VALID_MSG WHERE ROWID_MET_VALID_RESULT = ?";
            connection = dam.getConnectionData().getDatabaseConnection();
            stmt = connection.prepareStatement(sql);
            stmt.setString(1, resultId);
            rs = stmt.executeQuery();
            while(rs.next()){
            	ValidationError error = new ValidationError();
            	error.setErrorId(rs.getString("ERROR_ID"));
            	String parametersText = rs.getString("ERROR_PARAMETER");
            	if(parametersText != null) {
                	String[] parameters = parametersText.split("\\~");
                	error.getParameters().addAll(Arrays.asList(parameters));
            	}
            	list.add(error);
            }

            ValidationError.sortByLevel(list); //sort by levels (ArrayList is required)
            
            ValidationError [] errors = new ValidationError [list.size()];
            list.toArray(errors);            
            
            return errors;
                    
        }
        catch (DataAccessException e) {
            log.error("", e);
            throw e;
        }
        catch (RuntimeException e) {
            log.error("", e);
            throw new ReposException(e, "Couldn't get validation messages due to unknown error.");      
        }
        catch (SQLException e) {
           	log.error("", e);
        	throw new ReposException(e, "Couldn't get validation messages due to sql error.");
        }
        finally{
            DBUtil.closeQuietly(connection, stmt, rs);
        }
    }    

    /**
     * Saves the validation result data objects in the database.
     * <p>
     * @param conndata Connection data for master database.
     * @param result MrmMetValidResult parent record to save.
     * @param errors Set of child validation records to save.
     */
    public void saveValidationResult(ConnectionData conndata, ReposMetValidResultDataObject result, ValidationError [] errors) throws RemoteException, ReposException, DataAccessException {
        try {
            DataAccessManager dam = new DataAccessManager(conndata);
            dam.commit(result);
            
            ReposMetValidMsgDataObject [] messages = toDataObject(result, errors);
            dam.commit(messages);
        }
        catch (DataAccessException e) {
            log.error("", e);
            throw e;
        }
        catch (RuntimeException e) {
            log.error("", e);
            throw new ReposException(e, "Couldn't save validation result due to unknown error.");
        }
    }
    
    /**
     * Deletes a saved validation result and its messages.
     * 
     * @param conndata
     * @param resultId
     * @return false if no result exists for the id, true otherwise
     * @throws RemoteException
     * @throws ReposException
     * @throws DataAccessException
     */
    public boolean deleteValidationResult(ConnectionData conndata, String resultId) throws RemoteException, ReposException, DataAccessException {
        try {

            DataAccessManager dam = new DataAccessManager(conndata);
            QueryCriteriaByRowId criteria = new QueryCriteriaByRowId("ROWID_MET_VALID_RESULT", resultId);
            ReposMetValidResultDataObject result = (ReposMetValidResultDataObject)dam.loadDataObject(DataObjectType.MET_VALID_RESULT, criteria);
            if (result == null) {
            	return false;
            }
            
            criteria = new QueryCriteriaByRowId("ROWID_MET_VALID_RESULT", resultId);
            List list = dam.loadDataObjects(DataObjectType.MET_VALID_MSG, criteria);
            for (Iterator i = list.iterator(); i.hasNext(); ) {
                ReposMetValidMsgDataObject msg = (ReposMetValidMsgDataObject)i.next();
                msg.markAsDeleted();
                dam.commit(msg);
            }
            result.markAsDeleted();
            dam.commit(result);
            return true;
        }
        catch (DataAccessException e) {
            log.error("", e);
            throw e;
        }
        catch (RuntimeException e) {
            log.error("", e);
            throw new ReposException(e, "Couldn't get all tables due to unknown error.");      
        }
    }

    /**
     * Converts the errors to ReposMetValidMsgDataObject data objects.
     * <p>
     * @param result Result for the validation.
     * @param errors Validation errors.
     * 
     * @return Returns the message data objects.
     */
    ReposMetValidMsgDataObject [] toDataObject(ReposMetValidResultDataObject result, ValidationError [] errors) {
        ReposMetValidMsgDataObject [] messages = new ReposMetValidMsgDataAccessObject[errors.length];
        for (int i = 0; i < errors.length; i++) {
            ValidationError error = errors[i];
            
            ReposMetValidMsgDataObject message = new ReposMetValidMsgDataAccessObject();
            message.setPrimaryKey(result.getPrimaryKey());
            message.setErrorId(error.getErrorId());
            message.setLevel(new Integer(error.getLevel().ordinal()));
            
            // Get error message for this error.
            String errorMessage = MessageUtil.getValidationMessage(error);
            message.setMessage(errorMessage);
            
            // Store parameters (delimited by ~).
            message.setParameters(ValidationUtil.toString(error.getParameters(), '~'));
            
            // Store sequence number.
            message.setSeq(new Integer(i));
            
            // Add it to the list of messages.
            messages[i] = message;
        }
        return messages; 
    }

    ValidationError [] toValidationError(List list) {
        ValidationError [] errors = new ValidationError [list.size()];
        
        // Convert each message.
        for (int i = 0; i < list.size(); i++) {
            // Create validation error record and add it to error list.
            ReposMetValidMsgDataObject msg = (ReposMetValidMsgDataObject)list.get(i);
            ValidationError error= new ValidationError();
            errors[i] = error;
            error.setErrorId(msg.getErrorId());
            
            // Parse parameters (delimited by ~).
            String parametersText = msg.getParameters();
            if(parametersText != null) {
                String[] parameters = parametersText.split("\\~");
                error.getParameters().addAll(Arrays.asList(parameters));
            }
        }
        
        return errors;
    }

    /**
     * Gets the latest scan results.
     * <p>
     * @param conns Repositories to get save scan results for.
     * @return Save scan results for the repositories. (ReposMetValidResultDataObject objects)
     */
    public ReposMetValidResultDataObject[] getLatestResults(ConnectionData [] conns) throws RemoteException, ReposException {
        try {
            // Create the results array; where no result is found the array location is left null.
            ReposMetValidResultDataObject [] results = new ReposMetValidResultDataObject[conns.length];
            for (int i = 0; i < results.length; i++) {
                ConnectionData connd = conns[i];
                boolean hasConnectionUrl = (connd.getConnectionUrl() != null && connd.getConnectionUrl().length() > 0);
                if (!connd.connectedToMasterDatabase() && hasConnectionUrl) {
                    DataAccessManager dam = new DataAccessManager(connd);
                    
                    // Get all results for this repository.
                    try {
                        List list = dam.loadDataObjects(DataObjectType.MET_VALID_RESULT);
                        
                        // Find the latest result.
                        ReposMetValidResultDataObject latest = null;
                        for (Iterator j = list.iterator(); j.hasNext(); ) {
                            ReposMetValidResultDataObject result = (ReposMetValidResultDataObject)j.next();
                            if (latest == null) {
                                latest = result;
                            }
                            else {
                                // Compare dates to find latest result.
                                if (result.getCreateDate() != null && latest.getCreateDate() != null) {
                                    if (result.getCreateDate().after(latest.getCreateDate())) {
                                        latest = result;
                                    }
                                }
                            }
                        }
                    
                        results[i] = latest;
                    }
                    catch (DataAccessException e) {
                        log.error("", e);
                    }
                }
            }

            return results;
        }
        catch (RuntimeException e) {
            log.error("", e);
            throw new ReposException(e, "Couldn't get get latest results due to unknown error.");
        }
    }
    
    protected RepositoryLoggingEjb getLogginEjb() throws RemoteException, ReposException {
		try {
			InitialContext context = new InitialContext();
			RepositoryLoggingEjbHome home = (RepositoryLoggingEjbHome) PortableRemoteObject
					.narrow(context.lookup("java:comp/env/ejb/RepositoryLoggingEjb"), RepositoryLoggingEjbHome.class);
			return home.create();
		} catch (CreateException exc) {
			log.error("", exc);
			throw new RuntimeException("Couldn't create repository logging bean", exc);
		} catch (NamingException exc) {
			log.error("", exc);
			throw new RuntimeException("Couldn't find repository logging bean", exc);
		}
	}
    
    protected AdminLock getAdminLockEjb() throws RemoteException {
        try {
            InitialContext context = new InitialContext();
            AdminLockHome home = (AdminLockHome) PortableRemoteObject.narrow(
                    context.lookup("java:comp/env/ejb/AdminLockBean"), AdminLockHome.class);
            return home.create();
        }
        catch (CreateException exc) {
            log.error("", exc);
            throw new RuntimeException("Couldn't create lock bean", exc);
        }
        catch (NamingException exc) {
            log.error("", exc);
            throw new RuntimeException("Couldn't find lock bean", exc);
        }
    }

    /**
     * Sets the session context.
     * <p>
     * @param context Session context.
     */
    public void setSessionContext(SessionContext context) throws EJBException {
        this.context = context;
    }

    /**
     * Get the execution progress data for the given request id.
     * <p>
     * @param requestId Progress id to get data for.
     * @return Progress data for the given request id. (or null if not in progress)
     */
    public Object[] getChangeListExecutionProgress(String requestId) throws RemoteException {
        if (requestId != null) {
        	Object progressObject = progressMap.get(requestId);
        	if (progressObject instanceof ChangeListRunner) {
        	    ChangeListRunner runner = (ChangeListRunner) progressObject;
                return runner.getProgress();
        	} else {
        		return null;
        	}
        }
        else {
            return null;
        }
    }

    /**
     * Get the comparator execution progress data for the given request id.
     * <p>
     * @param requestId Progress id to get data for.
     * @return Progress data for the given request id. (or null if not in progress)
     */
    public Object[] getComparatorExecutionProgress(String requestId) throws RemoteException {
        if (requestId != null) {
        	Object progressObject = progressMap.get(requestId);
        	if (progressObject instanceof ChangeListGenerator) {
        		ChangeListGenerator generator = (ChangeListGenerator) progressObject;
                return generator.getStatus();
        	} else {
        		return null;
        	}
        }
        else {
            return null;
        }
    }

    /**
     * Validate an xml string for correctness.
     * 
     * @param xml The XML representation of a snapshot
     * @return A list of validation errors.
     * @throws Exception 
     */
    public static List validateXml(String xml) throws Exception{
        MrmRepository repos = MetManagerXmlUtil.toRepository(null, xml);
        AdminRepositoryImpl adminRepos = new AdminRepositoryImpl();
        Set checks = new HashSet();
        checks.add(ValidationCheck.REPOSITORY_CHECKLETS);
        List errors = adminRepos.validationExecution.validateRepository(repos,null,checks);
        return errors;
    }
    
    /**
     * Returns the last change date of C_REPOS_DB_RELEASE for each connection (or null if unavailable).
     */
    public Date[] getLatestReleaseDates(ConnectionData [] conns) throws RemoteException {
        Date[] releaseDates = new Date[conns.length];
        String[] columnNames = new String [] { "LAST_CHANGE_DATE" };
        for (int index = 0; index < conns.length; index++){
            ConnectionData curConn = conns[index];        
            try {  
                boolean hasConnectionUrl = (curConn.getConnectionUrl() != null && curConn.getConnectionUrl().length() > 0);                    
                if (!curConn.connectedToMasterDatabase() && hasConnectionUrl) {
                    DataAccessManager dataAccessManager = new DataAccessManager(curConn);        
                    DataObject object = dataAccessManager.loadDataObject(DataObjectType.OBJECT, new QueryCriteriaForResource( "C_REPOS_DB_RELEASE", columnNames, -1 ));
                    ObjectDataAccessObject dataObject = (ObjectDataAccessObject)object;        
                    releaseDates[index] = (Date)dataObject.getColumnObject("LAST_CHANGE_DATE");
                }
            }
            catch (Exception e) {                
                // Log and leave the date null.
                log.error("Error getting C_REPOS_DB_RELEASE.LAST_CHANGE_DATE from " + curConn.getDatabaseId(), e);
            }
        }
        return releaseDates;
    }

	/**
	 * Returns the objects depending on the given object, mapped to whether they are system objects.
	 * 
	 * @throws RemoteException
	 * @throws ReposException
	 */
	@SuppressWarnings("unchecked")
    public Map getDependentObjects( ConnectionData connectionData, Object sourceObject, String type ) throws RemoteException, ReposException {
		RepositoryLoader loader = new RepositoryLoader();
		MrmRepository repos = loader.loadRepository(connectionData);
		GlobalId gUid = repos.getGlobalIdByRowid(sourceObject, type);

		Set<GlobalId> set = new HashSet<GlobalId>();
		set.add(gUid);
		DependenceAnalyzer analyzer = new DependenceAnalyzer(repos);
		List<GlobalId> list = analyzer.findDependents(set);
		Map map = new HashMap();
		for (GlobalId gId : list) {
			Object obj = GlobalUidUtil.getObject(repos, gId);
			boolean isSystem = ChangeUtil.isSystemObject(repos, obj);
			if (obj instanceof MrmForeignKey) {
				MrmForeignKey fk = (MrmForeignKey) obj;
				isSystem = BooleanUtil.isTrue(fk.getKeyConstraint().getSystemIndicator());
			}
			Boolean isSystemObject = new Boolean(isSystem);
			map.put(gId, isSystemObject);
		}

		MrmObjectHandler.filterMappings(connectionData, repos, map, gUid);
		return map;
	}

	/**
	 * Removes the objects with the given global ids in a single transaction.
	 * 
	 * @throws RemoteException
	 * @throws DataAccessException
	 * @throws ReposException
	 */
	public ExecutionResult removeObjects( ConnectionData connectionData, List globalIds)
			throws RemoteException, DataAccessException, ReposException {

		RepositoryLoader loader = new RepositoryLoader();
		MrmRepository repos = loader.loadRepository(connectionData, false);

		List<String> uids = new ArrayList<String>();
		for (GlobalId gUid : (List<GlobalId>) globalIds) {
			uids.add(gUid.toString());
		}
		List<String> toBeRemoved = sortObjectsForDelete(uids, repos);
		ExecutionResult result = new ExecutionResult();
		boolean commitSucceeded = false;

		try {
			DataAccessManager dam = new DataAccessManager(connectionData);
			try {
				((ConnectionDataDetails) connectionData).startSingleTransaction();
				for (String uid : toBeRemoved) {
					MrmObjectHandler.handleMrmObject(connectionData, repos, uid, toBeRemoved);
				}
				commitSucceeded = true;
			} finally {
				if (!commitSucceeded) {
					dam.cancelDdlBulkExecution();
					((ConnectionDataDetails) connectionData).rollbackSingleTransaction();
				}

				((ConnectionDataDetails) connectionData).endSingleTransaction();

				if (commitSucceeded) {
					try {
						MrmObjectHandler.postDelete(connectionData, repos);
					} catch (Exception e) {
						log.warn("", e); //$NON-NLS-1$
					}
				}
			}
		} catch (DataAccessException dae) {
			log.error("", dae); //$NON-NLS-1$
			throw dae;
		}

		result.setSuccess(true);
		return result;
	}

	@SuppressWarnings("unchecked")
    private List<String> sortObjectsForDelete( Collection<String> uids, MrmRepository repos ) {
		// order the objects so that each one comes after all of its dependents
		ArrayList<String> result = new ArrayList<String>();
		Set<String> resultSet = new HashSet<String>();
		Queue<String> q = new LinkedList<String>();
		for (Iterator uidIterator = uids.iterator(); uidIterator.hasNext();) {
			String i = (String) uidIterator.next();
			q.add(i);
		}
		DependenceAnalyzer analyzer = new DependenceAnalyzer(repos);
		while (!q.isEmpty()) {
			String uid = q.poll();
			Object obj = GlobalUidUtil.getObject(repos, GlobalUidUtil.toUid(uid));
			Set<String> dependents = analyzer.getDependences(obj);
			// special delete rule for lt columns (exclude all mappings)
			if ("ltColumn".equals(GlobalUidUtil.getObjectType(repos, obj))) {
				for (Iterator it = dependents.iterator(); it.hasNext();) {
		            String uidStr = (String) it.next();
		            Object depObj = GlobalUidUtil.getObject(repos, uidStr);
		            if (depObj instanceof MrmMapping) {
		            	it.remove();
		            }
	            }
			}
			// checking is all dependents deleted
			boolean isOk = true;
			for (String j : dependents) {
				if (!resultSet.contains(j)) {
					q.add(j);
					isOk = false;
					break;
				}
			}
			// save the result
			if (isOk) {
				if (resultSet.add(uid)) {
					result.add(uid);
				}
			} else {
				q.add(uid);
			}

		}
		return result;
	}

	/**
	 * Checks if a database is in a state that allows changes.
	 * 
	 * @param connd
	 * @return
	 */
    public boolean isDatabaseValid( ConnectionData connd ) throws ReposException, RemoteException {
		int state = getDatabaseState(connd);
		if (state == 0 || state == 1) {
			return true;
		}
		return false;
	}

	/**
	 * A convenience method that returns the value of getDatabaseState for a list of rowids.
	 * 
	 * @param rowidDatabases
	 * @throws DataAccessException 
	 * @throws ReposException 
	 * @see getDatabaseState
	 * @return An array of conditions that indicate the state of each database
	 */
    public int[] getDatabaseStates( String[] rowidDatabases) throws RemoteException, DataAccessException, ReposException {
		if (rowidDatabases == null) {
			return new int[0];
		}
		int[] states = new int[rowidDatabases.length];
		for (int i = 0; i < rowidDatabases.length; i++) {
			states[i] = getDatabaseState(rowidDatabases[i]);
		}
		return states;
	}

	/**
	 * Status is 3 (missing validation) when either 
	 * <p>
	 * -- partial validation indicator is true<br>
	 * -- there is no validation result<br>
	 * -- there is no release date on C_REPOS_DB_RELEASE, or it is later than
	 * the create date of the latest validation result.<br>
	 * <p>
	 * Status is 2 (error) when any of error count, fatal count, or critical
	 * count is non-zero. <br>
	 * Status is 1 (ok with warnings) when warning count is non-zero.<br>
	 * Status is 0 (ok, no warnings) otherwise <br>
	 * 
	 * @param connd
	 * @throws ReposException
	 */
    public int getDatabaseState( ConnectionData connd ) throws ReposException, RemoteException {
		// get latest validation result
		ReposMetValidResultDataObject[] results = getLatestResults(new ConnectionData[] { connd });
		if (null == results) {
			return 3;
		}
		if (results.length == 0) {
			return 3;
		}
		if (null == results[0]) {
			return 3;
		}
		if (BooleanUtil.isTrue(results[0].getPartialValidationInd())) {
			return 3;
		}
		ReposMetValidResultDataObject result = results[0];
		Date dateValidation = result.getCreateDate();
		{
			// get latest release date: it should be earlier than
			// the validation date;
			Date[] datesLatestRelease = getLatestReleaseDates(new ConnectionData[] { connd });
			if (null == datesLatestRelease) {
				return 3;
			}
			if (datesLatestRelease.length == 0) {
				return 3;
			}
			if (null == datesLatestRelease[0]) {
				return 3;
			}
			Date dateLatestRelease = datesLatestRelease[0];
			if (dateLatestRelease.after(dateValidation)) {
				return 3;
			}
		}

		// evaluate statistic numbers
		if (result.getNCritical().intValue() > 0) {
			return 2;
		}
		if (result.getNFatal().intValue() > 0) {
			return 2;
		}
		if (result.getNError().intValue() > 0) {
			return 2;
		}
		if (result.getNWarning().intValue() > 0) {
			return 1;
		}
		return 0;
	}
	
	/**
     * Parses a CWM document and returns a repository.
     * <p>
     * @param cwm A String containing an XMI document.
     * @param cwmName The name to use for the repository.
     * @return Repository The class representing 'cwm'. 
     */
	public Repository parseCWM(String cwm, String cwmName) throws RemoteException, ReposException {
		return CwmChangelistConversion.parseCWM(cwm, cwmName);
	}

	/**
     * Given a repository object, returns the XML string representing
     * a changelist.
     * <p>
     * @param repository The repository to convert
     * @return String Changelist representing the desired changes indicated in 'repository'.
     */
	public String cwmToChangeList(Repository repository) throws RemoteException, ReposException {
		StringWriter sw = new StringWriter();
		try {
			MetManagerXmlUtil.toXml(sw, CwmChangelistConversion.buildChangelist(repository));
		} catch (Exception e) {
			throw new ReposException(e, "Error building changelist xml");
		}
		return sw.toString();
	}

	/**
     * This method is responsible for generating the XMI string that represents the 
     * source tables.
     * <p>
     * @param connectionData The database to get the source tables from
     * @param tableIDs A List of repository rowids representing the source tables to export.
     * @return String the XMI representing the tables.
     */
	public String toCwm(ConnectionData connectionData, List tableIDs) throws RemoteException, ReposException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        MdrUtil mdrUtil = null;
	    try{
	        mdrUtil = new MdrUtil();
	        mdrUtil.beginTransaction();
            String extentName = "userCwm";
            mdrUtil.createCWMExtent(extentName);
            CwmChangelistConversion.populatePackage(connectionData, tableIDs, (ExtRelationalPackage) mdrUtil.getExtent(extentName));
            mdrUtil.writeXMI(baos, extentName);
	        mdrUtil.removeExtent(extentName);
	    }catch(Exception e){
	    	e.printStackTrace();
	        log.error("Error converting to CWM", e);
	        throw new ReposException(e, "Error parsing CWM");
	    }finally{
	        if(mdrUtil != null){
	            mdrUtil.endTransaction();
	        }
	    }
	    return baos.toString();
	}

	/**
	 * Generates a changelist given a repository representation of some tables and applies it. 
	 * 
	 * @param username The user that will be associated with the transaction
	 *         when applying the changes.
	 * @param connectionData The database to apply them to.
	 * @param repository A repository representing the tables.
	 * @param rollbackStrategy The roll back strategy.
	 * @param requestId The progress id.
	 * @return CwmExecutionResult This contains the results of the execution as well as the
	 *         changelist generated.
	 * @throws RemoteException
	 * @throws ReposException
	 * 
	 */
	public CwmExecutionResult applyChangeList( String username, ConnectionData connectionData, Repository repository, String rollbackStrategy,
			String requestId ) throws ReposException, RemoteException {
		try {
			ChangeList changeList = CwmChangelistConversion.buildChangelist(repository);
			return new CwmExecutionResult(applyChangeList(username, connectionData, changeList, rollbackStrategy, false, requestId), changeList);
		} catch (Exception e) {
			throw new ReposException(e, "Error building changelist xml");
		}
	}
	
	/**
	 * Returns the state of the database with the given rowid.
	 * 
	 * @param rowidDatabase
	 * @return
	 * @throws ReposException
	 * @throws RemoteException
	*/
	int getDatabaseState(String rowidDatabase) throws ReposException, RemoteException {
		ReposDatabase db = ReposDatabase.getDatabase(rowidDatabase);
		ConnectionData connd = db.getConnection();
		int state = getDatabaseState(connd);
		return state;
	}
    /**
     * Creates a snapshot of a database.
     * <p>
     * @param connd Repository to get the snapshot from.
     * @return	The snapshot
     * @throws DataAccessException
     */
    public DatabaseSnapshot createSnapshot(ConnectionData connd) throws DataAccessException {
		DatabaseSnapshot snapshot = H2Util.createSnapshot((AbstractConnectionData)connd);
		return snapshot;
    }
	
}
