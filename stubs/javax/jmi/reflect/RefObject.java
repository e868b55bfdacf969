/*
 * Stand-in for the JMI (Java Metadata Interface) reflective RefObject (a model instance), with the members that MdrUtil and
 * CwmChangelistConversion call. Every such object is a proxy backed by org.netbeans.api.mdr.JmiHandler.
 */
package javax.jmi.reflect;

public interface RefObject extends RefBaseObject {
}
