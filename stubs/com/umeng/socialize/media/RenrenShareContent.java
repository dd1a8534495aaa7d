// Stand-in for the Umeng social SDK's Renren share content (com.umeng.socialize.media.RenrenShareContent),
// written from this app's callers: built around a video.
package com.umeng.socialize.media;

public class RenrenShareContent extends PlatformShareContent {

	public RenrenShareContent(UMVideo video) {
		super(video);
	}
}
