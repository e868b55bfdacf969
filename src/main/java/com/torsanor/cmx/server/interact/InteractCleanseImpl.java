package com.torsanor.cmx.server.interact;

import com.torsanor.cmx.server.ServerCache;
import com.torsanor.cmx.server.admin.LockHelper;
import com.torsanor.cmx.server.admin.cleanse.JarLibraryException;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.cleanse.DataCleanser;
import com.torsanor.cmx.server.datalayer.cleanse.distributed.DistCleanseParams;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.em.CleanseServerProperty;
import com.torsanor.util.AppProperties;
import com.torsanor.util.database.DatabaseType;
import com.quanotro.common.io.IORuntimeException;
import com.quanotro.common.io.IOUtil;
import com.quanotro.mrm.cleanse.api.CleanseException;
import com.quanotro.mrm.cleanse.api.CleanseLibrary;
import com.quanotro.mrm.cleanse.api.CleanseLibraryDescriptor;
import com.quanotro.mrm.cleanse.beans.Function;
import com.quanotro.mrm.cleanse.beans.FunctionLibrary;
import com.quanotro.mrm.cleanse.beans.Mapping;
import com.quanotro.mrm.cleanse.dbadapters.LibraryAdapter;
import com.quanotro.mrm.cleanse.dbadapters.MappingAdapter;
import com.quanotro.mrm.cleanse.runtime.FunctionEvaluator;
import com.quanotro.mrm.cleanse.wsdlgenerator.WSDLGenerator;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.net.URLClassLoader;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

import org.apache.log4j.Logger;

/*
This class provides all "cleanse" functionality that can be accessed
remotely.
*/
public class InteractCleanseImpl implements InteractCleanse 
{
    private static final Logger log = Logger.getLogger(InteractCleanseImpl.class);

    private Map<String, CleanseLibrary> globalLibraries = Collections.synchronizedMap(new HashMap<String,CleanseLibrary>());
    private Map globalLibraryProperties = Collections.synchronizedMap(new HashMap());

    /**
	 * cache update frequency; when null, caching is decided from the write locks
	 */
    private String serverCache;

    void setServerCacheParam( String cacheValue) {
    	this.serverCache = cacheValue;
    }
    
    /**
     * accessor method for the server cache parameter
     */
    String getServerCacheParam() {
    	return this.serverCache;
    }
    /**
	 * This function would handle all the exceptions
	 * that might be thrown in the layers below.
	 *
	 * @param connectionData data with which to create this object
	 * @param stagingTableRowId id of the staging table
	 * @param tableObjectRowId id of the table object
	 * @param runSynch whether to run the job sync (for debugging)
	 * @param jobGroupControlRowId control row ID if part of a group job
	 * @param jobGroupItemRowId item row ID if part of a group job
	 * @return true
	 */
    public boolean executeCleanse( ConnectionData connectionData,
								   String stagingTableRowId,
								   String tableObjectRowId,
								   String runSynch,
								   String jobGroupControlRowId,
								   String jobGroupItemRowId,
								   String serverURL,
								   int serverThreadCount
								   )
	throws java.rmi.RemoteException, CleanseException 
	{
		log.debug("Launching cleanse on " + serverURL);
		DataCleanser dataCleanser = null;

		try {
			dataCleanser = new DataCleanser( connectionData,
											 InteractUtil.getBaseTempFile( connectionData ),
											 stagingTableRowId,
											 tableObjectRowId,
											 globalLibraries,
											 jobGroupControlRowId,
											 jobGroupItemRowId,
											 serverURL,
											 serverThreadCount);

		} catch( Throwable thr ) {
			log.error( "Exception initializing cleanse.", thr );
			throw new CleanseException("SIP-11141", null, "Exception initializing clease - DataCleanser", thr);
		}
		
		try {
			dataCleanser.setCleanedLinesOutputInterval( 5000 );

			log.debug("runSynch: *" + runSynch + "*");

			if ( "TRUE".equalsIgnoreCase( runSynch ) ) {
				log.debug("Run cleanse synchronously");
				dataCleanser.cleanData();
			} else {
				log.debug("Run cleanse asynchronously");
				dataCleanser.cleanDataAsynchronously();
			}

			return true;
			
		} catch( CleanseException exc ) {
			log.error( "Failure executing cleanse.", exc );
			throw exc;
		}
	}
	
