/*
 * Tests the My works screen, OpusActivity, against a real OpusDatabase and picture files under
 * BitmapUtil.getPath(). setUp starts AccountServerStandIn, initialises the account library as the
 * guest, empties FileProvider's static root cache and opens the database. tearDown destroys any
 * opened activity, tears down Glide, closes the database and nulls its singleton. save writes a
 * work's files and rows the way the editors do, and login switches the account so later saves
 * belong to it. open waits until the list both has and shows the expected number of works before a
 * test touches items.
 */
package com.obtador.artistalbum.ui.activity.opus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.rennolor.scyh_account.ScyhAccountLib;
import cn.rennolor.scyh_account.model.account.AccountModel;
import cn.rennolor.scyh_account.onClick.OnMultiClickListener;
import cn.rennolor.scyh_account.server.AccountServerStandIn;
import cn.rennolor.scyh_account.utils.LibSpCache;

import com.bumptech.glide.Glide;
import com.obtador.artistalbum.R;
import com.obtador.artistalbum.db.OpusDatabase;
import com.obtador.artistalbum.db.entity.ImageEntity;
import com.obtador.artistalbum.db.entity.ImageParentEntity;
import com.obtador.utils.BitmapUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import io.reactivex.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w400dp-h2000dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OpusActivityTest {
    /**
     * Every shared Uri must come from this FileProvider authority.
     */
    private static final String AUTHORITY = "com.obtador.artistalbum.fileProvider";
    private Application app;
    private OpusDatabase db;
    private ActivityController<OpusActivity> controller;
    private OpusActivity activity;
    private RecyclerView works;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AccountServerStandIn.start();
        ScyhAccountLib.initLib(app, "artistalbum");
        LibSpCache.getInstance(app).clear(); // start as the guest
        // FileProvider keeps the roots of the first test's storage folder
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        db = OpusDatabase.getInstance(app);
    }

    @After
    public void tearDown() throws Exception {
        // controller stays null when a test never opened the activity.
        if (controller != null) controller.pause().stop().destroy();
        Glide.tearDown();
        db.close();
        Field instance = OpusDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    // saves a work as the editors do: its pictures in BitmapUtil.getPath()/<time>, then the rows
    private ImageParentEntity save(String time, int type, int count) {
        // The parent's first value is a "picked" file saved under the time folder, and the
        // pictures are 9_1 to 9_count in that same folder, so the share tests can match paths
        // ending in /NineCut/<time>/9_i.jpg.
        Bitmap bitmap = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        ImageParentEntity work = new ImageParentEntity(BitmapUtil.createFile(app, bitmap, "picked", time), time);
        List<ImageEntity> images = new ArrayList<>();
        for (int i = 1; i <= count; i++) {
            images.add(new ImageEntity(work.getId_(), BitmapUtil.createFile(app, bitmap, time, "9_" + i), type));
        }
        // The parent is inserted before the image rows that carry its id.
        db.imageParentDao().insert(work).subscribeOn(Schedulers.io()).blockingAwait();
        db.imageDao().insert(images).subscribeOn(Schedulers.io()).blockingAwait();
        return work;
    }

    private static void login(String id) {
        AccountModel account = new AccountModel();
        account.setId(id);
        ScyhAccountLib.getInstance().saveLoginAccount(account);
    }

    private void open(int count) {
        controller = Robolectric.buildActivity(OpusActivity.class).setup();
        activity = controller.get();
        works = activity.findViewById(R.id.recyclerview);
        // Checking both the adapter count and the child count ensures every row is bound before
        // item() looks one up.
        await(() -> works.getAdapter().getItemCount() == count && works.getChildCount() == count);
    }

    private static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            // Unlike the editors' waitFor, this gives up after 10 s and throws an AssertionError.
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static void click(View view) throws Exception {
        Field last = OnMultiClickListener.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        // With Long.MIN_VALUE/4 as the last click time, now minus it is about 2.3·10^18, which is
        // far beyond any throttle and still well below Long.MAX_VALUE, so the subtraction cannot
        // overflow. idle() then runs all queued main-looper tasks without moving the clock.
        last.set(null, Long.MIN_VALUE / 4);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View item(int position) {
        // Throws a NullPointerException if the position is not bound, which open rules out for the
        // works it waited for.
        return works.findViewHolderForAdapterPosition(position).itemView;
    }

    private int count(String sql) throws Exception {
        // Room rejects queries on the main thread, so the count runs on a separate thread and the
        // test blocks on its result.
        return Executors.newSingleThreadExecutor().submit(() -> {
            try (Cursor cursor = db.query(sql, null)) {
                cursor.moveToFirst();
                return cursor.getInt(0);
            }
        }).get();
    }

    private Intent sharedIntent() {
        // A share goes through ACTION_CHOOSER; the intent it wraps is the actual send.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void listsTheAccountsWorksNewestFirstWithThumbnailAndPictures() {
        // Saved before login, so the 10001 account does not list it, and only two works are
        // expected.
        save("guest", 1, 1);
        login("10001");
        save("cut", 0, 9);
        save("puzzle", 1, 1);

        open(2);

        // Newest first: "puzzle", saved last, is at position 0 with one picture, and "cut" is at
        // position 1 with nine.
        RecyclerView puzzle = item(0).findViewById(R.id.list), cut = item(1).findViewById(R.id.list);
        assertEquals(1, puzzle.getAdapter().getItemCount());
        assertEquals(9, cut.getAdapter().getItemCount());
        ImageView thumb = item(1).findViewById(R.id.thumb);
        // Glide loads the thumbnail asynchronously, so the test waits until a BitmapDrawable is
        // set and all nine pictures are bound.
        await(() -> thumb.getDrawable() instanceof BitmapDrawable && cut.getChildCount() == 9);
        assertEquals(View.GONE, activity.findViewById(R.id.empty_message).getVisibility());
    }

    @Test
    public void showsTheEmptyMessageWhenThereAreNoWorks() {
        open(0);
        await(() -> activity.findViewById(R.id.empty_message).getVisibility() == View.VISIBLE);
    }

    @Test
    public void deletesAWorkAfterConfirmation() throws Exception {
        save("kept", 1, 1);
        save("gone", 0, 9);
        open(2);

        // Position 0 is "gone", the newer work. Both rows are still present while the confirmation
        // dialog is open.
        click(item(0).findViewById(R.id.iv_delete));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(2, count("SELECT COUNT(*) FROM image_parent"));
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));

        File folder = new File(BitmapUtil.getPath(), "gone");
        // After confirming, the work's folder is removed and the list shrinks to one. The
        // remaining image row belongs to "kept".
        await(() -> !folder.exists() && works.getAdapter().getItemCount() == 1);
        assertEquals(1, count("SELECT COUNT(*) FROM image_parent"));
        assertEquals(1, count("SELECT COUNT(*) FROM image"));
        assertTrue(new File(BitmapUtil.getPath(), "kept").exists());
    }

    @Test
    public void clearDeletesTheAccountsWorksOnly() throws Exception {
        save("guest", 1, 1);
        login("10001");
        save("mine", 0, 9);
        open(1);

        // Clear removes the works of the logged-in account only.
        click(activity.findViewById(R.id.clear));

        await(() -> !new File(BitmapUtil.getPath(), "mine").exists()
                && activity.findViewById(R.id.empty_message).getVisibility() == View.VISIBLE);
        // The guest's work stays under the "游客" account, together with its one image row and its
        // folder.
        assertEquals(1, count("SELECT COUNT(*) FROM image_parent WHERE account_ = '游客'"));
        assertEquals(1, count("SELECT COUNT(*) FROM image"));
        assertTrue(new File(BitmapUtil.getPath(), "guest").exists());
    }

    @Test
    public void sharesTheNinePicturesOfANineCutWorkInOrder() throws Exception {
        save("cut", 0, 9);
        open(1);

        // A nine-picture work goes through the ShareDialog, which lists all nine before sending.
        click(item(0).findViewById(R.id.iv_share));
        DialogFragment share = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ShareDialog");
        RecyclerView pictures = share.requireView().findViewById(R.id.share_list);
        assertEquals(9, pictures.getAdapter().getItemCount());
        click(share.requireView().findViewById(R.id.share_send));

        Intent send = sharedIntent();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        List<Uri> uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(9, uris.size());
        // The nine URIs keep the picture order, 9_1 to 9_9, and each comes from the FileProvider
        // authority.
        for (int i = 0; i < 9; i++) {
            assertEquals(AUTHORITY, uris.get(i).getAuthority());
            assertTrue(uris.get(i).getPath(), uris.get(i).getPath().endsWith("/NineCut/cut/9_" + (i + 1) + ".jpg"));
        }
    }

    @Test
    public void sharesASinglePictureWorkThroughTheChooser() throws Exception {
        ComponentName chat = new ComponentName("com.example.chat", "com.example.chat.ShareActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(chat);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(chat, filter);
        save("puzzle", 1, 1);
        open(1);

        // A one-picture work skips the share dialog and goes straight to a single ACTION_SEND.
        click(item(0).findViewById(R.id.iv_share));

        Intent send = sharedIntent();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(AUTHORITY, uri.getAuthority());
        assertTrue(uri.getPath(), uri.getPath().endsWith("/NineCut/puzzle/9_1.jpg"));
    }

    @Test
    public void backLeavesTheScreen() throws Exception {
        open(0);
        // The back button finishes the screen.
        click(activity.findViewById(R.id.back));
        assertTrue(activity.isFinishing());
    }
}
