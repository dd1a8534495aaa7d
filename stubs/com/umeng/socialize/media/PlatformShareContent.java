// Stand-in base for the Umeng social SDK's per-platform share contents (the *ShareContent classes of
// com.umeng.socialize.media and .weixin.media), written from this app's callers: text, title, link,
// image, or a video the content is built around.
package com.umeng.socialize.media;

public class PlatformShareContent {

	private final UMVideo video;
	private String text;
	private String title;
	private String targetUrl;
	private UMImage image;

	public PlatformShareContent() {
		this(null);
	}

	public PlatformShareContent(UMVideo video) {
		this.video = video;
	}

	public void setShareContent(String text) {
		this.text = text;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public void setShareImage(UMImage image) {
		this.image = image;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "(" + title + ", " + text + ", " + targetUrl + ", " + image + ", " + video + ")";
	}
}
