package stub;

/*
 * Stand-in for the back ends this app talks to (the SP SDK server, its box service, H5 and billing
 * pages, the game's gate and CDN). It is not the real service: a small JDK HTTP(S) server on this
 * machine that does the same work for the app's requests. Host names reach it through a hosts file
 * (see stubs/with-server.sh). Usage: java stub.Server <keystore.p12> [http port] [https port]
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Server {
    /** The parts of the server, each a class in this package. */
    private static final String[] APIS = {"SdkApi", "AccountApi", "PayApi", "PageApi", "GateApi"};

    public interface Handler {
        void handle(HttpExchange exchange) throws Exception;
    }

    private final Map<String, Handler> routes = new ConcurrentHashMap<>();

    /** key: "/path" for any host, "host/path" for one host, "host/folder/" for any path below it. */
    public void route(String key, Handler handler) {
        routes.put(key, handler);
    }

    private void dispatch(HttpExchange ex) {
        try {
            String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "").toLowerCase();
            String path = ex.getRequestURI().getPath().replaceAll("/{2,}", "/");
            Handler h = routes.get(host + path);
            if (h == null) {
                h = routes.get(path);
            }
            if (h == null) {
                // a path that ends in a value, e.g. .../game_id/1001: the route of its folder
                h = routes.get(host + path.substring(0, path.lastIndexOf('/') + 1));
            }
            Db.log(ex.getRequestMethod() + " " + host + path);
            if (h == null) {
                Http.json(ex, 404, Http.jsonObj("status", 404, "msg", "no such path: " + path));
            } else {
                h.handle(ex);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                Http.json(ex, 500, Http.jsonObj("status", 500, "msg", String.valueOf(e)));
            } catch (Exception ignored) {
            }
        } finally {
            ex.close();
        }
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server();
        server.route("/__stub/set", ex -> {
            Db.settings.putAll(Http.params(ex));
            Http.json(ex, 200, Http.jsonObj("status", 0, "msg", String.valueOf(Db.settings)));
        });
        for (String name : APIS) {
            try {
                ((Api) Class.forName("stub." + name).getDeclaredConstructor().newInstance()).register(server);
            } catch (ClassNotFoundException e) {
                Db.log("part missing: " + name);
            }
        }
        InetAddress loopback = InetAddress.getLoopbackAddress();
        int httpPort = args.length > 1 ? Integer.parseInt(args[1]) : 80;
        int httpsPort = args.length > 2 ? Integer.parseInt(args[2]) : 443;

        HttpServer http = HttpServer.create(new InetSocketAddress(loopback, httpPort), 50);
        http.createContext("/", server::dispatch);
        http.setExecutor(Executors.newFixedThreadPool(8));
        http.start();

        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(args[0])) {
            ks.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, httpsPort), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", server::dispatch);
        https.setExecutor(Executors.newFixedThreadPool(4));
        https.start();
        Db.log("listening on " + httpPort + " and " + httpsPort);
    }
}
