// Stands in for the app's backends and the outside web APIs it calls: comments, likes and shares,
// dynamic codes (with their page and read reports), products, books, prices, parcels, drugs, cars,
// exposures and the community feed, the older ProductService/SocialService endpoints, and the
// outside look-ups (book, parcel company, product, URL safety, reverse geocoding) in their own
// formats.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import static backend.Accounts.needUser;
import static backend.Accounts.user;
import static backend.BackendServer.Fail;
import static backend.BackendServer.Raw;
import static backend.BackendServer.array;
import static backend.BackendServer.ok;
import static backend.BackendServer.route;
import static backend.BackendServer.store;
import static backend.Store.blank;
import static backend.Store.l;
import static backend.Store.o;
import static backend.Store.s;

final class Content
{
    private static final String JSON = "application/json; charset=utf-8";

    private Content()
    {
    }

    static void register()
    {
        route(req -> ok(social(s(req.data(), "socialType"), s(req.data(), "socialCode"), user(req))), "/api/SocialComment/GetSocial");
        route(Content::addLiked, "/api/SocialLiked/Add");
        route(Content::addShare, "/api/SocialShare/Add");
        route(Content::addComment, "/api/SocialComment/AddPictureComment", "/api/SocialComment/Add");
        route(Content::comments, "/api/SocialComment/GetList");

        route(Content::checkSize, "/api/DynamicCode/CheckSize");
        route(Content::addCode, "/api/DynamicCode/Add");
        route(Content::getCode, "/api/DynamicCode/Get");
        route(Content::codes, "/api/DynamicCode/GetList");
        route(Content::enableCode, "/api/DynamicCode/UpdateEnable");
        route(Content::report, "/api/DynamicCodeRead/GetReport");
        route(Content::codePage, "m.code.example/dynamic");

        route(Content::getProduct, "/api/Product/Get");
        route(Content::addProductUser, "/api/ProductUser/Add");
        route(Content::addProductDynamic, "/api/ProductDynamic/AddDynamic");
        route(Content::addPrice, "/api/ProductUserPrice/Add");
        route(req -> ok(priceCounts(s(req.data(), "barcode"))), "/api/ProductUserPrice/GetStatistics");
        route(Content::priceChart, "/api/ProductUserPrice/GetChart");
        route(Content::cityChart, "/api/ProductUserPrice/GetCityChart");

        route(Content::companys, "/api/Express/GetCompanys");
        route(Content::getExpress, "/api/Express/GetExpress");
        route(Content::associatedCompanys, "/api/Express/GetAssociatedCompanys1");
        route(req -> learn(req, "expressDynamic", "express", "parcels", "Barcode", "items"), "/api/ExpressDynamic/Add");
        route(req -> learn(req, "companyDynamic", "none", "none", "Barcode", "none"), "/api/ExpressCompanyDynamic/Add");
        route(req -> learn(req, "drugDynamic", "drug", "drugs", "DrugId", "DrugName"), "/api/DrugDynamic/Add");
        route(req -> learn(req, "carDynamic", "car", "cars", "Vin", "Name"), "/api/CarDynamic/Add");
        route(req -> known("drugs", s(req.data(), "drugId"), "未找到该药品信息"), "/api/Drug/Get");
        route(req -> known("cars", s(req.data(), "vin"), "未找到该车辆信息"), "/api/Car/GetCar");

        // The server holds no map data: positions are not resolved and no map points are known.
        route(req ->
        {
            throw new Fail(0, "未能解析该位置");
        }, "/api/WeatherCity/RegeocodeLocation");
        route(req -> ok(new JsonArray()), "/api/WeatherCity/GetMapPointList");
        // Every reverse-geocoding request gets status 347 (no result) here, whatever location or
        // key it carries, unlike the public geocoder at this host, which answers status 0 with an
        // address for a location it can resolve.
        route(req -> new Raw(200, JSON, o("status", 347, "message", "查询无结果", "request_id", Store.id()).toString()),
                "apis.map.qq.com/ws/geocoder/v1/");

        route(Content::douban, "api.douban.com/v2/book/isbn/*");
        route(Content::kuaidiCompany, "www.kuaidi100.com/autonumber/auto");
        route(Content::bon, "server.toolbon.com/home/tools/getBarCode");
        route(Content::chinaTrace, "webapi.chinatrace.org/api/getProductData");
        route(Content::kuaiPai, "qrk.kuaipai.cn/loganal/base/scan/show-json-advert.action");
        route(Content::urlCheck, "cgi.urlsec.qq.com/index.php");
        route(Content::exposures, "android.cydalia.com/exposure/list");
        route(Content::exposureDetail, "android.cydalia.com/exposure/subjectdetail");
        route(Content::trace, "foodcredit.miit.gov.cn/zs/traceInfo_ministry");
        route(req ->
        {
            JsonObject e = store.first("exposures", x -> String.valueOf(s(x, "suid")).equals(req.param("suid")));
            return e == null ? "" : e;
        }, "www.exposure-share.example/exposure.aspx", "www.scanshare.example/exposure.aspx");
        route(Content::upload, "/upload/*");

        // The older ProductService and SocialService endpoints (query or form parameters).
        route(req -> "[]", "/ProductService.svc/productSettings", "/ProductService.svc/getSeller", "/ProductService.svc/getAdverts");
        route(Content::legacyProduct, "/ProductService.svc/getProduct", "/ProductService.svc/getRecord");
        route(Content::legacyDynamic, "/ProductService.svc/addDynamic", "/ProductService.svc/addPostDynamic");
        route(Content::legacyDynamics, "/ProductService.svc/getDynamics");
        route(req ->
        {
            store.arr("decodes").add(o("barcode", req.param("barcode"), "date", Store.now()));
            return "1";
        }, "/ProductService.svc/addDecode", "/ProductService.svc/addPostDecode");
        route(req -> "", "/ProductService.svc/getAuthenticity");
        route(Content::legacySocial, "/SocialService.svc/initSocial", "/SocialService.svc/addLiked", "/SocialService.svc/addShare");
    }

