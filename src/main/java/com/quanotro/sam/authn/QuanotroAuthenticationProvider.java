package com.quanotro.sam.authn;

import com.quanotro.common.SipRuntimeException;
import com.quanotro.sam.AuthenticationProvider;
import com.quanotro.sam.SamAuthenticationException;
import com.quanotro.sam.UserProfile;
import com.quanotro.sam.authn.jaas.QuanotroCallbackHandler;
import com.quanotro.sam.authn.jaas.QuanotroJaasConfiguration;

import java.util.ArrayList;
import java.util.List;

import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

import org.apache.log4j.Logger;

/**
 * Default Quanotro authentication provider, which is internally configured to
 * use the Jaas subsystem.
 * 
 */
public class QuanotroAuthenticationProvider implements AuthenticationProvider {

	/**
	 * Shared by all instances. getCapabilties returns this list itself, so a caller's changes
	 * affect every provider.
	 */
	private static List capabilities = new ArrayList();
	
	private static final Logger log = 
		Logger.getLogger(QuanotroAuthenticationProvider.class);    
    
	private QuanotroAuthenticationFactory factory;
	
	static {
		capabilities.add("VALIDATE_IDENTITY");
	}

	/**
	 * Constructs a Quanotro authentication provider.
	 * 
	 * @param factory the factory holding the login module class loader
	 */
	protected QuanotroAuthenticationProvider(QuanotroAuthenticationFactory factory) 
	{
		this.factory = factory;
	}


	/**
	 * Returns true only when both JAAS login and logout succeed, and never returns false. A
	 * LoginException becomes SamAuthenticationException SIP-18028, and any other Throwable becomes
	 * SipRuntimeException SIP-18001.
	 */
	public boolean validateIdentity(UserProfile userProfile)
			throws SamAuthenticationException {
		// oldCl is captured before any switch so the finally block can restore it. The restore
		// runs only when a file loader exists, matching the switch below.
		ClassLoader oldCl = null;
		try {
			//pass the UserProfile to our CallbackHandler			
			QuanotroCallbackHandler callbackHandler = new QuanotroCallbackHandler(userProfile);
			//get the context ClassLoader
            oldCl = Thread.currentThread().getContextClassLoader();
            log.debug("oldCl: "+oldCl);
            //set the Thread's context ClassLoader to the URLClassLoader
            ClassLoader fileCl = factory.getFileCl();
            // The context loader is switched only when external jars were loaded, so login module
            // classes in those jars can be found.
            if (fileCl!=null) {
                Thread.currentThread().setContextClassLoader(fileCl);
            }
			//enable the Quanotro JAAS configuration
			QuanotroJaasConfiguration.isEnabled.set(Boolean.TRUE);
			// The flag is set before the LoginContext is built, because the LoginContext
			// constructor reads the configuration for "QuanotroLogin".
			LoginContext login = new LoginContext("QuanotroLogin", callbackHandler);	
			// execute login
			login.login();
			login.logout();
			return true;
		} catch (LoginException e) {			
			throw new SamAuthenticationException("SIP-18028", null, null, e);					
		} catch (Throwable e) {
			throw new SipRuntimeException("SIP-18001", SipRuntimeException.getAllMessages(e, "\n"), null, e);					
		} finally {
		    //reset the Thread's context ClassLoader back to the original
		    if (factory.getFileCl()!=null)
			Thread.currentThread().setContextClassLoader(oldCl);
		}		
	}
	

	public List getCapabilties() {
		return capabilities;
	}
	

	public boolean hasCapability(String capability) {
		return getCapabilties().contains(capability);
	}
	

}
