// Stand-in for the Umeng social SDK's video media (com.umeng.socialize.media.UMVideo),
// written from this app's callers: a video link with a thumbnail (image or its URL) and a title.
package com.umeng.socialize.media;

public class UMVideo {

	private final String url;
	private Object thumb;
	private String title;

	public UMVideo(String url) {
		this.url = url;
	}

	public void setThumb(UMImage thumb) {
		this.thumb = thumb;
	}

	public void setThumb(String thumbUrl) {
		this.thumb = thumbUrl;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public String toString() {
		return "video(" + title + ", " + url + ", " + thumb + ")";
	}
}
