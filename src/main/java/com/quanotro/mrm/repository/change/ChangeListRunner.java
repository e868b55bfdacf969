/*
 * Validates and applies ordered lists of repository changes, sending each change to an execution
 * object that the constructor registers under its change id. Validation builds an ExecutionContext
 * that does not apply to the database, then runs pre-validation, validate and a non-database apply
 * for each change, stopping at the first failure the change does not tolerate. Execution wraps the
 * caller's connection data in ConnectionDataWrapper, so the usual transaction-ending and
 * connection-closing calls made during the run do nothing unless this class allows them. It then
 * runs the changes in one transaction for the whole list or one transaction per change, and on
 * failure rolls back, compensates and checks the result against a snapshot. The current
 * ExecutionContext sits in a field that every method reads and each run replaces, and getProgress
 * reads progress from it.
 */
package com.quanotro.mrm.repository.change;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.SingleTransactionConnectionHandler;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectCompileInvalids;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectType;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;
import com.torsanor.util.AppProperties;
import com.torsanor.util.database.DatabaseType;
import com.torsanor.util.database.ddl.AlterViewBuilder;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SqlBuilderFactory;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.changes.ChangeError;
import com.quanotro.mrm.repository.beans.schema.MrmPackage;
import com.quanotro.mrm.repository.beans.schema.MrmQuery;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.bo.AddBaseObjectColumnExecution;
import com.quanotro.mrm.repository.change.bo.AddBaseObjectExecution;
import com.quanotro.mrm.repository.change.bo.DeleteBaseObjectColumnExecution;
import com.quanotro.mrm.repository.change.bo.DeleteBaseObjectExecution;
import com.quanotro.mrm.repository.change.bo.ModifyBaseObjectColumnExecution;
import com.quanotro.mrm.repository.change.bo.ModifyBaseObjectExecution;
import com.quanotro.mrm.repository.change.bo.fk.AddForeignKeyExecution;
import com.quanotro.mrm.repository.change.bo.fk.DeleteForeignKeyExecution;
import com.quanotro.mrm.repository.change.bo.fk.ModifyCascadeUnmergeExecution;
import com.quanotro.mrm.repository.change.bo.fk.ModifyForeignKeyExecution;
import com.quanotro.mrm.repository.change.bo.index.AddIndexExecution;
import com.quanotro.mrm.repository.change.bo.index.DeleteIndexExecution;
import com.quanotro.mrm.repository.change.bo.index.ModifyIndexExecution;
import com.quanotro.mrm.repository.change.bo.match.AddDistinctSystemExecution;
import com.quanotro.mrm.repository.change.bo.match.AddMatchColumnExecution;
import com.quanotro.mrm.repository.change.bo.match.AddMatchPathComponentExecution;
import com.quanotro.mrm.repository.change.bo.match.AddMatchPathComponentFilterExecution;
import com.quanotro.mrm.repository.change.bo.match.AddMatchRuleSetExecution;
import com.quanotro.mrm.repository.change.bo.match.AddPrimaryKeyMatchRuleExecution;
import com.quanotro.mrm.repository.change.bo.match.DeleteDistinctSystemExecution;
import com.quanotro.mrm.repository.change.bo.match.DeleteMatchColumnExecution;
import com.quanotro.mrm.repository.change.bo.match.DeleteMatchPathComponentExecution;
import com.quanotro.mrm.repository.change.bo.match.DeleteMatchPathComponentFilterExecution;
import com.quanotro.mrm.repository.change.bo.match.DeleteMatchRuleSetExecution;
import com.quanotro.mrm.repository.change.bo.match.DeletePrimaryKeyMatchRuleExecution;
import com.quanotro.mrm.repository.change.bo.match.ModifyDistinctSystemExecution;
import com.quanotro.mrm.repository.change.bo.match.ModifyImmutableSystemExecution;
import com.quanotro.mrm.repository.change.bo.match.ModifyMatchColumnExecution;
import com.quanotro.mrm.repository.change.bo.match.ModifyMatchPathComponentExecution;
import com.quanotro.mrm.repository.change.bo.match.ModifyMatchPathComponentFilterExecution;
import com.quanotro.mrm.repository.change.bo.match.ModifyMatchRuleSetExecution;
import com.quanotro.mrm.repository.change.bo.match.ModifyPrimaryKeyMatchRuleExecution;
import com.quanotro.mrm.repository.change.bo.match.OrderMatchColumnExecution;
import com.quanotro.mrm.repository.change.bo.mt.AddMessageTriggerExecution;
import com.quanotro.mrm.repository.change.bo.mt.DeleteMessageTriggerExecution;
import com.quanotro.mrm.repository.change.bo.mt.ModifyMessageTriggerExecution;
import com.quanotro.mrm.repository.change.bo.valid.AddValidationRuleExecution;
import com.quanotro.mrm.repository.change.bo.valid.DeleteValidationRuleExecution;
import com.quanotro.mrm.repository.change.bo.valid.ModifyValidationRuleExecution;
import com.quanotro.mrm.repository.change.bo.valid.OrderValidationRuleExecution;
import com.quanotro.mrm.repository.change.cleanse.AddCleanseFunctionExecution;
import com.quanotro.mrm.repository.change.cleanse.AddCleanseLibraryExecution;
import com.quanotro.mrm.repository.change.cleanse.DeleteCleanseFunctionExecution;
import com.quanotro.mrm.repository.change.cleanse.DeleteCleanseLibraryExecution;
import com.quanotro.mrm.repository.change.cleanse.ModifyCleanseFunctionExecution;
import com.quanotro.mrm.repository.change.cleanse.ModifyCleanseLibraryExecution;
import com.quanotro.mrm.repository.change.column.OrderColumnExecution;
import com.quanotro.mrm.repository.change.dependentobject.AddDependentObject;
import com.quanotro.mrm.repository.change.dependentobject.AddDependentObjectColumn;
import com.quanotro.mrm.repository.change.dependentobject.AddDependentObjectColumnExecution;
import com.quanotro.mrm.repository.change.dependentobject.AddDependentObjectExecution;
import com.quanotro.mrm.repository.change.dependentobject.DeleteDependentObject;
import com.quanotro.mrm.repository.change.dependentobject.DeleteDependentObjectColumn;
import com.quanotro.mrm.repository.change.dependentobject.DeleteDependentObjectColumnExecution;
import com.quanotro.mrm.repository.change.dependentobject.DeleteDependentObjectExecution;
import com.quanotro.mrm.repository.change.dependentobject.ModifyDependentObject;
import com.quanotro.mrm.repository.change.dependentobject.ModifyDependentObjectColumn;
import com.quanotro.mrm.repository.change.dependentobject.ModifyDependentObjectColumnExecution;
import com.quanotro.mrm.repository.change.dependentobject.ModifyDependentObjectExecution;
import com.quanotro.mrm.repository.change.ds.AddSubjectAreaExecution;
import com.quanotro.mrm.repository.change.ds.AddTaskAssignmentConfExecution;
import com.quanotro.mrm.repository.change.ds.DeleteSubjectAreaExecution;
import com.quanotro.mrm.repository.change.ds.DeleteTaskAssignmentConfExecution;
import com.quanotro.mrm.repository.change.ds.ModifySubjectAreaExecution;
import com.quanotro.mrm.repository.change.ds.ModifyTaskAssignmentConfExecution;
import com.quanotro.mrm.repository.change.global.ModifyMatchPopulationExecution;
import com.quanotro.mrm.repository.change.hm.AddHmBlobExecution;
import com.quanotro.mrm.repository.change.hm.AddHmColumnPackageExecution;
import com.quanotro.mrm.repository.change.hm.AddHmEntityObjectExecution;
import com.quanotro.mrm.repository.change.hm.AddHmEntityTypeExecution;
import com.quanotro.mrm.repository.change.hm.AddHmHierarchyExecution;
import com.quanotro.mrm.repository.change.hm.AddHmPackageExecution;
import com.quanotro.mrm.repository.change.hm.AddHmProfileExecution;
import com.quanotro.mrm.repository.change.hm.AddHmRelationshipObjectExecution;
import com.quanotro.mrm.repository.change.hm.AddHmRelationshipTypeExecution;
import com.quanotro.mrm.repository.change.hm.AddHmSandboxExecution;
import com.quanotro.mrm.repository.change.hm.DeleteHmBlobExecution;
import com.quanotro.mrm.repository.change.hm.DeleteHmColumnPackageExecution;
import com.quanotro.mrm.repository.change.hm.DeleteHmEntityTypeExecution;
import com.quanotro.mrm.repository.change.hm.DeleteHmHierarchyExecution;
import com.quanotro.mrm.repository.change.hm.DeleteHmPackageExecution;
import com.quanotro.mrm.repository.change.hm.DeleteHmProfileExecution;
import com.quanotro.mrm.repository.change.hm.DeleteHmRelationshipTypeExecution;
import com.quanotro.mrm.repository.change.hm.DeleteHmSandboxExecution;
import com.quanotro.mrm.repository.change.hm.ModifyHmBlobExecution;
import com.quanotro.mrm.repository.change.hm.ModifyHmColumnPackageExecution;
import com.quanotro.mrm.repository.change.hm.ModifyHmEntityObjectExecution;
import com.quanotro.mrm.repository.change.hm.ModifyHmEntityTypeExecution;
import com.quanotro.mrm.repository.change.hm.ModifyHmHierarchyExecution;
import com.quanotro.mrm.repository.change.hm.ModifyHmProfileExecution;
import com.quanotro.mrm.repository.change.hm.ModifyHmRelationshipTypeExecution;
import com.quanotro.mrm.repository.change.hm.ModifyHmSandboxExecution;
import com.quanotro.mrm.repository.change.hm.RevertHmEntityObjectExecution;
import com.quanotro.mrm.repository.change.hm.RevertHmRelationshipObjectExecution;
import com.quanotro.mrm.repository.change.jobgroup.AddBatchGroupExecution;
import com.quanotro.mrm.repository.change.jobgroup.DeleteBatchGroupExecution;
import com.quanotro.mrm.repository.change.jobgroup.ModifyBatchGroupExecution;
import com.quanotro.mrm.repository.change.landing.AddLandingTableColumnExecution;
import com.quanotro.mrm.repository.change.landing.AddLandingTableExecution;
import com.quanotro.mrm.repository.change.landing.DeleteLandingTableColumnExecution;
import com.quanotro.mrm.repository.change.landing.DeleteLandingTableExecution;
import com.quanotro.mrm.repository.change.landing.ModifyLandingTableColumnExecution;
import com.quanotro.mrm.repository.change.landing.ModifyLandingTableExecution;
import com.quanotro.mrm.repository.change.mapping.AddMappingExecution;
import com.quanotro.mrm.repository.change.mapping.DeleteMappingExecution;
import com.quanotro.mrm.repository.change.mapping.ModifyMappingExecution;
import com.quanotro.mrm.repository.change.mrmpackage.AddPackageExecution;
import com.quanotro.mrm.repository.change.mrmpackage.DeletePackageExecution;
import com.quanotro.mrm.repository.change.mrmpackage.ModifyPackageColumnExecution;
import com.quanotro.mrm.repository.change.mrmpackage.ModifyPackageExecution;
import com.quanotro.mrm.repository.change.query.AddQueryExecution;
import com.quanotro.mrm.repository.change.query.DeleteQueryExecution;
import com.quanotro.mrm.repository.change.query.ModifyQueryExecution;
import com.quanotro.mrm.repository.change.queryGroup.AddQueryGroupExecution;
import com.quanotro.mrm.repository.change.queryGroup.DeleteQueryGroupExecution;
import com.quanotro.mrm.repository.change.queryGroup.ModifyQueryGroupExecution;
import com.quanotro.mrm.repository.change.sam.AddResourceGroupExecution;
import com.quanotro.mrm.repository.change.sam.AddRoleExecution;
import com.quanotro.mrm.repository.change.sam.AddSecureResourceExecution;
import com.quanotro.mrm.repository.change.sam.DeleteResourceGroupExecution;
import com.quanotro.mrm.repository.change.sam.DeleteRoleExecution;
import com.quanotro.mrm.repository.change.sam.DeleteSecureResourceExecution;
import com.quanotro.mrm.repository.change.sam.ModifyResourceGroupExecution;
import com.quanotro.mrm.repository.change.sam.ModifyRoleExecution;
import com.quanotro.mrm.repository.change.staging.AddStagingTableColumnExecution;
import com.quanotro.mrm.repository.change.staging.AddStagingTableExecution;
import com.quanotro.mrm.repository.change.staging.DeleteStagingTableColumnExecution;
import com.quanotro.mrm.repository.change.staging.DeleteStagingTableExecution;
import com.quanotro.mrm.repository.change.staging.ModifyStagingTableColumnExecution;
import com.quanotro.mrm.repository.change.staging.ModifyStagingTableExecution;
import com.quanotro.mrm.repository.change.systemTable.AddSystemTableExecution;
import com.quanotro.mrm.repository.change.trust.AddSystemExecution;
import com.quanotro.mrm.repository.change.trust.DeleteSystemExecution;
import com.quanotro.mrm.repository.change.trust.ModifySystemColumnTrustExecution;
import com.quanotro.mrm.repository.change.trust.ModifySystemExecution;
import com.quanotro.mrm.repository.ejbs.RepositoryLoggingEjb;
import com.quanotro.mrm.repository.h2.DatabaseSnapshot;
import com.quanotro.mrm.repository.h2.H2Util;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.message.MessageUtil;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.runtime.changes.CompensationUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;
import com.quanotro.mrm.repository.util.UberUtil;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sql.beans.SelectStatement;
import com.quanotro.sql.builder.QueryBuilder;
import com.quanotro.sql.builder.QueryBuilderAdapter;
import com.quanotro.sql.parser.ParseException;
import com.quanotro.sql.parser.SqlParser;

