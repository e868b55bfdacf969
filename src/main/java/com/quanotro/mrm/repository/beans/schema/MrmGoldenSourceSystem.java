/*
 * Holds the immutable source system setting of one base object as an optional golden source system
 * data object tied to that base object. Property access handles only the immutable system
 * property. Reading it turns the stored system id into a system name. Writing it looks the given
 * value up as a system and stores that system's id, creating the data object on first write, or
 * drops the data object when the value is blank. The global UID and the object name come from the
 * base object, because this setting has no name of its own.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.access.DataObject;
import com.torsanor.cmx.server.datalayer.access.ReposGoldenSourceSystemDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposGoldenSourceSystemDataObject;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmPropertyAccess;
import com.quanotro.mrm.repository.introspection.MrmPropertyDescriptor;
import com.quanotro.mrm.repository.util.GlobalUidUtil;
import com.quanotro.sif.message.QuanotroObjectType;

/**
 * Wrapper for ReposGoldenSourceSystemDataObject
 */

public class MrmGoldenSourceSystem extends HubObject implements DataObjectProvider, MrmPropertyAccess {

    /**
     * This is the only property name that getProperty and setProperty act on. Reading any other
     * property returns "", and writing any other property does nothing.
     */
    public static final String IMMTABLE_SYSTEM_ROWID = "immutableSystemId";

    private MrmBaseObject baseObject;

    /**
     * Null means no immutable system is set, either because none was loaded or because setProperty
     * cleared it with a blank value.
     */
    private ReposGoldenSourceSystemDataObject dataObject;

    public MrmGoldenSourceSystem(MrmBaseObject baseObject, ReposGoldenSourceSystemDataObject dataObject) {
        this.baseObject = baseObject;
        this.dataObject = dataObject;
    }

    public DataObject getDataObject() {
        return dataObject;
    }

    public ReposGoldenSourceSystemDataObject getGoldenSourceSystemDataObject() {
        return dataObject;
    }

    public MrmBaseObject getBaseObject() {
        return baseObject;
    }

    @Override
    public String getName() {
        return null;
    }

    /**
     * @see com.quanotro.mrm.repository.beans.schema.HubObject#getGlobalUid(com.quanotro.mrm.repository.beans.schema.MrmRepository)
     */
    @Override
    public String[] getGlobalUid(MrmRepository repository) {
        // The path is the base object's UID plus "Match/Merge Setup" and "Immutable System", with
        // no segment for the chosen system, so the path depends only on the base object.
        String[] path = baseObject.getGlobalUid(repository);
        path = GlobalUidUtil.makeUid(path, "Match/Merge Setup");
        path = GlobalUidUtil.makeUid(path, "Immutable System");
        return path;
    }

    @Override
    public QuanotroObjectType getQuanotroObjectType(MrmRepository repository) {
        return QuanotroObjectType.IMMUTABLE_SYSTEM;
    }

    /**
     * @see com.quanotro.mrm.repository.beans.schema.HubObject#getQuanotroObjectName(com.quanotro.mrm.repository.beans.schema.MrmRepository)
     */
    @Override
    public String getQuanotroObjectName(MrmRepository repository) {
        // The object name is the base object's name, so it does not change when the selected
        // system changes.
        return baseObject.getName();
    }

    /**
     * @return trimmed system id, or null if none is set
     */
    public String getSystemId() {
        // The id is trimmed for callers, and null is returned both when no data object exists and
        // when it holds no id.
        if (dataObject != null && dataObject.getSystemId() != null) {
            return dataObject.getSystemId().trim();
        }
        return null;
    }

    /**
     * @see com.quanotro.mrm.repository.introspection.MrmPropertyAccess#getProperty(com.quanotro.mrm.repository.introspection.MrmPropertyDescriptor,
     *      com.quanotro.mrm.repository.beans.schema.MrmRepository)
     */
    @Override
    public Object getProperty(MrmPropertyDescriptor propDef, MrmRepository repos) {
        if (propDef.getName().equals(IMMTABLE_SYSTEM_ROWID)) {
            // Here the stored id goes to findSystemById without trimming, unlike getSystemId.
            if (dataObject != null && dataObject.getSystemId() != null) {
                MrmSystem sys = repos.findSystemById(dataObject.getSystemId());
                if (sys != null) {
                    return sys.getName();
                }
            }
            // An empty string stands for no data object, no stored id, or an id with no matching
            // system.
            return "";
        }
        return "";
    }

    /**
     * @see com.quanotro.mrm.repository.introspection.MrmPropertyAccess#setProperty(com.quanotro.mrm.repository.introspection.MrmPropertyDescriptor,
     *      java.lang.Object, com.quanotro.mrm.repository.beans.schema.MrmRepository)
     */
    @Override
    public void setProperty(MrmPropertyDescriptor propDef, Object val, MrmRepository repos)
        throws MrmIntrospectionException {
        if (propDef.getName().equals(IMMTABLE_SYSTEM_ROWID)) {
            // A null value skips the lookup and leaves systemId null, so the data object is
            // created if it is missing and given a null id. A blank string instead removes the
            // data object.
            String systemId = null;
            if (val != null) {
                // A non-string value is rejected before any state changes.
                if (!(val instanceof String)) {
                    throw new IllegalArgumentException();
                }

                String systemName = (String) val;
                systemName = systemName.trim();

                // handle clearing of the system
                if (systemName.length() == 0) {
                    // A blank value after trimming clears the setting by dropping the whole data
                    // object, so getSystemId then returns null and getProperty returns "".
                    dataObject = null;
                    return;
                }

                // make sure the given system id is valid
                MrmSystem system = repos.findSystemById(systemName);
                // An unknown value throws before the data object is touched, so the existing
                // setting stays in place.
                if (system == null) {
                    throw new MrmIntrospectionException("system.systemNotFound", new String[] { systemName });
                }
                // The stored value is the found system's id, not the string that was passed in.
                systemId = system.getId();
            }

            // if there is no dataObject yet, create one
            if (dataObject == null) {
                dataObject = new ReposGoldenSourceSystemDataAccessObject();
                // A new data object is bound to the owning base object's rowid so that it refers
                // to that table.
                dataObject.setTableId(baseObject.getRowid());
            }

            // set the systemId
            dataObject.setSystemId(systemId);
        }
    }
}
