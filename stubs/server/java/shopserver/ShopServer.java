// Stand-in for the app's shop server (API host and log upload host): every endpoint the app calls, served from State.
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

public class ShopServer {
    /** One received request: method, query and body parameters merged, token (Authorization) and raw body. */
    public static final class Req {
        public String method, token, body;
        public final Map<String, String> params = new LinkedHashMap<>();
    }

    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String alert) {
            super(alert);
            this.code = code;
        }

        Fail(String alert) {
            this(400, alert);
        }
    }

    public final State state;
    private final HttpServer http;
    private final Random random = new Random();

    private ShopServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        state = new State(url());
        http.createContext("/", this::handle);
        http.start();
    }

    public static ShopServer start() {
        try {
            return new ShopServer();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** The last SMS code sent to this number, as the phone would receive it. */
    public String smsCode(String phone) {
        synchronized (state) {
            return state.sms.get(phone);
        }
    }

    /** Payment confirmed: "2" → "3", goods sold counts grow, the earner's commission is frozen until markDone. */
    public void markPaid(String orderId) {
        synchronized (state) {
            JsonObject o = state.orders.get(orderId);
            if (!"2".equals(s(o, "status"))) throw new IllegalStateException("not awaiting payment: " + orderId);
            o.addProperty("status", "3");
            for (JsonElement e : o.getAsJsonArray("goods_info")) {
                JsonObject g = state.goods.get(s(e.getAsJsonObject(), "_id"));
                g.addProperty("sold", String.valueOf(sold(g) + e.getAsJsonObject().get("num").getAsInt()));
            }
            JsonObject earner = state.users.get(s(o, "earner"));
            if (earner == null) return;
            add(earner, "freeze_brokerage", d(o, "brokerage"));
            JsonObject x = new JsonObject();
            x.addProperty("user", s(earner, "_id"));
            x.addProperty("amount", s(o, "brokerage"));
            x.addProperty("kind", "goods");
            x.addProperty("time", now());
            state.ledger.add(x);
        }
    }

    /** Order completed: "3"/"31" → "4", the frozen commission becomes withdrawable. */
    public void markDone(String orderId) {
        synchronized (state) {
            JsonObject o = state.orders.get(orderId);
            if (!s(o, "status").startsWith("3")) throw new IllegalStateException("not paid: " + orderId);
            o.addProperty("status", "4");
            JsonObject earner = state.users.get(s(o, "earner"));
            if (earner == null) return;
            double b = d(o, "brokerage");
            add(earner, "freeze_brokerage", -b);
            add(earner, "brokerage", b);
            add(earner, "brokerage_goods", b);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod();
        r.body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String path = ex.getRequestURI().getPath().substring(1);
        parse(ex.getRequestURI().getRawQuery(), r.params);
        for (String a : ex.getRequestHeaders().getOrDefault("Authorization", Collections.emptyList())) {
            a = a.replaceFirst("^Bearer ", "").trim();
            if (!a.isEmpty()) r.token = a;
        }
        int status = 200;
        String out = "";
        synchronized (state) {
            state.requests.put(path, r);
            if (path.equals("putdata")) {
                state.logs.computeIfAbsent(r.params.get("type"), k -> new ArrayList<>()).add(r.body);
            } else {
                JsonObject env = new JsonObject();
                try {
                    if (r.body.startsWith("{")) {
                        for (Map.Entry<String, JsonElement> e : JsonParser.parseString(r.body).getAsJsonObject().entrySet())
                            r.params.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
                    } else parse(r.body, r.params);
                    JsonElement data = dispatch(r.method + " " + path, r);
                    env.addProperty("code", 200);
                    env.addProperty("alert", "");
                    env.add("data", data);
                } catch (RuntimeException e) {
                    if (!(e instanceof Fail)) e.printStackTrace();
                    int code = e instanceof Fail ? ((Fail) e).code : 400;
                    if (code == 404) status = 404;
                    env.addProperty("code", code);
                    env.addProperty("alert", e instanceof Fail ? e.getMessage() : "请求参数错误");
                    env.add("data", JsonNull.INSTANCE);
                }
                out = env.toString();
            }
        }
        byte[] b = out.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(b);
        }
    }

    private JsonElement dispatch(String call, Req r) {
        JsonObject u, d = new JsonObject();
        switch (call) {
            case "POST login.json":
                u = state.find("mobile", need(r, "mobile"));
                if (u == null || !s(u, "password").equals(p(r, "password"))) throw new Fail("手机号或密码错误");
                return login(u);
            case "GET login/checkuser.json":
                u = state.find("mobile", need(r, "mobile"));
                d.addProperty("exists", u != null);
                d.addProperty("password", u != null && "1".equals(s(u, "seted_password")));
                return d;
            case "POST login/loginbycode.json": {
                String m = need(r, "mobile");
                checkSms(m, p(r, "code"), true);
                u = state.find("mobile", m);
                return login(u == null ? state.newUser(m) : u);
            }
            case "POST login/SendLoginSMS.json":
            case "POST login/sendBindCode.json":
            case "POST login/sendResetPwdCode.json":
                sendSms(need(r, "mobile"));
                return null;
            case "POST user/setPassword.json":
                u = user(r);
                u.addProperty("password", need(r, "password"));
                u.addProperty("seted_password", "1");
                return null;
            case "POST login/bindPhone.json": {
                String code = state.wxTokens.get(r.token), m = need(r, "mobile");
                if (code == null) throw new Fail(401, "请先登录");
                checkSms(m, p(r, "code"), true);
                u = state.find("mobile", m);
                if (u == null) u = state.newUser(m);
                bindWx(u, code);
                state.wxTokens.remove(r.token);
                return login(u);
            }
            case "POST login/wxAppLogin.json": {
                String code = need(r, "code");
                JsonObject w = wx(code), set;
                u = state.find("openid", s(w, "openid"));
                if (u != null) set = login(u);
                else {
                    set = new JsonObject();
                    String t = UUID.randomUUID().toString();
                    state.wxTokens.put(t, code);
                    set.addProperty("token", t);
                    set.addProperty("nickname", s(w, "nickname"));
                    set.addProperty("header", s(w, "headimgurl"));
                    set.addProperty("sex", "1");
                    set.addProperty("mobile", "");
                    set.addProperty("seted_password", "0");
                    set.addProperty("binded_wechat", "1");
                }
                d.add("setLogin", set);
                d.add("wxlogin", w);
                return d;
            }
            case "POST login/resetPwd.json": {
                String m = need(r, "mobile"), pw = p(r, "new_password");
                u = state.find("mobile", m);
                if (u == null) throw new Fail("该手机号未注册");
                checkSms(m, p(r, "code"), pw != null);
                if (pw != null) {
                    u.addProperty("password", pw);
                    u.addProperty("seted_password", "1");
                }
                d.addProperty("reseted", pw != null);
                return d;
            }
            case "POST user/getUser.json":
                d = userOut(user(r));
                d.addProperty("token", r.token);
                return d;
            case "POST login/loginout.json":
                user(r);
                state.tokens.remove(r.token);
                return null;
            case "POST user/bindWechatAPP.json":
                u = user(r);
                bindWx(u, need(r, "code"));
                return userOut(u);
            case "POST user/setUser.json":
                u = user(r);
                if (p(r, "sex") != null && !p(r, "sex").matches("[012]")) throw new Fail("性别不正确");
                if (p(r, "birthday") != null && !p(r, "birthday").matches("\\d{4}-\\d{2}-\\d{2}")) throw new Fail("生日格式不正确");
                for (String k : new String[]{"sex", "birthday"}) if (p(r, k) != null) u.addProperty(k, p(r, k));
                return null;
            case "POST user/setRole.json": {
                u = user(r);
                String role = need(r, "role");
                if (!role.matches("[01]") || role.equals("1") && !"1".equals(s(u, "is_regiment"))) throw new Fail("您还不是团长");
                u.addProperty("role", role);
                return null;
            }
            case "GET set/update.json":
                return state.seed.get("version");
            case "POST user/uptPassword.json":
                u = user(r);
                if ("1".equals(s(u, "seted_password")) && !s(u, "password").equals(p(r, "old_password"))) throw new Fail("原密码错误");
                u.addProperty("password", need(r, "new_password"));
                u.addProperty("seted_password", "1");
                return null;
            case "POST useraddr/post.json":
                u = user(r);
                d.addProperty("_id", state.id("a"));
                d.addProperty("user_id", s(u, "_id"));
                list(state.addresses, u).add(d);
                saveAddr(u, d, r);
                return null;
            case "POST useraddr/put.json":
                u = user(r);
                saveAddr(u, addr(u, need(r, "_id")), r);
                return null;
            case "GET useraddr/list.json":
                return arr(list(state.addresses, user(r)));
            case "GET useraddr.json":
                return addr(user(r), need(r, "_id"));
            case "POST useraddr/del.json":
                u = user(r);
                list(state.addresses, u).remove(addr(u, need(r, "_id")));
                return null;
            case "GET useraddr/provinceslist.json":
                return state.seed.get("provinces");
            case "GET repopre/repos.json":
                return arr(stores(p(r, "coordinate")));
            case "GET brokerage/getInfo.json": {
                u = user(r);
                d.addProperty("brokerage", s(u, "brokerage"));
                d.addProperty("freeze_brokerage", s(u, "freeze_brokerage"));
                long today = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
                for (String day : new String[]{"today", "yesterday"}) {
                    long from = day.equals("today") ? today : today - 86400000L;
                    double goods = 0, invite = 0;
                    for (JsonObject x : state.ledger)
                        if (s(x, "user").equals(s(u, "_id")) && x.get("time").getAsLong() >= from && x.get("time").getAsLong() < from + 86400000L) {
                            if (s(x, "kind").equals("goods")) goods += d(x, "amount");
                            else invite += d(x, "amount");
                        }
                    d.addProperty(day + "_brokerage", money(goods + invite));
                    d.addProperty(day + "_brokerage_goods", money(goods));
                    d.addProperty(day + "_brokerage_invite", money(invite));
                }
                return d;
            }
            case "POST brokerage/sendWithdrawSMS.json":
                sendSms(s(user(r), "mobile"));
                return null;
            case "POST brokerage/verifyWithdrawCode.json":
                checkSms(s(user(r), "mobile"), p(r, "code"), false);
                return null;
            case "POST brokerage/withdraw.json": {
                u = user(r);
                checkSms(s(u, "mobile"), p(r, "code"), false);
                if (!"1".equals(s(u, "binded_wechat"))) throw new Fail("请先绑定微信");
                String amount = need(r, "amount");
                if (!amount.matches("\\d+(\\.\\d{1,2})?") || Double.parseDouble(amount) <= 0 || Double.parseDouble(amount) > 500)
                    throw new Fail("提现金额需大于0且不超过500元");
                if (Math.round(Double.parseDouble(amount) * 100) > Math.round(d(u, "brokerage") * 100)) throw new Fail("可提现金额不足");
                state.sms.remove(s(u, "mobile"));
                add(u, "brokerage", -Double.parseDouble(amount));
                d.addProperty("user", s(u, "_id"));
                d.addProperty("amount", amount);
                d.addProperty("time", now());
                state.withdrawals.add(d);
                return null;
            }
            case "GET order/list.json": {
                u = user(r);
                String role = p(r, "role"), st = need(r, "status");
                if ("1".equals(role) && !"1".equals(s(u, "role"))) throw new Fail("您还不是团长");
                String want = "1".equals(st) ? null : role == null ? ("3".equals(st) ? "3 31" : st) : ("4".equals(st) ? "31 4" : st);
                List<JsonObject> all = new ArrayList<>(state.orders.values());
                Collections.reverse(all);
                JsonArray out = new JsonArray();
                int limit = (int) num(r, "limit", 50), skip = ((int) num(r, "page", 1) - 1) * limit;
                for (JsonObject o : all)
                    if (owner(o, u, role) && (role == null || !"2".equals(s(o, "status")))
                            && (want == null || Arrays.asList(want.split(" ")).contains(s(o, "status"))) && skip-- <= 0 && out.size() < limit)
                        out.add(o);
                return out;
            }
            case "GET order.json":
                return order(user(r), need(r, "_id"), p(r, "role"));
            case "POST order/sendGoods.json": {
                u = user(r);
                if (!"1".equals(s(u, "role"))) throw new Fail("您还不是团长");
                JsonObject o = order(u, need(r, "order_id"), "1");
                if (!"3".equals(s(o, "status"))) throw new Fail("该订单当前不能发货");
                o.addProperty("status", "31");
                return null;
            }
            case "POST order.json":
            case "POST order/group.json":
                return makeOrder(user(r), r, call.endsWith("group.json"));
            case "GET order/toPay.json": {
                JsonObject o = order(user(r), need(r, "_id"), null);
                if (!"2".equals(s(o, "status"))) throw new Fail("订单已支付或已关闭");
                String way = need(r, "way"), no = s(o, "out_trade_no"), nonce = UUID.randomUUID().toString().substring(0, 16);
                if (way.equals("wepayAPP")) {
                    d.addProperty("appid", s(state.seed, "wx_appid"));
                    d.addProperty("partnerid", s(state.seed, "mch_id"));
                    // Unlike WeChat Pay, prepayid is built from the trade number instead of being
                    // issued by WeChat, and sign is only a hex hash code of the trade number and
                    // nonce rather than a keyed MD5 or HMAC-SHA256 over the sorted fields.
                    d.addProperty("prepayid", "wx" + no);
                    d.addProperty("package", "Sign=WXPay");
                    d.addProperty("noncestr", nonce);
                    d.addProperty("timestamp", String.valueOf(now() / 1000));
                    d.addProperty("sign", Integer.toHexString((no + nonce).hashCode()).toUpperCase());
                } else if (way.equals("alipayAPP")) {
                    // Unlike Alipay, orderInfo carries no RSA signature; its sign is a hex hash
                    // code of the trade number and nonce.
                    d.addProperty("orderInfo", "app_id=" + s(state.seed, "ali_appid") + "&method=alipay.trade.app.pay&out_trade_no=" + no
                            + "&total_amount=" + s(o, "amount") + "&sign=" + Integer.toHexString((no + nonce).hashCode()));
                } else throw new Fail("不支持的支付方式");
                d.addProperty("price", s(o, "amount"));
                d.addProperty("orderId", s(o, "_id"));
                o.addProperty("pay_way", way);
                return d;
            }
            case "GET voucher/home.json": {
                u = optUser(r);
                JsonArray list = new JsonArray();
                if (u == null || !u.has("granted"))
                    for (JsonElement e : state.seed.getAsJsonArray("vouchers"))
                        if (s(e.getAsJsonObject(), "newcomer").equals("true")) list.add(u == null ? voucher(e.getAsJsonObject()) : grant(u, e.getAsJsonObject()));
                d.addProperty("alert", u == null || u.has("granted") ? "" : "新人优惠券已放入账户，可在我的优惠券中查看");
                if (u != null) u.addProperty("granted", true);
                d.add("list", list);
                return d;
            }
            case "GET voucher/goods.json": {
                u = user(r);
                if (!"1".equals(p(r, "all"))) return arr(valid(u));
                JsonArray a = new JsonArray();
                for (JsonElement e : state.seed.getAsJsonArray("vouchers")) a.add(voucher(e.getAsJsonObject()));
                return a;
            }
            case "GET voucher/Mine.json":
                return arr(valid(user(r)));
            case "GET cart/get.json": {
                u = user(r);
                JsonArray a = new JsonArray();
                int sum = 0;
                for (JsonObject line : list(state.carts, u)) {
                    JsonObject g = goods(s(line, "goods_id")), o = goodsOut(g);
                    o.add("data_id", line.get("data_id"));
                    o.add("num", line.get("num"));
                    o.addProperty("status", invalid(g, 1) == null ? 1 : 0);
                    sum += line.get("num").getAsInt();
                    a.add(o);
                }
                d.addProperty("_id", s(u, "_id"));
                d.add("goods", a);
                d.addProperty("cart_sum", sum);
                return d;
            }
            case "GET cart/del.json": {
                String id = need(r, "_id");
                list(state.carts, user(r)).removeIf(l -> s(l, "data_id").equals(id));
                return null;
            }
            case "POST cart/save.json": {
                List<JsonObject> cart = list(state.carts, user(r));
                for (JsonElement e : JsonParser.parseString(need(r, "cart_info")).getAsJsonArray()) {
                    JsonObject it = e.getAsJsonObject(), g = goods(s(it, "goods_id")), line = null;
                    for (JsonObject l : cart) if (s(l, "goods_id").equals(s(g, "_id"))) line = l;
                    int n = (int) d(it, "num"), q = line == null ? 0 : line.get("num").getAsInt();
                    q = Math.min(99, n != 0 ? q + n : d(it, "target_num") > 0 ? (int) d(it, "target_num") : q);
                    if (q <= 0) cart.remove(line);
                    else {
                        if (line == null) {
                            cart.add(line = new JsonObject());
                            line.addProperty("data_id", state.id("c"));
                            line.addProperty("goods_id", s(g, "_id"));
                            line.addProperty("type", s(g, "type"));
                        }
                        line.addProperty("num", q);
                    }
                }
                return null;
            }
            case "POST goods/calculate.json": {
                double sum = 0;
                int n = 0;
                for (JsonElement e : JsonParser.parseString(need(r, "cart_info")).getAsJsonArray()) {
                    int k = (int) d(e.getAsJsonObject(), "target_num");
                    sum += total(goods(s(e.getAsJsonObject(), "goods_id")), k);
                    n += k;
                }
                d.addProperty("amount", money(sum));
                d.addProperty("total_num", n);
                return d;
            }
            case "GET tab.json":
                return state.seed.get("tabs");
            case "GET goods/list.json": {
                String tab = p(r, "tab_id");
                List<JsonObject> all = new ArrayList<>();
                for (JsonObject g : state.goods.values())
                    if (!s(g, "off").equals("true") && (tab == null || tab.equals("0") || tab.equals(s(g, "tab_id")))) all.add(g);
                int limit = (int) num(r, "limit", 50), page = (int) num(r, "page", 1);
                JsonArray a = new JsonArray();
                for (int i = (page - 1) * limit; i < Math.min(page * limit, all.size()); i++) a.add(goodsOut(all.get(i)));
                d.addProperty("count", all.size());
                d.addProperty("tab_id", r.params.get("tab_id"));
                d.add("data", a);
                d.addProperty("page", page);
                return d;
            }
            case "GET goods/info.json": {
                String id = need(r, "_id");
                JsonObject g = goods(id), wx = new JsonObject(), share = new JsonObject();
                u = optUser(r);
                d = goodsOut(g);
                d.addProperty("goods_id", id);
                d.addProperty("status", u == null ? 0 : reminder(u, id, s(g, "type")));
                JsonArray rec = new JsonArray();
                for (JsonObject x : state.goods.values())
                    if (x != g && s(x, "tab_id").equals(s(g, "tab_id")) && rec.size() < 4) rec.add(goodsOut(x));
                d.add("recommend", rec);
                wx.addProperty("title", s(g, "name"));
                wx.addProperty("content", s(g, "sub_name"));
                wx.addProperty("img", s(g, "mini_pic"));
                wx.addProperty("url", url() + "share/goods.html?goods_id=" + id);
                wx.addProperty("mini_progm_id", "gh_000000000000");
                wx.addProperty("mini_progm_path", "pages/goods/detail?goods_id=" + id);
                wx.addProperty("rate", s(g, "rebate_rate"));
                wx.addProperty("brokerage", money(unit(g) * d(g, "rebate_rate")));
                share.add("wx", wx);
                d.add("share_info", share);
                return d;
            }
            case "GET goods/remind.json":
                u = user(r);
                goods(need(r, "goods_id"));
                d.addProperty("status", reminder(u, p(r, "goods_id"), p(r, "type")));
                return d;
            case "POST goods/setremind.json":
                u = user(r);
                goods(need(r, "goods_id"));
                state.reminders.put(s(u, "_id") + "|" + p(r, "goods_id") + "|" + p(r, "type"), "1".equals(p(r, "status")) ? 1 : 0);
                return null;
            case "GET banner/list.json":
                return state.seed.get("banners");
            case "GET channel.json":
                return state.seed.get("channels");
            case "GET floor.json": {
                JsonArray a = new JsonArray();
                for (JsonElement e : state.seed.getAsJsonArray("floors")) {
                    JsonObject f = e.getAsJsonObject().deepCopy();
                    JsonArray gs = new JsonArray();
                    for (JsonElement id : f.getAsJsonArray("goods")) gs.add(goodsOut(goods(id.getAsString())));
                    f.add("goods", gs);
                    a.add(f);
                }
                return a;
            }
            default:
                throw new Fail(404, "接口不存在");
        }
    }

    /** is_prepay=1 previews and issues a prepay_hash; is_prepay=0 checks it and creates the order ("2"). */
    private JsonObject makeOrder(JsonObject u, Req r, boolean group) {
        JsonObject q = quote(u, r, group);
        String sig = q.remove("sig").getAsString(), hash = p(r, "prepay_hash");
        if (!"0".equals(p(r, "is_prepay"))) {
            JsonArray alert = q.getAsJsonArray("alert");
            if (q.getAsJsonArray("goods_info").size() == 0) throw new Fail(alert.size() > 0 ? alert.get(0).getAsString() : "请选择商品");
            hash = UUID.randomUUID().toString().replace("-", "");
            state.prepays.put(hash, new String[]{s(u, "_id"), sig});
            q.addProperty("prepay_hash", hash);
            return q;
        }
        String[] pre = state.prepays.get(hash);
        if (pre == null || !pre[0].equals(s(u, "_id")) || !pre[1].equals(sig)) throw new Fail(450101, "商品信息已改变，请重新下单");
        boolean door = s(q, "distribution").equals("1");
        if (door ? !q.has("trans_info") : !q.has("repo_info") || s(q, "receiver_mobile").isEmpty())
            throw new Fail(door ? "请选择收货地址" : "请选择自提点并填写联系电话");
        state.prepays.remove(hash);
        for (JsonObject v : valid(u))
            if (s(v, "_id").equals(s(q, "voucher_id")) || s(v, "_id").equals(s(q, "freight_voucher_id"))) v.addProperty("spent", true);
        String id = state.id("o");
        q.addProperty("_id", id);
        q.addProperty("id", id);
        q.addProperty("out_trade_no", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + id.substring(1));
        q.addProperty("status", "2");
        q.addProperty("add_time", now());
        q.addProperty("buyer", s(u, "_id"));
        Set<String> ids = new HashSet<>();
        for (JsonElement e : q.getAsJsonArray("goods_info")) ids.add(s(e.getAsJsonObject(), "_id"));
        list(state.carts, u).removeIf(l -> ids.contains(s(l, "goods_id")));
        JsonObject o = q.deepCopy();
        o.remove("voucher");
        o.remove("alert");
        state.orders.put(id, o);
        return q;
    }

    /** Prices the requested goods for u: totals, freight, vouchers (given or best), receiver, head; "sig" fingerprints the goods. */
    private JsonObject quote(JsonObject u, Req r, boolean group) {
        JsonObject q = new JsonObject(), store = null;
        JsonArray info = new JsonArray(), alert = new JsonArray(), vs = new JsonArray();
        StringBuilder sig = new StringBuilder();
        double total = 0, rebate = 0, trans = 0;
        int count = 0;
        List<String[]> lines = new ArrayList<>();
        if (group) lines.add(new String[]{need(r, "goods_id"), need(r, "num")});
        for (int i = 0; r.params.containsKey("goods[" + i + "][_id]"); i++)
            lines.add(new String[]{r.params.get("goods[" + i + "][_id]"), r.params.get("goods[" + i + "][num]")});
        for (String[] l : lines) {
            JsonObject g = goods(l[0]);
            if (group && !s(g, "group_id").equals(p(r, "group_id"))) throw new Fail("拼团不存在");
            int n = Integer.parseInt(l[1]);
            String bad = invalid(g, n);
            double t = total(g, n);
            sig.append(l[0]).append('*').append(n).append('=').append(bad == null ? money(t) : bad).append(';');
            if (bad != null) {
                alert.add(s(g, "name") + bad);
                continue;
            }
            JsonObject o = goodsOut(g);
            o.addProperty("num", n);
            info.add(o);
            total += t;
            rebate += t * d(g, "rebate_rate");
            count += n;
        }
        boolean pickup = !group && (r.params.containsKey("repo_id") || r.params.containsKey("mobile"));
        if (pickup) {
            if (p(r, "repo_id") != null) {
                store = store(p(r, "repo_id"));
                JsonObject ri = new JsonObject();
                ri.addProperty("name", s(store, "name"));
                ri.addProperty("addr_detail", s(store.getAsJsonObject("location"), "address"));
                ri.addProperty("detail", s(store.getAsJsonObject("location"), "address"));
                for (String k : new String[]{"phone", "city", "user"}) ri.addProperty(k, s(store, k));
                q.add("repo_info", ri);
            }
            q.addProperty("receiver", p(r, "receiver"));
            q.addProperty("receiver_mobile", p(r, "mobile"));
        } else {
            trans = info.size() == 0 || total >= d(state.seed, "free_over") ? 0 : d(state.seed, "trans_price");
            if (p(r, "user_addr_id") != null) {
                JsonObject a = addr(u, p(r, "user_addr_id")), ti = new JsonObject();
                for (String k : new String[]{"city", "house_number", "mobile", "name", "sex", "street", "type"}) ti.addProperty(k, s(a, k));
                ti.addProperty("addr_detail", s(a, "full_addr"));
                q.add("trans_info", ti);
                q.addProperty("receiver", s(a, "name"));
                q.addProperty("receiver_mobile", s(a, "mobile"));
                store = stores(d(a, "lng") + "," + d(a, "lat")).get(0);
            }
        }
        JsonObject head = store == null ? null : state.find("mobile", s(store, "head"));
        if (head != null) {
            q.addProperty("head", s(head, "_id"));
            q.addProperty("earner", s(head, "_id"));
        }
        String[] pick = new String[2];
        double[] cut = new double[2];
        List<JsonObject> mine = valid(u);
        for (int k = 0; k < 2; k++) {
            String key = k == 0 ? "voucher_id" : "freight_voucher_id";
            boolean given = r.params.containsKey(key);
            for (JsonObject v : mine)
                if ((v.get("type").getAsInt() == 4) == (k == 1)) {
                    double c = cut(v, total, trans);
                    if (given ? s(v, "_id").equals(p(r, key)) && c > 0 : c > cut[k]) {
                        pick[k] = s(v, "_id");
                        cut[k] = c;
                    }
                }
            if (given && p(r, key) != null && pick[k] == null) throw new Fail("优惠券不可用");
            if (pick[k] != null) q.addProperty(key, pick[k]);
        }
        for (JsonObject v : mine) {
            JsonObject o = v.deepCopy();
            o.addProperty("usable", cut(v, total, trans) > 0 ? 1 : 0);
            o.addProperty("used", s(v, "_id").equals(pick[0]) || s(v, "_id").equals(pick[1]) ? 1 : 0);
            vs.add(o);
        }
        q.add("goods_info", info);
        q.add("alert", alert);
        q.add("voucher", vs);
        q.addProperty("total_price", money(total));
        q.addProperty("trans_price", money(trans));
        q.addProperty("reduce_price", money(cut[0] + cut[1]));
        q.addProperty("amount", money(Math.max(0, total + trans - cut[0] - cut[1])));
        q.addProperty("total_num", String.valueOf(count));
        q.addProperty("type", group ? "2" : "1");
        q.addProperty("distribution", pickup ? "2" : "1");
        q.addProperty("tips", s(state.seed, "pick_tips"));
        q.addProperty("pick_time", s(state.seed, "pick_tips"));
        q.addProperty("brokerage", money(rebate));
        q.addProperty("rate", total > 0 ? String.format(Locale.US, "%.3f", rebate / total) : "0");
        if (group) q.addProperty("group_id", p(r, "group_id"));
        q.addProperty("sig", sig.toString());
        return q;
    }

    private static double cut(JsonObject v, double total, double trans) {
        int type = v.get("type").getAsInt();
        double c = type == 4 ? Math.min(d(v, "amount"), trans)
                : total <= 0 || total < d(v, "least") ? 0
                : type == 3 ? total * (1 - d(v, "discount") / 10) : Math.min(d(v, "amount"), total);
        return Math.round(c * 100) / 100.0;
    }

    /** Why n of g cannot be bought now, or null. */
    private static String invalid(JsonObject g, int n) {
        long now = now();
        if (s(g, "off").equals("true")) return "已下架";
        if (!s(g, "end_time").isEmpty() && Long.parseLong(s(g, "end_time")) <= now) return "活动已结束";
        if (!s(g, "start_time").isEmpty() && g.get("start_time").getAsLong() > now) return "活动未开始";
        return d(g, "total_inventory") - sold(g) < n ? "库存不足" : null;
    }

    /** Unit price now: the reached ladder tier or price_active while the activity runs, else price. */
    private static double unit(JsonObject g) {
        double active = d(g, "price_active");
        if (g.has("price_ladder"))
            for (JsonElement e : g.getAsJsonArray("price_ladder")) if (sold(g) >= d(e.getAsJsonObject(), "num")) active = d(e.getAsJsonObject(), "price");
        return active > 0 && invalid(g, 0) == null ? active : d(g, "price");
    }

    /** Price of n units; seckill goods give the activity price to limit_per_user units only. */
    private static double total(JsonObject g, int n) {
        int lim = g.has("limit_per_user") ? Integer.parseInt(s(g, "limit_per_user")) : n;
        return Math.min(n, lim) * unit(g) + Math.max(0, n - lim) * d(g, "price");
    }

    private JsonObject login(JsonObject u) {
        String t = UUID.randomUUID().toString().replace("-", "");
        state.tokens.put(t, s(u, "_id"));
        JsonObject o = userOut(u);
        o.addProperty("token", t);
        return o;
    }

    private JsonObject userOut(JsonObject u) {
        JsonObject o = u.deepCopy(), a = null;
        for (String k : new String[]{"password", "openid", "granted"}) o.remove(k);
        for (JsonObject x : list(state.addresses, u)) if (x.get("is_default").getAsInt() == 1) a = x;
        o.add("addr", a);
        o.addProperty("address", a == null ? "" : s(a, "full_addr"));
        o.addProperty("voucher_num", String.valueOf(valid(u).size()));
        return o;
    }

    private JsonObject user(Req r) {
        JsonObject u = optUser(r);
        if (u == null) throw new Fail(401, "请先登录");
        return u;
    }

    private JsonObject optUser(Req r) {
        return r.token == null ? null : state.users.get(state.tokens.get(r.token));
    }

    /** A fake WeChat identity, the same for the same auth code. */
    private JsonObject wx(String code) {
        JsonObject w = new JsonObject();
        // Unlike WeChat, where each login brings a new single-use code but the same openid for the
        // same user, here a different code gives a different openid, so a test must reuse one code
        // to come back as the same WeChat user.
        w.addProperty("openid", "openid-" + code);
        w.addProperty("unionid", "unionid-" + code);
        w.addProperty("nickname", "微信用户");
        w.addProperty("headimgurl", url() + "img/wx.png");
        w.addProperty("sex", 1);
        return w;
    }

    private void bindWx(JsonObject u, String code) {
        JsonObject w = wx(code), other = state.find("openid", s(w, "openid"));
        if (other != null && other != u) throw new Fail("该微信已绑定其他账号");
        u.addProperty("openid", s(w, "openid"));
        u.addProperty("binded_wechat", "1");
        u.addProperty("header", s(w, "headimgurl"));
        u.addProperty("nickname", s(w, "nickname"));
        u.addProperty("sex", "1");
    }

    private void sendSms(String mobile) {
        if (!mobile.matches("1\\d{10}")) throw new Fail("请输入正确的手机号");
        String code = String.format("%06d", random.nextInt(1000000));
        state.sms.put(mobile, code);
        // The code is only printed and kept in state.sms, not sent as a text message.
        System.out.println("[ShopServer] SMS to " + mobile + ": " + code);
    }

    private void checkSms(String mobile, String code, boolean consume) {
        if (code == null || !code.equals(state.sms.get(mobile))) throw new Fail("验证码错误");
        if (consume) state.sms.remove(mobile);
    }

    private void saveAddr(JsonObject u, JsonObject a, Req r) {
        for (String k : new String[]{"name", "sex", "mobile", "province", "city", "county", "street", "house_number", "type", "sketch"})
            a.addProperty(k, p(r, k));
        a.addProperty("lat", num(r, "lat", 0));
        a.addProperty("lng", num(r, "lng", 0));
        int def = "1".equals(p(r, "is_default")) ? 1 : 0;
        if (def == 1) for (JsonObject x : list(state.addresses, u)) x.addProperty("is_default", 0);
        a.addProperty("is_default", def);
        StringBuilder f = new StringBuilder();
        for (String k : new String[]{"province", "city", "county", "sketch", "house_number"}) f.append(s(a, k));
        a.addProperty("full_addr", f.toString());
        String m = s(a, "mobile");
        a.addProperty("mobile_hide", m.length() == 11 ? m.substring(0, 3) + "****" + m.substring(7) : m);
    }

    private JsonObject addr(JsonObject u, String id) {
        for (JsonObject a : list(state.addresses, u)) if (s(a, "_id").equals(id)) return a;
        throw new Fail("地址不存在");
    }

    /** Stores, nearest first when coordinate = "lng,lat" is given. */
    private List<JsonObject> stores(String coordinate) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : state.seed.getAsJsonArray("stores")) list.add(e.getAsJsonObject());
        if (coordinate != null) {
            String[] c = coordinate.split(",");
            double x = Double.parseDouble(c[0]), y = Double.parseDouble(c[1]);
            list.sort(Comparator.comparingDouble(st -> Math.pow(d(st, "lng") - x, 2) + Math.pow(d(st, "lat") - y, 2)));
        }
        return list;
    }

    private JsonObject store(String id) {
        for (JsonObject st : stores(null)) if (s(st, "_id").equals(id)) return st;
        throw new Fail("自提点不存在");
    }

    private JsonObject order(JsonObject u, String id, String role) {
        JsonObject o = state.orders.get(id);
        if (o == null || !owner(o, u, role)) throw new Fail("订单不存在");
        return o;
    }

    /** role: null = buyer, "1" = head who delivers, "0" = commission earner. */
    private static boolean owner(JsonObject o, JsonObject u, String role) {
        return s(o, role == null ? "buyer" : role.equals("1") ? "head" : "earner").equals(s(u, "_id"));
    }

    private JsonObject goods(String id) {
        JsonObject g = state.goods.get(id);
        if (g == null) throw new Fail("商品不存在");
        return g;
    }

    private static JsonObject goodsOut(JsonObject g) {
        JsonObject o = g.deepCopy();
        o.addProperty("current_time", now());
        return o;
    }

    private int reminder(JsonObject u, String goodsId, String type) {
        return state.reminders.getOrDefault(s(u, "_id") + "|" + goodsId + "|" + type, 0);
    }

    /** A voucher from template t, valid from now for t.day days. */
    private static JsonObject voucher(JsonObject t) {
        JsonObject v = t.deepCopy();
        long now = now(), end = now + (long) d(t, "day") * 86400000L;
        SimpleDateFormat f = new SimpleDateFormat("yyyy.MM.dd");
        v.addProperty("start_time", now);
        v.addProperty("expire_time", end);
        v.addProperty("range_time", f.format(new Date(now)) + "-" + f.format(new Date(end)));
        v.addProperty("num", 1);
        return v;
    }

    private JsonObject grant(JsonObject u, JsonObject t) {
        JsonObject v = voucher(t);
        v.addProperty("template", s(t, "_id"));
        v.addProperty("_id", state.id("v"));
        list(state.vouchers, u).add(v);
        return v;
    }

    /** u's vouchers that are unspent and within their dates. */
    private List<JsonObject> valid(JsonObject u) {
        List<JsonObject> out = new ArrayList<>();
        long now = now();
        for (JsonObject v : list(state.vouchers, u))
            if (!v.has("spent") && v.get("start_time").getAsLong() <= now && v.get("expire_time").getAsLong() > now) out.add(v);
        return out;
    }

    private static List<JsonObject> list(Map<String, List<JsonObject>> m, JsonObject u) {
        return m.computeIfAbsent(s(u, "_id"), k -> new ArrayList<>());
    }

    private static JsonArray arr(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        for (JsonObject o : list) a.add(o);
        return a;
    }

    private static void parse(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            into.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8),
                    i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    /** A parameter, with "", "null" and missing all read as not given (null). */
    private static String p(Req r, String k) {
        String v = r.params.get(k);
        return v == null || v.isEmpty() || v.equals("null") ? null : v;
    }

    private static String need(Req r, String k) {
        String v = p(r, k);
        if (v == null) throw new Fail("缺少参数" + k);
        return v;
    }

    private static double num(Req r, String k, double def) {
        return p(r, k) == null ? def : Double.parseDouble(p(r, k));
    }

    private static String s(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static double d(JsonObject o, String k) {
        return s(o, k).isEmpty() ? 0 : Double.parseDouble(s(o, k));
    }

    private static int sold(JsonObject g) {
        return (int) d(g, "sold");
    }

    private static void add(JsonObject o, String k, double v) {
        o.addProperty(k, money(d(o, k) + v));
    }

    private static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    private static long now() {
        return System.currentTimeMillis();
    }
}