import java.io.File;
import java.io.StringReader;
import java.lang.reflect.Proxy;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.Priority;

public class ChangeListRunner {
	
	private static Logger log = Logger.getLogger(ChangeListRunner.class);
	/**
	 * Rollback strategy names compared with equals in execute: FULL_ROLLBACK runs the whole list
	 * in one transaction with RBO foreign keys disabled, while ROLLBACK_TO_LAST_CHANGE commits
	 * each successful change and can undo only the failing one.
	 */
	public static final String ROLLBACK_FULL = "FULL_ROLLBACK";
	public static final String ROLLBACK_LAST = "ROLLBACK_TO_LAST_CHANGE";
	

	/**
	 * Maps the value of ChangeExecution.getChangeId to the execution instance that handles changes
	 * with that id; it is filled only in the constructor, and a later registration with an equal
	 * id replaces the earlier one.
	 */
	private Map changeExecutionMap = new HashMap();
	/**
	 * Holds the state of the run in progress (errors, progress, repository, connection).
	 * validateChangeList and execute replace it, setContext overwrites it, and the single-change
	 * methods dereference it without a null check, so one of those must run first.
	 */
	private ExecutionContext context = null;
		
		
	/**
	 * Registers one execution instance per supported change type, so lookups in validateChange and
	 * execute(LogEjbWrapper, ...) succeed only for ids registered here; a change whose id is
	 * missing fails with executionClassNotFound.
	 */
	public ChangeListRunner() {
		
		addChangeExecution(new AddSystemExecution());
		addChangeExecution(new ModifySystemExecution());
		addChangeExecution(new DeleteSystemExecution());

		addChangeExecution(new AddBaseObjectExecution());
		addChangeExecution(new DeleteBaseObjectExecution());
		addChangeExecution(new ModifyBaseObjectExecution());

		addChangeExecution(new AddBaseObjectColumnExecution());
		addChangeExecution(new DeleteBaseObjectColumnExecution());
		addChangeExecution(new ModifyBaseObjectColumnExecution());

		addChangeExecution(new AddForeignKeyExecution());
		addChangeExecution(new DeleteForeignKeyExecution());
		addChangeExecution(new ModifyForeignKeyExecution());
		addChangeExecution(new ModifyCascadeUnmergeExecution());
    
		
		addChangeExecution(new AddQueryGroupExecution());
		addChangeExecution(new ModifyQueryGroupExecution());
		addChangeExecution(new DeleteQueryGroupExecution());
    
		addChangeExecution(new AddQueryExecution());
		addChangeExecution(new ModifyQueryExecution());
		addChangeExecution(new DeleteQueryExecution());

		addChangeExecution(new AddCleanseFunctionExecution());
		addChangeExecution(new ModifyCleanseFunctionExecution());
		addChangeExecution(new DeleteCleanseFunctionExecution());

		addChangeExecution(new AddCleanseLibraryExecution());
		addChangeExecution(new ModifyCleanseLibraryExecution());
		addChangeExecution(new DeleteCleanseLibraryExecution());
		
		addChangeExecution(new AddLandingTableExecution());
		addChangeExecution(new ModifyLandingTableExecution());
		addChangeExecution(new DeleteLandingTableExecution());
		
		addChangeExecution(new AddLandingTableColumnExecution());
		addChangeExecution(new ModifyLandingTableColumnExecution());
		addChangeExecution(new DeleteLandingTableColumnExecution());
		
		addChangeExecution(new AddMatchPathComponentExecution());
		addChangeExecution(new ModifyMatchPathComponentExecution());
		addChangeExecution(new DeleteMatchPathComponentExecution());

		addChangeExecution(new AddMatchPathComponentFilterExecution());
		addChangeExecution(new ModifyMatchPathComponentFilterExecution());
		addChangeExecution(new DeleteMatchPathComponentFilterExecution());
    
		addChangeExecution(new AddMatchColumnExecution());
		addChangeExecution(new ModifyMatchColumnExecution());
		addChangeExecution(new DeleteMatchColumnExecution());
		
		addChangeExecution(new AddMatchRuleSetExecution());
		addChangeExecution(new ModifyMatchRuleSetExecution());
		addChangeExecution(new DeleteMatchRuleSetExecution());
    
		addChangeExecution(new AddPrimaryKeyMatchRuleExecution());
		addChangeExecution(new ModifyPrimaryKeyMatchRuleExecution());
		addChangeExecution(new DeletePrimaryKeyMatchRuleExecution());
		
		addChangeExecution(new ModifyImmutableSystemExecution());

		addChangeExecution(new AddValidationRuleExecution());
		addChangeExecution(new ModifyValidationRuleExecution());
		addChangeExecution(new DeleteValidationRuleExecution());

		addChangeExecution(new AddStagingTableExecution());
		addChangeExecution(new ModifyStagingTableExecution());
		addChangeExecution(new DeleteStagingTableExecution());

		addChangeExecution(new AddStagingTableColumnExecution());
		addChangeExecution(new ModifyStagingTableColumnExecution());
		addChangeExecution(new DeleteStagingTableColumnExecution());

		addChangeExecution(new ModifySystemColumnTrustExecution());

		addChangeExecution(new AddDistinctSystemExecution());
		addChangeExecution(new ModifyDistinctSystemExecution());
		addChangeExecution(new DeleteDistinctSystemExecution());

		addChangeExecution(new AddPackageExecution());
		addChangeExecution(new ModifyPackageExecution());
		addChangeExecution(new DeletePackageExecution());

		addChangeExecution(new ModifyPackageColumnExecution());

		addChangeExecution(new AddMappingExecution());
		addChangeExecution(new ModifyMappingExecution());
		addChangeExecution(new DeleteMappingExecution());

		addChangeExecution(new AddDependentObjectExecution());
		addChangeExecution(new ModifyDependentObjectExecution());
		addChangeExecution(new DeleteDependentObjectExecution());
		
		addChangeExecution(new AddDependentObjectColumnExecution());
		addChangeExecution(new ModifyDependentObjectColumnExecution());
		addChangeExecution(new DeleteDependentObjectColumnExecution());
		
        addChangeExecution(new AddRoleExecution());
        addChangeExecution(new ModifyRoleExecution());
        addChangeExecution(new DeleteRoleExecution());
        
        addChangeExecution(new AddResourceGroupExecution());
        addChangeExecution(new ModifyResourceGroupExecution());
        addChangeExecution(new DeleteResourceGroupExecution());
        
        addChangeExecution(new AddSecureResourceExecution());
        addChangeExecution(new DeleteSecureResourceExecution());
        
		addChangeExecution(new AddBatchGroupExecution());
		addChangeExecution(new ModifyBatchGroupExecution());
		addChangeExecution(new DeleteBatchGroupExecution());
		
		addChangeExecution(new AddIndexExecution());
		addChangeExecution(new ModifyIndexExecution());
		addChangeExecution(new DeleteIndexExecution());
		
        addChangeExecution(new AddHmProfileExecution());
        addChangeExecution(new ModifyHmProfileExecution());
        addChangeExecution(new DeleteHmProfileExecution());
        
        addChangeExecution(new AddHmSandboxExecution());
        addChangeExecution(new ModifyHmSandboxExecution());
        addChangeExecution(new DeleteHmSandboxExecution());
        
        addChangeExecution(new AddHmBlobExecution());
        addChangeExecution(new ModifyHmBlobExecution());
        addChangeExecution(new DeleteHmBlobExecution());
        
        addChangeExecution(new AddHmHierarchyExecution());
        addChangeExecution(new ModifyHmHierarchyExecution());
        addChangeExecution(new DeleteHmHierarchyExecution());
        
        addChangeExecution(new AddHmEntityTypeExecution());
        addChangeExecution(new ModifyHmEntityTypeExecution());
        addChangeExecution(new DeleteHmEntityTypeExecution());
        
        addChangeExecution(new AddHmEntityObjectExecution());
        addChangeExecution(new ModifyHmEntityObjectExecution());
        addChangeExecution(new RevertHmEntityObjectExecution());
        
        addChangeExecution(new AddHmRelationshipObjectExecution());
        addChangeExecution(new RevertHmRelationshipObjectExecution());
        
        addChangeExecution(new AddHmRelationshipTypeExecution());
        addChangeExecution(new ModifyHmRelationshipTypeExecution());
        addChangeExecution(new DeleteHmRelationshipTypeExecution());
		
        addChangeExecution(new AddHmPackageExecution());
        addChangeExecution(new DeleteHmPackageExecution());
        
        addChangeExecution(new AddHmColumnPackageExecution());
        addChangeExecution(new ModifyHmColumnPackageExecution());
        addChangeExecution(new DeleteHmColumnPackageExecution());
        
		addChangeExecution(new ModifyMatchPopulationExecution());        
        
		addChangeExecution(new AddSystemTableExecution());

		addChangeExecution(new OrderColumnExecution());
		addChangeExecution(new OrderMatchColumnExecution());
		addChangeExecution(new OrderValidationRuleExecution());
		
		addChangeExecution(new AddMessageTriggerExecution());
		addChangeExecution(new ModifyMessageTriggerExecution());
		addChangeExecution(new DeleteMessageTriggerExecution());
		
		addChangeExecution(new AddSubjectAreaExecution());
		addChangeExecution(new ModifySubjectAreaExecution());
		addChangeExecution(new DeleteSubjectAreaExecution());
		
		addChangeExecution(new AddTaskAssignmentConfExecution());
		addChangeExecution(new ModifyTaskAssignmentConfExecution());
		addChangeExecution(new DeleteTaskAssignmentConfExecution());
		
	}
	
