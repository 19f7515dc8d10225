/*
 * Part of the Firebase Realtime Database stand-in: data at one place, as it was when read.
 */
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }

    public DataSnapshot child(String path) {
        List<String> keys = new ArrayList<>(Arrays.asList(path.split("/")));
        return new DataSnapshot(keys.get(keys.size() - 1), Tree.get(value, keys));
    }

    public boolean hasChild(String path) {
        return child(path).value != null;
    }

    /**
     * Children come in the stored map's iteration order, while the real snapshot gives them in key
     * order or the query's order.
     */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map)
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet())
                children.add(new DataSnapshot("" + e.getKey(), e.getValue()));
        return children;
    }

    /** Maps a node onto a bean through its no-arg constructor, setters or public fields; unknown keys are ignored. */
    public <T> T getValue(Class<T> valueType) {
        // A number asked for as another boxed type throws ClassCastException here, where the real
        // mapper converts it; only bean properties go through convert.
        if (value == null || !(value instanceof Map)) return valueType.cast(value);
        try {
            Constructor<T> constructor = valueType.getDeclaredConstructor();
            constructor.setAccessible(true);
            T bean = constructor.newInstance();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                String name = "" + e.getKey();
                String setter = "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
                for (Method m : valueType.getMethods())
                    if (m.getName().equals(setter) && m.getParameterTypes().length == 1)
                        m.invoke(bean, convert(e.getValue(), m.getParameterTypes()[0]));
                for (Field f : valueType.getFields())
                    if (f.getName().equals(name)) f.set(bean, convert(e.getValue(), f.getType()));
            }
            return bean;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot map " + value + " to " + valueType, e);
        }
    }

    private static Object convert(Object data, Class<?> type) {
        if (!(data instanceof Number)) return type == String.class && data != null ? "" + data : data;
        Number n = (Number) data;
        if (type == int.class || type == Integer.class) return n.intValue();
        if (type == long.class || type == Long.class) return n.longValue();
        if (type == double.class || type == Double.class) return n.doubleValue();
        return type == String.class ? "" + n : n;
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + key + ", value = " + value + " }";
    }
}
