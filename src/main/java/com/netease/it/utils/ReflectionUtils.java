/*
 * Reads and writes bean properties and creates instances by reflection. Accessors are found by
 * scanning public methods for a matching name and parameter count. Reflective checked exceptions,
 * and a missing accessor, all surface as RuntimeException. The getter path falls back from getX to
 * a no-argument method named exactly like the property, so an enum constant's name() can serve as
 * the property "name".
 */
package com.netease.it.utils;

import java.lang.reflect.Method;

import org.apache.commons.lang3.StringUtils;

/**
 * 反射工具类,供ExcelUtil读写对象属性及创建实例
 * Reflection's checked exceptions are rethrown as RuntimeException.
 */
public class ReflectionUtils {

    /**
     * 调用属性的getter方法,如"name"调用getName();
     * 没有该getter时调用与属性同名的无参方法,如枚举的name()
     */
    public static Object invokeGetterMethod(Object obj, String propertyName) {
        Method method = findMethod(obj.getClass(), "get" + StringUtils.capitalize(propertyName), 0);
        if (method == null) {
            // When neither getX nor a same-named method exists, method stays null and invoke
            // throws with the property name.
            method = findMethod(obj.getClass(), propertyName, 0);
        }
        return invoke(method, obj, propertyName);
    }

    /**
     * 调用属性的setter方法,如"name"调用setName(value),value原样传入
     */
    public static void invokeSetterMethod(Object obj, String propertyName, Object value) {
        // Only the name and one parameter are matched, so a value of the wrong type fails inside
        // Method.invoke with IllegalArgumentException, which is not a ReflectiveOperationException
        // and so passes through unwrapped.
        invoke(findMethod(obj.getClass(), "set" + StringUtils.capitalize(propertyName), 1), obj, propertyName, value);
    }

    /**
     * 通过无参构造方法创建实例
     */
    public static <T> T newInstance(Class<T> clazz) {
        try {
            // Only a public no-argument constructor qualifies. An interface such as List, or a
            // class without one, ends in a wrapped NoSuchMethodException.
            return clazz.getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    private static Method findMethod(Class clazz, String methodName, int parameterCount) {
        // getMethods includes inherited public methods in no specified order, so with two
        // overloads of equal parameter count the one returned is whichever comes first.
        for (Method method : clazz.getMethods()) {
            if (method.getName().equals(methodName) && method.getParameterCount() == parameterCount) {
                return method;
            }
        }
        return null;
    }

    private static Object invoke(Method method, Object obj, String propertyName, Object... args) {
        // A null method means findMethod matched nothing; the message names the property and the
        // object's class.
        if (method == null) {
            throw new RuntimeException("no accessor for property " + propertyName + " in " + obj.getClass().getName());
        }
        try {
            return method.invoke(obj, args);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
