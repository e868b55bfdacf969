/*
 * Serves as the single hub object for repository-wide settings. The ZDT flag, proxy credentials
 * and API batch interop flag are read from and written to the database release row. The
 * registration name and the two lists are held here. Until setDbRelease supplies a row, getters
 * return false or null and setters drop their values, so the row must be set before any of those
 * settings are written.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.access.ReposDatabaseVersionDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSifOrsConfigDataObject;
import com.torsanor.util.BooleanUtil;
import com.quanotro.sif.message.QuanotroObjectType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the repository-wide settings as a single hub object.
 */

public class MrmRepositorySetting extends HubObject implements Serializable {

  /**
   * Match populations are kept here; the list is returned live by getMatchPopulations.
   */
  private List<MrmMatchPopulation> matchPopulations = new ArrayList<MrmMatchPopulation>();

  private String registrationName = null;

  private List<ReposSifOrsConfigDataObject> sifOrsConfigList = new ArrayList<ReposSifOrsConfigDataObject>();
  
  private ReposDatabaseVersionDataObject m_dbRelease;

  public String getName() {
    return "Repository Settings";
  }

  public String[] getGlobalUid(MrmRepository repository) {
    return new String[] { "Repository Settings" };
  }

  public QuanotroObjectType getQuanotroObjectType(MrmRepository repository) {
    return QuanotroObjectType.REPOSITORY_SETTINGS;
  }

  public List<MrmMatchPopulation> getMatchPopulations() {
    return matchPopulations;
  }

  /**
   * The release row's indicator is read through BooleanUtil; with no release row this returns
   * false.
   */
  public boolean isZdt() {
    if (m_dbRelease != null)
      return BooleanUtil.isTrue(m_dbRelease.getZdtInd());
    else
      return false;
  }

  public void setZdt(boolean isZdt) {
    if (m_dbRelease != null) {
      // Stored as BooleanUtil.I_TRUE or I_FALSE, not as a boolean.
      m_dbRelease.setZdtInd(isZdt ? BooleanUtil.I_TRUE : BooleanUtil.I_FALSE);
    }
  }

  public String getDbProxyUserName() {
    if (m_dbRelease != null)
      return m_dbRelease.getProxyUsername();
    else
      return null;
  }

  public void setDbProxyUserName(String dbProxyUserName) {
    if (m_dbRelease != null) {
      m_dbRelease.setProxyUsername(dbProxyUserName);
    }
  }

  public String getDbProxyPassword() {
    if (m_dbRelease != null)
      return m_dbRelease.getProxyPassword();
    else
      return null;
  }

  public void setDbProxyPassword(String dbProxyPassword) {
    if (m_dbRelease != null) {
      m_dbRelease.setProxyPassword(dbProxyPassword);
    }
  }

  /**
   * Read-only here, since this class has no matching setter. Returns false without a release row.
   */
  public boolean isApiBatchInteropEnabled() {
    if (m_dbRelease != null)
      return BooleanUtil.isTrue(m_dbRelease.getApiBatchInteropInd());
    else
      return false;
  }

  public String getRegistrationName() {
    return registrationName;
  }

  public void setRegistrationName(String registrationName) {
    this.registrationName = registrationName;
  }

  /**
   * Returns the held list itself, so changes made through it are kept.
   */
  public List<ReposSifOrsConfigDataObject> getSifOrsConfigList() {
    return sifOrsConfigList;
  }

  public ReposDatabaseVersionDataObject getDbRelease() {
    return m_dbRelease;
  }

  public void setDbRelease(ReposDatabaseVersionDataObject dbRelease) {
    this.m_dbRelease = dbRelease;
  }
  
}
