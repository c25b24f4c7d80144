/*
 * Walks the login flows that start from LibAutoLogin: SMS-code login, registration, password
 * reset, and the code-request countdown. The SMS, register and reset tests click an entry on
 * LibAutoLogin and build the screen it started for result from that intent. They complete it with
 * a code read from the SMSSDK log, then feed the finished screen's result back to LibAutoLogin by
 * hand. Success is judged by the library's stored login and by LibAutoLogin finishing with result
 * code 2020003 and the login_success extra.
 */
package cn.rennolor.scyh_account.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import cn.rennolor.scyh_account.R;
import cn.rennolor.scyh_account.ScyhAccountLib;
import cn.rennolor.scyh_account.utils.MaterialCheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** Login, SMS-code login, register and reset password, as LibAutoLogin links them. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AccountTestSupport {

    @Test
    public void smsCodeLoginRefusesEmptyAndWrongCodesAndLogsInWithTheSentOne() {
        LibAutoLogin login = Robolectric.buildActivity(LibAutoLogin.class).setup().get();
        click(login, R.id.tv_verify_code_login);
        ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
        LibVerifyCodeLogin sms = Robolectric.buildActivity(LibVerifyCodeLogin.class, started.intent).setup().get();
        String phone = newPhone();
        ((MaterialCheckBox) sms.findViewById(R.id.scb_setting_remind_alarm)).setChecked(true);
        type(sms, R.id.email, phone);
        click(sms, R.id.get_verifycode);
        // Read without waiting: the test expects the code to be logged once the click has idled
        // the looper.
        String code = smsCode(phone);

        // The code field is still empty, so the empty-input toast is expected. "0000" is then
        // refused as a wrong code, and the device stays logged out.
        click(sms, R.id.email_sign_in_button);
        assertEquals(sms.getString(R.string.lib_Verification_code_or_phone_cannot_empty), toast());
        type(sms, R.id.code, "0000");
        click(sms, R.id.email_sign_in_button);
        assertEquals(sms.getString(R.string.lib_verification_code_error), toast());
        assertFalse(ScyhAccountLib.getInstance().isLogin());

        type(sms, R.id.code, code);
        click(sms, R.id.email_sign_in_button);
        waitFor(sms::isFinishing);
        assertEquals(phone, ScyhAccountLib.getInstance().getLoginAccount().getPhone());
        // The SMS screen's result is passed to LibAutoLogin by hand, and LibAutoLogin finishes
        // with it.
        shadowOf(login).receiveResult(started.intent, shadowOf(sms).getResultCode(), shadowOf(sms).getResultIntent());
        assertTrue(login.isFinishing());
        assertEquals(2020003, shadowOf(login).getResultCode());
        assertTrue(shadowOf(login).getResultIntent().getBooleanExtra("login_success", false));
    }

    @Test
    public void registerThenLogInWithAccountAndPassword() {
        LibAutoLogin login = Robolectric.buildActivity(LibAutoLogin.class).setup().get();
        click(login, R.id.tv_register);
        ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
        LibRegister register = Robolectric.buildActivity(LibRegister.class, started.intent).setup().get();
        String phone = newPhone();
        ((MaterialCheckBox) register.findViewById(R.id.scb_setting_remind_alarm)).setChecked(true);
        // The password is typed before enterSmsCode, whose submit then completes registration.
        type(register, R.id.password, "secret1");
        enterSmsCode(register, phone);
        waitFor(register::isFinishing);
        // The register result fills LibAutoLogin's account field with the new phone.
        shadowOf(login).receiveResult(started.intent, shadowOf(register).getResultCode(), shadowOf(register).getResultIntent());
        assertEquals(phone, text(login, R.id.account));

        // A wrong password shows "密码错误" and leaves the device logged out. The right one finishes
        // the screen with the account stored and VIP 0.
        type(login, R.id.password, "wrong");
        click(login, R.id.btn_login);
        waitFor(() -> "密码错误".equals(toast()));
        assertFalse(ScyhAccountLib.getInstance().isLogin());
        type(login, R.id.password, "secret1");
        click(login, R.id.btn_login);
        waitFor(login::isFinishing);
        assertEquals(2020003, shadowOf(login).getResultCode());
        assertTrue(shadowOf(login).getResultIntent().getBooleanExtra("login_success", false));
        assertEquals(phone, ScyhAccountLib.getInstance().getLoginAccount().getAccount());
        assertEquals(0, ScyhAccountLib.getInstance().getVip().getVip());
    }

    @Test
    public void aCodeRequestIsAnsweredOnceAfterTheCountdownAndOnTheNextScreen() {
        ActivityController<LibResetPassword> first = Robolectric.buildActivity(LibResetPassword.class).setup();
        int toasts = codeRequestToasts(first.get());
        // Backdating the countdown's start by 60 s and idling 1 s lets the running countdown end
        // on its next tick. A new request must then raise as many toasts as the first.
        ReflectionHelpers.setField(ReflectionHelpers.getField(first.get(), "runnable"), "startTime", System.currentTimeMillis() - 60_000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(toasts, codeRequestToasts(first.get()));
        // After destroy, a fresh screen's first request must give that same count.
        first.destroy();
        assertEquals(toasts, codeRequestToasts(Robolectric.buildActivity(LibResetPassword.class).setup().get()));
    }

    private static int codeRequestToasts(Activity a) {
        // Toasts raised by one request: the global count after the click minus the count before
        // it.
        int before = ShadowToast.shownToastCount();
        type(a, R.id.email, newPhone());
        click(a, R.id.get_verifycode);
        return ShadowToast.shownToastCount() - before;
    }

    @Test
    public void resetPasswordThenLogInWithTheNewOne() {
        // loggedIn provides an existing server account whose password can be reset.
        String phone = loggedIn().getPhone();
        LibAutoLogin login = Robolectric.buildActivity(LibAutoLogin.class).setup().get();
        click(login, R.id.tv_reset_password);
        ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
        LibResetPassword reset = Robolectric.buildActivity(LibResetPassword.class, started.intent).setup().get();
        type(reset, R.id.password, "newpass");
        enterSmsCode(reset, phone);
        waitFor(reset::isFinishing);
        // The reset result puts the phone back into LibAutoLogin, and the new password then logs
        // in.
        shadowOf(login).receiveResult(started.intent, shadowOf(reset).getResultCode(), shadowOf(reset).getResultIntent());
        assertEquals(phone, text(login, R.id.account));
        type(login, R.id.password, "newpass");
        click(login, R.id.btn_login);
        waitFor(login::isFinishing);
        assertEquals(2020003, shadowOf(login).getResultCode());
    }
}
