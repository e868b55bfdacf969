/*
 * Builds Castor XML mappings by reflection and uses them to turn repository change lists into XML
 * and back. A static initializer registers the change and helper bean classes in g_changeClasses
 * and then calls init, which builds one shared mapping root, g_newChangeRoot. Every marshal and
 * unmarshal call loads that root, so registration has to finish before any conversion. Loading
 * parses the XML into a DOM, rewrites older versions in the DOM, unmarshals it, and then upgrades
 * version "2" lists at the object level. A change list can also be replayed against an empty
 * repository in simulation mode to rebuild a repository.
 */
package com.quanotro.mrm.repository.util;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessObject;
import com.torsanor.cmx.server.datalayer.access.DataAccessObjectDirectorAdapter;
import com.torsanor.cmx.server.datalayer.access.ReposCleanseCaseValueDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposCleanseListItemDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposJobGroupItemDataAccessObject;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.util.AppProperties;
import com.torsanor.util.XmlUtil;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.cleanse.beans.Function;
import com.quanotro.mrm.cleanse.beans.FunctionParameter;
import com.quanotro.mrm.cleanse.beans.graph.Condition;
import com.quanotro.mrm.cleanse.beans.graph.DataGraph;
import com.quanotro.mrm.cleanse.beans.graph.GraphComponent;
import com.quanotro.mrm.cleanse.beans.graph.GraphLink;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.changes.ChangeError;
import com.quanotro.mrm.repository.beans.changes.ChangeList;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.BasicChange;
import com.quanotro.mrm.repository.change.ChangeListGenerator;
import com.quanotro.mrm.repository.change.ChangeListRunner;
import com.quanotro.mrm.repository.change.ChangeWithProperties;
import com.quanotro.mrm.repository.change.ExecutionResult;
import com.quanotro.mrm.repository.change.ReposSystemComparator;
import com.quanotro.mrm.repository.change.bo.AddBaseObject;
import com.quanotro.mrm.repository.change.bo.AddBaseObjectColumn;
import com.quanotro.mrm.repository.change.bo.DeleteBaseObject;
import com.quanotro.mrm.repository.change.bo.DeleteBaseObjectColumn;
import com.quanotro.mrm.repository.change.bo.ModifyBaseObject;
import com.quanotro.mrm.repository.change.bo.ModifyBaseObjectColumn;
import com.quanotro.mrm.repository.change.bo.fk.AddForeignKey;
import com.quanotro.mrm.repository.change.bo.fk.DeleteForeignKey;
import com.quanotro.mrm.repository.change.bo.fk.ModifyCascadeUnmerge;
import com.quanotro.mrm.repository.change.bo.fk.ModifyForeignKey;
import com.quanotro.mrm.repository.change.bo.index.AddIndex;
import com.quanotro.mrm.repository.change.bo.index.DeleteIndex;
import com.quanotro.mrm.repository.change.bo.index.ModifyIndex;
import com.quanotro.mrm.repository.change.bo.match.AddDistinctSystem;
import com.quanotro.mrm.repository.change.bo.match.AddMatchColumn;
import com.quanotro.mrm.repository.change.bo.match.AddMatchPathComponent;
import com.quanotro.mrm.repository.change.bo.match.AddMatchPathComponentFilter;
import com.quanotro.mrm.repository.change.bo.match.AddMatchRuleSet;
import com.quanotro.mrm.repository.change.bo.match.AddPrimaryKeyMatchRule;
import com.quanotro.mrm.repository.change.bo.match.DeleteDistinctSystem;
import com.quanotro.mrm.repository.change.bo.match.DeleteMatchColumn;
import com.quanotro.mrm.repository.change.bo.match.DeleteMatchPathComponent;
import com.quanotro.mrm.repository.change.bo.match.DeleteMatchPathComponentFilter;
import com.quanotro.mrm.repository.change.bo.match.DeleteMatchRuleSet;
import com.quanotro.mrm.repository.change.bo.match.DeletePrimaryKeyMatchRule;
import com.quanotro.mrm.repository.change.bo.match.MatchRule;
import com.quanotro.mrm.repository.change.bo.match.MatchRuleComponent;
import com.quanotro.mrm.repository.change.bo.match.ModifyDistinctSystem;
import com.quanotro.mrm.repository.change.bo.match.ModifyImmutableSystem;
import com.quanotro.mrm.repository.change.bo.match.ModifyMatchColumn;
import com.quanotro.mrm.repository.change.bo.match.ModifyMatchPathComponent;
import com.quanotro.mrm.repository.change.bo.match.ModifyMatchPathComponentFilter;
import com.quanotro.mrm.repository.change.bo.match.ModifyMatchRuleSet;
import com.quanotro.mrm.repository.change.bo.match.ModifyPrimaryKeyMatchRule;
import com.quanotro.mrm.repository.change.bo.match.OrderMatchColumn;
import com.quanotro.mrm.repository.change.bo.mt.AddMessageTrigger;
import com.quanotro.mrm.repository.change.bo.mt.DeleteMessageTrigger;
import com.quanotro.mrm.repository.change.bo.mt.MessageTriggerColumn;
import com.quanotro.mrm.repository.change.bo.mt.MessageTriggerSystem;
import com.quanotro.mrm.repository.change.bo.mt.ModifyMessageTrigger;
import com.quanotro.mrm.repository.change.bo.valid.AddValidationRule;
import com.quanotro.mrm.repository.change.bo.valid.DeleteValidationRule;
import com.quanotro.mrm.repository.change.bo.valid.ModifyValidationRule;
import com.quanotro.mrm.repository.change.bo.valid.OrderValidationRule;
import com.quanotro.mrm.repository.change.bo.valid.ValidationRuleColumn;
import com.quanotro.mrm.repository.change.cleanse.AddCleanseFunction;
import com.quanotro.mrm.repository.change.cleanse.AddCleanseLibrary;
import com.quanotro.mrm.repository.change.cleanse.DeleteCleanseFunction;
import com.quanotro.mrm.repository.change.cleanse.DeleteCleanseLibrary;
import com.quanotro.mrm.repository.change.cleanse.ModifyCleanseFunction;
import com.quanotro.mrm.repository.change.cleanse.ModifyCleanseLibrary;
import com.quanotro.mrm.repository.change.column.OrderColumn;
import com.quanotro.mrm.repository.change.dependentobject.AddDependentObject;
import com.quanotro.mrm.repository.change.dependentobject.AddDependentObjectColumn;
import com.quanotro.mrm.repository.change.dependentobject.DeleteDependentObject;
import com.quanotro.mrm.repository.change.dependentobject.DeleteDependentObjectColumn;
import com.quanotro.mrm.repository.change.dependentobject.ModifyDependentObject;
import com.quanotro.mrm.repository.change.dependentobject.ModifyDependentObjectColumn;
import com.quanotro.mrm.repository.change.ds.AddSubjectArea;
import com.quanotro.mrm.repository.change.ds.AddTaskAssignmentConf;
import com.quanotro.mrm.repository.change.ds.DeleteSubjectArea;
import com.quanotro.mrm.repository.change.ds.DeleteTaskAssignmentConf;
import com.quanotro.mrm.repository.change.ds.ModifySubjectArea;
import com.quanotro.mrm.repository.change.ds.ModifyTaskAssignmentConf;
import com.quanotro.mrm.repository.change.global.ModifyMatchPopulation;
import com.quanotro.mrm.repository.change.hm.AddHmBlob;
import com.quanotro.mrm.repository.change.hm.AddHmColumnPackage;
import com.quanotro.mrm.repository.change.hm.AddHmEntityObject;
import com.quanotro.mrm.repository.change.hm.AddHmEntityType;
import com.quanotro.mrm.repository.change.hm.AddHmHierarchy;
import com.quanotro.mrm.repository.change.hm.AddHmPackage;
import com.quanotro.mrm.repository.change.hm.AddHmProfile;
import com.quanotro.mrm.repository.change.hm.AddHmRelationshipObject;
import com.quanotro.mrm.repository.change.hm.AddHmRelationshipType;
import com.quanotro.mrm.repository.change.hm.AddHmSandbox;
import com.quanotro.mrm.repository.change.hm.DeleteHmBlob;
import com.quanotro.mrm.repository.change.hm.DeleteHmColumnPackage;
import com.quanotro.mrm.repository.change.hm.DeleteHmEntityType;
import com.quanotro.mrm.repository.change.hm.DeleteHmHierarchy;
import com.quanotro.mrm.repository.change.hm.DeleteHmPackage;
import com.quanotro.mrm.repository.change.hm.DeleteHmProfile;
import com.quanotro.mrm.repository.change.hm.DeleteHmRelationshipType;
import com.quanotro.mrm.repository.change.hm.DeleteHmSandbox;
import com.quanotro.mrm.repository.change.hm.ModifyHmBlob;
import com.quanotro.mrm.repository.change.hm.ModifyHmColumnPackage;
import com.quanotro.mrm.repository.change.hm.ModifyHmEntityObject;
import com.quanotro.mrm.repository.change.hm.ModifyHmEntityType;
import com.quanotro.mrm.repository.change.hm.ModifyHmHierarchy;
import com.quanotro.mrm.repository.change.hm.ModifyHmProfile;
import com.quanotro.mrm.repository.change.hm.ModifyHmRelationshipType;
import com.quanotro.mrm.repository.change.hm.ModifyHmSandbox;
import com.quanotro.mrm.repository.change.hm.RevertHmEntityObject;
import com.quanotro.mrm.repository.change.hm.RevertHmRelationshipObject;
import com.quanotro.mrm.repository.change.jobgroup.AddBatchGroup;
import com.quanotro.mrm.repository.change.jobgroup.DeleteBatchGroup;
import com.quanotro.mrm.repository.change.jobgroup.ModifyBatchGroup;
import com.quanotro.mrm.repository.change.landing.AddLandingTable;
import com.quanotro.mrm.repository.change.landing.AddLandingTableColumn;
import com.quanotro.mrm.repository.change.landing.DeleteLandingTable;
import com.quanotro.mrm.repository.change.landing.DeleteLandingTableColumn;
import com.quanotro.mrm.repository.change.landing.ModifyLandingTable;
import com.quanotro.mrm.repository.change.landing.ModifyLandingTableColumn;
import com.quanotro.mrm.repository.change.mapping.AddMapping;
import com.quanotro.mrm.repository.change.mapping.DeleteMapping;
import com.quanotro.mrm.repository.change.mapping.ModifyMapping;
import com.quanotro.mrm.repository.change.mrmpackage.AddPackage;
import com.quanotro.mrm.repository.change.mrmpackage.DeletePackage;
import com.quanotro.mrm.repository.change.mrmpackage.ModifyPackage;
import com.quanotro.mrm.repository.change.mrmpackage.ModifyPackageColumn;
import com.quanotro.mrm.repository.change.query.AddQuery;
import com.quanotro.mrm.repository.change.query.DeleteQuery;
import com.quanotro.mrm.repository.change.query.ModifyQuery;
import com.quanotro.mrm.repository.change.queryGroup.AddQueryGroup;
import com.quanotro.mrm.repository.change.queryGroup.DeleteQueryGroup;
import com.quanotro.mrm.repository.change.queryGroup.ModifyQueryGroup;
import com.quanotro.mrm.repository.change.sam.AddResourceGroup;
import com.quanotro.mrm.repository.change.sam.AddRole;
import com.quanotro.mrm.repository.change.sam.AddSecureResource;
import com.quanotro.mrm.repository.change.sam.DeleteResourceGroup;
import com.quanotro.mrm.repository.change.sam.DeleteRole;
import com.quanotro.mrm.repository.change.sam.DeleteSecureResource;
import com.quanotro.mrm.repository.change.sam.ModifyResourceGroup;
import com.quanotro.mrm.repository.change.sam.ModifyRole;
import com.quanotro.mrm.repository.change.sam.ResourcePrivileges;
import com.quanotro.mrm.repository.change.staging.AddStagingTable;
import com.quanotro.mrm.repository.change.staging.AddStagingTableColumn;
import com.quanotro.mrm.repository.change.staging.DeleteStagingTable;
import com.quanotro.mrm.repository.change.staging.DeleteStagingTableColumn;
import com.quanotro.mrm.repository.change.staging.ModifyStagingTable;
import com.quanotro.mrm.repository.change.staging.ModifyStagingTableColumn;
import com.quanotro.mrm.repository.change.systemTable.AddSystemTable;
import com.quanotro.mrm.repository.change.systemTable.SystemTableColumn;
import com.quanotro.mrm.repository.change.trust.AddSystem;
import com.quanotro.mrm.repository.change.trust.DeleteSystem;
import com.quanotro.mrm.repository.change.trust.ModifySystem;
import com.quanotro.mrm.repository.change.trust.ModifySystemColumnTrust;
import com.quanotro.mrm.repository.introspection.CleanseFunctionBody;
import com.quanotro.mrm.repository.introspection.ColumnDataType;
import com.quanotro.mrm.repository.introspection.JobGroupBody;
import com.quanotro.mrm.repository.introspection.MappingProxy;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.introspection.MrmPropertyDescriptor;
import com.quanotro.mrm.repository.introspection.XmlPropertySupport;
import com.quanotro.sif.message.QuanotroObjectType;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.CharArrayWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Serializable;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathFactory;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.castor.mapping.BindingType;
import org.exolab.castor.mapping.xml.BindXml;
import org.exolab.castor.mapping.xml.ClassChoice;
import org.exolab.castor.mapping.xml.ClassMapping;
import org.exolab.castor.mapping.xml.FieldMapping;
import org.exolab.castor.mapping.xml.MapTo;
import org.exolab.castor.mapping.xml.MappingRoot;
import org.exolab.castor.mapping.xml.types.BindXmlAutoNamingType;
import org.exolab.castor.mapping.xml.types.BindXmlNodeType;
import org.exolab.castor.mapping.xml.types.FieldMappingCollectionType;
import org.exolab.castor.xml.ClassDescriptorResolverFactory;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.XMLClassDescriptorResolver;
import org.exolab.castor.xml.XMLMappingLoader;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * supports save and load the met repository from/to xml file
 */
