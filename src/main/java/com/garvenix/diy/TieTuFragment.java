/*
 * Lets the user pick sticker images from three sources (bundled asset folders, packs already
 * unzipped on the device, or a server list of downloadable packs) and drag them over a background
 * bitmap. A horizontal category strip (HlAdapter, MyHlOnlick) chooses the source and fills a
 * ViewPager whose pages each hold a GridView of up to pageSize images. A grid tap adds a draggable
 * ImageView to layout_move, and onTouch moves it, removes it when it is released at or below the
 * delete icon, and then screenshots the area into baseBitmapF. The "add" entry posts for the
 * downloadable list, and a finished download rebuilds unZipList and refreshes both adapters.
 */
package com.garvenix.diy;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garvenix.adapter.HorizontalListView;
import com.garvenix.bar.WaveView;
import com.garvenix.dialog.SweetAlertDialog;
import com.garvenix.info.ZipInfo;
import com.garvenix.tools.Constants;
import com.garvenix.tools.ConstantsDiy;
import com.garvenix.tools.ImageUtil;
import com.garvenix.tools.MyApplication;
import com.garvenix.tools.PhoneMsgTools;
import com.garvenix.tools.PostTools;
import com.garvenix.tools.ScreenUtil;
import com.garvenix.tools.ZipDownConstants;
import com.garvenix.tools.ZipDownTools;
import com.garvenix.view.CirclePageIndicator;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 做贴图的
 */
public class TieTuFragment extends BaseFragment implements View.OnTouchListener,ZipDownTools.downFinishListener,PostTools.SetPostListener{
	
	/**
	 * Created only in postSuccess when the server list arrives; downFinish refreshes it, which is
	 * reachable only from a row of that list.
	 */
	private MyListViewAdater listViewAdapter;
	@ViewInject(R.id.rlayout_tietu_hl)
	private RelativeLayout rlayout_tietu_hl;
	@ViewInject(R.id.img_dele)
	private ImageView img_dele;
	@ViewInject(R.id.pager_tietu)
	private ViewPager mPager;
	@ViewInject(R.id.layout_move)
	private RelativeLayout layout_move;
	@ViewInject(R.id.layout_tietu_ani)
	private LinearLayout layout_tietu_ani;
	@ViewInject(R.id.layout_tietu_gengduo)
	private LinearLayout layout_tietu_gengduo;
	@ViewInject(R.id.listview_tietu_down)
	private ListView listview_tietu_down;
	@ViewInject(R.id.img_tietu_bg)
	private ImageView img_tietu_bg;
	@ViewInject(R.id.listview_hl_tietu)
	private HorizontalListView listview_hl_tietu;
	@ViewInject(R.id.qiguai)
	private LinearLayout qiguai;
	
	/**
	 * Page views indexed by ViewPager position; addView appends one view per page and myPager
	 * reads them by index.
	 */
	private List<View> viewList = new ArrayList<View>();
	/**
	 * Cached asset paths for the "qingjing" folder (QJ) and the "katong" folder (KT); getIconList
	 * lists the folder again only while the cache is empty.
	 */
	private List<String> QJbitmapList = new ArrayList<String>();
	private List<String> KTbitmapList = new ArrayList<String>();

	private AssetManager mAssets;

	@ViewInject(R.id.indicator)
	private CirclePageIndicator mIndicator;
	
