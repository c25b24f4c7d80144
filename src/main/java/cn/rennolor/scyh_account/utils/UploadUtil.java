/*
 * Uploads one file as a multipart POST. uploadFile checks the file on the caller's thread, then
 * starts a worker that writes the form fields, the file part and the closing boundary, and reads
 * the status. Every report, from the start size through progress to the final code, is posted to
 * the main looper. It goes to whichever listener is set when the post runs. The singleton shares
 * one listener and one handler, so set the listener before uploadFile; overlapping uploads report
 * to the same listener.
 */
package cn.rennolor.scyh_account.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.rennolor.scyh_account.net.NetExecutorService;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.Map;
import java.util.UUID;

/**
 * 文件上传（multipart），子线程上传，监听器在主线程回调
 */
public class UploadUtil {
    /**
     * Codes passed to onUploadDone: success, missing file, and any server or I/O failure.
     */
    private static final int UPLOAD_SUCCESS_CODE = 1;
    private static final int UPLOAD_FILE_NOT_EXISTS_CODE = 2;
    private static final int UPLOAD_SERVER_ERROR_CODE = 3;

    private static UploadUtil uploadUtil;
    private Handler handler;
    private OnUploadProcessListener onUploadProcessListener;

    public interface OnUploadProcessListener {
        void initUpload(int fileSize);

        void onUploadProcess(int uploadSize);

        void onUploadDone(int responseCode, String message);
    }

    public static synchronized UploadUtil getInstance() {
        if (uploadUtil == null) {
            uploadUtil = new UploadUtil();
        }
        return uploadUtil;
    }

    public void setOnUploadProcessListener(OnUploadProcessListener onUploadProcessListener) {
        this.onUploadProcessListener = onUploadProcessListener;
    }

    public void uploadFile(Context context, File file, String fileKey, String url, Map<String, String> params) {
        // Created before the early return so that even the missing-file report has a handler to
        // post to.
        handler = new Handler(Looper.getMainLooper());
        if (file == null || !file.exists()) {
            done(UPLOAD_FILE_NOT_EXISTS_CODE, "file not exists");
            return;
        }
        // The network work runs off the calling thread; the thread name marks it in traces.
        new Thread(() -> upload(file, fileKey, url, params), "UploadUtil").start();
    }

    private void upload(File file, String fileKey, String url, Map<String, String> params) {
        // A random boundary is very unlikely to appear inside the file or field values, where it
        // would split the body.
        String boundary = UUID.randomUUID().toString();
        HttpURLConnection connection = null;
        try {
            connection = NetExecutorService.openPost(url, "multipart/form-data; boundary=" + boundary);
            int fileSize = (int) file.length();
            // The size is reported before any bytes are sent, so a progress bar can set its
            // maximum first.
            post(l -> l.initUpload(fileSize));
            try (OutputStream out = connection.getOutputStream(); InputStream in = new FileInputStream(file)) {
                StringBuilder sb = new StringBuilder();
                if (params != null) {
                    for (Map.Entry<String, String> param : params.entrySet()) {
                        // Each field part is: --boundary, the disposition line naming the field, a
                        // blank line, then the value and CRLF. For example, params {uid=7} adds
                        // --B, Content-Disposition: form-data; name="uid", a blank line, then 7.
                        sb.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"")
                                .append(param.getKey()).append("\"\r\n\r\n").append(param.getValue()).append("\r\n");
                    }
                }
                sb.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"").append(fileKey)
                        .append("\"; filename=\"").append(file.getName())
                        .append("\"\r\nContent-Type: application/octet-stream\r\n\r\n");
                // Part headers and field values are encoded as UTF-8.
                out.write(sb.toString().getBytes("UTF-8"));
                byte[] buffer = new byte[16384];
                int uploaded = 0;
                // Progress is the running total after each chunk; a 40000-byte file reports 16384,
                // 32768, then 40000. size is a fresh copy each pass because the lambda needs an
                // effectively final value.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    uploaded += n;
                    int size = uploaded;
                    post(l -> l.onUploadProcess(size));
                }
                // The closing boundary ends with two dashes, and its leading CRLF terminates the
                // file data.
                out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
            }
            // Only status 200 counts as success, and only then is the response body passed to the
            // listener as the message.
            int code = connection.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                done(UPLOAD_SUCCESS_CODE, NetExecutorService.read(connection.getInputStream()));
            } else {
                done(UPLOAD_SERVER_ERROR_CODE, "upload failed: " + code);
            }
        } catch (Exception e) {
            // Any exception on the worker thread, including a failed connection, becomes a
            // server-error report rather than a crash.
            done(UPLOAD_SERVER_ERROR_CODE, "upload failed: " + e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void done(int responseCode, String message) {
        post(l -> l.onUploadDone(responseCode, message));
    }

    private void post(Report report) {
        handler.post(() -> {
            // The listener is read when the posted task runs, so clearing it beforehand silently
            // drops the report.
            if (onUploadProcessListener != null) {
                report.to(onUploadProcessListener);
            }
        });
    }

    private interface Report {
        void to(OnUploadProcessListener listener);
    }
}
