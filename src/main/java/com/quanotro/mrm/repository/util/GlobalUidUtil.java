/*
 * Maps objects of a repository model to path-like global ids and back, and creates or removes
 * model objects addressed by such ids. An id is an array of names, serialized by writing a
 * backslash before each name. getUid builds an id from an object, and getObject resolves one
 * either through the repository's own lookup or, when the repository is null, by walking parent
 * paths in getObjectDynamic. getChildren defines the browsing tree that resolution and removal
 * both rely on, grouping children under ListContainer nodes labelled with the string constants.
 * createObject and removeObject dispatch on the type keys that getObjectType produces, find the
 * owner by trimming the id, and edit the in-memory model, with new keys drawn from a shared static
 * counter in genKey.
 */
package com.quanotro.mrm.repository.util;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.ReposCleanseFunctionLibraryDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposColumnDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposDistinctSystemDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmBoClassDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmColumnPackageDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmHierarchyDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmNodeDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmNodeDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmNodeObjectDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmPackageDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmPackageUsageTypeDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmProfileDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmRelObjectFksDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposJobGroupDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposKeyConstraintColumnDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposKeyMatchDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMatchPathComponentDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMatchPathComponentFilterDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMatchRuleComponentDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMatchRuleDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMatchRuleSetDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMessageQueueRule2DataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMessageQueueRuleColumnDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposQuery2DataObject;
import com.torsanor.cmx.server.datalayer.access.ReposQueryGroupDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSamResourceDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposSamResourceDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSamRoleDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSamRoleGroupDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSamRolePrivsDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSysColTrustDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSystemDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposTableDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposValidationRule2DataObject;
import com.torsanor.cmx.server.datalayer.access.ReposValidationRuleColumnDataObject;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.database.DatabaseType;
import com.quanotro.mrm.cleanse.beans.Function;
import com.quanotro.mrm.cleanse.beans.FunctionLibrary;
import com.quanotro.mrm.repository.beans.schema.GlobalUidProvider;
import com.quanotro.mrm.repository.beans.schema.HmBlob;
import com.quanotro.mrm.repository.beans.schema.HmColumnPackage;
import com.quanotro.mrm.repository.beans.schema.HmEntityObject;
import com.quanotro.mrm.repository.beans.schema.HmEntityType;
import com.quanotro.mrm.repository.beans.schema.HmHierarchy;
import com.quanotro.mrm.repository.beans.schema.HmPackage;
import com.quanotro.mrm.repository.beans.schema.HmProfile;
import com.quanotro.mrm.repository.beans.schema.HmRelationshipObject;
import com.quanotro.mrm.repository.beans.schema.HmRelationshipType;
import com.quanotro.mrm.repository.beans.schema.HubObject;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmCleanseFunction;
import com.quanotro.mrm.repository.beans.schema.MrmCleanseLibrary;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmDependentObject;
import com.quanotro.mrm.repository.beans.schema.MrmDistinctSystem;
import com.quanotro.mrm.repository.beans.schema.MrmForeignKey;
import com.quanotro.mrm.repository.beans.schema.MrmGoldenSourceSystem;
import com.quanotro.mrm.repository.beans.schema.MrmIndex;
import com.quanotro.mrm.repository.beans.schema.MrmJobGroup;
import com.quanotro.mrm.repository.beans.schema.MrmMapping;
import com.quanotro.mrm.repository.beans.schema.MrmMatchColumn;
import com.quanotro.mrm.repository.beans.schema.MrmMatchPathComponent;
import com.quanotro.mrm.repository.beans.schema.MrmMatchPathComponentFilter;
import com.quanotro.mrm.repository.beans.schema.MrmMatchPopulation;
import com.quanotro.mrm.repository.beans.schema.MrmMatchRule;
import com.quanotro.mrm.repository.beans.schema.MrmMatchRuleComponent;
import com.quanotro.mrm.repository.beans.schema.MrmMatchRuleSet;
import com.quanotro.mrm.repository.beans.schema.MrmMqRule;
import com.quanotro.mrm.repository.beans.schema.MrmPackage;
import com.quanotro.mrm.repository.beans.schema.MrmPrimaryKeyMatchRule;
import com.quanotro.mrm.repository.beans.schema.MrmQuery;
import com.quanotro.mrm.repository.beans.schema.MrmQueryGroup;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmRepositorySetting;
import com.quanotro.mrm.repository.beans.schema.MrmSamResource;
import com.quanotro.mrm.repository.beans.schema.MrmSamRole;
import com.quanotro.mrm.repository.beans.schema.MrmSystem;
import com.quanotro.mrm.repository.beans.schema.MrmSystemColumnTrust;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.beans.schema.MrmValidationRule;
import com.quanotro.mrm.repository.beans.schema.MrmValidationRuleColumn;
import com.quanotro.mrm.repository.change.bo.BaseObjectUtil;
import com.quanotro.mrm.repository.change.hm.HmUtil;
import com.quanotro.mrm.repository.change.util.CreateTableUtil;
import com.quanotro.mrm.repository.change.util.TableUtil;
import com.quanotro.mrm.repository.introspection.CascadeUnmergeProxy;
import com.quanotro.mrm.repository.introspection.CleanseFunctionProxy;
import com.quanotro.mrm.repository.introspection.CleanseLibraryProxy;
import com.quanotro.mrm.repository.introspection.ForeignKeyProxy;
import com.quanotro.mrm.repository.introspection.HmBlobProxy;
import com.quanotro.mrm.repository.introspection.HmRelationshipObjectProxy;
import com.quanotro.mrm.repository.introspection.HmRelationshipTypeProxy;
import com.quanotro.mrm.repository.introspection.IllegalPropertyValue;
import com.quanotro.mrm.repository.introspection.IndexProxy;
import com.quanotro.mrm.repository.introspection.JobGroupProxy;
import com.quanotro.mrm.repository.introspection.MappingProxy;
import com.quanotro.mrm.repository.introspection.MatchColumnProxy;
import com.quanotro.mrm.repository.introspection.MessageTriggerSystemProxy;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.introspection.MrmPropertyDescriptor;
import com.quanotro.mrm.repository.introspection.Property;
import com.quanotro.mrm.repository.introspection.PropertyUtil;
import com.quanotro.mrm.repository.introspection.QueryDataObjectProxy;
import com.quanotro.mrm.repository.introspection.SamResourceGroupProxy;
import com.quanotro.mrm.repository.introspection.SamRoleProxy;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;
import com.quanotro.sif.message.QuanotroObjectType;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

/**
 * Holds only static members plus the nested Conn class; unchecked warnings are suppressed for the
 * raw List values passed between the methods.
 */
@SuppressWarnings("unchecked")
public class GlobalUidUtil {

    /**
     * Shared logger: createObject and removeObject trace the id they handle at debug level, and
     * removeObject logs an error when removal fails or, with debug enabled, when the id still
     * resolves afterwards.
     */
    private static Logger g_log = Logger.getLogger(UberUtil.getThisClass());

    // Global uid values
    public final static String TRUST_SYSTEMS = "Systems and Trust";
    /**
     * Each constant is one name inside a global id path and also the label (m_text) of the
     * ListContainer that groups the matching children in getChildren, so changing a value changes
     * the ids this class builds and accepts.
     */
    public final static String TRUST_SETTINGS = "Trust Settings";
    public final static String BASE_OBJECTS = "Base Objects";
    public final static String LANDING_TABLES = "Landing Tables";
    public final static String STAGING_TABLES = "Staging Tables";
    public final static String DEPENDENT_OBJECTS = "Dependent Tables";
    public final static String MATCH_MERGE_RULES = "Match/Merge Setup";
    public final static String MATCH_PATH_COMPONENTS = "Match Path Components";
    public final static String MATCH_PATH_COMPONENTS_FILTERS = "Filters";
    public final static String MATCH_COLUMNS = "Match Columns";
    public final static String PRIMARY_KEY_RULES = "Primary Key Rules";
    public final static String MATCH_RULE_SETS = "Match Rule Sets";
    public final static String MATCH_RULES = "Match Rules";
    public final static String VALIDATION_RULES = "Validation Rules";
    public final static String VALIDATION_RULE_COLUMNS = "Validation Rule Columns";
    public final static String RELATIONSHIPS = "Relationships";
    public final static String INDEXES = "Indexes";
    public final static String PRIMARY_KEYS = "Primary Keys";
    public final static String UNIQUE_KEYS = "Unique Keys";
    public final static String QUERY_GROUPS = "Queries";
    public final static String PACKAGES = "Packages";
    public final static String MAPPINGS = "Mappings";
    public final static String CLEANSE_FUNCTIONS = "Cleanse Functions";

    /**
     * HM_OBJECTS and HM_HIERARCHIES hold the same text, and Java interns equal string constants,
     * so neither equals() nor == can tell them apart; the same holds for PACKAGES and HM_PACKAGES,
     * COLUMNS and MQ_RULE_COLUMNS, STATE_TYPES and RULE_STATE_TYPES, and SAM_ROLES and
     * SAM_ROLE_GROUP.
     */
    public final static String HM_OBJECTS = "Hierarchies";
    public final static String HM_ENTITY_OBJECTS = "Entity Objects";
    public final static String HM_ENTITY_TYPES = "Entity Types";
    public final static String HM_RELATIONSHIP_OBJECTS = "Relationship Objects";
    public final static String HM_RELATIONSHIP_TYPES = "Relationship Types";
    public final static String HM_HIERARCHIES = "Hierarchies";
    public final static String HM_BLOBS = "Blobs";
    public final static String HM_PROFILES = "Profiles";

    public final static String HM_SANDBOXES = "Sandboxes";
    public final static String HM_PACKAGES = "Packages";
    public final static String COLUMNS = "Columns";
    
    public final static String STATE_TYPES = "State Types";
    
    public final static String RULE_TYPES = "External Rule Types";
    public final static String RULE_MANAGED_OBJECTS = "Managed Objects";
    public final static String RULE_STATE_TYPES = "State Types";
    

    public final static String CLEANSE_MATCH_SERVER = "Cleanse Match Server";

    public final static String COLUMN_TRUST = "Column Trust";
    public final static String DISTINCT_SYSTEM = "Distinct Systems";
    public final static String IMMUTABLE_SYSTEM = "Immutable System";

    public final static String SAM = "Security Access Manager";
    public final static String SAM_ROLES = "Roles";
    public final static String SAM_ROLE_PRIVILEGES = "Resources";
    public final static String SAM_ROLE_GROUP = "Roles";
    public final static String SAM_RESOURCES = "Secure Resources";
    public final static String SAM_RESOURCE_GROUPS = "Resource Groups";
    public final static String JOB_GROUPS = "Batch Group";
    public final static String SEQUENCES = "Sequences";
    public final static String REPOSITORY = "Repository";
    /**
     * Label of the repository-level container that holds SSA_POPULATION; getUid places
     * SSA_POPULATION beneath it, and getName returns it for a MrmRepositorySetting.
     */
    public final static String REPOSITORY_SEETING = "Repository Settings";
    public final static String SSA_POPULATION = "SSA Population";
    public final static String DS_OBJECTS = "DS Objects";

    public final static String CASCADE_UNMERGE = "Cascade Unmerge on Parent";
    
    public final static String MQ_RULE = "Message Triggers";
    public final static String MQ_RULE_SYSTEMS = "Systems";
    public final static String MQ_RULE_COLUMNS = "Columns";
    
    public final static String SUBJECT_AREAS = "Subject Areas";
    
    public final static String TASK_ASSIGNMENT_CONFIGS = "Task Assignment Configs";


    /**
     * A single backslash: toString writes it before every name and toUid splits on it, so a name
     * containing a backslash would split into extra path elements.
     */
    public final static String delim = "\\";
    /**
     * Used only by toDisplayString, which swaps every backslash for this slash.
     */
    public final static String displayDelim = "/";
    
