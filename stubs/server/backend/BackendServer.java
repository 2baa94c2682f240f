// Stands in for the app's backends (app.qrcode.example, app.example, api.example and the other
// hosts in the code) and the outside web APIs it calls (product, book, parcel, drug, car, price and
// URL-safety look-ups). HttpHelper sends every request here when the system property
// zalmetia.server names this server's base URL, keeping path and query and adding
// X-Original-Host and X-Original-Scheme. The server answers from what the app has sent before.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

public final class BackendServer
{
    interface Handler
    {
        Object handle(Req req) throws Exception;
    }

    /**
     * A refusal in the backends' own envelope: {status, message}.
     */
    static final class Fail extends RuntimeException
    {
        final int status;

        Fail(int status, String message)
        {
            super(message);
            this.status = status;
        }
    }

    /**
     * A raw answer: HTTP code, content type and body.
     */
    static final class Raw
    {
        final int code;
        final String type;
        final byte[] body;

        Raw(int code, String type, byte[] body)
        {
            this.code = code;
            this.type = type;
            this.body = body;
        }

        Raw(int code, String type, String body)
        {
            this(code, type, body.getBytes(StandardCharsets.UTF_8));
        }
    }

    static final Store store = new Store();
    /**
     * Keys: a lower-case path ("/api/user/refreshuser"), or host + path for outside sites; keys
     * ending in "*" match by prefix.
     */
    private static final Map<String, Handler> routes = new HashMap<>();
    private static final List<String> prefixes = new ArrayList<>();
    private static HttpServer server;
    private static String baseUrl;

    static
    {
        Accounts.register();
        Content.register();
        reset();
    }

    private BackendServer()
    {
    }

    static void route(Handler handler, String... keys)
    {
        for (String key : keys)
        {
            key = key.toLowerCase(Locale.ROOT);
            routes.put(key, handler);
            if (key.endsWith("*"))
            {
                prefixes.add(key.substring(0, key.length() - 1));
            }
        }
    }

    /**
     * Starts on a free loopback port and returns the base URL, e.g. http://127.0.0.1:41234. What the
     * server holds stays across stop and start in one JVM; reset() clears it.
     */
    public static String start()
    {
        return start(0);
    }

    public static synchronized String start(int port)
    {
        if (server != null)
        {
            return baseUrl;
        }
        try
        {
            synchronized (store)
            {
                store.load(System.getProperty("zalmetia.server.file"));
                if (!store.db.has("setting"))
                {
                    reset();
                }
            }
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.createContext("/", BackendServer::serve);
            server.setExecutor(Executors.newCachedThreadPool(r ->
            {
                Thread thread = new Thread(r, "backend-server");
                thread.setDaemon(true);
                return thread;
            }));
            server.start();
            baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
            return baseUrl;
        }
        catch (Exception e)
        {
            throw new IllegalStateException("backend server cannot start", e);
        }
    }

    public static synchronized void stop()
    {
        if (server != null)
        {
            server.stop(0);
            server = null;
            baseUrl = null;
            synchronized (store)
            {
                store.save();
            }
        }
    }

    public static synchronized String getBaseUrl()
    {
        return baseUrl;
    }

