/*
 * Builds an in-memory MrmRepository filled with the defaults a new repository starts from: an
 * Admin system, the system-object definitions from bundled change lists, an optional HM sandbox
 * with package usage types, match populations and SAM resource groups. Both public factories
 * create the repository, copy the database type from the connection data, and then run the init
 * steps in a fixed order on that one shared repository object. Change-list problems are logged
 * rather than thrown, so a repository is still returned. A DataAccessException from the other
 * steps propagates to the caller.
 */
package com.quanotro.mrm.repository.util;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposHmPackageUsageTypeDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmSandboxDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMatchPopulationDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSamResourceDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSequenceDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposSystemDataObject;
import com.torsanor.util.BooleanUtil;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.changes.ChangeError;
import com.quanotro.mrm.repository.beans.changes.ChangeList;
import com.quanotro.mrm.repository.beans.schema.HmSandbox;
import com.quanotro.mrm.repository.beans.schema.MrmForeignKey;
import com.quanotro.mrm.repository.beans.schema.MrmMatchPopulation;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSamResource;
import com.quanotro.mrm.repository.beans.schema.MrmSequence;
import com.quanotro.mrm.repository.beans.schema.MrmSystem;
import com.quanotro.mrm.repository.change.ChangeListRunner;
import com.quanotro.mrm.repository.change.ExecutionResult;
import com.quanotro.mrm.repository.change.queryGroup.AddQueryGroup;
import com.quanotro.mrm.repository.ejbs.AdminRepositoryImpl;
import com.quanotro.mrm.repository.message.MessageUtil;

import java.net.URL;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * this class create an "empty" repository.
 */
public class EmptyRepositoryFactory {
	private static final Logger log = Logger.getLogger(EmptyRepositoryFactory.class);

	/** change list for loading repository definitions */
	public static final String CHANGE_LIST = "/com/quanotro/mrm/repository/SystemObjects.change.xml";
	
	/** change list for loading universal HM repository definitions */
	public static final String HM_CHANGE_LIST = "/com/quanotro/mrm/repository/HMSystemObjects.change.xml";

	/**
	 * HM variant: it runs both change lists and initHm. The Admin system is set up before anything
	 * else. initHm runs only after both change lists, so its lookup of C_RBO_REL_TYPE foreign keys
	 * sees whatever the change lists left in the repository.
	 */
	public static MrmRepository createEmptyRepository(ConnectionData connectionData) throws DataAccessException {
		DataAccessManager manager = new DataAccessManager();
		MrmRepository repository = new MrmRepository();
		// The database type is set before any change list is validated against the repository.
		repository.setDatabaseType(connectionData.getDatabaseType());
		initSystems(manager, repository);
        initSystemObjects(connectionData, repository);
        initHMSystemObjects(connectionData, repository);
		initHm(manager, repository);
		initMatchPopulation(manager, repository);
		initSamDefaultGroup(manager, repository);
		return repository;
	}
	
	/**
	 * Runs the same sequence without the HM change list and initHm. initSamDefaultGroup still adds
	 * the HM_PROFILE and ALL_HM_OBJECTS resources here.
	 */
	public static MrmRepository createNonHmEmptyRepository(ConnectionData connectionData) throws DataAccessException {
		DataAccessManager manager = new DataAccessManager();
		MrmRepository repository = new MrmRepository();
		repository.setDatabaseType(connectionData.getDatabaseType());
		initSystems(manager, repository);
        initSystemObjects(connectionData, repository);
		initMatchPopulation(manager, repository);
		initSamDefaultGroup(manager, repository);
		return repository;
	}
	
