/*
 * Shows a share panel over the bitmap baseBitmapF inherited from BaseFragment, with one tappable
 * icon per social platform, and posts that bitmap with the app's text and link through the Umeng
 * social service. onCreateView injects the views, shows the bitmap, slides the panel in, builds
 * the icon row and configures the shared UMSocialService, in that order. A tap on an icon turns
 * its integer tag into a platform, stores that platform's content on the service and calls
 * postShare, which reports the result by toast. Login results from platform apps come back through
 * onActivityResult, and showing the fragment again repeats the image and slide-in steps.
 */
package com.garvenix.diy;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.garvenix.tools.ConstantsDiy;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.RenrenShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.TencentWbShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.RenrenSsoHandler;
import com.umeng.socialize.sso.SmsHandler;
import com.umeng.socialize.sso.TencentWBSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

/**
 * One listener serves every share icon; the icons are told apart by the index stored as each
 * view's tag, not by view id.
 */
public class FenXiangFragment extends BaseFragment implements View.OnClickListener{

	/**
	 * Root of the inflated layout, kept so initPopuView can find the icon container inside it.
	 */
	private View inflate;
	@ViewInject(R.id.img_caozuo_bg)
	private ImageView img_caozuo_bg;
	@ViewInject(R.id.layout_share)
	private RelativeLayout layout_share;
	@ViewInject(R.id.layout_fenxiang_ani)
	private LinearLayout layout_fenxiang_ani;
	@ViewInject(R.id.tv_empty)
	private TextView tv_empty;

