/*
 * Login screen that can skip itself, log in from stored credentials, or post the typed phone and
 * password to the server. onCreate forwards straight to MainActivity when a session or visitor
 * mode is already saved. Otherwise it shows the form and, after registration, logs in
 * automatically. getLogin's response handler shares the ret field between callbacks: onSuccess
 * parses the status and saves member and estate data into MyPreference, then onFinish closes the
 * progress dialog and opens MainActivity only when ret is 0. This relies on the library calling
 * onSuccess before onFinish.
 */
package com.rentenex.app.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.rentenex.app.R;
import com.rentenex.app.entity.ActivityManger;
import com.rentenex.app.utils.HttpUtils;
import com.rentenex.app.utils.LogUtil;
import com.rentenex.app.utils.MD5Util;
import com.rentenex.app.utils.MyPreference;
import com.rentenex.app.utils.RegulaExpressionTools;
import com.rentenex.app.utils.ToastUtil;
import com.rentenex.app.utils.UMengHelper;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 登录页面
 */
public class LoginActivity extends Activity implements View.OnClickListener {
	/** 忘记密码 */
	private TextView tv_lostpwd = null;
	/** 游客登录 */
	private TextView tv_login;
	/** 注册 */
	private TextView tv_zhuce;
	/** 登录按钮 */
	private Button btn_login = null;
	private EditText et_username;
	private EditText et_pwd = null;
	private String type;
	private ProgressDialog pd;
	private MyPreference pref;
	/**
	 * Last server status. It starts at 1 so onFinish never navigates before a successful response;
	 * 0 means success and 401 comes with a message.
	 */
	int ret = 1;
	/**
	 * A value of 1 clears every activity held by ActivityManger before anything else happens.
	 */
	int go = 0;
	private String tag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);
		type = this.getIntent().getStringExtra("type");
		go = this.getIntent().getIntExtra("go", 0);
		tag = this.getIntent().getStringExtra("tag");
		if (go == 1) {
			ActivityManger manger = ActivityManger.getInstance();
			manger.clearAll();
		}
		pref = MyPreference.getInstance(this);
		System.out.println("---->" + type);
		// && binds tighter than ||, so this reads isLogin || (isYouKe && type == null); a saved
		// login forwards even when type is "yezhu".
		if (pref.getIsLogin() || pref.getIsYouKe() && type == null) {
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			ActivityManger manger = ActivityManger.getInstance();
			manger.popAllActivityExceptOne(LoginActivity.class);
			finish();
		} else {
			// After registration the stored userid and password are posted at once. This happens
			// before initView, which is fine because the response handler touches no views.
			if (tag != null && tag.equals("reg")) {
				getLogin(pref.getUserid(), pref.getPassWord());
			}
			initView();
			// Prefills the last saved phone number.
			if (pref.getUserid() != null) {
				et_username.setText(pref.getUserid());
				System.out.println(pref.getUserid() + "-------------------");
			}
			initSet();
		}

	}

	private void initView() {
		tv_lostpwd = (TextView) findViewById(R.id.tv_lostpwd);
		tv_login = (TextView) findViewById(R.id.tv_login);
		tv_zhuce = (TextView) findViewById(R.id.tv_zhuce);
		btn_login = (Button) findViewById(R.id.btn_login);
		et_username = (EditText) findViewById(R.id.et_username);
		et_pwd = (EditText) findViewById(R.id.et_pwd);
	}

	private void initSet() {
		tv_zhuce.setOnClickListener(this);
		btn_login.setOnClickListener(this);
		tv_login.setOnClickListener(this);
		tv_lostpwd.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		int id = arg0.getId();
		if (id == R.id.tv_zhuce) {
			UMengHelper.onEvent(this, "register");
			Intent intent = new Intent(this, RegisterFangWuActivity1.class);

			Bundle b = new Bundle();
			// The literal string "null" is passed as tag, not a null value.
			b.putString("tag", "null");
			intent.putExtras(b);
			startActivity(intent);
		} else if (id == R.id.tv_login) {// 游客登录
			UMengHelper.onEvent(this, "visitorLoginButton");
			Intent intent = new Intent(this, RegisterCityDataActivity.class);
			// Visitor mode saves a marker and goes to city selection, and this screen is pushed
			// into ActivityManger so it can be closed later.
			pref.saveTagYouke("ok");
			startActivity(intent);
			ActivityManger manger = ActivityManger.getInstance();
			manger.pushActivity(this);
		} else if (id == R.id.btn_login) {

			String user = et_username.getText().toString().trim();
			String pwd = et_pwd.getText().toString().trim();
			RegulaExpressionTools m_expressionTools = new RegulaExpressionTools();
			// Both checks passing triggers the login. A bad phone shows the phone message, and
			// every other case shows the password message.
			if (m_expressionTools.CheckPhone(user)
					&& m_expressionTools.CheckPassWord(pwd)) {
				UMengHelper.onEvent(this, "loginButton");
				getLogin(user, pwd);
			} else if (!m_expressionTools.CheckPhone(user)) {
				ToastUtil.showMessage(this, "请输入正确的手机号！");
			} else if (!m_expressionTools.CheckPhone(user)
					&& !m_expressionTools.CheckPassWord(pwd)) {
				ToastUtil.showMessage(this, "请输入正确的密码！");
			} else {
				ToastUtil.showMessage(this, "请输入正确的密码！");
			}

		} else if (id == R.id.tv_lostpwd) {// 忘记密码
			UMengHelper.onEvent(this, "forgotPassWord");
			Intent intent = new Intent(this, FindPasswordActivity.class);
			startActivity(intent);
		}
	}

	private void getLogin(String username, final String pwd) {

		// The device's ANDROID_ID is sent as pid alongside the OS release.
		String devId = Settings.Secure.getString(getContentResolver(),
				Settings.Secure.ANDROID_ID);
		RequestParams params = HttpUtils.getParams();
		params.put("userid", username);
		// Only the MD5 hash is sent; on success the raw input is saved and hashed again on each
		// later auto-login.
		params.put("password", MD5Util.getMD5Str(pwd));
		params.put("phonetype", "android");
		params.put("version", Build.VERSION.RELEASE);
		params.put("isRevBKPush", "1");
		params.put("pid", devId);

		HttpUtils.post(this,
				"https://server.example:7012/index.php/Member/login2", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(Throwable arg0, String arg1) {
						super.onFailure(arg0, arg1);
						ToastUtil.showMessage(LoginActivity.this,
								R.string.get_data_failure);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// pd is non-null only once onStart has run, so navigation also depends on
						// the request having started.
						if (pd != null) {
							pd.dismiss();
							if (ret == 0) {
								Intent intent = new Intent(LoginActivity.this,
										MainActivity.class);
								startActivity(intent);
								finish();
							}
						}
					}

					@Override
					public void onStart() {
						super.onStart();
						pd = new ProgressDialog(LoginActivity.this);
						pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						pd.setMessage("正在登陆...");
						pd.show();
					}

					@Override
					public void onSuccess(String arg0) {
						super.onSuccess(arg0);
						LogUtil.d("LOGIN", arg0);
						JSONTokener tokener = new JSONTokener(arg0);
						try {
							JSONObject object = (JSONObject) tokener
									.nextValue();
							// ret is set before member and estate are read, so if a later
							// getString throws JSONException, onFinish still acts on this status.
							ret = object.getInt("status");
							if (ret == 0) {
								JSONObject objMember = object
										.getJSONObject("member");
								if (objMember != null) {
									String id = objMember.getString("id");

									String userid = objMember
											.getString("userid");
									String sex = objMember.getString("sex");
									String nickname = objMember
											.getString("nickname");
									String eid = objMember.getString("eid");
									String is_yezhu = objMember.getString("is_yezhu");
									objMember.getString("cureid");
									objMember.getString("curhid");
									objMember.getString("nceid");

									String m_comface = objMember
											.getString("m_comface");
									String s_comface = objMember
											.getString("s_comface");
									String about = objMember
											.getString("about");
									objMember.getString("isRevBKPush");
									String hid = objMember.getString("hid");
									String uid = objMember.getString("uid");
									String cttid = objMember.getString("cttid");
									pref.saveIsYeZhu(is_yezhu);

									// The member's address field is stored as the room id.
									String roomid = objMember
											.getString("address");
									pref.savePassWord(pwd);
									pref.saveUserid(userid);
									pref.saveEid(eid);
									pref.saveMid(id);
									pref.saveMComface(m_comface);
									pref.saveSComface(s_comface);
									pref.saveSex(sex);
									pref.saveRoomId(roomid);
									pref.saveAbout(about);
									pref.saveNickName(nickname);
									pref.saveIsLogin(true);
									pref.saveHid(hid);
									pref.saveUid(uid);
									pref.saveCttid(cttid);

								}

								JSONObject objEstate = object
										.getJSONObject("estate");
								if (objEstate != null) {
									String id = objEstate.getString("id");
									System.out
											.println(id
													+ "----------------------------id");
									String name = objEstate.getString("name");
									String company = objEstate
											.getString("company");
									String on_square = objEstate
											.getString("on_square");
									String Em_comface = objEstate
											.getString("m_comface");
									String Es_comface = objEstate
											.getString("s_comface");
									String orgID = objEstate.getString("OrgID");
									String address = objEstate
											.getString("address");
									String tel = objEstate.getString("tel");
									String regcode = objEstate
											.getString("regcode");
									String lng = objEstate.getString("lng");
									String lat = objEstate.getString("lat");
									String zsphone = objEstate
											.getString("zsphone");
									LogUtil.d("orgid", orgID);

									// The estate id replaces the eid saved from the member block a
									// few lines earlier.
									pref.saveEid(id);
									pref.saveLatitude(lat);
									pref.saveLongitude(lng);
									pref.saveEName(name);
									pref.saveETel(tel);
									pref.saveAddress(address);
									pref.saveRegcode(regcode);
									pref.saveOnSquare(on_square);
									pref.saveCompany(company);
									pref.saveEMComface(Em_comface);
									pref.saveESComface(Es_comface);
									pref.saveOrgID(orgID);
									pref.saveZSPhone(zsphone);
								}
							}

							// Only status 401 gives feedback; other non-zero statuses leave the
							// screen silently as it is.
							if (ret == 401) {
								String msg = object.getString("msg");
								ToastUtil.showMessage(LoginActivity.this, msg);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		System.out.println("jjjjjjjj");
		// When opened with type "yezhu", back exits the whole app through ActivityManger instead
		// of returning to the previous screen.
		if (type != null && type.equals("yezhu")) {
			ActivityManger manger = ActivityManger.getInstance();
			manger.exit();
			finish();
		} else {
			finish();
		}
	}

	/**
	 * Analytics page end and start bracket the time spent on the login screen.
	 */
	@Override
	public void onPause() {
		super.onPause();
		UMengHelper.onPause(this);
		UMengHelper.onPageEnd("LoginActivity");
	}

	@Override
	public void onResume() {
		super.onResume();
		UMengHelper.onResume(this);
		UMengHelper.onPageStart("LoginActivity");
	}
}
