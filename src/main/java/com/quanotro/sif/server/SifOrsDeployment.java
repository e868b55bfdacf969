/*
 * Rebuilds the per-database SIF objects and web services from generated configuration blobs stored
 * in every non-master database. initialize first undeploys each registered service except the
 * default one and clears the Castor mappings. It then writes each generated server jar to a
 * temporary file and builds one shared URLClassLoader over all of them. That loader is installed
 * on the thread, the request handler and CastorUtil. Each config's mapping is added, and SIF_API
 * configs have their service class loaded and deployed through the Axis manager; failures are
 * logged per database and per config, so later entries still deploy.
 */
package com.quanotro.sif.server;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposSifOrsConfigBlobsDataObject;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.util.BooleanUtil;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.io.IOUtil;
import com.quanotro.sif.axis.SifAxisManager;
import com.quanotro.sif.axis.SifRequestHandler;
import com.quanotro.sif.message.CastorUtil;

import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.axis.utils.ClassUtils;
import org.apache.log4j.Logger;

/**
 * Deploys the ORS-specific SIF objects and services stored in the databases.
 */
public class SifOrsDeployment {
    /** Logger */
    private static final Logger log = Logger.getLogger(SifOrsDeployment.class);

    /**
     * Created eagerly; because initialize is synchronized on this single instance, concurrent
     * redeploys run one after another.
     */
    private static SifOrsDeployment instance = new SifOrsDeployment();

    /** Get the singleton */
    public static SifOrsDeployment getInstance() {
        return instance;
    }

    /**
     * Initialize.
     */
    public synchronized void initialize() {
        try {
            log.debug("initialize");

            //clean up
            undeploy();

            // configs maps each kept blob to the connection of its source database, used later
            // only for its database id; as a HashMap, its registration order is not fixed.
            List serverJarUrls = new ArrayList();
            Map configs = new HashMap();

            // collect deployment files
            Iterator dbIter = ReposDatabase.getAllDatabases().values().iterator();
            while (dbIter.hasNext()) {
                ReposDatabase database = (ReposDatabase)dbIter.next();
                log.debug("initialize: " + database.getDatabaseId());

                try {
                    // The master database and databases that cannot be connected to are skipped
                    // silently; an exception in one database is logged and the loop moves on to
                    // the next.
                    if (!database.isMasterDatabase() && database.canConnectToDatabase()) {
                        ConnectionData conn = database.getConnection();
                        DataAccessManager dam = new DataAccessManager(conn);
                        List orsConfigs = dam.loadDataObjects(DataObjectType.SIF_ORS_CONFIG_BLOBS);
                        Iterator iter = orsConfigs.iterator();
                        while (iter.hasNext()) {
                            ReposSifOrsConfigBlobsDataObject config = (ReposSifOrsConfigBlobsDataObject)iter.next();
                            // Null entries and blobs whose generated indicator is not true are
                            // neither mapped nor added to the class path.
                            if (config != null && BooleanUtil.isTrue(config.getGeneratedIndicator())) {
                                configs.put(config, conn);
                                // URLClassLoader needs URLs, so the stored jar bytes go to a temp
                                // file that is deleted when the JVM exits.
                                serverJarUrls.add(IOUtil.createTempFileDeleteOnExit(config.getServerJar(), ".jar").toURL());
                            }
                        }
                    }
                }
                catch (Exception e) {
                    // NOTE: It is OK if this fails
                    log.warn("SIF APIs could not be deployed for " + database.getDatabaseId());
                    log.debug("Error stack for SIF deployment", e);
                }
            }

            // set classloader and register
            ClassLoader oldCl = Thread.currentThread().getContextClassLoader();
            log.debug("oldCl: " + oldCl);
            try {
                // The parent is still the original context loader here. With no jars collected,
                // the loader simply delegates to it.
                URLClassLoader cl = new URLClassLoader((URL[])serverJarUrls.toArray(new URL[0]),
                    Thread.currentThread().getContextClassLoader());
                // Must run before the mapping loop so Castor and the service lookup can resolve
                // the generated classes.
                setClassLoader(cl);
                Iterator iter = configs.keySet().iterator();
                while (iter.hasNext()) {
                    ReposSifOrsConfigBlobsDataObject config = (ReposSifOrsConfigBlobsDataObject)iter.next();
                    try {
                        // The mapping name is type, java name and a suffix; for example type
                        // SIF_API and name Foo give SIF_API-Foo-castor-mapping.xml.
                        CastorUtil.getInstance().addMapping(
                            config.getGeneratedObjectType() + "-" + config.getPreviousJavaName() + "-castor-mapping.xml",
                            config.getMappingFile());
                        // register if it is a SIF API (Service)
                        if ("SIF_API".equals(config.getGeneratedObjectType())) {
                            // register throws on failure; the catch below logs it so the remaining
                            // configs are still processed.
                            register(config.getPreviousJavaName(), cl, ((ConnectionData)configs.get(config)).getDatabaseId());
                        }
                    }
                    catch (Exception e) {
                        // NOTE: It is OK if this fails
                        log.warn("SIF ORS-Specific Object could not be deployed for " + config.getLogicalName()
                                + ", type=" + config.getGeneratedObjectType());
                        log.debug("Error stack for SIF deployment", e);
                    }
                }
            }
            finally {
                // Only the thread's context loader is restored; SifRequestHandler and CastorUtil
                // keep the new loader.
                Thread.currentThread().setContextClassLoader(oldCl);
            }
        }
        catch (Exception e) {
            // NOTE: It is OK if this fails
            log.warn("SIF ORS-Specific Deployment failed and may not be installed properly.", e);
        }
    }

