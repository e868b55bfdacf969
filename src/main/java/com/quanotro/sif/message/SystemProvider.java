package com.quanotro.sif.message;

/**
 * A message that names the source system it is about.
 */
public interface SystemProvider {

    String getSystemName();
}