	private myGridAdapter gridAdapter;
	private HlAdapter horListViewAdapter;
	/**
	 * mDeleToTop is the raw screen Y of the delete icon's top edge, compared against the raw
	 * finger Y in move and yesDelete.
	 */
	private int mViewW,mViewH ,mTopLength,mWidth,mLeftLength,mImg_dele_T,mDeleToTop,mImg_dele_W,mImg_dele_H;
	/**
	 * whichMove is the tag given to the next added sticker and restarts at 0 whenever layout_move
	 * is reopened; unZipCount is the number of unzipped packs, which sets the size of the category
	 * strip.
	 */
	private int whichMove, unZipCount;
	private float LastX,LastY,NowX,NowY;
	private ImageView btn;
	/**
	 * isFromPhone chooses the decoder in addImg and myGridAdapter: false reads paths as asset
	 * names, true reads them as file paths.
	 */
	private boolean isDelete,isshow,isOne,isFromPhone;
	/**
	 * Each pager page shows at most pageSize images, so a flat list index is page * pageSize +
	 * grid position.
	 */
	private int mSetLength,pageSize = 15;
	private int[] icon = new int[]{R.drawable.huagu22,R.drawable.huagu23,R.drawable.huagu23,R.drawable.huagu23};

	/**
	 * Maps pack index (0 to unZipCount - 1) to the png paths of that pack; strip position p shows
	 * pack p - 2.
	 */
	private Map<Integer,List<String>> unZipList = new HashMap<Integer,List<String>>();
	
	private SweetAlertDialog sweetAlertDialog;
	
