// Stands in for the app's backends and the outside web APIs it calls: one request as the app's
// HttpHelper sends it (query, form, JSON or multipart body; the original host in X-Original-Host).
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

final class Req
{
    final String host, scheme, path, rawQuery, contentType;
    final Map<String, String> query = new HashMap<>(), form = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    final byte[] body;
    /**
     * The JSON body; for the app's own backends a DataRequest (user fields, sign and data).
     */
    JsonObject json;
    JsonElement jsonElement;

    Req(HttpExchange exchange) throws Exception
    {
        String originalHost = exchange.getRequestHeaders().getFirst("X-Original-Host");
        String hostHeader = exchange.getRequestHeaders().getFirst("Host");
        host = (originalHost != null ? originalHost : hostHeader == null ? "" : hostHeader).toLowerCase(Locale.ROOT);
        String originalScheme = exchange.getRequestHeaders().getFirst("X-Original-Scheme");
        scheme = originalScheme == null ? "http" : originalScheme.toLowerCase(Locale.ROOT);
        path = exchange.getRequestURI().getRawPath() == null ? "/" : decode(exchange.getRequestURI().getRawPath());
        rawQuery = exchange.getRequestURI().getRawQuery() == null ? "" : exchange.getRequestURI().getRawQuery();
        parse(rawQuery, query);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        contentType = type == null ? "" : type.toLowerCase(Locale.ROOT);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        exchange.getRequestBody().transferTo(out);
        body = out.toByteArray();
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (contentType.startsWith("multipart/"))
        {
            parseMultipart(type);
        }
        else if (contentType.contains("x-www-form-urlencoded"))
        {
            parse(text, form);
        }
        else if (text.startsWith("{") || text.startsWith("["))
        {
            setJson(text);
        }
        else if (text.contains("="))
        {
            parse(text, form);
        }
        // A JSON body may also come as a form field or a multipart part named json or data.
        for (String key : new String[]{"json", "data"})
        {
            if (json == null && form.containsKey(key) && form.get(key).trim().startsWith("{"))
            {
                setJson(form.get(key));
            }
        }
    }

    private void setJson(String text)
    {
        try
        {
            jsonElement = JsonParser.parseString(text);
            json = jsonElement.isJsonObject() ? jsonElement.getAsJsonObject() : null;
        }
        catch (Exception ignored)
        {
        }
    }

    /**
     * The payload of a DataRequest (its data member), or the whole JSON body.
     */
    JsonObject data()
    {
        if (json != null && json.has("data") && json.get("data").isJsonObject())
        {
            return json.getAsJsonObject("data");
        }
        return json == null ? new JsonObject() : json;
    }

    /**
     * A value from the payload, the JSON envelope, the form or the query, in that order.
     */
    String param(String name)
    {
        String value = Store.s(data(), name);
        if (value == null)
        {
            value = Store.s(json, name);
        }
        if (value == null)
        {
            value = form.get(name);
        }
        return value != null ? value : query.get(name);
    }

    private static String decode(String s)
    {
        return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    private static void parse(String s, Map<String, String> into)
    {
        if (s == null || s.isEmpty())
        {
            return;
        }
        for (String pair : s.split("&"))
        {
            int i = pair.indexOf('=');
            try
            {
                String key = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8);
                into.put(key, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
            }
            catch (IllegalArgumentException e)
            {
                into.put(i < 0 ? pair : pair.substring(0, i), i < 0 ? "" : pair.substring(i + 1));
            }
        }
    }

    private void parseMultipart(String type)
    {
        int b = type.indexOf("boundary=");
        if (b < 0)
        {
            return;
        }
        String boundary = "--" + type.substring(b + 9).replace("\"", "").split(";")[0].trim();
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split(java.util.regex.Pattern.quote(boundary)))
        {
            int end = part.indexOf("\r\n\r\n");
            if (end < 0)
            {
                continue;
            }
            String head = part.substring(0, end);
            String content = part.substring(end + 4);
            if (content.endsWith("\r\n"))
            {
                content = content.substring(0, content.length() - 2);
            }
            String name = attribute(head, "name");
            if (name == null)
            {
                continue;
            }
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (attribute(head, "filename") != null)
            {
                files.put(name, bytes);
            }
            else
            {
                form.put(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static String attribute(String head, String name)
    {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }
}
