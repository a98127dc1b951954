package com.rentenex.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rentenex.app.R;
import com.rentenex.app.entity.CityEntity;

import java.util.List;

/**
 * 注册选择城市列表的适配器，每项显示城市名
 */
public class RegisterFangWuCityAdapter extends BaseAdapter {
	// 数据源
	private List<CityEntity> list;

	private Context context;

	private LayoutInflater inflater;

	public RegisterFangWuCityAdapter(List<CityEntity> list, Context context) {
		this.list = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public CityEntity getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_register_list, null);
			holder = new ViewHolder();
			holder.tvName = (TextView) convertView
					.findViewById(R.id.tv_register_item_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvName.setText(getItem(position).getCity());
		return convertView;
	}

	final class ViewHolder {
		private TextView tvName;
	}
}
