/*
 * Collects a phone number, SMS code, nickname and password to create an account, adding housing
 * data that earlier screens stored in MyPreference. The code button posts the phone to reg4; on
 * status 0 it starts a 60-second MyCount countdown that keeps the button disabled. The register
 * button validates the fields, then getRegister posts getRe's parameters to reg5. The field ret
 * carries the reg5 status from onSuccess to onFinish, and status 0 there stores the credentials,
 * opens LoginActivity with tag "reg" and closes the other tracked activities. One progress dialog
 * in the shared pd field spans each request from onStart to onFinish.
 */
package com.rentenex.app.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.rentenex.app.R;
import com.rentenex.app.entity.ActivityManger;
import com.rentenex.app.utils.CutJsonHead;
import com.rentenex.app.utils.HttpUtils;
import com.rentenex.app.utils.MD5Util;
import com.rentenex.app.utils.MyPreference;
import com.rentenex.app.utils.RegulaExpressionTools;
import com.rentenex.app.utils.ToastUtil;
import com.rentenex.app.utils.UMengHelper;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

import org.json.JSONObject;
import org.json.JSONTokener;

public class RegisterZhangHaoActivity3 extends Activity implements View.OnClickListener{
	private Button ib = null;
	private Button btn_register = null;
	private Button btn_huoquyanzhenma = null;
	private EditText et_pwd = null;
	private EditText et_repwd = null;
	private EditText et_nickname = null;
	private EditText et_phone = null;
	private EditText et_code = null;
	private TextView public_top_bar_title = null;
	private ProgressDialog pd;
	private MyPreference pref;
	String phone = null;
	/**
	 * Starts at 1, a nonzero status, so the reg5 onFinish navigates only after onSuccess has
	 * stored 0 here.
	 */
	int ret = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.register_zhanghao_activity);
		this.pref = MyPreference.getInstance(this);
		// The launching Intent must carry extras, or getExtras returns null and onCreate fails
		// before the views are set up.
		this.phone = this.getIntent().getExtras().getString("Ophone");
		this.initView();
		this.initSet();
	}

	private void initView() {
		this.ib = (Button) this.findViewById(R.id.public_top_bar_left_btn);
		this.btn_register = (Button) this.findViewById(R.id.btn_register);
		this.btn_huoquyanzhenma = (Button) this
				.findViewById(R.id.btn_huoquyanzhenma);
		this.et_pwd = (EditText) this.findViewById(R.id.et_pwd);
		this.et_repwd = (EditText) this.findViewById(R.id.et_repwd);
		this.et_nickname = (EditText) this.findViewById(R.id.et_nickname);
		this.et_phone = (EditText) this.findViewById(R.id.et_phone_zhanghao);
		this.et_code = (EditText) this.findViewById(R.id.et_code);
		this.public_top_bar_title = (TextView) this
				.findViewById(R.id.public_top_bar_title);
		this.public_top_bar_title.setText("注册");
	}

	private void initSet() {
		ib.setOnClickListener(this);
		btn_register.setOnClickListener(this);
		btn_huoquyanzhenma.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.public_top_bar_left_btn:
			finish();
			break;
		case R.id.btn_register:
			// Checks run in order and stop at the first failure: phone format, non-empty code,
			// non-empty nickname, password format, then equality of the two password fields. The
			// confirmation is compared untrimmed, so trailing spaces must match as well.
			RegulaExpressionTools m_expressionTools = new RegulaExpressionTools();
			if (!m_expressionTools.CheckPhone(et_phone.getText().toString()
					.trim())) {
				ToastUtil.showMessage(RegisterZhangHaoActivity3.this,
						"请输入正确的手机号");
			} else if (!et_code.getText().toString().trim().equals("")) {
				if (et_nickname.getText().toString().trim().equals("")) {
					ToastUtil.showMessage(RegisterZhangHaoActivity3.this,"昵称不为空");
				} else if (!m_expressionTools.CheckPassWord(et_pwd.getText()
						.toString().trim())) {
					ToastUtil.showMessage(RegisterZhangHaoActivity3.this,
							"请输入正确的密码");
				} else if (!et_repwd.getText().toString()
						.equals(et_pwd.getText().toString())) {
					ToastUtil.showMessage(RegisterZhangHaoActivity3.this,
							"两次输入的密码不一致");
				} else {
					// The user id is stored and the registerSuccess event is logged before the
					// request is sent, whatever the server later replies.
					pref.saveUserid(et_phone.getText().toString().trim());
					UMengHelper.onEvent(RegisterZhangHaoActivity3.this, "registerSuccess");
					getRegister();
				}
			} else {
				ToastUtil.showMessage(RegisterZhangHaoActivity3.this, "验证码输入错误");
			}
			break;
		case R.id.btn_huoquyanzhenma:
			// Only emptiness is checked before requesting a code; the phone format is checked only
			// on register.
			if (et_phone.getText().toString().trim().equals("")) {
				ToastUtil.showMessage(RegisterZhangHaoActivity3.this, "手机号不为空");
			}else {
				getcheck();
			}
			break;
		}
	}

	public void getcheck() {
		// The reply passes through CutJsonHead before parsing. Status 0 starts the countdown, 401
		// shows the server message, and any other status shows nothing.
		HttpUtils.post(RegisterZhangHaoActivity3.this,"https://app.example:7012/index.php/Member/reg4", getCode(), new AsyncHttpResponseHandler(){
			@Override
			public void onStart() {
				super.onStart();
				RegisterZhangHaoActivity3.this.pd = new ProgressDialog(RegisterZhangHaoActivity3.this);
				RegisterZhangHaoActivity3.this.pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				RegisterZhangHaoActivity3.this.pd.setMessage("努力加载中，请稍候...");
				RegisterZhangHaoActivity3.this.pd.show();
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				ToastUtil.showMessage(RegisterZhangHaoActivity3.this, R.string.get_data_failure);
			}

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONTokener tokener = new JSONTokener(CutJsonHead.cutJsonHead(content));
					JSONObject obj = (JSONObject) tokener.nextValue();
					// This local ret is separate from the field ret, so a code request never
					// changes the register navigation.
					int ret = obj.getInt("status");
					String msg = obj.getString("msg");
					if (ret == 0) {
						MyCount mc = null;
	                    if (mc == null) {
	                        // 60000 ms counted in 1000 ms steps makes the button tick about once a
	                        // second until onFinish re-enables it.
	                        mc = new MyCount(1000 * 60, 1000);
	                    }
	                    mc.start();
	                    ToastUtil.showMessage(RegisterZhangHaoActivity3.this, "验证码会以短信形式发送到手机上");
					}else if (ret == 401) {
						ToastUtil.showMessage(RegisterZhangHaoActivity3.this, msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.showMessage(RegisterZhangHaoActivity3.this, R.string.getdata_exception);
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// Guarded because onFinish can be reached with no dialog having been created.
				if (RegisterZhangHaoActivity3.this.pd != null) {
					RegisterZhangHaoActivity3.this.pd.dismiss();
				}
			}
		});
	}
	
	/**
	 * The reply is parsed without CutJsonHead. onSuccess stores the status in the field ret and
	 * toasts the server msg in both branches. onFinish runs after onSuccess or onFailure and acts
	 * on that stored value.
	 */
	public void getRegister() {
		HttpUtils.post(RegisterZhangHaoActivity3.this, "https://app.example:7012/index.php/Member/reg5", getRe(),
				new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						ToastUtil.showMessage(RegisterZhangHaoActivity3.this,
								R.string.get_data_failure);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						if (ret == 0) {
							// These saves use untrimmed field text, and the password is stored as
							// typed, while getRe sends only its MD5.
							pref.saveUserid(et_phone.getText().toString());
							pref.savePassWord(et_pwd.getText().toString());
						    Intent intent = new Intent(RegisterZhangHaoActivity3.this, LoginActivity.class);
						    intent.putExtra("tag", "reg");
							startActivity(intent);
							ActivityManger manger = ActivityManger.getInstance();
							// Every tracked activity except this class is closed, and then this
							// one finishes, leaving LoginActivity on top.
							manger.popAllActivityExceptOne(RegisterZhangHaoActivity3.class);
							finish();
						}
						if(RegisterZhangHaoActivity3.this.pd != null){
							RegisterZhangHaoActivity3.this.pd.dismiss();
						}
					}

					@Override
					public void onStart() {
						super.onStart();
						RegisterZhangHaoActivity3.this.pd = new ProgressDialog(RegisterZhangHaoActivity3.this);
						RegisterZhangHaoActivity3.this.pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						RegisterZhangHaoActivity3.this.pd.setMessage("正在注册，请稍候...");
						RegisterZhangHaoActivity3.this.pd.show();
					}

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						JSONTokener tokener = new JSONTokener(content);
						try {
							JSONObject object = (JSONObject) tokener.nextValue();
							ret = object.getInt("status");
							if (ret == 0) {
								String msg = object.getString("msg");
								ToastUtil.showMessage(RegisterZhangHaoActivity3.this, msg);
							}else {
								String msg = object.getString("msg");
								ToastUtil.showMessage(RegisterZhangHaoActivity3.this, msg);
							}
						} catch (Exception e) {
							ToastUtil.showMessage(RegisterZhangHaoActivity3.this, R.string.getdata_exception);
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * While counting it disables the code button and shows the remaining whole seconds in smaller
	 * text. onFinish restores the label, text size 18 and the enabled state.
	 */
	class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			btn_huoquyanzhenma.setText("获取验证码");
			btn_huoquyanzhenma.setTextSize(18);
			btn_huoquyanzhenma.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			btn_huoquyanzhenma.setEnabled(false);
			btn_huoquyanzhenma.setTextSize(14);
			// Integer division truncates, so 5400 ms remaining shows (5).
			btn_huoquyanzhenma.setText("重新获取(" + millisUntilFinished / 1000
					+ ")秒");
		}
	}

	private RequestParams getCode() {
		// Starts from HttpUtils' base parameters, so only the phone is added on top for the code
		// request.
		RequestParams params = HttpUtils.getParams();
		params.put("phone", et_phone.getText().toString().trim());
		return params;
	}

	/**
	 * Combines housing values saved by earlier screens (hid, eid, room sent as address, balcony,
	 * uid, cttid) with the form fields. The password is sent only as the MD5 of its trimmed text.
	 */
	private RequestParams getRe() {
		String hid = pref.getHid();
		String eid = pref.getEid();
		String address = pref.getRoom();
		String balcony = pref.getBalcony();
		String uid = pref.getUid();
		String cttid = pref.getCttid();
		RequestParams params = HttpUtils.getParams();
		params.put("hid", hid);
		params.put("eid", eid);
		params.put("address", address);
		params.put("balcony", balcony);
		params.put("uid", uid);
		params.put("cttid", cttid);
		params.put("userid", et_phone.getText().toString().trim());
		params.put("nickname", et_nickname.getText().toString().trim());
		params.put("phonecode", et_code.getText().toString().trim());
		params.put("password", MD5Util.getMD5Str(et_pwd.getText().toString()
				.trim()));
		// pid carries the device identifier from getId as a UUID string.
		UUID id = getId();
		if (id != null) {
			params.put("pid", id.toString());
		}
		params.put("phonetype", "android");
		// Sends the OS release string as the version, not the app version.
		params.put("version", Build.VERSION.RELEASE.toString());
		return params;
	}

	private UUID getId() {
		/*
		 * 由 ANDROID_ID 生成设备标识；ANDROID_ID 为已知的重复值时改用 IMEI，
		 * 都取不到则随机生成
		 */
		try {
			final String androidId = Settings.Secure.getString(
					this.getContentResolver(), Settings.Secure.ANDROID_ID);
			UUID uuid;
			if (!"9774d56d682e549c".equals(androidId)) {
				// nameUUIDFromBytes builds an MD5-based type-3 UUID, so the same ANDROID_ID always
				// yields the same pid.
				uuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
				System.out.println(uuid + "-----------------------" + androidId);
			} else {
				final String deviceId = ((TelephonyManager) getSystemService(
						TELEPHONY_SERVICE)).getDeviceId();
				// When no device id is available a random UUID is used, and it differs on every
				// call.
				uuid = deviceId != null ? UUID.nameUUIDFromBytes(deviceId
						.getBytes("utf8")) : UUID.randomUUID();
				System.out.println(uuid + "-----------------------" + androidId
						+ "---------------------------" + deviceId);
			}
			return uuid;
		} catch (UnsupportedEncodingException e) {
			// The checked encoding exception is rethrown unchecked, so getRe needs no handler.
			throw new RuntimeException(e);
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		UMengHelper.onPause(this);
	    UMengHelper.onPageEnd("RegisterZhangHaoActivity3");
	}
	
	@Override
	public void onResume() {
		super.onResume();
		UMengHelper.onResume(this);
	    UMengHelper.onPageStart("RegisterZhangHaoActivity3");
	}
}