public class MetManagerXmlUtil implements Serializable {

    /**
     * Shared logger for mapping generation, upgrade progress and validation errors. Several paths
     * log and carry on instead of throwing.
     */
    private static final Logger g_log = Logger.getLogger(MetManagerXmlUtil.class);

    /**
     * Classes that get a Castor class mapping, kept in registration order. Only
     * registerChangeClass adds to it, and init reads it.
     */
    static List/*<Class>*/ g_changeClasses = new ArrayList();
    /**
     * Mapping root built by init from g_changeClasses. It stays null if init fails, and every
     * toXml and change list load passes it to the mapping loader.
     */
    static MappingRoot g_newChangeRoot;

    static {
        // Each class listed here gets its own mapping, including helper beans that changes contain
        // (match rules, function parameters, graph parts, data access objects used as list items).
        // A nested type that is left out gets no mapping entry of its own.
        try {
            // ColumnDataType is a column type value rather than a change, but it still needs a
            // mapping because change beans hold it as a property.
            registerChangeClass(ColumnDataType.class);
            // ChangeList is the document root, so its mapping is what binds the top element and
            // its changes and messages collections.
            registerChangeClass(ChangeList.class);
            registerChangeClass(AddSystem.class);
            registerChangeClass(ModifySystem.class);
            registerChangeClass(DeleteSystem.class);
            registerChangeClass(AddBaseObject.class);
            registerChangeClass(ModifyBaseObject.class);
            registerChangeClass(DeleteBaseObject.class);
            registerChangeClass(AddBaseObjectColumn.class);
            registerChangeClass(ModifyBaseObjectColumn.class);
            registerChangeClass(DeleteBaseObjectColumn.class);
            registerChangeClass(AddForeignKey.class);
            registerChangeClass(DeleteForeignKey.class);
            registerChangeClass(ModifyForeignKey.class);
            registerChangeClass(ModifyCascadeUnmerge.class);
            registerChangeClass(AddMatchPathComponent.class);
            registerChangeClass(ModifyMatchPathComponent.class);
            registerChangeClass(DeleteMatchPathComponent.class);
            registerChangeClass(AddMatchPathComponentFilter.class);
            registerChangeClass(ModifyMatchPathComponentFilter.class);
            registerChangeClass(DeleteMatchPathComponentFilter.class);
            registerChangeClass(AddMatchColumn.class);
            registerChangeClass(ModifyMatchColumn.class);
            registerChangeClass(DeleteMatchColumn.class);
            registerChangeClass(AddMatchRuleSet.class);
            registerChangeClass(ModifyMatchRuleSet.class);
            registerChangeClass(DeleteMatchRuleSet.class);
            registerChangeClass(MatchRule.class);
            registerChangeClass(MatchRuleComponent.class);
            registerChangeClass(AddPrimaryKeyMatchRule.class);
            registerChangeClass(ModifyPrimaryKeyMatchRule.class);
            registerChangeClass(DeletePrimaryKeyMatchRule.class);
            registerChangeClass(ModifyImmutableSystem.class);
            registerChangeClass(AddValidationRule.class);
            registerChangeClass(ModifyValidationRule.class);
            registerChangeClass(DeleteValidationRule.class);
            registerChangeClass(ValidationRuleColumn.class);
            registerChangeClass(AddQueryGroup.class);
            registerChangeClass(ModifyQueryGroup.class);
            registerChangeClass(DeleteQueryGroup.class);
            registerChangeClass(AddQuery.class);
            registerChangeClass(DeleteQuery.class);
            registerChangeClass(ModifyQuery.class);
            registerChangeClass(AddCleanseLibrary.class);
            registerChangeClass(ModifyCleanseLibrary.class);
            registerChangeClass(DeleteCleanseLibrary.class);
            registerChangeClass(AddCleanseFunction.class);
            registerChangeClass(DeleteCleanseFunction.class);
            registerChangeClass(ModifyCleanseFunction.class);
            registerChangeClass(FunctionParameter.class);
            registerChangeClass(DataGraph.class);
            registerChangeClass(CleanseFunctionBody.class);
            registerChangeClass(Function.class);
            // Data access objects are registered here because Function and JobGroupBody list
            // properties are typed to them in genFieldMapping.
            registerChangeClass(ReposCleanseListItemDataAccessObject.class);
            registerChangeClass(GraphComponent.class);
            registerChangeClass(GraphLink.class);
            registerChangeClass(Condition.class);
            registerChangeClass(ReposCleanseCaseValueDataAccessObject.class);
            registerChangeClass(AddStagingTable.class);
            registerChangeClass(DeleteStagingTable.class);
            registerChangeClass(ModifyStagingTable.class);
            registerChangeClass(AddStagingTableColumn.class);
            registerChangeClass(ModifyStagingTableColumn.class);
            registerChangeClass(DeleteStagingTableColumn.class);
            registerChangeClass(AddLandingTable.class);
            registerChangeClass(ModifyLandingTable.class);
            registerChangeClass(DeleteLandingTable.class);
            registerChangeClass(AddLandingTableColumn.class);
            registerChangeClass(ModifyLandingTableColumn.class);
            registerChangeClass(DeleteLandingTableColumn.class);
            registerChangeClass(ModifySystemColumnTrust.class);
            registerChangeClass(AddDistinctSystem.class);
            registerChangeClass(ModifyDistinctSystem.class);
            registerChangeClass(DeleteDistinctSystem.class);
            registerChangeClass(AddPackage.class);
            registerChangeClass(ModifyPackage.class);
            registerChangeClass(DeletePackage.class);
            registerChangeClass(ModifyPackageColumn.class);
            registerChangeClass(AddMapping.class);
            registerChangeClass(ModifyMapping.class);
            registerChangeClass(DeleteMapping.class);
            registerChangeClass(MappingProxy.class);
            registerChangeClass(AddDependentObject.class);
            registerChangeClass(ModifyDependentObject.class);
            registerChangeClass(DeleteDependentObject.class);
            registerChangeClass(AddDependentObjectColumn.class);
            registerChangeClass(ModifyDependentObjectColumn.class);
            registerChangeClass(DeleteDependentObjectColumn.class);
            registerChangeClass(AddRole.class);
            registerChangeClass(DeleteRole.class);
            registerChangeClass(ModifyRole.class);
            registerChangeClass(ResourcePrivileges.class);
            registerChangeClass(AddResourceGroup.class);
            registerChangeClass(ModifyResourceGroup.class);
            registerChangeClass(DeleteResourceGroup.class);
            registerChangeClass(AddSecureResource.class);
            registerChangeClass(DeleteSecureResource.class);
            registerChangeClass(AddBatchGroup.class);
            registerChangeClass(ModifyBatchGroup.class);
            registerChangeClass(DeleteBatchGroup.class);
            registerChangeClass(JobGroupBody.class);
            registerChangeClass(ReposJobGroupItemDataAccessObject.class);
            registerChangeClass(AddIndex.class);
            registerChangeClass(ModifyIndex.class);
            registerChangeClass(DeleteIndex.class);
            registerChangeClass(AddHmProfile.class);
            registerChangeClass(ModifyHmProfile.class);
            registerChangeClass(DeleteHmProfile.class);
            registerChangeClass(AddHmSandbox.class);
            registerChangeClass(ModifyHmSandbox.class);
            registerChangeClass(DeleteHmSandbox.class);
            registerChangeClass(AddHmBlob.class);
            registerChangeClass(ModifyHmBlob.class);
            registerChangeClass(DeleteHmBlob.class);
            registerChangeClass(AddHmHierarchy.class);
            registerChangeClass(ModifyHmHierarchy.class);
            registerChangeClass(DeleteHmHierarchy.class);
            registerChangeClass(AddHmEntityType.class);
            registerChangeClass(ModifyHmEntityType.class);
            registerChangeClass(DeleteHmEntityType.class);
            registerChangeClass(AddHmEntityObject.class);
            registerChangeClass(ModifyHmEntityObject.class);
            registerChangeClass(RevertHmEntityObject.class);
            registerChangeClass(AddHmRelationshipObject.class);
            registerChangeClass(RevertHmRelationshipObject.class);
            registerChangeClass(AddHmRelationshipType.class);
            registerChangeClass(ModifyHmRelationshipType.class);
            registerChangeClass(DeleteHmRelationshipType.class);
            registerChangeClass(AddHmPackage.class);
            registerChangeClass(DeleteHmPackage.class);
            registerChangeClass(AddHmColumnPackage.class);
            registerChangeClass(ModifyHmColumnPackage.class);
            registerChangeClass(DeleteHmColumnPackage.class);
            registerChangeClass(ModifyMatchPopulation.class);
            registerChangeClass(AddSystemTable.class);
            registerChangeClass(SystemTableColumn.class);
            registerChangeClass(OrderColumn.class);
            registerChangeClass(OrderMatchColumn.class);
            registerChangeClass(OrderValidationRule.class);
            registerChangeClass(AddMessageTrigger.class);
            registerChangeClass(ModifyMessageTrigger.class);
            registerChangeClass(DeleteMessageTrigger.class);
            registerChangeClass(MessageTriggerColumn.class);
            registerChangeClass(MessageTriggerSystem.class);
            registerChangeClass(AddSubjectArea.class);
            registerChangeClass(ModifySubjectArea.class);
            registerChangeClass(DeleteSubjectArea.class);
            registerChangeClass(AddTaskAssignmentConf.class);
            registerChangeClass(ModifyTaskAssignmentConf.class);
            registerChangeClass(DeleteTaskAssignmentConf.class);
        } catch( Exception x ) {
            // Mapping generation is not stopped by this failure; init below still runs over
            // whatever classes were added before the exception.
            g_log.error("Unable to generate mappings for repository and change list", x);
        }

        // init has to run after all registrations, because it walks g_changeClasses once and
        // stores the result; classes added later would not be mapped.
        try {
            init();
        } catch( Exception x ) {
            // If init fails, g_newChangeRoot stays null and later conversions hand that null to
            // the mapping loader.
            g_log.error("Unable to initialize met XML", x);
        }
    }

