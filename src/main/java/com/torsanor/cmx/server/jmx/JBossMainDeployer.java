package com.torsanor.cmx.server.jmx;

import com.torsanor.util.AppProperties;
import com.quanotro.common.SipRuntimeException;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.Properties;

import javax.management.AttributeNotFoundException;
import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.management.ReflectionException;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.apache.log4j.Logger;
import org.jboss.jmx.adaptor.rmi.RMIAdaptor;

/**
 * Deployment class that can be used within a JBoss environment via JMX.
 */
public class JBossMainDeployer {

    private static Logger log = Logger.getLogger(JBossMainDeployer.class);

    public static final String DEPLOYER_NAME           = "jboss.system:service=MainDeployer";
    public static final String SERVERCONFIG_NAME       = "jboss.system:type=ServerConfig";
    public static final String DEPLOYMENT_SCANER       = "jboss.deployment:type=DeploymentScanner,*";

    public static final String NAMING_FACTORY_INITIAL  = "org.jnp.interfaces.NamingContextFactory";
    public static final String NAMING_FACTORY_URLPKGS  = "org.jboss.naming:org.jnp.interfaces";
    public static final String ADAPTOR_NAME            = "jmx/invoker/RMIAdaptor";
    public static final String CMXHOME                 = AppProperties.getInstance().getProperty("cmx.home");
    public static final String RMIPORT                 = AppProperties.getInstance().getProperty("cmx.appserver.rmi.port");


    /**
     * The deployer name used to prevent multiple lookups.
     */
    private ObjectName deployerName;

    /**
     * The server config name used to prevent multiple lookups.
     */
    private ObjectName serverConfigName;

    /**
     * The scanner name used to prevent multiple lookups.
     */
    private ObjectName scannerName;

    /**
      * The RMI adaptor.
      */
    private RMIAdaptor adaptor;

    /**
      * The JNDI context.
      */
    private InitialContext initialContext;

    /**
      * Environment.
      */
    private Properties jndiProps;

    /**
      * Constructor.
     */
    public JBossMainDeployer(){
    }

    /**
     * Initializes this deployer by connecting to the naming context (on this host at
     * cmx.appserver.rmi.port when that is set, else the default one)
     * and looking up the server config and initializing this object's management name data.
     */
    protected void init()
    {
        // Each step below runs only while its field is still null, so calling init again reuses
        // what earlier calls built. If one step throws, the fields set before it are kept and a
        // later call resumes at the failed step.
        if ( this.initialContext == null ) {
            this.jndiProps = new Properties();
            this.jndiProps.setProperty(Context.INITIAL_CONTEXT_FACTORY, NAMING_FACTORY_INITIAL);
            this.jndiProps.setProperty(Context.URL_PKG_PREFIXES, NAMING_FACTORY_URLPKGS);
            if (RMIPORT != null && !RMIPORT.trim().equals("")) {
                this.jndiProps.setProperty(Context.PROVIDER_URL, "jnp://localhost:" + RMIPORT.trim());
            }

            try {
                log.debug( "Connecting to JBoss server" );
                this.initialContext = new InitialContext(this.jndiProps);
            }
            catch (NamingException ex) {
                // The NamingException is not chained. Only the error code and the PROVIDER_URL
                // entry of jndiProps reach the caller.
                throw new SipRuntimeException("SIP-09061", (Object) this.jndiProps.getProperty(Context.PROVIDER_URL), (Object) null);
            }
        }

        // This must follow the context step, because the lookup goes through initialContext.
        if ( this.adaptor == null ) {
            // A system property of this name replaces the default JNDI name of the adaptor.
            String adaptorName = System.getProperty("cmx.server.jmx.adaptor.name", ADAPTOR_NAME);
            try {
                log.debug( "Connecting to " + adaptorName );
                // If the object bound under this name is not an RMIAdaptor, a ClassCastException
                // escapes unwrapped.
                this.adaptor = (RMIAdaptor) this.initialContext.lookup(adaptorName);
            }
            catch (NamingException ex) {
                throw new SipRuntimeException("SIP-09062", (Object) adaptorName, (Object) null);
            }
        }

        if ( this.deployerName == null ) {
            try {
                log.debug( "Create deployer object name " + JBossMainDeployer.DEPLOYER_NAME );
                this.deployerName = new ObjectName(JBossMainDeployer.DEPLOYER_NAME);
            }
            catch (MalformedObjectNameException ex) {
                throw new SipRuntimeException("SIP-09060", JBossMainDeployer.DEPLOYER_NAME, (Object) null);
            }
        }

        if ( this.serverConfigName == null ) {
            try {
                log.debug( "Create deployer object name " + JBossMainDeployer.SERVERCONFIG_NAME );
                this.serverConfigName = new ObjectName(JBossMainDeployer.SERVERCONFIG_NAME );
            }
            catch (MalformedObjectNameException ex) {
                throw new SipRuntimeException("SIP-09060", JBossMainDeployer.SERVERCONFIG_NAME, (Object) null);
            }
        }

        if ( this.scannerName == null ) {
            try {
                log.debug( "Create deployment scanner object name " + JBossMainDeployer.DEPLOYMENT_SCANER );
                // The trailing ",*" makes this a pattern name. It can match scanner MBeans in a
                // query but does not address a single MBean.
                this.scannerName = new ObjectName(JBossMainDeployer.DEPLOYMENT_SCANER);
            }
            catch (MalformedObjectNameException ex) {
                throw new SipRuntimeException("SIP-09060", JBossMainDeployer.DEPLOYMENT_SCANER, (Object) null);
            }
        }
    }

