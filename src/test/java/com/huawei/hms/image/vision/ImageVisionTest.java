/*
 * Exercises the image vision module through the shared ImageVisionImpl instance. Before each test
 * the instance is stopped and given a callback that records every onSuccess or onFailure as a
 * string, so the tests can see what loading reported. Requests are JSON objects built by request,
 * with requestId 7, a task object and an optional auth object, and they are applied to
 * solid-coloured bitmaps. The tests cover the colour filter, theme tagging, smart layout and
 * operation reporting, along with the result codes returned for missing, incomplete or unsupported
 * input and for a stopped module.
 */
package com.huawei.hms.image.vision;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;

import com.huawei.hms.image.vision.bean.ImageLayoutInfo;
import com.huawei.hms.image.vision.bean.ImageVisionResult;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageVisionTest {
    /**
     * Auth JSON with all five fields present; the auth holding only projectId below is rejected
     * with its own code, so every field here matters to the passing cases.
     */
    private static final String AUTH = "{\"projectId\":\"p\",\"appId\":\"a\",\"authApiKey\":\"k\",\"clientSecret\":\"s\",\"clientId\":\"c\"}";

    private ImageVisionImpl vision;

    /**
     * An instance field, so JUnit's new test instance for each method starts with an empty list.
     */
    private final List<String> statuses = new ArrayList<>();

    @Before
    public void loadModule() {
        vision = ImageVision.getInstance(RuntimeEnvironment.getApplication());
        // Stopping first resets a module an earlier test may have left running; after the callback
        // is set, the tests expect exactly one entry, success 0.
        vision.stop();
        vision.setVisionCallBack(new ImageVision.VisionCallBack() {
            @Override
            public void onSuccess(int statusCode) {
                statuses.add("success " + statusCode);
            }

            @Override
            public void onFailure(int resultCode) {
                statuses.add("failure " + resultCode);
            }
        });
    }

    private static Bitmap picture(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 120, 60));
        return bitmap;
    }

    /**
     * Yields {requestId: "7", taskJson: task}, adding authJson only when auth is non-null;
     * JSONObject.put returns the same object, so both branches return the request itself.
     */
    private static JSONObject request(String task, String auth) throws Exception {
        JSONObject request = new JSONObject("{\"requestId\":\"7\",\"taskJson\":" + task + "}");
        return auth == null ? request : request.put("authJson", new JSONObject(auth));
    }

    @Test
    public void colorFilterAndItsErrorCodes() throws Exception {
        // loading the module reports its outcome once
        assertEquals("[success 0]", statuses.toString());
        Bitmap source = picture(20, 20);
        String sepia = "{\"filterType\":\"2\",\"intensity\":\"1\",\"compressRate\":\"1\"}";

        ImageVisionResult result = vision.getColorFilter(request(sepia, AUTH), source);
        assertEquals(0, result.getResultCode());
        assertEquals("7", result.getResponse().getString("requestId"));
        // The orange source must come back with a changed pixel, showing the filter altered the
        // image rather than passing it through.
        assertNotEquals(source.getPixel(5, 5), result.getImage().getPixel(5, 5));

        // A null request, a request with no authJson, and an auth holding only projectId each map
        // to their own fixed code, and the checks run in that order of missing input.
        assertEquals(200201, vision.getColorFilter(null, source).getResultCode());
        assertEquals(200200, vision.getColorFilter(request(sepia, null), source).getResultCode());
        assertEquals(101001, vision.getColorFilter(request(sepia, "{\"projectId\":\"p\"}"), source).getResultCode());
        // An unsupported filter type gives some nonzero code and no image, so callers must check
        // the code before using getImage.
        ImageVisionResult unknown = vision.getColorFilter(request("{\"filterType\":\"99\"}", AUTH), source);
        assertNotEquals(0, unknown.getResultCode());
        assertEquals(null, unknown.getImage());

        vision.stop();
        // Once stopped, the same valid request that succeeded above now returns 200206.
        assertEquals(200206, vision.getColorFilter(request(sepia, AUTH), source).getResultCode());
    }

    @Test
    public void themeTag() throws Exception {
        ImageVisionResult result = vision.analyzeImageThemeTag(request("{\"language\":\"en\"}", AUTH), picture(20, 20));
        assertEquals(0, result.getResultCode());
        assertEquals(0, result.getResponse().getInt("resultCode"));
        assertEquals("7", result.getResponse().getString("requestId"));
        assertEquals(200301, vision.analyzeImageThemeTag(null, picture(20, 20)).getResultCode());
    }

    @Test
    public void layout() throws Exception {
        Bitmap source = picture(90, 200);
        // Layout is asked with no auth at all and still succeeds, unlike the colour filter.
        ImageLayoutInfo info = vision.analyzeImageLayout(request("{}", null), source);
        assertEquals(0, info.getResultCode());
        assertEquals("SmartLayout", info.getResponse().getString("serviceId"));
        assertNotNull(info.getMaskView());
        Bitmap laidOut = ((android.graphics.drawable.BitmapDrawable)
            ((ImageView) info.getViewGroup().getChildAt(0)).getDrawable()).getBitmap();
        // A 90 by 200 source cropped to 9:16 keeps the full width: 90 × 16 / 9 = 160 rows, so 40
        // rows are cut.
        assertEquals(90, laidOut.getWidth()); // cropped to 9:16
        assertEquals(160, laidOut.getHeight());
        // An 8 by 8 picture is refused with 200401 instead of being laid out.
        assertEquals(200401, vision.analyzeImageLayout(request("{}", null), picture(8, 8)).getResultCode());
    }

    @Test
    public void reportOperationReachesTheModule() {
        // Clearing first means the log checks below only see messages from these calls; an empty
        // name logs a rejection, and after stop the report logs a failure.
        ShadowLog.clear();
        vision.reportOperation("filter");
        vision.reportOperation("");
        String log = ShadowLog.getLogs().toString();
        assertTrue(log, log.contains("start to create an image api operation data."));
        assertTrue(log, log.contains("invalid data name"));
        vision.stop();
        vision.reportOperation("filter");
        assertTrue(ShadowLog.getLogs().toString().contains("failed to report operation"));
    }
}
