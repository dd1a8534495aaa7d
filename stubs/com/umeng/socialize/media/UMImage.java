// Stand-in for the Umeng social SDK's image media (com.umeng.socialize.media.UMImage),
// written from this app's callers: a picture to share.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {

	private final Bitmap bitmap;

	public UMImage(Context context, Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	@Override
	public String toString() {
		return bitmap == null ? "image(none)" : "image(" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")";
	}
}
