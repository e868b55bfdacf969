/*
 * Builds a class loader over the jar files of external JAAS login modules stored in the
 * repository, and passes itself to each authentication provider it creates so the provider can use
 * that loader during login. initialize must run before providers log in; when it finds no external
 * module, getFileCl stays null unless set directly.
 */
package com.quanotro.sam.authn;

import com.torsanor.cmx.server.datalayer.repository.security.ReposSamProvider;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.io.IOUtil;
import com.quanotro.sam.AuthenticationProvider;
import com.quanotro.sam.AuthenticationProviderFactory;

import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Default Quanotro authentication factory.
 *
 */
public class QuanotroAuthenticationFactory implements AuthenticationProviderFactory {
	
	 private static final Logger log = Logger.getLogger(AuthenticationProviderFactory.class);	
	 private Map properties;
	 /**
	  * The provider swaps this in as the thread context loader only when it is non-null.
	  */
	 private URLClassLoader fileCl = null;
	 
		
	public QuanotroAuthenticationFactory() {		
	}	
	
	/**
	 * Loads the jar files of the external JAAS login modules into a class loader.
	 */
	public void initialize(Map props) {
		properties = props;
		List serverJarUrls  = new ArrayList();
		try {			
			// Records file names already extracted, so a jar shared by several providers is
			// written once and later providers with the same name reuse the first one's bytes.
			Set fileSet = new HashSet();
			List loginModulesData = ReposSamProvider.getProviders("JAAS_LOGIN_MODULE");
			Iterator iter = loginModulesData.iterator();
			while (iter.hasNext())
			{
				ReposSamProvider providerData = (ReposSamProvider)iter.next();
				if (providerData.isInternal())		// skip internal providers
					continue;
				String fileName = providerData.getFileName();
				if (!fileSet.contains(fileName))
				{
					fileSet.add(fileName);
					byte[] jarFileBytes = providerData.getFileData();
					try {
						// Writes the bytes to a temporary .jar removed at JVM exit and keeps its
						// URL.
						serverJarUrls.add(
								IOUtil.createTempFileDeleteOnExit(jarFileBytes,".jar").toURL());
					} catch (Exception e) {
						log.error("Can not load external jar file");
						throw new SipRuntimeException("SIP-18015", e.getMessage(), null, e);					
					}
				}
				// Runs on every pass and rebuilds the loader from all URLs gathered so far, so
				// after the loop it covers each distinct external jar; its parent is the caller's
				// context loader.
				if (serverJarUrls.size()>0)
					fileCl = new URLClassLoader((URL[])serverJarUrls.toArray(new URL[0]),
							                Thread.currentThread().getContextClassLoader());
				
			}
		} catch (Exception e) {
			// Any failure in the lookup or extraction is logged and rethrown as SIP-18021.
			log.error("Error occured during QuanotroAuthenticationFactory initialization");
			throw new SipRuntimeException("SIP-18021", e.getMessage(), null, e);
		}
		
	}

	/**
	 * Each call returns a new provider bound to this factory, so it reads the loader current at
	 * login time.
	 */
	public AuthenticationProvider getAuthenticationProvider() {
		return new QuanotroAuthenticationProvider(this);
	}

	public Map getProperties() {
		return properties;
	}

	public void setProperties(Map properties) {
		this.properties = properties;
	}


	public URLClassLoader getFileCl() {
		return fileCl;
	}

	public void setFileCl(URLClassLoader fileCl) {
		this.fileCl = fileCl;
	}

	
}
