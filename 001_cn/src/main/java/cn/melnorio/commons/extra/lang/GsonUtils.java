/*
 * Wraps one shared Gson instance that writes boxed Integer and Long values as JSON strings and
 * does not escape HTML characters. It adds null-tolerant helpers for parsing and for reading
 * members of a JsonObject. The parse helpers treat blank input as absent and return null or an
 * empty list. formatPretty uses its own default-configured Gson instead.
 */
package cn.melnorio.commons.extra.lang;

import cn.melnorio.commons.lang.StringUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonSyntaxException;
import com.google.gson.LongSerializationPolicy;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GsonUtils {

    /**
     * Built once at class load and shared by every helper; Gson instances are thread-safe.
     */
    private static final Gson GSON = getInstance();

    private GsonUtils() {
    }

    private static Gson getInstance() {
        GsonBuilder builder = new GsonBuilder();
        builder.setLongSerializationPolicy(LongSerializationPolicy.STRING);
        builder.disableHtmlEscaping();
        // Integer 和 Long 均序列化为字符串
        builder.registerTypeAdapter(Integer.class, (JsonSerializer<Integer>) (src, typeOfSrc, context) -> new JsonPrimitive(String.valueOf(src)));
        builder.registerTypeAdapter(Long.class, (JsonSerializer<Long>) (src, type, context) -> new JsonPrimitive(String.valueOf(src)));
        return builder.create();
    }

    public static String toJson(Object obj) {
        if (obj == null) {
            return "";
        }
        return GSON.toJson(obj);
    }

    /**
     * The TypeToken carries the element type that erasure would lose. Blank input gives a new
     * empty list instead of null.
     */
    public static <T> List<T> toList(String json, TypeToken<List<T>> token) {
        if (StringUtils.isBlank(json)) {
            return new ArrayList<>();
        }
        return GSON.fromJson(json, token.getType());
    }

    public static <T> T fromJson(String json, Class<T> cls) {
        if (StringUtils.isBlank(json)) {
            return null;
        }
        // Malformed JSON is not caught here, so Gson's JsonSyntaxException reaches the caller.
        return GSON.fromJson(json, cls);
    }

    public static <T> T fromJson(String json, TypeToken<T> typeToken) {
        if (StringUtils.isBlank(json)) {
            return null;
        }
        return GSON.fromJson(json, typeToken.getType());
    }

    public static Map<String, String> toMap(String json) {
        // The empty anonymous subclass captures Map<String, String> as a runtime type for Gson.
        return fromJson(json, new TypeToken<Map<String, String>>() {
        });
    }

    public static String getJsonObjectAsString(JsonObject jsonObject, String name) {
        if (jsonObject == null || StringUtils.isBlank(name)) return null;
        JsonElement jsonElement = jsonObject.get(name);
        // An absent member and an explicit JSON null both give null. An object or array value
        // makes getAsString throw, so the member is expected to be a primitive.
        return (jsonElement != null && jsonElement != JsonNull.INSTANCE) ? jsonElement.getAsString() : null;
    }

    public static JsonObject getJsonObjectChild(JsonObject jsonObject, String name) {
        if (jsonObject == null || StringUtils.isBlank(name)) return null;
        JsonElement jsonElement = jsonObject.get(name);
        // The member, if present, must be a JSON object; getAsJsonObject throws
        // IllegalStateException for any other value, JSON null included.
        return (jsonElement == null) ? null : jsonElement.getAsJsonObject();
    }

    public static JsonArray getJsonArrayChild(JsonObject jsonObject, String name) {
        if (jsonObject == null || StringUtils.isBlank(name)) return null;
        JsonElement jsonElement = jsonObject.get(name);
        return (jsonElement == null) ? null : jsonElement.getAsJsonArray();
    }

    public static boolean getJsonObjectAsBoolean(JsonObject jsonObject, String name) {
        if (jsonObject == null || StringUtils.isBlank(name)) return false;
        JsonElement jsonElement = jsonObject.get(name);
        // An absent member gives false, and a string primitive is parsed, so "true" also yields
        // true.
        return (jsonElement != null) && jsonElement.getAsBoolean();
    }

    public static JsonElement getJsonElementChild(JsonObject jsonObject, String name) {
        if (jsonObject == null || StringUtils.isBlank(name)) return null;
        JsonElement jsonElement = jsonObject.get(name);
        return (jsonElement != null && jsonElement != JsonNull.INSTANCE) ? jsonElement : null;
    }

    public static String formatPretty(String json) {
        try {
            if (StringUtils.isBlank(json)) {
                return json;
            }
            // This is a fresh Gson with default settings, so the shared string-number adapters do
            // not apply here and HTML characters are escaped in the output.
            Gson tempGson = new GsonBuilder().setPrettyPrinting().create();
            JsonObject jsonObject = tempGson.fromJson(json, JsonObject.class);
            return tempGson.toJson(jsonObject);
        } catch (JsonSyntaxException e) {
            // Invalid JSON is returned unchanged.
            return json;
        }
    }

    /**
     * Exposes the shared instance so callers get the same string-number and no-HTML-escaping
     * behavior.
     */
    public static Gson getGSON() {
        return GSON;
    }

}
