// Stand-in for the Umeng social SDK's QQ zone handler (com.umeng.socialize.sso.QZoneSsoHandler),
// written from this app's callers.
package com.umeng.socialize.sso;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class QZoneSsoHandler extends UMSsoHandler {

	public QZoneSsoHandler(Context context, String appId, String appKey) {
		super(SHARE_MEDIA.QZONE);
	}
}