     /**
	  * This function would handle all the Distributed cleanse
	  */

	public Map executeDistCleanse(DistCleanseParams dcParams) 
    throws java.rmi.RemoteException, CleanseException 
   {
       log.debug("Launching an instance of Distcleanse");
       DataCleanser dataCleanser = null;
       try {
          dataCleanser = new DataCleanser( dcParams.getConnectionData(),
                                           InteractUtil.getBaseTempFile(dcParams.getConnectionData()),
                                           dcParams.getStagingTableRowId(),
                                           dcParams.getTableObjectRowId(),
                                           globalLibraries,
                                           null,null,dcParams.getManagingServerURL(),
                                           dcParams.getServerThreadCount());
          dataCleanser.setCleanedLinesOutputInterval(5000);
          log.info("Start UOW for this worker is " + dcParams.getServerModStart() + " end UOW is " + dcParams.getServerModEnd());
          dataCleanser.cleanDataDist(dcParams);
          log.debug("Ending an instance of Distcleanse");
          return dcParams.getMap();
         } catch( CleanseException exc ) {
            log.error("Failure executing cleanse.", exc);
            throw new CleanseException("SIP-11091", null, null, exc);
         }

   } //End of Distcleanse

	/**
	 * This function cleanses a Row. This function should be used for
	 * test purposes only.
	 *
	 * @param connectionData	for the database
	 * @param landingTableRowId	of the landing table
	 * @param stagingTableRowId	of the staging table
	 * @param inputs			A map of column/values to wash
	 */
	public Map executeCleanseRow( ConnectionData connectionData,
								  String landingTableRowId,
								  String stagingTableRowId,
								  Map inputs)
	throws java.rmi.RemoteException, CleanseException 
	{
		log.debug("Executing cleanse row");

		try {

			FunctionEvaluator functionEvaluator = new FunctionEvaluator(connectionData, globalLibraries);
			Map context = new HashMap();
			context.put( "connectionData", connectionData );

			Map outputs = new HashMap();

			MappingAdapter mappingAdapter = new MappingAdapter();
			LibraryAdapter	libraryAdapter	= new LibraryAdapter();
			Mapping mapping = mappingAdapter.getMappingForStagingTable(connectionData, stagingTableRowId);
			if (mapping==null) {
				throw new CleanseException( "SIP-11073", stagingTableRowId,
											"Couldn't find mapping for staging table '" + stagingTableRowId + "'",
											null );
			}
			Function function = null;
			for (Iterator iter = libraryAdapter.loadLibraries( connectionData ).iterator(); iter.hasNext();) {
				FunctionLibrary library = (FunctionLibrary) iter.next();
				for (Iterator iter2 = library.getFunctions().iterator(); iter2.hasNext();) {
					Function f = (Function) iter2.next();
					if (f.getRowid().equals(mapping.getFunctionRowid())) function = f;
				}
			}
			if (function == null) {
				throw new CleanseException( "SIP-11076", new Object [] { mapping.getFunctionRowid(), mapping.getName() },
											"Couldn't find mapping function '" + mapping.getFunctionRowid() +
											"' for mapping '" + mapping.getName() + "'",
											null );
			}

			functionEvaluator.evaluate(function, context, inputs, outputs);

			return outputs;

		} catch( CleanseException exc ) {
			log.error( "Failure executing cleanse.", exc );
			throw exc;
		} catch( ReposException exc ) {
			log.error( "Failure executing cleanse.", exc );
			throw new CleanseException( "SIP-11065", null, "Failure executing cleanse.", exc );
		}
	}

