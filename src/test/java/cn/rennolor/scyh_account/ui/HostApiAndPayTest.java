/*
 * Drives ScyhAccountLib's entry points the way a host app would, through a bare Activity whose
 * started intents are read back, and checks the pay page. A test starts a screen from that host,
 * builds it from the recorded intent, acts on it, then hands its result code and intent to the
 * matching lib callback. The pay, login and VIP tests begin with loggedIn, so the account exists
 * on the server without VIP. The agreement test needs no account.
 */
package cn.rennolor.scyh_account.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ListView;

import cn.rennolor.scyh_account.R;
import cn.rennolor.scyh_account.ScyhAccountLib;
import cn.rennolor.scyh_account.model.app.Pojo_AppModel;
import cn.rennolor.scyh_account.model.product.ProductEntity;
import cn.rennolor.scyh_account.utils.LibSpCache;
import cn.rennolor.scyh_account.utils.MaterialCheckBox;
import cn.rennolor.scyh_account.utils.XCFlowLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/** ScyhAccountLib's calls for a host app, the agreement screen and the pay page. */
@RunWith(RobolectricTestRunner.class)
public class HostApiAndPayTest extends AccountTestSupport {
    private final ScyhAccountLib lib = ScyhAccountLib.getInstance();
    /**
     * Bare activity acting as the host app; its ShadowActivity records every activity the library
     * starts from it.
     */
    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void payListsPackagesAndTheAlipayStandInLeavesTheUserWithoutVip() {
        loggedIn();
        LibPay pay = Robolectric.buildActivity(LibPay.class).setup().get();
        ListView products = pay.findViewById(R.id.lv_products);
        waitFor(() -> products.getAdapter() != null);
        // The test expects two packages in the list, "年度会员" as item 1's info, and three children
        // in the flow layout.
        assertEquals(2, products.getAdapter().getCount());
        assertEquals("年度会员", ((ProductEntity) products.getAdapter().getItem(1)).getInfo());
        assertEquals(3, ((XCFlowLayout) pay.findViewById(R.id.flowlayout)).getChildCount());
        click(pay, R.id.use_provision);
        assertEquals(LibAgreements.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());

        // Submitting before the agreement box is ticked only raises a toast. Once ticked, the
        // submit ends in the payment-failed toast, with the page still open and VIP still 0.
        click(pay, R.id.btn_pay_submit);
        assertEquals(pay.getString(R.string.lib_please_read_and_agree_first), toast());
        ((MaterialCheckBox) pay.findViewById(R.id.scb_setting_remind_alarm)).setChecked(true);
        click(pay, R.id.btn_pay_submit);
        waitFor(() -> pay.getString(R.string.lib_payment_failed).equals(toast()));
        assertFalse(pay.isFinishing());
        assertEquals(0, lib.getVip().getVip());
    }

    @Test
    public void agreementScreenRecordsRefusalAndAcceptance() {
        AtomicReference<Boolean> accepted = new AtomicReference<>();
        // Refuse runs before accept on the same host, so the second pass also shows an earlier
        // refusal doesn't stick: checkAgree follows the latest answer.
        for (int button : new int[]{R.id.btn_refuse, R.id.btn_accept}) {
            lib.agree(host);
            IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
            LibAccept accept = Robolectric.buildActivity(LibAccept.class, started.intent).setup().get();
            click(accept, button);
            // LibAccept's result is handed over by hand. accepted receives the answer for the
            // request code the library used.
            lib.onAcceptCallback(accepted::set, started.requestCode, shadowOf(accept).getResultCode(), shadowOf(accept).getResultIntent());
            assertEquals(button == R.id.btn_accept, accepted.get());
            assertEquals(button == R.id.btn_accept, lib.checkAgree(host));
        }
    }

    @Test
    public void loginAndUserCentreForAHostApp() {
        String phone = loggedIn().getPhone();
        LibSpCache.getInstance(app).clear();
        assertFalse(lib.isLogin());
        // The cache was cleared above, so login starts LibAutoLogin for result. The server still
        // holds the account, and the password is the phone's last six digits.
        lib.login(host);
        IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        LibAutoLogin login = Robolectric.buildActivity(LibAutoLogin.class, started.intent).setup().get();
        type(login, R.id.account, phone);
        type(login, R.id.password, phone.substring(5));
        click(login, R.id.btn_login);
        waitFor(login::isFinishing);
        AtomicInteger success = new AtomicInteger();
        // success must be called exactly once for the result that LibAutoLogin set.
        lib.onLoginCallback(new ScyhAccountLib.ILoginCallback() {
            public void success() {
                success.incrementAndGet();
            }

            public void failed() {
            }
        }, started.requestCode, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        assertEquals(1, success.get());
        assertTrue(lib.isLogin());
    }

    @Test
    public void vipCheckInBothFormsShowsTheVipPopupToANonVip() {
        loggedIn();
        AtomicInteger valid = new AtomicInteger();
        lib.vipCheck(valid::incrementAndGet, host);
        // Captured so that the wait below needs a new dialog, not one left from earlier.
        Dialog before = ShadowDialog.getLatestDialog();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog() != before);
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        // The pay button dismisses the popup and opens the user centre from the host.
        click(popup.findViewById(R.id.btn_pay_vip));
        assertFalse(popup.isShowing());
        assertEquals(LibUserCenterMain.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        // The three-argument form with 2 also shows a popup to a non-VIP, and neither form calls
        // the valid callback.
        lib.vipCheck(valid::incrementAndGet, host, 2);
        waitFor(() -> ShadowDialog.getLatestDialog() != popup);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, valid.get());
    }

    @Test
    public void vipRefreshKeepsTheUseLocallyWhenTheServerRefusesIt() {
        loggedIn();
        // Expects the local use count for 2 to reach 1 even though the server refuses the use.
        lib.vipRefresh(host, 2);
        waitFor(() -> LibSpCache.getInstance(app).getLocalUse(2) == 1);
    }

    @Test
    public void adSwitchFollowsTheAppSettings() {
        loggedIn();
        assertTrue(lib.isShowAd());
        Pojo_AppModel settings = lib.getApp();
        // Saving ad_display 0 into the app settings turns isShowAd off, where the loaded settings
        // had it on.
        settings.setAd_display(0);
        lib.saveApp(settings);
        assertFalse(lib.isShowAd());
    }
}
