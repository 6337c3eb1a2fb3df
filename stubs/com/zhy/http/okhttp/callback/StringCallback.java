package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

/** String callback of the HTTP helper that no registry serves: an error or the body as text. */
public abstract class StringCallback {

    /** The call failed (no response), or answered with an error status. */
    public abstract void onError(Call call, Response response, Exception e, int id);

    /** The call's body. */
    public abstract void onResponse(String response, int id);
}
