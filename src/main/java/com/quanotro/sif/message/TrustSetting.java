package com.quanotro.sif.message;

import com.quanotro.common.util.StringUtil;

import java.io.Serializable;

/**
 * The TrustSetting class represents the Trust settings.
 *   
 *  This class is not safe for use by multiple threads.
 */
public class TrustSetting
    implements Serializable {
    private static final long serialVersionUID = 1L;
    
    private boolean custom;
    private int minimumTrust;
    private TrustTimeUnit timeUnit;
    private int maximumTrust;
    private int maximumTimeUnits;
    private TrustGraphType graphType;
    
    /**
     * A new instance is non-custom, so it encodes as the high setting until setCustom(true) is
     * called.
     */
    public TrustSetting() {
    	
    }
    
    /**
     * @return custom
     */
    public boolean isCustom() {
        return this.custom;
    }

    /**
     * @param custom
     */
    public void setCustom(boolean custom) {
        this.custom = custom;
    }

    /**
     * @return the graphType
     */
    public TrustGraphType getGraphType() {
        return this.graphType;
    }
    /**
     * @param graphType the graphType to set
     */
    public void setGraphType(TrustGraphType graphType) {
        this.graphType = graphType;
    }
    
    /**
     * @return the maximumTimeUnits
     */
    public int getMaximumTimeUnits() {
        return this.maximumTimeUnits;
    }
    
    /**
     * @param maximumTimeUnits the maximumTimeUnits to set
     */
    public void setMaximumTimeUnits(int maximumTimeUnits) {
        this.maximumTimeUnits = maximumTimeUnits;
    }
    
    /**
     * @return the minimumTrust
     */
    public int getMinimumTrust() {
        return this.minimumTrust;
    }
    
    /**
     * @param minimumTrust the minimumTrust to set
     */
    public void setMinimumTrust(int minimumTrust) {
        this.minimumTrust = minimumTrust;
    }
    
    /**
     * @return the timeUnit
     */
    public TrustTimeUnit getTimeUnit() {
        return this.timeUnit;
    }
    
    /**
     * @param timeUnit the timeUnit to set
     */
    public void setTimeUnit(TrustTimeUnit timeUnit) {
        this.timeUnit = timeUnit;
    }
    
    /**
     * @return the maximumTrust
     */
    public int getMaximumTrust() {
        return this.maximumTrust;
    }
    
    /**
     * @param maximumTrust the maximumTrust to set
     */
    public void setMaximumTrust(int maximumTrust) {
        this.maximumTrust = maximumTrust;
    }
    
    /**
     * Create the standard high trust setting.
     * @return the high trust setting
     */
    public static TrustSetting createTrustSettingHigh() {
        // Only the custom flag is set, so the other fields keep their defaults (0 and null). They
        // are never encoded because a non-custom setting encodes as "3".
        TrustSetting trustSetting = new TrustSetting();
        trustSetting.setCustom(false);
        return trustSetting;
    }
    
    /**
     * Create a custom trust setting with explicit parameters set.
     * 
     * @param trust
     * @param minimumTrust
     * @param timeUnit
     * @param maximumTimeUnits
     * @param graphType
     * @return a custom trust setting
     */
    public static TrustSetting createTrustSettingCustom(int trust, int minimumTrust, 
            	TrustTimeUnit timeUnit, int maximumTimeUnits, TrustGraphType graphType) {
        TrustSetting trustSetting = new TrustSetting();
        trustSetting.setCustom(true);
        
        //////value checking /////////////////////////
        if (trust <= 0 || trust > 100) {
            throw new IllegalArgumentException("invalid trust value: " + trust + ". must be from 1-100");
        }
        // Minimum trust can never exceed the given trust, so the decoded minimum stays at or below
        // the maximum.
        if (minimumTrust < 0 || minimumTrust > trust) {
            throw new IllegalArgumentException("invalid minimumTrust value: " + minimumTrust + ". must be from 0-" + trust);
        }
        // Capping at 100 keeps the value within the 4-digit field that encodeTrust writes.
        if (maximumTimeUnits <= 0 || maximumTimeUnits > 100) {
            throw new IllegalArgumentException("invalid maximumTimeUnits value: " + maximumTimeUnits + ". must be from 1-100");
        }
        /////////////////////////////////////////////
        
        trustSetting.maximumTrust = trust;
        trustSetting.minimumTrust = minimumTrust;
        trustSetting.timeUnit = timeUnit;
        trustSetting.maximumTimeUnits = maximumTimeUnits;
        trustSetting.graphType = graphType;
        
        return trustSetting;
    }
    
    /**
     * Create a new TrustSetting class and populate it from an encoded trust string.
     * 
     * @param encodedTrustSetting
     * @return TrustSetting
     */
    public static TrustSetting createFromEncodedString(String encodedTrustSetting) {
        try {
            // Long.valueOf throws NumberFormatException for null or non-digit input, and the catch
            // below turns that into IllegalArgumentException.
            long encodedTrustValue = Long.valueOf(encodedTrustSetting);
            // Any value up to 3, including zero and negatives, decodes to the standard high
            // setting. This pairs with encodeTrust, which writes "3" for every non-custom setting.
            if (encodedTrustValue <= 3L) {
                return TrustSetting.createTrustSettingHigh();
            }

            // Parsing as a number drops leading zeros, and padding to 13 digits puts them back.
            // The layout is 3 digits of maximum trust, 3 of minimum trust, 1 time unit id, 2 graph
            // type id and the rest for maximum time units. For example, 90/10/Week/graph 1/12
            // units encodes as "0900102010012".
            encodedTrustSetting = StringUtil.frontPad(encodedTrustSetting, 13, '0');
            TrustSetting ts = new TrustSetting();
            ts.setCustom(true);
            ts.setMaximumTrust(Integer.parseInt((encodedTrustSetting.substring(0,3))));
            ts.setMinimumTrust(Integer.parseInt(encodedTrustSetting.substring(3,6)));
            // getById returns null for an id it does not know, so a bad digit here gives a null
            // time unit rather than an exception.
            ts.setTimeUnit(TrustTimeUnit.getById(Integer.parseInt(encodedTrustSetting.substring(6,7))));
            ts.setGraphType(TrustGraphType.getById(Integer.parseInt(encodedTrustSetting.substring(7,9))));
            // substring(9) takes everything after position 9, so input longer than 13 digits ends
            // up entirely in maximumTimeUnits.
            ts.setMaximumTimeUnits(Integer.parseInt(encodedTrustSetting.substring(9)));
            
            return ts;
        }
        catch (java.lang.NumberFormatException ex) {
            // This also catches a failed parse of any single field, not only the first
            // whole-string parse.
            throw new IllegalArgumentException("The encoded trust string must have an integer value.");
        }
    }
    
    /**
     * Returns an encoded string representation of the trust settings.
     * 
     * @return trust in encoded string format
     */
    public String getAsEncodedString() {
        // The Java literal "\\O" is a backslash followed by O. A closing backslash is added after
        // the trust digits.
        StringBuffer encodedString = new StringBuffer("\\O");
        encodeTrust(encodedString);
        encodedString.append("\\");
        return encodedString.toString();
    }
    
    public String getAsEncodedStringNoWrapper() {
        StringBuffer encodedString = new StringBuffer("");
        encodeTrust(encodedString);
        return encodedString.toString();
    }
    
    /**
     * @param encodedString - StringBuffer the encoded trust is appended to
     */
    private void encodeTrust(StringBuffer encodedString) {
        if (isCustom()) {
            encodedString.append(StringUtil.frontPad(String.valueOf(this.maximumTrust), 3, '0'));
            encodedString.append(StringUtil.frontPad(String.valueOf(this.minimumTrust), 3, '0'));
            // The time unit id is written as a single character, so it must be one digit.
            // TrustTimeUnit ids 1 to 5 fit. A null timeUnit or graphType on a custom setting
            // throws NullPointerException here.
            encodedString.append(this.timeUnit.getId());
            // The leading "0" makes two digits only when the graph type id is a single digit. A
            // larger id would shift the maximumTimeUnits field.
            encodedString.append("0" + this.graphType.getId());
            encodedString.append(StringUtil.frontPad(String.valueOf(this.maximumTimeUnits), 4, '0'));
        }
        else {
            encodedString.append("3");
        }
    }
}
