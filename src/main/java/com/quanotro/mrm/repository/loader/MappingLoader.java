package com.quanotro.mrm.repository.loader;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposCleanseColumnMappingDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposCleanseMappingDataObject;
import com.quanotro.mrm.repository.beans.schema.MrmMapping;
import com.quanotro.mrm.repository.util.RepositoryDataRetriever;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Loads the cleanse mappings of a repository, with their column mappings, through a
 * RepositoryDataRetriever, so that they come from a database or from a raw repository alike.
 */
public class MappingLoader {

    public MappingLoader() {
    }

    /**
     * Loads all mappings and all column mappings with two reads. Each column mapping is put into
     * its mapping's column map, keyed by trimmed column rowid with the trimmed parameter rowid as
     * value; column mappings whose mapping is not loaded are dropped.
     */
    public List<MrmMapping> loadMappings(RepositoryDataRetriever retriever) throws DataAccessException {
        List mappingDataObjects = retriever.loadDataObjects(DataObjectType.CLEANSE_MAPPING);
        List columnMappingDataObjects = retriever.loadDataObjects(DataObjectType.CLEANSE_COLUMN_MAPPING);

        List<MrmMapping> mappings = new ArrayList<MrmMapping>();
        Map<String, MrmMapping> map = new HashMap<String, MrmMapping>();

        for (Iterator i = mappingDataObjects.iterator(); i.hasNext();) {
            ReposCleanseMappingDataObject mappingObject = (ReposCleanseMappingDataObject) i.next();
            MrmMapping mapping = new MrmMapping();
            mapping.setMapping(mappingObject);
            mappings.add(mapping);
            map.put(mapping.getId(), mapping);
        }

        // Column rows are attached in a second pass, so every mapping is already indexed by its
        // trimmed rowid whatever order the two lists come in.
        for (Iterator i = columnMappingDataObjects.iterator(); i.hasNext();) {
            ReposCleanseColumnMappingDataObject columnMappingObject = (ReposCleanseColumnMappingDataObject) i.next();
            MrmMapping mapping = map.get(columnMappingObject.getMapRowid().trim());
            if (mapping != null) {
                mapping.getColumnMappings().put(columnMappingObject.getColumnRowid().trim(),
                        columnMappingObject.getParameterRowid().trim());
            }
        }
        return mappings;
    }
}
