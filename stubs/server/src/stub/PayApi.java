package stub;

/*
 * Stand-in for the SP back end's pay and user-center part (not the real service): orders with
 * unique ids and a pay page that stands in for the billing page (it always shows the order
 * unpaid), orders pushed to an account (/__stub/push_order, as an operator's back office would)
 * and told to it once, real-name certification with the id card number checked, anti-addiction
 * from the certified id card's birth date, the valid user check and the role reports (each answer
 * says whether the report made a reward claimable).
 */

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class PayApi implements Api {
    private static final String API = AccountApi.API;
    private static final AtomicInteger seq = new AtomicInteger();
    private static final Map<String, String> orders = new ConcurrentHashMap<>();
    private static final Map<String, List<String>> pushed = new ConcurrentHashMap<>();

    private static String orderId() {
        return "SP" + System.currentTimeMillis() + String.format("%04d", seq.incrementAndGet());
    }

    public void register(Server s) {
        s.route(API + "/pay/order/submit", ex -> {
            Map<String, String> p = Http.params(ex);
            Db.User u = AccountApi.user(ex, p);
            if (u == null) {
                return;
            }
            BigDecimal money;
            try {
                money = new BigDecimal(p.getOrDefault("money", ""));
            } catch (NumberFormatException e) {
                money = BigDecimal.ZERO;
            }
            if (money.signum() <= 0) {
                AccountApi.fail(ex, "金额不正确");
                return;
            }
            String id = orderId();
            orders.put(id, "订单号 " + id + "<br>账号 " + u.username + "<br>商品 " + p.get("product_name") + "<br>金额 "
                    + money.toPlainString() + " 元<br>区服 " + p.get("server_id") + " 角色 " + p.get("role_name"));
            Db.log("order " + id + " for " + u.username + ": " + money.toPlainString() + " " + p.get("product_name"));
            String payUrl = "http://" + ex.getRequestHeaders().getFirst("Host") + "/pay/order/page?orderid=" + id;
            AccountApi.ok(ex, "下单成功", "data", Http.raw(Http.jsonObj("orderid", id, "money", money.toPlainString(), "pay_url", payUrl)));
        });
        s.route(API + "/pay/order/page", ex -> {
            String order = orders.get(Http.params(ex).getOrDefault("orderid", ""));
            if (order == null) {
                Http.html(ex, 404, "<html><body><h3>订单不存在</h3></body></html>");
            } else {
                Http.html(ex, 200, "<html><head><meta charset=\"utf-8\"></head><body><h3>收银台</h3><p>" + order + "</p><p id=\"state\">未支付</p></body></html>");
            }
        });
        s.route("/__stub/push_order", ex -> {
            Map<String, String> p = Http.params(ex);
            String id = orderId();
            pushed.computeIfAbsent(p.getOrDefault("username", ""), k -> new ArrayList<>()).add(Http.jsonObj(
                    "orderid", id, "productname", p.get("productname"), "money", p.get("money")));
            AccountApi.ok(ex, "ok", "orderid", id);
        });
        s.route(API + "/pay/order/get_push_orders", ex -> {
            Db.User u = AccountApi.user(ex, Http.params(ex));
            if (u != null) {
                List<String> list = pushed.remove(u.username);
                List<Http.Raw> items = new ArrayList<>();
                for (String order : list == null ? new ArrayList<String>() : list) {
                    items.add(Http.raw(order));
                }
                AccountApi.ok(ex, "ok", "data", Http.raw(Http.jsonArr(items)));
            }
        });
        s.route(API + "/user/center/certification", ex -> {
            Map<String, String> p = Http.params(ex);
            Db.User u = AccountApi.user(ex, p);
            if (u == null) {
                return;
            }
            String name = p.getOrDefault("real_name", "").trim();
            String idCard = p.getOrDefault("id_card", "").trim().toUpperCase();
            if (name.isEmpty()) {
                AccountApi.fail(ex, "请输入真实姓名");
            } else if (birth(idCard) == null) {
                AccountApi.fail(ex, "身份证号码不正确");
            } else {
                u.realName = name;
                u.idCard = idCard;
                u.realAuth = true;
                AccountApi.ok(ex, "实名认证成功");
            }
        });
        s.route(API + "/user/center/anti_addiction", ex -> {
            Db.User u = AccountApi.user(ex, Http.params(ex));
            if (u == null) {
                return;
            }
            int age = u.realAuth ? Period.between(birth(u.idCard), LocalDate.now()).getYears() : 0;
            int code = !u.realAuth ? 9 : age >= 18 ? 11 : 10;
            String msg = code == 9 ? "未实名认证" : code == 11 ? "已成年" : "未成年";
            AccountApi.ok(ex, "ok", "data", Http.raw(Http.jsonObj("code", code, "age", age, "msg", msg)));
        });
        s.route(API + "/sdk/valid_user", ex -> {
            Db.User u = AccountApi.user(ex, Http.params(ex));
            if (u != null) {
                AccountApi.ok(ex, "用户" + u.username + "登录有效");
            }
        });
        String[][] reports = {{"/sdk/enter_game", "enter_game"}, {"/reward/reward/create_role", "create_role"},
                {"/reward/reward/game_level", "game_level"}};
        for (String[] report : reports) {
            s.route(API + report[0], ex -> {
                Map<String, String> p = Http.params(ex);
                Db.User u = AccountApi.user(ex, p);
                if (u != null) {
                    String line = report[1] + " server=" + p.get("server_id") + " role=" + p.get("role_name") + " level=" + p.get("level");
                    int reached = PageApi.reached(u);
                    u.reports.add(line);
                    Db.log("report from " + u.username + ": " + line);
                    AccountApi.ok(ex, "上报成功", "data", Http.raw(Http.jsonObj("new_reward", PageApi.reached(u) > reached)));
                }
            });
        }
    }

    /** The birth date of a valid 18-digit id card number (check digit right, date real and past), else null. */
    static LocalDate birth(String idCard) {
        if (!idCard.matches("\\d{17}[\\dX]")) {
            return null;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idCard.charAt(i) - '0') * weights[i];
        }
        if ("10X98765432".charAt(sum % 11) != idCard.charAt(17)) {
            return null;
        }
        try {
            LocalDate date = LocalDate.parse(idCard.substring(6, 14),
                    DateTimeFormatter.ofPattern("uuuuMMdd").withResolverStyle(ResolverStyle.STRICT));
            return date.isAfter(LocalDate.now()) ? null : date;
        } catch (Exception e) {
            return null;
        }
    }
}
