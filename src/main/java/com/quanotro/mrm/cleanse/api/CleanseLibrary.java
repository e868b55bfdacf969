package com.quanotro.mrm.cleanse.api;

import java.util.Properties;

/**
 * Interface to be implemented by all cleanse function (CF) library
 * implementations.  
 *
 */
public interface
CleanseLibrary
{
  
  /**
   * Initialize this cleanse library using the supplied properties.
   * @param properties
   */
  void
  initialize(
    Properties properties
  ) throws CleanseException;

  /**
   * Return the descriptor for this library which identifies its functions.
   * @return the library descriptor
   */
  CleanseLibraryDescriptor 
  getLibraryDescriptor();
  
  /**
   * Return the cleanse function (CF) with the indicated functionName.
   * @param functionName
   */
  CleanseFunction
  getCleanseFunction(
    String functionName
  );

  /**
   * Free up all of the resources associated with this cleanse function
   * library.
   */
  void
  shutdown(
  ) throws CleanseException;

}
