// Stands in for the app's backends and the outside web APIs it calls: users (register, log in,
// profile, avatar, passwords), space and VIP with orders that are never paid, messages, feedback,
// the app version and the settings, configuration lists and ad slots (no ads).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HexFormat;
import java.util.List;

import javax.imageio.ImageIO;

import static backend.BackendServer.Fail;
import static backend.BackendServer.ok;
import static backend.BackendServer.route;
import static backend.BackendServer.store;
import static backend.Store.blank;
import static backend.Store.l;
import static backend.Store.o;
import static backend.Store.s;

final class Accounts
{
    /**
     * Free dynamic-code space of every user, in bytes.
     */
    static final long FREE_SPACE = 10L * 1024 * 1024;
    private static final String[] OPERATOR_FIELDS = {"UserId", "UserType", "UserName", "UserNick", "UserLogo", "UserLogoIndex",
            "Gender", "Birthday", "Email", "Mobile", "Account", "AppToken", "FreeVipTime", "VipDeadlineDate"};
    private static final SecureRandom random = new SecureRandom();

    private Accounts()
    {
    }

    static void register()
    {
        route(Accounts::verifyCodePicture, "/api/Register/GetVerifyCode");
        route(Accounts::registerUser, "/api/Register/Add");
        route(Accounts::login, "/api/Login/Login", "/api/User/Login");
        route(Accounts::socialLogin, "/api/Login/SocialLogin");
        route(Accounts::logout, "/api/Login/OutLogin");
        route(req -> ok(operator(needUser(req))), "/api/User/RefreshUser");
        route(Accounts::updateUser, "/api/User/Update");
        route(Accounts::updateLogo, "/api/User/UpdateLogo");
        route(Accounts::updatePassword, "/api/User/UpdatePassword");
        route(Accounts::securityCode, "/api/User/GetSecurityCode");
        route(Accounts::forgetPassword, "/api/User/UpdateForgetPassword");
        route(Accounts::cancel, "/api/User/Cancellation");

        route(req -> ok(spaceUser(needUser(req))), "/api/SpaceUser/Get");
        route(Accounts::reward, "/api/SpaceUser/AddSpaceReward", "/api/Vip/AddVipReward");
        route(req -> ok(store.arr("spaceProducts").deepCopy()), "/api/SpaceProduct/GetList");
        route(req -> ok(store.arr("vipProducts").deepCopy()), "/api/Vip/GetVipProductList");
        route(Accounts::addOrder, "/api/PayAli/AddVipOrder", "/api/PayWx/AddVipOrder", "/api/PayAli/AddSpaceOrder", "/api/PayWx/AddSpaceOrder");
        route(Accounts::refreshVip, "/api/PayWx/RefreshVip", "/api/PayAli/RefreshVip");

        route(req -> ok(messageCount(owner(req))), "/api/Message/getMessageCount");
        route(Accounts::lookMessage, "/api/Message/lookMessage");
        route(Accounts::lookFeedback, "/api/Message/lookFeedback");
        route(req -> ok(Store.page(owned("messages", owner(req)), req.data(), "CreateDate")), "/api/Message/GetList");
        route(Accounts::addFeedback, "/api/FeedbackContent/Add");
        route(req -> ok(Store.page(owned("feedback", owner(req)), req.data(), "CreateDate")), "/api/FeedbackContent/GetReverseList");

        route(Accounts::latestApp, "/api/App/GetApp");
        route(req -> ok(Store.page(list("App"), req.data(), "CreateDate")), "/api/App/GetList");
        route(req -> ok(store.obj("setting").deepCopy()), "/api/ScanningSetting/Get");
        for (String[] config : new String[][]{{"ProductDataApi", "GetProductDataApis"}, {"ExpressDataApi", "GetExpressDataApis"},
                {"ExpressCompanyApi", "GetList"}, {"DrugDataApi", "GetList"}, {"CarDataApi", "GetCarDataApis"},
                {"LocationApi", "GetLocationApis"}, {"RegeocodeApi", "GetRegeocodeApis"}, {"InvoiceSetting", "GetList"},
                {"InvoiceParserApi", "GetList"}, {"TraceConfig", "GetList"}, {"TraceParserApi", "GetList"}, {"AdInfo", "GetList"}})
        {
            route(req ->
            {
                JsonObject answer = ok(new JsonArray());
                JsonObject held = store.obj("config").getAsJsonObject(config[0]);
                if (held != null)
                {
                    answer.add("result", BackendServer.array(held.get("list")).deepCopy());
                    answer.add("dataVersion", held.get("version"));
                }
                return answer;
            }, "/api/" + config[0] + "/" + config[1]);
        }
        // No ad slots and no ad network settings: the app keeps showing no ads.
        route(req -> ok(new JsonObject()), "/api/AdBiddingSlot/GetAdSlots", "/api/AdBiddingApi/GetAdApi");
        route(req ->
        {
            store.arr("adStats").add(o("path", req.path, "date", Store.now(), "data", req.data()));
            return o("status", 1, "message", "成功");
        }, "/api/AdLoadInfo/Add", "/api/AdLoadInfo/AddShow", "/api/AdLoadInfo/AddExpose");
    }

