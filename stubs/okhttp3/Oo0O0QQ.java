package okhttp3;

/** Renamed media-type helper that no registry serves: hands the parsing to OkHttp's MediaType. */
public final class Oo0O0QQ {

    public final MediaType mediaType;

    private Oo0O0QQ(MediaType mediaType) {
        this.mediaType = mediaType;
    }

    /** Parses a media type such as "text/plain; charset=utf-8"; an invalid one gives no type. */
    public static Oo0O0QQ o00QO0O(String value) {
        return new Oo0O0QQ(MediaType.parse(value));
    }
}
