// Stands in for the app's backends and the outside web APIs it calls: the server's memory.
// Everything the app sends is kept in one JSON tree, optionally saved to the file named by the
// system property zalmetia.server.file.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.function.Predicate;

final class Store
{
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    /**
     * Dates in JSON are ISO 8601 with the offset, which the app's Gson reads whether or not a date
     * format is set on it; dates shown as plain text use TEXT_FORMAT.
     */
    static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssXXX", TEXT_FORMAT = "yyyy-MM-dd HH:mm:ss";

    JsonObject db = new JsonObject();
    private Path file;

    /**
     * Reads the saved file when one is named; without one the memory is kept as it is.
     */
    void load(String fileName)
    {
        file = fileName == null || fileName.isEmpty() ? null : Path.of(fileName);
        try
        {
            if (file != null && Files.exists(file))
            {
                db = JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8)).getAsJsonObject();
            }
        }
        catch (Exception e)
        {
            System.err.println("backend: cannot read " + file + ": " + e);
        }
    }

    void save()
    {
        if (file == null)
        {
            return;
        }
        try
        {
            Files.writeString(file, GSON.toJson(db), StandardCharsets.UTF_8);
        }
        catch (Exception e)
        {
            System.err.println("backend: cannot write " + file + ": " + e);
        }
    }

    JsonArray arr(String name)
    {
        if (!db.has(name) || !db.get(name).isJsonArray())
        {
            db.add(name, new JsonArray());
        }
        return db.getAsJsonArray(name);
    }

    JsonObject obj(String name)
    {
        if (!db.has(name) || !db.get(name).isJsonObject())
        {
            db.add(name, new JsonObject());
        }
        return db.getAsJsonObject(name);
    }

    List<JsonObject> find(String name, Predicate<JsonObject> test)
    {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : arr(name))
        {
            if (e.isJsonObject() && test.test(e.getAsJsonObject()))
            {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    JsonObject first(String name, Predicate<JsonObject> test)
    {
        List<JsonObject> list = find(name, test);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Keeps an uploaded file (base64 or raw bytes) and returns its URL on the host it was sent to.
     */
    String saveFile(Req req, String base64, byte[] bytes, String ext)
    {
        if (bytes == null)
        {
            if (base64 == null || base64.isEmpty())
            {
                return null;
            }
            int comma = base64.indexOf(',');
            bytes = Base64.getMimeDecoder().decode(base64.startsWith("data:") && comma > 0 ? base64.substring(comma + 1) : base64);
        }
        String name = id() + "." + (ext == null || ext.isEmpty() ? "png" : ext.replace(".", "").toLowerCase(Locale.ROOT));
        obj("files").addProperty(name, Base64.getEncoder().encodeToString(bytes));
        return req.scheme + "://" + req.host + "/upload/" + name;
    }

    byte[] file(String name)
    {
        JsonElement e = obj("files").get(name);
        return e == null ? null : Base64.getDecoder().decode(e.getAsString());
    }

    static String id()
    {
        return UUID.randomUUID().toString().replace("-", "");
    }

    static String now()
    {
        return format(new Date());
    }

    static String nowText()
    {
        return new SimpleDateFormat(TEXT_FORMAT).format(new Date());
    }

    static String format(Date date)
    {
        return date == null ? null : new SimpleDateFormat(DATE_FORMAT).format(date);
    }

    /**
     * Reads a date as the app may write it: ISO 8601, "yyyy-MM-dd HH:mm:ss" and shorter forms,
     * epoch milliseconds or Gson's default text.
     */
    static Date parseDate(JsonElement e)
    {
        if (e == null || e.isJsonNull())
        {
            return null;
        }
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isNumber())
        {
            return new Date(e.getAsLong());
        }
        String s = e.getAsString().trim();
        for (String f : new String[]{DATE_FORMAT, TEXT_FORMAT, "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd", "yyyy-MM", "yyyy"})
        {
            try
            {
                SimpleDateFormat format = new SimpleDateFormat(f);
                format.setLenient(false);
                java.text.ParsePosition position = new java.text.ParsePosition(0);
                Date date = format.parse(s, position);
                if (date != null && position.getIndex() == s.length())
                {
                    return date;
                }
            }
            catch (Exception ignored)
            {
            }
        }
        try
        {
            return new Gson().fromJson(GSON.toJson(s), Date.class);
        }
        catch (Exception ex)
        {
            return null;
        }
    }

    static String s(JsonObject o, String key)
    {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static long l(JsonObject o, String key, long def)
    {
        try
        {
            String v = s(o, key);
            return v == null || v.isEmpty() ? def : (long) Double.parseDouble(v);
        }
        catch (NumberFormatException e)
        {
            return def;
        }
    }

    static boolean blank(String s)
    {
        return s == null || s.trim().isEmpty();
    }

    static JsonObject o(Object... keyValues)
    {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < keyValues.length; i += 2)
        {
            o.add((String) keyValues[i], GSON.toJsonTree(keyValues[i + 1]));
        }
        return o;
    }

    /**
     * One page of a list, newest first by the given date field. Items made after the list's start
     * time (the pagination request's time) are left for the next refresh.
     */
    static JsonArray page(List<JsonObject> list, JsonObject pagination, String dateField)
    {
        Date start = pagination == null ? null : parseDate(pagination.get("time"));
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject item : list)
        {
            Date date = parseDate(item.get(dateField));
            if (start == null || date == null || date.getTime() <= start.getTime() + 999)
            {
                items.add(item);
            }
        }
        items.sort(Comparator.comparing((JsonObject item) -> String.valueOf(s(item, dateField))).reversed());
        int page = (int) Math.max(1, l(pagination, "page", 1));
        int rows = (int) Math.max(1, l(pagination, "rows", 10));
        JsonArray result = new JsonArray();
        for (int i = (page - 1) * rows; i < Math.min(items.size(), page * rows); i++)
        {
            result.add(items.get(i).deepCopy());
        }
        return result;
    }
}