    private static List<JsonObject> owned(String name, String owner)
    {
        return store.find(name, x -> owner.equals(s(x, "Owner")));
    }

    private static List<JsonObject> list(String config)
    {
        JsonObject held = store.obj("config").getAsJsonObject(config);
        JsonArray array = held == null ? new JsonArray() : BackendServer.array(held.get("list"));
        return array.asList().stream().filter(JsonElement::isJsonObject).map(JsonElement::getAsJsonObject).toList();
    }

    /*<editor-fold desc="Users">*/

    /**
     * The signed-in user of a request (user id and token from the request envelope or params).
     */
    static JsonObject user(Req req)
    {
        String userId = req.json != null && req.json.has("userId") ? s(req.json, "userId") : req.param("userId");
        String token = req.json != null && req.json.has("token") ? s(req.json, "token") : req.param("token");
        if (blank(userId) || blank(token))
        {
            return null;
        }
        return store.first("users", u -> userId.equals(s(u, "UserId")) && token.equals(s(u, "AppToken")));
    }

    static JsonObject needUser(Req req)
    {
        JsonObject user = user(req);
        if (user == null)
        {
            String userId = req.json == null ? req.param("userId") : s(req.json, "userId");
            throw new Fail(2, blank(userId) ? "请先登录" : "登录已失效，请重新登录");
        }
        return user;
    }

    /**
     * Whose messages and feedback: the user, or the device of a user not signed in.
     */
    static String owner(Req req)
    {
        JsonObject user = user(req);
        if (user != null)
        {
            return s(user, "UserId");
        }
        String deviceId = req.json == null ? req.param("deviceId") : s(req.json, "deviceId");
        return deviceId == null ? "" : deviceId;
    }

    static JsonObject operator(JsonObject user)
    {
        JsonObject o = new JsonObject();
        for (String field : OPERATOR_FIELDS)
        {
            o.add(field, user.has(field) ? user.get(field) : com.google.gson.JsonNull.INSTANCE);
        }
        return o;
    }

