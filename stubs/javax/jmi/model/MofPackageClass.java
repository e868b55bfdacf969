/*
 * Stand-in for the JMI (Java Metadata Interface) MOF MofPackageClass, with the members that MdrUtil and
 * CwmChangelistConversion call. Every such object is a proxy backed by org.netbeans.api.mdr.JmiHandler.
 */
package javax.jmi.model;

import javax.jmi.reflect.RefClass;

public interface MofPackageClass extends RefClass {
}
