/*
 * Describes a delete-package change whose type is "Package" and whose name is its object name.
 */
package com.quanotro.mrm.repository.change.mrmpackage;

import com.quanotro.mrm.repository.change.ChangeToDelete;

public class DeletePackage extends ChangeToDelete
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
