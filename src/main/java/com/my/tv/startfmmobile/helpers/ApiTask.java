/*
 * Sends one HTTP request through a single shared OkHttp client. Form fields from the callback make
 * it a POST, otherwise it is a GET, and the callback's headers replace those on the builder. The
 * network answer arrives on an OkHttp worker thread, and each outcome is posted to the main
 * looper, where the cancelled flag is checked just before any callback runs.
 */
package com.my.tv.startfmmobile.helpers;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * One request to the web API. onStart runs at once on the caller's thread; the answer comes back
 * on the main thread as onSuccess then onFinish, or as onError alone, unless cancel() came first.
 */
public class ApiTask {

    public interface ApiCallback {
        void onStart();

        void onSuccess(String response);

        HashMap<String, String> getParams();

        Headers getHeaders();

        void onError(String msg);

        void onFinish();
    }

    /**
     * A single client is used for every task, so connections and threads are pooled and shared.
     */
    private static final OkHttpClient client = new OkHttpClient();

    private final String url;
    private final Object tag;
    private final ApiCallback callback;
    /**
     * The flag is read only inside runnables on the main looper. A cancel() made on the main
     * thread before such a runnable runs therefore suppresses its callback, but it does not undo
     * an answer already delivered.
     */
    private boolean cancelled;

    public ApiTask(Context context, int requestCode, String url, Object tag, ApiCallback callback) {
        this.url = url;
        this.tag = tag;
        this.callback = callback;
    }

    /** Called on the main thread; the answer of this request then reaches no callback. */
    public void cancel() {
        cancelled = true;
    }

    public void execute() {
        // This runs before the request is built or sent, so it always comes before any other
        // callback of this task.
        callback.onStart();
        Request.Builder builder = new Request.Builder().url(url).tag(tag);
        HashMap<String, String> params = callback.getParams();
        // Null params give a GET. An empty map still gives a POST, with an empty form body.
        if (params != null) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                form.add(param.getKey(), param.getValue());
            }
            builder.post(form.build());
        }
        Headers headers = callback.getHeaders();
        if (headers != null) {
            // headers() replaces every header set on the builder so far; it does not add to them.
            builder.headers(headers);
        }
        // The handler is tied to the main looper, so callbacks may touch views no matter which
        // OkHttp thread finishes the call.
        final Handler handler = new Handler(Looper.getMainLooper());
        client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!cancelled) {
                            callback.onError(e.getMessage());
                        }
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body is read here on the worker thread because reading it does network I/O.
                // This also happens for error statuses, and string() closes the body.
                final String body = response.body().string();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (cancelled) {
                            return;
                        }
                        if (response.isSuccessful()) {
                            callback.onSuccess(body);
                            callback.onFinish();
                        } else {
                            // The error message is the status code and reason phrase. For example,
                            // a 404 answer with that phrase gives "404 Not Found".
                            callback.onError(response.code() + " " + response.message());
                        }
                    }
                });
            }
        });
    }
}
