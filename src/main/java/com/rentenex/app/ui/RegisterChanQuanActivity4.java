/*
 * Verifies that the user owns a property before letting them go on. The phone field cannot be
 * typed into; tapping it opens ChanQuanDataActivity, and the value it returns fills the field. The
 * code button posts that phone to request an SMS code, then starts a 60-second MyCount that keeps
 * the button disabled. The submit button checks that all four fields are filled, then posts them
 * together with the stored user ids. On success the owner flag is saved and the optional "type"
 * extra chooses the next screen.
 */
package com.rentenex.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.rentenex.app.R;
import com.rentenex.app.utils.HttpUtils;
import com.rentenex.app.utils.MyPreference;
import com.rentenex.app.utils.ToastUtil;
import com.rentenex.app.utils.UMengHelper;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 产权验证
 */
public class RegisterChanQuanActivity4 extends Activity implements View.OnClickListener{
	/**
	 * ib is the top-bar back button, and btn_yanzhengma is the button that requests a code and is
	 * also driven by MyCount.
	 */
	private Button ib,btn_yanzhengma;
	private EditText et_yanxhenma,et_idcard;
	private MyPreference pref;
	/**
	 * Copied from the launching intent's "type" extra. It is "zhanghao", "yanzhengma" or null, and
	 * getCheck uses it to choose the screen shown after success.
	 */
	private String type;
	private Button btn_check = null;
	
	private TextView public_top_bar_title = null;
	private EditText et_phone;
	
	private EditText et_chanquanreninfo = null;
	
	Intent intent = null;
	
