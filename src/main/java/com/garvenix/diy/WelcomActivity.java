/*
 * Shows the splash layout, reports device details to the server, and after two seconds moves on to
 * the guide or the main screen. MyClientAsync sends IMEI, IMSI, phone model, version code and
 * channel to PostTools from onPreExecute. postSuccess receives the reply and copies the client id
 * and share URL into static ConstantsDiy fields. The delayed navigation runs through the handler
 * field, which onDestroy clears.
 */
package com.garvenix.diy;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garvenix.info.UpdateInfo;
import com.garvenix.tools.Constants;
import com.garvenix.tools.ConstantsDiy;
import com.garvenix.tools.PhoneMsgTools;
import com.garvenix.tools.PostTools;
import com.garvenix.tools.SharedPreferencesUtils;
import com.garvenix.tools.VersionTool;

import org.json.JSONException;
import org.json.JSONObject;

public class WelcomActivity extends Activity {

	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcom);
		// Executing the task runs onPreExecute on this thread first, and that is where the post is
		// sent.
		new MyClientAsync().execute("");
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// A missing isFrist flag reads as false, so the first launch opens
				// NewGuideActivity with extra yes=1 and stores true; later launches go straight to
				// TestActivity.
				boolean isFirst = (Boolean) SharedPreferencesUtils.getParam(WelcomActivity.this, "isFrist", false);
				if(!isFirst){
					Intent intent = new Intent(WelcomActivity.this,NewGuideActivity.class);
					intent.putExtra("yes", 1);
					SharedPreferencesUtils.setParam(WelcomActivity.this, "isFrist", true);
					WelcomActivity.this.finish();
					startActivity(intent);
				}else{
					WelcomActivity.this.finish();
					startActivity(new Intent(WelcomActivity.this,TestActivity.class));
				}
				
			}
		}, 2000);
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the pending two-second runnable so it cannot finish this activity and navigate
		// after it is gone.
		handler.removeCallbacksAndMessages(null);
	}

	class MyClientAsync extends AsyncTask<String, String, String> implements PostTools.SetPostListener{

		private UpdateInfo.CientId id;
		@Override
		protected String doInBackground(String... params) {
			return null;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			PostTools postClientIdTools = new PostTools();
			postClientIdTools.setPostListener(this);
			try {
				String imei = PhoneMsgTools.getImei(WelcomActivity.this);
				String imsi = PhoneMsgTools.getImsi(WelcomActivity.this);
				String phoneModel = PhoneMsgTools.getPhoneModel();
				String versionCode = VersionTool.getVersionName(WelcomActivity.this, "versionCode");
				String channel = VersionTool.getChannel(WelcomActivity.this);
				Log.e("tag", "phoneModel="+phoneModel+"versionName="+versionCode+"channel="+channel);
				postClientIdTools.checkVersion(imei, imsi, phoneModel, "1", versionCode, Constants.ClientIdUrl, channel);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}

		@Override
		public void postSuccess(String result) {
			Log.e("tag", "postClientSuccess result="+result);
			try {
				String code = new JSONObject(result).getString("code");
				// Only code 00000 counts as success; the response object is then mapped to
				// UpdateInfo.CientId, and its clientId and url are stored in ConstantsDiy.
				if(code.equals("00000")){
					JSONObject obt = new JSONObject(result).getJSONObject("response");
					id = new Gson().fromJson(obt.toString(), new TypeToken<UpdateInfo.CientId>(){}.getType());
					ConstantsDiy.ClientID = id.clientId+"";
					ConstantsDiy.apkShareUrl = id.url;
					Log.e("tag","获取ClientId成功id="+id.clientId);
					Log.e("tag","获取apkShareUrl成功id="+id.url);
				}else{
					Log.e("tag","获取ClientId失败");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		@Override
		public void postFailure(String result) {
			Log.e("tag", "postClientFailure");
			
		}
		
	}
}
