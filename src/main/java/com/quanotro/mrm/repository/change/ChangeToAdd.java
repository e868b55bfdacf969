package com.quanotro.mrm.repository.change;

/**
 * Base class for changes that add an object. The new object is built from the change's
 * properties, and the id must not name an existing object.
 */
public abstract class ChangeToAdd
    extends ChangeWithProperties
{
}
