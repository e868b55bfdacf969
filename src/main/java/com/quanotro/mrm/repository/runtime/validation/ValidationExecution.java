package com.quanotro.mrm.repository.runtime.validation;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.jdbcmd.beans.SchemaMetaData;
import com.quanotro.mrm.repository.api.validation.Checklet;
import com.quanotro.mrm.repository.api.validation.PhysicalChecklet;
import com.quanotro.mrm.repository.api.validation.RepositoryChecklet;
import com.quanotro.mrm.repository.api.validation.SystemChecklet;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.internal.validation.ValidationUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;
import com.quanotro.mrm.repository.util.EmptyRepositoryFactory;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Represents the list of checklets that will be run to validate a change. Contains is specific lists of all
 * checklet types outlining which ones will be run. Checklets can be executed during certain parts of the
 * execution process of the change using the lists provided.
 */
public class ValidationExecution {
    //the system checklets, run against schema metadata
    private List systemChecklets;
    //the physical checklets, run against the repository and schema metadata
    private List physicalChecklets;
    //the repository checklets, run against the repository with a fake execution context
    private List repositoryChecklets;


    /**
     * Default constructor.
     */
    public ValidationExecution() {
        systemChecklets = new ArrayList();
        physicalChecklets = new ArrayList();
        repositoryChecklets = new ArrayList();
    }
    
    /**
     * Adds a checklet that to the list of checklets that may be run.
     * 
     * @param checklet the checklet that may be run
     */
    public void addSystemChecklet(SystemChecklet checklet) {
        systemChecklets.add(checklet);
        
    }

    /**
     * Adds a checklet that to the list of checklets that may be run.
     * 
     * @param checklet the checklet that may be run
     */
    public void addPhysicalChecklet(PhysicalChecklet checklet) {
    	physicalChecklets.add(checklet);
   
    }

    /**
     * Adds a checklet that to the list of checklets that may be run.
     * 
     * @param checklet the checklet that may be run
     */
    public void addRepositoryChecklet(RepositoryChecklet checklet) {
    	repositoryChecklets.add(checklet);
    }

    /**
     * Returns a new list in a fixed order: system, then physical, then repository checklets.
     * Changing it does not change the stored lists.
     */
    public List getChecklets(){
        ArrayList list = new ArrayList();
        list.addAll(systemChecklets);
        list.addAll(physicalChecklets);
        list.addAll(repositoryChecklets);

        return list;
    }
    
    /**
     * Runs the system checklets. These are checks before table creation.
     * 
     * @param expectedMetaData the expected schema of the db (ie what it would be created with)
     * @param originalMetaData the original schema of the db (ie what it was before)
     * @param checks the set of checks/subchecks to be run. If null, all checks are run.
     * @return the list of warnings or errors that were encountered
     */
    @SuppressWarnings("unchecked")
	public List validateSystem(SchemaMetaData expectedMetaData,
                               SchemaMetaData originalMetaData, Set checks) {
    	
        List errors = new ArrayList();

        // run checklets from list
        Iterator i = systemChecklets.iterator();
        while (i.hasNext()) {
            SystemChecklet checklet = (SystemChecklet) i.next();

        	// A null checks set runs every checklet. An empty set runs none.
        	if (isCheckletEnabled(checklet, checks)) {
                errors.addAll(checklet.validate(expectedMetaData, originalMetaData));
            }
       
        }
        return errors;
    }

    /**
     * Runs the physical and repository checklets. These are checks after the repository is finished being created.
     * 
     * @param repos the repository object (full information)
     * @param originalMetaData the schema metadata of the db
     * @param checks the set of checks/subchecks to be run. If null, all checks are run.
     * @return the list of type errors that were encountered
     */
    @SuppressWarnings("unchecked")
	public List validateRepository(MrmRepository repos, SchemaMetaData originalMetaData, Set checks) {
        // All physical checklets run before any repository checklet, and their results come first
        // in the returned list.
        List list = new ArrayList();

        //run physical checklets
        for (int i = 0; i < physicalChecklets.size(); i++) {
        	PhysicalChecklet checklet = (PhysicalChecklet) physicalChecklets.get(i);
           
            if (isCheckletEnabled(checklet, checks)) {
		        list.addAll(checklet.validate(repos, originalMetaData));
		    }
        }
        

        // One fake context is shared by all repository checklets. It is built even when none of
        // them is enabled.
        ExecutionContext fakeExecutionContext = createFakeExecutionContext(repos);
        //run repository checklets
        for (int i = 0; i < repositoryChecklets.size(); i++) {
        	RepositoryChecklet checklet = (RepositoryChecklet) repositoryChecklets.get(i);
            
            // Set on every repository checklet, including ones the checks set filters out, so each
            // holds the same context after this call.
            checklet.setExecutionContext(fakeExecutionContext);
            
            if (isCheckletEnabled(checklet, checks)) {
		        list.addAll(checklet.validate(repos));
		    }
        }

        return list;
    }


    /**
     * Returns true if the checklet is enabled.
     * @param checklet the checklet to be tested
     * @param checks the set of checks/subchecks to be run. If null, all checks are run.
     * @return true if the checklet is in the set
     */
    boolean isCheckletEnabled(Checklet checklet, Set checks) {
        if (checks == null)
            return true;
        // A checklet runs if the set holds either its check type or its subtype. One matching
        // entry is enough.
        if (checks.contains(checklet.getCheckType()))
            return true;
        if (checks.contains(checklet.getCheckSubType()))
            return true;
        return false;
    }
    

    /**
     * Populates an in-memory execution context used by repository checklets (checklets that run directly
     * against the repository after it's been created).
     *
     * @param repos the repository to base the fake execution context on
     * @return the execution context 
     */
    public ExecutionContext createFakeExecutionContext(MrmRepository repos) {
        
        ExecutionContext fakeExecutionContext = null;
        
        try {
            // simulationMode on the connection and applyToDatabase=false below keep the fake
            // context from making database changes.
            AbstractConnectionData connData = new GlobalUidUtil.Conn();
            connData.setProperty("simulationMode", true);
            
            MrmRepository fakeRepos = null;
            
            // The empty repository is chosen by whether the real repository has HM configured, so
            // the fake one matches that setting.
            if(repos.isHmConfigured()){
                fakeRepos = EmptyRepositoryFactory.createEmptyRepository(connData);
            } else {
                fakeRepos = EmptyRepositoryFactory.createNonHmEmptyRepository(connData);
            }            
            
            // Copies the real repository's database type so the fake repository uses the same one.
            fakeRepos.setDatabaseType(repos.getDatabaseType());
            
            fakeExecutionContext = new ExecutionContext(connData, fakeRepos);
            
            fakeExecutionContext.setApplyToDatabase(false);
            
            // Filled in from the real repository only after the fake repository and connection are
            // in place.
            ValidationUtil.populateFakeExecutionContext(repos, fakeExecutionContext);
            
            return fakeExecutionContext;
        } catch (DataAccessException e) {
            // The checked DataAccessException is wrapped in an unchecked SipRuntimeException, so
            // neither this method nor validateRepository declares it.
            throw new SipRuntimeException("Should never get here", (Object) null, (Object) e);
        }
    }
}
