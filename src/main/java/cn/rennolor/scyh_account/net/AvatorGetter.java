/*
 * Downloads one URL to a file on whatever thread runs it, then signals the handler with an empty
 * message. Only an HTTP 200 response is saved. Any other status or an exception ends the run
 * without a message, so the handler hears only of completed downloads.
 */
package cn.rennolor.scyh_account.net;

import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载头像到 savePath，完成后向 handler 发送消息 123
 */
public class AvatorGetter implements Runnable {
    private final Handler handler;
    private final String savePath;
    private final String url;

    public AvatorGetter(Handler handler, String savePath, String url) {
        this.handler = handler;
        this.savePath = savePath;
        this.url = url;
    }

    @Override
    public void run() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return;
            }
            File file = new File(savePath);
            // getParentFile is null for a bare file name, and the resulting exception lands in the
            // catch.
            file.getParentFile().mkdirs();
            // An existing file is overwritten. A copy that fails partway can leave a partial file
            // and sends no message.
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            // Sent only after both streams are closed, so the file is complete when the handler
            // reacts.
            handler.sendEmptyMessage(123);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
