// Stand-in for the Umeng social SDK's platform enum (com.umeng.socialize.bean.SHARE_MEDIA),
// written from this app's callers: the eight platforms they share to.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	QZONE, QQ, SINA, TENCENT, WEIXIN, WEIXIN_CIRCLE, SMS, RENREN
}
