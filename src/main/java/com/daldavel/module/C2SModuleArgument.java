package com.daldavel.module;

import java.util.HashMap;

/**
 * A C2S call's argument or result: named values, as the game's JSON gives them (Gson reads numbers as Double).
 * A missing or unreadable value reads as null, false or 0.
 */
public class C2SModuleArgument extends HashMap<String, Object> {
    public Object getObject(String key) {
        return get(key);
    }

    public String getString(String key) {
        Object value = get(key);
        return value == null ? null : value.toString();
    }

    public boolean getBoolean(String key) {
        Object value = get(key);
        return value instanceof Boolean ? (Boolean) value : Boolean.parseBoolean(String.valueOf(value));
    }

    public int getInteger(String key) {
        Object value = get(key);
        if (value instanceof Number) return ((Number) value).intValue();
        try {
            return value == null ? 0 : (int) Double.parseDouble(value.toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
