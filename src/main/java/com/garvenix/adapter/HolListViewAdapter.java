/*
 * Feeds a horizontal list of asset image names: each row decodes its asset, scales it and plays an
 * entrance animation. Binding position 0 also puts that image into the host's background view,
 * calls the registered fristPListener, and posts a task that finds the model's head as the box of
 * fully transparent pixels, moves the host's circle view onto it and shows the camera button.
 * setFristPListener must be called before position 0 is drawn, since getView calls the listener
 * there.
 */
package com.garvenix.adapter;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garvenix.diy.R;
import com.garvenix.tools.ImageUtil;

import java.io.IOException;
import java.util.List;

public class HolListViewAdapter extends BaseAdapter {
	private List<String> list;
	private LayoutInflater layoutinflate;
	private Context context;
	private AssetManager assets;
	private int mHeight;
	private fristPListener f;
	/**
	 * Views owned by the host screen; only position 0's binding changes them.
	 */
	private ImageView img_bg;
	private RelativeLayout zhuti_cricle;
	private Button btn_camera;
	public HolListViewAdapter(LayoutInflater layoutinflate,
			List<String> list, Context context,int mHeight,ImageView img_bg,RelativeLayout zhuti_cricle,Button btn_camera) {
		this.img_bg=img_bg;
		this.context = context;
		this.layoutinflate = layoutinflate;
		this.list = list;
		this.mHeight=mHeight;
		this.zhuti_cricle=zhuti_cricle;
		this.btn_camera=btn_camera;
		Log.e("tag", "HolListViewAdapter="+mHeight);
		assets = context.getAssets();
	}
	/**
	 * Swaps the reference only; the list redraws after the caller calls notifyDataSetChanged.
	 */
	public void changeList(List<String> list){
		this.list=list;
	}
	@Override
	public int getCount() {
		return list==null?0:list.size();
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
		ViewHolder holder;
		// A row is inflated only when none is offered for reuse, and its ImageView is kept in a
		// ViewHolder tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutinflate.inflate(R.layout.item_horlistview,
					null);
			holder.img = (ImageView) convertView.findViewById(R.id.img_horitem);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String string = list.get(position);
		try {
			Bitmap bitmap = ImageUtil.decodeAsset(assets, string);
			//缩放
			Log.e("tag", "getView mHeight="+mHeight);
			Bitmap zoomImg = ImageUtil.zoomImg(bitmap, 100, 120);
			holder.img.setImageBitmap(zoomImg);
			final Animation anim = AnimationUtils.loadAnimation(context, R.anim.popu_translate);
			holder.img.startAnimation(anim);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Runs each time position 0 is bound, so the background, circle move and listener call
		// repeat on every rebind.
		if(position==0){//默认选第一个
			try {
				final Bitmap decodeStream = ImageUtil.decodeAsset(assets, list.get(0));
				img_bg.setImageBitmap(decodeStream);
				// The 1 ms post runs moveCameraToFace in a later main-thread message, after
				// getView returns, where it reads img_bg's size and position.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						//这里设置画面模特人脸中心
						moveCameraToFace(img_bg,decodeStream);
					}
				}, 1);
				f.atFrist();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return convertView;
	}
	
	class ViewHolder {
		ImageView img;
	}
	//定义一个接口
		public interface fristPListener{
			void atFrist();
		}
	public void setFristPListener(fristPListener f){
		this.f=f;
	}
	/**************
	 * 移动模特中心位置
	 */
	private void moveCameraToFace(ImageView _img,Bitmap bmp) {
		// An all-zero rect means no transparent pixels were found, and the box must also have left
		// < right and top < bottom; otherwise nothing moves and the button keeps its visibility.
		int[] rect = getFaceRect(bmp);
		if (rect[0] != 0 || rect[1] != 0 || rect[2] != 0
				|| rect[3] != 0) {
			if (rect[0] < rect[2] && rect[1] < rect[3]) {
				int l = rect[0];
				int t = rect[1];
				int r = rect[2];
				int b = rect[3];
				l = (l + r) / 2;
				t = (t + b) / 2;
				int w1 = _img.getWidth();
				int h1 = _img.getHeight();
				int w2 = bmp.getWidth();
				int h2 = bmp.getHeight();
				float co = 1.0f;
				// Offsets start at half of the view's left and top, then gain the letterbox margin
				// below.
				int offx = _img.getLeft() / 2;
				int offy = _img.getTop() / 2;
				// 图片与控件大小不一致时按比例缩放
				if (w2 > w1 || h2 > h1 || (w2 < w1 && h2 < h1)) {
					float co1 = 1.0f * w1 / w2;
					float co2 = 1.0f * h1 / h2;
					if (co1 <= co2) {
						co = co1;
						offy += (h1 - h2 * w1 / w2) / 2;
					} else {
						co = co2;
						offx += (w1 - w2 * h1 / h2) / 2;
					}
				}
				// Subtracting half the circle's size puts its centre, not its corner, on the
				// scaled face centre.
				l = offx + (int) (l * co) - zhuti_cricle.getWidth() / 2;
				t = offy + (int) (t * co) - zhuti_cricle.getHeight() / 2;
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) zhuti_cricle
						.getLayoutParams();
				params.leftMargin = l;
				params.topMargin = t;
				zhuti_cricle.setLayoutParams(params);
				// 设置操作点可见
				btn_camera.setVisibility(View.VISIBLE);
			}
		}
	}

	/***************
	 * 寻找模特头部位置
	 * 
	 * @param bmp
	 * @return
	 */
	private int[] getFaceRect(Bitmap bmp) {
		// Returns {minx, miny, maxx, maxy} in bitmap pixels, or all zeros when the coarse scan
		// finds nothing. A pixel counts only when its ARGB value is exactly 0.
		int[] rect = new int[4];
		int TRANSPARENT = 0;
		// The coarse scan samples every 30th row and every 10th column, so a transparent patch
		// smaller than that grid can be missed.
		int firstStep = 30, secondStep = 10;
		boolean founded = false;
		int nminx = 0, nminy = 0;
		// 粗略扫描，找到第一个相邻两点都透明的位置
		for (int y = 0; y < bmp.getHeight(); y += firstStep) {
			for (int x = 0; x < bmp.getWidth() - 1; x += secondStep) {
				int argb = bmp.getPixel(x, y);
				if ((argb ^ TRANSPARENT) == 0) {
					if ((bmp.getPixel(x + 1, y) ^ TRANSPARENT) == 0) {
						nminx = x;
						nminy = y;
						founded = true;
						break;
					}
				}
			}
			if (founded) {
				break;
			}
		}
		int minx = 0, maxx = 0, miny = 0, maxy = 0;
		if (founded) {
			// 二分法确定miny
			int lineHeight = nminy;
			miny = nminy;
			int omin = 0;
			while (miny >= omin) {
				lineHeight = (omin + miny) / 2;
				if (omin == lineHeight) {
					break;
				}
				founded = false;
				for (int i = 0; i < bmp.getWidth() - 1; i++) {
					int argb = bmp.getPixel(i, lineHeight);
					if ((argb ^ TRANSPARENT) == 0) {
						if ((bmp.getPixel(i + 1, lineHeight) ^ TRANSPARENT) == 0) {
							founded = true;
							break;
						}
					}
				}
				if (founded) {
					miny = lineHeight;
				} else {
					omin = lineHeight;
				}
			}
			// 得到miny后，从nminy进行二分法得到maxy
			maxy = nminy;
			int omax = bmp.getHeight() - 1;// omax最大高度
			while (maxy <= omax) {
				lineHeight = (omax + maxy) / 2;
				if (maxy == lineHeight) {
					break;
				}
				founded = false;
				for (int i = 0; i < bmp.getWidth() - 1; i++) {
					int argb = bmp.getPixel(i, lineHeight);
					if ((argb ^ TRANSPARENT) == 0) {
						if ((bmp.getPixel(i + 1, lineHeight) ^ TRANSPARENT) == 0) {
							founded = true;
							break;
						}
					}
				}
				if (founded) {
					maxy = lineHeight;
				} else {
					omax = lineHeight;
				}
			}
			///////// 确定maxy和miny，开始确定minx
			int colWidth = nminx;
			minx = nminx;
			int omin1 = 0;
			while (minx >= omin1) {
				colWidth = (omin1 + minx) / 2;
				if (omin1 == colWidth) {
					break;
				}
				founded = false;
				for (int j = miny; j <= maxy; j++) {
					int argb = bmp.getPixel(colWidth, j);
					if (argb == TRANSPARENT) {
						founded = true;
						break;
					}
				}
				if (founded) {
					minx = colWidth;
				} else {
					omin1 = colWidth;
				}
			}
			// 确定minx后，开始确定maxx
			maxx = nminx;
			int omax1 = bmp.getWidth() - 1;// 最大宽度
			while (maxx <= omax1) {
				colWidth = (omax1 + maxx) / 2;
				if (maxx == colWidth) {
					break;
				}
				founded = false;
				for (int j = miny; j <= maxy; j++) {
					int argb = bmp.getPixel(colWidth, j);
					if ((argb ^ TRANSPARENT) == 0) {
						founded = true;
						break;
					}
				}
				if (founded) {
					maxx = colWidth;
				} else {
					omax1 = colWidth;
				}
			}
			rect[0] = minx;
			rect[1] = miny;
			rect[2] = maxx;
			rect[3] = maxy;
		}
		return rect;
	}

}
