/*
 * Applies colour filters to bitmaps through an image-vision SDK, as one shared instance for the
 * whole process. init builds an auth JSON from string resources. It then queues a task that gets
 * the SDK instance and registers a callback, which initialises the SDK with that JSON once the
 * service reports success. doFilterAsynchronous and stop queue their work on the same single
 * worker, so they run after any init task submitted earlier. Filter results are posted back to the
 * caller on the main thread.
 */
package com.xiaopo.flying.puzzle.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.huawei.hms.image.vision.ImageVision;
import com.huawei.hms.image.vision.ImageVisionImpl;
import com.huawei.hms.image.vision.bean.ImageVisionResult;
import com.xiaopo.flying.puzzle.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

// SDK work runs in order on one worker thread; results come on the main thread
public class HUAWEIFilter {
    private static final String TAG = "HUAWEIFilter";

    /**
     * Created eagerly when the class loads, so every caller of getInstance shares one executor and
     * one SDK handle.
     */
    private static final HUAWEIFilter INSTANCE = new HUAWEIFilter();

    /**
     * One worker thread runs tasks in the order they were submitted, which keeps init, filter and
     * stop work from overlapping.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Bound to the main looper, so FilterCallback methods run on the UI thread whichever thread
     * asked for the filter.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Stays null until the queued init task runs, and also if the SDK hands back no instance;
     * filter and stop both check for null.
     */
    private ImageVisionImpl imageVision;

    /**
     * Assigned inside the worker task and then sent with every filter request, so filters queued
     * after init carry the same credentials.
     */
    private JSONObject authJson;

    private HUAWEIFilter() {
    }

    public static HUAWEIFilter getInstance() {
        return INSTANCE;
    }

    /**
     * If a put throws JSONException, the error is only logged and the partly filled object is
     * still used for authentication.
     */
    public void init(Context context) {
        JSONObject auth = new JSONObject();
        try {
            auth.put("projectId", context.getString(R.string.hms_project_id));
            auth.put("appId", context.getString(R.string.hms_app_id));
            auth.put("authApiKey", context.getString(R.string.hms_auth_api_key));
            auth.put("clientSecret", context.getString(R.string.hms_client_secret));
            auth.put("clientId", context.getString(R.string.hms_client_id));
        } catch (JSONException e) {
            Log.e(TAG, "init: " + e.getMessage());
        }
        // the SDK keeps the first context for good: give it the application's, not a screen's
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        executor.execute(() -> {
            // Both fields are assigned inside the queued task, so later worker tasks such as
            // filter read them after this one has run.
            authJson = auth;
            imageVision = ImageVision.getInstance(appContext);
            if (imageVision == null) {
                return;
            }
            // The SDK is initialised only from onSuccess of this callback; onFailure just logs,
            // which leaves imageVision set but never initialised.
            imageVision.setVisionCallBack(new ImageVision.VisionCallBack() {
                @Override
                public void onSuccess(int statusCode) {
                    int initCode = imageVision.init(appContext, authJson);
                    // Any non-zero init code is treated as failure, but it is only logged and
                    // filter requests are still sent afterwards.
                    if (initCode != 0) {
                        Log.e(TAG, "image vision init failed: " + initCode);
                    }
                }

                @Override
                public void onFailure(int resultCode) {
                    Log.e(TAG, "image vision unavailable: " + resultCode);
                }
            });
        });
    }

    /**
     * Filtering runs on the worker and the outcome is posted to the main thread; a null bitmap
     * from filter becomes onFailed, otherwise onSuccess receives the filtered image.
     */
    public void doFilterAsynchronous(int filterType, Bitmap bitmap, FilterCallback callback) {
        executor.execute(() -> {
            Bitmap image = filter(filterType, bitmap);
            mainHandler.post(() -> {
                if (image != null) {
                    callback.onSuccess(image);
                } else {
                    callback.onFailed();
                }
            });
        });
    }

    /**
     * Builds the request as {requestId, taskJson, authJson}, with every task value as a string;
     * for filterType 7, taskJson is {"intensity":"1","filterType":"7","compressRate":"1"}. Returns
     * null when there is no SDK instance, when the result code is non-zero, or when the JSON
     * cannot be built.
     */
    private Bitmap filter(int filterType, Bitmap bitmap) {
        if (imageVision == null) {
            return null;
        }
        try {
            JSONObject taskJson = new JSONObject();
            taskJson.put("intensity", "1");
            taskJson.put("filterType", String.valueOf(filterType));
            taskJson.put("compressRate", "1");
            JSONObject request = new JSONObject();
            request.put("requestId", "1");
            request.put("taskJson", taskJson);
            request.put("authJson", authJson);
            ImageVisionResult result = imageVision.getColorFilter(request, bitmap);
            if (result.getResultCode() != 0) {
                Log.e(TAG, "filter " + filterType + " failed: " + result.getResultCode());
            }
            // Only result code 0 yields the image; any other code has already been logged and the
            // caller then gets onFailed.
            return result.getResultCode() == 0 ? result.getImage() : null;
        } catch (JSONException e) {
            Log.e(TAG, "filter: " + e.getMessage());
            return null;
        }
    }

    /**
     * Queued like a filter job, so it runs only after filters submitted before it have finished.
     */
    public void stop() {
        executor.execute(() -> {
            if (imageVision != null) {
                imageVision.stop();
            }
        });
    }

    /**
     * Both methods are called on the main thread through mainHandler.
     */
    public interface FilterCallback {
        void onSuccess(Bitmap bitmap);

        void onFailed();
    }
}
