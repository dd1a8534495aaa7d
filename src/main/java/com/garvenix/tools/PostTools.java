/*
 * Sends form-encoded POST requests to the server through xUtils HttpUtils: client start
 * statistics, share records, user feedback, the material package list and one package's data. Each
 * method builds its RequestParams, creates a fresh HttpUtils and sends asynchronously, so it
 * returns before any reply comes back. Every callback reports to the single SetPostListener held
 * by the instance, passing the raw response text on success or the fixed string "onFailure" on
 * error. setPostListener must run before a reply arrives, and the listener cannot tell which of
 * several requests from one instance a result belongs to.
 */
package com.garvenix.tools;

import android.util.Log;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class PostTools {
    /**
     * Single receiver for every request's outcome; setPostListener replaces it rather than adding
     * another.
     */
    private SetPostListener listener;

    /**
     * 客户端启动统计方法
     *
     * @param imei      客户端串号
     * @param imsi      客户端sim卡串号
     * @param machine   机型
     * @param os        客户端类型
     * @param osVersion 操作系统版本
     * @param url       url
     * @param channel    渠道号
     */
    public void checkVersion(String imei, String imsi, String machine, String os, String osVersion, String url, String channel) {

        // Every value goes in the POST body as a form field under the name shown; the url argument
        // picks the endpoint.
        RequestParams params = new RequestParams();
        params.addBodyParameter("imei", imei); //客户端串号
        params.addBodyParameter("imsi", imsi); //客户端sim卡串号
        params.addBodyParameter("machine", machine); //终端机型
        params.addBodyParameter("os", os); //客户端类型(Android)
        params.addBodyParameter("osVersion", osVersion);//客户端os版本
        params.addBodyParameter("channel", channel);//客户端渠道
        // A new HttpUtils per call means no client state is reused between requests.
        HttpUtils http = new HttpUtils();
        http.send(
                HttpRequest.HttpMethod.POST,
                url,
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                        // Only logs; no start or progress event reaches the listener.
                        Log.e("客户端启动统计启动", "开始");
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {


                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // The body is handed over as text without parsing; decoding it is left to
                        // the listener.
                        listener.postSuccess(responseInfo.result);
                    }


                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // The HttpException and message are dropped, so the listener learns only
                        // that the request failed, not why.
                        listener.postFailure("onFailure");
                    }
                });


    }

    /**
     * Overwrites any earlier listener, so a request still in flight reports to whichever listener
     * is set when its reply comes back.
     */
    public void setPostListener(SetPostListener listener) {
        this.listener = listener;
    }

    /**
     * postSuccess receives the raw response body; postFailure always receives the string
     * "onFailure".
     */
    public interface SetPostListener { // 供Activity调用
        public void postSuccess(String strJson);

        public void postFailure(String mFaile);
    }

    public void postShare(String resourceId, String clientId, String shareType, String shareStyle, String Imei, String version, String url) {
        // Records a share by posting the material package id, bound client id, share channel and
        // share style codes, device serial and client version to url.
        RequestParams params = new RequestParams();
        params.addBodyParameter("resourceId", resourceId);//素材包id
        params.addBodyParameter("clientId", clientId); //客户端绑定id
        params.addBodyParameter("shareType", shareType); //分享渠道
        params.addBodyParameter("shareStyle", shareStyle); //分享的类型(apk或客户端)
        params.addBodyParameter("Imei", Imei);//客户端串号
        params.addBodyParameter("version", version);//客户端版号
        HttpUtils http = new HttpUtils();
        http.send(
                HttpRequest.HttpMethod.POST,
                url,
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                        // Logs the same start tag as the start-statistics request, so log lines
                        // alone do not show which request began.
                        Log.e("客户端启动统计启动", "开始");
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {


                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        listener.postSuccess(responseInfo.result);
                    }


                    @Override
                    public void onFailure(HttpException error, String msg) {
                        listener.postFailure("onFailure");
                    }
                });
    }

    public void postUserBack(String phone, String clientId, String content, String machine, String Imei, String version, String postUrl) {
        // Posts the feedback text together with the phone, bound client id, device model, serial
        // and client version to postUrl.
        RequestParams params = new RequestParams();
        params.addBodyParameter("phone", phone);
        params.addBodyParameter("clientId", clientId); //客户端绑定id
        params.addBodyParameter("content", content); //反馈内容
        params.addBodyParameter("machine", machine); //终端机型
        params.addBodyParameter("Imei", Imei);//客户端串号
        params.addBodyParameter("version", version);//客户端版号
        HttpUtils http = new HttpUtils();
        http.send(
                HttpRequest.HttpMethod.POST,
                postUrl,
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                        Log.e("客户端启动统计启动", "开始");
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {


                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        listener.postSuccess(responseInfo.result);
                    }


                    @Override
                    public void onFailure(HttpException error, String msg) {
                        listener.postFailure("onFailure");
                    }
                });
    }

    public void postZipMatter(String type, String postUrl) {
        RequestParams params = new RequestParams();
        // Requests the material package list; type is the only field, and the constants supply 1
        // for it.
        params.addBodyParameter("type", type);
        HttpUtils http = new HttpUtils();
        http.send(
                HttpRequest.HttpMethod.POST,
                postUrl,
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                        Log.e("post", "post贴图素材列表开始");
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.e("post", "post贴图素材列表成功");
                        listener.postSuccess(responseInfo.result);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Log.e("post", "post贴图素材列表失败");
                        listener.postFailure("onFailure");
                    }
                });
    }

    public void postZipMatterData(String materialId, String clientId, String imei, String postUrl) {
        // Requests one package's data; the body carries only materialId and clientId.
        RequestParams params = new RequestParams();
        params.addBodyParameter("materialId", materialId);
        params.addBodyParameter("clientId", clientId);

        HttpUtils http = new HttpUtils();
        http.send(
                HttpRequest.HttpMethod.POST,
                postUrl,
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                        Log.e("post", "post贴图素材列表开始");
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.e("post", "post贴图素材列表成功");
                        // Shares the list request's log tags, and the listener receives the same
                        // raw body text.
                        listener.postSuccess(responseInfo.result);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Log.e("post", "post贴图素材列表失败");
                        listener.postFailure("onFailure");
                    }
                });
    }


}
