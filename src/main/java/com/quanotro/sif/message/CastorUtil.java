package com.quanotro.sif.message;

import com.torsanor.util.StopWatch;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.io.IOUtil;
import com.quanotro.common.xml.dom.DOMUtil;
import com.quanotro.common.xml.out.XMLOutputableDOM;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.IdentityHashMap;
import java.util.Map;

import org.apache.commons.pool.BasePoolableObjectFactory;
import org.apache.commons.pool.impl.GenericObjectPool;
import org.apache.log4j.Logger;
import org.castor.mapping.BindingType;
import org.castor.mapping.MappingUnmarshaller;
import org.exolab.castor.mapping.Mapping;
import org.exolab.castor.mapping.MappingException;
import org.exolab.castor.mapping.MappingLoader;
import org.exolab.castor.xml.ClassDescriptorResolverFactory;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.XMLClassDescriptorResolver;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * A utility class for converting java message objects to xml and back.
 * 
 */
public class CastorUtil {
    ///////////////////////////////////////////////
    // Static variables
    ///////////////////////////////////////////////
    private static final Logger log = Logger.getLogger(CastorUtil.class);
    private static final Logger perfLog = Logger.getLogger("quanotro.performance.castorUtil");

    /** The mapping filename **/
    public static final String CASTOR_MAPPING_FILE = "quanotro-castor-mapping.xml";
    public static final String TEAMWORKS_MAPPING_FILE = "teamworks-mapping.xml";

    /** Static singleton instances for the api and for teamworks **/
    private static CastorUtil apiInstance = new CastorUtil(CASTOR_MAPPING_FILE);
    /**
     * Each singleton has its own mapping file, cached mapping and pool, so resetting one does not
     * affect the other.
     */
    private static CastorUtil twInstance = new CastorUtil(TEAMWORKS_MAPPING_FILE);

    /** The mapping filename **/
    private String mappingFilename;

    ///////////////////////////////////////////////
    // Member variables
    ///////////////////////////////////////////////

    /** A mapping for marhalling java objects to xml and back **/
    private Mapping mapping = null;

    /** Optional custom classloader **/
    private ClassLoader classLoader = null;

    /** a pool of mapping loaders **/
    private GenericObjectPool mappingLoaderPool;

    /** the pool each borrowed mapping loader came from **/
    private final Map borrowedFrom = new IdentityHashMap();

    ///////////////////////////////////////////////
    // Methods
    ///////////////////////////////////////////////
    /**
     * Return a static singleton for the api
     */
    public static CastorUtil getInstance() {
        return apiInstance;
    }

    /**
     * Return a static singleton for teamworks
     */
    public static CastorUtil getTeamworksInstance() {
        return twInstance;
    }

    /**
     * Private constructor to force the use of the static instance
     */
    private CastorUtil(String mappingFilename) {
        this.mappingFilename = mappingFilename;
        initMappingLoaderPool();
    }

    /**
     * Builds the new pool first and only then closes the old one, so mappingLoaderPool is never
     * left pointing at a closed pool. A failure while closing the old pool is logged and does not
     * stop the swap.
     */
    private void initMappingLoaderPool() {

        GenericObjectPool oldPool = mappingLoaderPool;
        mappingLoaderPool = new GenericObjectPool(new MappingLoaderFactory());
        mappingLoaderPool.setMaxActive(-1);
        // unlimited active MappingLoaders
        mappingLoaderPool.setMaxIdle(-1);
        // unlimited idle MappingLoaders

        try {
            if (oldPool != null) {
                oldPool.close();
            }
        }
        catch (Exception e) {
            log.warn("Exception closing MappingLoader mappingLoaderPool", e);
        }
    }

    /** Set the custom classloader to look for resources **/
    public void setClassLoader(ClassLoader cl) {
        classLoader = cl;
    }

    public ClassLoader getClassLoader() {
        return classLoader;
    }

    /** Sets the mapping filename on the current instance and resets the current mapping */
    public void setMappingFilename(String mappingFilename) {
        this.mappingFilename = mappingFilename;
        resetMapping(); // current mapping and pooled loaders are no longer valid for current file
    }

