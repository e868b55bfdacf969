-- The cmx_system database (H2 in Oracle mode): its tables and the rows that the start and the jobs read.
-- Run on every new connection, so each statement may run again. The tables live in the schema
-- named after the database, as an Oracle schema's would.
CREATE SCHEMA IF NOT EXISTS CMX_SYSTEM;
SET SCHEMA CMX_SYSTEM;
RUNSCRIPT FROM 'classpath:sql/common.sql';
MERGE INTO C_REPOS_DATABASE (ROWID_DATABASE, CREATOR, DATABASE_HOST, DATABASE_NAME, DATABASE_SERVER, DATABASE_DESC, DATABASE_STATUS, MASTER_IND, VERSION_TYPE, DATABASE_TYPE_STR, MACHINE_ID, SESSION_TIMEOUT, GETLIST_LIMIT, LOOKUP_LIMIT, DEFAULT_PAGE_SIZE, USER_NAME, PASSWORD, DATABASE_ID, CONNECTION_TYPE, CONNECT_URL) KEY (ROWID_DATABASE)
  VALUES ('SVR1.1       ', 'CMX', 'localhost', 'cmx_system', 'localhost', 'Master Database', 'ACTIVE', 1, 'ORACLE', 'ORACLE', 'SEQ', 30, 200, 1000, 25, 'cmx_system', '5EB7C73B98B35E89B2F6DEB5A79B9927', 'CMX_SYSTEM', 'DATASOURCE', 'jdbc:h2oracle:mem:cmx_system;MODE=Oracle;DB_CLOSE_DELAY=-1');
MERGE INTO C_REPOS_DATABASE (ROWID_DATABASE, CREATOR, DATABASE_HOST, DATABASE_NAME, DATABASE_SERVER, DATABASE_DESC, DATABASE_STATUS, MASTER_IND, VERSION_TYPE, DATABASE_TYPE_STR, MACHINE_ID, SESSION_TIMEOUT, GETLIST_LIMIT, LOOKUP_LIMIT, DEFAULT_PAGE_SIZE, USER_NAME, PASSWORD, DATABASE_ID, CONNECTION_TYPE, CONNECT_URL) KEY (ROWID_DATABASE)
  VALUES ('SVR1.2       ', 'CMX', 'localhost', 'CMX_ORS', 'localhost', 'cmx_ors', 'ACTIVE', 0, 'ORACLE', 'ORACLE', 'SEQ', 30, 200, 1000, 25, 'cmx_ors', '34D182769032CC15', 'cmx_ors', 'DATASOURCE', 'jdbc:h2oracle:mem:cmx_ors;MODE=Oracle;DB_CLOSE_DELAY=-1');
MERGE INTO C_REPOS_USER (ROWID_USER, CREATOR, USER_NAME, FIRST_NAME, LAST_NAME, FULL_NAME, DB_SERVER, USER_DB, PASSWORD, GROUP_IND, DESCRIPTION, ADMIN_IND, FAILED_LOGIN_ATTEMPTS, GLOBAL_USER_IND, USER_ENABLED_IND, PASS_EXPIRES_IND, PASS_CASE_SENSITIVE_IND, PASS_PRIVATE_SETTINGS_IND, PASS_MIN_LENGTH, PASS_MAX_LENGTH, PASS_DAYS_TO_EXPIRY, PASS_NUM_GRACE_LOGINS, PASS_MAX_FAILED_LOGINS, PASS_REUSE_LIMIT) KEY (ROWID_USER)
  VALUES ('SVR1.1       ', 'CMX', 'admin', 'Hub', 'Administrator', 'Hub Administrator', 'localhost', 'SVR1.2', '37C88C2AB40574A2', 0, 'Hub administrator', 1, 0, 0, 1, 0, 1, 0, 4, 32, 0, 0, 10, 0);