	/**
	 * Keys the execution by its own change id; registering two executions with the same id leaves
	 * only the last one reachable.
	 */
	private void addChangeExecution(ChangeExecution execution) {
		this.changeExecutionMap.put(execution.getChangeId(),execution);
	}
	
	/**
	 * Validates a single change.
	 *
	 * @param change a change to validate
	 * @param no position (0 based) of the change being validated in the list
	 * @return true if validation is successful.
	 */
	public boolean validateChange(Change change, int no) {
		// A null change is reported through the shared context and ends validation of this change;
		// the caller's loop then breaks because false is returned.
		if (change==null) {
			context.createError("general.nullChange");
			return false;
		}
		// The change id selects the execution; the change object itself is passed on to validate
		// and apply unchanged.
		ChangeExecution execution = (ChangeExecution) changeExecutionMap.get(change.getChangeId());
		if (execution==null) {
			// Builds the error by hand rather than through createError: action "general", id
			// "executionClassNotFound", level 3 and the unknown change id as its only parameter,
			// added straight to the context's error list.
			java.util.List list = context.getErrors();
			ChangeError error = new ChangeError();
			error.setActionId("general");
			error.setErrorId("executionClassNotFound");
			error.setLevel(3);
			error.getParameters().add(change.getChangeId());
			list.add(error);
			return false;
		}
		// validationFailed and the skip-error setting together decide whether apply runs and what
		// is returned; a failed validation never reaches apply, even for a tolerant change.
		boolean validationFailed = false;
		boolean tolerateError = isErrorTolerant(change);
		
		try {
			log.info("validating " + ChangeUtil.getChangeHeader(change) + " ...");
			// The cast to BasicChange throws ClassCastException for any other Change type, which
			// the generic catch below turns into an unexpectedException error.
			if (!execution.validate(context, (BasicChange)change)) {
				validationFailed = true;
				// The synthetic error is added only when the whole context error list is empty,
				// not just the errors of this change, so after an earlier change has logged errors
				// a silent false leaves no new entry.
				if (context.getErrors().size()==0) {
					// make sure the error flag does not remain on but error list is empty
					ChangeError error = new ChangeError();
					error.setSourceActionId(change.getChangeId());
					error.setSourceActionIndex(no);
					error.setActionId("general");
					error.setErrorId("validationFailedButEmpty");
					error.setLevel(3);
					error.getParameters().add(change.getChangeId());
					((java.util.List)context.getErrors()).add(error);
					validationFailed = true;
				}
			}
		} catch (MrmIntrospectionException x) {
			// Introspection failures carry their own error description, so they are converted with
			// toChangeError instead of the generic error built in the next catch.
			ChangeError error = x.toChangeError();
			((java.util.List)context.getErrors()).add(error);
			validationFailed = true;
		
		} catch (Exception exc) {
			// Any other exception becomes an unexpectedException error with three parameters: the
			// change id, the exception message and the full text from UberUtil.toString.
			log.log(Priority.ERROR, "Exception while validating change list", exc);
			ChangeError error = new ChangeError();
			error.setSourceActionId(change.getChangeId());
			error.setSourceActionIndex(no);
			error.setActionId("general");
			error.setErrorId("unexpectedException");
			error.getParameters().add(change.getChangeId());
			error.getParameters().add(exc.getMessage());
			error.getParameters().add(UberUtil.toString(exc));
			((java.util.List)context.getErrors()).add(error);
			validationFailed = true;
		}
		
		///////////////////////////////////
		
		if (! tolerateError && validationFailed) return false;
		
		// Runs apply with false as its third argument, whereas execute(LogEjbWrapper, ...) passes
		// true; the context for validation was created with applyToDatabase false, so this apply
		// updates what later validations see. Example: skipError 1 and validate returns false
		// gives validationFailed true, apply is skipped, and the method still returns true so the
		// next change is validated.
		boolean applyFailed = false;		
		try {			
			if (!validationFailed && !execution.apply(context, change, false)) {
				applyFailed = true;
				if (context.getErrors().size()==0) {
					// make sure the error flag does not remain on but error list is empty
					ChangeError error = new ChangeError();
					error.setSourceActionId(change.getChangeId());
					error.setSourceActionIndex(no);
					error.setActionId("general");
					error.setErrorId("executionFailedButEmpty");
					error.setLevel(3);
					error.getParameters().add(change.getChangeId());
					((java.util.List)context.getErrors()).add(error);
				}
			}
		} catch (MrmIntrospectionException x) {
			// Errors thrown during apply are recorded the same way as during validation, with
			// applyFailed set so a non-tolerant change stops the list.
			ChangeError error = x.toChangeError();
			((java.util.List)context.getErrors()).add(error);
			applyFailed = true;
		
		} catch (Exception exc) {
			log.log(Priority.ERROR, "Exception while validating change list", exc);
			ChangeError error = new ChangeError();
			error.setSourceActionId(change.getChangeId());
			error.setSourceActionIndex(no);
			error.setActionId("general");
			error.setErrorId("unexpectedException");
			error.getParameters().add(change.getChangeId());
			error.getParameters().add(exc.getMessage());
			error.getParameters().add(UberUtil.toString(exc));
			((java.util.List)context.getErrors()).add(error);
			applyFailed = true;
		}
	
		// Returns false only for a non-tolerant change that failed validation or apply; a tolerant
		// change returns true even though its errors stay in the context.
		if (! tolerateError && applyFailed) return false;
		return true;
	}
	
