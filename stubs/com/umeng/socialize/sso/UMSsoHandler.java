// Stand-in for the Umeng social SDK's sign-in handler base (com.umeng.socialize.sso.UMSsoHandler),
// written from this app's callers. The stand-in opens no sign-in screen.
package com.umeng.socialize.sso;

import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMSsoHandler {

	protected SHARE_MEDIA platform;

	protected UMSsoHandler(SHARE_MEDIA platform) {
		this.platform = platform;
	}

	/** Makes the platform's handler known to the SDK; with no sign-in here there is nothing to keep. */
	public void addToSocialSDK() {
	}

	/** No sign-in screen is ever opened here, so there is no sign-in to complete. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