MERGE INTO C_REPOS_USER (ROWID_USER, CREATOR, USER_NAME, DB_SERVER, USER_DB, GROUP_IND, DESCRIPTION, ADMIN_IND, GLOBAL_USER_IND, USER_ENABLED_IND, PASS_MIN_LENGTH, PASS_MAX_LENGTH, PASS_EXPIRES_IND, PASS_DAYS_TO_EXPIRY, PASS_NUM_GRACE_LOGINS, PASS_MAX_FAILED_LOGINS, PASS_REUSE_LIMIT, PASS_CASE_SENSITIVE_IND, PASS_PRIVATE_SETTINGS_IND) KEY (ROWID_USER)
  VALUES ('SVR1.0       ', 'CMX', 'CMX_GLOBAL', 'localhost', 'SVR1.1', 0, 'Password settings of all users', 0, 1, 1, 4, 32, 0, 0, 0, 10, 0, 1, 1);
MERGE INTO C_REPOS_MQ_STATUS (ROWID_MQ_STATUS, DATA_CHANGES_MONITOR_IND, RECEIVE_TIMEOUT, MESSAGE_CHECK_INTERVAL, RECEIVE_BATCH_SIZE, CREATOR, OUT_OF_SYNC_CHECK_INTERVAL) KEY (ROWID_MQ_STATUS)
  VALUES ('SVR1.1', 0, 100, 300000, 100, 'CMX', 3600000);
MERGE INTO C_REPOS_SAM_PROVIDER_TYPE (SAM_PROVIDER_TYPE_CODE, SAM_PROVIDER_TYPE_DESC) KEY (SAM_PROVIDER_TYPE_CODE) VALUES ('USER_PROFILE_PROVIDER', 'User profile provider');
MERGE INTO C_REPOS_SAM_PROVIDER_TYPE (SAM_PROVIDER_TYPE_CODE, SAM_PROVIDER_TYPE_DESC) KEY (SAM_PROVIDER_TYPE_CODE) VALUES ('AUTHENTICATION_PROVIDER', 'Authentication provider');
MERGE INTO C_REPOS_SAM_PROVIDER_TYPE (SAM_PROVIDER_TYPE_CODE, SAM_PROVIDER_TYPE_DESC) KEY (SAM_PROVIDER_TYPE_CODE) VALUES ('AUTHORIZATION_PROVIDER', 'Authorization provider');
MERGE INTO C_REPOS_SAM_PROVIDER_TYPE (SAM_PROVIDER_TYPE_CODE, SAM_PROVIDER_TYPE_DESC) KEY (SAM_PROVIDER_TYPE_CODE) VALUES ('JAAS_LOGIN_MODULE', 'JAAS login module');
MERGE INTO C_REPOS_SAM_PROVIDER_FILE (ROWID_SAM_PROVIDER_FILE, CREATOR, SAM_PROVIDER_FILE_NAME, SAM_PROVIDER_FILE_DESC) KEY (ROWID_SAM_PROVIDER_FILE)
  VALUES ('SVR1.1', 'CMX', 'internal', 'Providers built into the server');
MERGE INTO C_REPOS_SAM_PROVIDER (ROWID_SAM_PROVIDER, CREATOR, ROWID_SAM_PROVIDER_FILE, SAM_PROVIDER_TYPE_CODE, PROVIDER_NAME, PROVIDER_DESC, PROVIDER_FACTORY_CLASS_NAME, INTERNAL_IND, ENABLED_IND, SEQ) KEY (ROWID_SAM_PROVIDER)
  VALUES ('SVR1.1', 'CMX', 'SVR1.1', 'USER_PROFILE_PROVIDER', 'Hub user profiles', 'User profiles of the hub users', 'com.quanotro.sam.userprofile.QuanotroUserProfileFactory', 1, 1, 1);
MERGE INTO C_REPOS_SAM_PROVIDER (ROWID_SAM_PROVIDER, CREATOR, ROWID_SAM_PROVIDER_FILE, SAM_PROVIDER_TYPE_CODE, PROVIDER_NAME, PROVIDER_DESC, PROVIDER_FACTORY_CLASS_NAME, INTERNAL_IND, ENABLED_IND, SEQ) KEY (ROWID_SAM_PROVIDER)
  VALUES ('SVR1.2', 'CMX', 'SVR1.1', 'AUTHENTICATION_PROVIDER', 'Hub authentication', 'Passwords of the hub users', 'com.quanotro.sam.authn.QuanotroAuthenticationFactory', 1, 1, 2);
