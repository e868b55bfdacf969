/*
 * Filters directory listings, accepting only file names that begin with "Repos", the prefix the
 * generator uses for its template and output file names.
 */
package com.torsanor.cmx.server.datalayer.generation;

import java.io.File;
import java.io.FilenameFilter;

class ReposFileFilter implements FilenameFilter
{
    final DataAccessObjectGenerator generator;
    
    ReposFileFilter(DataAccessObjectGenerator generator)
    {
        this.generator = generator;
    }
    
    public boolean accept(File dir, String name)
    {
        return name.startsWith("Repos");
    }
}
