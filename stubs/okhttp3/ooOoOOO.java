package okhttp3;

/** Renamed response helper that no registry serves: holds OkHttp's Response, none when the call failed. */
public final class ooOoOOO {

    final Response response;

    public ooOoOOO(Response response) {
        this.response = response;
    }

    @Override
    public String toString() {
        return String.valueOf(response);
    }
}
