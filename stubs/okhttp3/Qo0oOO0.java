package okhttp3;

/** Renamed call helper that no registry serves: holds OkHttp's Call. */
public final class Qo0oOO0 {

    final Call call;

    public Qo0oOO0(Call call) {
        this.call = call;
    }
}
