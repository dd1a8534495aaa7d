/*
 * Mutable static values shared process-wide; ClientID stays null until assigned.
 */
package com.garvenix.tools;

public class ConstantsDiy {
    public static String ClientID;//客户端绑定ID

    public static String apkShareUrl = "http://www.baidu.com";//apk分享链接

}