    /**
     * Writes a MappingRoot as a Castor mapping file encoded in UTF-8, using a default Marshaller
     * with no mapping of its own. The writer is closed in finally even if marshalling throws.
     */
    static void saveMapping( MappingRoot mr, File file ) throws Exception {
        Writer out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");

        try {
            Marshaller m = new Marshaller(out);

            m.marshal(mr);
        } finally {
            out.close();
        }
    }

    /**
     * Given a package name it returns the names of all classes in that
     * package, found either in exploded directories or in jar/zip archives.
     */
    private static synchronized List getAllClassLocations(String pkgName) 
        throws ClassNotFoundException, IOException 
    {
        // Collects fully qualified class names found under the package, from every class path root
        // the class loader reports for the package path.
        ArrayList list = new ArrayList();

        // The package name becomes a resource path, for example "com.quanotro.mrm" becomes
        // "com/quanotro/mrm", which is what getResources expects.
        String path = pkgName.replace('.','/');
        Enumeration resources = 
            MetManagerXmlUtil.class.getClassLoader().getResources(path);
        // An empty enumeration, or a null one, ends in ClassNotFoundException instead of an empty
        // list.
        if(!(resources == null || !resources.hasMoreElements())) 
        {
            while(resources.hasMoreElements())
            {
                URL resource = (URL)resources.nextElement();          

                // Each resource is handled by URL protocol, compared without regard to case:
                // directories are walked, jars are scanned, and zip URLs are rewritten as jar URLs
                // first.
                if( resource.getProtocol().equalsIgnoreCase("FILE") )
                {
                    // exploded classes directory
                    loadDirectory(list, pkgName, resource);
                } else if( resource.getProtocol().equalsIgnoreCase("JAR") ) 
                {
                    // packaged in a jar
                    loadJar(list, pkgName, resource);
                } else if( resource.getProtocol().equalsIgnoreCase("ZIP") )                    
                {                        
                    // A zip resource is turned into a jar URL so that loadJar can open it through
                    // JarURLConnection, which the cast in loadJar requires.
                    URL newURL = new URL("jar:file:/" + resource.getFile());
                    loadJar( list, pkgName, newURL );
                } else 
                {
                    // Any other protocol aborts the whole scan, so names already collected from
                    // earlier resources are discarded.
                    throw new ClassNotFoundException(
                        "Unknown protocol on class resource: " + 
                        resource.toExternalForm() );
                } 
            }   

            return list;
        } else 
            throw new ClassNotFoundException("No resource for "+ path);
    }
    
    /**
     * Scans every entry of the jar behind the URL and adds dotted class names for entries under
     * the package path, either at the jar root or under WEB-INF/classes.
     */
    private static void loadJar(List list, String packageName, URL resource) 
        throws IOException 
    {
        // The cast means the URL has to use the jar protocol; getAllClassLocations rewrites zip
        // URLs to meet this.
        JarURLConnection conn = (JarURLConnection)resource.openConnection();
        JarFile jarFile = conn.getJarFile();
        Enumeration entries = jarFile.entries();
        String packagePath = packageName.replace('.','/');
        
        while (entries.hasMoreElements()) { 
            JarEntry entry = (JarEntry) entries.nextElement(); 
            boolean isClass = entry.getName().endsWith(".class");
            // This is a plain prefix test on the entry path, so entries in any package whose path
            // starts with the same text also match, as do nested subpackages.
            boolean belong2Package = entry.getName().startsWith(packagePath);
            // for embeded war apps
            boolean belong2WarPackage = 
                entry.getName().startsWith("WEB-INF/classes/" + packagePath);
            if( (belong2Package || belong2WarPackage)  && isClass ){ 
                URL url = new URL("file", null, slashify(jarFile.getName(),false));
                url = new URL("jar:" + url.toExternalForm() + "!/" + entry.getName());
                // Entry names use '/' separators. For example "com/quanotro/mrm/X.class" becomes
                // "com.quanotro.mrm.X" once any leading slash is dropped, slashes become dots and
                // ".class" is cut off.
                String className = entry.getName();
                if(className.startsWith("/")) {
                    className = className.substring(1);
                }
                className = className.replace('/','.');                
                className = className.substring(0,className.length() - 
                                                ".class".length());
                list.add(className); 
            } 
        }
    }

