package com.quanotro.mrm.repository.change;

/**
 * Base class for changes that modify an existing object. Only the properties carried by the
 * change are set on the object; absent ones keep their stored values.
 */
public abstract class ChangeToModify
    extends ChangeWithProperties
{
}