    /**
     * Properly manage access to the single global mapping object.
     */
    public synchronized Mapping getMapping() {
        if (mappingFilename != null) {
            if (mapping == null) {
                try {
                    StopWatch sw = new StopWatch();

                    InputStream stream = null;

                    // try finding a file to load, look on disk first, then search classpath
                    File file = new File(mappingFilename);
                    if (file.exists()) {
                        log.debug("loading mapping from " + file.getAbsolutePath());
                        stream = new FileInputStream(file);
                    }
                    else {
                        // look in the classpath
                        // first the custom Classloader, then the instance's (same as class's), then the current threads
                        try {
                            if (classLoader != null) {
                                try {
                                    stream = loadResource(classLoader, mappingFilename);
                                }
                                catch (Exception e) {
                                }
                            }
                            if (stream == null) {
                                stream = loadResource(getClass().getClassLoader(), mappingFilename);
                            }
                        }
                        catch (Exception e) {
                            // The context class loader is only reached when an exception escapes
                            // the two lookups above. A lookup that returns null without throwing
                            // does not get here.
                            stream = loadResource(Thread.currentThread().getContextClassLoader(), mappingFilename);
                        }
                    }

                    // load the mapping file
                    loadMapping(stream);
                    perfLog.debug("Load castor mapping files: " + sw + " " + mappingFilename);
                } catch (FileNotFoundException e) {
                    throw SipRuntimeException.createNotExternalized(
                            "Can't load mapping file: " + mappingFilename, this, e);
                }

            }
        }

        return mapping;
    }

    /**
     * Builds the new Mapping completely before assigning it, so the field never holds a
     * half-loaded mapping.
     */
    private synchronized void loadMapping(InputStream stream) {
        ClassLoader loader = (classLoader != null ? classLoader : getClass().getClassLoader());
        Mapping newmapping = new Mapping(loader);
        newmapping.loadMapping(new InputSource(stream));
        mapping = newmapping;
    }

    /** load the available mapping file **/
    private InputStream loadResource(ClassLoader cl, String fileName) {
        log.debug("load " + fileName + " using: " + cl.getClass().getName());
        return IOUtil.getResourceAsStream(cl, fileName);
    }

    /**
     * Clearing the mapping alone is not enough. Loaders already in the pool were built from the
     * old mapping, so the pool is replaced too, and the next borrow builds a loader against a
     * freshly loaded mapping.
     */
    public synchronized void resetMapping() {
        // let mapping be garbage collected and create a new pool of MappingLoaders
        mapping = null;
        initMappingLoaderPool();
    }

    /**
     * Adds entries to the shared cached mapping rather than replacing it. Every failure, including
     * the not-loaded case, is rethrown wrapped with the resource name.
     */
    public void addMapping(String mappingResourceName, byte[] mappingBytes) {
        try {
            Mapping mapping = getMapping();
            if (mapping == null) {
                throw SipRuntimeException.createNotExternalized("System castor mapping not loaded yet",
                        mappingResourceName, null);
            }
            mapping.loadMapping(new InputSource(new ByteArrayInputStream(mappingBytes)));
            log.debug("Castor mapping " + mappingResourceName + " has been loaded.");
        } catch (Exception e) {
            throw SipRuntimeException.createNotExternalized(mappingResourceName, null, e);
        }
    }

    ///////////////////////////////////////////////
    // Create an XML document from an object
    ///////////////////////////////////////////////

    /**
     * @name beanToDocument
     * @description convert an object to a document
     * 
     * @param value -
     *            object to convert
     */
    public Document beanToDocument(Object value) {
        // No XML declaration and namespaces kept, because the text is parsed straight into a DOM.
        String xml = beanToXmlString(value, false, false);
        log.debug("beanToDocument: " + xml);
        return DOMUtil.createDocument(xml);
    }

    /**
     * @name beanToXmlString
     * @description convert an object to an xml string
     * 
     * @param obj -
     *            object to convert
     */
    public String beanToXmlString(Object obj) {
        // Defaults: no XML declaration, and namespaces suppressed.
        return beanToXmlString(obj, false);
    }

    /*
     * Same as beanToXmlString(java.lang.Object) but allow caller to choose whether the Marshaller
     * writes a whole document including the XML declaration.
     */
    public String beanToXmlString(Object obj, boolean isRoot) {
        return beanToXmlString(obj, isRoot, true);
    }

    /*
     * Same as beanToXmlString(java.lang.Object, boolean) but allow caller to set "suppressNS" flag of created
     * Marshaller.
     */
    public String beanToXmlString(Object value, boolean writeXMLRoot, boolean suppressNameSpaces) {
        MappingLoader mappingLoader = null;
        try {// convert the object to an xml document
            StopWatch sw = new StopWatch();
            StringWriter writer = new StringWriter();

            Marshaller marshaller = new Marshaller(writer);
            marshaller.setMarshalAsDocument(writeXMLRoot);
            marshaller.setSuppressNamespaces(suppressNameSpaces);

            mappingLoader = borrowMappingLoader();
            setMappingLoader(marshaller, mappingLoader);

            marshaller.marshal(value);

            String xmlString = writer.toString();
            perfLog.debug("Marshall bean: " + sw + " " + xmlString);
            return xmlString;
        } catch (Exception e) {
            log.error("beanToXmlString: problem mapping to xml, " + mappingFilename, e);
            throw SipRuntimeException.createNotExternalized("problem mapping to xml", mappingFilename, e);
        } finally {
            returnMappingLoader(mappingLoader);
        }
    }

