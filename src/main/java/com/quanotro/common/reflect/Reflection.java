package com.quanotro.common.reflect;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Reflective creation and invocation by name. The "DI" (declared and inherited) lookup finds
 * methods and constructors whatever their access, in the class and its superclasses, and picks
 * the first whose parameters accept the arguments.
 */
public final class Reflection {

    private static final Reflection DI = new Reflection();

    private Reflection() {
    }

    /** @return the reflection that looks up declared and inherited members */
    public static Reflection di() {
        return DI;
    }

    /**
     * Creates an instance of the named class, loaded through the thread's context class loader.
     *
     * @param args the constructor arguments; null for none
     */
    public Object newInstance(String className, Object[] args) {
        Object[] arguments = args == null ? new Object[0] : args;
        try {
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            Class type = Class.forName(className, true, loader != null ? loader : Reflection.class.getClassLoader());
            Constructor[] constructors = type.getDeclaredConstructors();
            for (int i = 0; i < constructors.length; i++) {
                if (accepts(constructors[i].getParameterTypes(), arguments)) {
                    constructors[i].setAccessible(true);
                    return constructors[i].newInstance(arguments);
                }
            }
            throw new ReflectionException("No constructor of " + className + " takes " + arguments.length + " such arguments", null);
        } catch (InvocationTargetException e) {
            throw new ReflectionException("Constructor of " + className + " failed", e.getCause());
        } catch (Exception e) {
            if (e instanceof ReflectionException) {
                throw (ReflectionException) e;
            }
            throw new ReflectionException("Couldn't create " + className, e);
        }
    }

    /**
     * Invokes the named method, looked up among the declared and inherited methods.
     *
     * @param target the object to invoke the method on, or a Class for a static method
     * @param args the arguments; null for none
     * @return the result of the method
     */
    public static Object invokeDI(Object target, String methodName, Object[] args) {
        Object[] arguments = args == null ? new Object[0] : args;
        boolean isStatic = target instanceof Class;
        Class type = isStatic ? (Class) target : target.getClass();
        for (Class c = type; c != null; c = c.getSuperclass()) {
            Method[] methods = c.getDeclaredMethods();
            for (int i = 0; i < methods.length; i++) {
                Method m = methods[i];
                if (m.getName().equals(methodName) && Modifier.isStatic(m.getModifiers()) == isStatic
                        && accepts(m.getParameterTypes(), arguments)) {
                    try {
                        m.setAccessible(true);
                        return m.invoke(isStatic ? null : target, arguments);
                    } catch (InvocationTargetException e) {
                        throw new ReflectionException(type.getName() + "." + methodName + " failed", e.getCause());
                    } catch (Exception e) {
                        throw new ReflectionException("Couldn't invoke " + type.getName() + "." + methodName, e);
                    }
                }
            }
        }
        throw new ReflectionException("No method " + type.getName() + "." + methodName + " takes " + arguments.length
                + " such arguments", null);
    }

    private static boolean accepts(Class[] parameterTypes, Object[] args) {
        if (parameterTypes.length != args.length) {
            return false;
        }
        for (int i = 0; i < args.length; i++) {
            Class p = parameterTypes[i];
            if (args[i] == null) {
                if (p.isPrimitive()) {
                    return false;
                }
            } else if (!wrap(p).isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    private static Class wrap(Class type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == Integer.TYPE) return Integer.class;
        if (type == Long.TYPE) return Long.class;
        if (type == Boolean.TYPE) return Boolean.class;
        if (type == Double.TYPE) return Double.class;
        if (type == Float.TYPE) return Float.class;
        if (type == Short.TYPE) return Short.class;
        if (type == Byte.TYPE) return Byte.class;
        return Character.class;
    }
}
