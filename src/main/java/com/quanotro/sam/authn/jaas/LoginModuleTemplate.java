/*
 * Reads external-authentication records from the master database and turns the ones flagged as
 * templates into LoginModuleTemplate objects. Each template carries a name, a description, a JAAS
 * login module class name and a list of Property options. getLoginModuleTemplates opens one master
 * connection and loads every EXT_AUTH record. It keeps the records whose template indicator is
 * true and hands each one to loadTemplate, which runs a second query for that record's options.
 * Data access failures surface as ReposException. Instances are serializable value holders.
 */
package com.quanotro.sam.authn.jaas;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposExtAuthDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposExtAuthOptionDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.simple.QueryCriteriaSimple;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.database.sql.ComparisonOperator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class LoginModuleTemplate implements Serializable {
    
    private static final Logger log = Logger.getLogger(LoginModuleTemplate.class);

//  Attributes -----------------------------------------------------------------------------------
    
    private String name;
    private String description;
    private String loginModuleClassName;
    /**
     * Holds Property elements, in the order the option rows were loaded.
     */
    private List properties;

    /**
     * Returns an empty list when no record is flagged as a template. Otherwise the templates
     * appear in the order of the loaded EXT_AUTH list.
     */
    public static List getLoginModuleTemplates() throws ReposException {
        try {
            List loginModuleTemplates = new ArrayList();
            ConnectionData connectionData = ConnectionData.createMasterDatabaseConnection();
            DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
            List extAuthList = dataAccessManager.loadDataObjects(DataObjectType.EXT_AUTH);
            Iterator it = extAuthList.iterator();
            while (it.hasNext()) {
                ReposExtAuthDataObject extAuth = (ReposExtAuthDataObject) (it.next());
                // Records whose template indicator is not true are skipped, so only templates
                // reach loadTemplate.
                if (BooleanUtil.isTrue(extAuth.getTemplateInd())) {
                    loginModuleTemplates.add(loadTemplate(dataAccessManager, extAuth));
                }
            }
            return loginModuleTemplates;
        } catch (DataAccessException e) {
            throw new ReposException(e, "Couldn't load Login Template", log);
        }
    }    

    private static LoginModuleTemplate loadTemplate(DataAccessManager dataAccessManager, ReposExtAuthDataObject extAuth)
            throws DataAccessException {
        String name = extAuth.getName();
        String description = extAuth.getDescription();
        String loginModuleClassName = extAuth.getJaasLoginModule();
        // equals is called on the stored class name, so the record must have a non-null login
        // module class. A template that names com.quanotro.common.security.JndiLoginModule is
        // mapped to the JndiLoginModule in this package.
        if (loginModuleClassName.equals("com.quanotro.common.security.JndiLoginModule")) {
            loginModuleClassName = "com.quanotro.sam.authn.jaas.JndiLoginModule";
        }
        List properties = new ArrayList();
        // Option rows are matched on ROWID_EXT_AUTH equal to this record's primary key. Each row
        // becomes a Property whose stored value serves as its default value.
        List extAuthOptions = dataAccessManager.loadDataObjects(
            DataObjectType.EXT_AUTH_OPTION, new QueryCriteriaSimple(
                "ROWID_EXT_AUTH", ComparisonOperator.EQUALS, extAuth.getPrimaryKey()));
        Iterator it = extAuthOptions.iterator();
        while (it.hasNext()) {
            ReposExtAuthOptionDataObject extAuthOption = (ReposExtAuthOptionDataObject) it.next();
            properties.add(new Property(
                extAuthOption.getName(),
                extAuthOption.getDescription(),
                extAuthOption.getValue()));
        }
        return new LoginModuleTemplate(name, description, loginModuleClassName, properties);
    }

    /**
     * The properties list is stored by reference, and getProperties returns that same list.
     */
    public LoginModuleTemplate(String name, String description, String loginModuleClassName, List properties) {
        this.name = name;
        this.description = description;
        this.loginModuleClassName = loginModuleClassName;
        this.properties = properties;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getLoginModuleClassName() {
        return loginModuleClassName;
    }

    public List getProperties() {
        return properties;
    }

    //  Inner classes --------------------------------------------------------------------------------
    
    public static class Property implements Serializable {

        /**
         * These fields are package-visible. defaultValue holds the option row's value as loaded.
         */
        String name;
        String description;
        String defaultValue;
        
        public Property(String name, String description, String defaultValue) {
            this.name = name;
            this.description = description;
            this.defaultValue = defaultValue;
        }

        public String getName() {
            return name;
        }

        public String getDescription() {
            return description;
        }

        public String getDefaultValue() {
            return defaultValue;
        }
    }
}
