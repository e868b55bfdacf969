/*
 * Extends the config row object with four file columns held as byte arrays. commit first lets the
 * parent write the plain columns, then, only when the object was new or changed, sends a second
 * UPDATE that stores all four files against the same row id. populate, writeExternal and
 * readExternal likewise run the parent's step first and then handle the files, so the stream order
 * is parent fields followed by client jar, server jar, mapping file and schema file.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.util.StringUtil;
import com.torsanor.util.database.sql.UpdateStatementBuilder;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * A row of C_REPOS_SIF_ORS_CONFIG with its generated files: the client and server jars, the
 * Castor mapping and the schema of the ORS-specific SIF objects. The plain columns are those of
 * the config view ({@link ReposSifOrsConfigDataAccessObject}); the files are written after them,
 * by the row id, whenever the row is inserted or changed.
 */
public class ReposSifOrsConfigBlobsDataAccessObject extends ReposSifOrsConfigDataAccessObject
                                                    implements ReposSifOrsConfigBlobsDataObject
{
  public static final String CLIENT_JAR = "CLIENT_JAR";
  public static final String SERVER_JAR = "SERVER_JAR";
  public static final String MAPPING_FILE = "MAPPING_FILE";
  public static final String SCHEMA_FILE = "SCHEMA_FILE";

  private byte[] mClientJar;
  private byte[] mServerJar;
  private byte[] mMappingFile;
  private byte[] mSchemaFile;

  public ReposSifOrsConfigBlobsDataAccessObject(DataObjectType objectType)
  {
    super(objectType);
  }

  public ReposSifOrsConfigBlobsDataAccessObject(DataObjectType objectType, String rowId)
  {
    super(objectType, rowId);
  }

  /** Needed to rebuild the object from a stream. */
  public ReposSifOrsConfigBlobsDataAccessObject()
  {
    this(DataObjectType.SIF_ORS_CONFIG_BLOBS);
  }

  public void commit(ConnectionData connectionData, Connection connection) throws SQLException, DataAccessException
  {
    // Read before the parent commit runs, so the choice rests on the status the object had when
    // commit was called rather than on the status that commit leaves.
    boolean written = getDataStatus().equals(DataStatus.NEW) || getDataStatus().equals(DataStatus.CHANGED);
    super.commit(connectionData, connection);
    // Existing, deleted and null objects skip the file update.
    if (!written)
      return;
    UpdateStatementBuilder update = getBuilderFactory().createUpdateStatementBuilder();
    update.setTableToUpdate(C_REPOS_SIF_ORS_CONFIG);
    update.getWhereClause().setClause(ROWID_SIF_ORS_CONFIG + " = ?");
    update.addColumn(CLIENT_JAR);
    update.addColumn(SERVER_JAR);
    update.addColumn(MAPPING_FILE);
    update.addColumn(SCHEMA_FILE);
    // All four files are written each time, even when only one of them changed.
    PreparedStatement ps = update.getPreparedStatement(connection);
    try
    {
      ps.setBytes(1, mClientJar);
      ps.setBytes(2, mServerJar);
      ps.setBytes(3, mMappingFile);
      ps.setBytes(4, mSchemaFile);
      // The row id is read after the parent commit, so it reflects any row id assigned during that
      // commit; it is padded to StringUtil.ROWID_LENGTH for the comparison.
      ps.setString(5, padString(getRowId(), StringUtil.ROWID_LENGTH));
      // No matching row means the files were not stored, so this throws even though the plain
      // columns were already committed.
      if (ps.executeUpdate() <= 0)
        throw new DataAccessException("The files of " + getDataAccessObjectDescription() + " were not written.");
    }
    finally
    {
      ps.close();
    }
  }

  public void populate(ResultSet data) throws SQLException, DataAccessException
  {
    super.populate(data);
    // Each file column is read in full; a null column stays null.
    mClientJar = bytes(data.getBlob(CLIENT_JAR));
    mServerJar = bytes(data.getBlob(SERVER_JAR));
    mMappingFile = bytes(data.getBlob(MAPPING_FILE));
    mSchemaFile = bytes(data.getBlob(SCHEMA_FILE));
  }

  private static byte[] bytes(Blob blob) throws SQLException
  {
    // JDBC blob positions start at 1, so this copies the whole blob from its first byte.
    return blob == null ? null : blob.getBytes(1L, (int) blob.length());
  }

  public void writeExternal(ObjectOutput out) throws IOException
  {
    super.writeExternal(out);
    out.writeObject(mClientJar);
    out.writeObject(mServerJar);
    out.writeObject(mMappingFile);
    out.writeObject(mSchemaFile);
  }

  public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
  {
    super.readExternal(in);
    mClientJar = (byte[]) in.readObject();
    mServerJar = (byte[]) in.readObject();
    mMappingFile = (byte[]) in.readObject();
    mSchemaFile = (byte[]) in.readObject();
  }

  /**
   * Each file setter marks the object changed, which makes the next commit rewrite all four files.
   */
  public void setClientJar(byte[] clientJar)
  {
    mClientJar = clientJar;
    markAsChanged();
  }

  public byte[] getServerJar()
  {
    return mServerJar;
  }

  public void setServerJar(byte[] serverJar)
  {
    mServerJar = serverJar;
    markAsChanged();
  }

  public byte[] getMappingFile()
  {
    return mMappingFile;
  }

  public void setMappingFile(byte[] mappingFile)
  {
    mMappingFile = mappingFile;
    markAsChanged();
  }

  public void setSchemaFile(byte[] schemaFile)
  {
    mSchemaFile = schemaFile;
    markAsChanged();
  }
}
