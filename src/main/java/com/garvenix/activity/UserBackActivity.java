/*
 * Collects a feedback text, a contact email and a category, posts them to a server and reports the
 * outcome by toast. onCreate wires a row that opens UserBackPoPuWindow, whose choice comes back
 * through responseSelect and sets the category label. handing reads the three fields, checks them
 * and the network, then calls postToServer, which sends the data through PostTools with this
 * activity as listener. PostTools answers later through postSuccess or postFailure. handing stores
 * the field values in members that postToServer reads, so it must run before any post.
 */
package com.garvenix.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garvenix.diy.R;
import com.garvenix.popuwindow.UserBackPoPuWindow;
import com.garvenix.tools.Constants;
import com.garvenix.tools.ConstantsDiy;
import com.garvenix.tools.NetWorkTool;
import com.garvenix.tools.PhoneMsgTools;
import com.garvenix.tools.PostTools;
import com.garvenix.tools.VersionTool;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class UserBackActivity extends Activity implements UserBackPoPuWindow.SelectCallBack,PostTools.SetPostListener{
	private EditText et_userback,et_userback2;
	private TextView tv_mode;
	/**
	 * Snapshot of the feedback text taken by handing; postToServer joins it with tv_modeText into
	 * the posted message.
	 */
	private String backText;
	private String tv_modeText;
	private EditText et_email;
	private String et_emailText;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user);
		final LinearLayout selectlayout=(LinearLayout)findViewById(R.id.selectlayout);
		et_userback=(EditText)findViewById(R.id.et_userback);
		tv_mode=(TextView)findViewById(R.id.tv_mode);
		et_email=(EditText)findViewById(R.id.ed_e_mail);
		selectlayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A new popup is built on each tap with this activity as its callback, and its
				// width is set to the row's so the dropdown lines up under it.
				UserBackPoPuWindow pp=new UserBackPoPuWindow(getLayoutInflater(),UserBackActivity.this);
				pp.setWidth(selectlayout.getWidth());
				pp.showAsDropDown(selectlayout);
			}
		});
		ImageView back=(ImageView)findViewById(R.id.imgbtn_emojiicon);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UserBackActivity.this.finish();
			}
		});
	}
	/**
	 * Takes a View so it can act as a click handler. Only the feedback text and email must be
	 * non-empty; the category is whatever tv_mode shows, even if nothing was picked.
	 */
	public void handing(View s){
		backText=et_userback.getText().toString();
		et_emailText=et_email.getText().toString();
		tv_modeText=tv_mode.getText().toString();
		if(!TextUtils.isEmpty(backText)&&!TextUtils.isEmpty(et_emailText)){
			if(NetWorkTool.isNetworkAvailable(this)){//如果有网络再上传
				try {
					// The limit counts GBK bytes of the feedback text, so a CJK character counts as
					// two. For example, 100 such characters make 200 bytes and are refused. An
					// encoding exception is only logged, with no toast and no post.
					int length=backText.getBytes("GBK").length;
					// The bound is strict: 199 bytes is posted, exactly 200 is refused.
					if(length<200){//超过200个字不让上传
						postToServer();
					}else{
						Toast.makeText(this, "亲，最多只能输入200个字", Toast.LENGTH_SHORT).show();
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}else{
				Toast.makeText(this, R.string.NotInteger, Toast.LENGTH_SHORT).show();
			}
		}else{
			Toast.makeText(this, R.string.iuputAll, Toast.LENGTH_SHORT).show();
		}
	}
	@Override
	public void responseSelect(int i) {
		switch (i) {
		case 1:
			tv_mode.setText(R.string.feedbace_content_poor);
			break;
		case 2:
			tv_mode.setText(R.string.feedbace_content_bad);
			break;
		case 3:
			tv_mode.setText(R.string.feedbace_adapt_bad);
			break;
		case 4:
			tv_mode.setText(R.string.feedbace_cash_slow);
			break;
		case 5:
			tv_mode.setText(R.string.feedbace_interface_bad);
			break;
		case 6:
			tv_mode.setText(R.string.feedbace_complex_operation);
			break;
		case 7:
			tv_mode.setText(R.string.feedbace_other);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Exceptions from gathering device details or from starting the post are only logged, so the
	 * user gets no toast then. The sent text has the form 类型：<category> 内容:<feedback>.
	 */
	private void postToServer(){
		try {
			PostTools post=new PostTools();
			post.setPostListener(this);
			String clientId=ConstantsDiy.ClientID;
			String machine=PhoneMsgTools.getPhoneModel();
			String imei=PhoneMsgTools.getImei(this);
			String appVersionCode=VersionTool.getVersionName(this, "versionCode");
			String userBack="类型："+tv_modeText+" 内容:"+backText;
			post.postUserBack(et_emailText, clientId, userBack, machine, imei, appVersionCode,Constants.userBackUrl);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void postSuccess(String result) {
		try {
			Log.e("userback", result);
			JSONObject json=new JSONObject(result);
			// Only a code of "00000" counts as success. A missing code or a non-JSON body throws
			// JSONException, which shows the failure toast too.
			if(json.getString("code").equals("00000")){
				Toast.makeText(this, R.string.handSuccess, 1000).show();
			}else{
				Toast.makeText(this, R.string.handFailure, 1000).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(this, R.string.handFailure, 1000).show();
		}
	}
	@Override
	public void postFailure(String result) {
		// A transport failure gets the same toast as a rejected reply; result is not shown.
		Toast.makeText(this, R.string.handFailure, 1000).show();
	}
}
