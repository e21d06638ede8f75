/*
 * Wraps Java reflection to call methods and to read, write or print fields declared on a given
 * class, forcing access to private members. Errors are printed. Method calls rethrow them as
 * MethodInvokeException, while the field helpers return null or false.
 */
package com.brinotia.lib.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ReflectUtils {

    public static Object invokeMethod(Class baseClass, Object target, String methodName, Class[] parameterTypes, Object... args) throws MethodInvokeException {
        try {
            // getDeclaredMethod looks only in baseClass itself, not its superclasses, so baseClass
            // must be the declaring class.
            Method method = baseClass.getDeclaredMethod(methodName, parameterTypes);
            method.setAccessible(true);
            return method.invoke(target, args);
        } catch (Exception e) {
            e.printStackTrace();
            throw new MethodInvokeException(methodName);
        }
    }

    public static Object invokeMethod(Class baseClass, Object target, String methodName, Object... args) throws MethodInvokeException {
        // Parameter types come from the arguments' runtime classes, so an Integer argument won't
        // match an int or Object parameter. A null element throws NullPointerException here,
        // outside the try.
        Class[] parameterTypes = null;
        if(args != null) {
            parameterTypes = new Class[args.length];
            for (int i = 0; i < args.length; i++) {
                parameterTypes[i] = args[i].getClass();
            }
        }
        return invokeMethod(baseClass, target, methodName, parameterTypes, args);
    }

    public static Object getField(Class baseClass, Object target, String fieldName) {
        try {
            Field field = baseClass.getDeclaredField(fieldName);
            field.setAccessible(true);
            // target may be null when the field is static.
            return field.get(target);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean setField(Class baseClass, Object target, String fieldName, Object value) {
        try {
            Field field = baseClass.getDeclaredField(fieldName);
            field.setAccessible(true);
            field.set(target, value);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Prints each declared field as "name: value" and carries on past any field that can't be
     * read.
     */
    public static void printAllField(Class baseClass, Object target) {
        Field[] fields = baseClass.getDeclaredFields();
        for (Field field : fields) {
            field.setAccessible(true);
            try {
                System.out.println(field.getName() + ": " + field.get(target));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The message holds only the method name; the underlying exception is printed before this is
     * thrown.
     */
    public static class MethodInvokeException extends Exception {

        public MethodInvokeException(String methodName) {
            super("exception occurred where invoking method " + methodName);
        }
    }
}
