// Stand-in for the Umeng social SDK's Tencent Weibo share content (com.umeng.socialize.media.TencentWbShareContent),
// written from this app's callers: built around a video.
package com.umeng.socialize.media;

public class TencentWbShareContent extends PlatformShareContent {

	public TencentWbShareContent(UMVideo video) {
		super(video);
	}
}
