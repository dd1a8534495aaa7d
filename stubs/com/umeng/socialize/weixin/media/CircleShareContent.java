// Stand-in for the Umeng social SDK's WeChat moments share content (com.umeng.socialize.weixin.media.CircleShareContent),
// written from this app's callers.
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.PlatformShareContent;

public class CircleShareContent extends PlatformShareContent {
}
