package com.torsanor.cmx.server.datalayer.repository.trust;

import java.io.Serializable;

/**
 * The trust settings that a user gives a cell when overriding its trust, for example when a
 * value is accepted while merging or a cell is overridden in the data steward tools. Without
 * settings, the trust of the system that provided the value applies.
 */
public class OverrideTrustSettings implements Serializable
{
    private static final long serialVersionUID = 1L;

    private ReposSystemColumnTrust trustSettings = null;

    public OverrideTrustSettings()
    {
    }

    public OverrideTrustSettings(ReposSystemColumnTrust trustSettings)
    {
        this.trustSettings = trustSettings;
    }

    /**
     * Returns the overriding trust settings, or null if none are set.
     */
    public ReposSystemColumnTrust getTrustSettings()
    {
        return trustSettings;
    }

    public void setTrustSettings(ReposSystemColumnTrust trustSettings)
    {
        this.trustSettings = trustSettings;
    }

    /**
     * Returns the overriding trust settings encoded as the database procedures take them (see
     * ReposSystemColumnTrust.getAsEncodedString), or null if none are set.
     */
    public String getEncodedOverrideTrustString()
    {
        return trustSettings == null ? null : trustSettings.getAsEncodedString();
    }

    public String toString()
    {
        return "Override trust settings: " + (trustSettings == null ? "none" : trustSettings.toString());
    }
}
