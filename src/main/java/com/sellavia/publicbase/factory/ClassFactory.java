/*
 * Creates an object from a fully qualified class name through its public no-argument constructor.
 * It logs the failure and returns null if the class is missing, lacks that constructor or throws.
 */
package com.sellavia.publicbase.factory;

import java.lang.reflect.Constructor;

public abstract class ClassFactory {

    //并把类名的string传进来进行class和instance的获取
    public static  Object getClassForNameInstance(String className) {
        Class<?> aClass;
        try {
            aClass = Class.forName(className);
            Constructor<?> constructor = aClass.getConstructor();
            return constructor.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
