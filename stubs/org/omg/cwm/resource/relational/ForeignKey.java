/*
 * Stand-in for the CWM (Common Warehouse Metamodel) JMI interface ForeignKey, with the members that
 * CwmChangelistConversion calls. Its objects are proxies backed by org.netbeans.api.mdr.JmiHandler,
 * typed by the metamodel in com/quanotro/mrm/repository/cwm/resources/01-02-03e_Diff.xml.
 */
package org.omg.cwm.resource.relational;

import java.util.Collection;

import org.omg.cwm.objectmodel.core.ModelElement;
import org.omg.cwm.resource.relational.enumerations.ReferentialRuleTypeEnum;

public interface ForeignKey extends ModelElement {
   /** The live, ordered collection of the referencing columns. */
   Collection getFeature();

   UniqueConstraint getUniqueKey();

   void setUniqueKey(UniqueConstraint newValue);

   void setDeleteRule(ReferentialRuleTypeEnum newValue);

   void setUpdateRule(ReferentialRuleTypeEnum newValue);
}
