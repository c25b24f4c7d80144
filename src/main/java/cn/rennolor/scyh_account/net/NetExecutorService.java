/*
 * Runs text POST requests on background threads and delivers the outcome on the main thread.
 * Instances are cached per service id, each with its own pool. requestPostAsync uses the shared
 * helpers openPost and read, then posts either the body text or an error code and message to the
 * callback.
 */
package cn.rennolor.scyh_account.net;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络服务交互：子线程 POST 请求（每个服务 id 一个线程池），主线程回调结果
 */
public class NetExecutorService {
    /**
     * Guarded by the synchronized getInstance. Entries are never removed, so each id's pool lasts
     * for the life of the process.
     */
    private static final Map<Integer, NetExecutorService> services = new HashMap<>();

    /**
     * Threads are created on demand and idle ones are reused. As daemons, they do not keep the JVM
     * alive.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "NetExecutorService");
        thread.setDaemon(true);
        return thread;
    });

    public interface IHttpRequestCallback {
        void onNetCallback(String response);

        void onException(int code, String message);
    }

    public static NetExecutorService getInstance() {
        return getInstance(0, false);
    }

    /**
     * The first call for an id creates and stores the instance, and later calls return it. picser
     * plays no part in the lookup.
     */
    public static synchronized NetExecutorService getInstance(int serviceId, boolean picser) {
        NetExecutorService service = services.get(serviceId);
        if (service == null) {
            service = new NetExecutorService();
            services.put(serviceId, service);
        }
        return service;
    }

    public void requestPostAsync(Activity activity, IHttpRequestCallback callback, String url, String param) {
        // Bound to the main looper, so callbacks run on the UI thread whichever thread calls this.
        Handler main = new Handler(Looper.getMainLooper());
        executor.execute(() -> {
            HttpURLConnection connection = null;
            try {
                connection = openPost(url, "text/plain; charset=UTF-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(param.getBytes("UTF-8"));
                }
                // Any status other than 200, even another 2xx, goes to onException with the HTTP
                // code.
                int code = connection.getResponseCode();
                if (code != HttpURLConnection.HTTP_OK) {
                    String message = connection.getResponseMessage();
                    main.post(() -> callback.onException(code, message));
                    return;
                }
                String response = read(connection.getInputStream());
                main.post(() -> callback.onNetCallback(response));
            } catch (Exception e) {
                // Code -1 marks a connection, write or read failure rather than an HTTP status.
                main.post(() -> callback.onException(-1, e.toString()));
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        });
    }

    /** 带超时设置的 POST 连接，请求和上传共用 */
    public static HttpURLConnection openPost(String url, String contentType) throws java.io.IOException {
        // Waits 15 s to connect and 30 s for each read.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", contentType);
        return connection;
    }

    public static String read(InputStream in) throws java.io.IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = input.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            // Decodes the whole body as UTF-8 whatever charset the server declares. The
            // try-with-resources closes the stream even on failure.
            return out.toString("UTF-8");
        }
    }
}