    /**
     * Counter behind genKey; it is changed only there and is shared by all callers of this class.
     */
    private static int g_key = 0;

//---------------------------------------------------------------------------
    public static String getUidString(MrmRepository repos, Object value) {
        // A null id from getUid, meaning an object of a kind it does not handle, becomes the empty
        // string, which is the same text as the repository root.
        return toString(getUid(repos, value));
    }
//---------------------------------------------------------------------------
    public static String toString(String[] names) {
        // Each name is preceded by the delimiter, with none at the end: {Base Objects, C_PARTY}
        // gives \Base Objects\C_PARTY. Null and empty arrays both give the empty string.
        StringBuffer buffer = new StringBuffer();
        for (int i=0; names != null && i<names.length; i++) {
            buffer.append(delim);
            buffer.append(names[i]);
        }
        return buffer.toString();
    }
//---------------------------------------------------------------------------
    public static String toDisplayString(String uid) {
        // Replaces every backslash with a slash, including the leading one, so \Base
        // Objects\C_PARTY displays as /Base Objects/C_PARTY; a null uid throws
        // NullPointerException.
        return uid.replace(delim.charAt(0), displayDelim.charAt(0));
    }
//---------------------------------------------------------------------------
    public static String[] toUid(String globalUid) {
        // StringTokenizer drops empty tokens, so the leading backslash written by toString and any
        // doubled backslashes produce no empty names: \A\\B and \A\B both give {A, B}, and the
        // empty string gives an empty array, which is the repository root.
        StringTokenizer token = new StringTokenizer(globalUid, delim);
        String[] names = new String[token.countTokens()];
        int count = 0;
        while (token.hasMoreTokens()) {
            names[count] = token.nextToken();
            count++;
        }
        return names;
    }
//---------------------------------------------------------------------------
    public static String[] getUid(MrmRepository repos, Object value) {
        // Builds the path by recursion on owners. A known kind either supplies its own id
        // (GlobalUidProvider) or is placed under the id of an owner it finds in the repository.
        String[] uid = null;

        if (value instanceof GlobalUidProvider) {
            uid = ((GlobalUidProvider) value).getGlobalUid(repos);
        } else if (value == SAM_ROLES) {
            // These branches compare by reference, so they match only when the caller passes one
            // of the constant String objects, as getChildren puts into its lists, or an equal
            // literal, which Java interns to the same object; a String built at run time with the
            // same text falls through.
            uid = (new String[] {SAM, SAM_ROLES});
        } else if (value == SAM_RESOURCE_GROUPS) {
            uid = (new String[] {SAM, SAM_RESOURCE_GROUPS});
        } else if (value == SAM_RESOURCES) {
            uid = (new String[] {SAM, SAM_RESOURCES});
        } else if (value == HM_ENTITY_OBJECTS) {
            uid = (new String[] {HM_OBJECTS, HM_ENTITY_OBJECTS});
        } else if (value == HM_RELATIONSHIP_OBJECTS) {
            uid = (new String[] {HM_OBJECTS, HM_RELATIONSHIP_OBJECTS});
        } else if (value == HM_HIERARCHIES) {
            uid = (new String[] {HM_OBJECTS, HM_HIERARCHIES});
        } else if (value == HM_BLOBS) {
            uid = (new String[] {HM_OBJECTS, HM_BLOBS});
        } else if (value == HM_PROFILES) {
            uid = (new String[] {HM_OBJECTS, HM_PROFILES});
        } else if (value == SSA_POPULATION) {
            // Population settings sit under the repository settings node: {Repository Settings,
            // SSA Population}.
            uid = (new String[] {REPOSITORY_SEETING, SSA_POPULATION});
        } else if (value instanceof MrmRepository) {
            // The repository is the root, so its id is empty and every other path is relative to
            // it.
            uid = new String[0];
        } else if (value instanceof ListContainer) {
            ListContainer container = (ListContainer) value;
            // A container's id is its parent's id plus its label; for example, the Columns
            // container of a base object whose id is P gets P + {Columns}. The recursion stops at
            // the repository (empty id) or at a GlobalUidProvider.
            String[] path = getUid(repos, container.m_parent);
            path = makeUid(path, container.m_text);
            uid = path;
        } else if (value instanceof ReposSamRolePrivsDataObject) {
            ReposSamRolePrivsDataObject priv = (ReposSamRolePrivsDataObject)  value;

            // Role privileges have no id of their own. The role and resource are looked up by the
            // row ids stored in the privilege, and the path becomes role id + {Resources, resource
            // uid}, which matches the name getName gives the same object.
            MrmSamRole role = repos.findSamRoleById(priv.getSamRoleRowId());
            MrmSamResource res = repos.findSamResourceById(priv.getSamResourceRowId());

            uid = getUid(repos, role);
            uid = makeUid(uid, SAM_ROLE_PRIVILEGES);
            uid = makeUid(uid, res.getDataObject().getUid());

        } else if (value instanceof ReposSamRoleGroupDataObject) {

            ReposSamRoleGroupDataObject groupDO = (ReposSamRoleGroupDataObject) value;
            // Here the group row id names the containing role and the other row id names the
            // member role, so the path is containing role id + {Roles, member role name}.
            MrmSamRole role = repos.findSamRoleById(groupDO.getSamRoleGroupRowId());
            MrmSamRole childRole = repos.findSamRoleById(groupDO.getSamRoleRowId());
            
            uid = getUid(repos, role);
            uid = makeUid(uid, SAM_ROLE_GROUP);
            uid = makeUid(uid, childRole.getDataObject().getName());

        } else if (value instanceof Function) {

            // support uid for cleanse functions
            MrmCleanseFunction cf = new MrmCleanseFunction((Function)value);
            // Raw cleanse functions and libraries are wrapped so that the wrapper's own
            // getGlobalUid can be used; the wrapper is built only for this call.
            uid = cf.getGlobalUid(repos);

        } else if (value instanceof FunctionLibrary) {

            // support uid for cleanse libraries
            MrmCleanseLibrary cl = new MrmCleanseLibrary((FunctionLibrary)value);
            uid = cl.getGlobalUid(repos);
        
        } else if (value instanceof MessageTriggerSystemProxy) {
            MessageTriggerSystemProxy ruleSystem = (MessageTriggerSystemProxy) value;
            MrmMqRule mqRule = ruleSystem.getMessageTrigger();
            // A trigger system goes under its trigger as trigger id + {Systems, system id}; the
            // last name comes from getName, which returns the system's id.
            uid = makeUid(getUid(repos, mqRule), new String[] {MQ_RULE_SYSTEMS, getName(ruleSystem, repos)});
        } else if (value instanceof ReposMessageQueueRuleColumnDataObject) {
            ReposMessageQueueRuleColumnDataObject ruleColumn = (ReposMessageQueueRuleColumnDataObject) value;
            // A trigger column stores its trigger's id as its own primary key (createObject sets
            // it that way for MessageQueueRuleColumn), so that key finds the trigger; the path is
            // trigger id + {Columns, listening column name}.
            MrmMqRule mqRule = repos.findMessageTriggerById(ruleColumn.getPrimaryKey());
            uid = makeUid(getUid(repos, mqRule), new String[] {MQ_RULE_COLUMNS, getName(ruleColumn, repos) });
        }

        // Null when value matched no branch, including when value itself is null.
        return uid;
    }
//---------------------------------------------------------------------------
    public static String[] makeUid(String[] parentPath, String child) {
        // Copies the parent and appends one name, leaving parentPath unchanged: {A, B} + C gives
        // {A, B, C}.
        String[] path = new String[parentPath.length+1];
        System.arraycopy(parentPath, 0, path, 0, parentPath.length);
        path[parentPath.length] = child;
        return path;
    }
//---------------------------------------------------------------------------
    public static String[] makeUid(String[] parentPath, String[] children) {
        // Concatenates two paths into a new array, parent names first: {A} + {B, C} gives {A, B,
        // C}.
        String[] path = new String[parentPath.length + children.length];
        System.arraycopy(parentPath, 0, path, 0, parentPath.length);
        System.arraycopy(children, 0, path, parentPath.length, children.length);
        return path;
    }

//---------------------------------------------------------------------------
    public static String[] getParent(String[] path) {
        // The root (empty path) has no parent, so null is returned; otherwise the last name is
        // dropped, so {A, B, C} gives {A, B}. Callers that trim several levels rely on the path
        // being deep enough.
        if (path.length == 0)
            return null;
        String[] parent = new String[path.length-1];
        System.arraycopy(path, 0, parent, 0, parent.length);
        return parent;
    }
//---------------------------------------------------------------------------
    public static String[] getGrandParent(String[] path) {
        return getAncestor(path, 2);
    }
//---------------------------------------------------------------------------
    public static String[] getAncestor(String[] path, int depth) {
        // Trims depth trailing names one at a time through getParent: {A, B, C, D} with depth 2
        // gives {A, B}, and depth 0 returns the same array without copying.
        if (depth == 0)
            return path;
        String[] parentPath = getParent(path);
        String[] ancestorPath = getAncestor(parentPath, depth - 1);
        return ancestorPath;
    }
//---------------------------------------------------------------------------
    public static Object getObject(MrmRepository repos, String uid) {
        // Parses the serialized form with toUid first, so \Base Objects\C_PARTY resolves like
        // {Base Objects, C_PARTY}, and the empty string resolves to the repository.
        String[] path = toUid(uid);
        return getObject(repos, path);
    }
//---------------------------------------------------------------------------    
    public static Object getObject(MrmRepository repos, GlobalId gid) {
        return getObject(repos, gid.toArray());
    }    
//---------------------------------------------------------------------------
    public static Object getObject(MrmRepository repos, String[] path) {
        // The empty path is the repository itself. With a null repository the path is resolved by
        // walking parents in getObjectDynamic; otherwise the repository's findObjectByGlobalUid
        // does the whole lookup.
        if (path.length == 0)
            return repos;
        if (repos == null)
            return getObjectDynamic(repos, path);
        return repos.findObjectByGlobalUid(path);
    }

    private static boolean isHmPackagePath(String[] path){

        // Matches only the seven-name form {Hierarchies, Profiles, profile, Entity Types or
        // Relationship Types, type name, Packages, package name}; the names at positions 2, 4 and
        // 6 are not checked here.
        if(path.length!=7)
            return false;

        if(!path[0].equals(HM_OBJECTS)) return false;
        if(!path[1].equals(HM_PROFILES)) return false;
        if(!path[3].equals(HM_RELATIONSHIP_TYPES) && !path[3].equals(HM_ENTITY_TYPES)) return false;
        if(!path[5].equals(PACKAGES)) return false;

        return true;
    }

