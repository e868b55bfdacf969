package com.quanotro.mrm.cleanse.internal;

import com.quanotro.mrm.cleanse.api.CleanseFunction;
import com.quanotro.mrm.cleanse.api.CleanseFunctionDescriptor;

/**
 * A built-in cleanse function that carries its own descriptor, so that {@link AbstractLibrary}
 * can list it in the library descriptor.
 */
public interface CleanseFunctionWithDescriptor extends CleanseFunction {

    CleanseFunctionDescriptor getDescriptor();
}
