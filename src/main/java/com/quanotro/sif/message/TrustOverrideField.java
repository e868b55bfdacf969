package com.quanotro.sif.message;

/**
 * A field to put with trust settings that override the trust configured for its column.
 */
public class TrustOverrideField
  extends Field
{
    private static final long serialVersionUID = 1L;

    /**
     * Null when the configured trust of the column applies.
     */
    private TrustSetting trustOverride;

    public TrustOverrideField()
    {
    }

    public TrustOverrideField(String name,
                              Object value)
    {
        super(name, value);
    }

    public TrustSetting getTrustOverride()
    {
        return this.trustOverride;
    }

    public void setTrustOverride(TrustSetting trustOverride)
    {
        this.trustOverride = trustOverride;
    }
}
