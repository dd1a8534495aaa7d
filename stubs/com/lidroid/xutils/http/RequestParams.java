// Stand-in for xUtils 2 (com.lidroid.xutils) RequestParams: query-string and form-body parameters of a
// request sent by HttpUtils.send. A parameter whose value is null is left out.
package com.lidroid.xutils.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {
    private final List<String[]> query = new ArrayList<String[]>();
    private final List<String[]> body = new ArrayList<String[]>();

    public void addQueryStringParameter(String name, String value) {
        if (value != null) query.add(new String[]{name, value});
    }

    public void addBodyParameter(String name, String value) {
        if (value != null) body.add(new String[]{name, value});
    }

    /** The URL with the query-string parameters appended. */
    public String urlWithQuery(String url) {
        String q = encode(query);
        return q.length() == 0 ? url : url + (url.indexOf('?') < 0 ? "?" : "&") + q;
    }

    /** The body parameters as application/x-www-form-urlencoded text, or null when there are none. */
    public String formBody() {
        return body.isEmpty() ? null : encode(body);
    }

    private static String encode(List<String[]> pairs) {
        StringBuilder sb = new StringBuilder();
        try {
            for (String[] p : pairs) {
                if (sb.length() > 0) sb.append('&');
                sb.append(URLEncoder.encode(p[0], "UTF-8")).append('=').append(URLEncoder.encode(p[1], "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
