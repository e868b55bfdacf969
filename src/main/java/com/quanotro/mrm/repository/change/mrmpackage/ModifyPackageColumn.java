/*
 * Describes a change to one column of a package. setId splits the id into name segments and keeps
 * the first two as package and column.
 */
package com.quanotro.mrm.repository.change.mrmpackage;

import com.quanotro.mrm.repository.change.ChangeToModify;
import com.quanotro.sif.message.QuanotroObjectType;

public class ModifyPackageColumn extends ChangeToModify
{
    private String packageName;
    private String columnName;

    public String[] getDescriptionParameters()
    {
        return new String[]{packageName, columnName};
    }

    public String getObjectName()
    {
        return packageName + "." + columnName;
    }

    public String getObjectType()
    {
        return "packageColumn";
    }

    public String getPackageName()
    {
        return packageName;
    }

    public String getColumnName()
    {
        return columnName;
    }

    /**
     * With fewer than two segments the missing name stays null, and getObjectName then renders it
     * as the text null, as in P.null.
     */
    public void setId(String id)
    {
        super.setId(id);
        String[] segments = QuanotroObjectType.getQuanotroObjectNameSegments(id);

        if (segments.length > 0)
        {
            packageName = segments[0];
        }

        if (segments.length > 1)
        {
            columnName = segments[1];
        }
    }
}