     /**
      * Normalizes a file path to a URL-style path: separators become '/', a leading '/' is added,
      * and a trailing '/' is added only for directories. On Windows, "C:\lib\a.jar" becomes
      * "/C:/lib/a.jar".
      */
     private static String slashify(String path, boolean isDirectory) {
        String p = path;
        if(File.separatorChar != '/')
            p = p.replace(File.separatorChar, '/');
        if(!p.startsWith("/"))
            p = "/" + p;
        if(!p.endsWith("/") && isDirectory)
            p = p + "/";
        return p;
    }

    /**
     * Decodes the file URL path before walking the directory so that escapes such as "%20" become
     * real characters.
     */
    private static void loadDirectory(List list, String packageName, URL resource)
        throws IOException 
    {
         // Literal '+' is first escaped to "%2B" because URLDecoder would otherwise turn it into a
         // space. With this, "my+dir" stays "my+dir" while "my%20dir" becomes "my dir".
         loadDirectory(list, packageName, URLDecoder.decode(resource.getFile().replace("+", "%2B"), "UTF-8"));
    }

    /**
     * Walks a directory recursively and adds a class name for each .class file, building the
     * package name from the directory nesting.
     */
    private static void loadDirectory(List list, String packageName, String fullPath) 
        throws IOException 
    {
        File directory = new File(fullPath);
        // A path that is not a directory, such as a decoded path with characters the decoding got
        // wrong, fails with IOException instead of returning nothing.
        if(!directory.isDirectory()) {
            throw new IOException("Invalid directory " + 
                                  directory.getAbsolutePath());
        }
        File[] files = directory.listFiles();
        for(int i = 0; i< files.length; i++) {
            File file = files[i];
            if( file.isDirectory() ) {
                // Subdirectories extend the package name. Under package "com.x", the file
                // "a/b/C.class" is reached as package "com.x.a.b" and added as "com.x.a.b.C".
                loadDirectory(list,
                              packageName + '.' + file.getName(),
                              file.getAbsolutePath());
            } 
            else if ( file.getName().endsWith(".class") ) {
                String simpleName = file.getName();
                simpleName = simpleName.substring(
                                                  0,simpleName.length() - ".class".length());
                String className = packageName + "." + simpleName;
                list.add(className);
            }
        }
    }

    /**
     * Builds a mapping root for the repository data access classes found under the given package.
     * Only concrete classes with a public no-argument constructor, a bean display name starting
     * with "Repos", and no DataAccessObjectDirectorAdapter ancestry are mapped.
     */
    static MappingRoot generateReposMapping( String packages ) throws Exception {
        MappingRoot mr = new MappingRoot();
        List/*<Class>*/ list = findClasses(packages);
        Iterator i = list.iterator();

        while( i.hasNext() ) {
            String clsname = (String)i.next();
            // Class.forName loads and initializes each listed class, so a class that fails to load
            // aborts the whole mapping with an exception.
            Class cls = Class.forName(clsname);
            BeanInfo info = Introspector.getBeanInfo( cls);

            // Abstract classes and classes without a public no-argument constructor are skipped
            // because the unmarshaller has to instantiate mapped classes.
            if( Modifier.isAbstract(cls.getModifiers()) || !hasDefaultConstructor(cls) ) {
                continue;
            }

            if( !info.getBeanDescriptor().getDisplayName().startsWith("Repos") ) {
                continue;
            }

            if( DataAccessObjectDirectorAdapter.class.isAssignableFrom(cls) ) {
                continue;
            }

            ClassMapping cm = new ClassMapping();
            mr.addClassMapping(cm);
            cm.setName( cls.getName() );
            MapTo mt = new MapTo();
            // The element name comes from the bean name with the "DataAccessObject" suffix and
            // then the "Repos" prefix removed, before lower camel casing.
            // "ReposCleanseListItemDataAccessObject" reaches UberUtil.toLowerCamelCase as
            // "CleanseListItem".
            String tagName = info.getBeanDescriptor().getName();

            if( tagName.endsWith("DataAccessObject")) {
                tagName = tagName.substring(0, tagName.length() - "DataAccessObject".length() );
            }

            if( tagName.startsWith("Repos") ) {
                tagName = tagName.substring( "Repos".length() );
            }

            tagName = UberUtil.toLowerCamelCase(tagName);
            mt.setXml( tagName );
            cm.setMapTo(mt);
            cm.setClassChoice(new ClassChoice());

            for( int j = 0; j < info.getPropertyDescriptors().length; j++ ) {
                PropertyDescriptor pd = info.getPropertyDescriptors()[j];

                // List properties become collections bound to a singular element name. Any
                // trailing 's' is cut, so "items" binds to "item". No item type is set here.
                if(pd.getPropertyType() == List.class ) {
                    FieldMapping fm = new FieldMapping();
                    cm.getClassChoice().addFieldMapping(fm);
                    fm.setName(pd.getName());
                    fm.setCollection( FieldMappingCollectionType.COLLECTION );
                    BindXml bx = new BindXml();
                    fm.setBindXml(bx);
                    tagName = pd.getName();

                    if( tagName.endsWith("s")) {
                        tagName = tagName.substring( 0, tagName.length()-1 );
                    }

                    bx.setName(tagName);
                } else if( pd.getWriteMethod() != null && pd.getReadMethod() != null ) {
                    FieldMapping fm = new FieldMapping();
                    cm.getClassChoice().addFieldMapping(fm);
                    fm.setName( pd.getName() );

                    // Primitive int is given the Castor type name "integer". Every other type uses
                    // its Java class name as reported by getName.
                    if(pd.getPropertyType().getName().equals("int")) {
                        fm.setType( "integer");
                    } else {
                        fm.setType( pd.getPropertyType().getName() );
                    }

                    BindXml bx = new BindXml();
                    fm.setBindXml(bx);
                    bx.setName(pd.getName());
                }
            }
        }

        return mr;
    }

    /**
     * Despite the declared element type, the list holds class name strings, which is how
     * generateReposMapping reads it.
     */
    private static List/*<Class>*/ findClasses(String pkg) throws Exception
    {
        return getAllClassLocations(pkg);
    }

    /**
     * Builds a "creation" change list by diffing the given repository against an empty one from
     * EmptyRepositoryFactory. The result therefore holds every change needed to recreate the
     * repository from scratch.
     */
    public static ChangeList repositoryToChangeList( ConnectionData connd, MrmRepository repos, String title, String description )
        throws DataAccessException, AccessException, RemoteException
    {
        MrmRepository targetRepository = EmptyRepositoryFactory.createEmptyRepository(connd);
        // The empty target is given the source's database type, so both sides of the comparison
        // use the same database type.
        targetRepository.setDatabaseType(repos.getDatabaseType());

        ChangeListGenerator generator = new ChangeListGenerator();
        ChangeList list = generator.generateChangeList( repos, targetRepository );
        list.setListType( "creation" );
        list.setName(title);
        list.setDescription(description);
        String build = null;

        // The hub version is filled in only when a "build" property set exists and defines
        // buildNumber; otherwise it is left as the generator set it.
        if( AppProperties.getInstance("build") != null ) {
            build = AppProperties.getInstance("build").getProperty("buildNumber");
        }

        if( build != null ) {
            list.setHubVersion(build);
        }

        return list;
    }

    /**
     * Reports whether the class has a public no-argument constructor. getConstructor sees only
     * public constructors, and its NoSuchMethodException is turned into false.
     */
    static boolean hasDefaultConstructor( Class cls ) {
        try {
            Constructor c = cls.getConstructor((Class[])null);
            return c != null;
        } catch( Exception x ) {
            return false;
        }
    }

    /**
     * Rebuilds the shared change list mapping from the registered classes, in registration order.
     * The root is published only after all classes are mapped, so a failure partway leaves the
     * previous value in place.
     */
    public static void init() throws Exception {
        MappingRoot mr = new MappingRoot();
        Iterator i = g_changeClasses.iterator();

        while( i.hasNext() ) {
            Class ii = (Class)i.next();
            genClassMapping( mr, ii );
        }

        g_newChangeRoot = mr;
    }

    /**
     * Serializes the shared mapping root itself to XML through toXml, which loads that same
     * mapping into the marshaller.
     */
    public static String getChangeListMapping() throws Exception {
        String xml = toXml(g_newChangeRoot);
        return xml;
    }

    public static MappingRoot getChangeListMappingRoot() throws Exception {
        return g_newChangeRoot;
    }

