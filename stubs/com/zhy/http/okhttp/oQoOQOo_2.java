package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Oo0O0QQ;
import okhttp3.Qo0oOO0;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ooOoOOO;

/**
 * Renamed HTTP helper that no registry serves: a post-string request builder (url, content, media type,
 * build, execute) that hands the request to OkHttp and its answer back on the main thread.
 */
public final class oQoOQOo_2 {

    private static final OkHttpClient client = new OkHttpClient();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private String url;
    private String content = "";
    private MediaType mediaType;

    /** A new post-string request. */
    public static oQoOQOo_2 o00QO0O() {
        return new oQoOQOo_2();
    }

    /** The request's url. */
    public oQoOQOo_2 oQoOQOo(String url) {
        this.url = url;
        return this;
    }

    /** The request's body. */
    public oQoOQOo_2 o00QO0O(String content) {
        this.content = content;
        return this;
    }

    /** The body's media type. */
    public oQoOQOo_2 oQoOQOo(Oo0O0QQ type) {
        this.mediaType = type.mediaType;
        return this;
    }

    /** Builds the request. */
    public oQoOQOo_2 oQoOQOo() {
        return this;
    }

    /** Sends the request; the callback answers on the main thread. */
    public void o00QO0O(com.zhy.http.okhttp.o00QO0O.o00QO0O callback) {
        Request request = new Request.Builder().url(url).post(RequestBody.create(mediaType, content)).build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call failed, IOException e) {
                mainHandler.post(() -> callback.oQoOQOo(new Qo0oOO0(failed), new ooOoOOO(null), e, 0));
            }

            @Override
            public void onResponse(Call done, Response response) throws IOException {
                String body = response.body() == null ? "" : response.body().string();
                if (response.isSuccessful()) {
                    mainHandler.post(() -> callback.oQoOQOo(body, 0));
                } else {
                    IOException e = new IOException("HTTP " + response.code());
                    mainHandler.post(() -> callback.oQoOQOo(new Qo0oOO0(done), new ooOoOOO(response), e, 0));
                }
            }
        });
    }
}
