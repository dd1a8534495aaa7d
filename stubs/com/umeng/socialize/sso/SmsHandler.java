// Stand-in for the Umeng social SDK's SMS handler (com.umeng.socialize.sso.SmsHandler),
// written from this app's callers.
package com.umeng.socialize.sso;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class SmsHandler extends UMSsoHandler {

	public SmsHandler() {
		super(SHARE_MEDIA.SMS);
	}
}
