/*
 * Describes one parameter of a generated call, which may be an array and may sit under a parent
 * parameter, and turns it into snippets of Java source. These snippets are variable names,
 * declarations, initialisers, casts to and from a generic value, and a switch that maps an option
 * index to a constant. The constructor classifies the class once into classType, and the
 * switch-based builders branch on that tag. The emitted code expects variables named input, log, i
 * and rowsToProcess where it is pasted. Options must be added through addSelectionOption before
 * getOptionToCode is called.
 */
package com.quanotro.mrm.cleanse.wsdlgenerator;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

import org.apache.axis2.databinding.types.UnsignedInt;
import org.apache.log4j.Logger;

public class FunctionDetails {

    /**
     * Classification tag; an array is tagged by its component type, so int[] and int both become
     * INT.
     */
    private enum Types {
        INT, INTEGER, SHORT, LONG, FLOAT, DOUBLE, UNSIGNEDINT, BOOLEAN, BIGINTEGER, BIGDECIMAL, CALENDAR, INTERFACE, STRING, UNKNOWN
    }

    private Types classType;

    private String uniqueName;
    private String displayName;
    private String originalName;
    private Class parmClass;
    private FunctionDetails parent;
    /**
     * Cleared by setNoConstructor; getParameterType then reports an integer, matching
     * getOptionToCode, which reads the value as a Long index.
     */
    private boolean hasConstructor = true;
    /**
     * optionCount, optionDescription and selectOption grow together in addSelectionOption, so
     * entry n of the list becomes case n of the generated switch.
     */
    private int optionCount = 0;
    private StringBuilder optionDescription = new StringBuilder(50);
    private ArrayList<String> selectOption = new ArrayList<String>(10);

    protected static final Logger log = Logger.getLogger(FunctionDetails.class);

    /**
     * classType is derived here from class1, so the class must be non-null, and it stays fixed
     * because no setter changes it.
     */
    public FunctionDetails(String unique, String n, Class class1, FunctionDetails p) {

        parmClass = class1;
        originalName = n;
        displayName = null;
        parent = p;
        uniqueName = unique;
        classType = discoverType(parmClass);

    }

    /**
     * Primitives are matched by identity. Reference types are matched by testing whether a sample
     * instance of each known class is assignable to the component class, in the order shown, so
     * the first sample that fits decides the tag.
     */
    private Types discoverType(Class cl) {

        Class compClass = parmClass;
        if (parmClass.isArray()) {
            compClass = parmClass.getComponentType();
        }

        if (compClass == float.class) {
            return Types.FLOAT;
        }
        if (compClass == boolean.class) {
            return Types.BOOLEAN;
        }
        if (compClass == int.class) {
            return Types.INT;
        }
        if (compClass == double.class) {
            return Types.DOUBLE;
        }
        if (compClass == long.class) {
            return Types.LONG;
        }
        if (compClass == short.class) {
            return Types.SHORT;
        }

        UnsignedInt tmpInt = new UnsignedInt(3);
        if (compClass.isInstance(tmpInt)) {
            return Types.UNSIGNEDINT;
        }

        String tmpStr = "xxx";
        if (compClass.isInstance(tmpStr)) {
            return Types.STRING;
        }

        BigDecimal tmpBigDecimal = new BigDecimal(1);
        if (compClass.isInstance(tmpBigDecimal)) {
            return Types.BIGDECIMAL;
        }

        BigInteger tmpBigInteger = new BigInteger("1");
        if (compClass.isInstance(tmpBigInteger)) {
            return Types.BIGINTEGER;
        }

        Calendar tmpCal = Calendar.getInstance();
        if (compClass.isInstance(tmpCal)) {
            return Types.CALENDAR;
        }

        // Only interfaces that none of the samples implement reach this check; other unmatched
        // classes become UNKNOWN.
        if (compClass.isInterface()) {
            log.debug(" Class " + originalName + " is an interface treat as primitive");
            return Types.INTERFACE;
        }

        return Types.UNKNOWN;

    }

