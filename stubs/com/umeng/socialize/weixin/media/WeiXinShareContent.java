// Stand-in for the Umeng social SDK's WeChat friends share content (com.umeng.socialize.weixin.media.WeiXinShareContent),
// written from this app's callers.
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.PlatformShareContent;

public class WeiXinShareContent extends PlatformShareContent {
}
