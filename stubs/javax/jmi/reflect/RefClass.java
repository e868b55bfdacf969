/*
 * Stand-in for the JMI (Java Metadata Interface) reflective RefClass (the proxy of a model class in an extent), with the members that MdrUtil and
 * CwmChangelistConversion call. Every such object is a proxy backed by org.netbeans.api.mdr.JmiHandler.
 */
package javax.jmi.reflect;

import java.util.Collection;

public interface RefClass extends RefBaseObject {
   /** The instances of exactly this class in the extent. */
   Collection refAllOfClass();
}
