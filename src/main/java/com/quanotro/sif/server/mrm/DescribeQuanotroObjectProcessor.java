/*
 * Answers a describe request for a list of object uids by building metadata for each uid and
 * marking each result with the privileges the current user holds on it. Authorization is prepared
 * in two lists. getRequestedResourceList turns each uid into the secure resources the caller must
 * be granted, and getOptionalResourceList adds column resources for table-like objects. process
 * picks a metadata builder by object type and hands each result to addPrivileges, which asks
 * SAManager for the privileges of the object and its columns and writes them through
 * copyPrivilegeValues. getOptionalResourceList reads the describeRequest field without setting it,
 * so it depends on getRequestedResourceList having run first on the same instance.
 */
package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmConfig;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmProfile;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmSandbox;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.sam.SecureResource;
import com.quanotro.sam.common.SAManager;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.metadata.MetaDataBase;
import com.quanotro.sif.message.metadata.MetaDataMatchColumn;
import com.quanotro.sif.message.metadata.MetaDataMatchRule;
import com.quanotro.sif.message.metadata.MetaDataTable;
import com.quanotro.sif.message.metadata.MetaDataTableColumn;
import com.quanotro.sif.message.mrm.DescribeQuanotroObjectRequest;
import com.quanotro.sif.message.mrm.DescribeQuanotroObjectResponse;
import com.quanotro.sif.server.MetaDataFactory;
import com.quanotro.sif.server.RequestProcessorAdaptor;
import com.quanotro.sif.server.SifPerformanceLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Handles DescribeQuanotroObject requests. getRequestedResourceList and getOptionalResourceList
 * list the resources to authorize; process builds the metadata for each requested uid in request
 * order and then attaches the user's privileges to it.
 */
