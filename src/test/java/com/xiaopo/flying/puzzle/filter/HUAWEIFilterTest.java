/*
 * Exercises HUAWEIFilter as the screens use it: init with the application context, queue
 * asynchronous filter jobs each with its own callback, and stop. The first test queues all 24
 * filter types and expects 24 successes on the main thread, in the order submitted, with type 0
 * returning the picture unchanged. The second expects a job queued after stop to fail and a job
 * queued after a fresh init to succeed. Callbacks arrive later, so both tests poll with
 * awaitCallbacks, which sleeps and drains the main looper until enough calls are recorded.
 */
package com.xiaopo.flying.puzzle.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HUAWEIFilterTest {
    /**
     * A gradient that gives each pixel its own colour, so a filter that changes colours gives a
     * visibly different bitmap: (0, 0) is rgb(40, 60, 180) and (39, 29) is rgb(196, 205, 63), all
     * within 0 to 255.
     */
    private static Bitmap picture() {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 40; x++) {
            for (int y = 0; y < 30; y++) {
                bitmap.setPixel(x, y, Color.rgb(40 + x * 4, 60 + y * 5, 180 - x * 3));
            }
        }
        return bitmap;
    }

    /** Records callbacks as "type:result" and checks that each arrives on the main thread. */
    private static HUAWEIFilter.FilterCallback recorder(int type, List<String> calls, List<Bitmap> images) {
        // A callback run off the main thread records off-main in place of ok or failed, so the
        // ordered string comparisons below also catch delivery on the wrong thread.
        return new HUAWEIFilter.FilterCallback() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                calls.add(type + (Looper.myLooper() == Looper.getMainLooper() ? ":ok" : ":off-main"));
                images.add(bitmap);
            }

            @Override
            public void onFailed() {
                calls.add(type + (Looper.myLooper() == Looper.getMainLooper() ? ":failed" : ":off-main"));
            }
        };
    }

    private static void awaitCallbacks(List<String> calls, int count) throws InterruptedException {
        // At most 500 rounds of 10 ms, about five seconds, ending early once count calls are
        // recorded; it never fails by itself, so a timeout shows up in the caller's size or list
        // assertion.
        for (int i = 0; i < 500 && calls.size() < count; i++) {
            Thread.sleep(10);
            // Callbacks posted to the main looper stay queued until the test idles it, so without
            // this call nothing would be recorded.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void previewsOfAll24FiltersArriveInOrderOnTheMainThread() throws Exception {
        HUAWEIFilter filter = HUAWEIFilter.getInstance();
        filter.init(RuntimeEnvironment.getApplication());
        Bitmap source = picture();
        List<String> calls = new ArrayList<>();
        List<Bitmap> images = new ArrayList<>();
        for (int type = 0; type < 24; type++) {
            filter.doFilterAsynchronous(type, source, recorder(type, calls, images));
        }
        awaitCallbacks(calls, 24);

        assertEquals(24, calls.size());
        for (int type = 0; type < 24; type++) {
            // The callback for type n must be the nth call, which proves the results arrive in
            // submission order.
            assertEquals(type + ":ok", calls.get(type));
        }
        // sameAs compares size, config and every pixel, so type 0 must return the picture
        // unchanged.
        assertTrue("type 0 leaves the picture as it was", images.get(0).sameAs(source));
    }

    @Test
    public void stoppedFilterFailsUntilTheNextScreenInitialisesIt() throws Exception {
        HUAWEIFilter filter = HUAWEIFilter.getInstance();
        List<String> calls = new ArrayList<>();
        List<Bitmap> images = new ArrayList<>();
        filter.init(RuntimeEnvironment.getApplication());
        // Job 5 is queued between stop and the next init, and job 6 after it; the expected list
        // puts 5's failure before 6's success.
        filter.stop();
        filter.doFilterAsynchronous(5, picture(), recorder(5, calls, images));
        filter.init(RuntimeEnvironment.getApplication());
        filter.doFilterAsynchronous(6, picture(), recorder(6, calls, images));
        awaitCallbacks(calls, 2);

        assertEquals(List.of("5:failed", "6:ok"), calls);
    }
}
