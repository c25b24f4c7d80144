/*
 * Operations of the image vision client, implemented by ImageVisionImpl: setup with an auth JSON,
 * stop, and three analyses that each take a task JSON and a bitmap.
 */
package com.huawei.hms.image.vision;

import android.content.Context;
import android.graphics.Bitmap;

import com.huawei.hms.image.vision.bean.ImageLayoutInfo;
import com.huawei.hms.image.vision.bean.ImageVisionResult;

import org.json.JSONObject;

public interface ImageVisionInterface {

    int init(Context context, JSONObject authJson);

    int stop();

    ImageVisionResult getColorFilter(JSONObject taskJson, Bitmap image);

    ImageVisionResult analyzeImageThemeTag(JSONObject taskJson, Bitmap image);

    ImageLayoutInfo analyzeImageLayout(JSONObject taskJson, Bitmap image);
}
