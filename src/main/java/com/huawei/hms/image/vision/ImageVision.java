package com.huawei.hms.image.vision;

import android.content.Context;

import com.huawei.secure.android.common.util.LogsUtil;

/**
 * Provides the shared ImageVisionImpl instance.
 */

public final class ImageVision {
    private static final String TAG = "ImageVision";

    /**
     * Volatile so the double-checked locking below never exposes a partly built instance.
     */
    private static volatile ImageVisionInterface sInstance = null;

    /**
     * Obtains the instance.
     *
     * @param context context used to create the instance
     * @return instance, or null if the context is null
     */
    public static ImageVisionImpl getInstance(Context context) {
        // A null context returns null and creates nothing.
        if (null == context) {
            LogsUtil.e(TAG, "context is null");
            return null;
        }
        if (null == sInstance) {
            synchronized (ImageVision.class) {
                // The first non-null context creates the instance. Later calls ignore their
                // context.
                if (null == sInstance) {
                    LogsUtil.d(TAG, "create ImageVisionImpl");
                    sInstance = ImageVisionImpl.getInstance(context);
                }
            }
        }
        // The cast holds because the only assignment here stores ImageVisionImpl.getInstance.
        return (ImageVisionImpl) sInstance;
    }

    /**
     * Callback that reports a status code.
     */
    public interface VisionCallBack {
        /**
         * Called on success.
         *
         * @param statusCode status code
         */
        void onSuccess(int statusCode);

        /**
         * Called on failure.
         *
         * @param resultCode error code
         */
        void onFailure(int resultCode);
    }

}