    /**
     * Returns the deployer name.
     */
    protected ObjectName getDeployerName() throws MalformedObjectNameException
    {
        // This returns null until init has run. The declared exception is never thrown here.
        return this.deployerName;
    }

    /**
     * Returns the scanner name.
     */
    protected ObjectName getScannerName() throws MalformedObjectNameException
    {
        return this.scannerName;
    }

    /**
     * Returns the URL representation of the <code>filename</code>.
     * <p>
     * If <code>filename</code> already is a valid URL it is returned
     * untouched, otherwise, the path separators are replaced by slashes and
     * a <code>file:/</code> is prefixed to the converted file name.
     *
     * @param filename This can be a URL or file name.
     */
    protected String getURL(final String filename) throws MalformedURLException
    {
        // Text that parses as a URL is returned as the URL renders it. Anything else gets "file:/"
        // ("file:" if it already starts with a slash) and forward slashes, for example
        // "C:\deploy\app.ear" becomes "file:/C:/deploy/app.ear".
        try {
            return new URL(filename).toString();
        }
        catch (MalformedURLException e) {
            return new StringBuffer()
                .append(filename.startsWith("/") ? "file:" : "file:/")
                .append(filename.replace('\\', '/'))
                .toString();
        }
    }

    /**
     * Invokes the specified operation on the default adaptor.
     *
     * @param name        An {@link ObjectName} instance.
     * @param method      The name of the operation to be invoked.
     * @param args        An array containing the parameters to be set when
     *                    the operation is invoked.
     * @param sig         An array containing the signature of the operation,
     *                    an array of class names in the format returned by
     *                    {@link Class#getName}.
     * @return            The object returned by the operation, which
     *                    represents the result of invoking the operation on
     *                    the specified MBean.
     * @throws Exception  When there was a failure while invoking the method.
     */
    protected Object invoke(final ObjectName name, final String method, final Object[] args,
                            final String[] sig)  throws Exception
    {
        // This uses the adaptor cached by init, so init must have run first.
        return invoke(getAdaptor(), name, method, args, sig);
    }

    /**
     * Invokes the specified operation on the given adaptor.
     *
     * @param adaptor     An {@link RMIAdaptor} instance.
     * @param name        An {@link ObjectName} instance.
     * @param method      The name of the operation to be invoked.
     * @param args        An array containing the parameters to be set when
     *                    the operation is invoked.
     * @param sig         An array containing the signature of the operation,
     *                    an array of class names in the format returned by
     *                    {@link Class#getName}.
     * @return            The object returned by the operation, which
     *                    represents the result of invoking the operation on
     *                    the specified MBean.
     * @throws Exception  When there was a failure while invoking the method.
     */
    protected Object invoke(final RMIAdaptor adaptor, final ObjectName name, final String method,
                            final Object[] args, final String[] sig) throws Exception
    {
        try {
            // MBeanException and ReflectionException are unwrapped, so callers see the exception
            // raised inside the MBean. Other failures are logged and rethrown unchanged. Unchecked
            // exceptions pass through without logging.
            return adaptor.invoke(name, method, args, sig);
        }
        catch (InstanceNotFoundException e) {
            log.error("InstanceNotFoundException", e);
            throw e;
        }
        catch (MBeanException e) {
            log.error("MBeanException", e.getTargetException());
            throw e.getTargetException();
        }
        catch (ReflectionException e) {
            log.error("ReflectionException", e.getTargetException());
            throw e.getTargetException();
        }
        catch (RemoteException e) {
            log.error("RemoteException", e);
            throw e;
        }
    }

    /**
     * Returns the JBoss home directory that was
     * used to boot this application server.
     *
     * @return The JBoss home directory.
     * @throws Exception When the attribute could not be read from the server.
     */
    protected File getServerHomeDir() throws Exception
    {
        try {
            // This needs both adaptor and serverConfigName, which are set by init. If the
            // attribute is not a File, the cast throws ClassCastException, which none of these
            // catches log.
            Object obj = this.adaptor.getAttribute(this.serverConfigName, "ServerHomeDir");
            File file = (File) obj;
            log.info("JBoss server home directory - " + file.getAbsolutePath());
            return file;
        }
        catch (InstanceNotFoundException e) {
            log.error("InstanceNotFoundException", e);
            throw e;
        }
        catch (MBeanException e) {
            log.error("MBeanException", e.getTargetException());
            throw e.getTargetException();
        }
        catch (ReflectionException e) {
            log.error("ReflectionException", e.getTargetException());
            throw e.getTargetException();
        }
        catch (RemoteException e) {
            log.error("RemoteException", e);
            throw e;
        }
        catch (IOException e) {
            log.error("IOException", e);
            throw e;
        }
        catch (AttributeNotFoundException e) {
            log.error("AttributeNotFoundException", e);
            throw e;
        }
    }

    /**
     * The InitialContext object.
     *
     * @return InitialContext object.
     */
    InitialContext getInitialContext()
    {
        // Package-private. This returns null until init has created the context.
        return this.initialContext;
    }

    /**
     * The RMIAdaptor object.
     *
     * @return RMIAdaptor object.
     */
    RMIAdaptor getAdaptor()
    {
        // Package-private. This returns null until init has looked up the adaptor.
        return this.adaptor;
    }

}
