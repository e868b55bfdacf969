/*
 * Loads the SIF ORS configuration of every non-master repository database that accepts a
 * connection and reports SIP-MV-12702 for each logical name in the validated repository's settings
 * that is already configured there. A database whose display name equals the repository's
 * registration name is skipped; when the registration name is null, no database is skipped. One
 * data access manager is created on first use and re-pointed at each database in turn. Load
 * failures are logged rather than turned into errors.
 */
package com.quanotro.mrm.repository.internal.validation.repository;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposSifOrsConfigDataObject;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.quanotro.mrm.repository.api.validation.RepositoryChecklet;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.validation.ValidationError;
import com.quanotro.sif.message.ValidationCheck;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Category;

/**
 * (schema) SIF ORS configuration logical names must not already be configured in another ORS database.
 * <p/>
 */
public class CheckOrsSif extends RepositoryChecklet {

    private static Category log = Category.getInstance(CheckOrsSif.class);

    @Override
    public List validate(MrmRepository repos) {
        // Create an error list
        ArrayList<ValidationError> errors = new ArrayList<ValidationError>();
        DataAccessManager dam = null;
        Iterator dbIter = null;
        try {
            // If the database list cannot be loaded, the check returns an empty list, so it
            // reports no errors instead of failing.
            dbIter = ReposDatabase.getAllDatabases().values().iterator();
        } catch (ReposException e) {
            log.warn("Unable to load the database list", e);
            return errors;
        }
        // Iterate through the databases
        while (dbIter.hasNext()) {
            // Get the database
            ReposDatabase database = (ReposDatabase) dbIter.next();
            // Any exception from the connection checks or later steps is logged, and the loop
            // continues with the next database.
            try {
                // validate attached, read configuration in all databases but master
                if (!database.isMasterDatabase() && database.canConnectToDatabase()) {
                    ConnectionData dbConn = database.getConnection();
                    // ignore the repository we are validating against
                    if (repos.getReposSettings().getRegistrationName() == null
                            || !repos.getReposSettings().getRegistrationName().equals(database.getDisplayName())) {
                        List<ReposSifOrsConfigDataObject> config = null;
                        try {
                            // The manager is built from the first qualifying connection only and
                            // reused for later databases.
                            if (dam == null) {
                                dam = new DataAccessManager(dbConn);
                            }
                            // Re-pointing is needed on every pass because the reused manager would
                            // otherwise still target the database it was built for.
                            dam.setConnectionInfo(dbConn);
                            config = dam.loadDataObjects(DataObjectType.SIF_ORS_CONFIG);
                        } catch (Exception e) {
                            // On failure, config stays null, so this database contributes no
                            // errors.
                            log.warn("Unable to obtain SIF_ORS_CONFIG from ORS database " + dbConn.getDatabaseId() +
                                    ". ORS database may be invalid or version may be incompatible.", e);
                        }
                        if (config != null) {
                            // Report logical names that are already configured in this database
                            for (ReposSifOrsConfigDataObject reposSifOrsConfig : repos.getReposSettings().getSifOrsConfigList()) {
                                // Every repository entry is compared with every database entry, so
                                // a logical name repeated in either list yields one error per
                                // matching pair.
                                for (ReposSifOrsConfigDataObject dbSifOrsConfig : config) {
                                    if (reposSifOrsConfig.getLogicalName().equals(dbSifOrsConfig.getLogicalName())) {
                                        new ValidationError("SIP-MV-12702", "",
                                                new Object[] {
                                                        reposSifOrsConfig.getLogicalName(), database.getDisplayName(),
                                                }, errors);
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                log.warn("Unable get database connection", e);
            }
        }
        return errors;
    }

    /**
     * Returns the check sub type
     */
    public ValidationCheck getCheckSubType() {
        return ValidationCheck.REPOSITORY_GLOBAL;
    }
}
