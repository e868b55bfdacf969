/*
 * Stand-in for the JMI (Java Metadata Interface) MOF MofPackage (a package of a metamodel), with the members that MdrUtil and
 * CwmChangelistConversion call. Every such object is a proxy backed by org.netbeans.api.mdr.JmiHandler.
 */
package javax.jmi.model;

import javax.jmi.reflect.RefObject;

public interface MofPackage extends RefObject {
   String getName();
}
