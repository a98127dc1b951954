/*
 * Builds the side menu and keeps its user info in step with the server. On view creation it shows
 * or hides the user-info block from the stored login flag, wires each menu entry to onClick and
 * registers a receiver; when a member id is stored, getData posts it and setData fills in the
 * name, address, score and head image. onClick routes each entry to an activity and sends users
 * who are not logged in to LoginActivity. Tapping the head image opens PopupWindows. The camera or
 * gallery result comes back through onActivityResult and goes through the crop request in
 * startPhotoZoom, and the cropped bitmap is saved to external storage and uploaded.
 */
package com.rentenex.app.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rentenex.app.R;
import com.rentenex.app.entity.MsgEntity;
import com.rentenex.app.entity.UserEntity;
import com.rentenex.app.ui.ChangeNameActivity;
import com.rentenex.app.ui.JiFenDuiHuanActivity;
import com.rentenex.app.ui.JiaZhaoYeFuWuActivity;
import com.rentenex.app.ui.LoginActivity;
import com.rentenex.app.ui.MyHouseActivity;
import com.rentenex.app.ui.RegisterChanQuanActivity4;
import com.rentenex.app.ui.SetMainActivity;
import com.rentenex.app.ui.WoFaBuDeFangYuanActivity;
import com.rentenex.app.ui.YeZhuZhiJiaActivity;
import com.rentenex.app.ui.ZhangHaoGuanLiActivity;
import com.rentenex.app.utils.HttpUtils;
import com.rentenex.app.utils.LogUtil;
import com.rentenex.app.utils.MyPreference;
import com.rentenex.app.utils.ToastUtil;
import com.rentenex.app.utils.UMengHelper;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 左侧菜单
 */
public class LeftMenuFragment extends Fragment implements View.OnClickListener {

