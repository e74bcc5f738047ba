// Stand-in for the shop server's database: the in-memory state of ShopServer, seeded from seed.json.
package shopserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class State {
    /** The seed as loaded (tabs, banners, channels, floors, stores, voucher templates, provinces, settings). */
    public final JsonObject seed;
    public final Map<String, JsonObject> goods = new LinkedHashMap<>();
    public final Map<String, JsonObject> users = new LinkedHashMap<>();
    /** token → user _id */
    public final Map<String, String> tokens = new HashMap<>();
    /** provisional WeChat token → WeChat auth code */
    public final Map<String, String> wxTokens = new HashMap<>();
    /** mobile → last SMS code sent */
    public final Map<String, String> sms = new HashMap<>();
    /** user _id → cart lines {data_id, goods_id, type, num} / addresses / voucher instances */
    public final Map<String, List<JsonObject>> carts = new HashMap<>(), addresses = new HashMap<>(), vouchers = new HashMap<>();
    public final Map<String, JsonObject> orders = new LinkedHashMap<>();
    /** prepay_hash → {user _id, goods signature} */
    public final Map<String, String[]> prepays = new HashMap<>();
    /** "user|goods_id|type" → 0/1 */
    public final Map<String, Integer> reminders = new HashMap<>();
    /** commission earnings {user, amount, kind, time} and withdrawals {user, amount, time} */
    public final List<JsonObject> ledger = new ArrayList<>(), withdrawals = new ArrayList<>();
    /** log upload type ("21", "22", "23") → bodies as received */
    public final Map<String, List<String>> logs = new HashMap<>();
    /** path → last request received there */
    public final Map<String, ShopServer.Req> requests = new HashMap<>();
    private int seq;

    State(String host) {
        try (InputStream in = State.class.getResourceAsStream("seed.json")) {
            seed = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("{host}", host)).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        long now = System.currentTimeMillis();
        for (JsonElement e : seed.getAsJsonArray("goods")) {
            JsonObject g = e.getAsJsonObject();
            g.addProperty("start_time", g.has("start_in") ? now + g.get("start_in").getAsLong() * 1000 : 0);
            if (g.has("end_in")) g.addProperty("end_time", String.valueOf(now + g.get("end_in").getAsLong() * 1000));
            goods.put(g.get("_id").getAsString(), g);
        }
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject u = newUser(e.getAsJsonObject().get("mobile").getAsString());
            for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) u.add(f.getKey(), f.getValue());
            u.addProperty("seted_password", "1");
        }
    }

    String id(String prefix) {
        return prefix + (++seq);
    }

    JsonObject newUser(String mobile) {
        JsonObject u = new JsonObject();
        u.addProperty("_id", id("u"));
        u.addProperty("mobile", mobile);
        u.addProperty("nickname", "用户" + mobile.substring(mobile.length() - 4));
        u.addProperty("header", "");
        for (String k : new String[]{"sex", "role", "is_regiment", "seted_password", "binded_wechat"}) u.addProperty(k, "0");
        for (String k : new String[]{"brokerage", "freeze_brokerage", "brokerage_goods", "brokerage_invite"}) u.addProperty(k, "0.00");
        users.put(u.get("_id").getAsString(), u);
        return u;
    }

    JsonObject find(String key, String value) {
        for (JsonObject u : users.values()) if (u.has(key) && u.get(key).getAsString().equals(value)) return u;
        return null;
    }
}
