/*
 * Installs itself as the JVM-wide JAAS Configuration. It answers the "QuanotroLogin" application
 * name with entries built from the repository's enabled JAAS_LOGIN_MODULE providers and hands
 * every other name to the configuration that was active before it. initialize creates and installs
 * the single instance while no delegate is known. Later calls only rebuild the entries. The
 * per-thread isEnabled flag decides whether the Quanotro entries are served; when there is no
 * delegate they are always served. The delegate and the instance live in static fields.
 */
package com.quanotro.sam.authn.jaas;

import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.security.ReposSamProvider;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.reflect.Reflection;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.Configuration;

import org.apache.log4j.Logger;

/**
 * Configuration needed for proper passing of UserProfile in authentication within Quanotro.
 * 
 */
public class QuanotroJaasConfiguration extends Configuration {

    /**
     * The application name whose lookups return the repository-built login entries.
     */
    public static final String MRM_LOGIN = "QuanotroLogin";

    private static final Logger log = Logger.getLogger(QuanotroJaasConfiguration.class);

    /**
     * The instance created by initialize; later initialize calls rebuild its entries.
     */
    private static QuanotroJaasConfiguration sipConfiguration;
    
    /**
     * The configuration found at refresh time after unwrapping earlier Quanotro or ExtAuth
     * configurations. Every name other than QuanotroLogin is answered from it.
     */
    private static Configuration delegateConfiguration;

    private List loginModulesData = null;

    /**
     * Per-thread flag: while set, getAppConfigurationEntry serves the Quanotro entries instead of
     * delegating right away. It is reset once a non-Quanotro entry has been looked up.
     */
    public static ThreadLocal isEnabled = new ThreadLocal() {
        @Override
        protected Object initialValue() {
            return Boolean.FALSE;
        }
    };

    private AppConfigurationEntry[] mrmLoginEntries;

    /**
     * refreshConfiguration calls this by name through reflection when it unwraps a previously
     * installed instance.
     */
    public static Configuration getDelegateConfiguration() {
        return delegateConfiguration;
    }

    /**
     * While no delegate is known, each call creates, refreshes and installs a new instance. After
     * that, it only reloads the provider entries and wraps a ReposException in
     * SipRuntimeException.
     */
    public static void initialize() {
        if (delegateConfiguration == null) {
            sipConfiguration = new QuanotroJaasConfiguration();
            sipConfiguration.refresh();
        } else {
            try {
                sipConfiguration.initializeLoginModules();
            } catch (ReposException e) {
                throw new SipRuntimeException("SIP-18002", e.getMessage(), null, e);
            }
        }
    }

    private QuanotroJaasConfiguration() {
    }

    /**
     * The only thing that this getAppConfigurationEntry method cares about is the string
     * QuanotroLogin. The other configurations are all delegated to the configuration active when
     * Quanotro is started.
     * 
     * @see javax.security.auth.login.Configuration#getAppConfigurationEntry(java.lang.String)
     */
    @Override
    public AppConfigurationEntry[] getAppConfigurationEntry(String name) {
        // Case by case: when the flag is set, QuanotroLogin returns the repository entries and the
        // flag stays set. Any other name is looked up in the delegate and the flag is cleared.
        // When the flag is clear and a delegate exists, every name, QuanotroLogin included, goes
        // straight to the delegate. Without a delegate, QuanotroLogin gets the repository entries
        // and other names get null.
        boolean enabled = ((Boolean) (isEnabled.get())).booleanValue();
        if (enabled || delegateConfiguration == null) {
            if (name.equals(MRM_LOGIN)) {
                return mrmLoginEntries;
            }
            AppConfigurationEntry[] entries = delegateConfiguration == null
                ? null : delegateConfiguration.getAppConfigurationEntry(name);
            if (enabled) {
                // Example: a thread sets the flag, looks up "QuanotroLogin" and gets the
                // repository entries. It then looks up "other" and is served by the delegate,
                // which clears the flag, so its next "QuanotroLogin" lookup goes to the delegate.
                isEnabled.set(Boolean.FALSE);
            }
            
            return entries;
        } else {
            return delegateConfiguration.getAppConfigurationEntry(name);
        }
    }

    /**
     * @see javax.security.auth.login.Configuration#refresh()
     */
    @Override
    public void refresh() {
        // Captures the delegate and installs this instance globally first, then builds the
        // entries. Any failure from either step is rethrown as SipRuntimeException.
        try {
            refreshConfiguration();
            initializeLoginModules();
        } catch (Exception e) {
            throw new SipRuntimeException("SIP-18002", e.getMessage(), this, e);
        }
    }

    /**
     * Disabled providers are skipped. Each enabled provider's factory class becomes a SUFFICIENT
     * entry with its properties as options: under JAAS rules, the first module that succeeds ends
     * the stack, and a failing module lets the next one try. With no enabled provider the array is
     * empty.
     */
    private void initializeLoginModules() throws ReposException {
        loginModulesData = ReposSamProvider.getProviders("JAAS_LOGIN_MODULE");
        ArrayList loginEntries = new ArrayList();
        Iterator iter = loginModulesData.iterator();
        while (iter.hasNext()) {
            ReposSamProvider loginModuleData = (ReposSamProvider) iter.next();
            String className = loginModuleData.getFactoryClassName();
            if (loginModuleData.isEnabled()) {
                Map properties = loginModuleData.getProperties();
                AppConfigurationEntry loginEntry = new AppConfigurationEntry(
                    className, AppConfigurationEntry.LoginModuleControlFlag.SUFFICIENT, properties);
                loginEntries.add(loginEntry);
            }
        }
        // A freshly built array replaces the field in one assignment.
        this.mrmLoginEntries = (AppConfigurationEntry[]) loginEntries.toArray(new AppConfigurationEntry[0]);
    }

    private void refreshConfiguration() {
        // The loop walks through instances of this class or of ExtAuthConfiguration, matched by
        // class name, by calling their static getDelegateConfiguration. It stops at the first
        // other configuration or at null, so repeated refreshes never delegate back into a
        // Quanotro wrapper.
        delegateConfiguration = Configuration.getConfiguration();
        // Unwrap previously installed Quanotro configurations to reach the original one
        while (delegateConfiguration != null && (delegateConfiguration.getClass().getName().equals(
                        QuanotroJaasConfiguration.class.getName())
                    || delegateConfiguration.getClass().getName().equals(
                        "com.torsanor.cmx.server.datalayer.repository.security.ExtAuthConfiguration"))) 
        {
            log.debug("Dropping old configuration: " + delegateConfiguration);
            delegateConfiguration = (Configuration) Reflection.invokeDI(
                    delegateConfiguration.getClass(), "getDelegateConfiguration", null);
        }
        
        log.info("Delegate JAAS configuration: " + delegateConfiguration);
        if (delegateConfiguration != null) {
            // The underlying configuration is refreshed too, so its own entries are reloaded along
            // with this one.
            delegateConfiguration.refresh();
        }
        // Installed last, once the delegate is fixed; from here every JAAS lookup in the JVM
        // passes through this instance.
        Configuration.setConfiguration(this);
    }


}
