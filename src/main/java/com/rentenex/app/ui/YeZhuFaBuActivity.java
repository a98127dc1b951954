/*
 * A posting form where the user picks a category from a drop-down, enters a title and body, may
 * attach one photo from the camera or the gallery, and must leave the rules checkbox in its
 * accepted state before submitting. The submit button runs verifyIsNull first and calls postData
 * only when it returns false. postData sends the form as an asynchronous POST and finishes with
 * RESULT_OK when the server status is "0". The photo travels through shared fields. PopupWindows
 * starts a camera or gallery activity, and onActivityResult compresses the result, shows it, saves
 * a copy under StaticData.APP_FILE_PATH and points imgFile at that copy, which postData attaches
 * if it is set.
 */
package com.rentenex.app.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.rentenex.app.config.StaticData;
import com.rentenex.app.entity.MsgEntity;
import com.rentenex.app.utils.Bimp;
import com.rentenex.app.utils.FileUtils;
import com.rentenex.app.utils.HttpUtils;
import com.rentenex.app.utils.MyPreference;
import com.rentenex.app.utils.ToastUtil;
import com.rentenex.app.utils.UMengHelper;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class YeZhuFaBuActivity extends Activity
{

    private LinearLayout llType;
    private TextView tvType;
    private Button btnCommit;
    private Button btnBack;
    private TextView tvTopTitle;
    private PopupWindow popupWindow;
    private EditText etTitle;
    private EditText etContent;
    private ImageView ivTuPian;
    private ProgressDialog progressDialog;
    
    private MyPreference pref;
    
    /**
     * Category labels for the drop-down. The clicked position indexes this array directly, and the
     * chosen label is copied verbatim into tvType and sent as the "type" parameter, so the order
     * here is the order the user sees.
     */
    String[] typeStr = { "活动", "兼职", "拼车", "互助", "跳蚤市场", "其他" };
    
    /**
     * imgFile is the copy that postData uploads, and it stays null until a camera or gallery
     * result has been saved; with no image, no "img" part is sent. tempImgFile is the file the
     * camera is told to write to. imgFileName names both files.
     */
    private File imgFile = null;
    private File tempImgFile = null;
    private String imgFileName = null;
    
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult. Any other
     * code falls through the switch and only reaches the superclass.
     */
    private static final int CAMERA_PICTURE = 0x65;// 拍照
    private static final int ALBUM_PICTURE = 0x66;// 相册
    private ImageView iv_fabu_check;
    private TextView tvFaTieGuiZe;
    
    /**
     * Rules-agreement state. It starts true, each tap on iv_fabu_check flips it and swaps the icon
     * and link colour, and verifyIsNull refuses to submit while it is false.
     */
    private boolean flag = true;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yezhufabu);
        // pref supplies the eid and mid sent with each post and the mid prefix of photo file
        // names, so it is set before any listener is wired.
        pref = MyPreference.getInstance(this); 
        setupView();
        addListener();
    }

    private void setupView()
    {
        iv_fabu_check = (ImageView) findViewById(R.id.iv_fabu_check);
        btnBack = (Button) findViewById(R.id.public_top_bar_left_btn);
        tvTopTitle = (TextView) findViewById(R.id.public_top_bar_title);
        tvTopTitle.setText("我要发布");
        llType = (LinearLayout) findViewById(R.id.show_type_ll);
        tvType = (TextView) findViewById(R.id.show_type_tv);
        etTitle = (EditText) findViewById(R.id.title_edittext);
        etContent = (EditText) findViewById(R.id.content_edittext);
        ivTuPian = (ImageView) findViewById(R.id.add_image_iv);
        btnCommit = (Button) findViewById(R.id.publish_btn);
        tvFaTieGuiZe = (TextView) findViewById(R.id.tv_fabu_guize);
        // setFlags replaces the paint's existing flags with the underline flag alone, rather than
        // adding to them.
        tvFaTieGuiZe.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }
    
    private void addListener()
    {
        iv_fabu_check.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                if(flag){
                    iv_fabu_check.setBackgroundResource(R.drawable.register_queren1);
                    tvFaTieGuiZe.setTextColor(Color.parseColor("#C09C7A"));
                    flag = false;
                }else{
                    iv_fabu_check.setBackgroundResource(R.drawable.register_queren);
                    tvFaTieGuiZe.setTextColor(Color.parseColor("#8C6B4C"));
                    flag = true;
                }
            }
        });
        btnBack.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                YeZhuFaBuActivity.this.finish();
            }
        });
        
        llType.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                showPopupWindow(YeZhuFaBuActivity.this, llType);
            }
        });
        
        ivTuPian.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                new PopupWindows(YeZhuFaBuActivity.this, ivTuPian);
                
            }
        });
        
        btnCommit.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                // verifyIsNull returns true when a check has failed and already shown its toast,
                // so posting happens only when it returns false.
                if (!verifyIsNull())
                {
                    postData();
                }
            }
        });
        tvFaTieGuiZe.setOnClickListener(new OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                // Opens the rules page in another activity, passing the page address and two fixed
                // markers as plain string extras under the keys url, ishtml and type.
                Intent intent = new Intent(YeZhuFaBuActivity.this, JiaZhaoYeFuWuActivity.class);
                intent.putExtra("url", "https://app.example:7012/Uploads/htm/tiezi.html");
                intent.putExtra("ishtml", "no");
                intent.putExtra("type", "guize");
                YeZhuFaBuActivity.this.startActivity(intent);
            }
        });
        etContent.setOnTouchListener(new OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // Keeps the scrolling parent from intercepting the gesture, so a long body can
                // scroll inside the EditText. Returning false still lets the EditText handle the
                // touch itself.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
    }
    
    /**
     * The checks run in order and stop at the first failure, which shows one toast and returns
     * true: empty category, empty title, trimmed title shorter than 3 characters ("ab" fails,
     * "abc" passes), empty body, then rules not accepted. It returns false only when every check
     * passes, so true means the form is not ready.
     */
    private boolean verifyIsNull()
    {
        if (tvType.getText().toString().trim().equals(""))
        {
            ToastUtil.showMessage(this, "请先选择类别");
            return true;
        }
        else if(etTitle.getText().toString().trim().equals("")){
            ToastUtil.showMessage(this, "标题不能为空");
            return true;
        }else if(etTitle.getText().toString().trim().length() < 3){
            ToastUtil.showMessage(this, "标题不能少于3个字");
            return true;
        }
        else if(etContent.getText().toString().trim().equals("")){
            ToastUtil.showMessage(this, "内容不能为空");
            return true;
        }else if(!flag){
            ToastUtil.showMessage(this, "亲，同意本规则方可发布！");
            return true;
        }
        return false;
    }
    
    /**
     * Starts with HttpUtils.getParams() and adds the eid and mid from pref, a fixed etype of "0",
     * the untrimmed category label, and the trimmed title and body. The call is asynchronous, so
     * this method returns at once, and the activity closes only from onSuccess.
     */
    private void postData()
    {
        RequestParams params = HttpUtils.getParams();
        params.put("eid", pref.getEid());
        params.put("etype", "0");
        params.put("mid", pref.getMid());
        params.put("type", tvType.getText().toString());
        params.put("title", etTitle.getText().toString().trim());
        params.put("content", etContent.getText().toString().trim());
        // The image part is added only after a photo has been saved. If the file cannot be opened,
        // the exception is printed and the post goes ahead without an image.
        if (imgFile != null)
        {
            try
            {
                params.put("img", imgFile);
            }
            catch (FileNotFoundException e)
            {
                e.printStackTrace();
            }
        }
        // onStart opens the progress dialog and onFinish closes it, so the dialog is stored in a
        // field that both callbacks can reach.
        HttpUtils.post(this, "https://app.example:7012/index.php/Hd/post/", params, new AsyncHttpResponseHandler()
        {
            @Override
            public void onFinish()
            {
                super.onFinish();
                if (progressDialog != null)
                {
                    progressDialog.dismiss();
                }
            }
            
            @Override
            public void onStart()
            {
                super.onStart();
                // No title, not indeterminate-styled, and cancelable by the user; cancelling the
                // dialog does not stop the request.
                progressDialog = ProgressDialog.show(YeZhuFaBuActivity.this, null, "正在发布中", false, true);
            }
            
            // The body must parse as a JSON object, which is mapped to MsgEntity. On status "0" a
            // nested "score" object is also mapped. If it maps and its own status is "0" its
            // message is shown, otherwise the outer message is shown, and in both cases the
            // activity returns RESULT_OK and finishes. Any other outer status shows the outer
            // message and keeps the form open. A parse failure, a non-object "score" or a null
            // status lands in the catch and shows the generic failure string.
            @Override
            public void onSuccess(String arg0)
            {
                super.onSuccess(arg0);
                // Prints the raw server reply to standard output before it is parsed.
                System.out.println("发布活动返回结果：" + arg0);
                try
                {
                    Gson gson = new Gson();
                    JsonParser parser = new JsonParser();
                    JsonObject obj = (JsonObject) parser.parse(arg0);
                    MsgEntity msgEntity = gson.fromJson(obj, MsgEntity.class);
                    if (msgEntity != null)
                    {
                        if (msgEntity.getStatus().equals("0"))
                        {
                            JsonObject jsonObject = obj.getAsJsonObject("score");
                            MsgEntity entity = gson.fromJson(jsonObject, MsgEntity.class);
                            if (entity != null)
                            {
                            	if(entity.getStatus().equals("0")){
                            		ToastUtil.showMessage(YeZhuFaBuActivity.this, entity.getMsg());
                            	}else{
                            		ToastUtil.showMessage(YeZhuFaBuActivity.this, msgEntity.getMsg());
                            	}
                            }
                            else
                            {
                                ToastUtil.showMessage(YeZhuFaBuActivity.this, msgEntity.getMsg());
                            }
                            YeZhuFaBuActivity.this.setResult(RESULT_OK);
                            YeZhuFaBuActivity.this.finish();
                        }
                        else
                        {
                            ToastUtil.showMessage(YeZhuFaBuActivity.this, msgEntity.getMsg());
                        }
                    }
                }
                catch (Exception e)
                {
                    ToastUtil.showMessage(YeZhuFaBuActivity.this, R.string.commit_data_failure);
                }
            }
        });
    }
    
    /**
     * Builds a new drop-down on every call, as wide as the row it hangs under and as tall as its
     * content, and shows it directly below that row. The adapter and click handler are attached
     * after it is shown, and a click writes the label into tvType and dismisses the popup.
     */
    private void showPopupWindow(Context context, View parent)
    {
        // PopupWindow浮动下拉框布局
        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pop, null);
        ListView listView = (ListView) view.findViewById(R.id.listView1);
        LinearLayout ll_line = (LinearLayout) view.findViewById(R.id.ll_line_pop);
        // The separator line inside the shared pop layout is hidden for this list.
        ll_line.setVisibility(View.GONE);
        popupWindow = new PopupWindow(view);
        popupWindow.setWidth(parent.getWidth());
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setHeight(LayoutParams.WRAP_CONTENT);// 设置popupWindow的高
        popupWindow.showAsDropDown(parent, 0, 0);
        popupWindow.update();// 告诉系统改变了
        // 设置listviewAdapter
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(context, R.layout.activity_yezhufabu_type_item, R.id.tv_item_name, typeStr);
        listView.setAdapter(arrayAdapter);
        listView.setOnItemClickListener(new OnItemClickListener()
        {
            
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
            {
                // arg2 is the clicked position, which maps straight into typeStr because the
                // adapter was built from that same array.
                tvType.setText(typeStr[arg2]);
                popupWindow.dismiss();
            }
        });
    }
    
    /**
     * A full-screen chooser for the photo source. Constructing it is enough, because the
     * constructor inflates the layout, starts the fade and slide-up animations, and shows the
     * chooser anchored to the bottom of the parent. Each of the three buttons dismisses it after
     * acting.
     */
    public class PopupWindows extends PopupWindow
    {
        
        public PopupWindows(Context mContext, View parent)
        {
            
            View view = View.inflate(mContext, R.layout.item_popupwindows, null);
            view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_ins));
            LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
            ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_in_2));
            
            setWidth(LayoutParams.MATCH_PARENT);
            setHeight(LayoutParams.MATCH_PARENT);
            setBackgroundDrawable(new BitmapDrawable());
            setFocusable(true);
            setOutsideTouchable(true);
            setContentView(view);
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            update();
            
            Button bt1 = (Button) view.findViewById(R.id.item_popupwindows_camera);
            Button bt2 = (Button) view.findViewById(R.id.item_popupwindows_Photo);
            Button bt3 = (Button) view.findViewById(R.id.item_popupwindows_cancel);
            bt1.setOnClickListener(new OnClickListener()
            {
                public void onClick(View v)
                {
                    // The folder is created only when external storage is mounted. The capture
                    // target below is set either way.
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
                    {
                        File savedir = new File(StaticData.APP_FILE_PATH);
                        if (!savedir.exists())
                        {
                            savedir.mkdirs();
                        }
                    }
                    // 拍照的照片存储位置
                    imgFileName = pref.getMid() + "_" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".jpg";
                    tempImgFile = new File(StaticData.APP_FILE_PATH, imgFileName);// 拍照
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The camera is asked to write its full image to this file. onActivityResult
                    // then reads it back through tempImgFile rather than from the returned intent.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempImgFile));
                    YeZhuFaBuActivity.this.startActivityForResult(intent, CAMERA_PICTURE);
                    
                    dismiss();
                }
            });
            bt2.setOnClickListener(new OnClickListener()
            {
                public void onClick(View v)
                {
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
                    {
                        File savedir = new File(StaticData.APP_FILE_PATH);
                        if (!savedir.exists())
                        {
                            savedir.mkdirs();
                        }
                    }
                    Intent albumIntent;
                    // Below API 19 a generic image content picker is used. From 19 on, the
                    // media-store pick intent is used, and onActivityResult resolves the URI it
                    // returns to a file path.
                    if (Build.VERSION.SDK_INT < 19)
                    {
                        albumIntent = new Intent(Intent.ACTION_GET_CONTENT);
                        albumIntent.setType("image/*");
                    }
                    else
                    {
                        albumIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    }
                    YeZhuFaBuActivity.this.startActivityForResult(albumIntent, ALBUM_PICTURE);
                    
                    dismiss();
                }
            });
            bt3.setOnClickListener(new OnClickListener()
            {
                public void onClick(View v)
                {
                    dismiss();
                }
            });
            
        }
        
    }
    
    /**
     * Both branches end the same way: the image is compressed with Bimp, shown in ivTuPian, saved
     * with FileUtils under StaticData.APP_FILE_PATH, and imgFile is pointed at that saved copy. An
     * exception is printed and leaves imgFile as it was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        Bitmap bitmap = null;
        switch (requestCode)
        {
            case CAMERA_PICTURE:// 拍照
                try
                {
                    bitmap = Bimp.compressImageFromFile(tempImgFile.getPath());
                    ivTuPian.setImageBitmap(bitmap);
                    FileUtils.saveBitmap2File(bitmap, StaticData.APP_FILE_PATH, imgFileName);
                    imgFile = new File(StaticData.APP_FILE_PATH, imgFileName);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                break;
            case ALBUM_PICTURE:// 相册选取
                try
                {
                    // With no URI the bitmap is taken from the "data" extra. Otherwise the URI is
                    // queried for the MediaStore DATA column to get a file path. The cursor is
                    // closed in finally even if reading the column throws.
                    Uri uri = data.getData();
                    if (uri == null)
                    {
                        bitmap = (Bitmap) data.getExtras().get("data");
                    }
                    else
                    {
                        ContentResolver cr = this.getContentResolver();
                        Cursor cursor = cr.query(uri, null, null, null, null);
                        String imgPath;
                        try
                        {
                            cursor.moveToFirst();
                            imgPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                        }
                        finally
                        {
                            cursor.close();
                        }
                        // A missing path, including the literal text "null", stops here with a
                        // centred toast. This early return also skips the superclass call at the
                        // end.
                        if (imgPath == null || imgPath.equals("null"))
                        {
                            Toast toast = Toast.makeText(this, "找不到图片", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                            return;
                        }
                        bitmap = Bimp.compressImageFromFile(imgPath);
                    }
                    ivTuPian.setImageBitmap(bitmap);
                    // A gallery pick gets its own fresh timestamped name instead of reusing a name
                    // left over from an earlier camera capture.
                    imgFileName = pref.getMid() + "_" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".jpg";
                    FileUtils.saveBitmap2File(bitmap, StaticData.APP_FILE_PATH, imgFileName);
                    imgFile = new File(StaticData.APP_FILE_PATH, imgFileName);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
    public void onPause()
    {
        super.onPause();
        // The pause and page-end calls pair with the resume and page-start calls below, and both
        // use the same page name string.
        UMengHelper.onPause(this);
        UMengHelper.onPageEnd("YeZhuFaBuActivity");
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        UMengHelper.onResume(this);
        UMengHelper.onPageStart("YeZhuFaBuActivity");
    }
    
}
