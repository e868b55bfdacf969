package com.torsanor.cmx.server.datalayer.hierarchy;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.ObjectDataObject;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposBoClass;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmClass;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmConfig;

/**
 * A Hierarchy Manager entity, wrapping a data object
 * together with its Entity Type.
 */
public class HmEntity extends HmDataObject {

    /**
     * Constructor
     *
     * @param backingObject A data object with underlying connection that
     *                      is to be wrapped.
     *
     * @param boClass The Entity Type of the Backing Object.
     *
     * @throws <code>com.torsanor.cmx.server.datalayer.access.DataAccessException</code> if the
     *   rowid of the object cannot be read.
     */
    public HmEntity(ObjectDataObject backingObject, ReposBoClass boClass) throws DataAccessException {
        super(backingObject, boClass);
    }

    /**
     * Returns the Entity Type of the row that this object represents.
     */
    @Override
    public ReposHmClass getHmClass(ReposHmConfig reposHmConfig) {
        return reposHmConfig.getBoClass(getRowidHmClass());
    }

    /**
     * Returns the icon file set in the settings of the Entity Type.
     */
    @Override
    public String getIconFileName(ReposHmConfig reposHmConfig) {
        return getSetting(reposHmConfig, ReposHmClass.PROP_BO_ICON_FILE_NAME);
    }
}
