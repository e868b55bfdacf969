/*
 * Stand-in for the CWM (Common Warehouse Metamodel) JMI interface QueryExpressionClass, with the members that
 * CwmChangelistConversion calls. Its objects are proxies backed by org.netbeans.api.mdr.JmiHandler,
 * typed by the metamodel in com/quanotro/mrm/repository/cwm/resources/01-02-03e_Diff.xml.
 */
package org.omg.cwm.foundation.datatypes;

import javax.jmi.reflect.RefClass;

public interface QueryExpressionClass extends RefClass {
   QueryExpression createQueryExpression(String body, String language);
}
