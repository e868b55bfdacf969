/*
 * Defines a closed set of named data object types as shared singleton constants, in the style of a
 * type-safe enum. Each constant is built once during class initialization, and the private
 * constructor both stores its name and records the instance in a static name-to-constant map. That
 * map is read back only by readResolve, which swaps an instance read from a serialized stream for
 * the constant with the same name, so identity comparisons keep working across serialization. The
 * name is also the text form returned by toString and the sort key used by compareTo.
 */
package com.torsanor.cmx.server.datalayer.access;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Neither equals nor hashCode is overridden, so two types are equal only when they are the same
 * object, which is why deserialization has to resolve to the shared constants. Comparable is used
 * in its raw form, so compareTo accepts any Object and casts it.
 */
public class DataObjectType implements Serializable, Comparable
{
    /**
     * Maps each name to its constant. Declared before the constants so it exists when they are built.
     */
    private static final Map<String, DataObjectType> BY_NAME = new HashMap<String, DataObjectType>();
    /**
     * Each constant passes its name to the constructor, which adds it to BY_NAME; if two constants
     * ever used the same string, the map would keep only the later one and readResolve would
     * return that one for both. Declaration order has no effect on sorting: TEST is declared first
     * but sorts after TABLE, because at the second character 'A' precedes 'E'.
     */
    public static final DataObjectType TEST = new DataObjectType("TEST");
    public static final DataObjectType OBJECT = new DataObjectType("OBJECT");
    public static final DataObjectType TABLE = new DataObjectType("TABLE");
    public static final DataObjectType COLUMN = new DataObjectType("COLUMN");
    public static final DataObjectType SYSTEM = new DataObjectType("SYSTEM");
    public static final DataObjectType GOLDEN_SOURCE_SYSTEM = new DataObjectType("GOLDEN_SOURCE_SYSTEM");
    public static final DataObjectType MERGE_SYSTEM = new DataObjectType("MERGE_SYSTEM");
    public static final DataObjectType USER = new DataObjectType("USER");
    public static final DataObjectType USER_PASSWORD_HISTORY = new DataObjectType("USER_PASSWORD_HISTORY");
    public static final DataObjectType USER_IN_DATABASE = new DataObjectType("USER_IN_DATABASE");
    public static final DataObjectType SESSION = new DataObjectType("SESSION");
    public static final DataObjectType DATABASE = new DataObjectType("DATABASE");
    public static final DataObjectType DATABASE_TYPE = new DataObjectType("DATABASE_TYPE");
    public static final DataObjectType CLEANSE_MATCH_SERVER = new DataObjectType("CLEANSE_MATCH_SERVER");
    public static final DataObjectType TOOL = new DataObjectType("TOOL");
    public static final DataObjectType WORKBENCH = new DataObjectType("WORKBENCH");
    public static final DataObjectType PROCESS = new DataObjectType("PROCESS");
    public static final DataObjectType PROCESS_GROUP = new DataObjectType("PROCESS_GROUP");
    public static final DataObjectType PROCESS_TOOL_REL = new DataObjectType("PROCESS_TOOL_REL");
    public static final DataObjectType TOOL_USER_REL = new DataObjectType("TOOL_USER_REL");
    public static final DataObjectType JOB_GROUP = new DataObjectType("JOB_GROUP");
    public static final DataObjectType JOB_GROUP_ITEM = new DataObjectType("JOB_GROUP_ITEM");
    public static final DataObjectType JOB_CONTROL = new DataObjectType("JOB_CONTROL");
    public static final DataObjectType JOB_GROUP_CONTROL = new DataObjectType("JOB_GROUP_CONTROL");
    public static final DataObjectType JOB_METRIC = new DataObjectType("JOB_METRIC");
    public static final DataObjectType JOB_METRIC_TYPE = new DataObjectType("JOB_METRIC_TYPE");
    public static final DataObjectType OBJECT_TYPE = new DataObjectType("OBJECT_TYPE");
    public static final DataObjectType TABLE_OBJECT = new DataObjectType("TABLE_OBJECT");
    public static final DataObjectType TABLE_OBJECT_TABLE = new DataObjectType("TABLE_OBJECT_TABLE");
    public static final DataObjectType SITE_SETTING = new DataObjectType("SITE_SETTING");
    public static final DataObjectType DATABASE_ROLE = new DataObjectType("DATABASE_ROLE");
    public static final DataObjectType DATABASE_SECURITY = new DataObjectType("DATABASE_SECURITY");
    public static final DataObjectType USER_GROUP = new DataObjectType("USER_GROUP");
    public static final DataObjectType PACKAGE_REL = new DataObjectType("PACKAGE_REL");
    public static final DataObjectType USER_ROLE_REL = new DataObjectType("USER_ROLE_REL");
    public static final DataObjectType MAPPING_REL = new DataObjectType("MAPPING_REL");
    public static final DataObjectType ROLE = new DataObjectType("ROLE");
    public static final DataObjectType DATA_GROUP = new DataObjectType("DATA_GROUP");
    public static final DataObjectType DATA_GROUP_REL = new DataObjectType("DATA_GROUP_REL");
    public static final DataObjectType OBJECT_ROLE = new DataObjectType("OBJECT_ROLE");
    public static final DataObjectType SYS_COL_TRUST = new DataObjectType("SYS_COL_TRUST");
    public static final DataObjectType KEY_CONSTRAINT = new DataObjectType("KEY_CONSTRAINT");
    public static final DataObjectType KEY_CONSTRAINT_COLUMN = new DataObjectType("KEY_CONSTRAINT_COLUMN");
    public static final DataObjectType USER_LOG = new DataObjectType("USER_LOG");
    public static final DataObjectType PIPELINE = new DataObjectType("PIPELINE");
    public static final DataObjectType PIPELINE_STEP = new DataObjectType("PIPELINE_STEP");
    public static final DataObjectType PIPELINE_STEP_OUTPUT = new DataObjectType("PIPELINE_STEP_OUTPUT");
    public static final DataObjectType PIPELINE_GROUP = new DataObjectType("PIPELINE_GROUP");
    public static final DataObjectType MATCH_LIST = new DataObjectType("MATCH_LIST");
    public static final DataObjectType MATCH_LIST_DETAIL = new DataObjectType("MATCH_LIST_DETAIL");
    public static final DataObjectType MAPPING_HEADER = new DataObjectType("MAPPING_HEADER");
    public static final DataObjectType MAPPING_SOURCE = new DataObjectType("MAPPING_SOURCE");
    public static final DataObjectType MAPPING_DESTINATION = new DataObjectType("MAPPING_DESTINATION");
    public static final DataObjectType USER_CONSOLE_SETTINGS = new DataObjectType("USER_CONSOLE_SETTINGS");
    public static final DataObjectType MASTER_DATABASE_VERSION = new DataObjectType("MASTER_DATABASE_VERSION");
    public static final DataObjectType DATABASE_VERSION = new DataObjectType("DATABASE_VERSION");
    public static final DataObjectType MESSAGE_QUEUE_SERVER = new DataObjectType("MESSAGE_QUEUE_SERVER");
    public static final DataObjectType MESSAGE_QUEUE = new DataObjectType("MESSAGE_QUEUE");
    public static final DataObjectType MESSAGE_QUEUE_STATUS = new DataObjectType("MESSAGE_QUEUE_STATUS");
    public static final DataObjectType RECEIVED_QUEUE_MESSAGE = new DataObjectType("RECEIVED_QUEUE_MESSAGE");
    public static final DataObjectType MESSAGE_QUEUE_RULE = new DataObjectType("MESSAGE_QUEUE_RULE");
    public static final DataObjectType MESSAGE_QUEUE_RULE2 = new DataObjectType("MESSAGE_QUEUE_RULE2");
    public static final DataObjectType MESSAGE_QUEUE_RULE_SYSTEM = new DataObjectType("MESSAGE_QUEUE_RULE_SYSTEM");
    public static final DataObjectType MESSAGE_QUEUE_RULE_COLUMN = new DataObjectType("MESSAGE_QUEUE_RULE_COLUMN");
    public static final DataObjectType MESSAGE_QUEUE_TO_RULE_REL = new DataObjectType("MESSAGE_QUEUE_TO_RULE_REL");
    public static final DataObjectType MESSAGE_QUEUE_DATA_CHANGE = new DataObjectType("MESSAGE_QUEUE_DATA_CHANGE");
    public static final DataObjectType QUERY_GROUP = new DataObjectType("QUERY_GROUP");
    public static final DataObjectType QUERY = new DataObjectType("QUERY");
    /**
     * These four sort as QUERY, QUERY2, QUERY_GROUP, QUERY_SQL: a string that is a prefix of
     * another sorts first, and '2' has a lower character code than '_'.
     */
    public static final DataObjectType QUERY2 = new DataObjectType("QUERY2");
    public static final DataObjectType QUERY_SQL = new DataObjectType("QUERY_SQL");
    public static final DataObjectType RELATIONSHIP_COMPONENT = new DataObjectType("RELATIONSHIP_COMPONENT");
    public static final DataObjectType STRIP_TOOL_KIT = new DataObjectType("STRIP_TOOL_KIT");
    public static final DataObjectType STRIP_STRING = new DataObjectType("STRIP_STRING");
    public static final DataObjectType MATCH_POPULATION = new DataObjectType("MATCH_POPULATION");
    public static final DataObjectType MATCH_PATH_COMPONENT = new DataObjectType("MATCH_PATH_COMPONENT");
    public static final DataObjectType MATCH_PATH_COMPONENT_FILTER = new DataObjectType("MATCH_PATH_COMPONENT_FILTER");
    public static final DataObjectType MATCH_COLUMN = new DataObjectType("MATCH_COLUMN");
    public static final DataObjectType MATCH_COLUMN_SOURCE_COLUMN = new DataObjectType("MATCH_COLUMN_SOURCE_COLUMN");
    public static final DataObjectType KEY_MATCH = new DataObjectType("KEY_MATCH");
    public static final DataObjectType MATCH_RULE = new DataObjectType("MATCH_RULE");
    public static final DataObjectType MATCH_RULE_COMPONENT = new DataObjectType("MATCH_RULE_COMPONENT");
    public static final DataObjectType MATCH_RULE_MTIP = new DataObjectType("MATCH_RULE_MTIP");
    public static final DataObjectType MATCH_RULE_SET = new DataObjectType("MATCH_RULE_SET");
    public static final DataObjectType USER_MERGE_ASSIGNMENTS = new DataObjectType("USER_MERGE_ASSIGNMENTS");
    public static final DataObjectType MATCH_LIST_TYPE = new DataObjectType("MATCH_LIST_TYPE");
    public static final DataObjectType MATCH_SET_LIST_DETAIL = new DataObjectType("MATCH_SET_LIST_DETAIL");
    public static final DataObjectType SEQUENCE = new DataObjectType("SEQUENCE");
    public static final DataObjectType PIPELINE_FUNCTION_TYPE = new DataObjectType("PIPELINE_FUNCTION_TYPE");
    public static final DataObjectType VALIDATION_RULE = new DataObjectType("VALIDATION_RULE");
    public static final DataObjectType VALIDATION_RULE2 = new DataObjectType("VALIDATION_RULE2");
    public static final DataObjectType VALIDATION_RULE_COLUMN = new DataObjectType("VALIDATION_RULE_COLUMN");
    public static final DataObjectType VALIDATION_RULE_SQL_COLUMN = new DataObjectType("VALIDATION_RULE_SQL_COLUMN");
    public static final DataObjectType DATABASE_LINK = new DataObjectType("DATABASE_LINK");
    public static final DataObjectType EXT_AUTH = new DataObjectType("EXT_AUTH");
    public static final DataObjectType EXT_AUTH_OPTION = new DataObjectType("EXT_AUTH_OPTION");
    public static final DataObjectType DISTINCT_SYSTEM = new DataObjectType("DISTINCT_SYSTEM");
    public static final DataObjectType SEARCH_RESULT_STATE = new DataObjectType("SEARCH_RESULT_STATE");
    public static final DataObjectType DBVERSION = new DataObjectType("DBVERSION");
    public static final DataObjectType LOG_MODULE = new DataObjectType("LOG_MODULE");
    public static final DataObjectType HM_HIERARCHY = new DataObjectType("HM_HIERARCHY");
    public static final DataObjectType HM_RELATIONSHIP_TYPE = new DataObjectType("HM_RELATIONSHIP_TYPE");
    public static final DataObjectType HM_BO_CLASS = new DataObjectType("HM_BO_CLASS");
    public static final DataObjectType HM_PACKAGE_USAGE_TYPE = new DataObjectType("HM_PACKAGE_USAGE_TYPE");
    public static final DataObjectType HM_COLUMN_PACKAGE = new DataObjectType("HM_COLUMN_PACKAGE");
    public static final DataObjectType HM_PACKAGE = new DataObjectType("HM_PACKAGE");
    public static final DataObjectType HM_PROFILE = new DataObjectType("HM_PROFILE");
    public static final DataObjectType HM_SANDBOX = new DataObjectType("HM_SANDBOX");
    public static final DataObjectType HM_BLOB = new DataObjectType("HM_BLOB");
    public static final DataObjectType HM_PROFILE_ROLE_REL = new DataObjectType("HM_PROFILE_ROLE_REL");
    public static final DataObjectType HM_NODE_OBJECT = new DataObjectType("HM_NODE_OBJECT");
    public static final DataObjectType HM_NODE = new DataObjectType("HM_NODE");
    public static final DataObjectType HM_RELATIONSHIP_OBJECT = new DataObjectType("HM_RELATIONSHIP_OBJECT");
    public static final DataObjectType HM_RELATIONSHIP = new DataObjectType("HM_RELATIONSHIP");
    public static final DataObjectType HM_REL_OBJECT_FKS = new DataObjectType("HM_REL_OBJECT_FKS");
    public static final DataObjectType CLEANSE_FUNCTION_LIBRARY = new DataObjectType("CLEANSE_FUNCTION_LIBRARY");
    public static final DataObjectType CLEANSE_FUNCTION_LIBRARY_PROPERTY = new DataObjectType("CLEANSE_FUNCTION_LIBRARY_PROPERTY");
   
