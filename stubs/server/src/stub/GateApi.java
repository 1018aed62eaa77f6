// Stand-in for the game's gate (gate.game.example, whose config and order numbers are served over
// https only, and gate.example over https) and the game's CDN (cdn.game.example, serving the files
// under -Dstub.root's cdn folder, or under -Dstub.cdn=<dir>; the setting cdn_missing=<path> answers
// 404 for that one file).
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsExchange;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class GateApi implements Api {
    private static final AtomicLong orders = new AtomicLong();

    public void register(Server s) {
        s.route("gate.game.example/xml/spd.json", ex -> {
            if (refusedOverHttp(ex)) {
                return;
            }
            if ("true".equals(Db.settings.get("gate_down"))) {
                Http.json(ex, 500, Http.jsonObj("msg", "gate down"));
                return;
            }
            Http.json(ex, 200, Http.jsonObj("url", "http://gate.game.example/xml/serverlist.json",
                    "cdnurl", "https://cdn.game.example", "spid", "sp01"));
        });
        s.route("gate.game.example/getOrderNumber.php", ex -> {
            if (refusedOverHttp(ex)) {
                return;
            }
            Map<String, String> p = Http.params(ex);
            String orderId = p.get("spid") + System.currentTimeMillis() + orders.incrementAndGet();
            Db.log("order " + orderId + " for user " + p.get("userid") + ", price " + p.get("price"));
            Http.json(ex, 200, Http.jsonObj("orderId", orderId));
        });
        s.route("gate.example/sipu/user/check", ex -> {
            Map<String, String> p = Http.params(ex);
            Db.User u = p.get("username") == null ? null : Db.users.get(p.get("username"));
            boolean valid = u != null && u.token != null && u.token.equals(p.get("token"))
                    && String.valueOf(u.timestamp).equals(p.get("timestamp"))
                    && u.sessionId != null && u.username.equals(Db.sessions.get(u.sessionId));
            Http.json(ex, valid ? 200 : 401, Http.jsonObj("status", valid ? 0 : 1, "uid", valid ? u.username : ""));
        });
        Path root = Paths.get(Db.setting("cdn", Db.setting("root", "stubs") + "/cdn")).toAbsolutePath();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path f : files.filter(Files::isRegularFile).collect(Collectors.toList())) {
                String path = "/" + root.relativize(f).toString().replace('\\', '/');
                String type = path.endsWith(".html") ? "text/html" : path.endsWith(".json") ? "application/json"
                        : "application/octet-stream";
                s.route("cdn.game.example" + path, ex -> {
                    if (path.equals(Db.settings.get("cdn_missing"))) {
                        Http.json(ex, 404, Http.jsonObj("msg", "no such file: " + path));
                        return;
                    }
                    Http.bytes(ex, 200, type, Files.readAllBytes(f));
                });
            }
        } catch (IOException e) {
            Db.log("GateApi: no CDN folder at " + root);
        }
    }

    /** The gate's config and order numbers are served over https only: plain http gets 403. */
    private static boolean refusedOverHttp(HttpExchange ex) throws IOException {
        if (ex instanceof HttpsExchange) {
            return false;
        }
        Http.json(ex, 403, Http.jsonObj("msg", "https only"));
        return true;
    }
}
