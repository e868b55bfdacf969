/*
 * Stand-in for the JMI (Java Metadata Interface) reflective RefPackage (an extent or one of its packages), with the members that MdrUtil and
 * CwmChangelistConversion call. Every such object is a proxy backed by org.netbeans.api.mdr.JmiHandler.
 */
package javax.jmi.reflect;

public interface RefPackage extends RefBaseObject {
   /** Removes the extent from its repository. */
   void refDelete();
}
