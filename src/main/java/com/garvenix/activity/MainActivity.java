/*
 * Main screen: a tab bar swaps fragments inside one container, a side menu opens help, update,
 * about, feedback and share actions, and toolbar buttons share or save the bitmap held in
 * BaseFragment.baseBitmapF. onCreate injects views, wires the tabs, adds the first fragment,
 * configures the sliding menu, starts a version check and fills the menu list. The version check
 * runs update(), then uOnSuccess and checkApkUpdate, which either downloads the new APK at once or
 * asks first through a dialog. The fragment fields, the parsed update response rs, the isSet flag
 * and the back-press flag are shared across these callbacks.
 */
package com.garvenix.activity;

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
import com.garvenix.dialog.SweetAlertDialog;
import com.garvenix.diy.BaseFragment;
import com.garvenix.diy.BeijingFragment;
import com.garvenix.diy.FenXiangFragment;
import com.garvenix.diy.QianZhangFragment;
import com.garvenix.diy.R;
import com.garvenix.diy.TieTuFragment;
import com.garvenix.diy.YTab;
import com.garvenix.diy.ZhuTiFragment;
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
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both update listener interfaces so this activity receives the version-check reply and
 * the APK download results.
 */
public class MainActivity extends SlidingFragmentActivity implements UpdadeChannelTools.updatListener, UpdateApkDownTools.OnApkDownListener {
    // base
    @ViewInject(R.id.yTab1)
    private YTab tab;
    /**
     * Fragments are created on their first tab click and then kept, so later clicks only show or
     * hide them; beiJingFt is created earlier, in initFragment.
     */
    private BeijingFragment beiJingFt;
    private TieTuFragment tieTuFt;
    private ZhuTiFragment zhuTiFt;
    private QianZhangFragment qianZhangFt;
    private FenXiangFragment fXFt;

    @ViewInject(R.id.container_test)
    private FrameLayout frame;

    /**
     * Per-instance click counters sent with analytics events; they start at zero each time the
     * activity is created, because they are plain fields.
     */
    private int clickBjNum;
    private int clickTTNum;
    private int clickZTNum;
    private int clickWZNum;
    private int clickBCNum;
    private int clickFXNum;

    // sliding
    private SlidingMenu sm;
    @ViewInject(R.id.listview_sliding)
    private ListView listview_sliding;

    private Test updateInfo;

    /**
     * Set true only when the user picks the update row in the side menu, so a "no new version"
     * reply shows a toast; the automatic check in onCreate leaves it false. Nothing shown resets
     * it.
     */
    private boolean isSet;

    /**
     * Parallel arrays: the row index picks both label and icon and matches the case numbers in the
     * item click switch, and getCount uses tvList's length, so iconList needs at least as many
     * entries.
     */
    private String[] tvList = {"新手指引", "版本更新", "版本信息",  "用户反馈", "推荐给好友"};
    private int[] iconList = {R.drawable.new_guide_icon, R.drawable.update_icon,
            R.drawable.apkmsg_icon,  R.drawable.userback_icon,R.drawable.friends};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        // Both the content and the behind layouts are set before injection, so injected fields in
        // either layout can be found.
        setBehindContentView(R.layout.slidinglayout);
        ViewUtils.inject(this);
        // Turns off automatic activity duration tracking; onResume and onPause report this screen
        // by name with onPageStart and onPageEnd instead.
        MobclickAgent.openActivityDurationTrack(false);
        // Must run after inject, since tab is an injected field; its listener uses sm, which is
        // only needed once a tab is clicked, after initSliding has run.
        initTab();
        initFragment();
        initSliding();
        // Automatic check at start; isSet is still false, so an up-to-date reply stays silent.
        update();