    /**
     * Adds one class mapping whose element name is the lower camel cased bean name, then maps each
     * property through genFieldMapping.
     */
    static void genClassMapping( MappingRoot mr, Class cls ) throws IntrospectionException {
        BeanInfo info = Introspector.getBeanInfo(cls );
        ClassMapping cm = new ClassMapping();
        cm.setClassChoice(new ClassChoice());
        MapTo mt = new MapTo();
        mr.addClassMapping(cm);
        mt.setXml( UberUtil.toLowerCamelCase(info.getBeanDescriptor().getName()));
        cm.setName(cls.getName());
        cm.setMapTo(mt);
        // Descriptors are reordered so that "properties" is mapped before all other properties,
        // which places its generated field mappings first in the class mapping.
        ArrayList list = new ArrayList();

        for( int i = 0; i < info.getPropertyDescriptors().length; i++ ) {
            PropertyDescriptor pd = info.getPropertyDescriptors()[i];

            if( pd.getName().equals("properties")) {
                list.add(pd);
            }
        }

        for( int i = 0; i < info.getPropertyDescriptors().length; i++ ) {
            PropertyDescriptor pd = info.getPropertyDescriptors()[i];

            if( !pd.getName().equals("properties")) {
                list.add(pd);
            }
        }

        Iterator i = list.iterator();

        while( i.hasNext() ) {
            PropertyDescriptor pd = (PropertyDescriptor)i.next();
            genFieldMapping( cm, cls, pd );
        }
    }

    /**
     * Expands a change bean's "properties" bag into one element per property known for its object
     * type. It creates a throwaway instance only to ask for getObjectType.
     */
    static void genPropertyMapping( ClassMapping cm, Class cls ) {
        XmlPropertySupport change;

        try {
            // The class needs a public no-argument constructor and must implement
            // XmlPropertySupport. Any failure here is logged and that class gets no property
            // fields.
            change = (XmlPropertySupport)cls.newInstance();
        } catch( Exception x ) {
            g_log.error("change bean [" + cls.getName() + "] cannot be created");
            return;
        }

        String objtype = change.getObjectType();

        if( objtype == null ) {
            g_log.error("Object type of [" + cls.getName() + "] is null");
            return;
        }

        // Property descriptors are looked up by object type string. A null result means no
        // properties are mapped for this class, and the failure is only logged.
        MrmPropertyDescriptor[] pds =
            MrmIntrospector.getPropertieDescriptors( objtype );

        if( pds == null ) {
            g_log.error("Properties of object type [" + objtype + "] is not found");
            return;
        }

        for( int i = 0; i < pds.length; i++ ) {
            MrmPropertyDescriptor pd = pds[i];
            FieldMapping fm = createFieldMapping( cm );
            // Each field is named with a leading '_' and read and written through MetFieldHandler,
            // while the element keeps the plain name. A property "displayName" maps to field
            // "_displayName" bound to a <displayName> element.
            fm.setName( "_" + pd.getName() );
            fm.setType( pd.getType().getName() );
            fm.setHandler( "com.quanotro.mrm.repository.util.MetFieldHandler");
            fm.getBindXml().setName( pd.getName() );
            fm.getBindXml().setNode( BindXmlNodeType.ELEMENT );
        }
    }

    /**
     * Creates a FieldMapping with an empty BindXml already attached and adds it to the class
     * mapping, so callers can set binding details straight away.
     */
    private static FieldMapping createFieldMapping( ClassMapping cm ) {
        FieldMapping fm = new FieldMapping();
        BindXml bx = new BindXml();
        cm.getClassChoice().addFieldMapping( fm );
        fm.setBindXml(bx);
        return fm;
    }

    /**
     * Maps one bean property to a Castor field. Primitives, String, Date, Integer, Double and
     * Boolean become attributes; arrays, lists and the one handled Map become nested collections;
     * other types become child elements.
     */
    static void genFieldMapping( ClassMapping cm, Class cls, PropertyDescriptor pd ) throws IntrospectionException {
        if( isJunkProperty(cls, pd)) {
            return;
        }

        // A "properties" bag on an XmlPropertySupport class is expanded by genPropertyMapping
        // instead. On any other class a warning is logged and the property is mapped like an
        // ordinary one below.
        if( pd.getName().equals("properties")) {
            if( XmlPropertySupport.class.isAssignableFrom(cls)) {
                genPropertyMapping( cm, cls );
                return;
            } else {
                g_log.warn("XmlPropertySupport is not implemented on class [" + cls.getName() + "]" );
            }
        }

        Class type = pd.getPropertyType();
        FieldMapping fm = new FieldMapping();
        BindXml bx = new BindXml();
        cm.getClassChoice().addFieldMapping(fm);
        fm.setName( pd.getName() );
        fm.setBindXml(bx);

        if( type.isArray()) {
            // Byte arrays map to Castor's "bytes" type as a single value named after the property,
            // not as a collection.
            if( type.getComponentType() == byte.class ) {
                fm.setType("bytes");
                bx.setName( fm.getName() );
            } else {
                // Other arrays are wrapped in an element named after the property, and each item
                // element is named after the component's lower camel cased bean name.
                Class subtype = type.getComponentType();
                fm.setCollection( FieldMappingCollectionType.ARRAY );
                fm.setType(subtype.getName());
                bx.setLocation( pd.getName() );
                String tag = Introspector.getBeanInfo(subtype ).getBeanDescriptor().getName();
                tag = UberUtil.toLowerCamelCase(tag);
                bx.setName( tag );
            }
        } else if( type == Map.class ) {
            // Only Function.conditionGraphs is given a map binding, with String keys and DataGraph
            // values. Any other Map property keeps a field mapping that has only a name and an
            // empty binding.
            if( cls == Function.class && pd.getName().equals("conditionGraphs")) {
                fm.setType(null);
                fm.setCollection( FieldMappingCollectionType.MAP );
                bx.setName( fm.getName() );
                bx.setClassMapping( generateClassMappingForMap( String.class, DataGraph.class ));
            }
        } else if( type == List.class ) {
            fm.setCollection( FieldMappingCollectionType.COLLECTION );

            String tagName = pd.getName();

            if( tagName.endsWith("s")) {
                tagName = tagName.substring( 0, tagName.length()-1);
            }

            // List items are named from their runtime class, so each item element uses that
            // class's own mapping name inside a wrapper element named after the property.
            bx.setAutoNaming( BindXmlAutoNamingType.DERIVEBYCLASS );
            bx.setLocation( pd.getName() );
            bx.setNode( BindXmlNodeType.ELEMENT );

            // The item type is set by hand for the collections Castor has to instantiate on load;
            // ChangeList changes are typed as Change and messages as ChangeError.
            if( cls == ChangeList.class ) {
                if( pd.getName().equals("changes")) {
                    fm.setType( Change.class.getName() );
                } else if( pd.getName().equals("messages")) {
                    fm.setType( ChangeError.class.getName() );
                }
            }

            if( cls == Function.class ) {
                if( pd.getName().equals("inputs") || pd.getName().equals("outputs")) {
                    fm.setType( FunctionParameter.class.getName() );
                } else if( pd.getName().equals("cleanseItemList") ){
                    fm.setType( ReposCleanseListItemDataAccessObject.class.getName() );
                    bx.setAutoNaming(null);
                    bx.setName( "cleanseListItem" );
                } else if( pd.getName().equals("caseValues") ){
                    fm.setType( ReposCleanseCaseValueDataAccessObject.class.getName() );
                    bx.setAutoNaming(null);
                    bx.setName("cleanseCaseValue");
                }
            }

            if( cls == DataGraph.class ) {
                if( pd.getName().equals("graphComponents")) {
                    fm.setType( GraphComponent.class.getName() );
                } else if( pd.getName().equals("links")) {
                    fm.setType( GraphLink.class.getName() );
                }
            }

            // Job group items also use a fixed element name, jobGroupItem, with the data access
            // object as item type.
            if(cls == JobGroupBody.class && pd.getName().equals("jobGroupItems") ) {
                fm.setType( ReposJobGroupItemDataAccessObject.class.getName() );
                bx.setAutoNaming(null);
                bx.setName("jobGroupItem");
            }
        } else if( type == String.class ) {
            bx.setName( pd.getName() );
            bx.setNode( BindXmlNodeType.ATTRIBUTE );
            fm.setType( type.getName() );
        } else if( type == Date.class ) {
            bx.setName( pd.getName() );
            bx.setNode( BindXmlNodeType.ATTRIBUTE );
            fm.setType( type.getName() );
        } else if( type == Integer.class ) {
            bx.setName( pd.getName() );
            bx.setNode( BindXmlNodeType.ATTRIBUTE );
            fm.setType( type.getName() );
        } else if( type == Double.class ) {
            bx.setName( pd.getName() );
            bx.setNode( BindXmlNodeType.ATTRIBUTE );
            fm.setType( type.getName() );
        } else if( type == boolean.class ) {
            bx.setName(pd.getName());
            bx.setNode(BindXmlNodeType.ATTRIBUTE);
            fm.setType(type.getName());
        } else if( type == Boolean.class ) {
            bx.setName(pd.getName());
            bx.setNode(BindXmlNodeType.ATTRIBUTE);
            fm.setType(type.getName());
        } else if( type == int.class ) {
            bx.setName( pd.getName() );
            bx.setNode( BindXmlNodeType.ATTRIBUTE );
            fm.setType( type.getName() );
        } else if( type == char.class ) {
            bx.setName( pd.getName() );
            bx.setNode( BindXmlNodeType.ATTRIBUTE );
            fm.setType( type.getName() );
        } else {
            bx.setNode(BindXmlNodeType.ELEMENT);
            fm.setType( type.getName() );
            bx.setName( pd.getName() );
        }
    }