	/**
	 * Validates without the data integrity check by passing false for validateDataIntegrity.
	 */
	public ExecutionResult validateChangeList(AbstractConnectionData connData, MrmRepository repository, java.util.List changeList){
		return validateChangeList(connData, repository, changeList, false);		
	}
	
	
	/**
	 * Validates the list of changes.
	 * 
	 * @param connData database connection and owner password
	 * @param repository repository metadata snapshot
	 * @param changeList the list of changes to validate
	 * @param validateDataIntegrity if true data integrity is checked as well
	 * @return ExecutionResult object 
	 */
	public ExecutionResult validateChangeList(AbstractConnectionData connData, MrmRepository repository, java.util.List changeList,
		boolean validateDataIntegrity){
		// Each call starts a fresh ExecutionContext, discarding errors and state of any earlier
		// run held by this runner.
		log.info("starting validation.");
		log.info("zdt: " +repository.isZdt());
		
		// The result starts as successful and is switched to false only by the owner password
		// check or by a failing change.
		ExecutionResult result = new ExecutionResult();
		result.setSuccess(true);
	
		this.context = new ExecutionContext(connData,repository);
		// applyToDatabase false keeps prepareDatabase and finalizeDatabase inactive for this
		// context and marks the run as a validation.
		context.setApplyToDatabase(false);
		context.setValidateDataIntegrity(validateDataIntegrity);
		
		// When the owner password is missing or rejected, no change is validated and the result
		// carries only the password error.
		if (!checkOwnerPassword(context)) {
			result.setErrors(context.getErrors());
			result.setSuccess(false);
			return result;
		}

		// Changes are handled in list order and each one sees the context effects of the changes
		// before it; the first failure stops the loop.
		for (int i=0; i<changeList.size(); i++) {
			Change change = (Change)changeList.get(i);
			//reporting progress
			context.setProgressPercent((int)Math.ceil((i/(double)changeList.size() ) * 100));
			context.setProgressMessageKey("met_validation_changelist");
			context.setProgressText(MessageUtil.getChangeDescription(change));
			
			// Remembers how many errors existed before this change so that only errors added while
			// handling it receive its change header.
			int nError = context.getErrors().size();	
			
			// A rejected change (null or a deprecated dependent object) ends validation
			// immediately; its error is not tagged with the change header because the loop breaks
			// before the tagging step.
			boolean success = preValidateChange(change, changeList, i);
			if (!success) {
				result.setSuccess(false);
				break;
			}	
			success = validateChange(change, i);
			// Marks every error raised while validating this change, including errors added for
			// tolerated failures, with the change's header.
			for (int j=nError; j<context.getErrors().size(); j++) {
				ChangeError error = context.getErrors().get(j);
				error.setChangeHeader(change);
			}
			// if a change is not successful it might cause the subsequent 
			// changes to be not applied.
			if (!success) {
				result.setSuccess(false);
				break;
			}
		}
		
		// Errors from all changes handled so far are returned, even when the result is successful
		// because every failure was tolerated.
		result.setErrors(context.getErrors());
		context.setProgressPercent(100);
		return result;
	}
	
	
	/**
	 * This rejects dependent object changes, whether identified by change class or by an id or
	 * parent id whose Quanotro object type is DEPENDENT_OBJECT. Any other non-null change must be
	 * a BasicChange, since it is cast without a check.
	 */
	public boolean preValidateChange(Change changeToCheck, java.util.List changeList, int no) {
		if (changeToCheck == null) {
			context.createError("general.nullChange");
			return false;
		}
		
		// Dependent object changes are rejected by class first, so these six types are never cast
		// or looked up by id.
		if ((changeToCheck instanceof AddDependentObject) ||
			(changeToCheck instanceof ModifyDependentObject) ||
			(changeToCheck instanceof DeleteDependentObject) ||
			(changeToCheck instanceof AddDependentObjectColumn) ||
			(changeToCheck instanceof ModifyDependentObjectColumn) ||
			(changeToCheck instanceof DeleteDependentObjectColumn)) {
			context.createError("general.dependentObjectDeprecated");
			return false;
		}
		else {
			// Any other change is cast to BasicChange here; a different Change type throws
			// ClassCastException, which this method does not catch.
			String id = ((BasicChange)changeToCheck).getId();
			String parentId = ((BasicChange)changeToCheck).getParentId();
			// Both the change's own id and its parent id are checked, so a change on a child of a
			// dependent object is rejected too. Example: a column change whose parentId resolves
			// to DEPENDENT_OBJECT fails with general.dependentObjectDeprecated.
			if ((id != null &&
				 QuanotroObjectType.getQuanotroObjectType(id).equals(QuanotroObjectType.DEPENDENT_OBJECT))
				||
				(parentId != null && 
				 QuanotroObjectType.getQuanotroObjectType(parentId).equals(QuanotroObjectType.DEPENDENT_OBJECT))) {
				context.createError("general.dependentObjectDeprecated");
				return false;
			}
			else {
				return true;
			}
		}
	}
	
	/**
	 * A change tolerates its own errors only when it is a BasicChange whose skipError is non-null
	 * and at least 1; a null or zero skipError, or any other Change type, gives false.
	 */
	boolean isErrorTolerant(Change change) {
		boolean tolerateError = false;
		if (change instanceof BasicChange) {
			BasicChange bc = (BasicChange) change;
			if (bc.getSkipError()!=null && bc.getSkipError().intValue()>=1) {
				tolerateError = true;
			}
		}
		return tolerateError;
	}
	
