/*
 * Stand-in for the CWM (Common Warehouse Metamodel) JMI interface Table, with the members that
 * CwmChangelistConversion calls. Its objects are proxies backed by org.netbeans.api.mdr.JmiHandler,
 * typed by the metamodel in com/quanotro/mrm/repository/cwm/resources/01-02-03e_Diff.xml.
 */
package org.omg.cwm.resource.relational;

import org.omg.cwm.objectmodel.core.Classifier;

public interface Table extends Classifier {
}
