// Stand-in for the Umeng social SDK's Renren handler (com.umeng.socialize.sso.RenrenSsoHandler),
// written from this app's callers.
package com.umeng.socialize.sso;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class RenrenSsoHandler extends UMSsoHandler {

	public RenrenSsoHandler(Context context, String appId, String apiKey, String secret) {
		super(SHARE_MEDIA.RENREN);
	}
}
