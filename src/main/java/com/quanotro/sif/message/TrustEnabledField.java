package com.quanotro.sif.message;

/**
 * A field of a trust-enabled column, returned with its trust score, its trust setting, and whether
 * its value survived into the base object.
 */
public class TrustEnabledField
  extends Field
{
    private static final long serialVersionUID = 1L;

    private Float trustScore;
    private TrustSetting trustSetting;
    private Boolean survivor;

    public TrustEnabledField()
    {
    }

    public Float getTrustScore()
    {
        return this.trustScore;
    }

    public void setTrustScore(Float trustScore)
    {
        this.trustScore = trustScore;
    }

    public TrustSetting getTrustSetting()
    {
        return this.trustSetting;
    }

    public void setTrustSetting(TrustSetting trustSetting)
    {
        this.trustSetting = trustSetting;
    }

    public Boolean getSurvivor()
    {
        return this.survivor;
    }

    public void setSurvivor(Boolean survivor)
    {
        this.survivor = survivor;
    }
}
