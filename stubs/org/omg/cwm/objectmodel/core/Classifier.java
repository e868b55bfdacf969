/*
 * Stand-in for the CWM (Common Warehouse Metamodel) JMI interface Classifier, with the members that
 * CwmChangelistConversion calls. Its objects are proxies backed by org.netbeans.api.mdr.JmiHandler,
 * typed by the metamodel in com/quanotro/mrm/repository/cwm/resources/01-02-03e_Diff.xml.
 */
package org.omg.cwm.objectmodel.core;

import java.util.Collection;

public interface Classifier extends Namespace {
   /** The live, ordered collection of the features; adding one makes this classifier its owner. */
   Collection getFeature();
}
