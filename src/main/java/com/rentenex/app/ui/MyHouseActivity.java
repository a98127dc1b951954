/*
 * Lists the logged-in member's houses in a pull-to-refresh grid and lets the user switch to
 * another one. loadData posts userid and mid, rebuilds mList from multiEstateList and binds a new
 * adapter; it runs on create and on every pull. Tapping a house whose address differs from the
 * stored room id stores its hid and calls getLogin. getLogin logs in again with that hid and, on
 * status 0, overwrites the stored member and estate fields before opening MainActivity and
 * finishing this screen.
 */
package com.rentenex.app.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.rentenex.app.R;
import com.rentenex.app.adapter.MyHouseAdapter;
import com.rentenex.app.entity.ActivityManger;
import com.rentenex.app.entity.MsgEntity;
import com.rentenex.app.entity.MyHouseEntity;
import com.rentenex.app.utils.CheckNetworkConnection;
import com.rentenex.app.utils.HttpUtils;
import com.rentenex.app.utils.MD5Util;
import com.rentenex.app.utils.MyPreference;
import com.rentenex.app.utils.ToastUtil;
import com.rentenex.app.utils.UMengHelper;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class MyHouseActivity extends Activity {

	Button btn_return;
	/**
	 * 进度条
	 */
	private View loadingView;
	/**
	 * 下拉刷新GPU控件
	 */
	PullToRefreshGridView gpuPullToRefreshGridView;
	GridView gv;
	TextView tv_title=null;
	/**
	 * Replaced on each successful loadData. Item taps index into it with the grid position, which
	 * matches because the adapter is built from this same list.
	 */
	List<MyHouseEntity> mList;
	/**
	 * Created in getLogin's onStart and dismissed in its onFinish. The null check there covers a
	 * finish without a start.
	 */
	private ProgressDialog pd;
	MyHouseAdapter adapter = null;
	MyPreference pref;
	
	 @Override  
	    protected void onCreate(Bundle savedInstanceState) {  
	        super.onCreate(savedInstanceState);  
	        setContentView(R.layout.myhouse_gridview);  
	        pref = MyPreference.getInstance(this);
	        ActivityManger manger = ActivityManger.getInstance();
	        manger.pushActivity(MyHouseActivity.this);
	        initView();
	        // Loading happens after initView because the response handlers use the grid, loading
	        // view and adapter target.
	        loadData();
	    }  
	 
	private void initView() {
		 loadingView = findViewById(R.id.loadingView_myhouse);
		gpuPullToRefreshGridView = (PullToRefreshGridView) findViewById(R.id.pull_refresh_gridview);
		
		// Lets the grid keep scrolling while a pull refresh is in progress.
		gpuPullToRefreshGridView.setScrollingWhileRefreshingEnabled(true);
		// The grid shows this view instead of items when the adapter is empty or not yet set.
		gpuPullToRefreshGridView.setEmptyView(findViewById(R.id.sl_bussines_myhouse));
		gv = gpuPullToRefreshGridView.getRefreshableView();// 获取到与下拉刷新控件绑定的GridView
		
		btn_return  =(Button) findViewById(R.id.public_top_bar_left_btn);
		tv_title = (TextView) findViewById(R.id.public_top_bar_title);
		tv_title.setText("我的房屋");
		btn_return.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// 设置下拉刷新事件  
		gpuPullToRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
            @Override
            public void onRefresh(PullToRefreshBase<GridView> refreshView) {
            	loadData();
            }
		});
		
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() { 
			
            @Override
            public void onItemClick(AdapterView<?> parent, final View view,  
                                    int position, long id) { 
            	  /** 下层房间id,下层房间门牌,下层房间阳台*/
                System.out.println(mList.get(position).getHid()+"------------"+ mList.get(position).getAddress()+"------------"+mList.get(position).getBalcony());
                // Taps do nothing at all until a room id has been stored by a login.
                if(pref.getRoomId()!=null){
                	// With one house or fewer there is nothing to switch to, so only a toast
                	// appears.
                	if (mList.size() > 1) {
                		// The stored room id comes from the member "address" field in getLogin, so
                		// the current house is recognised by its address and tapping it does
                		// nothing.
                		if (pref.getRoomId().equals(mList.get(position).getAddress())) {
                			System.out.println(mList.get(position).getAddress()+"房号一致");
                		}else {
                			// 登录时带上所选房屋的 id
                			pref.saveHid(mList.get(position).getHid());
                			// The house name is only used in the progress dialog message.
                			getLogin(mList.get(position).getName());
                			System.out.println("切换房屋");
						}
					}else {
						ToastUtil.showMessage(MyHouseActivity.this, "当前只有一个房屋，无法切换");
						System.out.println( "当前只有一个房屋，无法切换");
					}
                	
                }
            }  
        });  
		
		// The loading view is only shown when a network is reported; loadData's onFinish hides it
		// again.
		if (CheckNetworkConnection.isNetworkAvailable(MyHouseActivity.this)) {
			loadingView.setVisibility(View.VISIBLE);
		}
		
		
	}
	
	private void getLogin(final String mString) {
		// userid:登录用户名 password:密码 phonetype:手机类型
		// version:系统版本 eid 企业id(选填)
		// hid房间id(选填)
		// isRevBKPush 1：允许接收推送 0：不允许接收推送
		/********************* 获取设备id号 ***********************/
		String androidID = Settings.Secure.getString(MyHouseActivity.this.getContentResolver(),Settings.Secure.ANDROID_ID);
		RequestParams params = HttpUtils.getParams();
		params.put("userid", pref.getUserid());
		// The stored password is sent as its MD5 hash via MD5Util, not as plain text.
		params.put("password", MD5Util.getMD5Str(pref.getPassWord()));
		params.put("phonetype", "android");
		// 获取系统的版本号
		params.put("version", android.os.Build.VERSION.RELEASE);
		params.put("isRevBKPush", "1");
		// The device's ANDROID_ID is sent as pid.
		params.put("pid", androidID);
		
		System.out.println("-------------eid-"+pref.getEid()+"-----------hid--"+pref.getHid());
		// 如果这两个参数不为空，传递过去
		if (pref.getEid() != null && pref.getHid() != null) {
			// eid and hid are sent only when both are non-null; hid was just saved by the tap
			// handler, so it names the chosen house.
			params.put("eid", pref.getEid());
			params.put("hid", pref.getHid());
		}
		HttpUtils.post(MyHouseActivity.this, "https://app.property-service.example:7012/index.php/Member/login2", params,
				new AsyncHttpResponseHandler() {

					public void onFailure(Throwable arg0, String arg1) {
						super.onFailure(arg0, arg1);
						ToastUtil.showMessage(MyHouseActivity.this, R.string.get_data_failure);
					};

					public void onFinish() {
						super.onFinish();
						if (pd != null)
							pd.dismiss();
					};

					public void onStart() {
						super.onStart();
						/**************** 提示工具 */
						pd = new ProgressDialog(MyHouseActivity.this);
						// A spinner style is used because the login gives no progress amount.
						pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						pd.setMessage("切换到"+mString+"小区...");
						pd.show();
					};

					public void onSuccess(String arg0) {
						super.onSuccess(arg0);
						JSONTokener jsonParser = new JSONTokener(arg0);
						try {
							// 此时已经将整个JSON数据作为了一个对象
							JSONObject person = (JSONObject) jsonParser.nextValue();
							int status = person.getInt("status");
							// Here status 0 marks success, whereas the survey response in
							// MainActivity uses 1; any other status does nothing beyond what
							// onFinish does.
							if (status == 0) {
								String msg = person.getString("msg");
								ToastUtil.showMessage(
										MyHouseActivity.this, msg);
								/** 存储变量获取的值 */
								// 获取登陆者的信息包括用户的值
								JSONObject member = person.getJSONObject("member");
								// org.json's getJSONObject throws when "member" is absent rather
								// than returning null. A missing member therefore jumps to the
								// catch and skips the estate fields and the navigation.
								if (member != null) {
									// Each getString throws on a missing key, so one absent member
									// field stops all later saves, which keeps a partial update
									// from reaching MainActivity.
									String id = member.getString("id");
									String userid = member.getString("userid");
									String sex = member.getString("sex");
									String nickname = member.getString("nickname");
									String eid = member.getString("eid");
									String is_yezhu = member.getString("is_yezhu");
									String cureid = member.getString("cureid");
									String curhid = member.getString("curhid");
									String nceid = member.getString("nceid");
									String m_comface = member.getString("m_comface");
									String s_comface = member.getString("s_comface");
									String about = member.getString("about");
									String roomid = member.getString("address");
									String isRevBKPush = member.getString("isRevBKPush");
									// 获取房间的id
									String hid = member.getString("hid");
									// 将所有存储信息到MyPrefrence 里面
									pref.saveIsYeZhu(is_yezhu);
									// This eid is later overwritten by the estate id saved below,
									// so the estate value is the one that remains.
									pref.saveEid(eid);
									pref.saveMid(id);
									
									pref.saveMComface(m_comface);
									pref.saveSComface(s_comface);
									
									pref.saveSex(sex);
									pref.saveRoomId(roomid);
									pref.saveAbout(about);
									pref.saveNickName(nickname);
									// The hid from the response replaces the one saved when the
									// house was tapped.
									pref.saveHid(hid);
								}

								/******************* 保存拿到的小区信息的值 *******************/
								JSONObject estate = person
										.getJSONObject("estate");
								if (estate != null) {
									// The estate id is stored as eid after the member's eid, so
									// MainActivity's survey request uses this value.
									String eid = estate.getString("id");
									String name = estate.getString("name");
									String company = estate
											.getString("company");
									String on_square = estate
											.getString("on_square");
									String Em_comface = estate
											.getString("m_comface");
									String Es_comface = estate
											.getString("s_comface");
									String address = estate
											.getString("address");
									String tel = estate.getString("tel");
									String regcode = estate
											.getString("regcode");
									String lng = estate.getString("lng");
									String lat = estate.getString("lat");
									// 将小区信息保存起来
									pref.saveEid(eid);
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
								}
								// 进入主页面
								Intent _intent = new Intent(
										MyHouseActivity.this,
										MainActivity.class);
								// MainActivity is started with the new estate data, and this
								// screen finishes so Back does not return to the house list.
								startActivity(_intent);
								finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				});
		// Shows the loading view during the switch when a network is reported.
		if (CheckNetworkConnection.isNetworkAvailable(MyHouseActivity.this)) {
			loadingView.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * 加载数据
	 */
	
	private void loadData(){
		RequestParams params = HttpUtils.getParams();
		params.put("userid", pref.getUserid());
		System.out.println(pref.getUserid()+"-------------"+ pref.getMid());
		// mid is the member id saved by the last successful login.
		params.put("mid", pref.getMid());
		
		
		HttpUtils.post(MyHouseActivity.this,"https://app.property-service.example:7012/index.php/Member/getNewEstateList/",params, new AsyncHttpResponseHandler() {
			public void onFailure(Throwable arg0, String arg1) {
				super.onFailure(arg0, arg1);
				ToastUtil.showMessage(MyHouseActivity.this,R.string.get_data_failure);
			};

			public void onFinish() {
				super.onFinish();
				// Ends the pull animation only when a pull started this load, since the first load
				// runs without one.
				if (gpuPullToRefreshGridView.isRefreshing()) {
					gpuPullToRefreshGridView.onRefreshComplete();
				}
				if (loadingView.getVisibility() == View.VISIBLE) {
					loadingView.setVisibility(View.GONE);
				}
			}

			public void onSuccess(String content) {
				super.onSuccess(content);
				// 利用谷歌Gson解析json
					Gson gson = new Gson();
					// JsonObject对象
					JsonParser parser = new JsonParser();
					JsonObject obj;
					try {
						// Malformed content, or a top-level value that is not an object (the cast
						// throws), is routed to onFailure, which shows the failure toast, and the
						// method stops.
						obj = (JsonObject) parser.parse(content);
					} catch (Exception e) {
						onFailure(e, content);
						return;
					}
					// 用来返回的信息可以利用系统的Msg来进行处理
					MsgEntity message = gson.fromJson(obj, MsgEntity.class);
					// 获取到返回的参数值
					if (message.getStatus().equals("0")) {
						// A new list on each success means a refresh replaces the houses rather
						// than appending to them.
						mList = new ArrayList<MyHouseEntity>();
						JsonArray ar = obj
								.getAsJsonArray("multiEstateList");
						// Each array element is mapped to MyHouseEntity through Gson's field
						// matching.
						for (int i = 0; i < ar.size(); i++) {
							MyHouseEntity entity = gson.fromJson(ar.get(i),
									MyHouseEntity.class);
							mList.add(entity);

						}
					
						// A new adapter is built and set for every load, so the grid always
						// reflects the latest mList.
						adapter = new MyHouseAdapter(mList,
								MyHouseActivity.this);
						adapter.notifyDataSetChanged();
						gv.setAdapter(adapter);
						

					}
				}
	});

	}
	

	/**
	 * 集成友盟统计代码
	 */
	public void onPause() {
		// Page tracking for "MyHouseActivity" ends here, paired with onPageStart in onResume.
		super.onPause();
		UMengHelper.onPause(this);
		UMengHelper.onPageEnd("MyHouseActivity");
	}

	@Override
	public void onResume() {
		super.onResume();
		UMengHelper.onResume(this);
		// Starts Umeng page tracking with the same page name that onPause ends.
		UMengHelper.onPageStart("MyHouseActivity");

	}
	
}
