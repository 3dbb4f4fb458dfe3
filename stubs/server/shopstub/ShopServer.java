// Stands in for the app's shop server: answers its JSON actions on a loopback port, from shop-data.json.
package shopstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ShopServer {

    private final HttpServer http;
    private final ExecutorService pool;
    private final JsonObject db;
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Random random = new Random();

    private ShopServer() throws IOException {
        try (InputStream in = ShopServer.class.getResourceAsStream("/shopstub/shop-data.json")) {
            db = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "shop-stub");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    public static ShopServer start() {
        try {
            return new ShopServer();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public synchronized String codeFor(String phone) {
        return codes.get(phone);
    }

    public synchronized JsonObject user(String phone) {
        return find(phone);
    }

    public synchronized String tokenFor(String phone) {
        JsonObject u = find(phone);
        return u == null || !u.has("token") ? null : u.get("token").getAsString();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if ("GET".equals(ex.getRequestMethod())) {
                byte[] file;
                synchronized (this) {
                    file = files.get(path);
                }
                if (file == null) {
                    ex.sendResponseHeaders(404, -1);
                } else {
                    send(ex, "image/jpeg", file);
                }
                return;
            }
            String action = path.substring(path.lastIndexOf('/') + 1).replace(".do", "");
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            JsonObject answer = new JsonObject();
            synchronized (this) {
                try {
                    JsonElement data = "upload".equals(action) ? upload(body, type) : dispatch(action, parse(body));
                    answer.addProperty("success", true);
                    answer.add("data", data);
                } catch (Fail f) {
                    answer = fail(f.getMessage(), f.status);
                } catch (RuntimeException e) {
                    answer = fail("请求参数错误", 1);
                }
            }
            send(ex, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private JsonElement dispatch(String action, JsonObject q) {
        JsonObject data = new JsonObject();
        JsonObject u;
        switch (action) {
            case "getMessage":
            case "sendMessage":
                String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
                // Sent by SMS, never in the reply: register and updatePassword check it here.
                codes.put(str(q, "phone"), code);
                break;
            case "register":
                checkCode(q);
                if (find(str(q, "phone")) != null) throw new Fail("该手机号已注册", 1);
                u = new JsonObject();
                for (String k : new String[]{"phone", "password", "name", "sex", "email", "birth"}) {
                    u.addProperty(k, str(q, k));
                }
                u.addProperty("headSculpture", "");
                u.addProperty("gradeId", 1);
                u.addProperty("gradeName", "普通会员");
                u.addProperty("number", "HY" + str(q, "phone"));
                u.addProperty("code", "http://app.example/img/code.png");
                for (String k : new String[]{"credit", "usedCredit", "consumeCount", "isDeduction", "creditDedutionValue"}) {
                    u.addProperty(k, 0);
                }
                db.getAsJsonArray("users").add(u);
                break;
            case "login":
                u = find(str(q, "user_name"));
                if (u == null || !str(q, "password").equals(str(u, "password"))) throw new Fail("用户名或密码错误", 1);
                u.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
                data.add("token", u.get("token"));
                data.add("user", open(u));
                break;
            case "updatePassword":
                checkCode(q);
                u = find(str(q, "phone"));
                if (u == null) throw new Fail("该手机号未注册", 1);
                u.addProperty("password", str(q, "newPassword"));
                break;
            case "getMyInfo":
                data.add("user", open(me(q)));
                break;
            case "updateMyInfo":
                u = me(q);
                for (String k : new String[]{"name", "sex", "email", "birth"}) {
                    u.addProperty(k, str(q, k));
                }
                data.add("user", open(u));
                break;
            case "updateDeductionStatus":
                u = me(q);
                u.addProperty("isDeduction", q.get("isDeduction").getAsInt());
                u.addProperty("creditDedutionValue", q.get("creditDedutionValue").getAsInt());
                data.add("isDeduction", u.get("isDeduction"));
                break;
            case "updatMySculpture":
                me(q).addProperty("headSculpture", str(q, "headSculpture"));
                break;
            case "loginout":
                me(q).remove("token");
                break;
            case "getFirstPageInfo":
                data.add("sowingMapList", db.get("sowingMapList"));
                for (String k : new String[]{"activityList", "latestProductList", "fineQualitySpecialList", "memberProductList"}) {
                    data.add(k, page(db.getAsJsonArray(k), 1, 4));
                }
                break;
            case "getLatestProductList":
                return listPage("latestProductList", db.getAsJsonArray("latestProductList"), q);
            case "getMemberProductList":
                return listPage("memberProductList", db.getAsJsonArray("memberProductList"), q);
            case "getSpecialQualityList":
                return listPage("fineQualitySpecialList", db.getAsJsonArray("fineQualitySpecialList"), q);
            case "getActivityList":
                return listPage("activityList", db.getAsJsonArray("activityList"), q);
            case "getMessageManagentList":
                return listPage("messageManageList", mine("messages", me(q)), q);
            case "getPromotionStoreList":
                return listPage("promotionStoreList", byDistance(db.getAsJsonArray("promotionStoreList"), q), q);
            case "getNearbyStoreList":
                data.add("nearbyStoreList", byDistance(db.getAsJsonArray("stores"), q));
                break;
            case "getActivityDetail":
                return activityDetail(q);
            case "getConsumRecord":
                u = me(q);
                String type = str(q, "type");
                JsonArray orders = new JsonArray();
                for (JsonElement e : mine("orders", u)) {
                    JsonObject o = e.getAsJsonObject().deepCopy();
                    if (!"all".equals(type) && !type.equals(str(o, "type"))) continue;
                    int sum = 0;
                    for (JsonElement g : o.getAsJsonArray("productInfoList")) {
                        sum += g.getAsJsonObject().get("prodCount").getAsInt();
                    }
                    o.addProperty("productSumCount", sum);
                    orders.add(o);
                }
                return page(orders, num(q, "pageNo", 1), num(q, "pageSize", 10));
            case "getHelpingContent":
                data.add("helpingConterList", db.get("helpingConterList"));
                break;
            case "queryAgreement":
                JsonElement agreement = db.getAsJsonObject("agreements").get(q.has("type") ? str(q, "type") : "1");
                if (agreement == null) throw new Fail("协议不存在", 1);
                return agreement;
            case "queryShare":
                return db.get("share");
            default:
                throw new Fail("未知接口", 404);
        }
        return data;
    }

    private JsonElement activityDetail(JsonObject q) {
        JsonObject u = me(q);
        String id = str(q, "activityId");
        JsonObject data = new JsonObject();
        for (JsonElement e : db.getAsJsonArray("activityList")) {
            if (id.equals(str(e.getAsJsonObject(), "spcId"))) data.add("activity", e);
        }
        if (!data.has("activity")) throw new Fail("活动不存在", 1);
        for (JsonElement e : mine("activityRecords", u)) {
            JsonObject r = e.getAsJsonObject();
            if (!id.equals(str(r, "activityId"))) continue;
            r = r.deepCopy();
            int count = data.getAsJsonObject("activity").get("count").getAsInt();
            r.addProperty("isFinished", r.get("currentCount").getAsInt() >= count ? "1" : "0");
            data.add("activityRecord", r);
        }
        return data;
    }

    private JsonElement upload(byte[] body, String type) {
        String s = new String(body, StandardCharsets.ISO_8859_1);
        int part = s.indexOf("name=\"image\"");
        if (type == null || !type.contains("boundary=") || part < 0) throw new Fail("未找到上传文件", 1);
        int start = s.indexOf("\r\n\r\n", part) + 4;
        int end = s.indexOf("\r\n--" + type.substring(type.indexOf("boundary=") + 9), start);
        String path = "/upload/img" + (files.size() + 1) + ".jpg";
        files.put(path, s.substring(start, end).getBytes(StandardCharsets.ISO_8859_1));
        JsonArray list = new JsonArray();
        list.add("http://app.example" + path);
        JsonObject data = new JsonObject();
        data.add("filePathList", list);
        return data;
    }

    private JsonObject find(String phone) {
        for (JsonElement e : db.getAsJsonArray("users")) {
            if (phone.equals(str(e.getAsJsonObject(), "phone"))) return e.getAsJsonObject();
        }
        return null;
    }

    /** The user that the request's token belongs to; an unknown or missing token is status 2023. */
    private JsonObject me(JsonObject q) {
        String token = str(q, "token");
        for (JsonElement e : db.getAsJsonArray("users")) {
            if (!token.isEmpty() && token.equals(str(e.getAsJsonObject(), "token"))) return e.getAsJsonObject();
        }
        throw new Fail("登录已失效，请重新登录", 2023);
    }

    private JsonArray mine(String key, JsonObject user) {
        JsonElement list = db.getAsJsonObject(key).get(str(user, "phone"));
        return list == null ? new JsonArray() : list.getAsJsonArray();
    }

    private void checkCode(JsonObject q) {
        String code = codes.get(str(q, "phone"));
        if (code == null || !code.equals(str(q, "code"))) throw new Fail("验证码错误", 1);
        codes.remove(str(q, "phone"));
    }

    /** The user as the app reads it: without password and token. */
    private static JsonObject open(JsonObject u) {
        JsonObject copy = u.deepCopy();
        copy.remove("password");
        copy.remove("token");
        return copy;
    }

    /** Copies with "distance" in km (two decimals) from the request's point, nearest first. */
    private static JsonArray byDistance(JsonArray list, JsonObject q) {
        double lat = q.get("currentShLat").getAsDouble();
        double lng = q.get("currentShLng").getAsDouble();
        List<JsonObject> sorted = new ArrayList<>();
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            o.addProperty("km", km(lat, lng, o.get("shLat").getAsDouble(), o.get("shLng").getAsDouble()));
            sorted.add(o);
        }
        sorted.sort(Comparator.comparingDouble(o -> o.get("km").getAsDouble()));
        JsonArray out = new JsonArray();
        for (JsonObject o : sorted) {
            o.addProperty("distance", String.format(Locale.US, "%.2f", o.remove("km").getAsDouble()));
            out.add(o);
        }
        return out;
    }

    private static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371.0 * Math.asin(Math.sqrt(a));
    }

    private static JsonObject listPage(String key, JsonArray list, JsonObject q) {
        JsonObject data = new JsonObject();
        data.add(key, page(list, num(q, "pageNo", 1), num(q, "pageSize", 10)));
        return data;
    }

    private static JsonArray page(JsonArray list, int pageNo, int pageSize) {
        JsonArray out = new JsonArray();
        for (int i = (pageNo - 1) * pageSize; i >= 0 && i < Math.min(pageNo * pageSize, list.size()); i++) {
            out.add(list.get(i));
        }
        return out;
    }

    private static int num(JsonObject q, String key, int def) {
        return q.has(key) ? q.get(key).getAsInt() : def;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonObject parse(byte[] body) {
        JsonElement e = new JsonParser().parse(new String(body, StandardCharsets.UTF_8));
        return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    private static JsonObject fail(String message, int status) {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", false);
        answer.addProperty("message", message);
        answer.addProperty("status", status);
        return answer;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static class Fail extends RuntimeException {
        final int status;

        Fail(String message, int status) {
            super(message);
            this.status = status;
        }
    }
}