    /**
     * Undeploy all Service Registrations by name.
     */
    private void undeploy() {
        // Copied first because removeService changes the registry that the names come from while
        // this loop runs.
        List serviceNames = new ArrayList(ServiceRegistration.getServiceNames());
        Iterator iter = serviceNames.iterator();
        while (iter.hasNext()) {
            String serviceName = (String)iter.next();
            if (!ServiceRegistration.getDefaultService().getServiceName().equals(serviceName)) {
                try {
                    ServiceRegistration.removeService(serviceName);
                    SifAxisManager.getInstance().undeployService(serviceName);
                }
                catch (RuntimeException e) {
                    // NOTE: It is OK if this fails
                    log.error("Failed to undeploy SIF ORS-Specific web service: " + serviceName, e);
                }
            }
        }
        // Runs after all removals; initialize adds the mappings back for the blobs it reloads.
        CastorUtil.getInstance().resetMapping();
    }

    /**
     * Set the classloader.
     *
     * @param cl ClassLoader to use
     */
    private void setClassLoader(ClassLoader cl) {
        Thread.currentThread().setContextClassLoader(cl);
        SifRequestHandler.setClassLoader(cl);
        CastorUtil.getInstance().setClassLoader(cl);
    }

    /**
     * Register a service.
     *
     * @param name Name of the service
     */
    @SuppressWarnings("unchecked")
    private void register(String name, ClassLoader cl, String databaseId) {
        try {
            // Class name convention: name Foo loads com.quanotro.sif.server.FooService.
            Class wsClass = cl.loadClass("com.quanotro.sif.server." + name + "Service");
            // Makes Axis load this service class name through the same loader that holds the
            // generated jars.
            ClassUtils.setClassLoader(wsClass.getName(), cl);
            Method init = wsClass.getDeclaredMethod("initialize");
            // initialize must be a static, no-argument method declared directly on the service
            // class and return a ServiceRegistration; a null target works only for static methods.
            ServiceRegistration serviceReg = (ServiceRegistration)init.invoke(null, (Object[])null);
            SifAxisManager.getInstance().deployService(serviceReg);
            log.info("Registered APIs for " + name);
        }
        catch (Throwable e) {
            log.warn("SIF ORS-Specific Service failed to deploy " + name + " from database" + databaseId, e);
            // Catching Throwable also covers linkage and reflection errors, which are wrapped with
            // their message and cause.
            throw SipRuntimeException.createNotExternalized("SIF ORS-Specific Service failed to deploy " + name
                    + " from database " + databaseId, e.getMessage(), e);
        }
    }
}
