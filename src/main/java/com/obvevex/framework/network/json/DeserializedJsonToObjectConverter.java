/*
 * Converts parsed Gson trees into plain Java values and model objects by walking the tree
 * recursively with the type expected at each point. convert dispatches on the kind of element, and
 * each branch passes the declared generic type down, so list elements and map values are typed
 * from their field's declaration. Model classes are found by the __type tag or by the declared
 * type and filled through reflection, one member per JSON key. Lookups of tag names are cached in
 * one map shared by all calls on the instance.
 */
package com.obvevex.framework.network.json;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Turns a trace JSON text into objects. An object tagged "__type":"X" becomes an instance of the
 * model class X (framework.network.model or its base package) with its public fields, or its
 * setters (TMessage's Data), filled; untagged objects become the declared field type when it is a
 * model class, else a LinkedHashMap. Arrays become ArrayLists; whole numbers become Integer or
 * Long, others Double. Malformed text throws JsonSyntaxException.
 */
public class DeserializedJsonToObjectConverter {

    private static final String TYPE_KEY = "__type";

    private static final String[] MODEL_PACKAGES = {
            "com.obvevex.framework.network.model.",
            "com.obvevex.framework.network.model.base."
    };

    /**
     * Model classes found by simple name; null for names with no class.
     */
    private final Map<String, Class<?>> typeCache = new LinkedHashMap<String, Class<?>>();

    public Object convertJsonToObject(String json) {
        // Starting with Object as target means the top level is typed only by its __type tag; an
        // untagged top-level object becomes a map.
        return convert(JsonParser.parseString(json), Object.class);
    }

    private Object convert(JsonElement element, Type target) {
        if (element == null || element.isJsonNull()) {
            return null;
        }
        if (element.isJsonObject()) {
            return convertObject(element.getAsJsonObject(), target);
        }
        if (element.isJsonArray()) {
            return convertArray(element.getAsJsonArray(), target);
        }
        // rawClass reduces parameterized and other types to a class for the primitive conversion.
        return convertPrimitive(element.getAsJsonPrimitive(), rawClass(target));
    }

    private Object convertObject(JsonObject json, Type target) {
        Class<?> targetClass = rawClass(target);

        Class<?> modelClass = null;
        JsonElement typeElement = json.get(TYPE_KEY);
        if (typeElement != null && typeElement.isJsonPrimitive()) {
            modelClass = findModelClass(typeElement.getAsString());
        }
        // The declared type is used only when the JSON has no usable tag or the tag names no known
        // class.
        if (modelClass == null && isModelClass(targetClass)) {
            modelClass = targetClass;
        }

        // A tagged class that does not fit the declared type is ignored and the object becomes a
        // map rather than an instance of the wrong class.
        if (modelClass == null || !targetClass.isAssignableFrom(modelClass)) {
            Type valueType = Object.class;
            if (target instanceof ParameterizedType && Map.class.isAssignableFrom(targetClass)) {
                // For a Map<K, V> target the values are converted as V; keys stay strings whatever
                // K is.
                valueType = ((ParameterizedType) target).getActualTypeArguments()[1];
            }
            LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
            for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
                map.put(entry.getKey(), convert(entry.getValue(), valueType));
            }
            return map;
        }

        Object instance;
        try {
            // Model classes need an accessible no-argument constructor; otherwise the whole
            // conversion fails with IllegalStateException.
            instance = modelClass.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("Cannot create " + modelClass.getName(), e);
        }

        for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
            // The tag itself is not a member and is skipped.
            if (TYPE_KEY.equals(entry.getKey())) {
                continue;
            }
            setMember(instance, entry.getKey(), entry.getValue());
        }
        return instance;
    }

    /**
     * Sets the public field of that name, else calls its one-argument setter. Unknown names and
     * values that do not fit the member's type are skipped.
     */
    private void setMember(Object instance, String name, JsonElement value) {
        Class<?> type = instance.getClass();
        try {
            Field field = type.getField(name);
            // Static and final fields are left untouched, but the return below still stops the
            // setter search for that name.
            if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                Object converted = convert(value, field.getGenericType());
                // A JSON null is not written into a primitive field, which keeps its default
                // instead of throwing.
                if (converted != null || !field.getType().isPrimitive()) {
                    field.set(instance, converted);
                }
            }
            return;
        } catch (NoSuchFieldException e) {
            // no public field: look for a setter below
        } catch (IllegalAccessException e) {
            return;
        } catch (RuntimeException e) {
            // Conversion errors, such as a non-numeric string for an int field, and type
            // mismatches from set end up here and skip only this member.
            return;
        }

        for (Method method : type.getMethods()) {
            // The setter name is "set" plus the key exactly as written, so the key Data matches
            // setData but data does not; the first matching method is used.
            if (method.getName().equals("set" + name) && method.getParameterTypes().length == 1) {
                try {
                    Object converted = convert(value, method.getGenericParameterTypes()[0]);
                    if (converted != null || !method.getParameterTypes()[0].isPrimitive()) {
                        method.invoke(instance, converted);
                    }
                } catch (Exception e) {
                    // a value that does not fit the setter is left out
                }
                return;
            }
        }
    }

    private Object convertArray(JsonArray json, Type target) {
        Type elementType = Object.class;
        // Element types come from a Collection<T> declaration; anything else, including arrays,
        // converts elements untyped, and the result is always an ArrayList.
        if (target instanceof ParameterizedType && Collection.class.isAssignableFrom(rawClass(target))) {
            elementType = ((ParameterizedType) target).getActualTypeArguments()[0];
        }
        List<Object> list = new ArrayList<Object>();
        for (JsonElement element : json) {
            list.add(convert(element, elementType));
        }
        return list;
    }

    private Object convertPrimitive(JsonPrimitive json, Class<?> target) {
        if (target == String.class) {
            return json.getAsString();
        }
        if (target == int.class || target == Integer.class) {
            // Gson's getAs methods also parse numeric strings, so "12" fills an int field; other
            // text throws and setMember skips the member.
            return json.getAsInt();
        }
        if (target == long.class || target == Long.class) {
            return json.getAsLong();
        }
        if (target == double.class || target == Double.class) {
            return json.getAsDouble();
        }
        if (target == float.class || target == Float.class) {
            return json.getAsFloat();
        }
        if (target == boolean.class || target == Boolean.class) {
            // A string value is accepted as well: "true" in any case gives true, any other text
            // false.
            return json.isBoolean() ? json.getAsBoolean() : Boolean.valueOf(json.getAsString());
        }

        // Untyped value.
        if (json.isBoolean()) {
            return json.getAsBoolean();
        }
        if (json.isNumber()) {
            BigDecimal number = json.getAsBigDecimal();
            try {
                // longValueExact fails only on a nonzero fractional part or a value beyond long,
                // so 5 gives Integer 5, 3000000000 gives Long, 2.0 gives Integer 2 and 2.5 gives
                // Double 2.5.
                long whole = number.longValueExact();
                if (whole >= Integer.MIN_VALUE && whole <= Integer.MAX_VALUE) {
                    return (int) whole;
                }
                return whole;
            } catch (ArithmeticException e) {
                return number.doubleValue();
            }
        }
        return json.getAsString();
    }

    /**
     * Synchronized because the cache is shared by every call on this instance; names without a
     * class are cached as null so the package search runs once per name.
     */
    private synchronized Class<?> findModelClass(String simpleName) {
        if (typeCache.containsKey(simpleName)) {
            return typeCache.get(simpleName);
        }
        Class<?> found = null;
        for (String modelPackage : MODEL_PACKAGES) {
            try {
                // The model package is tried before the base package, so a class in the first wins
                // when both have the name.
                found = Class.forName(modelPackage + simpleName);
                break;
            } catch (ClassNotFoundException e) {
                // try the next package
            }
        }
        typeCache.put(simpleName, found);
        return found;
    }

    private static boolean isModelClass(Class<?> type) {
        Package modelPackage = type.getPackage();
        // Appending the dot before the prefix test accepts the model package and its subpackages,
        // such as base, but not a sibling package whose name merely begins with model.
        return modelPackage != null && !type.isInterface() && !type.isEnum()
                && (modelPackage.getName() + ".").startsWith(MODEL_PACKAGES[0]);
    }

    private static Class<?> rawClass(Type type) {
        if (type instanceof Class) {
            return (Class<?>) type;
        }
        if (type instanceof ParameterizedType) {
            return (Class<?>) ((ParameterizedType) type).getRawType();
        }
        // Wildcards, type variables and generic arrays fall back to Object, so their values
        // convert untyped.
        return Object.class;
    }
}
