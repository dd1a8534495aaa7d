// Stand-in for the Umeng social SDK's listener holder (com.umeng.socialize.controller.listener.SocializeListeners),
// written from this app's callers: only the share-result listener.
package com.umeng.socialize.controller.listener;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

public class SocializeListeners {

	/** Told when a share starts, then once with the service's answer code (200: shared). */
	public interface SnsPostListener {
		void onStart();

		void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity);
	}
}
