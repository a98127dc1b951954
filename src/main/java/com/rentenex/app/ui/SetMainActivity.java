/*
 * Settings screen offering logout, a manual update check, an about page and an invitation share.
 * onCreate registers the activity with ActivityManger, then binds views, sets the title and
 * attaches listeners in that order, because addListener uses the fields that setupView fills.
 * Logout clears local preferences but keeps the user id and the first-open value, starts
 * LoginActivity and pops the other registered activities. The update check shows a progress dialog
 * that MyUmengUpdateListener dismisses when the result arrives.
 */
package com.rentenex.app.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentenex.app.R;
import com.rentenex.app.entity.ActivityManger;
import com.rentenex.app.utils.MyPreference;
import com.rentenex.app.utils.ToastUtil;
import com.rentenex.app.utils.UMengHelper;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

/**
 * 本类实现对主页面设置按钮进行对应操作
 */
public class SetMainActivity extends Activity{

		
		private TextView tvTitle;
		private Button btnBack;
		private Button btnFinish; // 退出
		private LinearLayout llGengXin,llYaoQing ,llShuoMing,llGuanYu,llHuanCun;
		private MyPreference pref; //本地存储类
		
		// 友盟分享服务
	    final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");  
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_setup);
			ActivityManger.getInstance().pushActivity(this);

			setupView();
			setData();
			addListener();

		}
		
		public void setupView() {
			pref = MyPreference.getInstance(this);
			tvTitle = (TextView) findViewById(R.id.public_top_bar_title);
			btnBack = (Button) findViewById(R.id.public_top_bar_left_btn);
			btnFinish = (Button) findViewById(R.id.btn_finish);
			llGengXin = (LinearLayout) findViewById(R.id.ll_setup_gengxin);
			llGuanYu = (LinearLayout) findViewById(R.id.ll_setup_guanyu);
			llYaoQing = (LinearLayout) findViewById(R.id.ll_setup_yaoqing);
		}

		/**
		 * Shared with MyUmengUpdateListener, which dismisses it; it stays null until the update
		 * row is tapped.
		 */
		private ProgressDialog progressDialog;
		public void setData() {
			tvTitle.setText("设置");
		}

		public void addListener() {
			btnBack.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					finish();

				}
			});

			btnFinish.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					
					Intent intent = new Intent(
							SetMainActivity.this,
							LoginActivity.class);
					// Logged-in users reach the login screen with type "yezhu"; otherwise no type
					// extra is sent.
					if (pref.getIsLogin()) {
						intent.putExtra("type", "yezhu");
					}
					// 清空本地存储，只保留用户名和首次打开标记
					String username=pref.getUserid();
					int num=pref.getFirstOpen();
					MyPreference.getInstance(SetMainActivity.this).clear();
					pref.saveUserid(username);
					pref.saveFirstOpen(num);
					startActivity(intent);
					ActivityManger manger = ActivityManger.getInstance();
					// Closes every activity registered with ActivityManger except instances of
					// this class; this one then finishes itself.
					manger.popAllActivityExceptOne(SetMainActivity.class);
					SetMainActivity.this.finish();
					
				}
			});

			llGengXin.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					progressDialog = ProgressDialog.show(SetMainActivity.this, null, "正在检查更新...", false, true);
					// With auto-popup off, the result goes to the listener below instead of a
					// built-in dialog, so the progress dialog can be dismissed and the outcome
					// reported.
					UmengUpdateAgent.setUpdateAutoPopup(false); // 设置为手动更新
					MyUmengUpdateListener myUmengUpdateListener = new MyUmengUpdateListener();
					UmengUpdateAgent.setUpdateListener(myUmengUpdateListener);
					UmengUpdateAgent.forceUpdate(SetMainActivity.this);
				}
			});
			llGuanYu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(SetMainActivity.this,
							GuanYuWoMenActivity.class);
					startActivity(intent);
				}

			});
			llYaoQing.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					UMengHelper.share(mController, SetMainActivity.this,
							"巧管家，惠生活", "巧管家",null);
				}
			});
		}
		
		class MyUmengUpdateListener implements UmengUpdateListener {
			
			@Override
			public void onUpdateReturned(int updateStatus,
					UpdateResponse updateInfo) {
				// Dismissed first for every status, including those that show no message.
				if (progressDialog != null)
					progressDialog.dismiss();
				// Status 0 offers the update dialog, 1 and 3 show a toast, and 2 or any other
				// value ends silently.
				switch (updateStatus) {
				case 0:
					UmengUpdateAgent.showUpdateDialog(SetMainActivity.this, updateInfo);
					break;
				case 1:
					ToastUtil.showMessage(SetMainActivity.this, "您已经是最新版本了");
					break;
				case 2:
					break;
				case 3:
					ToastUtil.showMessage(SetMainActivity.this, "连接超时，请重试");
					break;
				}
			}
		}
		
		@Override
		public void onPause() {
			super.onPause();
			// Paired with onResume so the analytics page named SetMainActivity is timed while it
			// is visible.
			UMengHelper.onPause(this);  
			UMengHelper.onPageEnd("SetMainActivity");
		}

		@Override
		public void onResume() {
			super.onResume();
			UMengHelper.onResume(this);
			UMengHelper.onPageStart("SetMainActivity");
		}
	}
