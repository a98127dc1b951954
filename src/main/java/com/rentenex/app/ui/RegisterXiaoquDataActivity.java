/*
 * Shows a list of community entries passed in by the launching Intent and lets the user pick one.
 * initView reads the serialized list under the key "xlist" and binds it to the adapter. initSet
 * wires the item click, which stores the chosen entry's shequ and id in MyPreference. The click
 * then either finishes a guest flow in MainActivity or moves on to RegisterBuildingDataActivity.
 * The list and pref fields are shared between setup and the click listener, so initView must run
 * before any click is handled.
 */
package com.rentenex.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.rentenex.app.R;
import com.rentenex.app.adapter.RegisterFangWuXiaoQuAdapter;
import com.rentenex.app.entity.ActivityManger;
import com.rentenex.app.entity.XiaoQuEntity;
import com.rentenex.app.utils.MyPreference;
import com.rentenex.app.utils.UMengHelper;

import java.util.ArrayList;
import java.util.List;

public class RegisterXiaoquDataActivity extends Activity {
	private TextView tv_title;
	private ListView lv_data;
	/**
	 * Replaced in initView by the list from the Intent; this empty list only exists until then.
	 */
	private List<XiaoQuEntity> xlist = new ArrayList<XiaoQuEntity>();
	private Button public_top_bar_left_btn = null;
	private MyPreference pref;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.register_city_info);
		this.pref = MyPreference.getInstance(this);
		this.initView();
		this.initSet();
		
	}

	private void initView() {
		this.tv_title = (TextView) this.findViewById(R.id.public_top_bar_title);
		this.public_top_bar_left_btn = (Button) this.findViewById(R.id.public_top_bar_left_btn);
		this.lv_data = (ListView) this.findViewById(R.id.lv_data);
		Bundle bundle = this.getIntent().getExtras();
		// The launching Intent must carry extras holding a List<XiaoQuEntity> under "xlist"; the
		// cast is unchecked, so a different element type only fails later when an entry is read.
		this.xlist = (List<XiaoQuEntity>)bundle.getSerializable("xlist");
		this.lv_data.setAdapter(
				new RegisterFangWuXiaoQuAdapter(xlist, RegisterXiaoquDataActivity.this));
	}

	private void initSet() {
		this.tv_title.setText("选择小区");
		this.lv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The clicked position indexes xlist directly, so the adapter must keep the list's
				// order; the shequ value is saved both as the xiaoqu and as the entity name.
				pref.saveXiaoqu(xlist.get(position).getShequ());
				pref.saveEid(xlist.get(position).getId());
				pref.saveEName(xlist.get(position).getShequ());
				// A guest tag of "ok" ends the flow here: the guest flag is set, MainActivity
				// starts, and every activity tracked by ActivityManger except this class is popped
				// before this one finishes. Any other tag pushes this activity onto
				// ActivityManger, so a later pop can close it, and continues to building
				// selection.
				if (pref.getTagYouke().equals("ok")) {
					pref.saveIsYouKe(true);
					Intent intent = new Intent(RegisterXiaoquDataActivity.this,
							MainActivity.class);
					startActivity(intent);
					ActivityManger manger = ActivityManger.getInstance();
					manger.popAllActivityExceptOne(RegisterXiaoquDataActivity.class);
					finish();
				}else {
					ActivityManger manger = ActivityManger.getInstance();
					manger.pushActivity(RegisterXiaoquDataActivity.this);
					Intent intent = new Intent(RegisterXiaoquDataActivity.this,
							RegisterBuildingDataActivity.class);
					startActivity(intent);
				}
			}
		});
		this.public_top_bar_left_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();
		// The page-end call here pairs with the page-start call in onResume under the same page
		// name.
		UMengHelper.onPause(this);
	    UMengHelper.onPageEnd("RegisterXiaoquDataActivity");
	}
	
	@Override
	public void onResume() {
		super.onResume();
		UMengHelper.onResume(this);
	    UMengHelper.onPageStart("RegisterXiaoquDataActivity");
	}
}
