/*
 * Answers every call from in-memory users with no outside check: SMS codes are only printed to
 * standard output, ID cards are judged by their birth-date digits alone, and order signs are an
 * unkeyed MD5.
 */
package com.sollarix.server;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sollarix.utils.RsaUtil;
import com.sollarix.utils.SDKUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.security.Key;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the SDK's API server: in-process on 127.0.0.1, speaking RsaUtil's protocol
 * ({"content": ...} both ways; answers {code, msg, data}, 0 is success). State is kept in memory.
 */
public class ApiServer {
    private static final String PRIVATE_KEY = "MIICdgIBADANBgkqhkiG9w0BAQEFAASCAmAwggJcAgSWMhDHWB2wFR1i7fPzjGTTBpsrQPGiXJSXKM7ItOthCJcQXQC5F7gZYfEyLb5r52sL1TAhCup2iumFLe5cNsXtaQVZ0VM4xK2i5r2oifuJ2udmTEeIKRsjZ8cdVphxei32UKbyUloCfOVXnGMGTAk2a5kXm9uc0QyMuSR6X0KxJttSra6jHpJRBRXNoDUEctqvL+MGa98bFrm+C4m+lcrtxQ8wMy3enl+imRO+m0/JNh2AX9bsyulXcOtxd/feAGfvLVNFF9+xS45Eb2oKC3S3d3bKSjYfKtZux0aC9b9RUhbHuUkWP3XgUdWIEPE9E8+nNbzOwjnkLNgum0jIgNwzil83lpsB74dyhHAGHAnGRBFgHcGIyvcYIoRia8tG5P4MMsJtK0O0Jh2NtNOgWEdp0uaOV19BPBc3cqR0kN7QBEbQUspCcwoO8+9NxA2rVvT7MnBXoUrdZ2zF+hZqjh70ZOi4SXWKrhEOlS+cqL48cWthl8w9W6AYEhga1AVEl2sasx4C+fBPBve0uNt2sopWuxL3EeAQprWnBIvdF1RdcUneRCnCBN2Uremi/Rg+fntiKJHxLjebNpGfnXj+hFUDtLTo1lKb8q2pAq73VTEy3WFP3Tn2jBMFP4OnqtAD0Dg+OIHvtN1Mo1GyO8LYhMi9jmsi1im8k78sITWdR3ULfaF3p08Wds1dsCUkGT/lXcKiqE1AqJaXfENHSfZAWmbMeLvolTUOvAUHdSV7gTpasehhrsDum/EVCCC6wb5IHWGMCGNOoZYhuLvY5NtblOv4klNes6Oifap2CH==";

    /** What init and login answers carry; a run or test may change it. */
    public final JSONObject config;
    public final Map<String, String> codes = new ConcurrentHashMap<>();
    public final List<JSONObject> reports = new CopyOnWriteArrayList<>();
    public final List<JSONObject> users = new CopyOnWriteArrayList<>();
    private final String host;
    private final Key key;
    private final HttpServer server;
    private final Random random = new Random();

