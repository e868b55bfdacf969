package com.torsanor.cmx.server.datalayer.repository.table;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.ConvertableDataObject;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ObjectDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSequenceDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.QueryCriteriaWithParameters;
import com.torsanor.cmx.server.datalayer.access.queries.table.QueryCriteriaMaximumKeyType;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposObject;
import com.torsanor.cmx.server.datalayer.repository.ReposObjectControlAdapter;
import com.torsanor.cmx.server.datalayer.repository.ReposUtil;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.database.DatabaseType;
import com.torsanor.util.database.ddl.CreateSequenceBuilder;
import com.torsanor.util.database.ddl.DropSequenceBuilder;
import com.torsanor.util.database.ddl.OracleGrantSequenceBuilder;
import com.quanotro.common.util.Pair;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Category;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A wrapper for a sequence data object.
 */
public class ReposSequence extends ReposObjectControlAdapter implements ReposObject, Serializable, ConvertableDataObject {

	/**
	 * Marks a sequence that is backed by a real database sequence. On commit this machine id is
	 * kept instead of being replaced by the connected database's id.
	 */
	public static String DATABASE_SEQUENCE = "SEQ";

	/** The data object which contains the sequence information. */
	private ReposSequenceDataObject sequenceDataObject;

	private static Category log = Category.getInstance(ReposSequence.class);
	
	private static final long serialVersionUID = 1;

	/**
	 * Constructs without parameters.
	 */
	public ReposSequence() {
	}

	/**
	 * Constructor.
	 */
	public ReposSequence(ReposSequenceDataObject sequenceDataObject) {
		this.sequenceDataObject = sequenceDataObject;
	}
	
	/**
	 * Returns the primary key, trimmed.
	 */
	public String getPrimaryKey() {
		// Throws NullPointerException if the data object has no primary key.
		return sequenceDataObject.getPrimaryKey().trim();
	}
	public String getMachineId() {
		return sequenceDataObject.getMachineId();
	}
	public void setMachineId(String machineId) {
		sequenceDataObject.setMachineId(machineId);
	}
	
	public boolean isEnforced() {
		Boolean b = sequenceDataObject.getEnforcedIndicator();
		// A missing indicator counts as not enforced.
		if(b == null) {
			return false;
		}
		return b.booleanValue();
	}
	public void setEnforced(boolean enforced) {
		sequenceDataObject.setEnforcedIndicator(enforced);
	}
	
	public String getName() {
		return sequenceDataObject.getSequenceName();
	}
	public void setName(String name) {
		sequenceDataObject.setSequenceName(name);
	}
	
	/**
	 * Creates a new instance of this object with the same properties as this one.
	 */
	public ReposObject duplicate() {
		return new ReposSequence((ReposSequenceDataObject) sequenceDataObject.duplicate());
	}
	