    /**
     * Runs the server alone: java backend.BackendServer [port]
     */
    public static void main(String[] args) throws Exception
    {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0));
        Runtime.getRuntime().addShutdownHook(new Thread(BackendServer::stop));
        Thread.currentThread().join();
    }

    private static void serve(HttpExchange exchange)
    {
        Object answer;
        try
        {
            Req req = new Req(exchange);
            synchronized (store)
            {
                answer = dispatch(req);
                store.save();
            }
        }
        catch (Exception e)
        {
            answer = new Raw(500, "text/plain; charset=utf-8", String.valueOf(e));
        }
        Raw raw;
        if (answer instanceof Raw)
        {
            raw = (Raw) answer;
        }
        else if (answer instanceof JsonElement)
        {
            raw = new Raw(200, "application/json; charset=utf-8", Store.GSON.toJson((JsonElement) answer));
        }
        else
        {
            String text = String.valueOf(answer);
            raw = new Raw(200, (text.startsWith("<") ? "text/html" : "text/plain") + "; charset=utf-8", text);
        }
        try (OutputStream out = exchange.getResponseBody())
        {
            exchange.getResponseHeaders().set("Content-Type", raw.type);
            boolean head = "HEAD".equalsIgnoreCase(exchange.getRequestMethod());
            exchange.sendResponseHeaders(raw.code, raw.body.length == 0 || head ? -1 : raw.body.length);
            if (!head)
            {
                out.write(raw.body);
            }
        }
        catch (Exception ignored)
        {
        }
    }

    private static Object dispatch(Req req) throws Exception
    {
        String path = req.path.toLowerCase(Locale.ROOT);
        if (path.startsWith("/_admin/"))
        {
            return admin(path.substring(8), req);
        }
        Handler handler = routes.get(req.host + path);
        if (handler == null)
        {
            handler = routes.get(path);
        }
        if (handler == null)
        {
            for (String prefix : prefixes)
            {
                if ((req.host + path).startsWith(prefix) || path.startsWith(prefix))
                {
                    handler = routes.get(prefix + "*");
                    break;
                }
            }
        }
        if (handler == null)
        {
            // Sites and paths the server does not know answer 404 with an empty body.
            return new Raw(404, "text/plain; charset=utf-8", "");
        }
        try
        {
            Object answer = handler.handle(req);
            // The backends hand the current token back with every answer to a signed-in user.
            if (answer instanceof JsonObject && ((JsonObject) answer).has("status"))
            {
                JsonObject user = Accounts.user(req);
                if (user != null)
                {
                    ((JsonObject) answer).addProperty("userId", Store.s(user, "UserId"));
                    ((JsonObject) answer).addProperty("userType", Store.s(user, "UserType"));
                    ((JsonObject) answer).addProperty("token", Store.s(user, "AppToken"));
                }
            }
            return answer;
        }
        catch (Fail fail)
        {
            return Store.o("status", fail.status, "message", fail.getMessage());
        }
    }

    static JsonObject ok(JsonElement result)
    {
        return ok(result, "成功");
    }

    static JsonObject ok(JsonElement result, String message)
    {
        JsonObject o = Store.o("status", 1, "message", message);
        o.add("result", result);
        return o;
    }

    /*<editor-fold desc="Test and admin controls">*/

    /**
     * Clears everything the app has sent and restores the server's own settings and catalogue.
     */
    public static void reset()
    {
        synchronized (store)
        {
            store.db = new JsonObject();
            // Parcels are tracked on this server alone (the tracking sites the app's web look-ups
            // scrape are not reachable): a newer parcel API list than the app's own names only its API.
            store.obj("setting").addProperty("ExpressDataApiVersion", 172);
            JsonArray expressApis = new JsonArray();
            expressApis.add(Store.o("ApiCode", "Uquba", "ApiGroupCode", "Uquba", "IsWeb", 0, "CanRepeatRequest", 1, "DisableTime", 0,
                    "MustLoadFieldJson", "[\"items\"]", "ConnectTimeout", 0, "ReadTimeout", 0, "IsUpload", 1, "IsSave", 0, "SaveIndex", 5));
            store.obj("config").add("ExpressDataApi", Store.o("list", expressApis, "version", 172));
            store.arr("vipProducts").add(Store.o("ProductId", "vip-month", "ProductName", "VIP月卡", "ProductPromotion", "",
                    "ProductPrice", 15.0, "PromotionPrice", 12.0, "ProductPriceCurrency", "¥", "PayCurrency", "CNY", "TimeSpan", 2592000L));
            store.arr("vipProducts").add(Store.o("ProductId", "vip-year", "ProductName", "VIP年卡", "ProductPromotion", "",
                    "ProductPrice", 98.0, "PromotionPrice", 88.0, "ProductPriceCurrency", "¥", "PayCurrency", "CNY", "TimeSpan", 31536000L));
            store.arr("spaceProducts").add(Store.o("ProductId", "space-100m", "ProductName", "100M空间", "ProductPromotion", "",
                    "ProductPrice", 6.0, "PromotionPrice", 6.0, "ProductPriceCurrency", "¥", "PayCurrency", "CNY", "Space", 104857600L));
            store.save();
        }
    }

    /**
     * The version the app's update check answers with; versionCode is compared with the app's.
     */
    public static void setLatestVersion(int versionCode, String versionName, String updateLog, boolean forceUpdate)
    {
        setLatestVersion(versionCode, versionName, updateLog, forceUpdate, new byte[0]);
    }

    /**
     * The same, with the package file offered for download (AppSize is its length; AppPath, its
     * /upload/ URL on this server, is added to each answer).
     */
    public static void setLatestVersion(int versionCode, String versionName, String updateLog, boolean forceUpdate, byte[] apk)
    {
        synchronized (store)
        {
            String file = "app-" + versionName + ".apk";
            store.obj("files").addProperty(file, java.util.Base64.getEncoder().encodeToString(apk));
            store.db.add("latestVersion", Store.o("versionCode", versionCode, "VersionId", Store.id(), "AppName", "扫码",
                    "VersionName", versionName, "AppId", "YOUR_APP_ID", "UpdateLog", updateLog, "IsForceUpdate", forceUpdate ? 1 : 0,
                    "AppFileName", file, "AppSize", (double) apk.length, "CreateDate", Store.now(), "ModifyDate", Store.now()));
        }
    }

    /**
     * Issues (or returns the pending) register verify code for a device, as the code picture
     * shows it.
     */
    public static String issueVerifyCode(String deviceId)
    {
        synchronized (store)
        {
            return Accounts.verifyCode(deviceId);
        }
    }

    /**
     * The last security code sent (by mail or SMS, which the stand-in does not send) to an account.
     */
    public static String getSecurityCode(String account)
    {
        synchronized (store)
        {
            JsonObject code = store.first("securityCodes", c -> account.equals(Store.s(c, "account")));
            return code == null ? null : Store.s(code, "code");
        }
    }

    /**
     * Adds or completes a product (the app's Product fields; an ISBN barcode makes it a book).
     */
    public static void putProduct(String productJson)
    {
        synchronized (store)
        {
            Content.mergeProduct(JsonParser.parseString(productJson).getAsJsonObject(), false);
        }
    }

    /**
     * Keeps a file as if it had been uploaded (a picture: "x.png") and returns its URL on the server.
     */
    public static String putFile(String name, byte[] bytes)
    {
        synchronized (store)
        {
            store.obj("files").addProperty(name, java.util.Base64.getEncoder().encodeToString(bytes));
        }
        return getBaseUrl() + "/upload/" + name;
    }

    /**
     * Adds a parcel (the app's Express fields: Barcode, State, company, items).
     */
    public static void putParcel(String expressJson)
    {
        put("parcels", "Barcode", expressJson);
    }

    public static void putDrug(String drugJson)
    {
        put("drugs", "DrugId", drugJson);
    }

    public static void putCar(String carJson)
    {
        put("cars", "Vin", carJson);
    }

    /**
     * Adds an exposure (suid, title, abstract, level, scope, pubdate, icon, tabid and its detail
     * fields).
     */
    public static void putExposure(String exposureJson)
    {
        synchronized (store)
        {
            store.arr("exposures").add(JsonParser.parseString(exposureJson));
        }
    }

    /**
     * Adds a food trace (enterprise code, trace code and its label/text fields as a JSON object).
     */
    public static void putTrace(String enterpriseCode, String traceCode, String fieldsJson)
    {
        synchronized (store)
        {
            store.obj("traces").add(enterpriseCode + "/" + traceCode, Store.o("fields", JsonParser.parseString(fieldsJson), "count", 0));
        }
    }

    private static void put(String name, String key, String json)
    {
        synchronized (store)
        {
            JsonObject o = JsonParser.parseString(json).getAsJsonObject();
            store.obj(name).add(Store.s(o, key), o);
        }
    }

    /**
     * Sends a message to a user id (or a device id for a user not signed in).
     */
    public static void addMessage(String owner, String title, String text)
    {
        synchronized (store)
        {
            store.arr("messages").add(Store.o("MessageId", Store.id(), "Owner", owner, "CreateDate", Store.now(),
                    "MessageTitle", title, "Message", text, "IsLooked", 0));
        }
    }

    /**
     * Sends a message that opens one of the app's screens when it is tapped (AppClass, e.g.
     * ".ExposureActivity").
     */
    public static void addMessage(String owner, String title, String text, String appClass)
    {
        synchronized (store)
        {
            addMessage(owner, title, text);
            JsonArray messages = store.arr("messages");
            messages.get(messages.size() - 1).getAsJsonObject().addProperty("AppClass", appClass);
        }
    }

    /**
     * Answers a user's feedback (owner: user id, or device id for a user not signed in).
     */
    public static void replyFeedback(String owner, String text)
    {
        synchronized (store)
        {
            store.arr("feedback").add(Store.o("FeedbackId", Store.id(), "Owner", owner, "FeedbackType", "To",
                    "FeedbackContent", text, "IsLooked", 0, "CreateDate", Store.now()));
        }
    }

    /**
     * Marks a URL (or every URL on a host) for the URL-safety look-up: whitetype 2 dangerous, 3
     * safe.
     */
    public static void flagUrl(String urlOrHost, int whitetype, String wordingTitle, String wording)
    {
        synchronized (store)
        {
            store.obj("urls").add(urlOrHost.toLowerCase(Locale.ROOT), Store.o("whitetype", whitetype, "eviltype", whitetype == 2 ? 1 : 0,
                    "WordingTitle", wordingTitle, "Wording", wording));
        }
    }

    /**
     * Sets one field of the scanning setting the server hands out (a JSON value).
     */
    public static void setSetting(String name, String jsonValue)
    {
        synchronized (store)
        {
            store.obj("setting").add(name, JsonParser.parseString(jsonValue));
        }
    }

    /**
     * Sets a configuration list the app loads (ProductDataApi, ExpressDataApi, ExpressCompanyApi,
     * DrugDataApi, CarDataApi, LocationApi, RegeocodeApi, InvoiceSetting, InvoiceParserApi,
     * TraceConfig, TraceParserApi, AdInfo, App).
     */
    public static void setConfigList(String name, String jsonArray, Integer dataVersion)
    {
        synchronized (store)
        {
            store.obj("config").add(name, Store.o("list", JsonParser.parseString(jsonArray), "version", dataVersion));
        }
    }

    /**
     * Everything the server holds, as JSON.
     */
    public static String dump()
    {
        synchronized (store)
        {
            return Store.GSON.toJson(store.db);
        }
    }

    /**
     * The same controls over HTTP: POST /_admin/&lt;name&gt; with a JSON body.
     */
    private static Object admin(String name, Req req)
    {
        JsonObject b = req.json == null ? new JsonObject() : req.json;
        String body = req.jsonElement == null ? null : req.jsonElement.toString();
        switch (name)
        {
            case "reset": reset(); break;
            case "version": setLatestVersion((int) Store.l(b, "versionCode", 0), Store.s(b, "versionName"), Store.s(b, "updateLog"), "true".equals(Store.s(b, "forceUpdate"))); break;
            case "verify-code": return Accounts.verifyCode(req.param("deviceId"));
            case "security-code": return String.valueOf(getSecurityCode(req.param("account")));
            case "product": putProduct(body); break;
            case "parcel": putParcel(body); break;
            case "drug": putDrug(body); break;
            case "car": putCar(body); break;
            case "exposure": putExposure(body); break;
            case "trace": putTrace(Store.s(b, "enterpriseCode"), Store.s(b, "traceCode"), String.valueOf(b.get("fields"))); break;
            case "message": addMessage(Store.s(b, "owner"), Store.s(b, "title"), Store.s(b, "text")); break;
            case "feedback-reply": replyFeedback(Store.s(b, "owner"), Store.s(b, "text")); break;
            case "url": flagUrl(Store.s(b, "url"), (int) Store.l(b, "whitetype", 2), Store.s(b, "wordingTitle"), Store.s(b, "wording")); break;
            case "setting": b.entrySet().forEach(e -> store.obj("setting").add(e.getKey(), e.getValue())); break;
            case "config": store.obj("config").add(Store.s(b, "name"), Store.o("list", b.get("list"), "version", b.get("version"))); break;
            case "dump": return store.db;
            default: return new Raw(404, "text/plain; charset=utf-8", "unknown admin command " + name);
        }
        return Store.o("status", 1);
    }

    /*</editor-fold>*/

    static JsonArray array(JsonElement e)
    {
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }
}
