// A plain stand-in for the remote image-vision module that HMS Core (a host program on Huawei phones, not rebuilt)
// loads through DynamicModule. It answers in-process: status 0; colour filters (detectText) as a simple colour
// transform chosen by taskJson.filterType (0 = unchanged, 1-24 the HMS filter list), a JSON with a non-zero
// resultCode for a type it does not know; plain answers for the theme tag (no tags), smart layout (the picture in
// a frame, an empty mask) and the other calls.
package com.huawei.hms.image.visionkit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.IBinder;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.huawei.hms.feature.dynamic.IObjectWrapper;
import com.huawei.hms.feature.dynamic.ObjectWrapper;
import com.huawei.hms.image.vision.IRemoteCreator;
import com.huawei.hms.image.vision.IRemoteLocalApi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageVisionApiService extends IRemoteCreator.Stub {
    /** resultCode for a filterType the module does not know */
    private static final int UNKNOWN_FILTER_TYPE = 200202;

    /** per filterType: saturation, red/green/blue scale, red/green/blue offset */
    private static final float[][] FILTERS = {
        {1f, 1f, 1f, 1f, 0, 0, 0}, // 0 original
        {0f, 1f, 1f, 1f, 0, 0, 0}, // 1 black-and-white
        {0f, 1.07f, 0.74f, 0.43f, 0, 0, 0}, // 2 brown tone
        {0.7f, 1f, 0.98f, 0.95f, 12, 10, 8}, // 3 lazy
        {1.1f, 1.05f, 0.95f, 1.05f, 10, 0, 10}, // 4 freesia
        {1.2f, 0.98f, 1.04f, 1f, 0, 6, 0}, // 5 Fuji
        {1f, 1.08f, 0.94f, 0.98f, 18, 0, 6}, // 6 peach pink
        {0.85f, 0.95f, 1f, 1.06f, 0, 6, 16}, // 7 sea salt
        {0.9f, 0.92f, 1.06f, 1f, 0, 14, 8}, // 8 mint
        {0.8f, 1.04f, 1.02f, 0.9f, 10, 8, 0}, // 9 reed
        {0.6f, 1f, 0.9f, 0.75f, 20, 14, 0}, // 10 vintage
        {0.8f, 1f, 0.97f, 1f, 24, 18, 24}, // 11 marshmallow
        {0.9f, 0.9f, 1.05f, 0.85f, 0, 10, 0}, // 12 moss
        {1.1f, 1.1f, 1.05f, 0.9f, 16, 10, 0}, // 13 sunlight
        {0.5f, 1f, 0.95f, 0.85f, 10, 8, 0}, // 14 time
        {0.7f, 0.9f, 0.92f, 0.95f, 30, 30, 34}, // 15 haze
        {1.2f, 1.1f, 1.05f, 0.8f, 10, 6, 0}, // 16 sunflower
        {1.3f, 1.2f, 1.2f, 1.2f, -25, -25, -25}, // 17 hard
        {0.6f, 1.1f, 0.95f, 0.6f, 10, 4, 0}, // 18 bronze yellow
        {0f, 0.9f, 1f, 1.1f, 0, 0, 10}, // 19 monochromatic tone
        {1f, 1f, 1.08f, 0.8f, 0, 8, 0}, // 20 yellow-green tone
        {1f, 1.08f, 1.06f, 0.8f, 8, 6, 0}, // 21 yellow tone
        {1f, 0.9f, 1.12f, 0.9f, 0, 10, 0}, // 22 green tone
        {1f, 0.85f, 1.05f, 1.1f, 0, 8, 12}, // 23 cyan tone
        {1f, 1.05f, 0.85f, 1.12f, 8, 0, 14} // 24 violet tone
    };

    public ImageVisionApiService() {
        attachInterface(this, "com.huawei.hms.image.visionkit.aidl.IRemoteCreator");
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public IRemoteLocalApi createLocalApi(IObjectWrapper wrapper) {
        return new LocalApi(ObjectWrapper.unwrap(wrapper));
    }

    private static final class LocalApi extends IRemoteLocalApi.Stub {
        private Context context;

        private IObjectWrapper lastResponse;

        private IObjectWrapper lastMask;

        LocalApi(Context context) {
            this.context = context;
            attachInterface(this, "com.huawei.hms.image.visionkit.aidl.IRemoteLocalApi");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public int getStatusCode(IObjectWrapper objectWrapper) {
            Object moduleContext = ObjectWrapper.unwrap(objectWrapper);
            if (context == null && moduleContext instanceof Context) {
                context = (Context) moduleContext;
            }
            return 0;
        }

        @Override
        public void setConfig(String key, int value) {
        }

        @Override
        public boolean checkModel(String key, String value) {
            return true;
        }

        @Override
        public IObjectWrapper getResultWrapper() {
            return lastMask;
        }

        @Override
        public IObjectWrapper getContextWrapper() {
            return lastResponse;
        }

        @Override
        public IObjectWrapper detectText(IObjectWrapper first, IObjectWrapper second) {
            JSONObject request = find(JSONObject.class, first, second);
            Bitmap image = find(Bitmap.class, first, second);
            int filterType = -1;
            if (request != null) {
                JSONObject task = request.optJSONObject("taskJson");
                filterType = task == null ? -1 : task.optInt("filterType", -1);
            }
            if (image == null || filterType < 0 || filterType >= FILTERS.length) {
                return ObjectWrapper.wrap(error(UNKNOWN_FILTER_TYPE));
            }
            return ObjectWrapper.wrap(filter(image, FILTERS[filterType]));
        }

        @Override
        public IObjectWrapper processImage(IObjectWrapper first, IObjectWrapper second) {
            Bitmap image = find(Bitmap.class, first, second);
            if (image == null || context == null) {
                return null;
            }
            FrameLayout layout = new FrameLayout(context);
            ImageView imageView = new ImageView(context);
            imageView.setImageBitmap(image);
            layout.addView(imageView);
            lastResponse = ObjectWrapper.wrap(answer(find(JSONObject.class, first, second)));
            lastMask = ObjectWrapper.wrap(new View(context));
            return ObjectWrapper.wrap(layout);
        }

        @Override
        public IObjectWrapper processFrame(IObjectWrapper first, IObjectWrapper second) {
            JSONObject response = answer(find(JSONObject.class, first, second));
            try {
                response.put("tags", "[]");
                response.put("objectList", new JSONArray());
            } catch (JSONException e) {
                return ObjectWrapper.wrap(error(-2));
            }
            return ObjectWrapper.wrap(response);
        }

        @Override
        public void release(IObjectWrapper objectWrapper) {
        }

        private static <T> T find(Class<T> type, IObjectWrapper first, IObjectWrapper second) {
            Object one = ObjectWrapper.unwrap(first);
            Object two = ObjectWrapper.unwrap(second);
            return type.isInstance(one) ? type.cast(one) : type.isInstance(two) ? type.cast(two) : null;
        }

        private static JSONObject answer(JSONObject request) {
            JSONObject response = new JSONObject();
            try {
                response.put("resultCode", 0);
                response.put("requestId", request == null ? "" : request.optString("requestId"));
            } catch (JSONException e) {
                return error(-2);
            }
            return response;
        }

        private static JSONObject error(int resultCode) {
            JSONObject response = new JSONObject();
            try {
                response.put("resultCode", resultCode);
            } catch (JSONException ignored) {
                // a fixed key and int value cannot fail
            }
            return response;
        }

        private static Bitmap filter(Bitmap image, float[] f) {
            if (f == FILTERS[0]) {
                return image.copy(Bitmap.Config.ARGB_8888, true);
            }
            Bitmap result = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
            ColorMatrix matrix = new ColorMatrix();
            matrix.setSaturation(f[0]);
            matrix.postConcat(new ColorMatrix(new float[] {
                f[1], 0, 0, 0, f[4],
                0, f[2], 0, 0, f[5],
                0, 0, f[3], 0, f[6],
                0, 0, 0, 1, 0}));
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            paint.setColorFilter(new ColorMatrixColorFilter(matrix));
            new Canvas(result).drawBitmap(image, 0, 0, paint);
            return result;
        }
    }
}