    /*<editor-fold desc="Comments, likes and shares">*/

    static JsonObject social(String type, String code, JsonObject user)
    {
        List<JsonObject> likes = store.find("likes", k -> same(k, type, code));
        boolean liked = user != null && likes.stream().anyMatch(k -> s(user, "UserId").equals(s(k, "UserId")));
        int comments = store.find("comments", c -> same(c, type, code) && l(c, "AuditStatus", 1) == 1).size();
        int shares = store.find("shares", k -> same(k, type, code)).size();
        return o("likedResponse", o("isLiked", liked, "likedCount", likes.size()), "commentCount", comments, "shareCount", shares);
    }

    private static boolean same(JsonObject o, String type, String code)
    {
        return String.valueOf(type).equals(s(o, "SocialType")) && String.valueOf(code).equals(s(o, "SocialCode"));
    }

    private static Object addLiked(Req req)
    {
        JsonObject user = needUser(req), d = req.data();
        String type = s(d, "SocialType"), code = s(d, "SocialCode");
        if (blank(type) || blank(code))
        {
            throw new Fail(0, "点赞对象不能为空");
        }
        // likedCount is what this like adds to the count the app shows.
        if (store.first("likes", k -> same(k, type, code) && s(user, "UserId").equals(s(k, "UserId"))) != null)
        {
            return ok(o("isLiked", true, "likedCount", 0), "已经点过赞了");
        }
        store.arr("likes").add(o("SocialType", type, "SocialCode", code, "UserId", s(user, "UserId"), "CreateDate", Store.now()));
        return ok(o("isLiked", true, "likedCount", 1), "点赞成功");
    }

    private static Object addShare(Req req)
    {
        JsonObject d = req.data().deepCopy();
        if (blank(s(d, "SocialType")) || blank(s(d, "SocialCode")))
        {
            throw new Fail(0, "分享对象不能为空");
        }
        d.addProperty("UserId", Accounts.owner(req));
        d.addProperty("CreateDate", Store.now());
        store.arr("shares").add(d);
        return o("status", 1, "message", "分享成功");
    }

    private static Object addComment(Req req)
    {
        JsonObject user = needUser(req), d = req.data();
        JsonObject comment = part(d, "comment").deepCopy();
        if (blank(s(comment, "SocialType")) || blank(s(comment, "SocialCode")))
        {
            throw new Fail(0, "评论对象不能为空");
        }
        JsonArray pictures = new JsonArray();
        for (JsonElement picture : array(d.get("pictures")))
        {
            pictures.add(o("PictureUrl", store.saveFile(req, picture.getAsString(), null, s(d, "pictureFormat"))));
        }
        for (byte[] upload : req.files.values())
        {
            pictures.add(o("PictureUrl", store.saveFile(req, null, upload, s(d, "pictureFormat"))));
        }
        if (blank(s(comment, "Comment")) && pictures.isEmpty())
        {
            throw new Fail(0, "评论内容不能为空");
        }
        comment.addProperty("CommentId", Store.id());
        comment.add("Pictures", pictures);
        comment.addProperty("AuditStatus", 1);
        comment.addProperty("CreateDate", Store.now());
        comment.addProperty("CreateUserId", s(user, "UserId"));
        comment.addProperty("CreateUserName", s(user, "UserNick"));
        comment.addProperty("CreateUserLogo", s(user, "UserLogo"));
        comment.add("CreateUserLogoIndex", user.get("UserLogoIndex"));
        comment.add("CreateUserGender", user.get("Gender"));
        comment.remove("socialResponse");
        store.arr("comments").add(comment);
        JsonObject answer = comment.deepCopy();
        answer.add("socialResponse", social("Comment", s(comment, "CommentId"), user));
        return ok(answer, "评论成功");
    }

    private static Object comments(Req req)
    {
        JsonObject pagination = req.data(), filter = pagination.has("data") && pagination.get("data").isJsonObject()
                ? pagination.getAsJsonObject("data") : pagination;
        JsonObject user = user(req);
        String type = s(filter, "socialType"), code = s(filter, "socialCode");
        JsonArray page = Store.page(store.find("comments", c -> same(c, type, code) && (l(c, "AuditStatus", 1) == 1
                || user != null && s(user, "UserId").equals(s(c, "CreateUserId")))), pagination, "CreateDate");
        for (JsonElement c : page)
        {
            c.getAsJsonObject().add("socialResponse", social("Comment", s(c.getAsJsonObject(), "CommentId"), user));
        }
        return ok(page);
    }

