package stub;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/** Request and answer helpers for the stub server's parts. */
public class Http {
    /** A value written into JSON as it is (a nested object or array). */
    public static final class Raw {
        final String json;

        Raw(String json) {
            this.json = json;
        }

        @Override
        public String toString() {
            return json;
        }
    }

    public static Raw raw(String json) {
        return new Raw(json);
    }

    /** Query parameters merged with a form or flat JSON body. */
    public static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> map = new LinkedHashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), map);
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        if (body.startsWith("{")) {
            parseFlatJson(body, map);
        } else {
            parseForm(body, map);
        }
        return map;
    }

    private static void parseForm(String s, Map<String, String> map) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** Top-level members of a JSON object; nested values are kept as their JSON text. */
    static void parseFlatJson(String s, Map<String, String> map) {
        int[] pos = {1};
        while (true) {
            skip(s, pos);
            if (pos[0] >= s.length() || s.charAt(pos[0]) == '}') {
                return;
            }
            String key = readString(s, pos);
            skip(s, pos);
            pos[0]++; // ':'
            skip(s, pos);
            map.put(key, readValue(s, pos));
            skip(s, pos);
            if (pos[0] < s.length() && s.charAt(pos[0]) == ',') {
                pos[0]++;
            }
        }
    }

    private static void skip(String s, int[] pos) {
        while (pos[0] < s.length() && Character.isWhitespace(s.charAt(pos[0]))) {
            pos[0]++;
        }
    }

    private static String readString(String s, int[] pos) {
        StringBuilder sb = new StringBuilder();
        pos[0]++; // opening quote
        while (s.charAt(pos[0]) != '"') {
            char c = s.charAt(pos[0]++);
            if (c == '\\') {
                char e = s.charAt(pos[0]++);
                switch (e) {
                    case 'n': sb.append('\n'); break;
                    case 't': sb.append('\t'); break;
                    case 'r': sb.append('\r'); break;
                    case 'b': sb.append('\b'); break;
                    case 'f': sb.append('\f'); break;
                    case 'u': sb.append((char) Integer.parseInt(s.substring(pos[0], pos[0] + 4), 16)); pos[0] += 4; break;
                    default: sb.append(e);
                }
            } else {
                sb.append(c);
            }
        }
        pos[0]++;
        return sb.toString();
    }

    private static String readValue(String s, int[] pos) {
        char c = s.charAt(pos[0]);
        if (c == '"') {
            return readString(s, pos);
        }
        int start = pos[0];
        if (c == '{' || c == '[') {
            int depth = 0;
            boolean inString = false;
            for (; ; pos[0]++) {
                char d = s.charAt(pos[0]);
                if (inString) {
                    if (d == '\\') pos[0]++;
                    else if (d == '"') inString = false;
                } else if (d == '"') {
                    inString = true;
                } else if (d == '{' || d == '[') {
                    depth++;
                } else if ((d == '}' || d == ']') && --depth == 0) {
                    pos[0]++;
                    return s.substring(start, pos[0]);
                }
            }
        }
        while (pos[0] < s.length() && ",}".indexOf(s.charAt(pos[0])) < 0) {
            pos[0]++;
        }
        String v = s.substring(start, pos[0]).trim();
        return v.equals("null") ? null : v;
    }

    public static String quote(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            switch (c) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                default:
                    if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
                    else sb.append(c);
            }
        }
        return sb.append('"').toString();
    }

    private static String value(Object v) {
        if (v == null) return "null";
        if (v instanceof Number || v instanceof Boolean || v instanceof Raw) return v.toString();
        return quote(v.toString());
    }

    /** {"k1": v1, "k2": v2, ...} from key, value pairs. */
    public static String jsonObj(Object... kv) {
        StringBuilder sb = new StringBuilder("{");
        for (int i = 0; i < kv.length; i += 2) {
            if (i > 0) sb.append(',');
            sb.append(quote(String.valueOf(kv[i]))).append(':').append(value(kv[i + 1]));
        }
        return sb.append('}').toString();
    }

    /** [v1, v2, ...]; use raw() for objects. */
    public static String jsonArr(Iterable<?> items) {
        StringBuilder sb = new StringBuilder("[");
        for (Object item : items) {
            if (sb.length() > 1) sb.append(',');
            sb.append(value(item));
        }
        return sb.append(']').toString();
    }

    public static void json(HttpExchange ex, int status, String body) throws IOException {
        bytes(ex, status, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    public static void html(HttpExchange ex, int status, String body) throws IOException {
        bytes(ex, status, "text/html; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    public static void bytes(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head ? -1 : body.length);
        if (!head) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
