/*
 * Escapes a value by doubling backslashes and then putting a backslash before each tilde, so "a~b"
 * becomes "a\~b".
 */
package com.torsanor.cmx.server.datalayer;

import com.torsanor.util.StringUtil;

public class DataLayerUtil {

  public static String prepareDataValueForPutCall(String dataValue) {

    // Backslashes must be doubled first; otherwise the backslash added before each tilde would be
    // doubled too.
    dataValue = StringUtil.replace(dataValue, "\\", "\\\\");
    dataValue = StringUtil.replace(dataValue, "~", "\\~"); // Invent an escape sequence for '~' characters

    return dataValue;

  }
}
