/*
 * A plain mutable holder for a result code, a JSON response and a bitmap. The code defaults to 0
 * and the other fields to null until set.
 */
package com.huawei.hms.image.vision.bean;

import android.graphics.Bitmap;

import org.json.JSONObject;

/**
 * Image vision result.
 */
public class ImageVisionResult {
    private int resultCode;

    private JSONObject response;

    private Bitmap image;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public JSONObject getResponse() {
        return response;
    }

    public void setResponse(JSONObject response) {
        this.response = response;
    }

    public Bitmap getImage() {
        return image;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }
}