	/**
	 * Load system object change list and check to see if it works.  If you are editting the changelists,
	 * see if they work using this method.
	 */	
    private static void initSystemObjects(ConnectionData connectionData, MrmRepository repository) {
        try {
            // The leading slash makes getResource resolve the path from the classpath root rather
            // than from AdminRepositoryImpl's package. Any exception while reading or parsing the
            // list ends in the catch below.
            URL url = AdminRepositoryImpl.class.getResource(EmptyRepositoryFactory.CHANGE_LIST);
            ChangeList changeList = MetManagerXmlUtil.toChangeList(url);
            ChangeListRunner runner = new ChangeListRunner();
            // Removes only the first AddQueryGroup named "!!MRMQueryGroup", so that query group is
            // not part of the validated changes. The loop stops right after the removal instead of
            // iterating further over the changed list.
            for (Change change : (List<Change>) changeList.getChanges()) {
                if (change instanceof AddQueryGroup
                        && ((AddQueryGroup) change).getName().equals("!!MRMQueryGroup"))
                {
                    changeList.getChanges().remove(change);
                    break;
                }
            }
            
            // simulationMode is set on the result of duplicate(), not on connectionData directly.
            // FakeConnectionData's duplicate() returns itself, so in that case the flag lands on
            // the caller's object.
            AbstractConnectionData acd = ((AbstractConnectionData) connectionData.duplicate());    
            acd.setProperty("simulationMode", Boolean.TRUE); //$NON-NLS-1$        
            // Validation errors do not stop the method. Each one is only logged with the index of
            // the change that produced it, as in "(change 3: ..." followed by the message.
            ExecutionResult result = runner.validateChangeList(acd, repository, changeList.getChanges(), false);
            if (!result.isSuccess()) {
                for (ChangeError error : result.getErrors()) {
                    log.error("Error in system object change list (change " + error.getSourceActionIndex() + ": "
                            + MessageUtil.getChangeMessage(error));
                }
            }
            // The sequence with key type 1 is added after validation and inside the try. If
            // reading the list or validating it throws, the repository gets no sequence at all.
            MrmSequence seq = new MrmSequence();
            seq.setSequence(new ReposSequenceDataAccessObject());
            seq.getSequence().setKeyType(1);
            repository.getSequences().add(seq);
        }
        catch (Exception e) {
            log.error("Failed loading system object change list", e);
        }
    }
    
	/**
	 * Load system HM object change list and check to see if it works.  If you are editting the changelists,
	 * see if they work using this method.
	 */    
    private static void initHMSystemObjects(ConnectionData connectionData, MrmRepository repository) {
    	try {
    		// Unlike the system list, the HM list is validated with all its changes and no
    		// filtering. Errors and exceptions are handled the same way, by logging only.
    		URL url = AdminRepositoryImpl.class.getResource(EmptyRepositoryFactory.HM_CHANGE_LIST);
    		ChangeList changeList = MetManagerXmlUtil.toChangeList(url);
    		ChangeListRunner runner = new ChangeListRunner();
            // As with the system list, the simulation flag goes onto the duplicate returned by
            // duplicate().
            AbstractConnectionData acd = ((AbstractConnectionData) connectionData.duplicate());    
            acd.setProperty("simulationMode", Boolean.TRUE); //$NON-NLS-1$
            ExecutionResult result = runner.validateChangeList(acd, repository, changeList.getChanges(), false); 
            if (!result.isSuccess()) {
                for (ChangeError error : result.getErrors()) {
                    log.error("Error in HM system object change list (change " + error.getSourceActionIndex() + ": "
                            + MessageUtil.getChangeMessage(error));
                }
            }
    	} 
    	catch (Exception e) {
    		log.error("Failed loading system object change list", e); //$NON-NLS-1$
    	}    	
    }
    
