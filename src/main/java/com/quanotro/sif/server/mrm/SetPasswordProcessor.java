/*
 * Changes the connected user's own password. process rejects externally authenticated users and
 * turns the current and new passwords into plain text, decrypting each with Blowfish when it is
 * flagged as encrypted. It then hands both passwords, with the user, to a MasterEjb session
 * obtained through getMasterEjb. The bean is removed in a finally block whether or not the change
 * succeeds, and on success the user object is stored back on the connection. Remote, access and
 * repository failures are each rethrown as a SipRuntimeException with their own error code.
 */
package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;
import com.torsanor.cmx.server.masterejb.MasterEjb;
import com.torsanor.cmx.server.masterejb.MasterEjbHome;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.security.Blowfish;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.mrm.SetPasswordRequest;
import com.quanotro.sif.message.mrm.SetPasswordResponse;
import com.quanotro.sif.server.RequestProcessorAdaptor;
import com.quanotro.sif.server.SifPerformanceLogger;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

import org.apache.log4j.Logger;

/**
 * Handles 'set password' requests. Only local authenticated users are allowed to execute this request.
 * Externally authenticated users get an error.
 */
public class SetPasswordProcessor extends RequestProcessorAdaptor {
    private SifPerformanceLogger perfLog = new SifPerformanceLogger("quanotro.performance.sif.SetPassword");
    private static final Logger log = Logger.getLogger(SetPasswordProcessor.class);
    public static final String SETPASSWORD_REQUEST = "SET_PASSWORD";
    
	@Override
	protected PrivilegeType getPrivilegeType() {
		// No privilege is required; the request acts only on the account of the connected user.
		return PrivilegeType.NONE;
	}    
	
	 public QuanotroResponse process( QuanotroRequest request ) {
		 perfLog.start();
			
		 	String currentPassword  = null;
	        String newPassword = null;
		 	SetPasswordRequest setPasswordRequest = null;
	        SetPasswordResponse response = new SetPasswordResponse();

	        if( !(request instanceof SetPasswordRequest) ) {
	            throw new SipRuntimeException( "SIP-14123", SETPASSWORD_REQUEST, null, null);
	        }
		 
	        setPasswordRequest = (SetPasswordRequest) request;

	        // Retrieve the current user and set the password
	        // NOTE: this request is only for 'local' authenticated users
	        ReposUser user = getConnectionData().getConnectedUser();
	        // Only locally authenticated users can change their password here; others get
	        // SIP-10224 before any password is read.
	        if (user.isExternallyAuthenticated()) {
	            throw new SipRuntimeException( "SIP-10224");
	        }
	        
	        // decrypt password, if necessary
	        if (setPasswordRequest.getPassword().isEncrypted() ) {
	            Blowfish blowFish = new Blowfish("{BLOWFISH-KEY-PLACEHOLDER}\0");
	            currentPassword = blowFish.decrypt(setPasswordRequest.getPassword().getPassword());
	        }
	        else
	            currentPassword = setPasswordRequest.getPassword().getPassword();

	        // The new password is handled apart from the current one, so a request may mix an
	        // encrypted and a plain value.
	        if (setPasswordRequest.getNewPassword().isEncrypted() ) {
	            Blowfish blowFish = new Blowfish("{BLOWFISH-KEY-PLACEHOLDER}\0");
	            newPassword = blowFish.decrypt(setPasswordRequest.getNewPassword().getPassword());
	        }
	        else
	            newPassword = setPasswordRequest.getNewPassword().getPassword();
	        
	        perfLog.debugLapTime("Validation");
	        MasterEjb masterEjb = null;
	        try {
				try {
					perfLog.start();
					masterEjb = getMasterEjb();
					
					// Access and repository errors raised here reach the outer catches only after
					// the finally block has removed the bean.
					masterEjb.changePassword(user, currentPassword, newPassword);
					perfLog.debugLapTime("Data");
				} catch (RemoteException exc) {
					log.error("", exc);
					// The remote failure is logged, and its message is passed into SIP-10215.
					throw new SipRuntimeException( "SIP-10215", new String[] {exc.getMessage()}, null, exc );
				} finally {
					// release the EJB, also when an exception was thrown
		            if (masterEjb != null) {
		            	try {
		            		// Any error while removing the bean is ignored, so it cannot replace
		            		// the result or the exception already in flight.
		            		masterEjb.remove();
		            	} catch (Exception exc) {}
		            }
				}
	        	// Store the user on the connection after the password change
	        	((ConnectionDataDetails)getConnectionData()).setConnectedUser(user);

	        	// Reached only when changePassword returned normally, after the user has been
	        	// stored back on the connection.
	        	response.setMessage("Password change completed successfully");
	        	perfLog.debugTotalTime();
				return response;
			} catch (AccessException ex) {
				// The user name and the access status go into the SIP-10095 message.
				throw new SipRuntimeException( "SIP-10095", new String[] {getConnectionData().getConnectedUser().getUserName(),ex.getStatus().toString()}, null, ex);	
			} catch (ReposException ex) {
				throw new SipRuntimeException( "SIP-10096", null, null, ex);
			}
	        
	    }    
	 
	    /**
	     * Creates a fresh MasterEjb on each call; the caller owns it and must remove it.
	     */
	    protected MasterEjb getMasterEjb() throws RemoteException {
	        try {
	            InitialContext context = new InitialContext();
	            // The home is found by JNDI name in the component environment and narrowed for
	            // remote access. Naming and creation failures become SIP-14110 and SIP-14109.
	            MasterEjbHome home = (MasterEjbHome) PortableRemoteObject.narrow(context.lookup("java:comp/env/ejb/MasterEjb"), MasterEjbHome.class);
	            return home.create();
	        } catch (CreateException exc) {
	            throw new SipRuntimeException( "SIP-14109", new String[]{exc.getMessage()}, null, exc );
	        } catch (NamingException exc) {
	            throw new SipRuntimeException( "SIP-14110", new String[]{exc.getMessage()}, null, exc );
	        }
	    }
	    
}
