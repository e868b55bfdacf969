/*
 * Declares validation rule administration: checking whether a rule name exists, committing and
 * deleting a rule, and listing rules. Each method takes the caller's ConnectionData and declares
 * RemoteException. Queries return a Result, and deletion returns ConnectionData.
 */
package com.torsanor.cmx.server.admin.reliability;

import com.torsanor.cmx.server.admin.Result;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.cmx.server.datalayer.repository.validation.ReposValidationRule;

import java.rmi.RemoteException;

public interface AdminValidation {

	public abstract Result doesValidationRuleWithNameExist(ConnectionData connectionData, String validationRuleName) throws RemoteException, ReposException, AccessException;

	public abstract Result commitValidationRule(ConnectionData connectionData, ReposValidationRule validationRule) throws RemoteException, ReposException, AccessException;

	public abstract ConnectionData deleteValidationRule(ConnectionData connectionData, ReposValidationRule validationRule) throws RemoteException, ReposException, AccessException;

	/**
	 * Rules are listed for a single ReposTable rather than across all tables.
	 */
	public abstract Result getValidationRules(ConnectionData connectionData, ReposTable table) throws RemoteException, ReposException, AccessException;

}