MERGE INTO C_REPOS_SAM_PROVIDER (ROWID_SAM_PROVIDER, CREATOR, ROWID_SAM_PROVIDER_FILE, SAM_PROVIDER_TYPE_CODE, PROVIDER_NAME, PROVIDER_DESC, PROVIDER_FACTORY_CLASS_NAME, INTERNAL_IND, ENABLED_IND, SEQ) KEY (ROWID_SAM_PROVIDER)
  VALUES ('SVR1.3', 'CMX', 'SVR1.1', 'AUTHORIZATION_PROVIDER', 'Hub authorization', 'Roles and privileges of the hub', 'com.quanotro.sam.authz.QuanotroAuthorizationFactory', 1, 1, 3);
MERGE INTO C_REPOS_SAM_PROVIDER (ROWID_SAM_PROVIDER, CREATOR, ROWID_SAM_PROVIDER_FILE, SAM_PROVIDER_TYPE_CODE, PROVIDER_NAME, PROVIDER_DESC, PROVIDER_FACTORY_CLASS_NAME, INTERNAL_IND, ENABLED_IND, SEQ) KEY (ROWID_SAM_PROVIDER)
  VALUES ('SVR1.4', 'CMX', 'SVR1.1', 'JAAS_LOGIN_MODULE', 'Hub login', 'Checks the passwords of the hub users', 'com.quanotro.sam.authn.jaas.QuanotroLoginModule', 1, 1, 4);
-- area admin: hub users whose passwords the password jobs (A7) change. Inserted only when absent, so that a
-- password changed by a job is not set back when the script runs again on a new connection.
INSERT INTO C_REPOS_USER (ROWID_USER, CREATOR, USER_NAME, DB_SERVER, USER_DB, PASSWORD, GROUP_IND, DESCRIPTION, ADMIN_IND, FAILED_LOGIN_ATTEMPTS, GLOBAL_USER_IND, USER_ENABLED_IND, PASS_EXPIRES_IND, PASS_CASE_SENSITIVE_IND, PASS_PRIVATE_SETTINGS_IND, PASS_MIN_LENGTH, PASS_MAX_LENGTH, PASS_DAYS_TO_EXPIRY, PASS_NUM_GRACE_LOGINS, PASS_MAX_FAILED_LOGINS, PASS_REUSE_LIMIT)
  SELECT 'SVR1.A1', 'CMX', 'pwuser', 'localhost', 'SVR1.2', '16DFF8BF4FF267F4', 0, 'User of the password change job', 0, 0, 0, 1, 0, 1, 0, 4, 32, 0, 0, 10, 0
  FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM C_REPOS_USER WHERE ROWID_USER = 'SVR1.A1');
INSERT INTO C_REPOS_USER (ROWID_USER, CREATOR, USER_NAME, DB_SERVER, USER_DB, PASSWORD, GROUP_IND, DESCRIPTION, ADMIN_IND, FAILED_LOGIN_ATTEMPTS, GLOBAL_USER_IND, USER_ENABLED_IND, PASS_EXPIRES_IND, PASS_CASE_SENSITIVE_IND, PASS_PRIVATE_SETTINGS_IND, PASS_MIN_LENGTH, PASS_MAX_LENGTH, PASS_DAYS_TO_EXPIRY, PASS_NUM_GRACE_LOGINS, PASS_MAX_FAILED_LOGINS, PASS_REUSE_LIMIT)
  SELECT 'SVR1.A2', 'CMX', 'sifpwuser', 'localhost', 'SVR1.2', '16DFF8BF4FF267F4', 0, 'User of the SIF password job', 1, 0, 0, 1, 0, 1, 0, 4, 32, 0, 0, 10, 0
  FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM C_REPOS_USER WHERE ROWID_USER = 'SVR1.A2');
