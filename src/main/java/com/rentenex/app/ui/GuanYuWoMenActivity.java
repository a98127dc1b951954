/*
 * Shows a screen with a fixed title, the app's version name read from PackageManager, and a back
 * button that closes it. onCreate wires these up in the order setupView, setData, addListener.
 */
package com.rentenex.app.ui;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rentenex.app.R;

public class GuanYuWoMenActivity extends Activity {
	private Button btnBack;
	private TextView tvTitle;
	private TextView tvBanBen;
	private String banben;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guanyuwomen);
		setupView();
		setData();
		addListener();
	}
	
	public void setupView(){
		tvTitle=(TextView)findViewById(R.id.public_top_bar_title);
		btnBack=(Button)findViewById(R.id.public_top_bar_left_btn);
		tvBanBen = (TextView) findViewById(R.id.about_version);
		// 获取packagemanager的实例
		PackageManager packageManager = getPackageManager();
		// 读取当前应用的包信息以取得版本号
		PackageInfo packInfo = null;
		try {
			// Flag 0 asks for the basic PackageInfo, which already includes versionName.
			packInfo = packageManager.getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// If the lookup fails, the version TextView keeps whatever text the layout gives it.
		if (packInfo != null) {
			banben = packInfo.versionName;
			tvBanBen.setText("版本号 : " + banben);
		}
	}
	public void setData(){
		tvTitle.setText("关于我们");
	}
	public void addListener(){
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
