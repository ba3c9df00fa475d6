/*
 * Wraps one shared Gson instance that parses JSON into an object or a typed list and writes a list
 * back to JSON.
 */
package com.jalvidor.lib.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class GsonUtil {

    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }

    public static <T> ArrayList<T> fromJson2List(String json, Class<T> type) {
        // The parameterized type tells Gson the element class, so the list holds instances of type
        // rather than generic maps.
        return GSON.fromJson(json, TypeToken.getParameterized(ArrayList.class, type).getType());
    }

    public static String fromList2Json(List<?> list) {
        return GSON.toJson(list);
    }
}