    /**
     * Builds a Castor MapItem mapping for map entries, with the key written as an attribute and
     * the value as a child element of the given classes.
     */
    static ClassMapping generateClassMappingForMap( Class keyClass, Class valueClass ) {
        ClassMapping cm = new ClassMapping();
        cm.setName( "org.exolab.castor.mapping.MapItem" );
        cm.setClassChoice( new ClassChoice() );
        FieldMapping fm = new FieldMapping();
        fm.setName( "key" );
        fm.setType( keyClass.getName() );
        BindXml bx = new BindXml();
        bx.setName( fm.getName() );
        bx.setNode( BindXmlNodeType.ATTRIBUTE );
        fm.setBindXml(bx);
        cm.getClassChoice().addFieldMapping( fm );

        fm = new FieldMapping();
        fm.setName( "value" );
        fm.setType( valueClass.getName() );
        bx = new BindXml();
        bx.setName( fm.getName() );
        bx.setNode( BindXmlNodeType.ELEMENT );
        fm.setBindXml(bx);
        cm.getClassChoice().addFieldMapping( fm );
        return cm;
    }

    /**
     * Decides which bean properties are left out of the change list mapping. It returns true to
     * skip a property, and the rules are checked in order, with the first match winning.
     */
    static boolean isJunkProperty( Class cls, PropertyDescriptor pd ){
        // Properties without a setter are always skipped because unmarshalling could not set them.
        if( pd.getWriteMethod() == null ) return true;
        if( pd.getName().equals("class")) return true;
        if( pd.getName().equals("descriptionParameters")) return true;
        if( pd.getName().equals("changeId")) return true;

        if( pd.getName().equals("objectName")) return true;
        if( pd.getName().equals("objectType")) return true;

        // This must come before the cleanse-beans rule below. GraphComponent's package name also
        // starts with "com.quanotro.mrm.cleanse.beans.", so without this early return its rowid
        // would be dropped.
        if( cls == GraphComponent.class && pd.getName().equals("rowid")) return false;

        // Cleanse bean classes skip bookkeeping properties: rowid, library and the deleted, dirty
        // and new flags.
        if( cls.getName().startsWith("com.quanotro.mrm.cleanse.beans.")) {
            if( pd.getName().equals("rowid")) return true;
            if( pd.getName().equals("library")) return true;
            if( pd.getName().equals("deleted")) return true;
            if( pd.getName().equals("dirty")) return true;
            if( pd.getName().equals("new")) return true;
        }

        // Case values skip the rowids that tie them to their function and graph.
        if( cls == ReposCleanseCaseValueDataAccessObject.class ) {
            if( pd.getName().equals("functionRowid")) return true;
            if( pd.getName().equals("graphRowid")) return true;
        }

        // For GraphLink, only the source and target parameter ids are kept; every other settable
        // property not already handled above is skipped.
        if( cls == GraphLink.class ) {
            if( pd.getName().equals("sourceParameterId")) return false;
            if( pd.getName().equals("targetParameterId")) return false;
            return true;
        }

        // Any DataAccessObject subtype skips key, audit and status properties, so only its
        // business fields reach the XML.
        if( DataAccessObject.class.isAssignableFrom( cls )) {
            if( pd.getName().equals("creator")) return true;
            if( pd.getName().equals("createDate")) return true;

            if( pd.getName().equals("fullPrimaryKey")) return true;
            if( pd.getName().equals("creator")) return true;
            if( pd.getName().equals("primaryKey")) return true;
            if( pd.getName().equals("keyType")) return true;
            if( pd.getName().equals("modifyingUser")) return true;
            if( pd.getName().equals("dataObjectType")) return true;
            if( pd.getName().equals("dataStatus")) return true;
            if( pd.getName().equals("lastUpdateDate")) return true;
            if( pd.getName().equals("null")) return true;
            if( pd.getName().equals("new")) return true;
            if( pd.getName().equals("dataStatus")) return true;
            if( pd.getName().equals("matchListRowId")) return true;
            if( pd.getName().equals("dataStatus")) return true;
            if( pd.getName().equals("updatedBy")) return true;
        }

        return false;
    }

    /**
     * Appends to g_changeClasses. Adding after the static initializer has run has no effect until
     * init is called again.
     */
    private static void registerChangeClass( Class cls ){
        g_changeClasses.add(cls);
    }

    /**
     * Parses a change list from an XML string after rewriting date type markers; see fixDateType.
     */
    public static ChangeList toChangeList( String xml ) throws Exception {
        xml = fixDateType( xml );
        return toChangeList(new StringReader(xml));
    }

    public static ChangeList toChangeList( URL url ) throws Exception {
        // The stream is opened here and closed in finally, whether or not parsing succeeds.
        InputStream in = url.openStream();

        try {
            // The stream is decoded as UTF-8, as the File overload reads it.
            ChangeList cl = toChangelistImpl( fixDateType(new InputStreamReader(in, "utf-8")));
            return cl;
        } finally {
            if( in != null ) in.close();
        }
    }

    /**
     * Reads the file as UTF-8 and closes the reader in finally, delegating to the Reader overload.
     */
    public static ChangeList toChangeList( File file ) throws Exception {
        Reader in = new InputStreamReader( new FileInputStream(file), "utf-8" );
        try {
            ChangeList cl = toChangeList( in );
            return cl;
        } finally {
            in.close();
        }
    }

    /**
     * Loads the whole reader into memory to rewrite date markers, then parses. The caller's reader
     * is not closed here.
     */
    public static ChangeList toChangeList( Reader reader ) throws Exception {
        return toChangelistImpl( fixDateType(reader));
    }

    /**
     * Only the exact text xsi:type="date" is rewritten, to the Java type form Castor resolves.
     * Single quotes or different spacing around '=' are left unchanged.
     */
    private static String fixDateType( String xml ){
        return xml = xml.replace("xsi:type=\"date\"", "xsi:type=\"java:java.util.Date\"");
    }

    /**
     * Buffers the whole reader in 1024-character reads into a string so the date rewrite can run
     * on the full text.
     */
    private static Reader fixDateType( Reader reader ) throws Exception {
        CharArrayWriter baos = new CharArrayWriter();
        char[] cbuff = new char[1024];
        int count;

        while( true ) {
            count = reader.read(cbuff);

            // read returns -1 at end of input; stopping on 0 as well also ends the loop if a read
            // returns no characters.
            if( count <= 0 ) {
                break;
            }

            baos.write(cbuff, 0, count);
        }

        String xml = baos.toString();
        return new StringReader( fixDateType(xml) );
    }

    /**
     * Parses to a DOM, applies DOM-level upgrades, and then unmarshals with a resolver bound to
     * the shared mapping. A new loader and resolver are built on each call from g_newChangeRoot.
     */
    private static ChangeList toChangelistImpl( Reader reader ) throws Exception {
        Document doc = XmlUtil.parseXml(reader);
        upgrade(doc);

        Unmarshaller um = new Unmarshaller();
        // Whitespace is preserved so that text values such as cleanse constants keep leading and
        // trailing spaces.
        um.setWhitespacePreserve(true);
        XMLMappingLoader loader = new XMLMappingLoader(MetManagerXmlUtil.class.getClassLoader());
        loader.setInternalContext(new org.castor.xml.BackwardCompatibilityContext());
        loader.loadMapping( g_newChangeRoot, null );
        XMLClassDescriptorResolver resolver = (XMLClassDescriptorResolver) ClassDescriptorResolverFactory.createClassDescriptorResolver(BindingType.XML);
        resolver.setInternalContext(new org.castor.xml.BackwardCompatibilityContext());
        resolver.setMappingLoader(loader);
        um.setResolver(resolver);
        ChangeList changes = (ChangeList)um.unmarshal(doc);

        // Version "2" lists also need object-level id rewrites that run after unmarshalling. A
        // file with no version reaches this as "2" after upgrade, while "2.1" has become "2.2" and
        // is skipped.
        if(UberUtil.safeEqual("2", changes.getVersion())){
            upgrade_2_0(changes);
        }

        return changes;
    }

    /**
     * Upgrades the DOM in place by version. A missing version attribute reads as "", which is
     * treated as 1.0.
     */
    private static void upgrade( Document doc )
    {
        if( doc.getDocumentElement() == null ) {
            return;
        }

        // Each step sets a version ("2" or "2.2") that the loop does not handle, so at most one
        // upgrade step runs per document before the loop returns.
        while(true){
            String version = getVersion(doc);

            if( version.equals("") ) {
                upgradeFrom_1_0_to_2_0(doc);
            } else if( version.equals("2.1")) {
                upgradeFrom_2_1_to_2_2(doc);
            } else {
                return;
            }
        }
    }

    /**
     * Returns the root's version attribute or "" when there is no root. DOM getAttribute already
     * returns "" for a missing attribute, and the null check covers parsers that return null
     * instead.
     */
    private static String getVersion( Document doc )
    {
        String version = "";
        Element root = doc.getDocumentElement();

        if( root == null ) return "";

        version = root.getAttribute("version");

        if( version == null ) {
            version = "";
        }

        return version;
    }