    /**
     * initSocial answers {comment, share, likedEntity}; addLiked {isLiked, count}; addShare the
     * share count alone.
     */
    private static Object legacySocial(Req req)
    {
        String type = req.param("type"), code = req.param("code");
        String uid = req.param("uid") + "_" + req.param("userType");
        String call = req.path.substring(req.path.lastIndexOf('/') + 1);
        if (call.equals("addLiked") && store.first("likes", k -> same(k, type, code) && uid.equals(s(k, "UserId"))) == null)
        {
            store.arr("likes").add(o("SocialType", type, "SocialCode", code, "UserId", uid, "CreateDate", Store.now()));
        }
        if (call.equals("addShare"))
        {
            store.arr("shares").add(o("SocialType", type, "SocialCode", code, "UserId", uid, "SharePlatform", req.param("platform"),
                    "CreateDate", Store.now()));
            return String.valueOf(store.find("shares", k -> same(k, type, code)).size());
        }
        int likes = store.find("likes", k -> same(k, type, code)).size();
        boolean liked = store.first("likes", k -> same(k, type, code) && uid.equals(s(k, "UserId"))) != null;
        if (call.equals("addLiked"))
        {
            return o("isLiked", liked, "count", likes);
        }
        JsonObject social = social(type, code, null);
        return o("comment", l(social, "commentCount", 0), "share", l(social, "shareCount", 0),
                "likedEntity", o("isLiked", liked, "count", likes));
    }

    /*</editor-fold>*/

    /*<editor-fold desc="Dynamic codes">*/

    private static JsonObject ownCode(JsonObject user, String id)
    {
        JsonObject code = store.first("codes", c -> String.valueOf(id).equals(s(c, "Id")) && s(user, "UserId").equals(s(c, "CreateUserId")));
        if (code == null)
        {
            throw new Fail(0, "动态码不存在");
        }
        return code;
    }

    private static JsonObject codeView(JsonObject code)
    {
        JsonObject view = code.deepCopy();
        view.remove("Password");
        return view;
    }

    /**
     * Refuses with status 6 (too little space) when the code would not fit the user's space.
     */
    private static void checkSpace(JsonObject user, String id, long size)
    {
        JsonObject space = Accounts.spaceUser(user);
        JsonObject old = blank(id) ? null : store.first("codes", c -> id.equals(s(c, "Id")) && s(user, "UserId").equals(s(c, "CreateUserId")));
        long used = l(space, "UseSpace", 0) - (old == null ? 0 : l(old, "Size", 0));
        if (used + size > l(space, "Space", 0))
        {
            throw new Fail(6, "空间不足：剩余" + (l(space, "Space", 0) - used) / 1024 + "KB，本次需要" + size / 1024 + "KB");
        }
    }

    private static Object checkSize(Req req)
    {
        JsonObject user = needUser(req);
        checkSpace(user, s(req.data(), "id"), l(req.data(), "size", 0));
        return o("status", 1, "message", "空间充足");
    }

    /**
     * Keeps the code's contents as the app reads them back: a JSON list of {type, json} in Code,
     * with uploaded pictures stored and named by URL.
     */
    private static Object addCode(Req req)
    {
        JsonObject user = needUser(req), d = req.data();
        JsonArray datas = new JsonArray();
        long size = 0;
        for (JsonElement e : array(d.get("datas")))
        {
            JsonObject data = e.getAsJsonObject();
            String type = s(data, "type");
            JsonObject content = JsonParser.parseString(String.valueOf(s(data, "json"))).getAsJsonObject();
            if ("Images".equals(type))
            {
                JsonArray images = new JsonArray();
                for (JsonElement i : array(content.get("images")))
                {
                    JsonObject image = i.getAsJsonObject();
                    String url = s(image, "pictureUrl");
                    long bytes;
                    if (blank(url))
                    {
                        url = store.saveFile(req, s(image, "picture"), null, s(image, "pictureFormat"));
                        bytes = store.file(url.substring(url.lastIndexOf('/') + 1)).length;
                    }
                    else
                    {
                        byte[] kept = store.file(url.substring(url.lastIndexOf('/') + 1));
                        bytes = kept == null ? 0 : kept.length;
                    }
                    JsonObject desc = image.has("desc") && image.get("desc").isJsonObject() ? image.getAsJsonObject("desc") : null;
                    size += bytes + (desc == null ? 0 : String.valueOf(s(desc, "text")).getBytes(StandardCharsets.UTF_8).length);
                    JsonObject kept = o("uri", url, "type", 2, "size", bytes);
                    kept.add("desc", desc);
                    images.add(kept);
                }
                content = o("images", images, "column", l(content, "column", 1), "isFillScreen", "true".equals(s(content, "isFillScreen")));
            }
            else if ("Text".equals(type))
            {
                size += String.valueOf(s(content, "text")).getBytes(StandardCharsets.UTF_8).length;
            }
            else
            {
                continue;
            }
            datas.add(o("type", type, "json", Store.GSON.toJson(content)));
        }
        if (datas.isEmpty())
        {
            throw new Fail(0, "动态码内容不能为空");
        }
        String id = s(d, "id");
        checkSpace(user, id, size);
        JsonObject code;
        if (blank(id))
        {
            id = Store.id().substring(0, 12);
            code = o("Id", id, "CreateUserId", s(user, "UserId"), "Url", "https://m.code.example/dynamic?id=" + id, "AuditStatus", 1,
                    "AuditNote", null, "CreateDate", Store.now(), "EnabledMark", 1, "ShowCount", 0);
            store.arr("codes").add(code);
        }
        else
        {
            code = ownCode(user, id);
        }
        code.addProperty("Code", Store.GSON.toJson(datas));
        code.addProperty("Title", s(d, "title"));
        code.addProperty("Password", blank(s(d, "password")) ? null : s(d, "password"));
        code.addProperty("DeadlineDate", Store.format(Store.parseDate(d.get("deadlineDate"))));
        code.add("MaxShowCount", d.get("maxShowCount"));
        code.addProperty("Size", size);
        JsonObject result = o("code", codeView(code));
        result.add("spaceUser", Accounts.spaceUser(user));
        return ok(result, "保存成功");
    }

