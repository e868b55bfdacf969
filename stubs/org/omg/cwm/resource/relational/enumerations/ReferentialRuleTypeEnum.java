/*
 * Stand-in for the CWM (Common Warehouse Metamodel) JMI enumeration class ReferentialRuleTypeEnum (the delete and update rule of a foreign key), with the members that
 * CwmChangelistConversion calls. Its objects are proxies backed by org.netbeans.api.mdr.JmiHandler,
 * typed by the metamodel in com/quanotro/mrm/repository/cwm/resources/01-02-03e_Diff.xml.
 */
package org.omg.cwm.resource.relational.enumerations;

public enum ReferentialRuleTypeEnum {
   IMPORTED_KEY_NO_ACTION("importedKeyNoAction"),
   IMPORTED_KEY_CASCADE("importedKeyCascade");

   private final String literal;

   ReferentialRuleTypeEnum(String literal) {
      this.literal = literal;
   }

   /** The literal, as written in XMI. */
   public String toString() {
      return literal;
   }
}