	/**
	 * Executes a single change executing physical and metadata database changes.
	 * @param logEjb logging wrapper recording the execution of the change
	 * @param change change to be executed
	 * @param no position in the change list starting from 0
	 * @param total total number of changes in the change list
	 * @return true if execution of the changes is successful
	 */
	public boolean execute(LogEjbWrapper logEjb, Change change, int no, int total) {
		
		// Same null and unknown-id handling as validateChange, except that the errors are created
		// through context.createError.
		if (change==null) {
			context.createError("general.nullChange");
			return false;
		}
		ChangeExecution execution = (ChangeExecution) changeExecutionMap.get(change.getChangeId());
		if (execution==null) {
			ChangeError error = context.createError("general.executionClassNotFound");
			error.setLevel(3);
			error.getParameters().add(change.getChangeId());
			return false;
		}
		// startTime is sent to the logging wrapper at the start and compared with endTime only
		// through the logging calls below.
		long startTime = System.currentTimeMillis();
		// Errors past this index were raised by this change and are tagged with its header, id and
		// index after apply.
		int nError = context.getErrors().size();	
		boolean error = false;
		// Decides the return value only; errors from a tolerated failure are still recorded and
		// logged.
		boolean errorTolerant = isErrorTolerant(change);
		
		try {
			// A failure to log the start of the change is recorded as a general.exception error
			// but does not stop the change from being applied.
			context.setExecutionItemId( logEjb.logStartChangeExecution(startTime,no,change) );
		}catch (Exception x) {
			log.error("Exception while executing change list",x);
			ChangeError error0 = context.createError("general.exception");
			error0.getParameters().add(x.getMessage());
		}		
		
		try {
			// Positions are shown 1-based: no 0 of total 5 logs "(1/5)".
			String msg = String.format("applying %s (%d/%d) ...", ChangeUtil.getChangeHeader(change), no+1, total);
			log.info(msg);
			//report progress 
			context.setProgressMessageKey("met_execute_changelist");
			context.setProgressText(MessageUtil.getChangeDescription(change));
			context.setExecItemNo(no);
			
			// Passing true makes the execution act on the database within the transaction the
			// caller opened for this change or the whole list.
			boolean result = execution.apply(context, change, true);
			if (!result) {				
				// As in validateChange, the fallback error is added only when the whole error list
				// is empty; here it also gets level 3 and the change's index.
				if (context.getErrors().size()==0) {
					// make sure the error flag does not remain on but error list is empty
					ChangeError error0 = context.createError("general.executionFailedButEmpty");
					error0.setLevel(3);
					error0.getParameters().add(change.getChangeId());
					error0.setSourceActionIndex(no);
				}
				error = true;
			}
				
		} catch (Throwable x) {
			log.log(Priority.ERROR, "Exception while executing change list", x);		
			ChangeError error0 = context.createError("general.unexpectedException");
			error0.getParameters().add(change.getChangeId());
			error0.getParameters().add(x.getMessage());
			error = true;
		} 
		
		// Tags every error raised for this change, including a start-logging failure, with the
		// change header, change id and position.
		for (int j=nError; j<context.getErrors().size(); j++) {
			ChangeError error0 = context.getErrors().get(j);
			error0.setChangeHeader(change);
			error0.setSourceActionId(change.getChangeId());
			error0.setSourceActionIndex(no);
		}
		
		try {
			long endTime = System.currentTimeMillis();
			// The end log records success as !error, so a tolerated failure is still logged as
			// unsuccessful.
			logEjb.logEndChangeExecution(endTime,!error);
		}catch (Exception x) {
			log.error("Exception while executing change list",x);
			ChangeError error0 = context.createError("general.exception");
			error0.getParameters().add(x.getMessage());
		}		
		
		// Example: apply returns false, error is true, and skipError 1 makes the result true, so
		// the caller continues with the next change.
		return !error || errorTolerant; 
	}
	
	/**
	 * Runs with the full rollback strategy and a fresh context, ignoring any context left by an
	 * earlier validation.
	 */
	public ExecutionResult execute(String username, AbstractConnectionData connectionData,MrmRepository repository,
			java.util.List changeList, RepositoryLoggingEjb loggingEjb)
		throws ReposException {
		return execute(username, connectionData, repository, changeList, ChangeListRunner.ROLLBACK_FULL, loggingEjb, false);
	}
	
