/*
 * Builds a POST from the url, content and media type, sends it on one shared OkHttp client, and
 * posts the result to the main looper: the body text on success, otherwise onError, always with id
 * 0.
 */
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * HTTP helper that no registry serves: a post-string request builder (url, content, media type,
 * build, execute) that hands the request to OkHttp and its answer back on the main thread.
 */
public final class OkHttpUtils {

    private static final OkHttpClient client = new OkHttpClient();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** A new post-string request. */
    public static PostStringBuilder postString() {
        return new PostStringBuilder();
    }

    public static final class PostStringBuilder {

        private String url;
        private String content = "";
        private MediaType mediaType;

        public PostStringBuilder url(String url) {
            this.url = url;
            return this;
        }

        public PostStringBuilder content(String content) {
            this.content = content;
            return this;
        }

        public PostStringBuilder mediaType(MediaType mediaType) {
            this.mediaType = mediaType;
            return this;
        }

        public PostStringBuilder build() {
            return this;
        }

        /** Sends the request; the callback answers on the main thread. */
        public void execute(StringCallback callback) {
            Request request = new Request.Builder().url(url).post(RequestBody.create(mediaType, content)).build();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call failed, IOException e) {
                    mainHandler.post(() -> callback.onError(failed, null, e, 0));
                }

                @Override
                public void onResponse(Call done, Response response) throws IOException {
                    String body = response.body() == null ? "" : response.body().string();
                    if (response.isSuccessful()) {
                        mainHandler.post(() -> callback.onResponse(body, 0));
                    } else {
                        IOException e = new IOException("HTTP " + response.code());
                        mainHandler.post(() -> callback.onError(done, response, e, 0));
                    }
                }
            });
        }
    }
}
