package stub;

/*
 * Stand-in for the SP back end's page part (not the real service): the H5 pages and the mall
 * (plain pages that say what they are and for whom), phone binding with an SMS code written to
 * the log instead of sent, the rewards earned by the role reports (Db.User.reports) and claiming
 * them, and scan login: a code made here (as the web login page would show it), looked up and
 * confirmed by a logged-in app.
 */

import com.sun.net.httpserver.HttpExchange;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class PageApi implements Api {
    private static final String API = AccountApi.API;
    private static final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private static final Map<String, Set<String>> claimed = new ConcurrentHashMap<>();
    /** Scan login code -> "waiting", "scanned:user" or "confirmed:user". */
    private static final Map<String, String> qrcodes = new ConcurrentHashMap<>();
    private static final String[][] REWARDS = {{"enter", "进入游戏奖励"}, {"role", "创建角色奖励"}, {"level10", "角色10级奖励"}};

    private static void page(HttpExchange ex, String what) throws Exception {
        Map<String, String> p = Http.params(ex);
        Db.User u = Db.userBySession(p.get("session_id"));
        String who = u != null ? "用户: " + u.username : "未带登录信息";
        Http.html(ex, 200, "<html><head><meta charset=\"utf-8\"><title>" + what + "</title></head><body><h1>" + what
                + "</h1><p>" + who + "</p><p>" + ex.getRequestURI() + "</p></body></html>");
    }

    public void register(Server s) {
        String h5 = "h5.spgame.example";
        s.route(h5 + "/user/center/index", ex -> page(ex, "用户中心"));
        s.route(h5 + "/kefu/kefu.html", ex -> page(ex, "客服中心"));
        s.route(h5 + "/api/taskSystem.php", ex -> page(ex, "任务中心"));
        s.route(h5 + "/game_gift/card/list/game_id/", ex -> page(ex, "游戏礼包"));
        s.route("mall.spgame.example/mall/home", ex -> page(ex, "周边商城"));

        s.route(API + "/user/phone/send_bind_captcha", ex -> {
            Map<String, String> p = Http.params(ex);
            Db.User u = AccountApi.user(ex, p);
            String phone = p.getOrDefault("phone", "");
            if (u == null) {
                return;
            }
            if (!phone.matches("1\\d{10}")) {
                AccountApi.fail(ex, "手机号格式不正确");
                return;
            }
            String code = AccountApi.random("0123456789", 6);
            smsCodes.put(u.username, phone + ":" + code);
            Db.log("SMS to " + phone + ": 您的绑定验证码是 " + code);
            AccountApi.ok(ex, "验证码已发送");
        });
        s.route(API + "/user/phone/bind_cellphone", ex -> {
            Map<String, String> p = Http.params(ex);
            Db.User u = AccountApi.user(ex, p);
            if (u == null) {
                return;
            }
            if (!(p.get("phone") + ":" + p.get("code")).equals(smsCodes.get(u.username))) {
                AccountApi.fail(ex, "验证码错误");
                return;
            }
            smsCodes.remove(u.username);
            u.phone = p.get("phone");
            AccountApi.ok(ex, "绑定成功");
        });

        s.route(API + "/reward/reward/config", ex -> {
            Db.User u = AccountApi.user(ex, Http.params(ex));
            if (u != null) {
                StringBuilder list = new StringBuilder("[");
                for (String[] r : REWARDS) {
                    int state = claimed(u).contains(r[0]) ? 2 : reached(u, r[0]) ? 1 : 0;
                    list.append(list.length() > 1 ? "," : "").append(Http.jsonObj("id", r[0], "name", r[1], "state", state));
                }
                AccountApi.ok(ex, "ok", "data", Http.raw(list + "]"));
            }
        });
        s.route(API + "/reward/reward/receive", ex -> {
            Map<String, String> p = Http.params(ex);
            Db.User u = AccountApi.user(ex, p);
            String id = p.getOrDefault("id", "");
            if (u == null) {
                return;
            }
            if (!reached(u, id)) {
                AccountApi.fail(ex, "还未达成领取条件");
            } else if (!claimed(u).add(id)) {
                AccountApi.fail(ex, "该奖励已领取");
            } else {
                AccountApi.ok(ex, "领取成功");
            }
        });

        s.route("s.portal.example/qrcode", ex -> {
            String code = "SPQR-" + AccountApi.random("0123456789abcdef", 16);
            qrcodes.put(code, "waiting");
            AccountApi.ok(ex, "请用游戏内的扫一扫扫描", "code", code);
        });
        s.route("s.portal.example/qrcode/state", ex -> AccountApi.ok(ex, "ok", "state",
                qrcodes.getOrDefault(Http.params(ex).getOrDefault("code", ""), "unknown")));
        s.route(API + "/user/qrcode_auth/produce_qrcode", ex -> qrcode(ex, "waiting", "scanned", "确认在网页上登录账号 %s ?"));
        s.route(API + "/user/qrcode_auth/verify_qrcode", ex -> qrcode(ex, "scanned", "confirmed", "已确认,网页登录账号 %s"));
    }

    /** Moves a scan login code from one state to the next for the logged-in user. */
    private static void qrcode(HttpExchange ex, String from, String to, String msg) throws Exception {
        Map<String, String> p = Http.params(ex);
        Db.User u = AccountApi.user(ex, p);
        String code = p.getOrDefault("code", "");
        if (u == null) {
            return;
        }
        String state = qrcodes.get(code);
        if (state == null || !state.equals(from) && !state.equals(from + ":" + u.username)) {
            AccountApi.fail(ex, "二维码无效或已过期");
            return;
        }
        qrcodes.put(code, to + ":" + u.username);
        AccountApi.ok(ex, String.format(msg, u.username));
    }

    private static Set<String> claimed(Db.User u) {
        return claimed.computeIfAbsent(u.username, k -> ConcurrentHashMap.newKeySet());
    }

    /** How many rewards the user's reports have reached (a report that raises it makes one claimable). */
    static int reached(Db.User u) {
        int n = 0;
        for (String[] r : REWARDS) {
            n += reached(u, r[0]) ? 1 : 0;
        }
        return n;
    }

    /** enter: the game was entered; role: a role was created; level10: a role reached level 10. */
    private static boolean reached(Db.User u, String id) {
        synchronized (u.reports) {
            for (String line : u.reports) {
                if (id.equals("enter") && line.startsWith("enter_game") || id.equals("role") && line.startsWith("create_role")) {
                    return true;
                }
                String level = line.replaceAll(".*level=(\\d+).*", "$1");
                if (id.equals("level10") && level.matches("\\d+") && Integer.parseInt(level) >= 10) {
                    return true;
                }
            }
        }
        return false;
    }
}