	/**
	 * Undoes a failed run: rolls back the open transaction, restores database settings if the run
	 * disabled them, then compensates physical changes over one autocommit connection. Returns
	 * true when data may have been lost, which is the default if an exception occurs before
	 * compensation reports.
	 */
	private boolean rollback(AbstractConnectionData connd, com.quanotro.mrm.repository.beans.schema.MrmRepository repos, boolean needFinalize){
		boolean dataLost = true;
		
		// The status shows that a rollback is in progress to code reading the context, such as
		// progress reporting.
		context.setExecutionStatus(ExecutionContext.IN_ROLLBACK);
		try {
			log.info("rolling back migration transaction");
			// The rollback comes before endSingleTransactionNow so that ending the transaction
			// commits nothing from the failed run.
			connd.rollbackSingleTransaction();
			((ConnectionDataWrapper)connd).endSingleTransactionNow(); // this connection should be all set
			
			// Needed only when prepareDatabase disabled the RBO foreign keys and finalizeDatabase
			// has not yet re-enabled them; a failure here is logged and compensation still runs.
			if (needFinalize){
				try{
					finalizeDatabase(context);
				}catch (Exception e){
					log.error("Error while enabling HM foreign keys", e);
				}				
			}

			((ConnectionDataWrapper)connd).beginOneConnectionMode();
			log.info("rolling back physical database changes");
			// CompensationUtil reports whether data was lost; this value is returned and becomes
			// the result's hasDataLoss flag.
			dataLost = CompensationUtil.doCompensation(connd, context);
			
			// SUCCESSFUL_ROLLBACK is set only when every step above completed; after an exception
			// the status stays IN_ROLLBACK.
			context.setExecutionStatus(ExecutionContext.SUCCESSFUL_ROLLBACK);
			log.info("migration rollback is successful");
		} catch (Exception x) {
			log.error("exception while rolling back migration",x);
			ChangeError error = context.createError("general.exception");
			error.getParameters().add(x.getMessage());
		} finally {
			// Both guards are lifted before closing so that endDatabaseConnection actually closes
			// the connection; in one-connection mode that closes the underlying connection behind
			// the proxy.
			try{
				((ConnectionDataWrapper)connd).setAllowEndDatabaseConnection(true);
				((ConnectionDataWrapper)connd).setAllowEndTransaction(true);
				connd.endDatabaseConnection( connd.getDatabaseConnection() ); // close connection
			}catch(Exception ex){
				log.error("Exception while closing connection", ex);
			}
		}
		return dataLost;
	}
	
	
	/**
	 * Executes the given list of changes
	 * @param username user name making the changes
	 * @param connectionData database connection and owner password
	 * @param repository metadata snapshot to apply the changes to
	 * @param changeList list of changes
	 * @param rollbackStrategy either FULL_ROLLBACK or ROLLBACK_TO_LAST_CHANGE
	 * @param loggingEjb EJB to log database changes
	 * @param keepValidationCache if true and there is previous validation do not repeat the same validation
	 * @return execution result object
	 */
	public ExecutionResult execute(String username, 
			AbstractConnectionData connectionData,MrmRepository repository,
			java.util.List changeList, String rollbackStrategy, 
			RepositoryLoggingEjb loggingEjb, boolean keepValidationCache){

		// The result starts as failed with no data loss and is set from the outcome only at the
		// end, after rollback handling.
		ExecutionResult result = new ExecutionResult();		
		connectionData.setUseDBTx(true);
		// A connection that is already in single-transaction mode is refused because this method
		// starts and ends its own transactions on it.
		if(connectionData.isInSingleTransaction()){
			log.error("connection data is already in single transaction mode");
			ChangeError error = new ChangeError();
			error.setErrorId("general.exception");
			error.setLevel(3);
			result.m_errors.add(error);
			result.m_success = false;
			return result;
		}

		// The unwrapped connection data is kept for the before and after snapshots, which must not
		// go through the wrapper's gated connection handling.
		AbstractConnectionData conndOriginal = connectionData;
		// With both guards false, the endSingleTransaction, startSingleTransaction and
		// endDatabaseConnection calls that executions make on the wrapper do nothing; only the
		// *Now methods and the guarded paths in rollback act.
		connectionData = new ConnectionDataWrapper(connectionData);
		((ConnectionDataWrapper)connectionData).setAllowEndDatabaseConnection(false);
		((ConnectionDataWrapper)connectionData).setAllowEndTransaction(false);
		connectionData.isUseDBTx();
		connectionData.setUseDBTx(true);
		
		result.setSuccess(false);
		result.setHasDataLoss(false);
		
		
		ExecutionContext oldContext = null;
		if( keepValidationCache )
			oldContext = this.context;
		
		// With keepValidationCache the new context is built from the previous one, so results
		// cached by an earlier validateChangeList on this runner can be reused.
		if( keepValidationCache )
			this.context = new ExecutionContext(connectionData,repository, this.context);
		else	
			this.context = new ExecutionContext(connectionData,repository);
						
		// applyToDatabase true is what makes prepareDatabase and finalizeDatabase act for this
		// run.
		this.context.setApplyToDatabase(true);
		if (!checkOwnerPassword(this.context)) {
			result.setErrors(context.getErrors());
			result.setSuccess(false);
			return result;
		}
		
		// Taken before any change is applied; verifyRollback compares against it after a failed
		// full rollback, and a null file disables that check.
		File snapshotBefore = makeSnapshot(conndOriginal);
		context.m_snapshotBeforeExecution = snapshotBefore;
		
		boolean success = true;
		boolean needFinalize = false;
		try {
			// This statement is issued through the context before logging starts, so its failure
			// is caught below and triggers the rollback path.
			this.context.executeDdl("ALTER SESSION ENABLE PARALLEL DML");

			// The logging wrapper records the whole run and, per change, the start and end through
			// execute(LogEjbWrapper, ...).
			LogEjbWrapper logEjb = new LogEjbWrapper(this.context, loggingEjb, username);
			logEjb.logStartExecution();
			
			log.info("starting migration. rollback stradegy:" + rollbackStrategy);
			log.info("number of changes found:" + changeList.size());
			log.info("zdt: " +repository.isZdt());

			// Under full rollback one transaction is opened here and held across the whole list,
			// so a failure anywhere undoes all metadata changes.
			if(rollbackStrategy.equals(ChangeListRunner.ROLLBACK_FULL)){
				((ConnectionDataWrapper)connectionData).startSingleTransactionNow();
			}
			
			context.setExecutionStatus(ExecutionContext.IN_MIGRATION);
			if (logEjb!=null) {
				context.setExecId(logEjb.m_logObject.getPrimaryKey());
			}
			
			// RBO foreign keys are disabled only under full rollback; needFinalize records that
			// rollback must re-enable them if the run fails before finalizeDatabase completes.
			if(rollbackStrategy.equals(ChangeListRunner.ROLLBACK_FULL)){
				prepareDatabase(context);
				needFinalize = true;
			}
			
			if (success) {
				for (int i=0; i<changeList.size(); i++) {
					Change change = (Change)changeList.get(i);
					// report progress
					context.setProgressPercent((int)Math.ceil((i/(double)changeList.size() ) * 100));
					// Under ROLLBACK_TO_LAST_CHANGE each change gets its own transaction, ended
					// (and so committed) after it succeeds; a failing change breaks out with its
					// transaction still open, so rollback undoes only that change.
					if(rollbackStrategy.equals(ChangeListRunner.ROLLBACK_LAST)){
						((ConnectionDataWrapper)connectionData).startSingleTransactionNow();
					}
					success = execute(logEjb, change, i, changeList.size());
					if (!success) {
						// The partialRollback error tells how many earlier changes stay committed.
						// Example: failure at i = 2 gives parameter "2 " followed by the header,
						// meaning changes 0 and 1 were kept.
						if (i>0 && rollbackStrategy.equals(ChangeListRunner.ROLLBACK_LAST)) {
							ChangeError error = context.createError("general.partialRollback");
							String msg = String.format("%d %s", i, ChangeUtil.getChangeHeader(change));
							error.getParameters().add(msg);
						}
						break;
					}
					if(rollbackStrategy.equals(ChangeListRunner.ROLLBACK_LAST)){
						((ConnectionDataWrapper)connectionData).endSingleTransactionNow();
					}
				}
			}
			// The end of the run is logged on both success and failure, before any commit or
			// rollback.
			logEjb.logEndExecution();
			
			if(success){
				// Commits the changes, opens a new transaction for finalizeDatabase so that a
				// failure there can still be rolled back, and clears needFinalize once the foreign
				// keys are re-enabled and views updated.
				if(rollbackStrategy.equals(ChangeListRunner.ROLLBACK_FULL)){
					((ConnectionDataWrapper)connectionData).endSingleTransactionNow();//this commits
					//next start a single transaction for finilze later rollback can work
					((ConnectionDataWrapper)connectionData).startSingleTransactionNow();
					finalizeDatabase(context);
					needFinalize = false;
				}
				if( success ){
					context.setExecutionStatus(ExecutionContext.SUCCESSFUL_MIGRATION);
					// The second end of the transaction commits the work done by finalizeDatabase.
					if(rollbackStrategy.equals(ChangeListRunner.ROLLBACK_FULL)){
						((ConnectionDataWrapper)connectionData).endSingleTransactionNow();
					}
				}
			}
			if (success) {
				log.info("migration is successful"); 
			} else {
				log.info("migration failed");
			}
		} catch (Throwable x) {
			success=false;
			log.error("Exception while executing change list",x);
			ChangeError error = context.createError("general.exception");
			error.getParameters().add(x.getMessage());
		} finally {
			// On failure, rollback runs before the context is closed, and verifyRollback compares
			// the repository with the earlier snapshot only for the full strategy.
			context.setProgressPercent(100);
			if (success==false) {
				boolean dataLoss = rollback( connectionData, repository, needFinalize);
				verifyRollback(rollbackStrategy);
				result.setHasDataLoss(dataLoss);
			}
			context.close();
		}
		
		
		//compile invalid database objects
		try{
			// Recompiling invalid database objects runs after every run, successful or not; its
			// failure is only logged and does not change the result.
			DataAccessManager dataAccessManager = this.context.getDam();
			ExecutionObjectCompileInvalids compileInvalidsObjects = 
				(ExecutionObjectCompileInvalids)dataAccessManager.createExecutionObject(ExecutionObjectType.COMPILE_INVALIDS);
			compileInvalidsObjects.setRaiseExceptions(1);
			dataAccessManager.execute(compileInvalidsObjects);
		}catch(DataAccessException ex){
			log.error("Error compiling invalid objects", ex);
		}		
		
		// The after snapshot is stored on the context only; it is not compared with anything here.
		File snapshotAfter = makeSnapshot(conndOriginal);
		context.m_snapshotAfterExecution = snapshotAfter;
		
		// The result carries every error collected in the run, including rollback errors, and
		// success reflects the change outcome rather than the rollback outcome.
		result.setErrors(context.getErrors());
		result.setSuccess(success);
		return result;
	}
	
	/**
	 * Returns whatever the current context reports, or null before any run has created a context;
	 * it can be read from another thread while a list runs.
	 */
	public Object [] getProgress() {
		if (this.context != null){
			return this.context.getProgress();
		} else {
			return null;
		}
	}
	
	/**
	 * Delegating connection data used during execute: most calls go straight to the wrapped
	 * object, but ending and starting transactions and closing connections are gated by two flags,
	 * and one-connection mode replaces the connection handed out.
	 */
	public class ConnectionDataWrapper extends AbstractConnectionData {
		
		/**
		 * The caller's connection data; every delegated call and every real transaction or
		 * connection operation goes to it.
		 */
		private AbstractConnectionData wrappedConnectionData;
		/**
		 * When false, endDatabaseConnection ignores the call, so executions cannot close the
		 * connection used by the running transaction.
		 */
		private boolean allowEndDatabaseConnection = false;
		/**
		 * When false, endSingleTransaction and startSingleTransaction ignore the call; the *Now
		 * variants bypass this flag.
		 */
		private boolean allowEndTransaction = false;
		
		public boolean isAllowEndTransaction() {
			return allowEndTransaction;
		}

		public void setAllowEndTransaction(boolean allowEndTransaction) {
			this.allowEndTransaction = allowEndTransaction;
		}

		/**
		 * In one-connection mode getDatabaseConnection returns oneConection instead of asking the
		 * wrapped object, so all callers share that one proxied connection.
		 */
		private boolean oneConnectionMode = false;
		private Connection oneConection = null;
		
		public ConnectionDataWrapper(AbstractConnectionData connectionData) {
			this.wrappedConnectionData = connectionData;
		}
		
