/*
 * Shows the rooms passed in under the "rList" extra and records the chosen one. Tapping an item
 * saves its name and id to MyPreference and starts a new RegisterFangWuActivity1 with tag
 * "notNull", so that screen fills its fields from preferences. It then asks ActivityManger to pop
 * every tracked activity except this class before finishing itself. The back button only finishes,
 * and the screen reuses the register_city_info layout.
 */
package com.rentenex.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.rentenex.app.R;
import com.rentenex.app.adapter.RoomAdapter;
import com.rentenex.app.entity.ActivityManger;
import com.rentenex.app.entity.RoomEntity;
import com.rentenex.app.utils.MyPreference;
import com.rentenex.app.utils.UMengHelper;

import java.util.ArrayList;
import java.util.List;

public class RegisterRoomDataActivity extends Activity {
	private List<RoomEntity> rList = new ArrayList<RoomEntity>();
	private ListView lv_data = null;
	private TextView tv_title;
	private Button public_top_bar_left_btn = null;
	private MyPreference pref;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_city_info);
		pref = MyPreference.getInstance(this);
		initView();
		initSet();
		
	}
	private void initView(){
		public_top_bar_left_btn = (Button)findViewById(R.id.public_top_bar_left_btn);
		lv_data = (ListView)findViewById(R.id.lv_data);
		tv_title = (TextView)findViewById(R.id.public_top_bar_title);
	}
	private void initSet(){
		tv_title.setText("选择房间");
		// The caller must put a Serializable List of RoomEntity under "rList". The cast is
		// unchecked, so a list of another type is not caught here, only when an item is read.
		rList = (List<RoomEntity>)getIntent().getExtras().getSerializable("rList");
		lv_data.setAdapter(new RoomAdapter(rList, this));
		lv_data.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 is the tapped position, which indexes rList directly because the adapter
				// was built from this same list.
				pref.saveRoom(rList.get(arg2).getName());
				// The saved id is what RegisterShenFenActivity2 later sends to the server as
				// "hid".
				pref.saveHid(rList.get(arg2).getId());
				Intent intent = new Intent(RegisterRoomDataActivity.this,RegisterFangWuActivity1.class);
				Bundle b = new Bundle();
				b.putString("tag", "notNull");
				intent.putExtras(b);
				startActivity(intent);
				ActivityManger manger = ActivityManger.getInstance();
				// This runs after startActivity, so the new registration screen is already
				// launched when the older tracked screens are popped; finish then closes this list
				// too.
				manger.popAllActivityExceptOne(RegisterRoomDataActivity.class);
				finish();
			}
			
		});
		public_top_bar_left_btn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	
	@Override
	public void onPause() {
		super.onPause();
		//友盟统计
		UMengHelper.onPause(this);
		UMengHelper.onPageEnd("RegisterRoomDataActivity");
	}
	
	@Override
	public void onResume() {
		super.onResume();
		//友盟统计
		UMengHelper.onResume(this);
		UMengHelper.onPageStart("RegisterRoomDataActivity");
	}
}
