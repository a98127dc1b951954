/*
 * Binds a list of house listings, for rent or for sale, to rows that show title, estate, address,
 * layout, area, price, review state and a rounded photo. The tag passed to the constructor decides
 * how each row's photo and review state appear. addData appends one listing and notifies the view.
 * getView reuses rows through a ViewHolder and loads photos through the shared image loader
 * singleton.
 */
package com.rentenex.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentenex.app.R;
import com.rentenex.app.entity.HouseEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

/**
 * 房屋--适配器
 */
public class HouseAdapter extends BaseAdapter {

	private List<HouseEntity> hlist;
	private Context context;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Display mode. 0 shows the photo and review state. 1 hides the photo and clears the state.
	 * Any other value clears the state and leaves the photo's visibility unchanged.
	 */
	int tag = 0;
	DisplayImageOptions options;

	public HouseAdapter(List<HouseEntity> hlist, Context context, int tag) {
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		// RoundedBitmapDisplayer(10) draws photos with a 10-pixel corner radius; moren1 shows
		// while loading, for an empty URI and when loading fails.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.moren1)
				.showImageForEmptyUri(R.drawable.moren1)
				.showImageOnFail(R.drawable.moren1).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(10))
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// The list may be null, and getCount then reports 0.
		this.hlist = hlist;
		this.context = context;
		this.tag = tag;
	}

	public void addData(HouseEntity hEntity) {
		hlist.add(hEntity);
		this.notifyDataSetChanged();
	}

	public int getCount() {
		return hlist != null ? hlist.size() : 0;
	}

	public Object getItem(int position) {
		return hlist.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup arg2) {
		LayoutInflater inflater = LayoutInflater.from(context);
		ViewHolder vh;
		if (view == null) {
			vh = new ViewHolder();
			view = inflater.inflate(R.layout.fangwu_list_item, null);
			vh.tv_title = (TextView) view.findViewById(R.id.tv_t);
			vh.tv_xiaoqu = (TextView) view.findViewById(R.id.tv_n);
			vh.tv_address = (TextView) view.findViewById(R.id.tv_address);
			vh.tv_fuxing = (TextView) view.findViewById(R.id.tv_f);
			vh.tv_square = (TextView) view.findViewById(R.id.tv_s);
			vh.tv_price = (TextView) view.findViewById(R.id.tv_price);
			vh.btn_zhushou = (ImageView) view.findViewById(R.id.iv_22);
			vh.tv_state = (TextView) view.findViewById(R.id.tv_state);
			vh.iv = (ImageView) view.findViewById(R.id.iv_fangwu);

			view.setTag(vh);
		} else {
			vh = (ViewHolder) view.getTag();
		}
		HouseEntity f = (HouseEntity) getItem(position);
		vh.tv_title.setText(f.getTitle());
		// Room 2, hall 1, wei 1 gives "2室1厅1卫".
		vh.tv_fuxing.setText(f.getRoom() + "室" + f.getHall() + "厅" + f.getWei()
				+ "卫");
		vh.tv_xiaoqu.setText(f.getXiaoqu());
		vh.tv_address.setText(f.getAddress());
		vh.tv_square.setText(f.getArea() + "平米");
		// Review flag "0" reads pending, "1" approved, and any other value not passed.
		if (f.getIs_check().equals("0")) {
			vh.tv_state.setText("待审核");
		} else if (f.getIs_check().equals("1")) {
			vh.tv_state.setText("已审核");
		} else {
			vh.tv_state.setText("未通过");
		}

		// Only the first picture is shown, its URL formed by putting the image host in front of
		// picurl. With no pictures a null URI is passed, so the loader shows the empty-URI
		// placeholder, which also replaces any photo left from a recycled row.
		if (f.getPic() != null && f.getPic().size() > 0) {
			imageLoader.displayImage(
					"https://image.example:7012/" + f.getPic().get(0).getPicurl(), vh.iv,
					options);
			System.out.println("-------------------------"
					+ "https://app.example:7012/" + f.getPic().get(0).getPicurl());
		} else {
			imageLoader.displayImage(null, vh.iv, options);
		}
		// This runs after the review text is set, so every mode except 0 can blank that text.
		if (tag == 0) {
			vh.iv.setVisibility(View.VISIBLE);
		} else if (tag == 1) {
			vh.iv.setVisibility(View.GONE);
			vh.tv_state.setText("");
		} else {
			vh.tv_state.setText("");
		}

		// getTypes must hold integer text. 0 marks a rental priced in 元 with the rent icon; any
		// other value marks a sale priced in 万元 with the sale icon, so a price of 120 shows
		// "￥120万元".
		if (Integer.valueOf(f.getTypes()) == 0) { // 0代表 ==== 租 房
			vh.tv_price.setText("￥" + f.getPrice() +"元");
			vh.btn_zhushou.setImageResource(R.drawable.zhu_pic);
		} else { // 1 ==== 买房
			vh.tv_price.setText("￥" + f.getPrice() +"万元");
			vh.btn_zhushou.setImageResource(R.drawable.shou_pic1);
		}
		return view;
	}

	final class ViewHolder {
		public TextView tv_title;
		public TextView tv_xiaoqu;
		private TextView tv_address;
		public TextView tv_fuxing;
		private TextView tv_square;
		private TextView tv_price;
		private ImageView btn_zhushou;
		private TextView tv_state;
		private ImageView iv;

	}
}
