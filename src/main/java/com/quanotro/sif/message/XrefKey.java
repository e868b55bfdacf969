package com.quanotro.sif.message;

import java.io.Serializable;

/**
 * the key identity in an InboundCrosswalk object
 */
public class XrefKey
    implements Serializable {
    
    private static final long serialVersionUID = 1L;

    /**
     * There is no equals or hashCode override, so two keys with the same system and source key are
     * different objects in collections.
     */
    private String systemName;
    private String sourceKey;

    /**
     * the key identity in an InboundCrosswalk object
     *
     * @param sourceKey key of the record in the source system
     * @param systemName system name where the sourceKey is from
     * @return Primary key identity
     */
    public static XrefKey sourceKey(
        java.lang.String sourceKey,
        java.lang.String systemName) {

        // Both arguments are Strings and sourceKey comes first, so swapping them goes unnoticed by
        // the compiler. Null values are stored as given.
        XrefKey key = new XrefKey();
        key.setSourceKey(sourceKey);
        key.setSystemName(systemName);

        return key;
    }

    // properties
	/**
	 * @return Returns the system.
	 */
	public String getSystemName() {
		return systemName;
	}
	/**
	 * @param systemName The system to set.
	 */
	public void setSystemName(String systemName) {
		this.systemName = systemName;
	}
	/**
	 * @return Returns the sourceKey.
	 */
	public String getSourceKey() {
		return sourceKey;
	}
	/**
	 * @param sourceKey The sourceKey to set.
	 */
	public void setSourceKey(String sourceKey) {
		this.sourceKey = sourceKey;
	}
}
