// Stand-in for xUtils 2 (com.lidroid.xutils) HttpUtils: send and download over java.net.HttpURLConnection
// (so the JVM's proxy settings apply) on a background thread; callbacks run on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {
    /** The message onFailure gets when the server says the partial file is already complete (HTTP 416). */
    private static final String COMPLETE = "maybe the file has downloaded completely";

    private final Handler main = new Handler(Looper.getMainLooper());

    public void send(final HttpRequest.HttpMethod method, String url, RequestParams params,
                     final RequestCallBack<String> callBack) {
        callBack.onStart();
        final String fullUrl = params == null ? url : params.urlWithQuery(url);
        final String form = params == null ? null : params.formBody();
        run(callBack, new Job() {
            public void run() throws Exception {
                HttpURLConnection c = (HttpURLConnection) new URL(fullUrl).openConnection();
                c.setRequestMethod(method.name());
                if (form != null && method != HttpRequest.HttpMethod.GET) {
                    c.setDoOutput(true);
                    c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    OutputStream out = c.getOutputStream();
                    out.write(form.getBytes("UTF-8"));
                    out.close();
                }
                checkStatus(c);
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                copy(c, buf, 0, callBack);
                final String body = new String(buf.toByteArray(), "UTF-8");
                post(new Runnable() {
                    public void run() {
                        callBack.onSuccess(new ResponseInfo<String>(body));
                    }
                });
            }
        });
    }

    /** autoRename (naming the file after the server's name for it) is not done: target is always used. */
    public void download(final String url, final String target, final boolean autoResume, boolean autoRename,
                         final RequestCallBack<File> callBack) {
        callBack.onStart();
        run(callBack, new Job() {
            public void run() throws Exception {
                final File file = new File(target);
                File dir = file.getAbsoluteFile().getParentFile();
                if (dir != null) dir.mkdirs();
                long have = autoResume && file.isFile() ? file.length() : 0;
                HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
                if (have > 0) c.setRequestProperty("Range", "bytes=" + have + "-");
                if (c.getResponseCode() == 416) {
                    c.disconnect();
                    throw new HttpException(COMPLETE, null);
                }
                checkStatus(c);
                if (c.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) have = 0;
                OutputStream out = new FileOutputStream(file, have > 0);
                try {
                    copy(c, out, have, callBack);
                } finally {
                    out.close();
                }
                post(new Runnable() {
                    public void run() {
                        callBack.onSuccess(new ResponseInfo<File>(file));
                    }
                });
            }
        });
    }

    private interface Job {
        void run() throws Exception;
    }

    private void run(final RequestCallBack<?> callBack, final Job job) {
        Thread t = new Thread(new Runnable() {
            public void run() {
                try {
                    job.run();
                } catch (Exception e) {
                    final HttpException error = e instanceof HttpException ? (HttpException) e
                            : new HttpException(String.valueOf(e), e);
                    post(new Runnable() {
                        public void run() {
                            callBack.onFailure(error, error.getMessage());
                        }
                    });
                }
            }
        }, "HttpUtils");
        t.setDaemon(true);
        t.start();
    }

    private void post(Runnable r) {
        main.post(r);
    }

    private static void checkStatus(HttpURLConnection c) throws IOException, HttpException {
        int code = c.getResponseCode();
        if (code < 200 || code >= 300) {
            c.disconnect();
            throw new HttpException("HTTP " + code + " " + c.getResponseMessage(), null);
        }
    }

    /** Copies the response body to out, reporting progress (about every 2% of it, and at the end). */
    private void copy(HttpURLConnection c, OutputStream out, long done, final RequestCallBack<?> callBack)
            throws IOException {
        long length = c.getContentLength();
        final long total = length < 0 ? -1 : done + length;
        InputStream in = c.getInputStream();
        try {
            byte[] b = new byte[8192];
            long step = total > 0 ? Math.max(total / 50, 8192) : 65536, reported = done;
            int n;
            while ((n = in.read(b)) > 0) {
                out.write(b, 0, n);
                done += n;
                if (done - reported >= step) {
                    reported = done;
                    loading(callBack, total, done);
                }
            }
        } finally {
            in.close();
        }
        loading(callBack, total < 0 ? done : total, done);
    }

    private void loading(final RequestCallBack<?> callBack, final long total, final long current) {
        post(new Runnable() {
            public void run() {
                callBack.onLoading(total, current, false);
            }
        });
    }
}
