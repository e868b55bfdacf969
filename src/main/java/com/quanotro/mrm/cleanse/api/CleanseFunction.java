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
   * The first Map (context) holds the state of the current call, such as the
   * "connectionData" of the database.
   * The input parameter is a map from which all input values can be
   * obtained.  Each is keyed by name.  The same type of map is provided
   * for the output properties, into which output values are put
   * under the expected corresponding keys.
   * @param context
   * @param input
   * @param output
   */
  void cleanse(
    Map context, 
    Map input,
    Map output
  ) throws CleanseException;
  
}
