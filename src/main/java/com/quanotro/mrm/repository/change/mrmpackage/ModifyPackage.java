/*
 * Describes a modify-package change whose type is "Package" and whose name is its object name.
 */
package com.quanotro.mrm.repository.change.mrmpackage;

import com.quanotro.mrm.repository.change.ChangeToModify;

public class ModifyPackage extends ChangeToModify
{
    public String getObjectType()
    {
        return "Package";
    }

    public String getName()
    {
        return getObjectName();
    }
}
