/*
 * Stand-in for Firebase's DataSnapshot: a read value of the tree. Children come in key order, as
 * the database sorts them; getValue fills the class through its public setters, as the database's
 * own mapper does, or through the field of the same name where there is no setter.
 */
package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DataSnapshot {
    private static final Gson GSON = new Gson();

    private final JsonElement value;

    DataSnapshot(JsonElement value) {
        this.value = value;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value.isJsonObject()) {
            TreeMap<String, JsonElement> sorted = new TreeMap<>();
            for (Map.Entry<String, JsonElement> entry : ((JsonObject) value).entrySet()) {
                sorted.put(entry.getKey(), entry.getValue());
            }
            for (JsonElement child : sorted.values()) {
                children.add(new DataSnapshot(child));
            }
        } else if (value.isJsonArray()) {
            for (JsonElement child : value.getAsJsonArray()) {
                children.add(new DataSnapshot(child));
            }
        }
        return children;
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> valueType) {
        return (T) map(value, valueType);
    }

    /** Plain values, lists and maps go to Gson; an object of the app's classes is filled key by key. */
    private static Object map(JsonElement json, Type type) {
        if (!json.isJsonObject() || !(type instanceof Class) || ((Class<?>) type).getName().startsWith("java.")) {
            return GSON.fromJson(json, type);
        }
        Class<?> bean = (Class<?>) type;
        try {
            Object object = bean.getDeclaredConstructor().newInstance();
            for (Map.Entry<String, JsonElement> entry : ((JsonObject) json).entrySet()) {
                String key = entry.getKey();
                Method setter = setter(bean, "set" + Character.toUpperCase(key.charAt(0)) + key.substring(1));
                if (setter != null) {
                    setter.invoke(object, map(entry.getValue(), setter.getGenericParameterTypes()[0]));
                } else {
                    try {
                        Field field = bean.getDeclaredField(key);
                        field.setAccessible(true);
                        field.set(object, map(entry.getValue(), field.getGenericType()));
                    } catch (NoSuchFieldException unknownKey) {
                        // a key the class does not hold is passed over
                    }
                }
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot map the value onto " + bean.getName(), e);
        }
    }

    private static Method setter(Class<?> bean, String name) {
        for (Method method : bean.getMethods()) {
            if (method.getName().equals(name) && method.getParameterTypes().length == 1) {
                return method;
            }
        }
        return null;
    }
}