	/**
	 * This function tests a function. The arguments to this function are
	 * different from those passed to testCleanse:
	 * - the functionRowid is replaced with a libraryName and functionName,
	 *   and the function is looked up by name in that library.
	 * 
	 * @param databaseTypeStr				for the database
	 * @param databaseHost
	 * @param databaseServer
	 * @param userName
	 * @param password
	 * @param libraryName					the name of the library containing the function
	 * @param functionName					the name of the function
	 * @param inputs					
	 */
	public Map [] testCleanseByName( String databaseTypeStr,
	String databaseHost,
	String databaseServer,
	String databaseName,
	String port,
	String connectionUrl,
	String connectionId,
	Properties connectionProperties,
	String userName,
	String password,
	String libraryName,
	String functionName,
	Map inputs
	)
	throws java.rmi.RemoteException, CleanseException {
		log.debug("Executing test cleanse By Name");

		try {
			DatabaseType databaseType = DatabaseType.mapFromDatabaseRepresentation(databaseTypeStr);
			ConnectionData connectionData = InteractUtil.createConnectionDataWithEncryptedPassword
			(
				databaseType,
				databaseHost,
				databaseServer,
				databaseName,
				port,
				connectionUrl,
				connectionId,
				connectionProperties,
				userName,
				password
			);
			
			serverCache( serverCache, connectionData );

			FunctionEvaluator functionEvaluator = new FunctionEvaluator(connectionData, globalLibraries);
			Map context = new HashMap();
			Map outputs = new HashMap();
			context.put( "connectionData", connectionData );
			context.put( "callAllowsRepeats", true );

			//find the function
			LibraryAdapter libraryAdapter = new LibraryAdapter();
			List includedLibraries = libraryAdapter.loadLibraries( connectionData );
			FunctionLibrary library = null;
			Function function = null;
			for (Iterator iter = includedLibraries.iterator(); iter.hasNext();) {
				library = (FunctionLibrary) iter.next();
				if (library.getName().equals(libraryName)) {
					for (Iterator iter2 = library.getFunctions().iterator(); iter2.hasNext();) {
							Function f = (Function) iter2.next();
							if (f.getName().equals(functionName)) function = f;
					}
				}
			}
			if (function == null) {
				throw new CleanseException( "SIP-11099", functionName,
				"Couldn't find function '" + functionName + "'",
				null );
			}
			
			functionEvaluator.evaluate(function, context, inputs, outputs);

            //to recognize whether repeating mapping is included in cleanse function
               Map map1 = null;
               if (null != outputs.get("SIP_REPEAT_1")) {
                   ArrayList MapArray = new ArrayList();
                   MapArray.add(outputs);
                   for (int i=1; null != (map1=(Map)outputs.get("SIP_REPEAT_"+i));i++)
                   {
                     MapArray.add(map1);  
                   }
                   Map[] m =new Map[MapArray.size()];
                   m = (Map[])MapArray.toArray(m);
                   return m;
                  }
                else {
                    Map[] maparray = {outputs};
                    return maparray;
                     }

		} catch( CleanseException exc ) {
			log.error( "Failure executing cleanse.", exc );
			throw exc;
		} catch( DataAccessException exc ) {
			log.error( "Failure executing cleanse.", exc );
			throw new CleanseException( "SIP-11065", null, "Failure executing cleanse.", exc );
		} catch( ReposException exc ) {
			log.error( "Failure executing cleanse.", exc );
			throw new CleanseException( "SIP-11065", null, "Failure executing cleanse.", exc );
		}
	}

