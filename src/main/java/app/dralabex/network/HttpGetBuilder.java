package app.dralabex.network;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Collects GET parameters in the order added and builds the URL-encoded query string (without the
 * leading "?") that SharedNetwork.connectGet takes. As with FormEncodingBuilder, a null value
 * throws.
 */
public class HttpGetBuilder {

    private final StringBuilder mQuery = new StringBuilder();

    public HttpGetBuilder add(String name, String value) {
        if (mQuery.length() > 0) {
            mQuery.append('&');
        }
        mQuery.append(encode(name)).append('=').append(encode(value));
        return this;
    }

    public String build() {
        return mQuery.toString();
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
