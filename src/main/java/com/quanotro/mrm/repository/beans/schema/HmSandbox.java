/*
 * Wraps a hierarchy sandbox row and supplies the sandbox name that HmPackage and HmColumnPackage
 * put in their object names, as well as the leaf of its own global UID.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.access.ReposHmSandboxDataObject;
import com.quanotro.sif.message.QuanotroObjectType;

import org.apache.commons.lang.StringUtils;

public class HmSandbox extends HubObject {

    static final long serialVersionUID = 1;
   
    /** Datalayer object that provides information on this hierarchy sandbox. */
    private ReposHmSandboxDataObject sandbox;

    public HmSandbox() {
    }
    
    public ReposHmSandboxDataObject getSandbox() {
        return sandbox;
    }
    
    public void setSandbox(ReposHmSandboxDataObject sandbox) {
        this.sandbox = sandbox;
    }

    @Override
    public String getName() {
        return sandbox.getName();
    }
    
    /**
     * StringUtils.trim returns null for a null rowid instead of throwing.
     */
    @Override
    public String getRowid() {
		return StringUtils.trim(sandbox.getRowid());
	}
    
    /**
     * Three entries, for example sandbox SB1 gives Hierarchies, Sandboxes, SB1.
     */
    @Override
    public String[] getGlobalUid(MrmRepository repository) {
       return new String[] { 
            "Hierarchies", 
            "Sandboxes", 
            getName()
        };
    }

    @Override
    public QuanotroObjectType getQuanotroObjectType(MrmRepository repository) {
        return QuanotroObjectType.HM_SANDBOX;
    }
}
