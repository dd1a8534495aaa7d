/*
 * Reports a social-platform event for a user to Umeng analytics, always tagging the user's gender
 * as male.
 */
package com.garvenix.tools;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.social.UMPlatformData;

public class YmengData {

	public static void Ym(Context ctx,UMPlatformData.UMedia what,String user_id){
		UMPlatformData platformdata = new UMPlatformData(what, user_id);
		platformdata.setGender(UMPlatformData.GENDER.MALE);
		MobclickAgent.onSocialEvent(ctx, platformdata);
	}
}
