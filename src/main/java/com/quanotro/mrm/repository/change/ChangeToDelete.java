package com.quanotro.mrm.repository.change;

/**
 * Base class for changes that delete an existing object. A delete carries no properties; the
 * object is named by the id alone.
 */
public abstract class ChangeToDelete
    extends BasicChange
{
}
