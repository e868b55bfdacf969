package com.torsanor.cmx.server.datalayer.cleanse;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.JdbcConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectDataToFile;
import com.torsanor.util.AppProperties;
import com.quanotro.common.db.DBUtil;
import com.quanotro.common.db.SQLResource;
import com.quanotro.mrm.cleanse.beans.Function;

import java.io.File;
import java.sql.Connection;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Supports external cleanse programs through SQL files kept in
 * $CMX_HOME/resources/deploy/&lt;mapping name&gt;:
 * <p/>
 * <b>ExportLanding.sql</b><br> SQL used to export the landing data.
 * <p/>
 * <b>LoadCleansed.sql</b><br> Formatting file for the cleansed data.
 * <p/>
 * <b>LoadRejected.sql</b><br> Formatting file for the rejected data.
 */
public class ExternalCleanser {

    // Performance Logger
    private static final Logger perfLog = Logger.getLogger("quanotro.performance.cleanse");

    private String mappingName;
    // Directory holding the mapping's SQL files
    private File userexitDir;
    private Function function;

    /**
     * Constructor.
     *
     * @param aMappingName      mapping name
     * @param aCleansingBaseFile base file
     * @param aFunction         work table function
     */
    public ExternalCleanser(String aMappingName, File aCleansingBaseFile, Function aFunction) {
        this.function = aFunction;
        mappingName = aMappingName;
        // The SQL files live in <cmx.home>/resources/deploy/<mapping name>. For example, cmx.home
        // "/opt/cmx" and mapping "M1" give /opt/cmx/resources/deploy/M1. The path is fixed here
        // and is not checked for existence.
        userexitDir = new File(new File(new File(AppProperties.getInstance().getProperty("cmx.home"), "resources"), "deploy"), this.mappingName);
    }


    /**
     * This method is called before the Cleanse process begins
     *
     * @param landingData  Landing Data Object
     * @param repository   Connection Information
     * @throws DataAccessException
     */
    public void configureDataToFile(ExecutionObjectDataToFile landingData, ConnectionData repository) throws DataAccessException {
        File exportLandingSqlFile = new File(userexitDir, "ExportLanding.sql");

        // If ExportLanding.sql is missing or unreadable, the raw SQL is left unset, but the
        // terminators below are still applied.
        if (exportLandingSqlFile.canRead()) {
            Connection conn = null;

            try {
                // The repository must be a JdbcConnectionData or the cast fails. The connection is
                // used only while reading the SQL and is closed in the finally block, even if
                // getSQL throws.
                conn = ((JdbcConnectionData) repository).getDatabaseConnection();

                SQLResource sqlr = new SQLResource(userexitDir, conn);
                String exportLandingSql = sqlr.getSQL("ExportLanding");

                landingData.setRawSql(exportLandingSql);
            }
            finally {
                DBUtil.closeQuietly(conn);
            }
        }

        // The terminators come from the function's library properties. A key that is absent leaves
        // the current setting on landingData unchanged.
        Properties props = this.function.getLibrary().getProperties();
        if (props.containsKey("export.fieldTerminator")) {
            String fieldTerminator = props.getProperty("export.fieldTerminator");
            landingData.setFieldTerminator(fieldTerminator);
        }
        if (props.containsKey("export.recordTerminator")) {
            String recordTerminator = props.getProperty("export.recordTerminator");
            landingData.setRecordTerminator(recordTerminator);
        }
    }


    /**
     * This only builds the path; whether the file exists is not checked here.
     */
    File getCleanDataFormattingFile() {
        return new File(userexitDir, "LoadCleansed.sql");
    }


    File getRejectDataFormattingFile() {
        return new File(userexitDir, "LoadRejected.sql");
    }

    /**
     * Returns the SQL from ExportLanding.sql, or null if that file cannot be read
     *
     * @param repos Connection Information
     * @return the export SQL or null
     * @throws DataAccessException
     */
    public String getExternalSql(ConnectionData repos) throws DataAccessException {
        String externalSql = null;
        // This uses the same file and readability rule as configureDataToFile, so both agree on
        // whether export SQL exists.
        File exportLandingSqlFile = new File(userexitDir, "ExportLanding.sql");

        if (exportLandingSqlFile.canRead()) {
            Connection conn = null;

            try {
                conn = ((JdbcConnectionData) repos).getDatabaseConnection();

                SQLResource sqlr = new SQLResource(userexitDir, conn);
                externalSql = sqlr.getSQL("ExportLanding");
            }
            finally {
                DBUtil.closeQuietly(conn);
            }
        }

        return externalSql;
    }

}
