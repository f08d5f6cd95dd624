// Working replacement for Fast Android Networking's request: a JSON POST over HttpURLConnection on a
// small worker pool (higher priority first), answered on the main thread.
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ANRequest implements Runnable, Comparable<ANRequest> {

    private static final Executor EXECUTOR = new ThreadPoolExecutor(3, 3, 0, TimeUnit.SECONDS,
            new PriorityBlockingQueue<Runnable>(), new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "AndroidNetworking");
            thread.setDaemon(true);
            return thread;
        }
    });

    private final String url;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private String body = "";
    private Priority priority = Priority.MEDIUM;
    private JSONObjectRequestListener listener;

    private ANRequest(String url) {
        this.url = url;
    }

    public void getAsJSONObject(JSONObjectRequestListener listener) {
        this.listener = listener;
        EXECUTOR.execute(this);
    }

    @Override
    public int compareTo(ANRequest other) {
        return other.priority.ordinal() - priority.ordinal();
    }

    @Override
    public void run() {
        JSONObject response = null;
        ANError error = null;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            int code = connection.getResponseCode();
            boolean ok = code >= 200 && code < 300;
            InputStream in = ok ? connection.getInputStream() : connection.getErrorStream();
            String text = in == null ? "HTTP " + code : read(in);
            connection.disconnect();
            if (ok) {
                response = new JSONObject(text);
            } else {
                error = new ANError(text);
            }
        } catch (IOException | JSONException e) {
            error = new ANError(e.toString());
        }
        final JSONObject answer = response;
        final ANError failure = error;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (failure == null) {
                    listener.onResponse(answer);
                } else {
                    listener.onError(failure);
                }
            }
        });
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return bytes.toString("UTF-8");
    }

    public static class PostRequestBuilder {
        private final ANRequest request;

        public PostRequestBuilder(String url) {
            request = new ANRequest(url);
        }

        public PostRequestBuilder addHeaders(String name, String value) {
            request.headers.put(name, value);
            return this;
        }

        public PostRequestBuilder addJSONObjectBody(JSONObject body) {
            request.body = body.toString();
            return this;
        }

        // Tags serve to cancel requests, which the app never does.
        public PostRequestBuilder setTag(Object tag) {
            return this;
        }

        public PostRequestBuilder setPriority(Priority priority) {
            request.priority = priority;
            return this;
        }

        public ANRequest build() {
            return request;
        }
    }
}
