/*
 * Part of the stand-in backend (stubs/backend). Small helpers over Gson trees used by every route
 * class: null-safe reads of members, deep copies, and building objects and arrays inline.
 */
package edulive.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

public final class Json {
    private Json() {
    }

    /** A member as text: null when missing or JSON null; numbers and booleans as their text. */
    public static String str(JsonObject o, String key) {
        if (o == null) return null;
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) return null;
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    public static boolean bool(JsonObject o, String key, boolean fallback) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || e.isJsonNull() || !e.isJsonPrimitive()) return fallback;
        JsonPrimitive p = e.getAsJsonPrimitive();
        if (p.isBoolean()) return p.getAsBoolean();
        if (p.isNumber()) return p.getAsInt() != 0;
        return Boolean.parseBoolean(p.getAsString());
    }

    public static long num(JsonObject o, String key, long fallback) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || e.isJsonNull() || !e.isJsonPrimitive()) return fallback;
        try {
            return Math.round(e.getAsDouble());
        } catch (NumberFormatException ex) {
            return fallback;
        }
    }

    /** The member array, or an empty array when missing (not attached to the object). */
    public static JsonArray arr(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    public static JsonObject obj(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    /** The texts of an array of strings (or the "_id"s of an array of objects). */
    public static List<String> strings(JsonArray a) {
        List<String> list = new ArrayList<>();
        for (JsonElement e : a) {
            if (e.isJsonPrimitive()) list.add(e.getAsString());
            else if (e.isJsonObject() && str(e.getAsJsonObject(), "_id") != null) list.add(str(e.getAsJsonObject(), "_id"));
        }
        return list;
    }

    public static JsonArray array(Iterable<String> values) {
        JsonArray a = new JsonArray();
        for (String v : values) a.add(v);
        return a;
    }

    /** An object from name/value pairs: object("a", 1, "b", "x"). */
    public static JsonObject object(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < pairs.length; i += 2) o.add((String) pairs[i], toJson(pairs[i + 1]));
        return o;
    }

    public static JsonElement toJson(Object v) {
        if (v instanceof JsonElement) return (JsonElement) v;
        return Reply.GSON.toJsonTree(v);
    }

    /** Copies only the named members that exist (JSON null included). */
    public static JsonObject pick(JsonObject from, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) {
            if (from.has(k)) o.add(k, from.get(k).deepCopy());
        }
        return o;
    }
}
