/*
 * Stand-in for the CWM (Common Warehouse Metamodel) JMI enumeration class ReferentialRuleTypeEnum (the delete and update rule of a foreign key), with the members that
 * CwmChangelistConversion calls; toString gives the literal as XMI writes it.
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
