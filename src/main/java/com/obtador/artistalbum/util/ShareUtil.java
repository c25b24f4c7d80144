/*
 * Opens the system share chooser for one image. A path to an existing file is turned into a
 * FileProvider URI under the authority "<package name>.fileProvider", with read permission granted
 * to the receiving app. Any other string is parsed as a URI, such as an existing content URI. The
 * chooser starts only if some activity can handle the send intent, yet true is returned either
 * way. Any exception is logged and gives false.
 */
package com.obtador.artistalbum.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.obtador.artistalbum.R;

import java.io.File;

public class ShareUtil {
    private static final String TAG = "ShareUtil";

    public static boolean shareImage(Context ctx, String filePath) {
        try {
            File imgFile = new File(filePath);
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            if (imgFile.exists()) {
                Uri uri = FileProvider.getUriForFile(ctx,ctx.getPackageName() + ".fileProvider",imgFile);
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.setType("image/*");
                Intent chooser = Intent.createChooser(shareIntent, ctx.getString(R.string.flight_log_dialog_share_title));
                if (shareIntent.resolveActivity(ctx.getPackageManager()) != null) {
                    ctx.startActivity(chooser);
                }
            } else {
                Uri uri = Uri.parse(filePath);
                if (uri == null) {
                    return false;
                }
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.setType("image/*");
                Intent chooser = Intent.createChooser(shareIntent, ctx.getString(R.string.flight_log_dialog_share_title));
                if (shareIntent.resolveActivity(ctx.getPackageManager()) != null) {
                    ctx.startActivity(chooser);
                }
            }
            return true;
        } catch (Exception e) {
            Log.e(TAG, "shareImage: ", e);
            return false;
        }
    }
}
