/*
 * A plain mutable holder for a result code, a JSON response, a view group and a mask view. It has
 * no logic, and each field stays 0 or null until its setter is called.
 */
package com.huawei.hms.image.vision.bean;

import android.view.View;
import android.view.ViewGroup;

import org.json.JSONObject;

/**
 * Smart layout result.
 */
public class ImageLayoutInfo {
    private int resultCode;

    private JSONObject response;

    private ViewGroup viewGroup;

    private View maskView;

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

    public ViewGroup getViewGroup() {
        return viewGroup;
    }

    public void setViewGroup(ViewGroup viewGroup) {
        this.viewGroup = viewGroup;
    }

    public View getMaskView() {
        return maskView;
    }

    public void setMaskView(View maskView) {
        this.maskView = maskView;
    }
}