    ///////////////////////////////////////////////
    // Create the object from an XML element
    ///////////////////////////////////////////////

    /**
     * @name domToBean
     * @description this method creates the appropriate object from a dom element
     * @param element -
     *            dom element
     */
    public Object domToBean(Element element) {
        String xml = XMLOutputableDOM.toXMLString(element, null, false);
        log.debug("domToBean: " + xml);
        return xmlStringToBean(xml);
    }

    /**
     * @name xmlStringToBean
     * @description parse xml to a message object
     * 
     * @param objectXml -
     *            xml document
     */
    public Object xmlStringToBean(String objectXml) {
        MappingLoader mappingLoader = null;
        try { // create the message object from the xml
            StopWatch sw = new StopWatch();
            Unmarshaller unmarshaller = new Unmarshaller();
            // Whitespace in text content is kept as-is instead of being trimmed during
            // unmarshalling.
            unmarshaller.setWhitespacePreserve(true);

            mappingLoader = borrowMappingLoader();
            setMappingLoader(unmarshaller, mappingLoader);

            StringReader reader = new StringReader(objectXml);

            Object object = unmarshaller.unmarshal(reader);

            perfLog.debug("Unmarshall bean: " + sw + " " + objectXml);

            return object;

        } catch (Exception e) {
            log.error("xmlStringToBean " + toString(), e);
            throw new SipRuntimeException("SIP-14369", mappingFilename, null, e);
        } finally {
            returnMappingLoader(mappingLoader);
        }
    }

    // use pool to grab mapping loader
    public synchronized MappingLoader borrowMappingLoader() throws Exception {
        log.debug("borrow MappingLoader");
        MappingLoader mappingLoader = (MappingLoader) mappingLoaderPool.borrowObject();
        borrowedFrom.put(mappingLoader, mappingLoaderPool);
        return mappingLoader;
    }

    // return mapping loader to pool
    public synchronized void returnMappingLoader(MappingLoader mappingLoader) {
        try {
            log.debug("return MappingLoader");
            GenericObjectPool pool = (GenericObjectPool) borrowedFrom.remove(mappingLoader);
            (pool != null ? pool : mappingLoaderPool).returnObject(mappingLoader);
        }
        catch (Exception e) {
            log.warn("Exception returning MappingLoader", e);
        }
    }

    public void setMappingLoader(Marshaller marshaller, MappingLoader mappingLoader) throws Exception {
        marshaller.getResolver().setMappingLoader(mappingLoader);
    }

    /**
     * A fresh resolver is made on every call and given the borrowed loader. The Marshaller path
     * instead reuses the resolver the Marshaller already has.
     */
    public void setMappingLoader(Unmarshaller unmarshaller, MappingLoader mappingLoader) throws Exception {
        XMLClassDescriptorResolver resolver = (XMLClassDescriptorResolver) ClassDescriptorResolverFactory
                .createClassDescriptorResolver(org.castor.mapping.BindingType.XML);

        resolver.setInternalContext(unmarshaller.getInternalContext());
        resolver.setClassLoader(null);
        resolver.setMappingLoader(mappingLoader);
        unmarshaller.setResolver(resolver);
    }

    // use a inner class here because the base object factory will require extending
    private class MappingLoaderFactory extends BasePoolableObjectFactory {
        /**
         * Runs on the first borrow and whenever no idle loader is available. Through getMapping()
         * it triggers the lazy load of the mapping file, so a missing or bad file only surfaces
         * here, inside a marshal or unmarshal call.
         */
        public Object makeObject() {
            MappingLoader mappingLoader;
            synchronized (this) {
                try {
                    log.debug("make new MappingLoader");
                    MappingUnmarshaller mum = new MappingUnmarshaller();
                    mappingLoader = mum.getMappingLoader(getMapping(), BindingType.XML);
                } catch (MappingException e) {
                    log.error("problem loading castor mapping, " + mappingFilename, e);
                    throw SipRuntimeException.createNotExternalized(
                            "problem loading castor mapping, " + mappingFilename, CastorUtil.this, e);
                }
            }
            return mappingLoader;
        }

        public void destroyObject(Object obj) {
        }
    }

}
