package stub;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The stub server's state, kept in memory for one run. */
public class Db {
    public static class User {
        public String username;
        public String password;
        public String phone = "";
        public String realName = "";
        public String idCard = "";
        public String token;
        public String sessionId;
        public long timestamp;
        public boolean realAuth;
        public final List<String> reports = new ArrayList<>();
    }

    public static final Map<String, User> users = new ConcurrentHashMap<>();
    public static final Map<String, String> sessions = new ConcurrentHashMap<>();
    /** Run settings: -Dstub.KEY=VALUE at start, or /__stub/set?KEY=VALUE. */
    public static final Map<String, String> settings = new ConcurrentHashMap<>();

    static {
        for (String key : System.getProperties().stringPropertyNames()) {
            if (key.startsWith("stub.")) {
                settings.put(key.substring(5), System.getProperty(key));
            }
        }
    }

    public static User userBySession(String sessionId) {
        String name = sessionId == null ? null : sessions.get(sessionId);
        return name == null ? null : users.get(name);
    }

    public static String setting(String key, String def) {
        return settings.getOrDefault(key, def);
    }

    /** A line in the server's log (target/stub/server.log); SMS codes are told here, not sent. */
    public static synchronized void log(String line) {
        System.out.println("[stub] " + line);
        System.out.flush();
    }
}