    public Class getStoredClass() {
        return parmClass;
    }

    public String toString() {
        return parmClass.toString() + " Parent: " + parent;
    }

    public FunctionDetails getParent() {
        return parent;
    }

    public boolean isArray() {
        return parmClass.isArray();
    }

    /**
     * Needs a parent; a parameter built with a null parent cannot answer this.
     */
    public boolean isParentArray() {
        return parent.isArray();
    }

    /**
     * Names come from uniqueName in lower case: Addr gives in_addr, which is in_addr[] here for an
     * array and in_addr[i] from getInNameInstance, where i is the loop index of the emitted code.
     */
    public String getInNameDeclare() {

        if (isArray()) {
            return getInNameRaw() + "[]";
        }
        return getInNameRaw();
    }

    public String getInNameInstance() {

        if (isArray()) {
            return getInNameRaw() + "[i]";
        }
        return getInNameRaw();
    }

    public String getOutNameDeclare() {

        if (isArray()) {
            return getOutNameRaw() + "[]";
        }
        return getOutNameRaw();
    }

    public String getOutNameInstance() {

        if (isArray()) {
            return getOutNameRaw() + "[i]";
        }
        return getOutNameRaw();
    }

    public final String getInNameRaw() {
        return "in_" + uniqueName.toLowerCase();
    }

    public final String getOutNameRaw() {
        return "out_" + uniqueName.toLowerCase();
    }

    /**
     * Arrays are filled through an add method and single values through a set method, both named
     * from originalName: Phone gives addPhone or setPhone.
     */
    public String getSetMethodName() {

        if (parmClass.isArray()) {
            return "add" + originalName;
        }
        return "set" + originalName;
    }

    public String getGetMethodName() {
        return "get" + originalName;
    }

    public String getInternalUniqueName() {
        return uniqueName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String dName) {
        displayName = dName;
    }

    public String getOriginalName() {
        return originalName;
    }

    public String getDisplayUniqueName() {
        return uniqueName;
    }

    /**
     * Adding A and then B makes the description 0:A 1:B with a trailing space.
     */
    public void addSelectionOption(String option) {
        selectOption.add(option);
        optionDescription.append(optionCount + ":" + option + " ");
        optionCount++;
    }

    public String getOptionDescription() {
        return optionDescription.toString();
    }

    /**
     * Emits code that reads the option index stored under the display name and calls the parent's
     * setter or adder with the matching constant of this class; a null value leaves the parent
     * untouched.
     */
    public String getOptionToCode() {
        StringBuilder sb = new StringBuilder(200);

        sb.append("Object " + getInNameRaw() + "_obj = input.get(\"" + getDisplayName() + "\");\n");
        sb.append("if (" + getInNameRaw() + "_obj != null ) {\n");
        sb.append("\tlog.debug(\"in if test\");\n");
        // In the generated code the stored value must be a Long, or this cast fails at run time.
        sb.append("\tint option = ((Long)" + getInNameRaw() + "_obj).intValue();\n");
        sb.append("\tlog.debug(\"after setting int option\");\n");
        sb.append("\tswitch (option) {\n");

        // For an array, the constant is qualified by the component type, because getClassString
        // would give the array type with its brackets.
        for (int i = 0; i < optionCount; i++) {
            if (isArray()) {
                sb.append("case " + i + ": log.debug(\"case " + i + "\");" + parent.getInNameInstance() + ".add"
                        + originalName + "(" + parmClass.getComponentType().getCanonicalName() + "." + selectOption.get(i) + ");break;\n");
            } else {
                sb.append("case " + i + ": log.debug(\"case " + i + "\");" + parent.getInNameInstance() + ".set"
                        + originalName + "(" + getClassString() + "." + selectOption.get(i) + ");break;\n");
            }
        }

        // An unknown index falls back to the first option, so at least one option must have been
        // added, or selectOption.get(0) throws IndexOutOfBoundsException here.
        if (isArray()) {
            sb.append("default : " + parent.getInNameInstance() + ".add" + originalName + "("
                    + parmClass.getComponentType().getCanonicalName() + "." + selectOption.get(0) + ");break;\n");
        } else {
            sb.append("default : " + parent.getInNameInstance() + ".set" + originalName + "(" + getClassString() + "."
                    + selectOption.get(0) + ");break;\n");
        }

        sb.append("}\n");
        sb.append("}\n");

        return sb.toString();
    }

