// Stand-in for the SP back end's SDK part: the domain look-up (d1/d2.spdomain.example) and, on
// api.spgame.example, the SDK config and device activation.
package stub;

import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SdkApi implements Api {
    /** The client's ParamsGenerate.ENCRYPT_KEY: the domain answer's data is encrypted with it. */
    static final String ENCRYPT_KEY = "Sp7dK3gAmE9xQ2wL";
    private static final SecureRandom random = new SecureRandom();
    private static final Set<String> activated = ConcurrentHashMap.newKeySet();

    public void register(Server s) {
        for (String host : new String[]{"d1.spdomain.example", "d2.spdomain.example"}) {
            s.route(host + "/domain", ex -> {
                Db.log("domain look-up on " + host + " for game " + Http.params(ex).get("game_id"));
                String iv = String.format("%016x", random.nextLong());
                String api = Http.jsonObj("api_url", Db.setting("api_url", "http://api.spgame.example/"));
                Http.json(ex, 200, Http.jsonObj("data", encrypt(api, iv), "iv", iv));
            });
        }
        s.route("api.spgame.example/sdk/config", ex -> {
            String data = Http.jsonObj(
                    "update_switch", Integer.parseInt(Db.setting("update_switch", "0")),
                    "download_url", Db.setting("download_url", ""),
                    "anti_addiction_mock", Boolean.parseBoolean(Db.setting("anti_addiction_mock", "false")),
                    "native_status", Integer.parseInt(Db.setting("native_status", "1")),
                    "login_sys", Integer.parseInt(Db.setting("login_sys", "1")),
                    "h5_url", "http://h5.spgame.example",
                    "box_url", "http://box.spgame.example",
                    "mall_url", "http://mall.spgame.example/mall/home",
                    "customer_qq", "800012345",
                    "customer_phone", "400-000-0000");
            Http.json(ex, 200, Http.jsonObj("status", 0, "msg", "ok", "data", Http.raw(data)));
        });
        s.route("api.spgame.example/sdk/device_active", ex -> {
            Map<String, String> p = Http.params(ex);
            String device = p.getOrDefault("device_imei", "");
            if (device.isEmpty()) {
                Http.json(ex, 200, Http.jsonObj("status", 1, "msg", "缺少设备号"));
                return;
            }
            boolean first = activated.add(p.get("game_id") + "/" + device);
            Db.log("device active: game " + p.get("game_id") + ", device " + device + (first ? " (new)" : " (again)"));
            Http.json(ex, 200, Http.jsonObj("status", 0, "msg", first ? "激活成功" : "设备已激活"));
        });
    }

    /** AES/CBC/PKCS5Padding + Base64, as the client's AESEncryptor.decrypt reads it. */
    static String encrypt(String text, String iv) {
        try {
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(ENCRYPT_KEY.getBytes("UTF-8"), "AES"),
                    new IvParameterSpec(iv.getBytes("UTF-8")));
            return Base64.getEncoder().encodeToString(c.doFinal(text.getBytes("UTF-8")));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