    private static HmPackage getHmPackage(MrmRepository repos,String[] path){

        // Reads the profile, the kind of type and the package name from the fixed positions that
        // isHmPackagePath checks; only one of the entity-type and relationship-type names is set,
        // and the other stays null.
        String nameProfile=path[2],
                xx=path[3],
        nameRelType=null,
        nameEnittyType=null;
        
        if(xx.equals(HM_ENTITY_TYPES)){
            nameEnittyType=path[4];
        }else if (xx.equals(HM_RELATIONSHIP_TYPES)){
            nameRelType=path[4];
        }
        String namePackage=path[6];
        // The lookup is always made in the sandbox named Master.
        HmPackage pkg=repos.findHmPackageByName(nameProfile,"Master",nameEnittyType,nameRelType,namePackage);

        return pkg;
    }

//---------------------------------------------------------------------------
    public static Object getObjectDynamic(MrmRepository repos, String[] path) {
        // note that this is only a partial implementation
        //  ie. the case where the repository object is not defined
        if (path.length == 0)
            return repos;
        
        //----------

        if(isHmPackagePath(path)){
            // A package path is answered by one name lookup instead of resolving each of its six
            // ancestors.
            return getHmPackage(repos,path);
        }

        // General case: resolve the parent path first, recursively through getObject, then pick
        // the child named by the last element according to the parent's kind. Branches are tested
        // in order and the first match wins, so a more specific class must stay above a broader
        // one.
        String[] parentPath = getParent(path);
        Object parentObj = getObject(repos, parentPath);
        String name = path[path.length-1];
        if (parentObj instanceof MrmBaseObject) {
            MrmBaseObject bo = (MrmBaseObject) parentObj;
            // Under a base object the last name selects one of the containers that getChildren
            // also lists for it, and each call builds a new container object.
            if (name.equals(COLUMNS))
                return new ListContainer(bo, bo.getNonSystemColumns(), COLUMNS);
            if (name.equals(STAGING_TABLES))
                return new ListContainer(bo, bo.getStagingTables(), STAGING_TABLES);
            if (name.equals(DEPENDENT_OBJECTS))
                return new ListContainer(bo, bo.getDependentObjects(), DEPENDENT_OBJECTS);
            if (name.equals(MATCH_COLUMNS))
                return new ListContainer(bo, bo.getMatchColumns(), MATCH_COLUMNS);
            if (name.equals(MATCH_PATH_COMPONENTS))
                return new ListContainer(bo, bo.getMatchPathComponents(), MATCH_PATH_COMPONENTS);
            // The Match/Merge Setup container is rebuilt with all its sub-containers; see
            // createMatchMergeRules.
            if (name.equals(MATCH_MERGE_RULES))
                return createMatchMergeRules(bo, repos);
            if (name.equals(VALIDATION_RULES))
                return new ListContainer(bo, bo.getValidationRules(), VALIDATION_RULES);
            if (name.equals(RELATIONSHIPS))
                return new ListContainer(bo, repos.findUserForeignKeyByTableId(bo.getId()), RELATIONSHIPS);
            if (name.equals(MQ_RULE))
                return new ListContainer(bo, repos.getMessageTriggers(bo.getId()), MQ_RULE);
            if (name.equals(INDEXES)) {
                // Only indexes whose key constraint is not flagged as system are exposed, which is
                // the same filter getChildren applies, so a system index cannot be reached under
                // Indexes.
                List indexes = new ArrayList();
                Iterator indexIt = bo.getIndexes().iterator();
                while (indexIt.hasNext()) {
                    MrmIndex index = (MrmIndex) indexIt.next();
                    if (BooleanUtil.isFalse(index.getKeyConstraint().getSystemIndicator()))
                        indexes.add(index);
                }
                return new ListContainer(bo, indexes, INDEXES);
            }
        }
        else if (parentObj instanceof MrmMqRule) {
            MrmMqRule mqrule = (MrmMqRule) parentObj;
            // The system proxies and columns are copied into new lists, so edits to the
            // container's list do not reach the trigger.
            if (name.equals(MQ_RULE_SYSTEMS))
                return new ListContainer(mqrule, new ArrayList(MessageTriggerSystemProxy.getProxies(mqrule)), MQ_RULE_SYSTEMS); 
            else if (name.equals(MQ_RULE_COLUMNS))
                return new ListContainer(mqrule, new ArrayList(mqrule.getColumns()), MQ_RULE_COLUMNS);
        }
        else if (parentObj instanceof MrmDependentObject) {
            MrmDependentObject depObject = (MrmDependentObject) parentObj;
            if (name.equals(COLUMNS))
                return new ListContainer(depObject, depObject.getNonSystemColumns(), COLUMNS);
            if (name.equals(STAGING_TABLES))
                return new ListContainer(depObject, depObject.getStagingTables(), STAGING_TABLES);
        }
        else if (parentObj instanceof MrmTable) {
            MrmTable table = (MrmTable) parentObj;
            if (name.equals(COLUMNS))
                return new ListContainer(table, table.getNonSystemColumns(), COLUMNS);
        }
        else if (parentObj instanceof MrmColumn) {
            MrmColumn column = (MrmColumn) parentObj;
            // Under a column the last name is not checked: any child name returns the Trust
            // Settings container holding the column's trust rows.
            List<MrmSystemColumnTrust> list = repos.findColumnTrustByColumn(column.getRowid());
            return new ListContainer(column, list, TRUST_SETTINGS);
        }
        else if (parentObj instanceof MrmQueryGroup) {
            MrmQueryGroup queryGroup = (MrmQueryGroup) parentObj;
            // Queries and cleanse functions are found directly by name under their group or
            // library, with no container in between.
            return queryGroup.findQueryByName(name);
        }
        else if (parentObj instanceof MrmCleanseLibrary) {
            MrmCleanseLibrary library = (MrmCleanseLibrary) parentObj;
            return repos.findCleanseFunctionByName(name, library);
        }
        else if (parentObj instanceof MrmMatchRuleSet) {
	    	MrmMatchRuleSet ruleSet = (MrmMatchRuleSet)parentObj;
	    	if (name.equals(MATCH_RULES))
	    		return new ListContainer(ruleSet, ruleSet.getRules(), MATCH_RULES);
        }
        else if (parentObj instanceof MrmMatchRule) {
        	MrmMatchRule matchRule = (MrmMatchRule) parentObj;
        	// A match rule's child name is passed, together with the rule's trimmed row id, to the
        	// repository's component lookup.
        	return repos.findMatchRuleComponentById(matchRule.getRowid().trim(), name);
        }
        else if (parentObj instanceof MrmMatchPathComponent) {
        	MrmMatchPathComponent pathComponent = (MrmMatchPathComponent) parentObj;
        	if (name.equals(MATCH_PATH_COMPONENTS_FILTERS))
        		return new ListContainer(pathComponent, pathComponent.getFilters(), MATCH_PATH_COMPONENTS_FILTERS);
        	if (name.equals(MATCH_PATH_COMPONENTS))
        		return new ListContainer(pathComponent, pathComponent.getChildComponents(), MATCH_PATH_COMPONENTS);
        }
        else if (parentObj instanceof MrmValidationRule) {
        	MrmValidationRule validationRule = (MrmValidationRule) parentObj;
        	if (name.equals(VALIDATION_RULE_COLUMNS))
        		return new ListContainer(validationRule, validationRule.getColumns(), VALIDATION_RULE_COLUMNS);
        }
        else if (parentObj instanceof HmRelationshipObject) {
        	HmRelationshipObject relObject = (HmRelationshipObject)parentObj;
        	if (name.equals(HM_RELATIONSHIP_TYPES))
        		return new ListContainer(relObject, repos.findHmRelationshipTypesByRelationshipObject(relObject), HM_RELATIONSHIP_TYPES);
        }
        else if (parentObj instanceof HmEntityObject) {
        	HmEntityObject entityObject = (HmEntityObject)parentObj;
        	if (name.equals(HM_ENTITY_TYPES))
        		return new ListContainer(entityObject, repos.findHmEntityTypesByEntityObject(entityObject), HM_ENTITY_TYPES);
        }
        else if (parentObj instanceof HmPackage) {
            HmPackage hmPackage = (HmPackage) parentObj;
            if (name.equals(COLUMNS))
                return new ListContainer(hmPackage, hmPackage.getPackageColumns(), COLUMNS);
        }
        else if (parentObj instanceof MrmRepositorySetting) {
            MrmRepositorySetting reposSetting = (MrmRepositorySetting) parentObj;
            if (name.equals(SSA_POPULATION))
                return new ListContainer(reposSetting, reposSetting.getMatchPopulations(), SSA_POPULATION);
        }
        else if (parentObj instanceof ListContainer) {
            // Inside a container the child is the first element whose getName equals the last path
            // name, so duplicate names resolve to the earliest element.
            List list = ((ListContainer) parentObj).m_list;
            for (Iterator i=list.iterator(); i.hasNext();) {
                Object ii = i.next();
                String objname = getName(ii, repos);
                if (objname.equals(name))
                    return ii;
            }
            //----------

            // fall back to a lookup by name for user base objects

            if (((ListContainer)parentObj).toString().equals(BASE_OBJECTS)) {
                // When the list holds no match, some containers fall back to a repository lookup
                // by name, and that lookup is not limited to the elements of the container's list.
                MrmTable table = repos.findTableByName(name);
                if (table != null)
                    return table;
            }

            // fall back to a lookup by name for query groups

            if (((ListContainer)parentObj).toString().equals(QUERY_GROUPS)) {
                MrmQueryGroup queryGroup = repos.findQueryGroupByName(name);
                if (queryGroup != null)
                    return queryGroup;
            }
            // For Cleanse Functions the name lookup decides the result outright: a missing
            // library, or one whose display indicator is false, gives null.
            if (((ListContainer)parentObj).toString().equals(CLEANSE_FUNCTIONS)) {
                MrmCleanseLibrary cl = repos.findCleanseLibraryByName(name);
                if (cl == null)
                    return null;
                if (!cl.getFunctionLibrary().getDisplayIndicator())
                    return null;
                return cl;
            }
            if (((ListContainer)parentObj).toString().equals(PACKAGES)) {
                MrmPackage pkg = repos.findPackageByName(name);
                if (pkg != null)
                    return pkg;
            }
          }
        else {
            //----------
        	
        	//In order use the New Dynamic GlobalUid, instead of iterating over all objects in the Repository
        	//just only check to see if this is an entity that can uniquely be identified by name and
        	//make the SIF call right here to lookup the object by name dynamically
            if ((parentPath.length == 2)
                    && (parentPath[1].equals(GlobalUidUtil.SAM_RESOURCES))) {
                // Under a two-name parent ending in Secure Resources, the child name is turned
                // into an object uid by QuanotroObjectType.SAM_RESOURCE.makeUid and looked up
                // directly, instead of scanning every child.
                return repos.findObjectByQuanotroObjectUid(QuanotroObjectType.SAM_RESOURCE.makeUid(name));
            }
            // For a profile, Entity Types yields a three-level tree built on the spot: the types
            // container, one container per entity type named after it, and inside each a single
            // Packages container holding that type's packages from the Master sandbox.
            if ((parentObj instanceof HmProfile) && (name.equals(GlobalUidUtil.HM_ENTITY_TYPES))) {
            	HmProfile profile = (HmProfile)parentObj;
            	List entityTypes = repos.findHmEntityTypesByProfile(profile);
            	List entityTypeContainers = new ArrayList();
            	ListContainer entityTypesContainer = new ListContainer(profile, entityTypeContainers, HM_ENTITY_TYPES);
            	Iterator iter = entityTypes.iterator();
            	while(iter.hasNext()) {
            		HmEntityType entityType = (HmEntityType)iter.next();
            		// The per-type container is created with an empty list and its list is swapped
            		// afterwards, because the Packages container needs it as its parent before it
            		// can be put inside it.
            		ListContainer entityTypeContainer = new ListContainer(entityTypesContainer, new ArrayList(), entityType.getName());
            		List packagesContainerList = new ArrayList();
            		List hmPackages = repos.getHmPackagesForEntityType(profile, repos.findHmSandboxByName("Master"), entityType);
            		ListContainer packagesContainer = new ListContainer(entityTypeContainer, hmPackages, PACKAGES);
            		packagesContainerList.add(packagesContainer);
            		entityTypeContainer.m_list = packagesContainerList;
            		entityTypeContainers.add(entityTypeContainer);
            	}
            	return entityTypesContainer;
            }
            if ((parentObj instanceof HmProfile) && (name.equals(GlobalUidUtil.HM_RELATIONSHIP_TYPES))) {
            	HmProfile profile = (HmProfile)parentObj;
            	List relationshipTypes = repos.findHmRelationshipTypesByProfile(profile);
            	List relationshipTypeContainers = new ArrayList();
            	ListContainer relationshipTypesContainer = new ListContainer(profile, relationshipTypeContainers, HM_RELATIONSHIP_TYPES);
            	Iterator iter = relationshipTypes.iterator();
            	while(iter.hasNext()) {
            		HmRelationshipType relationshipType = (HmRelationshipType)iter.next();
            		ListContainer relationshipTypeContainer = new ListContainer(relationshipTypesContainer, new ArrayList(), relationshipType.getName());
            		List packagesContainerList = new ArrayList();
            		List hmPackages = repos.getHmPackagesForRelationshipType(profile, repos.findHmSandboxByName("Master"), relationshipType);
            		ListContainer packagesContainer = new ListContainer(relationshipTypeContainer, hmPackages, PACKAGES);
            		packagesContainerList.add(packagesContainer);
            		relationshipTypeContainer.m_list = packagesContainerList;
            		relationshipTypeContainers.add(relationshipTypeContainer);
            	}
            	return relationshipTypesContainer;
            }
            // Any other parent: build its children with getChildren and return the first one whose
            // getName equals the last name.
            List children = getChildren(repos, parentObj);
            for (Iterator i=children.iterator(); i.hasNext();) {
                Object ii = i.next();
                if (getName(ii, repos).equals(name))
                    return ii;
            }
        }
        // Null when no branch produced a child, including names that a parent's branch does not
        // recognise.
        return null;
    }

//---------------------------------------------------------------------------
    public static List getChildren(MrmRepository repos, String[] id) {
        // Resolves the id first; an id that does not resolve gives null, which the other overload
        // answers with an empty list.
        Object obj = getObject(repos, id);
        return getChildren(repos, obj);
    }
//---------------------------------------------------------------------------
    public static List getChildren(MrmRepository repos, Object obj) {
        // Defines the browsing tree: each branch either appends ListContainer groupings or
        // replaces the result with a list taken from the model, and unknown kinds get an empty
        // list. Lists built here or copied with new ArrayList are detached, while lists returned
        // by model getters are whatever those getters return; removeObject's fallback depends on
        // this difference.
        List list = new ArrayList();
        if (obj instanceof ListContainer) {
            list = ((ListContainer) obj).m_list;
        }
        else if (obj == SAM_ROLES) {
            list = repos.getSamRoles();
        }
        else if (obj == SAM_RESOURCES) {
            list = repos.getSamUserResources();
        }
        else if (obj == SAM_RESOURCE_GROUPS) {
            // The list is copied before system resource groups are removed, so the filtering does
            // not touch the repository's own list.
            list = new ArrayList(repos.getSamResourceGroups());
            for (Iterator i=list.iterator(); i.hasNext();) {
                Object ii = i.next();
                if (ChangeUtil.isSystemObject(repos, ii))
                    i.remove();
            }
        }
        else if (obj == SSA_POPULATION) {
            list = repos.getReposSettings().getMatchPopulations();
        }
        else if (obj instanceof MrmMqRule) {
            MrmMqRule mqrule = (MrmMqRule) obj;
            // A message trigger shows its systems and its columns as two containers, both over
            // copied lists.
            list.add(new ListContainer(mqrule, new ArrayList(MessageTriggerSystemProxy.getProxies(mqrule)), MQ_RULE_SYSTEMS));
            list.add(new ListContainer(mqrule, new ArrayList(mqrule.getColumns()), MQ_RULE_COLUMNS));
        }
        else if (obj instanceof MrmRepository) {
            // The top level of the tree, listed in the order of these add calls. Base objects and
            // landing tables are copied into new lists.
            list.add(new ListContainer(repos, new ArrayList(repos.getUserBaseObjects()), BASE_OBJECTS));
            list.add(new ListContainer(repos, new ArrayList(repos.getLandingTables()), LANDING_TABLES));
            list.add(new ListContainer(repos, repos.getSystems(), TRUST_SYSTEMS));
            list.add(new ListContainer(repos, repos.getUserQueryGroup(), QUERY_GROUPS));
            list.add(new ListContainer(repos, repos.getUserPackages(), PACKAGES));
            list.add(new ListContainer(repos, getUserCleanseLibraries(repos), CLEANSE_FUNCTIONS));
            // Repository-level items
            list.add(new ListContainer(repos, repos.getMappings(), MAPPINGS));
            List reposSetting = new ArrayList();
            reposSetting.add(SSA_POPULATION);
            list.add(new ListContainer(repos, reposSetting, REPOSITORY_SEETING));
            // hierarchy manager
            List hmObjects = new ArrayList();
            // The hierarchy and security groups hold the constant strings themselves as children,
            // and the identity branches of getChildren and getUid then expand those strings.
            hmObjects.add(HM_ENTITY_OBJECTS);
            hmObjects.add(HM_RELATIONSHIP_OBJECTS);
            hmObjects.add(HM_HIERARCHIES);
            hmObjects.add(HM_BLOBS);
            hmObjects.add(HM_PROFILES); 
            list.add(new ListContainer(repos, hmObjects, HM_OBJECTS));
            
            // Security
            ArrayList samStuff = new ArrayList();
            samStuff.add(SAM_RESOURCES);
            samStuff.add(SAM_RESOURCE_GROUPS);
            samStuff.add(SAM_ROLES);
            list.add(new ListContainer(repos, samStuff, SAM));
                
            // job group
            list.add(new ListContainer(repos, repos.getJobGroups(), JOB_GROUPS));
            
        }
        else if (obj instanceof MrmBaseObject) {
            MrmBaseObject bo = (MrmBaseObject) obj;
            // A base object shows its non-system columns, dependents, the Match/Merge Setup
            // subtree, validation rules, user foreign keys, staging tables, message triggers and
            // non-system indexes; these are the same names getObjectDynamic accepts under it.
            List columns = bo.getNonSystemColumns();

            list.add(new ListContainer(bo, columns, COLUMNS));
            list.add(new ListContainer(bo, bo.getDependentObjects(), DEPENDENT_OBJECTS));
            list.add(createMatchMergeRules(bo, repos));
            list.add(new ListContainer(bo, bo.getValidationRules(), VALIDATION_RULES));
            list.add(new ListContainer(bo, repos.findUserForeignKeyByTableId(bo.getId()), RELATIONSHIPS));
            list.add(new ListContainer(bo, bo.getStagingTables(), STAGING_TABLES));
            list.add(new ListContainer(bo, repos.getMessageTriggers(bo.getId()), MQ_RULE));

            List indexes = new ArrayList();
            Iterator iterator = bo.getIndexes().iterator();
            while (iterator.hasNext()) {
                MrmIndex index = (MrmIndex) iterator.next();
                if (BooleanUtil.isFalse(index.getKeyConstraint().getSystemIndicator()))
                    indexes.add(index);
            }
            list.add(new ListContainer(bo, indexes, INDEXES));
        }
        else if (obj instanceof MrmColumn) {
            MrmColumn column = (MrmColumn) obj;
            // -- Note that trust settings will not be displayed
            //    for Landing Table / Staging Table Columns --
            if (BooleanUtil.isTrue(column.getColumn().getTrustIndicator())) {
                // Trust settings appear only when the column's trust indicator is true and its
                // owning table is a base object; otherwise the column has no children.
                List colTrusts = repos.findColumnTrustByColumn(column.getRowid());
                MrmTable parentTable = repos.findTableById(column.getTableId());
                if (parentTable instanceof MrmBaseObject)
                    list.add(new ListContainer(column, colTrusts, TRUST_SETTINGS));
            }
        }
        else if (obj instanceof MrmDependentObject) {
            MrmDependentObject depObject = (MrmDependentObject) obj;
            List columns = depObject.getNonSystemColumns();
            list.add(new ListContainer(depObject, columns, COLUMNS));
            list.add(new ListContainer(depObject, depObject.getStagingTables(), STAGING_TABLES));
        }
        else if (obj instanceof MrmMatchRuleSet) {
            MrmMatchRuleSet ruleSet = (MrmMatchRuleSet) obj;
            list.add(new ListContainer(ruleSet, ruleSet.getRules(), MATCH_RULES));
        }
        else if (obj instanceof MrmMatchRule) {
            // A match rule's components are its direct children, with no container, which is why
            // createObject resolves a MatchRuleComponent's owner from parentUid itself.
            list = ((MrmMatchRule) obj).getComponents();
        }
        else if (obj instanceof MrmMatchPathComponent) {
            MrmMatchPathComponent pathComponent = (MrmMatchPathComponent) obj;
            list.add(new ListContainer(pathComponent, pathComponent.getChildComponents(), MATCH_PATH_COMPONENTS));
            list.add(new ListContainer(pathComponent, pathComponent.getFilters(), MATCH_PATH_COMPONENTS_FILTERS));
        }
        else if (obj instanceof MrmValidationRule) {
            MrmValidationRule validationRule = (MrmValidationRule) obj;
            list.add(new ListContainer(validationRule, validationRule.getColumns(), VALIDATION_RULE_COLUMNS));
        }
        else if (obj instanceof MrmTable) {
            MrmTable table = (MrmTable) obj;
            list.add(new ListContainer(table, table.getNonSystemColumns(), COLUMNS));
        }
        else if (obj instanceof MrmQueryGroup) {
           // Queries that HmUtil flags as hierarchy-manager system objects are left out.
           List queries = ((MrmQueryGroup) obj).getQueries();
            Iterator iter = queries.iterator();
            while (iter.hasNext()) {
                MrmQuery query = (MrmQuery)iter.next();
                if (HmUtil.isHmSystemObject(repos, query) == false)
                    list.add(query);
            }
        }
        else if (obj instanceof MrmCleanseLibrary) {
            list = ((MrmCleanseLibrary) obj).getFunctions();
        }
        else if (obj instanceof MrmSamRole) {
            MrmSamRole role = (MrmSamRole) obj;
            // A role shows two containers: its privileges under Resources and its member roles
            // under Roles.
            list.add(new ListContainer(role, role.getResources(), SAM_ROLE_PRIVILEGES));
            list.add(new ListContainer(role, role.getMemberRoles(), SAM_ROLE_GROUP));
        }
        else if (obj == HM_ENTITY_OBJECTS) {
        	list = repos.getHmEntityObjects();
        }
        else if (obj == HM_RELATIONSHIP_OBJECTS) {
        	List relObjects = repos.getHmRelationshipObjects();
        	for(Iterator iter = relObjects.iterator(); iter.hasNext();) {
        		HmRelationshipObject relObject = (HmRelationshipObject)iter.next();
        		// Only relationship objects whose sandbox row id, once trimmed, is "1" are listed.
        		if(relObject.getRelationshipObject().getRowidSandbox().trim().equals("1"))
        			list.add(relObject);
        	}
        }
        else if (obj == HM_HIERARCHIES) {
        	list = repos.getHmHierarchies();
        }
        else if (obj == HM_BLOBS) {
        	list = repos.getHmBlobs();
        }
        else if (obj == HM_PROFILES) {
        	list = repos.getHmProfiles();
        }
        else if (obj instanceof HmRelationshipObject) {
        	HmRelationshipObject relObject = (HmRelationshipObject) obj;
        	list.add(new ListContainer(relObject, repos.findHmRelationshipTypesByRelationshipObject(relObject), HM_RELATIONSHIP_TYPES));
        }
        else if (obj instanceof HmEntityObject) {
        	HmEntityObject entityObject = (HmEntityObject) obj;
        	list.add(new ListContainer(entityObject, repos.findHmEntityTypesByEntityObject(entityObject), HM_ENTITY_TYPES));
        }
        else if (obj instanceof HmProfile) {
        	HmProfile profile = (HmProfile)obj;
        	// Builds the same Entity Types and Relationship Types trees that getObjectDynamic
        	// builds for a single name under a profile, taking packages from the Master sandbox in
        	// both.
        	List entityTypes = repos.findHmEntityTypesByProfile(profile);
        	List entityTypeContainers = new ArrayList();
        	ListContainer entityTypesContainer = new ListContainer(profile, entityTypeContainers, HM_ENTITY_TYPES);
        	Iterator iter = entityTypes.iterator();
        	while(iter.hasNext()) {
        		HmEntityType entityType = (HmEntityType)iter.next();
        		ListContainer entityTypeContainer = new ListContainer(entityTypesContainer, new ArrayList(), entityType.getName());
        		List packagesContainerList = new ArrayList();
        		List hmPackages = repos.getHmPackagesForEntityType(profile, repos.findHmSandboxByName("Master"), entityType);
        		ListContainer packagesContainer = new ListContainer(entityTypeContainer, hmPackages, PACKAGES);
        		packagesContainerList.add(packagesContainer);
        		entityTypeContainer.m_list = packagesContainerList;
        		entityTypeContainers.add(entityTypeContainer);
        	}
        	list.add(entityTypesContainer);
        	List relationshipTypes = repos.findHmRelationshipTypesByProfile(profile);
        	List relationshipTypeContainers = new ArrayList();
        	ListContainer relationshipTypesContainer = new ListContainer(profile, relationshipTypeContainers, HM_RELATIONSHIP_TYPES);
        	iter = relationshipTypes.iterator();
        	while(iter.hasNext()) {
        		HmRelationshipType relationshipType = (HmRelationshipType)iter.next();
        		ListContainer relationshipTypeContainer = new ListContainer(relationshipTypesContainer, new ArrayList(), relationshipType.getName());
        		List packagesContainerList = new ArrayList();
        		List hmPackages = repos.getHmPackagesForRelationshipType(profile, repos.findHmSandboxByName("Master"), relationshipType);
        		ListContainer packagesContainer = new ListContainer(relationshipTypeContainer, hmPackages, PACKAGES);
        		packagesContainerList.add(packagesContainer);
        		relationshipTypeContainer.m_list = packagesContainerList;
        		relationshipTypeContainers.add(relationshipTypeContainer);
        	}
        	list.add(relationshipTypesContainer);
        }
        else if (obj instanceof HmPackage) {
            HmPackage hmPackage = (HmPackage) obj;
            List columns = hmPackage.getPackageColumns();
            list.add(new ListContainer(hmPackage, columns, COLUMNS));
        }
        else if (obj instanceof MrmRepositorySetting) {
            MrmRepositorySetting reposSetting = (MrmRepositorySetting) obj;
            list = reposSetting.getMatchPopulations();
        }

        return list;
    }
//---------------------------------------------------------------------------
    public static String getName(Object obj, MrmRepository repos) {
        // Gives the name of a node, which is also the name matched against a path element during
        // resolution, so for each kind it has to agree with the last element of that object's id.
        // Unhandled kinds give null.
        String name = null;

        // Trigger systems are checked first and are named by their system's id.
        if (obj instanceof MessageTriggerSystemProxy) {
            MessageTriggerSystemProxy ruleSystem = (MessageTriggerSystemProxy) obj;
            MrmSystem sys = repos.findSystemById(ruleSystem.getSystemId());
            return sys.getId();
        }

        // return object names based on the global uid

        if (obj instanceof GlobalUidProvider) {
            // Any GlobalUidProvider is named by the last element of its own id; an empty id falls
            // through to the checks below.
            String[] globalUid = ((GlobalUidProvider)obj).getGlobalUid(repos);
            if (globalUid.length > 0)
                return globalUid[globalUid.length - 1];
        }
        
        //----------

        if (obj instanceof String)
            return (String) obj;
        // Containers are named by their label, and the repository by REPOSITORY.
        if (obj instanceof ListContainer)
            return ((ListContainer) obj).m_text;
        if (obj instanceof MrmRepository)
            return REPOSITORY;

        if (obj instanceof MessageTriggerSystemProxy) {
            MessageTriggerSystemProxy ruleSystem = (MessageTriggerSystemProxy) obj;
            MrmSystem sys = repos.findSystemById(ruleSystem.getSystemId());
            return sys.getId();
        }

        if (obj instanceof ReposMessageQueueRuleColumnDataObject) {
            ReposMessageQueueRuleColumnDataObject ruleColumn = (ReposMessageQueueRuleColumnDataObject) obj;
            // Trigger columns are named after the listening column, which is looked up by its row
            // id.
            MrmColumn column = repos.findColumnById(ruleColumn.getListeningColumnRowId());
            return column.getName();
        }

        if (obj instanceof ReposSamRolePrivsDataObject) {
            ReposSamRolePrivsDataObject priv = (ReposSamRolePrivsDataObject)  obj;
            MrmSamResource res = repos.findSamResourceById(priv.getSamResourceRowId());
            // As in getUid, privileges are named by the resource uid and role groups by the member
            // role's name.
            return res.getDataObject().getUid();
        }

        if (obj instanceof ReposSamRoleGroupDataObject) {
            ReposSamRoleGroupDataObject group = (ReposSamRoleGroupDataObject) obj;
            MrmSamRole role = repos.findSamRoleById(group.getSamRoleRowId());
            return role.getDataObject().getName();
        }

        if (obj instanceof MrmRepositorySetting) {
            // Settings and populations have fixed names that match the paths getUid gives their
            // string nodes.
            return GlobalUidUtil.REPOSITORY_SEETING;
        }
        
        if (obj instanceof MrmMatchPopulation) {
            return GlobalUidUtil.SSA_POPULATION;
        }

        return name;
    }
//---------------------------------------------------------------------------
    public static String getType(MrmRepository repos, String gUid) {
    	// Resolve the id, then map the object to its type key; an id that does not resolve gives
    	// null.
    	String[] uid = GlobalUidUtil.toUid(gUid);
    	Object object = GlobalUidUtil.getObject(repos, uid);
    	if (object != null)
    		return GlobalUidUtil.getObjectType(repos, object);
    	return null;
    }
//---------------------------------------------------------------------------
    public static String getType(MrmRepository repos, String[] uid) {
    	Object object = GlobalUidUtil.getObject(repos, uid);
    	if (object != null)
    		return GlobalUidUtil.getObjectType(repos, object);
    	return null;
    }
//---------------------------------------------------------------------------
    public static String getName(MrmRepository repos, String gUid) {
    	String[] uid = GlobalUidUtil.toUid(gUid);
    	Object object = GlobalUidUtil.getObject(repos, uid);
    	if (object != null)
    		return GlobalUidUtil.getName(object, repos);
    	return null;    	
    }
//---------------------------------------------------------------------------
    public static String getName(MrmRepository repos, String[] uid) {
    	Object object = GlobalUidUtil.getObject(repos, uid);
    	if (object != null)
    		return GlobalUidUtil.getName(object, repos);
    	return null;    	
    }
//---------------------------------------------------------------------------
    public static String getObjectType(MrmRepository repos, Object obj) {
        // Maps a model object to a type key, and most of these keys are the ones createObject
        // dispatches on. Checks run in order, so the first matching class wins; unknown objects
        // give null.
        if (obj instanceof MrmBaseObject)
            return "BaseObject";
        if (obj instanceof MrmSystem)
            return "System";
        if (obj instanceof MessageTriggerSystemProxy)
            return "MessageQueueRuleSystem";
        if (obj instanceof ReposMessageQueueRuleColumnDataObject)
            return "MessageQueueRuleColumn";
        
        
        // A column's key depends on its owning table's type, so a column of a staging table gives
        // stColumn. If the table type matches none of the five, the checks below continue.
        if (obj instanceof MrmColumn) {
            MrmColumn col = (MrmColumn) obj;
            MrmTable table = repos.findTableById(col.getTableId());
            if (table.getTableType() == MrmTable.BASE_OBJECT)
                return "boColumn";
            if (table.getTableType() == MrmTable.DEPENDENT_OBJECT)
                return "doColumn";
            if (table.getTableType() == MrmTable.STAGING_TABLE)
                return "stColumn";
            if (table.getTableType() == MrmTable.LANDING_TABLE)
                return "ltColumn";
            if (table.getTableType() == MrmTable.PACKAGE)
                return "packageColumn";
        }
        
        if (obj instanceof MrmPackage)
            return "Package";
        
        if (obj instanceof MrmDependentObject)
            return "DependentObject";
        if (obj instanceof MrmTable) {
            MrmTable table = (MrmTable) obj;
            if (table.getTableType() == MrmTable.STAGING_TABLE)
                return "StagingTale";
            if (table.getTableType() == MrmTable.LANDING_TABLE)
                return "LandingTale";
        }

        // match/merge

        if (obj instanceof MrmMatchColumn)
            return "MatchColumnProxy";
        if (obj instanceof MrmMatchRuleSet)
            return "MatchRuleSet";
        if (obj instanceof MrmMatchRule)
            return "MatchRule";
        if (obj instanceof MrmMatchRuleComponent)
            return "MatchRuleComponent";
        if (obj instanceof MrmMatchPathComponent)
            return "MatchPathComponent";
        if (obj instanceof MrmMatchPathComponentFilter)
            return "MatchPathComponentFilter";
        if (obj instanceof MrmValidationRule)
            return "ValidationRule2";
        if (obj instanceof MrmValidationRuleColumn)
            return "ValidationRuleColumn";

        if (obj instanceof MrmQuery)
            return "Query";
        if (obj instanceof MrmCleanseLibrary)
            return "CleanseFunctionLibrary";
        if (obj instanceof MrmCleanseFunction)
            return "CleanseFunction_";

        if (obj instanceof MrmQueryGroup)
            return "QueryGroup";

        if (obj instanceof MrmForeignKey)
            return "ForeignKey";

        if (obj instanceof MrmMapping)
            return "CleanseMappingProxy";

        if (obj instanceof MrmSystemColumnTrust)
            return "SysColTrust";

        if (obj instanceof MrmDistinctSystem)
            return "DistinctSystem";

        if (obj instanceof MrmGoldenSourceSystem)
            return "MergeSettings";

        if (obj instanceof MrmPrimaryKeyMatchRule)
            return "KeyMatch";

        if (obj instanceof MrmSamRole)
            return "SamRole";

        if (obj instanceof MrmJobGroup)
            return "JobGroupProxy";

        if (obj instanceof ReposSamRolePrivsDataObject)
            return "SamRolePrivs";

        // Resources and resource groups share one class, and the group indicator decides which key
        // is returned.
        if (obj instanceof MrmSamResource) {
            MrmSamResource samResource = (MrmSamResource) obj;
            if (BooleanUtil.isTrue(samResource.getDataObject().getGroupInd()))
                return "SamResourceGroup";
            return "SamResource";
        }

        if (obj instanceof MrmIndex)
            return "IndexProxy";

        if (obj instanceof HmEntityObject)
            return "HmNodeObject";

        if (obj instanceof HmEntityType)
            return "HmBoClass";

        if (obj instanceof HmRelationshipObject)
            return "HmRelationshipObject";

        if (obj instanceof HmRelationshipType)
            return "HmRelationshipType";

        if (obj instanceof HmHierarchy)
            return "HmHierarchy";

        if (obj instanceof HmBlob)
            return "HmBlob";

        if (obj instanceof HmProfile)
            return "HmProfile";

        if (obj instanceof HmPackage)
            return "HmPackage";

        if (obj instanceof HmColumnPackage)
            return "HmColumnPackage";

        if (obj instanceof MrmRepositorySetting)
            return "RepositorySettings";

        if (obj instanceof MrmMatchPopulation)
            return "MatchPopulation";

        if (obj instanceof CascadeUnmergeProxy) {
        	return "CascadeUnmerge";
        }
        
        if (obj instanceof MrmMqRule)
        	return "MessageQueueRule2";

        return null;
    }
//---------------------------------------------------------------------------
    private static ListContainer createMatchMergeRules(MrmBaseObject bo, MrmRepository repos) {
        // Builds a fresh Match/Merge Setup container under the base object and fills it; each call
        // creates new container objects.
        List children = new ArrayList();
        ListContainer matchMergeRules = new ListContainer(bo, children, MATCH_MERGE_RULES);
        createMatchStuff(matchMergeRules, bo, repos);
        return matchMergeRules;
    }
//---------------------------------------------------------------------------
    private static void createMatchStuff(ListContainer matchMergeRules, MrmBaseObject bo, MrmRepository repos) {
        // Children are added in this order: path components, match columns, primary key rules,
        // rule sets, distinct systems, cascade unmerge entries, then the golden source system as a
        // plain child. The resulting ids run base object, Match/Merge Setup, group label, item, so
        // createObject climbs three levels for match columns, rule sets, key matches and distinct
        // systems.
        List children = matchMergeRules.m_list;
        children.add(new ListContainer(matchMergeRules, bo.getMatchPathComponents(), MATCH_PATH_COMPONENTS));
        children.add(new ListContainer(matchMergeRules, bo.getMatchColumns(), MATCH_COLUMNS));
        children.add(new ListContainer(matchMergeRules, bo.getPrimaryKeyMatchRules(), PRIMARY_KEY_RULES));
        children.add(new ListContainer(matchMergeRules, bo.getMatchRuleSets(), MATCH_RULE_SETS));
        children.add(new ListContainer(matchMergeRules, bo.getDistinctSystems(), DISTINCT_SYSTEM));
        children.add(new ListContainer(matchMergeRules, getCascadeUnmergeList(bo, repos), CASCADE_UNMERGE));
        children.add(bo.getGoldenSourceSystem());
    }
//---------------------------------------------------------------------------
    public static class Conn extends AbstractConnectionData {
        /**
         * Connection data that reports Oracle as its database type and never supplies a
         * connection; createObject pairs it with simulationMode and an ExecutionContext set not to
         * apply changes to the database.
         */
        public Conn() {
            databaseType=DatabaseType.ORACLE;
        }
        public ConnectionData duplicate() {
            // Returns this same instance instead of a copy.
            return this;
        }
        public void endDatabaseConnection(Connection connection) throws SQLException {
            // Both connection methods throw a RuntimeException, so any code path given this object
            // that asks for a real connection fails at that point.
            throw new RuntimeException("not needed");
        }
        public Connection getDatabaseConnection() throws DataAccessException {
            throw new RuntimeException("not needed");
        }
        public DatabaseType getDatabaseType() {
            return DatabaseType.ORACLE;
        }
    }
//---------------------------------------------------------------------------
    public static Object createObject(MrmRepository repos, String[] uid, String type, Property[] props)
    throws MrmIntrospectionException {
        // Creates a model object of the given type key at uid, filling it from props through
        // MrmIntrospector, and returns obj, which is null for an unknown key. The owner is found
        // by trimming uid: parentUid is usually a grouping container, so most branches climb one
        // more level.
        if (g_log.isDebugEnabled())
            g_log.debug("creating:"+toString(uid));

        //----------
        
        Object obj = null;
        // parentUid drops the new object's own name, so {..., C_PARTY, Columns, NAME} becomes
        // {..., C_PARTY, Columns}; getParent(parentUid) then reaches the table itself.
        String[] parentUid = getParent(uid);

        //----------

        if (type.equals("BaseObject")) {
            // A new base object gets a generated key, the base-object type, and true xref and
            // match indicators before its system tables and columns are generated.
            MrmBaseObject table = (MrmBaseObject)
                MrmIntrospector.createObject(type, props, repos);
            table.getTable().setPrimaryKey(genKey());
            table.getTable().setType(new Integer(MrmTable.BASE_OBJECT));
            table.getTable().setPrimaryKey(genKey());
            table.getTable().setXrefIndicator(BooleanUtil.I_TRUE);
            table.getTable().setMatchIndicator(BooleanUtil.I_TRUE);

            obj = table;

            // generate the system stuff in simulation mode,
            // using a dummy execution context that does not touch the database

            AbstractConnectionData connData = new Conn();
            connData.setProperty("simulationMode", true);

            ExecutionContext context = new ExecutionContext(connData, repos);
            context.setApplyToDatabase(false);

            try {
                // The table is added to the repository between generating its system objects and
                // updating its support tables. Any exception from these steps is rethrown wrapped
                // in a RuntimeException, not as a MrmIntrospectionException.
                TableUtil.addSystemStuff(context, null, table);
                repos.addTableToRepository(table);
                BaseObjectUtil.updateSupportTables(context, table);
            }
            catch (Exception ex) {
                throw new RuntimeException(ex);
            }

            // The putable system columns property is applied last, after the system columns exist,
            // with its value taken from props.
            MrmIntrospector.setProperty("BaseObject", table, new Property(
                    MrmBaseObject.PUTABLE_SYSTEM_COLS_LIST,
                    MrmIntrospector.getPropertyValue(props, MrmBaseObject.PUTABLE_SYSTEM_COLS_LIST)), repos);
        }
        else if (type.equals("MessageQueueRule2")) {
            MrmMqRule mqRule = new MrmMqRule();
            ReposMessageQueueRule2DataObject mqRuleObj = (ReposMessageQueueRule2DataObject) MrmIntrospector.createObject("MessageQueueRule2", props, repos);
            mqRule.setDataObject(mqRuleObj);
            mqRuleObj.setPrimaryKey(genKey());
            
            //Get the Table No. Remember the GlobalUid for message trigger is like following:
            //[/,Base Objects/Base Objects/RFQ,Message Triggers/New Message Trigger]
            //So we need to traverse twice
            MrmBaseObject parentTable = (MrmBaseObject) GlobalUidUtil.getObject(repos, GlobalUidUtil.getParent(parentUid));
            // The trigger records the owning base object's id and is added to that object's own
            // trigger list.
            mqRuleObj.setOwningTableRowId(parentTable.getId());
            parentTable.getMessageQueueRules().add(mqRule);
        }
        else if (type.equals("MessageQueueRuleSystem")) {
            // The trigger is two levels up, since the id ends {..., trigger, Systems, system id};
            // the new proxy is then filled from props.
            String[] grantParentUid = getParent(parentUid);
            MrmMqRule mqRule = (MrmMqRule) getObject(repos, grantParentUid);
            MessageTriggerSystemProxy ruleSystem = new MessageTriggerSystemProxy(mqRule);
      
            MrmIntrospector.setProperties("MessageQueueRuleSystem", ruleSystem, props,repos);
        }
        else if (type.equals("MessageQueueRuleColumn")) {
            ReposMessageQueueRuleColumnDataObject ruleColumn = (ReposMessageQueueRuleColumnDataObject) MrmIntrospector.createObject("MessageQueueRuleColumn", props, repos);
            MrmMqRule mqRule = (MrmMqRule) getObject(repos, getParent(parentUid));
            // The column takes its trigger's id as its primary key, and getUid relies on this to
            // find the trigger from the column.
            ruleColumn.setPrimaryKey(mqRule.getId());
            mqRule.getColumns().add(ruleColumn);
        }
        else if (type.equals("LandingTale")) {
            // Landing tables need no owner: each gets a key and the landing type and goes straight
            // into the repository.
            ReposTableDataObject tableObject = (ReposTableDataObject)
                MrmIntrospector.createObject(type, props, repos);
            tableObject.setPrimaryKey(genKey());
            tableObject.setType(new Integer(MrmTable.LANDING_TABLE));
            MrmTable table = new MrmTable();
            table.setTable(tableObject);
            obj = table;
            // add to repos
            repos.addTableToRepository(table);
        }
        else if (type.equals("StagingTale")) {
            // The owning table is two levels up, past the Staging Tables container.
            MrmTable parentTable = (MrmTable) getObject(repos, getParent(parentUid));
            MrmTable     table   = (MrmTable) MrmIntrospector.createObject(type, props, repos);

            //----------

            // ignore the type from the request and ensure that
            // the table type is set appropriately

            table.getTable().setType(new Integer(MrmTable.STAGING_TABLE));
            // Type and key are set before the system columns below, which take the table's id.
            table.getTable().setPrimaryKey(genKey());

            //----------
            
            // update the table

            table.getTable().setParentRowId(parentTable.getId());
            // The new table is linked to its owner by parent row id and by the owner's child-table
            // list.
            parentTable.getChildTables().add(table);

            MrmColumn col = null;
            
            // Add the LAST_UPDATE_DATE, DELETED_DATE and CREATE_DATE columns

            col = CreateTableUtil.createSystemColumn("LAST_UPDATE_DATE", genKey(), table.getId());
            table.getColumns().add(col);

            col = CreateTableUtil.createSystemColumn("DELETED_DATE", genKey(), table.getId());
            table.getColumns().add(col);

            col = CreateTableUtil.createSystemColumn("CREATE_DATE", genKey(), table.getId());
            table.getColumns().add(col);

            // The delta detection column property is applied last, from props, after the columns
            // are in place.
            MrmIntrospector.setProperty(type, table,
                new Property("deltaDetectionColumn", MrmIntrospector.getPropertyValue(props, "deltaDetectionColumn")),
                repos);

            obj = table;
        }
        else if (type.equals("DependentObject")) {
            // The owning base object is two levels up; the dependent object gets the dependent
            // type, a key, and the owner's id as its parent row id.
            MrmBaseObject bo = (MrmBaseObject) getObject(repos, getParent(parentUid));
            ReposTableDataObject tableObject = (ReposTableDataObject)
                MrmIntrospector.createObject(type, props, repos);
            tableObject.setType(new Integer(MrmTable.DEPENDENT_OBJECT));
            tableObject.setPrimaryKey(genKey());
            tableObject.setParentRowId(bo.getId());
            MrmDependentObject table = new MrmDependentObject();
            table.setTable(tableObject);
            bo.getChildTables().add(table);

            // generate the system columns

            table.getColumns().add(CreateTableUtil.createSystemColumn("ROWID_XREF", genKey(), table.getId()));
            // Nine system columns are added in total, each with its own key and all owned by the
            // new table's id.
            table.getColumns().add(CreateTableUtil.createSystemColumn("DEP_ROWID_SYSTEM", genKey(), table.getId()));
            table.getColumns().add(CreateTableUtil.createSystemColumn("DEP_PKEY_SRC_OBJECT", genKey(), table.getId()));
            table.getColumns().add(CreateTableUtil.createSystemColumn("INTERACTION_ID", genKey(), table.getId()));
            table.getColumns().add(CreateTableUtil.createSystemColumn("ROWID_OBJECT", genKey(), table.getId()));
            table.getColumns().add(CreateTableUtil.createSystemColumn("CREATE_DATE", genKey(), table.getId()));
            table.getColumns().add(CreateTableUtil.createSystemColumn("CREATOR", genKey(), table.getId()));
            table.getColumns().add(CreateTableUtil.createSystemColumn("UPDATED_BY", genKey(), table.getId()));
            table.getColumns().add(CreateTableUtil.createSystemColumn("LAST_UPDATE_DATE", genKey(), table.getId()));

            obj = table;

            // in order for tables to be resolvable, they must be added
            repos.addTableToRepository(bo);
        }
        else if (type.equals("System")) {
            // The system's row id is the last name of the id itself, not a generated key.
            String rowid = uid[uid.length-1];
            ReposSystemDataObject systemObject = (ReposSystemDataObject)
                MrmIntrospector.createObject(type, props, repos);
            systemObject.setPrimaryKey(rowid);
            MrmSystem system = new MrmSystem();
            system.setSystem(systemObject);
            repos.getSystems().add(system);
            obj = system;
        }
        else if (type.equals("boColumn")) {
            // The owning table is two levels up, past the Columns container.
            MrmTable bo = (MrmTable) getObject(repos, getParent(parentUid));
            
            // Naming an existing system column does not create a new column. Its put indicator is
            // set and the existing column is returned at once, skipping the SAM resource and XREF
            // steps; removeObject clears the same indicator.
            if (bo.findColumnByName(uid[uid.length-1])!=null) { //it already exists here
                MrmColumn col = bo.findColumnByName(uid[uid.length-1]);
                if (col.isSystemColumn(bo)) {
                    col.getColumn().setPutSystemColumnIndicator(true); //do update
                    return col;
                }
            }
            
            ReposColumnDataObject columnObject = (ReposColumnDataObject)
                MrmIntrospector.createObject(type, props, repos);
            // The new column gets a key, its table's id and name, and a sequence equal to the
            // current column count, so a table with 8 columns gives the new one sequence 8,
            // placing it last.
            columnObject.setPrimaryKey(genKey());
            columnObject.setOwningTableRowId(bo.getId());
            columnObject.setOwningTableName(bo.getName());
            // position the new column at the end
            columnObject.setSequence(bo.getColumns().size());

            MrmColumn col = new MrmColumn();
            col.setColumn(columnObject);
            bo.getColumns().add(col);
            obj = col;
            
            //add corresponding SAM Resource
            MrmSamResource res = repos.findSamResourceByUid(bo.getQuanotroObjectUid(repos));
            // A SAM resource is created for the column only when the table itself already has one,
            // found by the table's object uid.
            if (res != null)
                createSamResource(repos, col);

            // add an XREF column
            MrmTable xrefTable = repos.findTableByName(bo, bo.getName() + "_XREF");
            // The same props create a matching column, with its own key, in the table named after
            // the base object plus _XREF.
            ReposColumnDataObject columnXrefObject = null;
            columnXrefObject = (ReposColumnDataObject)
                MrmIntrospector.createObject(type, props, repos);
            columnXrefObject.setPrimaryKey(genKey());
            columnXrefObject.setOwningTableRowId(xrefTable.getId());
            columnXrefObject.setOwningTableName(xrefTable.getName());
            MrmColumn column = new MrmColumn();
            column.setColumn(columnXrefObject);
            xrefTable.getColumns().add(column);
            obj = column;
        }
        else if (type.equals("stColumn")) {
            // Staging, landing, dependent and package columns follow one pattern: owner two levels
            // up, a new key, the owner's id, and a sequence at the current column count. Unlike
            // boColumn, they create no SAM resource or XREF column.
            MrmTable bo = (MrmTable) getObject(repos, getParent(parentUid));
            ReposColumnDataObject columnObject = (ReposColumnDataObject) MrmIntrospector.createObject(type, props, repos);
            columnObject.setPrimaryKey(genKey());
            columnObject.setOwningTableRowId(bo.getId());
            columnObject.setSequence(new Integer(bo.getColumns().size()));
            
            MrmColumn col = new MrmColumn();
            col.setColumn(columnObject);
            bo.getColumns().add(col);
            obj = col;
        }
        else if (type.equals("ltColumn")) {
            MrmTable bo = (MrmTable) getObject(repos, getParent(parentUid));
            ReposColumnDataObject columnObject = (ReposColumnDataObject)
                MrmIntrospector.createObject(type, props, repos);
            columnObject.setPrimaryKey(genKey());
            columnObject.setOwningTableRowId(bo.getId());
            columnObject.setSequence(bo.getColumns().size());
            MrmColumn col = new MrmColumn();
            col.setColumn(columnObject);
            bo.getColumns().add(col);
            obj = col;
        }
        else if (type.equals("doColumn")) {
            MrmTable bo = (MrmTable) getObject(repos, getParent(parentUid));
            ReposColumnDataObject columnObject = (ReposColumnDataObject)
                MrmIntrospector.createObject(type, props, repos);
            columnObject.setPrimaryKey(genKey());
            columnObject.setOwningTableRowId(bo.getId());
            columnObject.setSequence(bo.getColumns().size());
            MrmColumn col = new MrmColumn();
            col.setColumn(columnObject);
            bo.getColumns().add(col);
            obj = col;
        }
        else if (type.equals("packageColumn")) {
            // a new column from the Packages section
            MrmTable bo = (MrmTable) getObject(repos, getParent(parentUid));
            ReposColumnDataObject columnObject = (ReposColumnDataObject)
                MrmIntrospector.createObject(type, props, repos);
            columnObject.setPrimaryKey(genKey());
            columnObject.setOwningTableRowId(bo.getId());
            columnObject.setSequence(new Integer(bo.getColumns().size()));

            // add to table

            MrmColumn col = new MrmColumn();
            col.setColumn(columnObject);
            bo.getColumns().add(col);
            obj = col;
        }
        else if (type.equals("Query")) {
            // A query's parent id is its query group itself, since getChildren lists queries
            // directly under a group.
            MrmQueryGroup bo = (MrmQueryGroup) getObject(repos, parentUid);
            QueryDataObjectProxy proxy = (QueryDataObjectProxy)
                MrmIntrospector.createObject(type, props, repos);
            ReposQuery2DataObject queryObject = proxy.getQuery();
            queryObject.setPrimaryKey(genKey());
            queryObject.setQueryGroupRowId(bo.getQueryGroup().getRowId());

            MrmQuery query = new MrmQuery();
            query.setQuery(queryObject);
            // The SQL segments from the proxy are set on the wrapper alongside the data object.
            query.setQuerySql(proxy.getQuerySqlSegments());
            bo.getQueries().add(query);
            obj = query;
        }
        else if (type.equals("QueryGroup")) {
            // Query groups and packages have no owner beyond the repository: groups go into its
            // query group list, and packages go into its tables.
            ReposQueryGroupDataObject groupObject = (ReposQueryGroupDataObject)
                MrmIntrospector.createObject(type, props, repos);
            groupObject.setPrimaryKey(genKey());
            MrmQueryGroup queryGroup = new MrmQueryGroup();
            queryGroup.setQueryGroup(groupObject);
            repos.getQueryGroups().add(queryGroup);
            obj = queryGroup;
        }
        else if (type.equals("Package")) {
            ReposTableDataObject tableObject = (ReposTableDataObject)
                MrmIntrospector.createObject(type, props, repos);
            tableObject.setPrimaryKey(genKey());
            tableObject.setType(new Integer(MrmTable.PACKAGE));
            MrmPackage table = new MrmPackage();
            table.setTable(tableObject);
            repos.addTableToRepository(table);
            obj = table;
        }
        else if (type.equals("ForeignKey")) {
            // The last name is a relationship name that QuanotroObjectType parses into from-table,
            // from-columns, to-table and to-columns; only the first column on each side is used.
            String fkSpec = uid[uid.length-1];
            Object[] s = QuanotroObjectType.parseRelationshipName(fkSpec);
            String fromTableName = (String) s[0];
            //ignore the "," format requirements for now
            String fromColumnName = ((String[]) s[1])[0];
            String toTableName = (String) s[2];
            String toColumnName = ((String[]) s[3])[0];

            // lookup the column name

            MrmTable fromTable = repos.findTableByName(fromTableName);
            MrmTable toTable = repos.findTableByName(toTableName);
            MrmColumn fromColumn = fromTable.findColumnByName(fromColumnName);
            MrmColumn toColumn = toTable.findColumnByName(toColumnName);
            
            ForeignKeyProxy proxy = (ForeignKeyProxy)
                MrmIntrospector.createObject(type, props, repos);
            MrmForeignKey fk = new MrmForeignKey();
            ReposKeyConstraintColumnDataObject targetCol = proxy.getKeyColumnDataObject();

            // The proxy's single key column links the from column to the to column by row id, and
            // the constraint records both tables' ids.
            targetCol.setConstraintColumnRowId(fromColumn.getRowid());
            targetCol.setParentColumnRowId(toColumn.getRowid());

            fk.getKeyConstraintColumns().add(targetCol);
            fk.setKeyConstraint(proxy.getKeyDataObject());
            
            fk.getKeyConstraint().setPrimaryKey(genKey());
            fk.getKeyConstraint().setConstraintTableRowId(fromTable.getId());
            fk.getKeyConstraint().setParentTableRowId(toTable.getId());
            repos.getForeignKeys().add(fk);
            // The from column's lookup column row id is taken from the proxy's lookup display
            // name.
            fromColumn.getColumn().setLookupColumnRowId(proxy.getLookupDisplayName());
            
            obj = fk;
        }
        else if (type.equals("MatchColumnProxy")) {
            // Match columns, rule sets, key matches and distinct systems sit three levels below
            // their base object ({..., base object, Match/Merge Setup, group, item}), hence
            // getGrandParent of parentUid.
            MrmBaseObject bo = (MrmBaseObject) getObject(repos, getGrandParent(parentUid));
            MatchColumnProxy proxy = (MatchColumnProxy)
                MrmIntrospector.createObject(type, props, repos);
            MrmMatchColumn col = proxy.getData();
            col.getMatchColumn().setPrimaryKey(genKey());
            col.getMatchColumn().setOwningTableRowId(bo.getId());
            bo.getMatchColumns().add(col);
            obj = col;
        }
        else if (type.equals("MatchRuleSet")) {
            MrmBaseObject bo = (MrmBaseObject) getObject(repos, getGrandParent(parentUid));
            ReposMatchRuleSetDataObject rsObject = (ReposMatchRuleSetDataObject)
                MrmIntrospector.createObject(type, props, repos);
            rsObject.setPrimaryKey(genKey());
            rsObject.setTableRowId(bo.getId());
            MrmMatchRuleSet ruleset = new MrmMatchRuleSet();
            ruleset.setMatchRuleSet(rsObject);
            bo.getMatchRuleSets().add(ruleset);
            obj = ruleset;
        }
        else if (type.equals("MatchRule")) {
		    //the names should corresponds to match rule number
            String name = uid[uid.length-1];
            // The rule set is two levels up, past Match Rules. The rule's own name becomes its
            // rule number through Integer.valueOf, so "3" gives rule 3 and a non-numeric name
            // throws NumberFormatException.
            MrmMatchRuleSet ruleSet = (MrmMatchRuleSet) getObject(repos, getParent(parentUid));
            ReposMatchRuleDataObject ruleObject = (ReposMatchRuleDataObject)
                MrmIntrospector.createObject(type, props, repos);
            ruleObject.setPrimaryKey(genKey());
            ruleObject.setMatchRuleSetRowId(ruleSet.getRowid());
            ruleObject.setRuleNumber(Integer.valueOf(name));
            MrmMatchRule rule = new MrmMatchRule();
            rule.setMatchRule(ruleObject);
            ruleSet.getRules().add(rule);
            obj = rule;
        }
        else if (type.equals("MatchRuleComponent")) {
            // A rule component's parent id is the rule itself.
            MrmMatchRule rule = (MrmMatchRule) getObject(repos, parentUid);
            ReposMatchRuleComponentDataObject compObject = (ReposMatchRuleComponentDataObject)
                MrmIntrospector.createObject(type, props, repos);
            compObject.setPrimaryKey(genKey());
            compObject.setMatchRuleRowId(rule.getRowid());
            MrmMatchRuleComponent comp = new MrmMatchRuleComponent();
            comp.setRuleComponent(compObject);
            rule.getComponents().add(comp);
            obj = comp;
        }
        else if (type.equals("MatchPathComponent")) {
            // The base object comes from GlobalId.getFromRoot(2), and the owner from the ancestor
            // two levels up. If that ancestor is another path component, the new one nests under
            // it and records its id; otherwise it joins the base object's top-level components.
            GlobalId gid = new GlobalId(uid);
            GlobalId gidBo = gid.getFromRoot(2);            
            MrmBaseObject bo = (MrmBaseObject) getObject(repos, gidBo);
            ReposMatchPathComponentDataObject compObject = (ReposMatchPathComponentDataObject)
                MrmIntrospector.createObject(type, props, repos);
            compObject.setPrimaryKey(genKey());
            compObject.setOwningTableRowId(bo.getId());
            MrmMatchPathComponent comp = new MrmMatchPathComponent();
            comp.setMatchPathComponent(compObject);
            
            GlobalId parentGid = gid.getAncestor(2);
            Object parentObj = getObject(repos, parentGid);
            if (parentObj instanceof MrmMatchPathComponent) {
                MrmMatchPathComponent parentComp = (MrmMatchPathComponent) parentObj;
                compObject.setParentComponentRowId(parentComp.getId());
                parentComp.getChildComponents().add(comp);
            }
            else {
                bo.getMatchPathComponents().add(comp);
            }
        }
        else if (type.equals("MatchPathComponentFilter")) {
            // The path component is two levels up, past the Filters container.
            MrmMatchPathComponent pathComponent = (MrmMatchPathComponent) getObject(repos, getParent(parentUid));
            ReposMatchPathComponentFilterDataObject dataObject = (ReposMatchPathComponentFilterDataObject)
                MrmIntrospector.createObject(type, props, repos);
            dataObject.setPrimaryKey(genKey());
            dataObject.setMatchPathComponentRowId(pathComponent.getId());
            MrmMatchPathComponentFilter filter = new MrmMatchPathComponentFilter();
            filter.setFilter(dataObject);
            pathComponent.getFilters().add(filter);
            obj = filter;
        }
        else if (type.equals("KeyMatch")) {
            // the form of the uid:
            // /[/, Base Objects, Base Objects/ORDER, Primary Key Rules , AB+CD]
            // where AB and CD correspond to the systems involved in the match

            String name = uid[uid.length-1];
            // The last name holds two system ids joined by a plus, so AB+CD gives AB and CD, which
            // are then looked up as systems; a name without a plus makes substring throw.
            int idxPlus = name.indexOf('+');
            String sysName1 = name.substring(0, idxPlus);
            String sysName2 = name.substring(idxPlus + 1);

            MrmBaseObject bo = (MrmBaseObject) getObject(repos, getGrandParent(parentUid));

            ReposKeyMatchDataObject ruleObject = (ReposKeyMatchDataObject)
                MrmIntrospector.createObject(type, props, repos);
            ruleObject.setPrimaryKey(genKey());
            ruleObject.setTableRowId(bo.getId());

            // find the systems

            MrmSystem sys1 = repos.findSystemById(sysName1);
            MrmSystem sys2 = repos.findSystemById(sysName2);

            ruleObject.setSystemOneRowId(sys1.getId());
            ruleObject.setSystemTwoRowId(sys2.getId());
            
            bo.getPrimaryKeyMatchRules().add(new MrmPrimaryKeyMatchRule(ruleObject));
            obj = ruleObject;
        }
        else if (type.equals("ValidationRule2")) {
            // Validation rules sit two levels below their base object, past Validation Rules, and
            // rule columns sit two levels below their rule.
            MrmBaseObject bo = (MrmBaseObject) getObject(repos, getParent(parentUid));
            ReposValidationRule2DataObject ruleObject = (ReposValidationRule2DataObject)
                MrmIntrospector.createObject(type, props, repos);
            ruleObject.setPrimaryKey(genKey());
            ruleObject.setBaseObjectId(bo.getId());
            MrmValidationRule rule = new MrmValidationRule();
            rule.setRule(ruleObject);
            bo.getValidationRules().add(rule);
            obj = rule;
        }
        else if (type.equals("ValidationRuleColumn")) {
            MrmValidationRule rule = (MrmValidationRule) getObject(repos, getParent(parentUid));
            ReposValidationRuleColumnDataObject colObject = (ReposValidationRuleColumnDataObject)
                MrmIntrospector.createObject(type, props, repos);
            // The rule column is linked to its rule by row id; no key is generated for it here.
            colObject.setValidationRuleRowId(rule.getRowid());
            MrmValidationRuleColumn ruleCol = new MrmValidationRuleColumn();
            ruleCol.setRuleColumn(colObject);
            rule.getColumns().add(ruleCol);
            obj = ruleCol;
        }
        
        else if (type.equals("CleanseFunction_")) {
        	// The cleanse library is the direct parent. The function goes into both the wrapper's
        	// list and the underlying FunctionLibrary's list, and removeObject removes it from
        	// both.
        	Object parentObj = getObject(repos, parentUid);
        	MrmCleanseLibrary lib = (MrmCleanseLibrary) parentObj;
        	CleanseFunctionProxy proxy = (CleanseFunctionProxy)
        		MrmIntrospector.createObject(type, props, repos);
        	Function func = proxy.getFunction();
            func.setRowid(genKey());
        	MrmCleanseFunction cf = new MrmCleanseFunction(func);
        	lib.getFunctions().add(cf);
        	lib.getFunctionLibrary().getFunctions().add(func);
            obj = cf;
        }
        else if (type.equals("CleanseFunctionLibrary")) {
            // An existing library with this name is reused: its properties are overwritten, it is
            // made visible again, and both function lists are emptied, so functions created
            // afterwards start from an empty library.
            String libName = uid[uid.length-1];
            MrmCleanseLibrary lib = repos.findCleanseLibraryByName(libName);
            if (lib != null) {
                Object dataObj = MrmRepository.getDataObject(lib);
                MrmIntrospector.setProperties(type, dataObj, props, repos);
                lib.getFunctionLibrary().setDisplayIndicator(Boolean.TRUE);
                lib.getFunctions().clear();
                lib.getFunctionLibrary().getFunctions().clear();
            } else {
            	// A new library is made visible and keyed, then wrapped and added to the
            	// repository's libraries.
            	CleanseLibraryProxy proxy = (CleanseLibraryProxy)
            		MrmIntrospector.createObject(type, props, repos);
            	ReposCleanseFunctionLibraryDataObject libObject = proxy.getLibraryDataObject();
                libObject.setDisplayIndicator(BooleanUtil.I_TRUE);
                libObject.setPrimaryKey(genKey());
                FunctionLibrary funclib = new FunctionLibrary();
                funclib.setDataObject(libObject);
                funclib.setProperties(proxy.getProperties());
                lib = new MrmCleanseLibrary(funclib);
                repos.getCleanseLibraries().add(lib);
            }
            obj = lib;
        }
        else if (type.equals("SysColTrust")) {
            // Trust rows get a generated row id and go straight into the repository's list; no
            // owner is resolved from the id.
            ReposSysColTrustDataObject dataObject = (ReposSysColTrustDataObject)
                MrmIntrospector.createObject(type, props, repos);
            dataObject.setRowId(genKey());
            repos.getSysColumnTrust().add(new MrmSystemColumnTrust(dataObject));
        }
        else if (type.equals("DistinctSystem")) {
            // The system is looked up using the last name of the id as its id.
            MrmBaseObject bo = (MrmBaseObject) getObject(repos, getGrandParent(parentUid));
            MrmSystem system = repos.findSystemById(uid[uid.length-1]);
            ReposDistinctSystemDataObject sysObject = (ReposDistinctSystemDataObject)
                MrmIntrospector.createObject(type, props, repos);
            sysObject.setPrimaryKey(genKey());
            sysObject.setTableRowId(bo.getId());
            sysObject.setSystemRowId(system.getId());
            MrmDistinctSystem ds = new MrmDistinctSystem(sysObject);
            bo.getDistinctSystems().add(ds);
            obj = ds;
        }
        else if (type.equals("CleanseMappingProxy")) {
            // The props are rebuilt in the order of the type's property descriptors, with values
            // matched by name. A descriptor with no incoming value gets null, and incoming names
            // without a descriptor are dropped; for example, descriptors (name, input) with props
            // {input=x} give [name=null, input=x].
            Map<String, Object> propMap = PropertyUtil.toMap(props);
            MrmPropertyDescriptor[] pds = MrmIntrospector.getPropertieDescriptors(type);
            props = new Property[pds.length];
            for (int i = 0; i < pds.length; i++) {
                props[i] = new Property();
                props[i].setName(pds[i].getName());
                props[i].setValue(propMap.get(pds[i].getName()));
            }

            //----------

            MappingProxy proxy;
            try {
                proxy = (MappingProxy)
                    MrmIntrospector.createObject(type, props, repos);
            } catch (MrmIntrospectionException me) {
                // An illegal property value is reported again with the mapping's name as the
                // message argument; other introspection errors pass through unchanged.
                if (me instanceof IllegalPropertyValue) {
                    //recreate exception with mapping name attached
                    throw new MrmIntrospectionException("met_migration_mapping_illegal_value", new String[] {
                            (String) propMap.get("name") });
                }
                throw me;
            }
            MrmMapping mapping = proxy.getMapping();
            mapping.getMapping().setPrimaryKey(genKey());

            //----------

            repos.getMappings().add(mapping);

            // A mapping's cleanse function is created in the library named Mapping only when that
            // library holds no function with the mapping's name, and only then is the mapping's
            // function row id set.
            MrmCleanseLibrary cLibrary = repos.findCleanseLibraryByName("Mapping");
            if (repos.findCleanseFunctionByName(mapping.getName(), cLibrary)==null){
                MrmCleanseFunction cFunction = new MrmCleanseFunction(proxy.getFunction());
                cFunction.getFunction().setRowid(genKey());
                cLibrary.getFunctions().add(cFunction);
                mapping.getMapping().setFunctionRowid(cFunction.getFunction().getRowid());
            }

            obj = mapping;
        }
        else if (type.equals("JobGroupProxy")) {
            // Job groups need only a key before joining the repository's list.
            JobGroupProxy proxy = (JobGroupProxy)
                MrmIntrospector.createObject(type, props, repos);
            MrmJobGroup jobGroup = proxy.getJobGroup();
            ReposJobGroupDataObject jobGroupObject = jobGroup.getJobGroup();
            jobGroupObject.setPrimaryKey(genKey());
            repos.getJobGroups().add(jobGroup);
            obj = jobGroup;
        }
        else if (type.equals("SamRole")) {
            SamRoleProxy proxy = (SamRoleProxy)
                MrmIntrospector.createObject(type, props, repos);

            MrmSamRole samRole = proxy.getWrappedObject();
            ReposSamRoleDataObject samRoleObject = samRole.getDataObject();
            samRoleObject.setPrimaryKey(genKey());

            //add the primary key as the samRoleGroupRowId in children samRole-group objects
            List groups = samRole.getMemberRoles();
            // Each member-role link gets the new role's key as its group row id, so the links
            // point at this role before it is stored.
            for (int i=0; i<groups.size(); i++) {
                ReposSamRoleGroupDataObject group = (ReposSamRoleGroupDataObject) groups.get(i);
                group.setSamRoleGroupRowId(samRoleObject.getPrimaryKey());
            }
            repos.store(samRole);
            obj = samRole;
        }
        else if (type.equals("SamRolePrivs")) {
            MrmSamRole samRole = (MrmSamRole) getObject(repos, getParent(parentUid));
            ReposSamRolePrivsDataObject dataObject = (ReposSamRolePrivsDataObject)
                MrmIntrospector.createObject(type, props, repos);
            dataObject.setPrimaryKey(genKey());
            dataObject.setSamRoleRowId(samRole.getId());
            samRole.getResources().add(dataObject);
            obj = dataObject;
        }
        else if (type.equals("SamResourceGroup")) {
            // A resource group keeps the last name as its uid, is marked as a group, and takes the
            // group type name.
            String name = uid[uid.length-1];
            SamResourceGroupProxy proxy = (SamResourceGroupProxy)
                MrmIntrospector.createObject(type, props, repos);

            //----------

            MrmSamResource samResource = proxy.getWrappedObject();
            ReposSamResourceDataObject dataObject = samResource.getDataObject();
            dataObject.setPrimaryKey(genKey());
            dataObject.setType(QuanotroObjectType.SAM_RESOURCE_GROUP.getTypeName());
            dataObject.setGroupInd(Boolean.TRUE);
            dataObject.setUid(name);
            repos.store(samResource);

            //----------

            obj = samResource;
        }
        else if (type.equals("SamResource")) {
            //the name holds the resource uid
            String name = uid[uid.length-1];
            // The last segment is the SIF uid of the secured object, which must resolve, or
            // getQuanotroObjectType fails.
            HubObject ho = repos.findObjectByQuanotroObjectUid(name);
            // The created resource records the object's type, the uid itself, and a name derived
            // from that uid.
            ReposSamResourceDataObject dataObject = (ReposSamResourceDataObject)
                MrmIntrospector.createObject(type, props, repos);
            MrmSamResource samResource = new MrmSamResource();
            samResource.setDataObject(dataObject);
            dataObject.setPrimaryKey(genKey());
            dataObject.setType(ho.getQuanotroObjectType(repos).getTypeName());
            dataObject.setGroupInd(Boolean.FALSE);
            dataObject.setUid(name); 
            dataObject.setName(QuanotroObjectType.getQuanotroObjectName(name));
            repos.store(samResource);
            // Securing a base or dependent object also stores a SECURE resource for each of its
            // columns, built the same way createSamResource builds one.
            if  (ho instanceof MrmBaseObject || ho instanceof MrmDependentObject) {

                // also secure each column of the table
                MrmTable table = (MrmTable) ho;

                for (MrmColumn i : table.getColumns()) {
                    MrmSamResource res = new MrmSamResource();
                   ReposSamResourceDataObject resourceObj = new ReposSamResourceDataAccessObject();
                   res.setDataObject(resourceObj);
                    res.getDataObject().setName(i.getQuanotroObjectName(repos));
                    res.getDataObject().setRowId(genKey());
                    res.getDataObject().setGroupInd(new Boolean(false));
                    String resourceUid = i.getQuanotroObjectUid(repos);
                    String resourceType = i.getQuanotroObjectType(repos).getTypeName();
                    res.getDataObject().setUid(resourceUid);
                    res.getDataObject().setType(resourceType);
                    res.getDataObject().setStatus("SECURE");
                    repos.store(res);
                }
            }
            obj = samResource;
        }
        else if (type.equals("IndexProxy")) {
        	// The index is attached to the table named by its own constraint table row id, not to
        	// anything on the id path.
        	IndexProxy proxy = (IndexProxy)
        	MrmIntrospector.createObject(type, props, repos);
        	MrmIndex index = proxy.getMrmIndex();
            index.getKeyConstraint().setPrimaryKey(genKey());
            MrmTable table = repos.findTableById(index.getConstraintTableRowId());
            table.getIndexes().add(index);
            obj = index;
        }
        else if (type.equals("HmProfile")) {
            // Profiles, hierarchies, relationship objects, entity objects and blobs have no owner
            // on the path: each gets a key and joins the repository's matching list.
            ReposHmProfileDataObject profileObject = (ReposHmProfileDataObject)
                MrmIntrospector.createObject(type, props, repos);
            HmProfile profile = new HmProfile();
            profile.setProfile(profileObject);
            profile.getProfile().setPrimaryKey(genKey());
            repos.getHmProfiles().add(profile);
            obj = profile;
        }
        else if (type.equals("HmHierarchy")) {
            ReposHmHierarchyDataObject hierarchyObject = (ReposHmHierarchyDataObject)
                MrmIntrospector.createObject(type, props, repos);
            HmHierarchy hierarchy = new HmHierarchy();
            hierarchy.setHierarchy(hierarchyObject);
            hierarchy.getHierarchy().setPrimaryKey(genKey());
            // New hierarchies, like new relationship and entity types, are marked active.
            hierarchy.getHierarchy().setActiveIndicator(new Boolean(true));
            repos.getHmHierarchies().add(hierarchy);
            obj = hierarchy;
        }
        else if (type.equals("HmRelationshipObject")) {
            HmRelationshipObjectProxy proxy = (HmRelationshipObjectProxy)
                MrmIntrospector.createObject(type, props, repos);
            HmRelationshipObject relationshipObject = proxy.getWrappedObject();
            relationshipObject.getRelationshipObject().setPrimaryKey(genKey());
            repos.getHmRelationshipObjects().add(relationshipObject);
            obj = relationshipObject;
        }
        else if (type.equals("HmRelationshipType")) {
        	HmRelationshipObject relObject = (HmRelationshipObject) getObject(repos, getParent(parentUid));
        	HmRelationshipTypeProxy proxy = (HmRelationshipTypeProxy)MrmIntrospector.createObject(type, props, repos);
            HmRelationshipType relationshipType = proxy.getWrappedObject();
            relationshipType.getRelationshipType().setPrimaryKey(genKey());
            relationshipType.getRelationshipType().setActiveIndicator(new Boolean(true));
            repos.getHmRelationshipTypes().add(relationshipType);
            obj = relationshipType;
        }
        else if (type.equals("HmNodeObject")) {
            ReposHmNodeObjectDataObject dataObject = (ReposHmNodeObjectDataObject)
                MrmIntrospector.createObject(type, props, repos);
            HmEntityObject entityObject = new HmEntityObject();
            entityObject.setEntityObject(dataObject);
            entityObject.getEntityObject().setPrimaryKey(genKey());
            repos.getHmEntityObjects().add(entityObject);
            obj = entityObject;
        }
        else if (type.equals("HmBoClass")) {
        	// An entity type also gets a node that links the owning entity object, two levels up,
        	// to the type by row id. The node is kept in both the type's and the repository's node
        	// lists, and removeObject removes it from the repository through the type.
        	HmEntityObject entityObject = (HmEntityObject) getObject(repos, getParent(parentUid));
            ReposHmBoClassDataObject dataObject = (ReposHmBoClassDataObject)
                MrmIntrospector.createObject(type, props, repos);
            HmEntityType entityType = new HmEntityType();
            entityType.setEntityType(dataObject);
            entityType.getEntityType().setPrimaryKey(genKey());
            entityType.getEntityType().setActiveIndicator(new Boolean(true));
            ReposHmNodeDataObject node = new ReposHmNodeDataAccessObject();
            node.setPrimaryKey(genKey());
            node.setRowidNodeObject(entityObject.getRowid());
            node.setRowidNodeType(entityType.getRowid());
            entityType.getHmNodes().add(node);
            repos.getHmNodes().add(node);
            repos.getHmEntityTypes().add(entityType);
            obj = entityType;
        }
        else if (type.equals("HmPackage")) {
        	// Package ids have seven names, {Hierarchies, Profiles, profile, type kind, type,
        	// Packages, last}, so four levels up is the profile; the last name is looked up as a
        	// package usage type.
        	HmProfile profile = (HmProfile) getObject(repos, getAncestor(uid, 4));
            ReposHmPackageDataObject dataObject = (ReposHmPackageDataObject)
                MrmIntrospector.createObject(type, props, repos);
            HmPackage hmPackage = new HmPackage();
            hmPackage.setHmPackage(dataObject);
            hmPackage.getHmPackage().setPrimaryKey(genKey());
            dataObject.setRowidHmProfile(profile.getRowid());
            String packageUsageName = uid[uid.length-1];
            ReposHmPackageUsageTypeDataObject packageUsageType = repos.findHmPackageUsageTypeByName(packageUsageName);
            dataObject.setRowidHmPkgUsageType(packageUsageType.getRowid());
            repos.getHmPackages().add(hmPackage);
            obj = hmPackage;
        }
        else if (type.equals("HmColumnPackage")) {
            // A package column id ends {..., package, Columns, name}, so two levels up is the
            // package.
            HmPackage hmPackage = (HmPackage) getObject(repos, getAncestor(uid, 2));
            ReposHmColumnPackageDataObject dataObject = (ReposHmColumnPackageDataObject)
                MrmIntrospector.createObject(type, props, repos);
            HmColumnPackage hmPackageColumn = new HmColumnPackage();
            hmPackageColumn.setColumnPackage(dataObject);
            dataObject.setPrimaryKey(genKey());
            dataObject.setRowidHmPackage(hmPackage.getRowid());
            hmPackage.getPackageColumns().add(hmPackageColumn);
            obj = hmPackageColumn;
        }
        else if (type.equals("HmBlob")) {
            HmBlobProxy proxy = (HmBlobProxy)
                MrmIntrospector.createObject(type, props, repos);
            HmBlob hmBlob = proxy.getWrappedObject();
            hmBlob.getBlob().setPrimaryKey(genKey());
            repos.getHmBlobs().add(hmBlob);
            obj = hmBlob;
        }
        else if (type.equals("MergeSettings")) {
            // Merge settings are not created: the existing golden source system at this very id is
            // updated from props.
            MrmGoldenSourceSystem gss = (MrmGoldenSourceSystem) getObject(repos, uid);
            MrmIntrospector.setProperties(type, MrmRepository.getDataObject(gss), props, repos);
            obj = gss;
        }        
        else if (type.equals("CascadeUnmerge")) {
            // The last name identifies a foreign key by its object name; a new proxy wraps that
            // key and receives the cascade-unmerge props.
            MrmForeignKey mrmFk = repos.findForeignKeyByQuanotroObjectName(uid[uid.length-1]);
            CascadeUnmergeProxy proxy = new CascadeUnmergeProxy();
            proxy.setMrmFk(mrmFk);
            MrmIntrospector.setProperties(type, proxy, props, repos);
            obj = proxy;
        }        

        //----------

        return obj;
    }
//---------------------------------------------------------------------------
    private static MrmSamResource createSamResource(MrmRepository repos, HubObject ho) {
        // Builds a SECURE, non-group resource with the given object's name, uid and type and a
        // fresh row id, and stores it in the repository.
        MrmSamResource res = new MrmSamResource();
        ReposSamResourceDataObject resourceObj = new ReposSamResourceDataAccessObject();
        res.setDataObject(resourceObj);
        res.getDataObject().setName(ho.getQuanotroObjectName(repos));
        res.getDataObject().setRowId(genKey());
        res.getDataObject().setGroupInd(new Boolean(false));
        String resourceUid = ho.getQuanotroObjectUid(repos);
        String resourceType = ho.getQuanotroObjectType(repos).getTypeName();
        res.getDataObject().setUid(resourceUid);
        res.getDataObject().setType(resourceType);
        res.getDataObject().setStatus("SECURE");
        repos.store(res);
        return res;
    }
//---------------------------------------------------------------------------
    public static void removeObject(Object targetObject, String[] uid, MrmRepository repos) {
        // Removes targetObject from the model. Specific kinds are unlinked from the lists that
        // hold them, and anything else is removed from the children list of the object at the
        // parent id if it appears there. The final check that the id no longer resolves runs only
        // with debug logging enabled.
        if (g_log.isDebugEnabled())
            g_log.debug("removing:"+toString(uid));
        //----------

        // determine the parent
        
        String[] parentUid = getParent(uid);

        // collect the parent's children
        
        List list = getChildren(repos, getObject(repos, parentUid));

        // tables are unlinked from their parent and removed from the repository

        if (targetObject instanceof MrmTable) {
            // Staging tables and dependent objects sit under a container, so their owner is two
            // levels up; they are unlinked from that owner's child tables, then removed from the
            // repository.
            MrmTable table = (MrmTable) targetObject;
            if (table.getTableType() == MrmTable.STAGING_TABLE
                    || table.getTableType() == MrmTable.DEPENDENT_OBJECT) {

                String[] grandParentUid = getParent(parentUid);
                Object object = GlobalUidUtil.getObject(repos, grandParentUid);
                if (object instanceof MrmBaseObject) {
                    MrmBaseObject baseObject = (MrmBaseObject)object;
                    if (baseObject.getChildTables().contains(targetObject))
                        baseObject.getChildTables().remove(targetObject);
                }
                else if (object instanceof MrmDependentObject) {
                    MrmDependentObject dependentObject = (MrmDependentObject)object;
                    if (dependentObject.getChildTables().contains(targetObject))
                        dependentObject.getChildTables().remove(targetObject);
                }
                repos.removeTableFromRepository(table);
            }
            else if (targetObject instanceof MrmBaseObject) {
                MrmBaseObject bo = (MrmBaseObject) targetObject;
                // Removing a base object also drops every foreign key found for its name before
                // the table itself is removed.
                List fks = repos.findForeignKeysByTableName(bo.getName());
                repos.getForeignKeys().removeAll(fks);
                repos.removeTableFromRepository(bo);
            }
            else if (targetObject instanceof MrmPackage) {
                repos.removeTableFromRepository((MrmPackage) targetObject);
            }
            else {
                repos.removeTableFromRepository(table);
            }
        }
        else if (targetObject instanceof MrmColumn) {

            // system columns are not removeable; only the put indicator is cleared

            MrmColumn col = (MrmColumn) targetObject;
            MrmTable table = repos.findTableById(col.getTableId());
            // System columns are kept and only lose the put indicator that boColumn creation sets;
            // other columns leave their table's column list.
            if (col.isSystemColumn(table)) {
                col.getColumn().setPutSystemColumnIndicator(false);
            }
            else {
                table.getColumns().remove(col);
            }
        }
        else if (targetObject instanceof MrmSystemColumnTrust){
        	repos.getSysColumnTrust().remove(targetObject);
        }
        else if (targetObject instanceof MrmSystem) {
            MrmSystem system = (MrmSystem) targetObject;
            // The system's trust rows are collected before the system is removed, then removed as
            // well.
            List trustColumns = (List) repos.getSystemColumnTrustsForSystem(system.getId());
            repos.getSystems().remove(targetObject);
            repos.getSysColumnTrust().removeAll(trustColumns);
        }
        else if (targetObject instanceof MrmForeignKey) {
            repos.getForeignKeys().remove(targetObject);
        }
        else if (targetObject instanceof MrmCleanseLibrary) {
            repos.getCleanseLibraries().remove(targetObject);
        }
        else if (targetObject instanceof MrmCleanseFunction) {
            MrmCleanseFunction function = (MrmCleanseFunction) targetObject;
        	// The function's library is found through the function's own library name. The
        	// function leaves both the wrapper list and the FunctionLibrary list, and the latter
        	// is matched by row id.
        	MrmCleanseLibrary library = repos.findCleanseLibraryByName(function.getFunction().getLibrary().getName());
        	library.getFunctions().remove(function);

        	// also remove from the FunctionLibrary's list of Functions
        	
        	FunctionLibrary fl = library.getFunctionLibrary();
        	Function f = fl.getFunction(function.getFunction().getRowid());
        	fl.getFunctions().remove(f);
        }
        else if (targetObject instanceof MrmMapping) {
            MrmMapping mapping = (MrmMapping) targetObject;
            // The mapping's cleanse function is removed from the Mapping library together with the
            // mapping.
            String functionId = mapping.getMapping().getFunctionRowid();
            MrmCleanseFunction function = repos.findCleanseFunctionById(functionId);
            MrmCleanseLibrary library = repos.findCleanseLibraryByName("Mapping");
            library.getFunctions().remove(function);
            repos.getMappings().remove(mapping);
        }
        else if (targetObject instanceof MrmQueryGroup) {
            repos.getQueryGroups().remove(targetObject);
        }
        else if (targetObject instanceof MrmQuery) {
            MrmQuery query = (MrmQuery) targetObject;
            // The query's group is found through the group row id stored on the query.
            MrmQueryGroup group = repos.findQueryGroupById(query.getQuery().getQueryGroupRowId());
            group.getQueries().remove(targetObject);
        }
        else if (targetObject instanceof MrmSystemColumnTrust) {
        	repos.getSysColumnTrust().remove(targetObject);
        }
        else if (targetObject instanceof MrmSamResource) {
            repos.getSamResources().remove(targetObject);
        }
        
        else if (targetObject instanceof MrmSamRole) {
            repos.getSamRoles().remove(targetObject);
        }
        else if (targetObject instanceof MrmIndex) {
        	MrmIndex index = (MrmIndex) targetObject;
	        // The index leaves the table named by its constraint; nothing happens when that table
	        // is not found.
	        MrmTable table = repos.findTableById(index.getKeyConstraint().getConstraintTableRowId());
	        if (table != null)
	        	table.getIndexes().remove(targetObject);
        }
        else if (targetObject instanceof HmRelationshipObject) {
        	HmRelationshipObject relObject = (HmRelationshipObject) targetObject;
            // Removing a relationship object also removes its relationship types and sets the
            // system indicator to false on each foreign key it referenced that can still be found.
            List relTypes = repos.findHmRelationshipTypesByRelationshipObject(relObject);
            repos.getHmRelationshipTypes().removeAll(relTypes);
	        repos.getHmRelationshipObjects().remove(relObject);
	        // the foreign keys of the relationship object are no longer system objects
	        List foreignKeys = relObject.getRelObjectFks();
	        Iterator fkIter = foreignKeys.iterator();
	        while (fkIter.hasNext()) {
	        	ReposHmRelObjectFksDataObject rowidRelObjectFk = (ReposHmRelObjectFksDataObject) fkIter.next();
	        	MrmForeignKey relObjectFk = repos.findForeignKeyById(rowidRelObjectFk.getRowidKeyConstraint());
	        	if (relObjectFk != null)
	        		relObjectFk.getKeyConstraint().setSystemIndicator(BooleanUtil.I_FALSE);
	        }
        }
        else if (targetObject instanceof HmRelationshipType) {
        	HmRelationshipType relType = (HmRelationshipType) targetObject;
	        repos.getHmRelationshipTypes().remove(relType);
        }
        else if (targetObject instanceof HmEntityObject) {
        	HmEntityObject entityObject = (HmEntityObject) targetObject;
        	// Removing an entity object removes its entity types and each type's nodes; removing a
        	// single entity type removes its own nodes.
        	List entityTypes = repos.findHmEntityTypesByEntityObject(entityObject);
            for (Iterator it = entityTypes.iterator(); it.hasNext();) {
            	HmEntityType type = (HmEntityType) it.next();
        		// also remove the Entity Type's Hm Nodes
        		repos.getHmNodes().removeAll(type.getHmNodes());
            }
        	repos.getHmEntityTypes().removeAll(entityTypes);
	        repos.getHmEntityObjects().remove(entityObject);
        }
        else if (targetObject instanceof HmEntityType) {
        	HmEntityType entityType = (HmEntityType) targetObject;
            repos.getHmNodes().removeAll(entityType.getHmNodes());
	        repos.getHmEntityTypes().remove(entityType);
        }
        else if (targetObject instanceof HmPackage) {
        	HmPackage hmPackage = (HmPackage) targetObject;
	        repos.getHmPackages().remove(hmPackage);
        }
        else if (targetObject instanceof ReposMessageQueueRuleColumnDataObject) {
            // A trigger column's id ends {..., trigger, Columns, column}, so the trigger is two
            // levels up.
            String[] ruleUid = getGrandParent(uid);
            MrmMqRule mqRule = (MrmMqRule) getObject(repos, ruleUid);
            mqRule.getColumns().remove(targetObject);
        }
        
        else if (targetObject instanceof MessageTriggerSystemProxy) {
            MessageTriggerSystemProxy ruleSystem = (MessageTriggerSystemProxy) targetObject;
            MrmMqRule mqRule = ruleSystem.getMessageTrigger();
            mqRule.removeSystem(ruleSystem.getSystemId());
        }
        else if (targetObject instanceof MrmMqRule) {
            MrmMqRule mqRule = (MrmMqRule) targetObject;
            // The trigger is removed from the base object found by its owning table row id.
            MrmBaseObject bo = (MrmBaseObject) repos.findTableById(mqRule.getDataObject().getOwningTableRowId());
            bo.getMessageQueueRules().remove(mqRule);
        }
        
        else if (list.contains(targetObject)) {
            // otherwise remove the object from its parent's children
        	if (!list.remove(targetObject)) {
        		// Reached only when the target is among the parent's children; whether this also
        		// changes the model depends on whether getChildren returned a model list or a
        		// detached one.
        		g_log.error("removeObject() failed: "+toString(uid));
        	}
        }

        //----------

        if (g_log.isDebugEnabled())
            if (getObject(repos, uid) != null)
                g_log.error("removeObject() failed: "+toString(uid));
    }
//---------------------------------------------------------------------------
    public static String genKey() {
        // The counter is incremented first, so the first call gives WG.1 and the next gives WG.2.
        // It is never reset by this class, so keys do not repeat within one loaded copy of it.
        g_key++;
        String key = "WG." + g_key;
        return key;
    }
//---------------------------------------------------------------------------
    public static boolean isContainer(Object object) {
    	// True only for ListContainer nodes, the grouping entries that getChildren and
    	// getObjectDynamic create.
    	if (object instanceof ListContainer)
    		return true;
    	return false;
    }
//---------------------------------------------------------------------------
    private static List getUserCleanseLibraries(MrmRepository repos){
    	// Only user libraries are returned; any library that ChangeUtil reports as a system object
    	// is left out.
    	List libraries = new ArrayList();
        for (Iterator i=repos.getCleanseLibraries().iterator(); i.hasNext();) {
        	MrmCleanseLibrary cl = (MrmCleanseLibrary) i.next();
        	if (!ChangeUtil.isSystemObject(repos, cl)) {
        		libraries.add(cl);
        	}
        }
    	return libraries;
    }
//---------------------------------------------------------------------------
    private static List getCascadeUnmergeList(MrmBaseObject bo, MrmRepository repos) {
        // One new CascadeUnmergeProxy per user foreign key of the base object, in the order the
        // repository returns them.
        ArrayList cunmList = new ArrayList();
        List fklist = repos.findUserForeignKeyByTableId(bo.getId());
        
        for (Iterator iterator = fklist.iterator(); iterator.hasNext();) {
        	MrmForeignKey fk = (MrmForeignKey) iterator.next();
        	CascadeUnmergeProxy cunm = new CascadeUnmergeProxy();
        	cunm.setMrmFk(fk);
        	cunmList.add(cunm);
        }
        return cunmList;
    }
//---------------------------------------------------------------------------
    public static boolean isChild(String parentUid, String childUid){
    	
    	// A string-prefix test alone is not enough, since with parent \A\B the child \A\BC also
    	// starts with it. The child is cut to as many names as the parent has and compared again:
    	// \A\BC stays \A\BC and fails, while \A\B\C gives \A\B and passes. Equal ids do not count
    	// as children.
    	if (!childUid.startsWith(parentUid) || childUid.equals(parentUid))
    		return false;
    	
    	String[] pUid = toUid(parentUid);
    	String[] cUid = toUid(childUid);
    	String[] newParentUid = new String[pUid.length];
    	System.arraycopy(cUid, 0, newParentUid, 0, newParentUid.length);
    	if (toString(newParentUid).equals(parentUid))
    		return true;
    	
    	return false;
    }
//---------------------------------------------------------------------------
}