    /**
     * Rewrites HM profile security resource ids to the group form and marks the document as 2.2.
     */
    private static void upgradeFrom_2_1_to_2_2( Document doc )
    {
        g_log.info("upgrade change list from v2.1 to v2.2");
        Element root = doc.getDocumentElement();

        if( root != null ) {
            // The XPath matches samResourceRowId elements anywhere in the document whose text is
            // exactly HM_PROFILE.* and nothing more.
            NodeList nl = findElements(root, "//samResourceRowId[text()='HM_PROFILE.*']");

            // If the XPath fails, findElements returns null, nothing is rewritten, and the version
            // is still raised to 2.2.
            if( nl != null ) {
                for( int i = 0; i < nl.getLength(); i++ ) {
                    Element eSamResourceRowId = (Element)nl.item(i);
                    //modify samResourceRowId (HM_PROFILE.* -> GROUP.ALL_HM_OBJECTS.*)
                    setText(doc, eSamResourceRowId, "GROUP.ALL_HM_OBJECTS.*");
                }
            }

            root.setAttribute("version", "2.2");
        }
    }

    /**
     * Turns a 1.0 document into version "2" by removing child elements that 2.0 change beans no
     * longer carry and adding the landing table column that 2.0 expects.
     */
    private static void upgradeFrom_1_0_to_2_0(Document doc)
    {
        g_log.info("upgrade change list from v1.0");
        Element root = doc.getDocumentElement();

        if( root != null ) {
            Element changes = XmlUtil.getXmlElement(root, "changes");

            if( changes != null ) {
                // Only direct element children of <changes> are examined. Removals happen inside
                // those children, so the indexes of this list stay stable.
                for( int i = 0; i < changes.getChildNodes().getLength(); i++ ) {
                    Node node = changes.getChildNodes().item(i);

                    if( node instanceof Element ) {
                        Element element = (Element)node;
                        String tag = element.getNodeName();

                        // Wrapping the tag in '|' makes this an exact match against the listed
                        // names. "addBaseObject" matches, but "BaseObject" does not.
                        if(StringUtils.contains("|addBaseObject|modifyBaseObject|", "|" + tag + "|" ) ) {
                            // Only the element that XmlUtil.getXmlElement returns is removed, if
                            // there is one.
                            Element bad = XmlUtil.getXmlElement(element, "selectForUpdateEnabledIndicator");

                            if(bad != null) {
                                element.removeChild(bad);
                            }
                        } else if(StringUtils.contains("|addBaseObjectColumn|modifyBaseObjectColumn|", "|" + tag + "|" ) ){
                            Element bad = XmlUtil.getXmlElement(element, "primaryKeyIndicator");

                            if(bad != null) {
                                element.removeChild(bad);
                            }
                        } else if(StringUtils.contains("|addCleanseLibrary|modifyCleanseLibrary|", "|" + tag + "|" )){
                            Element bad = XmlUtil.getXmlElement(element, "displayIndicator");

                            if( bad != null ) {
                                element.removeChild(bad);
                            }
                        } else if( tag.equals("addLandingTable")) {
                            //add the lastUpdateDate column
                            String id = element.getAttribute("id");
                            // The table name is the id with its type prefix removed.
                            // "LANDING_TABLE.C_LAND" gives "C_LAND", and the new column id is
                            // "COLUMN.C_LAND|LAST_UPDATE_DATE".
                            String tableName = StringUtils.replace( id, "LANDING_TABLE.","");
                            Element columns = XmlUtil.getXmlElement(element, "columns");

                            // A landing table with no columns element gets an empty one first, so
                            // the new column always has a parent.
                            if( columns == null ) {
                                columns = doc.createElement("columns");
                                element.appendChild(columns);
                            }

                            Element column = doc.createElement("addLandingTableColumn");
                            columns.appendChild(column);

                            column.setAttribute("id","COLUMN."+tableName+"|LAST_UPDATE_DATE");
                            column.appendChild(createPropertyElement( doc, "columnName","LAST_UPDATE_DATE"));
                            column.appendChild(createPropertyElement( doc, "displayName","Last Update Date"));
                            column.appendChild(createPropertyElement( doc, "isNullable","1"));
                            column.appendChild(createPropertyElement( doc, "multipleValuesIndicator","1"));
                            column.appendChild(createPropertyElement( doc, "displayIndicator","0"));
                            column.appendChild(createPropertyElement( doc, "displayLength","0"));
                            column.appendChild(createPropertyElement( doc, "readOnlyIndicator","0"));
                            column.appendChild(createPropertyElement( doc, "primaryKeyIndicator","0"));
                            column.appendChild(createPropertyElement( doc, "updateNullAllowedIndicator","0"));

                            column.appendChild(createDataTypeElement(doc));
                        }
                    }
                }
            }

            // Sets version "2", not "2.0". toChangelistImpl compares against "2" to decide on the
            // object-level upgrade.
            root.setAttribute("version", "2");
        }
    }

    /**
     * Builds the columnType element for the added column: a DATE type with length, precision and
     * scale all set to "0".
     */
    private static Element createDataTypeElement( Document doc ) {
        Element element = doc.createElement("columnType");
        element.setAttribute("length", "0");
        element.setAttribute("precision", "0");
        element.setAttribute("scale", "0");
        element.setAttribute("typeName", "DATE");
        return element;
    }

    /**
     * Builds a child element holding a single text node, which is how change bean properties
     * appear in the XML.
     */
    private static Element createPropertyElement( Document doc, String tag, String value ) {
        Element element = doc.createElement(tag);
        Text text = doc.createTextNode(value);
        element.appendChild(text);
        return element;
    }

    /**
     * Derives a system row id from a system name. "Admin" maps to "SYS0"; any other name is
     * uppercased and cut to at most 14 characters, so "Sales Force Automation" becomes "SALES
     * FORCE AU".
     */
    private static String getSystemRowid( String name ) {
        if( name.equals("Admin")) {
            return "SYS0";
        }

        //any upgraded names are uppercases
        name = name.toUpperCase();
        name = StringUtils.left(name, 14);
        return name;
    }

    /**
     * Applies the object-level 2.0 upgrade. System names held in change properties are replaced by
     * derived row ids, and then ids of BasicChange instances are rewritten.
     */
    private static void upgrade_2_0( ChangeList cl ){
        g_log.info("upgrading change list from v 2.0 to v 2.1");

        for( Iterator i = cl.getChanges().iterator(); i.hasNext(); ) {
            Change c2 = (Change)i.next();

            // The "name" property is read from the old id here, before upgradeQuanotroId below
            // rewrites the id to the row-id form. Reversing the order would copy the row id into
            // the name.
            if( c2 instanceof AddSystem ) {
                AddSystem c = (AddSystem)c2;
                String name = QuanotroObjectType.getQuanotroObjectName(c.getId());
                c.setProperty("name", name);
            } else if( c2 instanceof ModifySystemColumnTrust ) {
                upgradeSystemRowid((ChangeWithProperties)c2, "systemRowId");
            } else if( c2 instanceof ModifyImmutableSystem ) {
                upgradeSystemRowid((ChangeWithProperties)c2, "immutableSystemId");
            } else if( c2 instanceof AddStagingTable ){
                upgradeSystemRowid((ChangeWithProperties)c2, "sourceSystemRowId");
            } else if( c2 instanceof ModifyStagingTable ){
                upgradeSystemRowid((ChangeWithProperties)c2, "sourceSystemRowId");
            } else if( c2 instanceof AddStagingTableColumn ){
                upgradeSystemRowid((ChangeWithProperties)c2, "lookupSystemRowId");
            } else if( c2 instanceof ModifyStagingTableColumn ){
                upgradeSystemRowid((ChangeWithProperties)c2, "lookupSystemRowId");
            } else if( c2 instanceof AddMessageTrigger ){
                AddMessageTrigger c = (AddMessageTrigger)c2;

                if( c.getSystems() != null ){
                    // Message trigger systems are arrays; each entry has its own systemRowId
                    // property converted in place. A null array is skipped.
                    for( Iterator j = Arrays.asList(c.getSystems()).iterator(); j.hasNext(); ) {
                        MessageTriggerSystem j2 = (MessageTriggerSystem)j.next();
                        upgradeSystemRowid(j2, "systemRowId");
                    }
                }
            } else if( c2 instanceof ModifyMessageTrigger ){
                ModifyMessageTrigger c = (ModifyMessageTrigger)c2;

                if( c.getSystems() != null ){
                    for( Iterator j = Arrays.asList(c.getSystems()).iterator(); j.hasNext(); ) {
                        MessageTriggerSystem j2 = (MessageTriggerSystem)j.next();
                        upgradeSystemRowid(j2, "systemRowId");
                    }
                }
            }

            // The id rewrite runs for every BasicChange, including ones not matched above, and
            // upgradeQuanotroId leaves ids of other object types unchanged.
            if( c2 instanceof BasicChange ) {
                upgradeQuanotroId( (BasicChange)c2 );
            }
        }
    }