    public static final DataObjectType CLEANSE_FUNCTION = new DataObjectType("CLEANSE_FUNCTION");
    public static final DataObjectType CLEANSE_FUNCTION_PARAMETER = new DataObjectType("CLEANSE_FUNCTION_PARAMETER");
    public static final DataObjectType CLEANSE_GRAPH = new DataObjectType("CLEANSE_GRAPH");
    public static final DataObjectType CLEANSE_GRAPH_COMPONENT = new DataObjectType("CLEANSE_GRAPH_COMPONENT");
    public static final DataObjectType CLEANSE_GRAPH_LINK = new DataObjectType("CLEANSE_GRAPH_LINK");
    public static final DataObjectType CLEANSE_MAPPING = new DataObjectType("CLEANSE_MAPPING");
    public static final DataObjectType CLEANSE_COLUMN_MAPPING = new DataObjectType("CLEANSE_COLUMN_MAPPING");
    public static final DataObjectType CLEANSE_LIST_ITEM = new DataObjectType("CLEANSE_LIST_ITEM");
    public static final DataObjectType CLEANSE_CASE_VALUE = new DataObjectType("CLEANSE_CASE_VALUE");
    public static final DataObjectType CUSTOM_GUI_FUNCTION = new DataObjectType("CUSTOM_GUI_FUNCTION");
    public static final DataObjectType CUSTOM_GUI_FUNCTION_PROPERTY = new DataObjectType("CUSTOM_GUI_FUNCTION_PROPERTY");
    public static final DataObjectType AM_RULESET = new DataObjectType("AM_RULESET");
    public static final DataObjectType AM_RULESET_TRIGGER = new DataObjectType("AM_RULESET_TRIGGER");
    public static final DataObjectType AM_RULE = new DataObjectType("AM_RULE");
    public static final DataObjectType AM_RULE_ACTION = new DataObjectType("AM_RULE_ACTION");
    public static final DataObjectType AM_ACTION_LIB = new DataObjectType("AM_ACTION_LIB");
    public static final DataObjectType AM_ACTION_LIB_PARAM = new DataObjectType("AM_ACTION_LIB_PARAM");
    public static final DataObjectType AM_ACTION = new DataObjectType("AM_ACTION");
    public static final DataObjectType AM_ACTION_PARAM = new DataObjectType("AM_ACTION_PARAM");
    public static final DataObjectType IM = new DataObjectType("IM");
    public static final DataObjectType AUDIT = new DataObjectType("AUDIT");
    public static final DataObjectType AUDIT_VERB = new DataObjectType("AUDIT_VERB");
    public static final DataObjectType AUDIT_MQ = new DataObjectType("AUDIT_MQ");
    public static final DataObjectType AM_AUDIT_RULESET = new DataObjectType("AM_AUDIT_RULESET");
    public static final DataObjectType AUDIT_API_REQUEST = new DataObjectType("AUDIT_API_REQUEST");
    public static final DataObjectType AUDIT_PROP = new DataObjectType("AUDIT_PROP");
    public static final DataObjectType SIF_ORS_CONFIG = new DataObjectType("SIF_ORS_CONFIG");
    public static final DataObjectType SIF_ORS_CONFIG_CLIENT_BLOB = new DataObjectType("SIF_ORS_CONFIG_CLIENT_BLOB");
    public static final DataObjectType SIF_ORS_CONFIG_SCHEMA_BLOB = new DataObjectType("SIF_ORS_CONFIG_SCHEMA_BLOB");
    public static final DataObjectType SIF_ORS_CONFIG_BLOBS = new DataObjectType("SIF_ORS_CONFIG_BLOBS");
    public static final DataObjectType SIF_OBJECT_STATE = new DataObjectType("SIF_OBJECT_STATE");
    public static final DataObjectType SAM_PROVIDER = new DataObjectType("SAM_PROVIDER");
    public static final DataObjectType SAM_PROVIDER_FILE_BLOB = new DataObjectType("SAM_PROVIDER_FILE_BLOB");
    public static final DataObjectType SAM_PROVIDER_PROPERTY = new DataObjectType("SAM_PROVIDER_PROPERTY");
    public static final DataObjectType SAM_ROLE = new DataObjectType("SAM_ROLE");
    public static final DataObjectType SAM_ROLE_GROUP = new DataObjectType("SAM_ROLE_GROUP");
    public static final DataObjectType SAM_RESOURCE = new DataObjectType("SAM_RESOURCE");
    public static final DataObjectType SAM_RESOURCE_MAPPING = new DataObjectType("SAM_RESOURCE_MAPPING");
    public static final DataObjectType SAM_RESOURCE_GROUP = new DataObjectType("SAM_RESOURCE_GROUP");
    public static final DataObjectType SAM_ROLE_USER_REL = new DataObjectType("SAM_ROLE_USER_REL");
    public static final DataObjectType SAM_ROLE_PRIVS = new DataObjectType("SAM_ROLE_PRIVS");
    public static final DataObjectType MET_VALID_RESULT = new DataObjectType("MET_VALID_RESULT");
    public static final DataObjectType MET_VALID_MSG = new DataObjectType("MET_VALID_MSG");
    public static final DataObjectType MET_CHANGE_EXECUTION = new DataObjectType("MET_CHANGE_EXECUTION");
    public static final DataObjectType MET_CHANGE_EXECUTION_ITEM = new DataObjectType("MET_CHANGE_EXECUTION_ITEM");
    public static final DataObjectType SUBJECT_AREA = new DataObjectType("SUBJECT_AREA");
    public static final DataObjectType TASK_ASSIGNMENT_CONF = new DataObjectType("TASK_ASSIGNMENT_CONF");
    public static final DataObjectType TASK_ASSIGNMENT = new DataObjectType("TASK_ASSIGNMENT");
    public static final DataObjectType TASK_ASSIGNMENT_HIST = new DataObjectType("TASK_ASSIGNMENT_HIST");
    public static final DataObjectType TASK_DATA = new DataObjectType("TASK_DATA");
    public static final DataObjectType VIRTUAL_SCHEMA_CHANGE = new DataObjectType("VIRTUAL_SCHEMA_CHANGE");
    public static final DataObjectType ZDT_STATUS = new DataObjectType("ZDT_STATUS");
    public static final DataObjectType WORKFLOW_ENGINE = new DataObjectType("WORKFLOW_ENGINE");
    
