/*
 * Builds a static registry that maps data-object type names to a class and an ordered array of
 * property descriptors, and then reads, writes and creates objects by property name through it.
 * init parses the bundled DataObjectsSchema.xml and keeps DATAOBJECT elements marked
 * migrate="true". It checks each one against the table metadata returned by loadSchemaDecree and
 * turns its COLUMN elements into descriptors. addCustomProperties then derives more definitions
 * from those already registered and registers proxy definitions. The lookup, get, set and create
 * methods all read g_objectsByName, so they see only what init has put there, and calling init
 * again clears the map and rebuilds it.
 */
package com.quanotro.mrm.repository.introspection;

import com.torsanor.cmx.server.datalayer.access.DataObject;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.quanotro.mrm.jdbcmd.beans.ColumnMetaData;
import com.quanotro.mrm.jdbcmd.beans.SchemaMetaData;
import com.quanotro.mrm.jdbcmd.beans.TableMetaData;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmGoldenSourceSystem;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.ejbs.AdminRepositoryImpl;
import com.quanotro.mrm.repository.util.ReflectionUtil;
import com.quanotro.mrm.repository.util.UberUtil;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class MrmIntrospector
    implements MrmObjectType
{   
    public static final String TABLE = DataObjectType.TABLE.toString();
    
    /**
     * Shared registry of DataObjectDef values, filled only by init and its helpers. Keys are
     * usually the base name, but several derived definitions are stored under a key that differs
     * from their m_baseName. For example, the "BaseObject" entry keeps m_baseName "Table", copied
     * from the Table definition. Lookups must therefore always go by key.
     */
    static HashMap g_objectsByName = new HashMap(); 
    static Log g_logger = LogFactory.getLog(MrmIntrospector.class);
    
    /**
     * Runs init once when the class is loaded. Any exception is logged and swallowed, so the class
     * still loads. The map then holds whatever was registered before the failure, and later
     * lookups of missing types return null instead of failing here.
     */
    static
    {
        try
        {	
            MrmIntrospector.init();
        }
        catch (Exception x)
        {
            g_logger.error("", x);
        }
    }

    /**
     * One registered type: the class that createObject instantiates and the descriptors, in the
     * order that getProperties reports them.
     */
    static public class DataObjectDef
    {
        /**
         * Can stay null for an XML-built definition when the second Class.forName in init fails;
         * the definition is still registered.
         */
        public Class m_class;
        public String m_baseName;
        /**
         * Starts as an empty array rather than null, so addProperty and the loops over m_props
         * work on a freshly created definition.
         */
        public MrmPropertyDescriptor[] m_props = new MrmPropertyDescriptor[0];

        /**
         * Appends by copying into a new array one slot longer and then assigning it. Because
         * m_props is replaced rather than written into, another definition that holds the old
         * array keeps its own contents. addQueryProxy relies on this: it takes Query2's array and
         * then adds "sql" without changing Query2.
         */
        void addProperty(MrmPropertyDescriptor prop)
        {
            // A lookup that found nothing passes null here. The resulting exception ends the rest
            // of addCustomProperties, and the static initializer catches and logs it.
            if (prop == null)
                throw new IllegalArgumentException();

            MrmPropertyDescriptor[] props = new MrmPropertyDescriptor[m_props.length + 1];
            System.arraycopy(m_props, 0, props, 0, m_props.length);            
            props[m_props.length] = prop;            
            m_props = props;
        }

        /**
         * Matches names exactly and case-sensitively; when no descriptor has the name, m_props is
         * left unchanged.
         */
        void removeProperty(String name)
        {
            for (int i = 0; i < m_props.length; ++i)
                if (m_props[i].getName().equals(name))
                {
                    // Example: with five descriptors and a match at i = 2, this builds a four-slot
                    // array. The first arraycopy moves slots 0..1 and the second moves slots 3..4
                    // into positions 2..3.
                    MrmPropertyDescriptor[] array = new MrmPropertyDescriptor[m_props.length - 1];
                    System.arraycopy(m_props, 0, array, 0, i);
                    System.arraycopy(m_props, i + 1, array, i, m_props.length - i - 1);
                    m_props = array;
                }
        }
    }

    /**
     * Adapts a DOM NodeList to java.util.Iterator, so init can walk elements with hasNext and
     * next.
     */
    static class NLIterator implements Iterator
    {
        NodeList m_nl;
        int m_i;

        NLIterator(NodeList nl)
        {
            m_nl = nl;
            m_i = 0;
        }

        public boolean hasNext()
        {
            // Reads the length on each call, so the iteration ends exactly at the list's current
            // size.
            return m_i < m_nl.getLength();
        }

        public Object next()
        {
            // Under the DOM standard, item returns null for an index past the end, so calling next
            // after hasNext returns false yields null rather than throwing.
            Node n = m_nl.item(m_i);
            ++m_i;
            return n;
        }

        public void remove()
        {
        }
    }
    
    /**
     * Rebuilds the registry: the XML definitions first, then the derived and proxy definitions.
     * Definitions that fail a check are logged and skipped, so init still completes with the rest.
     * Exceptions from loading or parsing the resource propagate to the caller.
     */
    public static void init() throws Exception
    {
        // Clearing first makes a repeated call a full rebuild, so definitions removed from the XML
        // do not linger.
        g_objectsByName.clear();
        
        // Loaded from the root of the classpath, so the resource name must start with a slash as
        // written.
        InputStream schemaStream = MrmIntrospector.class.getResourceAsStream("/DataObjectsSchema.xml");
        Document docSchema = parseXml(schemaStream);
        // Supplies the table and column metadata that each data object's table name and each
        // column's physical name are checked against below.
        SchemaMetaData schema = AdminRepositoryImpl.loadSchemaDecree(true);
                
        Element docElement = docSchema.getDocumentElement();

        // getElementsByTagName returns every descendant with that tag in document order, at any
        // depth.
        Iterator i = new NLIterator(docElement.getElementsByTagName("DATAOBJECT"));
        while (i.hasNext())
        {
            Element doElement = (Element)i.next();
            // Under DOM an absent attribute reads as an empty string, so elements with no migrate
            // attribute are skipped, and so is any value other than exactly lowercase "true".
            if (!"true".equals(doElement.getAttribute("migrate"))) 
                continue;
            boolean isSecured = "true".equals(doElement.getAttribute("secured"));
            String baseName = doElement.getAttribute("basename");
            // The whole tablenames attribute value is passed to findTable as one table name.
            String tableName = doElement.getAttribute("tablenames");
            TableMetaData table = schema.findTable(tableName);
            if (table == null)
            {
                g_logger.error("Table is not found in sipmeta.xml: " + tableName);
                continue;
            }
            // The class name is built from the base name, and loading it here confirms that the
            // data-access class exists before any descriptors are built against it.
            String clsname = getDataObjectClassName(baseName);
            Class cls = null;
            try
            {
                // A missing class only leaves cls null. It is reported just below and the element
                // is skipped instead of aborting init.
                cls = Class.forName(clsname);
            }
            catch (ClassNotFoundException x)
            {
            }
            if (cls == null)
            {
                g_logger.error("Data object is not found: " + clsname);
                continue;
            }

            ArrayList properties = new ArrayList();
            Iterator j = new NLIterator(doElement.getElementsByTagName("INTERFACE"));
            // Only checks that at least one INTERFACE element exists; the element's own content is
            // not read. Without one, the definition gets no column properties, apart from
            // "secured" when the element is secured.
            if (j.hasNext())
            {            
                j.next();

                // columns are taken once from the whole data object element
                Iterator k = new NLIterator(doElement.getElementsByTagName("COLUMN"));
                while (k.hasNext())
                {
                    Element colElement = (Element)k.next();
                    // A null result means the column was not migrated or failed a check that has
                    // already been logged, so it is simply left out.
                    MrmPropertyDescriptor prop = createPropertyFromTemplate(cls, baseName, table, colElement);
                    if (prop == null)
                        continue;
                    properties.add(prop);
                }
            }
            
            // The virtual "secured" property is always appended after the column properties.
            if (isSecured)
            {
                MrmPropertyDescriptor mpd = createSecuredProp();
                properties.add(mpd);
            }

            MrmPropertyDescriptor[] propArray = new MrmPropertyDescriptor[properties.size()];
            properties.toArray(propArray);

            DataObjectDef record = new DataObjectDef();
            record.m_baseName = baseName;
            record.m_props = propArray;
            try
            {
                String dataObjectClassName = getDataObjectClassName(baseName);
                // Resolves the same class name as above. On failure only an error is logged and
                // m_class stays null, while the definition is still stored.
                record.m_class = Class.forName(dataObjectClassName);
            }
            catch(Exception x)
            {
                g_logger.error("Class cannot found for data object" + baseName);
            }
            // A later DATAOBJECT with the same basename replaces the earlier definition.
            g_objectsByName.put(baseName, record);
        }
        // Must run after the loop, because each custom step looks up XML-built definitions such as
        // Table, Column, Query2, MatchColumn and SamResource by name. A missing one makes the step
        // throw, which stops the remaining steps.
        addCustomProperties();
    }
    
    /**
     * A Boolean virtual property whose default is the string "false" and which may not be null.
     */
    private static MrmPropertyDescriptor createSecuredProp()
    {
        MrmPropertyDescriptor mpd = createVirtualProperty("secured", Boolean.class);
        mpd.m_default = "false";
        mpd.m_isNullable = false;
        mpd.m_mutable = true;
        return mpd;        
    }

    /**
     * The order of the calls matters. The Table-based definitions read Table before anything
     * changes it, and the column definitions come next. The proxy steps run last: some change
     * XML-built definitions in place (CleanseFunctionLibrary, SamRole, HmSandbox, HmBlob,
     * HmRelationshipObject, HmRelationshipType), and "Query" overwrites any XML definition that
     * has that basename.
     */
    private static void addCustomProperties()
    {
        addCustomPropertiesForTable();
        addCustomPropertiesForBaseObject();
        addCustomPropertiesForLandingTable();
        addCustomPropertiesForStagingTable();
        addCustomPropertiesForDependentObject();
        addCustomPropertiesForPackage();

        addCustomPropertiesForTableColumn();
        addCustomPropertiesForBaseObjectColumn(); // must be after addCustomPropertiesForTableColumn()
        addCustomPropertiesForStagingTableColumn(); // must be after addCustomPropertiesForTableColumn()
        addCustomPropertiesForLandingTableColumn(); // must be after addCustomPropertiesForTableColumn()
        addCustomPropertiesForDependentObjectColumn(); // must be after addCustomPropertiesForTableColumn()
        addCustomPropertiesForPackageColumn(); // must be after addCustomPropertiesForTableColumn()

        addForeignKeyProxy();
        addCascadeUnmergeProxy();
        addMergeSettingsProxy();
        addQueryProxy();
        addCleanseFunctionProxy();
        addCleanseLibraryProxy();
        addMatchColumnProxy();
        addMappingProxy();
        addSamRoleProxy();
        addSamResourceGroupProxy();
        addJobGroupProxy();
        addIndexProxy(); 
        addHmSandboxProxy();
        addHmBlobProxy();
        addHmRelationshipObjectProxy();
        addHmRelationshipTypeProxy();
        addMessageTriggerSystemProxy();
    }
    
    /**
     * Registers "MessageQueueRuleSystem" with three mutable virtual String properties and no
     * column-based ones.
     */
    private static void addMessageTriggerSystemProxy() {
        DataObjectDef objDef = new MrmIntrospector.DataObjectDef();
        objDef.m_baseName = "MessageQueueRuleSystem";
        objDef.m_class = com.quanotro.mrm.repository.introspection.MessageTriggerSystemProxy.class;

        MrmPropertyDescriptor pd = createVirtualProperty("systemRowId", String.class);
        // createVirtualProperty already sets m_mutable to true, so this line keeps the same value.
        pd.m_mutable = true;
        objDef.addProperty(pd);

        pd = createVirtualProperty("triggering", String.class);
        pd.m_mutable = true;
        objDef.addProperty(pd);

        pd = createVirtualProperty("inMessage", String.class);
        pd.m_mutable = true;
        objDef.addProperty(pd);
        
        g_objectsByName.put(objDef.m_baseName, objDef);     		
	}

	/**
	 * Registers "MergeSettings" against MrmGoldenSourceSystem, exposing only one virtual property.
	 */
	private static void addMergeSettingsProxy()
    {
        DataObjectDef objDef = new MrmIntrospector.DataObjectDef();
        objDef.m_baseName = "MergeSettings";
        objDef.m_class = com.quanotro.mrm.repository.beans.schema.MrmGoldenSourceSystem.class;

        MrmPropertyDescriptor pd = createVirtualProperty("immutableSystemId", String.class);
        pd.m_mutable = true;
        objDef.addProperty(pd);

        g_objectsByName.put(objDef.m_baseName, objDef);     		
    }

    /**
     * Reuses KeyConstraint's descriptors by reference and does not copy them. A change to a flag
     * on one of these descriptors is therefore seen through both ForeignKey and KeyConstraint.
     */
    private static void addForeignKeyProxy()
    {
        DataObjectDef objDef = new MrmIntrospector.DataObjectDef();
        objDef.m_baseName = "ForeignKey";
        objDef.m_class = com.quanotro.mrm.repository.introspection.ForeignKeyProxy.class;

        objDef.addProperty(findPropertyDescriptor("KeyConstraint", "enforcedIndicator"));
        objDef.addProperty(findPropertyDescriptor("KeyConstraint", "description"));
        objDef.addProperty(findPropertyDescriptor("KeyConstraint", "indexOnFkIndicator"));

        MrmPropertyDescriptor pd;
        pd = createVirtualProperty("lookupDisplayName", String.class);
        pd.m_mutable = true;
        objDef.addProperty(pd);

        g_objectsByName.put(objDef.m_baseName, objDef);     
    }

    /**
     * Exposes just one KeyConstraint descriptor, shared by reference, on the CascadeUnmergeProxy
     * class.
     */
    private static void addCascadeUnmergeProxy()
    {
        DataObjectDef objDef = new MrmIntrospector.DataObjectDef();
        objDef.m_baseName = "CascadeUnmerge";
        objDef.m_class = com.quanotro.mrm.repository.introspection.CascadeUnmergeProxy.class;

        objDef.addProperty(findPropertyDescriptor("KeyConstraint", "cascadeUnmergeOnParentIndicator"));

        g_objectsByName.put(objDef.m_baseName, objDef);     
    }

    /**
     * Registered under "CleanseFunction_". The name descriptor is read from CleanseFunctionProxy's
     * bean properties. If the bean has no "name" property, createPropertyFromBean returns null and
     * the next line throws.
     */
    private static void addCleanseFunctionProxy()
    {
        DataObjectDef objDef = new MrmIntrospector.DataObjectDef();
        objDef.m_baseName = "CleanseFunction_";
        objDef.m_class = com.quanotro.mrm.repository.introspection.CleanseFunctionProxy.class;

        MrmPropertyDescriptor pd;
        pd = createPropertyFromBean(CleanseFunctionProxy.class, "name");
        pd.m_mutable = true;
        pd.m_isNullable = false;
        objDef.addProperty(pd);

        pd = createVirtualProperty("body", CleanseFunctionBody.class);
        pd.m_mutable = true;
        pd.m_isNullable = false;
        objDef.addProperty(pd);

        g_objectsByName.put(objDef.m_baseName, objDef);         
    } 

    /**
     * Changes the XML-built CleanseFunctionLibrary definition in place. It swaps the instantiated
     * class and appends two virtual properties, so every holder of this definition sees the
     * change. The put stores the same object under its own base name again.
     */
    private static void addCleanseLibraryProxy()
    {
        DataObjectDef libDef = getObjectDefinition("CleanseFunctionLibrary");
        libDef.m_class = com.quanotro.mrm.repository.introspection.CleanseLibraryProxy.class;

        MrmPropertyDescriptor pd;
        pd = createVirtualProperty("jarBytes", String.class);
        pd.m_mutable = true;
        pd.m_isNullable = true;
        libDef.addProperty(pd);

        pd = createVirtualProperty("properties", String.class);
        pd.m_mutable = true;
        libDef.addProperty(pd);

        g_objectsByName.put(libDef.m_baseName, libDef); 
    }

    /**
     * Changes SamRole in place with no put; the map already holds this same object, so the change
     * takes effect.
     */
    private static void addSamRoleProxy()
    {
        DataObjectDef objDef = getObjectDefinition("SamRole");
        objDef.m_class = SamRoleProxy.class;

        MrmPropertyDescriptor pd;
        pd = createVirtualProperty("roles", String.class);
        pd.m_mutable = true;
        pd.m_isNullable = true;
        objDef.addProperty(pd);
    }

    /**
     * The clone is shallow: SamResourceGroup gets its own array, but the descriptor objects are
     * the ones SamResource uses. Adding "resources" therefore does not change SamResource's array.
     */
    private static void addSamResourceGroupProxy()
    {
        DataObjectDef samResourceDef = getObjectDefinition("SamResource");
        DataObjectDef objDef = new MrmIntrospector.DataObjectDef();
        objDef.m_baseName = "SamResourceGroup";
        objDef.m_class = SamResourceGroupProxy.class;
        objDef.m_props = samResourceDef.m_props.clone();

        MrmPropertyDescriptor pd;
        pd = createVirtualProperty("resources", String.class);
        pd.m_mutable = true;
        pd.m_isNullable = true;
        objDef.addProperty(pd);
        g_objectsByName.put(objDef.m_baseName, objDef);
    }

    /**
     * Registered under "CleanseMappingProxy". It takes six CleanseMapping descriptors by reference
     * and adds a non-nullable "body" virtual property.
     */
    private static void addMappingProxy()
    {
        DataObjectDef objDef = new MrmIntrospector.DataObjectDef();
        objDef.m_baseName = "CleanseMappingProxy";
        objDef.m_class = com.quanotro.mrm.repository.introspection.MappingProxy.class;

        objDef.addProperty(findPropertyDescriptor("CleanseMapping", "name"));
        objDef.addProperty(findPropertyDescriptor("CleanseMapping", "sourceTableRowid"));
        objDef.addProperty(findPropertyDescriptor("CleanseMapping", "targetTableRowid"));
        objDef.addProperty(findPropertyDescriptor("CleanseMapping", "description"));
        objDef.addProperty(findPropertyDescriptor("CleanseMapping", "sqlWhereClause"));
        objDef.addProperty(findPropertyDescriptor("CleanseMapping", "distinctIndicator"));

        MrmPropertyDescriptor pd;

        pd = createVirtualProperty("body", CleanseFunctionBody.class);
        pd.m_mutable = true;
        pd.m_isNullable = false;
        objDef.addProperty(pd);

        g_objectsByName.put(objDef.m_baseName, objDef);     
    }
    
    /**
     * Registered as "JobGroupProxy" with two JobGroup descriptors and a non-nullable JobGroupBody
     * virtual property.
     */
    private static void addJobGroupProxy() {
        final DataObjectDef objDef = new DataObjectDef();
        objDef.m_baseName = "JobGroupProxy";
        objDef.m_class = JobGroupProxy.class;

        objDef.addProperty(findPropertyDescriptor("JobGroup", "name"));
        objDef.addProperty(findPropertyDescriptor("JobGroup", "description"));

        final MrmPropertyDescriptor pd = createVirtualProperty("body", JobGroupBody.class);
        pd.m_mutable = true;
        pd.m_isNullable = false;
        objDef.addProperty(pd);

        g_objectsByName.put(objDef.m_baseName, objDef);
    }

    /**
     * Four KeyConstraint descriptors, shared by reference, plus "indexColumns". Because that
     * property is immutable, setProperty rejects it unless ignoreMutableFlag is true, as it is in
     * createObject.
     */
    private static void addIndexProxy()
    {
        DataObjectDef objectDef = new MrmIntrospector.DataObjectDef();
        objectDef.m_baseName = "IndexProxy";
        objectDef.m_class = IndexProxy.class;
        MrmPropertyDescriptor pd;        
        objectDef.addProperty(findPropertyDescriptor("KeyConstraint", "constraintTableRowId")); 
        objectDef.addProperty(findPropertyDescriptor("KeyConstraint", "keyConstraintName"));
        objectDef.addProperty(findPropertyDescriptor("KeyConstraint", "description"));
        objectDef.addProperty(findPropertyDescriptor("KeyConstraint", "constraintType"));
        pd = createVirtualProperty("indexColumns", String.class);
        pd.m_mutable = false;
        pd.m_isNullable = false; 
        objectDef.addProperty(pd); 
        g_objectsByName.put(objectDef.m_baseName, objectDef);
    }
    /**
     * Only swaps the instantiated class of the XML-built HmSandbox definition; its descriptors are
     * left as they are.
     */
    private static void addHmSandboxProxy()
    {
        final DataObjectDef objDef = getObjectDefinition("HmSandbox");
        objDef.m_class = HmSandboxProxy.class;
        g_objectsByName.put(objDef.m_baseName, objDef);
    }

    /**
     * Swaps HmBlob's class and appends a nullable virtual "jarBytes" String property to the
     * existing definition.
     */
    private static void addHmBlobProxy()
    {
        final DataObjectDef objDef = getObjectDefinition("HmBlob");
        objDef.m_class = HmBlobProxy.class;

        MrmPropertyDescriptor pd;
        pd = createVirtualProperty("jarBytes", String.class);
        pd.m_mutable = true;
        pd.m_isNullable = true;
        objDef.addProperty(pd);
        g_objectsByName.put(objDef.m_baseName, objDef);         
    }

    
    /**
     * Swaps the class and adds a nullable "relObjectFks" virtual property to the XML-built
     * definition.
     */
    private static void addHmRelationshipObjectProxy()
    {
        final DataObjectDef objDef = getObjectDefinition("HmRelationshipObject");
        objDef.m_class = HmRelationshipObjectProxy.class;
        final MrmPropertyDescriptor pd = createVirtualProperty("relObjectFks", String.class);
        pd.m_mutable = true;
        pd.m_isNullable = true;
        objDef.addProperty(pd);
        g_objectsByName.put(objDef.m_baseName, objDef);         
    }

    private static void addHmRelationshipTypeProxy()
    {
        final DataObjectDef objDef = getObjectDefinition("HmRelationshipType");
        objDef.m_class = HmRelationshipTypeProxy.class;
        // The property name is capitalized as written, and lookups by name are case-sensitive, so
        // callers must use "Hierarchies" exactly.
        final MrmPropertyDescriptor pd = createVirtualProperty("Hierarchies", String.class);
        pd.m_mutable = true;
        pd.m_isNullable = true;
        objDef.addProperty(pd);
        g_objectsByName.put(objDef.m_baseName, objDef);         
    }

    /**
     * Builds a descriptor with no bean behind it, from just a name and a type. It is mutable by
     * default; every other flag keeps the MrmPropertyDescriptor default until the caller sets it.
     */
    private static MrmPropertyDescriptor createVirtualProperty(String name, Class type)
    {
        VirtualProperty vp = new VirtualProperty();
        vp.setName(name);
        vp.setType(type);
        MrmPropertyDescriptor mrmpd = new MrmPropertyDescriptor(vp);
        mrmpd.m_mutable = true;
        return mrmpd;
    }    

    /**
     * Returns null when the class has no bean property with that name; callers must check the
     * result before using it.
     */
    private static MrmPropertyDescriptor createPropertyFromBean(Class cls, String name)
    {
        PropertyDescriptor pd = ReflectionUtil.findProperty(cls, name);
        if (pd != null)
        {
            return new MrmPropertyDescriptor(pd);
        }
        return null;
    }

    /**
     * This factory and the ones after it follow one pattern. Each introspects the bean class,
     * finds the named property and wraps it in a reference-kind implementation. Each returns null
     * when introspection fails (logged) or the property is missing, and createPropertyFromTemplate
     * turns that null into a logged skip of the column.
     */
    private static MrmPropertyDescriptor createColumnRefProp(Class cls, String name)
    {
        BeanInfo beanInfo = null;
        try
        {
            beanInfo = Introspector.getBeanInfo(cls);
        }
        catch (Exception x)
        {
            g_logger.error("Unexpected exception: ", x);
            return null;
        }

        PropertyDescriptor pd = ReflectionUtil.findProperty(beanInfo, name);
        if (pd == null)
            return null;
        ColumnRefPropertyImpl refProp = new ColumnRefPropertyImpl(name, pd);
        return new MrmPropertyDescriptor(refProp);
    }

    /**
     * Same pattern; the bean property is wrapped as a package reference.
     */
    private static MrmPropertyDescriptor createPackageRefProp(Class cls, String name)
    {
        BeanInfo beanInfo = null;
        try
        {
            beanInfo = Introspector.getBeanInfo(cls);
        }
        catch (Exception x)
        {
            g_logger.error("Unexpected exception: ", x);
            return null;
        }

        PropertyDescriptor pd = ReflectionUtil.findProperty(beanInfo, name);
        if (pd == null)
            return null;
        PackageRefPropertyImpl refProp = new PackageRefPropertyImpl(name, pd);
        return new MrmPropertyDescriptor(refProp);
    }

    /**
     * Same pattern; the bean property is wrapped as a table reference.
     */
    private static MrmPropertyDescriptor createTableRefProp(Class cls, String name)
    {
        BeanInfo beanInfo = null;
        try
        {
            beanInfo = Introspector.getBeanInfo(cls);
        }
        catch (Exception x)
        {
            g_logger.error("Unexpected exception: ", x);
            return null;
        }

        PropertyDescriptor pd = ReflectionUtil.findProperty(beanInfo, name);
        if (pd == null)
            return null;
        TableRefPropertyImpl refProp = new TableRefPropertyImpl(name, pd);
        return new MrmPropertyDescriptor(refProp);
    }

    /**
     * Same pattern; the bean property is wrapped as a query-group reference.
     */
    private static MrmPropertyDescriptor createQueryGroupRefProp(Class cls, String name)
    {
        BeanInfo beanInfo = null;
        try
        {
            beanInfo = Introspector.getBeanInfo(cls);
        }
        catch (Exception x)
        {
            g_logger.error("Unexpected exception: ", x);
            return null;
        }

        PropertyDescriptor pd = ReflectionUtil.findProperty(beanInfo, name);
        if (pd == null)
            return null;
        QueryGroupRefPropertyImpl refProp = new QueryGroupRefPropertyImpl(name, pd);
        return new MrmPropertyDescriptor(refProp);
    }

    /**
     * Same pattern; the bean property is wrapped as a query reference.
     */
    private static MrmPropertyDescriptor createQueryRefProp(Class cls, String name)
    {
        BeanInfo beanInfo = null;
        try
        {
            beanInfo = Introspector.getBeanInfo(cls);
        }
        catch (Exception x)
        {
            g_logger.error("Unexpected exception: ", x);
            return null;
        }

        PropertyDescriptor pd = ReflectionUtil.findProperty(beanInfo, name);
        if (pd == null)
            return null;
        QueryRefPropertyImpl refProp = new QueryRefPropertyImpl(name, pd);
        return new MrmPropertyDescriptor(refProp);
    }

    /**
     * Same pattern; the bean property is wrapped as a SAM resource reference.
     */
    private static MrmPropertyDescriptor createSamResourceRefProp(Class cls, String name)
    {
        BeanInfo beanInfo = null;
        try
        {
            beanInfo = Introspector.getBeanInfo(cls);
        }
        catch (Exception x)
        {
            g_logger.error("Unexpected exception: ", x);
            return null;
        }

        PropertyDescriptor pd = ReflectionUtil.findProperty(beanInfo, name);
        if (pd == null)
            return null;
        SamResourceRefPropertyImpl refProp = new SamResourceRefPropertyImpl(name, pd);
        return new MrmPropertyDescriptor(refProp);
    }

    /**
     * Same pattern; the bean property is wrapped as a foreign-key reference.
     */
    private static MrmPropertyDescriptor createForeignKeyRefProp(Class cls, String name)
    {
        BeanInfo beanInfo = null;
        try
        {
            beanInfo = Introspector.getBeanInfo(cls);
        }
        catch (Exception x)
        {
            g_logger.error("Unexpected exception: ", x);
            return null;
        }

        PropertyDescriptor pd = ReflectionUtil.findProperty(beanInfo, name);
        if (pd == null)
            return null;
        ForeignKeyRefPropertyImpl refProp = new ForeignKeyRefPropertyImpl(name, pd);
        return new MrmPropertyDescriptor(refProp);
    }
    
    /**
     * Same pattern; the bean property is wrapped as an HmEntityType reference.
     */
    private static MrmPropertyDescriptor createHmEntityTypeRefProp(Class cls, String name)
    {
        BeanInfo beanInfo = null;
        try
        {
            beanInfo = Introspector.getBeanInfo(cls);
        }
        catch (Exception x)
        {
            g_logger.error("Unexpected exception: ", x);
            return null;
        }

        PropertyDescriptor pd = ReflectionUtil.findProperty(beanInfo, name);
        if (pd == null)
            return null;
        HmEntityTypeRefPropertyImpl refProp = new HmEntityTypeRefPropertyImpl(name, pd);
        return new MrmPropertyDescriptor(refProp);
    }
    
    /**
     * Same pattern; the bean property is wrapped as an HmRelType reference.
     */
    private static MrmPropertyDescriptor createHmRelTypeRefProp(Class cls, String name)
    {
        BeanInfo beanInfo = null;
        try
        {
            beanInfo = Introspector.getBeanInfo(cls);
        }
        catch (Exception x)
        {
            g_logger.error("Unexpected exception: ", x);
            return null;
        }

        PropertyDescriptor pd = ReflectionUtil.findProperty(beanInfo, name);
        if (pd == null)
            return null;
        HmRelTypeRefPropertyImpl refProp = new HmRelTypeRefPropertyImpl(name, pd);
        return new MrmPropertyDescriptor(refProp);
    }
    
    /**
     * Unlike the other factories, this one does not introspect cls and is given only the name, so
     * it cannot return null.
     */
    private static MrmPropertyDescriptor createMatchColumnRefProp(Class cls, String name)
    {
        MatchColumnRefPropertyImpl refProp = new MatchColumnRefPropertyImpl(name);
        return new MrmPropertyDescriptor(refProp);
    }

    /**
     * Same pattern; the bean property is wrapped as a path-component reference.
     */
    private static MrmPropertyDescriptor createPathComponentRefProp(Class cls, String name)
    {
        BeanInfo beanInfo = null;
        try
        {
            beanInfo = Introspector.getBeanInfo(cls);
        }
        catch (Exception x)
        {
            g_logger.error("Unexpected exception: ", x);
            return null;
        }

        PropertyDescriptor pd = ReflectionUtil.findProperty(beanInfo, name);
        if (pd == null)
            return null;
        PathComponentRefPropertyImpl refProp = new PathComponentRefPropertyImpl(name, pd);
        return new MrmPropertyDescriptor(refProp);
    }
    
    /**
     * Same pattern; the bean property is wrapped as a system reference.
     */
    private static MrmPropertyDescriptor createSystemRefProp(Class cls, String name)
    {
        BeanInfo beanInfo = null;
        try
        {
            beanInfo = Introspector.getBeanInfo(cls);
        }
        catch (Exception x)
        {
            g_logger.error("Unexpected exception: ", x);
            return null;
        }
        PropertyDescriptor pd = ReflectionUtil.findProperty(beanInfo, name);
        if (pd == null)
            return null;
        SystemRefPropertyImpl refProp = new SystemRefPropertyImpl(name, pd);
        return new MrmPropertyDescriptor(refProp);
    }

    /**
     * Same pattern; the bean property is wrapped as a user reference.
     */
    private static MrmPropertyDescriptor createUserRefProp(Class cls, String name)
    {
        BeanInfo beanInfo = null;
        try
        {
            beanInfo = Introspector.getBeanInfo(cls);
        }
        catch (Exception x)
        {
            g_logger.error("Unexpected exception: ", x);
            return null;
        }
        PropertyDescriptor pd = ReflectionUtil.findProperty(beanInfo, name);
        if (pd == null)
            return null;
        UserRefPropertyImpl refProp = new UserRefPropertyImpl(name, pd);
        return new MrmPropertyDescriptor(refProp);
    }
    
    /**
     * Same pattern; the bean property is wrapped as a role reference.
     */
    private static MrmPropertyDescriptor createRoleRefProp(Class cls, String name)
    {
        BeanInfo beanInfo = null;
        try
        {
            beanInfo = Introspector.getBeanInfo(cls);
        }
        catch (Exception x)
        {
            g_logger.error("Unexpected exception: ", x);
            return null;
        }
        PropertyDescriptor pd = ReflectionUtil.findProperty(beanInfo, name);
        if (pd == null)
            return null;
        RoleRefPropertyImpl refProp = new RoleRefPropertyImpl(name, pd);
        return new MrmPropertyDescriptor(refProp);
    }
    
    /**
     * Same pattern; the bean property is wrapped as a subject-area reference.
     */
    private static MrmPropertyDescriptor createSubjectAreaRefProp(Class cls, String name)
    {
        BeanInfo beanInfo = null;
        try
        {
            beanInfo = Introspector.getBeanInfo(cls);
        }
        catch (Exception x)
        {
            g_logger.error("Unexpected exception: ", x);
            return null;
        }
        PropertyDescriptor pd = ReflectionUtil.findProperty(beanInfo, name);
        if (pd == null)
            return null;
        SubjectAreaRefPropertyImpl refProp = new SubjectAreaRefPropertyImpl(name, pd);
        return new MrmPropertyDescriptor(refProp);
    }
    
    /**
     * Turns one COLUMN element into a descriptor, or returns null to leave it out. The kind of
     * descriptor is chosen from refType. Length, scale and default then come from the column
     * metadata, and nullability, mutability and the external name come from the element.
     */
    private static MrmPropertyDescriptor createPropertyFromTemplate(Class cls, String baseName, TableMetaData table, Element colElement) throws Exception
    {
        // The migrate attribute must be present. Checking the attribute node tells an absent flag
        // (logged as an error) apart from migrate="false" (skipped silently below).
        if (colElement.getAttributeNode("migrate") == null)
        {
            String name = colElement.getAttribute("name"); 
            name = (name == null) ? "" : name;
            g_logger.error("migrate flag is missing: <COLUMN name='" + name + "'>");
            return null;
        }

        if (!"true".equals(colElement.getAttribute("migrate"))) 
            return null;
        String fieldName = colElement.getAttribute("name");
        String columnName = colElement.getAttribute("physicalName");
        String nullableText = colElement.getAttribute("nullable");
        // Only exactly lowercase "true" makes the property nullable. For example, nullable="TRUE"
        // or a missing attribute both give false.
        boolean isNullable = nullableText.equals("true");
        String externalName = colElement.getAttribute("externalName");

        String propName = UberUtil.toLowerCamelCase(fieldName);        
        if (fieldName == null)
        {
            g_logger.error("Column name is not found: " + colElement);
            return null;
        }
        if (columnName == null)
        {
            g_logger.error("Column name is not found: " + colElement);
            return null;
        }

        MrmPropertyDescriptor prop = null;

        // A missing refType reads as an empty string. It then matches no branch and falls through
        // to a plain bean property without any log entry.
        String refType = colElement.getAttribute("refType");
        // The comparisons ignore case, so refType="Column" and refType="COLUMN" both select a
        // column reference.
        if (refType.equalsIgnoreCase("column"))
        {
            prop = createColumnRefProp(cls, propName);
        }
        else if (refType.equalsIgnoreCase("table"))
        {  
            prop = createTableRefProp(cls, propName);
        }
        else if (refType.equalsIgnoreCase("package"))
        {  
            prop = createPackageRefProp(cls, propName);
        }
        else if (refType.equalsIgnoreCase("queryGroup"))
        {  
            prop = createQueryGroupRefProp(cls, propName);
        }
        else if (refType.equalsIgnoreCase("pathComponent"))
        {  
            prop = createPathComponentRefProp(cls, propName);
        }
        else if (refType.equalsIgnoreCase("system"))
        {  
            prop = createSystemRefProp(cls, propName);
        }
        else if (refType.equalsIgnoreCase("query"))
        {  
            prop = createQueryRefProp(cls, propName);
        }
        else if (refType.equalsIgnoreCase("matchColumn"))
        {  
            prop = createMatchColumnRefProp(cls, propName);
        }
        else if (refType.equalsIgnoreCase("samResource"))
        {
            prop = createSamResourceRefProp(cls, propName);
        }
        else if (refType.equalsIgnoreCase("foreignKey"))
        {
            prop = createForeignKeyRefProp(cls, propName);
        }
        else if (refType.equalsIgnoreCase("hmEntityType"))
        {
            prop = createHmEntityTypeRefProp(cls, propName);
        }
        else if (refType.equalsIgnoreCase("hmRelType"))
        {
            prop = createHmRelTypeRefProp(cls, propName);
        }
        else if (refType.equalsIgnoreCase("user"))
        {
            prop = createUserRefProp(cls, propName);
        }
        else if (refType.equalsIgnoreCase("role"))
        {
            prop = createRoleRefProp(cls, propName);
        }
        else if (refType.equalsIgnoreCase("subjectArea"))
        {
            prop = createSubjectAreaRefProp(cls, propName);
        }
        else
        {
            // An unrecognized non-empty refType is logged but not rejected; the column falls back
            // to an ordinary bean property.
            if (refType.length() != 0)
                g_logger.error("Unknown refType: [" + refType + "] on " + baseName);
            prop = createPropertyFromBean(cls, propName);
        }
                
        if (prop == null)
        {
            g_logger.error("Property " + propName + " cannot be created for " + baseName);
            return null;
        }
        
        // Looked up by the physicalName attribute, not by the field name. A column that the table
        // metadata does not know is dropped even when its bean property exists.
        ColumnMetaData col = table.findColumn(columnName);
        if (col == null)
        {
            g_logger.error("Column name is not found in sipmeta.xml: " + columnName);
            return null;
        }        
        boolean mutable = true;
        String mutableText = colElement.getAttribute("mutable");
        // Mutability is on by default; only the value "false", in any case, turns it off.
        if ((mutableText != null) && mutableText.equalsIgnoreCase("false"))
            mutable = false;
        
        prop.m_mutable = mutable;
        // Size, decimal digits and default come from the table metadata, so the XML element cannot
        // override them.
        prop.m_length = col.getSize();
        prop.m_scale = col.getDecimalDigits();
        prop.m_default = col.getDefaultValue();
        prop.m_isNullable = isNullable;
        
        // An empty externalName leaves m_externalName at its existing value.
        if (externalName != null && externalName.length() > 0)
            prop.m_externalName = externalName;

        return prop;
    }
    
    /**
     * Stored under the key "Query", reusing Query2's descriptors and class QueryDataObjectProxy.
     * addProperty gives this record a new array, so Query2's own list does not gain "sql".
     */
    private static void addQueryProxy()
    {
        MrmPropertyDescriptor[] props = getPropertieDescriptors("Query2");
        DataObjectDef record = new DataObjectDef();
        record.m_baseName = "Query";
        record.m_class = QueryDataObjectProxy.class;
        record.m_props = props;
        
        MrmPropertyDescriptor mpd = createVirtualProperty("sql", String.class);
        mpd.m_isNullable = false;
        mpd.m_mutable = true;
        record.addProperty(mpd);

        g_objectsByName.put("Query", record);
    }

    /**
     * Built like addQueryProxy: MatchColumn's descriptors, with a non-nullable virtual
     * "sourceColumns" appended on a new array of its own.
     */
    private static void addMatchColumnProxy() 
    {
        MrmPropertyDescriptor[] props = getPropertieDescriptors("MatchColumn");
        DataObjectDef record = new DataObjectDef();
        record.m_baseName = "MatchColumnProxy";
        record.m_class = MatchColumnProxy.class;
        record.m_props = props;

        MrmPropertyDescriptor mpd = createVirtualProperty("sourceColumns", String.class);
        mpd.m_isNullable = false;
        mpd.m_mutable = true;
        record.addProperty(mpd);

        g_objectsByName.put("MatchColumnProxy", record);
    }
     
    /**
     * Adds nothing; it is the first call in addCustomProperties.
     */
    private static void addCustomPropertiesForTable()
    {
    }    

    /**
     * Registered as "stColumn". It uses the Column class with seven of Column's descriptors, taken
     * by reference in the order listed.
     */
    private static void addCustomPropertiesForStagingTableColumn()
    {
        DataObjectDef recordForColumn = getObjectDefinition("Column");
        DataObjectDef record = new DataObjectDef();
        record.m_baseName = "stColumn";
        record.m_class = recordForColumn.m_class;

        record.addProperty(findPropertyDescriptor("Column", "columnName"));
        record.addProperty(findPropertyDescriptor("Column", "parentColumnRowId"));
        record.addProperty(findPropertyDescriptor("Column", "lookupColumnRowId"));
        record.addProperty(findPropertyDescriptor("Column", "lookupSystemRowId"));
        record.addProperty(findPropertyDescriptor("Column", "lookupAllowNullForeignKey"));
        record.addProperty(findPropertyDescriptor("Column", "updateNullAllowedIndicator"));        
        record.addProperty(findPropertyDescriptor("Column", "deltaIndicator"));

        g_objectsByName.put("stColumn", record);
    }

    /**
     * Registered as "ltColumn". It uses the Column class with eleven Column descriptors. Any name
     * missing from Column makes addProperty throw.
     */
    private static void addCustomPropertiesForLandingTableColumn()
    {
        DataObjectDef recordForColumn = getObjectDefinition("Column");
        DataObjectDef record = new DataObjectDef();
        record.m_baseName = "ltColumn";
        record.m_class = recordForColumn.m_class;

        record.addProperty(findPropertyDescriptor("Column", "columnName"));
        record.addProperty(findPropertyDescriptor("Column", "displayName"));
        record.addProperty(findPropertyDescriptor("Column", "isNullable"));
        record.addProperty(findPropertyDescriptor("Column", "dataDefault"));
        record.addProperty(findPropertyDescriptor("Column", "multipleValuesIndicator"));
        record.addProperty(findPropertyDescriptor("Column", "displayIndicator"));
        record.addProperty(findPropertyDescriptor("Column", "displayLength"));
        record.addProperty(findPropertyDescriptor("Column", "readOnlyIndicator"));
        record.addProperty(findPropertyDescriptor("Column", "primaryKeyIndicator"));
        record.addProperty(findPropertyDescriptor("Column", "updateNullAllowedIndicator"));
        record.addProperty(findPropertyDescriptor("Column", "columnType"));

        g_objectsByName.put("ltColumn", record);
    }

    /**
     * Registered as "doColumn"; it has the same descriptors as ltColumn plus "description",
     * inserted third.
     */
    private static void addCustomPropertiesForDependentObjectColumn()
    {
        DataObjectDef recordForColumn = getObjectDefinition("Column");
        DataObjectDef record = new DataObjectDef();
        record.m_baseName = "doColumn";
        record.m_class = recordForColumn.m_class;

        record.addProperty(findPropertyDescriptor("Column", "columnName"));
        record.addProperty(findPropertyDescriptor("Column", "displayName"));
        record.addProperty(findPropertyDescriptor("Column", "description"));
        record.addProperty(findPropertyDescriptor("Column", "isNullable"));
        record.addProperty(findPropertyDescriptor("Column", "dataDefault"));
        record.addProperty(findPropertyDescriptor("Column", "multipleValuesIndicator"));
        record.addProperty(findPropertyDescriptor("Column", "displayIndicator"));
        record.addProperty(findPropertyDescriptor("Column", "displayLength"));
        record.addProperty(findPropertyDescriptor("Column", "readOnlyIndicator"));
        record.addProperty(findPropertyDescriptor("Column", "primaryKeyIndicator"));
        record.addProperty(findPropertyDescriptor("Column", "updateNullAllowedIndicator"));
        record.addProperty(findPropertyDescriptor("Column", "columnType"));

        g_objectsByName.put("doColumn", record);                
    }

    private static void addCustomPropertiesForMatchPathComponent()
    {
        DataObjectDef mpcDef = getObjectDefinition("MatchPathComponent");
        MrmPropertyDescriptor pd;        
        pd = new MrmPropertyDescriptor(new ColumnRefOnForeignKeyPropertyImpl("foreignKeyOnColumn"));
        pd.m_isNullable = false;
        pd.m_mutable = false;
        mpcDef.addProperty(pd);        
    }

    /**
     * Registered under its base name "packageColumn", with eight Column descriptors chosen by
     * name.
     */
    private static void addCustomPropertiesForPackageColumn()
    {
        DataObjectDef recordForColumn = getObjectDefinition("Column");
        DataObjectDef record = new DataObjectDef();
        record.m_baseName = "packageColumn";
        record.m_class = recordForColumn.m_class;

        record.addProperty(findPropertyDescriptor("Column", "columnName"));
        record.addProperty(findPropertyDescriptor("Column", "displayName"));
        record.addProperty(findPropertyDescriptor("Column", "readOnlyIndicator"));
        record.addProperty(findPropertyDescriptor("Column", "primaryKeyIndicator"));
        record.addProperty(findPropertyDescriptor("Column", "parentColumnRowId"));
        record.addProperty(findPropertyDescriptor("Column", "dataDefault"));
        record.addProperty(findPropertyDescriptor("Column", "trustIndicator"));
        record.addProperty(findPropertyDescriptor("Column", "validationIndicator"));
        g_objectsByName.put(record.m_baseName, record);
    }

    /**
     * Appends the two computed descriptors to Column itself. It builds a new array and assigns it
     * to the existing Column definition, so later lookups and clones of Column include them. Any
     * definition that captured Column's previous array reference keeps the old contents.
     */
    private static void addCustomPropertiesForTableColumn()
    {
        DataObjectDef recordForColumn = getObjectDefinition("Column");
        List list = new ArrayList(Arrays.asList(recordForColumn.m_props));
        MrmPropertyDescriptor prop;
        prop = new MrmPropertyDescriptor(new ColumnDataTypePropertyImpl());
        prop.m_mutable = true;
        prop.m_isNullable = false;
        list.add(prop);
        
        prop = new MrmPropertyDescriptor(new PrimaryKeyIndicatorPropertyImpl());
        prop.m_mutable = true;
        prop.m_isNullable = true;
        list.add(prop);
        MrmPropertyDescriptor[] props = new MrmPropertyDescriptor[list.size()];
        list.toArray(props);
        recordForColumn.m_props = props;
    }

    /**
     * Starts from a shallow clone of all Column descriptors, including the two appended above, and
     * removes nine by name. Names that Column does not have are ignored. For example, removing
     * "deltaIndicator" from a set without it changes nothing.
     */
    private static void addCustomPropertiesForBaseObjectColumn()
    {
        DataObjectDef recordForColumn = getObjectDefinition("Column");
        DataObjectDef record = new DataObjectDef();
        record.m_baseName = "boColumn";
        record.m_class = recordForColumn.m_class;
        record.m_props = recordForColumn.m_props.clone();

        record.removeProperty("parentColumnRowId");
        record.removeProperty("readOnlyIndicator");
        record.removeProperty("owningTableName");
        record.removeProperty("sourceSystemRowId");
        record.removeProperty("lookupColumnRowId");
        record.removeProperty("lookupSystemRowId");
        record.removeProperty("lookupAllowNullForeignKey");
        record.removeProperty("primaryKeyIndicator");
        record.removeProperty("deltaIndicator");

        g_objectsByName.put("boColumn", record);
    }

    /**
     * Registered under the key "BaseObject", but m_baseName stays the Table definition's base
     * name. It instantiates MrmBaseObject and starts from a shallow clone of every Table
     * descriptor. The removals drop the package, staging and landing table properties, and two
     * list properties named by MrmBaseObject constants are appended.
     */
    private static void addCustomPropertiesForBaseObject()
    {
        DataObjectDef recordForTable = getObjectDefinition("Table");
        DataObjectDef record = new DataObjectDef();

        record.m_baseName = recordForTable.m_baseName;
        record.m_class = MrmBaseObject.class;
        record.m_props = recordForTable.m_props.clone();

        // Properties for Package
        record.removeProperty("putEnabledIndicator");
        // Properties for Staging Table
        record.removeProperty("deltaType");
        record.removeProperty("cellRefreshUpdateIndicator");
        record.removeProperty("rawDataRetentionUnitCode");
        record.removeProperty("rawDataRetentionLength");
        // Properties for Package
        record.removeProperty("packageQueryRowId");

        // Properties of Staging Table but not Base Object
        record.removeProperty("sourceSystemRowId");
        record.removeProperty("initialTakeonIndicator");
        record.removeProperty("takeonGap");
        // Properties of Landing Table but not Base Object
        record.removeProperty("fullSetLandingIndicator");

        record.addProperty(createVirtualProperty(MrmBaseObject.PUTABLE_SYSTEM_COLS_LIST, String.class));
        record.addProperty(createVirtualProperty(MrmBaseObject.EXPOSED_SYSTEM_COLS_LIST, String.class));
        
        g_objectsByName.put("BaseObject", record);
    }

    /**
     * Keeps only seven Table descriptors. List.add accepts null, unlike addProperty, so every name
     * listed must exist on Table for the array to hold only descriptors.
     */
    private static void addCustomPropertiesForLandingTable()
    {
        DataObjectDef recordForTable = getObjectDefinition("Table");
        
        List list = new ArrayList();
        list.add(findPropertyDescriptor("Table", "tableName"));
        list.add(findPropertyDescriptor("Table", "alias"));
        list.add(findPropertyDescriptor("Table", "displayName"));
        list.add(findPropertyDescriptor("Table", "description"));        
        list.add(findPropertyDescriptor("Table", "dataSpaceName"));
        list.add(findPropertyDescriptor("Table", "indexSpaceName"));
        list.add(findPropertyDescriptor("Table", "fullSetLandingIndicator"));

        MrmPropertyDescriptor[] props = new MrmPropertyDescriptor[list.size()];
        list.toArray(props);
        
        DataObjectDef record = new DataObjectDef();
        record.m_baseName = recordForTable.m_baseName;
        record.m_class = recordForTable.m_class; 
        record.m_props = props;
        // The definition is stored under this exact key string, and lookups must use it as
        // written.
        g_objectsByName.put("LandingTale", record);
    }

    /**
     * Built like the landing definition, with fourteen Table descriptors plus a virtual
     * "deltaDetectionColumn". Unlike the landing definition, it instantiates MrmTable rather than
     * Table's own class.
     */
    private static void addCustomPropertiesForStagingTable()
    {
        DataObjectDef recordForTable = getObjectDefinition("Table");
        
        List list = new ArrayList();
        list.add(findPropertyDescriptor("Table", "tableName"));
        list.add(findPropertyDescriptor("Table", "alias"));
        list.add(findPropertyDescriptor("Table", "displayName"));
        list.add(findPropertyDescriptor("Table", "description"));
        list.add(findPropertyDescriptor("Table", "deltaType"));
        list.add(findPropertyDescriptor("Table", "cellRefreshUpdateIndicator"));
        list.add(findPropertyDescriptor("Table", "rawDataRetentionUnitCode"));
        list.add(findPropertyDescriptor("Table", "rawDataRetentionLength"));
        list.add(findPropertyDescriptor("Table", "sourceSystemRowId"));
        list.add(findPropertyDescriptor("Table", "initialTakeonIndicator"));
        list.add(findPropertyDescriptor("Table", "takeonGap"));
        list.add(findPropertyDescriptor("Table", "deltaAllowedOnRejectsIndicator"));
        list.add(findPropertyDescriptor("Table", "dataSpaceName"));
        list.add(findPropertyDescriptor("Table", "indexSpaceName"));
        list.add(createVirtualProperty("deltaDetectionColumn", String.class));

        MrmPropertyDescriptor[] props = new MrmPropertyDescriptor[list.size()];
        list.toArray(props);
        
        DataObjectDef record = new DataObjectDef();
        record.m_baseName = recordForTable.m_baseName;
        record.m_class = com.quanotro.mrm.repository.beans.schema.MrmTable.class;
        record.m_props = props;
        // Stored under this exact key string, while m_baseName still holds Table's base name.
        g_objectsByName.put("StagingTale", record);
    }
    
    /**
     * Registered as "DependentObject", with Table's class and five Table descriptors added through
     * addProperty, which rejects a missing name.
     */
    private static void addCustomPropertiesForDependentObject()
    {
        DataObjectDef recordForTable = getObjectDefinition("Table");
        
        DataObjectDef record = new DataObjectDef();
        
        record.m_baseName = "DependentObject";
        record.m_class = recordForTable.m_class; 

        record.addProperty(findPropertyDescriptor("Table", "tableName"));
        record.addProperty(findPropertyDescriptor("Table", "displayName"));
        record.addProperty(findPropertyDescriptor("Table", "description"));
        record.addProperty(findPropertyDescriptor("Table", "dataSpaceName"));
        record.addProperty(findPropertyDescriptor("Table", "indexSpaceName"));
        
        g_objectsByName.put(record.m_baseName, record);     
    }    
    
    /**
     * Registered as "Package". It shares Table's class, and its five Table descriptors include the
     * two package properties that BaseObject removes.
     */
    private static void addCustomPropertiesForPackage()
    {
        DataObjectDef tableDef = getObjectDefinition("Table");
        
        DataObjectDef packageDef = new DataObjectDef();
        
        packageDef.m_baseName = "Package";
        packageDef.m_class = tableDef.m_class; 

        packageDef.addProperty(findPropertyDescriptor("Table", "tableName"));
        packageDef.addProperty(findPropertyDescriptor("Table", "displayName"));
        packageDef.addProperty(findPropertyDescriptor("Table", "description"));
        packageDef.addProperty(findPropertyDescriptor("Table", "packageQueryRowId"));
        packageDef.addProperty(findPropertyDescriptor("Table", "putEnabledIndicator"));

        g_objectsByName.put(packageDef.m_baseName, packageDef);
    }

    private static Document parseXml(InputStream stream) 
        throws SAXException, IOException, ParserConfigurationException
    {
        // Uses default factory settings, which under the standard JAXP defaults means no namespace
        // awareness and no validation.
        DocumentBuilderFactory fac = DocumentBuilderFactory.newInstance();        
        return fac.newDocumentBuilder().parse(new InputSource(stream));
    }   
    
    /**
     * Returns null for an unknown key. Many custom steps dereference the result at once, so the
     * keys they name must already be registered.
     */
    static DataObjectDef getObjectDefinition(String objtype)
    {
        return (DataObjectDef)g_objectsByName.get(objtype);
    }

    /**
     * Returns the registry's own array rather than a copy, so a caller that writes into it changes
     * the definition for everyone.
     */
    public static MrmPropertyDescriptor[] getPropertieDescriptors(String objtype)
    {
        DataObjectDef record = getObjectDefinition(objtype);
        if (record != null)
            return record.m_props;
        return null;
    }

    /**
     * Returns the first descriptor whose name matches exactly, with case counting. It returns null
     * when the type is unknown or no descriptor has that name.
     */
    public static MrmPropertyDescriptor findPropertyDescriptor(String objtype, String propertyName)
    {
        MrmPropertyDescriptor[] props = getPropertieDescriptors(objtype);
        if (props == null)
            return null;
        for (int i = 0; i < props.length; ++i)
        {
            if (props[i].getName().equals(propertyName))
                return props[i];
        }
        return null;
    }

    /**
     * Produces one Property per descriptor, in descriptor order, with each value read through the
     * descriptor's get using the repository.
     */
    public static Property[] getProperties(String objtype, Object obj, MrmRepository repos)
    {
        ArrayList list = new ArrayList();
        MrmPropertyDescriptor[] properties = getPropertieDescriptors(objtype);
        for (int i = 0; i < properties.length; ++i)
        {
            MrmPropertyDescriptor prop = properties[i];
            Object val = prop.get(obj, repos);
            Property pv = new Property();
            list.add(pv);
            pv.setName(prop.getName());
            pv.setValue(val);
        }
        return toArray(list);
    }

    /**
     * Returns null both when no descriptor has the name and when the descriptor's value is itself
     * null.
     */
    public static Object getProperty(String objtype, Object obj, MrmRepository repos, String name)
    {       
        MrmPropertyDescriptor[] properties = getPropertieDescriptors(objtype);
        for (int i = 0; i < properties.length; ++i)
        {
            MrmPropertyDescriptor prop = properties[i];
            if (prop.getName().equals(name))
                return prop.get(obj, repos);
        }
        return null; 
    }

    /**
     * Returns the class createObject would instantiate for the type, or null for an unknown type.
     */
    static Class getDataObjectClass(String objectType)
    {
        DataObjectDef record = getObjectDefinition(objectType);
        if (record != null)
            return record.m_class;
        return null;
    }

    /**
     * Passes ignoreMutableFlag false, so a descriptor marked immutable is rejected with
     * PropertyNotMutable.
     */
    public static void setProperty(String objtype, Object obj, Property prop, MrmRepository repos) throws MrmIntrospectionException
    {
        setProperty(objtype, obj, prop, repos, false);
    }

    /**
     * Checks run in a fixed order. An unknown name raises PropertyNotFound, then an immutable
     * descriptor raises PropertyNotMutable unless ignored, and only then is the value written. An
     * IllegalArgumentException from set is logged and rethrown as IllegalPropertyValue carrying
     * the name, value and message; other exceptions pass through unchanged.
     */
    public static void setProperty(String objtype, Object obj, Property prop, MrmRepository repos, boolean ignoreMutableFlag) throws MrmIntrospectionException
    {
        MrmPropertyDescriptor objprop = findPropertyDescriptor(objtype, prop.getName());
        if (objprop == null)
        {
            PropertyNotFound x = new PropertyNotFound(objtype, prop.getName());
            throw x;
        }
        if (!ignoreMutableFlag && !objprop.isMutable())
        {
            PropertyNotMutable x = new PropertyNotMutable(objtype, prop.getName());
            throw x;
        }
        try
        {
            objprop.set(obj, prop.getValue(), repos);
        }
        catch (IllegalArgumentException x)
        {
            g_logger.error("", x);
            IllegalPropertyValue newx = new IllegalPropertyValue(prop.getName(), prop.getValue(), x.toString());
            throw newx;
        }
    }

    /**
     * Sets in array order and stops at the first failure. Properties set before it remain set on
     * obj.
     */
    public static void setProperties(String objtype, Object obj, Property[] props, MrmRepository repos) throws MrmIntrospectionException
    {
        for (int i = 0; i < props.length; ++i)
        {
            Property prop = props[i];
            setProperty(objtype, obj, prop, repos);
        }
    }

    /**
     * Same as the other overload, but forwards ignoreMutableFlag so that immutable properties can
     * be written as well.
     */
    public static void setProperties(String objtype, Object obj, Property[] props, MrmRepository repos, boolean ignoreMutableFlag) throws MrmIntrospectionException
    {
        for (int i = 0; i < props.length; ++i)
        {
            Property prop = props[i];
            setProperty(objtype, obj, prop, repos, ignoreMutableFlag);
        }
    }

    static Property[] toArray(List list)
    {
        Property[] props = new Property[list.size()];
        list.toArray(props);
        return props;
    }

    /**
     * For example, "Table" becomes
     * "com.torsanor.cmx.server.datalayer.access.ReposTableDataAccessObject".
     */
    static String getDataObjectClassName(String baseName)
    {
        String clsname = "com.torsanor.cmx.server.datalayer.access.Repos" + baseName + "DataAccessObject";
        return clsname;
    } 

    /**
     * Returns the value of the first Property with an exactly matching name, or null when none
     * matches.
     */
    public static Object getPropertyValue(Property[] props, String name)
    {
        for (int i = 0; i < props.length; ++i)
        {
            Property ii = props[i];
            if (ii.getName().equals(name))
                return ii.getValue();
        }
        return null;
    }

    /**
     * Converts the map to a Property array and delegates, so the map's entries go through the same
     * defaulting and setting steps.
     */
    public static Object createObject(String type, Map<String, Object> props, MrmRepository repos) 
        throws MrmIntrospectionException
    {
        return createObject(type, PropertyUtil.toArray(props), repos);
    }

    /**
     * Returns null for an unknown type, or when instantiation fails, which is logged. Otherwise it
     * resets DataObject instances to their initial values, merges in defaults and writes every
     * property with ignoreMutableFlag true. That way properties closed to later edits can still be
     * given at creation. A failing property throws, and the half-built object is discarded.
     */
    public static Object createObject(String objectType, Property[] props, MrmRepository repos)
        throws MrmIntrospectionException
    {
        DataObjectDef record = getObjectDefinition(objectType);
        if (record == null)
            return null;

        Object dataObject = null;
        try
        {
            // newInstance needs an accessible no-argument constructor, so each registered class
            // must provide one.
            dataObject = record.m_class.newInstance();
        }
        catch (Exception x)
        {
            g_logger.error(x);
            return null;
        }

        if (dataObject instanceof DataObject)
            ((DataObject)dataObject).setToInitialValues();

        // set default values not given in props
        props = PropertyUtil.setDefault(objectType, props);

        // setDefault's result is the array actually applied. When it is null, the object is
        // returned with only its initial values.
        if (props != null)
        {
            for (int i = 0; i < props.length; ++i)
            {
                Property prop = props[i];
                setProperty(objectType, dataObject, prop, repos, true);
            }
        }
        return dataObject;
    }

    /**
     * Returns the map's live values view rather than a snapshot, so it reflects a later call to
     * init.
     */
    public static Collection getObjectTypes()
    {
        return g_objectsByName.values();
    }    
}
