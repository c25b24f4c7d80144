/*
 * Robolectric tests of the ads module while no ad network supplies an ad. They cover the splash
 * screen's storage-permission flow, the exit dialog, the countdown of a native ad view, and the
 * reports made by the default listeners. The main looper only advances when a test idles it, so
 * delayed posts run only when a test lets them. splashAskingForStorage builds a splash and checks
 * its permission request. answer then replies to that request with one result for both
 * permissions.
 */
package cn.rennolor.module_ad;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.rennolor.module_ad.DefaultImp.DefaultBannerListenerImp;
import cn.rennolor.module_ad.DefaultImp.DefaultRewardListenerImp;
import cn.rennolor.module_ad.DefaultImp.DefaultSplashListenerImp;
import cn.rennolor.module_ad.csj.NativeViewCsjSimple4;
import cn.rennolor.module_ad.view.AdDialog;
import cn.rennolor.scyh_account.ScyhAccountLib;
import cn.rennolor.scyh_account.model.app.Pojo_AppModel;
import cn.rennolor.scyh_account.server.AccountServerStandIn;

import com.obtador.artistalbum.ui.activity.MainActivity;
import com.obtador.artistalbum.ui.activity.SplashActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

/** The ads module with no ad network: splash, exit dialog, native view, ad reports. */
@RunWith(RobolectricTestRunner.class)
public class AdModuleTest {
    /**
     * The exact order the splash must request; answer sends one result per entry.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @BeforeClass
    public static void startServer() throws Exception {
        // One AccountServerStandIn is started before all tests in the class; none of them stops
        // it.
        AccountServerStandIn.start();
    }

    private static void idle() {
        // Runs the main-looper tasks that are already due without moving the clock, so delayed
        // posts wait for idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String nextActivity(Activity activity) {
        android.content.Intent next = shadowOf(activity).getNextStartedActivity();
        // Returns null when nothing was started; otherwise it takes the intent off the shadow's
        // queue, so each started activity is seen once.
        return next == null ? null : next.getComponent().getClassName();
    }

    private static SplashActivity splashAskingForStorage() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertArrayEquals(STORAGE, request.requestedPermissions);
        // Clearing here means nextActivity later sees only what the permission answer starts.
        shadowOf(splash).clearNextStartedActivities();
        return splash;
    }

    private static void answer(SplashActivity splash, int result) {
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        // Two results, because two permissions were requested.
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{result, result});
    }

    @Test
    public void splashAsksForStorageShowsTheAppThenOpensTheMainScreen() {
        SplashActivity splash = splashAskingForStorage();
        assertEquals(com.obtador.artistalbum.R.mipmap.ic_launcher,
                shadowOf(((ImageView) splash.findViewById(R.id.icon)).getDrawable()).getCreatedFromResId());
        assertEquals(com.obtador.artistalbum.R.drawable.ic_logo,
                shadowOf(((ImageView) splash.findViewById(R.id.logo)).getDrawable()).getCreatedFromResId());
        assertEquals(splash.getString(R.string.app_name), ((TextView) splash.findViewById(R.id.app_name)).getText().toString());
        // The info view is visible while the permission answer is still pending.
        assertEquals(View.VISIBLE, splash.findViewById(R.id.info).getVisibility());

        answer(splash, PackageManager.PERMISSION_GRANTED);
        // ads on, but no network has an ad: straight on
        assertEquals(MainActivity.class.getName(), nextActivity(splash));
        // The splash finishes itself once it has started the main screen.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashGoesOnWhenStorageIsDeniedAndWaitsASecondWhenAdsAreOff() {
        SplashActivity splash = splashAskingForStorage();
        // Saving an app with ad_display 0 before answering switches ads off for this splash.
        Pojo_AppModel app = new Pojo_AppModel();
        app.setAd_display(0);
        ScyhAccountLib.getInstance().saveApp(app);

        answer(splash, PackageManager.PERMISSION_DENIED);
        // A denial only shows a toast; the splash still moves on.
        assertEquals(splash.getString(R.string.ad_title_permissions), ShadowToast.getTextOfLatestToast());
        // Nothing starts at once; only after 1000 ms of looper time has passed does the main
        // screen open.
        assertNull(nextActivity(splash));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(MainActivity.class.getName(), nextActivity(splash));
    }

    @Test
    public void exitDialogAsksCancelStaysOkLeaves() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onBackPressed();
        // Back shows an AdDialog instead of finishing the activity.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AdDialog && dialog.isShowing());
        assertEquals(main.getString(R.string.ad_Tips), ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertEquals(main.getString(R.string.ad_you_sure_exit), ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        // No ad view is added to the container because no network supplied one.
        assertEquals(0, ((FrameLayout) dialog.findViewById(R.id.adContainer)).getChildCount());

        dialog.findViewById(R.id.negtive).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());

        main.onBackPressed();
        // A second back press shows the same dialog instance again rather than a new one.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.positive).performClick();
        idle();
        // Only the positive button finishes the activity.
        assertTrue(main.isFinishing());
    }

    @Test
    public void nativeViewCountsDownAndIsDismissedBySkipOrAtTheEnd() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Runs the same scenario twice: once tapping skip after 2 seconds, and once letting the
        // countdown run out.
        for (boolean tapSkip : new boolean[]{true, false}) {
            FrameLayout container = new FrameLayout(activity);
            List<String> dismissed = new ArrayList<>();
            NativeViewCsjSimple4 nativeView = new NativeViewCsjSimple4(type -> {
                dismissed.add(type);
                return Unit.INSTANCE;
            });
            // The dismiss callback records the provider type each time it fires, so the list
            // counts dismissals.
            nativeView.showNative("csj", new Object(), container, null);
            assertSame(container.findViewById(R.id.tv_title), nativeView.getTitleTextView());
            assertSame(container.findViewById(R.id.img_poster1), nativeView.getMainImageView_1());
            // The skip label is taken as the last child the native view added to the container.
            TextView skip = (TextView) container.getChildAt(container.getChildCount() - 1);
            idle();
            // After the first idle the label reads 5; after 2000 ms more it reads 3, one step per
            // second.
            assertEquals(activity.getString(R.string.ad_skip_countdown, 5), skip.getText().toString());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
            assertEquals(activity.getString(R.string.ad_skip_countdown, 3), skip.getText().toString());
            assertTrue(dismissed.isEmpty());

            // With skip tapped, "csj" is recorded at once and no further entry appears later.
            if (tapSkip) {
                skip.performClick();
                assertEquals(List.of("csj"), dismissed);
            }
            // 3500 ms more brings the total past 5 seconds; without a tap the countdown's end
            // records the only dismissal, and with a tap it adds none.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
            assertEquals(List.of("csj"), dismissed);
        }
    }

    @Test
    public void defaultListenersReportAdEvents() throws Exception {
        Robolectric.buildActivity(Activity.class).setup();
        // Clearing logs here means only reports from the three calls below are counted.
        ShadowLog.clear();
        // Each anonymous subclass fills in the abstract methods with empty bodies, and each fires
        // one event for provider "csj".
        new DefaultSplashListenerImp() {
            public void onAdFailedAll() {
            }

            public void onNoAd() {
            }
        }.onAdExposure("csj");
        new DefaultBannerListenerImp() {
            public void onAdClose(String providerType) {
            }

            public void onAdFailedAll() {
            }
        }.onAdClicked("csj");
        new DefaultRewardListenerImp() {
            public void onAdClose(String providerType) {
            }

            public void onAdFailedAll() {
            }
        }.onAdShow("csj");

        // Reports are logged asynchronously, so the loop polls for up to 10 seconds, sleeping 20
        // ms and idling the main looper each pass.
        long end = System.currentTimeMillis() + 10000;
        List<ShadowLog.LogItem> reports;
        do {
            Thread.sleep(20);
            idle();
            reports = ShadowLog.getLogsForTag("ADV_REPORT");
        } while (reports.size() < 3 && System.currentTimeMillis() < end);
        assertEquals(3, reports.size());
        for (ShadowLog.LogItem report : reports) {
            // Log.VERBOSE is 2, so each report must read "2 true": logged at verbose level with
            // message "true".
            assertEquals(Log.VERBOSE + " true", report.type + " " + report.msg);
        }
    }
}
