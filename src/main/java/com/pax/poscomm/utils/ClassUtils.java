package com.pax.poscomm.utils;

/**
 * Builds classes by name.
 */
public class ClassUtils {

    /**
     * An instance of the class made with the constructor of those parameter types; null when the
     * class or constructor is missing or the constructor fails.
     */
    public static Object getClassInstance(String className, Class<?>[] parameterTypes, Object... args) {
        try {
            return Class.forName(className).getConstructor(parameterTypes).newInstance(args);
        } catch (ReflectiveOperationException | LinkageError e) {
            CommLog.exceptionLog(e);
            return null;
        }
    }
}
