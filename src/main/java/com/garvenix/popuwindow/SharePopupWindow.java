/*
 * Builds a full-width, focusable popup with one icon row per share target. Each icon is tagged
 * with its index into four parallel arrays of icon, label, platform and report code. The share
 * content is set once in the constructor: a picture path adds the decoded image and the picture
 * text, while an empty or null path uses the app text, and both end with the share link. A tap
 * dismisses the popup, posts a report of the target to the server, then hands the share to the
 * share service, which toasts the start and the outcome.
 */
package com.garvenix.popuwindow;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.garvenix.diy.R;
import com.garvenix.tools.Constants;
import com.garvenix.tools.ConstantsDiy;
import com.garvenix.tools.PhoneMsgTools;
import com.garvenix.tools.PostTools;
import com.garvenix.tools.VersionTool;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;

import java.io.File;

/**
 * The eight share targets of FenXiangFragment in a popup. An empty path shares the app's link
 * ("推荐给好友"), a picture path shares that picture (CYPopuwindow). Each share is reported to the
 * app's server with its target and kind.
 */
public class SharePopupWindow extends PopupWindow implements View.OnClickListener {

	/**
	 * The four arrays are indexed together by the tag on each icon, so they must keep the same
	 * length and order.
	 */
	private static final int[] icon = new int[] { R.drawable.share_qqzone_seletor, R.drawable.share_qq_seletor,
			R.drawable.share_xlwb_seletor, R.drawable.share_txwb_seletor, R.drawable.share_wx_seletor,
			R.drawable.share_pyq_seletor, R.drawable.share_msg_seletor, R.drawable.share_rr_seletor };
	private static final String[] text = new String[] { "QQ空间", "QQ", "新浪微博", "腾讯微博", "微信", "朋友圈", "短信", "人人" };
	private static final SHARE_MEDIA[] media = new SHARE_MEDIA[] { SHARE_MEDIA.QZONE, SHARE_MEDIA.QQ,
			SHARE_MEDIA.SINA, SHARE_MEDIA.TENCENT, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SMS,
			SHARE_MEDIA.RENREN };
	private static final String[] shareTo = new String[] { Constants.ShareToQQZone, Constants.ShareToQQ,
			Constants.ShareToSina, Constants.ShareToTXWB, Constants.ShareToWX, Constants.ShareToWXFrend,
			Constants.ShareToMsg, Constants.ShareToRR };

	private final Context context;
	private final String path;
	private final UMSocialService mController;

	public SharePopupWindow(Context context, String path) {
		// Passing true makes the popup focusable, so it takes key and touch focus.
		super(LayoutInflater.from(context).inflate(R.layout.popu_share, null), ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		this.context = context;
		this.path = path;
		// A background lets a tap outside the popup or the back key dismiss it.
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		LinearLayout liner = (LinearLayout) getContentView().findViewById(R.id.popu_share_liner);
		for (int i = 0; i < icon.length; i++) {
			View view = LayoutInflater.from(context).inflate(R.layout.item_popu_share, liner, false);
			ImageView img = (ImageView) view.findViewById(R.id.img_popu_share_item);
			img.setBackgroundResource(icon[i]);
			((TextView) view.findViewById(R.id.tv_popu_share_item)).setText(text[i]);
			// The tag carries the row's index, which onClick reads back to pick the platform and
			// the report code.
			img.setTag(i);
			img.setOnClickListener(this);
			liner.addView(view);
		}
		getContentView().findViewById(R.id.popu_share_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// Content set on the controller here is what every target chosen later posts.
		mController = UMServiceFactory.getUMSocialService("com.umeng.share");
		if (isPicture()) {
			mController.setShareContent(context.getString(R.string.sharecontent) + ConstantsDiy.apkShareUrl);
			// The image is decoded from the file at full size when the popup is built.
			mController.setShareMedia(new UMImage(context, BitmapFactory.decodeFile(path)));
		} else {
			mController.setShareContent(context.getString(R.string.share_app_content) + ConstantsDiy.apkShareUrl);
		}
	}

	private boolean isPicture() {
		// TextUtils.isEmpty treats null and empty alike, so both mean a link share.
		return !TextUtils.isEmpty(path);
	}

	@Override
	public void onClick(View v) {
		int i = (Integer) v.getTag();
		// The popup closes first, and the report is sent whether or not the share later succeeds.
		dismiss();
		report(shareTo[i]);
		mController.postShare(context, media[i], new SocializeListeners.SnsPostListener() {
			@Override
			public void onStart() {
				Toast.makeText(context, "开始分享.", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
				// 200 means success; -101 adds a no-authorization note to the failure toast, and
				// any other code shows the plain failure text.
				if (eCode == 200) {
					Toast.makeText(context, "分享成功.", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context, "分享失败" + (eCode == -101 ? "没有授权" : ""), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/** resourceId: the picture's file name, or "0" for the app's link (no material pack). */
	private void report(String shareType) {
		// An empty version is reported if the lookup throws.
		String version = "";
		try {
			version = VersionTool.getVersionName(context, "versionCode");
		} catch (Exception e) {
			e.printStackTrace();
		}
		PostTools postTools = new PostTools();
		postTools.setPostListener(new PostTools.SetPostListener() {
			@Override
			public void postSuccess(String strJson) {
				Log.e("share", "report: " + strJson);
			}

			@Override
			public void postFailure(String mFaile) {
				Log.e("share", "report: " + mFaile);
			}
		});
		// A picture reports its file name and the picture kind, and a link share reports "0" and
		// the client kind; both are sent with the client id, the getImei value, the version and
		// Constants.ShareUrl.
		postTools.postShare(isPicture() ? new File(path).getName() : "0", ConstantsDiy.ClientID, shareType,
				isPicture() ? Constants.ShareImg : Constants.ShareClient, PhoneMsgTools.getImei(context), version,
				Constants.ShareUrl);
	}
}
