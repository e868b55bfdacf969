/*
 * Stand-in for the CWM (Common Warehouse Metamodel) JMI interface Expression, with the members that
 * CwmChangelistConversion calls. Its objects are proxies backed by org.netbeans.api.mdr.JmiHandler,
 * typed by the metamodel in com/quanotro/mrm/repository/cwm/resources/01-02-03e_Diff.xml.
 */
package org.omg.cwm.objectmodel.core;

import javax.jmi.reflect.RefObject;

public interface Expression extends RefObject {
   String getBody();

   void setBody(String newValue);
}