	/**
	 * Holds the last "result" string returned by the picker, which is also written into et_phone.
	 */
	String result = null;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_chanquan_activity);
		pref = MyPreference.getInstance(this);
		// Without the extra, type stays null and a successful check falls through to
		// MyHouseActivity.
		if (getIntent().getStringExtra("type")!=null) {
			type = getIntent().getStringExtra("type");
		}
		
		initView();
	}
	
	/**
	 * Asks the server to send a verification code to the phone in et_phone; onClick only calls it
	 * when that field is not blank.
	 */
	private void getCode() {
		RequestParams params = HttpUtils.getParams();
		params.put("phone", et_phone.getText().toString().trim());
		
		HttpUtils.post(this, "https://api.example:7012/index.php/Member/check2", params, new AsyncHttpResponseHandler(){
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				ToastUtil.showMessage(RegisterChanQuanActivity4.this, R.string.get_data_failure);
			}
			
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				JSONTokener jsonParser = new JSONTokener(response);
				try {
					JSONObject object = (JSONObject) jsonParser.nextValue();
					int ret = object.getInt("status");
					// Status 0 means the code was sent. Any other status shows a failure toast and
					// leaves the button enabled.
					if (ret == 0) {
						MyCount mc = null;
						if (mc==null) {
							// 60000 ms total with a 1000 ms tick gives the 60-second resend
							// lockout shown on btn_yanzhengma.
							mc = new MyCount(60000, 1000);
						}
						mc.start();
						String msg = object.getString("msg");
						
						ToastUtil.showMessage(RegisterChanQuanActivity4.this, "验证码会以短信形式发送到手机上");
					}else{
						ToastUtil.showMessage(RegisterChanQuanActivity4.this, "验证码发送失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				
			}
			
		});
	}
	
	/**
	 * Submits the code, ID card number and name together with userid, uid and hid from preferences
	 * and the picked phone. The server decides whether they match.
	 */
	private void getCheck() {
		String userid = pref.getUserid();
		String uid = pref.getUid();
		String hid = pref.getHid();
		String code = et_yanxhenma.getText().toString().trim();
		String phone = et_phone.getText().toString().trim();
		String idCard = et_idcard.getText().toString().trim();
		String name = et_chanquanreninfo.getText().toString().trim();
		RequestParams params = HttpUtils.getParams();
		params.put("phone", phone);
		params.put("userid", userid);
		params.put("code", code);
		params.put("cardId", idCard);
		params.put("name", name);
		params.put("uid", uid);
		params.put("hid", hid);
		
		HttpUtils.post(this, "https://api.example:7012/index.php/Member/check3", params, new AsyncHttpResponseHandler(){
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				ToastUtil.showMessage(RegisterChanQuanActivity4.this, R.string.get_data_failure);
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
			}
			
			@Override
			public void onStart() {
				super.onStart();
			}
			
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				JSONTokener jsonParser = new JSONTokener(response);
				try {
					JSONObject object = (JSONObject) jsonParser.nextValue();
					// Status 0 means verified. Status 401 only shows the server message, and any
					// other status does nothing visible.
					int ret = object.getInt("status");
					if (ret == 0) {
						String msg = object.getString("msg");
						ToastUtil.showMessage(RegisterChanQuanActivity4.this, msg);
						// The owner flag "1" is saved before leaving, so later screens can read
						// the verified state from preferences.
						pref.saveIsYeZhu("1");
						// Example: started with type "yanzhengma", a successful check opens
						// FangKeErWerMaActivity. With no type it opens MyHouseActivity. This
						// screen itself is not finished.
						if ("zhanghao".equals(type)) {
							Intent intent = new Intent(RegisterChanQuanActivity4.this,ZhangHaoGuanLiActivity.class);
							startActivity(intent);
						}else if ("yanzhengma".equals(type)) {
							Intent intent = new Intent(RegisterChanQuanActivity4.this,FangKeErWerMaActivity.class);
							startActivity(intent);
						}else{
							Intent intent = new Intent(RegisterChanQuanActivity4.this,MyHouseActivity.class);
							startActivity(intent);
						}
					}else if (ret == 401) {
						String msg = object.getString("msg");
						ToastUtil.showMessage(RegisterChanQuanActivity4.this, msg);
					}
				
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				
			}
		});
	}
	
	
	private void initView() {
		et_phone = (EditText) findViewById(R.id.et_phones);
		et_phone.setOnClickListener(this);
		// TYPE_NULL keeps the soft keyboard from opening, so the phone can only be set by picking
		// one through the click handler.
		et_phone.setInputType(InputType.TYPE_NULL);
		et_yanxhenma = (EditText) findViewById(R.id.et_yanzhen);
		et_chanquanreninfo = (EditText) findViewById(R.id.et_chanquanreninfo);
		et_idcard = (EditText) findViewById(R.id.et_idCard);
		btn_check = (Button) findViewById(R.id.btn_check);
		btn_check.setOnClickListener(this);
		btn_yanzhengma = (Button) findViewById(R.id.btn_yanzhenma);
		btn_yanzhengma.setOnClickListener(this);
		ib=(Button) findViewById(R.id.public_top_bar_left_btn);
		ib.setOnClickListener(this);
		
		public_top_bar_title = (TextView) findViewById(R.id.public_top_bar_title);
		public_top_bar_title.setText("产权验证");
	}


	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// no data when the picker is left without a choice
		if (data == null || data.getExtras() == null) {
			return;
		}
		// Any returned intent that carries extras overwrites the phone field; requestCode and
		// resultCode are not checked.
		result = data.getExtras().getString("result");
		et_phone.setText(result);
	}



	@Override
	public void onClick(View v) {
		
		int i = v.getId();
		if (i == R.id.et_phones) {

			Intent intent1 = new Intent(RegisterChanQuanActivity4.this, ChanQuanDataActivity.class);
			// Request code 1 is not used when the result comes back.
			startActivityForResult(intent1, 1);

		} else if (i == R.id.public_top_bar_left_btn) {
			this.finish();

		}  else if (i == R.id.btn_check) {//提交
			// All four fields must be non-empty after trimming before anything is sent; a blank
			// phone therefore blocks submission as well.
			if (et_phone.getText().toString().trim().equals("")||et_yanxhenma.getText().toString().trim().equals("")||et_chanquanreninfo.getText().toString().trim().equals("")||et_idcard.getText().toString().trim().equals("")) {
				ToastUtil.showMessage(this, "必填项不为空");
			}else{
				getCheck();
			}

		} else if (i == R.id.btn_yanzhenma) {//获取验证码
			
			// Only the phone is needed to request a code.
			if (et_phone.getText().toString().trim().equals("")) {
				ToastUtil.showMessage(this, "手机号不为空");
			}else{
				getCode();
			}

		}
		
		
		
	}
	
	@Override
	public void onPause() {
		super.onPause();
		UMengHelper.onPause(this);
		UMengHelper.onPageEnd("RegisterChanQuanActivity4");
	}
	
	@Override
	public void onResume() {
		super.onResume();
		UMengHelper.onResume(this);
		UMengHelper.onPageStart("RegisterChanQuanActivity4");
	}
	
	
	
	/**
	 * Inner class so that it can change the outer activity's btn_yanzhengma on each tick and at
	 * the end.
	 */
	class MyCount extends CountDownTimer{
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			btn_yanzhengma.setText("获取验证码");
			btn_yanzhengma.setTextSize(16f);
			btn_yanzhengma.setEnabled(true);
		}

		@Override
		public void onTick(long arg0) {
			// Disabling the button on every tick keeps it locked for the whole countdown.
			btn_yanzhengma.setEnabled(false);
			btn_yanzhengma.setTextSize(14f);
			// Integer division truncates the remaining milliseconds; for example, 45300 ms left
			// shows 45.
			btn_yanzhengma.setText("重新获取("+(arg0/1000)+")秒");
			
		}
		
	}
}