    private static Object getCode(Req req)
    {
        JsonObject code = ownCode(needUser(req), s(req.data(), "keyValue"));
        JsonObject result = o("code", codeView(code));
        result.add("password", code.get("Password"));
        return ok(result);
    }

    private static Object codes(Req req)
    {
        JsonObject user = needUser(req), pagination = req.data();
        JsonObject filter = part(pagination, "data");
        Date start = Store.parseDate(filter.get("startDate")), end = Store.parseDate(filter.get("endDate"));
        String keyword = s(filter, "keyword");
        JsonArray page = Store.page(store.find("codes", c ->
        {
            Date created = Store.parseDate(c.get("CreateDate"));
            return s(user, "UserId").equals(s(c, "CreateUserId"))
                    && (start == null || !created.before(day(start, 0)))
                    && (end == null || created.before(day(end, 1)))
                    && (blank(keyword) || String.valueOf(s(c, "Title")).contains(keyword.trim()));
        }), pagination, "CreateDate");
        page.forEach(c -> c.getAsJsonObject().remove("Password"));
        return ok(page);
    }

    private static Date day(Date date, int plusDays)
    {
        String day = Store.format(date).substring(0, 10);
        return new Date(Store.parseDate(new com.google.gson.JsonPrimitive(day)).getTime() + plusDays * 86_400_000L);
    }

    private static Object enableCode(Req req)
    {
        JsonObject code = ownCode(needUser(req), s(req.data(), "id"));
        code.addProperty("EnabledMark", "true".equals(s(req.data(), "isEnable")) ? 1 : 0);
        return o("status", 1, "message", "修改成功");
    }

    /**
     * Reads of a code per day, month or year (dateLength 10, 7 or 4) between the two dates.
     */
    private static Object report(Req req)
    {
        JsonObject d = req.data();
        JsonObject code = ownCode(needUser(req), s(d, "codeId"));
        int length = (int) Math.max(4, Math.min(10, l(d, "dateLength", 10)));
        Date start = Store.parseDate(d.get("startDate")), end = Store.parseDate(d.get("endDate"));
        String from = start == null ? "" : Store.format(start).substring(0, length);
        String to = end == null ? "~" : Store.format(end).substring(0, length);
        if (from.compareTo(to) > 0)
        {
            String swap = from;
            from = to;
            to = swap;
        }
        Map<String, Integer> counts = new TreeMap<>();
        for (JsonObject read : store.find("reads", r -> s(code, "Id").equals(s(r, "CodeId"))))
        {
            String key = s(read, "CreateDate").substring(0, length);
            if (key.compareTo(from) >= 0 && key.compareTo(to) <= 0)
            {
                counts.merge(key, 1, Integer::sum);
            }
        }
        JsonArray result = new JsonArray();
        counts.forEach((name, value) -> result.add(o("name", name, "value", value)));
        return ok(result);
    }

    /**
     * The page a scanned dynamic code opens: checks the switch, deadline, view limit and password,
     * counts the view and shows the contents.
     */
    private static Object codePage(Req req)
    {
        JsonObject code = store.first("codes", c -> String.valueOf(req.param("id")).equals(s(c, "Id")));
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>");
        String error = null;
        Date deadline = code == null ? null : Store.parseDate(code.get("DeadlineDate"));
        if (code == null)
        {
            error = "动态码不存在";
        }
        else if (l(code, "EnabledMark", 1) != 1)
        {
            error = "动态码已停用";
        }
        else if (deadline != null && deadline.before(new Date()))
        {
            error = "动态码已过期";
        }
        else if (!blank(s(code, "MaxShowCount")) && l(code, "ShowCount", 0) >= l(code, "MaxShowCount", 0))
        {
            error = "动态码已达到最大查看次数";
        }
        if (error == null && !blank(s(code, "Password")) && !s(code, "Password").equals(req.param("password")))
        {
            return html.append(escape(s(code, "Title"))).append("</title></head><body><form method=\"get\"><input type=\"hidden\" name=\"id\" value=\"")
                    .append(escape(s(code, "Id"))).append("\"><p>请输入密码</p><input type=\"password\" name=\"password\"><button>查看</button></form></body></html>").toString();
        }
        if (error != null)
        {
            return new Raw(code == null ? 404 : 403, "text/html; charset=utf-8", html.append(error).append("</title></head><body><p>")
                    .append(error).append("</p></body></html>").toString());
        }
        code.addProperty("ShowCount", l(code, "ShowCount", 0) + 1);
        store.arr("reads").add(o("CodeId", s(code, "Id"), "CreateDate", Store.now()));
        html.append(escape(s(code, "Title"))).append("</title></head><body><h3>").append(escape(s(code, "Title"))).append("</h3>");
        for (JsonElement e : JsonParser.parseString(s(code, "Code")).getAsJsonArray())
        {
            JsonObject content = JsonParser.parseString(s(e.getAsJsonObject(), "json")).getAsJsonObject();
            if ("Text".equals(s(e.getAsJsonObject(), "type")))
            {
                html.append(text(content));
            }
            else
            {
                html.append("<div style=\"display:grid;grid-template-columns:repeat(").append(l(content, "column", 1)).append(",1fr)\">");
                for (JsonElement i : array(content.get("images")))
                {
                    JsonObject image = i.getAsJsonObject();
                    html.append("<figure><img style=\"width:100%\" src=\"").append(escape(s(image, "uri"))).append("\">");
                    if (image.has("desc") && image.get("desc").isJsonObject())
                    {
                        html.append("<figcaption>").append(text(image.getAsJsonObject("desc"))).append("</figcaption>");
                    }
                    html.append("</figure>");
                }
                html.append("</div>");
            }
        }
        return html.append("</body></html>").toString();
    }

