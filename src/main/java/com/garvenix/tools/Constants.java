/*
 * Shared constants for the app's tools: storage paths under the external storage root, server
 * endpoint URLs, the server's result codes, two integer request codes, and the share style and
 * share channel codes sent with share records. Callers read the fields directly, and no value
 * changes at run time.
 */
package com.garvenix.tools;

import android.os.Environment;

public interface Constants {
    //构建安装路径常量
    public final static String ExternalStorageDirectory = Environment.getExternalStorageDirectory()+"";
    public final static String ApkDownFile = ExternalStorageDirectory+"/diy/apk";
    public final static String UnZipPhonePath = ExternalStorageDirectory+"/emoji/unzip";
    public final static String FragmentZhuTiAction ="GO_TO_ZHUTI_TAKE_IMAGEVIWE";//主题跳转到主页的图片选择
    public static final String ClientIdUrl = "http://203.0.113.10:8100/diys/client/cu/v1/start";//客户端启动统计
    public static final String channel = "0";//渠道号默认为0
    public static final String type = "1";//获取贴图素材参数type

    public static final String updateUrl = "http://203.0.113.10:8100/diys/client/mg/v1/update";//检测更新地址

    public static final int CAMERA_CODE = 1;
    public static final int TUKU_CODE = 2;

    public static final String HaveApk = "00000"; //可用素材包
    public static final String NoApk = "10002";   //不可用素材包
    public static final String SystemError = "10000";  // 系统内部错误
    public static final String ParameterError = "10001";  // 提交参数错误
    public static final String matterUrl = "http://203.0.113.10:8100/diys/client/pk/v1/list";//获取素材包资料
    public static final String matterDownUrl = "http://203.0.113.10:8100/diys/client/pk/v1/download";//下载素材包
    public static final String userBackUrl = "http://203.0.113.10:8100/diys/client/mg/v1/feedback";//用户反馈地址

    public static final String ShareUrl = "http://203.0.113.10:8100/diys/client/pk/v1/share";//分享地址
    public static final String Realm = "http://203.0.113.10:8100";//服务器地址

    /**
     * Yes is 1 and no is 2, so a zero value matches neither.
     */
    public static final int isNo = 2;//布尔值否
    public static final int isYes = 1;
    public static final String ShareImg = "1";//分享带图片
    /**
     * Share style codes and share channel codes overlap in value (2 is both ShareClient and
     * ShareToQQ), so only the field a value is sent in decides its meaning.
     */
    public static final String ShareClient = "2";
    public static final String ShareToQQ = "2";//分享到QQ
    public static final String ShareToQQZone = "1";//分享到QQZone
    public static final String ShareToSina = "3";//分享到新浪微博
    public static final String ShareToTXWB = "4";//分享到腾讯微博
    public static final String ShareToWX = "5";//分享到微信
    public static final String ShareToWXFrend = "6";//分享到微信朋友圈
    public static final String ShareToMsg = "7";//分享到短信分享
    public static final String ShareToRR = "8";//分享到人人网
}