	/**
	 * Commits the sequence to the database within a single transaction. A new sequence
	 * gets the next key type and, if enforced, is also created in the database.
	 *
	 * @param connectionData An open connection to the database.
	 */
	public void commit(ConnectionData connectionData) throws ReposException {

		try {
			((ConnectionDataDetails) connectionData).startSingleTransaction();
			
			try {
				DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
				
				if (sequenceDataObject.isNew()) {
					// load the next key type
					ObjectDataObject dataObject = (ObjectDataObject) dataAccessManager.loadDataObject(DataObjectType.OBJECT, 
							new QueryCriteriaMaximumKeyType());
					// The new key type is one above the current maximum; for example, a maximum of
					// 41 gives 42. A value that isn't an integer raises NumberFormatException,
					// which is not converted to ReposException.
					sequenceDataObject.setKeyType(new Integer(Integer.parseInt(dataObject.getColumnObject("MAX_KEY_TYPE").toString()) + 1));
					String machineId = sequenceDataObject.getMachineId();
					// Any machine id other than the database-sequence marker, including null, is
					// replaced by the connected database's id.
					if(machineId == null || !machineId.equals(DATABASE_SEQUENCE)) {
						sequenceDataObject.setMachineId(((ConnectionDataDetails) connectionData).getConnectedDatabaseInfo().getMachineId());
					}
					
					//Create the sequence in the database if this is enforced
					if(isEnforced()) {
						final CreateSequenceBuilder createSequenceDdl = new CreateSequenceBuilder(getName());
						dataAccessManager.executeDdl(createSequenceDdl);
						// On Oracle only, SELECT and ALTER are granted on the new sequence.
						if (connectionData.getDatabaseType().isSameDatabase(DatabaseType.ORACLE)) {
							OracleGrantSequenceBuilder grantBuilder = new OracleGrantSequenceBuilder(getName());
							grantBuilder.setSelect(true);
							grantBuilder.setAlter(true);
							dataAccessManager.executeDdl(grantBuilder);
						}
					}
				}
				
				// The repository row is written after any DDL, still inside the same transaction.
				dataAccessManager.commit(sequenceDataObject);
			} finally {
				((ConnectionDataDetails) connectionData).endSingleTransaction();
			}
		} catch (DataAccessException e) {
			throw new ReposException(e, "Unable to commit sequence " + getKeyType() + " due to data access error.", log);
		}

	}

	/**
	 * Deletes the sequence and, if it is enforced, drops it from the database.
	 */
	public void delete(ConnectionData connectionData) throws ReposException {
		try {
			System.err.println("deleting sequence");
			DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
			// The repository row is deleted first. The drop below runs only after that commit
			// succeeds.
			sequenceDataObject.markAsDeleted();
			dataAccessManager.commit(sequenceDataObject);
			
			//drop the sequence in the database if this is enforced
			System.err.println("is enforced: " + isEnforced());
			if(isEnforced()) {
				final DropSequenceBuilder dropSequenceDdl = new DropSequenceBuilder(getName());
				// Every exception from the drop is ignored, so the row stays deleted no matter how
				// the drop ends.
				try {
					System.err.println("dropping sequence: " + getName());
					dataAccessManager.executeDdl(dropSequenceDdl);
					System.err.println("dropped");
				} catch (Exception exc) {
					//if this failed because the sequence did not exist in the database, that's ok
				}
			}
		} catch (DataAccessException e) {
			throw new ReposException(e, "Unable to delete match list type " + getKeyType() + " due to data access error.", log);
		}
	}

	/**
	 * Not supported; always returns null.
	 */
	public Element toXml(Document targetDocument) {
		return null;
	}
	
	/**
	 * Not supported; does nothing.
	 */
	public void fromXml(Element xmlElement) {}

	/**
	 * Returns true if these objects have the same primary key.
	 *
	 * @param obj some other object, can be null
	 */
	public boolean equals(Object obj) {
		// Two sequences are equal when their trimmed primary keys match. A non-sequence or null
		// argument gives false.
		if (obj instanceof ReposSequence) {
			ReposSequence sequence = (ReposSequence) obj;
			return sequence.getPrimaryKey().equals(this.getPrimaryKey());
		} else {
			return false;
		}
	}

	public int getKeyType() {
		return sequenceDataObject.getKeyType();
	}

	public SequenceType getSequenceType() {
		// A null or false numeric indicator means BASE36.
		return BooleanUtil.isTrue(sequenceDataObject.getNumericIndicator()) ? SequenceType.NUMERIC : SequenceType.BASE36;
	}

	public void setSequenceType(SequenceType sequenceType) {
		sequenceDataObject.setNumericIndicator(BooleanUtil.asInteger(sequenceType.equals(SequenceType.NUMERIC)));
	}

