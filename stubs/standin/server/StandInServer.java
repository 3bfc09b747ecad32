/*
 * Every request body is read to the end and dropped. The request is then answered from the
 * in-memory maps while the class lock is held, and the answer is sent as JSON. A path that is not
 * listed, or an unknown passport method, gets a bare 404 with no body.
 */
package standin.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the app's outside servers: the ad config service, the user centre (passport.*),
 * WeChat's OAuth token service and the feedback service. It runs on 127.0.0.1 on a free port and
 * keeps everything in memory for the life of the process.
 *
 * startAndPointSettings() starts it once per process and points the settings the app reads when it
 * builds its Retrofit instances (audio.server.ad, audio.server.user, audio.server.wechat,
 * audio.server.feedback) at it; call it before the app makes its first request.
 *
 * Paths (parameters in the query string, as Retrofit's @QueryMap sends them):
 * - GET  /ytkapplicaton/twxAudio: the ad config, with no ad keys.
 * - POST /usercenter/passport/{regcode, registerByMobile, loginMobile, checkThird,
 *   registerByThird, loginThird, unregister}: accounts; ret 200 on success. The VIP level reported
 *   is always 0: no payment is ever made here.
 * - GET  /sns/oauth2/access_token: an openid derived from the code.
 * - POST /usercenter/public/feedback: stores content and contact.
 */
public final class StandInServer {

    private static final Gson GSON = new Gson();
    private static final SecureRandom RANDOM = new SecureRandom();

    private static HttpServer sServer;
    private static String sBaseUrl;

    /** Issued verification codes by mobile. */
    private static final Map<String, String> sCodes = new HashMap<>();
    /** Accounts by id. */
    private static final Map<String, Account> sAccounts = new LinkedHashMap<>();
    private static int sNextId = 10001;
    private static final List<Map<String, String>> sFeedback = new ArrayList<>();

    private static final class Account {
        final String id;
        String mobile;
        /** MD5 of the password given at registration; the app logs in with that MD5. */
        String passwordMd5;
        /** "0" WeChat, "1" QQ; null for a phone account. */
        String thirdType;
        String openId;

        Account(String id) {
            this.id = id;
        }
    }

    private StandInServer() {
    }

    /**
     * Starts the server (only the first call does) and points the server settings at it.
     *
     * @return the server's base URL, e.g. http://127.0.0.1:40123/
     */
    public static synchronized String startAndPointSettings() throws IOException {
        if (sServer == null) {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    serve(exchange);
                }
            });
            server.start();
            sServer = server;
            sBaseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        }
        System.setProperty("audio.server.ad", sBaseUrl + "ytkapplicaton/");
        System.setProperty("audio.server.user", sBaseUrl);
        System.setProperty("audio.server.wechat", sBaseUrl);
        System.setProperty("audio.server.feedback", sBaseUrl);
        return sBaseUrl;
    }

    /** The last verification code issued for this mobile (what the SMS would carry), or null. */
    public static synchronized String issuedCode(String mobile) {
        return sCodes.get(mobile);
    }

    /** Every feedback received so far, each with the keys "content" and "contact". */
    public static synchronized List<Map<String, String>> feedbackReceived() {
        return new ArrayList<>(sFeedback);
    }

    private static void serve(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        byte[] buffer = new byte[4096];
        while (in.read(buffer) != -1) {
            // the app sends its parameters in the query string; the body is read and dropped
        }
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = parseQuery(exchange.getRequestURI().getRawQuery());
        Object answer;
        synchronized (StandInServer.class) {
            if (path.equals("/ytkapplicaton/twxAudio")) {
                answer = adConfig();
            } else if (path.startsWith("/usercenter/passport/")) {
                answer = passport(path.substring("/usercenter/passport/".length()), params);
            } else if (path.equals("/sns/oauth2/access_token")) {
                answer = accessToken(params);
            } else if (path.equals("/usercenter/public/feedback")) {
                answer = feedback(params);
            } else {
                answer = null;
            }
        }
        if (answer == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static Map<String, Object> adConfig() {
        Map<String, Object> screen = new LinkedHashMap<>();
        screen.put("status", false);
        screen.put("ad_percent", "0");
        screen.put("showTime", 0);
        Map<String, Object> finishPage = new LinkedHashMap<>();
        finishPage.put("insert_screen", screen);
        finishPage.put("banner_screen", screen);
        finishPage.put("incentive_screen", screen);
        finishPage.put("native_screen", screen);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("finish_page", finishPage);
        return answer(200, "ok", data);
    }

    private static Map<String, Object> passport(String method, Map<String, String> params) {
        String mobile = params.get("mobile");
        String openId = params.get("openId");
        String type = params.get("type");
        switch (method) {
            case "regcode": {
                if (isEmpty(mobile)) {
                    return answer(400, "请输入手机号", "");
                }
                String code = String.format("%06d", RANDOM.nextInt(1000000));
                sCodes.put(mobile, code);
                System.out.println("[stand-in server] verification code for " + mobile + ": " + code);
                return answer(200, "验证码已发送", "");
            }
            case "registerByMobile": {
                String code = params.get("code");
                if (isEmpty(mobile) || isEmpty(code) || !code.equals(sCodes.get(mobile))) {
                    return answer(400, "验证码错误", "");
                }
                if (findByMobile(mobile) != null) {
                    return answer(400, "该手机号已注册", "");
                }
                sCodes.remove(mobile);
                Account account = newAccount();
                account.mobile = mobile;
                account.passwordMd5 = md5(params.get("password") == null ? "" : params.get("password"));
                return answer(200, "注册成功", account.id);
            }
            case "loginMobile": {
                Account account = findByMobile(mobile);
                if (account == null || !account.passwordMd5.equals(params.get("password"))) {
                    return answer(400, "账号或密码错误", null);
                }
                return answer(200, "登录成功", user(account));
            }
            case "checkThird":
                return answer(200, "ok", findByOpenId(type, openId) == null ? "0" : "1");
            case "registerByThird": {
                if (isEmpty(openId)) {
                    return answer(400, "缺少openId", "");
                }
                if (findByOpenId(type, openId) != null) {
                    return answer(400, "账号已存在", "");
                }
                Account account = newAccount();
                account.thirdType = type;
                account.openId = openId;
                return answer(200, "注册成功", account.id);
            }
            case "loginThird": {
                Account account = findByOpenId(type, openId);
                if (account == null) {
                    return answer(400, "账号不存在", null);
                }
                return answer(200, "登录成功", user(account));
            }
            case "unregister": {
                String token = params.get("token");
                if (token == null || sAccounts.remove(token) == null) {
                    return answer(400, "账号不存在", "");
                }
                return answer(200, "注销成功", "");
            }
            default:
                return null;
        }
    }

    /**
     * This ignores appid, secret and grant_type, and it never uses up a code: the same code always
     * yields the same openid and tokens. WeChat's service differs: it accepts a code only once,
     * and only with the app's credentials.
     */
    private static Map<String, Object> accessToken(Map<String, String> params) {
        Map<String, Object> map = new LinkedHashMap<>();
        String code = params.get("code");
        if (isEmpty(code)) {
            map.put("errcode", 40029);
            map.put("errmsg", "invalid code");
            return map;
        }
        String openId = "o" + md5("openid" + code).substring(0, 27);
        map.put("access_token", md5("access" + code));
        map.put("expires_in", 7200);
        map.put("openid", openId);
        map.put("refresh_token", md5("refresh" + code));
        map.put("scope", "snsapi_userinfo");
        map.put("unionid", openId);
        return map;
    }

    private static Map<String, Object> feedback(Map<String, String> params) {
        Map<String, String> entry = new LinkedHashMap<>();
        entry.put("content", params.get("content"));
        entry.put("contact", params.get("contact"));
        sFeedback.add(entry);
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("code", "200");
        map.put("msg", "反馈成功");
        map.put("data", "");
        return map;
    }

    /** The user the login methods report; the VIP level is always 0 here. */
    private static Map<String, Object> user(Account account) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("id", account.id);
        data.put("vip", 0);
        data.put("vipexpiretime", "");
        return data;
    }

    private static Map<String, Object> answer(int ret, String msg, Object data) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("ret", ret);
        map.put("msg", msg);
        if (data != null) {
            map.put("data", data);
        }
        return map;
    }

    private static Account newAccount() {
        Account account = new Account(String.valueOf(sNextId++));
        sAccounts.put(account.id, account);
        return account;
    }

    private static Account findByMobile(String mobile) {
        for (Account account : sAccounts.values()) {
            if (account.mobile != null && account.mobile.equals(mobile)) {
                return account;
            }
        }
        return null;
    }

    private static Account findByOpenId(String type, String openId) {
        for (Account account : sAccounts.values()) {
            if (account.openId != null && account.openId.equals(openId)
                    && account.thirdType.equals(type)) {
                return account;
            }
        }
        return null;
    }

    private static Map<String, String> parseQuery(String rawQuery) throws UnsupportedEncodingException {
        Map<String, String> params = new HashMap<>();
        if (rawQuery == null) {
            return params;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return params;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static String md5(String s) {
        try {
            byte[] bytes = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder();
            for (byte b : bytes) {
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