	 @Override  
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		 View view = inflater.inflate(R.layout.fragment_tie_tu, container, false);
		 ViewUtils.inject(this, view);
		 initST();	
		 initHl();
		return view; 
	}
	
	protected ImageLoader imageLoader;
	private DisplayImageOptions options;
	
	private void initUIL(){
		imageLoader = MyApplication.getImageLoader();
		options = MyApplication.getOptions();
	}
	
	private void initHl(){
		//水平listview
		horListViewAdapter = new HlAdapter();
		listview_hl_tietu.setAdapter(horListViewAdapter);
	}
	
	/**
	 * initUIL must run before any MyListViewAdater row is bound, since rows use imageLoader and
	 * options.
	 */
	private void initST(){
		initUIL();
		img_tietu_bg.setImageBitmap(baseBitmapF);
		ZipDownConstants zipObj = new ZipDownConstants();
		getHListViewItemNum(zipObj);
		showQingJing();
	}
	
	/**
	 * Reads the unzipped pack directories and stores each one's png list under its index.
	 * unZipCount changes only when the directory array is non-null, so a null result keeps the old
	 * count while unZipList may already be cleared.
	 */
	private void getHListViewItemNum(ZipDownConstants zipObj){
		//zipObj.getUnZipListCount(zipObj)[i]是路径
		File[] fileUnZip = zipObj.getUnZipListCount(zipObj);//wenjianshumu
		if(fileUnZip!=null){
			unZipCount = fileUnZip.length;
		}
		Log.e("uncount", unZipCount+"");
		if(unZipCount>0){
			for(int i=0;i<unZipCount;i++){
				List<String> getFiles = GetFiles(fileUnZip[i].toString(),"png");
				Log.e("getFiles阿", getFiles.toString());
				unZipList.put(i, getFiles);
			}
		}else{
			return ;
		}

	}
	
	
	/**
	 * The tag is the current whichMove value, and whichMove then increments, so stickers are
	 * tagged 0, 1, 2... within one visible session. If decoding throws IOException the view is
	 * still added, with a null bitmap.
	 */
	private void addImg(String bitmap,int tag){
		View view = getActivity().getLayoutInflater().inflate(R.layout.itemmove, null);
		ImageView imgmove = (ImageView)view.findViewById(R.id.img_move_item);
		imgmove.setTag(tag);
		imgmove.setOnTouchListener(this);
		Bitmap asset = null;
		try {
			if(isFromPhone==false){
				asset = ImageUtil.decodeAsset(mAssets, bitmap);
			}else{
				asset = BitmapFactory.decodeFile(bitmap);						
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
		imgmove.setImageBitmap(asset);
		layout_move.addView(view);
		// Resets layout_move to fill its parent each time a sticker is added.
		layout_move.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT));
		whichMove++;
	}
	
	private void showQingJing(){
		getIconList("qingjing",QJbitmapList);
	}

	/**
	 * Returns true on every event so the sticker keeps receiving MOVE and UP. On DOWN the qiguai
	 * panel is hidden and the delete icon is shown, so its position can be measured.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		btn = (ImageView)v;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			setInVisible();
			img_dele.setVisibility(View.VISIBLE);
			getDeleToTop();
			down(event);
			break;
		case MotionEvent.ACTION_MOVE:
			move(event);
			break;
		case MotionEvent.ACTION_UP:
			// The delete check runs before the screenshot, so a dropped sticker is already removed
			// when baseBitmapF is captured.
			yesDelete(btn);
			//图片加载完以后截屏	
			getScreenBitmap();
			break;

		default:
			break;
		}
		return true;
	}

	/**
	 * Deletes when the last raw Y is at or past the icon top; down copies the press Y into NowY,
	 * so a tap with no move is judged by where it was pressed.
	 */
	private void yesDelete(ImageView img){
		if(NowY>=mDeleToTop){
			layout_move.removeView(img);
			int childCount = layout_move.getChildCount();
			img_dele.setVisibility(View.INVISIBLE);
			if(childCount==0){
				layout_move.setVisibility(View.GONE);
			}			
		}
		img_dele.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Measured once and then cached by isDelete: status bar height (top of the visible frame) plus
	 * the content view top plus the icon's top inside its parent gives a raw screen Y. For example
	 * 48 + 0 + 1500 gives 1548.
	 */
	private void getDeleToTop(){
		if(isDelete==false){
			Rect r = new Rect();
			View decorView = getActivity().getWindow().getDecorView();
			decorView.getWindowVisibleDisplayFrame(r);
			int statusBarHeight= r.top;

			int top = getActivity().getWindow().findViewById(Window.ID_ANDROID_CONTENT).getTop();
			mImg_dele_T = img_dele.getTop();//即四个角中左上角的距离
			mDeleToTop = statusBarHeight+top+mImg_dele_T;
			isDelete = true;
			Log.e("getDeleToTop", "mImg_dele_T="+mImg_dele_T+"mDeleToTop="+mDeleToTop);
		}
	}
	
	
	
	private void down(MotionEvent event){
		LastX = event.getRawX();
		// Raw coordinates are used because the view itself moves, so view-relative coordinates
		// would shift under the finger.
		LastY = event.getRawY();
		NowY = LastY;
	}
	
	/**
	 * Shifts the sticker by the raw finger delta since the last event and then makes the current
	 * point the new reference. For example, from left 100 with a 12px move right, it lays out at
	 * 112 to 112 + width.
	 */
	private void move(MotionEvent event){
		NowX = event.getRawX();
		NowY = event.getRawY();
		float dx = NowX - LastX;
		float dy = NowY - LastY;		
		mLeftLength = btn.getLeft()+(int)dx;
		mTopLength = btn.getTop()+(int)dy;
		mWidth = btn.getWidth();
		int Height = btn.getHeight();
		mViewW = mLeftLength+mWidth;
		mViewH = mTopLength+Height;
		LastX = NowX;
		LastY = NowY;
		btn.layout(mLeftLength, mTopLength, mViewW, mViewH);
		isshow = true;
		
		Log.e("dete", "NowY="+NowY+" mDeleToTop="+mDeleToTop+" ");		
		
		if(NowY>mDeleToTop){
			Log.e("删除", "删除");
		}else{
			Log.e("不删除", "bu删除");
		}
	}
	
	/**
	 * Ceiling division of count by pageSize that gives 0 for an empty list. With 15 per page: 31
	 * gives 3, 30 gives 2, 7 gives 1, and 0 gives 0.
	 */
	private int setLength(int count){
		int length = 0;
		if (count/pageSize>0&&count%pageSize>0) {
			length = count/pageSize+1;
		}else if (count/pageSize>0&&count%pageSize==0) {
			length = count/pageSize;		
		}else if(count/pageSize==0&&count>0){
			length = 1;
		}
		return length;
	}
	
	/**
	 * Page views come from the shared viewList, so the adapter is valid only while viewList has at
	 * least getCount() entries.
	 */
	class myPager extends PagerAdapter{
		private List<String> bitmapList;
		
		public myPager(List<String> bitmapList) {
			this.bitmapList = bitmapList;
		}	
		
		@Override
		public int getCount() {	
			return setLength(bitmapList.size());
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the view that instantiateItem added for the same position, so the view can
			// be added again later.
			container.removeView(viewList.get(position));
		}
		
		/**
		 * Positions 0 to 8 each wire a grid onto the page; later positions are added without an
		 * adapter. The page view itself is the key object, which isViewFromObject compares by
		 * identity.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = viewList.get(position);
			Log.e("instantiateItem", "position"+position);
			switch (position) {
			case 0:
				initGridView(position,view);
				break;
			case 1:
				initGridView(position, view);
				break;
			case 2:
				initGridView(position, view);
				break;
			case 3:
				initGridView(position, view);
				break;
			case 4:
				initGridView(position, view);
				break;
			case 5:
				initGridView(position, view);
				break;
			case 6:
				initGridView(position, view);
				break;
			case 7:
				initGridView(position, view);
				break;
			case 8:
				initGridView(position, view);
				break;
			default:
				break;
			}	
			// Added at index 0; the ViewPager lays pages out by its own bookkeeping, not by child
			// order.
			container.addView(view,0);
			return viewList.get(position);
		}
		
		private void initGridView(int pagerPosition , View view ){
			GridView gridView  = (GridView)view.findViewById(R.id.tietu_gridview);
			gridAdapter = new myGridAdapter(pagerPosition,bitmapList);
			gridView.setAdapter(gridAdapter);
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view2,
						int position, long id) {
					// Turns the page and cell back into a flat index into the same list the grid
					// was built from.
					String bitmap = bitmapList.get(pagerPosition*pageSize+position);
					// The first sticker after the layer was hidden reopens it and restarts tag
					// numbering at 0.
					if(layout_move.getVisibility() != View.VISIBLE){
						Toast.makeText(getActivity(),"66", 100).show();
						layout_move.setVisibility(View.VISIBLE);
						whichMove = 0;//viewID  		
					}
					addImg(bitmap,whichMove);
					// Posted so the screenshot runs after the new sticker has been laid out and
					// can appear in baseBitmapF.
					layout_move.post(new Runnable() {

						@Override
						public void run() {
							getScreenBitmap();
						}
					});
					setVisible();
				}
			});											
		
		}
		
	}
	
	/**
	 * Number of cells on a page: a full pageSize when at least that many remain, otherwise the
	 * remainder. For size 31, page 2 has 31 - 30 = 1 left, and 31 % 30 = 1; page 0 of a 7-item
	 * list gives 7.
	 */
	private int getGridViewCount(int pagerPosition,List<String> bitmapList){
		int gridViewCount;
		if (bitmapList.size()-pagerPosition*pageSize>=pageSize) {
			gridViewCount = pageSize;
		}else if(pagerPosition==0){
			gridViewCount = bitmapList.size();
		}else{
			gridViewCount = bitmapList.size()%(pagerPosition*pageSize);				
		}				
		return gridViewCount;		
	}
	
	/**
	 * Each page gets its own instance bound to one page index; the outer gridAdapter field holds
	 * only the most recently created one.
	 */
	class myGridAdapter extends BaseAdapter{
		private int pagerPosition = 0;
		private List<String> bitmapList;

		public myGridAdapter(int pagerPosition,List<String> bitmapList) {
			this.bitmapList = bitmapList;
			this.pagerPosition = pagerPosition;
		}
		
		@Override
		public int getCount() {
			return getGridViewCount(pagerPosition, bitmapList);
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Inflates a fresh row on every call, ignoring convertView, and decodes synchronously on
		 * the UI thread using the current isFromPhone value.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = getActivity().getLayoutInflater().inflate(R.layout.item_tietu_girdview, null);
			ImageView img = (ImageView)view.findViewById(R.id.imageView1);
			String f = bitmapList.get(pagerPosition*pageSize+position);
			Bitmap bitmap = null;				
			try {
				if(isFromPhone==false){
					bitmap=ImageUtil.decodeAsset(mAssets, f);
				}else{
					bitmap = BitmapFactory.decodeFile(f);
				}	
				img.setImageBitmap(bitmap);
			} catch (IOException e) {
				e.printStackTrace();
			}	
			return view;
		}
		
	}
	
	/**
	 * Appends one page view per setLength page to viewList and builds a new pager adapter. The
	 * indicator is looked up again from the activity's views and rebound to the pager.
	 */
	private void addView(List<String> bitmapList){	
		mSetLength = setLength(bitmapList.size());		
		for(int i=0;i<mSetLength;i++){
			View view = getActivity().getLayoutInflater().inflate(R.layout.pager_tietu_num, null);
			viewList.add(view);
		}
		Log.e("addView", "viewList="+viewList.size()+"   bitmapList="+bitmapList.size());
		myPager adapter = new myPager(bitmapList);
		mPager.setAdapter(adapter);
		mIndicator = (CirclePageIndicator)getActivity().findViewById(R.id.indicator);
		mIndicator.setViewPager(mPager);
	}
	
	
	/**
	 * mAssets is set here before either branch, because both the async listing and the decoders
	 * read it.
	 */
	private void getIconList(String str,List<String> bitmapList) {
		mAssets = getActivity().getAssets();
		// A cached list is shown at once; an empty one triggers a background listing of the asset
		// folder named by str.
		if(bitmapList.size()>0&&bitmapList!=null){
			Log.e("getIconList", "bitmapList!=null");						
			addView(bitmapList);			
		}else{
			AsynctaskForAssets af = new AsynctaskForAssets(str);				
			af.execute(str);		
		}
	}
	
	
	
	/**
	 * Lists one asset folder off the UI thread and stores the result in the cache that matches the
	 * folder name.
	 */
	class AsynctaskForAssets extends AsyncTask<String, String, List<String>>{
		private String str;		
		private List<String> bitmapList = new ArrayList<String>();
		
		
		public AsynctaskForAssets(String str) {
			super();
			this.str = str;
		}


	
		@Override
		protected void onPreExecute() {
		}
		
		@Override
		protected List<String> doInBackground(String... params)  {		
			final String str = params[0];
			try {
				// Asset list entries are bare names, so the folder is prefixed to make paths that
				// decodeAsset accepts. An IOException leaves the list partly filled or empty.
				String[] List1 = mAssets.list(str);
				for(int i=0;i<List1.length;i++){
					final String tieTuFileName = str+"/"+List1[i];									
					bitmapList.add(tieTuFileName);												
				}
			} catch (IOException e) {
				e.printStackTrace();				
			}						
			return bitmapList;
		}	
		
		
		/**
		 * Only "qingjing" and "katong" are handled; any other folder name is listed but never
		 * shown.
		 */
		@Override
		protected void onPostExecute(List<String> bitmapList) {
			Log.e("bitmapList", bitmapList.size()+"");
			if (str.equals("qingjing")) {
				QJbitmapList = bitmapList;
				addView(QJbitmapList);
			}
			if(str.equals("katong")){
				KTbitmapList = bitmapList;	
				addView(KTbitmapList);
			}
		}
		
		
	};
	
	/**
	 * Strip layout: positions 0 and 1 are the asset categories, 2 to 1 + unZipCount are unzipped
	 * packs, and the last is the "add" entry. That makes 3 + unZipCount items.
	 */
	class HlAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return 3+unZipCount;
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

			View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_tietu_hl, null);
			ImageView img_item = (ImageView)view.findViewById(R.id.img_tietu_item_hl);
			LinearLayout layout_item_tietu = (LinearLayout)view.findViewById(R.id.layout_item_tietu);
			layout_item_tietu.setOnClickListener(new MyHlOnlick(position));
			if(position<2){
				img_item.setImageResource(icon[position]);
			}
			if(position>=2&&position<(2+unZipCount)){
				// The first png of each pack is used as its thumbnail, so each pack list must be
				// non-empty or get(0) throws.
				img_item.setImageBitmap(BitmapFactory.decodeFile(unZipList.get(position-2).get(0).toString()));
			}
			if(position==(2+unZipCount)){
				img_item.setImageResource(R.drawable.add);
			}
			//点击效果
			if(selectPosition==position){
				// selectPosition starts at 0, so the first asset category is highlighted before
				// any tap.
				layout_item_tietu.setBackgroundColor(getResources().getColor(R.color.listview_background_seletor));
			}
			return view;
		}
		
	}
	private int selectPosition  ;
	/**
	 * Records the chosen category, highlights it through notifyDataSetChanged, then loads that
	 * source or opens the download panel.
	 */
	class MyHlOnlick implements View.OnClickListener{
		private int position;
		
		public MyHlOnlick(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			selectPosition = position;
			horListViewAdapter.notifyDataSetChanged();
			mIndicator.setVisibility(View.VISIBLE);
			// The asset categories reset isFromPhone so the grid decodes through AssetManager.
			if(position==0){
				isFromPhone = false;
				getIconList("qingjing",QJbitmapList);	
				layout_tietu_gengduo.setVisibility(View.GONE);
				mPager.setVisibility(View.VISIBLE);
			}
			if(position==1){
				isFromPhone = false;
				getIconList("katong",KTbitmapList);
				layout_tietu_gengduo.setVisibility(View.GONE);
				mPager.setVisibility(View.VISIBLE);
			}
			// Unzipped packs are shown directly from unZipList with file decoding; no async
			// listing is needed.
			if(position>=2&&position!=(2+unZipCount)){
				isFromPhone = true;
				List<String> list = unZipList.get(position-2);
				addView(list);
				layout_tietu_gengduo.setVisibility(View.GONE);
				mPager.setVisibility(View.VISIBLE);
			}
			// The "add" entry hides the pager and requests the downloadable list; the response
			// arrives in this fragment's postSuccess.
			if(position==(2+unZipCount)){
				layout_tietu_gengduo.setVisibility(View.VISIBLE);
				mPager.setVisibility(View.GONE);
				Log.e("ttt", "我在设置按钮出发");
				PostTools post = new PostTools();
				post.setPostListener(TieTuFragment.this);
				post.postZipMatter(Constants.type, Constants.matterUrl);
			}
		
		}
		
		
	}

	/**
	 * Download button handler for one row: it asks the server for the pack's download URL and then
	 * starts the zip download with the fragment as finish listener.
	 */
	class ListViewOnclick implements View.OnClickListener,PostTools.SetPostListener{
		private ZipDownConstants zipO;
		private Button btn;
		private WaveView waveView;
		private ZipInfo.Matter matter;	

		public ListViewOnclick(ZipDownConstants zipO, Button btn,
				ZipInfo.Matter matter) {
			this.zipO = zipO;
			this.btn = btn;
			this.matter = matter;
		}

		/**
		 * The request carries the material id, the client id from ConstantsDiy and the device
		 * IMEI.
		 */
		@Override
		public void onClick(View arg0) {
			//获得压缩包下载链接
			PostTools post = new PostTools();
			post.setPostListener(this);
			int materialId = matter.id ;
			String clientID = ConstantsDiy.ClientID;
			String imei = PhoneMsgTools.getImei(getActivity());
			post.postZipMatterData(materialId+"", clientID, imei, Constants.matterDownUrl);
		
		}

		@Override
		public void postSuccess(String result) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				String code = jsonObject.getString("code");
				Log.e("post", "post已获取贴图素材下载链接，code="+code);
				// Any code other than HaveApk, or a JSONException, ends without any download or
				// message; postFailure is empty.
				if(code.equals(Constants.HaveApk)){
					JSONObject jsonObject2 = new JSONObject(result).getJSONObject("response");				
					String downUrl = jsonObject2.getString("materialUrl");
					Log.e("post", "post已获取贴图素材下载链接，downUrl="+downUrl);
					// The zip is named after the material id, which getDownPathTest later looks up
					// to mark the row as downloaded.
					zipO.ZipDownUrl = downUrl;
					zipO.ZipName = "/"+matter.id+".zip";//该素材的id.zip
					ZipDownTools.downZip(zipO, TieTuFragment.this,btn);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void postFailure(String result) {
			
		}	
		
	}
	
	class MyListViewAdater extends BaseAdapter{

		private List<ZipInfo.Matter> downList;	
		
		public MyListViewAdater(List<ZipInfo.Matter> downList) {
			this.downList = downList;
		}

		@Override
		public int getCount() {			
			return downList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Rows are recycled through ViewHodler, so both branches set text, background, enabled
		 * state and listener every time, so a reused row does not keep another item's state.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHodler holder ;
			if(convertView==null){
				holder = new ViewHodler();
				convertView = getActivity().getLayoutInflater().inflate(R.layout.item_tietu_listview, null);
				holder.btn = (Button)convertView.findViewById(R.id.btn_tietu_downitem);
				holder.text = (TextView)convertView.findViewById(R.id.tv_tietu_downitem);
				holder.img = (ImageView)convertView.findViewById(R.id.img_tietu_downitem);
				convertView.setTag(holder);
			}else{
				holder = (ViewHodler)convertView.getTag();	
			}			
			ZipInfo.Matter matter = downList.get(position);
			ZipDownConstants zipObj = new ZipDownConstants();
			zipObj.ZipDownUrl =  matter.thumbnailUrl;			
			// 已下载的素材按钮显示"已下载"且不可点
			boolean downPathTest = zipObj.getDownPathTest(matter.id);
			// A pack already on the device gets a disabled button; any listener left from a
			// recycled row cannot fire while the button is disabled.
			if(downPathTest){
				holder.btn.setText("已下载");
				holder.btn.setBackgroundResource(R.drawable.downno);
				holder.btn.setEnabled(false);		
			}else{
				holder.btn.setText("下载");
				holder.btn.setBackgroundResource(android.R.drawable.btn_default);
				holder.btn.setEnabled(true);
				holder.btn.setOnClickListener(new ListViewOnclick(zipObj, holder.btn,matter));	
			}
			imageLoader.displayImage(matter.thumbnailUrl,  holder.img,options);		
			holder.text.setText(matter.desc);
			return convertView;
		}
		
	}


	/**
	 * Caches one row's child views on the row's tag so findViewById runs only when the row is
	 * first inflated.
	 */
	class ViewHodler{
		ImageView img;
		TextView text;
		Button btn;
	}
	int h = 100;
	/**
	 * Empty implementation; progress updates are not shown here.
	 */
	@Override
	public void update(String i) {		
	}


	@Override
	public void start() {
	}


	/**
	 * After unzipping, sources switch to file paths, the pack map is rebuilt from zipO, and both
	 * the strip and the download list are refreshed. The download list refresh makes the finished
	 * row show as downloaded.
	 */
	@Override
	public void downFinish(ZipDownConstants zipO) {
		Log.e("downFinish", "downFinish");
		isFromPhone = true;
		GetFiles(zipO.UnZipPhonePath+zipO.surString(zipO.ZipName), "png");
		//解压完毕，获取已解压文件总数组对象，重新制造
		if(unZipList!=null){
			// Cleared first so entries of a pack that no longer exists do not survive the rebuild.
			unZipList.clear();
		}
		getHListViewItemNum(zipO);
		horListViewAdapter.notifyDataSetChanged();
		listViewAdapter.notifyDataSetChanged();	
		//下载列表滑到最前面
		listview_tietu_down.setSelection(0);
	}
	
	/**
	 * On hide, the delete icon and the qiguai panel are hidden. On show, the background is reset
	 * to baseBitmapF and every sticker is removed, with the tag counter reset.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		Log.e("onHiddenChanged", "hidden="+hidden);
		if(hidden==true){
			setGone();
		}else{
			Log.e("tag","show");
			img_dele.setVisibility(View.INVISIBLE);
			img_tietu_bg.setImageBitmap(baseBitmapF);			
			// Only clears when stickers exist; layout_move's visibility is left as it was.
			if(layout_move.getChildCount()>0){
				layout_move.removeAllViews();
				whichMove = 0;
			}
			setVisible();
		}

	}

	private void setVisible() {
		qiguai.setVisibility(View.VISIBLE);
	}
	private void setInVisible() {
		qiguai.setVisibility(View.INVISIBLE);
	}
	@SuppressWarnings("deprecation")
	private void setGone(){
		img_dele.setVisibility(View.INVISIBLE);
		qiguai.setVisibility(View.INVISIBLE);
	}
	

	


	//遍历文件夹
	public List<String> GetFiles(String Path, String Extension) // 搜索目录，扩展名
	{ 
		// Returns an empty list in place of null, so callers can store and iterate the result
		// without a check.
		List<String> lstFile=ScreenUtil.GetFiles(Path, Extension);
		return lstFile==null ? new ArrayList<String>() : lstFile;
	}
	
	
	/**
	 * Captures the screen into baseBitmapF using img_tietu_bg, so the placed stickers become part
	 * of the background that onHiddenChanged restores.
	 */
	private void getScreenBitmap(){
		//截屏	
	   baseBitmapF = ScreenUtil.getScreenBitmap(getActivity(), img_tietu_bg);
	}
	/**
	 * Plays the tietu_ani animation on the given view; nothing here calls it.
	 */
	@SuppressWarnings("unused")
	private void ani(View view){
		Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.tietu_ani);
		view.startAnimation(animation);
	}
	
	
	
	/**
	 * Confirm and cancel both dismiss the dialog; confirm also shows the qiguai panel again.
	 */
	void showDialog(){
		 sweetAlertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
		 sweetAlertDialog.setCancelText("取消");
		 sweetAlertDialog.setConfirmText("确定");
		 sweetAlertDialog
			.setTitleText("确定将重置位置")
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
					sweetAlertDialog.dismiss();
					setVisible();//重置
				}
			});
		 sweetAlertDialog.show();
	}

	/**
	 * Handles the downloadable list request started from the "add" entry. On HaveApk the
	 * "response" array is parsed by Gson into Matter objects and shown in the download ListView;
	 * any other code shows a parameter error toast.
	 */
	@Override
	public void postSuccess(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			String code = jsonObject.getString("code");
			Log.e("post", "tietuFrg返回成功 code="+code);
			if(code.equals(Constants.HaveApk)){
				Log.e("post", "tietuFrg返回成功 HaveApk");
				JSONArray response = new JSONObject(result).getJSONArray("response");
				List<ZipInfo.Matter> downList = new Gson().fromJson(response.toString(), new TypeToken<List<ZipInfo.Matter>>(){}.getType());
				// The first id is logged only for a non-empty list, which avoids an index error on
				// an empty response.
				Log.e("response", "response="+(downList.isEmpty() ? "" : downList.get(0).id));
				listViewAdapter = new MyListViewAdater(downList);
				listview_tietu_down.setAdapter(listViewAdapter);
			}else{
				Toast.makeText(getActivity(), R.string.ParameterError, 1000)
				.show();				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	
	}

	/**
	 * Empty: a failed list request leaves the download panel unchanged.
	 */
	@Override
	public void postFailure(String result) {	
	}
}
