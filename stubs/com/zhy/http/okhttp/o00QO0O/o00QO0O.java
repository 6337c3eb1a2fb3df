package com.zhy.http.okhttp.o00QO0O;

import okhttp3.Qo0oOO0;
import okhttp3.ooOoOOO;

/** Renamed string callback of the HTTP helper that no registry serves: an error or the body as text. */
public abstract class o00QO0O {

    /** The call failed, or answered with an error status. */
    public abstract void oQoOQOo(Qo0oOO0 call, ooOoOOO response, Exception e, int id);

    /** The call's body. */
    public abstract void oQoOQOo(String response, int id);
}
