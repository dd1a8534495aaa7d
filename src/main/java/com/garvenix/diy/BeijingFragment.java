/*
 * Background screen that shows either a panel of four animated buttons or a chosen image. The
 * image comes either from CameraActivity, which returns a file path, or from a gallery pick.
 * Either way it is scaled to img_bg_bj and stored in BaseFragment's static bitmaps with whereF set
 * to 1, so initViews rebuilds the image panel after the view is recreated. The back button clears
 * that state, and the changYong button passes saved PNG paths to ChangYongNewActivity.
 */
package com.garvenix.diy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.garvenix.activity.CameraActivity;
import com.garvenix.dialog.MyDialog;
import com.garvenix.tools.Constants;
import com.garvenix.tools.ImageUtil;
import com.garvenix.tools.ScreenUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The lint check is suppressed because the callers' constructor takes the hosting activity; the
 * empty one is there for the system, which recreates the fragment on restore.
 */
@SuppressLint("ValidFragment")
public class BeijingFragment extends BaseFragment {

	/**
	 * Filled by ViewUtils.inject in onCreateView, so every injected view is null before that call.
	 */
	@ViewInject(R.id.iv_icon)
	private ImageView iv_icon;
	@ViewInject(R.id.btn_bj_camera)
	private ImageView btn_bj_camera;
	@ViewInject(R.id.btn_bj_tuku)
	private ImageView btn_bj_tuku;
	@ViewInject(R.id.btn_changyong)
	private ImageView btn_changyong;
	@ViewInject(R.id.btn_jieping)
	private ImageView btn_jieping;
	@ViewInject(R.id.layout_bg_bj)
	private LinearLayout layout_bg_bj;
	@ViewInject(R.id.layout_bj_img)
	private RelativeLayout layout_bj_img;
	@ViewInject(R.id.img_bg_bj)
	private ImageView img_bg_bj;
	private Handler hh;
	boolean isPause;

	/**
	 * Requires the host to be a SlidingFragmentActivity, since any other host makes the cast
	 * throw.
	 */
	@OnClick(R.id.iv_back)
	public void setSliding(View v) {
		((SlidingFragmentActivity) getActivity()).toggle();
	}

	public BeijingFragment() {
	}

	/**
	 * Callers pass the hosting activity; it isn't kept, since the back icon opens the sliding menu
	 * of the activity the fragment is attached to, a new one after a restore.
	 */
	public BeijingFragment(SlidingFragmentActivity activity) {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.fragment_beijing, container, false);
		// Injection has to come before initViews, which reads the injected views.
		ViewUtils.inject(this, view);
		initViews();
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void shake() {
		Animation shakeAnimation = AnimationUtils.loadAnimation(getActivity(),
				R.anim.shake);
		iv_icon.startAnimation(shakeAnimation);
	}

	private void initViews() {
		// The field is static, so the default theme image is decoded once per process rather than
		// on each view creation.
		if (baseBitmapF == null) {
			baseBitmapF = BitmapFactory.decodeResource(getResources(),
					R.drawable.theme1);
		}
		// An image picked under an earlier view survives here, and cameraBitmapF is shown in the
		// image panel instead of replaying the button animation.
		if (whereF != 0) {
			layout_bg_bj.setVisibility(View.INVISIBLE);
			layout_bj_img.setVisibility(View.VISIBLE);
			img_bg_bj.setImageBitmap(cameraBitmapF);
		} else {
			layout_bg_bj.setVisibility(View.VISIBLE);
			layout_bj_img.setVisibility(View.INVISIBLE);
			beiJingAnimation();
		}

	}

	private Animation anim;

	/**
	 * One Animation instance drives all four buttons, so they start and move in step.
	 */
	private void beiJingAnimation() {
		anim = AnimationUtils.loadAnimation(getActivity(),
				R.anim.block_move_right);
		btn_bj_camera.setVisibility(View.VISIBLE);
		btn_bj_camera.startAnimation(anim);
		btn_bj_tuku.setVisibility(View.VISIBLE);
		btn_bj_tuku.startAnimation(anim);
		btn_changyong.setVisibility(View.VISIBLE);
		btn_changyong.startAnimation(anim);
		btn_jieping.setVisibility(View.VISIBLE);
		btn_jieping.startAnimation(anim);
	}

	@OnClick(R.id.btn_bj_camera)
	public void camera(View v) {
		openCamera();
	}

	@OnClick(R.id.btn_back)
	public void back(View v) {
		// Resets the shared state so the next initViews shows the default panel. baseBitmapF still
		// holds the last chosen image.
		whereF = 0;
		layout_bg_bj.setVisibility(View.VISIBLE);
		layout_bj_img.setVisibility(View.INVISIBLE);
		cameraBitmapF = null;
	}

	private void openCamera() {
		Intent intent = new Intent();
		intent.setClass(getActivity(), CameraActivity.class);
		// This request code is handled by the first switch in onActivityResult.
		startActivityForResult(intent, REQUEST_IMAGE_PICK_FROM_CAMERA);
	}

