// A small replacement for wildma PictureSelector's selection screen (not served): starts the system picker
// (ACTION_GET_CONTENT, image/*), center-crops the picked picture to the asked ratio and size when "cut" is
// set, writes it as a JPEG into the selector's cache and returns it as a PictureBean in "picture_result".
package com.wildma.pictureselector;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class PictureSelectActivity extends Activity {
    private static final int REQUEST_PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        // Opens the system picker at once, unlike the library, which first asks whether to use the
        // camera or the album.
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        try {
            startActivityForResult(pick, REQUEST_PICK);
        } catch (ActivityNotFoundException e) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                boolean cut = getIntent().getBooleanExtra("cut", false);
                if (cut) {
                    bitmap = crop(bitmap);
                }
                File out = new File(FileUtils.imageCacheDir(this), "picture_" + System.currentTimeMillis() + ".jpg");
                try (FileOutputStream fos = new FileOutputStream(out)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                }
                setResult(RESULT_OK, new Intent().putExtra("picture_result", new PictureBean(out.getAbsolutePath(), cut)));
            } catch (Exception e) {
                Log.e("PictureSelector", "select failed", e);
            }
        }
        finish();
    }

    /**
     * Centre-crops to the asked ratio (4000×3000 at 1:1 gives 3000×3000 from x=500), then scales
     * to cropWidth×cropHeight when both are positive; the library hands cropping to a crop screen
     * instead.
     */
    private Bitmap crop(Bitmap src) {
        Intent it = getIntent();
        int rw = Math.max(1, it.getIntExtra("ratioWidth", 1));
        int rh = Math.max(1, it.getIntExtra("ratioHeight", 1));
        int w = src.getWidth(), h = src.getHeight();
        if ((long) w * rh > (long) h * rw) {
            w = h * rw / rh;
        } else {
            h = w * rh / rw;
        }
        Bitmap cropped = Bitmap.createBitmap(src, (src.getWidth() - w) / 2, (src.getHeight() - h) / 2, w, h);
        int cw = it.getIntExtra("cropWidth", 0), ch = it.getIntExtra("cropHeight", 0);
        return cw > 0 && ch > 0 ? Bitmap.createScaledBitmap(cropped, cw, ch, true) : cropped;
    }
}