    private static String text(JsonObject text)
    {
        String[] aligns = {"left", "center", "right"};
        return "<p style=\"color:#" + String.format("%06x", l(text, "color", 0) & 0xFFFFFF) + ";text-align:"
                + aligns[(int) Math.max(0, Math.min(2, l(text, "align", 0)))] + (l(text, "textSize", 0) > 0 ? ";font-size:" + l(text, "textSize", 0) + "px" : "")
                + ("true".equals(s(text, "isBold")) ? ";font-weight:bold" : "") + "\">" + escape(s(text, "text")) + "</p>";
    }

    private static String escape(String s)
    {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /*</editor-fold>*/

    /*<editor-fold desc="Products, books and prices">*/

    /**
     * Turns flat submitted fields (ProductUser, ProductDynamicItem) into the app's Product shape.
     */
    private static JsonObject toProduct(JsonObject flat)
    {
        JsonObject p = new JsonObject();
        for (String field : new String[]{"Barcode", "ProductName", "ProductKeyword", "ProductPrice", "ProductPriceCurrency", "ProductPicture",
                "ProductSpecification", "ProductPackaging", "ProductBrand", "FirmCode", "ProductDescription", "ProductAuthor", "CountryCode"})
        {
            if (!blank(s(flat, field)))
            {
                p.add(field, flat.get(field));
            }
        }
        if (!blank(s(flat, "FirmName")) || !blank(s(flat, "FirmAddress")) || !blank(s(flat, "FirmCode")))
        {
            p.add("firm", o("FirmCode", s(flat, "FirmCode"), "FirmName", s(flat, "FirmName"), "FirmAddress", s(flat, "FirmAddress")));
        }
        if (!blank(s(flat, "CountryName")))
        {
            p.add("country", o("CountryCode", s(flat, "CountryCode"), "CountryName", s(flat, "CountryName")));
        }
        return p;
    }

    /**
     * Adds what is known of a product; with onlyBlank, values already held are kept.
     */
    static JsonObject mergeProduct(JsonObject product, boolean onlyBlank)
    {
        String barcode = s(product, "Barcode");
        if (blank(barcode))
        {
            throw new Fail(0, "商品条码不能为空");
        }
        JsonObject held = store.obj("products").getAsJsonObject(barcode.trim());
        if (held == null)
        {
            held = o("Barcode", barcode.trim(), "CreateDate", Store.now());
            store.obj("products").add(barcode.trim(), held);
        }
        for (Map.Entry<String, JsonElement> e : product.entrySet())
        {
            JsonElement value = e.getValue();
            if (value == null || value.isJsonNull() || value.isJsonPrimitive() && value.getAsString().trim().isEmpty()
                    || e.getKey().equals("Barcode") || e.getKey().equals("userPriceResponse") || e.getKey().equals("socialResponse"))
            {
                continue;
            }
            if (value.isJsonObject() && held.has(e.getKey()) && held.get(e.getKey()).isJsonObject())
            {
                JsonObject inner = held.getAsJsonObject(e.getKey());
                value.getAsJsonObject().entrySet().stream().filter(x -> !x.getValue().isJsonNull() && !(onlyBlank && !blank(s(inner, x.getKey()))))
                        .forEach(x -> inner.add(x.getKey(), x.getValue()));
            }
            else if (!onlyBlank || blank(s(held, e.getKey())))
            {
                held.add(e.getKey(), value);
            }
        }
        held.addProperty("ModifyDate", Store.now());
        return held;
    }

    static JsonObject product(String barcode)
    {
        return blank(barcode) ? null : store.obj("products").getAsJsonObject(barcode.trim());
    }

    private static Object getProduct(Req req)
    {
        JsonObject held = product(s(req.data(), "barcode"));
        if (held == null)
        {
            throw new Fail(0, "未找到该商品信息");
        }
        JsonObject product = held.deepCopy();
        product.add("userPriceResponse", priceCounts(s(held, "Barcode")));
        product.add("socialResponse", social(isbn(s(held, "Barcode")) ? "Isbn" : "Product", s(held, "Barcode"), user(req)));
        return ok(product);
    }

    /**
     * A nested object of a record, or an empty one.
     */
    static JsonObject part(JsonObject o, String name)
    {
        return o != null && o.has(name) && o.get(name).isJsonObject() ? o.getAsJsonObject(name) : new JsonObject();
    }

    private static boolean isbn(String barcode)
    {
        return barcode != null && barcode.matches("^97[89]\\d{10}$");
    }

    private static Object addProductUser(Req req)
    {
        JsonObject d = req.data();
        JsonObject submitted = part(d, "productUser").deepCopy();
        if (blank(s(submitted, "Barcode")) || blank(s(submitted, "ProductName")))
        {
            throw new Fail(0, "请填写商品条码和名称");
        }
        byte[] upload = req.files.isEmpty() ? null : req.files.values().iterator().next();
        String picture = store.saveFile(req, s(d, "pictureBytes"), upload, s(d, "pictureFormat"));
        if (picture != null)
        {
            submitted.addProperty("ProductPicture", picture);
        }
        submitted.addProperty("SubmitUserId", Accounts.owner(req));
        submitted.addProperty("CreateDate", Store.now());
        store.arr("productSubmissions").add(submitted);
        mergeProduct(toProduct(submitted), false);
        return o("status", 1, "message", "提交成功，感谢您的分享");
    }

    /**
     * A look-up the app made elsewhere: fields found by other sources complete the product, and the
     * product joins the community feed.
     */
    private static Object addProductDynamic(Req req)
    {
        JsonObject d = req.data();
        JsonObject dynamic = part(d, "productDynamic");
        String barcode = blank(s(d, "barcode")) ? s(dynamic, "Barcode") : s(d, "barcode");
        store.arr("dynamics").add(o("kind", "Product", "key", barcode, "owner", Accounts.owner(req), "CreateDate", Store.now(), "data", dynamic));
        for (JsonElement e : array(dynamic.get("items")))
        {
            JsonObject item = e.getAsJsonObject();
            if (l(item, "IsNull", 1) == 0 && l(item, "IsError", 0) == 0 && !blank(barcode))
            {
                JsonObject flat = item.deepCopy();
                flat.addProperty("Barcode", barcode);
                mergeProduct(toProduct(flat), true);
            }
        }
        JsonObject product = product(barcode);
        if (product != null && !blank(s(product, "ProductName")))
        {
            store.arr("postDynamics").add(o("barcode", barcode, "name", s(product, "ProductName"), "img", s(product, "ProductPicture"),
                    "price", s(product, "ProductPrice"), "dynamicDate", Store.nowText()));
        }
        return o("status", 1, "message", "成功");
    }

    private static JsonObject priceCounts(String barcode)
    {
        int[] counts = new int[3];
        store.find("prices", p -> String.valueOf(barcode).equals(s(p, "Barcode"))).forEach(p -> counts[(int) Math.max(0, Math.min(2, l(p, "PriceType", 1)))]++);
        return o("cheapCount", counts[0], "correctCount", counts[1], "expensiveCount", counts[2]);
    }

    private static Object addPrice(Req req)
    {
        JsonObject user = needUser(req), price = req.data().deepCopy();
        if (blank(s(price, "Barcode")) || blank(s(price, "UserPrice")))
        {
            throw new Fail(0, "请填写价格");
        }
        price.addProperty("UserId", s(user, "UserId"));
        price.addProperty("CreateDate", Store.now());
        store.arr("prices").add(price);
        int type = (int) Math.max(0, Math.min(2, l(price, "PriceType", 1)));
        return ok(o("cheapCount", type == 0 ? 1 : 0, "correctCount", type == 1 ? 1 : 0, "expensiveCount", type == 2 ? 1 : 0), "提交成功");
    }

    private static Object priceChart(Req req)
    {
        String barcode = s(req.data(), "barcode"), city = s(req.data(), "city");
        Map<Double, Integer> people = new TreeMap<>();
        store.find("prices", p -> String.valueOf(barcode).equals(s(p, "Barcode")) && (blank(city) || city.equals(s(p, "UserCity"))))
                .forEach(p -> people.merge(Double.parseDouble(s(p, "UserPrice")), 1, Integer::sum));
        JsonArray result = new JsonArray();
        people.forEach((price, count) -> result.add(o("UserPrice", price, "people", count)));
        return ok(result);
    }

    private static Object cityChart(Req req)
    {
        String barcode = s(req.data(), "barcode");
        Map<String, double[]> cities = new LinkedHashMap<>();
        for (JsonObject p : store.find("prices", p -> String.valueOf(barcode).equals(s(p, "Barcode")) && !blank(s(p, "UserCity"))))
        {
            double price = Double.parseDouble(s(p, "UserPrice"));
            double[] c = cities.computeIfAbsent(s(p, "UserCity"), k -> new double[]{0, Double.MAX_VALUE, -Double.MAX_VALUE});
            c[0]++;
            c[1] = Math.min(c[1], price);
            c[2] = Math.max(c[2], price);
        }
        JsonArray result = new JsonArray();
        cities.forEach((city, c) -> result.add(o("UserCity", city, "people", (int) c[0], "minPrice", (float) c[1], "maxPrice", (float) c[2])));
        return ok(result);
    }

    /**
     * The book API's own format; books are the products with ISBN barcodes.
     */
    private static Object douban(Req req)
    {
        String isbn = req.path.substring(req.path.lastIndexOf('/') + 1).replace(":", "").trim();
        JsonObject book = isbn(isbn) ? product(isbn) : null;
        if (book == null)
        {
            return new Raw(404, JSON, o("msg", "book_not_found", "code", 6000, "request", "GET " + req.path).toString());
        }
        JsonObject firm = part(book, "firm");
        return o("isbn13", isbn, "title", s(book, "ProductName"), "subtitle", "", "author", s(book, "ProductAuthor"),
                "pubdate", s(book, "PublishDate"), "summary", s(book, "ProductDescription"), "image", s(book, "ProductPicture"),
                "price", blank(s(book, "ProductPrice")) ? "" : s(book, "ProductPrice") + "元", "publisher", s(firm, "FirmName"));
    }

    /**
     * The barcode tool's format: code 1 with no data means the look-up found nothing.
     */
    private static Object bon(Req req)
    {
        JsonObject p = product(req.param("barcode"));
        if (p == null)
        {
            return o("code", 1, "msg", "未查询到该条码信息", "data", null);
        }
        JsonObject firm = part(p, "firm");
        return o("code", 1, "msg", "查询成功", "data", o("goodsName", s(p, "ProductName"), "standard", s(p, "ProductSpecification"),
                "brand", s(p, "ProductBrand"), "supplier", s(firm, "FirmName"), "price", s(p, "ProductPrice"), "barcode", s(p, "Barcode")));
    }

    /**
     * The product code registry's format: c "200" with the product in d.
     */
    private static Object chinaTrace(Req req)
    {
        JsonObject p = product(req.param("productCode"));
        if (p == null)
        {
            return o("c", "404", "m", "未找到该商品", "d", null);
        }
        JsonObject firm = part(p, "firm");
        return o("c", "200", "m", "成功", "d", o("ItemName", s(p, "ProductName"), "FirmName", s(firm, "FirmName"),
                "FirmAddress", s(firm, "FirmAddress"), "ItemSpecification", s(p, "ProductSpecification"), "BrandName", s(p, "ProductBrand")));
    }

    /**
     * The scan-advert service's flat product, or an empty body when the code is unknown.
     */
    private static Object kuaiPai(Req req)
    {
        JsonObject p = product(req.param("code"));
        if (p == null)
        {
            return "";
        }
        JsonObject firm = part(p, "firm");
        JsonObject country = part(p, "country");
        return o("name", s(p, "ProductName"), "price", s(p, "ProductPrice"), "img", s(p, "ProductPicture"), "content", s(p, "ProductDescription"),
                "manu", s(firm, "FirmName"), "manuAddr", s(firm, "FirmAddress"), "country", s(country, "CountryName"), "specification", s(p, "ProductSpecification"));
    }

    /**
     * The older product service: a flat product, or an empty body when the barcode is unknown.
     */
    private static Object legacyProduct(Req req)
    {
        JsonObject p = product(req.param("barcode"));
        if (p == null)
        {
            return "";
        }
        JsonObject firm = part(p, "firm");
        JsonObject country = part(p, "country");
        return o("name", s(p, "ProductName"), "price", s(p, "ProductPrice"), "img", s(p, "ProductPicture"), "manu", s(firm, "FirmName"),
                "address", s(firm, "FirmAddress"), "manuShortCode", s(firm, "FirmCode"), "country", s(country, "CountryName"),
                "standard", s(p, "ProductSpecification"), "unit", s(p, "ProductPackaging"), "brand", s(p, "ProductBrand"), "productStatus", true);
    }

    private static Object legacyDynamic(Req req)
    {
        String barcode = req.param("barcode");
        if (blank(barcode))
        {
            return "0";
        }
        JsonObject p = product(barcode);
        store.arr("postDynamics").add(o("barcode", barcode, "name", blank(req.param("name")) && p != null ? s(p, "ProductName") : req.param("name"),
                "img", req.param("img"), "price", req.param("price"), "city", req.param("city"), "dynamicDate", Store.nowText()));
        return "1";
    }

    /**
     * The community feed of looked-up products, newest first, twenty a page.
     */
    private static Object legacyDynamics(Req req)
    {
        JsonArray page = Store.page(store.find("postDynamics", x -> true), o("page", req.param("page"), "rows", 20), "dynamicDate");
        page.forEach(x -> x.getAsJsonObject().remove("city"));
        return page;
    }

    /*</editor-fold>*/

    /*<editor-fold desc="Parcels, drugs and cars">*/

    private static JsonObject company(JsonObject parcel)
    {
        return parcel == null || !parcel.has("company") ? null : part(parcel, "company");
    }

    private static JsonObject parcel(String barcode)
    {
        return blank(barcode) ? null : store.obj("parcels").getAsJsonObject(barcode.trim());
    }

    private static Object companys(Req req)
    {
        JsonObject company = company(parcel(s(req.data(), "barcode")));
        if (company == null)
        {
            throw new Fail(0, "未能识别该单号的快递公司");
        }
        JsonArray result = new JsonArray();
        result.add(company.deepCopy());
        return ok(result);
    }

    private static Object getExpress(Req req)
    {
        JsonObject d = req.data(), parcel = parcel(s(d, "barcode"));
        JsonObject company = company(parcel);
        String code = s(d, "companyCode");
        if (parcel == null || array(parcel.get("items")).isEmpty() || !blank(code) && company != null
                && !(code.equals(s(company, "Code")) || code.equals(s(company, "TaoBaoCode")) || String.valueOf(s(company, "AssociatedCodes")).contains("\"" + code + "\"")))
        {
            throw new Fail(0, "暂无该单号的物流信息");
        }
        return ok(parcel.deepCopy());
    }

    private static Object associatedCompanys(Req req)
    {
        JsonObject result = new JsonObject();
        for (JsonElement asked : array(req.data().get("companys")))
        {
            String code = s(asked.getAsJsonObject(), "Code");
            for (Map.Entry<String, JsonElement> e : store.obj("parcels").entrySet())
            {
                JsonObject company = company(e.getValue().getAsJsonObject());
                if (company != null && String.valueOf(code).equals(s(company, "Code")))
                {
                    result.add(code, company.deepCopy());
                }
            }
        }
        return ok(result);
    }

    /**
     * Keeps an uploaded look-up record; items that found data teach the server that parcel, drug
     * or car (only blank fields are filled).
     */
    private static Object learn(Req req, String dynamicField, String itemField, String into, String keyField, String mustHave)
    {
        JsonObject d = req.data();
        JsonObject dynamic = part(d, dynamicField);
        store.arr("dynamics").add(o("kind", dynamicField, "owner", Accounts.owner(req), "CreateDate", Store.now(), "data", dynamic));
        for (JsonElement e : array(dynamic.get("items")))
        {
            JsonObject item = e.getAsJsonObject();
            JsonObject found = item.has(itemField) && item.get(itemField).isJsonObject() ? item.getAsJsonObject(itemField) : null;
            String key = found == null ? null : s(found, keyField);
            JsonElement must = found == null ? null : found.get(mustHave);
            if (l(item, "IsNull", 1) != 0 || blank(key) || must == null || must.isJsonNull()
                    || must.isJsonArray() && must.getAsJsonArray().isEmpty() || must.isJsonPrimitive() && blank(must.getAsString()))
            {
                continue;
            }
            JsonObject held = store.obj(into).getAsJsonObject(key.trim());
            if (held == null)
            {
                store.obj(into).add(key.trim(), found.deepCopy());
            }
            else
            {
                found.entrySet().stream().filter(x -> !x.getValue().isJsonNull() && blank(s(held, x.getKey()))).forEach(x -> held.add(x.getKey(), x.getValue()));
            }
        }
        return o("status", 1, "message", "成功");
    }

    private static Object known(String name, String key, String notFound)
    {
        JsonObject held = blank(key) ? null : store.obj(name).getAsJsonObject(key.trim());
        if (held == null)
        {
            throw new Fail(0, notFound);
        }
        return ok(held.deepCopy());
    }

    /**
     * The parcel company look-up's format: a list of {comCode, name}.
     */
    private static Object kuaidiCompany(Req req)
    {
        JsonObject company = company(parcel(req.param("num")));
        JsonArray result = new JsonArray();
        if (company != null)
        {
            result.add(o("comCode", s(company, "Code"), "name", s(company, "Name")));
        }
        return result;
    }

    /*</editor-fold>*/

    /**
     * The URL-safety look-up's format; a URL not marked is unknown (whitetype 1).
     */
    private static Object urlCheck(Req req)
    {
        int at = req.rawQuery.indexOf("url=");
        String url = at < 0 ? "" : java.net.URLDecoder.decode(req.rawQuery.substring(at + 4).replace("+", "%2B"), StandardCharsets.UTF_8);
        String host = url.replaceFirst("^[a-zA-Z]+://", "").replaceFirst("[/?#:].*$", "").toLowerCase(Locale.ROOT);
        JsonObject urls = store.obj("urls");
        JsonObject mark = urls.has(url.toLowerCase(Locale.ROOT)) ? urls.getAsJsonObject(url.toLowerCase(Locale.ROOT)) : urls.getAsJsonObject(host);
        JsonObject results = mark == null ? o("whitetype", 1, "eviltype", 0) : mark.deepCopy();
        results.addProperty("url", url);
        return o("data", o("retcode", 0, "results", results), "reCode", 0);
    }

    /**
     * The food trace site's page: the count of queries so far and the trace's fields as
     * label/text rows.
     */
    private static Object trace(Req req)
    {
        JsonObject trace = store.obj("traces").getAsJsonObject(req.param("enterpriseCode") + "/" + req.param("traceCode"));
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>食品追溯</title></head><body>");
        if (trace == null)
        {
            return html.append("<p>未查询到该产品的追溯信息</p></body></html>").toString();
        }
        trace.addProperty("count", l(trace, "count", 0) + 1);
        html.append("<p>这是该产品的第 ").append(l(trace, "count", 1)).append(" 次查询</p>");
        for (Map.Entry<String, JsonElement> e : part(trace, "fields").entrySet())
        {
            html.append("<div class=\"ft-info-detail-column\">").append(escape(e.getKey())).append(":</div><div class=\"ft-info-detail-text\">")
                    .append(escape(e.getValue().getAsString())).append("</div>");
        }
        return html.append("</body></html>").toString();
    }

    /**
     * Exposures, ten a page; tab 9999 lists them all.
     */
    private static Object exposures(Req req)
    {
        String tab = req.param("tabid");
        List<JsonObject> list = store.find("exposures", e -> "9999".equals(tab) || blank(tab) || tab.equals(s(e, "tabid")));
        JsonArray subjects = Store.page(list, o("page", req.param("page"), "rows", 10), "pubdate");
        return o("pages", String.valueOf((list.size() + 9) / 10), "subjects", subjects);
    }

    /**
     * One exposure with its detail fields (source, contents); without subjects of its own, the
     * other exposures of its tab are its related records. An unknown suid answers an empty body.
     */
    private static Object exposureDetail(Req req)
    {
        JsonObject e = store.first("exposures", x -> String.valueOf(s(x, "suid")).equals(req.param("suid")));
        if (e == null)
        {
            return "";
        }
        JsonObject detail = e.deepCopy();
        if (!detail.has("subjects"))
        {
            JsonArray related = new JsonArray(), subjects = new JsonArray();
            store.find("exposures", x -> x != e && String.valueOf(s(x, "tabid")).equals(s(e, "tabid"))).forEach(x -> related.add(x.deepCopy()));
            if (!related.isEmpty())
            {
                subjects.add(o("title", "相关曝光", "records", related));
            }
            detail.add("subjects", subjects);
        }
        return detail;
    }

    private static Object upload(Req req)
    {
        String name = req.path.substring(req.path.lastIndexOf('/') + 1);
        byte[] bytes = store.file(name);
        if (bytes == null)
        {
            return new Raw(404, "text/plain; charset=utf-8", "Not Found");
        }
        String ext = name.substring(name.lastIndexOf('.') + 1);
        return new Raw(200, "image/" + ("jpg".equals(ext) ? "jpeg" : ext), bytes);
    }
}
