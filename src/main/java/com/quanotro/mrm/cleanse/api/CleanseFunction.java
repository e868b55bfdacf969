package com.quanotro.mrm.cleanse.api;

import java.util.Map;

/**
 * Interface to be implemented by cleanse function (CF) library functions.
 * 
 */
public interface
CleanseFunction
{

  /**
   * Cleanses one or more input column values and generates one or more related 
   * output values.
   * <p>
   * The input parameter is a map from which all input values can be
   * obtained.  Each is keyed by name.  The same type of map is provided
   * for the output properties, into which output values are put
   * under the expected corresponding keys.
   * <p>
   * A third Map (properties) is provided for its contents.
   * @param input
   * @param output
   * @param properties
   */
  void cleanse(
    Map input, 
    Map output,
    Map properties
  ) throws CleanseException;
  
}
