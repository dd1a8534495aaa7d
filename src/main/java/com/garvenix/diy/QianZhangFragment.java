/*
 * Hosts a drawing canvas with a slide-in settings panel for brush size, blur radius, blur style
 * and color. onCreateView injects the annotated views, shows the panel and registers a one-time
 * layout listener, then loads stored settings and wires the seek bars and buttons. Once the canvas
 * has been measured, its bitmap is built from the baseBitmapF field, and clearBitmap keeps that
 * starting image for the clear button. canvasUp, called back by the canvas, copies the canvas
 * bitmap into baseBitmapF, and showing the fragment again rebuilds the canvas from it.
 */
package com.garvenix.diy;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.garvenix.colorpicker.Effectstype;
import com.garvenix.colorpicker.NiftyDialogBuilder;
import com.garvenix.paint.BrushPreset;
import com.garvenix.paint.PainterCanvasbb;
import com.garvenix.paint.PainterSettings;

import java.io.File;

public class QianZhangFragment extends BaseFragment implements View.OnClickListener, PainterCanvasbb.canvasListener {

	
	/**
	 * Stays null until loadSettings runs from initViews, so getLastPicture must not be called
	 * before then.
	 */
	private PainterSettings mSettings;
	private static final String SETTINGS_STORAGE = "settings";
	@ViewInject(R.id.settings_layout) private RelativeLayout mSettingsLayout;
	@ViewInject(R.id.brush_blur_radius) private SeekBar mBrushBlurRadius;
	@ViewInject(R.id.canvas) private PainterCanvasbb mCanvas;
	@ViewInject(R.id.brush_size) private SeekBar mBrushSize;
	private boolean mOpenLastFile = true;
	@ViewInject(R.id.lay_can) private LinearLayout lay_can;
	private boolean isPause;
	/**
	 * Both stay 0 until the first global layout of the canvas, and clear and re-show pass them to
	 * initBitmap.
	 */
	private int mWidth;
	private int mHeight;
	
	private Effectstype effect;
	private Bitmap clearBitmap;
	/**
	 * Starts at 0; the style buttons set it to 3 or 4, and setBlur sends it together with the
	 * radius.
	 */
	private int blurStyle;
	
