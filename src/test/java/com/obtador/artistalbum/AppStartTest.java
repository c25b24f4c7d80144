/*
 * Starts the app under Robolectric and walks through its first screens. The application class sets
 * up the account library, and the launcher intent opens the splash screen. Granting the splash's
 * permission request moves on to the main screen, and each of its five entries is checked for
 * text, size, colour and the screen it opens. screenshot draws each activity's content view to a
 * PNG under target/start and prints the visible texts to standard output. The account server class
 * is started once for the whole class before any test, and picked images are small PNG files in
 * the app cache.
 */
package com.obtador.artistalbum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import cn.rennolor.scyh_account.ScyhAccountLib;
import cn.rennolor.scyh_account.server.AccountServerStandIn;
import cn.rennolor.scyh_account.ui.LibUserCenterMain;

import com.obtador.artistalbum.ui.activity.GridMakeActivity;
import com.obtador.artistalbum.ui.activity.MainActivity;
import com.obtador.artistalbum.ui.activity.OriginalGridActivity;
import com.obtador.artistalbum.ui.activity.SplashActivity;
import com.obtador.artistalbum.ui.activity.opus.OpusActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** The app's start: App, the launcher splash, the main screen and its entries. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs once before any test, so the account library has a server to reach when App and the
        // account screens start.
        AccountServerStandIn.start();
    }

    /** Prints the texts a screen shows (the README's start command reads them). */
    private static void printTexts(View view) {
        // Prints only visible TextViews with text and recurses into ViewGroups in child order;
        // other views are skipped.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                printTexts(((android.view.ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** Draws the activity's content, prints its texts and writes it to target/start/<name>.png. */
    private static Bitmap screenshot(Activity activity, String name) throws Exception {
        // Running the main looper's pending work first lets posted layout and updates land before
        // the content is read and drawn.
        shadowOf(Looper.getMainLooper()).idle();
        View content = activity.findViewById(android.R.id.content);
        System.out.println(activity.getClass().getSimpleName() + " (target/start/" + name + ".png):");
        printTexts(content);
        // The content must already be laid out: Bitmap.createBitmap throws on a zero width or
        // height.
        Bitmap bitmap = Bitmap.createBitmap(content.getWidth(), content.getHeight(), Bitmap.Config.ARGB_8888);
        content.draw(new Canvas(bitmap));
        // A relative path, so files land under the working directory the tests run from.
        File dir = new File("target/start");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return bitmap;
    }

    /**
     * Samples 8 pixels in from the view's left edge, halfway down. Window coordinates are moved
     * into the content view's space, since the bitmap was drawn from it; for example, a 100-high
     * view at (40, 300) with content at (0, 63) reads pixel (48, 287).
     */
    private static int centreColour(Bitmap screen, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        int[] origin = new int[2];
        view.getRootView().findViewById(android.R.id.content).getLocationInWindow(origin);
        return screen.getPixel(at[0] - origin[0] + 8, at[1] - origin[1] + view.getHeight() / 2);
    }

    /**
     * Writes a 60 by 60 solid blue PNG to the app cache and returns its absolute path, which the
     * picked-result checks compare against the paths forwarded to the next screen.
     */
    private static String picture(String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF1E88E5);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    @Test
    public void startShowsTheSplashThenTheMainScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof App);
        // App is expected to have configured the account library with the app id from resources.
        assertEquals(app.getString(R.string.app_account_id), ScyhAccountLib.getInstance().getAppId());

        // The launcher entry must resolve to SplashActivity, not straight to MainActivity.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        screenshot(splash, "splash");
        // Answers the splash's last permission request with two grants; the grant array's length
        // is fixed at two.
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        Bitmap screen = screenshot(main, "main");
        // entries and texts are index-matched and must stay the same length and order.
        int[] entries = {R.id.main_nine_cut, R.id.main_nine_patch, R.id.main_long_image, R.id.main_opus, R.id.main_user_center};
        int[] texts = {R.string.main_nine_cut, R.string.main_nine_patch, R.string.main_long_image, R.string.main_opus, R.string.main_user_center};
        for (int i = 0; i < entries.length; i++) {
            TextView entry = main.findViewById(entries[i]);
            assertEquals(main.getString(texts[i]), entry.getText().toString());
            assertTrue(entry.isShown() && entry.getWidth() > 0 && entry.getHeight() > 0);
        }
        // Two entries are expected to have different fills, checked from the drawn screenshot
        // rather than from view properties.
        assertEquals(main.getColor(R.color.colorPrimary), centreColour(screen, main.findViewById(R.id.main_nine_cut)));
        assertEquals(main.getColor(R.color.colorAccent), centreColour(screen, main.findViewById(R.id.main_long_image)));
    }

    @Test
    public void eachEntryOpensItsScreenWithWhatItPicked() throws Exception {
        // Built without an intent; every entry is checked from a plain start.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(main);
        String a = picture("a"), b = picture("b"), c = picture("c");

        main.findViewById(R.id.main_nine_cut).performClick();
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        // The default of true makes the check fail if the extra is absent, so the single pick must
        // set it to false explicitly.
        assertFalse(pick.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, true));
        // A single pick comes back as a file Uri in the data, which is forwarded as the file's
        // path.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(a))));
        Intent grid = shadow.getNextStartedActivity();
        assertEquals(GridMakeActivity.class.getName(), grid.getComponent().getClassName());
        assertEquals(GridMakeActivity.TYPE_NINE_CUT, grid.getIntExtra(GridMakeActivity.EXTRA_TYPE, -1));
        assertEquals(List.of(a), grid.getStringArrayListExtra(GridMakeActivity.EXTRA_PATHS));

        main.findViewById(R.id.main_nine_patch).performClick();
        pick = shadow.getNextStartedActivityForResult().intent;
        // With a default of false, this passes only if multiple selection is requested explicitly.
        assertTrue(pick.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        // A multiple pick comes back as ClipData with three items; the forwarded list keeps their
        // order.
        ClipData clip = ClipData.newRawUri(null, Uri.fromFile(new File(a)));
        clip.addItem(new ClipData.Item(Uri.fromFile(new File(b))));
        clip.addItem(new ClipData.Item(Uri.fromFile(new File(c))));
        Intent picked = new Intent();
        picked.setClipData(clip);
        shadow.receiveResult(pick, Activity.RESULT_OK, picked);
        grid = shadow.getNextStartedActivity();
        assertEquals(GridMakeActivity.TYPE_NINE_PATCH, grid.getIntExtra(GridMakeActivity.EXTRA_TYPE, -1));
        assertEquals(List.of(a, b, c), grid.getStringArrayListExtra(GridMakeActivity.EXTRA_PATHS));

        // a cancelled pick opens nothing
        main.findViewById(R.id.main_nine_cut).performClick();
        pick = shadow.getNextStartedActivityForResult().intent;
        // Dropping anything already queued means the null check below sees only what the cancelled
        // result starts.
        shadow.clearNextStartedActivities();
        shadow.receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertNull(shadow.getNextStartedActivity());

        // These three entries open their screens directly, with no picker result in between.
        int[] entries = {R.id.main_long_image, R.id.main_opus, R.id.main_user_center};
        Class<?>[] screens = {OriginalGridActivity.class, OpusActivity.class, LibUserCenterMain.class};
        for (int i = 0; i < entries.length; i++) {
            main.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        }
    }
}
