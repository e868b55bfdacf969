/*
 * Links a base object's table to a source system as a distinct system, which is identified only by
 * the table and system row ids held in the wrapped data object. Both the global UID and the object
 * name are built by resolving those two ids through the repository, so both methods need a data
 * object whose ids resolve there.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.access.DataObject;
import com.torsanor.cmx.server.datalayer.access.ReposDistinctSystemDataObject;
import com.quanotro.mrm.repository.util.GlobalUidUtil;
import com.quanotro.sif.message.QuanotroObjectType;

public class MrmDistinctSystem extends HubObject implements DataObjectProvider {

    private ReposDistinctSystemDataObject dataObject;
    
    /**
     * This constructor leaves dataObject null, so getGlobalUid and getQuanotroObjectName throw
     * until it is set.
     */
    public MrmDistinctSystem() {}
    
    public MrmDistinctSystem(ReposDistinctSystemDataObject distinctSystem) {
        this.dataObject = distinctSystem;
    }
    
    public DataObject getDataObject() {
        return dataObject;
    }
    public ReposDistinctSystemDataObject getDistinctSystem() {
        return dataObject;
    }

    
    @Override
    public String getName()
    {
        // A distinct system has no name of its own. It is identified by its table and system pair
        // in getQuanotroObjectName.
        return null;
    }

    /**
     *  @see com.quanotro.mrm.repository.beans.schema.HubObject#getGlobalUid(com.quanotro.mrm.repository.beans.schema.MrmRepository)
     */
    @Override
    public String[] getGlobalUid(MrmRepository repository)
    {
        // The owning table is cast to MrmBaseObject, so a table of any other kind found for this
        // id makes the cast throw ClassCastException.
        MrmBaseObject bo = (MrmBaseObject)repository.findTableById(dataObject.getTableRowId());
        MrmSystem system = repository.findSystemById(dataObject.getSystemRowId());
        
        // The path is the base object's UID followed by three fixed segments, for example base
        // path plus "Match/Merge Setup", "Distinct Systems" and the system's name.
        String[] path = GlobalUidUtil.getUid(repository, bo);
        path = GlobalUidUtil.makeUid(path, "Match/Merge Setup");
        path = GlobalUidUtil.makeUid(path, "Distinct Systems");
        path = GlobalUidUtil.makeUid(path, system.getName());
        return path;
    }

    @Override
    public QuanotroObjectType getQuanotroObjectType(MrmRepository repository)
    {
        return QuanotroObjectType.DISTINCT_SYSTEM;
    }

    /**
     * @see com.quanotro.mrm.repository.beans.schema.HubObject#getQuanotroObjectName(com.quanotro.mrm.repository.beans.schema.MrmRepository)
     */
    @Override
    public String getQuanotroObjectName(MrmRepository repository)
    {
        // The object name pairs the owning table's name with the system's name, because getName
        // returns null for this type.
        MrmTable parent = findTableById(repository, this.dataObject.getTableRowId());
        MrmSystem system = repository.findSystemById(dataObject.getSystemRowId());
        return QuanotroObjectType.makeQuanotroObjectName(parent.getName(), system.getName());
    }
}
