// Stand-in for the app's server (which can't be had): the LoginArea of the backend stand-in, see README.
package com.talvatec.live.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in backend, area Login: the four ways to sign in, the agreement pages and the splash image,
 * seeded from stubs/backend/login.json (passwords by user name, WeChat openIDs by user, pages, files).
 * It plays the SMS gateway, WeChat's server and the carrier too: the SMS codes it sends and the
 * WeChat codes it grants are kept here, and only a test that plays the phone or WeChat reads them.
 * The carrier's one-tap token (JVerification stand-in) names the SIM's number.
 */
public final class LoginArea implements Backend.Area {
    /** The running server's area, for tests that play the phone or WeChat. */
    public static LoginArea current;
    private static final SecureRandom RANDOM = new SecureRandom();
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final Map<String, String> weChatCodes = new ConcurrentHashMap<>();
    private Backend backend;
    private JsonObject seed;

    @Override
    public void register(Backend backend) throws IOException {
        this.backend = backend;
        seed = Backend.seed("login.json").getAsJsonObject();
        current = this;
        backend.post("App/SendSMS", false, request -> {
            String mobile = digits(request.query("mobile"));
            if (userByMobile(mobile) == null) {
                return Backend.envelope(1, "该手机号未注册", null);
            }
            smsCodes.put(mobile, String.format("%06d", RANDOM.nextInt(1_000_000)));
            return Backend.envelope(0, "验证码已发送", null);
        });
        backend.post("Login/LoginSMS", false, request -> {
            String mobile = digits(request.query("mobile"));
            String code = smsCodes.get(mobile);
            if (code == null || !code.equals(request.query("code"))) {
                return Backend.envelope(1, "验证码错误", null);
            }
            smsCodes.remove(mobile);
            return signIn(userByMobile(mobile), "该手机号未注册");
        });
        backend.post("Login/Login", false, request -> {
            JsonElement password = seed.getAsJsonObject("passwords").get(request.query("username"));
            if (password == null || !password.getAsString().equals(request.query("password"))) {
                return Backend.envelope(1, "用户名或密码错误", null);
            }
            return signIn(userByUsername(request.query("username")), "用户名或密码错误");
        });
        backend.post("Login/WeLogin", false, request -> {
            String openId = weChatCodes.remove(request.query("code"));
            JsonElement id = openId == null ? null : seed.getAsJsonObject("wechat").get(openId);
            return signIn(id == null ? null : backend.user(id.getAsInt()), "微信授权无效，请重新授权");
        });
        backend.post("Login/Login2", false, request -> {
            String[] parts = request.query("loginToken").split("\\.");
            boolean ours = parts.length == 3 && parts[0].equals("jv");
            return signIn(ours ? userByMobile(digits(parts[1])) : null, "一键登录失败，请使用其他方式登录");
        });
        for (Map.Entry<String, JsonElement> page : seed.getAsJsonObject("pages").entrySet()) {
            String html = "<html><meta charset=\"utf-8\"><body>" + page.getValue().getAsString() + "</body></html>";
            backend.get(page.getKey(), false, request -> Backend.file("text/html; charset=utf-8", html.getBytes("UTF-8")));
        }
        for (Map.Entry<String, JsonElement> file : seed.getAsJsonObject("files").entrySet()) {
            byte[] bytes = Files.readAllBytes(Paths.get("stubs", "backend", file.getKey()));
            backend.get(file.getKey(), false, request -> Backend.file(file.getValue().getAsString(), bytes));
        }
    }

    /** The code the last SMS to this phone carried (the phone's part). */
    public String smsCode(String mobile) {
        return smsCodes.get(digits(mobile));
    }

    /** WeChat's part: the user of openId agreed, here is the code WeChat hands the app. */
    public String weChatCode(String openId) {
        String code = Long.toHexString(RANDOM.nextLong());
        weChatCodes.put(code, openId);
        return code;
    }

    private Map<String, Object> signIn(JsonObject user, String refusal) {
        if (user == null) {
            return Backend.envelope(1, refusal, null);
        }
        return Backend.envelope(0, "登录成功", backend.issueToken(user.get("id").getAsInt()));
    }

    private JsonObject userByMobile(String mobile) {
        for (JsonObject user : backend.users().values()) {
            if (!mobile.isEmpty() && digits(user.get("mobile").getAsString()).equals(mobile)) {
                return user;
            }
        }
        return null;
    }

    private JsonObject userByUsername(String username) {
        for (JsonObject user : backend.users().values()) {
            if (user.get("username").getAsString().equals(username)) {
                return user;
            }
        }
        return null;
    }

    private static String digits(String s) {
        return s.replaceAll("\\D", "");
    }
}
