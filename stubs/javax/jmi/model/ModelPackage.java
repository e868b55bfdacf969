/*
 * Stand-in for the JMI (Java Metadata Interface) MOF ModelPackage (an extent that holds metamodels), with the members that MdrUtil and
 * CwmChangelistConversion call. Every such object is a proxy backed by org.netbeans.api.mdr.JmiHandler.
 */
package javax.jmi.model;

import javax.jmi.reflect.RefPackage;

public interface ModelPackage extends RefPackage {
   MofPackageClass getMofPackage();
}
