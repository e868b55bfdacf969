/*
 * Declares what a column that carries trust must offer: a flag turning trust on or off, and
 * lookups, made through a connection, of the column's trust settings for one given system, for the
 * default system or for every system.
 */
package com.torsanor.cmx.server.datalayer.repository.table;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.system.ReposSystem;
import com.torsanor.cmx.server.datalayer.repository.trust.ReposSystemColumnTrust;

import java.util.List;

/**
 * A column whose values carry trust: it holds the trust settings of each source system.
 */
public interface ReposColumnTrustSettings
{
    boolean isTrustEnabled();

    void setTrustEnabled(boolean enableTrust);

    ReposSystemColumnTrust getTrustSettings(ConnectionData connectionData, ReposSystem system) throws ReposException;

    /**
     * Like getTrustSettings, but the repository's default system takes the place of a system
     * chosen by the caller.
     */
    ReposSystemColumnTrust getTrustSettingsFromDefaultSystem(ConnectionData connectionData) throws ReposException;

    List getTrustSettingsForAllSystems(ConnectionData connectionData) throws ReposException;
}