    public ApiServer(int port) throws Exception {
        host = "http://127.0.0.1:" + port;
        config = new JSONObject().put("tourist", 1).put("touristAutoLogin", 0).put("touristProtocol", 1)
                .put("protocolUrl", host + "/h5/protocol").put("customerQQ", "800012345")
                .put("customerURL", host + "/h5/customer").put("customerTEL", "400-000-0000")
                .put("wxOfficeNo", "sollarix").put("wxAppId", "wx1").put("aliPhoneAuthKey", "key1")
                .put("areaCode", new JSONArray("[86, 852, 853, 886]")).put("isOpenedVerify", 1)
                .put("antiAddicationMode", 1).put("popup", "");
        key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY)));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private static class ApiError extends Exception {
        final int code;

        ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private void handle(HttpExchange exchange) throws java.io.IOException {
        byte[] out;
        try (InputStream in = exchange.getRequestBody()) {
            byte[] content = Base64.getDecoder().decode(new JSONObject(new String(in.readAllBytes(), UTF_8)).getString("content"));
            JSONObject req = new JSONObject(new String(RsaUtil.crypt(Cipher.DECRYPT_MODE, key, content), UTF_8));
            JSONObject answer;
            try {
                answer = new JSONObject().put("code", 0).put("msg", "success").put("data", route(exchange.getRequestURI().getPath(), req));
            } catch (ApiError e) {
                answer = new JSONObject().put("code", e.code).put("msg", e.getMessage());
            }
            byte[] encrypted = RsaUtil.crypt(Cipher.ENCRYPT_MODE, key, answer.toString().getBytes(UTF_8));
            out = new JSONObject().put("content", Base64.getEncoder().encodeToString(encrypted)).toString().getBytes(UTF_8);
        } catch (Exception e) {
            out = null;
        }
        // A body that fails to parse or decrypt gets a bare 400 with no content, not an encrypted
        // {code, msg} answer.
        exchange.sendResponseHeaders(out == null ? 400 : 200, out == null ? -1 : out.length);
        if (out != null) {
            exchange.getResponseBody().write(out);
        }
        exchange.close();
    }

    private JSONObject route(String path, JSONObject req) throws Exception {
        switch (path) {
            case "/user/sdk/init":
                JSONObject init = new JSONObject(config.toString());
                if (req.optInt("emulator") == 1) {
                    init.put("errorCode", "E" + req.optString("hardwareInfo"));
                }
                String activeTime = req.optString("activeTime");
                return init.put("activeTime", activeTime.isEmpty() ? String.valueOf(System.currentTimeMillis() / 1000) : activeTime);
            case "/user/sdk/sms/send":
                if (req.optString("phone").isEmpty()) {
                    throw new ApiError(2001, "手机号不能为空");
                }
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(req.getString("phone"), code);
                System.out.println("[api-server] sms code for " + req.getString("phone") + ": " + code);
                return new JSONObject();
            case "/user/sdk/login/code":
                checkCode(req);
                JSONObject byPhone = find("phone", req.getString("phone"));
                if (byPhone == null) {
                    byPhone = newUser().put("phone", req.getString("phone")).put("areaCode", req.getInt("areaCode"));
                }
                return login(byPhone);
            case "/user/sdk/login/pwd":
                JSONObject byName = find("userName", req.getString("uname"));
                if (byName == null || !byName.optString("password").equals(req.getString("password"))) {
                    throw new ApiError(2002, "账号或密码错误");
                }
                return login(byName);
            case "/user/sdk/login/token":
                return login(byToken(req));
            case "/user/sdk/login/tourist":
                String password = Long.toString(Math.abs(random.nextLong()), 36).substring(0, 8);
                return login(newUser().put("password", password)).put("password", password);
            case "/user/sdk/login/third":
            case "/user/sdk/login/channel":
                String third = path.endsWith("third") ? req.getString("token") : new JSONObject(req.getString("data")).getString("token");
                JSONObject byThird = find("third", third);
                return login(byThird != null ? byThird : newUser().put("third", third));
            case "/user/sdk/phone/bind":
                JSONObject binding = byToken(req);
                checkCode(req);
                binding.put("phone", req.getString("phone")).put("areaCode", req.getInt("areaCode"));
                return new JSONObject();
            case "/user/sdk/idCard/authentication":
                JSONObject verifying = byToken(req);
                // Only characters 6 to 13 of idCard are read, as yyyyMMdd; nothing else in the
                // number is checked, so a birth date in 20100101 gives an age under 18 and error
                // 2118.
                LocalDate birth = LocalDate.parse(req.getString("idCard").substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
                int age = Period.between(birth, LocalDate.now()).getYears();
                if (age < 18) {
                    throw new ApiError(2118, "未满18周岁，根据防沉迷规定暂不能进入游戏");
                }
                verifying.put("age", age);
                return new JSONObject().put("age", age);
            case "/user/sdk/behavior/report":
                reports.add(req);
                return new JSONObject();
            case "/red-envelope/sdk/tips":
                return new JSONObject().put("hasRewards", byToken(req).optInt("age") > 0 ? 1 : 0);
            case "/pay/sdk/order":
                String orderId = "SO" + System.currentTimeMillis() + random.nextInt(1000);
                String sign = SDKUtils.md5((orderId + req.getInt("productPrice") + req.getString("roleId")).getBytes(UTF_8));
                return new JSONObject().put("orderId", orderId)
                        .put("channelInfo", new JSONObject().put("notifyUrl", host + "/pay/notify").put("sign", sign).toString());
            default:
                throw new ApiError(404, "unknown api " + path);
        }
    }

    private void checkCode(JSONObject req) throws Exception {
        if (!req.getString("vcode").equals(codes.get(req.getString("phone")))) {
            throw new ApiError(2003, "验证码错误");
        }
        codes.remove(req.getString("phone"));
    }

    private JSONObject find(String field, String value) {
        return users.stream().filter(user -> value.equals(user.optString(field))).findFirst().orElse(null);
    }

    private JSONObject byToken(JSONObject req) throws Exception {
        JSONObject user = find("token", req.optString("token"));
        if (user == null) {
            throw new ApiError(2006, "登录已失效，请重新登录");
        }
        return user;
    }

    private JSONObject newUser() throws Exception {
        // Ids are 10001 plus the current user count, so the first user is 10001 with userName
        // fs10001.
        long id = 10001 + users.size();
        JSONObject user = new JSONObject().put("userId", id).put("userName", "fs" + id).put("age", 0);
        users.add(user);
        return user;
    }

    private JSONObject login(JSONObject user) throws Exception {
        user.put("token", UUID.randomUUID().toString().replace("-", ""));
        String phone = user.optString("phone");
        return new JSONObject().put("userId", user.getLong("userId")).put("token", user.getString("token"))
                .put("userName", user.getString("userName")).put("age", user.getInt("age")).put("phone", phone)
                .put("areaCode", user.optInt("areaCode", 86)).put("band", phone.isEmpty() ? 1 : 0)
                .put("antiAddiction", new JSONObject().put("isOpenedVerify", config.getInt("isOpenedVerify"))
                        .put("antiAddicationMode", config.getInt("antiAddicationMode")))
                .put("floatInfo", new JSONObject().put("account", host + "/h5/account?userId=" + user.getLong("userId"))
                        .put("customer", host + "/h5/customer?gameId=1001").put("sidebar", "").put("popup", config.getString("popup")));
    }
}