    /**
     * Maps the type to a ParameterTypes constant name. Every integer kind, including LONG and
     * UNSIGNEDINT, becomes INTEGER, both floating kinds become FLOAT, CALENDAR becomes DATE, and
     * the rest, big numbers included, become STRING.
     */
    public String getParameterType() {

        if (!hasConstructor) {
            return "ParameterTypes.INTEGER";
        }

        switch (classType) {
        case INT:
            return "ParameterTypes.INTEGER";
        case INTEGER:
            return "ParameterTypes.INTEGER";
        case SHORT:
            return "ParameterTypes.INTEGER";
        case BOOLEAN:
            return "ParameterTypes.BOOLEAN";
        case UNSIGNEDINT:
            return "ParameterTypes.INTEGER";
        case DOUBLE:
            return "ParameterTypes.FLOAT";
        case FLOAT:
            return "ParameterTypes.FLOAT";
        case LONG:
            return "ParameterTypes.INTEGER";
        case CALENDAR:
            return "ParameterTypes.DATE";
        default:
            return "ParameterTypes.STRING";
        }
    }

    /**
     * True for Java primitives and arrays of them, which are checked first, and for UNSIGNEDINT,
     * BIGINTEGER, BIGDECIMAL, CALENDAR, STRING and INTERFACE. The allocation methods then use
     * getDefaultValue instead of a constructor call.
     */
    public boolean isPrimitive() {

        Class compClass = parmClass;
        if (parmClass.isArray()) {
            compClass = parmClass.getComponentType();
        }

        if (compClass.isPrimitive()) {
            return true;
        }

        switch (classType) {
        case INT:
            return false;
        case INTEGER:
            return true;
        case SHORT:
            return false;
        case LONG:
            return false;
        case FLOAT:
            return false;
        case DOUBLE:
            return false;
        case UNSIGNEDINT:
            return true;
        case BOOLEAN:
            return false;
        case BIGINTEGER:
            return true;
        case BIGDECIMAL:
            return true;
        case CALENDAR:
            return true;
        case STRING:
            return true;
        case INTERFACE:
            return true;
        default:
            return false;
        }
    }

    /**
     * Wraps a typed expression into the generic form that getCastString reads back: integer kinds
     * become Long, floating kinds Double, big numbers and interfaces String, and the rest stay
     * unchanged. For example, FLOAT with x gives new Double(x).
     */
    public String getCastFromString(String toCast) {

        switch (classType) {
        case INT:
            return "new Long(" + toCast + ")";
        case INTEGER:
            return "new Long(" + toCast + ")";
        case SHORT:
            return "new Long(" + toCast + ")";
        case LONG:
            return toCast;
        case FLOAT:
            return "new Double(" + toCast + ")";
        case DOUBLE:
            return "new Double(" + toCast + ")";
        case UNSIGNEDINT:
            // The expression appears twice in the emitted code, once for the null test and once
            // for longValue.
            return toCast + " == null ? null : " + toCast + ".longValue()";
        case BOOLEAN:
            return toCast;
        case BIGDECIMAL:
            return "(String)(" + toCast + ".toString())";
        case BIGINTEGER:
            return "(String)(" + toCast + ".toString())";
        case CALENDAR:
            return toCast;
        case STRING:
            return toCast;
        case INTERFACE:
            return "(String)(" + toCast + ".toString())";
        default:
            return toCast;
        }
    }

