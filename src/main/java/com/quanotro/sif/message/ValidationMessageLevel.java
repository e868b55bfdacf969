/*
 * Five named message levels, each registering itself by name in a shared map when its constant is
 * built, so valueOf can turn a stored name back into the constant.
 */
package com.quanotro.sif.message;

import java.io.Serializable;
import java.util.HashMap;

/**
 * The ValidationMessageLevel which indicates the message type of an individual message.
 * Hierarchy of message types is: FATAL->CRITICAL->ERROR->WARNING->INFORMATIONAL.
 */
public class ValidationMessageLevel implements Serializable {

	private static final long serialVersionUID = 1L;

    /**
     * Declared above the constants, so static initialization in source order has already set it
     * when each constructor runs.
     */
    private static HashMap g_levelByName = new HashMap();
    
    public final static ValidationMessageLevel FATAL = new ValidationMessageLevel("FATAL");
    public final static ValidationMessageLevel CRITICAL = new ValidationMessageLevel("CRITICAL");
    public final static ValidationMessageLevel ERROR = new ValidationMessageLevel("ERROR");
    public final static ValidationMessageLevel WARNING = new ValidationMessageLevel("WARNING");
    public final static ValidationMessageLevel INFORMATIONAL = new ValidationMessageLevel("INFORMATIONAL");
      
    private String m_name = "";
    
    private ValidationMessageLevel(String name) {
        super();

        m_name = name;

        if (g_levelByName == null)
            g_levelByName = new HashMap();

        g_levelByName.put(name, this);
    }

    // get data

    public String toString() {
        return m_name;
    }

    // overrides of base class methods

    public boolean equals(Object obj) {
        // Equality rests on the name alone, so a separate instance with the same name, such as one
        // read back by deserialization, equals the constant.
        if (obj instanceof ValidationMessageLevel) {
            ValidationMessageLevel level = (ValidationMessageLevel) obj;
            return m_name.equals(level.m_name);
        }
        return false;
    }

    public int hashCode() {
        return m_name.hashCode();
    }

    /**
     * Exact, case-sensitive lookup: "error" returns null, not ERROR.
     */
    public static ValidationMessageLevel valueOf(String name) {
        return (ValidationMessageLevel) g_levelByName.get(name);
    }

}
