// Stand-in for the Umeng social SDK's share service (com.umeng.socialize.controller.UMSocialService),
// written from this app's callers. No sign-in or share service is rebuilt: no account is ever signed
// in here, so every post is answered the way the service answers a platform without an account (-101).
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.media.PlatformShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.UMSsoHandler;

public class UMSocialService {

	/** The answer code for a platform on which no account is signed in. */
	private static final int NOT_AUTHORISED = -101;

	/** The SDK-wide settings. No sign-in screen is ever opened here, so no result belongs to a handler. */
	public static class Config {
		public void setSsoHandler(UMSsoHandler handler) {
		}

		public UMSsoHandler getSsoHandler(int requestCode) {
			return null;
		}
	}

	private static final Config CONFIG = new Config();
	private final String descriptor;
	private final SocializeEntity entity = new SocializeEntity();
	private String text;
	private Object media;

	UMSocialService(String descriptor) {
		this.descriptor = descriptor;
	}

	public void setShareContent(String text) {
		this.text = text;
	}

	public void setShareMedia(UMImage image) {
		media = image;
	}

	public void setShareMedia(PlatformShareContent content) {
		media = content;
	}

	public Config getConfig() {
		return CONFIG;
	}

	/** Starts the post, then answers on the caller's main thread, as the service's reply would come. */
	public void postShare(Context context, final SHARE_MEDIA platform, final SnsPostListener listener) {
		listener.onStart();
		Log.i("UMSocialService", descriptor + " -> " + platform + ": " + text + " " + media + " (no account signed in)");
		new Handler(context.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(platform, NOT_AUTHORISED, entity);
			}
		});
	}
}
