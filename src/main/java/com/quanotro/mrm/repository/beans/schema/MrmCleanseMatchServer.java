/*
 * Wraps a cleanse match server data object, set after construction, as a hub object whose name and
 * rowid come from that data object. It reports neither a global UID nor a Quanotro object type, so
 * HubObject.getQuanotroObjectUid throws NullPointerException for it.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.access.ReposCleanseMatchServerDataObject;
import com.quanotro.sif.message.QuanotroObjectType;

import java.io.Serializable;

public class MrmCleanseMatchServer extends HubObject implements Serializable {
    
    ReposCleanseMatchServerDataObject cleanseMatchServer;
    
    public MrmCleanseMatchServer() {
    }
    
    public ReposCleanseMatchServerDataObject getCleanseMatchServer() {
        return cleanseMatchServer;
    }
    
    public void setCleanseMatchServer(ReposCleanseMatchServerDataObject cleanseMatchServer) {
        this.cleanseMatchServer = cleanseMatchServer;
    }
    
    
    @Override
    public String[] getGlobalUid(MrmRepository repository) {
        return null;
    }

    @Override
    public String getName() {
        // Throws until setCleanseMatchServer has supplied the data object.
        return cleanseMatchServer.getServerName();
    }

    @Override
    public QuanotroObjectType getQuanotroObjectType(MrmRepository repository) {
        return null;
    }

    @Override
    String getRowid() {
        return cleanseMatchServer.getRowId();
    }
    
}
