package com.quanotro.sif.message;

/**
 * A message that names the Quanotro object (base object, package, ...) it is about by its UID.
 */
public interface QuanotroObjectUidProvider {

    String getQuanotroObjectUid();
}
