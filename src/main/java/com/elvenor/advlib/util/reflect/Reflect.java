package com.elvenor.advlib.util.reflect;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 反射工具：读取 dsp 广告对象的私有字段、调用回调对象的方法（包括父类中声明的）
 */
public class Reflect {
    private final Object object;

    private Reflect(Object object) {
        this.object = object;
    }

    public static Reflect on(Object object) {
        return new Reflect(object);
    }

    /**
     * 字段 name 的值，包装后可继续取字段
     */
    public Reflect field(String name) {
        return on(get(name));
    }

    /**
     * 字段 name 的值；字段不存在或对象为空时抛出 ReflectException
     */
    @SuppressWarnings("unchecked")
    public <T> T get(String name) {
        try {
            Field field = findField(name);
            field.setAccessible(true);
            return (T) field.get(object);
        } catch (Exception e) {
            throw new ReflectException(e);
        }
    }

    /**
     * 调用名为 name、参数个数与类型相符的方法，返回值包装后返回
     */
    public Reflect call(String name, Object... args) {
        if (object == null) {
            throw new ReflectException(new NullPointerException(name));
        }
        for (Class<?> type = object.getClass(); type != null; type = type.getSuperclass()) {
            for (Method method : type.getDeclaredMethods()) {
                if (method.getName().equals(name) && matches(method.getParameterTypes(), args)) {
                    try {
                        method.setAccessible(true);
                        return on(method.invoke(object, args));
                    } catch (Exception e) {
                        throw new ReflectException(e);
                    }
                }
            }
        }
        throw new ReflectException(new NoSuchMethodException(name));
    }

    private Field findField(String name) throws NoSuchFieldException {
        if (object == null) {
            throw new NoSuchFieldException(name);
        }
        for (Class<?> type = object.getClass(); type != null; type = type.getSuperclass()) {
            try {
                return type.getDeclaredField(name);
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new NoSuchFieldException(name);
    }

    private static boolean matches(Class<?>[] types, Object[] args) {
        if (types.length != args.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            if (args[i] != null && !types[i].isPrimitive() && !types[i].isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    public static class ReflectException extends RuntimeException {
        public ReflectException(Throwable cause) {
            super(cause);
        }
    }
}
