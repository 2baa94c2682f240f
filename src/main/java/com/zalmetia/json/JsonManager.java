/*
 * Wraps one shared Gson instance. Every parse catches all exceptions and returns null, so null
 * input, malformed JSON and a mismatched shape all look the same to callers.
 */
package com.zalmetia.json;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

/**
 * JSON转换，失败时返回null
 */
public class JsonManager
{

    private static final Gson gson = new Gson();

    public static JsonObject fromJson(String json)
    {
        try
        {
            // getAsJsonObject throws for arrays and primitives, so only a top-level JSON object
            // yields a result.
            return JsonParser.parseString(json).getAsJsonObject();
        }
        catch (Exception e)
        {
            return null;
        }
    }

    public static <T> T fromJson(String json, Class<T> classOfT)
    {
        try
        {
            return gson.fromJson(json, classOfT);
        }
        catch (Exception e)
        {
            return null;
        }
    }

    public static <T> T fromJson(String json, TypeToken<T> typeToken)
    {
        try
        {
            return gson.fromJson(json, typeToken.getType());
        }
        catch (Exception e)
        {
            return null;
        }
    }

    public static String toJson(Object src)
    {
        // A plain Gson omits null fields, so unset values are missing from the output and come
        // back as null when read.
        return gson.toJson(src);
    }
}