	/**
	 * sets up the default HM sandbox and package usage types, and marks the
	 * foreign keys of C_RBO_REL_TYPE as system keys.
	 */
	private static void initHm(DataAccessManager manager, MrmRepository repository) throws DataAccessException {

		// initialize default sandbox
		ReposHmSandboxDataObject defaultProfileDataObject = (ReposHmSandboxDataObject) manager.createDataObject(DataObjectType.HM_SANDBOX);
		defaultProfileDataObject.setName("Master");
		defaultProfileDataObject.setDescription("Master sandbox");
		// The Master sandbox gets the fixed primary key "1".
		defaultProfileDataObject.setPrimaryKey("1");				
		
		HmSandbox profile = new HmSandbox();		
		profile.setSandbox(defaultProfileDataObject);
		repository.getHmSandboxes().add(profile);
		
		// create the default usage types
		String[] hmPackageUsageTypeNames = { "Label", "Tooltip", "Search", "List", "Detail", "Put", "Common", "Add" };
		// Primary keys come from i+1 and follow the array order: "Label" gets "1", "Tooltip" "2",
		// and so on up to "Add" with "8". Reordering the names therefore changes their keys.
		for ( int i=0; i < hmPackageUsageTypeNames.length; i++ ) {
			ReposHmPackageUsageTypeDataObject usageType = (ReposHmPackageUsageTypeDataObject) manager.createDataObject( DataObjectType.HM_PACKAGE_USAGE_TYPE );
			usageType.setPrimaryKey( String.valueOf(i+1) );
			usageType.setName( hmPackageUsageTypeNames[i]);
			repository.getHmPackageUsageTypes().add(usageType);
		}
		
		// If the repository holds no foreign keys for C_RBO_REL_TYPE, the loop does nothing.
		// Otherwise the constraint of each key found is flagged as a system key.
		List<MrmForeignKey> rboFKs = repository.findForeignKeysByTableName("C_RBO_REL_TYPE");
		for ( MrmForeignKey fk : rboFKs ) {
			fk.getKeyConstraint().setSystemIndicator(BooleanUtil.I_TRUE);
		}

	}

	/**
	 * sets up a default system. this is the minimum initialization.
	 */
	private static void initSystems(DataAccessManager manager, MrmRepository repository) throws DataAccessException {
		// The Admin system gets primary key "SYS0" and is flagged as the default system.
		ReposSystemDataObject defaultSystemObject = (ReposSystemDataObject) manager.createDataObject(DataObjectType.SYSTEM);
		defaultSystemObject.setPrimaryKey( "SYS0");
		defaultSystemObject.setName("Admin");
		defaultSystemObject.setDescription("Administration System");
		defaultSystemObject.setDefaultSystemIndicator(BooleanUtil.I_TRUE);
		
		MrmSystem defaultSystem = new MrmSystem();
		defaultSystem.setSystem(defaultSystemObject);
		repository.getSystems().add(defaultSystem);
	}

	private static void initMatchPopulation(DataAccessManager manager, MrmRepository repository) throws DataAccessException {
		// Adds seven match populations in a fixed order. Only "US" is enabled, with indicator 1;
		// the other six get 0.
		repository.getReposSettings().getMatchPopulations().add(createMatchPopulation(manager, "US", new Integer(1)));
		repository.getReposSettings().getMatchPopulations().add(createMatchPopulation(manager, "Canada", new Integer(0)));
		repository.getReposSettings().getMatchPopulations().add(createMatchPopulation(manager, "International", new Integer(0)));
		repository.getReposSettings().getMatchPopulations().add(createMatchPopulation(manager, "Denmark", new Integer(0)));
		repository.getReposSettings().getMatchPopulations().add(createMatchPopulation(manager, "Sweden", new Integer(0)));
		repository.getReposSettings().getMatchPopulations().add(createMatchPopulation(manager, "Finland", new Integer(0)));
		repository.getReposSettings().getMatchPopulations().add(createMatchPopulation(manager, "Norway", new Integer(0)));
	}
	
	/**
	 * Wraps a new MATCH_POPULATION data object that holds only the name and the enabled indicator;
	 * no primary key is set here.
	 */
	private static MrmMatchPopulation createMatchPopulation(DataAccessManager manager, String name, Integer enableIndicator) throws DataAccessException {
		ReposMatchPopulationDataObject dataObject = (ReposMatchPopulationDataObject) manager.createDataObject(DataObjectType.MATCH_POPULATION);
		dataObject.setName(name);
		dataObject.setEnabledIndicator(enableIndicator);
		MrmMatchPopulation population = new MrmMatchPopulation(dataObject);
		return population;
	}