	/**
	 * Shared by initUmeng, onClick, postShare and onActivityResult; it stays null until
	 * onCreateView has run initUmeng, so none of the others may run before that.
	 */
	private UMSocialService mMController;
	/**
	 * Created on the first tap of their platform and reused on later taps, with the thumbnail
	 * reset each time.
	 */
	private UMVideo umVideo, xlVideo,rrVideo;
	/**
	 * Content holders for their platforms, also created lazily on first tap and refilled on every
	 * tap so they always carry the current bitmap.
	 */
	private QZoneShareContent qzone;
	private QQShareContent qqShareContent;
	private WeiXinShareContent weixinContent;
	private CircleShareContent weixinFrContent;
	private SinaShareContent xltencentContent;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		inflate = inflater.inflate(R.layout.fragment_fen_xiang, container, false);
		ViewUtils.inject(this, inflate);
		img_caozuo_bg.setImageBitmap(baseBitmapF);
		enterBrushSetup();
		initPopuView();
		initUmeng();
		return inflate;
	}

	/**
	 * icon and text are parallel arrays: index i gives the drawable, the label, the view tag and
	 * the onClick case, e.g. index 2 is the Sina icon handled by case 2. The loop runs over
	 * icon.length, so text needs at least as many entries or building the row throws.
	 */
	private int[] icon = new int[] { R.drawable.share_qqzone_seletor, R.drawable.share_qq_seletor,
			R.drawable.share_xlwb_seletor, R.drawable.share_txwb_seletor, R.drawable.share_wx_seletor,
			R.drawable.share_pyq_seletor, R.drawable.share_msg_seletor ,R.drawable.share_rr_seletor };
	private String[] text = new String[] { "QQ空间", "QQ", "新浪微博", "腾讯微博", "微信", "朋友圈", "短信","人人" };

	private void initUmeng() {
		mMController = UMServiceFactory.getUMSocialService("com.umeng.share");
		// Default text is the sharecontent string with ConstantsDiy.apkShareUrl appended; the
		// platform branches in onClick replace the media but leave this text in place.
		mMController.setShareContent(getString(R.string.sharecontent)+ConstantsDiy.apkShareUrl);
		// Initial media is the bitmap itself; the SMS branch sets no media of its own, so it posts
		// whatever was last stored here or by an earlier tap.
		mMController.setShareMedia(new UMImage(getActivity(), baseBitmapF));
		initAddSdk();
	}

	/**
	 * SMS, WeChat, WeChat moments, QQ and QZone are registered with addToSocialSDK, while Renren
	 * and Tencent Weibo go into the service config, where onActivityResult later finds them by
	 * request code.
	 */
	private void initAddSdk() {
		// 集成短信
		SmsHandler smsHandler = new SmsHandler();
		smsHandler.addToSocialSDK();
		// 添加微信
		String appID = "YOUR_WEIXIN_APP_ID";
		String appSecret = "YOUR_WEIXIN_APP_SECRET";
		UMWXHandler wxHandler = new UMWXHandler(getActivity(), appID, appSecret);
		wxHandler.addToSocialSDK();
		// 添加微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(getActivity(), appID, appSecret);
		// Both WeChat handlers use the same credentials; only this flag sends the second one to
		// moments.
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
		// 添加qq平台
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(getActivity(), "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
		qqSsoHandler.addToSocialSDK();
		// 添加QQZone平台
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(getActivity(), "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
		qZoneSsoHandler.addToSocialSDK();
		// 添加renren平台
		RenrenSsoHandler renrenSsoHandler = new RenrenSsoHandler(getActivity(), "YOUR_RENREN_APP_ID", "YOUR_RENREN_API_KEY",
				"YOUR_RENREN_SECRET");
		mMController.getConfig().setSsoHandler(renrenSsoHandler);
		mMController.getConfig().setSsoHandler(new TencentWBSsoHandler());
	}


	/**
	 * Slides layout_share from its place down by one full height of itself, then marks it
	 * INVISIBLE straight away.
	 */
	private void exitBrushSetup() {
		setPanelVerticalSlideOut(layout_share, 0.0f, 1.0f, 800, true);
		layout_share.setVisibility(View.INVISIBLE);
	}
	/**
	 * Tap on the empty area outside the panel: after the slide-out it sets both views GONE,
	 * overriding the INVISIBLE set in exitBrushSetup so neither takes layout space.
	 */
	@OnClick(R.id.tv_empty)
	public void tv(View view){
		exitBrushSetup();
		layout_share.setVisibility(View.GONE);
		tv_empty.setVisibility(View.GONE);
	}

	private void initPopuView() {

		for (int i = 0; i < icon.length; i++) {
			// The same container is looked up on every pass; each item is appended to it in array
			// order.
			LinearLayout popu_caozuo_liner = (LinearLayout) inflate.findViewById(R.id.popu_fenxiang_liner);
			// Inflated with no parent, so the item's root layout attributes are not applied and
			// the container's defaults are used.
			View view = getActivity().getLayoutInflater().inflate(R.layout.item_popu_share, null);
			ImageView img_popu_share_item = (ImageView) view.findViewById(R.id.img_popu_share_item);
			TextView tv_popu_share_item = (TextView) view.findViewById(R.id.tv_popu_share_item);
			img_popu_share_item.setBackgroundResource(icon[i]);
			tv_popu_share_item.setText(text[i]);
			// This Integer tag is what onClick unboxes to choose the platform.
			img_popu_share_item.setTag(i);
			img_popu_share_item.setOnClickListener(this);
			popu_caozuo_liner.addView(view);
		}
	}

	/**
	 * layout_share is made visible first, then layout_fenxiang_ani slides from 1.0 to 0.0 over 800
	 * ms, and the tap-out area appears last.
	 */
	private void enterBrushSetup() {
		layout_share.setVisibility(View.VISIBLE);
		setPanelVerticalSlide(layout_fenxiang_ani, 1.0f, 0.0f, 800, true);
		tv_empty.setVisibility(View.VISIBLE);
	}

	/**
	 * Moves the view vertically from 'from' to 'to' in multiples of its own height, e.g. 0.0 to
	 * 1.0 over 800 ms moves it down one full height; setFillAfter keeps it at the end position.
	 * Only when |from| exceeds |to| (sliding toward its resting place) is it made VISIBLE first.
	 */
	private void setPanelVerticalSlideOut(RelativeLayout layout, float from, float to, int duration, boolean last) {
		TranslateAnimation mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, from,
				Animation.RELATIVE_TO_SELF, to);
		mHiddenAction.setDuration(duration);
		mHiddenAction.setFillAfter(true);
		mHiddenAction.setInterpolator(getActivity(), android.R.anim.anticipate_overshoot_interpolator);
		if (Math.abs(from) > Math.abs(to)) {
			layout.setVisibility(View.VISIBLE);
		}
		layout.setAnimation(mHiddenAction);
	}

	/**
	 * Posts whatever media was last stored on mMController, so callers must set the platform's
	 * content before calling this.
	 */
	private void postShare(SHARE_MEDIA platform) {
		
		mMController.postShare(getActivity(), platform, new SocializeListeners.SnsPostListener() {

			@Override
			public void onStart() {
				Toast.makeText(getActivity(), "开始分享.", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
				// Code 200 shows success; -101 adds a not-authorized reason to the failure toast,
				// and any other code, e.g. 40000, shows the failure toast with no reason appended.
				if (eCode == 200) {
					Toast.makeText(getActivity(), "分享成功.", Toast.LENGTH_SHORT).show();
				} else {
					String eMsg = "";
					if (eCode == -101) {
						eMsg = "没有授权";
					}
					Toast.makeText(getActivity(), "分享失败" + eMsg, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		UMSsoHandler ssoHandler = mMController.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	public void onClick(View v) {
		// Only the icons built in initPopuView carry this listener, each tagged with an Integer,
		// so this unboxing cast has a value to read.
		int tag = (int) v.getTag();
		switch (tag) {
		case 0:
			// 设置QQ空间分享内容
			if (qzone == null) {
				qzone = new QZoneShareContent();
			}
			qzone.setShareContent(getString(R.string.sharexlcontent));
			qzone.setTargetUrl(ConstantsDiy.apkShareUrl);
			qzone.setTitle(getString(R.string.sharecontent));
			qzone.setShareImage(new UMImage(getActivity(), baseBitmapF));
			mMController.setShareMedia(qzone);
			postShare(SHARE_MEDIA.QZONE);
			break;
		case 1:
			// 设置QQ分享内容
			if (qqShareContent == null) {
				qqShareContent = new QQShareContent();
			}
			qqShareContent.setShareImage(new UMImage(getActivity(), baseBitmapF));
			mMController.setShareMedia(qqShareContent);
			postShare(SHARE_MEDIA.QQ);
			break;
		case 2:
			// 设置新浪分享
			if (xlVideo == null) {
				xlVideo = new UMVideo("http://www.baidu.com");
			}
			xlVideo.setThumb(new UMImage(getActivity(), baseBitmapF));
			xlVideo.setTitle("友盟社会化组件视频");
			// A new SinaShareContent wraps the cached video on each tap, with the sharexlcontent
			// string as text.
			SinaShareContent xlContent = new SinaShareContent(xlVideo);
			xlContent.setShareContent(getString(R.string.sharexlcontent));
			mMController.setShareMedia(xlContent);
			postShare(SHARE_MEDIA.SINA);
			break;
		case 3:
			// 设置腾讯微博分享
			if (umVideo == null) {
				umVideo = new UMVideo("http://v.youku.com/v_show/id_XNTc0ODM4OTM2.html");
			}
			umVideo.setThumb("http://www.baidu.com/img/bdlogo.png");
			umVideo.setTitle("腾讯微博");
			// Wraps the cached video in a fresh TencentWbShareContent on each tap, like the Sina
			// branch.
			TencentWbShareContent tencentContent = new TencentWbShareContent(umVideo);
			tencentContent.setShareContent("来自友盟社会化组件（SDK）让移动应用快速整合社交分享功能，腾讯微博");
			mMController.setShareMedia(tencentContent);
			postShare(SHARE_MEDIA.TENCENT);
			break;
		case 4:
			// 设置微信好友分享
			if (weixinContent == null) {
				weixinContent = new WeiXinShareContent();
			}
			weixinContent.setShareImage(new UMImage(getActivity(), baseBitmapF));
			mMController.setShareMedia(weixinContent);
			postShare(SHARE_MEDIA.WEIXIN);
			break;
		case 5:
			// 设置微信朋友圈分享
			if (weixinFrContent == null) {
				weixinFrContent = new CircleShareContent();
			}
			weixinFrContent.setShareImage(new UMImage(getActivity(), baseBitmapF));
			mMController.setShareMedia(weixinFrContent);
			postShare(SHARE_MEDIA.WEIXIN_CIRCLE);
			break;
		case 6:
			// 弹出短信应用选择界面
			postShare(SHARE_MEDIA.SMS);
			break;
		case 7:
			// 设置人人分享
			if (rrVideo == null) {
				rrVideo = new UMVideo("http://v.youku.com/v_show/id_XNTc0ODM4OTM2.html");
			}
			rrVideo.setThumb("http://www.baidu.com/img/bdlogo.png");
			// Renren content is rebuilt around the cached rrVideo on each tap.
			RenrenShareContent rr = new RenrenShareContent(rrVideo);
			rr.setShareContent("来自友盟社会化组件（SDK）让移动应用快速整合社交分享功能，腾讯微博");
			mMController.setShareMedia(rr);
			postShare(SHARE_MEDIA.RENREN);
			break;
		}
	}
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (hidden) {
			layout_share.setVisibility(View.GONE);
		}else{
			img_caozuo_bg.setImageBitmap(baseBitmapF);
			enterBrushSetup();
		}
	}
}
