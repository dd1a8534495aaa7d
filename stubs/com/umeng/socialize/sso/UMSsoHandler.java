// Stand-in for the Umeng social SDK's sign-in handler base (com.umeng.socialize.sso.UMSsoHandler),
// written from this app's callers. The stand-in opens no sign-in screen.
package com.umeng.socialize.sso;

import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;

public class UMSsoHandler {

	protected SHARE_MEDIA platform;

	protected UMSsoHandler(SHARE_MEDIA platform) {
		this.platform = platform;
	}

	/** The request code its sign-in screen would answer with; one per platform. */
	public int getRequestCode() {
		return 10000 + platform.ordinal();
	}

	/** Makes the platform's handler known to the SDK. */
	public void addToSocialSDK() {
		UMSocialService.Config.SDK.setSsoHandler(this);
	}

	/** No sign-in screen is ever opened here, so there is no sign-in to complete. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