    /**
     * check the parameter value to determine what caching will be allowed in the server cache
     * and enable the server cache for the specified server or disable based on that parameter
     * 
     * @param serverParam the cache update frequency, or null to decide from the write locks
     * @param cData the database connection to use
     */
    static void serverCache( String serverParam, ConnectionData cData ){
    	try { 
    		if (serverParam != null ) {
    			ServerCache.getServerCache().enableCache( cData, false, Long.parseLong( serverParam ));
    		} else  {
    	    	//do not enable the cache if there are any outstanding U ids
    	    	if (LockHelper.anyHaveLock(cData)) {
    	    		ServerCache.getServerCache().disableCache( cData, false );
    	    	} else {
    	    		ServerCache.getServerCache().enableCache( cData, false, LockHelper.getNowLong(cData));
    	    	}
    	    }
    	} catch( ReposException e ) {
    		//the locks could not be read, so do not enable the cache
    		ServerCache.getServerCache().disableCache( cData, false );
			log.warn( "problem reading write_locks from database, disabling cache", e );
    	}
    }
	/**
	 * This function tests a function. This function should be used for
	 * test purposes only.
	 *
	 * @param functionRowid		of the function
	 * @param inputRow			the function inputs
	 */
	public Map testCleanse( String databaseTypeStr,
	String databaseHost,
	String databaseServer,
	String databaseName,
	String port,
	String databaseUrl,
	String databaseId,
	Properties connectionProperties,
	String userName,
	String password,
	String functionRowid,
	Map inputRow
	)
	throws java.rmi.RemoteException, CleanseException {
		log.debug("Executing test cleanse");

		try {
			DatabaseType databaseType = DatabaseType.mapFromDatabaseRepresentation(databaseTypeStr);
			ConnectionData connectionData = InteractUtil.createConnectionDataWithEncryptedPassword
			(
				databaseType,
				databaseHost,
				databaseServer,
				databaseName,
				port,
				databaseUrl,
				databaseId,
				connectionProperties,
				userName,
				password
			);
			serverCache( serverCache, connectionData );

			FunctionEvaluator functionEvaluator = new FunctionEvaluator(connectionData, globalLibraries);
			Map context = new HashMap();
			Map outputs = new HashMap();
			context.put( "connectionData", connectionData );

			//find the function
			LibraryAdapter libraryAdapter = new LibraryAdapter();
			List includedLibraries = libraryAdapter.loadLibraries( connectionData );
			FunctionLibrary library = null;
			Function function = null;
			for (Iterator iter = includedLibraries.iterator(); iter.hasNext();) {
				library = (FunctionLibrary) iter.next();
				for (Iterator iter2 = library.getFunctions().iterator(); iter2.hasNext();) {
						Function f = (Function) iter2.next();
						if (f.getRowid().equals(functionRowid)) function = f;
				}
			}
			if (function == null) {
				throw new CleanseException( "SIP-11079", functionRowid,
											"Couldn't find function '" + functionRowid + "'",
											null );
			}
			
			functionEvaluator.evaluate(function, context, inputRow, outputs);

			return outputs;

		} catch( CleanseException exc ) {
			log.error( "Failure executing cleanse.", exc );
			throw exc;
		} catch( DataAccessException exc ) {
			log.error( "Failure executing cleanse.", exc );
			throw new CleanseException( "SIP-11065", null, "Failure executing cleanse.", exc );
		} catch( ReposException exc ) {
			log.error( "Failure executing cleanse.", exc );
			throw new CleanseException( "SIP-11065", null, "Failure executing cleanse.", exc );
		}
	}

	public CleanseLibraryDescriptor getLibraryDescriptorFromJar(String databaseTypeStr,
																String databaseHost,
																String databaseServer,
																String databaseName,
																String port,
																String databaseUrl, 
																String databaseId,
																Properties connectionProperties,
																String userName, 
																String password, 
																Properties properties,
																byte [] jarBytes)
		throws java.rmi.RemoteException, Exception {

		File tempJarFile		= null;
		JarFile jar			= null;
		InputStream is		= null;
		URLClassLoader urlClassLoader	= null;
		try {
		
			tempJarFile		= File.createTempFile("jar", null);
			FileOutputStream fos	= new FileOutputStream(tempJarFile);
			fos.write(jarBytes);
			fos.flush();
			fos.close();
			
			// Read the JAR file and extract its cleanse library descriptor
			jar			= new JarFile(tempJarFile);
			ZipEntry jarEntry	= jar.getEntry("META-INF/cleanselibrary.properties");
			if (jarEntry==null) {
				throw new JarLibraryException("This JAR file doesn't contain a cleanse library descriptor");
			}
			Properties jarProperties	= new Properties();
			is				= jar.getInputStream(jarEntry);
			jarProperties.load(is);
			String className	= jarProperties.getProperty("Quanotro-Cleanse-Library-Class");
			if (className==null) {
				throw new JarLibraryException("This JAR file doesn't contain a valid Quanotro Cleanse Library");
			}

			CleanseLibrary library;

			try {
				FileInputStream jarStream	= new FileInputStream(tempJarFile);
				byte [] jarContent			= new byte[(int)tempJarFile.length()];
				if (jarStream.read(jarContent)==-1) {
					throw new JarLibraryException("Unexpected EOF when reading the temp file.");
				}
				jarStream.close();
				URL jarUrl					= tempJarFile.toURL();
				log.debug(this.getClass().getClassLoader());
				urlClassLoader	= new URLClassLoader(new URL[] {jarUrl}, Thread.currentThread().getContextClassLoader());

				Class libraryClass = urlClassLoader.loadClass(className);
				library = (CleanseLibrary)libraryClass.newInstance();
			}
			catch (ClassNotFoundException cnfe) {
				throw new JarLibraryException("Can't find the Cleanse Library class '" + className + "'", cnfe);
			}
			catch (InstantiationException ie) {
				throw new JarLibraryException("Can't instantiate the Cleanse Library class '" + className + "'", ie);
			}
			catch (IllegalAccessException iae) {
				throw new JarLibraryException("Can't instantiate the Cleanse Library class '" + className + "'", iae);
			}

			try {
				library.initialize(properties);
			}
			catch (Exception e) {
				log.error("Can't initialize the Cleanse Library class '" + className + "'", e);
				throw new JarLibraryException("Can't initialize the Cleanse Library class '" + className + "': " + e.getMessage());
			}

			return library.getLibraryDescriptor();

		}
		catch (IOException ioe) {
			throw new JarLibraryException("This doesn't seem to be a valid JAR file", ioe);
		}
		finally {
			IOUtil.closeQuietly(is);
			IOUtil.closeQuietly(jar);
			IOUtil.closeQuietly(urlClassLoader);
			if (tempJarFile != null) {
				tempJarFile.delete();
			}
		}
	}//getLibraryDescriptorFromJar

