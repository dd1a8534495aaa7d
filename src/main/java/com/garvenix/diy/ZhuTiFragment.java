/*
 * Builds a theme screen from three parts: a background theme image taken from bundled assets, a
 * movable user photo, and a circle view placed over the theme's transparent area. On creation it
 * lists five asset folders off the UI thread into hashM. It then fills a category strip, with one
 * thumbnail per folder, and a strip of the chosen category's images. Picking a theme decodes it
 * into img_theme_bg, moves the circle to the centre of the theme's transparent region and
 * refreshes baseBitmapF through ScreenUtil.getScreenBitmap. A camera or gallery image goes into
 * img_zhuti_move and also triggers that refresh, with the strip and camera button hidden while it
 * runs.
 */
package com.garvenix.diy;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.garvenix.activity.CameraActivity;
import com.garvenix.adapter.HolListViewAdapter;
import com.garvenix.adapter.HorizontalListView;
import com.garvenix.colorpicker.Effectstype;
import com.garvenix.colorpicker.NiftyDialogBuilderForZhuTi;
import com.garvenix.tools.ImageOOMUtils;
import com.garvenix.tools.ImageUtil;
import com.garvenix.tools.ScreenUtil;
import com.garvenix.view.TouchImageView;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public   class ZhuTiFragment extends BaseFragment implements TouchImageView.upListener, HolListViewAdapter.fristPListener{
	Handler handler =new Handler();
	@ViewInject(R.id.layout_hl)
	private LinearLayout layout_hl;//主题小图库
	@ViewInject(R.id.listview_hl_zhitu_xiaotu)
	private HorizontalListView listview_hl_zhitu_xiaotu;//类型图
	@ViewInject(R.id.listview_hl_zhuti)
	private HorizontalListView listview_hl_zhuti;//小图库
	@ViewInject(R.id.btn_zhuti_camrea)
	private Button btn_zhuti_camrea;//点击拍照按钮
	@ViewInject(R.id.img_theme_move)
	private TouchImageView img_zhuti_move;//主题大图
	@ViewInject(R.id.img_theme_bg) 
	private ImageView img_theme_bg;//底板主题
	private HolListViewAdapter mAdapter;
	private List<String> list;
	@ViewInject(R.id.zhuti_cricle) 
	private RelativeLayout zhuti_cricle;
	private MyHlA xiaotuAdapter;
	/**
	 * Maps an index into assStr to that folder's asset paths in the form folder/name; a folder
	 * whose listing throws gets no entry.
	 */
	private HashMap<Integer, List<String>> hashM=new HashMap<Integer, List<String>>()  ;
	private List<String> bitmap;
	/**
	 * Index of the category shown in the lower strip; initListView and MyHlOnlick read hashM with
	 * it.
	 */
	private int item;
	private String[] assStr={"dm","man","women","shizhuang","faxing"};
	private Bitmap scaleBitmap;
	private AssetManager assets;
	/**
	 * Category whose thumbnail shows hari_img; it is 0 at start, so the first category is marked.
	 */
	private int selectPosition; 
	private int hlHeight;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View inflate = inflater.inflate(R.layout.fragment_zhu_ti, container, false);
		ViewUtils.inject( this,inflate);

		img_zhuti_move.setUpListener(this);
		img_zhuti_move.setDownListener(this);
		img_zhuti_move.setMoveListener(this);
		loadAssets();
		return inflate;
	}

	 class AssetLoadTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) { 
			// hashM and assets are filled here, and the adapters are created only in onPostExecute
			// on the UI thread after this returns, so they never read a half-filled map.
			smallHlistView();
			return null;
		}
		@Override
		protected void onPostExecute(String result) {
		super.onPostExecute(result);
		setHlAdapter();
		}
	}
	//加载资源
	private void loadAssets() {
		new AssetLoadTask().execute("");
	}
	private void setHlAdapter() {
		initListView();
		xiaotuAdapter = new MyHlA();
		listview_hl_zhitu_xiaotu.setAdapter(xiaotuAdapter);
	}
	private void smallHlistView() {
		assets = getActivity().getAssets();
	 
		for(int i=0;i<assStr.length;i++){
			bitmap=new ArrayList<String>(); 
		
			try {
				String [] List1 = assets.list(assStr[i]);
				for(int j = 0;j < List1.length;j++){
					String zhuTiFileName=assStr[i]+"/"+List1[j]; 
					bitmap.add(zhuTiFileName);
				}
				hashM.put(i, bitmap);
			} catch (IOException e) {
				e.printStackTrace();
			}		
		} 
		 
	}
	
	
	@OnClick(R.id.btn_zhuti_camrea)
	public void camera(View s){
		
		btn_zhuti_camrea.setVisibility(View.INVISIBLE); 
		openDialog();
	}
	@OnClick(R.id.layout_insidePP)
	public void cameraLayout(View s){
		openDialog();
	}
	/**
	 * 打开摄像机拍照
	 */
	private void openCamera() {
		Intent intent = new Intent();
		intent.setClass(getActivity(), CameraActivity.class);
		startActivityForResult(intent, REQUEST_IMAGE_PICK_FROM_CAMERA);
	}
	//小素材
	private void initListView() {
		int titleHeight = ScreenUtil.getPhoneTitleH(getActivity());
		// item is 0 on the first call, so the first folder's images are shown.
		list = hashM.get(item); 
		Log.e("tag", "inint" + list.toString());
		Log.e("tag", "initListView hlHeight" + hlHeight);
		mAdapter = new HolListViewAdapter(getActivity().getLayoutInflater(),
				list, getActivity(), titleHeight,img_theme_bg,zhuti_cricle,btn_zhuti_camrea);
		mAdapter.setFristPListener(this);
		listview_hl_zhuti.setAdapter(mAdapter);
		listview_hl_zhuti.setOnItemClickListener(new AdapterView.OnItemClickListener() { 
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					// list is the field that MyHlOnlick replaces, so position indexes the category
					// currently shown.
					Bitmap decodeStream = ImageUtil.decodeAsset(getActivity().getAssets(), list.get(position));
					img_theme_bg.setImageBitmap(decodeStream); 
					moveCameraToFace(img_theme_bg,decodeStream);
					// The strip and camera button are hidden around the capture and shown again
					// afterwards; moveCameraToFace has just made the button visible.
					layout_hl.setVisibility(View.INVISIBLE);
					btn_zhuti_camrea.setVisibility(View.INVISIBLE);
					
					baseBitmapF =ScreenUtil.getScreenBitmap(getActivity(), img_theme_bg);
					layout_hl.setVisibility(View.VISIBLE);
					btn_zhuti_camrea.setVisibility(View.VISIBLE);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
	
	}
	
	
	
	
	


	/**
	 * 把圆形图标移到图片透明区域的中心
	 * @param _img
	 *             
	 */
	private void moveCameraToFace(ImageView _img,Bitmap bmp) {
		int[] rect = getFaceRect(bmp);
		// An all-zero rect means no transparent pixels were found, and left>=right or top>=bottom
		// means the region has no area; in both cases the circle stays where it is.
		if (rect[0] == 0 && rect[1] == 0 && rect[2] == 0 && rect[3] == 0) {
			return;
		}
		if (rect[0] >= rect[2] || rect[1] >= rect[3]) {
			return;
		}

		int l = rect[0];
		int t = rect[1];
		int r = rect[2];
		int b = rect[3];
		// l and t now hold the region's centre in bitmap pixels.
		l = (l + r) / 2;
		t = (t + b) / 2;
		float com1 = 1.0f;
		int w1 = _img.getWidth();
		int h1 = _img.getHeight();
		final int w2 = bmp.getWidth();
		final int h2 = bmp.getHeight();

		int offx = _img.getLeft() / 2;
		int offy = _img.getTop() / 2;
		
		// When the bitmap is larger than the view on either side, or smaller on both, the mapping
		// treats it as fitted and centred. It scales by the smaller of w1/w2 and h1/h2 and adds
		// half the spare space on the other axis. Example: a 600x800 view and a 300x300 bitmap
		// give com1=2 and comh≈2.67, so com1 stays 2 and offy grows by (800-600)/2=100; centre
		// (150,150) maps to (300+offx, 300+offy). If one side is equal and the other fits, the
		// scale stays 1.
		if (w2 > w1 || h2 > h1 || (w2<w1 && h2<h1)) {
			com1 = (float) w1 / w2;
			float comh = (float) h1 / h2;
			if (com1 <= comh) {
				offy = offy + (h1 - h2 * w1 / w2) / 2;
			} else {
				com1 = comh;
				offx = offx + (w1 - w2 * h1 / h2) / 2;
			}

		}
		l = (int) (l * com1) + offx;
		t = (int) (t * com1) + offy;
		// Subtracting half the circle's size puts the circle's centre, not its corner, on the
		// point.
		l -= zhuti_cricle.getWidth() / 2;
		t -= zhuti_cricle.getHeight() / 2;
		// The cast needs zhuti_cricle to sit in a RelativeLayout, where these margins place it.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) zhuti_cricle
				.getLayoutParams();
		lp.leftMargin = l;
		lp.topMargin = t;
		zhuti_cricle.setLayoutParams(lp);
		btn_zhuti_camrea.setVisibility(View.VISIBLE);
	}

	/**
	 * 查找图片中透明区域的边界
	 * @param bmp
	 * @return {左, 上, 右, 下}，没找到透明区域时全为0
	 */
	private int[] getFaceRect(Bitmap bmp) {
		int[] rect = new int[4];
		// Only pixels whose ARGB value is exactly 0 (fully transparent black) count; a transparent
		// pixel with colour bits set does not.
		int TRANSPARENT = 0;
		int firstStep = 30;
		int secondStep = 10;
		boolean founded = false;
		int y;
		int x = 0;
		// 粗略扫描，找到两个相邻的透明像素
		for (y = 0; y < bmp.getHeight(); y += firstStep) {
			// Coarse scan of every 30th row and every 10th column, looking for a horizontal pair
			// of transparent pixels, so a region smaller than these steps can be missed. Example:
			// a first hit at y=60, x=120 gives nminy=60 and nminx=120.
			for (x = 0; x < bmp.getWidth() - 1; x += secondStep) {
				if (bmp.getPixel(x, y) == TRANSPARENT
						&& bmp.getPixel(x + 1, y) == TRANSPARENT) {
					founded = true;
					break;
				}
			}
			if (founded) {
				break;
			}
		}

		// When nothing is found rect stays all zero, which moveCameraToFace treats as no region.
		if (!founded) {
			return rect;
		}

		int nminx = x;
		int nminy = y;
		int head;
		int tail;
		int mid;

		// 二分查找上边界：含有相邻透明像素的行
		head = 0;
		// Row search over 0..nminy keeps head on a row without a pair (or row 0) and tail on a row
		// with one, assuming the transparent rows form one band. With nminy=60: if mid 30 has no
		// pair, head becomes 30; if mid 45 has one, tail becomes 45; this repeats until
		// tail=head+1. If nminy is 0 it stops at once with ymin 0.
		tail = nminy;
		while (true) {
			mid = (head + tail) / 2;
			if (head == mid) {
				break;
			}
			founded = false;
			for (int i = 0; i < bmp.getWidth() - 1; i++) {
				if (bmp.getPixel(i, mid) == TRANSPARENT
						&& bmp.getPixel(i + 1, mid) == TRANSPARENT) {
					founded = true;
					break;
				}
			}
			if (founded) {
				tail = mid;
			} else {
				head = mid;
			}
		}
		int ymin = tail;

		// 二分查找下边界
		head = nminy;
		// Mirror search downward: head stays on a row with a pair, so ymax is the last confirmed
		// row, and tail itself is never tested.
		tail = bmp.getHeight() - 1;
		while (true) {
			mid = (head + tail) / 2;
			if (head == mid) {
				break;
			}
			founded = false;
			for (int i = 0; i < bmp.getWidth() - 1; i++) {
				if (bmp.getPixel(i, mid) == TRANSPARENT
						&& bmp.getPixel(i + 1, mid) == TRANSPARENT) {
					founded = true;
					break;
				}
			}
			if (founded) {
				head = mid;
			} else {
				tail = mid;
			}
		}
		int ymax = head;

		// 二分查找左边界：在上下边界之间含有透明像素的列
		head = 0;
		// The column searches accept any single transparent pixel between ymin and ymax, not a
		// pair. xmin is the first such column, and xmax below is the last confirmed one.
		tail = nminx;
		while (true) {
			mid = (head + tail) / 2;
			if (head == mid) {
				break;
			}
			founded = false;
			for (int i = ymin; i <= ymax; i++) {
				if (bmp.getPixel(mid, i) == TRANSPARENT) {
					founded = true;
					break;
				}
			}
			if (founded) {
				tail = mid;
			} else {
				head = mid;
			}
		}
		int xmin = tail;

		// 二分查找右边界
		head = nminx;
		tail = bmp.getWidth() - 1;
		while (true) {
			mid = (head + tail) / 2;
			if (head == mid) {
				break;
			}
			founded = false;
			for (int i = ymin; i <= ymax; i++) {
				if (bmp.getPixel(mid, i) == TRANSPARENT) {
					founded = true;
					break;
				}
			}
			if (founded) {
				head = mid;
			} else {
				tail = mid;
			}
		}
		int xmax = head;

		rect[0] = xmin;
		rect[1] = ymin;
		rect[2] = xmax;
		rect[3] = ymax;
		return rect;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 在摄像机界面返回后的处理逻辑
		if (requestCode == REQUEST_IMAGE_PICK_FROM_CAMERA) {
			String filePath = null;
			if (resultCode == Activity.RESULT_OK) {
				// 解析文件路径，显示成bitmap
				filePath = data.getStringExtra("path");
				if (filePath != null && filePath.length() > 0) {

					Bitmap bitmap = BitmapFactory.decodeFile(filePath, null);
					// 设置bitmap到界面上

					layout_hl.setVisibility(View.VISIBLE);
					img_zhuti_move.setImageBitmap(bitmap);
					getScreenbitmap();
				}
			}
		}
		// REQUEST_IMAGE_PICK_FROM_FILE is the gallery picker started by openTuku.
		switch (resultCode) {
		case Activity.RESULT_OK:
			switch (requestCode) {// 图库返回
			case REQUEST_IMAGE_PICK_FROM_FILE: {
				ContentResolver resolver = getActivity().getContentResolver();
				if (data != null) {
					Uri originalUri = data.getData();
					Log.e("originalUri", "" + originalUri.toString());
					try {
						Log.e("post", "1");
						if(scaleBitmap !=null){
							Log.e("post", "scaleBitmap!=null");
							BitmapDrawable drawable=(BitmapDrawable) img_zhuti_move.getDrawable();
							Bitmap bmp = drawable.getBitmap();
							if (null != bmp && !bmp.isRecycled()) {
								Log.e("post", "null != bmp");
				 				bmp.recycle();
								scaleBitmap.recycle();
				 			} 
							
						}
						
						// Loads the picked image from its content Uri, displays the result of
						// ImageOOMUtils.comp and refreshes baseBitmapF.
						Bitmap  bitmap = MediaStore.Images.Media.getBitmap(
								resolver, originalUri);

						Log.e("post", "2");
						img_zhuti_move.setis_Editable(true);
						Bitmap comp = ImageOOMUtils.comp(bitmap);
						img_zhuti_move.setImageBitmap(comp);
						getScreenbitmap();
					} catch (FileNotFoundException e) {
					} catch (IOException e) {
					}
				}
				break;
			}
			}
		}
	}
	private void openTuku() {
		temp_imgFileName = "image_file_comp.jpg";
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT); // 调用Android的图库
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		startActivityForResult(intent, REQUEST_IMAGE_PICK_FROM_FILE);
	}
	private Effectstype effect;

	private void openDialog() {

		effect = Effectstype.Fall;
		final NiftyDialogBuilderForZhuTi dialogBuilder = NiftyDialogBuilderForZhuTi
				.getInstance(getActivity());

		// Button 1 starts CameraActivity and button 2 the system picker, and each dismisses the
		// dialog after launching; results arrive in onActivityResult.
		dialogBuilder.isCancelableOnTouchOutside(true)
				.withDuration(700)
				.withEffect(effect)
				.setButton1Click(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						openCamera();
						dialogBuilder.dismiss();
					}
				})
				.setButton2Click(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						openTuku();
						dialogBuilder.dismiss();
					}

				}).show();

	}

	class MyHlA extends BaseAdapter {

		@Override
		public int getCount() {

			// One cell per entry in hashM, that is, per folder that listed without error.
			return hashM.size() > 0 ? hashM.size() : 0;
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
		public View getView(final int position, View convertView, ViewGroup parent) {

			// A fresh view is inflated every time and convertView is ignored, so hari_img starts
			// from its layout state and only the selected cell changes it.
			View view = LayoutInflater.from(getActivity()).inflate(
					R.layout.item_zhuti_hl, null);
			ImageView img_item = (ImageView) view
					.findViewById(R.id.img_tietu_item_hl);
			LinearLayout layout_item_tietu = (LinearLayout) view
					.findViewById(R.id.layout_item_tietu);
			ImageView hari_img=(ImageView) view
					.findViewById(R.id.hari_img);
			List<String> list = hashM.get(position);
			layout_item_tietu.setOnClickListener(new MyHlOnlick(position));
			try {
				// Each category's thumbnail is its first asset. The call uses assets, which the
				// background task sets, so that task must be done first.
				Bitmap bitmap = ImageUtil.decodeAsset(assets, list.get(0));
				img_item.setImageBitmap(bitmap);
			} catch (IOException e1) { 
				e1.printStackTrace();
			}
			if(selectPosition==position){
				hari_img.setVisibility(View.VISIBLE);
			} 
			return view;
		}

	}

	class MyHlOnlick implements View.OnClickListener {
		private int position;

		public MyHlOnlick(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// Updating item and list makes later onItemClick calls read the new category. The code
			// then swaps the lower strip's data and redraws both strips, which moves the marker.
			selectPosition=position;
			item = position;
			list = hashM.get(item);
			mAdapter.changeList(list);
			xiaotuAdapter.notifyDataSetChanged();
			mAdapter.notifyDataSetChanged();
		}

	}

	private Runnable mR;

	@Override
	public void isUp() {
		Log.e("isUp", "55");
		// Ending a touch on the movable photo refreshes baseBitmapF.
		getScreenbitmap();
	}

	@Override
	public void isDown() {
		// Starting a touch on the photo shows the strip again; the camera button keeps its current
		// state.
		setViewVisible();
	}

	@Override
	public void isMove() {
	}

	void getScreenbitmap() {
		// Hides both views before the capture but shows only layout_hl again, so the camera button
		// stays hidden after every capture here.
		setViewInVisible();
		baseBitmapF = ScreenUtil.getScreenBitmap(getActivity(), img_theme_bg);
		setViewVisible();
	}

	void setViewVisible() {
		layout_hl.setVisibility(View.VISIBLE);
	}

	void setViewInVisible() {
		layout_hl.setVisibility(View.INVISIBLE);
		btn_zhuti_camrea.setVisibility(View.INVISIBLE);
	}
 
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if(hidden){
			// Hiding the fragment hides the camera button; showing the fragment again does not
			// restore it.
			btn_zhuti_camrea.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void atFrist() {
		// Callback from HolListViewAdapter, registered in initListView; it responds with a
		// capture.
		getScreenbitmap();
	}

}
