/*
 * Shared base for the editor activity tests. Before each test it starts the account server and
 * grants READ_PHONE_STATE, and after each it nulls OpusDatabase's static instance. The helpers
 * draw two-colour PNGs into the cache directory, answer the ACTION_GET_CONTENT picker, click past
 * OnMultiClickListener's throttle, tap, drive the text dialog, render views to bitmaps and compare
 * colours within a tolerance. Every action ends by advancing the main looper through idle or
 * waitFor, so queued and background work lands before the next assertion. savedWork and rows check
 * what a save left on disk and in the database.
 */
package com.obtador.artistalbum.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import cn.rennolor.scyh_account.onClick.OnMultiClickListener;
import cn.rennolor.scyh_account.server.AccountServerStandIn;

import com.obtador.artistalbum.R;
import com.obtador.artistalbum.db.OpusDatabase;
import com.obtador.utils.BitmapUtil;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Set-up, pictures, the system picker, clicks and waits shared by the editor tests. */
public abstract class EditorTestSupport {
    /**
     * The dominant channel differs from one colour to the next by far more than assertColor's
     * tolerance of 40, so the halves of a picture are told apart reliably.
     */
    static final int RED = 0xFFE53935, BLUE = 0xFF1E88E5, GREEN = 0xFF43A047;

    @Before
    public void startAccountServerAndAllowFilters() throws Exception {
        AccountServerStandIn.start(); // App signs in to it
        // Granted by default; tests that check filtering without this permission deny it again
        // after this runs.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void forgetWorksDatabase() throws Exception {
        // Only the static reference is cleared, so the next getInstance builds a new database
        // object.
        Field instance = OpusDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** A 120 × 120 PNG, left half {@code left}, right half {@code right}. */
    static String picture(String name, int left, int right) throws Exception {
        // The whole bitmap is first filled with the right colour, then the left 60 columns are
        // painted over across all 120 rows. A name used twice overwrites the same cache file.
        Bitmap bitmap = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(right);
        Paint paint = new Paint();
        paint.setColor(left);
        new Canvas(bitmap).drawRect(0, 0, 60, 120, paint);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so pixels decoded from this file keep the exact colours.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /** Answers the system picker the editor opened with the picture at {@code path}. */
    static void pick(Activity activity, String path) {
        // Waits for the editor to start the picker, checks it asked for ACTION_GET_CONTENT, then
        // returns RESULT_OK with a file Uri for path.
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(path))));
        // Cleared so that a later pick or savedWork sees only activities started after this one.
        shadowOf(activity).clearNextStartedActivities();
        idle();
    }

    static void click(View view) {
        try { // clicks come faster than OnMultiClickListener lets through
            // Zeroing the static lastClickTime makes the listener treat this click as far from the
            // previous one. A failed reflective lookup fails the test instead of skipping the
            // click.
            Field last = OnMultiClickListener.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        view.performClick();
        idle();
    }

    static void clickItem(RecyclerView list, int position) {
        // The view holder exists only once the list has scrolled and bound that position, so the
        // click waits for it.
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        click(list.findViewHolderForAdapterPosition(position).itemView);
    }

    static void tap(View view, float x, float y) {
        // Sends DOWN and then UP 50 ms later at the same point, which the view handles as a tap,
        // then lets the main looper run.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** Writes {@code text} in the text dialog {@code opener} opens, {@code steps} sizes up, colour {@code colour} of 8; the size. */
    static int writeText(Activity editor, View opener, String text, int steps, int colour) {
        click(opener);
        // The text dialog is a child of the fragment in R.id.fl_fragment, found by its tag.
        // requireView throws if the click above has not yet created its view.
        Fragment host = ((FragmentActivity) editor).getSupportFragmentManager().findFragmentById(R.id.fl_fragment);
        View dialog = host.getChildFragmentManager().findFragmentByTag("TextFragmentDialog").requireView();
        ((EditText) dialog.findViewById(R.id.edittxt)).setText(text);
        SeekBar size = dialog.findViewById(R.id.seek_bar);
        // Each DPAD_RIGHT key press moves the seek bar up by its key increment, so steps is a
        // count of presses, not a size.
        for (int i = 0; i < steps; i++) {
            size.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        }
        // colour is an adapter position in the colour list. The returned size is read after OK, so
        // it is the progress the dialog was confirmed with.
        clickItem(dialog.findViewById(R.id.color_list), colour);
        click(dialog.findViewById(R.id.btn_pos));
        return size.getProgress();
    }

    static Bitmap render(View view) {
        // The view must already be laid out: a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    static void assertColor(int expected, int actual) {
        // Sums the absolute red, green and blue differences and ignores alpha. For example,
        // expected 0xFFE53935 against actual 0xFFE03A30 gives 5 + 1 + 5 = 11, which is under 40
        // and passes. JPEG and filter drift fit within that margin.
        int d = Math.abs(Color.red(expected) - Color.red(actual)) + Math.abs(Color.green(expected) - Color.green(actual))
                + Math.abs(Color.blue(expected) - Color.blue(actual));
        assertTrue(String.format("expected #%08X, was #%08X", expected, actual), d < 40);
    }

    static boolean isGray(int color) {
        // Red must be within 11 of green, and green within 11 of blue. For example, 0xFF808485
        // gives |128−132| = 4 and |132−133| = 1, so it counts as gray.
        return Math.abs(Color.red(color) - Color.green(color)) < 12 && Math.abs(Color.green(color) - Color.blue(color)) < 12;
    }

    static void idle() {
        // Advances the main looper's clock by 20 ms and runs every task that falls due in that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Runs the main looper (and lets worker threads run) until {@code condition} holds, 20 s at most. */
    static void waitFor(BooleanSupplier condition) {
        // The condition is checked before each wait, so one that already holds returns at once.
        // The 20 s limit is wall-clock time, and the sleep gives worker threads time to finish.
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The one folder of saved works, after a save ends in My works. */
    static File savedWork(Activity editor) {
        // A finished save opens OpusActivity and finishes the editor. Both are checked before the
        // files are read.
        waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);
        assertEquals("com.obtador.artistalbum.ui.activity.opus.OpusActivity",
                shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        assertTrue(editor.isFinishing());
        File[] works = new File(BitmapUtil.getPath()).listFiles();
        assertNotNull(works);
        // Passes only when this test's save is the single folder under BitmapUtil.getPath().
        assertEquals(1, works.length);
        return works[0];
    }

    /** "parents pictures types" rows of the works database for the work saved in {@code folder}. */
    static String rows(File folder) {
        // Returns the parent count, the image count and the distinct image types, joined for the
        // parent whose file_directory_ is the folder's name. The LEFT JOIN keeps a parent that has
        // no images, which gives "1 0 null". "1 9 0" means one parent with nine images, all of
        // type 0.
        try (Cursor c = OpusDatabase.getInstance(RuntimeEnvironment.getApplication()).getOpenHelper().getReadableDatabase()
                .query("SELECT count(DISTINCT p.id_), count(i.path_), group_concat(DISTINCT i.type_) FROM image_parent p"
                        + " LEFT JOIN image i ON i.parent_id_ = p.id_ WHERE p.file_directory_ = ?", new Object[]{folder.getName()})) {
            c.moveToFirst();
            return c.getInt(0) + " " + c.getInt(1) + " " + c.getString(2);
        }
    }
}