	private static void initSamDefaultGroup(DataAccessManager manager, MrmRepository repository) throws DataAccessException {
		// Adds fourteen SAM resources with row ids "1" to "8" and "10" to "15"; none of them uses
		// "9". Each uid is its type plus ".*", except for the last two, which nest under GROUP as
		// "GROUP.<name>.*" while keeping the type GROUP.
		MrmSamResource resource = createSamResource(manager, repository, "PACKAGE.*", "ALL_PACKAGES", "PACKAGE", "1");
		repository.getSamResources().add(resource);
		resource = createSamResource(manager, repository, "BASE_OBJECT.*", "ALL_BASE_OBJECTS", "BASE_OBJECT", "2");
		repository.getSamResources().add(resource);
		resource = createSamResource(manager, repository, "MAPPING.*", "ALL_MAPPINGS", "MAPPING", "3");
		repository.getSamResources().add(resource);
		resource = createSamResource(manager, repository, "MATCH_RULE_SET.*", "ALL_MATCH_RULE_SETS", "MATCH_RULE_SET", "4");
		repository.getSamResources().add(resource);
		resource = createSamResource(manager, repository, "CLEANSE_FUNCTION.*", "ALL_CLEANSE_FUNCTIONS", "CLEANSE_FUNCTION", "5");
		repository.getSamResources().add(resource);
		resource = createSamResource(manager, repository, "HM_PROFILE.*", "ALL_HM_PROFILES", "HM_PROFILE", "6");
		repository.getSamResources().add(resource);
		resource = createSamResource(manager, repository, "REMOTE_PACKAGE.*", "ALL_REMOTE_PACKAGES", "REMOTE_PACKAGE", "7");
		repository.getSamResources().add(resource);
		resource = createSamResource(manager, repository, "GROUP.*", "ALL_GLOBAL_RESOURCES", "GROUP", "8");
		repository.getSamResources().add(resource);
		resource = createSamResource(manager, repository, "RAW.*", "ALL_RAW", "RAW", "10");
		repository.getSamResources().add(resource);
		resource = createSamResource(manager, repository, "HISTORY.*", "ALL_HISTORY", "HISTORY", "11");
		repository.getSamResources().add(resource);
		resource = createSamResource(manager, repository, "XREF_HISTORY.*", "ALL_XREF_HISTORY", "XREF_HISTORY", "12");
		repository.getSamResources().add(resource);
		resource = createSamResource(manager, repository, "XREF.*", "ALL_XREF", "XREF", "13");
		repository.getSamResources().add(resource);
		resource = createSamResource(manager, repository, "GROUP.ALL_CONTENT_METADATA.*", "ALL_CONTENT_METADATA", "GROUP", "14");
		repository.getSamResources().add(resource);
		resource = createSamResource(manager, repository, "GROUP.ALL_HM_OBJECTS.*", "ALL_HM_OBJECTS", "GROUP", "15");
		repository.getSamResources().add(resource);
	}

	private static MrmSamResource createSamResource(DataAccessManager manager, MrmRepository repository, String uid, String name, String type, String rowid) throws DataAccessException {
		// Every resource gets group indicator true and status "SECURE". The uid, name, type and
		// primary key come from the arguments.
		ReposSamResourceDataObject dataObject = (ReposSamResourceDataObject) manager.createDataObject(DataObjectType.SAM_RESOURCE);
		dataObject.setUid(uid);
		dataObject.setName(name);
		dataObject.setType(type);
		dataObject.setGroupInd(new Boolean(true));
		dataObject.setStatus("SECURE");
		dataObject.setPrimaryKey(rowid);
		MrmSamResource samResource = new MrmSamResource();
		samResource.setDataObject(dataObject);
		return samResource;
	}

}