   /**
	* loadWSDLLibrary into global library cache
	*
	* @param library	The libraryDescriptor
	*/
	private void loadWSDLLibrary(FunctionLibrary library) throws CleanseException{
		//generate a library
		WSDLGenerator wsdlGen = new WSDLGenerator(library);
		wsdlGen.createWSDLLibrary();
		
		//load the library as global library
		CleanseLibrary cl =  loadCleanseLibraryFromJar(wsdlGen.getJarName(), wsdlGen.getLibraryClassName(),  null);
		globalLibraries.put(library.getClassName(), cl);
		log.info("After WSDL Generation");
	}

	/**
	 * This function loads a cleanse library and tries to initialize it with
	 * the passed properties, then returns its descriptor.
	 * WSDL libraries are regenerated and loaded into the global library cache.
	 * Java libraries with a jar in the DB are loaded from that jar; otherwise the
	 * global library cache is used if it contains the library, else the class is
	 * loaded with the context classloader.
	 * For all other library types null is returned.
	 *
	 * @param libraryId	 The library row ID.
	 */
	public CleanseLibraryDescriptor getLibraryDescriptor(String databaseTypeStr,
														 String databaseHost,
														 String databaseServer,
														 String databaseName,
														 String port,
														 String databaseUrl, 
														 String databaseId,
														 Properties connectionProperties,
														 String userName, 
														 String password, 
														 String libraryId)
		throws java.rmi.RemoteException, Exception {
		
		try {
			LibraryAdapter libraryAdapter = null;
			FunctionLibrary library = null;
			byte [] jarBytes = null;
			
			DatabaseType databaseType = DatabaseType.mapFromDatabaseRepresentation(databaseTypeStr);
            ConnectionData connectionData = InteractUtil.createConnectionDataWithEncryptedPassword
            (
                databaseType,
                databaseHost,
                databaseServer,
                databaseName,
                port,
                databaseUrl,
                databaseId,
                connectionProperties,
                userName,
                password
            );

            serverCache( serverCache, connectionData );
			libraryAdapter = new LibraryAdapter();
			List includedLibraries	 = libraryAdapter.loadLibraries( connectionData );
			Iterator iLibraries		 = includedLibraries.iterator();
			while (iLibraries.hasNext()) {
				FunctionLibrary l = (FunctionLibrary)iLibraries.next();
				if (l.getRowid().equals(libraryId)) library = l;
			}
			if (library==null) {	// Library not found
				log.error("Couldn't find library '" + libraryId + "'");
				return null;
			}
			else if (library.getTypeCode().equals("wsdl")) {
			    //creating wsdl library
				log.info("Rebuilding generated WSDL Library '" + library.getName() + "('" + libraryId + "')");
				loadWSDLLibrary(library);
				CleanseLibrary cl = globalLibraries.get(library.getClassName());
				return cl.getLibraryDescriptor();
			}
			else if (!library.getTypeCode().equals("javaClass")) {	// Can't instantiate non-java libraries
				log.error("Library '" + library.getName() + "('" + libraryId + "') is not a java library");
				return null;
			}

			Properties properties	= library.getProperties();
 
			jarBytes = libraryAdapter.getLibraryJarFile( connectionData, libraryId );

			if ( jarBytes != null )
			{
				return getLibraryDescriptorFromJar(databaseTypeStr,
												databaseHost,
												databaseServer,
												databaseName,
												port,
												databaseUrl, 
												databaseId,
												connectionProperties,
												userName, 
												password, 
												properties, 
												jarBytes);
			}
			else
			{
				String className = library.getClassName();
				try {
					CleanseLibrary cleanseLibrary;
					cleanseLibrary = globalLibraries.get(className);
					if (cleanseLibrary==null) {
						// If no global library exists, use the default classloader
						Class libraryClass	= Thread.currentThread().getContextClassLoader().loadClass(className);
						cleanseLibrary			= (CleanseLibrary)libraryClass.newInstance();
					} else {
						Properties globalProperties	= (Properties)globalLibraryProperties.get(className);
						if (globalProperties!=null) {
							Properties mergedProperties	= new Properties();
							mergedProperties.putAll(globalProperties);
							if (properties!=null) {
								mergedProperties.putAll(properties);
							}
							properties	= mergedProperties;
						}
					}

					try {
						cleanseLibrary.initialize(properties);
					} catch (Exception e) {
						log.error("Can't initialize the Cleanse Library class '" + className + "'", e);
						throw new JarLibraryException("Can't initialize the Cleanse Library class '" + className + "': " + e.getMessage());
					}

					return cleanseLibrary.getLibraryDescriptor();
				} catch (ClassNotFoundException cnfe) {
					throw new JarLibraryException("Can't find the Cleanse Library class '" + className + "'", cnfe);
				} catch (InstantiationException ie) {
					throw new JarLibraryException("Can't instantiate the Cleanse Library class '" + className + "'", ie);
				} catch (IllegalAccessException iae) {
					throw new JarLibraryException("Can't instantiate the Cleanse Library class '" + className + "'", iae);
				}
			}

		}
		catch (IOException ioe) {
			throw new JarLibraryException("This doesn't seem to be a valid JAR file", ioe);
		}
	}

