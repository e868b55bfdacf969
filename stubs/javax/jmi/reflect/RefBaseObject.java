/*
 * Stand-in for the JMI (Java Metadata Interface) reflective RefBaseObject, with the members that MdrUtil and
 * CwmChangelistConversion call. Every such object is a proxy backed by org.netbeans.api.mdr.JmiHandler.
 */
package javax.jmi.reflect;

public interface RefBaseObject {
   /** A repository-wide unique id of the object. */
   String refMofId();
}
