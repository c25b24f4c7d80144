/*
 * A plain stand-in for the account server (a sign-in service, not rebuilt): a small HTTP server on 127.0.0.1 with its
 * own RSA key pair. It reads the envelope NetTrafficClient builds (DES + MD5), answers each api of NetTrafficImpl.apis
 * from what it is sent, the way analyseResponse checks it (ts echoed, key and signature made with its private key),
 * keeps accounts in memory, takes the uploads and serves the uploaded avatars. Nothing is paid: VIP is never granted.
 * start() also points ServerSettings (system properties) at it; main prints the flags for another JVM.
 */
package cn.rennolor.scyh_account.server;

import cn.rennolor.scyh_account.net.ServerSettings;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AccountServerStandIn {
    private static final String PORTRAITS = "/data/often_apps/sc_account_lib/portrait/";
    private static final List<String> EDITABLE = Arrays.asList("account_", "email_", "gender_", "nick_name_", "sign_", "portrait_");
    private static AccountServerStandIn running;

    public final String baseUrl;
    public final String publicKey;
    /** 收到的上传文件，键为请求路径 */
    public final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    private final Map<String, byte[]> portraits = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> accounts = new LinkedHashMap<>();
    private final Map<String, Set<String>> appsOf = new LinkedHashMap<>();
    private final PrivateKey privateKey;
    private final KeyPair merchantKeys;
    private final SecureRandom random = new SecureRandom();
    private int nextId = 10001;

    private AccountServerStandIn(int port) throws IOException, GeneralSecurityException {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair keys = generator.generateKeyPair();
        privateKey = keys.getPrivate();
        publicKey = b64(keys.getPublic().getEncoded());
        merchantKeys = generator.generateKeyPair();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "AccountServerStandIn");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** 启动一次（任意空闲端口），并让 ServerSettings 指向它 */
    public static AccountServerStandIn start() throws Exception {
        return start(0);
    }

    public static synchronized AccountServerStandIn start(int port) throws Exception {
        if (running == null) {
            running = new AccountServerStandIn(port);
        }
        System.setProperty(ServerSettings.BASE_URL, running.baseUrl);
        System.setProperty(ServerSettings.RSA_PUBLIC_KEY, running.publicKey);
        return running;
    }

    public static void main(String[] args) throws Exception {
        AccountServerStandIn server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Account server stand-in at " + server.baseUrl + "; clients use:");
        System.out.println("-D" + ServerSettings.BASE_URL + "=" + server.baseUrl + " -D" + ServerSettings.RSA_PUBLIC_KEY + "=" + server.publicKey);
        Thread.currentThread().join();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] answer;
        int status = 200;
        try {
            byte[] request = readAll(exchange.getRequestBody());
            if (path.startsWith(PORTRAITS)) {
                answer = portraits.get(path.substring(PORTRAITS.length()));
                if (answer == null) {
                    status = 404;
                    answer = new byte[0];
                }
            } else if (path.contains("/upload_")) {
                answer = upload(path, exchange.getRequestHeaders().getFirst("Content-Type"), request).getBytes(StandardCharsets.UTF_8);
            } else {
                answer = envelope(new String(request, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            status = 500;
            answer = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    /** 请求：urlenc({"head":{digest,encrypt:[type,digest],iv,ts,version},"body":b64(DES(urlenc(inner)))}) */
    private String envelope(String text) throws Exception {
        JSONObject model = JSON.parseObject(URLDecoder.decode(text, "UTF-8"));
        JSONObject head = model.getJSONObject("head");
        long ts = head.getLongValue("ts");
        String digestType = head.getJSONArray("encrypt").getString(1);
        JSONObject inner;
        try {
            if (!"DES".equals(head.getJSONArray("encrypt").getString(0))) {
                throw new GeneralSecurityException("only DES is spoken here");
            }
            byte[] key = rsa(Cipher.DECRYPT_MODE, Base64.getDecoder().decode(head.getString("iv")));
            String plain = new String(des(Cipher.DECRYPT_MODE, key, Base64.getDecoder().decode(model.getString("body"))), StandardCharsets.UTF_8);
            if (!digest(plain, digestType).equals(head.getString("digest"))) {
                throw new GeneralSecurityException("digest does not match");
            }
            inner = JSON.parseObject(URLDecoder.decode(plain, "UTF-8"));
        } catch (GeneralSecurityException e) {
            return answer(ts, digestType, -1, "请求无法解析: " + e.getMessage(), null);
        }
        Object[] result = api(inner.getJSONObject("head").getString("api"), JSON.parseObject(inner.getString("body")));
        return answer(ts, digestType, (Integer) result[0], (String) result[1], result[2]);
    }

    /** 响应：urlenc({"head":{code,message,ts,encrypt,iv,sign},"body":b64(DES(urlenc(json)))}) */
    private String answer(long ts, String digestType, int code, String message, Object body) throws Exception {
        JSONObject head = new JSONObject();
        head.put("code", code);
        head.put("message", message);
        head.put("ts", ts);
        String data = "";
        if (body != null) {
            byte[] key = new byte[8];
            random.nextBytes(key);
            String plain = URLEncoder.encode(JSON.toJSONString(body), "UTF-8");
            data = b64(des(Cipher.ENCRYPT_MODE, key, plain.getBytes(StandardCharsets.UTF_8)));
            Signature sign = Signature.getInstance("MD5withRSA");
            sign.initSign(privateKey);
            sign.update(digest(data, digestType).getBytes(StandardCharsets.UTF_8));
            head.put("encrypt", Arrays.asList("DES", digestType));
            head.put("iv", b64(rsa(Cipher.ENCRYPT_MODE, key)));
            head.put("sign", b64(sign.sign()));
        }
        JSONObject response = new JSONObject();
        response.put("head", head);
        response.put("body", data);
        return URLEncoder.encode(response.toJSONString(), "UTF-8");
    }

    /** 单个 api 调用的结果：{code, message, body 或 null} */
    private synchronized Object[] api(String api, JSONObject a) {
        JSONObject account;
        switch (String.valueOf(api)) {
            case "app_get":
                return ok(appSettings(a.getString("app"), a.getString("appName")));
            case "get_operation_manual":
                return ok(obj("operationManual", "<h3>使用说明</h3><p>选择图片，编辑，保存。</p>"));
            case "get_clause_plicy":
                return ok(obj("clause", "<h3>用户协议</h3>", "plicy", "<h3>隐私政策</h3>"));
            case "account_check":
                return byPhone(a.getString("account")) != null ? fail(1004, "该手机号已注册") : ok(new JSONObject());
            case "account_register":
                if (byPhone(a.getString("account")) != null) {
                    return fail(1004, "该手机号已注册");
                }
                create(a.getString("account"), a.getString("password"));
                return ok(new JSONObject());
            case "account_login":
                account = byPhone(a.getString("account"));
                if (account == null) {
                    return fail(1002, "账号不存在");
                }
                if (!account.getString("password_").equals(a.getString("password"))) {
                    return fail(1003, "密码错误");
                }
                return ok(signedIn(account, a.getString("app")));
            case "account_login_verify_code":
                String phone = a.getString("account");
                account = byPhone(phone);
                if (account == null) {
                    account = create(phone, phone.substring(Math.max(0, phone.length() - 6)));
                }
                return ok(signedIn(account, a.getString("app")));
            case "account_reset_password":
                account = byPhone(a.getString("account"));
                if (account == null) {
                    return fail(1002, "账号不存在");
                }
                account.put("password_", a.getString("password"));
                return ok(new JSONObject());
            case "account_modify":
                account = accounts.get(a.getString("accountId"));
                if (account == null) {
                    return fail(1002, "账号不存在");
                }
                for (Map.Entry<String, Object> arg : a.getJSONObject("args").entrySet()) {
                    if (EDITABLE.contains(arg.getKey())) {
                        account.put(arg.getKey(), arg.getValue());
                    }
                }
                return ok(new JSONObject());
            case "unregister":
                account = accounts.get(a.getString("account"));
                if (account == null) {
                    return fail(1002, "账号不存在");
                }
                Set<String> others = new LinkedHashSet<>(appsOf.get(account.getString("id_")));
                others.remove(a.getString("app"));
                if (!others.isEmpty()) {
                    return new Object[]{1007, "该账号还在其他应用中使用", new JSONArray(new ArrayList<>(others))};
                }
                accounts.remove(account.getString("id_"));
                appsOf.remove(account.getString("id_"));
                return ok(new JSONObject());
            case "pay_inits_get":
                return ok(priceList(a.getString("app")));
            case "vip_open":
            case "vip_check":
                return ok(notVip());
            case "vip_use_refresh":
                return fail(1005, "没有可用的会员次数");
            case "feedback":
            case "adv_report":
                return ok(new JSONObject());
            default:
                return fail(-1, "未知接口: " + api);
        }
    }

    private JSONObject create(String phone, String password) {
        JSONObject account = obj("id_", String.valueOf(nextId++), "account_", phone, "password_", password, "email_", "",
                "gender_", 0, "nick_name_", phone, "sign_", "", "portrait_", "");
        accounts.put(account.getString("id_"), account);
        appsOf.put(account.getString("id_"), new LinkedHashSet<>());
        return account;
    }

    private JSONObject byPhone(String phone) {
        for (JSONObject account : accounts.values()) {
            if (account.getString("account_").equals(phone)) {
                return account;
            }
        }
        return null;
    }

    private JSONObject signedIn(JSONObject account, String app) {
        appsOf.get(account.getString("id_")).add(String.valueOf(app));
        JSONObject answer = new JSONObject(new LinkedHashMap<>(account));
        answer.put("vip", notVip());
        return answer;
    }

    private static JSONObject notVip() {
        return obj("vip", 0, "limit", "", "caculate", false, "products", new JSONObject(), "name", "");
    }

    private JSONObject appSettings(String app, String appName) {
        return obj("id_", app, "name_", appName, "status_", 0, "vip_support_", 1, "vip_type_", 1, "ad_display", 1,
                "offline_login_", 1, "zfb_key_", 0, "clause", "<h3>用户协议</h3>", "plicy", "<h3>隐私政策</h3>",
                "order_agreement_", "<h3>会员服务协议</h3>", "telephone_", "", "kefu_name_", "", "kefu_code_", "",
                "vip_title_", "会员", "vip_sub_", "开通会员使用全部功能", "tags_", "去广告,高清导出",
                "json_share_", obj("text_", appName).toJSONString(),
                "json_mob_", "{\"app_key_\":\"standin\",\"app_secret_\":\"standin\",\"code_\":\"14374586\"}",
                "create_at_", "2020-02-19 00:00:00");
    }

    private JSONObject priceList(String app) {
        JSONArray prices = new JSONArray();
        prices.add(obj("id_", 1, "app_", app, "body_", "月度会员", "subject_", "月度会员", "price_", 12.0f,
                "old_price_", 20.0f, "tuijian_", 0, "day_", 30, "tags_", Arrays.asList("去广告")));
        prices.add(obj("id_", 2, "app_", app, "body_", "年度会员", "subject_", "年度会员", "price_", 98.0f,
                "old_price_", 240.0f, "tuijian_", 1, "day_", 365, "tags_", Arrays.asList("去广告", "高清导出")));
        JSONObject detailTags = new JSONObject();
        detailTags.put("1", Arrays.asList(obj("id_", 1, "count_", 30, "unit_", "次", "product_id_", 1, "name_", "高清导出")));
        detailTags.put("2", Arrays.asList(obj("id_", 2, "count_", 500, "unit_", "次", "product_id_", 2, "name_", "高清导出")));
        JSONObject keys = obj("id_", 1, "app_id_", "0000000000000000", "company_id_", "", "company_", "stand-in",
                "account_", "", "notify_url_", baseUrl + "/pay/notify", "json_mob_", "",
                "pubk1024_", b64(merchantKeys.getPublic().getEncoded()), "prik1024_", b64(merchantKeys.getPrivate().getEncoded()),
                "pubk2048_", "", "prik2048_", "");
        return obj("tags", Arrays.asList("去广告", "高清导出"), "prices", prices, "keys", keys,
                "order_agreement", "<h3>会员服务协议</h3>", "detailTags", detailTags);
    }

    /** multipart 上传到 .../upload_xxx/<accountId>，头像上传后设为账号头像 */
    private synchronized String upload(String path, String contentType, byte[] request) {
        String id = path.substring(path.lastIndexOf('/') + 1);
        JSONObject account = accounts.get(id);
        if (account == null) {
            return obj("code", 1002, "message", "账号不存在").toJSONString();
        }
        String body = new String(request, StandardCharsets.ISO_8859_1);
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
        for (String part : body.split(Pattern.quote(boundary))) {
            int end = part.indexOf("\r\n\r\n");
            if (end > 0 && part.substring(0, end).contains("filename=")) {
                byte[] file = part.substring(end + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
                uploads.put(path, file);
                if (path.contains("upload_avator")) {
                    portraits.put(id, file);
                    account.put("portrait_", id);
                }
                return obj("code", 0, "message", "上传成功").toJSONString();
            }
        }
        return obj("code", 1006, "message", "没有文件").toJSONString();
    }

    private static Object[] ok(Object body) {
        return new Object[]{0, "", body};
    }

    private static Object[] fail(int code, String message) {
        return new Object[]{code, message, null};
    }

    private static JSONObject obj(Object... pairs) {
        JSONObject object = new JSONObject(new LinkedHashMap<>());
        for (int i = 0; i < pairs.length; i += 2) {
            object.put((String) pairs[i], pairs[i + 1]);
        }
        return object;
    }

    private byte[] rsa(int mode, byte[] data) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(mode, privateKey);
        return cipher.doFinal(data);
    }

    private static byte[] des(int mode, byte[] key, byte[] data) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "DES"), new IvParameterSpec(key));
        return cipher.doFinal(data);
    }

    private static String digest(String data, String algorithm) throws GeneralSecurityException {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance(algorithm).digest(data.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static String b64(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
