/*
 * Shows one consultation entry passed in from the list screen, together with the replies to it.
 * onCreate copies the entry's fields from the intent extras, binds the views, requests the replies
 * by cid and fills the header views from the copied fields. It also registers a receiver for
 * "zhaocha_zhuiwen" that repeats the reply request. The thumbnail shows the simg path, and a tap
 * on it opens ZhaoChaImgActivity with mimg. The continue button opens ZhaoChaPublishActivity with
 * type "1" and this entry's cid.
 */
package com.rentenex.app.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rentenex.app.R;
import com.rentenex.app.adapter.ZhaoChaInfoAdapter;
import com.rentenex.app.entity.ActivityManger;
import com.rentenex.app.entity.MsgEntity;
import com.rentenex.app.entity.ZhaoChaBEntity;
import com.rentenex.app.entity.ZhaoChaInfoEntity;
import com.rentenex.app.utils.HttpUtils;
import com.rentenex.app.utils.LogUtil;
import com.rentenex.app.utils.MyPreference;
import com.rentenex.app.utils.UMengHelper;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ZhaoChaInfoActivity extends Activity {
    private TextView tvTitle, tvContent, tvTime, tvZhuangTai;
    private Button btnBack, btnJiXu;
    private ImageView ivHead, ivImg;
    /**
     * Copied once from the intent in onCreate; type holds the entry's isreply value and cid holds
     * its id, as sent by ZhaoChaActivity.
     */
    private String time, content, head, simg, mimg, type, cid;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions options;
    private ZhaoChaInfoAdapter adapter;
    private ArrayList<ZhaoChaInfoEntity> entities;
    private MyPreference pref;
    private ListView lView;
    // 广播接收
    private MyBrodCastReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhaocha_info);
        ActivityManger.getInstance().pushActivity(this);
        Intent intent = getIntent();
        time = intent.getStringExtra("time");
        content = intent.getStringExtra("content");
        head = intent.getStringExtra("head");
        simg = intent.getStringExtra("simg");
        mimg = intent.getStringExtra("mimg");
        type = intent.getStringExtra("type");
        cid = intent.getStringExtra("cid");
        // setupView must come first, because it creates the receiver that regReceiver registers
        // and the views that setData and addListener use.
        setupView();
        getData();
        setData();
        regReceiver();
        addListener();
    }

    public void setupView() {
        receiver = new MyBrodCastReceiver();
        pref = MyPreference.getInstance(this);
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.moren_touxiang)
                .showImageForEmptyUri(R.drawable.moren_touxiang)
                .showImageOnFail(R.drawable.moren_touxiang).cacheInMemory(true)
                .cacheOnDisc(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        tvContent = (TextView) findViewById(R.id.tv_zhaocha_info_content);
        lView = (ListView) findViewById(R.id.lv_zhaocha_repeat_list);
        tvTime = (TextView) findViewById(R.id.tv_zhaocha_info_time);
        tvZhuangTai = (TextView) findViewById(R.id.tv_zhaocha_info_zhuangtai);
        ivHead = (ImageView) findViewById(R.id.iv_zhaocha_info_head);
        ivImg = (ImageView) findViewById(R.id.iv_zhaocha_info_img);
        btnJiXu = (Button) findViewById(R.id.btn_zhaocha_info_jixu);
        btnBack = (Button) findViewById(R.id.public_top_bar_left_btn);
        tvTitle = (TextView) findViewById(R.id.public_top_bar_title);
    }

    public void setData() {
        tvTitle.setText("在线咨询");
        tvContent.setText(content);
        tvTime.setText(getDate(time));
        // Only "0" selects the waiting-for-reply text; any other value, including an empty string,
        // shows the waiting-for-handling text.
        if (type.equals("0")) {
            tvZhuangTai.setText("等待管理处回复中");
        } else {
            tvZhuangTai.setText("等待管理处处理中");
        }
        // If the avatar cannot be loaded, the display options show the default avatar drawable
        // instead.
        imageLoader.displayImage("https://image.community-service.example:7012/" + head, ivHead, options);
        // With no small-image path, the image view is removed from the layout with GONE instead of
        // showing the placeholder, which also leaves its click listener unreachable.
        if (simg != null && !simg.equals("")) {
            imageLoader.displayImage("https://image.community-service.example:7012/" + simg, ivImg,
                    options);
        } else {
            ivImg.setVisibility(View.GONE);
        }
    }

    // 秒级时间戳转为日期字符串
    private String getDate(String str) {
        // Long.parseLong throws NumberFormatException for a null or non-numeric time, and neither
        // this method nor setData catches it. For example, "86400" becomes 86400000 ms, one day
        // after the epoch, and is formatted as year-month-day in the device's default time zone.
        Long l = Long.parseLong(str);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String date = sdf.format(new Date(l * 1000L));
        return date;
    }

    public void getData() {
        RequestParams params = HttpUtils.getParams();
        params.put("cid", cid);
        params.put("eid", pref.getEid());
        // rvtype is the fixed value "complain", and cid selects which entry's replies come back.
        params.put("rvtype", "complain");
        HttpUtils.post(this, "https://app.community-service.example:7012/index.php/Review/getlist/", params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        LogUtil.d("JSON", content);
                        Gson gson = new Gson();
                        JsonParser parser = new JsonParser();
                        try {
                            JsonObject o = (JsonObject) parser.parse(content);
                            MsgEntity e = gson.fromJson(o, MsgEntity.class);
                            if (o != null) {
                                // Only status "0" with a non-empty revList replaces the adapter;
                                // an empty list, any other status or a parse exception leaves the
                                // replies shown before.
                                if (e.getStatus().equals("0")) {
                                    ZhaoChaBEntity entity = gson.fromJson(o,
                                            ZhaoChaBEntity.class);
                                    if (entity.getRevList() == null
                                            || entity.getRevList().size() == 0) {

                                    } else {
                                        adapter = new ZhaoChaInfoAdapter(
                                                ZhaoChaInfoActivity.this, entity.getRevList());
                                        lView.setAdapter(adapter);
                                    }
                                }
                            } else {
                                Toast.makeText(ZhaoChaInfoActivity.this,
                                        "数据获取失败", 2000).show();
                            }
                        } catch (Exception e) {
                            // 解析失败时不做处理
                        }
                    }
                });
    }

    public void addListener() {
        ivImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(ZhaoChaInfoActivity.this,
                        ZhaoChaImgActivity.class);
                // The full-size path mimg is sent here, while the thumbnail in this screen shows
                // simg.
                intent.putExtra("url", mimg);
                startActivity(intent);
            }
        });
        btnJiXu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ZhaoChaInfoActivity.this,
                        ZhaoChaPublishActivity.class);
                intent.putExtra("type", "1");
                intent.putExtra("id", cid);
                startActivity(intent);
            }
        });
        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }

    public void regReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("zhaocha_zhuiwen");
        registerReceiver(receiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with regReceiver in onCreate; until this runs, a "zhaocha_zhuiwen" broadcast
        // reloads the replies even while the screen is in the background.
        unregisterReceiver(receiver);
    }

    @Override
    public void onPause() {
        super.onPause();
        UMengHelper.onPause(this);
        UMengHelper.onPageEnd("ZhaoChaInfoActivity");
    }

    @Override
    public void onResume() {
        super.onResume();
        UMengHelper.onResume(this);
        UMengHelper.onPageStart("ZhaoChaInfoActivity");
    }

    class MyBrodCastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context arg0, Intent intent) {
            if (intent.getAction().equals("zhaocha_zhuiwen")) {
                getData();
            }
        }
    }
}
