/*
 * Gives each account screen test a fresh setup and small helpers for driving Robolectric
 * activities. initLibrary clears the static state that the library and the SMS SDK keep between
 * tests and starts AccountServerStandIn. It then blocks until the library has loaded its app and
 * operation data. The helpers work on the main looper: click and waitFor idle it so posted work
 * runs, smsCode reads codes back from the SMSSDK log, and next turns the latest started intent
 * into a live activity. loggedIn creates an account through NetTrafficImpl directly, without any
 * screen, and saves it as the device's login.
 */
package cn.rennolor.scyh_account.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import cn.rennolor.scyh_account.R;
import cn.rennolor.scyh_account.ScyhAccountLib;
import cn.rennolor.scyh_account.model.account.AccountModel;
import cn.rennolor.scyh_account.model.account.Pojo_AccountResponse;
import cn.rennolor.scyh_account.net.NetTrafficImpl;
import cn.rennolor.scyh_account.onClick.OnMultiClickListener;
import cn.rennolor.scyh_account.server.AccountServerStandIn;
import cn.rennolor.scyh_account.utils.LibSpCache;
import cn.smssdk.SMSSDK;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/** Shared set-up of the account screen tests: the stand-in server, an initialised library, small UI helpers. */
abstract class AccountTestSupport {
    /**
     * App id passed to both initLib and the verify-code login, so every account the helpers create
     * belongs to the app the library was started with.
     */
    static final String APP = "app_test";
    final Application app = RuntimeEnvironment.getApplication();
    AccountServerStandIn server;

    @Before
    public void initLibrary() throws Exception {
        // The server is started before initLib, which loads app data asynchronously (hence the
        // waitFor below). A new server per test keeps accounts and uploads from carrying over.
        server = AccountServerStandIn.start();
        // Dropping the cached singleton and emptying the SMSSDK handler list undoes static fields
        // that a previous test may have left set.
        ReflectionHelpers.setStaticField(LibSpCache.class, "instance", null);
        ((List<?>) ReflectionHelpers.getStaticField(SMSSDK.class, "handlers")).clear();
        // Cleared so that smsCode only finds codes logged during this test.
        ShadowLog.clear();
        ScyhAccountLib.initLib(app, APP);
        waitFor(() -> ScyhAccountLib.getInstance().getApp() != null && ScyhAccountLib.getInstance().getOperation() != null);
    }

    static String newPhone() {
        // Gives an eleven-digit number from 13900000000 to 13999999999. For example, nextInt
        // 12345678 gives 13912345678, and its substring(5), "345678", is the password the tests
        // log in with.
        return String.valueOf(13900000000L + ThreadLocalRandom.current().nextInt(100000000));
    }

    /**
     * Polls for up to 10 s. Each pass first idles the main looper so callbacks posted from
     * background work run, then tests the condition. The 10 ms sleep lets worker threads progress,
     * and fail ends the loop by throwing.
     */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    static void click(Activity a, int id) {
        click(a.findViewById(id));
    }

    static void click(View v) {
        // Moving the last click time far into the past makes every test click look fresh.
        // MIN_VALUE / 2 keeps "now minus it" near 4.6e18 plus the clock, inside long range, where
        // MIN_VALUE itself would overflow.
        ReflectionHelpers.setStaticField(OnMultiClickListener.class, "lastClickTime", Long.MIN_VALUE / 2);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The code the SMS stand-in logged for the phone. */
    static String smsCode(String phone) {
        String code = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SMSSDK")) {
            // The last matching entry wins, so a repeated request yields the newest code. The code
            // is the text after the final space: a message ending " 1234" gives "1234". Null means
            // nothing has been logged for the phone yet.
            if (item.msg.contains(phone)) code = item.msg.substring(item.msg.lastIndexOf(' ') + 1);
        }
        return code;
    }

    /** On a verify-code screen: asks a code for the phone, then submits it. */
    static void enterSmsCode(Activity a, String phone) {
        type(a, R.id.email, phone);
        click(a, R.id.get_verifycode);
        // Waits in case the code is logged only after the click returns.
        waitFor(() -> smsCode(phone) != null);
        type(a, R.id.code, smsCode(phone));
        click(a, R.id.email_sign_in_button);
    }

    /** The activity the given one started last, created and shown. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // Takes the head of the started-activity queue, so successive calls check starts in order.
        // The same intent builds the new activity, so its extras reach it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** A new account on the server (SMS login: password = last 6 digits), logged in on the device. */
    static AccountModel loggedIn() {
        // An AtomicReference is used because the callback may run off the test thread, and
        // waitFor's polling must still see the answer.
        AtomicReference<Pojo_AccountResponse> answer = new AtomicReference<>();
        new NetTrafficImpl().loginVerifyCode(new NetTrafficImpl.ITrafficCallback<Pojo_AccountResponse>() {
            @Override
            public void onSuccess(Pojo_AccountResponse r) {
                answer.set(r);
            }

            @Override
            public void onFailure(String e) {
                fail(e);
            }
        }, newPhone(), APP);
        waitFor(() -> answer.get() != null);
        AccountModel account = new AccountModel(answer.get());
        // Storing the account and its VIP data makes the library treat the device as logged in,
        // with no login screen involved.
        ScyhAccountLib.getInstance().saveLoginAccount(account);
        ScyhAccountLib.getInstance().saveVip(answer.get().getVip());
        return account;
    }
}