    private static String hash(String password)
    {
        try
        {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(("zalmetia:" + password).getBytes(StandardCharsets.UTF_8)));
        }
        catch (Exception e)
        {
            throw new IllegalStateException(e);
        }
    }

    private static String digits(int count)
    {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < count; i++)
        {
            builder.append(random.nextInt(10));
        }
        return builder.toString();
    }

    static String verifyCode(String deviceId)
    {
        String key = deviceId == null ? "" : deviceId;
        if (!store.obj("verifyCodes").has(key))
        {
            store.obj("verifyCodes").addProperty(key, digits(4));
        }
        return s(store.obj("verifyCodes"), key);
    }

    /**
     * The register verify code as a picture: four digits drawn as seven-segment figures.
     */
    private static Object verifyCodePicture(Req req) throws Exception
    {
        String key = req.param("deviceId") == null ? "" : req.param("deviceId");
        store.obj("verifyCodes").addProperty(key, digits(4));
        String code = verifyCode(key);
        int[] segments = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};
        int size = (int) Math.max(12, Math.min(96, l(o("f", req.param("fontSize")), "f", 32)));
        int w = size / 2, t = Math.max(2, size / 10);
        BufferedImage image = new BufferedImage(code.length() * (w + size / 3) + size / 3, size + size / 2, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(java.awt.Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(new java.awt.Color(30, 60, 160));
        for (int i = 0; i < code.length(); i++)
        {
            int bits = segments[code.charAt(i) - '0'], x = size / 3 + i * (w + size / 3), y = size / 4, h = size / 2;
            int[][] rects = {{x, y, w, t}, {x + w - t, y, t, h}, {x + w - t, y + h, t, h}, {x, y + 2 * h - t, w, t},
                    {x, y + h, t, h}, {x, y, t, h}, {x, y + h - t / 2, w, t}};
            for (int s = 0; s < 7; s++)
            {
                if ((bits >> s & 1) == 1)
                {
                    g.fillRect(rects[s][0], rects[s][1], rects[s][2], rects[s][3]);
                }
            }
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return new BackendServer.Raw(200, "image/png", out.toByteArray());
    }

    private static JsonObject findAccount(String account)
    {
        if (blank(account))
        {
            return null;
        }
        return store.first("users", u -> "App".equals(s(u, "UserType"))
                && (account.equals(s(u, "Account")) || account.equals(s(u, "Mobile")) || account.equals(s(u, "Email"))));
    }

    private static Object registerUser(Req req)
    {
        JsonObject d = req.data();
        String deviceId = s(req.json, "deviceId") == null ? "" : s(req.json, "deviceId");
        String code = s(store.obj("verifyCodes"), deviceId);
        if (code == null || !code.equals(s(d, "VerifyCode")))
        {
            throw new Fail(4, "验证码错误，请重新输入");
        }
        String account = s(d, "Account");
        if (blank(account))
        {
            throw new Fail(0, "账号不能为空");
        }
        if (blank(s(d, "Password")))
        {
            throw new Fail(0, "密码不能为空");
        }
        for (String field : new String[]{"Account", "Mobile", "Email"})
        {
            if (!blank(s(d, field)) && findAccount(s(d, field)) != null)
            {
                throw new Fail(0, "Account".equals(field) ? "该账号已被注册" : "Mobile".equals(field) ? "该手机号已被注册" : "该邮箱已被注册");
            }
        }
        store.obj("verifyCodes").remove(deviceId);
        JsonObject user = o("UserId", Store.id(), "UserType", "App", "Account", account, "UserName", s(d, "RealName"),
                "UserNick", blank(s(d, "NickName")) ? account : s(d, "NickName"), "Mobile", s(d, "Mobile"), "Email", s(d, "Email"),
                "Gender", l(d, "Gender", 0), "Birthday", Store.format(Store.parseDate(d.get("Birthday"))),
                "Password", hash(s(d, "Password")), "AppToken", Store.id(), "CreateDate", Store.now(), "DeviceId", deviceId);
        store.arr("users").add(user);
        return signedIn(user, "注册成功");
    }

    private static JsonObject signedIn(JsonObject user, String message)
    {
        JsonObject answer = ok(operator(user), message);
        answer.addProperty("userId", s(user, "UserId"));
        answer.addProperty("userType", s(user, "UserType"));
        answer.addProperty("token", s(user, "AppToken"));
        return answer;
    }

    private static Object login(Req req)
    {
        JsonObject d = req.data();
        JsonObject user = findAccount(s(d, "Account"));
        if (user == null || blank(s(d, "Password")) || !hash(s(d, "Password")).equals(s(user, "Password")))
        {
            throw new Fail(0, "账号或密码错误");
        }
        user.addProperty("AppToken", Store.id());
        return signedIn(user, "登录成功");
    }

    /**
     * Sign-in through a social platform, taken as the platform reports it (the platforms are
     * stand-ins): one user per platform and open id.
     */
    private static Object socialLogin(Req req)
    {
        JsonObject d = req.data();
        String type = s(d, "UserType"), openId = s(d, "OpenId");
        if (blank(type) || blank(openId))
        {
            throw new Fail(0, "登录信息不完整");
        }
        JsonObject user = store.first("users", u -> type.equals(s(u, "UserType")) && openId.equals(s(u, "OpenId")));
        if (user == null)
        {
            user = o("UserId", Store.id(), "UserType", type, "OpenId", openId, "Account", openId, "UserNick", s(d, "UserName"),
                    "UserLogo", s(d, "UserLogo"), "Gender", l(d, "Gender", 0), "CreateDate", Store.now());
            store.arr("users").add(user);
        }
        user.addProperty("AppToken", Store.id());
        return signedIn(user, "登录成功");
    }

    private static Object logout(Req req)
    {
        JsonObject user = user(req);
        if (user != null)
        {
            user.addProperty("AppToken", Store.id());
        }
        return o("status", 1, "message", "已退出登录");
    }

    private static Object updateUser(Req req)
    {
        JsonObject user = needUser(req), d = req.data();
        for (String[] field : new String[][]{{"Mobile", "Mobile"}, {"Email", "Email"}})
        {
            JsonObject other = blank(s(d, field[0])) ? null : findAccount(s(d, field[0]));
            if (other != null && other != user)
            {
                throw new Fail(0, "Mobile".equals(field[0]) ? "该手机号已被使用" : "该邮箱已被使用");
            }
        }
        user.addProperty("Mobile", s(d, "Mobile"));
        user.addProperty("Email", s(d, "Email"));
        user.addProperty("UserNick", s(d, "NickName"));
        user.addProperty("UserName", s(d, "RealName"));
        user.addProperty("Gender", l(d, "Gender", 0));
        user.addProperty("Birthday", Store.format(Store.parseDate(d.get("Birthday"))));
        return ok(operator(user), "修改成功");
    }

    private static Object updateLogo(Req req)
    {
        JsonObject user = needUser(req), d = req.data();
        byte[] upload = req.files.isEmpty() ? null : req.files.values().iterator().next();
        String url = store.saveFile(req, s(d, "logo"), upload, s(d, "logoFormat"));
        if (url == null)
        {
            throw new Fail(0, "头像不能为空");
        }
        user.addProperty("UserLogo", url);
        return ok(operator(user), "头像已更新");
    }

    private static Object updatePassword(Req req)
    {
        JsonObject user = needUser(req), d = req.data();
        if (blank(s(d, "oldPassword")) || !hash(s(d, "oldPassword")).equals(s(user, "Password")))
        {
            throw new Fail(0, "原密码错误");
        }
        if (blank(s(d, "newPassword")))
        {
            throw new Fail(0, "新密码不能为空");
        }
        user.addProperty("Password", hash(s(d, "newPassword")));
        return o("status", 1, "message", "密码已修改");
    }

    private static Object securityCode(Req req)
    {
        JsonObject d = req.data();
        String account = s(d, "SecurityAccount");
        if (findAccount(account) == null)
        {
            throw new Fail(0, "该账号尚未注册");
        }
        store.arr("securityCodes").asList().removeIf(c -> account.equals(s(c.getAsJsonObject(), "account")));
        JsonObject code = o("securityCodeId", Store.id(), "account", account, "type", s(d, "AccountType"), "code", digits(6),
                "expire", System.currentTimeMillis() + 10 * 60_000L);
        store.arr("securityCodes").add(code);
        // expireDate is how long the app waits before it may ask again, in milliseconds.
        return ok(o("securityCodeId", s(code, "securityCodeId"), "expireDate", 60_000L), "验证码已发送");
    }

    private static Object forgetPassword(Req req)
    {
        JsonObject d = req.data();
        JsonObject code = store.first("securityCodes", c -> String.valueOf(s(c, "securityCodeId")).equals(s(d, "securityCodeId")));
        JsonObject user = findAccount(s(d, "securityAccount"));
        if (code == null || user == null || !s(code, "account").equals(s(d, "securityAccount"))
                || !s(code, "code").equals(s(d, "securityCode")) || l(code, "expire", 0) < System.currentTimeMillis())
        {
            throw new Fail(0, "验证码错误或已过期");
        }
        if (blank(s(d, "newPassword")))
        {
            throw new Fail(0, "新密码不能为空");
        }
        store.arr("securityCodes").remove(code);
        user.addProperty("Password", hash(s(d, "newPassword")));
        user.addProperty("AppToken", Store.id());
        return o("status", 1, "message", "密码已重置");
    }

    private static Object cancel(Req req)
    {
        JsonObject user = needUser(req);
        if (!s(user, "UserId").equals(s(req.data(), "userId")))
        {
            throw new Fail(0, "只能注销当前账号");
        }
        store.arr("users").remove(user);
        return o("status", 1, "message", "账号已注销");
    }

    /*</editor-fold>*/

    /*<editor-fold desc="Space, VIP and orders">*/

    static JsonObject spaceUser(JsonObject user)
    {
        long used = 0;
        for (JsonObject code : store.find("codes", c -> s(user, "UserId").equals(s(c, "CreateUserId"))))
        {
            used += l(code, "Size", 0);
        }
        long bought = 0;
        for (JsonObject order : store.find("orders", r -> s(user, "UserId").equals(s(r, "UserId")) && "Finished".equals(s(r, "PayStatus"))))
        {
            bought += l(order, "Space", 0) * Math.max(1, l(order, "ProductCount", 1));
        }
        return o("Space", FREE_SPACE + bought, "UseSpace", used, "UserId", s(user, "UserId"), "UserType", s(user, "UserType"));
    }

    /**
     * A reward is granted only for a reward the ad network has confirmed to the server; the ad
     * networks here are stand-ins that confirm none, so there is never one to grant.
     */
    private static Object reward(Req req)
    {
        needUser(req);
        throw new Fail(0, "未查询到广告奖励记录");
    }

    private static Object addOrder(Req req)
    {
        JsonObject user = needUser(req), d = req.data().deepCopy();
        boolean vip = req.path.toLowerCase().contains("vip");
        JsonArray catalogue = store.arr(vip ? "vipProducts" : "spaceProducts");
        JsonObject product = null;
        for (JsonElement e : catalogue)
        {
            if (String.valueOf(s(e.getAsJsonObject(), "ProductId")).equals(s(d, "ProductId")))
            {
                product = e.getAsJsonObject();
            }
        }
        if (product == null)
        {
            throw new Fail(0, "商品不存在");
        }
        String orderId = Store.id();
        double price = Double.parseDouble(s(product, blank(s(product, "PromotionPrice")) ? "ProductPrice" : "PromotionPrice"));
        d.addProperty("OrderId", orderId);
        d.addProperty("UserId", s(user, "UserId"));
        d.addProperty("PayStatus", "Started");
        d.addProperty("CreateDate", Store.now());
        d.addProperty("TotalPrice", price * Math.max(1, l(d, "ProductCount", 1)));
        d.add(vip ? "TimeSpan" : "Space", product.get(vip ? "TimeSpan" : "Space"));
        store.arr("orders").add(d);
        if (req.path.toLowerCase().contains("paywx"))
        {
            String nonce = Store.id().substring(0, 16);
            String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
            // The prepay id and the sign are made up here, while WeChat Pay's app payment needs a
            // prepay id from WeChat's order API and a sign made with the merchant key, so the
            // WeChat app takes no payment from this answer.
            return ok(o("PartnerId", "YOUR_WX_PARTNER_ID", "OrderId", orderId, "PrePayId", "wx" + orderId, "Nonce", nonce,
                    "TimeStamp", timeStamp, "Package", "Sign=WXPay", "Sign", Store.id().toUpperCase(), "WeiXinId", "YOUR_WX_APP_ID"));
        }
        // The order text the payment SDK takes, handed over in message.
        String orderText = "app_id=" + s(d, "PayAppId") + "&method=alipay.trade.app.pay&charset=utf-8&timestamp=" + Store.nowText()
                + "&biz_content={\"out_trade_no\":\"" + orderId + "\",\"total_amount\":\"" + String.format("%.2f", price)
                + "\",\"subject\":\"" + s(product, "ProductName") + "\"}";
        // The order text carries no sign, while Alipay's app payment takes only an order string
        // signed with the app's private key, so the Alipay SDK takes no payment from it.
        return o("status", 1, "message", orderText, "orderId", orderId);
    }

    private static Object refreshVip(Req req)
    {
        JsonObject user = needUser(req);
        JsonObject order = store.first("orders", r -> String.valueOf(s(r, "OrderId")).equals(s(req.data(), "orderId"))
                && s(user, "UserId").equals(s(r, "UserId")));
        if (order == null)
        {
            throw new Fail(0, "订单不存在");
        }
        JsonObject result = o("isPayFinished", "Finished".equals(s(order, "PayStatus")));
        result.add("operators", operator(user));
        return ok(result);
    }

    /*</editor-fold>*/

    /*<editor-fold desc="Messages and feedback">*/

    private static JsonObject messageCount(String owner)
    {
        int messages = store.find("messages", m -> owner.equals(s(m, "Owner")) && l(m, "IsLooked", 0) != 1).size();
        int feedback = store.find("feedback", f -> owner.equals(s(f, "Owner")) && "To".equals(s(f, "FeedbackType"))
                && l(f, "IsLooked", 0) != 1).size();
        return o("messageCount", messages, "feedbackCount", feedback);
    }

    private static Object lookMessage(Req req)
    {
        String owner = owner(req);
        JsonObject d = req.data();
        boolean all = "true".equals(s(d, "isAllLook"));
        List<JsonElement> ids = BackendServer.array(d.get("messageIds")).asList();
        for (JsonObject m : store.find("messages", m -> owner.equals(s(m, "Owner"))))
        {
            if (all || ids.stream().anyMatch(id -> id.getAsString().equals(s(m, "MessageId"))))
            {
                m.addProperty("IsLooked", 1);
            }
        }
        return ok(messageCount(owner));
    }

    private static Object lookFeedback(Req req)
    {
        String owner = owner(req);
        store.find("feedback", f -> owner.equals(s(f, "Owner")) && "To".equals(s(f, "FeedbackType")))
                .forEach(f -> f.addProperty("IsLooked", 1));
        return ok(messageCount(owner));
    }

    private static Object addFeedback(Req req)
    {
        JsonObject d = req.data();
        JsonObject feedback = Content.part(d, "feedback").deepCopy();
        byte[] upload = req.files.isEmpty() ? null : req.files.values().iterator().next();
        String picture = store.saveFile(req, s(d, "pictureBytes"), upload, s(d, "pictureFormat"));
        if (blank(s(feedback, "FeedbackContent")) && picture == null)
        {
            throw new Fail(0, "反馈内容不能为空");
        }
        JsonObject user = user(req);
        feedback.addProperty("FeedbackId", Store.id());
        feedback.addProperty("Owner", owner(req));
        feedback.addProperty("FeedbackType", "From");
        feedback.addProperty("IsLooked", 1);
        feedback.addProperty("FeedbackPicture", picture);
        feedback.addProperty("CreateDate", Store.now());
        if (user != null)
        {
            feedback.addProperty("CreateUserId", s(user, "UserId"));
            feedback.addProperty("CreateUserLogo", s(user, "UserLogo"));
        }
        store.arr("feedback").add(feedback);
        return ok(feedback.deepCopy(), "反馈已提交");
    }

    /*</editor-fold>*/

    /**
     * Answers with the version the server holds when it is newer than the app's own.
     */
    private static Object latestApp(Req req)
    {
        JsonObject latest = store.db.getAsJsonObject("latestVersion");
        long appVersion = l(req.data(), "version", l(req.json, "version", 0));
        if (latest == null || l(latest, "versionCode", 0) <= appVersion)
        {
            throw new Fail(0, "当前已是最新版本");
        }
        JsonObject version = latest.deepCopy();
        version.remove("versionCode");
        // The package is fetched by the app's own download client, straight from this server.
        version.addProperty("AppPath", BackendServer.getBaseUrl() + "/upload/" + s(latest, "AppFileName"));
        return ok(version);
    }
}