    public static final int REQUEST_OPEN = 1;
	/**
	 * Injects the same view ids as mBrushBlurRadius and mBrushSize, so both fields refer to the
	 * same two SeekBars.
	 */
	@ViewInject(R.id.brush_blur_radius) private SeekBar brush_blur_radius;
	@ViewInject(R.id.brush_size) private SeekBar brush_size;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_qian_zhang, container, false);
		ViewUtils.inject(this, view);//注入视图
		// Canvas sizing is only scheduled here and runs after the first layout pass, which comes
		// after initViews has loaded the settings.
		enterBrushSetup();	
		getViewMsg();
		initViews(view);
		return view;
	}
	
	/**
	 * 获取view大小
	 */
	private void getViewMsg(){
		ViewTreeObserver vto = mCanvas.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@Override
			public void onGlobalLayout() {
				// Removing the listener makes it run once, so later layout passes do not reset the
				// canvas over the user's drawing.
				mCanvas.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				Log.e("on", "w="+mCanvas.getWidth()+"  h="+mCanvas.getHeight());
				mWidth=mCanvas.getWidth();
				mHeight=mCanvas.getHeight();
				mCanvas.initBitmap(mWidth, mHeight, baseBitmapF);
				mCanvas.setup(true);
				// Holds the same bitmap the canvas started from, which the clear button restores.
				clearBitmap=baseBitmapF;
			}
		});
	}
	
	private void initViews(View view){
		mCanvas.setCanvasListener(this);
		updateBlurSpinner(0);
		setBlur();
		
		initbar();
		initColorView(view);
		
		
		
	}
	
	private void initbar(){
		
		loadSettings();
		
		mBrushSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Only positive sizes reach the canvas on release; a 0 is turned into 1 by
				// onProgressChanged.
				if (seekBar.getProgress() > 0) {
					mCanvas.setPresetSize(seekBar.getProgress());
					Log.e("enheng", "ddddddddddddd");
				}
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				if(progress > 0) {
					if (fromUser) {
						mCanvas.setup(true);
						// Hands the canvas thread the settings panel's current width, top and
						// height before each size change the user makes.
						int lwidth=mSettingsLayout.getWidth();
	                    int lheight=mSettingsLayout.getHeight();
	                    int ltop=mSettingsLayout.getTop();
						mCanvas.getThread().sendWT(lwidth, ltop, lheight);
						mCanvas.setPresetSize(seekBar.getProgress());
					}
				} else {
					// Setting the progress from code calls onProgressChanged again with fromUser
					// false, so this causes no extra canvas call.
					mBrushSize.setProgress(1);
				}
			}
		});
		mBrushBlurRadius.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// A radius of 0 turns blur off with a null style; any positive radius applies the
				// current blurStyle again.
				if (seekBar.getProgress() > 0) {
					
					setBlur();
				} else {
					
					mCanvas.setPresetBlur(null, 0);
				}
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				if(fromUser) {
					if (progress > 0) {
						setBlur();
					} else {
						mCanvas.setPresetBlur(null, 0);
					}
				}
			}
		});
	}
	
	private void initColorView(View view){
		Button style1 = (Button) view.findViewById(R.id.btn_qz_style1);
		Button style2 = (Button) view.findViewById(R.id.btn_qz_style2);
		Button takeColor = (Button) view.findViewById(R.id.btn_qz_takecolor);
		Button btn_close = (Button) view.findViewById(R.id.btn_close);
		Button btn_undro = (Button) view.findViewById(R.id.btn_undro);
		Button btn_clear = (Button) view.findViewById(R.id.btn_clear);
		
		style1.setOnClickListener(this);
		style2.setOnClickListener(this);
		takeColor.setOnClickListener(this);
		btn_close.setOnClickListener(this);
		btn_clear.setOnClickListener(this);
		btn_undro.setOnClickListener(this);
	}
	
	private void setBlur() {
			mCanvas.setPresetBlur(blurStyle, mBrushBlurRadius.getProgress());
	}
	
	
	public Bitmap getLastPicture() {
		Bitmap tmp = null;
		// Returns null and forgets the last picture only when mOpenLastFile is false and
		// forceOpenFile is set; otherwise the force flag is cleared.
		if (!mOpenLastFile && mSettings.forceOpenFile) {
			mSettings.lastPicture = null;
			return null;
		} else {
			mSettings.forceOpenFile = false;
		}
		// tmp is still null here, so only the stored path matters; a path whose file is gone is
		// dropped and null is returned.
		if (tmp == null && mSettings.lastPicture != null) {
			if (new File(mSettings.lastPicture).exists())
					tmp = BitmapFactory.decodeFile(mSettings.lastPicture);
				else {
					mSettings.lastPicture = null;
				}
			}
		return tmp;
	}
	
	
	/**
	 * 选择了样式时保证模糊半径至少为1
	 */
	private void updateBlurSpinner(long id) {
		// For example, choosing style 3 while the radius is 0 moves the radius to 1, so the
		// following setBlur has a visible effect; initViews passes 0, which leaves the radius as
		// it is.
		if (id > 0 && mBrushBlurRadius.getProgress() < 1) {
			mBrushBlurRadius.setProgress(1);
		}
	}
	
	/**
	 * 正常进入模式
	 */
	private void enterBrushSetup() {
		brush_size.setEnabled(true);
		brush_blur_radius.setEnabled(true);
		mSettingsLayout.setVisibility(View.VISIBLE);;
		// Slides the panel up from one own-height below its place into its resting position.
		setPanelVerticalSlide(mSettingsLayout, 1.0f, 0.0f, 800, true);
	}
	
	/**
	 * 退出模式
	 */
	private void exitBrushSetup() {
		brush_size.setEnabled(false);
		brush_blur_radius.setEnabled(false);
		mCanvas.setup(false);
		// Plays the reverse slide, from rest down by its own height, just before the panel is set
		// to GONE.
		setPanelVerticalSlide(mSettingsLayout, 0.0f, 1.0f, 800, true);
		
		mSettingsLayout.setVisibility(View.GONE);;
	}
	
	private void setPanelVerticalSlide(RelativeLayout view, float fromY, float toY, int duration, boolean hideOnEnd) {
		Animation animate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animate.setDuration(duration);
        animate.setFillAfter(true);
        animate.setInterpolator(getActivity(), android.R.anim.anticipate_overshoot_interpolator);
        // The view is made visible only when it slides in toward its place, as with fromY 1.0 and
        // toY 0.0.
        if (Math.abs(fromY) > Math.abs(toY)) view.setVisibility(View.VISIBLE);
        view.setAnimation(animate);
	}
	
	
	private void loadSettings() {
		mSettings = new PainterSettings();
		// Missing keys fall back to portrait orientation, brush type 4 and black.
		SharedPreferences settings = getActivity().getSharedPreferences(SETTINGS_STORAGE, Context.MODE_PRIVATE);
		mSettings.orientation = settings.getInt(getString(R.string.settings_orientation), ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// The requested orientation is changed only when it differs from the stored one, because
		// each change can recreate the activity.
		if (getActivity().getRequestedOrientation() != mSettings.orientation) getActivity().setRequestedOrientation(mSettings.orientation);
		mSettings.lastPicture = settings.getString(getString(R.string.settings_last_picture), null);
		int type = settings.getInt(getString(R.string.settings_brush_type), 4);
		// 类型5为模糊笔刷
		if (type == 5) {
			// The blur brush also reads size (default 2.0), blur style and blur radius (both
			// default 0); the other types take only type and color.
			mSettings.preset = new BrushPreset(settings.getFloat(getString(R.string.settings_brush_size), 2.0f), settings.getInt(getString(R.string.settings_brush_color), Color.BLACK), settings.getInt(getString(R.string.settings_brush_blur_style), 0), settings.getInt(getString(R.string.settings_brush_blur_radius), 0));
			mSettings.preset.setType(type);
			
		} else {
			mSettings.preset = new BrushPreset(type, settings.getInt(getString(R.string.settings_brush_color), Color.BLACK));
		}
		
		mCanvas.setPreset(mSettings.preset);
		mSettings.forceOpenFile = settings.getBoolean(getString(R.string.settings_force_open_file), false);
	}
	
	/**
	 * Empties the thread's bitmap, marks the canvas as unchanged and forgets the saved picture
	 * path.
	 */
	private void clear(){
		mCanvas.getThread().clearBitmap();
		mCanvas.changed(false);
		mSettings.lastPicture = null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_qz_takecolor:
			openColor();
			break;

		case R.id.btn_qz_style1:
			Log.e("xcc", "1");
			// Both style buttons follow the same order: store the style, make sure the radius is
			// at least 1, then apply the blur.
			blurStyle=3;
			updateBlurSpinner(3);
			setBlur();
			break;
		case R.id.btn_qz_style2:
			Log.e("xcc", "2");
			blurStyle=4;
			updateBlurSpinner(4);
			setBlur();
			break;
		case R.id.btn_close:
			// exitBrushSetup already hides the panel and disables both bars; the lines after it do
			// the same again.
			exitBrushSetup();
			mSettingsLayout.setVisibility(View.GONE);;
			brush_size.setEnabled(false);
			brush_blur_radius.setEnabled(false);
			break;
		case R.id.btn_undro:
			mCanvas.undo();
			break;
		case R.id.btn_clear:
			// Restores the image the canvas started from instead of an empty bitmap, then canvasUp
			// stores the result in baseBitmapF.
			mCanvas.initBitmap(mWidth, mHeight, clearBitmap);
			canvasUp();
			break;
		}
	}
	
	private void openColor(){
		effect = Effectstype.Fall;
		final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(getActivity());
		dialogBuilder.isCancelableOnTouchOutside(true).withDuration(700).withEffect(effect).setCustomView(R.layout.custom_view,getActivity())
		.setButton1Click(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The color is read from the dialog only when button 1 is pressed, and the dialog
				// is dismissed afterwards.
				int color = dialogBuilder.getColor(getActivity());
				Log.e("color", color+"");
				mCanvas.setPresetColor(color);	
				dialogBuilder.dismiss();
			}
		})
		.show();
	}

	public void radioClick(){
		enterBrushSetup();
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (hidden) {
			exitBrushSetup();
			
		} else {
			// When shown again, the canvas is rebuilt from whatever baseBitmapF holds now, and
			// that bitmap becomes the new clear target.
			clearBitmap = baseBitmapF;
			mCanvas.initBitmap(mWidth, mHeight, baseBitmapF);
			enterBrushSetup();		
		}
	}

	@Override
	public void canvasUp() {
		// Canvas callback that copies the canvas thread's current bitmap into baseBitmapF, which
		// is where the next re-show reads from.
		baseBitmapF = mCanvas.getThread().getBitmap();
	}
}
