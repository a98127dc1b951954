/*
 * Lets a user file a service request by typing content and a contact number, picking a category
 * from a dropdown, optionally attaching a cropped photo, and submitting. sendData checks the three
 * inputs, fills a BillInfo from the form and from MyPreference, turns it into JSON with Gson, and
 * hands the JSON to doSend, which makes a SOAP call on a background thread. The worker thread
 * never touches views; it posts arg1 0 (saved) or 1 (failed) to handler, which runs on the main
 * thread, shows a toast and finishes. Photos come back through onActivityResult: a camera or
 * gallery result goes to startPhotoZoom, and the crop result fills bitmap.
 */
package com.rentenex.app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rentenex.app.R;
import com.rentenex.app.entity.BillInfo;
import com.rentenex.app.entity.FuWuShenQingEnd1Entity;
import com.rentenex.app.utils.LogUtil;
import com.rentenex.app.utils.MyPreference;
import com.rentenex.app.utils.UMengHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class FuWuShenQingActivity extends Activity {
	/** PHOTOHRAPH为相机，PHOTOZOOM为相册，PHOTORESOULT为剪裁结果. **/
	public static final int NONE = 0;
	/**
	 * Request codes for startActivityForResult that let onActivityResult tell the camera, gallery
	 * and crop results apart. NONE is used as a result code: it equals Activity.RESULT_CANCELED
	 * (0), so a cancelled step is dropped.
	 */
	public static final int PHOTOHRAPH = 1;
	public static final int PHOTOZOOM = 2;
	public static final int PHOTORESOULT = 3;
	public static final String IMAGE_UNSPECIFIED = "image/*";
	/**
	 * Supplies the user id, house id, org id and name that are copied into every request.
	 */
	private MyPreference pref;
	private static final String SERVICE_NAMESPACE = "http://tempuri.org/";//命名空间
	//	 地址
	private static String SERVICE_URL = "http://203.0.113.10:7011/NetApp/CstService.asmx";

	private ImageView ivShenQing;
	private Button btnBack, btnOk,btnPublish,btnType;
	private TextView tvTitle;
	private PopupWindow pw;
	private LinearLayout llType;
	private TextView tvType;
	private EditText edContent,edTitle;
	/**
	 * Suffix of the camera output path, set when the camera is launched and read again in
	 * onActivityResult to find the photo, which is why it lives in a field.
	 */
	private  String ImageName;
	private boolean isShow;
	Button btn;
	EditText text;
	/**
	 * strs and ids are parallel arrays: the label at index i is sent as the id at the same index,
	 * so both must keep the same length and order.
	 */
	String strs[] = { "工程报修公共区域类", "秩序类", "环境管理类", "客户投诉", "居家维修", "咨询类"};
	String ids[] = { "13040117122800020066", "13040118454100020066", "13040118515700020066", "141119095335000100CC", "13041619230800020066", "13053116224200020063"};
	String types = null;
	private File file;
	/**
	 * Holds the cropped photo; it stays null until a crop succeeds, and then no image is sent.
	 */
	private Bitmap bitmap = null;
	/**
	 * Category id sent as WONoBasicID; null until a category is picked from the dropdown.
	 */
	private String fid = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fuwushenqing);
		// setupView must run first, because setData and addListener use the views it looks up and
		// would throw NullPointerException otherwise.
		setupView();
		setData();
		addListener();
	}
	public void setupView() {
		pref = MyPreference.getInstance(this);

		ivShenQing = (ImageView) findViewById(R.id.iv_fuwushenqing_img);
		btnBack = (Button) findViewById(R.id.public_top_bar_left_btn);
		btnOk = (Button) findViewById(R.id.public_top_bar_right_btn);
		tvTitle = (TextView) findViewById(R.id.public_top_bar_title);
		edContent = (EditText) findViewById(R.id.ed_publish_content);
		edTitle = (EditText) findViewById(R.id.ed_publish_title);
		btnPublish = (Button) findViewById(R.id.btn_publish);
		llType = (LinearLayout) findViewById(R.id.ll_type);
		tvType = (TextView) findViewById(R.id.type);
		btnType = (Button) findViewById(R.id.btn_fuwushenqing_type);
	}

	/**
	 * Checks content, then the phone field (edTitle), then the category label, and shows a toast
	 * for the first one that is empty; only when all three are filled is a request built and sent.
	 */
	public void sendData() {
		BillInfo bill = new BillInfo();
		if (edContent.getText().toString()!=null&&!edContent.getText().toString().equals("")) {
			if (!edTitle.getText().toString().equals("")&&edTitle.getText().toString()!=null) {
				if (!tvType.getText().toString().equals("")&&tvType.getText().toString()!=null) {
					bill.setElements(""+edContent.getText().toString());
					// edTitle carries the contact phone, matching the prompt shown when it is
					// empty.
					bill.setCallPhone(""+edTitle.getText().toString());
					bill.setCstID(pref.getUid());
					bill.setWOID(pref.getHid());
					// WONo is the current time to the millisecond from getNowTime, a 17-digit
					// string.
					bill.setWONo(getNowTime());
					bill.setWONoBasicID(fid);
					bill.setRSWay("APP");
					bill.setOrgID(pref.getOrgID());
					bill.setOrgName(pref.getEName());
					// CreateTime carries the photo rather than a time: it defaults to an empty
					// string and is replaced by the Base64 PNG of the cropped bitmap when there is
					// one.
					bill.setCreateTime("");
					if (bitmap!=null) {
						bill.setCreateTime(bitmaptoString(bitmap));
					}
					Gson gson = new Gson();
					// This JSON string is the whole payload of the SOAP call.
					String sendJson = gson.toJson(bill);
					LogUtil.d("SENDJSION", sendJson);
					
					doSend(sendJson);
				}else{
					Toast.makeText(FuWuShenQingActivity.this, "请选择服务类别", 2000).show();
				}
			}else{
				Toast.makeText(FuWuShenQingActivity.this, "请填写联系电话", 2000).show();
			}
		}else{
			Toast.makeText(FuWuShenQingActivity.this, "请填写申请报修内容", 2000).show();
		}
	}

	/**
	 * Runs the call on a new thread because a blocking network call on the main thread throws
	 * NetworkOnMainThreadException on Android; results reach the UI only through handler.
	 */
	public void doSend(final String sendJson) {

		new Thread(new Runnable() {

			@Override
			public void run() {
				String methodName = "GetService";
				try {  
					HttpTransportSE ht = new HttpTransportSE(
							SERVICE_URL);  
					SoapObject soapObject = new SoapObject(SERVICE_NAMESPACE,
							methodName);  
					// The service exposes one generic GetService method: p0 names the operation
					// and p7 carries the JSON, while p1 to p6 are sent empty for this operation.
					soapObject.addProperty("p0", "User_ServiceSave");
					soapObject.addProperty("p1", "");
					soapObject.addProperty("p2", "");
					soapObject.addProperty("p3", "");
					soapObject.addProperty("p4", "");
					soapObject.addProperty("p5", "");
					soapObject.addProperty("p6", "");
					soapObject.addProperty("p7",sendJson);

					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
							SoapEnvelope.VER11);  

					envelope.bodyOut = soapObject;  
					// dotNet = true makes ksoap2 encode the call the way an ASP.NET .asmx service
					// expects.
					envelope.dotNet = true;  
					ht.call(SERVICE_NAMESPACE + methodName, envelope);  
					// If getResponse() is null, nothing is posted, so the screen stays open with
					// no toast.
					if (envelope.getResponse() != null) {  
						String str = ((SoapObject) envelope.bodyIn).getProperty(0).toString();                                                        
						LogUtil.d("RESPONSE", str);
						Gson gson = new Gson();
						// 解析字符串
						JsonParser parser = new JsonParser();
						JsonObject o = (JsonObject) parser.parse(str);
						FuWuShenQingEnd1Entity entity = gson.fromJson(o, FuWuShenQingEnd1Entity.class);
						// Success depends only on the first result's InfoKey being _DONE, and any
						// other key posts arg1 1. An empty list throws and lands in the catch
						// below.
						if (entity.getUser_ServiceSave().get(0).getResult().get(0).getInfoKey().equals("_DONE")) {
							Message msg = handler.obtainMessage();
							msg.arg1 = 0;
							handler.sendMessage(msg);
						}else{
							Message msg = handler.obtainMessage();
							msg.arg1 = 1;
							handler.sendMessage(msg);
						}
					}
				} catch (Exception e) {  
					e.printStackTrace();  
					// obtainMessage(0, 1, 0) sets what to 0 and arg1 to 1, so any exception,
					// including a JSON parse failure, ends in the failure branch.
					handler.sendMessage(handler.obtainMessage(0, 1, 0));
				} 
			}
		}).start();
	}

	/**
	 * Created in a field initializer while the activity is built on the main thread, so the
	 * Handler binds to the main looper and its callback may touch views and call finish.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message arg0) {
			// arg1 0 means saved and 1 means failed; both branches close the screen.
			switch (arg0.arg1) {
			case 0:
				try {
					// Broadcasts action fuwushenqing so any receiver registered for it hears of
					// the new request before this screen finishes.
					Intent intent = new Intent("fuwushenqing");
					sendBroadcast(intent);
					Toast.makeText(FuWuShenQingActivity.this, "发布成功", 2000).show();
					finish();
				} catch (Exception e) {
				}
				break;
			case 1:
				Toast.makeText(FuWuShenQingActivity.this, "发布失败", 2000).show();
				finish();
				break;

			}
			// Returning false lets Handler.handleMessage run as well, which does nothing here
			// because it is not overridden.
			return false;
		}
	});


	//获取当前时间
	public String getNowTime() {
		Date now = new Date();
		// Pattern yyyyMMddHHmmssSSS gives 17 digits from year down to milliseconds, so values sort
		// in time order.
		SimpleDateFormat dateFormat = new SimpleDateFormat
				("yyyyMMddHHmmssSSS");//可以方便地修改日期格式
		String str = dateFormat.format(now);
		return str;
	}

	/**
	 * Encodes losslessly as PNG (the quality of 100 is ignored for PNG) and then as Base64 with
	 * DEFAULT flags, which inserts line breaks into the output.
	 */
	public String bitmaptoString(Bitmap bitmap) {
		// 将Bitmap转换成字符串
		String string = null;
		ByteArrayOutputStream bStream = new ByteArrayOutputStream();
		bitmap.compress(CompressFormat.PNG, 100, bStream);
		byte[] bytes = bStream.toByteArray();
		string = Base64.encodeToString(bytes, Base64.DEFAULT);
		return string;
	}
	/**
	 * 修改内容
	 */
	public void setData() {
		// Turns the right bar button into a call button, whose click is wired in addListener.
		tvTitle.setText("投诉申请");
		btnOk.setVisibility(View.VISIBLE);
		btnOk.setText("拨打电话");
	}

	/**
	 * 添加监听
	 */
	public void addListener() {

		// ACTION_DIAL opens the dialer with the number filled in but does not place the call, so
		// no call permission is needed.
		btnOk.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(
				Intent.ACTION_DIAL,
				Uri.parse("tel:" + "4000000000"));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});
		ivShenQing.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The constructor shows the popup itself, so creating the object is enough.
				new PopupWindows(FuWuShenQingActivity.this, ivShenQing);
			}
		});
		btnType.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopWindow(FuWuShenQingActivity.this, btnType);
			}
		});
		btnBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnPublish.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				sendData();
			}
		});
	}

	/**
	 * Bottom sheet offering camera, gallery or cancel. It inflates, animates and shows itself in
	 * its constructor, anchored to the bottom of parent.
	 */
	public class PopupWindows extends PopupWindow {
		@SuppressWarnings("deprecation")
		public PopupWindows(Context mContext, View parent) {

			View view = View
					.inflate(mContext, R.layout.item_popupwindows, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.fade_ins));
			LinearLayout ll_popup = (LinearLayout) view
					.findViewById(R.id.ll_popup);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.push_bottom_in_2));

			setWidth(LayoutParams.FILL_PARENT);
			setHeight(LayoutParams.FILL_PARENT);
			// A non-null background is what lets an outside touch or the back key dismiss a
			// PopupWindow on older Android versions.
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
			bt1.setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The name is stored before launching so that onActivityResult can rebuild the
					// same path under external storage.
					ImageName = "/"+getStringToday()+".jpg";
					Intent intentFromCapture = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					// 存储照片文件
					intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri
							.fromFile(new File(Environment
									.getExternalStorageDirectory(),ImageName)));

					startActivityForResult(intentFromCapture, PHOTOHRAPH);

					PopupWindows.this.dismiss();
				}
			});
			bt2.setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_PICK, null);
					intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							IMAGE_UNSPECIFIED);
					// ACTION_PICK on the external images URI returns the chosen image's content
					// Uri as the result data.
					startActivityForResult(intent, PHOTOZOOM);

					PopupWindows.this.dismiss();
				}
			});
			bt3.setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(View v) {
					PopupWindows.this.dismiss();
				}
			});

		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled camera, gallery or crop returns RESULT_CANCELED, which is 0 like NONE, so
		// nothing changes.
		if (resultCode == NONE)
			return;
		// 拍照
		if (requestCode == PHOTOHRAPH) {
			// 设置文件保存路径这里放在跟目录下
			picture = new File(Environment.getExternalStorageDirectory() + ImageName);
			// The saved photo file goes on to the crop step, whose result comes back as
			// PHOTORESOULT.
			startPhotoZoom(Uri.fromFile(picture));
		}
		// This check comes after the camera branch because the camera writes to EXTRA_OUTPUT and
		// may return no Intent, while the gallery and crop results need one.
		if (data == null)
			return;
		// 读取相册缩放图片
		if (requestCode == PHOTOZOOM) {
			startPhotoZoom(data.getData());
		}
		// 处理结果
		if (requestCode == PHOTORESOULT) {
			Bundle extras = data.getExtras();
			if (extras != null) {
				// With return-data set, the crop activity puts the 320x320 image in the data
				// extra; if that extra is missing, the previous bitmap is kept.
				Bitmap photo = extras.getParcelable("data");
				if(photo != null){
					bitmap = photo;
					ivShenQing.setImageBitmap(photo);
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	File picture = null;
	/**
	 * 图片剪裁
	 */
	public void startPhotoZoom(Uri uri) {

		// Asks a crop activity to cut a square (aspect 1:1) and scale it to 320x320 pixels;
		// return-data true returns it as a Bitmap in the result extras rather than as a file.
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
	/**
	 * Timestamp to the second with a .jpg suffix, so two captures in the same second reuse one
	 * file name.
	 */
	public static String getStringToday() {
		Date currentTime = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		String dateString = formatter.format(currentTime);
		return dateString+".jpg";
	}

	//添加下拉框
	private void showPopWindow(Context context, View parent) {
		isShow = true;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		View myView = inflater.inflate(R.layout.activity_fuwushenqing, null);
		myView = inflater.inflate(R.layout.pop, null);
		ListView lView = (ListView) myView.findViewById(R.id.listView1);
		// 创建一个PopuWidow对象
		pw = new PopupWindow(myView, 500, 200, true);
		// The 500x200 size from the constructor is replaced at once: width becomes the category
		// row's width, and height wraps the list.
		pw.setWidth(llType.getWidth());
		// 使其聚集
		pw.setFocusable(true);
		// 设置允许在外点击消失
		pw.setBackgroundDrawable(new BitmapDrawable());

		pw.setHeight(LayoutParams.WRAP_CONTENT);
		// 显示在类别栏下方

		pw.showAsDropDown(llType, 0, 5);

	
		// Each row shows one label from strs, and the click position indexes strs and ids alike.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.item_fuwushenqing, strs);
		lView.setAdapter(adapter);

		lView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view_01,
					int position, long id) {
				// 根据条目填充服务类别
				
					tvType.setText(strs[position]);
					types = strs[position];
					// For example, position 2 shows the third label and sends ids[2] as the
					// category id.
					fid=ids[position];
					pw.dismiss();
			}
		});

		pw.showAsDropDown(btnType);
	}
	/**
	 * Ends the analytics page and session for this screen, pairing with onResume, which starts
	 * them.
	 */
	public void onPause() {
		super.onPause();
		UMengHelper.onPause(this);
		UMengHelper.onPageEnd("FuWuShenQingActivity");

	}

	public void onResume() {
		super.onResume();
		UMengHelper.onResume(this);
		UMengHelper.onPageStart("FuWuShenQingActivity"); 
	}
}