	/**
	 * This function loads a cleanse library from a jar file.
	 *
	 * @param jarName	 The name of the jar file location
	 * @param className	 The name of the java class containing the cleanse library
	 * @param properties The library's initialization properties
	 */
	public static CleanseLibrary loadCleanseLibraryFromJar(String jarName, String className, Properties properties)
		throws CleanseException {
		CleanseLibrary cleanseLibrary=null;
		ClassLoader previousLoader = Thread.currentThread().getContextClassLoader();
		try 
			{
			File fName = new File(jarName);
			//check if jar file exists
			if(!fName.exists()){
				log.error("jar file " + jarName + " does not exist");
				throw new CleanseException( "SIP-11114", jarName, null, null );
			}
			URL [] url = new URL[1];
			url[0] = fName.toURL();
							  
			URLClassLoader cl = new URLClassLoader(url, Thread.currentThread().getContextClassLoader());
            Thread.currentThread().setContextClassLoader(cl);
			Class libraryClass	= Thread.currentThread().getContextClassLoader().loadClass(className);
				
			Object libClass		= libraryClass.newInstance();
			if (!( libClass instanceof CleanseLibrary)) {
				log.error("Class '" + className + "' is not a Cleanse Library implementation");
				throw new CleanseException( "SIP-11090", className, null, null);
			}
			cleanseLibrary			= (CleanseLibrary)libClass;
			
			try {
				cleanseLibrary.initialize(properties);
			} catch (Exception exc) {
				log.error("Can't initialize the Cleanse Library class '" + className + "'", exc);
				throw new CleanseException( "SIP-11091", new Object [] { className, exc.getLocalizedMessage() }, null, null );
			}
		} catch (ClassNotFoundException exc) {
			log.error("Can't find Cleanse Library class '" + className + "'", exc);
			throw new CleanseException( "SIP-11089", className, null, exc );
		} catch (IllegalAccessException exc) {
			log.error("Can't initialize the Cleanse Library class '" + className + "'", exc);
			throw new CleanseException( "SIP-11091", new Object [] { className, exc.getLocalizedMessage() }, null, null );
		} catch (InstantiationException exc) {
			log.error("Can't initialize the Cleanse Library class '" + className + "'", exc);
			throw new CleanseException( "SIP-11091", new Object [] { className, exc.getLocalizedMessage() }, null, null );
		} catch (CleanseException exc) {
			throw exc;
		} catch (Throwable exc) {
			log.error("Can't initialize the Cleanse Library class '" + className + "'", exc);
			throw new CleanseException( "SIP-11091", new Object [] { className, exc.getLocalizedMessage() }, null, null );
		} finally {
			Thread.currentThread().setContextClassLoader(previousLoader);
		}
		return cleanseLibrary;
	}
	/**
	 * This function loads a cleanse library from a jar file and initializes it
	 * in our list of global libraries.
	 * Does the same as loadCleanseLibraryFromJar() but stores the initialised library
	 * in the globalLibraries list and its properties in globalLibraryProperties.
	 * @param jarName	 The name of the jar file location
	 * @param className	 The name of the java class containing the cleanse library
	 * @param properties The library's initialization properties
	 */
	public void initializeGlobalLibrary(String jarName, String className, Properties properties)
		throws CleanseException {
		CleanseLibrary library = loadCleanseLibraryFromJar(jarName, className, properties);
		globalLibraries.put(className, library);
		globalLibraryProperties.put(className, properties);
	}

