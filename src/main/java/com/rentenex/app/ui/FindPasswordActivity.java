/*
 * Resets a password by phone number. The code button checks the number and asks the server to send
 * a verification code, then starts a 60-second countdown that locks the button. The OK button
 * sends the phone, the hashed new password and the code to the reset endpoint. Both requests run
 * asynchronously. The reset handler stores the server status in the status field during onSuccess
 * and reads it in onFinish, which runs afterwards, to open LoginActivity on success.
 */
package com.rentenex.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.rentenex.app.R;
import com.rentenex.app.utils.HttpUtils;
import com.rentenex.app.utils.MD5Util;
import com.rentenex.app.utils.RegulaExpressionTools;
import com.rentenex.app.utils.ToastUtil;
import com.rentenex.app.utils.UMengHelper;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 重置密码
 * 
 */

public class FindPasswordActivity extends Activity implements View.OnClickListener {

	EditText et_phone, et_code;
	EditText et_newpwd = null;
	private Button btn_ok = null;
	private Button btn_code;
	/**
	 * Last status returned by the reset request; written in onSuccess and read in onFinish of the
	 * same handler.
	 */
	String status = null;

	private Button btn_back = null;
	private TextView tv_title = null;

	/**
	 * Supplies the phone and password format checks that run before either request is sent.
	 */
	RegulaExpressionTools m_expressionTools = new RegulaExpressionTools();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lost_password_activity);

		initView();

	}

	private void initView() {
		btn_back = (Button) findViewById(R.id.public_top_bar_left_btn);
		btn_back.setOnClickListener(this);

		tv_title = (TextView) findViewById(R.id.public_top_bar_title);
		tv_title.setText("重置密码");
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_code = (EditText) findViewById(R.id.et_codes);
		et_newpwd = (EditText) findViewById(R.id.et_newpwd);

		btn_code = (Button) findViewById(R.id.btn_huoquyanzhenma_lost);
		btn_code.setOnClickListener(this);

		btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(this);

	}

	/**
	 * Builds parameters holding only the trimmed phone number as userid.
	 */
	private RequestParams getMd5() {

		RequestParams params = HttpUtils.getParams();
		params.put("userid", et_phone.getText().toString().trim());
		return params;
	}

	private RequestParams getRePwd() {
		RequestParams params = HttpUtils.getParams();
		params.put("userid", et_phone.getText().toString().trim());
		// The new password is sent as its MD5Util.getMD5Str result, not as typed.
		params.put("password", MD5Util.getMD5Str(et_newpwd
				.getText().toString().trim()));
		params.put("phonecode", et_code.getText().toString().trim());
		return params;
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btn_huoquyanzhenma_lost:
			// An invalid phone number only shows a toast, and no request is sent.
			if (m_expressionTools.CheckPhone(et_phone.getText().toString()
					.trim())) {
				HttpUtils.post(this, "https://app.estate.example:7012/index.php/Member/getPhoneCode",
						getMd5(), new AsyncHttpResponseHandler() {
							@Override
							public void onFailure(Throwable error, String content) {
								super.onFailure(error, content);
								ToastUtil.showMessage(FindPasswordActivity.this,
										R.string.get_data_failure);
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
							public void onSuccess(String content) {
								super.onSuccess(content);
								JSONTokener tokener = new JSONTokener(content);
								try {
									JSONObject obj = (JSONObject) tokener
											.nextValue();
									String status = obj.getString("status");
									String msg = obj.getString("msg");

									// Status "0" means the code was sent, so the countdown starts
									// and the server's message is shown; 401 and 408 only show the
									// message, and any other status shows nothing.
									if (status.equals("0")) {
										MyCount mc = null;
										if (null == mc) {
											// 表示60s，后一个表示间隔时间
											mc = new MyCount(60 * 1000, 1000);
										}
										mc.start();
										ToastUtil.showMessage(FindPasswordActivity.this,
												msg);
									} else if (status.equals("401")) {
										ToastUtil.showMessage(FindPasswordActivity.this,
												msg);
									} else if (status.equals("408")) {
										ToastUtil.showMessage(FindPasswordActivity.this,
												msg);
									}

								} catch (JSONException e) {
									// A malformed reply is only logged, and the button stays
									// enabled because no countdown starts.
									e.printStackTrace();
								}

							}
						});
			} else {
				ToastUtil.showMessage(this, "请输入正确的手机号！");
			}

			break;

		case R.id.btn_ok:
			// The reset is sent only when the phone and the password pass their format checks and
			// the code field is not empty after trimming.
			if (m_expressionTools.CheckPhone(et_phone.getEditableText()
					.toString().trim())
					&& m_expressionTools
							.CheckPassWord(et_newpwd.getText().toString().trim())) {
				if (!et_code.getText().toString().trim().equals("")) {
					HttpUtils.post(this, "https://app.estate.example:7012/index.php/Member/resetPassword",
							getRePwd(), new AsyncHttpResponseHandler() {
								@Override
								public void onFailure(Throwable error,
										String content) {
									super.onFailure(error, content);
									ToastUtil.showMessage(FindPasswordActivity.this,
											R.string.get_data_failure);
								}

								@Override
								public void onFinish() {
									super.onFinish();

									// Relies on onSuccess having already stored "0"; a failed or
									// rejected request leaves the user on this screen.
									if ("0".equals(status)) {
										Intent intent = new Intent(
												FindPasswordActivity.this,
												LoginActivity.class);
										startActivity(intent);
									}
								}

								@Override
								public void onStart() {
									super.onStart();
								}

								@Override
								public void onSuccess(String content) {
									super.onSuccess(content);
									JSONTokener tokener = new JSONTokener(
											content);
									JSONObject obj;
									try {
										obj = (JSONObject) tokener.nextValue();
										status = obj.getString("status");
										String msg = obj.getString("msg");
										if (status.equals("0")) {
											ToastUtil.showMessage(FindPasswordActivity.this,
													msg);

										} else if (status.equals("401")) {
											ToastUtil.showMessage(FindPasswordActivity.this,
													msg);

										} else if (status.equals("408")) {
											ToastUtil.showMessage(FindPasswordActivity.this,
													msg);

										}
									} catch (JSONException e) {
										e.printStackTrace();
									}

								}
							});
				} else {
					ToastUtil.showMessage(this, "验证码输入错误");
				}
			} else if (!m_expressionTools.CheckPhone(et_phone.getEditableText()
					.toString().trim())) {
				// A bad phone number is reported first; any other failed check ends in the
				// password message.
				ToastUtil.showMessage(this, "请输入正确的手机号！");
			} else if (!m_expressionTools.CheckPhone(et_phone.getEditableText()
					.toString().trim())
					&& !m_expressionTools.CheckPassWord(et_newpwd.getText()
							.toString().trim())) {
				ToastUtil.showMessage(this, "请输入正确的密码！");
			} else {
				ToastUtil.showMessage(this, "请输入正确的密码！");
			}

			break;

		case R.id.public_top_bar_left_btn:

			finish();
			break;

		default:
			break;
		}

	}

	/**
	 * Locks the code button and shows the seconds left, then restores the button when the time
	 * runs out.
	 */
	class MyCount extends CountDownTimer {

		public MyCount(long millisInFuture, long countDownInterval) {

			super(millisInFuture, countDownInterval);

		}

		@Override
		public void onFinish() {
			btn_code.setText("获取验证码");
			// Restores the original label, size and enabled state once the 60 seconds are over.
			btn_code.setTextSize(16);
			btn_code.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			btn_code.setEnabled(false);
			btn_code.setTextSize(14);
			// Shows whole seconds remaining, e.g. 59400 ms gives (59).
			btn_code.setText("重新获取" + "(" + millisUntilFinished / 1000 + ")"
					+ "秒");

		}
	}
	@Override
	public void onPause() {
		super.onPause();
		UMengHelper.onPause(this);
		UMengHelper.onPageEnd("FindPasswordActivity");
	}

	@Override
	public void onResume() {
		super.onResume();
		UMengHelper.onResume(this);
		UMengHelper.onPageStart("FindPasswordActivity");

	}

}
