/*
 * Static helpers reading this app's own package metadata: the version name or code selected by a
 * key string, and the "channel" meta-data value from the manifest.
 */
package com.garvenix.tools;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public class VersionTool {
	public static String getVersionName(Context ctx,String keyName)
			throws Exception {
		PackageManager mgr = ctx.getPackageManager();
		PackageInfo pi = mgr.getPackageInfo(ctx.getPackageName(), 0);
		String versionName = pi.versionName;
		int versionCode = pi.versionCode;
		String result=null;
		// Keys other than "versionName" or "versionCode" return null.
		if (keyName.equals("versionName")) {
			result=versionName;
		}else if (keyName.equals("versionCode")) {
			result=""+versionCode;
		}
		return result;
	}
	
	public  static String getChannel(Context ctx){
		// Stays empty if the package lookup fails.
		String channel="";
		try {
			ApplicationInfo appInfo =ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(),PackageManager.GET_META_DATA);
			channel=appInfo.metaData.getString("channel");
			Log.e("channel", channel);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return channel;
	}
}
