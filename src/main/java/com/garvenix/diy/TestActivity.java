/*
 * Main screen that hosts five tab fragments in one container, a sliding side menu of five actions,
 * an app update check, and save and share actions for the finished picture. onCreate runs these
 * steps in order: inject views, wire the tab bar, add the first fragment, configure the menu, run
 * a silent update check and fill the menu. The tab listener and the back key handling both rely on
 * sm, so the menu must be configured first. uOnSuccess passes the update reply to checkApkUpdate,
 * which either starts UpdateApkDownTools at once or asks first; download results come back through
 * the apkDown callbacks.
 */
package com.garvenix.diy;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.garvenix.activity.AboutDiyActivity;
import com.garvenix.activity.UserBackActivity;
import com.garvenix.dialog.SweetAlertDialog;
import com.garvenix.info.Test;
import com.garvenix.info.UpdateInfo;
import com.garvenix.popuwindow.SharePopupWindow;
import com.garvenix.tools.Constants;
import com.garvenix.tools.NetWorkTool;
import com.garvenix.tools.ScreenUtil;
import com.garvenix.tools.SdCardMsg;
import com.garvenix.tools.UpdadeChannelTools;
import com.garvenix.tools.UpdateApkDownTools;
import com.garvenix.tools.VersionTool;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TestActivity extends SlidingFragmentActivity implements
		UpdadeChannelTools.updatListener, UpdateApkDownTools.OnApkDownListener {
	@ViewInject(R.id.container_test)
	private FrameLayout frame;
	@ViewInject(R.id.yTab1)
	private YTab tab;
	/**
	 * Set in initSliding and read by the tab listener, showSliding and onKeyDown, so it must be
	 * assigned before any of those run.
	 */
	private SlidingMenu sm;
	/**
	 * Each fragment field stays null until its tab is first chosen; after that the same instance
	 * is hidden and shown, and a null check decides between add and show.
	 */
	private BeijingFragment beiJingFt;
	private ZhuTiFragment zhuTiFt;
	private QianZhangFragment qianZhangFt;
	private TieTuFragment tieTuFt;
	private FenXiangFragment fXFt;
	@ViewInject(R.id.listview_sliding)
	private ListView listview_sliding;
	/**
	 * Labels of the side menu rows; position i pairs with iconList[i] and with case i of the item
	 * click switch, so all three must keep the same order and length.
	 */
	private String[] tvList = { "新手指引", "版本更新", "版本信息", "用户反馈", "推荐给好友" };
	private int[] iconList = { R.drawable.new_guide_icon,
			R.drawable.update_icon, R.drawable.apkmsg_icon,
			R.drawable.userback_icon, R.drawable.friends };
	private MyLayoutLVadpter lvA;
	private Test updateInfo;
	/**
	 * Last parsed update response, kept in a field because the update dialog's confirm button
	 * reads downUrl from it later.
	 */
	private UpdateInfo.Response rs;
	/**
	 * False for the automatic check in onCreate and set true once the user picks the update row,
	 * so the up-to-date toast appears only for a manual check.
	 */
	private boolean isSet;
	private SweetAlertDialog sweetAlertDialog;
	/**
	 * True for three seconds after a first back press; a second press within that window leaves
	 * the screen.
	 */
	private boolean hasPressed;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test);
		this.setBehindContentView(R.layout.slidinglayout);
		// Injection fills frame, tab and listview_sliding and binds the @OnClick methods, so it
		// must come before initTab and initSlidingView.
		ViewUtils.inject(this);
		initTab();
		initFragment();
		initSliding();
		update();
		initSlidingView();
	}

	private void startActy(Class activity) {
		startActivity(new Intent(TestActivity.this, activity));
		overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
	}

	private void initSlidingView() {
		if (lvA == null) {
			lvA = new MyLayoutLVadpter();
		}
		listview_sliding.setAdapter(lvA);
		listview_sliding.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				switch (position) {
				case 0:
					startActy(NewGuideActivity.class);
					break;
				case 1:
					// Marking this as a manual check makes checkApkUpdate show the no-update
					// toast.
					isSet = true;
					update();
					break;
				case 2:
					startActy(AboutDiyActivity.class);
					break;
				case 3:
					startActy(UserBackActivity.class);
					break;
				case 4:
					
					// The share popup is anchored to the share_popu view and placed at the bottom
					// centre.
					View parent = findViewById(R.id.share_popu);
					SharePopupWindow sp = new SharePopupWindow(TestActivity.this, "");
					sp.setAnimationStyle(R.style.popwin_anim_style);
					sp.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

					break;
				default:
					break;
				}

			}
		});

	}

	private void initSliding() {
		sm = getSlidingMenu();
		// Leaves 150 pixels of content visible when the menu is open, lets a swipe anywhere open
		// it, and with scroll scale 0 keeps the menu still while the content slides.
		sm.setBehindOffset(150);
		sm.setFadeDegree(0.5f);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		sm.setShadowDrawable(R.drawable.shadow);
		sm.setBehindScrollScale(0.0f);
		sm.setBehindCanvasTransformer(new SlidingMenu.CanvasTransformer() {

			@Override
			public void transformCanvas(Canvas canvas, float percentOpen) {
				// Grows the menu from 75% to full size as it opens: percentOpen 0 gives 0.75, 0.5
				// gives 0.875 and 1 gives 1.0, scaled around the canvas centre.
				float scale = (float) (percentOpen * 0.25 + 0.75);
				canvas.scale(scale, scale, canvas.getWidth() / 2,
						canvas.getHeight() / 2);
			}
		});

	}

	public void showSliding() {
		Log.e("false", "false");
		sm.toggle();
	}

	private void update() {

		// Without a network the check is skipped and only a toast is shown.
		if (NetWorkTool.isNetworkAvailable(TestActivity.this)) {
			UpdadeChannelTools updateTools = UpdadeChannelTools.getInstance();
			updateTools.setUpdateListener(this);
			try {
				String versionCode = VersionTool.getVersionName(this,
						"versionCode");
				String channel = VersionTool.getChannel(this);
				if (TextUtils.isEmpty(channel)) {
					// An empty channel falls back to Constants.channel.
					channel = Constants.channel;
				}
				// This activity was registered as listener just above; its uOnSuccess hands the
				// reply to checkApkUpdate.
				updateTools.checkVersion(channel, versionCode,
						Constants.updateUrl);
				Log.e("update", "此版本的versionCode=" + versionCode);
			} catch (Exception e) {

				e.printStackTrace();
			}
		} else {
			Toast.makeText(this, "请检测您的网络", 300).show();
		}

	}

	private void initFragment() {
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		// Adds the first tab's fragment at startup and keeps it in beiJingFt, so tab 0 later shows
		// it instead of adding a second copy.
		ft.add(R.id.container_test, beiJingFt = new BeijingFragment(this))
				.commit();
	}

	private void initTab() {
		tab.setOnTabSeleteListener(new YTab.OnTabSeleteListener() {

			@Override
			public void onTabClicked(int index, boolean isShow, View v) {
				// This transaction begins before hideFragment runs, but hideFragment commits its
				// own transaction first, so the hides are queued ahead of the add or show below.
				FragmentTransaction ft = getSupportFragmentManager()
						.beginTransaction();
				Log.e("t", index + "   isShow=" + isShow);
				hideFragment();
				switch (index) {
				case 0:
					// Only the first tab lets a swipe open the side menu; every other tab disables
					// it.
					sm.setSlidingEnabled(true);
					if (beiJingFt == null) {
						beiJingFt = new BeijingFragment(TestActivity.this);
						ft.add(R.id.container_test, beiJingFt);
					} else {
						ft.show(beiJingFt);
					}
					break;
				case 1:
					sm.setSlidingEnabled(false);
					if (zhuTiFt == null) {
						ft.add(R.id.container_test, zhuTiFt = new ZhuTiFragment());
					} else {
						ft.show(zhuTiFt);
					}
					break;
				case 2:
					sm.setSlidingEnabled(false);
					if (qianZhangFt == null) {
						ft.add(R.id.container_test,
								qianZhangFt = new QianZhangFragment());
					} else {
						ft.show(qianZhangFt);
					}
					break;
				case 3:
					sm.setSlidingEnabled(false);
					if (tieTuFt == null) {
						ft.add(R.id.container_test, tieTuFt = new TieTuFragment());
					} else {
						ft.show(tieTuFt);
					}
					break;
				case 4:
					sm.setSlidingEnabled(false);
					if (fXFt == null) {
						ft.add(R.id.container_test, fXFt = new FenXiangFragment());
					} else {
						ft.show(fXFt);
					}
					break;
				default:
					break;
				}

				ft.commit();

			}
		});

	}

	/**
	 * Hides every fragment created so far in a separate transaction; callers then add or show
	 * exactly one.
	 */
	private void hideFragment() {
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		if (beiJingFt != null) {
			ft.hide(beiJingFt);
		}
		if (zhuTiFt != null) {
			ft.hide(zhuTiFt);
		}
		if (qianZhangFt != null) {
			ft.hide(qianZhangFt);
		}
		if (tieTuFt != null) {
			ft.hide(tieTuFt);
		}
		if (fXFt != null) {
			ft.hide(fXFt);
		}
		ft.commit();
	}

	@Override
	public void uOnSuccess(String result) {
		Log.e("我在TestView的uOnSuccess", "result=" + result);
		checkApkUpdate(result);

	}

	/**
	 * Reads the code field of the server JSON and acts on it. For Constants.HaveApk it maps the
	 * response object into rs and compares version codes as integers. For NoApk, ParameterError
	 * and SystemError it shows a toast. JSON or number parsing errors are caught and only printed.
	 */
	public void checkApkUpdate(String result) {

		try {
			JSONObject jsonObj = new JSONObject(result);
			String code = jsonObj.getString("code");
			Log.e("我在TestView的checkApkUpdate", code + "");
			if (code.equals(Constants.HaveApk)) {
				JSONObject jSONObject = new JSONObject(result)
						.getJSONObject("response");
				rs = new Gson().fromJson(jSONObject.toString(),
						new TypeToken<UpdateInfo.Response>() {
						}.getType());
				String versionCode = VersionTool.getVersionName(this,
						"versionCode");
				Log.e("testactivity+post", "本机版本号=" + versionCode + "  服务器版本="
						+ rs.versionCode);
				// Updates only when the server number is strictly larger: server 12 against local
				// 11 goes on, while 11 against 11 just logs.
				if (Integer.parseInt(rs.versionCode) > Integer
						.parseInt(versionCode)) {
					Log.e("testactivity", "本机版本号=" + versionCode + "  服务器版本="
							+ rs.versionCode);
					int isForce = rs.isForce;
					Log.e("post", "isFrce=" + isForce);
					// A forced update starts the download straight away; otherwise desc is shown
					// in a dialog and the download starts only if the user confirms.
					if (isForce == Constants.isYes) {

						// 强制更新
						UpdateApkDownTools updateApkDownTools = UpdateApkDownTools
								.getInstance();
						updateApkDownTools.setOnApkDownListener(this);
						try {
							Log.e("FileApk", Constants.Realm + rs.downUrl
									+ "  rs.downUrl=" + rs.downUrl);

							updateApkDownTools.downApk(
									Constants.Realm + rs.downUrl,
									TestActivity.this);
						} catch (IOException e) {

							e.printStackTrace();
						}
					} else {
						// 提示更新
						showUpdateDialog(rs.desc);

					}

				} else {
					Log.e("testactivity", "已是最新版本");
				}

			}
			if (code.equals(Constants.NoApk)) {
				Log.e("NoApk", "已是最新版本");
				// The automatic startup check stays silent here.
				if (isSet) {
					Toast.makeText(this, R.string.NoApk, 1000).show();
				}
			}
			if (code.equals(Constants.ParameterError)) {
				Toast.makeText(this, R.string.ParameterError, 1000).show();
			}
			if (code.equals(Constants.SystemError)) {
				Toast.makeText(this, R.string.SystemError, 1000).show();
			}

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.e("onDestroy", "onDestroy");
	}

	@Override
	public void uonFailure(String result) {
		Log.e("", "uonFailure");

	}

	void showUpdateDialog(String str) {
		// Cancel only closes the dialog; confirm closes it and starts the same download as the
		// forced path, using downUrl from rs.
		sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
		sweetAlertDialog.setCancelText("下次再说");
		sweetAlertDialog.setConfirmText("马上升级");
		sweetAlertDialog.setTitleText(str).showCancelButton(true)
				.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {

					@Override
					public void onClick(SweetAlertDialog sDialog) {
						sweetAlertDialog.dismiss();
					}
				}).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

					@Override
					public void onClick(SweetAlertDialog sDialog) {
						sweetAlertDialog.dismiss();

						UpdateApkDownTools updateApkDownTools = UpdateApkDownTools
								.getInstance();
						updateApkDownTools
								.setOnApkDownListener(TestActivity.this);
						try {
							Log.e("FileApk", Constants.Realm + rs.downUrl
									+ "  rs.downUrl=" + rs.downUrl);

							updateApkDownTools.downApk(
									Constants.Realm + rs.downUrl,
									TestActivity.this);
						} catch (IOException e) {

							e.printStackTrace();
						}

					}
				});
		sweetAlertDialog.show();
	}

	@Override
	public void apkDownOnSuccess() {

	}

	@Override
	public void apkDownOnFailure(String msg) {
		// This exact message is treated as an already finished download, so two toasts say the
		// file exists instead of reporting a failure.
		if (msg.equals("maybe the file has downloaded completely")) {
			Toast.makeText(this, R.string.HadApk, 200).show();
			Toast.makeText(this, R.string.ApkFile, 1000).show();
		} else {
			Toast.makeText(this, R.string.ApkDownFailure, 1000).show();

		}
	}

	@Override
	public void apkDownOnLoading() {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back first closes an open side menu and is consumed.
			if (sm.isMenuShowing()) {
				sm.showContent();
			} else {
				// A first press only sets hasPressed and warns; a Handler clears the flag after
				// 3000 ms, so a second press within three seconds falls through to the default
				// back handling.
				if (!hasPressed) {
					Toast.makeText(this, "再按一次退出", 100).show();
					hasPressed = true;
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							hasPressed = false;
						}
					}, 3000);
				} else {
					return super.onKeyDown(keyCode, event);
				}

			}
			return true;

		default:
			break;
		}

		return super.onKeyDown(keyCode, event);

	}

	@OnClick(R.id.share_popu_text)
	public void mlfx(View s) {
		// BaseFragment.baseBitmapF holds the finished picture; null means nothing has been made
		// yet, so sharing is refused with a toast.
		Bitmap baseBitmapF = BaseFragment.baseBitmapF;
		if (baseBitmapF == null) {
			Toast.makeText(TestActivity.this, "您还没有完成任何图片呢", 500).show();
		}else{
			setTab();
		}
	}
	/**
	 * Shows the share fragment directly, reusing fXFt if it exists, without touching the tab bar
	 * or the menu's sliding setting.
	 */
	private void setTab() {
		hideFragment();
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		if(fXFt == null){
			ft.add(R.id.container_test,fXFt = new FenXiangFragment());
		}else{
			ft.show(fXFt);
		}
		ft.commit();
	}
	/**
	 * Saves the finished picture as a numbered PNG in the diy folder on external storage, naming
	 * it one past the count of PNG files found there.
	 */
	@OnClick(R.id.save_topic)
	public void save(View s) {
		Bitmap baseBitmapF = BaseFragment.baseBitmapF;
		int size = 0;
		String num = "";
		// If the folder listing is null, this default name without a number is used.
		String pngName = "/diy_theme" + num + ".png";
		List<String> getFiles = ScreenUtil.GetFiles(Constants.ExternalStorageDirectory+"/diy", "png");
		if(getFiles!=null){
			Log.e("num", "getFiles!=null");
			size = getFiles.size();
			Log.e("size", size+"");
		//判断数量是否大于8
			if(size>8){
				for (int i = 0; i < getFiles.size(); i++) {
					String string = getFiles.get(i);
					File file = new File(string);
					file.delete();
					size = ScreenUtil.GetFilesCount(Constants.ExternalStorageDirectory+"/diy", "png");
				}
				
			}
			// Example: with three PNGs present, num is 4 and the name is /diy_theme4.png.
			num = (size + 1) + "";
			Log.e("num", num);
			pngName = "/diy_theme" + num + ".png";
		}else{
			Log.e("num", "getFiles=null");
		}
		Log.e("pngName", pngName);
		SdCardMsg.saveBitmap("diy", pngName, baseBitmapF);
		Toast.makeText(this, "已保存为"+pngName, 100).show();
	}

	// 展示侧滑栏的适配器
	class MyLayoutLVadpter extends BaseAdapter {

		@Override
		public int getCount() {
			// The row count follows tvList, so iconList needs at least as many entries.
			return tvList.length;
		}

		@Override
		public Object getItem(int position) {

			return null;
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row view is inflated on every call and filled from the label and icon arrays
			// at the same position.
			convertView = getLayoutInflater().inflate(
					R.layout.listview_item_draglayout, null);
			ImageView item_img_drag_lv = (ImageView) convertView
					.findViewById(R.id.item_img_drag_lv);
			TextView tv = (TextView) convertView
					.findViewById(R.id.item_tv_drag_lv);
			tv.setText(tvList[position]);
			item_img_drag_lv.setImageResource(iconList[position]);
			return convertView;
		}

	}

}
