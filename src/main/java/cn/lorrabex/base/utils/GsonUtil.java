/*
 * Every conversion goes through the one shared Gson instance. Only jsonToBean catches parse
 * errors. jsonToList and fromJsonArray let Gson's exceptions through, and fromJsonArray returns an
 * empty list, not null, for null or empty text.
 */
package cn.lorrabex.base.utils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/** JSON to and from beans; an empty or unreadable text gives null. */
public class GsonUtil {
    private static final Gson gson = new Gson();

    public static <T> String objectToJson(T object) {
        return gson.toJson(object);
    }

    public static <T> T jsonToBean(String json, Class<T> cls) {
        try {
            // Null or "" returns null without parsing. Malformed JSON makes Gson throw a
            // JsonSyntaxException, which is a RuntimeException and ends up as null here.
            return json == null || json.isEmpty() ? null : gson.fromJson(json, cls);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static <T> T jsonToList(String json, Type type) {
        return json == null || json.isEmpty() ? null : gson.<T>fromJson(json, type);
    }

    public static <T> List<T> fromJsonArray(String json, Class<T> cls) {
        List<T> list = new ArrayList<>();
        if (json == null || json.isEmpty()) return list;
        // getAsJsonArray throws if the top-level value is not an array. Each element is then
        // converted to cls separately, which avoids needing a generic list Type.
        JsonArray array = JsonParser.parseString(json).getAsJsonArray();
        for (JsonElement element : array) list.add(gson.fromJson(element, cls));
        return list;
    }
}
