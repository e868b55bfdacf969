package com.quanotro.common.db;

import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.io.IOUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.sql.Connection;
import java.sql.SQLException;

/**
 * Reads named SQL statements, one statement a file: the statement "name" is read from
 * "name.VARIANT.sql" when that exists and from "name.sql" otherwise, where VARIANT names the
 * database type (ORACLE, DB2, ...). The files lie beside a class (as resources) or in a
 * directory.
 */
public class SQLResource {

    private final Class resourceClass;
    private final File directory;
    private final String variant;

    /**
     * Statements kept as resources beside the class.
     *
     * @param databaseType the database type, such as ORACLE
     */
    public SQLResource(Class resourceClass, String databaseType) {
        this.resourceClass = resourceClass;
        this.directory = null;
        this.variant = databaseType == null ? null : databaseType.toUpperCase();
    }

    /**
     * Statements kept as files in the directory; the database type is the product name of the
     * connection's database, up to any '/' (DB2/LINUXX8664 gives DB2).
     */
    public SQLResource(File directory, Connection connection) {
        this.resourceClass = null;
        this.directory = directory;
        try {
            this.variant = connection.getMetaData().getDatabaseProductName().split("/")[0].toUpperCase();
        } catch (SQLException e) {
            throw SipRuntimeException.createNotExternalized("Couldn't read the database type", directory, e);
        }
    }

    /**
     * @return the text of the named statement, without trailing white space
     * @throws SipRuntimeException when no file holds the statement or it cannot be read
     */
    public String getSQL(String name) {
        String[] fileNames = variant == null ? new String[] { name + ".sql" }
                : new String[] { name + "." + variant + ".sql", name + ".sql" };
        try {
            for (int i = 0; i < fileNames.length; i++) {
                InputStream in = open(fileNames[i]);
                if (in != null) {
                    return IOUtil.readToString(new InputStreamReader(in, "UTF-8")).replaceFirst("\\s+$", "");
                }
            }
        } catch (IOException e) {
            throw SipRuntimeException.createNotExternalized("Couldn't read SQL " + name, this, e);
        }
        throw SipRuntimeException.createNotExternalized("No SQL named " + name, this, null);
    }

    private InputStream open(String fileName) throws IOException {
        if (directory != null) {
            File file = new File(directory, fileName);
            return file.canRead() ? new java.io.FileInputStream(file) : null;
        }
        URL url = resourceClass.getResource(fileName);
        return url == null ? null : url.openStream();
    }

    public String toString() {
        return "SQLResource(" + (directory != null ? directory.getPath() : resourceClass.getName()) + ", " + variant + ")";
    }
}
