/*
 * Lists saved images whose paths arrive in the cy extra. Each row decodes its file, shows it
 * compressed alongside the file's modification time, and plays an entrance animation. The row's
 * button opens a CYPopuwindow for that path at the bottom of the screen.
 */
package com.garvenix.diy;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.garvenix.popuwindow.CYPopuwindow;
import com.garvenix.tools.ImageOOMUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class ChangYongNewActivity extends Activity {
	/**
	 * Set in onCreate from the cy extra, and getCount reads its size. The activity must therefore
	 * be started with that extra, as BeijingFragment.changYong does.
	 */
	private List<String> getFiles;
	@ViewInject(R.id.lv_changyong)
	private ListView listView;
	@ViewInject(R.id.haha)
	private TextView haha;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chang_yong_new);
		ViewUtils.inject(this);
		getFiles = getIntent().getStringArrayListExtra("cy");
		listView.setAdapter(new MyListViewBase());
	}

	@OnClick(R.id.iv_back_cyy)
	public void back(View v) {
		finish();
	}

	class MyListViewBase extends BaseAdapter {

		@Override
		public int getCount() {
			return getFiles.size();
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
			ViewHodler vh;
			// A new row is inflated once and caches its views in a holder on the tag, and a
			// recycled row reuses that holder.
			if (convertView == null) {
				vh = new ViewHodler();
				convertView = getLayoutInflater().inflate(
						R.layout.item_lv_cy, null);
				vh.img = (ImageView) convertView.findViewById(R.id.img_cy_item);
				vh.text = (TextView) convertView.findViewById(R.id.tv_cy_item);
				vh.btn = (Button) convertView.findViewById(R.id.btn_mlfx);
				convertView.setTag(vh);
			} else {
				vh = (ViewHodler) convertView.getTag();
			}
			String pathName = getFiles.get(position);
			// Attaching a new listener on each bind keeps a recycled row's button tied to the path
			// the row now shows.
			vh.btn.setOnClickListener(new MyFXbtn(position, pathName));
			// The file is decoded on every bind, and only a successful decode is compressed and
			// shown.
			Bitmap decodeFile = BitmapFactory.decodeFile(pathName);
			if (decodeFile != null) {
				decodeFile = ImageOOMUtils.compressImage(decodeFile,150);
				vh.img.setImageBitmap(decodeFile);
			}
			// 时间操作
			Calendar cal = Calendar.getInstance();
			// lastModified gives 0 for a missing file, which formats as the epoch in local time.
			// The pattern puts the date and the time on separate lines.
			cal.setTimeInMillis(new File(pathName).lastModified());// 即文件修改时间
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy年MM月dd日\nHH:mm:ss");
			String format = formatter.format(cal.getTime());
			vh.text.setText(format);

			Animation anim = AnimationUtils.loadAnimation(
					ChangYongNewActivity.this, R.anim.popu_toy);
			vh.img.startAnimation(anim);

			return convertView;
		}

	}

	class MyFXbtn implements View.OnClickListener {

		int position;
		String pathName;

		public MyFXbtn(int position, String pathName) {
			this.position = position;
			this.pathName = pathName;
		}

		@Override
		public void onClick(View v) {
			// The popup gets this row's path and slides in at the bottom of cy_main with no
			// offset.
			CYPopuwindow popuWindow = new CYPopuwindow(ChangYongNewActivity.this, pathName);
			RelativeLayout cy_main = (RelativeLayout) findViewById(R.id.cy_main);
			// 设置动画效果
			popuWindow.setAnimationStyle(R.style.popwin_anim_style);
			popuWindow.showAtLocation(cy_main, Gravity.BOTTOM, 0, 0);
		}

	}

}