    /**
     * Holds the name given at construction; it is the only instance state, it is written by
     * default serialization, and it is the key readResolve looks up. Nothing reassigns it after
     * the constructor.
     */
    private String dataObjectType;

    /**
     * Private, so every instance made through a constructor is one of the constants above.
     * Deserialization does not run this constructor (the nearest non-serializable superclass is
     * Object), so a deserialized copy is never added to BY_NAME and cannot displace a constant.
     */
    private DataObjectType(String dataObjectType)
    {
        this.dataObjectType = dataObjectType;
        // Runs during static initialization, one put per constant, which is why BY_NAME must
        // already be initialized at this point; no other code writes to the map, so after
        // initialization it is only read.
        BY_NAME.put(dataObjectType, this);
    }

    /**
     * Returns the constant with the same name, so a deserialized type is the same instance.
     */
    private Object readResolve() throws ObjectStreamException
    {
        // Example: a stream holding a type named "TABLE" yields a fresh object whose name is
        // "TABLE"; this lookup finds the TABLE constant, serialization hands that constant to the
        // caller, and the fresh object is dropped.
        DataObjectType constant = BY_NAME.get(dataObjectType);
        // A name with no matching constant leaves the freshly read object in place; it then prints
        // and sorts like any type but is equal to no constant, since equality here is identity.
        return constant != null ? constant : this;
    }

    /**
     * Returns the bare name with nothing added, for example "GOLDEN_SOURCE_SYSTEM"; compareTo
     * relies on this exact text.
     */
    @Override
    public String toString ()
    {
        return dataObjectType;
    }
    
    /**
     * Orders types by their names.
     */
    public int compareTo(Object o2)
    {
        // An argument that is not a DataObjectType throws ClassCastException here; null passes the
        // cast and then throws NullPointerException when toString is called on it below.
        DataObjectType d2 = (DataObjectType)o2;
        // String.compareTo compares UTF-16 code units one by one, so the order is case-sensitive:
        // "AM_RULE" sorts before "AUDIT" because 'M' is lower than 'U'. A result of zero means
        // equal names, which matches identity equality only while no two instances share a name.
        return this.toString().compareTo(d2.toString());
    }
}
