/*
 * Exercises LibUserCenterMain and the screens it opens: login from the centre, the info entries,
 * profile editing, avatar upload, phone change, logout and account deletion. Each step clicks an
 * entry, reads the intent that the current activity started, and builds that activity with it. For
 * screens started for result, it passes their result code and intent back up the chain by hand,
 * innermost first. Screens that finish after a server call are waited for. Dialogs are answered
 * through the latest AlertDialog, and page text is read from the WebView's last loaded data.
 */
package cn.rennolor.scyh_account.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;

import cn.rennolor.scyh_account.R;
import cn.rennolor.scyh_account.ScyhAccountLib;
import cn.rennolor.scyh_account.floatingeditor.Editor_FloatActivity;
import cn.rennolor.scyh_account.model.account.AccountModel;
import cn.rennolor.scyh_account.model.app.Pojo_AppModel;
import cn.rennolor.scyh_account.model.vip.VipResponseModel;
import cn.rennolor.scyh_account.utils.LibSpCache;
import cn.rennolor.scyh_account.utils.SwitchButton;

import com.wildma.pictureselector.PictureBean;
import com.wildma.pictureselector.PictureSelectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;

/** The user centre (LibUserCenterMain) and the screens it leads to. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest extends AccountTestSupport {

    /**
     * Checks that the started intent targets the expected class before building it, so a wrong
     * navigation fails at this point.
     */
    private static <T extends Activity> T startForResult(Activity from, IntentForResult started, Class<T> type) {
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, started.intent).setup().get();
    }

    private static void answerDialog(int which) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Idles after the click so that work posted by the dialog's handler has run before the
        // test checks.
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String webText(Activity a) {
        // The data of the last loadDataWithBaseURL call on the page's WebView is taken as the page
        // text.
        return shadowOf((WebView) a.findViewById(R.id.web_content)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void showsTheAccountAfterLoggingInFromIt() {
        String phone = loggedIn().getPhone();
        // Clearing the cache logs the device out while the account stays on the server, so the
        // centre shows the sign-in label.
        LibSpCache.getInstance(app).clear();
        LibUserCenterMain centre = Robolectric.buildActivity(LibUserCenterMain.class).setup().get();
        assertEquals(centre.getString(R.string.libstr_action_sign_in), text(centre, R.id.user_btn_nick_name));

        click(centre, R.id.user_btn_nick_name);
        IntentForResult started = shadowOf(centre).getNextStartedActivityForResult();
        LibAutoLogin login = startForResult(centre, started, LibAutoLogin.class);
        type(login, R.id.account, phone);
        type(login, R.id.password, phone.substring(5));
        click(login, R.id.btn_login);
        waitFor(login::isFinishing);
        // The name button changes to the phone only after the login result is handed back.
        shadowOf(centre).receiveResult(started.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        assertEquals(phone, text(centre, R.id.user_btn_nick_name));
    }

    @Test
    public void entriesOpenRateShareServiceFeedbackAboutManualAndAgreements() {
        loggedIn();
        LibUserCenterMain centre = Robolectric.buildActivity(LibUserCenterMain.class).setup().get();
        click(centre, R.id.user_rl_love);
        // Rate opens the market details page for this app's package.
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(centre).getNextStartedActivity().getDataString());

        click(centre, R.id.user_rl_share);
        PopupWindow share = shadowOf(app).getLatestPopupWindow();
        assertTrue(share.isShowing());
        // Send in the share popup starts a chooser. The intent wrapped in it carries the app name
        // from settings as its text.
        click(share.getContentView().findViewById(R.id.btn_share_send));
        Intent chooser = shadowOf(centre).getNextStartedActivity();
        assertEquals(ScyhAccountLib.getInstance().getApp().getName_(),
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        click(centre, R.id.user_rl_kefu);
        // Each next call checks that the entry just clicked started the expected screen. The about
        // screen shows the app label and "版本 1.0".
        next(centre, LibKefu.class);
        click(centre, R.id.rl_usercenter_about);
        LibAbout about = next(centre, LibAbout.class);
        assertEquals(app.getPackageManager().getApplicationLabel(app.getApplicationInfo()).toString(),
                text(about, R.id.tv_about_name));
        assertEquals("版本 1.0", text(about, R.id.tv_about_version));
        click(centre, R.id.rl_usercenter_operation);
        // Manual, privacy policy and terms are told apart by words in each loaded page.
        assertTrue(webText(next(centre, LibOperation.class)).contains("使用说明"));
        click(centre, R.id.rl_usercenter_policy);
        assertTrue(webText(next(centre, LibAgreements.class)).contains("隐私政策"));
        click(centre, R.id.rl_usercenter_clause);
        assertTrue(webText(next(centre, LibAgreements.class)).contains("用户协议"));

        click(centre, R.id.user_rl_feedback);
        Editor_FloatActivity editor = next(centre, Editor_FloatActivity.class);
        type(editor, R.id.et_write, "很好用");
        // Sending closes the editor at once, and the success toast comes later, after the server
        // answers.
        click(editor, R.id.tv_send);
        assertTrue(editor.isFinishing());
        waitFor(() -> centre.getString(R.string.lib_feedback_success).equals(toast()));
    }

    @Test
    public void opensWithoutAShareTextAndLetsGoOfItsReceiverWhenClosed() {
        Pojo_AppModel settings = ScyhAccountLib.getInstance().getApp();
        // A share JSON holding only title_ leaves the share row hidden.
        settings.setJson_share_("{\"title_\":\"x\"}");
        ScyhAccountLib.getInstance().saveApp(settings);
        ActivityController<LibUserCenterMain> centre = Robolectric.buildActivity(LibUserCenterMain.class).setup();
        assertEquals(View.GONE, centre.get().findViewById(R.id.user_rl_share).getVisibility());
        centre.destroy();
        // After destroy, no receiver for action_head_picture_update is left registered.
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent("action_head_picture_update")).isEmpty());
    }

    @Test
    public void profileChangesGenderEmailNicknameAndSignature() {
        AccountModel account = loggedIn();
        // VIP is set locally with a limit date. The sub screen shows that date after a leading
        // CRLF and "vip<:".
        VipResponseModel vip = ScyhAccountLib.getInstance().getVip();
        vip.setVip(1);
        vip.setCaculate(true);
        vip.setLimit("2030-01-01");
        ScyhAccountLib.getInstance().saveVip(vip);
        LibUserCenterSub sub = Robolectric.buildActivity(LibUserCenterSub.class).setup().get();
        assertEquals(account.getPhone(), text(sub, R.id.user_tv_phone));
        assertEquals("\r\nvip<:2030-01-01", text(sub, R.id.tv_usercenter_vip_sub));

        ((SwitchButton) sub.findViewById(R.id.user_sb_gender)).setChecked(true);
        // Turning the switch on changes the stored sex to 1 once the server answers, and the label
        // then reads male.
        waitFor(() -> ScyhAccountLib.getInstance().getLoginAccount().getSex() == 1);
        assertEquals(sub.getString(R.string.lib_male), text(sub, R.id.user_tv_gender));

        click(sub, R.id.rl_usercenter_email);
        Editor_FloatActivity editor = next(sub, Editor_FloatActivity.class);
        type(editor, R.id.et_write, "me@example.com");
        click(editor, R.id.tv_send);
        // The editor's email reaches the stored account asynchronously; once it is there, the sub
        // screen shows it.
        waitFor(() -> "me@example.com".equals(ScyhAccountLib.getInstance().getLoginAccount().getEmail()));
        assertEquals("me@example.com", text(sub, R.id.user_tv_email));

        click(sub, R.id.rl_usercenter_modify);
        IntentForResult started = shadowOf(sub).getNextStartedActivityForResult();
        LibAccountModify modify = startForResult(sub, started, LibAccountModify.class);
        type(modify, R.id.et_nick_name, "小明");
        type(modify, R.id.et_signature, "你好");
        click(modify, R.id.btn_modify_save);
        waitFor(modify::isFinishing);
        // Nickname and signature reach the sub screen only through the modify screen's result.
        shadowOf(sub).receiveResult(started.intent, shadowOf(modify).getResultCode(), shadowOf(modify).getResultIntent());
        assertEquals("小明", text(sub, R.id.user_tv_nick_name));
        assertEquals("你好", text(sub, R.id.user_tv_signature));
    }

    @Test
    public void avatarPickedIsUploadedAndKept() throws Exception {
        String id = loggedIn().getId();
        LibUserCenterSub sub = Robolectric.buildActivity(LibUserCenterSub.class).setup().get();
        click(sub, R.id.login_rounded_view);
        IntentForResult started = shadowOf(sub).getNextStartedActivityForResult();
        // Tapping the avatar opens the picture selector. Its result is supplied below with a real
        // JPEG.
        assertEquals(PictureSelectActivity.class.getName(), started.intent.getComponent().getClassName());
        File picture = new File(app.getCacheDir(), "avatar.jpg");
        // A 20 by 20 red bitmap saved as JPEG at quality 90 gives a small file whose exact bytes
        // are compared with the upload.
        Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(sub).receiveResult(started.intent, Activity.RESULT_OK,
                new Intent().putExtra("picture_result", new PictureBean(picture.getPath(), true)));
        // The picked image is kept at files/avator/<account id>, and the test waits for that file
        // to appear.
        File kept = new File(app.getFilesDir(), "avator/" + id);
        waitFor(kept::exists);
        // uploads is searched for the key ending "upload_avator/<id>"; its value must equal the
        // file's bytes.
        byte[] sent = server.uploads.entrySet().stream().filter(e -> e.getKey().endsWith("upload_avator/" + id))
                .findFirst().get().getValue();
        assertArrayEquals(Files.readAllBytes(picture.toPath()), sent);
    }

    @Test
    public void changesThePhoneAfterAnSmsCode() {
        loggedIn();
        LibUserCenterSub sub = Robolectric.buildActivity(LibUserCenterSub.class).setup().get();
        click(sub, R.id.rl_usercenter_phone);
        // A fresh phone confirmed with its own SMS code replaces both the phone and the account
        // name of the stored login.
        LibResetPhone reset = startForResult(sub, shadowOf(sub).getNextStartedActivityForResult(), LibResetPhone.class);
        String phone = newPhone();
        enterSmsCode(reset, phone);
        waitFor(reset::isFinishing);
        assertEquals(phone, ScyhAccountLib.getInstance().getLoginAccount().getPhone());
        assertEquals(phone, ScyhAccountLib.getInstance().getLoginAccount().getAccount());
    }

    @Test
    public void logOutFromMoreSettingsReachesTheUserCentre() {
        loggedIn();
        LibUserCenterMain centre = Robolectric.buildActivity(LibUserCenterMain.class).setup().get();
        click(centre, R.id.lib_usercenter_iv_set_sub);
        IntentForResult toSub = shadowOf(centre).getNextStartedActivityForResult();
        LibUserCenterSub sub = startForResult(centre, toSub, LibUserCenterSub.class);
        // Builds the chain centre → sub → more, each started for result.
        click(sub, R.id.lib_usercenter_iv_set_more);
        IntentForResult toMore = shadowOf(sub).getNextStartedActivityForResult();
        LibUserCenterMore more = startForResult(sub, toMore, LibUserCenterMore.class);
        click(more, R.id.btn_log_out);
        // Confirming logout finishes the more screen and logs the device out at once.
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(more.isFinishing());
        assertFalse(ScyhAccountLib.getInstance().isLogin());
        // Results go back innermost first, more to sub, then sub to centre, which then shows the
        // sign-in label.
        shadowOf(sub).receiveResult(toMore.intent, shadowOf(more).getResultCode(), shadowOf(more).getResultIntent());
        shadowOf(centre).receiveResult(toSub.intent, shadowOf(sub).getResultCode(), shadowOf(sub).getResultIntent());
        assertEquals(centre.getString(R.string.libstr_action_sign_in), text(centre, R.id.user_btn_nick_name));
    }

    @Test
    public void deletesTheAccountAfterTheCountdownAndAnSmsCode() {
        String phone = loggedIn().getPhone();
        LibUserCenterMore more = Robolectric.buildActivity(LibUserCenterMore.class).setup().get();
        click(more, R.id.user_rl_unregister);
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        // The screen started by the first confirmation is answered with RESULT_CANCELED, and the
        // more screen stays open.
        shadowOf(more).receiveResult(shadowOf(more).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertFalse(more.isFinishing());
        click(more, R.id.user_rl_unregister);
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        IntentForResult toWarning = shadowOf(more).getNextStartedActivityForResult();
        LibUnRegisterWarning warning = startForResult(more, toWarning, LibUnRegisterWarning.class);
        // One second into the countdown, the button is still not clickable.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(warning.findViewById(R.id.btn_wait_delete).isClickable());
        // Backdating startTime by 10 s lets the next tick end the countdown, making the button
        // clickable with the next label.
        ReflectionHelpers.setField(warning, "startTime", System.currentTimeMillis() - 10_000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(warning.findViewById(R.id.btn_wait_delete).isClickable());
        assertEquals(warning.getString(R.string.lib_next), text(warning, R.id.btn_wait_delete));

        click(warning, R.id.btn_wait_delete);
        IntentForResult toUnregister = shadowOf(warning).getNextStartedActivityForResult();
        LibUnRegister unregister = startForResult(warning, toUnregister, LibUnRegister.class);
        // The unregister screen fills in the logged-in phone and disables the field, so
        // enterSmsCode's typing only repeats it.
        assertEquals(phone, text(unregister, R.id.email));
        assertFalse(unregister.findViewById(R.id.email).isEnabled());
        enterSmsCode(unregister, phone);
        // A confirmation after the code deletes the account, finishes the screen with a success
        // toast and logs out.
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        waitFor(unregister::isFinishing);
        assertEquals(unregister.getString(R.string.lib_account_deleted_successfully), toast());
        assertFalse(ScyhAccountLib.getInstance().isLogin());
        // Results go back through warning to more, which must end with result code 2020004.
        shadowOf(warning).receiveResult(toUnregister.intent, shadowOf(unregister).getResultCode(), shadowOf(unregister).getResultIntent());
        shadowOf(more).receiveResult(toWarning.intent, shadowOf(warning).getResultCode(), shadowOf(warning).getResultIntent());
        assertEquals(2020004, shadowOf(more).getResultCode());
    }
}