-- A user that an external authentication provider authenticates (the job A6 unregisters it).
INSERT INTO C_REPOS_USER (ROWID_USER, CREATOR, USER_NAME, DB_SERVER, USER_DB, GROUP_IND, DESCRIPTION, ADMIN_IND, FAILED_LOGIN_ATTEMPTS, GLOBAL_USER_IND, USER_ENABLED_IND, PASS_EXPIRES_IND, PASS_CASE_SENSITIVE_IND, PASS_PRIVATE_SETTINGS_IND, PASS_MIN_LENGTH, PASS_MAX_LENGTH, PASS_DAYS_TO_EXPIRY, PASS_NUM_GRACE_LOGINS, PASS_MAX_FAILED_LOGINS, PASS_REUSE_LIMIT, ROWID_EXT_AUTH)
  SELECT 'SVR1.A3', 'CMX', 'ext_seeded', 'localhost', 'SVR1.2', 0, 'Externally authenticated user', 0, 0, 0, 1, 0, 1, 1, 4, 32, 0, 0, 10, 0, 'SVR1.2'
  FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM C_REPOS_USER WHERE ROWID_USER = 'SVR1.A3');
-- The login-module template of external authentication (B2): a JNDI directory, with the options the module reads.
MERGE INTO C_REPOS_EXT_AUTH (ROWID_EXT_AUTH, CREATOR, TEMPLATE_IND, EXT_AUTH_NAME, JAAS_LOGIN_MODULE, EXT_AUTH_DESC) KEY (ROWID_EXT_AUTH)
  VALUES ('SVR1.EXTT1    ', 'CMX', 1, 'JNDI', 'com.quanotro.sam.authn.jaas.JndiLoginModule', 'Checks the password against a JNDI directory');
MERGE INTO C_REPOS_EXT_AUTH_OPTION (ROWID_EXT_AUTH, OPTION_NAME, CREATOR, OPTION_VALUE, EXT_AUTH_OPTION_DESC) KEY (ROWID_EXT_AUTH, OPTION_NAME)
  VALUES ('SVR1.EXTT1    ', 'java.naming.factory.initial', 'CMX', 'com.sun.jndi.ldap.LdapCtxFactory', 'Factory of the directory context'),
  ('SVR1.EXTT1    ', 'java.naming.provider.url', 'CMX', NULL, 'URL of the directory server'),
  ('SVR1.EXTT1    ', 'username.prefix', 'CMX', NULL, 'Put before the user name to make the principal'),
  ('SVR1.EXTT1    ', 'username.postfix', 'CMX', NULL, 'Put after the user name to make the principal');
-- The console's tools (A2), one per console bean, by workbench, and one process that walks through two of them.
MERGE INTO C_REPOS_WORKBENCH (ROWID_WORKBENCH, CREATOR, WORKBENCH_NAME, WORKBENCH_DESC, SEQ) KEY (ROWID_WORKBENCH)
  VALUES ('SVR1.WB1      ', 'CMX', 'Configuration', 'Databases, repository and server settings', 1),
  ('SVR1.WB2      ', 'CMX', 'Model', 'Schema, cleanse functions and hierarchies', 2),
  ('SVR1.WB3      ', 'CMX', 'Security Access Manager', 'Users, roles and resources', 3),
  ('SVR1.WB4      ', 'CMX', 'Utilities', 'Batch jobs', 4);
MERGE INTO C_REPOS_TOOL (ROWID_TOOL, CREATOR, TOOL_NAME, TOOL_DESC, ROWID_WORKBENCH, SEQ, TOOL_PROG_NAME, JAVA_COMPONENT_ID) KEY (ROWID_TOOL)
  VALUES ('SVR1.TL1      ', 'CMX', 'Enterprise Manager', 'Server and ORS properties', 'SVR1.WB1      ', 1, 'ENTERPRISE_MANAGER', 'com.torsanor.cmx.server.admin.AdminEnterprise'),
  ('SVR1.TL2      ', 'CMX', 'Repository Manager', 'Metadata validation, change lists', 'SVR1.WB1      ', 2, 'REPOSITORY_MANAGER', 'com.quanotro.mrm.repository.ejbs.AdminRepository'),
  ('SVR1.TL3      ', 'CMX', 'Schema', 'Base objects, columns, keys and packages', 'SVR1.WB2      ', 1, 'SCHEMA', 'com.torsanor.cmx.server.admin.physical.AdminSchema'),
  ('SVR1.TL4      ', 'CMX', 'Cleanse Functions', 'Cleanse libraries and mappings', 'SVR1.WB2      ', 2, 'CLEANSE_FUNCTIONS', 'com.torsanor.cmx.server.admin.cleanse.AdminNewCleanse'),
  ('SVR1.TL5      ', 'CMX', 'Security Providers', 'Users, groups and providers', 'SVR1.WB3      ', 1, 'SECURITY', 'com.torsanor.cmx.server.admin.security.AdminDataSecurity'),
  ('SVR1.TL6      ', 'CMX', 'Batch Viewer', 'Batch jobs and their runs', 'SVR1.WB4      ', 1, 'BATCH_VIEWER', 'com.torsanor.cmx.server.admin.AdminBatch');
