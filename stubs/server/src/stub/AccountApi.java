package stub;

/*
 * Stand-in for the SP back end's account part (not the real service): accounts and passwords,
 * register and login with sessions and tokens, the captcha image (a PNG drawn pixel by pixel,
 * its answer kept per client address and checked), the password reset steps with the SMS code
 * written to the log instead of sent, the game announcement, vouchers (a new account gets one)
 * and the box service's login with an SP session.
 */

import com.sun.net.httpserver.HttpExchange;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public class AccountApi implements Api {
    static final String API = "api.spgame.example";
    private static final SecureRandom RANDOM = new SecureRandom();
    /** Digits 0-9 in a 3x5 pixel font, a row of 3 bits each, top row first. */
    private static final int[] DIGITS = {0x7B6F, 0x2C97, 0x73E7, 0x73CF, 0x5BC9, 0x79CF, 0x79EF, 0x7292, 0x7BEF, 0x7BCF};
    private static final Map<String, String> captchas = new ConcurrentHashMap<>();
    private static final Set<String> captchaPassed = ConcurrentHashMap.newKeySet();
    private static final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private static final Map<String, Integer> vouchers = new ConcurrentHashMap<>();

    static String random(String chars, int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        return sb.toString();
    }

    static void ok(HttpExchange ex, String msg, Object... more) throws IOException {
        Object[] kv = new Object[more.length + 4];
        kv[0] = "status";
        kv[1] = 0;
        kv[2] = "msg";
        kv[3] = msg;
        System.arraycopy(more, 0, kv, 4, more.length);
        Http.json(ex, 200, Http.jsonObj(kv));
    }

    static void fail(HttpExchange ex, String msg) throws IOException {
        Http.json(ex, 200, Http.jsonObj("status", 1, "msg", msg));
    }

    /** The user of the request's session_id; with none, answers "please log in" and gives null. */
    static Db.User user(HttpExchange ex, Map<String, String> p) throws IOException {
        Db.User u = Db.userBySession(p.get("session_id"));
        if (u == null) {
            fail(ex, "请先登录");
        }
        return u;
    }

    private static String client(HttpExchange ex) {
        return ex.getRemoteAddress().getAddress().getHostAddress();
    }

    public void register(Server s) {
        s.route(API + "/register", ex -> {
            Map<String, String> p = Http.params(ex);
            Db.User u = new Db.User();
            u.username = p.getOrDefault("username", "").trim();
            u.password = p.getOrDefault("password", "");
            u.phone = p.getOrDefault("phone", "");
            if (u.username.isEmpty() || u.password.isEmpty()) {
                fail(ex, "账号和密码不能为空");
            } else if (Db.users.putIfAbsent(u.username, u) != null) {
                fail(ex, "账号已存在");
            } else {
                vouchers.put(u.username, 1);
                login(ex, u, true);
            }
        });
        s.route(API + "/login", ex -> {
            Map<String, String> p = Http.params(ex);
            Db.User u = Db.users.get(p.getOrDefault("username", ""));
            if (u == null) {
                fail(ex, "账号不存在");
            } else if (!u.password.equals(p.get("password"))) {
                fail(ex, "密码错误");
            } else {
                login(ex, u, false);
            }
        });
        s.route(API + "/index/captcha", ex -> {
            String answer = random("0123456789", 4);
            captchas.put(client(ex), answer);
            Db.log("captcha for " + client(ex) + ": " + answer);
            Http.bytes(ex, 200, "image/png", png(answer));
        });
        s.route(API + "/user/center/get_pass", ex -> getPass(ex, Http.params(ex)));
        s.route(API + "/form/item/get/model/game_announcement", ex -> ok(ex, "ok", "data",
                Http.raw(Http.jsonObj("content", Db.setting("announcement", "欢迎来到游戏,文明游戏,祝您游戏愉快!")))));
        s.route(API + "/user/voucher/is_had_available_voucher", ex -> {
            Db.User u = user(ex, Http.params(ex));
            if (u != null) {
                ok(ex, "ok", "data", Http.raw(Http.jsonObj("is_had", vouchers.getOrDefault(u.username, 0) > 0)));
            }
        });
        s.route("box.spgame.example/api/v1/login/sp_session", ex -> {
            Db.User u = user(ex, Http.params(ex));
            if (u != null) {
                ok(ex, "ok", "data", Http.raw(Http.jsonObj("username", u.username, "token", random("0123456789abcdef", 32))));
            }
        });
    }

    /** A new session and token for the user, answered as the login answer. */
    private static void login(HttpExchange ex, Db.User u, boolean registered) throws IOException {
        if (u.sessionId != null) {
            Db.sessions.remove(u.sessionId);
        }
        u.sessionId = random("0123456789abcdef", 32);
        u.token = random("0123456789abcdef", 32);
        u.timestamp = System.currentTimeMillis() / 1000;
        Db.sessions.put(u.sessionId, u.username);
        ok(ex, registered ? "注册成功" : "登录成功", "session_id", u.sessionId, "timestamp", u.timestamp,
                "is_real_auth", u.realAuth, "is_register", registered,
                "user", Http.raw(Http.jsonObj("username", u.username, "token", u.token, "phone", u.phone)));
    }

    /** Step 0: account and captcha answer, 1: SMS code to the bound phone, 2: code and new password. */
    private static void getPass(HttpExchange ex, Map<String, String> p) throws IOException {
        String name = p.getOrDefault("username", "");
        Db.User u = Db.users.get(name);
        String step = p.getOrDefault("step", "");
        if (u == null) {
            fail(ex, "账号不存在");
        } else if (step.equals("0")) {
            String answer = captchas.remove(client(ex));
            if (answer == null || !answer.equals(p.getOrDefault("captcha", "").trim())) {
                fail(ex, "图片验证码错误");
            } else if (u.phone.isEmpty()) {
                fail(ex, "该账号未绑定手机,请联系客服");
            } else {
                captchaPassed.add(name);
                ok(ex, "验证通过");
            }
        } else if (step.equals("1")) {
            if (!captchaPassed.contains(name)) {
                fail(ex, "请先完成图片验证");
                return;
            }
            String code = random("0123456789", 6);
            smsCodes.put(name, code);
            Db.log("SMS to " + u.phone + " for " + name + ": " + code);
            ok(ex, "验证码已发送");
        } else if (step.equals("2")) {
            String password = p.getOrDefault("password", "");
            if (!sign(p).equals(p.get("sign"))) {
                fail(ex, "签名错误");
            } else if (!p.getOrDefault("code", "").equals(smsCodes.get(name))) {
                fail(ex, "短信验证码错误");
            } else if (password.isEmpty()) {
                fail(ex, "新密码不能为空");
            } else {
                u.password = password;
                smsCodes.remove(name);
                captchaPassed.remove(name);
                ok(ex, "密码修改成功");
            }
        } else {
            fail(ex, "步骤错误");
        }
    }

    /** The client's ParamsGenerate sign: MD5 of the members but sign, sorted, as "k=v&", then "key=" and the key. */
    private static String sign(Map<String, String> p) throws IOException {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(p).entrySet()) {
            if (!e.getKey().equals("sign")) {
                text.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
        }
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(text.append("key=").append(SdkApi.ENCRYPT_KEY)
                    .toString().getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, md5));
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    /** The answer's digits drawn 5 pixels a dot on a light ground with some noise. */
    private static byte[] png(String answer) throws IOException {
        BufferedImage img = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 100; x++) {
            for (int y = 0; y < 40; y++) {
                img.setRGB(x, y, RANDOM.nextInt(12) == 0 ? 0xB0B0B0 : 0xF0F0E0);
            }
        }
        for (int i = 0; i < answer.length(); i++) {
            int glyph = DIGITS[answer.charAt(i) - '0'];
            int color = new int[]{0x1565C0, 0xC62828, 0x2E7D32, 0x6A1B9A}[i];
            for (int bit = 0; bit < 15; bit++) {
                if ((glyph >> (14 - bit) & 1) == 0) {
                    continue;
                }
                int left = 8 + i * 23 + bit % 3 * 5;
                int top = 7 + bit / 3 * 5;
                for (int dx = 0; dx < 5; dx++) {
                    for (int dy = 0; dy < 5; dy++) {
                        img.setRGB(left + dx, top + dy, color);
                    }
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