	@OnClick(R.id.btn_changyong)
	public void changYong(View view) {
		// The dialog is shown and then dismissed within this same call in both branches.
		final MyDialog dialog = new MyDialog(getActivity());
		dialog.show();
		dialog.setCancelable(false);
		// The list is cast to ArrayList below, so GetFiles must return one for the extra to be
		// added.
		List<String> getFiles = ScreenUtil
				.GetFiles(Constants.ExternalStorageDirectory + "/diy", "png");
		if (getFiles != null && getFiles.size() > 0) {
			dialog.dismiss();
			Intent intent = new Intent(getActivity(),
					ChangYongNewActivity.class);
			// ChangYongNewActivity.onCreate reads this back under the same key, cy.
			intent.putStringArrayListExtra("cy", (ArrayList<String>) getFiles);
			startActivity(intent);
		} else {
			dialog.dismiss();
			Toast.makeText(getActivity(), "检测到你还没有保存过任何图片呢。", 1000)
					.show();
		}
	}

	@OnClick(R.id.btn_bj_tuku)
	public void tuKu(View view) {
		openTuku();
	}

	@OnClick(R.id.btn_jieping)
	public void jp(View view) {
		startActy(JiePingActivity.class);
	}

	private void openTuku() {
		temp_imgFileName = "image_file_comp.jpg";
		// Asks any app that can supply an image, and the chosen content Uri comes back in
		// onActivityResult under REQUEST_IMAGE_PICK_FROM_FILE.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		startActivityForResult(intent, REQUEST_IMAGE_PICK_FROM_FILE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e("", "requestCode=" + requestCode + "   resultCode=" + resultCode);
		// This switch runs for every result and checks RESULT_OK itself. The second switch below
		// runs only on RESULT_OK, and the two handle different request codes, so no result is
		// processed twice.
		switch (requestCode) {
		case REQUEST_IMAGE_PICK_FROM_CAMERA:
			if (resultCode == Activity.RESULT_OK) {
				// An OK camera result is expected to carry an Intent holding the saved image path
				// under the key path. An empty or missing path leaves the screen unchanged.
				String path = data.getStringExtra("path");
				if (path != null && path.length() > 0) {
					layout_bg_bj.setVisibility(View.INVISIBLE);
					backCamera(path);
				}
			}
			break;
		}

		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case REQUEST_IMAGE_PICK_FROM_FILE:
			// For a gallery result, the image behind the returned Uri is loaded through the
			// content resolver and handed to backTuKu. A failed load leaves the screen unchanged.
			ContentResolver resolver = getActivity().getContentResolver();
			if (data != null) {
				Uri originalUri = data.getData();
				try {
					Bitmap bitmap = MediaStore.Images.Media.getBitmap(resolver,
							originalUri);
					backTuKu(bitmap);
				} catch (FileNotFoundException e) {
				} catch (IOException e) {
				}
			}

			break;
		}
	}

	@SuppressLint("NewApi")
	private void backTuKu(Bitmap bitmap) {
		// Both static bitmaps point to the same scaled image, so initViews can show it again after
		// the view is recreated.
		whereF = 1;
		// This panel switch mirrors the whereF != 0 branch of initViews.
		layout_bg_bj.setVisibility(View.INVISIBLE);
		layout_bj_img.setVisibility(View.VISIBLE);
		Bitmap scaleBitmap = ImageUtil.scaleBitmap(getActivity(), bitmap, img_bg_bj);
		img_bg_bj.setImageBitmap(scaleBitmap);
		baseBitmapF = scaleBitmap;
		cameraBitmapF = scaleBitmap;
	}

	private void backCamera(String path) {
		// Follows the same steps as backTuKu, but the bitmap is decoded from the path the camera
		// screen returned.
		whereF = 1;
		layout_bg_bj.setVisibility(View.INVISIBLE);
		layout_bj_img.setVisibility(View.VISIBLE);
		Log.e("path", path);
		// decodeFile returns null when the file cannot be decoded, and that null is passed on to
		// scaleBitmap as is.
		Bitmap bitmap = BitmapFactory.decodeFile(path, null);
		Bitmap scaleBitmap = ImageUtil.scaleBitmap(getActivity(), bitmap, img_bg_bj);
		img_bg_bj.setImageBitmap(scaleBitmap);
		baseBitmapF = scaleBitmap;
		cameraBitmapF = scaleBitmap;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Each time the fragment is shown again, the buttons replay their entrance. The log only
		// records whether a base image is set.
		if (!hidden) {
			beiJingAnimation();
			if (baseBitmapF != null) {
				Log.e("!null", "!null");
			} else {
				Log.e("null", "null");
			}
		}
	}

	/**
	 * Starts the activity, then swaps in a zoom transition for this switch.
	 */
	private void startActy(Class activity) {
		startActivity(new Intent(getActivity(), activity));
		getActivity().overridePendingTransition(R.anim.zoom_enter,
				R.anim.zoom_exit);
	}
}
