/*
 * Binds a list of business entries to list rows that show name, distance, opening hours and a star
 * rating, each row with a call button. The constructor stores the list through getEntities, and
 * upDate appends one entry; both notify the view when they change the data. getView reuses rows
 * through a ViewHolder kept in each row's tag and reads each entry through getItem.
 */
package com.rentenex.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.rentenex.app.R;
import com.rentenex.app.entity.BusinessEntity;

import java.util.ArrayList;

public class BusinessListAdapter extends BaseAdapter {
	// 数据源
	private ArrayList<BusinessEntity> entities;
	private Context context;

	private LayoutInflater inflater;// convertview

	public BusinessListAdapter(Context context,
			ArrayList<BusinessEntity> entities) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		getEntities(entities);
	}

	/**
	 * Replaces the data source. A null list becomes a new empty list with no change notification.
	 * A given list is kept as the same object, so changes the caller later makes to it appear
	 * after the next notify.
	 */
	public void getEntities(ArrayList<BusinessEntity> entities) {

		if (entities == null) {

			this.entities = new ArrayList<BusinessEntity>();

		} else {

			this.entities = entities;
			notifyDataSetChanged();
		}

	}
	/**
	 * 增加条目的方法
	 */
	public void upDate(BusinessEntity entitie){
	    
		// Appends to the current backing list, which may be the same list object the caller passed
		// to getEntities.
		entities.add(entitie);
		notifyDataSetChanged();
		
	}

	public int getCount() {
		return entities.size();
	}

	public BusinessEntity getItem(int index) {
		return entities.get(index);
	}

	public long getItemId(int index) {
		return index;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		// Child views are inflated and looked up only for a new row; a recycled row gets its
		// holder back from the tag set here.
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.item_business_list, null);

			holder = new ViewHolder();

			holder.tvName = (TextView) convertView
					.findViewById(R.id.tv_business_name);
			holder.tvDestance = (TextView) convertView
					.findViewById(R.id.tv_business_distance);
			holder.tvTime = (TextView) convertView
					.findViewById(R.id.tv_business_time);
			holder.rbStar = (RatingBar) convertView
					.findViewById(R.id.rb_business_star);
			holder.btnCall = (Button) convertView
					.findViewById(R.id.btn_business_call);
			convertView.setTag(holder);

		} else {

			holder = (ViewHolder) convertView.getTag();
		}

		final BusinessEntity entrty = getItem(position);

		// Cleared first, so a null field leaves no text or rating from a recycled row's earlier item.
		holder.tvName.setText("");
		holder.tvDestance.setText("");
		holder.tvTime.setText("");
		holder.rbStar.setRating(0);
		if (entrty.getName() != null) {
			holder.tvName.setText(entrty.getName());
		}
		// The distance is followed by a metre suffix, so a distance of 350 shows as "350米".
		if (entrty.getDetail_info().getDistance() != null) {
			holder.tvDestance.setText(entrty.getDetail_info().getDistance()
					+ "米");
		}
		if (entrty.getDetail_info().getShop_hours() != null) {
			holder.tvTime.setText(entrty.getDetail_info().getShop_hours());
		}
		if (entrty.getDetail_info().getOverall_rating() != null) {
			// A rating that is not a number leaves the row unrated.
			try {
				holder.rbStar.setRating(Float.parseFloat(entrty.getDetail_info()
						.getOverall_rating()));
			} catch (NumberFormatException e) {
			}
		}
		// A new listener is set on each bind, so a recycled row's button acts on the entry that
		// row shows now rather than an earlier one.
		holder.btnCall.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {

				// Only a non-null, non-empty number opens the dialer with a tel: URI; otherwise a
				// toast says the number is empty.
				if(entrty.getTelphone() != null && !entrty.getTelphone().equals("")){
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
							+ entrty.getTelphone()));
					// Android requires the new-task flag to start an activity from a context that
					// is not an Activity, and this adapter may hold such a context.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}else{
					Toast.makeText(context, "号码为空", 2000).show();
				}
			}
		});

		return convertView;
	}

	class ViewHolder {

		private TextView tvName;// 名称
		private TextView tvDestance;// 距离
		private TextView tvTime;// 时间
		private RatingBar rbStar;// 五角星
		private Button btnCall; // 拨打电话
	}

}