	private View zhanghaoguanliLayout;
	private View wodefangwu;
	private View qiuzhuqiugouLayout = null;
	private View fangyuanLayout;
	private View tieziLayout;
	private View shezhiLayout;
	private View jifenduihuanLayout;
	private View jifengonglueLayout;
	private View view = null;
	private ImageButton ib_dianhua = null;
	/**
	 * Created in onCreateView and registered by myFilter; onDestroy unregisters this same
	 * instance, so it must stay the object passed to registerReceiver.
	 */
	private myBrodCastReceiver receiver;
	private TextView tvName;
	private ImageView iv_head_portrait = null;
	/**
	 * Built in onCreateView and passed to displayImage in setData, so the placeholder drawable
	 * shows while loading, for an empty URI and on failure.
	 */
	DisplayImageOptions options;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Source of the login flag, member id, nickname and getIsYeZhu value that decide what the menu
	 * shows and where each click leads.
	 */
	private MyPreference pref;
	private LinearLayout ll_shouye_userinfo;
	private TextView tvAddress;
	private TextView tvJiFen;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.shouye_left_fragment, container, false);
		ll_shouye_userinfo=(LinearLayout)view.findViewById(R.id.ll_shouye_userinfo);
		receiver = new myBrodCastReceiver();
		// Configures the shared ImageLoader singleton with default settings before setData can
		// call displayImage.
		imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.test_fangyuan_img)
				.showImageForEmptyUri(R.drawable.test_fangyuan_img)
				.showImageOnFail(R.drawable.test_fangyuan_img).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		
		pref=MyPreference.getInstance(getActivity());
		// The user-info block's visibility is decided only here, from the stored flag; nothing
		// later in this class changes it.
		if(!pref.getIsLogin()){
			ll_shouye_userinfo.setVisibility(View.GONE);
		}
		else {
			ll_shouye_userinfo.setVisibility(View.VISIBLE);
		}
		iv_head_portrait = (ImageView) view.findViewById(R.id.iv_head_portrait);
		iv_head_portrait.setOnClickListener(this);
		tvName = (TextView) view.findViewById(R.id.tv_username);
		// The stored nickname shows at once; setData may replace it with the server value.
		tvName.setText(pref.getNickName());
		tvName.setOnClickListener(this);
		tvJiFen = (TextView) view.findViewById(R.id.tv_jifen);
		tvAddress = (TextView) view.findViewById(R.id.tv_address);
		zhanghaoguanliLayout = view.findViewById(R.id.zhanghaoguanli);
		zhanghaoguanliLayout.setOnClickListener(this);
		wodefangwu = view.findViewById(R.id.wodefangwu);
		wodefangwu.setOnClickListener(this);
		jifenduihuanLayout = view.findViewById(R.id.jifenduihuan);
		jifenduihuanLayout.setOnClickListener(this);
		jifengonglueLayout = view.findViewById(R.id.jifengonglue);
		jifengonglueLayout.setOnClickListener(this);
		fangyuanLayout = view.findViewById(R.id.fangyuan);
		fangyuanLayout.setOnClickListener(this);
		tieziLayout = view.findViewById(R.id.tiezi);
		tieziLayout.setOnClickListener(this);
		shezhiLayout = view.findViewById(R.id.shezhi);
		shezhiLayout.setOnClickListener(this);
		qiuzhuqiugouLayout = view.findViewById(R.id.qiuzhuqiugou);
		qiuzhuqiugouLayout.setOnClickListener(this);
		// Registers the receiver before the first fetch so later broadcasts trigger getData again.
		myFilter();
		// Without a stored member id no request is sent, and the fields keep their layout or
		// stored values.
		if (pref.getMid()!= null) {
			getData();
		}
		return view;
	}
	/**
	 * Posts the stored member id as me_id and parses the response once. The status is read through
	 * MsgEntity, and only for status "0" is the same object mapped to UserEntity and handed to
	 * setData. A non-zero status changes nothing, while any parse or mapping exception shows a
	 * data-error toast.
	 */
	public void getData(){
		RequestParams params=HttpUtils.getParams();
		params.put("me_id", pref.getMid());
		HttpUtils.post(getActivity(), "https://app.service.example:7012/index.php/Member/my/", params, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String json) {
				super.onSuccess(json);
				LogUtil.d("JSON", json);
				Gson gson=new Gson();
				JsonParser jsonParser=new JsonParser();
				try {
					// The cast throws if the response is a JSON array or primitive, and the catch
					// below turns that into the toast.
					JsonObject jobj=(JsonObject)jsonParser.parse(json);
					MsgEntity msgEntity=gson.fromJson(jobj, MsgEntity.class);
					if(jobj!=null){
						if(msgEntity.getStatus().equals("0")){
							UserEntity entity=gson.fromJson(jobj, UserEntity.class);
							LogUtil.d("entity", entity.getVo().toString());
							LeftMenuFragment.this.setData(entity);
						}
					}	
					else {
						Toast.makeText(getActivity(), "数据异常", 2000).show();}
				} catch (Exception e) {
					Toast.makeText(getActivity(), "数据异常", 2000).show();
				}
			}
		});
	}
	/**
	 * The nickname falls back to the stored one when the server value is null or empty, whereas
	 * address and score simply keep their previous text in that case.
	 */
	public void setData(UserEntity entity) {
		if(entity.getVo().getNickname()!=null&&!entity.getVo().getNickname().equals("")){
			tvName.setText(entity.getVo().getNickname());
		}
		else {
			tvName.setText(pref.getNickName());
		}
		if(entity.getVo().getAddress()!=null&&!entity.getVo().getAddress().equals("")){
			tvAddress.setText(entity.getVo().getAddress());
		}
		if(entity.getData().getScore()!=null&&!entity.getData().getScore().equals("")){
			tvJiFen.setText(entity.getData().getScore());
		}
		// The server base is joined with the relative path from getM_comface, so a value such as
		// "Uploads/a.jpg" loads from the base followed by "Uploads/a.jpg".
		imageLoader.displayImage("https://app.service.example:7012/"+entity.getVo().getM_comface(), iv_head_portrait, options);
	}
	/**
	 * Each case records a UMengHelper event and starts an activity. Entries gated on login call
	 * doLogin otherwise, while the name and head-image cases open LoginActivity directly without
	 * its toast.
	 */
	@Override
	public void onClick(View v) {

		Intent intent = null;

		switch (v.getId()) {
		case R.id.tv_username:
			UMengHelper.onEvent(getActivity(), "changeNickName");
			if(!pref.getIsLogin()){
				intent=new Intent(getActivity(),LoginActivity.class);
				intent.putExtra("type", "youke");
				getActivity().startActivity(intent);
			}else{
				Intent name=new Intent(getActivity(), ChangeNameActivity.class);
				getActivity().startActivity(name);				
			}
			break;
		case R.id.wodefangwu: // 我的房屋
			if(pref.getIsLogin()){
				// A value of "0" leads to RegisterChanQuanActivity4 with type "fangwu", and any
				// other value opens MyHouseActivity. The account case tests "1" instead, so a
				// value that is neither goes to MyHouseActivity here but to
				// RegisterChanQuanActivity4 there.
				if(pref.getIsYeZhu().equals("0")){
					UMengHelper.onEvent(getActivity(), "propertyApprove");
					intent = new Intent(getActivity(),RegisterChanQuanActivity4.class);
					intent.putExtra("type", "fangwu");
					getActivity().startActivity(intent);
				}else{
					UMengHelper.onEvent(getActivity(), "myHouse");
					Intent myhouse=new Intent(getActivity(),MyHouseActivity.class);
					getActivity().startActivity(myhouse);
				}
			}else{
				doLogin();
			}
			break;
		case R.id.zhanghaoguanli: // 账号
			if(pref.getIsLogin()){
				LogUtil.d("isyezhu", pref.getIsYeZhu());
				UMengHelper.onEvent(getActivity(), "accountManager");
				// Only "1" opens ZhangHaoGuanLiActivity; every other value records propertyApprove
				// and goes to RegisterChanQuanActivity4 with type "zhanghao".
				if(pref.getIsYeZhu().equals("1")){
					Intent zhanghaoguanli=new Intent(getActivity(), ZhangHaoGuanLiActivity.class);
					getActivity().startActivity(zhanghaoguanli);
				}else{
					UMengHelper.onEvent(getActivity(), "propertyApprove");
					intent = new Intent(getActivity(),RegisterChanQuanActivity4.class);
					intent.putExtra("type", "zhanghao");
					getActivity().startActivity(intent);
				}
			}else{
				doLogin();
			}
			break;
		case R.id.jifenduihuan: // 积分对换
			// Score exchange, score strategy and settings open without any login check.
			UMengHelper.onEvent(getActivity(), "scoreConvert");
			Intent duihuan=new Intent(getActivity(),JiFenDuiHuanActivity.class);
			getActivity().startActivity(duihuan);
			break;
		case R.id.jifengonglue: // 积分攻略
			UMengHelper.onEvent(getActivity(), "scoreStrategy");
			intent = new Intent(getActivity(),JiaZhaoYeFuWuActivity.class);
			// Opens a server page in JiaZhaoYeFuWuActivity, passing the ishtml and type extras as
			// they stand.
			intent.putExtra("url","https://app.service.example:7012//Uploads/htm/jifen.html");
			intent.putExtra("ishtml", "no");
			intent.putExtra("type", "guanggao");
			getActivity().startActivity(intent);
			break;
		// This case and the fangyuan case both open WoFaBuDeFangYuanActivity; they differ only in
		// the wotag extra, "qiuzhu" or "fangyuan".
		case R.id.qiuzhuqiugou: // 求租/求购
			if(pref.getIsLogin()){
				UMengHelper.onEvent(getActivity(), "myPublicHireSale");
				Intent wofabudefangyuan=new Intent(getActivity(), WoFaBuDeFangYuanActivity.class);
				wofabudefangyuan.putExtra("wotag", "qiuzhu");
				getActivity().startActivity(wofabudefangyuan);
			}else{
				doLogin();
			}
			break;
		case R.id.fangyuan: // 发布房源
			if(pref.getIsLogin()){
				UMengHelper.onEvent(getActivity(), "myPublicHouse");
				Intent wofabudefangyuan=new Intent(getActivity(), WoFaBuDeFangYuanActivity.class);
				wofabudefangyuan.putExtra("wotag", "fangyuan");
				getActivity().startActivity(wofabudefangyuan);
			}else{
				doLogin();
			}
			break;
		case R.id.tiezi: // 帖子
			if(pref.getIsLogin()){
				UMengHelper.onEvent(getActivity(), "myPublicPost");
				Intent tiezi=new Intent(getActivity(), YeZhuZhiJiaActivity.class);
				// The key is the literal "my_tiezi", the same string as MY_TIEZI.
				tiezi.putExtra("my_tiezi", true);
				getActivity().startActivity(tiezi);
			}else{
				doLogin();
			}
			break;
		case R.id.shezhi: // 设置
			UMengHelper.onEvent(getActivity(), "setting");
			Intent set=new Intent(getActivity(),SetMainActivity.class);
			getActivity().startActivity(set);
			break;
		case R.id.iv_head_portrait: // 头像
			UMengHelper.onEvent(getActivity(), "changeHeadImage");
			if(!pref.getIsLogin()){
				intent=new Intent(getActivity(),LoginActivity.class);
				intent.putExtra("type", "youke");
				getActivity().startActivity(intent);
			}else{
				// The PopupWindows constructor shows the popup itself, so no reference needs to be
				// kept here.
				new PopupWindows(getActivity(),iv_head_portrait);				
			}
			break;
		}
	}

	/**
	 * Holds the cropped photo written to external storage for upload. It becomes null when writing
	 * fails, which skips the upload, and it is deleted after a successful upload.
	 */
	private File file;
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != NONE) {
			// The camera case runs before the null-data check because the capture writes to the
			// EXTRA_OUTPUT file and the photo is read back from the path built from ImageName, not
			// from the returned Intent.
			if (requestCode == PHOTOHRAPH) {

				// 设置文件保存路径这里放在跟目录下
				picture = new File(Environment.getExternalStorageDirectory()
						+ ImageName);
				startPhotoZoom(Uri.fromFile(picture));
			}

			// Gallery and crop results need the returned Intent, so both stop here when it is
			// null.
			if (data == null)
				return;

			if (requestCode == PHOTOZOOM) {
				startPhotoZoom(data.getData());
			}

			if (requestCode == PHOTORESOULT) {
				Bundle extras = data.getExtras();
				if (extras != null) {
					// The crop request sets return-data, so the cropped bitmap arrives in the
					// "data" extra rather than as a file.
					Bitmap photo = extras.getParcelable("data");
					Bitmap.CompressFormat bt = Bitmap.CompressFormat.JPEG;
					int quality = 100;
					OutputStream stream = null;
					try {
						// getStringToday already ends in ".jpg", so the saved file is named in the
						// form yyyyMMddHHmmss.jpg in the storage root.
						String fileName = getStringToday();
						file = new File(Environment
								.getExternalStorageDirectory()
								+ "/" + fileName);
						stream = new FileOutputStream(file);
						photo.compress(bt, quality, stream);
						stream.close();
					} catch (IOException e) {
						e.printStackTrace();
						file = null;
					}
					if(file!=null){
						RequestParams params=HttpUtils.getParams();
						// Sends the member id as mid and the saved file as comface; a
						// FileNotFoundException here is only logged, and the request is still
						// posted.
						params.put("mid", pref.getMid());
						try {
							params.put("comface", file);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}
						HttpUtils.post(getActivity(), "https://app.service.example:7012/index.php/Member/comfaceupdate", params, new AsyncHttpResponseHandler(){
							@Override
							public void onSuccess(String json) {
								super.onSuccess(json);
								LogUtil.d("HEADJSON", json);
								Gson gson=new Gson();
								JsonParser jp=new JsonParser();
								try {
								JsonObject jobj=(JsonObject)jp.parse(json);
								MsgEntity msgEntity=gson.fromJson(jobj, MsgEntity.class);
								// Only status "0" shows the new bitmap in the head view and
								// deletes the local file; on any other outcome the file stays on
								// storage.
								if(msgEntity.getStatus().equals("0")){
									iv_head_portrait.setImageBitmap(photo);
									Toast.makeText(getActivity(), "修改成功", 2000).show();
									if(file!=null)
									file.delete();
								}else{
									Toast.makeText(getActivity(), "修改失败", 2000).show();
								}
								} catch (Exception e) {
									Toast.makeText(getActivity(), "修改失败", 2000).show();
								}
							}
						});
					}else{
						Toast.makeText(getActivity(), "上传失败", 2000).show();
					}
				}
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Asks a crop activity for the image at the given URI. Because of return-data the result comes
	 * back inline as a bitmap, and it arrives in onActivityResult under PHOTORESOULT.
	 */
	public void startPhotoZoom(Uri uri) {

		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTORESOULT);
	}

	// 照相获取图片
	public static final int NONE = 0;
	/**
	 * These request codes are shared by the popup buttons, startPhotoZoom and onActivityResult;
	 * NONE, by contrast, is compared with the result code.
	 */
	public static final int PHOTOHRAPH = 1;// 拍照
	public static final int PHOTOZOOM = 2; // 缩放
	public static final int PHOTORESOULT = 3;// 结果
	public static final String IMAGE_UNSPECIFIED = "image/*";

	/**
	 * PopupWindow
	 * 
	 */
	public class PopupWindows extends PopupWindow {

		/**
		 * Inflates the sheet and shows it full-screen at the bottom of the parent's window from
		 * within the constructor. The empty background, focusable and outside-touchable settings
		 * are applied before showing, and every button dismisses the popup after acting.
		 */
		@SuppressWarnings("deprecation")
		public PopupWindows(Context mContext, View parent) {
			View view = View.inflate(mContext, R.layout.item_popupwindows, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.fade_ins));
			LinearLayout ll_popup = (LinearLayout) view
					.findViewById(R.id.ll_popup);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.push_bottom_in_2));
			setWidth(ViewGroup.LayoutParams.FILL_PARENT);
			setHeight(ViewGroup.LayoutParams.FILL_PARENT);
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();
			Button bt1 = (Button) view
					.findViewById(R.id.item_popupwindows_camera);
			Button bt2 = (Button) view
					.findViewById(R.id.item_popupwindows_Photo);
			Button bt3 = (Button) view
					.findViewById(R.id.item_popupwindows_cancel);
			bt1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// ImageName is kept in the fragment so onActivityResult can rebuild the same
					// path; it ends in ".jpg.jpg" because getStringToday already appends ".jpg".
					ImageName = "/" + getStringToday() + ".jpg";
					Intent intent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
							Environment.getExternalStorageDirectory(),
							ImageName)));
					// This is the fragment's startActivityForResult, so the result returns to this
					// fragment's onActivityResult.
					startActivityForResult(intent, PHOTOHRAPH);

					dismiss();
				}
			});
			bt2.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_PICK, null);
					intent.setDataAndType(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							"image/*");
					// The pick returns a content URI, which onActivityResult passes on to
					// startPhotoZoom.
					startActivityForResult(intent, PHOTOZOOM);
					dismiss();
				}
			});
			bt3.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dismiss();

				}
			});
		}

	}

	private String ImageName;
	File picture = null;

	/**
	 * Formats the current local time to the second and appends ".jpg", so two calls within the
	 * same second return the same name.
	 */
	public static String getStringToday() {

		Date currentTime = new Date();

		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");

		String dateString = formatter.format(currentTime);

		return dateString + ".jpg";
	}

	/**
	 * Both actions lead to the same refresh; this must run after receiver is created in
	 * onCreateView, since registerReceiver takes that instance.
	 */
	public void myFilter() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("is_menu_open");
		filter.addAction("change_name");
		getActivity().registerReceiver(receiver, filter);
	}

	/**
	 * Refetches the profile on either action, so name, address, score and head image follow
	 * changes made elsewhere.
	 */
	class myBrodCastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("is_menu_open")) {
				getData();
			}
			else if(intent.getAction().equals("change_name")){
				getData();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes from the activity the same receiver instance that myFilter registered.
		getActivity().unregisterReceiver(receiver);
	}

	/**
	 * Shows a not-logged-in toast and opens LoginActivity with type "youke", the same extra the
	 * name and head-image cases set directly.
	 */
	public void doLogin() {
		ToastUtil.showMessage(getActivity(), "您还未登录，请先登录");
		Intent intent = new Intent(getActivity(), LoginActivity.class);
		intent.putExtra("type", "youke");
		startActivity(intent);
	}

	/**
	 * Matches the key that the tiezi case writes as a literal.
	 */
	public static final String MY_TIEZI = "my_tiezi";
	@Override
	public void onPause() {
		super.onPause();
		UMengHelper.onPageEnd("LeftMenuFragment");
	}
	@Override
	public void onResume() {
		super.onResume();
		UMengHelper.onPageStart("LeftMenuFragment");
	}
}
