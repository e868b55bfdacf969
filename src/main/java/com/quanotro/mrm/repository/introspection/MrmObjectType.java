/*
 * Holds the string names that stand for repository object types. As interface fields they are
 * implicitly public, static and final. Each value is a compile-time constant, so Java inlines it
 * into every class compiled against it; changing a value means recompiling those classes too. Many
 * values differ from their constant names, so code should refer to the constant rather than spell
 * out the string.
 */
package com.quanotro.mrm.repository.introspection;

/********************************************************
 * Define names used to represent MRM object types
 *********************************************************
 */
public interface MrmObjectType {
    public final static String BASE_OBJECT="BaseObject";
    /**
     * The landing and staging values are used exactly as written here, and any code that uses the
     * constant gets this exact string.
     */
    public final static String LANDING_TABLE="LandingTale";
    public final static String STAGING_TABLE="StagingTale";
    public final static String DEPENDENT_OBJECT="DependentObject";
    /**
     * The column types use short lowercase values such as "boColumn" instead of the longer style
     * of the table types.
     */
    public final static String BASE_OBJECT_COLUMN="boColumn";
    public final static String STAGING_TABLE_COLUMN="stColumn";
    public final static String LANDING_TABLE_COLUMN="ltColumn";
    public final static String DEPENDENT_OBJECT_COLUMN="doColumn";
    public final static String PACKAGE_COLUMN="packageColumn";
    /**
     * TRUST_SYSTEM's value is plain "System".
     */
    public final static String TRUST_SYSTEM="System";
    /**
     * QUERY is "Query" while INTERNAL_QUERY below is "Query2", so the two names stay distinct.
     */
    public final static String QUERY="Query";
    public final static String QUERY_GROUP="QueryGroup";
    public final static String PACKAGE="Package";
    public final static String FOREIGN_KEY="ForeignKey";
    /**
     * Several public types carry a "Proxy" suffix (MatchColumnProxy, CleanseMappingProxy,
     * JobGroupProxy, IndexProxy), while their INTERNAL_ counterparts at the end use the bare name.
     */
    public final static String MATCH_COLUMN="MatchColumnProxy";
    public final static String MATCH_RULE_SET="MatchRuleSet";
    public final static String MATCH_RULE="MatchRule";
    public final static String MATCH_RULE_COMPONENT="MatchRuleComponent";
    public final static String MATCH_PATH_COMPONENT="MatchPathComponent";
    public final static String MATCH_PATH_FILTER="MatchPathComponentFilter";
    public final static String KEY_MATCH_RULE="KeyMatch";
    /**
     * ValidationRule2, RuleType2 and MessageQueueRule2 carry a trailing 2 that the constant names
     * do not show.
     */
    public final static String VALIDATION_RULE="ValidationRule2";
    public final static String VALIDATION_RULE_COLUMN="ValidationRuleColumn";
    /**
     * CLEANSE_FUNCTION's trailing underscore is the only thing that separates it from
     * INTERNAL_CLEANSE_FUNCTION's "CleanseFunction".
     */
    public final static String CLEANSE_FUNCTION="CleanseFunction_";
    public final static String CLEANSE_LIB="CleanseFunctionLibrary";
    public final static String CLEANSE_MATCH_SERVER="CleanseMatchServer";
    public final static String STATE_TYPE="StateType";
    public final static String STATE_VALUE="StateValue";
    public final static String RULE_TYPE="RuleType2";
    public final static String RULE="Rule";
    public final static String STATE_TYPE_USAGE="RuleTypeStateUsage";
    public final static String COLUMN_TRUST="SysColTrust";
    public final static String DISTINCT_SYSTEM="DistinctSystem";
    public final static String MERGE_SETTINGS="MergeSettings";
    public final static String MAPPING="CleanseMappingProxy";
    public final static String SAM_ROLE="SamRole";
    public final static String SAM_ROLE_PRIV="SamRolePrivs";
    public final static String SAM_RESOURCE="SamResource";
    public final static String SAM_RESOURCE_GROUP="SamResourceGroup";
    public final static String JOB_GROUP="JobGroupProxy";
    public final static String INDEX="IndexProxy";
    /**
     * The HM values do not follow the constant names: an entity object is "HmNodeObject" and an
     * entity type is "HmBoClass".
     */
    public final static String HM_ENTITY_OBJECT = "HmNodeObject";
    public final static String HM_ENTITY_TYPE = "HmBoClass";
    public final static String HM_RELATIONSHIP_OBJECT = "HmRelationshipObject";
    public final static String HM_RELATIONSHIP_TYPE = "HmRelationshipType";
    public final static String HM_HIERARCHY = "HmHierarchy";
    public final static String HM_BLOB = "HmBlob";
    public final static String HM_PROFILE  = "HmProfile";
    public final static String HM_SANDBOX  = "HmSandbox";
    public final static String HM_PACKAGE  = "HmPackage";
    public final static String HM_PACKAGE_COLUMN  = "HmColumnPackage";    
    public final static String REPOSITORY_SEETING  = "RepositorySettings";    
    public final static String MATCH_POPULATION  = "MatchPopulation";
    public final static String CASCADE_UNMERGE   = "CascadeUnmerge";
    public final static String MQ_RULE   = "MessageQueueRule2";
    public final static String MQ_RULE_SYSTEM  = "MessageQueueRuleSystem";
    public final static String MQ_RULE_COLUMN  = "MessageQueueRuleColumn";
    public final static String SUBJECT_AREA = "SubjectArea";
	public final static String TASK_ASSIGNMENT_CONF = "TaskAssignmentConf";
	/**
	 * INTERNAL_CONSTRAINT's value is "KeyConstraint", and the table and column values are the bare
	 * words "Table" and "Column".
	 */
	public final static String INTERNAL_CONSTRAINT = "KeyConstraint";
	public final static String INTERNAL_TABLE = "Table";
	public final static String INTERNAL_COLUMN = "Column";
	public final static String INTERNAL_QUERY = "Query2";
	public final static String INTERNAL_CLEANSE_FUNCTION = "CleanseFunction";
	public final static String INTERNAL_MATCH_COLUMN = "MatchColumn";
	public final static String INTERNAL_MAPPING = "CleanseMapping";
	public final static String INTERNAL_JOB_GROUP = "JobGroup";
}
