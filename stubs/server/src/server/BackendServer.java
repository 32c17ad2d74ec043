/*
 * Serves each request on a daemon thread of a cached pool, bound to the loopback address; handle
 * runs route while holding the server's lock, so every map and list here is read and changed by
 * one request at a time. Any Fail thrown inside route becomes an envelope carrying its code and
 * message, still sent with HTTP status 200, while other exceptions give a bare 500. Paths route
 * does not know fall through to file, which writes its own response and returns null so handle
 * sends nothing further. Each login hands out a fresh token and drops the user's previous one
 * through the paired tokens and userTokens maps. Orders start at status 10, become 20 when paid
 * and 0 when cancelled, and order and orderList first cancel unpaid orders past their pay
 * deadline, freeing the coupon each used.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Stand-in for the app's backend server, which can't be had: a small in-memory replacement on the JDK HTTP
 * server, seeded from the class path resource /backend-data.json. It answers every path the app calls in the
 * app's envelope {errorCode, msg, data}, and serves the web pages and images the app loads.
 */
public class BackendServer implements HttpHandler {
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final String JSON = "application/json;charset=utf-8", EXPIRED = "登录已过期，请重新登录";
    private static final long CODE_LIFE = 5 * 60_000L, CODE_GAP = 60_000L;
    private static final String[] OPENIDS = {"wechatOpenid", "qqOpenid", "zhifubaoOpenid", "xiaochengxuOpenid"};

