// Stand-in for the Umeng social SDK's Sina Weibo share content (com.umeng.socialize.media.SinaShareContent),
// written from this app's callers: built around a video.
package com.umeng.socialize.media;

public class SinaShareContent extends PlatformShareContent {

	public SinaShareContent(UMVideo video) {
		super(video);
	}
}