		public boolean isOneConnectionMode() {
			return oneConnectionMode;
		}
		
		/**
		 * Switches the wrapped data to non-transactional use and puts a
		 * SingleTransactionConnectionHandler proxy around one connection, with autocommit set on
		 * both proxy and underlying connection; calling it again while the mode is on does
		 * nothing.
		 */
		public void beginOneConnectionMode() throws DataAccessException{
			if(!oneConnectionMode){
				this.wrappedConnectionData.setUseDBTx(false);
				this.oneConnectionMode = true;
				this.allowEndDatabaseConnection = false;
		        try {
		            SingleTransactionConnectionHandler handler = new SingleTransactionConnectionHandler(
		            		this.wrappedConnectionData.getDatabaseConnection() );
		        	oneConection = handler.newProxyInstance();
		            oneConection.setAutoCommit(true);
		            handler.getWrappedConnection().setAutoCommit(true);
		        }
		        catch (SQLException e) {
		            // The JDBC failure is rethrown as DataAccessException, leaving
		            // oneConnectionMode true while oneConection may still be null.
		            throw new DataAccessException(e, "Couldn't start single transaction due to JDBC error", ChangeListRunner.log);
		        }
			}
		}
		
		/**
		 * Lifts the guard just for this call so the shared connection is really closed, then
		 * restores it to false.
		 */
		public void endOneConnectionMode() throws SQLException{
			this.allowEndDatabaseConnection = true;
			endDatabaseConnection( oneConection );
			this.allowEndDatabaseConnection = false;
		}
		
		/**
		 * When allowed in one-connection mode, resets the mode and closes the real connection
		 * behind the proxy; the connection passed in must be a proxy, or getInvocationHandler
		 * throws. Outside that mode the call goes to the wrapped object; when not allowed, nothing
		 * happens.
		 */
		public void endDatabaseConnection(Connection connection) throws SQLException {
			if( this.allowEndDatabaseConnection ){
				if(oneConnectionMode){
					oneConnectionMode = false;
					oneConection = null;
					log.debug("MET ChangeListRunner endOneConnectionMode");
					SingleTransactionConnectionHandler handler = (SingleTransactionConnectionHandler) 
						Proxy.getInvocationHandler(connection);
					handler.getWrappedConnection().close();
				}
				else
					this.wrappedConnectionData.endDatabaseConnection(connection);			
				log.debug("MET ChangeListRunner endDatabaseConnection: " + connection.hashCode() 
						+" "+ connection.toString());
			}
		}

		/**
		 * The duplicate comes from the wrapped object and so carries none of this wrapper's guards
		 * or one-connection state.
		 */
		public ConnectionData duplicate() {
			return this.wrappedConnectionData.duplicate();
		}

		/**
		 * In one-connection mode this returns the same proxy to every caller, which is null if
		 * beginOneConnectionMode failed after setting the mode.
		 */
		public Connection getDatabaseConnection() throws DataAccessException {
			Connection conn = null;
			if(oneConnectionMode)
				conn = this.oneConection;
			else
				conn = this.wrappedConnectionData.getDatabaseConnection();
			return conn;
		}

		public boolean isAllowEndDatabaseConnection() {
			return allowEndDatabaseConnection;
		}

		public void setAllowEndDatabaseConnection(boolean allowEndDatabaseConnection) {
			this.allowEndDatabaseConnection = allowEndDatabaseConnection;
		}

		public boolean connectedToMasterDatabase() {
			return wrappedConnectionData.connectedToMasterDatabase();
		}

		public SelectStatementBuilder createSelectStatementBuilder() {
			return wrappedConnectionData.createSelectStatementBuilder();
		}

		public void endJoinedSingleTransactions(ConnectionData connectionData)
				throws DataAccessException {
			wrappedConnectionData.endJoinedSingleTransactions(connectionData);
		}

		/**
		 * Ignored unless allowEndTransaction is true, so executions that end their own transaction
		 * do not commit the run's transaction early.
		 */
		public void endSingleTransaction() throws DataAccessException {
			if( this.allowEndTransaction )
				this.wrappedConnectionData.endSingleTransaction();
		}
		
		/** ends the wrapped single transaction regardless of allowEndTransaction */
		public void endSingleTransactionNow() throws DataAccessException {
			// Used by execute to commit a change or the whole list, and by rollback after rolling
			// back.
			this.wrappedConnectionData.endSingleTransaction();
		}

		public boolean getAutoCommit() {
			return wrappedConnectionData.getAutoCommit();
		}

		public ReposDatabase getConnectedDatabaseInfo() throws ReposException {
			return wrappedConnectionData.getConnectedDatabaseInfo();
		}

		public ReposUser getConnectedUser() {
			return wrappedConnectionData.getConnectedUser();
		}

		public String getConnectingPassword() throws ReposException {
			return wrappedConnectionData.getConnectingPassword();
		}

		public String getConnectingUserName() throws ReposException {
			return wrappedConnectionData.getConnectingUserName();
		}

		public String getConnectionPort() {
			return wrappedConnectionData.getConnectionPort();
		}

		public Properties getConnectionProperties() {
			return wrappedConnectionData.getConnectionProperties();
		}

		public String getConnectionUrl() {
			return wrappedConnectionData.getConnectionUrl();
		}

		public String getDatabaseHost() {
			return wrappedConnectionData.getDatabaseHost();
		}

		public String getDatabaseId() {
			return wrappedConnectionData.getDatabaseId();
		}

		public String getDatabaseName() {
			return wrappedConnectionData.getDatabaseName();
		}

		public String getDatabasePassword() {
			return wrappedConnectionData.getDatabasePassword();
		}

		public String getDatabaseServer() {
			return wrappedConnectionData.getDatabaseServer();
		}

		public String getDatabaseServerName() {
			return wrappedConnectionData.getDatabaseServerName();
		}

		public DatabaseType getDatabaseType() {
			return wrappedConnectionData.getDatabaseType();
		}

		public String getDatabaseUserName() {
			return wrappedConnectionData.getDatabaseUserName();
		}

		public String getDriverClassName() {
			return wrappedConnectionData.getDriverClassName();
		}

		public boolean getHasWriteLock() {
			return wrappedConnectionData.getHasWriteLock();
		}

		public Object getProperty(String propertyName) {
			return wrappedConnectionData.getProperty(propertyName);
		}

		public QueryBuilderAdapter getQueryBuilderAdapter() {
			return wrappedConnectionData.getQueryBuilderAdapter();
		}

		public SqlBuilderFactory getSqlBuilderFactory() {
			return wrappedConnectionData.getSqlBuilderFactory();
		}

		public boolean isInSingleTransaction() {
			return wrappedConnectionData.isInSingleTransaction();
		}

		public boolean isSingleTransactionSetToRollback() throws DataAccessException {
			return wrappedConnectionData.isSingleTransactionSetToRollback();
		}

		public boolean isUseDBTx() {
			return wrappedConnectionData.isUseDBTx();
		}

		public void removeProperty(String propertyName) {
			wrappedConnectionData.removeProperty(propertyName);
		}

		public void rollbackSingleTransaction() throws DataAccessException {
			// Rollback is not guarded, so any holder of the wrapper can roll back the run's
			// transaction.
			this.wrappedConnectionData.rollbackSingleTransaction();
		}

		public void setAutoCommit(boolean autoCommit) {
			wrappedConnectionData.setAutoCommit(autoCommit);
		}

		public void setConnectedUser(ReposUser connectedUser) {
			wrappedConnectionData.setConnectedUser(connectedUser);
		}

		public void setHasWriteLock(boolean hasWriteLock) {
			wrappedConnectionData.setHasWriteLock(hasWriteLock);
		}

		public void setProperty(String propertyName, Object propertyValue) {
			wrappedConnectionData.setProperty(propertyName, propertyValue);
		}

		public void setUseDBTx(boolean b) {
			wrappedConnectionData.setUseDBTx(b);
		}

		public void startSingleTransaction() throws DataAccessException {
			// Guarded by the same flag as ending, so executions cannot open a nested transaction
			// on the wrapper while it is false.
			if( this.allowEndTransaction){
				this.wrappedConnectionData.startSingleTransaction();
			}			
		}
		
		/** starts the wrapped single transaction regardless of allowEndTransaction */
		public void startSingleTransactionNow() throws DataAccessException {
			// Used by execute to open the per-change or whole-list transaction.
			this.wrappedConnectionData.startSingleTransaction();
		}

		public String toString() {
			return this.wrappedConnectionData.toString();
		}

