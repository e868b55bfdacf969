package com.quanotro.sif.message.mrm;

import com.quanotro.common.SipRuntimeException;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.QuanotroRequest;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Synchronizes a set of names that are used to construct the UIDs of custom resources.
 * 
 */

public class SyncCustomResourcesRequest extends QuanotroRequest {

    /**
     * Boxed so it can be passed straight into the error message arguments together with the UID
     * that is too long.
     */
    private static final Integer MAX_UID_LENGTH = new Integer(255);

    private String setName = null;

    private Set custResNames = new HashSet();
    
    public SyncCustomResourcesRequest() {
    	
    	//default constructor
    }
    
    /**
     * Object constructor used primarily by client code to set all members
     * 
     * @param customResourceSetName -- prefix for IDs
     * @param customResources -- names of the custom resources
     */
    public SyncCustomResourcesRequest(String customResourceSetName, Set customResources) {
        setCustomResourceSetName(customResourceSetName);
        setCustomResourceNames(customResources);
    }

    /**
     * @param customResourceSetName the set name
     */
    public void setCustomResourceSetName(String customResourceSetName) {
        setName = customResourceSetName;
    }

    /**
     * @return set name, may be null
     */
    public String getCustomResourceSetName() {
        return setName;
    }

    /**
     * Clears the existing set in place instead of replacing it, so a set obtained earlier from
     * getCustomResourceNames shows the new content. A null argument leaves the set empty.
     */
    public void setCustomResourceNames(Set customResources) {
        // clear this set and use the provided set.
        custResNames.clear();
        
        if (customResources == null) {
            return;
        }
        
        for (Iterator resIt = customResources.iterator(); resIt.hasNext();) {
            Object curRes = resIt.next();
            // Null entries are kept as null so that validate rejects them as blank names.
            if (curRes == null) {
                custResNames.add(null);
                continue;
            }
            // Entries are stored as strings, so equal text collapses: an Integer 1 and the String
            // "1" give a single entry "1".
            custResNames.add(String.valueOf(curRes));
        }
    }

    public Set getCustomResourceNames() {
        return custResNames;
    }

    /**
     * Validates the content passed from client 
     * 
     * @throws SipRuntimeException
     */
    public void validate() {
        // make sure names will produce valid UIDs
        validateName(setName);
        // The set name is checked before any member name, so a bad prefix is reported first. With
        // no names, only the set name is checked.
        for (Iterator nameIt = custResNames.iterator(); nameIt.hasNext();) {
            String name = (String) nameIt.next();
            validateName(name);
        }
        // will throw an exception if lengths are violated -- we care about the length of the UID, so we have to use a method
        // that guarantees to assemble the UID 
        this.getUids();
    }

    /**
     * Takes the names put in the objects and constructs the UIDs from the set name and each name.
     * Throws SipRuntimeException if any UID is too long
     * 
     * @return set of UIDs
     */
    public Set getUids() {

        Set result = new HashSet();
        for (Iterator nameIt = custResNames.iterator(); nameIt.hasNext();) {
            String name = (String) nameIt.next();

            String uid = QuanotroObjectType.SAM_CUSTOM_RESOURCE.makeUid(setName, name);
            // A UID of exactly 255 characters is accepted; 256 or more throws.
            if (uid.length() > MAX_UID_LENGTH.intValue()) {
                throw new SipRuntimeException("SIP-14302", (Object) new Object[] {uid, MAX_UID_LENGTH}, (Object) null);
            }

            result.add(uid);
        }
        return result;
    }

    /**
     * Make sure name does not produce an invalid UID
     * 
     * @param name
     */
    private void validateName(String name) {

        // blank names are not allowed
        if (name == null || "".equals(name)) {
            throw new SipRuntimeException("SIP-14299");
        }

        // separator char is pipe
        if (name.indexOf('|') != -1) {
            throw new SipRuntimeException("SIP-14300", (Object) name, (Object) null);
        }

        // delimiter for make UID
        if (name.indexOf('.') != -1) {
            throw new SipRuntimeException("SIP-14300", (Object) name, (Object) null);
        }

        // no leading or trailing whitespace
        if (!name.trim().equals(name)) {
            // trim also strips control characters below space, so a leading or trailing tab or
            // newline is rejected too.
            throw new SipRuntimeException("SIP-14301", (Object) name, (Object) null);
        }

    }

}
