// Stand-in for the Umeng social SDK's Tencent Weibo handler (com.umeng.socialize.sso.TencentWBSsoHandler),
// written from this app's callers.
package com.umeng.socialize.sso;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class TencentWBSsoHandler extends UMSsoHandler {

	public TencentWBSsoHandler() {
		super(SHARE_MEDIA.TENCENT);
	}
}