		public boolean equals(Object object) {
			// Compares the wrapped object with the argument, so a wrapper equals whatever its
			// wrapped object equals.
			return this.wrappedConnectionData.equals(object);
		}
	}
	
	/**
	 * Acts only when the context applies to the database; execute calls it only under full
	 * rollback.
	 */
	private final void prepareDatabase(ExecutionContext context) throws DataAccessException{
		if( context.isApplyToDatabase() ){
			enableRBOForeignKeys(false);
		}
	}
	
	/**
	 * Re-enables the RBO foreign keys before rebuilding views; both steps are skipped for a
	 * context that does not apply to the database.
	 */
	private final void finalizeDatabase(ExecutionContext context) throws DataAccessException{
		if( context.isApplyToDatabase() ){
			enableRBOForeignKeys(true);
			forceViewsUpdate(context);			
		}
	}
	
	/**
	 * For each package name the context recorded as needing an update, the stored query SQL is
	 * parsed and rebuilt with the connection's query builder adapter, then issued as ALTER VIEW
	 * with the package name as the view name. Names with no package are skipped, and a parse error
	 * stops the loop with an unchecked SipRuntimeException.
	 */
	private final void forceViewsUpdate(ExecutionContext context) throws DataAccessException{
		log.debug("force views to update");
		MrmRepository repos = context.getRepository();
		for(String name: context.getPackagesNeedUpdate()){
			MrmPackage pkg = repos.findPackageByName(name);
			if(pkg!=null){
				MrmQuery query = repos.findQueryById(pkg.getQueryId());
				String sql = "";
				try{
				    SqlParser parser = new SqlParser( new StringReader( query.getSqlString() ) );
				    SelectStatement selectStatement = parser.parseSelectStatement();
			        QueryBuilder builder = new QueryBuilder(context.getConnectionData().getQueryBuilderAdapter());
			        sql = builder.buildQuery(selectStatement);
				}catch(ParseException exc){
				    throw SipRuntimeException.createNotExternalized("Invalid SQL query: " + exc.getMessage(), null, exc);
				}
				AlterViewBuilder builder = new AlterViewBuilder(name, sql);
				// The DDL text is rendered for the connected database type, so the same builder
				// serves each supported database.
				String ddl = builder.getDdlText(context.getConnectionData().getDatabaseType());						
				context.executeDdl(ddl);
			}
		}
	}
	
	private final void enableRBOForeignKeys(boolean enable) throws DataAccessException {
		// Uses the DDL connection from the context, the same one checkOwnerPassword tests.
		Connection conn = context.getDdlConnection();
		try
		{		
			int disabledFKCount = 0;
			String procName;
			String text;
			
			if( enable){
				procName = "cmxut.enable_child_fk";
				text = "Enable";
			}else{
				procName = "cmxut.disable_child_fk";
				text = "Disable";
			}
			

			log.debug("About to "+text+" RBO table foreign keys");
			
			// One callable statement with seven parameters is prepared once and run three times;
			// only parameter 1 changes between runs, and the other inputs and the registered
			// outputs carry over.
			CallableStatement pstmt = conn.prepareCall("{call " + procName + " (?,?,?,?,?,?,?)}");
			try {
				pstmt.setString(1, "C_RBO_BO_CLASS" );
				pstmt.setInt(2,  0);
				pstmt.registerOutParameter(3, java.sql.Types.INTEGER);
				pstmt.registerOutParameter(4, java.sql.Types.INTEGER);
				pstmt.registerOutParameter(5, java.sql.Types.VARCHAR);
				pstmt.registerOutParameter(6, java.sql.Types.INTEGER);
				pstmt.setInt(7, 0);
				pstmt.executeUpdate();		
			
				// Output parameter 4 holds the count that is only logged; it does not affect
				// control flow.
				disabledFKCount = pstmt.getInt(4);
				log.debug(text+" "+disabledFKCount+" foreign keys with parent C_RBO_BO_CLASS");
			
				pstmt.setString(1, "C_RBO_REL_TYPE");
				pstmt.executeUpdate();
			
				disabledFKCount = pstmt.getInt(4);
				log.debug(text+" "+disabledFKCount+" foreign keys with parent C_RBO_REL_TYPE");
			
				pstmt.setString(1, "C_RBO_HIERARCHY");
				pstmt.executeUpdate();
			
				disabledFKCount = pstmt.getInt(4);
				log.debug(text+" "+disabledFKCount+" foreign keys with parent C_RBO_HIERARCHY");
			} finally {
				pstmt.close();
			}
		} catch(SQLException e) {
			// SQL failures are rethrown as DataAccessException so that execute's catch routes them
			// to rollback.
			throw new DataAccessException(e, "");
		} finally {
			//Closing non-oracle connection here
			if(!context.getConnectionData().getDatabaseType().isSameDatabase(DatabaseType.ORACLE)){
				try {
					context.getConnectionData().endDatabaseConnection(conn);
				} catch(SQLException exc) {
			
				}				
			}
		}
	}	
	
	/**
	 * Checks the owner password only for a non-simulating context whose connection
	 * ChangeUtil.isProxy accepts; an empty or missing ownerPassword property, or a failure to open
	 * the DDL connection with it, adds a level 2 error and returns false, and every other case
	 * returns true.
	 */
	boolean checkOwnerPassword(ExecutionContext context) {
		AbstractConnectionData connd = context.getConnectionData();
		
		String ownerPassword = (String) (connd.getConnectionProperties().get("ownerPassword"));
		if (context.isSimulating()==false) {
			if (ChangeUtil.isProxy(connd)) {
				if (StringUtils.isEmpty(ownerPassword)) {
					ChangeError error = context.createError("general.ownerPasswordMissing");
					error.setLevel(2);
					return false;
				}
				else {
					try {
						// Opening the DDL connection is the only test of the password; the
						// connection itself is not used further here.
						context.getDdlConnection(); // test password
					} catch (Exception x) {
						x.printStackTrace();
						ChangeError error = context.createError("general.invalidOwnerPassword");
						error.setLevel(2);
						return false;
					}
				}
			}
		}
		return true;
	}
	
	/**
	 * Writes an H2 copy of the repository metadata to a file in the logs folder under the cmx.home
	 * property, named from the current time (hyphens instead of colons, milliseconds and zone
	 * offset) with the suffix .meta. Any failure is logged as a warning and returns null instead
	 * of throwing.
	 */
	private File makeSnapshot(AbstractConnectionData connd){
		File file = null;
		try{
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH-mm-ss.SSSZ");
			String filename = format.format(new Date()) + ".meta" ;
			file = new File( new File( AppProperties.getInstance().getProperty("cmx.home"), "logs" ), filename );
			log.info("making a snapshot of repository:"+file.getAbsolutePath());
			DatabaseSnapshot snapshot = H2Util.createSnapshot(connd);
			H2Util.createH2Snapshot(snapshot, file );			
		}catch(Exception x){
			log.log(Level.WARN, "unable to make snapshot", x);
			file = null;
		}
		return file;
	}
	
	/**
	 * Runs only for full rollback and only when the before snapshot exists; it builds a fresh
	 * snapshot from the context's connection and compares it with the before file. The outcome and
	 * any failure are only logged, never returned.
	 */
	private void verifyRollback(String rollbackStrategy){
		if( rollbackStrategy.equals(ROLLBACK_FULL) == false )
			return;
		if(context.m_snapshotBeforeExecution == null){
			log.warn("unable to verify rollback because before execution snapshot is not created");
			return;
		}
			
		DatabaseSnapshot current = null; 
		try{
			current = H2Util.createSnapshot(context.getConnectionData());
		}catch(Exception x){
			log.log(Priority.WARN, "unable to create snapshot for rollback verify", x);
			return;
		}		
		try{
			boolean isIdentical = H2Util.compareSnapshot(current, context.m_snapshotBeforeExecution);
			if(isIdentical){
				log.info("repository after rollback is identical to what it is before promotion");				
			}else{
				log.warn("repository after rollback is not identical to what it is before promotion");
			}
		}catch(Exception x){
			log.log(Priority.WARN, "unable to verify rollback", x);			
		}
	}

	/**
	 * Exposes the context of the last run, including its errors and the before and after snapshot
	 * files.
	 */
	public ExecutionContext getContext() {
		return context;
	}
	
	/**
	 * Lets a caller supply the context used by validateChange, preValidateChange and
	 * execute(LogEjbWrapper, ...) when those are called directly; the next validateChangeList or
	 * execute replaces it, unless keepValidationCache builds the new one from it.
	 */
	public void setContext(ExecutionContext context){
		this.context = context;
	}

}