	/**
	 * This function shutdowns all the global libraries.
	 */
	public void shutdownGlobalLibraries()
	throws CleanseException {
		Set entries	= globalLibraries.entrySet();
		Iterator it = entries.iterator();
		while (it.hasNext()) {
			Map.Entry	entry	= (Map.Entry)it.next();
			CleanseLibrary library	= (CleanseLibrary)entry.getValue();
			library.shutdown();
		}
	}

	/**
	 * This function returns true if a given library is already initialized.
	 *
	 * @param className the library's class name
	 * @return true/false the library is initialized
	 */
	public boolean isGlobalLibraryInitialized(String className)
	{
		return globalLibraries.get(className)!=null;
	}

	/**
	 * This function will return string containing contents of the file conf/versionInfo.xml
	 * starting at the ProductVersion element.
	 *
	 * @return String contents of the file conf/versionInfo.xml
	 */
	public String getVersionInfo()
	throws java.rmi.RemoteException, Exception {
		File versionFile = null;
		try {
			log.debug("In getVersionInfo");
			String versionInfoFile = "conf/versionInfo.xml";
			String cmxHome = AppProperties.getInstance().getProperty( "cmx.home" );
			log.debug("In getVersionInfo File name: " + cmxHome + "/" + versionInfoFile);
			versionFile = new File(cmxHome + "/" + versionInfoFile);
			String versionInfo = null;
			if(cmxHome == null || !versionFile.canRead())
			{
				return versionInfo;
			}
			Reader stream = null;
			String lineSeparator = System.getProperty("line.separator");
			try{
				stream = new InputStreamReader(new FileInputStream(versionFile ),"UTF-8");
				BufferedReader bReader = new BufferedReader(stream);
				String line = null;
				StringBuffer strBuf = new StringBuffer();
				boolean appendLine = false;
				while((line = bReader.readLine()) != null){
					if(line.indexOf("<ProductVersion>" ) != -1){
						line = line.substring(line.indexOf("<ProductVersion>"));
						log.debug("In getVersionInfo ProductVersionline: " + line);
						appendLine = true;
					}
					if(appendLine){
						strBuf.append(line);
						strBuf.append(lineSeparator);
					}
				}
				versionInfo = strBuf.toString();
			}catch(IOException ex){
				throw new IORuntimeException("SIP-09120", versionFile .getAbsolutePath(), null, ex);
			} finally{
				if( stream != null ){
					try{
						stream.close();
					}catch(IOException ex){
						if( log.isDebugEnabled() )
							log.debug("Problem closing InputStream: " + stream, ex);
					}
				}
			}
			log.debug("In getVersionInfo Result: " + versionInfo);
			return versionInfo;
		} finally {
			if( versionFile != null )
				versionFile = null;
		}
	}

	/**
	 * Returns the cleanse server configuration parameters so an administrator can view them.
	 * @return List list of cmxServerProperty objects
	 */
	public List getCleanseServerProperties()
	throws java.rmi.RemoteException, Exception {
		List serverProps = null;
		serverProps = CleanseServerProperty.getCleanseServerProperties();
		return serverProps;
	}
}
