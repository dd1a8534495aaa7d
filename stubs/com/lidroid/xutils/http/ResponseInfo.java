// Stand-in for xUtils 2 (com.lidroid.xutils) ResponseInfo: carries a request's result (body text or file).
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
