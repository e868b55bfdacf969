/*
 * Stand-in for the NetBeans Metadata Repository (MDR) XMIReaderFactory, with the members that MdrUtil
 * calls.
 */
package org.netbeans.api.xmi;

public class XMIReaderFactory {
   private static final XMIReaderFactory DEFAULT = new XMIReaderFactory();

   public static XMIReaderFactory getDefault() {
      return DEFAULT;
   }

   public XMIReader createXMIReader() {
      return new XMIReader();
   }
}