        // 设置Sliding
        initSlidingView();
    }

    private MyLayoutLVadpter lvA;

    /**
     * Opens the given activity with a zoom transition applied right after startActivity.
     */
    private void startActy(Class activity) {
        startActivity(new Intent(MainActivity.this, activity));
        overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
    }

    private void initSlidingView() {
        // The adapter is built once and reused if this method runs again.
        if (lvA == null) {
            lvA = new MyLayoutLVadpter();
        }
        listview_sliding.setAdapter(lvA);
        /**
         * OnItemClickListnener for sildemeun
         */
        listview_sliding
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView,
                                            View view, int position, long id) {
                        switch (position) {
                            case 0:
                                startActy(NewGuideActivity.class);
                                break;
                            case 1:
                                // Flag is set before the check so that a NoApk reply in
                                // checkApkUpdate shows a toast for this manual request.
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
                                // The share popup is anchored to the share_popu view and shown at
                                // the bottom centre of the window.
                                View parent = findViewById(R.id.share_popu);
                                SharePopupWindow sp = new SharePopupWindow(MainActivity.this, "");
                                sp.setAnimationStyle(R.style.popwin_anim_style);
                                sp.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                                break;
                        }
                    }
                });

    }

    /**
     * Row adapter for the side menu; getView builds each row from tvList and iconList at the same
     * position.
     */
    class MyLayoutLVadpter extends BaseAdapter {
        @Override
        public int getCount() {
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
            // A fresh row is inflated on every call, with no parent passed.
            View v = getLayoutInflater().inflate(R.layout.listview_item_draglayout, null);
            ImageView item_img_drag_lv = (ImageView) v.findViewById(R.id.item_img_drag_lv);
            TextView tv = (TextView) v.findViewById(R.id.item_tv_drag_lv);
            tv.setText(tvList[position]);
            item_img_drag_lv.setImageResource(iconList[position]);
            return v;
        }

    }

    private void initSliding() {
        sm = getSlidingMenu();
        // Leaves 150 pixels of the main content visible when the menu is open.
        sm.setBehindOffset(150);
        sm.setFadeDegree(0.5f);
        sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        sm.setShadowDrawable(R.drawable.shadow);// 设置过度颜色
        // A scroll scale of zero keeps the menu still while the content slides over it.
        sm.setBehindScrollScale(0.0f);// 设置滑动差值
        sm.setBehindCanvasTransformer(new SlidingMenu.CanvasTransformer() {
            @Override
            public void transformCanvas(Canvas canvas, float percentOpen) {
                // Scales the menu around its centre from 75% to full size as it opens; for
                // example, percentOpen 0 gives 0.75, 0.5 gives 0.875 and 1 gives 1.0.
                float scale = (float) (percentOpen * 0.25 + 0.75);
                canvas.scale(scale, scale, canvas.getWidth() / 2, canvas.getHeight() / 2);
            }
        });
    }

    /**
     * Toggles the side menu between open and closed.
     */
    public void showSliding() {
        Log.e("false", "false");
        sm.toggle();
    }

    /**
     * Starts a version check only when a network is available; otherwise a toast is shown and no
     * request is made.
     */
    private void update() {
        boolean net = NetWorkTool.isNetworkAvailable(this);
        if (net) {
            UpdadeChannelTools updateTools = UpdadeChannelTools.getInstance();
            // This activity is the listener, so the reply reaches uOnSuccess or uonFailure.
            updateTools.setUpdateListener(this);
            try {
                String versionCode = VersionTool.getVersionName(this, "versionCode");
                String channel = VersionTool.getChannel(this);
                // Falls back to the default channel in Constants when VersionTool returns an empty
                // or null channel.
                if (TextUtils.isEmpty(channel)) {
                    channel = Constants.channel;
                }
                updateTools.checkVersion(channel, versionCode, Constants.updateUrl);
                Log.e("update", "此版本的versionCode=" + versionCode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(this, "请检测您的网络", 300).show();
        }
    }

    private void initFragment() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The first fragment is added and stored at once, so a later click on tab 0 shows this
        // instance instead of adding another.
        ft.add(R.id.container_test, beiJingFt = new BeijingFragment(this)).commit();
    }

    private void initTab() {
        tab.setOnTabSeleteListener(new YTab.OnTabSeleteListener() {

            @Override
            public void onTabClicked(int t, boolean isShow, View v) {
                // A separate transaction from the one in hideFragment, which commits its own hide
                // operations first.
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                Log.e("t", t + "   isShow=" + isShow);
                hideFragment();
                switch (t) {
                    case 0:
                        // The side menu can be swiped open only while the first tab is shown; each
                        // other tab disables swiping.
                        sm.setSlidingEnabled(true);
                        if (beiJingFt == null) {
                            beiJingFt = new BeijingFragment(MainActivity.this);
                            ft.add(R.id.container_test, beiJingFt);
                        } else {
                            ft.show(beiJingFt);
                        }

                        // Counters increase per click and are sent as text; for example, the third
                        // click on this tab sends ClickNum "3".
                        clickBjNum++;
                        Map<String, String> bjMap = new HashMap<String, String>();
                        bjMap.put("type", "BeiJing");
                        bjMap.put("ClickNum", clickBjNum + "");
                        MobclickAgent.onEvent(MainActivity.this, "BeiJing", bjMap);
                        break;
                    case 1:
                        sm.setSlidingEnabled(false);
                        if (zhuTiFt == null) {
                            zhuTiFt = new ZhuTiFragment();
                            ft.add(R.id.container_test, zhuTiFt);
                        } else {
                            ft.show(zhuTiFt);
                        }
                        clickZTNum++;
                        Map<String, String> ztMap = new HashMap<String, String>();
                        ztMap.put("type", "ZhuTi");
                        ztMap.put("ClickNum", clickZTNum + "");
                        MobclickAgent.onEvent(MainActivity.this, "ZhuTi", ztMap);
                        break;
                    case 2:
                        sm.setSlidingEnabled(false);
                        if (qianZhangFt == null) {
                            qianZhangFt = new QianZhangFragment();
                            ft.add(R.id.container_test, qianZhangFt);
                        } else {
                            ft.show(qianZhangFt);
                        }
                        clickWZNum++;
                        Map<String, String> wzMap = new HashMap<String, String>();
                        wzMap.put("type", "WenZi");
                        wzMap.put("ClickNum", clickWZNum + "");
                        MobclickAgent.onEvent(MainActivity.this, "WenZi", wzMap);
                        break;
                    case 3:
                        sm.setSlidingEnabled(false);
                        if (tieTuFt == null) {
                            tieTuFt = new TieTuFragment();
                            ft.add(R.id.container_test, tieTuFt);
                        } else {
                            ft.show(tieTuFt);
                        }
                        clickTTNum++;
                        Map<String, String> ttMap = new HashMap<String, String>();
                        ttMap.put("type", "TieTu");
                        ttMap.put("ClickNum", clickTTNum + "");
                        MobclickAgent.onEvent(MainActivity.this, "TieTu", ttMap);
                        break;

                }
                // A tab index with no case still commits, leaving every fragment hidden.
                ft.commit();
            }
        });
    }

    /**
     * Hides each fragment created so far, including the share fragment, in one committed
     * transaction; fragments not yet created are skipped.
     */
    private void hideFragment() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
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

    private UpdateInfo.Response rs;

    /**
     * Reads "code" from the reply and compares it with four constants in separate checks, so an
     * unmatched code does nothing. Any JSON, parsing or number error is caught and only printed.
     */
    public void checkApkUpdate(String result) {
        try {
            String code = new JSONObject(result).getString("code");
            Log.e("我在TestView的checkApkUpdate", code + "");
            if (code.equals(Constants.HaveApk)) {
                JSONObject responseObj = new JSONObject(result).getJSONObject("response");
                Gson gson = new Gson();
                // The parsed response is kept in rs so the dialog's confirm handler can read
                // downUrl later.
                rs = gson.fromJson(responseObj.toString(), new TypeToken<UpdateInfo.Response>() {
                }.getType());
                String versionCode = VersionTool.getVersionName(this, "versionCode");
                Log.e("testactivity+post", "本机版本号=" + versionCode + "  服务器版本=" + rs.versionCode);
                // Compares the versions as integers; for example, server "12" against local "11"
                // offers an update, while equal values only log. Text that is not a number throws
                // and ends up in the outer catch.
                if (Integer.parseInt(rs.versionCode) > Integer.parseInt(versionCode)) {
                    Log.e("testactivity", "本机版本号=" + versionCode + "  服务器版本=" + rs.versionCode);
                    int isForce = rs.isForce;
                    Log.e("post", "isFrce=" + isForce);
                    // A forced update downloads right away without asking; otherwise the dialog
                    // shows rs.desc and waits for the user.
                    if (isForce == Constants.isYes) {
                        UpdateApkDownTools updateApkDownTools = UpdateApkDownTools.getInstance();
                        updateApkDownTools.setOnApkDownListener(this);
                        try {
                            Log.e("FileApk", Constants.Realm + rs.downUrl + "  rs.downUrl=" + rs.downUrl);
                            // The download address is Constants.Realm with the server's relative
                            // downUrl appended.
                            updateApkDownTools.downApk(Constants.Realm + rs.downUrl, this);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    } else {
                        showUpdateDialog(rs.desc);
                    }

                } else {
                    Log.e("testactivity", "已是最新版本");
                }
            }
            if (code.equals(Constants.NoApk)) {
                Log.e("NoApk", "已是最新版本");
                // The up-to-date toast appears only for a check started from the menu.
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
        } catch (JSONException e1) {
            e1.printStackTrace();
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

    /**
     * Kept in a field so the button listeners below can dismiss the same dialog.
     */
    private SweetAlertDialog sweetAlertDialog;

    /**
     * Shows the update description as the title; the cancel button only closes the dialog.
     */
    void showUpdateDialog(String title) {
        sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        sweetAlertDialog.setCancelText("下次再说");
        sweetAlertDialog.setConfirmText("马上升级");
        sweetAlertDialog.setTitleText(title)
                .showCancelButton(true)
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sweetAlertDialog.dismiss();
                    }
                })
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        // Confirm closes the dialog and follows the same download path as a forced
                        // update, using the rs saved by checkApkUpdate.
                        sweetAlertDialog.dismiss();
                        UpdateApkDownTools updateApkDownTools = UpdateApkDownTools.getInstance();
                        updateApkDownTools.setOnApkDownListener(MainActivity.this);
                        try {
                            Log.e("FileApk", Constants.Realm + rs.downUrl + "  rs.downUrl=" + rs.downUrl);
                            updateApkDownTools.downApk(Constants.Realm + rs.downUrl, MainActivity.this);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }
                });
        sweetAlertDialog.show();
    }
    /**
     * True for 3000 ms after the first back press, which is the window in which a second press is
     * passed on.
     */
    private boolean hasPressed;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back closes an open side menu first and consumes the key.
                if (sm.isMenuShowing()) {
                    sm.showContent();
                    return true;
                } else if (hasPressed) {
                    return super.onKeyDown(keyCode, event);
                } else {
                    // The first press shows a hint and starts a 3000 ms window; a second press
                    // within it reaches super.onKeyDown. For example, presses at 0 s and 2 s go
                    // through, but at 0 s and 4 s the second press only shows the hint again.
                    Toast.makeText(this, "再按一次退出", 100).show();
                    hasPressed = true;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hasPressed = false;
                        }
                    }, 3000);
                    return true;
                }
        }
        // Keys other than back keep the default handling.
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public void apkDownOnSuccess() {
    }

    @Override
    public void apkDownOnLoading() {

    }

    @Override
    public void apkDownOnFailure(String msg) {
        // This exact message means the file is already present, so two toasts are shown; any other
        // message gets the generic failure toast.
        if (msg.equals("maybe the file has downloaded completely")) {
            Toast.makeText(this, R.string.HadApk, 200).show();
            Toast.makeText(this, R.string.ApkFile, 1000).show();
        } else {
            Toast.makeText(this, R.string.ApkDownFailure, 1000).show();
        }
    }

    /**
     * Counts the share click, then opens the share fragment only when a finished bitmap exists in
     * BaseFragment.baseBitmapF.
     */
    @OnClick(R.id.tv_fenxiang)
    public void mlfx(View view) {
        clickFXNum++;
        Map<String, String> fxMap = new HashMap<String, String>();
        fxMap.put("type", "FenXiang");
        fxMap.put("ClickNum", clickFXNum + "");
        MobclickAgent.onEvent(MainActivity.this, "FenXiang", fxMap);

        Bitmap bm = BaseFragment.baseBitmapF;
        if (bm != null) {
            setTab();
        } else {
            Toast.makeText(this, "您还没有完成任何图片呢", 500).show();
        }
    }

    /**
     * Shows the share fragment in place of the current tab; it does not change the tab bar
     * selection or whether sliding is enabled.
     */
    private void setTab() {
        hideFragment();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (fXFt == null) {
            ft.add(R.id.container_test, fXFt = new FenXiangFragment());
        } else {
            ft.show(fXFt);
        }
        ft.commit();
    }

    @OnClick(R.id.tv_save)
    public void save(View view) {
        clickBCNum++;
        Map<String, String> bcMap = new HashMap<String, String>();
        bcMap.put("type", "BaoCun");
        bcMap.put("ClickNum", clickBCNum + "");
        MobclickAgent.onEvent(MainActivity.this, "BaoCun", bcMap);

        Bitmap bm = BaseFragment.baseBitmapF;
        // With no file list returned, num stays empty and the name is "/diy_theme.png".
        String num = "";
        String pngName = "/diy_theme" + num + ".png";
        List<String> getFiles = ScreenUtil.GetFiles(Constants.ExternalStorageDirectory + "/diy", "png");
        if (getFiles != null) {
            Log.e("num", "getFiles!=null");
            int size = getFiles.size();
            Log.e("size", size + "");
            // With more than 8 PNGs, every listed file is deleted and size is recounted after each
            // delete, so it ends at what remains; for example, 9 files deleted leaves 0, giving
            // "/diy_theme1.png". With 3 files, nothing is deleted and the name is
            // "/diy_theme4.png".
            if (size > 8) {
                for (int i = 0; i < getFiles.size(); i++) {
                    String string = getFiles.get(i);
                    File file = new File(string);
                    file.delete();
                    size = ScreenUtil.GetFilesCount(Constants.ExternalStorageDirectory + "/diy", "png");
                }

            }
            num = (size + 1) + "";
            Log.e("num", num);
            pngName = "/diy_theme" + num + ".png";

        } else {
            Log.e("num", "getFiles=null");
        }
        Log.e("pngName", pngName);

        // Writes the shared bitmap into the "diy" folder under the computed name, then reports
        // that name.
        SdCardMsg.saveBitmap("diy", pngName, bm);
        Toast.makeText(this, "已保存为" + pngName, 100).show();

    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("MainAcitivity", "onResume");
        // Pairs with onPause so the library records this screen's active time.
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("MainAcitivity");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e("MainAcitivity", "pause");
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("MainAcitivity");
    }
}