    private static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg, null, false, false);
            this.code = code;
        }
    }

    private static final class Code {
        final String code;
        final long at = System.currentTimeMillis();
        boolean used;

        Code(String code) {
            this.code = code;
        }
    }

    private static final class Sku {
        String id, productId, productName, shopId, specs;
        BigDecimal price, promo;

        BigDecimal sell() {
            return promo != null ? promo : price;
        }

        JsonObject json(String time) {
            return obj("id", id, "productId", productId, "productSpecs", specs, "productPrice", price,
                    "productPromotionPrice", sell(), "productStock", 999, "isDiscount", 0, "discount", null,
                    "isPromotion", promo != null ? 1 : 0, "createTime", time, "updateTime", time, "isDelete", false);
        }
    }

    private final JsonObject seed;
    private final String started = now();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, JsonObject> users = new LinkedHashMap<>(), shops = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>(), userTokens = new HashMap<>(), payPwd = new HashMap<>();
    private final Map<String, BigDecimal> diamonds = new HashMap<>();
    private final Map<String, Code> codes = new HashMap<>();
    private final Map<String, List<JsonObject>> coupons = new HashMap<>();
    private final Map<String, Sku> skus = new LinkedHashMap<>();
    private final Map<String, Long> expiry = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final List<JsonObject> orders = new ArrayList<>(), addresses = new ArrayList<>(), feedback = new ArrayList<>();
    private boolean invite = true;
    private int seq;
    private HttpServer http;
    private ExecutorService pool;

    private BackendServer() throws IOException {
        try (Reader r = new InputStreamReader(BackendServer.class.getResourceAsStream("/backend-data.json"), UTF_8)) {
            seed = JsonParser.parseReader(r).getAsJsonObject();
        }
        for (JsonElement se : seed.getAsJsonArray("shops")) {
            JsonObject shop = se.getAsJsonObject();
            shops.put(s(shop, "id"), shop);
            for (JsonElement ce : shop.getAsJsonArray("category"))
                for (JsonElement pe : ce.getAsJsonObject().getAsJsonArray("productList"))
                    for (JsonElement ke : pe.getAsJsonObject().getAsJsonArray("skus")) {
                        JsonObject k = ke.getAsJsonObject();
                        Sku sku = new Sku();
                        sku.id = s(k, "id");
                        sku.productId = s(pe.getAsJsonObject(), "id");
                        sku.productName = s(pe.getAsJsonObject(), "productName");
                        sku.shopId = s(shop, "id");
                        sku.specs = s(k, "specs");
                        sku.price = money(s(k, "price"));
                        sku.promo = k.has("promotionPrice") ? money(s(k, "promotionPrice")) : null;
                        skus.put(sku.id, sku);
                    }
        }
        for (JsonElement ue : seed.getAsJsonArray("users")) {
            JsonObject su = ue.getAsJsonObject(), u = newUser(s(su, "phone"), false);
            for (Map.Entry<String, JsonElement> m : su.entrySet())
                if (m.getKey().equals("diamond")) diamonds.put(s(u, "id"), money(m.getValue().getAsString()));
                else if (m.getKey().equals("payPwd")) payPwd.put(s(u, "id"), m.getValue().getAsString());
                else u.add(m.getKey(), m.getValue());
        }
    }

    public static BackendServer start(int port) throws IOException {
        BackendServer b = new BackendServer();
        b.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        b.pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        b.http.setExecutor(b.pool);
        b.http.createContext("/", b);
        b.http.start();
        return b;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public synchronized String lastCode(String phone) {
        Code c = codes.get(phone);
        return c == null ? null : c.code;
    }

    public synchronized void setInviteActivity(boolean on) {
        invite = on;
    }

    public static void main(String[] args) throws IOException {
        BackendServer b = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("backend stand-in listening on " + b.url());
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            Req r = new Req(ex);
            JsonObject out;
            synchronized (this) {
                try {
                    out = route(r);
                } catch (Fail f) {
                    out = env(f.code, f.getMessage(), null);
                }
            }
            if (out != null) r.send(200, JSON, GSON.toJson(out).getBytes(UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    private JsonObject route(Req r) throws IOException {
        switch (r.path) {
            case "banner/common":
                return ok(obj("homeBanner", banners(r, "homeBanner"), "shopBanner", banners(r, "shopBanner")));
            case "switchCheck/checkInviteActivity":
                return ok(invite ? 1 : 0);
            case "appUpgrade": {
                JsonObject v = seed.getAsJsonObject("version").deepCopy();
                v.addProperty("downloadUrl", r.abs(s(v, "downloadUrl")));
                return ok(v);
            }
            case "user/getValidateCode": {
                String phone = phone(r.p("phone"));
                Code c = codes.get(phone);
                if (c != null && !c.used && System.currentTimeMillis() - c.at < CODE_GAP)
                    return env(201, "验证码获取过于频繁,请稍后重试", obj("code", 201));
                codes.put(phone, c = new Code(String.format("%06d", random.nextInt(1_000_000))));
                System.out.println("backend stand-in: verification code for " + phone + " is " + c.code);
                return env(200, "验证码已下发", obj("code", 200));
            }
            case "user/checkUserExistByPhone":
                return ok(obj("state", byPhone(phone(r.p("phone"))) != null ? 1002 : 1001));
            case "user/validateCodeRegister": {
                String phone = phone(r.p("phone"));
                if (byPhone(phone) != null) throw new Fail(102, "该手机号已注册");
                checkCode(phone, r.p("validateCode"), 101, 101);
                return ok(login(newUser(phone, true), r, true));
            }
            case "user/validateCodeLogin": {
                JsonObject u = byPhone(phone(r.p("phone")));
                if (u == null) throw new Fail(103, "用户不存在，请先注册");
                checkCode(s(u, "phone"), r.p("validateCode"), 101, 101);
                return ok(login(u, r, false));
            }
            case "user/autoLogin": {
                String id = tokens.get(r.p("token"));
                if (id == null) throw new Fail(10002, EXPIRED);
                return ok(session(users.get(id), false));
            }
            case "user/checkOpenidExist":
                return ok(obj("state", byOpenid(openidKey(r.p("platform")), r.p("openId")) != null ? 1002 : 1001));
            case "user/thirdLogin": {
                JsonObject u = byOpenid(openidKey(r.p("openIdPlatform")), r.p("openId"));
                if (u == null) throw new Fail(102, "该账号未绑定手机号");
                return ok(login(u, r, false));
            }
            case "user/getPhoneOpenId": {
                String key = openidKey(r.p("platform"));
                JsonObject u = byPhone(r.p("phone"));
                if (u == null || s(u, key).isEmpty()) throw new Fail(102, "未绑定");
                return ok(null);
            }
            case "user/bindOpenId":
                return bindOpenId(r);
            case "user/alreadyLoginbindOpenId": {
                JsonObject u = user(r);
                String key = openidKey(r.p("openIdPlatform"));
                freeOpenid(u, key, r.p("openId"));
                u.addProperty(key, r.p("openId"));
                return ok(u);
            }
            case "user/thirdUnBinding": {
                JsonObject u = user(r);
                u.addProperty(openidKey(r.p("openIdPlatform")), "");
                return ok(u);
            }
            case "user/upLoadUserAvatarByUid": {
                JsonObject u = user(r);
                if (r.files.isEmpty()) throw new Fail(101, "请选择图片");
                u.addProperty("avatar", store(r.files.get(0), "upload/avatar/" + s(u, "id")));
                u.addProperty("updateTime", now());
                return ok(u);
            }
            case "user/updateUserSexByUid": {
                JsonObject u = user(r);
                if (!"0".equals(r.p("sex")) && !"1".equals(r.p("sex"))) throw new Fail(101, "性别参数错误");
                u.addProperty("sex", Integer.parseInt(r.p("sex")));
                return ok(u);
            }
            case "user/updateUserNicknameByUid": {
                JsonObject u = user(r);
                if (empty(r.p("nickname"))) throw new Fail(101, "昵称不能为空");
                u.addProperty("nickname", r.p("nickname").trim());
                return ok(u);
            }
            case "user/updatePhonenumByValidateCode":
                return changePhone(r);
            case "user/getUserDiamond":
                return ok(diamond(s(user(r), "id")));
            case "user/hasSetPayPwd":
                if (!payPwd.containsKey(s(user(r), "id"))) throw new Fail(102, "未设置支付密码");
                return ok(null);
            case "paymentpwd/setPwd":
                return payPassword(r, false);
            case "paymentpwd/resetPwd":
                return payPassword(r, true);
            case "user/feedback": {
                JsonObject u = user(r);
                if (empty(r.p("content"))) throw new Fail(101, "请填写反馈内容");
                JsonArray images = new JsonArray();
                for (Req.Part part : r.files) images.add(store(part, "upload/feedback/" + s(u, "id")));
                JsonObject f = obj("id", "f" + (feedback.size() + 1), "userId", s(u, "id"), "content", r.p("content"),
                        "type", r.p("type"), "images", images, "createTime", now());
                feedback.add(f);
                return ok(f);
            }
            case "shop/getNearestShopInfo": {
                int n = 0;
                for (JsonObject shop : shops.values())
                    if (distance(r, shop) <= seed.get("nearbyKm").getAsDouble() * 1000) n++;
                return ok(obj("shopCount", n));
            }
            case "shop/getNearestShopInfoListByCity":
                return nearbyShops(r);
            case "shop/getShopInfoDetail":
                return ok(shopJson(shop(r.p("id"), 102, "店铺不存在")));
            case "shop/qrCodeScan": {
                JsonObject shop = shop(r.p("id"), 101, "无效二维码");
                return ok(obj("shop", shopJson(shop), "category", menu(r, shop)));
            }
            case "product/getSkuDetail": {
                List<String> spec = new ArrayList<>();
                if (r.json != null && r.json.has("spec") && r.json.get("spec").isJsonArray())
                    for (JsonElement e : r.json.getAsJsonArray("spec")) spec.add(e.isJsonNull() ? null : e.getAsString());
                for (Sku k : skus.values())
                    if (k.productId.equals(r.p("productId")) && k.specs.equals(String.join("/", spec)))
                        return ok(k.json(started));
                throw new Fail(102, "该规格商品不存在");
            }
            case "order/getReturnRatio":
                return ok(seed.get("returnRatio"));
            case "order/createOrder":
                return createOrder(r);
            case "appCommonPay/notify": {
                JsonObject o = order(r, r.p("orderNo"));
                if (o.get("status").getAsInt() == 0) throw new Fail(103, "订单已取消");
                if (o.get("status").getAsInt() == 10) paid(o);
                return ok(o);
            }
            case "order/getOrderList":
                return orderList(r);
            case "order/getOrderDetail":
                return ok(obj("order", order(r, r.p("orderNo"))));
            case "order/getCountDownPrepayInfo": {
                JsonObject o = order(r, r.p("orderNo"));
                return ok(obj("orderNo", s(o, "orderNo"), "expireTime", time(expiry.get(s(o, "orderNo")))));
            }
            case "order/cancelOrder": {
                JsonObject o = order(r, r.p("orderNo"));
                if (o.get("status").getAsInt() == 0) throw new Fail(103, "订单已取消");
                if (o.get("status").getAsInt() == 20) throw new Fail(104, "订单已完成支付，不能被取消");
                cancel(o);
                return ok(o);
            }
            case "coupon/getAll": {
                JsonArray list = new JsonArray();
                String now = now();
                for (JsonObject c : coupons.get(s(user(r), "id"))) if (usable(c, now)) list.add(c);
                return ok(list);
            }
            case "address/addNewAddress": {
                JsonObject u = user(r);
                if (empty(r.p("name")) || empty(r.p("phone")) || empty(r.p("address")))
                    throw new Fail(101, "请填写完整的收货信息");
                int def = "0".equals(r.p("defaultAddress")) ? 0 : 1; // the app sends 0 for "make this the default"
                if (def == 0)
                    for (JsonObject a : addresses) if (s(a, "userId").equals(s(u, "id"))) a.addProperty("defaultAddress", 1);
                JsonObject a = obj("id", "a" + (addresses.size() + 1), "userId", s(u, "id"), "contactName", r.p("name"),
                        "contactSex", num(r.p("sex")), "contactPhone", r.p("phone"), "contactAddress", r.p("address"),
                        "contactAddressNum", r.p("addressNum"), "contactLabel", num(r.p("label")), "defaultAddress", def,
                        "isDelete", false, "createTime", now(), "updateTime", null);
                addresses.add(a);
                return ok(a);
            }
            default:
                return file(r);
        }
    }

    // ---- users and accounts

    private JsonObject newUser(String phone, boolean fresh) {
        String id = "u" + (1001 + users.size()), t = now();
        JsonObject u = obj("isNewUser", false, "id", id, "phone", phone);
        for (String k : OPENIDS) u.addProperty(k, "");
        u = merge(u, obj("nickname", "用户" + phone.substring(7), "realName", null, "score", 0.0, "sex", 0, "email", null,
                "avatar", null, "userLevel", 1, "createTime", t, "updateTime", t, "isDelete", false, "signature", null,
                "token", "", "deviceIdentifier", null, "loginState", 0, "loginPlatform", null, "lastLoginIp", null));
        users.put(id, u);
        List<JsonObject> mine = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (JsonElement e : seed.getAsJsonArray("coupons")) {
            JsonObject c = e.getAsJsonObject();
            if (!"all".equals(s(c, "grant")) && !(fresh && "newUser".equals(s(c, "grant")))) continue;
            mine.add(obj("id", id + "-" + s(c, "id"), "userId", id, "shopId", s(c, "shopId"), "productId", null,
                    "productSkuId", null, "orderNo", null, "couponName", s(c, "couponName"), "couponMoney", s(c, "couponMoney"),
                    "redeemCode", null, "coupondId", s(c, "id"), "couponType", c.get("couponType").getAsInt(),
                    "ruleId", s(c, "rule"), "receiverTime", t, "expireTime", time(now + c.get("days").getAsLong() * 86_400_000L),
                    "isUse", 0, "isDelete", false, "createTime", t, "updateTime", null));
        }
        coupons.put(id, mine);
        return u;
    }

    /** A new token for the user (the old one dies), returned with the user as the login answer. */
    private JsonObject login(JsonObject u, Req r, boolean fresh) {
        String id = s(u, "id"), old = userTokens.get(id), token = UUID.randomUUID().toString().replace("-", "");
        tokens.remove(old);
        tokens.put(token, id);
        userTokens.put(id, token);
        u.addProperty("deviceIdentifier", r.p("deviceIdentifier"));
        u.addProperty("loginPlatform", r.p("loginPlatform"));
        u.addProperty("lastLoginIp", r.ex.getRemoteAddress().getAddress().getHostAddress());
        u.addProperty("loginState", 1);
        return session(u, fresh);
    }

    private JsonObject session(JsonObject u, boolean fresh) {
        JsonObject d = u.deepCopy();
        d.addProperty("token", userTokens.get(s(u, "id")));
        d.addProperty("isNewUser", fresh);
        return d;
    }

    /** The user named by the uid/userId param, else by the token header; a dead token header gives 10002. */
    private JsonObject user(Req r) {
        String id = userId(r);
        JsonObject u = id == null ? null : users.get(id);
        if (u == null) throw new Fail(103, "用户不存在");
        return u;
    }

    private String userId(Req r) {
        return first(r.p("uid"), r.p("userId"), tokenUser(r));
    }

    private String tokenUser(Req r) {
        String t = r.header("token");
        if (empty(t)) return null;
        if (!tokens.containsKey(t)) throw new Fail(10002, EXPIRED);
        return tokens.get(t);
    }

    private JsonObject byPhone(String phone) {
        for (JsonObject u : users.values()) if (s(u, "phone").equals(phone)) return u;
        return null;
    }

    private JsonObject byOpenid(String key, String openid) {
        if (!empty(openid)) for (JsonObject u : users.values()) if (openid.equals(s(u, key))) return u;
        return null;
    }

    private static String openidKey(String platform) {
        switch (String.valueOf(platform)) {
            case "qq": return "qqOpenid";
            case "wechat": return "wechatOpenid";
            case "alipay": return "zhifubaoOpenid";
            default: throw new Fail(101, "未知的第三方平台");
        }
    }

    private static String phone(String phone) {
        return phone(phone, 101, "手机号码格式错误");
    }

    private static String phone(String phone, int code, String msg) {
        if (phone == null || !phone.matches("1\\d{10}")) throw new Fail(code, msg);
        return phone;
    }

    private void checkCode(String phone, String code, int none, int wrong) {
        Code c = codes.get(phone);
        if (c == null || c.used || System.currentTimeMillis() - c.at > CODE_LIFE) throw new Fail(none, "无效的验证码");
        if (!c.code.equals(code)) throw new Fail(wrong, "验证码错误");
        c.used = true;
    }

    private JsonObject bindOpenId(Req r) {
        String phone = phone(r.p("phone")), key = openidKey(r.p("openIdPlatform")), openid = r.p("openId");
        JsonObject u = byPhone(phone);
        freeOpenid(u, key, openid);
        if (u != null && !s(u, key).isEmpty() && !s(u, key).equals(openid)) throw new Fail(103, "该手机号已绑定其他账号");
        checkCode(phone, r.p("validateCode"), 101, 101);
        boolean fresh = u == null;
        if (fresh) u = newUser(phone, true);
        u.addProperty(key, openid);
        return ok(login(u, r, fresh));
    }

    /** Refuses an empty openid, and one that a user other than u holds. */
    private void freeOpenid(JsonObject u, String key, String openid) {
        if (empty(openid)) throw new Fail(101, "openId不能为空");
        JsonObject owner = byOpenid(key, openid);
        if (owner != null && owner != u) throw new Fail(102, "该账号已被其他用户绑定");
    }

    private JsonObject changePhone(Req r) {
        String phone = phone(r.p("newPhone"), 105, "手机号码格式有误");
        JsonObject u = user(r), other = byPhone(phone);
        if (r.p("oldPhone") != null && !r.p("oldPhone").equals(s(u, "phone"))) throw new Fail(103, "用户不存在");
        if (other != null && other != u) throw new Fail(104, "该手机号已被其他账号绑定");
        checkCode(phone, r.p("validateCode"), 101, 102);
        u.addProperty("phone", phone);
        u.addProperty("updateTime", now());
        return ok(u);
    }

    private JsonObject payPassword(Req r, boolean reset) {
        JsonObject u = user(r);
        String pwd = r.p("pwd"), again = r.p(reset ? "againNewPwd" : "againPwd"), id = s(u, "id");
        if (pwd == null || !pwd.matches("\\d{6}")) throw new Fail(101, "请设置6位数字密码");
        if (!pwd.equals(again)) throw new Fail(102, "两次密码输入不一致");
        if (payPwd.containsKey(id) != reset) throw new Fail(104, reset ? "未设置支付密码" : "已设置过支付密码");
        checkCode(s(u, "phone"), r.p("code"), 105, 106);
        payPwd.put(id, pwd);
        return ok(null);
    }

    private BigDecimal diamond(String id) {
        return diamonds.getOrDefault(id, money("0"));
    }

    // ---- shops and menu

    private JsonObject shop(String id, int code, String msg) {
        JsonObject shop = id == null ? null : shops.get(id);
        if (shop == null) throw new Fail(code, msg);
        return shop;
    }

    private JsonObject shopJson(JsonObject shop) {
        JsonObject o = shop.deepCopy();
        o.remove("category");
        JsonArray images = new JsonArray();
        for (JsonElement e : shop.getAsJsonArray("shopImages")) images.add(obj("url", e.getAsString()));
        o.addProperty("shopImages", GSON.toJson(images));
        return merge(o, obj("businessStatus", 1, "isDelete", false));
    }

    private JsonArray menu(Req r, JsonObject shop) {
        JsonArray cats = new JsonArray();
        String shopId = s(shop, "id");
        for (JsonElement ce : shop.getAsJsonArray("category")) {
            JsonObject c = ce.getAsJsonObject().deepCopy();
            JsonArray list = new JsonArray();
            for (JsonElement pe : c.getAsJsonArray("productList")) {
                JsonObject p = pe.getAsJsonObject().deepCopy();
                Sku d = skus.get(s(p.getAsJsonArray("skus").get(0).getAsJsonObject(), "id"));
                p.remove("skus");
                p.addProperty("attributeList", GSON.toJson(p.get("attributeList")));
                p.addProperty("mainImage", r.abs(s(p, "mainImage")));
                list.add(merge(p, obj("shopId", shopId, "categoryId", s(c, "id"), "defaultSkuId", d.id, "status", 1,
                        "sortOrder", list.size(), "activityType", 0, "price", d.sell(), "stock", 999,
                        "productSpecs", d.json(started), "createTime", started, "isDelete", false)));
            }
            c.add("productList", list);
            cats.add(merge(c, obj("shopId", shopId, "parentId", "0", "status", 1, "sortOrder", cats.size(), "isDelete", false)));
        }
        return cats;
    }

    private JsonObject nearbyShops(Req r) {
        String city = r.p("city"), name = r.p("name") == null ? "" : r.p("name").trim();
        boolean anyCity = empty(city) || city.equals("null");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject shop : shops.values()) {
            String c = s(shop, "city");
            if ((anyCity || c.startsWith(city) || city.startsWith(c)) && s(shop, "shopName").contains(name))
                list.add(obj("id", s(shop, "id"), "shop_name", s(shop, "shopName"), "shop_address", s(shop, "shopAddress"),
                        "monday_to_friday_business_time", s(shop, "mondayToFridayBusinessTime"),
                        "distance", Math.round(distance(r, shop))));
        }
        list.sort((a, b) -> Long.compare(a.get("distance").getAsLong(), b.get("distance").getAsLong()));
        return ok(page(list, r));
    }

    /** Metres from originLatitude/originLongitude to the shop's "lat,lng". */
    private static double distance(Req r, JsonObject shop) {
        String[] ll = s(shop, "latitudeLongitude").split(",");
        double la1 = Math.toRadians(dbl(r.p("originLatitude"))), la2 = Math.toRadians(Double.parseDouble(ll[0]));
        double dLa = la2 - la1, dLo = Math.toRadians(Double.parseDouble(ll[1]) - dbl(r.p("originLongitude")));
        double h = Math.pow(Math.sin(dLa / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dLo / 2), 2);
        return 2 * 6_371_000 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    private JsonArray banners(Req r, String key) {
        JsonArray out = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray(key)) {
            JsonObject b = e.getAsJsonObject();
            out.add(obj("imgUrl", r.abs(s(b, "imgUrl")), "activityName", s(b, "activityName"), "linkAddress", r.abs(s(b, "linkAddress"))));
        }
        return out;
    }

    // ---- orders and pay

    private JsonObject createOrder(Req r) {
        JsonObject b = r.json;
        if (b == null) throw new Fail(101, "参数错误");
        JsonObject u = user(r), shop = shop(r.p("shopId"), 104, "该店铺不存在或商品已下架");
        JsonElement items = b.get("product");
        if (items == null || !items.isJsonArray() || items.getAsJsonArray().size() == 0)
            throw new Fail(104, "该店铺不存在或商品已下架");
        String id = s(u, "id"), no = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", ++seq % 10000);
        String t = now(), couponId = r.p("discountId"), discountSku = r.p("discountSkuId");
        int platform = num(r.p("paymentPlatform"));
        BigDecimal total = money("0"), off = money("0");
        JsonArray lines = new JsonArray();
        for (JsonElement e : items.getAsJsonArray()) {
            JsonObject it = e.getAsJsonObject();
            Sku k = skus.get(s(it, "skuId"));
            int count = it.has("count") ? it.get("count").getAsInt() : 0;
            if (k == null || !k.shopId.equals(s(shop, "id")) || (s(it, "productId") != null && !k.productId.equals(s(it, "productId"))))
                throw new Fail(104, "该店铺不存在或商品已下架");
            if (count < 1) throw new Fail(101, "商品数量错误");
            BigDecimal sum = k.sell().multiply(BigDecimal.valueOf(count));
            total = total.add(sum);
            lines.add(obj("id", no + "-" + (lines.size() + 1), "createTime", t, "updateTime", t, "isIsDelete", false,
                    "userId", id, "orderNo", no, "productId", k.productId, "productName", k.productName, "skuId", k.id,
                    "productSpec", k.specs, "quantity", count, "currentUnitPrice", k.sell(), "totalPrice", sum,
                    "productImage", null, "couponId", null, "couponShopId", null, "discountType", 0));
        }
        JsonObject coupon = null;
        int discountType = platform == 5 ? 3 : 0;
        if (!empty(couponId)) {
            for (JsonObject c : coupons.get(id))
                if (s(c, "id").equals(couponId) && usable(c, t)) coupon = c;
            JsonObject line = null;
            for (JsonElement e : lines) if (s(e.getAsJsonObject(), "skuId").equals(discountSku)) line = e.getAsJsonObject();
            if (coupon == null || line == null || (s(coupon, "shopId") != null && !s(coupon, "shopId").equals(s(shop, "id"))))
                throw new Fail(110, "优惠券使用与产品不匹配");
            discountType = coupon.get("couponType").getAsInt() == 4 ? 2 : 1;
            off = money(s(coupon, "couponMoney")).min(line.get("currentUnitPrice").getAsBigDecimal());
            merge(line, obj("couponId", couponId, "couponShopId", s(coupon, "shopId"), "discountType", discountType));
        }
        BigDecimal pay = total.subtract(off);
        if (platform == 5) {
            if (!payPwd.containsKey(id)) throw new Fail(107, "未设置支付密码");
            if (!payPwd.get(id).equals(r.p("pwd"))) throw new Fail(105, "支付密码错误");
            if (diamond(id).compareTo(pay) < 0) throw new Fail(106, "星球钻余额不足");
            diamonds.put(id, diamond(id).subtract(pay));
        }
        if (coupon != null)
            merge(coupon, obj("isUse", 1, "orderNo", no, "productSkuId", discountSku, "productId", r.p("discountProductId"), "updateTime", t));
        JsonObject o = obj("id", "o" + seq, "createTime", t, "updateTime", t, "isDelete", false, "userId", id, "orderNo", no,
                "platformOrderNo", null, "payment", pay, "paymentType", 0, "paymentPlatform", platform, "paymentTime", null,
                "postage", "0", "status", 10, "sendTime", t, "endTime", null, "closeTime", null, "shopId", s(shop, "id"),
                "shopName", s(shop, "shopName"), "shopAddress", s(shop, "shopAddress"), "remark", r.p("remarks"),
                "diamondMoney", platform == 5 ? pay : money("0"), "discountType", discountType, "totalMoney", total,
                "couponId", coupon == null ? null : couponId, "orderItemList", lines);
        orders.add(o);
        expiry.put(no, System.currentTimeMillis() + seed.get("payMinutes").getAsLong() * 60_000L);
        if (platform == 5 || pay.signum() == 0) paid(o);
        return ok(obj("orderNo", no, "realTotalMoney", pay, "totalMoney", total, "status", o.get("status")));
    }

    /** Paid: a payment in money without a coupon earns diamonds at the return ratio. */
    private void paid(JsonObject o) {
        merge(o, obj("status", 20, "paymentTime", now(), "updateTime", now()));
        if (o.get("paymentPlatform").getAsInt() != 5 && o.get("discountType").getAsInt() == 0) {
            BigDecimal earned = o.get("payment").getAsBigDecimal().multiply(seed.get("returnRatio").getAsBigDecimal());
            diamonds.put(s(o, "userId"), diamond(s(o, "userId")).add(earned).setScale(2, RoundingMode.HALF_UP));
        }
    }

    private void cancel(JsonObject o) {
        merge(o, obj("status", 0, "closeTime", now(), "updateTime", now()));
        for (JsonObject c : coupons.get(s(o, "userId")))
            if (s(c, "id").equals(s(o, "couponId"))) merge(c, obj("isUse", 0, "orderNo", null, "updateTime", now()));
    }

    /** The order, after cancelling unpaid orders past their pay time; another user's order counts as missing. */
    private JsonObject order(Req r, String no) {
        sweep();
        String who = userId(r);
        for (JsonObject o : orders)
            if (s(o, "orderNo").equals(no) && (who == null || who.equals(s(o, "userId")))) return o;
        throw new Fail(102, "订单不存在");
    }

    private void sweep() {
        long now = System.currentTimeMillis();
        for (JsonObject o : orders)
            if (o.get("status").getAsInt() == 10 && expiry.get(s(o, "orderNo")) < now) cancel(o);
    }

    private JsonObject orderList(Req r) {
        String id = s(user(r), "id");
        sweep();
        int state = num(r.p("state"));
        List<JsonObject> list = new ArrayList<>();
        for (int i = orders.size() - 1; i >= 0; i--) {
            JsonObject o = orders.get(i);
            int st = o.get("status").getAsInt();
            if (s(o, "userId").equals(id) && !(state == 2 && st != 10) && !(state == 3 && st == 10)) list.add(o);
        }
        return ok(page(list, r));
    }

    private static JsonObject page(List<JsonObject> all, Req r) {
        int num = Math.max(1, num(r.p("pageNum"))), size = num(r.p("pageSize")) > 0 ? num(r.p("pageSize")) : 10;
        int total = all.size(), pages = (total + size - 1) / size, from = Math.min(total, (num - 1) * size);
        int to = Math.min(total, from + size);
        JsonArray list = new JsonArray();
        for (JsonObject o : all.subList(from, to)) list.add(o);
        return obj("pageNum", num, "pageSize", size, "size", to - from, "total", total, "pages", pages,
                "isLastPage", num >= pages, "hasNextPage", num < pages, "list", list);
    }

    // ---- pages, images and uploads

    private String store(Req.Part part, String prefix) {
        String ext = Req.match(String.valueOf(part.file), "(\\.\\w+)$");
        String path = prefix + "-" + (++seq) + (ext != null ? ext : ".jpg");
        files.put(path, part.data);
        return path;
    }

    private JsonObject file(Req r) throws IOException {
        JsonElement page = seed.getAsJsonObject("pages").get(r.path);
        if (page != null) {
            String title = page.getAsJsonArray().get(0).getAsString(), text = page.getAsJsonArray().get(1).getAsString();
            r.send(200, "text/html;charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                    + "</title></head><body><h1>" + title + "</h1><p>" + text + "</p></body></html>").getBytes(UTF_8));
        } else if (files.containsKey(r.path)) {
            r.send(200, r.path.endsWith(".png") ? "image/png" : "image/jpeg", files.get(r.path));
        } else if (r.path.matches(".+\\.(png|jpe?g)")) {
            BufferedImage img = new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB);
            int[] px = new int[160 * 90];
            Arrays.fill(px, Color.HSBtoRGB((r.path.hashCode() & 0xff) / 255f, 0.45f, 0.95f));
            img.setRGB(0, 0, 160, 90, px, 0, 160);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            r.send(200, "image/png", out.toByteArray());
        } else {
            r.send(404, JSON, GSON.toJson(env(404, "not found: " + r.path, null)).getBytes(UTF_8));
        }
        return null;
    }

    // ---- helpers

    private static JsonObject env(int code, String msg, Object data) {
        return obj("errorCode", code, "msg", msg, "data", data);
    }

    private static JsonObject ok(Object data) {
        return env(200, "操作成功", data);
    }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2)
            o.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    private static JsonObject merge(JsonObject into, JsonObject from) {
        for (Map.Entry<String, JsonElement> e : from.entrySet()) into.add(e.getKey(), e.getValue());
        return into;
    }

    private static String s(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** Unused and not expired at now. */
    private static boolean usable(JsonObject c, String now) {
        return c.get("isUse").getAsInt() == 0 && s(c, "expireTime").compareTo(now) > 0;
    }

    private static String first(String... v) {
        for (String s : v) if (!empty(s)) return s;
        return null;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static int num(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static double dbl(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static BigDecimal money(String s) {
        return new BigDecimal(s).setScale(2, RoundingMode.HALF_UP);
    }

    private static String now() {
        return time(System.currentTimeMillis());
    }

    private static String time(long t) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(t));
    }
}