	/**
	 * Gets sequences.
	 * 
	 * @param connectionData a valid connection
	 * @return all sequences
	 * @throws ReposException
	 */
	public static List getSequences(ConnectionData connectionData) throws ReposException {
		log.debug("Getting all sequences");
		try {
			DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
			List sequenceDataObjects = dataAccessManager.loadDataObjects(DataObjectType.SEQUENCE);
			List sequences = new LinkedList();
			Iterator sequenceDataObjectsIterator = sequenceDataObjects.iterator();
			
			while (sequenceDataObjectsIterator.hasNext()) {
				ReposSequenceDataObject sequenceDataObject = (ReposSequenceDataObject) sequenceDataObjectsIterator.next();
				sequences.add(new ReposSequence(sequenceDataObject));
			}
			
			return sequences;
		} catch (DataAccessException e) {
			throw new ReposException(e, "Unable to get sequences due to data access error.", log);
		}
	}
	
	
	public static ReposSequence getSequenceByType(ConnectionData connectionData, int type) throws ReposException {
		log.debug("Getting sequence");

		try {
			DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
			ReposSequenceDataObject sequenceDataObject = (ReposSequenceDataObject) dataAccessManager.loadDataObject(
					DataObjectType.SEQUENCE, new QueryCriteriaWithParameters(new Pair("KEY_TYPE", new Integer(type))));
			return new ReposSequence(sequenceDataObject);
		} catch (DataAccessException e) {
			throw new ReposException(e, "Unable to get sequences due to data access error.", log);
		}
	}
	
	
	/**
	 * Creates a new, not yet committed sequence. If a database sequence is requested,
	 * the sequence is marked as enforced and given the sequence name.
	 */
	public static ReposSequence createSequence(SequenceType sequenceType,boolean createDatabaseSequence, String sequenceName) throws ReposException {

		try {
			// Built without a connection. The object is new, so commit will still assign its key
			// type and machine id.
			ReposSequenceDataObject sequenceDataObject = (ReposSequenceDataObject) new DataAccessManager().createDataObject(
					DataObjectType.SEQUENCE);
			sequenceDataObject.setNumericIndicator(new Integer(sequenceType.getType()));
			sequenceDataObject.setEnforcedIndicator(createDatabaseSequence);
			// Only database sequences get the marker machine id and a name here. Other sequences
			// get their machine id on commit.
			if(createDatabaseSequence) {
				sequenceDataObject.setMachineId(DATABASE_SEQUENCE);
				sequenceDataObject.setSequenceName(sequenceName);
			}
			return new ReposSequence(sequenceDataObject);
		} catch (DataAccessException e) {
			throw new ReposException(e, "Unable to create sequence due to data access error.", log);
		}
	}

	/**
	 * Deletes a sequence by type.
	 * 
	 * @param keyType
	 * @throws ReposException
	 */
	public static void deleteSequence(ConnectionData connectionData, int keyType) throws ReposException {
		log.debug("Deleting sequence of key type " + keyType);
		ReposSequence sequence = getSequenceByType(connectionData, keyType);
		sequence.delete(connectionData);
	}

	/**
	 * Loads sequence types into table objects.
	 * 
	 * @param connectionData a valid connection
	 * @param tables objects needing the sequence type set
	 * @throws ReposException
	 */
	public static void loadSequenceTypesIntoTables(ConnectionData connectionData, List tables) throws ReposException {
		log.debug("Loading sequence types into tables");
		List sequences = getSequences(connectionData);
		Map sequencesMap = ReposUtil.convertReposObjectListToMap(sequences);
		Iterator tablesIterator = tables.iterator();		
		
		while (tablesIterator.hasNext()) {
			ReposTable table = (ReposTable) tablesIterator.next();
			
			if (table instanceof ReposTableWithSequence) {
				ReposTableWithSequence tableWithSequence = (ReposTableWithSequence) table;
				// The table's key type is turned into a string to look it up in the map.
				ReposSequence sequence = (ReposSequence) sequencesMap.get("" + tableWithSequence.getKeyType());
			
				if (sequence == null) {
					// One table without a matching sequence aborts the whole load. Tables already
					// processed keep the sequence type they were given.
					throw new ReposException("Couldn't locate sequence type for table " + table.getPhysicalName(), log);
				}
				
				tableWithSequence.setSequenceType(sequence.getSequenceType());
			}
		}
	}
	
}
