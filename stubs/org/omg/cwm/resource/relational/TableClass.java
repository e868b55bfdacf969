/*
 * Stand-in for the CWM (Common Warehouse Metamodel) JMI interface TableClass, with the members that
 * CwmChangelistConversion calls. Its objects are proxies backed by org.netbeans.api.mdr.JmiHandler,
 * typed by the metamodel in com/quanotro/mrm/repository/cwm/resources/01-02-03e_Diff.xml.
 */
package org.omg.cwm.resource.relational;

import javax.jmi.reflect.RefClass;

public interface TableClass extends RefClass {
   Table createTable();
}