public class DescribeQuanotroObjectProcessor
    extends RequestProcessorAdaptor {
    
    // ----------------------------------------------------------
    // STATIC VARIABLES FIELDS ----------
    //-----------------------------------------------------------
    /**
     * QuanotroObjectTypes whose requested ids are skipped when building the
     * list of resources that must be authorized.
     */
    private static Set<QuanotroObjectType> noAuthzRequired = new HashSet<QuanotroObjectType>();
    static{
        // Only getRequestedResourceList consults this set, so these types are still described by
        // process; the exemption changes authorization, not what can be returned.
        noAuthzRequired.add(QuanotroObjectType.HM_CONFIGURATION);
        noAuthzRequired.add(QuanotroObjectType.HM_SANDBOX);
        noAuthzRequired.add(QuanotroObjectType.MATCH_PATH_COMPONENT);
        noAuthzRequired.add(QuanotroObjectType.QUERY);
        noAuthzRequired.add(QuanotroObjectType.QUERY_GROUP);
        noAuthzRequired.add(QuanotroObjectType.RELATIONSHIP);
        noAuthzRequired.add(QuanotroObjectType.SYSTEM);
    }

    /**
     * process starts this timer once, then per uid logs a "Validation" lap, restarts it and logs a
     * "Data" lap after the build, and finally reports the total.
     */
    private SifPerformanceLogger perfLog = new SifPerformanceLogger("quanotro.performance.sif.DescribeQuanotroObject");
    
    // ----------------------------------------------------------
    // INSTANCE VARIABLES FIELDS ----------
    //-----------------------------------------------------------
    private static final Logger log = Logger.getLogger(DescribeQuanotroObjectProcessor.class);
    
    /**
     * Used as the request-name argument of the SIP-14123 and SIP-14159 errors raised here.
     */
    public static final String DESCRIBESIPERIANOBJECT_REQUEST = "DescribeQuanotroObject";
    
    /**
     * Holds the request between calls: set by getRequestedResourceList and process, read by
     * getOptionalResourceList, and null until one of the setters runs.
     */
    private DescribeQuanotroObjectRequest describeRequest = null;

    // ----------------------------------------------------------
    // SUPERCLASS OVERRIDES ----------
    //-----------------------------------------------------------
    protected PrivilegeType getPrivilegeType()
    {
        // READ is the privilege type this processor reports for the request.
        return PrivilegeType.READ;
    }

    // ----------------------------------------------------------
    // abstract methods implemented by subclass
    // ----------------------------------------------------------
    protected List getRequestedResourceList(QuanotroRequest request) {

        // Adds one or more resources per uid that is not exempt, each id passed through
        // makeResourceUid first; an empty uid list gives an empty list.
        List<SecureResource> resourceList = new ArrayList<SecureResource>();
        List<String> uids = new ArrayList<String>();
        Iterator iter = null;
        QuanotroObjectType objectType = null;
        String resourceId = null;

        if ( request instanceof DescribeQuanotroObjectRequest ) {
            // Kept on the instance because getOptionalResourceList walks the same uids later
            // without casting its own argument.
            describeRequest = (DescribeQuanotroObjectRequest) request;
        } else {
            // Only DescribeQuanotroObjectRequest is accepted. Any other request type fails before
            // any resource is built.
            throw new SipRuntimeException( "SIP-14123",
                     DESCRIBESIPERIANOBJECT_REQUEST,
                     null,
                     null );
        }

        try {
            iter = describeRequest.getUids().iterator();
            while( iter.hasNext() ) {
                resourceId = (String) iter.next();
                
                //Retrieve the type.
                objectType = QuanotroObjectType.getQuanotroObjectType(resourceId);
                
                /**
                 * If the 'objectType' is found in the 'noAuthzRequired' set then 
                 * those entities do not require the following authorization check(s) and 
                 * we can simply move onto the next entity to check.
                 */
                if (noAuthzRequired.contains(objectType)) {
                    continue;
                }
                
                // A match column or match key is not authorized as itself; it is expanded into the
                // columns it covers, and each column is checked under its table. The boolean
                // argument is the only difference: false for a match column, true for a match key,
                // the same as in process.
                if ( objectType.equals( QuanotroObjectType.MATCH_COLUMN )||
                        objectType.equals( QuanotroObjectType.MATCH_KEY ) ) {
                    
                    MetaDataMatchColumn metaDataMatchColumn;
                    if ( objectType.equals( QuanotroObjectType.MATCH_COLUMN ) ) {
                        metaDataMatchColumn =
                            MetaDataFactory.createMetaDataMatchColumn( connectionData, resourceId, false );
                    } else {
                        metaDataMatchColumn =
                            MetaDataFactory.createMetaDataMatchColumn( connectionData, resourceId, true );
                    }
                    // Reuses uids for this object's column ids; the request's uids are still
                    // walked by iter.
                    uids = metaDataMatchColumn.getColumns();
                    
                    for (Iterator columnIdIter = uids.iterator(); columnIdIter.hasNext();) {
                        String columnId = (String) columnIdIter.next();
                        // Segment 0 of a column id names its table, and the parent is always built
                        // as a base object: a column whose first segment is T is checked as a
                        // child of makeResourceUid(BASE_OBJECT.makeUid(T)).
                        String tableName = QuanotroObjectType.getQuanotroObjectNameSegment( columnId, 0 );
                        String tableId = QuanotroObjectType.BASE_OBJECT.makeUid(tableName);
                            
                        String columnUid = makeResourceUid(columnId);
                        String tableUid = makeResourceUid(tableId);
                        
                        SecureResource resource = new SecureResource( columnUid, tableUid );
                        resourceList.add(resource);
                    }
                } else if (objectType.equals(QuanotroObjectType.MATCH_RULE)){
                	//Resolve the match rule UID to a match rule set uid.
            		MetaDataMatchRule metaDataMatchRule = MetaDataFactory.createMetaDataMatchRule(connectionData,resourceId);
            		// A match rule is authorized through the match rule set that owns it.
            		String matchRuleSetId = metaDataMatchRule.getMatchRuleSetUid();
            		
            		//Resolve the id to the Sandbox specific uid value.
            		String matchRuleSetUid = makeResourceUid(matchRuleSetId);
            		
            		//Add the match rule set as the resource to authorize.
            		SecureResource resource = new SecureResource(matchRuleSetUid);
                    resourceList.add(resource);
                } else if(objectType.equals(QuanotroObjectType.BATCH_GROUP)){
                	//Build a uid for the batch group resources.
                	String batchGroupId = QuanotroObjectType.BATCH_GROUP.makeUid("BATCH_GROUP");
                	// Every batch group uid maps to the one resource built from the fixed name
                	// BATCH_GROUP, so two batch group uids add two equal resources and access is
                	// decided for batch groups as a whole.
                	String batchGroupUid = makeResourceUid(batchGroupId);
                	SecureResource resource = new SecureResource(batchGroupUid);
                	resourceList.add(resource);
                } else {
                   //Ensure the id segment has the sandbox-specific information associated with it.
                   String resourceUid = makeResourceUid(resourceId);
                   
                    // Reached by every non-exempt type not handled above, such as base objects,
                    // packages and match rule sets; the object's own uid is the resource.
                    SecureResource resource = new SecureResource( resourceUid );
                    resourceList.add( resource );
                }
            }
        } catch ( ReposException e ) {
            // Repository failures while resolving match columns or rules keep their own error code
            // and messages.
            throw SipRuntimeException.createAlreadyExternalized( e.getErrorCode(),
                    e.getMainMessage(),
                    SipRuntimeException.getAllMessages( e ),
                    e );
        }

        return resourceList;
    }


    /**
     * Lists column resources for base objects, dependent objects, packages and remote packages,
     * each column with its owning table as parent; other types add nothing. The request argument
     * is not read, so describeRequest must already be set.
     */
    protected List getOptionalResourceList(QuanotroRequest request) {
        List<SecureResource> optionalList = new ArrayList<SecureResource>();
        List<MetaDataTableColumn> columnList = null;

        Iterator iter = describeRequest.getUids().iterator();

        while( iter.hasNext() ) {
            String resourceId = (String) iter.next();
            QuanotroObjectType objectType = QuanotroObjectType.getQuanotroObjectType(resourceId);

            if (objectType.equals(QuanotroObjectType.BASE_OBJECT) ||
                objectType.equals(QuanotroObjectType.DEPENDENT_OBJECT) ||
                objectType.equals(QuanotroObjectType.PACKAGE) ||
                objectType.equals(QuanotroObjectType.REMOTE_PACKAGE)) {
                String resourceUid = makeResourceUid(resourceId);
                
                columnList = MetaDataFactory.createMetaDataTableColumnList( connectionData, resourceId );
                
                for(Iterator columnIter = columnList.iterator(); columnIter.hasNext();) {
                    MetaDataTableColumn metaDataColumn = (MetaDataTableColumn)columnIter.next();

                    if (objectType.equals(QuanotroObjectType.PACKAGE)) {                        
                        // A package column is traced to its ultimate parent column so that access
                        // follows the underlying table column rather than the package. getPackage
                        // is called once per column.
                        ReposPackage pkg = getPackage(resourceId);
                        ReposColumn column = pkg.getColumnByPhysicalName(metaDataColumn.getName());
                        ReposColumn parentColumn;
                        try {
                            // appendContext turns the repository error into a runtime exception,
                            // as this method declares no checked exceptions.
                            parentColumn = column.getUltimateParentColumn(connectionData);
                        } catch (ReposException e) {
                            throw SipRuntimeException.appendContext(null, e);
                        }
                        // With the else branch below, a package column yields a resource only when
                        // this parent table is a base or dependent object; for any other table
                        // type it is skipped, system column or not.
                        ReposTable parentTable = parentColumn.getOwningTable();

                        //Make sure this isn't a system column
                        if (parentTable.getType().equals(TableType.BASE_OBJECT) ||
                            parentTable.getType().equals(TableType.DEPENDENT_OBJECT) ||
                            !metaDataColumn.isSystemColumn()) {
                            
                            // Named after the parent table and parent column, not the package
                            // column.
                            String columnUid = makeResourceUid(QuanotroObjectType.COLUMN.makeUid(QuanotroObjectType.makeQuanotroObjectName( 
                                    parentTable.getPhysicalName(),
                                    parentColumn.getPhysicalName() ) ));                            
                            String parentUid = null;
                            
                            if (parentTable.getType().equals(TableType.BASE_OBJECT)) {
                                parentUid = makeResourceUid(QuanotroObjectType.BASE_OBJECT.makeUid(parentTable.getPhysicalName()));
                            } 
                            else if (parentTable.getType().equals(TableType.DEPENDENT_OBJECT)) {
                                parentUid = makeResourceUid(QuanotroObjectType.DEPENDENT_OBJECT.makeUid(parentTable.getPhysicalName()));
                            }
                            else {
                                /*
                                 * the parent table is neither a base nor a dependent object,
                                 * so there is no parent id to add this column as a resource
                                 */
                                continue;
                            }

                            // The parent is the base or dependent object, so access to a package
                            // column follows access to the table it came from.
                            optionalList.add(new SecureResource(columnUid,parentUid));
                        }
                    }
                    else {
                        // Tables and remote packages keep each column's own uid, with the
                        // requested object as parent.
                        String columnUid = makeResourceUid(metaDataColumn.getUid());
                        optionalList.add(new SecureResource(columnUid, resourceUid));
                    }
                }
            }
        }

        return optionalList;
    }
    
    
    
    /**
     * Describes each requested object: builds its metadata, attaches the
     * current user's privileges to it and returns all of them in the response.
     */
    public QuanotroResponse process(QuanotroRequest request) {
        DescribeQuanotroObjectResponse response = new DescribeQuanotroObjectResponse();
        ArrayList resultList = new ArrayList();
        Iterator iter = null;
        String uid = null;
        MetaDataBase metaDataObject = null;
        // Builders in this method use this local connection data; addPrivileges and the resource
        // list methods use the inherited connectionData field.
        ConnectionData connectionData = getConnectionData();
        QuanotroObjectType objectType = null;
        
        // Started before the type check, so the first "Validation" lap also covers the check and
        // iterator setup.
        perfLog.start();

        //Check if we should even process this request.
        if ( request instanceof DescribeQuanotroObjectRequest ) {
            // Set again because process receives the request directly instead of relying on the
            // earlier authorization calls.
            describeRequest = (DescribeQuanotroObjectRequest) request;
        } else {
            throw new SipRuntimeException( "SIP-14123",
                     DESCRIBESIPERIANOBJECT_REQUEST,
                     null,
                     null );
        }

        iter = describeRequest.getUids().iterator();
        
        // Each uid is described and given privileges before the next is read; an exception for any
        // uid ends the request and no partial list is returned.
        while ( iter.hasNext() ) {
            uid = (String) iter.next();
            objectType = QuanotroObjectType.getQuanotroObjectType(uid);
            perfLog.debugLapTime("Validation");
            perfLog.start();
            log.debug("describe: " + uid );
            try {
                if ( objectType.equals( QuanotroObjectType.BASE_OBJECT ) ) {
                    // The four table-like builders are the only ones passed
                    // optionalAccessDecisions; the others take just the connection and uid.
                    metaDataObject =
                        MetaDataFactory.createMetaDataBaseObject( connectionData, uid, optionalAccessDecisions );
                }

                else if ( objectType.equals( QuanotroObjectType.DEPENDENT_OBJECT ) ) {
                    metaDataObject =
                        MetaDataFactory.createMetaDataDependentObject( connectionData,
                                                                       uid,
                                                                       optionalAccessDecisions );
                }

                else if ( objectType.equals( QuanotroObjectType.PACKAGE ) ) {
                    metaDataObject =
                        MetaDataFactory.createMetaDataPackage( connectionData, uid, optionalAccessDecisions );
                }

                else if ( objectType.equals( QuanotroObjectType.REMOTE_PACKAGE ) ) {
                    metaDataObject =
                        MetaDataFactory.createMetaDataRemotePackage( connectionData,
                                                                     uid,
                                                                     optionalAccessDecisions );
                }

                else if ( objectType.equals( QuanotroObjectType.SYSTEM ) ) {
                    metaDataObject =
                        MetaDataFactory.createMetaDataSystem( connectionData, uid );
                }

                else if ( objectType.equals( QuanotroObjectType.MAPPING ) ) {
                    metaDataObject = MetaDataFactory.createMetaDataMapping( connectionData, uid );
                }

                else if ( objectType.equals( QuanotroObjectType.CLEANSE_FUNCTION ) ) {
                    metaDataObject = MetaDataFactory.createMetaDataCleanseFunction( connectionData, uid );
                }

                else if ( objectType.equals( QuanotroObjectType.QUERY_GROUP ) ) {
                    metaDataObject = MetaDataFactory.createMetaDataQueryGroup( connectionData, uid );
                }

                else if ( objectType.equals( QuanotroObjectType.QUERY ) ) {
                    metaDataObject = MetaDataFactory.createMetaDataQuery( connectionData, uid );
                }

                else if ( objectType.equals( QuanotroObjectType.MATCH_RULE_SET ) ) {
                    metaDataObject = MetaDataFactory.createMetaDataMatchRuleSet( connectionData, uid );
                }

                else if ( objectType.equals( QuanotroObjectType.MATCH_RULE ) ) {
                    metaDataObject = MetaDataFactory.createMetaDataMatchRule( connectionData, uid );
                }

                else if ( objectType.equals( QuanotroObjectType.MATCH_COLUMN ) ) {
                    metaDataObject =
                        MetaDataFactory.createMetaDataMatchColumn( connectionData, uid, false );
                }

                else if ( objectType.equals( QuanotroObjectType.MATCH_PATH_COMPONENT ) ) {
                    metaDataObject =
                        MetaDataFactory.createMetaDataMatchPathComponent( connectionData, uid );
                }

                else if ( objectType.equals( QuanotroObjectType.MATCH_KEY ) ) {
                    // Same factory as MATCH_COLUMN with the flag set to true.
                    metaDataObject =
                        MetaDataFactory.createMetaDataMatchColumn( connectionData, uid, true );
                }

                else if ( objectType.equals( QuanotroObjectType.RELATIONSHIP ) ) {
                    metaDataObject = MetaDataFactory.createMetaDataRelationship( connectionData, uid );
                }  
                
                
                else if (objectType.equals(QuanotroObjectType.BATCH_GROUP)){
                    metaDataObject = MetaDataFactory.createMetaDataBatchGroup( connectionData, uid );
                }
                
                else if ( objectType.equals( QuanotroObjectType.HM_PROFILE ) ) {
                    metaDataObject = ReposHmProfile.getHmProfileByUid( connectionData, uid );
                }

                else if ( objectType.equals( QuanotroObjectType.HM_SANDBOX ) ) {
                    metaDataObject = ReposHmSandbox.getHmSandboxByUid( connectionData, uid );
                }

                else if ( objectType.equals( QuanotroObjectType.HM_CONFIGURATION ) ) {
                    metaDataObject = ReposHmConfig.getInstanceSif (connectionData, uid);
                }
                
                else if ( objectType.equals ( QuanotroObjectType.WORKFLOW_ENGINE ) ) {
                    metaDataObject = MetaDataFactory.createMetaDataWorkflowEngine(connectionData, uid);
                }
                                
                else if ( objectType.equals( QuanotroObjectType.ROLE ) ) {
                    // Roles are recognised but refused with SIP-14267 naming the type; any type
                    // without a branch gets SIP-14133.
                    throw new SipRuntimeException( "SIP-14267", (Object) objectType.getTypeName(), (Object) null );
                }

                else
                    throw new SipRuntimeException( "SIP-14133", null, null, null );
            } catch ( DataAccessException e ) {
                // Wrapped under SIP-14159 with the request name and every nested message, keeping
                // the cause.
                throw new SipRuntimeException( "SIP-14159",
                         DESCRIBESIPERIANOBJECT_REQUEST,
                         SipRuntimeException.getAllMessages( e ),
                         e );
            } catch ( ReposException e ) {
                // Repository failures keep their own error code and main message rather than a SIP
                // code from this class.
                throw SipRuntimeException.createAlreadyExternalized( e.getErrorCode(),
                        e.getMainMessage(),
                        SipRuntimeException.getAllMessages( e ),
                        e );
            }
            
            perfLog.debugLapTime("Data");
            
            // Privileges are attached before the object is added, so each returned object already
            // carries them; addPrivileges reads the object's uid, so it must be non-null.
            addPrivileges(request, objectType, metaDataObject);
            
            resultList.add( metaDataObject );

        } //end of all requested objects process

        response.setMessage( "Successfully retrieved meta data." );
        // One entry per requested uid in request order, duplicates included.
        response.setMetaDataObjectList( resultList );

        perfLog.debugTotalTime();
        return response;
    }    
    
    /**
     * uidMap links a metadata uid to the resource uid whose privileges it receives, with an empty
     * string meaning all privileges; resourceMap finds the metadata object for a uid. Types
     * without a branch below, such as SYSTEM or QUERY, fill neither map, so their objects get no
     * privileges here.
     */
    private void addPrivileges(QuanotroRequest request, QuanotroObjectType objectType, MetaDataBase metaDataObject)
    {
        metaDataObject.getUid();
    

        Map privilegesMap = new HashMap();
        Map resourceMap = new HashMap();
        Map uidMap = new HashMap();
        List resourceList = new ArrayList();
                
        String fullUid = makeResourceUid(metaDataObject.getUid());
        
        // These four types are cast to MetaDataTable, so their builders must return table
        // metadata.
        if (objectType.equals(QuanotroObjectType.BASE_OBJECT) || objectType.equals(QuanotroObjectType.DEPENDENT_OBJECT) ||
            objectType.equals(QuanotroObjectType.PACKAGE) || objectType.equals(QuanotroObjectType.REMOTE_PACKAGE)) {
            MetaDataTable metaDataTable = (MetaDataTable)metaDataObject;
                                
            // The table is a resource with no parent and maps to itself in uidMap.
            resourceList.add(new SecureResource(fullUid));

            resourceMap.put(fullUid, metaDataObject);
            uidMap.put(fullUid, fullUid);
            
            List columns = metaDataTable.getColumns();
            String parentUid = "";
            
            for ( Iterator iter = columns.iterator(); iter.hasNext(); ) {
                String fullColumnUid = null;
                MetaDataTableColumn metaDataColumn = (MetaDataTableColumn) iter.next();
                
                if (objectType.equals(QuanotroObjectType.PACKAGE)) {                        
                    // Traces the column to its ultimate parent as getOptionalResourceList does, so
                    // privileges are read from the same parent resources listed there.
                    ReposPackage pkg = getPackage(metaDataObject.getUid());
                    ReposColumn column = pkg.getColumnByPhysicalName(metaDataColumn.getName());
                    ReposColumn parentColumn;
                    try {
                        parentColumn = column.getUltimateParentColumn(connectionData);
                    } catch (ReposException e) {
                        throw SipRuntimeException.appendContext(null, e);
                    }
                    ReposTable parentTable = parentColumn.getOwningTable();

                    //Make sure this isn't a system column
                    if (parentTable.getType().equals(TableType.BASE_OBJECT) ||
                        parentTable.getType().equals(TableType.DEPENDENT_OBJECT) ||
                        !metaDataColumn.isSystemColumn()) { 
                        
                        // Resource uid of the parent column; it is also the key under which this
                        // column's metadata is stored below.
                        fullColumnUid = makeResourceUid(QuanotroObjectType.COLUMN.makeUid(QuanotroObjectType.makeQuanotroObjectName( 
                                parentTable.getPhysicalName(),
                                parentColumn.getPhysicalName() ) ));                            
                        
                        if (parentTable.getType().equals(TableType.BASE_OBJECT)) {
                            parentUid = makeResourceUid(QuanotroObjectType.BASE_OBJECT.makeUid(parentTable.getPhysicalName()));
                        }
                        else  if (parentTable.getType().equals(TableType.DEPENDENT_OBJECT)) {
                            parentUid = makeResourceUid(QuanotroObjectType.DEPENDENT_OBJECT.makeUid(parentTable.getPhysicalName()));
                        } else {
                            /*
                             * the parent table is neither a base nor a dependent object,
                             * so there is no parent id to add this column as a resource;
                             * it gets all privileges instead
                             */
                            uidMap.put(metaDataColumn.getUid(), "");              
                            // uidMap gets an empty target, which the final loop turns into
                            // PrivilegeType.getAllPrivileges; the metadata is stored under its own
                            // uid because there is no resource uid.
                            resourceMap.put(metaDataColumn.getUid(), metaDataColumn);
                            
                            continue;
                        }
                        
                        resourceList.add(new SecureResource(fullColumnUid,parentUid)); 
                    } else {
                        // A system column whose parent table is neither base nor dependent also
                        // gets all privileges, the same way as the branch above.
                        uidMap.put(metaDataColumn.getUid(), "");              
                        resourceMap.put(metaDataColumn.getUid(), metaDataColumn);       
                        continue;
                    }
                }
                else {
                    // A column uid C in the table becomes SecureResource(makeResourceUid(C),
                    // fullUid).
                    fullColumnUid = makeResourceUid(metaDataColumn.getUid());
                    resourceList.add(new SecureResource(fullColumnUid, fullUid));
                }

                 // resourceMap is keyed by resource uid for the lookup by secureResourceUid below,
                 // while uidMap is keyed by the column's own metadata uid.
                 resourceMap.put(fullColumnUid, metaDataColumn);
                 uidMap.put(metaDataColumn.getUid(), fullColumnUid);
            }
        } 
        else if (objectType.equals ( QuanotroObjectType.MAPPING )
                 || objectType.equals ( QuanotroObjectType.CLEANSE_FUNCTION )
                 || objectType.equals ( QuanotroObjectType.MATCH_RULE_SET )
                 || objectType.equals ( QuanotroObjectType.HM_PROFILE ) ) {                
           // Mapping, cleanse function, match rule set and hierarchy profile are single resources
           // with no children, handled like the table entry above.
           SecureResource resource = new SecureResource( fullUid );
           resourceList.add( resource );

            resourceMap.put(fullUid, metaDataObject);
            uidMap.put(fullUid, fullUid);
        } else if (objectType.equals(QuanotroObjectType.BATCH_GROUP)){
        	//Build a uid for the batch group resources.
        	String batchGroupId = QuanotroObjectType.BATCH_GROUP.makeUid("BATCH_GROUP");
        	String batchGroupUid = makeResourceUid(batchGroupId);
        	SecureResource resource = new SecureResource(batchGroupUid);
        	resourceList.add(resource);
        	
            resourceMap.put(fullUid, metaDataObject);
            // Privileges come from the shared batch group resource. The object is stored under
            // fullUid but uidMap points to batchGroupUid, so the final lookup by batchGroupUid
            // misses and the second lookup by fullUid finds it.
            uidMap.put(fullUid, batchGroupUid);
        }
        
        
        
        // The result is read as a map from resource uid to a list of PrivilegeType values, keyed
        // by the same strings placed in resourceList.
        privilegesMap = SAManager.SamUtilities.getUserResources(userProfile, resourceList, null, true );

        Iterator resourceIter = uidMap.keySet().iterator();
        
        while( resourceIter.hasNext() ) {
            String requestedResourceUid = (String)resourceIter.next();
            
            String secureResourceUid = (String)uidMap.get(requestedResourceUid);
            
            // An empty string marks the all-privileges entries, whose metadata is stored under the
            // requested uid.
            if (secureResourceUid.length() == 0) {
                MetaDataBase resourceMetaData = (MetaDataBase)resourceMap.get(requestedResourceUid);
                
                copyPrivilegeValues(resourceMetaData, PrivilegeType.getAllPrivileges());
            } else {
                MetaDataBase resourceMetaData = (MetaDataBase)resourceMap.get(secureResourceUid);
                
                // Needed when the resource uid differs from the storage key, as for batch groups;
                // table and column entries match on the first lookup.
                if (resourceMetaData == null)
                    resourceMetaData = (MetaDataBase)resourceMap.get(requestedResourceUid);
                
                List privileges = (List)privilegesMap.get(secureResourceUid);
                
                copyPrivilegeValues(resourceMetaData, privileges); 
                                
            }
        }
    }
    
    /**
     * Appends the name of each privilege except NONE to the list from getPrivileges; nothing is
     * removed or deduplicated, so entries add to whatever the list already holds.
     */
    private void copyPrivilegeValues(MetaDataBase resourceMetaData, Collection privileges) {
        List privilegeValues = resourceMetaData.getPrivileges();
        Iterator iter = privileges.iterator();
        
        while (iter.hasNext()) {
            PrivilegeType privilegeType = (PrivilegeType) iter.next();
            
            // NONE is dropped, so an object with no access gains no entries rather than a NONE
            // entry.
            if ( !privilegeType.equals( PrivilegeType.NONE ) ) {
                privilegeValues.add( privilegeType.toString() );
            }
        }           
    }    

    }
