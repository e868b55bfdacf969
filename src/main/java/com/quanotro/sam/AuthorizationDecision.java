/*
 * Holds the outcome of an authorization check for one resource uid: whether access is allowed, an
 * optional untyped Object carried with it, and whether the resource is private.
 */
package com.quanotro.sam;

public class AuthorizationDecision 
{
	private String resourceUid;
    private boolean allowed;
    /**
     * Stays null unless the constructor taking an Object third argument or its setter supplies
     * one.
     */
    private Object obfuscationFunction = null;
    /**
     * Defaults to false; only the constructor with a boolean third argument or the setter changes
     * it.
     */
    private boolean privateResource = false;
    
	public AuthorizationDecision(String resourceUid, boolean allowed, Object obfuscationFunction) {
		this.resourceUid = resourceUid;
		this.allowed = allowed;
		this.obfuscationFunction = obfuscationFunction;
	}
	/**
	 * Leaves the extra Object null and privateResource false.
	 */
	public AuthorizationDecision(String resourceUid, boolean allowed) {
		this.resourceUid = resourceUid;
		this.allowed = allowed;
	}

	public AuthorizationDecision(String resourceUid, boolean allowed, boolean privateResource) {
        this.resourceUid = resourceUid;
        this.allowed = allowed;
        this.privateResource = privateResource;
    }
	
	/**
	 * @return the allowed
	 */
	public boolean isAllowed() {
		return allowed;
	}

	/**
	 * @param allowed the allowed to set
	 */
	public void setAllowed(boolean allowed) {
		this.allowed = allowed;
	}

	/**
	 * @return the obfuscationFunction
	 */
	public Object getObfuscationFunction() {
		return obfuscationFunction;
	}

	/**
	 * @param obfuscationFunction the obfuscationFunction to set
	 */
	public void setObfuscationFunction(Object obfuscationFunction) {
		this.obfuscationFunction = obfuscationFunction;
	}
	
	/**
	 * @return the resourceUid
	 */
	public String getResourceUid() {
		return resourceUid;
	}

	/**
	 * @param resourceUid the resourceUid to set
	 */
	public void setResourceUid(String resourceUid) {
		this.resourceUid = resourceUid;
	}

	/**
	 * Appends uid and allowed flag to the default identity text, e.g. "...@hash/res42/true";
	 * privateResource and the extra Object are not shown.
	 */
	public String toString() {
		return super.toString() + "/" + getResourceUid() + "/" + isAllowed();
	}

	public boolean isPrivateResource() {
        return privateResource;
    }

    public void setPrivateResource(boolean privateResource) {
        this.privateResource = privateResource;
    }
	
}
