package com.quanotro.sam;

import com.quanotro.common.reflect.Reflection;
import com.quanotro.common.reflect.ReflectionException;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * Role lookup utility class. The <code>SamUtils</code> class is a static mechanism for looking up SAM roles residing in the database.
 *
 */
public class SamUtils {

	static Class samUtilsClass;

	/**
	 * The logger is created during class initialization from the class looked up by its own name.
	 * samUtilsClass holds that lookup.
	 */
	private static final Logger log = Logger.getLogger( samUtilsClass==null?
	        samUtilsClass=classForName("com.quanotro.sam.SamUtils") : samUtilsClass);
	
	/**
	 * Created eagerly when the class loads. The instance holds no state, because every call goes
	 * through invoke.
	 */
	private static SamUtils ourInstance = new SamUtils();
	

	/**
	 * Gets the static instance of the <code>SamUtils</code> class.
	 * @return A <code>SamUtils</code> singleton instance.
	 */
	public static SamUtils getInstance() {
		return ourInstance;
	}

	private SamUtils() {
	}

	/**
	 * Gets a role by name, regardless of its associated realm.
	 *
	 * @param orsId the target operational reference store
	 * @param name the name of the role
	 * @return a Role representing the named role or null
	 * if the role does not exist.
	 */
	public Role getRoleByName(String orsId, String name) {		
		return (Role) invoke("getRoleByName", new Object[] {orsId, name});
	}

	/**
	 * Gets a role by its associated realm alias.
	 *
	 * @param orsId the target operational reference store
	 * @param externalName the name of the role
	 * @return a Role representing the externally named role or null
	 * if the role does not exist.
	 */
	public Role getRoleByExternalName(String orsId, String externalName) {
		return (Role) invoke("getRoleByExternalName", new Object[] {orsId, externalName});
	}

	/**
	 * Gets all roles for the given user name.
	 *
	 * @param orsId the target operational reference store
	 * @param username the user name
	 * @return the list of roles or null if the lookup fails.
	 */
	public List getAllRoles(String orsId, String username) {
		return (List) invoke("getAllRoles", new Object[] { orsId, username });
	}

	/**
	 * Gets all roles defined within a store. This is appropriate
	 * for clients that do not require any realm association.
	 *
	 * @param orsId the target operational reference store
	 * @return The list of roles or null if the store has no roles.
	 */
	public List getAllRoles(String orsId) {
		return (List) invoke("getAllRoles", new Object[] { orsId });
	}

    /**
     * Each call creates a new helper instance by class name and calls the named method on it
     * reflectively. A ReflectionException is logged and returned as null, so callers cannot tell a
     * failed lookup from a role or list that does not exist.
     */
    private Object invoke(String methodName, Object[] args ) {
    	String helperClassName="com.quanotro.sam.common.SamUtilsHelper";
        try {
            Object helperClass = Reflection.di().newInstance(helperClassName, null);
            return Reflection.invokeDI(helperClass, methodName, args);
        } catch (ReflectionException e) {
            log.error(helperClassName + "." + methodName + " failed", e);            
            return null;
        }        
    }
    
    /**
     * A missing class is rethrown as NoClassDefFoundError with the ClassNotFoundException as its
     * cause.
     */
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(e);
        }
    }
    
}
