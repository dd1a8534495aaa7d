/*
 * Sends the client's channel and version code to the update endpoint and reports the reply to one
 * registered updatListener. One lazily created instance is shared, so every caller sees the
 * listener set most recently, and setUpdateListener must run before a reply arrives.
 */
package com.garvenix.tools;

import android.util.Log;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class UpdadeChannelTools {

    private updatListener listener;
    private static UpdadeChannelTools instance = null;

    private UpdadeChannelTools() {
    }

    /**
     * Creates the instance on the first call; every later call returns that same object.
     */
    public static UpdadeChannelTools getInstance() {
        if (instance == null) {
            instance = new UpdadeChannelTools();
            return instance;
        }
        return instance;
    }

    /**
     * 客户端启动更新渠道方法
     *
     * @param channel 渠道号
     * @param code   客户端版本
     * @param url    url
     */
    public void checkVersion(String channel, String code, String url) {

        RequestParams params = new RequestParams();
        // Both values go in the URL's query string rather than as body fields, even though the
        // request is a POST.
        params.addQueryStringParameter("channel", channel);
        params.addQueryStringParameter("code", code);
        HttpUtils http = new HttpUtils();
        http.send(
                HttpRequest.HttpMethod.POST,
                url,
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                        Log.e("检测是否有新版本", "开始");
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {


                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // The raw response text goes to the listener; in onFailure the error
                        // details are dropped and replaced by "onFailure".
                        listener.uOnSuccess(responseInfo.result);
                    }


                    @Override
                    public void onFailure(HttpException error, String msg) {
                        listener.uonFailure("onFailure");
                    }
                });

    }

    public void setUpdateListener(updatListener listener) {
        this.listener = listener;
    }

    public interface updatListener { // 供Activity调用
        public void uOnSuccess(String strJson);

        public void uonFailure(String mFaile);
    }


}
