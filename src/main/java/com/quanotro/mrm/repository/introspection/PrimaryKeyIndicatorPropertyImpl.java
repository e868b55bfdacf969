package com.quanotro.mrm.repository.introspection;

import com.torsanor.cmx.server.datalayer.access.ReposColumnDataObject;
import com.quanotro.mrm.repository.beans.schema.MrmPackage;
import com.quanotro.mrm.repository.beans.schema.MrmQuery;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;

/*****************************************************************************
 * Define accessor for primaryKeyIndicator
 *****************************************************************************
 */
public class PrimaryKeyIndicatorPropertyImpl extends CustomProperty{
    
    public PrimaryKeyIndicatorPropertyImpl(){
        super("primaryKeyIndicator");
    }
    
    /*
     * (non-Javadoc)
     * @see com.quanotro.mrm.repository.introspection.CustomProperty#check(
     * java.lang.Object, com.quanotro.mrm.repository.beans.schema.MrmRepository)
     */
    public boolean check(Object val, MrmRepository repos) {
        // Every value passes this check, but set still casts the value to Integer.
        return true;
    }
    
    /*
     * (non-Javadoc)
     * @see com.quanotro.mrm.repository.introspection.CustomProperty#get(
     * java.lang.Object, com.quanotro.mrm.repository.beans.schema.MrmRepository)
     */
    public Object get(Object obj, MrmRepository repos) {
        // Only custom columns expose their stored indicator. All other columns always read as 0,
        // whatever is stored on them.
        ReposColumnDataObject col = (ReposColumnDataObject)obj;
        if(isCustom(repos, col)){
            return col.getPrimaryKeyIndicator();
        } else {
            return new Integer(0); // Return 0 for columns of non-custom queries
        }
    }
    
    /*
     * (non-Javadoc)
     * @see com.quanotro.mrm.repository.introspection.CustomProperty#getPropertyType()
     */
    public Class getPropertyType() {
        return Integer.class;
    }
    
    /*
     * (non-Javadoc)
     * @see com.quanotro.mrm.repository.introspection.CustomProperty#set(java.lang.Object,
     * java.lang.Object, com.quanotro.mrm.repository.beans.schema.MrmRepository)
     */
    public void set(Object obj, Object val, MrmRepository repos) throws MrmIntrospectionException {
        // Writes to non-custom columns are ignored, which matches the 0 that get reports for those
        // columns.
        ReposColumnDataObject col = (ReposColumnDataObject)obj;
        if (isCustom(repos, col)) {
            // Only set for custom queries
            col.setPrimaryKeyIndicator((Integer)val);
        }
    }
    
    /**
     * Determine whether the column belongs to a package of a custom query,
     * or has no owning table.
     * @param repos
     * @param col
     * @return boolean
     */
    private boolean isCustom(MrmRepository repos, ReposColumnDataObject col) {
        // A column with no owning table counts as custom. Otherwise the trimmed owner id must
        // resolve to a package and then to its query, and a missing package or query counts as
        // non-custom.
        if (col.getOwningTableRowId() == null) {
            return true;
        }
        
        MrmPackage pkg = repos.findPackageById(col.getOwningTableRowId().trim());
        
        if (pkg == null) {
            return false;
        }
        
        MrmQuery query = repos.findQueryById(pkg.getQueryId());
        
        if (query == null) {
            return false;
        }
        
        return query.isCustom();
    }
}
