/*
 * Robolectric tests of the account network layer against an AccountServerStandIn that is started
 * before each test and again after it. Requests go through NetTrafficImpl with a Call collector.
 * call starts a request and pumps the main looper until a callback arrives; ok and fails then
 * assert which callback it was. The tests cover the full account lifecycle and the app, price,
 * VIP, feedback, report and generic post endpoints. They also check that a wrong RSA key, a
 * shifted response timestamp or an altered signature each end in failure, and that an upload
 * reports correct sizes and reaches the server byte for byte.
 */
package cn.rennolor.scyh_account.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import cn.rennolor.scyh_account.ScyhAccountLib;
import cn.rennolor.scyh_account.model.account.AccountModel;
import cn.rennolor.scyh_account.model.account.Pojo_AccountResponse;
import cn.rennolor.scyh_account.model.app.AppOperationModel;
import cn.rennolor.scyh_account.model.app.Pojo_AppModel;
import cn.rennolor.scyh_account.model.product.PriceInitModel;
import cn.rennolor.scyh_account.model.vip.VipResponseModel;
import cn.rennolor.scyh_account.server.AccountServerStandIn;
import cn.rennolor.scyh_account.utils.UploadUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.function.Consumer;
import java.util.function.Supplier;

/** The account network layer against the stand-in account server. */
@RunWith(RobolectricTestRunner.class)
public class AccountNetworkTest {
    /**
     * App id sent with every request that names an app.
     */
    private static final String APP = "app_test";
    private AccountServerStandIn server;
    private final Application context = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        // The returned server is kept for its baseUrl and for the uploads it received.
        server = AccountServerStandIn.start();
    }

    @After
    public void pointBackAtServer() throws Exception {
        // Starting again after each test also follows the relay test, which points BASE_URL at its
        // relay and leaves it that way.
        AccountServerStandIn.start();
    }

    /** Collects what a NetTrafficImpl call reports. */
    static class Call<T> implements NetTrafficImpl.ITrafficCallback<T> {
        T value;
        String failure;
        boolean done;

        @Override
        public void onSuccess(T t) {
            value = t;
            done = true;
        }

        @Override
        public void onFailure(String e) {
            failure = e;
            done = true;
        }
    }

    /**
     * Idles the main looper every 5 ms for up to 15 seconds, so results posted from background
     * threads are delivered; if nothing arrives, it fails with "no answer".
     */
    private static void idleUntil(Supplier<Boolean> done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.get() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue("no answer", done.get());
    }

    /**
     * The consumer must start the network call with the collector it is given; this helper only
     * waits.
     */
    private <T> Call<T> call(Consumer<Call<T>> request) throws InterruptedException {
        Call<T> call = new Call<>();
        request.accept(call);
        idleUntil(() -> call.done);
        return call;
    }

    /**
     * Asserts only that no failure came back; the value itself may still be null.
     */
    private <T> T ok(Consumer<Call<T>> request) throws InterruptedException {
        Call<T> call = call(request);
        assertEquals(null, call.failure);
        return call.value;
    }

    /**
     * Returns the failure text so tests can compare it exactly.
     */
    private <T> String fails(Consumer<Call<T>> request) throws InterruptedException {
        Call<T> call = call(request);
        assertEquals(null, call.value);
        assertNotNull(call.failure);
        return call.failure;
    }

    private Pojo_AccountResponse signIn(NetTrafficImpl net, String phone) throws InterruptedException {
        // The explicit type argument lets ok infer the callback type inside the lambda.
        return this.<Pojo_AccountResponse>ok(c -> net.loginVerifyCode(c, phone, APP));
    }

    @Test
    public void everyApiIsAnsweredVerifiedAndParsed() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NetTrafficImpl net = new NetTrafficImpl(activity);
        String phone = "13912345678";

        // userCheck answers 0 for this number before it is registered.
        assertEquals(Integer.valueOf(0), this.<Integer>ok(c -> net.userCheck(c, phone)));
        assertTrue(this.<Boolean>ok(c -> net.register(c, phone, "secret1")));
        // Registering the same number twice fails.
        this.<Boolean>fails(c -> net.register(c, phone, "again"));
        Pojo_AccountResponse account = ok(c -> net.login(c, phone, "secret1", APP));
        String id = account.getId_();
        assertEquals(0, account.getVip().getVip());
        this.<Pojo_AccountResponse>fails(c -> net.login(c, phone, "wrong", APP));
        assertTrue(this.<Boolean>ok(c -> net.resetPassword(c, phone, "secret2")));
        assertTrue(this.<Boolean>ok(c -> net.modifyEmail(c, id, "me@example.com")));
        assertTrue(this.<Boolean>ok(c -> net.modifyGender(c, id, 2)));
        assertTrue(this.<Boolean>ok(c -> net.modifyNicknameSign(c, id, "nick", "hello")));
        // Signing in by verification code shows the earlier changes took effect: same id, and the
        // password set by reset.
        account = signIn(net, phone);
        assertEquals(id, account.getId_());
        assertEquals("secret2", account.getPassword_());
        // AccountModel maps the response fields, so gender 2 comes back as sex 2.
        AccountModel model = new AccountModel(account);
        assertEquals("me@example.com", model.getEmail());
        assertEquals(2, model.getSex());
        assertEquals("nick", model.getNickname());

        // app declares a checked exception, so it is wrapped in AssertionError to fit a Consumer.
        Pojo_AppModel app = ok(c -> {
            try {
                net.app(c, APP, context);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        assertEquals(1, app.getVip_support_());
        assertTrue(app.getJson_mob_().contains("app_key_"));
        AppOperationModel manual = ok(operation(net));
        assertFalse(manual.getOperationManual().isEmpty());
        assertFalse(this.<cn.rennolor.scyh_account.model.app.ClausePlicyModel>ok(c -> net.clausePlicy(c, APP, "name")).getPlicy().isEmpty());
        PriceInitModel prices = ok(c -> net.getPayData(c, APP));
        assertEquals(2, prices.getPrices().size());
        assertFalse(prices.getKeys().getPrik1024_().isEmpty());
        assertEquals(0, this.<VipResponseModel>ok(c -> net.vipCheck(c, id, APP)).getVip());
        assertEquals(0, this.<VipResponseModel>ok(c -> net.vipOpen(c, id, "trade_1", 1)).getVip());
        this.<Boolean>fails(c -> net.vipRefresh(c, id, APP, 1, 1));
        assertTrue(this.<Boolean>ok(c -> net.feedback(c, id, APP, "works", phone)));
        assertTrue(this.<Boolean>ok(c -> net.advReport(c, APP, "csj", 1, 1)));
        // A second number is signed in under APP and then under app_other, so its account belongs
        // to two apps.
        String shared = signIn(net, "13912340000").getId_();
        this.<Pojo_AccountResponse>ok(c -> net.loginVerifyCode(c, "13912340000", "app_other"));
        Call<Integer> bound = new Call<>();
        net.unRegister(bound, shared, APP);
        // Unregistering that account brings up an alert dialog; after its positive button is
        // clicked, the call answers 1007 rather than 0.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> bound.done);
        assertEquals(Integer.valueOf(1007), bound.value);
        // The account signed in only under APP unregisters with 0 without any dialog being
        // clicked; a second attempt and a later login both fail.
        assertEquals(Integer.valueOf(0), this.<Integer>ok(c -> net.unRegister(c, id, APP)));
        this.<Integer>fails(c -> net.unRegister(c, id, APP));
        this.<Pojo_AccountResponse>fails(c -> net.login(c, phone, "secret2", APP));

        // initLib must come before getInstance().post; the body comes back as a raw string.
        ScyhAccountLib.initLib(context, APP);
        JSONObject args = new JSONObject();
        args.put("app", APP);
        String body = this.<String>ok(c -> {
            try {
                // The path is arbitrary, yet the answer parses as an operation manual.
                ScyhAccountLib.getInstance().post(server.baseUrl + "/any/path", "get_operation_manual", args, c);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        assertFalse(JSON.parseObject(body, AppOperationModel.class).getOperationManual().isEmpty());
    }

    @Test
    public void wrongKeyChangedTsOrBrokenSignatureEndInFailure() throws Exception {
        // A fresh 1024-bit key pair that the server never signed with is set as the RSA public key
        // before the client is built, so verifying the answer fails.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        System.setProperty(ServerSettings.RSA_PUBLIC_KEY, Base64.getEncoder().encodeToString(generator.generateKeyPair().getPublic().getEncoded()));
        NetTrafficImpl wrongKey = new NetTrafficImpl();
        fails(operation(wrongKey));
        // Starting AccountServerStandIn again here is followed by clients that verify
        // successfully, so the relay checks below are not affected by the random key.
        AccountServerStandIn.start();

        // a relay that passes requests on to the stand-in and alters the head of its answers
        JSONObject[] change = new JSONObject[1];
        // Port 0 asks the system for any free port; the real one is read back when BASE_URL is
        // set.
        HttpServer relay = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        relay.createContext("/", exchange -> {
            // Forwards the path and query unchanged to AccountServerStandIn, copying the request
            // body across.
            HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl + exchange.getRequestURI()).openConnection();
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(exchange.getRequestBody().readAllBytes());
            }
            // The answer is URL-decoded before parsing, and it is encoded the same way at 875
            // before being sent on.
            JSONObject answer = JSON.parseObject(URLDecoder.decode(NetExecutorService.read(connection.getInputStream()), "UTF-8"));
            JSONObject head = answer.getJSONObject("head");
            // Adds change.ts to the answer's ts; a change of 0 leaves it as it was.
            head.put("ts", head.getLongValue("ts") + change[0].getLongValue("ts"));
            String sign = head.getString("sign");
            if (change[0].containsKey("sign")) {
                // Swaps the first character: "A" becomes "B", and anything else becomes "A", so
                // the signature always differs by one character.
                head.put("sign", (sign.charAt(0) == 'A' ? "B" : "A") + sign.substring(1));
            }
            byte[] text = URLEncoder.encode(answer.toJSONString(), "UTF-8").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, text.length);
            exchange.getResponseBody().write(text);
            exchange.close();
        });
        relay.start();
        try {
            // New clients are built after this property is set, so their requests go through the
            // relay.
            System.setProperty(ServerSettings.BASE_URL, "http://127.0.0.1:" + relay.getAddress().getPort());
            change[0] = JSON.parseObject("{\"ts\":0}");
            // With no change, the relay passes the answer through and the call succeeds.
            ok(operation(new NetTrafficImpl()));
            change[0] = JSON.parseObject("{\"ts\":1}");
            // A ts one higher than the request's fails with this exact message.
            assertEquals("REQUEST TS IS NOT EQUAL RESPONSE TS", fails(operation(new NetTrafficImpl())));
            change[0] = JSON.parseObject("{\"ts\":0,\"sign\":true}");
            // The ts is untouched, but the altered signature fails RSA verification.
            assertEquals("BODY RSA VERIFY FAILED", fails(operation(new NetTrafficImpl())));
        } finally {
            relay.stop(0);
        }
    }

    /**
     * Wraps getOperation's checked exception in AssertionError, so one helper serves several
     * clients.
     */
    private static Consumer<Call<AppOperationModel>> operation(NetTrafficImpl net) {
        return c -> {
            try {
                net.getOperation(c, APP);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        };
    }

    @Test
    public void uploadReachesTheServerWithItsSizes() throws Exception {
        ScyhAccountLib.initLib(context, APP);
        NetTrafficImpl net = new NetTrafficImpl();
        AccountModel account = new AccountModel(signIn(net, "13700001111"));
        // The saved login supplies the account id that appears at the end of the upload path
        // checked below.
        ScyhAccountLib.getInstance().saveLoginAccount(account);
        // 40000 pseudo-random bytes with seed 3, so the file content is the same on every run.
        byte[] bytes = new byte[40000];
        new java.util.Random(3).nextBytes(bytes);
        File file = new File(context.getCacheDir(), "upload.bin");
        Files.write(file.toPath(), bytes);

        // Index 0 holds the total size from initUpload and index 1 the last progress value
        // reported.
        int[] sizes = new int[2];
        String[] done = new String[1];
        UploadUtil.OnUploadProcessListener listener = new UploadUtil.OnUploadProcessListener() {
            public void initUpload(int fileSize) {
                sizes[0] = fileSize;
            }

            public void onUploadProcess(int uploadSize) {
                sizes[1] = uploadSize;
            }

            public void onUploadDone(int responseCode, String message) {
                // Stored as "code message" so both can be checked after the wait.
                done[0] = responseCode + " " + message;
            }
        };
        ScyhAccountLib.getInstance().upLoadFile(listener, file.getPath());
        idleUntil(() -> done[0] != null);
        assertEquals(1, Integer.parseInt(done[0].split(" ")[0]));
        // substring(2) skips the one-digit code and its space, leaving the JSON body whose code
        // must be 0.
        assertEquals(0, JSON.parseObject(done[0].substring(2)).getIntValue("code"));
        // The last progress value equals the file size, so the whole file was reported as sent.
        assertArrayEquals(new int[]{bytes.length, bytes.length}, sizes);
        // The server must have received exactly the same bytes at the upload path ending in the
        // account id.
        assertArrayEquals(bytes, server.uploads.get("/account-server/api/common/upload_moregit/" + account.getId()));
    }
}