    /**
     * Rewrites ids that embed a system name so they embed the system row id instead, keeping each
     * type's segment order. A null id is left alone.
     */
    private static void upgradeQuanotroId( BasicChange c ) {
        String sid = c.getId();

        if( sid == null ) {
            return;
        }

        QuanotroObjectType type = QuanotroObjectType.getQuanotroObjectType(sid);

        // A plain system id becomes a METSYSTEM id built from the row id, so the object type of
        // the id changes as well.
        if( type == QuanotroObjectType.SYSTEM ){
            String name = QuanotroObjectType.getQuanotroObjectName(sid);
            String rowid = getSystemRowid(name);
            String newId = QuanotroObjectType.METSYSTEM.makeUid(rowid);
            c.setId(newId);
        } else if( type == QuanotroObjectType.SYSTEM_COLUMN_TRUST ) {
            // Trust ids hold system, base object and column in segments 0, 1 and 2. Only the
            // system segment is converted, and the order is kept.
            String name = QuanotroObjectType.getQuanotroObjectNameSegment(c.getId(), 0 );
            String boname = QuanotroObjectType.getQuanotroObjectNameSegment(c.getId(), 1 );
            String colname = QuanotroObjectType.getQuanotroObjectNameSegment(c.getId(), 2 );
            String rowid = getSystemRowid( name );
            String newid = QuanotroObjectType.makeQuanotroObjectName(new String[]{rowid, boname, colname});
            newid = type.makeUid( newid );
            c.setId( newid );
        } else if( type == QuanotroObjectType.DISTINCT_SYSTEM ) {
            // Distinct system ids hold the base object first and the system second; the rebuilt id
            // keeps that order.
            String name = QuanotroObjectType.getQuanotroObjectNameSegment(c.getId(), 1 );
            String boname = QuanotroObjectType.getQuanotroObjectNameSegment(c.getId(), 0 );
            String rowid = getSystemRowid( name );
            String newid = QuanotroObjectType.makeQuanotroObjectName(new String[]{boname, rowid});
            newid = type.makeUid( newid );
            c.setId( newid );
        } else if( type == QuanotroObjectType.PRIMARY_KEY_MATCH_RULE ) {
            // Primary key match rule ids hold base object, column and then system; only the system
            // segment, the third, is converted.
            String name = QuanotroObjectType.getQuanotroObjectNameSegment(c.getId(), 2 );
            String boname = QuanotroObjectType.getQuanotroObjectNameSegment(c.getId(), 0 );
            String colname = QuanotroObjectType.getQuanotroObjectNameSegment(c.getId(), 1 );
            String rowid = getSystemRowid( name );
            String newid = QuanotroObjectType.makeQuanotroObjectName(new String[]{boname, colname, rowid});
            newid = type.makeUid( newid );
            c.setId( newid );
        } else {
            // nothing to do.
        }
    }

    /**
     * Replaces a String property value with its derived row id. Null values and values of other
     * types are left unchanged.
     */
    private static void upgradeSystemRowid( XmlPropertySupport c, String property ) {
        Object value = c.getProperty(property);

        if( value instanceof String ){
            String name = (String)value;
            String rowid = getSystemRowid(name);
            c.setProperty(property, rowid);
        }
    }

    /**
     * Marshals any mapped object to a string using the shared change list mapping.
     */
    public static String toXml( Object obj ) throws Exception {
        StringWriter writer = new StringWriter();
        toXml( writer, obj );
        return writer.toString();
    }

    public static void toXml( Writer out, Object obj ) throws Exception{
        // Each call builds a new marshaller and mapping loader from g_newChangeRoot, so objects of
        // classes with no generated mapping fall back to Castor's default introspection.
        Marshaller m = new Marshaller( out );
        m.setInternalContext(new org.castor.xml.BackwardCompatibilityContext());
        XMLMappingLoader loader = new XMLMappingLoader(MetManagerXmlUtil.class.getClassLoader());
        loader.setInternalContext(new org.castor.xml.BackwardCompatibilityContext());
        loader.loadMapping( g_newChangeRoot, null );
        m.getResolver().setMappingLoader(loader);
        // Declares the java namespace prefix and the schema locations on the root element, so the
        // output refers to the change list schema by name.
        m.setNamespaceMapping("java", "http://java.sun.com");
        m.setNoNamespaceSchemaLocation("quanotro-changelist.xsd");
        m.setSchemaLocation("http://java.sun.com java.xsd");
        m.marshal( obj );
    }

    public static void toXml( File f, Object obj ) throws Exception {
        // Writes UTF-8, matching the encoding the File overload of toChangeList reads, and closes
        // the file in finally.
        Writer out = new OutputStreamWriter(new FileOutputStream(f), "utf-8" );
        try {
            toXml(out,obj);
        } finally {
            out.close();
        }
    }

    /**
     * Parses the XML into a change list and replays it to build a repository; see the ChangeList
     * overload.
     */
    public static MrmRepository toRepository( ConnectionData connd, String xml ) throws Exception {
        ChangeList changeList = toChangeList(xml);
        return toRepository( connd, changeList );
    }

    public static MrmRepository toRepository( ConnectionData connd, ChangeList cl ) throws Exception {
        // Only "creation" lists can be replayed, because they are applied to an empty repository.
        // Other types raise SipRuntimeException.
        if( !cl.getListType().equals("creation")) {
            throw new SipRuntimeException("SIP-19301", null, null, null);
        }

        // Validation runs against a copy of the connection data with simulationMode set, so the
        // caller's connection data is not changed.
        AbstractConnectionData simulationConnectionData = (AbstractConnectionData)connd.duplicate();
        simulationConnectionData.setProperty("simulationMode", Boolean.TRUE);

        MrmRepository repos;

        // A list with an AddHmBlob change starts from the full empty repository; other lists start
        // from the non-HM one.
        if( isHmEnabledChangelist(cl) ) {
            repos = EmptyRepositoryFactory.createEmptyRepository(connd);
        } else {
            repos = EmptyRepositoryFactory.createNonHmEmptyRepository(connd);
        }

        ChangeListRunner runner = new ChangeListRunner();
        // validateChangeList applies the changes to repos, which is the repository returned on
        // success.
        ExecutionResult result = runner.validateChangeList(simulationConnectionData, repos, cl.getChanges(), false);

        // Each validation error is logged before a single SipRuntimeException is thrown, so the
        // details are found only in the log.
        if( !result.isSuccess() ) {
            for( Iterator i = result.getErrors().iterator(); i.hasNext(); ) {
                ChangeError error = (ChangeError)i.next();
                g_log.error( error );
            }

            throw new SipRuntimeException("SIP-19302", null, null, null);
        }

        repos.setDescription("repos from " + cl.getName() + " xml");
        return repos;
    }

    /**
     * Returns true as soon as one AddHmBlob change is found. An empty change list gives false.
     */
    public static boolean isHmEnabledChangelist( ChangeList cl ) {
        boolean isHm=false;

        for (Iterator iterator = cl.getChanges().iterator(); iterator.hasNext();) {
            Change change = (Change) iterator.next();
            if (change instanceof AddHmBlob) {
                isHm = true;
                break;
            }
        }

        return isHm;
    }
    
    /**
     * Writes a creation change list for the repository's system objects. It diffs against a new
     * empty repository using ReposSystemComparator and then appends the comparator's system table
     * changes.
     */
    public static void generateSystemObjectsChangeList(File file, MrmRepository repos) 
    throws Exception {
        MrmRepository emptyRepos = new MrmRepository();
        emptyRepos.setDatabaseType(repos.getDatabaseType());

        ChangeListGenerator clg = new ChangeListGenerator();
        ReposSystemComparator comparator = new ReposSystemComparator();
        ChangeList cl = clg.generateChangeList(repos, emptyRepos, comparator);

        List list = comparator.generateSystemTableChanges(repos);
        // System table changes are added after the generated ones, so they come last when the list
        // is replayed.
        cl.getChanges().addAll(list);

        cl.setListType("creation");
        MetManagerXmlUtil.toXml(file, cl);
    }

    /**
     * Search for the given xpath expr in the parent node.
     * Return a NodeList containing all the matching nodes.
     */
    private static NodeList findElements( Node parent, String expr ){
        // A new XPathFactory and expression are built on every call. Any failure, such as an
        // invalid expression, is logged and returns null, so callers must check for null.
        try{
            XPathFactory fac = XPathFactory.newInstance();
            XPath xpath = fac.newXPath();
            XPathExpression xpathExpr = xpath.compile( expr );
            NodeList nodes = (NodeList)xpathExpr.evaluate( parent, XPathConstants.NODESET );
            return nodes;
        } catch( Exception x ){
            g_log.error( x );
            return null;
        }
    }

    /**
     * find all Text Nodes in parent node and delete them.
     * create a text node by using the given input and attach it to the parent node.
     */
    private static void setText( Document doc, Node parent, String text ){
        // Replaces all text content of the node with a single new text node while keeping element
        // children.
        NodeList children = parent.getChildNodes();

        // The child list is live, so removing a node shifts the ones after it. Walking from the
        // end means every Text node, CDATA included, is visited once.
        for( int i=children.getLength()-1; i>=0; i-- ){
            Node ii = children.item(i);

            if( ii instanceof Text ){
                parent.removeChild( ii );
            }
        }

        Node nodeText = doc.createTextNode( text );
        parent.appendChild( nodeText );
    }
}
