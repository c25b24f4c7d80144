// A small replacement for wildma PictureSelector (not served): opens the system picture picker through
// PictureSelectActivity; the picked (and, if asked, cropped) file comes back in extra "picture_result".
package com.wildma.pictureselector;

import android.app.Activity;
import android.content.Intent;

public class PictureSelector {
    private final Activity activity;
    private final int requestCode;

    private PictureSelector(Activity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    public static PictureSelector create(Activity activity, int requestCode) {
        return new PictureSelector(activity, requestCode);
    }

    public void selectPicture(boolean cut, int cropWidth, int cropHeight, int ratioWidth, int ratioHeight) {
        Intent intent = new Intent(activity, PictureSelectActivity.class);
        intent.putExtra("cut", cut);
        intent.putExtra("cropWidth", cropWidth);
        intent.putExtra("cropHeight", cropHeight);
        intent.putExtra("ratioWidth", ratioWidth);
        intent.putExtra("ratioHeight", ratioHeight);
        activity.startActivityForResult(intent, requestCode);
    }
}
