/*
 * Handles validation-rule administration on the server side. Each method delegates to
 * ReposValidationRule and logs any failure before passing it on. Successful results come back
 * wrapped in a Result built with the caller's ConnectionData, except that delete hands back the
 * ConnectionData itself. AccessException and ReposException are rethrown unchanged, and an
 * unchecked RuntimeException is converted into an AccessException with UNKNOWN status, so runtime
 * failures reach remote callers as a declared checked exception. The only shared state is the
 * static logger.
 */
package com.torsanor.cmx.server.admin.reliability;

import com.torsanor.cmx.server.admin.Result;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.datalayer.repository.security.AccessStatus;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.cmx.server.datalayer.repository.validation.ReposValidationRule;

import java.rmi.RemoteException;

import org.apache.log4j.Logger;

/**
 * Implementation of the Session Bean AdminValidation. The Admin methods
 * which relate to Validation Rules can be obtained here.
 */
public class AdminValidationImpl implements AdminValidation {
    /**
     * Shared by all instances; every catch block logs through it with an empty message, so the
     * stack trace carries the detail.
     */
    private static Logger log = Logger.getLogger(AdminValidationImpl.class);

    public Result doesValidationRuleWithNameExist(ConnectionData cd,
            String ruleName) throws RemoteException, ReposException,
            AccessException {
        // Starts null but is never returned null: either the try assigns it or an exception leaves
        // the method.
        Result result = null;
        try {
            // The repository answer is a primitive boolean, so it is boxed to travel inside the
            // Result.
            result = new Result(cd, new Boolean(ReposValidationRule
                    .doesValidationRuleWithNameExist(cd, ruleName))); 
        } catch (AccessException e) {
            log.error("", e);
            throw e;
        } catch (ReposException e) {
            log.error("", e);
            throw e;
        } catch (RuntimeException e) {
            log.error("", e);
            throw new AccessException(e, AccessStatus.UNKNOWN);
        }
        return result;
    }

    public Result commitValidationRule(ConnectionData cd,
            ReposValidationRule validationRule) throws RemoteException,
            ReposException, AccessException {
        try {
            // The commit runs first, so the Result carries the same rule object as it stands after
            // commit(cd) returns.
            validationRule.commit(cd);
            return new Result(cd, validationRule);
        } catch (AccessException e) {
            log.error("", e);
            throw e;
        } catch (ReposException e) {
            log.error("", e);
            throw e;
        } catch (RuntimeException e) {
            log.error("", e);
            throw new AccessException(e, AccessStatus.UNKNOWN);
        }
    }

    /**
     * Returns the ConnectionData it was given rather than a Result, since nothing is produced by a
     * delete.
     */
    public ConnectionData deleteValidationRule(ConnectionData cd,
            ReposValidationRule validationRule) throws RemoteException,
            ReposException, AccessException {
        try {
            validationRule.delete(cd);
        } catch (ReposException e) {
            log.error("", e);
            throw e;
        } catch (RuntimeException e) {
            log.error("", e);
            throw new AccessException(e, AccessStatus.UNKNOWN);
        }
        // Reached only when delete(cd) completed without throwing.
        return cd;
    }

    /**
     * Looks up the rules attached to the given table and returns them wrapped in a Result.
     */
    public Result getValidationRules(ConnectionData cd, ReposTable table)
            throws RemoteException, ReposException, AccessException {
        try {
            return new Result(cd, ReposValidationRule
                    .getValidationRules(cd, table));
        } catch (AccessException e) {
            log.error("", e);
            throw e;
        } catch (ReposException e) {
            log.error("", e);
            throw e;
        } catch (RuntimeException e) {
            log.error("", e);
            throw new AccessException(e, AccessStatus.UNKNOWN);
        }
    }
}