    /**
     * Converts a generic Object expression to this type: INT with v gives ((Long)v).intValue(),
     * and BIGDECIMAL expects a String and parses it.
     */
    public String getCastString(String toCast) {

        switch (classType) {
        case INT:
            return "((Long)" + toCast + ").intValue()";
        case INTEGER:
            return "((Long)" + toCast + ").intValue()";
        case SHORT:
            return "((Long)" + toCast + ").shortValue()";
        case LONG:
            return "(Long)(" + toCast + ")";
        case FLOAT:
            return "((Double)" + toCast + ").floatValue()";
        case DOUBLE:
            return "(Double)(" + toCast + ")";
        case UNSIGNEDINT:
            return "new org.apache.axis2.databinding.types.UnsignedInt( ((Long) " + toCast + ").longValue() )";
        case BOOLEAN:
            return "(Boolean)(" + toCast + ")";
        case BIGDECIMAL:
            return "new java.math.BigDecimal((String)" + toCast + ")";
        case BIGINTEGER:
            return "new java.math.BigInteger((String)" + toCast + ")";
        case CALENDAR:
            // Dates arrive as java.util.Date and are turned into a Calendar by a static helper
            // that the emitted code calls.
            return "com.quanotro.mrm.cleanse.wsdlgenerator.WSDLPropertiesManager.getCalendar((java.util.Date)" + toCast
                    + ")";
        case STRING:
            return "(String)(" + toCast + ".toString())";
        case INTERFACE:
            return "(String)(" + toCast + ".toString())";
        default:
            return "(String)(" + toCast + ".toString())";
        }
    }

    public boolean hasConstructor() {
        return hasConstructor;
    }

    public void setNoConstructor() {
        hasConstructor = false;
    }

    public String getClassString() {
        return parmClass.getCanonicalName();
    }

    /**
     * Primitive-like types get their default value. An array gets a sized allocation, so
     * com.x.Item[] becomes = new com.x.Item[rowsToProcess]. Any other class gets a no-argument
     * constructor call, which must exist.
     */
    public String getInputAllocationString() {
        if (isPrimitive()) {
            return getDefaultValue();
        }
        if (isArray()) {
            return " = new " + getClassString().replaceAll("\\[\\]", "[rowsToProcess]");
        }
        return (" = new " + getClassString() + "()");
    }

    /**
     * Turns the brackets into a constructor call: com.x.Item[] gives = new com.x.Item().
     */
    public String getInputDeclarationArray() {
        return (" = new " + getClassString().replaceAll("\\[\\]", "()"));
    }

    /**
     * Outputs of non-primitive type start as null rather than being constructed.
     */
    public String getOutputAllocationString() {
        if (isPrimitive()) {
            return getDefaultValue();
        }
        return " = null";
    }

    /**
     * Each initialiser begins with an equals sign so it can follow a declared name; INTERFACE,
     * STRING and UNKNOWN get null.
     */
    public String getDefaultValue() {
        switch (classType) {
        case INT:
            return " = 0";
        case SHORT:
            return " = 0";
        case FLOAT:
            return " = 0";
        case DOUBLE:
            return " = 0";
        case LONG:
            return " = 0";
        case BOOLEAN:
            return " = false ";
        case UNSIGNEDINT:
            return " = new org.apache.axis2.databinding.types.UnsignedInt(0)";
        case CALENDAR:
            return " = java.util.Calendar.getInstance()";
        case BIGDECIMAL:
            return " = new java.math.BigDecimal(0)";
        case BIGINTEGER:
            return " = new java.math.BigInteger(\"0\")";
        default:
            return " = null ";
        }
    }

    /**
     * Counts the map values whose parent is this exact object, compared by reference, and logs
     * each match at info level; a parameter with no children in the map gives 0.
     */
    public int getNumberOfChildren(Map<String, FunctionDetails> useMap) {

        int count = 0;
        for (Map.Entry entry : useMap.entrySet()) {
            FunctionDetails fd = (FunctionDetails) entry.getValue();
            if (fd.parent == this) {
                log.info(originalName + " is parent of " + fd.originalName);
                count++;
            }
        }
        log.info(originalName + " is parent of " + count + " items");
        return count;
    }

}
