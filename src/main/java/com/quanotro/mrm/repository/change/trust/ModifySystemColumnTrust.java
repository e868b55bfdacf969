/*
 * Modification change for one column's trust setting in one system, identified by a system, table
 * and column name. setId splits the id into name segments and fills those three fields. The
 * description parameters, the object name and the getters all read from these fields, which stay
 * null until setId supplies enough segments.
 */
package com.quanotro.mrm.repository.change.trust;

import com.quanotro.mrm.repository.change.ChangeToModify;
import com.quanotro.sif.message.QuanotroObjectType;

@SuppressWarnings("rawtypes")
public class ModifySystemColumnTrust extends ChangeToModify {

    /**
     * BO name
     */
    private String boName;

    /**
     * Column name
     */
    private String columnName;

    /**
     * System name
     */
    private String systemName;

    @Override
    public String[] getDescriptionParameters() {
        // The parameter order is column, table, system, which differs from the segment order in
        // the id.
        return new String[] {
                columnName, boName, systemName
        };
    }

    /**
     * Get object Name
     */
    @Override
    public String getObjectName() {
        // For example, system CRM, table CUSTOMER and column NAME give "CUSTOMER.NAME-CRM"; an
        // unset part appears as "null".
        return boName + "." + columnName + "-" + systemName;
    }

    // //////////////////////////////////////////////////////////////////////////
    // Accessors
    // //////////////////////////////////////////////////////////////////////////

    /**
     * Get object type
     */
    public String getObjectType() {
        return "SysColTrust";
    }
    
    /**
     * Get the system name
     */
    public String getSystemName() {
        return systemName;
    }
    
    /**
     * Get the table name
     */
    public String getTableName() {
        return boName;
    }
    
    /**
     * Get the column name
     */
    public String getColumnName() {
        return columnName;
    }
    
    @Override
    public void setId(String id) {
        // The base class stores the id first, then the segments are parsed from that same id.
        super.setId(id);
        
        String[] segments = QuanotroObjectType.getQuanotroObjectNameSegments(id);
        // Segments are read in the order system, table, column; with fewer segments the later
        // fields keep their previous values.
        if (segments.length > 0) {
            systemName = segments[0];
        }
        if (segments.length > 1) {
            boName = segments[1];
        }
        if (segments.length > 2) {
            columnName = segments[2];
        }
    }

}