MERGE INTO C_REPOS_PROCESS_GROUP (ROWID_PROCESS_GROUP, CREATOR, PROCESS_GROUP_NAME, PROCESS_GROUP_DESC, SEQ) KEY (ROWID_PROCESS_GROUP)
  VALUES ('SVR1.PG1      ', 'CMX', 'Data model', 'Building the data model of an ORS', 1);
MERGE INTO C_REPOS_PROCESS (ROWID_PROCESS, CREATOR, PROCESS_NAME, PROCESS_DESC, ROWID_PROCESS_GROUP, SEQ) KEY (ROWID_PROCESS)
  VALUES ('SVR1.PR1      ', 'CMX', 'Define a base object', 'A base object and the cleanse of its staging data', 'SVR1.PG1      ', 1);
MERGE INTO C_REPOS_PROCESS_TOOL_REL (ROWID_PROCESS, ROWID_TOOL, CREATOR, SEQ, STEP_NAME, STEP_DESC, STEP_PROMPT) KEY (ROWID_PROCESS, ROWID_TOOL)
  VALUES ('SVR1.PR1      ', 'SVR1.TL3      ', 'CMX', 1, 'Base object', 'Define the base object and its columns', 'Open the schema'),
  ('SVR1.PR1      ', 'SVR1.TL4      ', 'CMX', 2, 'Mapping', 'Map a landing table to its staging table', 'Open the cleanse functions');
-- area flow: the server's own workflow engine, which the ORS cmx_ors names (tasks, I1-I5).
MERGE INTO C_REPOS_WORKFLOW_ENGINE (ROWID_WORKFLOW_ENGINE, NAME, TYPE, CREATOR) KEY (ROWID_WORKFLOW_ENGINE)
  VALUES ('FLOWWF1       ', 'Quanotro', 'QUANOTRO', 'CMX');
-- Row ids of new master-database rows, from generate_key.
CREATE SEQUENCE IF NOT EXISTS CMX_KEY_SEQ START WITH 100000;
CREATE ALIAS IF NOT EXISTS GENERATE_KEY FOR "h2oracle.KeyProcedures.generateKey";
-- The queue server and outbound queue of the data-change monitor, under the names that the server's threads
-- resolve on this container (java:comp/env of the web module, web.xml): the plain connection factory and a queue.
MERGE INTO C_REPOS_MQ_SERVER (ROWID_MQ_SERVER, MQ_TYPE, DISPLAY_NAME, DESCRIPTION, SERVER_NAME, CREATOR) KEY (ROWID_MQ_SERVER)
  VALUES ('SVR1.1', 'EBMQ', 'Embedded queue server', 'The container''s broker', 'java:comp/env/quanotro.mrm.jms.xaconnectionfactory', 'CMX');
MERGE INTO C_REPOS_MQ_QUEUE (ROWID_MQ_QUEUE, ROWID_MQ_SERVER, MQ_NAME, DISPLAY_NAME, DESCRIPTION, MQ_RULE_IND, USE_LEGACY_XML_IND, CREATOR) KEY (ROWID_MQ_QUEUE)
  VALUES ('SVR1.1', 'SVR1.1', 'java:comp/env/quanotro.mrm.jms.outbound', 'Outbound queue', 'Data-change events', 1, 0, 'CMX');
